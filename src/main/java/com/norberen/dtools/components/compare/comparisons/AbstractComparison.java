package com.norberen.dtools.components.compare.comparisons;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.compare.comparisons.structures.CompareFieldState;
import com.norberen.dtools.components.compare.comparisons.structures.StructureCompareOptions;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.enums.ComparedStructureEntryType;
import com.norberen.dtools.components.compare.objects.entries.field.ChangedFieldCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.field.DeletedFieldCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.field.IgnoredFieldCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.field.InsertedFieldCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.field.MatchedFieldCompareEntry;
import com.norberen.dtools.components.compare.results.AbstractComparedRecordResult;
import com.norberen.dtools.components.compare.results.StructuredComparedRecordResult;
import com.norberen.dtools.components.compare.results.UnstructuredComparedRecordResult;
import com.norberen.dtools.components.compare.results.changes.StringChange;
import com.norberen.dtools.components.compare.results.changes.StringChangeList;
import com.norberen.dtools.components.compare.results.changes.StringChangeListPair;
import com.norberen.dtools.components.compare.results.changes.StructureCompareInformation;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This class keeps track of the state of the comparison.
 * It is also used to compare data records.
 *
 */
public abstract class AbstractComparison
{

    //~ Instance fields ----------------------------------------------------------------------------------------------

    protected ArrayList<ComparisonListener> _listeners      = new ArrayList<ComparisonListener>();
    protected AbstractFileHandler           _fh1;
    protected AbstractFileHandler           _fh2;
    protected CompareOptions                _options;
    /**
     * Atomic so that the getters below see counts updated by the thread running the comparison.
     */
    protected AtomicLong                    _recordsCompared1 = new AtomicLong(0L);
    protected AtomicLong                    _recordsCompared2 = new AtomicLong(0L);
    protected boolean                       _filesEqual = false;


    //~ Constructors -------------------------------------------------------------------------------------------------

    /**
     * @param  firstFileHandler   First Data File
     * @param  secondFileHandler  Second Data File
     * @param  options            Compare Options to be applied to the comparison
     */
    public AbstractComparison(
            AbstractFileHandler firstFileHandler, AbstractFileHandler secondFileHandler,
            CompareOptions options)
    {
        _fh1     = firstFileHandler;
        _fh2     = secondFileHandler;
        _options = options;
    }


    //~ Methods ------------------------------------------------------------------------------------------------------

    public void addComparisonListener(ComparisonListener comparisonListener)
    {
        _listeners.add(comparisonListener);
    }


    protected void fireComparisonStarted()
    {

        // Iterates the live list. A listener added from inside a callback causes a
        // ConcurrentModificationException.
        for (ComparisonListener listener : _listeners)
        {
            listener.comparisonStarted();
        }
    }


    protected void fireComparisonUpdate()
    {

        for (ComparisonListener listener : _listeners)
        {
            listener.comparisonUpdate();
        }
    }


    protected void fireComparisonFinished()
    {

        for (ComparisonListener listener : _listeners)
        {
            listener.comparisonFinished();
        }
    }


    /**
     * @return  The First Data File
     */
    public AbstractFileHandler getFileHandler1()
    {
        return _fh1;
    }


    /**
     * @return  The Second Data File
     */
    public AbstractFileHandler getFileHandler2()
    {
        return _fh2;
    }


    /**
     * @return  The structure manager used for this comparison, or null if there are no structure compare options.
     */
    public StructureManager getStructureManager()
    {

        // A structure compare needs these options. The quick check and difference methods call
        // through this result without a null check.
        if (_options.getStrucureCompareOptions() == null)
        {
            return null;
        }
        else
        {
            return _options.getStrucureCompareOptions().getStructureManager();
        }
    }


    /**
     * @return  The comparison options used for this comparison
     */
    public CompareOptions getOptions()
    {
        return _options;
    }


    /**
     * @return  True if the two files being compared are identical
     */
    public boolean areFilesEqual()
    {
        return _filesEqual;
    }


    /**
     * @param  filesEqual  True if the two files being compared are identical
     */
    public void setFilesEqual(boolean filesEqual)
    {
        _filesEqual = filesEqual;
    }


