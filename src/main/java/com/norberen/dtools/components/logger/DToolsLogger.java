package com.norberen.dtools.components.logger;

import com.norberen.dtools.components.fileio.components.MFFile;

import java.nio.file.Path;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Wraps the shared "global" logger, which stays OFF until an instance sets up a log file.
 */
public class DToolsLogger {

    public static final int FILE_SIZE = 1024; // 1K max file size
    public static final String LOG_FILENAME = "mfdatatools2.log";

    // The logger is created right away with its level set to OFF.
    // Logging is enabled once a log file has been set up.
    private static Logger _logger = Logger.getLogger("global");  // create logger object to log into
    
    static {
        _logger.setLevel(Level.OFF);
    }

    public DToolsLogger(final MFFile fileToLog) {
        // Reset closes and removes the handlers of every registered logger, including the default
        // console one, so output goes only to the file added below.
        LogManager.getLogManager().reset();

        // The log file is saved in the given directory
        Path logFilePath = fileToLog.toPath().resolve(LOG_FILENAME);

        try {
            // Rotates across five files of about 1024 bytes each. With append false, existing
            // files are truncated on open rather than appended to.
            FileHandler fileHandler = new FileHandler(logFilePath.toString(), FILE_SIZE, 5, false);
            fileHandler.setFormatter(new MyFormatter());
            _logger.addHandler(fileHandler);
            _logger.setLevel(Level.ALL);
        } catch (Exception e) {
            // Logging file not setup properly. Shutdown logging.
            _logger.setLevel(Level.OFF);
        }
    }

    public static Logger getLogger() {
        return _logger;
    }


    private static class MyFormatter extends Formatter{
        
        private String CLASS_PREFIX = "com.norberen.dtools.";
        private int CLASS_PREFIX_LEN = CLASS_PREFIX.length();
        
        @Override
        public String format(final LogRecord logRecord) {
            String classAndMethodName = getClassAndMethodName(logRecord);
            String levelName = logRecord.getLevel().getName();
            String message = logRecord.getMessage();
            // Each record becomes one line of class.method, level name and message, e.g.
            // "components.Foo.run INFO done".
            return String.format("%s %s %s\n", classAndMethodName, levelName, message);
        }
        
        private String getClassAndMethodName(final LogRecord logRecord) {
            // Drops the package prefix by length, so com.norberen.dtools.components.Foo becomes
            // components.Foo. The source class name has to start with that prefix.
            String className = logRecord.getSourceClassName().substring(CLASS_PREFIX_LEN);
            String methodName = logRecord.getSourceMethodName();
            return String.format("%s.%s", className, methodName);
        }
    }
}
