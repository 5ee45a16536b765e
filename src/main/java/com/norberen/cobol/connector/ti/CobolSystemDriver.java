package com.norberen.cobol.connector.ti;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.PureCobolBean;

import java.io.PrintWriter;

import javax.security.auth.Subject;

/**
 * CobolSystemDriver allows the developer to change the CobolSystemConnection instance into
 * something that can be used by the Transaction Manager to perform XA, local,
 * or no transactions.
 * <p>
 * Developers use the CobolSystemDriver class to return either an instance of a
 * Connection object (for non-managed environments), or a CobolSystemConnection object that
 * can be used by a Transaction Manager.
 */
public class CobolSystemDriver {

    /**
     * PrintWriter for logging
     */
    private static PrintWriter logWriter;

    /**
     * int for login timeout
     */
    private static int loginTimeout;

    /**
     * Initializations
     */
    static {

        // These are process-wide defaults shared by every caller. Logging goes to standard output
        // and the login timeout starts at 0. No factory method in this class reads either value.
        CobolSystemDriver.logWriter = new PrintWriter(System.out);
        CobolSystemDriver.loginTimeout = 0;

    }

    /**
     * Create new Cobol system connection. use the 'begin' method to start a
     * transaction.
     *
     * @param url
     * @param readTimeout		
     * @param timeout
     * @param socketCloseInactivity
     * @param transactionalType
     * @param trace
     * @param enhancedTrace
     *
     * @return CobolSystemConnection
     * @throws CobolException
     */
    public static Connection getConnection(String url, 
    		int readTimeout, 
    		int timeout, 
    		int socketCloseInactivity,
                int transactionalType, 
    		boolean trace,
                boolean enhancedTrace)
        throws CobolException {

        try {
                // Any exception from the constructor is wrapped in a CobolException with the
                // original as its cause, so callers see only CobolException.
                return new CobolSystemConnection(url, 
						readTimeout, 
						timeout, 
						socketCloseInactivity, 
						transactionalType, 
						trace, 
						enhancedTrace);

        } catch (Exception e) {

            throw new CobolException("CobolException: ", e);
        }
    }

    
    
    /**
     * Create new Cobol system connection from existing physical connection. use
     * the 'begin' method to start a transaction.
     *
     * @param url
     * @param readTimeout
     * @param timeout
     * @param socketCloseInactivity
     * @param bean
     * @param transactionalType
     * @param trace
     * @param enhancedTrace
     * @return existing or new connection
     * @throws com.norberen.cobol.CobolException
     */
    public static Connection getConnection(String url, 
                                           int readTimeout, 
                                           int timeout, 
                                           int socketCloseInactivity, 
                                           PureCobolBean bean, 
                                           int transactionalType,
                                           boolean trace, 
                                           boolean enhancedTrace) throws CobolException {
                                           
                                           
        // The pooled overloads return null rather than throwing when no bean is given, so callers
        // must check the result. The constructor itself would accept a null bean and produce a
        // connection whose bean calls fail.
        if (bean == null) {
            return null;
        }
        try {
            // A reused bean that is already connected to url keeps its live connection. Only the
            // timeouts and trace flags are reapplied.
            return new CobolSystemConnection(url, 
						readTimeout, 
						timeout, 
						socketCloseInactivity, 
						bean, 
						transactionalType,
                                                trace, 
						enhancedTrace);
        } catch (Exception e) {

            throw new CobolException("CobolException: ", e);
        }
    }

    
    /**
     * Create new Cobol system XA connection. use the 'xa_start' method to start
     * a remote transaction and pass in the XID that is passed in from the JTM.
     *
     * @param url
     * @param readTimeout
     * @param timeout
     * @param socketCloseInactivity
     * @param transactionalType
     * @param trace
     * @param enhancedTrace
     * @return XA connection
     * @throws com.norberen.cobol.CobolException
     */
    public static XAConnection getXAConnection(String url, 
    		int readTimeout, 
    		int timeout, 
    		int socketCloseInactivity,
            int transactionalType, 
    		boolean trace,
            boolean enhancedTrace)
        throws CobolException {

        try {
            // This builds the same object as the matching getConnection, since
            // CobolSystemConnection implements both interfaces. Only the declared return type
            // differs.
            return new CobolSystemConnection(url, 
						readTimeout, 
						timeout, 
						socketCloseInactivity, 
						transactionalType, 
						trace, 
						enhancedTrace);

        } catch (Exception e) {

            throw new CobolException("CobolException: ", e);
        }
    }

    
    /**
     * Create new Cobol system XA connection. use the 'xa_start' method to start
     * a remote transaction and pass in the XID that is passed in from the JTM.
     *
     * @param url
     * @param readTimeout
     * @param timeout
     * @param socketCloseInactivity
     * @param bean
     * @param transactionalType
     * @param trace
     * @param enhancedTrace
     * @return XA connection
     * @throws com.norberen.cobol.CobolException
     */
    public static XAConnection getXAConnection(String url, 
                                               int readTimeout, 
                                               int timeout, 
                                               int socketCloseInactivity, 
                                               PureCobolBean bean, 
                                               int transactionalType,
                                               boolean trace, 
                                               boolean enhancedTrace) throws CobolException {
                                               
        if (bean == null) {
            return null;
        }

        try {
            return new CobolSystemConnection(url, 
						readTimeout, 
						timeout, 
						socketCloseInactivity, 
						bean, 
						transactionalType, 
						trace, 
						enhancedTrace);

        } catch (Exception e) {

            throw new CobolException("CobolException: ", e);
        }
    }

    
    /**
     * Create new Cobol system connection with a username and password. LOCAL
     * transaction support only.
     *
     * @param url
     * @param username of remote bean
     * @param password of remote bean
     * @param realm of remote bean
     * @param readTimeout
     * @param timeout
     * @param socketCloseInactivity
     * @param transactionalType
     * @param trace
     * @param enhancedTrace
     * @return Cobol system connection
     * @throws com.norberen.cobol.CobolException
     */
    public static synchronized Connection getConnection(String url, 
        String username, 
        String password, 
        String realm,
		int readTimeout, 
        int timeout, 
        int socketCloseInactivity, 
        int transactionalType,
        boolean trace, 
        boolean enhancedTrace) throws CobolException {

        try {

        	// The credential and subject overloads are synchronized on the class, so they run one
        	// at a time. The plain overloads above are not synchronized.
        	CobolSystemConnection connection = new CobolSystemConnection(url, 
                                                                       readTimeout,
                                                                       timeout,
                                                                       socketCloseInactivity, 
                                                                       transactionalType, 
                                                                       trace, 
                                                                       enhancedTrace);
			
			 // Credentials are applied after construction, so the bean is already marked initial.
			 // A null username, password or realm leaves that property unset. A failure here is
			 // wrapped like a constructor failure and no connection is returned.
			 connection.setUserBeanProps(username, password, realm);
			 return connection;
        } catch (Exception e) {

            throw new CobolException("CobolException: ", e);
        }
    }

    

