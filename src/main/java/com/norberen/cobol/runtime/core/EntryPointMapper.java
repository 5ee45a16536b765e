/*
 * Resolves a one-character call-by-number name to a program name through a fixed table. The table
 * is filled once, when the class loads, and is never changed afterwards. Each lookup runs under
 * the run unit's lock, which is released in a finally block only if monitorEnter reported that it
 * was taken.
 */
package com.norberen.cobol.runtime.core;

import java.util.HashMap;

/**
 * Maps call-by-number entry points to program names.
 */

public class EntryPointMapper {
    /**
     * Keys are character codes, and each value is "CBL_X" followed by the key in upper-case hex,
     * e.g. 129 (0x81) gives "CBL_X81". Codes that are not listed have no program.
     */
    private final static HashMap<Integer, String> callByNumberMap = new HashMap<Integer, String>();

    static {
        callByNumberMap.put(129, "CBL_X81");
        callByNumberMap.put(130, "CBL_X82");
        callByNumberMap.put(131, "CBL_X83");
        callByNumberMap.put(137, "CBL_X89");
        callByNumberMap.put(140, "CBL_X8C");
        callByNumberMap.put(141, "CBL_X8D");
        callByNumberMap.put(143, "CBL_X8F");
        callByNumberMap.put(144, "CBL_X90");
        callByNumberMap.put(145, "CBL_X91");
        callByNumberMap.put(160, "CBL_XA0");
        callByNumberMap.put(161, "CBL_XA1");
        callByNumberMap.put(167, "CBL_XA7");
        callByNumberMap.put(170, "CBL_XAA");
        callByNumberMap.put(171, "CBL_XAB");
        callByNumberMap.put(175, "CBL_XAF");
        callByNumberMap.put(176, "CBL_XB0");
        callByNumberMap.put(179, "CBL_XB3");
        callByNumberMap.put(180, "CBL_XB4");
        callByNumberMap.put(181, "CBL_XB5");
        callByNumberMap.put(183, "CBL_XB7");
        callByNumberMap.put(184, "CBL_XB8");
        callByNumberMap.put(185, "CBL_XB9");
        callByNumberMap.put(186, "CBL_XBA");
        callByNumberMap.put(190, "CBL_XBE");
        callByNumberMap.put(191, "CBL_XBF");
        callByNumberMap.put(195, "CBL_XC3");
        callByNumberMap.put(199, "CBL_XC7");
        callByNumberMap.put(201, "CBL_XC9");
        callByNumberMap.put(203, "CBL_XCB");
        callByNumberMap.put(204, "CBL_XCC");
        callByNumberMap.put(206, "CBL_XCE");
        callByNumberMap.put(207, "CBL_XCF");
        callByNumberMap.put(208, "CBL_XD0");
        callByNumberMap.put(217, "CBL_XD9");
        callByNumberMap.put(227, "CBL_XE3");
        callByNumberMap.put(228, "CBL_XE4");
        callByNumberMap.put(229, "CBL_XE5");
        callByNumberMap.put(230, "CBL_XE6");
        callByNumberMap.put(244, "CBL_XF4");
        callByNumberMap.put(245, "CBL_XF5");
        callByNumberMap.put(246, "CBL_XF6");
    }

    /**
     * Given a run unit and a one-character call-by-number name, return the program name.
     * 
     * @param runUnit
     * @param callByNumber
     * @return - the program name, or null if not found
     */
    public static String getCallByNumberProgram(RunUnit runUnit, String callByNumber) {

        // Records whether the lock was actually acquired, so that the finally block exits only a
        // monitor this call entered, including on the early returns.
        boolean monitor = false;

        try {

            monitor = runUnit.getRunUnitLock().monitorEnter();

            // Names of any other length, including an empty string, return null; the lock is still
            // released by the finally block.
            if (!(callByNumber.length() == 1)) {
                return null;
            }

            char c = callByNumber.charAt(0);
            // The char is widened to int to match the Integer keys, so a character with code 129
            // looks up entry 129.
            if (!callByNumberMap.containsKey((int) c)) {
                return null;
            }
            return callByNumberMap.get((int) c);

        } finally {
            if (monitor) {
                runUnit.getRunUnitLock().monitorExit();
            }
        }
    }
}
