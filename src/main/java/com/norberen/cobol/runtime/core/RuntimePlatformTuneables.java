package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.SystemProgram;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

/** Overview
 *  This class is responsible for reading/maintaining and providing information
 *  related to technology/system specific switches.  There is a default set of
 *  switches defined in this class and
 *  can be overridden by an optional config file (cobconfig.properties).
 */
public class RuntimePlatformTuneables extends SystemProgram {

	/**
	 * Values for lock_mode. The map stores them as Short, not int, so read them through lockMode()
	 * or getShortTuneable.
	 */
	public static final int LOCKMODE_MF = 0;
	public static final int LOCKMODE_DOS2OS = 1;
	public static final int LOCKMODE_ILANG = 2;
	private static final String CP_ANSI_STR = "ANSI";
	private static final String CP_OEM_STR = "OEM";
	private static final String CP_UTF8_STR = "UTF8";
	/**
	 * Return values of charsetEncoding(). They are matched against the upper-cased
	 * charset_encoding string.
	 */
	public static final int CP_ANSI = 0;
	public static final int CP_OEM = 1;
	public static final int CP_UTF8 = 2;

	/** holder for tuneable values */
	public static class RuntimeTuneables {
		/**
		 * There is one holder per tuneable name. valueChanged is false on construction and only
		 * setTuneable sets it to true, so it marks values that came from the config file.
		 */
		public String name;
		public Object defaultValue;
		private Object _value;
		public boolean valueChanged = false;

		public Object value() {
			return _value;
		}

		public void value(Object val) {
			_value = val;
		}

		/**
		 * defaultValue receives the same object as the value. An entry rebuilt by setTuneable
		 * therefore reports the configured value as its default, not the built-in one.
		 */
		public RuntimeTuneables(String name, Object value) {
			this.name = name;
			value(value);
			this.defaultValue = value;
			this.valueChanged = false;
		}
	};

	/**
	 * Assigned once in the static initializer, after defaults and config overrides are in place and
	 * before the threading check. Accessors called before that point see null.
	 */
	private static final AbstractMap<String, RuntimeTuneables> tuneables;
	private static final String COBCONFIGJVM_PROPERITIES_DEFAULT = "cobconfig.properties";
	private static final String COBCONFIGJVM = "COBCONFIGJVM";


