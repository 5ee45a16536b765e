package com.norberen.cobol.adis;

import com.norberen.cobol.api.ADISAPI;
import com.norberen.cobol.api.OsInfo;
import com.norberen.cobol.api.XB0API;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Display;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.ProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.references.byteRef;

/**
 * A utility for accepting and displaying data using ADIS.
 */
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
@Charset("ASCII")
public class AcceptDisplay implements IObjectControl
{
    /**
     * Number of control entries placed after the stream parameter block; it is written big endian
     * into that block, and any value above zero makes the stream paths run the converter over the
     * entries around the call. ReinitData sets it back to 0 after each call, so SetControl(count,
     * size) must be repeated before every stream call that carries entries.
     */
    private static int ctrl_count;
    /**
     * Entry size written next to ctrl_count in the stream parameter block; ReinitData leaves it
     * unchanged, so it persists until the next SetControl(count, size).
     */
    private static int ctrl_size;
    private static int line_no;
    /**
     * Screen column for the next call, reset to 1 by ReinitData and reduced modulo 1000 like
     * line_no.
     */
    private static int column_no;
    /**
     * End of the partial range from SetPartial; it is only written into a parameter block when
     * control_block_start is 0 or more, and ReinitData does not reset it.
     */
    private static int control_block_end;
    /**
     * Start of the partial range; -1, set by ReinitData, means no range, while 0 or more makes the
     * stream paths store the range and add 4 to the function code.
     */
    private static int control_block_start;
    /**
     * Length given to SetCursor; only the value 6 has an effect, setting byte 171 of the working
     * block to 8 before a display, accept or stream call. ReinitData resets it to 0.
     */
    private static int cursor_length;
    /**
     * Length from SetControl(area, length); above zero it makes AcceptDisplay send an extra
     * control-area call, and ReinitData resets it to -1 so the area is sent with one call only.
     */
    private static int control_area_length;
    /**
     * Value left by the escape-key query in EscapeKey, kept as an unsigned byte and passed back in
     * with the next query.
     */
    @Unsigned private static byte escape_key;
    /**
     * Set to 1 by the static initializer when the OS flags have the bit with value 4, otherwise 0;
     * it only decides which converter is built.
     */
    @Unsigned private static byte fg_p64;
    /**
     * Converter for control entries in stream calls, chosen once by the static initializer from
     * fg_p64.
     */
    private static ConvertNative converter;
    /**
     * Low 16 bits of the last SetTimeout value, copied big endian into every stream parameter
     * block; ReinitData does not reset it. For example, SetTimeout(70000) keeps 4464 here.
     */
    @Unsigned private static short user_adis_timeout;

    /**
     * Link to the connected ObjectControl; marked transient, so Java serialization skips it.
     */
    private transient ObjectControl _MF_control;

    /**
     * Connects the given {@link ObjectControl} to this object.
     * @param oc The {@link ObjectControl} to which to connect this object.
     */
    @Override
    public void set__MF_CONTROL(ObjectControl oc)
    {
        _MF_control = oc;
    }

    /**
     * Returns the {@link ObjectControl} connected to this
     * object.
     * @return The {@link ObjectControl} connected to this object.
     */
    @Override
    public ObjectControl get__MF_CONTROL()
    {
        return _MF_control;
    }

