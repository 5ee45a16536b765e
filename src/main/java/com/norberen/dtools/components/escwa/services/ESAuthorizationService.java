/*
 * Declares Feign request templates for ESCWA session endpoints: three fixed paths, plus two whose
 * host, port and region are path variables. The default methods read those values from a helper
 * query map, convert each with String.valueOf, and delegate to the annotated overloads, so both
 * forms reach the same endpoint.
 */
package com.norberen.dtools.components.escwa.services;

import com.norberen.dtools.components.escwa.ESCWAHelper;
import com.norberen.dtools.components.escwa.models.EmptyResponse;
import com.norberen.dtools.components.escwa.models.authorization.ESMACLogonRequest;
import com.norberen.dtools.components.escwa.models.authorization.LogonRequest;
import com.norberen.dtools.components.escwa.models.authorization.MFDSLogonRequest;
import com.norberen.dtools.components.escwa.models.authorization.ValidateResponse;

import feign.Param;
import feign.RequestLine;

/**
 * Feign client for ESCWA session calls: logon, logoff, validation, and logons to one MFDS or one
 * region.
 */
public interface ESAuthorizationService {
    @RequestLine("POST /logon")
    EmptyResponse logon(LogonRequest logonRequest);

    @RequestLine("DELETE /logoff")
    EmptyResponse logoff();

    /**
     * Only validate returns a typed response; every other call here maps its reply to
     * EmptyResponse.
     */
    @RequestLine("GET /validate")
    ValidateResponse validate();

    /**
     * Host and port fill the path; the unannotated request parameter is encoded by Feign as the
     * body.
     */
    @RequestLine("GET /native/v1/control/{host}/{port}/logon")
    EmptyResponse MFDSlogon(@Param("host") String mfdsHost, @Param("port") String mfdsPort, MFDSLogonRequest logonRequest);

    /**
     * Same endpoint as the overload above, with the host and port taken from the query map.
     */
    default EmptyResponse MFDSlogon(ESCWAHelper.MFDSQueryMap queryMap, MFDSLogonRequest logonRequest) {
        return MFDSlogon(String.valueOf(queryMap.get("host")), String.valueOf(queryMap.get("port")), logonRequest);
    }

    @RequestLine("POST /native/v1/regions/{host}/{port}/{region}/logon")
    EmptyResponse ESMACLogon(@Param("host") String mfdsHost, @Param("port") String mfdsPort,
                             @Param("region") String esmacRegion, ESMACLogonRequest esmacLogonRequest);

    /**
     * Reads the host, port and region keys and delegates to the annotated region logon above.
     */
    default EmptyResponse ESMACLogon(ESCWAHelper.MFDSAndRegionQueryMap queryMap, ESMACLogonRequest esmacLogonRequest) {
        return ESMACLogon(String.valueOf(queryMap.get("host")), String.valueOf(queryMap.get("port")), String.valueOf(queryMap.get("region")), esmacLogonRequest);
    }

}
