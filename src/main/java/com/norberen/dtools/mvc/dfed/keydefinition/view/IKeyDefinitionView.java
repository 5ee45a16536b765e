package com.norberen.dtools.mvc.dfed.keydefinition.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * View Interface for a Key Definition View
 * 
 * 
 */
public interface IKeyDefinitionView extends IBaseView {

	/**
	 * Displays the view with the supplied parent
	 * 
	 * @param parent
	 */
	public void showInitialView(IBaseView parent);

}
