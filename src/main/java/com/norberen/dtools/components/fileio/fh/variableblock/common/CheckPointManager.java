package com.norberen.dtools.components.fileio.fh.variableblock.common;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps checkpoints from record number to offset in a list sorted by ascending record number. All
 * access is synchronized on this instance. The lookups stop at the first larger entry, so they
 * rely on that order and on offsets rising with record numbers.
 */
public class CheckPointManager
{
	private LinkedList<CheckPoint> _checkpointsRecordNumToOffset = new LinkedList<CheckPoint>();
	private long _highestSavedRecordNumber = 0;

	/**
	 * A number above the highest saved is appended. Record number 0 is never stored while the
	 * highest is still 0. A lower number is inserted in order only when it is more than 100 past
	 * the checkpoint before it. For example, with 50 and 300 saved, 200 is kept (gap 150) but 120
	 * is not (gap 70).
	 */
	public void add(long recordNumber, long offset)
	{
		synchronized (this)
		{
			if (recordNumber <= _highestSavedRecordNumber)
			{
				if (recordNumber == _highestSavedRecordNumber)
					return; // No change in the highest saved
							// record -- do nothing
				int idx = 0;
				long previous = 0;
				for (CheckPoint cp : _checkpointsRecordNumToOffset)
				{
					long cr = cp.getRecordNumber();
					if (cr > recordNumber)
					{
						if (recordNumber - previous > 100)
						{
							// If the difference is > 100, then save it
							// otherwise do nothing
							CheckPoint newCp = new CheckPoint(recordNumber,
									offset);
							_checkpointsRecordNumToOffset.add(idx, newCp);
						}
						return;
					}
					else
						previous = cr;
					idx++;
				}
				return; // out of items ... this really shouldn't happen
						// should just hit the > condition above first
			}
			else
			{
				CheckPoint cp = new CheckPoint(recordNumber, offset);
				_checkpointsRecordNumToOffset.add(cp);
				_highestSavedRecordNumber = recordNumber;
			}
		}
	}

	public Long getHighestSavedRecordNumber()
	{
		synchronized (this)
		{
			return _highestSavedRecordNumber;
		}
	}

	/*
	 * Removes the checkpoints above the record number (and the one at it when
	 * removeAt is 0), then resets the highest saved record number to the
	 * highest one that remains
	 */
	public void removeHigherThanNumber(long recordNumber, int removeAt)
	{
		synchronized (this)
		{
			long previous = 0;
			Iterator<CheckPoint> iter = _checkpointsRecordNumToOffset
					.iterator();
			while (iter.hasNext())
			{
				CheckPoint next = iter.next();
				long nextr = next.getRecordNumber();
				if ((nextr > recordNumber) || (nextr == recordNumber && removeAt == 0))
					iter.remove();
				else
					previous = nextr;
			}
			// With 100, 250 and 400 saved and recordNumber 250, removeAt 0 leaves only 100, so the
			// highest becomes 100. Any other removeAt also keeps 250. If nothing remains, the
			// highest is 0.
			_highestSavedRecordNumber = previous;
		}
	}

	/*
	 * Removes all checkpoints at or beyond the given offset
	 */
	public void removeHigherOrEqualToOffset(long offset)
	{
		synchronized (this)
		{
			long highest = 0;
			Iterator<CheckPoint> iter = _checkpointsRecordNumToOffset
					.iterator();
			while (iter.hasNext())
			{
				CheckPoint next = iter.next();
				if (next.getOffset() >= offset)
					iter.remove();
				else
					highest = next.getRecordNumber();
			}
			// The highest becomes the last checkpoint kept, or 0 if none remain.
			_highestSavedRecordNumber = highest;
		}
	}

	/*
	 * For a given offset, find the record # that is closest -- i.e. is lower
	 * than the current offset Returns the record number or -- returns 0 (start
	 * of file) if this does not exist
	 */
	public Long getNearestCheckPointForOffset(long offset)
	{
		synchronized (this)
		{
			long rval = 0;
			for (CheckPoint cp : _checkpointsRecordNumToOffset)
			{
				if (offset < cp.getOffset())
					break;
				rval = cp.getRecordNumber();
			}
			return rval;
		}
	}

	public Long getNearestCheckPointForRecordNumber(long recordNumber)
	{
		synchronized (this)
		{
			long rval = 0;
			for (CheckPoint cp : _checkpointsRecordNumToOffset)
			{
				long thisr = cp.getRecordNumber();
				if (recordNumber < thisr)
					break;
				rval = thisr;
			}
			return rval;
		}
	}

	/*
	 * Get the offset for a record number Returns null if the offset is not
	 * known
	 */
	public Long getOffsetForRecordNumber(long recordNumber)
	{
		synchronized (this)
		{
			for (CheckPoint cp : _checkpointsRecordNumToOffset)
			{
				long thisr = cp.getRecordNumber();
				if (recordNumber == thisr)
					return cp.getOffset();
				else if (recordNumber < thisr)
					break;
			}
			// Only an exact match gives an offset; a nearby checkpoint does not count.
			return null;

		}
	}

	private static class CheckPoint
	{
		private long _recordNumber;
		private long _offset;

		public CheckPoint(long recordNumber, long offset)
		{
			_recordNumber = recordNumber;
			_offset = offset;
		}

		public long getRecordNumber()
		{
			return _recordNumber;
		}

		public long getOffset()
		{
			return _offset;
		}
	}
}
