/*
 * Collects the code spans of one source file into a map keyed by line sequence number, where each
 * line holds spans with distinct start columns and a span arriving at an existing line and column
 * is merged into the one already stored. Spans come from three paths: the PLI constructor reads
 * them from a table of fixed-size records, WriteSpans gathers them per copybook range through an
 * IDY reader, and WriteSpansAsync sends the same work, or a merge from another coverage object, to
 * this instance's thread pool. Every path ends in the same merge rule, which keeps span_count
 * equal to the number of stored spans and sets updated. getSummary rebuilds the covered and total
 * counts from the map whenever updated is set, and GetSpans and GetAllSpans read the spans back.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.COBOLSubscriptOverflowException;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.user_references.java.lang.StringRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class SourceFileCoverage implements ISourceFileCoverage, IObjectControl  {



  /**
   * Stores the control object in a transient field, so it is left out when the object is
   * serialized.
   */
  public void set__MF_CONTROL(ObjectControl control) {
    _MF_control = control;
    return;
  }


  public ObjectControl get__MF_CONTROL() {
    return _MF_control;
  }


  static {
    // Runs once when the class is loaded, before any instance is created.
    Control.init(SourceFileCoverage.class);
  }


  @Override
  @GetProperty("SourceFile")
  public ISourceLocation getSourceFile() {


    return source_file;
  }

  @Override
  @GetProperty("SpanCount")
  public int getSpanCount() {


    return span_count;
  }

  @Override
  @GetProperty("Summary")
  public ISummary getSummary() {


    // Nothing shown here clears updated, so once any write has happened, each call recounts the
    // whole map. Before any write on a default-constructed instance, this returns null.
    if (updated) {
      GenerateSummary();
    }
    return cb_summary;
  }

  /**
   * Only the constructors that take a source file create span_dict. On an instance made here,
   * every span method meets a null map.
   */
  public SourceFileCoverage() {

    // Each instance owns its own pool of two daemon threads. The outer writers run on this pool
    // and run the common span writer on their own thread.
    threadPool = newDaemonPool(2);
    span_dict = null;
    cb_summary = null;
    source_file = null;
    updated = false;
    copy_name = null;
    span_count = 0;
  }
  /**
   * Wraps the default factory and marks each thread as a daemon, so pool threads left idle do not
   * keep the JVM from exiting.
   */
  static final ThreadFactory DAEMON_THREADS = new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      Thread t = Executors.defaultThreadFactory().newThread(r);
      t.setDaemon(true);
      return t;
    }
  };
  /**
   * Fixed-size pool: with two threads, at most two submitted writers run at once, and further
   * submissions wait in the pool's queue.
   */
  static ExecutorService newDaemonPool(int threads) {
    return Executors.newFixedThreadPool(threads, DAEMON_THREADS);
  }
  private  ExecutorService threadPool;
  /**
   * Key is a span's sequence number. Each list is created with one span and only grows, so it is
   * never empty, and all its spans share that key and have distinct column starts. LinkedHashMap
   * keeps lines in the order they first appeared.
   */
  protected Map<Integer, List<ICodeSpan>> span_dict;
  protected Summary cb_summary;
  protected ISourceLocation source_file;
  protected boolean updated;
  protected String copy_name;
  /**
   * Counts each span added as new to a line list; merges leave it unchanged. It therefore equals
   * the total that GenerateSummary counts.
   */
  protected int span_count;
  private transient ObjectControl _MF_control;
  public SourceFileCoverage(ISourceFileReference sourcefile, ICoveredProgram program, ITestCoverage tcov) {

   threadPool = newDaemonPool(2);
   span_dict = null;
   cb_summary = null;
   source_file = null;
   updated = false;
   copy_name = null;
   span_count = 0;

    source_file = new SourceLocation(1, sourcefile.getSourceLocation().getSourceLength(), sourcefile.getSourceLocation().getSourcePath());
    copy_name = sourcefile.getShortName();
    span_dict = new LinkedHashMap<>();
    updated = true;
    // The IDY map entry is written only when the shared CTF writer has both flags set. The short
    // name goes in wrapped in a StringRef, and whatever value the writer leaves there becomes
    // copy_name.
    if (TestCoverage.getCTFWriter().getIsEventIDYMap() && TestCoverage.getCTFWriter().getIsLevelInfo()) {
      ICTFWriter ctf_writer = TestCoverage.getCTFWriter();
      StringRef copy_name_st = new StringRef(copy_name);
      ctf_writer.WriteCTF_IDYMap(copy_name_st, new StringRef(source_file.getSourcePath()));
      copy_name = copy_name_st.value;
    }
  }


  /**
  * UNCOVERED PROGRAM
  */
  public SourceFileCoverage(ISourceFileReference sourcefile, IUncoveredProgram program, ITestCoverage tcov) {

   threadPool = newDaemonPool(2);
   span_dict = null;
   cb_summary = null;
   source_file = null;
   updated = false;
   copy_name = null;
   span_count = 0;

    // Same setup as the covered-program constructor. Only the program parameter's type differs,
    // and it selects this overload.
    source_file = new SourceLocation(1, sourcefile.getSourceLocation().getSourceLength(), sourcefile.getSourceLocation().getSourcePath());
    copy_name = sourcefile.getShortName();
    span_dict = new LinkedHashMap<>();
    updated = true;
    if (TestCoverage.getCTFWriter().getIsEventIDYMap() && TestCoverage.getCTFWriter().getIsLevelInfo()) {
      ICTFWriter ctf_writer = TestCoverage.getCTFWriter();
      StringRef copy_name_st = new StringRef(copy_name);
      ctf_writer.WriteCTF_IDYMap(copy_name_st, new StringRef(source_file.getSourcePath()));
      copy_name = copy_name_st.value;
    }
  }


  /**
  * PLI COVERAGE - The number of spans read is derived heuristically
  * as lineCount * 625 / 10000.
  */
  public SourceFileCoverage(ISourceLocation sourcefile, IPLICoveredProgram program, Reference reference, int lineCount) {
    // reference must point at an 8-byte unsigned value that, once resolved by
    // Reference.getReference, locates the span table.
    Reference reference_1 = reference;
    byte[] bytes = reference_1.bytes;
    int index = reference_1.index;

    threadPool = newDaemonPool(2);
    span_dict = null;
    cb_summary = null;
    source_file = null;
    updated = false;
    copy_name = null;
    span_count = 0;

    source_file = sourcefile;
    Reference span_location;
    byte[] bytes_1;
    int index_1;
    int span_count_local;
    int sequence_no;
    int column_start;
    int block_id;
    int v_startcolumn;
    List<ICodeSpan> span_list;

    // The 64-bit value at the reference is turned into a new reference. All span records are read
    // from its byte array starting at its index.
    span_location = Reference.getReference(Comp5.load64bitU(bytes, index, 8), 0, this);
    bytes_1 = span_location.bytes;
    index_1 = span_location.index;
    // Estimates the number of records from the line count; the long arithmetic keeps lineCount *
    // 625 from overflowing an int. Example: 1000 lines gives 625000 / 10000 = 62, the fraction
    // being dropped.
    span_count_local = (int) (((((long) lineCount * 625) / 10000)));
    copy_name = sourcefile.getShortName();
    span_dict = new LinkedHashMap<>();
    span_list = new ArrayList<>();
    // Records are 16 bytes each, holding four unsigned 4-byte fields at offsets 0, 4, 8 and 12.
    // Record i starts at index_1 + (i - 1) * 16.
    for (int i = 1 ;i <= span_count_local; i++) {
      int _index_i_i = i - 1;
      // Zero-based subscripts must stay in 0..65534. Since i starts at 1, only the upper bound can
      // fail: a lineCount of 1048576 yields 65536 records, and the last one throws.
      if (_index_i_i >= 65535 || _index_i_i < 0) {
        throw new COBOLSubscriptOverflowException();
      }
      sequence_no = Comp5.load32bitU(bytes_1, index_1 + _index_i_i * 16, 4);
      int _index_i_i_1 = i - 1;
      if (_index_i_i_1 >= 65535 || _index_i_i_1 < 0) {
        throw new COBOLSubscriptOverflowException();
      }
      column_start = Comp5.load32bitU(bytes_1, index_1 + 4 + _index_i_i_1 * 16, 4);
      int _index_i_i_2 = i - 1;
      if (_index_i_i_2 >= 65535 || _index_i_i_2 < 0) {
        throw new COBOLSubscriptOverflowException();
      }
      block_id = Comp5.load32bitU(bytes_1, index_1 + 8 + _index_i_i_2 * 16, 4);
      int _index_i_i_3 = i - 1;
      if (_index_i_i_3 >= 65535 || _index_i_i_3 < 0) {
        throw new COBOLSubscriptOverflowException();
      }
      v_startcolumn = Comp5.load32bitU(bytes_1, index_1 + 12 + _index_i_i_3 * 16, 4);
      // Unlike the other constructors, this path skips the IDY map write and loads its spans
      // during construction.
      span_list.add(new CodeSpan(sequence_no, column_start, block_id, v_startcolumn));
    }
    // Records sharing a sequence number and column start are merged here rather than stored twice.
    WriteSpansCommon(span_list);
    updated = true;
  }


  /**
  * COVERED PROGRAM
  */
  @Override
  public void WriteSpans(ISourceFileReference sourcefile, ICoveredProgram program) {
    List<ICodeSpan> span_list = new ArrayList<>();
    List<ICodeSpan> global_span_list = new ArrayList<>();
    List<ISourceFileReference> final_local_copybooks = new ArrayList<>();
    // The IDY handle is opened before culling, and the same handle serves every copybook lookup
    // until it is closed after the loop.
    IIDYReader idy_handle = new IDYReader(program.getIDYLocation());
    idy_handle.OpenHandle();
    List<ISourceFileReference> local_copybooks = sourcefile.CullNestedCopyFiles(program.getCopybookReferences(), idy_handle);
    List<ICoverageBlock> cc_blocks = null;
    List<ICodeSpan> code_spans;
    Iterator<ISourceFileReference> iterator = local_copybooks.iterator();
    while (iterator.hasNext()) {
      ISourceFileReference copy_reference = iterator.next();
      // Blocks are requested for the copybook's inclusive start..end line range of the expanded
      // source.
      cc_blocks = program.getOwner().GetCoverageBlocks(program, copy_reference.getStartLine(), copy_reference.getEndLine(), idy_handle);
      int offset = (int) (((long) copy_reference.getStartLine() - copy_reference.getStartLineRaw()));
      code_spans = program.getOwner().GetCodeSpans(cc_blocks, offset, idy_handle);
      ICoverageBlock coverage_block = null;
      Iterator<ICodeSpan> iterator2 = code_spans.iterator();
      while (iterator2.hasNext()) {
        CodeSpan span = (CodeSpan) iterator2.next();
        // Keeps a span only if its sequence number plus the offset falls inside the copybook's
        // inclusive range. With offset 100 and range 120..180, a span numbered 25 maps to 125 and
        // is kept. The span itself keeps its unadjusted number.
        if ((long) span.getSequenceNo() + offset >= copy_reference.getStartLine() && (long) span.getSequenceNo() + offset <= copy_reference.getEndLine()) {
          span_list.add(span);
        }
      }
    }
    idy_handle.CloseHandle();
    // The merge runs only after the handle is closed, so the IDY reader is never held while
    // span_dict is updated.
    WriteSpansCommon(span_list);
    updated = true;
  }


  /**
  * UNCOVERED PROGRAM
  */
  @Override
  public void WriteSpans(ISourceFileReference sourcefile, IUncoveredProgram program) {
    List<ICodeSpan> span_list = new ArrayList<>();
    List<ICodeSpan> global_span_list = new ArrayList<>();
    List<ISourceFileReference> final_local_copybooks = new ArrayList<>();
    // Identical to the covered-program overload except for the program type used to look up blocks
    // and spans.
    IIDYReader idy_handle = new IDYReader(program.getIDYLocation());
    idy_handle.OpenHandle();
    List<ISourceFileReference> local_copybooks = sourcefile.CullNestedCopyFiles(program.getCopybookReferences(), idy_handle);
    List<ICoverageBlock> cc_blocks = null;
    List<ICodeSpan> code_spans;
    Iterator<ISourceFileReference> iterator = local_copybooks.iterator();
    while (iterator.hasNext()) {
      ISourceFileReference copy_reference = iterator.next();
      cc_blocks = program.getOwner().GetCoverageBlocks(program, copy_reference.getStartLine(), copy_reference.getEndLine(), idy_handle);
      int offset = (int) (((long) copy_reference.getStartLine() - copy_reference.getStartLineRaw()));
      code_spans = program.getOwner().GetCodeSpans(cc_blocks, offset, idy_handle);
      ICoverageBlock coverage_block = null;
      Iterator<ICodeSpan> iterator2 = code_spans.iterator();
      while (iterator2.hasNext()) {
        CodeSpan span = (CodeSpan) iterator2.next();
        if ((long) span.getSequenceNo() + offset >= copy_reference.getStartLine() && (long) span.getSequenceNo() + offset <= copy_reference.getEndLine()) {
          span_list.add(span);
        }
      }
    }
    idy_handle.CloseHandle();
    WriteSpansCommon(span_list);
    updated = true;
  }

  private final void WriteSpansCommon(List<ICodeSpan> span_list) {
    Iterator<ICodeSpan> iterator = span_list.iterator();
    while (iterator.hasNext()) {
      ICodeSpan span = iterator.next();
      if (span_dict.containsKey(span.getSequenceNo())) {
        List<ICodeSpan> line_spans = span_dict.get(span.getSequenceNo());
        boolean span_ok = false;
        ICodeSpan dict_span = null;
        Iterator<ICodeSpan> iterator2 = line_spans.iterator();
        while (iterator2.hasNext()) {
          ICodeSpan current_span = iterator2.next();
          // Only the first span with a matching column start is merged into; the break stops the
          // search there.
          if (current_span.getColumnStart() == span.getColumnStart()) {
            current_span.MergeSpan(span);
            span_ok = true;
            break;
          }
        }
        if (span_ok != true) {
          line_spans.add(span);
          span_count++;
        }
      }
      else {
        List<ICodeSpan> new_span_list = new ArrayList<>();
        new_span_list.add(span);
        List<ICodeSpan> list_chuff = span_dict.put(span.getSequenceNo(), new_span_list);
        span_count++;
      }
    }
  }

  /**
   * Counts every stored span and those reporting covered, then replaces cb_summary. The summary's
   * start line is the source location's start line, which the file-reference constructors set to
   * 1.
   */
  public void GenerateSummary() {
    int covered_count = 0;
    int total_count = 0;
    Iterator<List<ICodeSpan>> iterator = span_dict.values().iterator();
    while (iterator.hasNext()) {
      List<ICodeSpan> dict_span = iterator.next();
      Iterator<ICodeSpan> iterator2 = dict_span.iterator();
      while (iterator2.hasNext()) {
        ICodeSpan dict_cb = iterator2.next();
        total_count++;
        if (dict_cb.getIsCovered()) {
          covered_count++;
        }
      }
    }
    cb_summary = new Summary(copy_name, source_file.getSourceLineStart(), 0, 0, covered_count, total_count);
  }

  @Override
  public List<ICodeSpan> GetSpans(int start_line, int end_line) {
    ICodeSpan tmp_span = null;
    List<ICodeSpan> span_list = new ArrayList<>();
    // An end_line of -1 means up to the highest line stored, so GetSpans(1, -1) covers every line
    // from 1 on.
    if (end_line == -1) {
      end_line = FindEndOfSource();
    }
    for (int i = start_line; i <= end_line; i++) {
      if (span_dict.containsKey(i)) {
        List<ICodeSpan> line_spans = span_dict.get(i);
        Iterator<ICodeSpan> iterator = line_spans.iterator();
        while (iterator.hasNext()) {
          tmp_span = iterator.next();
          span_list.add(tmp_span);
        }
      }
    }
    return span_list;
  }

  /**
   * Returns spans line by line in first-insertion order of the lines, and within a line in the
   * order they were added.
   */
  @Override
  public List<ICodeSpan> GetAllSpans() {
    List<ICodeSpan> span_list = new ArrayList<>();
    Iterator<List<ICodeSpan>> iterator = span_dict.values().iterator();
    while (iterator.hasNext()) {
      List<ICodeSpan> dict_spans = iterator.next();
      Iterator<ICodeSpan> iterator2 = dict_spans.iterator();
      while (iterator2.hasNext()) {
        ICodeSpan span = iterator2.next();
        span_list.add(span);
      }
    }
    return span_list;
  }

  private final int FindEndOfSource() {
    int end_line = 0;
    Iterator<List<ICodeSpan>> iterator = span_dict.values().iterator();
    while (iterator.hasNext()) {
      List<ICodeSpan> spans = iterator.next();
      // Reading the first span is enough, because every span in a list has the list's key as its
      // sequence number.
      if (spans.get(0).getSequenceNo() > end_line) {
        end_line = spans.get(0).getSequenceNo();
      }
    }
    return end_line;
  }

  @Override
  public Future<Void> WriteSpansAsync(ISourceFileReference sourcefile, ICoveredProgram c_program) {
    CallableCoveredProgramSpanWriter worker = new CallableCoveredProgramSpanWriter(sourcefile, c_program);
    // The pool's Future is cast to Future<Void>. Its get returns null once the writer finishes,
    // whether it completed or stopped early on interruption.
    return (Future<Void>) threadPool.submit(worker);
  }


  /**
  * WriteSpansAsync: Uncovered program version
  */
  @Override
  public Future<Void> WriteSpansAsync(ISourceFileReference sourcefile, IUncoveredProgram u_program) {
    CallableUncoveredProgramSpanWriter worker = new CallableUncoveredProgramSpanWriter(sourcefile, u_program);
    return (Future<Void>) threadPool.submit(worker);
  }

  /**
   * Merges another coverage object's spans into this one on the pool, using the same line and
   * column rule.
   */
  @Override
  public Future<Void> WriteSpansAsync(ISourceFileCoverage source_to_merge) {
    CallableSourceCoverageMerger worker = new CallableSourceCoverageMerger(source_to_merge);
    return (Future<Void>) threadPool.submit(worker);
  }


  /**
   * Runs the uncovered-program span gathering on a pool thread. It checks for interruption after
   * culling and after each copybook, and ends quietly when interrupted.
   */
  @Charset("ASCII")
  @Settings(value1 = 16387, value2 = 5124, value3 = 0)
  public class CallableUncoveredProgramSpanWriter implements Callable, IObjectControl {



    public void set__MF_CONTROL(ObjectControl control) {
      _MF_control = control;
      return;
    }


    public ObjectControl get__MF_CONTROL() {
      return _MF_control;
    }


    static {
      Control.init(CallableUncoveredProgramSpanWriter.class);
    }

    private ISourceFileReference sourcefile;
    private IUncoveredProgram u_program;
    private transient ObjectControl _MF_control;
    /**
     * Holds only the inputs; the IDY handle is created and closed inside call, so each run uses
     * its own.
     */
    public CallableUncoveredProgramSpanWriter(ISourceFileReference src, IUncoveredProgram u_program) {

      sourcefile = null;
      this.u_program = null;
      sourcefile = src;
      this.u_program = u_program;
    }

    @Override
    public Void call() throws Exception {
      Void null_chuff = null;
      List<ICodeSpan> span_list = new ArrayList<>();
      List<ICodeSpan> global_span_list = new ArrayList<>();
      List<ISourceFileReference> final_local_copybooks = new ArrayList<>();
      IIDYReader idy_handle = new IDYReader(u_program.getIDYLocation());
      // The handle is opened before the try, so the finally block closes it on every exit that
      // follows, including a cancellation.
      idy_handle.OpenHandle();
      try {
        List<ISourceFileReference> local_copybooks = sourcefile.CullNestedCopyFiles(u_program.getCopybookReferences(), idy_handle);
        // Cancelling the Future with interruption sets this flag. Throwing here skips both
        // gathering and merging, leaving span_dict untouched.
        if (Thread.currentThread().isInterrupted()) {
          throw new CancellationException();
        }
        else {
          List<ICoverageBlock> cc_blocks = null;
          List<ICodeSpan> code_spans;
          Iterator<ISourceFileReference> iterator = local_copybooks.iterator();
          while (iterator.hasNext()) {
            ISourceFileReference copy_reference = iterator.next();
            cc_blocks = u_program.getOwner().GetCoverageBlocks(u_program, copy_reference.getStartLine(), copy_reference.getEndLine(), idy_handle);
            int offset = (int) (((long) copy_reference.getStartLine() - copy_reference.getStartLineRaw()));
            code_spans = u_program.getOwner().GetCodeSpans(cc_blocks, offset, idy_handle);
            ICoverageBlock coverage_block = null;
            Iterator<ICodeSpan> iterator2 = code_spans.iterator();
            while (iterator2.hasNext()) {
              CodeSpan span = (CodeSpan) iterator2.next();
              if ((long) span.getSequenceNo() + offset >= copy_reference.getStartLine() && (long) span.getSequenceNo() + offset <= copy_reference.getEndLine()) {
                span_list.add(span);
              }
            }
            // Stopping between copybooks discards the spans gathered so far, because the merge
            // below has not started yet.
            if (Thread.currentThread().isInterrupted()) {
              throw new CancellationException();
            }
          }
          CallableCommonSpanWriter common_writer = new CallableCommonSpanWriter(span_list);
          // The merge into span_dict runs on this thread.
          Void result = common_writer.call();
          // Set even if the common writer stopped part way because of an interrupt, so the next
          // summary reflects whatever was merged.
          updated = true;
        }
      }
      catch (CancellationException ce) {
      }
      finally {
        // Any exception other than CancellationException still closes the handle and then reaches
        // the Future.
        idy_handle.CloseHandle();
      }
      return null_chuff;
    }

    /**
     * Refers to the enclosing instance whose span_dict, span_count and updated the writer changes.
     */
    private SourceFileCoverage coverage;
    {
      this.coverage = SourceFileCoverage.this;
    }
  }

  /**
   * Covered-program twin of the uncovered writer, with the same interruption checks and handle
   * handling.
   */
  @Charset("ASCII")
  @Settings(value1 = 16387, value2 = 5124, value3 = 0)
  public class CallableCoveredProgramSpanWriter implements Callable, IObjectControl {



    public void set__MF_CONTROL(ObjectControl control) {
      _MF_control = control;
      return;
    }


    public ObjectControl get__MF_CONTROL() {
      return _MF_control;
    }


    static {
      Control.init(CallableCoveredProgramSpanWriter.class);
    }

    private ISourceFileReference sourcefile;
    private ICoveredProgram c_program;
    private transient ObjectControl _MF_control;
    public CallableCoveredProgramSpanWriter(ISourceFileReference src, ICoveredProgram c_program) {

      sourcefile = null;
      this.c_program = null;
      sourcefile = src;
      this.c_program = c_program;
    }

    @Override
    public Void call() throws Exception {
      Void null_chuff = null;
      List<ICodeSpan> span_list = new ArrayList<>();
      List<ICodeSpan> global_span_list = new ArrayList<>();
      List<ISourceFileReference> final_local_copybooks = new ArrayList<>();
      IIDYReader idy_handle = new IDYReader(c_program.getIDYLocation());
      idy_handle.OpenHandle();
      try {
        List<ISourceFileReference> local_copybooks = sourcefile.CullNestedCopyFiles(c_program.getCopybookReferences(), idy_handle);
        if (Thread.currentThread().isInterrupted()) {
          throw new CancellationException();
        }
        else {
          List<ICoverageBlock> cc_blocks = null;
          List<ICodeSpan> code_spans;
          Iterator<ISourceFileReference> iterator = local_copybooks.iterator();
          while (iterator.hasNext()) {
            ISourceFileReference copy_reference = iterator.next();
            cc_blocks = c_program.getOwner().GetCoverageBlocks(c_program, copy_reference.getStartLine(), copy_reference.getEndLine(), idy_handle);
            int offset = (int) (((long) copy_reference.getStartLine() - copy_reference.getStartLineRaw()));
            code_spans = c_program.getOwner().GetCodeSpans(cc_blocks, offset, idy_handle);
            ICoverageBlock coverage_block = null;
            Iterator<ICodeSpan> iterator2 = code_spans.iterator();
            while (iterator2.hasNext()) {
              CodeSpan span = (CodeSpan) iterator2.next();
              if ((long) span.getSequenceNo() + offset >= copy_reference.getStartLine() && (long) span.getSequenceNo() + offset <= copy_reference.getEndLine()) {
                span_list.add(span);
              }
            }
            if (Thread.currentThread().isInterrupted()) {
              throw new CancellationException();
            }
          }
          CallableCommonSpanWriter common_writer = new CallableCommonSpanWriter(span_list);
          // Called directly rather than submitted, so it does not occupy the pool's second thread.
          Void result = common_writer.call();
          updated = true;
        }
      }
      catch (CancellationException ce) {
      }
      finally {
        idy_handle.CloseHandle();
      }
      return null_chuff;
    }

    private SourceFileCoverage coverage;
    {
      this.coverage = SourceFileCoverage.this;
    }
  }

  /**
   * Copies the spans of another coverage object into this one. It has no interruption check of its
   * own; only the common writer's per-span check applies.
   */
  @Charset("ASCII")
  @Settings(value1 = 16387, value2 = 5124, value3 = 0)
  public class CallableSourceCoverageMerger implements Callable, IObjectControl {



    public void set__MF_CONTROL(ObjectControl control) {
      _MF_control = control;
      return;
    }


    public ObjectControl get__MF_CONTROL() {
      return _MF_control;
    }


    static {
      Control.init(CallableSourceCoverageMerger.class);
    }

    private ISourceFileCoverage source_to_merge;
    private transient ObjectControl _MF_control;
    public CallableSourceCoverageMerger(ISourceFileCoverage src) {

      source_to_merge = null;
      source_to_merge = src;
    }

    @Override
    public Void call() throws Exception {
      Void null_chuff = null;
      try {
        // The whole span list of the other object is taken before merging starts.
        List<ICodeSpan> span_list = source_to_merge.GetAllSpans();
        CallableCommonSpanWriter common_writer = new CallableCommonSpanWriter(span_list);
        Void result = common_writer.call();
        // The common writer returns normally even when interrupted, so this is set after both full
        // and partial merges.
        updated = true;
      }
      catch (CancellationException ce) {
      }
      return null_chuff;
    }

    private SourceFileCoverage coverage;
    {
      this.coverage = SourceFileCoverage.this;
    }
  }

  /**
   * Performs the span merge for the asynchronous paths on whichever thread calls it.
   */
  @Charset("ASCII")
  @Settings(value1 = 16387, value2 = 5124, value3 = 0)
  public class CallableCommonSpanWriter implements Callable, IObjectControl {



    public void set__MF_CONTROL(ObjectControl control) {
      _MF_control = control;
      return;
    }


    public ObjectControl get__MF_CONTROL() {
      return _MF_control;
    }


    static {
      Control.init(CallableCommonSpanWriter.class);
    }

    private List<ICodeSpan> span_list;
    private transient ObjectControl _MF_control;
    /**
     * Keeps the caller's list as given; it is iterated later in call.
     */
    public CallableCommonSpanWriter(List<ICodeSpan> span_list) {

      this.span_list = null;
      this.span_list = span_list;
    }

    @Override
    public Void call() {
      Void null_chuff = null;
      ICodeSpan span = null;
      Iterator<ICodeSpan> iterator = span_list.iterator();
      while (iterator.hasNext()) {
        span = iterator.next();
        // This applies the same line and column merge rule as WriteSpansCommon, including its
        // span_count updates.
        if (span_dict.containsKey(span.getSequenceNo())) {
          List<ICodeSpan> line_spans = span_dict.get(span.getSequenceNo());
          boolean span_ok = false;
          ICodeSpan dict_span = null;
          Iterator<ICodeSpan> iterator2 = line_spans.iterator();
          while (iterator2.hasNext()) {
            dict_span = iterator2.next();
            if (dict_span.getColumnStart() == span.getColumnStart()) {
              dict_span.MergeSpan(span);
              span_ok = true;
              break;
            }
          }
          if (span_ok != true) {
            line_spans.add(span);
            span_count++;
          }
        }
        else {
          List<ICodeSpan> new_span_list = new ArrayList<>();
          new_span_list.add(span);
          List<ICodeSpan> list_chuff = span_dict.put(span.getSequenceNo(), new_span_list);
          span_count++;
        }
        // The check follows each span, so an interrupt stops the merge after the span just handled
        // and keeps every change made so far.
        if (Thread.currentThread().isInterrupted()) {
          break;
        }
      }
      return null_chuff;
    }

    private SourceFileCoverage coverage;
    {
      // Gives this writer a reference to the enclosing coverage object whose map and counters it
      // updates.
      this.coverage = SourceFileCoverage.this;
    }
  }

}
