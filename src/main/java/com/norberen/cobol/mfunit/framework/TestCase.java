/*
 * Runtime-retained method annotation holding test metadata; every element has a default, so a bare
 * @TestCase is valid, with Timeout 0 and Ignore false.
 */
package com.norberen.cobol.mfunit.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)

public @interface TestCase {

    String Description() default "";

    long Timeout() default 0;

    boolean Ignore() default false;

    String Traits() default "";

    String Owner() default "";
}
