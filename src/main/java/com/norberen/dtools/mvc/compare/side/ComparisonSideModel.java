package com.norberen.dtools.mvc.compare.side;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.components.compare.comparisons.AbstractComparison;
import com.norberen.dtools.components.compare.comparisons.CompareOptions;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.editing.source.CompareEditingModelSource;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.overlay.compare.CompareOverlayModel;
import com.norberen.dtools.mvc.common.statuspanel.compare.CompareStatusPanelModel;
import com.norberen.dtools.mvc.common.texthex.field.compare.CompareFieldTextHexModel;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Model class for the TextHex view used in the compare view.
 * <p>
 * Controls the global state of the text/hex view in the compare perspective, as
 * realized in three different views: single-panel view, overlay+text/hex view
 * and overlay+structured view.
 */
public class ComparisonSideModel extends AbstractPropertyChangeSupportModel {


    /**
     * The comparison which defines this side.
     */
    private final AbstractComparison _comparison;

    /**
     * The side that is part of this comparison (left/right).
     */
    private final CompareSide _side;

    /**
     * The file that is opened in the controlled side.
     */
    private final MFFile _file;

    /**
     * The maximum record length of the displayed file.
     */
    private final int _maxRecordLength;

    /**
     * The structure manager which is comparator based.
     */
    private final StructureManager _structureManager;

    /**
     * The compare perspective that is currently displayed.<br/>
     */
    private ComparePerspective _comparePerspective;

    /**
     * The compare entries, that are the underlying structure for all three
     * displays in the compare mode: single-panel, overlay+text/hex,
     * overlay+non-text/hex
     */
    private ArrayList<AbstractRecordCompareEntry> _compareEntries;

    /**
     * The model source to get the start/end offsets from.
     */
    private CompareEditingModelSource _editingModelSource;

    /**
     * The selected record index.
     */
    private int _selectedRecordIndex = -1;

    /**
     * The overlay model.
     */
    private CompareOverlayModel _overlayModel;

    /**
     * The selected field (in the overlay table).<br/>
     * This is in fact the selected row in the selectedRecord.
     */
    private int _selectedOverlayIndex = -1;

    /**
     * The field model reacting on user interaction with the overlay model.
     */
    private CompareFieldTextHexModel _fieldModel;

    /**
     * The model for the status panel.
     */
    CompareStatusPanelModel _statusModel;

    /**
     * The caret position within the selected record.
     */
    private int _caretPosition = -1;

    /**
     * Constructor.
     */
    public ComparisonSideModel(AbstractComparison comparison, CompareSide side,
            ComparePerspective comparePerspective) {

        _comparison = comparison;
        _side = side;
        _comparePerspective = comparePerspective;

        // Each side gets its own editing model source, shared by its text/hex, overlay, field and
        // status sub-controllers.
        _editingModelSource = new CompareEditingModelSource();

        _structureManager = comparison.getStructureManager();

        // Only LEFT maps to file handler 1; every other side value uses file handler 2.
        switch (side) {
            case LEFT :
                _file = comparison.getFileHandler1().getFile();
                break;
            default :
                _file = comparison.getFileHandler2().getFile();
                break;
        }

        // The maximum is taken over both files, not just this side's, so both sides report the
        // same length. For example, 80 and 120 byte records give 120 on each side.
        _maxRecordLength = Math.max(comparison.getFileHandler1().getMaximumRecordSize(),
                comparison.getFileHandler2().getMaximumRecordSize());

    }

    /**
     * Set the overlay model.
     * <p>
     * This needs to be set by the controller and registered as additional
     * model.
     * @param model a reference to an overlay model (only exists if the compare
     * uses structures)
     */
    public void setOverlayModel(CompareOverlayModel model) {
        _overlayModel = model;
    }

