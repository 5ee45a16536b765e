/*
 * Keeps a 4-byte big-endian signed integer in a private buffer exposed as the CompOffset property.
 * The setter writes the int from its low byte upward into bytes 3 down to 0. The getter rebuilds
 * it by shifting each byte in from byte 0. get_Reference describes the same 4 bytes for calls that
 * take a Reference. The static blocks initialize the runtime for the class and fill an 83-byte
 * literal table.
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

/**
 * <p>
 * This class represents a byte array.
 * </p>
 */

@DebugIDYFile(value = "d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\JvmFileIO.idy")
@Settings(value1 = 0, value2 = 7428, value3 = 0)
@Charset(value = "ASCII")
public class CompOffset implements IObjectControl {

	private transient ObjectControl objectControl;

    public void set__MF_CONTROL(ObjectControl objectControl) { this.objectControl = objectControl; }

    public ObjectControl get__MF_CONTROL() { return this.objectControl; }

	static {
		Control.init(CompOffset.class);
	}

	/**
	 * The underlying storage for this class represented by its size
	 */
	private byte[] wsBlock;
	static final byte[] litBlock;

	static {
		litBlock = new byte[83];
		Helper.initBytes(CompOffset.class, litBlock);
	}


	protected IObjectControl control1;
	protected IObjectControl control2;
	protected IObjectControl control3;

	public CompOffset() {
		this.wsBlock = new byte[4];
	}

	@SetProperty("CompOffset")
	public void setCompOffset(int offset) {
		byte[] block1 = wsBlock;
		int index1 = 0;

        // stored big-endian
        block1[index1+3] = (byte)(offset); offset >>= 8;
        // For example, 0x01020304 ends as bytes 01 02 03 04. The arithmetic shift carries the sign
        // bits along, so -1 becomes FF FF FF FF.
        block1[index1+2] = (byte)(offset); offset >>= 8;
        block1[index1+1] = (byte)(offset); offset >>= 8;
        block1[index1+0] = (byte)(offset);
	}

	@GetProperty("CompOffset")
	public int getCompOffset() {
		int index1 = 0;

		int value;

        value = 0;
        // Shifting four bytes into a 32-bit int wraps, so bytes FF FF FF FF read back as -1 and
        // any value stored by the setter returns unchanged.
        value = (value << 8) + ((wsBlock[index1+0]) & 0xff);
        value = (value << 8) + ((wsBlock[index1+1]) & 0xff);
        value = (value << 8) + ((wsBlock[index1+2]) & 0xff);
        value = (value << 8) + ((wsBlock[index1+3]) & 0xff);

		return value;
	}

	public Reference get_Reference() {
		return new Reference(wsBlock, 0, 4);
	}
}