    /**
     * Starts the comparison scan
     */
    public abstract void doFileCompare(MFFile file) throws FileStatusException;


    public void moveFHToStartRecord(AbstractFileHandler fh, long recordNumber) throws FileStatusException
    {

        FileStatus fs = FileStatus.FS00_SUCCESS;

        // An open file is closed and reopened so that reading always restarts from the first
        // record.
        if (fh.isFileOpen())
        {
            fh.closeFile(false);
            fs = fh.openFileInputSharing();
        }
        else
        {
            fs = fh.openFileInputSharing();
        }

        if (!fs.isOK())
        {
            throw new FileStatusException(fh.getFile(), fs);
        }

        // recordNumber is 1-based. The loop reads recordNumber - 1 records, so with 3 it reads two
        // and the next readNext returns record 3. Values of 1 or less read nothing.
        for (int i = 1; i < recordNumber; i++)
        {
            fs = fh.readNext();

            if (!fs.isOK())
            {
                throw new FileStatusException(fh.getFile(), fs);
            }
        }
    }


    /**
     * Does a quick compare against two records. If this returns true, the records are exactly the same.
     * If this returns false, the records may have a difference.
     */
    public boolean quickCheckRecordsAreEqual(Record record1, Record record2)
    {

        switch (_options.getCompareType())
        {
            case COLUMN :
                return quickCheckRecordBytesAreEqual(record1, record2, _options.getStartColumn(), _options.getEndColumn());

            case STRUCTURE :
                return quickCheckStructuresAreEqual(record1, record2);

            default :
                // A range of 0 to 0 is rejected by getSubset, and getBytesFromRecord then falls
                // back to the whole record.
                return quickCheckRecordBytesAreEqual(record1, record2, 0, 0);
        }
    }


    /**
     * Visually compares the structured data of two records to see if they appear equal.
     * The structures must have the same # of fields and the names of the fields must pairwise match to this.
     * However, the types, lengths, etc. need not match.
     * The field contents must render as the same string data.
     * This is a quick compare and may not really mean they are equal.
     */
    private boolean quickCheckStructuresAreEqual(Record record1, Record record2)
    {

        StructureData structureData1 = getStructureManager().interpretRecord(record1, _options.getEncodingForFile1());

        StructureData structureData2 = getStructureManager().interpretRecord(record2, _options.getEncodingForFile2());

        if ((structureData1 == null) || (structureData2 == null))
        {

            // Only when both records fail to interpret does the check fall back to a whole-record
            // byte comparison.
            if ((structureData1 == null) && (structureData2 == null))
            {

                // if both structures could not be interpreted, then we can perform a quick byte compare
                return quickCheckRecordBytesAreEqual(record1, record2, 0, 0);
            }
            else
            {

                // only one structure could be interpreted, so obviously different
                return false;
            }
        }

        // ensure the structures have the same name
        if (!structureData1.getName().equals(structureData2.getName()))
        {
            return false;
        }

        ArrayList<FieldData> fields1 = structureData1.getFields();
        ArrayList<FieldData> fields2 = structureData2.getFields();

        // ensure they have the same number of fields
        if (fields1.size() != fields2.size())
        {
            return false;
        }

        // check each field pairwise
        for (int i = 0; i < fields1.size(); i++)
        {
            FieldData field1 = fields1.get(i);
            FieldData field2 = fields2.get(i);

            // compare field names
            if (!field1.getName().equals(field2.getName()))
            {
                return false;
            }

            // compare the data for non-group fields
            if (!field1.isGroup() && !field2.isGroup())
            {

                // if the field data is not the same, then the records don't match
                if (!field1.getDisplayValue().equals(field2.getDisplayValue()))
                {
                    return false;
                }
            }
        }

        // if we've gotten through the comparisons and each field matches, then the structures appear equal at a high level
        return true;
    }


    /**
     * Compare two record's byte data to see if it is equal.
     * If a start and end column are specified, then only those bytes are compared.
     * When padding is ignored, trailing padding bytes are removed before comparing.
     */
    private boolean quickCheckRecordBytesAreEqual(Record record1, Record record2, int startCol, int endCol)
    {

        byte[] data1 = getBytesFromRecord(record1, startCol, endCol);
        byte[] data2 = getBytesFromRecord(record2, startCol, endCol);

        if (_options.isIgnoringPadding())
        {
            data1 = removePaddingBytes(data1, _options.getEncodingForFile1());
            data2 = removePaddingBytes(data2, _options.getEncodingForFile2());
        }

        return Arrays.equals(data1, data2);
    }


