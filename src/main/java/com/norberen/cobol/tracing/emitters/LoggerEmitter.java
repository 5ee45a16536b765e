package com.norberen.cobol.tracing.emitters;

import com.norberen.cobol.runtime.core.RTSTraceEvents;
import com.norberen.cobol.tracing.ConsolidatedTracing;
import com.norberen.cobol.tracing.EmitterProperty;
import com.norberen.cobol.tracing.TraceLevel;
import com.norberen.cobol.tracing.TracerEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LoggerEmitter class instances write trace records to a java.util.logging.Logger
 * with the java.util.logging.Level mapped from TraceLevel
 * <br>
 * Properties of this emitter:<br>
 * 1. FORMAT -  format control string that defines how trace events are converted 
 *    to a string representation, default value is "$(TIME) $(COMPONENT) $(EVENT) $(LEVEL)$(DATA)"
 *    where:<br><br>
 *       $(COMPONENT) the name of the component that generated a trace event<br>
 *       $(DATE)      the trace event date in yyyy/MM/dd format<br>
 *       $(TIME)      the trace event time in HH:mm:ss.SSS format<br>
 *       $(THREAD)    the id of the thread that generated a trace event<br>  
 *       $(EVENT)     the trace event identifier<br> 
 *       $(LEVEL)     the trace level of the event<br>
 *       $(DATA)      the data items present within the trace event<br>  
 *       $(PROCESS)   process identifier<br>
 *       $(PID)       process identifier<br>
 *       $(RUNUNIT)   run-unit identifier<br>
 *       $(PLATFORM)  the text "jvm"<br>  
 *       $(MACHINE)   machine name<br>
 *
 * <br>
 * 2. HEXBLOCKSIZE - number of bytes per hex block when binary data is written
 *    for $(DATA), blocks being separated by '-' (default 8)<br>
 * 3. MF.RTS.CLASSFILTERS - ';' separated class name prefixes of stack frames skipped
 *    for MF.RTS events<br>
 * 4. MF.RTS.FILTERS - whether MF.RTS.CLASSFILTERS is applied (default true)
 *
 */
public class LoggerEmitter extends BaseEmitter implements IEmitter {
	/**
	 * The underlying logger object this emitter uses to write messages
	 */
	private final static Logger logger = Logger.getLogger(LoggerEmitter.class.getName());
    /**
	 * Default format string used when building data items for the log entry
	 */
	private final static String DEFAULT_TEXT_FORMAT = "$(TIME) $(COMPONENT) $(EVENT) $(LEVEL)$(DATA)";
	/**
	 * Default value for any desired classname filters when logging (i.e. to skip stack frames in 
	 * com.norberen.cobol.tracing and the runtime tracing classes of com.norberen.cobol.runtime.core)
	 */
	private final static String DEFAULT_RTS_CLASSNAME_FILTERS = "com.norberen.cobol.tracing;com.norberen.cobol.runtime.core.RuntimeTracing;com.norberen.cobol.runtime.core.ComponentTracer";
	/**
	 * Default value for the filtering of all the MF RTS classes
	 */
	private final static String DEFAULT_RTS_FILTERS = "true";
	/**
	 * Property name used to define any desired classname filters when logging (i.e. to skip stack frames in 
	 * com.norberen.cobol.tracing and com.norberen.cobol.runtime.core)
	 */
	private final static String PROP_RTS_FILTER_NAME = "MF.RTS.CLASSFILTERS";
	/**
	 * Property name used to define whether the classname filters are applied to MF.RTS events
	 */
	private final static String PROP_MF_RTS_FILTERS_BOOL = "MF.RTS.FILTERS";
	
	/**
	 * Classname prefixes skipped for MF.RTS events when the classname filters are switched off
	 */
	private String ctfTracingPackagesToIgnore[] = {"com.norberen.cobol.tracing"};
	
	/**
	 * Classname prefixes of stack frames skipped for MF.RTS events, read from the
	 * MF.RTS.CLASSFILTERS property.
	 */
	private String[] tracingPackagesToIgnore;
	
	/**
	 * Whether tracingPackagesToIgnore is applied to MF.RTS events; read from the
	 * MF.RTS.FILTERS property.
	 */
	private boolean filter_MF_RTS_CLASSES = true;
	/**
	 * Constructor that registers the default properties of this emitter.
	 * @param parent The parent ConsolidatedTracing object that owns this emitter.
	 */
	public LoggerEmitter(ConsolidatedTracing parent) {
		// Properties are only registered here. They are read into fields when init runs.
		super(parent, "JAVALOGGER");
		putProperty("FORMAT",  new EmitterProperty(DEFAULT_TEXT_FORMAT, true));
		putProperty(PROP_RTS_FILTER_NAME,  new EmitterProperty(DEFAULT_RTS_CLASSNAME_FILTERS, true));
		putProperty(PROP_MF_RTS_FILTERS_BOOL,  new EmitterProperty(DEFAULT_RTS_FILTERS, true));
	}
	
