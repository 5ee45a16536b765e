/*
 * Implements the CBL_GET_PROGRAM_INFO system call, which reports on the programs on the calling
 * thread's call stack by filling a caller-supplied information block and name buffer. Operations 0
 * and 1 build a CBLProgInfo snapshot of the call stack for the current or a named program and can
 * register it as a handle in runUnit.X4Handles. Operations 2 to 7 fetch that snapshot back by
 * handle to walk toward the bottom of the stack, enumerate entry points, close the handle or
 * return the full class name. CBLProgInfo keeps two cursors, stackPos into the snapshot and
 * currentEntryPoint into the class's entry points, and both persist between calls that use the
 * same handle.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.SettingsAttribute;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.CallStackEntry;
import com.norberen.cobol.runtime.core.ClassInfo;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeHandle;
import com.norberen.cobol.runtime.core.RuntimeTracing;
import com.norberen.cobol.runtime.core.SaveArea;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A class containing a collection of system programs
 */ 

@Callable
public class ProgramInfo extends SystemProgram
{
	//For CBL_GET_PROGRAM_InfoFlags
	private final static int InfoFlags_Handle = 1;
	private final static int InfoFlags_BaseName = 2;
	private final static int InfoFlags_InternalFormat = 4;
	private final static int InfoFlags_ProgramInfo = 8;
	/**
	 * Despite the name, when this bit is clear the call-stack snapshot keeps system programs, and
	 * when it is set they are filtered out (see bSysprogs).
	 */
	private final static int InfoFlags_ProgramInfoForALL =  0x00000010; 	

	//For CBL_GET_PROGRAM_Attributes
	private final static int ProgramAttributes_AMode24            = 0x00000001;
	private final static int ProgramAttributes_AMode31            = 0x00000002;
	private final static int ProgramAttributes_EBCDIC             = 0X00000004;
	private final static int ProgramAttributes_ANS85              = 0x00000008;
	private final static int ProgramAttributes_VSC2               = 0x00000010;
	private final static int ProgramAttributes_OSVC               = 0x00000020;
	private final static int ProgramAttributes_Data24             = 0x00000040;
	private final static int ProgramAttributes_AMode64            = 0x00800000;
	private final static int ProgramAttributes_Data31             = 0x01000000;
	private final static int ProgramAttributes_SystemProgram      = 0x04000000;
	private final static int ProgramAttributes_Assem390           = 0x08000000;
	private final static int ProgramAttributes_ProgramInSubSystem = 0x10000000;
	private final static int ProgramAttributes_InactiveProgram    = 0x20000000;
	private final static int ProgramAttributes_ProgramCancelled   = 0x40000000;
	/**
	 * As a Java int this literal is negative (Integer.MIN_VALUE), so tests on it must use a bit
	 * mask, not a sign or magnitude comparison.
	 */
	private final static int ProgramAttributes_NonCOBOLProgram    = 0x80000000;

	// Incoming Function
	private final static int InfoFunction_GetCurrentProgram = 0; // Get Current Program
	private final static int InfoFunction_GetInforForNamedProgram = 1; //Get Program Info for Named program ( or alias )
	private final static int InfoFunction_GetNextProgram  = 2 ; //Get Next Program
	private final static int InfoFunction_CloseHandle	  = 3; // CloseHandle
	private final static int InfoFunction_GetFirstEntryPoint	 = 4; // Get first entry point
	private final static int InfoFunction_GetNextEntryPoint  = 5; // Get next entry point
	private final static int InfoFunction_TerminateEntryPointRequest = 6; //Terminate Entry point request
	private final static int InfoFunction_GetFullNameOfProgram = 7; // Get Full Name of program

	//Information block indexes
	private final static int iSize = 0;
	private final static int iFlags = 4;
	private final static int iHandle = 8;
	/**
	 * Sentinel values for CBLProgInfo.currentEntryPoint: -1 means no entry-point enumeration is
	 * active, and 0 is the index of the first element of ClassInfo.getEntryPoints().
	 */
	private final static int EP_NONE = -1;
	private final static int EP_FIRST = 0;

