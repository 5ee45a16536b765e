/*
 * Runtime-retained method annotation naming an exception class; ExceptionType has no default, so
 * every use must supply it.
 */
package com.norberen.cobol.mfunit.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)

public @interface ExpectedException {

    Class ExceptionType();

}
