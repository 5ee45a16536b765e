/*
 * Exposes COBOL-callable entry points for the trace facility: each call takes a flags word plus
 * references into COBOL memory and returns a CTFReturnCode integer. Tracer calls first resolve the
 * tracer through getTracer, using a component name or a numeric id, against the trace runtime of
 * the current run unit; emitter calls look the emitter up by name instead. Names and string values
 * are read as null-terminated or space-padded text according to flag bits. The tracer or emitter
 * is then queried, updated, routed or handed a built TracerEvent, and trace exceptions are turned
 * into status codes.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.GenRef;
import com.norberen.cobol.program.ProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.runtime.core.CTFNotification;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeHandle;
import com.norberen.cobol.tracing.BaseTraceDescriptor;
import com.norberen.cobol.tracing.ITracer;
import com.norberen.cobol.tracing.TraceControl;
import com.norberen.cobol.tracing.TraceDescriptor;
import com.norberen.cobol.tracing.TraceException;
import com.norberen.cobol.tracing.TraceFormatException;
import com.norberen.cobol.tracing.TraceHandleException;
import com.norberen.cobol.tracing.TraceLevel;
import com.norberen.cobol.tracing.TraceNameException;
import com.norberen.cobol.tracing.TracePointer;
import com.norberen.cobol.tracing.TracePointerDescriptor;
import com.norberen.cobol.tracing.TracePropertyException;
import com.norberen.cobol.tracing.TraceReference;
import com.norberen.cobol.tracing.TracerEvent;
import com.norberen.cobol.tracing.TracerEventControl;
import com.norberen.cobol.tracing.TracerEventType;
import com.norberen.cobol.tracing.emitters.IEmitter;

/**
 * Implementation Of Common Trace Facility API. 
 * 
 */
@Callable
public class ConsolidatedTracingAPI extends SystemProgram {

    private static final int EMITTER_DEINIT_SUCCESS = 0;
    private static final int EMITTER_DEINIT_FAIL = -1;

    private static final int EMITTER_INIT_SUCCESS = 0;
    private static final int EMITTER_INIT_FAIL = -1;

    private static final int EMITTER_OUTPUT_SUCCESS = 0;
    private static final int EMITTER_OUTPUT_FAIL = -1;
    // flags passed into trace functions from COBOL
    private static final int CTF_FLAG_PROG_NAME_NULL_TERM = 0x0001;

    /**
     * Adding has no bit of its own, so any call without the REMOVE bit adds; NOINHERIT is a
     * separate bit that only matters when adding.
     */
    private static final int CTF_FLAG_DEST_ADD = 0x0000;
    private static final int CTF_FLAG_DEST_REMOVE = 0x0001;
    private static final int CTF_FLAG_DEST_NOINHERIT = 0x0002;

    /**
     * These property bits reuse the values of the destination bits (0x0001), so a flag word is
     * only meaningful for the call it is passed to.
     */
    private static final int CTF_FLAG_PROP_INT_VALUE = 0x0001;
    private static final int CTF_FLAG_PROP_NULL_TERM = 0x0002;

    /**
     * Trace-output bits sit at 0x1000 and above so they can share one flags word with the
     * name-format bits used by CBL_CTF_TRACE's tracer lookup.
     */
    private static final int CTF_FLAG_TRACE_OUTPUT_FORCE = 0x1000;
    private static final int CTF_FLAG_TRACE_ARRAY_DATA = 0x2000;

    private static final int CTF_FLAG_EMITTER_NAME_NULL_TERM = 0x10000000;
    private static final int CTF_FLAG_PROP_NAME_NULL_TERM = 0x20000000;
    private static final int CTF_FLAG_COMP_NAME_NULL_TERM = 0x40000000;
    /**
     * 0x80000000 is the int sign bit, so a flags word with it set is negative; callers test it
     * with != 0, never with > 0.
     */
    private static final int CTF_FLAG_COMPID_STRING = 0x80000000;

    private static final int TRACE_EVENT_VERSION = 0;
    private static final int TRACE_EVENT_FLAGS_NONE = 0;

    private static final int TRACER_EVENT_VERSION = 0;

