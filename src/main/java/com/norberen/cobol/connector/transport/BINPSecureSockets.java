/*
 * Creates client-side SSL sockets with an optional JKS keystore. CreateSecureSocket chooses the
 * keystore file and password from its arguments or from process-wide defaults, and picks the JSSE
 * package to use. It then gets a socket factory through a cache keyed on keystore path and
 * password, creates the socket and forces the TLS handshake. Factories are built by reflection: a
 * key manager and a trust manager are initialized from the same keystore and passed to a "TLS"
 * SSLContext. Cache lookups happen only inside the class-synchronized getSSLSocket, so they are
 * serialized.
 */
package com.norberen.cobol.connector.transport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class BINPSecureSockets extends Throwable {

    /**
     * Algorithm name passed to both KeyManagerFactory and TrustManagerFactory getInstance.
     */
    private static final String ALGORITHM = "Sunx509";

    /**
     * Set only when the 1.3 provider registers; it selects the "com.sun.net.ssl." package.
     */
    private static boolean useComSunSSL = false;
    /**
     * Used by CreateSecureSocket when the caller passes a null keystore path or password.
     */
    private static String defaultKeystore = null;
    private static char[] defaultKeystorePassword = null;

    // On Java 1.3 register the com.sun.net.ssl.internal.ssl.Provider JSSE
    static {
            // Checked by version prefix. Any load or instantiation failure is silently ignored and
            // leaves the javax.net.ssl classes in use.
            if (System.getProperty("java.version").startsWith("1.3")) {
                try {
                    Class providerClass = Class.forName("com.sun.net.ssl.internal.ssl.Provider");
                    Object provider = providerClass.newInstance();
                    Security.addProvider((Provider)provider);
                    useComSunSSL = true;
                }  catch (java.lang.InstantiationException e) {
                } catch (java.lang.IllegalAccessException e) {
                } catch (java.lang.ClassNotFoundException e) {
                }
            }

            // Created in the static initializer, so the cache exists before any socket is
            // requested.
            cachedSocketFactories = new HashMap();
    }
    /**
     * Affects only later calls; the password array is stored as given.
     */
    public static void setDefaultKeyStoreProperties(String keystore, char[] password) {
    	defaultKeystore = keystore;
    	defaultKeystorePassword = password;
    }


    /**
     * Maps "path@password" to a built factory.
     */
    private static transient Map cachedSocketFactories;
    //Get an SSL socket factory by looking for it in the cache or creating its
    // from scratch if we do not have a cached version.
    private static SocketFactory getCachedSSLSocketFactory(String jssePackage, File keystoreFile, char[] keystorePassword) throws Exception
    {
        String key = null;
        SocketFactory cachedSSLSF = null;
        // With no keystore file the key stays null and the lookup is skipped, so the default
        // factory is fetched on every call and stored under the null key.
        if (keystoreFile != null) {
            // Example: file "/k/a.jks" with password "xy" gives key "/k/a.jks@xy", so the same
            // file opened with another password gets its own entry.
            key = keystoreFile.toString()+"@"+ new String(keystorePassword);
            cachedSSLSF = (SocketFactory) cachedSocketFactories.get(key);
        }
        if (null == cachedSSLSF) {
            cachedSSLSF = getSSLSocketFactory(jssePackage, keystoreFile, keystorePassword);
            cachedSocketFactories.put(key, cachedSSLSF);
        }
        return cachedSSLSF;
    }


    // create a client-side SSL socket from the (cached) socket factory
    static synchronized SSLSocket getSSLSocket(String jssePackage, File keystoreFile, char[] keystorePassword, String host, int port) throws Exception
    {
        SocketFactory sf = getCachedSSLSocketFactory(jssePackage, keystoreFile, keystorePassword);
        // Connects the new socket to host and port; the handshake follows in CreateSecureSocket.
        return (SSLSocket) sf.createSocket(host, port );
    }

    //getSSLSocketFactory() - create an SSL socket factory
    //
    // This is a convenience function for loading the keystore used by our
    // client sockets. The JSSE classes are looked up by reflection in the
    // given package.
    static synchronized SocketFactory getSSLSocketFactory(String jssePackage, File keystoreFile, char[] keystorePassword) throws Exception
    {
        Class keyManagerFactoryClass = null;
        Method getInstanceKmf = null;
        Object kmf = null;
        // only used to obtain the char[] class for the reflective lookup
        char[] dummyPassword = "".toCharArray();

        // Without a keystore the JVM's default SSL factory is used and no keystore is loaded.
        if (keystoreFile == null) {
            return SSLSocketFactory.getDefault();
        }

        // Reflection lets the same code use either the com.sun.net.ssl or the javax.net.ssl
        // classes.
        keyManagerFactoryClass = Class.forName(jssePackage + "KeyManagerFactory");
        getInstanceKmf = keyManagerFactoryClass.getMethod("getInstance", new Class[] {String.class} );
        kmf = getInstanceKmf.invoke(null, new Object[] {ALGORITHM});

        // The keystore file must be in JKS format.
        KeyStore ks = KeyStore.getInstance( "JKS" );
        if (keystoreFile != null)
        {
            FileInputStream keystoreIn = new FileInputStream(keystoreFile);
            try {
                // The stream is closed in finally, even when load fails on a bad password or
                // format.
                ks.load(keystoreIn, keystorePassword);
            } finally {
                keystoreIn.close();
            }
        }
        else
            ks.load(null, null);

        Method initKmf = keyManagerFactoryClass.getMethod("init", new Class[] {ks.getClass(), dummyPassword.getClass()} );
        // The same password unlocks both the keystore and its key entries.
        initKmf.invoke(kmf, new Object[] {ks, keystorePassword});


        // Trust comes from the same keystore, so server certificates must be trusted by its
        // entries.
        Class trustManagerFactoryClass = Class.forName(jssePackage + "TrustManagerFactory");
        Method getInstanceTmf = trustManagerFactoryClass.getMethod("getInstance", new Class[] {String.class} );
        Object tmf = getInstanceTmf.invoke(null,  new Object[]{ALGORITHM});
        Method initTmf = trustManagerFactoryClass.getMethod("init", new Class[] {ks.getClass()} );
        initTmf.invoke(tmf, new Object[] {ks});

        Class sslContextClass = Class.forName(jssePackage + "SSLContext");
        Method getInstanceSslc = sslContextClass.getMethod("getInstance", new Class[] {String.class} );
        Object sslc = getInstanceSslc.invoke(null, new Object[] {"TLS"} );

        // The key and trust manager arrays are passed on to SSLContext.init,
        // so their runtime classes are used for the reflective lookup.
        Method kmfGetKeyManagersMethod = kmf.getClass().getMethod("getKeyManagers");
        Object kmfManagers = kmfGetKeyManagersMethod.invoke(kmf);
        Method tmfTrustManagersMethod = trustManagerFactoryClass.getMethod("getTrustManagers");
        Object tmfTrustManagers = tmfTrustManagersMethod.invoke(tmf);
        // The init lookup uses the runtime array classes of the managers just obtained.
        Method initSslc = sslContextClass.getMethod("init", new Class[] {kmfManagers.getClass(), tmfTrustManagers.getClass(), SecureRandom.class});
        // A null SecureRandom leaves the choice of random source to the SSLContext.
        initSslc.invoke(sslc, new Object[] {kmfManagers, tmfTrustManagers, null});

        Method getSocketFactory = sslContextClass.getMethod("getSocketFactory");
        return (SocketFactory) getSocketFactory.invoke(sslc);
    }

    //CreateSecureSocket() - create a client-side SSL socket
    public static SSLSocket CreateSecureSocket(String host,
                                               int port,
                                               String keystoreFile,
                                               String keystorePassword) throws IOException {
        SSLSocket socket = null;
        File file = null;
        char[] password = null;
        // An explicit path beats the default; if both are null, the file stays null and the
        // default factory is used.
        if( keystoreFile != null ) {
            file = new File( keystoreFile );
        }
        else if( defaultKeystore != null ) {
            file = new File( defaultKeystore );
        }

        // An explicit password beats the default, which may itself be null.
        if( keystorePassword != null ) {
            password = keystorePassword.toCharArray();
        }
        else {
            password = defaultKeystorePassword;
        }

        try {
	        if( useComSunSSL ) {
	            socket = getSSLSocket("com.sun.net.ssl.", file, password, host, port);
	        }
	        else {
	            socket = getSSLSocket("javax.net.ssl.", file, password, host, port);
	        }
        }
        catch( java.io.IOException ex) {
            // IOExceptions pass through unchanged; reflection, keystore and security failures are
            // wrapped in an IOException with their cause.
            throw ex;
        }
        catch( Exception ex ) {
            throw new IOException(ex);
        }

        if( socket != null ) {
        	try {
        		// Handshaking here makes certificate or protocol failures surface at creation. On
        		// failure the socket is closed, any close error is ignored, and the handshake
        		// exception is rethrown.
        		socket.startHandshake();
        	} catch (java.io.IOException ex) {
        		try {
        			socket.close();
        		} catch (java.io.IOException closeEx) {
        		}
        		throw ex;
        	}
        }
        return socket;
    }
}
