/*
 * Controls one structure editor instance. It builds the model, then controllers for the available
 * and selected structure trees, then the view, and finally loads the starting file. The child
 * models are handed to this model, and this controller listens to their events so that new default
 * or conditional structures from the available tree become layouts in the selected tree. Saving
 * goes to the model, while revert and saveChanges return false.
 */
package com.norberen.dtools.mvc.stred.instance;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.components.fileio.ISupportSaveRevert;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceController;
import com.norberen.dtools.mvc.common.instancestate.StructureInstanceState;
import com.norberen.dtools.mvc.stred.instance.view.STREDDummyView;
import com.norberen.dtools.mvc.stred.instance.view.STREDInstanceView;
import com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.AvailableStructureController;
import com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.SelectedStructureController;

import java.beans.PropertyChangeEvent;

public class STREDInstanceController extends
        AbstractInstanceController<STREDInstanceModel, STREDInstanceUserEvents, ISTREDInstanceView> implements ISupportSaveRevert {

    private AvailableStructureController _availableStructureController;
    private SelectedStructureController _selectedStructureController;
    
    public STREDInstanceController(MFFile startFile, FileType fileType, boolean embedded) throws StructureEditorEngineException {
        // The order matters: initialiseView needs the child controllers' views, and
        // loadInitialFile uses the child models that initControllers stores in the model.
        super(new STREDInstanceModel(embedded));
        initControllers();
        initialiseView();
        _model.loadInitialFile(fileType, startFile);
    }
    
    private void initControllers() {
        // Both child controllers receive the same StructureEditorNew engine owned by the model.
        _availableStructureController = new AvailableStructureController(_model.getStructureEditor());
        // Registering this controller routes the child model's events into processModelEvent.
        _availableStructureController.registerAdditionalModelListener(this);
        _model.setAvailableStructureModel(_availableStructureController.getModel());

        _selectedStructureController = new SelectedStructureController(_model.getStructureEditor());
        _selectedStructureController.registerAdditionalModelListener(this);
        _model.setSelectedStructureModel(_selectedStructureController.getModel());
    }

    @Override
    protected void initialiseView() {
        // Without a GUI a dummy view is created, and the child controllers' views are not passed
        // to any view.
        if(ApplicationStartup.useGUI){
            this._view = new STREDInstanceView(this,  _availableStructureController.getView(), _selectedStructureController.getView());                
        } else {
            this._view = new STREDDummyView();
        }
    }
    
    @Override
    protected void initialiseUserEvents() {
        this._userEvents = new STREDInstanceUserEvents();
    }
    
    @Override
    protected void processModelEvent(PropertyChangeEvent evt) {
        // Base handling runs first; then only the two structure-creation events are acted on and
        // all others are ignored.
        super.processModelEvent(evt);
        switch (evt.getPropertyName()) {
            case "AvailableStructureModelEvents.NEW_DEFAULT_STRUCTURE": //$NON-NLS-1$
                // The event name picks the layout builder, and the new value must be a
                // UserDefinedNode for the cast to succeed.
                _selectedStructureController.createDefaultLayout((UserDefinedNode) evt.getNewValue());
                break;
            case "AvailableStructureModelEvents.NEW_CONDITIONAL_STRUCTURE": //$NON-NLS-1$
                _selectedStructureController.createConditionalLayout((UserDefinedNode) evt.getNewValue());
                break;
            default:
                break;
        }
        
    }

    @Override
    public StructureInstanceState createInstanceState() {
        return this._model.createInstanceState();
    }

    @Override
    public boolean tryToExitFile(boolean force) {
        // Always allows exit, whatever force is.
        return true;
    }
    
    public MFFile getStructureFile() {
        return this._model.getStructureFile();
    }
    
    public AvailableStructureController getAvailableStructureController() {
        return _availableStructureController;
    }
    
    public SelectedStructureController getSelectedStructureController() {
        return _selectedStructureController;
    }

    @Override
    public boolean save() {
        
        return _model.saveStructureFile();
    }

    @Override
    public boolean saveAs() {
        // A null result from the chooser is treated as a cancelled save: false is returned and the
        // model is untouched.
        MFFile chosenFile = ApplicationStaticEvents.showSaveFileChooser(FileType.STRUCTURE_FILE);
        if(chosenFile != null){
            return saveAsStructureFile(chosenFile);
        }
        return false;
    }
    
    

    @Override
    public boolean revert() {
        // Revert does nothing and returns false.
        return false;
    }

    public boolean saveAsStructureFile(MFFile selectedFileToSaveAs) {
        return this._model.saveAsStructureFile(selectedFileToSaveAs);
        
    }

    @Override
    public boolean saveChanges() {
        // Returns false without doing anything.
        return false;
    }

}
