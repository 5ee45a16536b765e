/*
 * Runs calls against a CICS system connection for one CCI connection and turns each reply into CCI
 * records and interaction-spec fields. Both execute methods check the spec, set isCommArea from it
 * and hand off to exec. exec handles "initialize" and "dispose" directly on the system connection.
 * For any other name, exec builds a ParameterList with prepareForCobCall, calls cobcall, copies
 * the outputs into the output record with prepareFromCobCall, and decodes the single returned
 * Pointer with unpack. unpack stores the response codes, abend data, LUW token and any returned
 * CommArea or channel on the spec. Request state sits in instance fields, so it carries from one
 * execute to the next on the same instance.
 */
package com.norberen.cics.connector.cci;

import com.norberen.cics.connector.AdapterResources;
import com.norberen.cics.connector.ccl.AbendCodeType;
import com.norberen.cics.connector.ccl.AbendException;
import com.norberen.cics.connector.ccl.CCLChannel;
import com.norberen.cics.connector.ccl.CCLContainer;
import com.norberen.cics.connector.ccl.CCLContainerType;
import com.norberen.cics.connector.ccl.CCLExtendMode;
import com.norberen.cics.connector.ccl.CCLParams;
import com.norberen.cics.connector.ccl.CommArea;
import com.norberen.cics.connector.ccl.CommAreaSizeException;
import com.norberen.cics.connector.ccl.ConnectionType;
import com.norberen.cics.connector.ccl.ContainerData;
import com.norberen.cics.connector.ccl.ExciRespException;
import com.norberen.cics.connector.ccl.MalformedResponseException;
import com.norberen.cics.connector.logging.LoggerFactory;
import com.norberen.cics.connector.logging.RALogger;
import com.norberen.cics.connector.spi.MFECIManagedConnection;
import com.norberen.cics.connector.ti.CicsSystemConnection;
import com.norberen.cics.client.transport.BINPApplicationGeneratedException;
import com.norberen.cobol.CobolException;
import com.norberen.cobol.lang.ParameterList;
import com.norberen.cobol.lang.Pointer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;
import javax.resource.spi.EISSystemException;

/**
 * Each instance reaches its managed connection through the MFECIConnection it was built with.
 * close drops that reference and the logger, and the later null checks on log exist for that
 * state.
 */
public class MFECIInteraction implements Interaction {
    protected Connection connection;
    /**
     * Transient and nulled by close, which is why most uses are guarded with a null check.
     */
    protected transient RALogger log = LoggerFactory.getLogger
                                             (this.getClass(), true);

    /**
     * Compared with the error class of a BINPApplicationGeneratedException. Only on an exact match
     * does that exception's error code become the spec's return code.
     */
    private static final String ES_ERROR_CLASS_APP_GENERATED = "ERRAPPRETCODE"; 

    /**
     * Receives the bytes that setRequestParameter packs from a CCLParams. pack is given true only
     * when the connection type is LUW.
     */
    private byte[] opaqueDataIn;
    /**
     * Selects how unpack reads the bytes after the 17-byte header: true means CommArea, false
     * means channel. Each execute sets it from whether the interaction spec carries a CommArea.
     */
    private boolean isCommArea;
    /**
     * Request CommArea set by setRequestParameter and handed to unpack by exec, not taken from the
     * spec.
     */
    private CommArea requestCommArea;
    /**
     * Encoding that unpack uses to build the returned CommArea; while it is null, the CommArea
     * constructor without an encoding is used.
     */
    private String returnCommAreaEncoding;
    /**
     * Request channel set by setRequestParameter and handed to unpack alongside requestCommArea.
     */
    private CCLChannel requestChannel;
    /**
     * Holds the value of the last cobcall that returned. "initialize", "dispose", a missing
     * managed connection and a cobcall that throws all leave it unchanged.
     */
    private int cobolReturnCode;

    /** Used to indicate that there is an error finding a reference to
     * valid managed connection object. 
     **/
    public final static int ERR_NO_MANAGED_CONNECTION = -999;
    /**
     * Gates the System.out dumps in the channel and CommArea parsing of unpack, separately from
     * the managed connection's trace flag, which gates the header dumps.
     */
    private boolean debug = false;
    /**
     * Four spaces. A response whose abend code equals this never raises AbendException, whatever
     * its abend type byte.
     */
    private final static String NO_ABEND = "    ";
    
    /** Constructor which takes a reference to a connection
     * object. 
     * @param  con - Connection object with which this interaction is
     * associated.
     **/
    public MFECIInteraction(Connection con) {
        // The connection must be an MFECIConnection, otherwise the cast below throws.
        connection = con;
        MFECIManagedConnection mc =
            ((MFECIConnection)connection).
                                                 getManagedConnection();
        // The managed connection's trace setting is read once here and applied to this
        // interaction's logger.
        log.setTrace(mc.getTrace());
    }

    /** To get the reference to the connection the interaction is
     * associated with.
     * @return Connection Object with which the interaction is 
     * associated. 
     **/
    public Connection getConnection() {
        return connection;
    }

