package com.zalberio.midev.data;

/**
 * Exception raised when an attribute in the select list is not found in the Group By clause.
*/
public final class AttributeNotFoundInGroupByException extends RuntimeException
{
   /**
    * @param attibuteName the column name
    */
   public AttributeNotFoundInGroupByException(String attibuteName)
   {
      // The name is quoted verbatim; a null name shows up as 'null' in the message rather than
      // failing.
      super("A select list attribute '" + attibuteName + "' is not found in the Group By clause.");
   }
}
