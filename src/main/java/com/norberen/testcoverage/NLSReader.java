/*
 * Wraps one 5256-byte working-storage array that holds every field of a message lookup: file name,
 * set number, message number, insert pointers, insert texts, message buffer and status. Each
 * public method runs between Control.programEnter and Control.programExit in a try/finally, so the
 * exit runs even when the body throws. The property accessors read and write fixed offsets in the
 * array. GetMessage fills the request fields, loads NLSMessageAPI on first use and calls
 * CBL_NLS_GET_MSG with references into the same array. It returns the message text when the
 * nine-digit status matches the expected constant, otherwise an error string.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.api.NLSMessageAPI;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.COBOLSubscriptOverflowException;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Display;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;

import java.util.Iterator;
import java.util.List;

/**
 * Implements INLSReader through the shared osBlock array; field offsets, not Java fields, carry
 * the state between calls.
 */
@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class NLSReader implements INLSReader, IObjectControl
{
    /**
     * Excluded from serialization; it is only read and written through get__MF_CONTROL and
     * set__MF_CONTROL.
     */
    private transient ObjectControl mfControl;
    /**
     * Layout used below: 8-15 file name, 16-19 a constant, 24-25 set number, 26-27 message number,
     * 28-31 with 30-31 the returned length, 40-41 insert count, 42-73 insert pointers, 80-4175
     * message buffer, 4176-4184 status, 4192-5251 four 265-byte insert slots.
     */
    private byte[] osBlock;
    /**
     * Loaded API control reused by the insert-list GetMessage; cachedControl2 serves the other
     * overload separately.
     */
    protected IObjectControl cachedControl1;
    protected IObjectControl cachedControl2;
    @Unsigned
    private short nlsInsCountSave;

    @Override
    @GetProperty(value = "MessageFile")
    public String getMessageFile() {
        RunUnitThread runUnitThreadInstance = null;
        try {
            runUnitThreadInstance = Control.programEnter(this);
            // Reads the same 8-byte field at offset 8 that GetMessage passes as the file-name
            // argument.
            return Helper.moveAlphaToString(this.osBlock, 8, 8, this);
        }
        finally {
            Control.programExit(runUnitThreadInstance);
        }
    }

    @Override
    @SetProperty(value = "MessageFile")
    public void setMessageFile(final String s) {
        RunUnitThread runUnitThreadInstance = null;
        try {
            runUnitThreadInstance = Control.programEnter(this);
            // Writes into the 8-byte field at offset 8, which every later GetMessage call passes
            // to the API.
            Helper.moveStringToAlpha(this.osBlock, 8, 8, s, this);
        }
        finally {
            Control.programExit(runUnitThreadInstance);
        }
    }

    @Override
    @GetProperty(value = "SetNumber")
    public short getSetNumber() {
        RunUnitThread runUnitThreadInstance = null;
        try {
            runUnitThreadInstance = Control.programEnter(this);
            // big-endian set number at offsets 24-25
            return (short)(((this.osBlock[24] & 0xFF) << 8) + (this.osBlock[25] & 0xFF));
        }
        finally {
            Control.programExit(runUnitThreadInstance);
        }
    }

    @Override
    @SetProperty(value = "SetNumber")
    public void setSetNumber(final short n) {
        RunUnitThread runUnitThreadInstance = null;
        try {
            runUnitThreadInstance = Control.programEnter(this);
            final short n2 = n;
            // High byte goes to 24 and low byte to 25, so 300 is stored as 1 and 44, which the
            // getter reads back as 300.
            this.osBlock[25] = (byte)n2;
            this.osBlock[24] = (byte)(n2 >> 8);
        }
        finally {
            Control.programExit(runUnitThreadInstance);
        }
    }

    @Override
    @GetProperty(value = "MessageNumber")
    public short getMessageNumber() {
        RunUnitThread runUnitThreadInstance = null;
        try {
            runUnitThreadInstance = Control.programEnter(this);
            // big-endian message number at offsets 26-27
            return (short)(((this.osBlock[26] & 0xFF) << 8) + (this.osBlock[27] & 0xFF));
        }
        finally {
            Control.programExit(runUnitThreadInstance);
        }
    }

    @Override
    @SetProperty(value = "MessageNumber")
    public void setMessageNumber(final short n) {
        RunUnitThread runUnitThreadInstance = null;
        try {
            runUnitThreadInstance = Control.programEnter(this);
            final short n2 = n;
            // Same big-endian layout as the set number; GetMessage overwrites these two bytes with
            // its own argument.
            this.osBlock[27] = (byte)n2;
            this.osBlock[26] = (byte)(n2 >> 8);
        }
        finally {
            Control.programExit(runUnitThreadInstance);
        }
    }

    public ObjectControl get__MF_CONTROL() {
        return this.mfControl;
    }

    public void set__MF_CONTROL(final ObjectControl mfControl) {
        this.mfControl = mfControl;
    }

    public NLSReader(final String s) {
        RunUnitThread runUnitThreadInstance = null;
        try {
            runUnitThreadInstance = Control.programEnter(this);
            final byte[] osBlock = new byte[5256];
            this.osBlock = osBlock;
            // Space-fills the whole array first, so unwritten text fields start as spaces.
            Alphanumeric.initBlock(osBlock, 0, (byte)32, 5256);
            // Takes bytes 0-3 of litBlock into the field passed as the third API argument.
            Alphanumeric.copyBlock(this.osBlock, 16, com.norberen.testcoverage.NLSReader.litBlock, 0, 4);
            // Zeroes set and message numbers before the file name and default set are written.
            Alphanumeric.initBlock(this.osBlock, 24, (byte)0, 4);
            this.nlsInsCountSave = (short)0;
            Helper.moveStringToAlpha(this.osBlock, 8, 8, s, this);
            // Installs a default set number from litBlock bytes 4-5; the two-argument constructor
            // uses the caller's value instead.
            Alphanumeric.copyBlock(this.osBlock, 24, com.norberen.testcoverage.NLSReader.litBlock, 4, 2);
        }
        finally {
            Control.programExit(runUnitThreadInstance);
        }
    }

    public NLSReader(final String s, final short n) {
        RunUnitThread runUnitThreadInstance = null;
        try {
            runUnitThreadInstance = Control.programEnter(this);
            final byte[] osBlock = new byte[5256];
            this.osBlock = osBlock;
            Alphanumeric.initBlock(osBlock, 0, (byte)32, 5256);
            Alphanumeric.copyBlock(this.osBlock, 16, com.norberen.testcoverage.NLSReader.litBlock, 0, 4);
            Alphanumeric.initBlock(this.osBlock, 24, (byte)0, 4);
            this.nlsInsCountSave = (short)0;
            Helper.moveStringToAlpha(this.osBlock, 8, 8, s, this);
            final short n2 = n;
            // Stores the caller's set number big-endian, as setSetNumber does.
            this.osBlock[25] = (byte)n2;
            this.osBlock[24] = (byte)(n2 >> 8);
        }
        finally {
            Control.programExit(runUnitThreadInstance);
        }
    }

    @Override
    public String GetMessage(final int n, final List<String> list) {
        RunUnitThread runUnitThreadInstance = null;
        try {
            runUnitThreadInstance = Control.programEnter(this);
            // Only the low 16 bits of n are kept, so 70000 becomes 4464.
            this.osBlock[27] = (byte)n;
            this.osBlock[26] = (byte)(n >> 8);
            final int size = list.size();
            // The insert count is written before the loop, so it holds list.size() even if the
            // loop later throws.
            this.osBlock[41] = (byte)size;
            this.osBlock[40] = (byte)(size >> 8);
            // i is the one-based slot number for the next insert.
            int i = (byte)1 & 0xFF;
            Alphanumeric.copyBlock(this.osBlock, 32, com.norberen.testcoverage.NLSReader.litBlock, 6, 2);
            final Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                final String insert = iterator.next();
                // only four insert slots exist in the working storage
                final int index = i - 1;
                // A fifth insert throws after the first four slots and pointers have been written.
                if (index >= 4 || index < 0) {
                    throw new COBOLSubscriptOverflowException();
                }
                // Appends a NUL character to the insert text; the third insert lands at 4192 + 2 *
                // 265 = 4722.
                Helper.moveStringToAlpha(this.osBlock, 4192 + (i - 1) * 265, 265, insert + (char)0, this);
                final long pointer64 = Reference.getPointer64(this.osBlock, 4192 + (i - 1) * 265, 0, this);
                // Pointer entries sit at 42, 50, 58 and 66, inside the 34-byte area at offset 40
                // passed as the last argument.
                Comp5.store64bit(pointer64, this.osBlock, 42 + (i - 1) * 8);
                // The slot check above runs before this increment, so the modulo never matters
                // within four inserts.
                i = ((i + 1) % 100 & 0xFF);
            }
            // Clears the 4096-byte buffer so text from an earlier, longer message cannot leak into
            // the result.
            Alphanumeric.initBlock(this.osBlock, 80, (byte)32, 4096);
            // Resets bytes 28-29 from litBlock before each call, since the API may change that
            // part of the 10-byte field.
            Alphanumeric.copyBlock(this.osBlock, 28, com.norberen.testcoverage.NLSReader.litBlock, 8, 2);
            IObjectControl control = this.cachedControl1;
            // The API class is loaded once per instance and reused on later calls.
            if (control == null) {
                this.cachedControl1 = Control.load(NLSMessageAPI.class, this);
                control = this.cachedControl1;
            }
            // Arguments are the area at 0, file name, constant, the 10-byte field from 24 (set,
            // message, 28-31, 32-33), the buffer and the insert area; the int result is stored as
            // nine display digits at 4176.
            Display.store32bitUU(((NLSMessageAPI)control).CBL_NLS_GET_MSG(new Reference(this.osBlock, 0, 8, -1744830464), new Reference(this.osBlock, 8, 8, -1744830464), new Reference(this.osBlock, 16, 4, -1744830464), new Reference(this.osBlock, 24, 10, -1744830464), new Reference(this.osBlock, 80, 4096, -1744830464), new Reference(this.osBlock, 40, 34, -1744830464)), this.osBlock, 4176, 9);
            // On a status equal to litBlock bytes 10-18, returns as many buffer bytes as bytes
            // 30-31 give big-endian; otherwise returns the status digits after "NLS Error: ".
            return (Alphanumeric.compareAlphaToAlpha(this.osBlock, 4176, com.norberen.testcoverage.NLSReader.litBlock, 10, 9) == 0) ? Helper.moveAlphaToString(this.osBlock, 80, ((this.osBlock[30] & 0xFF) << 8) + (this.osBlock[31] & 0xFF), this) : ("NLS Error: " + Helper.moveAlphaToString(this.osBlock, 4176, 9, this));
        }
        finally {
            Control.programExit(runUnitThreadInstance);
        }
    }

    @Override
    public String GetMessage(final int n) {
        RunUnitThread runUnitThreadInstance = null;
        try {
            runUnitThreadInstance = Control.programEnter(this);
            this.osBlock[27] = (byte)n;
            this.osBlock[26] = (byte)(n >> 8);
            // Writes the same litBlock bytes 19-20 into the insert count and into 32-33, because
            // this overload passes no inserts.
            Alphanumeric.copyBlock(this.osBlock, 40, com.norberen.testcoverage.NLSReader.litBlock, 19, 2);
            Alphanumeric.copyBlock(this.osBlock, 32, com.norberen.testcoverage.NLSReader.litBlock, 19, 2);
            Alphanumeric.initBlock(this.osBlock, 80, (byte)32, 4096);
            Alphanumeric.copyBlock(this.osBlock, 28, com.norberen.testcoverage.NLSReader.litBlock, 8, 2);
            // Uses its own cache, so an instance calling both overloads loads the API twice.
            IObjectControl control = this.cachedControl2;
            if (control == null) {
                this.cachedControl2 = Control.load(NLSMessageAPI.class, this);
                control = this.cachedControl2;
            }
            Display.store32bitUU(((NLSMessageAPI)control).CBL_NLS_GET_MSG(new Reference(this.osBlock, 0, 8, -1744830464), new Reference(this.osBlock, 8, 8, -1744830464), new Reference(this.osBlock, 16, 4, -1744830464), new Reference(this.osBlock, 24, 10, -1744830464), new Reference(this.osBlock, 80, 4096, -1744830464), new Reference(this.osBlock, 40, 34, -1744830464)), this.osBlock, 4176, 9);
            return (Alphanumeric.compareAlphaToAlpha(this.osBlock, 4176, com.norberen.testcoverage.NLSReader.litBlock, 10, 9) == 0) ? Helper.moveAlphaToString(this.osBlock, 80, ((this.osBlock[30] & 0xFF) << 8) + (this.osBlock[31] & 0xFF), this) : ("NLS Error: " + Helper.moveAlphaToString(this.osBlock, 4176, 9, this));
        }
        finally {
            Control.programExit(runUnitThreadInstance);
        }
    }

    /**
     * Constants read only by offset: 0-3 for offset 16, 4-5 the default set, 6-7 and 19-20 for
     * 32-33 and 40-41, 8-9 for 28-29, and 10-18 the expected status.
     */
    static final byte[] litBlock;
    static {
        // Runs before the constant table is built, when the class is first initialized.
        Control.init(com.norberen.testcoverage.NLSReader.class);
        litBlock = new byte[21];
        com.norberen.testcoverage.NLSReader.litBlock[0] = 108;
        com.norberen.testcoverage.NLSReader.litBlock[1] = 110;
        com.norberen.testcoverage.NLSReader.litBlock[2] = 103;
        com.norberen.testcoverage.NLSReader.litBlock[3] = 32;
        com.norberen.testcoverage.NLSReader.litBlock[4] = 0;
        com.norberen.testcoverage.NLSReader.litBlock[5] = 3;
        com.norberen.testcoverage.NLSReader.litBlock[6] = 0;
        com.norberen.testcoverage.NLSReader.litBlock[7] = 1;
        com.norberen.testcoverage.NLSReader.litBlock[8] = 16;
        com.norberen.testcoverage.NLSReader.litBlock[9] = 0;
        com.norberen.testcoverage.NLSReader.litBlock[10] = 48;
        com.norberen.testcoverage.NLSReader.litBlock[11] = 48;
        com.norberen.testcoverage.NLSReader.litBlock[12] = 48;
        com.norberen.testcoverage.NLSReader.litBlock[13] = 48;
        com.norberen.testcoverage.NLSReader.litBlock[14] = 48;
        com.norberen.testcoverage.NLSReader.litBlock[15] = 48;
        com.norberen.testcoverage.NLSReader.litBlock[16] = 48;
        com.norberen.testcoverage.NLSReader.litBlock[17] = 48;
        com.norberen.testcoverage.NLSReader.litBlock[18] = 48;
        com.norberen.testcoverage.NLSReader.litBlock[19] = 0;
        com.norberen.testcoverage.NLSReader.litBlock[20] = 0;
    }
}
