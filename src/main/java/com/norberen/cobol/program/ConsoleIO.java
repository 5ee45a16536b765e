/*
 * Holds the console reader and writers as shared static fields and routes every read and write in
 * the runtime through them. A static initializer picks the starting streams;
 * SwitchToNativeConsoleHandling and SwitchToRedirectableConsoleHandling later replace those
 * fields, so each write reaches whichever stream is current when it runs. The write methods send
 * text or numbers to output and the writeError methods send them to error, flushing after each
 * unterminated write. Numeric values are formatted by storing them into a scratch byte array
 * through the BigDecimal store routines and turning those bytes into a String.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.capture.RedirectableConsole;
import com.norberen.cobol.runtime.core.ErrorMessage;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.PlatformConsoleChannels;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimePlatformTuneables;
import com.norberen.cobol.runtime.core.StringUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Used to handle console level IO operations. It intercepts writes for use by Redirectable Console.
 * 
 * Also to handle the standard common utilities.
 */
public class ConsoleIO {
    /**
     * Set only by SwitchToNativeConsoleHandling, when the native input reader implements
     * IReadLine; when non-null, readLine and stopLiteral use it instead of consoleIn.
     */
    private static PlatformConsoleChannels.IReadLine consoleInReadLine;
    /**
     * Reads from this reader happen only when it is a BufferedReader; otherwise readLine returns
     * null and stopLiteral treats the input as ended.
     */
    private static Reader consoleIn;
    /**
     * Replaced by both switch methods, so callers must not keep their own reference if they want
     * output to follow a later switch.
     */
    private static PrintWriter consoleOut;
    private static PrintWriter consoleErr;

    /**
     * Control-Z character; stopLiteral treats any input line that contains it as end of input.
     */
    private final static String CTRL_Z = "\u001A";
    private static final IRuntimePlatform platform = RuntimePlatform.getPlatform();
    /**
     * readLine uses this as a regular expression pattern in replaceFirst.
     */
    private static final String lineSeperator = platform.getProperty("line.separator");

    /**
     * Only CONIO_CAPTURE is ever tested, by SwitchToRedirectableConsoleHandling; the other values
     * just record which branch last set the streams.
     */
    private static final int CONIO_SYSTEM = 0; // vanilla;
    private static final int CONIO_CONSOLE = 1; // Java console.
    private static final int CONIO_UNIX = 2; // unix (jmp).
    private static final int CONIO_CAPTURE = 3; // CC implementation.
    private static int consoleMode = CONIO_SYSTEM;

    static {
        // detect console.
        boolean isRealConsole = true;
        // System.console() returns null when the JVM has no interactive terminal, for example when
        // stdin or stdout is redirected; a SecurityException is handled the same way.
        try {
            if (System.console() == null) {
                isRealConsole = false;
            }
        } catch (SecurityException se) {
            isRealConsole = false;
        }

        if (!isRealConsole) {

            // A non-null charset tuneable means output must be encoded explicitly instead of with
            // the JVM default.
            String ansiCharset = RuntimePlatformTuneables.getANSICharsetOrNull();

            if (ansiCharset == null) {

                consoleOut = new PrintWriter(System.out, true);
                consoleErr = new PrintWriter(System.err, true);

                consoleIn = new BufferedReader(new InputStreamReader(System.in));

            } else { // must specified explicit Encoding

                // If the charset name is not supported, out and err fall back to the default
                // encoding; in both non-console branches input always uses the default encoding.
                try {
                    consoleOut = new PrintWriter(
                            new OutputStreamWriter(System.out, ansiCharset), true);
                    consoleErr = new PrintWriter(
                            new OutputStreamWriter(System.err, ansiCharset), true);
                } catch (UnsupportedEncodingException e) {
                    // take default Encoding.
                    consoleOut = new PrintWriter(System.out, true);
                    consoleErr = new PrintWriter(System.err, true);
                }

                consoleIn = new BufferedReader(new InputStreamReader(System.in));

            }

        } else { // Real java console implementation use this as input.
            // One console writer serves both out and err, so error output is mixed into the same
            // terminal stream.
            consoleErr = consoleOut = System.console().writer();
            consoleIn = new BufferedReader(System.console().reader());
            consoleMode = CONIO_CONSOLE;

        }
    }

