package com.norberen.dtools.applicationstartup;

import com.norberen.dtools.JvmFileHandler.BytesController;
import com.norberen.dtools.applicationstartup.dll.CouldNotLoadRequiredDLLException;
import com.norberen.dtools.applicationstartup.dll.DLLLoader;
import com.norberen.dtools.common.EnvironmentVariable;
import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionManager;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.components.filesystem.esmac.ESMACFileSystem;
import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.components.logger.DToolsLogger;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.common.filemanager.FileManagerController;
import com.norberen.dtools.mvc.common.filemanager.FileManagerModel;
import com.norberen.dtools.mvc.common.filemanager.catalog.FMCatalogModel;
import com.norberen.dtools.nls.NLS;

import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Performs the startup and initialisation of the Micro Focus Data Tools
 * product.
 * <p>
 * Manage the logging
 * <p>
 * Check the product is appropriately licensed and inter-related
 * <p>
 * Read any instructions in the environment or command line
 * <p>
 * Pass any input files to the ApplicationController for processing
 * 
 */

public class ApplicationStartup {
	/**
	 * Resolved once, when the class is loaded.
	 */
	private static final String ERROR_OPEN_DSN = NLS.get("Application.Error.OpenDataSet");

	private static final char[] ARG_PREFIXES = new char[] { '/', '-' };
	private static final String ARG_DSN = "dsn";
	private static final String ARG_DSN_USER = "user";
	private static final String ARG_DSN_PASSWORD = "pwd";
	private static final String ARG_DSN_GROUP = "group";
	private static final String ARG_DSN_PORT = "port";
	private static final String ARG_DSN_SSL = "ssl";
	private static final String ARG_DSN_TLS = "tls";
	private static final String ARG_DSN_HOSTNAME = "host";
	private static final String ARG_DSN_FILESHARE = "fs";
	private static final String ARG_DSN_MFVAULT_PREFIX = "mfsecret:";

	private static final String VAR_LOG_DIRECTORY = "MFDATATOOLSLOGDIR";

	private static final String DEFAULT_DSN_PORT = "9003";
	private static final String DEFAULT_DSN_HOSTNAME = "localhost";

	private static final String ARG_SPOOL = "spool";
	private static final String ARG_CREATE_STRUCTURE = "create_str";
	private static final String ARG_DATA = "data";

	/**
	 * Static because startupFailure and assertDLLsLoaded read it. It must be set before
	 * assertProductOK runs.
	 */
	public static boolean useGUI = false;

	private ApplicationController _controller;

	/** Optional arguments from the environment or command line */
	private String[] _arguments;

	/** Current argument index. */
	private int _argCount = 0;

	/*************************************************************************
	 * Program entry point
	 * 
	 * @param args optional arguments to open files (from the CLI)
	 ************************************************************************/
	public static void main(String args[]) {
		// The constructor does all the work. Launching from main always requests GUI mode.
		new ApplicationStartup(true, args);
	}

	/*************************************************************************
	 * Perform the core initialisation of the startup
	 * 
	 * @param useGUI whether GUI mode or CLI mode
	 ************************************************************************/
	public ApplicationStartup(boolean useGUI) {
		// The logger comes first so it is in place before any check can end the process.
		initLogger();
		ApplicationStartup.useGUI = useGUI;

		// Any failed check calls startupFailure, which exits, so the controller is only built once
		// every check has passed.
		assertProductOK();

		_controller = new ApplicationController();
	}

	/*************************************************************************
	 * Perform the core initialisation of the startup
	 * 
	 * @param useGUI whether GUI mode or CLI mode
	 * @param arguments optional arguments to open files (from the CLI)
	 ************************************************************************/
	public ApplicationStartup(boolean useGUI, String[] arguments) {
		this(useGUI);
		// getNextArgument reads this field, so it must be assigned before parsing starts.
		_arguments = arguments;
		parseCommandLine(arguments);
	}

	/*************************************************************************
	 * Builds the logger
	 ************************************************************************/
	private void initLogger() {
		// A system property takes precedence over the environment variable. An empty value is
		// treated as unset.
		String logDir = System.getProperty(VAR_LOG_DIRECTORY);
		if (logDir == null) {
			logDir = System.getenv(VAR_LOG_DIRECTORY);
		}
		if (logDir != null && !logDir.equals("")) {
			new DToolsLogger(new MFFile(logDir));
		} else {
			System.out.println(
				"To enable logging, set a logging directory via the Java or environment variable: " + VAR_LOG_DIRECTORY);
		}
	}

