/*
 * Holds one field's access flags, name and descriptor, plus the attributes RawClass records on it.
 */
package com.norberen.cobol.runtime.bytecode;

public class RawField extends RawObject {

    final String Name;
    final String Signature;
    final int Modifier;

    public RawField(int modifier, String name, String signature) {
        this.Modifier = modifier;
        this.Name = name;
        this.Signature = signature;
    }
}
