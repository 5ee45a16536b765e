package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.api.OsInfo;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.DebugProcedureName;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.CommandLine;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;

/**
 * <p>
 * This class represents the COBOL program (<b>COBOLCallInterface</b>) and can be used directly in a Java program.
 * </p>
 */

@DebugIDYFile(value = "d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\COBOLCallInterface.idy")
@Settings(value1 = 0, value2 = 7172, value3 = 0)
@Callable
@Charset(value = "ASCII")
public class COBOLCallInterface implements IObjectControl {

	private transient ObjectControl objectControl;

    public void set__MF_CONTROL(ObjectControl objectControl) { this.objectControl = objectControl; }

    public ObjectControl get__MF_CONTROL() { return this.objectControl; }

	static {
		com.norberen.cobol.program.Control.init(COBOLCallInterface.class);
	}

	/**
	 * <p>
	 * Result of the product requirement check: 1 when the requirement is met, otherwise 0.
	 * </p>
	 */
	@Unsigned
	private byte productFlag;

	/**
	 * <p>
	 * Return code of the CBL_GET_OS_INFO call.
	 * </p>
	 */
	private long returnCode;

	/**
	 * <p>
	 * Working storage; receives the CBL_GET_OS_INFO parameter block.
	 * </p>
	 */
	private byte[] wsBlock;

	private int firstTime;

	protected IObjectControl osInfo;

	/**
	 * <p>
	 * Constructs a new instance and allocates the working storage without invoking the program.
	 * </p>
	 */
	public COBOLCallInterface() {
		// The block contents are set by initData on the first call, not here.
		firstTime = 0;

		wsBlock = new byte[32];
	}

	/**
	 * <p>
	 * This procedure is generated from the paragraph <b>CHECK-DTOOLS-PRODUCT-REQ</b>.
	 * It compares three 2-byte values of the OS information block with the three
	 * 2-byte values of the passed product information.
	 * </p>
	 * 
	 * @param lcData
	 *            Represents the <em>Linkage Section</em> items for this program.
	 * @return <b>boolean</b> always true.
	 */
    @DebugNameID(value = "0002CBFB")
    @DebugProcedureName(value = "CHECK_DTOOLS_PRODUCT_REQ@")
	private boolean checkDtoolsProductReq(LinkageData lcData) {

		byte[] productBytes;
		int installed, required, index, end;


		// CALL "CBL_GET_OS_INFO" ...
		productFlag = (byte) ((0xFF & ((byte) 0)));

		if (osInfo != null)
			;
		else {
			// Loaded on the first check and reused by later calls on this instance.
			osInfo = com.norberen.cobol.program.Control.load(OsInfo.class, this);
		}
		returnCode = ((OsInfo) osInfo).CBL_GET_OS_INFO(new Reference(wsBlock, 0, 28, -1744830464));

		// Bytes 18 and 19 of the block form an unsigned big-endian 16-bit value, compared with
		// bytes 0 and 1 of the passed data.
		installed = ((((wsBlock[18]) & 0xff) << 8) | ((wsBlock[19]) & 0xff));
		productBytes = lcData.linkBytes;
		index = lcData.linkOffset + 0;
		end = index + 1;
		required = (productBytes[index]) & 0xff;
		// Runs exactly once because end is index plus one. It combines two bytes big-endian, so
		// 0x01 0x02 gives 258.
		do {
			index++;
			required = (required << 8) + ((productBytes[index]) & 0xff);
		} while (index != end);
		// Each of the three fields must on its own be at least its required value. A larger
		// earlier field does not excuse a smaller later one: installed 5,0,0 against required
		// 4,3,0 gives 0.
		if (!(installed < required))

		{
			installed = ((((wsBlock[20]) & 0xff) << 8) | ((wsBlock[21]) & 0xff));
			productBytes = lcData.linkBytes;
			index = lcData.linkOffset + 2;
			end = index + 1;
			required = (productBytes[index]) & 0xff;
			do {
				index++;
				required = (required << 8) + ((productBytes[index]) & 0xff);
			} while (index != end);
			if (!(installed < required)) {

				installed = ((((wsBlock[22]) & 0xff) << 8) | ((wsBlock[23]) & 0xff));
				productBytes = lcData.linkBytes;
				index = lcData.linkOffset + 4;
				end = index + 1;
				required = (productBytes[index]) & 0xff;
				do {
					index++;
					required = (required << 8) + ((productBytes[index]) & 0xff);
				} while (index != end);
				if (!(installed < required)) {

					productFlag = (byte) ((0xFF & ((byte) 1)));

				}

			}
		}

		// Only 0 or 1 reaches the caller as the return code.
		lcData.returnValue = ((productFlag) & 0xff);

		return true;
	}

