package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.StringUtils;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.util.ArrayList;

/**
 * This class provides access to command line arguments as well as information
 * passed into the application from the execution environment.
 */

public class CommandLine {

    /**
     * commandTail is the text returned by getCommandLine and copied into the linkage buffer.
     * initCommandTail keeps the constructor's value for getInitCommandLine.
     */
    private String commandTail;
    private String initCommandTail;
    /**
     * Slot 0 of commandArgs is always "" and is kept across every rebuild, so arguments start at
     * index 1 and the argument count is length - 1.
     */
    private String[] commandArgs;
    private RunUnit runUnit;
    private Reference linkage;

    /**
     * When changing the array of argument references we need to lock against
     * other threads
     */
    private final ILockingAbstraction commandLineLock;

    /**
     * Creates a new instance of <code>CommandLine</code>
     * 
     * @param args
     *            An array of strings containing the arguments passed to the
     *            application.
     * @param runUnit The current RunUnit instance
     */
    public CommandLine(String[] args, RunUnit runUnit) {

        this.runUnit = runUnit;
        this.linkage = Reference.getNull();
        commandTail = "";
        commandLineLock = RuntimePlatform.getReentrantLock(runUnit);

        // No arguments still gives a one-slot array, so slot 0 exists and getArgCount returns 0.
        if (args == null || args.length == 0) {
            commandArgs = new String[1];
        } else {
            int argsStart = 0;
            int outCount = 1;
            int argCount = args.length;
            boolean needQuote;
            // A leading "(" is taken as a switch string only when there is more than one argument;
            // a lone "(..." argument stays an ordinary argument. Without a closing ")" the first
            // argument is still skipped, but no switches are processed.
            if (argCount > 1 && args[argsStart].startsWith("(")) {

                // switches have been passed
                argCount--;
                argsStart++;

                int bracketLoc = args[0].indexOf(")");
                if (0 < bracketLoc) {

                    // Passes the text between "(" and the first ")", e.g. "(ab)" gives "ab".
                    runUnit.Switches.processSwitchString(args[0].substring(1, bracketLoc));
                }
            }

            // set up our array of Strings for the arguments given
            commandArgs = new String[argCount + 1];

            for (int i = argsStart; i < args.length; i++) {

                needQuote = false;
                String arg = args[i];
                if (!commandTail.isEmpty()) {

                    commandTail += ' ';
                }

                // An argument holding a space is wrapped in double quotes in both the tail and the
                // array, so the tail splits back into the same tokens. For {"a b", "c"} the tail
                // is "a b" in quotes followed by " c", and the array is {"", quoted "a b", "c"}.
                if (arg.indexOf(' ') >= 0) {

                    needQuote = true;
                    commandTail += '\"';
                }

                commandTail += arg;

                if (needQuote) {

                    commandTail += '\"';
                    arg = '\"' + arg + '\"';
                }

                commandArgs[outCount++] = arg;
            }
        }

        // Captured before any setCommandLine or destructive getCommandLine can change commandTail.
        initCommandTail = commandTail;
        commandArgs[0] = "";
    }

    /**
     * Create the command line of the default run unit.
     * 
     * @param args
     *            The arguments passed to the application.
     */
    public static void initArgs(String[] args) {

        RunUnit rtsProgControl = Global.getDefaultRunUnit();
        ILockingAbstraction runUnitLock = rtsProgControl.getRunUnitLock();
        boolean lockAcquired = false;

        // monitorExit is called only when monitorEnter reported that the lock was taken.
        try {

            lockAcquired = runUnitLock.monitorEnter();
            rtsProgControl.commandLine = new CommandLine(args, rtsProgControl);

        } finally {

            if (lockAcquired) {

                runUnitLock.monitorExit();
            }
        }
    }

    public String getCommandLineForTracing() {
        return commandTail;
    }

    /**
     * Set the command line.The set command line will be tokenised and shall be
     * used in <code>accept</code> statements
     * 
     * @param commandLine
     *            The string that represents the command line arguments.
     */
    public static void setCommandLine(String commandLine, IObjectControl programControl) {

        RunUnit rtsProgControl = RunUnit.getCurrentRunUnit(programControl);
        rtsProgControl.commandLine.setCommandLine(commandLine, rtsProgControl);
    }

    /**
     * Get the command line. If the command line string is empty, then a space
     * character is returned.
     * 
     * @return The string that represents command line.
     */
    public static String getCommandLine(IObjectControl programControl) {

        RunUnit rtsProgControl = RunUnit.getCurrentRunUnit(programControl);
        return rtsProgControl.commandLine.getCommandLine(rtsProgControl);
    }