    /**
     * Packed date layout: day in bits 0-4, month in bits 5-8 and year in bits 9-24; a field is
     * read as (word & MASK) >>> SHIFT.
     */
    private static final int TRACER_EVENT_DATE_YEAR_MASK = 0x01FFFE00;
    private static final int TRACER_EVENT_DATE_MONTH_MASK = 0x000001E0;
    private static final int TRACER_EVENT_DATE_DAY_MASK = 0x0000001F;
    private static final int TRACER_EVENT_DATE_YEAR_SHIFT = 9;
    private static final int TRACER_EVENT_DATE_MONTH_SHIFT = 5;
    private static final int TRACER_EVENT_DATE_DAY_SHIFT = 0;

    /**
     * Packed time layout: milliseconds in bits 0-9 (up to 1023), seconds in bits 10-15, minutes in
     * bits 16-21 and hours in bits 22-26.
     */
    private static final int TRACER_EVENT_TIME_MSECS_MASK = 0x000003FF;
    private static final int TRACER_EVENT_TIME_SECS_MASK = 0x0000FC00;
    private static final int TRACER_EVENT_TIME_MINS_MASK = 0x003F0000;
    private static final int TRACER_EVENT_TIME_HOURS_MASK = 0x07C00000;
    private static final int TRACER_EVENT_TIME_MSECS_SHIFT = 0;
    private static final int TRACER_EVENT_TIME_SECS_SHIFT = 10;
    private static final int TRACER_EVENT_TIME_MINS_SHIFT = 16;
    private static final int TRACER_EVENT_TIME_HOURS_SHIFT = 22;

    private static final int NOTIF_INSTALL_VERSION = 0;
    private static final int TRACER_NOTIF_TYPE_PROP_CHANGE = 0;
    private static final int TRACER_NOTIF_TYPE_LEVEL_CHANGE = 1;
    private static final int PROP_CHANGE_VERSION = 0;
    private static final int PROP_CHANGE_FLAGS_NONE = 0;
    private static final int PROP_CHANGE_FLAGS_VAL_INTEGER = 1;
    private static final int TRACER_NOTIFY_FUNC_INSTALL = 0;
    private static final int TRACER_NOTIFY_FUNC_UNINSTALL = 1;

    private enum TraceEventFlags {
        None(0x0000),
        Forced(0x0001),
        ArrayData(0x0002);

        private int _value;

        TraceEventFlags(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }

        /**
         * Bitmask test, so None (0) is never reported as set.
         */
        public boolean isSetOn(int flags) {
            return (flags & _value) != 0;
        }
    }

    private enum TracerEventDataType {
        Binary(0x0000),
        String(0x0001),
        Pointer(0x0002),
        Comp5(0x0003),
        CompX(0x0004),
        UTF8(0x0005);

        private int _value;

        TracerEventDataType(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * These are sequential codes rather than single bits, so the test is true for any shared
         * bit: Comp5 (3) reports set for a flags value of 1 or 2.
         */
        public boolean isSetOn(int flags) {
            return (flags & _value) != 0;
        }
    }

    private enum TraceEventType {
        Binary(0),
        Text(1),
        Address(2),
        Comp5(3),
        CompX(4),
        UTF8(5);

        private int _value;

        TraceEventType(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }

        public boolean isSetOn(int flags) {
            return (flags & _value) != 0;
        }
    }

    /**
     * Status codes returned by the trace API calls.
     */
    public enum CTFReturnCode {

        Failure(-1),
        Success(0),
        InvalidTraceHandle(1),
        InvalidTraceLevel(2),
        NotTraceEnabled(3),
        NotTracingLevel(4),
        NotEnoughMemory(5),
        OutputError(6),
        PropertyNotFound(7),
        BufferTooSmall(8),
        ValueNotInteger(9),
        EmitterNotFound(10),
        InvalidEventHandle(11),
        ZeroLengthData(12),
        InvalidPropertyName(13),
        InvalidComponentName(14),
        InvalidEmitterName(15),
        InvalidProgramName(16),
        CallbackNotFound(17),
        CallbackAlreadyExists(18),
        InvalidFunctionCode(19),
        InvalidSlotId(20),
        /**
         * Sits outside the sequential 1-20 range at 0x200 (512).
         */
        APINotImplemented(0x0200);

