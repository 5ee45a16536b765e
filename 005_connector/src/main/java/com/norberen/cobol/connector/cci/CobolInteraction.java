package com.norberen.cobol.connector.cci;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.AdapterResources;
import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;
import com.norberen.cobol.connector.ti.CobolSystemConnection;
import com.norberen.cobol.lang.ParameterList;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;
import javax.resource.spi.EISSystemException;

/**
 * CCI Interaction that runs a named COBOL function over the system connection of its
 * CobolConnection. Every use of log is null-checked because close clears it.
 */
public class CobolInteraction implements Interaction {

    protected Connection connection;
    protected transient RALogger log;

    public CobolInteraction(Connection con) {
        log = LoggerFactory.getLogger(getClass(), true);
        connection = con;
    }

    /**
     * This method is used to get the handle of the Connection object associated
     * with this Interaction.
     * 
     * @return handle of the Connection object
     */
    public Connection getConnection() {
        return (Connection) connection;
    }

    /**
     * This method is used to explicitly close the Interaction and release any
     * references held.
     * 
     * @throws ResourceException
     *             Failed to close Interaction.
     */
    public void close() throws ResourceException {
        // After close, logging is skipped, and exec ends in a ResourceException because connection
        // is null.
        log = null;
        connection = null;
    }

    /**
     * This method is used to execute a particular InteractionSpec on the
     * underlying COBOL record. This gives us both input and output. The input
     * record is sent to a COBOL function/program and the output record is
     * received after a COBOL function/program is executed.
     * 
     * @param iSpec
     *            an InteractionSpec instance representing specification of the
     *            function to be executed on the COBOL record.
     * @param input
     *            A javax.resource.cci.Record instance representing the input
     *            COBOL record.
     * @return output A javax.resource.cci.Record instance representing the
     *         output COBOL record.
     * @exception ResourceException
     *                Failed to execute function with COBOL record.
     */
    public Record execute(InteractionSpec iSpec, Record input)
            throws ResourceException {
        try {
            if (iSpec == null || !(iSpec instanceof CobolInteractionSpec)) {
                throw new ResourceException(AdapterResources
                        .getString("cobolInteraction.invalidInteractionSpec")); //$NON-NLS-1$
            }

            Record output = null;
            String funcName = ((CobolInteractionSpec) iSpec).getFunctionName();
            if (log != null) {
                log.debug("Function Name = " + funcName //$NON-NLS-1$
                );
            }
            // The output record is a new instance of the input's class, so that class needs an
            // accessible no-argument constructor; otherwise the catches below report
            // unabletoInstatiate.
            if (input != null) {
                Class c = input.getClass();
                output = (Record) c.newInstance();
                if (log != null) {
                    log.debug("Created a new instance for output record"); //$NON-NLS-1$
                }
            } else {
                output = new IndexedRecord();
                if (log != null) {
                    log.debug("Created a new indexed record instance for output record"); //$NON-NLS-1$
                }
            }
            // The return code is stored on the spec because this overload returns the record
            // instead.
            int retCode = exec(funcName, input, output,
                    (CobolInteractionSpec) iSpec);
            ((CobolInteractionSpec) iSpec).setReturnCode(retCode);

            if (log != null) {
                log.debug("Returning output record"); //$NON-NLS-1$
            }
            return output;
        } catch (InstantiationException e) {
            ResourceException re = new ResourceException(AdapterResources
                    .getString("cobolInteraction.unabletoInstatiate")); //$NON-NLS-1$
            re.setLinkedException(e);
            if (log != null) {
                log.error(re);
            }
            throw re;
        } catch (IllegalAccessException e) {
            ResourceException re = new ResourceException(AdapterResources
                    .getString("cobolInteraction.unabletoInstatiate")); //$NON-NLS-1$
            re.setLinkedException(e);
            if (log != null) {
                log.error(re);
            }
            throw re;
        }
    }

    /**
     * This method is used to execute a particular InteractionSpec on the
     * underlying COBOL record. The input record is sent to a COBOL
     * function/program via the InteractionSpec instance. The output record may
     * be derived from the response received back from the underlying COBOL
     * function/program.
     * 
     * @param iSpec
     *            An InteractionSpec instance representing specification of the
     *            function to be executed on the COBOL record.
     * @param input
     *            A javax.resource.cci.Record instance representing the input
     *            COBOL record.
     * @param output
     *            A javax.resource.cci.Record instance representing the output
     *            COBOL record.
     * 
     * @return true if the output record is not null, otherwise false.
     * @exception ResourceException
     *                Failed to execute function with COBOL record.
     */
    public boolean execute(InteractionSpec iSpec, Record input, Record output)
            throws ResourceException {

        try {
            if (iSpec == null || !(iSpec instanceof CobolInteractionSpec)) {
                throw new ResourceException(AdapterResources
                        .getString("cobolInteraction.invalidInteractionSpec")); //$NON-NLS-1$
            }
            String funcName = ((CobolInteractionSpec) iSpec).getFunctionName();

            // exec still runs when output is null; cobcall results are then discarded and this
            // returns false.
            int returnCode = exec(funcName, input, output,
                    (CobolInteractionSpec) iSpec);
            ((CobolInteractionSpec) iSpec).setReturnCode(returnCode);

            if (output == null) {
                return false;
            } else {
                return true;
            }
        } catch (ResourceException re) {
            if (log != null) {
                log.error(re);
            }
            throw re;
        }

    }

