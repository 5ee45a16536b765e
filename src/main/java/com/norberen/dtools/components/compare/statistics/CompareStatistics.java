package com.norberen.dtools.components.compare.statistics;

import com.norberen.dtools.components.compare.comparisons.AbstractComparison;
import com.norberen.dtools.components.compare.comparisons.CompareOptions;
import com.norberen.dtools.components.compare.enums.CompareType;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;

import java.util.List;

public class CompareStatistics {
     

	private String _file1Name = "";
	private String _file2Name = "";
	private int _recordsMatched = 0;
	private int _file2RecordInsertions = 0;
	private int _file1RecordDeletions = 0;
	private int _file2RecordsProcessed = 0;
	private int _file1RecordsProcessed = 0;
	private int _totalChanges = 0;
	private int _pairedChanges = 0;
	private int _nonpairedInserts = 0;
	private int _nonpairedDeletes = 0;
	private CompareType _compareType = CompareType.ALL;
	private int _startColumn = 0;
	private int _endColumn = 0;
	private int _longestRecord = 0;
	
	/**
	 * Default constructor.
	 */
	public CompareStatistics() {
	}
	
	/**
	 * Constructor that accepts the comparison and the list of
	 * CompareEntries. The CompareEntry list is iterated to compute the
	 * statistics.
	 * 
	 * @param comparison
	 * @param compareEntries
	 */
	public CompareStatistics(AbstractComparison comparison, List<AbstractRecordCompareEntry> compareEntries) {
		
		// This must run first, because the column range below is clamped to the longest record
		// that it computes.
		setStatistics(compareEntries);
		
		_file1Name = comparison.getFileHandler1().getFile().getAbsolutePath();
		_file2Name = comparison.getFileHandler2().getFile().getAbsolutePath();
		final CompareOptions options = comparison.getOptions();
		_compareType = options.getCompareType();
		if (_compareType == CompareType.COLUMN) {
			// Column mode clamps both ends to the longest record. For example, with a longest
			// record of 80 and options of 5 to 120, the range is 5 to 80. An empty entry list
			// leaves the longest record at 0, so both ends become 0.
			_startColumn = Math.min(_longestRecord, options.getStartColumnDisplay());
			_endColumn = Math.min(_longestRecord, options.getEndColumn());
		} 
		// StartColumn and EndColumn will be compared to the longest record to
		// make sure it is inside the range of the longest record.
		else {
			// Other modes report the whole record width, from 1 to the longest record. With no
			// entries this gives 1 to 0.
			_startColumn = 1;
			_endColumn = _longestRecord;
		}

	}
	
	/**
	 * Iterates the list of CompareEntries and sets the statistics based on 
	 * their type. Resulting variables are private.
	 * 
	 * @param compareEntries
	 */
	private void setStatistics(List<AbstractRecordCompareEntry> compareEntries) {
		
		int length1 = 0;
		int length2 = 0;
		
		// Counts keep these rules. File 1 processed equals matched plus file 1 deletions. File 2
		// processed equals matched plus file 2 insertions. Total changes equals paired changes
		// plus nonpaired inserts plus nonpaired deletes. For example, 3 matched, 1 changed and 2
		// right-side inserts give file 1 processed 4, file 2 processed 6 and total changes 3.
		for( AbstractRecordCompareEntry item : compareEntries) {
			// A type not listed here adds to no counter, but it still counts toward the longest
			// record below.
			switch (item.getType()) {
			case MATCHED:
				_recordsMatched++;
				_file2RecordsProcessed++;
				_file1RecordsProcessed++;							
				break;
			case INSERTED_LEFT_OR_DELETED_RIGHT:
				_file1RecordDeletions++;
				_file1RecordsProcessed++;
				_totalChanges++;
				_nonpairedDeletes++;						
				break;
			case INSERTED_RIGHT_OR_DELETED_LEFT:
				_file2RecordInsertions++;
				_file2RecordsProcessed++;
				_totalChanges++;
				_nonpairedInserts++;
				break;
			// A changed pair counts as both a file 2 insertion and a file 1 deletion, yet it is
			// only one change.
			case CHANGED:
				_file2RecordInsertions++;
				_file1RecordDeletions++;
				_file2RecordsProcessed++;
				_file1RecordsProcessed++;
				_totalChanges++;
				_pairedChanges++;						
				break;
			}
			
			/*
			 * Getting the longest of the two records is needed when in
			 * COLUMN compare mode, so that the reported column range stays
			 * within the length of the records.
			 */
			try {
				// An entry missing a record on one side throws here. The catch lets the loop go on
				// so the other side still counts.
				length1 = item.getRecord1().getSize();
			} catch (NullPointerException e) {};
			try {
				length2= item.getRecord2().getSize();
			} catch (NullPointerException e) {};
			
			_longestRecord = Math.max(_longestRecord, Math.max(length1, length2));
		}
		
		
	}
	
	/**
	 * @return the _file1Name
	 */
	public String getFile1Name() {
		return _file1Name;
	}
	/**
	 * @return the _file2Name
	 */
	public String getFile2Name() {
		return _file2Name;
	}
	/**
	 * @return the number of records matched
	 */
	public int getRecordsMatched() {
		return _recordsMatched;
	}
	/**
	 * @return the number of file 2 record insertions
	 */
	public int getFile2RecordInsertions() {
		return _file2RecordInsertions;
	}
	/**
	 * @return the number of file 1 record deletions
	 */
	public int getFile1RecordDeletions() {
		return _file1RecordDeletions;
	}
	/**
	 * @return the number of file 2 records processed
	 */
	public int getFile2RecordsProcessed() {
		return _file2RecordsProcessed;
	}
	/**
	 * @return the number of file 1 records processed
	 */
	public int getFile1RecordsProcessed() {
		return _file1RecordsProcessed;
	}
	/**
	 * @return the number of total changes
	 */
	public int getTotalChanges() {
		return _totalChanges;
	}
	/**
	 * @return the number of paired changes
	 */
	public int getPairedChanges() {
		return _pairedChanges;
	}
	/**
	 * @return the number of nonpaired inserts
	 */
	public int getNonpairedInserts() {
		return _nonpairedInserts;
	}
	/**
	 * @return the number of nonpaired deletes
	 */
	public int getNonpairedDeletes() {
		return _nonpairedDeletes;
	}
	/**
	 * @return the length of the longest record
	 */
	public int getLongestRecord() {
		return _longestRecord;
	}	
	public CompareType getCompareType() {
		return _compareType;
	}
	public int getStartColumn() {
		return _startColumn;
	}
	public int getEndColumn() {
		return _endColumn;
	}	

}
