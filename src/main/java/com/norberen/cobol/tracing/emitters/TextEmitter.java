package com.norberen.cobol.tracing.emitters;

import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.FileUtils;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.NumberUtils;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.StringUtils;
import com.norberen.cobol.runtime.core.bytestream.FileAccess;
import com.norberen.cobol.runtime.core.bytestream.FileMode;
import com.norberen.cobol.runtime.core.bytestream.FileShare;
import com.norberen.cobol.tracing.CTFRuntimeException;
import com.norberen.cobol.tracing.ConsolidatedTracing;
import com.norberen.cobol.tracing.EmitterProperty;
import com.norberen.cobol.tracing.ITracer;
import com.norberen.cobol.tracing.TraceDescriptor;
import com.norberen.cobol.tracing.TraceLevel;
import com.norberen.cobol.tracing.TraceReference;
import com.norberen.cobol.tracing.TracerEvent;
import com.norberen.cobol.tracing.TracerEventControl;
import com.norberen.cobol.tracing.TracerEventType;
import com.norberen.cobol.tracing.io.CTFFileIOStream;
import com.norberen.cobol.tracing.io.IMultiProcFileEmitter;
import com.norberen.cobol.tracing.io.IMultiProcFileHandler;
import com.norberen.cobol.tracing.io.ITextWriteStream;
import com.norberen.cobol.tracing.io.MultiProcFile;
import com.norberen.cobol.tracing.io.TextWriter;

import java.io.File;
import java.util.GregorianCalendar;

/**
 * Writes out tracer events into a trace file/s.
 */
public class TextEmitter extends BaseEmitter implements IEmitter, IMultiProcFileEmitter {
    /**
     * MAXFILESIZE is given in kilobytes and getProperties multiplies it by 1024, so this default
     * of 10240 gives a rollover threshold of 10,485,760 bytes.
     */
    private static final int DEFAULT_MAX_SIZE = 1024 * 10;
    private static final int DEFAULT_MAX_GEN = 1;
    private static final int DEFAULT_FLUSH_FREQUENCY = 1;
    private static final String DEFAULT_TEXT_FORMAT = "$(TIME) $(COMPONENT) $(EVENT) $(LEVEL)$(DATA)";
    /**
     * Read back through getIntegerProperty, so multi-process tracing is on only when that call
     * returns non-zero.
     */
    private static final String DEFAULT_MULTIPROC = "false";
    
    /** The maximum number of generation trace files. */
    private int maxgen;
    
    /** The current generation number. */
    private int curmax;
    
    /** The format for the name of the generation trace files. */
    private String file;
    
    /** The mode in which to open all generation trace files. */
    private FileMode fileMode;
    
    /** The sharing mode in which to open all generation trace files. */
    private int fileShare;
    
    /** The stream to write to the current generation trace file. */
    private ITextWriteStream output;
    
    /** The maximum size allowed for a single generation trace file. */
    private int maximumLength;
    
    /** The accumulated sizes in bytes of all trace records written to the current generation. */
    private long accumulatedLength;
    
    /** The number of trace records to accumulate to before writing to disk. */
    private int flushEvery;
    
    /** The counter used to track how many trace records have been written so we know when we need to flush. */
    private int recordsWritten;
    
    /** The location where to output all generation trace files. */
    private String location;
    
    /* MultiProcess Tracing Fields */
    /** Used to instrument formats specific to CTF. */
    private ITracer mfCtfTracer;
    
    /** Used to instrument when multiple processes may write to the same generation trace file. */
    private IMultiProcFileHandler multiProcFile;
    
    /** When true multiple processes can write to the same generation trace file. */
    private boolean multiProcTracing;
    
    /** Indicates when the process information should be written to the generation trace file. */
    private boolean procInfoWritten;
    
    /** Used to flush the stream after every write operation and  when autoFlush is set to true  */
    private boolean streamFlushMode;


    /**
     * Initializes a new instance of the {@link TextEmitter} class.
     *
     * @param st The tracer instance to which this emitter is bound.
     */
    public TextEmitter(ConsolidatedTracing st) {
        // FILE has no default; getProperties builds a name pattern when it is still null.
        super(st, "TEXTFILE");
        putProperty("FILE", new EmitterProperty(null, true));
        putProperty("FLUSHEVERY", new EmitterProperty(DEFAULT_FLUSH_FREQUENCY, true));
        putProperty("FORMAT", new EmitterProperty(DEFAULT_TEXT_FORMAT, true));
        putProperty("MAXFILESIZE", new EmitterProperty(DEFAULT_MAX_SIZE, true));
        putProperty("MAXGENERATION", new EmitterProperty(DEFAULT_MAX_GEN, true));
        putProperty("LOCATION", new EmitterProperty(ConsolidatedTracing.defaultLocation(), true));
        putProperty("MULTIPROC", new EmitterProperty(DEFAULT_MULTIPROC, true));
    }