    /**
     * Dispatches on the function name. "initialize" and "dispose" act on the session itself and
     * keep a return code of 0; any other name is passed to cobcall as the program name. A null
     * name or a connection that is not a CobolConnection ends in the catch-all below as a
     * ResourceException.
     */
    int exec(String funcName, Record input, Record output,
            CobolInteractionSpec iSpec) throws ResourceException {

        try {
            CobolSystemConnection conn = null;

            // See if this is a standard connection.
            conn = (CobolSystemConnection) ((CobolConnection) connection)
                    .getManagedConnection().getCobolConnection();

            // The standard connection takes precedence; the XA connection is used only when no
            // standard one exists.
            if (conn == null) {

                // Otherwise fall back to the XA connection.
                conn = (CobolSystemConnection) ((CobolConnection) connection)
                        .getManagedConnection().getXACobolConnection();

            }

            // Authentication mechanism 3: pass on the caller principal.
            if ((iSpec.getAuthenticationMechanism() == 3)
                    && (iSpec.getCallerPrincipal() != null)) {
                ((CobolConnection) connection).getManagedConnection()
                        .setCallerPrincipal(iSpec.getCallerPrincipal());
            }
            // Return code for initialize and dispose is always 0.
            int retval = 0;

            // Authentication mechanism 1: pass the credentials to the connection.
            if (iSpec.getAuthenticationMechanism() == 1) {
                // Credentials that are null on the spec are not passed to the connection.
                if (iSpec.getUserName() != null) {
                    conn.setBeanProperty("username", iSpec.getUserName()); //$NON-NLS-1$
                }
                if (iSpec.getPassword() != null) {
                    conn.setBeanProperty("password", iSpec.getPassword()); //$NON-NLS-1$
                }
                if (iSpec.getRealm() != null) {
                    conn.setBeanProperty("realm", iSpec.getRealm()); //$NON-NLS-1$
                }
            }
            if (funcName.equals("initialize")) { //$NON-NLS-1$

                // The first element of the input record must be a Boolean; a null or non-indexed,
                // non-custom input is rejected with invalidInputRecord.
                boolean booleanValue;
                if (input instanceof javax.resource.cci.IndexedRecord) {
                    IndexedRecord iRec = null;
                    iRec = (IndexedRecord) input;
                    booleanValue = ((Boolean) iRec.get(0)).booleanValue();
                } else if (input instanceof CustomRecord) {
                    CustomRecord iRec = (CustomRecord) input;
                    Object[] objs = iRec.getParameters();
                    booleanValue = ((Boolean) objs[0]).booleanValue();
                } else {
                    throw new ResourceException(AdapterResources
                            .getString("cobolInteraction.invalidInputRecord")); //$NON-NLS-1$
                }
                if (log != null) {
                    log.debug("Calling initialize on - " + //$NON-NLS-1$
                            conn.getSessionID());
                }
                conn.setBeanIsInitial(booleanValue);
            } else if (funcName.equals("dispose")) { //$NON-NLS-1$
                if (log != null) {
                    log.debug("Calling dispose on - " + conn.getSessionID()); //$NON-NLS-1$
                }
                conn.dispose();
            } else {
                if (log != null) {
                    log.debug("Calling Prepare for Cobcall"); //$NON-NLS-1$
                }
                ParameterList inputList = prepareForCobCall(input, iSpec);
                ParameterList outputList = new ParameterList();
                if (log != null) {
                    log.debug("Prepare for cobcall done"); //$NON-NLS-1$
                }

                if (log != null) {
                    log.debug("Calling cobcall on - " + conn.getSessionID()); //$NON-NLS-1$
                }
                retval = conn.cobcall(funcName, inputList, outputList);

                if (log != null) {
                    log.debug("Back from cobcall"); //$NON-NLS-1$
                }

                // Get back all the mapped parameters into the output
                // Record.
                prepareFromCobCall(outputList, output);

                if ((output != null)
                        && ((output instanceof javax.resource.cci.IndexedRecord) && log != null)) {
                    log.debug("output is an instance of Indexed Record"); //$NON-NLS-1$
                }

                if ((output != null)
                        && ((output instanceof CustomRecord) && log != null)) {
                    log.debug("output is an instance of Custom Record"); //$NON-NLS-1$
                }
                if (output == null && log != null) {
                    log.debug("output is null"); //$NON-NLS-1$
                }
            }
            
            return retval;

        } catch (IllegalArgumentException ex) {
            // The message is kept and the original exception is linked for callers that inspect
            // the cause.
            ResourceException re = new ResourceException(ex.getMessage());
            re.setLinkedException(ex);
            throw re;
        } catch (CobolException ex) {

            // Reset the XA flow and the local transaction state on the connection.
            ((CobolConnection) connection).resetXAFlow();

            ((CobolConnection) connection).resetLocalTransaction();

            ResourceException re = new EISSystemException(
                    "CobolException " + ex.getMessage() + " executing " + funcName);  //$NON-NLS-1$ //$NON-NLS-2$ 
            re.setLinkedException(ex);
            throw re;
        } catch (java.io.IOException ex) {
            ResourceException re = new EISSystemException(
                    "IOException " + ex.getMessage() + " occurred executing " + funcName);  //$NON-NLS-1$ //$NON-NLS-2$ 
            re.setLinkedException(ex);
            throw re;
        } catch (Exception ex) {
            ResourceException re = new ResourceException(ex.getMessage());
            re.setLinkedException(ex);
            throw re;
        }

    }

