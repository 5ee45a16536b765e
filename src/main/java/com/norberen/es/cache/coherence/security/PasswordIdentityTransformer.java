/*
 * The array is laid out for PasswordIdentityAsserter to consume; when no token can be built, the
 * subject itself is returned, and that asserter refuses it because it is not an Object array.
 */
package com.norberen.es.cache.coherence.security;

import com.tangosol.net.Service;
import com.tangosol.net.security.IdentityTransformer;

import java.security.Principal;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

/*
 * Transforms a subject into an identity token: the password followed by
 * the names of the subject's principals.
 */
public class PasswordIdentityTransformer implements IdentityTransformer
    {
    public Object transformIdentity(Subject subject, Service service)
            throws SecurityException
        {
        if (subject == null ||subject.getPrivateCredentials().isEmpty())
            {
            return subject;
            }
        Set<Principal> setPrincipals = subject.getPrincipals();
        if (setPrincipals.isEmpty())
            {
            return subject;
            }
        Object[] oToken = new Object[setPrincipals.size() + 1];
        int i = 0;
        
        // Only the first private credential in the set's iteration order is used, and it must be a
        // char[] or a ClassCastException is thrown; a subject with two principals gives a token of
        // length 3.
        oToken[i++] = (char[])subject.getPrivateCredentials().toArray()[0];
        for (Iterator<Principal> iter = setPrincipals.iterator(); iter.hasNext(); )
            {
            Principal princ = iter.next();
            oToken[i++] = princ.getName();
            }
        return oToken;
        }
    
    }
