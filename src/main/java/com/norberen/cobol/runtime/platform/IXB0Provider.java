package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.program.Reference;

/**
 * This interface is used to invoke the local X'B0' shared library.
 *
 * @frozen
 */
public interface IXB0Provider {
	/**
	 * ManagedXB0 accepts only action byte 0x0E and rejects all others.
	 */
	public void CBL_XB0(Reference action, Reference reserved);

	public void CBL_XB0_Result();

}
