package com.norberen.dtools.mvc.common.instances.abstractinstance;

import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * File instance views add only the save-changes prompt to IBaseView.
 */
public interface IAbstractInstanceView extends IBaseView {

    /**
     * Creates and shows the prompt to save changes
     * popup to the user.
     * 
     * @return PopupResponse
     */
    public PopUpResponse promptToSaveChangesPopUp();
}
