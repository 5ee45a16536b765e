/*
 * Holds one method's access flags, name and descriptor, with the annotations, exceptions and other
 * attributes that RawClass collects.
 */
package com.norberen.cobol.runtime.bytecode;

public final class RawMethod extends RawObject {

    public final String Name;
    final String Signature;
    final int Modifier;

    public RawMethod(int modifier, String name, String signature) {
        this.Modifier = modifier;
        this.Name = name;
        this.Signature = signature;
    }

}
