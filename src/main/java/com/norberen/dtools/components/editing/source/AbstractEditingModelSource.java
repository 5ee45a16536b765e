/*
 * Wraps one editing model and forwards dirty state, listener registration and refresh to it.
 * Subclasses supply four kinds of adapter built over that same model.
 */
package com.norberen.dtools.components.editing.source;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.adapters.field.AbstractFieldAdapter;
import com.norberen.dtools.components.editing.adapters.hex.AbstractHexAdapter;
import com.norberen.dtools.components.editing.adapters.object.AbstractObjectAdapter;
import com.norberen.dtools.components.editing.adapters.string.AbstractStringAdapter;
import com.norberen.dtools.components.editing.common.IEditingListener;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

public abstract class AbstractEditingModelSource<EditingT>
{
	/**
	 * Public and final, so every adapter a subclass builds works on the same model instance for
	 * the lifetime of this source.
	 */
	public final AbstractEditingModel<EditingT> _editingModel;
	
	public AbstractEditingModelSource(AbstractEditingModel<EditingT> editingModel)
	{
		_editingModel = editingModel;
	}
	
	/**
	 * The model sets dirty only when setCurrent fires a change, and it stays set until clearDirty.
	 */
	public boolean isDirty()
	{
		return _editingModel.isDirty();
	}

	public void clearDirty()
	{
		_editingModel.clearDirty();
	}
	
	public void addListener(IEditingListener listener)
	{
		_editingModel.addListener(listener);
	}

	public void forceRefresh()
	{
		_editingModel.forceRefresh();
	}

	/**
	 * The string adapter also takes an encoding and the field adapter takes a UserDefinedNode; the
	 * object and hex adapters need only the model.
	 */
	public abstract AbstractObjectAdapter<EditingT> getEditingTypedAdapter();
	public abstract AbstractHexAdapter<EditingT> getHexAdapter();
	public abstract AbstractStringAdapter<EditingT> getStringAdapter(EncodingName encoding);
	public abstract AbstractFieldAdapter<EditingT> getFieldAdapter(UserDefinedNode node);
}
