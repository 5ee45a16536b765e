package com.norberen.dtools.components.compare.comparisons;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.comparisons.structures.StructureCompareOptions;
import com.norberen.dtools.components.compare.enums.CompareNumberType;
import com.norberen.dtools.components.compare.enums.CompareType;
import com.norberen.dtools.components.fileio.components.MFFile;

/**
 * Holds the options a user may set to control a comparison.
 * 
 * 
 */
public class CompareOptions
{
	/**
	 * Encoding for file 1. The short constructor sets only the two encodings and leaves every
	 * other option at its default.
	 */
	private EncodingName _encoding1;

	// Encoding for file2
	private EncodingName _encoding2;

	// Type of compare being done (ALL, COLUMN, STRUCTURE)
	private CompareType _compareType = CompareType.ALL;

	// The structure options
	protected StructureCompareOptions _structureOptions;

	// Start column to compare
	private int _startColumn = 0;

	// End column to compare
	private int _endColumn = 1;

	// Start record to compare for file 1
	private long _startAtRecord1 = 1L;

	// Start record to compare for file 2
	private long _startAtRecord2 = 1L;

	// Whether all records or a limited number of records are compared
	private CompareNumberType _compareNumberType = CompareNumberType.ALL_RECORDS;

	// Number of records to compare
	private long _maximumRecordCount = 1L;

	// Ignore record padding
	private boolean _ignoreRecordPadding = false;

	// Create a report of the results
	private boolean _createReport = false;

	// User just wants to know if there are differences
	private boolean _exitOnChange = false;

	/**
	 * Constructor
	 */
	public CompareOptions(EncodingName enc1, EncodingName enc2)
	{
		_encoding1 = enc1;
		_encoding2 = enc2;
	}

	/**
	 * Constructor
	 */
	public CompareOptions(EncodingName enc1, EncodingName enc2, StructureCompareOptions structureOptions,
			MFFile structureFile, boolean ignorePadding, Long startAtRecord1, Long startAtRecord2, int startColumn,
			int endColumn, Long numRecordsToCompare, boolean diffsOnly, boolean report)
	{
		// The Long parameters are unboxed into primitive fields, so passing null for a start
		// record or for the record count throws NullPointerException. The setters behave the same
		// way.
		_encoding1 = enc1;
		_encoding2 = enc2;
		_ignoreRecordPadding = ignorePadding;
		_startAtRecord1 = startAtRecord1;
		_startAtRecord2 = startAtRecord2;
		_startColumn = startColumn;
		_endColumn = endColumn;
		_maximumRecordCount = numRecordsToCompare;
		_exitOnChange = diffsOnly;
		_createReport = report;

		// Non-null structure options switch the type to STRUCTURE. Null leaves the type at ALL,
		// never COLUMN.
		if (structureOptions != null)
		{
			_compareType = CompareType.STRUCTURE;
			_structureOptions = structureOptions;
		}
	}

	/**
	 * Get the encoding type for file 1
	 * 
	 * @return the EncodingType to use
	 */
	public EncodingName getEncodingForFile1()
	{
		return _encoding1;
	}

	/**
	 * Sets the encoding type to use for file 1
	 */
	public void setEncodingForFile1(EncodingName encoding)
	{
		_encoding1 = encoding;
	}

	/**
	 * Get the encoding type for file 2
	 * 
	 * @return the EncodingType to use
	 */
	public EncodingName getEncodingForFile2()
	{
		return _encoding2;
	}

	/**
	 * Sets the encoding type to use for file 2
	 */
	public void setEncodingForFile2(EncodingName encoding)
	{
		_encoding2 = encoding;
	}

	/**
	 * @return the type of compare to do
	 * @see CompareType
	 */
	public CompareType getCompareType()
	{
		return _compareType;
	}

	public void setCompareType(CompareType type)
	{
		_compareType = type;
	}

