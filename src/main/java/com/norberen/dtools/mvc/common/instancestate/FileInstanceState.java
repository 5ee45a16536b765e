/*
 * Keeps the toolbar and control state of a DFED file view: enabled flags for buttons and boxes,
 * two visible flags, and the chosen encoding, filter type and key. The constructor tags the
 * instance as DFED through the base class and switches on close, file information, encoding, hex,
 * ruler and print. Every other flag keeps its false default until a caller sets it. The setters
 * declared here only store their argument, and no flag is derived from another, so the caller must
 * keep related flags consistent.
 */
package com.norberen.dtools.mvc.common.instancestate;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;

public class FileInstanceState extends AbstractInstanceState {
	
	/**
	 * Both start false but the constructor turns them on, so a new instance reports them enabled.
	 */
	private boolean _hexButtonEnabled = false; 
	private boolean _rulerButtonEnabled = false; 

	/**
	 * Load and unload are stored separately; nothing here stops both from being true at once.
	 */
	private boolean _loadStructureFileButtonEnabled = false;
	private boolean _unloadStructureFileButtonEnabled = false;

	private boolean _replaceButtonEnabled = false;
	private boolean _gotoButtonEnabled = false;
	private boolean _keyBoxEnabled = false;
	/**
	 * The five paging flags are all false until set, so a new view shows no page navigation as
	 * available.
	 */
	private boolean _nextPageEnabled = false;
	private boolean _prevPageEnabled = false;
	private boolean _firstPageEnabled = false; 
	private boolean _lastPageEnabled = false; 
	private boolean _reloadPageEnabled = false;

	// Record Edit Commands
	private boolean _insertRecordButtonVisible = false;
	/**
	 * Visibility and enabled state are separate for insert, so a button can be shown but disabled;
	 * the before and after flags are likewise independent of both.
	 */
	private boolean _insertRecordButtonEnabled = false;
	private boolean _insertBeforeButtonEnabled = false;
	private boolean _insertAfterButtonEnabled = false;
	private boolean _duplicateRecordButtonEnabled = false;
	private boolean _editRecordButtonEnabled = false;
	private boolean _deleteRecordButtonEnabled = false;
	private boolean _cutRecordButtonEnabled = false;
	private boolean _copyRecordButtonEnabled = false;
	private boolean _copyHexRecordButtonEnabled = false;
	/**
	 * Paste has the same visible/enabled split as insert above, with its own before and after
	 * flags.
	 */
	private boolean _pasteRecordButtonVisible = false;
	private boolean _pasteRecordButtonEnabled = false;
	private boolean _pasteBeforeRecordButtonEnabled = false;
	private boolean _pasteAfterRecordButtonEnabled = false;
	private boolean _selectAllButtonEnabled = false;
	private boolean _saveRecordButtonEnabled = false;
	private boolean _cancelChangesButtonEnabled = false;

	// Filter Commands
	private boolean _filterButtonEnabled = false;
	private boolean _exportFilterButtonEnabled = false;
	private boolean _filterBoxEnabled = false; 
	/**
	 * Read through hasFilter() rather than a get-prefixed accessor, and not linked to
	 * _filterButtonEnabled or _filterBoxEnabled.
	 */
	private boolean _hasFilter = false;
	/**
	 * Backs setGoToFilteredRecordEnabled and getGoToFilteredRecordEnabled, so callers reach it
	 * only through those two methods.
	 */
	private boolean _goToFilteredRecordVisible = false;

	/**
	 * RECORD is the filter type reported until setSelectedFilterType is called.
	 */
	private FilterModelType _selectedFilterType = FilterModelType.RECORD;

	boolean _encodingBoxEnabled = false; 						// Enables/disables the dropdown to select the (view/edit) Encoding
	private EncodingName _selectedEncoding = EncodingName.ANSI;	// Holds the current selected Encoding
	/**
	 * Stays -1 until setSelectedKeyID is called; it is not checked against _keyDefinition.
	 */
	private int _selectedKeyID = -1;
	/**
	 * Null until setKeyDefinition is called, so readers of getKeyDefinition must handle null.
	 */
	private KeyDefinition _keyDefinition = null ;
	

	/**
	 * The super call must come first, and it fixes this instance's type as DFED for the base
	 * class.
	 */
	public FileInstanceState() {
		super(InstanceType.DFED);
		
		// Close and file information are inherited setters, so these flags live in the base class
		// rather than here.
		setCloseFileButtonEnabled(true);
		setFileInformationButtonEnabled(true);
		
		// Encoding, hex, ruler and print start enabled; all flags declared here stay false.
		setEncodingEnabled(true);
		setHexButtonEnabled(true);
		setRulerButtonEnabled(true);
		
		setPrintButtonEnabled(true);
		}

