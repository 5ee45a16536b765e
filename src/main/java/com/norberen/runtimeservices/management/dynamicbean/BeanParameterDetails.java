package com.norberen.runtimeservices.management.dynamicbean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * BeanParameterDetails annotation holds the parameter details used to create the parameter wrapper on dynamic mbean
 */
@Retention(value = RetentionPolicy.RUNTIME)
public @interface BeanParameterDetails {
    /**
     * @return parameter name
     */
    String name() default "";

    /**
     * @return parameter description
     */
    String description() default "";

    /**
     * Without runtime retention these parameter details could not be read by reflection.
     */
    String nameKey() default "";

    String descriptionKey() default "";


}
