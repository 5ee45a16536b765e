/*
 * Holds the details of one connection request: user, password, realm, guid, a stateful-session
 * flag and a transactional flag. It also defines when two requests match, through equals and
 * hashCode. The usage field records whether a constructor took credentials (USE_USERPWD) or not
 * (NO_USERPWD). equals and hashCode check usage together with non-null user and password to decide
 * whether credentials take part in the comparison.
 */
package com.norberen.cobol.connector.spi;

import javax.resource.spi.ConnectionRequestInfo;

public class CobolConnectionRequestInfo implements ConnectionRequestInfo
{
   private String user;
   private String password;
   private String realm;
   private String guid;
   private boolean statefulSession;
   private boolean transactional;
   /**
    * Set only by the constructors. The constructors without a user parameter leave user null, so
    * credentials can count only for requests built through the credential-taking constructors.
    */
   private int usage;

   public static final int USE_USERPWD = 1;
   public static final int NO_USERPWD = 2;

   private static final String EMPTY_STRING = "";

   public CobolConnectionRequestInfo(String user, String password, String realm, boolean statefulSession)
   {
      this.user = user;
      this.password = password;
      this.realm = realm;
      this.statefulSession = statefulSession;
      this.transactional = false;
      this.guid = EMPTY_STRING;
      this.usage = USE_USERPWD;
   }
   
   /**
    * Marked USE_USERPWD, yet user and password stay null. equals and hashCode therefore treat this
    * request by guid and stateful flag alone.
    */
   public CobolConnectionRequestInfo(boolean statefulSession)
   {
	  usage = USE_USERPWD;
	  this.statefulSession = statefulSession;

	  guid = EMPTY_STRING;
  }

   public CobolConnectionRequestInfo()
   {
      usage = NO_USERPWD;
      guid = EMPTY_STRING;
   }

   public CobolConnectionRequestInfo(boolean statefulSession, String guid, boolean isTransactional) 
   {
      usage = NO_USERPWD;
      this.statefulSession = statefulSession;
      // A null guid becomes the empty string here, while the six-argument constructor and setGuid
      // store null as given.
      this.guid = (guid != null) ? guid : EMPTY_STRING;
      this.transactional = isTransactional;
   }
   
   public CobolConnectionRequestInfo(String user, String password, String realm, boolean statefulSession, String guid, boolean isTransactional) 
   {
       this.user = user;
       this.password = password;
       this.realm = realm;
       this.statefulSession = statefulSession;
       this.guid = guid;
       this.transactional = isTransactional;
       usage = USE_USERPWD;
   }

   public void setGuid(String guid)
   {
      this.guid = guid;
   }

   public boolean getStatefulSession()
   {
      return statefulSession;
   }

   public String getGuid()
   {
      return this.guid;
   }

   public String getUser()
   {
      return this.user;
   }

   public String getPassword()
   {
      return this.password;
   }

   public String getRealm()
   {
      return this.realm;
   }

   public int getUsage()
   {
      return this.usage;
   }
   
   public boolean isTransactional()
   {
	   return transactional;
   }
   
   public void setTransactional(boolean value)
   {
	   transactional = value;
   }

   public boolean equals(Object other)
   {
      // A null argument or a non-matching type gives false.
      if (other != null)
      {
         if (other instanceof CobolConnectionRequestInfo)
         {
            CobolConnectionRequestInfo that = (CobolConnectionRequestInfo) other;

            // Credentials are compared when either side uses user and password and both are
            // non-null. The transactional flag is never compared.
            if (((usage == USE_USERPWD) && (user != null) && (password != null)) ||
                ((that.usage == USE_USERPWD) && (that.user != null) && (that.password != null)))
            {
               return (isEqual(user, that.user) && isEqual(password, that.password) && 
            		   isEqual(realm, that.realm) && isEqual(guid, that.guid) && 
            		   isEqual(statefulSession, that.statefulSession));
            }             
            else
               return (isEqual(guid, that.guid) && isEqual(statefulSession, that.statefulSession));
         }
      }

      return false;
   }

   /**
    * Any non-null guid decides the hash alone, so credentials affect it only when guid is null.
    * This stays consistent with equals because both of its branches compare guid.
    */
   public int hashCode()
   {
      String hashString		= "";
      int retValue           = 23;

      // String concatenation turns a null realm into the text null, so user a, password b and
      // realm null hash as the string abnull.
      if ((usage == USE_USERPWD) && (user != null) && (password != null))
         hashString	= hashString + user + password + realm;

      if (guid != null)
         return (retValue + guid.hashCode());

      return (retValue + hashString.hashCode());
   }

   /**
    * A null-safe comparison: two nulls match, and a null never matches a non-null value.
    */
   private boolean isEqual(Object obj1, Object obj2)
   {
      if (obj1 == null)
         return (obj2 == null);

      return obj1.equals(obj2);
   }

   private boolean isEqual(boolean obj1, boolean obj2)
   {
      return (obj1 == obj2);
   }
}
