/*
 * Ant task that runs a test runner executable once per .mfu fixture and gathers test counts from
 * the results properties file each run leaves behind. Fixtures come either from the fixture
 * attribute or from nested filesets, and the two cannot be combined. runCommands picks each
 * fixture. createCommandLine reads that fixture's settings through getRunnerConfig and builds the
 * argument list. runCommand then launches the runner with the shared environment and reads and
 * deletes the matching -results.properties file. Counts are summed across fixtures in propertyMap,
 * then copied into the named Ant properties and optionally printed as a summary. createCommandLine
 * sets activeCWD and activeOutputDir, which runCommand and guessPropFilename read, so for each
 * fixture it must run first.
 */
package com.norberen.mfunit.ant;

import com.norberen.mfunit.ant.internal.IMFURunnerConfig;
import com.norberen.mfunit.ant.internal.MFUFileReader;
import com.norberen.mfunit.ant.internal.MFUProductLocation;
import com.norberen.mfunit.ant.internal.MFUnitUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.ExitStatusException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Execute;
import org.apache.tools.ant.taskdefs.LogStreamHandler;
import org.apache.tools.ant.taskdefs.condition.Os;
import org.apache.tools.ant.types.Commandline;
import org.apache.tools.ant.types.Environment;
import org.apache.tools.ant.types.FileSet;

public class MFURunMFUTask extends Task
{
    //Private member variables
    private File _dir;
    /**
     * When true, a non-zero runner exit code aborts the build through isFailure; when false, the
     * exit code only appears in the warning logged when no results file could be read.
     */
    private boolean haltonfailure;
    private boolean printsummary;
    /**
     * Name of the Ant property that receives the summed tests.failed count; errorproperty,
     * passedproperty, runproperty and totaltimeproperty map the other keys in the same way.
     */
    private String failureproperty;
    /**
     * Collects the user's nested arg elements; they are appended to every fixture's command line
     * after the task's own options.
     */
    private Commandline cmdl = new Commandline();
    private List<FileSet> filesets = new ArrayList<FileSet>();
    /**
     * Properties loaded from the most recent results file, replaced for each fixture and read by
     * setPropertyLong and setPropertyFloat.
     */
    private Properties results;
    private String runproperty;
    private String errorproperty;
    private String passedproperty;
    /**
     * Running totals keyed by results key such as tests.run, summed over every fixture in this
     * execution and stored as strings.
     */
    private Map<String, String> propertyMap = new LinkedHashMap<String, String>();
    /**
     * Maps a results key to the Ant property name it is published under at the end of runCommands.
     */
    private Map<String, String> antPropertyMap = new LinkedHashMap<String, String>();
    /**
     * Environment variables given to every runner process; shared across fixtures, so a variable
     * added for one fixture stays for the later ones.
     */
    private Environment _env = new Environment();
    /**
     * The COBMODE variable the task added to _env itself, kept so later fixtures can update its
     * value instead of adding another entry.
     */
    private Environment.Variable configuredMode;
    private String totaltimeproperty;
    private boolean showprogress;
    private String outputdir;
    private String timeout;
    /**
     * Working directory for the current fixture, taken from its config and defaulted to user.dir;
     * the fixture path passed to the runner is made relative to it.
     */
    private File activeCWD;
    private boolean junitResults = false;
    private boolean nunitResults = false;
    private String _junitreportpackage;
    private String _nunitreportnamespace;
    private boolean debugTask;
    /**
     * Output directory from the current fixture's config, the first place searched for the results
     * file.
     */
    private File activeOutputDir;
	private String fixture;
	private String _runner;
	private String _productDirectory;
	/**
	 * Set together with _use64bit by setIs64bit, and both are passed to MFUFileReader for every
	 * fixture.
	 */
	private boolean _override64bit = false;
	private boolean _use64bit = false;
	/**
	 * Located on the first execute from _productDirectory and reused after that; supplies the
	 * Bin32 and Bin64 folders the runner is looked up in.
	 */
	private MFUProductLocation activeProduct;
	private boolean errFormat = false;
	private String osFamily;
	/**
	 * Taken from each fixture's config; decides whether the summary prints the total time as
	 * stored or as a whole number.
	 */
	protected boolean _highrestimer = false;
	/**
	 * When true, -ignore-options-in-mfu becomes the first runner argument and the
	 * working-directory override warning is not logged.
	 */
	protected boolean ignoreoptionsinmfu = false;
	/**
	 * Passed to Execute.setNewenvironment, so when true the runner receives only the variables in
	 * _env and not the inherited environment.
	 */
	protected boolean newEnvironment = false;
	protected boolean WarnOnMFUSet = false;
    
    /**
     * Defaults are progress shown, no summary and no explicit runner name.
     */
    public MFURunMFUTask()
    {
    	setRunner(null);
    	WarnOnMFUSet = true;
    	ignoreoptionsinmfu = false;
        setShowprogress(true);
        setPrintsummary(false);
    }

