/*
 * Authenticates a caller by running a JAAS login under the configuration name Coherence, with
 * LoginCallbackHandler reading the password at index 0 and the user name at index 1 of the token
 * array.
 */
package com.norberen.es.cache.coherence.security;

import com.tangosol.net.Service;
import com.tangosol.net.security.IdentityAsserter;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class PasswordIdentityAsserter implements IdentityAsserter
    {
    public Subject assertIdentity(Object oToken, Service service)
            throws SecurityException
        {
        // A null token, or a Subject passed back unchanged by PasswordIdentityTransformer, lands
        // here and is refused.
        if (!(oToken instanceof Object[]))
            {
            throw new SecurityException("Access denied");
            }
        else
            {
            Object[] aTokens = (Object[])oToken;
            try
                {
                LoginContext lc = new LoginContext("Coherence",
                        new LoginCallbackHandler(aTokens));
                lc.login();
                return lc.getSubject();
                }
            catch (LoginException e)
                {
                throw new SecurityException(e);
                }
            }
        }
    
    }
