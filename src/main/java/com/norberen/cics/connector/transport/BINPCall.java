/*
 * Turns calls on a CobolConnection into binary request messages and turns the binary replies back
 * into Java values or exceptions. Each request starts with writeHeaders, then writes an
 * operation-specific body into dos (which fills byteOutputStream), and is sent by the subclass's
 * writeMessageBundle. The subclass's readMessageBundle supplies dis, and readStatusMessage reads
 * the reply from it. execute is the single entry point and chooses the message layout by operation
 * code. Connection properties such as "BeanInitialProperty", "xid", "xar" and the xa_* flags are
 * shared state: other callers set them, and execute must run after them, because they are read
 * while the message is written.
 */
package com.norberen.cics.connector.transport;

import com.norberen.cics.client.transport.BINPException;
import com.norberen.cics.client.transport.BINPJAASUtils;
import com.norberen.cics.client.transport.CobolConnection;
import com.norberen.cics.client.transport.LocalTransactionConnector;
import com.norberen.cics.client.transport.SecurityToken;
import com.norberen.cics.client.transport.XATransactionConnector;
import com.norberen.cobol.connector.transport.BINPUtils;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.lang.CustomRecord;
import com.norberen.cobol.lang.DataType;
import com.norberen.cobol.lang.ParameterList;
import com.norberen.cobol.lang.Pointer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.security.auth.Subject;
import javax.transaction.xa.Xid;

public abstract class BINPCall extends CobolConnection implements LocalTransactionConnector, XATransactionConnector, Serializable
{
	/**
	 * Both bundles load when the class initialises, so a missing bundle makes class loading fail
	 * rather than a later call. res supplies fixed messages; mfrhRes is looked up by the decimal
	 * text of a server error code.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cics.connector.transport.Resources");
	static ResourceBundle mfrhRes = ResourceBundle.getBundle("com.norberen.cics.connector.transport.mfrh");
	/**
	 * Static, so the constructor of any instance resets both flags for every instance in this
	 * class loader.
	 */
	protected static boolean debug = false;
	protected static boolean socketExceptionDebug = false;
	/**
	 * The output streams are transient and set up by connect. After deserialization or disconnect,
	 * dos is null, and writeHeaders calls connect again before writing.
	 */
	protected transient DataOutputStream dos = null;
	protected transient ByteArrayOutputStream byteOutputStream = null;
	protected transient DataInputStream dis = null;
	/**
	 * 0, 1 or 2, chosen in connect from the "digesttype" property.
	 */
	protected byte defaultDigestType = 0;
	/**
	 * Set to true by operations 101 and 116 only; nothing in this class sets it back to false.
	 */
	protected boolean transactional = false;
	private final int NO_COMPRESSION = 0;
	private final int ALWAYS_COMPRESS = 1;
	private final int SIZE_LIMITED_COMPRESSION = 2;
	private long compressionSizeLimit = -1;
	/**
	 * Starts as ALWAYS_COMPRESS, but connect overwrites it whenever "compression" is "full" or
	 * "none", and the property defaults to "none".
	 */
	private int compressionStrategy = ALWAYS_COMPRESS;
	/**
	 * Holds the bytes that a retry in execute copies back into byteOutputStream. This class only
	 * creates it and reads it, so what it contains depends on writeMessageBundle.
	 */
	protected transient ByteArrayOutputStream dupByteOutputStream = null;

	public BINPCall() {
		// Reads "enhancedTrace", defaulting to false, and sets both static trace flags to the same
		// value.
		debug = socketExceptionDebug = ((Boolean) (super.getConnectionProperty("enhancedTrace", Boolean.FALSE))).booleanValue();
	}

	public void disconnect() throws CobolException
	{
		super.disconnect();
		// With dos null, the next writeHeaders reconnects instead of writing to a stream that
		// belongs to the closed connection.
		byteOutputStream = null;
		dos = null;
	}

	public void connect() throws CobolException
	{
		// Defaults to "none", so when the property is missing the digest type is 0. Matching
		// ignores case, and "sha1" and "sha_1" both give 2.
		String digestType = (String) super.getConnectionProperty("digesttype", "none");
		if (digestType != null)
		{
			if (digestType.equalsIgnoreCase("md5"))
			{
				defaultDigestType = 1;
			}
			else if (digestType.equalsIgnoreCase("sha_1"))
			{
				defaultDigestType = 2;
			}
			else if (digestType.equalsIgnoreCase("sha1"))
			{
				defaultDigestType = 2;
			}
			else if (digestType.equalsIgnoreCase("none"))
			{
				defaultDigestType = 0;
			}
			else
			{
				// Thrown before super.connect, so an unknown digest name never opens a connection
				// and leaves the streams as they were.
				throw new CobolException("digesttype property not understood (" + digestType + ")");
			}
		}
		// configure compression
		String compressionStrategy = (String) super.getConnectionProperty("compression", "none");
		// Any value other than "full" or "none" leaves compressionStrategy at whatever it held
		// before this call.
		if (compressionStrategy.compareToIgnoreCase("full") == 0)
		{
			this.compressionStrategy = ALWAYS_COMPRESS;
		}
		else if (compressionStrategy.compareToIgnoreCase("none") == 0)
		{
			this.compressionStrategy = NO_COMPRESSION;
		}
		// The buffers are made fresh on each connect, after the base connection is open, so a
		// reconnect starts with an empty message.
		super.connect();
		byteOutputStream = new ByteArrayOutputStream();
		dupByteOutputStream = new ByteArrayOutputStream();
		dos = new DataOutputStream(byteOutputStream);
	}

	/**
	 * Returns true or throws; it never returns false. A CobolException from the server passes
	 * through unchanged, and every other failure becomes "Server did not respond".
	 */
	public boolean isActive() throws CobolException
	{
		try
		{
			// Operation 0 sends only headers, so this checks the round trip without calling any
			// program.
			execute(0, (String)null,(String)null, Integer.class, (ParameterList) null ,null);
			return true;
		}
		catch (CobolException ce)
		{
			throw ce;
		}
		catch (Exception e)
		{
			throw new CobolException("Server did not respond", e);
		}
	}

