/*
 * Runtime annotation for methods, types or packages holding a required array of class-name
 * strings.
 */
package com.norberen.cobol.info;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.TYPE, ElementType.PACKAGE })
public @interface DuplicateCallable {
	String[] duplicateClassNames();
}
