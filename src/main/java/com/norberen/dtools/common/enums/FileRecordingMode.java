/*
 * Pairs fixed and variable block recording with codes 0 and 1 and localized descriptions, and
 * converts stored codes back through a map built when the class loads.
 */
package com.norberen.dtools.common.enums;

import com.norberen.dtools.nls.NLS;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum of file recording mode.
 */
public enum FileRecordingMode {
	FIXED_BLOCK(0x00, NLS.get("FileRecordingMode.FixedBlock")), 
	VARIABLE_BLOCK(0x01, NLS.get("FileRecordingMode.VariableBlock"));

	private final int value;
	private final String description;
	
	private FileRecordingMode(int value, String description) {
		this.value = value;
		this.description = description;
	}
	
	private static final Map<Integer, FileRecordingMode> typesByValue = new HashMap<Integer, FileRecordingMode>();
	static {
		for (FileRecordingMode type : values()) {
			typesByValue.put(type.value, type);
		}
	}

	@Override
	public String toString() {
		return description;
	}

    public static FileRecordingMode convertToFileRecordingMode(int i) {
    	// Any code other than 0 or 1, such as 2, gives FIXED_BLOCK, so an unknown code looks the
    	// same as a fixed-block one.
    	FileRecordingMode mode = typesByValue.get(i);
		if (mode == null)
			return FIXED_BLOCK;
		else
			return mode;
    }

    public byte getFCDValue() {
        return (byte)this.value;
    }

}
