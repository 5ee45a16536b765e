/*
 * Source-retained annotation with an optional string, absent from compiled class files.
 */
package com.norberen.cobol.info;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CalledByChecker {
    String value() default "";
}