	/**
	 * Layout: int 1, the message type, an int of token flags, then one optional section for each
	 * flag set, in flag order. With commit true, the message is sent at once; otherwise the caller
	 * appends a body and sends it.
	 */
	private void writeHeaders(int messageType, boolean commit) throws CobolException, Exception
	{
		// writes the message headers; with commit the bundle is sent straight away
		if (dos == null){
			connect();
		}
		dos.writeInt(1);
		dos.writeInt(messageType); // messageType
		int tokenFlags=0;
		String userName = (String) super.getConnectionProperty("username", null);
		// The password and realm default to empty strings, so when only a username is set, three
		// strings are still written.
		String password = (String) super.getConnectionProperty("password", "");
		String realm = (String) super.getConnectionProperty("realm", "");
		Object jaasSubject = super.getConnectionProperty("jaas.subject", null);
		if (userName !=null){
			tokenFlags |= 1;
		}
		if (jaasSubject != null){
			tokenFlags |= 2;
		}
		// The same property object sets bit 2 and, through this cast, bit 4. So the two bits are
		// always set together, and a non-Subject value throws ClassCastException here. Example: a
		// username plus a Subject gives flags 1|2|4 = 7; a username alone gives 1.
		Subject subject = (Subject)jaasSubject;
		List securityTokens = null;
		if (subject!=null){
			securityTokens = BINPJAASUtils.getSecurityTokensGivenSubject(subject);
			tokenFlags |= 4;
		}
		dos.writeInt(tokenFlags);
		if ((tokenFlags & 1) != 0 ){
			writeUTF8Constant(userName);
			writeUTF8Constant(password);
			writeUTF8Constant(realm);
		}
		if ((tokenFlags & 2) != 0 ){
			// serialize the JAAS Subject object and send that
			BINPUtils.writeBINPSerialObjectData(dos, jaasSubject);
 		}
		// Each token is written as type, character count and the low byte of each character
		// (writeBytes). The count is written before the tokens, so the loop runs exactly that many
		// times.
		if ((tokenFlags & 4) != 0 ){
			int size = securityTokens.size();
			dos.writeInt(size);
			Iterator iterator = securityTokens.iterator();
			while (size-- > 0){
				SecurityToken token = (SecurityToken)iterator.next();
				dos.writeInt(token.getTokenType());
				String genericToken = token.getToken();
				dos.writeInt(genericToken.length());
				dos.writeBytes(genericToken);
			}
		}
		if (commit){
			writeMessageBundle();
		}
	}

