/*
 * One row of the spool job table, built from one interpreted record. Each value is taken from a
 * fixed position in the structure data's field list and its display value is trimmed. Three date
 * and time pairs are parsed into Dates and turned into display strings, with an empty string when
 * a pair cannot be parsed. Two byte keys are built from the raw bytes of the job ID and the job
 * counter. After the constructor, the getters only return values; the key getters return the
 * internal arrays, which callers share.
 */
package com.norberen.dtools.mvc.spool.spooljobtable.model;

import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.ArrayUtils;

public class SpoolJobTableEntry
{	
	/**
	 * Both formatters are static and shared by every entry; SimpleDateFormat is not thread-safe,
	 * so entries must be built on one thread at a time.
	 */
	private static SimpleDateFormat dateTimeParser = new SimpleDateFormat("yyyyMMddHHmmssSS");
	private static SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SS");

	private String _name;
	private String _jobID;
	private String _class;
	private String _user;
	private String _cond;
	private Date _submittedDate;
	private String _formattedSubmittedDate;
	private Date _startDate;
	private String _formattedStartDate;
	private Date _completedDate;
	private String _formattedCompletedDate;
	
	byte[] _uniqueArchiveKey;		// JOB ID + Job Counter
	byte[] _zeroedArchiveLookupKey;		// JOB ID + Job Counter	+ six zero bytes
	
	public SpoolJobTableEntry(StructureData structureData)
	{
		ArrayList<FieldData> listSDFields = structureData.getFields();
		
		// The field positions are fixed, so a structure with fewer than 30 fields makes the
		// constructor throw IndexOutOfBoundsException.
		_name = listSDFields.get(11).getDisplayValue().trim();
		_jobID = listSDFields.get(3).getDisplayValue().trim();
		_class = listSDFields.get(9).getDisplayValue().trim();
		_user = listSDFields.get(12).getDisplayValue().trim();
		_cond = listSDFields.get(17).getDisplayValue().trim();
		_submittedDate = parseDateTime(listSDFields.get(7).getDisplayValue().trim(),listSDFields.get(8).getDisplayValue().trim());
		// A null Date, from a date or time that cannot be parsed, shows as an empty string.
		_formattedSubmittedDate = _submittedDate == null ? "" : dateTimeFormatter.format(_submittedDate);
		_startDate = parseDateTime(listSDFields.get(26).getDisplayValue().trim(),listSDFields.get(27).getDisplayValue().trim());
		_formattedStartDate = _startDate == null ? "" : dateTimeFormatter.format(_startDate);
		_completedDate = parseDateTime(listSDFields.get(28).getDisplayValue().trim(),listSDFields.get(29).getDisplayValue().trim());
		_formattedCompletedDate = _completedDate == null ? "" : dateTimeFormatter.format(_completedDate);
		
		// The keys use the raw field bytes, not the trimmed display text, so any padding in the
		// field is kept.
		byte[] byteSD3_JobID = listSDFields.get(3).getFieldBytes();
		byte[] byteSD4_JobCounter = listSDFields.get(4).getFieldBytes();
		byte[] zeroes = new byte[] {0,0,0,0,0,0};
		// ArrayUtils.addAll joins the arrays in order: a job ID of n bytes and a counter of m
		// bytes give a unique key of n+m bytes, and the lookup key adds six zero bytes for n+m+6.
		_uniqueArchiveKey = ArrayUtils.addAll(byteSD3_JobID, byteSD4_JobCounter);
		_zeroedArchiveLookupKey = ArrayUtils.addAll(_uniqueArchiveKey, zeroes);
	}
	
	/**
	 * Both strings lose their first two characters, so a 10-character date and a 10-character time
	 * give 16 characters, the length of the parse pattern. Text that cannot be parsed, a blank
	 * field included, gives null.
	 */
	private Date parseDateTime(String date,String time)
	{
		try
		{
			String formattedSubmittedDateTime = date.substring(2).concat(time.substring(2));   // Drop the first two characters of both the date and the time
			return dateTimeParser.parse(formattedSubmittedDateTime);
		}
		catch (ParseException | IndexOutOfBoundsException e)
		{
			return null;
		}
	}
	
	public String getName()
	{
		return _name;
	}
	
	public String getJobID()
	{
		return _jobID;
	}
	
	public byte[] getUniqueArchiveKey()
	{
		return _uniqueArchiveKey;
	}
	
	public byte[] getUniqueLookupArchiveKey()
	{
		return _zeroedArchiveLookupKey;
	}
	
	public String getMessageClass()
	{
		return _class;
	}

	public String getUser()
	{
		return _user;
	}
	
	public String getCondCode()
	{
		return _cond;
	}
	
	public String getFormattedSubmittedDate()
	{
		return _formattedSubmittedDate;
	}
	
	public String getFormattedStartDate()
	{
		return _formattedStartDate;
	}
	
	public String getFormattedCompletedDate()
	{
		return _formattedCompletedDate;
	}
	
}