    /**
     * Ant calls this for each nested env element; a COBMODE supplied here stops createCommandLine
     * from adding or changing its own.
     */
    public void addEnv(Environment.Variable variable) {
		_env.addVariable(variable);
	}
    
    /**
     * Add a nested fileset.
     *
     * @param fs the fileset to add
     */
    public void addFileset(FileSet fs)
    {
        filesets.add(fs);
    }

    /**
     * Add an &lt;arg&gt; element that will be passed to the test runner
     *
     * @return the new argument
     */
    public Commandline.Argument createArg()
    {
        return cmdl.createArgument();
    }

    /**
     * Entry point called by Ant. When osFamily names a different OS family it logs a message and
     * runs nothing; otherwise it locates the product once and runs every fixture.
     */
    public void execute()
    {
    	if (!isValidOs()) {
    		log(Messages.getString("MFURunMFUTask.InvalidOS")); //$NON-NLS-1$
    		return;
    	}
    	// The lookup happens here, not in the constructor, so that a productDirectory set as an
    	// attribute is already in place.
    	if (activeProduct == null)
    		activeProduct = MFUnitUtils.locateProduct(_productDirectory);
        runCommands(this);
    }

    /**
     * Get the value of dir.
     *
     * @return value of dir.
     */
    public File getDir()
    {
        return _dir;
    }

    /**
     * Get the value of errorproperty.
     *
     * @return value of errorproperty.
     */
    public String getErrorproperty()
    {
        return errorproperty;
    }

    /**
     * Get the value of failureproperty.
     *
     * @return value of failureproperty.
     */
    public String getFailureproperty()
    {
        return failureproperty;
    }
    
    /**
	 * @return the fixture
	 */
	public String getFixture() {
		return fixture;
	}

	/**
	 * @return the ignoreoptionsinmfu
	 */
	public boolean getIgnoreoptionsinmfu() {
		return ignoreoptionsinmfu;
	}

	public String getjunitreportpackage()
    {
        return _junitreportpackage;
    }

	public String getnunitreportnamespace()
	{
	    return _nunitreportnamespace;
	}



    /**
	 * @return the osFamily
	 */
	public String getOsFamily() {
		return osFamily;
	}

	/**
     * Get the value of outputdir.
     *
     * @return value of outputdir.
     */
    public String getOutputdir()
    {
        return outputdir;
    }

    /**
     * Get the value of passedproperty.
     *
     * @return value of passedproperty.
     */
    public String getPassedproperty()
    {
        return passedproperty;
    }

    /**
     * Get the value of runproperty.
     *
     * @return value of runproperty.
     */
    public String getRunproperty()
    {
        return runproperty;
    }

    /**
     * Get the value of timeout.
     *
     * @return value of timeout.
     */
    public String getTimeout()
    {
        return timeout;
    }

    /**
     * Get the value of totaltimeproperty.
     *
     * @return value of totaltimeproperty.
     */
    public String getTotaltimeproperty()
    {
        return totaltimeproperty;
    }

    /**
     * Get the value of debugTask flag
     *
     * @return debugTask value.
     */
    public boolean isDebugTask()
    {
        return debugTask;
    }

    /**
     * Get the value of haltonfailure.
     *
     * @return value of haltonfailure.
     */
    public boolean isHaltonfailure()
    {
        return haltonfailure;
    }

    public boolean isJunitResults()
    {
        return junitResults;
    }

    public boolean isNunitResults()
    {
        return nunitResults;
    }

    /**
     * Get the value of printsummary.
     *
     * @return value of printsummary.
     */
    public boolean isPrintsummary()
    {
        return printsummary;
    }

    /**
     * Get the value of showprogress.
     *
     * @return value of showprogress.
     */
    public boolean isShowprogress()
    {
        return showprogress;
    }
    
    public boolean isErrFormat()
    {
    	return errFormat;
    }

