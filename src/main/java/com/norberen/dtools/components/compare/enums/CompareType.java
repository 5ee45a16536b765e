/*
 * Kinds of comparison, each holding a localized label that toString returns, so lists of these
 * values show translated text.
 */
package com.norberen.dtools.components.compare.enums;

import com.norberen.dtools.nls.NLS;

public enum CompareType
{
	/**
	 * Each label is looked up through NLS once, when the enum class is first initialized.
	 */
	ALL(NLS.get("CompareDialog.EntireRecord")),STRUCTURE(NLS.get("CompareDialog.UsingStructure")),COLUMN(NLS.get("CompareDialog.ColumnRange"));
	
	private String _name;
	
	CompareType(String name)
	{
		_name = name;
	}
	
	@Override
	public String toString()
	{
		return _name;
	}
	
	/**
	 * Builds a new array on each call, in declaration order.
	 */
	public static CompareType[] getCompareTypes()
	{
		return new CompareType[] {CompareType.ALL, CompareType.STRUCTURE, CompareType.COLUMN};
	}
}
