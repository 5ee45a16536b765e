package com.norberen.dtools.components.structureio.structureselector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.filter.clauses.FieldFilterClause;
import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.components.filter.enums.FilterOperator;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.components.data.StructureValidity;
import com.norberen.dtools.components.structureio.fieldconverter.KeyInput;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A structure loaded on an open data file: each record shows as its fields, a field's value is
 * edited and put back into the record; bytes or keys that do not fit a field's picture are not
 * taken.
 */
public class StructureManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** CUST-REC: CUST-ID 9(5), CUST-NAME X(10), CUST-BAL S9(3)V99 COMP-3, in the structure file form. */
    private StructureManager load() throws Exception {
        File str = folder.newFile("cust.str");
        Files.write(str.toPath(), ("DFSTR 1\n"
                + "S\t*\t1\tCUST-REC\n"
                + "F\t1\tCUST-REC\t20\t1\t18\t0\t0\t0\tN\t\n"
                + "F\t5\tCUST-ID\t0\t1\t5\t0\t5\t0\tN\t9(5)\n"
                + "F\t5\tCUST-NAME\t8\t6\t10\t0\t0\t0\tN\tX(10)\n"
                + "F\t5\tCUST-BAL\t18\t16\t3\t1\t3\t2\tN\tS9(3)V99 COMP-3\n").getBytes());
        return new StructureManager(new MFFile(str.getPath()));
    }

    @Test
    public void showsARecordAsFieldsAndTakesAnEditedValue() throws Exception {
        StructureManager manager = load();
        byte[] data = "00042SMITH     \u0000\u0000\u0000".getBytes("ISO-8859-1");
        data[15] = 0x01;
        data[16] = 0x25;
        data[17] = 0x0D;
        Record record = new Record(data);
        StructureData shown = manager.interpretRecord(record, EncodingName.ANSI);
        assertEquals(StructureValidity.VALID, shown.getValidity());
        List<FieldData> fields = shown.getFields();
        assertEquals("00042", fields.get(1).getDisplayValue());
        assertEquals("SMITH     ", fields.get(2).getDisplayValue());
        assertEquals("-012.50", fields.get(3).getDisplayValue());

        FieldData id = fields.get(1);
        id.keyInput(new KeyInput(3, "7"), false);
        assertEquals("00072", id.getDisplayValue());
        byte[] before = id.getFieldBytes().clone();
        id.keyInput(new KeyInput(0, "A"), false);
        assertArrayEquals(before, id.getFieldBytes());

        FieldData balance = fields.get(3);
        balance.keyInput(new KeyInput(0, "+"), false);
        assertArrayEquals(new byte[] { 0x01, 0x25, 0x0C }, balance.getFieldBytes());

        System.arraycopy(id.getFieldBytes(), 0, data, id.getOffsetInStructure(), id.getActualByteSize());
        assertEquals("00072SMITH", new String(data, 0, 10, "ISO-8859-1"));
    }

    @Test
    public void aValueThatDoesNotFitItsPictureMakesTheRecordInvalid() throws Exception {
        StructureData shown = load().interpretRecord(new Record("00A42SMITH     \u0000\u0000\u000C".getBytes("ISO-8859-1")),
                EncodingName.ANSI);
        assertFalse(shown.getFields().get(1).isValid());
        assertEquals(StructureValidity.INVALID_FIELDS_INVALID, shown.getValidity());
        assertEquals("The structure has fields that are not valid.", shown.getValidity().getMessage());
    }

    @Test
    public void binaryAndEbcdicFieldsShowByTheirUsage() throws Exception {
        File str = folder.newFile("bin.str");
        Files.write(str.toPath(), ("DFSTR 1\n"
                + "S\t*\t1\tBIN-REC\n"
                + "F\t1\tBIN-REC\t20\t1\t9\t0\t0\t0\tN\t\n"
                + "F\t5\tBIN-COUNT\t1\t1\t2\t1\t4\t0\tN\tS9(4) COMP\n"
                + "F\t5\tBIN-TOTAL\t2\t3\t4\t0\t9\t0\tN\t9(9) COMP-5\n"
                + "F\t5\tBIN-AMOUNT\t0\t7\t3\t1\t3\t0\tN\tS9(3)\n").getBytes());
        StructureManager manager = new StructureManager(new MFFile(str.getPath()));
        // COMP high byte first, COMP-5 in the machine's order, display with the sign in the last byte
        byte[] data = { (byte) 0xFF, (byte) 0xFE, 0, 0, 0, 0, (byte) 0xF1, (byte) 0xF2, (byte) 0xD3 };
        ByteBuffer.wrap(data, 2, 4).order(ByteOrder.nativeOrder()).putInt(42);
        List<FieldData> fields = manager.interpretRecord(new Record(data), EncodingName.EBCDIC).getFields();
        assertEquals("-0002", fields.get(1).getDisplayValue());
        assertEquals("000000042", fields.get(2).getDisplayValue());
        assertEquals("-123", fields.get(3).getDisplayValue());
    }

    @Test
    public void aFilterOnADecimalFieldScalesTheValueByItsDecimalPlaces() throws Exception {
        String query = new FieldFilterClause(FilterOperator.EQUALS, AlphaNumeric.PD, load(), "CUST-BAL", "1.15").toQuery();
        assertTrue(query, query.endsWith(",+115"));
    }

    @Test
    public void anEditedFieldPastTheEndOfAShortRecordLengthensTheRecord() throws Exception {
        FieldData balance = load().interpretRecord(new Record(new byte[18]), EncodingName.ANSI).getFields().get(3);
        RecordEditingModelSource source = new RecordEditingModelSource();
        source.getEditingTypedAdapter().setCurrent(this, new Record("00042SMITH".getBytes("ISO-8859-1"), 40L));
        source.getFieldAdapter(balance.getFieldNode()).setCurrent(this, new byte[] { 0x01, 0x25, 0x0C });
        Record edited = source.getEditingTypedAdapter().getCurrent();
        assertArrayEquals("00042SMITH\u0000\u0000\u0000\u0000\u0000\u0001\u0025\u000C".getBytes("ISO-8859-1"), edited.getDataByteArray());
        assertEquals(40L, edited.getOffset());
    }
}
