/*
 * Writes trace events to a binary trace file as a sequence of records, each with a 4-byte
 * length-and-type prefix. init reads the emitter properties and opens the file. When the file is
 * empty, init writes a header with a 128-byte fixed part followed by the command line, OS, machine
 * and previous-generation names. output formats each event, first writing a component record the
 * first time a tracer appears in the current file. In single-process mode the date, time, thread,
 * process and run-unit fields are written only when they differ from the values last written,
 * which are held in the current* fields; in multi-process mode every record carries them. Once the
 * bytes written pass the size limit and several generations are configured, writing moves to the
 * next generation file, wrapping to the first, and a fresh header is written.
 */
package com.norberen.cobol.tracing.emitters;

import com.norberen.cobol.program.GenRef;
import com.norberen.cobol.runtime.core.BitConverter;
import com.norberen.cobol.runtime.core.BitVectorUtils;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.FileUtils;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.StringUtils;
import com.norberen.cobol.runtime.core.bytestream.FileAccess;
import com.norberen.cobol.runtime.core.bytestream.FileMode;
import com.norberen.cobol.runtime.core.bytestream.FileShare;
import com.norberen.cobol.tracing.BinaryTraceUtil;
import com.norberen.cobol.tracing.ConsolidatedTracing;
import com.norberen.cobol.tracing.EmitterProperties;
import com.norberen.cobol.tracing.EmitterProperty;
import com.norberen.cobol.tracing.ITracer;
import com.norberen.cobol.tracing.TraceControl;
import com.norberen.cobol.tracing.TraceDescriptor;
import com.norberen.cobol.tracing.TraceLevel;
import com.norberen.cobol.tracing.TraceReference;
import com.norberen.cobol.tracing.TracerEvent;
import com.norberen.cobol.tracing.TracerEventControl;
import com.norberen.cobol.tracing.TracerEventType;
import com.norberen.cobol.tracing.io.BinaryWriter;
import com.norberen.cobol.tracing.io.CTFFileIOStream;
import com.norberen.cobol.tracing.io.IBinaryWriteStream;
import com.norberen.cobol.tracing.io.IMultiProcFileEmitter;
import com.norberen.cobol.tracing.io.IMultiProcFileHandler;
import com.norberen.cobol.tracing.io.MultiProcFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * All mutable state is guarded by the instance monitor; in multi-process mode output also holds
 * the multi-process handler's lock while it writes.
 */
public class BinaryEmitter extends EmitterProperties implements IEmitter, IMultiProcFileEmitter {

	// Binary file type values.
	private static final int FILE_TYPE_VERSION_0 = 0;
	/**
	 * outputHeader picks version 0 by default, 1 for multi-process tracing and 3 when run-unit
	 * tracing is on, with 3 taking precedence.
	 */
	private static final int FILE_TYPE_VERSION_1 = 1;
	private static final int FILE_TYPE_VERSION_2 = 2;
	private static final int FILE_TYPE_VERSION_3 = 3;

	// Default values for emitter properties.
	private static final int DEFAULT_MAX_SIZE = 10240;
	/**
	 * MAXFILESIZE is in kilobytes: getProperties multiplies by 1024, so the default 10240 becomes
	 * 10,485,760 bytes; with the default single generation the size is never acted on.
	 */
	private static final int DEFAULT_MAX_GEN = 1;
	private static final int DEFAULT_FLUSH_FREQUENCY = 1;
	private static final String DEFAULT_MULTIPROC = "false";
	private static final String DEFAULT_RUNUNITID = "true";

	// The size of the mandatory header portion of the header block.
	private static final int FIXED_HEADER_SIZE = 128;

	// The mftrace identifier placed in the start of the binary file used for file
	// verification.
	private byte[] mftraceId = new byte[] { (byte) 0x4d, (byte) 0x46, (byte) 0x54, (byte) 0x52, (byte) 0x41, (byte) 0x43,
			(byte) 0x45, (byte) 0x20 };

	// File processing state variables.
	private int maxgen;
	/**
	 * curmax is the generation being written, starting at 1 and cycling through 1..maxgen;
	 * maximumLength is in bytes, and 0 turns off rotation.
	 */
	private int curmax;
	private int maximumLength;
	/**
	 * Bytes in the current file, counting the 4-byte prefix of every record; output compares it
	 * with maximumLength.
	 */
	private int accumulatedLength;
	private int flushEvery;
	/**
	 * Counts records since the last counted flush; only used when streamFlushMode is off.
	 */
	private int recordsWritten;
	private long currentRunUnitId;

