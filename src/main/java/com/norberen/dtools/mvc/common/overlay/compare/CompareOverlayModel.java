package com.norberen.dtools.mvc.common.overlay.compare;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.enums.ComparedStructureEntryType;
import com.norberen.dtools.components.compare.objects.entries.field.AbstractFieldCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.field.DeletedFieldCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.field.InsertedFieldCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.field.MatchedFieldCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.record.ChangedPairedRecordCompareEntry;
import com.norberen.dtools.components.compare.objects.structures.ComparedFieldData;
import com.norberen.dtools.components.compare.objects.structures.ComparedStructureData;
import com.norberen.dtools.components.compare.results.AbstractComparedRecordResult;
import com.norberen.dtools.components.compare.results.StructuredComparedRecordResult;
import com.norberen.dtools.components.compare.results.changes.StructureCompareInformation;
import com.norberen.dtools.components.editing.source.CompareEditingModelSource;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayModel;

import java.util.ArrayList;

/**
 * Read-only model for one side of a compare. It wraps the record's fields in compare entries
 * chosen by the type of the current record entry.
 */
public class CompareOverlayModel extends AbstractOverlayModel<AbstractRecordCompareEntry, ComparedStructureData> {

	private CompareSide _side;

	public CompareOverlayModel(StructureManager structures, CompareEditingModelSource editingModelSource, EncodingName encoding, CompareSide side, KeyDefinition _keyDefinition) {

		super(structures, editingModelSource, encoding, _keyDefinition);

		this._side = side;
	}

	/**
	 * Get the record of this side from the current entry of the editing model.
	 */
	@Override
	protected Record getRecordFromEditingModel() {
		// The current entry must be an AbstractRecordCompareEntry; only this side's record is
		// returned.
		return _editingModelSource.getEditingTypedAdapter().getCurrent().getRecord(this._side);
	}

	/**
	 * This method is for editable view. This does nothing, since it is not editable.
	 */
	@Override
	public void updateRecordWithFieldData(FieldData editedFieldData) {
		// Do nothing.
	}

	@Override
	public ComparedStructureData getStructureTFromEditingT(AbstractRecordCompareEntry editingT) {
		ComparedStructureData returnValue = null;

		// Fetched for this side even on branches that return null, where it is not used.
		Record record = editingT.getRecord(this._side);

		switch (editingT.getType()) {
		case MATCHED: {
			/*
			 * Return a ComparedStructueData with all MatchedFieldCompareEntry.
			 */
			returnValue = createComparedSDWithAllSameFieldTypes(getStructureDataFromRecord(record),
					ComparedStructureEntryType.MATCHED);
			break;
		}
		case INSERTED_LEFT_OR_DELETED_RIGHT: {
			/*
			 * Return a ComparedStructureData with all InsertedFieldCompareEntry on left side,
			 * as this is an inserted record from the left data.
			 * Return null on right side, that is failing to select the structure.
			 */
			switch (this._side) {
			case LEFT: {
				returnValue = createComparedSDWithAllSameFieldTypes(getStructureDataFromRecord(record),
						ComparedStructureEntryType.INSERTED_LEFT_DELETED_RIGHT);
				break;
			}
			case RIGHT: {
				returnValue = null;
				break;
			}
			}

			break;
		}
		case INSERTED_RIGHT_OR_DELETED_LEFT: {
			/*
			 * Return null on left side, that is failing to select the structure.
			 * Return a ComparedStructureData with all DeletedFieldCompareEntry on right side.
			 */
			switch (this._side) {
			case LEFT: {
				returnValue = null;
				break;
			}
			case RIGHT: {
				returnValue = createComparedSDWithAllSameFieldTypes(getStructureDataFromRecord(record),
						ComparedStructureEntryType.INSERTED_RIGHT_DELETED_LEFT);
				break;
			}
			// A side that is neither LEFT nor RIGHT shows every field as matched.
			default:
				returnValue = createComparedSDWithAllSameFieldTypes(getStructureDataFromRecord(record),
						ComparedStructureEntryType.MATCHED);
				break;
			}

			break;
		}
		case CHANGED: {
			/*
			 * Return the ComparedStructureData based on the result of compare.
			 */
			@SuppressWarnings("unchecked")
			AbstractComparedRecordResult recordComparedResult = ((ChangedPairedRecordCompareEntry) editingT)
					.getComparedRecordResult();

			switch (recordComparedResult.getType()) {
			case STRUCTURED: {
				StructuredComparedRecordResult structuredRecordComparedResult = (StructuredComparedRecordResult) recordComparedResult;
				StructureCompareInformation structureComparedResult = structuredRecordComparedResult
						.getStructureCompareInformation();

				returnValue = createComparedSDWithChanges(getStructureDataFromRecord(record), structureComparedResult);
				break;
			}
			case UNSTRUCTURED: {
				// Returns null if failed to select specified structure.
				returnValue = null;
				break;
			}
			default: {
				// Any other result type is handled like INSERTED_RIGHT_OR_DELETED_LEFT.
				switch (this._side) {
				case LEFT: {
					returnValue = null;
					break;
				}
				case RIGHT: {
					returnValue = createComparedSDWithAllSameFieldTypes(getStructureDataFromRecord(record),
							ComparedStructureEntryType.INSERTED_RIGHT_DELETED_LEFT);
					break;
				}
				default:
					returnValue = createComparedSDWithAllSameFieldTypes(getStructureDataFromRecord(record),
							ComparedStructureEntryType.MATCHED);
					break;
				}
				break;
			}
			}

			break;
		}
		}

		return returnValue;
	}

