package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.MMInternalFatalException;

/**
 * An unrecoverable error of the USA (GeoStan) engine, such as a failed GeoStan call. Its codes
 * (5506 and up) are looked up in the USA message bundle.
 */
public class FatalEngineImplementationException extends MMInternalFatalException
{
    public FatalEngineImplementationException(int errorCode)
    {
        super(errorCode);
    }

    public FatalEngineImplementationException(int errorCode, Throwable cause)
    {
        super(errorCode, cause);
    }

    /**
     * These two overrides decide which module and bundle the error code's message is looked up in.
     */
    public String getMessageModule()
    {
        return "USA";
    }

    public String getMessageBundleBase()
    {
        return "com.zalberio.mapmarker.USA.MMUSAExceptionMessages";
    }
}
