package com.norberen.cobol.tracing.emitters;

import com.norberen.cobol.tracing.TracerEvent;

/**
 * Interface class encapsulated common methods for all the Emitters. This provides a common
 * interface to a set of classes that would contain specific implementation of the emitter approach.
 *
 */
public interface IEmitter {
	
	/**
	 * Enumeration of all the possible emitter initialization flags
	 *
	 */
	public enum EmitterInitFlags {
		/**
		 * No initialization flags
		 */
		None(0x0);
		/**
		 * Each constant wraps a bit value, and isSetOn tests that bit in a combined int.
		 */
		private int _value;
		EmitterInitFlags(int n) {_value=n;}
		/**
		 * None has the value 0, so None.isSetOn returns false for every input.
		 */
		public boolean isSetOn(int n) {return (n & _value) != 0;}
		public int value() {return _value;}
	}
	
	/**
	 * Enumeration of all the possible emitter deinitialization flags
	 *
	 */
	public enum EmitterDeinitFlags { 
		/**
		 * Normal emitter clean-up requested
		 */
		None(0x0),
		/**
		 * When set, indicates a termination has been requested
		 */
		ProcessTermination(0x1),
		/**
		 * Normal emitter clean-up and application is about to terminate
		 */
		StopRun(0x2);
		/**
		 * The values are distinct bits and can be OR-ed together. ProcessTermination|StopRun is
		 * 0x3, and isSetOn returns true for both on that value.
		 */
		private int _value;
		EmitterDeinitFlags(int n) {_value=n;}
		public boolean isSetOn(int n) {return (n & _value) != 0;}
		public int value() {return _value;}
	}
	
	/**
	 * Enumeration of all the possible emitter output flags
	 *
	 */
	public enum EmitterOutputFlags {
		/**
		 * No output flags
		 */
		None(0x0);
		private int _value;
		EmitterOutputFlags(int n) {_value=n;}
		public boolean isSetOn(int n) {return (n & _value) != 0;}
		public int value() {return _value;}
	}	

	/**
	 * Enumeration of all the possible emitter status indicators
	 *
	 */
	public enum EmitterStatus {
		/**
		 * Default state - indicates the emitter is not yet initialized
		 */
		None(0x0),
		/**
		 * When set, indicates the emitter has been previously initialized
		 */
		Initialized(0x1),
		/**
		 * Indicates the emitter has not been successfully initialized
		 */
		FailedToInitialized(0x2); 
		/**
		 * Initialized and FailedToInitialized are separate bits. None (0) means neither is set.
		 */
		private int _value;
		EmitterStatus(int n) {_value=n;}
		public boolean isSetOn(int n){return (n & _value) != 0;}
		public int value() {return _value;}
	}	
	
	// Accessors
	/**
	 * The name of the emitter
	 * @return String object containing the name of the emitter
	 */
	public String name();
	/**
	 * Assigns the emitter with the specified name
	 * @param name - The name of this emitter
	 */
	public void name(String name);
	
	/**
	 * Current lifecycle state of the emitter; see EmitterStatus for the values.
	 */
	EmitterStatus status();
	void status(EmitterStatus newStatus);

	// PROPERTIES
	/**
	 * Gets the property defined by the specified name understood as an integer
	 * @param name - The name of the property to retrieve 
	 * @return int The property value as an integer
	 */
	public int getIntegerProperty(String name);
	/**
	 * Gets the property defined by the specified name understood as a string
	 * @param name - The name of the property to retrieve 
	 * @return The property value as a String
	 */
	public String getStringProperty(String name);
	/**
	 * Allows the caller to specify a property 
	 * @param name - The name of the property to define
	 * @param value - The value to be assigned to the named property
	 */
	public void setProperty(String name, String value);
	/**
	 * Allows the caller to specify a numeric property 
	 * @param name - The name of the property to define
	 * @param value - The value to be assigned to the named property
	 */
	public void setProperty(String name, int value);
	
	/**
	 * Retrieves the list of all the currently defined properties that belong to this 
	 * emitter
	 * @return String array containing the names of all the defined properties. A 
	 * zero length array indicates no properties are defined
	 */
	public String[] propertyNames();
	
	// METHODS
	/**
	 * Causes the emitter to perform any initialization required in order to receive and process 
	 * trace events
	 * @param flags - see EmitterInitFlags above
	 * @param te - TracerEvent instance to process 
	 * @return non zero value if initialization fails, otherwise zero
	 */
	public int init(EmitterInitFlags flags, TracerEvent te);
	
	/**
	 * Causes the emitter to perform any clean up required
	 * @param flags - see EmitterDeinitFlags above
	 * @return zero
	 */
	public int deinit(EmitterDeinitFlags flags);
	
	/**
	 * Causes the emitter to process a trace event, writes the trace record to the
	 * destination configured.
	 * @param flags - see EmitterOutputFlags above
	 * @param te - TracerEvent instance to process 
	 * @return non zero value if output fails, otherwise zero
	 */
	public int output(EmitterOutputFlags flags, TracerEvent te);
}
