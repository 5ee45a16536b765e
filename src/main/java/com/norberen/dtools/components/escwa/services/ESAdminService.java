/*
 * Declares Feign HTTP endpoints that read MFDS configuration entries from the server config API,
 * either all of them or one by uid.
 */
package com.norberen.dtools.components.escwa.services;

import com.norberen.dtools.components.escwa.models.admin.MFDS;

import feign.Param;
import feign.RequestLine;

import java.util.List;

public interface ESAdminService {
    @RequestLine("GET /server/v1/config/mfds")
    List<MFDS> getMfdsList();

    @RequestLine("GET /server/v1/config/mfds/{uid}")
    MFDS getMfds(@Param("uid") String mfdsUid);
}
