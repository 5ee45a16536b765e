/*
 * Reads the [global] section of a settings file into key/value properties, then derives the runner
 * command and name, working and output directories, and 64-bit and timer flags from them, all
 * inside the constructor. Constructor arguments, when given, override the file's working
 * directory, output directory and 64-bit choice. Getters return what the constructor stored,
 * except getRunner, which throws a BuildException when no runner was set.
 */
package com.norberen.mfunit.ant.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class MFUFileReader implements IMFURunnerConfig
//============================================
{
	private File mfuFilename;
	private Properties globalProperties = new Properties();
	private String runner = "";
	private String extraPlatformArgument;
	private File outDir;
	private File cwd;
	private String runnerName = "mfurun";
	private boolean use64bit;
	private boolean useHighResTimer;
	
	/**
	 * A non-null givenCurrentDirectory or givenOutDirName overrides preferred-cwd or outdir;
	 * use64bitGiven chooses between the use64bit argument and the preferred-64bit-runner property.
	 */
	public MFUFileReader(File mfuFile, File givenCurrentDirectory, String givenOutDirName, boolean use64bitGiven, boolean use64bit, Task task)
	//==============================================================================================
	{
		super();
		// Surrounding double quotes are dropped, so "\"out dir\"" becomes out dir.
		if (givenOutDirName != null && givenOutDirName.startsWith("\"") && givenOutDirName.endsWith("\""))
			givenOutDirName = givenOutDirName.substring(1, givenOutDirName.length() - 1);
	    this.mfuFilename = mfuFile;
	    	
		// True only while reading inside a [global] section; a blank line closes it and a later
		// [global] header reopens it.
		boolean found = false;	
		try (FileInputStream in = new FileInputStream(mfuFile))
		//==================================================
		{
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in)))
			//=======================================================================
			{
				String line;
				
				while ((line = reader.readLine()) != null)
				//========================================
				{
					// Comment line
					if (line.startsWith("#"))
					{
						continue;
					}

					// The header must match exactly, with no leading or trailing spaces.
					if (line.compareTo("[global]") == 0)
					{
						found = true;
						continue;
					}
					
					if (!found)
						continue;

					// Blank line
					if (line.trim().length() == 0)
					{
						found = false;
						continue;
					}

					// Line is not expected format.
					int index = line.indexOf('=');
					// A line without '=' is skipped but does not close the section.
					if (index == -1)
						continue;
					
					// Splits on the first '=', so values may contain '='; nothing is trimmed, so
					// "a = b" stores key "a " with value " b".
					String key = line.substring(0, index);
					String value = line.substring(index+1);				
					if (value.startsWith("\"") && value.endsWith("\""))
						value = value.substring(1, value.length() - 1);
					// A repeated key keeps its last value.
					globalProperties.setProperty(key, value);
				}
			}
			catch(IOException e1)
			//======================
			{
				throw new BuildException("Cannot read " + mfuFile, e1);
			}
		}
	    catch(IOException ex)
	    //===================	  
	    {
		   // A file that cannot be opened or read stops construction with a BuildException.
		   throw new BuildException("Cannot read " + mfuFile, ex);
	    }
				
		String localRunner = globalProperties.getProperty("preferred-runner", "");
		// runnerName keeps the value as written, while runner may gain a Windows extension below.
		runnerName = localRunner;
		// The longer prefixes are tested first because both also start with "mfurun": "mfurunj"
		// becomes mfurunj.bat, "mfurunil" becomes mfurunil.exe, and "mfurun" becomes mfurun.exe
		// plus the -jit:nodebug argument; other names are left unchanged.
		if (localRunner.length() != 0 && MFUnitUtils.isWindows() && !localRunner.contains("."))
		{
			if (localRunner.startsWith("mfurunj"))
				localRunner += ".bat";
			else if (localRunner.startsWith("mfurunil"))
				localRunner += ".exe";
			else if (localRunner.startsWith("mfurun"))
			{
				localRunner += ".exe";
				extraPlatformArgument = "-jit:nodebug";
			}
		}
		// Stays empty when preferred-runner is absent; getRunner reports that later rather than
		// the constructor failing.
		runner = localRunner;

		if (givenCurrentDirectory != null)
			this.cwd = givenCurrentDirectory;
		else
		{
			String currentDirectory = globalProperties.getProperty("preferred-cwd", null);
			if (currentDirectory == null)
				throw new BuildException("No current directory specified on task or mfu file");
			else
			{
				this.cwd = new File(currentDirectory);
			}
		}
		if (givenOutDirName == null)
		{			
			String outDirectory = globalProperties.getProperty("outdir", null);
			if (outDirectory == null)
				outDir = cwd;
			else
			{
				// The file's outdir is made relative to cwd and resolved under it: cwd "/w" and
				// outdir "/w/out" give "out", so /w/out; an outdir not starting with cwd, such as
				// "rel", becomes /w/rel.
				String l = MFUnitUtils.subtractPathString(outDirectory, cwd.getPath());
				outDir =  new File(cwd, l);
			}
		}
		else
		{
			// A given output directory is used as written, not resolved against cwd.
			outDir = new File(givenOutDirName);
		}
		
		// With no given value and no property, use64bit stays false; parseBoolean yields true only
		// for "true" in any case.
		if (use64bitGiven)
			this.use64bit = use64bit;
		else
		{
			String use64bitString = globalProperties.getProperty("preferred-64bit-runner", null);
			if (use64bitString != null)
				this.use64bit = Boolean.parseBoolean(use64bitString);
		}
		String hrt = globalProperties.getProperty("high-res-timer", null);
		if (hrt != null)
			useHighResTimer = Boolean.parseBoolean(hrt);
	}

	@Override
	public File getCurrentDirectory()
	//===============================
	{
		return cwd;
	}
	
	@Override
	public String getRunner()
	//=======================
	{
        if (runner.length() == 0)
            throw new BuildException("Runner not found in " + mfuFilename);
		return runner;
	}

	@Override
	public File getOutdir()
	//=====================
	{
		return outDir;
	}
	
	@Override
	public String getExtraPlatformArgument()
	//======================================
	{
		// Null unless the Windows runner-name rule for plain "mfurun" names set it.
		return extraPlatformArgument;
	}
	
	@Override
	public boolean is64bit()
	//======================================
	{
		return use64bit;
	}
	
	@Override
	public boolean isHighResTimer()
	//==============================
	{
		return useHighResTimer;
	}

	@Override
	public String toString()
	//======================
	{
		return "MFUFileReader [globalProperties=" + globalProperties
				+ ", runner=" + runner + ", extraPlatformArgument="
				+ extraPlatformArgument + ", outDir=" + outDir + ", cwd="
				+ cwd + ", use64bit=" + use64bit + "]";
	}

	@Override
	public String getRunnerName()
	//===========================
	{
		return runnerName;
	}
}
