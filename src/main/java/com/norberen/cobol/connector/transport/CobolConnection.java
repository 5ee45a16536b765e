/*
 * Creates transport connections from a service URL and sends every operation, transaction control
 * included, through the subclass's execute. createConnection takes the text before the first colon
 * of the URL and looks it up in the static handler table that registerConnectionHandler fills. It
 * then instantiates the registered class through its no-argument constructor and stores the full
 * URL on the new instance. The transaction methods first test whether the runtime class declares
 * LocalTransactionConnector or XATransactionConnector, then call execute with an OPTYPE_ code and
 * null arguments. Details such as the xid and flags travel in the per-connection property pool,
 * which keeps its values between calls.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cics.client.transport.LocalTransactionConnector;
import com.norberen.cics.client.transport.XATransactionConnector;

import com.norberen.cobol.CobolException;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.transaction.xa.Xid;

/**
 * Base class of the transports; connections are created from a URL whose
 * prefix selects the registered handler.
 */
public abstract class CobolConnection implements Serializable
{
	static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cobol.connector.transport.Resources");

	/**
	 * In this class the flag is only set by connect and cleared by disconnect; what isActive
	 * reports is left to subclasses.
	 */
	private boolean active=false;
	/**
	 * Codes passed as operationType to execute: 0 to 4 are program operations, 100 sets the
	 * initial-state flag, 101 to 103 are local transaction steps and 110 to 116 are XA steps;
	 * InProcCall matches 1 to 4 and 100 by their literal values.
	 */
	public static final int 	OPTYPE_PING                   = 0;
	public static final int 	OPTYPE_COBCALL                = 1;
	public static final int 	OPTYPE_COBLOAD                = 2;
	public static final int 	OPTYPE_DISPOSE                = 3;
	public static final int 	OPTYPE_CANCEL                 = 4;
	public static final int 	OPTYPE_SETISINITIAL           = 100;
	public static final int 	OPTYPE_TRAN_LOCAL_START       = 101;
	public static final int 	OPTYPE_TRAN_LOCAL_ROLLBACK    = 102;
	public static final int 	OPTYPE_TRAN_LOCAL_COMMIT      = 103;
	public static final int 	OPTYPE_TRAN_XA_PREPARE        = 110;
	public static final int 	OPTYPE_TRAN_XA_COMMIT         = 111;
	public static final int 	OPTYPE_TRAN_XA_ROLLBACK       = 112;
	public static final int 	OPTYPE_TRAN_XA_END	          = 113;
	public static final int 	OPTYPE_TRAN_XA_FORGET         = 114;
	public static final int 	OPTYPE_TRAN_XA_RECOVER        = 115;
	public static final int 	OPTYPE_TRAN_XA_START          = 116;


	/**
	 * Per-connection key/value pool holding settings such as xid, xa_commit_onephase, xa_endflags,
	 * xa_recoverflags and callprop4<program>; values stay until replaced or removed, so later
	 * calls still see them.
	 */
	private Hashtable propertyPool = new Hashtable();

	private String serviceName=null;
	/**
	 * Fixed when the instance is constructed and returned unchanged by getSessionID.
	 */
	private String connectionID = new GUID().toString();
	/**
	 * Called only by createConnection after instantiation, so getServerURN returns the whole URL
	 * including its prefix.
	 */
	private final void setConnectionInfo(String serviceName) throws CobolException
	{
		this.serviceName = serviceName;
	}
	public final String getServerURN()
	{
		return this.serviceName;
	}
	public final String getSessionID()
	{
		return connectionID;
	}



