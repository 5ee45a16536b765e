/*
 * Turns an IOException raised while connecting into a localized message naming the server or port.
 * handleIOException chooses a message by exception subtype and passes SSL failures to
 * handleSSLException. Both start from the generic server-and-port message, so an unmatched subtype
 * still gets readable text.
 */
package com.norberen.dtools.components.esrequest.exceptions;

import com.norberen.dtools.nls.NLS;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public class ConnectionExceptionHandler {
    /**
     * The checks run in order, and a subclass must be tested before its parent: ConnectException
     * extends SocketException, so it must come first or it would get the socket message.
     */
    public static String handleIOException(IOException e, String serverName, String serverPortStr) {
        String errorMsg = getDefaultConnectionErrorMessage(serverName, serverPortStr);

        if (e instanceof ConnectException) {

            // Only the port is put into this message, not the server name.
            errorMsg = String.format(NLS.get("ConnectionException.ConnectException"), serverPortStr);

        } else if (e instanceof SocketException) {

            errorMsg = String.format(NLS.get("ConnectionException.SocketException"), serverName, serverPortStr);

        } else if (e instanceof UnknownHostException) {

            errorMsg = String.format(NLS.get("ConnectionException.UnknowHostException"), serverName);

        } else if (e instanceof SSLException) {
            return handleSSLException((SSLException) e, serverName, serverPortStr);
        }
        return errorMsg;
    }

    /**
     * Handshake and key failures get their own messages, which take no arguments; any other SSL
     * subtype keeps the generic server-and-port text.
     */
    private static String handleSSLException(SSLException e, String serverName, String serverPortStr) {
        String errorMsg = getDefaultConnectionErrorMessage(serverName, serverPortStr);
        if (e instanceof SSLHandshakeException) {
            errorMsg = String.format(NLS.get("ConnectionException.SSLHandshakeException"));
        } else if (e instanceof SSLKeyException) {
            errorMsg = String.format(NLS.get("ConnectionException.SSLKeyException"));
        } else if (e instanceof SSLPeerUnverifiedException) {
        } else if (e instanceof SSLProtocolException) {
        }
        return errorMsg;
    }

    private static String getDefaultConnectionErrorMessage(String serverName, String serverPortStr) {
        return String.format(NLS.get("ConnectionException.GenericEception"), serverName, serverPortStr);
    }
}
