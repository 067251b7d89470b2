/*
 * Builds a folder tree root/a/b plus root/c in a temporary directory and checks CollectionUtils'
 * tree walks over FileTraversable nodes. Each node is named by its last path segment. Sibling
 * order from the file system is not fixed, so results whose order depends on it are compared as
 * sets.
 */
package com.syreno.mattner.tools.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CollectionUtilsTest {

    @TempDir
    Path root;
    FileTraversable tree;

    @BeforeEach
    void createTree() throws Exception {
        Files.createDirectories(root.resolve("a/b"));
        Files.createDirectories(root.resolve("c"));
        tree = new FileTraversable(root);
    }

    private static String name(Traversable node) {
        return ((FileTraversable) node).getPath().getFileName().toString();
    }

    private static Set<List<String>> names(List<List<Traversable>> paths) {
        return paths.stream().map(p -> p.stream().map(CollectionUtilsTest::name).collect(Collectors.toList())).collect(Collectors.toSet());
    }

    @Test
    void listsLeavesPathsAndParentsOfAFolderTree() throws Exception {
        String r = name(tree);
        List<Traversable> leaves = CollectionUtils.getLeaves(tree);

        // Four nodes: the root, a, b and c.
        assertEquals(4, CollectionUtils.treeToList(tree).size());
        assertEquals(Set.of("b", "c"), leaves.stream().map(CollectionUtilsTest::name).collect(Collectors.toSet()));
        assertEquals(Set.of(List.of(r, "a", "b"), List.of(r, "c")), names(CollectionUtils.treeToPaths(tree)));
        Traversable b = leaves.stream().filter(l -> name(l).equals("b")).findAny().get();
        // b's highest parent is the same root object the walk started from, not an equal copy.
        assertSame(tree, CollectionUtils.getHighestParentInTree(b));
        // Parents are listed from the top down and exclude b itself.
        assertEquals(List.of(r, "a"), CollectionUtils.getAllParentsInTree(b).stream().map(CollectionUtilsTest::name).collect(Collectors.toList()));
        // Elements that are not of the given class are dropped.
        assertEquals(List.of(1, 2), CollectionUtils.filterList(List.of(1, "x", 2), Integer.class));
    }

    @Test
    void handlesEachNodeBeforeAndAfterItsChildrenDownToTheDepthLimit() throws Exception {
        FileTraversable a = new FileTraversable(root.resolve("a"));
        List<String> order = new ArrayList<>();

        // Each node is handled once before its children and again after them.
        CollectionUtils.traverse(a, n -> order.add("before " + name(n)), n -> order.add("after " + name(n)));
        assertEquals(List.of("before a", "before b", "after b", "after a"), order);

        order.clear();
        // Depth limit 1 reaches the root and its children a and c but not b, so there are three
        // calls.
        CollectionUtils.traverse(tree, n -> order.add(name(n)), 1);
        assertEquals(Set.of(name(tree), "a", "c"), Set.copyOf(order));
        assertEquals(3, order.size());
    }

    @Test
    void handsTheLastChildsResultToTheHandlerAfterRecursion() throws Exception {
        FileTraversable a = new FileTraversable(root.resolve("a"));

        // Each node gets its parent's result plus /name, so a gives /a and b gives /a/b. The
        // second handler gets the last child's result. b has no children, so it gets its own
        // result, giving /a/b<b, and a then gets that, giving /a/b<b<a.
        String result = CollectionUtils.traverse(a, (n, parent) -> parent + "/" + name(n), "", (n, last) -> last + "<" + name(n));

        assertEquals("/a/b<b<a", result);
    }
}
