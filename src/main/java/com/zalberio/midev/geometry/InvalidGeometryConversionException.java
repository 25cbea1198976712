package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

/**
 * Exception thrown when trying to convert from one geometry type to another and the conversion is not supported.
 */
@PublicAPI
public final class InvalidGeometryConversionException extends RuntimeException
{
    /**
     * Both types are appended to the message; a null type prints as "null".
     */
    public InvalidGeometryConversionException(GeometryType fromGeometry, GeometryType toGeometry) {
        super("Cannot convert geometry of type: " + fromGeometry + " to geometry of type: " + toGeometry);
    }
}
