package com.norberen.dtools.components.compare.comparisons;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.compare.enums.CompareNumberType;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.RecordItemFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;

import java.io.IOException;

/**
 * The results of this comparison go to an offset file.
 * 
 * 
 */
public class BasicComparison extends AbstractComparison
{
	// Number of records between updates.
	private final int UPDATE_FREQUENCY = 500;

	/**
	 * Each changed pair appends two 8-byte offsets, left then right, so the file length divided by
	 * 16 gives the number of changed pairs.
	 */
	private RecordItemFile _offsetFile;

	/**
	 * Constructor
	 * 
	 * @param fh1
	 *          fileHandler1
	 * @param fh2
	 *          fileHandler2
	 * @param options
	 *          the compare options
	 */
	public BasicComparison (AbstractFileHandler fh1, AbstractFileHandler fh2, CompareOptions options)
	{
		super(fh1, fh2, options);
	}

	/**
	 * The results of the compare are held in a file. This creates the offset file
	 * to write the results to.
	 */
	private void createOffsetFile(MFFile fileForOffsetFile)
	{
		try
		{
			_offsetFile = new RecordItemFile("compare", fileForOffsetFile);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Unable to create the offset file", e);
		}
	}

	public boolean closeOffsetFile()
	{
		return _offsetFile.closeAndDeleteOffsetFile();
	}

	/**
	 * Compare two files
	 * 
	 * @throws FileStatusException
	 */
	@Override
	public void doFileCompare(MFFile fileForOffsetFile) throws FileStatusException
	{
		fireComparisonStarted();
		// The offset file has to exist before the loop, because every pass reads its length to
		// decide whether the files are still equal.
		createOffsetFile(fileForOffsetFile);

		FileStatus stat1 = FileStatus.FS00_SUCCESS;
		FileStatus stat2 = FileStatus.FS00_SUCCESS;

		// Move to the start record
		moveFHToStartRecord(_fh1, _options.getStartAtRecordNumberForFile1());
		moveFHToStartRecord(_fh2, _options.getStartAtRecordNumberForFile2());

		// Counts loop passes, not successful reads, and only limits the loop in LIMITED_RECORDS
		// mode.
		Long count = 0L;

		// Keeps going while either file still reads, so extra records on the longer side are still
		// counted.
		while ((stat1.isOK() || stat2.isOK())
				&& (_options.getCompareNumberType() == CompareNumberType.LIMITED_RECORDS ? count < _options.getCompareMaximumNumberOfRecords()
						: true))
		{
			count++;

			if (stat1.isOK())
			{
				stat1 = _fh1.readNext();
				if (stat1.isOK())
				{
					_recordsCompared1.incrementAndGet();
				}
			}

			if (stat2.isOK())
			{
				stat2 = _fh2.readNext();
				if (stat2.isOK())
				{
					_recordsCompared2.incrementAndGet();
				}
			}

			// Records are compared only when both sides read one; unmatched trailing records show
			// up only as a count difference.
			if (stat1.isOK() && stat2.isOK())
			{
				Record r1 = _fh1.getRecord();
				Record r2 = _fh2.getRecord();

				if (quickCheckRecordsAreEqual(r1, r2) == false)
				{
					addChangedRecords(r1, r2);
				}
			}

			// If the records in the file are the same
			setFilesEqual(((_offsetFile.getLength() == 0) && (_recordsCompared1.get() == _recordsCompared2.get())));

			// Quit if there is a difference and we just want to be
			// notified
			if (_options.isExitOnChange() && !areFilesEqual())
			{
				break;
			}

			// Update the listeners with current status
			if (getMaximumRecordsCompared() % UPDATE_FREQUENCY == 0)
			{
				fireComparisonUpdate();
			}
		}

		fireComparisonFinished();
	}

	/**
	 * Adds this to the list of changed records
	 */
	protected void addChangedRecords(Record r1, Record r2)
	{
		// Both offsets are written under one lock so a pair stays together, which the pair
		// arithmetic below relies on.
		synchronized (_offsetFile.getLock())
		{
			_offsetFile.writeOffsetToEndOfFile(r1.getOffset());
			_offsetFile.writeOffsetToEndOfFile(r2.getOffset());
		}

		while (_offsetFile.isWriting() == true)
			;
	}

	@Override
	public long getTotalNumberOfDifferences()
	{
		long changed = getNumberOfChangedPairs();
		long countSide1 = _recordsCompared1.get();
		long countSide2 = _recordsCompared2.get();

		// Changed pairs plus the surplus of the longer side: 10 changed pairs with 100 and 97
		// records read gives 10 + 3 = 13.
		return changed + (Math.max(countSide1, countSide2) - Math.min(countSide1, countSide2));
	}

	@Override
	public Long getNumberOfChangedPairs()
	{
		// For example, a 480-byte file holds 30 pairs; integer division drops any partial pair.
		Long len = _offsetFile.getLength();
		Long bytesInLong = 8L;
		Long pairs = 2L;
		Long bytesPerPair = bytesInLong * pairs;
		Long totalChanged = len / bytesPerPair;

		return totalChanged;
	}

	@Override
	public Long getOffsetOfChangedPairNumber(CompareSide side, Long pairNumber)
	{
		Long pairIndex = 0L;

		switch (side)
		{
			case BOTH:
			case RIGHT:
			{
				pairIndex = 2L * pairNumber;
				break;
			}
			case LEFT:
			{
				pairIndex = (2L * pairNumber) - 1L;
				break;
			}
		}

		return _offsetFile.readOffsetFromFileUsingRecordNumber(pairIndex);
	}
}
