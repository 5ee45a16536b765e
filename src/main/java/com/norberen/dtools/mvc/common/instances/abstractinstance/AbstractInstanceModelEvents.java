package com.norberen.dtools.mvc.common.instances.abstractinstance;

/**
 * List of events thrown by an AbstractInstanceModel
 */
public class AbstractInstanceModelEvents {

    /**
     * Property name fired by AbstractInstanceModel.setCursor. The value is the same as the
     * constant name, so listeners can match either form.
     */
    public static final String ABSTRACT_INSTANCE_CURSOR_CHANGED = "ABSTRACT_INSTANCE_CURSOR_CHANGED";
    
}
