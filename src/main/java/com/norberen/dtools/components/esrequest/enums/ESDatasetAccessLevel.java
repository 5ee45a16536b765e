/*
 * Enumerates the access a dataset may allow; each constant carries a localized label that NLS
 * looks up once, when the enum class is first initialized.
 */
package com.norberen.dtools.components.esrequest.enums;

import com.norberen.dtools.nls.NLS;

/**
 * Indicates allowed access on a dataset
 *
 */
public enum ESDatasetAccessLevel {
    UPDATE(NLS.get("ESDatasetAccessLevel.Update")),
    READ(NLS.get("ESDatasetAccessLevel.Read")),
    NONE(NLS.get("ESDatasetAccessLevel.None"));

    private String _name;

    ESDatasetAccessLevel(String name) {
        _name = name;
    }

    /**
     * Returns the localized label, not the constant name.
     */
    public String getName() {
        return _name;
    }
}
