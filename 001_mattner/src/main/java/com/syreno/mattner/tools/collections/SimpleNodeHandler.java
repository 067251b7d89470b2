/*
 * Processes one Traversable node, returning nothing and possibly throwing any exception.
 */
package com.syreno.mattner.tools.collections;

import lombok.NonNull;

public interface SimpleNodeHandler<T extends Traversable>
{
    public void handleNode(@NonNull T node) throws Exception;
}
