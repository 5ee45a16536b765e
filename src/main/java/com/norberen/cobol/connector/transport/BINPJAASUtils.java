/*
 * Logs in through the "ASEELogin" JAAS configuration and turns the resulting Subject's principals
 * into a list of SecurityToken objects. Each token pairs a numeric kind with a name or SID string.
 * The login result is kept in static fields shared by all callers, so the login happens at most
 * once per class loader. Principals are matched by class-name string and read by reflection, so
 * these platform-specific classes are never referenced directly. Windows kinds use 1000–1005, and
 * Unix kinds use 2000–2003.
 */
package com.norberen.cobol.connector.transport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * JAAS utilities
 */
public class BINPJAASUtils {

   /**
    * Set to non-null only by a successful login, and getJAASSubject uses it as the logged-in flag.
    */
   private static LoginContext lc = null;
   /**
    * Null until the first login succeeds; after that it is returned without logging in again.
    */
   private static Subject aseeSubject = null;
   
   /**
    * Logs in under the "ASEELogin" JAAS entry on first use. If the LoginContext cannot be created
    * or login fails, lc is cleared and the next call tries again.
    */
   public static Subject getJAASSubject() {
      // Log in only once; later calls return the cached subject.
      if (lc == null) {
         try {
            // If login() throws, lc has already been assigned, so the catch resets it to keep the
            // retry possible.
            lc = new LoginContext("ASEELogin");
            lc.login();
            aseeSubject = lc.getSubject();
         }
         catch(LoginException e) {
            // lc stays set after any success, so this branch only runs before one, and the method
            // then returns null.
            lc = null;
         }
      }
      return aseeSubject;
   }
   
   
   /**
    * Produces at most one token per principal, in the set's iteration order. An unrecognised class
    * is printed as a warning and skipped. A reflection failure in any getName branch silently
    * drops that principal, so the list can be shorter than the principal set, or empty.
    */
   public static List getSecurityTokensGivenSubject(Subject subject) {      
      Set principles = subject.getPrincipals();
      Iterator item = principles.iterator();
      LinkedList securityTokens = new LinkedList();
      while (item.hasNext()) {
            Object principal = item.next();
            String className = principal.getClass().getName();

            if (className.equals("com.sun.security.auth.NTUserPrincipal")) {
                try {
                    // Passing null as the parameter types means the no-argument getName; the same
                    // lookup is repeated in each reflective branch.
                    Method getNameMethod = principal.getClass().getMethod("getName",null);
                    securityTokens.add(new SecurityToken(1000,(String) getNameMethod.invoke(principal,null)));
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }

            } else if (className.equals("com.sun.security.auth.NTDomainPrincipal")) {
                try {
                    Method getNameMethod = principal.getClass().getMethod("getName",null);
                    securityTokens.add(new SecurityToken(1001,(String) getNameMethod.invoke(principal,null)));
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            } else if (className.equals("com.sun.security.auth.NTSidUserPrincipal")) {  
                // SID principals take their value from toString with the prefix removed, not from
                // getName. The user SID is 1003 and the domain SID is 1002.
                securityTokens.add(new SecurityToken(1003,stripSIDOutOfString(principal.toString())));
            } else if (className.equals("com.sun.security.auth.NTSidDomainPrincipal")) {  
                securityTokens.add(new SecurityToken(1002,stripSIDOutOfString(principal.toString())));
            } else if (className.equals("com.sun.security.auth.NTSidPrimaryGroupPrincipal")) {  
                securityTokens.add(new SecurityToken(1004,stripSIDOutOfString(principal.toString())));
            } else if (className.equals("com.sun.security.auth.NTSidGroupPrincipal")) {  
                securityTokens.add(new SecurityToken(1005,stripSIDOutOfString(principal.toString())));
            // Unix
            } else if (className.equals("com.sun.security.auth.UnixPrincipal")) {  
                try {
                    Method getNameMethod = principal.getClass().getMethod("getName",null);
                    securityTokens.add(new SecurityToken(2000,(String) getNameMethod.invoke(principal,null)));
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            } else if (className.equals("com.sun.security.auth.UnixNumericUserPrincipal")) {  
                try {
                    Method getNameMethod = principal.getClass().getMethod("getName",null);
                    securityTokens.add(new SecurityToken(2001,(String) getNameMethod.invoke(principal,null)));
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            } else if (className.equals("com.sun.security.auth.UnixNumericGroupPrincipal")) {  
                try {
                    Method getNameMethod = principal.getClass().getMethod("getName",null);
                    // A numeric group becomes 2002 when isPrimaryGroup is true and 2003 otherwise;
                    // both use the same getName value.
                    Method isPrimaryMethod = principal.getClass().getMethod("isPrimaryGroup",null);
                    Boolean isPrimary = (Boolean) isPrimaryMethod.invoke(principal,null);
                    if (isPrimary.booleanValue()) 
                        securityTokens.add(new SecurityToken(2002,(String) getNameMethod.invoke(principal,null)));
                    else
                        securityTokens.add(new SecurityToken(2003,(String) getNameMethod.invoke(principal,null)));
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            } else {
            	System.out.println("WARNING_Unable_to_security_token"+principal+" ("+principal.getClass().getName()+"))");
            }
      }
      
      return securityTokens;
   }
   

   /**
    * Drops everything up to the "NTSid:" marker, plus the one character after it, then trims. For
    * example, "NTSid: X" gives index 0, substring(7) gives "X". Without the marker the index is
    * -1, so the cut starts at position 6.
    */
   private static String stripSIDOutOfString(String toString) {
     int posAfterSid = toString.indexOf("NTSid:");
     String afterSid = toString.substring(posAfterSid+6+1);
     return afterSid.trim();
   }           
}
