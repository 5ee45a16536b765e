/*
 * Creates collections that take a thread-safe form on request: the sparse list through its own
 * synchronized wrapper, the array list through Collections.synchronizedList, and the map as a
 * ConcurrentHashMap instead of a HashMap. ConcurrentHashMap rejects null keys and values while
 * HashMap allows them.
 */
package com.norberen.cobol.runtime.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SafeAllocator
{
	public static <E> ISparseArrayList<E> createSparseArrayList(boolean isThreadSafe)
	{
		ISparseArrayList<E> l = new SparseArrayList<E>();
		if (isThreadSafe)
		{
			l = l.getSynchronized();
		}
		return l;
	}
		
	public static <E> List<E> createArrayList(boolean isThreadSafe)
	{
		List<E> l = new ArrayList<E>();
		if (isThreadSafe)
		{
			l = Collections.synchronizedList(l);
		}
		return l;
	}	

	public static <K, O> Map<K, O> createHashMap(boolean isThreadSafe)
	{
		Map<K, O> result = null;
		if (isThreadSafe)
		{
			result = new ConcurrentHashMap<K, O>();
		}
		else
		{
			result = new HashMap<K, O>();
		}
		return result;
	}
}