    /**
     * Get the linkage object associated with the command line.
     * 
     * @return Object dereferenced pointer.
     */
    public static Reference getLinkage(IObjectControl programControl) {

        RunUnit rtsProgControl = RunUnit.getCurrentRunUnit(programControl);
        CommandLine commandLine = rtsProgControl.commandLine;
        ILockingAbstraction runUnitLock = rtsProgControl.getRunUnitLock();
        boolean lockAcquired = false;
        Reference result;

        try {

            lockAcquired = runUnitLock.monitorEnter();
            result = commandLine.linkage;

            // The buffer is built once and cached, so later changes to commandTail do not reach
            // it.
            if (result.isNull()) {

                // 2-byte length prefix followed by the command tail
                int length = commandLine.commandTail.length();
                // Two-byte length prefix followed by the tail. A 5-character tail gives a 7-byte
                // buffer holding 5 at offset 0.
                result = new Reference(length + 2);

                result.put2CompX(length);
                result.putString(2, commandLine.commandTail, rtsProgControl);
                commandLine.linkage = result;
            }

        } finally {

            if (lockAcquired) {

                runUnitLock.monitorExit();
            }
        }

        return result;
    }

    /**
     * Set the current argument.
     * 
     * @param argnum
     *            The ordinal number of the command line argument.
     */
    public static void setCurrentArgument(int argnum, IObjectControl programControl) {
        RunUnit rtsProgControl = RunUnit.getCurrentRunUnit(programControl);
        rtsProgControl.commandLine.setCurrentArg(argnum, rtsProgControl);
    }

    /**
     * Get the current argument.
     * 
     * @return The next (or current) command line argument string.
     */
    public static String getCurrentArgument(IObjectControl programControl) {
        RunUnit rtsProgControl = RunUnit.getCurrentRunUnit(programControl);
        return rtsProgControl.commandLine.getCurrentArg(rtsProgControl);
    }

    /**
     * Get the argument count.
     * 
     * Returns number of arguments in the runtime environment. If there are no
     * arguments, then zero is returned.
     * 
     * @return The number of arguments input to the program at runtime.
     */
    public static int getArgumentCount(IObjectControl programControl) {

        RunUnit rtsProgControl = RunUnit.getCurrentRunUnit(programControl);
        return rtsProgControl.commandLine.getArgCount(rtsProgControl);
    }

    /**
     * On exception when doing access command line arguments
     * 
     * @return a boolean flag indicating whether the exception occurred or not.
     */
    public static boolean isOnException(IObjectControl programControl) {

        RunUnit rtsProgControl = RunUnit.getCurrentRunUnit(programControl);
        return rtsProgControl.commandLine.isOnException(rtsProgControl);
    }

    /**
     * Set the contents of the command line array for the tokenised string
     * 
     * @param commandLine
     *            space delimited list of arg's
     * @param runUnit
     *            The current RunUnit instance
     */
    private void setCommandLine(String commandLine, RunUnit runUnit) {

        // Tokens split on spaces, and a quoted token keeps its quotes and may contain spaces. An
        // unterminated quote takes the rest of the line with the opening quote removed. Text right
        // after a closing quote starts a new token, so quoted "a" followed by b gives two tokens.
        ArrayList arrayList = new ArrayList();
        String tokenised = StringUtils.trimStart(commandLine);
        int endPos;

        while (!tokenised.isEmpty()) {

            if (tokenised.startsWith("\"")) {

                endPos = tokenised.indexOf("\"", 1);

                if (endPos == -1) {

                    arrayList.add(tokenised.substring(1));
                    tokenised = "";

                } else {

                    arrayList.add(tokenised.substring(0, endPos + 1));
                    tokenised = tokenised.substring(endPos + 1);
                }

            } else {

                endPos = tokenised.indexOf(" ");

                if (endPos == -1) {

                    arrayList.add(tokenised);
                    tokenised = "";

                } else {

                    arrayList.add(tokenised.substring(0, endPos));
                    tokenised = tokenised.substring(endPos);
                }
            }

            if (!tokenised.isEmpty()) {

                tokenised = StringUtils.trimStart(tokenised);
            }
        }

        // Tokenising happens outside the lock. Only the swap of commandArgs and commandTail is
        // locked, so a locked reader never sees one updated without the other.
        boolean lockAcquired = false;

        try {

            lockAcquired = commandLineLock.monitorEnter();

            // Slot 0 is carried over from the old array.
            arrayList.add(0, commandArgs[0]);
            commandArgs = (String[]) arrayList.toArray(new String[arrayList.size()]);
            this.commandTail = commandLine;

        } finally {

            if (lockAcquired) {

                commandLineLock.monitorExit();
            }
        }

        // The argument cursor and exception flag belong to the run-unit thread, so only the
        // calling thread's cursor restarts at 1.
        runUnit.getRunUnitThread().currentArg = 1;
        runUnit.getRunUnitThread().commandLineException = false;
    }

