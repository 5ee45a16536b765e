/*
 * Model for the field selection dialog, backed by the structure compare options the controller
 * passes in. The structure manager and the map of compared field states are both read from, and
 * written back to, that one options object, so no field selection is held in this class itself.
 */
package com.norberen.dtools.mvc.compare.fieldselectiondialog;

import com.norberen.dtools.components.compare.comparisons.structures.CompareFieldState;
import com.norberen.dtools.components.compare.comparisons.structures.StructureCompareOptions;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

import java.util.HashMap;

public class FieldSelectionModel extends AbstractPropertyChangeSupportModel {

    private StructureCompareOptions _structureCompareOptions;

    public FieldSelectionModel(StructureCompareOptions structureCompareOptions) {
        _structureCompareOptions = structureCompareOptions;
    }

    public StructureManager getStructureManager() {
        return _structureCompareOptions.getStructureManager();
    }

    /**
     * The result map goes straight to setComparedFields on the options, so a later
     * getAllSelectedStates reads the selection back from there.
     */
    public void setSelectedFieldStates(HashMap<UserDefinedNode, CompareFieldState> result) {
        _structureCompareOptions.setComparedFields(result);
    }

    public HashMap<UserDefinedNode, CompareFieldState> getAllSelectedStates() {
        return _structureCompareOptions.getComparedFields();
    }

}
