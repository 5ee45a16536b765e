package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.printing.PrinterStream;

import java.io.Console;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

/**
 * A named device, together with a static table of the known devices by name.
 */
public class Device {

    /**
     * The kind of device that this device is.
     */
    public enum DeviceType {
        stdin,
        stdout,
        stderr,
        con,
        com,
        nul,
        pipe,
        lpt,
        lp
    }

    /**
     * The cache of device name (or pipe name) strings to Device.
     */

    private final static Hashtable<String, Device> devices = new Hashtable<String, Device>();

    /**
     * Optional trailing character of a device name.
     */
    public static final char colon = ':';

    /**
     * The type of device - determines how its streams are created.
     */

    private DeviceType deviceType;

    /**
     * The device ID that is used in the runtime.
     */
    private int deviceId;

    /**
     * The internal name of this device.
     */
    private String internalName;

    /**
     * Do we have aliases defined?
     */
    private boolean hasAlises = false;

    /**
     * Does the device name allow numeric decoration as a suffix?
     */
    private boolean allowNumbersInDeviceName;

    // Device API flags
    private boolean input, output, isTTY;
    /**
     * Holds only the input and output bits of the flags; isTTY is kept in its own field.
     */
    private int io;

    /**
     * Returns DISK_REDIR when there is no console, otherwise the given handle.
     * 
     * @param handle
     *            - the device id to use when a console is present
     * @return handle if a console is present, DISK_REDIR otherwise
     */
    private static int isDeviceRedirected(int handle) {
        // System.console() is null when the process has no interactive console, for example when
        // its streams are redirected, so the standard device then reports DISK_REDIR.
        try {
            Console c = System.console();
            return c == null ? DeviceId.DISK_REDIR : handle;
        } catch (SecurityException e) {
            // If the console cannot be queried, the device is treated as not redirected.
            return handle;
        }
    }

    private static final String LPT1_NAME = "LPT1";

    private static String NUL_NAME = null;

    static {

        // NUL_NAME must be set before the nul device below is built. The devices table is
        // initialised above this block and must stay there, since every constructor puts into it.
        if (RuntimePlatform.isWindows()) {
            NUL_NAME = "NUL";
        } else {
            NUL_NAME = "/dev/null";
        }

        // Names are stored lower-cased; a name registered twice would keep only the later device.
        new Device(isDeviceRedirected(DeviceId.STDIN),
                DeviceType.stdin, new String[] { "stdin", ":CI" },
                Device.inputFlag | Device.isTTYFlag | Device.singleton);
        new Device(isDeviceRedirected(DeviceId.STDOUT),
                DeviceType.stdout, new String[] { "stdout", ":CO" },
                Device.outputFlag | Device.isTTYFlag | Device.singleton);
        new Device(isDeviceRedirected(DeviceId.STDERR),
                DeviceType.stderr, new String[] { "stderr", "ERR", ":CE" },
                Device.outputFlag | Device.isTTYFlag | Device.singleton);
        new Device(isDeviceRedirected(DeviceId.NORMAL),
                DeviceType.con, new String[] { "CON", "AUX", "TTY" },
                Device.outputFlag | Device.inputFlag | Device.isTTYFlag | Device.singleton);
        // numericFormat lets findDevice accept one trailing digit, so "COM1" and "com2:" both
        // resolve to this device.
        new Device(DeviceId.DEVICE, DeviceType.com, "COM",
                Device.dropThrough | Device.numericFormat | Device.inputFlag | Device.outputFlag);
        // The alias constructor does not register the internal name, so this device is found only
        // as "nul" or ":bb".
        new Device(DeviceId.NULL, DeviceType.nul, NUL_NAME, new String[] { "NUL", ":BB" },
                Device.outputFlag | Device.isTTYFlag | Device.singleton);
        new Device(DeviceId.I_O_PIPE, DeviceType.pipe,
                new String[] { "pipe", "pipein", "pipeout", "<", ">", "|" },
                Device.outputFlag | Device.inputFlag | Device.isTTYFlag);
        // Found as "LPT" or, through the digit rule, "LPT1"; "lpt1" is not a key itself because
        // the next device registers only its aliases.
        new Device(DeviceId.DEVICE, DeviceType.lpt, "LPT",
                Device.dropThrough | Device.numericFormat | Device.outputFlag);
        // Without numericFormat, names such as "PRN1" or "LST2" are rejected.
        new Device(DeviceId.DEVICE, DeviceType.lp, LPT1_NAME, new String[] { "PRN", ":LP", "LST" },
                Device.dropThrough | Device.outputFlag);

    }

