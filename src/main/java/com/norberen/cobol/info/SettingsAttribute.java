/*
 * Holds three integer bit sets that describe a program's settings, and answers flag queries on
 * them. The class-based constructor picks the bits by type: a CallableProgram subtype gets the
 * system-program, 64-bit-pointer and objectified bits; a SystemProgram subtype gets the
 * system-program, no-cancel and community-edition bits; any other class copies value1 to value3
 * from its Settings annotation. Most queries test one bit of settings2 or settings1. Two queries
 * read multi-bit fields instead: the serial/reentrant mode in bits 8 and 9, and the OEM sign
 * convention in bits 14 to 16.
 */
package com.norberen.cobol.info;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.runtimeservices.CallableProgram;

public class SettingsAttribute {

	private int settings1;
	private int settings2;
	private int settings3;
	
	public SettingsAttribute() {
		
	}
	
	public SettingsAttribute(Class<?> annotatedClass) {
		
		// CallableProgram is tested first, so a class assignable to both CallableProgram and
		// SystemProgram gets the CallableProgram bits.
		if(CallableProgram.class.isAssignableFrom(annotatedClass)) {
			settings1 = s1_systemProgram;
			settings2 = s2_pointer64 | s2_objectified;
			settings3 = 0;
			
		} else if(SystemProgram.class.isAssignableFrom(annotatedClass)) {
			settings1 = s1_systemProgram | s1_noCancel | s1_communityEditionRunnable;
			settings2 = 0;
			settings3 = 0;
			
		} else {
			
			Settings annotation = annotatedClass.getAnnotation(Settings.class);

			// Without the annotation all three fields keep their default zero, so every query
			// returns false and getOemSigns returns 0, which is OEM_MF.
			if(annotation != null) {
				settings1 = annotation.value1();
				settings2 = annotation.value2();
				settings3 = annotation.value3();
			}
		}
	}
	
	/**
	 * The values are stored as given, with no check on which bits are set.
	 */
	public SettingsAttribute(int value1, int value2, int value3) {
		settings1 = value1;
		settings2 = value2;
		settings3 = value3;
	}
	
	public int getAttrib1() {
		return settings1;
	}

	public int getAttrib2() {
		return settings2;
	}

	public int getAttrib3() {
		return settings3;
	}

	/**
	 * The s1 constants are bits of settings1, and all other masks are bits of settings2.
	 */
	public static final int s1_noCancel     = 1;
	private static final int s1_noSubSystem = 2;
	private static final int s1_physicalCancel = 4;
	private static final int s1_logicalCancel = 8;
	public static final int s1_systemProgram = 0x4000;
	private static final int s1_communityEditionRunnable = 0x8000;

	private static final int  s2_bit8        = 0x100;
	private static final int  s2_bit9        = 0x200;
	/**
	 * Bits 8 and 9 together hold one mode: 0x100 is serial, 0x200 is reentrant1, 0x300 is
	 * reentrant2, and 0 in both means none of the three.
	 */
	private static final int  s2_mask        = s2_bit9 | s2_bit8; 
	private static final int   s2_OSVS       = 0x1;
	private static final int   s2_VSC2       = 0x2;
	private static final int   s2_ANS85      = 0x4;
	private static final int   s2_signEBCDIC = 0x20;
	private static final int   s2_AS400NumProc = 0x40;
	private static final int   s2_charsetEBCDIC = 0x80;
	                                              
	private static final int   s2_serial     = s2_bit8;
	private static final int   s2_reentrant1 = s2_bit9;
	private static final int   s2_reentrant2 = s2_bit9 | s2_bit8;

	private static final int s2_objectified  = 0x800;
	private static final int s2_pointer64    = 4096;
	
	private static final int s2_personalEdition = 8192;

	/**
	 * The OEM sign code sits in bits 14 to 16. For example, settings2 = 0x8000 gives (0x8000 &
	 * 0x1c000) >> 14 = 2, which is OEM_ACU.
	 */
	private static final int s2_oemsignmask  = 0x1c000;
	private static final int s2_oemsignshift = 14;
	
	private static final int s2_amode24      = 0x20000;
	private static final int s2_amode31      = 0x40000;
	private static final int s2_data24       = 0x80000;
	
	private static final int s2_unicodePortable = 0x100000;
	
	private static final int s2_odoSlide     = 0x200000;
	private static final int s2_seqOverall   = 0x400000;
	private static final int s2_amode64      = 0x800000;
	
	private static final int s2_data31       = 0x1000000;

	//OEM sign conventions, as returned by getOemSigns()
	public static final int OEM_MF   = 0; //default
	public static final int OEM_IBM  = 1;
	public static final int OEM_ACU  = 2;
	public static final int OEM_MBP  = 3;
	public static final int OEM_NCR  = 4;
	public static final int OEM_REALIA     = 5;
	public static final int OEM_VAX        = 6;
	
	
	public boolean isAns85() {
		return (settings2 & s2_ANS85) != 0;
	}

	public boolean isVSC2() {
		return (settings2 & s2_VSC2) != 0;
	}

	public boolean isOSVS() {
		return (settings2 & s2_OSVS) != 0;
	}

	/**
	 * Equality against the masked pair is needed here, not a non-zero test. With 0x300 set, only
	 * isReEntrant2 is true, though both bits are on.
	 */
	public boolean isSerial() {
		return (settings2 & s2_mask) == s2_serial;
	}

	public boolean isReEntrant1() {
		return (settings2 & s2_mask) == s2_reentrant1;
	}

	public boolean isReEntrant2() {
		return (settings2 & s2_mask) == s2_reentrant2;
	}

	public boolean isAS400NumProc() {
		return (settings2 & s2_AS400NumProc) != 0;
	}
	

	public boolean isSignEBCDIC() {
		return (settings2 & s2_signEBCDIC) != 0;
	}
	

	public boolean isEbcdic() {
		return (settings2 & s2_charsetEBCDIC) != 0;
	}
	
	public boolean isObjectified() {
		return (settings2 & s2_objectified) != 0;
	}

	public boolean isPointer64() {
		return (settings2 & s2_pointer64) != 0;
	}


	public boolean isPersonalEdition() {
		return (settings2 & s2_personalEdition) != 0;
	}
	
	/**
	 * The result lies in 0..7, and the OEM constants above name 0 to 6.
	 */
	public int getOemSigns() {
		return (settings2 & s2_oemsignmask) >> s2_oemsignshift;
	}
	
	public boolean isAmode24() {
		return (settings2 & s2_amode24) != 0;
	}

	public boolean isAmode31() {
		return (settings2 & s2_amode31) != 0;
	}

	public boolean isAmode64() {
		return (settings2 & s2_amode64) != 0;
	}
	
	public boolean isData24() {
		return (settings2 & s2_data24) != 0;
	}

	public boolean isData31() {
		return (settings2 & s2_data31) != 0;
	}
	
	public boolean isSystemProgram() {
		return (settings1 & s1_systemProgram) != 0 ;
	}
	
	public boolean isCommunityEditionRunnable() {
		return (settings1 & s1_communityEditionRunnable) != 0;
	}

	public boolean isNoCancel() {
		return (settings1 & s1_noCancel) != 0 ;
	}
}