    /*
     * This closes the output stream.  Mostly used in cleaning up.
     */
    @Override
    public int deinit(EmitterDeinitFlags deinitFlags) {
        // Holds the same monitor as output and switchGenerationFile, so a stream cannot be closed
        // in the middle of a write. Only an initialized emitter is torn down; further calls return
        // 0 and do nothing.
        synchronized (this) {
            if (this.emitterStatus == EmitterStatus.Initialized) {
                this.output.close();
                this.output = null;

                // multiProcFile is only created when multi-process tracing is on.
                if (multiProcTracing) {
                    this.multiProcFile.terminate(deinitFlags);
                    this.multiProcFile = null;
                }

                this.emitterStatus = EmitterStatus.None;
            }
        }
        return 0;
    }

    /*
     * Reads the emitter properties.
     */
    private void getProperties() {
        IRuntimePlatform platform = RuntimePlatform.getPlatform();
        getBaseProperties();

        format = getProperty("FORMAT").string();

        maxgen = getProperty("MAXGENERATION").integer();
        maximumLength = getProperty("MAXFILESIZE").integer();
        // Converts kilobytes to bytes, e.g. 10 becomes 10240. A result of 0 turns off the size
        // check in output.
        maximumLength *= 1024;

        file = getProperty("FILE").string();
        // $(GEN) is only added when there is more than one generation. With a single generation,
        // every run of the same process reuses one name.
        if (file == null) {
            if (maxgen > 1) {
                file = "$(APPNAME).$(EMITTER).$(PID).log_" + "$(GEN)";
            } else {
                file = "$(APPNAME).$(EMITTER).$(PID).log";
            }
        } // else nothing to do

        synchronized(this) {
        // Any (re)initialisation starts again at the first generation.
        curmax = 1;
        format = getProperty("FORMAT").string();
        flushEvery = getProperty("FLUSHEVERY").integer();
        multiProcTracing = this.getIntegerProperty("MULTIPROC") != 0;
        } // synchronized(this)

        /* Check the location is valid. */
        location = getProperty("LOCATION").string();
        // A null location falls back to the default. A missing directory is created, and if
        // creating it throws, the default location is used instead.
        if (location == null) {
            location = ConsolidatedTracing.defaultLocation();
        } else if (!platform.directoryExists(location)) {
            try {
                platform.createDirectory(location);
            } catch (Exception e) {
                location = ConsolidatedTracing.defaultLocation();
            }
        }
    }

    /*
     * Initializes the text output: opens the trace file named after the event and writes the header.
     */
    @Override
    public int init(EmitterInitFlags initFlags, TracerEvent evt) {
        // Repeated init calls return 0 without reading properties again or reopening the file.
        if (this.emitterStatus == EmitterStatus.Initialized) {
            return 0;
        }

        getProperties();
        // Must come after getProperties, because the name uses file, location and curmax.
        String fileName = createFileName(evt);

        try {
            // Multi-process mode opens or creates the file shared for read/write so other
            // processes can append to it. The name returned by MultiProcFile.initialise replaces
            // the one just built.
            if (this.multiProcTracing)   {
                this.fileMode = FileMode.OpenOrCreate;
                this.fileShare = FileShare.ReadWrite.value();

                multiProcFile = new MultiProcFile(this);
                fileName = multiProcFile.initialise(fileName, ".log", evt);
                mfCtfTracer = consolidatedTracing.getITracer("MF.CTF");
            } else {
                this.fileMode = FileMode.Create;
                this.fileShare = FileShare.Read.value();
            }

            // In multi-process mode, or when flushing every record, the stream is opened
            // synchronously ("rwd"). Its flush() then does nothing, and output skips the record
            // counter.
            if (flushEvery == 1 || multiProcTracing) {
                streamFlushMode = true;
            }

            if (multiProcTracing) {
                output = new CTFFileIOStream(fileName, fileMode, FileAccess.Write, fileShare, streamFlushMode);
            } else {
                this.output = new TextWriter(fileName);
            }

            // The shared multi-process stream already writes synchronously, so only the plain writer auto-flushes.
            if (!multiProcTracing && flushEvery == 1) {
                this.output.autoFlush(true);
            }

            // In multi-process mode only the creating process writes the header. The others add
            // their own process-info record on their first output.
            if (!multiProcTracing || multiProcFile.creator()) {
                // Write out the header.
                writeHeader(evt);
            }
            this.emitterStatus = EmitterStatus.Initialized;
        } catch (final CTFRuntimeException ctfe) {
            // A failed init leaves the status unchanged, so output returns -1 and init can be
            // called again.
            return -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (this.emitterStatus != EmitterStatus.Initialized && this.output != null) {
                this.output.close();
                this.output = null;
            }
            // The cross-process lock is released here on every exit path.
            if (multiProcTracing) {
                multiProcFile.unlock(); 
            }
        }
        
        return 0;
    }