    /**
     * Create new Cobol system connection from an existing pooled object with a
     * username and password. LOCAL transaction support only.
     *
     * @param url
     * @param username
     * @param password
     * @param realm
     * @param readTimeout
     * @param timeout
     * @param socketCloseInactivity
     * @param bean
     * @param transactionalType
     * @param trace
     * @param enhancedTrace
     * @return Cobol contact connection
     * @throws CobolException
     */
    public static synchronized Connection getConnection(String url, 
                                                        String username, 
                                                        String password, 
                                                        String realm,
			                int readTimeout,
                                        int timeout, 
                                        int socketCloseInactivity, 
                                        PureCobolBean bean, 
                                        int transactionalType, 
                                        boolean trace, 
                                        boolean enhancedTrace) throws CobolException {
                                        
        if (bean == null) {
            return null;
        }
        try {

            // For a pooled bean the credentials are still set after construction, even when the
            // constructor kept the existing connection to the same URN.
            CobolSystemConnection connection = new CobolSystemConnection(url, 
														readTimeout,
														timeout, 
														socketCloseInactivity, 
														bean, 
														transactionalType,
														trace, 
														enhancedTrace);
			
			 connection.setUserBeanProps(username, password, realm);
			 return connection;
                            
        } catch (Exception e) {

            throw new CobolException("CobolException: ", e);
        }
    }

    

