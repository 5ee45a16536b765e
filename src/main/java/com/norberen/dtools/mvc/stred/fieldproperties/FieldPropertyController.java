/*
 * Controller for the field properties dialog. It builds FieldPropertyModel from the structure and
 * field nodes. It also builds two text/hex editors for a condition's low and high bounds and hands
 * their models to the main model. Its setters pass the view's actions on to the model, and callers
 * read the result through getFieldProperties and wasOKButtonClicked.
 */
package com.norberen.dtools.mvc.stred.fieldproperties;

import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureType;
import com.norberen.dtools.components.structureio.components.nodes.str.condition.ConditionType;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.texthex.field.standalone.StandaloneFieldTextHexController;

public class FieldPropertyController extends AbstractPropertyChangeSupportController<FieldPropertyModel, FieldPropertyUserEvents, IFieldPropertyView> {
	
	private StandaloneFieldTextHexController _lowTextHexController;
	private StandaloneFieldTextHexController _highTextHexController;

	/**
	 * Order matters: super creates _model, the editors must exist before initialiseView asks for
	 * their views, and showInitialView needs _view to be set.
	 */
	public FieldPropertyController(StructureNode structureNode,
									UserDefinedFieldNode userDefinedFieldNode) {
		super(new FieldPropertyModel(structureNode, userDefinedFieldNode));
		initControllers();
		initialiseUserEvents();
		initialiseView();
		_view.showInitialView();
	}

	/**
	 * Each editor starts on a zero-filled record as long as the field's expected byte size; e.g. a
	 * 4-byte field gives new byte[4].
	 */
	private void initControllers() {
		int expectedFieldSize = _model.getUserDefinedFieldNode().getExpectedByteSize();
		
		_lowTextHexController = new StandaloneFieldTextHexController(new RecordEditingModelSource(), _model.getUserDefinedFieldNode(), _model.getStructureEncoding(), true);
		_lowTextHexController.setEditingTypeObject(new Record(new byte[expectedFieldSize]));		
		// If the field is already conditional, the model replaces this zero record with the stored
		// low bound.
		_model.setLowTextHexModel(_lowTextHexController.getModel());
		// The controller also listens for changes in each editor's model.
		_lowTextHexController.registerAdditionalModelListener(this);
		
		_highTextHexController = new StandaloneFieldTextHexController(new RecordEditingModelSource(), _model.getUserDefinedFieldNode(), _model.getStructureEncoding(), true);
		_highTextHexController.setEditingTypeObject(new Record(new byte[expectedFieldSize]));
		_model.setHighTextHexModel(_highTextHexController.getModel());
		_highTextHexController.registerAdditionalModelListener(this);
		
		// Runs only after both editor models are set, since it changes the editing mode of both.
		_model.toggleTextHexEnablings();
	}
	
	@Override
	protected void initialiseView() {
		// The view embeds the two editor views built in initControllers.
		_view = new FieldPropertyView(this, _lowTextHexController.getView(), _highTextHexController.getView());
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new FieldPropertyUserEvents(this);
	}

	public StructureType getStructureType() {
		return _model.getStructureType();
	}
	
	public void setConvertFieldChanged(boolean checked) {
		_model.setFieldConvertibleChecked(checked);
	}

	public void setConditionalFieldChanged(boolean checked) {
		_model.setConditionalFieldSelected(checked);
	}

	public String getFieldName() {
		return _model.getFieldName();
	}

	public String getFieldPicture() {
		return _model.getFieldPicture();
	}

	public String getFieldRange() {
		return _model.getFieldRange();
	}

	public FieldProperties getFieldProperties() {
		return _model.getFieldProperties();
	}

	public void setConditionType(ConditionType conditionType) {
		_model.setConditionType(conditionType);
	}

	public void setOKButtonClicked() {
		_model.setOKButtonClicked();
	}

	public boolean wasOKButtonClicked() {
		return _model.wasOkButtonClicked();
	}

}
