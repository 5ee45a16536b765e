/*
 * Declares Feign endpoints for a region's native API: active services, a catalog search, a catalog
 * entry's member list and a single entry's detail. Each endpoint has a path-parameter form and a
 * default overload that takes an ESCWAHelper.MFDSAndRegionQueryMap, reads its host, port and
 * region keys, and forwards to the path form, so callers holding such a map need not unpack it.
 */
package com.norberen.dtools.components.escwa.services;

import com.norberen.dtools.components.escwa.ESCWAHelper;
import com.norberen.dtools.components.escwa.models.esmac.Catalog;
import com.norberen.dtools.components.escwa.models.esmac.CatalogEntryDetail;
import com.norberen.dtools.components.escwa.models.esmac.CatalogRequest;
import com.norberen.dtools.components.escwa.models.esmac.Service;

import feign.Param;
import feign.RequestLine;

public interface ESESMACService {
    /**
     * showSys=true is fixed in the template, so every call also asks for system services; Feign
     * expands host, port and region into the path.
     */
    @RequestLine("GET /native/v1/regions/{host}/{port}/{region}/active-services?showSys=true")
    Service getServices(@Param("host") String mfdsHost, @Param("port") String mfdsPort, @Param("region") String esmacRegion);

    /**
     * String.valueOf turns a missing key into the literal text null, so an incomplete map yields a
     * path such as /regions/null/... instead of an exception.
     */
    default Service getServices(ESCWAHelper.MFDSAndRegionQueryMap queryMap) {
        return getServices(String.valueOf(queryMap.get("host")), String.valueOf(queryMap.get("port")), String.valueOf(queryMap.get("region")));
    }

    @RequestLine("POST /native/v1/regions/{host}/{port}/{region}/catalog")
    Catalog getCatalog(@Param("host") String mfdsHost, @Param("port") String mfdsPort, @Param("region") String esmacRegion,
                       CatalogRequest dsnRequest);

    default Catalog getCatalog(ESCWAHelper.MFDSAndRegionQueryMap queryMap, CatalogRequest dsnRequest) {
        return getCatalog(String.valueOf(queryMap.get("host")), String.valueOf(queryMap.get("port")), String.valueOf(queryMap.get("region")), dsnRequest);
    }

    @RequestLine("GET /native/v1/regions/{host}/{port}/{region}/catalog/{name}/list")
    Catalog getCatalogPO(@Param("host") String mfdsHost, @Param("port") String mfdsPort, @Param("region") String esmacRegion, @Param("name") String catalogEntryName);

    default Catalog getCatalogPO(ESCWAHelper.MFDSAndRegionQueryMap queryMap, String catalogEntryName) {
        return getCatalogPO(String.valueOf(queryMap.get("host")), String.valueOf(queryMap.get("port")), String.valueOf(queryMap.get("region")), catalogEntryName);
    }

    @RequestLine("GET /native/v1/regions/{host}/{port}/{region}/catalog/{name}")
    CatalogEntryDetail getCatalogEntry(@Param("host") String mfdsHost, @Param("port") String mfdsPort, @Param("region") String esmacRegion, @Param("name") String catalogEntryName);

    default CatalogEntryDetail getCatalogEntry(ESCWAHelper.MFDSAndRegionQueryMap queryMap, String catalogEntryName) {
        return getCatalogEntry(String.valueOf(queryMap.get("host")), String.valueOf(queryMap.get("port")), String.valueOf(queryMap.get("region")), catalogEntryName);
    }
}
