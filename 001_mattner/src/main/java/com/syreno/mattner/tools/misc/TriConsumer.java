/*
 * A consumer of three arguments that returns nothing, usable as a lambda.
 */
package com.syreno.mattner.tools.misc;

@FunctionalInterface
public interface TriConsumer<A, B, C>
{
	void accept(A a, B b, C c);
}
