/*
 * Bridges a COBOL printer API to native routines of the same names. Each forwarding method looks
 * up its native entry point on first use, caches it in a field, and passes its arguments with a
 * parallel array marking each one by reference or by value. Every native result goes through
 * convRet to become an int status. A missing entry point raises a runtime exception with code 107
 * instead of returning a status. The word size taken from the run unit at construction decides how
 * PC_PRINTER_ENUM_NEXT passes its handle and which pointer layout PC_PRINTER_INFO marshals.
 * PC_PRINTER_REDIRECTION_PROC makes no native call and only stores a value on the run unit.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.IPrinterAPI;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;

/**
 * Cached entry points belong to one instance, so a second instance built for the same run unit
 * looks every routine up again on its own first calls.
 */
public class NativeWindowsPrintingAPI implements IPrinterAPI {

	/**
	 * Passed to every lookup and every exception, and the target of the value stored by
	 * PC_PRINTER_REDIRECTION_PROC.
	 */
	private RunUnit runUnit;
	/**
	 * Each entry-point field stays null until its method first runs; a failed lookup throws before
	 * assigning anything, so the field stays null and the next call repeats the lookup and throws
	 * again if the name is still absent.
	 */
	private IProcedurePointer npPC_PRINT_FILE;
	private IProcedurePointer npPC_PRINTER_OPEN;
	private IProcedurePointer npPC_PRINTER_CLOSE;
	private IProcedurePointer npPC_PRINTER_WRITE;
	private IProcedurePointer npPC_PRINTER_CONTROL;
	private IProcedurePointer npPC_PRINTER_INFO;
	private IProcedurePointer npPC_PRINTER_SET_DEFAULT;
	private IProcedurePointer npPC_PRINTER_GET_COLOR;
	private IProcedurePointer npPC_PRINTER_GET_FONT;
	private IProcedurePointer npPC_PRINTER_DEFAULT_NAME;
	private IProcedurePointer npPC_PRINTER_DEFAULT_FONT;
	private IProcedurePointer npPC_PRINTER_DEFAULT_PROPERTIES;
	private IProcedurePointer npPC_PRINTER_FREE_BMP;
	private IProcedurePointer npPC_PRINTER_LOAD_BITMAP;
	private IProcedurePointer npPC_PRINTER_LOAD_BMP;
	private IProcedurePointer npPC_PRINTER_SET_COLOR;
	private IProcedurePointer npPC_PRINTER_SET_FONT;
	private IProcedurePointer npPC_PRINTER_WRITE_BMP;
	private IProcedurePointer npPC_PRINTER_ENUM_START;
	private IProcedurePointer npPC_PRINTER_ENUM_CLOSE;
	private IProcedurePointer npPC_PRINTER_ENUM_NEXT;
	private IProcedurePointer npPC_PRINTER_DRAW_RECTANGLE;
	private IProcedurePointer npPC_PRINTER_GET_BMP_INFO;
	private IProcedurePointer npPC_PRINTER_LINE_FROM_TO;
	private IProcedurePointer npPC_PRINTER_SET_BACKGROUND_MIX_MODE;
	private IProcedurePointer npPC_PRINTER_SET_PEN;
	private IProcedurePointer npPC_PRINTER_SET_POSITION;
	/**
	 * Read once in the constructor, so a later change in the run unit's word size is not seen
	 * here.
	 */
	private boolean is64bit;

	/**
	 * Mode codes placed one per argument in the array sent beside the arguments; both arrays must
	 * match in length and order, e.g. PC_PRINTER_WRITE sends {pPrinter, pData, nSize} with {1, 1,
	 * 0}.
	 */
	private static final int BY_VALUE = 0x0;
	private static final int BY_REFERENCE = 0x1;

	// Offsets of the pointer fields in the printer info structure, per structure size
	private int[] ptrOffsets32_108 = new int[] { 0x40, 0x48, 0x50, 0x58, 0x60, 0x68 };
	/**
	 * The first table is used only on a 32-bit run unit with a declared size of 108, the second
	 * only on a 64-bit one with 128; entries are 8 bytes apart in the first table and 12 apart in
	 * the second.
	 */
	private int[] ptrOffsets64_128 = new int[] { 0x40, 0x4c, 0x58, 0x64, 0x70, 0x7c };