	// Tracking the date/time/thread/process.
	private int currentDate;
	/**
	 * Values last written to the file; type-3 records compare each event against them so unchanged
	 * fields are left out, and outputHeader seeds them from the header event.
	 */
	private int currentTime;
	private int currentThread;
	private int currentProcess;

	// String values taken from the properties, but which have been processed to
	// ensure information is updated for each unique file.
	private String file;
	/**
	 * file is the name pattern with $(...) metavariables; location is the directory that
	 * createFileName prefixes to it.
	 */
	private String location;

	// Output options.
	private boolean runUnitTracing;
	/**
	 * Set when FLUSHEVERY is 1 or multi-process tracing is on; output then skips its own flush
	 * counting.
	 */
	private boolean streamFlushMode;

	// The working buffer for building the header block and trace records.
	private List<Byte> workBuffer = new ArrayList<Byte>();

	// Output file, stream and text encoding.
	private String fileName;
	private IBinaryWriteStream output;
	private CodePage UTF8 = CodePage.getUTF8();

	// MF.CTF specific properties.
	private int fileShare;
	private FileMode fileMode;
	private boolean multiProcTracing;
	/**
	 * procInfoWritten marks that this process's information is already in the current
	 * multi-process file; traceRecordOutput is false after each header so the first trace record
	 * always carries the thread.
	 */
	private boolean procInfoWritten;
	private boolean traceRecordOutput;
	private ITracer mfCtfTracer;
	/**
	 * Non-null only between a multi-process init and deinit.
	 */
	private IMultiProcFileHandler multiProcFile;

	/**
	 * Registers the properties and their defaults; FILE has no default here, so getProperties
	 * substitutes a generated pattern.
	 */
	public BinaryEmitter(final ConsolidatedTracing tracing) {
		super(tracing, "BINFILE");
		putProperty("FILE", new EmitterProperty(null, true));
		putProperty("FLUSHEVERY", new EmitterProperty(DEFAULT_FLUSH_FREQUENCY, true));
		putProperty("MAXFILESIZE", new EmitterProperty(DEFAULT_MAX_SIZE, true));
		putProperty("MAXGENERATION", new EmitterProperty(DEFAULT_MAX_GEN, true));
		putProperty("LOCATION", new EmitterProperty(ConsolidatedTracing.defaultLocation(), true));
		putProperty("MULTIPROC", new EmitterProperty(DEFAULT_MULTIPROC, true));
		putProperty("RUNUNITID", new EmitterProperty(DEFAULT_RUNUNITID, true));
	}

	@Override
	public int deinit(EmitterDeinitFlags flags) {
		synchronized (this) {
			if (emitterStatus == EmitterStatus.Initialized) {
				output.close();
				output = null;
				if (multiProcTracing) {
					multiProcFile.terminate(flags);
					multiProcFile = null;
				}
				emitterStatus = EmitterStatus.None;
			}
		}

		return 0;
	}

	@Override
	public int init(EmitterInitFlags flags, TracerEvent te) {
		synchronized (this) {
			if (emitterStatus == EmitterStatus.Initialized) { // Init() called more than once. Nothing to do.
				return 0;
			}

			// Must run before createFileName, which builds the name from the file and location
			// values read here.
			getProperties();
			// Name of generation 1 including the directory; in multi-process mode the handler's
			// initialise returns the name actually used.
			fileName = createFileName(te, 1, true);
			try {
				if (multiProcTracing) {
					multiProcFile = new MultiProcFile(this);
					fileName = multiProcFile.initialise(fileName, ".ctb", te);
					mfCtfTracer = consolidatedTracing.getITracer("MF.CTF");
					// OpenOrCreate with read-write sharing lets several processes append to one
					// file; the single-process path creates (truncating) the file and allows only
					// readers.
					fileMode = FileMode.OpenOrCreate;
					fileShare = FileShare.ReadWrite.value();
				} else {
					fileMode = FileMode.Create;
					fileShare = FileShare.Read.value();
				}

				if (flushEvery == 1 || multiProcTracing) {
					streamFlushMode = true;
				}

				if (multiProcTracing) {
					output = new CTFFileIOStream(fileName, fileMode, FileAccess.Write, fileShare, streamFlushMode);
				} else {
					output = new BinaryWriter(fileName);
				}

				// Set once the stream is open; an exception from here still returns -1 with the
				// status left as Initialized.
				emitterStatus = EmitterStatus.Initialized;

				File file = new File(fileName);
				if (file.length() == 0) { // empty file: write the header unless multi-process tracing is on and
					// this process did not create the multi-process file
					if (!multiProcTracing || multiProcFile.creator()) {
						outputHeader(te);
					}
				}
			} catch (Exception e) {
				return -1;
			} finally {
				// Releases the handler lock on both the success and the failure path.
				if (multiProcTracing)
					multiProcFile.unlock();
			}

			return 0;
		}
	}

