/*
 * A mutable record of one server entry: an id, host, port, identifier, description, colour and a
 * list of per-region colours. Each accessor stores and returns its value as given, with no
 * validation.
 */
package com.norberen.dtools.components.escwa.models.admin;

import java.util.List;

public class MFDS {
  private String Uid;
  private String MfdsHost;
  /**
   * This is a boxed Integer, so an unset port reads as null rather than 0, and unboxing it into an
   * int would throw.
   */
  private Integer MfdsPort;
  private String MfdsIdentifier;
  private String MfdsDescription;
  private String MfdsColor;

  private List<RegionColors> MfdsRegionColors;

  public String getUid() {
    return Uid;
  }

  public void setUid(String uid) {
    Uid = uid;
  }

  public String getMfdsHost() {
    return MfdsHost;
  }

  public void setMfdsHost(String mfdsHost) {
    MfdsHost = mfdsHost;
  }

  public Integer getMfdsPort() {
    return MfdsPort;
  }

  public void setMfdsPort(Integer mfdsPort) {
    MfdsPort = mfdsPort;
  }

  public String getMfdsIdentifier() {
    return MfdsIdentifier;
  }

  public void setMfdsIdentifier(String mfdsIdentifier) {
    MfdsIdentifier = mfdsIdentifier;
  }

  public String getMfdsDescription() {
    return MfdsDescription;
  }

  public void setMfdsDescription(String mfdsDescription) {
    MfdsDescription = mfdsDescription;
  }

  public String getMfdsColor() {
    return MfdsColor;
  }

  public void setMfdsColor(String mfdsColor) {
    MfdsColor = mfdsColor;
  }

  public List<RegionColors> getMfdsRegionColors() {
    return MfdsRegionColors;
  }

  /**
   * The caller's list reference is kept, not a copy, so later changes to that list show through
   * the getter.
   */
  public void setMfdsRegionColors(List<RegionColors> mfdsRegionColors) {
    MfdsRegionColors = mfdsRegionColors;
  }
}
