package com.norberen.dtools.common.Utils.conversion;

import com.norberen.dtools.components.fileio.components.Record;

/**
 * A byte-aligned hex string puts each byte's high nibble in the top row and its low nibble in the
 * bottom row: "4A5B" gives top "45" and bottom "AB".
 */
public class DoubleRowHexString {

	private String _rawHex;
	
	private String _topHex;
	private String _bottomHex;
	
	public DoubleRowHexString(String rawHex) {
		_rawHex = rawHex;
		createRows(rawHex);
	}

    /**
     * Static factory creation method
     */
	public static DoubleRowHexString fromRecord(Record record) {
		String s = ConversionUtil.bytesToHex(record.getDataByteArray());
		return new DoubleRowHexString(s);
	}
	
	/**
	 * Splits the hex string into two rows: characters at even positions go
	 * to the top row, characters at odd positions go to the bottom row.
	 */
	private void createRows(String rawString) {
		StringBuilder top = new StringBuilder();
		StringBuilder bottom = new StringBuilder();
		// With odd-length input the top row is one character longer than the bottom row.
		for (int i = 0; i < rawString.length(); i++) {
			if ((i % 2) == 0) 
				top.append(rawString.charAt(i));
			else
				bottom.append(rawString.charAt(i));
		}
		_topHex = top.toString();
		_bottomHex = bottom.toString();
	}
	
	public String getRawHex() {
		return _rawHex;
	}

	public String getTopRow() {
		return _topHex;
	}

	public String getBottomRow() {
		return _bottomHex;
	}
}
