/*
 * Contract for profiling paragraphs: start, end and program-exit events, plus the per-paragraph
 * totals collected.
 */
package com.norberen.cobol.program.profiler;

public interface IProfilerInfo {
	
	 public void startParagraph(int paragraphNo);
	 public void endParagraph();
	 public void exitProgram();
	 
	 public String getIpfName();
	 public int getHighestIpfIndex();
	 public IpfEntry[] getIpfInfo();
}
