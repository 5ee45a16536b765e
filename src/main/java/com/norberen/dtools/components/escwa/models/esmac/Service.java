/*
 * Wraps a list of service entries and checks whether one named cas_mffh is present.
 */
package com.norberen.dtools.components.escwa.models.esmac;

import java.util.List;

public class Service {
  private List<ServiceEntry> services;

  public List<ServiceEntry> getServiceEntries() {
    return services;
  }

  public void setServiceEntries(List<ServiceEntry> services) {
    this.services = services;
  }

  /**
   * Names are matched case-insensitively. An empty list gives false, and an unset list or a null
   * entry name throws.
   */
  public boolean hasCasMffh() {
    for (ServiceEntry service : services) {
      if (service.getEntName().toLowerCase().equals("cas_mffh")) {
        return true;
      }
    }

    return false;
  }
}
