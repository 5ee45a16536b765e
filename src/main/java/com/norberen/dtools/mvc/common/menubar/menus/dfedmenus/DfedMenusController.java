/*
 * Holds the enabled and visible state of the file-editor menus and answers the view's questions
 * about it. The constructor creates a DfedMenusModel, then the user-events object, then a
 * DfedMenusView that is given this controller. Every query is passed straight to the model. New
 * state arrives only through setInstanceState, which hands the whole instance state to the model
 * in one call; the model then updates its flags and reports each change through its property
 * support.
 */
package com.norberen.dtools.mvc.common.menubar.menus.dfedmenus;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.view.DfedMenusView;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.view.IDfedMenusView;

public class DfedMenusController extends
		AbstractPropertyChangeSupportController<DfedMenusModel, DfedMenusUserEvents, IDfedMenusView> {

	/**
	 * The order matters here. super stores the new model first, so _model exists before anything
	 * else runs. Then _userEvents is assigned before the view is built with this controller. The
	 * initial view is shown before any instance state has been passed in, so every model flag
	 * still holds its default false at that point.
	 */
	public DfedMenusController() {
		super(new DfedMenusModel());
		initialiseUserEvents();
		initialiseView();
	}

	@Override
	protected void initialiseView() {
		_view = new DfedMenusView(this);
		_view.showInitialView();
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new DfedMenusUserEvents();
	}

	/**
	 * Passes the state through without any check. The model casts it to FileInstanceState and
	 * refreshes every flag it tracks, except that the encoding pair keeps its old values when the
	 * selected encoding is neither ANSI nor EBCDIC.
	 */
	public void setInstanceState(AbstractInstanceState instanceState) {
		_model.setInstanceState(instanceState);
	}

	public boolean isInsertButtonVisible() {
		return _model.isInsertButtonVisible();
	}

	public boolean isInsertButtonEnabled() {
		return _model.isInsertButtonEnabled();
	}

	public boolean isInsertAfterButtonEnabled() {
		return _model.isInsertAfterButtonEnabled();
	}

	public boolean isInsertBeforeButtonEnabled() {
		return _model.isInsertBeforeButtonEnabled();
	}

	public boolean isDuplicateRecordButtonEnabled() {
		return _model.isDuplicateRecordButtonEnabled();
	}

	public boolean isEditButtonEnabled() {
		return _model.isEditButtonEnabled();
	}

	public boolean isDeleteRecordButtonEnabled() {
		return _model.isDeleteRecordButtonEnabled();
	}

	public boolean isCutButtonEnabled() {
		return _model.isCutButtonEnabled();
	}

	public boolean isCopyButtonEnabled() {
		return _model.isCopyButtonEnabled();
	}

	/**
	 * Unlike its neighbours, this answer is computed rather than stored. The model returns true
	 * only when both the copy-hex flag and the hex flag are true.
	 */
	public boolean isCopyHexButtonEnabled() {
		return _model.isCopyHexButtonEnabled();
	}

	public boolean isPasteButtonVisible() {
		return _model.isPasteButtonVisible();
	}

	public boolean isPasteButtonEnabled() {
		return _model.isPasteButtonEnabled();
	}

	public boolean isPasteBeforeButtonEnabled() {
		return _model.isPasteBeforeButtonEnabled();
	}

	public boolean isPasteAfterButtonEnabled() {
		return _model.isPasteAfterButtonEnabled();
	}

	public boolean isSelectAllButtonEnabled() {
		return _model.isSelectAllButtonEnabled();
	}

	public boolean isSaveRecordButtonEnabled() {
		return _model.isSaveRecordButtonEnabled();
	}

	public boolean isCancelButtonEnabled() {
		return _model.isCancelButtonEnabled();
	}

	public boolean isHexButtonEnabled() {
		return _model.isHexButtonEnabled();
	}

	public boolean isRulerButtonEnabled() {
		return _model.isRulerButtonEnabled();
	}

	public boolean isFilterButtonEnabled() {
		return _model.isFilterButtonEnabled();
	}

	public boolean isReplaceButtonEnabled() {
		return _model.isReplaceButtonEnabled();
	}

	public boolean isGoToButtonEnabled() {
		return _model.isGoToButtonEnabled();
	}

	/**
	 * Backed by the model's export-filtered-results flag, which setInstanceState fills from
	 * getExportFilteredResultsButtonEnabled.
	 */
	public boolean isExportResultsButtonEnabled() {
		return _model.isExportResultsButtonEnabled();
	}

	public boolean isNextPageButtonEnabled() {
		return _model.isNextPageButtonEnabled();
	}

	public boolean isPrevPageButtonEnabled() {
		return _model.isPrevPageButtonEnabled();
	}

	public boolean isFirstPageButtonEnabled() {
		return _model.isFirstPageButtonEnabled();
	}

	public boolean isLastPageButtonEnabled() {
		return _model.isLastPageButtonEnabled();
	}

	public boolean isReloadPageButtonEnabled() {
		return _model.isReloadPageButtonEnabled();
	}

	public boolean isAnsiButtonEnabled() {
		return _model.isAnsiButtonEnabled();
	}

	public boolean isEbcdicButtonEnabled() {
		return _model.isEbcdicButtonEnabled();
	}

	/**
	 * The structure queries call the model's isLoadStructureEnabled and isUnloadStructureEnabled,
	 * which are named without the "Button" used by the other queries.
	 */
	public boolean isUnloadStructureEnabled() {
		return _model.isUnloadStructureEnabled();
	}

	public boolean isLoadStructureEnabled() {
		return _model.isLoadStructureEnabled();
	}
}
