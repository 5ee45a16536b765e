package com.norberen.cics.connector;

import java.util.AbstractList;
import java.util.ResourceBundle;

/**
 This class provides access to the resource strings for
 the adapter. It looks up the appropriate resource bundle
 based on the default locale of the adapter.
*/
public class  AdapterResources
{
    /**
     * Base name handed to ResourceBundle.getBundle, which picks the variant for the default
     * locale.
     */
    private static final String RESOURCE_FILENAME= "com.norberen.cics.connector.resources.adapter";
    private static ResourceBundle resources;
    
    /**
     * A load failure is only printed. The resources field then stays null and every later lookup
     * ends in the IllegalArgumentException in getString.
     */
    static
    {
        try
        {
            resources= ResourceBundle.getBundle(RESOURCE_FILENAME);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     Gets the resource string for the specified key.

     @param key Identifies the string to be returned

     @return The resource string
     */
    public static String getString(String key)
    {
        // Any lookup failure is reported as an unchecked IllegalArgumentException naming the key.
        // This covers a missing key, a null key or an unloaded bundle.
        try
        {
            return resources.getString(key);
        }
        catch(Exception e)
        {
            throw new IllegalArgumentException("Resource " + key + " not found");
        }
    }

    /**
     Gets the resource string for the specified key and substitutes the substitutions.
     The resource string should have format tokens that are substituted by the
     substition strings.

     @param key Identifies the string to be returned
     @param substitutions the substitutions to be made in the resource string

     @return The resource string
     */
    public static String getString(String key, AbstractList substitutions)
    {
         String message;
         message= getString(key);
         return subsituteStrings(message, substitutions);
     }

     /**
     Takes a format string and substitutes the substitutions.

     @param src The format string
     @param substitutions the substitutions to be made in the format string

     @return The resulting string
     */
     public static String subsituteStrings(String src, AbstractList substitutions)
     {
          int     index= 0;
          int     subIndex= 0;
          StringBuffer buffer= new StringBuffer(src);
         
          // Each pass replaces the next "%s" of the format text, using the substitutions in list order.
          // For example, "a %s b %s" with ["x", "y"] gives "a x b y". Extra entries are ignored.
          // Too few entries make get throw, and each element must be a String.
          while ((index= src.indexOf("%s", index)) >= 0)
          {
               String value= (String) substitutions.get(subIndex++);
               buffer.replace(index,
                              index + 2,
                              value);
               index+= value.length();

               // Convert to a String for next pass
               src= buffer.toString();
          }

          return src;
     }
}
