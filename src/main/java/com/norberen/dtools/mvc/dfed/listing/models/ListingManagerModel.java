package com.norberen.dtools.mvc.dfed.listing.models;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.RecordIdentifier;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.findreplace.FindReplaceMatch;
import com.norberen.dtools.components.findreplace.FindReplaceMatchMap;
import com.norberen.dtools.components.findreplace.FindReplaceType;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.findreplacedialog.models.FindReplaceModel;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;
import com.norberen.dtools.mvc.dfed.listing.ListingController;
import com.norberen.dtools.mvc.dfed.listing.models.common.AbstractDFEDListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;
import com.norberen.dtools.mvc.dfed.listing.models.common.MultiOpsInterruptedException;
import com.norberen.dtools.mvc.dfed.listing.models.filter.FilterListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.findreplace.DFEDFindReplaceModel;
import com.norberen.dtools.mvc.dfed.listing.models.record.common.AbstractRecordListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.record.common.RecordListingModelFactory;
import com.norberen.dtools.mvc.dfed.listing.models.record.extfh.indexed.IndexedRecordListingModel;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides the listing models for the listing controller. This model holds
 * both a record and a filter listing model for unfiltered and filtered data.
 *
 * @param <ExtfhT>
 *          The file handler type
 */
public class ListingManagerModel<ExtfhT extends AbstractFileHandler> extends
    AbstractPropertyChangeSupportModel {
  private List<PropertyChangeListener> _listeners = new ArrayList<>();

  // Listing models
  /**
   * Record model holding the latest records and values.
   */
  private AbstractRecordListingModel<ExtfhT> _recordListingModel;

  /**
   * Filter model tree data, exists if filter is used.
   */
  public FilterListingModel<ExtfhT> _filterListingModel;

  // Tree of the last cleared filter, kept for the filter dialog.
  private FilterTreeBranch _previousFilterTree;

  /**
   * Hold find/replace content model
   */
  private DFEDFindReplaceModel<?> _findReplaceModel;

  private FilterModelType _selectedFilterType; // Currently activated listing model

  // Control if one of the subclasses is used for execution or not
  private Object _modelSyncLock = new Object();

  // Filehandler and size
  private final ExtfhT _fh;
  private final int _recordLimit;

  // Configuration data
  private EncodingName _encodingName;

  private FileState _fileState = FileState.OPEN_VIEWING;

  // Copy clipboard and previous setting
  private boolean _useClipboard = false;
  private boolean _hasClipboard = false;
  private List<Record> _copyRecList = new ArrayList<>();

  // Interrupted operation state
  private MultiOpsInterruptedException _multiOpsInterrupted;

  /**
   * Constructor
   *
   * @param fh
   *          Used to make calls to the file.
   */
  public ListingManagerModel(final ExtfhT fh, final int recordLimit, final EncodingName encodingName) {
    _fh = fh;
    _recordLimit = recordLimit;
    _encodingName = encodingName;

    // Field initializers have already run by this point, so _listeners exists and is still empty.
    createRecordModel();
  }

  /**
   * This allows a listener to the property change model.
   *
   * @param listener
   *          the listener
   */
  @Override
  public void addPropertyChangeListener(final PropertyChangeListener listener) {
    super.addPropertyChangeListener(listener);
    // Add to the populate list model
    _recordListingModel.addPropertyChangeListener(listener);
    // Listeners are stored so that models created later get them too. A filter or find/replace
    // model that already exists is not given this listener.
    _listeners.add(listener); // Store for later model creation
  }

  /**
   * Add previous record listing model listeners to any new model.
   *
   * @param listingModel
   *          Model to add listeners too.
   */
  private void addListenersToListingModel(final AbstractDFEDListingModel<ExtfhT> listingModel) {
    for (PropertyChangeListener listener: _listeners) {
      listingModel.addPropertyChangeListener(listener);
    }
  }

  /**
   * Create the unfiltered listing model to hold record data.
   */
  public void createRecordModel() {
    // The factory's result is cast through the raw type so that it carries this class's handler
    // type parameter.
    _recordListingModel = (AbstractRecordListingModel<ExtfhT>) (AbstractRecordListingModel) RecordListingModelFactory.createRecordListingModel(_fh, _recordLimit);
    addListenersToListingModel(_recordListingModel);

    // Start in the unfiltered view
    _selectedFilterType = FilterModelType.RECORD;
  }

  /**
   * Create filter listing model, clearing any previous and loading the records.
   *
   * @param filterTree
   *          The filter tree for checking record attributes
   */
  public void createFilterModel(
                                final FilterTreeBranch filterTree,
                                final MFFile file) {
    // Always clear the old filter, in case the results timeout but still load
    cancelFilter();

    // Clear the find/replace since all results
    // and the user filter will be added to the new filter data view
    cancelFindReplace();

    _filterListingModel = new FilterListingModel<>(_fh, _recordLimit, filterTree, _encodingName,file);
    addListenersToListingModel(_filterListingModel);
  }

  /**
   * Cancel any outstanding filter popup list.
   */
  public void cancelFilter() {
    // Always clear the old filter, in case the results timeout but still load
    FilterListingModel<ExtfhT> oldFilteredModel = _filterListingModel;

    // The old filter model's thread, cache and offset file are released and the field is cleared.
    // hasFilterModel therefore returns false afterwards.
    if (oldFilteredModel != null) {
      if (_selectedFilterType == FilterModelType.FILTER) {
        setSelectedFilterModel(FilterModelType.RECORD);
      }
      _previousFilterTree = oldFilteredModel.getFilterTree();
      _filterListingModel = null;
      // Should have been popping, kill it, clear it, free it
      oldFilteredModel.killPreviousThread();
      oldFilteredModel.clearCache();
      oldFilteredModel.closeOffsetFile();
    }
  }

  /**
   * This returns the currently active listing model, can be all records unfiltered, filtered, pending loading.
   *
   * @return AbstractDFEDListingModel<?> The current active listing model
   */
  public AbstractDFEDListingModel<ExtfhT> getSelectedModel() {
    final AbstractDFEDListingModel<ExtfhT> activeModel;
    // The lock pairs this read with setSelectedFilterModel, so the type and the model returned
    // agree. Any type other than FILTER returns the record model.
    synchronized (_modelSyncLock) {
      switch (_selectedFilterType) {
        case RECORD:
        default:
          activeModel = _recordListingModel;
          break;
        case FILTER:
          // This is null if no filter model has been created.
          activeModel = _filterListingModel;
          break;
      }
    }

    return activeModel;
  }

  /**
   * This will set the listing mode to one of the values determined by the
   * enumeration. This will allow the card panel to switch the displayed view.
   *
   * @param modelType
   *          Display one of the values specified in the enumeration as
   *          RECORD, FILTER
   */
  public void setSelectedFilterModel(final FilterModelType modelType) {
    synchronized (_modelSyncLock) {
      _selectedFilterType = modelType; // Set the selected listing model
      // The property change is fired while still holding the lock, after the type has been
      // updated.
      setProperty("LISTING_FILTER_CHANGE", _selectedFilterType);
    }
  }

  /**
   * Return the filter tree to used for building the filter tree. This should hold on to the previous tree so users can have the same query.
   *
   * @return FilterTreeBranch The root of the filter tree from the dialog panel
   */
  public FilterTreeBranch getPreviousFilterTree() {
    if (hasFilterModel()) {
      return _filterListingModel.getFilterTree();
    }

    return _previousFilterTree;
  }

  // ******************************** Model Value Wrapper Functions ********************************

  /**
   * Returns the record model used for unfiltered and recover to a page. This model also holds the data used while populating the filter list.
   * @return AbstractRecordListingModel The record listing model.
   */
  public AbstractRecordListingModel<ExtfhT> getRecordModel() {
    return _recordListingModel;
  }

  /**
   * Returns the model for storing filtered data.
   * @return FilterListingModel The filter model if it has been created.
   */
  public FilterListingModel<ExtfhT> getFilterModel() {
    return _filterListingModel;
  }

  /**
   * Returns if a filter model has been created.
   * @return bool True if the filter model has been created and not freed.
   */
  public boolean hasFilterModel() {
    return _filterListingModel != null;
  }

  /**
   * Return the currently selected model type. This will be the active type in use for displaying records.
   *
   * @return FilterModelType The enumeration type of the selected set of records.
   */
  public FilterModelType getSelectedType() {
    return _selectedFilterType;
  }

  /**
   * Will wait on the current model thread, to finish loading or pending operation is complete.
   */
  public void waitThread() {
    getSelectedModel().waitThread();
  }

  // ******************************* All methods below call the current model *******************************

  /**
   * Load the first set of records.
   */
  public void loadFirstModelSet() {
    getSelectedModel().loadFirstModelSet();
  }

  /**
   * Load the last set of records.
   */
  public void loadLastModelSet() {
    getSelectedModel().loadLastModelSet();
  }

  /**
   * Load the next set of records.
   */
  public void loadNextModelSet() {
    getSelectedModel().loadNextModelSet();
  }

  /**
   * Load previous set of records.
   */
  public void loadPreviousModelSet() {
    getSelectedModel().loadPreviousModelSet();
  }

  /**
   * Load a set of records based on a typed record number.
   *
   * @param recordNumber
   *          The current row selected by the user.
   */
  public void loadSetForRecordNumber(final Long recordNumber) {
    getSelectedModel().loadModelSetForRecord(recordNumber);
  }

  /**
   * Load a set of records based on a single row selected by an alternate key.
   *
   * @param primeKey
   *          The value of the alternate key as a long
   */
  public void loadSetForRecordKey(final long primeKey) {
    getSelectedModel().loadModelSetForRecordKey(primeKey);
  }

  /**
   * Determine if record key is found in the current list model.
   *
   * @param recordKey
   *          The record key to look for
   */
  public boolean hasRecordKey(final RecordIdentifier recordKey) {
    return getSelectedModel().hasRecordKey(recordKey);
  }

  /**
   * Load record set based on a single row selected by an alternate key referencing the primary key definition.
   *
   * @param primeKey
   *          The primary key of the file
   */
  public void loadSetForRecordKey(final byte[] primeKey) {
    AbstractDFEDListingModel<ExtfhT> currentModel = getSelectedModel();
    // Only the indexed record model can load by key bytes. A filter model reloads its current set,
    // and any other model does nothing.
    if (currentModel instanceof IndexedRecordListingModel) {
      ((IndexedRecordListingModel) currentModel).loadModelSetForRecordKey(primeKey);
    } else if (currentModel instanceof FilterListingModel) {
      // Should never happen but just reload
      currentModel.reloadModelSet();
    }
  }

  /**
   * Determine the segments of the concatenated primary key before passing to load the model
   *
   * @param keyConcatenated
   *          The concatenated primary key of the file
   */
  public void loadSetForRecordKeyConcatenated(final byte[] keyConcatenated) {
    try {
      loadSetForRecordKey(deconcatenatePrimeKey(keyConcatenated));
    } catch (Exception e) {
      // Any failure, whether the handler is not indexed or the key is too short, falls back to
      // loading by record number 0.
      loadSetForRecordNumber(0l);
    }
  }

  /**
   * Load a set of records on the primary key from the selected filtered record.
   */
  public void loadRecordSetForSelectedFilteredRecord() {
    // The selected record is read from the active model before the switch to RECORD. After the
    // switch, getSelectedModel returns the record model instead.
    Record currentRecord = getFirstSelectedRecord();

    // Always provide the record model the record and it will determine which
    // set to load
    _recordListingModel.loadModelSetForFilteredRecord(currentRecord);
    setSelectedFilterModel(FilterModelType.RECORD);
  }

  /**
   * Reload the current set of records.
   */
  public void reloadCurrentModelSet() {
    getSelectedModel().reloadModelSet();
  }

  /**
   * Reload the first set of records.
   */
  public void reloadFirstModelSet() {
    // This is the same call as loadFirstModelSet.
    getSelectedModel().loadFirstModelSet();
  }

  /**
   * Determine if the current model has an active selected item.
   *
   * @return If one or more items is selected in the current model.
   */
  public boolean isItemSelected() {
    return getSelectedModel().isItemSelected();
  }

  /**
   * Return the indices of the selected items in the current model.
   *
   * @return The indices of selected records in the current model
   */
  public int[] getSelectedIndex() {
    return getSelectedModel().getSelectedIndex();
  }

  /**
   * Return the first selected index.
   *
   * @return First selected record index
   */
  public int getFirstSelectedIndex() {
    // Returns -1 when nothing is selected.
    return isItemSelected() ? getSelectedModel().getSelectedIndex()[0] : -1;
  }

  /**
   * Return the last selected index.
   *
   * @return Last selected record index
   */
  public int getLastSelectedIndex() {
    // The array is read before the selection check. When nothing is selected, -1 is returned.
    int[] arr = getSelectedModel().getSelectedIndex();
    return isItemSelected() ? arr[arr.length - 1] : -1;
  }

  /**
   * Determine if all selected records are in a single interval.
   *
   * @return isSingleInterval Return if all selected records are in a single interval.
   */
  public boolean isSingleInterval() {
    int[] indices = getSelectedIndex();

    // The selection must be strictly consecutive. For example, {3, 4, 5} passes, {3, 5} fails, a
    // single index passes and an empty selection fails.
    for (int i = 0; i < indices.length - 1; i++) {
      if (indices[i] + 1 != indices[i + 1]) {
        return false;
      }
    }
    return indices.length > 0;
  }

  /**
   * Set the selected indices.
   *
   * @param selectedIndex
   *          The record indices to select
   */
  public void setSelectedIndex(final int[] selectedIndex) {
    getSelectedModel().setSelectedIndex(selectedIndex);
  }

  /**
   * Return the first selected record.
   *
   * @return Record
   */
  public Record getFirstSelectedRecord() {
    return getSelectedModel().getRecord(getFirstSelectedIndex());
  }

  /**
   * Return the last selected record.
   *
   * @return Record
   */
  public Record getLastSelectedRecord() {
    return getSelectedModel().getRecord(getLastSelectedIndex());
  }

  /**
   * Return the record at a specified index.
   *
   * @return Record
   */
  public Record getRecordAtIndex(final int index) {
    return getSelectedModel().getRecord(index);
  }

  /**
   * Shift each selected index by the amount given.
   *
   * @param shift
   *          The number of spaces to move the cursor and highlights
   */
  public void shiftRecoverSelectedIndex(final int shift) {
    int[] _recordIDs = getSelectedIndex();
    int[] temp = new int[_recordIDs.length];

    for (int i = 0; i < _recordIDs.length; i++) {
      temp[i] = _recordIDs[i] + shift;
    }
    setRecoverSelectedIndex(temp);
  }

  /**
   * Sets the table to recover to the same indices as previously selected.
   */
  public void setRecoverSelectedIndex() {
    setRecoverSelectedIndex(getSelectedIndex());
  }

  /**
   * Sets the table to the indices given.
   *
   * @param index
   *          One or more indices to select
   */
  public void setRecoverSelectedIndex(final int[] index) {
    getSelectedModel().setRecoverSelectedIndex(index);
  }

  /**
   * Highlight all records on the screen.
   *
   * @return boolean If all records were selected
   */
  public boolean selectAllRecord() {
    if (getNumberOfRecordsOnPage() > 0) {
      int[] index = new int[getNumberOfRecordsOnPage()];

      for (int i = 0; i < getNumberOfRecordsOnPage(); i++) {
        index[i] = i;
      }
      setSelectedIndex(index);
    }
    // Returns true even when the page is empty and nothing was selected.
    return true;
  }

  /**
   * Reset the state of records for open forced view.
   *
   * @param fileState
   *          The file state to recover to
   */
  public void setRecoverFileState(final FileState fileState) {
    getSelectedModel().setRecoverFileState(fileState);
  }

  /**
   * This method retrieves the encoding currently being used.
   *
   * @return string The current encoding of the records.
   */
  public EncodingName getEncodingName() {
    return _encodingName;
  }

  /**
   * This methods sets the current encoding being used.
   *
   * @param encodingName
   *          The new encoding to be used
   */
  public void setEncodingName(final EncodingName encodingName) {
    EncodingName oldEncoding = _encodingName;
    _encodingName = encodingName;

    setProperty("LISTING_ENCODING_TOGGLE", oldEncoding, _encodingName);
  }

  /**
   * Return the key component row.
   *
   * @return int Return the key row number.
   */
  public int getKeyID() {
    return _fh.getFcdWrapper().getKeyOfRef();
  }

  /**
   * Set the key id of the record listing on screen.
   *
   * @param keyID
   *          The key row number
   */
  public void setKeyID(final int keyID) {
    int oldKey = _fh.getFcdWrapper().getKeyOfRef();

    // The key of reference is changed on the handler's shared FCD wrapper. Positions under the old
    // key no longer apply, so the first set is reloaded and the find highlights are cleared.
    _fh.getFcdWrapper().setKeyOfRef(keyID);

    // Reload the first set
    reloadFirstModelSet();
    clearFindReplace();

    setProperty("LISTING_KEY_CHANGE", oldKey, keyID);
  }

  /**
   * Return the number of records on screen.
   *
   * @return int The number of records on this screen
   */
  public int getNumberOfRecordsOnPage() {
    return getSelectedModel().getNumItemsOnPage();
  }

  /**
   * Returns the open file state
   *
   * @return fileState The current file state.
   */
  public FileState getFileState() {
    return _fileState;
  }

  /**
   * Set the file status the current table should reflect with button state after view change.
   *
   * @param fileState
   *          The new file state
   */
  public void setFileState(final FileState fileState) {
    FileState oldFileState = _fileState;
    _fileState = fileState;

    setProperty("LISTING_FILESTATE_CHANGED", oldFileState, _fileState);
  }

  /**
   * Set the file status the current table should reflect with button state after view change.
   *
   * @param newState
   *          File level properties to determine button state
   */
  public void setInstanceState(final FileInstanceState newState) {
    // Always set the new state
    _cutRecordEnabled = newState.getCutRecordButtonEnabled();
    _copyRecordEnabled = newState.getCopyRecordButtonEnabled();
    _pasteRecordEnabled = newState.getPasteAfterRecordButtonEnabled();
  }

  /**
   * Returns the multi-ops operation that was interrupted
   *
   */
  public MultiOpsInterruptedException getInterruptedMultiOps() {
    return _multiOpsInterrupted;
  }

  /**
   * Clears the multi-ops operation interrupted status
   *
   */
  public void clearInterruptedMultiOps() {
    _multiOpsInterrupted = null;
  }

  // Guards for views exception index, concatenated, alternative
  private boolean _cutRecordEnabled = false;
  private boolean _copyRecordEnabled = false;
  private boolean _pasteRecordEnabled = false;

  /**
   * Various getter methods for toolbar button settings.
   *
   */
  public boolean getCutRecordEnabled() {
    return _cutRecordEnabled;
  }

  public boolean getCopyRecordEnabled() {
    return _copyRecordEnabled;
  }

  public boolean getPasteRecordEnabled() {
    return _pasteRecordEnabled;
  }

  /**
   * @return the current record number
   */
  public Long getCurrentRecordNumber() {
    return getSelectedModel().getRecordNumberAtIndex(getFirstSelectedIndex());
  }

  public Long getLastCurrentRecordNumber() {
    return getSelectedModel().getRecordNumberAtIndex(getLastSelectedIndex());
  }

  /**
   * Delete all selected records, recovering the selected rows.
   *
   * @return status Status of all record deletions
   */
  public boolean deleteCurrentRecord() {
    FileStatus status;
    int[] selectedRowIndices = getSelectedIndex();
    ArrayList<Integer> selectIndices = new ArrayList<Integer>();
    // Starts at -2 so that previousRecord + 1 can never equal a real adjusted index on the first
    // pass, and the first adjusted index is always recorded.
    int previousRecord = -2;

    // Delete from the last selected to the first, adjusting the indices to recover
    for (int index = selectedRowIndices.length - 1; index >= 0; index--) {
      Record currentRecord = getRecordAtIndex(selectedRowIndices[index]);

      // Adjust the filter offsets for the deleted record
      if (hasFilterModel()) {
        // The filter offsets are moved before the delete so that they match the file once the
        // record is gone. The failure branch below reverses this with the insert adjustment.
        _filterListingModel.adjustOffsetsForRecordDelete(currentRecord);
      }

      status = _fh.delete(currentRecord);

      if (!status.isOK()) {
        // Restore the record offset on error
        if (hasFilterModel()) {
          // Only the offset change for this record is reverted. Records already deleted earlier in
          // the loop stay deleted, and the flush and reload below are not reached.
          _filterListingModel.adjustOffsetsForRecordInsert(currentRecord);
        }

        getSelectedModel().fireFileStatusException(status);
        return false;
      }

      // Adjust the next selected index if sequential (subtract current index)
      if (previousRecord + 1 != selectedRowIndices[index] - index) {
        selectIndices.add(selectedRowIndices[index] - index);
      }

      // Adjust the previous delete index
      previousRecord = selectedRowIndices[index] - index;
    }

    // Flush file
    _fh.flush();

    // Recover the view with previously selected index or next if sequential
    ((ListingController) _controller).setHighlightNext(true);

    // The recovered indices are in descending order, because they were collected while walking the
    // selection backwards.
    int[] newIndexArray = new int[selectIndices.size()];

    for (int index = 0; index < selectIndices.size(); index++) {
      newIndexArray[index] = selectIndices.get(index);
    }

    setRecoverSelectedIndex(newIndexArray);
    reloadCurrentModelSet();

    return true;
  }

  /**
   * Rewrite the first selected record with the new record.
   *
   * @param newRecord
   *          The record replacing the first selected record
   * @return status If the rewrite was successful
   */
  public boolean editCurrentRecord(final Record newRecord) {
    // Get the current record before rewrite
    Record currentRecord = getFirstSelectedRecord();

    // Adjust the record offsets
    if (hasFilterModel()) {
      // The filter offsets are adjusted for the size change before the rewrite. On failure, the
      // same call with the records swapped restores them.
      _filterListingModel.adjustOffsetsForRecordEdit(currentRecord, newRecord);
    }

    FileStatus status = _fh.rewrite(currentRecord, newRecord);

    if (status.isOK()) {
      if (_fh.getFileOrganization() == FileOrganization.INDEXED) {
        // For indexed files the page is reloaded around the key, which is read from the new
        // record's data bytes.
        loadSetForRecordKey(newRecord.getDataByteArray());
      } else {
        // Reload the current set
        reloadCurrentModelSet();
      }

      return true;
    }

    // Restore the record offset on error
    if (hasFilterModel()) {
      _filterListingModel.adjustOffsetsForRecordEdit(newRecord, currentRecord);
    }

    getSelectedModel().fireFileStatusException(status);
    return false;
  }

  public boolean insertRecordBefore(final Record newRecord) {
    return insertRecordBefore(getFirstSelectedRecord(), newRecord, true);
  }

  /**
   * Insert a new record before the given record.
   *
   * @param reference
   *          The previous selected record to insert before
   * @param newRecord
   *          The new instance of the record to insert before highlighted row
   * @param recover
   *          The option to recover the view to the new record
   * @return boolean If the insert was successful
   */
  public boolean insertRecordBefore(final Record reference, final Record newRecord, final boolean recover) {
    // The new record takes the reference's offset, so the file handler writes it where the
    // reference starts. The reference object's own offset is not changed here.
    newRecord.setOffset(reference.getOffset());

    FileStatus status = _fh.insert(newRecord);

    if (status.isOK()) {
      // Adjust insert index, even in INDEXED to not force reloading model
      if (hasFilterModel()) {
        _filterListingModel.adjustOffsetsForRecordInsert(newRecord);
      }

      // Load the position to the new record
      if (recover) {
        // The first selected row index is kept, so after the reload that row shows the newly
        // inserted record.
        setRecoverSelectedIndex(new int[] { getFirstSelectedIndex() });
        reloadCurrentModelSet();
      }

      return true;
    }

    getSelectedModel().fireFileStatusException(status);
    return false;
  }

  /**
   * Insert a new record after the selected row, or first row if empty.
   *
   * @param newRecord
   *          The new instance of the record to insert after the last highlighted row
   * @return boolean
   */
  public boolean insertRecordAfter(final Record newRecord) {
    return insertRecordAfter(getLastSelectedRecord(), newRecord, true) != null;
  }

  /**
   * Insert a new record after the given record, or at the end of the file if none.
   *
   * @param reference
   *          The previous selected record to insert after
   * @param newRecord
   *          The new instance of the record to insert after the reference
   * @param recover
   *          The option to recover the view to the new record
   * @return Record The inserted record, or null on failure
   */
  public Record insertRecordAfter(final Record reference, final Record newRecord, final boolean recover) {
    // With no reference, the new record is appended at the current file size.
    // Otherwise it starts right after the reference's bytes on disk. For example, a reference at
    // offset 100 that takes 84 bytes on disk puts the new record at 184.
    try {
      // Move the record start offset to the next record start
      long newRecordOffset = (reference == null)
                                 ? _fh.getFileSize()
                                 : reference.getOffset() + _fh.calculateTrueRecordSizeOnDisk(reference);
      newRecord.setOffset(newRecordOffset);

      // Write the new record to the file
      FileStatus status = _fh.insert(newRecord);

      if (status.isOK()) {
        // Adjust insert index, even in INDEXED to not force reloading model
        if (hasFilterModel()) {
          _filterListingModel.adjustOffsetsForRecordInsert(newRecord);
        }

        // Set the selected record for the updated view
        if (recover) {
          // When the document is empty select row zero, otherwise last + 1
          setRecoverSelectedIndex(new int[] { getLastSelectedIndex() + 1 });

          // When there are no previous items on page, have to load the first record, otherwise load next
          if (getSelectedModel().getNumItemsOnPage() == 0) {
            // An empty page has no last record number to continue from, so the first record is
            // loaded.
            loadSetForRecordNumber(1l);
          } else {
            // The page is loaded starting one past the last selected record number, where the new
            // record sits.
            loadSetForRecordNumber(getLastCurrentRecordNumber() + 1);
          }
        }

        // The inserted record is returned so that callers can chain further inserts after it.
        return newRecord;
      }

      getSelectedModel().fireFileStatusException(status);
      return null;
    } catch (FileStatusException e) {
      // The file size and on-disk size calls can throw FileStatusException. It is reported the
      // same way as a failed insert status.
      getSelectedModel().fireFileStatusException(e.getFileStatus());
      return null;
    }
  }

  /**
   * Duplicate current record, adjusting the file offsets immediately without reloading.
   *
   * @return boolean
   */
  public boolean duplicateCurrentRecord() {
    // Non-indexed duplicates are written in one run after the last selected record, so the
    // selection must be one contiguous block. Indexed files place records by key, so any selection
    // is allowed.
    if (isItemSelected() && (_fh.getFileOrganization() == FileOrganization.INDEXED || isSingleInterval())) {
      // Clone the selected records
      ArrayList<Record> recordList = new ArrayList<>();
      int[] indices = getSelectedIndex();
      for (int i = 0; i < indices.length; i++) {
        // The records are copied before any write, because the inserts and reloads change what the
        // page holds at these indices.
        recordList.add(new Record(getRecordAtIndex(indices[i])));
      }

      boolean status = true;
      if (_fh.getFileOrganization() == FileOrganization.INDEXED) {
        status = pasteIndexedRecord(MultiOpsInterruptedException.MultiOpsType.DUPLICATE_INDEXED, recordList, 0);
      } else {
        Record lastRecord = getRecordAtIndex(getLastSelectedIndex());

        // Insert each duplicate after the previous one
        for (int i = 0; i < recordList.size(); i++) {
          // Only the final duplicate recovers and reloads the view.
          boolean recover = (i == recordList.size() - 1);
          lastRecord = insertRecordAfter(lastRecord, recordList.get(i), recover);
          if (lastRecord == null) {
            break;
          }
        }

        // Verify the last write did not fail
        status = (lastRecord != null);
        setRecoverSelectedIndex();
      }

      return status;
    }

    return false;
  }

  /**
   * Precondition: an interrupted duplicate operation is stored. The flag is cleared before
   * resuming, so a new failure records fresh state rather than the old one.
   */
  public boolean duplicateCurrentRecordResume() {
    // Clear the interruption flag
    MultiOpsInterruptedException oldException = _multiOpsInterrupted;
    _multiOpsInterrupted = null;

    // Resume from the state and record last written
    return pasteIndexedRecord(MultiOpsInterruptedException.MultiOpsType.DUPLICATE_INDEXED, oldException.getRecList(), oldException.getI() + 1);
  }

  /**
   * Return the maximum record length used for verifying copy/paste of records
   *
   * @return int
   */
  public int getMaximumRecordSize() {
    return _fh.getMaximumRecordSize();
  }

  /**
   * Insert an indexed record, adjusting the dataset.
   *
   * @param newRecord
   *          The new instance of the record to insert
   * @return boolean
   */
  public boolean insertIndexedRecord(final Record newRecord) {
    try {
      return insertIndexedRecord(newRecord, true);
    } catch (FileStatusException e) {
      getSelectedModel().fireFileStatusException(e.getFileStatus());
      return false;
    }
  }

  /**
   * Insert an indexed record, adjusting the dataset.
   *
   * @param newRecord
   *          The new instance of the record to insert
   * @param load
   *          Set should be loaded
   * @return boolean
   */
  public boolean insertIndexedRecord(final Record newRecord, final boolean load) throws FileStatusException {
    FileStatus status = _fh.insert(newRecord);

    if (!status.isOK()) {
      // A failed insert is thrown rather than returned as false, so that the multi-record loop can
      // record which index failed.
      throw new FileStatusException(status);
    }

    // Load the set from the new record to recover
    if (load) {
      loadSetForRecordKey(newRecord.getDataByteArray());
    }

    return true;
  }

  /**
   * Show or hide the ruler, called from the context menu.
   *
   * @param isVisible
   *          Value to show or hide the ruler
   */
  public void setRulerVisible(final boolean isVisible) {
    getSelectedModel().setRulerVisible(isVisible);
  }

  /**
   * Returns the visibility of the ruler.
   */
  public boolean isRulerVisible() {
    return getSelectedModel().isRulerVisible();
  }

  /**
   * Returns if the current listing is in the process of loading/busy data for any of the models.
   */
  public boolean isBusy() {
    // Both models are checked whichever one is selected, so a filter that is still loading counts
    // as busy.
    boolean isBusy = (_recordListingModel == null) ? false : _recordListingModel.isBusy();
    isBusy |= (_filterListingModel == null) ? false : _filterListingModel.isBusy();

    return isBusy;
  }

  /************ Copy/Paste/Cut methods ***************/
  /**
   * Init the clipboard
   *
   * @param clipboard
   *          Record list storing Clipboard history
   */
  public void initClipboard(final List<Record> clipboard) {
    // Only use on desktop application
    if (!ApplicationEnvironment.hasGuiCompatibility()) {
      // Without GUI support the method returns early. _useClipboard stays false and the given
      // history list is not installed as the internal clipboard.
      return;
    }
    // Allow use of clipboard
    _useClipboard = true;
    Clipboard clip = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();

    // If clipboard has content on startup
    _hasClipboard = true;

    // Test if the data was removed from clipboard before presenting paste option
    try {
      java.awt.datatransfer.Transferable content = clip.getContents(null);
      // At startup, paste is offered only if the system clipboard holds non-empty string data.
      if ((content == null) || !content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        _hasClipboard = false;
      } else {
        String data = (String) content.getTransferData(DataFlavor.stringFlavor);

        if ((data == null) || data.isEmpty()) {
          _hasClipboard = false;
        }
      }
    } catch (UnsupportedFlavorException | IOException e) {
      // It just means not pastable
      _hasClipboard = false;
    }

    // Notify when the clipboard changes, send models user was set, from the
    // internal clip store
    clip.addFlavorListener(new FlavorListener() {
      @Override
      public void flavorsChanged(final FlavorEvent event) {
        // Remove internal clipboard as now using system
        _copyRecList.clear();

        // Any flavor change, whatever the new content, marks the clipboard as available. It also
        // empties the internal list, so the next paste reads the system clipboard text.
        _hasClipboard = true;
        setProperty("LISTING_CLIPBOARD_CHANGED", _hasClipboard);
      }
    });
    // History of previous clipboard entries
    initInternalClipboard(clipboard);
  }

  /**
   * Init the internal clipboard
   *
   * @param clipboard
   *          Record list storing Clipboard history
   */
  public void initInternalClipboard(final List<Record> clipboard) {
    // The caller's list is kept by reference, so copy and clear operations here change that list
    // directly.
    _copyRecList = clipboard;
  }

  /**
   * Return if the system or internal clipboard has content.
   *
   * @return
   */
  public boolean hasClipboard() {
    // Always use the internal clipboard before system so non-desktop can copy/paste
    return _hasClipboard || (_copyRecList.size() > 0);
  }

  /**
   * Cut selected records and place on clipboard, back buffer if not supported.
   *
   * @return boolean If the cut operation was successful
   */
  public boolean cutSelectedRecord() {
    // The copy must run first, because the delete removes the records from the page. The result of
    // the copy is ignored.
    copySelectedRecord();
    return deleteCurrentRecord();
  }

  /**
   * Copy selected records and place on clipboard, back buffer if not supported.
   *
   * @return boolean If the copy operation was successful
   */
  public boolean copySelectedRecord() {
    int[] indices = getSelectedIndex();

    if (indices.length <= 0) {
      return false;
    }

    // Escape characters in record for string copy
    String paddingCharReplacement = PreferenceManager.getCopyPasteNullByteCharacters();
    // The string holds a single NUL byte. NUL bytes in a record are replaced with the preference
    // string before the record text goes to the text clipboard.
    String stringToReplace = new String(new byte[] { '\0' });

    StringBuilder clipboard = new StringBuilder();

    // Build multiple string, clean the low values
    for (int i = 0; i < indices.length; i++) {
      clipboard.append(getRecordAtIndex(indices[i]).getString(_encodingName).replace(stringToReplace, paddingCharReplacement));

      // Preserve the end of line characters
      if ((i + 1) != indices.length) {
        // The separator goes between records but not after the last one. The paste split turns
        // each line back into one record.
        clipboard.append(System.lineSeparator());
      }
    }

    setClipboard(clipboard.toString());

    // Always keep internal in sync with system
    if ((_copyRecList != null) && (_copyRecList.size() > 0)) {
      // The internal list is emptied and refilled, so it holds exactly the records from the latest
      // plain copy.
      _copyRecList.clear();
    }

    // Copy to the internal clipboard
    for (int i = 0; i < indices.length; i++) {
      // Each record is copied with the current encoding, so later edits to the page do not change
      // the clipboard.
      _copyRecList.add(new Record(getRecordAtIndex(indices[i]), _encodingName));
    }

    // Notify listeners the clipboard changed
    setProperty("LISTING_CLIPBOARD_CHANGED", true);
    return true;
  }

  /**
   * Copy selected records as hex and place on clipboard.
   *
   * @return boolean If the copy operation was successful
   */
  public boolean copyHexSelectedRecord() {
    int[] indices = getSelectedIndex();

    if (indices.length <= 0) {
      return false;
    }

    StringBuilder clipboard = new StringBuilder();

    // Build multiple string of hex values
    for (int i = 0; i < indices.length; i++) {
      clipboard.append(ConversionUtil.stringToHex(getRecordAtIndex(indices[i]).getString(_encodingName), _encodingName));

      // Preserve the end of line characters
      if ((i + 1) != indices.length) {
        clipboard.append(System.lineSeparator());
      }
    }

    // The hex copy only sets the system clipboard. The internal record list is not updated here.
    setClipboard(clipboard.toString());
    return true;
  }

  /**
   * Copy string to the system clipboard.
   *
   * @param clip
   *          Data to place in windows clipboard
   */
  private void setClipboard(final String clip) {
    // If not on the real desktop then ignore
    if (!_useClipboard) {
      return;
    }

    Clipboard clipboard = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
    StringSelection s = new StringSelection(clip);

    // Place on clipboard, ignore if the clipboard is unavailable
    try {
      // AWT throws IllegalStateException when the system clipboard is unavailable. The copy to the
      // system clipboard is then skipped silently.
      clipboard.setContents(s, null);
    } catch (IllegalStateException e) {
    }
  }

  /**
   * Paste a record from the clipboard.
   *
   * @return True if the paste operation was successful
   */
  public boolean pasteIndexedRecord() {
    // Get the clipboard handle
    List<Record> recordList = (_copyRecList.isEmpty()) ? new ArrayList<Record>() : resizeRecList(_copyRecList);

    // The system clipboard text is read only when the internal list is empty.
    if (recordList.isEmpty() && !clipboardToRecList(recordList)) {
      return false;
    }

    return pasteIndexedRecord(MultiOpsInterruptedException.MultiOpsType.PASTE_INDEXED, recordList, 0);
  }

  /**
   * Precondition: an interrupted paste operation is stored. It resumes after the record that
   * failed, using the list captured at the time of failure.
   */
  public boolean pasteIndexedRecordResume() {
    // Clear the interruption flag
    MultiOpsInterruptedException oldException = _multiOpsInterrupted;
    _multiOpsInterrupted = null;

    // Resume from the state and record last written
    return pasteIndexedRecord(MultiOpsInterruptedException.MultiOpsType.PASTE_INDEXED, oldException.getRecList(), oldException.getI() + 1);
  }

  public boolean pasteIndexedRecord(final MultiOpsInterruptedException.MultiOpsType newState, final List<Record> recList, int firstIndex) {
    // Write all records, only the last one loads the set
    for (int i = firstIndex; i < recList.size(); i++) {
      try {
        // Only the last record in the list asks for the page to be loaded around its key. Earlier
        // inserts write without reloading the view.
        if (!insertIndexedRecord(recList.get(i), i == (recList.size() - 1))) {
          return false;
        }
      } catch (FileStatusException e) {
        // Inform MVC listing model of status and last attempted write
        _multiOpsInterrupted = new MultiOpsInterruptedException(newState, recList, i, e.getFileStatus());
        getSelectedModel().fireMultiOpsFileStatusException(_multiOpsInterrupted);
        return false;
      }
    }

    return true;
  }

  /**
   * Paste a record from the clipboard before selected records.
   *
   * @return True if the paste operation was successful
   */
  public boolean pasteBeforeSelectedRecord() {
    // Quit if no record selected
    if (!isItemSelected()) {
      return false;
    }

    // Get the clipboard handle
    List<Record> recordList = (_copyRecList.isEmpty()) ? new ArrayList<Record>() : resizeRecList(_copyRecList);

    if (recordList.isEmpty() && !clipboardToRecList(recordList)) {
      return false;
    }

    // Write in reverse, one before the other
    Record newRecord = getRecordAtIndex(getFirstSelectedIndex());

    // The reference stays the originally first selected record, and every insert takes that
    // record's offset. Inserting the list back to front therefore leaves the records in list
    // order. For example, A, B, C before R is written as C, then B, then A, giving A, B, C, R.
    for (int i = 0; i < recordList.size(); i++) {
      // The final iteration writes the first list record, and only that insert recovers and
      // reloads the view.
      boolean firstWrite = (i == recordList.size() - 1);
      // Effectivly insert before records onto same record repeatedly
      insertRecordBefore(newRecord, recordList.get(recordList.size() - i - 1), firstWrite);
    }

    // Select the pasted records
    shiftRecoverSelectedIndex(recordList.size());
    // Each recover index is shifted down by the number of pasted records. For example, pasting 2
    // records before {5} gives {7}.
    return true;
  }

  /**
   * Paste a record from the clipboard after selected records.
   *
   * @return True if the paste operation was started
   */
  public boolean pasteAfterSelectedRecord() {
    // Get the clipboard handle
    List<Record> recordList = (_copyRecList.isEmpty()) ? new ArrayList<Record>() : resizeRecList(_copyRecList);

    if (recordList.isEmpty() && !clipboardToRecList(recordList)) {
      return false;
    }

    // With nothing selected the reference is null. insertRecordAfter then appends at the end of
    // the file.
    Record insertRecord = (isItemSelected()) ? getRecordAtIndex(getLastSelectedIndex()) : null;

    for (int i = 0; i < recordList.size(); i++) {
      boolean recover = (i == recordList.size() - 1);
      // Each insert returns the record it wrote, so the next record is placed directly after it.
      // Only the last insert recovers the view.
      insertRecord = insertRecordAfter(insertRecord, recordList.get(i), recover);
      if (insertRecord == null) {
        return false;
      }
    }

    setRecoverSelectedIndex();
    return true;
  }

  /**
   * Transfer a window manager clipboard data to internal clipboard, preparing list for paste.
   *
   * @param recordList
   *          Empty list buffer
   * @return True if successful at creating and populating the list with data from window manager
   */
  private boolean clipboardToRecList(final List<Record> recordList) {
    // If not on the real desktop then ignore
    if (!_useClipboard) {
      return false;
    }

    Clipboard clip = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();

    try {
      Transferable data = clip.getContents(null);

      // Only string data can be pasted
      if ((data == null) || !data.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        return false;
      }

      String dataStr = (String) data.getTransferData(DataFlavor.stringFlavor);

      // Nothing to paste when empty
      if ((dataStr == null) || dataStr.isEmpty()) {
        return false;
      }

      // Break up the rows to be added individually
      final String[] lines = dataStr.split("\\r?\\n");

      // Pad each line to the record size with the padding character
      for (int i = 0; i < lines.length; i++) {
        recordList.add(new Record(lines[i],
                                  _fh.getMinimumRecordSize(),
                                  _fh.getMaximumRecordSize(),
                                  getPaddingChar(),
                                  _encodingName));
      }

      return !recordList.isEmpty();
    } catch (UnsupportedFlavorException | IOException e) {
      return false;
    }
  }

  /**
   * Resize an existing list of records to match the minimum length of the destination.
   *
   * @param recordList
   *          Populated list to resize and pad
   * @return ArrayList<Record> A new list of resized records all the same size
   */
  private List<Record> resizeRecList(final List<Record> recordList) {
    // When empty return unmodified list as nothing to resize
    if (recordList.isEmpty()) {
      return recordList;
    }

    ArrayList<Record> resizeRecList = new ArrayList<>();

    // Break up the rows to be added individually
    for (int i = 0; i < recordList.size(); i++) {
      // A new list is always built, so the internal clipboard records themselves are not modified.
      resizeRecList.add(new Record(recordList.get(i).getString(),
                                   _fh.getMinimumRecordSize(),
                                   _fh.getMaximumRecordSize(),
                                   getPaddingChar(),
                                   _encodingName));
    }

    return resizeRecList;
  }

  /**
   * Return the current padding string either ANSI or EBCDIC
   *
   * @return The padding string for the current encoding.
   */
  private String getPaddingChar() {
    String paddingHex = null;

    // EBCDIC uses its own padding preference. Every other encoding uses the ANSI padding.
    synchronized (_encodingName) {
      switch (_encodingName) {
        case EBCDIC:
          paddingHex = PreferenceManager.getEBCDICPaddingHex();
          return ConversionUtil.hexToString(paddingHex, EncodingName.EBCDIC);

        case ANSI:
        default:
          paddingHex = PreferenceManager.getANSIPaddingHex();
          return ConversionUtil.hexToString(paddingHex, EncodingName.ANSI);
      }
    }

  }

  /**********************************************************************************
   * Methods for Find and Replace model
  ***********************************************************************************/

  /**
   * Start a new find/replace operation
   *
   * @param config
   *          Configuration for the find and replace option.
   * @param type
   *          The type of find/replace operation
   */
  public void startFindReplace(final FindReplaceModel config, final FindReplaceType type) {
    // Always clear the old filter, in case the results timeout but still load
    cancelFilter();

    // Cancel any running find/replace
    cancelFindReplace();

    // Create the model for first time.
    if (_findReplaceModel == null) {
      // The find/replace model is created once and reused. It gets the listeners registered at the
      // time of creation.
      _findReplaceModel = new DFEDFindReplaceModel<ExtfhT>(this, _fh);

      // Add all listings to full model including listing and panel
      for (PropertyChangeListener listener: _listeners) {
        _findReplaceModel.addPropertyChangeListener(listener);
      }
    }

    _findReplaceModel.startFindReplace(config, type);
  }

  /**
   * Cancel a running find replace operation.
   */
  public void cancelFindReplace() {
    if (_findReplaceModel != null) {
      _findReplaceModel.cancelFindReplace();
    }
  }

  /**
   * Clear all highlights for the latest search
   */
  public void clearFindReplace() {
    if (_findReplaceModel != null) {
      // A null config with the CLEAR type removes the current highlights.
      _findReplaceModel.startFindReplace(null, FindReplaceType.CLEAR);
    }
  }

  /**
   * Get the result map, containing results to highlight
   */
  public FindReplaceMatchMap getFindResult() {
    return (_findReplaceModel == null) ? null : _findReplaceModel.getFindResult();
  }

  /**
   * Get the primary key of the currently selected record on page
   */
  public RecordIdentifier getSelectedFindReplaceKey() {
    // Precondition: startFindReplace has run at least once, because no null check is made here.
    return _findReplaceModel.getSelectedFindResultKey();
  }

  /**
   * Get the result match info of the currently selected record on page
   */
  public FindReplaceMatch getSelectedFindReplace() {
    return _findReplaceModel.getSelectedFindResult();
  }

  /**
   * Get the result size of all records found
   */
  public int getResultSize() {
    // Returns -1 when no find/replace has been started.
    return (_findReplaceModel == null) ? -1 : _findReplaceModel.getResultSize();
  }

  /**
   * Get if the find/replace reached the end of the file
   */
  public boolean getFindReplaceEOF() {
    return (_findReplaceModel == null) ? false : _findReplaceModel.getEofReached();
  }

  public boolean getFindReplaceWaiting() {
    return (_findReplaceModel == null) ? false : _findReplaceModel.getWaitingThread();
  }

  /**
   * Returns true if direct read is supported by the file handler
   */
  public boolean supportReadDirect() {
    return _fh.supportReadDirect();
  }

  /**
   * Determine the segments of the concatenated primary key before passing to load the model
   *
   * @param primeKey
   *          The primary key of the file
   * @throws Exception
   */
  public byte[] deconcatenatePrimeKey(final byte[] primeKey) throws Exception {
    if (_fh instanceof IndexedFileHandler) {
      // The buffer is the size of the longest record. Each key component's bytes go back to that
      // component's offset in the record layout, taken in order from the concatenated key. For
      // example, components (offset 0, length 4) and (offset 10, length 2) send key bytes 0-3 to
      // positions 0-3 and key bytes 4-5 to positions 10-11. Every other byte stays zero.
      byte[] deconcatenatedKey = new byte[_fh.getMaximumRecordSize()];
      int pos = 0;
      
      // Build key by looping all segments of the primary key
      for (KeyComponent kc: ((IndexedFileHandler)_fh).getKeyDefinition().getPrimeKey().getComponents()) {
        for (int i = 0; i < kc.getLength(); i++) {
          // A key shorter than the total component length throws ArrayIndexOutOfBoundsException
          // here.
          deconcatenatedKey[kc.getOffset() + i] = primeKey[pos++];
        }
      }

      return deconcatenatedKey;
    } else {
      throw new Exception("No primary key found.");
    }
  }

  public void setHexVisible(boolean isVisible) {
    getSelectedModel().setHexVisible(isVisible);
  }

  public boolean isHexVisible() {
    return getSelectedModel().isHexVisible();
  }
}
