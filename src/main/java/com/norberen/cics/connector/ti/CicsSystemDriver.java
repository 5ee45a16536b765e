/*
 * Static factory for CicsSystemConnection objects, returned as either Connection or XAConnection,
 * though both are the same class. Some overloads build a new bean from the URL and timeouts.
 * Others adopt a caller's existing bean and return null when that bean is null. Some overloads
 * then apply a username, password and realm or a JAAS subject. Any exception from construction or
 * credential setup is rethrown wrapped in a CobolException. The log writer and login timeout are
 * static settings stored here and read by nothing else in this class.
 */
package com.norberen.cics.connector.ti;

import com.norberen.cics.client.generic.PureCobolBean;
import com.norberen.cobol.CobolException;

import java.io.PrintWriter;

import javax.security.auth.Subject;

/**
 * 
 * This class provides connections to the PureCobolBean. Several different connection types are
 * permitted. Connections can be local or XA based.
 */

public class CicsSystemDriver 
{	
	/**
	 * Static, so every caller shares one writer, which defaults to standard output.
	 */
	private static PrintWriter logWriter = new PrintWriter(System.out);
	/**
	 * Zero by default; it is only stored and returned here, never applied to a connection.
	 */
	private static int loginTimeout = 0;
	/**
	 * No credentials are applied; the bean is configured only from the URL, the timeouts and the
	 * transaction type.
	 */
	public static Connection getConnection(String cbUrl, int readTimeout, int timeout, int essocketCloseDueToInactivity, int transactionType, boolean trace) throws CobolException
	{
		try {
			return new CicsSystemConnection (cbUrl, readTimeout, timeout, essocketCloseDueToInactivity, transactionType, trace);
		} catch ( Exception e ) {
			throw new CobolException("CobolException: ",e);
		}
	}
	
	/**
	 * A connection is provided using an existing PureCobolBean
	 * Note: returns null if no bean is given
	 */

	public static Connection getConnection(String cbUrl, int readTimeout, int timeout, int essocketCloseDueToInactivity, PureCobolBean pcb, int transactionType, boolean trace) throws CobolException	{
		// The null check comes before the try, so a missing bean gives null rather than an
		// exception.
		if (pcb == null) return null;
		try	{
			return new CicsSystemConnection (cbUrl, readTimeout, timeout, essocketCloseDueToInactivity, pcb, transactionType, trace);
		}	catch ( Exception e )	{
			throw new CobolException("CobolException: ",e);
		}
	}

	
	
	public static XAConnection getXAConnection( String cbUrl, int readTimeOut, int timeout, int essocketCloseDueToInactivity, int transactionType, boolean trace) throws CobolException	{
		try		{
			return new CicsSystemConnection (cbUrl, readTimeOut, timeout, essocketCloseDueToInactivity, transactionType, trace);
		} catch ( Exception e )	{
			throw new CobolException("CobolException: ",e);
		}
	}
	
	public static XAConnection getXAConnection( String cbUrl, int readTimeout, int timeout, int essocketCloseDueToInactivity, PureCobolBean pcb, int transactionType, boolean trace) throws CobolException	{
		if (pcb == null) return null;
		try {
			return new CicsSystemConnection (cbUrl, readTimeout, timeout, essocketCloseDueToInactivity, pcb, transactionType, trace);
		} catch ( Exception e ) {
			throw new CobolException("CobolException: ",e);
		}
	}

	
	/**
	 * The credential overloads are synchronized on the class, while the plain ones are not. Null
	 * username, password or realm values are skipped by setUserBeanProps, so the new bean keeps
	 * its defaults for those.
	 */
	public static synchronized Connection getConnection( String cbUrl, String username, String password, String realm, int readTimeout, int timeout, int essocketCloseDueToInactivity, int transactionType, boolean trace) throws CobolException	{
		try {
			CicsSystemConnection jcc = new CicsSystemConnection (cbUrl, readTimeout, timeout, essocketCloseDueToInactivity, transactionType, trace);
			jcc.setUserBeanProps(username, password, realm);
			return jcc;
		} catch ( Exception e ) {
			throw new CobolException("CobolException: ",e);
		}
	}

