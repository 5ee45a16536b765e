/*
 * Connects the record listing UI to a ListingManagerModel, which the constructor builds from the
 * file handler, key ID and encoding. Nearly every public method forwards straight to that model,
 * so selection, paging, editing, clipboard, filter and find/replace state all live there.
 * Construction runs in a fixed order: the model is created through super, then the user events,
 * then the view. A few methods add their own logic: closing filter files reports a failed
 * offset-file close through the view, resuming interrupted multi-record operations dispatches on
 * the interrupted type, and instance state is pushed to both the model and the listing menu
 * controller.
 */
package com.norberen.dtools.mvc.dfed.listing;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.RecordIdentifier;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.findreplace.FindReplaceMatch;
import com.norberen.dtools.components.findreplace.FindReplaceMatchMap;
import com.norberen.dtools.components.findreplace.FindReplaceType;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.findreplacedialog.models.FindReplaceModel;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;
import com.norberen.dtools.mvc.dfed.listing.models.ListingManagerModel;
import com.norberen.dtools.mvc.dfed.listing.models.common.AbstractDFEDListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;
import com.norberen.dtools.mvc.dfed.listing.models.common.MultiOpsInterruptedException;
import com.norberen.dtools.mvc.dfed.listing.view.ListingDummyView;
import com.norberen.dtools.mvc.dfed.listing.view.ListingView;
import com.norberen.dtools.mvc.dfed.listingmenu.ListingMenuController;

import java.util.List;