    /** To free up the interaction. There are no real resources
     * attached to this object, hence this method just frees the java
     * references.
     * @throws ResourceException Will never be thrown at runtime.
     **/
    public synchronized void close() throws ResourceException {
        // Only references are dropped; no call is made on the system connection.
        connection = null;
        log = null;
        return;
    }
    /**
     * Creates the output record itself. A non-null input yields a new instance of the input's own
     * class made through its no-arg constructor, and a null input yields an empty
     * MFECIIndexedRecord. A class that cannot be instantiated this way ends in the
     * ResourceException thrown by the catch blocks below.
     */
    public Record execute(InteractionSpec iSpec,
                          Record input) throws ResourceException {
        try {
            Record output = null;
            // Both null and any other InteractionSpec type are rejected before anything else runs.
            if (iSpec == null || (!(iSpec instanceof MFECIInteractionSpec))) {
                throw new ResourceException(AdapterResources.
                     getString("cobolInteraction.invalidInteractionSpec"));
            }
            String funcName = ((MFECIInteractionSpec)iSpec).getFunctionName();
            if (log != null) log.debug("Function Name = "+funcName);
            if (input != null) {
                Class c = input.getClass();
                // Class.newInstance raises InstantiationException or IllegalAccessException, which
                // the two catch blocks below wrap with the same message.
                output = (Record) c.newInstance();
                if (log != null)
                    log.debug("Created a new instance for output record");
            }
            else {
                output = new MFECIIndexedRecord();
                if (log != null)
                    log.debug("Created a new indexed record instance for output record");
            }
            // The flag follows the spec of this call, so a spec without a CommArea clears it.
            isCommArea = ((MFECIInteractionSpec)iSpec).getCommArea()!=null;
            // exec yields the cobcall return code, 0 for "initialize" and "dispose", or
            // ERR_NO_MANAGED_CONNECTION (-999). That value becomes the spec's return code only
            // when exec returns normally.
            int retCode = exec(funcName, input,
                           (IndexedRecord)output,
                           (MFECIInteractionSpec)iSpec);
            ((MFECIInteractionSpec)iSpec).setReturnCode(retCode);
            // The returned record holds the cobcall outputs gathered by prepareFromCobCall.
            if (log != null) log.debug("Returning output record");
            return output;
        
        } catch (InstantiationException e) {
            // The linked exception keeps the reflective failure for the caller.
            ResourceException re = new ResourceException(AdapterResources.getString("cobolInteraction.unabletoInstatiate"));
            re.setLinkedException(e);
            if (log != null) log.error(re);
            throw re;
        } catch (IllegalAccessException e) {
            ResourceException re = new ResourceException(AdapterResources.getString("cobolInteraction.unabletoInstatiate"));
            re.setLinkedException(e);
            if (log != null) log.error(re);
            throw re;
        }
    }
    /**
     * Executes the COBOL program specified in the input Interaction Specification
     * using the specified input cci.Record, placing the result from the COBOL program in 
     * the output cci.Record.
     *
     * @param iSpec - The interaction specification representing the properties
     *        required for target EIS interaction.
     *        It should be an instance of MFECIInteractionSpec.
     * @param input - The input record required to perform the interaction.
     *        May be of type com.norberen.cics.connector.cci.MFECIIndexedRecord
     *        and com.norberen.cics.connector.cci.MFECICustomRecord
     * @param output - The output record to store the result of the interaction.
     *        Must be an instance of com.norberen.cics.connector.cci.MFECIIndexedRecord
     *        and com.norberen.cics.connector.cci.MFECICustomRecord
     *
     * @return Returns false if the output record is null, otherwise true.
     *         The returned data is stored in the output indexed record.
     *         
     * @exception ResourceException
     *            Wraps any error occurring during the interaction.
     **/
     