	/**
	 * Callers pick the layout with operation. Operations 0 and 1 return a value read from the
	 * reply; 2 returns the status value; the others return null. Every case that reads a reply
	 * goes through readStatusMessage, which throws on an error status, so a server failure reaches
	 * the caller as an exception even where the result is discarded.
	 */
	public Object execute(int operation, String className,String programName, Class retCodeType, Object inParameters ,Object outParameters) throws CobolException, Exception
	{
		switch (operation) {
        case 0 :
            writeHeaders(0, true);
            if (readStatusMessage()  != null){
                // When the status message carries a value, one more int follows it in the reply,
                // and that int is returned instead of the value. With no value, 0 is returned.
                return new Integer(dis.readInt());
            }
            else{
                return new Integer(0);
            }

        case 1 :

            boolean retryOK = false;
			if (debug) System.out.println("DEBUG: messageType=OPTYPE_COBCALL");
            // The headers are not sent yet (commit false), because the call body goes into the
            // same message.
            writeHeaders(1, false);
			if (debug) System.out.println("DEBUG: headers have just been written");
            writeCobcall(programName, className, (ParameterList) inParameters);
			if (debug) System.out.println("DEBUG: writeCobcall() has just been done");
			if (debug) System.out.flush();
			Object rc = null;
			byte[] writtenMessage = null;
			boolean retryDueToException = false;
			Exception retryException = null;
            // Only EOFException and SocketException from the first send or read lead to a retry.
            // Every other exception propagates at once.
            try{
                writtenMessage = writeMessageBundle();
                rc = readStatusMessage();
            }
			catch(EOFException ex){
                retryDueToException = true;
			    retryException = ex;
            }
            catch(java.net.SocketException ex){
                retryDueToException = true;
			    retryException = ex;
		    }
            if (retryDueToException){
                if (socketExceptionDebug){
                    System.out.println(retryException.getMessage());
                }
                if (debug){
                    System.out.println(retryException.getMessage());
                }
                // There is at most one retry. If canRetryOnFailure refuses, the original exception
                // is rethrown. If the resend fails, its exception propagates, and any EOFException
                // from the resend does so without being caught here.
                retryOK = canRetryOnFailure();
                if (debug) System.out.println("DEBUG: Retrying");
                if (retryOK){
                    // ok - looks like it died - send the last message again
                    if (debug) System.out.println("DEBUG: dos =" + dos);
                    try{
                        // The buffer is cleared and refilled from the duplicate stream, so the
                        // resend repeats the last message rather than adding to what is left in
                        // the buffer.
                        byteOutputStream.reset();
                        byteOutputStream.write(dupByteOutputStream.toByteArray()); //reload buffer with valid data from last attempt
                        writtenMessage = writeMessageBundle();
                        rc = readStatusMessage();
                    }
                    catch(java.net.SocketException ex2){
                        if (socketExceptionDebug){
                            System.out.println("++++++ 2nd retry failed ----------");
                            System.out.println(ex2.getMessage());
                            System.out.println("++++++ 2nd retry failed ----------");
                        }
                        throw ex2;
                    }
                }
                else{
                    throw retryException;
                }
            }
            // Updated parameters follow the status in the same reply, so they must be read before
            // the next request reuses dis.
            if (inParameters != null){
				if (debug) System.out.println("DEBUG: about to read back the updated parameters");
                readUpdatedParameters((ParameterList) inParameters, (ParameterList)outParameters);
				if (debug) System.out.println("DEBUG: updated parameters have been read!");
            }
			if (debug){
				if (rc != null){
					System.out.println("DEBUG: cobcall finished with :" + rc + " (" + rc.getClass().getName() + ")");
				}
				else{
					System.out.println("DEBUG: cobcall finished (no return-code)");
				}
			}
            return rc;

        case 2:
			// Checked before anything is written, so with an initial session the request is
			// refused and nothing reaches the server.
			final Boolean isInitial = (Boolean) getConnectionProperty("BeanInitialProperty", Boolean.FALSE);
			System.out.println("WARNING: CobLoad is not available in BINP!");
			if (isInitial.booleanValue()){
				// we are trying a cobload when the session is considered initial
				throw new CobolException(res.getString("Can_not_cobload_when"));
			}
			writeHeaders(2, false);
			writeUTF8Constant(super.getSessionID());
			writeUTF8Constant(programName);
			writeMessageBundle();
			rc = readStatusMessage();
			return rc;

        case 3:
			writeHeaders(3, false);
			writeUTF8Constant(super.getSessionID());
			writeMessageBundle();
			rc = readStatusMessage();
			// The status is read only so that readStatusMessage can throw on error; the value is
			// dropped.
			return null;

        // The only case with no network traffic. It just records the flag that writeCobcall and
        // getIsInitial require, so it has to run before the first operation 1.
        case 100:
			if (inParameters == null){
				throw new CobolException("INTERNAL: SetIsInitial should have one parameter");
			}
			Boolean value = (Boolean)inParameters;
			setConnectionProperty("BeanInitialProperty", value);
			return null;

        case 101:
			// Operations 101 to 103 write a call-type int of 0 and no transaction block.
			// Operations 110 to 116 write 1 and then the block built from "xid" and "xar".
			transactional=true;
			writeHeaders(56, false);
			dos.writeInt(0); // mark as an un-transacted call_type
			writeMessageBundle();
			rc = readStatusMessage();
			return null;
        case 102:
			writeHeaders(55, false);
			dos.writeInt(0); // mark as an un-transacted call_type
			writeMessageBundle();
			rc = readStatusMessage();
			return null;
        case 103:
			writeHeaders(50, false);
			dos.writeInt(0); // mark as an un-transacted call_type
			writeMessageBundle();
			rc = readStatusMessage();
			return null;

        case 110:
			writeHeaders(53, false);
			dos.writeInt(1); // mark as an transacted call_type
			writeTransactionInfoBlock();
			writeMessageBundle();
			rc = readStatusMessage();
			return null;

        case 111:
			writeHeaders(50, false);
			dos.writeInt(1); // mark as an transacted call_type
			writeTransactionInfoBlock();
			// Defaults to true when the property is absent, and is sent as one boolean after the
			// transaction block.
			final Boolean onePhase = (Boolean)super.getConnectionProperty("xa_commit_onephase",Boolean.TRUE);
			dos.writeBoolean(onePhase);
			writeMessageBundle();
			rc = readStatusMessage();
			return null;

        case 112:
			writeHeaders(55, false);
			dos.writeInt(1); // mark as an transacted call_type
			writeTransactionInfoBlock();
			writeMessageBundle();
			rc = readStatusMessage();
			return null;
        case 113:
			writeHeaders(51, false);
			dos.writeInt(1); // mark as an transacted call_type
			writeTransactionInfoBlock();
			// The flags int is written only when the property is set, so the body is one int
			// shorter without it.
			final Integer endFlags = (Integer)super.getConnectionProperty("xa_endflags",null);
			if (endFlags != null){
				dos.writeInt(endFlags.intValue());
			}
			writeMessageBundle();
			rc = readStatusMessage();
			return null;
        case 114:
			writeHeaders(52, false);
			dos.writeInt(1); // mark as an transacted call_type
			writeTransactionInfoBlock();
			writeMessageBundle();
			rc = readStatusMessage();
			return null;
        case 115:
			writeHeaders(54, false);
			dos.writeInt(1); // mark as an transacted call_type
			writeTransactionInfoBlock();
			// Unlike the end flags, this property has no usable default: when it is missing,
			// intValue throws NullPointerException before anything is sent.
			final Integer recoverFlags = (Integer)super.getConnectionProperty("xa_recoverflags",null);
			dos.writeInt(recoverFlags.intValue());
			writeMessageBundle();
			rc = readStatusMessage();
			return null;
        case 116:
			transactional=true;
			writeHeaders(56, false);
			dos.writeInt(1); // mark as an transacted call_type
			// now write 2 transaction info blocks
			writeTransactionInfoBlock();
			writeTransactionInfoBlock();
			writtenMessage = null;
            rc = null;
			retryDueToException = false;
            retryException = null;
            // Same single-retry path as operation 1, but no parameters are read back, and the
            // status value is dropped.
            try{
                writtenMessage = writeMessageBundle();
                rc = readStatusMessage();
            }
			catch(EOFException ex){
                retryDueToException = true;
			    retryException = ex;
            }
            catch(java.net.SocketException ex){
                retryDueToException = true;
			    retryException = ex;
		    }
            if (retryDueToException){
                if (socketExceptionDebug){
                    System.out.println(retryException.getMessage());
                }
                if (debug){
                    System.out.println(retryException.getMessage());
                }
                retryOK = canRetryOnFailure();
                if (debug) System.out.println("DEBUG: Retrying");
                if (retryOK){
                    // ok - looks like it died - send the last message again
                    if (debug) System.out.println("DEBUG: dos =" + dos);
                    try{
                        byteOutputStream.reset();
                        byteOutputStream.write(dupByteOutputStream.toByteArray()); //reload buffer with valid data from last attempt
                        writtenMessage = writeMessageBundle();
                        rc = readStatusMessage();
                    }
                    catch(java.net.SocketException ex2){
                        if (socketExceptionDebug){
                            System.out.println("++++++ 2nd retry failed ----------");
                            System.out.println(ex2.getMessage());
                            System.out.println("++++++ 2nd retry failed ----------");
                        }
                        throw ex2;
                    }
                }
                else{
                    throw retryException;
                }
            }
			return null;
		default:
			throw new CobolException("WARNING: BINPCall does not implement -> execute -> " + operation);
		}
	}

