package com.zalberio.mapmarker.USA.reverseGeocode;

import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;

/**
 * USA specific reverse geocoding exception.
 */
public class USA_ReverseGecodeFatalException extends MMGeneralReverseGeocodeFatalException
{
   // the error string is kept separately from the message of the base class
   private String m_savedErrorString;


   /**
    * Define a new reverse geocode exception with error code and error strings.
    * 
    * @param errorCode - error code for the exception
    * @param msgArguments - error message arguments. The first argument is expected to be the error string
    */
   public USA_ReverseGecodeFatalException(int errorCode, Object[] msgArguments)
   {
      // The first argument must be a String. A non-String first element throws ClassCastException,
      // and an empty array throws ArrayIndexOutOfBoundsException.
      super(errorCode, msgArguments);
      m_savedErrorString = (String) msgArguments[0];
   }


   /**
    * Define a new reverse geocode exception with error code and wrapped exception.
    * @param errorCode - error code for the exception
    * @param cause - wrapped exception
    */
   public USA_ReverseGecodeFatalException(int errorCode, Throwable cause)
   {
      super(errorCode, cause);
      // This takes the cause's message, which may be null. A null cause throws
      // NullPointerException.
      m_savedErrorString = cause.getMessage();
   }


   /**
    * Get the error string that corresponds to this exception.
    * 
    * @return error message string
    */
   public String getErrorMsg()
   {
      return m_savedErrorString;
   }


   /**
    * Get the base name of the resource bundle that holds the messages
    * appropriate to this error.
    */
   public String getMessageBundleBase()
   {
      // Codes below 5000 use the general message bundle, and the rest use the USA bundle.
      return (getErrorCode() < 5000) ? "com.zalberio.mapmarker.MMExceptionMessages" : "com.zalberio.mapmarker.USA.MMUSAExceptionMessages";
   }
}
