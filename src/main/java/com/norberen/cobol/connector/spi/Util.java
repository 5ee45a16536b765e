/*
 * Works out which PasswordCredential to use for a connection request. With no Subject, it builds
 * one from the user and password in the request info. With a Subject, it takes the first private
 * PasswordCredential whose factory equals the given one. isEqual compares two strings and accepts
 * null for either.
 */
package com.norberen.cobol.connector.spi;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

public class Util {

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
    public static PasswordCredential getPasswordCredential(final ManagedConnectionFactory mcf,
            final Subject subject, final ConnectionRequestInfo cxRequestInfo)
            throws ResourceException {

    	PasswordCredential pc = null;

        if (subject == null) {
            if (cxRequestInfo == null) {
                return null;
            }

            // The cast expects this adapter's request-info class; any other ConnectionRequestInfo
            // throws ClassCastException here.
            final CobolConnectionRequestInfo requestInfo = (CobolConnectionRequestInfo) cxRequestInfo;

            // Both values are needed: if either one is missing, no credential is produced and null
            // is returned.
            if (requestInfo.getUser() == null || requestInfo.getPassword() == null) {
                return null;
            } else {
                // The factory is attached so this credential can be matched against the same
                // factory later.
                pc = new PasswordCredential(requestInfo.getUser(), requestInfo.getPassword().toCharArray());
                pc.setManagedConnectionFactory(mcf);
                return pc;
            }
        }

        // The private credentials are read inside doPrivileged, so a security-manager check on
        // that read is made against this class's permissions rather than the caller's.
        final Set<PasswordCredential> set = (Set<PasswordCredential>) java.security.AccessController
                .doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        return subject.getPrivateCredentials(PasswordCredential.class);
                    }
                });

        pc = null;
        // The loop stops at the first credential for this factory; if none matches, the result
        // stays null. When a Subject is given, the request info is never consulted.
        for (final PasswordCredential o : set) {
            if (o.getManagedConnectionFactory().equals(mcf)) {
                pc = o;
                break;
            }
        }

        if (pc == null) {
            return pc;
        } else {
        	return pc;
        }
    }

    /**
     * For example, (null, null) gives true, (null, "a") gives false, and ("a", null) gives false,
     * since equals returns false for null.
     */
    public static boolean isEqual(String s, String t) {
        if (s == null) {
            return (t == null);
        } else {
            return (s.equals(t));
        }
    }
}