public class ListingController
    extends AbstractPropertyChangeSupportController<ListingManagerModel<? extends AbstractFileHandler>, ListingUserEvents, IListingView> {

    /**
     * Created by a field initializer, which runs after super() and before the constructor body, so
     * the menu's view already exists when initialiseView(fileHandler) passes it into the
     * ListingView.
     */
    private ListingMenuController _listingMenuController = new ListingMenuController();

    public ListingController(AbstractFileHandler fileHandler, EncodingName encodingName, int keyID) {
        // The model must exist before the events and the view are set up, since both are built
        // after super() has stored it.
        super(new ListingManagerModel<>(fileHandler, keyID, encodingName));

        initialiseUserEvents();

        initialiseView(fileHandler);
    }

    /**
     * Left empty because building the view needs the file handler; the constructor calls the
     * overload below instead.
     */
    @Override
    protected void initialiseView() {
    }

    protected void initialiseView(AbstractFileHandler fileHandler) {
        // In headless mode a ListingDummyView stands in, so methods that call _view still have a
        // non-null view to call.
        if (ApplicationStartup.useGUI) {
            _view = new ListingView(this, fileHandler, _listingMenuController.getView());
        } else {
            _view = new ListingDummyView();
        }

        // Runs for both the GUI and the dummy view.
        _view.showInitialView();
    }

    @Override
    protected void initialiseUserEvents() {
        // The events object keeps a back reference to this controller and routes list selection
        // changes back into setSelectedIndex.
        _userEvents = new ListingUserEvents(this);
    }

    public void createFilter(FilterTreeBranch filterTree, MFFile parentFile) {
        _model.createFilterModel(filterTree, parentFile);
    }

    public FilterTreeBranch getPreviousFilterTree() {
        return _model.getPreviousFilterTree();
    }

    public void closeFilterFiles() {
        // The && short-circuits, so without a filter model nothing is closed. When closeOffsetFile
        // returns false, the user is shown the offset file's name.
        if (hasFilterModel() && !_model.getFilterModel().closeOffsetFile()) {
            _view.showCouldNotDeleteOffsetFilePopup(_model.getFilterModel().getOffsetFileName());
        }
    }

    public FilterModelType getCurrentListingModelType() {
        return _model.getSelectedType();
    }

    public int[] getSelectedIndex() {
        return _model.getSelectedIndex();
    }

    public int getFirstSelectedIndex() {
        return _model.getFirstSelectedIndex();
    }

    public boolean isItemSelected() {
        return _model.isItemSelected();
    }

    public boolean isSingleInterval() {
        return _model.isSingleInterval();
    }

    public void setSelectedIndex(int[] indices) {
        _model.setSelectedIndex(indices);
    }

    /**
     * Wraps one index as a one-element array, so selecting row 5 becomes {5} and goes through the
     * same model path as a multi-selection.
     */
    public void setSelectedIndex(int indice) {
        _model.setSelectedIndex(new int[] { indice });
    }

    public boolean selectAllRecord() {
        return _model.selectAllRecord();
    }

    public void setRecoverFileState(FileState fileState) {
        _model.setRecoverFileState(fileState);
    }

    public MultiOpsInterruptedException getInterruptedMultiOps() {
        return _model.getInterruptedMultiOps();
    }

    public void clearInterruptedMultiOps() {
        _model.clearInterruptedMultiOps();
    }

    /**
     * A null result means no operation is pending. Only DUPLICATE_INDEXED and PASTE_INDEXED have
     * resume paths; any other type does nothing. The interruption is not cleared here;
     * clearInterruptedMultiOps does that separately.
     */
    public void resumeMultiOpsIfInterrupted() {
        if (getInterruptedMultiOps() != null) {
            switch (getInterruptedMultiOps().getType()) {
            case DUPLICATE_INDEXED:
                _model.duplicateCurrentRecordResume();
                break;
            case PASTE_INDEXED:
                _model.pasteIndexedRecordResume();
                break;
            default:
                break;
            }
        }
    }

    public boolean hasFilterModel() {
        return _model.hasFilterModel();
    }

    public void waitThread() {
        _model.waitThread();
    }

    /**
     * All record-set navigation is delegated to the model, which decides which set is loaded.
     */
    public void loadFirstModelSet() {
        _model.loadFirstModelSet();
    }

    public void loadLastModelSet() {
        _model.loadLastModelSet();
    }

    public void loadNextModelSet() {
        _model.loadNextModelSet();
    }

    public void loadPreviousModelSet() {
        _model.loadPreviousModelSet();
    }

    public void loadSetForRecordNumber(Long recordNumber) {
        _model.loadSetForRecordNumber(recordNumber);
    }

    /**
     * Positions the listing by a raw key value, unlike loadSetForRecordNumber, which uses a record
     * number.
     */
    public void loadSetForRecordKey(byte[] recordKey) {
        _model.loadSetForRecordKey(recordKey);
    }

    public boolean hasRecordKey(RecordIdentifier recordKey) {
        return _model.hasRecordKey(recordKey);
    }

    public void reloadModelSet() {
        _model.reloadCurrentModelSet();
    }

    public EncodingName getEncodingName() {
        return _model.getEncodingName();
    }

    public void setEncodingName(EncodingName encodingName) {
        _model.setEncodingName(encodingName);
    }

    public int getKeyID() {
        return _model.getKeyID();
    }

    public void setKeyID(int keyID) {
        _model.setKeyID(keyID);
    }

    public int getNumberOfRecordsOnPage() {
        return _model.getNumberOfRecordsOnPage();
    }

    /**
     * Switches which listing model the manager treats as selected; getCurrentModel and
     * getCurrentListingModelType then report that choice.
     */
    public void setFilterModelType(FilterModelType modelType) {
        _model.setSelectedFilterModel(modelType);
    }

    public AbstractDFEDListingModel<? extends AbstractFileHandler> getCurrentModel() {
        return _model.getSelectedModel();
    }

    /**
     * With several rows selected, only the first selected record is returned.
     */
    public Record getSelectedRecord() {
        return _model.getFirstSelectedRecord();
    }

    public Record getRecordAtIndex(int index) {
        return _model.getRecordAtIndex(index);
    }

    public void setFileState(FileState fileState) {
        _model.setFileState(fileState);
    }

    public FileState getFileState() {
        return _model.getFileState();
    }

    public Long getCurrentRecordNumber() {
        return _model.getCurrentRecordNumber();
    }

    public boolean deleteCurrentRecord() {
        return _model.deleteCurrentRecord();
    }

    public boolean editCurrentRecord(Record record) {
        return _model.editCurrentRecord(record);
    }

    /**
     * The controller's "Current" names map onto the model's insertRecordAfter and
     * insertRecordBefore.
     */
    public boolean insertRecordAfterCurrent(Record record) {
        return _model.insertRecordAfter(record);
    }

    public boolean insertRecordBeforeCurrent(Record record) {
        return _model.insertRecordBefore(record);
    }

    public boolean duplicateCurrentRecord() {
        return _model.duplicateCurrentRecord();
    }

    public boolean insertIndexedRecord(Record record) {
        return _model.insertIndexedRecord(record);
    }

    /**
     * Two separate clipboard initialisers exist on the model; this one and initInternalClipboard
     * are not interchangeable calls.
     */
    public void initClipboard(List<Record> records) {
        _model.initClipboard(records);
    }

    public void initInternalClipboard(List<Record> records) {
        _model.initInternalClipboard(records);
    }

    public boolean hasClipboard() {
        return _model.hasClipboard();
    }

    public boolean cutSelectedRecord() {
        return _model.cutSelectedRecord();
    }

    public boolean copySelectedRecord() {
        return _model.copySelectedRecord();
    }

    public boolean copyHexSelectedRecord() {
        return _model.copyHexSelectedRecord();
    }

    public boolean pasteIndexedRecord() {
        return _model.pasteIndexedRecord();
    }

    public boolean pasteBeforeSelectedRecord() {
        return _model.pasteBeforeSelectedRecord();
    }

    public boolean pasteAfterSelectedRecord() {
        return _model.pasteAfterSelectedRecord();
    }

    public int getMaximumRecordSize() {
        return _model.getMaximumRecordSize();
    }

    /**
     * The model is updated first. The menu controller then receives the same state along with the
     * hex visibility read back from the model, so its entries match the listing's current hex
     * display.
     */
    public void setInstanceState(FileInstanceState instanceState) {
        _model.setInstanceState(instanceState);

        _listingMenuController.setInstanceState(instanceState, isHexVisible());
    }

    /**
     * These enablement getters expose the model's current cut, copy and paste availability.
     */
    public boolean getCutRecordEnabled() {
        return _model.getCutRecordEnabled();
    }

    public boolean getCopyRecordEnabled() {
        return _model.getCopyRecordEnabled();
    }

    public boolean getPasteRecordEnabled() {
        return _model.getPasteRecordEnabled();
    }

    /**
     * Loads the record set that contains the record selected in the filtered listing.
     */
    public void loadRecordSetForSelectedFilteredRecord() {
        _model.loadRecordSetForSelectedFilteredRecord();
    }

    public boolean isRulerVisible() {
        return _model.isRulerVisible();
    }

    public void stopCurrentListingModel() {
        // Acts only on the currently selected listing model; any other models' threads are left
        // running.
        _model.getSelectedModel().killPreviousThread();
    }

    public void setHighlightNext(boolean highlight) {
        // Only the GUI view supports highlighting, so with the dummy view the call is silently
        // ignored.
        if (_view instanceof ListingView) {
            ((ListingView) _view).setHighlightNext(highlight);
        }
    }

    public boolean isBusy() {
        return _model.isBusy();
    }

    /**
     * The search runs on the model; progress and results are then read back through getFindResult,
     * getResultSize and the EOF and waiting flags.
     */
    public void startFindReplace(FindReplaceModel findReplaceModel, FindReplaceType frType) {
        _model.startFindReplace(findReplaceModel, frType);
    }

    public void clearFindReplace() {
        _model.clearFindReplace();
    }

    public void cancelFindReplace() {
        _model.cancelFindReplace();
    }

    public void cancelFilter() {
        _model.cancelFilter();
    }

    public FindReplaceMatchMap getFindResult() {
        return _model.getFindResult();
    }

    public RecordIdentifier getSelectedFindReplaceKey() {
        return _model.getSelectedFindReplaceKey();
    }

    public FindReplaceMatch getSelectedFindReplace() {
        return _model.getSelectedFindReplace();
    }

    public int getResultSize() {
        return _model.getResultSize();
    }

    public boolean getFindReplaceEOF() {
        return _model.getFindReplaceEOF();
    }

    public boolean getFindReplaceWaiting() {
        return _model.getFindReplaceWaiting();
    }

    public boolean supportReadDirect() {
        return _model.supportReadDirect();
    }

    /**
     * Hex visibility is stored in the model, and setInstanceState reads it back from there.
     */
    public void setHexVisible(boolean hexVisible) {
        _model.setHexVisible(hexVisible);
    }

    public boolean isHexVisible() {
        return _model.isHexVisible();
    }

}