	// Status codes
	private final static int CBI_EndOfInfo = 500;
	private final static int CBI_BadHandleToApi = 1001;
	private final static int CBI_InvalidParameter = 1009;
	private final static int CBI_ProgramNotFound = 1011;
	private final static int CBI_BufferTooSmall = 1013;

	/**
	 * Copies a program name into the caller's buffer in the current code page and reports its byte
	 * length. In internal format it needs room for a trailing zero byte; otherwise it pads with
	 * spaces. Example: "PROGA" with a 10-byte buffer gives 5 name bytes, 5 spaces and length 5.
	 * With a 5-byte buffer in internal format it writes the required 6 and returns false. The
	 * input length is read first because callers often pass the same Reference as both
	 * nameLengthIn and nameLengthReturn.
	 */
	private static boolean returnProgramName(RunUnit runUnit, Reference nameBuffer, Reference nameLengthIn, String programNameIn, boolean bNulltermed, Reference nameLengthReturn)
	{
		int nameLength  = nameLengthIn.get4Comp5();
		byte[] bPgmName = runUnit.getCurrentCodePage().getBytes(programNameIn);
		int bPgmNameLen = bPgmName.length;

		if ( bNulltermed)
		{
			if ((bPgmNameLen + 1) > nameLength)
			{
				nameLengthReturn.put4Comp5(bPgmNameLen + 1);
				return false;
			}
			nameBuffer.putBytes( bPgmName, bPgmName.length);
			nameBuffer.putByte( bPgmName.length, (byte) 0);
			nameLengthReturn.put4Comp5(bPgmName.length);
			return true;
		}else
		{
			if (bPgmNameLen > nameLength)
			{
				nameLengthReturn.put4Comp5( bPgmNameLen);
				return false;
			}
			nameBuffer.putBytes( bPgmName, bPgmName.length );
			if ( bPgmName.length < nameLength ) nameBuffer.fillBytes( bPgmName.length, (byte) 0x20, (nameLength - bPgmName.length));
			nameLengthReturn.put4Comp5(bPgmName.length);
			return true;
		}
	}