    public boolean execute(InteractionSpec iSpec,
                           Record input, Record output) throws ResourceException {
        // Unlike the two-argument form, the caller supplies the output record. It must be empty,
        // because exec requires exactly one element in it after the call.
        try {
            if (iSpec == null || (!(iSpec instanceof MFECIInteractionSpec))) {
                throw new ResourceException(AdapterResources.
                    getString("cobolInteraction.invalidInteractionSpec"));
            }
            // Set before exec runs, so unpack reads the value that matches this spec.
            isCommArea = ((MFECIInteractionSpec)iSpec).getCommArea()!=null;
            String funcName = ((MFECIInteractionSpec)iSpec).getFunctionName();
            int returnCode = exec(funcName, input,
                               (IndexedRecord)output,
                               (MFECIInteractionSpec)iSpec);
            ((MFECIInteractionSpec)iSpec).setReturnCode(returnCode);
            // A null output can pass exec only for "initialize" and "dispose"; any other name
            // throws "Invalid Output Record" first. For example, "dispose" with a null output
            // returns false.
            if (output == null) return false;
            else return true;
        }
        catch (ResourceException re) {
                    // Only ResourceException is logged here; exec wraps the other checked failures
                    // into that type before they reach this point.
                    if (log != null) log.error(re);
            throw re;
        }
    }
    /**
     * Dispatches on the function name and turns every failure into a ResourceException. The catch
     * blocks build messages from the failure's own codes and keep it as the linked exception.
     * Timeouts and IO errors may also disconnect the system connection.
     */
    int exec(String funcName, Record input, IndexedRecord output, 
             MFECIInteractionSpec iSpec) throws ResourceException {
        CicsSystemConnection conn = null;
        try {
            MFECIManagedConnection mc = 
                ((MFECIConnection)connection).getManagedConnection();
            // A missing managed connection is reported as a return code, not an exception.
            if (mc==null) return ERR_NO_MANAGED_CONNECTION;
            // Uses the non-XA connection when one exists and otherwise falls back to the XA
            // connection of the same managed connection.
            conn = (CicsSystemConnection) mc.getCicsConnection();
            if (conn == null) conn = (CicsSystemConnection)mc.getXACicsConnection();
            // The caller principal is passed to the managed connection only when the spec's
            // authentication mechanism is 3 and a principal is present.
            if (iSpec.getAuthenticationMechanism() == 3 && iSpec.getCallerPrincipal() != null) mc.setCallerPrincipal(iSpec.getCallerPrincipal());
            int retval=0;
            // Matching is exact and case-sensitive, so "Initialize" goes to cobcall as a program
            // name.
            if (funcName.equals("initialize")) {
                boolean isInitial;
                if (input instanceof IndexedRecord) {
                    IndexedRecord iRec = null;
                    iRec = (IndexedRecord) input;
                    // The first element must be a Boolean. Any other value, or an empty record,
                    // fails inside the try block and ends in the generic ResourceException.
                    isInitial = ((Boolean)iRec.get(0)).booleanValue();
                }
                else if (input instanceof MFECICustomRecord) {
                    MFECICustomRecord iRec = (MFECICustomRecord) input;
                    Object [] objs = iRec.getParameters();
                    isInitial = ((Boolean)objs[0]).booleanValue();
                }
                else {    
                    throw new ResourceException(AdapterResources.
                                                getString("cobolInteraction.invalidInputRecord"));
                }
                if (log!=null) log.debug("Calling initialize on - "+conn.getSessionID());
                // No cobcall is made here and retval stays 0.
                conn.setBeanIsInitial(isInitial);
            }
            else if (funcName.equals("dispose")) {
                if (log!=null) log.debug("Calling dispose on - "+conn.getSessionID());
                // dispose works on the resolved connection and also returns 0.
                conn.dispose();
            }
            else {
                // Throws for a null input before any call is made.
                ParameterList inputList = prepareForCobCall(input, iSpec);
                ParameterList outputList = new ParameterList();
                if (log!=null) log.debug("Calling cobcall on - "+conn.getSessionID());

                // cobcall fills outputList; its return value is both returned and kept for
                // getCobolReturnCode.
                retval = conn.cobcall(funcName, inputList, outputList);
                cobolReturnCode = retval;
                if (log!=null)
                    log.debug("Back from cobcall");

                // Appends to the output record, so an output passed in with existing elements
                // fails the size check below.
                prepareFromCobCall(outputList, output);

                if (output != null && (output instanceof IndexedRecord)) {
                }                
                if (output != null && (output instanceof MFECICustomRecord)) {
                }                              
                                               
                if (output == null)  {
                    if (log != null) log.debug("output is null");
                }
                // Exactly one element must remain: the response buffer. Zero elements, or two or
                // more recognised outputs, throw here.
                if (output ==null || output.size() != 1) {
                    ResourceException re = new ResourceException("Invalid Output Record");
                    throw re;
                }
                // That element must be a Pointer. Any other type fails the cast and is wrapped by
                // the generic catch.
                Pointer resp = (Pointer)output.get(0);
                // Passes the instance fields for request CommArea, channel and encoding together
                // with the isCommArea set by execute. unpack throws AbendException,
                // ExciRespException or MalformedResponseException, which the handlers below turn
                // into ResourceException.
                unpack(resp.getBytes(), returnCommAreaEncoding, requestCommArea, requestChannel, isCommArea, iSpec);
                
            }
            return retval;
        }
        catch (AbendException e) {
            // The message gets the abend code in quotes, the abend type on the next line and the
            // exception's own message when present, with lines joined by the platform line
            // separator.
            log.error(e);
            String newLine = System.getProperty("line.separator");
            String errMsg = "Abend Code = '" + e.getAbendCode() + "'" 
                            + newLine + "Abend Code Type = " + e.getAbendCodeType();
            if (e.getMessage() != null) {
                errMsg = errMsg + newLine + e.getMessage();
            }

            ResourceException re = new ResourceException(errMsg);
            re.setLinkedException(e);
            throw re;
        }
        catch (ExciRespException e) {
            // Built like the abend message, but with the two EXCI response codes.
            log.error(e);
            String newLine = System.getProperty("line.separator");
            String errMsg = "Resp1 Code = '" + e.getExciResp1() + "'" 
                            + newLine + "Resp2 Code Type = " + e.getExciResp2();
            if (e.getMessage() != null) {
                errMsg = errMsg + newLine + e.getMessage();
            }

            ResourceException re = new ResourceException(errMsg);
            re.setLinkedException(e);
            throw re;
        }
                catch (IllegalArgumentException ex) {
            log.error(ex);
            String newLine = System.getProperty("line.separator");
            String errMsg = "Illegal Argument " + newLine;
            if (ex.getMessage() != null) {
                errMsg += ex.getMessage();
            }
             
            ResourceException re = new ResourceException(errMsg);
            re.setLinkedException(ex);
            throw re;                                                  
                }
                catch (BINPApplicationGeneratedException bpe) {
                        log.error(bpe);
                        // If this is an application generated error, set up the return code
                        if (bpe.getErrorClass().compareTo(ES_ERROR_CLASS_APP_GENERATED) == 0) {
                            iSpec.setReturnCode(bpe.getErrorCode());
                        }
                        ResourceException re = new EISSystemException("CobolException " + bpe.getMessage() + 
                                            " executing " + funcName);
                        re.setLinkedException(bpe);
                        throw re;
        }
        catch (CobolException ex) {
            // Reported as EISSystemException, with the function name in the message.
            log.error(ex);
            ResourceException re = new EISSystemException("CobolException " + ex.getMessage() + 
                                            " executing " + funcName);
            re.setLinkedException(ex);
            throw re;
        }
        catch (SocketTimeoutException ex) {
            log.error(ex);
            ResourceException re = new EISSystemException("SocketTimeoutException " + ex.getMessage() + 
                                            " occurred executing " + funcName);
            re.setLinkedException(ex);
            {   
            
                try {    
                     // If disconnecting fails, that CobolException is thrown in place of the
                     // timeout exception.
                     conn.Disconnect();   
                }
                catch (CobolException exc) {   
                        ResourceException re2 = new EISSystemException("CobolException " + 
                                                    exc.getMessage() + " executing " + funcName);
                        re2.setLinkedException(exc);
                        throw re2;
                }
        
            }
            throw re;
        }
        catch (IOException ex) {
            log.error(ex);
            ResourceException re = new EISSystemException("IOException " + ex.getMessage() + 
                                            " occurred executing " + funcName);
            re.setLinkedException(ex);
            try {
                // Unlike a timeout, an IO failure disconnects only when the connection's initial
                // value is false.
                if (!conn.getInitialValue())
                {
                    conn.Disconnect();
                }
            }
            catch (CobolException exd) {
                // A failed disconnect replaces the IOException report here as well.
                ResourceException re3 = new EISSystemException("CobolException " + 
                                            exd.getMessage() + " executing " + funcName);
                re3.setLinkedException(exd);
                throw re3;
            }
            throw re;
        }
                catch (Exception ex) {
            log.error(ex);
            // The message may be null when the wrapped exception has none.
            ResourceException re = new ResourceException(ex.getMessage());
                re.setLinkedException(ex);
                throw re;
                }
    }
    
