/*
 * Top-level panel of a structure editor instance that places the available-structure view and the
 * selected-structure view side by side in a horizontal split pane filling the whole panel. The
 * constructor builds this layout at once from the two views it is given. Of the model events
 * reaching updateView, only two exception events are acted on, each shown as an error popup. The
 * save prompt always answers NO.
 */
package com.norberen.dtools.mvc.stred.instance.view;

import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.components.structureio.structureselector.StructureConvertException;
import com.norberen.dtools.mvc.stred.instance.ISTREDInstanceView;
import com.norberen.dtools.mvc.stred.instance.STREDInstanceController;
import com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.IAvailableStructureView;
import com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.ISelectedStructureView;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class STREDInstanceView extends JPanel implements ISTREDInstanceView {

    //########### ATTRIBUTES ########### //

    private STREDInstanceController _controller;

    //Holds the left section (Available structure) and the right section (Selected structure).
    private JSplitPane _splitPane;


    //########### CONSTRUCTOR ########### //

    public STREDInstanceView(STREDInstanceController controller, IAvailableStructureView availableStructureView,
                             ISelectedStructureView selectedStructureView) {
        _controller = controller;

        init(availableStructureView, selectedStructureView);
    }


    //########### IMPLEMENTED METHODS ########### //

    @Override
    public void showInitialView() {
    }

    @Override
    public void updateView(PropertyChangeEvent propertyChangeEvent) {
        // Dispatches on the event name string; for both handled names the new value carries the
        // exception whose message is shown.
        switch (propertyChangeEvent.getPropertyName()) {

            case "STREDInstanceModelEvents.STRED_STRCNV_EXCEPTION_THROWN":
                // The cast requires the event's new value to be a StructureConvertException; any
                // other type throws ClassCastException.
                Popup.displayErrorMessage(this, ((StructureConvertException) propertyChangeEvent.getNewValue()).getMessage());
                break;

            case "STREDInstanceModelEvents.STRED_EXCEPTION_THROWN":
                // AvailableStructureModel publishes this same name with a
                // StructureEditorEngineException when loading a debug file fails.
                Popup.displayErrorMessage(this, ((StructureEditorEngineException) propertyChangeEvent.getNewValue()).getMessage());
                break;

            default:
                break;
        }
    }


    //########### INITIALISATION METHODS ########### //

    private void init(IAvailableStructureView availableStructureView, ISelectedStructureView selectedStructureView) {
        initSelf();
        initComponents(availableStructureView, selectedStructureView);
    }

    private void initSelf() {
        // This forces the STREDInstanceView class to sort out the inner subpanels themselves - handy for resizing.
        this.setLayout(new BorderLayout());
    }

    private void initComponents(IAvailableStructureView availableStructureView, ISelectedStructureView selectedStructureView) {
        // Both views must really be JPanel instances, since the interfaces are cast to JPanel for
        // the split pane; the available view goes on the left and the selected view on the right.
        _splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, (JPanel) availableStructureView, (JPanel) selectedStructureView);
        _splitPane.setDividerSize(8);
        // A weight of 0.5 shares any width gained or lost on resize equally between the two sides.
        _splitPane.setResizeWeight(0.5);
        this.add(_splitPane, BorderLayout.CENTER);
    }

    @Override
    public PopUpResponse promptToSaveChangesPopUp() {
        // Changes are discarded without asking the user.
        return PopUpResponse.NO;
    }
}
