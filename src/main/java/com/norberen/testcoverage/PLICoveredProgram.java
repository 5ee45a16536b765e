/*
 * Models one program stored at a byte offset in a coverage file. Both constructors read the
 * program header through ReadProgramHeader to get the timestamp and program name.
 * ReadCoverageInfoFromFile then walks the source records that the program header bounds. For each
 * source it builds a SourceFileCoverage and a PLISourceFileReference, then walks that source's
 * function records into function references. It closes the file when done. The coverage, source
 * and function lists stay null until that method runs, and each call replaces them. getSummary
 * builds a new summary on every call and caches the latest one.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;

import java.util.ArrayList;
import java.util.List;

@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class PLICoveredProgram extends com.norberen.testcoverage.BaseProgram<IPLIProgramSummary> implements com.norberen.testcoverage.IPLICoveredProgram, IObjectControl  {

/**
 * Absolute byte offset of this program's 28-byte header in the coverage file; every other offset
 * this class reads is computed from it.
 */
private int program_offset=0;

@Override
@GetProperty("ProgramOffset")
public int getProgramOffset() {
   return this.program_offset;
}

private String program_timestamp=null;

@Override
@GetProperty("ProgramTimeStamp")
public String getProgramTimeStamp() {
   return this.program_timestamp;
}

/**
 * The three lists stay null until ReadCoverageInfoFromFile creates them, so the getters below
 * return null before that call.
 */
private List<ISourceFileCoverage> source_file_coverage=null;

private List<IPLISourceFileReference> source_files=null;

private List<IPLISourceFileReference> functions=null;

protected IPLITestCoverage owner_tcov=null;

@Override
@GetProperty("Owner")
public IPLITestCoverage getOwner() {
   return this.owner_tcov;
}

@Override
@GetProperty("SourceCoverage")
public List<ISourceFileCoverage> getSourceCoverage() {
   return this.source_file_coverage;
}

@Override
@GetProperty("SourceList")
public List<IPLISourceFileReference> getSourceList() {
   return this.source_files;
}

@Override
@GetProperty("FunctionList")
public List<IPLISourceFileReference> getFunctionList() {
   return this.functions;
}