      /** 
         * Returns the warning of the last warning condition occurred in the current interaction.
         *
     * This can be used by an application to retrieve warnings.
     * 
     * @return ResourceException containing the message of the last warning.
     * @exception ResourceException Wraps Exception from EIS
     **/
    public ResourceWarning getWarnings() throws ResourceException {
        // Reads the non-XA connection only. Only the warning's message is carried into the
        // ResourceWarning, not the Throwable itself.
        ResourceWarning resWarning = null;
        try {
            CicsSystemConnection con= (CicsSystemConnection) 
                ((MFECIConnection)connection).getManagedConnection().getCicsConnection();
        
            Throwable CobolWarning = con.getWarnings();
            resWarning = new ResourceWarning(CobolWarning.getMessage());

            return resWarning;
        }
        catch (CobolException e) {
            ResourceException re = new ResourceException(e.getMessage());
            re.setLinkedException(e);
            if (log != null) log.error(re);
            throw re;
        }
    }
	/**
	* This method clears the last warning condition of the interaction
	*
	*@exception ResourceException Wraps Exception from EIS
	**/
    public void clearWarnings() throws ResourceException {
        try {
            // Any exception, checked or runtime, is wrapped in a ResourceException and logged.
            CicsSystemConnection con= (CicsSystemConnection) 
                ((MFECIConnection)connection).getManagedConnection().getCicsConnection();
            con.clearWarnings();
        }
        catch (Exception e) {
            ResourceException re = new ResourceException(e.getMessage());
            re.setLinkedException(e);
            if (log != null) log.error(re);
            throw re;	
        }
    }