    /**
     * Return the value of the command line.
     * 
     * @param runUnit
     *            The current RunUnit instance
     * @return the command line
     */
    public String getCommandLine(RunUnit runUnit) {

        // Reading is destructive. A non-empty tail is returned once, then the tail and argument
        // list are emptied down to slot 0, and later calls return " ".
        RunUnitThread runUnitThread = runUnit.getRunUnitThread();
        String result;
        boolean lockAcquired = false;

        try {

            lockAcquired = commandLineLock.monitorEnter();

            // An empty or all-whitespace tail returns a single space, never an empty string. Only
            // leading whitespace is trimmed.
            if (commandTail.isEmpty()) {

                result = " ";

            } else {

                result = StringUtils.trimStart(commandTail);

                if (result.isEmpty()) {

                    result = " ";
                }

                commandTail = "";
                commandArgs = new String[] {
                    commandArgs[0]
                };
                runUnitThread.currentArg = 1;
            }

        } finally {

            if (lockAcquired) {

                commandLineLock.monitorExit();
            }
        }

        runUnitThread.commandLineException = false;
        return result;
    }

    /**
     * Return the next arguement on the command line array
     * 
     * @param runUnit
     *            The current RunUnit instance
     * @return the the next argument
     */
    private String getCurrentArg(RunUnit runUnit) {

        // Out of range sets the exception flag and returns null without moving the cursor. A
        // cursor of 0 returns the "" in slot 0.
        RunUnitThread runUnitThread = runUnit.getRunUnitThread();
        String result = null;
        int arg = runUnitThread.currentArg;
        String[] args = commandArgs;

        if (arg >= 0 && arg < args.length) {

            result = args[arg];
            arg += 1;
            runUnitThread.currentArg = arg;
        }

        runUnitThread.commandLineException = result == null;
        return result;
    }

    /**
     * Set the current argument count
     * 
     * @param argnum
     *            The ordinal number of the command line argument.
     * @param runUnit
     *            The current RunUnit instance
     */
    private void setCurrentArg(int argnum, RunUnit runUnit) {
        RunUnitThread runUnitThread = runUnit.getRunUnitThread();
        // No range check is made here; a bad number shows up as an exception on the next
        // getCurrentArg.
        runUnitThread.currentArg = argnum;
        runUnitThread.commandLineException = false;
    }

    /**
     * Return the number of arguments
     * 
     * @return the number of arguments
     */
    private int getArgCount(RunUnit runUnit) {
        // Slot 0 is not counted.
        runUnit.getRunUnitThread().commandLineException = false;
        return commandArgs.length - 1;
    }

    /**
     * Return flag indicating that the command line exception has occured
     * 
     * @return true or false
     */
    private boolean isOnException(RunUnit runUnit) {
        // Reports only the last operation, because every other operation resets the flag.
        return runUnit.getRunUnitThread().commandLineException;
    }

    /**
     * Set the contents of the command line buffer for the tokenised string.
     * Quoted arguments are stored without their quotes.
     * 
     * @param commandLine
     *            space delimited list of arg's
     */
    public void setCommandLineBuffer(String commandLine) {

        // Same tokenising as setCommandLine, except that quoted tokens are stored without their
        // quotes: quoted "a b" followed by c gives "a b" and "c".
        RunUnitThread runUnitThread = runUnit.getRunUnitThread();
        ArrayList arrayList = new ArrayList();
        String tokenised = StringUtils.trimStart(commandLine);
        int endPos;

        while (!tokenised.equals("")) {

            if (tokenised.startsWith("\"")) {

                endPos = tokenised.indexOf("\"", 1);

                if (endPos == -1) {

                    arrayList.add(tokenised.substring(1));
                    tokenised = "";

                } else {

                    arrayList.add(tokenised.substring(1, endPos));
                    tokenised = tokenised.substring(endPos + 1);
                }

            } else {

                endPos = tokenised.indexOf(" ");

                if (endPos == -1) {

                    arrayList.add(tokenised);
                    tokenised = "";

                } else {

                    arrayList.add(tokenised.substring(0, endPos));
                    tokenised = tokenised.substring(endPos);
                }
            }

            if (!tokenised.equals("")) {

                tokenised = StringUtils.trimStart(tokenised);
            }
        }

        boolean lockAcquired = false;

        try {

            lockAcquired = commandLineLock.monitorEnter();

            arrayList.add(0, commandArgs[0]);
            commandArgs = (String[]) arrayList.toArray(new String[arrayList.size()]);
            this.commandTail = commandLine;

        } finally {

            if (lockAcquired) {

                commandLineLock.monitorExit();
            }
        }

        runUnitThread.currentArg = 1;
        runUnitThread.commandLineException = false;
    }

    /**
     * Return the initial value of the command line. This is the command used
     * when the program was first initialised
     * 
     * @return The string that represents command line.
     */
    public String getInitCommandLine() {

        // Unlike getCommandLine this clears nothing, so it can be called repeatedly with the same
        // result.
        String result;
        boolean lockAcquired = false;

        try {

            lockAcquired = commandLineLock.monitorEnter();

            if (initCommandTail.isEmpty()) {

                result = " ";

            } else {

                result = StringUtils.trimStart(initCommandTail);

                if (result.isEmpty()) {

                    result = " ";
                }
            }

        } finally {

            if (lockAcquired) {

                commandLineLock.monitorExit();
            }
        }

        return result;
    }
}
