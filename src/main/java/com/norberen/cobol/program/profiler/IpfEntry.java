/*
 * Running totals for one paragraph: how many times it completed and the sum of its measured times.
 */
package com.norberen.cobol.program.profiler;

public class IpfEntry {

	public long paraCount;
	public long paraTime;
	
	/**
	 * Created on the paragraph's first completion, so the count starts at one.
	 */
	public IpfEntry(long paraTime) {
		paraCount = 1;
		this.paraTime = paraTime;
	}
	
	public void update(long threadTime) {
		this.paraTime += threadTime;
		this.paraCount++;
	}
}
