/*
 * Sends GET requests to an ESMAC server, builds each URL with ESConnectionQuery and hands each
 * response reader to ESParser. Every public method except handshake follows one pattern: send and
 * parse, and if an ESConnectionException carries USER_NOT_SPECIFIED while the connection info is
 * not yet marked as an old system, mark it and retry once. That flag lives on the shared
 * ESMACConnectionInfo and this class only ever sets it to true; while it is set, no Authorization
 * header is sent. sendRequestAndGetOutput returns an open reader, and each caller closes it with
 * try-with-resources.
 */
package com.norberen.dtools.components.esrequest;

import com.norberen.dtools.components.esrequest.enums.ESLockType;
import com.norberen.dtools.components.esrequest.enums.ESOperation;
import com.norberen.dtools.components.esrequest.exceptions.ESConnectionException;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESDequeueResponse;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESEnqueueResponse;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESPermResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESChangeLockResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESPingResponse;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.components.preferences.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;

public class ESConnectionCenter {
    /**
     * Charset for decoding response bodies only; setUpAuthHeader encodes the credentials with
     * getBytes() and the platform default charset.
     */
    private static final String ENCODING = "UTF-8";

    /**
     * Getting a successful response is the whole check: a connection failure or HTTP error status
     * surfaces as IOException, and unlike the other calls there is no old-system retry.
     */
    public static void handshake(ESMACConnectionInfo info) throws UnsupportedEncodingException, IOException {
        // Opening the response is enough; its content is not read
        try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getHandshakeLink(info))) {
        }
    }

    public static ArrayList<ResourceInfo> requestDatasetsList(ESMACConnectionInfo info) throws ESConnectionException,
            MalformedURLException, IOException {
        // Read once, so the first attempt and the retry ask for the same maximum number of
        // datasets.
        int maxNumberOfRequestedDatasets = PreferenceManager.getMaxNumberOfRequestedDatasets();
        try {
            try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getListString(info, maxNumberOfRequestedDatasets))) {
                return ESParser.parseDatasetListHtml(reader);
            }
        } catch (ESConnectionException e) {
            // Retry only on this error and only if the fallback has not been tried yet; once the
            // flag is set, a second USER_NOT_SPECIFIED falls through to throw e, so there is at
            // most one retry per call.
            if (e.getError().equals(ESConnectionError.USER_NOT_SPECIFIED)
                    && !info.isConnectedToOldSystem()) {
                // Set before the resend so that sendRequestAndGetOutput omits the Authorization
                // header on the retry and on every later call with this info.
                info.setConnectedToOldSystem(true);

                try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getListString(info, maxNumberOfRequestedDatasets))) {
                    return ESParser.parseDatasetListHtml(reader);
                }
            }
            // Reached for any other error code, or when the fallback was already in effect;
            // exceptions from the retry propagate straight out of its own try block.
            throw e;
        }
    }

    /**
     * Same send-parse-retry shape as requestDatasetsList, using the member-listing URL for
     * datasetInfo; the members come back through the same list parser as datasets.
     */
    public static ArrayList<ResourceInfo> requestDatasetMembers(ESMACConnectionInfo info, DatasetInfo datasetInfo)
            throws ESConnectionException, UnsupportedEncodingException, IOException {
        try {
            try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getMemberString(info,
                    datasetInfo))) {
                return ESParser.parseDatasetListHtml(reader);
            }
        } catch (ESConnectionException e) {
            if (e.getError().equals(ESConnectionError.USER_NOT_SPECIFIED)
                    && !info.isConnectedToOldSystem()) {
                info.setConnectedToOldSystem(true);

                try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getMemberString(info,
                        datasetInfo))) {
                    return ESParser.parseDatasetListHtml(reader);
                }
            }
            throw e;
        }
    }

    /**
     * Unlike its siblings, this returns nothing: parseDatasetInfoHtml writes the result into
     * datasetInfo, so the caller reads that object after the call.
     */
    public static void requestSelectedDatasetInfo(ESMACConnectionInfo info, DatasetInfo datasetInfo)
            throws ESConnectionException, UnsupportedEncodingException, IOException {
        try {
            // Reset before each attempt so that fields parsed from a response that then failed do
            // not carry into the retry's result.
            datasetInfo.resetDatasetInfo();
            try (BufferedReader reader = sendRequestAndGetOutput(info,
                    ESConnectionQuery.getDCBString(info, datasetInfo))) {
                ESParser.parseDatasetInfoHtml(reader, info, datasetInfo);
            }
        } catch (ESConnectionException e) {
            if (e.getError().equals(ESConnectionError.USER_NOT_SPECIFIED)
                    && !info.isConnectedToOldSystem()) {
                info.setConnectedToOldSystem(true);

                datasetInfo.resetDatasetInfo();
                try (BufferedReader reader = sendRequestAndGetOutput(info,
                        ESConnectionQuery.getDCBString(info, datasetInfo))) {
                    ESParser.parseDatasetInfoHtml(reader, info, datasetInfo);
                }
            } else {
                // Same effect as the bare throw in the sibling methods, written as an else branch
                // because the retry path returns no value.
                throw e;
            }
        }
    }

    /**
     * Sends the permission query for operation on datasetInfo and parses the reply into an
     * ESPermResponse, with the same single old-system retry.
     */
    public static ESPermResponse requestPermission(ESMACConnectionInfo info, DatasetInfo datasetInfo,
            ESOperation operation) throws ESConnectionException, UnsupportedEncodingException, IOException {
        try {
            try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getPermissionString(info,
                    datasetInfo, operation))) {
                return ESParser.parsePermissionHtml(reader);
            }
        } catch (ESConnectionException e) {
            if (e.getError().equals(ESConnectionError.USER_NOT_SPECIFIED)
                    && !info.isConnectedToOldSystem()) {
                info.setConnectedToOldSystem(true);

                try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getPermissionString(info,
                        datasetInfo, operation))) {
                    return ESParser.parsePermissionHtml(reader);
                }
            }
            throw e;
        }
    }

    /**
     * Among the lock calls, only requestEnqueue takes no reqId; ping, change and dequeue pass the
     * caller's reqId into their URLs along with the lock type.
     */
    public static ESPingResponse pingServer(ESMACConnectionInfo info, DatasetInfo datasetInfo, String reqId,
            ESLockType type) throws ESConnectionException, UnsupportedEncodingException, IOException {
        try {
            try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getPingString(info,
                    datasetInfo, reqId, type))) {
                return ESParser.parsePingServerHtml(reader);
            }
        } catch (ESConnectionException e) {
            if (e.getError().equals(ESConnectionError.USER_NOT_SPECIFIED)
                    && !info.isConnectedToOldSystem()) {
                info.setConnectedToOldSystem(true);

                try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getPingString(info,
                        datasetInfo, reqId, type))) {
                    return ESParser.parsePingServerHtml(reader);
                }
            }
            throw e;
        }
    }

    public static ESChangeLockResponse changeLockType(ESMACConnectionInfo info, DatasetInfo datasetInfo,
            String reqId, ESLockType type) throws ESConnectionException, UnsupportedEncodingException, IOException {
        try {
            try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getChangeString(info,
                    datasetInfo, reqId, type))) {
                return ESParser.parseChangedLockHtml(reader);
            }
        } catch (ESConnectionException e) {
            if (e.getError().equals(ESConnectionError.USER_NOT_SPECIFIED)
                    && !info.isConnectedToOldSystem()) {
                info.setConnectedToOldSystem(true);

                try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getChangeString(info,
                        datasetInfo, reqId, type))) {
                    return ESParser.parseChangedLockHtml(reader);
                }
            }
            throw e;
        }
    }

    public static ESEnqueueResponse requestEnqueue(ESMACConnectionInfo info, DatasetInfo datasetInfo, ESLockType type)
            throws ESConnectionException, UnsupportedEncodingException, IOException {
        try {
            try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getEnqueueString(info,
                    datasetInfo, type))) {
                return ESParser.parseNewLockHtml(reader);
            }
        } catch (ESConnectionException e) {
            if (e.getError().equals(ESConnectionError.USER_NOT_SPECIFIED)
                    && !info.isConnectedToOldSystem()) {
                info.setConnectedToOldSystem(true);

                try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getEnqueueString(info,
                        datasetInfo, type))) {
                    return ESParser.parseNewLockHtml(reader);
                }
            }
            throw e;
        }
    }

    public static ESDequeueResponse requestDequeue(ESMACConnectionInfo info, DatasetInfo datasetInfo, String reqId,
            ESLockType type) throws ESConnectionException, UnsupportedEncodingException, IOException {
        try {
            try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getDequeueString(info,
                    datasetInfo, reqId, type))) {
                return ESParser.parseDequeueHtml(reader);
            }
        } catch (ESConnectionException e) {
            if (e.getError().equals(ESConnectionError.USER_NOT_SPECIFIED)
                    && !info.isConnectedToOldSystem()) {
                info.setConnectedToOldSystem(true);

                try (BufferedReader reader = sendRequestAndGetOutput(info, ESConnectionQuery.getDequeueString(info,
                        datasetInfo, reqId, type))) {
                    return ESParser.parseDequeueHtml(reader);
                }
            }
            throw e;
        }
    }

    /**
     * Opening the input stream sends the request; the body is not read here, so the returned
     * reader holds the open connection stream and the caller must close it.
     */
    private static BufferedReader sendRequestAndGetOutput(ESMACConnectionInfo info, String targetURL)
            throws UnsupportedEncodingException, IOException {
        URL obj = new URL(targetURL);
        HttpURLConnection connection = (HttpURLConnection) obj.openConnection();
        // The header is added when the fallback flag is off and at least one credential is set;
        // with only one set, String.format writes the other as null, e.g. user U1 with no password
        // sends U1:null.
        if (!info.isConnectedToOldSystem() && (info.getUserId() != null || info.getPassword() != null)) {
            setUpAuthHeader(info, connection);
        }
        // getInputStream throws IOException for a refused connection or an HTTP error status,
        // before any parser sees the response.
        return new BufferedReader(new InputStreamReader(connection.getInputStream(), ENCODING));
    }

    /**
     * Builds standard HTTP Basic authentication: user and password joined by a colon, Base64
     * encoded and prefixed with Basic, e.g. A:B becomes Basic QTpC.
     */
    private static void setUpAuthHeader(ESMACConnectionInfo info, HttpURLConnection connection) throws IOException {
        String userpass = String.format("%s:%s", info.getUserId(), info.getPassword());
        connection.setRequestProperty("Authorization",
                String.format("Basic %s", new String(Base64.getEncoder().encode(userpass.getBytes()))));
        // Every request here is a GET; the method is set only on this path, so requests without
        // credentials rely on HttpURLConnection's default, which is also GET.
        connection.setRequestMethod("GET");
    }
}
