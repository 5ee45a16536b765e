/*
 * Carries a client call through the connector. The execute methods check that the spec is a
 * CobolInteractionSpec, choose or create an output record, and hand off to exec. exec finds the
 * system connection behind the CobolConnection's managed connection and forwards credentials. It
 * then handles "initialize" or "dispose" locally, or runs a cobcall. prepareForCobCall builds the
 * outgoing ParameterList from the spec's argument slots and the input record, and
 * prepareFromCobCall copies returned values into the output record. The return code is written
 * back onto the caller's spec, and failures come out as ResourceException, after resetting the
 * connection's transaction state on program errors.
 */
package com.norberen.cobol.connector.cci;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.AdapterResources;
import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;
import com.norberen.cobol.connector.spi.CobolManagedConnection;
import com.norberen.cobol.connector.ti.CobolSystemConnection;
import com.norberen.cobol.connector.transport.BINPApplicationGeneratedException;
import com.norberen.cobol.lang.ParameterList;
import com.norberen.cobol.lang.Pointer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.SocketTimeoutException;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;
import javax.resource.spi.EISSystemException;

/**
 * <p>
 * The <code>CobolInteraction</code> class implements a CCI Interaction
 * interface.
 * </p>
 */

public class CobolInteraction implements Interaction {

    /**
     * Cast to CobolConnection wherever it is used, and cleared by close.
     */
    protected Connection connection;

    /**
     * Tracing is copied from the managed connection at construction. close sets this to null,
     * which is why most calls check log != null first.
     */
    protected transient RALogger log = LoggerFactory.getLogger(this.getClass(), true);
    /**
     * Compared with the error class of a BINPApplicationGeneratedException in exec. Only on a
     * match is the program's own error code copied onto the spec.
     */
    private static final String ES_ERROR_CLASS_APP_GENERATED = "ERRAPPRETCODE";
    /**
     * Returned by exec, and so stored as the spec's return code, when the CobolConnection has no
     * managed connection; no program is called in that case.
     */
    public static final int ERR_NO_MANAGED_CONNECTION = -999;

