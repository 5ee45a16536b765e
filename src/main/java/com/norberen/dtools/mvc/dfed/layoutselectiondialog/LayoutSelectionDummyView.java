package com.norberen.dtools.mvc.dfed.layoutselectiondialog;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

import java.beans.PropertyChangeEvent;

/**
 * No-op view used when ApplicationStartup.useGUI is false. Every call does nothing.
 */
public class LayoutSelectionDummyView implements ILayoutSelectionView {
	@Override
	public void showInitialView() {
		// don't need anything
	}

	@Override
	public void updateView(PropertyChangeEvent evt) {
		// don't need anything
	}

	@Override
	public void showInitialView(IBaseView parent) {
		// don't need anything
	}

}
