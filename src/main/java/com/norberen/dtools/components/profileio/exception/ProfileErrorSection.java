/*
 * Maps the one-byte error-section code from the profile loader to a constant naming the failing
 * part of the profile: header, input file or output file. getError converts the byte to an int and
 * returns the constant with that code, else SECTION_GENERIC_ERROR.
 */
package com.norberen.dtools.components.profileio.exception;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.nls.NLS;

/**
 * Enumeration of the profile error sections.
 *
 */
public enum ProfileErrorSection {
    SECTION_HEADER(0,NLS.get("Profile.ProfileErrorSectionHeader")),
    SECTION_INPUT_FILE(1,"Input-File"),
    SECTION_OUTPUT_FILE(2,"Output-File"),
    SECTION_GENERIC_ERROR(99,NLS.get("Profile.ProfileErrorUnknown"));

    private final String _errorString;
    private final int _errorCode;

    private ProfileErrorSection(int  errorCode, String errorString){
        this._errorCode=errorCode;
        this._errorString=errorString;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public String getErrorSectionString() {
        return _errorString;
    }

    public static ProfileErrorSection getError(byte errorSection) {
        int intErrorSection = ConversionUtil.byteUnsignedToIntValue(errorSection);
        // For example a code of 2 returns SECTION_OUTPUT_FILE, while 3 matches nothing and falls
        // through to the generic section.
        for(ProfileErrorSection section: ProfileErrorSection.values()){
            if(section.getErrorCode() == intErrorSection){
                return section;
            }
        }
        return SECTION_GENERIC_ERROR;
    }
}
