package com.norberen.cobol.program;

/**
 * Delegates match entries only by invocationName.
 */
public class DelegateImplementation
{
   protected String invocationName; //this is the key information that is used to identify the method

   protected DelegateImplementation (String invocationName)
   {
      this.invocationName = invocationName;
   }
}
