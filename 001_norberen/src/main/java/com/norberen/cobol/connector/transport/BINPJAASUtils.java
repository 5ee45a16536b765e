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
 * <b>(Internal use only)</b><br>
 * JAAS interface to get useful information from the current local (to the client) subject
 */
public class BINPJAASUtils {
  private static LoginContext lc = null;
  private static Subject aseeSubject = null;

  /**
   * Static function to get the Subject of the person running the client code at any
   * given point in time.
   *
   * @return returns a {@link javax.security.auth.Subject} for the local user.
   */
  public static Subject getJAASSubject() {
    // The login context is cached for the life of the class. If creating the context or login()
    // fails, lc is cleared, so a later call retries.
    if (lc == null) {
      try {
        // "ASEELogin" must name an entry in the JAAS login configuration.
        lc = new LoginContext("ASEELogin");
        lc.login();

        aseeSubject = lc.getSubject();

      } catch (LoginException e) {
        //Login failed, no subject is available
        lc = null;
      }
    }
    // Null when no login succeeded.
    return aseeSubject;
  }


  /**
   * Static function to build the security tokens for the principals of a subject
   * and collect them into a list
   *
   * @param subject the subject who is making the call
   * @return list of security tokens (already filled with the correct infomation)
   */
  public static List getSecurityTokensGivenSubject(Subject subject) {
    // The subject must not be null.
    Set principles = subject.getPrincipals();
    Iterator item = principles.iterator();
    LinkedList securityTokens = new LinkedList();

    while (item.hasNext()) {
      Object principal = item.next();
      // Principals are matched by class name rather than instanceof, so the com.sun classes need
      // not be present to load this class.
      String className = principal.getClass().getName();

      if (className.equals("com.sun.security.auth.NTUserPrincipal")) {
        try {
          // getName is called through reflection. Any reflection failure drops this principal
          // without adding a token.
          Method getNameMethod = principal.getClass().getMethod("getName", null);
          // Token codes in this method: 1000 user name, 1001 domain, 1002 domain SID, 1003 user
          // SID, 1004 primary group SID, 1005 group SID, 2000 Unix user, 2001 numeric user, 2002
          // primary group and 2003 other group.
          securityTokens.add(new SecurityToken(1000, (String) getNameMethod.invoke(principal, null)));
        } catch (NoSuchMethodException e) {

        }
        catch (InvocationTargetException e) {

        }
        catch (IllegalAccessException e) {

        }
      } else if (className.equals("com.sun.security.auth.NTDomainPrincipal")) {
        try {
          Method getNameMethod = principal.getClass().getMethod("getName", null);
          securityTokens.add(new SecurityToken(1001, (String) getNameMethod.invoke(principal, null)));
        } catch (NoSuchMethodException e) {

        }
        catch (InvocationTargetException e) {

        }
        catch (IllegalAccessException e) {

        }
      } else if (className.equals("com.sun.security.auth.NTSidUserPrincipal")) {
        // SID principals are read from toString(), not getName().
        securityTokens.add(new SecurityToken(1003, stripSIDOutOfString(principal.toString())));
      } else if (className.equals("com.sun.security.auth.NTSidDomainPrincipal")) {
        securityTokens.add(new SecurityToken(1002, stripSIDOutOfString(principal.toString())));
      } else if (className.equals("com.sun.security.auth.NTSidPrimaryGroupPrincipal")) {
        securityTokens.add(new SecurityToken(1004, stripSIDOutOfString(principal.toString())));
      } else if (className.equals("com.sun.security.auth.NTSidGroupPrincipal")) {
        securityTokens.add(new SecurityToken(1005, stripSIDOutOfString(principal.toString())));
      } else if (className.equals("com.sun.security.auth.UnixPrincipal")) {
        try {
          Method getNameMethod = principal.getClass().getMethod("getName", null);
          securityTokens.add(new SecurityToken(2000, (String) getNameMethod.invoke(principal, null)));
        } catch (NoSuchMethodException e) {

        }
        catch (InvocationTargetException e) {

        }
        catch (IllegalAccessException e) {

        }
      } else if (className.equals("com.sun.security.auth.UnixNumericUserPrincipal")) {
        try {
          Method getNameMethod = principal.getClass().getMethod("getName", null);
          securityTokens.add(new SecurityToken(2001, (String) getNameMethod.invoke(principal, null)));
        } catch (NoSuchMethodException e) {

        }
        catch (InvocationTargetException e) {

        }
        catch (IllegalAccessException e) {

        }
      } else if (className.equals("com.sun.security.auth.UnixNumericGroupPrincipal")) {
        try {
          Method getNameMethod = principal.getClass().getMethod("getName", null);
          Method isPrimaryMethod = principal.getClass().getMethod("isPrimaryGroup", null);
          Boolean isPrimary = (Boolean) isPrimaryMethod.invoke(principal, null);
          // The primary flag alone decides between 2002 and 2003 for the same kind of principal.
          if(isPrimary.booleanValue()){
            securityTokens.add(new SecurityToken(2002, (String) getNameMethod.invoke(principal, null)));
          }else{
            securityTokens.add(new SecurityToken(2003, (String) getNameMethod.invoke(principal, null)));
          }
        } catch (NoSuchMethodException e) {

        }
        catch (InvocationTargetException e) {

        }
        catch (IllegalAccessException e) {

        }
      } else {
        // Unrecognised principals are skipped with a warning, and no token is added.
        System.out.println("WARNING_Unable_to_security_token" + principal + " (" + principal.getClass().getName() + "))");
      }
    }
    // Token order follows the iteration order of the principal set.
    return securityTokens;
  }

  private static String stripSIDOutOfString(String principal) {
    //strip off everything before and including "NTSid:" and the character after it
    int posAfterSid = principal.indexOf("NTSid:");
    // Skips "NTSid:" plus the character after it, 7 in all, then trims. If "NTSid:" is absent,
    // indexOf gives -1 and the first six characters are dropped instead.
    String afterSid = principal.substring(posAfterSid + 7);
    //Now strip off any whitespace
    return afterSid.trim();
  }
}