	/**
	 * The compare info supplies the structure's compare type and one entry per field. The entries
	 * are paired with fields by position.
	 */
	private static ComparedStructureData createComparedSDWithChanges(StructureData structureData,
			StructureCompareInformation structureCompareInfo) {

		/*
		 * Use the StructureCompareInformation to build a ComparedStructureData object from
		 * the given StructureData and FieldCompareEntry items.
		 */
		ArrayList<FieldData> fieldDataList = structureData.getFields();
		ArrayList<FieldData> comparedFieldDataList = new ArrayList<>();

		for (int i = 0; i < fieldDataList.size(); i++) {
			// The compare info must hold at least as many field entries as the structure has
			// fields. Otherwise get(i) throws IndexOutOfBoundsException.
			AbstractFieldCompareEntry fcEntry = structureCompareInfo.getFieldCompareEntries().get(i);
			comparedFieldDataList.add(new ComparedFieldData(fieldDataList.get(i), fcEntry));
		}

		ComparedStructureData comparedStructureData = new ComparedStructureData(structureData, comparedFieldDataList,
				structureCompareInfo.getStructureCompareType());

		return comparedStructureData;
	}

	/**
	 * Every field gets its own new entry of one kind: Matched for MATCHED, Inserted for
	 * left-inserted and Deleted for right-inserted.
	 */
	private static ComparedStructureData createComparedSDWithAllSameFieldTypes(StructureData structureData,
			ComparedStructureEntryType structureCompareType) {

		/*
		 * Create a ComparedStructureData object that all compare entries are the same type.
		 */
		ArrayList<FieldData> fieldDataList = structureData.getFields();
		ArrayList<FieldData> comparedFieldDataList = new ArrayList<>();

		for (int i = 0; i < fieldDataList.size(); i++) {
			AbstractFieldCompareEntry fieldCompareEntry = null;

			/*
			 * Create a new CompareEntry object based on the type.
			 */
			switch (structureCompareType) {
			case MATCHED:
				fieldCompareEntry = new MatchedFieldCompareEntry();
				break;
			case INSERTED_LEFT_DELETED_RIGHT:
				fieldCompareEntry = new InsertedFieldCompareEntry();
				break;
			case INSERTED_RIGHT_DELETED_LEFT:
				fieldCompareEntry = new DeletedFieldCompareEntry();
				break;
			// Any other type leaves the field's entry null.
			default:
				break;
			}

			comparedFieldDataList.add(new ComparedFieldData(fieldDataList.get(i), fieldCompareEntry));
		}

		ComparedStructureData comparedStructureData = new ComparedStructureData(structureData, comparedFieldDataList,
				structureCompareType);

		return comparedStructureData;
	}

	public CompareSide getCompareSide() {
		return this._side;
	}
}