    /**
     * Switch standard runtime streams over to the platform's native console channels, if enabled.
     */
    public static synchronized void SwitchToNativeConsoleHandling() {
        // With the tuneable off nothing changes, and the streams from the static initializer stay
        // in use.
        if (!RuntimePlatformTuneables.jvm_unix_native_console()) {
            return;
        }
        PlatformConsoleChannels channels = RuntimePlatform.getPlatformConsoleChannels();
        consoleIn = channels.InReader;
        // Both writers auto-flush on println and use the default charset, not the ANSI charset
        // tuneable.
        consoleOut = new PrintWriter(new OutputStreamWriter(channels.Out), true);
        consoleErr = new PrintWriter(new OutputStreamWriter(channels.Err), true);
        if (consoleIn instanceof PlatformConsoleChannels.IReadLine) {
            consoleInReadLine = (PlatformConsoleChannels.IReadLine)consoleIn;
        }
        // Redirecting System.out and System.err as well makes code that writes to them directly go
        // to the native channels too. consoleMode changes only if both calls succeed; if setOut
        // throws after setErr succeeded, err stays redirected.
        if (RuntimePlatformTuneables.jvm_unix_redirect2native_console()) {
            try {
                System.setErr(channels.Err);
                System.setOut(channels.Out);
                consoleMode = CONIO_UNIX;
            } catch (java.lang.SecurityException se) {
                // System.setErr / System.setOut are not permitted.
            }
        }
    }

    /**
     * Switch the streams over to being redirectable console.
     * 
     * @return false if the streams were already switched
     */
    public static boolean SwitchToRedirectableConsoleHandling() {
        // This guard stops capture wrappers from being stacked on top of each other when the
        // method is called again.
        if (consoleMode == CONIO_CAPTURE) {
            return false;
        }
        try {
            try {
                // The wrappers forward to the writers current at this moment, so a later
                // SwitchToNativeConsoleHandling overwrites consoleOut and consoleErr and ConsoleIO
                // writes no longer pass through the capture.
                RedirectableConsole rc = new RedirectableConsole(true, consoleOut);
                RedirectableConsole re = new RedirectableConsole(false, consoleErr);
                consoleOut = new PrintWriter((new OutputStreamWriter(rc)), true);
                consoleErr = new PrintWriter((new OutputStreamWriter(re)), true);
                // System.out and System.err are wrapped too, so direct users of them are captured
                // along with ConsoleIO writes.
                System.setOut(new PrintStream(rc));
                System.setErr(new PrintStream(re));
                consoleMode = CONIO_CAPTURE;
            } catch (FileNotFoundException e) {
                // On this failure consoleMode stays unchanged, so another call will try again, but
                // the method still returns true.
                e.printStackTrace();
            }
        } catch (java.lang.SecurityException se) {
            // System.setErr / System.setOut are not permitted.
        }
        return true;
    }

    /**
     * Stop run implemenataion.
     */
    public static void stopLiteral(String message, IObjectControl control) {

        // The message is printed without a line terminator and flushed, so it appears as a prompt
        // before the blocking read below.
        write(message);

        boolean isCtrlZ = false;
        try {
            String lineRead = null;
            if (consoleInReadLine != null) {
                lineRead = consoleInReadLine.readLine();
            } else {
                if (consoleIn instanceof BufferedReader) {
                    BufferedReader r = (BufferedReader)consoleIn;
                    lineRead = r.readLine();
                }
            }

            // A null line means end of stream, or that no supported line reader exists; both end
            // the run.
            if (lineRead == null) {
                isCtrlZ = true;
            } else {
                isCtrlZ = lineRead.contains(CTRL_Z);
            }
        } catch (java.util.NoSuchElementException ex) {
            isCtrlZ = true;
        } catch (java.lang.IllegalStateException ie) {
            // isCtrlZ=false a scanner error (scanner closed)

        } catch (IOException ioe) {
            isCtrlZ = true;
        }

        if (isCtrlZ) {
            // Runtime message 27 is written before the run stops with code 0.
            write(ErrorMessage.getMessage(RunUnit.getCurrentRunUnit(control), 27));
            Control.stopRun(0, control);
        }
    }

