package com.norberen.dtools.mvc.common.filemanager;

import com.norberen.dtools.nls.NLS;

/**
 * UI indicator for further data sets in a data set results list.
 */
public class MoreDatasetsStub {
    /**
     * Looked up on every call rather than cached.
     */
    public String getLabel() {
        return NLS.get("MoreDatasetsStub.Label");
    }
}