	@Override
	public int output(EmitterOutputFlags flags, TracerEvent te) {
		synchronized (this) {
			if (emitterStatus != EmitterStatus.Initialized) {
				return -1;
			}

			if (multiProcTracing) {
				multiProcFile.lock();
			}

			try {
				// Out parameter: formatTraceEvent sets it to type 3 or type 4 on both of its
				// paths, so the Header value is never written for a trace record.
				GenRef<BinaryRecordType> rt = new GenRef<BinaryRecordType>(BinaryRecordType.Header);
				if (multiProcTracing) {
					// genFileCheck runs only when more than one generation is configured.
					if (maxgen > 1) {
						multiProcFile.genFileCheck(te);
					}

					// Other processes may have appended since this one last wrote, so the stream
					// moves to the end and the size is re-read from it, keeping the rotation check
					// in step with the whole file.
					output.position(output.length());
					accumulatedLength = (int) output.length();
					File file = new File(fileName);
					if (file.length() != accumulatedLength) {
						System.out.println("WARNING: positions are different... " + accumulatedLength + " to "
								+ file.length());
					}

					// If it hasn't already been done, let's throw in the process information so
					// that the binary
					// file contains information about the environment in which tracing data was
					// collected.
					if (!procInfoWritten) {
						// The process id (4-byte Comp5) and command line (text) descriptors are
						// wrapped in an event of the tracer fetched in init, so the record goes
						// through formatTraceEvent like any event and is written before the
						// caller's event.
						TraceDescriptor[] descriptors = new TraceDescriptor[2];
						TraceReference reference = new TraceReference(te.processId);
						descriptors[0] = new TraceDescriptor(4, TracerEventType.Comp5, reference);
						reference = new TraceReference(te.commandLine, CodePage.getDefault());
						descriptors[1] = new TraceDescriptor(te.commandLine.length(), TracerEventType.Text, reference);

						TracerEvent procEvent = te.CreateTracerEvent(mfCtfTracer,
								TracerEventControl.None.value(), TraceLevel.INFO, 0, descriptors);

						byte[] newRecord = formatTraceEvent(procEvent, rt);
						outputRecord(newRecord, rt.value);
						// Plus 4 for the length and type prefix that outputRecord adds.
						accumulatedLength += newRecord.length + 4;
						procInfoWritten = true;
					}
				}

				byte[] newRecord = formatTraceEvent(te, rt);
				outputRecord(newRecord, rt.value);
				// From now on the thread field is written only when the thread changes.
				traceRecordOutput = true;

				accumulatedLength += newRecord.length + 4; // Update the total length of the output file for tracking the
				// filesize.

				if (!streamFlushMode) {
					recordsWritten++; // The total number of records written to the file, determines whether a flush is
					// required.
					if (flushEvery > 1 && recordsWritten == flushEvery) {
						recordsWritten = 0;
						output.flush();
					}
				}

				// Determine if we need to switch to a new generation file because the current
				// file has
				// reached its maximum size.
				if ((maxgen > 1) && ((maximumLength != 0) && (accumulatedLength > maximumLength))) {
					curmax++;
					if (curmax > maxgen) {
						curmax = 1; // circle back to the first generation
					}

					try {
						// FileMode.Create overwrites the target generation when wrapping; on
						// failure the emitter becomes uninitialized and later output calls return
						// -1.
						switchGenerationFile(curmax, FileMode.Create, te);
					} catch (Exception e) {
						emitterStatus = EmitterStatus.None;
						return -1;
					}

					// The new header resets accumulatedLength to the header size and re-seeds the
					// current* fields, and recordsWritten restarts for the new file.
					outputHeader(te);
					recordsWritten = 0;
					if (multiProcTracing) {
						multiProcFile.genControlUpdate();
					}
				}

				return 0;
			} finally {
				if (multiProcTracing) {
					multiProcFile.unlock();
				}
			}
		}
	}

