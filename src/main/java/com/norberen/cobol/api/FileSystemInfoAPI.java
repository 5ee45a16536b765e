package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

import java.io.File;

/**
 * This program implements the CBL_GET_FILE_SYSTEM_INFO system program, used to confirm that a path exists
 * and to obtain some information about the host file system.
 *
 * This program supports function 0 only, with an info block of 36 bytes.
 *
 * The CBL_GET_FILE_SYSTEM_INFO program signature is:
 *
 * CALL "CBL_GET_FILE_SYSTEM_INFO" USING BY CONTENT 0,
 *                                       BY REFERENCE name1,
 *                                       BY REFERENCE file-system-info
 *
 * Provided the first two fields of the file-system-info structure are 0 and 36, it is populated
 * with the following information:
 *
 * 0x00..0x03       - (4 bytes unsigned integer) must be 0
 * 0x04..0x07       - (4 bytes unsigned integer) length of the structure (must be 36)
 * 0x08..0x0F       - (8 bytes unsigned integer) available free space in bytes
 * 0x10..0x17       - (8 bytes unsigned integer) total size of the file system in bytes
 * 0x18..0x1F       - (8 bytes unsigned integer) amount of space available to the process in bytes, usually the same as available free space
 * 0x20..0x23       - (4 bytes unsigned integer) flags describing file system capabilities
 *
 * the flags field is a bitstring made up of the following values (other bits are set to 0, undefined):
 *   (0x01)         - The process can read the given path.
 *   (0x02)         - The process can open the given path with write access.
 *   (0x04)         - The process can execute the given path.
 *   (0x08)         - The file system supports file locks.
 */
@Callable
public class FileSystemInfoAPI extends SystemProgram {
    private static final int NO_ERROR = 0;
    private static final int INVALID_OR_UNRESOLVABLE_PATH  = 1;
    private static final int INVALID_PARAMETER = 2;
    private static final int NOT_ENOUGH_PERMISSIONS = 3;

    private static final int SupportsRead = 0x01;
    private static final int SupportsWrite = 0x02;
    private static final int SupportsExecution = 0x04;
    private static final int FileSystemSupportsLocks = 0x08;

    @Callable
    public int CBL_GET_FILE_SYSTEM_INFO(int p1, Reference p2, Reference p3) {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        // p5 and p6 are the first two header fields and must be 0 and 36, and p1, the function
        // number, must be 0. Otherwise the block is left unwritten and INVALID_PARAMETER is
        // returned.
        int p5 = p3.get4Comp5(0);
        int p6 = p3.get4Comp5(4);
        long availFree = 0;
        long totsize = 0;
        long availToUser = 0;
        int fs_flags = 0;
        if (p5 ==0 && p6 == 36 && p1 == 0) {
            String p7 = p2.getNullOrSpaceyString(ru);
            int status = NO_ERROR;
            try {
                File fp = new File(p7);
                availFree = fp.getFreeSpace();
                // getFreeSpace gives 0 for a path that does not name a partition, so zero free
                // space is treated as an unresolvable path. A completely full file system takes
                // this branch too.
                if (availFree != 0) {
                    totsize = fp.getTotalSpace();
                    availToUser = fp.getUsableSpace();
                    // Lock support is reported for every resolved path.
                    fs_flags = FileSystemSupportsLocks;
                    if (fp.canExecute())
                        fs_flags |= SupportsExecution;
                    if (fp.canRead())
                        fs_flags |= SupportsRead;
                    if (fp.canWrite())
                        fs_flags |= SupportsWrite;
                } else {
                    status = INVALID_OR_UNRESOLVABLE_PATH;
                }
            } catch (Exception e) {
                // Any exception, such as a security check refusing access, zeroes every output and
                // reports NOT_ENOUGH_PERMISSIONS.
                availFree = 0;
                totsize = 0;
                availToUser = 0;
                fs_flags = 0;
                status = NOT_ENOUGH_PERMISSIONS;
            } finally {
                // The outputs are written on every route through the valid branch, so a failed
                // lookup still overwrites offsets 8 to 35 with zeros.
                p3.put8Comp5(8, availFree);
                p3.put8Comp5(16, totsize);
                p3.put8Comp5(24, availToUser);
                p3.put4Comp5(32, fs_flags);
            }
            return status;
        }
        return INVALID_PARAMETER;
    }
}