    /* Write out a line followed by a new line. */
    private void writeLine(String line) {
        // Counts the bytes the stream reports, not characters. output compares this total with
        // maximumLength.
        this.accumulatedLength += this.output.writeLine(line);
    }

    /* Write out text without a new line. */
    private void write(String text) {
        this.accumulatedLength += this.output.write(text);
    }

    /* Write the header */
    private void writeHeader(TracerEvent evt) {
        // A header always starts a new file, so the byte count restarts and the header's own bytes
        // count toward the limit.
        this.accumulatedLength = 0;

        writeLine("# -MFTRACE Text Emitter-");
        writeLine("# CommandLine      = " + evt.commandLine);
        writeLine("# ProcessId        = " + evt.processId);

        // the time of the event
        GregorianCalendar date = evt.date;
        write("# Date             = ");
        write(date.get(GregorianCalendar.YEAR) + "");
        // GregorianCalendar months are zero-based, so 1 is added to print January as 01.
        write("/" + NumberUtils.formatNum(date.get(GregorianCalendar.MONTH) + 1, 2, 10));
        writeLine("/" + NumberUtils.formatNum(date.get(GregorianCalendar.DAY_OF_MONTH), 2, 10));
        write("# Time             = ");
        write(NumberUtils.formatNum(date.get(GregorianCalendar.HOUR_OF_DAY), 2, 10) + "");
        write(":" + NumberUtils.formatNum(date.get(GregorianCalendar.MINUTE), 2, 10));
        write(":" + NumberUtils.formatNum(date.get(GregorianCalendar.SECOND), 2, 10));
        writeLine(":" + NumberUtils.formatNum(date.get(GregorianCalendar.MILLISECOND), 3, 10));

        writeLine("# Operating System = " + evt.osName);
        writeLine("# Computer Name    = " + evt.machineName);
        writeLine("# Format           = " + this.format);

        // Pushes the header out even when records are flushed in batches.
        this.output.flush();

        synchronized(this) {
            // Stops multi-process output from adding a separate process-info record to a file
            // whose header this process wrote.
            procInfoWritten = true;
        }
    }

    @Override
    public int output(EmitterOutputFlags outputFlags, TracerEvent evt)
    {
        // Lock order: the emitter's monitor first, then, after the status check, the cross-process
        // lock, which the finally releases.
        synchronized(this) {
            if (this.emitterStatus != EmitterStatus.Initialized) {
                return -1;
            }

            if (multiProcTracing) {
                this.multiProcFile.lock();
            }

            try
            {
                if (multiProcTracing) {
                    // Only needed when generations rotate. With one generation every process
                    // always writes the same file.
                    if (maxgen>1) {
                        // Operate on lock control file
                        multiProcFile.genFileCheck(evt);
                    }

                    // if we are in a multi-process environment then we need to get the current file position seek to end.
                    this.accumulatedLength = this.output.seekEnd();
                    
                    // First record from this process in a shared file whose header it did not
                    // write. Adds an INFO record from the MF.CTF tracer carrying the process id
                    // (4-byte Comp5) and the command line, so later records can be traced back to
                    // this process.
                    if (!procInfoWritten) {
                        TraceDescriptor[] desc = new TraceDescriptor[2];
                        TraceReference reff = new TraceReference(evt.processId);
                        desc[0] = new TraceDescriptor(4, TracerEventType.Comp5, reff);

                        TraceReference refS = new TraceReference(evt.commandLine, CodePage.getDefault());
                        desc[1] = new TraceDescriptor(evt.commandLine.length(), TracerEventType.Text, refS);
                        
                        String line = formatTraceRecord(evt.CreateTracerEvent(mfCtfTracer, TracerEventControl.None.value(),
                                TraceLevel.INFO, 0, desc));
                        writeLine(line);
                        
                        procInfoWritten = true;
                    }
                }

                writeLine(this.formatTraceRecord(evt));
                
                // Only counts when the stream is not already flushing on every write. With
                // flushEvery 5, every fifth record is flushed and the counter resets. Values below
                // 2 never trigger a flush here.
                if (!streamFlushMode) {
                    recordsWritten++;
    
                    if (flushEvery > 1 && recordsWritten == flushEvery) {
                        recordsWritten = 0;
    
                        this.output.flush();
                    }
                }

                // Rolls over only with more than one generation and a non-zero limit, once the
                // file has grown past it. Generations cycle from 1 to maxgen; with maxgen 3,
                // generation 3 is followed by 1, which is reopened in Create mode.
                if (maxgen > 1 && (maximumLength != 0) && (accumulatedLength > maximumLength)) {
                    curmax++;

                    if (curmax > maxgen) {
                        curmax = 1;
                    }

                    try
                    {
                        // If the switch fails, no header is written and -1 is returned. The
                        // finally still releases the lock.
                        switchGenerationFile(curmax, FileMode.Create, evt);
                    } catch (Exception e) {
                        this.emitterStatus = EmitterStatus.None;
                        return -1;
                    }

                    writeHeader(evt);
                    // The new file starts a fresh flush batch.
                    recordsWritten = 0;

                    if (multiProcTracing) {
                        // Records the new generation in the shared control state so other
                        // processes follow it.
                        this.multiProcFile.genControlUpdate();
                    }
                }
                return 0;
            } finally {
                if (multiProcTracing) {
                    this.multiProcFile.unlock();
                }
            }
        } // synchronized(this)
    }