	/**
	 * <p>
	 * This procedure is generated from the paragraph <b>Main</b>.
	 * </p>
	 * 
	 * @param lcData
	 *            Represents the <em>Linkage Section</em> items for this program.
	 * @return <b>boolean</b> always true.
	 */
    @DebugNameID(value = "0002CBFB")
    @DebugProcedureName(value = "Main")
	private boolean mainProcedure(LinkageData lcData) {

		// Returns the code of the last CBL_GET_OS_INFO call made by this instance, or 0 if none
		// has run since initialisation.
		lcData.returnValue = returnCode;

		return true;
	}

	/**
	 * <p>
	 * This procedure is generated from the paragraph <b>Main</b>.
	 * </p>
	 * 
	 * @return <b>long</b> program's RETURN-CODE.
	 */
    @DebugNameID(value = "0002CBFB")
	@Callable
	public long COBOLCallInterface() {
		LinkageData dataAndLinkage = new LinkageData();
		RunUnitThread runUnitThread = null;
		dataAndLinkage.returnValue = 0;
		try {
			runUnitThread = Control.programEnter(this);
			this.initData(dataAndLinkage);

			// Main reads no linkage items.
			dataAndLinkage.linkBytes = null;
			dataAndLinkage.linkOffset = 0;

			if (!mainProcedure(dataAndLinkage)) {
			}

			Control.programExit(runUnitThread);
			return dataAndLinkage.returnValue;
		}
		catch (Throwable e) {
			// Exit is paired with enter on the failure path too, and the same throwable is
			// rethrown.
			Control.programExit(runUnitThread);
			throw e;
		}
	}


	/**
	 * <p>
	 * This procedure will call the program and is generated from the paragraph <b>CHECK-DTOOLS-PRODUCT-REQ</b>.
	 * </p>
	 * 
	 * @param productInfo
	 * 
	 * <p>
	 * Represents passed parameter bytes in the form of an 
	 * <em>Linkage Section</em>
	 * 01 item.
	 * </p>
	 * @return <b>long</b> program's RETURN-CODE.
	 */
	@Callable
	public long CHECK_DTOOLS_PRODUCT_REQ(Reference productInfo) {
		LinkageData dataAndLinkage = new LinkageData();
		RunUnitThread runUnitThread = null;
		dataAndLinkage.returnValue = 0;
		try {
			runUnitThread = Control.programEnter(this);
			this.initData(dataAndLinkage);

			// Bytes passed into the run unit
			dataAndLinkage.linkBytes = productInfo.bytes;
			// The passed data must hold six bytes from this offset, otherwise the reads throw
			// ArrayIndexOutOfBoundsException.
			dataAndLinkage.linkOffset = productInfo.index;

			if (!checkDtoolsProductReq(dataAndLinkage)) {
			}


			Control.programExit(runUnitThread);
			return dataAndLinkage.returnValue;
		}
		catch (Throwable e) {
			Control.programExit(runUnitThread);
			throw e;
		}
	}

	/**
	 * <p>
	 * This method will call the 
	 * program and is generated from the
	 * paragraph <b>CHECK-DTOOLS-PRODUCT-REQ
	 * </b>.
	 * </p>
	 * @param productinfo Class representing 01 <em>Linkage Section</em> item for
	 * this program.
	 * @return long Program's RETURN-CODE.
	 */
	public long CHECK_DTOOLS_PRODUCT_REQ(ProductInfo productinfo) {
		return this.CHECK_DTOOLS_PRODUCT_REQ(productinfo.get_Reference());
	}

	private void initData(LinkageData dataAndLinkage) {
		byte[] storage;

		storage = wsBlock;

		// Storage is reset only on the first call or after _MF_CANCEL, so the flag and return code
		// otherwise carry over between calls.
		if ((this.firstTime == 0)) {
			this.firstTime = 1;
			// Fills all 32 bytes with spaces.
			Alphanumeric.initBlock(storage, 0, (byte) 0x20, 32);

			this.productFlag = (byte) ((0xFF & ((byte) 0)));

			this.returnCode = 0;
		}

	}

	/**
	 * Clearing firstTime makes the next call reinitialise storage, while the loaded osInfo is
	 * kept.
	 */
	public void _MF_CANCEL() {
		if (this.firstTime != 0) {
			this.firstTime = 0;

		}

	}

	public static void main(String args[]) {
		CommandLine.initArgs(args);
		Control.stopRun((int) ((COBOLCallInterface) Control.load(COBOLCallInterface.class, null)).COBOLCallInterface(), null);
	}

	private final static class LinkageData {
		public long returnValue;
		public byte[] linkBytes;
		public int linkOffset;
	}
}