    /**
     * Write the contents of a region of data to the console. Line terminator added to the output
     * for display.
     */
    public static void writeLine(byte[] data, int start, int length,
            IObjectControl ruInstance) {
        // The alphanumeric bytes are converted with the run unit's settings, which come from
        // ruInstance.
        String str = Helper.moveAlphaToString(data, start, length, ruInstance);
        RunUnit ru = RunUnit.getCurrentRunUnit(ruInstance);
        // When runtime switch A is set at level 1, StringUtils.trimEnd removes trailing characters
        // before printing; writeErrorLine does not check this switch.
        if (ru.Switches.getRuntimeSwitch('A', 1) != 0) {
            str = StringUtils.trimEnd(str);
        }
        consoleOut.println(str);
        consoleOut.flush();
    }

    /**
     * Same conversion as the output writeLine, but with no trimming and no explicit flush.
     */
    public static void writeErrorLine(byte[] data, int start, int length,
            IObjectControl ruInstance) {
        String str = Helper.moveAlphaToString(data, start, length, ruInstance);
        consoleErr.println(str);
    }

    /**
     * Write the contents of a region of data to the console. Line terminator added to the output
     * for display.
     */
    public static void writeLine(byte[] data, int start, int length,
            boolean isDISPLAYInsteadOfUSAGE,
            IObjectControl ruInstance) {
        // isDISPLAYInsteadOfUSAGE is passed straight to the national conversion; as with the
        // alphanumeric version, switch A controls trimming.
        String str = Helper.moveNationalToString(data, start, length, isDISPLAYInsteadOfUSAGE);
        RunUnit ru = RunUnit.getCurrentRunUnit(ruInstance);
        if (ru.Switches.getRuntimeSwitch('A', 1) != 0) {
            str = StringUtils.trimEnd(str);
        }

        consoleOut.println(str);
    }

    public static void writeErrorLine(byte[] data, int start, int length,
            boolean isDISPLAYInsteadOfUSAGE,
            IObjectControl ruInstance) {
        String str = Helper.moveNationalToString(data, start, length, isDISPLAYInsteadOfUSAGE);
        consoleErr.println(str);
    }

    /**
     * Write some data to the console. Line terminator added to the output for display.
     */
    public static void writeLine(String dataAsBytes) {
        consoleOut.println(dataAsBytes);
    }

    public static void writeErrorLine(String dataAsBytes) {
        consoleErr.println(dataAsBytes);
    }

    public static void writeLine(char dataAsBytes) {
        consoleOut.println(dataAsBytes);
    }

    public static void writeErrorLine(char dataAsBytes) {
        consoleErr.println(dataAsBytes);
    }

    public static void writeLine(boolean data) {
        consoleOut.println(data);
    }

    public static void writeErrorLine(boolean data) {
        consoleErr.println(data);
    }
    

    public static void writeLine(Object dataAsBytes) {
        // A char[] is turned into a String first, because println(Object) would otherwise print
        // the array's type and hash code rather than its characters.
        if (dataAsBytes instanceof char[]) {
            char[] ch = (char[])dataAsBytes;
            consoleOut.println(new String(ch, 0, ch.length));
        } else {
            consoleOut.println(dataAsBytes);
        }
    }

    public static void writeErrorLine(Object dataAsBytes) {
        if (dataAsBytes instanceof char[]) {
            char[] ch = (char[])dataAsBytes;
            consoleErr.println(new String(ch, 0, ch.length));
        } else {
            consoleErr.println(dataAsBytes);
        }
    }

    public static void writeLine(int dataAsInt) {
        consoleOut.println(dataAsInt);
    }

