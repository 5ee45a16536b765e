/*
 * Adapts the old PC_WIN_* printer entry points onto PrinterAPI calls. Each NUL-terminated text
 * argument is rebuilt as a buffer holding a 2-byte length followed by the text. The native printer
 * handle from PrinterAPI is kept in runUnit.X2Handles, and the caller only sees a 2-byte handle
 * number in PName. Open must therefore run before any other printer call, since every later call
 * turns PName back into the native handle through getHandle. Close frees the number and zeroes
 * PName. Loaded bitmaps get their own handle number, which wraps an Integer.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Old printer routines, mapped onto the calls of PrinterAPI.
 */
@Callable
@Deprecated
public class OldPrinterAPI extends SystemProgram
{
    /**
     * Run unit whose X2Handles table maps the caller's 2-byte handle numbers to native handles,
     * and whose settings are used for every string conversion.
     */
    private RunUnit runUnit;
    private PrinterAPI api;

    /**
     * Gets the PrinterAPI instance once through Control.load; every method below forwards its work
     * to this one object.
     */
    public OldPrinterAPI(RunUnit runUnit)
    {
        this.runUnit = runUnit;
        api = (PrinterAPI)Control.load(PrinterAPI.class, this);
    }

    /**
     * OPEN-PRINTER function
     */
    @Deprecated
    @Callable
    public short PC_WIN_OPEN_PRINTER(Reference PName)
    {
        // A null DocName makes the EXT variant fall back to the "Text document" name, and options
        // 0 are passed on.
        return PC_WIN_OPEN_PRINTER_EXT(PName, Reference.getNull(), (short)0);
    }

    /**
     * OPEN-PRINTER-EXT
     * CBL_PRINTER_OPEN
     */
    @Deprecated
    @Callable
    public short PC_WIN_OPEN_PRINTER_EXT(Reference PName, Reference DocName, short Options)
    {
        // Default document name, used only when DocName is null; its length is 13.
        String nameStr = "Text document";
        int nameLen = nameStr.length();
        if (!DocName.isNull())
        {
            // Counts bytes up to the first NUL, so DocName must hold a terminating zero byte for
            // this scan to stop.
            for (nameLen = 0; DocName.getByte(nameLen) != '\0'; ++nameLen)
            {}
            nameStr = DocName.getString(nameLen, runUnit);
        }
        // Length-prefixed buffer expected by PrinterAPI; for example, "Text document" gives a
        // 15-byte buffer with 13 in its first two bytes and the text from offset 2.
        Reference RefNewName = new Reference(2+nameLen);
        RefNewName.put2Comp5((short)nameLen);
        RefNewName.putString(2, nameStr, runUnit);

        // Receives the native printer handle filled in by PC_PRINTER_OPEN; this Reference object
        // is what gets stored in the handle table.
        Reference nativeHandle = new Reference(4);
        short status = (short)api.PC_PRINTER_OPEN(nativeHandle, RefNewName, Options, 0);

        if (status == 0)
        {
            // Only on success: the handle number is narrowed to a short and stored in PName, so
            // the caller's PName is unchanged if the open fails.
            PName.put2Comp5((short)runUnit.X2Handles.allocateHandle(nativeHandle));
        }

        return status;
    }

    /**
     * Reads the 2-byte number from PName and returns the Reference stored by
     * PC_WIN_OPEN_PRINTER_EXT; the cast needs that slot to hold the open buffer.
     */
    private Reference getHandle(Reference PName)
    {
        return (Reference)runUnit.X2Handles.getObject(PName.get2Comp5());
    }

    /**
     * WRITE-PRINTER
     * CBL_PRINTER_WRITE
     */
    @Deprecated
    @Callable
    public short PC_WIN_WRITE_PRINTER(Reference PName, Reference DataBuff, short Size)
    {
        // The PrinterAPI status is narrowed to short, like every other result in this class.
        return (short)api.PC_PRINTER_WRITE(getHandle(PName), DataBuff, Size);
    }

    /**
     * CLOSE-PRINTER
     * CBL_PRINTER_CLOSE
     */
    @Deprecated
    @Callable
    public short PC_WIN_CLOSE_PRINTER(Reference PName)
    {
        // The handle is looked up before the close, and is released only if the close reports 0.
        short status = (short)api.PC_PRINTER_CLOSE(getHandle(PName));

        if (status == 0)
        {
            // Release the handle
            runUnit.X2Handles.freeHandle(PName.get2Comp5());
            // Zeroing PName after the free stops the caller from passing a released number back
            // in.
            PName.put2Comp5((short)0);
        }

        return status;
    }

