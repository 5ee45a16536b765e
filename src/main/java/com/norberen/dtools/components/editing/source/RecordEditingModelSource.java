/*
 * Editing source for file records. It owns a RecordEditingModel seeded with a new Record and
 * creates record adapters over it, including a standalone field adapter that the abstract source
 * does not declare.
 */
package com.norberen.dtools.components.editing.source;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.adapters.field.RecordFieldAdapter;
import com.norberen.dtools.components.editing.adapters.field.StandaloneFieldAdapter;
import com.norberen.dtools.components.editing.adapters.hex.RecordHexAdapter;
import com.norberen.dtools.components.editing.adapters.object.RecordAdapter;
import com.norberen.dtools.components.editing.adapters.string.RecordStringAdapter;
import com.norberen.dtools.components.editing.models.RecordEditingModel;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

public class RecordEditingModelSource extends AbstractEditingModelSource<Record>
{
	public RecordEditingModelSource()
	{
		super(new RecordEditingModel());
	}

	/**
	 * Adapters are created fresh on each call and share only the model, so any state an adapter
	 * keeps is not shared between calls.
	 */
	@Override
	public RecordAdapter getEditingTypedAdapter()
	{
		return new RecordAdapter(_editingModel);
	}

	@Override
	public RecordHexAdapter getHexAdapter()
	{
		return new RecordHexAdapter(_editingModel);
	}

	@Override
	public RecordStringAdapter getStringAdapter(EncodingName encoding)
	{
		return new RecordStringAdapter(_editingModel, encoding);
	}

	@Override
	public RecordFieldAdapter getFieldAdapter(UserDefinedNode parentModel)
	{
		return new RecordFieldAdapter(_editingModel, parentModel);
	}

	/**
	 * This method is outside the base contract, so callers need a RecordEditingModelSource
	 * reference to reach it; it takes the same model and node as getFieldAdapter.
	 */
	public StandaloneFieldAdapter getStandaloneFieldAdapter(UserDefinedNode parentModel)
	{
		return new StandaloneFieldAdapter(_editingModel, parentModel);
	}
}