    /**
     * Defines a device that is registered under its aliases only.
     * 
     * @param deviceId
     * @param deviceType
     * @param internalName
     * @param aliases
     * @param aliasFlags
     */
    private Device(int deviceId, DeviceType deviceType, String internalName, String aliases[], int aliasFlags) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.internalName = internalName;
        this.input = (aliasFlags & inputFlag) != 0;
        this.output = (aliasFlags & outputFlag) != 0;
        this.isTTY = (aliasFlags & isTTYFlag) != 0;
        this.allowNumbersInDeviceName = (aliasFlags & numericFormat) != 0;

        this.io =
                (input ? inputFlag : 0) | (output ? outputFlag : 0);

        // Lets getStream map a name equal to the internal name back to its exact spelling.
        this.hasAlises = true;
        for (int i = 0; i < aliases.length; ++i) {
            devices.put(aliases[i].toLowerCase(), this);
        }

    }

    /**
     * The actual values for the device flags.
     */
    private static final int outputFlag = 0x01;

    private static final int inputFlag = 0x02;

    private static final int isTTYFlag = 0x04;

    private static final int singleton = 0x08;

    private static final int numericFormat = 0x10;

    private static final int dropThrough = 0x40;

    /**
     * Defines a device registered under all of the given names.
     * 
     * @param deviceId
     * @param deviceType
     * @param names
     * @param aliasFlags
     */
    private Device(int deviceId, DeviceType deviceType, String[] names, int aliasFlags) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;

        // The first name is the real name
        this.internalName = names[0];
        this.input = (aliasFlags & inputFlag) != 0;
        this.output = (aliasFlags & outputFlag) != 0;
        this.isTTY = (aliasFlags & isTTYFlag) != 0;
        this.allowNumbersInDeviceName = (aliasFlags & numericFormat) != 0;

        this.io =
                (input ? inputFlag : 0) | (output ? outputFlag : 0);

        for (int i = 0; i < names.length; ++i) {
            devices.put(names[i].toLowerCase(), this);
        }

    }

    /**
     * Defines a new non-alias device in our little device factory.
     * 
     * @param deviceId
     * @param deviceType
     * @param name
     * @param aliasFlags
     */
    private Device(int deviceId, DeviceType deviceType, String name, int aliasFlags) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;

        this.internalName = name;
        this.input = (aliasFlags & inputFlag) != 0;
        this.output = (aliasFlags & outputFlag) != 0;
        this.isTTY = (aliasFlags & isTTYFlag) != 0;
        this.allowNumbersInDeviceName = (aliasFlags & numericFormat) != 0;

        this.io =
                (input ? inputFlag : 0) | (output ? outputFlag : 0);

        // Register under its own name
        devices.put(internalName.toLowerCase(), this);

    }

    /**
     * Given a named device, find the device in the device factory.
     * 
     * @param name
     * @return the device, or null if there is none or a numeric suffix is not allowed
     * 
     */
    public static Device findDevice(String name) {

        // The name must be non-empty and not a lone colon, or charAt throws
        // StringIndexOutOfBoundsException.
        String originalName = null;
        boolean hasNumericSuffix = false;
        Device device = null;

        // Remove trailing colon
        if (name.charAt(name.length() - 1) == Device.colon) {
            name = name.substring(0, name.length() - 1);
        }

        originalName = name;

        // Only one digit is stripped, so "COM12" looks up "com1" and finds nothing. A name ending
        // in a digit keeps any directory part; other names lose it, so "/dev/tty" resolves to the
        // CON device.
        if (Character.isDigit(name.charAt(name.length() - 1))) {
            name = name.substring(0, name.length() - 1);
            hasNumericSuffix = true;
        } else {
            // When its not a local file, we get the base name so we can lookup
            // devices like "/dev/tty"
            name = FileUtils.getBaseName(name);
        }

        // Keys were stored lower-cased, so the lookup ignores case.
        device = devices.get(name.toLowerCase());

        // if device and numeric decorated, we have to decide whether to drop the
        // number or reject
        if ((device != null) && (hasNumericSuffix && !device.allowNumbersInDeviceName)) {
            // Device with numeric decorator not allowed - drop the device.
            return null;
        }

        return device;

    }

    /**
     * Returns the device ID.
     */
    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the internal device name.
     */
    public String getDeviceName() {
        return internalName;
    }

    /**
     * Returns true if the device is a TTY.
     */
    public boolean isTTY() {
        return isTTY;
    }

    /**
     * This is the cached stream if set
     */
    private Stream stream = null;

    private InputStream inputStream = null;

    private PrintStream printStream = null;

    /**
     * Returns the stream for this device, creating and caching it on first use.
     * A printer stream is returned without being cached.
     * 
     * @param runUnit
     *            - the run unit
     * @param deviceName
     *            - the name to use for the device
     * @return the Stream for this device.
     */
    public Stream getStream(RunUnit runUnit, String deviceName) {

        // if the deviceName references an alias, use the actual device name
        if (this.hasAlises && (this.internalName.compareToIgnoreCase(deviceName) == 0)) {
            // Only the spelling changes, e.g. "lpt1" becomes "LPT1" for the PRN device.
            deviceName = this.internalName;
        }

        try {

            // Devices live in the static table, so the cached stream is shared by every caller of
            // that device. A file opened for a numbered device is kept per name given instead.
            if (this.stream == null) {

                Stream stream = null;

                if (this.inputStream == null && this.printStream == null) {
                    // pipes need a combined PrintStream and InputStream.
                    if (this.deviceType == DeviceType.pipe) {
                        // The write end is connected to the read end, so bytes printed to the pipe
                        // device are read back from its input stream. A full buffer grows instead of
                        // waiting for a reader, so one thread may write any amount before reading it.
                        PipedInputStream bos = new PipedInputStream() {
                            @Override
                            protected synchronized void receive(int b) throws IOException {
                                if (in == out) {
                                    byte[] grown = new byte[buffer.length * 2];
                                    System.arraycopy(buffer, out, grown, 0, buffer.length - out);
                                    System.arraycopy(buffer, 0, grown, buffer.length - out, out);
                                    out = 0;
                                    in = buffer.length;
                                    buffer = grown;
                                }
                                super.receive(b);
                            }
                        };
                        this.inputStream = bos;
                        // Each byte goes through receive(int), where the buffer grows.
                        this.printStream = new PrintStream(new PipedOutputStream(bos) {
                            @Override
                            public void write(byte[] b, int off, int len) throws IOException {
                                for (int i = 0; i < len; i++) {
                                    write(b[off + i]);
                                }
                            }
                        });
                    }
                }

                if (this.inputStream == null && this.input) {
                    switch (this.deviceType) {
                        case stdin:
                        case con:
                            this.inputStream = new UnclosableInputStream(System.in);
                            break;
                        case lpt:
                            this.inputStream = new FileInputStream(deviceName);
                            break;
                        case lp:
                        case com:
                        case nul:
                        case pipe:
                            break;
                        default:
                            break;
                    }
                }

                if (this.printStream == null && this.output) {
                    switch (this.deviceType) {
                        case stdout:
                        case con:
                            this.printStream = new UnclosablePrintStream(System.out);
                            break;
                        case lpt:
                            // With printer redirection on a PrinterStream is used; otherwise the
                            // device name is opened as a file.
                            stream = getPrinter(runUnit, deviceName);
                            if (stream == null) {
                                // PrintStream(String) creates or truncates the named file; an open
                                // failure arrives as FileNotFoundException and is caught below.
                                stream = getNamedStream(deviceName);
                            }
                            break;
                        case stderr:
                            this.printStream = new UnclosablePrintStream(System.err);
                            break;
                        case com:
                            stream = getNamedStream(deviceName);
                            break;
                        case nul:
                            this.printStream = new NullPrintStream();
                            break;
                        case lp:
                            // Always prints to the internal name, not the name the caller used.
                            stream = getPrinter(runUnit, this.internalName);
                            if (stream == null) {
                                this.printStream = new PrintStream(this.internalName);
                            }
                            break;
                        case pipe:
                            // these are set up in 'stream' setup above.
                            break;
                        case stdin:
                            break;
                        default:
                            break;
                    }
                    if (this.printStream == System.out) {
                        this.printStream = new UnclosablePrintStream(System.out);
                    }
                    else if (this.printStream == System.err) {
                        this.printStream = new UnclosablePrintStream(System.err);
                    }

                }

                if (stream != null) {
                    // A printer stream is not cached, so this.stream stays null and each call
                    // builds a new PrinterStream. File streams of numbered devices are cached
                    // per device name instead.
                    return stream;
                }
                // combination PrintStream and InputStream.
                this.stream = new StreamImpl(this.inputStream, this.printStream);
            }

        } catch (IOException e) {
            // Any open failure becomes runtime error 200, raised against the current or default
            // run unit rather than the runUnit argument.
            throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),
                    200, e);
        }
        return this.stream;
    }

    /**
     * Streams opened on a file, keyed by the device name used to open them.
     */
    private final Hashtable<String, Stream> namedStreams = new Hashtable<String, Stream>();

    private Stream getNamedStream(String deviceName) throws FileNotFoundException {
        Stream s = namedStreams.get(deviceName);
        if (s == null) {
            s = new StreamImpl(null, new PrintStream(deviceName));
            namedStreams.put(deviceName, s);
        }
        return s;
    }

    /**
     * Returns null when printer redirection is off, telling the caller to fall back to a plain
     * file.
     */
    private Stream getPrinter(RunUnit runUnit, String deviceName) throws FileNotFoundException {

        // Integrate with the printer API

        if (RuntimePlatformTuneables.getPrinter_redirection()) {
            return new PrinterStream(runUnit);
        }
        return null;
    }
}
