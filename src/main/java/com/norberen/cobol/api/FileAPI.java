package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.EnvVar;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.Filename;
import com.norberen.cobol.runtime.core.FilenamePart;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.PathUtils;
import com.norberen.cobol.runtime.core.RTSTraceBinaryData;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeErrors;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimeTracing;
import com.norberen.cobol.runtime.core.StringUtils;

import java.io.File;
import java.util.GregorianCalendar;

/**
 * This class implements COBOL system routines to support file
 * management and interrogation.
 *
 */
@Callable
public class FileAPI extends SystemProgram {
    /**
     * Byte offsets into the caller's file-info block. The size is 8 bytes at 0, then day, month, a
     * 2-byte year, and hour through hundredths at 8 to 15, so the block must be at least 16 bytes.
     */
    private static final int FSIZE = 0;
    private static final int DAY = 8;
    private static final int MONTH = 9;
    private static final int YEAR = 10;
    private static final int HOUR = 12;
    private static final int MINS = 13;
    private static final int SECS = 14;
    private static final int HUNDS = 15;

    /**
     * Bit in the CBL_GET_FILE_INFO flags. When it is clear, the name is passed through ddLookup
     * before the file is examined.
     */
    private static final int nomap = 0x01;

    /**
     * Return codes of CBL_LOCATE_FILE. The value 3 is also written into the stat byte to mark a
     * located file that exists.
     */
    private static final int errNoEnv = 0x01;
    private static final int errNoNext = 0x02;
    private static final int errBufSize = 0x03;
    private static final int errIllegal = 0x04;
    private static final int errOther = 0xFF;
    /**
     * Mode bit of CBL_LOCATE_FILE: the input name is read as null-terminated and the returned name
     * gets a trailing NUL. It is cleared before the mode is checked against 0 to 2.
     */
    private static final int internalFileMode = 0x80;

    /**
     * This is a COBOL external call interface to the "CBL_COPY_FILE" API.
     * The file contents of the file described by p1 are copied to the file
     * described by p2.
     *
     * @param p1 COBOL parameter containing source file name
     * @param p2 COBOL parameter containing target file name
     * @return Status code describing operation result
     */
    @Callable
    public int CBL_COPY_FILE(Reference p1, Reference p2) {
    /* returned int=>A COBOL perform status code */
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        Filename fp1 = new Filename(p1, ru);
        Filename fp2 = new Filename(p2, ru);

        RuntimeTracing rt = ru.rtsTrace();

        int statl = rt.flags();
        // Entry and exit are traced only when the API flag is on and the trace level value is no
        // greater than Info's.
        boolean doTrace = RTSTraceFlags.API.isSetOn(statl) && CTFTraceLevel.Info.value >= rt.level.value;

        if (doTrace)
            rt.apiEntry(APIEvents.CBL_COPY_FILE, fp1.getName(), fp2.getName());
        int status = 0;
        String sourceFile = ddLookup(fp1.getName(), false, ru);
        // The target is resolved for creation, so with a DD path list it maps to the first path
        // element whether or not anything exists there.
        String targetFile = ddLookup(fp2.getName(), true, ru);
        if (sourceFile != null && targetFile != null) {
            try {
                RuntimePlatform.getPlatform().fileCopy(ru, sourceFile, targetFile, true);
            } catch (COBOLRuntimeException cre) {
                status = RuntimeErrors.errorStatus(cre.getRuntimeErrorNumber());
            }
        } else {
            status = 13;
        }
        if (doTrace)
            rt.apiExit(APIEvents.CBL_COPY_FILE, status);
        return status;
    }

    /**
     * Same as CBL_GET_FILE_INFO with flags 0, so DD name mapping is always applied.
     */
    @Callable
    public int CBL_CHECK_FILE_EXIST(Reference p1, Reference p2) {
    /* returned int=>A COBOL perform status code */
        return CBL_GET_FILE_INFO(0, p1, p2);
    }