	public boolean getLoadStructureButtonEnabled () { 
		return _loadStructureFileButtonEnabled ;
		}

	public void setLoadStructureButtonEnabled (boolean value) { 
		_loadStructureFileButtonEnabled = value ;
		}

	public boolean getUnloadStructureButtonEnabled () { 
		return _unloadStructureFileButtonEnabled ;
		}
	
	public void setUnloadStructureButtonEnabled (boolean value) { 
		_unloadStructureFileButtonEnabled = value ;
		}
	
	public boolean getFilterButtonEnabled () { 
		return _filterButtonEnabled ;
		}
	
	public void setFilterButtonEnabled (boolean value) { 
		_filterButtonEnabled = value ;
		}
	
	public boolean getInsertRecordButtonVisible () { 
		return _insertRecordButtonVisible ;
		}
	
	public void setInsertRecordButtonVisible (boolean value) { 
		_insertRecordButtonVisible = value ;
		}

	public boolean getInsertRecordButtonEnabled () { 
		return _insertRecordButtonEnabled ;
		}
	
	public void setInsertRecordButtonEnabled (boolean value) { 
		_insertRecordButtonEnabled = value ;
		}


	public boolean getInsertBeforeButtonEnabled () { 
		return _insertBeforeButtonEnabled ;
		}

	public void setInsertBeforeButtonEnabled (boolean value) { 
		_insertBeforeButtonEnabled = value ;
		}

	public boolean getInsertAfterButtonEnabled () { 
		return _insertAfterButtonEnabled ;
		}

	public void setInsertAfterButtonEnabled (boolean value) { 
		_insertAfterButtonEnabled = value ;
		}

	public boolean getDuplicateRecordButtonEnabled () { 
		return _duplicateRecordButtonEnabled ;
		}

	public void setDuplicateRecordButtonEnabled (boolean value) { 
		_duplicateRecordButtonEnabled = value ;
		}

	public boolean getEditRecordButtonEnabled () { 
		return _editRecordButtonEnabled ;
		}

	public void setEditRecordButtonEnabled (boolean value) { 
		_editRecordButtonEnabled = value ;
		}

	public boolean getCutRecordButtonEnabled () { 
		return _cutRecordButtonEnabled ;
		}

	public void setCutRecordButtonEnabled (boolean value) { 
		_cutRecordButtonEnabled = value ;
		}

	/**
	 * Copy and copy-as-hex have separate getters and setters, so one can be enabled without the
	 * other.
	 */
	public boolean getCopyRecordButtonEnabled () { 
		return _copyRecordButtonEnabled ;
		}
	
	public boolean getCopyHexRecordButtonEnabled () { 
		return _copyHexRecordButtonEnabled ;
		}

	public void setCopyRecordButtonEnabled (boolean value) { 
		_copyRecordButtonEnabled = value ;
		}
	
	public void setCopyHexRecordButtonEnabled (boolean value) { 
		_copyHexRecordButtonEnabled = value ;
		}
	

	public boolean getPasteRecordButtonEnabled () { 
		return _pasteRecordButtonEnabled ;
		}

	public void setPasteRecordButtonEnabled (boolean value) { 
		_pasteRecordButtonEnabled = value ;
		}

	public boolean getPasteRecordButtonVisible () { 
		return _pasteRecordButtonVisible ;
		}
	
	public void setPasteRecordButtonVisible (boolean value) { 
			_pasteRecordButtonVisible = value ;
			}
	
	
	public boolean getPasteBeforeRecordButtonEnabled () { 
		return _pasteBeforeRecordButtonEnabled ;
		}

	public void setPasteBeforeRecordButtonEnabled (boolean value) { 
		_pasteBeforeRecordButtonEnabled = value ;
		}

	public boolean getPasteAfterRecordButtonEnabled () { 
		return _pasteAfterRecordButtonEnabled ;
		}

	public void setPasteAfterRecordButtonEnabled (boolean value) { 
		_pasteAfterRecordButtonEnabled = value ;
		}

	public boolean getSelectAllButtonEnabled () { 
		return _selectAllButtonEnabled ;
		}

	public void setSelectAllButtonEnabled (boolean value) { 
		_selectAllButtonEnabled = value ;
		}

	public boolean getSaveRecordButtonEnabled () { 
		return _saveRecordButtonEnabled ;
		}

	public void setSaveRecordButtonEnabled (boolean value) { 
		_saveRecordButtonEnabled = value ;
		}


	public boolean getDeleteRecordButtonEnabled () { 
		return _deleteRecordButtonEnabled ;
		}

	public void setDeleteRecordButtonEnabled (boolean value) { 
		_deleteRecordButtonEnabled = value ;
		}

	
	public boolean getCancelChangesButtonEnabled () { 
		return _cancelChangesButtonEnabled ;
		}

