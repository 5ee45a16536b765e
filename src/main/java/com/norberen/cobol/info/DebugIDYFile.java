/*
 * Type-level annotation kept at runtime, carrying a single required string value for reflective
 * lookup.
 */
package com.norberen.cobol.info;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DebugIDYFile {
	String value();
}