    /* Creates the filename for the current file generation. */
    @Override
    public String createFileName(TracerEvent evt) {
        StringBuilder fname;
        // location is only null before getProperties has run; the name is then relative.
        if (location == null) {
            fname = new StringBuilder(file);
        } else {
            fname = new StringBuilder(location + File.separator + file);
        } // else nothing to do

        StringUtils.replaceAny(fname, "$(APPNAME)", evt.appName);
        // With this emitter's name, $(EMITTER) becomes "textfile".
        StringUtils.replaceAny(fname, "$(EMITTER)", this.emitterName.toLowerCase(culture));
        StringUtils.replaceAny(fname, "$(PLATFORM)", "jvm");
        StringUtils.replaceAny(fname, "$(PID)", numberFormat.format(evt.processId));

        StringUtils.replaceAny(fname, "$(RUNUNIT)", numberFormat.format(evt.runUnitInfo.runUnitId));
        // Characters not allowed in file names are replaced with '_'.
        StringUtils.replaceAny(fname, "$(RUNUNIT_SESSIONNAME)", FileUtils.replaceInvalidChrs(evt.runUnitInfo.sessionName, '_'));
        StringUtils.replaceAny(fname, "$(RUNUNIT_GUID)", evt.runUnitInfo.getGuid());

        synchronized(this) {
            // curmax is changed by output, switchGenerationFile and currGeneration, so it is read
            // under the monitor.
            StringUtils.replaceAny(fname, "$(GEN)", numberFormat.format(curmax));
        } // synchronized(this)

        return fname.toString();
    }

    /* Access the current generation */
    @Override
    public int currGeneration() {
        synchronized(this) {
            return this.curmax;
        }
    }

    @Override
    public void currGeneration(int curmax) {
        synchronized(this) {
            this.curmax = curmax;
        }
    }

    /* Access the file mode */
    @Override
    public FileMode fileMode() {
        return this.fileMode;
    }

    @Override
    public void fileMode(FileMode filemode) {
        this.fileMode = filemode;
    }

    /* Access the file sharing mode */
    @Override
    public int fileShare() {
        return this.fileShare;
    }

    @Override
    public void fileShare(int fileShare) {
        this.fileShare = fileShare;
    }

    /* Access the maximum generation */
    @Override
    public int maxGeneration() {
        return this.maxgen;
    }

    @Override
    public void maxGeneration(int maxgen) {
        this.maxgen = maxgen;
    }

    /* Switch the generation file */
    @Override
    public void switchGenerationFile(int newGenNumber, FileMode filemode, TracerEvent evt) {
        // curmax must be set before createFileName so that $(GEN) picks up the new number. The old
        // stream is closed before the next file is opened.
        synchronized(this) {
            this.curmax = newGenNumber;
            this.output.close();

            String fname = createFileName(evt);

            if (multiProcTracing) {
                this.output = new CTFFileIOStream(fname, filemode, FileAccess.Write, this.fileShare, streamFlushMode);
            } else {
                this.output = new TextWriter(fname);
            }

            // In multi-process mode the stream already writes synchronously, so this only matters
            // for the plain writer.
            if (flushEvery == 1) {
                this.output.autoFlush(true);
            }

            // This process has not yet identified itself in the new file. Clearing the flag makes
            // multi-process output write the process info again; writeHeader sets it back when
            // this process writes the header.
            procInfoWritten = false;
        } // synchronized(this)
    }
}