	private void getProperties() {
		IRuntimePlatform platform = RuntimePlatform.getPlatform();
		// MAXGENERATION and MAXFILESIZE are read together because the default name pattern and
		// rotation depend on both.
		maxgen = getProperty("MAXGENERATION").integer();
		curmax = 1; // start with 1
		maximumLength = getProperty("MAXFILESIZE").integer();
		maximumLength *= 1024; // property value is in KB - convert to bytes

		file = getProperty("FILE").string();
		if (file == null) { // no file property specified - use the default
			// $(GEN) is included only with several generations, so each generation gets its own
			// file name.
			if (maxgen > 1) { // multiple generations specified - include the current generation
				file = "$(APPNAME).$(EMITTER).$(PID).ctb_$(GEN)";
			} else { // only one generation - no current generation included in default filename
				file = "$(APPNAME).$(EMITTER).$(PID).ctb";
			}
		}

		flushEvery = getProperty("FLUSHEVERY").integer();

		multiProcTracing = getIntegerProperty("MULTIPROC") != 0;
		runUnitTracing = getIntegerProperty("RUNUNITID") != 0;

		location = getProperty("LOCATION").string();
		if (location == null) {
			location = ConsolidatedTracing.defaultLocation();
		} else if (!platform.directoryExists(location)) {
			try {
				platform.createDirectory(location);
			} catch (Exception e) {
				// any failure - write to the default location
				location = ConsolidatedTracing.defaultLocation();
			}
		}
	}

	/**
	 * Builds the header body in workBuffer and writes it as a Header record, then flushes. The
	 * fixed fields before the process id add up to 124 bytes, and the 4-byte id brings them to
	 * FIXED_HEADER_SIZE of 128.
	 */
	private void outputHeader(TracerEvent event) {
		byte[] cmdLine = UTF8.getBytes(event.commandLine);
		byte[] os = UTF8.getBytes(event.osName);
		byte[] machine = UTF8.getBytes(event.machineName);

		int recLen = FIXED_HEADER_SIZE + (cmdLine.length + os.length + machine.length + 3);
		byte[] filenames = null;

		recLen += 4;

		synchronized (this) {
			// Records the previous generation's name without its directory; generation 1 gets
			// none, including after a wrap back to 1.
			if (curmax > 1) {
				String prev_file = createFileName(event, curmax - 1, false);
				filenames = UTF8.getBytes(prev_file);
				recLen += (filenames.length + 1);
			}
		}

		currentDate = new BinaryEncodedDate(event.date).value();
		currentTime = new BinaryEncodedTime(event.date).value();
		currentThread = event.threadId;
		currentProcess = event.processId;

		traceRecordOutput = false;

		workBuffer.clear();

		int headerLen;
		short offset;
		BinaryTraceUtil.addBytes(workBuffer, mftraceId, false); // write the 8 byte id 'MFTRACE '

		int file_type = FILE_TYPE_VERSION_0;
		if (multiProcTracing) {
			file_type = FILE_TYPE_VERSION_1;
		}
		if (runUnitTracing) {
			file_type = FILE_TYPE_VERSION_3;
		}
		BinaryTraceUtil.addCompX2(workBuffer, (short) file_type); // type of file written

		// Address length is 8 when the event's 64-bit flag is set, otherwise 4.
		if (TracerEventControl.Is64Bit.isSetOn(event.flags)) {
			BinaryTraceUtil.addCompX2(workBuffer, (short) 8); // Length of an address.
		} else {
			BinaryTraceUtil.addCompX2(workBuffer, (short) 4); // Length of an address.
		}

		BinaryTraceUtil.addCompX2(workBuffer, (short) 4);

		headerLen = FIXED_HEADER_SIZE;
		BinaryTraceUtil.addCompX2(workBuffer, (short) headerLen); // Fixed header length.
		// The body follows the 4-byte record prefix, so string offsets count from the start of the
		// prefixed record: the first string starts at 128 + 4 = 132.
		offset = (short) (headerLen + 4);

		BinaryTraceUtil.addCompX2(workBuffer, (short) 4);

		int headerFlags = HeaderFlags.None.value();

		if (BitConverter.isLittleEndian()) {
			headerFlags |= HeaderFlags.SwapOrder.value();
		}

		if (multiProcTracing) {
			headerFlags |= HeaderFlags.MultiProc.value();
		}

		if (runUnitTracing) {
			headerFlags |= HeaderFlags.RunUnitId.value();
		}
		BinaryTraceUtil.addCompX4(workBuffer, headerFlags); // Header Flags

		BinaryTraceUtil.addCompX4(workBuffer, currentDate); // Date header created
		BinaryTraceUtil.addCompX4(workBuffer, currentTime); // Time header created

		/*
		 * Write the variable header sections.
		 */

		BinaryTraceUtil.addCompX2(workBuffer, (short) cmdLine.length); // Length of command line.
		BinaryTraceUtil.addCompX2(workBuffer, offset); // Offset to command line.
		// Each string takes its length plus one byte; for a 20-byte command line the OS name
		// starts at 132 + 21 = 153.
		offset += (short) (cmdLine.length + 1);

		BinaryTraceUtil.addCompX4(workBuffer, 0); // Time Zone

		BinaryTraceUtil.addCompX2(workBuffer, (short) os.length); // Operating System Length
		BinaryTraceUtil.addCompX2(workBuffer, offset); // Operating system offset
		offset += (short) (os.length + 1);

		BinaryTraceUtil.addCompX2(workBuffer, (short) machine.length); // Machine Name Length
		BinaryTraceUtil.addCompX2(workBuffer, offset); // Machine Name Offset
		offset += (short) (machine.length + 1);

		if (filenames != null) {
			BinaryTraceUtil.addCompX2(workBuffer, (short) filenames.length);
		} else {
			BinaryTraceUtil.addCompX2(workBuffer, (short) 0);
		}

		BinaryTraceUtil.addCompX2(workBuffer, offset); // Filenames offset

		/*
		 * Reserved for future use, currently 74 bytes unused.
		 */
		byte[] spare = new byte[74];
		BinaryTraceUtil.addBytes(workBuffer, spare, false);

		BinaryTraceUtil.addCompX4(workBuffer, event.processId); // Process Id

		/*
		 * The variable header body.
		 */
		BinaryTraceUtil.addBytes(workBuffer, cmdLine, true); // Command Line
		BinaryTraceUtil.addBytes(workBuffer, os, true); // Operating system
		BinaryTraceUtil.addBytes(workBuffer, machine, true); // machine name
		if (filenames != null) {
			BinaryTraceUtil.addBytes(workBuffer, filenames, true); // filenames
		}

		byte[] headerRecord = BinaryTraceUtil.byteListToByteArray(workBuffer);
		outputRecord(headerRecord, BinaryRecordType.Header);
		// Flushed at once so the header reaches the file before any trace records.
		output.flush();

		// Assigned rather than added, since a header always starts a file.
		accumulatedLength = headerRecord.length + 4;
		procInfoWritten = true;
	}

