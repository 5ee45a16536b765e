/*
 * Logs in once through JAAS and caches the resulting Subject in static fields, then converts a
 * Subject's principals into a list of SecurityToken values. Each known principal class, matched by
 * its fully qualified name, maps to a fixed numeric code; names come from reflective getName
 * calls, while SID principals have their SID cut out of toString text. Unrecognised principals are
 * reported on standard output and skipped.
 */
package com.norberen.cics.client.transport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class BINPJAASUtils {
    /**
     * Non-null only after a successful login; it guards getJAASSubject so a successful login
     * happens at most once while it stays set.
     */
    private static LoginContext lc = null;
    /**
     * Subject from the successful login; stays null until one succeeds.
     */
    private static Subject aseeSubject = null;
    
    public static Subject getJAASSubject() {
        // The login runs once and the subject is cached. If login fails, lc is cleared so a later
        // call tries again; the failing call returns null.
        if (lc == null) {
            try {
                // ASEELogin names the entry in the JAAS login configuration; a LoginException from
                // the constructor or from login ends in the same catch.
                lc = new LoginContext("ASEELogin");
                lc.login();
                aseeSubject = lc.getSubject();
            } catch (LoginException e) {
                lc = null;
                System.out.println("WARNING_JAAS_login_failed " + e);
            }
        }

        return aseeSubject;
    }

    
    /**
     * The subject must be non-null. Tokens keep the iteration order of the principal set, and
     * principals whose reflective call fails add nothing.
     */
    public static List getSecurityTokensGivenSubject(Subject subject) {
        Set principles = subject.getPrincipals();

        
        Iterator item = principles.iterator();
        LinkedList securityTokens = new LinkedList();

        while (item.hasNext()) {
            Object p = item.next();
           
            // Comparing class names as strings means subclasses of these principal types fall
            // through to the warning branch.
            String className = p.getClass().getName();
            if (className.equals("com.sun.security.auth.NTUserPrincipal")) {
                try {
                    Method n;
                    // getName is looked up and invoked reflectively with no arguments, and its
                    // result is cast to String.
                    n = p.getClass().getMethod("getName",null);
                    securityTokens.add(new SecurityToken(1000,(String) n.invoke(p, null)));
                } catch ( NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                }
            } else if (className.equals("com.sun.security.auth.NTDomainPrincipal")) {
                try {
                    Method n;
                    n = p.getClass().getMethod("getName",null);
                    securityTokens.add(new SecurityToken(1001,(String) n.invoke(p, null)));
                } catch ( NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                }
            } else if (className.equals("com.sun.security.auth.NTSidUserPrincipal")) {
                securityTokens.add(new SecurityToken(1003,stripSIDOutOfString(p.toString())));
            } else if (className.equals("com.sun.security.auth.NTSidDomainPrincipal")) {
                securityTokens.add(new SecurityToken(1002,stripSIDOutOfString(p.toString())));
            } else  if (className.equals("com.sun.security.auth.NTSidPrimaryGroupPrincipal")) {
                securityTokens.add(new SecurityToken(1004,stripSIDOutOfString(p.toString())));
            } else  if (className.equals("com.sun.security.auth.NTSidGroupPrincipal")) {
                securityTokens.add(new SecurityToken(1005,stripSIDOutOfString(p.toString())));
            } else if (className.equals("com.sun.security.auth.UnixPrincipal")) {
                try {
                    Method n;
                    n = p.getClass().getMethod("getName",null);
                    securityTokens.add(new SecurityToken(2000,(String) n.invoke(p, null)));
                } catch ( NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                }
            } else  if (className.equals("com.sun.security.auth.UnixNumericUserPrincipal")) {
                try {
                    Method n;
                    n = p.getClass().getMethod("getName",null);
                    securityTokens.add(new SecurityToken(2001,(String) n.invoke(p, null)));
                } catch ( NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                }
            } else if (className.equals("com.sun.security.auth.UnixNumericGroupPrincipal")) {
                try {
                    Method n,isPrimaryGroup;
                    n = p.getClass().getMethod("getName",null);
                    // Both methods are resolved before either is invoked, so a missing method adds
                    // no token; the primary flag picks code 2002, otherwise 2003.
                    isPrimaryGroup = p.getClass().getMethod("isPrimaryGroup", null);
                    
                    Boolean bPrimaryGroup; 
                    bPrimaryGroup = (Boolean) isPrimaryGroup.invoke(p, null);
                    if (bPrimaryGroup) {
                        securityTokens.add(new SecurityToken(2002,(String) n.invoke(p, null)));
                    } else {
                        securityTokens.add(new SecurityToken(2003,(String) n.invoke(p, null)));
                    }
                } catch ( NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                }
            } else {
                System.out.println("WARNING_Unable_to_security_token"+p+" ("+ p.getClass().getName()+"))");
            }
        }
        return securityTokens;
    }


    private static String stripSIDOutOfString(String toString) {
        // Takes everything after "NTSid:" plus one more character, then trims; for "NTSid: ab "
        // that is index 0, substring from 7, giving "ab". Without the marker, indexOf gives -1 and
        // the cut starts at index 6.
        int posAfterSid = toString.indexOf("NTSid:");
        String afterSid = toString.substring(posAfterSid+6+1);
        return afterSid.trim();
    }
}
