package com.norberen.dtools.mvc.compare.fieldselectiondialog;

import com.norberen.dtools.components.compare.comparisons.structures.CompareFieldState;
import com.norberen.dtools.components.compare.comparisons.structures.StructureCompareOptions;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.compare.fieldselectiondialog.view.FieldSelectionView;

import java.util.HashMap;

/**
 * Controller for the dialog that picks which structure fields take part in a compare. Selections
 * are written into the StructureCompareOptions passed to the constructor.
 */
public class FieldSelectionController
        extends
        AbstractPropertyChangeSupportController<FieldSelectionModel, FieldSelectionUserEvents, IFieldSelectionView> {

    /**
     * Standard constructor.
     * 
     * @param structureCompareOptions
     *            the structure compare options holding the compared fields
     */
    public FieldSelectionController(StructureCompareOptions structureCompareOptions) {
        // setup the model handler, this distributes the messages from above to the view
        // where this class is listening
        super(new FieldSelectionModel(structureCompareOptions));

        // initialize the event handler
        initialiseUserEvents();

        // initialize the view
        initialiseView();

        // show the view on the screen
        _view.showInitialView();
    }

    /**
     * Always the Swing view. Unlike the workspace, there is no non-GUI variant.
     */
    @Override
    protected void initialiseView() {
        // set the view to the working swing GUI
        _view = new FieldSelectionView(this);
    }

    @Override
    protected void initialiseUserEvents() {
        _userEvents = new FieldSelectionUserEvents(this);
    }

    public StructureManager getStructureManager() {
        return _model.getStructureManager();
    }

    public HashMap<UserDefinedNode, CompareFieldState> getSelectedFieldStates() {
        return _model.getAllSelectedStates();
    }

    /**
     * Hands the chosen states to the model, which stores them as the compared fields of the
     * options.
     */
    public void updateFieldStates(HashMap<UserDefinedNode, CompareFieldState> result) {
        _model.setSelectedFieldStates(result);

    }
}