    /**
     * Execute the given command, then report an exit status of non-zero
     *
     * @param task the task used for logging
     * @param cmdline the command line to run
     * @param currentTestFile the .mfu file being run
     * @throws BuildException if the command does not succeed
     */
    public void runCommand(Task task, String[] cmdline, File currentTestFile)
        throws BuildException
    {
        try
        {
            task.log(Commandline.describeCommand(cmdline), Project.MSG_VERBOSE);

            // An empty executable name means no runner was resolved, so the build fails with the
            // fixture named in the message.
            if ((cmdline[0] == null) || (cmdline[0].length() == 0))
                throw new BuildException(Messages.getString("MFURunMFUTask.TestRunnerNotFound") + currentTestFile);

            // Create an instance of the native os command
            Execute exe = new Execute(new LogStreamHandler(task, Project.MSG_INFO, Project.MSG_ERR));
            exe.setAntRun(task.getProject());
            exe.setCommandline(cmdline);

            // Now set the environment.
            String[] env = _env.getVariables();
            // In debug mode every environment entry and command-line element is logged at info
            // level before the launch.
            if (debugTask)
            {
            	if (env != null)
	            {
	            	for (int i = 0; i < env.length; i++)
	            	{
	            		log(Messages.getString("MFURunMFUTask.InfoSettingEnvVar") + env[i], Project.MSG_INFO); //$NON-NLS-1$
	            	}
	            }
	            
	            if(cmdline != null)
		        {
		            for (int i = 0; i < cmdline.length; i++)
		            {
		            	log("cmdline[" + i + "] = " + cmdline[i], Project.MSG_INFO); //$NON-NLS-2$ //$NON-NLS-1$
		            }
		        }
	            
	            if (currentTestFile != null)
	            	log("File is " + currentTestFile.toString()); //$NON-NLS-1$
            }           
            // newEnvironment decides whether the runner also inherits the JVM's environment or
            // gets only _env.
            exe.setNewenvironment(newEnvironment);
            exe.setEnvironment(env);

            // The working directory is checked before the launch, and a path that is not a
            // directory fails the build; createCommandLine has already tried to create it.
            if (activeCWD != null)
            {
                if (!activeCWD.isDirectory())
                    throw new BuildException(Messages.getString("MFURunMFUTask.InvalidDirectory") + activeCWD); //$NON-NLS-1$

                exe.setWorkingDirectory(activeCWD);
            }

            // Blocks until the runner exits; its output and error streams go to the Ant log
            // through LogStreamHandler.
            int testexit = exe.execute();
            
            // A non-zero exit stops the build only when haltonfailure is set; otherwise the
            // results file decides what gets recorded.
            boolean runnerException = isFailure(testexit);
            if (runnerException)
            {
                throw new ExitStatusException(cmdline[0] + Messages.getString("MFURunMFUTask.ExitStatusFailedPartial"), //$NON-NLS-1$
                    testexit, task.getLocation());
            }
            else
            {
            	// Assume failure until the results file has been read.
            	boolean attemptToReadOutputFileFailed = true;

            	// The runner was asked for -report:propsfile, so a results file named after the
            	// fixture is expected, e.g. Calc.mfu gives Calc-results.properties.
            	File currentTestResultsFile = guessPropFilename(currentTestFile);
            	if (null != currentTestResultsFile && currentTestResultsFile.exists())
            	{  
            		FileReader fr = new FileReader(currentTestResultsFile);

            		// Build the results property
            		results = new Properties();
            		try
            		{
            			// Build the results object and clean up after ourselves
            			results.load(fr);
            			fr.close();
            			// The file is deleted once it has loaded, so it is not picked up again.
            			currentTestResultsFile.delete();
            			attemptToReadOutputFileFailed = false;
            		}
            		catch (IOException e)
            		{
            			attemptToReadOutputFileFailed = true;
            		}

            		// Each count is added to its running total, and its Ant property name, if one
            		// is set, is registered for publishing once all fixtures have run; this also
            		// runs when the load failed, using whatever was read.
            		setPropertyLong(failureproperty, "tests.failed");
            		setPropertyLong(errorproperty, "tests.errored");
            		setPropertyLong(passedproperty, "tests.passed");
            		setPropertyLong(runproperty, "tests.run");
            		// Total time is parsed as a float so that fractional values such as 1.25 are
            		// kept.
            		setPropertyFloat(totaltimeproperty, "tests.totaltime");

            	}

            	// Also reached when no results file was found; the warning then carries the
            	// guessed path and the exit code.
            	if (attemptToReadOutputFileFailed)
            	{
            		log(Messages.getString("MFURunMFUTask.CouldNotLocatePropertyFile") + currentTestResultsFile 
            				+ Messages.getString("MFURunMFUTask.CouldNotLocatePropertyFile_2") + testexit + "]", Project.MSG_WARN); //$NON-NLS-1$
            	}
            }
        }
        catch (IOException e)
        {
            // A failure to start the process or to open the results file surfaces as a
            // BuildException that names the executable.
            throw new BuildException(Messages.getString("MFURunMFUTask.CouldNotLauch") + cmdline[0], e); //$NON-NLS-1$
        }
    }
    
