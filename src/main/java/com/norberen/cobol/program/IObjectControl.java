/*
 * Lets an object expose and replace its ObjectControl instance.
 */
package com.norberen.cobol.program;

public interface IObjectControl
{
   public ObjectControl get__MF_CONTROL();

   public void set__MF_CONTROL(ObjectControl objectControl);
}
