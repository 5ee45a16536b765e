package com.norberen.cics.connector.spi;

import javax.resource.spi.ConnectionRequestInfo;

/**
 * Represents connection attributes which can be used to create identical connections which are useable in a connection manager. 
 */
public class MFECIConnectionRequestInfo implements ConnectionRequestInfo {

    private String user;
    private String password;
    private String realm;
    private String guid;
    private boolean statefulSession;
    private boolean transactional;
    /**
     * Every constructor sets usage to USE_USERPWD, and no setter changes it.
     */
    private int usage; // possible values: USE_USERPWD
    public static final int USE_USERPWD = 1;
    private static final String EMPTY_STRING = "";

    
public MFECIConnectionRequestInfo() {
    // user, password and realm stay null, and both flags stay false.
    this.usage = USE_USERPWD;
    this.guid = EMPTY_STRING;
}

public MFECIConnectionRequestInfo(String user, String password,
        String realm, boolean statefulSession) {
    this.user = user;
    this.password = password;
    this.realm = realm;
    this.statefulSession = statefulSession;
    this.transactional = false;
    this.guid = EMPTY_STRING;
    this.usage = USE_USERPWD;
}

public MFECIConnectionRequestInfo(boolean statefulSession) {
    this.usage = USE_USERPWD;
    this.statefulSession = statefulSession;
    this.guid = EMPTY_STRING;
}


public MFECIConnectionRequestInfo(boolean statefulSession, String guid, boolean transactional) {
    this.usage = USE_USERPWD;
    this.statefulSession = statefulSession;
	// A null guid is normalised to the empty string, so hashCode uses the guid.
	if (guid != null) {
		this.guid = guid;
	}
	else {
        this.guid = EMPTY_STRING; 
	}
    this.transactional = transactional;
}

public MFECIConnectionRequestInfo(String user, String password,
        String realm, boolean statefulSession, String guid, boolean transactional) {
    this.user = user;
    this.password = password;
    this.realm = realm;
    this.statefulSession = statefulSession;
    // Unlike the three-argument constructor, this stores guid as given, including null.
    this.guid = guid;
    this.transactional = transactional;
    this.usage = USE_USERPWD;
}

/**
 * Changing guid changes both equals and hashCode, so an instance keyed in a hash-based collection
 * must not be altered.
 */
public void setGuid(String guid) {
    this.guid = guid;
}

public boolean getStatefulSession() {
	return statefulSession;
}

public String getGuid() {
	return guid;
}

public String getUser() {
    return this.user;
}

public String getPassword() {
    return this.password;
}

public String getRealm() {
    return this.realm;
}

public int getUsage() {
    return usage;
}

/**
 * @return Boolean describing if it is transactional or not
 */
public boolean isTransactional() {
    return this.transactional;
}

/**
 * Sets whether the connection is transactional.
 * 
 * @param transactional
 */
public void setTransactional(boolean transactional) {
    this.transactional = transactional;
	
}

/**
 * Determines if the two Connection Request Info objects are the same. For
 * USE_USERPWD, the user, password, realm, guid and statefulness are
 * compared; otherwise only the guid and statefulness are compared. If the
 * other object is not of the same type, the comparison is false.
 * 
 * @param crinfo
 *            the other CRI object to compare to
 * @return boolean result of the comparison
 */
public boolean equals(Object crinfo) {
    // transactional is not compared, so requests that differ only in that flag are equal.
    if (crinfo == null) {
		return false;
    }

	if (crinfo instanceof MFECIConnectionRequestInfo) {
		MFECIConnectionRequestInfo other = (MFECIConnectionRequestInfo) crinfo;

		if (usage == USE_USERPWD) {
			return(
				isEqual(this.user, other.user) &&
				isEqual(this.password, other.password) &&
				isEqual(this.realm, other.realm) &&				
                isEqual(this.guid, other.guid) &&
                isEqual(this.statefulSession, other.statefulSession)
			);
		}
		else {
			return(
				isEqual(this.guid, other.guid) &&
                isEqual(this.statefulSession, other.statefulSession)
			);
		}
	}
	else {
		return false;    
    }
}

public int hashCode() {
    String result = EMPTY_STRING;

	if (usage == USE_USERPWD) {
        // Null fields concatenate as "null", for example user "a", password null and realm "r"
        // give "anullr".
        result = result + this.user + this.password + this.realm;
    }
    
    // Any non-null guid, even an empty one, decides the hash alone; equal objects share a guid, so
    // their hashes match.
    if (guid != null) {
        return guid.hashCode();
    }
    else {
        return result.hashCode();
    }
}

private boolean isEqual (Object o1, Object o2) {
    // Two nulls count as equal.
    if (o1 == null) {
        return (o2 == null);    
    }
    else {
        return o1.equals(o2);    
    }
}

private boolean isEqual (boolean b1, boolean b2) {
        return (b1 == b2);
}

}
