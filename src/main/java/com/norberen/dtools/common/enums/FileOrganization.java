/*
 * Numbers the file organizations, gives them localized names, and converts both CLI abbreviations
 * and stored integers back to constants. The two conversions treat unknown input differently:
 * unknown CLI text yields null, while an unknown integer yields LINE_SEQUENTIAL.
 */
package com.norberen.dtools.common.enums;

import com.norberen.dtools.nls.NLS;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum of file organization.
 */
public enum FileOrganization {
	SEQUENTIAL(1, NLS.get("FileOrganization.Sequential")),
	/**
	 * LINE_SEQUENTIAL is 0 and SEQUENTIAL is 1, so declaration order differs from numeric order
	 * and ordinal() does not equal the value.
	 */
	LINE_SEQUENTIAL(0, NLS.get("FileOrganization.LineSequential")),
	INDEXED(2, NLS.get("FileOrganization.Indexed")),
	RELATIVE(3, NLS.get("FileOrganization.Relative")),
        DETERMINE_ORG(255, NLS.get("FileOrganization.Unknown"));

	/**
	 * This is five, counting DETERMINE_ORG.
	 */
	private final static int size = values().length;

	private final String name;
	private final int value;
	
	private FileOrganization(int value, String name) {
		this.value = value;
		this.name = name;
	}

	private static final Map<Integer, FileOrganization> typesByValue = new HashMap<Integer, FileOrganization>();
	static {
		for (FileOrganization type : values()) {
			typesByValue.put(type.value, type);
		}
	}

	@Override
	public String toString() {
		return name;
	}

	public static int size() {
		return size;
	}
        
        public static FileOrganization convertStringFromCLI(String organizationString) {
            // Matching ignores case. DETERMINE_ORG has no abbreviation, so it cannot be chosen
            // from the command line.
            switch (organizationString.toLowerCase()) {
                case "seq":
                    return FileOrganization.SEQUENTIAL;
                case "lseq":
                    return FileOrganization.LINE_SEQUENTIAL;
                case "idx":
                    return FileOrganization.INDEXED;
                case "rel":
                    return FileOrganization.RELATIVE;
                default:
                    return null;
            }
        }
	
        public static FileOrganization convertToFileOrganization(int i) {
    	FileOrganization organization = typesByValue.get(i);
		if (organization == null)
			return LINE_SEQUENTIAL;
		else
			return organization;
    }

    public byte getFCDValue() {
        // DETERMINE_ORG's value of 255 casts to byte -1.
        return (byte)this.value;
    }

}
