package com.norberen.imrt.json;

/**
 * Mode flags of MFJSON / JSSetMode. The low bits are the data-movement options that the mode is
 * also handed to (COBOLDesc.SetBehavior): bit 0 selects EBCDIC, 0x100 validates sizes, 0x200
 * continues (warns) on an error and 0x400 validates all items.
 */
public final class FG {
    public static final int EBCDIC = 0x00000001;
    public static final int CHECK_VALID = 0x00000100;
    public static final int WARN_ON_ERROR = 0x00000200;
    public static final int CHECK_VALID_ALL = 0x00000400;

    private FG() {
    }
}
