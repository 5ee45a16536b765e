/*
 * Builds the request URLs for the ESMAC esrfedu endpoint, with one public static method per call
 * type. Each method takes protocol, host and port from the ESMACConnectionInfo. It URL-encodes the
 * dataset name, group and other free-text values through encode, then fills a template with
 * String.format. When the connection reports an old system, the matching _DEPRECATED template is
 * used instead; it adds user and pwd parameters and has no version=2. The class keeps no state, so
 * the methods can be called in any order.
 */
package com.norberen.dtools.components.esrequest;

import com.norberen.dtools.components.esrequest.enums.ESLockType;
import com.norberen.dtools.components.esrequest.enums.ESOperation;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Class used to generate the URL queries sent to the ES Connection (ESMAC).
 */
public class ESConnectionQuery
{
    /***********************
     * PRIVATE CONSTANTS
     ************************/

    private static final String HANDSHAKE = "%s://%s:%s/esmac/esrfedu";
    /**
     * Templates are filled by position, so each caller's argument order must match the order of
     * the %s placeholders. Extra arguments are ignored by String.format, but a missing one throws
     * MissingFormatArgumentException.
     */
    private static final String LIST = "%s://%s:%s/esmac/esrfedu"
        + "?call=LIST&group=%s&filter=%s&daq=%s&numdatasets=%s&version=2";
    /**
     * Every per-dataset call carries the encoded dataset name as mFDSN right after the call name,
     * followed by the group.
     */
    private static final String MEMBER = "%s://%s:%s/esmac/esrfedu"
        + "?call=MEMBER&mFDSN=%s&group=%s&daq=%s&version=2";
    private static final String DCB = "%s://%s:%s/esmac/esrfedu"
        + "?call=DCB&mFDSN=%s&group=%s&version=2";
    private static final String PERM = "%s://%s:%s/esmac/esrfedu"
        + "?call=PERM&mFDSN=%s&group=%s&op=%s&version=2";
    /**
     * PING, DEQ and CHANGE share one shape: a request id followed by a lock type. ENQ has only the
     * type.
     */
    private static final String PING = "%s://%s:%s/esmac/esrfedu"
        + "?call=PING&mFDSN=%s&group=%s&reqid=%s&type=%s&version=2";
    private static final String ENQ = "%s://%s:%s/esmac/esrfedu"
        + "?call=ENQ&mFDSN=%s&group=%s&type=%s&version=2";
    private static final String DEQ = "%s://%s:%s/esmac/esrfedu"
        + "?call=DEQ&mFDSN=%s&group=%s&reqid=%s&type=%s&version=2";
    private static final String CHANGE = "%s://%s:%s/esmac/esrfedu"
        + "?call=CHANGE&mFDSN=%s&group=%s&reqid=%s&type=%s&version=2";

    /**
     * Chosen by getProtocol from the connection's SSL flag, and placed as the scheme before "://".
     */
    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    // Used when connected to an old ESMAC system
    private static final String LIST_DEPRECATED = "%s://%s:%s/esmac/esrfedu"
        + "?call=LIST&user=%s&pwd=%s&group=%s&filter=%s&daq=%s";
    /**
     * In the old-system templates, user and pwd follow mFDSN, or come first in LIST. These
     * templates have no numdatasets or version parameter.
     */
    private static final String MEMBER_DEPRECATED = "%s://%s:%s/esmac/esrfedu"
        + "?call=MEMBER&mFDSN=%s&user=%s&pwd=%s&group=%s&daq=%s";
    private static final String DCB_DEPRECATED = "%s://%s:%s/esmac/esrfedu"
        + "?call=DCB&mFDSN=%s&user=%s&pwd=%s&group=%s";
    private static final String PERM_DEPRECATED = "%s://%s:%s/esmac/esrfedu"
        + "?call=PERM&mFDSN=%s&user=%s&pwd=%s&group=%s&op=%s";
    private static final String PING_DEPRECATED = "%s://%s:%s/esmac/esrfedu"
        + "?call=PING&mFDSN=%s&user=%s&pwd=%s&group=%s&reqid=%s&type=%s";
    private static final String ENQ_DEPRECATED = "%s://%s:%s/esmac/esrfedu"
        + "?call=ENQ&mFDSN=%s&user=%s&pwd=%s&group=%s&type=%s";
    private static final String DEQ_DEPRECATED = "%s://%s:%s/esmac/esrfedu"
        + "?call=DEQ&mFDSN=%s&user=%s&pwd=%s&group=%s&reqid=%s&type=%s";
    private static final String CHANGE_DEPRECATED = "%s://%s:%s/esmac/esrfedu"
        + "?call=CHANGE&mFDSN=%s&user=%s&pwd=%s&group=%s&reqid=%s&type=%s";

    /***********************
     * PUBLIC STATIC FUNCTIONS
     ************************/

    // gets the string for a handshake
    public static String getHandshakeLink(ESMACConnectionInfo conInfo)
    {
        // The handshake URL has no query string, so it is the same for old and new systems and
        // needs no encoding.
        String protocol = getProtocol(conInfo.isSSLEnabled());
        String hostname = conInfo.getHostname();
        String port = conInfo.getPort();

        return String.format(HANDSHAKE, protocol, hostname, port);
    }

