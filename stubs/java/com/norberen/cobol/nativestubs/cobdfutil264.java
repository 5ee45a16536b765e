/*
 * Stand-in for the native data-file utility library (cobdfutil2, 64-bit), which these machines lack.
 * Data Tools' DLLLoader finds the library file <install>/lib/cobdfutil264.so (stubs/lib/cobdfutil264.so, a
 * placeholder file) and loads it with RuntimeSystem.cobload, which loads this class in its place.
 * The entry points its callers use stand in the callable classes of this package named after them,
 * which the run-time's program lookup finds through its default program map
 * (mfcobolrts_defprogmap.properties): DF2SEB (structure editor), DF2STRCNV, DFBHP (heaps),
 * DF2SMB and DF2WSB (structure manager), DF2FTDB and DF2FTB (field values), DFUTLB (profiles).
 */
package com.norberen.cobol.nativestubs;

public final class cobdfutil264 {

    private cobdfutil264() {
    }
}