    /**
     * Builds the runner command for one fixture. As side effects it sets activeCWD,
     * activeOutputDir, _highrestimer, the task name and the COBMODE variable for that fixture.
     * Arguments come in this order: the platform-first options, the fixed runner options, the
     * report options and -outdir. Then come the user args, the config's extra platform argument
     * and the platform-last options, with the fixture path last, relative to the working
     * directory.
     */
    private Commandline createCommandLine(File currentFile)
    {
    	Commandline cmdline = new Commandline();
    	// Throws if the fixture file is null or missing, so every later step can rely on
    	// runnerConfig.
    	IMFURunnerConfig runnerConfig = getRunnerConfig(currentFile);
    	
    	String mfuRunner = runnerConfig.getRunner();
    	// These fields hold this fixture's settings until the next fixture's call replaces them.
    	activeCWD = runnerConfig.getCurrentDirectory();
    	activeOutputDir = runnerConfig.getOutdir();
    	_highrestimer = runnerConfig.isHighResTimer();
    	boolean use64bit = runnerConfig.is64bit();
    	boolean foundMode = false;
    	final String cobmodeEnvVarPrefix = "COBMODE=";
    	
    	// Looks for a COBMODE the user supplied through nested env elements; that entry is left
    	// untouched.
    	String[] env = _env.getVariables();
    	if (env != null) {
			for (int i = 0; i < env.length; i++)
			{
				if (env[i].startsWith(cobmodeEnvVarPrefix)) {
					foundMode = true;
				}
			}
		}
    	
    	// COBMODE is added to _env, which is shared across fixtures, and its value is updated
    	// for each later fixture in the same run to match that fixture's mode.
    	if (configuredMode != null) {
    		// The task's own COBMODE entry already exists from an earlier fixture, so only its
    		// value changes, e.g. from 32 to 64 when the next fixture is 64-bit.
    		configuredMode.setValue(use64bit?"64":"32");
    	} else if (!foundMode) {
    		// First fixture with no user COBMODE: add one and remember it for later fixtures.
    		Environment.Variable useConfiguredMode = new Environment.Variable();
    		useConfiguredMode.setKey("COBMODE");
    		useConfiguredMode.setValue(use64bit?"64":"32");
    		addEnv(useConfiguredMode);
    		configuredMode = useConfiguredMode;
    	}
    	
    	// Picks the product bin folder that matches the fixture's bitness; when that folder is
    	// null, the runner name is used as given.
    	String runnerBinDir = null;
    	if (use64bit)
    	{
    		runnerBinDir = activeProduct.Bin64;
    	}
    	else
    	{
    		runnerBinDir = activeProduct.Bin32;
    	}
    	
    	if (null != runnerBinDir)
    	{
    		runnerBinDir = runnerBinDir + File.separator;
    	}
    	// For example, a bin folder B and runner name R give the path B followed by the separator
    	// and R.
    	File runnerExe = new File(null == runnerBinDir?mfuRunner:runnerBinDir+mfuRunner);
    	// The Ant task name becomes the runner's name, so the task's log lines are labelled with
    	// it.
    	super.setTaskName(runnerConfig.getRunnerName());
    	
    	// Fall back to the 32-bit runner if no 64-bit one is installed
    	if (!runnerExe.exists() && use64bit)
        {
    		runnerBinDir = activeProduct.Bin32;
    		if (null != runnerBinDir)
        	{
    			runnerBinDir = runnerBinDir + File.separator;
        	}
        	runnerExe = new File(null==runnerBinDir?mfuRunner:runnerBinDir+mfuRunner);
        }
    	
    	// Ant's Commandline leaves the executable unset for an empty path; that case fails the
    	// build after logging the config.
    	cmdline.setExecutable(runnerExe.getPath());
    	if (cmdline.getExecutable() == null)
        {
        	log(runnerConfig.toString());
            throw new BuildException(Messages.getString("MFURunMFUTask.NoTestRunnerFound") + mfuRunner + ")"); //$NON-NLS-1$
        }
        // Hook for subclasses; the base version only adds -ignore-options-in-mfu when that option
        // is set.
        setupPlatformArgumentsFirst(cmdline);
        // The runner's own banner, summary and exit-code reporting are switched off; the task
        // reads the counts from the results file and prints its own summary.
        cmdline.createArgument().setValue("-logo:false"); //$NON-NLS-1$
        cmdline.createArgument().setValue("-summary:false"); //$NON-NLS-1$
        cmdline.createArgument().setValue("-show-progress:" + showprogress); //$NON-NLS-1$
        cmdline.createArgument().setValue("-exit-code:false"); //$NON-NLS-1$
        if (timeout != null)
        {
            cmdline.createArgument().setValue("-timeout:" + timeout); //$NON-NLS-1$
        }

        // One of -report:junit or -report:nojunit is passed for every fixture, and the same holds
        // for the nunit pair below.
        if (junitResults)
        {
            cmdline.createArgument().setValue("-report:junit"); //$NON-NLS-1$
        }
        else
        {
            cmdline.createArgument().setValue("-report:nojunit"); //$NON-NLS-1$
        }
        
        // A null or empty package name is not passed.
        if (_junitreportpackage != null && _junitreportpackage.length() > 0)
        {
            cmdline.createArgument().setValue("-junit-packname:" + _junitreportpackage); //$NON-NLS-1$
        }

        if (nunitResults)
        {
            cmdline.createArgument().setValue("-report:nunit"); //$NON-NLS-1$
        }
        else
        {
        	cmdline.createArgument().setValue("-report:nonunit"); //$NON-NLS-1$
        }

        if (_nunitreportnamespace != null && _nunitreportnamespace.length() > 0)
        {
            cmdline.createArgument().setValue("-nunit-namespace:" + _nunitreportnamespace); //$NON-NLS-1$
        }
        
        
        
        // Passed for every fixture, because runCommand reads the counts from this properties file.
        cmdline.createArgument().setValue("-report:propsfile"); //$NON-NLS-1$
        if (errFormat)
        	cmdline.createArgument().setValue("-report:errformat"); //$NON-NLS-1$
                        
        // The -outdir value is the output path with the working directory removed by
        // MFUnitUtils.subtractPathString, and it is left out when that gives an empty string.
        if (activeCWD != null)
        {
	    	// A missing working directory is created here, before runCommand checks that it is a
	    	// directory.
	    	if (!activeCWD.exists())
	    		activeCWD.mkdirs();
	            	
	    	String outDir = "";
	    	
	    	if (activeOutputDir != null)
	    		outDir = MFUnitUtils.subtractPathString(activeOutputDir.getPath(), activeCWD.getPath());
	    	
        	if (outDir.length() != 0)
        	{
        		cmdline.createArgument().setValue("-outdir:" + outDir); //$NON-NLS-1$
        	}
        }
        
        // User arg elements come after the task's options, so they appear later on the runner's
        // command line.
        cmdline.addArguments(cmdl.getArguments());
        if (runnerConfig.getExtraPlatformArgument() != null)
        	cmdline.createArgument().setValue(runnerConfig.getExtraPlatformArgument());
        setupPlatformArgumentsLast(cmdline);        
        
        // Defaults to the JVM's current directory so that the prefix check below always has a path to compare against.
        if (activeCWD == null)
        	activeCWD = new File(System.getProperty("user.dir"));
        
        String fixtureName = null;
        if (currentFile != null)
        {
        	if(!currentFile.isFile())
        		throw new BuildException(Messages.getString("MFURunMFUTask.InvFixture") + currentFile); //$NON-NLS-1$
        	String fileToRun = currentFile.getAbsolutePath();
        	// The fixture must lie under the working directory, checked by path prefix, because
        	// the runner is given its path relative to that directory.
        	if(!fileToRun.startsWith(activeCWD.getAbsolutePath()))
        		throw new BuildException(Messages.getString("MFURunMFUTask.FixtureOutSideCWD")); //$NON-NLS-1$
        	
        	fixtureName = MFUnitUtils.subtractPathString(fileToRun, activeCWD.getAbsolutePath());
        	
        }
        // Reached only when currentFile is null.
        if (fixtureName == null)
        {
            throw new BuildException(Messages.getString("MFURunMFUTask.NoFixture")); //$NON-NLS-1$
        }
        // The fixture path is always the last argument.
        cmdline.createArgument().setValue(fixtureName);

        if (debugTask) {
        	log(Messages.getString("MFURunMFUTask.DebugCommandLine") + cmdline.toString(), Project.MSG_DEBUG); //$NON-NLS-1$
        }
        
        return cmdline;
    }