	/**
	 * A connection with user credentials is provided using an existing PureCobolBean
	 * Note: returns null if no bean is given
	 */
	public static synchronized Connection getConnection( String cbUrl, String username, String password, String realm, int readTimeout, int timeout, int essocketCloseDueToInactivity, PureCobolBean pcb, int transactionType, boolean trace) throws CobolException	{
		if (pcb == null) return null;
		try	{
			CicsSystemConnection jcc = new CicsSystemConnection(cbUrl, readTimeout, timeout, essocketCloseDueToInactivity, pcb, transactionType, trace);
			jcc.setUserBeanProps(username, password, realm);
			return jcc;
		}	catch ( Exception e )	{
			throw new CobolException("CobolException: ",e);
		}
	}
	
	/**
	 * An xa connection with user credentials is provided using a new PureCobolBean
	 */
	public static synchronized XAConnection getXAConnection( String cbUrl, String username, String password, String realm, int readTimeout, int timeout, int essocketCloseDueToInactivity, int transactionType, boolean trace) throws CobolException	{
		try	{
			CicsSystemConnection jcc = new CicsSystemConnection(cbUrl, readTimeout, timeout, essocketCloseDueToInactivity, transactionType, trace);
			jcc.setUserBeanProps(username, password, realm);
			return jcc;
		}	catch ( Exception e ) {
			throw new CobolException("CobolException: ",e);
		}
	}
	
	/**
	 * An xa connection with user credentials is provided using an existing PureCobolBean
	 * Note: returns null if no bean is given
	 */
	public static synchronized XAConnection getXAConnection( String cbUrl, String username, String password, String realm, int readTimeout, int timeout, int essocketCloseDueToInactivity, PureCobolBean pcb, int transactionType, boolean trace) throws CobolException	{
		if (pcb == null) return null;
		try	{
			CicsSystemConnection jcc = new CicsSystemConnection(cbUrl, readTimeout, timeout, essocketCloseDueToInactivity, pcb, transactionType, trace);
			jcc.setUserBeanProps(username, password, realm);
			return jcc;
		}	catch ( Exception e )	{
			throw new CobolException("CobolException: ",e);
		}
	}

	/**
	 * A null subject sets no property, which leaves a connection equal to one from the plain
	 * overload.
	 */
	public static synchronized Connection getConnection( String cbUrl, Subject subject, int readTimeout, int timeout, int essocketCloseDueToInactivity, int transactionType, boolean trace) throws CobolException	{
		try {
			CicsSystemConnection jcc = new CicsSystemConnection (cbUrl, readTimeout, timeout, essocketCloseDueToInactivity, transactionType, trace);
			jcc.setSubjectBeanProps(subject);
			return jcc;
		} catch ( Exception e ) {
			throw new CobolException("CobolException: ",e);
		}
	}  

	public static synchronized XAConnection getXAConnection( String cbUrl, Subject subject, int readTimeout, int timeout, int essocketCloseDueToInactivity, int transactionType, boolean trace) throws CobolException	{
		try {
			CicsSystemConnection jcc = new CicsSystemConnection (cbUrl, readTimeout, timeout, essocketCloseDueToInactivity, transactionType, trace);
			jcc.setSubjectBeanProps(subject);
			return jcc;
		} catch ( Exception e ) {
			throw new CobolException("CobolException: ",e);
		}
	}  
	 
	public static PrintWriter getLogWriter() {
		return logWriter;
	}

	/**
	 * Accepts null, and getLogWriter then returns null.
	 */
	public static void setLogWriter( PrintWriter out ) {
		logWriter = out;
	}
	
	public static int getLoginTimeout() {
		return loginTimeout;
	}

	public static void setLoginTimeout( int seconds ) {
		loginTimeout = seconds;
	}
}
