/*
 * Controller for the available-structure panel: it creates the model around the given structure
 * editor, then its user-events object and its view, and forwards each request from them to the
 * model. The getters feed the view's initial display, and the action methods pass the user's
 * choices to the model, which publishes the results as property events. The constructor's order
 * matters because the view reads state from this controller as soon as it is shown.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.structureeditor.newstede.IDYSection;
import com.norberen.dtools.components.structureio.structureeditor.newstede.StructureEditorNew;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.view.AvailableStructureView;

import java.util.ArrayList;

public class AvailableStructureController extends AbstractPropertyChangeSupportController<AvailableStructureModel, AvailableStructureUserEvents, IAvailableStructureView> {

    //########### CONSTRUCTOR ########### //

    public AvailableStructureController(StructureEditorNew sen) {
        super(new AvailableStructureModel(sen));
        // User events are built before the view so that the view's listeners can reach them
        // through getUserEvents.
        initialiseUserEvents();
        initialiseView();
        // Runs only after the view exists; with a fresh model it shows no debug file, the ANSI
        // encoding and an empty section list.
        _view.showInitialView();
    }


    //########### IMPLEMENTED METHODS ########### //

    @Override
    protected void initialiseView() {
        // The view keeps this controller both to read state and to reach the user events.
        _view = new AvailableStructureView(this);
    }

    @Override
    protected void initialiseUserEvents() {
        _userEvents = new AvailableStructureUserEvents(this);
    }


    //########### ACCESSOR METHODS ########### //

    public MFFile getDebugFile() {
        return _model.getDebugFile();
    }

    public ArrayList<IDYSection> getSections() {
        return _model.getSections();
    }

    public void loadNewDebugFile(MFFile file) {
        _model.loadNewDebugFile(file);
    }

    public void createDefaultStructure(UserDefinedNode standardStructure) {
        _model.createDefaultStructure(standardStructure);
    }

    public void createConditionalStructure(UserDefinedNode conditionalStructure) {
        _model.createConditionalStructure(conditionalStructure);
    }

    public EncodingName getEncodingName() {
        return _model.getEncodingName();
    }

    public void setEncodingName(EncodingName encodingName) {
        _model.setEncodingName(encodingName);
    }

    public boolean doesStructureFileHaveDefaultLayout() {
        return _model.doesStructureFileHaveDefaultLayout();
    }


}
