package com.zalberio.mapmarker.common.dp.binary;

/**
 * An exception that is thrown when a problem occurs during localization processing; that is during
 * accessing localized strings or during any locale specific processing of strings
 */
public class LocalizationException extends Exception
{

    /**
     * LocalizationException java.lang.String
     *
     * @see java.lang.Exception
     */
    public LocalizationException(String s)
    {
        super(s);
    }

    /**
     * Wraps a lower-level failure so it can pass through methods that declare only this type.
     */
    public LocalizationException(Throwable rootException)
    {
        super(rootException);
    }

    public LocalizationException(String s, Throwable rootException)
    {
        super(s, rootException);
    }

}
