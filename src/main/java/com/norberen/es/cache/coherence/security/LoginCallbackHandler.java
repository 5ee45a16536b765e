package com.norberen.es.cache.coherence.security;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Supplies the user name and password for a JAAS login, either from an identity token or from
 * system properties.
 */
public class LoginCallbackHandler implements CallbackHandler
    {
    public LoginCallbackHandler(Object[] oToken)
        {
        _token = oToken;
        }

    public LoginCallbackHandler()
        {
        this(null);
        }

    /**
     * Invoke an array of Callbacks.
     *
     * @param callbacks an array of <code>Callback</code> objects which contain
     *                  the information requested by an underlying security
     *                  service to be retrieved or displayed
     * @exception java.io.IOException if an input or output error occurs
     * @exception javax.security.auth.callback.UnsupportedCallbackException if the
     *                  implementation of this method does not support one or more of the
     *                  Callbacks specified in the callbacks parameter.
     */
    public void handle(Callback[] callbacks)
            throws IOException, UnsupportedCallbackException
        {
        // Callbacks are filled in order, so an unrecognised type throws only after the earlier
        // callbacks have already been set.
        for (int i = 0; i < callbacks.length; i++)
            {
            if (callbacks[i] instanceof NameCallback)
                {
                NameCallback nc = (NameCallback)callbacks[i];
                nc.setName(readUserName());
                }
            else if (callbacks[i] instanceof PasswordCallback)
                {
                PasswordCallback pc = (PasswordCallback)callbacks[i];
                pc.setPassword(readPassword());
                }
            else
                {
                throw new UnsupportedCallbackException(callbacks[i],
                        "Unrecognized Callback");
                }
            }
        }

    private char[] readPassword() throws IOException
        {
        // A token with fewer than two elements is ignored and the cachePwd system property is used
        // instead, defaulting to an empty password.
        if (_token == null || _token.length <= 1)
            {
            return System.getProperty("cachePwd", "").toCharArray();
            }
        // The token layout is the one PasswordIdentityTransformer builds: password at index 0,
        // principal names from index 1.
        Object pwd = _token[0];
        if (pwd instanceof char[])
            {
            // The array held in the token is returned as is.
            return (char[])pwd;
            }
        throw new IllegalArgumentException("incorrect token");
        }

    private String readUserName() throws IOException
        {
        // The cacheUser property is the fallback for a null or short token, the same rule the
        // password uses.
        if (_token == null || _token.length <= 1)
            {
            return System.getProperty("cacheUser", "");
            }
        // Only the first principal name is used; any further names are ignored.
        Object user = _token[1];
        if (user instanceof String)
            {
            return (String)user;
            }
        throw new IllegalArgumentException("incorrect token");
        }
    
    Object[] _token;
    }