    public static void writeErrorLine(int dataAsInt) {
        consoleErr.println(dataAsInt);
    }

    public static void writeLine(long dataAsLong) {
        consoleOut.println(dataAsLong);
    }

    public static void writeErrorLine(long dataAsLong) {
        consoleErr.println(dataAsLong);
    }

    /**
     * Write a integer to the output stream.
     */
    public static void writeLine(int value, int digits, int type) {
        // type does two jobs: it chooses an unsigned or signed load, and it is passed on as the
        // usage that selects the display store routine.
        consoleOut.println(toString(value, digits, type));
    }

    public static void writeErrorLine(int value, int digits, int type) {
        consoleErr.println(toString(value, digits, type));
    }

    public static void writeLine(long value, int digits, int type) {
        consoleOut.println(toString(value, digits, type));
    }

    public static void writeErrorLine(long value, int digits, int type) {
        consoleErr.println(toString(value, digits, type));
    }

    /**
     * Write a BigDecimal to the output stream.
     */
    public static void writeLine(BigDecimal value, int digits,
            int usage, int scalefactor) {
        consoleOut.println(toString(value, digits, usage, scalefactor));
    }

    public static void writeErrorLine(BigDecimal value, int digits,
            int usage, int scalefactor) {
        consoleErr.println(toString(value, digits, usage, scalefactor));
    }

    public static void writeLine(float value) {
        // A float is formatted with 8 integer and 2 fraction digits; the double overloads use 18
        // and 3 unless the caller passes its own digits and scale.
        consoleOut.println(toString(BigDecimal.loadSingle(value), 8, 2));
    }

    public static void writeErrorLine(float value) {
        consoleErr.println(toString(BigDecimal.loadSingle(value), 8, 2));
    }

    public static void writeLine(double value) {
        consoleOut.println(toString(BigDecimal.loadDouble(value), 18, 3));
    }

    public static void writeErrorLine(double value) {
        consoleErr.println(toString(BigDecimal.loadDouble(value), 18, 3));
    }

    public static void writeLine(double value, int digits, int scale) {
        consoleOut.println(toString(BigDecimal.loadDouble(value), digits, scale));
    }

    public static void writeErrorLine(double value, int digits, int scale) {
        consoleErr.println(toString(BigDecimal.loadDouble(value), digits, scale));
    }

    /**
     * Write the contents of a region of data to the console. No additional characters are output.
     */
    public static void write(byte[] data, int start, int length,
            IObjectControl ruInstance) {
        // No terminator is added, so the explicit flush is what makes partial-line output such as
        // prompts visible at once.
        String str = Helper.moveAlphaToString(data, start, length, ruInstance);
        consoleOut.print(str);
        consoleOut.flush();
    }

    public static void writeError(byte[] data, int start, int length,
            IObjectControl ruInstance) {
        String str = Helper.moveAlphaToString(data, start, length, ruInstance);
        consoleErr.print(str);
        consoleErr.flush();
    }

    /**
     * Write the contents of a region of data to the console. No additional characters are output.
     */
    public static void write(byte[] data, int start, int length,
            boolean isDISPLAYinsteadOfUSAGE,
            IObjectControl ruInstance) {
        String str = Helper.moveNationalToString(data, start, length, isDISPLAYinsteadOfUSAGE);
        consoleOut.print(str);
        consoleOut.flush();
    }

    public static void writeError(byte[] data, int start, int length,
            boolean isDISPLAYinsteadOfUSAGE,
            IObjectControl ruInstance) {
        String str = Helper.moveNationalToString(data, start, length, isDISPLAYinsteadOfUSAGE);
        consoleErr.print(str);
        consoleErr.flush();
    }

    /**
     * Write some data to the console. No additional characters are output.
     */
    public static void write(String data) {
        consoleOut.print(data);
        consoleOut.flush();
    }

    public static void writeError(String data) {
        consoleErr.print(data);
        consoleErr.flush();
    }

    public static void write(char data) {
        consoleOut.print(data);
        consoleOut.flush();
    }

