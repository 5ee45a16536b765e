/*
 * Holds the state of the available-structure panel: the current debug file, its encoding and the
 * sections the structure editor computes for that file. Loading a file asks the editor for
 * sections, then records the file and copies the editor's charset back as the encoding, and each
 * change is published as a property event. Encoding changes are also pushed into the editor so the
 * two agree. Structure-creation requests change no state here and are only re-published as events.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.components.structureio.structureeditor.newstede.IDYSection;
import com.norberen.dtools.components.structureio.structureeditor.newstede.StructureEditorNew;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

import java.util.ArrayList;

public class AvailableStructureModel extends AbstractPropertyChangeSupportModel {

    //########### ATTRIBUTES ########### //

    private final StructureEditorNew _structureEditor;

    //Information about the current debug file itself.
    private MFFile _debugFile;
    private EncodingName _debugEncoding = EncodingName.ANSI;

    //Information about the calculated structures that may be applied to the current debug file.
    private ArrayList<IDYSection> _sections = new ArrayList<>();


    //########### CONSTRUCTOR ########### //

    public AvailableStructureModel(StructureEditorNew sen) {
        _structureEditor = sen;
    }


    //########### PROPERTY METHODS ########### //

    private void setDebugFile(MFFile debugFile) {
        MFFile oldValue = _debugFile;
        _debugFile = debugFile;
        setProperty(AvailableStructureModelEvents.DEBUG_FILE_CHANGED, oldValue, _debugFile);
    }

    public MFFile getDebugFile() {
        return _debugFile;
    }


    //########### USER EVENT METHODS ########### //

    public void loadNewDebugFile(MFFile sourceFile) {
        // A null file, as when the file chooser is cancelled, is ignored and the previous file and
        // sections stay.
        if (sourceFile != null) {
            try {
                // Clearing empties the list object that earlier getSections callers still hold; if
                // the load then throws, that list stays empty while the file and encoding are
                // unchanged.
                _sections.clear();
                setSections(_structureEditor.loadDebugFile(sourceFile));
                setDebugFile(sourceFile);
                // The charset is read only after loadDebugFile, so the encoding reflects whatever
                // the editor holds once the file is loaded.
                setEncodingName(_structureEditor.getCharset());
            } catch (StructureEditorEngineException e) {
                // Failure is published under the instance-level name that
                // STREDInstanceView.updateView matches to show an error popup.
                setProperty("STREDInstanceModelEvents.STRED_EXCEPTION_THROWN", e);
            }
        }
    }


    //########### ATTRIBUTE METHODS ########### //

    public void setEncodingName(EncodingName name) {
        EncodingName oldValue = _debugEncoding;
        _debugEncoding = name;
        _structureEditor.setCharset(_debugEncoding);
        setProperty(AvailableStructureModelEvents.ENCODING_CHANGED, oldValue, _debugEncoding);
    }

    public EncodingName getEncodingName() {
        return _debugEncoding;
    }

    public void setSections(ArrayList<IDYSection> sections) {
        // The given list is stored as is, not copied, and becomes the list that getSections
        // returns.
        _sections = sections;
        setProperty(AvailableStructureModelEvents.AVAILABLE_LAYOUTS_LOADED, _sections);
    }

    public ArrayList<IDYSection> getSections() {
        return _sections;
    }

    public void createDefaultStructure(UserDefinedNode standardStructure) {
        setProperty(AvailableStructureModelEvents.NEW_DEFAULT_STRUCTURE, standardStructure);
    }

    public void createConditionalStructure(UserDefinedNode conditionalStructure) {
        setProperty(AvailableStructureModelEvents.NEW_CONDITIONAL_STRUCTURE, conditionalStructure);
    }

    public boolean doesStructureFileHaveDefaultLayout() {
        // Returns true at the first chosen structure marked default; an empty list or one with no
        // default gives false.
        boolean result = false;
        for (StructureNode node : _structureEditor.getChosenStructures()) {
            if (node.isDefault()) {
                return true;
            }
        }
        return result;
    }
}
