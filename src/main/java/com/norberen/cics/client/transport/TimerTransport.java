/*
 * Wraps a real CobolConnection that is created on first need from the server URN, and records how
 * long that creation and each execute call take, with a label for each event. Most calls go
 * straight to the wrapped connection. isActive, connect, execute and the property methods create
 * it when it is missing, while begin, commit, rollback, Activate and Passivate expect it to exist
 * already. When the wrapped connection accepts an auditor, this object registers itself and adds
 * up the bytes sent and read. disconnect adds the totals and prints every recorded event to
 * standard output in the order it was recorded.
 */
package com.norberen.cics.client.transport;

import com.norberen.cobol.CobolException;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A TimerTransport transaction is a wrapper CobolConnection around a real
 * transaction
 */
public class TimerTransport extends CobolConnection implements  LocalTransactionConnector, XATransactionConnector, BINPAuditor, Serializable
{
    static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cics.client.transport.Resources");

    /**
     * Stays null until createRealConnection runs; every lazy-creation check tests this field.
     */
    private CobolConnection dynConnection = null;
    private String realUrl = null;
    // used to create timer entries
    private int timerNumber = -1;	// which "connection" this was
    /**
     * Counter shared by all instances and starting at 1, so the first connection created in the
     * process gets number 1, the next 2, and so on.
     */
    private static int processTraceNumber = 1;
    /**
     * Lock that keeps concurrent creations from reading the same counter value.
     */
    private static final Object timersync = new Object();

    /**
     * Returns -1 if the wrapped connection has not been created yet.
     */
    public int getTraceNumber()
    {
        return timerNumber;
    }

    private void createRealConnection( String url ) throws CobolException
    {
        long start = System.currentTimeMillis();
        // Start timestamp that disconnect later turns into the total connection time.
        connectionTime = start;
        //strip the scheme prefix to get the real url
        realUrl = url.substring( 3+url.indexOf(":") );
        //create new Transaction
        dynConnection = CobolConnection.createConnection( realUrl );
        //register callback to get socket information
        register(this);
        //get timer number
        synchronized( timersync )
        {
            timerNumber = processTraceNumber++;
        }
        // Time and message are always added as a pair, so index i of eventTime belongs to index i
        // of eventMessage.
        eventTime.add( Long.toString( System.currentTimeMillis()-start ));
        eventMessage.add( "Create Connection : (GUID="+super.getSessionID()+" for "+super.getServerURN()+")" );
    }

    /**
     * A null entry in eventTime marks an event with no duration, printed without "took".
     */
    private List eventTime = new ArrayList();
    private List eventMessage = new ArrayList();
    /**
     * Zero means no wrapped connection was ever created, and disconnect then reports 0 ms.
     */
    private long connectionTime = 0;

    public void disconnect() throws CobolException
    {
        if ( dynConnection != null )
            dynConnection.disconnect();
        // Turns the start timestamp into elapsed milliseconds; created at 1000 and disconnected at
        // 1500 gives 500.
        connectionTime = connectionTime == 0 ? 0 : System.currentTimeMillis() - connectionTime;
        // The byte totals are reported only when the auditor callbacks were wired into the wrapped
        // connection.
        if ( auditorRegistered )
        {
            eventMessage.add( "data size read : "+readLength );
            eventTime.add( null );
            eventMessage.add( "data size sent : "+sendLength );
            eventTime.add( null );
        }
        eventMessage.add( "total connection time" );
        eventTime.add( Long.toString( connectionTime ) );
        //dump the recorded events in the order they happened
        Object[] messages = eventMessage.toArray();
        Object[] times = eventTime.toArray();
        // Both arrays have the same length because every event adds one time and one message.
        for ( int c = 0; c < messages.length; c++ )
        {
            if ( times[c] == null )
                System.out.println("EVENT : " + (messages[c]).toString() );
            else
                System.out.println("EVENT : " + (messages[c]).toString() + " took " + (times[c]).toString() + "ms");
        }
    }