    /**
     * This is a COBOL external call interface to the "CBL_GET_FILE_INFO" API.
     * Given a file name in p2, this routine interrogates the system and returns
     * the file size and file update date and time.
     *
     * @param flags COBOL flag parameter
     * @param p2    file name to interrogate
     * @param Info  output parameter with returned file details
     * @return Status of the function call
     */
    @Callable
    public int CBL_GET_FILE_INFO(int flags, Reference p2, Reference Info) {
    /* returned int=>Perform status code */
        char[] wildChars = {'*', '?'};
        int statl = 0;
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing rt = ru.rtsTrace();

        int statActApi = rt.flags();
        boolean doTrace = RTSTraceFlags.API.isSetOn(statActApi)
                && CTFTraceLevel.Info.value >= rt.level.value;

        Filename fp2 = new Filename(p2, ru);
        if (doTrace)
            rt.apiEntry(APIEvents.CBL_CHECK_FILE_EXIST, fp2.getName(), flags);

        // Names holding '*' or '?' are rejected with the status for error 4 before any lookup, and
        // Info is not written.
        if (StringUtils.indexOfAny(fp2.getName(), wildChars) >= 0) {
            statl = RuntimeErrors.errorStatus(4);
        } else {
            String fileName = fp2.getName();
            if ((flags & nomap) == 0)
                fileName = ddLookup(fileName, false, ru);
            statl = GetFileInfo(fileName, Info);
        }
        /* Output debug */
        if (doTrace) {
            // The exit trace reads Info even when the call failed, so it then shows whatever the
            // caller's block already held.
            RTSTraceBinaryData flFileSize = new RTSTraceBinaryData(Info, FSIZE + 4, 8);
            RTSTraceBinaryData flDate = new RTSTraceBinaryData(Info, FSIZE + 4, 12);
            rt.apiExit(APIEvents.CBL_CHECK_FILE_EXIST, statl, Info.get8CompX(FSIZE), flFileSize, flDate);
        }
        return statl;
    }

    /**
     * This method interrogates the underlying file system and returns file
     * details in the provided param.
     *
     * @param fileName Full file name including any path
     * @param param    Output parameter to contain file properties
     * @return integer status indicating success or failure
     */
    private int GetFileInfo(String fileName, Reference param) {
        int status = 0;
        File fp = new File(fileName);
        // Only regular files fill Info. For a directory (error 21) or a missing entry (error 13)
        // the block is left untouched.
        if (fp.isFile()) {
            param.put8CompX(FSIZE, fp.length());
            // The calendar uses the JVM default time zone, so the returned date and time are
            // local.
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTimeInMillis(fp.lastModified());
            param.putByte(DAY, (byte) gc.get(GregorianCalendar.DAY_OF_MONTH));
            // Calendar months run 0 to 11; adding 1 returns 1 to 12.
            param.putByte(MONTH, (byte) (gc.get(GregorianCalendar.MONTH) + 1));
            param.put2CompX(YEAR, (short) gc.get(GregorianCalendar.YEAR));
            param.putByte(HOUR, (byte) gc.get(GregorianCalendar.HOUR_OF_DAY));
            param.putByte(MINS, (byte) gc.get(GregorianCalendar.MINUTE));
            param.putByte(SECS, (byte) gc.get(GregorianCalendar.SECOND));
            // Milliseconds become hundredths by truncation, e.g. 987 ms gives 98.
            param.putByte(HUNDS, (byte) (gc.get(GregorianCalendar.MILLISECOND) / 10));
        } else if (fp.isDirectory()) {
            status = RuntimeErrors.errorStatus(21);
        } else {
            status = RuntimeErrors.errorStatus(13);
        }
        return status;
    }