	/**
	 * Parses the arguments provided and opens the given file or DSN
	 * 
	 * @param args - the provided command line arguments.
	 */
	private void parseCommandLine(String[] args) {
		// Only the first argument chooses the mode. Each handler then consumes the values it needs
		// from the shared cursor.
		logArguments(args);
		String arg = getNextArgument();
		if (arg != null) {
			// process any specific options
			if (hasArgPrefix(arg)) {
				// The prefix is stripped and the rest compared in lower case, e.g. "-DSN" and
				// "/dsn" both match. An unrecognised option is ignored without any message.
				switch (arg.toLowerCase().substring(1)) {
				case ARG_DATA:
					openDataFile();
					break;
				case ARG_CREATE_STRUCTURE:
					createStructureFile();
					break;
				case ARG_SPOOL:
					openSpoolFile();
					break;
				case ARG_DSN:
					// The other DSN options are not read through the cursor. openDataSet searches
					// the full argument list for them.
					String dsn = getNextArgument();
					if (dsn != null) {
						openDataSet(dsn, args);
					} else {
						logMessage(NLS.bind("Application.Error.MissingDsn", arg), Level.SEVERE);
					}
					break;
				}
			} else {
				// try to open the file we were given - either a file or a folder
				_controller.attemptToOpenUnknownFile(convertToFile(arg));
			}
		}
	}

