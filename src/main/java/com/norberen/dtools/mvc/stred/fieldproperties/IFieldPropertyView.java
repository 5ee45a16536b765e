package com.norberen.dtools.mvc.stred.fieldproperties;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * View contract for the field properties dialog.
 */
public interface IFieldPropertyView extends IBaseView {
    

    /**
     * Display the FieldProperties.
     * 
     * @param initialView
     *            JPanel for the correct view.
     */
    public void showInitialView(IBaseView initialView);

}
