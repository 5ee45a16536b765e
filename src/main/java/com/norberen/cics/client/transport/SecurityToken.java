package com.norberen.cics.client.transport;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * SecurityToken
 *
 * This wraps a security token (a string) together with its token type.
 *
 *
 */
public final class SecurityToken implements Serializable {
    /**
     * Platform resource reference to com.norberen.cics.client.transport.Resources
     *
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cics.client.transport.Resources");
    /**
     * The token type name, looked up from the id
     */
    private String name = null;
    /**
     * The user supplied value for this token
     */
    private String token = null;
    /**
     * The token type id
     */
    private int id = -1;

    /**
     * Constructor for a token
     *
     * @param id The token id
     * @param token The token string
     *
     */
    public SecurityToken(int id, String token) {
        // The name is not stored here; getName derives it from the id on first use.
        this.token = token;
        this.id = id;
    }

    /**
     * Method to return the token name
     *
     * @return java.lang.String the name of the token
     *
     */
    public final String getName() {
        // The name is cached once found. An id with no mapping leaves it null, so the lookup
        // repeats on every call.
        if (name == null) {
            name = (String) token2name.get(new Integer(id));
        }
        return name;
    }

    /**
     * Method to return the token value
     *
     * @return java.lang.String the value of the token
     *
     */
    public final String getToken() {
        return token;
    }

    /**
     * Method to return the token type, looked up from the name if not set
     *
     * @return int the token type id
     *
     */
    public final int getTokenType() {
        if (id == -1) {
            Integer idValue = (Integer) name2tokenid.get(name);
            id = idValue.intValue();
        }
        return id;
    }

    /**
     * Method to return the token as name=value[type]
     *
     * @return java.lang.String the token description
     *
     */
    @Override
    public final String toString() {
        // For example, id 1000 with token "abc" gives "NTUserName=abc[1000]", and an unmapped id
        // such as 42 gives "null=abc[42]".
        return getName() + "=" + getToken() + "[" + getTokenType() + "]";
    }

    /**
     * Both maps are declared above the static block that fills them, because static initializers
     * run in textual order. addTokenNameMapping keeps each map the inverse of the other.
     */
    private static Hashtable name2tokenid = new Hashtable();
    private static Hashtable token2name = new Hashtable();

    /**
     * Ids are grouped by family: 1000 and up for the NT_ names, 2000 and up for the UNIX_ names.
     */
    public static final int BF_STOKEN_NT_USERNAME = 1000;
    public static final int BF_STOKEN_NT_DomainPrincipal = 1001;
    public static final int BF_STOKEN_NT_SidDomainPrincipal = 1002;
    public static final int BF_STOKEN_NT_SIDUserPrincipal = 1003;
    public static final int BF_STOKEN_NT_SidPrimaryGroupPrincipal = 1004;
    public static final int BF_STOKEN_NT_SidGroupPrincipal = 1005;

    public static final int BF_STOKEN_UNIX_Principal = 2000;
    public static final int BF_STOKEN_UNIX_UnixNumericUserPrincipal = 2001;
    public static final int BF_STOKEN_UNIX_UnixNumericGroupPrincipalPrimary = 2002;
    public static final int BF_STOKEN_UNIX_UnixNumericGroupPrincipalSupplementary = 2003;

    /**
     * Setup the look up tables
     */
    static {
        addTokenNameMapping("NTUserName", BF_STOKEN_NT_USERNAME);

        addTokenNameMapping("NTDomainPrincipal", BF_STOKEN_NT_DomainPrincipal);
        addTokenNameMapping("NTSidDomainPrincipal", BF_STOKEN_NT_SidDomainPrincipal);
        addTokenNameMapping("NTSidUserPrincipal", BF_STOKEN_NT_SIDUserPrincipal);
        addTokenNameMapping("NTSidPrimaryGroupPrincipal", BF_STOKEN_NT_SidPrimaryGroupPrincipal);
        addTokenNameMapping("NTSidGroupPrincipal", BF_STOKEN_NT_SidGroupPrincipal);

        addTokenNameMapping("UnixPrincipal", BF_STOKEN_UNIX_Principal);
        addTokenNameMapping("UnixNumericUserPrincipal", BF_STOKEN_UNIX_UnixNumericUserPrincipal);
        addTokenNameMapping("UnixNumericGroupPrincipalPrimary", BF_STOKEN_UNIX_UnixNumericGroupPrincipalPrimary);
        addTokenNameMapping("UnixNumericGroupPrincipalSupplementary", BF_STOKEN_UNIX_UnixNumericGroupPrincipalSupplementary);
    }

    /**
     * Set a token 'id', a 'name' map to its string
     *
     * @param tokenstring The token name
     * @param token The token id
     *
     */
    private static void addTokenNameMapping(String tokenstring, int token) {
        // Adding a name or id that is already present replaces it only in the map where it is the
        // key, so the two maps can then disagree.
        name2tokenid.put(tokenstring, new Integer(token));
        token2name.put(new Integer(token), tokenstring);
    }

}