    private byte[] removePaddingBytes(byte[] data, EncodingName encoding)
    {
        byte[] paddingBytes = ConversionUtil.hexToBytes(
                encoding == EncodingName.ANSI ? PreferenceManager.getANSIPaddingHex()
                        : PreferenceManager.getEBCDICPaddingHex());

        // Only the first configured padding byte is stripped, from the end. Example: 41 20 20 with
        // padding 20 gives 41. A record made only of padding becomes empty.
        for (int i=data.length -1; i>=0; i--)
        {
            if (data[i] != paddingBytes[0])
            {
                return Arrays.copyOfRange(data, 0, i+1);
            }
        }
        return new byte[0];
    }


    /**
     * Finds all of the differences between two records, by structure when both records can be interpreted as
     * structures in a structure compare, otherwise by their byte content.
     */
    public AbstractComparedRecordResult findAllDifferencesBetweenTwoRecords(Record record1, Record record2)
    {

        StringChangeListPair changeData = null;
        StructureCompareInformation structureChangeData = null;
        EncodingName encoding1 = _options.getEncodingForFile1();
        EncodingName encoding2 = _options.getEncodingForFile2();

        switch (_options.getCompareType())
        {
            case COLUMN :
                // Change positions are shifted by the start column so they index into the full
                // record.
                changeData = findDifferencesBetweenTwoRecords(record1, record2, _options.getStartColumn(), _options.getEndColumn());
                break;

            case STRUCTURE :
                StructureData structureData1 = getStructureManager().interpretRecord(record1, encoding1);
                StructureData structureData2 = getStructureManager().interpretRecord(record2, encoding2);
                // if both structures could be displayed, do a structured compare
                if ((structureData1 != null) && (structureData2 != null))
                {
                    structureChangeData = findDifferencesBetweenTwoStructures(structureData1,
                                                                              structureData2,
                                                                              _options.getStrucureCompareOptions());
                    return new StructuredComparedRecordResult(structureChangeData);
                }
                else
                {
                    // if either structure could not be interpreted, then we need to perform a byte compare
                    changeData = findDifferencesBetweenTwoRecords(record1, record2);
                }
                break;

            default :
                changeData = findDifferencesBetweenTwoRecords(record1, record2);
                break;
        }
        return new UnstructuredComparedRecordResult(changeData);
    }


    /**
     * Find the differences between two records by their byte content
     *
     * @return  The list of differences between two records.
     */
    private StringChangeListPair findDifferencesBetweenTwoRecords(Record record1, Record record2)
    {
        return findDifferencesBetweenBytes(record1.getDataByteArray(), record2.getDataByteArray(),0);
    }


    private StringChangeListPair findDifferencesBetweenTwoRecords(
            Record record1, Record record2, int startCol,
            int endCol)
    {

        byte[] data1 = getBytesFromRecord(record1, startCol, endCol);
        byte[] data2 = getBytesFromRecord(record2, startCol, endCol);

        return findDifferencesBetweenBytes(data1, data2, startCol);
    }


    public byte[] getBytesFromRecord(Record record, int startCol, int endCol)
    {

        byte[] data1 = null;

        // get the bytes of each record
        try
        {
            // The start is inclusive and the end exclusive, both clamped to the record length.
            // With length 5, columns 2 to 10 give bytes 2 to 4. A start not below the end means
            // the whole record.
            data1 = getSubset(record.getDataByteArray(), startCol, endCol);
        }
        catch (StringIndexOutOfBoundsException e)
        {
            data1 = record.getDataByteArray();
        }
        return data1;
    }


    /**
     * Get a subset of the bytes between startPos and endPos
     *
     * @param startPos  start of substring
     * @param endPos    end of substring
     *
     * @exception  StringIndexOutOfBoundsException  if startPos is greater than or equal to endPos
     */
    private byte[] getSubset(byte[] data, int startPos, int endPos)
            throws StringIndexOutOfBoundsException
    {

        if (startPos < endPos)
        {
            return Arrays.copyOfRange(data, Math.min(startPos, data.length), Math.min(endPos, data.length));
        }

        throw new StringIndexOutOfBoundsException();
    }


