package com.norberen.cobol.connector.transport;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

import javax.transaction.xa.Xid;

/**
* A class which implements the Xid interface for use in transaction enlist code.
*/
public class ASEEXid implements Xid, Serializable
{
		/**
		 * Keeps the raw encoded bytes exactly as passed in; the decoded fields below are read from
		 * them.
		 */
		byte[] xid = null;
		int formatId = 0;
		byte[] gtrid = null;
		byte[] bqual = null;
		static boolean debug = false;

		/**
		 * An empty constructor to allow an ASEEXid to be created without any
		 * real data.
		 */
		public ASEEXid() 
	    {
	        // A format id of -1 marks an ASEEXid that carries no transaction data; gtrid and bqual
	        // stay null.
	        this.formatId = -1;
	    }
	    /**
	     * Create a XID with the data given.
	     * @param xid
	     *            The xid to be decoded.
	     */
		public ASEEXid(byte[] xid)
		{
			this.xid = xid;
			try 
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(this.xid);
				DataInputStream dis = new DataInputStream(bais);

				this.formatId = dis.readInt();
				// Only format id 0 is decoded further, as a big-endian gtrid length and bqual
				// length followed by the two byte runs. For any other id, gtrid and bqual stay
				// null.
				if (this.formatId==0) 
				{
					int gtridLen = dis.readInt();
					int bqualLen = dis.readInt();
					this.gtrid = new byte[gtridLen];
					this.bqual = new byte[bqualLen];
					dis.readFully(this.gtrid);
					dis.readFully(this.bqual);
				}
			} 
			catch (IOException e) 
			{
				// A short buffer ends up here and is reported to the caller as an invalid
				// argument.
				if (debug) {
					System.out.println("Unable to interpret the XID given!");
					BINPUtils.dumpBuffer(this.xid);
				}
				throw new IllegalArgumentException("Unable to interpret the XID given", e);
			}
		}

		public byte [] getBranchQualifier()
		{
		    return bqual;
		}
		
		public int getFormatId() 
		{
		    return this.formatId;
		}
		
		public byte [] getGlobalTransactionId() 
		{
		    return this.gtrid;
		}
	}