	public void setCancelChangesButtonEnabled (boolean value) { 
		_cancelChangesButtonEnabled = value ;
		}

	public boolean getHexButtonEnabled () { 
		return _hexButtonEnabled ;
		}

	public void setHexButtonEnabled (boolean value) { 
		_hexButtonEnabled = value ;
		}

	public boolean getRulerButtonEnabled () { 
		return _rulerButtonEnabled ;
		}

	public void setRulerButtonEnabled (boolean value) { 
		_rulerButtonEnabled = value ;
		}

	/**
	 * Backed by _replaceButtonEnabled even though the accessor name drops "Button".
	 */
	public boolean getReplaceEnabled () { 
		return _replaceButtonEnabled ;
		}

	public void setReplaceEnabled (boolean value) { 
		_replaceButtonEnabled = value ;
		}

	/**
	 * Backed by _gotoButtonEnabled; it stays false until set, unlike the spool state where it
	 * starts true.
	 */
	public boolean getGotoEnabled () { 
		return _gotoButtonEnabled ;
		}

	public void setGotoEnabled (boolean value) { 
		_gotoButtonEnabled = value ;
		}

	public boolean getNextPageEnabled() {
		return _nextPageEnabled;
	}

	public void setNextPageEnabled(boolean value) {
		_nextPageEnabled = value;
	}

	public boolean getPrevPageEnabled() {
		return _prevPageEnabled;
	}

	
	public void setPrevPageEnabled(boolean value) {
		_prevPageEnabled = value;
	}

	
	public boolean getFirstPageEnabled() {
		return _firstPageEnabled;
	}

	
	public void setFirstPageEnabled(boolean value) {
		_firstPageEnabled = value;
	}

	public boolean getLastPageEnabled() {
		return _lastPageEnabled;
	}

	
	public void setLastPageEnabled(boolean value) {
		_lastPageEnabled = value;
	}

	public boolean getReloadPageEnabled() {
		return _reloadPageEnabled;
	}

	
	public void setReloadPageEnabled(boolean value) {
		_reloadPageEnabled = value;
	}


	public void setEncodingEnabled(boolean value) {
		_encodingBoxEnabled = value;
	}

	public boolean getEncodingEnabled() {
		return _encodingBoxEnabled;
	}
	
	
	public void setFilterBoxEnabled(boolean value) {
		_filterBoxEnabled = value;
	}

	public boolean getFilterBoxEnabled() {
		return _filterBoxEnabled;
	}

	
	/**
	 * Stores the value as given with no null check, replacing the ANSI default.
	 */
	public void setSelectedEncoding(EncodingName encodingName) {
		_selectedEncoding = encodingName;
	}

	
	public EncodingName getSelectedEncoding() {
		return _selectedEncoding;
	}

	/**
	 * Stores the value as given with no null check, replacing the RECORD default.
	 */
	public void setSelectedFilterType(FilterModelType selectedFilterType) {
		_selectedFilterType = selectedFilterType;
	}
	
	public FilterModelType getSelectedFilterType() {
		return _selectedFilterType;
	}

	public void setHasFilter (boolean value) {
		_hasFilter = value;
	}

	/**
	 * Reports only the stored flag; it does not inspect any filter model.
	 */
	public boolean hasFilter (){ 
		return _hasFilter;
	}
	
	/**
	 * Writes _goToFilteredRecordVisible, which getGoToFilteredRecordEnabled returns.
	 */
	public void setGoToFilteredRecordEnabled (boolean value) {
		_goToFilteredRecordVisible = value;
	}

	public boolean getGoToFilteredRecordEnabled (){ 
		return _goToFilteredRecordVisible;
	}


	/**
	 * Does not reset _selectedKeyID, so a caller that changes the definition must also update the
	 * selected key.
	 */
	public void setKeyDefinition(KeyDefinition keyDefinition) {
		_keyDefinition = keyDefinition;
	}
	
	public KeyDefinition getKeyDefinition(){
		return _keyDefinition;
	}
	
	public int getSelectedKeyID(){
		return _selectedKeyID;
	}
	public void setSelectedKeyID(int id){
		_selectedKeyID = id;
	}
	
	public boolean getKeyBoxEnabled () { 
		return _keyBoxEnabled ;
	}

	public void setKeyBoxEnabled (boolean value) { 
		_keyBoxEnabled = value ;
	}

	/**
	 * Backed by _exportFilterButtonEnabled, and set apart from the filter button flag.
	 */
	public boolean getExportFilteredResultsButtonEnabled () { 
		return _exportFilterButtonEnabled ;
	}

	public void setExportFilteredResultsButtonEnabled (boolean value) { 
		_exportFilterButtonEnabled = value ;
	}
}