private transient ObjectControl _MF_control;
static {
   Control.init(PLICoveredProgram.class);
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
 * Keeps the owner and reads the header from the owner's coverage file, so getOwner returns tco.
 */
public PLICoveredProgram(IPLITestCoverage tco, int offset) {
   this.program_offset= offset;
   this.owner_tcov= tco;
   this.ReadProgramHeader(tco.getCoverageFile());
}


/**
 * Reads the header straight from the given file and leaves the owner null.
 */
public PLICoveredProgram(IPLICoverageFileAccess tco_file, int offset) {
   this.program_offset= offset;
   this.owner_tcov= null;
   this.ReadProgramHeader(tco_file);
}


private final void ReadProgramHeader(IPLICoverageFileAccess tco_file) {
   Object tco_program_header=null;
   tco_program_header= null;
   RunUnitThread _ruThread = null;
try {
       _ruThread = Control.programEnter(this);
    // Scratch layout: bytes 0–7 hold the address returned by ReadStringStream, and bytes 8–35 hold
    // the 28-byte program header.
    byte _MF_TCO_local_storage_1[] = Control.allocateLocalStorage(_ruThread,40);
    tco_file.ReadProgramHeader(this.program_offset, new Reference(_MF_TCO_local_storage_1, 8, 28, -1744830464));
   // The 12-byte timestamp is read from header bytes 16–27, which sit at scratch bytes 24–35.
   this.program_timestamp= Utils.ConvertTimestampToString(new Reference(_MF_TCO_local_storage_1, 24, 12, -1744830464));
   // The program name directly follows the 28-byte program header.
   {
     // Header bytes 12–15, at scratch 20, hold the name length; the name is read from
     // program_offset + 28, for example bytes 1028–1035 when the offset is 1000 and the length is
     // 8.
     Comp5.store64bit(Reference.value64(tco_file.ReadStringStream(this.program_offset + 28, Comp5.load32bitU(_MF_TCO_local_storage_1, 20, 4)), 0, this), _MF_TCO_local_storage_1, 0);
   }
   Reference program_name = Reference.getReference(Comp5.load64bitU(_MF_TCO_local_storage_1, 0, 8), 0, this);
   this.program_location_data= new ProgramLocation("", Helper.moveAlphaToString(program_name.bytes, program_name.index, Comp5.load32bitU(_MF_TCO_local_storage_1, 20, 4), this));
}
finally {
   Control.programExit(_ruThread);
}
}


@Override
public void ReadCoverageInfoFromFile(IPLICoverageFileAccess tco_file) {
   Object timestamp=null;
   int string_length= 0;
   String string_id=null;
   String program_name=null;
   int next_source_offset= 0;
   Object associated_statements=null;
   Object source_coverage=null;
   Object source_reference=null;
   Object source_ref=null;
   String source_name=null;
   int next_function_offset= 0;
   Object function_ref=null;
   String function_name=null;
   Object tco_program_header=null;
   Object tco_source_header=null;
   timestamp= null;
   string_id= null;
   RunUnitThread _ruThread = null;
try {
     _ruThread = Control.programEnter(this);
    // Scratch layout: program header at 0–27, source header at 32–63, function record at 64–75,
    // and an address slot at 80–87 that is reused for each stream read.
    byte _MF_TCO_local_storage_1[] = Control.allocateLocalStorage(_ruThread,88);
    this.source_file_coverage= new ArrayList<ISourceFileCoverage>();
    this.source_files= new ArrayList<IPLISourceFileReference>();
    this.functions= new ArrayList<IPLISourceFileReference>();
    tco_file.ReadProgramHeader(this.program_offset, new Reference(_MF_TCO_local_storage_1, 0, 28, -1744830464));
   // Header fields are unsigned 32-bit values.
   next_source_offset= (int) (this.program_offset + (Comp5.load32bitU(_MF_TCO_local_storage_1, 4, 4) & 0xffffffffL));
   while (next_source_offset < this.program_offset + (Comp5.load32bitU(_MF_TCO_local_storage_1, 4, 4) & 0xffffffffL) + (Comp5.load32bitU(_MF_TCO_local_storage_1, 8, 4) & 0xffffffffL)) {
     tco_file.ReadSourceHeader(next_source_offset, new Reference(_MF_TCO_local_storage_1, 32, 32, -1744830464));
   // A source record is at least as long as its 32-byte header.
   if (Comp5.load32bitU(_MF_TCO_local_storage_1, 40, 4) < 32) {
     // Stopping here also keeps a zero or corrupt length at bytes 40–43 from looping forever,
     // since the offset would never advance.
     break;
   }
   {
     // Source header bytes 28–31, at scratch 60, give the name length; the name is read right
     // after the 32-byte source header.
     Comp5.store64bit(Reference.value64(tco_file.ReadStringStream(next_source_offset + 32, Comp5.load32bitU(_MF_TCO_local_storage_1, 60, 4)), 0, this), _MF_TCO_local_storage_1, 80);
   }
   Reference source_name_stream = Reference.getReference(Comp5.load64bitU(_MF_TCO_local_storage_1, 80, 8), 0, this);
   source_reference= new SourceLocation( 1, Helper.moveAlphaToString(source_name_stream.bytes, source_name_stream.index, Comp5.load32bitU(_MF_TCO_local_storage_1, 60, 4), this));
   {
     // The statement stream is read at the source offset plus source header bytes 20–23, with
     // source header bytes 24–27 as its count.
     Comp5.store64bit(Reference.value64(tco_file.ReadStatementStream(next_source_offset + Comp5.load32bitU(_MF_TCO_local_storage_1, 52, 4), Comp5.load32bitU(_MF_TCO_local_storage_1, 56, 4)), 0, this), _MF_TCO_local_storage_1, 80);
   }
   associated_statements= Reference.getReference(Comp5.load64bitU(_MF_TCO_local_storage_1, 80, 8), 0, this);
   source_coverage= new SourceFileCoverage((SourceLocation)source_reference, this, new Reference(_MF_TCO_local_storage_1, 80, 8, -1627389952), Comp5.load32bitU(_MF_TCO_local_storage_1, 56, 4));
   this.source_file_coverage.add((ISourceFileCoverage)source_coverage);
   // A parent index of -1 means no parent. Any other value must index an entry already added to
   // source_files, or List.get throws IndexOutOfBoundsException.
   if (Comp5.load32bitS(_MF_TCO_local_storage_1, 32, 4) != -1) {
     source_ref= this.source_files.get(Comp5.load32bitS(_MF_TCO_local_storage_1, 32, 4));
   }
   else {
     source_ref= null;
   }
   
   source_ref= new PLISourceFileReference((SourceFileCoverage)source_coverage, this, (IPLISourceFileReference)source_ref, 1, -1);
   this.source_files.add((IPLISourceFileReference)source_ref);
   // Function records lie at the source offset plus source header bytes 12–15 and extend for bytes
   // 16–19, scanned in the same way as the outer loop.
   next_function_offset= (int) ((Comp5.load32bitU(_MF_TCO_local_storage_1, 44, 4) & 0xffffffffL) + next_source_offset);
   while (next_function_offset < next_source_offset + (Comp5.load32bitU(_MF_TCO_local_storage_1, 44, 4) & 0xffffffffL) + (Comp5.load32bitU(_MF_TCO_local_storage_1, 48, 4) & 0xffffffffL)) {
     tco_file.ReadFunctionRecord(next_function_offset, new Reference(_MF_TCO_local_storage_1, 64, 12, -1744830464));
   // Each function record's first 4 bytes give its whole length, header included, so anything
   // below 12 ends the scan rather than looping without advancing.
   if (Comp5.load32bitU(_MF_TCO_local_storage_1, 64, 4) < 12) {
     break;
   }
   // The function name follows the 12-byte function record.
   {
     // The name length is the record length minus 12; for example, a 20-byte record has an 8-byte
     // name at function offset + 12.
     Comp5.store64bit(Reference.value64(tco_file.ReadStringStream(next_function_offset + 12, Comp5.load32bitU(_MF_TCO_local_storage_1, 64, 4) - 12), 0, this), _MF_TCO_local_storage_1, 80);
   }
   Reference function_name_stream = Reference.getReference(Comp5.load64bitU(_MF_TCO_local_storage_1, 80, 8), 0, this);
   // Record bytes 4–7 go in unsigned and bytes 8–11 go in signed, and the function is tied to the
   // source reference just created.
   function_ref= new PLISourceFileReference(Helper.moveAlphaToString(function_name_stream.bytes, function_name_stream.index, (int) ((Comp5.load32bitU(_MF_TCO_local_storage_1, 64, 4) & 0xffffffffL) - 12L), this), (PLISourceFileReference)source_ref, Comp5.load32bitU(_MF_TCO_local_storage_1, 68, 4), Comp5.load32bitS(_MF_TCO_local_storage_1, 72, 4));
   this.functions.add((IPLISourceFileReference)function_ref);
   next_function_offset= next_function_offset + Comp5.load32bitU(_MF_TCO_local_storage_1, 64, 4);
   }
   // Moves to the next source record by that record's full length, taken from source header bytes
   // 8–11.
   next_source_offset= next_source_offset + Comp5.load32bitU(_MF_TCO_local_storage_1, 40, 4);
   }
   // The file is closed only after a full walk; a read failure closes it earlier through the file
   // access's error path.
   tco_file.CloseFile();
}
finally {
   Control.programExit(_ruThread);
}
}


@Override
public IPLIProgramSummary getSummary() {
  // Each call builds a fresh PLIProgramSummary and overwrites cached_summary, so earlier summaries
  // are not reused.
  IPLIProgramSummary Result =null;
   Result= new PLIProgramSummary(this);
   this.cached_summary= Result;
   return Result;
}


@Override
public IPLIProgramSummary getCachedSummary_2() {
   // Returns whatever summary was cached last, which is null until getSummary has run on this
   // object.
   return this.cached_summary;
}


@Override
public IPLIProgramSummary getSummary_2() {
   // Same as getSummary, so it also refreshes the cache.
   return getSummary();
}


}
