/*
 * Element-free method marker annotation, retained at runtime so reflection can see it on a method.
 */
package com.norberen.cobol.mfunit.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)

public @interface TestTearDown {
}
