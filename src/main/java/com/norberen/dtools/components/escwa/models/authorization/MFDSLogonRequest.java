/*
 * Bundles a user, a password and a session flag for a logon.
 */
package com.norberen.dtools.components.escwa.models.authorization;

public class MFDSLogonRequest {
  private String mfUser;
  private String mfPassword;
  /**
   * The field is boxed, but both the constructor and the setter take a primitive boolean, so it is
   * never null and getMfUseSession cannot fail on unboxing.
   */
  private Boolean mfUseSession;

  public MFDSLogonRequest(String mfUser, String mfPassword, boolean useSession) {
    this.mfUser = mfUser;
    this.mfPassword = mfPassword;
    this.mfUseSession = useSession;
  }

  public String getMfUser() {
    return mfUser;
  }

  public void setMfUser(String mfUser) {
    this.mfUser = mfUser;
  }

  public String getMfPassword() {
    return mfPassword;
  }

  public void setMfPassword(String mfPassword) {
    this.mfPassword = mfPassword;
  }

  public boolean getMfUseSession() {
    return this.mfUseSession;
  }

  public void setMfUseSession(boolean useSession) {
    this.mfUseSession = useSession;
  }
}