    /**
     * Get the first warning reported by the underlying COBOL connection.
     * 
     * @return ResourceWarning The first warning that occured during the
     *         execution of this Interaction.
     * @exception ResourceException
     *                Failed to get warnings associated with this Interaction.
     */
    public ResourceWarning getWarnings() throws ResourceException {
        ResourceWarning resWarning = null;
        try {
            // Warnings come only from the standard connection, without the XA fallback that exec
            // uses.
            CobolSystemConnection con = (CobolSystemConnection) ((CobolConnection) connection)
                    .getManagedConnection().getCobolConnection();
            java.lang.Throwable CobolWarning = con.getWarnings();

            resWarning = new ResourceWarning(CobolWarning.getMessage());
        } catch (CobolException e) {
            ResourceException re = new ResourceException(e.getMessage());
            re.setLinkedException(e);
            if (log != null) {
                log.error(re);
            }
            throw re;
        }

        return resWarning;
    }

    /**
     * Clear the warnings of the underlying COBOL connection.
     * 
     * @exception ResourceException
     *                Failed to clear warnings associated with Interaction.
     */
    public void clearWarnings() throws ResourceException {
        try {
            CobolSystemConnection con = (CobolSystemConnection) ((CobolConnection) connection)
                    .getManagedConnection().getCobolConnection();
            con.clearWarnings();
        } catch (java.lang.Exception e) {
            ResourceException re = new ResourceException(e.getMessage());
            re.setLinkedException(e);
            if (log != null) {
                log.error(re);
            }
            throw re;
        }
    }

    /**
     * 
     * if the parameter is an Indexed Record, get the elements from the Indexed
     * Record and add into the ParameterList. If the parameter is a CustomRecord
     * get the CustomRecord out and put it in the ParameterList.
     * 
     * @param aRecord
     *            javax.resource.cci.Record
     * @return com.norberen.cobol.lang.ParameterList
     * @exception ResourceException
     *                Failed to get the record into a ParameterList.
     */
    ParameterList prepareForCobCall(Record aRecord, CobolInteractionSpec iSpec)
            throws ResourceException {

        if (log != null) {
            log.debug("In prepareForCobCall"); //$NON-NLS-1$
        }
        int recordCount = 0;
        ParameterList theList = new ParameterList();

        // Arguments are matched to record elements by position, but recordCount advances only for
        // arguments whose usage is not 3, so spec-supplied arguments do not consume record
        // elements. For example, with usages 1, 3, 1 the list becomes record element 0, spec
        // argument 1, record element 1.
        for (int count = 0; count < iSpec.getArgumentCount(); count++) {
            Object o = iSpec.getArgument(count);
            int usage = iSpec.getUsage(count);

            // Usage 3 takes the argument from the interaction spec itself.
            if (usage != 3) {

                if (aRecord instanceof javax.resource.cci.IndexedRecord) {

                    if (log != null) {
                        log.debug("In prepare for cobcall - Indexed Record"); //$NON-NLS-1$
                    }
                    IndexedRecord iRec = null;
                    iRec = (IndexedRecord) aRecord;
                    theList.add(iRec.get(recordCount), usage);
                    recordCount++;
                } else if (aRecord instanceof CustomRecord) {
                    if (log != null) {
                        log.debug("In prepare for cobcall - Custom Record"); //$NON-NLS-1$
                    }
                    theList.add(aRecord, usage);
                } else if (aRecord != null) {
                    if (log != null) {
                        log.debug("In prepare for cobcall - Invalid Record"); //$NON-NLS-1$
                    }
                    throw new ResourceException(AdapterResources
                            .getString("cobolInteraction.invalidInputRecord")); //$NON-NLS-1$
                }
            } else {
                theList.add(o, usage);
            }
        }

        return theList;
    }

