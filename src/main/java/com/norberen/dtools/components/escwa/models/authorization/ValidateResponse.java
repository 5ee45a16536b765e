/*
 * A read-only result holding a user name and four access-permission flags. With no setters and no
 * constructor arguments, the fields stay null and false unless something fills the private fields
 * from outside these accessors.
 */
package com.norberen.dtools.components.escwa.models.authorization;

public class ValidateResponse {
  private String  mfUser;
  private boolean mfNativeAccessPermission;
  private boolean mfManagedAccessPermission;
  private boolean mfSecurityAccessPermission;
  private boolean mfServerConfigAccessPermission;

  public String getMfUser() {
    return mfUser;
  }

  public boolean isMfNativeAccessPermission() {
    return mfNativeAccessPermission;
  }

  public boolean isMfManagedAccessPermission() {
    return mfManagedAccessPermission;
  }

  public boolean isMfSecurityAccessPermission() {
    return mfSecurityAccessPermission;
  }

  public boolean isMfServerConfigAccessPermission() {
    return mfServerConfigAccessPermission;
  }
}
