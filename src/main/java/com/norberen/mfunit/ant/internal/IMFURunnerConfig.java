/*
 * Read-only settings for launching a runner: its command and name, working and output directories,
 * extra argument, 64-bit and timer flags.
 */
package com.norberen.mfunit.ant.internal;

import java.io.File;

public interface IMFURunnerConfig
//=============================================
{
    public String getRunner();
	public File getOutdir();
	public File getCurrentDirectory();
	public String getExtraPlatformArgument();
	public boolean is64bit();
	public boolean isHighResTimer();
	public String getRunnerName();
}
