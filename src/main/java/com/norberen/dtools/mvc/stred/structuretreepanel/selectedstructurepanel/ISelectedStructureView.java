/*
 * Adds two entry points to the base view contract: resetting to the initial display, and showing a
 * field-properties dialog.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.stred.fieldproperties.IFieldPropertyView;

public interface ISelectedStructureView extends IBaseView {

	public abstract void showInitialView(IBaseView view);

	public abstract void showFieldPropertiesDialog(IFieldPropertyView view);

}
