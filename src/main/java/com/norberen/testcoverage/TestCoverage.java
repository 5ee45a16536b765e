/*
 * Merges binary test-coverage files into one working coverage file and answers queries about which
 * code blocks and source spans ran and how often. A first load copies its file over the working
 * file, and each later load either adds its hit counts to a matching program block (same location
 * and timestamp) or appends the block, after which RebuildTCZ keeps the newest block per location
 * and program_list is rebuilt from the rewritten file. Mapping programs to IDY files fills
 * known_collections, and the directory scans use those collections to decide which uncovered IDY
 * files join uncovered_list. The merge methods group spans per source file in source_list, while
 * the query methods read counters from the working file and node and line positions from an IDY
 * reader. The inner Callable classes run mapping, scanning and merging on the shared pool, work on
 * the outer lists, and check the interrupt flag between items.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.api.DirectoryScanAPI;
import com.norberen.cobol.api.MemoryAPI;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.COBOLSubscriptOverflowException;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.CompX;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Preloads;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.references.booleanRef;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.user_references.com.norberen.testcoverage.ISourceFileCoverageRef;
import com.norberen.cobol.user_references.java.lang.StringRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Owns the working coverage file, the program, uncovered, source and collection lists, and the
 * pool that runs the Async methods; most getters and queries need a loaded binary and throw
 * through CheckBinaryLoaded otherwise.
 */
