/*
 * Runs a file comparison on its own thread and turns the result into one ordered list of record
 * compare entries for the model. run delegates to runTask, which sets the status panel to
 * indeterminate while loadResults works and clears it in a finally block. loadResults has the
 * comparison compare the files in the temp directory and moves both file handlers to their
 * configured start records. It then reads records in step, classing each position as changed,
 * matched or present on one side only, and hands the finished list to the model in a single
 * updateList call.
 */
package com.norberen.dtools.mvc.compare.instance.thread;

import com.norberen.dtools.components.compare.comparisons.AbstractComparison;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.record.ChangedPairedRecordCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.record.InsertedLeftOrDeletedRightRecordCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.record.InsertedRightOrDeletedLeftRecordCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.record.MatchedPairedRecordCompareEntry;
import com.norberen.dtools.components.compare.results.AbstractComparedRecordResult;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.compare.instance.CompareInstanceModel;

import java.util.ArrayList;

public class MainCompareThread extends Thread
{
  private final CompareInstanceModel _model;
  private final AbstractComparison _comparison;

  public MainCompareThread(CompareInstanceModel compareInstanceModel)
  {
    this._model = compareInstanceModel;
    // The comparison is fetched from the model once, here, so this thread keeps using it even if
    // the model later holds another.
    this._comparison = _model.getComparison();
  }

  public void run()
  {
    runTask();
  }

  protected void runTask()
  {
    _model.getStatusPanelModel().setIsIndeterminate(true);
    try {
      loadResults();
    } catch (FileStatusException e) {
      e.printStackTrace();
    } finally {
      // Runs even when loadResults throws an unchecked exception, so the status panel is not left
      // indeterminate.
      _model.getStatusPanelModel().setIsIndeterminate(false);
    }
  }

  public void loadResults() throws FileStatusException
  {
    try
    {
      _comparison.doFileCompare(PreferenceManager.getTempDirectory());

      AbstractFileHandler fileHandlerLeft = _comparison.getFileHandler1();
      AbstractFileHandler fileHandlerRight = _comparison.getFileHandler2();
      fileHandlerLeft.closeFile(false);
      fileHandlerRight.closeFile(false);
      
      // The loop runs to the larger count, pairs are read only up to the smaller one, and later
      // positions come from one file; for example 10 left records and 7 right gives maximum 10,
      // minimum 7 and file-1 count 10, so positions 1 to 7 are paired and 8 to 10 are left-only.
      long totalRecordsNumberCombined = _comparison.getMaximumRecordsCompared();
      long totalRecordsToCompareMatchedNumber = _comparison.getMinimumRecordsCompared();
      long finalTotalRecordsNumberInFile1 = _comparison.getRecordsComparedFromFile1();

      // Ensure both pointers are at the start (or the configured start record of each file).
      _comparison.moveFHToStartRecord(_comparison.getFileHandler1(),
          _comparison.getOptions().getStartAtRecordNumberForFile1());
      _comparison.moveFHToStartRecord(_comparison.getFileHandler2(),
          _comparison.getOptions().getStartAtRecordNumberForFile2());

      long numberOfChangedRecords = _comparison.getNumberOfChangedPairs();
      // Changed pairs are numbered from 1 and used up in read order; the counter holds the number
      // of the next changed pair expected.
      long currentChangedPairsCount = 1;

      // Both stay -1 when there are no changed pairs; the counter check in the loop stops them
      // being compared anyway.
      long currentLeftFileChangedRecordOffset = -1;
      long currentRightFileChangedRecordOffset = -1;

      // Should be at the start of the first record - so could be set here. 
      if (currentChangedPairsCount <= numberOfChangedRecords)
      {
        currentLeftFileChangedRecordOffset = _comparison.getOffsetOfChangedPairNumber(CompareSide.LEFT, currentChangedPairsCount);
        currentRightFileChangedRecordOffset = _comparison.getOffsetOfChangedPairNumber(CompareSide.RIGHT, currentChangedPairsCount);
      }

      ArrayList<AbstractRecordCompareEntry> recordsToBeCompared = new ArrayList<AbstractRecordCompareEntry>();

      for (long recordNumber = 1; recordNumber <= totalRecordsNumberCombined; recordNumber++)
      {
        if (recordNumber <= totalRecordsToCompareMatchedNumber)
        {
          fileHandlerLeft.readNext();
          Record leftFileRecord = fileHandlerLeft.getRecord();
          fileHandlerRight.readNext();
          Record rightFileRecord = fileHandlerRight.getRecord();

          // A pair is changed only when both records sit at the offsets of the next expected
          // changed pair, so changed-pair offsets must follow read order; a changed pair passed
          // without a match would stop every later one being recognized.
          if (currentChangedPairsCount <= numberOfChangedRecords && leftFileRecord.getOffset() == currentLeftFileChangedRecordOffset
              && rightFileRecord.getOffset() == currentRightFileChangedRecordOffset)
          {
            AbstractComparedRecordResult comparedRecordResult = _comparison
                .findAllDifferencesBetweenTwoRecords(leftFileRecord, rightFileRecord);

            recordsToBeCompared.add(new ChangedPairedRecordCompareEntry(leftFileRecord, rightFileRecord, comparedRecordResult));
            currentChangedPairsCount++;

            // The next offsets are fetched only while a pair remains; after the last one, the
            // counter check above turns matching off.
            if (currentChangedPairsCount <= numberOfChangedRecords)
            {
              currentLeftFileChangedRecordOffset = _comparison.getOffsetOfChangedPairNumber(CompareSide.LEFT, currentChangedPairsCount);
              currentRightFileChangedRecordOffset = _comparison.getOffsetOfChangedPairNumber(CompareSide.RIGHT, currentChangedPairsCount);
            }
          }
          else
          {
            recordsToBeCompared.add(new MatchedPairedRecordCompareEntry(false, leftFileRecord, rightFileRecord));
          }
        }
        else if (recordNumber <= finalTotalRecordsNumberInFile1)
        {
          fileHandlerLeft.readNext();
          Record leftFileRecord = fileHandlerLeft.getRecord();
          recordsToBeCompared.add(new InsertedLeftOrDeletedRightRecordCompareEntry(leftFileRecord));
        }
        else
        {
          fileHandlerRight.readNext();
          Record rightFileRecord = fileHandlerRight.getRecord();
          recordsToBeCompared.add(new InsertedRightOrDeletedLeftRecordCompareEntry(rightFileRecord));
        }
      }
      
      // The model gets the whole list at once, only after every record has been read.
      _model.updateList(recordsToBeCompared);
    }
    catch (FileStatusException e)
    {
      e.printStackTrace();
    }
  }
}