	/**
	 * Dispatches on operation and returns 0 on success or one of the CBI_ status codes. Handle
	 * lookups that fail inside the switch are mapped to CBI_BadHandleToApi rather than thrown. API
	 * entry and exit are traced only when the API trace flag is on and the trace level permits
	 * Info.
	 */
	@Callable
	public int CBL_GET_PROGRAM_INFO(int operation,Reference infoBlock, Reference name, Reference nameLength)
	{
		int retCode = 0;
		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtsTrace = runUnit.rtsTrace();
		int traceFlags = rtsTrace.flags();
		boolean doAPITrace = RTSTraceFlags.API.isSetOn(traceFlags) && CTFTraceLevel.Info.value() >= rtsTrace.level.value();
		RunUnitThread runUnitThread = runUnit.getRunUnitThread();
		int infoFlags = infoBlock.get4Comp5(iFlags);
		int iSize = infoBlock.get4Comp5(ProgramInfo.iSize);
		// The handle is read before dispatch because operations 2 to 7 act on it; operations 0 and
		// 1 overwrite it with a newly allocated handle when one is requested.
		int iHandle = infoBlock.getHandleAsPointer(ProgramInfo.iHandle,runUnit) ;

		int istructSize = 0;
		int iOffsetProgramId = 0;
		int iOffsetAttributes = 0;
		// The block layout depends on pointer size because the handle at offset 8 is
		// pointer-sized: 8-byte pointers give size 28 with program id at 16 and attributes at 24,
		// and 4-byte pointers give 20, 12 and 16.
		if (runUnit.getCurrentProgramPointerSize() == 8)
		{
			istructSize = 28;
			iOffsetProgramId = 16;
			iOffsetAttributes = 24;
		}else
		{
			istructSize = 20;
			iOffsetProgramId = 12;
			iOffsetAttributes = 16;
		}
		// A size mismatch returns before any entry or exit tracing takes place.
		if ( iSize != istructSize ) return 181;

		boolean bRequestHandle = ((infoFlags & InfoFlags_Handle) != 0)? true: false;
		boolean bNullTermed    = ((infoFlags & InfoFlags_InternalFormat) != 0 )? true: false;
		boolean bAttributes = ((infoFlags & InfoFlags_ProgramInfo) != 0)? true: false;
		// bSysprogs is true when the ForALL bit is clear, and it becomes
		// CBLProgInfo.includeSYSPrograms.
		boolean bSysprogs = ((infoFlags & InfoFlags_ProgramInfoForALL) == 0 )? true: false;

		int iProgramId = 0;
		int ipgmAttribs = 0;
		String retPgmName = null;
		String programNameNulTermed = null;

		// The named program is read up front so that it can be traced on entry
		if (operation == InfoFunction_GetInforForNamedProgram)
		{
			// In internal format the name is read up to its zero terminator; otherwise nameLength
			// bytes are read and surrounding spaces trimmed.
			if (bNullTermed)
				programNameNulTermed = name.getNullString( runUnit);
			else programNameNulTermed =  name.getString(0, nameLength.get4Comp5(), runUnit).trim();
		}

		if (doAPITrace)
		{
			rtsTrace.apiEntry(APIEvents.CBL_GET_PROGRAM_INFO,
					operation,
					infoFlags,
					iHandle,
					nameLength.get4Comp5(), programNameNulTermed);
		}

		// Lookups by handle can throw COBOLHandleException, which the catch below converts to
		// CBI_BadHandleToApi for every operation.
		try
		{
			switch(operation)
			{
			case InfoFunction_GetCurrentProgram: //0
				//1 - Populates the name buffer with the name of the current program.
				//2 - Populates the Information Block with the other details of the current program
				//if handle requested - allocates a handle to allow subsequent calls to walk up the call stack
				CBLProgInfo currentPgm = new CBLProgInfo(runUnitThread,bSysprogs);
				// A snapshot built this way starts at the top of the stack, so the name is the
				// simple class name of the most recent caller.
				String currentPgmName = currentPgm.getProgramName();
				// nameLength serves as both buffer size and result, so on success the caller sees
				// the actual name length.
				if (! returnProgramName( runUnit, name, nameLength, currentPgmName, bNullTermed, nameLength))
				{
					retCode =  CBI_BufferTooSmall;
					break;
				}
				infoBlock.put4Comp5(iOffsetProgramId,currentPgm.getProgramId());
				iProgramId = currentPgm.getProgramId();
				retPgmName = currentPgmName;
				if (bAttributes)
				{
					infoBlock.put4Comp5(iOffsetAttributes,currentPgm.getAttributes());
					ipgmAttribs = currentPgm.getAttributes();
				}
				// The handle owns the CBLProgInfo snapshot, so the later operations on the same
				// handle continue from this object's cursors.
				if (bRequestHandle )
				{
					iHandle = runUnit.X4Handles.allocateHandle(currentPgm);
					infoBlock.putHandleAsPointer(ProgramInfo.iHandle,iHandle,runUnit);
				}
				break;

			case InfoFunction_GetInforForNamedProgram: // 1

				//1 - Populates the Information Block
				// with program details (program id, attributes)
				//2 - if handle requested -
				// allocates a new handle to allow subsequent calls to walk up the call stack
				//first look up the entry point of the named program
				IProcedurePointer iPgmName = runUnit.getEntryPoint(programNameNulTermed);
				// Native entry points are reported as not found, as is a program with no save
				// area.
				if ((iPgmName == null) || iPgmName.isNative())
				{
					retCode = CBI_ProgramNotFound;
					break;
				}
				SaveArea saveArea = runUnit.getSaveArea((iPgmName.getTargetClass()));
				if (saveArea == null)
				{
					retCode = CBI_ProgramNotFound;
					break;
				}
				CBLProgInfo pgInfo = new CBLProgInfo(runUnitThread,saveArea,bSysprogs);
				// The name echoed back is the one the caller supplied, not the class name, and
				// retPgmName stays null here, so the exit trace shows no name.
				if (! returnProgramName( runUnit, name, nameLength, programNameNulTermed, bNullTermed, nameLength))
				{
					retCode = CBI_BufferTooSmall;
					break;
				}
				infoBlock.put4Comp5(iOffsetProgramId,pgInfo.getProgramId());
				iProgramId = pgInfo.getProgramId();
				if (bAttributes )
				{
					infoBlock.put4Comp5(iOffsetAttributes,pgInfo.getAttributes());
					ipgmAttribs = pgInfo.getAttributes();

				}
				if (bRequestHandle)
				{
					iHandle = runUnit.X4Handles.allocateHandle(pgInfo);
					infoBlock.putHandleAsPointer(ProgramInfo.iHandle,iHandle,runUnit);
					// Moves the stack cursor to the topmost snapshot entry whose full class name
					// equals the supplied name. If none matches, the cursor stays at the top.
					pgInfo.resetStackTo(programNameNulTermed);
				}
				break;

			case InfoFunction_GetNextProgram: // 2

				//1 - Populates the Information Block
				// with program details (program id, attributes) of the next program up the call stack.
				CBLProgInfo cmpInfo = (CBLProgInfo) runUnit.X4Handles.getObject(iHandle,CBLProgInfo.class);
				// Walks toward index 0. Example: a 3-entry snapshot at stackPos 2 yields entries 1
				// and 0, and the third call returns CBI_EndOfInfo.
				if (! cmpInfo.peekNext())
				{
					retCode = CBI_EndOfInfo;
					break;
				}
				// The cursor state is saved so that a too-small buffer leaves the handle where it
				// was and the caller can retry with a larger buffer.
				SaveArea prevSaveArea = cmpInfo.saveAreaForProgram;
				int prevEntryPoint = cmpInfo.currentEntryPoint;
				cmpInfo.next();
				String nextPgmName = cmpInfo.getProgramName();
				if (! returnProgramName( runUnit, name, nameLength, nextPgmName, bNullTermed, nameLength ))
				{
					// Undoes the decrement made by next() above.
					cmpInfo.stackPos++;
					cmpInfo.saveAreaForProgram = prevSaveArea;
					cmpInfo.currentEntryPoint = prevEntryPoint;
					retCode = CBI_BufferTooSmall;
					break;
				}
				infoBlock.put4Comp5(iOffsetProgramId,cmpInfo.getProgramId());
				iProgramId = cmpInfo.getProgramId();
				retPgmName = nextPgmName;
				if (bAttributes)
				{
					infoBlock.put4Comp5(iOffsetAttributes,cmpInfo.getAttributes());
					ipgmAttribs = cmpInfo.getAttributes();
				}

				break;

			case InfoFunction_CloseHandle: //3
				//1 - Free the handle.
				runUnit.X4Handles.freeHandle(iHandle);
				break;

			case InfoFunction_GetFirstEntryPoint:  //4
			case InfoFunction_GetNextEntryPoint:  //5
				//1 - Populates the Program Name buffer with the name of the entry point of the program referred to by Handle
				//2 -  Populates the Information Block  with the program id

				Reference epLength = new Reference(4);
				epLength.put4Comp5(0);

				CBLProgInfo eppgInfo = (CBLProgInfo) runUnit.X4Handles.getObject(iHandle,CBLProgInfo.class);
				// Operation 4 rewinds the entry-point cursor to index 0; operation 5 continues
				// from wherever the previous call left it.
				if (operation == InfoFunction_GetFirstEntryPoint)
				{// 4
					//need to find first entry point
					eppgInfo.resetToFirstEntryPoint();
				}
				// getEntryPoint skips entries named after the program class itself and returns
				// null when the cursor is inactive or past the end.
				String epName = eppgInfo.getEntryPoint();
				if (epName == null )
				{
					retCode = CBI_EndOfInfo;
					break;
				}
				if (! returnProgramName( runUnit, name, nameLength, epName, bNullTermed, epLength))
				{
					retCode = CBI_BufferTooSmall;
					break;
				}
				// Advancing after the copy makes the next operation 5 return the following entry
				// point.
				if (! eppgInfo.nextEntryPoint())
				{
					retCode = CBI_EndOfInfo;
					break;
				}
				infoBlock.put4Comp5(iOffsetProgramId,eppgInfo.getProgramId());
				iProgramId = eppgInfo.getProgramId();
				retPgmName =epName;
				break;

			case InfoFunction_TerminateEntryPointRequest:  //6
				//1 - Terminates any Get First or Next Entry Point requests that may still be outstanding.
				//Subsequent Get Next Entry Point requests then return end of info.
				CBLProgInfo epInfo = (CBLProgInfo) runUnit.X4Handles.getObject(iHandle,CBLProgInfo.class);
				// With the cursor at EP_NONE, getEntryPoint returns null, so a later operation 5
				// reports CBI_EndOfInfo until operation 4 rewinds it.
				epInfo.resetToNoEntryPoint();
				break;

			case InfoFunction_GetFullNameOfProgram: //7
				//Populates the name buffer with the full class name of the program
				CBLProgInfo fpgInfo = (CBLProgInfo) runUnit.X4Handles.getObject(iHandle,CBLProgInfo.class);
				// Unlike operation 0, this returns Class.getName(), the package-qualified name.
				if (! returnProgramName( runUnit, name, nameLength, fpgInfo.getFullProgramName(), bNullTermed, nameLength ))
				{
					retCode = CBI_BufferTooSmall;
					break;
				}
				retPgmName = fpgInfo.getFullProgramName();
				break;

			default:
				retCode = CBI_InvalidParameter;
				break;
			}
		} catch (RuntimeHandle.COBOLHandleException e)
		{
			retCode = CBI_BadHandleToApi;
		}
		if (doAPITrace)
		{
			rtsTrace.apiExit(APIEvents.CBL_GET_PROGRAM_INFO,
					retCode,
					iHandle,
					iProgramId,
					ipgmAttribs, retPgmName, 0);
		}
		return retCode;

	}

