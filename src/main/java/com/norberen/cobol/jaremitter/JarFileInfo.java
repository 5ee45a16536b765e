/*
 * State of one jar being written: its name, its output stream, and flags for whether the jar and
 * an entry are open. It is a plain holder with no checks, so the caller must keep the flags in
 * line with the stream.
 */
package com.norberen.cobol.jaremitter;

import java.util.jar.JarOutputStream;

public class JarFileInfo {

	private String jarName = null;
	private String entryName = null;
	/**
	 * Starts false and becomes true only once a stream has been set up.
	 */
	private boolean jarOpen = false;
	private boolean entryOpen = false;
	private JarOutputStream outputStream;

	public JarFileInfo(String jarName) {
		outputStream = null;
		this.jarName = jarName;
		this.entryName = null;
		this.jarOpen = false;
		this.entryOpen = false;
	}

	public String getJarName() {
		return jarName;
	}

	public String getEntryName() {
		return entryName;
	}
	
	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}
	
	public boolean isEntryOpen() {
		return entryOpen;
	}
	
	public void setEntryOpen(boolean entryOpen) {
		this.entryOpen = entryOpen;
	}
	
	public boolean isJarOpen() {
		return jarOpen;
	}
	
	public void setJarOpen(boolean jarOpen) {
		this.jarOpen = jarOpen;
	}
	
	public JarOutputStream getOutputStream() {
		return outputStream;
	}
	
	public void setOutputStream(JarOutputStream outputStream) {
		this.outputStream = outputStream;
	}



}
