package com.norberen.cobol.program;

/**
 * Contract for a callable procedure or method pointer. call returns a numeric result and
 * callReturningObject an object; only callReturningObject has an overload with caller-side flags.
 */
public interface IProcedurePointer
{
   /**
    * Used for calling a method/procedure that does not have any parameters.
    *
    * @param retLen this can be -2 if nothing specified
    */
   Object callReturningObject(int retLen);

   /**
    * Used for calling a method/procedure that has parameters.
    *
    * @param      retLen     this is the length of the return which can be -2 if nothing specified
    * @param      parameters this is the list of parameters that get passed as the real parameters
    */
   Object callReturningObject(int retLen,
                              Object[] parameters);

   /**
    * Used for calling a method/procedure that has parameters and doing some caller side processing of those parameters afterwards.
    *
    * @param      retLen     this is the length of the return which can be -2 if nothing specified
    * @param      parameters this is the list of parameters that get passed as the real parameters
    * @param      preProcessFlags this flags which variables to process in the caller
    */
   Object callReturningObject(int retLen,
                              Object[] parameters,
                              int[] preProcessFlags);

   /**
    * Used for calling a method/procedure that does not have any parameters.
    *
    * @param      retLen     this can be -2 if nothing specified
    */
   long call(int retLen);

   /**
    * Used for calling a method/procedure that has parameters.
    *
    * @param      retLen     this is the length of the return which can be -2 if nothing specified
    * @param      parameters this is the list of parameters that get passed as the real parameters
    */
   long call(int retLen,
             Object[] parameters);

   /**
    * The object associated with the pointer if defined or null if not
    *
    * @return Object- The object instance of the pointer
    */
   Object getOfObject();

   /**
    * Gets the CobolName property
    *
    * @return String - The CobolName.
    */
   String getCobolName();

   /**
    * Gets the FullName, which is the CobolName prefixed with any namespaceprefix.
    *
    * @return String - The FullName.
    */
   String getFullCobolName();

   /**
    * Compare with another pointer.
    *
    * @param      other The other pointer to compare with
    *
    * @return int - -1 if the current pointer is less than the other one, 0 if equal or +1 if greater than
    */
   int compareTo(Object other);

   /**
    * Returns true if the pointer is to a static method or property
    *
    * @return boolean - true if the pointer is a static pointer
    */
   boolean isStatic();

   /**
    * Gets the class associated with this method
    *
    * @return Class - The target class
    */
   Class<?> getTargetClass();

   /**
    * Gets the numeric handle that is used to identify the pointer (c.f. BaseLibraryHelpers).
    * This is only set for unmanaged pointers and will be zero for managed ones
    *
    * @return int - The handle identifying the pointer
    */
   int getHandle();

   /**
    * Gets a boolean value determining whether the pointer is to a native method
    * 
    * @return boolean - value determining whether the pointer is to a native method
    */
   boolean isNative();
}
