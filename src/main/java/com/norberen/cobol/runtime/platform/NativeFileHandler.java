/*
 * Routes COBOL file-handler calls from the runtime to native code. The three handler entry points
 * pass their opcode and FCD references, plus the run unit looked up for this object, to
 * NativeFileHandlerBridge. Each MF_AR_ method first runs NativeFCD.initialiseFileHandler for that
 * run unit. It then unpacks its Reference arguments into byte arrays, calls a matching private JNI
 * method, hands selected arrays back through putBytes and returns the native int unchanged. The
 * ObjectControl field carries the run unit given at construction and can be read or swapped
 * through the __MF_CONTROL accessors.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.filehandler.NativeFCD;
import com.norberen.cobol.runtime.filehandler.NativeFileHandlerBridge;

/**
 * Instances hold no state besides objectControl, so every call depends only on its arguments and
 * on the run unit resolved at call time.
 */
public class NativeFileHandler implements IFileHandler, IObjectControl {

    /**
     * Created when the instance is created so the constructor can store the run unit in it;
     * set__MF_CONTROL may replace it later.
     */
    private ObjectControl objectControl = new ObjectControl();

    /**
     * initialises a new instance of the NativeFileHandler
     * @param run_unit instance of the current run unit
     */
    public NativeFileHandler(RunUnit run_unit) {
        // Records the run unit on the control object; the other methods look the run unit up
        // through RunUnit.getCurrentRunUnit(this) on each call rather than keeping their own copy.
        objectControl.setRunUnit(run_unit);
    }

    /**
     *
     * {@inheritDoc}
     */
    public void EXTFH(Reference opcode, Reference fcd) {
        // Resolves the run unit per call and forwards both references unchanged; any reading or
        // writing of the FCD happens in the bridge.
        NativeFileHandlerBridge.EXTFH(opcode, fcd, RunUnit.getCurrentRunUnit(this));
    }

    /**
     *
     * {@inheritDoc}
     */
    public void EXTSM(Reference opcode, Reference fcd) {
        NativeFileHandlerBridge.EXTSM(opcode, fcd, RunUnit.getCurrentRunUnit(this));
    }

