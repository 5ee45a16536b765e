/*
 * Editing model for Record values, starting from a new Record; two records count as equal when
 * their contents match.
 */
package com.norberen.dtools.components.editing.models;

import com.norberen.dtools.components.fileio.components.Record;

public class RecordEditingModel extends AbstractEditingModel<Record>
{
	public RecordEditingModel()
	{
		super(new Record());
	}

	@Override
	protected boolean compareObjects(Record first, Record second)
	{
		boolean compareResult = false;
		if (first != null)
		{
			compareResult = first.contentEquals(second);
		}
		else
		{
			compareResult = second.contentEquals(first);
		}

		return compareResult;
	}
}