	public static final CobolConnection createConnection(String serviceName) throws CobolException
	{
		int firstColon = serviceName.indexOf(":");
		String preFix=null;
		if(firstColon != -1){
			preFix = serviceName.substring(0,firstColon);
		}else{
			preFix = serviceName;
		}
		//check if this "domain name" is known to this factory
		Object match = handlerTable.get(preFix);
		// No colon and no match means the text is not a URL at all, which gets a different message
		// from an unknown prefix below.
		if(match == null && firstColon == -1){
			throw new CobolException( res.getString("Remote_bean_url_does") + serviceName + ")");
		}
		if(match == null){
			throw new CobolException( res.getString("Unknown_remote_bean") + serviceName + ")");
		}

		//get a connection instance
		if(match instanceof Class ){

			// Handlers registered as Class objects are instantiated directly; newInstance needs an
			// accessible no-argument constructor.
			try{
				Class dynClass = (Class)match;
				CobolConnection dynConnection = (CobolConnection)dynClass.newInstance();
				dynConnection.setConnectionInfo(serviceName);
				return dynConnection;
			}catch(IllegalAccessException ie){
				ie.printStackTrace(System.out);
				throw new CobolException("Unable to create connection handler " + match + " (" + ie + ")");
			}catch(InstantiationException ie){
				ie.printStackTrace(System.out);
				throw new CobolException("Unable to create connection handler " + match + " (" + ie + ")");
			}
		}else if(match instanceof String ){
			try{
				// Handlers registered by class name are loaded on each call, so a missing class
				// only shows up when a URL with that prefix is used.
				Class dynClass = Class.forName((String)match);
				CobolConnection dynConnection = (CobolConnection)dynClass.newInstance();
				dynConnection.setConnectionInfo(serviceName);
				return dynConnection;
			}catch(ClassNotFoundException ce){
				ce.printStackTrace(System.out);
				throw new CobolException("Unable to load connection handler " + match + " (" + ce + ")");
			}catch(IllegalAccessException ie){
				ie.printStackTrace(System.out);
				throw new CobolException("Unable to create connection handler " + match + " (" + ie + ")");
			}catch(InstantiationException ie){
				ie.printStackTrace(System.out);
				throw new CobolException("Unable to create connection handler " + match + " (" + ie + ")");
			}
		}else{
			// Reached only when a handler was registered as something other than a Class or
			// String; the caller then gets null, not an exception.
			return null;
		}
	}//createConnection
	public abstract boolean isActive() throws CobolException;

    public void connect() throws CobolException
    {
         active = true;
    }
    
	public void disconnect() throws CobolException
	{
		 active=false;
	}
   
   public abstract void reconnect() throws CobolException;
   
	/**
	 * operationType is one of the OPTYPE_ constants. The transaction methods below pass null for
	 * class name, program name and parameters, and supply the xid and flags through connection
	 * properties instead.
	 */
	public abstract Object execute(int operationType,String className,String programName, Class responseType,Object inParam,Object outParam) throws CobolException,Exception;
	public abstract void Activate() throws CobolException;
	public abstract void Passivate() throws CobolException;

	 /**
	  * Starts a local transaction; fails if this transport does not support local transactions.
	  */
	public void begin() throws CobolException
    {
		// A transport declaring LocalTransactionConnector gets execute(101, ...), while a subclass
		// of it that does not redeclare the interface fails this test and gets the Sorry
		// exception. CobolException from execute passes through unchanged and any other exception
		// is wrapped.
		if (doesClassSupportLocalTransactions(getClass())) {
			try
			{
				execute(OPTYPE_TRAN_LOCAL_START,null,
						null,
						Void.class,
						null,
						null);
			}catch(CobolException ce){
				throw ce;
			}catch(Exception ex){
				throw new CobolException("An exception occurred during a start" + ex);
			}
		} else {
			throw new CobolException("Sorry " 	+ getClass().getName() + " does not support local transactions");
		}	
        
	}
	 /**
	  * Starts an XA transaction for the given xid; fails if this transport does not support XA transactions.
	  */
	public void xa_start(Xid xid) throws CobolException
    {
		if(doesClassSupportXATransactions(getClass()) == true)
		{
			// The xid stays in the pool after the call, so a later no-argument XA call reuses it;
			// a null xid makes the Hashtable throw NullPointerException after the previous xid has
			// already been removed.
			setConnectionProperty("xid",xid);
			xa_start();
		}
		else
		{
			throw new CobolException("Sorry " + getClass().getName() + " does not support xa transactions");
		}	
	}

	 /**
	  * Internal command for the client to start a transaction..
	  */
	public void xa_start() throws CobolException
    {
		// Unlike the other XA methods, this one does not check for XATransactionConnector itself,
		// so a direct call reaches execute on any transport.
		try
		{
			execute(OPTYPE_TRAN_XA_START,null,
					null,
					Void.class,
					null,
					null);
		}catch(CobolException ce){
			throw ce;
		}catch(Exception ex){
			throw new CobolException("An exception occurred during a start" + ex);
		}
       
	}
	/**
	 * Commits an XA transaction, optionally as a one phase commit.
	 */
	public void xa_commit(Xid xid,boolean onePhase) throws CobolException
	{
		// Both properties are written before xa_commit checks for support, so they stay in the
		// pool even when the call is refused.
		setConnectionProperty("xid",xid);
		setConnectionProperty("xa_commit_onephase",new Boolean(onePhase));
		xa_commit();
	}
    