        private int _value;

        CTFReturnCode(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }

        public boolean isSetOn(int flags) {
            return (flags & _value) != 0;
        }
    }

    /**
     * Maps handle exceptions to InvalidTraceHandle, name exceptions to InvalidComponentName and
     * every other TraceException to Failure.
     */
    private static int convertTraceExceptionToStatus(TraceException e) {
        if (e instanceof TraceHandleException) {
        	return CTFReturnCode.InvalidTraceHandle.value();
        }
        if (e instanceof TraceNameException) {
			return CTFReturnCode.InvalidComponentName.value();
		}
        return CTFReturnCode.Failure.value();
	}

    /**
     * Resolves a tracer in one of two ways: by name when CTF_FLAG_COMPID_STRING is set, otherwise
     * by a numeric id. CheckInit() runs first in both branches, so every method that calls this
     * also gets trace initialisation. The result may be null, and the lookup may throw
     * TraceException; callers handle both.
     */
    private static ITracer getTracer(int flags, Reference componentData, RunUnit runUnit) {
        ITracer tracer;

        if ((flags & CTF_FLAG_COMPID_STRING) != 0) {
            String component;
            if ((flags & CTF_FLAG_COMP_NAME_NULL_TERM) != 0) {
                component = componentData.getNullString(runUnit);
            } else {
                // Space-padded form: the name is taken without its trailing spaces, as the
                // "spacey" read is used throughout this class for fixed-width COBOL fields.
                component = componentData.getSpaceyString(runUnit);
            }

            tracer = runUnit.rtsTrace().CheckInit().getTracer(component);
        } else {

            // An omitted reference selects tracer id 0, so callers can pass no component at all.
            if (componentData.isNull()) {
                tracer = runUnit.rtsTrace().CheckInit().getTracer(0);
            } else {
                // The id is the 4-byte native binary (COMP-5) integer at the start of the
                // referenced item.
                tracer = runUnit.rtsTrace().CheckInit().getTracer(componentData.get4Comp5());
            }
        }
        return tracer;
    }

    /**
     * Gets a property on a tracer
     */
    @Callable
    public int CBL_CTF_COMP_PROPERTY_GET(int flags, Reference componentData, Reference propertyName, Reference bufferSize, Reference buffer) {
        // The property is always fetched as a string first, so a missing property returns
        // PropertyNotFound before the integer flag is looked at. Integer mode writes a 4-byte
        // COMP-5 value and ignores bufferSize. String mode checks bufferSize, copies the bytes and
        // may add one terminator byte.
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        String propertyNameString;
        ITracer tracer;

        try {
            tracer = getTracer(flags, componentData, runUnit);
            if (tracer == null) {
            	return CTFReturnCode.InvalidComponentName.value();
            }
		} catch (TraceException e) {
			return convertTraceExceptionToStatus(e);
		}
        
        if ((flags & CTF_FLAG_PROP_NAME_NULL_TERM) != 0) {
            propertyNameString = propertyName.getNullString(runUnit);
        } else {
            propertyNameString = propertyName.getSpaceyString(runUnit);
        }

        // Raw GenRef used as an out-parameter: getStringProperty fills value and returns false
        // when the tracer has no such property.
        GenRef value = new GenRef<String>();

        if (!tracer.getStringProperty(propertyNameString, value)){
            return CTFReturnCode.PropertyNotFound.value();
        }

        if ((flags & CTF_FLAG_PROP_INT_VALUE) != 0) {
            // property is int value
            intRef intValue = new intRef(0);

            // A property that exists but does not parse as an integer is reported separately from
            // a missing one.
            if (tracer.getIntegerProperty(propertyNameString, intValue)) {
                buffer.put4Comp5(intValue.value);
            } else {
                // Property exists but isn't an integer
                return CTFReturnCode.ValueNotInteger.value();
            }

        } else {
            // property is string value
            int valueLength = runUnit.currentCodePage.getByteCount((String)value.value);
            // Check that the output buffer is big enough to hold the data (this indicates length of buffer to receive data - not length of data)
            if (valueLength > bufferSize.get4Comp5()) {
                // The buffer is left untouched and the byte count needed is written back so the
                // caller can retry: for a 12-byte value and bufferSize 10, bufferSize becomes 12
                // and BufferTooSmall is returned.
                bufferSize.put4Comp5(valueLength);
                return CTFReturnCode.BufferTooSmall.value();
            }
            // Length is measured in bytes of the run unit's current code page, not in Java chars,
            // so multibyte values need a larger buffer than their character count.
            buffer.putString((String)value.value,runUnit);
            // When it fits inside the buffer, the byte right after the value becomes a NUL when
            // requested and a space otherwise, matching how names are read.
            if (valueLength < bufferSize.get4Comp5()) {
                // Example: value length 5 and buffer size 8 puts the terminator at offset 5; with
                // size 5 there is no room, so no terminator is written.
                if ((flags & CTF_FLAG_PROP_NULL_TERM) != 0) {
                    buffer.putByte(valueLength, (byte) 0);
                } else {
                    buffer.putByte(valueLength, (byte) 0x20);
                }
            }
        }
        return CTFReturnCode.Success.value();
    }

