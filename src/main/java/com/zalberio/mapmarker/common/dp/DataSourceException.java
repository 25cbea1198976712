package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.ExceptionCodeToStringItem;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;

import java.util.Locale;

/**
 * DataSourceException -- an Exception class for the
 * com.zalberio.mapmarker.common.dp package.
 *
 * <p><b>Note:</b><br>
 * In its default mode, this Exception checks a property file called
 * <b>DataSourceExceptionMessages.properties</b> for codeString to use when
 * displaying constructed exception messages.  This file must be
 * included in your classpath.
 */
public class DataSourceException extends Exception {

  /**
    * The code to use for unknown exceptions
    */
  public static final int UNKNOWN           = -1;
  /**
   * Each code from UNKNOWN to INVALID_STATUS needs a matching entry in m_exceptionMap, or
   * getMessage shows the bare number instead of text.
   */
  public static final int BOOLEAN           = 0;
  public static final int BYTE              = 1;
  public static final int CHAR              = 2;
  public static final int DOUBLE            = 3;
  public static final int FLOAT             = 4;
  public static final int INT               = 5;
  public static final int SHORT             = 6;
  public static final int STRING            = 7;
  public static final int GEOMETRY          = 8;
  public static final int BAD_FIELD         = 9;
  public static final int OPEN              = 10;
  public static final int SETUP             = 11;
  public static final int CLOSE             = 12;
  public static final int ACCESS            = 13;
  public static final int INTERMEDIATE      = 14;
  public static final int METADATA          = 15;
  public static final int UNMATCHED_FROM_TO = 16;
  public static final int INVALID_STATUS    = 17;

  /**
   * Map exception codes (ints) to 
   * codeString referencing a DataSourceExceptionMessages bundle
   */
  private ExceptionCodeToStringItem[] m_exceptionMap = {
    new ExceptionCodeToStringItem(UNKNOWN, "err_unknown"),
    new ExceptionCodeToStringItem(BOOLEAN, "err_boolean"),
    new ExceptionCodeToStringItem(BYTE, "err_byte"),
    new ExceptionCodeToStringItem(CHAR, "err_char"),
    new ExceptionCodeToStringItem(DOUBLE, "err_double"),
    new ExceptionCodeToStringItem(FLOAT, "err_float"),
    new ExceptionCodeToStringItem(INT, "err_int"),
    new ExceptionCodeToStringItem(SHORT, "err_short"),
    new ExceptionCodeToStringItem(STRING, "err_string"),
    new ExceptionCodeToStringItem(GEOMETRY, "err_geometry"),
    new ExceptionCodeToStringItem(BAD_FIELD, "err_bad_field"),
    new ExceptionCodeToStringItem(OPEN, "err_open"),
    new ExceptionCodeToStringItem(SETUP, "err_setup"),
    new ExceptionCodeToStringItem(CLOSE, "err_close"),
    new ExceptionCodeToStringItem(ACCESS, "err_access"),
    new ExceptionCodeToStringItem(INTERMEDIATE, "err_intermediate"),
    new ExceptionCodeToStringItem(METADATA, "err_metadata"),
    new ExceptionCodeToStringItem(UNMATCHED_FROM_TO, "err_unmatched_from_to"),
    new ExceptionCodeToStringItem(INVALID_STATUS, "err_invalid_status")
  };

  /**
   * Set once in the constructor and used only to find the message key.
   */
  private int m_code;

  /**
   * Protected so subclasses can point message lookup at another bundle; it is read at getMessage
   * time, not at construction.
   */
  protected String m_messageStringFile =
      "com.zalberio.mapmarker.common.dp.DataSourceExceptionMessages";

  /**
   * Constructor that accepts a cause for the exception.
   * <p>The exception code defaults to DataSourceException.UNKNOWN.
   *
   * @param exceptionCause The cause of the exception.
   */
  public DataSourceException(String exceptionCause) {
    // Without a code the message reads as the UNKNOWN text, a colon and tab, then the given cause.
    this(UNKNOWN, exceptionCause);
  }

  /**
   * Constructor that accepts a cause for the exception and a Throwable
   * to wrap. <p>The exception code defaults to DataSourceException.UNKNOWN.
   * @param exceptionCause The cause of the exception.
   * @param e Throwable that is wrapped in this exception
   */
  public DataSourceException(String exceptionCause, Throwable e) {
    this(UNKNOWN, exceptionCause, e);
  }

