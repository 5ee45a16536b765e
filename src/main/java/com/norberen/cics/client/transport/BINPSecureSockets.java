/*
 * Builds client TLS sockets, choosing either the com.sun.net.ssl or the javax.net.ssl classes by a
 * package prefix. The static block selects the legacy provider on 1.3 JVMs and takes the key
 * manager algorithm from mf.ssl.algorithm. CreateSecureSocket resolves the keystore file and
 * password from its arguments or from the stored defaults, then obtains a socket factory through a
 * static cache keyed on that file and password. It then connects and runs the handshake.
 * getSSLSocketFactory works entirely through reflection on the prefixed class names, so one code
 * path serves both packages.
 */
package com.norberen.cics.client.transport;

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
	 * True only when the legacy provider loaded on a JVM whose version starts with 1.3.
	 */
	private static boolean useComSunSSL;
	private static String defaultKeystore;
	private static char defaultKeystorePassword[];
	private static String ALGORITHM;
    /**
     * Maps the keystore path, with "@" and the password appended when a password is given, to the
     * factory built for it.
     */
    private static transient Map cachedSocketFactories;

	public BINPSecureSockets() {
	}

	static {
		useComSunSSL = false;
		defaultKeystore = null;
		defaultKeystorePassword = null;
		if (System.getProperty("java.version").startsWith("1.3"))
			try {
				Class providerClass = Class
						.forName("com.sun.net.ssl.internal.ssl.Provider");
				Object provider = providerClass.newInstance();
				Security.addProvider((Provider) provider);
				useComSunSSL = true;
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			} catch (ClassNotFoundException e) {
			}

		// mf.ssl.algorithm, when set, replaces the built-in algorithm name for both the key and
		// trust manager factories.
		String specifiedAlgorithm = System.getProperty("mf.ssl.algorithm");
		if (specifiedAlgorithm != null)
			ALGORITHM = specifiedAlgorithm;
		else
			ALGORITHM = "Sunx509";

        cachedSocketFactories = new HashMap();
	}

	public static void setDefaultKeyStoreProperties(String keystore,
			char keystorePassword[]) {
		// These defaults are used only when CreateSecureSocket receives a null argument for the
		// matching value.
		defaultKeystore = keystore;
		defaultKeystorePassword = keystorePassword;
	}

	// Returns the SSL socket factory for the keystore, reusing a cached one
	// when available. This will NOT establish a connection.
    private static SocketFactory getCachedSSLSocketFactory(String jssePackage, File keystoreFile, char[] keystorePassword) throws Exception

	{
       String key = null;
       SocketFactory cachedSSLSF = (SocketFactory)null;
	   
       // With no keystore file the key stays null. The lookup is then skipped, so the default
       // factory is fetched again and stored under the null key on every call.
       if(keystoreFile != null)
       {
    	   if(keystorePassword != null)
		       key = keystoreFile.toString() + "@" + new String(keystorePassword);
    	   else
		       key = keystoreFile.toString();
    	   
           cachedSSLSF = (SocketFactory)cachedSocketFactories.get(key); 
       }

       if(cachedSSLSF == null)
       {
    	   cachedSSLSF = getSSLSocketFactory(jssePackage, keystoreFile, keystorePassword);

		   cachedSocketFactories.put(key, cachedSSLSF);
	   }

	   return cachedSSLSF;

	}

	/**
	 * Locks on the class, so every cache read and write through this path is done one at a time.
	 * The returned socket is connected, but the handshake has not yet run.
	 */
	static synchronized SSLSocket getSSLSocket(String jssePackage,
			File keystoreFile, char keystorePassword[], String host, int port)
			throws Exception

	{
		SocketFactory sf = getCachedSSLSocketFactory(jssePackage, keystoreFile, keystorePassword);

		return (SSLSocket) sf.createSocket(host, port);
	}

	static synchronized SocketFactory getSSLSocketFactory(String jssePackage,
			File keystoreFile, char keystorePassword[]) throws Exception {
		Class keyManagerFactoryClass = null;
		Method getKeyManagerInstance = null;
		Object kmf = null;
		char dummyPassword[] = "".toCharArray();
		
		// Without a keystore file, the platform's default factory is returned and no keystore is
		// loaded.
		if (keystoreFile == null)
		{
			return SSLSocketFactory.getDefault();
		}
		
		String theAlgorithm = ALGORITHM;
		keyManagerFactoryClass = Class.forName(jssePackage + "KeyManagerFactory");
		getKeyManagerInstance = keyManagerFactoryClass.getMethod(
				"getInstance", new Class[] { java.lang.String.class });
		kmf = getKeyManagerInstance.invoke(null,
				new String[] { theAlgorithm });
		
		// The keystore is always read as JKS and closed even if load throws.
		KeyStore ks = KeyStore.getInstance("JKS");
		if (keystoreFile != null)
		{
			FileInputStream keystoreIn = new FileInputStream(keystoreFile);
			try {
				ks.load(keystoreIn, keystorePassword);
			} finally {
				keystoreIn.close();
			}
		} else
		{
			ks.load(null, null);
		}

		// dummyPassword only provides the char[] class needed for the method lookup. The real
		// keystore password is what gets passed.
		Method initKeyManagers = keyManagerFactoryClass.getMethod("init",
				new Class[] { ks.getClass(), dummyPassword.getClass() });
		initKeyManagers.invoke(kmf, new Object[] { ks, keystorePassword });
		
		Class trustManagerFactoryClass = Class.forName(jssePackage
				+ "TrustManagerFactory");
		Method getTrustManagerInstance = trustManagerFactoryClass.getMethod(
				"getInstance", new Class[] { java.lang.String.class });
		Object tmf = getTrustManagerInstance.invoke(null,
				new Object[] { theAlgorithm });
		
		Method initTrustManagers = trustManagerFactoryClass.getMethod("init",
				new Class[] { ks.getClass() });
		// The same keystore serves as the trust source, so its certificates decide which servers
		// are accepted.
		initTrustManagers.invoke(tmf, new Object[] { ks });
		
		Class sslContextClass = Class.forName(jssePackage + "SSLContext");
		Method getSslContextInstance = sslContextClass.getMethod("getInstance",
				new Class[] { java.lang.String.class });
		Object sslc = getSslContextInstance.invoke(null,
				new Object[] { "TLS" });
		Method kmfGetKeyManagersMethod = kmf.getClass().getMethod(
				"getKeyManagers", null);
		Object kmfManagers = kmfGetKeyManagersMethod.invoke(kmf, null);

        Method tmfTrustManagersMethod = trustManagerFactoryClass.getMethod(
                "getTrustManagers", null);
        Object trustManagers = tmfTrustManagersMethod.invoke(tmf, null);

        // The lookup uses the runtime array classes of the managers. Passing a null SecureRandom
        // makes the context use its default randomness source.
        Method initSslContext = sslContextClass.getMethod("init", new Class[] {
                kmfManagers.getClass(), trustManagers.getClass(),
                SecureRandom.class });
		initSslContext.invoke(sslc, new Object[] { kmfManagers,
				trustManagers, null });
		Method socketFactoryMethod = sslContextClass.getMethod(
				"getSocketFactory", null);
		return (SocketFactory) socketFactoryMethod.invoke(sslc, null);
	}

	/**
	 * Explicit arguments win over the defaults, and file and password are resolved independently.
	 * Non-IO failures are thrown as an IOException.
	 */
	public static SSLSocket CreateSecureSocket(String host, int port,
			String keystoreFile, String keystorePassword) throws IOException {
		SSLSocket socket = null;
		File file = null;
		char password[] = null;
		if (keystoreFile != null)
			file = new File(keystoreFile);
		else if (defaultKeystore != null)
			file = new File(defaultKeystore);
		if (keystorePassword != null)
			password = keystorePassword.toCharArray();
		else
			password = defaultKeystorePassword;
		try {
			// The package prefix must end in a dot, because the class names are formed by
			// appending "KeyManagerFactory", "TrustManagerFactory" and "SSLContext".
			if (useComSunSSL)
				socket = getSSLSocket("com.sun.net.ssl.", file, password, host,
						port);
			else
				socket = getSSLSocket("javax.net.ssl.", file, password, host,
						port);
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			// Reflection and keystore errors are wrapped in an IOException, so callers only need
			// to handle IOException.
			throw new IOException(ex);
		}
		if (socket != null)
			try {
				// The handshake runs here, so a TLS failure shows up at once; the socket is closed
				// before the error is rethrown.
				socket.startHandshake();
			} catch (IOException ex) {
				try {
					socket.close();
				} catch (IOException closeEx) {
				}
				throw ex;
			}
		return socket;
	}

}
