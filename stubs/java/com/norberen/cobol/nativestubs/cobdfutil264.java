/*
 * Stand-in for the native data-file utility library (cobdfutil2, 64-bit), which these machines lack.
 * Data Tools' DLLLoader finds the library file <install>/lib/cobdfutil264.so (stubs/lib/cobdfutil264.so, a
 * placeholder file) and loads it with RuntimeSystem.cobload, which loads this class in its place.
 * The library's entry points are not rebuilt: this class adds none, so the run-time's program
 * lookup reports any of them as not found.
 */
package com.norberen.cobol.nativestubs;

public final class cobdfutil264 {

    private cobdfutil264() {
    }
}
