/*
 * Reads and writes the fixed-size binary records of a coverage file through the inherited ReadFile
 * and WriteFile, each at a caller-given byte offset. The records are a 272-byte file header at
 * offset 0, 28-byte program headers, 32-byte source headers, 12-byte function records, name
 * strings, and statement streams. Each fixed-size method wraps the caller's buffer in a Reference
 * and passes it along with an offset and a length. A nonzero status closes the file and throws
 * CoverageReadException or CoverageWriteException, with text from the "tcov" NLSReader built from
 * the file name and sometimes the status text. The two stream readers allocate memory through a
 * lazily loaded memory API, read into it and return a Reference to that memory.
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
public class PLICoverageFileAccess extends com.norberen.testcoverage.FileAccess implements com.norberen.testcoverage.IPLICoverageFileAccess, IObjectControl  {
/**
 * Cache for the memory API that ReadStringStream loads on its first call; _MF_CIPTR_2 plays the
 * same role for ReadStatementStream, so each reader loads its own instance once per object.
 */
protected IObjectControl _MF_CIPTR_1;
protected IObjectControl _MF_CIPTR_2;

/**
 * Runtime control object that is only stored and returned by the accessor pair below; being
 * transient, it is not part of the serialized state.
 */
private transient ObjectControl _MF_control;
static {
   // Registers the class with the Control runtime once, when the class is loaded, before any
   // instance or method runs.
   Control.init(PLICoverageFileAccess.class);
}

@Override
public void set__MF_CONTROL(ObjectControl value) {
    _MF_control = value;
}

@Override
public ObjectControl get__MF_CONTROL() {
    return _MF_control;
}

/**
 * Only forwards the file name to the FileAccess constructor.
 */
public PLICoverageFileAccess(String file_name) {
   super(file_name);
}


@Override
public void ReadFileHeader(Reference header) {
 // Reads exactly 272 bytes from file offset 0 into the caller's buffer, starting at that buffer's
 // own index, so the caller must supply at least 272 bytes there.
 try {
   Object tco_error=null;
   int read_status, tco_read_status;
   tco_read_status= 0;
   Reference location = header;
   short  header_size = 272;
   int  location_size = 272;
   read_status = ReadFile(0, location_size, new Reference(location.bytes, location.index, header_size, -1744830464));
   
   // On failure the file is closed before throwing, so callers that catch the exception find it
   // already closed.
   if (read_status != 0) {
     this.CloseFile();
     tco_error= null;
     tco_error= null;
     List<String> _MF_TMP_1 = new ArrayList<String>();
     INLSReader _MF_TMP_2=null;
     _MF_TMP_2= new NLSReader("tcov");
     _MF_TMP_1.add(this.getFileName());
     tco_error= null;
     // The int status is narrowed to a short for ConvertFileStatusToString, whose text becomes the
     // second message argument after the file name.
     shortRef short_Ref_3=new shortRef((short)read_status);
    String  _MF_TMP_4 = FileAccess.ConvertFileStatusToString(short_Ref_3);
    read_status = (int)short_Ref_3.value;
     _MF_TMP_1.add(_MF_TMP_4);
     // Message 16 is the read-failure text shared by every fixed-size reader; it receives two
     // arguments, the file name and the status text.
     throw new CoverageReadException(_MF_TMP_2.GetMessage((short)16, _MF_TMP_1));
   }
 } catch (Throwable undeclared$) {
   // Every throwable, including the coverage exception just thrown, passes through rethrow$
   // unchanged and unwrapped.
   throw rethrow$(undeclared$);
 }
}


@Override
public int GetCoverageVersion() {
   // Returns the first 4 bytes of the file header, loaded as an unsigned 32-bit value, by reading
   // the whole 272-byte header into scratch storage.
   Object tco_error=null;
   int program_coverage_version, read_status, tco_read_status;
   program_coverage_version= 0;
   tco_error= null;
   RunUnitThread _ruThread = null;
try {
       // programEnter gives the thread context that allocateLocalStorage needs; the finally block
       // pairs it with programExit even when ReadFileHeader throws.
       _ruThread = Control.programEnter(this);
    byte _MF_TCO_local_storage_1[] = Control.allocateLocalStorage(_ruThread,272);
    this.ReadFileHeader(new Reference(_MF_TCO_local_storage_1, 0, 272, -1744830464));
   {
     program_coverage_version= Comp5.load32bitU(_MF_TCO_local_storage_1, 0, 4);
   }
    return program_coverage_version;
}
finally {
   Control.programExit(_ruThread);
}
}


