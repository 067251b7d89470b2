/*
 * Loads an XML file into a DOM and walks its elements top-down, handing each XmlTraversable to a
 * handler along with data passed down from its parent. The walk itself is delegated to
 * CollectionUtils.traverse, and this class only adapts the node type.
 */
package com.syreno.mattner.tools.xml;

import com.syreno.mattner.tools.collections.CollectionUtils;
import com.syreno.mattner.tools.collections.ComplexNodeHandler;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import lombok.NonNull;

public class XmlUtils {

    public static Element getDocumentElementFromFile(@NonNull String path)
            throws ParserConfigurationException, SAXException, IOException {
        // Uses a new default factory on each call and parses the whole file into memory. Parser,
        // configuration and IO failures reach the caller unchanged.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
    }

    // each element's handler gets its parent's result; returns the root element's result
    @SuppressWarnings("unchecked")
    public static <T> T traverse(
            @NonNull Element element,
            @NonNull ComplexNodeHandler<XmlTraversable, Object> nodeHandler,
            Object additionalDataFromParent) throws Exception {

        // The root wrapper has no parent, the lambda narrows each generic node back to
        // XmlTraversable, and the result is cast unchecked to whatever T the caller expects.
        return (T) CollectionUtils.traverse(new XmlTraversable(element, null),
                (node, data) -> nodeHandler.handleNodeWithAdditionalData((XmlTraversable) node, data),
                additionalDataFromParent);
    }
}
