/*
 * Declares an empty ThreadManager class with no fields or methods.
 */
package com.norberen.cobol.runtime.core;

public class ThreadManager {
}