    /**
     * Derives <base>-results.properties from the fixture name and returns the first candidate that
     * exists. It searches the output directory, then the working directory, then dir, or
     * dir/outputdir when an output directory is set. If none exists it returns the bare name,
     * which runCommand then tests with exists().
     */
    private File guessPropFilename(File currentTestFile)
    {
    	String testFileName = currentTestFile.getName();
    	// The name is cut at its last dot, e.g. Calc.test.mfu gives Calc.test-results.properties;
    	// callers only pass .mfu files, so a dot is present.
    	int extIndx = testFileName.lastIndexOf('.');
    	testFileName = testFileName.substring(0, extIndx)
    					+ "-results.properties";
    	
    	if (null != activeOutputDir)
    	{
    		File top = new File(activeOutputDir, testFileName);
    		if (top.exists())
    			return top;
    	}
    	
    	if (null != activeCWD)
    	{
    		File top = new File(activeCWD, testFileName);
    		if (top.exists())
    			return top;
    	}
    	
    	// dir is searched directly only when no output directory is set; otherwise the next check
    	// looks inside dir/outputdir.
    	if(null != this._dir && null == activeOutputDir)
    	{
    		File top = new File(this._dir, testFileName);
    		if (top.exists())
    			return top;
    	}
    	
    	// Here the output directory is taken as relative to dir, e.g. dir /w and outdir out give
    	// /w/out/Calc-results.properties.
    	if(null != this._dir && null != activeOutputDir)
    	{
    		File top = new File(this._dir, activeOutputDir.getPath());
    		File nestedFile = new File(top, testFileName);
    		if (nestedFile.exists())
    			return nestedFile;
    	}
    	
		return new File(testFileName);
    	
	}

	/**
	 * A non-zero exit counts as a failure only with haltonfailure set, and exit code 0 never does.
	 */
	private boolean isFailure(int testexit)
    {
        if (haltonfailure && 0 != testexit) return true;

        return false;
    }
    
    /**
     * Prints the totals summed in propertyMap. A count that never got a non-zero value is left
     * out, while the total time falls back to 0.
     */
    private void printSummary()
    {
    	log(" ");
    	printSummaryLine(Messages.getString("MFURunMFUTask.TestsRun"), "tests.run");
    	printSummaryLine(Messages.getString("MFURunMFUTask.TestsPassed"), "tests.passed");
    	printSummaryLine(Messages.getString("MFURunMFUTask.TestsFailed"), "tests.failed");
    	printSummaryLine(Messages.getString("MFURunMFUTask.TestsErrored"), "tests.errored");
    	// With the high-resolution timer the float total is printed as stored; otherwise it is cut
    	// to a whole number, e.g. 12.7 prints as 12.
    	if (_highrestimer)
    		printSummaryLine(Messages.getString("MFURunMFUTask.TotalExecutionTime"), "tests.totaltime", "0");
    	else
    		printSummaryLineToLong(Messages.getString("MFURunMFUTask.TotalTime"), "tests.totaltime", "0");
    }

