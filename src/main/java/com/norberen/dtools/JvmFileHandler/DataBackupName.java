/*
 * Keeps a 260-byte alphanumeric field behind the DataBackupName string property. The setter and
 * getter pass the whole buffer, from offset 0 with length 260, to Helper.moveStringToAlpha and
 * Helper.moveAlphaToString, with this object as the last argument. get_Reference describes the
 * same 260 bytes for calls that take a Reference. The static blocks initialize the runtime for the
 * class and fill an 83-byte literal table.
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
public class DataBackupName implements IObjectControl {

	private transient ObjectControl objectControl;

    public void set__MF_CONTROL(ObjectControl objectControl) { this.objectControl = objectControl; }

    public ObjectControl get__MF_CONTROL() { return this.objectControl; }

	static {
		Control.init(DataBackupName.class);
	}

	/**
	 * The underlying storage for this class represented by its size
	 */
	private byte[] wsBlock;
	static final byte[] litBlock;

	static {
		litBlock = new byte[83];
		Helper.initBytes(DataBackupName.class, litBlock);
	}


	protected IObjectControl control1;
	protected IObjectControl control2;
	protected IObjectControl control3;

	public DataBackupName() {
		// Sized to match the 260 length used by the setter, the getter and get_Reference, so
		// changing one of them means changing all.
		this.wsBlock = new byte[260];
	}

	@SetProperty("DataBackupName")
	public void setDataBackupName(String dataBackupName) {
		int index1 = 0;
		byte[] block1 = wsBlock;
        Helper.moveStringToAlpha(block1, index1, 260, dataBackupName, this);
	}

	@GetProperty("DataBackupName")
	public String getDataBackupName() {
		int index1 = 0;
		return Helper.moveAlphaToString(wsBlock, index1,260, this);
	}

	public Reference get_Reference() {
		return new Reference(wsBlock, 0, 260);
	}
}
