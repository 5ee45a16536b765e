/*
 * Holds the state of the field properties dialog. It keeps a FieldProperties object built from the
 * field node's properties, plus the low and high text/hex editor models for the condition bounds.
 * Check box changes fire property events and switch which editors can be edited. On OK, the edited
 * bytes are written back into the condition.
 */
package com.norberen.dtools.mvc.stred.fieldproperties;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.ConditionalStructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureType;
import com.norberen.dtools.components.structureio.components.nodes.str.condition.ConditionType;
import com.norberen.dtools.components.structureio.components.nodes.str.condition.FieldCondition;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.texthex.field.standalone.StandaloneFieldTextHexModel;

public class FieldPropertyModel extends AbstractPropertyChangeSupportModel {

	private final StructureType _structureType;
	private final UserDefinedFieldNode _fieldNode;
	private FieldProperties _fieldProperties;
	/**
	 * Stays ANSI unless the structure is CONDITIONAL, in which case the constructor uses the
	 * structure's condition encoding.
	 */
	private EncodingName _structureEncoding = EncodingName.ANSI;
	private StandaloneFieldTextHexModel _lowTextHexModel;
	private StandaloneFieldTextHexModel _highTextHexModel;
	private boolean _okButtonClicked = false;

	public FieldPropertyModel(StructureNode structureNode,
			UserDefinedFieldNode userDefinedFieldNode) {
		_structureType = structureNode.getStructureType();
		if(_structureType == StructureType.CONDITIONAL) {
			ConditionalStructureNode conditionalStructure = (ConditionalStructureNode)structureNode;
			_structureEncoding = conditionalStructure.getConditionEncoding();
		}
		
		_fieldNode = userDefinedFieldNode;
		
		// All edits in this dialog change this new object, which callers get from
		// getFieldProperties.
		_fieldProperties = new FieldProperties(userDefinedFieldNode.getFieldProperties());
	}

	public StructureType getStructureType() {
		return _structureType;
	}

	public EncodingName getStructureEncoding() {
		return _structureEncoding;
	}

	public UserDefinedNode getUserDefinedFieldNode() {
		return _fieldNode;
	}

	public void setFieldConvertibleChecked(boolean checked) {
		// The old value is read before the change so the event carries both old and new values.
		boolean oldValue = _fieldProperties.isFieldConvertible();
		_fieldProperties.setConvertFieldChecked(checked);
		setProperty(FieldPropertyModelEvents.FIELD_CONVERTABLE_CHANGED, oldValue, _fieldProperties.isFieldConvertible());
	}

	public void setConditionalFieldSelected(boolean selected) {
		boolean oldValue = _fieldProperties.isConditionalFieldChecked();
		_fieldProperties.setConditionalFieldChecked(selected);
		// Every toggle replaces the condition with a new one sized to the field, dropping any
		// bounds and type set before. The text/hex models must already be set.
		_fieldProperties.setFieldCondition(new FieldCondition(_fieldNode.getExpectedByteSize()));
		_lowTextHexModel.setInEditingMode(selected);
		_highTextHexModel.setInEditingMode(selected);

		setProperty(FieldPropertyModelEvents.CONDITION_CHECKED_CHANGED, oldValue, _fieldProperties.isConditionalFieldChecked());
		// Runs last, so it overrides the editing modes set above according to the condition type.
		toggleTextHexEnablings();
	}

	public void setConditionType(ConditionType conditionType) {
		_fieldProperties.getFieldCondition().setType(conditionType);
		toggleTextHexEnablings();
	}

	/**
	 * Rule: low is editable only when the field is conditional; high is editable only if the type
	 * is also BETWEEN or NOT_BETWEEN, since only those use both bounds. If the box is not checked,
	 * both are off.
	 */
	public void toggleTextHexEnablings() {
		if(_fieldProperties.isConditionalFieldChecked()) {
			_lowTextHexModel.setInEditingMode(true);
			switch(_fieldProperties.getFieldCondition().getConditionType()) {
				case BETWEEN:
				case NOT_BETWEEN:
					_highTextHexModel.setInEditingMode(true);
					break;
				default:
					_highTextHexModel.setInEditingMode(false);
					break;
			}
		}
		else {
			_lowTextHexModel.setInEditingMode(false);
			_highTextHexModel.setInEditingMode(false);
		}	
	}

	public void setLowTextHexModel(StandaloneFieldTextHexModel lowTextHexModel) {
		_lowTextHexModel = lowTextHexModel;
		// A conditional field shows its stored low bound; otherwise the editor is locked.
		if(_fieldProperties.isConditionalFieldChecked()) {
			_lowTextHexModel.setEditingTypeObject(new Record(_fieldProperties.getFieldCondition().getLowValue()));
		}
		else {
			_lowTextHexModel.setInEditingMode(false);
		}
	}

	public void setHighTextHexModel(StandaloneFieldTextHexModel highTextHexModel) {
		_highTextHexModel = highTextHexModel;
		// Same rule as for low, using the stored high bound.
		if(_fieldProperties.isConditionalFieldChecked()) {
			_highTextHexModel.setEditingTypeObject(new Record(_fieldProperties.getFieldCondition().getHighValue()));
		}
		else {
			_highTextHexModel.setInEditingMode(false);
		}
	}

	public void setCondition(FieldCondition fieldCondition) {
		_fieldProperties.setFieldCondition(fieldCondition);
		_lowTextHexModel.setEditingTypeObject(new Record (fieldCondition.getLowValue()));
		_highTextHexModel.setEditingTypeObject(new Record (fieldCondition.getHighValue()));
	}

	public String getFieldName() {
		return _fieldNode.getName();
	}

	public String getFieldPicture() {
		return _fieldNode.getPicture();
	}

	/**
	 * Gives offset and expected size joined by a colon; e.g. offset 12 and size 4 give "12:4".
	 */
	public String getFieldRange() {
		return String.format("%d:%d",
						_fieldNode.getFieldInfo().getFieldOffset(),
						_fieldNode.getExpectedByteSize());
	}

	public FieldProperties getFieldProperties() {
		return _fieldProperties;
	}

	public void setOKButtonClicked() {
		// The flag is set even when nothing is copied.
		_okButtonClicked = true;
		// Bounds are copied from the editors only for a conditional field.
		if(_fieldProperties.isConditionalFieldChecked()) {
			_fieldProperties.getFieldCondition().setLowValue(_lowTextHexModel.getEditingType().getDataByteArray());
			_fieldProperties.getFieldCondition().setHighValue(_highTextHexModel.getEditingType().getDataByteArray());
		}
	}

	public boolean wasOkButtonClicked() {
		return _okButtonClicked;
	}

}
