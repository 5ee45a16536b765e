/*
 * Holds the runtime error numbers as constants, each fitting in the low byte except EOFStatus,
 * plus helpers that convert between a bare number and a status with 0x3900 added. with and without
 * keep only the low byte, so a status and its bare number compare equal under match.
 */
package com.norberen.cobol.runtime.core;

public class RuntimeErrors
{
    public static final int FileNotOpen = 0x02;

    public static final int IllegalFilename =  0x04;
    public static final int IllegalDevice =  0x05;

    public static final int BadWrite = 0x06;

    public static final int DiskFull = 0x07;
    public static final int PathNotFound = 0x09;

    public static final int FileNotFound = 0x0D;
    public static final int TooManyFiles = 0x0E;
    public static final int PartRecord = 0x12;
    public static final int ResourceBusy = 0x14;

    public static final int FileIsDirectory = 0x15;

    public static final int OperatingSystemDataError = 0x19;

    public static final int DeviceNotAvailable = 0x1B;
    public static final int NoSpaceOnDevice = 0x1C;
    public static final int DeleteFileNotClosed = 0x1D;
    public static final int ReadOnlyFileSystem = 0x1E;
    public static final int NotFileOwner = 0x1F;
    public static final int PhysicalIOError = 0x21;

    public static final int IncorrectMode = 0x22;
    public static final int NoPermission = 0x23;
    public static final int FileAlreadyExists = 0x24;

    public static final int FileAccessDenied = 0x25;

    public static final int NLSInitError = 0x28;
    public static final int BrokenPipe = 0x2A;
    public static final int NLSInvalidFile = 0x2C;

    public static final int DivideByZero = 0x30;

    public static final int FileLocked = 0x41;
    public static final int RecordLocked = 0x44;

    public static final int RecordNotFound = 0x49;
    public static final int BadConfigInfo = 0x4F;
    public static final int DuplicateKey = 0x51;
    public static final int InvalidCallConv = 0x52;

    public static final int InvalidFileOperation = 0x64;
    public static final int NullFilename = 0x68;
    public static final int OutOfMemory = 0x69;
    public static final int DictionaryError = 0x6A;
    public static final int NotImplemented = 0x6B;
    public static final int MemoryAccessFault = 0x72;
    public static final int UnexpectedSignal = 0x73;
    public static final int SymbolNotFound = 0x76;
    public static final int SymbolRedefined = 0x77;

    public static final int FileAlreadyOpen = 0x8D;

    public static final int RunTimeError = 0x96;
    public static final int RewriteNotIOFile = 0x98;
    public static final int SubscriptOutOfRange = 0x99;
    public static final int BadCommandLine = 0x9B;
    public static final int NotEnoughProgramMemory = 0x9d;
    public static final int BadCode = 0xA1;
    public static final int ArithmeticFlow = 0xA2;
    public static final int InvalidNumericData = 0xA3;
    public static final int CallNotSupported = 0xA4;
    public static final int VersionNumberError = 0xA5;
    public static final int SystemLoadFailure = 0xaa;

    public static final int ProgramNotFound = 0xAD;
    public static final int ProgramFoundButUnableToLoad = 0xAE;
    public static final int CancelActiveProgram = 0xB1;
    public static final int InvalidParameter = 0xB5;
    public static final int ConsoleOpenMode = 0xBa;
    public static final int FilenameTooLong = 0xBc;
    public static final int FileSizeTooLarge = 0xc2;
    public static final int LoadFailure = 0xc6;
    public static final int UnknownError =				0xC7;
    public static final int InternalError =						0xC8;
    public static final int ParameterNotFound = 0xCB;

    public static final int ExternalFileInconsistent = 0xE2;
    public static final int ExternalDataInconsistent = 0xE3;
    public static final int ExternalDataAllocation = 0xE4;
    public static final int RefModOutOfBounds = 0xE8;

    public static final int LicensingInitialisationError = 0xf4;
    public static final int NoValidProductLicenses = 0xf5;
    public static final int MaximumProductLicensesExceeded = 0xf6;
    public static final int LicensingError = 0xf7;

    public static final int ProcessKilled = 0xf9;
    public static final int NoAmode24 = 0xfb;

    /**
     * Unlike the other constants this value already carries a high byte, so without(EOFStatus) is
     * 0x30, the same low byte as DivideByZero, and match reports the two as equal.
     */
    public static final int EOFStatus = 0x3130;



    /**
     * Adds 0x3900 to the argument as given, without masking it and without treating zero
     * specially: errorStatus(FileNotFound) is 0x390D and errorStatus(0) is 0x3900.
     */
    public static int errorStatus(int error)
    {
        return 0x3900 + error;
    }

    /**
     * Masks the argument to its low byte before adding 0x3900, and maps any value whose low byte
     * is zero to 0: with(0x0D) and with(0x390D) both give 0x390D, while with(0x100) gives 0.
     */
    public static int with(int error)
    {
        return without(error) == 0 ? 0 : (0x3900 + without(error));
    }

    /**
     * Strips everything above the low byte, undoing with or errorStatus on a single-byte number:
     * without(0x3996) is 0x96, the value of RunTimeError.
     */
    public static int without(int error)
    {
        return error & 0xff;
    }

    /**
     * Compares only the low bytes, so a bare number and its status match: match(0x0D, 0x390D) is
     * true, and match(0, 0x3900) is true as well.
     */
    public static boolean match(int left, int right)
    {
        return without(left) == without(right);
    }
}