    /**
     * 
     * Assigns values into the out record from the outputList.
     * 
     * @param outputList
     *            A Parameter List that is the result of a cobol function call.
     * @param out
     *            A Record object into which the values from the outputList are
     *            assigned. The record may be a CustomRecord or an Indexed
     *            Record.
     */
    protected void prepareFromCobCall(ParameterList outputList, Record out)
            throws ResourceException {

        if (log != null) {
            log.debug("In prepareFromCobCall"); //$NON-NLS-1$
        }
        int count = 0;
        Object[] o = outputList.getArguments();
        int len = o.length;
        if (log != null) {
            log.debug("Length of outList = " + len //$NON-NLS-1$
            );
        }

        // Null entries are skipped, so an indexed output record can hold fewer elements than the
        // list and later values shift to lower positions.
        for (int i = 0; i < len; i++) {
            if (o[i] == null) {
                if (log != null) {
                    log.debug("A null was sent in Parameter List"); //$NON-NLS-1$
                }
            } else {
                // Each type check is independent and only the listed types are copied; a value of
                // any other type is silently left out of the output record.
                if (out instanceof IndexedRecord) {
                    if (log != null) {
                        log.debug("Back from cobcall. Type is Indexed Record"); //$NON-NLS-1$
                    }
                    IndexedRecord oRec = (IndexedRecord) out;
                    if (o[i] instanceof Integer) {
                        oRec.add((Integer) o[i]);
                    }
                    if (o[i] instanceof Long) {
                        oRec.add((Long) o[i]);
                    }
                    if (o[i] instanceof Short) {
                        oRec.add((Short) o[i]);
                    }
                    if (o[i] instanceof Float) {
                        oRec.add((Float) o[i]);
                    }
                    if (o[i] instanceof Double) {
                        oRec.add((Double) o[i]);
                    }
                    if (o[i] instanceof BigInteger) {
                        oRec.add(o[i]);
                    }
                    if (o[i] instanceof BigDecimal) {
                        oRec.add(o[i]);
                    }
                    if (o[i] instanceof Byte) {
                        oRec.add((Byte) o[i]);
                    }
                    if ((o[i] instanceof String)) {
                        oRec.add((String) o[i]);
                    }
                    if (o[i] instanceof com.norberen.cobol.lang.Pointer) {
                        oRec.add(o[i]);
                    }
                    if (o[i] instanceof com.norberen.cobol.lang.Pointer[]) {
                        oRec.add(o[i]);
                    }
                    if (o[i] instanceof CustomRecord) {
                        oRec.add((CustomRecord) o[i]);
                    }
                    if (o[i] instanceof int[]) {
                        oRec.add((int[]) o[i]);
                    }
                    if (o[i] instanceof short[]) {
                        oRec.add((short[]) o[i]);
                    }
                    if (o[i] instanceof long[]) {
                        oRec.add((long[]) o[i]);
                    }
                    if (o[i] instanceof float[]) {
                        oRec.add((float[]) o[i]);
                    }
                    if (o[i] instanceof double[]) {
                        oRec.add((double[]) o[i]);
                    }
                    if (o[i] instanceof byte[]) {
                        oRec.add((byte[]) o[i]);
                    }
                    if (o[i] instanceof byte[][]) {
                        oRec.add((byte[][]) o[i]);
                    }
                    if (o[i] instanceof BigDecimal[]) {
                        oRec.add((BigDecimal[]) o[i]);
                    }
                    if (o[i] instanceof BigInteger[]) {
                        oRec.add((BigInteger[]) o[i]);
                    }
                    if ((o[i] instanceof String[])) {
                        oRec.add((String[]) o[i]);
                    } 
                    if (o[i] instanceof CustomRecord[]) {
                        oRec.add((CustomRecord[]) o[i]);
                    }

                }

                // Each non-null entry must itself be a CustomRecord, and the output's parameters
                // are replaced on every entry, so only the last one remains. Any other entry type
                // throws ClassCastException, which exec rewraps as a ResourceException.
                if (out instanceof CustomRecord) {

                    if (log != null) {
                        log.debug("Back from cobcall. Type is Custom Record"); //$NON-NLS-1$
                    }
                    CustomRecord oCustRec = (CustomRecord) o[i];
                    ((CustomRecord) out).setParameters(oCustRec.getParameters());
                }
            }
        }

    }
}