  /**
  * Creates a new <code>DataSourceException</code> instance with that accepts
  * an exception code with no message String.
  * <p>
  * Looks for suitable message from DataSourceExceptionMessages file,
  * based on exception code, constructed exception message will be only that
  * message.
  *
  * @param exceptionCode Exception code for more details
  */
  public DataSourceException(int exceptionCode) {
    // The cast selects the String constructor; a bare null would match both the String and the
    // Throwable overloads.
    this(exceptionCode, (String)null);
  }

  /**
   * Creates a new <code>DataSourceException</code> instance with that accepts
   * an exception code with a Throwable to wrap and no message String.
   * <p>
   * Looks for suitable message from DataSourceExceptionMessages file,
   * based on exception code, constructed exception message will be only that
   * message.
   * @param exceptionCode passed to our super with no message String
   * @param e Throwable that is wrapped in this exception
   */
  public DataSourceException(int exceptionCode, Throwable e) {
    this(exceptionCode, null, e);
  }

  /**
  * Creates a new <code>DataSourceException</code> instance with that accepts
  * an exception code and a cause for the exception.
  * <p>
  * Looks for suitable message from DataSourceExceptionMessages file,
  * based on exception code.  Constructed exception message will be a
  * combination of that message and the passed cause.
  *
  * @param exceptionCode Exception code for more details
  * @param exceptionCause The cause of the exception.
  */
  public DataSourceException(int exceptionCode, String exceptionCause) {
    super(exceptionCause);
    m_code = exceptionCode;
  }

  /**
   * Creates a new <code>DataSourceException</code> instance with that accepts
   * an exception code, a cause for the exception, and a nested Throwable.
   * <p>
   * Looks for suitable message from DataSourceExceptionMessages file,
   * based on exception code.  Constructed exception message will be a
   * combination of that message and the passed cause.
   *
   * @param exceptionCode Exception code for more details
   * @param exceptionCause The cause of the exception.
   * @param e Throwable that is wrapped in this exception
   */
  public DataSourceException(int exceptionCode, String exceptionCause, Throwable e) {
    super(exceptionCause, e);
    m_code = exceptionCode;
  }

  /**
   * Extracts the exception code from this exception.<p>
   *
   * @see DataSourceException
   * @return The exception code.
   */
  public int getExceptionCode()
  {
    return m_code;
  }

  /**
  * Compiles a message for this Exception in the form of:
  *
  * constructed exception message : passed exceptionCause
  *
  * If a message is not passed in the constuctor,
  * the constructed exception message is mapped from the default
  * DataSourceExceptionMessages file, using the exception code.
  *
  * @return String containing the assembled message string
  */

  public String getMessage() {
     // Either part alone is returned as it is; with both, the result is, for example, the OPEN
     // text + ":\t" + cause.
     String message = super.getMessage();
     // This is never null in the shown code, since it falls back to the key or the number, so the
     // plain-cause branch below does not run here.
     String codeMessage =  buildMessageFromExceptionCode();

    if(message != null) {
      if(codeMessage != null){
         return codeMessage + ":\t" + message;
      } else {
        return message;
      }
    } else {
      return codeMessage;
    }
  }


  /**
  * Uses exception code to build instance specific exception string from existing
  * errors property file.
  */
  protected String buildMessageFromExceptionCode() {
    // Fallback order: bundle text, then the key itself when the text is blank, then the code as a
    // number, such as "42" for an unmapped code.
    String messageKey = getMessageKeyFromCode();
    if (messageKey != null)
    {
        String message = getMessageFromMessageKey(messageKey);
        if (message != null && message.trim().length() > 0)
            return message;
        else
            return messageKey;
    }
    else
        return ""+m_code;
  }

  /**
  * Finds the String key of the message in the default
  * "DataSourceExceptionMessages" file according to the
  * exceptionCode of the DataSourceException
  */
  protected String getMessageKeyFromCode(){

    for(int i = 0; i < m_exceptionMap.length; i++) {
      // The map entry is compared with a boxed Integer code, so the match depends on
      // ExceptionCodeToStringItem.equals.
      if(m_exceptionMap[i].equals(m_code)){
        return m_exceptionMap[i].getString();
      }
    }
    // if we get this far, without matching an code, return null
    return null;
  }


  /**
  * This method finds the String value of the passed code in the default
  * "DataSourceExceptionMessages" file.
  */
  protected String getMessageFromMessageKey(String messageKey) {

    // The bundle is loaded in the default locale on every call, so the text follows the locale at
    // the time the message is read.
    return MapMarkerResourceLoader.loadForLocale(
                Locale.getDefault(), m_messageStringFile).getString(messageKey);
  }

}
