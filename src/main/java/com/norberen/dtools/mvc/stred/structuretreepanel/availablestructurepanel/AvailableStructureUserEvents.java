/*
 * Turns user actions from the available-structure view into controller calls, forwarding each
 * argument unchanged. The controller in turn hands them to the model, so no logic or state lives
 * here beyond the controller link.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class AvailableStructureUserEvents extends AbstractUserEvents {

    //########### ATTRIBUTES ########### //

    //Link up to available structure controller.
    private AvailableStructureController _controller;


    //########### CONSTRUCTOR ########### //

    public AvailableStructureUserEvents(AvailableStructureController controller) {
        _controller = controller;
    }


    //########### EVENT METHODS ########### //

    public void event_debugFileBrowseButtonClicked(MFFile selectedFile) {
        // A null file is passed on as well; the model ignores it.
        _controller.loadNewDebugFile(selectedFile);
    }

    public void event_createDefaultStructure(UserDefinedNode newStructure) {
        _controller.createDefaultStructure(newStructure);
    }

    public void event_createConditionalStructure(UserDefinedNode conditionalStructure) {
        _controller.createConditionalStructure(conditionalStructure);
    }

    public void event_encodingChanged(EncodingName encodingName) {
        _controller.setEncodingName(encodingName);
    }

}