    private void printSummaryLine(String title, String key) {
    	Object obj = propertyMap.get(key);
    	if (obj == null)
    		return;
    	log(String.format(" %-30s: %s", title, (String)obj));
    }
    
    private void printSummaryLine(String title, String key, String deflt) {
    	Object obj = propertyMap.get(key);
    	if (obj == null) {
    		log(String.format(" %-30s: %s", title, deflt));
        	return;
    	}

    	log(String.format(" %-30s: %s", title, (String)obj));
    }
    
    /**
     * Parses the stored float total and prints its long value, which drops the fraction rather
     * than rounding it.
     */
    private void printSummaryLineToLong(String title, String key, String deflt) {
    	Object obj = propertyMap.get(key);
    	Float longVal;
    	if (obj == null) {
    		log(String.format(" %-30s: %s", title, deflt));
        	return;
    	}
    	
    	longVal = Float.parseFloat((String)obj);
    	
    	log(String.format(" %-30s: %s", title, longVal.longValue()));
    }

	/**
     * Run the testcases.
     *
     * @param task The current task.
     * @throws BuildException  If an error occurs
     */
    private void runCommands(Task task)
        throws BuildException
    {
    	if (debugTask) {
            log(Messages.getString("MFURunMFUTask.TasksToRun") + filesets, Project.MSG_DEBUG); //$NON-NLS-1$
    	}
        // The fixture attribute and nested filesets are mutually exclusive.
        if (fixture != null && filesets.size() >= 1)
        {
        	throw new BuildException(Messages.getString("MFURunMFUTask.CannotUseFixtureAttAndFileSet")); //$NON-NLS-1$
        }
        
        if (fixture != null)
		{
        	// The fixture attribute is resolved against dir; with dir unset it is relative to the
        	// JVM's current directory.
        	File currentFile = new File(_dir, fixture);
        	
        	// A fixture that is not an .mfu file is logged as a warning and skipped rather than
        	// failing the build.
        	if (currentFile.getPath().endsWith(".mfu")) {
        		Commandline cmdline = createCommandLine(currentFile);
        		if (debugTask) {
            		log(Messages.getString("MFURunMFUTask.DebugCommandMSG") + cmdline, Project.MSG_DEBUG); //$NON-NLS-1$
        		}
        		runCommand(task, cmdline.getCommandline(), currentFile);
        	} else
        	{
        		log(Messages.getString("MFURunMFUTask.Command") + currentFile, Project.MSG_WARN); //$NON-NLS-1$
        	}
		}

        // Iterate round the filesets and their corresponding tests..
        for (FileSet fs : filesets)
        {
            // Files run in the order the scanner returns them, each through the same
            // build-then-run steps as the fixture attribute.
            DirectoryScanner ds = fs.getDirectoryScanner(getProject());
            String[] dsfiles = ds.getIncludedFiles();

            for (int j = 0; j < dsfiles.length; j++)
            {
            	// The path is rebuilt from the scanner's base directory and the relative name,
            	// joined with the platform separator.
            	File currentFile = new File(ds.getBasedir() + System.getProperty("file.separator") + dsfiles[j]); //$NON-NLS-1$

                
                if (currentFile.getPath().endsWith(".mfu")) { //$NON-NLS-1$
                	Commandline cmdline = createCommandLine(currentFile);
            		if (debugTask)
                		log(Messages.getString("MFURunMFUTask.CommandInfo") + cmdline, Project.MSG_DEBUG); //$NON-NLS-1$
                	runCommand(task, cmdline.getCommandline(), currentFile);
            	} else
            	{
            		log(Messages.getString("MFURunMFUTask.Ignoring") + currentFile, Project.MSG_WARN); //$NON-NLS-1$
            	}
            }
        }

        // After every fixture has run, each registered key that has a total is published to its
        // Ant property; a key whose total stayed zero leaves its property unset.
        List<String> keySet = new ArrayList<String>(antPropertyMap.keySet());
        for (Iterator<?> i = keySet.iterator(); i.hasNext();)
        {
            String key = (String) i.next();
            String value = antPropertyMap.get(key);
            Object prop = propertyMap.get(key);

            if (prop != null)
                getProject().setProperty(value, (String)prop);
        }
        
        if (printsummary)
        	printSummary();
    }
    