    /**
     * Set the field model reacting on user interaction with the overlay model.
     * <p>
     * This needs to be set by the controller and registered as additional model
     * @param model a fieldModel instance to control the interpretation of
     * successive bytes (untyped/text/hex). May be <code>null</code> for a
     * non-structured view.
     */
    public void setFieldModel(CompareFieldTextHexModel model) {
        _fieldModel = model;
    }

    /**
     * Set the status panel model.
     * <p>
     * Normally is set by the controller and registered as additional model.
     * @param model the model of the status panel of this side
     */
    public void setStatusPanelModel(CompareStatusPanelModel model) {
        _statusModel = model;
    }

    /**
     * @return the currently valid comparisonOptions.
     */
    public CompareOptions getComparisonOptions() {
        return _comparison.getOptions();
    }

    /**
     * @return the side that is part of this model.
     */
    public CompareSide getCompareSide() {
        return _side;
    }

    /**
     * @return the file handler for this side's file.
     */
    public AbstractFileHandler getFileHandler() {
        // This uses the same LEFT-versus-rest mapping as the constructor, so it matches the
        // handler behind _file.
        switch (_side) {
            case LEFT :
                return _comparison.getFileHandler1();
            default :
                return _comparison.getFileHandler2();
        }
    };

    /**
     * @return the actual compare perspective.
     */
    public ComparePerspective getComparePerspective() {
        return _comparePerspective;
    }

    /**
     * @param comparePerspective the compare perspective to display to set for
     * this side model.
     */
    public void setComparePerspective(ComparePerspective comparePerspective) {
        ComparePerspective oldPerspective = _comparePerspective;
        _comparePerspective = comparePerspective;
        setProperty(ComparisonSideModelEvents.COMPARE_PERSPECTIVE_CHANGED, oldPerspective, _comparePerspective);
    }

    /**
     * @return the editingModelSource
     */
    public CompareEditingModelSource getEditingModelSource() {
        return _editingModelSource;
    }

    /**
     * @return the structureManager
     */
    public StructureManager getStructureManager() {
        return _structureManager;
    }

    /**
     * @return the file
     */
    public MFFile getFile() {
        return _file;
    }

    /**
     * @return the maximum length of record data in the file.
     */
    public int getMaxRecordLength() {
        return _maxRecordLength;
    }

    /**
     * The selected record.
     */
    public void setSelectedRecordIndex(int selectedRecordIndex) {
        // The event fires before the entry lookup. The index must therefore lie in 0..size-1 of a
        // list already set via setEntryList; -1 or a null list throws after the field has changed.
        int oldIndex = _selectedRecordIndex;
        _selectedRecordIndex = selectedRecordIndex;
        setProperty(ComparisonSideModelEvents.SELECTED_RECORD_INDEX_CHANGED, oldIndex, _selectedRecordIndex);

        AbstractRecordCompareEntry entry = _compareEntries.get(selectedRecordIndex);
        // This side model is passed as the source of the change along with the newly selected
        // entry.
        _editingModelSource.getEditingTypedAdapter().setCurrent(this, entry);
    }

    /**
     * @return the selected record index.
     */
    public int getSelectedRecordIndex() {
        return _selectedRecordIndex;
    }

    /**
     * The selected overlay index.
     */
    public void setSelectedOverlayIndex(int selectedOverlayIndex) {
        // Only valid when structures are used, since _overlayModel is null otherwise. An index
        // past the last field, or a missing table structure, becomes -1. For example, 5 with three
        // fields gives -1. Negative input is kept unchanged.
        if (_overlayModel.getTableStructure() == null
                || selectedOverlayIndex >= _overlayModel.getTableStructure().getFields()
                        .size()) {
            selectedOverlayIndex = -1;
        }
        int oldIndex = _selectedOverlayIndex;
        _selectedOverlayIndex = selectedOverlayIndex;
        setProperty(ComparisonSideModelEvents.SELECTED_OVERLAY_INDEX_CHANGED, oldIndex, _selectedOverlayIndex);

        // set the selection inside the overlay model
        _overlayModel.setSelectedIndex(_selectedOverlayIndex);

        // update the field model
        if (_selectedOverlayIndex < 0) {
            // nothing is selected => set the user node to null
            _fieldModel.setUserDefinedNode(null);
        } else {
            // the user node is the one of the new selected index
            UserDefinedNode fieldNode = _overlayModel.getTableStructure()
                    .getFields().get(selectedOverlayIndex).getFieldNode();
            // The field model interprets bytes using the node of the selected field row.
            _fieldModel.setUserDefinedNode(fieldNode);
        }
    }

