/*
 * Holds two separate sets of runtime switches. Lettered switches are one byte of bit flags per
 * uppercase letter A to Z, and numbered switches are 64 bytes that each hold 0 or 1. Each
 * constructor sets fixed defaults and then applies switch strings through processSwitchString, so
 * a later string can set or clear what an earlier one left. Each set has its own lock, which the
 * accessors take around every read and write. Read, Write and the ANSI methods move the raw bytes
 * to and from a Reference.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

public class RuntimeSwitches
{	
	public static final String ENV_SWITCHES      = "COBSW",
								PROPERTY_SWITCHES = "com.norberen.cobol.runtime.switches";

	/**
	 * SWITCHES sizes the numbered table, ANSISWITCHES is how many numbered switches the ANSI
	 * methods exchange, and NRUNSWITCH gives one slot per letter A to Z.
	 */
	public static final int SWITCHES     = 64,
							 ANSISWITCHES = 8,
							 NRUNSWITCH   = 26; 
						   
	/**
	 * Bit positions inside a letter's byte, used as 1 << bit. Letters can share bit 0 because each
	 * letter has its own byte, and a position above 7 would be lost by the byte cast.
	 */
	public static final int	SW_A_ANIM		  = 0,				// Anim currently on
							SW_A_FULLANIM	  = 1,				// Full animation on
							SW_A_BASEANIM  	  = 2,				// Base animation
							SW_B_RETRYLOCK 	  = 0,				// Retry Lock
							SW_B_SKIPLOCK	  = 1,				// Skip Lock
			   				SW_D_DEBUGFLAG	  = 0,				// SOURCE-COMPUTER debugging lines on/off
			   				SW_E_ERRORFLAG	  = 0,				// Return an error flag in the event of a serious error
			   				SW_F_TESTNUM	  = 0,				// SW_F is used for test numbers
			   				SW_I_USESTDERR	  = 2,				// If set stderr is used for standard error output, otherwise stdout is used
			   				SW_J_JPNFH		  = 0,				// J file handler
			   				SW_K_SEQCHECK	  = 0,				// Sequential File Locking
			   				SW_L2_LSCOMPAT	  = 2,				// Line Sequential file compatibility mode
			   				SW_M_MAPNAMES	  = 0,				// Map name bit
			   				SW_N_NULLS		  = 0,				// Null compatibility bit
							SW_O_DIV0ERR	  = 0,				// On div by zero cause error condition.
			   				SW_Q_RMSTAT		  = 0,				// Use Record Manager status codes rather than standard status codes
			   				SW_S_STABLESORT	  = 0,				// Stable sort
			   				SW_T_TABS		  = 0,				// Hex tab chars in source
			   				SW_Z_DBSPACE	  = 0;				// DBCS space handling
	
	/**
	 * rts_switch is indexed by letter minus 'A'. rts_lower_switch starts at 1 in every slot and is
	 * copied along by transferSwitchesTo.
	 */
	private byte rts_switch[], rts_lower_switch[]; 
	// use independent structure to store cobol switches
	private byte[] cobol_switch;	
	/**
	 * Separate locks let letter and number updates proceed without waiting on each other.
	 */
	private final ILockingAbstraction rts_switchLock;
	private final ILockingAbstraction cobol_switchLock;

	/**
	 * Gets and parses the properties and environment variables for Micro Focus runtime settings.  
	 * 
	 */
	public RuntimeSwitches(RunUnit runUnit)
	{
		// Sources are applied in a fixed order: defaults, then the system property, then a
		// property named COBSW, then the COBSW environment variable. For example, the default M
		// bit 0 is cleared if COBSW holds "-M".
		IRuntimePlatform platform = RuntimePlatform.getPlatform();
		rts_switchLock = RuntimePlatform.getReentrantLock(runUnit);
		cobol_switchLock = RuntimePlatform.getReentrantLock(runUnit);
		
		rts_switch = new byte[NRUNSWITCH];
		rts_lower_switch = new byte[NRUNSWITCH];
		cobol_switch = new byte[SWITCHES];
		for(int i = 0; i < NRUNSWITCH; i++)
		{
			rts_switch[i] = 0;			
		}
		for(int i = 0; i < NRUNSWITCH; i++)
		{
			rts_lower_switch[i] = 1;			
		}
		
		// Set some default runtime switch attributes
		setRuntimeSwitch('M', SW_M_MAPNAMES);			
		setRuntimeSwitch('F', SW_F_TESTNUM);			
		setRuntimeSwitch('O', SW_O_DIV0ERR);			
		setRuntimeSwitch('I', SW_I_USESTDERR);	
		// Sequential locking option
		setRuntimeSwitch('K', SW_K_SEQCHECK);
		// NULL-null termination
		setRuntimeSwitch('N', SW_N_NULLS);
		String envStr = platform.getProperty(PROPERTY_SWITCHES);		
		if (envStr != null)
		{
			processSwitchString(envStr);
		}
		
		envStr = platform.getProperty(ENV_SWITCHES);
		if (envStr != null)
		{
			processSwitchString(envStr);
		}				
		
		envStr = platform.getEnv(ENV_SWITCHES);
		if (envStr != null)
		{
			processSwitchString(envStr);
		}		    
	}

	/*
	* 
	* Sets the default switches and then applies the given switch string.
	*/
	public RuntimeSwitches(RunUnit runUnit, String switches)
	{
		// Without a run unit, the locks come from the getReentrantLock(false) overload instead.
		if (runUnit != null)
		{
			rts_switchLock = RuntimePlatform.getReentrantLock(runUnit);
			cobol_switchLock = RuntimePlatform.getReentrantLock(runUnit);
		}
		else
		{
			rts_switchLock = RuntimePlatform.getReentrantLock(false);
			cobol_switchLock = RuntimePlatform.getReentrantLock(false);
		}
				
		rts_switch = new byte[NRUNSWITCH];
		rts_lower_switch = new byte[NRUNSWITCH];
		cobol_switch = new byte[SWITCHES];
		for(int i = 0; i < NRUNSWITCH; i++)
		{
			rts_switch[i] = 0;			
		}
		for(int i = 0; i < NRUNSWITCH; i++)
		{
			rts_lower_switch[i] = 1;			
		}
		
		// Set some default runtime switch attributes
		setRuntimeSwitch('M', SW_M_MAPNAMES);			
		setRuntimeSwitch('F', SW_F_TESTNUM);			
		setRuntimeSwitch('O', SW_O_DIV0ERR);			
		setRuntimeSwitch('I', SW_I_USESTDERR);	
		// Sequential locking option
		setRuntimeSwitch('K', SW_K_SEQCHECK);
		// NULL-null termination
		setRuntimeSwitch('N', SW_N_NULLS);
		// Only the given string is applied here; no property or environment variable is read.
		String envStr = switches;
		if (envStr != null)
		{
			processSwitchString(envStr);
		}		
	}
		
	/**
	 * Returns the masked bit, not 0 or 1: with 'I' bit 2 set the result is 4. The index c - 65
	 * maps 'A' to 0, so a character outside 'A' to 'Z' falls outside the 26-slot array.
	 */
	public int getRuntimeSwitch(char c, int bit)
	{
		boolean shouldUnlock = false;
		int bitResult;
		try
		{
			// monitorEnter reports whether it took the lock, and finally releases the lock only in
			// that case.
			shouldUnlock = rts_switchLock.monitorEnter();
			bitResult = (rts_switch[(int) c - 65] & (1 << bit));
		}
		finally
		{
			if (shouldUnlock)
			{
				rts_switchLock.monitorExit();
			}
		}
		return bitResult;
	}
	
	public void setRuntimeSwitch(char c, int bit)
	{
		boolean shouldUnlock = false;
		try
		{
			shouldUnlock = rts_switchLock.monitorEnter();
			// The OR sets one bit and leaves the letter's other bits as they were.
			rts_switch[(int) c - 65] |= (byte) (1 << bit);
		}
		finally
		{
			if (shouldUnlock)
			{
				rts_switchLock.monitorExit();
			}
		}
	}
	public void clearRuntimeSwitch(char c, int bit)
	{
		boolean shouldUnlock = false;
		try
		{
			shouldUnlock = rts_switchLock.monitorEnter();
			// ANDing with the complement clears only the given bit.
			rts_switch[(int) c - 65] &= (byte)~(1 << bit);
		}
		finally
		{
			if (shouldUnlock)
			{
				rts_switchLock.monitorExit();
			}
		}
	}
	
	public void setCobolSwitch(int switchIndex, int switchValue)
	{
		boolean shouldUnlock = false;
		try
		{
			shouldUnlock = cobol_switchLock.monitorEnter();
			// Any nonzero value is stored as 1.
			cobol_switch[switchIndex] = (byte) (switchValue != 0 ? 1 : 0);
		}
		finally
		{
			if (shouldUnlock)
			{
				cobol_switchLock.monitorExit();
			}
		}
	}
	
	public byte getCobolSwitch(int switchIndex)
	{
		boolean shouldUnlock = false;
		try
		{
			shouldUnlock = cobol_switchLock.monitorEnter();
			return cobol_switch[switchIndex];
		}
		finally
		{
			if (shouldUnlock)
			{
				cobol_switchLock.monitorExit();
			}
		}
	}
	
	/**
	 * Parsing starts in "on" mode. '+' and '-' switch the mode, digits name a numbered switch, and
	 * an uppercase letter names a lettered switch; anything else is ignored. Trace of "+M-3K1": M
	 * sets bit 0 of M, '-' turns the mode off, 3 stores 0 in numbered switch 3, and K1 clears bit
	 * 1 of K.
	 */
	public void processSwitchString(String switches)
	{
		// Only whether switchValue is zero matters; 1 << SW_A_ANIM is 1.
		int switchValue = (1 << SW_A_ANIM);
		int i = 0;
		char[] inputChars = switches.toCharArray();
		while(i < inputChars.length)
		{
			char c = inputChars[i];
			i++;
			if (Character.isDigit(c))
			{
				int switchIndex = (int)c - (int)'0';
				while(i < inputChars.length &&
						Character.isDigit(inputChars[i]))
				{
					switchIndex = (switchIndex * 10) + ((int)inputChars[i] - (int)'0');
					i++;
				}
				// Numbered switches 64 and above are skipped without notice.
				if (switchIndex < SWITCHES)
				{
					cobol_switch[switchIndex] = (byte) (switchValue != 0 ? 1 : 0);
				}
			}
			else if (Character.isUpperCase(c))
			{
				int switchIndex = 0;
				char next = i < inputChars.length ? inputChars[i] : '\0';
				if (Character.isDigit(next))
				{
					// Only the first digit after a letter picks the bit, and the loop below skips
					// the rest: "A12" gives bit 1. A first digit of 8 or 9 leaves bit 0.
					if (next >= '0' && next <= '7')
					{
						switchIndex = (int) next - (int) '0';
					}
					do
					{
						i++;
					}
					while(i < inputChars.length &&
							Character.isDigit(inputChars[i]));
				}
				

				// Add switch 
				if (switchValue != 0)
				{
					this.setRuntimeSwitch(c, switchIndex);
				}
				// Reverse the switch
				else
				{
					this.clearRuntimeSwitch(c, switchIndex);
				}
			}
			else if (c == '+')
			{
				switchValue = (1 << SW_A_ANIM);
			}
			else if (c == '-')
			{
				switchValue = 0;
			}
		}
	}
	
	/**
	 * Overwrites dst's three arrays in place with this object's contents; no lock is taken on
	 * either object.
	 */
	public void transferSwitchesTo(RuntimeSwitches dst)
	{
		System.arraycopy(this.rts_switch, 0, dst.rts_switch, 0, this.rts_switch.length);
		System.arraycopy(this.rts_lower_switch, 0, dst.rts_lower_switch, 0, this.rts_lower_switch.length);		
		System.arraycopy(this.cobol_switch, 0, dst.cobol_switch, 0, this.cobol_switch.length);		
	}
	/**
	 * Copies all 26 letter bytes into args in one step, under the letter lock.
	 */
	public void Read(Reference args)
	{
		boolean shouldUnlock = false;		
		try
		{
			shouldUnlock = rts_switchLock.monitorEnter();			
			args.putBytes(this.rts_switch, NRUNSWITCH);						
		}
		finally
		{
			if (shouldUnlock)
			{
				rts_switchLock.monitorExit();
			}
		}
	}

	/**
	 * Replaces all 26 letter bytes at once with bytes read from args.
	 */
	public void Write(Reference args)
	{
		boolean shouldUnlock = false;
		try
		{
			shouldUnlock = rts_switchLock.monitorEnter();
			args.getBytes(NRUNSWITCH, this.rts_switch, 0);
		}
		finally
		{
			if (shouldUnlock)
			{
				rts_switchLock.monitorExit();
			}
		}
	}
	
	/**
	 * A nonzero new_state sets the bit and zero clears it.
	 */
	public void putRuntimeSwitch(char C, int I, byte new_state)
	{
		if (new_state != 0)
		{
			this.setRuntimeSwitch(C, I);
		}
		else
		{
			this.clearRuntimeSwitch(C, I);
		}
	}
	
    /**
     * Bytes 0 to 7 of switches are copied raw into numbered switches 0 to 7, without reducing them
     * to 0 or 1. Byte 8 then sets or clears D bit 0 under the letter lock, after the number lock
     * is released.
     */
    public void setANSICobolSwitches(Reference switches)
    {
		boolean shouldUnlock = false;
		try
		{
			shouldUnlock = cobol_switchLock.monitorEnter();
			switches.getBytes(ANSISWITCHES, cobol_switch, 0);			
		}
		finally
		{
			if (shouldUnlock)
			{
				cobol_switchLock.monitorExit();
			}
		}
		this.putRuntimeSwitch('D', SW_D_DEBUGFLAG, switches.getByte(8));
	}

    public void readANSICobolSwitches(Reference switches)
    {
		boolean shouldUnlock = false;		
		try
		{
			shouldUnlock = cobol_switchLock.monitorEnter();
			switches.putBytes(cobol_switch, ANSISWITCHES);						
		}
		finally
		{
			if (shouldUnlock)
			{
				cobol_switchLock.monitorExit();
			}			
		}
		
		// D is bit 0, so the masked value written to byte 8 is always 0 or 1.
		switches.putByte(8, (byte) this.getRuntimeSwitch('D', SW_D_DEBUGFLAG));
	}    
}
