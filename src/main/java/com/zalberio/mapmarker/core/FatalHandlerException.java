package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.MMInternalFatalException;

/**
 * This exception is thrown when a Handler is 
 * different to that which was instantiated or when a
 * Handler is not initialized correctly
 *
 */
public class FatalHandlerException extends MMInternalFatalException
{
    /**
     * Messages resolve from the MMExceptionMessages bundle under the Core module using the numeric
     * code.
     */
    public FatalHandlerException(int errorCode)
    {
        super(errorCode);
    }

    public FatalHandlerException(int errorCode, Object[] msgArguments)
    {
        super(errorCode,msgArguments);
    }

    public FatalHandlerException(int errorCode, Throwable cause)
    {
        super(errorCode,cause);
    }

    public FatalHandlerException(int errorCode, Object[] msgArguments, Throwable cause)
    {
        super(errorCode,msgArguments,cause);
    }

    @Override
    public String getMessageModule()
    {
        return "Core";
    }

    @Override
    public String getMessageBundleBase()
    {
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }
}
