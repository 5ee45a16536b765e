package com.norberen.dtools.mvc.common.instances.abstractinstance;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instancestate.InstanceType;

import java.awt.Cursor;

/**
 * Generic Model class for management of file instances in the application.
 */
public abstract class AbstractInstanceModel extends
        AbstractPropertyChangeSupportModel {

    // Instance Identification
    private InstanceType _instanceType;

    // Overwrite enabled/disabled
    private boolean _isOverwrite;
    
    /** 
     * Actual cursor on the instance
     */
    protected Cursor _cursor;

    /**
     * 
     * @param instanceType
     * @param isOverwrite
     */
    public AbstractInstanceModel(InstanceType instanceType, boolean isOverwrite) {
        // Sets the fields directly without firing a property change, so listeners added later see
        // no initial event.
        _instanceType = instanceType;
        _isOverwrite = isOverwrite;
    }

    /**
     * Accessor methods for subclass of display on tab
     * 
     * @return
     */
    public abstract String getTabText();

    /**
     * Accessor methods for subclass of tool tip on tab
     * 
     * @return
     */
    public abstract String getTabToolTipText();

    /**
     * Accessor methods for instance type of this model
     * 
     * @return
     */
    public InstanceType getInstanceType() {
        return _instanceType;
    }

    /**
     * Accessor for overwrite enabled/disabled of this model
     * 
     * @return
     */
    public boolean isOverwrite() {
        return _isOverwrite;
    }

    /**
     * Setter for overwrite
     * 
     * @param isOverwrite
     */
    public void setOverwrite(boolean isOverwrite) {
        // Old and new values go out under the literal name FILE_INSTANCE_OVERWRITE_CHANGED. That
        // name is not kept in AbstractInstanceModelEvents, so listeners must match the string
        // itself.
        boolean oldValue = _isOverwrite;
        _isOverwrite = isOverwrite;
        setProperty("FILE_INSTANCE_OVERWRITE_CHANGED",
            oldValue, _isOverwrite);
    }
    
    /**
     * Returns actual OS cursor
     * @return
     */
    public Cursor getCursor() {
        // Null until one of the cursor setters is called, since the constructor does not set it.
        return _cursor;
    }
    
    /**
     * Convenience method to reset the cursor to DEFAULT
     */
    public void setDefaultCursor(){
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Convenience method to set a working/loading cursor
     */
    public void setLoadingCursor(){
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
    
    /**
     * Set a new OS cursor for this instance
     * @param cursor
     */
    public void setCursor(Cursor cursor){
        // Keeps the previous cursor so the change event carries both old and new values.
        Cursor oldCursor = _cursor;
        _cursor = cursor;
        setProperty(AbstractInstanceModelEvents.ABSTRACT_INSTANCE_CURSOR_CHANGED,oldCursor, _cursor);
    }
    
    /**
     * Returns true if the instance is busy with some async operation
     * @return
     */
    public abstract boolean isBusy();
}
