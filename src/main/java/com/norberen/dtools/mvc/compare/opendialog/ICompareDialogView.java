/*
 * Defines how the compare dialog view is shown relative to a main view and how it reports a file
 * status error for one side.
 */
package com.norberen.dtools.mvc.compare.opendialog;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface ICompareDialogView extends IBaseView {

	public void showInitialView(IBaseView mainView);

	void fileStatusException(CompareSide fileSide,
			FileStatus fileStatus);

}
