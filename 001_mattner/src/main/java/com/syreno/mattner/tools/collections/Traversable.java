/*
 * Tree node that exposes its non-null list of children and its parent.
 */
package com.syreno.mattner.tools.collections;

import java.util.List;

import lombok.NonNull;

public interface Traversable {
    @NonNull <T extends Traversable> List<T> getChildren();

    <T extends Traversable> T getParent();
}
