package com.norberen.cobol.runtime.filehandler;

import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

/**
 * Provides implementation for EXTFH, EXTSM and ACUFH. This is for running native file
 * handlers under JNI.
 * 
 * acuXXFH processing is for running legacy Acucobol FH programs. They are
 * the same as native file handlers but with additional external data items.
 */
public class NativeFileHandlerBridge
{
    /**
     * One entry of the external item table. When input is true, the item is copied from COBOL into
     * the thread store before each native call. When it is false, the item is copied back out
     * after the call.
     */
    public static class AcuExternalItem
    {
        public String name;
        public boolean input;

        public AcuExternalItem(String name, boolean input)
        {
            super();
            this.name = name;
            this.input = input;
        }
    }

    /**
     * Positions in this table are also the slot indexes of RunUnit.AcuExternalDataStore.
     * Reordering or inserting entries changes which stored reference belongs to which name. Only
     * A4GL-WHERE-CONSTRAINT flows into the store; the error items flow out.
     */
    private final static AcuExternalItem AcuExternalData[] = new AcuExternalItem[]
    {
        new AcuExternalItem("A4GL-WHERE-CONSTRAINT", true), 
        new AcuExternalItem("F-ERRMSG", false), new AcuExternalItem("F-ERRNO", false), 
        new AcuExternalItem("F-INT-ERRNO", false), new AcuExternalItem("F-INT2-ERRNO", false),
        new AcuExternalItem("F-LOG-ERRNO", false)
    };

    /**
     * Shared by every run unit and looked up lazily. While it stays null, the lookup is retried on
     * each sync.
     */
    static IProcedurePointer pExtSync = null;

    /**
     * EXTFH entry point.
     * 
     * @param opcodeReference
     *            A reference to the opcode value
     * @param fcdReferenceIn
     *            A reference to the FCD or FATTR
     * @param currentRunUnit
     *            The current run unit
     */
    public synchronized static void EXTFH(Reference opcodeReference, Reference fcdReferenceIn, RunUnit currentRunUnit)
    {
        // All three entry points are static synchronized on this class, so only one EXTFH, EXTSM
        // or ACUFH call runs at a time across all run units. Initialisation runs before the FCD is
        // wrapped or the opcode interpreted.
        NativeFCD.initialiseFileHandler(currentRunUnit);

        //Wrap the FCD as a ManagedFCD
        ManagedFCD managedFcd = new ManagedFCD(fcdReferenceIn, currentRunUnit); 

        // Get the two-byte opcode
        byte opcode[] = opcodeReference.getBytes(2);

        // Here the corrected opcode comes from the raw bytes, while EXTSM and ACUFH pass the fixed
        // value 64001. The native call itself always receives the raw two bytes.
        long correctedOpCode = NativeFCD.interpretOpcode(managedFcd, opcode);
        

        // Declared outside the try so the finally block can free it. It stays null if the
        // constructor throws, leaving nothing to free.
        NativeFCD nativeFcd = null;
        // Order matters here. Input items reach the thread store before the native handler runs,
        // and output items are read back only after the results are copied into the managed FCD.
        // If any step throws, the post-call sync is skipped but the native FCD is still freed.
        try
        {
            //pre call sync of (COBOL) external vars to (C) threadstore
            syncAllExternalItems(currentRunUnit, true);
            
            //create the native FCD
            nativeFcd = new NativeFCD(currentRunUnit);
            //copy in the other info 
            nativeFcd.convertFromManagedFcd(managedFcd, correctedOpCode, false); 
            
            //native call
            jniEXTFH(opcode, nativeFcd.fcd.ptr);

            //copy the native results back
            nativeFcd.retrieveNativeFcd(managedFcd, correctedOpCode);
            
            //post call sync of (COBOL) external vars
            syncAllExternalItems(currentRunUnit, false);
        }
        finally
        {
            if (nativeFcd != null)
            {
                nativeFcd.freeNativeFcd();
            }
        }
    }

