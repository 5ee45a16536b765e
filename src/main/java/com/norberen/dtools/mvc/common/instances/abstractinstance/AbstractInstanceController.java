package com.norberen.dtools.mvc.common.instances.abstractinstance;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.instancestate.InstanceType;

/**
 * Generic Controller class to manage associated AbstractInstanceModel and
 * AbstractInstanceView objects.
 */
public abstract class AbstractInstanceController<
    ModelT extends AbstractInstanceModel, UserEventsT, ViewT extends IAbstractInstanceView>
        extends
        AbstractPropertyChangeSupportController<ModelT, UserEventsT, ViewT> {

    /**
     * Constructor
     * 
     * @param m
     */
    public AbstractInstanceController(ModelT m) {
        // The model is passed up to the base controller, which stores it as _model for the getters
        // below.
        super(m);
    }

    /**
     * From the model
     * 
     * @return
     */
    public String getTabText() {
        // Reads the model on every call, so the tab text always matches the model's current value.
        return ((AbstractInstanceModel)_model).getTabText();
    }

    /**
     * From the model
     * 
     * @return
     */
    public InstanceType getInstanceType() {
        return ((AbstractInstanceModel)_model).getInstanceType();
    }

    /**
     * Returns an instance state for restoring the instance from persistence
     * 
     * @return AbstractInstanceState
     */
    public abstract AbstractInstanceState createInstanceState();

    /**
     * Tries to exit the file
     * 
     * @param force
     * @return
     */
    public abstract boolean tryToExitFile(boolean force);

    /**
     * Saves the actual changes
     * 
     * @return
     */
    public abstract boolean saveChanges();

    /**
     * Returns true if the corresponding model is busy with some async operation
     * 
     * @return
     */
    public boolean isBusy() {
        // Busy state belongs to the model's subclass and is read on every call, never cached here.
        return ((AbstractInstanceModel)_model).isBusy();
    }

}
