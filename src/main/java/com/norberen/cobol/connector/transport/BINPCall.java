/*
 * Sends requests to a remote server over a buffered binary protocol and decodes the replies, with
 * subclasses supplying the actual transport. execute picks an operation and calls writeHeaders,
 * which writes the protocol level, message type and credentials into dos; it then appends an
 * operation-specific body and calls writeMessageBundle to send what byteOutputStream holds.
 * readStatusMessage calls readMessageBundle and reads the reply from the dis field, which the
 * subclass must have filled, since the returned stream is not used here. The reply yields either a
 * typed value, an empty success, or an exception rebuilt from the server's error block. After a
 * cobcall, readUpdatedParameters reads changed arguments back in the order of the caller's
 * inParameters, using the client-side objects as templates.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cics.client.transport.LocalTransactionConnector;
import com.norberen.cics.client.transport.XATransactionConnector;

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
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * BINPCall is used to invoke a COBOL application and to call other
 * BINP server operations (e.g. cobcall, cobload, rollback, isactive and dummyping)
 * through the execute method. Subclasses supply the transport by implementing
 * readMessageBundle, writeMessageBundle and canRetryOnFailure.
 */
public abstract class BINPCall extends CobolConnection implements
        LocalTransactionConnector, XATransactionConnector, Serializable
{

    /**
     * A reference to the Resource Bundle used to display
     * exception messages.
     */
    static ResourceBundle          res      = ResourceBundle
                                                              .getBundle("com.norberen.cobol.connector.transport.Resources");

    /**
     * A reference to the Resource Bundle used to obtain
     * message prefixes from error codes.
     */
    static ResourceBundle          mfrhRes  = ResourceBundle
                                                              .getBundle("com.norberen.cobol.connector.transport.mfrh");

    /**
     * used internally for debugging.
     */
    protected static final boolean            debug = false;                                         
    /**
     * Internal data output stream (used when writing the outgoing message).
     */
    protected transient DataOutputStream dos = null;                                         

    /**
     * Internal byte array output stream.
     */
    protected transient ByteArrayOutputStream byteOutputStream = null;                               

    /**
     * Internal data input stream (used when reading data back from the server).
     */
    protected transient DataInputStream  dis = null;

    /**
     * used to hold the digest type used (this value is set using the 'digesttype' property).
     */
    protected byte                       defaultDigestType = 0;                                         

    /**
     * Compression strategy codes; connect picks one of them from the 'compression' property and
     * stores it in compressionStrategy.
     */
    private final int                    NO_COMPRESSION                = 0;                              

    private final int                    ALWAYS_COMPRESS               = 1;                              

    private final int                    SIZE_LIMITED_COMPRESSION      = 2;

    private long                         compressionSizeLimit          = -1;                            

    /**
     * Starts as ALWAYS_COMPRESS, but connect sets NO_COMPRESSION when the property is absent (its
     * default is "none"), so this initial value lasts only when the property holds a value other
     * than "full" or "none".
     */
    private int                          compressionStrategy           = ALWAYS_COMPRESS;

    /**
     * Disconnects from the server and releases the output streams.
     */
    @Override
    public void disconnect() throws CobolException
    {
        // Nulling dos after the superclass disconnects makes the next writeHeaders call connect
        // again, because it connects whenever dos is null.
        super.disconnect();
        byteOutputStream = null;
        dos = null;
    }

    /**
     * Connects to the server, applying the 'digesttype' and 'compression'
     * properties, and creates the output streams.
     */
    @Override
    public void connect() throws CobolException
    {
        // Case-insensitive mapping: "md5" gives 1, "sha_1" and "sha1" both give 2, "none" (also
        // the default when the property is absent) gives 0, and any other text throws before any
        // connection is attempted.
        String digestType = (String) super.getConnectionProperty("digesttype",
                "none");
        if (digestType != null)
        {
            if (digestType.equalsIgnoreCase("md5"))
            {
                defaultDigestType = 1;
            }
            else
            {
                if (digestType.equalsIgnoreCase("sha_1"))
                {
                    defaultDigestType = 2;
                }
                else
                {
                    if (digestType.equalsIgnoreCase("sha1"))
                    {
                        defaultDigestType = 2;
                    }
                    else
                    {
                        if (digestType.equalsIgnoreCase("none"))
                            defaultDigestType = 0;
                        else
                            throw new CobolException(
                                    "digesttype property not understood ("
                                            + digestType + ")");
                    }
                }
            }
        }

        // The local variable hides the field of the same name, which is why the assignments below
        // use this. Matching ignores case; a value other than "full" or "none" leaves the field as
        // it was, either its initial value or whatever an earlier connect set.
        String compressionStrategy = (String) super.getConnectionProperty(
                "compression", "none");
        if (compressionStrategy.compareToIgnoreCase("full") == 0)
        {
            this.compressionStrategy = ALWAYS_COMPRESS;
        }
        else
        {
            if (compressionStrategy.compareToIgnoreCase("none") == 0)
            {
                this.compressionStrategy = NO_COMPRESSION;
            }
        }

        // Runs only after both properties parse, so a bad 'digesttype' stops the connect before
        // the superclass opens anything.
        super.connect();

        // A fresh buffer on each connect; everything written through dos builds up here until
        // writeMessageBundle sends it.
        byteOutputStream = new ByteArrayOutputStream();
        dos = new DataOutputStream(byteOutputStream);

    }

    /**
     * used to verify the connection between the server App. and client
     * application.
     * @throws CobolException connection has failed.
     */
    @Override
    public boolean isActive() throws CobolException
    {
        // A ping through execute operation 0, which returns true once any reply arrives.
        // CobolException is rethrown unchanged so server-reported errors keep their specific
        // subclass; any other failure is wrapped as "Server did not respond".
        try
        {
            execute(0, null, null, Integer.class,
                    null, null);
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
     * used to write the standard protocol headers from the client to the server
     */
    private void writeHeaders(int messageType, boolean commit)
            throws CobolException, Exception
    {
        // Connects lazily, both on first use and after disconnect has cleared dos.
        if (dos == null)
            connect();

        // Header layout: int protocol level (1), int message type, int token flags, then one block
        // for each set flag, in flag order 1, 2, 4.
        dos.writeInt(1); // our protocol level...
        dos.writeInt(messageType);

        // Bit 1 is set when a username is present; bits 2 and 4 are both set when a jaas.subject
        // is present. For example, a username together with a subject gives 1|2|4 = 7, and a
        // username alone gives 1.
        int tokenFlags = 0;

        /*
         * Token flags can be: 1) username/password 2) jaas subject
         * 4) security tokens taken from the subject
         */
        String userName = (String) super.getConnectionProperty("username", null);
        // Password and realm default to empty strings, so the username block always carries
        // exactly three strings.
        String password = (String) super.getConnectionProperty("password", "");
        String realm = (String) super.getConnectionProperty("realm", "");
        Object jaasSubject = super.getConnectionProperty("jaas.subject", null);
        if (userName != null)
        {
            tokenFlags |= 1;
        }

        if (jaasSubject != null)
        {
            tokenFlags |= 2;
        }

        // The cast means the 'jaas.subject' property must hold a javax.security.auth.Subject
        // whenever it is set.
        Subject subject = (Subject) jaasSubject;
        List securityTokens = null;
        if (subject != null)
        {
            securityTokens = BINPJAASUtils.getSecurityTokensGivenSubject(subject);
            tokenFlags |= 4;
        }
        dos.writeInt(tokenFlags);
        if ((tokenFlags & 1) != 0)
        {
            writeUTF8Constant(userName);
            writeUTF8Constant(password);
            writeUTF8Constant(realm);
        }

        if ((tokenFlags & 2) != 0)
        {
            // The subject itself is serialized into the stream by BINPUtils, ahead of the token
            // list built from it.
            BINPUtils.writeBINPSerialObjectData(dos, jaasSubject);
        }

        if ((tokenFlags & 4) != 0)
        {
            // Token list layout: int count, then for each token an int type, an int length and the
            // raw token bytes. writeBytes keeps only the low eight bits of each char, so the
            // written length equals the char count; "abc" goes out as length 3 followed by 3
            // bytes.
            int size = securityTokens.size();

            dos.writeInt(size);
            Iterator iterator = securityTokens.iterator();
            int i = size;

            // Counts down from the list size rather than asking the iterator, so exactly size
            // tokens are written.
            while (i-- > 0)
            {
                SecurityToken token = (SecurityToken) iterator.next();
                dos.writeInt(token.getTokenType());
                String genericToken = token.getToken();
                dos.writeInt(genericToken.length());
                dos.writeBytes(genericToken);
            }

        }

        // Only the ping (operation 0) passes true and sends the bare headers here; every other
        // operation passes false so it can append its body before sending.
        if (commit)
            writeMessageBundle();
    }

    /**
     * used to execute a remotable method on the server application (like
     * performing a cobcall into an application program).
     * @param operation  is the operation you wish to perform.<br>
     *  
     * <pre>
     * where the operation parameter can be:
     * - 0   dummy ping, sends an empty message and waits for the response.
     * - 1   cobcall, issues a COBOL call to the application program.
     * - 2   cobload.
     * - 3   rollback.
     * - 100 sets whether the session is initial or not (inParameters holds a Boolean).
     * - 101, 102, 103 and 110 to 116 transaction commands.
     * </pre>
     * 
     * @param className is the class of object being called.
     * @param programName is the program name you wish to call.
     * @param retCodeType is the class type of the implied application return code.
     * @param inParameters A list of input parameters (a ParameterList).
     * @param outParameters A ParameterList that receives the updated parameters after a cobcall.
     * @return the object read back from the server for the operation, or null.
     */
    @Override
    public Object execute(int operation, String className, String programName,
            Class retCodeType, Object inParameters, Object outParameters)
            throws CobolException, Exception
    {
        switch (operation)
        {
        case 0:
        {
            // A ping carries headers only. When readStatusMessage yields a value, a further int is
            // read from the reply and returned; a null result (status 2, another non-error status,
            // or no value) returns 0.
            writeHeaders(0, true);
            if (readStatusMessage() != null)
            {
                return new Integer(dis.readInt());
            }
            else
            {
                return Integer.valueOf(0);
            }
        }

        case 1:
        {
            // Headers and the cobcall body go into the same buffer and are sent together by one
            // writeMessageBundle call below.
            writeHeaders(1, false);
            writeCobcall(programName, className,
                    (ParameterList) inParameters);

            Object rc = null;

            byte[] writtenMessage = null;

            try
            {
                // The bytes returned by writeMessageBundle are kept so the retry path can put them
                // back into dos.
                writtenMessage = writeMessageBundle();
                rc = readStatusMessage();
            }
            catch (SocketException ex)
            {
                // We may be able to resend the message with a new connection

                boolean retry = canRetryOnFailure();

                // Whether to resend is up to the subclass through canRetryOnFailure. The resend
                // and its status read are not wrapped, so a second SocketException reaches the
                // caller; without retry the first one is rethrown.
                if (retry)
                {
                    // a failed write leaves the message in the buffer
                    if (writtenMessage != null)
                        dos.write(writtenMessage);
                    writeMessageBundle();

                    rc = readStatusMessage();

                }
                else
                {
                    throw ex;
                }
            }

            // Updated parameters follow the status in the same reply, so they must be read after
            // readStatusMessage and in the order of inParameters; the results go into
            // outParameters.
            if (inParameters != null)
                readUpdatedParameters((ParameterList) inParameters,
                        (ParameterList) outParameters);
            return rc;
        }

        case 2:
        {
            // 'BeanInitialProperty' defaults to FALSE here. An initial session refuses cobload
            // before anything is written; otherwise the request carries the session id and program
            // name, and the status value is returned.
            Boolean isInitial = (Boolean) getConnectionProperty(
                    "BeanInitialProperty", Boolean.FALSE);
            System.out.println("WARNING: CobLoad is not available in BINP!");
            if (isInitial)
            {
                throw new CobolException(res.getString("Can_not_cobload_when"));
            }
            writeHeaders(2, false);
            writeUTF8Constant(super.getSessionID());
            writeUTF8Constant(programName);
            writeMessageBundle();

            return readStatusMessage();
        }

        case 3:
        {
            // The rollback body holds only the session id. A server error arrives as an exception
            // from readStatusMessage; success returns null.
            writeHeaders(3, false);
            writeUTF8Constant(super.getSessionID());
            writeMessageBundle();
            readStatusMessage();
            return null;
        }

        case 100:
        {
            // No server traffic: this only stores the Boolean that writeCobcall and getIsInitial
            // require, so it must run before the first cobcall. A non-Boolean argument fails at
            // the cast.
            if (inParameters == null)
            {
                throw new CobolException(
                        "INTERNAL: SetIsInitial should have one parameter");
            }
            Boolean value = (Boolean) inParameters;

            setConnectionProperty("BeanInitialProperty", value);
            return null;
        }

        case 101:
        {
            // Operations 101 to 103 send message types 56, 55 and 50 with a flag word of 0 and no
            // transaction info block; operations 110 to 116 write a flag word of 1 followed by the
            // block.
            writeHeaders(56, false);
            dos.writeInt(0); // standard transaction flags
            writeMessageBundle();
            readStatusMessage();
            return null;
        }

        case 102:
        {
            writeHeaders(55, false);
            dos.writeInt(0); // standard transaction flags
            writeMessageBundle();
            readStatusMessage();
            return null;
        }

        case 103:
        {
            writeHeaders(50, false);
            dos.writeInt(0); // standard transaction flags
            writeMessageBundle();
            readStatusMessage();
            return null;
        }

        // commands carrying a transaction info block follow...
        case 110:
        {
            // Message type 53 with the transaction info block and no further fields.
            writeHeaders(53, false);
            dos.writeInt(1); // standard transaction flags
            writeTransactionInfoBlock();
            writeMessageBundle();
            readStatusMessage();
            return null;
        }

        case 111:
        {
            writeHeaders(50, false);
            dos.writeInt(1); // standard transaction flags
            writeTransactionInfoBlock();

            // 'xa_commit_onephase' must hold a Boolean before operation 111, because it is unboxed
            // without a null check; it goes out as a single byte after the info block.
            Boolean onePhase = (Boolean) super.getConnectionProperty(
                    "xa_commit_onephase", null);

            dos.writeBoolean(onePhase.booleanValue());
            writeMessageBundle();
            readStatusMessage();

            return null;
        }

        case 112:
        {
            // Same message type as operation 102, but with flag 1 and the transaction info block.
            writeHeaders(55, false);
            dos.writeInt(1); // standard transaction flags
            writeTransactionInfoBlock();
            writeMessageBundle();
            readStatusMessage();
            return null;
        }

        case 113:
        {
            writeHeaders(51, false);
            dos.writeInt(1); // standard transaction flags
            writeTransactionInfoBlock();

            // 'xa_endflags' must hold an Integer before operation 113; it is written as an int
            // after the info block.
            Integer endFlags = (Integer) super.getConnectionProperty(
                    "xa_endflags", null);

            dos.writeInt(endFlags.intValue());

            writeMessageBundle();
            readStatusMessage();
            return null;
        }

        case 114:
        {
            // Message type 52 with the transaction info block and no further fields.
            writeHeaders(52, false);
            dos.writeInt(1); // standard transaction flags
            writeTransactionInfoBlock();
            writeMessageBundle();
            readStatusMessage();
            return null;
        }

        case 115:
        {
            writeHeaders(54, false);
            dos.writeInt(1); // standard transaction flags
            writeTransactionInfoBlock();

            // 'xa_recoverflags' must hold an Integer before operation 115; it follows the info
            // block as an int.
            Integer recoverFlags = (Integer) super.getConnectionProperty(
                    "xa_recoverflags", null);
            dos.writeInt(recoverFlags.intValue());

            writeMessageBundle();
            readStatusMessage();
            return null;
        }

        case 116:
        {
            // Reuses message type 56 from operation 101, told apart by flag 1 and the info block.
            writeHeaders(56, false);
            dos.writeInt(1); // standard transaction flags
            writeTransactionInfoBlock();
            writeMessageBundle();
            readStatusMessage();
            return null;
        }

        default:
            // Any other operation code fails without writing anything to dos.
            throw new CobolException("WARNING: BINPCall does not implement -> "
                    + "execute -> " + operation);

        } // switch
    }// execute()

    /**
     * Internal call to write a COBOL call request (program, session, call
     * type, state attributes, transaction info and parameters).
     */
    private void writeCobcall(String program, String className, ParameterList parms)
            throws IOException
    {
        // Body layout: empty protocol name, program name, session id (empty when initial),
        // call-type flag word and optional name, state attributes, transaction info block,
        // tranflags, isoflags, parameter count and the parameters. A missing 'BeanInitialProperty'
        // fails with IOException; a non-Boolean value fails at the cast.
        Object isInitialO = (Boolean) getConnectionProperty("BeanInitialProperty");

        if (isInitialO == null)
            throw new IOException("BeanInitialProperty not set");

        boolean isInitial = ((Boolean) isInitialO).booleanValue();

        Object[] inParms = null;

        int[] inUsages = null;

        // With no ParameterList, inParms stays null and the parameter section below is just a zero
        // count.
        if (parms != null)
        {
            inUsages = parms.getUsageDescrption();
            inParms = parms.getArguments();
        }

        // write the protocol name...
        writeUTF8Constant("");
        writeUTF8Constant(program);
        if (!isInitial)
        {
            writeUTF8Constant(super.getSessionID());
        }
        else
        {
            writeUTF8Constant("");
        }

        // The call type is looked up per program under "callprop4" plus the program name; program
        // PAY reads "callprop4PAY", defaulting to "cobcall". An unrecognised value writes a 0 flag
        // word with no name.
        String callType = (String) super.getConnectionProperty("callprop4"
                + program, "cobcall");

        if (callType.equalsIgnoreCase("cobcall"))
        {
            // 1 means one bit set in integer
            dos.writeInt(1);
            writeUTF8Constant("COBCALL");
        }
        else if (callType.equalsIgnoreCase("ccall"))
        {
            // 1 means one bit set in integer
            dos.writeInt(1);
            writeUTF8Constant("CCALL");
        }
        else if (callType.equalsIgnoreCase("cobrcall"))
        {
            // 1 means one bit set in integer
            dos.writeInt(1);
            writeUTF8Constant("COBRCALL");
        }
        else
        {
            // no property settings...
            dos.writeInt(0);
        }

        // Without an explicit 'cobolstateattributes' Integer, an initial session sends 2 and a
        // non-initial one sends 1.
        Integer istateAttributes = (Integer) super.getConnectionProperty(
                "cobolstateattributes", null);
        int stateAttributes = 0;

        if (istateAttributes == null)
        {
            if (isInitial)
                stateAttributes = 2;
            else
                stateAttributes = 1;

        }
        else
            stateAttributes = istateAttributes.intValue();

        dos.writeInt(stateAttributes);

        writeTransactionInfoBlock();

        /*
         * Transaction flags and isolation levels.
         */
        Integer tranFlags = (Integer) super.getConnectionProperty("tranflags",
                new Integer(0));
        Integer isoLevels = (Integer) super.getConnectionProperty("isoflags",
                new Integer(0));

        // Both words default to 0 when 'tranflags' or 'isoflags' are unset.
        dos.writeInt(tranFlags.intValue());
        dos.writeInt(isoLevels.intValue());

        if (inParms == null)
        {
            dos.writeInt(0);
            return;
        }

        // Parameters with usage 3 are not sent, so they are left out of the count. For usages {1,
        // 3, 2} the count is 2, and only the first and third arguments are written. The usage
        // array must be at least as long as the argument array.
        int actualParameters = inParms.length;

        for (int c = 0; c < inParms.length; c++)
        {
            if ((inUsages != null)
                    && (inUsages[c] == 3))
            {
                actualParameters--;
            }
        }

        dos.writeInt(actualParameters);

        // Usage 3 entries are skipped here too, keeping the written count and the parameters in
        // step; without a usage array every argument goes out with usage 1.
        for (int c = 0; c < inParms.length; c++)
        {
            if (inUsages != null)
            {
                // usage specified in parms, so look at usage of this parameter.
                if (inUsages[c] != 3)
                    writeParameter(inParms[c], inUsages[c]);
            }
            else
            {
                // no usage specified so assume that this is an input parameter
                writeParameter(inParms[c], 1);
            }

        }

    }

    /**
     * Used to write out the transaction info block (XID bytes, serializable
     * XAResource and serializable Xid, when present).
     */
    private void writeTransactionInfoBlock() throws IOException
    {
        // Block layout: int entry count, then entry 1 (Xid bytes), entry 2 (serialized XAResource)
        // and entry 3 (serialized Xid), each preceded by its int tag and present only when its
        // condition holds. A Serializable Xid yields both entry 1 and entry 3, so a Serializable
        // Xid plus a Serializable XAResource gives a count of 3, and neither gives 0.
        int tran_info_count = 0;
        Object xid = super.getConnectionProperty("xid", null);
        Object xar = super.getConnectionProperty("xar", null);

        byte[] xidBytes = null;

        if (xid instanceof Xid)
        {
            // Xid encoding: format id, gtrid length, bqual length, gtrid, bqual. ASEEXid(byte[])
            // reads this same layout back when the format id is 0.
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

            // For an 8-byte gtrid and a 4-byte bqual this is 12 header bytes plus 12 data bytes,
            // 24 in all.
            xidBytes = baos.toByteArray();
            tran_info_count++;
        }

        if ((xar instanceof XAResource)
                && (xar instanceof Serializable))
        {
            tran_info_count++;
        }

        if ((xid instanceof Xid) && (xid instanceof Serializable))
        {
            tran_info_count++;
        }

        dos.writeInt(tran_info_count);
        if (xidBytes != null)
        {
            dos.writeInt(1);

            // The encoded length goes out as a single byte, so only its low eight bits are
            // written.
            dos.writeByte((byte) xidBytes.length);
            dos.write(xidBytes);
        }

        if ((xar instanceof XAResource)
                && (xar instanceof Serializable))
        {
            dos.writeInt(2);
            BINPUtils.writeBINPSerialObjectData(dos, xar);
        }

        if ((xid instanceof Xid) && (xid instanceof Serializable))
        {
            dos.writeInt(3);
            BINPUtils.writeBINPSerialObjectData(dos, xid);
        }

    }

    /**
     * Write a parameter to the output stream.
     */
    private void writeParameter(Object parm, int usage) throws IOException
    {
        BINPUtils.writeParameter(dos, parm, usage, true);
    }

    /**
     * Read a COBOL parameter back from the input stream given a type
     */
    private Object readParameterGivenType(int type) throws IOException
    {
        // Each case reads one value whose type code has already been read by the caller. Codes 1
        // to 8 are boxed primitives; 10 returns a StringBuffer rather than a String; 11 a Pointer;
        // 12 a serialized object; 101 an array.
        switch (type)
        {

        case 1:
            return new Short(dis.readShort());

        case 2:
            return new Integer(dis.readInt());

        case 3:
            return new Long(dis.readLong());

        case 4:
            return new Double(dis.readDouble());

        case 5:
            return new Float(dis.readFloat());

        case 6:
            return new Byte(dis.readByte());

        case 7:
        {
            return new Boolean(dis.readBoolean());
        }

        case 8:
        {
            return new Character(dis.readChar());
        }

        case 10:
        {
            return readUTF8();
        }

        case 11:
        {
            // The long length is checked against the bytes left in the reply before the buffer is
            // allocated.
            int length = checkedLength(dis.readLong());

            byte[] buf = new byte[length];

            for (int c = 0; c < length; c++)
            {
                buf[c] = dis.readByte();
            }
            return new Pointer(buf);
        }

        case 12: // serializable objects
            return BINPUtils.readBINPSerialObject(dis);

        case 101: // array
        {
            // Array layout: int element count, then each element preceded by its own type code and
            // read recursively. The finished list becomes a primitive array chosen by the type of
            // its first element; only codes 1 to 8 convert, and anything else raises IOException.
            int length_of_array = dis.readInt();
            ParameterList aParms = new ParameterList();

            for (int c = 0; c < length_of_array; c++)
            {
                int parmType = dis.readInt(); // read the type...
                aParms.add(readParameterGivenType(parmType));
            }

            Object[] array = aParms.getArguments();

            // convert this to the correct primitive type.
            switch (BINPUtils.getBINPObjectType(array[0]))
            {
            case 1:
                return BINPUtils.convertObjectArray2ShortArray(array);

            case 2:
                return BINPUtils.convertObjectArray2IntArray(array);

            case 3:
                return BINPUtils.convertObjectArray2LongArray(array);

            case 4:
                return BINPUtils.convertObjectArray2DoubleArray(array);

            case 5:
                return BINPUtils.convertObjectArray2FloatArray(array);

            case 6:
                return BINPUtils.convertObjectArray2ByteArray(array);

            case 7:
                return BINPUtils.convertObjectArray2BooleanArray(array);

            case 8:
                return BINPUtils.convertObjectArray2CharArray(array);

            default:
                throw new IOException("Can not create primitive array for "
                        + array[0].getClass().getName());
            }
        }

        default:
            throw new IOException(res.getString("Unknown_type_0x") + Integer.toHexString(type));

        }

    }

    /**
     * Internal method used to read an updated parameter of the given type
     * back from the server into the parms list.
     */
    private void readUpdatedParameter(ParameterList parms, Object type)
            throws IOException
    {
        // Top-level entry point: records built at this level are fresh objects rather than the
        // caller's own.
        readUpdatedParameter(parms, type, true);
    }

    /**
     * No type code comes from the server here: the client's own object or class in type decides
     * how many bytes to read, so the reply must match the shapes of the arguments sent. Each
     * decoded value is appended to parms.
     */
    private void readUpdatedParameter(ParameterList parms, Object type,
            boolean toplevel) throws IOException
    {
        int length = 0;

        switch (BINPUtils.getBINPObjectType(type))
        {

        case 1:
        {
            parms.add(dis.readShort()); // add short value
            break;
        }

        case 2:
        {
            parms.add(dis.readInt()); // add integer value
            break;
        }

        case 3:
        {
            parms.add(new Long(dis.readLong())); // add long value
            break;
        }

        case 4:
        {
            parms.add(dis.readDouble()); // add double value
            break;
        }

        case 5:
        {
            parms.add(dis.readFloat()); // add float value
            break;
        }

        case 6:
        {
            parms.add(dis.readByte()); // add byte value
            break;
        }

        case 7:
        {
            parms.add(dis.readBoolean()); // add boolean value
            break;
        }

        case 8:
        {
            parms.add(dis.readChar()); // add char value
            break;
        }

        case 10:
        {
            parms.add(readUTF8());
            break;
        }

        case 11:
        {
            // The opaque data's length arrives as a long and is checked against the remaining
            // reply before reading.
            int length1 = checkedLength(dis.readLong());
            byte[] buf = new byte[length1];

            for (int c = 0; c < length1; c++)
            {
                buf[c] = dis.readByte();
            }

            DataType newObjectInstance = null;

            // A new object of the template's class is sought in order: clone, then the no-argument
            // constructor, then a byte[] constructor. Failures are ignored at each step and
            // checked once all three have run.
            if (type instanceof java.lang.Cloneable)
            {
                // try a clone...
                try
                {
                    Method cloneMethod = type.getClass().getMethod("clone",
                            null);
                    newObjectInstance = (DataType) cloneMethod.invoke(type,
                            (Object[]) null); // try
                }
                catch (Exception e)
                {
                } // checked at the bottom
            }

            if (newObjectInstance == null)
            {
                Class[] nullConstructor = new Class[0];
                try
                {
                    Constructor newConstructor = type.getClass().getConstructor(
                            nullConstructor);

                    newObjectInstance = (DataType) newConstructor
                            .newInstance(null); // try
                }
                catch (Exception e)
                {
                } // checked at bottom
            }

            if (newObjectInstance == null)
            {
                Class[] byteArrayConstructor = new Class[] { buf.getClass() };

                try
                {
                    Constructor newConstructor = type.getClass().getConstructor(
                            byteArrayConstructor);
                    Object[] initArgs = new Object[] { buf };
                    newObjectInstance = (DataType) newConstructor
                            .newInstance(initArgs); // try
                }
                catch (Exception e)
                {
                } // check at bottom
            }

            // When no instance could be made and type is the Pointer class object itself, the
            // bytes are wrapped in a plain Pointer.
            if ((newObjectInstance == null)
                    && (type == Pointer.class))
            {
                parms.add(new Pointer(buf));
                break;
            }

            if (newObjectInstance == null)
            {
                throw new IOException(
                        "Could find a default constructor/cloneable interface for DataType (opaque data) object");
            }

            try
            {
                // Received bytes are copied into the new instance's buffer up to the shorter
                // length. Ten bytes into a six-byte buffer keep the first six; four bytes into a
                // six-byte buffer replace the first four, and the last two keep what the new
                // instance already held. synchronizeData then runs on the updated object.
                byte[] newBuf = newObjectInstance.getBytes();

                if (buf.length <= newBuf.length)
                    System.arraycopy(buf, 0, newBuf, 0, buf.length);
                else
                    System.arraycopy(buf, 0, newBuf, 0, newBuf.length);

                newObjectInstance.synchronizeData();

                parms.add(newObjectInstance);
            }
            catch (ClassNotFoundException e)
            {
                // For these three failures the trace is printed and nothing is added for this
                // parameter; any other exception becomes an IOException.
                e.printStackTrace(System.out);
                break;
            }
            catch (IllegalAccessError e)
            {
                e.printStackTrace(System.out);
                break;
            }
            catch (InstantiationException e)
            {
                e.printStackTrace(System.out);
                break;
            }
            catch (Exception e)
            {
                throw new IOException("Failed to update DataType (opaque data) object: " + e.getMessage());
            }

            break;
        }

        case 12:
        { // serializable java object

            parms.add(BINPUtils.readBINPSerialObject(dis));
            break;
        }

        case 14:
        {
            // java.math.BigDecimal
            length = checkedLength(dis.readInt());

            byte[] decbuf = new byte[length];

            dis.readFully(decbuf, 0, length);

            parms.add(new java.math.BigDecimal(new String(decbuf)));
            break;
        }

        case 15:
        {
            // java.math.BigInteger
            length = checkedLength(dis.readInt());

            byte[] decbuf = new byte[length];

            dis.readFully(decbuf, 0, length);

            parms.add(new java.math.BigInteger(new String(decbuf)));
            break;
        }

        case 16:
        {
            parms.add(BINPUtils.readUTF8Constant(dis));
            break;
        }

        case 100:
        { // CustomRecord
            // The server's field count must equal the client record's parameter count, or an
            // IOException follows. When type is a Class, a fresh instance supplies the field
            // templates; otherwise the record passed in does.
            length = dis.readInt(); // length returned for class type should be
            // the same length as that in the client.

            Object newCustomRecord = null;

            Object[] orgParms = null;

            if (type instanceof java.lang.Class)
            {
                try
                {
                    Class typeClass = (Class) type;

                    newCustomRecord = typeClass.newInstance();

                    CustomRecord cr = (CustomRecord) newCustomRecord;

                    orgParms = cr.getParameters();
                }
                catch (java.lang.InstantiationException ex)
                {
                    throw new java.io.IOException(
                            "failed to create custom record (InstantiationException: "
                                    + ex.getMessage() + ")");
                }
                catch (java.lang.IllegalAccessException ex)
                {
                    throw new java.io.IOException(
                            "failed to create custom record (IllegalAccessException: "
                                    + ex.getMessage() + ")");
                }
            }
            else
            {
                // get parameters from existing block...
                orgParms = ((CustomRecord) type).getParameters();
            }

            ParameterList plist = new ParameterList();

            if (length != orgParms.length)
            {
                throw new java.io.IOException(
                        "Size from server does not match client array size ("
                                + length + " != " + orgParms.length + ")");
            }

            // Fields are read recursively with toplevel false, each using the matching client
            // field as its template.
            for (int c = 0; c < length; c++)
            {
                readUpdatedParameter(plist, orgParms[c], false);
            }

            try
            {
                // At the top level a new record of the same class receives the fields, so the
                // caller's object is left as it was; a nested record is updated in place and
                // added. Outside the top level, a non-IO exception ends this case without adding
                // the record.
                if (toplevel)
                {
                    try
                    {
                        if (newCustomRecord == null)
                        {
                            newCustomRecord = type.getClass().newInstance();
                        }
                        ((CustomRecord) newCustomRecord).setParameters(plist
                                .getArguments());
                    }
                    catch (Exception ex)
                    {
                        throw new java.io.IOException(
                                "failed to create custom record ("
                                        + ex.getMessage() + ")", ex);
                    }
                    // add new object with new data in it.
                }
                else
                {
                    newCustomRecord = type;
                    ((CustomRecord) newCustomRecord).setParameters(plist
                            .getArguments());
                }
                parms.add(newCustomRecord);
            }
            catch (IOException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                break;
            }
            break;
        }

        case 101:
        { // arrays
            // The server sends the element count; the elements themselves are read using
            // client-side templates, as for single values.
            int length_of_array = dis.readInt();

            ParameterList aParms = new ParameterList();

            // if the type is a custom record or datatype, then the object
            // array type is actually of that type.
            CustomRecord[] custArray = null;
            DataType[] dataTypeArray = null;

            // A CustomRecord array whose first slot is null gets new component-type instances in
            // its first length_of_array slots, so each element has a template; instantiation
            // failures are ignored.
            if (type instanceof CustomRecord[])
            {
                custArray = (CustomRecord[]) type;
                if (custArray[0] == null)
                {
                    for (int c = 0; c < length_of_array; c++)
                    {
                        try
                        {
                            custArray[c] = (CustomRecord) type.getClass()
                                    .getComponentType().newInstance();
                        }
                        catch (IllegalAccessException ex)
                        {
                        }
                        catch (InstantiationException ex)
                        {
                        }
                    }

                }
            }

            if (type instanceof DataType[])
            {
                dataTypeArray = (DataType[]) type;
            }

            for (int c = 0; c < length_of_array; c++)
            {
                // The element class is found first by the array's class name, such as "[I" for
                // int[], and then by type itself, which matches only when type is already an array
                // Class object. CustomRecord and DataType arrays are not in the table and fall
                // back to their own elements as templates.
                Class class4type = (Class) array2class.get(type.getClass()
                        .getName());
                if (class4type == null)
                {
                    class4type = (Class) array2class.get(type);
                }

                if ((class4type == null)
                        && (!(type instanceof CustomRecord[]))
                        && (!(type instanceof DataType[])))
                {
                    throw new java.io.IOException(
                            "Unknown class in hashtable -> "
                                    + type.getClass().getName());
                }

                if (class4type != null)
                {
                    readUpdatedParameter(aParms, class4type, toplevel);
                }
                else
                {
                    if (dataTypeArray != null)
                    {
                        // array element types not held in array2class are
                        // read using the element itself
                        readUpdatedParameter(aParms, dataTypeArray[c],
                                toplevel);
                    }
                    else
                    {
                        readUpdatedParameter(aParms, custArray[c], toplevel);
                    }
                }
            }

            Object[] array = aParms.getArguments();
            // An empty reply array becomes a zero-length array of the client's component type;
            // this also avoids reading array[0] below.
            if (array.length == 0)
            {
                parms.add(Array.newInstance(type.getClass().getComponentType(), 0));
                break;
            }

            // convert this to the correct primitive type.
            switch (BINPUtils.getBINPObjectType(array[0]))
            {
            case 1:
            {
                parms.add(BINPUtils.convertObjectArray2ShortArray(array));
                break;
            }

            case 2:
            {
                parms.add(BINPUtils.convertObjectArray2IntArray(array));
                break;
            }

            case 3:
            {
                parms.add(BINPUtils.convertObjectArray2LongArray(array));
                break;
            }

            case 4:
            {
                parms.add(BINPUtils.convertObjectArray2DoubleArray(array));
                break;
            }

            case 5:
            {
                parms.add(BINPUtils.convertObjectArray2FloatArray(array));
                break;
            }

            case 6:
            {
                parms.add(BINPUtils.convertObjectArray2ByteArray(array));
                break;
            }
            case 7:
            {
                parms.add(BINPUtils.convertObjectArray2BooleanArray(array));
                break;
            }

            case 8:
            {
                parms.add(BINPUtils.convertObjectArray2CharArray(array));
                break;
            }

            case 11:
            { // pointer array
                // DataType arrays other than Pointer arrays are copied into an array of the
                // client's exact array class; Pointer arrays and untyped templates go through the
                // Pointer conversion.
                if (type instanceof DataType[] && !(type instanceof Pointer[]))
                {
                    parms.add(java.util.Arrays.copyOf(array, array.length, ((DataType[]) type).getClass()));
                    break;
                }
                parms.add(BINPUtils.convertObjectArray2PointerArray(array));
                break;
            }

            case 14:
            { // BigDecimal array
                parms.add(BINPUtils.convertObjectArray2BigDecimalArray(array));
                break;
            }

            case 15:
            { // BigInteger array
                parms.add(BINPUtils.convertObjectArray2BigIntegerArray(array));
                break;
            }

            case 16:
            { // String array
                parms.add(BINPUtils.convertObjectArray2StringArray(array));
                break;
            }

            case 100:
            {
                // build an array of the client's custom record type
                CustomRecord[] newObject = (CustomRecord[]) Array.newInstance(
                        custArray.getClass().getComponentType(),
                        custArray.length);
                for (int newParam2 = 0; newParam2 < custArray.length; newParam2++)
                {
                    Array.set(newObject, newParam2, Array.get(array,
                            newParam2));
                }
                parms.add(newObject);
                break;
            }

            default:
                throw new IOException("Can creative primitive array for "
                        + array[0].getClass().getName());
            }
            break;
        }

        default:
        {
            throw new IOException("Unknown type ->"
                    + BINPUtils.getBINPObjectType(type) + " ("
                    + type.getClass().getName() + ")");
        }
        } // switch
    }// readUpdatedParameter

    /**
     * Method used to get the input parameters after a cobcall and place those
     * objects where necessary in the parms descriptor.
     */
    private void readUpdatedParameters(ParameterList inParms, ParameterList parms)
            throws IOException
    {
        // Only usages 1 and 3 (or no usage array at all) are read back; for any other usage a null
        // is added, so outParameters keeps the same positions as inParameters. For usages {1, 2,
        // 3} the result is value, null, value. Usage 3 is not sent by writeCobcall yet is read
        // back here, while usage 2 is sent but not returned.
        int[] usage = inParms.getUsageDescrption();
        Object[] oinParms = inParms.getArguments();

        int maxParms = oinParms.length;

        for (int c = 0; c < maxParms; c++)
        {
            if ((usage == null)
                    || ((usage[c] == 1) || (usage[c] == 3)))
            {
                readUpdatedParameter(parms, oinParms[c]);
            }
            else
            {
                if (parms != null)
                    parms.add(null); // a put would be handy here...
            }
        }
    }

    /**
     * Checks that a data length read from the server is not negative and does
     * not exceed the data remaining in the message.
     */
    private int checkedLength(long length) throws IOException
    {
        // Rejects negative lengths and lengths beyond the bytes left in the reply. Because
        // available() returns an int, any length that passes fits in an int, so the cast below
        // cannot wrap.
        if (length < 0 || length > dis.available())
        {
            throw new IOException("Invalid data length returned from server ("
                    + length + ")");
        }
        return (int) length;
    }

    /**
     * This reads a String from the "writeUTF8" (or C/C++ equivalent) call.
     */
    private StringBuffer readUTF8() throws IOException
    {
        return BINPUtils.readUTF8data(dis);
    }

    /**
     * Used to write UTF8 data to the server (see the writeUTF8Constant() in
     * BINPUtils for more information).
     */
    private void writeUTF8Constant(String data) throws IOException
    {
        BINPUtils.writeUTF8Constant(dos, data);
    }

    /**
     * Read the status message that comes back from the server, throwing the
     * matching exception when the server reports an error.
     */
    protected Object readStatusMessage() throws Exception
    {
        // The usual path, where an empty reply is an error rather than a null result.
        return readStatusMessage(false);
    }

    /**
     * Reply layout: short status, where 1 is an error block, 0 an int type code followed by the
     * value, and 2 success with no value; any other status also returns null. An empty reply
     * returns null only when the caller allows it.
     */
    protected Object readStatusMessage(boolean allowEmptyPacketsFromServer)
            throws Exception
    {
        short status = -1;
        readMessageBundle();
        // readMessageBundle must leave the reply in the dis field, because its return value is
        // ignored and dis is read directly.
        if (dis == null)
        {
            throw new BINPServerException(
                    "Server did not return any data or header");
        }
        else
        {
            if (dis.available() == 0)
            {
                if (allowEmptyPacketsFromServer)
                    return null;
                else
                    throw new BINPServerException(
                            "Server did not return any data (2)");
            }
        }
        status = dis.readShort();

        if (status == 1)
        {
            // Error block: short error type, int error code, then three strings (message, error
            // class name and debug info).
            short errorType = dis.readShort(); // error type .. see
            // BF_ERROR_MESSAGE_TYPES
            int errorCode = dis.readInt(); // error code (could be return-code)

            String message = null;
            String className = null;
            String extraInfo = "";
            String exceptionClassName = null;
            String message4constructor = null;

            try
            {
                message = BINPUtils.readUTF8Constant(dis);
                className = BINPUtils.readUTF8Constant(dis);
                extraInfo = BINPUtils.readUTF8Constant(dis);

                // default exception type
                exceptionClassName = "com.norberen.cobol.CobolException";

                // The checks run in order and later matches override earlier ones:
                // "ERRAPPRETCODE..." first matches ERRAPP and is then moved to the
                // generated-exception class. Both "ERRCLI" and "ERCLI" map to the client
                // exception, and any other class name keeps CobolException.
                if (className.startsWith("ERRSERVER"))
                    exceptionClassName = "com.norberen.cobol.connector.transport.BINPServerException";
                if (className.startsWith("ERRAPP"))
                    exceptionClassName = "com.norberen.cobol.connector.transport.BINPApplicationException";
                if (className.startsWith("ERRAPPRETCODE"))
                    exceptionClassName = "com.norberen.cobol.connector.transport.BINPApplicationGeneratedException";
                if (className.startsWith("ERRCLI"))
                    exceptionClassName = "com.norberen.cobol.connector.transport.BINPClientException";
                if (className.startsWith("ERCLI"))
                    exceptionClassName = "com.norberen.cobol.connector.transport.BINPClientException";

                message4constructor = "";

                // Create message for constructor in the form :
                // code+message(+[debug info available])
                // prepended with the error type
                if (className.startsWith("ERRAPPRET"))
                {
                    if (message.length() == 0)
                    { // need to manufacture the retcode msg:
                        message4constructor = "Application failed with return-code="
                                + errorCode;
                    }
                    else
                    {
                        message4constructor = message;
                    }
                }
                else
                {
                    try
                    {
                        // The decimal error code is the resource key. A match yields the code, a
                        // space and the text; no match, including a missing key, falls back to the
                        // server's message.
                        message4constructor = mfrhRes.getString(Integer
                                .toString(errorCode));
                    }
                    catch (MissingResourceException mre)
                    {
                    }

                    if (message4constructor.length() != 0)
                    {
                        message4constructor = errorCode + " "
                                + message4constructor;
                    }
                    else
                    {
                        message4constructor = message;
                    }
                }

                // A non-empty debug string only adds a marker to the message; the text itself goes
                // to the exception's debug info below.
                if (extraInfo.length() != 0)
                {
                    message4constructor += " [debug info available]";
                }

                // The error type name is prepended only when errorType indexes
                // BF_ERROR_MESSAGE_TYPES; out-of-range types leave the message unprefixed.
                if (errorType >= 0 && errorType < BINPUtils.BF_ERROR_MESSAGE_TYPES.length)
                {
                    message4constructor = BINPUtils.BF_ERROR_MESSAGE_TYPES[errorType]
                            + ": " + message4constructor;
                }
            }
            catch (EOFException ex)
            {
                // special case for unable to read error message.
                String typeOfErrorMessage = ("Unknown error type "
                        + errorType);
                // Reached when the reply ends before all three strings arrive; the result is
                // always a BINPServerException marked with error class "ERRSERVERCORE".
                if (errorType >= 0 && errorType < BINPUtils.BF_ERROR_MESSAGE_TYPES.length)
                    typeOfErrorMessage = BINPUtils.BF_ERROR_MESSAGE_TYPES[errorType];

                BINPServerException exception = null;
                if (errorCode != 0)
                    exception = new BINPServerException(typeOfErrorMessage
                            + ": " + errorCode
                            + " "
                            + "Unable to read error message returned from server");
                else
                    exception = new BINPServerException(typeOfErrorMessage
                            + ": "
                            + "Unable to read error message returned from server");

                exception.setErrorCode(errorCode);
                exception.setErrorType(errorType);
                exception.setDebugInfo("");
                exception.setErrorClass("ERRSERVERCORE");
                exception.initCause(ex);
                throw exception;
            }

            // recreate the appropriate exception type by name, with the built message
            Exception exceptionObject = null;

            // The exception is created through its String constructor with the built message. An
            // unknown class only prints a trace and falls through to a plain CobolException with
            // the same message; an empty class name skips reflection entirely.
            if (className != null && className.length() != 0)
            {
                try
                {
                    Class exceptionClass = Class.forName(exceptionClassName);
                    Class[] stringConstructor = { String.class };
                    Constructor constructor2exClass = exceptionClass
                            .getConstructor(stringConstructor);
                    Object[] parms2 = { message4constructor };

                    exceptionObject = (Exception) constructor2exClass
                            .newInstance(parms2);
                    exceptionObject.fillInStackTrace();
                }
                catch (ClassNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (NoSuchMethodException e)
                {
                    throw new CobolException("Internal: no such "
                            + "constructor/method found for " + className, e);
                }
                catch (InvocationTargetException e)
                {
                    throw new CobolException("Internal: Invocation error on "
                            + className, e);
                }
                catch (IllegalAccessException e)
                {
                    throw new CobolException("Internal: Illegal Access to "
                            + className, e);
                }
                catch (InstantiationException e)
                {
                    throw new CobolException("Internal: Unable to instantiate "
                            + className, e);
                }
            }

            if (exceptionObject != null)
            {
                // BINP exceptions also get the raw fields: error type, code, class name, the
                // server's own message rather than the built one, and the debug info.
                if (exceptionObject instanceof BINPException)
                {
                    BINPException bpe = (BINPException) exceptionObject;

                    // maintain original errorcode passed here
                    bpe.setErrorType(errorType);
                    bpe.setErrorCode(errorCode);
                    bpe.setErrorClass(className);
                    bpe.setErrorMessage(message);
                    bpe.setDebugInfo(extraInfo);
                }
                throw exceptionObject;
            }
            else
            {
                throw new CobolException(message4constructor);
            }
        }
        else
        {
            if (status == 0)
            {
                // Status 0 carries an int type code followed by one value in the
                // readParameterGivenType format.
                return readParameterGivenType(dis.readInt());
            }
            if (status == 2)
            { // returned a 0 OK, but cant return data type
                return null;
            }
        }
        return null;
    }

    /**
     * Used to get the 'is initial' value associated with this connection.
     */
    public boolean getIsInitial() throws CobolException
    {
        // Fails until 'BeanInitialProperty' has been stored, for example through execute operation
        // 100; a non-Boolean value fails at the cast.
        Object isInitialO = getConnectionProperty("BeanInitialProperty");

        if (isInitialO == null)
            throw new CobolException("BeanInitialProperty is not set");

        return ((Boolean) isInitialO).booleanValue();
    }

    /**
     * Transport hooks. readMessageBundle must fill dis with the reply; execute keeps the bytes
     * returned by writeMessageBundle so it can write them again on retry; canRetryOnFailure is
     * consulted only after a SocketException during a cobcall.
     */
    public abstract DataInputStream readMessageBundle() throws IOException;

    public abstract byte[] writeMessageBundle() throws IOException;

    public abstract boolean canRetryOnFailure();

    /*
     * Hashtable mapping array classes (and their names) to the element
     * classes used to read them.
     */
    private static Hashtable             array2class    = new Hashtable();

    /**
     * Each array type is keyed twice, by its Class object and by its Class.getName() string, so
     * lookups work both from an array instance's class name and from an array Class passed as the
     * template.
     */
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

        // These strings are the standard Java binary names of the same array classes;
        // int[].class.getName() is "[I" and String[].class.getName() is "[Ljava.lang.String;".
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
}// class BINPCall