/**
 * Mirror of ReadFileHeader: writes 272 bytes from the caller's buffer at offset 0 and, on a
 * nonzero status, closes the file and throws CoverageWriteException with message 17.
 */
@Override
public void WriteHeader(Reference header) {
 try {
   Object tco_error=null;
   int write_status, tco_write_status;
   tco_write_status= 0;
   Reference location = header;
   short  header_size = 272;
   int  location_size = 272;
   write_status = WriteFile(0, location_size, new Reference(location.bytes, location.index, header_size, -1744830464));
   
   if (write_status != 0) {
     this.CloseFile();
     tco_error= null;
     tco_error= null;
     List<String> _MF_TMP_1 = new ArrayList<String>();
     INLSReader _MF_TMP_2=null;
     _MF_TMP_2= new NLSReader("tcov");
     _MF_TMP_1.add(this.getFileName());
     tco_error= null;
     shortRef short_Ref_3=new shortRef((short)write_status);
    String  _MF_TMP_4 = FileAccess.ConvertFileStatusToString(short_Ref_3);
    write_status = (int)short_Ref_3.value;
     _MF_TMP_1.add(_MF_TMP_4);
     throw new CoverageWriteException(_MF_TMP_2.GetMessage((short)17, _MF_TMP_1));
   }
 } catch (Throwable undeclared$) {
   throw rethrow$(undeclared$);
 }
}


/**
 * Reads the 28-byte program header found at program_offset into the caller's buffer; a failure is
 * reported exactly as in ReadFileHeader.
 */
@Override
public void ReadProgramHeader(int program_offset, Reference program_header) {
 try {
   Object tco_error=null;
   int read_status, tco_read_status;
   tco_read_status= 0;
   Reference location = program_header;
   short  header_size = 28;
   int  location_size = 28;
   read_status = ReadFile(program_offset, location_size, new Reference(location.bytes, location.index, header_size, -1744830464));
   
   if (read_status != 0) {
     this.CloseFile();
     tco_error= null;
     tco_error= null;
     List<String> _MF_TMP_1 = new ArrayList<String>();
     INLSReader _MF_TMP_2=null;
     _MF_TMP_2= new NLSReader("tcov");
     _MF_TMP_1.add(this.getFileName());
     tco_error= null;
     shortRef short_Ref_3=new shortRef((short)read_status);
    String  _MF_TMP_4 = FileAccess.ConvertFileStatusToString(short_Ref_3);
    read_status = (int)short_Ref_3.value;
     _MF_TMP_1.add(_MF_TMP_4);
     throw new CoverageReadException(_MF_TMP_2.GetMessage((short)16, _MF_TMP_1));
   }
 } catch (Throwable undeclared$) {
   throw rethrow$(undeclared$);
 }
}


/**
 * Writes 28 bytes from the caller's buffer at program_offset, raising message 17 after closing the
 * file when the status is nonzero.
 */
@Override
public void WriteProgramHeader(int program_offset, Reference program_header) {
 try {
   Object tco_error=null;
   int write_status, tco_write_status;
   tco_write_status= 0;
   Reference location = program_header;
   short  header_size = 28;
   int  location_size = 28;
   write_status = WriteFile(program_offset, location_size, new Reference(location.bytes, location.index, header_size, -1744830464));
   
   if (write_status != 0) {
     this.CloseFile();
     tco_error= null;
     tco_error= null;
     List<String> _MF_TMP_1 = new ArrayList<String>();
     INLSReader _MF_TMP_2=null;
     _MF_TMP_2= new NLSReader("tcov");
     _MF_TMP_1.add(this.getFileName());
     tco_error= null;
     shortRef short_Ref_3=new shortRef((short)write_status);
    String  _MF_TMP_4 = FileAccess.ConvertFileStatusToString(short_Ref_3);
    write_status = (int)short_Ref_3.value;
     _MF_TMP_1.add(_MF_TMP_4);
     throw new CoverageWriteException(_MF_TMP_2.GetMessage((short)17, _MF_TMP_1));
   }
 } catch (Throwable undeclared$) {
   throw rethrow$(undeclared$);
 }
}