    /**
     * SET-PBPEN-COLOR
     */
    @Deprecated
    @Callable
    public short PC_WIN_SET_PCOLOR(Reference PName, byte PenWidth, byte PenColor,
            byte PenHue, byte PenSat)
    {
        // The pen width is passed one higher than the caller gave it, so a width of 0 arrives as
        // 1, while the color, hue and saturation go through unchanged.
        return (short)api.PC_PRINTER_SET_COLOR(getHandle(PName), (byte)(PenWidth+1), PenColor,
                PenHue, PenSat);
    }

    /**
     * PRINTER-CONTROL
     * CBL_PRINTER_CONTROL
     */
    @Deprecated
    @Callable
    public short PC_WIN_PRINTER_CONTROL(Reference PName, short Option)
    {
        return (short)api.PC_PRINTER_CONTROL(getHandle(PName), Option);
    }

    /**
     * PRINT-FILE
     * CBL_PRINT_FILE
     */
    @Deprecated
    @Callable
    public short PC_WIN_PRINT_FILE(Reference FileName)
    {
        // Same NUL scan as in open; the name is then rebuilt as a length-prefixed buffer.
        int nameLen;
        for (nameLen = 0; FileName.getByte(nameLen) != '\0'; ++nameLen)
        {}

        String nameStr = FileName.getString(nameLen, runUnit);
        Reference RefName = new Reference(2+nameLen);
        RefName.put2Comp5((short)nameLen);
        RefName.putString(2, nameStr, runUnit);

        // The one name buffer is passed as both the file and the command argument, with silent and
        // the last argument both 0.
        return (short)api.PC_PRINT_FILE(RefName, RefName, 0, 0);
    }

    /**
     * PRINT-FILE-EXT
     * CBL_PRINT_FILE
     */
    @Deprecated
    @Callable
    public short PC_WIN_PRINT_FILE_EXT(Reference FileName, Reference CmdLine, short Silent)
    {
        // File name and command line are each scanned to their NUL and rebuilt as separate
        // length-prefixed buffers; Silent is passed on unchanged.
        int nameLen;
        for (nameLen = 0; FileName.getByte(nameLen) != '\0'; ++nameLen)
        {}
        String nameStr = FileName.getString(nameLen, runUnit);

        int cmdLen;
        for (cmdLen = 0; CmdLine.getByte(cmdLen) != '\0'; ++cmdLen)
        {}
        String cmdStr = CmdLine.getString(cmdLen, runUnit);

        Reference RefNewName = new Reference(2+nameLen);
        Reference RefNewCmd = new Reference(2+cmdLen);
        RefNewName.put2Comp5((short)nameLen);
        RefNewName.putString(2, nameStr, runUnit);
        RefNewCmd.put2Comp5((short)cmdLen);
        RefNewCmd.putString(2, cmdStr, runUnit);

        return (short)api.PC_PRINT_FILE(RefNewName, RefNewCmd, Silent, 0);
    }

    /**
     * PRINTER-INFO
     * CBL_PRINTER_INFO
     */
    @Deprecated
    @Callable
    public short PC_WIN_PRINTER_INFO(Reference PName, Reference pvPrinterInfo)
    {
        // Resolved first, so the handle lookup happens whatever the size in the caller's block.
        Reference nativeHandle = getHandle(PName);

        // The caller's buffer size is read from its first two bytes before anything is written
        // back over them.
        short szBuffer = pvPrinterInfo.get2Comp5();
        // A 52-byte block whose first 4 bytes hold its own size, 52, as PC_PRINTER_INFO expects.
        Reference RefNewInfo = new Reference(48+4);
        RefNewInfo.put4Comp5(48+4);
        int status = api.PC_PRINTER_INFO(nativeHandle, RefNewInfo);

        if (status == 0)
        {
            // RefNewInfo is 48+4 bytes long -- we're copying into pvPrinterInfo
            // with size szBuffer.  All we'll return is the first 30 bytes.
            pvPrinterInfo.put2Comp5(0, RefNewInfo.get2Comp5());
            // With a buffer under 30 bytes, only the 2-byte value at offset 0 is copied back.
            if (szBuffer >= 30)
            {
                pvPrinterInfo.put4Comp5(2, RefNewInfo.get4Comp5(4));
                // The 4-byte value at offset 12 is narrowed to 2 bytes for this slot.
                pvPrinterInfo.put2Comp5(6, (short)RefNewInfo.get4Comp5(12));
                pvPrinterInfo.put2Comp5(8, RefNewInfo.get2Comp5(16));
                pvPrinterInfo.put2Comp5(10, RefNewInfo.get2Comp5(20));
                pvPrinterInfo.put2Comp5(12, RefNewInfo.get2Comp5(24));
                pvPrinterInfo.put4Comp5(14, RefNewInfo.get2Comp5(28));
                pvPrinterInfo.put4Comp5(18, RefNewInfo.get2Comp5(32));
                pvPrinterInfo.put4Comp5(22, RefNewInfo.get2Comp5(44));
                pvPrinterInfo.put4Comp5(26, RefNewInfo.get2Comp5(48));
            }
        }

        // The status is returned even when nothing was copied.
        return (short)status;
    }

