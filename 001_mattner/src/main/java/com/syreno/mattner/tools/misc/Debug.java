/*
 * Holds one global mutable debug switch, off until code sets it.
 */
package com.syreno.mattner.tools.misc;

public class Debug
{
	public static boolean DEBUG = false;
}