    /**
     * EXTSM entry point.
     * 
     * @param opcodeReference A reference to the opcode value
     * @param fcdReferenceIn A reference to the FCD or FATTR
     * @param currentRunUnit The current run unit
     */
    public synchronized static void EXTSM(Reference opcodeReference, Reference fcdReferenceIn, RunUnit currentRunUnit)
    {
        NativeFCD.initialiseFileHandler(currentRunUnit);

        ManagedFCD managedFcd = new ManagedFCD(fcdReferenceIn, currentRunUnit); 
        byte opcode[] = opcodeReference.getBytes(2);
        // Unlike EXTFH, the opcode interpretation ignores the raw bytes; they go only to the
        // native call. convertFromManagedFcd also gets true here where EXTFH passes false.
        long correctedOpCode = NativeFCD.interpretOpcode(managedFcd, 64001);
        
        NativeFCD nativeFcd = null;
        try
        {
            //pre call sync of (COBOL) external vars to (C) threadstore
            syncAllExternalItems(currentRunUnit, true);

            //create the native FCD
            nativeFcd = new NativeFCD(currentRunUnit);
            
            //copy in the other info
            nativeFcd.convertFromManagedFcd(managedFcd, correctedOpCode, true);

            //native call
            jniEXTSM(opcode, nativeFcd.fcd.ptr);
            
            //copy the native results back
            nativeFcd.retrieveNativeFcd(managedFcd, correctedOpCode);

            //post call sync of (COBOL) external vars
            syncAllExternalItems(currentRunUnit, false);
        }
        finally
        {
            if (nativeFcd != null)
            {
                nativeFcd.freeNativeFcd();
            }
        }      
    }

    /**
     * Provide support for the acuXXFH handlers - sets and gets acucobol external data on sync events
     * 
     * @param opcodeReference A reference to the opcode value
     * @param fcdReferenceIn A reference to the FCD or FATTR
     * @param currentRunUnit The current run unit
     */
    public synchronized static void ACUFH(Reference opcodeReference, Reference fcdReferenceIn, RunUnit currentRunUnit)
    {
        NativeFCD.initialiseFileHandler(currentRunUnit);
        
        ManagedFCD managedFcd = new ManagedFCD(fcdReferenceIn, currentRunUnit); 
        byte opcode[] = opcodeReference.getBytes(2);
        // Same sequence as EXTSM; only the native entry point differs.
        long correctedOpCode = NativeFCD.interpretOpcode(managedFcd, 64001);
        
        NativeFCD nativeFcd = null;
        try
        {
            //pre call sync of (COBOL) external vars to (C) threadstore
            syncAllExternalItems(currentRunUnit, true);

            //create the native FCD
            nativeFcd = new NativeFCD(currentRunUnit);
            
            //copy in the other info 
            nativeFcd.convertFromManagedFcd(managedFcd, correctedOpCode, true); 
            
            //native call
            jniACUFH(opcode, nativeFcd.fcd.ptr);

            //copy the native results back
            nativeFcd.retrieveNativeFcd(managedFcd, correctedOpCode);

            //post call sync of (COBOL) external vars
            syncAllExternalItems(currentRunUnit, false);
        }
        finally
        {
            if (nativeFcd != null)
            {
                nativeFcd.freeNativeFcd();
            }
        }
        
    }

    //sync ACUCOBOL external items - gets and sets into or out of ACUCOBOL external store in (C) threadstore
    
