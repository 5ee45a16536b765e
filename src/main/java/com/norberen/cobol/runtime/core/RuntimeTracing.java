/*
 * Traces runtime events for a run unit under the component name "MF.RTS". applyProperty turns
 * property indexes from the properties list into bits in rtsTraceFlags, and writeProgram checks
 * those bits for entry and exit before building an event from up to three descriptors and handing
 * it to inTracer. writeProgram, writeError and deInit return at once while inTracer is null, so
 * they do nothing after deInit clears it. CheckInit runs Init under check_initLock only while
 * consolidatedTracing is null.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.info.SettingsAttribute;
import com.norberen.cobol.tracing.TraceDescriptor;
import com.norberen.cobol.tracing.TraceLevel;
import com.norberen.cobol.tracing.TraceReference;
import com.norberen.cobol.tracing.TracerEvent;
import com.norberen.cobol.tracing.TracerEventControl;
import com.norberen.cobol.tracing.TracerEventType;

public class RuntimeTracing extends ComponentTracer
{
	/**
	 * Position matters: index 0, "ALL", is handled on its own, and index i controls flag bit i -
	 * 1.
	 */
	private static final String[] properties = new String[]
	{
			"ALL", 
			"PGM", 
			"SYSPGM", 
			"CONTAINER", 
			"MEMORY",
			"PGMLOAD",
			"EXTERNAL",
			"MFPM", 
			"JSEM", 
			"SIGNAL",
			"FSYS", 
			"MFENTMAP", 
			"API", 
			"PGMSEARCH", 
			"ENV",
			"THREAD"
	};
	
	/**
	 * Bit set of enabled trace categories, written by applyProperty and read by flags and
	 * writeProgram.
	 */
	private int rtsTraceFlags;
	
	public RuntimeTracing(RunUnit runUnit)
	{		
		super(runUnit, "MF.RTS", properties);				
	}
	
	/**
	 * The null check under check_initLock keeps Init from running twice; returns this for
	 * chaining.
	 */
	public RuntimeTracing CheckInit()
	{
		boolean shouldUnlock = false;
		try
		{
			shouldUnlock = check_initLock.monitorEnter();
			if (consolidatedTracing == null)
			{			
				Init(this.runUnit, "MF.RTS", properties);
			}
		}
		finally 
		{
			if (shouldUnlock)
			{
				check_initLock.monitorExit();			
			}
		}	
		return this;		
	}	
	
	public int flags()
	{
		return this.rtsTraceFlags;
	}
	
	@Override
	protected void applyProperty(int index, int on)
	{
		// "ALL" on sets every flag and then clears the Signal and FileSystem flags, which can
		// still be turned on by their own properties. "ALL" off zeroes every flag.
		if (index == 0)
		{
			// Always reset
			this.rtsTraceFlags = (on != 0) ? RTSTraceFlags.AllFlags.value() : 0;
			
			// Signal and file system tracing are not switched on by All
			this.rtsTraceFlags &= ~(RTSTraceFlags.Signal.value() | RTSTraceFlags.FileSystem.value());
		}
		else
		{
			// For example, "MEMORY" at index 4 toggles bit 3, value 8.
			int p = (1 << (index - 1));
			if (on != 0)
			{
				this.rtsTraceFlags |= p;
			}
			else
			{
				this.rtsTraceFlags &= ~p;
			}
		}
	}
	

	public void writeProgram(RTSTraceEvents event, Class<?> clazz)
	{
		this.writeProgram(event, this.runUnit.getClassInfo(clazz));
	}	
	public void writeProgram(RTSTraceEvents event, ClassInfo classInfo)
	{
		if (this.inTracer == null)
		{
			return;
		}
		
		// Every program event is forced and logged at INFO level.
		TracerEventControl control = TracerEventControl.Forced;
		TraceLevel level = TraceLevel.INFO;

		int descriptorCount = 0;
		TraceDescriptor[] descriptors = new TraceDescriptor[3];
		CodePage utf8CodePage = runUnit.currentCodePage;
		
		// Descriptors 0 and 1 start as 4-byte Comp5 zeros and descriptor 2 starts empty. Each case
		// fills what it uses and sets descriptorCount; an event no case handles is still output,
		// with a count of 0.
		descriptors[0] = new TraceDescriptor(4, TracerEventType.Comp5, new TraceReference(0));
		descriptors[1] = new TraceDescriptor(4, TracerEventType.Comp5, new TraceReference(0));
		descriptors[2] = new TraceDescriptor();		

		switch(event)
		{
			// Entry is traced only if the Programs flag, or SystemPrograms for a system program,
			// is on. It sends attrib2, attrib1 and the simple class name, with the name's byte
			// length in the run unit's current code page.
			case ProgramEntry:
				SettingsAttribute settingsAttribute = classInfo.getSettingsAttribute();								
				// Determine if we need to be tracing this program
				if (settingsAttribute.isSystemProgram())
				{
					if (!RTSTraceFlags.SystemPrograms.isSetOn(this.rtsTraceFlags))
					{
						return;
					}
				}
				else
				{
					if (!RTSTraceFlags.Programs.isSetOn(this.rtsTraceFlags))
					{
						return;						
					}					
				}
				descriptorCount = descriptors.length;
				descriptors[0].data = new TraceReference(settingsAttribute.getAttrib2());
				descriptors[1].data = new TraceReference(settingsAttribute.getAttrib1());
				descriptors[2].type = TracerEventType.Text;
				String programName = classInfo.getProgramClass().getSimpleName();
				descriptors[2].data = new TraceReference(programName, utf8CodePage); // module name				
				descriptors[2].length = utf8CodePage.getByteCount(programName);
				break;
				
			// Load and cancel events skip the flag check. They send the zero descriptors 0 and 1
			// plus the class name: fully qualified on load, simple on cancel.
			case ProgramLoad:
				descriptorCount = descriptors.length;
				String load_name = classInfo.getProgramClass().getName();
				descriptors[2] = new TraceDescriptor(utf8CodePage.getByteCount(load_name), TracerEventType.Text, new TraceReference(load_name, utf8CodePage));
				break;

			case PhysicalCancel:
			case LogicalCancel:
			case Uncancel:
				descriptorCount = descriptors.length;
				String prog_name = classInfo.getProgramClass().getSimpleName();
				descriptors[2] = new TraceDescriptor(utf8CodePage.getByteCount(prog_name), TracerEventType.Text, new TraceReference(prog_name, utf8CodePage));
				break;
				
			// Exit uses the same flag check as entry but sends only the program name, in
			// descriptor 0.
			case ProgramExit:
				if (classInfo.getSettingsAttribute().isSystemProgram())
				{
					if (!RTSTraceFlags.SystemPrograms.isSetOn(this.rtsTraceFlags))
					{
						return;
					}
				}
				else
				{
					if (!RTSTraceFlags.Programs.isSetOn(this.rtsTraceFlags))
					{
						return;						
					}
				}

				descriptorCount = 1;
				descriptors[0].type = TracerEventType.Text;
				String name = classInfo.getProgramClass().getSimpleName();
				descriptors[0].data = new TraceReference(name, utf8CodePage); // program name
				descriptors[0].length = utf8CodePage.getByteCount(name);
				break;
		}
	
		TracerEvent evt = new TracerEvent(control.value(),
											level,
											descriptorCount,
											event.value(),
											this.inTracer.id(),
											descriptors,
											runUnit.ruInfo);

		inTracer.output(evt);						
	}
	
	/**
	 * Passes the numeric event id to the base writeEvent.
	 */
	public void writeEvent(RTSTraceEvents event, int format, CTFTraceLevel level, Object... objects)
	{
		this.writeEvent(event.value(), format, level, objects);
	}
	
	/**
	 * The major code goes out as a 4-byte signed value; a non-null minor adds a text descriptor,
	 * giving a count of 1 or 2.
	 */
	public void writeError(int major, String minor)
	{
		if (this.inTracer == null)
		{
			return;
		}
		TracerEventControl control = TracerEventControl.Forced;

		int descriptorCount = (minor == null ? 1 : 2);
		TraceDescriptor[] descriptors = new TraceDescriptor[descriptorCount];		
		descriptors[0] = new TraceDescriptor(4, TracerEventType.SignedC5, new TraceReference(major));
		if (minor != null)
		{
			CodePage utf8CodePage = runUnit.currentCodePage;
			descriptors[1] = new TraceDescriptor(utf8CodePage.getByteCount(minor), TracerEventType.Text, 
					new TraceReference(minor, utf8CodePage));
		}
		
		TracerEvent evt = new TracerEvent(control.value(),
											TraceLevel.ERROR,
											descriptorCount,
											RTSTraceEvents.RTSError.value(),
											this.inTracer.id(),
											descriptors,
											runUnit.ruInfo);

		this.inTracer.output(evt);						
	}
	
	/**
	 * The API event value is passed as the format argument, at Info level.
	 */
	public void apiEntry(APIEvents event, Object... objects)
	{
		this.writeEvent(RTSTraceEvents.APIEntry, event.value(), CTFTraceLevel.Info, objects);
	}

	public void apiExit(APIEvents event, Object... objects)
	{
		this.writeEvent(RTSTraceEvents.APIExit, event.value(), CTFTraceLevel.Info, objects);
	}
	
	/**
	 * Stops the run, removes the shutdown handler if flagged, unregisters the callback and drops
	 * all references. consolidatedTracing is used before it is cleared, and a second call returns
	 * early.
	 */
	public void deInit()
	{
		if (this.inTracer == null)
		{
			return;
		}
				
		this.consolidatedTracing.onStopRun();
		if (this.removeShutdownHandler)
		{
			Global.removeShutdownHandler(this.consolidatedTracing.getExitHandler());
		}
		this.inTracer.removeNotification(this.callback);
		this.callback = null;
		this.inTracer = null;
		this.runUnit = null;
		this.consolidatedTracing = null;
	}
}
