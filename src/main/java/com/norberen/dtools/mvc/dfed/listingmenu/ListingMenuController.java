/*
 * Builds the listing popup's model, user-event handler and view, then forwards the view's
 * visibility questions to the model. The constructor passes a new model to super, sets up the user
 * events, picks a view and only then asks that view to draw its initial state. Drawing the initial
 * state reads every flag from the model, and the model's flags all start false, so each controlled
 * item starts hidden. New state comes in through setInstanceState: the model stores it and fires
 * POPUP_STATE_CHANGED, and the view answers by re-reading the getters below.
 */
package com.norberen.dtools.mvc.dfed.listingmenu;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;

public class ListingMenuController extends AbstractPropertyChangeSupportController<ListingMenuModel, ListingMenuUserEvents, IListingMenuView> {
    public ListingMenuController() {
        super(new ListingMenuModel());

        initialiseUserEvents();
        initialiseView();
        // This runs after the view is assigned, because it makes the view read the model's flags;
        // at this point they are all still false.
        _view.showInitialView();
    }

    protected void initialiseView() {
        // When useGUI is false, the chosen view's methods do nothing, so no Swing popup is built
        // and the model's events have no visible effect.
        if (ApplicationStartup.useGUI) {
            _view = new ListingMenuView(this);
        } else {
            _view = new ListingMenuDummyView();
        }
    }

    protected void initialiseUserEvents() {
        _userEvents = new ListingMenuUserEvents(this);
    }

    /**
     * The view is not called here directly; it refreshes only through the POPUP_STATE_CHANGED
     * event that the model fires.
     */
    public void setInstanceState(FileInstanceState fis, boolean isHex) {
        _model.setInstanceState(fis, isHex);
    }

    /**
     * Each getter below only forwards to the model and holds no state of its own; the Swing view
     * calls them all whenever it refreshes.
     */
    public boolean getEditVisible() {
        return _model.getEditVisible();
    }

    public boolean getDeleteVisible() {
        return _model.getDeleteVisible();
    }

    public boolean getInsertIndexedVisible() {
        return _model.getInsertIndexedVisible();
    }

    public boolean getInsertRecordBeforeVisible() {
        return _model.getInsertRecordBeforeVisible();
    }

    public boolean getInsertRecordAfterVisible() {
        return _model.getInsertRecordAfterVisible();
    }

    public boolean getDuplicateRecordVisible() {
        return _model.getDuplicateRecordVisible();
    }

    public boolean getCutRecordVisible() {
        return _model.getCutRecordVisible();
    }

    public boolean getCopyRecordVisible() {
        return _model.getCopyRecordVisible();
    }

    public boolean getCopyHexRecordVisible() {
        return _model.getCopyHexRecordVisible();
    }

    public boolean getPasteVisible() {
        return _model.getPasteVisible();
    }

    public boolean getPasteAfterVisible() {
        return _model.getPasteAfterVisible();
    }

    public boolean getPasteBeforeVisible() {
        return _model.getPasteBeforeVisible();

    }

    public boolean getHexVisible() {
        return _model.getHexVisible();
    }

	public boolean getSaveRecordVisible()
	{
		return _model.getSaveRecordVisible();
	}

	public boolean getCancelChangesVisible()
	{
		return _model.getCancelVisible();
	}

	public boolean getGoToFilteredRecordVisible()
	{
		return _model.getGoToFilteredRecordVisible();
	}
}
