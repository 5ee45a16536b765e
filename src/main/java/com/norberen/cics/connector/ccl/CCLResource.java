/*
 * Loads the mfccl resource bundle once, when the class initializes.
 */
package com.norberen.cics.connector.ccl;

import java.util.ResourceBundle;

class CCLResource {

    static final ResourceBundle cclResource; 
    
    static {
        cclResource = ResourceBundle.getBundle("com.norberen.cics.connector.mfccl");
    }
}