    /**
     * maxDatasets only reaches the new-system URL. The old LIST template has no slot for it, so it
     * is ignored there.
     */
    public static String getListString(ESMACConnectionInfo conInfo, int maxDatasets) throws UnsupportedEncodingException
    {
        String protocol = getProtocol(conInfo.isSSLEnabled());
        String hostname = conInfo.getHostname();
        String port = conInfo.getPort();
        // encode turns a null group or filter into an empty value, so a null filter yields
        // "filter=&daq=..." rather than "filter=null".
        String encGroup = encode(conInfo.getGroup());
        String encFilter = encode(conInfo.getFilter());
        // Boolean.toString yields "true" or "false", which goes into the daq parameter unencoded.
        String daq = Boolean.toString(conInfo.isDisableAdditionalQualifiersEnabled());
        String numDatasets;
        // User and password are read and encoded only on this branch, because the new templates
        // have no place for them.
        if(conInfo.isConnectedToOldSystem())
        {
            String user = encode(conInfo.getUserId());
            String password = encode(conInfo.getPassword());
            return String.format(LIST_DEPRECATED, protocol, hostname, port,
                    user, password, encGroup, encFilter, daq);
        }
        else
        {
            // Only this branch uses numDatasets, which is why its assignment is deferred until
            // here.
            numDatasets = Integer.toString(maxDatasets);
            return String.format(LIST, protocol, hostname, port, encGroup,
                    encFilter, daq, numDatasets);
        }
    }

    /**
     * Like getListString, it passes the daq flag. Unlike the list call, it names one dataset
     * through its encoded DSN.
     */
    public static String getMemberString(ESMACConnectionInfo conInfo, DatasetInfo di) throws UnsupportedEncodingException
    {
        String protocol = getProtocol(conInfo.isSSLEnabled());
        String user;
        String password;
        String hostname = conInfo.getHostname();
        String port = conInfo.getPort();
        // URLEncoder leaves letters, digits and '.', '-', '*', '_' as they are, turns spaces into
        // '+', and percent-encodes other characters. For example, "MY DS" becomes "MY+DS".
        String encDSN = encode(di.getDSN());
        String encGroup = encode(conInfo.getGroup());
        String daq = Boolean.toString(conInfo.isDisableAdditionalQualifiersEnabled());

        // The branch decides both the template and the argument list, and the two must stay in
        // step with each other.
        if(conInfo.isConnectedToOldSystem())
        {
            user = encode(conInfo.getUserId());
            password = encode(conInfo.getPassword());

            return String.format(MEMBER_DEPRECATED, protocol, hostname, port,
                    encDSN, user, password, encGroup, daq);
        }
        else
        {
            return String.format(MEMBER, protocol, hostname, port, encDSN,
                    encGroup, daq);
        }
    }

    /**
     * The DCB call takes only the dataset name and group, with no daq flag or extra operands.
     */
    public static String getDCBString(ESMACConnectionInfo conInfo, DatasetInfo di) throws UnsupportedEncodingException
    {
        String protocol = getProtocol(conInfo.isSSLEnabled());
        String hostname = conInfo.getHostname();
        String port = conInfo.getPort();
        String encDSN = encode(di.getDSN());
        String encGroup = encode(conInfo.getGroup());

        if(conInfo.isConnectedToOldSystem())
        {
            String user = encode(conInfo.getUserId());
            String password = encode(conInfo.getPassword());
            return String.format(DCB_DEPRECATED, protocol, hostname, port,
                    encDSN, user, password, encGroup);
        }
        else
        {
            return String.format(DCB, protocol, hostname, port, encDSN, encGroup);
        }
    }

    /**
     * The requested operation is sent as the op parameter of a PERM call for one dataset.
     */
    public static String getPermissionString(ESMACConnectionInfo conInfo, DatasetInfo di, ESOperation operation) throws UnsupportedEncodingException
    {
        String protocol = getProtocol(conInfo.isSSLEnabled());
        String hostname = conInfo.getHostname();
        String port = conInfo.getPort();
        String encDSN = encode(di.getDSN());
        String encGroup = encode(conInfo.getGroup());
        // The operation's toString text is URL-encoded. The lock-type operands in the ping,
        // change, enqueue and dequeue methods are not.
        String encOperation = encode(operation.toString());

        if(conInfo.isConnectedToOldSystem())
        {
            String user = encode(conInfo.getUserId());
            String password = encode(conInfo.getPassword());

            return String.format(PERM_DEPRECATED, protocol, hostname, port, encDSN,
                    user, password, encGroup, encOperation);
        }
        else
        {
            return String.format(PERM, protocol, hostname, port, encDSN,
                    encGroup, encOperation);
        }

    }