	/**
	 * Body layout after the headers: an empty string, the program name, the session id (empty for
	 * an initial session), the call-type flag and name, state attributes, the transaction block,
	 * tran and iso flags, then the count and the parameters.
	 */
	private void writeCobcall(String program, String className, ParameterList parms) throws IOException 
	{
		final Object isInitialO = (Boolean)getConnectionProperty("BeanInitialProperty");
		if (isInitialO == null){
			// An IOException rather than a CobolException, so operation 1 fails if operation 100
			// has not set the flag.
			throw new IOException("BeanInitialProperty not set");
		}
		final boolean isInitial = ((Boolean)isInitialO).booleanValue();
		Object inParms[] = null;
		int inUsages[] = null;
		if (parms != null){
			inUsages = parms.getUsageDescrption();
			inParms = parms.getArguments();
		}
		writeUTF8Constant("");
		writeUTF8Constant(program); // supply name
		if (isInitial!= true){
			writeUTF8Constant(super.getSessionID()); // write server supplied id
		}
		else{
			writeUTF8Constant("");
		}
		// The call type is looked up per program. For program PROG1 the key is "callprop4PROG1",
		// and the default is "cobcall". An unrecognised type writes 0 and no name.
		final String callType = (String) super.getConnectionProperty("callprop4" + program, "cobcall");
		if (callType.equalsIgnoreCase("cobcall") ){
			dos.writeInt(1);
			writeUTF8Constant("COBCALL");
		}
		else if (callType.equalsIgnoreCase("ccall") ){
			dos.writeInt(1);
			writeUTF8Constant("CCALL");
		}
		else if (callType.equalsIgnoreCase("cobrcall") ){
			dos.writeInt(1);
			writeUTF8Constant("COBRCALL");
		}
		else{
			dos.writeInt(0);
		}

		// When the property is absent, the value depends on the session: 2 for an initial session
		// and 1 otherwise. A set property is sent unchanged.
		final Integer istateAttributes = (Integer) super.getConnectionProperty("cobolstateattributes", null);
		int stateAttributes = 0;
		if (istateAttributes == null){
			if (isInitial){
				stateAttributes = 2;
			}
			else{
				stateAttributes = 1;
			}
		}
		else{
			stateAttributes = istateAttributes.intValue();
		}
		dos.writeInt( stateAttributes );
		writeTransactionInfoBlock();
		final Integer tranFlags = (Integer) super.getConnectionProperty("tranflags", new Integer(0));
		final Integer isoLevels = (Integer) super.getConnectionProperty("isoflags", new Integer(0));
		dos.writeInt(tranFlags.intValue());
		dos.writeInt(isoLevels.intValue());
		// With no parameter list, the count 0 ends the body; no parameter data follows.
		if (inParms == null){
			dos.writeInt(0);
			return;
		}
		// need to calculate real parameter size; usage 3 is not sent
		int actualParameters = inParms.length;
		for (int c = 0; c < inParms.length; c++){
			if (inUsages != null && inUsages[c] == 3){
				actualParameters--;
			}
		}
		dos.writeInt(actualParameters);
		for (int c = 0; c < inParms.length; c++){
			if (inUsages != null){
				if (inUsages[c] != 3){// this is SKIP 
					writeParameter(inParms[c], inUsages[c]);
				}
			}
			else{
				writeParameter(inParms[c], 1);
			}
		}
	}

	 /**
	  * Writes the count of entries first, then up to three entries: the Xid as bytes, the
	  * XAResource serialized, and the Xid serialized. A serializable Xid therefore appears twice,
	  * in two forms.
	  */
	 private void writeTransactionInfoBlock() throws IOException 
	 {
		 final int BYTEARRAY = 1;
		 final int SERIALOBJECT = 2;
		 final int SERIALOBJECT_XID = 3;
		 int tran_info_count = 0;
		 final Object xid = super.getConnectionProperty("xid", null);
		 final Object xar = super.getConnectionProperty("xar", null);
		 byte[] xidBytes = null;
		 // The byte form is the format id, the two lengths, then the global id and the branch
		 // qualifier. For an 8-byte global id and a 4-byte qualifier that is 4+4+4+8+4 = 24 bytes.
		 if (xid != null && xid instanceof javax.transaction.xa.Xid){
			 ByteArrayOutputStream baos = new ByteArrayOutputStream();
			 DataOutputStream bdos = new DataOutputStream(baos);
			 Xid x = (Xid) xid;
			 bdos.writeInt(x.getFormatId());
			 byte[] gtid = x.getGlobalTransactionId();
			 bdos.writeInt(gtid.length);
			 byte[] bqual = x.getBranchQualifier();
			 bdos.writeInt(bqual.length);
			 bdos.write(gtid);
			 bdos.write(bqual);
			 bdos.flush();
			 xidBytes = baos.toByteArray();
			 tran_info_count++;
		 }
		 // The resource is included only when it is both an XAResource and Serializable; otherwise
		 // nothing about it is sent, and it is not counted.
		 if (xar != null && xar instanceof javax.transaction.xa.XAResource &&
			 xar instanceof java.io.Serializable)
		 {
			tran_info_count++;
		 }
		 if (xid != null && xid instanceof javax.transaction.xa.Xid &&
			 xid instanceof java.io.Serializable)
		 {
			tran_info_count++;
		 }
		 // end of count check now dump info 
		 dos.writeInt(tran_info_count);
 
		 if (xidBytes != null){
			 dos.writeInt(BYTEARRAY);
			 // The length is sent as a single byte, ahead of the Xid bytes.
			 dos.writeByte((byte)xidBytes.length);
			 dos.write(xidBytes);
		 }
		 if (xar != null && xar instanceof javax.transaction.xa.XAResource &&
			 xar instanceof java.io.Serializable)
			 {
			 dos.writeInt(SERIALOBJECT);
			 BINPUtils.writeBINPSerialObjectData(dos, xar);
		 }
		
		 if (xid != null && xid instanceof javax.transaction.xa.Xid &&
			 xid instanceof java.io.Serializable)
			 {
			 dos.writeInt(SERIALOBJECT_XID);
			 BINPUtils.writeBINPSerialObjectData(dos, xid);// can write here as only one instance of each type per Xact block 
		 }
		
	 }