    /**
     * Assigns a property on a tracer
     */
    @Callable
    public int CBL_CTF_COMP_PROPERTY_SET(int flags, Reference componentData, Reference propertyName, Reference value) {
        // Once the tracer resolves, the call always returns Success. The value is read as a 4-byte
        // COMP-5 integer or as text, depending on CTF_FLAG_PROP_INT_VALUE.
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        String propertyNameString;
        ITracer tracer;

        try {
            tracer = getTracer(flags, componentData, runUnit);
            if (tracer == null) {
            	return CTFReturnCode.InvalidComponentName.value();
            }
		} catch (TraceException e) {
			return convertTraceExceptionToStatus(e);
		}

        if ((flags & CTF_FLAG_PROP_NAME_NULL_TERM) != 0) {
            propertyNameString = propertyName.getNullString(runUnit);
        } else {
            propertyNameString = propertyName.getSpaceyString(runUnit);
        }

        if ((flags & CTF_FLAG_PROP_INT_VALUE) != 0) {
            // property is int value
            int intValue = value.get4Comp5();
            tracer.setProperty(propertyNameString, intValue);

        } else {
            // property is string value
            String valueString;
            if ((flags & CTF_FLAG_PROP_NULL_TERM) != 0) {
                valueString = value.getNullString(runUnit);
            } else {
                valueString = value.getSpaceyString(runUnit);
            }
            tracer.setProperty(propertyNameString, valueString);
        }
        return CTFReturnCode.Success.value();
    }

    /**
     * Sets up routing information from components to emitters
     */
    @Callable
    public int CBL_CTF_DEST(int flags, Reference componentData, Reference emitterName) {
        // Adds or removes an emitter as an output destination of the resolved tracer. An unknown
        // emitter name returns EmitterNotFound.
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        String emitterNameString;
        ITracer tracer;

        try {
            tracer = getTracer(flags, componentData, runUnit);
            if (tracer == null) {
            	return CTFReturnCode.InvalidComponentName.value();
            }
		} catch (TraceException e) {
			return convertTraceExceptionToStatus(e);
		}

        if ((flags & CTF_FLAG_EMITTER_NAME_NULL_TERM) != 0) {
            emitterNameString = emitterName.getNullString(runUnit);
        } else {
            emitterNameString = emitterName.getSpaceyString(runUnit);
        }

        // No CheckInit() here because getTracer above has already run it.
        IEmitter emitter = runUnit.rtsTrace().getEmitter(emitterNameString);

        if (emitter == null) {
        	return CTFReturnCode.EmitterNotFound.value();
        }
        // The remove bit wins: NOINHERIT is ignored when removing, and the tracer's inherit flag
        // is left unchanged.
        if ((flags & CTF_FLAG_DEST_REMOVE) != 0) {
            // remove destination
            tracer.removeDestination(emitter);
        } else {
            // add destination (CTF_FLAG_DEST_ADD)
        	if ((flags & CTF_FLAG_DEST_NOINHERIT) != 0) {
        		// Every add rewrites the inherit bit, so a later add without NOINHERIT switches
        		// inheritance back on for this tracer.
        		tracer.flags(tracer.flags() & (~TraceControl.InheritDestinations.value()));
        	} else {
        		tracer.flags(tracer.flags() | TraceControl.InheritDestinations.value());
        	}

            tracer.addDestination(emitter);
        }
        return CTFReturnCode.Success.value();
    }

