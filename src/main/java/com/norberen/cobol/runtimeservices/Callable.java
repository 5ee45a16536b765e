package com.norberen.cobol.runtimeservices;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to identify a method, type or package that can be called from COBOL code.
 *
 * @see CallableProgram
 * @see IRunUnit#IsCOBOLProgram(Class)
 * @see IRunUnit#GetInstance(Class)
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD, ElementType.TYPE, ElementType.PACKAGE})
@Documented
public @interface Callable {
}
