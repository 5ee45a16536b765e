/*
 * Creates and pools physical connections to a COBOL server for a JCA container. The container
 * calls createConnectionFactory to give applications a CobolConnectionFactory,
 * createManagedConnection to open a new CobolManagedConnection, and matchManagedConnections to
 * pick a pooled one for reuse. Settings live both in this factory's fields and in an attached
 * CobolResourceAdapter: setResourceAdapter reconciles the two, and each setter writes its field
 * and also forwards to the adapter when one is attached. Both connection paths rebuild the url
 * field from trace, host and port, and equals and hashCode depend on that url. Session ids written
 * back into CobolConnectionRequestInfo let a later match find the same managed connection by guid.
 */
package com.norberen.cobol.connector.spi;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.PureCobolBean;
import com.norberen.cobol.connector.cci.CobolConnectionFactory;
import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;
import com.norberen.cobol.connector.ti.CobolSystemConnection;
import com.norberen.cobol.connector.ti.CobolSystemDriver;
import com.norberen.cobol.connector.ti.Connection;
import com.norberen.cobol.connector.transport.GUID;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.EISSystemException;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapter;
import javax.resource.spi.ResourceAdapterAssociation;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

public class CobolLocalTxManagedConnectionFactory 
implements ManagedConnectionFactory,ResourceAdapterAssociation, Serializable {
      
	private static final long serialVersionUID = 1L;

	/**
	 * Rebuilt from trace, host and port on every createManagedConnection and
	 * matchManagedConnections call, and stays null until the first such call; equals and hashCode
	 * read only this field.
	 */
	private String url;
	
	/**
	 * Transient, so a deserialized factory has no logger, because constructors do not run on
	 * deserialization; this is why each use checks log != null.
	 */
	private transient RALogger log;
	
	/**
	 * Attached adapter; when it is null, setters update only the fields and getters fall back as
	 * each one shows.
	 */
	private ResourceAdapter ra = null;
	
	/**
	 * These four start null, so setResourceAdapter takes them from the adapter unless a setter ran
	 * first; createManagedConnection replaces a null or empty host and port with localhost and
	 * 9003.
	 */
	protected String serverHost ;
	protected String serverPort ;
	protected String logHost;
	protected String logPort;
	/**
	 * These start non-null, timeouts included, so setResourceAdapter pushes them to the adapter
	 * instead of reading the adapter's values, unless a setter stored null first.
	 */
	protected Boolean trace = new Boolean(false);
	protected Boolean enhancedTrace = new Boolean(false);
	protected Boolean secureGUID = new Boolean(false);
	protected Integer readTimeoutInSeconds = new Integer(0);
	protected Integer openTimeoutInSeconds = new Integer(10);
	protected Integer enterpriseServerSocketCloseDueToInactivity = new Integer(72);
	
	private static final String EMPTY_STRING = "";
	private boolean debug = false;
   /**
    * The logger starts with trace off, from the field's initial false; setResourceAdapter later
    * applies the adapter's trace flag.
    */
   public CobolLocalTxManagedConnectionFactory(){
	   ra = null;	 
	   log = LoggerFactory.getLogger(this.getClass(),true); 
	   log.setTrace(trace);
	   }
   
	// Values already set on this factory are pushed to the adapter; unset ones are taken from it.
	public void setResourceAdapter(ResourceAdapter ra) throws ResourceException {
		       // Stored before the null check, so passing null detaches the adapter and leaves
		       // every field as it was.
		       this.ra = ra;
		       if(ra != null){
		    	   // The same rule is repeated for each setting: a null field pulls the adapter's
		    	   // value, and a non-null field overwrites the adapter's value.
		    	   if (this.serverHost == null)
		    		   serverHost = ((CobolResourceAdapter)ra).getServerHost();
		    	   else
		    		   ((CobolResourceAdapter)ra).setServerHost(serverHost);
		    	   if (this.serverPort == null)
		    		   serverPort = ((CobolResourceAdapter)ra).getServerPort();
		    	   else
		    		   ((CobolResourceAdapter)ra).setServerPort(serverPort);
		    	   if (this.logHost == null)
		    		   logHost = ((CobolResourceAdapter)ra).getLogHost();
		    	   else
		    		   ((CobolResourceAdapter)ra).setLogHost(logHost);
		    	   if (this.logPort == null)
		    		   logPort = ((CobolResourceAdapter)ra).getLogPort();
		    	   else
		    		   ((CobolResourceAdapter)ra).setLogPort(logPort);
		           if (this.trace == null)
		    		   trace = ((CobolResourceAdapter)ra).getTrace();
		    	   else
		    		   ((CobolResourceAdapter)ra).setTrace(trace);
		           if (this.enhancedTrace == null)
		    		   enhancedTrace = ((CobolResourceAdapter)ra).getEnhancedTrace();
		    	   else
		    		   ((CobolResourceAdapter)ra).setEnhancedTrace(enhancedTrace);
		           if (this.secureGUID == null)
		    		   secureGUID = ((CobolResourceAdapter)ra).getSecureGUID();
		    	   else
		    		   ((CobolResourceAdapter)ra).setSecureGUID(secureGUID);
		           // Only the adapter's copy is capped; this factory's own readTimeoutInSeconds
		           // keeps its value, and that field is what createManagedConnection passes to the
		           // driver.
		           if (this.readTimeoutInSeconds == null)
		        	   readTimeoutInSeconds = ((CobolResourceAdapter)ra).getReadTimeoutInSeconds();
		       	   else{
		       		  // the adapter gets the read timeout capped at the bean's maximum
		       		  int readTimeout = ((readTimeoutInSeconds.intValue() < PureCobolBean.MAX_READ_TIMEOUT)?readTimeoutInSeconds.intValue():PureCobolBean.MAX_READ_TIMEOUT);
		       		  
		       		   ((CobolResourceAdapter)ra).setReadTimeoutInSeconds(new Integer(readTimeout));
		       	   }	        		   
		       if (this.openTimeoutInSeconds == null)
		        	   openTimeoutInSeconds = ((CobolResourceAdapter)ra).getOpenTimeoutInSeconds();
		       	   else{
		       		  // The open timeout is forwarded unchanged, with no cap.
		       		  int openTimeout = openTimeoutInSeconds.intValue();
		       		  
		       		   ((CobolResourceAdapter)ra).setOpenTimeoutInSeconds(new Integer(openTimeout));
		       	   }   
		       if (this.enterpriseServerSocketCloseDueToInactivity == null)
		        	   enterpriseServerSocketCloseDueToInactivity = ((CobolResourceAdapter)ra).getEnterpriseServerSocketCloseDueToInactivity();
		       	   else
		       		   ((CobolResourceAdapter)ra).setEnterpriseServerSocketCloseDueToInactivity(enterpriseServerSocketCloseDueToInactivity);		       	   
		           // Because ra is non-null here, getTrace reads the adapter, so the logger
		           // follows the adapter's trace flag after reconciliation.
		           if(log != null)
		        	   log.setTrace(this.getTrace());
		    	}
	   
		}
	   	

	   public ResourceAdapter getResourceAdapter() {
	          return ra;
	       }
 
	   /**
	    * The connection manager is handed through to the connection factory; the no-argument form
	    * passes null in its place.
	    */
	   public Object createConnectionFactory(ConnectionManager c) throws ResourceException {
		          return new CobolConnectionFactory(this, c);
		       }

	   public Object createConnectionFactory() throws ResourceException {
		          return new CobolConnectionFactory(this, null);
		       }
	   
	   /**
	    * Opens a new physical connection and wraps it in a CobolManagedConnection; a
	    * CobolException from the driver is rethrown as an EISSystemException with the cause
	    * linked.
	    */
	   public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info)
			    	                    throws ResourceException 
	   {
		   try{
			   // Defaults are written back into the fields, so later calls, including
			   // matchManagedConnections, build the same url.
			   if (EMPTY_STRING.equals(this.serverHost) || this.serverHost ==null)
				   this.serverHost ="localhost";
			   if (EMPTY_STRING.equals(this.serverPort) || this.serverPort ==null)
				   this.serverPort = "9003";
			  
			   
			    if(trace)
					url = "TraceBean://CobolBean://"+serverHost+":"+serverPort;
				else
					url = "CobolBean://"+serverHost+":"+serverPort;
				
				// The GUID generation style is set through a static call on GUID before each
				// connection is opened.
				GUID.SetGUIDGenerationStyle(this.secureGUID );
				Connection connection=null; 
			   if (info != null)
			   {
				  // Request info must be a CobolConnectionRequestInfo; any other type fails the
				  // cast with ClassCastException.
				  CobolConnectionRequestInfo reqInfo = (CobolConnectionRequestInfo)info;
				  String userName = null;
				  PasswordCredential pwCred = null; 
				   
				   // Credentials are looked up only when usage is 1; otherwise pwCred stays null
				   // and the connection opens without a user or password.
				   if(reqInfo.getUsage() == 1)			 			       
				   pwCred = Util.getPasswordCredential( (ManagedConnectionFactory)this, subject, info);
				   if(log != null)
					   log.debug("url = "+url);
				   if(pwCred == null)
					 {
						// With a non-empty guid, the driver is first asked to attach to the
						// PureCobolBean registered under that guid; a null result falls back to a
						// fresh connection with the same settings.
						if(  ((reqInfo.getGuid() != null) && !(reqInfo.getGuid().equals(""))))
						{
							PureCobolBean activeConnection = PureCobolBean.getActiveConnection(reqInfo.getGuid());
							connection = CobolSystemDriver.getConnection(url, this.readTimeoutInSeconds.intValue(),this.openTimeoutInSeconds.intValue(),this.enterpriseServerSocketCloseDueToInactivity.intValue(),  activeConnection,2,this.trace.booleanValue(),enhancedTrace.booleanValue() );
							if(connection == null)
								 connection = CobolSystemDriver.getConnection(url,this.readTimeoutInSeconds.intValue(),this.openTimeoutInSeconds.intValue(),this.enterpriseServerSocketCloseDueToInactivity.intValue(), 2,this.trace.booleanValue(),enhancedTrace.booleanValue());
						}
						else
						 connection = CobolSystemDriver.getConnection(url, this.readTimeoutInSeconds.intValue(),this.openTimeoutInSeconds.intValue(),this.enterpriseServerSocketCloseDueToInactivity.intValue(), 2,this.trace.booleanValue(),enhancedTrace.booleanValue());
					 	

					 }
					  else
					  {
						// This uses the same two-step guid lookup as the branch above, but also
						// passes the user name, the password as a String, and the realm.
						userName = pwCred.getUserName();
						if(  ((reqInfo.getGuid() != null) && !(reqInfo.getGuid().equals(""))))
						{

							PureCobolBean activeConnection = PureCobolBean.getActiveConnection(reqInfo.getGuid());
							connection = CobolSystemDriver.getConnection(url, userName, new String( pwCred.getPassword()), reqInfo.getRealm(),this.readTimeoutInSeconds.intValue(),this.openTimeoutInSeconds.intValue() ,this.enterpriseServerSocketCloseDueToInactivity.intValue(),  activeConnection,2,this.trace.booleanValue(),enhancedTrace.booleanValue() );
							if(connection == null)
								 connection = CobolSystemDriver.getConnection(url, userName, new String( pwCred.getPassword()), reqInfo.getRealm(),this.readTimeoutInSeconds.intValue(),this.openTimeoutInSeconds.intValue(),this.enterpriseServerSocketCloseDueToInactivity.intValue(),  2,this.trace.booleanValue(),enhancedTrace.booleanValue());
						}
						else
						 connection = CobolSystemDriver.getConnection(url, userName, new String( pwCred.getPassword()), reqInfo.getRealm(),this.readTimeoutInSeconds.intValue(),this.openTimeoutInSeconds.intValue(),this.enterpriseServerSocketCloseDueToInactivity.intValue(),  2,this.trace.booleanValue(),enhancedTrace.booleanValue());
						
						if(log != null)
							log.debug("Obtained a Physical CobolServer Connection -USERPWD");
					  }
					
				
				if(log != null)
					log.debug("Returning a CobolManagedConnection to AppServr -USERPWD");
				// userName is null when no credentials were found; matchManagedConnections later
				// compares this stored name against the requester's name.
				CobolManagedConnection mc = new CobolManagedConnection(this, userName, null, connection, false,true);								 
				mc.setStateful(reqInfo.getStatefulSession());
				// The new session id is written into the request info, so a later
				// matchManagedConnections call with that info finds this connection by guid.
				String guid = mc.getSessionId();
				reqInfo.setGuid(guid);
				if(log != null)
					log.debug("Created connection with guid = {"+guid+"}");
				
				return mc;
				
			   }
			   else
			   {
				    if(log != null)
						log.debug("url = "+url);
					connection = CobolSystemDriver.getConnection(url,this.readTimeoutInSeconds.intValue(),this.openTimeoutInSeconds.intValue(),this.enterpriseServerSocketCloseDueToInactivity.intValue() ,2,this.trace.booleanValue(),enhancedTrace.booleanValue());
					// Without request info, the Subject itself goes to the managed connection and
					// no guid is recorded anywhere.
					return (new CobolManagedConnection(this, subject, null, connection, false,true));    
			   }
		   }catch (CobolException e){
		   		// The driver failure becomes the linked exception and is logged before the
		   		// rethrow.
		   		ResourceException e2 = new EISSystemException("CobolException: "+e.getMessage());
		   		e2.setLinkedException(e);
		   		if(log != null)
		   			log.error(e2);
		   		throw e2;
		   	}
	   }


	   /**
	    * Returns the first connection in the set's iteration order that qualifies, or null. In the
	    * first pass an element qualifies by a matching guid or, for usage other than 1, by being
	    * disconnected and non-stateful, and whichever element comes first wins. A second pass
	    * serves non-stateful usage-1 requests by user name. Only connections whose factory equals
	    * this one, which means the same url, qualify.
	    */
	   public ManagedConnection matchManagedConnections(Set set, Subject subject,ConnectionRequestInfo info)
	                    throws ResourceException 
	   {	  
		   
		   try{
			 
			   if(log != null)
				log.debug("Match managed Connections");
			   // The url is rebuilt the same way as in createManagedConnection, but without
			   // defaults for an empty host or port.
			   if(trace)
					url = "TraceBean://CobolBean://"+serverHost+":"+serverPort;
				else
					url = "CobolBean://"+serverHost+":"+serverPort;
			   if (info != null)
			   {
				   CobolConnectionRequestInfo cobolInfo = (CobolConnectionRequestInfo)info;
				   String guid = cobolInfo.getGuid();
				   
				   if(log!=null)
					   log.debug("GUID to  match = "+guid);
				  
				   // A null guid is only logged; the first loop can then match only through the
				   // usage rule.
				   if (guid == null) {				   
					   if(log!=null)
						   log.debug("GUID is null");
				   }
				   Iterator iter = set.iterator();
				   if(log!=null)
					   log.debug("Size of connection set is "+set.size());
				   while (iter.hasNext()){
					   Object o = iter.next();
					   
					   if ((o instanceof CobolManagedConnection)){
						   CobolManagedConnection mc = (CobolManagedConnection) o;
						   ManagedConnectionFactory mcf1 = mc.getManagedConnectionFactory();
								
							if(log != null)
								log.debug("GUID in connection set is "+mc.getSessionId());
							
							// On a guid match, a disconnected connection is pointed at the current
							// url and marked non-initial; resetMC runs whether or not it was
							// disconnected.
							if (guid != null && guid.equals(mc.getSessionId()) && mcf1.equals(this)){
								if(log != null){
									log.debug("Found match");								
								}
								if((mc.getConnection() != null) && !((CobolSystemConnection)mc.getConnection()).isConnected())
								{
									((CobolSystemConnection)mc.getConnection()).setRemoteBeanURL(url);
									((CobolSystemConnection)mc.getConnection()).setBeanIsInitial(false);									
									mc.setStateful(cobolInfo.getStatefulSession());
								}
								mc.resetMC();
								return mc;
							}
							else
							{
								if (cobolInfo.getUsage() != 1){
									// Without a guid match and with usage other than 1, a
									// disconnected, non-stateful connection from this factory is
									// reused and its bean is marked initial; a connected one is
									// never taken here.
									if(mcf1.equals(this) && (mc.getConnection() != null) && !((CobolSystemConnection)mc.getConnection()).isConnected() && !mc.getStateful())
									{
										((CobolSystemConnection)mc.getConnection()).setRemoteBeanURL(url);
										((CobolSystemConnection)mc.getConnection()).setBeanIsInitial(true);
										mc.setStateful(cobolInfo.getStatefulSession());
										mc.resetMC();
										return mc;										
									}
									
									
								}
							}
									
							
						}
				   } 
				   
					// The second pass runs only when the first found nothing and only for
					// non-stateful requests.
					if(cobolInfo != null  && !cobolInfo.getStatefulSession())
					{
						if (cobolInfo.getUsage() == 1){
							// userName stays null when no credential is found, and Util.isEqual
							// then compares null with each connection's stored name.
							PasswordCredential pwCred = Util.getPasswordCredential( (ManagedConnectionFactory)this, subject, info);
							String userName = null;
							if (pwCred != null)
								userName = pwCred.getUserName();							
							Iterator iterUSERPWD = set.iterator();
							
							while (iterUSERPWD.hasNext()){
								Object o = iterUSERPWD.next();
								
								if ((o instanceof CobolManagedConnection))  {
									CobolManagedConnection mc = (CobolManagedConnection) o;
									ManagedConnectionFactory mcf1 = mc.getManagedConnectionFactory();
									
									// Unlike the first pass, a connected connection qualifies
									// here; only a disconnected one is repointed at the url and
									// marked non-initial.
									if( (Util.isEqual(mc.getUserName(), userName)) && mcf1.equals(this) && !mc.getStateful())		
                                    {																				
										
										if((mc.getConnection() != null) && !((CobolSystemConnection)mc.getConnection()).isConnected())
										{
											((CobolSystemConnection)mc.getConnection()).setRemoteBeanURL(url);
											((CobolSystemConnection)mc.getConnection()).setBeanIsInitial(false);									
										}
										mc.resetMC();
										return mc;										
									}
								}
							}
						}
					}
				   
			   }
			   if(log != null)
					log.debug("No match found");	
			   // Returning null tells the container that no pooled connection fits, as the
			   // ManagedConnectionFactory contract defines.
			   return null;
		   }catch (CobolException e){
		   		ResourceException e2 = new EISSystemException("CobolException: "+e.getMessage());
		   		e2.setLinkedException(e);
		   		if(log != null)
		   			log.error(e2);
		   		throw e2;
		   	}
	   }

	   /**
	    * The container's writer is ignored, since logging goes through RALogger, and getLogWriter
	    * always reports null.
	    */
	   public void setLogWriter(PrintWriter out) throws ResourceException{
	   }

	  public PrintWriter getLogWriter() throws ResourceException{
		          return null;
		       }

	  /**
	   * Equality rests on url alone: two factories that have never built a url are equal, and
	   * factories with different settings become equal once they have built the same url string.
	   */
	  public boolean equals(Object other) {
          if (other == null)
             return false;
          if (other instanceof CobolLocalTxManagedConnectionFactory) {
             String url1 = ((CobolLocalTxManagedConnectionFactory)other).url;
             String url2 = this.url;
             if (url1 == null)
                return (url2 == null);
             return url1.equals(url2);
            

          } else {
             return false;
          }
   }

	 public int hashCode() {
          // Returns 0 while url is null, so the hash changes once url is
          // set.
          if (url == null)
             return 0;
          return url.hashCode();
       }
	 
		
		/**
		 * Setter for the server host name.
		 * @param hostname
		 */
	 public void setServerHost(String hostname){
		   // The field and the attached adapter are updated together; without an adapter only the
		   // field changes, yet getServerHost then returns null rather than the field.
		   serverHost = hostname;
		   if(getResourceAdapter() != null )
			   ((CobolResourceAdapter)ra).setServerHost(hostname);
	   }
	   
	   public String getServerHost(){
		   if(getResourceAdapter() != null )
			  return ((CobolResourceAdapter)ra).getServerHost();
		   else
		       return null;
	   }
	   
	   public void setServerPort(String serverport){
		   serverPort = serverport;
		   if(getResourceAdapter() != null )
				  ((CobolResourceAdapter)ra).setServerPort(serverport);
	   }
	   
	   public String getServerPort(){
		   if(getResourceAdapter() != null )
				  return ((CobolResourceAdapter)ra).getServerPort();
			   else
			       return null;
	   }
	   
	   public void setLogHost(String host){
		   logHost = host;
		   if(getResourceAdapter() != null )
				  ((CobolResourceAdapter)ra).setLogHost(host);
	   }
	   
	   public String getLogHost(){
		   if(getResourceAdapter() != null )
				  return ((CobolResourceAdapter)ra).getLogHost();
			   else
			       return null;
	   }
	   
	   public void setLogPort(String port){
		   logPort = port;
		   if(getResourceAdapter() != null )
				  ((CobolResourceAdapter)ra).setLogPort(port);
	   }
	   
	   public String getLogPort(){
		   if(getResourceAdapter() != null )
				  return ((CobolResourceAdapter)ra).getLogPort();
			   else
			       return null;
	   }
	   
	   public void setTrace(Boolean trace2){
		   trace = trace2;
		   if(getResourceAdapter() != null )
			  ((CobolResourceAdapter)ra).setTrace(trace2);
	   }
	   
	   /**
	    * Returns null when no adapter is attached, even though the field defaults to false.
	    */
	   public Boolean getTrace(){
		   if(getResourceAdapter() != null )
			  return ((CobolResourceAdapter)ra).getTrace();
		   else
		       return null;
	   }
	   public void setSecureGUID(Boolean secureGuid){
		   secureGUID = secureGuid;
		   if(getResourceAdapter() != null )
				  ((CobolResourceAdapter)ra).setSecureGUID(secureGuid);
	   }
	   
	   public Boolean getSecureGUID(){
		   if(getResourceAdapter() != null )
			 return  ((CobolResourceAdapter)ra).getSecureGUID();
		   else
		       return null;
	   }
	   
	   /**
	    * Unlike setResourceAdapter, this setter forwards the value to the adapter without capping
	    * it at MAX_READ_TIMEOUT.
	    */
	   public void setReadTimeoutInSeconds(Integer readTimeout){
		   readTimeoutInSeconds = readTimeout;
		   if(getResourceAdapter() != null )
			   ((CobolResourceAdapter)ra).setReadTimeoutInSeconds(readTimeout);
	   }
	   
	   /**
	    * The timeout getters, unlike the host, port and flag getters, fall back to the field when
	    * no adapter is attached.
	    */
	   public Integer getReadTimeoutInSeconds(){
		   if(getResourceAdapter() != null )
			 return  ((CobolResourceAdapter)ra).getReadTimeoutInSeconds();
		   else
		       return readTimeoutInSeconds;
	   }
	   
	   public void setEnterpriseServerSocketCloseDueToInactivity(Integer socketCloseInactivity){
			   enterpriseServerSocketCloseDueToInactivity = socketCloseInactivity;
			   if(getResourceAdapter() != null )
				  ((CobolResourceAdapter)ra).setEnterpriseServerSocketCloseDueToInactivity(socketCloseInactivity);
		   }
		   
		   public Integer getEnterpriseServerSocketCloseDueToInactivity(){
			   if(getResourceAdapter() != null )
			  return ((CobolResourceAdapter)ra).getEnterpriseServerSocketCloseDueToInactivity();
			   else
			       return enterpriseServerSocketCloseDueToInactivity;
		   }
		   
		   public void setEnhancedTrace(Boolean trace2){
			   enhancedTrace = trace2;
			   if(getResourceAdapter() != null )
				  ((CobolResourceAdapter)ra).setEnhancedTrace(trace2);
		   }
		   
		   public Boolean getEnhancedTrace(){
			   if(getResourceAdapter() != null )
				  return ((CobolResourceAdapter)ra).getEnhancedTrace();
			   else
			       return null;
		   }
		   /**
		    * The value is forwarded to the adapter as given; createManagedConnection and any later
		    * setResourceAdapter call use the field.
		    */
		   public void setOpenTimeoutInSeconds(Integer timeout){
			   openTimeoutInSeconds = timeout;
			   if(getResourceAdapter() != null )
				  ((CobolResourceAdapter)ra).setOpenTimeoutInSeconds(timeout);
			  
		   }
		   
		   public Integer getOpenTimeoutInSeconds(){
			   if(getResourceAdapter() != null )
				  return ((CobolResourceAdapter)ra).getOpenTimeoutInSeconds();
			   else
			       return openTimeoutInSeconds;
		   }

}