    /**
     *
     * {@inheritDoc}
     */
    public void ACUFH(Reference opcode, Reference fcd) {
        NativeFileHandlerBridge.ACUFH(opcode, fcd, RunUnit.getCurrentRunUnit(this));
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_RERR_A(final Reference ptrFile, final Reference pbtInput, final Reference ptrFile1,
            final Reference pbtInput1, final Reference pbtInput2, final Reference pbtInput3) {
        // Handler setup runs before any bytes are read, and every MF_AR_ method repeats this as
        // its first step.
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        // A null reference is sent to native code as a null array instead of calling getBytes on
        // it, and the matching write-back below is skipped for the same reference, so putBytes
        // never receives it.
        byte[] ptrFileBytes = ptrFile.isNull() ? null : ptrFile.getBytes();
        byte[] pbtInputBytes = pbtInput.isNull() ? null : pbtInput.getBytes();
        // Only ptrFile and pbtInput may be null and only they are handed back after the call; the
        // other four references are read with getBytes and used as input only.
        int retVal = jniMF_AR_RERR_A(ptrFileBytes, pbtInputBytes, ptrFile1.getBytes(), pbtInput1.getBytes(),
                pbtInput2.getBytes(), pbtInput3.getBytes());
        if (!ptrFile.isNull()) {
            ptrFile.putBytes(ptrFileBytes);
        }
        if (!pbtInput.isNull()) {
            pbtInput.putBytes(pbtInputBytes);
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_RERR_R(final Reference pbtPtFile, final Reference pbtInput) {
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        // Neither argument is tested with isNull, unlike MF_AR_RERR_A; the first array is handed
        // back through putBytes after the call and pbtInput is input only.
        byte[] ptrFileBytes = pbtPtFile.getBytes();
        int retVal = jniMF_AR_RERR_R(ptrFileBytes, pbtInput.getBytes());
        pbtPtFile.putBytes(ptrFileBytes);
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_RERRNAME(final Reference pbtPtFile, final Reference pbtInput) {
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        byte[] ptrFileBytes = pbtPtFile.getBytes();
        // Same pattern as MF_AR_RERR_R: pbtPtFile goes through the native call and is handed back,
        // and pbtInput is input only.
        int retVal = jniMF_AR_RERRNAME(ptrFileBytes, pbtInput.getBytes());
        pbtPtFile.putBytes(ptrFileBytes);
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_GETLASTFILENAME(final Reference pbtPtFile, final Reference pbtFile,
            final Reference pbtOperation, Reference pbtFlags) {
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        byte[] ptrFileBytes = pbtPtFile.getBytes();
        // pbtFile is optional: when null it goes to native code as a null array and is skipped on
        // write-back, while pbtOperation and pbtFlags are read only.
        byte[] pbtInputBytes = pbtFile.isNull() ? null : pbtFile.getBytes();
        int retVal = jniMF_AR_GETLASTFILENAME(ptrFileBytes,pbtInputBytes, pbtOperation.getBytes(),pbtFlags.getBytes());
        pbtPtFile.putBytes(ptrFileBytes);
        if (!pbtFile.isNull()) {
            pbtFile.putBytes(pbtInputBytes);
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_GETLASTFILEOP_A(final Reference pbtPtFile, final Reference pbtOperation,
                                     final Reference pbtOperationLen,Reference pbtStatus,Reference pbtExtStatus) {
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        byte[] ptrFileBytes = pbtPtFile.getBytes();
        // Both the operation buffer and its length are optional and are handed back only when
        // present; pbtStatus and pbtExtStatus are input only.
        byte[] pbtInputBytes = pbtOperation.isNull() ? null : pbtOperation.getBytes();
        byte[] pbtInput1Bytes = pbtOperationLen.isNull() ? null : pbtOperationLen.getBytes();

        int retVal = jniMF_AR_GETLASTFILEOP_A(ptrFileBytes, pbtInputBytes,pbtInput1Bytes, pbtStatus.getBytes(),
                pbtExtStatus.getBytes());
        pbtPtFile.putBytes(ptrFileBytes);
        if (!pbtOperation.isNull()) {
            pbtOperation.putBytes(pbtInputBytes);
        }
        if (!pbtOperationLen.isNull()) {
            pbtOperationLen.putBytes(pbtInput1Bytes);
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_GETLASTFILEOP_R(final Reference pbtPtFile, final Reference pbtOperation,
                                       final Reference pbtOutOperation, Reference pbtExtStatus) {
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        byte[] ptrFileBytes = pbtPtFile.getBytes();
        // pbtPtFile, pbtOperation and pbtOutOperation are all handed back after the call with no
        // null tests; pbtExtStatus is input only.
        byte[] pbtInputBytes = pbtOperation.getBytes();
        byte[] pbtInput1Bytes = pbtOutOperation.getBytes();

        int retVal = jniMF_AR_GETLASTFILEOP_R(ptrFileBytes,pbtInputBytes, pbtInput1Bytes,pbtExtStatus.getBytes());
        pbtPtFile.putBytes(ptrFileBytes);
        pbtOperation.putBytes(pbtInputBytes);
        pbtOutOperation.putBytes(pbtInput1Bytes);
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_COPY(final Reference file, final Reference filePath, final Reference newFilePath,
                         final Reference control,final Reference controlOut,final Reference flags) {
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        // Only newFilePath is tested with isNull; every other reference is read with getBytes
        // directly.
        byte[] file1Bytes = file.getBytes();
        byte[] filePathBytes = filePath.getBytes();
        byte[] newFilePathBytes = newFilePath.isNull() ? null : newFilePath.getBytes();
        byte[] controlBytes = control.getBytes();
        byte[] controlOutBytes = controlOut.getBytes();
        byte[] flagsBytes = flags.getBytes();

        // No array is handed back to a Reference after this call, so the caller sees only the
        // returned int.
        int retVal = jniMF_AR_COPY( file1Bytes, filePathBytes,newFilePathBytes, controlBytes, controlOutBytes, flagsBytes);

        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_RENAME_A(final Reference oldFile, final Reference oldFilePath, final Reference newFile,
                              final Reference newFilePath,final Reference control,final Reference controlOut,final Reference flags) {
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        byte[] oldFileBytes = oldFile.getBytes();
        byte[] oldFilePathBytes = oldFilePath.getBytes();
        // Both new-name arguments are optional, and newFile is the only one handed back after the
        // call; the old name, path, control and flag arrays are input only.
        byte[] newFileBytes = newFile.isNull() ? null : newFile.getBytes();
        byte[] newFilePathBytes = newFilePath.isNull() ? null : newFilePath.getBytes();
        byte[] controlBytes = control.getBytes();
        byte[] controlOutBytes = controlOut.getBytes();
        byte[] flagsBytes = flags.getBytes();

        int retVal = jniMF_AR_RENAME_A( oldFileBytes, oldFilePathBytes, newFileBytes,
                newFilePathBytes,  controlBytes, controlOutBytes,  flagsBytes);

        if (!newFile.isNull()) {
            newFile.putBytes(newFileBytes);
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_RENAME_R(final Reference oldFile, final Reference oldFilePath, final Reference newFilePath,
         final Reference control,final Reference controlOut) {
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        byte[] oldFileBytes = oldFile.getBytes();
        byte[] oldFilePathBytes = oldFilePath.getBytes();
        // newFilePath is optional and is the only argument handed back after the native call.
        byte[] newFilePathBytes = newFilePath.isNull() ? null : newFilePath.getBytes();
        byte[] controlBytes = control.getBytes();
        byte[] controlOutBytes = controlOut.getBytes();

        int retVal = jniMF_AR_RENAME_R( oldFileBytes, oldFilePathBytes, newFilePathBytes,
                     controlBytes, controlOutBytes);

        if (!newFilePath.isNull()) {
            newFilePath.putBytes(newFilePathBytes);
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_DELETE_A(final Reference file, final Reference filePath,final Reference control,final Reference controlOut) {
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        byte[] fileBytes = file.getBytes();
        // filePath may be null; as with MF_AR_COPY, nothing is handed back and the result is the
        // returned int alone.
        byte[] filePathBytes = filePath.isNull() ? null : filePath.getBytes();
        byte[] controlBytes = control.getBytes();
        byte[] controlOutBytes = controlOut.getBytes();

        int retVal = jniMF_AR_DELETE_A( fileBytes, filePathBytes, controlBytes, controlOutBytes);

        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_DELETE_R(final Reference file, final Reference filePath,final Reference control) {
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        byte[] fileBytes = file.getBytes();
        // filePath has no isNull test here and is the only argument handed back after the call.
        byte[] filePathBytes = filePath.getBytes();
        byte[] controlBytes = control.getBytes();

        int retVal = jniMF_AR_DELETE_R( fileBytes, filePathBytes, controlBytes);
        filePath.putBytes(filePathBytes);

        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_FILEINFO(final Reference file, final Reference filePath, final Reference control,final Reference controlOut) {
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        byte[] fileBytes = file.getBytes();
        // filePath is optional and, when present, is handed back after the call; the other three
        // arrays are not handed back.
        byte[] filePathBytes = filePath.isNull() ? null : filePath.getBytes();
        byte[] controlBytes = control.getBytes();
        byte[] controlOutBytes = controlOut.getBytes();

        int retVal = jniMF_AR_FILEINFO( fileBytes, filePathBytes, controlBytes, controlOutBytes);
        if (!filePath.isNull()) {
            filePath.putBytes(filePathBytes);
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public int MF_AR_LOCKINFO(final Reference info) {
        NativeFCD.initialiseFileHandler(RunUnit.getCurrentRunUnit(this));
        // The single info buffer is read, passed to native code, then handed back through
        // putBytes.
        byte[] infoBytes = info.getBytes();

        int retVal = jniMF_AR_LOCKINFO(infoBytes);
        info.putBytes(infoBytes);
        return retVal;
    }

    /**
     * {@inheritDoc}
     * 
     * @return {@inheritDoc}
     */
    public ObjectControl get__MF_CONTROL() {
        // Returns the field itself, so changes made through the returned object affect this
        // handler.
        return objectControl;
    }

    /**
     * {@inheritDoc}
     * 
     * @param objectControl {@inheritDoc}
     */
    public void set__MF_CONTROL(ObjectControl objectControl) {
        // Replaces the control object outright; the run unit stored by the constructor is not
        // carried over to the new object.
        this.objectControl = objectControl;
    }
       
    /**
     * Implemented by native code through JNI, and a call fails with UnsatisfiedLinkError if no
     * loaded library provides it; native code can write into the arrays it receives, which is why
     * callers hand some of them back.
     */
    private static native int jniMF_AR_RERRNAME(byte[] ptrFile,byte[] pbtInput);

    private static native int jniMF_AR_RERR_R(byte[] ptrFile,byte[] pbtInput);

    private static native int jniMF_AR_RERR_A(byte[] ptrFile,byte[] ptrFile1,byte[] pbtInput,
                                     byte[] pbtInput1,byte[] pbtInput2,byte[] pbtInput3);

    private static native int jniMF_AR_GETLASTFILENAME(byte[] pbtPtFile,byte[] pbtFile,
                                              byte[] pbtOperation,byte[] pbtFlags);

    private static native int jniMF_AR_GETLASTFILEOP_A(byte[] pbtFile, byte[] pbtOperation, byte[] pbtOperationLen,
                                byte[] pbtStatus, byte[] pbtExtStatus);

    private static native int jniMF_AR_GETLASTFILEOP_R(byte[] pbtFile, byte[] pbtOperation, byte[] pbtOutOperation,
                                               byte[] pbtExtStatus);

    private static native int jniMF_AR_COPY(byte[] file1, byte[] filePath, byte[] newFilePath,byte[] control,
                                            byte[] controlOut,byte[] flags);

    private static native int jniMF_AR_RENAME_A(byte[] file1, byte[] filePath1, byte[] file2, byte[] filePath2,
                                              byte[] control,byte[] controlOut,byte[] flags );

    private static native int jniMF_AR_RENAME_R(byte[] file1, byte[] filePath1, byte[] filePath2,
                                               byte[] control,byte[] controlOut);

    private static native int jniMF_AR_DELETE_A(byte[] file, byte[] filePath, byte[] control,byte[] controlOut);
    private static native int jniMF_AR_DELETE_R(byte[] file, byte[] filePath, byte[] control);
    private static native int jniMF_AR_FILEINFO(byte[] file, byte[] filePath, byte[] control,byte[] controlOut);

    private static native int jniMF_AR_LOCKINFO(byte[] info);
    
}
