package com.norberen.runtimeservices.management.dynamicbean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * BeanOperationDetails annotation holds the operation details used to create the operation wrapper on dynamic mbean
 */
@Retention(value = RetentionPolicy.RUNTIME)
public @interface BeanOperationDetails {

    /**
     * The four values match the JMX operation impact levels INFO, ACTION, ACTION_INFO and UNKNOWN.
     * An operation that does not set impactType gets UNKNOWN.
     */
    public static enum IMPACT_TYPES {
        /**
         * Indicates that this operation acts, in some way, as an informative function.
         */
        INFO,

        /**
         * Indicates that this operation has some sort of affect on the MBean/MBeanServer, such as clean up or setting values.
         */
        ACTION,

        /**
         * Indicates that this operation combines the features of INFO and ACTION - it acts informatively and also has some effect.
         */
        ACTION_INFO,

        /**
         * Indicates that it is unknown whether this operation acts in an informative manner or has some effect.
         */
        UNKNOWN
    }

    /**
     * @return operation name
     */
    String name() default "";

    /**
     * @return operation description
     */
    String description() default "";


    /**
     * @return operation name key
     */
    String nameKey() default "";

    /**
     * @return operation description key
     */
    String descriptionKey() default "";

    /**
     * @return operation impact type
     */
    IMPACT_TYPES impactType() default IMPACT_TYPES.UNKNOWN;
}
