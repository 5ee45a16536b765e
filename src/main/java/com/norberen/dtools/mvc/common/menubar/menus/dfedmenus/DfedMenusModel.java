/*
 * Stores one boolean per menu action of the file editor and copies them from a FileInstanceState
 * in a single setInstanceState pass. Each flag has a setter that records the old value, stores the
 * new one and calls the inherited setProperty with a fixed key string plus both values. The keys
 * are grouped by menu prefix: edit, view, structure and search. Two flags are derived or
 * restricted rather than plain copies. The ANSI and EBCDIC flags are set as a complementary pair
 * from the selected encoding, and copy-hex is reported enabled only while hex is also enabled.
 */
package com.norberen.dtools.mvc.common.menubar.menus.dfedmenus;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;

public class DfedMenusModel extends AbstractPropertyChangeSupportModel {

	/**
	 * No field has an initialiser, so every flag starts false. Every getter answers false until
	 * setInstanceState or a public setter has run.
	 */
	private boolean _insertButtonVisible;
	private boolean _insertButtonEnabled;
	private boolean _insertBeforeButtonEnabled;
	private boolean _insertAfterButtonEnabled;
	private boolean _duplicateRecordButtonEnabled;
	private boolean _editButtonEnabled;
	private boolean _cutButtonEnabled;
	private boolean _copyButtonEnabled;
	private boolean _copyHexButtonEnabled;
	private boolean _pasteButtonVisible;
	private boolean _pasteButtonEnabled;
	private boolean _pasteBeforeButtonEnabled;
	private boolean _pasteAfterButtonEnabled;
	private boolean _selectAllButtonEnabled;
	private boolean _deleteRecordButtonEnabled;
	private boolean _saveRecordButtonEnabled;
	private boolean _cancelButtonEnabled;
	private boolean _ansiButtonEnabled;
	private boolean _ebcdicButtonEnabled;
	private boolean _hexButtonEnabled;
	private boolean _rulerButtonEnabled;
	private boolean _loadStructureButtonEnabled;
	private boolean _unloadStructureButtonEnabled;
	private boolean _filterButtonEnabled;
	private boolean _exportFilteredResultsButtonEnabled;
	private boolean _replaceButtonEnabled;
	private boolean _goToButtonEnabled;
	private boolean _nextPageButtonEnabled;
	private boolean _prevPageButtonEnabled;
	private boolean _firstPageButtonEnabled;
	private boolean _lastPageButtonEnabled;
	private boolean _reloadPageButtonEnabled;