	/**
	 * Writes the record naming a component id: type 5 in multi-process mode, with a Process
	 * control byte and the process id, otherwise type 1. It starts with a 4-byte zero, and the
	 * name is written without a trailing byte.
	 */
	private void outputComponentIdentifier(TracerEvent event) {
		workBuffer.clear();

		BinaryTraceUtil.addCompX4(workBuffer, 0);

		/*
		 * Add component control and record type.
		 */

		BinaryRecordType recordType = null;
		if (multiProcTracing) {
			recordType = BinaryRecordType.ComponentRecordType5; // RecType 5
			workBuffer.add((byte) ComponentRecordType5Control.Process.value()); // Control Byte
			TraceReference reference = new TraceReference(event.processId);
			BinaryTraceUtil.createDescriptor(workBuffer, TracerEventType.Comp5, 4, reference);
		} else {
			recordType = BinaryRecordType.ComponentRecordType1; // RecType 1
		}

		BinaryTraceUtil.addCompX2(workBuffer, (short) event.componentId); // Component ID

		byte[] componentName = UTF8.getBytes(event.componentName);
		BinaryTraceUtil.addCompX2(workBuffer, (short) componentName.length); // Component Name Length
		BinaryTraceUtil.addBytes(workBuffer, componentName, false); // Component Name
		/*
		 * That's it for Rectype 5/1...
		 */
		byte[] compRecord = BinaryTraceUtil.byteListToByteArray(workBuffer);
		outputRecord(compRecord, recordType);
		accumulatedLength += compRecord.length + 4; // Update the total length of the output file.
	}

