package com.norberen.cics.connector.ccl;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class to maintain and allocate CCL units-of-work tokens.
 */
public class CCLLUWToken {

    /**
     * Shared by the whole JVM, so every caller in every thread draws from one sequence.
     */
    private static AtomicInteger luw_token;    //  Units of work token

    static {
        luw_token = new AtomicInteger(0);    // Instantiate the LUW Integer generator
    }

    /**
     * No instances; the class is used only through its static methods.
     */
    private CCLLUWToken() {
    }
    
    /**
     * Obtain a new LUW Token used when mainframe CCL library is calling a mainframe program.
     * The token is a non-zero number.
     * @return The new token identifier
     */
    public static int getNextLUWToken() {
        // The first call returns 1, then 2, and so on. incrementAndGet keeps two threads from
        // receiving the same value.
        return luw_token.incrementAndGet();       // Generate a new token,
    }

    /**
     * Obtain the "no LUW" token. 
     * The value returned is 0. This indicates to the mainframe CCL library that a new
     * UOW token should be allocated.
     * @return 0
     */
    public static int noLUWToken() {
        return 0;
    }

}
