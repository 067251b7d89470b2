/*
 * Walks a small XML file and checks that traversal visits elements depth first. The callback
 * receives the value its parent's callback returned, and text and comment nodes are skipped.
 */
package com.syreno.mattner.tools.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlUtilsTest {

    @Test
    void handsEachParentsResultToItsChildElementsAndSkipsOtherNodes(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("t.xml"), "<a>text<b><c/></b><!-- note --><d/></a>");
        List<String> seen = new ArrayList<>();

        // The root receives the initial value "" as its parent, giving "/a". traverse is expected
        // to return what the root's callback returned.
        String rootResult = XmlUtils.traverse(XmlUtils.getDocumentElementFromFile(file.toString()), (node, parent) -> {
            String path = parent + "/" + node.getElement().getNodeName();
            seen.add(path);
            return path;
        }, "");

        // Document order with children first: c comes before d, and the text node and comment add
        // nothing.
        assertEquals(List.of("/a", "/a/b", "/a/b/c", "/a/d"), seen);
        assertEquals("/a", rootResult);
    }
}