    /**
     * Builds the cobcall arguments by walking the spec's argument count in order. Usage 3 takes
     * the spec's own argument value; every other usage takes a value from the record. An indexed
     * record supplies its elements in sequence through recordCount, which advances only for those
     * arguments. Example: usages [1, 3, 2] with record [A, B] give (A,1), (spec arg 1,3), (B,2).
     */
    ParameterList prepareForCobCall(Record aRecord, MFECIInteractionSpec iSpec) 
            throws ResourceException {
        if (log != null) log.debug("In prepareForCobCall");
        // A record is required even when every argument has usage 3.
        if ((aRecord == null) || (iSpec == null))
            throw new ResourceException(AdapterResources.
                        getString("cobolInteraction.invalidInputRecord"));
        
        int recordCount = 0;
        
        ParameterList theList = new ParameterList();        
        for (int count=0;count<iSpec.getArgumentCount();count++) {
            Object o = iSpec.getArgument(count);
            int usage = iSpec.getUsage(count);

            if (usage != 3) {                
            
                if (aRecord instanceof IndexedRecord) {
                    if (log!=null) log.debug("In prepare for cobcall - Indexed Record");
                    MFECIIndexedRecord iRec = null;
                    // An indexed input is cast to MFECIIndexedRecord, so other IndexedRecord
                    // implementations fail here.
                    iRec = (MFECIIndexedRecord) aRecord;
                    Object oParam = iRec.get(recordCount);
                    // A null element stops the whole call; it is not passed on to cobcall.
                    if (oParam == null)     throw 
                    new ResourceException(AdapterResources.
                                getString("cobolInteraction.invalidInputRecord"));
                    else {
                        theList.add(oParam, usage); 
                        recordCount++;
                    }
                }
                else if (aRecord instanceof MFECICustomRecord) {
                    if (log!=null) log.debug("In prepare for cobcall - Custom Record");
                    // A custom record is added whole for every non-3 argument, so three such
                    // arguments add it three times.
                    theList.add(aRecord, usage);
                }
                else if (aRecord !=null) {
                    if (log != null) log.debug("In prepare for cobcall - Invalid Record");
                    throw new ResourceException(AdapterResources.
                            getString("cobolInteraction.invalidInputRecord"));
                } 
            } 
            else theList.add(o, usage); 
        }   
        return theList;
    }
    

    /**
     * Copies the cobcall outputs into the output record in order. For an indexed record, each
     * non-null argument whose type is one of those listed is appended once, since the types are
     * mutually exclusive. Any other type is dropped without notice.
     */
    protected void prepareFromCobCall(ParameterList outputList, Record out) 
                                                 throws ResourceException {
        if (log != null) log.debug("In prepareFromCobCall");
        Object [] o = outputList.getArguments();
        int len = o.length;
        if (log != null) log.debug("Length of outList = "+len);
        for (int i =0;i<len;i++) {
            if (o[i] == null) {  // null arguments are only logged and skipped
                if (log != null) log.debug("A null was sent in Parameter List");
            }
            else {
                if (out instanceof IndexedRecord) {
                    if (log != null) log.debug("Back from cobcall. Type is Indexed Record");
                    IndexedRecord oRec = (IndexedRecord) out;
                    if (o[i] instanceof java.lang.Integer) oRec.add(((Integer)o[i]));
                    if (o[i] instanceof java.lang.Long) oRec.add(((Long)o[i]));
                    if (o[i] instanceof java.lang.Short) oRec.add(((Short)o[i]));
                    if (o[i] instanceof java.lang.Float) oRec.add(((Float)o[i]));
                    if (o[i] instanceof java.lang.Double) oRec.add(((Double)o[i]));
                    if (o[i] instanceof BigInteger) oRec.add(o[i]);
                    if (o[i] instanceof BigDecimal) oRec.add(o[i]);
                    if (o[i] instanceof java.lang.Byte) oRec.add(((Byte)o[i]));
                    if (o[i] instanceof java.lang.String) oRec.add(((String)o[i]));
                    if (o[i] instanceof Pointer) oRec.add(o[i]);
                    if (o[i] instanceof Pointer[]) oRec.add(o[i]);
                    if (o[i] instanceof MFECICustomRecord) oRec.add(((MFECICustomRecord)o[i]));
                    if (o[i] instanceof int[]) oRec.add((int[])o[i]);
                    if (o[i] instanceof short[]) oRec.add((short [])o[i]);
                    if (o[i] instanceof long[]) oRec.add((long[])o[i]);
                    if (o[i] instanceof float[]) oRec.add((float[])o[i]);
                    if (o[i] instanceof double[]) oRec.add((double[])o[i]);
                    if (o[i] instanceof byte[]) oRec.add((byte[])o[i]);
                    if (o[i] instanceof byte[][]) oRec.add((byte[][])o[i]);
                    if (o[i] instanceof BigDecimal[]) oRec.add((BigDecimal[])o[i]);
                    if (o[i] instanceof BigInteger[]) oRec.add((BigInteger[])o[i]);
                    if (o[i] instanceof java.lang.String[]) oRec.add((java.lang.String[])o[i]);
                    if (o[i] instanceof MFECICustomRecord[]) oRec.add((MFECICustomRecord[])o[i]);


                }
                // For a custom output, every non-null argument must be an MFECICustomRecord. Its
                // parameters replace the output's, so the last such argument wins.
                if (out instanceof MFECICustomRecord) {
                    if (log != null) log.debug("Back from cobcall. Type is Custom Record");
                    MFECICustomRecord oCustRec = (MFECICustomRecord) o[i];
                    ((MFECICustomRecord)out).setParameters(oCustRec.getParameters());
                }
            }
        }
    }

