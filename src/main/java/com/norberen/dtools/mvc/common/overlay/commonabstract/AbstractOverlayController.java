/*
 * Wraps an overlay model with a view and a user-event handler, and passes each request from those
 * to the model. The constructor creates the user events and then the view, and the view shows the
 * model's current structure at once. All the public methods delegate to the model, which fires the
 * property events that drive the view.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.IOverlayView;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.OverlayDummyView;

/**
 * Base class for the Overlay controller in the MVC structure
 *
 * @see AbstractPropertyChangeSupportController
 */
public abstract class AbstractOverlayController<EditingT, StructureT, ModelT extends AbstractOverlayModel<EditingT, StructureT>, ViewT extends IOverlayView>
        extends
        AbstractPropertyChangeSupportController<ModelT, OverlayUserEvents<EditingT, StructureT>, ViewT> {

    /**
     * Creates main model, user events and views elements
     *
     * @param model
     *         The specific model for this window
     */
    public AbstractOverlayController(ModelT model) {
        super(model);
        initialiseUserEvents();
        initialiseView();
    }

    @Override
    protected void initialiseView() {
        if (ApplicationStartup.useGUI) {
            _view = createView();
        } else {
            // Without a GUI, a view that ignores every call is used instead, so the controller can
            // still run.
            _view = (ViewT) new OverlayDummyView();
        }

        // Runs for either view; the GUI view reads the model's current structure here.
        _view.showInitialView();
    }

    /**
     * Called only when the GUI is in use, and from inside this constructor, so subclass fields are
     * not yet initialised when it runs.
     */
    protected abstract ViewT createView();

    @Override
    protected void initialiseUserEvents() {
        _userEvents = new OverlayUserEvents<>(this);
    }

    public StructureT getStructureData() {
        return _model.getTableStructure();
    }

    public String[] getTableColumns() {
        return _model.getTableColumns();
    }

    public void setEncodingName(EncodingName encoding) {
        _model.setEncoding(encoding);
    }

    public boolean hasStructureManager() {
        return _model.hasStructureManager();
    }

    public void setFileState(FileState newState) {
        _model.setFileState(newState);
    }

    public boolean isInEditMode() {
        return _model.isInEditMode();
    }

    public void updateRecordWithFieldData(FieldData fieldData) {
        _model.updateRecordWithFieldData(fieldData);
    }

    public void reinitializeField(FieldData fieldData) {
        // The model resets the field's data and then writes it back into the current record.
        _model.reinitializeField(fieldData);
    }

    public void setSelectedIndex(int selectedIndex) {
        // The model fires a selected-index event that the view uses to select the matching table
        // row; the model starts at -1.
        _model.setSelectedIndex(selectedIndex);
    }
    
    public int getSelectedIndex() {
        return _model.getSelectedIndex();
    }

    public KeyDefinition getKeyDef() {
        return _model.getKeyDef();
    }

    public KeyHighlight getKeyFieldHighlight(FieldData fieldData) {
        // Returns NONE when there is no key definition or the field is a group. Returns SELECTED
        // when the key of reference overlaps the field's bytes, and ALT when another key does.
        return _model.getKeyFieldHighlight(fieldData);
    }

    public void setKeyID(int keyID) {
        // Only stores the index and fires no event, so highlights change on the next repaint.
        _model.setKeyOfRef(keyID);
    }
}