    /**
     * Find the differences between two byte arrays
     *
     * @return  The list of differences between two records.
     */
    public StringChangeListPair findDifferencesBetweenBytes(byte[] data1, byte[] data2, int startPos)
    {

        StringChangeList list1 = new StringChangeList();
        StringChangeList list2 = new StringChangeList();
        EncodingName encoding1 = _options.getEncodingForFile1();
        EncodingName encoding2 = _options.getEncodingForFile2();

        // Padding is stripped before scanning, so trailing padding never shows up as a difference.
        if (_options.isIgnoringPadding())
        {
            data1 = removePaddingBytes(data1, encoding1);
            data2 = removePaddingBytes(data2, encoding2);
        }

        int     maxLength = Math.max(data1.length, data2.length);
        boolean diff1     = false;
        boolean diff2     = false;
        int     diffStart = 0;
        int     diffEnd   = 0;

        // Runs are half-open: a run ends at the first matching byte. ABCD against AXYD gives (1,
        // 3) in both lists. Every position is offset by startPos.
        for (int currPos = 0; currPos < maxLength; currPos++)
        {
            // byte comparison
            if ((currPos < data1.length) && (currPos < data2.length))
            {

                if (data1[currPos] != data2[currPos])
                {
                    if (!diff1 && !diff2)
                    {
                        diff1     = true;
                        diff2     = true;
                        diffStart = currPos;
                    }
                }
                else if (diff1 && diff2)
                {
                    // A run closes only when both flags are set, that is, only for runs that began
                    // inside the common length.
                    diffEnd = currPos;
                    list1.add(new StringChange(diffStart + startPos, diffEnd + startPos));
                    list2.add(new StringChange(diffStart + startPos, diffEnd + startPos));
                    diff1   = false;
                    diff2   = false;
                }

            }
            else if (currPos < data1.length)
            {

                // Bytes past the shorter array belong to one side only. AB against ABCD puts (2,
                // 4) in the second list and nothing in the first.
                if (!diff1)
                {
                    diff1     = true;
                    diffStart = currPos;
                }
            }
            else
            {

                if (!diff2)
                {
                    diff2     = true;
                    diffStart = currPos;
                }
            }
        }

        // check to see if there are differences that go to the end of the line
        if (diff1)
        {
            list1.add(new StringChange(diffStart + startPos, maxLength + startPos));
        }

        if (diff2)
        {
            list2.add(new StringChange(diffStart + startPos, maxLength + startPos));
        }

        return new StringChangeListPair(list1, list2);
    }


