/*
 * Keeps each element at the index where it was stored, so an index returned by addAtAvailable
 * keeps pointing at that element. Setting a slot to null queues its index, and later
 * addAtAvailable calls reuse queued indexes, oldest first, before appending. Iterators walk a
 * fixed index range and return empty slots as null. getSynchronized wraps the list so that each
 * call, and each iterator step, runs while holding the monitor of the underlying SparseArrayList.
 */
package com.norberen.cobol.runtime.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * An ArrayList implementation where the object is stored at the index where it
 * was originally added
 * 
 * 
 */
public class SparseArrayList<E> implements ISparseArrayList<E> {

	/**
	 * Indexes of null slots waiting for reuse by addAtAvailable; set keeps each index in the queue
	 * at most once.
	 */
	private Queue<Integer> freeElements;
	private ArrayList<E> storedElements;

	public SparseArrayList() {
		freeElements = new LinkedList<Integer>();
		storedElements = new ArrayList<E>();
	}

	/**
	 * Example: after storing A, B and C at 0, 1 and 2, then set(1, null), this stores D at 1 and
	 * returns 1; the next call finds the queue empty, appends, and returns 3.
	 */
	@Override
	public int addAtAvailable(E item) {
		int index;
		if (freeElements.size() != 0) {
			index = freeElements.poll();
			storedElements.set(index, item);
		} else {
			storedElements.add(item);
			index = storedElements.size() - 1;
		}
		return index;
	}

	@Override
	public void clear() {
		freeElements.clear();
		storedElements.clear();
	}

	@Override
	public Iterator<E> getIterator(int startIndex, int numElements) {
		return new SparseArrayListIterator<E>(this, startIndex, numElements);
	}

	@Override
	public Iterator<E> getIterator() {
		return new SparseArrayListIterator<E>(this);
	}

	@Override
	public Iterator<E> iterator() {
		return getIterator();
	}

	/**
	 * Returns a thread safe implementation of ISparseArrayList that protects the
	 * underlying collection using synchronized blocks.
	 * 
	 * 
	 * @return A SyncSparseArrayList
	 */
	@Override
	public ISparseArrayList<E> getSynchronized() {
		return new SyncSparseArrayList<E>(this);
	}

	@Override
	public E get(int index) {
		return storedElements.get(index);
	}

	@Override
	public void set(int index, E value) {
		storedElements.set(index, value);
		if (value == null) {
			// The scan keeps an index from being queued twice, which would let two later
			// addAtAvailable calls return the same slot.
			boolean found = false;
			for (Integer in : freeElements) {
				if (in == index) {
					found = true;
					break;
				}
			}
			if (!found) {
				freeElements.offer(index);
			}
		} else {
			// A non-null value fills the slot, so its index must leave the queue or a later
			// addAtAvailable would overwrite it.
			freeElements.remove(Integer.valueOf(index));
		}
	}

	@Override
	public int size() {
		return storedElements.size();
	}

	@Override
	public void add(E value) {
		// Appends without consulting the free queue, so queued null slots stay empty.
		storedElements.add(value);
	}

	/**
	 * Thread-safe implementation of ISparseArrayList that protects the underlying
	 * collection using synchronized blocks.
	 * 
	 * 
	 */
	private static class SyncSparseArrayList<E> implements ISparseArrayList<E> {

		private SparseArrayList<E> list;

		public SyncSparseArrayList(SparseArrayList<E> list) {
			this.list = list;
		}

		@Override
		public int addAtAvailable(E item) {
			synchronized (list) {
				return list.addAtAvailable(item);
			}
		}

		@Override
		public void clear() {
			synchronized (list) {
				list.clear();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public Iterator<E> getIterator() {
			synchronized (list) {
				return new SyncSparseArrayListIterator<E>((SparseArrayListIterator<E>) list.getIterator());
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public Iterator<E> getIterator(int startIndex, int numElements) {
			synchronized (list) {
				return new SyncSparseArrayListIterator<E>(
						(SparseArrayListIterator<E>) list.getIterator(startIndex, numElements));
			}
		}

		@Override
		public Iterator<E> iterator() {
			return getIterator();
		}

		@Override
		public ISparseArrayList<E> getSynchronized() {
			return this;
		}

		@Override
		public E get(int index) {
			synchronized (list) {
				return list.get(index);
			}
		}

		@Override
		public void set(int index, E value) {

			synchronized (list) {
				list.set(index, value);
			}
		}

		@Override
		public int size() {
			synchronized (list) {
				return list.size();
			}
		}

		@Override
		public void add(E value) {
			synchronized (list) {
				list.add(value);
			}
		}

		private static class SyncSparseArrayListIterator<E> implements Iterator<E> {

			private SparseArrayListIterator<E> iter;

			public SyncSparseArrayListIterator(SparseArrayListIterator<E> iterator) {
				iter = iterator;
			}

			@Override
			public boolean hasNext() {
				// iterCollection is the same SparseArrayList the wrapper locks on, so iterator
				// steps and list calls share one monitor.
				synchronized (iter.iterCollection) {
					return iter.hasNext();
				}
			}

			@Override
			public E next() {
				synchronized (iter.iterCollection) {
					return iter.next();
				}
			}

			@Override
			public void remove() {
				synchronized (iter.iterCollection) {
					iter.remove();
				}
			}

		}
	}

	private static class SparseArrayListIterator<E> implements Iterator<E> {

		private int endIndex;
		private int startIndex;
		private int index;

		private SparseArrayList<E> iterCollection;

		public SparseArrayListIterator(SparseArrayList<E> col) {
			iterCollection = col;
			startIndex = 0;
			endIndex = col.size();
			reset();
		}

		public SparseArrayListIterator(SparseArrayList<E> col, int startIdx, int numElements) {
			iterCollection = col;
			startIndex = startIdx;
			int size = iterCollection.size();
			// The end is clamped to the size at construction: for size 5, startIdx 3 and
			// numElements 4, endIndex is 5 and next returns slots 3 and 4. Elements appended
			// afterwards are not visited.
			endIndex = startIdx + numElements > size ? size : startIdx + numElements;
			reset();
		}

		@Override
		public boolean hasNext() {
			return index + 1 < endIndex;
		}

		@Override
		public E next() {
			if (index + 1 >= endIndex) {
				throw new NoSuchElementException();
			}

			// Null slots are not skipped, so this can return null.
			return iterCollection.get(++index);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Sets the iterator back to before the first element of the iteration nominated
		 * collection
		 */
		private void reset() {
			// index sits one before the next slot to return, which is why next pre-increments it.
			index = startIndex - 1;
		}
	}
}
