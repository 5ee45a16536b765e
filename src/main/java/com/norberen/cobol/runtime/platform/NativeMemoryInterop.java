/*
 * Wraps the JNI calls that allocate, free and copy native memory blocks held in CobolJniPointer
 * objects. Each copy direction has a Reference overload that unpacks the Reference's backing array
 * and index, then defers to the byte[] overload. The byte[] overload checks the array and calls
 * the native method with the pointer's ptr array. Every public method is static synchronized, so
 * calls from all threads are serialised on the class.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.program.Reference;

/**
 * This class provides methods for copying to and from native memory.
 * 
 *
 */
public class NativeMemoryInterop {

    /**
     * Copys from managed memory to native memory
     * @param nativeMemory JniPointer
     * @param managedMemory Reference
     */
    public static synchronized void copyToNativeMemory(CobolJniPointer nativeMemory,
                                                       Reference managedMemory,
                                                       int nativeIndex,
                                                       int progMemAlignment,
                                                       int size) {
        // The value passed on is nativeIndex plus the Reference's index, e.g. 4 with index 10
        // gives 14; a null Reference fails with NullPointerException on the field access, before
        // any explicit check.
        copyToNativeMemory(nativeMemory,
                           managedMemory.bytes,
                           nativeIndex+managedMemory.index,
                           progMemAlignment,
                           size);
    }

    /**
     * Copys from managed memory to native memory
     * @param nativeMemory JniPointer
     * @param managedMemory byte[]
     */
    public static synchronized void copyToNativeMemory(CobolJniPointer nativeMemory,
                                                       byte[] managedMemory,
                                                       int nativeIndex,
                                                       int progMemAlignment,
                                                       int size) {
        // Checked in Java so that a null array raises a clear exception before any native code
        // runs.
        if (managedMemory == null) {
            throw new NullPointerException("managedMemory is null");
        }
        jniCopyToNativeMemory(nativeMemory.ptr,
                              managedMemory,
                              nativeIndex,
                              progMemAlignment,
                              size);
    }

    /**
     * Copys from native memory to managed memory
     * @param nativeMemory JniPointer
     * @param managedMemory Reference
     */
    public static synchronized void copyFromNativeMemory(CobolJniPointer nativeMemory,
                                                         Reference managedMemory,
                                                         int nativeIndex,
                                                         int progMemAlignment,
                                                         int size) {
        // Same offset rule as copyToNativeMemory: nativeIndex plus the Reference's index.
        copyFromNativeMemory(nativeMemory,
                             managedMemory.bytes,
                             nativeIndex+managedMemory.index,
                             progMemAlignment,
                             size);
    }

    /**
     * Copys from native memory to managed memory
     * @param nativeMemory JniPointer
     * @param managedMemory byte[]
     */
    public static synchronized void copyFromNativeMemory(CobolJniPointer nativeMemory,
                                                         byte[] managedMemory,
                                                         int nativeIndex,
                                                         int progMemAlignment,
                                                         int size) {
        if (managedMemory == null) {
            throw new NullPointerException("managedMemory is null");
        }
        jniCopyFromNativeMemory(nativeMemory.ptr,
                                managedMemory,
                                nativeIndex,
                                progMemAlignment,
                                size);
    }

    public static synchronized CobolJniPointer allocMem(int sizeNeeded) {
        // A new CobolJniPointer is created and its ptr array is passed to the native allocator as
        // the destination argument; the returned object is the handle that freeMem and the copy
        // methods take.
        CobolJniPointer jp = new CobolJniPointer();
        jniAllocMem(jp.ptr, sizeNeeded);
        return jp;
    }

    public static synchronized void freeMem(CobolJniPointer jp) {
        // Passes only the ptr array to native code; the CobolJniPointer object itself is not
        // changed in Java.
        jniFreeMem(jp.ptr);
    }

    /**
     * The native pointer reaches native code as the CobolJniPointer's byte[] ptr field, not as a
     * number.
     */
    private static native void jniCopyToNativeMemory(byte[] nativeMemory,
                                                     byte[] managedMemory,
                                                     int nativeIndex,
                                                     int progMemAlignment,
                                                     int size);
    private static native void jniCopyFromNativeMemory(byte[] nativeMemory,
                                                       byte[] managedMemory,
                                                       int nativeIndex,
                                                       int progMemAlignment,
                                                       int size);

    private static native void jniAllocMem(byte[] dest, int sizeNeeded);
    private static native void jniFreeMem(byte[] toFree);
}