	static {
		// ConcurrentHashMap rejects null values. Null defaults such as ansi_charset can be stored
		// only because the RuntimeTuneables holder carries them.
		AbstractMap<String, RuntimeTuneables> tunes = new ConcurrentHashMap<String, RuntimeTuneables>();

		// os.name is read inside try, so a SecurityException or an absent property does not stop
		// the remaining defaults from being added.
		try {
			if ((System.getProperty("os.name")).startsWith("Windows")) {
				addTuneable(tunes, "lock_mode", (short)LOCKMODE_DOS2OS); // windows default
			} else {
				addTuneable(tunes, "lock_mode", (short)LOCKMODE_ILANG);   // unix default
			}
		} catch (Exception e) {}

		addTuneable(tunes, "isam_block_size", (short)0);
		addTuneable(tunes, "skip_on_lock", false);
		addTuneable(tunes, "case_sensitivity", false);
		addTuneable(tunes, "noretry_on_decl", false);
		addTuneable(tunes, "ansi_mode", true);
		addTuneable(tunes, "single_threaded", false);
		addTuneable(tunes, "thread_safe_rts", true);
		addTuneable(tunes, "remote_64bit_access", false);
		addTuneable(tunes, "reflection_emit_call", true);
		addTuneable(tunes, "entry_point_mapper_alias_exists_error", false);
		addTuneable(tunes, "restricted_program_search", true);
		addTuneable(tunes, "charset_encoding", "ANSI"); // ANSI, OEM, UTF8
		addTuneable(tunes, "ansi_charset", (String)null);
		addTuneable(tunes, "old_search_pling", false);
		addTuneable(tunes, "jvm.internal.restrict_runtime", false);
		addTuneable(tunes, "jvm.internal.runtimePermission_stoprun_can_exitvm", true);
		addTuneable(tunes, "jvm.internal.runtimePermission_can_control_thread", true);
		addTuneable(tunes, "jvm.internal.runtimePermission_can_control_threadgroup", true);
		addTuneable(tunes, "jvm.internal.runtimePermission_can_use_private_methods", true);
		addTuneable(tunes, "jvm.internal.runtimePermission_can_find_cwd", true);
		addTuneable(tunes, "jvm.internal.runtimePermission_can_use_ces", true);
		addTuneable(tunes, "jvm.internal.runtimePermission_can_use_native_filehandler", true);
		addTuneable(tunes, "jvm.internal.runtimePermission_can_use_native_bytestreamapi", false);
		addTuneable(tunes, "jvm.internal.runtime_platform", (String)null);
		addTuneable(tunes, "jvm.internal.useConcurrentAddressMap", false);
		addTuneable(tunes, "jvm.internal.address_map_lock_style", "system");   // serial, system, standard, none
		addTuneable(tunes, "error_on_duplicate_entry_point", true);
		addTuneable(tunes, "mfpm_external_data31", false);
		addTuneable(tunes, "jvm_unix_native_console", true);  // Windows doesn't use...
		addTuneable(tunes, "jvm_unix_erase_line", (short)127);  // <DEL>
		addTuneable(tunes, "jvm_unix_redirect2native_console", true);  // Windows doesn't use...
		addTuneable(tunes, "profile_behavior", (short)0);
		addTuneable(tunes, "ejb", false);
		addTuneable(tunes, "mbeans", false);
		addTuneable(tunes, "printer_redirection", false);
		addTuneable(tunes, "printer_default", (String)null);
		addTuneable(tunes, "native_cancel", true);

		// overrides for the current date and time
		addTuneable(tunes, "current_year", (short)-1);
		addTuneable(tunes, "current_month", (short)-1);
		addTuneable(tunes, "current_day", (short)-1);
		addTuneable(tunes, "current_hour", (short)-1);
		addTuneable(tunes, "current_minute", (short)-1);
		addTuneable(tunes, "current_second", (short)-1);
		addTuneable(tunes, "datewarp_dynamic", false);
		addTuneable(tunes, "timewarp_dynamic", false);

		// Must run after every default is added. setTuneable accepts only names already in the map
		// and picks the property type from the default's type, so a tuneable added after this call
		// could not be configured.
		readCobConfig(tunes);
		tuneables = tunes;

		RuntimeTuneables curThreadSafe = tunes.get("thread_safe_rts");
		RuntimeTuneables curSingleThread = tunes.get("single_threaded");

		// single threaded and thread safe rts cannot both be false

		if (curSingleThread.valueChanged && (!curThreadSafe.valueChanged)) {
			if ((Boolean)curSingleThread.value()) {
			    curSingleThread.value(true);
			    curThreadSafe.value(false);
			} else {
			    curSingleThread.value(false);
			    curThreadSafe.value(true);
			}
		}

		if ((!threadSafeRts()) && (!singleThreaded())) {
			throw new IllegalArgumentException("thread_safe_rts==false, single_threaded==false invalid");
		}
	}

	/** true -> native cancel is used */
	public static boolean nativeCancel() {
		return getBoolTuneable("native_cancel");
	}

	/** true means enable program name case to be sensitive, default is insensitive */
	public static boolean caseSensitivity() {
		return getBoolTuneable("case_sensitivity");
	}

	/** file lock style */
	public static short lockMode() {
		return getShortTuneable("lock_mode");
	}

	/** true means ANSI mode */
	public static boolean ansiMode() {
		return getBoolTuneable("ansi_mode");
	}

	/** true means the runtime is single threaded; always true with EJB support
	 */
	public static boolean singleThreaded() {
		// EJB support forces single-threaded whatever single_threaded holds.
		if (getEjbSupport()==true)
			return true;
		return getBoolTuneable("single_threaded");
	}

	/** true means the runtime is thread safe */
	public static boolean threadSafeRts() {
		return getBoolTuneable("thread_safe_rts");
	}

	/** true means remoting of 64bit addresses okay */
	public static boolean Remote64bitAccess() {
		return getBoolTuneable("remote_64bit_access");
	}

