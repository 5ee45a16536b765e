/*
 * Holds four big-endian shorts in consecutive two-byte slots of an 8-byte block: Product, Version,
 * Revision and ServicePack. The ProductInfo string property reads and writes all eight bytes at
 * once, so it overlays every numeric field. get_Reference exposes the block from offset 0 for its
 * full length.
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

@Settings(value1 = 0, value2 = 7172, value3 = 0)
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\COBOLCallInterface.idy")
public class ProductInfo implements IObjectControl {
    private transient ObjectControl control;

    static {
        Control.init(ProductInfo.class);
    }

    public void set__MF_CONTROL(ObjectControl control) {
        this.control = control;
    }

    public ObjectControl get__MF_CONTROL() {
        return this.control;
    }

    /**
     * The accessors below use fixed index pairs 0-1, 2-3, 4-5 and 6-7 in this block, so a change
     * to its size means re-checking each of them.
     */
    private byte[] wsBlock = new byte[8];

    protected IObjectControl ciPtr1;

    @SetProperty("ProductInfo")
    public void setProductInfo(String value) {
        // The string and numeric views share bytes 0 to 7, so getProduct after this call returns
        // whatever Helper.moveStringToAlpha left in bytes 0 and 1.
        Helper.moveStringToAlpha(wsBlock, 0, 8, value, this);
    }

    @GetProperty("ProductInfo")
    public String getProductInfo() {
        return Helper.moveAlphaToString(wsBlock, 0, 8, this);
    }

    @SetProperty("Product")
    public void setProduct(short value) {
        int v = (int) value;
        // The low byte goes to the higher index, so setProduct(0x0102) stores 01 at byte 0 and 02
        // at byte 1. A negative short keeps its two's-complement bytes.
        wsBlock[1] = (byte) v;
        v >>= 8;
        wsBlock[0] = (byte) v;
    }

    @GetProperty("Product")
    public short getProduct() {
        short v = 0;
        // Each compound operation narrows back to short, so 01 02 reads as 258 and FF FF reads as
        // -1.
        v = (short) (wsBlock[0] & 0xff);
        v <<= 8;
        v += (short) (wsBlock[1] & 0xff);
        return v;
    }

    @SetProperty("Version")
    public void setVersion(short value) {
        int v = (int) value;
        wsBlock[3] = (byte) v;
        v >>= 8;
        wsBlock[2] = (byte) v;
    }

    @GetProperty("Version")
    public short getVersion() {
        short v = 0;
        v = (short) (wsBlock[2] & 0xff);
        v <<= 8;
        v += (short) (wsBlock[3] & 0xff);
        return v;
    }

    @SetProperty("Revision")
    public void setRevision(short value) {
        int v = (int) value;
        wsBlock[5] = (byte) v;
        v >>= 8;
        wsBlock[4] = (byte) v;
    }

    @GetProperty("Revision")
    public short getRevision() {
        short v = 0;
        v = (short) (wsBlock[4] & 0xff);
        v <<= 8;
        v += (short) (wsBlock[5] & 0xff);
        return v;
    }

    @SetProperty("ServicePack")
    public void setServicePack(short value) {
        int v = (int) value;
        wsBlock[7] = (byte) v;
        v >>= 8;
        wsBlock[6] = (byte) v;
    }

    @GetProperty("ServicePack")
    public short getServicePack() {
        short v = 0;
        v = (short) (wsBlock[6] & 0xff);
        v <<= 8;
        v += (short) (wsBlock[7] & 0xff);
        return v;
    }

    public Reference get_Reference() {
        return new Reference(wsBlock, 0, 8);
    }
}
