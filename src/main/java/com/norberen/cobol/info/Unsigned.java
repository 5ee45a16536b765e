/*
 * Marker annotation with no members, kept at runtime, for methods, fields and parameters.
 */
package com.norberen.cobol.info;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.METHOD, ElementType.FIELD,ElementType.PARAMETER})
public @interface Unsigned {
}
