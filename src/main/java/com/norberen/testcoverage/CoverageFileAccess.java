/*
 * Reads and writes the fixed-layout blocks of a coverage file through the inherited ReadFile,
 * WriteFile and CloseFile calls. The blocks are a 279-byte file header at offset 0, a 451-byte
 * program header at a given program offset, and a result stream of caller-given length placed
 * right after that program header. Each read or write method checks the returned status. On a
 * non-zero status it closes the file and throws a read, write or mismatch exception, with text
 * from the "tcov" message catalog. Program headers are validated when read and before they are
 * written, and ReadResultStream loads the memory API lazily into the shared memoryAPI field.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.api.MemoryAPI;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.references.shortRef;

import java.util.ArrayList;
import java.util.List;

@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class CoverageFileAccess extends FileAccess implements ICoverageFileAccess, IObjectControl {

    static {
        // Runs once when the class is loaded, before any instance is created.
        Control.init(CoverageFileAccess.class);
    }

    /**
     * Transient, so it is not serialized; it is set and read only through the two accessors below.
     */
    private transient ObjectControl objectControl;
    /**
     * Null until the first ReadResultStream call, which loads it and keeps it for later calls.
     */
    protected IObjectControl memoryAPI;

    @Override
    public void set__MF_CONTROL(ObjectControl control) {
        objectControl = control;
    }

    @Override
    public ObjectControl get__MF_CONTROL() {
        return objectControl;
    }

    public CoverageFileAccess(String file_name) {
        super(file_name);
    }

    @Override
    public void ReadFileHeader(Reference header_data) {
        try {
            short status_code = 0;
            // Reads exactly 279 bytes at file offset 0 into the caller's buffer, starting at its
            // index, so the buffer needs 279 bytes free from there. The status is kept in
            // status_code so the error message can show it.
            final short var_retval = (status_code = ReadFile(0, 279, new Reference(header_data.bytes, header_data.index, 279, -1744830464)));
            if (var_retval != 0) {
                // The file is closed before throwing, so a failed header read does not leave it
                // open.
                CloseFile();
                NLSReader var_reader = new NLSReader("tcov");
                List<String> args = new ArrayList<String>();
                args.add(getFileName());
                // The status is turned into text and becomes the second message argument, after
                // the file name.
                String status_string = FileAccess.ConvertFileStatusToString(new shortRef(status_code));
                args.add(status_string);
                throw new CoverageReadException(var_reader.GetMessage(16, args));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void WriteFileHeader(Reference header_data) {
        try {
            short status_code = 0;
            // Writes the 279 bytes from the caller's buffer at file offset 0, with the same
            // close-then-throw handling on failure.
            final short var_retval = (status_code = WriteFile(0, 279, new Reference(header_data.bytes, header_data.index, 279, -1744830464)));
            if (var_retval != 0) {
               CloseFile();
               NLSReader var_reader = new NLSReader("tcov");
               List<String> params = new ArrayList<String>();
               params.add(getFileName());
               String status_string = FileAccess.ConvertFileStatusToString(new shortRef(status_code));
               params.add(status_string);
               throw new CoverageWriteException(var_reader.GetMessage(17, params));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void ReadProgramHeader(int program_offset, Reference header_data) {
        try {
            short status_code = 0;
            byte[] bytes = header_data.bytes;
            int index = header_data.index;
            // Reads the 451-byte program header at program_offset into the caller's buffer.
            final short var_retval = (status_code = ReadFile(program_offset, 451, new Reference(bytes, index, 451, -1744830464)));
            if (var_retval != 0) {
                CloseFile();
                NLSReader var_reader = new NLSReader("tcov");
                List<String> args = new ArrayList<String>();
                args.add(getFileName());
                String status_string = FileAccess.ConvertFileStatusToString(new shortRef(status_code));
                args.add(status_string);
                throw new CoverageReadException(var_reader.GetMessage(16, args));
              }
              // A header is consistent only when the four-byte field at offset 16, times four,
              // equals the field at offset 12. For example, 25 at offset 16 gives 100, so offset
              // 12 must hold 100. Masking with 0xffffffffL keeps values of 2^31 and above from
              // turning negative, and the long multiply cannot overflow.
              long expected_size = (loadUnsigned32(bytes, index + 16) & 0xffffffffL) * 4L;
              long actual_size = loadUnsigned32(bytes, index + 12) & 0xffffffffL;
              if (expected_size != actual_size) {
                 CloseFile();
                 NLSReader var_reader = new NLSReader("tcov");
                 List<String> args = new ArrayList<String>();
                 args.add(getFileName());
                 args.add(String.valueOf(program_offset));
                 // Both raw fields are formatted as unsigned, so the message shows the file name,
                 // the offset and the two mismatched values.
                 args.add(Helper.unsignedToString(loadUnsigned32(bytes, index + 16)));
                 args.add(Helper.unsignedToString(loadUnsigned32(bytes, index + 12)));
                 throw new CoverageMismatchException(var_reader.GetMessage(18, args));
               }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void WriteProgramHeader(int program_offset, Reference header_data) {
        try {
            short status_code = 0;
            byte[] bytes = header_data.bytes;
            int index = header_data.index;
            // This is the same check as in ReadProgramHeader, run before any write so that an
            // inconsistent header never reaches the file.
            final long expected_size = (loadUnsigned32(bytes, index + 16) & 0xffffffffL) * 4L;
            final long actual_size = loadUnsigned32(bytes, index + 12) & 0xffffffffL;
            if (expected_size != actual_size) {
               CloseFile();
               NLSReader var_reader = new NLSReader("tcov");
               List<String> args = new ArrayList<String>();
               args.add(getFileName());
               args.add(String.valueOf(program_offset));
               args.add(Helper.unsignedToString(loadUnsigned32(bytes, index + 16)));
               args.add(Helper.unsignedToString(loadUnsigned32(bytes, index + 12)));
               throw new CoverageMismatchException(var_reader.GetMessage(18, args));
            }
            // Only reached when the header is consistent; it writes the 451 bytes at
            // program_offset.
            status_code = WriteFile(program_offset, 451, new Reference(bytes, index, 451, -1744830464));
            if (status_code != 0) {
               CloseFile();
               NLSReader var_reader = new NLSReader("tcov");
              List<String> params = new ArrayList<String>();
              params.add(getFileName());
              String status_string = FileAccess.ConvertFileStatusToString(new shortRef(status_code));
              params.add(status_string);
              throw new CoverageWriteException(var_reader.GetMessage(17, params));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Allocates resultSize bytes and fills them from just past the 451-byte program header. It
     * returns a reference to that memory. Allocation or read failure throws CoverageReadException
     * (message 15) with only the file name.
     */
    @Override
    public Reference ReadResultStream(int program_offset, int resultSize) {
        try {
            // The result stream starts directly after the 451-byte program header.
            final int STREAM_HEADER_SIZE = 451;
            RunUnitThread thread = null;
            byte[] test_results;
            try {
                thread = Control.programEnter(this);
                // The eight bytes receive the address that CBL_ALLOC_MEM returns.
                test_results = Control.allocateLocalStorage(thread, 8);
                // Load the memory API on first use
                IObjectControl memory_control = memoryAPI;
                if (memory_control == null) {
                    memoryAPI = Control.load(MemoryAPI.class, this);
                    memory_control = memoryAPI;
                }
                // On success CBL_ALLOC_MEM stores a pointer to resultSize bytes in test_results.
                // On a non-zero status the read below is skipped and the error path runs.
                short status_code = (short) ((MemoryAPI) memory_control).CBL_ALLOC_MEM(new Reference(test_results, 0, 8, -1627389952), resultSize, 0);
                if (status_code == 0) {
                    Reference list_pointer = Reference.getReference(Comp5.load64bitU(test_results, 0, 8), 0, this);
                    // Turns the stored 64-bit pointer into a Reference and reads resultSize bytes
                    // into it. The offset is added in long and then cast back to int, so
                    // program_offset 1000 reads from 1451.
                    status_code = ReadFile((int) (program_offset + (long) STREAM_HEADER_SIZE), resultSize, new Reference(list_pointer.bytes, list_pointer.index, 65535, -1744830464));
                }
                if (status_code != 0) {
                    CloseFile();
                    NLSReader var_reader = new NLSReader("tcov");
                    List<String> arg_tokens = new ArrayList<String>();
                    arg_tokens.add(getFileName());
                    throw new CoverageReadException(var_reader.GetMessage(15, arg_tokens));
                }
                // programExit is called on the normal path and also in the catch block, so a
                // thread that was entered is also exited when an error is thrown.
                Control.programExit(thread);
            } catch (Throwable e) {
                Control.programExit(thread);
                throw e;
            }
            // Rebuilds a reference from the stored pointer after exit. This method does not free
            // the allocated memory.
            return Reference.getReference(Comp5.load64bitU(test_results, 0, 8), 0, this);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Writes resultSize bytes from data just past the 451-byte program header. A non-zero status
     * throws CoverageWriteException (message 14).
     */
    @Override
    public void WriteResultStream(int program_offset, int resultSize, Reference data) {
        try {
            short status_code = 0;
            final int STREAM_HEADER_SIZE = 451;
            // Writes resultSize bytes from data at program_offset + 451, the same place
            // ReadResultStream reads from.
            status_code = WriteFile((int) (program_offset + (long) STREAM_HEADER_SIZE), resultSize, new Reference(data.bytes, data.index, 65535, -1744830464));
            if (status_code != 0) {
               CloseFile();
               NLSReader var_reader = new NLSReader("tcov");
               List<String> arg_tokens = new ArrayList<String>();
               arg_tokens.add(getFileName());
               throw new CoverageWriteException(var_reader.GetMessage(14, arg_tokens));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Reads a big-endian unsigned four-byte binary field
    private static int loadUnsigned32(byte[] bytes, int offset) {
        // Combines four bytes, high byte first; for example 00 00 01 2C gives 300. Bytes FF FF FF
        // FF give -1 as an int, which is why callers mask the result with 0xffffffffL.
        int value = bytes[offset] & 0xff;
        for (int i = 1; i < 4; i++) {
            value = (value << 8) + (bytes[offset + i] & 0xff);
        }
        return value;
    }

    /**
     * T is inferred as an unchecked type at each call site, so a checked throwable passes without
     * being declared. The RuntimeException return type lets callers write "throw rethrow$(...)" as
     * the last statement of a branch.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