	/**
	 * The cast requires a FileInstanceState. Any other subtype throws ClassCastException before
	 * any flag changes, leaving the model as it was. A null argument passes the cast but throws
	 * NullPointerException at the first getter call, again before any update. After that, each
	 * setter reports its own change in the order written. Listeners therefore see a sequence of
	 * single-property notifications, and may observe a mix of old and new flags while the pass is
	 * still running.
	 */
	public void setInstanceState(final AbstractInstanceState instanceState) {
		final FileInstanceState fileInstanceState = (FileInstanceState) instanceState;

		setInsertButtonVisible(fileInstanceState.getInsertRecordButtonVisible());
		setInsertButtonEnabled(fileInstanceState.getInsertRecordButtonEnabled());
		setInsertBeforeButtonEnabled(fileInstanceState.getInsertBeforeButtonEnabled());
		setInsertAfterButtonEnabled(fileInstanceState.getInsertAfterButtonEnabled());
		setDuplicateRecordButtonEnabled(fileInstanceState.getDuplicateRecordButtonEnabled());
		setSaveRecordButtonEnabled(fileInstanceState.getSaveRecordButtonEnabled());
		setDeleteRecordButtonEnabled(fileInstanceState.getDeleteRecordButtonEnabled());
		setCutButtonEnabled(fileInstanceState.getCutRecordButtonEnabled());
		setCopyButtonEnabled(fileInstanceState.getCopyRecordButtonEnabled());
		setCopyHexButtonEnabled(fileInstanceState.getCopyHexRecordButtonEnabled());
		setPasteButtonVisible(fileInstanceState.getPasteRecordButtonVisible());
		setPasteButtonEnabled(fileInstanceState.getPasteRecordButtonEnabled());
		setPasteBeforeButtonEnabled(fileInstanceState.getPasteBeforeRecordButtonEnabled());
		setPasteAfterButtonEnabled(fileInstanceState.getPasteAfterRecordButtonEnabled());
		setSelectAllButtonEnabled(fileInstanceState.getSelectAllButtonEnabled());
		setEditButtonEnabled(fileInstanceState.getEditRecordButtonEnabled());
		setCancelButtonEnabled(fileInstanceState.getCancelChangesButtonEnabled());
		// Switching on an enum value throws NullPointerException if getSelectedEncoding returns
		// null. The button for the encoding already selected is disabled and the other is enabled.
		// For example, ANSI gives ansi false and EBCDIC true, so only the switch to EBCDIC is
		// offered. Any other constant falls into the empty default and leaves both flags at their
		// previous values.
		switch (fileInstanceState.getSelectedEncoding()) {
			case ANSI:
				setAnsiButtonEnabled(false);
				setEbcdicCButtonEnabled(true);
				break;
			case EBCDIC:
				setEbcdicCButtonEnabled(false);
				setAnsiButtonEnabled(true);
				break;
			default:
		}
		// The hex flag is assigned after copy-hex, yet isCopyHexButtonEnabled combines the two.
		// The combined answer is therefore settled only from this line on. Code reacting to
		// EDITMENUBAR_COPY_HEX_TOGGLE during this call would still read the hex flag from the
		// previous state.
		setHexButtonEnabled(fileInstanceState.getHexButtonEnabled());
		setRulerButtonEnabled(fileInstanceState.getRulerButtonEnabled());
		setLoadStructureEnabled(fileInstanceState.getLoadStructureButtonEnabled());
		setUnloadStructureEnabled(fileInstanceState.getUnloadStructureButtonEnabled());
		// From here the source getters drop the ButtonEnabled suffix: getReplaceEnabled,
		// getGotoEnabled and the page getters. Pairs cannot be matched by identical names across
		// the two classes.
		setReplaceButtonEnabled(fileInstanceState.getReplaceEnabled());
		setFilterButtonEnabled(fileInstanceState.getFilterButtonEnabled());
		setExportResultsButtonEnabled(fileInstanceState.getExportFilteredResultsButtonEnabled());
		setGoToButtonEnabled(fileInstanceState.getGotoEnabled());
		setNextPageButtonEnabled(fileInstanceState.getNextPageEnabled());
		setPrevPageButtonEnabled(fileInstanceState.getPrevPageEnabled());
		setFirstPageButtonEnabled(fileInstanceState.getFirstPageEnabled());
		setLastPageButtonEnabled(fileInstanceState.getLastPageEnabled());
		setReloadPageButtonEnabled(fileInstanceState.getReloadPageEnabled());
	}

	public boolean isInsertButtonVisible() {
		return _insertButtonVisible;
	}