	private void writeParameter(Object parm, int usage) throws IOException 
	{
		BINPUtils.writeParameter(dos,parm,usage,true);
	}
	
	/*
	 * Reads a value of the given wire type; arrays are read element by element
	 */
	private Object readParameterGivenType(int type) throws IOException 
	{
		switch (type) {
		case 1 :
			return new Short(dis.readShort());
		case 2 :
			return new Integer(dis.readInt());
		case 3 :
			return new Long(dis.readLong());
		case 4 :
			return new Double(dis.readDouble());
		case 5 :
			return new Float(dis.readFloat());
		case 6 :
			return new Byte(dis.readByte());
		case 7 :
			return new Boolean(dis.readBoolean());
		case 8 :
			return new Character(dis.readChar());
		case 10 :
			return readUTF8();
		case 11 :
			long length = dis.readLong();
			byte[] buf = new byte[(int) length];

			for (int c = 0; c < length; c++){
				buf[c] = dis.readByte();
			}
			return new Pointer(buf);
		case 12 :
			return BINPUtils.readBINPSerialObject(dis);
		case 101 :
			// Each element carries its own type tag and is read by recursion. The primitive array
			// kind is taken from array[0], so the server must send at least one element.
			int length_of_array = dis.readInt();
			ParameterList aParms = new ParameterList();
			for (int c = 0; c < length_of_array; c++){
				int parmType = dis.readInt();
				aParms.add(readParameterGivenType(parmType));
			}
			Object array[] = aParms.getArguments(); // we now have all our objects and need to make a primitive type
			switch (BINPUtils.getBINPObjectType(array[0]))
			{
				case 1 :
					return BINPUtils.convertObjectArray2ShortArray(array);
				case 2 :
					return BINPUtils.convertObjectArray2IntArray(array);
				case 3 :
					return BINPUtils.convertObjectArray2LongArray(array);
				case 4 :
					return BINPUtils.convertObjectArray2DoubleArray(array);
				case 5 :
					return BINPUtils.convertObjectArray2FloatArray(array);
				case 6 :
					return BINPUtils.convertObjectArray2ByteArray(array);
				case 7 :
					return BINPUtils.convertObjectArray2BooleanArray(array);
				case 8 :
					return BINPUtils.convertObjectArray2CharArray(array);
				default :
					throw (new IOException("Can not create primitive array for " + array[0].getClass().getName()));
			}
		default :
			throw (new IOException(res.getString("Unknown_type_0x") + Integer.toHexString(type)));
		}
	}
	
	private void readUpdatedParameter(ParameterList parms, Object type) throws IOException 
	{
		readUpdatedParameter(parms, type, true);
	}
	