    /**
     * Does nothing if the wrapped connection has not been created yet.
     */
    public void reconnect() throws CobolException
    {
        if ( dynConnection != null )
            dynConnection.reconnect();
    }

    public boolean isActive() throws CobolException
    {
        if ( dynConnection == null )
            createRealConnection( super.getServerURN() );
        return dynConnection.isActive();
    }

    public void connect() throws CobolException
    {
        if ( dynConnection == null )
            createRealConnection( super.getServerURN() );
        dynConnection.connect();
    }

    /**
     * Timing starts after any lazy creation, so creation is logged as its own event.
     */
    public Object execute(int operation, String className, String programName, Class retCodeType, Object inParameters, Object outParameters) throws CobolException, Exception
    {
        if ( dynConnection == null )
            createRealConnection( super.getServerURN() );
        Exception raisedException = null;
        // pass the per-program call property down to the real connection
        long start = System.currentTimeMillis();
        // Reads the per-program property from this wrapper's own store and copies it down before
        // each call; for program "PAYROLL" the key is "callprop4PAYROLL".
        String callProp = (String)super.getConnectionProperty("callprop4"+programName);
        if ( callProp != null )
            dynConnection.setConnectionProperty( "callprop4"+programName, callProp );
        Object rc=null;

        try
        {
            rc = dynConnection.execute(operation,className,programName,retCodeType,inParameters,outParameters);
        }
        catch(Exception ex)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintWriter stacktrace = new PrintWriter( baos );
            ex.printStackTrace( stacktrace );
            stacktrace.flush();
            // check to see if cause is set
            if ( ex instanceof BINPException )
            {
                BINPException bpe = (BINPException)ex;
                if ( bpe.getCause() != null )
                {
                    baos = new ByteArrayOutputStream();
                    stacktrace = new PrintWriter( baos );
                    bpe.printStackTrace( stacktrace );
                    stacktrace.flush();
                }
            }
            // Kept so the finally block can mark the event as failed; the same exception is
            // rethrown.
            raisedException = ex;
            throw ex;
        }
        finally
        {
            // Runs on success and failure, so every execute call leaves exactly one event.
            eventTime.add( Long.toString( System.currentTimeMillis() - start ) );
            if ( raisedException == null  )
            {
                eventMessage.add(   "execute(" + getOperationNameGivenID(operation) + ")" );
            }
            else
            {
                eventMessage.add(   "execute(" + getOperationNameGivenID(operation) + " - FAILED [" + raisedException.getMessage() + "]" );
            }
        }
        return rc;
    }

    /**
     * begin, commit and rollback do not create the wrapped connection; one of the creating methods
     * must have run first.
     */
    public void begin() throws CobolException
    {
        dynConnection.begin();
    }

    public void commit() throws CobolException
    {
        dynConnection.commit();
    }

    public void rollback() throws CobolException
    {
        dynConnection.rollback();
    }

    /**
     * Turns an operation id into the label used in event messages; an unlisted id such as 7 gives
     * "unknown name (operation id=7)".
     */
    static String getOperationNameGivenID( int id )
    {
      switch (id)
      {
          case 0 :
              return "ping" ;
          case 1 :
              return "cobcall" ;
          case 2 :
              return "cobload (NOT PORTABLE)" ;
          case 3 :
              return "dispose" ;
          case 4 :
              return "cancel" ;

          case 56 :
              return "start" ;
          case 50 :
              return "commit" ;
          case 55 :
              return "rollback" ;
          case 51 :
              return "end" ;
          case 52 :
              return "forget" ;
          case 53 :
              return "prepare" ;
          case 54 :
              return "recover" ;

          case 116 :
              return "xa start" ;
          case 111 :
              return "xa commit" ;
          case 112 :
              return "xa rollback" ;
          case 113 :
              return "xa end" ;
          case 114 :
              return "xa forget" ;
          case 110 :
              return "xa prepare" ;
          case 115 :
              return "xa recover" ;

          case 100 :
              return "setbeanisinitial (internal)" ;
          default:
              return "unknown name (operation id="+id+")";
      }
    }

    /**
     * Stores the property both here, where execute looks up call properties, and on the wrapped
     * connection; a creation failure is rethrown unchecked because the signature allows no checked
     * exception.
     */
    public void setConnectionProperty( String key, Object property )
    {
        if ( dynConnection == null )
        {
            try
            {
                createRealConnection( super.getServerURN() );
            }
            catch(CobolException ex)
            {
                throw new RuntimeException(ex);
            }
        }
        super.setConnectionProperty( key, property );
        dynConnection.setConnectionProperty( key, property );
    }

    /**
     * The "CobolConnection" key returns the wrapper itself; every other key is read from the
     * wrapped connection only, not from this wrapper's own store.
     */
    public Object getConnectionProperty( String key )
    {
        //answer the connection itself here, otherwise the lookup would go to the real connection
        if ( key.equals( "CobolConnection" ) )
            return this;
        if ( dynConnection == null )
        {
            try
            {
                createRealConnection( super.getServerURN() );
            }
            catch(CobolException ex)
            {
                throw new RuntimeException(ex);
            }
        }
        return dynConnection.getConnectionProperty( key );
    }

    /**
     * A creation failure is ignored here, and the null check then skips the removal; only the
     * wrapped connection's copy is removed.
     */
    public void removeConnectionProperty( String key )
    {
        if ( dynConnection == null )
        {
            try
            {
                createRealConnection( super.getServerURN() );
            }
            catch(CobolException ex) {}
        }
        if ( dynConnection != null )
            dynConnection.removeConnectionProperty( key );
    }

    /**
     * Same lookup as the single-argument form, with the default applied by the wrapped connection.
     */
    public Object getConnectionProperty(java.lang.String key, java.lang.Object defaultProperty )
    {
        if ( key.equals( "CobolConnection" ) )
            return this;
        if ( dynConnection == null )
        {
            try
            {
                createRealConnection( super.getServerURN() );
            }
            catch(CobolException ex)
            {
                throw new RuntimeException(ex);
            }

        }
        return dynConnection.getConnectionProperty( key, defaultProperty );
    }

    /**
     * Activate and Passivate expect the wrapped connection to exist already.
     */
    public void Activate() throws CobolException
    {
        dynConnection.Activate();
    }

    public void Passivate() throws CobolException
    {
        dynConnection.Passivate();
    }

    /**
     * True only when register actually handed the auditor to the wrapped connection.
     */
    private boolean auditorRegistered = false;

    /**
     * Used to register a connection auditor for tracking socket information
     */
    public void register( BINPAuditor auditor )
    {
        // If the wrapped connection is not a BINPAuditorHandler, nothing is registered and the
        // byte counts stay zero and unreported.
        if ( dynConnection instanceof BINPAuditorHandler )
        {
            BINPAuditorHandler handler = (BINPAuditorHandler)dynConnection;
            handler.register( auditor );
            auditorRegistered = true;
        }
    }

    private long sendLength = 0;
    private long readLength = 0;

    /**
     * The header may be null; the message is always counted.
     */
    public void sentMessage( byte[] header, byte[] message )
    {
        //accumulate the size of the header and message
        sendLength += message.length;
        if ( header != null )
            sendLength += header.length;
    }
    public void readMessage( byte[] header, byte[] message )
    {
        if ( header != null )
            readLength += header.length;
        readLength += message.length;
    }

    /**
     * Without a wrapped connection the timeout is dropped, not kept for later.
     */
    public void setReadTimeout(int seconds) throws CobolException
    {
        if ( dynConnection != null ) dynConnection.setReadTimeout(seconds);
    }

    public void setESSocketCloseDueToInactivity(int hours) throws CobolException
    {
        if ( dynConnection != null ) dynConnection.setESSocketCloseDueToInactivity(hours);
    }
}