    /**
     * The cast means only a CobolConnection is accepted, and it must already have a managed
     * connection because getTrace is read from it here.
     */
    public CobolInteraction(Connection con) {
        connection = con;
        CobolManagedConnection cmc = ((CobolConnection) connection).getManagedConnection();
        log.setTrace(cmc.getTrace());
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Only drops this object's references to the connection and logger; the managed and system
     * connections are left untouched.
     */
    public synchronized void close() throws ResourceException {
        connection = null;
        log = null;
    }

    /**
     * Builds a fresh output record rather than reusing the input. It takes the input's class, or
     * an IndexedRecord when there is no input. With a null input record, only "dispose" succeeds,
     * because "initialize" and prepareForCobCall both reject a null record.
     */
    public Record execute(InteractionSpec ispec, Record inputRecord) throws ResourceException {
        try {
            if (ispec == null || !(ispec instanceof com.norberen.cobol.connector.cci.CobolInteractionSpec))
                throw new ResourceException(AdapterResources.getString("cobolInteraction.invalidInteractionSpec"));

            // Has to be different than what was passed in by the client

            Record outputRecord = null;
            // create a new instance of the inputRecord for output record
            String functionName = ((CobolInteractionSpec) ispec).getFunctionName();
            if (log != null)
                log.debug("Function Name = " + functionName);

            if (inputRecord != null) {
                // Needs an accessible no-argument constructor on the input record's class;
                // otherwise the two handlers below turn the failure into a ResourceException. The
                // new record starts empty and is filled by prepareFromCobCall.
                outputRecord = inputRecord.getClass().newInstance();
                if (log != null)
                    log.debug("Created a new instance for output record");
            } else {
                // create an indexed record; Default type for cobol record
                outputRecord = new IndexedRecord();
                if (log != null)
                    log.debug("Created a new indexed record instance for output record");
            }

            // The return code lands on the caller's spec, so callers read it with getReturnCode
            // afterwards. If exec throws, this line is skipped, but an application-generated error
            // may already have set the code.
            int returnCode = exec(functionName, inputRecord, outputRecord, (CobolInteractionSpec) ispec);
            ((CobolInteractionSpec) ispec).setReturnCode(returnCode);

            if (log != null)
                log.debug("Returning output record");

            return outputRecord;
        } catch (InstantiationException ie) {
            ResourceException re = new ResourceException(AdapterResources.getString("cobolInteraction.unabletoInstatiate"));
            re.setLinkedException(ie);
            if (log != null)
                log.error(re);

            throw re;
        } catch (IllegalAccessException iae) {
            ResourceException re = new ResourceException(AdapterResources.getString("cobolInteraction.unabletoInstatiate"));
            re.setLinkedException(iae);
            if (log != null)
                log.error(re);

            throw re;
        }
    }

    /**
     * The caller supplies the output record. A null output still runs the program, but its
     * returned values are discarded and false is returned.
     */
    public boolean execute(InteractionSpec ispec, Record inputRecord, Record outputRecord) throws ResourceException {
        try {
            if (ispec == null || !(ispec instanceof com.norberen.cobol.connector.cci.CobolInteractionSpec))
                throw new ResourceException(AdapterResources.getString("cobolInteraction.invalidInteractionSpec"));

            int returnCode = exec(((CobolInteractionSpec) ispec).getFunctionName(), inputRecord, outputRecord, (CobolInteractionSpec) ispec);
            ((CobolInteractionSpec) ispec).setReturnCode(returnCode);

            if (outputRecord == null)
                return false;
            else
                return true;
        } catch (ResourceException re) {
            if (log != null)
                log.error(re);
            throw re;
        }
    }

    /**
     * Returns -999 when there is no managed connection and 0 for "initialize" and "dispose".
     * Otherwise it returns the cobcall result. Every failure is rethrown as a ResourceException,
     * with the cause linked.
     */
    int exec(String functionName, Record inputRecord, Record outputRecord, CobolInteractionSpec ispec) throws ResourceException {
        long start = System.currentTimeMillis();
        CobolSystemConnection con = null;

        try {
            CobolManagedConnection cmc = ((CobolConnection) connection).getManagedConnection();

            if (cmc == null)
                return ERR_NO_MANAGED_CONNECTION;

            // The non-XA system connection is preferred; the XA one is used only when no plain
            // connection exists.
            con = (CobolSystemConnection) cmc.getCobolConnection();

            if (con == null)
                con = (CobolSystemConnection) cmc.getXACobolConnection();

            // If the InteractionSpec was setup with a key, setup the
            // Connection with the correct Key
            if ((ispec.getAuthenticationMechanism() == CobolInteractionSpec.CALLER_PRINCIPAL) && ispec.getCallerPrincipal() != null)
                cmc.setCallerPrincipal(ispec.getCallerPrincipal());

            /* Send credentials to the system connection */
            if (ispec.getAuthenticationMechanism() == CobolInteractionSpec.USE_USERPWD) {
                // Credentials are forwarded only for USE_USERPWD, which any of the spec's
                // setUserName, setPassword or setRealm switches on. Null values are simply not
                // sent.
                if (ispec.getUserName() != null) {
                    con.setBeanProperty("username", ispec.getUserName());
                }
                if (ispec.getPassword() != null) {
                    con.setBeanProperty("password", ispec.getPassword());
                }
                if (ispec.getRealm() != null) {
                    con.setBeanProperty("realm", ispec.getRealm());
                }
            }

            int ret = 0;

            ParameterList pList;
            // The two names listed by CobolInteractionSpecMetaData are handled here without a
            // program call. Matching is exact and case-sensitive.
            if (functionName.equals("initialize")) {
                boolean isInitial;
                if (inputRecord instanceof javax.resource.cci.IndexedRecord) {
                    int idx = 0;
                    // The first element must be a Boolean. Any other type fails the cast and comes
                    // out through the generic handler at the end as a ResourceException.
                    isInitial = (Boolean) ((IndexedRecord) inputRecord).get(idx);
                } else if (inputRecord instanceof CustomRecord) {
                    // For a CustomRecord, the flag is the first entry of its parameter array.
                    isInitial = (Boolean) ((CustomRecord) inputRecord).getParameters()[0];
                } else {
                    throw new ResourceException(AdapterResources.getString("cobolInteraction.invalidInputRecord"));
                }
                if (log != null)
                    log.debug("Calling initialize on - " + con.getSessionID());

                // Only the system connection's flag changes; nothing is sent to a program.
                con.setBeanIsInitial(isInitial);
                return 0;
            }

            if (functionName.equals("dispose")) {
                if (log != null)
                    log.debug("Calling dispose on - " + con.getSessionID());

                con.dispose();
                return 0;
            }

            // Throws for a null input record, so every call other than the two built-ins needs
            // one.
            pList = prepareForCobCall(inputRecord, ispec);

            ParameterList outList = new ParameterList();
            if (log != null)
                log.debug("Calling cobcall on - " + con.getSessionID());

            // cobcall fills outList with the returned values, and its result becomes this method's
            // return code.
            ret = con.cobcall(functionName, pList, outList);

            if (log != null)
                log.debug("Back from cobcall");

            prepareFromCobCall(outList, outputRecord);

            // The elapsed time runs from method entry, so it includes connection lookup and
            // argument preparation as well as the call.
            long end = System.currentTimeMillis();
            long elapsedTime = end - start;

            if (log != null)
                log.debug("(RA_Perf) **(In CI)Returned from Program Name : [" + functionName + "] in [" + elapsedTime + "] ms");

            if (outputRecord != null && outputRecord instanceof javax.resource.cci.IndexedRecord) {
            }
            if (outputRecord != null && outputRecord instanceof CustomRecord) {
            }

            if (outputRecord == null) {
                if (log != null)
                    log.debug("output is null");
            }

            return ret;

        } catch (IllegalArgumentException iae) {
            // The handlers below map each failure to a ResourceException or EISSystemException,
            // keeping the original message and linking the cause.
            log.error(iae);
            ResourceException re = new ResourceException(iae.getMessage());

            re.setLinkedException(iae);
            throw re;
        } catch (BINPApplicationGeneratedException be) {
            log.error(be);
            // Only application-generated errors copy their code onto the spec. Because the
            // exception then propagates, execute does not overwrite that code.
            if (be.getErrorClass().compareTo(ES_ERROR_CLASS_APP_GENERATED) == 0) {
                ispec.setReturnCode(be.getErrorCode());
            }
            ((CobolConnection) connection).resetLocalTransaction();
            ((CobolConnection) connection).resetXAFlow();
            // Local and XA transaction state has already been reset, so the connection can be
            // reused after a program error.
            ResourceException re = new EISSystemException("CobolException " + be.getMessage() + " executing " + functionName);
            re.setLinkedException(be);
            throw re;
        } catch (CobolException e) {
            log.error(e);
            ((CobolConnection) connection).resetXAFlow();
            ((CobolConnection) connection).resetLocalTransaction();
            ResourceException re = new EISSystemException("CobolException " + e.getMessage() + " executing " + functionName);
            re.setLinkedException(e);

            throw re;
        } catch (SocketTimeoutException ste) {
            // SocketTimeoutException is an IOException, so this handler must stay above the
            // IOException one. A timeout always disconnects the system connection.
            log.error(ste);
            ResourceException re = new EISSystemException("SocketTimeoutException " + ste.getMessage() + " occurred executing " + functionName);
            re.setLinkedException(ste);
            // If disconnecting fails, transaction state is reset and that CobolException is thrown
            // instead of the timeout.
            try {
                con.Disconnect();
            } catch (CobolException ce) {
                ((CobolConnection) connection).resetXAFlow();
                ((CobolConnection) connection).resetLocalTransaction();
                ResourceException re1 = new EISSystemException("CobolException " + ce.getMessage() + " executing " + functionName);
                re1.setLinkedException(ce);

                throw re1;
            }
            throw re;
        } catch (IOException ioe) {
            log.error(ioe);
            ResourceException re = new EISSystemException("IOException " + ioe.getMessage() + " occurred executing " + functionName);
            re.setLinkedException(ioe);
            try {
                // Other I/O errors disconnect only when the connection's initial-value flag is
                // false; otherwise the connection is kept.
                if (!con.getInitialValue()) {
                    con.Disconnect();
                }
            } catch (CobolException ce) {
                ((CobolConnection) connection).resetXAFlow();
                ((CobolConnection) connection).resetLocalTransaction();
                ResourceException re1 = new EISSystemException("CobolException " + ce.getMessage() + " executing " + functionName);
                re1.setLinkedException(ce);

                throw re1;
            }
            throw re;
        } catch (Exception e) {
            // Also catches ResourceExceptions raised inside the try, such as invalidInputRecord,
            // and rewraps them as a plain ResourceException with the same message.
            log.error(e);
            ResourceException re = new ResourceException(e.getMessage());
            re.setLinkedException(e);
            throw re;
        }
    }

    /**
     * Reads warnings from the non-XA system connection only, and turns a CobolException into a
     * ResourceException.
     */
    public ResourceWarning getWarnings() throws ResourceException {
        ResourceWarning rawarn = null;

        try {
            CobolManagedConnection cmc = ((CobolConnection) connection).getManagedConnection();
            CobolSystemConnection con = (CobolSystemConnection) cmc.getCobolConnection();

            Throwable warn = con.getWarnings();
            rawarn = new ResourceWarning(warn.getMessage());

        } catch (CobolException ce) {
            ResourceException re = new ResourceException(ce.getMessage());
            re.setLinkedException(ce);
            if (log != null)
                log.error(re);

            throw re;
        }

        return rawarn;
    }

    /**
     * Like getWarnings, this uses only the non-XA connection, but it wraps any exception, not just
     * CobolException.
     */
    public void clearWarnings() throws ResourceException {
        try {
            CobolManagedConnection cmc = ((CobolConnection) connection).getManagedConnection();
            CobolSystemConnection con = (CobolSystemConnection) cmc.getCobolConnection();

            con.clearWarnings();

        } catch (Exception ex) {
            ResourceException re = new ResourceException(ex.getMessage());
            re.setLinkedException(ex);
            if (log != null)
                log.error(re);
            throw re;
        }
    }

    /**
     * Walks argument positions 0 to count-1 in order. A usage 3 slot sends the spec's stored
     * value; every other slot takes the next input-record element. For example, with slots 0
     * (usage 1), 1 (usage 3) and 2 (usage 1) and an indexed record [a, b], the list is a, the spec
     * value, then b. Values stored in the spec for non-3 slots are ignored.
     */
    ParameterList prepareForCobCall(Record record, CobolInteractionSpec ispec) throws ResourceException {
        int idx = 0;
        if (log != null)
            log.debug("In prepareForCobCall");

        if (record == null || ispec == null)
            throw new ResourceException(AdapterResources.getString("cobolInteraction.invalidInputRecord"));

        ParameterList pList = new ParameterList();
        int usage;
        Object parm;
        // Slots are looked up by position, so they should be numbered 0 upward. A missing position
        // reads as usage -1 with a null value and therefore takes a record element.
        for (int i = 0; i < ispec.getArgumentCount(); i++) {
            parm = ispec.getArgument(i);
            usage = ispec.getUsage(i);

            // usage 3: the argument value is taken from the spec, not the record
            if (usage == 3) {
                pList.add(parm, usage);
                continue;
            }

            if (record instanceof javax.resource.cci.IndexedRecord) {
                if (log != null)
                    log.debug("In prepare for cobcall - Indexed Record");

                // idx advances only for record-backed slots, so record elements line up with non-3
                // slots. A null element rejects the whole call.
                Object ret = ((IndexedRecord) record).get(idx);
                if (ret != null)
                    pList.add(ret, usage);
                else
                    throw new ResourceException(AdapterResources.getString("cobolInteraction.invalidInputRecord"));

                idx++;

            } else if (record instanceof CustomRecord) {
                if (log != null)
                    log.debug("In prepare for cobcall - Custom Record");
                // A CustomRecord is passed whole, once for every non-3 slot, rather than element
                // by element.
                pList.add(record, usage);
            } else if (record != null) {
                if (log != null)
                    log.debug("In prepare for cobcall - Invalid Record");
                throw new ResourceException(AdapterResources.getString("cobolInteraction.invalidInputRecord"));
            }

        }

        return pList;

    }

    /**
     * Copies each non-null returned value into the output record in order, so nulls close up the
     * gaps. For example, returned values [5, null, "x"] give an indexed record [5, "x"]. A null
     * output record receives nothing.
     */
    protected void prepareFromCobCall(ParameterList outList, Record outputRecord) throws ResourceException {
        if (log != null)
            log.debug("In prepareFromCobCall");

        Object[] ret;

        ret = outList.getArguments();
        int len = ret.length;
        if (log != null)
            log.debug("Length of outList = " + len);

        for (int i = 0; i < len; i++) {
            if (ret[i] == null) {
                if (log != null)
                    log.debug("A null was sent in Parameter List");
            } else {
                // This is the package's own IndexedRecord class. Boxed numbers are unboxed before
                // add, and a value of any type not tested below is not added.
                if (outputRecord instanceof IndexedRecord) {
                    if (log != null)
                        log.debug("Back from cobcall. Type is Indexed Record");

                    IndexedRecord t = (IndexedRecord) outputRecord;
                    if (ret[i] instanceof Integer)
                        t.add(((Integer) ret[i]).intValue());
                    if (ret[i] instanceof Long)
                        t.add(((Long) ret[i]).longValue());
                    if (ret[i] instanceof Short)
                        t.add(((Short) ret[i]).shortValue());
                    if (ret[i] instanceof Float)
                        t.add(((Float) ret[i]).floatValue());
                    if (ret[i] instanceof Double)
                        t.add(((Double) ret[i]).doubleValue());
                    if (ret[i] instanceof BigInteger)
                        t.add(ret[i]);
                    if (ret[i] instanceof BigDecimal)
                        t.add(ret[i]);
                    if (ret[i] instanceof Byte)
                        t.add(((Byte) ret[i]).byteValue());
                    if (ret[i] instanceof String)
                        t.add((String) ret[i]);
                    if (ret[i] instanceof Pointer) {
                        t.add(ret[i]);
                    }
                    if (ret[i] instanceof Pointer[]) {
                        t.add(ret[i]);
                    }
                    if (ret[i] instanceof CustomRecord) {
                        CustomRecord cr = (CustomRecord) ret[i];
                        t.add(cr);
                    }
                    if (ret[i] instanceof int[]) {
                        t.add((int[]) ret[i]);
                    }
                    if (ret[i] instanceof short[]) {
                        t.add((short[]) ret[i]);
                    }
                    if (ret[i] instanceof long[]) {
                        t.add((long[]) ret[i]);
                    }
                    if (ret[i] instanceof float[]) {
                        t.add((float[]) ret[i]);
                    }
                    if (ret[i] instanceof double[]) {
                        t.add((double[]) ret[i]);
                    }
                    if (ret[i] instanceof byte[]) {
                        t.add((byte[]) ret[i]);
                    }
                    if (ret[i] instanceof byte[][]) {
                        t.add((byte[][]) ret[i]);
                    }
                    if (ret[i] instanceof BigDecimal[]) {
                        t.add((BigDecimal[]) ret[i]);
                    }
                    if (ret[i] instanceof BigInteger[]) {
                        t.add((BigInteger[]) ret[i]);
                    }
                    if (ret[i] instanceof String[]) {
                        t.add((String[]) ret[i]);
                    }
                    if (ret[i] instanceof CustomRecord[]) {
                        t.add((CustomRecord[]) ret[i]);
                    }
                }
                if (outputRecord instanceof CustomRecord) {
                    if (log != null)
                        log.debug("Back from cobcall. Type is Custom Record");

                    // Each returned value must be a CustomRecord. Its parameters replace the
                    // output record's, so when several values come back the last one wins.
                    CustomRecord cr = (CustomRecord) ret[i];
                    ((CustomRecord) outputRecord).setParameters(cr.getParameters());
                }
            }
        }

    }

}