	/**
	 * The shape of the reply is decided by the client-side object passed in as type, not by a tag
	 * from the server. Values must arrive in the order and kinds of the original arguments, and
	 * nested records and arrays recurse with toplevel false.
	 */
	private void readUpdatedParameter(ParameterList parms, Object type, boolean toplevel) throws IOException 
	{
		switch (BINPUtils.getBINPObjectType(type)) {
		case 1 :
			parms.add(dis.readShort());
			break;
		case 2 :
			parms.add(dis.readInt());
			break;
		case 3 :
			parms.add(new Long(dis.readLong()));
			break;
		case 4 :
			parms.add(dis.readDouble());
			break;
		case 5 :
			parms.add(dis.readFloat());
			break;
		case 6 :
			parms.add(dis.readByte());
			break;
		case 7 :
			parms.add(dis.readBoolean());
			break;
		case 8 :
			parms.add(dis.readChar());
			break;
		case 10 :
			parms.add(readUTF8());
			break;
		// The server bytes are placed into a fresh instance of the argument's type. A clone is
		// tried first, then a no-argument constructor, then a byte[] constructor, and each failure
		// is ignored so the next one can be tried.
		case 11 :
			long length = dis.readLong();
			byte[] buf = new byte[(int) length];
			for (int c = 0; c < length; c++){
				buf[c] = dis.readByte();
			}
			Class[] nullConstructor;
			Constructor newConstructor;
			Object initArgs[];
			Method cloneMethod;
			DataType newObjectInstance = null;
			if (type instanceof java.lang.Cloneable){
				try
				{
					cloneMethod = type.getClass().getMethod("clone",(Class[]) null);
					newObjectInstance = (DataType)cloneMethod.invoke(type, (Object[]) null);
				}
				catch (Exception ex){
				}
			}
			if (newObjectInstance == null){			
				nullConstructor = new Class[0];
				try
				{
					newConstructor = type.getClass().getConstructor(nullConstructor);
					newObjectInstance = (DataType)newConstructor.newInstance((Object[]) null);
				}
				catch (Exception e){
				}
			}
			if (newObjectInstance == null){
				Class byteArrayConstructor[] = { buf.getClass() };
				try
				{
					newConstructor = type.getClass().getConstructor(byteArrayConstructor);
					initArgs = new Object[] { buf };
					newObjectInstance = (DataType) newConstructor.newInstance(initArgs);
				}
				catch (Exception ex){
				}
			}
			if (newObjectInstance == null && type == Pointer.class)
			{
				parms.add(new Pointer(buf));
				break;
			}
			else if (newObjectInstance == null)
			{
				throw new IOException("Could find a default constructor/cloneable interface for DataType (opaque data) object");
			}
			else
			{
				// Copies min(server length, object length) bytes into the array that getBytes
				// returns and then calls synchronizeData. Example: 10 bytes from the server into
				// an 8-byte object copy the first 8; 6 bytes copy into the first 6 and leave the
				// rest as they were.
				try{
					byte[] newBuf = newObjectInstance.getBytes();
					if (buf.length <= newBuf.length){
						System.arraycopy(buf, 0, newBuf, 0, buf.length);
					}
					else{
						System.arraycopy(buf, 0, newBuf, 0,newBuf.length); 
					}
					newObjectInstance.synchronizeData(); // check for data integrity 
					parms.add(newObjectInstance);
					break;
				}
				catch(ClassNotFoundException e)
				{
					e.printStackTrace(System.out);
					break;
				}
				catch(IllegalAccessError e)
				{
					e.printStackTrace(System.out);
					break;
				}
				catch(InstantiationException e)
				{
					e.printStackTrace(System.out);
					break;
				}
				catch(Exception e)
				{
					if (debug){
						e.printStackTrace(System.out);
					}
					throw new IOException("Failed to update DataType (opaque data) object: " + e.getMessage());
				}
			}
        case 12 :
            parms.add(BINPUtils.readBINPSerialObject(dis));
			break;
		case 14 :
			// The value arrives as a length-prefixed character string, for example the 6 bytes
			// "123.45", decoded with the platform default charset.
			int length2 = dis.readInt();
			byte[] decbuf = new byte[length2];
			dis.readFully(decbuf, 0, length2);
			parms.add(new BigDecimal(new String(decbuf)));
			break;
		case 15 :
			int length3 = dis.readInt();
			byte[] decbuf2 = new byte[length3];
			dis.readFully(decbuf2, 0, length3);
			parms.add(new BigInteger(new String(decbuf2)));
			break;
		case 16 :
			parms.add(BINPUtils.readUTF8Constant(dis));
			break;
		// The record's field count must equal the count from the server, or an IOException is
		// thrown before any field is read. A Class argument is instantiated to obtain the field
		// list; an instance supplies its own.
		case 100 :
			int length4 = dis.readInt();
			Object newCustomRecord = null;
			Object[] orgParms = null;
			if (debug) System.out.println("DEBUG: structure level = "+ toplevel); 
			if (type instanceof java.lang.Class){
				try
				{
					Class typeClass = (java.lang.Class)type;
					newCustomRecord = typeClass.newInstance();
					CustomRecord cr = (CustomRecord)newCustomRecord;
					orgParms = cr.getParameters();
				}
				catch(InstantiationException ex)
				{
					throw new IOException("failed to create custom record (InstantiationException: " + ex.getMessage() + ")");
				}
				catch(IllegalAccessException ex)
				{
					throw new IOException("failed to create custom record (IllegalAccessException: " + ex.getMessage() + ")");
				}
			}
			else{
				orgParms = ((CustomRecord)type).getParameters();
			}
			ParameterList plist = new ParameterList();
			if (length4 != orgParms.length){
				throw new IOException("Size from server does not match client array size (" + length4 + " != " + orgParms.length + ")");
			}
			for (int c = 0; c < length4; c++)
			{
				readUpdatedParameter(plist,orgParms[c], false);
			}
			
			try{
				// At top level the values go into a new record, and the caller's argument is not
				// changed. Nested records get setParameters on the given instance, which is then
				// added.
				if (toplevel){
					try {
						if (newCustomRecord ==null){
							newCustomRecord = type.getClass().newInstance();
						}
						((CustomRecord)newCustomRecord).setParameters(plist.getArguments());  // causes atomic update
					}
					catch( Exception ex){
						if (debug){
							System.out.println("DEBUG: setParameters(xx) failed : " + ex.getMessage());
							ex.printStackTrace(System.out);
						}
						throw new IOException("failed to create custom record (" + ex.getMessage() + ")", ex);
					}
				}
				else{
					newCustomRecord = type;
					((CustomRecord)newCustomRecord).setParameters(plist.getArguments());  // causes atomic update
				}
				parms.add(newCustomRecord);
			
			}
			catch(IOException e)
			{
				throw e;
			}
			catch(Exception e)
			{
				if (debug) {
					System.out.println("DEBUG: " + e.getClass().getName() + " on custom record : " + e.getMessage());
					e.printStackTrace(System.out);
				}
				break;
			}
			break;
		case 101 :
			int length_of_array = dis.readInt();
			ParameterList aParms = new ParameterList();
			Class class4type;
			CustomRecord custArray[] = null;
			DataType dataTypeArray[] = null;
			if (type instanceof CustomRecord[])
			{
				custArray = (CustomRecord[])type;
				// When the first slot is empty, every slot is filled with a no-argument instance
				// of the component type. A failed construction leaves that slot null.
				if (custArray[0] == null){
					// we may need to populate the types 
					for (int c = 0; c < length_of_array; c++){
						try
						{
							custArray[c] = (com.norberen.cobol.lang.CustomRecord)type.getClass().getComponentType().newInstance();
						}
						catch(IllegalAccessException e)
						{
						}
						catch(InstantiationException e)
						{
						}
       				}	
				}
			}
			if (type instanceof DataType[])
			{
				dataTypeArray = (DataType[])type;
			}
			if (debug) System.out.println("DEBUG: size of array : " + length_of_array);
			for (int c = 0; c < length_of_array; c++)
			{
				 // The element type is looked up first by the runtime class name of the array and
				 // then with type itself as the key. CustomRecord and DataType arrays have no
				 // entry and are read element by element from their own slots.
				 class4type = (Class)array2class.get(type.getClass().getName());
				 if (class4type == null){
				 	class4type = (Class)array2class.get(type); // look-up predefined array types
				 }
				 if (class4type == null && !(type instanceof CustomRecord[]) && !(type instanceof DataType[])){
				 	throw new IOException("Unknown class in hashtable -> " + type.getClass().getName());
				 }
				 else if (class4type != null) {
				 	if (debug) System.out.println("DEBUG: reading element " + c + " type " + class4type.getName());
					readUpdatedParameter(aParms, class4type, toplevel);												// to default type
				 }
				 else{
				 	if (debug) System.out.println("DEBUG: reading element " + c + " type " + (dataTypeArray != null ? dataTypeArray[c] : custArray[c]).getClass().getName());
				 	if (dataTypeArray != null){
					 	readUpdatedParameter(aParms, dataTypeArray[c], toplevel);
				 	}
				 	else{
					 	readUpdatedParameter(aParms, custArray[c], toplevel);
					}
 				 }
			}
			Object array[] = aParms.getArguments();
			// An empty reply still yields an empty array of the argument's component type, so the
			// caller receives an array rather than nothing.
			if (array.length == 0){
				parms.add(Array.newInstance(type.getClass().getComponentType(), 0));
				break;
			}
			switch (BINPUtils.getBINPObjectType(array[0]))
			{
				case 1 :
					parms.add(BINPUtils.convertObjectArray2ShortArray(array));
					break;
				case 2 :
					parms.add(BINPUtils.convertObjectArray2IntArray(array));
					break;
				case 3 :
					parms.add(BINPUtils.convertObjectArray2LongArray(array));
					break;
				case 4 :
					parms.add(BINPUtils.convertObjectArray2DoubleArray(array));
					break;
				case 5 :
					parms.add(BINPUtils.convertObjectArray2FloatArray(array));
					break;
				case 6 :
					parms.add(BINPUtils.convertObjectArray2ByteArray(array));
					break;
				case 7 :
					parms.add(BINPUtils.convertObjectArray2BooleanArray(array));
					break;
				case 8 :
					parms.add(BINPUtils.convertObjectArray2CharArray(array));
					break;
				case 16 :
					parms.add(BINPUtils.convertObjectArray2StringArray(array));
					break;
				case 11 :
					// DataType arrays other than Pointer arrays keep their own array class through
					// Arrays.copyOf; only Pointer arrays go through the Pointer conversion.
					if (type instanceof DataType[] && !(type instanceof Pointer[])) {
						parms.add(java.util.Arrays.copyOf(array, array.length, ((DataType[]) type).getClass()));
						break;
					}
					parms.add(BINPUtils.convertObjectArray2PointerArray(array));
					break;
				case 14 :
					parms.add(BINPUtils.convertObjectArray2BigDecimalArray(array));
					break;
				case 15 :
					parms.add(BINPUtils.convertObjectArray2BigIntegerArray(array));
					break;
				case 100 :
					// now we have a problem as we need to change the list of custom structs to another instance 
					CustomRecord[] newObject = (CustomRecord[])Array.newInstance(custArray.getClass().getComponentType(),length_of_array);
					for (int newParam = 0; newParam < length_of_array;newParam++){
						Array.set(newObject, newParam, Array.get(array,newParam));
					}
					parms.add(newObject);
                    break;
				
				default :
					throw (new IOException("Can creative primitive array for " + array[0].getClass().getName()));
			}
			break;
		default :
			throw (new IOException("Unknown type ->" + BINPUtils.getBINPObjectType(type) + " (" + type.getClass().getName() + ")"));
		}

	}

	
	/**
	 * Only arguments with usage 1 or 3, or every argument when there is no usage array, are read
	 * from the reply. The others put a null into parms, so positions stay aligned with the
	 * arguments.
	 */
	private void readUpdatedParameters(ParameterList inParms, ParameterList parms) throws IOException 
	{
		int[] usage = inParms.getUsageDescrption();
		Object[] oinParms = inParms.getArguments();
		int maxParms = oinParms.length;

		for (int c = 0; c < maxParms; c++)
		{
			if (usage != null && usage[c] != 1 && usage[c] != 3)
			{
				if (parms != null)
				{
					parms.add(null);
				}
			}
			else
			{
				if (debug) System.out.println("DEBUG: reading updated parameter number : " +  c + " (expected a OK)");
				readUpdatedParameter(parms, oinParms[c]);
				if (debug) System.out.println("DEBUG: OK - Parameter read parameter " + c);
			}
		}
	}

	
	private StringBuffer readUTF8() throws IOException
	{
		return BINPUtils.readUTF8data(dis);
	}
	