	/* (non-Javadoc)
	 * @see com.norberen.cobol.tracing.emitters.IEmitter#deinit(com.norberen.cobol.tracing.emitters.IEmitter.EmitterDeinitFlags)
	 */
	public int deinit(EmitterDeinitFlags flags) {
		// Resetting to None lets a later init read the properties again.
		synchronized(this) {
			if (emitterStatus == EmitterStatus.Initialized) {
				emitterStatus = EmitterStatus.None;
			}
		}
		return 0; // Success
	}

	//	Reads in the properties that control this emitter
    private void getProperties() {
		getBaseProperties();
		// The default filter value splits into three prefixes. An empty value splits into one
		// empty prefix, which every class name starts with, so every frame is skipped and frame 1
		// is used.
		format = getProperty("FORMAT").string();
		// get any filters to be applied if logging events from the RTS
		tracingPackagesToIgnore = getProperty(PROP_RTS_FILTER_NAME).string().split(";");
		// whether those filters are applied
		filter_MF_RTS_CLASSES = (0 != getIntegerProperty(PROP_MF_RTS_FILTERS_BOOL));
	}
	
	//  one time initialization of this emitter
	/* (non-Javadoc)
	 * @see com.norberen.cobol.tracing.emitters.IEmitter#init(com.norberen.cobol.tracing.emitters.IEmitter.EmitterInitFlags, com.norberen.cobol.tracing.TracerEvent)
	 */
	public int init(EmitterInitFlags flags, TracerEvent te) {
		// Repeated calls return at once. Property changes made after the first init therefore take
		// effect only after deinit and a new init.
		if (emitterStatus == EmitterStatus.Initialized) {
			// emitter already initialized
			return 0;
		}
		// Get the properties to determine the current values required to control the behavior of emitter
		getProperties();
		// Set the emitter status to indicate the emitter is initialized
		emitterStatus = EmitterStatus.Initialized;
		return 0;
	}

	//	Conversion of TraceLevel values to java.util.logging levels
	private java.util.logging.Level convertLevel(TraceLevel traceLevel) {
		
		// DEBUG maps to CONFIG, and both ERROR and FATAL map to SEVERE. Any other level falls
		// through to OFF.
		if (traceLevel.compareTo(TraceLevel.NONE) == 0)
			return java.util.logging.Level.OFF;
		else if (traceLevel.compareTo(TraceLevel.DEBUG) == 0) 
			return java.util.logging.Level.CONFIG;
		else if(traceLevel.compareTo(TraceLevel.INFO) == 0)
			return java.util.logging.Level.INFO;
		else if(traceLevel.compareTo(TraceLevel.WARN) == 0)
			return java.util.logging.Level.WARNING;
		else if(traceLevel.compareTo(TraceLevel.FATAL) == 0)
			return java.util.logging.Level.SEVERE;
		else if(traceLevel.compareTo(TraceLevel.ERROR) == 0)
			return java.util.logging.Level.SEVERE;
		
		return java.util.logging.Level.OFF;
	}
	
