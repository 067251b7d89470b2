package com.syreno.mattner.tools.misc;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import lombok.NonNull;

/**
 * A container for easily managing listeners.
 * <br>Iterating over it will provide all the listeners.
 *
 * @param <T> the listener type
 */
public class Listeners<T> implements Iterable<T>
{
	/**
	 * Duplicates are kept; remove drops only the first equal entry.
	 */
	private List<T> listeners = new LinkedList<>();
	
	public void add(@NonNull final T listener)
	{
		listeners.add(listener);
	}
	
	public void remove(@NonNull final T listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * Adding or removing during iteration makes this iterator throw
	 * ConcurrentModificationException.
	 */
	@Override
	public Iterator<T> iterator()
	{
		return listeners.iterator();
	}
}