	private void writeUTF8Constant(String data) throws IOException 
	{
		BINPUtils.writeUTF8Constant(dos,data);
	}

	protected Object readStatusMessage() throws Exception
	{
		return readStatusMessage(false);
	}
	
	/**
	 * The reply is a status short. 0 is followed by a type tag and a value, 1 by an error
	 * description, and 2 or any other status yields null. With allowEmptyPacketsFromServer true,
	 * an empty reply also yields null instead of an exception.
	 */
	protected Object readStatusMessage(boolean allowEmptyPacketsFromServer) throws Exception
	{
		short status = -1;
		readMessageBundle();
		if (dis == null){
			throw new BINPServerException("Server did not return any data or header");
		}
		if (dis.available()==0 ){
			// this should be a fatal situation
			if (allowEmptyPacketsFromServer) {
				return null;
			}
			throw new BINPServerException("Server did not return any data (2)");
		}
		status = dis.readShort();
		if (status == 1){
			short errorType = dis.readShort();
			int errorCode = dis.readInt();
			if (debug){
				System.out.println("ErrorTyue = " + errorType);
				System.out.println("ErrorCode = " + errorCode);
			}
			String message = null;
			String className = null;
			String extraInfo = "";
			try
			{
				// If the three strings cannot all be read, a BINPServerException with error class
				// "ERRSERVERCORE" is thrown, built only from the type and code already read.
				message = BINPUtils.readUTF8Constant(dis);
				className = BINPUtils.readUTF8Constant(dis);
				extraInfo = BINPUtils.readUTF8Constant(dis);
			}
			catch(EOFException ex){
				String typeOfErrorMessage = "Unknown error type " + errorType;
				if (errorType >= 0 && errorType < BINPUtils.BF_ERROR_MESSAGE_TYPES.length){
					typeOfErrorMessage = BINPUtils.BF_ERROR_MESSAGE_TYPES[errorType];
				}
				BINPServerException exception = null;
				if (errorCode != 0){
					exception = new BINPServerException(typeOfErrorMessage + ": " + errorCode + " Unable to read error message returned from server");
				}
				else{
					exception = new BINPServerException(typeOfErrorMessage + ": Unable to read error message returned from server"); 
				}
				exception.setErrorCode(errorCode);
				exception.setErrorType(errorType);
				exception.setDebugInfo("");
				exception.setErrorClass("ERRSERVERCORE");
				exception.initCause(ex);
				throw exception;
			}

			
			if (debug) System.out.println("Message   = " + message);
			if (debug) System.out.println("ClassName = " + className);
			if (debug) System.out.println("extraInfo = " + extraInfo);
			String exceptionClassName = "com.norberen.cobol.CobolException";
			// The prefix checks run in order, and a later match replaces an earlier one.
			// "ERRAPPRETCODE" first matches "ERRAPP" and then its own check, so the order of these
			// lines decides the class.
			if (className.startsWith("ERRSERVER")){
				exceptionClassName = "com.norberen.cics.connector.transport.BINPServerException";
			}
			if (className.startsWith("ERRAPP")){
				exceptionClassName = "com.norberen.cics.client.transport.BINPApplicationException";
			}
			if (className.startsWith("ERRAPPRETCODE")){
				exceptionClassName = "com.norberen.cics.client.transport.BINPApplicationGeneratedException";
			}
			if (className.startsWith("ERRCLI")){
				exceptionClassName = "com.norberen.cics.client.transport.BINPClientException";
			}
			if (className.startsWith("ERCLI")){
				exceptionClassName = "com.norberen.cics.client.transport.BINPClientException";
			}
			// lookup resource!
			String message4constructor = "";
			// For "ERRAPPRET" classes the server text is used, or "Application failed with
			// return-code=N" when it is empty. Other classes first try the local bundle by code;
			// for example code 1234 with a bundle entry gives "1234 " followed by that entry.
			// Without an entry, the server text is used.
			if (className.startsWith("ERRAPPRET"))
			{
				if (message.length() == 0){
					message4constructor = "Application failed with return-code=" + errorCode;
				}
				else{
					message4constructor = message;
				}
			}
			else{

				try{
					message4constructor = mfrhRes.getString(Integer.toString(errorCode));
				}
				catch(MissingResourceException mre){
				}

				if (message4constructor.length()!=0){
					message4constructor = errorCode + " " + message4constructor;
				}
				else{
					message4constructor = message;
				}
			}
			
			if (extraInfo.length() != 0){
				message4constructor = message4constructor + " [debug info available]";
			}

			// The error type name is put in front only when errorType is a valid index into
			// BF_ERROR_MESSAGE_TYPES.
			if (errorType >= 0 && errorType < BINPUtils.BF_ERROR_MESSAGE_TYPES.length){
				message4constructor = BINPUtils.BF_ERROR_MESSAGE_TYPES[errorType] + ": " + message4constructor;
			}
			
			Exception exceptionObject = null;
			if (className != null && className.length() != 0){
				try
				{
					// The exception is built through its String constructor. If the class is not
					// found, only the stack trace is printed, and the plain CobolException below
					// is thrown with the same message.
					Class exceptionClass = Class.forName(exceptionClassName);
					Class[] stringConstructor = { String.class };
					Constructor constructor2exClass = exceptionClass.getConstructor(stringConstructor);
					Object parms2[] = { message4constructor };
					exceptionObject = (java.lang.Exception)constructor2exClass.newInstance(parms2);
					exceptionObject.fillInStackTrace(); // get current trace 
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (NoSuchMethodException e)
				{
					throw new com.norberen.cobol.CobolException("Internal: no such constructor/method found for " + className, e);
				}
				catch (InvocationTargetException e)
				{
					throw new com.norberen.cobol.CobolException("Internal: Invocation error on " + className, e);
				}
				catch (IllegalAccessException e)
				{
					throw new com.norberen.cobol.CobolException("Internal: Illegal Access to " + className, e);
				}
				catch (InstantiationException e)
				{
					throw new com.norberen.cobol.CobolException("Internal: Unable to instantiate " + className, e);
				}
			}
			if (exceptionObject != null){
				// BINPException subclasses also receive the raw type, code, class, server message
				// and debug info, so callers can read more than the composed text.
				if (exceptionObject instanceof BINPException){
					BINPException bpe = (BINPException)exceptionObject;
					bpe.setErrorType(errorType);
					bpe.setErrorCode(errorCode);
					bpe.setErrorClass(className);
					bpe.setErrorMessage(message);
					bpe.setDebugInfo(extraInfo);
				}
				throw exceptionObject;
			}
			else{
				throw new com.norberen.cobol.CobolException(message4constructor);
			}
		}
		else if (status == 0){
			return readParameterGivenType(dis.readInt());
		}
		else if (status == 2){
			return null;
		}
		else{
			return null;	
		}
	}
	/**
	 * Throws until operation 100 has stored the flag, so it cannot report a default.
	 */
	public boolean getIsInitial() throws com.norberen.cobol.CobolException
	{
		final Object isInitialO = getConnectionProperty("BeanInitialProperty");
			if (isInitialO == null){
				throw new com.norberen.cobol.CobolException("BeanInitialProperty is not set");
			}
			return ((Boolean)isInitialO).booleanValue();
	}

	public ByteArrayOutputStream getDupStream()
	{
		return dupByteOutputStream;
	}

	/**
	 * Implemented by the subclass. readStatusMessage then reads from dis, so the implementation is
	 * expected to assign dis for each reply.
	 */
	public abstract DataInputStream readMessageBundle() throws IOException;

	public abstract byte[] writeMessageBundle() throws IOException, CobolException;

	public abstract boolean canRetryOnFailure();

	/**
	 * Maps array types to the wrapper class of one element, for the array case of
	 * readUpdatedParameter. Each entry is keyed both by its Class object and by its JVM class
	 * name.
	 */
	private static Hashtable array2class = new Hashtable();
	static
	{
		array2class.put(int[].class, Integer.class);
		array2class.put(boolean[].class, Boolean.class);
		array2class.put(float[].class, Float.class);
		array2class.put(double[].class, Double.class);
		array2class.put(short[].class, Short.class);
		array2class.put(long[].class, Long.class);
		array2class.put(byte[].class, Byte.class);
		array2class.put(char[].class, Character.class);
		array2class.put(BigDecimal[].class, BigDecimal.class);
		array2class.put(BigInteger[].class, BigInteger.class);
		array2class.put(String[].class, String.class);
        /*
         *	Same types keyed by class name
         */
		array2class.put("[I", Integer.class);
		array2class.put("[Z", Boolean.class);
		array2class.put("[F", Float.class);
		array2class.put("[D", Double.class);
		array2class.put("[S", Short.class);
		array2class.put("[J", Long.class);
		array2class.put("[B", Byte.class);
		array2class.put("[C", Character.class);
		array2class.put("[Ljava.math.BigDecimal;", BigDecimal.class);
		array2class.put("[Ljava.math.BigInteger;", BigInteger.class);
		array2class.put("[Ljava.lang.String;", String.class);
	}

}
