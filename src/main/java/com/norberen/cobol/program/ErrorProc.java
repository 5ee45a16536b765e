/*
 * Wraps either a managed procedure pointer or a reflected Method as an entry in a PrioritizedList
 * of String handlers. compareTo orders entries, and action passes message text to the pointer in a
 * 325-byte buffer and maps its return code to continue or abort.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.Filename;
import com.norberen.cobol.runtime.core.IPrioritizable;
import com.norberen.cobol.runtime.core.PrioritizedList;

import java.lang.reflect.Method;

public class ErrorProc implements IPrioritizable<String>
{
   private ManagedProcedurePointer ptr;
   private Method method;
   
   public ErrorProc(ManagedProcedurePointer ptr)
   {
      this.ptr = ptr;
   }

   public ErrorProc(Method method)
   {
      this.method = method;
   }

   /**
    * With a pointer, compares pointers; otherwise compares this method's upper-cased fixed name
    * with the fixed name of the other entry's getCobolName.
    */
   public int compareTo(IPrioritizable<String> entry)
   {
      if (ptr != null)
         return ptr.compareTo(((ErrorProc)entry).ptr);
       else
         return Filename.getFixedName(method).toUpperCase().compareTo(Filename.getFixedName(((ErrorProc)entry).getCobolName()));
   }
   
   /**
    * The pointer's name takes precedence; a method name is upper-cased; an empty string is
    * returned when neither is set.
    */
   private String getCobolName()
   {
      if (ptr != null)
         return ptr.getCobolName();
      else if (method != null)
         return method.getName().toUpperCase();
      
      return "";
   }

   public PrioritizedList.ActionReply action(String text)
   {
      byte[] bytes = CodePage.OEM.getBytes(text);
      // A 10-byte text fills bytes 0-9, a zero byte goes at 10 and spaces fill 11-324. Text of 325
      // bytes or more is cut off and gets no zero byte.
      byte[] arr = new byte[325];

      int len = Math.min(bytes.length, 325);
      
      for (int i=0; i < len; i++)
         arr[i] = (bytes[i]);
      
      if (len < 325)
      {
         arr[len++] = '\0';
         
         for (int i=len; i < 325; i++)
            arr[i] = ' ';
      }

      Object[] parameters = new Object[1];

      parameters[0] = new Reference(arr, 0);

      // A zero return aborts the action; any other value lets it continue.
      if (ptr.call(0, parameters) == 0)
         return PrioritizedList.ActionReply.AbortAction;
      else
         return PrioritizedList.ActionReply.ContinueAction;
   }

}
