package com.norberen.cobol.runtimeservices;

import com.norberen.cobol.info.GetProperty;

/**
 * Flags of type long that contains the run-unit options. Currently, the available options correspond to 1 (UsePerformanceCounters), 2 (UseSingleThreadedRuntime) and 3 (All). 
 */
public enum RunUnitStartupOptions {

	/** No options */
	None(0),

	/** Enables performance counters */
	UsePerformanceCounters(1), 

	/**
	 * This shares value 1 with UsePerformanceCounters. The conversions below never return it; they
	 * return UsePerformanceCounters instead.
	 */
	UseManagementBean(1),

	UseSingleThreadedRuntime(2),

	UsePerformanceCounters_UseSingleThreadedRuntime(3),

	/** Enables all options */
	All(3);

    /**
     * This table is indexed by option value minus one and is also the search list for convert. It
     * omits None and the duplicate-valued constants.
     */
    private static RunUnitStartupOptions[] values = new RunUnitStartupOptions[3];

    static {
    	values[0] = RunUnitStartupOptions.UsePerformanceCounters;
    	values[1] = RunUnitStartupOptions.UseSingleThreadedRuntime;
    	values[2] = RunUnitStartupOptions.All;
    }
    
    private RunUnitStartupOptions(long l) {
        value = l;
    }

    @GetProperty("Value")
    public long getValue() {
        return value;
    }

    private long value;
    
	/**
	 * Converts long to run-unit startup option
	 * @param v the long that will be converted
	 * @return the run-unit startup option
	 */
    public static RunUnitStartupOptions op_Implicit(long v) {
        // Maps 0, 1, 2 and 3 to None, UsePerformanceCounters, UseSingleThreadedRuntime and All. A
        // negative value, or one above 3, throws ArrayIndexOutOfBoundsException.
        if (v == 0) {
            return RunUnitStartupOptions.None;
        }
        return RunUnitStartupOptions.values[(int) (v - 1)];
    }
    
	/**
	 * Converts run-unit startup option to long
	 * @param rus the run-unit startup option that will be converted
	 * @return long
	 */    
    public static long op_Implicit(RunUnitStartupOptions rus) {
    	return rus.value;
    }
    
    /**
     * Returns the first table entry whose value matches, so 3 yields All rather than
     * UsePerformanceCounters_UseSingleThreadedRuntime. Any unmatched value, including 0, yields
     * None.
     */
    private static RunUnitStartupOptions convert(long v) {
    	for (RunUnitStartupOptions opt : values) {
    		if (opt.value == v) {
    			return opt;
    		}
    	}
    	return RunUnitStartupOptions.None;
    }
    
    /**
     * Converts (ORs) long with run-unit startup option. 
     * @param v the long that will be ORed with the run-unit startup option
     * @param rus the run-unit startup option
     * @return the run-unit startup options
     */
    public static RunUnitStartupOptions op_BitwiseOr(long v, RunUnitStartupOptions rus) {
    	return convert(v | rus.value);
    }   
    
    /**
     * Converts (ORs) run-unit startup option with other run-unit startup option. 
     * @param rus1 the first run-unit startup option that will be ORed with the second run-unit startup option
     * @param rus2 the second run-unit startup option
     * @return the run-unit startup options
     */    
    public static RunUnitStartupOptions op_BitwiseOr(RunUnitStartupOptions rus1, RunUnitStartupOptions rus2) {
    	// Example: UsePerformanceCounters | UseSingleThreadedRuntime gives 1 | 2 = 3, which
    	// converts to All.
    	return convert(rus1.value | rus2.value);
    }
}
