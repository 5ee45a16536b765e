package com.norberen.runtimeservices.management.dynamicbean;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * BeanAttributeDetails annotation holds the attribute information for a dynamic
 * bean.
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
public @interface BeanAttributeDetails {
    /**
     * Runtime retention keeps these values readable by reflection when the bean is built.
     */
    String name() default "";
    String description() default "";
    String nameKey() default "";
    String descriptionKey() default "";

}