	/**
	 * Prefixes the body with a 2-byte big-endian total length and 2-byte type. Example: a 296-byte
	 * body of type 3 gives recLen 300 = 0x012C, so the prefix bytes are 0x01, 0x2C, 0x00, 0x03.
	 */
	private void outputRecord(byte[] oldRecord, BinaryRecordType recType) {
		int rType = recType.value();
		int recLen = oldRecord.length + 4; // Include the 4-byte length and record type prefix.

		/*
		 * Output the update record.
		 */

		byte[] newRecord = new byte[oldRecord.length + 4];
		newRecord[0] = (byte) ((recLen) >>> 8);
		newRecord[1] = (byte) ((recLen) & 0xFF);
		newRecord[2] = (byte) (rType >>> 8);
		newRecord[3] = (byte) (rType & 0xFF);
		System.arraycopy(oldRecord, 0, newRecord, 4, oldRecord.length);
		output.write(newRecord, 0, newRecord.length);
	}

	/**
	 * Builds one trace record body and sets rt to its record type. It may first write a component
	 * record, so callers must not write anything between this call and outputRecord.
	 */
	private byte[] formatTraceEvent(TracerEvent event, GenRef<BinaryRecordType> rt) {
		/*
		 * Initialise the control flag for Record Type 2 - 4.
		 */
		int control = TraceRecordType3Control.None.value();

		ITracer tracer = consolidatedTracing.getITracer(event.componentId);
		// The flag is set on the tracer so its component record is written once per file;
		// switchGenerationFile clears it for the next file.
		if (!TraceControl.BinaryFileProcessed.isSetOn(tracer.flags())) {
			tracer.flags(tracer.flags() | TraceControl.BinaryFileProcessed.value());
			outputComponentIdentifier(event);
		}

		int newDate = new BinaryEncodedDate(event.date).value();
		int newTime = new BinaryEncodedTime(event.date).value();

		if (runUnitTracing) {
			control |= TraceRecordType4Control.RunUnitId.value();
		}

		// Several processes interleave records in one file, so every record carries date, time,
		// thread and process instead of relying on the previous record.
		if (multiProcTracing) {
			rt.value = BinaryRecordType.TraceRecordType4;
			currentDate = newDate;
			currentTime = newTime;
			currentThread = event.threadId;
			currentProcess = event.processId;
			if (runUnitTracing) {
				currentRunUnitId = event.runUnitInfo.runUnitId;
			}
			control |= TraceRecordType4Control.Date.value() | TraceRecordType4Control.Time.value()
					| TraceRecordType4Control.Thread.value() | TraceRecordType4Control.Process.value();
		} else {
			rt.value = BinaryRecordType.TraceRecordType3;

			if (currentDate != newDate) {
				currentDate = newDate;
				control |= TraceRecordType3Control.Date.value();
			}

			if (currentTime != newTime) {
				currentTime = newTime;
				control |= TraceRecordType3Control.Time.value();
			}

			// The first record after a header always carries the thread, even if it equals the
			// header's thread.
			if (!traceRecordOutput || currentThread != event.threadId) {
				currentThread = event.threadId;
				control |= TraceRecordType3Control.Thread.value();
			}

			if (currentProcess != event.processId) {
				currentProcess = event.processId;
				control |= TraceRecordType3Control.Process.value();
			}

			if (runUnitTracing) {
				if (currentRunUnitId != event.runUnitInfo.runUnitId) {
					currentRunUnitId = event.runUnitInfo.runUnitId;
					control |= TraceRecordType3Control.RunUnitId.value();
				}
			}
		}

		/*
		 * Wipe the working buffer ready for the new record.
		 */
		workBuffer.clear();

		workBuffer.add((byte) event.level.value()); // Trace Level.
		workBuffer.add((byte) control);

		// TraceRecordType3Control and TraceRecordType4Control use the same bit values for these
		// fields, so these tests read either record type's control byte.
		if (TraceRecordType3Control.Date.isSetOn(control)) {
			BinaryTraceUtil.addCompX4(workBuffer, currentDate);
		}
		if (TraceRecordType3Control.Time.isSetOn(control)) {
			BinaryTraceUtil.addCompX4(workBuffer, currentTime);
		}
		if (TraceRecordType3Control.Thread.isSetOn(control)) {
			BinaryTraceUtil.createDescriptor(workBuffer, TracerEventType.Comp5, 4,
					new TraceReference(currentThread));
		}
		if (TraceRecordType3Control.Process.isSetOn(control)) {
			BinaryTraceUtil.createDescriptor(workBuffer, TracerEventType.Comp5, 4,
					new TraceReference(currentProcess));
		}
		if (TraceRecordType3Control.RunUnitId.isSetOn(control)) {
			BinaryTraceUtil.createDescriptor(workBuffer, TracerEventType.Comp5, 8,
					new TraceReference(currentRunUnitId));
		}
		BinaryTraceUtil.createDescriptor(workBuffer, TracerEventType.Comp5, 4,
				new TraceReference(event.componentId));
		BinaryTraceUtil.createDescriptor(workBuffer, TracerEventType.Comp5, 4, new TraceReference(event.eventId));

		/*
		 * Add the event data.
		 */
		BinaryTraceUtil.FormatTraceData(workBuffer, event);

		return BinaryTraceUtil.byteListToByteArray(workBuffer); // Return the record as a byte array.
	}

