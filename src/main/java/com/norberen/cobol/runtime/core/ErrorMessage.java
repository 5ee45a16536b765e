/*
 * Builds runtime message and error texts, preferring a cached external message file and falling
 * back to the built-in msg_dat table. getMessage and getErrorMessage do the lookups. The two
 * file-status builders produce a quoted file name and a formatted status, then an error text on
 * the next line. getFileStatus reads the name, its length and a flag byte from a file structure at
 * fixed offsets, and maps the status bytes to an error number through getRuntimeError.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.NLSMessageAPI;
import com.norberen.cobol.program.Reference;

/**
 * Looks up runtime message and error texts.
 */

public class ErrorMessage {

    /**
     * Each MSG_ value is an index into msg_dat and into the message file's first set, e.g.
     * MSG_FILE_NORM selects "9/%03d (ANS74)".
     */
    public static final int MSG_FILE_NORM = 10;

    public static final int MSG_FILE_ALT = 11;

    public static final int MSG_FILE_ANS85 = 22;

    /**
     * Index 15 is the not-found template that getErrorMessage fills with the error number.
     */
    public static final int MSG_ERR_NOTFND = 15;

    public static final int MSG_USERTERM = 27;

    public final static int MSG_FILE_ORG = 50;

    public final static int MSG_FILE_RECMODE = 51;

    public final static int MSG_FILE_MINLEN = 52;

    public final static int MSG_FILE_KEYDEF = 53;

    public final static int MSG_FILE_DIFF = 54;

    public final static int MSG_FILE_MAXLEN = 55;

    /**
     * Index 68 comes after twelve empty entries, so msg_dat must keep its exact order and length
     * for these constants to stay valid.
     */
    public static final int MSG_INVALID_FN_ARG = 68;

    /**
     * Positions matter more than contents here. Entries 40 to 49 and 56 to 67 are empty
     * placeholders that keep later indexes aligned. getMessage indexes this array directly, so an
     * index outside 0 to 68 throws.
     */
    private static final String[] msg_dat = {
            "%c%d.%d revision %d build %d",
            "/%d",
            "/%d",
            " %c; %05d. %s ",
            "%s\n",
            "UNKNOWN",
            "Load",
            "I/O",
            "Runtime",
            "Execution",
            "9/%03d (ANS74)",
            "%c/%c (Alternate)",
            "%d",
            "\n%s error : file '%s'\nerror code: %s, pc=%X, call=%d, seg=%d\n",
            "%s ",
            "%d      error message text not found ",
            "Object Code",
            "PLEASE LOAD VOLUME %d OF FILE %s FOR %s\n",
            "OUTPUT",
            "INPUT",
            "ENTER NEW DEVICE (IF REQUIRED) AND <CR> WHEN READY\n",
            "PLEASE ENTER CAPACITY OF DEVICE IN 1024 BYTE BLOCKS\n",
            "%c/%c (ANS85)",
            "(Signal %d)",
            "(Symbol `%s')",
            "(file `%s', line `%d')",
            "Concurrent",
            "User terminated run\n",
            "Press any key to continue...\n",
            "(in %s, line %u)",
            "(%s)",
            "(%s)",
            "Do you require additional information on this error ?",
            "(%s API error %d)",
            "...",
            "(in %s)",
            "(in x\"%X\" routine)",
            "Error loading service '%s'",
            "Error executing service '%s'",
            "Error unloading service '%s'",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "File \"%s\" organization differs.",
            "File \"%s\" recording mode differs.",
            "File \"%s\" minimum length differs.",
            "File \"%s\" key definition differs.",
            "File \"%s\".",
            "File \"%s\" maximum length differs.",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ": invalid value passed to FUNCTION %s"
    };

    /**
     * Byte offsets into the file structure: the two status bytes, the flag byte whose 0x80 bit
     * selects the ANS85 template, the two-byte name length, and the pointer to the name.
     */
    private final static int statusByteOffset0 = 0;

