package com.norberen.dtools.mvc.common.toolbar.manager;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.instancestate.CompareInstanceState;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;
import com.norberen.dtools.mvc.common.instancestate.InstanceType;
import com.norberen.dtools.mvc.common.instancestate.SpoolInstanceState;
import com.norberen.dtools.mvc.common.toolbar.toolbars.common.CommonToolBarModel;
import com.norberen.dtools.mvc.common.toolbar.toolbars.compare.CompareToolBarModel;
import com.norberen.dtools.mvc.common.toolbar.toolbars.dfed.DFEDToolBarModel;
import com.norberen.dtools.mvc.common.toolbar.toolbars.spool.SpoolToolBarModel;

/*
 * Model for managing the various toolbars and their interactions.
 */
public class ToolBarManagerModel extends AbstractPropertyChangeSupportModel
{
    // Models for various toolbars
    private CommonToolBarModel _commonToolBarModel;
    private DFEDToolBarModel _fileToolBarModel;
    private CompareToolBarModel _diffToolBarModel;
    private SpoolToolBarModel _spoolToolBarModel;

    /**
     * Null until setInstance or setInstanceType is first called.
     */
    private InstanceType _currentInstanceType;

    /**
     * Setter for the common toolbar model.
     */
    public void setcommonToolBarModel(CommonToolBarModel commonToolBarModel) {
        _commonToolBarModel = commonToolBarModel;
    }
    /**
     * Setter for the file toolbar model.
     */
    public void setFileToolBarModel(DFEDToolBarModel aFileToolBarModel) {
        _fileToolBarModel = aFileToolBarModel;
    }
    /**
     * Setter for the diff toolbar model.
     */
    public void setDiffToolBarModel(CompareToolBarModel aDiffToolBarModel) {
        _diffToolBarModel = aDiffToolBarModel;
    }

    /**
     * Setter for the spool toolbar model.
     */
    public void setSpoolToolBarModel(SpoolToolBarModel aSpoolToolBarModel) {
        _spoolToolBarModel = aSpoolToolBarModel;
    }

    /**
     * Set the current instance type.
     * Also notifies all observers that this has changed.
     */
    public void setInstanceType(InstanceType instanceType)
    {
        // Notify observers of the type change
        InstanceType oldInstanceType = _currentInstanceType;
        _currentInstanceType = instanceType;
        // ToolBarManagerView chooses its toolbar card from this event's new value, so the value
        // must be a non-null InstanceType.
        setProperty(ToolBarManagerModelEvents.INSTANCE_TYPED_CHANGED, oldInstanceType, _currentInstanceType);
    }

    /**
     * Sets the current instance state across all toolbars.
     */
    public void setInstance(AbstractInstanceState newInstanceState) {
        // Update the individual toolbar models with the new instance state
        _commonToolBarModel.setInstanceState(newInstanceState);
        // A null state throws here, because getType is called on it. The common toolbar is updated
        // first. The type change is published before the type-specific toolbar model gets the new
        // state.
        setInstanceType((newInstanceState.getType()));
        // Types not listed, such as DEFAULT, update only the common toolbar and the instance type.
        switch (newInstanceState.getType()) {
            case DFED:
            case ESDFED:
                // DFED and ESDFED both share the file toolbar and must arrive as
                // FileInstanceState. A state of another class with either type throws
                // ClassCastException.
                FileInstanceState fileInstanceState = (FileInstanceState) newInstanceState;
                _fileToolBarModel.setInstanceState(fileInstanceState);
                break;
            case COMPARE:
                CompareInstanceState compareInstanceState = (CompareInstanceState) newInstanceState;
                _diffToolBarModel.setInstanceState(compareInstanceState);
                break;
            case SPOOL:
                SpoolInstanceState spoolInstanceState = (SpoolInstanceState) newInstanceState;
                _spoolToolBarModel.setInstanceState(spoolInstanceState);
                break;
        }
    }
}