    /**
     * Validates the parameters, then rejects extended, commit and backout modes on NO_LUW
     * connections with IllegalStateException. It then packs the request and records either its
     * CommArea or its channel.
     */
    private void setRequestParameter(CCLParams aParam) 
        throws java.io.UnsupportedEncodingException
    {
        aParam.verify();
        MFECIConnection mfCon = (MFECIConnection)connection;
        if ((mfCon.getConnectionType() == ConnectionType.NO_LUW) && (
               (aParam.getExtendMode() == CCLExtendMode.CCL_EXTENDED) || 
               (aParam.getExtendMode() == CCLExtendMode.CCL_COMMIT) ||
               (aParam.getExtendMode() == CCLExtendMode.CCL_BACKOUT))) {
               throw new IllegalStateException(AdapterResources.getString("ExtendMode_Error"));
        }
        if (mfCon.getConnectionType() == ConnectionType.LUW ) {
            // The flag given to pack follows the connection type: true for LUW, false for every
            // other type.
            opaqueDataIn = aParam.pack(true);
        }
        else {
            opaqueDataIn = aParam.pack(false);
        }
        if ((aParam.getExtendMode() == CCLExtendMode.CCL_COMMIT ||
              aParam.getExtendMode() == CCLExtendMode.CCL_BACKOUT)) {
            // Commit and backout keep the CommArea or channel object held by the parameters
            // itself.
            if (!aParam.isUseChannel()) {
                isCommArea = true; 
                requestCommArea = aParam.getCommArea();
            }
            else {
                requestChannel = aParam.getChannel();                
            }                        
        }
        else {            
            // Any extend mode other than commit or backout.
            if (!aParam.isUseChannel()) {
                isCommArea = true;
                // Other modes store a new CommArea or CCLChannel built from the one in the
                // parameters.
                requestCommArea = new CommArea(aParam.getCommArea());
            }
            else {
                requestChannel = new CCLChannel(aParam.getChannel());                
            }
        }
    }
    
    /* get the return code from call to Cobol Program*/
    public int getCobolReturnCode() {
        // Returns the value stored by the last cobcall that returned normally.
        return cobolReturnCode;
    }
    
