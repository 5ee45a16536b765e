/*
 * Pairs a token string with a numeric token type and maps each type to a fixed name through two
 * static tables filled when the class loads. The name is looked up from the id on first use and
 * then cached.
 */
package com.norberen.cobol.connector.transport;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 *  A security token passed to a cobol program, identified by its token type.
 */
public final class SecurityToken implements Serializable
{
	static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cobol.connector.transport.Resources");

	private String name=null;
	private String token=null;
	private int id=-1;

	public SecurityToken(int id,String token)
	{
		this.token = token;
		this.id    = id;
	}

	public final String getName()
	{
		if(name == null){
			// An id with no mapping yields null, which is not cached, so the lookup repeats on
			// every call.
			name = (String)token2name.get(new Integer(id));
		}
		return name;
	}
	public final String getToken()
	{
		return token;
	}
	public final int getTokenType()
	{
		if(id == -1){
			// Only an id of -1 is resolved, through the name table using the cached name; any
			// other id is returned as given.
			Integer idValue = (Integer)name2tokenid.get(name);
			id = idValue.intValue();
		}
		return id;
	}

    public final String toString()
    {
        // Example: new SecurityToken(1000, "x") prints NTUserName=x[1000], while an unmapped id 5
        // prints null=x[5].
        return getName()+"="+getToken()+"["+getTokenType()+"]";
    }

	/**
	 * Both tables must exist before the static blocks below run, and their textual order ensures
	 * this; the BF_ constants are compile-time constants, so the blocks may use them above their
	 * declarations.
	 */
	private static Hashtable name2tokenid = new Hashtable();
	private static Hashtable token2name = new Hashtable();
	static//security 1000 values
	{
		addTokenNameMapping("NTUserName" 		    		,SecurityToken.BF_STOKEN_NT_USERNAME);
		addTokenNameMapping("NTDomainPrincipal" 	    		,SecurityToken.BF_STOKEN_NT_DomainPrincipal);
		addTokenNameMapping("NTSidDomainPrincipal"     			,SecurityToken.BF_STOKEN_NT_SidDomainPrincipal);
		addTokenNameMapping("NTSidUserPrincipal" 	    		,SecurityToken.BF_STOKEN_NT_SIDUserPrincipal);
		addTokenNameMapping("NTSidPrimaryGroupPrincipal"	        ,SecurityToken.BF_STOKEN_NT_SidPrimaryGroupPrincipal);
		addTokenNameMapping("NTSidGroupPrincipal"		        ,SecurityToken.BF_STOKEN_NT_SidGroupPrincipal);
	}
		static//security 2000 values
		{
			addTokenNameMapping("UnixPrincipal"			 		    ,SecurityToken.BF_STOKEN_UNIX_Principal);
			addTokenNameMapping("UnixNumericUserPrincipal"	 		,SecurityToken.BF_STOKEN_UNIX_UnixNumericUserPrincipal);
			addTokenNameMapping("UnixNumericGroupPrincipalPrimary" 	,SecurityToken.BF_STOKEN_UNIX_UnixNumericGroupPrincipalPrimary);
			addTokenNameMapping("UnixNumericGroupPrincipalSupplementary" ,SecurityToken.BF_STOKEN_UNIX_UnixNumericGroupPrincipalSupplementary);
		}
		/**
		 * Adds the pair in both directions; repeating a name or an id replaces the earlier entry
		 * in that table only.
		 */
		private static void addTokenNameMapping(String name,int id)
		{
			name2tokenid.put(name,new Integer(id));
			token2name.put(new Integer(id),name);
		}

		/**
		 * The ids passed to addTokenNameMapping above.
		 */
		public static final int BF_STOKEN_NT_USERNAME 		 		= 1000;  //"NTUserName"
		public static final int BF_STOKEN_NT_DomainPrincipal	 		= 1001;  //"NTDomainPrincipal"
		public static final int BF_STOKEN_NT_SidDomainPrincipal 		= 1002;  //"NTSidDomainPrincipal"
		public static final int BF_STOKEN_NT_SIDUserPrincipal 	     	= 1003;  //"NTSidUserPrincipal"
		public static final int BF_STOKEN_NT_SidPrimaryGroupPrincipal   = 1004;  //"NTSidPrimaryGroupPrincipal"
		public static final int BF_STOKEN_NT_SidGroupPrincipal		= 1005;  //"NTSidGroupPrincipal"

		/**
		 * Unix token types use the 2000 range and NT types the 1000 range.
		 */
		public static final int BF_STOKEN_UNIX_Principal			       = 2000; //UnixPrincipal
		public static final int BF_STOKEN_UNIX_UnixNumericUserPrincipal			= 2001; //UnixNumericUserPrincipal
		public static final int BF_STOKEN_UNIX_UnixNumericGroupPrincipalPrimary = 2002;  //UnixNumericGroupPrincipalPrimary
		public static final int BF_STOKEN_UNIX_UnixNumericGroupPrincipalSupplementary = 2003; //UnixNumericGroupPrincipalSupplementary
	};
