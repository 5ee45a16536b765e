/*
 * Ties the file details dialog's model, view and user events together and gives callers the
 * model's organization, maximum length and OK flag. The view is created before the user events.
 * This works because the view fetches the user events only when OK is clicked. Callers use
 * wasOkPressed to tell an OK from a cancel in the latest showing.
 */
package com.norberen.dtools.mvc.compare.simplefiledetailsdialog;

import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;

public class SimpleFileDetailsDialogController 
			extends AbstractPropertyChangeSupportController<SimpleFileDetailsDialogModel,
															SimpleFileDetailsDialogUserEvents,
															ISimpleFileDetailsDialogView> {
	
	public SimpleFileDetailsDialogController() {
		super(new SimpleFileDetailsDialogModel());
		initialiseView();
		initialiseUserEvents();
	}

	@Override
	protected void initialiseView() {
		_view = new SimpleFileDetailsDialogView(this);	
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new SimpleFileDetailsDialogUserEvents(this);
	}
	
	public void setFileDetails(FileOrganization fileOrg, int maxLength) {
		_model.setFileDetails(fileOrg, maxLength);
	}
	
	public FileOrganization getFileOrganization() {
		return _model.getFileOrganization();
	}
	
	public int getMaxLength() {
		return _model.getMaxLength();
	}
	
	public boolean wasOkPressed() {
		return _model.wasOkPressed();
	}
	
	public void clearOkPressed() {
		_model.clearOkPressed();
	}

}