    /**
     * SET-PBPFONT
     * CBL_PRINTER_SET_FONT
     */
    @Deprecated
    @Callable
    public short PC_WIN_SET_PFONT(Reference PName, Reference FontName, int Height, int Attrs)
    {
        // The font name is scanned to its NUL and rebuilt length-prefixed; Height and Attrs pass
        // through unchanged.
        int nameLen;
        for (nameLen = 0; FontName.getByte(nameLen) != '\0'; ++nameLen)
        {}

        String nameStr = FontName.getString(nameLen, runUnit);
        Reference RefNewName = new Reference(2+nameLen);
        RefNewName.put2Comp5((short)nameLen);
        RefNewName.putString(2, nameStr, runUnit);

        return (short)api.PC_PRINTER_SET_FONT(getHandle(PName), RefNewName, Height, Attrs);
    }

    /**
     * Free the supplied bitmap
     * CBL_PRINTER_FREE_BMP
     */
    @Deprecated
    @Callable
    public short PC_WIN_FREE_PBMP(Reference PName, Reference hBitmap)
    {
        // Turns the caller's bitmap number back into the Integer native handle stored by
        // PC_WIN_LOAD_PBMP.
        Integer nativeHandle = (Integer)runUnit.X2Handles.getObject(hBitmap.get2Comp5());
        short status = (short)api.PC_PRINTER_FREE_BMP(getHandle(PName), nativeHandle);

        // The bitmap number is released only on success, so after a failed free it can still be
        // used.
        if (status == 0)
        {
            // Free up the handle allocated to the bitmap
            runUnit.X2Handles.freeHandle(hBitmap.get2Comp5());
        }

        return status;
    }

    /**
     * Load a bitmap to print
     * CBL_PRINTER_LOAD_BMP
     */
    @Deprecated
    @Callable
    public short PC_WIN_LOAD_PBMP(Reference PName, Reference FileName, Reference hBitmap)
    {
        // An 8-byte buffer is filled by PC_PRINTER_LOAD_BMP, but only its first 4 bytes are read
        // back as the native bitmap handle.
        Reference nativeHandle = new Reference(8);

        short status = (short)api.PC_PRINTER_LOAD_BMP(getHandle(PName), FileName, nativeHandle);

        // On failure, hBitmap is left as it was and no handle number is allocated.
        if (status == 0)
        {
            // Allocate a separate handle for the bitmap
            hBitmap.put2Comp5((short)runUnit.X2Handles.allocateHandle(Integer.valueOf(nativeHandle.get4Comp5())));
        }

        return status;
    }

    /**
     * Print a bitmap
     * CBL_PRINTER_WRITE_BMP
     */
    @Deprecated
    @Callable
    public short PC_WIN_WRITE_PBMP(Reference PName, Reference hBitmap, short XPos, short YPos,
            short XSize, short YSize)
    {
        // Bitmap number to Integer native handle, as in PC_WIN_FREE_PBMP.
        Integer nativeHandle = (Integer)runUnit.X2Handles.getObject(hBitmap.get2Comp5());

        // Pass in "internal" handle
        return (short)api.PC_PRINTER_WRITE_BMP(getHandle(PName), nativeHandle, 0, XPos, YPos,
                XSize, YSize);
    }

    /**
     * Set the default printer name
     * CBL_PRINTER_SET_DEFAULT
     */
    @Deprecated
    @Callable
    public short PC_WIN_SET_PDEFAULT(Reference PrinterName)
    {
        // Printer name scanned to its NUL and rebuilt length-prefixed; 0 goes in as the first
        // PrinterAPI argument.
        int length;
        for (length = 0; PrinterName.getByte(length) != '\0'; ++length)
        {}

        String stringName = PrinterName.getString(length, runUnit);
        Reference newRef = new Reference(2+length);
        newRef.put2Comp5((short)length);
        newRef.putString(2, stringName, runUnit);

        return (short)api.PC_PRINTER_SET_DEFAULT(0, newRef);
    }

    /**
     * Set the default printer font
     * CBL_PRINTER_DEFAULT_FONT
     */
    @Deprecated
    @Callable
    public short PC_WIN_SET_PDEF_FONT(Reference FontName, short Height)
    {
        // Font name scanned to its NUL and rebuilt length-prefixed; Height passes through and the
        // last argument is 0.
        int length;
        for (length = 0; FontName.getByte(length) != '\0'; ++length)
        {}

        String stringName = FontName.getString(length, runUnit);
        Reference newRef = new Reference(2+length);
        newRef.put2Comp5((short)length);
        newRef.putString(2, stringName, runUnit);

        return (short)api.PC_PRINTER_DEFAULT_FONT(newRef, Height, 0);
    }
}
