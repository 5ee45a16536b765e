package com.norberen.cobol.runtime.core;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.SettingsAttribute;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Collection of information on a program()
 */
public class ClassInfo {
	/**
	 * The Charset annotation for this class
	 */
	private Charset charset;
	/**
	 * The class of the program
	 */
	private Class<?> programClass;
	/**
	 * The MF COBOL Settings attribute associated with this program
	 */
	private SettingsAttribute settings;
	/**
	 * Procedures that can be the first entry point
	 */
	private Method[] entryPoints;
	/**
	 * Procedures that can be the first entry point and are defined as static
	 */
	private Method[] staticEntryPoints;
	/**
	 * Procedures that are entry points to the nested programs
	 */
	private Method[] nestedPrograms;
	/**
	 * The method to call to cancel the program
	 */
	private Method cancelProc;
	private boolean containsStaticMethods = false;
	/**
	 * Flag set true if the program class carries the DebugIDYFile annotation.
	 * This flag is used to determine if source (idy) files are available.
	 */
	public boolean debugIDY;
	/**
	 * Empty method instance
	 */
	private static final Method[] EmptyMethodArray = new Method[0];

	/**
	 * Create a <code>ClassInfo</code> instance for the specified <code>programClass</code>.
	 * Note that this loads the SettingsAttribute for the given class.
	 *
	 * @param programClass The Class instance for the program
	 * @param ru The run unit
	 */
	public ClassInfo(Class<?> programClass, RunUnit ru) {
		this.programClass = programClass;
		// Only methods declared on this class are considered, not inherited ones, and their order
		// is unspecified.
		Method[] dms = this.programClass.getDeclaredMethods();
		this.settings = new SettingsAttribute(this.programClass);
		this.debugIDY = programClass.isAnnotationPresent(DebugIDYFile.class);
		List<Method> publicMethods = new ArrayList<>();
		List<Method> privateMethods = new ArrayList<>();
		List<Method> staticMethods = new ArrayList<>();
		// Group methods by whether they are public, private or static
		for (Method m : dms) {
			int mod = m.getModifiers();
			// A method counts only if it carries one of the two Callable annotations.
			if (isMethodCallable(m)) {
				// Static is checked before private, so a private static method becomes a static
				// entry point, not a nested program.
				if (Modifier.isStatic(mod)) {
					staticMethods.add(m);
					this.containsStaticMethods = true;
				} else if (Modifier.isPrivate(mod)) {
					privateMethods.add(m);
				} else {
					// Any non-static, non-private method lands here, including protected and
					// package-private ones.
					publicMethods.add(m);
				}
			}
		}
		// store the method groups in ClassInfo
		this.entryPoints = publicMethods.toArray(EmptyMethodArray);
		this.staticEntryPoints = staticMethods.toArray(EmptyMethodArray);
		this.nestedPrograms = privateMethods.toArray(EmptyMethodArray);
		// find the cancel proc
		try {
			// getMethod finds public methods only, including inherited ones. If none is found,
			// cancelProc stays null.
			this.cancelProc = this.programClass.getMethod("_MF_CANCEL");  //$NON-NLS-1$
		} catch (SecurityException | NoSuchMethodException ex) {
			// If the method isn't found, or we don't have have permission to find it,
			// assume no cancel procedure
		}
		// This is null when the class has no Charset annotation.
		this.charset = this.programClass.getAnnotation(Charset.class);
	}

	private boolean isMethodCallable(Method m) {
		return m.isAnnotationPresent(Callable.class) || m.isAnnotationPresent(com.norberen.cobol.runtimeservices.Callable.class);
	}

	public SettingsAttribute getSettingsAttribute() {
		return this.settings;
	}

	public Class<?> getProgramClass() {
		return this.programClass;
	}

	public Method[] getEntryPoints() {
		return this.entryPoints;
	}

	public Method[] getStaticEntryPoints() {
		return this.staticEntryPoints;
	}

	public Method getCancelProc() {
		return this.cancelProc;
	}

	public Method[] nestedPrograms() {
		return this.nestedPrograms;
	}

	public boolean containsNestedPrograms() {
		return this.nestedPrograms.length != 0;
	}

	public Charset getCharset() {
		return this.charset;
	}

	/**
	 * @return true if the program has any static methods
	 */
	public boolean getContainsStaticMethods() {
		return this.containsStaticMethods;
	}

	/**
	 * Utility method to determine if the associated program has any interesting methods.
	 * This can be used to determine if a class is likely being entered in error
	 */
	public boolean isCOBOLProgram() {
		Method[] entries = getEntryPoints();
		Method[] staticEntries = getStaticEntryPoints();

		if (entries == null && staticEntries == null) {
			return false;  // this is likely not a valid program
		}
		// Nested (private) programs alone do not make this return true.
		if (entries != null && entries.length > 0) {
			return true;
		}
		if (staticEntries != null && staticEntries.length > 0) {
			return true;
		}

		return false;

	}
}