    public int getSelectedOverlayIndex() {
        return _selectedOverlayIndex;
    }

    /**
     * @return the entryList
     */
    public ArrayList<AbstractRecordCompareEntry> getEntryList() {
        return _compareEntries;
    }

    /**
     * @param entryList the entryList to set
     */
    public void setEntryList(ArrayList<AbstractRecordCompareEntry> entryList) {
        // The model keeps the caller's list itself, but the event carries a synchronized copy. A
        // null list throws in the ArrayList copy constructor.
        _compareEntries = entryList;
        setProperty(ComparisonSideModelEvents.COMPARE_ENTRIES_CHANGED, getListForGUI(entryList));
    }

    /**
     * Makes the given List corresponding to all the threads using synchronized
     * and some copying as needed for Java&trade;'s GUI components to properly
     * handle data list from a non-GUI thread.
     * @param listToUse to propagate from.
     * @return the underlying list for GUI components to handle properly.
     */
    private List<AbstractRecordCompareEntry> getListForGUI(ArrayList<AbstractRecordCompareEntry> listToUse) {
        // The copy means later changes to the model's list do not show up in the list handed to
        // listeners.
        return Collections.synchronizedList(new ArrayList<>(listToUse));
    }


    /**
     * @return the encoding to be used in this side.
     */
    public EncodingName getEncodingName() {
        // RIGHT uses file 2's encoding; any other side uses file 1's encoding.
        switch (_side) {
            case RIGHT :
                return _comparison.getOptions().getEncodingForFile2();
            default : // LEFT
                return _comparison.getOptions().getEncodingForFile1();
        }
    }

    /**
     * @return the caretPosition
     */
    public int getCaretPosition() {
        return _caretPosition;
    }

    /**
     * @param caretPosition the caretPosition to set
     */
    public void setCaretPosition(int caretPosition) {
        // The status model must already be set, or this throws after the caret event has fired.
        // The status panel receives the same raw position.
        int oldCaretPosition = _caretPosition;
        _caretPosition = caretPosition;
        setProperty(ComparisonSideModelEvents.COMPARE_CARET_CHANGED, oldCaretPosition, _caretPosition);

        // inform the status panel
        _statusModel.setCaretPosition(caretPosition);
    }

    /**
     * @return the keyDef of the IDF this side is working on or null if it is
     * not an IDF side.
     */
    public KeyDefinition getKeyDef() {
        // A key definition exists only for indexed organization. The cast relies on an indexed
        // handler being an IndexedFileHandler.
        switch (_side) {
            case LEFT :
                if (_comparison.getFileHandler1().getFileOrganization() == FileOrganization.INDEXED) {
                    return ((IndexedFileHandler) (_comparison.getFileHandler1())).getKeyDefinition();
                }
                break;
            case RIGHT :
                if (_comparison.getFileHandler2().getFileOrganization() == FileOrganization.INDEXED) {
                    return ((IndexedFileHandler) (_comparison.getFileHandler2())).getKeyDefinition();
                }
                break;
            default :
                break;
        }
        // Non-indexed files and any side other than LEFT or RIGHT give null, and this value is
        // passed on to the overlay controller.
        return null;
    }

    /**
     * @return the overlay model
     */
    public CompareOverlayModel getOverlayModel() {
        return _overlayModel;
    }

}