    /**
     * This is COBOL external call interface to the "CBL_DELETE_FILE" API.
     * The call takes a file name as input and attempts to remove that file.
     *
     * @param p1 COBOL parameter containing file to delete
     * @return status parameter to describe outcome
     */
    @Callable
    public int CBL_DELETE_FILE(Reference p1) {
    /* returned int=>A COBOL perform status code */
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing rt = ru.rtsTrace();

        int statActApi = rt.flags();
        boolean doTrace = RTSTraceFlags.API.isSetOn(statActApi)
                && CTFTraceLevel.Info.value() >= rt.level.value();

        IRuntimePlatform rp = RuntimePlatform.getPlatform();

        Filename fp1 = new Filename(p1, ru);

        if (doTrace)
            rt.apiEntry(APIEvents.CBL_DELETE_FILE, fp1.getName());

        int status = 0;
        String fn = ddLookup(fp1.getName(), false, ru);
        if (fn == null) {
            status = RuntimeErrors.errorStatus(13);
        } else {
            //check if file exists
            if (!rp.fileExists(fn)) {
                //no file means file not found
                status = RuntimeErrors.errorStatus(13);
                if (doTrace)
                    rt.apiExit(APIEvents.CBL_DELETE_FILE, status);
                return status;
            }
            // A runtime error keeps its own number in the status; any other exception from the
            // delete yields 200.
            try {
                rp.fileDelete(ru, fn);
            } catch (COBOLRuntimeException cre) {
                status = RuntimeErrors.errorStatus(cre.getRuntimeErrorNumber());
            } catch (Exception e) {
                //last ditch effort could not delete the file
                status = 200;
            }
        }
        if (doTrace)
            rt.apiExit(APIEvents.CBL_DELETE_FILE, status);
        return status;
    }


    /**
     * This is a COBOL external call interface to the "CBL_RENAME_FILE"
     * API. The file named in p1 is
     * renamed to the file name in p2.
     *
     * @param p1 COBOL parameter containing original file name
     * @param p2 COBOL parameter containing new file name
     * @return Status code to describe operation result
     */
    @Callable
    public int CBL_RENAME_FILE(Reference p1, Reference p2) {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing rt = ru.rtsTrace();

        int statActApi = rt.flags();
        boolean doTrace = RTSTraceFlags.API.isSetOn(statActApi)
                && CTFTraceLevel.Info.value() >= rt.level.value();

        Filename fp1 = new Filename(p1, ru);
        Filename fp2 = new Filename(p2, ru);

        if (doTrace)
            rt.apiEntry(APIEvents.CBL_RENAME_FILE, fp1.getName(), fp2.getName());

        int status = 0;
        String sourcefile = ddLookup(fp1.getName(), false, ru);
        // As in CBL_COPY_FILE, the new name is resolved for creation, so it lands in the first
        // path element of a DD list.
        String targetFile = ddLookup(fp2.getName(), true, ru);
        if (sourcefile != null && targetFile != null) {
            try {
                RuntimePlatform.getPlatform().fileMove(ru, sourcefile, targetFile);
            } catch (COBOLRuntimeException cre) {
                status = RuntimeErrors.errorStatus(cre.getRuntimeErrorNumber());
            }
        } else {
            status = RuntimeErrors.errorStatus(13);
        }
        if (doTrace)
            rt.apiExit(APIEvents.CBL_RENAME_FILE, status);
        return status;

    }


