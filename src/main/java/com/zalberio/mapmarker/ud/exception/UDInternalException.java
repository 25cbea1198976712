/*
 * Final checked exception built from a cause, a message or both. Each constructor also calls
 * fillInStackTrace after the superclass constructor.
 */
package com.zalberio.mapmarker.ud.exception;

public final class UDInternalException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UDInternalException(Throwable e)
    {
        super(e);
        fillInStackTrace();
    }

    public UDInternalException(String msg)
    {
        super(msg);
        fillInStackTrace();
    }

    public UDInternalException(String msg, Throwable e)
    {
        super(msg, e);
        fillInStackTrace();
    }
}