    /**
     * Extract the testresult value in the property-file.
     */
    private void setPropertyFloat(String property, String buildKey)
    {
        // Build the Ant map object
        if ((property != null) && !antPropertyMap.containsKey(property))
            antPropertyMap.put(buildKey, property);
        
        if (buildKey != null)
        {
            String value = results.getProperty(buildKey);
            if (value != null)
            {
            	try
            	{
            		// Zero values are skipped, so a key appears in propertyMap only after some
            		// fixture reported a non-zero value for it.
            		Float testValue = Float.parseFloat(value);
            		if (testValue != 0)
            		{
            			String currValue = propertyMap.get(buildKey);
	                     if (currValue == null || currValue.length() == 0 )
		                 {
	                    	 propertyMap.put(buildKey, testValue.toString());
		                 }
	                     else
	                     {
	                    	 propertyMap.remove(currValue);
	                    	 
	                         Float currentVal = Float.parseFloat(currValue);
	                         
	                         // Adds this fixture's value to the running total, e.g. 1.5 and then
	                         // 2.25 store 3.75.
	                         testValue = testValue + currentVal;
	                         propertyMap.put(buildKey, testValue.toString());
	                     }
            		}
            	}
            	catch(NumberFormatException e)
            	{
					// An unparsable value is logged and ignored, leaving the total unchanged.
					log(e.getMessage(), Project.MSG_INFO); //$NON-NLS-1$
            	}

            }
        }
    }
    
    /**
     * Extract the testresult value in the property-file.
     */
    private boolean setPropertyLong(String property, String buildKey)
    {
        // Build the Ant map object
        if ((property != null) && !antPropertyMap.containsKey(property))
            antPropertyMap.put(buildKey, property);
        
        if (buildKey != null)
        {
            String value = results.getProperty(buildKey);
            if (value != null)
            {
            	try
            	{
            		// Same accumulation as setPropertyFloat but with whole numbers, e.g. tests.run
            		// of 3 and then 4 stores 7.
            		Long testValue = Long.parseLong(value);
            		if (testValue != 0)
            		{
            			String currValue = propertyMap.get(buildKey);
	                     if (null == currValue || currValue.length() == 0)
		                 {
	                    	 propertyMap.put(buildKey, testValue.toString());
		                 }
	                     else
	                     {
	                         Long currentVal = Long.parseLong(currValue);
	                         
	                         propertyMap.remove(currValue);
	                         
	                    	 testValue = testValue + currentVal;
	                         propertyMap.put(buildKey, testValue.toString());
	                     }
            		}
            	}
            	catch(NumberFormatException e)
            	{
            		// An unparsable count leaves the total unchanged and returns false; the
            		// callers in runCommand ignore the result.
            		return false;
            	}
            }
        }
        return true;
    }

	/**
	 * @return the _override64bit
	 */
	protected boolean getOverride64bit() {
		return _override64bit;
	}

	/**
	 * @return the _productDirectory
	 */
	protected String getProductDirectory() {
		return _productDirectory;
	}

	/**
	 * @return the _runner
	 */
	protected String getRunner() {
		return _runner;
	}

	/**
	 * @return the is64bit
	 */
	protected boolean isIs64bit() {
		return _use64bit;
	}

	
	/**
	 * True when osFamily is unset, or when Ant's Os.isFamily matches it, e.g. windows on a Windows
	 * host.
	 */
	protected boolean isValidOs() {
			if (osFamily != null && Os.isFamily(osFamily)) {
				return true;
			}

			return osFamily == null;
	}

	/**
	 * @param use64bit the is64bit to set
	 */
	protected void setIs64bit(boolean use64bit) {
		// Any call marks the bitness as forced, and the value is then handed to MFUFileReader for
		// every fixture.
		_override64bit = true;
		_use64bit = use64bit;
	}

	/**
	 * @param productDirectory the _productDirectory to set
	 */
	protected void setProductDirectory(String productDirectory) {
		this._productDirectory = productDirectory;
	}

	/**
	 * @param mfuRunner the _runner to set
	 */
	protected void setRunner(String mfuRunner) {
		this._runner = mfuRunner;
	}

	public void setDebugTask(boolean debugTask)
    {
        this.debugTask = debugTask;
    }

    /**
     * Sets the value of dir.
     *
     * @param dir_ The value for dir.
     */
    public void setDir(File dir_)
    {
        _dir = dir_;
    }

    /**
     * Sets the value of errorproperty.
     *
     * @param errorproperty The value for errorproperty.
     */
    public void setErrorproperty(String errorproperty)
    {
        this.errorproperty = errorproperty;
    }

    /**
     * Sets the value of failureproperty.
     *
     * @param failureproperty The value for failureproperty.
     */
    public void setFailureproperty(String failureproperty)
    {
        this.failureproperty = failureproperty;
    }
    
    /**
	 * @param fixture the fixture to set
	 */
	public void setFixture(String fixture) {
		this.fixture = fixture;
	}

	/**
     * Sets the value of haltonfailure.
     *
     * @param haltonfailure The value for haltonfailure.
     */
    public void setHaltonfailure(boolean haltonfailure)
    {
        this.haltonfailure = haltonfailure;
    }
    
    /**
	 * @param ignoreoptionsinmfu the ignoreoptionsinmfu to set
	 */
	public void setIgnoreoptionsinmfu(boolean ignoreoptionsinmfu) {
		this.ignoreoptionsinmfu = ignoreoptionsinmfu;
	}

