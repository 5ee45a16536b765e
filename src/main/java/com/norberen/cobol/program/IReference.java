package com.norberen.cobol.program;

/**
 * Marker type with no methods.
 */
public interface IReference
{
   // no implementation required for the interface
}
