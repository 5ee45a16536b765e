/*
 * Relays connection events about one ManagedConnection to its own list of registered
 * ConnectionEventListeners. It is itself such a listener: incoming error and local-transaction
 * events go through sendEvent, which builds a fresh event whose source is the stored connection,
 * keeping the incoming exception. Registration through addConnectorListener and
 * removeConnectorListener locks this object, and sendEvent copies the list under that same lock
 * before calling listeners outside it.
 */
package com.norberen.cobol.connector.spi;

import com.norberen.cobol.connector.AdapterResources;

import java.io.Serializable;
import java.util.ArrayList;

import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ManagedConnection;

public class CobolConnectionEventListener implements ConnectionEventListener, Serializable
{
   private static final long serialVersionUID = 1L;
   /**
    * Registered downstream listeners, guarded by this object's monitor.
    */
   private ArrayList listeners           = new ArrayList();
   private ManagedConnection mcon;

   public CobolConnectionEventListener(ManagedConnection mcon)
   {
      this.mcon	= mcon;

   }

   /**
    * Builds one event and hands it to every listener held at the time of the call; the exception
    * and handle are attached only when they are non-null.
    */
   protected void sendEvent(int type, Exception ex, Object handle)
   {
      String eventType		= "";
      ConnectionEvent event = null;

      if (ex == null)
         event = new ConnectionEvent(mcon, type);
      else
         event = new ConnectionEvent(mcon, type, ex);
      if (handle != null)
         event.setConnectionHandle(handle);
      ConnectionEventListener l;
      ArrayList snapshot;
      // Copying under the lock means a listener added or removed, even from inside a callback,
      // does not disturb this loop, and callbacks run without holding the lock.
      synchronized (this)
      {
         snapshot = new ArrayList(listeners);
      }
      int size = snapshot.size();

      for (int i = 0; i < size; i++)
      {
         l = (ConnectionEventListener) snapshot.get(i);

         switch (type)
         {
         case 1:
            l.connectionClosed(event);
            eventType	= "ConnectionEvent.CONNECTION_CLOSED";
            break;

         case 2:
            l.localTransactionStarted(event);
            eventType	= "ConnectionEvent.LOCAL_TRANSACTION_STARTED";
            break;

         case 3:
            l.localTransactionCommitted(event);
            eventType = "ConnectionEvent.LOCAL_TRANSACTION_COMMITTED";
            break;

         case 4:
            l.localTransactionRolledback(event);
            eventType = "ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK";
            break;

         case 5:
            l.connectionErrorOccurred(event);
            eventType = "ConnectionEvent.CONNECTION_ERROR_OCCURED";
            break;

         // An unknown type throws on the first listener, before any is notified; with no listeners
         // registered the loop never runs, so a type such as 9 then returns quietly.
         default:
            throw new IllegalArgumentException(AdapterResources.getString("cobolConnectionEventListener.sendEvent"));
         }
      }
   }

   protected synchronized void addConnectorListener(
      ConnectionEventListener listener)
   {
      listeners.add(listener);
   }

   protected synchronized void removeConnectorListener(
      ConnectionEventListener listener)
   {
      listeners.remove(listener);
   }

   public void connectionClosed(ConnectionEvent event)
   {
   }

   public void connectionErrorOccurred(ConnectionEvent event)
   {
      // The incoming event's connection handle is not passed on; only its exception is carried
      // into the relayed event.
      sendEvent(5, event.getException(), null);
   }

   public void localTransactionCommitted(ConnectionEvent event)
   {
      sendEvent(3, event.getException(), null);
   }

   public void localTransactionRolledback(ConnectionEvent event)
   {
      sendEvent(4, event.getException(), null);
   }

   public void localTransactionStarted(ConnectionEvent event)
   {
      sendEvent(2, event.getException(), null);
   }

   void activate()
   {
   }
}
