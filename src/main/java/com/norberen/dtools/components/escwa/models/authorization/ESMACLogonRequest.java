/*
 * Bundles the user, password and group for a logon, plus a session flag that starts false unless a
 * caller changes it.
 */
package com.norberen.dtools.components.escwa.models.authorization;

public class ESMACLogonRequest {
  private String mfUser;
  private String mfPassword;
  private String mfGroup;
  /**
   * The field is boxed but starts at false, and the setter takes a primitive, so it can never
   * become null and the unboxing in getMfUseSession cannot throw.
   */
  private Boolean mfUseSession = false;

  public ESMACLogonRequest(String mfUser, String mfPassword, String mfGroup) {
    this.mfUser = mfUser;
    this.mfPassword = mfPassword;
    this.mfGroup = mfGroup;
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

  public String getMfGroup() {
    return mfGroup;
  }

  public void setMfGroup(String mfGroup) {
    this.mfGroup = mfGroup;
  }

  public boolean getMfUseSession() {
    return this.mfUseSession;
  }

  public void setMfUseSession(boolean useSession) {
    this.mfUseSession = useSession;
  }
}
