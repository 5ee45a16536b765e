/*
 * Builds ordered query-parameter maps for ESCWA requests from an MFDS connection and, in the
 * second form, a region as well.
 */
package com.norberen.dtools.components.escwa;

import com.norberen.dtools.components.escwa.models.admin.MFDS;
import com.norberen.dtools.components.escwa.models.mfds.Region;

import java.util.LinkedHashMap;

public class ESCWAHelper
{
  /**
   * These are named LinkedHashMap subclasses, so entries keep insertion order: host, then port.
   */
  public static class MFDSQueryMap extends LinkedHashMap<String, Object> {}

  public static MFDSQueryMap mfdsToQueryMap(MFDS mfds)
  {
    MFDSQueryMap map = new MFDSQueryMap();
    map.put("host", mfds.getMfdsHost());
    map.put("port", mfds.getMfdsPort());
    return map;
  }

  public static class MFDSAndRegionQueryMap extends LinkedHashMap<String, Object> {}

  public static MFDSAndRegionQueryMap mfdsAndRegionToQueryMap(MFDS mfdsConn, Region region)
  {
    MFDSAndRegionQueryMap map = new MFDSAndRegionQueryMap();
    map.put("host", mfdsConn.getMfdsHost());
    map.put("port", mfdsConn.getMfdsPort());
    // The region is keyed by its CN value and added after host and port.
    map.put("region", region.getCN());
    return map;
  }
}
