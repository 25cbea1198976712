package com.zalberio.mapmarker;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Superclass for exceptions thrown from within MapMarker. All MapMarker
 * Exceptions contain an Error Code that references a location from which
 * a localized Error Message can be formed, and extract information to be supplied
 * for that message.
 *
 */
public abstract class MapMarkerInternalBaseException extends Exception {

    /**
     * Also serves as the resource bundle key for the message text.
     */
    private int m_errorCode;
    private Object[] m_msgArguments;

    /**
     * Construct a MapMarkerException with a given Error Code. If a valid
     * Error Message cannot be formed from the Error Code this Exception
     * will be unusable, and should not be thrown.
     *
     * @param errorCode  the Error Code
     */
    public MapMarkerInternalBaseException(int errorCode) {
        // Arguments stay null here, so placeholders in the message text print literally.
        m_errorCode = errorCode;
    }

    /**
     * Construct a MapMarkerException with a given Error Code and an array of
     * Objects which will replace placeholders in the Error Message. If a valid
     * Error Message cannot be formed from the Error Code this Exception
     * will be unusable, and should not be thrown.
     *
     * @param errorCode  the Error Code
     * @param msgArguments  an array of Objects, which will replace placeholders
     * in the Error Message
     */
    public MapMarkerInternalBaseException(int errorCode, Object[] msgArguments) {
        // The array reference is stored, not copied, so later changes by the caller show up in the
        // message.
        m_errorCode = errorCode;
        m_msgArguments = msgArguments;
    }

    /**
     * Construct a MapMarkerException with a given Error Code and an underlying
     * Exception that caused this Exception to be thrown. If a valid
     * Error Message cannot be formed from the Error Code this Exception
     * will be unusable, and should not be thrown.
     *
     * @param errorCode  the Error Code
     * @param cause  the Exception that caused this Exception to be thrown
     */
    public MapMarkerInternalBaseException(int errorCode, Throwable cause) {
        // The cause is kept for getCause and chained stack traces. The text Throwable derives from
        // it is hidden, because getMessage is overridden.
        super(cause);
        m_errorCode = errorCode;
    }

    /**
     * Construct a MapMarkerException with a given Error Code, an array of Objects
     * which will replace placeholders in the Error Message, and an underlying
     * Exception that caused this Exception to be thrown. If a valid
     * Error Message cannot be formed from the Error Code this Exception
     * will be unusable, and should not be thrown.
     *
     * @param errorCode  the Error Code
     * @param msgArguments  an array of Objects, which will replace placeholders
     * in the Error Message
     * @param cause  the Exception that caused this Exception to be thrown
     */
    public MapMarkerInternalBaseException(int errorCode, Object[] msgArguments, Throwable cause) {
        // Same as the cause-only constructor, with placeholder arguments kept for MessageFormat as
        // well.
        super(cause);
        m_errorCode = errorCode;
        m_msgArguments = msgArguments;
    }

    /**
     * @see java.lang.Throwable#getLocalizedMessage()
     */
    public String getLocalizedMessage() {
        // Always uses the JVM default locale, not the client locale of any constraints object.
        return getLocalizedMessage(Locale.getDefault());
     }

    /**
     * Returns a localized error message for this exception in a given locale.
     *
     * @param locale  the Locale (language or country setting) for this exception
     * @return  a localized error message for this exception
     */
    public String getLocalizedMessage(Locale locale) {
        // Throws MissingResourceException if no bundle exists for this base name; the locale only
        // picks the best-matching variant, falling back to the base bundle.
        ResourceBundle bundle = ResourceBundle.getBundle(getMessageBundleBase(), locale);
        // Bundle keys are the error code in decimal, so code 2302 looks up the key "2302". An
        // error code with no entry throws MissingResourceException instead of returning a message.
        String msg = bundle.getString(String.valueOf(m_errorCode));
        // When no arguments were given, m_msgArguments is null and MessageFormat leaves
        // placeholders such as {0} as they are. A single quote in a bundle text starts quoted
        // literal text, so messages with apostrophes must double them.
        return MessageFormat.format(msg, m_msgArguments);
     }

    /**
     * Returns a localized error message for this exception in the default
     * locale.
     *
     * @return a localized error message for this exception
     */
    public String getMessage() {
        // Overridden so that every message, including the one in stack traces and toString, comes
        // from the resource bundle. A missing bundle or key therefore surfaces as a
        // MissingResourceException while the message is being built.
        return getLocalizedMessage();
    }

    /**
     * Returns the Error Code for this MapMarkerException. The Error Code
     * can be used to identify the context in which this exception was thrown.
     *
     * @return the Error Code for this MapMarkerException as an integer
     */
    public int getErrorCode() {
        return m_errorCode;
    }

    /**
     * Get the Module name, which can be used to help construct a localized
     * Error Message.
     * @return the Module name
     */
    public abstract String getMessageModule();

    /**
     * Get the MessageBundleBase name, which can be used to help construct a
     * localized Error Message.
     * @return the MessageBundleBase name
     */
    public abstract String getMessageBundleBase();


}
