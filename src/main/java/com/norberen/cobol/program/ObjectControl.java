package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Holds the run unit context and the loaded state of an object.
 */
public final class ObjectControl {
	/**
	 * Stays null when built with the no-arg constructor until setRunUnit is called.
	 */
	private com.norberen.cobol.runtime.core.RunUnit runUnit;
	private boolean loaded = false;

	/**
	 * Marks the object as having already been loaded.
	 */
	public final void setLoaded() {
		// Nothing in this class ever clears the flag again.
		this.loaded = true;
	}

	/**
	 * Returns true if this object has been loaded.
	 * 
	 * @return the ObjectControl's loaded flag
	 */
	public final boolean hasBeenLoaded() {
		return this.loaded;
	}

	/**
	 * No-arg constructor.
	 * 
	 * @category Constructor
	 */
	public ObjectControl() {
		super();
		this.loaded = false;
	}

	/**
	 * Constructs with the given run unit.
	 * 
	 * @category Constructor
	 */
	public ObjectControl(final com.norberen.cobol.runtime.core.RunUnit runUnit) {
		super();
		this.loaded = false;
		setRunUnit(runUnit);
	}

	/**
	 * 
	 * Return the {@link RunUnit} context.
	 * 
	 * @return the current run unit this ObjectControl is in
	 */
	public final com.norberen.cobol.runtime.core.RunUnit getRunUnit() {
		return this.runUnit;
	}

	/**
	 * 
	 * Set the {@link RunUnit} context.
	 * 
	 * @param runUnit - the run unit to operate in
	 * 
	 * @return the run unit
	 */
	public final com.norberen.cobol.runtime.core.RunUnit setRunUnit(final com.norberen.cobol.runtime.core.RunUnit runUnit) {
		this.runUnit = runUnit;
		// Returns the run unit just stored, so calls can be chained.
		return this.getRunUnit();
	}
    
}
