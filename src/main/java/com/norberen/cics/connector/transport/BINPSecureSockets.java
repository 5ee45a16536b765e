/*
 * Builds TLS client sockets, choosing a JSSE package prefix at class load and caching one socket
 * factory per keystore file and password. CreateSecureSocket resolves the keystore and password
 * from its arguments or the process-wide defaults and gets a socket through getSSLSocket, which
 * reuses or builds a factory; it then turns on HTTPS endpoint identification and runs the
 * handshake. For a keystore, the factory is built by reflection: a KeyManagerFactory and a
 * TrustManagerFactory are both initialized from the same JKS store and combined in a TLS
 * SSLContext. Without a keystore the platform default factory is used.
 */
package com.norberen.cics.connector.transport;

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
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class BINPSecureSockets extends Throwable {
    /**
     * Algorithm for both the key and trust manager factories: the mf.ssl.algorithm system property
     * when set, else the fixed default in the static block.
     */
    private static String ALGORITHM;

    /**
     * true only when the version string starts with 1.3 and the com.sun provider loaded; it
     * selects the com.sun.net.ssl. prefix.
     */
    private static boolean useComSunSSL=false;

    /**
     * Process-wide fallbacks from setDefaultKeyStoreProperties, used when CreateSecureSocket gets
     * null arguments.
     */
    private static String defaultKeystore=null;
    private static char[] defaultKeystorePassword=null;
    /**
     * Maps a keystore path, or path@password, to its factory; reached only through
     * getCachedSSLSocketFactory, which getSSLSocket calls under the class lock.
     */
    private static transient Map cachedSocketFactories = null;

    static {
	if (System.getProperty("java.version").startsWith("1.3")) {
	    Class class4provider 	= null;
	    Object provider 	  = null;
	    try {
		// Loaded by reflection so the provider class is optional; if it cannot be loaded or
		// created, the caught exceptions are ignored and useComSunSSL stays false.
		class4provider 				 = Class.forName("com.sun.net.ssl.internal.ssl.Provider");
		provider 			     	 = class4provider.newInstance();
		Security.addProvider((Provider) provider);
		useComSunSSL = true;
	    } catch (InstantiationException ie)   {
	    } catch (IllegalAccessException iae)  {
	    } catch (ClassNotFoundException cnf)  {
	    }
	}
	String specifiedAlgorithm = System.getProperty("mf.ssl.algorithm");
	if (specifiedAlgorithm != null ) {
	    ALGORITHM = specifiedAlgorithm;
	} else {
	    ALGORITHM = "Ibmx509";
	}
	cachedSocketFactories = new HashMap();
    }

    /**
     * Stores the references as given; the array is held as passed in.
     */
    public static void setDefaultKeyStoreProperties(String keystore, char[] password){
        defaultKeystore=keystore;
        defaultKeystorePassword=password;
    }

    private static SocketFactory getCachedSSLSocketFactory(String jssePackage, File keystoreFile, char[] keystorePassword)
            throws Exception {

        String key=null;
        SocketFactory cachedSSLSF=null;

        if (keystoreFile != null) {
            if (keystorePassword!=null) {
                // E.g. file store.jks with password pw gives the key store.jks@pw; without a
                // password the path alone is the key.
                key = keystoreFile.toString() + '@' + new String(keystorePassword);
            } else {
                key = keystoreFile.toString();
            }

            cachedSSLSF = (SocketFactory) cachedSocketFactories.get(key);
        }

        // With no keystore file the lookup is skipped, so a factory is fetched on every call and
        // stored under the null key, which HashMap accepts.
        if(cachedSSLSF==null) {
            cachedSSLSF = getSSLSocketFactory(jssePackage, keystoreFile, keystorePassword);
            cachedSocketFactories.put(key,cachedSSLSF);
        }

        return cachedSSLSF;
    }

    /**
     * Synchronized on the class, so factory creation and cache updates never run in two threads at
     * once.
     */
    static synchronized SSLSocket getSSLSocket(String jssePackage, File keystoreFile, char[] keystorePassword, String host, int port) throws Exception{
        SocketFactory sf = getCachedSSLSocketFactory(jssePackage, keystoreFile, keystorePassword);
        return (SSLSocket) sf.createSocket(host, port);
    }

    static synchronized SocketFactory getSSLSocketFactory(String jssePackage, File keystoreFile,
            char[] keystorePassword)
            throws Exception 
    {
      	Class class4KeyManagerFactory      = null;
        Method getInstance4KM                    = null;
        Object kmf                               = null;

		// Only its type, char[], is used, to pick the signature of the init method.
		char[] dummyPassword = "".toCharArray();
		// Without a keystore the platform default SSLSocketFactory is returned and nothing below
		// runs.
		if (keystoreFile == null )
		{
		    return SSLSocketFactory.getDefault();
		 }
	
        // Class names are the package prefix plus a simple name, e.g. javax.net.ssl. plus
        // KeyManagerFactory.
        class4KeyManagerFactory 		 = Class.forName (jssePackage + "KeyManagerFactory");
        getInstance4KM     			 = class4KeyManagerFactory.getMethod("getInstance", new Class[] {String.class});
        kmf    			 = getInstance4KM.invoke(null, new Object[] {ALGORITHM});	

	KeyStore ks = KeyStore.getInstance("JKS");
	if (keystoreFile != null) {
		try (FileInputStream keystoreStream = new FileInputStream(keystoreFile)) {
			ks.load(keystoreStream, keystorePassword);
		}
	}
	else {
		ks.load(null, null);
	}
        Method init4KM           =  class4KeyManagerFactory.getMethod ("init", new Class[]
        { 
        	ks.getClass(), dummyPassword.getClass() });
        
        // The keystore password that opened the JKS file also unlocks its private keys for the key
        // manager.
        init4KM.invoke(kmf,new Object[] {ks, keystorePassword});

        // Trust managers come from the same keystore, so that file must also hold the certificates
        // trusted for the server.
        Class class4TrustManagerFactory = Class.forName(jssePackage + "TrustManagerFactory");
        Method getInstance4TMF = class4TrustManagerFactory.getMethod("getInstance", new Class[] {String.class});
        Object tmf = getInstance4TMF.invoke(null, new Object[] {ALGORITHM});

        Method init4TMF = class4TrustManagerFactory.getMethod("init", new Class[] {ks.getClass()});
        init4TMF.invoke(tmf, new Object[] {ks});

        Class class4SSLC = Class.forName(jssePackage + "SSLContext");
        Method getInstance4SSLC = class4SSLC.getMethod("getInstance", new Class[] {String.class});
        Object sslc = getInstance4SSLC.invoke(null, new Object[] {"TLS"});

        Method kmfGetKeyManagersMethod = kmf.getClass().getMethod("getKeyManagers", BINPUtils.CLASS_NULL); 
        Object kmfManagers = kmfGetKeyManagersMethod.invoke(kmf, BINPUtils.OBJECT_NULL); 
        Method tmfTrustManagersMethod = class4TrustManagerFactory.getMethod("getTrustManagers", BINPUtils.CLASS_NULL); 
        Object tmfTustManagers = tmfTrustManagersMethod.invoke(tmf, BINPUtils.OBJECT_NULL); 

        Method init4SSLC 	   = class4SSLC.getMethod("init", new Class[] { 
        	kmfManagers.getClass(),tmfTustManagers.getClass(), SecureRandom.class});

        // A null SecureRandom lets the context use its default source of randomness.
        init4SSLC.invoke(sslc, new Object[] {kmfManagers, tmfTustManagers, null});
         
        Method getSocketFactory = class4SSLC.getMethod("getSocketFactory", BINPUtils.CLASS_NULL);

    		return (SocketFactory)getSocketFactory.invoke(sslc, BINPUtils.OBJECT_NULL);
    	}
	

	/**
	 * Explicit arguments take priority over the defaults from setDefaultKeyStoreProperties. With
	 * no keystore at all, the platform default factory is used. Exceptions other than IOException
	 * are thrown as an IOException.
	 */
	public static SSLSocket CreateSecureSocket(String host, int port, String keystoreFile, String keystorePassword) throws IOException
    {
        SSLSocket socket = null;
        File file     = null;
        char[] password=null;

		if (keystoreFile != null){
	    	file = new File(keystoreFile);
	    } else if (defaultKeystore != null) {
	        file=new File(defaultKeystore);
	    }
	    if (keystorePassword!=null) {
	    	password = keystorePassword.toCharArray();
	    } else {
	        password=defaultKeystorePassword;
	    }
    	
    	try {
    		if (useComSunSSL) {
    		    socket = (SSLSocket) getSSLSocket("com.sun.net.ssl.", file, password,  host, port);
    		} else {
    		    socket = (SSLSocket) getSSLSocket("javax.net.ssl.", file, password,  host, port);
    		}
		} catch (IOException ex) {
			throw (IOException) ex;
  	    } catch (Exception ex) {
  			throw new IOException(ex);
  	    }
		
  		// Perform the TLS handshake on the new socket.
		if (socket != null ) {
			SSLParameters sslParams = socket.getSSLParameters();
			// With HTTPS endpoint identification the handshake checks the server certificate
			// against host.
			sslParams.setEndpointIdentificationAlgorithm("HTTPS");
			socket.setSSLParameters(sslParams);
			try {
				socket.startHandshake();
			} catch (IOException ex) {
				// The socket is closed before rethrowing, so a failed handshake never returns a
				// socket.
				socket.close();
				throw ex;
			}
		}

  		return socket;
    }

}
