package com.norberen.runtimeservices.management.dynamicbean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * BeanDetails annotation holds the definition of an object The annotation can
 * be used on classes
 */
@Retention(value = RetentionPolicy.RUNTIME)
public @interface BeanDetails {

    /**
     * @return bean description
     */
    String description() default "";

    /**
     * Runtime retention lets the bean builder read these values by reflection.
     */
    String descriptionKey() default "";

    String className() default "";

    String resourceBundleName() default "";
}
