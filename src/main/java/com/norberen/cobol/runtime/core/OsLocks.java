/*
 * Holds shared numeric constants for record, process and semaphore lock bases, plus the flag and
 * return codes of lock calls.
 */
package com.norberen.cobol.runtime.core;

public class OsLocks {
	
/*
* Public definitions only
*/
	public static final long RECBASE = 1<<30;
	public static final long REC64BASEMF = 1l<<62;
	public static final long REC64BASEHP = 1l<<39;
	
	/**
	 * Chosen once, at class initialization, from RuntimePlatform.isHp(): 2^39 on that platform and
	 * 2^62 otherwise. SEMBASE picks between its two values the same way.
	 */
	public static final long REC64BASE = RuntimePlatform.isHp() ? REC64BASEHP : REC64BASEMF;
	
	public static final long SEMBASEMF = Long.MAX_VALUE-1; //9223372036854775806L;
	public static final long SEMBASEHP = (1l<<40)-1;
	public static final long SEMBASE = RuntimePlatform.isHp() ? SEMBASEHP : SEMBASEMF;
	
	public static final  long MAXRECNO  = 1073676288L;
	public static final  long PROCBASE = 2147418112L; 
	public static final  long MAXPROCNO = 32767L;
	/**
	 * Works out to 2*2^30-1 = 2147483647, the largest int.
	 */
	public static final  long MODE2BASE = (RECBASE*2-1);
	public static final  long MODE3BASE = 0;
	public static final  long MODE3SEMALEN = RECBASE-1;

		/* Lock flags */
	public static final  int FHLOCK_READ = 1;
	/**
	 * The flags are distinct powers of two and can be combined with bitwise or; for example,
	 * FHLOCK_READ|FHLOCK_WAIT gives 5.
	 */
	public static final  int FHLOCK_WRITE = 2;
	public static final  int FHLOCK_WAIT = 4;
	public static final  int FHLOCK_SEMA = 8;
	public static final  int FHLOCK_FILE = 16;
	public static final  int FHLOCK_TESTONLY = 32;

	/* Return codes */ 
	public static final  int FHLOCK_OK = 0;        /* lock attempt succeeded */
	public static final  int FHLOCK_LOCKED = 1;    /* lock attempt failed as already locked */
	public static final  int FHLOCK_ERROR = 2;    /* an error occurred */
	public static final  int FHLOCK_SET = 3;      /*lock set/unset */
}