	/**
	 * Snapshot of the thread's call stack taken at construction. saveAreas, classStackEnties and
	 * programAtribs are parallel arrays with index 0 at the bottom of the stack. stackPos indexes
	 * them, and saveAreaForProgram is the program the handle currently describes.
	 */
	private class CBLProgInfo {
		public RunUnitThread runUnitThread;
		public SaveArea[] saveAreas;
		public CallStackEntry[] classStackEnties;
		public SettingsAttribute[] programAtribs;
		private int currentEntryPoint;

		private int stackPos;
		private boolean includeSYSPrograms;
		private SaveArea saveAreaForProgram;

		public CBLProgInfo(RunUnitThread runUnitThread,boolean bSysprogs)
		{
			this.runUnitThread = runUnitThread;
			currentEntryPoint = EP_NONE;
			includeSYSPrograms = bSysprogs;
			CreateCallStack();
			saveAreaForProgram = saveAreas[stackPos];
		}

		/**
		 * The named program's save area is used as given, while stackPos still starts at the top
		 * of the snapshot until resetStackTo moves it.
		 */
		public CBLProgInfo(RunUnitThread runUnitThread,SaveArea saveArea,boolean bSysprogs)
		{
			this.runUnitThread = runUnitThread;
			currentEntryPoint = EP_NONE;
			includeSYSPrograms = bSysprogs;
			saveAreaForProgram = saveArea;
			CreateCallStack();
		}