	/** true means calls will use reflection */
	public static boolean ReflectionEmitCall() {
		return getBoolTuneable("reflection_emit_call");
	}

    /** true means that an already existing entry point mapper alias is an error */
	public static boolean entryPointMapperAliasExistsError() {
		return getBoolTuneable("entry_point_mapper_alias_exists_error");
	}

	/** true means that the restricted program search is used.
	 */
	public static boolean restrictedProgramSearch() {
		return getBoolTuneable("restricted_program_search");
	}

	/** check if user has overridden the value of charset encoding */
	public static boolean isCharsetEncodingDefined() {
		// True only when the config file named charset_encoding, even if it set the same value as
		// the default.
		AbstractMap<String, RuntimeTuneables> tunes = tuneables;
		RuntimeTuneables rt = tunes.get("charset_encoding");
		return rt.valueChanged;
	}

	  /** Return if we want to use the old search pling behavior.
	   *
	   *  false - we no longer use deprecated /library /objlibrary /executable directories
	   *  true - use old deprecated search paths
	   */
	public static boolean isOldSearchPlingEnabled() {
		return getBoolTuneable("old_search_pling", false);
	}

	  /** Return if we want to force the runtime's JVM permissions into restricted mode
	   *
	   *  false unless the tuneable has been set
	   */
	public static boolean restrictRuntimeViaTunables() {
		return getBoolTuneable("jvm.internal.restrict_runtime", false);
	}

	/** true unless the tuneable has been set */
	public static boolean errorOnDuplicateEntryPoint(){
		return getBoolTuneable("error_on_duplicate_entry_point", true);
	}

	/** ANSI/OEM/UTF8 */
	public static int charsetEncoding() {
		// The value is upper-cased before comparing, so "utf8" gives CP_UTF8. Any other spelling
		// throws.
		String encoding = getStringTuneable("charset_encoding").toUpperCase();
		if (encoding.compareTo(CP_ANSI_STR)==0)
			return CP_ANSI;
		else if (encoding.compareTo(CP_OEM_STR)==0)
			return CP_OEM;
		else if (encoding.compareTo(CP_UTF8_STR)==0)
			return CP_UTF8;
		else
			throw new RuntimeException("Invalid setting for charset_encdoing tunable");
	}

	/** get ANSI charset name or null for default */
	public static String getANSICharsetOrNull() {
		return getStringTuneable("ansi_charset");
	}

	/** the 'runtime_platform' tuneable, or null if no platform has been specified */
	public static String getRuntimePlatformOrNull() {
		return getStringTuneable("jvm.internal.runtime_platform");
	}

	/** utility function to return the current setting for using managed file handler or native file handler.
	 *
	 *  with EJB support or printer redirection then 'true'
	 *
	 *  otherwise, the permissions tuneable if given.
	 */
	public static boolean useManagedFileHandler() {
		// EJB support or printer redirection forces the managed handler. Otherwise the result is
		// the inverse of the native file handler permission, which counts as true until
		// configured, so by default this returns false.
		if (getEjbSupport()==true)
			return true;
		if (getPrinter_redirection()==true)
			return true;
		return !getBoolTuneable("jvm.internal.runtimePermission_can_use_native_filehandler", true);
	}

	/** utility function to return the current setting for using native byte stream APIs.
	 *
	 *  if using the managed file handler then always false
	 *  otherwise, the permissions tuneable if given.
	 */
	public static boolean useNativeByteStreamAPI() {
		// Native byte stream APIs are never used together with the managed file handler.
		if (useManagedFileHandler()==true)
			return false;
		return getBoolTuneable("jvm.internal.runtimePermission_can_use_native_bytestreamapi", false);
	}

	public static boolean mfpm_External_Data31() {
		return getBoolTuneable("mfpm_external_data31");
	}

	/** erase line character used by the UNIX native terminal */
	public static short jvm_unix_erase_line() {
		return getShortTuneable("jvm_unix_erase_line", (short)127);
	}