    public static void acuSyncExternalData(RunUnit currentRunUnit, String name, Reference ref)
    {
    	// monitorEnter reports whether the lock was taken, and the finally block releases it only
    	// in that case.
    	boolean invocationLockHeld = false;
        ILockingAbstraction runUnitLock = currentRunUnit.runUnitLock;

        try
        {
            invocationLockHeld = runUnitLock.monitorEnter();

            //sync each requested item
            for (int i = 0; i < AcuExternalData.length; i++)
            {
                // The store is created on the first registration and sized to match the table.
                // Until then syncAllExternalItems does nothing.
                if (currentRunUnit.AcuExternalDataStore == null)
                {
                    currentRunUnit.AcuExternalDataStore = new Reference[AcuExternalData.length];
                }

                // A name not in the table changes nothing apart from creating the store. A null
                // name throws.
                if(name.equals(AcuExternalData[i].name))
                {
                    //store reference to dataitem in external data store
                    if (currentRunUnit.AcuExternalDataStore[i] == null)
                    {
                        currentRunUnit.AcuExternalDataStore[i] = ref;
                    }

                    //output items are refreshed from the thread store
                    if (!(AcuExternalData[i].input))
                    {
                        syncExternalItem(currentRunUnit, false, name, currentRunUnit.AcuExternalDataStore[i]);
                    }
                }
            }
        }
        finally
        {
            if(invocationLockHeld) 
            {
                runUnitLock.monitorExit();
            }
        }
    }
    
    /**
     * Syncs one item to extfh external data store
     * 
     * @param currentRunUnit The current run unit
     * @param input True to copy the item into the store, false to copy it out
     * @param name Name of the external item
     * @param ref The item's data
     */
    private static void syncExternalItem(RunUnit currentRunUnit, boolean input, String name, Reference ref)
    {
    	boolean invocationLockHeld = false;
        ILockingAbstraction runUnitLock = currentRunUnit.runUnitLock;

        try
        {
            invocationLockHeld = runUnitLock.monitorEnter();
			
			//The entry point may not be available yet; if so nothing is synced
			if (pExtSync == null)
			{
				pExtSync = currentRunUnit.getEntryPoint("mF_acufh_external_data");
			}

			// If the entry point cannot be found, nothing is synced and ref is left untouched.
			if (pExtSync != null)
			{
				// The native routine works on a scratch copy, not on ref.bytes directly. For an
				// output sync the copy starts zero-filled and all ref.length bytes are copied
				// back, so whatever the store returns replaces the whole item.
				byte[] scratch = new byte[ref.length];

				Object[] params = new Object[4];
				int[] types = new int[4];

				//check if we need to sync into
				if (input)
				{
					System.arraycopy(ref.bytes, ref.index, scratch, 0, ref.length);
				}

				//populate our calling parameters and their type codes
				params[0] = name;
				types[0] = 1;
				params[1] = scratch;
				types[1] = 1;
				params[2] = ref.length;
				types[2] = 0;
				// 1 asks the routine to copy into the store, 0 to copy out of it.
				params[3] = (input ? 1 : 0);
				types[3] = 0;

				pExtSync.callReturningObject(0, params, types);

				//check if we need to sync out
				if (!input)
				{
					System.arraycopy(scratch, 0, ref.bytes, ref.index, ref.length);
				}
			}
			
        }
        finally
        {
            if(invocationLockHeld) 
            {
                runUnitLock.monitorExit();
            }
        }
    }
    
    /**
     * Do a sync of all external data items into or out of the thread store
     * 
     * @param currentRunUnit The current run unit
     * @param inputSync
     *            True to sync input items into the store, false to sync output items out of it
     */
    private static void syncAllExternalItems(RunUnit currentRunUnit, boolean inputSync)
    {
        // Only items registered through acuSyncExternalData whose direction matches inputSync are
        // synced; with inputSync true that is just the one input item. The run-unit lock is taken
        // per item inside syncExternalItem.
        if (currentRunUnit.AcuExternalDataStore != null)
        {
            for (int i = 0; i < AcuExternalData.length; i++)
            {
            	if(    AcuExternalData[i].input == inputSync
              	    && currentRunUnit.AcuExternalDataStore[i] != null)
            	{
                    syncExternalItem(currentRunUnit, inputSync, AcuExternalData[i].name, currentRunUnit.AcuExternalDataStore[i]);
            	}	
            }        
        }
    }

    /**
     * fcd is the native FCD address held as a byte array. opcode is the raw two-byte opcode, not
     * the corrected value.
     */
    private native static void jniEXTFH(byte[] opcode, byte[] fcd);

    private native static void jniEXTSM(byte[] opcode, byte[] fcd);

    private native static void jniACUFH(byte[] opcode, byte[] fcd);
}
