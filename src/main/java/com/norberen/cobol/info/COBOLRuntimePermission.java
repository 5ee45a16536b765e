/*
 * Defines a named permission that accepts only names in LEGAL_NAMES and no action, with equality
 * based on the name and hashing based on the string form.
 */
package com.norberen.cobol.info;

import java.security.BasicPermission;
import java.util.HashSet;
import java.util.Set;

public class COBOLRuntimePermission extends BasicPermission {

	private static final long serialVersionUID = 6531877427163183984L;

	private final static String PURE_RUNTIME = "pure";
	private final static String NATIVE_RUNTIME = "native";
	/**
	 * Filled once by the static block below, and each constructor rejects any name outside it.
	 */
	private static final Set<String> LEGAL_NAMES = new HashSet<String>();
	
	static {
		LEGAL_NAMES.add(PURE_RUNTIME);
		LEGAL_NAMES.add(NATIVE_RUNTIME);
	}

	public COBOLRuntimePermission(String name) {
		// BasicPermission itself rejects a null or empty name before the set lookup runs.
		super(name);
		if (!LEGAL_NAMES.contains(name))
			throw new IllegalArgumentException("Unknown permission " + name);
	}

	public COBOLRuntimePermission(String name, String action) {
		super(name, action);
		if (!LEGAL_NAMES.contains(name))
			throw new IllegalArgumentException("Unknown permission " + name);
		// A null or empty action is allowed; any other action string is refused after the name
		// check.
		if (action != null && action.length() != 0)
			throw new IllegalArgumentException("Unknown action " + action);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof COBOLRuntimePermission))
			return false;
		// Only the names are compared.
		return ((COBOLRuntimePermission) obj).getName().equals(this.getName());
	}

	@Override
	public int hashCode() {
		// Hashes the toString form, e.g. "com.norberen.cobol.info.COBOLRuntimePermission:pure".
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return getClass().getName() + ":" + getName();
	}

}
