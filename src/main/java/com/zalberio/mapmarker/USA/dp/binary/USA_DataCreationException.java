package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.ExceptionCodeToStringItem;

/**
 * Represents a USA-specific exception that may occur while creating the binary
 * data file system. The message lookup is overridden to use the USA localized
 * exception messages.
 */
public class USA_DataCreationException extends DataCreationException {

    /**
     * Constants for USA exception codes.
     */
    public static final int LASTLINE_RECORD = 3000; /**
                                                     * Bad last line data
                                                     * structure
                                                     */
    public static final int LASTLINE_FILE = 3001; /**
                                                   * Bad frwd last line file
                                                   * structure
                                                   */
    public static final int LASTLINE_INDEX = 3002; /**
                                                    * Bad rev last line index
                                                    * structure
                                                    */
    public static final int CITYURB_FILE = 3003; /**
                                                  * Bad frwd city urb file
                                                  * structure
                                                  */
    public static final int CITYURB_INDEX = 3004; /**
                                                   * Bad rev city urb index
                                                   * structure
                                                   */
    public static final int CITYURB_RECORD = 3005; /**
                                                    * Bad city urb data
                                                    * structure
                                                    */

    private static final String m_messageStringFile =
        "com.zalberio.mapmarker.USA.dp.binary.USA_DataCreationExceptionMessages";

    /**
     * Each code maps to a resource key in m_messageStringFile. A new code constant needs an entry
     * here and a matching key in that bundle, or it falls through to the base class lookup.
     */
    private static ExceptionCodeToStringItem[] m_exceptionMap = {
        new ExceptionCodeToStringItem(LASTLINE_RECORD, "err_lastline_record"),
        new ExceptionCodeToStringItem(LASTLINE_FILE, "err_lastline_file"),
        new ExceptionCodeToStringItem(LASTLINE_INDEX, "err_lastline_index"),
        new ExceptionCodeToStringItem(CITYURB_FILE, "err_cityurb_file"),
        new ExceptionCodeToStringItem(CITYURB_INDEX, "err_cityurb_index"),
        new ExceptionCodeToStringItem(CITYURB_RECORD, "err_cityurb_record"),
    };

    /**
     * Constructs a USA_DataCreationException with the specified exception code.
     * 
     * @param code
     *            the exception code
     */
    public USA_DataCreationException(int code) {
        super(code);
    }

    /**
     * Constructs a USA_DataCreationException with the specified exception code
     * and underlying cause.
     * 
     * @param code
     *            the exception code
     * @param e
     *            the underlying cause
     */
    public USA_DataCreationException(int code, Throwable e) {
        super(code, e);
    }

    /**
     * Constructs a USA_DataCreationException with the specified exception code
     * and cause text.
     * 
     * @param code
     *            the exception code
     * @param cause
     *            the appended cause text for the message
     */
    public USA_DataCreationException(int code, String cause) {
        super(code, cause);
    }

    /**
     * To be used only if no exception code exists for this exception. This will
     * cause any cause text passed in to be printed directly, regardless of
     * whether the message is localized or not.
     * 
     * @param s
     *            a message describing the exception.
     */
    public USA_DataCreationException(String s) {
        // There is no code here, so the message text is taken as given rather than looked up.
        super(s);
    }

    @Override
    protected String buildMessageFromExceptionCode() {
        // overridden to use its own message file
        int exceptionCode = getExceptionCode();
        // This is a linear scan, which is fine for six entries. The first matching entry wins, so
        // a duplicated code would shadow any later entry.
        for (int i = 0; i < m_exceptionMap.length; i++) {
            // This compares the map item against an int code via the item's own equals. It only
            // matches if ExceptionCodeToStringItem.equals accepts an Integer argument.
            if (m_exceptionMap[i].equals(exceptionCode)) {
                return getMessageFromResource(m_exceptionMap[i].getString(),
                        m_messageStringFile);
            }
        }
        // Codes not in the USA map, such as codes shared with the common layer, are resolved by
        // the parent's message file.
        return super.buildMessageFromExceptionCode();
    }

}
