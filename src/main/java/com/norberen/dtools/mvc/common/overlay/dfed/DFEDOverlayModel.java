/*
 * Supplies the DFED overlay with records and field edits. It tracks the file state that decides
 * edit mode and reads the current Record from the editing model source. It turns that record into
 * StructureData. It writes an edited field back by building a changed copy of the record and
 * setting that copy as the new current one.
 */
package com.norberen.dtools.mvc.common.overlay.dfed;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayModel;

/**
 * AbstractOverlayModel implementation for DFED
 */
public class DFEDOverlayModel extends AbstractOverlayModel<Record, StructureData>
{
	/**
	 * Starts as CLOSED, so until setFileState is first called, isInEditMode returns whatever
	 * CLOSED.isAnEditMode returns.
	 */
	private FileState _fileState = FileState.CLOSED;

	public DFEDOverlayModel(StructureManager structureManager, RecordEditingModelSource editingModel, EncodingName textEncoding, KeyDefinition cursorLocationKey)
	{
		super(structureManager, editingModel, textEncoding, cursorLocationKey);

	}

	@Override
	public void setFileState(FileState fileState)
	{
		FileState oldFileState = _fileState;

		_fileState = fileState;

		// The old and new state go to setProperty under this name; the old value is captured
		// before the field is overwritten so both can be reported.
		setProperty("OVERLAY_FILE_STATE_CHANGED", oldFileState, _fileState);
	}

	@Override
	public boolean isInEditMode()
	{
		return _fileState.isAnEditMode();
	}

	@Override
	protected Record getRecordFromEditingModel()
	{
		return _editingModelSource.getEditingTypedAdapter().getCurrent();
	}

	@Override
	public StructureData getStructureTFromEditingT(Record editingModelObject)
	{
		return getStructureDataFromRecord(editingModelObject);
	}

	@Override
	public void updateRecordWithFieldData(FieldData fieldData)
	{

		// The position in the record's data where the field's bytes begin.
		int offset = Integer.valueOf(fieldData.getOffsetInStructure()).intValue();

		// get a clone of the record before updating, so we do not
		// end up modifying the original record object
		Record record = getRecordFromEditingModel();
		Record updatedRecord = new Record(record);

		// update the record with the new field value
		byte[] originalBytes = updatedRecord.getDataByteArray();

		// Writing into a clone, rather than into the array returned by getDataByteArray, leaves
		// that returned array unchanged whichever object it belongs to.
		byte[] updateBytes = originalBytes.clone();
		// Only the field's span is overwritten: with offset 4 and 3 field bytes, positions 4 to 6
		// change and every other byte keeps the record's value. A span running past the array end
		// makes arraycopy throw IndexOutOfBoundsException before the new record is set.
		System.arraycopy(fieldData.getFieldBytes(), 0, updateBytes, offset, fieldData.getFieldBytes().length);

		updatedRecord.setDataByteArray(updateBytes);

		// now tell the editing model source to update its selection with the
		// new record
		_editingModelSource.getEditingTypedAdapter().setCurrent(this, updatedRecord);

	}

}
