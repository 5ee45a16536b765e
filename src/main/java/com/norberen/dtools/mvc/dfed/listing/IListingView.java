/*
 * Extends the base view with an offset-file deletion failure popup and scroll pane access.
 */
package com.norberen.dtools.mvc.dfed.listing;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

import javax.swing.JScrollPane;

public interface IListingView extends IBaseView {
    void showCouldNotDeleteOffsetFilePopup(String offsetFileName);

	JScrollPane getScrollPane();

}
