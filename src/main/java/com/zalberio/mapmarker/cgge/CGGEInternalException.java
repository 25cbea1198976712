package com.zalberio.mapmarker.cgge;

/**
 *  Represents the exception thrown by the MapMarker internal methods CGGE classes.
 *
 */
public class CGGEInternalException extends Exception
{
    /**
     * Exception constructor wrapping the given cause.
     */
    public CGGEInternalException(Throwable e)
    {
        // The cause is kept for chained stack traces; the message comes from it.
        super(e);
        fillInStackTrace();
    }
    
    /**
     * Basic exception constructor with no associated throwable.
     */
    public CGGEInternalException(String msg)
    {
        super(msg);
        fillInStackTrace();
    }

    /**
     * Basic exception constructor with an associated throwable eg the true cause of the exception.
     * @param msg the detail message.
     * @param e the throwable that caused this exception.
     */
    public CGGEInternalException(String msg, Throwable e)
    {
        super(msg, e);
        fillInStackTrace();
    }
}
