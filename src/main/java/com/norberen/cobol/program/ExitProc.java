/*
 * Lets a procedure pointer or a reflected Method serve as an entry in a prioritized list of exit
 * procedures. The list orders entries through compareTo and runs each one through action.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.Filename;
import com.norberen.cobol.runtime.core.IPrioritizable;
import com.norberen.cobol.runtime.core.PrioritizedList;

import java.lang.reflect.Method;

/**
 * Exit procedure list entry; its action always lets the list continue.
 */
public class ExitProc implements IPrioritizable<String>
{
   /**
    * Each constructor sets only one of these two fields, so the other stays null.
    */
   private ManagedProcedurePointer ptr;
   private Method method;

   public String toString()
   {
      return ptr.getFullName();
   }

   public ExitProc(ManagedProcedurePointer ptr)
   {
      this.ptr = ptr;
   }

   public ExitProc(Method method)
   {
      this.method = method;
   }

   /**
    * The text argument is ignored, and the pointer is called with code 0 and no parameters.
    */
   public PrioritizedList.ActionReply action(String text)
   {
      try
      {
         // A stop run raised while already stopping is swallowed, so ContinueAction is still
         // returned.
         ptr.call(0);
      }
      catch (COBOLStopRunInStopRunException e)
      {}

      return PrioritizedList.ActionReply.ContinueAction;
   }

   public int compareTo(IPrioritizable<String> entry)
   {
      // Entries with a pointer compare pointer to pointer. Otherwise the upper-cased fixed name of
      // this method is compared with the other entry's pointer name or method name.
      if (ptr != null)
         return ptr.compareTo(((ExitProc)entry).ptr);
      else
         return Filename.getFixedName(method).toUpperCase().compareTo(((ExitProc)entry).ptr != null
            ? Filename.getFixedName(((ExitProc)entry).ptr.getCobolName())
            : Filename.getFixedName(((ExitProc)entry).method).toUpperCase());
   }
}
