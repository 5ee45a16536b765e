package com.norberen.cics.client.transport;

import com.norberen.cobol.CobolBean;
import com.norberen.cobol.CobolException;
import com.norberen.cobol.RuntimeSystem;
import com.norberen.cobol.lang.ParameterList;

import java.util.ResourceBundle;

/**
 *
 * This class runs cobol programs in process through a CobolBean.
 *
 */
public class InProcCall extends CobolConnection implements BINPAuditorHandler {
    /**
     * Platform resource reference to com.norberen.cics.client.transport.Resources
     *
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cics.client.transport.Resources");
    CobolBean bean = null;

    /**
     * Disconnect is a no-op
     *
     */
    @Override
    public void disconnect() throws CobolException {}

    /**
     * Reconnect is a no-op
     *
     */
    @Override
    public void reconnect() throws CobolException {}

    /**
     * The in process connection is always active
     *
     */
    @Override
    public boolean isActive() throws CobolException {
        return true;
    }

    /**
     * Does not call super.connect(), so the base class active flag is not set. Each call replaces
     * the current CobolBean with a new one.
     */
    @Override
    public void connect() throws CobolException {
        try {
            bean = new CobolBean();
        } catch (Exception ex) {
            throw new CobolException(ex.getMessage(), ex);
        }
    }

    /** Run the instructed op type
     *
     *
     * @param optype the requested op to run
     * @param classname  - the class being executed
     * @param programName - the name of the program to call or load
     * @param RetVal - the class to be used as a return instance
     * @param callDetails - the input details used when calling the object
     * @param callDetailsOut - the output details used to update the returned details
     * @return the return value as an object
     */
    @Override
    public Object execute(int optype, String classname, String programName, Class RetVal, Object callDetails, Object callDetailsOut) throws CobolException, Exception {
        // The call runs against a clone of the input list. Updated arguments reach the caller only
        // through callDetailsOut below.
        ParameterList pl = null;
        if (callDetails instanceof ParameterList) {
            pl = (ParameterList) callDetails;
            pl = (ParameterList) pl.clone();
        }
        // connect() is invoked lazily on first use, so execute works without an explicit connect.
        if (bean == null) {

            this.connect();
        }
        switch (optype) {

        case CobolConnection.OPTYPE_COBLOAD:
            return new Long(bean.cobload(programName));

        case CobolConnection.OPTYPE_COBCALL: {

            long result = -1;
            // A per-program property selects the entry point. With "callprop4PROGA" set to
            // "cobrcall" (any case), PROGA runs through cobrcall; an absent or different value
            // uses cobcall. A non-String value fails the cast.
            String callProperty = (String) super.getConnectionProperty("callprop4" + programName, "cobcall");
            if (callProperty.equalsIgnoreCase("cobrcall")) {
                result = bean.cobrcall(programName, pl);
            } else {
                result = bean.cobcall(programName, pl);
            }
            // copy the updated arguments into the output list

            if (callDetails instanceof ParameterList) {
                // Arguments are appended with add, so callDetailsOut must be a non-null
                // ParameterList. Any entries it already holds stay ahead of the returned ones.
                ParameterList outParms = (ParameterList) callDetailsOut;
                {
                    Object[] updatedParms = pl.getArguments();
                    int[] usages = pl.getUsageDescrption();
                    for (int c = 0; c < updatedParms.length; c++) {
                        if (usages != null) {
                            outParms.add(updatedParms[c], usages[c]);
                        } else {
                            outParms.add(updatedParms[c]);
                        }
                    }
                }
            }

            // The long result is narrowed by a cast, so 300 requested as Byte becomes 44. Any
            // other return type, including Void, throws only after the program has already run.
            if (RetVal == Byte.class) {
                return new Byte((byte) result);
            } else if (RetVal == Short.class) {
                return new Short((short) result);
            } else if (RetVal == Integer.class) {
                return new Integer((int) result);
            } else if (RetVal == Long.class) {
                return new Long(result);
            }
            throw new CobolException(res.getString("Unhandled_InProc") + RetVal.getName());

        }

        case CobolConnection.OPTYPE_DISPOSE:
            bean.dispose();
            return null;

        case CobolConnection.OPTYPE_SETISINITIAL:
            // For this op the input object must be a Boolean; null throws NullPointerException.
            Boolean isInitial = ((Boolean) callDetails);
            bean.setBeanIsInitial(isInitial.booleanValue());
            return null;
        case CobolConnection.OPTYPE_CANCEL:
            bean.cancel();
            return null;
        } // end of switch

        // Ping and the transaction op codes are not handled here and return null without doing
        // anything.
        return null;
    }

    /**
     * Inner class used to gain access to updateParameters().
     *
     */
    private class util extends RuntimeSystem {
        @Override
        public void updateParameters(Object[] in, Object[] out) throws Exception {
            super.updateParameters(in, out);
        }

        public void updateParameters(ParameterList in, ParameterList out) throws Exception {
            updateParameters(in.getArguments(), out.getArguments());
        }

        public util() {}
    }

    /**
     * Activate is a no-op
     *
     */
    @Override
    public void Activate() {}

    /**
     * Passivate is a no-op
     *
     */
    @Override
    public void Passivate() {}

    /**
     * Register prints a message. No BINP messages pass in process, so the auditor is not kept.
     *
     */
    @Override
    public void register(BINPAuditor auditor) {
        System.out.println("IN PROC");
    }

    /**
     * Read timeout is a no-op
     *
     */
    @Override
    public void setReadTimeout(int timeout) throws CobolException {}

    @Override
    public void setESSocketCloseDueToInactivity(int timeoutHours) throws CobolException {}
}