/**
 * Reads the 32-byte source header at source_offset; the caller's buffer must hold at least 32
 * bytes from its index.
 */
@Override
public void ReadSourceHeader(int source_offset, Reference source_header) {
 try {
   Object tco_error=null;
   int read_status, tco_read_status;
   tco_read_status= 0;
   Reference location = source_header;
   short  header_size = 32;
   int  location_size = 32;
   read_status = ReadFile(source_offset, location_size, new Reference(location.bytes, location.index, header_size, -1744830464));
   
   if (read_status != 0) {
     this.CloseFile();
     tco_error= null;
     tco_error= null;
     List<String> _MF_TMP_1 = new ArrayList<String>();
     INLSReader _MF_TMP_2=null;
     _MF_TMP_2= new NLSReader("tcov");
     _MF_TMP_1.add(this.getFileName());
     tco_error= null;
     shortRef short_Ref_3=new shortRef((short)read_status);
    String  _MF_TMP_4 = FileAccess.ConvertFileStatusToString(short_Ref_3);
    read_status = (int)short_Ref_3.value;
     _MF_TMP_1.add(_MF_TMP_4);
     throw new CoverageReadException(_MF_TMP_2.GetMessage((short)16, _MF_TMP_1));
   }
 } catch (Throwable undeclared$) {
   throw rethrow$(undeclared$);
 }
}


/**
 * Writes the 32-byte source header at source_offset, with the same close-then-throw handling as
 * the other writers.
 */
@Override
public void WriteSourceHeader(int source_offset, Reference source_header) {
 try {
   Object tco_error=null;
   int write_status, tco_write_status;
   tco_write_status= 0;
   Reference location = source_header;
   short  header_size = 32;
   int  location_size = 32;
   write_status = WriteFile(source_offset, location_size, new Reference(location.bytes, location.index, header_size, -1744830464));
   
   if (write_status != 0) {
     this.CloseFile();
     tco_error= null;
     tco_error= null;
     List<String> _MF_TMP_1 = new ArrayList<String>();
     INLSReader _MF_TMP_2=null;
     _MF_TMP_2= new NLSReader("tcov");
     _MF_TMP_1.add(this.getFileName());
     tco_error= null;
     shortRef short_Ref_3=new shortRef((short)write_status);
    String  _MF_TMP_4 = FileAccess.ConvertFileStatusToString(short_Ref_3);
    write_status = (int)short_Ref_3.value;
     _MF_TMP_1.add(_MF_TMP_4);
     throw new CoverageWriteException(_MF_TMP_2.GetMessage((short)17, _MF_TMP_1));
   }
 } catch (Throwable undeclared$) {
   throw rethrow$(undeclared$);
 }
}


/**
 * Reads the 12-byte function record at function_offset, using the one size both as the byte count
 * and as the Reference length.
 */
@Override
public void ReadFunctionRecord(int function_offset, Reference function_record) {
 try {
   Object tco_error=null;
   int read_status, tco_read_status;
   tco_read_status= 0;
   Reference location = function_record;
   int  location_size = 12;
   read_status = ReadFile(function_offset, location_size, new Reference(location.bytes, location.index, location_size, -1744830464));
   
   if (read_status != 0) {
     this.CloseFile();
     tco_error= null;
     tco_error= null;
     List<String> _MF_TMP_1 = new ArrayList<String>();
     INLSReader _MF_TMP_2=null;
     _MF_TMP_2= new NLSReader("tcov");
     _MF_TMP_1.add(this.getFileName());
     tco_error= null;
     shortRef short_Ref_3=new shortRef((short)read_status);
    String  _MF_TMP_4 = FileAccess.ConvertFileStatusToString(short_Ref_3);
    read_status = (int)short_Ref_3.value;
     _MF_TMP_1.add(_MF_TMP_4);
     throw new CoverageReadException(_MF_TMP_2.GetMessage((short)16, _MF_TMP_1));
   }
 } catch (Throwable undeclared$) {
   throw rethrow$(undeclared$);
 }
}


/**
 * Takes the function name as a String and copies it into a new 12-byte array at position 0 with
 * moveStringToAlpha, then writes those 12 bytes at function_offset.
 */
