/*
 * Tree helpers over Traversable nodes, using their getChildren and getParent links. The traverse
 * overloads all delegate to two recursive workers. One calls a handler before and after each
 * node's children. The other also passes a value from parent to children and returns the value
 * produced after the children. A depth of -1 means unlimited, and 0 visits only the given node.
 * treeToList, getLeaves and treeToPaths are built on the value-passing walk, and the parent
 * helpers climb getParent links.
 */
package com.syreno.mattner.tools.collections;

import com.diffplug.common.base.Errors;
import com.diffplug.common.base.Throwing;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;

public class CollectionUtils {

    public static <T extends Traversable> void traverse(
            @NonNull T node,
            SimpleNodeHandler<T> nodeHandler) throws Exception {
        
        if(node == null) throw new NullPointerException("node");

        traverse(node, nodeHandler, null, -1);
    }
    
    public static <T extends Traversable> void traverse(
            @NonNull T node,
            SimpleNodeHandler<T> nodeHandler,
            int depth) throws Exception {
        
        if(node == null) throw new NullPointerException("node");
        
        traverse(node, nodeHandler, null, depth);
    }    
    
    public static <T extends Traversable> void traverse(
            @NonNull T node,
            SimpleNodeHandler<T> nodeHandlerBeforeRecursion,
            SimpleNodeHandler<T> nodeHandlerAfterRecursion) throws Exception {
        
        if(node == null) throw new NullPointerException("node");
        
        traverse(node, nodeHandlerBeforeRecursion, nodeHandlerAfterRecursion, -1);
        
    }
    
    /**
     * The before-handler runs ahead of the depth check, so depth 0 handles the node itself but
     * skips both its children and its after-handler. With depth 1, the node's before-handler runs,
     * then each child's before-handler only, then the node's after-handler. Any negative depth
     * counts down without ever reaching 0, so the whole tree is walked.
     */
    public static <T extends Traversable> void traverse(
            @NonNull T node,
            SimpleNodeHandler<T> nodeHandlerBeforeRecursion,
            SimpleNodeHandler<T> nodeHandlerAfterRecursion,
            int depth) throws Exception {
        
        if(node == null) throw new NullPointerException("node");
        
        if (nodeHandlerBeforeRecursion != null) {
            nodeHandlerBeforeRecursion.handleNode(node);
        }
        
        if (depth == 0) {
            return;
        }
        
        List<T> children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            traverse(children.get(i), nodeHandlerBeforeRecursion, nodeHandlerAfterRecursion, depth-1);
        }
        
