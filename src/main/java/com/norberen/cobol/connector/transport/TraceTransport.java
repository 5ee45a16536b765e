/*
 * Wraps a real CobolConnection, created lazily from this object's server URN, and writes a text
 * trace of its calls through the abstract println, which subclasses send to a destination. Most
 * methods log and forward. Execute logs the operation and its parameters before the call, then the
 * output parameters and return code after it, or full exception details before rethrowing. If
 * setTraceBINP(true) comes before the connection is created, the wrapper also registers as a BINP
 * auditor and dumps raw message buffers. Each wrapper gets a process-wide trace number when its
 * real connection is created, and the subclasses add it to each line.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cics.client.transport.LocalTransactionConnector;
import com.norberen.cics.client.transport.XATransactionConnector;
import com.norberen.cics.client.transport.BINPAuditorHandler;
import com.norberen.cics.client.transport.BINPAuditor;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.lang.DataType;
import com.norberen.cobol.lang.ParameterList;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * A <code>TraceTransport</code> outputs debugging information about the communication
 * between the client and server through {@link #println(String)}, which subclasses implement.
 * <p>
 * The output includes:
 * <ul>
 * <li>creation of a <code>CobolConnection</code>
 * <li>connection initialization
 * <li>reading and setting connection properties
 * <li>transaction methods begin, commit and rollback support
 * <li>the parameters of the operation
 * <li>the pooling methods Activate and Passivate
 * </ul>
 *
 */
