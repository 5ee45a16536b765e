package com.norberen.cobol.runtimeservices.io;

public class DenyMode 
{
	private int denyModeByte;

	/**
	 * Creates an object representing the sharing mode of the file
	 * (0 when both flags are set, 1 or 2 when only one is set, 3 when neither is set)
	 */
	public DenyMode(boolean denyReadLong, boolean denyWriteLong)
	{
		this.denyModeByte = -1;
		{
	        // Flags map as both 0, write only 1, read only 2, neither 3, matching the preset
	        // constants below; the four branches cover every case, so -1 is never kept.
	        if ( denyReadLong && denyWriteLong) this.denyModeByte = 0;
	        else if ( denyReadLong && !denyWriteLong) this.denyModeByte = 2;
	        else if (!denyReadLong &&  denyWriteLong) this.denyModeByte = 1;
	        else if (!denyReadLong && !denyWriteLong) this.denyModeByte = 3;
        }
        System.out.println("INFO: denyModeByte set to " + denyModeByte);
	}
	
	public int getDenyModeByte() 
	{
		return denyModeByte;
	}

	/**
	 * Backs the preset constants with the raw values 0 to 3.
	 */
	private DenyMode(int byteVal)
	{
		this.denyModeByte = byteVal;
	}


	/*
	 * 0= deny read and write access
	 * 1= deny write access
	 * 2= deny read access
	 * 3= allow read and write access
	 */
	public final static DenyMode BothReadAndWrite = new DenyMode(0);
	public final static DenyMode Write = new DenyMode(1);
	public final static DenyMode Read = new DenyMode(2);
	public final static DenyMode NeitherReadOrWrite = new DenyMode(3);
	
}
