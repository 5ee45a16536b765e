package com.norberen.dtools.components.escwa.services;

import com.norberen.dtools.components.escwa.ESCWAHelper;
import com.norberen.dtools.components.escwa.models.EmptyResponse;
import com.norberen.dtools.components.escwa.models.authorization.ESMACLogonRequest;
import com.norberen.dtools.components.escwa.models.authorization.LogonRequest;
import com.norberen.dtools.components.escwa.models.authorization.MFDSLogonRequest;
import com.norberen.dtools.components.escwa.models.authorization.ValidateResponse;

import feign.Param;
import feign.QueryMap;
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

    @RequestLine("GET /validate")
    ValidateResponse validate();

    @RequestLine("GET /native/v1/control/{host}/{port}/logon")
    EmptyResponse MFDSlogon(@Param("host") String mfdsHost, @Param("port") String mfdsPort, MFDSLogonRequest logonRequest);

    /**
     * Same endpoint as the overload above. Here the values come from the query map, which Feign
     * sends as query parameters.
     */
    @RequestLine("GET /native/v1/control/{host}/{port}/logon")
    EmptyResponse MFDSlogon(@QueryMap ESCWAHelper.MFDSQueryMap queryMap, MFDSLogonRequest logonRequest);

    @RequestLine("POST /native/v1/regions/{host}/{port}/{region}/logon")
    EmptyResponse ESMACLogon(@Param("host") String mfdsHost, @Param("port") String mfdsPort,
                             @Param("region") String esmacRegion, ESMACLogonRequest esmacLogonRequest);

    @RequestLine("POST /native/v1/regions/{host}/{port}/{region}/logon")
    EmptyResponse ESMACLogon(@QueryMap ESCWAHelper.MFDSAndRegionQueryMap queryMap, ESMACLogonRequest esmacLogonRequest);

}