    /**
     * Reset ADIS control data and positioning to defaults
     */
    public static synchronized void ReinitData()
    {
        // Each entry point enters the run unit first and exits it in finally, so the exit runs
        // even when the body throws; ReinitData also runs this way when nested inside the other
        // entry points.
        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            // Staged settings return to their defaults: position 1/1, no control entries, no
            // partial range and no cursor length. ctrl_size, control_block_end and the timeout are
            // left as they are.
            line_no = 1; 
            column_no = 1;
            ctrl_count = 0;
            control_block_start = -1;
            cursor_length = 0;
            // Point the cursor-area slot in bytes 0..7 at the block's own six zeroed bytes at
            // offset 152, replacing any area given to SetCursor; every mF_ADIS call passes the
            // area behind this pointer as its third argument.
            Comp5.store64bit(Reference.getPointer64(_MF_WSBLOCK, 152, 0, null), _MF_WSBLOCK, 0);
            // Restore the size bytes 16..17 from the two-byte literal default; AcceptDisplay and
            // ClearScreen compare against the same literal to tell whether SetSize was called
            // since the last reset.
            Alphanumeric.copyBlock(_MF_WSBLOCK, 16, _MF_LITBLOCK, 0, 2);
            // -1 turns off the control-area call in AcceptDisplay until SetControl(area, length)
            // is called again.
            control_area_length = -1;
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Clears the screen through mF_ADIS, applying any size staged by SetSize, then resets all
     * staged settings with ReinitData. The 12-byte request is built in 16 bytes of local storage,
     * and unlike the display paths this call does not copy result bytes into the status slot.
     */
    public static synchronized void ClearScreen()
    {
        Object unusedObject = null;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] localStorage = Control.allocateLocalStorage(thread, 16);
            byte[] wr = localStorage;

            // A zero handle in bytes 40..47 means ADIS has not been resolved yet, so
            // InitializeAdis resolves it on first use.
            if (ProcedurePointer.compare64(Comp5.load64bitU(_MF_WSBLOCK, 40, 8), 0L, null))
            {
               InitializeAdis();
            }
            // The request starts from five literal bytes; both branches below build on them.
            System.arraycopy(_MF_LITBLOCK, 2, wr, 0, 5);
            // Equal to the literal default means no SetSize since the last reset, so only the two
            // default bytes go to 164..165.
            if (Alphanumeric.compareAlphaToAlpha(_MF_WSBLOCK, 16, _MF_LITBLOCK, 0, 2) == 0)
            {
               Alphanumeric.copyBlock(_MF_WSBLOCK, 164, _MF_LITBLOCK, 7, 2);
            }
            else
            {
                // With a staged size, five more literal bytes are written at 4..8 and then the two
                // size bytes overwrite 6..7; the order matters, since copying the literal after
                // the size would erase it.
                System.arraycopy(_MF_LITBLOCK, 9, wr, 4, 5);
                System.arraycopy(_MF_WSBLOCK, 16, wr, 6, 2);/*size*/
               Alphanumeric.copyBlock(_MF_WSBLOCK, 164, _MF_LITBLOCK, 14, 2);
            }
            // Byte 160 of the 24-byte block is 0 for this request, as in the main call of
            // AcceptDisplay, whereas the auxiliary and stream calls use 10.
            _MF_WSBLOCK[160] = 0;
            // Line and column go into three-byte numeric fields at 174 and 177; modulo 1000 keeps
            // them to three digits, so column 1005 is sent as 5.
            Display.store32bitU(line_no % 1000, _MF_WSBLOCK, 174, 3);
            Display.store32bitU(column_no % 1000, _MF_WSBLOCK, 177, 3);
            // Argument order used by every mF_ADIS call here: a request, a data area, the cursor
            // area found through the pointer in bytes 0..7, the 24-byte block at 160 and the
            // 1000-byte area at 184.
            Object[] args =
                    {
                        new Reference(wr,0,12,-1744830464),
                        new Reference(_MF_WSBLOCK,48,1,-1744830464),
                        Reference.getReference(Comp5.load64bitU(_MF_WSBLOCK, 0, 8), 0, null),
                        new Reference(_MF_WSBLOCK,160,24,-1744830464),
                        new Reference(_MF_WSBLOCK,184,1000,-1744830464)
                    };
            // One flag per argument: references built from stored 64-bit pointers get 0 and
            // references to byte arrays get 1, the same pattern as in every call below.
            int[] argFlags =
                    {
                     1,
                     1,
                     0,
                     1,
                     1
                    };
            Control.call(0,"mF_ADIS",args,argFlags, null);
            // Clearing also discards any position, size, cursor or control settings staged before
            // it.
            ReinitData();
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Display a field on screen at the current position.
     * @param field - The field to be displayed
     * @param mask - The field mask
     * @param line - not used; the position is set with SetPosition or SetLineCol
     * @param maskLength - The length of the mask
     * @param length - The length of the field
     */
    public static void DisplayAt( Reference field, Reference mask, int line, int maskLength, int length )
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            // Only the bytes and index of field and mask are read; AcceptDisplay rebuilds both
            // references from maskLength and length, so the lengths given to the wrapper
            // references play no part.
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;
            // The caller's length decides how many field bytes go to mF_ADIS, while the position
            // comes from line_no and column_no as staged before this call.
            AcceptDisplay(new Reference( fieldBytes,fieldIndex, 1, -1744830464), new Reference( maskBytes,maskIndex, 1000, -1744830464), line, maskLength, length );
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Display a field on screen at the current position.
     * @param field - The field to be displayed
     * @param mask - The field mask
     * @param line - not used; the position is set with SetPosition or SetLineCol
     * @param maskLength - The length of the mask
     */
    public static void Display( Reference field, Reference mask, int line, int maskLength )
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;
            // Field span and call length are both fixed at 2000, so mF_ADIS is handed 2000 bytes
            // starting at the field's index whatever the field's real size.
            AcceptDisplay( new Reference( fieldBytes,fieldIndex,2000, -1744830464), new Reference( maskBytes,maskIndex,1000, -1744830464), line, maskLength, 2000 );
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Accept a field on screen at the current position.
     * @param field - The field to be accepted
     * @param mask - The field mask
     * @param line - not used; the position is set with SetPosition or SetLineCol
     * @param maskLength - The length of the mask
     * @param size - The length of the field
     */
    public static void AcceptAt(Reference field, Reference mask, int line, int maskLength, int size)
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;
            // The field length comes from size; after the accept call returns, CBL_XB0_Result is
            // loaded and called before the run unit is left.
            AcceptDisplay(new Reference( fieldBytes,fieldIndex, 1, -1744830464), new Reference( maskBytes,maskIndex, 1000, -1744830464), line, maskLength, size );
            ((XB0API) Control.load(XB0API.class, null)).CBL_XB0_Result();
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Accept a field on screen at the current position.
     * @param field - The field to be accepted
     * @param mask - The field mask
     * @param line - not used; the position is set with SetPosition or SetLineCol
     * @param maskLength - The length of the mask
     * @param size - not used
     */
    public static void Accept(Reference field, Reference mask, int line, int maskLength, int size)
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;
            // Like AcceptAt but with the field span fixed at 2000 bytes, followed by the same
            // CBL_XB0_Result call.
            AcceptDisplay(new Reference( fieldBytes,fieldIndex, 2000, -1744830464), new Reference( maskBytes,maskIndex, 1000, -1744830464), line, maskLength, 2000 );
            ((XB0API) Control.load(XB0API.class, null)).CBL_XB0_Result();
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Stream a field on screen.
     * @param field - The field to be displayed
     * @param mask - The field mask
     * @param size - value stored in the stream parameter block
     * @param maskLength - The length of the mask
     */
    public static void DisplaySS( Reference field, Reference mask, int size, int maskLength )
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;

            // Function 5 with the 32-byte stream layout; that block is written over the first 32
            // bytes of the caller's mask, so the mask must reserve them and maskLength must count
            // them. The field span is fixed at 2000 bytes.
            AcceptDisplaySS(5, new Reference(fieldBytes, fieldIndex, 1, -1744830464),
                                                new Reference(maskBytes, maskIndex, 1, -1744830464), size, maskLength, 2000);
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Stream a field on screen.
     * @param field - The field to be displayed
     * @param mask - The field mask
     * @param size - not used
     * @param maskLength - The length of the mask
     * @param length - The length of the field
     */
    public static void DisplaySSInc( Reference field, Reference mask, int size, int maskLength, int length )
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;


            // Function 5 with the 24-byte layout of AcceptDisplaySSFn0, which overwrites the first
            // 24 bytes of the caller's mask and has no field for size.
            AcceptDisplaySSFn0(5, new Reference(fieldBytes, fieldIndex, 2000, -1744830464),
                                                   new Reference(maskBytes, maskIndex, 1000, -1744830464),
                                                   size, maskLength, length);
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Streams a field with function 5 and the 32-byte layout written over the first 32 bytes of
     * the caller's mask, sending length bytes of the field instead of the fixed 2000 of the
     * four-argument DisplaySS.
     */
    public static void DisplaySSFn128( Reference field, Reference mask, int size, int maskLength, int length )
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;
            AcceptDisplaySS(5, new Reference( fieldBytes,fieldIndex, 2000, -1744830464), new Reference( maskBytes,maskIndex, 1000, -1744830464), size,maskLength, length );
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Stream a field on screen, placing the mask after a
     * 32 byte parameter block.
     * @param field - The field to be displayed
     * @param mask - The field mask
     * @param size - value stored in the stream parameter block
     * @param maskLength - The length of the mask
     * @param length - The length of the field
     */
    public static void DisplaySS( Reference field, Reference mask, int size, int maskLength, int length )
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;
            int unusedCounter3 = 0;
            // Block plus mask: maskLength 100 gives a 132-byte buffer. The sum is formed as a long
            // and cast back to int.
            int bufferLength = (int)(maskLength + 32L);
            byte[] buffer = null;
            buffer = new byte[bufferLength];
            // Copy the caller's mask to offset 32 of the private buffer, so the parameter block
            // written by AcceptDisplaySS fills bytes 0..31 and the caller's mask is not written.
            Helper.moveArray(maskBytes, maskIndex, maskLength,buffer,32, maskLength );

            // bufferLength is passed as the mask length so mF_ADIS receives the parameter block
            // and the whole mask together.
            AcceptDisplaySS(5, new Reference(fieldBytes, fieldIndex, 2000, -1744830464), new Reference(buffer, 0, bufferLength), size, bufferLength, length);
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Stream a field on screen for input.
     * @param field - The field to be accepted
     * @param mask - The field mask
     * @param size - value stored in the stream parameter block
     * @param maskLength - The length of the mask
     */
    public static void AcceptSS( Reference field, Reference mask, int size, int maskLength )
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;
            // Function 6 with the 32-byte layout written over the first 32 bytes of the caller's
            // mask; the field span is fixed at 2000.
            AcceptDisplaySS(6, new Reference( fieldBytes,fieldIndex, 2000, -1744830464), new Reference( maskBytes,maskIndex, 1000, -1744830464), size,maskLength, 2000 );
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Stream a field on screen for input, placing the mask
     * after a 32 byte parameter block.
     * @param field - The field to be accepted
     * @param mask - The field mask
     * @param size - value stored in the stream parameter block
     * @param maskLength - The length of the mask
     * @param length - The length of the field
     */
    public static void AcceptSS( Reference field, Reference mask, int size, int maskLength, int length )
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;
            int unusedCounter3 = 0;
            // Same buffering as the five-argument DisplaySS: maskLength 40 gives a 72-byte buffer
            // with the mask at 32..71.
            int bufferLength = (int)(maskLength + 32L);
            byte[] buffer = null;
            buffer = new byte[bufferLength];
            Helper.moveArray(maskBytes, maskIndex, maskLength,buffer,32, maskLength );
            // Function 6; only the buffer receives the parameter block, so the caller's mask stays
            // as it was.
            AcceptDisplaySS(6, new Reference( fieldBytes,fieldIndex, 2000, -1744830464), new Reference( buffer,0, bufferLength), size,bufferLength, length );
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Stream a field on screen for input.
     * @param field - The field to be accepted
     * @param mask - The field mask
     * @param size - not used
     * @param maskLength - The length of the mask
     * @param length - The length of the field
     */
    public static void AcceptSSInc( Reference field, Reference mask, int size, int maskLength, int length )
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;

            // Function 6 with the 24-byte layout written over the start of the caller's mask.
            AcceptDisplaySSFn0(6, new Reference(fieldBytes, fieldIndex, 2000, -1744830464),
                                                   new Reference(maskBytes, maskIndex, 1000, -1744830464),  size,
                                                   maskLength, length);
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Streams a field for input with function 6 and the 32-byte layout written over the caller's
     * mask, sending length bytes of the field.
     */
    public static void AcceptSSFn128( Reference field, Reference mask, int size, int maskLength, int length )
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;
            AcceptDisplaySS(6, new Reference( fieldBytes,fieldIndex, 2000, -1744830464), new Reference( maskBytes,maskIndex, 1000, -1744830464), size,maskLength, length );
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Runs a plain display or accept in up to three mF_ADIS calls: a size call when SetSize
     * changed bytes 16..17, a control-area call when control_area_length is positive, then the
     * main call with the mask and length bytes of the field. The main call carries the position
     * and mask length in the 24-byte block at 160. Afterwards it resets staged settings and saves
     * the three result bytes at 180..182 into the status slot 24..26.
     */
    private static synchronized void AcceptDisplay(Reference field, Reference mask, int line, int maskLength, int length)
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;
            if (ProcedurePointer.compare64(Comp5.load64bitU(_MF_WSBLOCK, 40, 8), 0L, null))
            {
               InitializeAdis();
            }
            // A size that differs from the literal default means SetSize was called since the last
            // reset; the request template at 56 and the two size bytes are then sent first.
            if (Alphanumeric.compareAlphaToAlpha(_MF_WSBLOCK, 16, _MF_LITBLOCK, 0, 2) != 0)
            {
                _MF_WSBLOCK[160] = 10;
                Object[] args =
                        {
                            new Reference(_MF_WSBLOCK,56,21, -1744830464),
                            new Reference(_MF_WSBLOCK,16,2, 168017921),
                            Reference.getReference(Comp5.load64bitU(_MF_WSBLOCK, 0, 8), 0, null),
                            new Reference(_MF_WSBLOCK,160,24, -1744830464),
                            new Reference(_MF_WSBLOCK,184,1000, -1744830464)
                        };
                int[] argFlags =
                        {
                         1,
                         1,
                         0,
                         1,
                         1
                        };
                Control.call(0,"mF_ADIS",args,argFlags, null);
            }
            if (control_area_length > 0)
            {/*length is stored big endian*/
               // Length bytes 129..130 complete the 23-byte request at 128, whose first byte was
               // set at class load; length 300 gives 0x01 then 0x2C.
               _MF_WSBLOCK[130] = (byte)control_area_length;
               _MF_WSBLOCK[129] = (byte)(control_area_length >> 8);

                _MF_WSBLOCK[160] = 10;
                // The second argument is the caller's control area, found through the pointer that
                // SetControl(area, length) stored in bytes 8..15.
                Object[] args =
                        {
                            new Reference(_MF_WSBLOCK,128,23, -1744830464),
                            Reference.getReference(Comp5.load64bitU(_MF_WSBLOCK, 8, 8), 0, null),
                            Reference.getReference(Comp5.load64bitU(_MF_WSBLOCK, 0, 8), 0, null),
                            new Reference(_MF_WSBLOCK,160,24, -1744830464),
                            new Reference(_MF_WSBLOCK,184,1000, -1744830464)
                        };
                int[] argFlags =
                        {
                         1,
                         0,
                         0,
                         1,
                         1
                        };
                Control.call(0,"mF_ADIS",args,argFlags, null);
            }
            // Only a cursor length of exactly 6 changes the request: byte 171 of the 24-byte block
            // becomes 8.
            if (cursor_length == 6)
            {
                _MF_WSBLOCK[171] = 8;
            }
            Display.store32bitU(line_no % 1000, _MF_WSBLOCK, 174, 3);
            Display.store32bitU(column_no % 1000, _MF_WSBLOCK, 177, 3);
            // The mask length goes big endian into 164..165, so only its low 16 bits are sent;
            // maskLength 70000 would arrive as 4464.
            _MF_WSBLOCK[165] = (byte)maskLength;
            _MF_WSBLOCK[164] = (byte)(maskLength >> 8);
            // Byte 160 is 0 for the main call, after the size and control calls set it to 10.
            _MF_WSBLOCK[160] = 0;
            Object[] args =
                    {
                        new Reference(maskBytes,maskIndex,maskLength, -1744830464),
                        new Reference(fieldBytes,fieldIndex,length, -1744830464),
                        Reference.getReference(Comp5.load64bitU(_MF_WSBLOCK, 0, 8), 0, null),
                        new Reference(_MF_WSBLOCK,160,24, -1744830464),
                        new Reference(_MF_WSBLOCK,184,1000, -1744830464)
                    };
            int[] argFlags =
                    {
                     1,
                     1,
                     0,
                     1,
                     1
                    };
            Control.call(0,"mF_ADIS",args,argFlags, null);
            // Reset only after all calls, since they read the cursor pointer in bytes 0..7 and the
            // size bytes that ReinitData rewrites.
            ReinitData();
            // Keep the three result bytes at 180..182 in the status slot 24..26 for
            // GetStatus(Reference); the next display, accept or stream call overwrites them.
            System.arraycopy(_MF_WSBLOCK, 180, _MF_WSBLOCK, 24, 3);
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Runs a stream call in the 32-byte layout: the first 32 bytes of the mask become a parameter
     * block with a flag byte, function code, position, optional partial range, timeout, entry
     * count, entry size and the size argument, and control entries follow at offset 32. Display
     * callers pass function 5 and accept callers 6.
     */
    private static synchronized void AcceptDisplaySS(int func, Reference field, Reference mask, int size, int maskLength, int length)
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;
            // Byte 160 is set to 10 and stays 10 for the stream call itself, unlike the main call
            // of AcceptDisplay.
            _MF_WSBLOCK[160] = 10;
            if (ProcedurePointer.compare64(Comp5.load64bitU(_MF_WSBLOCK, 40, 8), 0L, null))
            {
               InitializeAdis();
            }
            // Zero the whole block first, so bytes not written below, 16..17 and 20..23, go out as
            // zeros.
            Alphanumeric.initBlock(maskBytes, maskIndex, (byte)0, 32);
            // Byte 0 is 128 in this layout; the 24-byte layout of AcceptDisplaySSFn0 leaves it 0.
            maskBytes[maskIndex] = (byte)128;
            // Position goes into three-digit numeric fields at 2..4 and 5..7, reduced modulo 1000
            // as in AcceptDisplay.
            Display.store32bitU(line_no % 1000, maskBytes, maskIndex + 2, 3);
            Display.store32bitU(column_no % 1000, maskBytes, maskIndex + 5, 3);
            /* two byte big endian values in the parameter block */
            maskBytes[maskIndex + 24] = (byte)(ctrl_count >> 8);
            maskBytes[maskIndex + 25] = (byte)ctrl_count;
            maskBytes[maskIndex + 26] = (byte)(ctrl_size >> 8);
            maskBytes[maskIndex + 27] = (byte)ctrl_size;
            // Masking turns the short back into 0..65535, so a value above 32767 is not
            // sign-extended: 40000 is held as the short -25536, comes back as 40000 and gives
            // bytes 0x9C, 0x40.
            int timeout = user_adis_timeout & 0xFFFF;
            maskBytes[maskIndex + 18] = (byte)(timeout >> 8);
            maskBytes[maskIndex + 19] = (byte)timeout;
            // The size argument fills bytes 28..31 as a four-byte binary value.
            Comp5.store32bit(size, maskBytes, maskIndex + 28);
            // When SetPartial gave a start of 0 or more, the range goes in as two four-byte values
            // at 8 and 12 and the function code grows by 4, so 5 becomes 9 and 6 becomes 10.
            if (control_block_start >= 0)
            {
               Comp5.store32bit(control_block_start, maskBytes, maskIndex + 8);
               Comp5.store32bit(control_block_end, maskBytes, maskIndex + 12);
               func += 4;
            }
            if (cursor_length == 6)
            {
                _MF_WSBLOCK[171] = 8;
            }
            // The inner try passes converted entries to RestoreNative on both the normal path and
            // the exception path, and rethrows the Throwable after restoring.
            try
            {
                if (ctrl_count > 0)
                {
                    // Entries start right after the 32-byte block; the converter gets their start
                    // and ctrl_count.
                    converter.ConvertToNative(new Reference(maskBytes, maskIndex + 32, 1, -1744830464), ctrl_count);
                }
                // The function code is written last, after any +4 for a partial range.
                maskBytes[maskIndex + 1] = (byte)func;
                Object[] args =
                        {
                            new Reference(maskBytes,maskIndex,maskLength, -1744830464),
                            new Reference(fieldBytes,fieldIndex,length, -1744830464),
                            Reference.getReference(Comp5.load64bitU(_MF_WSBLOCK, 0, 8), 0, null),
                            new Reference(_MF_WSBLOCK,160,24, -1744830464),
                            new Reference(_MF_WSBLOCK,184,1000, -1744830464)
                        };
                int[] argFlags =
                        {
                         1,
                         1,
                         0,
                         1,
                         1
                        };
                Control.call(0,"mF_ADIS",args,argFlags, null);
                if (ctrl_count > 0)
                {
                    converter.RestoreNative(new Reference(maskBytes, maskIndex + 32, 1, -1744830464));
                }
            }
            catch (Throwable e)
            {
                if (ctrl_count > 0)
                {
                    converter.RestoreNative(new Reference(maskBytes, maskIndex + 32, 1, -1744830464));
                }
                throw e;
            }
            // Reset only after the call has read the cursor pointer in bytes 0..7 and the entries
            // have been restored.
            ReinitData();
            // Save the result bytes for GetStatus(Reference), as in AcceptDisplay.
            System.arraycopy(_MF_WSBLOCK, 180, _MF_WSBLOCK, 24, 3);
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Runs a stream call in the 24-byte layout: byte 0 stays 0, the partial range is two two-byte
     * big-endian values at 8..11, the timeout sits at 14..15, the entry count and size at 20..23,
     * and control entries follow at offset 24. The size argument is not written into this block.
     */
    private static synchronized void AcceptDisplaySSFn0(int func, Reference field, Reference mask, int size, int maskLength, int length)
    {
        Object unusedObject = null;
        int unusedCounter = 0;
        Object unusedObject2 = null;
        int unusedCounter2 = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] fieldBytes = field.bytes;
            int fieldIndex = field.index;
            byte[] maskBytes = mask.bytes;
            int maskIndex = mask.index;
            _MF_WSBLOCK[160] = 10;
            if (ProcedurePointer.compare64(Comp5.load64bitU(_MF_WSBLOCK, 40, 8), 0L, null))
            {
               InitializeAdis();
            }
            // Only 24 bytes are zeroed, matching the smaller block; bytes 12..13 and 16..19 stay
            // zero.
            Alphanumeric.initBlock(maskBytes, maskIndex, (byte)0, 24);
            Display.store32bitU(line_no % 1000, maskBytes, maskIndex + 2, 3);
            Display.store32bitU(column_no % 1000, maskBytes, maskIndex + 5, 3);
            /* two byte big endian values in the parameter block */
            maskBytes[maskIndex + 20] = (byte)(ctrl_count >> 8);
            maskBytes[maskIndex + 21] = (byte)ctrl_count;
            maskBytes[maskIndex + 22] = (byte)(ctrl_size >> 8);
            maskBytes[maskIndex + 23] = (byte)ctrl_size;
            int timeout = user_adis_timeout & 0xFFFF;
            maskBytes[maskIndex + 14] = (byte)(timeout >> 8);
            maskBytes[maskIndex + 15] = (byte)timeout;
            if (control_block_start >= 0)
            {
               // Two-byte fields, so a start or end above 65535 loses its high bits: start 70000
               // goes out as 0x11, 0x70. The function code then grows by 4, as in the 32-byte
               // layout.
               maskBytes[maskIndex + 8] = (byte)(control_block_start >> 8);
               maskBytes[maskIndex + 9] = (byte)control_block_start;
               maskBytes[maskIndex + 10] = (byte)(control_block_end >> 8);
               maskBytes[maskIndex + 11] = (byte)control_block_end;
               func += 4;
            }
            if (cursor_length == 6)
            {
                _MF_WSBLOCK[171] = 8;
            }
            try
            {
                if (ctrl_count > 0)
                {
                    // Entries start right after the 24-byte block in this layout.
                    converter.ConvertToNative(new Reference(maskBytes, maskIndex + 24, 1, -1744830464), ctrl_count);
                }
                maskBytes[maskIndex + 1] = (byte)func;
                Object[] args =
                        {
                            new Reference(maskBytes,maskIndex,maskLength, -1744830464),
                            new Reference(fieldBytes,fieldIndex,length, -1744830464),
                            Reference.getReference(Comp5.load64bitU(_MF_WSBLOCK, 0, 8), 0, null),
                            new Reference(_MF_WSBLOCK,160,24, -1744830464),
                            new Reference(_MF_WSBLOCK,184,1000, -1744830464)
                        };
                int[] argFlags =
                        {
                         1,
                         1,
                         0,
                         1,
                         1
                        };
                Control.call(0,"mF_ADIS",args,argFlags, null);
                if (ctrl_count > 0)
                {
                    converter.RestoreNative(new Reference(maskBytes, maskIndex + 24, 1, -1744830464));
                }
            }
            catch (Throwable e)
            {
                if (ctrl_count > 0)
                {
                    converter.RestoreNative(new Reference(maskBytes, maskIndex + 24, 1, -1744830464));
                }
                throw e;
            }
            // Same reset and status copy as in AcceptDisplaySS.
            ReinitData();
            System.arraycopy(_MF_WSBLOCK, 180, _MF_WSBLOCK, 24, 3);
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Set the Line number + column number from a single
     * packed number.
     * @param position - product of the line number x 100 +
     * the column number
     */
    public static synchronized void SetPosition(int position)
    {

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            line_no = position / 100;
            column_no = position - line_no * 100;
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Set the Line number and column number for positioning on
     * screen
     * @param lineNo The line number
     * @param columNo The column number
     */
    public static synchronized void SetLineCol(int lineNo, int columNo)
    {

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            // Stored as given; only the next call uses them, since ReinitData sets both back to 1.
            line_no = lineNo;
            column_no = columNo;
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Set the cursor parameters
     * @param size The length of the cursor area
     * @param pointer The cursor area
     */
    public static synchronized void SetCursor(int size, Reference pointer)
    {
        Object unusedObject = null;
        int unusedCounter = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] pointerBytes = pointer.bytes;
            int pointerIndex = pointer.index;
            // Only a size of 6 changes later requests, making byte 171 of the 24-byte block 8.
            cursor_length = size;
            // Store the address of the caller's area in bytes 0..7; every mF_ADIS call passes that
            // area as its third argument until ReinitData points the slot back at offset 152.
            Comp5.store64bit(Reference.getPointer64(pointerBytes, pointerIndex, 0, null), _MF_WSBLOCK, 0);
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Set the field size shown on screen
     * @param size The size of the field
     */
    public static synchronized void SetSize(int size)
    {

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            // Two big-endian bytes at 16..17: size 300 gives 0x01, 0x2C. A size whose two bytes
            // equal the literal default cannot be told apart from no SetSize.
            _MF_WSBLOCK[17] = (byte)size;
            _MF_WSBLOCK[16] = (byte)(size >> 8);
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * @return Always 0
     */
    public static synchronized int GetStatus()
    {
        int unusedStatus = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            return 0;
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Queries a status through mF_ADIS with the 21-byte request at 104 and returns the two bytes
     * left at 32..33 as an unsigned big-endian number: 0x01, 0x2C gives 300.
     */
    public static synchronized int GetStatusRM()
    {
        int status = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            _MF_WSBLOCK[160] = 10;
            Object[] args =
                    {
                        new Reference(_MF_WSBLOCK,104,21, -1744830464),
                        new Reference(_MF_WSBLOCK,32,2, 168017921),
                        Reference.getReference(Comp5.load64bitU(_MF_WSBLOCK, 0, 8), 0, null),
                        new Reference(_MF_WSBLOCK,160,24, -1744830464),
                        new Reference(_MF_WSBLOCK,184,1000, -1744830464)
                    };
            int[] argFlags =
                    {
                     1,
                     1,
                     0,
                     1,
                     1
                    };
            Control.call(0,"mF_ADIS",args,argFlags, null);
            status = (_MF_WSBLOCK[32] & 0xFF) * 256 + (_MF_WSBLOCK[33] & 0xFF);
            return status;
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Retrieve the screen escape key.
     */
    public static synchronized int EscapeKey()
    {
        int key = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            _MF_WSBLOCK[160] = 10;
            // The current escape_key travels in a byteRef with the 21-byte request at 80; the
            // value left in it after the call becomes the new escape_key.
            Object[] args =
                    {
                        new Reference(_MF_WSBLOCK,80,21, -1744830464),
                        new byteRef((byte)((escape_key) & 0xFF)),
                        Reference.getReference(Comp5.load64bitU(_MF_WSBLOCK, 0, 8), 0, null),
                        new Reference(_MF_WSBLOCK,160,24, -1744830464),
                        new Reference(_MF_WSBLOCK,184,1000, -1744830464)
                    };
            int[] argFlags =
                    {
                     1,
                     1,
                     0,
                     1,
                     1
                    };
            Control.call(0,"mF_ADIS",args,argFlags, null);
            escape_key = (byte)(((byteRef)args[1]).value & 0xFF ) ;
            // Masking with 0xFF returns 0..255, so a stored byte of -1 is reported as 255.
            key = (escape_key) & 0xFF;
            return key;
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Copy the three byte screen status into the given field
     * @param status The status field
     */
    public static synchronized void GetStatus(Reference status)
    {
        Object unusedObject = null;
        int unusedCounter = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] statusBytes = status.bytes;
            int statusIndex = status.index;

            // Copies the result bytes saved by the last display, accept or stream call; before any
            // such call they still hold the value 32 written by the static initializer.
            System.arraycopy(_MF_WSBLOCK, 24, statusBytes, statusIndex, 3);
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Stages the entry count and entry size for the next stream call; the count is reset to 0
     * after that call while the size is kept.
     */
    public static synchronized void SetControl(int count, int size)
    {

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            ctrl_count = count;
            ctrl_size = size;
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Stages a control area for the next AcceptDisplay-based call: its address goes to bytes
     * 8..15, and a positive length turns on the extra control call once. Stream calls do not send
     * this area.
     */
    public static synchronized void SetControl(Reference area, int length)
    {
        Object unusedObject = null;
        int unusedCounter = 0;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] areaBytes = area.bytes;
            int areaIndex = area.index;
            control_area_length = length;
            Comp5.store64bit(Reference.getPointer64(areaBytes, areaIndex, 0, null), _MF_WSBLOCK, 8);
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Stages a partial range for the next stream call, where a start below 0 means none; only the
     * start is reset after that call.
     */
    public static synchronized void SetPartial(int start, int end)
    {

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            control_block_start = start;
            control_block_end = end;
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Sets the ADIS timeout through CBL_XAF function 0x46 with the full 32-bit value and keeps the
     * low 16 bits for the stream parameter blocks.
     */
    public static synchronized void SetTimeout(int timeout)
    {
        int unusedCounter = 0;
        Object unusedObject = null;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] regs = Control.allocateLocalStorage(thread, 8);
            byte[] R = regs;

            if (ProcedurePointer.compare64(Comp5.load64bitU(_MF_WSBLOCK, 40, 8), 0L, null))
            {
               InitializeAdis();
            }
            user_adis_timeout = (short)((timeout) & 0xFFFF);
            // Pack the value big endian into R[0..3]: 300 gives 00 00 01 2C, and 70000 gives 00 01
            // 11 70 while user_adis_timeout keeps 4464. user_adis_timeout must be taken first,
            // because these shifts overwrite timeout.
            R[3] = (byte)timeout;
            R[2] = (byte)(timeout = timeout >> 8);
            R[1] = (byte)(timeout = timeout >> 8);
            R[0] = (byte)(timeout = timeout >> 8);
            // The function code travels in a one-byte array and is read back into function after
            // the call.
            int function = 0x46;
            {
            ADISAPI adisapi = (ADISAPI) Control.load(ADISAPI.class, null);
            byte[] functionCode = new byte[1];
            functionCode[0] = (byte)function;
            adisapi.CBL_XAF(new Reference(functionCode, 0, 1, 167886848),
                                              new Reference(regs, 0, 4, 168345603));
            function = (functionCode[0] & 0xFF) & 0xFF;
            }
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Sends a 32-bit value through CBL_XAF function 0x50, packed big endian like SetTimeout;
     * unlike SetTimeout, nothing is kept for the stream blocks.
     */
    public static synchronized void SetTime(int time)
    {
        int unusedCounter = 0;
        Object unusedObject = null;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            byte[] regs = Control.allocateLocalStorage(thread, 8);
            byte[] R = regs;

            if (ProcedurePointer.compare64(Comp5.load64bitU(_MF_WSBLOCK, 40, 8), 0L, null))
            {
               InitializeAdis();
            }
            R[3] = (byte)time;
            R[2] = (byte)(time = time >> 8);
            R[1] = (byte)(time = time >> 8);
            R[0] = (byte)(time = time >> 8);
            int function = 0x50;
            {
            ADISAPI adisapi = (ADISAPI) Control.load(ADISAPI.class, null);
            byte[] functionCode = new byte[1];
            functionCode[0] = (byte)function;
            adisapi.CBL_XAF(new Reference(functionCode, 0, 1, 167886848),
                                              new Reference(regs, 0, 4, 168345603));
            function = (functionCode[0] & 0xFF) & 0xFF;
            }
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Resolves the procedure handle for "ADIS" and stores it in bytes 40..47; the display, accept,
     * stream, clear and timer paths call this whenever those bytes are zero, so the lookup runs on
     * first use.
     */
    public static void InitializeAdis()
    {
        long unusedHandle = 0L;

        RunUnitThread thread = null ;
        try
        {
            thread = Control.programEnter(AcceptDisplay.class);
            long unusedPointer = 0L;
            Comp5.store64bit(ProcedurePointer.getProcedurePointer64Handle("ADIS", null), _MF_WSBLOCK, 40);
        }
        finally
        {
            Control.programExit(thread);
        }
    }

    /**
     * Literal bytes filled by Helper.initBytes in the next block; the working block copies request
     * templates and defaults from them, so this block has to be ready first.
     */
    static final byte[] _MF_LITBLOCK = new byte[81];
    static
    {
        // Java runs static blocks in textual order, so Control is initialized and the literals are
        // filled before _MF_WSBLOCK below is built.
        Control.init(AcceptDisplay.class);
        Helper.initBytes(AcceptDisplay.class, _MF_LITBLOCK);
    }

    /**
     * Working block shared by all calls: 0..7 cursor pointer, 8..15 control-area pointer, 16..17
     * size, 24..26 saved status, 32..33 status for GetStatusRM, 40..47 ADIS handle, 48 a byte
     * passed by ClearScreen, 56/80/104 request templates, 128..150 control request, 152..157
     * default cursor area, 160..183 request and result block, 184..1183 a 1000-byte area.
     */
    private static byte[] _MF_WSBLOCK = new byte[1184];
    static
    {
        // Fill with the value 32 first, so any byte not set below, such as the status slot 24..26,
        // starts as 32.
        Alphanumeric.initBlock(_MF_WSBLOCK, 0, (byte)32, 1184);
        // Three 21-byte request templates from the literals, used by the size call in
        // AcceptDisplay, by EscapeKey and by GetStatusRM.
        Alphanumeric.copyBlock(_MF_WSBLOCK, 56, _MF_LITBLOCK, 18, 21);
        Alphanumeric.copyBlock(_MF_WSBLOCK, 80, _MF_LITBLOCK, 39, 21);
        Alphanumeric.copyBlock(_MF_WSBLOCK, 104, _MF_LITBLOCK, 60, 21);
        // First byte of the control-area request; AcceptDisplay fills its length bytes 129..130 on
        // each call.
        _MF_WSBLOCK[128] = 60;
        Alphanumeric.initBlock(_MF_WSBLOCK, 131, (byte)0, 20);
        Alphanumeric.initBlock(_MF_WSBLOCK, 152, (byte)0, 6);
        Alphanumeric.initBlock(_MF_WSBLOCK, 160, (byte)0, 24);
        Alphanumeric.initBlock(_MF_WSBLOCK, 184, (byte)0, 1000);
    }

    /**
     * Runs after the two blocks above: it sets fixed bytes in the 24-byte block, asks the OS for
     * its info to pick the converter, sends one CBL_XAF setting on a particular OS value, and
     * calls ReinitData to establish the defaults.
     */
    static
    {
    RunUnitThread thread = null ;
    try
    {
        thread = Control.programEnter(AcceptDisplay.class);
        // 32 bytes of local storage receive the OS info, 28 of which are passed to
        // CBL_GET_OS_INFO.
        byte[] localStorage = Control.allocateLocalStorage(thread, 32);
        byte[] osInfo = localStorage;

        // Bytes 168..170 are set only here; none of the calls or ReinitData write them.
        _MF_WSBLOCK[160] = 10;
        _MF_WSBLOCK[168] = 36;
        _MF_WSBLOCK[169] = 46;
        _MF_WSBLOCK[170] = 44;
        // Two literal bytes go at the start of the OS-info area before the query.
        Alphanumeric.copyBlock(osInfo, 0, _MF_LITBLOCK, 16, 2);
        ((OsInfo) Control.load(OsInfo.class, null)).CBL_GET_OS_INFO(new Reference(osInfo, 0, 28, -1744830464));
        /* bit 2 of the OS flags selects the 64 bit converter */
        if ((((((((osInfo[14] & 0xFF) << 8) + (osInfo[15] & 0xff)) << 8) + (osInfo[16] & 0xff)) << 8) + (osInfo[17] & 0xff) &
                4) == 4)
        {
            // The test reads bytes 14..17 as one big-endian 32-bit value; for example a last byte
            // of 0x06 has the 4 bit set and gives fg_p64 = 1.
            fg_p64 = (byte)((1) & 0xFF);
        }
        else
        {
            fg_p64 = (byte)((0) & 0xFF);
        }
        // fg_p64 of 0 picks ConvertNative32 and anything else ConvertNative64; the choice is made
        // once per class load.
        if (0 == ((fg_p64) & 0xFF))
        {
            converter = new ConvertNative32();
        }
        else
        {
            converter = new ConvertNative64();
        }
        // Only when byte 2 of the OS info is 131 does CBL_XAF receive function 0x53 with parameter
        // 1.
        if ((osInfo[2] & 0xFF) == 131)
        {
            int function = 0x53;
            int parameter = 1;
        {
            ADISAPI adisapi = (ADISAPI) Control.load(ADISAPI.class, null);
            byte[] functionCode = new byte[1];
            functionCode[0] = (byte)function;
            byte[] parameterCode = new byte[1];
            parameterCode[0] = (byte)parameter;
            adisapi.CBL_XAF(new Reference(functionCode, 0, 1, 167886848),
                                              new Reference(parameterCode, 0, 1, 167886848));
            function = (functionCode[0] & 0xFF) & 0xFF;
            parameter = (parameterCode[0] & 0xFF) & 0xFF;
        }
        }
        // ReinitData finishes set-up with position 1/1, the cursor pointer at offset 152, the
        // default size and no control area, so the first call sees the same state as one made
        // after a reset.
        ReinitData();
    }
    finally
    {
        Control.programExit(thread);
    }
    }
}
