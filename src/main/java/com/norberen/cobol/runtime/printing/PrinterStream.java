/*
 * Exposes a printer document as a write-only Stream. The constructor opens the document through
 * the platform printer API, keeps the returned handle, and may pass that handle to a user
 * redirection entry point. writeBytes then sends data and close ends the document. The opened flag
 * guards close, so the API close runs at most once per document. Seek, length, position and read
 * report zero or false.
 */
package com.norberen.cobol.runtime.printing;

import com.norberen.cobol.api.IPrinterAPI;
import com.norberen.cobol.program.COBOLProgramLoadException;
import com.norberen.cobol.program.COBOLProgramNotFound;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.Stream;

public class PrinterStream implements Stream {
    private Reference handle;
    private int handle32;
    private long handle64;
    private IPrinterAPI api;
    private RunUnit runUnit;
    private boolean opened;
    private final static int BY_VALUE = 0;

    public PrinterStream(RunUnit runUnit) {
        this.runUnit = runUnit;
        // The handle is eight bytes in a 64-bit run unit and four otherwise, which is the same
        // width read back after the open.
        this.handle = new Reference(this.runUnit.is64bit() ? 8 : 4);

        this.api = RuntimePlatform.getPrinterAPIs(runUnit);

        // Set any user defaults requested
        setupDefaults(runUnit);

        // Open document
        String printerName = "Document";

        // The name is sent as a length-prefixed buffer; any nonzero status leaves opened false and
        // raises runtime error 2 with the status in the message.
        int status = api.PC_PRINTER_OPEN(this.handle, getLenPrefixedReferences(printerName), 0, 0);
        this.opened = status == 0;
        if (!opened)
            throw new COBOLRuntimeException(runUnit, 2, "Printer open failed (" + status + ")");

        if (this.runUnit.is64bit()) {
            this.handle64 = (int) this.handle.get8Comp5();
        } else {
            this.handle32 = this.handle.get4Comp5();
        }

        // A nonzero userPrinterRedirProc is resolved to an entry point and called with the handle
        // passed by value; on any failure the document is closed first, so it is not left open
        // when the exception propagates.
        if (runUnit.userPrinterRedirProc != 0) {
            IProcedurePointer printerRedirectionIPP = runUnit.getEntryPoint(runUnit.userPrinterRedirProc);
            if (printerRedirectionIPP == null) {
                close();
                throw new COBOLProgramNotFound(runUnit, "(PC_PRINTER_REDIRECTION_PROC)");
            }

            try {
                if (this.runUnit.is64bit()) {
                    printerRedirectionIPP.callReturningObject(BY_VALUE, new Object[]{new Long(handle64)}, new int[]{BY_VALUE});
                } else {
                    printerRedirectionIPP.callReturningObject(BY_VALUE, new Object[]{new Integer(handle32)}, new int[]{BY_VALUE});
                }

            } catch (COBOLProgramNotFound e) {
                // A program-not-found during the call becomes a load exception carrying the
                // original error number and program name; any other exception becomes runtime
                // error 200.
                close();
                throw new COBOLProgramLoadException(runUnit, e.getRuntimeErrorNumber(), e, e.programName);

            } catch (Exception e) {
                close();
                throw new COBOLRuntimeException(runUnit, 200, e);
            }
        }
    }

    /**
     * Runs before the document is opened; the font is sent only when both a font name and a
     * nonzero size are set.
     */
    private void setupDefaults(RunUnit runUnit) {
        /* Set up any defaults if required */
        System.out.println("defaultPrinterName=" + runUnit.defaultPrinterName);
        if (runUnit.defaultPrinterName != null) {
            api.PC_PRINTER_DEFAULT_NAME((short) 1, getLenPrefixedReferences(runUnit.defaultPrinterName));
        }

        if (runUnit.defaultPrinterFont != null && runUnit.defaultPrinterFontSize != 0) {
            api.PC_PRINTER_DEFAULT_FONT(getLenPrefixedReferences(runUnit.defaultPrinterFont), runUnit.defaultPrinterFontSize, 0);
        }
    }

    /**
     * Gets a 2-byte length prefixed Reference for the specified string
     *
     * @param str
     *            the string to convert
     * @return the 2-byte length prefixed Reference
     */
    private Reference getLenPrefixedReferences(String str) {
        // Encodes in the run unit's current code page; if the text encodes to 8 bytes, the buffer
        // is 10 bytes long, with 8 in its first two bytes and the text from offset 2.
        byte []bytes = runUnit.getCurrentCodePage().getBytes(str);
        Reference ref = new Reference(2 + bytes.length);
        ref.put2Comp5((short)bytes.length);
        ref.putBytes(2, bytes, 0, bytes.length);
        return ref;
    }

    @Override
    public void close() {
        if (opened) {
            api.PC_PRINTER_CLOSE( this.handle );
            opened = false;
        }
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public long length() {
        return 0;
    }

    @Override
    public void length(long val) {
    }

    @Override
    public void position(long position) {

    }

    @Override
    public long position() {
        return 0;
    }

    @Override
    public void writeBytes(byte[] source, int offset, int count) {
        // The API takes a Reference, so count bytes starting at offset are copied into a new one;
        // a nonzero status raises runtime error 6.
        Reference buf = new Reference(count);
        System.arraycopy(source, offset, buf.bytes, 0, count);
        int status = api.PC_PRINTER_WRITE(this.handle, buf, count);
        if (status != 0) {
            throw new COBOLRuntimeException(runUnit, 6, "Printer write failed (" + status + ")");
        }
    }

    @Override
    public int readBytes(byte[] source, int position, int count) {
        return 0;
    }

    @Override
    public void flush() {
    }
}
