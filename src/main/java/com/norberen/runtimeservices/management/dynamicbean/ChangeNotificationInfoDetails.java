/*
 * Runtime-retained annotation giving a change notification a name and description, both empty by
 * default.
 */
package com.norberen.runtimeservices.management.dynamicbean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ChangeNotificationInfoDetails {

    String name() default "";

    String description() default "";
}
