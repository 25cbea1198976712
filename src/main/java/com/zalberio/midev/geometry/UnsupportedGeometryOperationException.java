package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

/**
 *  Thrown to indicate that associated type of geometry may not be passed to an operation
 *  either because the geometry does not support the operation or the operation does not
 *  yet support the geometry itself.
 *
 */
@PublicAPI
public final class UnsupportedGeometryOperationException extends java.lang.RuntimeException{
    /**
     * The text is passed as the message as is.
     */
    public UnsupportedGeometryOperationException (final String messageKey) {
        super(messageKey);
    }
}
