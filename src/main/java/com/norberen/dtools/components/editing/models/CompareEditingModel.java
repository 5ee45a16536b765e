package com.norberen.dtools.components.editing.models;

import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;

/**
 * Starts with no entry. Equality means the same instance, so any different entry fires an update.
 */
public class CompareEditingModel extends AbstractEditingModel<AbstractRecordCompareEntry>
{
	public CompareEditingModel()
	{
		super(null);
	}

	@Override
	protected boolean compareObjects(AbstractRecordCompareEntry first, AbstractRecordCompareEntry second)
	{
		// Entries are only considered equal when they are the same instance
		return first == second;
	}
}
