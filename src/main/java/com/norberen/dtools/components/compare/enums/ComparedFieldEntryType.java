package com.norberen.dtools.components.compare.enums;

/**
 * This is the type of change.
 *  
 * 
 */
public enum ComparedFieldEntryType
{
   MATCHED, // Matched the other record
   CHANGED, // Changed from the other record
   INSERTED_RIGHT_DELETED_LEFT, // Inserted into the right side, deleted from the left side
   INSERTED_LEFT_DELETED_RIGHT, // Inserted into the left side, deleted from the right side 
   /**
    * These two have no counterpart in the record-level enum.
    */
   IGNORED,
   FIELD_NOT_COMPARED,  
}
