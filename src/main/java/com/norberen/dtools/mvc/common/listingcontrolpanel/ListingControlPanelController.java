/*
 * Relays the state and clicks of a paging bar between its view and its model. Each setter and
 * getter forwards one button flag or the status text to the model. Each click method is reached
 * from the view's buttons through ListingControlPanelUserEvents and passes straight on to the
 * model, which publishes it as a property key. The constructor creates the model first, then the
 * user events, then the view.
 */
package com.norberen.dtools.mvc.common.listingcontrolpanel;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;

/**
 * Controller associated with a logic of a Listing Control Pane page.
 *
 * The user event methods and accessors here simply relay to the corresponding methods on the Model.
 *
 */
public class ListingControlPanelController
        extends AbstractPropertyChangeSupportController<ListingControlPanelModel,
        ListingControlPanelUserEvents, IListingControlPanelView> {

    /**
     * Default constructor.  Calls the initialise methods.
     */
    public ListingControlPanelController() {
        // The new model is handed to the superclass, and every accessor below reaches it through
        // _model. On a fresh model, showInitialView therefore reads previous as enabled and next,
        // first, last and reload as disabled.
        super(new ListingControlPanelModel());

        initialiseUserEvents();
        // The view is built after the user events, so by the time any button listener asks
        // getUserEvents for its handler, that handler already exists.
        initialiseView();
    }

    @Override
    protected void initialiseView() {
        _view = new ListingControlPanelView(this);
    }

    @Override
    protected void initialiseUserEvents() {
        _userEvents = new ListingControlPanelUserEvents(this);
    }

    /**
     * The setters only change model state. Any change to the on-screen button comes back to the
     * view through the model's property key and updateView.
     */
    public void setNextEnabled(boolean enabled) {
        _model.setNextSetEnabled(enabled);
    }

    public boolean isNextEnabled() {
        return _model.isNextSetEnabled();
    }

    public void setPreviousEnabled(boolean enabled) {
        _model.setPreviousSetEnabled(enabled);
    }

    public boolean isPrevEnabled() {
        return _model.isPreviousSetEnabled();
    }


    public boolean isFirstEnabled() {
        return _model.isFirstSetEnabled();
    }

    public void setFirstEnabled(boolean enabled) {
        _model.setFirstSetEnabled(enabled);
    }


    public boolean isLastEnabled() {
        return _model.isLastSetEnabled();
    }

    public void setLastEnabled(boolean enabled) {
        _model.setLastSetEnabled(enabled);
    }


    public boolean isReloadEnabled() {
        return _model.isReloadSetEnabled();
    }

    public void setReloadEnabled(boolean enabled) {
        _model.setReloadSetEnabled(enabled);
    }


    // user event methods

    public void nextButtonClicked() {
        // Click handlers take no arguments; the model turns each one into a bare property key with
        // no value.
        _model.nextButtonClicked();
    }

    public void prevButtonClicked() {
        _model.prevButtonClicked();
    }

    public void firstButtonClicked() {
        _model.firstButtonClicked();
    }

    public void lastButtonClicked() {
        _model.lastButtonClicked();
    }


    public void reloadButtonClicked() {
        _model.reloadButtonClicked();
    }

    public void setText(String text) {
        _model.setText(text);
    }

    public String getText() {
        return _model.getText();
    }


}
