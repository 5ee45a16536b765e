package com.norberen.dtools.components.filesystem.resources;

/**
 * Contains information for a resource that is fetched from the ESCWA REST API
 *
 */
public class ESCWAResourceInfo extends ResourceInfo {

    /** Tells if the user that interacts with this resource is logged on or not */
    private boolean _loggedIn = false;

    /**
     * Description of this resource
     */
    private String _description;

    /** Tells if the user that interacts with this resource is logged on or not */
    public boolean getLoggedIn() {
        // False until setLoggedIn(true) is called.
        return _loggedIn;
    }

    /**
     * Sets if the user that interacts with this resource is logged on or not
     *
     * @param loggedIn Tells if the user that interacts with this resource is logged on or not
     */
    public void setLoggedIn(boolean loggedIn) {
        this._loggedIn = loggedIn;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return _description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        // The description stays null until this is called.
        this._description = description;
    }

}