    /**
     * This is a COBOL external call interface to the "CBL_LOCATE_FILE"
     * API. The API searches for a file along the path described by a
     * data definition for p1.
     *
     * @param p1 IN: COBOL parameter containing the file to find
     * @param p2 IN: COBOL parameter controlling the performed search
     * @param p3 OUT: COBOL parameter containing file found
     * @param p4 OUT : COBOL parameter containing the stat of the file
     * @param p5 If the mode parameter is 1 or 2, this parameter
     *           holds the index of the next path + 1 and the
     *           API will return the next in the set of files
     * @return A COBOL perform status code
     */
    @Callable
    public int CBL_LOCATE_FILE(
            Reference p1, //file name
            Reference p2, //mode: 0 first existing, 1 first path, 2 next path; 0x80 null terminated name
            Reference p3,  //fn found
            Reference p4, //stat
            Reference p5// index of next path + 1
    ) {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing rt = ru.rtsTrace();
        int statActApi = rt.flags();
        boolean doTrace = RTSTraceFlags.API.isSetOn(statActApi) && CTFTraceLevel.Info.value() >= rt.level.value();
        IRuntimePlatform rp = RuntimePlatform.getPlatform();
        boolean add_nul = false;

        // The stat byte is cleared first because mode 0 tests it for 0 to decide whether any
        // candidate existed.
        p4.putByte(0, (byte) 0);

        Filename fp1 = null;
        int mode = p2.getUByte(0);
        if ((mode & internalFileMode) != 0) {
            add_nul = true;
            mode = mode & (~internalFileMode);
            fp1 = new Filename(p1, 0, FilenamePart.Format.NullTerm, ru);
        } else {
            fp1 = new Filename(p1, ru);
        }

        String pfn = fp1.getName();
        if (doTrace)
            rt.apiEntry(APIEvents.CBL_LOCATE_FILE, pfn, p2, p3.get4CompX(), p5);

        // The path list is built before the mode is validated, so an unset variable yields
        // errNoEnv even for an invalid mode.
        PathListInfo pli = CreatePathList(pfn, ru);
        if (pli.status != 0) {
            if (doTrace)
                rt.apiExit(APIEvents.CBL_LOCATE_FILE, pli.status);
            return pli.status;
        }
        String[] PathList = pli.pathList;
        String fn = pli.fn;

        if (mode > 2) {
            if (doTrace)
                rt.apiExit(APIEvents.CBL_LOCATE_FILE, errOther);//invalid Parameter
            return errOther;
        }

        if (mode == 0) {
            if (PathList != null) {
                // Mode 0 returns the first candidate that exists and sets stat to 3. It stores in
                // p5 the index of the next path plus 1, so a match in PathList[0] stores 2.
                int p;
                for (p = 0; p < PathList.length; p++) {
                    String candidate = PathUtils.combinePaths(PathList[p], fn);
                    if (rp.fileExists(candidate)) {
                        // StoreFilename writes the name after the 2-byte length held at the start
                        // of p3. A result of 0 is reported as errBufSize.
                        if (Filename.StoreFilename(candidate, p3, 2, p3.get2CompX(), false, add_nul, ru) == 0) {
                            if (doTrace)
                                rt.apiExit(APIEvents.CBL_LOCATE_FILE, errBufSize);
                            return errBufSize;
                        }
                        p4.putByte(0, (byte) errBufSize);
                        p5.putUByte(0, p + 1 + 1);
                        break;
                    }
                }
                // With no existing candidate, the first path combined with the name is still
                // returned. Stat stays 0, and p5 is set to 2 so that mode 2 continues at the
                // second path.
                if (p4.getByte(0) == 0) { //no joy
                    if (Filename.StoreFilename(PathUtils.combinePaths(PathList[0], fn), p3,
                            2, p3.get2CompX(), false, add_nul, ru) == 0) {
                        if (doTrace)
                            rt.apiExit(APIEvents.CBL_LOCATE_FILE, errBufSize);
                        return errBufSize;
                    }
                    p5.putUByte(0, 2);
                }
            } else {
                // Without a DD list the name is returned as given, and stat is 3 only if that file
                // exists.
                if (!RuntimePlatform.isFilenameValid(fp1.getName(), false)) {
                    if (doTrace) rt.apiExit(APIEvents.CBL_LOCATE_FILE,
                            errIllegal);
                    return errIllegal;
                }
                if (rp.fileExists(fp1.getName())) {
                    p4.putUByte(0, errBufSize);
                }
                if (Filename.StoreFilename(fp1.getName(), p3, 2, p3.get2CompX(),
                        false, add_nul, ru) == 0) {
                    if (doTrace) rt.apiExit(APIEvents.CBL_LOCATE_FILE,
                            errBufSize);
                    return errBufSize;
                }
            }
        } else {
            int p;
            if (mode == 1) {
                p = 0; //start from the first path
            } else {
                //mode == 2 next path search
                p = p5.getUByte(0) - 1;
                // A p5 of 1 means no further path. The name as given is returned with errNoNext,
                // and p5 is reset to 0.
                if (p == 0) { //no next path, return the name as given
                    if (!RuntimePlatform.isFilenameValid(fp1.getName(), false)) {
                        if (doTrace) rt.apiExit(APIEvents.CBL_LOCATE_FILE, errIllegal);
                        return errIllegal;
                    }
                    if (Filename.StoreFilename(fp1.getName(), p3, 2, p3.get2CompX(), false,
                            add_nul, ru) == 0) {
                        if (doTrace)
                            rt.apiExit(APIEvents.CBL_LOCATE_FILE, errBufSize);
                        return errBufSize;
                    }
                    p5.putUByte(0, 0);
                    if (doTrace)
                        rt.apiExit(APIEvents.CBL_LOCATE_FILE, errNoNext);
                    return errNoNext;
                }
                //p= index+1-1 is index of *next* path to check
            }
            if (PathList != null) {
                // After the last path, the name as given is returned with errNoNext and p5 is
                // reset to 0. With three paths: mode 1 stores path 0 and p5=2, then mode 2 calls
                // give path 1 (p5=3), path 2 (p5=4), then errNoNext.
                if (p == PathList.length) {
                    if (!RuntimePlatform.isFilenameValid(fp1.getName(), false)) {
                        if (doTrace) rt.apiExit(APIEvents.CBL_LOCATE_FILE, errIllegal);
                        return errIllegal;
                    }
                    if (Filename.StoreFilename(fp1.getName(), p3, 2, p3.get2CompX(), false, add_nul,
                            ru) == 0) {
                        if (doTrace)
                            rt.apiExit(APIEvents.CBL_LOCATE_FILE, errBufSize);
                        return errBufSize;
                    }
                    p5.putUByte(0, 0);
                    if (doTrace)
                        rt.apiExit(APIEvents.CBL_LOCATE_FILE, errNoNext);
                    return errNoNext;
                }
                // Modes 1 and 2 return the next path without checking that it exists. After the
                // increment, p5 becomes the new index plus 1.
                if (Filename.StoreFilename(PathUtils.combinePaths(PathList[p++], fn), p3, 2, p3.get2CompX(),
                        false, add_nul, ru) == 0) {
                    if (doTrace)
						rt.apiExit(APIEvents.CBL_LOCATE_FILE, errBufSize);
					return errBufSize;
				}
                p5.putUByte(0, p + 1);
			} else {
				// Without a DD list, modes 1 and 2 return the name as given with status 0 and
				// leave p5 unchanged.
				if (!RuntimePlatform.isFilenameValid(fp1.getName(), false)) {
					if (doTrace) rt.apiExit(APIEvents.CBL_LOCATE_FILE, errIllegal);
					return errIllegal;
				}
				if (Filename.StoreFilename(fp1.getName(), p3, 2, p3.get2CompX(), false, add_nul, ru) == 0) {
					if (doTrace) rt.apiExit(APIEvents.CBL_LOCATE_FILE, errBufSize);
					return errBufSize;
				}
			}
        }
        if (doTrace)
            rt.apiExit(APIEvents.CBL_LOCATE_FILE, 0);
        return 0;
    }