	/**
	 * Packs the calendar date into an int with section masks of 5, 4 and 15 bits for day, month
	 * and year, 24 bits in all.
	 */
	static class BinaryEncodedDate {
		int encodedValue;

		private static final BitVectorUtils.Section day = BitVectorUtils.CreateSection((short) 0x1f); // max 31 (5 bit)
		private static final BitVectorUtils.Section month = BitVectorUtils.CreateSection((short) 0xf, day); // max 15 (4 bit)
		private static final BitVectorUtils.Section year = BitVectorUtils.CreateSection((short) 0x7fff, month); // max 32767 (15 bit)

		private BinaryEncodedDate(GregorianCalendar date) {
			encodedValue = 0;

			short dayV = (short) date.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is 0-based, so January is stored as 1.
			short monthV = (short) (date.get(Calendar.MONTH) + 1); // Month is 0-based.
			short yearV = (short) date.get(Calendar.YEAR);

			encodedValue = BitVectorUtils.setEntry(encodedValue, dayV, day);
			encodedValue = BitVectorUtils.setEntry(encodedValue, monthV, month);
			encodedValue = BitVectorUtils.setEntry(encodedValue, yearV, year);
		}

		public int value() {
			return encodedValue;
		}
	}

	/**
	 * Packs time of day with masks of 10, 6, 6 and 5 bits, 27 bits in all; milliseconds 0–999 fit
	 * under 1023 and hours 0–23 under 31.
	 */
	static class BinaryEncodedTime {
		private static final BitVectorUtils.Section milli = BitVectorUtils.CreateSection((short) 0x3ff); // max 1023 (10 bit)
		private static final BitVectorUtils.Section secs = BitVectorUtils.CreateSection((short) 0x3f, milli); // max 63 (6 bit)
		private static final BitVectorUtils.Section mins = BitVectorUtils.CreateSection((short) 0x3f, secs); // max 63 (6 bit)
		private static final BitVectorUtils.Section hours = BitVectorUtils.CreateSection((short) 0x1f, mins); // max 31 (5bit)

		private int encodedValue;

		private BinaryEncodedTime(GregorianCalendar date) {
			encodedValue = 0;

			short millis = (short) date.get(Calendar.MILLISECOND);
			short sec = (short) date.get(Calendar.SECOND);
			short mnt = (short) date.get(Calendar.MINUTE);
			short hour = (short) date.get(Calendar.HOUR_OF_DAY);

			encodedValue = BitVectorUtils.setEntry(encodedValue, millis, milli);
			encodedValue = BitVectorUtils.setEntry(encodedValue, sec, secs);
			encodedValue = BitVectorUtils.setEntry(encodedValue, mnt, mins);
			encodedValue = BitVectorUtils.setEntry(encodedValue, hour, hours);
		}

		public int value() {
			return encodedValue;
		}
	}

	/**
	 * Values are written as the type half of each record prefix by outputRecord.
	 */
	private enum BinaryRecordType {
		Header(0), ComponentRecordType1(1), TraceRecordType2(2), TraceRecordType3(3), TraceRecordType4(4),
		ComponentRecordType5(5);

		private int _value;

		BinaryRecordType(int value) {
			_value = value;
		}

		public boolean isSetOn(int flags) {
			return (flags & _value) != 0;
		}

		public int value() {
			return _value;
		}
	}

    /**
     * Bits ORed into the 4-byte header flags word; SwapOrder is set on little-endian hosts.
     */
    private enum HeaderFlags {
        None(0),
        Trace2RecsHavePID(1),
        SwapOrder(2),
        MultiProc(4),
        AppDomains(8),
        MachineId( 0x10),
        RunUnitId(32);

        private int _value;

        HeaderFlags(int value) {
            _value = value;
        }

        public boolean isSetOn(int flags) {
            return (flags & _value) != 0;
        }

        public int value() {
            return _value;
        }
    }