    /**
     * Sets an user-defined emitter
     */
    @Callable
    public static int CBL_CTF_EMITTER(int flags, Reference emitterName, Reference functionName) {
        // Not Supported
        return CTFReturnCode.APINotImplemented.value();
    }

    /**
     * Gets a property on an emitter
     */
    @Callable
    public int CBL_CTF_EMITTER_PROPERTY_GET(int flags, Reference emitterName, Reference propertyName, Reference bufferSize, Reference buffer) {
        // Unlike CBL_CTF_DEST, an unknown emitter here returns InvalidEmitterName rather than
        // EmitterNotFound.
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        String emitterNameString;
        String propertyNameString;
        IEmitter emitter;

        if ((flags & CTF_FLAG_EMITTER_NAME_NULL_TERM) != 0) {
            emitterNameString = emitterName.getNullString(runUnit);
        } else {
            emitterNameString = emitterName.getSpaceyString(runUnit);
        }
        emitter = runUnit.rtsTrace().CheckInit().getEmitter(emitterNameString);
        if (emitter == null) {
        	return CTFReturnCode.InvalidEmitterName.value();
        }

        if ((flags & CTF_FLAG_PROP_NAME_NULL_TERM) != 0) {
            propertyNameString = propertyName.getNullString(runUnit);
        } else {
            propertyNameString = propertyName.getSpaceyString(runUnit);
        }
        String value;
        try {
        	// Fetched as a string even in integer mode, so a missing property is reported as
        	// PropertyNotFound before any integer conversion.
        	value = emitter.getStringProperty(propertyNameString);
        } catch (TraceNameException e) {
        	return CTFReturnCode.PropertyNotFound.value();
        }
        // Branch order is the reverse of the tracer getter, but the rules match: the byte-count
        // check, the write-back on BufferTooSmall and the optional NUL or space terminator.
        if ((flags & CTF_FLAG_PROP_INT_VALUE) == 0) {

	        // property is string value
	        int valueLength = runUnit.currentCodePage.getByteCount(value);
	        
	         // Check that the output buffer is big enough to hold the data (this indicates length of buffer to receive data - not length of data)
	        if (valueLength > bufferSize.get4Comp5()) {
	            bufferSize.put4Comp5(valueLength);
	            return CTFReturnCode.BufferTooSmall.value();
	        }
	        buffer.putString(value,runUnit);
	        if (valueLength < bufferSize.get4Comp5()) {
	            if ((flags & CTF_FLAG_PROP_NULL_TERM) != 0) {
	                buffer.putByte(valueLength, (byte)0);
	            } else {
	                buffer.putByte(valueLength, (byte) 0x20);
	            }
	        }
        } else {
        	// property is int value
        	try {
        		// TraceFormatException from the conversion becomes ValueNotInteger; the buffer is
        		// not written.
        		int intValue = emitter.getIntegerProperty(propertyNameString);
        		buffer.put4Comp5(intValue);
        	} catch (TraceFormatException e) {
				return CTFReturnCode.ValueNotInteger.value();
        	}
        }
        
        
        return CTFReturnCode.Success.value();
    }
    
