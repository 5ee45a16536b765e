package com.norberen.cobol.program;

/**
 * Sign changes for Hollerith data (ASCII characters standing for EBCDIC zoned digits, see
 * _displayHollData), indexed by b & 0xff. Each does to the character what the EBCDIC move of the
 * same name does to the zone: x2uns forces zone F (a plain digit), x2pospfd clears the zone to C
 * (positive), x2posnopfd forces F then C. Bytes that stand for no zoned digit are left as they
 * are.
 */
final class _displayA2EData {
	static final byte[] signebc_x2uns = new byte[256];
	static final byte[] signebc_x2pospfd = new byte[256];
	static final byte[] signebc_x2posnopfd = new byte[256];

	static {
		for (int b = 0; b < 256; b++) {
			signebc_x2uns[b] = (byte) b;
			signebc_x2pospfd[b] = (byte) b;
			signebc_x2posnopfd[b] = (byte) b;
		}
		for (int d = 0; d < 10; d++) {
			byte[] zoned = { (byte) ('0' + d), _displayHollData.hollpos[d], _displayHollData.hollneg[d] };
			for (byte z : zoned) {
				signebc_x2uns[z] = (byte) ('0' + d);
				signebc_x2pospfd[z] = _displayHollData.hollpos[d];
				signebc_x2posnopfd[z] = _displayHollData.hollpos[d];
			}
		}
	}

	private _displayA2EData() {
	}
}