abstract class TraceTransport extends CobolConnection implements
    LocalTransactionConnector, XATransactionConnector, BINPAuditor,
    Serializable {
        static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cobol.connector.transport.Resources");
        /**
         * The wrapped connection, null until createRealConnection runs; begin, commit, rollback,
         * Activate and Passivate forward without creating it.
         */
        private CobolConnection dynConnection = null;
        /**
         * The URN with its scheme prefix removed, as passed to createConnection.
         */
        private String realUrl = null;

        /**
         * Stays -1 until the real connection exists, so lines printed before that carry -1.
         */
        private int traceNumber = -1;

        /**
         * Counter shared by all instances and kept apart from TimerTransport's; it is incremented
         * under traceSync so numbers never collide.
         */
        private static int processTraceNumber = 1;

        private static final Object traceSync = new Object();

        /**
         * Read only inside createRealConnection, so it takes effect only if set before the real
         * connection is created.
         */
        private boolean tracebinp = false;

        public TraceTransport() {
        }

        public void setTraceBINP(boolean tb) {
            tracebinp = tb;
        }

        public int getTraceNumber() {
            return traceNumber;
        }

        private void createRealConnection(String url) throws CobolException {
            realUrl = url.substring(3 + url.indexOf(":"));
            dynConnection = CobolConnection.createConnection(realUrl);

            // This is the only place the auditor is registered, so setting tracebinp afterwards
            // registers nothing.
            if (tracebinp) {
                registerBINPAuditor(this);
            }

            synchronized (traceSync) {
                // keep the trace number logging around per connection so it is easier
                // to parse the logs if multiple connections exist within the same
                // process.
                traceNumber = processTraceNumber++;
            }

            // Printed after the trace number is assigned, so this is the first line to carry the
            // new number.
            this.println("GUID=" + super.getSessionID() + " for "
                         + super.getServerURN());
        }

        /**
         * Logs before closing, and logs even when no real connection was ever created.
         */
        public void disconnect() throws CobolException {
            this.println("disconnect()");
            if (dynConnection != null) {
                dynConnection.disconnect();
            }
        }

        public void reconnect() throws CobolException {
            this.println("reconnect()");
        }

        public boolean isActive() throws CobolException {
            // Logs first, then may create the real connection.
            this.println("isActive");
            if (dynConnection == null) {
                createRealConnection(super.getServerURN());
            }
            return dynConnection.isActive();
        }

        /**
         * On the first call this line is printed before creation and so carries trace number -1;
         * the GUID line that follows carries the new number.
         */
        public void connect() throws CobolException {
            this.println("connect()->serviceName=" + super.getServerURN()
                         + ", id=" + super.getSessionID());
            if (dynConnection == null) {
                createRealConnection(super.getServerURN());
            }
            dynConnection.connect();
        }

        /**
         * Creates the connection if needed, passes on any callprop4 property for the program, and
         * logs a banner with the call details before forwarding. Exceptions are logged and
         * rethrown unchanged.
         */
        public Object execute(int operation, String className, String programName,
                              Class retCodeType, Object inParameters,
                              Object outParameters)
            throws CobolException, Exception {
            if (dynConnection == null) {
                createRealConnection(super.getServerURN());
            }
            //see if we need to set any connection properties
            String callProp =
                (String)super.getConnectionProperty("callprop4" + programName);
            // A per-program property stored on this wrapper under "callprop4" plus the program
            // name is copied to the real connection before each call to that program.
            if (callProp != null) {
                dynConnection.setConnectionProperty("callprop4" + programName,
                                                    callProp);
            }
            this.println("-------------------------------------------------------------------");
            this.println("--------------------- " + getSessionID() + " ----------------------"); //$NON-NLS-1$ //$NON-NLS-2$
            this.println("Operation    : " +
                         getOperationNameGivenID(operation));
            if (className != null) {
                this.println("Class Name   : " + className);
            }
            if (programName != null) {
                this.println("Program Name : " + programName);
            }
            if (retCodeType == null) {
                // A null return type is logged as having no return code.
                this.println("Return-Type  : no return-code");
            } else {
                this.println("Return-Type  : " + retCodeType.getName());
            }

            // Input parameters are dumped before the call, so these lines show the values as they
            // were sent.
            if (inParameters != null) {
                dumpParameters(inParameters);
            } else {
                this.println("No Parameters");
            }

            Object rc = null;
            try {
                rc =
                    dynConnection.execute(operation, className, programName, retCodeType,
                                          inParameters, outParameters);
            } catch (Exception ex) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintWriter stacktrace = new PrintWriter(baos);
                ex.printStackTrace(stacktrace);
                stacktrace.flush();
                this.println("Exception Caught: " + ex.getMessage());
                // The stack trace text holds line breaks; the subclasses shown split on them, so
                // each frame becomes its own trace line.
                this.println("Stack trace: " + baos.toString() + "\n" +
                             "end stack trace");

                if (ex instanceof BINPException) {
                    BINPException bpe = (BINPException)ex;
                    // Debug info is printed only when it is non-empty.
                    if (bpe.getDebugInfo().length() != 0) {
                        this.println("DebugInfo: " + bpe.getDebugInfo());
                    }

                    // A BINPException with a cause also gets the cause's message and a second dump
                    // of the exception's stack trace.
                    if (bpe.getCause() != null) {
                        baos = new ByteArrayOutputStream();
                        stacktrace = new PrintWriter(baos);
                        bpe.printStackTrace(stacktrace);
                        stacktrace.flush();

                        this.println("Cause of exception: " +
                                     bpe.getCause().getMessage());
                        this.println("Stack trace: " + baos.toString() + "\n" +
                                     "end stack trace");
                    }
                }

                throw ex;
            }

            // Output parameters are dumped after the call, showing their values as they stand once
            // it returns.
            if (outParameters != null) {
                this.println("Updated parameters ->");
                dumpParameters(outParameters);
            }

            this.println("return-code=" + rc);

            return rc;
        }

        /**
         * The end line is printed only if the forwarded call returns, so a start line with no end
         * line marks a call that threw; the real connection must already exist.
         */
        public void begin() throws CobolException {
            this.println("begin (start)");
            dynConnection.begin();
            this.println("begin (end)");
        }

        public void commit() throws CobolException {
            this.println("commit (start)");
            dynConnection.commit();
            this.println("commit (end)");
        }

        public void rollback() throws CobolException {
            this.println("rollback (start)");
            dynConnection.rollback();
            this.println("rollback (end)");
        }

        /**
         * Formats parameters for the trace. An object that is not a ParameterList goes on one line
         * with its class name; each argument of a ParameterList is printed according to its type.
         */
        private void dumpParameters(Object parms) {
            if (parms == null) {
                return;
            }

            ParameterList parameters = null;
            if (parms instanceof ParameterList) {
                parameters = (ParameterList)parms;
            } else {
                this.println("Parameter = " + parms.getClass().getName() + "=" +
                             parms.toString());
                return;
            }
            Object[] arguments = parameters.getArguments();
            // Usages are read at the same index as arguments, so a non-null usages array must be
            // at least as long as the argument array.
            int[] usages = parameters.getUsageDescrption();
            
            this.println("total number of arguments="+arguments.length); //$NON-NLS-1$
            for (int c = 0; c < arguments.length; c++) {
                String usageMessage = "by reference (default or not specified)"; //$NON-NLS-1$

                // Codes 0 to 3 name the passing mode; a null array or any other code keeps the
                // default by-reference text.
                if (usages != null) {
                    switch (usages[c]) {
                        case 0:
                            usageMessage = "by value"; //$NON-NLS-1$
                            break;
                        case 1:
                            usageMessage = "by reference"; //$NON-NLS-1$
                            break;
                        case 2:
                            usageMessage = "by content"; //$NON-NLS-1$
                            break;
                        case 3:
                            usageMessage = "output only"; //$NON-NLS-1$
                            break;
                        }
                }

                // DataType is tested first; its bytes are decoded with the platform default
                // charset, and any exception while building the line is swallowed, so that
                // argument prints nothing.
                if (arguments[c] instanceof DataType) {
                    DataType ptr = (DataType)arguments[c];

                    try {
                        this.println("argument[" + c + "] = " +
                                     arguments[c].toString() + " " +
                                     "(" + usageMessage + ")" +
                                     "[className=" +
                                     arguments[c].getClass().getName() + "]" +
                                     "[.getBytes()=" + new String(ptr.getBytes()) +
                                     "]");
                    } catch (Exception ex) {
                    }
                } else {
                    // Arrays are printed without the argument index or usage. An int array {7, 8,
                    // 9} gives "[[size=3],[", then "[0]=7,", "[1]=8,", "[2]=9" and a closing
                    // bracket, so the line is "[[size=3],[[0]=7,[1]=8,[2]=9]". An empty array
                    // gives "[[size=0],[]".
                    if (arguments[c] instanceof int[]) {
                        StringBuffer line = new StringBuffer();
                        int[] array = (int[]) arguments[c];
                        line.append("[[size=" + array.length + "],[");
                        for (int a=0; a < array.length; a++) {
                             line.append("["+a+"]="+array[a]);
                             if (a != array.length-1) { line.append(","); }
                        }
                        line.append("]");
                        this.println(line.toString());
                    } else {
                        if (arguments[c] instanceof boolean[]) {
                            StringBuffer line = new StringBuffer();
                            boolean[] array = (boolean[]) arguments[c];
                            line.append("[[size=" + array.length + "],[");
                            for (int a=0; a < array.length; a++) {
                                 line.append("["+a+"]="+array[a]);
                                 if (a != array.length-1) { line.append(","); }
                            }
                            line.append("]");
                            this.println(line.toString());
                        } else {
                            if (arguments[c] instanceof float[]) {
                                
                                StringBuffer line = new StringBuffer();
                                float[] array = (float[]) arguments[c];
                                line.append("[[size=" + array.length + "],[");
                                for (int a=0; a < array.length; a++) {
                                     line.append("["+a+"]="+array[a]);
                                     if (a != array.length-1) { line.append(","); }
                                }
                                line.append("]");
                                this.println(line.toString());
                            } else {
                                if (arguments[c] instanceof double[]) {
                                    StringBuffer line = new StringBuffer();
                                    double[] array = (double[]) arguments[c];
                                    line.append("[[size=" + array.length + "],[");
                                    for (int a=0; a < array.length; a++) {
                                         line.append("["+a+"]="+array[a]);
                                         if (a != array.length-1) { line.append(","); }
                                    }
                                    line.append("]");
                                    this.println(line.toString());
                                } else {
                                    if (arguments[c] instanceof short[]) {
                                        StringBuffer line = new StringBuffer();
                                        short[] array = (short[]) arguments[c];
                                        line.append("[[size=" + array.length + "],[");
                                        for (int a=0; a < array.length; a++) {
                                             line.append("["+a+"]="+array[a]);
                                             if (a != array.length-1) { line.append(","); }
                                        }
                                        line.append("]");
                                        this.println(line.toString());
                                    } else {
                                        if (arguments[c] instanceof long[]) {
                                            StringBuffer line = new StringBuffer();
                                            long[] array = (long[]) arguments[c];
                                            line.append("[[size=" + array.length + "],[");
                                            for (int a=0; a < array.length; a++) {
                                                 line.append("["+a+"]="+array[a]);
                                                 if (a != array.length-1) { line.append(","); }
                                            }
                                            line.append("]");
                                            this.println(line.toString());
                                        } else {
                                            // Bytes print as signed decimals, so 0xFF appears as
                                            // -1.
                                            if (arguments[c] instanceof byte[]) {
                                                StringBuffer line = new StringBuffer();
                                                byte[] array = (byte[]) arguments[c];
                                                line.append("[[size=" + array.length + "],[");
                                                for (int a=0; a < array.length; a++) {
                                                     line.append("["+a+"]="+array[a]);
                                                     if (a != array.length-1) { line.append(","); }
                                                }
                                                line.append("]");
                                                this.println(line.toString());
                                            } else {
                                                if (arguments[c] instanceof String[]) {
                                                    StringBuffer line = new StringBuffer();
                                                    String[] array = (String[]) arguments[c];
                                                    line.append("[[size=" + array.length + "],[");
                                                    for (int a=0; a < array.length; a++) {
                                                         line.append("["+a+"]="+array[a]);
                                                         if (a != array.length-1) { line.append(","); }
                                                    }
                                                    line.append("]");
                                                    this.println(line.toString());
                                                } else {
                                                    // Chars print as the characters themselves, not as
                                                    // their codes.
                                                    if (arguments[c] instanceof char[]) {
                                                        StringBuffer line = new StringBuffer();
                                                        char[] array = (char[]) arguments[c];
                                                        line.append("[[size=" + array.length + "],[");
                                                        for (int a=0; a < array.length; a++) {
                                                             line.append("["+a+"]="+array[a]);
                                                             if (a != array.length-1) { line.append(","); }
                                                        }
                                                        line.append("]");
                                                        this.println(line.toString());
                                                    } else {
                                                        // Any other non-null argument prints its toString
                                                        // twice: once plain and once in the bracketed
                                                        // suffix.
                                                        if (arguments[c] != null) {
                                                            this.println("argument[" + c + "] = " +
                                                                         arguments[c].toString() + " " + "(" +
                                                                         usageMessage + ")" + "[className=" +
                                                                         arguments[c].getClass().getName() + "]" +
                                                                         "[.toString()=" + arguments[c].toString() +
                                                                         "]");
                                                        } else {
                                                            // A null argument gets a short line with no usage or
                                                            // class.
                                                            this.println("argument[" + c + "]=null");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Each subclass chooses where a trace line goes; the ones shown split the message into
         * lines and prefix each line with the trace number.
         */
        abstract void println(String message);

        /**
         * Turns an operation id into a name for the trace; 112 gives "xa rollback", and an id with
         * no case, such as 7, gives "unknown name (operation id=7)".
         */
        static String getOperationNameGivenID(int id) {
            switch (id) {
            case 0:
                 return "ping";
            case 1: 
                return "cobcall"; //$NON-NLS-1$
            case 4:
                 return "cancel";
            case 2:
                 return "cobload (NOT PORTABLE)"; //$NON-NLS-1$
            case 3:
                 return "dispose";
            case 50:
                 return "commit";
            case 51:
                 return "end";
            case 52:
                 return "forget";
            case 53:
                 return "prepare";
            case 54:
                 return "recover";
            case 55:
                 return "rollback";
            case 56:
                 return "start";

                //XA Connector API
            case 110:
                return "xa prepare";
            case 111:
                return "xa commit";
            case 112:
                return "xa rollback";
            case 113:
                return "xa end";
            case 114:
                return "xa forget";
            case 115:
                return "xa recover";
            case 116:
                return "xa start";

            case 100:
                return "setbeanisinitial (internal)";
            }

            return ("unknown name (operation id=" + id + ")");
        }

        /**
         * A failure to create the real connection is thrown. The property is stored on this
         * wrapper first, then forwarded, then logged.
         */
        public void setConnectionProperty(String key2property, Object property) {
            if (dynConnection == null) {
                try {
                    createRealConnection(super.getServerURN());
                } catch (com.norberen.cobol.CobolException ex) {
                    // Wrapped in IllegalStateException because the method declares no checked
                    // exception.
                    throw new IllegalStateException(ex);
                }
            }
            super.setConnectionProperty(key2property, property);
            dynConnection.setConnectionProperty(key2property, property);

            // A null property is logged as "null" without calling toString or getClass on it.
            if (property != null) {
                this.println("setConnectionProperty(" + key2property + "," +
                             property.toString() + " (class=" +
                             property.getClass().getName() + "))");
            } else {
                this.println("setConnectionProperty(" + key2property + "," +
                             "null)");
            }
        }

        public Object getConnectionProperty(String key2property) {
            // The key "CobolConnection" returns this wrapper at once; no connection is created and
            // nothing is logged.
            if (key2property.equals("CobolConnection")) {
                return this;
            }

            if (dynConnection == null) {
                try {
                    createRealConnection(super.getServerURN());
                } catch (com.norberen.cobol.CobolException ex) {
                    throw new IllegalStateException(ex);
                }
            }
            // The value comes from the real connection, not from the superclass copy, and is
            // logged after it is read.
            Object retObject = dynConnection.getConnectionProperty(key2property);
            this.println("getConnectionProperty(" + key2property + ")=" +
                         retObject);
            return retObject;
        }

        /**
         * A failure to create the connection is swallowed; the null check below then skips both
         * the removal and its log line.
         */
        public void removeConnectionProperty(String key2property) {
            if (dynConnection == null) {
                try {
                    createRealConnection(super.getServerURN());
                } catch (com.norberen.cobol.CobolException ex) { /*don't care*/
                }
            }
            if (dynConnection != null) {
                dynConnection.removeConnectionProperty(key2property);
                this.println("removeConnectionProperty(" + key2property + ")");
            }
        }

        public Object getConnectionProperty(String key2property,
                                            Object defaultProperty) {
            if (key2property.equals("CobolConnection")) {
                return this;
            }

            if (dynConnection == null) {
                try {
                    createRealConnection(super.getServerURN());
                } catch (com.norberen.cobol.CobolException ex) {
                    throw new IllegalStateException(ex);
                }
            }
            Object result =
                dynConnection.getConnectionProperty(key2property, defaultProperty);
            // The line puts the result before the call text; a null result or default prints as
            // "null".
            this.println(result + "=getConnectionProperty(" + key2property +
                         "," + defaultProperty + ")");
            return result;
        }

        /**
         * Activate and Passivate log and forward but do not create the real connection, so it must
         * already exist.
         */
        public void Activate() throws CobolException {
            this.println("Activate connection");
            dynConnection.Activate();
        }

        public void Passivate() throws CobolException {
            this.println("Passivate connection");
            dynConnection.Passivate();
        }

        /**
         * Auditor callback for an outgoing message; the header and message buffers are each dumped
         * after a label line.
         */
        public void sentMessage(byte[] header, byte[] message) {
            this.println("BINP Header ->");
            this.println(BINPUtils.dumpBufferToString(header));
            this.println("BINP Message ->");
            this.println(BINPUtils.dumpBufferToString(message));
        }

        /**
         * Auditor callback for a reply. The header is optional, and an empty message adds a
         * warning line before the dump.
         */
        public void readMessage(byte[] header, byte[] message) {
            if (header != null) {
                this.println("BINP Reply Header ->");
                this.println(BINPUtils.dumpBufferToString(header));
            }
            this.println("BINP Reply ->");
            if (message.length == 0) {
                this.println("***WARNING: server did not send any data");
            }
            this.println(BINPUtils.dumpBufferToString(message));
        }

        /**
         * Only a real connection that is a BINPAuditorHandler accepts the auditor; with any other
         * transport the call has no effect and no buffers are traced.
         */
        public void registerBINPAuditor(BINPAuditor auditor) {
            if (dynConnection instanceof BINPAuditorHandler) { // if the transport is BINP
                BINPAuditorHandler handler = (BINPAuditorHandler)dynConnection;
                handler.register(auditor);
            }
        }

        /**
         * Without a real connection the timeout is neither logged nor kept.
         */
        public void setReadTimeout(int seconds) throws CobolException {
            if (dynConnection != null) {
                this.println("setReadTimeout(" + seconds + ")");
                dynConnection.setReadTimeout(seconds);
            }
        }
}
