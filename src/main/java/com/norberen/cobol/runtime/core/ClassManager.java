/*
 * Declares a public class in this package with no members of its own.
 */
package com.norberen.cobol.runtime.core;

public class ClassManager {
}
