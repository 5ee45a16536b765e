package com.norberen.cobol.runtimeservices.io;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.ErrorMessage;
import com.norberen.cobol.runtime.core.RunUnit;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;

public class COBOLFileHandlingException extends com.norberen.cobol.program.COBOLFileHandlingException {
    private static final long serialVersionUID = -3544574485181270225L;
    private final String msg;
    private final int fs;
    private final String fileStatus;
    private final String filename;
    private final int runtimeError;
    private final String supplementaryMessage;

    private static final int NotOpen_Status = 14594;
    protected static final int EndOfFile_Status = 12592;
    private static final int RecordLocked = 14660;
    private Throwable cause;

    public COBOLFileHandlingException(int fs, String filename) {
        this(fs, filename, null, null);
    }

    public COBOLFileHandlingException(int fs, String filename, String message) {
        this(fs, filename, message, null);
    }

    public COBOLFileHandlingException(int fs, String filename, String message, Throwable cause)
    {
        super(filename);
        this.fs = fs;
        // A null filename throws NullPointerException here; the trimmed name is used in messages
        // and by getFilename().
        this.filename = filename.trim();
        String fileMessage;
        
        switch (fs) {
            case EndOfFile_Status:
                fileMessage = "End Of File " + this.filename;
                break;
            case NotOpen_Status:
                fileMessage = "Not Open" + this.filename;
                break;
            default:
                // Other codes take their text from the runtime's file-status messages for the
                // current or default run-unit.
                fileMessage = ErrorMessage.getFileStatusForCBLFileSApis(fs, this.filename, RunUnit.getCurrentRunUnitOrDefault());
        }
        fileMessage = fileMessage.trim();
        // With no status text, the file name stands alone. Either way a supplied message is
        // appended in brackets, e.g. "in.dat [open failed]".
        if (fileMessage.length() == 0) {
            fileMessage = this.filename + ((message == null) ? "" : " [" + message + "]");
        } else {
        	fileMessage = fileMessage + ((message == null) ? "" : " [" + message + "]");
        }
        this.msg = fileMessage;
        this.supplementaryMessage = message;
        // fs is stored as a 2-byte COMP-X value: byte 0 is File Status 1, and byte 1 is the second
        // byte, which is also kept as runtimeError.
        final Reference statusRef = new Reference(2);
        statusRef.put2CompX(fs);
        final int statusHigh = statusRef.getUByte(0); // File Status 1
        final int statusLow = statusRef.getUByte(1);
        // If File Status 1 is a digit it is shown as a character,
        // otherwise as its numeric value
        if (statusHigh >= '0' && statusHigh <= '9') {
            // E.g. bytes '9' and 13 give "9/13"; bytes 200 and 5 give "200/5".
            fileStatus = (char) statusHigh + "/" + statusLow;
        } else {
            fileStatus = statusHigh + "/" + statusLow;
        }
        this.runtimeError = statusLow;
        this.cause = cause;
        // A Throwable's cause can be initialised only once, so initCause is called only when a
        // cause was given.
        if (this.cause != null) {
        	super.initCause(cause);
        }
    }

    /**
     * Changes only the cause text that toString() appends.
     */
    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    /**
     * The file status code as defined by COBOL
     * 
     * @return the file status code constant as returned by the service
     */
    public String getFileStatus() {
        return fileStatus;
    }

    /**
     * The file name that the service was trying to access
     * 
     * @return the file name concerned by this exception
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Tests whether or not the exception is due to hitting an end-of-file.
     * 
     * @return true if the exception is due to end-of-file
     */
    public boolean isEOF() {
        return fs == EndOfFile_Status;
    }

    /**
     * Tests whether or not the exception is due to the file not being open.
     * 
     * @return true if the file was not open
     */
    public boolean isNotOpen() {
        return fs == NotOpen_Status;
    }

    /**
     * Tests whether or not the exception is due to a record lock.
     * 
     * @return true if the exception is due to a record lock condition
     */
    public boolean isRecordLocked() {
        return fs == RecordLocked;
    }

    public String getSupplementaryMessage() {
        return supplementaryMessage;
    }

    /**
     * Gets a Java IOException that most closely represents this exception.
     *
     * If this exception represents the end-of-file condition, then a java.io.EOFException is returned.
     *
     * @return a plain old IOException
     */
    public IOException getPlatformException() {
        // Maps to the closest java.io/nio type: EOFException for end-of-file,
        // ClosedChannelException for not-open, FileNotFoundException when the second status byte
        // is 13, otherwise an IOException wrapping this.
        if (fs == EndOfFile_Status) {
            final EOFException e = new EOFException(this.toString());
            e.initCause(this);
            return e;
        }
        if (fs == NotOpen_Status) {
            final ClosedChannelException e = new ClosedChannelException();
            e.initCause(this);
            return e;
        }
        switch (runtimeError) {
        case 13:
            return new FileNotFoundException(filename);
        }
        return new IOException(msg, this);
    }

    @Override
    public String toString() {
        // Without a cause this is just the built message; with one, the cause's message follows on
        // a new line.
        if (cause == null) {
            return msg;
        }
        return msg + "\n" + cause.getMessage();
    }

}
