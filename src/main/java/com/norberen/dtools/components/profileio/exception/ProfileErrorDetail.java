/*
 * Maps the one-byte error-detail code from the profile loader to a constant whose label goes into
 * a ProfileException message. getError converts the byte to an int and scans the constants for a
 * matching code, falling back to DETAIL_GENERIC.
 */
package com.norberen.dtools.components.profileio.exception;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.nls.NLS;

/**
 * Enumeration types of profile error details.
 *
 */
public enum ProfileErrorDetail {
    DETAIL_BATCH(0,"Batch-Process"),
    DETAIL_STRUCTURE(1, "Strt-file"),
    DETAIL_EDIT_MODE(2, "Edit-Mode"),
    DETAIL_FILENAME(3, "Filename"),
    DETAIL_FORMAT(4, "Format"),
    DETAIL_ORG(5, "Organization"),
    DETAIL_RECORDING_MODE(6, "Record-Format"),
    DETAIL_CHARSET(7, "Character-Set"),
    DETAIL_FLOATING_POINT(8,"Floating-Point"),
    DETAIL_MIN_LENGTH(9, "Min-Rec-Length"),
    DETAIL_MAX_LENGTH(10, "Max-Rec-Length"),
    DETAIL_COMPRESSION(11,"Compression"),
    /**
     * Code 99 is also what any unmatched byte resolves to; only this label is looked up through
     * NLS, the others are fixed text.
     */
    DETAIL_GENERIC(99,NLS.get("Profile.ProfileErrorUnknown"));

    private final int _errorCode;
    private final String _detailString;

    private ProfileErrorDetail(int errorCode, String detailString) {
        this._errorCode=errorCode;
        this._detailString=detailString;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public String getDetailString() {
        return _detailString;
    }

    public static ProfileErrorDetail getError(byte errorDetail) {
        // For example a byte of 5 returns DETAIL_ORG, while 12 matches no constant and returns
        // DETAIL_GENERIC.
        int intErrorDetail = ConversionUtil.byteUnsignedToIntValue(errorDetail);
        for(ProfileErrorDetail section: ProfileErrorDetail.values()){
            if(section.getErrorCode() == intErrorDetail){
                return section;
            }
        }
        return DETAIL_GENERIC;
    }
}