	/**
	 * Commits the current XA transaction.
	 */
	public void xa_commit()  throws CobolException
	{
		if(doesClassSupportXATransactions(getClass()) == true)
		{
			// Every exception, CobolException included, is rewrapped here with the xa_commit text;
			// begin, commit, xa_start and xa_end instead rethrow CobolException unchanged.
			try
			{
				
				execute(OPTYPE_TRAN_XA_COMMIT,null,
						null,
						Void.class,
						null,
						null);
			}catch(Exception ce){
				throw new CobolException("An exception occurred during a xa_commit" + ce);
			}
		}
		else
		{
			throw new CobolException("Sorry " + getClass().getName() + " does not support XA transactions");
		}
	}
	/**
	 * Stores the end flags and xid, then runs xa_end, which sends operation code 113.
	 */
	public void xa_end(Xid xid,int flags) throws CobolException
	{
		setConnectionProperty("xa_endflags",new Integer(flags));
		setConnectionProperty("xid",xid);
		xa_end();
	}

	public void xa_end() throws CobolException
	{
		if(doesClassSupportXATransactions(getClass()) == true)
		{
			try
			{
					execute(OPTYPE_TRAN_XA_END,null,
							null,
							Void.class,
							null,
							null);
			}catch(CobolException ce){
				throw ce;
			}catch(Exception ex){
				throw new CobolException("An exception occurred during a xa_end" + ex);
			}
		}
		else
		{
			throw new CobolException("Sorry " + getClass().getName() + " does not support XA transactions");
		}
	}

	public void xa_forget(Xid xid) throws CobolException
	{
		setConnectionProperty("xid",xid);
		xa_forget();
	}

	/**
	 * Forgets the current XA transaction.
	 */
	public void xa_forget()  throws CobolException
	{
		if(doesClassSupportXATransactions(getClass()) == true)
		{
			try
			{
				execute(OPTYPE_TRAN_XA_FORGET,null,
						null,
						Void.class,
						null,
						null);
			}catch(Exception ce){
				throw new CobolException("An exception occurred during a xa_forget" + ce);
			}
		}
		else
		{
			throw new CobolException("Sorry " + getClass().getName() + " does not support XA transactions");
		}
	}

	/**
	 * Prepares the current XA transaction for a two phase commit.
	 */
	public void xa_prepare()  throws CobolException
	{ 
		// There is no Xid overload, so execute can only use the xid that an earlier call left in
		// the pool.
		if(doesClassSupportXATransactions(getClass()) == true)
		{
			try
			{
				execute(OPTYPE_TRAN_XA_PREPARE,null,
						null,
						Void.class,
						null,
						null);
			}catch(Exception ce){
				throw new CobolException("An exception occurred during a xa_prepare " + ce);
			}
		}
		else
		{
			throw new CobolException("Sorry " + getClass().getName() + " does not support XA transactions");
		}
	}
	/**
	 * The flags go into xa_recoverflags; the value returned by execute is discarded, so no
	 * recovered xids come back through this method.
	 */
	public void xa_recover(int flags)  throws CobolException
	{ 
		setConnectionProperty("xa_recoverflags",new Integer(flags));
		xa_recover();
	}
	
	/**
	 * Recovers XA transactions.
	 */
	public void xa_recover()  throws CobolException
	{ 
		if(doesClassSupportXATransactions(getClass()) == true)
		{
			try
			{
				execute(OPTYPE_TRAN_XA_RECOVER,null,
						null,
						Void.class,
						null,
						null);
			}catch(Exception ce){
				throw new CobolException("An exception occurred during a xa_recover " + ce);
			}
		}
		else
		{
			throw new CobolException("Sorry " + getClass().getName() + " does not support XA transactions");
		}
	}
	
	public void xa_rollback(Xid xid)  throws CobolException
	{ 
		setConnectionProperty("xid",xid);
		xa_rollback();
	}
	
	/**
	 * Rolls back the current XA transaction.
	 */
	public void xa_rollback()  throws CobolException
	{ 
		if(doesClassSupportXATransactions(getClass()) == true)
		{
			try
			{
				execute(OPTYPE_TRAN_XA_ROLLBACK,null,
						null,
						Void.class,
						null,
						null);
			}catch(Exception ce){
				throw new CobolException("An exception occurred during a xa_rollback" + ce);
			}
		}
		else
		{
			throw new CobolException("Sorry " + getClass().getName() + " does not support XA transactions");
		}
	}

	/**
	 * Commits the running local transaction.
	 */
	public void commit() throws CobolException
	{
		if(doesClassSupportLocalTransactions(getClass()) == true)
		{
			try
			{
				execute(OPTYPE_TRAN_LOCAL_COMMIT,null,
						null,
						Void.class,
						null,
						null);
			}catch(CobolException ce){
				throw ce;
			}catch(Exception ex){
				throw new CobolException("An exception occurred during a local commit)" + ex);
			}
		}else
		{
			throw new CobolException("Sorry " + getClass().getName() + " does not support local transactions");
		}
	}
    
