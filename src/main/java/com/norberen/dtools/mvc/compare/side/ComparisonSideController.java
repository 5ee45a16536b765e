package com.norberen.dtools.mvc.compare.side;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.comparisons.AbstractComparison;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.overlay.compare.CompareOverlayController;
import com.norberen.dtools.mvc.common.statuspanel.compare.CompareStatusPanelController;
import com.norberen.dtools.mvc.common.texthex.field.compare.CompareFieldTextHexController;
import com.norberen.dtools.mvc.common.texthex.standard.compare.CompareStandardTextHexController;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;
import com.norberen.dtools.mvc.compare.side.view.ComparisonSideView;

import java.beans.PropertyChangeEvent;

/**
 * Controller class for one side of the compare view.
 * <p>
 * It controls the side model instance and keeps track on changes
 * to the sub-models of this side.
 */
public class ComparisonSideController
        extends
            AbstractPropertyChangeSupportController<ComparisonSideModel, ComparisonSideUserEvents, IComparisonSideView> {

    /**
     * Carries the standard textHexController.
     */
    private CompareStandardTextHexController _textHexController;

    /**
     * Carries the overlay Controller (<code>null</code> if not comparing
     * with structures)
     */
    private CompareOverlayController _overlayController;

    /**
     * Carries the fieldTextHex controller (<code>null</code> if not comparing
     * with structures)
     */
    private CompareFieldTextHexController _fieldTextHexController;

    /**
     * Carries the controller for the status panel in the side.
     */
    private CompareStatusPanelController _statusPanelController;

    /**
     * Constructor.
     */
    public ComparisonSideController(AbstractComparison comparison, final CompareSide side,
            ComparePerspective comparePerspective) {
        // The model is built before any other initialisation, because initControllers reads the
        // file handler, encoding and options from it.
        super(new ComparisonSideModel(comparison, side, comparePerspective));

        // Order matters: the sub-controllers must exist before initialiseView, which builds the
        // view from their views.
        initControllers();
        initialiseUserEvents();
        initialiseView();

        // trigger display
        _view.showInitialView();
    }

    /**
     * Creates all the sub-controllers of this side.
     */
    private void initControllers() {
        // create the standard _textHexController
        AbstractFileHandler fileHandler = _model.getFileHandler();
        _textHexController = new CompareStandardTextHexController(_model.getEditingModelSource(),
                _model.getEncodingName(), false, _model.getCompareSide());
        _textHexController.setMinByteLength(fileHandler.getMinimumRecordSize());
        _textHexController.setMaxByteLength(fileHandler.getMaximumRecordSize());
        // Registering this side lets processModelEvent receive caret changes from the text/hex
        // model.
        _textHexController.registerAdditionalModelListener(this);

        // The overlay and field controllers are created only for structure-based compares;
        // otherwise they stay null.
        if (_model.getComparisonOptions().isUsingStructures()) {
            _overlayController = new CompareOverlayController(_model.getStructureManager(), _model.getEditingModelSource(),
                    _model.getEncodingName(), _model.getCompareSide(), _model.getKeyDef());
            // The overlay model must be handed to the side model before any overlay selection,
            // because setSelectedOverlayIndex dereferences it.
            _model.setOverlayModel(_overlayController.getModel());
            _overlayController.registerAdditionalModelListener(this);

            _fieldTextHexController = new CompareFieldTextHexController(_model.getEditingModelSource(), _model.getEncodingName(),
                    false, _model.getCompareSide());
            // The side model clears or sets the user-defined node on this field model whenever the
            // overlay selection changes.
            _model.setFieldModel(_fieldTextHexController.getModel());

        }
        _statusPanelController = new CompareStatusPanelController(fileHandler.getFileRecordingMode(),
                fileHandler.getMinimumRecordSize(), fileHandler.getMaximumRecordSize(), _model.getEditingModelSource(),
                _model.getCompareSide());
        // This must be set before the first caret change, because setCaretPosition forwards every
        // caret to the status model.
        _model.setStatusPanelModel(_statusPanelController.getModel());

    }

    /**
     * @return the overlay controller
     */
    public CompareOverlayController getOverlayController() {
        return _overlayController;
    }

    @Override
    protected void initialiseView() {
        // Without a GUI, a view that ignores all calls is used, so the constructor can call
        // showInitialView unconditionally.
        if (ApplicationStartup.useGUI) {

            // This must use the same structures check as initControllers; otherwise getView would
            // be called on a null overlay or field controller.
            if (_model.getComparisonOptions().isUsingStructures()) {
                _view = new ComparisonSideView(this, _textHexController.getView(), _overlayController.getView(),
                        _fieldTextHexController.getView(), _statusPanelController.getView());
            } else {
                _view = new ComparisonSideView(this, _textHexController.getView(), null, null,
                        _statusPanelController.getView());
            }
        } else {
            _view = new ComparisonSideDummyView();
        }
    }

    @Override
    protected void initialiseUserEvents() {
        _userEvents = new ComparisonSideUserEvents(this);
    }

    @Override
    protected void processModelEvent(PropertyChangeEvent event) {
        super.processModelEvent(event);

        // These names come from the sub-models, not from ComparisonSideModelEvents. The new value
        // is unboxed, so a null value for these two names would throw.
        switch (event.getPropertyName()) {
            case "OVERLAY_SELECTED_FIELD_INDEX_CHANGED" :
                // Goes through the side model, so an out-of-range field index is turned into -1
                // and the field model is updated too.
                _model.setSelectedOverlayIndex((Integer) event.getNewValue());
                break;
            case "TEXTHEX_CARET_CHANGE" :
                _model.setCaretPosition((Integer) event.getNewValue());
                break;
            default :
                break;
        }

    }

    /**
     * @return the file that is used in this side.
     */
    public MFFile getFile() {
        return _model.getFile();
    }

    /**
     * @return the maximum length of record data in the file.
     */
    public int getMaxRecordLength() {
        return _model.getMaxRecordLength();
    }

    /**
     * @param recordIndex the index of the currently selected record.
     */
    public void setSelectedRecordIndex(int recordIndex) {
        _model.setSelectedRecordIndex(recordIndex);
    }

    /**
     * @param overlayIndex the index of the currently selected overlay (= record field)
     */
    public void setSelectedOverlayIndex(int overlayIndex) {
        _model.setSelectedOverlayIndex(overlayIndex);
    }

    /**
     * @return the side that is compared by this controller.
     */
    public CompareSide getSide() {
        return _model.getCompareSide();
    }

    /**
     * @return The encoding name that is currently used to display text/hex
     *         values in this side
     */
    public EncodingName getEncodingName() {
        return _model.getEncodingName();
    }

    public ComparePerspective getComparePerspective() {
        return _model.getComparePerspective();
    }

    /**
     * @return if the compare is done structure based?
     */
    public boolean isUsingStructures() {
        // Read from the options on every call; the sub-controllers were chosen from this flag at
        // construction time.
        return _model.getComparisonOptions().isUsingStructures();
    }

    /**
     * Make the side aware of a caret position change.
     * @param caretPosition the caret position (character within record)
     */
    public void setCaret(int caretPosition) {
        _model.setCaretPosition(caretPosition);
    }
}
