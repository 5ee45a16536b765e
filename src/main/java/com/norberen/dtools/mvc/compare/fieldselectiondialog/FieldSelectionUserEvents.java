/*
 * User event handler for the field selection dialog; it keeps the controller and hands the user's
 * choices to it, which stores them through the model into the compare options.
 */
package com.norberen.dtools.mvc.compare.fieldselectiondialog;

import com.norberen.dtools.components.compare.comparisons.structures.CompareFieldState;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

import java.util.HashMap;

public class FieldSelectionUserEvents extends AbstractUserEvents {

    private FieldSelectionController _controller;

    public FieldSelectionUserEvents(FieldSelectionController controller) {
        // set the reference to the used controller
        _controller = controller;
    }

    /**
     * Takes the map of chosen field states for the OK action and only forwards it to
     * updateFieldStates.
     */
    public void okButtonPressed(HashMap<UserDefinedNode, CompareFieldState> result) {
        _controller.updateFieldStates(result);
    }
}