    private final static int statusByteOffset1 = 1;

    private final static int statustypeOffset = 20;

    private final static int namelengthOffset = 54;

    private final static int nameRefOffset = 168;

    public static String getMessage(RunUnit runUnit, int index) {

        String message = null;

        MessageFile messageFile = null;

        try {
            // Any failure, including a missing file, leaves message null, so the built-in text is
            // used.
            messageFile = MessageFile.getCachedMessageFile(runUnit, "MFLANG", "rts", "msg");

            if (messageFile != null) {
                message = messageFile.read(1, index);
            }
        } catch (Exception e) {
            // fall back to the built-in text
        }

        if (message == null) {
            return msg_dat[index];
        }

        return message;
    }

    /**
     * Reads error text number index from set len + 1 of the err message file. If there is no
     * usable file and len is 0, the built-in not-found text is returned, e.g. index 35 gives "35
     * error message text not found "; any other len gives null. If the file exists but has no
     * entry, the null from read is returned unchanged.
     */
    public static String getErrorMessage(RunUnit runUnit, int index, int len) {

        String message = null;
        boolean exceptionThrown = false;

        MessageFile messageFile = null;
        try {
            messageFile = MessageFile.getCachedMessageFile(runUnit, "MFLANG", "rts", "err");

            if (messageFile != null) {
                message = messageFile.read(len + 1, index);
            }

        } catch (Exception e) {
            exceptionThrown = true;
        }
        if ((messageFile == null) || exceptionThrown) {
            // no message file - report the number only
            if (len == 0) {
                Object vals[] = new Object[1];
                vals[0] = index;
                message = String.format(getMessage(runUnit, MSG_ERR_NOTFND), vals);
            }
            else {
                message = null;
            }
        }

        return message;
    }

    /**
     * Bytes are signed in Java, so a byte of 0x80 or above adds a negative amount. For example,
     * '9' (57) and 35 give 57*256+35 = 14627.
     */
    public static int getFileError(byte status[], int statusOffset) {
        return status[statusOffset] * 256 + status[statusOffset + 1];
    }

    /**
     * Get the file status text for the CBL file APIs, in the form
     * 'filename' : status, followed by the error message on the next line.
     * 
     * @param errorCode
     *            - the two status bytes ((uByte << 8)|lByte)
     * @param filename
     *            - the name of the file that caused the failure.
     * @param runUnit
     *            - the run unit
     * @return the error string
     */
    public static String getFileStatusForCBLFileSApis(int errorCode, String filename, RunUnit runUnit) {

        StringBuilder errorString = new StringBuilder();

        errorString.append("'");
        errorString.append(filename);
        errorString.append("' : ");

        Reference ref = new Reference(2);
        ref.put2CompX(errorCode);
        int uByte = ref.getUByte(0);
        int lByte = ref.getUByte(1);
        String space = "";

        // A high byte that is an ASCII digit is shown as that character, otherwise as its number:
        // bytes '9' and 35 give "9/35", and bytes 1 and 2 give "1/2".
        if ((char) uByte >= '0' && (char) uByte <= '9') {
            errorString.append(space + (char) uByte + "/" + Integer.toString(lByte));
        }
        else {
            errorString.append(space + uByte + "/" + Integer.toString(lByte));
        }
        errorString.append("\n");
        // Only the low byte selects the error text; len 0 means a missing message file still
        // yields the not-found text.
        errorString.append(getErrorMessage(runUnit, lByte, 0));

        return errorString.toString();
    }