    /**
     * This method locates the project defined environment variables matching
     * the name passed in as param.  If not null, it checks the value of
     * the environment variable separating the different path components.
     *
     * @param param The file name, possibly starting with a $ environment
     *              variable reference.
     * @param ru    The current run unit
     * @return the path list, remaining file name and status of the check
     */
    public static PathListInfo CreatePathList(String param, RunUnit ru
    ) {
        IRuntimePlatform rp = RuntimePlatform.getPlatform();
        PathListInfo pathArray = new PathListInfo();
        String fn = param;
        // Only names of the form $VAR followed by a directory separator are expanded: "$HOME/x"
        // reads HOME and keeps "x" as the file name. Otherwise the path list and file name stay as
        // the new PathListInfo holds them.
        if (fn.startsWith("$")) {
            int p = StringUtils.indexOfAny(fn, rp.getDirectorySeparators(), 1);
            if (p >= 0) {
                pathArray.pathList = getPathList(rp, fn.substring(1, p), ru
                );
                if (pathArray.pathList == null) {
                    // The variable is unset, so the caller gets errNoEnv.
                    pathArray.status = errNoEnv;
                    return pathArray;
                }
                pathArray.fn = fn.substring(p + 1);
            }
        }
        pathArray.status = 0;
        return pathArray;
    }


