package com.norberen.cics.connector.spi;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * The ECI adapter's credentials: from its own request info when there is no Subject, otherwise
 * as the COBOL adapter finds them in the Subject.
 */
class Util {

    /**
     * Gets the Credentials, either from the Subject or ConnectionRequestInfo.
     *
     * @param mcf     The ManagedConnectionFactory
     * @param subject The Subject
     * @param cxRequestInfo connection request info
     * @throws javax.resource.ResourceException accessing information inside
     * classes
     * @return The PasswordCredential
     */
    static PasswordCredential getPasswordCredential(final ManagedConnectionFactory mcf,
            final Subject subject, final ConnectionRequestInfo cxRequestInfo)
            throws ResourceException {

        if (subject == null && cxRequestInfo != null) {
            // The cast assumes the request info is a MFECIConnectionRequestInfo. Any other type
            // throws ClassCastException.
            final MFECIConnectionRequestInfo requestInfo = (MFECIConnectionRequestInfo) cxRequestInfo;

            // Both user and password are needed. If either is missing, there is no credential.
            if (requestInfo.getUser() == null || requestInfo.getPassword() == null) {
                return null;
            }
            PasswordCredential pc = new PasswordCredential(requestInfo.getUser(), requestInfo.getPassword().toCharArray());
            pc.setManagedConnectionFactory(mcf);
            return pc;
        }
        return com.norberen.cobol.connector.spi.Util.getPasswordCredential(mcf, subject, null);
    }

    static boolean isEqual(String s, String t) {
        return com.norberen.cobol.connector.spi.Util.isEqual(s, t);
    }
}