    /**
     * Parses the response as big-endian (the ByteBuffer default). The header is a 4-byte
     * EXCI_RESP1, a 4-byte EXCI_RESP2, 4 abend code bytes, 1 abend type byte and the 4-byte LUW
     * token, 17 bytes in all. The LUW token is set on the spec, so the next request of an extended
     * unit of work sends it back.
     * Any read past the end becomes a MalformedResponseException, so a response shorter than 17
     * bytes fails that way.
     */
    void unpack(byte[] resp, String returnCommAreaEncoding, 
                CommArea requestCommArea, 
                CCLChannel requestChannel,
                boolean isCommArea, MFECIInteractionSpec aSpec) 
        throws AbendException, MalformedResponseException, 
               UnsupportedEncodingException, CommAreaSizeException,
               ExciRespException             
    {
        int blen = resp.length;
        long totalChannelLength = 0;       
        boolean channelExists = false;

        MFECIManagedConnection mc = 
                ((MFECIConnection)connection).
                    getManagedConnection();
        // Trace output goes to System.out in hex, not through the logger.
        if (mc!=null && mc.getTrace()) {
          System.out.println("Opaque Data Output");
          System.out.println("------------------");
          System.out.println(CCLParams.bytesToHex(resp));
          System.out.println("------------------");
        }
        // wrap is ByteBuffer's static method, so this is a heap buffer over resp with big-endian
        // order.
        ByteBuffer b = MappedByteBuffer.wrap(resp);

        // First 8 charaters of the opaque data would have the EXCI_RESP1 and EXCI_RESP2
        // values
        
        try {
            // The response codes are stored on the spec before anything can fail, so they stay set
            // even when a later read throws.
            int exciResp1 = b.getInt();
            int exciResp2 = b.getInt();
            aSpec.setExciResp1(exciResp1);
            aSpec.setExciResp2(exciResp2);            
         
            byte[] abendCodeArr = new byte[4];
            for (int abendCodeCount=0; abendCodeCount<4;abendCodeCount++) {
                abendCodeArr[abendCodeCount] = b.get();
            }
            // Decoded with the platform default charset and compared against NO_ABEND below.
            String abendCode = new String(abendCodeArr); 
            
            if(mc!=null && mc.getTrace()) {
                System.out.println("Abend Code Arr = " + CCLParams.bytesToHex(abendCodeArr));
                System.out.println("Abend Code = '" + abendCode + "'");
            }
            aSpec.setAbendCode(abendCode);
            
                     
            // 1-CONDITION, 2-USER, 3-SYSTEM, anything else NO_ABEND_TYPE
            byte abendCodeTypeByte = b.get();            
            // The helper always sets a type, replacing any value the spec held from an earlier
            // call.
            abendCodeTypeHelper(abendCodeTypeByte, aSpec);            
            // Read after the abend check's inputs, so the token is stored even when an
            // AbendException follows.
            aSpec.setLuwToken(b.getInt());

            
            // Both conditions are required. Example: code "    " with type byte 2 does not throw,
            // and a non-blank code with type byte 0 does not throw either.
            boolean res1 = !abendCode.equals(NO_ABEND);
            boolean res2 = aSpec.getAbendCodeType() != AbendCodeType.NO_ABEND_TYPE;
            if (res1 && res2) {
                if (mc!=null && mc.getTrace()) System.out.println("Throwing Abend Exception");
                // Thrown before the body is read, so no CommArea or channel from this response
                // reaches the spec.
                throw new AbendException(abendCode, aSpec.getAbendCodeType()); 
            }     

            /*
             * 17 bytes of the opaque data have been read so far.
             * The remaining bytes, if any, hold either the returned
             * CommArea (when a CommArea was sent) or the returned
             * channel, whose first three bytes are 0003F0.
             */
            
            
            int channelOrCommAreaLength = b.remaining();
            // Equals resp.length minus 17. Example: a 117-byte response leaves 100 bytes.
            if (MFECIInteraction.this.debug) System.out.println("Channel or CommArea Length = " + channelOrCommAreaLength);
            if (channelOrCommAreaLength > 0) {
                
                // The choice follows the isCommArea argument, not the content of the bytes.
                if (!isCommArea) {
                    // Channel response
                    byte[] bHeader = new byte[3];
                    for (int i=0; i <=2;i++) {
                        bHeader[i] = b.get();
                    }
                    String bHeaderInHex = CCLParams.bytesToHex(bHeader);
                    if (MFECIInteraction.this.debug) System.out.println(bHeaderInHex);
                    // Without this exact three-byte marker nothing else is read, no channel is set
                    // and no exception is raised.
                    if (bHeaderInHex.equals("0003F0")) {
                        channelExists = true;
                    }
                    
                    if (channelExists) {
                        // Channel layout after the 17-byte header: 3-byte marker (ends at offset
                        // 20), 8-byte total length (28), 0xF0 byte (29), 2-byte header length
                        // (31), 8-byte marker (39), 16-byte name (55), 8 bytes (63), CCSID (65)
                        // and container count (69).
                        totalChannelLength = b.getLong();
                        // A byte other than 0xF0 also abandons channel parsing without an error;
                        // totalChannelLength is read but not used for the checks that follow.
                        byte bAfterLength = b.get();
                        if (bAfterLength != (byte) 0xF0) {
                            channelExists = false;
                        }
                        
                        if (channelExists) {                        
                            b.getShort(); // We skip the 2 bytes on header length.                        
                            byte [] bDFHCHAN = new byte[8];
                            for (int i = 0; i < 8; i++) {
                                bDFHCHAN[i] = b.get();
                            }
                            String dfhChanInHex = CCLParams.bytesToHex(bDFHCHAN);
                            if (MFECIInteraction.this.debug) System.out.println(dfhChanInHex);
                            // Unlike the earlier checks, a mismatch of this eight-byte marker
                            // throws MalformedResponseException.
                            if (!dfhChanInHex.equals("6EC4C6C8C3C8C1D5")) {
                                throw new MalformedResponseException();  
                            }
                        
                            // The channel marker is followed by the 16 byte channel name
                            // (EBCDIC), 8 skipped bytes, the 2 byte CCSID and the
                            // 4 byte number of containers.
                            byte [] bChannelName = new byte[16];
                            for (int i = 0; i < 16 ; i++) {
                                bChannelName[i] = b.get();
                            }
                            // Cp1047 decodes all 16 bytes, so any padding stays part of the
                            // channel name.
                            CCLChannel aChannel = new CCLChannel(new String(bChannelName, "Cp1047"));
                            if (MFECIInteraction.this.debug) System.out.println("Channel name is " + aChannel.getChannelName());
                            byte[] bSkipped = new byte[8];
                            for (int i=0; i <8;i++) {
                                bSkipped[i] = b.get();
                            }
                            if (MFECIInteraction.this.debug) System.out.println(CCLParams.bytesToHex(bSkipped));
                            // The CCSID is read as a signed short and stored as is.
                            short ccsId = b.getShort();                                            
                            aChannel.setCcsId(ccsId);
            
                            // The count comes from the response itself; a count of zero or below
                            // runs the loop no times.
                            int numberOfContainersForChannel = b.getInt();
                            boolean containerExists = true;
                            for (int i=0; i < numberOfContainersForChannel;i++) {
                                // for each container
                                int containerHeaderLength = b.getShort();
                                if (containerHeaderLength > 0) {// container exists                            
                                    byte[] bDFHCHDR = new byte[8];
                                    for (int j=0; j < 8 ;j++) bDFHCHDR[j] = b.get();
                                    String dfhCOntInHex = CCLParams.bytesToHex(bDFHCHDR);
                                    if (MFECIInteraction.this.debug) System.out.println(dfhCOntInHex);
                                    // Each container header must carry this exact marker, or
                                    // parsing stops with MalformedResponseException.
                                    if (!dfhCOntInHex.equals("6EC4C6C8C3C8C4D9")) {
                                        throw new MalformedResponseException();    
                                    }
                                    if (containerExists) {
                                        byte[] bContainerName = new byte[16];
                                        for (int k=0; k < 16;k++) bContainerName[k] = b.get();
                                        CCLContainer aContainer = new CCLContainer(new String(bContainerName, "Cp1047"));
                                        if (MFECIInteraction.this.debug) System.out.println("Container Name is " + aContainer.getContainerName());
                                
                                        byte valueOnReturn = b.get();
                                        boolean deletedContainer = false;
                                        // A 0x80 byte marks a deleted container, which carries no
                                        // length or data bytes, so the next container starts right
                                        // after its CCSID.
                                        if (valueOnReturn  == ((byte)0x80)) {
                                            // Container is deleted on return from CICS
                                            deletedContainer = true;
                                            if (MFECIInteraction.this.debug) System.out.println("Container Name " +
                                                                        aContainer.getContainerName() + " is deleted");
                                        }
                                
                                        aContainer.setValueOnReturn(valueOnReturn);
                                        
            
                                        
                                        byte containerType = b.get();

                                        // Only 1 and 2 set a container type; any other byte leaves
                                        // it unset.
                                        if (containerType == (byte)1) {
                                            aContainer.setContainerType(CCLContainerType.CCL_CONTAINER_BIT);
                                        }
                                        if (containerType == (byte)2) {
                                            aContainer.setContainerType(CCLContainerType.CCL_CONTAINER_CHAR);
                                        }
                                
                                        // These two bytes between the type and the CCSID are read
                                        // and discarded.
                                        b.get();
                                        b.get();
                                
                                        short containerCCSId = b.getShort();
                                        aContainer.setCcsId(containerCCSId);
                                
                                        if (!deletedContainer) {                                
                                            int containerDataLength = b.getInt();
                                            // The length field includes its own four bytes.
                                            // Example: a field value of 104 gives 100 data bytes.
                                            containerDataLength = containerDataLength - 4;                                
                                            if (MFECIInteraction.this.debug) System.out.println("Container Data Length = " + containerDataLength);
                                            // Rejects lengths below zero or past the end of the
                                            // buffer before allocating.
                                            if (containerDataLength < 0 || containerDataLength > b.remaining()) {
                                                throw new MalformedResponseException();
                                            }
                                            byte [] containerData = new byte[containerDataLength]; 
                                            for (int pos=0; pos< containerDataLength;pos++) {
                                                containerData[pos] = b.get();
                                            }  
                                            ContainerData cd = new ContainerData(containerData);
                                            aContainer.setContainerData(cd);
                                        }
                                        // Deleted containers are still added, with their
                                        // value-on-return byte and no data.
                                        aChannel.addContainer(aContainer);
                                    }
                                }
                            }
                            
                            if (channelExists) {
                                aSpec.setReturnChannel(aChannel);
                            }
                        }
                    }
                }
                else {
                    // CommArea response
                    if (MFECIInteraction.this.debug) System.out.println("Comm Area Length = " + channelOrCommAreaLength);
                    
                    if (channelOrCommAreaLength > 0) {
                        byte [] commAreaArr = new byte[channelOrCommAreaLength];
                        // Every byte after the 17-byte header becomes the returned CommArea. A
                        // null encoding uses the CommArea constructor that takes no encoding.
                        b.get(commAreaArr, 0, channelOrCommAreaLength);                        
                        if (MFECIInteraction.this.debug) System.out.println("Comm Area = " + new String(commAreaArr));
                        if (returnCommAreaEncoding == null)
                            aSpec.setReturnCommArea(new CommArea(commAreaArr));
                        else
                            aSpec.setReturnCommArea(new CommArea(commAreaArr,returnCommAreaEncoding));
                    }
                }
            }
            
            // Checked only after the body is parsed, so a returned CommArea or channel is already
            // on the spec. It throws only when both codes are nonzero; for example, resp1 12 with
            // resp2 0 returns normally.
            if (exciResp1 != 0 && exciResp2 != 0) {
                throw new ExciRespException(exciResp1,exciResp2);
            }
            
        }
        
        catch (BufferUnderflowException be) {
            // Any read past the end, in the header or the body, ends here. The message is that of
            // the BufferUnderflowException and may be null.
            throw new MalformedResponseException(be.getMessage());
        }
    }
    
    /**
     * Maps 1, 2 and 3 to CONDITION, USER and SYSTEM, and every other byte value, including 0 and
     * negatives, to NO_ABEND_TYPE.
     */
    void abendCodeTypeHelper(byte abendCodeTypeByteVal, MFECIInteractionSpec aSpec) {
        if (abendCodeTypeByteVal == (byte)1) {
            aSpec.setAbendCodeType(AbendCodeType.CONDITION);
        }
        else if (abendCodeTypeByteVal == (byte)2){
            aSpec.setAbendCodeType(AbendCodeType.USER);
        }
        else if (abendCodeTypeByteVal == (byte)3) {
            aSpec.setAbendCodeType(AbendCodeType.SYSTEM);
        }
        else {
            aSpec.setAbendCodeType(AbendCodeType.NO_ABEND_TYPE);
        }
    }
}