		/**
		 * With system programs included, the first stackNext entries are copied in order.
		 * Otherwise the stack is walked top-down keeping non-system programs, and the lists are
		 * reversed back to bottom-first order. Example: [A, SYS, B] becomes [A, B] with stackPos
		 * 1.
		 */
		private void CreateCallStack()
		{
			RunUnit runUnit = runUnitThread.runUnit;
			if (includeSYSPrograms)
			{
				classStackEnties = new CallStackEntry[runUnitThread.stackNext];
				saveAreas = new SaveArea[runUnitThread.stackNext];
				System.arraycopy(runUnitThread.CallStack,0,classStackEnties,0,runUnitThread.stackNext);
				programAtribs = new SettingsAttribute[this.classStackEnties.length];
				int arrayLoc = 0;
				for (CallStackEntry stack : classStackEnties)
				{
					SaveArea saveArea = runUnit.getSaveArea(stack.ProgramType);
					programAtribs[arrayLoc]=saveArea.getClassInfo().getSettingsAttribute();
					saveAreas[arrayLoc++]=saveArea;
				}
				// The cursor starts at the most recent (top) entry.
				stackPos = this.classStackEnties.length - 1;
				return;
			}else
			{
				List<CallStackEntry> tmpStack = new ArrayList<>();
				List<SettingsAttribute> tmpAttribs = new ArrayList<>();
				List<SaveArea> tmpSaveAreas = new ArrayList<>();
				for (int x = runUnitThread.stackNext - 1; x >= 0; x--)
				{
					CallStackEntry css =	runUnitThread.CallStack[x];
					SaveArea saveArea = runUnit.getSaveArea(css.ProgramType);
					SettingsAttribute stgAttribs = saveArea.getClassInfo().getSettingsAttribute();

					if (stgAttribs.isSystemProgram() == false )
					{
						tmpStack.add(css);
						tmpAttribs.add(stgAttribs);
						tmpSaveAreas.add(saveArea);
					}
				}
				Collections.reverse(tmpStack);
				Collections.reverse(tmpAttribs);
				Collections.reverse(tmpSaveAreas);
				classStackEnties = new CallStackEntry[tmpStack.size()];
				System.arraycopy(tmpStack.toArray(),0, classStackEnties,0, tmpStack.size());
				programAtribs = new SettingsAttribute[tmpAttribs.size()];
				System.arraycopy(tmpAttribs.toArray(),0, programAtribs,0, tmpAttribs.size());
				saveAreas = new SaveArea[tmpSaveAreas.size()];
				System.arraycopy(tmpSaveAreas.toArray(),0, saveAreas,0, tmpSaveAreas.size());
				stackPos = this.classStackEnties.length - 1;
				return;
			}
		}