    public static void writeError(char data) {
        consoleErr.print(data);
        consoleErr.flush();
    }

    public static void write(Object data) {
        consoleOut.print(data);
        consoleOut.flush();
    }

    /**
     * Despite its name, this writes to the error stream, the Object counterpart of write(Object).
     */
    public static void writeWrite(Object data) {
        consoleErr.print(data);
        consoleErr.flush();
    }

    public static void write(boolean data) {
        consoleOut.print(data);
        consoleOut.flush();
    }

    public static void writeError(boolean data) {
        consoleErr.print(data);
        consoleErr.flush();
    }

    public static void write(int dataAsInt) {
        consoleOut.print(dataAsInt);
        consoleOut.flush();
    }

    public static void writeError(int dataAsInt) {
        consoleErr.print(dataAsInt);
        consoleErr.flush();
    }

    public static void write(long dataAsLong) {
        consoleOut.print(dataAsLong);
        consoleOut.flush();
    }

    public static void writeError(long dataAsLong) {
        consoleErr.print(dataAsLong);
        consoleErr.flush();
    }

    /**
     * Write a integer to the output stream.
     */
    public static void write(int value, int digits, int type) {
        consoleOut.print(toString(value, digits, type));
        consoleOut.flush();
    }

    public static void writeError(int value, int digits, int type) {
        consoleErr.print(toString(value, digits, type));
        consoleErr.flush();
    }

    public static void write(long value, int digits, int type) {
        consoleOut.print(toString(value, digits, type));
        consoleOut.flush();
    }

    public static void writeErr(long value, int digits, int type) {
        consoleErr.print(toString(value, digits, type));
        consoleErr.flush();
    }

    /**
     * Write a BigDecimal to the output stream.
     */
    public static void write(BigDecimal value, int digits,
            int usage, int scalefactor) {
        consoleOut.print(toString(value, digits, usage, scalefactor));
        consoleOut.flush();
    }

    public static void writeError(BigDecimal value, int digits,
            int usage, int scalefactor) {
        consoleErr.print(toString(value, digits, usage, scalefactor));
        consoleErr.flush();
    }

    public static void write(float value) {
        consoleOut.print(toString(BigDecimal.loadSingle(value), 8, 2));
        consoleOut.flush();
    }

    public static void writeError(float value) {
        consoleErr.print(toString(BigDecimal.loadSingle(value), 8, 2));
        consoleErr.flush();
    }

    public static void write(double value) {
        consoleOut.print(toString(BigDecimal.loadDouble(value), 18, 3));
        consoleOut.flush();
    }

    public static void writeError(double value) {
        consoleErr.print(toString(BigDecimal.loadDouble(value), 18, 3));
        consoleErr.flush();
    }

    public static void write(double value, int digits, int scale) {
        consoleOut.print(toString(BigDecimal.loadDouble(value), digits, scale));
        consoleOut.flush();
    }

    public static void writeError(double value, int digits, int scale) {
        consoleErr.print(toString(BigDecimal.loadDouble(value), digits, scale));
        consoleErr.flush();
    }