    /**
     * Find the differences between two structures
     *
     * @param  compareOptions  The fields selected to be compared and their enable/disable states
     *
     * @return  The list of differences between two records.
     */
    public StructureCompareInformation findDifferencesBetweenTwoStructures(
            StructureData structure1, StructureData structure2,
            StructureCompareOptions compareOptions)
    {

        ComparedStructureEntryType flag            = ComparedStructureEntryType.MATCHED;
        ArrayList                  compareEntries = new ArrayList();
        StringChangeList           list1          = new StringChangeList();
        StringChangeList           list2          = new StringChangeList();
        ArrayList<FieldData>       fields1        = structure1.getFields();
        ArrayList<FieldData>       fields2        = structure2.getFields();

        HashMap comparedFields = compareOptions.getComparedFields();

        int fields1Size      = fields1.size();
        int fields2Size      = fields2.size();
        int maxNumberOfLines = Math.max(fields1Size, fields2Size);

        // Fields are paired by index, not by name, so a field inserted on one side shifts every
        // pairing after it.
        for (int i = 0; i < maxNumberOfLines; i++)
        {
            FieldData         field1      = null;
            CompareFieldState state1      = CompareFieldState.IGNORE_FIELD;
            FieldData         field2      = null;
            CompareFieldState state2      = CompareFieldState.IGNORE_FIELD;

            if (i < fields1Size)
            {
                field1 = fields1.get(i);
                // A field node missing from the map gives a null state. Null is not IGNORE_FIELD,
                // so such a field is compared.
                state1 = (CompareFieldState) comparedFields.get(field1.getFieldNode());
            }

            if (i < fields2Size)
            {
                field2 = fields2.get(i);
                state2 = (CompareFieldState) comparedFields.get(field2.getFieldNode());
            }

            if ((field1 != null) && (field2 == null))
            {

                if (state1 != CompareFieldState.IGNORE_FIELD)
                {
                    compareEntries.add(new DeletedFieldCompareEntry());
                }

                // An extra field always makes the record CHANGED, even when it is ignored and no
                // entry is added. It also adds no byte range.
                flag = ComparedStructureEntryType.CHANGED;
            }
            else if ((field1 == null) && (field2 != null))
            {

                if (state2 != CompareFieldState.IGNORE_FIELD)
                {
                    compareEntries.add(new InsertedFieldCompareEntry());
                }

                flag = ComparedStructureEntryType.CHANGED;
            }
            else
            {
                String name1  = field1.getDisplayValue();
                String name2  = field2.getDisplayValue();

                // Ignored only when both sides are ignored. If just one is, the values are still
                // compared.
                if ((state1 == state2) && (state1 == CompareFieldState.IGNORE_FIELD))
                {
                    compareEntries.add(new IgnoredFieldCompareEntry());
                }
                else if (name1.equals(name2))
                {
                    compareEntries.add(new MatchedFieldCompareEntry());
                }
                else
                {

                    // Group fields with different values count as matched; only their leaf fields
                    // can mark a change.
                    if (field1.isGroup() && field2.isGroup())
                    {
                        compareEntries.add(new MatchedFieldCompareEntry());
                    }
                    else
                    {


                        ArrayList<StringChange> diffList;

                        // flag every byte in the field so that the entire field is highlighted
                        int maxLength = Math.max(field1.getExpectedDisplaySize(), field2.getExpectedDisplaySize());

                        diffList = new ArrayList<StringChange>();
                        diffList.add(new StringChange(0, maxLength));

                        int field1Start = field1.getOffsetInStructure();
                        int field2Start = field2.getOffsetInStructure();

                        // The byte ranges are half-open, from the field offset plus its actual
                        // byte size. A field at offset 4 of size 3 gives (4, 7).
                        int field1End   = field1Start + field1.getActualByteSize();
                        int field2End   = field2Start + field2.getActualByteSize();

                        list1.add(new StringChange(field1Start, field1End));
                        list2.add(new StringChange(field2Start, field2End));

                        compareEntries.add(new ChangedFieldCompareEntry(diffList));
                        // Once CHANGED, the flag never returns to MATCHED for this record.
                        flag = ComparedStructureEntryType.CHANGED;
                    }
                }
            }
        }

        return new StructureCompareInformation(flag, compareEntries, new StringChangeListPair(list1, list2));
    }


    protected void checkFSisEOF(AbstractFileHandler fh, FileStatus fs) throws FileStatusException
    {

        // Only end of file is accepted; any other status, success included, throws.
        if (fs != FileStatus.FS10_END_OF_FILE)
        {
            throw new FileStatusException(fh.getFile(), fs);
        }
    }


    /**
     * @return  After the comparison begins, this returns the number of records that have been compared so far out of
     *          the larger file.
     */
    public long getMaximumRecordsCompared()
    {
        // The two counters are read separately, so during a running comparison the pair may come
        // from different moments.
        return Math.max(_recordsCompared1.get(), _recordsCompared2.get());
    }


    /**
     * @return  After the comparison begins, this returns the number of records that have been compared so far out of
     *          the smaller file.
     */
    public long getMinimumRecordsCompared()
    {
        return Math.min(_recordsCompared1.get(), _recordsCompared2.get());
    }


    /**
     * @return  Total number of differences found in the file.
     */
    public abstract long getTotalNumberOfDifferences();


    public abstract Long getNumberOfChangedPairs();


    public abstract Long getOffsetOfChangedPairNumber(CompareSide compareSide, Long changedPair);


    public long getRecordsComparedFromFile1()
    {
        return _recordsCompared1.get();
    }


    public long getRecordsComparedFromFile2()
    {
        return _recordsCompared2.get();
    }
}
