/*
 * Runtime-retained annotation for methods and constructors that carries one required string value.
 */
package com.norberen.cobol.info;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface DebugNameID {
	String value();
}
