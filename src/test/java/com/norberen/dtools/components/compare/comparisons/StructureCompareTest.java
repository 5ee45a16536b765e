/*
 * Loads a structure file written into a temporary folder and compares two records field by field.
 * StructureManager reads the file and is wrapped in StructureCompareOptions inside CompareOptions.
 * BasicComparison then returns a structured result whose entries and change list are checked.
 * interpretRecord is also checked to fall back to the default layout when the conditional layout's
 * condition does not hold.
 */
package com.norberen.dtools.components.compare.comparisons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.comparisons.structures.StructureCompareOptions;
import com.norberen.dtools.components.compare.enums.ComparedStructureEntryType;
import com.norberen.dtools.components.compare.objects.entries.field.ChangedFieldCompareEntry;
import com.norberen.dtools.components.compare.results.changes.StructureCompareInformation;
import com.norberen.dtools.components.compare.results.StructuredComparedRecordResult;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tools > Compare with a structure loaded: records are paired field by field, the record type
 * chosen by the conditional layout's condition.
 */
public class StructureCompareTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void comparesTwoRecordsFieldByField() throws Exception {
        // a default layout HEADER and a conditional layout ITEM taken when the first byte is "I"
        File str = folder.newFile("orders.str");
        // S lines start a layout (the second field is * for the default and C for a conditional
        // one), F lines define fields, and the C line holds the condition for ITEM.
        Files.write(str.toPath(), ("DFSTR 1\n"
                + "S\t*\t1\tHEADER\n"
                + "F\t1\tHEADER\t8\t1\t8\t0\t0\t0\tN\tX(8)\n"
                + "S\tC\t1\tITEM\n"
                + "F\t1\tITEM\t20\t1\t8\t0\t0\t0\tN\t\n"
                + "F\t5\tITEM-TYPE\t8\t1\t1\t0\t0\t0\tN\tX\n"
                + "C\t1\t0\t49\t49\n"
                + "F\t5\tITEM-NO\t0\t2\t3\t0\t3\t0\tN\t9(3)\n"
                + "F\t5\tITEM-QTY\t0\t5\t4\t0\t4\t0\tN\t9(4)\n").getBytes());
        StructureManager manager = new StructureManager(new MFFile(str.getPath()));
        CompareOptions options = new CompareOptions(EncodingName.ANSI, EncodingName.ANSI, new StructureCompareOptions(manager),
                null, false, 0L, 0L, 0, 0, 0L, false, false);
        // No files are given, since only findAllDifferencesBetweenTwoRecords is called, which
        // works on in-memory records.
        BasicComparison comparison = new BasicComparison(null, null, options);

        // The cast relies on the structure options making the comparison return a structured
        // result.
        StructuredComparedRecordResult result = (StructuredComparedRecordResult) comparison
                .findAllDifferencesBetweenTwoRecords(new Record("I0010005".getBytes()), new Record("I0010007".getBytes()));
        StructureCompareInformation info = result.getStructureCompareInformation();
        assertEquals(ComparedStructureEntryType.CHANGED, info.getStructureCompareType());
        // Four entries are expected: the ITEM group and its three fields in order, so index 3 is
        // ITEM-QTY, the field that differs.
        assertEquals(4, info.getFieldCompareEntries().size());
        assertTrue(info.getFieldCompareEntries().get(3) instanceof ChangedFieldCompareEntry);
        // Offsets 4 to 8 span the last four bytes, "0005" against "0007"; only the final byte
        // differs, but the whole field is reported.
        assertEquals(4, info.getStringChangeListResults().getLeftChangeList().get(0).getStartOffset());
        assertEquals(8, info.getStringChangeListResults().getLeftChangeList().get(0).getEndOffset());
        // A record starting with "H" fails ITEM's condition, so the default HEADER layout is
        // chosen.
        assertEquals("HEADER", manager.interpretRecord(new Record("H0010005".getBytes()), EncodingName.ANSI).getName());
    }
}
