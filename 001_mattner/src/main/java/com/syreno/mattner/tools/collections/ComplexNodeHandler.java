/*
 * Processes a Traversable node with extra data and returns a result of that type.
 */
package com.syreno.mattner.tools.collections;

import lombok.NonNull;

public interface ComplexNodeHandler<T extends Traversable,S>
{
    S handleNodeWithAdditionalData(@NonNull T node,S additionalData) throws Exception;
}
