/*
 * A log4j appender that formats each event with its layout and sends the text to a remote console.
 * Text of 255 characters or more goes as 255-character parts. Each part is sent as a
 * zero-terminated byte message through one shared PureCobolBean, under a static lock.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.PureCobolBean;
import com.norberen.cobol.lang.DataType;
import com.norberen.cobol.lang.ParameterList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This appender forwards log information to the remote CASA console.
 */
public class BINPConsoleLogger extends AppenderSkeleton {

    static final int DEFAULT_PORT = 9003;
    String remoteHost = "localhost";
    int port = DEFAULT_PORT;
    boolean locationInfo = false;
    int counter = 0;

    /**
     * connect does nothing, so activation opens no connection and cannot fail. The bean is created
     * on the first send.
     */
    public void activateOptions() {
        connect(remoteHost, port);
    }

    public synchronized void close() {
        if (closed) return;
        this.closed = true;
        cleanUp();
    }


    public void cleanUp() {
        //
        // NO MORE CLEAN UP REQUIRED
        //
    }

    void connect(String address, int port) {
        ///
        /// THE BEAN IS CREATED WHEN THE FIRST MESSAGE IS SENT
        ///
    }


    /**
     * Every event is prefixed with "J2EE:". When remoteHost is null, the error is reported through
     * errorHandler and the event is dropped.
     */
    public void append(LoggingEvent event) {
        if (event == null) return;

        if (remoteHost == null) {
            errorHandler.error("No remote host is set for SocketAppender named \"" + this.name + "\".");
            return;
        } else {
            sendMessage("J2EE:" + layout.format(event));
        }
    }

    public boolean requiresLayout() {
        return true;
    }

    public void setRemoteHost(String host) {
        remoteHost = host;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    /**
     * The port of the remote CASA console
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * The port of the remote CASA console
     */
    public int getPort() {
        return port;
    }

    public void setLocationInfo(boolean locationInfo) {
        this.locationInfo = locationInfo;
    }

    public boolean getLocationInfo() {
        return locationInfo;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    /**
     * Both fields are static, so every instance of this appender shares one bean, and parts are
     * sent one at a time.
     */
    static Object syncOneMessage = new Object();
    static PureCobolBean consoleMessageBean = null;

    /**
     * For 600 characters the loop sends 0-255, 255-510 and then the remaining 90 (510-600).
     * Exactly 255 characters skip the first branch and go as one part.
     */
    private void sendMessage(String message) {
        String completeString = message;

        int len = completeString.length();
        int logPos = 0;

        if (len < 255) {
            sendOneMessage(message);
            return;
        }

        boolean end = false;
        String part = null;
        int leftLen = len;
        while (!end) {
            if ((leftLen - logPos) > 255) {
                part = completeString.substring(logPos, (logPos + 255));
                logPos += 255;
            } else {
                part = completeString.substring(logPos, len);
                end = true;
            }
            sendOneMessage(part);
        }
    }

    private void sendOneMessage(String message) {
        synchronized (syncOneMessage) {
            /**
             * Ok now we got to send the message
             */
            try {

                // The bean is built once, from the host and port of whichever instance sends
                // first. Later setRemoteHost or setPort calls do not redirect it.
                if (consoleMessageBean == null) {
                    consoleMessageBean = new PureCobolBean();
                    consoleMessageBean.setRemoteBeanURL("CobolBean://" + remoteHost + ":" + port);
                    consoleMessageBean.setBeanIsInitial(false);
                }

                CASAMessage casaMessage = new CASAMessage(message);

                // The message is the only input parameter and the output list is empty. A failure
                // is printed to stderr and that part is lost.
                consoleMessageBean.cobcall("CASA_Console_Msg", new ParameterList().add(casaMessage, 2), new ParameterList());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    class CASAMessage implements DataType {
        byte[] byteMessage = null;

        /**
         * Encodes with the platform default charset and appends a zero byte, so "abc" becomes four
         * bytes ending in 0.
         */
        public CASAMessage(String message) {
            byte[] tempByteMessage = message.getBytes();
            byteMessage = new byte[tempByteMessage.length + 1];
            System.arraycopy(tempByteMessage, 0, byteMessage, 0, byteMessage.length - 1);
            byteMessage[tempByteMessage.length] = 0;
        }

        public byte[] getBytes() throws CobolException, Exception {
            return byteMessage;
        }

        /**
         * Nothing to synchronize; the bytes are fixed when the message is created
         * @throws com.norberen.cobol.CobolException
         * @throws java.lang.Exception
         */
        public void synchronizeData() throws CobolException, Exception {
        }
    }
}
