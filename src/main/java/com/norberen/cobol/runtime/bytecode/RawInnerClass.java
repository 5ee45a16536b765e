/*
 * Holds one InnerClasses attribute entry: access flags, slash-form inner and outer class names
 * ("<>" when absent) and the simple name ("" when absent).
 */
package com.norberen.cobol.runtime.bytecode;

public class RawInnerClass {

    public final int AccessFlags;
    public final String InnerClass;
    public final String OuterClass;
    public final String InnerName;

    public RawInnerClass(int accessFlags, String innerClass, String outerClass, String innerName) {
        this.AccessFlags = accessFlags;
        this.InnerClass = innerClass;
        this.OuterClass = outerClass;
        this.InnerName = innerName;
    }
}
