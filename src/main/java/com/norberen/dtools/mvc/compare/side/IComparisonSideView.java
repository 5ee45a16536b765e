package com.norberen.dtools.mvc.compare.side;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Implemented by ComparisonSideView and by ComparisonSideDummyView, chosen according to
 * ApplicationStartup.useGUI.
 */
public interface IComparisonSideView extends IBaseView {

    /**
     * Show the initial View using the following content.
     * @param contentView the view to show
     */
    public void showInitialView(IBaseView contentView);

}
