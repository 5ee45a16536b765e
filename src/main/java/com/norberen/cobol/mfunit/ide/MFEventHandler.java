package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.mfunit.internal.mfunit_ba2event;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtimeservices.RunUnit;

/**
 * Wraps one RunUnit that decodes event buffers. Once it is stopped it cannot be reused, so each
 * test run needs a new handler.
 */
@SuppressWarnings("all")
@Charset ("ASCII")
@Settings (value1 = 49155 , value2 = 5124 , value3 = 0 )
public  class
MFEventHandler
implements
AutoCloseable
{

	private RunUnit runUnit = null; 

	static
	{
		Control.init(MFEventHandler.class);
	}
	
	/**
	 * Constructor. Creates the run unit that decodes the event buffers.
	 */
	
	public MFEventHandler()
	{
		this.runUnit = new RunUnit();
	}
	
	
	/**
	 * Decodes the event in the buffer and passes it to the dispatcher. The run unit is
	 * stopped after a test run end (5) or abort (500) event.
	 * 
	 * @return true if the run unit was stopped by this event.
	 **/  
	public  boolean DispatchEventsFromEventBuffer (int eventId , int eventlen , IMFUEvents eventDispatch , byte[] baEvent , int eventBufferSize )
	{
		try
		{
			// After Dispose the handler is dead, and reuse fails here rather than on a null run
			// unit.
			if (this.runUnit == null)
			{
				throw new MFUnitInternalException("Cannot use after 'Test Run End'");
			}
		
			boolean bRunStopped = false;
			
			mfunit_ba2event proto2event = (mfunit_ba2event) this.runUnit.GetInstance (mfunit_ba2event.class, true);
			long mfunit_ba_getevlenmax = proto2event.mfunit_ba_getevlenmax();
			
			// the decoder expects a buffer of at least its maximum event length
			if (baEvent.length < mfunit_ba_getevlenmax)
			{
				// Decode from an enlarged copy. The caller's array stays as it was, and the bytes
				// past baEvent.length are zero.
				byte[] baEvent2 = new byte[(int) mfunit_ba_getevlenmax];
				Helper.moveArray(baEvent,0,baEvent.length,baEvent2,0,baEvent.length);					
				baEvent = baEvent2;
			}
	
			Reference pbaEvent = new Reference (baEvent, 0);
			try
			{		
				proto2event.mfunit_ba2event(eventId,eventlen,eventDispatch,pbaEvent,eventBufferSize);				
				if (eventId == 5 || eventId == 500)
				{
					Dispose();
					this.runUnit = null;
					bRunStopped = true;
				}	
				
				return bRunStopped;	
			}
			catch(Throwable ex)
			{
				// Stop the run unit even when the final event fails to decode, then rethrow the
				// original error.
				if (eventId == 5 || eventId == 500)
				{
					Dispose();
					this.runUnit = null;
					bRunStopped = true;
				}	
				
				throw ex;
			}
		}
		catch(Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
	
	
	// Calling this again after the run unit has stopped does nothing.
	public void Dispose()
	{
		if (this.runUnit != null)
		{
			this.runUnit.StopRun();			
			this.runUnit=null;
		}
		
	}
	
	// Lets the handler be used in try-with-resources.
	@Override
	public void close()
	{
		Dispose();
	}
	
	/**
	 * @return true if the run unit has not been stopped. False otherwise.
	 */
	public boolean IsAlive()
	{
		return this.runUnit!=null;
	}

	// Throws any Throwable, checked or not, without declaring it, because T is inferred as
	// RuntimeException. The return type only lets callers write "throw rethrow(e)".
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
}
