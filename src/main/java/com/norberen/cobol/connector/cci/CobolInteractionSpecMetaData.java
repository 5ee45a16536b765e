package com.norberen.cobol.connector.cci;

import javax.resource.cci.InteractionSpec;

/**
 * <p>
 * The <code>CobolInteractionSpecMetaData</code> class describes the functions
 * supported by a CobolInteractionSpec. It can be queried to get the program
 * call names.
 * </p>
 */

public class CobolInteractionSpecMetaData {

    private InteractionSpec iSpec = null;

    public CobolInteractionSpecMetaData(InteractionSpec ispec) {
        iSpec = ispec;
    }

    /**
     * returns the valid program call names.
     * 
     * @return the program call names
     */
    public String[] getFunctions() {
        // Lists the function names that exec handles without a cobcall. Returns null for any spec
        // that is not a CobolInteractionSpec.
        if (iSpec instanceof CobolInteractionSpec) {
            String[] s = new String[2];
            s[0] = "initialize";
            s[1] = "dispose";

            return s;
        } else {
            return null;
        }
    }
}
