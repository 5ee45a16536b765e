package com.norberen.dtools.components.filesystem.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a Data Set Organization
 *
 */
public enum DSOrganization {

    /** A Folder */
    FOLDER("FOLDER"),
    /** A Data File. */
    DATAFILE("DATAFILE"),
    /** A Generation Data Group */
    GDG("GDG"),
    /** An Unloaded Partitioned Data Set */
    IS("IS"),
    /** An Unloaded Partitioned Data Set Member */
    PDSM("PDSM"), // used for enqueueing
    /** A Partitioned Data Set */
    PO("PO"),
    /** A Physical Sequencial Data Set */
    PS("PS"),
    /** A Virtual Storage Access Method Data Set */
    VSAM("VSAM"),
    /** An Unknown Data Set Organization */
    UNKNOWN("UNKNOWN");

    /** The name of the DS Organization */
    private String _name;

    /** A map that contains an association between an organization and it names */
    private final static Map<String, DSOrganization> _orgByName = new HashMap<>();

    // Construct a Map of organizations by name
    static {
        // We don't use valueOf since it's locked to the enum constant's name
        for(DSOrganization org : DSOrganization.values()) {
            // Keyed by each constant's name field, not by the enum identifier, so getOrganization
            // matches that string.
            _orgByName.put(org.getName(), org);
        }

        // We're adding the "?" to the map - it maps to UNKNOWN (since it means Unknown)
        _orgByName.put("?", UNKNOWN);
    }

    /**
     * Create a new instance of the DSOrganization enum
     *
     * @param name The description of the data set organization
     */
    private DSOrganization(String name) {
        // The name must be unique across constants, because the static map keeps only the last
        // constant put under a given name.
        _name = name;
    }

    /**
     * Returns the name of the DS Organization
     *
     * @return The name of the DS Organization
     */
    public String getName() {
        return _name;
    }

    /**
     * return the DS Organization associated with its name
     *
     * @param name The name of the DS Organization
     * @return The DS Organization associated with the specified name, or null if not found
     */
    public static DSOrganization getOrganization(String name) {
        // The input is trimmed first, so " PO " finds PO. Matching is case-sensitive, so "po"
        // gives null. "?" maps to UNKNOWN, and a null input returns null rather than throwing.
        return name == null ? null : _orgByName.get(name.trim());
    }

}