	/**
	 * @param arg
	 * @return true if command line parameter starts with / or -
	 */
	private boolean hasArgPrefix(String arg) {
		// Only the first character is tested, against '/' and '-'.
		for (int i = 0; i < ARG_PREFIXES.length; i++) {
			if (arg.startsWith(Character.toString(ARG_PREFIXES[i]))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Open file in spool editor
	 */
	private void openSpoolFile() {
		String nextArg = getNextArgument();
		if (nextArg != null) {
			_controller.handleOpenSpoolFile(convertToFile(nextArg));
		}
	}

	/**
	 * Create and open structure file instance
	 */
	private void createStructureFile() {
		String nextArg = getNextArgument();
		if (nextArg != null) {
			_controller.createStructureFileInstance(convertToFile(nextArg));
		}

	}

	/**
	 * Open data file and display as formatted data
	 */
	private void openDataFile() {
		String nextArg = getNextArgument();
		if (nextArg != null) {
			FileOrganization org = null;
			Integer recLen = null;
			EncodingName encodingName = EncodingName.ANSI;
			String option;
			// The remaining arguments are read as option/value pairs. Unknown tokens are skipped,
			// and a later repeat of an option overrides an earlier one.
			while ((option = getNextArgument()) != null) {
				switch (option.toLowerCase()) {
				case "/org":
				case "-org":
					option = getNextArgument();
					if (option != null) {
						org = FileOrganization.convertStringFromCLI(option);
					}
					break;
				case "/reclen":
				case "-reclen":
					option = getNextArgument();
					if (option != null) {
						// A non-numeric value throws NumberFormatException, which is not caught
						// here.
						recLen = Integer.valueOf(option);
					}
					break;
				case "/charset":
				case "-charset":
					option = getNextArgument();
					if (option != null) {
						encodingName = EncodingName.convertStringToEncodingName(option);
					}
					break;
				}
			}
			_controller.showOpenDataFileDialog(convertToFile(nextArg), org, recLen, encodingName);
		}
	}

	/**
	 * Opens a DSN and displays it in the File Manager
	 * 
	 * @param dsn - the DSN requested
	 * @param args - the full args list, which may contain extra DSN options
	 */
	private void openDataSet(String dsn, String[] args) {
		String hostname = findArgValue(args, ARG_DSN_HOSTNAME, DEFAULT_DSN_HOSTNAME);
		// Port is kept as a string, and initFileManager matches it by exact string equality, e.g.
		// "09003" does not match "9003".
		String port = findArgValue(args, ARG_DSN_PORT, DEFAULT_DSN_PORT);
		String userId = findArgValue(args, ARG_DSN_USER, null);
		String password = findArgValue(args, ARG_DSN_PASSWORD, null);
		String group = findArgValue(args, ARG_DSN_GROUP, null);
		String fileshare = findArgValue(args, ARG_DSN_FILESHARE, null);
		// Either -tls or -ssl turns the secure connection on.
		boolean ssl = findBooleanArgValue(args, ARG_DSN_TLS) || findBooleanArgValue(args, ARG_DSN_SSL);
		ApplicationController app = ApplicationController._instance;
		app.toggleFileManager();
		try {
			FileManagerModel model = initFileManager(app.getFileManagerController(), hostname, port, userId, password,
					group, ssl, dsn);

			ESMACConnectionInfo esmacConn = (ESMACConnectionInfo) model.getSelectedConnection();
			ESMACFileSystem esmacFS = new ESMACFileSystem(esmacConn);

			boolean foundDataset = false;
			DatasetInfo dataset = null;
			// The first catalog entry whose DSN matches, ignoring case, is used. It is cast to
			// DatasetInfo.
			for (Iterator iterator = esmacFS.getCatalog().iterator(); iterator.hasNext();) {
				ResourceInfo resource = (ResourceInfo) iterator.next();
				if (resource.getDSN().equalsIgnoreCase(dsn)) {
					foundDataset = true;
					dataset = (DatasetInfo) resource;
					break;
				}
			}

			if (foundDataset) {
				if (fileshare != null) {
					FMCatalogModel.handleFileshareName(dataset, true, fileshare);
				}
				model.setSelectedResource(dataset);
				model.openSelectedResource(dataset);
			} else {
				String errorMessage = NLS.bind("Application.Error.DsnNotFound", dsn);
				// A missing DSN is thrown so it reaches the same error handler as connection
				// failures.
				throw new IOException(errorMessage);
			}
		} catch (MFFileSystemException | IOException | IllegalArgumentException e) {
			handleException(e, ERROR_OPEN_DSN);
		}
	}

	/**
	 * Creates & configures a connection for the FileManager, based on the supplied
	 * information (or configures an existing connection that matches the
	 * parameters)
	 * 
	 * @param manager - the FileManager for which to configure a connection
	 * @param hostname - the host machine to which to connect
	 * @param port - the port to use for connecting with the host
	 * @param userId - the ID to use for logging in, may be {@code null}
	 * @param password - the password to use for logging in, may be {@code null}
	 * @param group - the group to use when logging in using ESMAC, may be
	 * {@code null}
	 * @param ssl - whether we should attempt to use SSL when connecting
	 * @param dsn - the DSN used as the connection filter
	 * @throws IllegalArgumentException if a user ID is supplied without a valid
	 * password
	 */
	private FileManagerModel initFileManager(FileManagerController manager, String hostname, String port, String userId,
			String password, String group, boolean ssl, String dsn)
					throws IllegalArgumentException {
		FileManagerModel model = manager.getModel();
		String realPassword = null;
		// A password is required only when a user is given. A password supplied without a user is
		// ignored.
		if (userId != null) {
			// assert DSN <-> password relationship
			if (password != null) {
				// The vault prefix is matched case-insensitively.
				if (password.toLowerCase().startsWith(ARG_DSN_MFVAULT_PREFIX)) {
					byte[] bytes = obtainPasswordFromVault(password);
					realPassword = ConversionUtil.bytesToString(bytes, EncodingName.ANSI);
				} else {
					realPassword = password; 
				}
			} else {
				throw new IllegalArgumentException(NLS.get("Application.Error.PasswordMissing")); //$NON-NLS-1$
			}
		}

		// set values, using empty strings rather than null refs
		userId = userId != null ? userId : ""; //$NON-NLS-1$
		realPassword = realPassword != null ? realPassword : ""; //$NON-NLS-1$
		group = group != null ? group : ""; //$NON-NLS-1$
		boolean foundConnection = false;

		for (ConnectionInfo connection : ConnectionManager.getConnections()) {
			if (connection instanceof ESMACConnectionInfo) {
				ESMACConnectionInfo esmacConn = (ESMACConnectionInfo) connection;
				// The first ESMAC connection with the same host (ignoring case) and port is
				// reused. Its credentials, SSL setting and filter are overwritten.
				if (esmacConn.getHostname().equalsIgnoreCase(hostname) && esmacConn.getPort().equals(port)) {
					esmacConn.setUserId(userId);
					esmacConn.setPassword(realPassword);
					esmacConn.setGroup(group);
					esmacConn.setSSLEnabled(ssl);
					esmacConn.setFilter(dsn);
					foundConnection = true;
					setSelectedConnection(model, esmacConn);
					break;
				}
			}
		}

		if (!foundConnection) {
			// A new connection is appended to the end of the model's list.
			ESMACConnectionInfo esmacConn = new ESMACConnectionInfo(hostname, port, userId, group, realPassword, ssl, dsn, true);
			model.getConnections().add(esmacConn);
			setSelectedConnection(model, esmacConn);
		}
		return model;
	}

	/**
	 * Makes the supplied connection the selected one in the File Manager model and
	 * updates the Catalog to match
	 * 
	 * @param model - the <code>FileManagerModel</code> whose connection is to be
	 * set/updated
	 * @param connection - the <code>ConnectionInfo</code> containing the
	 * connection info to set/update
	 */
	private void setSelectedConnection(FileManagerModel model, ConnectionInfo connection) {
		model.setSelectedConnection(connection);
		model.setSelectedConnectionIndex(model.getConnections().indexOf(connection));
		model.clearCatalog();
		model.updateConnection(connection);
	}

	/**
	 * Retrieves the plaintext string from the specified vault for the provided
	 * password string.
	 * 
	 * @param password - the full string from the CLI specifying how to retrieve the
	 * password, should be in the format {@code mfsecret:<vault name>:<password ID>}
	 * , where the vault name is optional.
	 * @return a byte array containing the plaintext password
	 */
	private byte[] obtainPasswordFromVault(String password) {
		// "mfsecret:id" gives 2 parts and uses the default vault. "mfsecret:v:id" gives 3 parts
		// and uses vault v. Any other count is rejected. String.split drops trailing empty parts,
		// so "mfsecret:v:" gives 2 parts with secret id "v".
		String[] secretDetails = password.split(":"); //$NON-NLS-1$
		int elements = secretDetails.length;
		if (2 <= elements && elements <= 3) {
			String vaultName = null;
			String secretId = null;
			if (elements == 3) {
				// specific vault
				String vault = secretDetails[1];
				// A blank vault name falls back to the default vault (null).
				if (!vault.trim().isEmpty()) {
					vaultName = vault;
				}
				secretId = secretDetails[2];
			} else {
				// default vault
				secretId = secretDetails[1];
			}
			// create an array to hold the handle, shared between the try/finally
			long[] vaultHandle = new long[1];
			try {
				vaultHandle[0] = BytesController.openVault(vaultName);
				return BytesController.readVault(vaultHandle[0], secretId);
			} catch (RuntimeException e) {
				String errorMesssage = NLS.getString("Application.Error.PasswordFromVault"); //$NON-NLS-1$
				handleException(e, errorMesssage);
				// Rethrown after being reported, so no password is returned. The finally block
				// still runs.
				throw e;
			} finally {
				// A handle of 0 means the vault was never opened, so there is nothing to close.
				if (vaultHandle[0] != 0) {
					int ret = BytesController.closeVault(vaultHandle[0]);
					if (ret > 0) {
						// couldn't close the Vault, but we got the password (if it exists) so just log
						// it to prevent further disruption
						logMessage(NLS.bind("Application.Error.CloseVault", ret), Level.WARNING);
					}
				}
			}
		}
		// Reached only when the part count is outside 2 to 3.
		throw new IllegalArgumentException(
				NLS.bind("Application.Error.InvalidVaultString", ARG_DSN_MFVAULT_PREFIX)); //$NON-NLS-1$
	}

	/**
	 * Searches the passed String array for the first occurrence of the provided
	 * argument name, then returns the value from the following index.
	 * 
	 * @param args - the String array to be searched for the argument name
	 * @param argName - the argument/option name to be found, should <u>not</u>
	 * include any argument prefixes
	 * @param defaultVal - the value to be returned in the event that no value is
	 * found
	 * @return the next value in the array after the argument name, or the provided
	 * default value in the case that the name could not be found
	 */
	private String findArgValue(String[] args, String argName, String defaultVal) {
		int foundIndex = -1;
		// The loop stops one short of the end so the value index always exists. A name given as
		// the last argument yields the default. The first occurrence wins, and the next token is
		// taken as-is, e.g. "-user -pwd" gives user "-pwd".
		for (int i = 0, length = args.length; i < (length - 1); i++) {
			String arg = args[i];
			if (hasArgPrefix(arg)) {
				if (arg.substring(1).equalsIgnoreCase(argName)) {
					foundIndex = i + 1;
					break;
				}
			}
		}
		return foundIndex >= 0 ? args[foundIndex] : defaultVal;
	}

	/**
	 * Searches the passed String array for the provided argument name and returns
	 * {@code true} if it is found.
	 * 
	 * @param args - the String array to be searched for the argument name
	 * @param argName - the argument/option name to be found, should <u>not</u>
	 * include any argument prefixes
	 * @return <code>true</code> if the argument is found, <code>false</code>
	 * otherwise
	 */
	private boolean findBooleanArgValue(String[] args, String argName) {
		// The flag counts anywhere in the list, even in the position of another option's value.
		for (String arg : args) {
			if (hasArgPrefix(arg)) {
				if (arg.substring(1).equalsIgnoreCase(argName)) {
					return true;
				}
			}
		}
		return false;
	}

	/*************************************************************************
	 * Simple exception handler
	 * 
	 * @param e Exception to be processed
	 * @param message Message to be displayed/logged, with additional context
	 ************************************************************************/
	private void handleException(final Exception e, String message) {
		String exceptionMessage = e.getLocalizedMessage();
		// The stack trace goes to standard error, in addition to the log entry below.
		e.printStackTrace();

		String prefixReason = NLS.get("Application.Prefix.Reason"); //$NON-NLS-1$
		String fullMessage = message + System.lineSeparator() + prefixReason + " " + e.getClass().getName() + ": " //$NON-NLS-1$ //$NON-NLS-2$
				+ exceptionMessage;
		logMessage(fullMessage, Level.SEVERE);

		StringBuilder displayMessageBuilder = new StringBuilder();
		displayMessageBuilder.append(message);
		// The popup drops the reason line when the exception has no message. The log line always
		// includes the exception class.
		if (exceptionMessage != null) {
			displayMessageBuilder.append(System.lineSeparator() + prefixReason + " " + exceptionMessage);
		}
		Popup.displayErrorMessage(displayMessageBuilder.toString());
	}

	/**
	 * Returns the next argument in the <code>_arguments</code> list
	 * 
	 * @return The next argument, or <code>null</code> if no other arguments remain.
	 */
	private String getNextArgument() {
		String nextArgument = null;
		// The cursor is shared by every handler, and each call consumes one argument.
		if (_argCount < _arguments.length) {
			nextArgument = _arguments[_argCount++];
		}
		return nextArgument;
	}

	/**
	 * Writes the provided command line arguments, exluding password values, to the
	 * log
	 * 
	 * @param args - the command line arguments to log
	 */
	private void logArguments(String[] args) {
		boolean mask = false;
		// Only the token after a pwd option is masked, which covers vault specifications too.
		// Nothing is built unless INFO is loggable.
		if (DToolsLogger.getLogger().isLoggable(Level.INFO)) {
			StringBuilder jointArgs = new StringBuilder();
			// exclude password values
			for (String arg : args) {
				if (mask) {
					jointArgs.append("******** ");
					mask = false;
				} else {
					// check whether we want to mask the next parameter value
					if (hasArgPrefix(arg) && arg.substring(1).equalsIgnoreCase(ARG_DSN_PASSWORD)) {
						mask = true;
					}
					// add current parameter
					jointArgs.append(arg + " ");
				}
			}
			DToolsLogger.getLogger().log(Level.INFO, String.format("Arguments: %s", jointArgs.toString()));
		}
	}

	/**
	 * Checks the logging level against the current one. If ok, log out.
	 * 
	 * @param message - the message to log
	 * @param level - the level of the message
	 */
	private void logMessage(String message, Level level) {
		if (DToolsLogger.getLogger().isLoggable(level)) {
			DToolsLogger.getLogger().log(level, message);
		}
	}

	/**
	 * Converts the provided path into a <code>MFFile</code>, which can then be
	 * opened
	 * 
	 * @param fileName - the name of the file to convert
	 * @return the newly converted <code>MFFile</code>
	 */
	private MFFile convertToFile(String fileName) {
		// Relative paths resolve against the working directory.
		return new MFFile(fileName).getAbsoluteFile();
	}

	/*************************************************************************
	 * Ensures we meet all the integral requirements for all parts of the product
	 ************************************************************************/
	private void assertProductOK() {
		// The GUI check runs first so the look and feel is set before the later checks can show a
		// popup.
		assertGUI();

		assertLicensing();

		assertDLLsLoaded();
	}

	/*************************************************************************
	 * Ensure the system meets the GUI requirements
	 ************************************************************************/
	private void assertGUI() {
		if (ApplicationEnvironment.hasGuiCompatibility()) {
			setLookAndFeel();
		} else {
			// useGUI is not consulted here, so a headless environment stops startup in CLI mode as
			// well.
			startupFailure(NLS.get("Application.HeadlessGUI")); //$NON-NLS-1$
		}
	}

	/*************************************************************************
	 * Run the license check, failing startup if no license is found or it throws
	 ************************************************************************/
	private void assertLicensing() {
		boolean licensed = false;
		try {
			// Any Throwable, including errors from native code, is treated as unlicensed.
			licensed = LicenseCheck.checkLicense();
		} catch (Throwable t) {
			licensed = false;
		}
		if (!licensed) {
			startupFailure(NLS.get("Application.NoLicense")); //$NON-NLS-1$
		}
	}

	/*************************************************************************
	 * Ensure we can find the required libraries
	 ************************************************************************/
	private void checkClassPath() {
		String[] classPath = EnvironmentVariable.getEnvironmentList("CLASSPATH"); //$NON-NLS-1$
		if (classPath == null) {
			startupFailure(NLS.get("Application.IncorrectClasspath")); //$NON-NLS-1$
		}
		boolean foundMFCOBOL = false;
		String mfCobolJar = "mfcobol.jar"; //$NON-NLS-1$
		boolean foundMFCOBOLRTS = false;
		String mfCobolRtsJar = "mfcobolrts.jar"; //$NON-NLS-1$
		for (String path : classPath) {
			if (!foundMFCOBOL && path.contains(mfCobolJar)) {
				foundMFCOBOL = true;
			}
			if (!foundMFCOBOLRTS && path.contains(mfCobolRtsJar)) {
				foundMFCOBOLRTS = true;
			}
			if (foundMFCOBOL && foundMFCOBOLRTS) {
				break;
			}
		}
		if (!foundMFCOBOL || !foundMFCOBOLRTS) {
			startupFailure(NLS.get("Application.IncorrectClasspath")); //$NON-NLS-1$
		}
	}

	private void assertDLLsLoaded() {
		try {
			new DLLLoader();
		} catch (CouldNotLoadRequiredDLLException ex) {
			// In CLI mode a DLL load failure is ignored and startup continues.
			if (useGUI) {
				startupFailure(ex.getMessage());
			}
		}
	}

	/**
	 * CLI couldn't start up correctly. Tell the user, then bail.
	 * 
	 * @param message to tell the user
	 */
	private void startupFailure(String message) {
		// A popup is used only when the GUI was requested and a display exists. Otherwise the
		// message goes to stdout. The method never returns.
		if (useGUI && ApplicationEnvironment.hasGuiCompatibility()) {
			Popup.displayErrorMessage(null, message);
		} else {
			System.out.println(message);
		}
		System.exit(1);
	}

	/*************************************************************************
	 * Set the Look and Feel for all the Swing components. Use system L&F on
	 * windows, otherwise use Nimbus if available
	 ************************************************************************/
	private void setLookAndFeel() {
		try {
			// Nimbus is matched by display name. If it is not installed, the default look and feel
			// stays.
			if (!ApplicationEnvironment.isWindows()) {
				// use Nimbus if possible
				for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
					if (info.getName().equals("Nimbus")) { //$NON-NLS-1$
						UIManager.setLookAndFeel(info.getClassName());
						break;
					}
				}
			} else {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException
				| UnsupportedLookAndFeelException e) {
		}
	}

}
