/*
 * Holds one visibility flag for each listing popup item, copied from a FileInstanceState. The
 * flags are written only by setInstanceState, all in one pass. That method then fires a single
 * POPUP_STATE_CHANGED property, and the getters just return the stored flags. Until
 * setInstanceState runs, every flag is false.
 */
package com.norberen.dtools.mvc.dfed.listingmenu;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;

public class ListingMenuModel extends AbstractPropertyChangeSupportModel {
	/**
	 * Every flag defaults to false, so if the popup is drawn before any state is set, it hides all
	 * items tied to these flags.
	 */
	private boolean _editVisible = false;
	private boolean _deleteVisible = false;
	private boolean _insertIndexedRecordVisible = false;
	private boolean _insertRecordBeforeVisible = false;
	private boolean _insertRecordAfterVisible = false;
	private boolean _duplicateRecordVisible = false;
	private boolean _cutRecordVisible = false;
	private boolean _copyRecordVisible = false;
	private boolean _copyHexRecordVisible = false;
	private boolean _pasteVisible = false;
	private boolean _pasteAfterVisible = false;
	private boolean _pasteBeforeVisible = false;
	private boolean _hexViewVisible = false;
	private boolean _goToRecordVisible = false;
	private boolean _saveRecordVisible = false;
	private boolean _cancelChangesVisible = false;

	/**
	 * Updates the model to reflect the given FileInstanceState instance.
	 *
	 * @param fis
	 *            the given FileInstanceState.
	 */
	public void setInstanceState(FileInstanceState fis, boolean isHex) {
		// fis is dereferenced at once, so it must not be null. Each flag replaces the stored value
		// outright and is not combined with the earlier one.
		_editVisible = fis.getEditRecordButtonEnabled();
		_deleteVisible = fis.getDeleteRecordButtonEnabled();
		// The indexed-insert flag is taken from the plain insert-record flag of fis.
		_insertIndexedRecordVisible = fis.getInsertRecordButtonEnabled();
		_insertRecordBeforeVisible = fis.getInsertBeforeButtonEnabled();
		_insertRecordAfterVisible = fis.getInsertAfterButtonEnabled();
		_duplicateRecordVisible = fis.getDuplicateRecordButtonEnabled();
		_cutRecordVisible = fis.getCutRecordButtonEnabled();
		_copyRecordVisible = fis.getCopyRecordButtonEnabled();
		// Copy hex needs both conditions: with isHex false and the fis flag true, the result is
		// false, and only true with true gives true.
		_copyHexRecordVisible = isHex && fis.getCopyHexRecordButtonEnabled();
		_pasteVisible = fis.getPasteRecordButtonEnabled();
		_pasteAfterVisible = fis.getPasteAfterRecordButtonEnabled();
		_pasteBeforeVisible = fis.getPasteBeforeRecordButtonEnabled();
		_hexViewVisible = fis.getHexButtonEnabled();
		// In the view, this one flag drives both the go-to item and the separator placed before
		// it.
		_goToRecordVisible = fis.getGoToFilteredRecordEnabled();
		_saveRecordVisible = fis.getSaveRecordButtonEnabled();
		_cancelChangesVisible = fis.getCancelChangesButtonEnabled();

		// The event fires only after all the flags are assigned, so a listener that re-reads the
		// getters always sees the complete new set.
		setProperty(ListingMenuModelEvents.POPUP_STATE_CHANGED);
	}

	public boolean getEditVisible() {
		return _editVisible;
	}

	public boolean getDeleteVisible() {
		return _deleteVisible;
	}

	public boolean getInsertIndexedVisible() {
		return _insertIndexedRecordVisible;
	}

	public boolean getInsertRecordBeforeVisible() {
		return _insertRecordBeforeVisible;
	}

	public boolean getInsertRecordAfterVisible() {
		return _insertRecordAfterVisible;
	}

	public boolean getDuplicateRecordVisible() {
		return _duplicateRecordVisible;
	}

	public boolean getCutRecordVisible() {
		return _cutRecordVisible;
	}

	public boolean getCopyRecordVisible() {
		return _copyRecordVisible;
	}

	public boolean getCopyHexRecordVisible() {
		return _copyHexRecordVisible;
	}

	public boolean getPasteVisible() {
		return _pasteVisible;
	}

	public boolean getPasteAfterVisible() {
		return _pasteAfterVisible;
	}

	public boolean getPasteBeforeVisible() {
		return _pasteBeforeVisible;
	}

	public boolean getHexVisible() {
		return _hexViewVisible;
	}

	public boolean getGoToFilteredRecordVisible() {
		return _goToRecordVisible;
	}

	public boolean getSaveRecordVisible() {
		return _saveRecordVisible;
	}

	/**
	 * The model names this getter getCancelVisible; the controller exposes the same flag as
	 * getCancelChangesVisible.
	 */
	public boolean getCancelVisible() {
		return _cancelChangesVisible;
	}
}
