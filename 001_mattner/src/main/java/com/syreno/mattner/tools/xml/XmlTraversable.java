/*
 * Wraps a DOM element as a tree node whose children are its child elements, each created fresh
 * with this node as parent. Only code in this package can build one, as XmlUtils does for the root
 * with a null parent.
 */
package com.syreno.mattner.tools.xml;

import com.syreno.mattner.tools.collections.Traversable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import lombok.Getter;

public class XmlTraversable implements Traversable {

    @Getter
    private final Element element;
    private final XmlTraversable parent;

    XmlTraversable(Element element, XmlTraversable parent) {
        this.element = element;
        this.parent = parent;
    }

    // only the child elements; text, comments and other nodes are skipped
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Traversable> List<T> getChildren() {
        List<XmlTraversable> children = new ArrayList<>();
        NodeList nodes = element.getChildNodes();
        // The node list is read by position, and each call builds new wrappers rather than reusing
        // earlier ones.
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                children.add(new XmlTraversable((Element) nodes.item(i), this));
            }
        }
        // The cast is unchecked, so callers must ask for XmlTraversable or a supertype.
        return (List<T>) children;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Traversable> T getParent() {
        return (T) parent;
    }
}