	public void setjunitreportpackage(String junitreportpackage)
    {
        this._junitreportpackage = junitreportpackage;
    }

	public void setJunitResults(boolean junitResults)
    {
        this.junitResults = junitResults;
    }

    public void setNunitResults(boolean nunitResults)
    {
        this.nunitResults = nunitResults;
    }


    public void setnunitreportnamespace(String nunitReportNamespace)
    {
        this._nunitreportnamespace = nunitReportNamespace;
    }

    /**
	 * @param newEnvironment the newEnvironment to set
	 */
	public void setNewenvironment(boolean newEnvironment) {
		this.newEnvironment = newEnvironment;
	}

    /**
	 * @param osFamily the osFamily to set
	 */
	public void setOsFamily(String osFamily) {
		this.osFamily = osFamily;
	}

	/**
     * Sets the value of outputdir.
     *
     * @param outputdir_ The value for outputdir.
     */
    public void setOutputdir(String outputdir_)
    { 
        // Rejects values that start with a slash or backslash, Windows drive-letter paths and
        // values containing spaces, so the setting stays a relative subdirectory.
        if (outputdir_.startsWith("/") || outputdir_.startsWith("\\")) //$NON-NLS-1$
            throw new BuildException(Messages.getString("MFURunMFUTask.OutputDirMustBeASubDirOfCWD")); //$NON-NLS-1$

        // Only values longer than three characters are checked for a drive letter, e.g. C:\out
        // with six characters.
        if (outputdir_.length() > 3 && MFUnitUtils.isWindows() && outputdir_.charAt(1) == ':')
            throw new BuildException(Messages.getString("MFURunMFUTask.OutputDirMustBeASubDirOfCWD")); //$NON-NLS-1$
        
        if (outputdir_.contains(" ")) //$NON-NLS-1$
        	throw new BuildException("outputdir property cannot space(s) [" + outputdir_ + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        
        outputdir = outputdir_;
    }

    /**
     * Sets the value of passedproperty.
     *
     * @param passedproperty The value for passedproperty.
     */
    public void setPassedproperty(String passedproperty)
    {
        this.passedproperty = passedproperty;
    }

    /**
     * Sets the value of printsummary.
     *
     * @param printsummary The value for printsummary.
     */
    public void setPrintsummary(boolean printsummary)
    {
        this.printsummary = printsummary;
    }

    /**
     * Sets the value of runproperty.
     *
     * @param runproperty_ The value for runproperty.
     */
    public void setRunproperty(String runproperty_)
    {
        runproperty = runproperty_;
    }

    /**
     * Sets the value of showprogress.
     *
     * @param showprogress The value for showprogress.
     */
    public void setShowprogress(boolean showprogress)
    {
        this.showprogress = showprogress;
    }

    /**
     * Sets the value of timeout.
     *
     * @param timeout The value for timeout.
     */
    public void setTimeout(String timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Sets the value of totaltimeproperty.
     *
     * @param totaltimeproperty The value for totaltimeproperty.
     */
    public void setTotaltimeproperty(String totaltimeproperty)
    {
        this.totaltimeproperty = totaltimeproperty;
    }
    
    public void setErrFormat(boolean errFormat)
    {
    	this.errFormat = errFormat;
    }
    
    /**
     * Reads the fixture's own settings through MFUFileReader, passing the task's dir, outputdir
     * and bitness override. It warns when the working directory from the file differs from dir,
     * unless ignoreoptionsinmfu is set. A null or missing file fails the build.
     */
    IMFURunnerConfig getRunnerConfig(File fileName) {
    	IMFURunnerConfig fileConfig = null;
    	if (null != fileName && fileName.exists()) {
    		fileConfig = new MFUFileReader(fileName, getDir(), getOutputdir(), getOverride64bit(), isIs64bit(), this);
    		File cwd = fileConfig.getCurrentDirectory();
    		if (null != cwd) {
    			File dir = this.getDir();
    			if (null != dir) {
    				// The paths are compared as strings, so two spellings of the same folder also
    				// trigger the warning.
    				if (!ignoreoptionsinmfu && dir.toString().compareTo(cwd.toString()) != 0) {
    					log(Messages.getString("MFURunMFUTask.CWDOverride") + this.getDir(), Project.MSG_WARN); //$NON-NLS-1$
    				}
    			}
    		}
    		return fileConfig;
    	}
    	throw new BuildException(Messages.getString("MFURunMFUTask.UnableToRead") + fileName + " file");
	}
    
    /**
     * Subclasses may override this and setupPlatformArgumentsLast to put platform-specific
     * arguments at the start and end of the runner's options.
     */
    void setupPlatformArgumentsFirst(Commandline cmdline) {
    	if (ignoreoptionsinmfu) {
    		cmdline.createArgument().setValue("-ignore-options-in-mfu"); //$NON-NLS-1$
    	}
    }
    void setupPlatformArgumentsLast(Commandline cmdline) {}
}
