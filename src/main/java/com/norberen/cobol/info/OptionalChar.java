/*
 * Runtime parameter annotation holding one required char, which must be a compile-time constant.
 */
package com.norberen.cobol.info;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface OptionalChar {

	char value();

}
