/*
 * Editing source for record compare entries. It owns a CompareEditingModel, which starts with a
 * null entry and treats any different instance as a change, and it builds compare-specific
 * adapters over that model.
 */
package com.norberen.dtools.components.editing.source;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.editing.adapters.field.CompareFieldAdapter;
import com.norberen.dtools.components.editing.adapters.hex.CompareHexAdapter;
import com.norberen.dtools.components.editing.adapters.object.CompareEntryAdapter;
import com.norberen.dtools.components.editing.adapters.string.CompareStringAdapter;
import com.norberen.dtools.components.editing.models.CompareEditingModel;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

public class CompareEditingModelSource extends AbstractEditingModelSource<AbstractRecordCompareEntry>
{
	public CompareEditingModelSource()
	{
		super(new CompareEditingModel());
	}

	/**
	 * Each getter returns a new adapter on every call, and all of them are bound to the one shared
	 * model rather than to each other.
	 */
	@Override
	public CompareEntryAdapter getEditingTypedAdapter()
	{
		return new CompareEntryAdapter(_editingModel);
	}

	@Override
	public CompareHexAdapter getHexAdapter()
	{
		return new CompareHexAdapter(_editingModel);
	}

	@Override
	public CompareStringAdapter getStringAdapter(EncodingName encoding)
	{
		return new CompareStringAdapter(_editingModel, encoding);
	}

	/**
	 * The node is handed to the field adapter unchanged as its parent model.
	 */
	@Override
	public CompareFieldAdapter getFieldAdapter(UserDefinedNode parentModel)
	{
		return new CompareFieldAdapter(_editingModel, parentModel);
	}
}