@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class TestCoverage implements ITestCoverage, IObjectControl {

  /**
   * Pool task that does the same mapping as ParseCoverageInfo, writing IDY locations into the
   * outer program_list entries and collection names into the outer known_collections, but stops
   * early when its thread is interrupted.
   */
  @Charset("ASCII")
  @Settings(value1 = 16387, value2 = 5124, value3 = 0)
  public class CallableParseCoverageInfo
          implements Callable, IObjectControl {
    public void set__MF_CONTROL(ObjectControl controlBlock) {
      this.controlBlock = controlBlock;
    }

    public ObjectControl get__MF_CONTROL() {
      return controlBlock;
    }
    static {
      // The static block runs once when the class is first initialised, so the runtime registers
      // each inner class before any instance is used.
      Control.init(CallableParseCoverageInfo.class);
    }

    /**
     * Program location to IDY path, held as passed in and read by callVoid only.
     */
    private Map<IProgramLocation, String> program_mapping;
    private transient ObjectControl controlBlock;
    protected IObjectControl objectControl1;
    protected IObjectControl objectControl2;
    protected IObjectControl objectControl3;
    protected IObjectControl objectControl4;
    protected IObjectControl objectControl5;
    protected IObjectControl objectControl6;
    protected IObjectControl objectControl7;
    protected IObjectControl objectControl8;
    protected IObjectControl objectControl9;

    public CallableParseCoverageInfo(Map<IProgramLocation, String> program_mapping) {

      this.program_mapping = null;
      this.program_mapping = program_mapping;
    }

    /**
     * Walks the outer program_list and, for each program whose location is a key of
     * program_mapping with a non-null value, sets its IDY location and records its collection; the
     * Void result is null on every path.
     */
    public java.lang.Void callVoid() {

      java.lang.Void v = null;

      Object placeholder2 = null;
      // program_list must be loaded; a null list makes iterator() fail, and the exception then
      // reaches the caller through the Future.
      for (placeholder2 = program_list.iterator();
           ((java.util.Iterator)placeholder2).hasNext();) {
        ICoveredProgram program = (ICoveredProgram)((java.util.Iterator)placeholder2).next();

        IProgramLocation key = program.getProgramLocationData();
        // containsKey also holds for a key mapped to null, so the value is checked again below
        // before use.
        if (program_mapping.containsKey(key)) {
          String idy = program_mapping.get(program.getProgramLocationData());

          if (idy != null) {

            program.setIDYLocation(idy);

            // An empty collection name is not recorded; AddCollection is synchronized, so this
            // task can add names while other tasks read the list under the same lock.
            if (Preloads.op_Inequality(program.getCollection(), "")) {

              AddCollection(program.getCollection());
            }
          }
        }

        // The flag is checked only after a program is done, so Future.cancel(true) stops the loop
        // at the next program and those already mapped keep their IDY locations.
        if (Thread.currentThread().isInterrupted()) {
          break;
        }
      }
      return v;
    }

    /**
     * Entry point called by ExecutorService.submit; it only delegates to the typed method.
     */
    @Override
    public java.lang.Object call() {
      return callVoid();
    }
  }

  /**
   * Pool version of CheckDirForNewUncoveredPrograms that also reacts to interrupts and rolls back
   * what it added, as described on callBoolean.
   */
  @Charset("ASCII")
  @Settings(value1 = 16387, value2 = 5124, value3 = 0)
  public class CallableCheckDirForNewUncoveredPrograms
          implements Callable, IObjectControl {
    public void set__MF_CONTROL(ObjectControl controlBlock) {
      this.controlBlock = controlBlock;
    }

    public ObjectControl get__MF_CONTROL() {
      return controlBlock;
    }

    static {
      Control.init(CallableCheckDirForNewUncoveredPrograms.class);
    }

    /**
     * Directory as passed in; callBoolean strips surrounding quotes and appends a separator to
     * this field in place.
     */
    private String directory;
    private transient ObjectControl controlBlock;
    protected IObjectControl objectControl1;
    protected IObjectControl objectControl2;
    protected IObjectControl objectControl3;
    protected IObjectControl objectControl4;
    protected IObjectControl objectControl5;
    protected IObjectControl objectControl6;
    protected IObjectControl objectControl7;
    protected IObjectControl objectControl8;
    protected IObjectControl objectControl9;
    /**
     * Each scan call site loads its own DirectoryScanAPI handle on first use and reuses it on
     * later calls.
     */
    protected IObjectControl directoryScanApi1;
    protected IObjectControl directoryScanApi2;
    protected IObjectControl directoryScanApi3;
    protected IObjectControl directoryScanApi4;
    protected IObjectControl directoryScanApi5;

    public CallableCheckDirForNewUncoveredPrograms(StringRef dir) {
      this.directory = null;
      this.directory = dir.value;
    }

    /**
     * Scans the directory for "*.idy" files and passes each one to CheckIDYForNewUncoveredProgram.
     * Returns true when at least one new uncovered program was added. Interrupting the pool thread
     * stops the scan, removes the programs it added from uncovered_list and returns what was found
     * so far. The scan is
     * ended on every path.
     */
    public java.lang.Boolean callBoolean() {

      // Return code of the last CBL_DIR_SCAN_READ; the loop runs while it is 0, so the first
      // non-zero read ends the scan.
      int Status = 0;

      RunUnitThread runUnit = null;
      try {
        // programEnter is paired with the programExit in the outer finally, which runs on normal
        // return, on the cancel return and on any exception.
        runUnit = Control.programEnter(this);
        // Local storage layout: bytes 0-7 are the scan handle passed to every scan call, 8-9 the
        // pattern length, 10 onward the pattern, and from 280 the entry record, whose name length
        // sits at 309 and the name at 311.
        byte[] memory = Control.allocateLocalStorage(runUnit, 568);
        // Zeroes the two-byte pattern length and presets the entry name-length field at 309 to 255
        // before the first read.
        Alphanumeric.initBlock(memory, 8, (byte)0, 2);
        Comp5.store16bit(((short)255), memory,  309);

        Boolean my_return_code = false;
        // Size before this scan, used by the cancel path to cut uncovered_list back; a null list
        // counts as 0 and is then left alone there.
        int uncovered_start = (uncovered_list == null) ? 0 : uncovered_list.size();
        // A directory that starts with a quote loses its first and last character: "dir" of length
        // 5 becomes substring(1, 4), which is dir. An empty directory string makes substring fail,
        // so the path must not be empty.
        if (Helper.compareStringFig(directory.substring(0, 1), "\"") == 0)

        {
          directory = directory.substring(1, directory.length() - 2 + 1);
        }

        if (Preloads.op_Inequality(directory.substring(directory.length() - 1, directory.length() - 1 + 1), FileAccess.getFileSeparator()))

        {
          directory = directory + FileAccess.getFileSeparator();
        }

        // The pattern goes into the 265-byte field at offset 10 and its length, the directory
        // length plus the 5 characters of *.idy, into the two-byte field at 8; /src/ gives 5 + 5 =
        // 10.
        Helper.moveStringToAlpha(memory, 10, 265, directory + "*.idy",this);
        Comp5.store64bitS(((long)directory.length() + 5L), memory,  8, 2);

        Object placeholder4;
        if (directoryScanApi1 == null) {
          directoryScanApi1 = Control.load(DirectoryScanAPI.class, this);
        }
        placeholder4 = directoryScanApi1;
        ((DirectoryScanAPI)placeholder4).CBL_DIR_SCAN_START(new Reference(memory,  0, 8, -1627389952), new Reference(memory,  8, 267, -1744830464), 1, 6);

        try {
          try {
            while (Status == 0) {
              Object placeholder5;
              if (directoryScanApi2 == null) {
                directoryScanApi2 = Control.load(DirectoryScanAPI.class, this);
              }
              placeholder5 = directoryScanApi2;
              Status = (((DirectoryScanAPI)placeholder5).CBL_DIR_SCAN_READ(new Reference(memory,  0, 8, -1627389952), new Reference(memory,  280, 287, -1744830464))&0xFFFF);

              if (Status == 0) {
                // Length of the returned name, read as an unsigned two-byte number from offset
                // 309.
                int f_structure_number = Comp5.load32bitU(memory,  309, 2);

                // drop the trailing blanks of the returned name
                while ((memory[311 + (f_structure_number - 1)] & 0xFF) == 32)

                {
                  f_structure_number = f_structure_number - 1;
                }

                // Each entry is checked on its own; my_return_code only turns from false to true,
                // so one new program is enough for a true result.
                boolean file_covered = CheckIDYForNewUncoveredProgram(Helper.moveAlphaToString(memory,  311, f_structure_number,this));
                if (file_covered) {
                  my_return_code = file_covered;
                }
              }

              // An interrupt becomes a CancellationException so the catch below can drop this
              // task's additions and end the scan before returning.
              if (Thread.currentThread().isInterrupted()) {
                throw new CancellationException();
              }
            }
          }
          catch (CancellationException ex) {
            // A cancelled check drops the uncovered programs this task added. Programs found
            // before this task stay.
            if (uncovered_list != null) {
              uncovered_list.subList(uncovered_start, uncovered_list.size()).clear();
            }

            // This path returns from inside the try, so it has to end the scan itself; the normal
            // end call below is not reached.
            Object placeholder5;
            if (directoryScanApi4 == null) {
              directoryScanApi4 = Control.load(DirectoryScanAPI.class, this);
            }
            placeholder5 = directoryScanApi4;
            ((DirectoryScanAPI)placeholder5).CBL_DIR_SCAN_END(new Reference(memory,  0, 8, -1627389952));
            return my_return_code;
          }

          // Normal end of the scan once a read returned non-zero.
          Object placeholder5;
          if (directoryScanApi3 == null) {
            directoryScanApi3 = Control.load(DirectoryScanAPI.class, this);
          }
          placeholder5 = directoryScanApi3;
          ((DirectoryScanAPI)placeholder5).CBL_DIR_SCAN_END(new Reference(memory,  0, 8, -1627389952));
        }
        catch (Throwable localOb) {
          // Any other failure, from a read or from checking an IDY file, still ends the scan
          // before the throwable is rethrown.
          Object placeholder5;
          if (directoryScanApi5 == null) {
            directoryScanApi5 = Control.load(DirectoryScanAPI.class, this);
          }
          placeholder5 = directoryScanApi5;
          ((DirectoryScanAPI)placeholder5).CBL_DIR_SCAN_END(new Reference(memory,  0, 8, -1627389952));
          // Rethrown unchanged; the compiler accepts this for a caught Throwable because the try
          // block throws no checked exceptions.
          throw localOb;
        }

        return my_return_code;
      }
      finally {
        Control.programExit(runUnit);
      }
    }

    @Override
    public Object call() {
      return callBoolean();
    }
  }

  /**
   * Pool task that rebuilds source_list from scratch by submitting the covered merge and then the
   * uncovered merge to the same pool and waiting for each in turn.
   */
  @Charset("ASCII")
  @Settings(value1 = 16387, value2 = 5124, value3 = 0)
  public class CallableMergeAllSourceCoverageAsync
          implements Callable, IObjectControl {
    public void set__MF_CONTROL(ObjectControl controlBlock) {
      this.controlBlock = controlBlock;
    }

    public ObjectControl get__MF_CONTROL() {
      return controlBlock;
    }

    static {
      Control.init(CallableMergeAllSourceCoverageAsync.class);
    }

    private transient ObjectControl controlBlock;
    protected IObjectControl objectControl1;
    protected IObjectControl objectControl2;
    protected IObjectControl objectControl3;
    protected IObjectControl objectControl4;
    protected IObjectControl objectControl5;
    protected IObjectControl objectControl6;
    protected IObjectControl objectControl7;
    protected IObjectControl objectControl8;
    protected IObjectControl objectControl9;

    public java.lang.Void callVoid() {
      try {
        Future future = null;
        java.lang.Void vnull = null;
        // source_list is replaced, not cleared, so a list handed out earlier by getSourceList
        // keeps its old content.
        source_list = null;
        source_list = new ArrayList();

        try {
          // The uncovered merge starts only after the covered one has finished, because it adds
          // only sources that are still missing and so needs the covered entries to be in
          // source_list first.
          future = MergeCoveredSourcesAsync();
          future.get();

          future = MergeUncoveredSourcesAsync();
          future.get();
        } catch (InterruptedException ex) {
          future.cancel(true);
        }

        return vnull;
      } catch (Throwable ex) {
        // Lets checked exceptions leave callVoid, which declares none; the Future then reports
        // them to whoever waits on it.
        throw sneakyThrow(ex);
      }
    }

    @Override
    public java.lang.Object call() {
      return callVoid();
    }
  }

  /**
   * Pool version of MergeCoveredSources: it writes each source's spans through WriteSpansAsync,
   * waits for each write, and sets source_list to null when interrupted.
   */
  @Charset("ASCII")
  @Settings(value1 = 16387, value2 = 5124, value3 = 0)
  public class CallableMergeCoveredSourcesAsync
          implements Callable, IObjectControl {
    public void set__MF_CONTROL(ObjectControl controlBlock) {
      this.controlBlock = controlBlock;
    }

    public ObjectControl get__MF_CONTROL() {
      return controlBlock;
    }

    static {
      Control.init(CallableMergeCoveredSourcesAsync.class);
    }

    private transient ObjectControl controlBlock;
    protected IObjectControl objectControl1;
    protected IObjectControl objectControl2;
    protected IObjectControl objectControl3;
    protected IObjectControl objectControl4;
    protected IObjectControl objectControl5;
    protected IObjectControl objectControl6;
    protected IObjectControl objectControl7;
    protected IObjectControl objectControl8;
    protected IObjectControl objectControl9;
    /**
     * Last span-writing Future, kept so an interrupt during its get can cancel that write.
     */
    private Future<java.lang.Void> future;
    /**
     * Passed to every SourceFileCoverage this task creates; MergeCoveredSourcesAsync hands in the
     * outer instance.
     */
    private ITestCoverage tcov;

    public CallableMergeCoveredSourcesAsync(ITestCoverage tc) {
      this.future = null;
      tcov = null;

      this.tcov = tc;
    }

    public java.lang.Void callVoid() {
      try {
        ISourceFileCoverage coverage = null;

        java.lang.Void v = null;

        // Creates source_list when this task runs on its own; the merge-all task has already
        // replaced it.
        if (source_list == null) {
          source_list = new ArrayList();
        }
        try {
          Object placeholder = null;
          for (placeholder = program_list.iterator();
               ((java.util.Iterator)placeholder).hasNext();) {
            // The cast requires program_list to hold CoveredProgram objects, which is what the
            // load methods add.
            CoveredProgram program = (CoveredProgram)(ICoveredProgram)((Iterator)placeholder).next();

            if (program.getMainSourceReference() != null) {
              // The ref carries the current coverage in and, when the source is already in
              // source_list, the matching entry out; when nothing matches, the previous value
              // stays in it and is then replaced below.
              ISourceFileCoverageRef ref = new ISourceFileCoverageRef(coverage);
              boolean source_exists = CheckListForSource(program.getMainSourceReference(), ref);

              coverage = ref.value;
              // A known source gets this program's spans written into its existing entry; a new
              // one is created, filled and only then appended, so later programs that share the
              // source find it through CheckListForSource.
              if (source_exists) {
                future = coverage.WriteSpansAsync(program.getMainSourceReference(), program);
                // Waiting on each Future means one write runs at a time and the writes into a
                // shared source happen in program order.
                v = future.get();
              }
              else {
                coverage = new SourceFileCoverage(program.getMainSourceReference(), program, tcov);

                future = coverage.WriteSpansAsync(program.getMainSourceReference(), program);
                v = future.get();

                source_list.add(coverage);
              }
            }

            // Checked after the main source and again after each copybook, so a cancel takes
            // effect at the next source file.
            if (Thread.currentThread().isInterrupted()) {
              throw new CancellationException();
            }

            // Copybooks are matched by path and length just like main sources, so a copybook used
            // by several programs gathers all their spans in one entry.
            if (program.getCopybookReferences() != null) {
              Object placeholder1 = null;
              SourceFileReference copyRef;
              for (placeholder1 = program.getCopybookReferences().iterator();
                   ((Iterator)placeholder1).hasNext();) {
                copyRef = (SourceFileReference)(ICopyFileReference)((Iterator)placeholder1).next();
                ISourceFileCoverageRef ref = new ISourceFileCoverageRef(coverage);
                boolean exists = CheckListForSource(copyRef, ref);
                coverage = ref.value;
                if (exists) {
                  future = coverage.WriteSpansAsync(copyRef, program);
                  v = future.get();
                }
                else {
                  coverage = new SourceFileCoverage(copyRef, program, tcov);

                  future = coverage.WriteSpansAsync(copyRef, program);
                  v = future.get();

                  source_list.add(coverage);
                }

                if (Thread.currentThread().isInterrupted()) {
                  throw new CancellationException();
                }
              }
            }
          }
        }
        catch (InterruptedException ex) {
          // Cancels the write being waited on, and the null source_list marks the merge as
          // incomplete; getSourceList then returns an empty list.
          future.cancel(true);
          source_list = null;
        }
        catch (CancellationException ex) {
          // Thrown by the interrupt checks above; the partial result is dropped the same way.
          source_list = null;
        }
        return v;
      } catch (Throwable ex) {
        throw sneakyThrow(ex);
      }
    }

    @Override
    public java.lang.Object call() {
      return callVoid();
    }
  }

  /**
   * Pool version of MergeUncoveredSources: sources that are not yet in source_list get an entry
   * with this uncovered program's spans, and an interrupt sets source_list to null.
   */
  @Charset("ASCII")
  @Settings(value1 = 16387, value2 = 5124, value3 = 0)
  public class CallableMergeUncoveredSourcesAsync
          implements Callable, IObjectControl {
    public void set__MF_CONTROL(ObjectControl controlBlock) {
      this.controlBlock = controlBlock;
    }

    public ObjectControl get__MF_CONTROL() {
      return controlBlock;
    }

    static {
      Control.init(CallableMergeUncoveredSourcesAsync.class);
    }

    private transient ObjectControl controlBlock;
    protected IObjectControl objectControl1;
    protected IObjectControl objectControl2;
    protected IObjectControl objectControl3;
    protected IObjectControl objectControl4;
    protected IObjectControl objectControl5;
    protected IObjectControl objectControl6;
    protected IObjectControl objectControl7;
    protected IObjectControl objectControl8;
    protected IObjectControl objectControl9;
    private Future<java.lang.Void> future;
    private ITestCoverage tcov;

    public CallableMergeUncoveredSourcesAsync(ITestCoverage tc) {
      this.future = null;
      tcov = null;

      this.tcov = tc;
    }

    public java.lang.Void callVoid() {
      try {
        ISourceFileCoverage coverage = null;

        java.lang.Void v = null;

        if (source_list == null) {
          source_list = new ArrayList();
        }
        try {
          Object placeholder = null;
          for (placeholder = uncovered_list.iterator();
               ((Iterator)placeholder).hasNext();) {
            // The cast requires uncovered_list to hold UncoveredProgram objects, which is what
            // CheckIDYForNewUncoveredProgram adds; the list must exist, which the first load
            // ensures.
            UncoveredProgram program = (UncoveredProgram)(IUncoveredProgram)((Iterator)placeholder).next();

            if (program.getMainSourceReference() != null) {
              ISourceFileCoverageRef ref = new ISourceFileCoverageRef(coverage);
              boolean source_exists = CheckListForSource(program.getMainSourceReference(), ref);
              coverage = ref.value;
              // Sources already present, from covered programs or from earlier uncovered ones, are
              // left untouched, so an uncovered program never writes spans into an entry that
              // already has counts.
              if (!source_exists) {
                coverage = new SourceFileCoverage(program.getMainSourceReference(), program, tcov);

                future = coverage.WriteSpansAsync(program.getMainSourceReference(), program);
                v = future.get();

                source_list.add(coverage);
              }
            }

            if (Thread.currentThread().isInterrupted()) {
              throw new CancellationException();
            }

            if (program.getCopybookReferences() != null) {
              Object placeholder1 = null;
              SourceFileReference copyRef;
              for (placeholder1 = program.getCopybookReferences().iterator();
                   ((Iterator)placeholder1).hasNext();) {
                copyRef = (SourceFileReference)(ICopyFileReference)((Iterator)placeholder1).next();
                ISourceFileCoverageRef ref = new ISourceFileCoverageRef(coverage);
                boolean exists = CheckListForSource(copyRef, ref);
                coverage = ref.value;
                if (!exists) {
                  coverage = new SourceFileCoverage(copyRef, program, tcov);

                  future = coverage.WriteSpansAsync(copyRef, program);
                  v = future.get();

                  source_list.add(coverage);
                }

                if (Thread.currentThread().isInterrupted()) {
                  throw new CancellationException();
                }
              }
            }
          }
        }
        catch (InterruptedException ex) {
          // The get that threw had set future, so the running write is cancelled and the partial
          // source_list dropped.
          future.cancel(true);
          source_list = null;
        }
        catch (CancellationException ex) {
          source_list = null;
        }
        return v;
      } catch (Throwable ex) {
        throw sneakyThrow(ex);
      }
    }

    @Override
    public java.lang.Object call() {
      return callVoid();
    }
  }

  /**
   * Shared by every Async method of this instance; the merge-all task occupies one of its threads
   * while it waits on the two merges it submits to the same pool.
   */
  private ExecutorService threadPool = SourceFileCoverage.newDaemonPool(3);

  /**
   * Accessors that hand out the private lists themselves, not copies.
   */
  public java.util.List<ICoveredProgram> getAccess$00001524() {
    return program_list;
  }

  public java.util.List<IUncoveredProgram> getAccess$00001596() {
    return uncovered_list;
  }

  public void setAccess$00001596(java.util.List<IUncoveredProgram> uncovered_list) {
    this.uncovered_list = uncovered_list;
  }

  public java.util.List<ISourceFileCoverage> getAccess$0000160A() {
    return source_list;
  }

  public void setAccess$0000160A(java.util.List<ISourceFileCoverage> source_list) {
    this.source_list = source_list;
  }

  public void set__MF_CONTROL(ObjectControl controlBlock) {
    this.controlBlock = controlBlock;
  }

  public ObjectControl get__MF_CONTROL() {
    return controlBlock;
  }

  /**
   * Needs a loaded binary; the name comes from the header of the first file loaded since
   * construction or unload.
   */
  @GetProperty("MachineName")
  public String getMachineName() {

    CheckBinaryLoaded();
    return machine_name;
  }

  @GetProperty("MachineBitism")
  public int getMachineBitism() {
    CheckBinaryLoaded();
    return machine_bitism;
  }

  /**
   * Available without a loaded binary, since the constructor creates the file object.
   */
  @GetProperty("CoverageFile")
  public ICoverageFileAccess getCoverageFile() {

    return coverage_file;
  }

  @GetProperty("ProgramList")
  public java.util.List<ICoveredProgram> getProgramList() {
    CheckBinaryLoaded();
    return program_list;
  }

  /**
   * Before any merge, or after a cancelled one, source_list is null and a new empty list is
   * returned that is not stored in this instance.
   */
  @GetProperty("SourceList")
  public java.util.List<ISourceFileCoverage> getSourceList() {

    CheckBinaryLoaded();
    java.util.List SourceList;
    if (source_list != null) {
      SourceList = source_list;
    }
    else
    {
      SourceList = new ArrayList();
    }
    return SourceList;
  }

  /**
   * program_list is set on a first load and set back to null by the constructor and by
   * UnloadTCBinaries, so its presence is the loaded flag.
   */
  @GetProperty("IsLoaded")
  public boolean getIsLoaded() {

    return program_list != null;
  }

  @GetProperty("UncoveredPrograms")
  public java.util.List<IUncoveredProgram> getUncoveredPrograms() {

    CheckBinaryLoaded();
    return uncovered_list;
  }

  @GetProperty("KnownCollections")
  public java.util.List<String> getKnownCollections() {

    CheckBinaryLoaded();

    return known_collections;
  }

  /**
   * Static, so every instance shares the writer made by the most recent constructor call.
   */
  @GetProperty("CTFWriter")
  public static ICTFWriter getCTFWriter() {

    return ctf_writer;
  }

  /**
   * Programs in the working coverage file, each tied to the offset of its block there.
   */
  private java.util.List<ICoveredProgram> program_list = null;
  /**
   * Programs known only from IDY files, which have no counters in the coverage file.
   */
  private java.util.List<IUncoveredProgram> uncovered_list = null;
  /**
   * One entry per source file, filled by the merge methods and set to null by a cancelled async
   * merge.
   */
  private java.util.List<ISourceFileCoverage> source_list = null;
  /**
   * Collection names of mapped programs; an uncovered IDY file is added only if its collection is
   * one of these.
   */
  private java.util.List<String> known_collections = null;
  /**
   * Byte length of the working file and so the offset where the next block is appended; blocks
   * start after the 279-byte file header.
   */
  private int file_length = 0;
  /**
   * Taken from the first loaded file; each later file must carry the same name and bitism.
   */
  private String machine_name = null;
  private short machine_bitism = (short)0;
  private ICoverageFileAccess coverage_file = null;
  private static ICTFWriter ctf_writer = null;
  private transient ObjectControl controlBlock;
  protected IObjectControl objectControl10;
  protected IObjectControl objectControl11;
  protected IObjectControl objectControl12;
  protected IObjectControl objectControl13;
  protected IObjectControl objectControl14;
  // 0x00 0x03 file signature, then " ", "." and ".."
  static final byte[] literals;

  static {
    Control.init(TestCoverage.class);
    literals = new byte[] { 0, 3, 32, 46, 46, 46 };
  }

  protected IObjectControl memoryApi1;
  protected IObjectControl memoryApi2;
  protected IObjectControl memoryApi3;
  protected IObjectControl directoryScanApi1;
  protected IObjectControl directoryScanApi2;
  protected IObjectControl directoryScanApi3;
  protected IObjectControl directoryScanApi4;
  protected IObjectControl directoryScanApi5;
  protected IObjectControl directoryScanApi6;

  /**
   * Uses temporary.tcz as the working file name.
   */
  public TestCoverage()
          throws TCOVException {
    this("temporary.tcz");
  }

  /**
   * An existing file of that name is deleted, so the working file starts empty; the shared CTF
   * writer is replaced, and a non-zero writer status aborts construction with TCOVException.
   */
  public TestCoverage(String coverage_file_name)
          throws TCOVException {
    this.file_length = 0;

    this.coverage_file = new CoverageFileAccess(coverage_file_name);
    if (this.coverage_file.getFileExists()) {
      this.coverage_file.DeleteFile();
    }
    this.program_list = null;
    this.known_collections = null;
    this.uncovered_list = null;

    ctf_writer = new CTFWriter();
    if (ctf_writer.getStatusCode() != 0) {
      throw new TCOVException("CTF Failed");
    }
  }

  /**
   * Same as LoadTCZBinary, with each location turned into the path;name text of
   * FormatProgramLocation.
   */
  public java.util.List<String> LoadTCBinary(String file_name) {

    java.util.List result = new ArrayList();

    java.util.List list = LoadTCZBinary(file_name);
    IProgramLocation data;
    for (Iterator iterator = list.iterator();
         iterator.hasNext();) {
      data = (IProgramLocation)iterator.next();
      result.add(FormatProgramLocation(data.getProgramPath(), data.getProgramName()));
    }

    return result;
  }

  /**
   * Loads one coverage file into the working file and returns the locations of every program in
   * the working file after the merge, not only of those in this file.
   */
  public java.util.List<IProgramLocation> LoadTCZBinary(String file_name) {
    try {
      // Index1 is the offset of the current block in the file being loaded, Index2 that file's
      // total length from its header, and Index the first blank in the machine name.
      int Index = 0;
      int Index1 = 0;
      int Index2 = 0;
      short Status1 = 0;

      RunUnitThread runUnit = null;
      try {
        runUnit = Control.programEnter(this);
        // Local storage layout: bytes 0-278 hold the loaded file's header, 280-730 the current
        // program header, and 736 and 744 the addresses of the old and new counter tables.
        byte[] memory = Control.allocateLocalStorage(runUnit, 752);

        java.util.List test = new ArrayList();

        INLSReader messageTable = new NLSReader("tcov");

        // Both lists are created on the first load and kept across later loads.
        if (known_collections == null) {
          known_collections = new ArrayList();
        }

        if (uncovered_list == null) {
          uncovered_list = new ArrayList();
        }

        ICoverageFileAccess temp_file = new CoverageFileAccess(file_name);
        // A missing file throws before the working file is touched; the file name is the only
        // message insert.
        if (!temp_file.getFileExists()) {

          test.add(file_name);
          throw new CoverageFNFException(messageTable.GetMessage(7, test));
        }

        temp_file.ReadFileHeader(new Reference(memory,  0, 279, -1744830464));
        // Only the first two header bytes are compared with the signature; a mismatch closes the
        // file and throws.
        if (Alphanumeric.compareAlphaToAlpha(memory, 0, literals, 0, 2) != 0)

        {
          temp_file.CloseFile();

          test.add(file_name);
          throw new CoverageMismatchException(messageTable.GetMessage(6, test));
        }

        String modul;
        // A later load merges into the existing working file; the else branch handles the first
        // load.
        if (getIsLoaded())
        {
          // The machine name is the header text at offset 23 cut at its first blank, so HOST1
          // followed by blanks gives HOST1.
          modul = Helper.moveAlphaToString(memory,  23, 256,this);
          Index = modul.indexOf(" ");
          if (Index >= 0)
          {
            modul = modul.substring(0, Index);
          }

          if (Preloads.op_Inequality(modul, machine_name))

          {
            temp_file.CloseFile();

            test.add(file_name);
            test.add(modul);
            test.add(machine_name);

            throw new CoverageMismatchException(messageTable.GetMessage(5, test));
          }

          // Header byte 22 holds the bitism, read as an unsigned value.
          if ((memory[22] & 0xFF) != machine_bitism) {
            temp_file.CloseFile();

            test.add(file_name);
            throw new CoverageMismatchException(messageTable.GetMessage(4, test));
          }

          // bytes 16-19 of the file header hold the file length, bytes 288-291 the length of the current program block
          for (Index1 = 279;; Index1 += (((memory[288] & 0xFF) << 24) + ((memory[289] & 0xFF) << 16) + ((memory[290] & 0xFF) << 8) + (memory[291] & 0xFF))) {
            Index2 = (((memory[16] & 0xFF) << 24) + ((memory[17] & 0xFF) << 16) + ((memory[18] & 0xFF) << 8) + (memory[19] & 0xFF));
            if ((Index2 >= 0) && (Index1 >= Index2))
              break;

            // The block header is read into offset 280, so its own bytes 8-11, the block length,
            // and 12-15, the counter stream length, land at 288 and 292.
            temp_file.ReadProgramHeader(Index1, new Reference(memory,  280, 451, -1744830464));

            ICoveredProgram program = null;
            // The match key is the block's program location, built as for the stored programs:
            // the path alone, or "path;name" for a program that is part of a module.
            String structure_number_string = new CoveredProgram(temp_file, Index1).getProgramLocation();

            // A block matches a stored program only when the location and the 14-character
            // timestamp at offset 316 both agree; if several entries match, the last one wins.
            Object placeholder12 = null;
            for (placeholder12 = program_list.iterator();
                 ((Iterator)placeholder12).hasNext();) {
              ICoveredProgram compare = (ICoveredProgram)((Iterator)placeholder12).next();

              if ((Preloads.op_Equality(compare.getProgramLocation(), structure_number_string))
                      && (Preloads.op_Equality(compare.getProgramTimeStamp(), Helper.moveAlphaToString(memory,  316, 14,this))))
              {
                program = compare;
              }

            }

            if (program != null) {

              // bytes 292-295 hold the length of the result stream; add the new hit counts to the stored ones
              Comp5.store64bit(Reference.value64(temp_file.ReadResultStream(Index1, (((memory[292] & 0xFF) << 24) + ((memory[293] & 0xFF) << 16) + ((memory[294] & 0xFF) << 8) + (memory[295] & 0xFF))), 0, this), memory, 744);

              // The new table is read from the loaded file at this block, the old one from the
              // working file at the stored program's offset, both with the stream length from 292.
              Reference table_new_pointer = Reference.getReference(Comp5.load64bitU(memory,  744, 8), 0, this);
              byte[] new_ref_counter_table = table_new_pointer.bytes;
              int new_ref_counter_table_index = table_new_pointer.index;

              Comp5.store64bit(Reference.value64(coverage_file.ReadResultStream(program.getProgramOffset(), (((memory[292] & 0xFF) << 24) + ((memory[293] & 0xFF) << 16) + ((memory[294] & 0xFF) << 8) + (memory[295] & 0xFF))), 0, this), memory, 736);

              Reference table_old_pointer = Reference.getReference(Comp5.load64bitU(memory,  736, 8), 0, this);

              byte[] old_ref_counter_table = table_old_pointer.bytes;
              int old_ref_counter_table_index = table_old_pointer.index;

              // index counts the four-byte big-endian counters from 1 while index * 4 does not
              // exceed the stream length; a 12-byte stream sums counters 1 to 3 and stops at index
              // 4.
              int index = 1;
              for (;;) {
                long position = (((memory[292] & 0xFF) << 24) + ((memory[293] & 0xFF) << 16) + ((memory[294] & 0xFF) << 8) + (memory[295] & 0xFF)) & 0xFFFFFFFFL;

                if ((position < 0L) || (index * 4L <= position)) {
                  // Counter positions from 65535 upward raise COBOLSubscriptOverflowException
                  // before any byte is read.
                  if (((index - 1) >= 65535) || ((index - 1) < 0)) {
                    throw new COBOLSubscriptOverflowException();
                  }
                  int old_offset = old_ref_counter_table_index + ((index - 1) * 4);
                  int buffer_wl = ((old_ref_counter_table[old_offset] & 0xFF) << 24) + ((old_ref_counter_table[old_offset + 1] & 0xFF) << 16)
                          + ((old_ref_counter_table[old_offset + 2] & 0xFF) << 8) + (old_ref_counter_table[old_offset + 3] & 0xFF);

                  if (((index - 1) >= 65535) || ((index - 1) < 0)) {
                    throw new COBOLSubscriptOverflowException();
                  }
                  int new_offset = new_ref_counter_table_index + ((index - 1) * 4);
                  // The sum is kept in an int, so it wraps modulo 2^32 when its four bytes are
                  // written back.
                  buffer_wl += ((new_ref_counter_table[new_offset] & 0xFF) << 24) + ((new_ref_counter_table[new_offset + 1] & 0xFF) << 16)
                          + ((new_ref_counter_table[new_offset + 2] & 0xFF) << 8) + (new_ref_counter_table[new_offset + 3] & 0xFF);

                  if (((index - 1) >= 65535) || ((index - 1) < 0)) {
                    throw new COBOLSubscriptOverflowException();
                  }
                  // The sum replaces the old counter in place, high byte first.
                  old_ref_counter_table[old_offset] = (byte)(buffer_wl >> 24);
                  old_ref_counter_table[old_offset + 1] = (byte)(buffer_wl >> 16);
                  old_ref_counter_table[old_offset + 2] = (byte)(buffer_wl >> 8);
                  old_ref_counter_table[old_offset + 3] = (byte)buffer_wl;

                  index += 1;
                } else {
                  break;
                }
              }
              // The new table is freed first; the summed old table is written back below and freed
              // afterwards.
              if (memoryApi1 == null) {
                memoryApi1 = Control.load(MemoryAPI.class, this);
              }
              ((MemoryAPI)memoryApi1).CBL_FREE_MEM(Comp5.load64bitU(memory,  744, 8));

              // The reference spans 262140 bytes, which is 65535 counters of four bytes, the limit
              // the subscript checks enforce.
              coverage_file.WriteResultStream(program.getProgramOffset(), (((memory[292] & 0xFF) << 24) + ((memory[293] & 0xFF) << 16) + ((memory[294] & 0xFF) << 8) + (memory[295] & 0xFF)), new Reference(old_ref_counter_table,  old_ref_counter_table_index, 262140, -1744830464));

              if (memoryApi2 == null) {
                memoryApi2 = Control.load(MemoryAPI.class, this);
              }
              ((MemoryAPI)memoryApi2).CBL_FREE_MEM(Comp5.load64bitU(memory,  736, 8));

              // A merged block is not appended, so the working file keeps one block for this
              // program.
              continue;
            }

            // A block with no match, a new program or another timestamp of a known one, is copied
            // to the end of the working file at file_length; a non-zero copy status closes both
            // files and throws.
            Status1 = temp_file.CopyBlock(coverage_file, Index1, file_length, (((memory[288] & 0xFF) << 24) + ((memory[289] & 0xFF) << 16) + ((memory[290] & 0xFF) << 8) + (memory[291] & 0xFF)));
            if (Status1 != 0) {
              temp_file.CloseFile();
              coverage_file.CloseFile();

              test.add(file_name);
              test.add(String.valueOf(Status1));

              throw new CoverageReadException(messageTable.GetMessage(3, test));
            }

            // Created with the offset the block was just copied to, before file_length moves past
            // it.
            CoveredProgram program1 = new CoveredProgram(this, file_length);

            file_length = file_length + (((memory[288] & 0xFF) << 24) + ((memory[289] & 0xFF) << 16) + ((memory[290] & 0xFF) << 8) + (memory[291] & 0xFF));

            program_list.add(program1);
          }

          // The new total length goes big-endian into bytes 16-19 of the loaded file's header,
          // which is then written as the working file's header.
          Index2 = file_length;
          memory[19] = (byte)Index2;
          memory[18] = (byte)(Index2 >> 8);
          memory[17] = (byte)(Index2 >> 16);
          memory[16] = (byte)(Index2 >> 24);

          coverage_file.WriteFileHeader(new Reference(memory,  0, 279, -1744830464));
        }
        else {
          // First load: the header supplies machine name, bitism and file length, and the whole
          // file is copied over the working file.
          modul = Helper.moveAlphaToString(memory,  23, 256,this);
          Index = modul.indexOf(" ");
          if (Index >= 0)
          {
            modul = modul.substring(0, Index);
          }
          machine_name = modul;

          machine_bitism = (short)(memory[22] & 0xFF);

          file_length = (((memory[16] & 0xFF) << 24) + ((memory[17] & 0xFF) << 16) + ((memory[18] & 0xFF) << 8) + (memory[19] & 0xFF));

          Status1 = temp_file.CopyFile(coverage_file);
          if (Status1 != 0) {
            temp_file.CloseFile();
            coverage_file.CloseFile();

            test.add(file_name);
            test.add(String.valueOf(Status1));

            throw new CoverageWriteException(messageTable.GetMessage(2, test));
          }

          // Left empty here; the rescan below fills it from the working file.
          program_list = new ArrayList();
        }

        // RebuildTCZ rewrites the file with one block per location, which moves blocks and makes
        // the offsets in the old program objects stale, so the list is cleared and rebuilt from
        // the new file.
        RebuildTCZ();
        program_list.clear();
        java.util.List result = new ArrayList();

        // Blanks the program header area so no bytes from the merge step are left in it before the
        // rescan.
        Alphanumeric.initBlock(memory, 280, (byte)32, 451);
        // Walks the rebuilt file from offset 279 up to the file_length that RebuildTCZ set, one
        // block at a time.
        for (Index1 = 279;;) {
          if (Index1 >= file_length)
            break;
          coverage_file.ReadProgramHeader(Index1, new Reference(memory,  280, 451, -1744830464));

          ICoveredProgram program2 = new CoveredProgram(this, Index1);

          program_list.add(program2);
          result.add(program2.getProgramLocationData());

          Index1 += (((memory[288] & 0xFF) << 24) + ((memory[289] & 0xFF) << 16) + ((memory[290] & 0xFF) << 8) + (memory[291] & 0xFF));
        }
        temp_file.CloseFile();
        coverage_file.CloseFile();

        return result;
      }
      finally {
        Control.programExit(runUnit);
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  public java.util.List<String> LoadTCBinaries(java.util.List<String> file_names) {

    java.util.List result = new ArrayList();

    java.util.List list = LoadTCZBinaries(file_names);
    IProgramLocation data;


    for (Iterator iterator = list.iterator();
         iterator.hasNext();) {
      data = (IProgramLocation)iterator.next();
      result.add(FormatProgramLocation(data.getProgramPath(), data.getProgramName()));
    }

    return result;
  }

  /**
   * Loads the files in order; each call returns the whole program list, so entries already in
   * result are skipped by List.contains, which relies on IProgramLocation equality.
   */
  public java.util.List<IProgramLocation> LoadTCZBinaries(java.util.List<String> zipped_binaries_paths) {

    java.util.List result = new ArrayList();

    String zipped_binaries_path = null;

    Object placeholder2 = null;
    for (placeholder2 = zipped_binaries_paths.iterator();
         ((Iterator)placeholder2).hasNext();) {
      zipped_binaries_path = (String)((Iterator)placeholder2).next();

      // A failing file stops the loop with its exception; files loaded before it stay merged into
      // the working file.
      java.util.List delta = LoadTCZBinary(zipped_binaries_path);
      IProgramLocation programLP;
      for (Iterator placeholder3 = delta.iterator();
           placeholder3.hasNext();) {
        programLP = (IProgramLocation)placeholder3.next();
        if (!result.contains(programLP)) {
          result.add(programLP);
        }
      }
    }

    return result;
  }

  /**
   * Deletes the working file and drops every list, so getIsLoaded turns false and the next load is
   * treated as a first load, which resets machine name, bitism and file length.
   */
  public void UnloadTCBinaries() {
    coverage_file.DeleteFile();

    program_list = null;
    uncovered_list = null;
    known_collections = null;
    source_list = null;
  }

  /**
   * Copies the working file to file_name and returns the CopyFile status unchanged; the load code
   * treats a non-zero status as failure.
   */
  public short SaveTCBinary(String file_name) {
    short res = coverage_file.CopyFile(file_name);
    coverage_file.CloseFile();
    return res;
  }

  /**
   * Keys are location strings as returned by getProgramLocation, which are the path alone or
   * path;name; programs without a key, or with a null value, are left unchanged.
   */
  public void MapPrograms(Map<String, String> program_mapping) {

    ICoveredProgram program = null;
    Object placeholder2 = null;
    for (placeholder2 = program_list.iterator();
         ((Iterator)placeholder2).hasNext();) {
      program = (ICoveredProgram)((Iterator)placeholder2).next();
      if (program_mapping.containsKey(program.getProgramLocation())) {
        String idy = program_mapping.get(program.getProgramLocation());

        if (idy != null) {

          program.setIDYLocation(idy);

          if (Preloads.op_Inequality(program.getCollection(), "")) {

            AddCollection(program.getCollection());
          }
        }
      }
    }
  }

  /**
   * Both parts go through FileAccess.TrimFilename and are joined with a semicolon.
   */
  public static String FormatProgramLocation(String program_path, String program_name) {

    StringBuilder builder = new StringBuilder();
    StringRef str = new StringRef(program_path);
    program_path = FileAccess.TrimFilename(str);
    StringBuilder builder1 = builder.append(program_path);
    builder1 = builder1.append(";");
    StringRef str2 = new StringRef(program_name);
    program_name = FileAccess.TrimFilename(str2);

    return builder1.append(program_name).toString();
  }

  public void MapProgramLocations(Map<IProgramLocation, String> program_mapping) {
    ParseCoverageInfo(program_mapping);
  }

  /**
   * Synchronous form of CallableParseCoverageInfo, keyed by IProgramLocation objects; it has no
   * interrupt check and needs a loaded program_list.
   */
  public void ParseCoverageInfo(Map<IProgramLocation, String> program_mapping) {
    Object placeholder2 = null;
    for (placeholder2 = program_list.iterator();
         ((Iterator)placeholder2).hasNext();) {
      ICoveredProgram program = (ICoveredProgram)((Iterator)placeholder2).next();
      if (program_mapping.containsKey(program.getProgramLocationData())) {
        String idy = program_mapping.get(program.getProgramLocationData());
        if (idy != null) {
          program.setIDYLocation(idy);
          if (Preloads.op_Inequality(program.getCollection(), "")) {

            AddCollection(program.getCollection());
          }
        }
      }
    }
  }

  /**
   * Opens the program's IDY file, positions it on its first entry, delegates to the reader
   * overload and closes the handle.
   */
  public java.util.List<ICoverageBlock> GetCoverageBlocks(ICoveredProgram p, int start_line, int end_line) {

    CheckBinaryLoaded();
    java.util.List result = null;

    IIDYReader reader = new IDYReader(p.getIDYLocation());
    reader.OpenHandle();
    reader.FirstAnim();

    result = GetCoverageBlocks(p, start_line, end_line, reader);

    reader.CloseHandle();

    return result;
  }

  public java.util.List<ICoverageBlock> GetCoverageBlocks(IUncoveredProgram p, int start_line, int end_line) {

    CheckBinaryLoaded();
    java.util.List result = null;

    IIDYReader reader = new IDYReader(p.getIDYLocation());
    reader.OpenHandle();
    reader.FirstAnim();

    result = GetCoverageBlocks(p, start_line, end_line, reader);

    reader.CloseHandle();

    return result;
  }

  /**
   * The reader must be open and positioned by the caller and is left open; the lines asked for run
   * from start_line to end_line inclusive.
   */
  public java.util.List<ICoverageBlock> GetCoverageBlocks(ICoveredProgram p, int start_line, int end_line, IIDYReader reader) {
    int start_node_wl = 0;
    int stop_node_wl = 0;

    RunUnitThread runUnit = null;
    try {
      runUnit = Control.programEnter(this);
      // Local storage layout: bytes 0-450 hold the program header and 456 the address of the
      // counter table.
      byte[] memory = Control.allocateLocalStorage(runUnit, 464);

      CheckBinaryLoaded();
      // Reads the header at the program's offset; its bytes 12-15 give the counter table's length.
      coverage_file.ReadProgramHeader(p.getProgramOffset(), new Reference(memory,  0, 451, -1744830464));

      // bytes 12-15 of the program header hold the length of the result stream
      Comp5.store64bit(Reference.value64(coverage_file.ReadResultStream(p.getProgramOffset(), (((memory[12] & 0xFF) << 24) + ((memory[13] & 0xFF) << 16) + ((memory[14] & 0xFF) << 8) + (memory[15] & 0xFF))), 0, this), memory, 456);

      Reference ref_counter_table_pointer = Reference.getReference(Comp5.load64bitU(memory,  456, 8), 0, this);
      byte[] ref_counter_table = ref_counter_table_pointer.bytes;
      int ref_counter_table_index = ref_counter_table_pointer.index;

      // The working file is closed once the table is in memory; everything after this uses only
      // the table and the reader.
      coverage_file.CloseFile();

      java.util.List result = new ArrayList();

      // With block events and info level on, one CTF record with 0 is written here and a second
      // one with the block count at the end.
      if ((getCTFWriter().getIsEventBlocks()) && (getCTFWriter().getIsLevelInfo())) {

        StringRef str = new StringRef(p.getProgramName());
        getCTFWriter().WriteCTF_Blocks(str, new intRef(0));
      }


      for (;;)
      {
        reader.GoToLine(start_line);
        if (reader.getStatusCode() == 0)
          break;
        start_line = start_line + 1;
        if ((start_line > end_line) || (reader.getErrNoMore())) {
          if (memoryApi3 == null) {
            memoryApi3 = Control.load(MemoryAPI.class, this);
          }
          ((MemoryAPI)memoryApi3).CBL_FREE_MEM(Comp5.load64bitU(memory,  456, 8));
          return result;
        }
      }

      start_node_wl = reader.FindContainingNode();

      // Steps past end_line and then back one entry, so the stop node is the one holding the last
      // entry on or before end_line; at the end of the data no step back is made.
      while ((reader.getCurrentLine() <= end_line) && (!reader.getErrNoMore())) {
        reader.NextAnim();
      }

      if (!reader.getErrNoMore()) {
        reader.PrevAnim();
      }

      stop_node_wl = reader.FindContainingNode();

      // Every node id from start to stop becomes one block whose hit count is the four-byte
      // counter at id * 4 in the table, so id 3 reads bytes 12-15.
      for (;;) {
        if (start_node_wl > stop_node_wl) {
          break;
        }
        int block_id = start_node_wl;

        if ((block_id >= 65535) || (block_id < 0)) {
          throw new COBOLSubscriptOverflowException();
        }

        ICoverageBlock block = new CoverageBlock(p, block_id, CompX.load32bitU(ref_counter_table,  ref_counter_table_index + (block_id * 4), 4));

        result.add(block);

        start_node_wl++;
      }

      if ((getCTFWriter().getIsEventBlocks()) && (getCTFWriter().getIsLevelInfo())) {

        StringRef str = new StringRef(p.getProgramName());
        getCTFWriter().WriteCTF_Blocks(str, new intRef(result.size()));
      }

      // The table is freed on this path and on the early return above, after the blocks have
      // copied their counts.
      if (memoryApi3 == null) {
        memoryApi3 = Control.load(MemoryAPI.class, this);
      }
      ((MemoryAPI)memoryApi3).CBL_FREE_MEM(Comp5.load64bitU(memory,  456, 8));

      return result;
    }
    finally
    {
      Control.programExit(runUnit);
    }
  }

  /**
   * Uncovered programs have no counters, so every block gets hit count 0; the working file is not
   * read.
   */
  public java.util.List<ICoverageBlock> GetCoverageBlocks(IUncoveredProgram p, int start_line, int end_line, IIDYReader reader) {

    int start_node_wl = 0;
    int stop_node_wl = 0;

    CheckBinaryLoaded();
    java.util.List result = new ArrayList();

    if ((getCTFWriter().getIsEventBlocks()) && (getCTFWriter().getIsLevelInfo())) {

      StringRef str = new StringRef(p.getProgramName());
      getCTFWriter().WriteCTF_Blocks(str, new intRef(0));
    }


    do
    {
      reader.GoToLine(start_line);

      if (reader.getStatusCode() != 0) {
        start_line = start_line + 1;
        if ((start_line >= end_line) || (reader.getErrNoMore())) {
          return result;
        }
      }
    } while (reader.getStatusCode() != 0);

    start_node_wl = reader.FindContainingNode();

    // Stops at the first entry on or after end_line without stepping back, so that entry's node is
    // the last block included.
    while ((reader.getCurrentLine() < end_line) && (!reader.getErrNoMore()))
    {
      reader.NextAnim();
    }

    stop_node_wl = reader.FindContainingNode();

    for (;;)
    {
      if (start_node_wl > stop_node_wl) {
        break;
      }
      java.util.List listLP = result;
      int block_id = start_node_wl;
      listLP.add(new CoverageBlock(p, block_id, 0));

      start_node_wl++;
    }

    if ((getCTFWriter().getIsEventBlocks()) && (getCTFWriter().getIsLevelInfo())) {

      StringRef str = new StringRef(p.getProgramName());
      getCTFWriter().WriteCTF_Blocks(str, new intRef(result.size()));
    }

    return result;
  }

  /**
   * Collects one span per source line the block touches: the line of each statement entry, and
   * each reference line that differs from the line before it. Lines are made relative to
   * start_line, and a span on the line where the next block starts ends one column before that
   * block's column, otherwise its end column is -1.
   */
  private final java.util.List<ICodeSpan> GetSpans(IIDYReader reader, ICoverageBlock block, int start_line) {

    int NextLine = 0;
    int NextColumn = 0;
    int lastAnim = 0;
    int PrevLine = 0;

    java.util.List spans = new ArrayList();

    // the start of the following block marks where this one ends
    reader.GoToNode(block.getBlockID() + 1);
    if (reader.getStatusCode() == 0) {
      lastAnim = reader.getCurrentAnimID();
      NextLine = reader.getCurrentLine();
      NextColumn = reader.getCurrentColumn();
    }
    else {
      // -1 means there is no following node, so the walk runs to the end of the IDY data.
      lastAnim = -1;
    }

    reader.GoToNode(block.getBlockID());
    for (;;)
    {
      if (((lastAnim >= 0) && (reader.getCurrentAnimID() >= lastAnim)) || (reader.getErrNoMore()))
        break;

      if ((NextLine < 0) || (reader.getCurrentLine() != NextLine)) {
        spans.add(new CodeSpan(reader.getCurrentLine() - start_line, reader.getCurrentColumn(), -1, block.getHitCount()));
      }
      else {
        spans.add(new CodeSpan(reader.getCurrentLine() - start_line, reader.getCurrentColumn(), NextColumn - 1, block.getHitCount()));
      }

      PrevLine = reader.getCurrentLine();

      // A reference adds a span only when it moves to a new line, so several references on one
      // line produce a single span.
      reader.FirstReferenceInStatement();

      while (!reader.getErrNoMore())
      {
        if ((PrevLine < 0) || (reader.getReferenceLine() != PrevLine))
        {
          if ((NextLine < 0) || (reader.getReferenceLine() != NextLine))
          {
            spans.add(new CodeSpan(reader.getReferenceLine() - start_line, reader.getReferenceColumn(), -1, block.getHitCount()));
          }
          else
          {
            spans.add(new CodeSpan(reader.getReferenceLine() - start_line, reader.getReferenceColumn(), NextColumn - 1, block.getHitCount()));
          }

          PrevLine = reader.getReferenceLine();
        }

        reader.NextReferenceInStatement();
      }

      // The walk moves entry by entry until it reaches the next block's first entry or the data
      // ends.
      reader.NextAnim();
    }

    return spans;
  }

  /**
   * start_line 0 leaves the line numbers absolute.
   */
  public java.util.List<ICodeSpan> GetCodeSpans(java.util.List<ICoverageBlock> coverageBlocks) {
    return GetCodeSpans(coverageBlocks, 0);
  }

  /**
   * All blocks are read through the IDY file of the first block's program, so the list must come
   * from one program; an empty list returns an empty result without opening anything.
   */
  public java.util.List<ICodeSpan> GetCodeSpans(java.util.List<ICoverageBlock> coverageBlocks, int start_line) {
    java.util.List result1 = new ArrayList();
    if (coverageBlocks.size() != 0) {
      IIDYReader reader = new IDYReader(coverageBlocks.get(0).getBProgram().getIDYLocation());
      reader.OpenHandle();

      for (Iterator iterator = coverageBlocks.iterator();
           iterator.hasNext();) {
        ICoverageBlock block = (ICoverageBlock)iterator.next();
        java.util.List lst = GetSpans(reader, block, start_line);
        Iterator i;
        for (i = lst.iterator();
             i.hasNext();)
        {
          ICodeSpan obj = (ICodeSpan)i.next();
          result1.add(obj);
        }
      }
      reader.CloseHandle();
    }
    return result1;
  }

  /**
   * Uses the caller's reader, which must be open and is left open.
   */
  public java.util.List<ICodeSpan> GetCodeSpans(java.util.List<ICoverageBlock> coverageBlocks, int start_line, IIDYReader reader) {
    java.util.List result1 = new ArrayList();
    if (coverageBlocks.size() != 0) {
      Object placeholder2 = null;
      for (placeholder2 = coverageBlocks.iterator();
           ((Iterator)placeholder2).hasNext();) {
        ICoverageBlock block = (ICoverageBlock)((Iterator)placeholder2).next();
        java.util.List lst = GetSpans(reader, block, start_line);
        Iterator i;
        for (i = lst.iterator();
             i.hasNext();)
        {
          ICodeSpan obj = (ICodeSpan)i.next();
          result1.add(obj);
        }
      }
    }
    return result1;
  }

  public java.util.List<ICodeSpan> GetCodeSpans(ICoverageBlock coverageBlock) {
    return GetCodeSpans(coverageBlock, 0);
  }

  /**
   * With span events and info level on, the CTF writer records the block before the read with a
   * count of 0 and after it with the number of spans.
   */
  public java.util.List<ICodeSpan> GetCodeSpans(ICoverageBlock coverageBlock, int start_line) {
    CheckBinaryLoaded();

    if ((getCTFWriter().getIsEventSpans()) && (getCTFWriter().getIsLevelInfo())) {

      StringRef str = new StringRef(coverageBlock.getBProgram().getProgramName());
      getCTFWriter().WriteCTF_Spans(str, new intRef(coverageBlock.getBlockID()), new intRef(0));
    }


    java.util.List result = new ArrayList();
    IIDYReader reader = new IDYReader(coverageBlock.getBProgram().getIDYLocation());
    reader.OpenHandle();
    result = GetSpans(reader, coverageBlock, start_line);

    reader.CloseHandle();

    if ((getCTFWriter().getIsEventSpans()) && (getCTFWriter().getIsLevelInfo())) {

      StringRef str1 = new StringRef(coverageBlock.getBProgram().getProgramName());
      getCTFWriter().WriteCTF_Spans(str1, new intRef(coverageBlock.getBlockID()), new intRef(result.size()));
    }

    return result;
  }

  /**
   * Same as above, but with the caller's open reader, which is left open.
   */
  public java.util.List<ICodeSpan> GetCodeSpans(ICoverageBlock coverageBlock, int start_line, IIDYReader reader) {
    CheckBinaryLoaded();

    if ((getCTFWriter().getIsEventSpans()) && (getCTFWriter().getIsLevelInfo())) {

      StringRef str = new StringRef(coverageBlock.getBProgram().getProgramName());
      getCTFWriter().WriteCTF_Spans(str, new intRef(coverageBlock.getBlockID()), new intRef(0));
    }


    java.util.List result = new ArrayList();
    result = GetSpans(reader, coverageBlock, start_line);

    if ((getCTFWriter().getIsEventSpans()) && (getCTFWriter().getIsLevelInfo())) {

      StringRef str1 = new StringRef(coverageBlock.getBProgram().getProgramName());
      getCTFWriter().WriteCTF_Spans(str1, new intRef(coverageBlock.getBlockID()), new intRef(result.size()));
    }

    return result;
  }

  /**
   * Throws CoverageFNFException with message 1 of the tcov table when nothing is loaded;
   * sneakyThrow lets callers leave out a throws clause.
   */
  private final void CheckBinaryLoaded() {
    try {
      if (!getIsLoaded())
      {
        INLSReader messageTable = new NLSReader("tcov");
        throw new CoverageFNFException(messageTable.GetMessage(1));
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Starts from an empty source_list and merges covered programs first, because the uncovered
   * merge adds only sources that are still missing.
   */
  public void MergeAllSourceCoverage() {
    source_list = null;
    source_list = new ArrayList();

    MergeCoveredSources();
    MergeUncoveredSources();
  }

  /**
   * Keeps an existing source_list and adds to it; program_list must be loaded.
   */
  public void MergeCoveredSources() {
    ISourceFileCoverage coverage = null;
    if (source_list == null) {
      source_list = new ArrayList();
    }

    CoveredProgram program = null;
    Object placeholder = null;
    for (placeholder = program_list.iterator();
         ((Iterator)placeholder).hasNext();) {
      program = (CoveredProgram)(ICoveredProgram)((Iterator)placeholder).next();
      if (program.getMainSourceReference() != null)
      {
        // The summary checks that the IDY fits the counts before GetCoverageBlocks reads them.
        program.getSummary();
        ISourceFileCoverageRef ref = new ISourceFileCoverageRef(coverage);
        boolean source_exists = CheckListForSource(program.getMainSourceReference(), ref);

        coverage = ref.value;
        if (source_exists) {
          coverage.WriteSpans(program.getMainSourceReference(), program);
        }
        else
        {
          coverage = new SourceFileCoverage(program.getMainSourceReference(), program, this);
          coverage.WriteSpans(program.getMainSourceReference(), program);

          source_list.add(coverage);
        }
      }

      if (program.getCopybookReferences() != null) {
        SourceFileReference copyRef;
        for (Iterator copyIterator = program.getCopybookReferences().iterator();
             copyIterator.hasNext();) {
          copyRef = (SourceFileReference)(ICopyFileReference)copyIterator.next();
          ISourceFileCoverageRef ref = new ISourceFileCoverageRef(coverage);
          boolean exists = CheckListForSource(copyRef, ref);
          coverage = ref.value;
          if (exists) {
            coverage.WriteSpans(copyRef, program);
          }
          else {
            coverage = new SourceFileCoverage(copyRef, program, this);
            coverage.WriteSpans(copyRef, program);

            source_list.add(coverage);
          }
        }
      }
    }
  }

  /**
   * Adds entries only for sources not yet in source_list, whether the main source or a copybook;
   * uncovered_list must exist.
   */
  public void MergeUncoveredSources() {
    ISourceFileCoverage coverage = null;
    if (source_list == null) {
      source_list = new ArrayList();
    }

    UncoveredProgram program = null;
    Object placeholder = null;
    for (placeholder = uncovered_list.iterator();
         ((Iterator)placeholder).hasNext();) {
      program = (UncoveredProgram)(IUncoveredProgram)((Iterator)placeholder).next();
      if (program.getMainSourceReference() != null)
      {
        ISourceFileCoverageRef ref = new ISourceFileCoverageRef(coverage);
        boolean source_exists = CheckListForSource(program.getMainSourceReference(), ref);

        coverage = ref.value;

        if (!source_exists) {

          coverage = new SourceFileCoverage(program.getMainSourceReference(), program, this);
          coverage.WriteSpans(program.getMainSourceReference(), program);

          source_list.add(coverage);
        }
      }

      if (program.getCopybookReferences() != null) {
        SourceFileReference copyRef;
        for (Iterator copyIterator = program.getCopybookReferences().iterator();
             copyIterator.hasNext();) {
          copyRef = (SourceFileReference)(ICopyFileReference)copyIterator.next();
          ISourceFileCoverageRef ref = new ISourceFileCoverageRef(coverage);
          boolean exists = CheckListForSource(copyRef, ref);
          coverage = ref.value;
          if (!exists) {
            coverage = new SourceFileCoverage(copyRef, program, this);
            coverage.WriteSpans(copyRef, program);

            source_list.add(coverage);
          }
        }
      }
    }
  }

  /**
   * The same source means an equal path and an equal length. The whole list is scanned and the
   * last match is stored in srcCov, which keeps its old value when nothing matches; source_list
   * must not be null.
   */
  public boolean CheckListForSource(ISourceFileReference src, ISourceFileCoverageRef srcCov) {
    boolean source_exists = false;

    for (Iterator iterator = source_list.iterator();
         iterator.hasNext();) {
      SourceFileCoverage ref_srcCov = (SourceFileCoverage)(ISourceFileCoverage)iterator.next();

      if ((Preloads.op_Equality(ref_srcCov.getSourceFile().getSourcePath(), src.getSourceLocation().getSourcePath()))

              && (ref_srcCov.getSourceFile().getSourceLength() == src.getSourceLocation().getSourceLength()))

      {
        source_exists = true;
        srcCov.value = ref_srcCov;
      }
    }
    return source_exists;
  }

  /**
   * Synchronized on this, like the collection check in IsProgramPartOfKnownCollections, so a pool
   * task never adds while another walks the list; duplicates are not added, and known_collections
   * must exist, which the first load ensures.
   */
  public synchronized void AddCollection(String collection) {

    Iterator placeholder = known_collections.iterator();
    while (placeholder.hasNext()) {

      if (Preloads.op_Equality((String)placeholder.next(), collection)) {
        return;
      }
    }
    known_collections.add(collection);
  }

  public void AddCollections(java.util.List<String> collections) {
    Object placeholder = null;
    for (placeholder = collections.iterator();
         ((java.util.Iterator)placeholder).hasNext();) {
      String collection = (String)((Iterator)placeholder).next();
      AddCollection(collection);
    }
  }

  /**
   * Checks this directory's IDY files, then scans the directory itself with flags 2 and 5 and
   * calls itself for each returned entry apart from the skipped names; the result is true if any
   * level added a program.
   */
  public boolean CheckDirRecursiveForNewUncoveredPrograms(String directory) {
    int Status = 0;
    int str_char_counter = 0;

    RunUnitThread runUnit = null;
    try {
      runUnit = Control.programEnter(this);
      byte[] memory = Control.allocateLocalStorage(runUnit, 568);
      Alphanumeric.initBlock(memory,  8, (byte)0, 2);
      Comp5.store16bit(((short)255), memory,  309);
      boolean my_return_code = false;

      // Same quote and separator handling as the non-recursive scan; the directory must not be
      // empty.
      if (Helper.compareStringFig(directory.substring(0, 1), "\"") == 0) {
        directory = directory.substring(1, directory.length() - 2 + 1);
      }
      int length = directory.length();

      int i = length - 1;
      if (Preloads.op_Inequality(directory.substring(i, i + 1), FileAccess.getFileSeparator()))
      {
        directory = directory + FileAccess.getFileSeparator();
      }

      // The IDY check uses its own scan handles and storage, so it does not disturb the scan
      // started below.
      if (CheckDirForNewUncoveredPrograms(directory))
      {
        my_return_code = true;
      }
      // Here the pattern is the directory path itself, and its length goes into the two-byte field
      // at 8.
      Helper.moveStringToAlpha(memory, 10, 265, directory,this);
      Comp5.store16bit(((short)directory.length()), memory,  8);
      IObjectControl localObject1;
      if (directoryScanApi1 == null) {
        directoryScanApi1 = Control.load(DirectoryScanAPI.class, this);
      }
      localObject1 = directoryScanApi1;
      // The start's return code is checked here: a failed start skips the walk but keeps the
      // result of the IDY check.
      if ((((DirectoryScanAPI)localObject1).CBL_DIR_SCAN_START(new Reference(memory,  0, 8, -1627389952), new Reference(memory,  8, 267, -1744830464), 2, 5)

              &0xFFFF) == 0) {
        while (Status == 0) {
          if (directoryScanApi2 == null) {
            directoryScanApi2 = Control.load(DirectoryScanAPI.class, this);
          }
          localObject1 = directoryScanApi2;
          Status = (((DirectoryScanAPI)localObject1).CBL_DIR_SCAN_READ(new Reference(memory,  0, 8, -1627389952), new Reference(memory,  280, 287, -1744830464))&0xFFFF);

          if (Status == 0) {
            // Name length from offset 309, with trailing blanks dropped below.
            int structure_number = Comp5.load32bitU(memory,  309, 2);
            while ((memory[311 + (structure_number - 1)] & 0xFF) == 32) {
              structure_number = structure_number - 1;
            }

            // find where the last path component starts
            for (str_char_counter = structure_number;
                 (!Preloads.op_Equality(Helper.moveAlphaToString(memory, 311 + (str_char_counter - 1), 1,this), FileAccess.getFileSeparator())) && (str_char_counter != 0);)

            {
              // Stops on the last separator or at 0, and the increment then makes str_char_counter
              // the 1-based position just after that separator, or 1 when there is none.
              str_char_counter--;
            }
            str_char_counter++;
            // If the last component is a single character, the length is raised by one so the
            // comparison lengths below, structure_number minus str_char_counter, are at least 1.
            if (structure_number == str_char_counter)

            {
              structure_number++;
            }

            // skip blank names and the "." and ".." entries
            if ((Alphanumeric.compareAlphaToAlpha(memory, 311, literals, 2, structure_number, 0) != 0)
                    && (Alphanumeric.compareAlphaToAlpha(memory, 311 + (str_char_counter - 1), literals, 3,
                    structure_number - str_char_counter, 1) != 0)
                    && (Alphanumeric.compareAlphaToAlpha(memory, 311 + (str_char_counter - 1), literals, 4
                    , structure_number - str_char_counter, 2) != 0))

            {
              // The full returned name is passed on, and the recursive call quotes, checks and
              // scans it on its own.
              boolean is_covered = CheckDirRecursiveForNewUncoveredPrograms(Helper.moveAlphaToString(memory,  311, structure_number,this));
              if (is_covered)
              {
                my_return_code = true;
              }
            }
          }
        }

        // End is called only when the start succeeded.
        if (directoryScanApi3 == null) {
          directoryScanApi3 = Control.load(DirectoryScanAPI.class, this);
        }
        localObject1 = directoryScanApi3;
        ((DirectoryScanAPI)localObject1).CBL_DIR_SCAN_END(new Reference(memory,  0, 8, -1627389952));
      }

      return my_return_code;
    }
    finally
    {
      Control.programExit(runUnit);
    }

  }

  /**
   * Scans the directory for *.idy files and passes each one to CheckIDYForNewUncoveredProgram;
   * true if at least one program was added, and the finally ends the scan even when a check
   * throws.
   */
  public boolean CheckDirForNewUncoveredPrograms(String directory) {
    int Status = 0;

    IObjectControl localObject1;

    RunUnitThread runUnit = null;
    try {
      runUnit = Control.programEnter(this);
      byte[] memory = Control.allocateLocalStorage(runUnit, 568);
      Alphanumeric.initBlock(memory,  8, (byte)0, 2);
      Comp5.store16bit(((short)255), memory,  309);

      boolean my_return_code = false;

      if (Helper.compareStringFig(directory.substring(0, 1), "\"") == 0) {
        directory = directory.substring(1, directory.length() - 2 + 1);
      }
      int length = directory.length();

      int i = length - 1;
      if (Preloads.op_Inequality(directory.substring(i, i + 1), FileAccess.getFileSeparator()))
      {
        directory = directory + FileAccess.getFileSeparator();
      }

      Helper.moveStringToAlpha(memory, 10, 265, directory + "*.idy",this);
      // Pattern length is the directory length plus the 5 characters of *.idy.
      Comp5.store64bitS(((long)directory.length() + 5L), memory,  8, 2);

      if (directoryScanApi4 == null) {
        directoryScanApi4 = Control.load(DirectoryScanAPI.class, this);
      }
      localObject1 = directoryScanApi4;
      ((DirectoryScanAPI)localObject1).CBL_DIR_SCAN_START(new Reference(memory,  0, 8, -1627389952), new Reference(memory,  8, 267, -1744830464), 1, 6);

      boolean file_covered;
      try {
      while (Status == 0) {
        if (directoryScanApi5 == null) {
          directoryScanApi5 = Control.load(DirectoryScanAPI.class, this);
        }
        localObject1 = directoryScanApi5;
        Status = (((DirectoryScanAPI)localObject1).CBL_DIR_SCAN_READ(new Reference(memory,  0, 8, -1627389952), new Reference(memory,  280, 287, -1744830464))

                &0xFFFF);
        if (Status == 0) {
          int structure_number = Comp5.load32bitU(memory,  309, 2);

          while ((memory[311 + (structure_number - 1)] & 0xFF) == 32)

          {
            structure_number = structure_number - 1;
          }

          String moveAlphaToString = Helper.moveAlphaToString(memory,  311, structure_number,this);
          file_covered = CheckIDYForNewUncoveredProgram(moveAlphaToString);
          if (file_covered)
          {
            my_return_code = true;
          }
        }
      }

      }
      finally {
        if (directoryScanApi6 == null) {
          directoryScanApi6 = Control.load(DirectoryScanAPI.class, this);
        }
        localObject1 = directoryScanApi6;
        ((DirectoryScanAPI)localObject1).CBL_DIR_SCAN_END(new Reference(memory,  0, 8, -1627389952));
      }

      return my_return_code;
    }
    finally
    {
      Control.programExit(runUnit);
    }
  }

  /**
   * Quotes the name unless it already starts with a quote, so /src/a.idy becomes "/src/a.idy". An
   * UncoveredProgram is added only when no loaded program uses this IDY file, its collection is
   * known and no uncovered program has the same IDY location ignoring case; true only when one was
   * added.
   */
  public boolean CheckIDYForNewUncoveredProgram(String file_name) {
    boolean return_code = false;

    if (Helper.compareStringFig(file_name.substring(0, 1), "\"") != 0)
    {
      file_name = "\"" + file_name + "\"";
    }

    if (!IsProgramCovered(file_name))

    {

      if (IsProgramPartOfKnownCollections(file_name))

      {
        UncoveredProgram upro;
        Iterator t1 = uncovered_list.iterator();
        while (t1.hasNext()) {
          upro = (UncoveredProgram)((IUncoveredProgram)t1.next());
          if (Utils.CaseInsensitiveComparison(upro.getIDYLocation(), file_name)) {
            // Already listed, so false is returned and nothing is added.
            return return_code;
          }
        }
        upro = new UncoveredProgram(file_name, this);
        uncovered_list.add(upro);
        return_code = true;
      }
    }
    return return_code;
  }

  /**
   * Both names are dequoted and passed through Utils.TrimPath before a case-insensitive
   * comparison, and the first hit ends the search; with program-covered events and debug level on,
   * the outcome is also written to the CTF writer.
   */
  public boolean IsProgramCovered(String file_name) {
    boolean flag = false;

    StringRef str = new StringRef(file_name);
    file_name = FileAccess.DequotedFilename(str);
    String trimmed_name = Utils.TrimPath(file_name);
    Iterator iterator = program_list.iterator();
    while (iterator.hasNext()) {
      ICoveredProgram program = (ICoveredProgram)iterator.next();
      StringRef sr = new StringRef(program.getIDYLocation());
      String idy = FileAccess.DequotedFilename(sr);
      idy = Utils.TrimPath(idy);

      if (Utils.CaseInsensitiveComparison(idy, trimmed_name)) {
        if ((getCTFWriter().getIsEventProgramCovered()) && (getCTFWriter().getIsLevelDebug())) {
          StringRef p2 = new StringRef(file_name);
          getCTFWriter().WriteCTF_ProgramCovered(p2, new booleanRef(true));
          file_name = p2.value;
        }
        flag = true;
        break;}
    }
    if ((!flag) && (getCTFWriter().getIsEventProgramCovered()) && (getCTFWriter().getIsLevelDebug())) {
      StringRef p2 = new StringRef(file_name);
      getCTFWriter().WriteCTF_ProgramCovered(p2, new booleanRef(false));
      file_name = p2.value;
    }

    return flag;
  }

  /**
   * Opens the IDY file to read its collection name and closes it even if the read fails; an empty
   * name never matches, and the lookup holds the same lock as AddCollection.
   */
  public boolean IsProgramPartOfKnownCollections(String file_name) {
    boolean flag = false;
    if (Helper.compareStringFig(file_name.substring(0, 1), "\"") != 0)
    {
      file_name = "\"" + file_name + "\"";
    }
    IIDYReader reader = new IDYReader(file_name);
    reader.OpenHandle();
    String collection;
    try {
      collection = reader.GetCollectionInfo();
    } finally {
      reader.CloseHandle();
    }
    if (Preloads.op_Inequality(collection, "")) {
      synchronized (this) {
        Iterator iterator = known_collections.iterator();
        while (iterator.hasNext()) {
          if (Preloads.op_Equality(collection, (String)iterator.next())) {
            flag = true;
            break;}
        }
      }
    }

    return flag;
  }

  /**
   * Copies the working file to a .tmp file, recreates the working file with the same 279-byte
   * header and copies back only the newest block of each program location, in order of first
   * appearance, then sets file_length and the header length.
   */
  public void RebuildTCZ() {
    int Index = 0;

    RunUnitThread runUnit = null;
    try {
      runUnit = Control.programEnter(this);
      byte[] memory = Control.allocateLocalStorage(runUnit, 736);
      ICoverageFileAccess temp_file = new CoverageFileAccess(coverage_file.getFileName() + ".tmp");

      coverage_file.CopyFile(temp_file);

      // The recreated file starts with the first 279 bytes of the copy, its file header.
      coverage_file.CreateFile();
      temp_file.CopyBlock(coverage_file, 0, 0, 279);
      temp_file.ReadFileHeader(new Reference(memory,  0, 279, -1744830464));
      java.util.List test = new ArrayList();
      ICoveredProgram temp;
      Object placeholder3;
      // keep only the newest entry of every program location
      for (Index = 279;; Index += (((memory[288] & 0xFF) << 24) + ((memory[289] & 0xFF) << 16) + ((memory[290] & 0xFF) << 8) + (memory[291] & 0xFF))) {
        int header_length = (((memory[16] & 0xFF) << 24) + ((memory[17] & 0xFF) << 16) + ((memory[18] & 0xFF) << 8) + (memory[19] & 0xFF));
        if ((header_length >= 0) && (Index >= header_length)) {
          break;
        }
        temp_file.ReadProgramHeader(Index, new Reference(memory,  280, 451, -1744830464));

        temp = new CoveredProgram(temp_file, Index);

        int i = 1;
        // i turns 0 when the location is already listed; a strictly newer timestamp, such as 12345
        // against 12300, then replaces the entry in place and keeps its position, while an equal
        // one keeps the earlier block. Timestamps must parse as long numbers or Long.parseLong
        // throws.
        for (int test_index = 0; test_index < test.size(); test_index++) {
          if (Preloads.op_Equality(temp.getProgramLocation(), ((ICoveredProgram)test.get(test_index)).getProgramLocation()))

          {
            i = 0;

            long other = Long.parseLong(temp.getProgramTimeStamp());
            if (other > Long.parseLong(((ICoveredProgram)test.get(test_index)).getProgramTimeStamp()))

            {
              test.set(test_index, temp);
            }

          }
        }
        if (i != 0) {
          test.add(temp);
        }
      }

      // Blocks are written back one after another from offset 279, so their offsets change;
      // callers must rebuild their program objects afterwards, as LoadTCZBinary does.
      file_length = 279;

      for (placeholder3 = test.iterator();
           ((java.util.Iterator)placeholder3).hasNext();) {
        temp = (ICoveredProgram)((Iterator)placeholder3).next();
        temp_file.ReadProgramHeader(temp.getProgramOffset(), new Reference(memory,  280, 451, -1744830464));

        temp_file.CopyBlock(coverage_file, temp.getProgramOffset(), file_length, (((memory[288] & 0xFF) << 24) + ((memory[289] & 0xFF) << 16) + ((memory[290] & 0xFF) << 8) + (memory[291] & 0xFF)));

        file_length = file_length + (((memory[288] & 0xFF) << 24) + ((memory[289] & 0xFF) << 16) + ((memory[290] & 0xFF) << 8) + (memory[291] & 0xFF));
      }
      // Stores the new length high byte first, so 1000 is written as 0, 0, 3, 232.
      memory[19] = (byte)file_length;
      memory[18] = (byte)(file_length >> 8);
      memory[17] = (byte)(file_length >> 16);
      memory[16] = (byte)(file_length >> 24);
      coverage_file.WriteFileHeader(new Reference(memory,  0, 279, -1744830464));
      // The temporary copy is closed and deleted once the working file is complete.
      temp_file.CloseFile();
      temp_file.DeleteFile();
    }
    finally
    {
      Control.programExit(runUnit);
    }
  }

  /**
   * Runs the same mapping task as ParseCoverageInfoAsync on the pool.
   */
  public Future<java.lang.Void> MapProgramLocationsAsync(Map<IProgramLocation, String> program_mapping)
  {
    TestCoverage.CallableParseCoverageInfo callableObject = new CallableParseCoverageInfo(program_mapping);
    return threadPool.submit(callableObject);
  }

  public Future<java.lang.Void> ParseCoverageInfoAsync(Map<IProgramLocation, String> program_mapping)
  {
    TestCoverage.CallableParseCoverageInfo callableObject = new CallableParseCoverageInfo(program_mapping);
    return threadPool.submit(callableObject);
  }

  /**
   * The task reads the directory when it runs, and the returned Future gives true if at least one
   * program was added.
   */
  public Future<Boolean> CheckDirForNewUncoveredProgramsAsync(String directory)
  {
    StringRef str = new StringRef(directory);
    TestCoverage.CallableCheckDirForNewUncoveredPrograms callableObject = new CallableCheckDirForNewUncoveredPrograms(str);
    directory = str.value;
    return threadPool.submit(callableObject);
  }

  /**
   * The task replaces source_list itself and waits on the two merges it submits.
   */
  public Future<java.lang.Void> MergeAllSourceCoverageAsync()
  {
    TestCoverage.CallableMergeAllSourceCoverageAsync callableObject = new CallableMergeAllSourceCoverageAsync();

    return threadPool.submit(callableObject);
  }

  public Future<java.lang.Void> MergeCoveredSourcesAsync()
  {
    TestCoverage.CallableMergeCoveredSourcesAsync callableObject = new CallableMergeCoveredSourcesAsync(this);

    return threadPool.submit(callableObject);
  }

  public Future<java.lang.Void> MergeUncoveredSourcesAsync()
  {
    TestCoverage.CallableMergeUncoveredSourcesAsync callableObject = new CallableMergeUncoveredSourcesAsync(this);

    return threadPool.submit(callableObject);
  }

  // rethrows any throwable without having to declare it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // At call sites T is inferred as RuntimeException, so the unchecked cast does not fail and the
    // original throwable propagates; the RuntimeException return type lets callers write throw
    // sneakyThrow(ex).
    throw (T)thrown;
  }
}