	/**
	 * Control byte for component records of type 5; only Process is set by
	 * outputComponentIdentifier.
	 */
	private enum ComponentRecordType5Control {
		None(0), Process(1), AppDomain(2);

		private int _value;

		ComponentRecordType5Control(int value) {
			_value = value;
		}

		public boolean isSetOn(int flags) {
			return (flags & _value) != 0;
		}

		public int value() {
			return _value;
		}
	}

	/**
	 * Bits of the trace record control byte; formatTraceEvent sets a bit exactly when the matching
	 * field follows the level and control bytes.
	 */
	private enum TraceRecordType3Control {
		None(0), Date(1), Time(2), Thread(4), Process(8), RunUnitId(32);

		private int _value;

		TraceRecordType3Control(int value) {
			_value = value;
		}

		public boolean isSetOn(int flags) {
			return (flags & _value) != 0;
		}

		public int value() {
			return _value;
		}
	}

	private enum TraceRecordType4Control {
		None(0), Date(1), Time(2), Thread(4), Process(8), AppDomain(0x10), RunUnitId(32);

		private int _value;

		TraceRecordType4Control(int value) {
			_value = value;
		}

		public boolean isSetOn(int flags) {
			return (flags & _value) != 0;
		}

		public int value() {
			return _value;
		}
	}

	@Override
	public String createFileName(TracerEvent event) {
		synchronized (this) {
			return createFileName(event, curmax, true);

		}
	}

	/**
	 * includeLocation false gives the bare name that outputHeader stores for the previous
	 * generation.
	 */
	private String createFileName(TracerEvent te, int genNumber, boolean includeLocation) {
		StringBuilder fName;
		if (location != null && includeLocation) {
			fName = new StringBuilder(location + File.separator + file);
		} else {
			fName = new StringBuilder(file);
		}

		// Replace any metavariables in the filename.
		StringUtils.replaceAny(fName, "$(APPNAME)", te.appName);
		StringUtils.replaceAny(fName, "$(PLATFORM)", "jvm");
		StringUtils.replaceAny(fName, "$(EMITTER)", emitterName.toLowerCase(culture));
		StringUtils.replaceAny(fName, "$(PID)", numberFormat.format(te.processId));
		StringUtils.replaceAny(fName, "$(GEN)", numberFormat.format(genNumber));

		// runUnitInfo is dereferenced for every name, even when the pattern has none of these
		// metavariables.
		StringUtils.replaceAny(fName, "$(RUNUNIT)", numberFormat.format(te.runUnitInfo.runUnitId));
		StringUtils.replaceAny(fName, "$(RUNUNIT_SESSIONNAME)", FileUtils.replaceInvalidChrs(te.runUnitInfo.sessionName, '_'));
		StringUtils.replaceAny(fName, "$(RUNUNIT_GUID)", te.runUnitInfo.getGuid());

		return fName.toString();
	}

	@Override
	public int currGeneration() {
		// lock to ensure curmax is not accessed by another thread
		synchronized (this) {
			return curmax;
		}
	}

	@Override
	public void currGeneration(int gen) {
		synchronized (this) {
			curmax = gen;
		}
	}

	@Override
	public void fileMode(FileMode fileMode) {
		this.fileMode = fileMode;
	}

	@Override
	public void fileShare(int fileShare) {
		this.fileShare = fileShare;
	}

	@Override
	public FileMode fileMode() {
		return fileMode;
	}

	@Override
	public int fileShare() {
		return fileShare;
	}

	@Override
	public int maxGeneration() {
		// lock to ensure maxgen is not accessed by another thread
		synchronized (this) {
			return maxgen;
		}
	}

	@Override
	public void maxGeneration(int maxgen) {
		synchronized (this) {
			this.maxgen = maxgen;
		}
	}

	@Override
	public void switchGenerationFile(int genNumber, FileMode fileMode, TracerEvent te) {
		synchronized (this) {
			curmax = genNumber;
			// close the current generation
			output.close();
			// create and open the new generation (overwrite/override the existing file)
			String fileName = createFileName(te);
			if (multiProcTracing) {
				output = new CTFFileIOStream(fileName, fileMode, FileAccess.Write, fileShare,
						streamFlushMode);
			} else {
				output = new BinaryWriter(fileName);
			}

			// reset the tracers so their component records are written to the new file
			consolidatedTracing.addFlagToAllTracers(~TraceControl.BinaryFileProcessed.value());
			// set the procInfoWritten back to false so that the process information is written again
			procInfoWritten = false;
		}
	}
}