    /**
     * Assigns a property on an emitter
     */
    @Callable
    public int CBL_CTF_EMITTER_PROPERTY_SET(int flags, Reference emitterName, Reference propertyName, Reference value) {
        // Both value kinds map a TracePropertyException from the emitter to InvalidPropertyName,
        // so a rejected name and a rejected value give the same status.
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        String emitterNameString;
        String propertyNameString;
        IEmitter emitter;

        if ((flags & CTF_FLAG_EMITTER_NAME_NULL_TERM) != 0) {
            emitterNameString = emitterName.getNullString(runUnit);
        } else {
            emitterNameString = emitterName.getSpaceyString(runUnit);
        }
        emitter = runUnit.rtsTrace().CheckInit().getEmitter(emitterNameString);
        if (emitter == null) {
        	return CTFReturnCode.InvalidEmitterName.value();
        }

        if ((flags & CTF_FLAG_PROP_NAME_NULL_TERM) != 0) {
            propertyNameString = propertyName.getNullString(runUnit);
        } else {
            propertyNameString = propertyName.getSpaceyString(runUnit);
        }

        if ((flags & CTF_FLAG_PROP_INT_VALUE) != 0) {
            // property is int value
            int intValue = value.get4Comp5();
            try {
            	emitter.setProperty(propertyNameString, intValue);
            } catch (TracePropertyException e) {
				return CTFReturnCode.InvalidPropertyName.value();
            }

        } else {
            // property is string value
            String valueString;
            if ((flags & CTF_FLAG_PROP_NULL_TERM) != 0) {
                valueString = value.getNullString(runUnit);
            } else {
                valueString = value.getSpaceyString(runUnit);
            }
            try {
            	emitter.setProperty(propertyNameString, valueString);
            } catch (TracePropertyException e) {
				return CTFReturnCode.InvalidPropertyName.value();
            }
         }
        return CTFReturnCode.Success.value();
    }

    /**
     * No longer supported; always returns failure.
     */
    @Deprecated
    @Callable
    public int CBL_CTF_ENABLE(int flags, Reference componentData) {
        // Returns Failure for any input without resolving a tracer or reading componentData.
        return CTFReturnCode.Failure.value();
    }

    /**
     * Sets a given tracer's level to the specified level.
     */
    @Callable
    public int CBL_CTF_LEVEL(int flags, int level, Reference componentData) {
        // Sets the tracer level after a range check; the level is a plain integer argument, not a
        // reference.
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        ITracer tracer;

        try {
            tracer = getTracer(flags, componentData, runUnit);
            if (tracer == null) {
            	return CTFReturnCode.InvalidComponentName.value();
            }
		} catch (TraceException e) {
			return convertTraceExceptionToStatus(e);
		} 
        // Any value above Fatal is rejected unless it equals None's value, which stays accepted.
        if (level > CTFTraceLevel.Fatal.value() && level != CTFTraceLevel.None.value()) {
        	return CTFReturnCode.InvalidTraceLevel.value();
        }
        
		// The CTF integer is converted to the runtime TraceLevel only after the range check has
		// passed.
		tracer.level(TraceLevel.getTraceLevel(level));

        return CTFReturnCode.Success.value();
    }

