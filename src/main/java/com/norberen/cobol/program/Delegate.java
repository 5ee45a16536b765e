package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.RunUnit;

import java.util.ArrayList;

/* 
 * The base delegate class
 */
public class Delegate
{
   /**
    * A delegate holds either one instance or a list; when both are null, combine and remove treat
    * it as an empty delegate.
    */
   protected DelegateImplementation instance;
   protected ArrayList<DelegateImplementation> instanceList;

   //The default constructor
   public Delegate()
   {
   }

   //The constructor to be used when creating a delegate with a single object instance
   public Delegate(DelegateImplementation instance)
   {
      this.instance = instance;
   }

   //The constructor to be used when creating multicast delegates with a list of object instances
   public Delegate(ArrayList<DelegateImplementation> instanceList)
   {
      this.instanceList = instanceList;
   }

   //This represents the functionality of the "+" operator used when combining two delegates
   public static Delegate combine(Delegate a, Delegate b)
   {
      // A null or empty operand yields the other operand itself, not a copy.
      if (a == null || (a.instance == null && a.instanceList == null))
         return b;
      if (b == null || (b.instance == null && b.instanceList == null))
         return a;

      // Entries are flattened with a's first, so the combined list keeps invocation order.
      ArrayList<DelegateImplementation> newInstanceList = new ArrayList<DelegateImplementation>();

      if (a.instance == null)
      {
         for (DelegateImplementation instance : a.instanceList)
            newInstanceList.add(instance);
      }
      else
         newInstanceList.add(a.instance);

      if (b.instance == null)
         newInstanceList.addAll(b.instanceList);
      else
         newInstanceList.add(b.instance);

      Delegate newDelegate = null;

      try
      {
         // The result is built from a's runtime class, so it keeps a's subclass; that class needs
         // an accessible no-argument constructor.
         newDelegate = (Delegate) a.getClass().newInstance();
         newDelegate.instanceList = newInstanceList;
      }
      catch (Exception e)
      {
         throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 200, e);
      }

      return newDelegate;
   }

   //This represents the functionality of the "-" operator used when removing two delegates
   public static Delegate remove(Delegate a, Delegate b)
   {
      // Removing from an empty delegate, or removing nothing, returns a unchanged.
      if (a == null || (a.instance == null && a.instanceList == null))
         return a;
      if (b == null || (b.instance == null && b.instanceList == null))
         return a;

      // When a is a list, the last match is removed. A list b must match as a contiguous run; a
      // single b matches one entry.
      if (a.instance == null)//the longer list
      {
         ArrayList<DelegateImplementation> listA = a.instanceList;

         if (b.instance == null)//the shorter list
         {
            // Start positions are tried from the end, so the last occurrence goes. Example: a =
            // [x, y, x, y], b = [x, y] matches at start 2 and leaves [x, y].
            ArrayList<DelegateImplementation> listB = b.instanceList;

            //If the length of the shorter list is less than the longer list then there is no match
            if (listA.size() < listB.size())
               return a;

            //we walk backwards through the longer list, checking to see if the list 
            //matches the shorter list. Then we return a list that doesn't include
            //the matched list elements.

            for (int i = (listA.size() - listB.size()); i >= 0; i--)
            {
               boolean found = true;

               for (int j = 0; j < listB.size(); j++)
               {
                  if(!compareDelegates(listA.get(i + j), listB.get(j)))
                  {
                     found = false;
                     break;
                  }
               }

               if (found)
                  return pruneList(a, i, listB.size());
            }

            return a;
         }
         else
         {
            // Only the last entry whose name matches b is removed.
            for (int i = listA.size() - 1; i >= 0; i--)
            {
               if (compareDelegates(listA.get(i), b.instance))
                  return pruneList(a, i, 1);
            }

            return a;
         }
      }
      else if (b.instance == null)//the shorter list
      {
         // A single instance is never matched against a list, even a one-element list.
         return a;
      }
      else if (compareDelegates(a.instance, b.instance))
         return null;
      else
         return a;
   }

   /**
    * Entries are equal when their invocationName strings are equal; object identity is not
    * compared.
    */
   private static boolean compareDelegates(DelegateImplementation a, DelegateImplementation b)
   {
      return a.invocationName.equals(b.invocationName);
   }

   private static Delegate pruneList(Delegate delegate, int index, int removeLen)
   {
      Delegate newDelegate = null;

      try
      {
         ArrayList<DelegateImplementation> list = delegate.instanceList;

         // Removing every entry yields null, which stands for the empty delegate.
         if (removeLen == list.size())
            return null;

         newDelegate = (Delegate)delegate.getClass().newInstance();

         // One survivor is stored as a single instance, not a list. With index 0 it sits at
         // removeLen, otherwise at 0. Example: [x, y, z] less 2 at index 1 leaves x.
         if(removeLen == list.size()-1) 
         {
            if (index == 0)
               newDelegate.instance = list.get(removeLen);
            else
               newDelegate.instance = list.get(0);

            return newDelegate;
         }

         // Entries before index and from index + removeLen on are kept. Example: [a, b, c, d] less
         // 1 at index 1 gives [a, c, d].
         ArrayList<DelegateImplementation> newInstanceList = new ArrayList<DelegateImplementation>();

         for (int i = 0; i < index; i++)
            newInstanceList.add(list.get(i));

         for (int i = (index + removeLen); i < list.size(); i++)
          newInstanceList.add(list.get(i));

         newDelegate.instanceList = newInstanceList;

         return newDelegate;
      }
      catch (Exception e)
      {
         // Failures to create the new delegate are reported as runtime error 200.
         throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 200, e);
      }
   }
}