@Override
public void WriteFunctionRecord(int function_offset, String function_name) {
 try {
   Object tco_error=null;
   int write_status, tco_write_status;
   tco_write_status= 0;
   byte[] location = new byte[12];
   short  header_size = 0;
   int  location_size = 12;
   // Here header_size serves as the start position 0 inside the fresh array, not as a record size.
   Helper.moveStringToAlpha(location, header_size, location_size, function_name, this);
   write_status = WriteFile(function_offset, location_size, new Reference(location, header_size, location_size, -1744830464));
   
   if (write_status != 0) {
     this.CloseFile();
     tco_error= null;
     tco_error= null;
     List<String> _MF_TMP_1 = new ArrayList<String>();
     INLSReader _MF_TMP_2=null;
     _MF_TMP_2= new NLSReader("tcov");
     _MF_TMP_1.add(this.getFileName());
     tco_error= null;
     shortRef short_Ref_3=new shortRef((short)write_status);
    String  _MF_TMP_4 = FileAccess.ConvertFileStatusToString(short_Ref_3);
    write_status = (int)short_Ref_3.value;
     _MF_TMP_1.add(_MF_TMP_4);
     throw new CoverageWriteException(_MF_TMP_2.GetMessage((short)17, _MF_TMP_1));
   }
 } catch (Throwable undeclared$) {
   throw rethrow$(undeclared$);
 }
}


/**
 * Allocates string_length bytes with CBL_ALLOC_MEM and reads that many bytes from string_position
 * into them. It returns a Reference to that memory, which this method never frees. The address
 * passes through an 8-byte scratch slot.
 */
@Override
public Reference ReadStringStream(int string_position, int string_length) {
 try {
   Reference string_stream=null;
   Object tco_error=null;
   int alloc_mem_status, read_status, tco_read_status;
   tco_read_status= 0;
   string_stream= null;
   RunUnitThread _ruThread = null;
try {
       _ruThread = Control.programEnter(this);
    byte _MF_TCO_local_storage_1[] = Control.allocateLocalStorage(_ruThread,8);
   Reference location = null;
   short  header_size = 256;
   int  location_size = string_length;
   // The memory API is loaded on first use and cached.
   IObjectControl memory_api = _MF_CIPTR_1;
   if (memory_api == null) {
     _MF_CIPTR_1 = Control.load(MemoryAPI.class, this);
     memory_api = _MF_CIPTR_1;
   }
   // CBL_ALLOC_MEM writes the new address into the 8-byte scratch slot; its status is narrowed to
   // short, then kept as an int.
   alloc_mem_status = (short)((MemoryAPI)memory_api).CBL_ALLOC_MEM(new Reference(_MF_TCO_local_storage_1, 0, 8, -1627389952), location_size, 0);
   if (alloc_mem_status == 0) {
     // The 64-bit address stored in the slot is turned back into a Reference so that ReadFile can
     // fill the allocated memory.
     location = Reference.getReference(Comp5.load64bitU(_MF_TCO_local_storage_1, 0, 8), 0, this);
     read_status = ReadFile(string_position, location_size, new Reference(location.bytes, location.index, header_size, -1744830464));
   
   }
   else {
     // A failed allocation takes the same path as a failed read, so both end in the
     // close-and-throw branch below.
     read_status = alloc_mem_status;
   }
   
   if (read_status != 0) {
     this.CloseFile();
     tco_error= null;
     tco_error= null;
     List<String> _MF_TMP_1 = new ArrayList<String>();
     INLSReader _MF_TMP_2=null;
     _MF_TMP_2= new NLSReader("tcov");
     _MF_TMP_1.add(this.getFileName());
     // Message 15 gets only the file name, with no status text, because the status may come from
     // either the allocator or the read.
     throw new CoverageReadException(_MF_TMP_2.GetMessage((short)15, _MF_TMP_1));
   }
   
   {
     // The returned Reference is built again from the same address slot, so it points at the same
     // memory that was just filled.
     string_stream= Reference.getReference(Comp5.load64bitU(_MF_TCO_local_storage_1, 0, 8), 0, this);
   }
    return string_stream;
}
finally {
   Control.programExit(_ruThread);
}
 } catch (Throwable undeclared$) {
   throw rethrow$(undeclared$);
 }
}


/**
 * Writes string_length bytes from the caller's string_stream buffer at string_position; on failure
 * it closes the file and throws message 14, which receives only the file name.
 */
