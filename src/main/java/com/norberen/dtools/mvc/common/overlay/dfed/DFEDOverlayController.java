package com.norberen.dtools.mvc.common.overlay.dfed;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayController;

/**
 * AbstractOverlayController implementation for DFED
 */
public class DFEDOverlayController extends AbstractOverlayController<Record, StructureData, DFEDOverlayModel, DFEDOverlayView>
{

	/*
	 * This overlay needs an extended constructor to ensure that the model is created in the correct way.
	 * The view creation method is overridden so that it is typed correctly.
	 */

	public DFEDOverlayController(StructureManager structureManager, RecordEditingModelSource editingModel, EncodingName textEncoding)
	{
		// Passes null as the cursor location key and otherwise builds the same model.
		this(structureManager, editingModel, textEncoding, null);
	}

	public DFEDOverlayController(StructureManager structureManager, RecordEditingModelSource editingModel, EncodingName textEncoding,
			KeyDefinition cursorLocationKey)
	{
		// The model is built here, not by the base class, because it needs the structure manager,
		// editing source, encoding and key. The base class only receives the finished model.
		super(new DFEDOverlayModel(structureManager, editingModel, textEncoding, cursorLocationKey));
	}

	@Override
	public void setFileState(FileState fileState)
	{
		_model.setFileState(fileState);
	}

	@Override
	public boolean isInEditMode()
	{
		return _model.isInEditMode();
	}

	@Override
	protected DFEDOverlayView createView()
	{
		// The view gets this controller, and its field and value cells use it.
		return new DFEDOverlayView(this);
	}

}