    /**
     * Outputs trace from the current tracer. Includes a structure with the event data
     */
    @Callable
    public int CBL_CTF_TRACE(int flags, Reference componentData, Reference traceEventData) {
        // Reads a versioned event block. Offset 0 holds the version, 8 the sequence number, 12 the
        // level and 16 the item count. Three pointers follow from offset 20, one pointer-size
        // apart: item lengths, item type codes, and item data. From these it builds a TracerEvent
        // and passes it to tracer.output.
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        ITracer tracer;
        try {
            tracer = getTracer(flags, componentData, runUnit);
            if (tracer == null) {
            	return CTFReturnCode.InvalidComponentName.value();
            }
		} catch (TraceException e) {
			return convertTraceExceptionToStatus(e);
		}
        
        if (traceEventData.get4Comp5() != TRACE_EVENT_VERSION) {
            // Unsupported event structure version
            return CTFReturnCode.Failure.value();
        }
        
        // Trace level
        int traceLevel = traceEventData.get4Comp5(12) & 0x07;
        
        // sanity check on level
        if (traceLevel > CTFTraceLevel.Fatal.value()) {
        	return CTFReturnCode.InvalidTraceLevel.value();
        }
        
        int tracerFlags = TracerEventControl.None.value();
        if ((flags & CTF_FLAG_TRACE_OUTPUT_FORCE) != 0) {
            tracerFlags |= TracerEventControl.Forced.value();
        }
        int sequenceNo = traceEventData.get4Comp5(8);
        int nData = traceEventData.get4Comp5(16); 
        
        // The pointer width sets the layout: with 8-byte pointers the lengths, types and data
        // pointers sit at 20, 28 and 36; with 4-byte pointers they sit at 20, 24 and 28.
        int programPointerSize = runUnit.getCurrentProgramPointerSize();
        if (programPointerSize == 8) {
        	tracerFlags |= TracerEventControl.Is64Bit.value(); 
        }
        
        int indentsData = 20;
        int typesData = indentsData + programPointerSize;
        int dataData = typesData +  programPointerSize;
        
        Reference indents = traceEventData.getPointer(indentsData,runUnit);
        Reference types = traceEventData.getPointer(typesData,runUnit);
        Reference data = traceEventData.getPointer(dataData,runUnit);
        
            
        BaseTraceDescriptor[] descriptors;
        
        // Array mode builds one descriptor from the first type code and first length and points it
        // straight at the data area. nData is still passed as the event's item count.
        if ((flags & CTF_FLAG_TRACE_ARRAY_DATA) != 0) {
        	tracerFlags |= TracerEventControl.Array.value();
        	// The data is an array of event values, described by a single descriptor
        	descriptors = new TraceDescriptor[1];
        	TracerEventType tracerType = TracerEventType.getTracerEventType(types.get4Comp5());
        	TraceDescriptor descriptor = new TraceDescriptor();
        	descriptor.type = tracerType;
        	if (tracerType == TracerEventType.Pointer) {
        		// Pointer items use the pointer width as their length instead of the supplied
        		// length entry.
        		descriptor.length = programPointerSize;
        		descriptor.data = new TraceReference(data.bytes, data.index);
        	} else {
        		descriptor.length = indents.get4Comp5();
        		if (tracerType == TracerEventType.Text) {
        			// Text items carry the current code page so the bytes can be decoded later;
        			// other types keep raw bytes.
        			descriptor.data = new TraceReference(data.bytes, data.index, runUnit.currentCodePage);
        		} else {
        			descriptor.data = new TraceReference(data.bytes, data.index);
        		}
        	}
        	descriptors[0] = descriptor;
        	
        } else {
        	// Item mode: types and lengths are arrays of 4-byte entries stepped by typesIndex, and
        	// data is an array of pointers stepped by the pointer width. Item 2 on 64-bit reads
        	// its type and length at offset 8 and its pointer at offset 16. nData of 0 gives an
        	// empty descriptor array.
        	descriptors =  new BaseTraceDescriptor[nData];
        	int indent = 0;
        	int typesIndex = 0;
        	for (int i = 0; i < nData; i++) {
        		TracerEventType tracerType = TracerEventType.getTracerEventType(types.get4Comp5(typesIndex));
        		// Each element of the data array is itself a pointer, dereferenced to reach that
        		// item's bytes.
        		Reference dataRef = data.getPointer(indent,runUnit);
        		if (tracerType == TracerEventType.Pointer) {
        			// For Pointer items the traced value is the address held in the element, not
        			// the bytes it points to.
        			TracePointer tracePointer = new TracePointer(dataRef.value(runUnit), programPointerSize);
        			descriptors[i] = new TracePointerDescriptor(programPointerSize, TracerEventType.Pointer, tracePointer);
        		} else {
        			TraceDescriptor descriptor = new TraceDescriptor();
        			descriptor.type = tracerType;
            		descriptor.length = indents.get4Comp5(typesIndex);
            		if (tracerType == TracerEventType.Text) {
            			descriptor.data = new TraceReference(dataRef.bytes, dataRef.index, runUnit.currentCodePage);
            		}
            		else {
            			descriptor.data = new TraceReference(dataRef.bytes, dataRef.index);
            		}
        			descriptors[i] = descriptor;
        		}
        		indent += programPointerSize;
        		typesIndex += 4;
        	}
        }
        // Passes the forced/64-bit/array control bits, level, item count, sequence number, tracer
        // id and run-unit info, and returns Success once output is called.
        TracerEvent event = new TracerEvent(tracerFlags, TraceLevel.getTraceLevel(traceLevel), nData, sequenceNo, tracer.id(), descriptors, runUnit.ruInfo);
		tracer.output(event);
		return CTFReturnCode.Success.value();
    }

    /**
     * Queries the specified tracer for the current trace level.
     */
    @Callable
    public int CBL_CTF_TRACER_LEVEL_GET(int flags, Reference componentData, Reference level) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        ITracer tracer;
        try {
            tracer = getTracer(flags, componentData, runUnit);
            if (tracer == null) {
            	return CTFReturnCode.InvalidComponentName.value();
            }
		} catch (TraceException e) {
			return convertTraceExceptionToStatus(e);
		}