    /**
     * Create new Cobol system XA connection. 
     *
     * @param url
     * @param username
     * @param password
     * @param realm
     * @param readTimeout
     * @param timeout
     * @param socketCloseInactivity
     * @param transactionalType
     * @param trace
     * @param enhancedTrace
     * @return XA connection
     * @throws com.norberen.cobol.CobolException
     */
    public static synchronized XAConnection getXAConnection(String url, 
                                                            String username, 
                                                            String password, 
                                                            String realm,
			                    int readTimeout, 
			                    int timeout, 
                                            int socketCloseInactivity, 
                                            int transactionalType, 
                                            boolean trace, 
                                            boolean enhancedTrace) throws CobolException {
                                            
        try {
        	
        	CobolSystemConnection connection = new CobolSystemConnection(url, 
			    								readTimeout,
			    								timeout, 
			    								socketCloseInactivity, 
			    								transactionalType, 
			    								trace, 
			    								enhancedTrace);
			
			 connection.setUserBeanProps(username, password, realm);
			 return connection;

        } catch (Exception e) {

            throw new CobolException("CobolException: ", e);
        }
    }

    
    /**
     * Create new Cobol system connection from an existing pooled object
     * with a username and password. 
     *
     * @param url
     * @param username
     * @param password
     * @param realm
     * @param readTimeout
     * @param timeout
     * @param socketCloseInactivity
     * @param bean 
     * @param transactionalType
     * @param trace
     * @param enhancedTrace
     * @return XA connection
     * @throws com.norberen.cobol.CobolException
     */
    public static synchronized XAConnection getXAConnection(String url, 
                                                            String username, 
                                                            String password, 
                                                            String realm,
			                    int readTimeout, 
			                    int timeout, 
                                            int socketCloseInactivity,
                                            PureCobolBean bean, 
                                            int transactionalType, 
                                            boolean trace,
            				    boolean enhancedTrace)                                    
				throws CobolException {

        // As with the other pooled overloads, a null bean yields null, not an exception.
        if (bean == null) {
            return null;
        }
        try {

            CobolSystemConnection connection = new CobolSystemConnection(url,
                                                    readTimeout,
                                                    timeout,
                                                    socketCloseInactivity,
                                                    bean,
                                                    transactionalType,
                                                    trace,
                                                    enhancedTrace);

			 connection.setUserBeanProps(username, password, realm);
			 return connection;

        } catch (Exception e) {
            throw new CobolException("CobolException: ", e);
        }
    }

    
    /**
     * Create new Cobol system connection using JAAS subject
     *
     * @param url
     * @param subject
     * @param readTimeout
     * @param timeout
     * @param socketCloseInactivity
     * @param transactionalType
     * @param trace
     * @param enhancedTrace
     * @return connection
     * @throws com.norberen.cobol.CobolException
     */
    public static synchronized Connection getConnection(String url, 
												    	Subject subject,
												    	int readTimeout,
												    	int timeout, 
												    	int socketCloseInactivity, 
												    	int transactionalType,
												    	boolean trace,
												        boolean enhancedTrace) throws CobolException {
														
        try {
        	CobolSystemConnection connection = new CobolSystemConnection(url, 
					        										readTimeout, 
					        										timeout, 
					        										socketCloseInactivity, 
					        										transactionalType,
				                                                    trace, 
					        										enhancedTrace);
				
			// A null subject leaves the bean's JAAS property unset, and the connection is still
			// returned.
			connection.setSubjectBeanProps(subject);
			return connection;
        } catch (Exception e) {
            throw new CobolException("CobolException: ", e);
        }
    }

    
    /**
     * Create new Cobol system XAconnection using JAAS subject
     *
     * @param url
     * @param subject
     * @param readTimeout
     * @param timeout
     * @param socketCloseInactivity
     * @param transactionalType
     * @param trace
     * @param enhancedTrace
     * @return connection
     * @throws com.norberen.cobol.CobolException
     */
    public static synchronized XAConnection getXAConnection(String url, 
			    									    	Subject subject,
			    									    	int readTimeout, 
			    									    	int timeout, 
			    									    	int socketCloseInactivity, 
			    									    	int transactionalType, 
			    									    	boolean trace,
			    									        boolean enhancedTrace) throws CobolException {
        try {
        	
        	CobolSystemConnection connection = new CobolSystemConnection(url, 
			    								readTimeout, 
			    								timeout,
			    								socketCloseInactivity, 
			    								transactionalType, 
			    								trace,
			    								enhancedTrace);
			
      		// The JAAS subject is attached after construction, like the credentials in the other
      		// overloads.
      		connection.setSubjectBeanProps(subject);
      		return connection;
      		
        } catch (Exception e) {
            throw new CobolException("CobolException: ", e);
        }
    }

    /**
     * Get the log writer for this data source.
     *
     * <p>The log writer is a character output stream to which all logging and
     * tracing messages for this data source will be printed.</p>
     *
     * @return the log writer for this datasource or null if logging is
     * disabled
     * @see #setLogWriter
     */
    public static PrintWriter getLogWriter() {
        // This can return null if a caller has set null.
        return CobolSystemDriver.logWriter;
    }

    
    /**
     * Set the log writer for this data source.
     *
     * <p>The log writer is a character output stream to which all logging and
     * tracing messages for this data source will be printed. <p/>
     *
     * @param logWriter Logger.
     */
    public static void setLogWriter(PrintWriter logWriter) {
        // The writer is static, so setting it replaces the one every caller sees. A null value is
        // stored as given.
        CobolSystemDriver.logWriter = logWriter;
    }

    /**
     * Get the maximum time in seconds that this data source can wait while
     * attempting to connect to a database.
     *
     * @return the data source login time limit
     * @see #setLoginTimeout
     */
    public static int getLoginTimeout() {

        return CobolSystemDriver.loginTimeout;

    }

    /**
     * Set the maximum time in seconds that this data source will wait while
     * attempting to connect to a database. A value of zero specifies that the
     * timeout is the default system timeout if there is one; otherwise, it
     * specifies that there is no timeout.
     *
     * @param loginTimeout data source login limit
     * @see #getLoginTimeout
     */
    public static void setLoginTimeout(int loginTimeout) {

        // The value is stored without range checks, and no connection created here reads it.
        CobolSystemDriver.loginTimeout = loginTimeout;

    }
}