		public String getProgramName()
		{
			// The simple name drops the package, so class com.x.PROGA gives "PROGA".
			return saveAreaForProgram.getClassInfo().getProgramClass().getSimpleName();
		}


		public String getFullProgramName()
		{
			return saveAreaForProgram.getClassInfo().getProgramClass().getName();
		}

		public String getEntryPoint()
		{
			ClassInfo classInfo = saveAreaForProgram.getClassInfo();
			if (( currentEntryPoint == EP_NONE ) ||
					(  currentEntryPoint >= classInfo.getEntryPoints().length ))
			{
				return null;
			}

			String entryPointName = classInfo.getEntryPoints()[currentEntryPoint].getName();
			// An entry point whose name equals the full class name is skipped by advancing the
			// cursor and recursing, so callers see only the other entry names.
			if (entryPointName.compareTo(classInfo.getProgramClass().getName()) == 0)
			{
				if (nextEntryPoint())
					return getEntryPoint();
				else return null;
			}else
			{
				return entryPointName;
			}
		}

		/**
		 * Only entries at or below the cursor are checked, so programs above stackPos count as not
		 * on the stack for the InactiveProgram attribute.
		 */
		public boolean findProgramOnStack(String onStack)
		{
			/*
			 * Searches from the current stack position down to the bottom of the stack
			 */
			for (int x = stackPos; x >= 0; x--)
			{
				CallStackEntry css =	classStackEnties[x];
				if (css.ProgramType.getName().compareTo(onStack) == 0)
				{
					return true;
					}
				}
			return false;
		}

		/**
		 * On a match the cursor moves there and later GetNextProgram calls continue below it;
		 * without a match the cursor is unchanged and false is returned.
		 */
		public boolean resetStackTo(String onStack)
		{
			/*
			 * Searches from the current stack position down to the bottom of the stack
			 */
			for (int x = stackPos; x >= 0; x--)
			{
				CallStackEntry css =	classStackEnties[x];
				if (css.ProgramType.getName().compareTo(onStack) == 0)
				{
					stackPos = x;
					return true;
				}
			}
			return false;
		}

