/*
 * Chooses, at class load, the two platform objects the COBOL runtime delegates to, and keeps them
 * in static state. The first is an IRuntimePlatform, picked by host OS and an HP-UX check. The
 * second is an INativePlatform, either native or pure, picked from system properties, web-server
 * detection, tuneables and the security manager. The static initializer loads them in that order,
 * then records the process id, the machine name and the trace config variable. Most public methods
 * forward to nativePlatform and turn linkage or security errors into COBOLRuntimeException or into
 * a per-run-unit flag that disables native procedure pointers.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.IByteStreamAPI;
import com.norberen.cobol.api.IPrinterAPI;
import com.norberen.cobol.info.COBOLRuntimePermission;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.runtime.platform.IFileHandler;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;
import com.norberen.cobol.runtime.platform.IMultiProcLocker;
import com.norberen.cobol.runtime.platform.INativePlatform;
import com.norberen.cobol.runtime.platform.IThreadLocal;
import com.norberen.cobol.runtime.platform.IXB0Provider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.PropertyPermission;

public class RuntimePlatform
{
	private static final String MFTRACE_CONFIG = "MFTRACE_CONFIG"; // environment variable naming the call trace configuration file

	/**
	 * Set by loadPlatform; it stays null if every candidate class fails to load, and then
	 * getPlatform, isFilenameValid and getRuntimeOptions cannot work.
	 */
	private static IRuntimePlatform runtimePlatform;

	/**
	 * Set once by loadNativePlatform during static initialization; nearly every forwarding method
	 * below dereferences it without a null check.
	 */
	private static INativePlatform nativePlatform;

	/**
	 * Holds the classpath environment.properties, with keys upper-cased on Windows. It is null
	 * when the resource is absent or unreadable, and it is only valid after
	 * setupResourceEnvironment has run.
	 */
	private static Properties resourceEnvironment;

	/**
	 * Makes setupResourceEnvironment a one-time load; it becomes true even when loading failed, so
	 * a failure is never retried.
	 */
	private static boolean checkedResourceEnvironment = false;

	private static final String ENV_PROPERTIES = "environment.properties";

	private static final String PLATFORM_PART_CLASSNAME_BASE = "Base";

	private static final String PLATFORM_PART_CLASSNAME_EXTENDED = "Extended";

	/**
	 * Finding any one of these system property keys makes isWebServerOrEjb report true, which
	 * forces the pure runtime.
	 */
	private static final String webServerProperties[] = { "catalina.home", "jboss.home", "jboss.server.name",
			"weblogic.home", "was.install.root", "wlp.install.dir" };

	private static final String isNativeRtsLoadedProperty = "com.norberen.nativeruntime.isRegistered";

	/**
	 * This field and hostOs must stay declared above the static block: static initializers run in
	 * text order, and the block reads both fields through isHp and isWindows.
	 */
	private static final boolean hp = isOSHp();

	private static final int hostOs = findHostOs();

	static
	{
		String platformPart = null;
		// Only HP-UX gets a platform part of its own; on other hosts platformPart stays null and
		// is not used.
		if ( isHp() )
			platformPart = "HP";

		String os = ( RuntimePlatform.isWindows() ) ? "Windows" : "Unix";

		if ( RuntimePlatform.isHp() )
		{
			// On HP-UX the order tried is e.g. HPUnixPlatform, then BaseUnixPlatform. Elsewhere it
			// is Extended then Base, e.g. ExtendedWindowsPlatform then BaseWindowsPlatform.
			if ( !loadPlatform( platformPart, os ) )
			{
				loadPlatform( PLATFORM_PART_CLASSNAME_BASE, os );
			}
		}
		else
		{
			if ( !loadPlatform( PLATFORM_PART_CLASSNAME_EXTENDED, os ) )
			{
				loadPlatform( PLATFORM_PART_CLASSNAME_BASE, os );
			}
		}
		// This runs after the runtime platform is chosen; it throws error 200 if neither the
		// native nor the pure platform can be built.
		loadNativePlatform();

		// now read the current process id

		if ( System.getSecurityManager() == null )
		{
			RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
			if ( bean != null )
			{
				// The MXBean name is split at '@'. For example "1234@host" gives pid 1234 and
				// machine name "HOST".
				String str = bean.getName();
				String split[] = str.split( "@" );
				pid = ( split == null ) ? -1 : Integer.valueOf( split[ 0 ] );
				split = str.split( "@" );
				if ( split != null && split.length >= 2 )
				{
					machineName = split[ 1 ].toUpperCase();
				}
				else
				{
					machineName = "";
				}
			}
			else
			{
				machineName = "";
				pid = -1;
			}
		}
		else
		{
			// With a security manager installed the MXBean is not consulted, so the pid is -1 and
			// the machine name is empty.
			machineName = "";
			pid = -1;
		}
		String config = null;
		try
		{
			config = System.getenv( MFTRACE_CONFIG ); // see if we enabled call trace
		}
		catch ( Exception e )
		{
		}
		// A null value means no trace file was named, and getTracingConfiguration then falls back
		// to a classpath resource.
		configFile = config;

		sharedNullReaderWriterLock = new NullReaderWriterLock();
	}

	/**
	 * Checks run in a fixed order and the first one that decides wins. On Unix the runtime is pure
	 * unless allowLoadLibrary is set to something other than "false". A web server or EJB also
	 * gives pure. Next comes the tuneable, where "pure" is tested before "native", so a value
	 * holding both gives pure. Then a restricted security environment gives pure. Finally a
	 * security manager gives pure only if it grants COBOLRuntimePermission("pure"); with no
	 * manager the result is native.
	 */
	private static boolean usePureRuntime()
	{
		try
		{
			if ( RuntimePlatform.isUnix() )
			{
				try
				{
					if ( System.getProperty( "com.norberen.cobol.allowLoadLibrary", "false" ).equals( "false" ) )
					{
						return true;
					}
				}
				catch ( SecurityException e )
				{
				}
			}

			if ( RuntimePlatform.isWebServerOrEjb() )
			{
				return true;
			}

			String requestedPlatform = RuntimePlatformTuneables.getRuntimePlatformOrNull();

			if ( requestedPlatform != null )
			{
				if ( requestedPlatform.contains( "pure" ) )
				{
					return true;
				}
				if ( requestedPlatform.contains( "native" ) )
				{
					return false;
				}
			}
		}
		catch ( SecurityException e )
		{
		}

		if ( !canUseUseRuntimeSystem() )
		{
			return true;
		}

		SecurityManager manager = System.getSecurityManager();

		if ( manager != null )
		{
			try
			{
				manager.checkPermission( new COBOLRuntimePermission( "pure" ) );
				// if we get here then the security manager allows the requested
				// RTS
				// (i.e. pure runtime)
				return true;
			}
			catch ( SecurityException e )
			{
			}
			return false;
		}

		return false;
	}

	/**
	 * Returns false, forcing the pure runtime, if a security manager denies reading any of the
	 * listed properties. On Windows it also returns false if linking the cblrtsm library is
	 * denied.
	 */
	private static boolean canUseUseRuntimeSystem()
	{
		// this function tells us if the security environment we are running in
		// allows us to use the full runtime. If we can't use the full
		// runtime then we must always use the "pure" RTS

		SecurityManager manager = System.getSecurityManager();

		if ( manager == null ) // we run "just like normal"
		{
			return true;
		}

		// if there is a security manager then it is marginally more complicated

		// first - do we have permissions to read all the necessary system
		// properties?

		String propertyNames[] = { "com.norberen.cobol.getcobjvmenv", "mfcobol.getcobjvmenv",
				"com.norberen.cobol.allowLoadLibrary", "com.norberen.cobol.jvmpath", "com.norberen.cobol.cobjvm",
				"sun.arch.data.model", "com.ibm.vm.bitmode", "java.version", "java.vendor",
				"com.norberen.cobol.librarysuffix" };

		int i;
		for ( i = 0; i < propertyNames.length; i++ )
		{
			if ( !InquirePermission.testPermission( new PropertyPermission( propertyNames[ i ], "read" ) ) )
			{
				return false;
			}
		}

		if ( RuntimePlatform.isWindows() ) /* windows only at the moment */
		{
			try
			{
				manager.checkLink( "cblrtsm" );
			}
			catch ( SecurityException e )
			{
				return false;
			}
		}

		return true;
	}

	public static boolean isWebServerOrEjb()
	{
		// The EJB tuneable takes priority over property detection; a SecurityException while
		// reading properties counts as not a web server.
		if (RuntimePlatformTuneables.getEjbSupport())
		{
			return true;
		}
		try
		{
			Properties props = System.getProperties();

			for ( int i = 0; i < webServerProperties.length; i++ )
			{
				if ( props.containsKey( webServerProperties[ i ] ) )
					return true;
			}
		}
		catch ( SecurityException e )
		{
		}
		return false;
	}

	/**
	 * The fallback chain is: the pure platform if usePureRuntime says so, otherwise native, then
	 * pure if native could not be built, otherwise error 200.
	 */
	private static void loadNativePlatform()
	{
		try
		{
			if ( usePureRuntime() )
			{
				nativePlatform = getPurePlatform();
				return;
			}
		}
		catch ( SecurityException e )
		{
		}

		nativePlatform = getNativePlatform();
		if ( nativePlatform == null )
		{
			nativePlatform = getPurePlatform();
		}

		if ( nativePlatform == null )
		{
			throw new COBOLRuntimeException( RunUnit.getCurrentRunUnitOrDefault(), 200, "Could not load platform!" );
		}
	}

	private static INativePlatform getNativePlatform()
	{
		INativePlatform platform = null;

		try
		{
			// Reflection keeps the native class optional at run time; any Exception or
			// NoClassDefFoundError yields null so the caller can fall back to pure.
			Class klass = Class.forName( NATIVE_PLATFORM );

			// The first public constructor is called with no arguments, so the platform class must
			// expose a no-argument constructor first.
			Constructor constructor = klass.getConstructors()[ 0 ];

			platform = ( INativePlatform ) constructor.newInstance();
		}
		catch ( Exception e )
		{
			platform = null;
		}
		catch ( NoClassDefFoundError e )
		{
			platform = null;
		}
		return platform;
	}

	private static INativePlatform getPurePlatform()
	{
		INativePlatform platform = null;

		try
		{
			// Only Exception is caught here, so an Error raised while loading the pure class
			// propagates out of the static initializer.
			Class klass = Class.forName( PURE_PLATFORM );

			Constructor constructor = klass.getConstructors()[ 0 ];

			platform = ( INativePlatform ) constructor.newInstance();
		}
		catch ( Exception e )
		{
			platform = null;
		}
		return platform;
	}

	private static boolean loadPlatform( String platformPart, String os )
	{
		boolean loaded = true;

		try
		{
			final String FULL_CLASSNAME_PREFIX = "com.norberen.cobol.runtime.platform.";

			// For example, "Extended" and "Windows" give
			// com.norberen.cobol.runtime.platform.ExtendedWindowsPlatform. On failure
			// runtimePlatform is reset to null.
			Class klass = Class.forName( FULL_CLASSNAME_PREFIX + platformPart + os + "Platform" );

			// The class must have an accessible no-argument constructor and implement
			// IRuntimePlatform; any failure, including a failed cast, returns false.
			runtimePlatform = ( IRuntimePlatform ) klass.newInstance();

		}
		catch ( Exception e )
		{
			loaded = false;
			runtimePlatform = null;
		}

		return loaded;
	}

	public static IRuntimePlatform getPlatform()
	{
		return runtimePlatform;
	}

	public static boolean isUnix()
	{
		return ( hostOs == UNIX_HOST_OS );
	}

	public static boolean isWindows()
	{
		return ( hostOs == WINDOWS_HOST_OS );
	}

	private static boolean isOSHp()
	{
		try
		{
			String os = System.getProperty( "os.name" );
			return ( os != null ? os : "" ).toLowerCase().contains( "hp-ux" );
		}
		catch ( Exception e )
		{
			return false;
		}
	}

	public static boolean isHp()
	{
		return hp;
	}

	public static boolean isUnknownHost()
	{
		return ( hostOs == UNKNOWN_HOST_OS );
	}

	private static final String NATIVE_PLATFORM = "com.norberen.cobol.runtime.platform.NativePlatform";

	private static final String PURE_PLATFORM = "com.norberen.cobol.runtime.platform.PurePlatform";

	private static final int UNKNOWN_HOST_OS = 0;

	private static final int WINDOWS_HOST_OS = 1;

	private static final int UNIX_HOST_OS = 2;

	private static int findHostOs()
	{
		int result = UNKNOWN_HOST_OS;
		String osName = "";
		try
		{
			// Any OS name without "windows" is classed as Unix, and an unreadable property leaves
			// the name empty, which is also Unix. So this method returns Windows or Unix, never
			// the unknown value.
			osName = System.getProperty( "os.name" ).toLowerCase();
		}
		catch ( SecurityException t )
		{
		}

		if ( osName.contains( "windows" ) )
			result = WINDOWS_HOST_OS;
		else
			result = UNIX_HOST_OS; // probably

		return result;
	}

	public static boolean isFilenameValid( final String filename, boolean doQualifiedNamesHavePath )
	{
		return runtimePlatform.isFilenameValid( filename, doQualifiedNamesHavePath );
	}

	public static java.util.Locale getInvariantCulture()
	{
		return java.util.Locale.ENGLISH;
	}

	private static String machineName;

	private static Integer pid;

	public static int getProcessId()
	{
		// Unboxes pid, which the static block sets to -1 whenever the process id could not be
		// read.
		return pid;
	}

	public static String getMachineName()
	{
		return machineName;
	}

	public static int getThreadId()
	{
		// The long thread id is narrowed to int, so ids beyond the int range lose their high bits.
		return ( int ) Thread.currentThread().getId();
	}

	private static final String configFile;

	private static final NullReaderWriterLock sharedNullReaderWriterLock;

	public static String[] getTracingConfiguration()
	{
		String[] retval = null;

		if ( configFile != null )
		{
			try
			{
				// read the trace config line by line
				retval = FileUtils.readAllLines( configFile );
			}
			catch ( IOException io )
			{
			}
		}

		if ( configFile == null )
		{
			final String DEFAULT_MFTRACE_CONFIG = "mfjvm.ctf";

			// Looks up mfjvm.ctf through this class's own loader; if it is absent the result is
			// null.
			URL fullPath = RuntimePlatform.class.getClassLoader().getResource( DEFAULT_MFTRACE_CONFIG );

			if ( fullPath != null )
			{
				List<String> lines = new ArrayList<String>( 10 );

				try
				{
					URLConnection connection = fullPath.openConnection();
					InputStream stream = connection.getInputStream();

					BufferedReader reader = new BufferedReader( new InputStreamReader( stream ) );
					String currentLine = reader.readLine();
					while ( currentLine != null )
					{
						lines.add( currentLine );
						currentLine = reader.readLine();
					}
					try
					{
						reader.close();
					}
					catch ( IOException ioe )
					{
					}

					// An empty resource is treated the same as no configuration and returns null.
					if ( lines.size() == 0 )
						return retval;
					else
					{
						return lines.toArray(new String[lines.size()]);
					}
				}
				catch ( IOException io )
				{
					io.printStackTrace();
				}
			}
		}
		return retval;
	}

	public static boolean usesCobjrun()
	{
		try
		{
			// True when the property is set to any value other than "false", the same test
			// usePureRuntime applies on Unix.
			return !( System.getProperty( "com.norberen.cobol.allowLoadLibrary", "false" ).equals( "false" ) );
		}
		catch ( SecurityException e )
		{
			return false;
		}
	}

	public static String getProgramName()
	{
		RunUnit runUnit = RunUnit.getCurrentRunUnitOrNull();
		// take program loaded name as it is most authoritative
		String candidate = ( runUnit != null ) ? runUnit.getFirstProgramLoadedName() : null;

		// The first loaded program name is preferred. Without one, the name comes from the JVM
		// command line, and if none is available the null or empty candidate is returned as is.
		if ( candidate == null || candidate.length() == 0 )
		{
			String command = "";

			try
			{
				command = System.getProperty( "sun.java.command", "" );

				if ( command.length() == 0 )
					command = System.getProperty( "com.norberen.cobol.command", "" );
			}
			catch ( SecurityException se )
			{
			}

			if ( command.length() == 0 )
				return candidate;

			try
			{
				int space = command.indexOf( ' ' );
				// Only the first token is used. For example "C:\apps\myprog.exe x" on Windows
				// becomes "C:\apps\myprog", then "C..apps.myprog", and the last-dot step gives
				// "myprog".
				candidate = ( space == -1 ) ? command : command.substring( 0, space ).trim();
				if ( RuntimePlatform.isWindows() )
				{
					if ( candidate.toLowerCase().endsWith( ".exe" ) )
					{
						candidate = candidate.substring( 0, candidate.lastIndexOf( '.' ) );
					}
					if ( candidate.contains( ":" ) || candidate.contains( "\\" ) )
					{
						candidate = candidate.replace( ":", "." );
						candidate = candidate.replace( "\\", "." );
					}
				}

				// A jar name such as "app.jar" becomes "app"; a class command such as "pkg.Main"
				// keeps only "Main".
				if ( candidate.toLowerCase().endsWith( ".jar" ) )
				{
					candidate = candidate.substring( 0, candidate.length() - 4 );
				}
				int dot = candidate.lastIndexOf( '.' );
				candidate = ( dot == -1 ) ? candidate : candidate.substring( dot + 1 );

			}
			catch ( Exception e )
			{
				candidate = "";
			}
		}

		return candidate;
	}

	public static String getCommandLine()
	{
		RunUnit currentRunUnit = RunUnit.getCurrentRunUnitOrNull();

		return ( currentRunUnit == null ) ? "" : currentRunUnit.commandLine.getInitCommandLine();
	}

	public static ISafeReaderWriterLock getReaderWriterLock()
	{
		// When the RTS is not thread-safe, one shared no-op lock is returned. Otherwise each style
		// except None builds a new lock instance per call.
		if ( !( RuntimePlatformTuneables.threadSafeRts() ) )
		{
			return sharedNullReaderWriterLock;
		}

		switch ( RuntimePlatformTuneables.getAddress_map_lock_style() )
		{
		case Serial:
			return new BlockingReaderWriterLock();
		case System:
			return new J2SEReentrantReadWriteLock();
		case Standard:
			return new StandardReaderWriterLock();
		case None:
			return sharedNullReaderWriterLock;
		default:
			break;
		}
		// Reached only for an enum value with no case above.
		throw new COBOLRuntimeException( RunUnit.getCurrentRunUnitOrDefault(), 200, "Invalid addressmap style" ); // sanity check
	}

	// Looks the variable up in the environment.properties resource first, then
	// in the native platform and finally in the process environment.
	public static String getEnvironmentVariable(String var)
	{
		String result = null;
		// Must run before the lookup so the resource properties are loaded once, under the class
		// lock.
		setupResourceEnvironment();

		if ( RuntimePlatform.isWindows() ) {
			// Windows names are upper-cased to match the upper-cased resource keys; Unix lookups
			// stay case-sensitive.
			var = var.toUpperCase();
		}
		// step 1 - check the resource environment
		if ( resourceEnvironment != null ) {
			result = resourceEnvironment.getProperty( var );
		}
		// step 2 - check the system environment variables and native platform
		if ( result == null ) {
			if ( nativePlatform != null )
			{
				try
				{
					// An exception from the native lookup counts as not found, so the process
					// environment is still tried.
					result = nativePlatform.getEnvironmentVariable( var );
				}
				catch ( Exception e )
				{
					result = null;
				}
			}
			if ( result == null )
			{
				try
				{
					result = System.getenv( var );
				}
				catch ( Exception e )
				{
					result = null;
				}
			}
		}
		return result;
	}

	public static boolean isPurePlatformInUse() {
		// Compares the exact class name, so only the pure platform class itself counts; a null
		// platform gives false.
		if ( nativePlatform == null || !( nativePlatform.getClass().getName().equals( PURE_PLATFORM ) ) )
		{
			return false;
		}
		return true;
	}

	public static final int RP_NATIVE_PLATFORM = 1;

	public static final int RP_PURE_PLATFORM = 2;

	public static final int RP_RUNTIMEPLATFORM_WINDOWS = 4;

	public static final int RP_RUNTIMEPLATFORM_UNIX = 8;

	public static final int RP_RUNTIMEPLATFORM_BASE = 16;

	public static final int RP_RUNTIMEPLATFORM_EXTENDED = 32;

	public static final int RP_RUNTIMEPLATFORM_USEDCES = 64;
	
	/**
	 * Builds a bit set from the platform class names. For example the native platform with
	 * ExtendedWindowsPlatform gives 1 | 32 | 4 = 37. runtimePlatform must be non-null, and the CES
	 * flag comes from the default run unit.
	 */
	public static int getRuntimeOptions() {
		int result = 0;
		if ( nativePlatform != null )
		{
			if ( nativePlatform.getClass().getName().equals( NATIVE_PLATFORM ) )
			{
				result |= RP_NATIVE_PLATFORM;
			}
			if ( nativePlatform.getClass().getName().equals( PURE_PLATFORM ) )
			{
				result |= RP_PURE_PLATFORM;
			}
		}
		String rpName = runtimePlatform.getClass().getName();
		if ( rpName.contains( "Base" ) )
		{
			result |= RP_RUNTIMEPLATFORM_BASE;
		}
		if ( rpName.contains( "Extended" ) )
		{
			result |= RP_RUNTIMEPLATFORM_EXTENDED;
		}
		if ( rpName.contains( "Windows" ) )
		{
			result |= RP_RUNTIMEPLATFORM_WINDOWS;
		}
		if ( rpName.contains( "Unix" ) )
		{
			result |= RP_RUNTIMEPLATFORM_UNIX;
		}
		if (Global.getDefaultRunUnit().UsedCES) {
			result |= RP_RUNTIMEPLATFORM_USEDCES;
		}
		return result;
	}
	
	private static synchronized void setupResourceEnvironment() {
		if ( checkedResourceEnvironment == false ) {
			// load environment.properties from the classpath if present

			InputStream stream = null;
			try {
				ClassLoader loader = Thread.currentThread().getContextClassLoader();

				stream = loader.getResourceAsStream( ENV_PROPERTIES );
				Properties p = new Properties();
				if ( stream != null ) {
					p.load( stream );
					// on windows map all properties to a canonical case
					// i.e. upper case
					if ( RuntimePlatform.isWindows() ) {
						resourceEnvironment = new Properties();

						// Keys are upper-cased while copying; if two keys differ only in case,
						// whichever is copied last overwrites the other.
						for ( Object x : p.keySet() ) {
							String key = ( String ) x;
							resourceEnvironment.put( key.toUpperCase(), p.get( key ) );
						}
					} else {
						// unix is case sensitive
						resourceEnvironment = p;
					}
				} else {
					// no resource found
					resourceEnvironment = null;
				}
			} catch ( SecurityException e ) {
				resourceEnvironment = null;
			} catch ( IOException e ) {
				resourceEnvironment = null;
			} finally {
				// mark our state as being initialised
				checkedResourceEnvironment = true;
				try {
					if ( stream != null ) {
						stream.close();
					}
				} catch ( IOException e ) {
					// A failure to close the stream is raised as runtime error 200 even though
					// loading itself succeeded.
					throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 200, e);
				}
			}
		}
	}

	public static boolean setEnvironmentVariable( String var, String value )
	{
		boolean result = false;
		if ( nativePlatform != null )
		{
			nativePlatform.setEnvironmentVariable( var, value );
			// The result reports only that a native platform exists, not whether setting the
			// variable succeeded.
			result = true;
		}
		return result;
	}

	public static int getNumberOfProcessors()
	{
		int cores = 1;
		try
		{
			cores = Runtime.getRuntime().availableProcessors();
		}
		catch ( Throwable e )
		{
			// fall back to a single processor
		}
		return cores;
	}

	public static void checkCobsw()
	{
		nativePlatform.checkCobsw();
	}

	public static void acuSyncExternalData(RunUnit runUnit, String name, Reference validatedData)
	{
		nativePlatform.acuSyncExternalData(runUnit, name, validatedData);
	}

	public static void getLicense(RunUnit runUnit)
	{
		try
		{
			// An UnsatisfiedLinkError from the license check is swallowed, so a missing native
			// library does not stop the run unit.
			nativePlatform.getLicense(runUnit);
		}
		catch(UnsatisfiedLinkError ex)
		{
			; // ignore
		}
	}

	public static boolean isCommunityEdition(RunUnit runUnit)
	{
		boolean ce = nativePlatform.isCommunityEdition(runUnit);

		return ce;
	}

	public static void shutDown()
	{
		nativePlatform.shutDown();
	}

	public static IFileHandler getFileHandler(RunUnit runUnit)
	{
		return nativePlatform.getFileHandler(runUnit);
	}

	public static IByteStreamAPI getByteStreamAPI(RunUnit runUnit)
	{
		return nativePlatform.getByteStreamAPI(runUnit);
	}

	public static IXB0Provider getXB0Provider(RunUnit runUnit)
	{
		return nativePlatform.getXB0Provider(runUnit);
	}

	public static void loadLibrary(String name)
	{
		try
		{
			nativePlatform.loadLibrary(name);
		}
		catch ( COBOLRuntimeException cre )
		{
			// Runtime errors already in COBOL form pass through unchanged; any other Throwable is
			// wrapped as error 200.
			throw cre;
		}
		catch ( Throwable t )
		{
			throw new COBOLRuntimeException( RunUnit.getCurrentRunUnitOrDefault(), 200, t );
		}
	}

	public static long nativeCall(int calltype, String handle, Object[] args, int[] modifiers, final RunUnit runUnit)
	{
		try
		{
			// Linkage, initializer and security errors all become error 173, naming the handle
			// with a "[native]" suffix. Other errors propagate.
			return nativePlatform.nativeCall(calltype,handle,args,modifiers,runUnit);
		}
		catch(NoClassDefFoundError e)
		{
			throw new COBOLRuntimeException(runUnit, 173, handle + "[native]");
		}
		catch(ExceptionInInitializerError e)
		{
			throw new COBOLRuntimeException(runUnit, 173, handle + "[native]");
		}
		catch(SecurityException e)
		{
			throw new COBOLRuntimeException(runUnit, 173, handle + "[native]");
		}
	}

	public static void nativeCancel(String handle, RunUnit runUnit) {
		try
		{
			// A linkage or security failure here turns native procedure pointers off for this run
			// unit instead of throwing.
			nativePlatform.nativeCancel(handle);
		}
		catch(NoClassDefFoundError e) { runUnit.NativeProcedurePointersDisabled = true; }
		catch(ExceptionInInitializerError e) { runUnit.NativeProcedurePointersDisabled = true; }
		catch(SecurityException e) { runUnit.NativeProcedurePointersDisabled = true; }
	}

	public static IProcedurePointer getNativeProcedurePointer(String handle, final RunUnit runUnit)
	{
		// The disabled flag is sticky: once any failure sets it, every later call for this run
		// unit returns null without touching the native platform.
		if ( runUnit.NativeProcedurePointersDisabled )
		{
			return null;
		}
		try
		{
			return nativePlatform.getNativeProcedurePointer( handle, runUnit );
		}
		catch ( UnsatisfiedLinkError ule )
		{
			runUnit.NativeProcedurePointersDisabled = true;
		}
		catch ( NoClassDefFoundError e )
		{
			runUnit.NativeProcedurePointersDisabled = true;
		}
		catch ( ExceptionInInitializerError e )
		{
			runUnit.NativeProcedurePointersDisabled = true;
		}
		catch ( SecurityException e )
		{
			runUnit.NativeProcedurePointersDisabled = true;
		}
		return null;
	}

	public static int getLastWin32ErrorCode()
	{
		try
		{
			// Each of the three error kinds becomes error 173 carrying a fixed message.
			return nativePlatform.getLastWin32ErrorCode();
		}
		catch(NoClassDefFoundError e)
		{
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 173, "method in mfcobol.jar not found, check CLASSPATH");
		}
		catch(ExceptionInInitializerError e)
		{
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 173, "method in mfcobol.jar found but unable to use due to a SecurityException");
		}
		catch(SecurityException e)
		{
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 173, "method in mfcobol.jar found but unable to use due to a SecurityException");
		}
	}

	public static void unsafeCopy(int length, long addr, byte[] buffer, int offset)
	{
		try
		{
			 // Copies length bytes from the native address into buffer starting at offset, with
			 // the same error mapping as getLastWin32ErrorCode.
			 nativePlatform.unsafeCopy(length, addr, buffer, offset);
		}
		catch(NoClassDefFoundError e)
		{
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 173, "method in mfcobol.jar not found, check CLASSPATH");
		}
		catch(ExceptionInInitializerError e)
		{
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 173, "method in mfcobol.jar found but unable to use due to a SecurityException");
		}
		catch(SecurityException e)
		{
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 173, "method in mfcobol.jar found but unable to use due to a SecurityException");
		}
	}

	public static IThreadLocal<RunUnitThread> getRunUnitThreadAccessor()
	{
		return nativePlatform.getRunUnitThread();
	}

	/**
	 * This method is a wrapper for the RTS Lock and Monitor functionality, to be used by the EXI classes.
	 * <p>
	 * The lock returned depends on whether the run unit of the object has threads.
	 */
	public static ILockingAbstraction getReentrantLock(IObjectControl obj)
	{
		// The object's control block supplies the run unit, and that run unit's threading mode
		// picks the lock.
		return getReentrantLock(obj.get__MF_CONTROL().getRunUnit());
	}

	public static ILockingAbstraction getReentrantLock(RunUnit ru)
	{
		return getReentrantLock(ru.isThreaded());
	}

	public static ILockingAbstraction getReentrantLock(boolean threaded)
	{
		if (threaded)
			return getReentrantLock();
		// An unthreaded run unit gets a lock that does nothing. Enter and exit return false, an
		// untimed wait throws InterruptedException at once, and a timed wait returns at once.
		return new ILockingAbstraction()
		{
			public boolean monitorExit()
			{
				return false;
			}

			public boolean monitorEnter()
			{
				return false;
			}

			public void monitorWait() throws InterruptedException
			{
				throw new InterruptedException();

			}

			public void monitorWait(long milliseconds) throws InterruptedException
			{
			}

			public void monitorNotify()
			{
			}

			public void monitorNotifyAll()
			{
			}
		};
	}

	public static ILockingAbstraction getReentrantLock()
	{
		return com.norberen.cobol.runtime.platform.ReentrantLock.getReentrantLock();
	}

	public static IMultiProcLocker getMultiProcMutex(String runUnitOrAppName, String objectName)
	{
		return nativePlatform.getCTFMultiProcMutex(runUnitOrAppName,objectName);
	}

	public static PlatformConsoleChannels getPlatformConsoleChannels() {
		return nativePlatform.getNativeConsoleChannels();
	}
	
	/**
	 * @return true, if the system property <b>isNativeRtsLoadedProperty</b> is set to true
	 */
	public static final boolean isNativeRuntimePreloaded() {
		try {
			// Only the text "true", ignoring case, gives true; an unset or other value gives
			// false.
			return Boolean.parseBoolean( System.getProperty( isNativeRtsLoadedProperty ) );
		} catch ( SecurityException e ) {
			return false;
		}
	}

	public static IPrinterAPI getPrinterAPIs(RunUnit runUnit) {
		if ( RuntimePlatform.isUnix() ) {
			// Printer APIs give error 107 on Unix and when the pure platform is in use.
			throw new COBOLRuntimeException(runUnit, 107);
		} else if ( RuntimePlatform.isPurePlatformInUse() ) {
			throw new COBOLRuntimeException(runUnit, 107);
		}
		// Printer APIs come from a newly constructed native platform instance, not from the
		// nativePlatform field.
		return getNativePlatform().getPrinterAPIs(runUnit);
	}
}
