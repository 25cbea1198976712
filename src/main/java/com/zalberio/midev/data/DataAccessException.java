package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * The exception throws to indicate underlying data access system encountered an error.
*/
@PublicAPI
public final class DataAccessException extends RuntimeException
{
   /**
    * @param message the detail message
    */
   public DataAccessException(String message)
   {
      // Unchecked, so callers are not forced to declare or catch it.
      super(message);
   }
}
