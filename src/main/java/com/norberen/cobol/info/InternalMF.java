/*
 * Source-only annotation with an optional string, discarded by the compiler.
 */
package com.norberen.cobol.info;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface InternalMF {
    String value() default "";
}