    /**
     * Gets the file status text for a file.
     * 
     * @param fileStatus
     *            - the file status bytes.
     * @param fileStatusOffset
     *            - the offset in the status bytes
     * @param runUnit
     *            - the run unit
     * @return - the file name, status and error message
     */
    public static String getFileStatus(byte[] fileStatus, int fileStatusOffset, RunUnit runUnit) {

        StringBuilder errorString = new StringBuilder();
        boolean extendedStatus = false;
        Reference[] newRefs;

        Reference fileStructure = new Reference(fileStatus, fileStatusOffset);

        if ((fileStructure.getByte(statustypeOffset) & 0x80) != 0) {
            extendedStatus = true;
        }

        int nameLength = fileStructure.get2CompX(namelengthOffset);
        // The name pointer and the name length are read from the structure itself, so
        // fileStatusOffset must point at the start of the whole file structure.
        Reference nameRef = fileStructure.getSystemProgramPointer(nameRefOffset, runUnit);

        Filename name = new Filename(nameRef, nameLength, runUnit);
        String filename = StringUtils.trimEnd(name.getName());

        errorString.append("'");
        errorString.append(filename);
        errorString.append("' : ");

        int errorID = MSG_FILE_NORM;

        // A '9' status with runtime switch Q at 0 gets the one-slot ANS74 template, filled with
        // the second status byte as a four-byte binary number. Every other case passes both status
        // bytes for the two %c slots.
        if ((fileStructure.getByte(0) == '9') &&
                runUnit.Switches.getRuntimeSwitch('Q', 0) == 0) {
            byte[] refByte = new byte[4];
            Reference newRef = new Reference(refByte, 0);
            newRef.put4Comp5(0, fileStructure.getUByte(1));
            newRefs = new Reference[1];
            newRefs[0] = newRef;
        }
        else {
            newRefs = new Reference[2];
            newRefs[0] = fileStructure;
            newRefs[1] = new Reference(fileStatus, fileStatusOffset + 1);
            errorID = (extendedStatus != false) ? MSG_FILE_ANS85 : MSG_FILE_ALT;
        }
        String messText = getMessage(runUnit, errorID);
        messText = NLSMessageAPI.formatInsertionStrings(runUnit, messText, newRefs);
        errorString.append(messText);

        errorString.append("\n");
        int errorCode = getRuntimeError(fileStatus, fileStatusOffset);
        errorString.append(getErrorMessage(runUnit, errorCode, 0));

        return errorString.toString();
    }

    /**
     * Get the runtime error code from the file status bytes.
     * @param fileStatus - the file status bytes
     * @param fileStatusOffset - the offset in the status bytes array
     * @return - the error code.
     */
    private static int getRuntimeError(byte[] fileStatus, int fileStatusOffset) {

        Reference fileStructure = new Reference(fileStatus, fileStatusOffset);
        int errorCode = 0;
        switch ((char) fileStructure.getByte(statusByteOffset0)) {
        case '3':
        case '4':
            // Two status characters become 100 plus their decimal value, e.g. "46" gives 146; the
            // second byte's code minus '0' is used whatever that byte is.
            errorCode =
                    (fileStructure.getUByte(statusByteOffset0) - (int) '0') * 10 + (fileStructure.getUByte(statusByteOffset1) - (int) '0') + 100;

            /* Handle ambiguities ! */
            if (errorCode == 135) {
                // Statuses "35" and "37" would give 135 and 137, and are mapped to 13 and 37
                // instead.
                errorCode = 13;
            }
            if (errorCode == 137) {
                errorCode = 37;
            }
            break;
        case '2':
            // 50 is the code of '2', so status "22" maps to 81, and 0x33 is '3', so "23" maps to
            // 73; any other '2' status stays 0.
            if (fileStructure.getUByte(statusByteOffset1) == 50) {
                errorCode = 81;
            }
            if (fileStructure.getUByte(statusByteOffset1) == 0x33) {
                errorCode = 73;
            }
            break;
        case '9':
            // For '9' statuses the second byte is itself the error number, e.g. 0x23 gives 35.
            errorCode = fileStructure.getUByte(statusByteOffset1);
            break;
        default:
            // Errorcode is 0;
            break;
        }

        return errorCode;
    }

}