	public static boolean jvm_unix_native_console() {
		// Off Unix this returns false whatever the tuneable says.
		if (RuntimePlatform.isUnix()) {
			return getBoolTuneable("jvm_unix_native_console");
		}
		return  false;
	}

	public static boolean jvm_unix_redirect2native_console() {
		if (RuntimePlatform.isUnix()) {
			return getBoolTuneable("jvm_unix_redirect2native_console");
		}
		return  false;
	}

	public enum ReaderWriterLockStyle
	{
	    Unknown(0),
	    None(1),
	    Serial(2),
	    Standard(3),
	    System(4);
		
		private final int rwValue;
		
		ReaderWriterLockStyle(int value) {
			this.rwValue = value;
		}
		
		public int getRwValue() {
			return rwValue;
		}
	};
	
    /*
         address-to-instance map synchronization style: none, serial, system or standard
	 */
	public static ReaderWriterLockStyle getAddress_map_lock_style() {
		// Matched case-insensitively. Any unrecognised string yields Unknown rather than an
		// exception.
		String style = getStringTuneable("jvm.internal.address_map_lock_style");
		
		if (style.compareToIgnoreCase("serial")==0)
			return ReaderWriterLockStyle.Serial;
		else if (style.compareToIgnoreCase("system")==0)
			return ReaderWriterLockStyle.System;
		else if (style.compareToIgnoreCase("standard")==0)
			return ReaderWriterLockStyle.Standard;
		else if (style.compareToIgnoreCase("none")==0)
			return ReaderWriterLockStyle.None;

		return ReaderWriterLockStyle.Unknown;
	}

	public static int getProfile_Behavior() {
		return getShortTuneable("profile_behavior");
	}

	public static boolean getEjbSupport() {
		return getBoolTuneable("ejb");
	}

	public static boolean getMBean_Behavior() {
		return getBoolTuneable("mbeans");
	}

	/** if true, printer output is redirected */
	public static boolean getPrinter_redirection() {
		return getBoolTuneable("printer_redirection", false);
	}

	/** name of the default printer to use (if printer_redirection == true)- the tuneable will hold value of printer from cobconfig.properties*/
	public static String getPrinter_Default() {
		return getStringTuneable("printer_default");
	}

	// overrides for the current date and time
	public static short current_year() {
		return getShortTuneable("current_year");
	}
	public static short current_month() {
		return getShortTuneable("current_month");
	}
	public static short current_day() {
		return getShortTuneable("current_day");
	}
	public static short current_hour() {
		return getShortTuneable("current_hour");
	}
	public static short current_minute() {
		return getShortTuneable("current_minute");
	}
	public static short current_second() {
		return getShortTuneable("current_second");
	}
	public static boolean datewarp_dynamic() {
		return getBoolTuneable("datewarp_dynamic");
	}
	public static boolean timewarp_dynamic() {
		return getBoolTuneable("timewarp_dynamic");
	}

	/*** generic methods to access tuneable values */

	public static String getStringTuneable(String name) {
		// Returns null both for an unknown name and for a tuneable whose value is null.
		RuntimeTuneables rt = tuneables.get(name);
		if (rt == null)
		    return null;

		return (String)rt.value();
	}

	/**
	 * An unknown name throws NullPointerException, unlike getStringTuneable, which returns null. A
	 * non-Short value throws ClassCastException.
	 */
	public static short getShortTuneable (String name) {
		RuntimeTuneables rt = tuneables.get(name);
		return ((Short)rt.value()).shortValue();
	}

	/**
	 * Returns the caller's default unless the config file set this name; the built-in value in the
	 * map is ignored. The value is read through Number and narrowed to short.
	 */
	public static short getShortTuneable (String name, short defaultValue) {
		RuntimeTuneables rt = tuneables.get(name);
		if (rt.valueChanged == false)
			return defaultValue;

		return ((Number)rt.value()).shortValue();
	}

	public static boolean getBoolTuneable (String name) {
		RuntimeTuneables rt = tuneables.get(name);
		return ((Boolean)rt.value()).booleanValue();
	}