        if (nodeHandlerAfterRecursion != null) {
            nodeHandlerAfterRecursion.handleNode(node);
        }
        
    }
    
    public static <S> S traverse(
            @NonNull Traversable node,
            ComplexNodeHandler<Traversable, S> nodeHandler,
            S additionalDataFromParent) throws Exception {
        
        if(node == null) throw new NullPointerException("node");

        return traverse(node, nodeHandler, additionalDataFromParent, null, -1);
    }
    
    public static <S> S traverse(
            @NonNull Traversable node,
            ComplexNodeHandler<Traversable, S> nodeHandler,
            S additionalDataFromParent,
            int depth) throws Exception {
        
        if(node == null) throw new NullPointerException("node");
        
        return traverse(node, nodeHandler, additionalDataFromParent, null, depth);
    }    
    
    public static <S> S traverse(
            @NonNull Traversable node,
            ComplexNodeHandler<Traversable, S> nodeHandlerBeforeRecursion,
            S additionalDataFromParent,
            ComplexNodeHandler<Traversable, S> nodeHandlerAfterRecursion) throws Exception {
        
        if(node == null) throw new NullPointerException("node");
        
        return traverse(node, nodeHandlerBeforeRecursion, additionalDataFromParent, nodeHandlerAfterRecursion, -1);
        
    }
    
    /**
     * Every child receives newData, the value this node's before-handler produced, not a value
     * from its siblings. The after-handler gets only the last child's return value, or newData
     * when there are no children, and its result is returned. With no after-handler the return is
     * newData. With no before-handler, children receive null.
     */
    public static <S> S traverse(
            @NonNull Traversable node,
            ComplexNodeHandler<Traversable, S> nodeHandlerBeforeRecursion,
            S additionalDataFromParent,
            ComplexNodeHandler<Traversable, S> nodeHandlerAfterRecursion,
            int depth) throws Exception {
        
        if(node == null) throw new NullPointerException("node");
        
        S newData = null;
        if (nodeHandlerBeforeRecursion != null) {
            newData = nodeHandlerBeforeRecursion.handleNodeWithAdditionalData(node, additionalDataFromParent);
        }
        
        if (depth == 0) {
            return newData;
        }
        
        S lastChildData = newData;
        List<Traversable> children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            lastChildData = traverse(children.get(i), nodeHandlerBeforeRecursion, newData, nodeHandlerAfterRecursion, depth-1);
        }
        
        if (nodeHandlerAfterRecursion != null) {
            newData = nodeHandlerAfterRecursion.handleNodeWithAdditionalData(node, lastChildData);
        }
        
        return newData;
        
    }
    
    public static List<Traversable> treeToList(
            @NonNull Traversable treeNode) throws Exception {
        
        if(treeNode == null) throw new NullPointerException("treeNode");

        // The handler returns the same list it was given, so every node appends to this one
        // ArrayList in pre-order. A root r with children a and b gives [r, a, b].
        return traverse(treeNode, (node, list) -> {
            list.add(node);
            return list;
        }, new ArrayList<>());
    }
    
    public static <T extends Traversable> T getHighestParentInTree(
            @NonNull T node) throws Exception {
        
        if(node == null) throw new NullPointerException("node");

        // A node with no parent is returned unchanged.
        T current = node;

        while (current.getParent() != null) {
            current = current.getParent();
        }

        return current;
    }
    
    public static <T extends Traversable> List<T> getAllParentsInTree(
            @NonNull T node) throws Exception {
        
        if(node == null) throw new NullPointerException("node");
        
        List<T> parentList = new ArrayList<>();

        T parent = node.getParent();

        while (parent != null) {
            // Inserting at index 0 orders the list from the root down to the direct parent. For c
            // under b under a, the result is [a, b]; a root gives an empty list.
            parentList.add(0, parent);

            parent = parent.getParent();
        }

        return parentList;
    }   
    
    public static <T> List<T> filterList(@NonNull List<?> list, @NonNull Class<T> type) {
        if(list == null) throw new NullPointerException("list");
        if(type == null) throw new NullPointerException("type");
        
        // Keeps, in order, the elements whose runtime class is type or a subtype. A null element
        // throws NullPointerException at getClass.
        return list
                .stream()
                .filter(o -> type.isAssignableFrom(o.getClass()))
                .map(o -> type.cast(o))
                .collect(Collectors.toList());
    }
    
    public static List<Traversable> getLeaves(@NonNull Traversable root) throws Exception {
        if(root == null) throw new NullPointerException("root");
        
        // Relies on the same shared-list accumulation as treeToList, so leaves come out in
        // pre-order, left to right.
        return traverse(root, CollectionUtils::addIfLeaf, new ArrayList<>());
    }
    
    private static <S extends List<Traversable>> S addIfLeaf(@NonNull Traversable node, @NonNull S leaves) {
        if(node == null) throw new NullPointerException("node");
        if(leaves == null) throw new NullPointerException("leaves");
        
        if (node.getChildren().isEmpty()) {
            leaves.add(node);
        }
        
        return leaves;
    }  
    
    public static List<List<Traversable>> treeToPaths(@NonNull Traversable primaryNode) throws Exception {
        if(primaryNode == null) throw new NullPointerException("primaryNode");
        
        // Builds one root-to-leaf list per leaf: its ancestors from getAllParentsInTree, followed
        // by the leaf itself. Errors.rethrow().wrap lets the exception-throwing lambda run in the
        // stream by rethrowing its exception unchecked. For root r with children a (whose child is
        // c) and b, the result is [[r, a, c], [r, b]]. A lone root gives [[r]].
        return getLeaves(primaryNode).stream().map(Errors.rethrow().wrap((Throwing.Function<Traversable, List<Traversable>>) leaf -> {
            List<Traversable> path = getAllParentsInTree(leaf);
            path.add(leaf);
            return path;
        }))
        .collect(Collectors.toList());        
    } 
    
}
