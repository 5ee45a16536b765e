/*
 * Runtime-retained marker annotation without members, restricted to method declarations.
 */
package com.norberen.cobol.info;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Operator {
}
