package com.norberen.dtools.mvc.common.overlay.commonabstract;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.components.editing.common.AdapterType;
import com.norberen.dtools.components.editing.common.IEditingListener;
import com.norberen.dtools.components.editing.source.AbstractEditingModelSource;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.OverlayTableColumns;

import java.util.ArrayList;

/**
 * Base model class for the table overlay
 *
 * <EditingT> The Typed Model this overlay model targets
 */
public abstract class AbstractOverlayModel<EditingT, StructureT>
        extends AbstractPropertyChangeSupportModel
        implements IEditingListener {

    // -------------------------------------------------------------------------
    // *** member fields
    // -------------------------------------------------------------------------

    /**
     * Stucture manager from which to get structure definition
     */
    private StructureManager _structureManager;

    /**
     * The editing model we are recording
     */
    protected final AbstractEditingModelSource<EditingT> _editingModelSource;

    /**
     * The columns of the table
     */
    private final String[] TABLE_COLUMNS = {OverlayTableColumns.FIELD_NAME.getColumnName(),
        OverlayTableColumns.PIC_STRING.getColumnName(),
        OverlayTableColumns.VALUE.getColumnName()};

    /**
     * The current StructureT instance appropriate for the table
     */
    private StructureT _structureData;

    /**
     * The Encoding Name things should currently be displayed in
     */
    private EncodingName _encodingName;

    /**
     * The index into the full level1 table of the currently marked field
     */
    private int _selectedIndex = -1;

    /**
     * The current FileState
     */
    private FileState _fileState = FileState.CLOSED;

    /**
     * The current Key Definition Include Key Of Reference
     */
    protected KeyDefinition _keyDefinition = null;

    /**
     * The key-of-reference - which key to highlight
     */
    protected int _keyOfRef = 0;

    // -------------------------------------------------------------------------
    // *** constructor
    // -------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param structureManager
     *            The StructureManager to use
     * @param editingModelSource
     *            The EditingModelSource that manages this display
     * @param selectedEncoding
     *            The initial encoding to display in
     * @param keyDef
     *            The Key Definition
     */
    public AbstractOverlayModel(StructureManager structureManager,
            AbstractEditingModelSource<EditingT> editingModelSource,
            EncodingName selectedEncoding,
            KeyDefinition keyDef) {
        _structureManager = structureManager;

        _editingModelSource = editingModelSource;
        // The model is registered as a listener here, in the constructor. From then on every
        // editing model change rebuilds the structure.
        _editingModelSource.addListener(this);

        _encodingName = selectedEncoding;

        // This may be null, as with the three-argument constructor. getKeyFieldHighlight then
        // returns NONE for every field.
        _keyDefinition = keyDef;
    }

    /**
     * Constructor
     *
     * @param structureManager
     *            The StructureManager to use
     * @param editingModelSource
     *            The EditingodelSource that manages this display
     * @param selectedEncoding
     *            The initial encoding to display in
     */
    public AbstractOverlayModel(StructureManager structureManager,
            AbstractEditingModelSource<EditingT> editingModelSource,
            EncodingName selectedEncoding) {
        this(structureManager, editingModelSource, selectedEncoding, null);
    }

    /**
     * Sets the StructureManager to be used to get the currently selected
     * structure definition
     *
     * @param structureManager
     *            The structureManager to set
     */
    public void setStructureManager(StructureManager structureManager) {
        // This does not rebuild the structure. The new manager is first used on the next editing
        // model update or encoding change.
        _structureManager = structureManager;
    }

    /**
     * Is called if anything on the EditingModel changes
     *
     * @see com.norberen.dtools.components.editing.common.IEditingListener#editingModelUpdated(com.norberen.dtools.components.editing.common.AdapterType,
     *      java.lang.Object)
     */
    @Override
    public void editingModelUpdated(AdapterType aType, Object object) {
        // The adapter type and object are ignored. Any change re-derives the structure from the
        // current editing position.
        obtainCorrectStructure();
    }

    /**
     * Indicates if a StructureManager has been set
     *
     * @return True if a StructureManager has been set
     */
    public boolean hasStructureManager() {
        return _structureManager != null;
    }

    /**
     * Updates our internal copy of the current structure (t expected), based on
     * current location in editing model
     */
    private void obtainCorrectStructure() {
        if (hasStructureManager()) {
            // The structure is read from the editing model's current position. Until this first
            // runs, getTableStructure returns null.
            updateTableData(getStructureTFromEditingT(_editingModelSource.getEditingTypedAdapter().getCurrent()));
        } else {
            // Without a manager the structure is cleared to null. A change event is still raised,
            // so views see the null.
            updateTableData(null);
        }
    }

    /**
     * Gets the current record from the EditingModel
     *
     * @return The Record instance
     */
    protected abstract Record getRecordFromEditingModel();

    /**
     * Gets the StructureT instance appropriate for the passed EditingModel T
     *
     * @param model
     *            The model to use to derive the StructureT instance required
     * @return The StructureT instance
     */
    public abstract StructureT getStructureTFromEditingT(EditingT model);

    /**
     * Gets the StructureData from the StructureManager
     *
     * @param record
     *            the record to interpret
     * @return the StructureData
     */
    protected StructureData getStructureDataFromRecord(Record record) {
        // The current _encodingName is used, which is why setEncoding must store the encoding
        // before it rebuilds.
        return _structureManager.interpretRecord(record, _encodingName);
    }

    /**
     * Updates the structureData and informs the view
     *
     * @param newStructureData
     *            The changed StructureData
     */
    private void updateTableData(StructureT newStructureData) {
        StructureT oldStructureData = _structureData;
        _structureData = newStructureData;
        // The old value is captured before the field is replaced, so the event carries both old
        // and new structures.
        setProperty(OverlayModelEvents.OVERLAY_TABLE_STRUCTURE_CHANGED, oldStructureData, _structureData);
    }

    /**
     * Gets the current Table's structure
     *
     * @return The structure
     */
    public StructureT getTableStructure() {
        return _structureData;
    }

    /**
     * Gets the Table Column names
     *
     * @return The Ttable Column names
     */
    public String[] getTableColumns() {
        return TABLE_COLUMNS;
    }

    /**
     * Sets the Encoding for the table
     *
     * @param newEncoding
     *            The encoding to set
     */
    public void setEncoding(EncodingName newEncoding) {
        // The encoding is stored first. obtainCorrectStructure reads it through
        // getStructureDataFromRecord.
        _encodingName = newEncoding;

        obtainCorrectStructure();
    }

    /**
     * When the user clicks a field, its structure-index needs to be set on the
     * model -- which then passes it back up to the View so the relavent field
     * can be restyled.
     *
     * @param index
     *            The index number (into the structure level1 fields) of the
     *            field that was clicked
     */
    public void setSelectedIndex(int index) {
        // -1, the initial value, means no field is selected. This form of setProperty passes no
        // old value.
        _selectedIndex = index;
        setProperty(OverlayModelEvents.OVERLAY_SELECTED_FIELD_INDEX_CHANGED, _selectedIndex);
    }

    /**
     * When the view has set up the restyling (which may have happened for
     * different reasons than a field-click), the model's (stored) selectedIndex
     * needs to be got to scroll to that position in the table.
     *
     * @return The index number (into the structure level1 fields) of the field
     *         that was clicked
     */
    public int getSelectedIndex() {
        return _selectedIndex;
    }

    /**
     * Updates the FileState from the editing model
     *
     * @param newState
     *            The state to set
     */
    public void setFileState(FileState newState) {
        FileState oldState = _fileState;
        // This must not be null. isInEditMode dereferences _fileState, which starts as CLOSED.
        _fileState = newState;

        setProperty(OverlayModelEvents.OVERLAY_FILE_STATE_CHANGED, oldState, _fileState);
    }

    /**
     * Indicates whether the overlay is a current edit mode
     *
     * @return True if in edit mode
     */
    public boolean isInEditMode() {
        return _fileState.isAnEditMode();
    }

    /**
     * Populates the record with the FieldData's data
     *
     * @param fToColumn3
     *            The field to use
     */
    public abstract void updateRecordWithFieldData(FieldData fToColumn3);

    /**
     * Re-initialises the field and populates the current record
     *
     * @param fToColumn3
     *            The field to use
     */
    public void reinitializeField(FieldData fToColumn3) {
        // The field is reset before it is written, so the record receives the reinitialised value,
        // not the edited one.
        fToColumn3.reinitializeDataField();

        updateRecordWithFieldData(fToColumn3);
    }

    /**
     * Gets the key definition.
     *
     * @return The Key Definition
     */
    public KeyDefinition getKeyDef() {
        return _keyDefinition;
    }

    /**
     * Sets the key-of-reference: the key to highlight.
     *
     * @param keyId
     *            The index of the key of reference
     */
    public void setKeyOfRef(int keyId) {
        _keyOfRef = keyId;
    }

    /**
     * Derives the selection/alternative for a field
     *
     * @param fToColumn3
     *            The field to check
     *
     * @return The highlight status for this field
     */
    public KeyHighlight getKeyFieldHighlight(FieldData fToColumn3) {
        // Group fields and overlays without a key definition are never highlighted.
        if (_keyDefinition == null || fToColumn3.isGroup()) {
            return KeyHighlight.NONE;
        }

        Key key = _keyDefinition.getKey(_keyOfRef);
        // The key of reference wins. If it overlaps the field, the other keys are not checked.
        if (findKeySub(key, fToColumn3)) {
            return KeyHighlight.SELECTED;
        } else {
            // see if any other are found
            ArrayList<Key> otherKeys = new ArrayList<Key>(_keyDefinition.getKeys());
            // remove uses equals and drops only the first match.
            otherKeys.remove(key);
            for (Key otherKey : otherKeys) {
                if (findKeySub(otherKey, fToColumn3)) {
                    return KeyHighlight.ALT;
                }
            }
        }

        return KeyHighlight.NONE;
    }

    /**
     * Searches a key to see if any of the components are found in the fields
     * range (start & length)
     */
    private boolean findKeySub(Key key, FieldData fToColumn3) {
        // Ranges are half-open: the field covers [fieldStart, fieldEnd). For example, offset 10
        // and size 5 give 10 to 14.
        int fieldStart = fToColumn3.getOffsetInStructure();
        int fieldEnd = fieldStart + fToColumn3.getActualByteSize();

        for (KeyComponent kc : key.getComponents()) {
            int start = kc.getOffset();
            int end = start + kc.getLength();

            // Check if the start of the component is inside the field range
            if (start >= fieldStart && start < fieldEnd) {
                return true;
            }

            // Check if the field range is in side the component range
            if (start <= fieldStart && end >= fieldEnd) {
                return true;
            }

            // Check if the end of the component is inside the field range
            if (end > fieldStart && end <= fieldEnd) {
                return true;
            }
        }

        return false;
    }
}