	/**
	 * The run unit must already report its word size here, because the flag is copied rather than
	 * queried on each call.
	 */
	public NativeWindowsPrintingAPI(RunUnit ru) {
		this.runUnit = ru;
		this.is64bit = ru.is64bit();
	}

	/**
	 * A Number result is narrowed with intValue, so a Long holding 0x1_0000_0005 becomes 5; null
	 * or any non-numeric result gives 0.
	 */
	private int convRet(Object retVal) {
		if (retVal instanceof Number) {
			return ((Number) retVal).intValue();
		}
		return 0;
	}

	/**
	 * Both strings go by reference and the two reserved ints by value, in the order the native
	 * routine receives them.
	 */
	public int PC_PRINT_FILE(Reference szPrinterName, Reference szFilePath, int nReserved1, int nReserved2) {
		if (this.npPC_PRINT_FILE == null) {
			npPC_PRINT_FILE = RuntimePlatform.getNativeProcedurePointer("PC_PRINT_FILE", this.runUnit);
			if (npPC_PRINT_FILE == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINT_FILE not found");
		}
		return convRet(npPC_PRINT_FILE.callReturningObject(0,
				new Object[] { szPrinterName, szFilePath, Integer.valueOf(nReserved1), Integer.valueOf(nReserved2) },
				new int[] { BY_REFERENCE, BY_REFERENCE, BY_VALUE, BY_VALUE }));
	}

	/**
	 * pPrinter is passed by reference here and in every later method that takes it.
	 */
	public int PC_PRINTER_OPEN(Reference pPrinter, Reference szDocName, int nReserved1, int nReserved2) {
		if (this.npPC_PRINTER_OPEN == null) {
			npPC_PRINTER_OPEN = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_OPEN", this.runUnit);
			if (npPC_PRINTER_OPEN == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_OPEN not found");
		}
		return convRet(npPC_PRINTER_OPEN.callReturningObject(0,
				new Object[] { pPrinter, szDocName, Integer.valueOf(nReserved1), Integer.valueOf(nReserved2) },
				new int[] { BY_REFERENCE, BY_REFERENCE, BY_VALUE, BY_VALUE }));
	}

	/**
	 * Takes a single argument, so both arrays hold one element.
	 */
	public int PC_PRINTER_CLOSE(Reference pPrinter) {
		if (this.npPC_PRINTER_CLOSE == null) {
			npPC_PRINTER_CLOSE = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_CLOSE", this.runUnit);
			if (npPC_PRINTER_CLOSE == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_CLOSE not found");
		}
		return convRet(npPC_PRINTER_CLOSE.callReturningObject(0, new Object[] { pPrinter },
				new int[] { BY_REFERENCE }));
	}

	/**
	 * nSize goes by value beside the pData reference; the wrapper does not compare it with the
	 * length of pData.
	 */
	public int PC_PRINTER_WRITE(Reference pPrinter, Reference pData, int nSize) {
		if (this.npPC_PRINTER_WRITE == null) {
			npPC_PRINTER_WRITE = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_WRITE", this.runUnit);
			if (npPC_PRINTER_WRITE == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_WRITE not found");
		}
		return convRet(npPC_PRINTER_WRITE.callReturningObject(0,
				new Object[] { pPrinter, pData, Integer.valueOf(nSize) }, new int[] { BY_REFERENCE, BY_REFERENCE, BY_VALUE }));
	}

	/**
	 * The control code is boxed and passed by value after the printer reference.
	 */
	public int PC_PRINTER_CONTROL(Reference pPrinter, int nControlCode) {
		if (this.npPC_PRINTER_CONTROL == null) {
			npPC_PRINTER_CONTROL = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_CONTROL", this.runUnit);
			if (npPC_PRINTER_CONTROL == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_CONTROL not found");
		}
		return convRet(npPC_PRINTER_CONTROL.callReturningObject(0,
				new Object[] { pPrinter, Integer.valueOf(nControlCode) }, new int[] { BY_REFERENCE, BY_VALUE }));
	}

	/**
	 * The index goes by value while the three colour components go by reference, so the native
	 * routine fills pRed, pGreen and pBlue in place.
	 */
	public int PC_PRINTER_GET_COLOR(Reference pPrinter, int nColorIndex, Reference pRed, Reference pGreen, Reference pBlue) {
		if (this.npPC_PRINTER_GET_COLOR == null) {
			npPC_PRINTER_GET_COLOR = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_GET_COLOR", this.runUnit);
			if (npPC_PRINTER_GET_COLOR == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_GET_COLOR not found");
		}
		return convRet(npPC_PRINTER_GET_COLOR.callReturningObject(0,
				new Object[] { pPrinter, Integer.valueOf(nColorIndex), pRed, pGreen, pBlue },
				new int[] { BY_REFERENCE, BY_VALUE, BY_REFERENCE, BY_REFERENCE, BY_REFERENCE }));
	}

	/**
	 * All four arguments go by reference, so font name, size and style come back through the
	 * caller's storage.
	 */
	public int PC_PRINTER_GET_FONT(Reference pPrinter, Reference szFontFileName, Reference pFontSize, Reference pFontStyle) {
		if (this.npPC_PRINTER_GET_FONT == null) {
			npPC_PRINTER_GET_FONT = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_GET_FONT", this.runUnit);
			if (npPC_PRINTER_GET_FONT == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_GET_FONT not found");
		}
		return convRet(npPC_PRINTER_GET_FONT.callReturningObject(0,
				new Object[] { pPrinter, szFontFileName, pFontSize, pFontStyle },
				new int[] { BY_REFERENCE, BY_REFERENCE, BY_REFERENCE, BY_REFERENCE }));
	}

	/**
	 * The size is boxed as a Short, which makes it the only 16-bit argument any method here sends.
	 */
	public int PC_PRINTER_DEFAULT_NAME(short nSize, Reference szPrinterName) {
		if (this.npPC_PRINTER_DEFAULT_NAME == null) {
			npPC_PRINTER_DEFAULT_NAME = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_DEFAULT_NAME", this.runUnit);
			if (npPC_PRINTER_DEFAULT_NAME == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_DEFAULT_NAME not found");
		}
		return convRet(npPC_PRINTER_DEFAULT_NAME.callReturningObject(0,
				new Object[] { Short.valueOf(nSize), szPrinterName }, new int[] { BY_VALUE, BY_REFERENCE }));
	}

	/**
	 * The font name goes by reference, size and style by value.
	 */
	public int PC_PRINTER_DEFAULT_FONT(Reference szFontName, int nFontSize, int fontStyle) {
		if (this.npPC_PRINTER_DEFAULT_FONT == null) {
			npPC_PRINTER_DEFAULT_FONT = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_DEFAULT_FONT", this.runUnit);
			if (npPC_PRINTER_DEFAULT_FONT == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_DEFAULT_FONT not found");
		}
		return convRet(npPC_PRINTER_DEFAULT_FONT.callReturningObject(0,
				new Object[] { szFontName, Integer.valueOf(nFontSize), Integer.valueOf(fontStyle) },
				new int[] { BY_REFERENCE, BY_VALUE, BY_VALUE }));
	}

	/**
	 * The procedure code comes first by value and the properties block second by reference, the
	 * reverse of most methods here.
	 */
	public int PC_PRINTER_DEFAULT_PROPERTIES(int nProcedure, Reference pProps) {
		if (this.npPC_PRINTER_DEFAULT_PROPERTIES == null) {
			npPC_PRINTER_DEFAULT_PROPERTIES = RuntimePlatform
					.getNativeProcedurePointer("PC_PRINTER_DEFAULT_PROPERTIES", this.runUnit);
			if (npPC_PRINTER_DEFAULT_PROPERTIES == null)
				throw new COBOLRuntimeException(runUnit, 107,
						"Native PC_PRINTER_DEFAULT_PROPERTIES not found");
		}
		return convRet(npPC_PRINTER_DEFAULT_PROPERTIES.callReturningObject(0,
				new Object[] { Integer.valueOf(nProcedure), pProps }, new int[] { BY_VALUE, BY_REFERENCE }));
	}

	/**
	 * The bitmap handle is a plain int passed by value, unlike the handle reference the load
	 * methods fill.
	 */
	public int PC_PRINTER_FREE_BMP(Reference pPrinter, int nBMPHandle) {
		if (this.npPC_PRINTER_FREE_BMP == null) {
			npPC_PRINTER_FREE_BMP = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_FREE_BMP", this.runUnit);
			if (npPC_PRINTER_FREE_BMP == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_FREE_BMP not found");
		}
		return convRet(npPC_PRINTER_FREE_BMP.callReturningObject(0,
				new Object[] { pPrinter, Integer.valueOf(nBMPHandle) }, new int[] { BY_REFERENCE, BY_VALUE }));
	}

	/**
	 * Unlike the other wrappers, this one may reshape the call according to the size the caller
	 * declares in its structure.
	 */
	public int PC_PRINTER_INFO(Reference pPrinter, Reference pPrinterInfo) {
		if (this.npPC_PRINTER_INFO == null) {
			npPC_PRINTER_INFO = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_INFO", this.runUnit);
			if (npPC_PRINTER_INFO == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_INFO not found");
		}
		// get4Comp5() with no offset reads the declared structure size that picks the path below.
		int sz = pPrinterInfo.get4Comp5();
		// Declared sizes up to 52 are passed as they are, with no pointer table, e.g. a size of 52
		// goes straight to the native call.
		if (sz <= 52) {
			return convRet(npPC_PRINTER_INFO.callReturningObject(0, new Object[] { pPrinter, pPrinterInfo },
					new int[] { BY_REFERENCE, BY_REFERENCE }));
		}
		// Any other size, such as 108 on a 64-bit run unit or 128 on a 32-bit one, leaves
		// ptrOffsets null and ends in the 255 return.
		int[] ptrOffsets = null;
		if (!is64bit) {
			if (sz == 108) {
				ptrOffsets = ptrOffsets32_108;
			}
		} else {
			if (sz == 128) {
				ptrOffsets = ptrOffsets64_128;
			}
		}
		// For each pointer offset the 4-byte value just before it is read, e.g. offset 0x40 reads
		// at 0x3c and 0x4c reads at 0x48.
		if (ptrOffsets != null) {
			// Fill from user gap area
			int[] userGapPtrs = new int[] { pPrinterInfo.get4Comp5(ptrOffsets[0] - 4), pPrinterInfo.get4Comp5(ptrOffsets[1] - 4),
					pPrinterInfo.get4Comp5(ptrOffsets[2] - 4), pPrinterInfo.get4Comp5(ptrOffsets[3] - 4),
					pPrinterInfo.get4Comp5(ptrOffsets[4] - 4), pPrinterInfo.get4Comp5(ptrOffsets[5] - 4) };
			// The helper gets the structure, the offsets and the values read above, and performs
			// the copies in both directions.
			NativeMemoryWithPointer npPwp = new NativeMemoryWithPointer(runUnit, pPrinterInfo, ptrOffsets, userGapPtrs);
			// transfer user gap to native
			npPwp.transferManagedToNative(true);
			// The native call must sit between the two transfers: data is copied out before the
			// call and back after it, so the caller's structure reflects what the call wrote.
			int retval = convRet(npPC_PRINTER_INFO.callReturningObject(0,
					new Object[] { pPrinter, pPrinterInfo }, new int[] { BY_REFERENCE, BY_REFERENCE }));
			// transfer native gap to user
			npPwp.transferNativeToManaged(true);
			// The native status is returned only after the copy back has run.
			return retval;
		}
		// error exception: unsupported structure length
		return 255;
	}

	/**
	 * Marshals exactly like PC_PRINTER_LOAD_BMP, with the handle reference filled in place, but
	 * resolves a separate native name.
	 */
	public int PC_PRINTER_LOAD_BITMAP(Reference pPrinter, Reference szBMPFileName, Reference pBMPHandle) {
		if (this.npPC_PRINTER_LOAD_BITMAP == null) {
			npPC_PRINTER_LOAD_BITMAP = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_LOAD_BITMAP", this.runUnit);
			if (npPC_PRINTER_LOAD_BITMAP == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_LOAD_BITMAP not found");
		}
		return convRet(npPC_PRINTER_LOAD_BITMAP.callReturningObject(0,
				new Object[] { pPrinter, szBMPFileName, pBMPHandle }, new int[] { BY_REFERENCE, BY_REFERENCE, BY_REFERENCE }));
	}

	/**
	 * All three arguments go by reference, so the handle comes back through pBMPHandle.
	 */
	public int PC_PRINTER_LOAD_BMP(Reference pPrinter, Reference szBMPFileName, Reference pBMPHandle) {
		if (this.npPC_PRINTER_LOAD_BMP == null) {
			npPC_PRINTER_LOAD_BMP = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_LOAD_BMP", this.runUnit);
			if (npPC_PRINTER_LOAD_BMP == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_LOAD_BMP not found");
		}
		return convRet(npPC_PRINTER_LOAD_BMP.callReturningObject(0,
				new Object[] { pPrinter, szBMPFileName, pBMPHandle }, new int[] { BY_REFERENCE, BY_REFERENCE, BY_REFERENCE }));
	}

	/**
	 * Java bytes are signed, so each component is masked to 0 to 255 before boxing, e.g.
	 * (byte)0x80 is -128 and is sent as 128.
	 */
	public int PC_PRINTER_SET_COLOR(Reference pPrinter, int nColorIndex, byte nRed, byte nGreen, byte nBlue) {
		if (this.npPC_PRINTER_SET_COLOR == null) {
			npPC_PRINTER_SET_COLOR = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_SET_COLOR", this.runUnit);
			if (npPC_PRINTER_SET_COLOR == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_SET_COLOR not found");
		}
		return convRet(npPC_PRINTER_SET_COLOR.callReturningObject(0,
				new Object[] { pPrinter, Integer.valueOf(nColorIndex), Integer.valueOf(nRed & 0xff),
						Integer.valueOf(nGreen & 0xff), Integer.valueOf(nBlue & 0xff) },
				new int[] { BY_REFERENCE, BY_VALUE, BY_VALUE, BY_VALUE, BY_VALUE }));
	}

	/**
	 * The procedure code goes by value and the printer name by reference.
	 */
	public int PC_PRINTER_SET_DEFAULT(int nProcedure, Reference szPrinterName) {
		if (this.npPC_PRINTER_SET_DEFAULT == null) {
			npPC_PRINTER_SET_DEFAULT = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_SET_DEFAULT", this.runUnit);
			if (npPC_PRINTER_SET_DEFAULT == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_SET_DEFAULT not found");
		}
		return convRet(npPC_PRINTER_SET_DEFAULT.callReturningObject(0,
				new Object[] { Integer.valueOf(nProcedure), szPrinterName }, new int[] { BY_VALUE, BY_REFERENCE }));
	}

	/**
	 * The font file name goes by reference, size and style as two ints by value.
	 */
	public int PC_PRINTER_SET_FONT(Reference pPrinter, Reference szFontFileName, int nFontSize, int nFontStyle) {
		if (this.npPC_PRINTER_SET_FONT == null) {
			npPC_PRINTER_SET_FONT = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_SET_FONT", this.runUnit);
			if (npPC_PRINTER_SET_FONT == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_SET_FONT not found");
		}
		return convRet(npPC_PRINTER_SET_FONT.callReturningObject(0,
				new Object[] { pPrinter, szFontFileName, Integer.valueOf(nFontSize), Integer.valueOf(nFontStyle) },
				new int[] { BY_REFERENCE, BY_REFERENCE, BY_VALUE, BY_VALUE }));
	}

	/**
	 * Only the printer goes by reference; the six ints follow by value in parameter order.
	 */
	public int PC_PRINTER_WRITE_BMP(Reference pPrinter, int x, int y, int nWidth, int nHeight, int nRed, int nGreen) {
		if (this.npPC_PRINTER_WRITE_BMP == null) {
			npPC_PRINTER_WRITE_BMP = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_WRITE_BMP", this.runUnit);
			if (npPC_PRINTER_WRITE_BMP == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_WRITE_BMP not found");
		}
		return convRet(npPC_PRINTER_WRITE_BMP.callReturningObject(0,
				new Object[] { pPrinter, Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(nWidth), Integer.valueOf(nHeight),
						Integer.valueOf(nRed), Integer.valueOf(nGreen) },
				new int[] { BY_REFERENCE, BY_VALUE, BY_VALUE, BY_VALUE, BY_VALUE, BY_VALUE, BY_VALUE }));
	}

	/**
	 * The procedure code sits between two references, so its mode is the middle entry of the
	 * array.
	 */
	public int PC_PRINTER_ENUM_START(Reference pPrinter, int nProcedure, Reference szFileName) {
		if (this.npPC_PRINTER_ENUM_START == null) {
			npPC_PRINTER_ENUM_START = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_ENUM_START", this.runUnit);
			if (npPC_PRINTER_ENUM_START == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_ENUM_START not found");
		}
		return convRet(npPC_PRINTER_ENUM_START.callReturningObject(0,
				new Object[] { pPrinter, Integer.valueOf(nProcedure), szFileName }, new int[] { BY_REFERENCE, BY_VALUE, BY_REFERENCE }));
	}

	/**
	 * Sends only the printer reference, like PC_PRINTER_CLOSE, but resolves its own native name.
	 */
	public int PC_PRINTER_ENUM_CLOSE(Reference pPrinter) {
		if (this.npPC_PRINTER_ENUM_CLOSE == null) {
			npPC_PRINTER_ENUM_CLOSE = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_ENUM_CLOSE", this.runUnit);
			if (npPC_PRINTER_ENUM_CLOSE == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_ENUM_CLOSE not found");
		}
		return convRet(npPC_PRINTER_ENUM_CLOSE.callReturningObject(0, new Object[] { pPrinter },
				new int[] { BY_REFERENCE }));
	}

	/**
	 * The handle goes by value, so its width must follow the run unit's word size.
	 */
	public int PC_PRINTER_ENUM_NEXT(long nHndl, Reference szPrinterName) {
		if (this.npPC_PRINTER_ENUM_NEXT == null) {
			npPC_PRINTER_ENUM_NEXT = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_ENUM_NEXT", this.runUnit);
			if (npPC_PRINTER_ENUM_NEXT == null)
				throw new COBOLRuntimeException(runUnit, 107, "Native PC_PRINTER_ENUM_NEXT not found");
		}
		// On a 64-bit run unit the full long is boxed as a Long.
		if (is64bit) {
			return convRet(npPC_PRINTER_ENUM_NEXT.callReturningObject(0,
					new Object[] { Long.valueOf(nHndl), szPrinterName }, new int[] { BY_VALUE, BY_REFERENCE }));
		}
		// On 32-bit the cast keeps the low 32 bits, e.g. 0x1_0000_0002 is sent as 2.
		return convRet(npPC_PRINTER_ENUM_NEXT.callReturningObject(0,
				new Object[] { Integer.valueOf((int) nHndl), szPrinterName }, new int[] { BY_VALUE, BY_REFERENCE }));
	}

	/**
	 * Only the printer goes by reference; the six ints are passed by value in parameter order.
	 */
	public int PC_PRINTER_DRAW_RECTANGLE(Reference pPrinter, int nProcedure, int nPrnRed, int nPrnGreen, int nX, int nY,
			int nFilled) {
		if (this.npPC_PRINTER_DRAW_RECTANGLE == null) {
			npPC_PRINTER_DRAW_RECTANGLE = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_DRAW_RECTANGLE",
					this.runUnit);
			if (npPC_PRINTER_DRAW_RECTANGLE == null)
				throw new COBOLRuntimeException(runUnit, 107,
						"Native PC_PRINTER_DRAW_RECTANGLE not found");
		}
		return convRet(npPC_PRINTER_DRAW_RECTANGLE.callReturningObject(0,
				new Object[] { pPrinter, Integer.valueOf(nProcedure), Integer.valueOf(nPrnRed), Integer.valueOf(nPrnGreen),
						Integer.valueOf(nX), Integer.valueOf(nY), Integer.valueOf(nFilled) },
				new int[] { BY_REFERENCE, BY_VALUE, BY_VALUE, BY_VALUE, BY_VALUE, BY_VALUE, BY_VALUE }));
	}

	/**
	 * The handle goes by value while pResult and pX go by reference, so the native routine writes
	 * both in place.
	 */
	public int PC_PRINTER_GET_BMP_INFO(Reference pPrinter, int nBMPHandle, Reference pResult, Reference pX) {
		if (this.npPC_PRINTER_GET_BMP_INFO == null) {
			npPC_PRINTER_GET_BMP_INFO = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_GET_BMP_INFO",
					this.runUnit);
			if (npPC_PRINTER_GET_BMP_INFO == null)
				throw new COBOLRuntimeException(runUnit, 107,
						"Native PC_PRINTER_GET_BMP_INFO not found");
		}
		return convRet(npPC_PRINTER_GET_BMP_INFO.callReturningObject(0,
				new Object[] { pPrinter, Integer.valueOf(nBMPHandle), pResult, pX },
				new int[] { BY_REFERENCE, BY_VALUE, BY_REFERENCE, BY_REFERENCE }));
	}

	/**
	 * Only the printer goes by reference; the five ints follow by value in parameter order.
	 */
	public int PC_PRINTER_LINE_FROM_TO(Reference pPrinter, int nPrnRed, int nPrnGreen, int nX, int nY, int nIsPixelRef) {
		if (this.npPC_PRINTER_LINE_FROM_TO == null) {
			npPC_PRINTER_LINE_FROM_TO = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_LINE_FROM_TO",
					this.runUnit);
			if (npPC_PRINTER_LINE_FROM_TO == null)
				throw new COBOLRuntimeException(runUnit, 107,
						"Native PC_PRINTER_LINE_FROM_TO not found");
		}
		return convRet(npPC_PRINTER_LINE_FROM_TO.callReturningObject(0,
				new Object[] { pPrinter, Integer.valueOf(nPrnRed), Integer.valueOf(nPrnGreen), Integer.valueOf(nX), Integer.valueOf(nY),
						Integer.valueOf(nIsPixelRef) },
				new int[] { BY_REFERENCE, BY_VALUE, BY_VALUE, BY_VALUE, BY_VALUE, BY_VALUE }));
	}

	/**
	 * Makes no native call and always returns 0; the long is cast to int before it is stored on
	 * the run unit.
	 */
	public int PC_PRINTER_REDIRECTION_PROC(int nProcedure, long pRedirProc) {
		runUnit.userPrinterRedirProc = (int) pRedirProc;
		return 0;
	}

	/**
	 * The mode value goes by value after the printer reference.
	 */
	public int PC_PRINTER_SET_BACKGROUND_MIX_MODE(Reference pPrinter, int nProcedure) {
		if (this.npPC_PRINTER_SET_BACKGROUND_MIX_MODE == null) {
			npPC_PRINTER_SET_BACKGROUND_MIX_MODE = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_SET_BACKGROUND_MIX_MODE",
					this.runUnit);
			if (npPC_PRINTER_SET_BACKGROUND_MIX_MODE == null)
				throw new COBOLRuntimeException(runUnit, 107,
						"Native PC_PRINTER_SET_BACKGROUND_MIX_MODE not found");
		}
		return convRet(npPC_PRINTER_SET_BACKGROUND_MIX_MODE.callReturningObject(0,
				new Object[] { pPrinter, Integer.valueOf(nProcedure) }, new int[] { BY_REFERENCE, BY_VALUE }));
	}

	/**
	 * The colour bytes are masked to 0 to 255 as in PC_PRINTER_SET_COLOR, e.g. byte -1 is sent as
	 * 255, while style and width pass as given.
	 */
	public int PC_PRINTER_SET_PEN(Reference pPrinter, int nPenStyle, int nWidth, byte nRed, byte nGreen, byte nBlue) {
		if (this.npPC_PRINTER_SET_PEN == null) {
			npPC_PRINTER_SET_PEN = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_SET_PEN",
					this.runUnit);
			if (npPC_PRINTER_SET_PEN == null)
				throw new COBOLRuntimeException(runUnit, 107,
						"Native PC_PRINTER_SET_PEN not found");
		}
		return convRet(npPC_PRINTER_SET_PEN.callReturningObject(0,
				new Object[] { pPrinter, Integer.valueOf(nPenStyle), Integer.valueOf(nWidth), Integer.valueOf(nRed & 0xff), Integer.valueOf(nGreen & 0xff),
				Integer.valueOf(nBlue & 0xff) }, new int[] { BY_REFERENCE, BY_VALUE, BY_VALUE, BY_VALUE, BY_VALUE, BY_VALUE }));
	}

	/**
	 * The coordinates and the pixel flag go by value after the printer reference.
	 */
	public int PC_PRINTER_SET_POSITION(Reference pPrinter, int x, int y, int nIsPixelRef) {
		if (this.npPC_PRINTER_SET_POSITION == null) {
			npPC_PRINTER_SET_POSITION = RuntimePlatform.getNativeProcedurePointer("PC_PRINTER_SET_POSITION",
					this.runUnit);
			if (npPC_PRINTER_SET_POSITION == null)
				throw new COBOLRuntimeException(runUnit, 107,
						"Native PC_PRINTER_SET_POSITION not found");
		}
		return convRet(npPC_PRINTER_SET_POSITION.callReturningObject(0,
				new Object[] { pPrinter, Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(nIsPixelRef) },
				new int[] { BY_REFERENCE, BY_VALUE, BY_VALUE,BY_VALUE }));
	}
}