	/**
	 * Are we using structures.
	 * 
	 * @return <code>true</code> if we are using structures as part of the compare.
	 */
	public boolean isUsingStructures()
	{
		// Only the type decides this. Calling setStructureCompareOptions alone does not switch the
		// type to STRUCTURE.
		if (_compareType == CompareType.STRUCTURE)
		{
			return true;
		}

		return false;
	}

	/**
	 * Sets the structure options
	 */
	public void setStructureCompareOptions(StructureCompareOptions so)
	{
		_structureOptions = so;
	}

	/**
	 * Return the current structure options
	 */
	public StructureCompareOptions getStrucureCompareOptions()
	{
		return _structureOptions;
	}

	/**
	 * Check if we are ignoring record padding when the records are the same length
	 * although there is trailing binary zero filled space.
	 * 
	 * @return <code>true</code> if we are ignoring record padding.
	 */
	public boolean isIgnoringPadding()
	{
		return _ignoreRecordPadding;
	}

	/**
	 * Sets whether trailing binary zeros are ignored
	 */
	public void setIgnorePadding(boolean ignore)
	{
		_ignoreRecordPadding = ignore;
	}

	/**
	 * @return The record number to start the comparison at in file 1
	 */
	public Long getStartAtRecordNumberForFile1()
	{
		return _startAtRecord1;
	}

	public void setStartAtRecordNumberForFile1(Long r)
	{
		_startAtRecord1 = r;
	}

	/**
	 * 
	 * @return The record number to start the comparison at in file 2
	 */
	public Long getStartAtRecordNumberForFile2()
	{
		return _startAtRecord2;
	}

	public void setStartAtRecordNumberForFile2(Long r)
	{
		_startAtRecord2 = r;
	}

	/**
	 * Start column to compare
	 */
	public int getStartColumn()
	{
		return _startColumn;
	}
	
	/**
	 * Start column to compare for displaying
	 */
	public int getStartColumnDisplay()
	{
		return _startColumn + 1;
	}

	/**
	 * Set the start column to compare
	 */
	public void setStartColumn(int s)
	{
		_startColumn = s;
	}

	/**
	 * Return the end column to compare up to
	 */
	public int getEndColumn()
	{
		return _endColumn;
	}

	/**
	 * Set the end column to compare up to
	 */
	public void setEndColumn(int e)
	{
		_endColumn = e;
	}

	/**
	 * Set the compare number type
	 * 
	 * @see CompareNumberType
	 */

	public void setCompareNumberType(CompareNumberType type)
	{
		_compareNumberType = type;
	}

	/**
	 * Get the compare number type
	 * 
	 * @see CompareNumberType
	 */

	public CompareNumberType getCompareNumberType()
	{
		return _compareNumberType;
	}

	/**
	 * @return the maximum number of records to compare
	 */
	public Long getCompareMaximumNumberOfRecords()
	{
		return _maximumRecordCount;
	}

	/**
	 * Set the maximum record count.
	 */
	public void setMaximumRecordCount(Long num)
	{
		_maximumRecordCount = num;
	}

	/**
	 * @return <code>true</code> the user has asked that the comparison exit on the
	 *         first change.
	 */
	public boolean isExitOnChange()
	{
		// BasicComparison stops on the first pass where the files are no longer equal.
		return _exitOnChange;
	}

	/**
	 * Set whether the comparison exit on the first change.
	 * 
	 * @param exit
	 */
	public void setExitOnChange(boolean exit)
	{
		_exitOnChange = exit;
	}

	/**
	 * 
	 * @return <code>true</code> if we are to save this compare as a report
	 */
	public boolean isReport()
	{
		return _createReport;
	}

	/**
	 * 
	 * @return the file used to create the structure in the compare...if any
	 */
	public MFFile getStructureFile()
	{
		// Returns null unless the type is STRUCTURE and both the structure options and their
		// manager are set.
		if (_compareType == CompareType.STRUCTURE)
		{
			if ((_structureOptions != null) && (_structureOptions.getStructureManager() != null))
			{
				return _structureOptions.getStructureManager().getFile();
			}
		}

		return null;
	}

}