	//	Outputs formatted trace event messages to the logger
	public int output(EmitterOutputFlags flags, TracerEvent te) {
		
		// The level check comes first, so filtered events skip the formatting and the stack walk.
		java.util.logging.Level traceLevel = convertLevel(te.level);
		// nothing to do if the logger level excludes the current message
		if (!logger.isLoggable(traceLevel))
			return 0; 
		
		String recordLine = formatTraceRecord(te);
		String callerMethodName = "";
		String callerClassName = "";
		
		// the desired frame is not always at the same depth as this method, so take the full stack
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		
		/**
		 * Index value that designates the desired stack frame for us to log against in the case of a logger
		 * event.
		 */
		int desiredStackFrameIndex = 1;
		
		/**
		 * If true then this event is presently one that has originated in the RTS 
		 */
		boolean eventInRTS = false;
		/**
		 * If true then this event is presently one that has been raised due to an unhandled error in the RTS 
		 */
		boolean rtsErrorRaised = false;
		
		/*
		 * For events of the MF.RTS component the caller is the first frame whose class is not
		 * matched by the configured classname filters (or, when filtering is off, the first frame
		 * outside com.norberen.cobol.tracing).
		 * 
		 * For any other component the caller is the first frame outside com.norberen.cobol.
		 * 
		 * An MF.RTS event with the RTSError id is logged together with a Throwable carrying the
		 * stack from the caller's frame onwards.
		 */
		if (te.componentName.compareToIgnoreCase("MF.RTS") == 0) {
			// we are logging an event from the MF.RTS
			eventInRTS = true;
			// With filtering off, only com.norberen.cobol.tracing frames are skipped, so runtime
			// frames can be reported as the caller.
			if (filter_MF_RTS_CLASSES)
				desiredStackFrameIndex = getFirstStackFrameAfter(stackTraceElements,tracingPackagesToIgnore);
			else 
				desiredStackFrameIndex = getFirstStackFrameAfter(stackTraceElements,ctfTracingPackagesToIgnore);
		} else
			// default stack frame so that we log the calling point
			desiredStackFrameIndex = getFirstStackFrameAfter(stackTraceElements,"com.norberen.cobol"); 
		
		// now pull out the class name
		callerClassName = stackTraceElements[desiredStackFrameIndex].getClassName();
		// now pull out the method name
		callerMethodName = stackTraceElements[desiredStackFrameIndex].getMethodName();
				
		/**
		 * Now handle the special case of RTS error
		 */
		if (eventInRTS && te.eventId == RTSTraceEvents.RTSError.value())
			rtsErrorRaised = true;
				
		// The Throwable is never thrown. It only carries the trimmed stack into the log record,
		// with the formatted line as its message.
		if (rtsErrorRaised) {
			// attach a Throwable carrying the caller's stack to the log record
			Throwable exceptionToRaise = new Throwable(recordLine);
			// For example, with 12 frames and a caller index of 4, the attached stack holds 8
			// frames and starts at the caller.
			exceptionToRaise.setStackTrace(sqeezeStackTrace(stackTraceElements, desiredStackFrameIndex));
			// logp passes the caller explicitly, so the record names the traced code rather than a
			// frame the logger infers itself.
			logger.logp(traceLevel, callerClassName, callerMethodName, recordLine, exceptionToRaise);
		} else
			logger.logp(traceLevel,callerClassName, callerMethodName, recordLine);
		
		return 0;
	}
	
	/**
	 * Removes the frames above the specified index such that the first element 
	 * is the frame the event is logged against
	 * @param originalTrace
	 * @param topStackIndex
	 * @return A compact version of the component stack trace
	 */
	private StackTraceElement[] sqeezeStackTrace(StackTraceElement[] originalTrace, int topStackIndex) {
		// now build a trace elements array without the leading frames
		StackTraceElement[] traceReduced = new StackTraceElement[originalTrace.length-topStackIndex];
		// topStackIndex must lie between 0 and the array length. The result is empty when the two
		// are equal.
		System.arraycopy(originalTrace, topStackIndex, traceReduced, 0, traceReduced.length);
		return traceReduced;
	}
	/**
	 * Scans the specified stack trace array to find the first entry, after the first one, whose
	 * class name does not start with the specified package name.
	 * @param stackTrace - the stack of interest to scan
	 * @param packageName - the package name to use as scan filter 
	 * @return Index into the stack array, or 1 if no such entry exists
	 */
	private int getFirstStackFrameAfter(StackTraceElement[] stackTrace, String packageName) {
		int length = stackTrace.length;
		// Frame 1 is the output method, the frame that captured the stack.
		for (int i=1; i < length; i++) { // elem at 0 is Thread.getStackTrace
			if (!stackTrace[i].getClassName().startsWith(packageName)) {
				return i; // found the first frame outside the package
			} 
		}
		// This is the fallback when every frame lies inside the package. Frame 1 is output itself,
		// so the record then names this emitter.
		return 1;
	}	
	/**
	 * Scans the specified stack trace array to find the entry that is suitable to generate the 
	 * class name and method name from. This scans all the entries until it finds one that does 
	 * not have any of the prefixes contained within the specified <code>packages</code> array.
	 * @param stackTrace - the stack of interest to scan
	 * @param packages - array containing the list of packages prefixes to use as scan filter 
	 * @return Index into the stack array, or 1 if no such entry exists
	 */
	private int getFirstStackFrameAfter(StackTraceElement[] stackTrace, String[] packages) {
		// scan from the frame above the current method frame all the way up the stack to
		//    find a frame whose class name starts with none of the filtered prefixes
		int length = stackTrace.length;
		for (int i=1; i < length; i++) { // elem at 0 is Thread.getStackTrace
			StackTraceElement frame = stackTrace[i];
			boolean foundInList = false;
			// A frame is skipped when its class name starts with any prefix in the list. An empty
			// prefix therefore matches every frame.
			for (String prefix : packages) {
				if (frame.getClassName().startsWith(prefix)) {
					foundInList = true;
					break;
				} 
			}
			if (!foundInList) {
				return i; // found one which we should use
			}
		}
		return 1;
	}
}
