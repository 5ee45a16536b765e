package com.norberen.cobol.runtime.platform;

/**
 * A platform-specific implementation of the
 * <code>java.lang.ThreadLocal&lt;T&gt;</code> class.
 * 
 * @frozen
 */
public interface IThreadLocal<T> {
	/**
	 * See <code>java.lang.ThreadLocal.remove()</code>.
	 */
	void remove();

	/**
	 * See <code>java.lang.ThreadLocal.set(T value)</code>.
	 */
	void set(T value);

	/**
	 * See <code>java.lang.ThreadLocal.get()</code>.
	 * 
	 * @return the thread-local value
	 */
	T get();
}