@Override
public void WriteStringStream(int string_position, int string_length, Reference string_stream) {
 try {
   Object tco_error=null;
   int write_status, tco_write_status;
   tco_write_status= 0;
   write_status = WriteFile(string_position, string_length, new Reference(string_stream.bytes, string_stream.index, 256, -1744830464));
   
   if (write_status != 0) {
     this.CloseFile();
     tco_error= null;
     tco_error= null;
     List<String> _MF_TMP_1 = new ArrayList<String>();
     INLSReader _MF_TMP_2=null;
     _MF_TMP_2= new NLSReader("tcov");
     _MF_TMP_1.add(this.getFileName());
     throw new CoverageWriteException(_MF_TMP_2.GetMessage((short)14, _MF_TMP_1));
   }
 } catch (Throwable undeclared$) {
   throw rethrow$(undeclared$);
 }
}


/**
 * Allocates statement_count bytes, reads statement_count bytes from statement_position into them
 * and returns a Reference to the allocation, handling failures like ReadStringStream.
 */
@Override
public Reference ReadStatementStream(int statement_position, int statement_count) {
 try {
   Reference statement_stream=null;
   Object tco_error=null;
   int alloc_mem_status, read_status, tco_read_status;
   tco_read_status= 0;
   statement_stream= null;
   RunUnitThread _ruThread = null;
try {
       _ruThread = Control.programEnter(this);
    byte _MF_TCO_local_storage_1[] = Control.allocateLocalStorage(_ruThread,8);
   Reference location = null;
   int  location_size = 1048560;
   // The memory API is loaded on first use and cached.
   IObjectControl memory_api = _MF_CIPTR_2;
   if (memory_api == null) {
     _MF_CIPTR_2 = Control.load(MemoryAPI.class, this);
     memory_api = _MF_CIPTR_2;
   }
   alloc_mem_status = (short)((MemoryAPI)memory_api).CBL_ALLOC_MEM(new Reference(_MF_TCO_local_storage_1, 0, 8, -1627389952), statement_count, 0);
   if (alloc_mem_status == 0) {
     location = Reference.getReference(Comp5.load64bitU(_MF_TCO_local_storage_1, 0, 8), 0, this);
     read_status = ReadFile(statement_position, statement_count, new Reference(location.bytes, location.index, location_size, -1744830464));
   
   }
   else {
     read_status = alloc_mem_status;
   }
   
   if (read_status != 0) {
     this.CloseFile();
     tco_error= null;
     tco_error= null;
     List<String> _MF_TMP_1 = new ArrayList<String>();
     INLSReader _MF_TMP_2=null;
     _MF_TMP_2= new NLSReader("tcov");
     _MF_TMP_1.add(this.getFileName());
     throw new CoverageReadException(_MF_TMP_2.GetMessage((short)15, _MF_TMP_1));
   }
   
   {
     statement_stream= Reference.getReference(Comp5.load64bitU(_MF_TCO_local_storage_1, 0, 8), 0, this);
   }
    return statement_stream;
}
finally {
   Control.programExit(_ruThread);
}
 } catch (Throwable undeclared$) {
   throw rethrow$(undeclared$);
 }
}


@Override
public void WriteStatementStream(int statement_position, int statement_count, Reference statement_stream) {
 // The byte count is statement_count times 16, so for example 10 statements write 160 bytes
 // starting at statement_position.
 try {
   Object tco_error=null;
   int write_status, tco_write_status;
   tco_write_status= 0;
   // Each statement record is 16 bytes long.
   write_status = WriteFile(statement_position, statement_count * 16, new Reference(statement_stream.bytes, statement_stream.index, 1048560, -1744830464));
   
   if (write_status != 0) {
     this.CloseFile();
     tco_error= null;
     tco_error= null;
     List<String> _MF_TMP_1 = new ArrayList<String>();
     INLSReader _MF_TMP_2=null;
     _MF_TMP_2= new NLSReader("tcov");
     _MF_TMP_1.add(this.getFileName());
     throw new CoverageWriteException(_MF_TMP_2.GetMessage((short)14, _MF_TMP_1));
   }
 } catch (Throwable undeclared$) {
   throw rethrow$(undeclared$);
 }
}


// Rethrows any throwable, checked or not, without declaring it.
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
   // Since T is inferred at each call site, callers can write throw rethrow$(x) and the compiler
   // treats that path as ended; the method itself never returns.
   throw (T) thrown;
}


}
