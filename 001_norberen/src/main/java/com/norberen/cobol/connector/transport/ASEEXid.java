package com.norberen.cobol.connector.transport;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

import javax.transaction.xa.Xid;

/**
 * 
 * <p>
 * ASEE's implementation of XID., an implementation of
 * <code>javax.transaction.xa.Xid</code>.
 * 
 * 
 * @see javax.transaction.xa.Xid
 * 
 * 
 */
public class ASEEXid implements Xid, Serializable {

	// Internal storage of the underlying XID
	byte[] xid = null;

	int formatId = 0; // BonaFide "null" xid.

	byte[] gtrid = null; // no gtrid
	byte[] bqual = null; // no bqual
	static boolean debug = false;

	/**
	 * Create an empty XID object.
	 */
	public ASEEXid() {
		// An object built without bytes reports -1 and null arrays.
		formatId = -1; // not a valid formatId
	}

	/**
	 * Construct an XID object from its serialized form.
	 * 
	 * @param theXid
	 *            format id, gtrid length, bqual length, gtrid and bqual.
	 */
	public ASEEXid(byte[] theXid) {

		xid = theXid;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(xid);
			DataInputStream dis = new DataInputStream(bais);
			formatId = dis.readInt();
			// Only format id 0 carries lengths, gtrid and bqual; any other id leaves both arrays
			// null.
			if (formatId == 0) {
				int qtrid_len = dis.readInt();
				int bqual_len = dis.readInt();
				// Both lengths must fit in the bytes left after the header; subtracting rather
				// than adding keeps the check from overflowing an int.
				if (qtrid_len < 0 || bqual_len < 0 || qtrid_len > dis.available()
						|| bqual_len > dis.available() - qtrid_len) {
					throw new IOException("Invalid XID lengths");
				}
				gtrid = new byte[qtrid_len];
				bqual = new byte[bqual_len];
				dis.read(gtrid);
				dis.read(bqual);
			}
		} catch (IOException e) {
			if (debug) {
				System.out.println("Unable to interpret the XID given!");
				com.norberen.cobol.connector.transport.BINPUtils.dumpBuffer(xid);
			}
			throw new IllegalArgumentException("Unable to interpret the XID given", e);
		}

	}

	public byte[] getBranchQualifier() {
		return bqual;
	}

	public int getFormatId() {
		return formatId;
	}

	public byte[] getGlobalTransactionId() {
		return gtrid;
	}

}