    /**
     * Sends operation code 102; every failure, CobolException included, is rewrapped with a
     * message that reads begin.
     */
    public void rollback() throws CobolException
	{
		if(doesClassSupportLocalTransactions(getClass()) == true)
		{
			try
			{
				execute(OPTYPE_TRAN_LOCAL_ROLLBACK,null,
						null,
						Void.class,
						null,
						null);
			}catch(Exception ce){
				throw new CobolException("An exception occurred during a begin )" + ce);
			}
		}
		else
		{
			throw new CobolException("Sorry " + getClass().getName() + " does not support local transactions");
		}
	}
    /**
     * Interfaces are compared by identity, so an interface that merely extends
     * LocalTransactionConnector does not count.
     */
    private final boolean doesClassSupportLocalTransactions(Class who)
	{
		Class [] interfacesSupport = who.getInterfaces();
		//
		// Only interfaces declared directly on the class are checked.
		//
		for(int c=0; c < interfacesSupport.length; c++)
		{
			if(interfacesSupport[c] == LocalTransactionConnector.class)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same identity test as above, against XATransactionConnector.
	 */
	private final boolean doesClassSupportXATransactions(Class who)
	{
		Class [] interfacesSupport = who.getInterfaces();
		//
		// Only interfaces declared directly on the class are checked.
		//
		for(int c=0; c < interfacesSupport.length; c++)
		{
			if(interfacesSupport[c] == XATransactionConnector.class)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared by all connections; this initializer comes before the static block, so the table
	 * exists when the block registers handlers.
	 */
	private static Hashtable handlerTable = new Hashtable();
	static
	{
		registerConnectionHandler("TraceBean://","com.norberen.cobol.connector.transport.TraceToStdOutTransport");
		registerConnectionHandler("TraceBINP2ToStdOut://","com.norberen.cobol.connector.transport.TraceBINPToStdOut");
		registerConnectionHandler("TraceBINPToStdOut://","com.norberen.cobol.connector.transport.TraceBINPToStdOut");
		registerConnectionHandler("TraceBeanToLog4J://","com.norberen.cobol.connector.transport.TraceToLog4JTransport");
		registerConnectionHandler("TraceBeanToStdOut://","com.norberen.cobol.connector.transport.TraceToStdOutTransport");
		registerConnectionHandler("RecordCobolBean://","com.norberen.cobol.connector.transport.BINPRecordSession");
		registerConnectionHandler("LocalCobolBean://","com.norberen.cobol.connector.transport.nativelib.BINPLocalCall");
		registerConnectionHandler("CobolBean://",com.norberen.cobol.connector.transport.BINPRemoteCall.class);
		registerConnectionHandler("SSLCobolBean://",com.norberen.cobol.connector.transport.BINPSSLRemoteCall.class);
		registerConnectionHandler("TimerCobolBean://",com.norberen.cobol.connector.transport.TimerTransport.class);
	}
	/**
	 * A name with no colon is printed and skipped. Otherwise the text before the first colon
	 * becomes the key, and registering the same prefix again replaces the earlier handler. The
	 * handler itself is not checked here; createConnection acts only on a Class or a class-name
	 * String.
	 */
	public static final void registerConnectionHandler(String name,Object handler)
	{
		//check correctness of prefix
		int firstColon = name.indexOf(":");
		String preFix=null;
		if(firstColon == -1){
			System.out.println("Can not register " + name + " because it is not a Url handler");
			return;
		}
		preFix = name.substring(0,firstColon);
		handlerTable.put(preFix,handler);
	}

	/**
	 * Sets a property on this connection, replacing any previous value for the key.
	 */
	public void setConnectionProperty(String key2property,Object property)
	{
		// Since put replaces anyway, the removal only matters with a null value: the key is
		// removed, then put throws NullPointerException and the key stays unset.
		removeConnectionProperty(key2property);
		propertyPool.put(key2property,property);
	}
	/**
	 * Gets a property of this connection, or null if it is not set.
	 */
	public Object getConnectionProperty(String key2property)
	{
		return propertyPool.get(key2property);
	}

	public void removeConnectionProperty(String key2property)
	{
		propertyPool.remove(key2property);
	}
	/**
	 * A Hashtable cannot hold null values, so a null from get always means the key is absent and
	 * the default is returned.
	 */
	public Object getConnectionProperty(String key2property,Object defaultProperty)
	{
		Object retObject = propertyPool.get(key2property);
		return (retObject!=null) ? retObject :defaultProperty;
	}

	public abstract void setReadTimeout(int timeout) throws CobolException;
}
