package com.norberen.dtools.components.compare.comparisons.structures;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;

import java.util.HashMap;

/**
 * Holds the state of the fields to be included in the structure comparison.
 * 
 * 
 */

public class StructureCompareOptions
{
	private StructureManager _sm;
	private HashMap<UserDefinedNode, CompareFieldState> _comparedFields;

	/**
	 * The map is kept as passed, not copied, so later changes made by the caller show up here.
	 */
	public StructureCompareOptions(StructureManager sm, HashMap<UserDefinedNode, CompareFieldState> comparedFields)
	{
		_sm = sm;
		_comparedFields = comparedFields;
	}

	/**
	 * Marks every flattened field of every structure as COMPARE_FIELD. sm must not be null.
	 */
	public StructureCompareOptions(StructureManager sm)
	{
		_sm = sm;
		populateSelectedFieldStates();
	}

	public StructureManager getStructureManager()
	{
		return _sm;
	}

	/**
	 * Set the state of the compared fields.
	 * 
	 * @param comparedFields
	 *            A hashmap of compared fields
	 */
	public void setComparedFields(HashMap<UserDefinedNode, CompareFieldState> comparedFields)
	{
		_comparedFields = comparedFields;
	}

	/**
	 * Get a list of the compared states. You need to use this to tell the
	 * comparison framework which fields in the structures should be compared.
	 * 
	 * @return the compared field states
	 */
	public HashMap<UserDefinedNode, CompareFieldState> getComparedFields()
	{
		return _comparedFields;
	}

	/**
	 * Set the default state for the field compare options.
	 */
	private void populateSelectedFieldStates()
	{
		if (_comparedFields == null)
		{
			_comparedFields = new HashMap<UserDefinedNode, CompareFieldState>();
		}
		else
		{
			_comparedFields.clear();
		}

		for (StructureNode sn : _sm.getStructures())
		{
			for (UserDefinedNode un : sn.getFlattenedFieldList())
			{
				// A node that is listed twice keeps a single entry, because put overwrites it.
				_comparedFields.put(un, CompareFieldState.COMPARE_FIELD);
			}
		}
	}
}
