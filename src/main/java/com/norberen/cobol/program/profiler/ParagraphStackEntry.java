/*
 * One open paragraph on a thread's paragraph stack, tagged with the SaveArea of the program that
 * owns it; paraTime holds the start time until stop turns it into elapsed time.
 */
package com.norberen.cobol.program.profiler;

import com.norberen.cobol.runtime.core.SaveArea;

public class ParagraphStackEntry {

	public int paraNo;
	public long paraTime;
	public SaveArea paraSaveArea;
	
	public ParagraphStackEntry(int paraNo, long threadTime, SaveArea saveArea) {
		this.paraNo = paraNo;
		this.paraTime = threadTime;
		this.paraSaveArea = saveArea;
	}
	
	public void stop(long threadTime) {
		// For example, a start of 100 stopped at 130 leaves paraTime at 30.
		paraTime = threadTime - paraTime;
	}
	
	public void restart(long threadTime) {
		stop(threadTime);
	}
	

}