        // A tracer with level NONE is reported as -1; any other level is reported as its numeric
        // value.
        if (tracer.level() == TraceLevel.NONE) {
            level.put4Comp5(-1);
        } else {
            level.put4Comp5(tracer.level().value());
        }
        return CTFReturnCode.Success.value();

    }

    /**
     * Get the tracer ID based on a component ID string.
     */
    @Callable
    public int CBL_CTF_TRACER_GET(int flags, Reference componentData, Reference tracerId) {
        // Always treats componentData as a name, whether or not CTF_FLAG_COMPID_STRING is set. Any
        // exception while reading the name gives InvalidComponentName. On success the tracer's
        // numeric id is written as 4-byte COMP-5.
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        String componentName = null;
        try {
            if ((flags & CTF_FLAG_COMP_NAME_NULL_TERM) != 0) {
                componentName = componentData.getNullString(runUnit);
            } else {
                componentName = componentData.getSpaceyString(runUnit);
            }
        } catch (Exception e) {
        	return CTFReturnCode.InvalidComponentName.value();
        }

        if (componentName != null) {
            int tracerIdResult = 0;
            try {
            	ITracer tracer = runUnit.rtsTrace().CheckInit().getTracer(componentName);
            	if (tracer == null ){
            		return CTFReturnCode.InvalidComponentName.value();
            	}
            	tracerIdResult = tracer.id(); 
            } catch (TraceNameException e) {
            	return CTFReturnCode.InvalidComponentName.value();
            } 
        	// tracerId is written only on success; every error path returns before this line.
        	tracerId.put4Comp5(tracerIdResult);
            return CTFReturnCode.Success.value();
        } else {
            return CTFReturnCode.Failure.value();
        }
    }

    /**
     * Install or remove notification callback routine.
     */
    @Callable
    public int CBL_CTF_TRACER_NOTIFY(int flags, Reference notify) {
            
            // The notify block holds the version at offset 0, the tracer id at 4 and, at 8, a
            // handle to the callback's procedure pointer. The whole flags word is the function
            // code: 0 installs and 1 uninstalls.
            int version = notify.get4Comp5();
            
            if (version != NOTIF_INSTALL_VERSION) {
            	return CTFReturnCode.Failure.value();
            }
                        
            int tracerId = notify.get4Comp5(4);
            
            RunUnit ru = RunUnit.getCurrentRunUnit(this);
            
            ITracer tracer;
            try {
                // Lookup is by numeric id only; a bad id surfaces as TraceHandleException.
                tracer = ru.rtsTrace().CheckInit().getTracer(tracerId);
                if (tracer == null){
                	return CTFReturnCode.InvalidComponentName.value();
                }
            } catch (TraceHandleException e) {
            	return CTFReturnCode.InvalidTraceHandle.value();
            }
            
            ProcedurePointer callbackPtr;
            
            try {
                int slot = notify.getHandleAsPointer(8,ru);
                // The handle is resolved in the run unit's handle table; a handle error is
                // reported as NotEnoughMemory.
                callbackPtr = (ProcedurePointer) ru.X4Handles.getObject(slot, ProcedurePointer.class);
            }
            catch (RuntimeHandle.COBOLHandleException e) {
                return CTFReturnCode.NotEnoughMemory.value();
            }
            
            CTFNotification notification =  new CTFNotification(tracerId, callbackPtr, RunUnit.getCurrentRunUnit(this));
                      
            // The tracer lookup and the handle resolution happen before this check, so an invalid
            // function code can still return those errors first.
            switch (flags) {
	            case TRACER_NOTIFY_FUNC_INSTALL:
	                    tracer.addNotification(notification);
	                    break;
	            case TRACER_NOTIFY_FUNC_UNINSTALL:
	                    // Uninstall passes a newly built notification rather than the installed
	                    // object, so the tracer has to match it by content.
	                    tracer.removeNotification(notification);
	                    break;
	            default:
	            	return CTFReturnCode.Failure.value();
            }

            return CTFReturnCode.Success.value();
   }
}
