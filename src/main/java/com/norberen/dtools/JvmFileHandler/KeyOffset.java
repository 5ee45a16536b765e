/*
 * Wraps one big-endian int in a 4-byte block. setKeyOffset and getKeyOffset convert between the
 * int and the bytes, and get_Reference exposes the block from offset 0 for its full length.
 */
package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;

@Settings(value1 = 0, value2 = 7428, value3 = 0)
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\JvmFileIO.idy")
public class KeyOffset implements IObjectControl {
    private transient ObjectControl control;

    static {
        Control.init(KeyOffset.class);
    }

    public void set__MF_CONTROL(ObjectControl control) {
        this.control = control;
    }

    public ObjectControl get__MF_CONTROL() {
        return this.control;
    }

    private byte[] wsBlock = new byte[4];

    static final byte[] litBlock;
    static {
        litBlock = new byte[83];
        Helper.initBytes(KeyOffset.class, KeyOffset.litBlock);
    }
    protected IObjectControl ciPtr1;
    protected IObjectControl ciPtr2;
    protected IObjectControl ciPtr3;

    @SetProperty("KeyOffset")
    public void setKeyOffset(int value) {
        int v = value;
        // The lowest byte goes to index 3, and each shift by 8 moves the next byte toward index 0,
        // so 0x0000ABCD stores 00 00 AB CD.
        wsBlock[3] = (byte) v;
        v >>= 8;
        wsBlock[2] = (byte) v;
        v >>= 8;
        wsBlock[1] = (byte) v;
        v >>= 8;
        wsBlock[0] = (byte) v;
    }

    @GetProperty("KeyOffset")
    public int getKeyOffset() {
        int v = 0;
        // Masking each byte with 0xff stops sign extension before it is added. The final shift
        // pushes index 0 into the sign bit, so FF FF FF FF reads back as -1.
        v = wsBlock[0] & 0xff;
        v <<= 8;
        v += wsBlock[1] & 0xff;
        v <<= 8;
        v += wsBlock[2] & 0xff;
        v <<= 8;
        v += wsBlock[3] & 0xff;
        return v;
    }

    public Reference get_Reference() {
        return new Reference(wsBlock, 0, 4);
    }
}
