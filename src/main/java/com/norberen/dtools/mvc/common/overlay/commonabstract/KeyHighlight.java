package com.norberen.dtools.mvc.common.overlay.commonabstract;

/**
 * Enum to define the different state a field can have visually based on its
 * "key status".
 */
public enum KeyHighlight {
    /**
     * Only the key of reference gets this state.
     */
    SELECTED, // Indicates a key currently chosen, or the key of reference
    ALT, // Indicates one of the alternative keys, ie not chosen
    /**
     * A group field, no key definition, or no overlapping key.
     */
    NONE
}
