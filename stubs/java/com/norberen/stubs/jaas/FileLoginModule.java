/*
 * Stand-in for the site's sign-in service behind the JAAS entry "Coherence" that
 * PasswordIdentityAsserter (and RedisApi.getContextWithAuth) log in through. It checks the name
 * and password the callback handler supplies against a properties file of user=password lines,
 * named by the module option "users", and gives the subject a PofPrincipal of that name. Example
 * JAAS file (-Djava.security.auth.login.config=...):
 *
 *   Coherence { com.norberen.stubs.jaas.FileLoginModule required users="/path/users.properties"; };
 */
package com.norberen.stubs.jaas;

import com.tangosol.io.pof.PofPrincipal;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class FileLoginModule implements LoginModule {
    private Subject _subject;
    private CallbackHandler _handler;
    private String _usersFile;
    private PofPrincipal _principal;

    @Override
    public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState,
            Map<String, ?> options) {
        _subject = subject;
        _handler = handler;
        _usersFile = (String) options.get("users");
    }

    @Override
    public boolean login() throws LoginException {
        NameCallback name = new NameCallback("user: ");
        PasswordCallback password = new PasswordCallback("password: ", false);
        try {
            _handler.handle(new Callback[] {name, password});
        } catch (IOException | UnsupportedCallbackException e) {
            throw (LoginException) new LoginException(e.toString()).initCause(e);
        }
        Properties users = new Properties();
        try (InputStream in = new FileInputStream(_usersFile)) {
            users.load(in);
        } catch (IOException | NullPointerException e) {
            throw (LoginException) new LoginException("no users file: " + _usersFile).initCause(e);
        }
        String expected = name.getName() == null ? null : users.getProperty(name.getName());
        char[] given = password.getPassword();
        if (expected == null || given == null || !Arrays.equals(expected.toCharArray(), given)) {
            throw new FailedLoginException("wrong user name or password");
        }
        _principal = new PofPrincipal(name.getName());
        return true;
    }

    @Override
    public boolean commit() {
        if (_principal == null) {
            return false;
        }
        _subject.getPrincipals().add(_principal);
        return true;
    }

    @Override
    public boolean abort() {
        _principal = null;
        return true;
    }

    @Override
    public boolean logout() {
        if (_principal != null) {
            _subject.getPrincipals().remove(_principal);
        }
        _principal = null;
        return true;
    }
}
