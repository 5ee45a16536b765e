package com.norberen.dtools.components.profileio.exception;

import com.norberen.dtools.nls.NLS;

/**
 * This class represents a ProfileException that occurs when reading/writing a profile file.
 */
public class ProfileException extends Exception {
    private final ProfileErrorSection _profileSection;
    private final ProfileErrorDetail _profileDetail;
    private final String _errorMessage;

    /**
     * Constructor for a profile error that specifies the profile section and 
     * detail that is being read or written.
     * @param sec - The profile error section.
     * @param det - The profile error detail.
     */
    public ProfileException(ProfileErrorSection sec, ProfileErrorDetail det) {
        // Both arguments must be non-null, since the message is formatted from them. Section text
        // is the first format argument and detail text the second.
        this._profileSection = sec;
        this._profileDetail = det;
        this._errorMessage = String.format(NLS.get("Profile.Exception.ReadError"),
                this._profileSection.getErrorSectionString(),this._profileDetail.getDetailString());
    }

    /**
     * Constructor for profile exceptions that occur when writing to profile
     * files. In this situation, the section and detail are not applicable
     * and are left null.
     */
    public ProfileException() {
        // Callers must check the section and detail getters for null before use.
        this._profileSection = null;
        this._profileDetail = null;
        this._errorMessage = NLS.get("Profile.Exception.SaveError");
    }

    /**  @see java.lang.Throwable#getMessage() */
    @Override
    public String getMessage(){
        // The message is the stored NLS text built in the constructor; no cause is chained.
        return _errorMessage;
    }

    public ProfileErrorSection getProfileErrorSection() {
        return this._profileSection;
    }

    public ProfileErrorDetail getProfileErrorDetail(){
        return this._profileDetail;
    }
}
