package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * exception class for parsing
 */
public class ParserException extends MapMarkerInternalException {

  /**
   * creates a parser exception
   * @param errorCode error code to include with this exception
   */
  public ParserException(final int errorCode) {
    // The error code selects the message, which is resolved from the bundle and module given
    // below.
    super(errorCode);
  }
  
  
  /**
   * creates a parser exception
   * @param errorCode error code associated with this exception
   * @param msgArguments arguments for the message that will be passed.
   */
   public ParserException(final int errorCode, final Object[] msgArguments) {
    super(errorCode, msgArguments);
   }
   
   /**
    * creates a parser exception
    * @param errorCode error code to include with this exception
    * @param cause the cause of this exception
    */
   public ParserException(final int errorCode, final Throwable cause) {
     super(errorCode, cause);
   }
  
  
  /**
   * creates a parser exception
   * @param errorCode error code associated with this exception
   * @param msgArguments arguments for the message that will be passed.
   * @param cause the cause of this exception
   */
   public ParserException(final int errorCode, final Object[] msgArguments, final Throwable cause) {
       super(errorCode, msgArguments, cause);
   } 

  /**
   * gets the API module to which this exception belongs
   * @return the message module to which this exception belongs.
   */
  public String getMessageModule() {
    // Module name used with the error code when the message is looked up.
    return "Core";
  }

  /**
   * gets the base resource message bundle to use.
   * @return the base resource message bundle to use.
   */
  public String getMessageBundleBase() {
    // Base name of the resource bundle that holds the message texts. Renaming that bundle means
    // changing this string too.
    return "com.zalberio.mapmarker.MMExceptionMessages";
  }
}