    /**
     * reqId is URL-encoded, so a null reqId produces an empty reqid parameter.
     */
    public static String getPingString(ESMACConnectionInfo conInfo, DatasetInfo di, String reqId, ESLockType type) throws UnsupportedEncodingException
    {
        String protocol = getProtocol(conInfo.isSSLEnabled());
        String hostname = conInfo.getHostname();
        String port = conInfo.getPort();
        String encDsn = encode(di.getDSN());
        String encGroup = encode(conInfo.getGroup());
        String encReqId = encode(reqId);
        // The operand is inserted exactly as getOperand returns it, without passing through
        // encode.
        String encType = type.getOperand();

        if(conInfo.isConnectedToOldSystem())
        {
            String user = encode(conInfo.getUserId());
            String password = encode(conInfo.getPassword());

            // Arguments follow the PING_DEPRECATED placeholder order: DSN, user, pwd, group,
            // reqid, type.
            return String.format(PING_DEPRECATED, protocol, hostname, port,
                    encDsn, user, password, encGroup, encReqId, encType);
        }
        else
        {
            return String.format(PING, protocol, hostname, port, encDsn,
                    encGroup, encReqId, encType);
        }
    }

    /**
     * Builds the same parameters as getPingString and differs only in the call name CHANGE and its
     * templates.
     */
    public static String getChangeString(ESMACConnectionInfo conInfo, DatasetInfo di, String reqId, ESLockType type) throws UnsupportedEncodingException
    {
        String protocol = getProtocol(conInfo.isSSLEnabled());
        String hostname = conInfo.getHostname();
        String port = conInfo.getPort();
        String encDsn = encode(di.getDSN());
        String encGroup = encode(conInfo.getGroup());
        String encReqId = encode(reqId);
        // As in getPingString, the lock type goes into the URL without encoding.
        String encType = type.getOperand();

        if(conInfo.isConnectedToOldSystem())
        {
            String user = encode(conInfo.getUserId());
            String password = encode(conInfo.getPassword());

            return String.format(CHANGE_DEPRECATED, protocol, hostname, port,
                    encDsn, user, password, encGroup, encReqId, encType);
        }
        else
        {
            return String.format(CHANGE, protocol, hostname, port, encDsn,
                    encGroup, encReqId, encType);
        }
    }

    /**
     * Unlike ping, change and dequeue, the enqueue call takes no request id; its templates have no
     * reqid slot.
     */
    public static String getEnqueueString(ESMACConnectionInfo conInfo, DatasetInfo di, ESLockType type) throws UnsupportedEncodingException
    {
        String protocol = getProtocol(conInfo.isSSLEnabled());
        String hostname = conInfo.getHostname();
        String port = conInfo.getPort();
        String encDsn = encode(di.getDSN());
        String encGroup = encode(conInfo.getGroup());
        String encType = type.getOperand();

        if(conInfo.isConnectedToOldSystem())
        {
            String user = encode(conInfo.getUserId());
            String password = encode(conInfo.getPassword());

            // The order here is DSN, user, pwd, group, type, matching ENQ_DEPRECATED.
            return String.format(ENQ_DEPRECATED, protocol, hostname, port, encDsn,
                    user, password, encGroup, encType);
        }
        else
        {
            return String.format(ENQ, protocol, hostname, port, encDsn,
                    encGroup, encType);
        }
    }

    /**
     * Uses the request id and lock type in the same positions as getPingString, under the DEQ call
     * name.
     */
    public static String getDequeueString(ESMACConnectionInfo conInfo, DatasetInfo di, String reqId, ESLockType type) throws UnsupportedEncodingException
    {
        String protocol = getProtocol(conInfo.isSSLEnabled());
        String hostname = conInfo.getHostname();
        String port = conInfo.getPort();
        String encDsn = encode(di.getDSN());
        String encGroup = encode(conInfo.getGroup());
        String encReqId = encode(reqId);
        String encType = type.getOperand();

        if(conInfo.isConnectedToOldSystem())
        {
            String user = encode(conInfo.getUserId());
            String password = encode(conInfo.getPassword());

            // The argument order must match DEQ_DEPRECATED, where user and pwd come before the
            // group.
            return String.format(DEQ_DEPRECATED, protocol, hostname, port, encDsn,
                    user, password, encGroup, encReqId, encType);
        }
        else
        {
            return String.format(DEQ, protocol, hostname, port, encDsn,
                    encGroup, encReqId, encType);
        }
    }

    /***********************
     * PRIVATE FUNCTIONS
     ************************/

    // returns the protocol for the query.
    private static String getProtocol(boolean SSLEnabled)
    {
        // Only the scheme changes here; the port comes separately from the connection info and is
        // not adjusted to match.
        if(SSLEnabled)
        {
            return HTTPS;
        }
        else
        {
            return HTTP;
        }
    }

    // returns an encoded string using UTF-8 Encoding. The String encodes
    // the null string to an empty string
    private static String encode(String str) throws UnsupportedEncodingException
    {
        // Mapping null to an empty string keeps absent values from being formatted as the literal
        // text "null" in the query.
        if(str == null)
        {
            return "";
        }
        // "UTF-8" is a charset that every Java platform must support, so the declared
        // UnsupportedEncodingException is not expected to be thrown for this name.
        return URLEncoder.encode(str, "UTF-8");
    }
};
