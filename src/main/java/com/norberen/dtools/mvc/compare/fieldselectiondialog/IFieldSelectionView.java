/*
 * View contract for the field selection dialog, adding a shell-taking showInitialView.
 */
package com.norberen.dtools.mvc.compare.fieldselectiondialog;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IFieldSelectionView extends IBaseView {

    void showInitialView(IBaseView shell);

}