	/**
	 * Returns the caller's default unless the config file set this name; the built-in value in the
	 * map is ignored.
	 */
	public static boolean getBoolTuneable (String name, boolean defaultValue) {
		RuntimeTuneables rt = tuneables.get(name);

		if (rt.valueChanged == false)
			return defaultValue;

		return ((Boolean)rt.value()).booleanValue();
	}

	public static boolean tuneableExists(String tuneName) {
		return tuneables.containsKey(tuneName);
	}

	public static Object getTuneable(String name) {
		RuntimeTuneables rt = tuneables.get(name);
		return rt.value();
	}

	/**
	 * Replaces the entry with a new holder flagged valueChanged. The parser follows the type of
	 * the current value. Boolean is read as boolean. Short is read as long and narrowed, so 70000
	 * becomes 4464. Character keeps the first character, stored as Short. Anything else is read as
	 * a String. A null default fails every instanceof test and is read as a String. Unknown names
	 * are ignored and return false.
	 */
	private static boolean setTuneable(AbstractMap<String, RuntimeTuneables> tunes, String name, CobolProperties cp) {
		if (tunes.containsKey(name) == false)
		    return false;

		RuntimeTuneables oldValue = tunes.get(name);
		Object currentValue = oldValue.value();

		if (currentValue instanceof Boolean) {
			RuntimeTuneables rt = new RuntimeTuneables(name, cp.getBooleanProperty(name));
			rt.valueChanged = true;
			tunes.put(rt.name, rt);
		}
		else if (currentValue instanceof Short) {
			long value = cp.getLongProperty(name);
			RuntimeTuneables rt = new RuntimeTuneables(name, (short)value);
			rt.valueChanged = true;
			tunes.put(rt.name, rt);
		}
		else if (currentValue instanceof Character) {
			String propWithValue = cp.getStringProperty(name);
			char value = propWithValue.charAt(0);
			RuntimeTuneables rt = new RuntimeTuneables(name, (short)value);
			rt.valueChanged = true;
			tunes.put(rt.name, rt);
		}
		else {
			RuntimeTuneables rt = new RuntimeTuneables(name, cp.getStringProperty(name));
			rt.valueChanged = true;
			tunes.put(rt.name, rt);
		}

		return true;
	}

	private static void addTuneable(AbstractMap<String, RuntimeTuneables> tunes, String name, Object value) {
		RuntimeTuneables tuneable = new RuntimeTuneables(name, value);
		tunes.put(tuneable.name, tuneable);
	}

	/**
	 * Only loading is guarded. A RuntimeException from getTuneables keeps the defaults, and so
	 * does a null result, but failures while reading individual properties are not caught here.
	 */
	private static void readCobConfig(AbstractMap<String, RuntimeTuneables> tunes) {
		CobolProperties cp = null;

		try {
			cp = getTuneables();
		}
		catch (RuntimeException re) {
			// no properties object available, keep the default tuneables
			return;
		}

		if (cp != null) {
			for (String name: cp.stringPropertyNames()) {
				setTuneable(tunes, name, cp);
			}
		}
	}

	/**
	 * When COBCONFIGJVM is set, its value names a file to load. Otherwise cobconfig.properties is
	 * loaded as a resource. A SecurityException while reading the environment also falls back to
	 * the resource.
	 */
	private static CobolProperties getTuneables() {
		CobolProperties properties = null;

		try {
			if (System.getenv(COBCONFIGJVM) != null) {
				properties = CobolProperties.getPropertiesFromFile(tuneablesConfigFileName());
			}
			else {
				properties = CobolProperties.getPropertiesFromResource(COBCONFIGJVM_PROPERITIES_DEFAULT);
			}
		}
		catch (SecurityException se) {
			properties = CobolProperties.getPropertiesFromResource(COBCONFIGJVM_PROPERITIES_DEFAULT);
		}

		return properties;
	}

	/** check if user has overridden the name of the default tuneables filename */
	private static String tuneablesConfigFileName() {
		// Falls back to cobconfig.properties when the variable is unset or cannot be read.
		String value = null;

		try {
			value = System.getenv(COBCONFIGJVM);
		}
		catch (Exception e) {
		}

		if (value==null)
			value = COBCONFIGJVM_PROPERITIES_DEFAULT;
		return value;
	}
}
