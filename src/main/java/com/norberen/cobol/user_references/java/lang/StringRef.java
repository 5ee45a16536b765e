/*
 * Boxes a String as an IReference; callers such as setIDYLocation read value back after the call.
 */
package com.norberen.cobol.user_references.java.lang;

import com.norberen.cobol.program.IReference;

public  class StringRef implements IReference {
    public StringRef(String value){
        this.value = value;
    }

    public String value = null;
}
