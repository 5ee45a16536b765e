package com.norberen.cics.connector.spi;

import com.norberen.cics.connector.AdapterResources;

import java.io.Serializable;
import java.util.ArrayList;

import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ManagedConnection;

/**
 * Relays events it receives to its own registered listeners, rebuilding each event with the
 * managed connection as its source.
 */
public class MFECIConnectionEventListener implements ConnectionEventListener, Serializable  {
    private static final long serialVersionUID = 1L;
    
    /**
     * The List used to manage the ConnectionEventListeners
     * registered with this manager.
     */
    private ArrayList listeners = new ArrayList();
    
    /**
     * The ManagedConnection reference, passed as the source on events.
     */ 
    private ManagedConnection mcon = null;
    
    /**
     * Creates a new MFECIConnectionEventListener instance.
     */
    public MFECIConnectionEventListener(ManagedConnection mcon)
   {
      this.mcon = mcon;
   }

    /**
     * Sends a ConnectionEvent to all listeners associated with this manager.
     * 
     * @param eventType  
     *     The type of ConnectionEvent to send.
     * @param ex  
     *     The Exception causing the event, if any (otherwise null). 
     * @param handle  
     *     The connection handle associated with the event, if 
     *     any (otherwise null).
     */
    protected void sendEvent(int eventType, Exception ex, Object handle) {

    	// eventName is set only inside the switch and is never read in this method.
    	String eventName = "";
    	
       ConnectionEvent ce = null;
       
       if (ex == null)
       { 
          // The event is always sourced from mcon, not from whatever object raised the original
          // event.
          ce = new ConnectionEvent(mcon, eventType);
       }
       else
       {
          ce = new ConnectionEvent(mcon, eventType, ex);  
       }
       
       if (handle != null)
       {  
          ce.setConnectionHandle(handle);
       }
       
       // The listeners are copied under the lock, so a listener added or removed while events are
       // being dispatched does not change this pass.
       ArrayList snapshot;
       synchronized (this) {
          snapshot = new ArrayList(listeners);
       }
       int size = snapshot.size();
       ConnectionEventListener l = null;

       for (int i=0; i < size; i++)
       {  
          l = (ConnectionEventListener)snapshot.get(i);
          
          switch (eventType) {
          case ConnectionEvent.CONNECTION_CLOSED:
             l.connectionClosed(ce);
             eventName = "ConnectionEvent.CONNECTION_CLOSED";
             break;
          case ConnectionEvent.LOCAL_TRANSACTION_STARTED:
             l.localTransactionStarted(ce);
             eventName = "ConnectionEvent.LOCAL_TRANSACTION_STARTED";
             break;
          case ConnectionEvent.LOCAL_TRANSACTION_COMMITTED:
             l.localTransactionCommitted(ce);
             eventName = "ConnectionEvent.LOCAL_TRANSACTION_COMMITTED";
             break;
          case ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK:
             l.localTransactionRolledback(ce);
             eventName = "ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK";
             break;
          case ConnectionEvent.CONNECTION_ERROR_OCCURRED:
             l.connectionErrorOccurred(ce);
             eventName = "ConnectionEvent.CONNECTION_ERROR_OCCURED";
             break;
          default:
             // An unknown event type throws only when at least one listener is registered; with
             // none, the call returns silently.
             throw new java.lang.IllegalArgumentException(AdapterResources.getString("cobolConnectionEventListener.sendEvent"));         
          } // end switch

       }
    }
    
   protected synchronized void addConnectorListener(ConnectionEventListener l)
   {
      // Duplicates are kept, so a listener added twice is notified twice per event, and each
      // remove drops only one copy.
      listeners.add((Object)l);
   }


   protected synchronized void removeConnectorListener(ConnectionEventListener l)
   {
      listeners.remove((Object)l);
   }


   /**
    * Does nothing.
    */
   void activate() {
      return;
   }

   /**
    * Close events received here are not passed on; only a direct sendEvent call reaches listeners'
    * connectionClosed.
    */
   public void connectionClosed(ConnectionEvent event) {
	   // Intentionally does nothing
   }

   public void connectionErrorOccurred(ConnectionEvent event) {
      // The original exception is kept, but the connection handle is not carried over, since null
      // is passed.
      sendEvent(ConnectionEvent.CONNECTION_ERROR_OCCURRED, event.getException(), null);
   }

   public void localTransactionCommitted(ConnectionEvent event) {
      sendEvent(ConnectionEvent.LOCAL_TRANSACTION_COMMITTED, event.getException(), null);
   }

   public void localTransactionRolledback(ConnectionEvent event) {
      sendEvent(ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK, event.getException(), null);
   }


   public void localTransactionStarted(ConnectionEvent event) {
      sendEvent(ConnectionEvent.LOCAL_TRANSACTION_STARTED, event.getException(), null);
   }
}
