/*
 * Declares Feign endpoints that list regions under an MFDS host and port and, for one region, its
 * communications servers and each server's listeners. Region listing has three overloads on one
 * URL: a String port, an Integer port, and a default form that unpacks host and port from an
 * ESCWAHelper.MFDSQueryMap.
 */
package com.norberen.dtools.components.escwa.services;

import com.norberen.dtools.components.escwa.ESCWAHelper;
import com.norberen.dtools.components.escwa.models.mfds.CommsServer;
import com.norberen.dtools.components.escwa.models.mfds.Listener;
import com.norberen.dtools.components.escwa.models.mfds.RegionList;

import feign.Param;
import feign.RequestLine;

import java.util.List;

public interface ESMFDSService {
    @RequestLine("GET /native/v1/regions/{host}/{port}")
    RegionList getRegionList(@Param("host") String mfdsHost, @Param("port") String mfdsPort);

    /**
     * Same template as the String overload; Feign expands the Integer to its decimal text, so
     * either port type reaches the same URL.
     */
    @RequestLine("GET /native/v1/regions/{host}/{port}")
    RegionList getRegionList(@Param("host") String mfdsHost, @Param("port") Integer mfdsPort);

    default RegionList getRegionList(ESCWAHelper.MFDSQueryMap queryMap) {
        return getRegionList(String.valueOf(queryMap.get("host")), String.valueOf(queryMap.get("port")));
    }

    @RequestLine("GET /native/v1/regions/{host}/{port}/{region}/commsserver")
    List<CommsServer> getCommsServer(@Param("host") String mfdsHost, @Param("port") Integer mfdsPort, @Param("region") String esmacRegion);

    @RequestLine("GET /native/v1/regions/{host}/{port}/{region}/commsserver/{serverUid}/listener")
    List<Listener> getListeners(@Param("host") String mfdsHost, @Param("port") Integer mfdsPort, @Param("region") String esmacRegion, @Param("serverUid") String serverUid);
}
