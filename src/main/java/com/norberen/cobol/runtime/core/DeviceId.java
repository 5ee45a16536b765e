/*
 * Integer codes for the kinds of device or file that a name can resolve to. Device passes STDIN,
 * STDOUT, STDERR, NORMAL, DEVICE, NULL and I_O_PIPE to its constructors, and uses DISK_REDIR in
 * place of the first four when no console is present.
 */
package com.norberen.cobol.runtime.core;

/**
 * Device id values.
 */

public class DeviceId {

    public final static int NORMAL = 0; /* File */

    public final static int DEVICE = 1;

    public final static int STDIN = 2;

    public final static int STDOUT = 3;

    public final static int STDERR = 4;

    public final static int BADNAME = 5;

    public final static int INPUT_PIPE = 6;

    public final static int OUTPUT_PIPE = 7;

    public final static int I_O_PIPE = 8;

    public final static int LIBRARY = 9;

    public final static int DISK_FILE = 10;

    public final static int NULL = 11; /* Used for NUL device */

    public final static int DISK_REDIR = 12;

    public final static int NO_MAP = 13;
}
