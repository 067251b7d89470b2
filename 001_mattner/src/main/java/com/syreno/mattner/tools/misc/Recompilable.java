package com.syreno.mattner.tools.misc;

/**
 * Single abstract method, so a lambda can implement it.
 */
@FunctionalInterface
public interface Recompilable
{
	/**
	 * @param hashCode
	 *            hash code of the object from which this callback was issued
	 */
	public void onRecompile(Object hashCode);

}
