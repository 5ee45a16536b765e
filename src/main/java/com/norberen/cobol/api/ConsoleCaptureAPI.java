package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.ConsoleIO;
import com.norberen.cobol.runtime.capture.FileConsoleWriter;

/**
 * Each entry turns a boolean runtime result into a COBOL status: true gives 0 and false gives 1.
 */
@Callable 
public class ConsoleCaptureAPI extends SystemProgram {

	/** 
	*	api to switch console io to redirectable handling in the runtime.
	*	returns 0 on success, 1 otherwise.
	*/
	@Callable 
	public int CBL_JVM_CONSOLEIOCAPTUREINIT() {
		return ConsoleIO.SwitchToRedirectableConsoleHandling() ? 0:1;
	}
	
	/** 
	*	api to capture console io activity to file.
	*	returns 0 on success, 1 otherwise.
	*/
	@Callable 
	public int CBL_JVM_CONSOLEIOCAPTURE2FILE(String filename, String useAppend) {
		return FileConsoleWriter.RegisterWriter(filename, useAppend) ? 0:1;
	}
	
	/** 
	*	api to stop the console io capture to file.
	*	returns 0 on success, 1 otherwise.
	*/
	@Callable 
	public int CBL_JVM_CONSOLEIOCAPTURE2FILECLOSE() {
		return (FileConsoleWriter.DeRegisterWriter()) ? 0:1;
	}	
}
