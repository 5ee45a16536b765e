/*
 * Forwards caret moves from the view to the controller, which stores them in the model, and the
 * model then fires a caret-change event.
 */
package com.norberen.dtools.mvc.common.texthex.common;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexController;

/**
 * 
 * TextHexUserEvents which pass user actions on to the controller.
 *
 */
public class TextHexUserEvents extends AbstractUserEvents 
{
	/**
	 * Set by the controller's constructor before it builds its view.
	 */
	AbstractTextHexController<?, ?> _controller;

	public TextHexUserEvents(AbstractTextHexController<?, ?> controller)
	{
		_controller = controller;
	}
	
	public void setCaretPosition(int position)
	{
		_controller.setCaretPosition(position);
	}
}