		/**
		 * Reads the program class's _MF_FIRST_TIME_1 flag, or _MF_FIRST_THRD_1 when there is no
		 * instance and the first field is absent, and treats a value of 0 as cancelled. A missing
		 * or inaccessible field yields false.
		 */
		public boolean isCancelled()
		{
			Field firstTime 	= null;
			Class progRunProg = saveAreaForProgram.getClassInfo().getProgramClass();

			try {
				if ( saveAreaForProgram.getInstance() == null)
				{
					try {
						firstTime = progRunProg.getField("_MF_FIRST_TIME_1");
					} catch (NoSuchFieldException e) {
						firstTime = progRunProg.getField("_MF_FIRST_THRD_1");
					}
				} else
				{
					firstTime = progRunProg.getField("_MF_FIRST_TIME_1");
				}
			} catch (SecurityException  | NoSuchFieldException e)
			{
			}

			if ( firstTime != null)
			{
				int _MF_FIRST_TIME_1= 0;
				try {
					if ( saveAreaForProgram.getInstance() == null)
					{
						// With no instance the field is read as static, and Field.getInt ignores
						// its object argument for static fields.
						_MF_FIRST_TIME_1 = firstTime.getInt(progRunProg);
					}else
					{
						_MF_FIRST_TIME_1 = firstTime.getInt(saveAreaForProgram.getInstance());
					}
				} catch (IllegalArgumentException | IllegalAccessException e) { return false; }
				if ( (_MF_FIRST_TIME_1 == 0) )
					return true;
			}
			return false;
		}

		public boolean peekNext()
		{
			// True while an entry lies below the cursor; at stackPos 0 there is no next program.
			if ((stackPos - 1) < 0 )
				return false;
			else return true;
		}

		public void next()
		{
			stackPos--;
			// Each program's entry points are enumerated afresh, so moving to another program
			// cancels any entry-point walk in progress.
			currentEntryPoint = EP_NONE;
			if (stackPos >= 0)
			{
				saveAreaForProgram = saveAreas[stackPos];
			}
		}
		public void resetToFirstEntryPoint()
		{
			currentEntryPoint = EP_FIRST;
		}

		public void resetToNoEntryPoint()
		{
			currentEntryPoint = EP_NONE;
		}

		public boolean nextEntryPoint()
		{
			// Advances only while the cursor is active and within range; at EP_NONE it stays
			// inactive and returns false.
			if (( currentEntryPoint == EP_NONE ) ||
					(  currentEntryPoint >= saveAreaForProgram.getClassInfo().getEntryPoints().length ))
			{
				return false;
			} else
			{
				currentEntryPoint++;
				return true;
			}
		}

		// The attributes of the program referred to by Handle are returned (see Program Attributes below).
		public int getAttributes()
		{
			SettingsAttribute stgAttribs = this.saveAreaForProgram.getClassInfo().getSettingsAttribute();
			return getAttributeForProgram( stgAttribs);
		}

		// Returns the id the run unit assigned to the program class
		public int getProgramId()
		{
			return  saveAreaForProgram.getRunUnit().getProgramId(saveAreaForProgram.getClassInfo().getProgramClass());
		}

		/**
		 * Builds the attribute mask by OR-ing one bit per setting. Example: an EBCDIC ANS85
		 * program gives 0x04 | 0x08 = 0x0C. InactiveProgram is added when the class is not found
		 * at or below the cursor, and ProgramCancelled when isCancelled() is true.
		 */
		private int getAttributeForProgram( SettingsAttribute settingsAttribs)
		{
			int attribs = 0;

			// Should query somehow the dialect itself
			if ( settingsAttribs.isEbcdic())
				attribs |= ProgramAttributes_EBCDIC;

			if ( settingsAttribs.isAns85() )
				attribs |= ProgramAttributes_ANS85;

			if ( settingsAttribs.isVSC2() )
				attribs |= ProgramAttributes_VSC2;

			if ( settingsAttribs.isOSVS() )
				attribs |= ProgramAttributes_OSVC;

			if ( settingsAttribs.isAmode24() )
				attribs |= ProgramAttributes_AMode24;

			if (  settingsAttribs.isAmode31() )
				attribs |=  ProgramAttributes_AMode31;

			if (  settingsAttribs.isAmode64() )
				attribs |=  ProgramAttributes_AMode64;

			if (  settingsAttribs.isData24() )
				attribs |= ProgramAttributes_Data24;

			if (  settingsAttribs.isData31() )
				attribs |= ProgramAttributes_Data31;

			if (  settingsAttribs.isSystemProgram()  )
				attribs |= ProgramAttributes_SystemProgram;

			if ( ! findProgramOnStack(saveAreaForProgram.getClassInfo().getProgramClass().getName()))
				attribs |= ProgramAttributes_InactiveProgram;

			if ( isCancelled() )
				attribs |= ProgramAttributes_ProgramCancelled;

			return attribs;
		}

	}
}