    /**
     * This method checks whether the file passed in as param starts with a
     * DD name ($xxx, DD_xxx or dd_xxx environment variable) and uses the
     * matching environment variable to find the actual file name.
     *
     * @param param  Name of the variable to be checked.
     * @param create : false => find the file, true => find the correct path for the file
     * @param ru     The current run unit
     * @return String object containing the found file path.
     */
    public static String ddLookup(String param, boolean create, RunUnit ru) {
        IRuntimePlatform rp = RuntimePlatform.getPlatform();
        char[] slashes = rp.getDirectorySeparators();
        String result;
        boolean isPrefix = true;
        int p1 = 0;
        result = param;

        // A name with a drive letter, such as "C:x", is returned unchanged.
        if (param.length() > 1 && param.charAt(1) == ':')
            return result;

        // "$NAME/rest" uses the variable NAME as written, while "name/rest" tries DD_name and then
        // dd_name. Only the part before the first separator is looked up.
        if (param.startsWith("$")) {
            p1 = 1;
            isPrefix = false;
        }
        int p = StringUtils.indexOfAny(param, slashes, p1);
        if (p >= 0) {
            String ddname = param.substring(p1, p);
            String dn = ddname;
            if (isPrefix)
                dn = "DD_" + ddname;

            String[] pathArray = getPathList(rp, dn, ru);
            if (isPrefix && pathArray == null) {
                dn = "dd_" + ddname;
                pathArray = getPathList(rp, dn, ru);
            }
            if (pathArray != null) {
                // If no path element matches, the name is returned as given.
                if ((result = usePathList(rp, pathArray, param.substring(p + 1), create, ru)) == null)
                    result = param;
            }
        }
        return result;
    }

    /**
     * When the filename matches in the data definition, the data
     * definition string toke is used to decompose the values find in the
     * environment variable name.
     *
     * @param rp     An instance of IRuntimePlatform
     * @param p3     Path components from the environment variable
     * @param path   Remaining file name to combine with each path component
     * @param create false => find path, true => find path for directory
     *               creation
     * @param ru     The current run unit
     * @return new file name found or null if none found
     */
    private static String usePathList(IRuntimePlatform rp, String[] p3, String path, boolean create, RunUnit ru) {
        String result = null;
        int p = 0;

        // For creation the first element is used without any existence check.
        if (create) {
            result = PathUtils.combinePaths(p3[p], path);
        } else {
            try {
                // The search stops at the first element where the combined path exists as a file
                // or a directory. An exception from these checks ends the search and returns the
                // candidate being checked at that point.
                for (; p < p3.length; p++) {
                    result = PathUtils.combinePaths(p3[p], path);
                    if (rp.fileExists(result)) {
                        break;
                    } else if (rp.directoryExists(result)) {
                        break;
                    }
                    result = null;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }


    private static String[] getPathList(IRuntimePlatform rp, String ddPid, RunUnit runUnit) {
        String value = null;
        String[] arr = null;

        value = EnvVar.getValue(runUnit, ddPid);
        if (value == null) {
            return arr;
        }

        // Elements are split on the platform path separators. One that starts with a quote keeps
        // the text between it and the last quote, e.g. "\"My Dir\"" becomes My Dir. A lone opening
        // quote is left as it stands.
        arr = StringUtils.split(value, rp.getPathSeparators());
        for (int i = 0; i < arr.length; i++) {
            String pathel = arr[i];
            if (pathel.startsWith("\"")) {
                int p = pathel.lastIndexOf("\"");
                if (p >= 1) {
                    arr[i] = pathel.substring(1, p);
                }
            }
        }

        return arr;
    }

    @Callable
    public int PC_LOCATE_FILE(Reference p0, Reference p1,
                              Reference p2,
                              Reference p3, Reference p4) {
        return CBL_LOCATE_FILE(p0, p1, p2, p3, p4);
    }

    /**
     * Always reports -1.
     */
    @Callable
    public int CBL_MFIO() {
        return -1;
    }
}
