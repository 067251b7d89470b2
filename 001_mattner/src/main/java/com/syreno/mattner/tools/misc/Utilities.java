/*
 * Tests collection membership by reference identity (==) rather than equals.
 */
package com.syreno.mattner.tools.misc;

import java.util.Collection;

public class Utilities
{

	public static boolean hardContains(Collection<?> col, Object o)
	{
		return col.parallelStream().anyMatch(colO -> colO == o);
	}
}