    /** Read a line (blocking) */
    public static String readLine() {
        try {
            String line = null;
            // The same reader preference as stopLiteral: the IReadLine reader first, then
            // consoleIn only when it is a BufferedReader; any other reader yields null.
            if (consoleInReadLine != null) {
                line = consoleInReadLine.readLine();
            } else {
                if (consoleIn instanceof BufferedReader) {
                    BufferedReader r = (BufferedReader)consoleIn;
                    line = r.readLine();
                }
            }
            if (line == null) {
                return null;
            }
            // remove a line separator left in the input.
            return line.replaceFirst(lineSeperator, "");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Normalize a string into a to a numeric value using Standard COBOL rules.
     * 
     * @param value Characters to normalize as numeric characters
     * @param inLength length to be used in the input string
     * @param target numeric target variable
     * @param offset offset to be used in target array of bytes
     * @return A BigDecimal
     */
    public static BigDecimal normalizeNumeric(String value,
            int inLength, byte[] target, int offset, IObjectControl ruInstance) {
        // The value is moved into a fixed 40-byte scratch field, so at most 40 characters take
        // part in the conversion.
        byte[] tmp = new byte[40];
        Helper.moveStringToAlpha(tmp, 0, 40, value, ruInstance);
        // The length used is the smaller of the value's length and 40, cut down further to
        // inLength when inLength is non-zero and smaller. For example, "12345" with inLength 3
        // uses 3 bytes, with inLength 0 uses 5, and a 50-character value uses 40. A null value
        // gives 0.
        int inLen = value == null ? 0 : Math.min(value.length(), tmp.length);
        if ((inLength < inLen) && (inLength != 0)) {
            inLen = inLength;
        }

        return BigDecimal.numVal(tmp, 0, inLen, target, offset);
    }

    private static String toString(int value, int digits, final int type) {
        if (type == 0) {
            // Type 0 loads the int as unsigned, so a negative int is read as a large positive
            // value; any other type loads it signed.
            return toString(BigDecimal.loadUInt(value), digits, type, 0);
        }
        return toString(BigDecimal.loadInt(value), digits, type, 0);
    }

    private static String toString(long value, int digits, final int type) {
        if (type == 0) {
            return toString(BigDecimal.loadULong(value), digits, type, 0);
        }
        return toString(BigDecimal.loadLong(value), digits, type, 0);
    }

    private static String toString(BigDecimal ext, int digits, final int usage, int scaleFactor) {
        int size;
        switch (usage) {
            case 1:
            case 2:
                // separate sign takes an extra byte
                size = digits + 1;
                break;
            default:
                size = digits;
        }

        byte[] b = new byte[size];

        switch (usage) {

            case 0:
                BigDecimal.storeDisplayU(ext, b, 0, digits, scaleFactor);
                break;
            case 1:
                BigDecimal.storeDisplayTS(ext, b, 0, digits, scaleFactor);
                break;
            case 2:
                BigDecimal.storeDisplayLS(ext, b, 0, digits, scaleFactor);
                break;
            case 3:
                // Usage 3 uses the unsigned store for zero or positive values and the TH store
                // only for negatives.
                if (BigDecimal.getSign(ext) >= 0) {
                    BigDecimal.storeDisplayU(ext, b, 0, digits, scaleFactor);
                } else {
                    BigDecimal.storeDisplayTH(ext, b, 0, digits, scaleFactor);
                }
                break;
            case 4:
                BigDecimal.storeDisplayTH(ext, b, 0, digits, scaleFactor);
                break;
            case 5:
                BigDecimal.storeDisplayLH(ext, b, 0, digits, scaleFactor);
                break;
            // For an unknown usage nothing is stored, so the result is size NUL characters; every
            // result is decoded with the platform default charset.
            default:
                break;
        }
        return new String(b);
    }

    private static String toString(BigDecimal value, int intLength,
            int fracLength) {
        // The buffer holds the integer and fraction digits plus 4 more bytes; with the float
        // defaults of 8 and 2 that is 14 bytes.
        byte[] b = new byte[(intLength + fracLength) + 4];
        BigDecimal.storeExternalFloat(value, b, 0, 4, intLength, fracLength, -intLength);
        return new String(b);
    }

    /**
     * Write a line to the printer
     * 
     * @param d The string to write
     */
    public static void writeLinePrinter(String d, IObjectControl ruInstance) {
        // A CR LF pair is appended, but writePrinter discards all output, so nothing is written.
        writePrinter(d + "\r\n", ruInstance);
    }

    /**
     * Write to the printer
     * 
     * @param d The string to write
     */
    public static void writePrinter(String d, IObjectControl ruInstance) {
        // printer output is not supported
    }

    public static String acceptUserName(IObjectControl ruInstance) {
        // A single space is returned whatever the run unit.
        return " ";
    }

    public static long acceptLineNumber(IObjectControl ruInstance) {
        // The line number is always 0.
        return 0;
    }

}
