/*
 * Implements the COBOL-callable directory scan routines. The start call builds a platform scan
 * object for a directory and a file pattern, stores it in the run unit's X4Handles table, and
 * writes the handle number into the caller's pointer field. Each read call looks the scan up by
 * that handle and fetches the first or next entry into the caller's info block. The end call
 * closes the scan and frees the handle. Read and end therefore need a handle that start allocated.
 * Each entry point checks the trace flags once and writes entry and exit trace records only when
 * API tracing is on at Info level.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.IDirectoryScan;
import com.norberen.cobol.runtime.core.PathUtils;
import com.norberen.cobol.runtime.core.RTSTraceBinaryData;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeHandle;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimeTracing;

import java.io.File;

@Callable
public class DirectoryScanAPI extends SystemProgram {

	// escape character
	private final static char ESCAPE_CHAR = '!';

	// nlsType bit: the path name contains escaped ESCAPE_CHAR sequences
	private final static int ESCAPE_SPECIFIED = 1;
	
	/**
	 * Reads a length-prefixed path from pathRef, strips escape pairs when asked, and decides which
	 * directory and file pattern to scan. It then allocates a handle for the new scan and writes
	 * that handle to dirHandle. The method returns 0 whether or not the scan was created; the
	 * error code held in cobRc reaches only the trace exit record.
	 */
	@Callable
	public int CBL_DIR_SCAN_START(Reference dirHandle, Reference pathRef,
			int fileMask, int nlsType) {

		IDirectoryScan whichScan;
		int cobRc = CBLER_NO_ERR;

		int trace_flag, dirHND = 0;
		String pathname, directoryName, filename = "";
		short scanPathLen;

		RunUnit ru = RunUnit.getCurrentRunUnit(DirectoryScanAPI.this);
		RuntimeTracing rtsTrace = ru.rtsTrace();

		trace_flag = rtsTrace.flags();

		// Tracing is on only when the API flag is set and Info is at or above the configured trace
		// level; the flags word is then reused as a plain 0/1 switch.
		if ((RTSTraceFlags.API.isSetOn(trace_flag))
				&& (CTFTraceLevel.Info.value() >= rtsTrace.level.value())) {
			trace_flag = 1;
		} else {
			trace_flag = 0;
		}

		// The first two bytes of pathRef hold the path length as a comp-5 short. A length of 5
		// reads exactly five characters from offset 2, while a length of 0 hands the text from
		// offset 2 to getNullString instead.
		scanPathLen = pathRef.get2Comp5();

		if (scanPathLen == 0) {
			pathname = (pathRef.getNullString(2, ru));	

		} else {
			pathname = pathRef.getString(2, scanPathLen, ru);
		}

		if (trace_flag != 0) {
			rtsTrace.apiEntry(APIEvents.CBL_DIR_SCAN_START, pathname,
					(int) scanPathLen, fileMask, nlsType);
		}

		// Escape pairs are removed before the File check, so the existence test sees the real name
		// rather than the escaped one.
		if ((nlsType & ESCAPE_SPECIFIED) != 0) {
			pathname = removeEscapes(pathname);
		}

		File path = new File(pathname);
		// A path that is not an existing directory is split into a directory part and a file-name
		// pattern. An existing directory such as /tmp is scanned in full with the pattern *.
		if (!path.exists() || !path.isDirectory()) {
			directoryName = PathUtils.getDirectoryName(pathname);
			filename = PathUtils.getFilename(pathname);
		} else {
			directoryName = pathname;
			filename = "*";
		}

		try {
			// Create the scan instance
			whichScan = RuntimePlatform.getPlatform().getDirectoryScan(directoryName, filename, fileMask, false, ru);

			// Create the entry in the handle table.
			dirHND = (ru.X4Handles.allocateHandle(whichScan));

			dirHandle.putHandleAsPointer(dirHND, ru);
			cobRc = CBLER_NO_ERR;
		} catch (Exception e) {
			cobRc = CBLER_ERR;
			// dirHND is still 0 if allocateHandle threw. The handle is therefore freed only when
			// allocation succeeded and writing it back to dirHandle failed.
			if (dirHND != 0) {
				ru.X4Handles.freeHandle(dirHND);
			}
		}

		if (trace_flag != 0) {
			rtsTrace.apiExit(APIEvents.CBL_DIR_SCAN_START, cobRc, dirHND);
		}
		
		return 0; // YES. 0 is correct
	}
	/**
	 * Passes a null date/time reference, so a plain read never writes a date block.
	 */
	@Callable
	public int CBL_DIR_SCAN_READ(Reference dirHandle, Reference infoRef) {
		
		return cblDirScanRead(dirHandle, infoRef, null);
	}
	
	/**
	 * Looks up the scan for the caller's handle and copies the entry's details into infoRef. The
	 * first call uses findFirst and later calls use findNext, chosen by isStarted. Returns
	 * CBLER_BAD_HANDLE for an unknown handle, CBLER_FINISHED when the scan runs out of files, and
	 * CBLER_ERR for any other Error from the scan.
	 */
	public int cblDirScanRead(Reference dirHandle, Reference infoRef, Reference dateTimeRef) {

		int cobRc = CBLER_NO_ERR;
		int traceFlag, versionNo, dirHND;
		RTSTraceBinaryData infoData;
		File fileRead = null;
		IDirectoryScan whichScan = null;
		long fileSize = 0;
		String filename = "";

		RunUnit ru = RunUnit.getCurrentRunUnit(DirectoryScanAPI.this);
		RuntimeTracing rtsTrace = ru.rtsTrace();

		traceFlag = rtsTrace.flags();

		if ((RTSTraceFlags.API.isSetOn(traceFlag))
				&& (CTFTraceLevel.Info.value() >= rtsTrace.level.value())) {
			traceFlag = 1;
		} else {
			traceFlag = 0;
		}

		dirHND = dirHandle.getHandleAsPointer(ru);

		if (traceFlag != 0) {
			rtsTrace.apiEntry(APIEvents.CBL_DIR_SCAN_READ, dirHND);
		}

		versionNo = 0;

		try {
			whichScan = (IDirectoryScan) ru.X4Handles.getObject(dirHND,
					IDirectoryScan.class);
		} catch (RuntimeHandle.COBOLHandleException cobHandExcep) {
			cobRc = CBLER_BAD_HANDLE;
		}

		// The read runs only when the handle lookup succeeded; on a bad handle whichScan is still
		// null.
		if (cobRc != CBLER_NO_ERR) {}
		else { // process list entry
			boolean scanStarted = whichScan.isStarted();

			try {
				if (!scanStarted)
					fileRead = whichScan.findFirst();
				else
					fileRead = whichScan.findNext();

				// The date/time block is filled only when a reference was passed and that
				// reference is not itself null.
				if (dateTimeRef != null) {
					if (!dateTimeRef.isNull())
						FileInformationToDateTime(fileRead, dateTimeRef);
				}

				whichScan.returnFileInfo(fileRead,
						whichScan.getSearchDirectory(), infoRef);
			} catch (Error err) {

				// There are no more files in the particular directory
				String errMessage = err.getMessage();
				// The scan reports the end of the directory by throwing an Error whose message is
				// ERR_NO_FILES; any other message becomes a general error.
				if (errMessage.equals("ERR_NO_FILES")) {
					cobRc = CBLER_FINISHED;
				} else {
					cobRc = CBLER_ERR;
				}
			}
		} // end of if scan in progress

		if (traceFlag != 0) {
			// Trace values are read back out of the info block just written: a 4-byte field at
			// offset 0, 4 bytes from offset 17 and an 8-byte field at offset 21.
			if (cobRc == CBLER_NO_ERR) {
				versionNo = infoRef.get4Comp5(0);
				infoData = new RTSTraceBinaryData(infoRef, 17,4);
				fileSize = infoRef.get8Comp5(21);
				filename = fileRead.getName();
			} else {
				// On failure the trace gets an empty binary record, built from a one-byte zero
				// reference with length 0.
				infoData = new RTSTraceBinaryData(new Reference(1, (byte)0), 1,0);
			}

			rtsTrace.apiExit(APIEvents.CBL_DIR_SCAN_READ, cobRc, dirHND,
					versionNo, infoData, fileSize, filename);
		}

		return cobRc;
	}
	/**
	 * Writes zero into every field of the date/time block, offsets 0 through 31: a 4-byte field,
	 * six 2-byte fields, another 4-byte field and six more 2-byte fields. The File argument is not
	 * read.
	 */
	private static void FileInformationToDateTime(File file, Reference dateTimeRef)
	{
		dateTimeRef.put4Comp5(0,0); //Set milisec

		// Date information
        dateTimeRef.put2Comp5(4,(short)0); //Set year
        dateTimeRef.put2Comp5(6,(short)0); //Set month
        dateTimeRef.put2Comp5(8,(short)0); //Set day

		// Time information
        dateTimeRef.put2Comp5(10,(short)0); //Set hours
        dateTimeRef.put2Comp5(12,(short)0); //Set minutes
        dateTimeRef.put2Comp5(14,(short)0); //Set seconds

        dateTimeRef.put4Comp5(16,0); //Set file length
        //File created date and time
        dateTimeRef.put2Comp5(20,(short)0);//set year
        dateTimeRef.put2Comp5(22,(short)0); //set month
        dateTimeRef.put2Comp5(24,(short)0); //set day
        dateTimeRef.put2Comp5(26,(short)0); //set hours
        dateTimeRef.put2Comp5(28,(short)0); //set minutes
        dateTimeRef.put2Comp5(30,(short)0); //set seconds
	}
	/**
	 * Closes the scan behind the caller's handle, frees that handle and clears the caller's handle
	 * field to 0. An unknown handle throws before any of these steps, so the call returns
	 * CBLER_BAD_HANDLE with nothing changed.
	 */
	@Callable
	public int CBL_DIR_SCAN_END(Reference dirHandle) {
		int cobRc = CBLER_NO_ERR, traceFlag, dirHND;

		RunUnit ru = RunUnit.getCurrentRunUnit(DirectoryScanAPI.this);
		RuntimeTracing rtsTrace = ru.rtsTrace();

		traceFlag = rtsTrace.flags();

		if ((RTSTraceFlags.API.isSetOn(traceFlag))
				&& (CTFTraceLevel.Info.value() >= rtsTrace.level.value())) {
			traceFlag = 1;
		} else {
			traceFlag = 0;
		}

		dirHND = dirHandle.getHandleAsPointer(ru);

		if (traceFlag != 0) {
			rtsTrace.apiEntry(APIEvents.CBL_DIR_SCAN_END, dirHND);
		}

		IDirectoryScan whichScan = null;

		try {
			whichScan = (IDirectoryScan) ru.X4Handles.getObject(dirHND,
					IDirectoryScan.class);
			whichScan.findClose();
			ru.X4Handles.freeHandle(dirHND);
			dirHandle.putHandleAsPointer(0, ru);
		} catch (RuntimeHandle.COBOLHandleException cobHandExcep) {
			cobRc = CBLER_BAD_HANDLE;
		}

		if (traceFlag != 0) {
			rtsTrace.apiExit(APIEvents.CBL_DIR_SCAN_END, cobRc);
		}
		return cobRc;
	}

	/**
	 * Return codes passed back to COBOL callers or recorded in trace exit records.
	 */
	private final static int CBLER_NO_ERR = 0;
	private final static int CBLER_NOT_STARTED = 1;
	private final static int CBLER_BAD_HANDLE = 2;
	private final static int CBLER_FINISHED = 3;
	private final static int CBLER_ERR = 127;


	/*
	 * removeEscapes - Update a String replacing ESCAPE_CHAR+ESCAPE_CHAR with
	 * ESCAPE_CHAR
	 * 
	 * @param pathname - String to process
	 *
	 * @returns String with escapes removed
	 */
	private static String removeEscapes(String pathname) {
		// The output can only shrink, so an array of the input's length is enough. A doubled
		// ESCAPE_CHAR becomes a single one and a lone one is dropped: a!!b gives a!b, a!b gives
		// ab, and a trailing ! disappears.
		char[] newpath;

		newpath = new char[pathname.length()];

		int newlength = 0;
		for (int i = 0; i < pathname.length(); i++) {
			char key = pathname.charAt(i);
			if (key != ESCAPE_CHAR)
				newpath[newlength++] = key;
			else {
				if ((i + 1) < pathname.length()
						&& pathname.charAt(i + 1) == ESCAPE_CHAR) {
					newpath[newlength++] = ESCAPE_CHAR;
					i++;
				}
			}
		}
		return new String(newpath, 0, newlength);
	}
}
