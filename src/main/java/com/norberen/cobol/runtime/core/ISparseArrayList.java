package com.norberen.cobol.runtime.core;

import java.util.Iterator;

/**
 * List addressed by int index. get and set take an index, and size gives the count.
 */
public interface ISparseArrayList<E> extends Iterable<E>
{
	ISparseArrayList<E> getSynchronized();

	int addAtAvailable(E item);

	void clear();

	Iterator<E> getIterator();
	
	/**
	 * Returns an iterator over the elements in the given index range.
	 * @param startIdx the start index
	 * @param numElements the number of elements
	 */
	public Iterator<E> getIterator(int startIdx, int numElements);

	E get(int i);

	void set(int index, E object);

	int size();

	void add(E externalFileHandleBuilder);
}
