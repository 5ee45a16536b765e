/*
 * Answers a permission request with a success flag and the access level granted on the dataset,
 * typed PERM.
 */
package com.norberen.dtools.components.esrequest.returns.booleanresponse;

import com.norberen.dtools.components.esrequest.enums.ESDatasetAccessLevel;
import com.norberen.dtools.components.esrequest.returns.ESRequestType;

public class ESPermResponse extends AbstractBooleanResponse {

    /**
     * Stored as given; the constructor does not check it for null.
     */
    private final ESDatasetAccessLevel _accessLevel;

    public ESPermResponse(boolean success, ESDatasetAccessLevel accessLevel) {
        super(ESRequestType.PERM, success);
        _accessLevel = accessLevel;
    }

    public ESDatasetAccessLevel getDatasetAccessLevel() {
        return _accessLevel;
    }


}
