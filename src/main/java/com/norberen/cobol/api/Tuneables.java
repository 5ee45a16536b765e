/*
 * Answers COBOL queries for runtime tuneable values, reading them through inherited lookups and
 * writing each result into a caller-supplied Reference. mF_getrtsconf picks an encoding from the
 * Java type of the stored value. The fixed-name entry points each read one named tuneable and
 * store it as a two-byte COMP-X number.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.Filename;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatformTuneables;

/**
 * mF_getrtsconf and mF_GETXXXX support
 */
@Callable
public class Tuneables extends RuntimePlatformTuneables {

	@Callable
	public int mF_getrtsconf(Reference property, Reference configFile, Reference lenofbuf, Reference valueBuf) {
		RunUnit c = RunUnit.getCurrentRunUnit(this);
		// The buffer length is read before the lookup, but only String and Character results are
		// checked against it. Short and Boolean results are written as four-byte COMP-X whatever
		// the length, and lenofbuf is not updated for them.
		int availableLength = lenofbuf.get2CompX();
		// The property name is taken from the COBOL field through Filename rather than read as raw
		// bytes.
		Filename fn = new Filename(property, c);
		String propertyName = fn.getName();
		if (tuneableExists(propertyName)) {
			final Object tuneableValue = getTuneable(propertyName);
			if (tuneableValue instanceof Short) {
				final short vn = ((Short) tuneableValue).shortValue();
				valueBuf.put4CompX(vn);
				return 0;
			}
			if (tuneableValue instanceof Boolean) {
				if (((Boolean) tuneableValue).booleanValue())
					valueBuf.put4CompX(1);
				else
					valueBuf.put4CompX(0);
				return 0;
			}
			if (tuneableValue instanceof String) {
				final String v = (String) tuneableValue;
				// A string longer than the buffer matches no later type test and ends at the -1
				// return, leaving valueBuf unchanged; for example "abc" with lenofbuf 2 gives -1.
				if (v.length() <= availableLength) {
					valueBuf.putString(v, c);
					lenofbuf.put4CompX(v.length());
					return 0;
				}

			}
			if(tuneableValue instanceof Character){
				final char v = ((Character)tuneableValue).charValue();
				if (1 <= availableLength) {
					valueBuf.putString(v + "", c);
					lenofbuf.put4CompX(1);
					return 0;
				}
			}
		}
		// Reached for an unknown property, for a string or character that does not fit, and for
		// any other value type such as Integer.
		return -1;
	}

	@Callable
	public void mF_GETIXBLKSZ(Reference blocksize) {
		final short ibs = getShortTuneable("isam_block_size");
		blocksize.put2CompX(ibs);
	}

	@Callable
	public void mF_GETSKIPONLOCK(Reference SkipOnlock) {
		// The boolean is stored as 1 or 0 in a two-byte COMP-X field.
		if (getBoolTuneable("skip_on_lock")) {
			SkipOnlock.put2CompX(1);
		} else {
			SkipOnlock.put2CompX(0);
		}
	}

	@Callable
	public void mF_GETLOCKMODE(Reference retvalue) {
		retvalue.put2CompX(lockMode());
	}

	@Callable
	public void mF_GETRETRY(Reference lockRetries) {
		if (getBoolTuneable("noretry_on_decl")) {
			lockRetries.put2CompX(1);
		} else {
			lockRetries.put2CompX(0);
		}
	}
}
