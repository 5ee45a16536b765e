/*
 * Bundles a user, a password and a new password for a logon. The constructor sets all three and
 * the setters can replace them later. No step checks for null or empty values.
 */
package com.norberen.dtools.components.escwa.models.authorization;

public class LogonRequest {
  private String mfUser;
  private String mfPassword;
  private String mfNewPassword;

  public LogonRequest(String mfUser, String mfPassword, String mfNewPassword) {
    this.mfUser = mfUser;
    this.mfPassword = mfPassword;
    this.mfNewPassword = mfNewPassword;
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

  public String getMfNewPassword() {
    return mfNewPassword;
  }

  public void setMfNewPassword(String mfNewPassword) {
    this.mfNewPassword = mfNewPassword;
  }
}