	/**
	 * Every setter follows this pattern. The old value is read before the assignment, so
	 * setProperty receives the previous and the new value. Assigning first would make both
	 * arguments equal. The call is made whether or not the value actually changed. The key string
	 * is the property's identity, so renaming it breaks any code that uses the same key.
	 */
	public void setInsertButtonVisible(final boolean insertButtonVisible) {
		final boolean oldValue = this._insertButtonVisible;
		this._insertButtonVisible = insertButtonVisible;
		setProperty("EDITMENUBAR_INSERT_VISIBLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._insertButtonVisible));
	}

	public boolean isInsertButtonEnabled() {
		return _insertButtonEnabled;
	}

	/**
	 * Separate from the visibility flag above. The insert item can be visible but disabled, and
	 * this setter does not touch visibility.
	 */
	public void setInsertButtonEnabled(final boolean insertButtonEnabled) {
		final boolean oldValue = this._insertButtonEnabled;
		this._insertButtonEnabled = insertButtonEnabled;
		setProperty("EDITMENUBAR_INSERT_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._insertButtonEnabled));
	}

	public boolean isInsertBeforeButtonEnabled() {
		return _insertBeforeButtonEnabled;
	}

	public void setInsertBeforeButtonEnabled(final boolean insertBeforeButtonEnabled) {
		final boolean oldValue = this._insertBeforeButtonEnabled;
		this._insertBeforeButtonEnabled = insertBeforeButtonEnabled;
		setProperty("EDITMENUBAR_INSERTBEFORE_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._insertBeforeButtonEnabled));
	}

	public boolean isInsertAfterButtonEnabled() {
		return _insertAfterButtonEnabled;
	}

	public void setInsertAfterButtonEnabled(final boolean insertAfterButtonEnabled) {
		final boolean oldValue = this._insertAfterButtonEnabled;
		this._insertAfterButtonEnabled = insertAfterButtonEnabled;
		setProperty("EDITMENUBAR_INSERTAFTER_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._insertAfterButtonEnabled));
	}

	public boolean isDuplicateRecordButtonEnabled() {
		return _duplicateRecordButtonEnabled;
	}

	public void setDuplicateRecordButtonEnabled(final boolean duplicateRecordButtonEnabled) {
		final boolean oldValue = this._duplicateRecordButtonEnabled;
		this._duplicateRecordButtonEnabled = duplicateRecordButtonEnabled;
		setProperty("EDITMENUBAR_DUPLICATERECORD_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._duplicateRecordButtonEnabled));
	}

	public boolean isEditButtonEnabled() {
		return _editButtonEnabled;
	}

	public void setEditButtonEnabled(final boolean editButtonEnabled) {
		final boolean oldValue = this._editButtonEnabled;
		this._editButtonEnabled = editButtonEnabled;
		setProperty("EDITMENUBAR_EDIT_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._editButtonEnabled));
	}

	public boolean isDeleteRecordButtonEnabled() {
		return _deleteRecordButtonEnabled;
	}

	public void setDeleteRecordButtonEnabled(final boolean deleteRecordButtonEnabled) {
		final boolean oldValue = this._deleteRecordButtonEnabled;
		this._deleteRecordButtonEnabled = deleteRecordButtonEnabled;
		setProperty("EDITMENUBAR_DELETE_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._deleteRecordButtonEnabled));
	}

	public boolean isCutButtonEnabled() {
		return _cutButtonEnabled;
	}

	public void setCutButtonEnabled(final boolean cutButtonEnabled) {
		final boolean oldValue = this._cutButtonEnabled;
		this._cutButtonEnabled = cutButtonEnabled;
		setProperty("EDITMENUBAR_CUT_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._cutButtonEnabled));
	}

	public boolean isCopyButtonEnabled() {
		return _copyButtonEnabled;
	}

	public void setCopyButtonEnabled(final boolean copyButtonEnabled) {
		final boolean oldValue = this._copyButtonEnabled;
		this._copyButtonEnabled = copyButtonEnabled;
		setProperty("EDITMENUBAR_COPY_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._copyButtonEnabled));
	}

	/**
	 * The result is derived. For example, copy-hex true with hex false gives false, and only both
	 * true gives true. Hex mode therefore gates the copy-hex action regardless of the stored
	 * copy-hex flag.
	 */
	public boolean isCopyHexButtonEnabled() {
		return _copyHexButtonEnabled && _hexButtonEnabled;
	}

	/**
	 * The notification carries only the stored copy-hex flag, not the combined value that
	 * isCopyHexButtonEnabled returns. A change to the hex flag alone issues no
	 * EDITMENUBAR_COPY_HEX_TOGGLE event, even though the combined answer changes.
	 */
	public void setCopyHexButtonEnabled(final boolean copyHexButtonEnabled) {
		final boolean oldValue = this._copyHexButtonEnabled;
		this._copyHexButtonEnabled = copyHexButtonEnabled;
		setProperty("EDITMENUBAR_COPY_HEX_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._copyHexButtonEnabled));
	}

	public boolean isPasteButtonVisible() {
		return _pasteButtonVisible;
	}

	public void setPasteButtonVisible(final boolean pasteButtonVisible) {
		final boolean oldValue = this._pasteButtonVisible;
		this._pasteButtonVisible = pasteButtonVisible;
		setProperty("EDITMENUBAR_PASTE_VISIBLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._pasteButtonVisible));
	}

	public boolean isPasteButtonEnabled() {
		return _pasteButtonEnabled;
	}

	public void setPasteButtonEnabled(final boolean pasteButtonEnabled) {
		final boolean oldValue = this._pasteButtonEnabled;
		this._pasteButtonEnabled = pasteButtonEnabled;
		setProperty("EDITMENUBAR_PASTE_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._pasteButtonEnabled));
	}

	public boolean isPasteBeforeButtonEnabled() {
		return _pasteBeforeButtonEnabled;
	}

	public void setPasteBeforeButtonEnabled(final boolean pasteBeforeButtonEnabled) {
		final boolean oldValue = this._pasteBeforeButtonEnabled;
		this._pasteBeforeButtonEnabled = pasteBeforeButtonEnabled;
		setProperty("EDITMENUBAR_PASTEBEFORE_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._pasteBeforeButtonEnabled));
	}

	public boolean isPasteAfterButtonEnabled() {
		return _pasteAfterButtonEnabled;
	}

	public void setPasteAfterButtonEnabled(final boolean pasteAfterButtonEnabled) {
		final boolean oldValue = this._pasteAfterButtonEnabled;
		this._pasteAfterButtonEnabled = pasteAfterButtonEnabled;
		setProperty("EDITMENUBAR_PASTEAFTER_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._pasteAfterButtonEnabled));
	}

	public boolean isSelectAllButtonEnabled() {
		return _selectAllButtonEnabled;
	}

	public void setSelectAllButtonEnabled(final boolean selectAllButtonEnabled) {
		final boolean oldValue = this._selectAllButtonEnabled;
		this._selectAllButtonEnabled = selectAllButtonEnabled;
		setProperty("EDITMENUBAR_SELECTALL_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._selectAllButtonEnabled));
	}

	public boolean isSaveRecordButtonEnabled() {
		return _saveRecordButtonEnabled;
	}

	public void setSaveRecordButtonEnabled(final boolean saveRecordButtonEnabled) {
		final boolean oldValue = this._saveRecordButtonEnabled;
		this._saveRecordButtonEnabled = saveRecordButtonEnabled;
		setProperty("EDITMENUBAR_SAVERECORD_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._saveRecordButtonEnabled));
	}

	public boolean isCancelButtonEnabled() {
		return _cancelButtonEnabled;
	}

	public void setCancelButtonEnabled(final boolean cancelButtonEnabled) {
		final boolean oldValue = this._cancelButtonEnabled;
		this._cancelButtonEnabled = cancelButtonEnabled;
		setProperty("EDITMENUBAR_CANCEL_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._cancelButtonEnabled));
	}

	public boolean isAnsiButtonEnabled() {
		return _ansiButtonEnabled;
	}

	/**
	 * Private, so the ANSI and EBCDIC flags change only through the encoding switch in
	 * setInstanceState. There they are always set as a pair with opposite values.
	 */
	private void setAnsiButtonEnabled(final boolean ansiButtonEnabled) {
		final boolean oldValue = this._ansiButtonEnabled;
		this._ansiButtonEnabled = ansiButtonEnabled;
		setProperty("VIEWMENUBAR_ANSI_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._ansiButtonEnabled));
	}

	public boolean isEbcdicButtonEnabled() {
		return _ebcdicButtonEnabled;
	}

	/**
	 * Writes _ebcdicButtonEnabled under the VIEWMENUBAR_EBCDIC_TOGGLE key. It is the private
	 * partner of setAnsiButtonEnabled in the encoding switch.
	 */
	private void setEbcdicCButtonEnabled(final boolean ebcdicCButtonEnabled) {
		final boolean oldValue = this._ebcdicButtonEnabled;
		this._ebcdicButtonEnabled = ebcdicCButtonEnabled;
		setProperty("VIEWMENUBAR_EBCDIC_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._ebcdicButtonEnabled));
	}

	public boolean isHexButtonEnabled() {
		return _hexButtonEnabled;
	}

	/**
	 * Also feeds isCopyHexButtonEnabled, so changing it alters the copy-hex answer without any
	 * copy-hex notification being sent.
	 */
	public void setHexButtonEnabled(final boolean hexButtonEnabled) {
		final boolean oldValue = this._hexButtonEnabled;
		this._hexButtonEnabled = hexButtonEnabled;
		setProperty("VIEWMENUBAR_HEX_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._hexButtonEnabled));
	}

	public boolean isRulerButtonEnabled() {
		return _rulerButtonEnabled;
	}

	public void setRulerButtonEnabled(final boolean rulerButtonEnabled) {
		final boolean oldValue = this._rulerButtonEnabled;
		this._rulerButtonEnabled = rulerButtonEnabled;
		setProperty("VIEWMENUBAR_RULER_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._rulerButtonEnabled));
	}

	public boolean isLoadStructureEnabled() {
		return _loadStructureButtonEnabled;
	}

	/**
	 * The two structure flags use the STRUCTUREMENUBAR_ prefix and getter names without "Button",
	 * unlike their field names.
	 */
	public void setLoadStructureEnabled(final boolean loadStructureButtonEnabled) {
		final boolean oldValue = this._loadStructureButtonEnabled;
		this._loadStructureButtonEnabled = loadStructureButtonEnabled;
		setProperty("STRUCTUREMENUBAR_LOADSTRUCTURE_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._loadStructureButtonEnabled));
	}

	public boolean isUnloadStructureEnabled() {
		return _unloadStructureButtonEnabled;
	}

	public void setUnloadStructureEnabled(final boolean unloadStructureButtonEnabled) {
		final boolean oldValue = this._unloadStructureButtonEnabled;
		this._unloadStructureButtonEnabled = unloadStructureButtonEnabled;
		setProperty("STRUCTUREMENUBAR_UNLOADSTRUCTURE_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._unloadStructureButtonEnabled));
	}

	public boolean isFilterButtonEnabled() {
		return _filterButtonEnabled;
	}

	public void setFilterButtonEnabled(final boolean filterButtonEnabled) {
		final boolean oldValue = this._filterButtonEnabled;
		this._filterButtonEnabled = filterButtonEnabled;
		setProperty("SEARCH_MENUBAR_FILTER_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._filterButtonEnabled));
	}

	public boolean isReplaceButtonEnabled() {
		return _replaceButtonEnabled;
	}

	/**
	 * The replace, goto and page-navigation flags all report under the SEARCH_MENUBAR_ prefix.
	 */
	public void setReplaceButtonEnabled(final boolean replaceButtonEnabled) {
		final boolean oldValue = this._replaceButtonEnabled;
		this._replaceButtonEnabled = replaceButtonEnabled;
		setProperty("SEARCH_MENUBAR_REPLACE_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._replaceButtonEnabled));
	}

	public boolean isGoToButtonEnabled() {
		return _goToButtonEnabled;
	}

	public void setGoToButtonEnabled(final boolean goToButtonEnabled) {
		final boolean oldValue = this._goToButtonEnabled;
		this._goToButtonEnabled = goToButtonEnabled;
		setProperty("SEARCH_MENUBAR_GOTO_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._goToButtonEnabled));
	}

	public boolean isExportResultsButtonEnabled() {
		return _exportFilteredResultsButtonEnabled;
	}

	public void setExportResultsButtonEnabled(final boolean exportFilteredResultsButtonEnabled) {
		final boolean oldValue = this._exportFilteredResultsButtonEnabled;
		this._exportFilteredResultsButtonEnabled = exportFilteredResultsButtonEnabled;
		// This key uses SEARCHMENUBAR_ without the underscore that the other search keys have. It
		// is matched as an exact string, so any code reacting to this property must use this
		// spelling.
		setProperty("SEARCHMENUBAR_EXPORTFILTEREDRESULTS_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._exportFilteredResultsButtonEnabled));
	}

	public boolean isNextPageButtonEnabled() {
		return _nextPageButtonEnabled;
	}

	/**
	 * The four page-movement flags and the reload flag are copied one to one from the instance
	 * state. The model applies no rule tying them together.
	 */
	public void setNextPageButtonEnabled(final boolean nextPageButtonEnabled) {
		final boolean oldValue = this._nextPageButtonEnabled;
		this._nextPageButtonEnabled = nextPageButtonEnabled;
		setProperty("SEARCH_MENUBAR_NEXT_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._nextPageButtonEnabled));
	}

	public boolean isPrevPageButtonEnabled() {
		return _prevPageButtonEnabled;
	}

	public void setPrevPageButtonEnabled(final boolean prevPageButtonEnabled) {
		final boolean oldValue = this._prevPageButtonEnabled;
		this._prevPageButtonEnabled = prevPageButtonEnabled;
		setProperty("SEARCH_MENUBAR_PREV_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._prevPageButtonEnabled));
	}

	public boolean isFirstPageButtonEnabled() {
		return _firstPageButtonEnabled;
	}

	public void setFirstPageButtonEnabled(final boolean firstPageButtonEnabled) {
		final boolean oldValue = this._firstPageButtonEnabled;
		this._firstPageButtonEnabled = firstPageButtonEnabled;
		setProperty("SEARCH_MENUBAR_FIRST_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._firstPageButtonEnabled));
	}

	public boolean isLastPageButtonEnabled() {
		return _lastPageButtonEnabled;
	}

	public void setLastPageButtonEnabled(final boolean lastPageButtonEnabled) {
		final boolean oldValue = this._lastPageButtonEnabled;
		this._lastPageButtonEnabled = lastPageButtonEnabled;
		setProperty("SEARCH_MENUBAR_LAST_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._lastPageButtonEnabled));
	}

	public boolean isReloadPageButtonEnabled() {
		return _reloadPageButtonEnabled;
	}

	/**
	 * Reload is the last flag set by setInstanceState. Once its notification is issued, every flag
	 * reflects the new state, apart from the encoding pair in the default case.
	 */
	public void setReloadPageButtonEnabled(final boolean reloadPageButtonEnabled) {
		final boolean oldValue = this._reloadPageButtonEnabled;
		this._reloadPageButtonEnabled = reloadPageButtonEnabled;
		setProperty("SEARCH_MENUBAR_RELOAD_TOGGLE", Boolean.valueOf(oldValue), Boolean.valueOf(this._reloadPageButtonEnabled));
	}
}
