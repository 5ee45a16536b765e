/*
 * Pairs each file format number with a localized name and builds a number-to-constant map when the
 * class loads, so that integers can be turned back into constants. Numbers without a constant map
 * to MF00_DEFAULT instead of null.
 */
package com.norberen.dtools.common.enums;

import com.norberen.dtools.nls.NLS;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum of file format.
 */
public enum FileFormat {
	MF00_DEFAULT(0x00, NLS.get("FileFormat.0")), 
	MF01_CISAM(0x01, NLS.get("FileFormat.1")), 
	MF02_LIIV2(0x02, NLS.get("FileFormat.2")),
	MF03_COBOL2(0x03, NLS.get("FileFormat.3")),
	MF04_IDX4(0x04, NLS.get("FileFormat.4")),
	MF05_BTRIEVE_ANSI(0x05, NLS.get("FileFormat.5")),
    MF06_BTRIEVE_WITHOUT_ANSI(0x06, NLS.get("FileFormat.6")),
    MF07_RLIO(0x07, NLS.get("FileFormat.7")),
    MF08_BIG(0x08, NLS.get("FileFormat.8")),
    MF09_LEAF(0x09, NLS.get("FileFormat.9")),
    MF10_CST(0x0A, NLS.get("FileFormat.10")),
    MF11_MAINFRAME_PRINT(0x0B, NLS.get("FileFormat.11")),
    MF12(0x0C, NLS.get("FileFormat.12")),
    MF13(0x0D, NLS.get("FileFormat.13")),
    MF14_HEAP(0x0E, NLS.get("FileFormat.14")),
    MF15_ESDS(0x0F, NLS.get("FileFormat.15")),
    MF16_ESDS_BIG(0x10, NLS.get("FileFormat.16")),
    MF17_VISION(0x11, NLS.get("FileFormat.17")),
    MF18_MSSQL(0x12, NLS.get("FileFormat.18")),
    MF19_ORACLE(0x13, NLS.get("FileFormat.19")),
    MF20_DB2(0x14, NLS.get("FileFormat.20")),
    MF21_RM(0x15, NLS.get("FileFormat.21")),

    /**
     * 0xFF is 255, which getFCDValue casts to byte -1. UNDEFINED's -1 casts to the same byte, so
     * only getFormatNumber tells the two apart.
     */
    MF255_QSAMV(0xFF, NLS.get("FileFormat.255")),

    UNDEFINED(-1, NLS.get("FileFormat.Undefined"));

	private final int value;
	private final String name;
	
	private FileFormat(int value, String name) {
		this.value = value;
		this.name = name;
	}
	

	/**
	 * The static initializer runs after every constant exists, so values() is complete. The format
	 * numbers are all distinct, so no entry overwrites another.
	 */
	private static final Map<Integer, FileFormat> typesByValue = new HashMap<Integer, FileFormat>();
	static {
		for (FileFormat type : values()) {
			typesByValue.put(type.value, type);
		}
	}

	public String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
    public static FileFormat convertToFileFormat(int i) {
    	// For example, -1 returns UNDEFINED, while 0x16 or 300 returns MF00_DEFAULT.
    	FileFormat format = typesByValue.get(i);
		if (format == null)
			return MF00_DEFAULT;
		else
			return format;
    }
    
    public int getFormatNumber()
    {
        return this.value;
    }

    public byte getFCDValue()
    {
        return (byte)this.value;
    }
}
