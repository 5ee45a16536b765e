/*
 * Runtime-retained annotation for types, with an optional Description that defaults to the empty
 * string.
 */
package com.norberen.cobol.mfunit.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)

public @interface TestFixture {

    String Description() default "";

}
