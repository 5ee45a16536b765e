package com.norberen.dtools.mvc.common.workspace;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * This interface is responsible for defining the view for the workspace view.
 * It provides methods for adding components to different areas of the...well
 * btw, workspace which are of course the areas on the left and in the middle.
 * 
 * Further more methods for counting the components on the left are availabe.
 * 
 * 
 * @see WorkspaceView
 * 
 */
public interface IWorkspaceView extends IBaseView {

    /**
     * To all views on the workspace level the information is forwarded to make
     * them showing themself.
     * 
     * @param initialShell
     *            the starting shell where to show the elements
     */
    void showInitialView(IBaseView initialShell);

    /**
     * Sets the main area of the workspace to the given controller
     * 
     * @param mainArea
     *            The workspace area the controller should show during the
     *            setting.
     */
    void setMainArea(AbstractPropertyChangeSupportController<?, ?, ?> mainArea);

    /**
     * Adds a new tab to the left area of the workspace area.
     */
    void addToLeftArea(String name, String description, MFIcon icon,
            AbstractPropertyChangeSupportController<?, ?, ?> leftArea);

    /**
     * Removes all tabs from the left area of the workspace.
     */
    void clearLeftArea();

    /**
     * Get the count of tabs which are visible in the left area.
     * 
     * @return Hom many tabs are currently available on the left area?
     */
    public int leftAreaCount();

}
