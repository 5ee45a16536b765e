/*
 * Holds the state of one structure editor instance: the engine, the structure file, an optional
 * debug file and the two tree models supplied by the controller. The initial file is routed by
 * type, so a structure file goes to the selected-structure model and anything else goes to the
 * available-structure model as a debug file; both setters must therefore be called before
 * loadInitialFile. A save goes through the engine and, only on success, records the target as the
 * structure file and fires a name-change event. Engine failures are published as events rather
 * than thrown.
 */
package com.norberen.dtools.mvc.stred.instance;

import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.components.structureio.structureeditor.newstede.StructureEditorNew;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel;
import com.norberen.dtools.mvc.common.instancestate.InstanceType;
import com.norberen.dtools.mvc.common.instancestate.StructureInstanceState;
import com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.AvailableStructureModel;
import com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.SelectedStructureModel;

public class STREDInstanceModel extends AbstractInstanceModel {

    /**
     * File which is loaded into the stred for debugging purposes.
     */
    private MFFile _debugFile;
    
    /**
     * Structure File
     */
    private MFFile _strFile;
    
    /**
     * One engine per instance, created with the model and handed to both child controllers through
     * getStructureEditor.
     */
    private StructureEditorNew _structureEditor = new StructureEditorNew();
    
    private AvailableStructureModel _availableStructureModel;
    private SelectedStructureModel _selectedStructureModel;
    
    public STREDInstanceModel(boolean embedded) {
        super(InstanceType.STRUCTURE_EDITOR, embedded);
    }
    
    public void loadInitialFile(FileType fileType, MFFile initialFile){
        // Every FileType other than STRUCTURE_FILE is handled as a debug file, and a null fileType
        // makes the switch throw NullPointerException.
        switch(fileType){
            case STRUCTURE_FILE:
                _strFile = initialFile;
                _selectedStructureModel.loadStructureFile(_strFile);
                break;
            default:
                _debugFile = initialFile;
                _availableStructureModel.loadNewDebugFile(_debugFile);
                break;
        }
        
    }

    @Override
    public String getTabText() {
        // "Untitled.str" is shown until a structure file is loaded or saved with save-as.
        if (_strFile != null)
            return _strFile.getName();
        
        // Default name of a new structure file on the tab panel
        return "Untitled.str";
    }

    @Override
    public String getTabToolTipText() {
        if (_strFile != null)
            return _strFile.getAbsolutePath();
        return "Untitled.str";
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    public void setAvailableStructureModel(AvailableStructureModel availableStructureModel) {
        this._availableStructureModel = availableStructureModel;
    }

    public void setSelectedStructureModel(SelectedStructureModel selectedStructureModel) {
        this._selectedStructureModel = selectedStructureModel;
    }
    
    public StructureEditorNew getStructureEditor() {
        return _structureEditor;
    }
    
    public MFFile getDebugFile() {
        return _debugFile;
    }
    
    public MFFile getStructureFile() {
        return _strFile;
    }
    
    private void setStructureFile(MFFile fileChosen) {
        MFFile old = _strFile;
        this._strFile = fileChosen;
        this.setProperty(STREDInstanceModelEvents.STRED_STRUCTURE_FILE_NAME_CHANGED, old, _strFile);
    }

    
    public StructureInstanceState createInstanceState() {
        StructureInstanceState instanceState = new StructureInstanceState();
        instanceState.setSaveAsFileButtonEnabled(true);
        instanceState.setTabName(getTabText());
        instanceState.setTabTooltip(getTabToolTipText());
        // Save As is always enabled; plain Save is enabled only once a structure file is set, for
        // example after loading one or after a successful saveAsStructureFile.
        if(this._strFile !=null){
            instanceState.setSaveFileButtonEnabled(true);
        }
        return instanceState;
    }

    public boolean saveAsStructureFile(MFFile selectedFileToSaveAs) {
        try{
            this._structureEditor.saveStructureFile( selectedFileToSaveAs);
            // Reached only when the engine wrote the file without throwing, so a failed save keeps
            // the previous file and tab name.
            setStructureFile(selectedFileToSaveAs);
            return true;
        } catch (StructureEditorEngineException stede){
            // The exception is passed to listeners as a property event, and the method then
            // returns false.
            this.setProperty(STREDInstanceModelEvents.STRED_STEDE_EXCEPTION_THROWN, stede);
        }
        return false;
    }

    public boolean saveStructureFile() {
        // Reuses the save-as path with the current file, so a successful save calls
        // setStructureFile again with that same file.
        return saveAsStructureFile(_strFile);
    }
    
    
}
