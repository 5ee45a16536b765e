/*
 * Wires a GoToRecordModel to its user-event handler and its view, then lets callers read the
 * model's request state. The no-argument constructor sets up a record-number lookup and the
 * key/encoding constructor sets up a key lookup. Both create the model first, then the events,
 * then the view, so model and events already exist when the view is built with this controller.
 * Callers check isGoToRecordRequested before relying on getRecordNumber or getKeyValue.
 */
package com.norberen.dtools.mvc.common.gotodialog;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.gotodialog.view.GoToRecordDummyView;
import com.norberen.dtools.mvc.common.gotodialog.view.GoToRecordView;

public class GoToRecordController extends 
	AbstractPropertyChangeSupportController<GoToRecordModel, GoToRecordUserEvents, IGoToRecordView>{


	public GoToRecordController() {
		super(new GoToRecordModel());
		initialiseUserEvents();
		initialiseView();
	}
	
	public GoToRecordController(Key key, EncodingName encoding) {
		super(new GoToRecordModel(key, encoding));
		initialiseUserEvents();
		initialiseView();
	}
	
	@Override
	protected void initialiseView() {
		// Without a GUI the controller installs a view whose methods do nothing, so the same calls
		// still run without a screen.
		if (ApplicationStartup.useGUI)
        {
			_view = new GoToRecordView(this);
        }
        else
        {
        	_view = new GoToRecordDummyView();
		}
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new GoToRecordUserEvents(this);

	}
	
	public GoToType getType() {
		return _model.getType();
	}

	public Key getSelectedKey() {
		return _model.getSelectedKey();
	}

	public EncodingName getSelectedEncoding() {
		return _model.getSelectedEncoding();
	}

	public String getPaddingChar() {
		return _model.getPaddingChar();
	}

	public boolean isGoToRecordRequested() {
		return _model.isGoToRecordRequested();
	}

	/**
	 * Stays null until a record number is set through the OK handler.
	 */
	public Long getRecordNumber() {
		return _model.getRecordNumber();
	}

	public byte[] getKeyValue() {
		return _model.getKeyValue();
	}


}
