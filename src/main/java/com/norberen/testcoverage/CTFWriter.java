/*
 * Builds code-coverage trace records and sends them through ConsolidatedTracingAPI, keeping all
 * tracer state in one 352-byte block. The constructor fills the event table and calls Initialise.
 * Initialise obtains a tracer handle, reads seven event properties into a bit mask, reads the
 * trace level, and points the trace record at its length, type and pointer tables. Each WriteCTF_
 * method stamps an event id and flag into the shared record and adds fields through AddHandle,
 * AddString and AddInteger, each of which fills the next of twelve table slots. WriteCTF then
 * sends the record with its field count through CBL_CTF_TRACE. The getters expose the bit mask,
 * the trace level and StatusCode, which becomes -1 when tracer calls report failure.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.api.ConsolidatedTracingAPI;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.BigDecimal;
import com.norberen.cobol.program.COBOLSubscriptOverflowException;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.references.booleanRef;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.user_references.java.lang.StringRef;

/**
 * Each method other than the two control accessors brackets its work with Control.programEnter and
 * programExit. On any Throwable it calls programExit before rethrowing, so the run unit is left
 * even when a call fails.
 */
@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0x0)
public class CTFWriter implements ICTFWriter, IObjectControl
{
    /**
     * Cleared by the constructor and set to 1 at the start of Initialise.
     */
    @Unsigned
    private byte fg_trace_first_time;
    /**
     * Starts at 0 and becomes -1 whenever TraceFailed runs. Only the constructor sets it to 0, so
     * after one failure getStatusCode keeps returning -1, even after a later call to Initialise.
     */
    private int status_code;
    /**
     * Held only for set__MF_CONTROL and get__MF_CONTROL; it is transient, so Java serialization
     * skips it.
     */
    private transient ObjectControl mfControl;
    /**
     * There is one cache per tracing call site. Each is loaded from ConsolidatedTracingAPI when it
     * is still null and reused afterwards.
     */
    protected IObjectControl cachedTracer1;
    protected IObjectControl cachedTracer2;
    protected IObjectControl cachedTracer3;
    protected IObjectControl cachedTracer4;
    /**
     * The record and its tables live in this one block, so each write method overwrites the event
     * id, flag, field count and table slots left by the previous record.
     */
    private byte[] osBlock;
    //
    //        osBlock layout (352 bytes):
    //           0..97     seven user events: 10-byte property name + comp-5 event bit
    //           104       tracer handle
    //           108..151  trace record (event id at 116, flag at 120, field count at 124,
    //                     addresses of the length, type and pointer tables at 128/136/144)
    //           152       length table, 12 x comp-5
    //           200       type table, 12 x comp-5
    //           248       pointer table, 12 x pointer
    //           344       trace level
    //           348       enabled event bits
    //
    static final byte[] literalBlock;
    //
    static
    {
        // Registers the class with the runtime. Helper.initBytes then fills the 82 literal bytes:
        // the seven 10-byte names copied into the event table, the four bytes at 70 reused for
        // level, bits, flag and type code, and the eight bytes at 74 passed to the tracer lookup.
        Control.init(CTFWriter.class);
        // Literal content (82 bytes)
        literalBlock = new byte[82];
        Helper.initBytes(CTFWriter.class, literalBlock);
    }
    //
    public CTFWriter()
    {
        RunUnitThread runUnit = null;
        try
        {
            // Fills the block with spaces, so any area not set explicitly starts as spaces. It
            // then writes the event table at a stride of 14 bytes: entry n sits at 14*(n-1) and
            // its bit at 14*(n-1)+10, so entry 3 is at 28 with bit 2 at 38.
            runUnit = Control.programEnter(this);
            osBlock = new byte[352];
            Alphanumeric.initBlock(osBlock, 0, (byte)32, 352);
            // user event table: property name followed by its event bit
            Alphanumeric.copyBlock(osBlock, 0, literalBlock, 0, 10);
            // The first entry's bit is -1, with all 32 bits set, so turning that property on in
            // updateEventFlag enables every event and turning it off clears them all. Entries 2 to
            // 7 carry the single bits 1, 2, 4, 8, 16 and 32.
            Comp5.store32bit(-1, osBlock, 10);
            Alphanumeric.copyBlock(osBlock, 14, literalBlock, 10, 10);
            Comp5.store32bit(1, osBlock, 24);
            Alphanumeric.copyBlock(osBlock, 28, literalBlock, 20, 10);
            Comp5.store32bit(2, osBlock, 38);
            Alphanumeric.copyBlock(osBlock, 42, literalBlock, 30, 10);
            Comp5.store32bit(4, osBlock, 52);
            Alphanumeric.copyBlock(osBlock, 56, literalBlock, 40, 10);
            Comp5.store32bit(8, osBlock, 66);
            Alphanumeric.copyBlock(osBlock, 70, literalBlock, 50, 10);
            Comp5.store32bit(16, osBlock, 80);
            Alphanumeric.copyBlock(osBlock, 84, literalBlock, 60, 10);
            Comp5.store32bit(32, osBlock, 94);
            // The enabled bits start at zero, but Initialise overwrites both them and the trace
            // level from the literal at 70 before reading any property.
            Alphanumeric.initBlock(osBlock, 348, (byte)0, 4);
            fg_trace_first_time = (byte)(0 & 0xFF);
            status_code = 0;
            // Initialise runs inside the constructor's programEnter bracket, so a new object
            // already holds a tracer handle, event bits and trace level. If the lookup returned a
            // positive code, StatusCode is -1 instead.
            Initialise();
            Control.programExit(runUnit);
            return;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    public void Initialise()
    {
        LocalStorage local = new LocalStorage();
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            // The 96-byte local area carries call arguments: 0 the first argument, 4..19 the name
            // for the lookup, 20 the property counter, 24 the returned property value and 84 the
            // event bit being applied.
            local.localBlock = Control.allocateLocalStorage(runUnit, 96);
            local.returnCode = 0L;
            fg_trace_first_time = (byte)(1 & 0xFF);
            // Level and enabled bits are both reset from the same four literal bytes, so calling
            // Initialise again discards any bits set by an earlier run.
            Alphanumeric.copyBlock(osBlock, 344, literalBlock, 70, 4);
            Alphanumeric.copyBlock(osBlock, 348, literalBlock, 70, 4);
            Comp5.store32bit(1073741824, local.localBlock, 0);
            Alphanumeric.moveAlphaToAlpha(literalBlock, 74, local.localBlock, 4, 8, 16);
            //       CALL function CBL_CTF_TRACER_GET
            IObjectControl invokedProgram1 = cachedTracer1;
            if (null == invokedProgram1)
            {
                cachedTracer1 = Control.load(ConsolidatedTracingAPI.class, this);
                invokedProgram1 = cachedTracer1;
            }
            // The lookup writes the tracer handle into osBlock at 104, and every later tracing
            // call passes it back. A positive return marks failure. Only a zero return goes on to
            // read properties, so a negative return leaves bits and level as just reset and
            // StatusCode unchanged.
            local.returnCode = ((ConsolidatedTracingAPI)invokedProgram1).CBL_CTF_TRACER_GET(
                Comp5.load32bitU(local.localBlock, 0, 4),
                new Reference(local.localBlock, 4, 16, -1744830464),
                new Reference(osBlock, 104, 4, 185122819));
            //
            if (local.returnCode > 0L)
            {
                TraceFailed();
            }
            //
            // tracer obtained: read the event properties and the trace level
            if (0L == local.returnCode)
            {
                // Every property call takes 1 as its first argument. The counter at local 20
                // starts from the literal at 70 and is incremented before each call.
                Comp5.store32bit(1, local.localBlock, 0);
                Alphanumeric.copyBlock(local.localBlock, 20, literalBlock, 70, 4);
                // Runs seven passes, one per event table entry. The counter must come out in 1..7
                // on each pass, otherwise a COBOLSubscriptOverflowException ends Initialise.
                int loopControl2 = 7;
                while (loopControl2 != 0)
                {
                    Comp5.store32bit(Comp5.load32bitU(local.localBlock, 20, 4) + 1,
                        local.localBlock, 20);
                    //           CALL function CBL_CTF_COMP_PROPERTY_GET
                    IObjectControl invokedProgram2 = cachedTracer2;
                    if (null == invokedProgram2)
                    {
                        cachedTracer2 = Control.load(ConsolidatedTracingAPI.class, this);
                        invokedProgram2 = cachedTracer2;
                    }
                    ConsolidatedTracingAPI call02_p0 =
                        (ConsolidatedTracingAPI)(invokedProgram2);
                    int call02_p1 = Comp5.load32bitU(local.localBlock, 0, 4);
                    Reference call02_p2 = new Reference(osBlock, 104, 4, 185122819);
                    byte[] p3_osBlock = osBlock;
                    int p3 = Comp5.load32bitU(local.localBlock, 20, 4);
                    int p3nines = 7;
                    if (p3 > p3nines || p3 < 1)
                    {
                        throw new COBOLSubscriptOverflowException();
                    }
                    // Entry p3 starts at -14 + p3*14, so p3 = 1 selects offset 0 and p3 = 7
                    // selects offset 84. Only the 10-byte name is passed, with a null fourth
                    // argument, and the value comes back in local 24.
                    Reference call02_p3 = new Reference(p3_osBlock,
                        -14 + (p3 * 14), 10, -1744830464);
                    Reference call02_p4 = Reference.getNull();
                    Reference call02_p5 =
                        new Reference(local.localBlock, 24, 4, 185122819);
                    //
                    local.returnCode = call02_p0.CBL_CTF_COMP_PROPERTY_GET(
                        call02_p1, call02_p2, call02_p3, call02_p4, call02_p5);
                    //
                    if (0L == local.returnCode)
                    {
                        updateEventFlag(local);
                    }
                    loopControl2--;
                }
                //
                Alphanumeric.copyBlock(local.localBlock, 0, literalBlock, 70, 4);
                //           CALL function CBL_CTF_TRACER_LEVEL_GET
                IObjectControl invokedProgram3 = cachedTracer3;
                if (null == invokedProgram3)
                {
                    cachedTracer3 = Control.load(ConsolidatedTracingAPI.class, this);
                    invokedProgram3 = cachedTracer3;
                }
                // The level lands at osBlock 344, where getIsLevelDebug and getIsLevelInfo read
                // it. A nonzero result sets StatusCode to -1, but the record setup below still
                // runs.
                local.returnCode = ((ConsolidatedTracingAPI)invokedProgram3).CBL_CTF_TRACER_LEVEL_GET(
                    Comp5.load32bitU(local.localBlock, 0, 4),
                    new Reference(osBlock, 104, 4, 185122819),
                    new Reference(osBlock, 344, 4, 185122819));
                //
                if (0L != local.returnCode)
                {
                    TraceFailed();
                }
                //
                // clear the trace record and point it at the length, type and pointer tables
                Alphanumeric.initBlock(osBlock, 108, (byte)0, 44);
                // After the 44-byte record is zeroed, the addresses of the length, type and
                // pointer tables go in as 64-bit values at 128, 136 and 144, so CBL_CTF_TRACE
                // reaches every field through the record. When the lookup is not zero this step is
                // skipped.
                Comp5.store64bit(Reference.getPointer64(osBlock, 152, 0, this),
                    osBlock, 128);
                Comp5.store64bit(Reference.getPointer64(osBlock, 200, 0, this),
                    osBlock, 136);
                Comp5.store64bit(Reference.getPointer64(osBlock, 248, 0, this),
                    osBlock, 144);
            }
            Control.programExit(runUnit);
            return;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    //    Update the array of event flags, based on the attribute set on the tracer object.
    private void updateEventFlag(LocalStorage local)
    {
        byte[] events = osBlock;
        // The counter minus one gives the entry index, so counter values 1..7 map to entries 0..6;
        // any other value throws COBOLSubscriptOverflowException.
        int eventIndex = Comp5.load32bitU(local.localBlock, 20, 4) - 1;
        if (eventIndex < 7 && eventIndex >= 0)
        {
            // Copies the entry's 4-byte bit at 10 + index*14 to local 84. For counter 4, index 3,
            // that is offset 52, which holds bit 4.
            System.arraycopy(events, 10 + eventIndex * 14, local.localBlock, 84, 4);
            // A nonzero property value ORs the bit into the mask at 348, and zero clears it with
            // AND NOT. With mask 6 and bit 4, enabling leaves 6 and disabling gives 2.
            if (Comp5.load32bitU(local.localBlock, 24, 4) != 0)
            {
                Comp5.store32bit(Comp5.load32bitU(osBlock, 348, 4) | Comp5.load32bitU(local.localBlock, 84, 4),
                    osBlock, 348);
            }
            else
            {
                Comp5.store32bit(Comp5.load32bitU(osBlock, 348, 4) & ~Comp5.load32bitU(local.localBlock, 84, 4),
                    osBlock, 348);
            }
            return;
        }
        throw new COBOLSubscriptOverflowException();
    }
    //
    public void TraceFailed()
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            // Only records the failure and raises no exception, so a caller learns of it solely by
            // reading StatusCode.
            status_code = -1;
            Control.programExit(runUnit);
            return;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    //    submit an IDY record to Code-Coverage stream listener
    public void WriteCTF_IDY(shortRef eventId, Reference program, StringRef eventText)
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            // The 272 bytes give room for the 265-byte buffer that receives the event text.
            byte[] ctxBlock = Control.allocateLocalStorage(runUnit, 272);
            byte[] programBytes = program.bytes;
            int programIndex = program.index;
            // The short event id is widened with & 0xFFFF, so an id of -1 is recorded as 65535.
            Comp5.store32bit(eventId.value & 0xFFFF, osBlock, 116);
            Comp5.store32bit(1, osBlock, 120);
            // The first field is the 8 bytes at the caller's program reference, stored by
            // AddHandle in slot 0. The text becomes slot 1, so WriteCTF receives a count of 2.
            Reference addHandleRef0 = new Reference(programBytes, programIndex, 8, -1627389952);
            intRef invokeIndex0 = new intRef(0);
            AddHandle(addHandleRef0, invokeIndex0);
            int p0param3 = invokeIndex0.value;
            StringRef p0A = new StringRef(eventText.value);
            Reference p0B = new Reference(ctxBlock, 0, 265, -1744830464);
            intRef p0 = new intRef(p0param3);
            AddString(p0A, p0B, p0);
            // AddString only reads the StringRef, so the caller's text is written back with the
            // same value.
            eventText.value = p0A.value;
            WriteCTF(p0.value);
            Control.programExit(runUnit);
            return;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    //    submit an IDY-Map record to Code-Coverage stream listener
    public void WriteCTF_IDYMap(StringRef callerSourceFile,
                                StringRef callerEventName)
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            // The 544 bytes hold two 265-byte string buffers, at 0 and 272, so both strings stay
            // in place until the record is sent.
            byte[] ctxBlock = Control.allocateLocalStorage(runUnit, 544);
            // Event id 4 is the same value as the bit tested by getIsEventIDYMap.
            Comp5.store32bit(4, osBlock, 116);
            Comp5.store32bit(1, osBlock, 120);
            StringRef p0 = new StringRef(callerSourceFile.value);
            Reference p0B = new Reference(ctxBlock, 0, 265, -1744830464);
            intRef p0C = new intRef(0);
            AddString(p0, p0B, p0C);
            callerSourceFile.value = p0.value;
            // The counter left by the first AddString seeds the second. The source file takes slot
            // 0 and the event name slot 1, so WriteCTF gets a count of 2.
            int p1A = p0C.value;
            StringRef p1 = new StringRef(callerEventName.value);
            Reference p1B = new Reference(ctxBlock, 272, 265, -1744830464);
            intRef p1C = new intRef(p1A);
            AddString(p1, p1B, p1C);
            callerEventName.value = p1.value;
            WriteCTF(p1C.value);
            Control.programExit(runUnit);
            return;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    //    submit an ProgramCovered record to Code-Coverage stream listener
    public void WriteCTF_ProgramCovered(StringRef callerSourceFile,
                                        booleanRef IsCovered)
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            byte[] ctxBlock = Control.allocateLocalStorage(runUnit, 272);
            // Event id 32 matches the bit tested by getIsEventProgramCovered. Unlike the other
            // writers, this one copies the flag at 120 from the literal at 70 rather than setting
            // it to 1.
            Comp5.store32bit(32, osBlock, 116);
            Alphanumeric.copyBlock(osBlock, 120, literalBlock, 70, 4);
            byte[] addBoolCTFData = new byte[4];
            // The boolean becomes a 4-byte integer, 1 for covered and 0 otherwise, sent as field
            // 1, with the source file as field 2.
            Comp5.store32bit((IsCovered.value ? 1 : 0), addBoolCTFData, 0);
            intRef p0 = new intRef(0);
            AddInteger(new Reference(addBoolCTFData, 0, 4, 67682307), p0);
            Comp5.load32bitS(addBoolCTFData, 0, 4);
            int p1A = p0.value;
            StringRef p1 = new StringRef(callerSourceFile.value);
            Reference p1B = new Reference(ctxBlock, 0, 265, -1744830464);
            intRef p1C = new intRef(p1A);
            AddString(p1, p1B, p1C);
            callerSourceFile.value = p1.value;
            WriteCTF(p1C.value);
            Control.programExit(runUnit);
            return;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    public void WriteCTF_Spans(StringRef evName, intRef spanTime,
                               intRef CTFStartTime)
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            byte[] ctxBlock = Control.allocateLocalStorage(runUnit, 272);
            // Event id 8 matches the getIsEventSpans bit. The name, span time and start time are
            // added in that order, each integer from its own 4-byte buffer, so WriteCTF gets a
            // count of 3.
            Comp5.store32bit(8, osBlock, 116);
            Comp5.store32bit(1, osBlock, 120);
            StringRef p0 = new StringRef(evName.value);
            Reference p0b = new Reference(ctxBlock, 0, 265, -1744830464);
            intRef p0q = new intRef(0);
            AddString(p0, p0b, p0q);
            evName.value = p0.value;
            byte[] addIntCTFData = new byte[4];
            Comp5.store32bit(spanTime.value, addIntCTFData, 0);
            intRef p1q = new intRef(p0q.value);
            AddInteger(new Reference(addIntCTFData, 0, 4, 67682307), p1q);
            // The buffer is read back as a signed value into the caller's intRef after AddInteger
            // has recorded its address.
            spanTime.value = Comp5.load32bitS(addIntCTFData, 0, 4);
            byte[] addStartCTFData = new byte[4];
            Comp5.store32bit(CTFStartTime.value, addStartCTFData, 0);
            intRef p2q = new intRef(p1q.value);
            AddInteger(new Reference(addStartCTFData, 0, 4, 67682307), p2q);
            CTFStartTime.value = Comp5.load32bitS(addStartCTFData, 0, 4);
            WriteCTF(p2q.value);
            Control.programExit(runUnit);
            return;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    //    submit Blocks record to Code-Coverage stream listener
    public void WriteCTF_Blocks(StringRef evName, intRef completionStatus)
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            byte[] ctxBlock = Control.allocateLocalStorage(runUnit, 272);
            // Event id 16 matches the getIsEventBlocks bit; the name and completion status give a
            // count of 2.
            Comp5.store32bit(16, osBlock, 116);
            Comp5.store32bit(1, osBlock, 120);
            StringRef p0 = new StringRef(evName.value);
            Reference p0b = new Reference(ctxBlock, 0, 265, -1744830464);
            intRef p0q = new intRef(0);
            AddString(p0, p0b, p0q);
            evName.value = p0.value;
            byte[] addIntCTFData = new byte[4];
            Comp5.store32bit(completionStatus.value, addIntCTFData, 0);
            intRef p1q = new intRef(p0q.value);
            AddInteger(new Reference(addIntCTFData, 0, 4, 67682307), p1q);
            completionStatus.value = Comp5.load32bitS(addIntCTFData, 0, 4);
            WriteCTF(p1q.value);
            Control.programExit(runUnit);
            return;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    //    add a handle to Pointer/Length/Type structure
    private final void AddHandle(Reference wHandle, intRef trace_aux_handle_index)
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            byte[] p0bb = wHandle.bytes;
            int p0ix = wHandle.index;
            // The shared counter is incremented first, and counter - 1 indexes all three tables. A
            // caller starting at 0 fills slot 0 and passes 1 on to the next field. Slots 0..11 are
            // accepted, so a thirteenth field throws COBOLSubscriptOverflowException.
            trace_aux_handle_index.value = trace_aux_handle_index.value + 1;
            // The pointer table holds the address of the caller's bytes rather than their value,
            // so those bytes must still hold the data when WriteCTF sends the record.
            long pointer = Reference.getPointer64(p0bb, p0ix, 0, this);
            int slot1 = trace_aux_handle_index.value - 1;
            if (slot1 >= 12 || slot1 < 0)
            {
                throw new COBOLSubscriptOverflowException();
            }
            Comp5.store64bit(pointer, osBlock, 248 + slot1 * 8);
            int slot2 = trace_aux_handle_index.value - 1;
            if (slot2 >= 12 || slot2 < 0)
            {
                throw new COBOLSubscriptOverflowException();
            }
            // A handle is recorded with length 8, and its type code is copied from the literal at
            // 70.
            Comp5.store32bit(8, osBlock, 152 + slot2 * 4);
            int slot3 = trace_aux_handle_index.value - 1;
            if (slot3 >= 12 || slot3 < 0)
            {
                throw new COBOLSubscriptOverflowException();
            }
            Alphanumeric.copyBlock(osBlock, 200 + slot3 * 4,
                literalBlock, 70, 4);
            Control.programExit(runUnit);
            return;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    private final void AddString(StringRef eventTextOut, Reference eventText,
                                 intRef trace_aux_handle_index)
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            byte[] p0bb = eventText.bytes;
            int p0ix = eventText.index;
            trace_aux_handle_index.value = trace_aux_handle_index.value + 1;
            // The whole Java string is moved into the 265-byte buffer before the buffer's address
            // is taken, so the pointer slot refers to the copied bytes rather than to the String.
            Helper.moveStringToAlpha(p0bb, p0ix, 265,
                eventTextOut.value.substring(0, eventTextOut.value.length() - 0), this);
            long pointer = Reference.getPointer64(p0bb, p0ix, 0, this);
            int slot1 = trace_aux_handle_index.value - 1;
            if (slot1 >= 12 || slot1 < 0)
            {
                throw new COBOLSubscriptOverflowException();
            }
            Comp5.store64bit(pointer, osBlock, 248 + slot1 * 8);
            // Length is the Java string's character count, capped at the 265-byte buffer size.
            int length = Math.min(eventTextOut.value.length() - 0, 265);
            int slot2 = trace_aux_handle_index.value - 1;
            if (slot2 >= 12 || slot2 < 0)
            {
                throw new COBOLSubscriptOverflowException();
            }
            // A 300-character string records length 265, and a 12-character one records 12.
            Comp5.store32bit(length, osBlock, 152 + slot2 * 4);
            int slot3 = trace_aux_handle_index.value - 1;
            if (slot3 >= 12 || slot3 < 0)
            {
                throw new COBOLSubscriptOverflowException();
            }
            // Type code 1 marks a string field; AddInteger uses 3, and AddHandle uses the literal
            // at 70.
            Comp5.store32bit(1, osBlock, 200 + slot3 * 4);
            Control.programExit(runUnit);
            return;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    private final void AddInteger(Reference wInteger,
                                  intRef trace_aux_handle_index)
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            byte[] p0bb = wInteger.bytes;
            int p0ix = wInteger.index;
            trace_aux_handle_index.value = trace_aux_handle_index.value + 1;
            long pointer = Reference.getPointer64(p0bb, p0ix, 0, this);
            int slot1 = trace_aux_handle_index.value - 1;
            if (slot1 >= 12 || slot1 < 0)
            {
                throw new COBOLSubscriptOverflowException();
            }
            Comp5.store64bit(pointer, osBlock, 248 + slot1 * 8);
            int slot2 = trace_aux_handle_index.value - 1;
            if (slot2 >= 12 || slot2 < 0)
            {
                throw new COBOLSubscriptOverflowException();
            }
            // An integer field is recorded with length 4 and type code 3 and points at the
            // caller's 4-byte buffer.
            Comp5.store32bit(4, osBlock, 152 + slot2 * 4);
            int slot3 = trace_aux_handle_index.value - 1;
            if (slot3 >= 12 || slot3 < 0)
            {
                throw new COBOLSubscriptOverflowException();
            }
            Comp5.store32bit(3, osBlock, 200 + slot3 * 4);
            Control.programExit(runUnit);
            return;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    //    submit to Code-Coverage stream listener
    private final void WriteCTF(int numb_of_trace_object)
    {
        long trace_write_return = 0L;
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            // number of fields in the trace record
            Comp5.store32bit(numb_of_trace_object, osBlock, 124);
            //       CALL function CBL_CTF_TRACE
            IObjectControl invokedProgram0 = cachedTracer4;
            if (null == invokedProgram0)
            {
                cachedTracer4 = Control.load(ConsolidatedTracingAPI.class, this);
                invokedProgram0 = cachedTracer4;
            }
            // CBL_CTF_TRACE receives 0, the handle at 104 and the 44-byte record at 108. The
            // caller filled in the event id and flag, the count was stored above, and Initialise
            // set the table pointers. A nonzero result only sets StatusCode to -1.
            trace_write_return =
                ((ConsolidatedTracingAPI)(invokedProgram0)).CBL_CTF_TRACE(0,
                    new Reference(osBlock, 104, 4, 185122819),
                    new Reference(osBlock, 108, 44, -1744830464));
            //
            if (0L != trace_write_return)
            {
                TraceFailed();
            }
            //
            Control.programExit(runUnit);
            return;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    public void set__MF_CONTROL(ObjectControl c)
    {
        mfControl = c;
    }
    //
    public ObjectControl get__MF_CONTROL()
    {
        return mfControl;
    }
    //
    @GetProperty("IsEventIDY")
    public boolean getIsEventIDY()
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            // Bit 2 belongs to the third event table entry. Because the first entry's bit is -1,
            // enabling that property makes this getter and the other event getters return true.
            boolean result = (Comp5.load32bitU(osBlock, 348, 4) & 2) != 0;
            Control.programExit(runUnit);
            return result;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    @GetProperty("IsEventIDYMap")
    public boolean getIsEventIDYMap()
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            boolean result = (Comp5.load32bitU(osBlock, 348, 4) & 4) != 0;
            Control.programExit(runUnit);
            return result;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    @GetProperty("IsEventSpans")
    public boolean getIsEventSpans()
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            boolean result = (Comp5.load32bitU(osBlock, 348, 4) & 8) != 0;
            Control.programExit(runUnit);
            return result;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    @GetProperty("IsEventBlocks")
    public boolean getIsEventBlocks()
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            boolean result = (Comp5.load32bitU(osBlock, 348, 4) & 16) != 0;
            Control.programExit(runUnit);
            return result;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    @GetProperty("IsEventProgramCovered")
    public boolean getIsEventProgramCovered()
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            boolean result = (Comp5.load32bitU(osBlock, 348, 4) & 32) != 0;
            Control.programExit(runUnit);
            return result;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    @GetProperty("IsLevelDebug")
    public boolean getIsLevelDebug()
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            // The level is compared as unsigned, so only level 0 passes. A level of 1 passes
            // getIsLevelInfo but not this test.
            boolean result = BigDecimal.compareUnsigned(Comp5.load32bitU(osBlock, 344, 4), 0) <= 0;
            Control.programExit(runUnit);
            return result;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    @GetProperty("IsLevelInfo")
    public boolean getIsLevelInfo()
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            // True for levels 0 and 1 only. A stored 0xFFFFFFFF counts as a large unsigned level
            // here, so it gives false.
            boolean result = BigDecimal.compareUnsigned(Comp5.load32bitU(osBlock, 344, 4), 1) <= 0;
            Control.programExit(runUnit);
            return result;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    @GetProperty("StatusCode")
    public int getStatusCode()
    {
        RunUnitThread runUnit = null;
        try
        {
            runUnit = Control.programEnter(this);
            // Reports 0 until TraceFailed has set -1.
            int result = status_code;
            Control.programExit(runUnit);
            return result;
        }
        catch (Throwable e)
        {
            Control.programExit(runUnit);
            throw e;
        }
    }
    //
    private static final class LocalStorage
    {
        /**
         * Per-call holder used only by Initialise: returnCode keeps the last tracing API result,
         * and localBlock the 96-byte argument area that updateEventFlag reads for the counter and
         * property value.
         */
        public LocalStorage()
        {
        }
        public long returnCode;
        public byte[] localBlock;
    }
}
