package com.norberen.dtools.mvc.common.listingcontrolpanel;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * Passes view clicks on to the controller. The view gets this object through getUserEvents and
 * casts it to this type.
 */
public class ListingControlPanelUserEvents extends AbstractUserEvents {

    private ListingControlPanelController _controller;


    public ListingControlPanelUserEvents(ListingControlPanelController controller) {
        _controller = controller;
    }

	/**
	 * Called when 'next' button has been clicked.
	 */
	public void event_nextButtonClicked()
	{
		_controller.nextButtonClicked();
	}


	/**
	 * Called when 'previous' button has been clicked.
	 */
	public void event_prevButtonClicked()
	{
		_controller.prevButtonClicked();
	}


	/**
	 * Called when 'first' button has been clicked.
	 */
	public void event_firstButtonClicked()
	{
		_controller.firstButtonClicked();
	}

	/**
	 * Called when 'last' button has been clicked.
	 */
	public void event_lastButtonClicked()
	{
		_controller.lastButtonClicked();
	}

	/**
	 * Called when 'reload' button has been clicked.
	 */
	public void event_reloadButtonClicked()
	{
		_controller.reloadButtonClicked();
	}





}
