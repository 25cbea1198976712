/*
 * Unchecked exception naming the rejected geometry type; a null type is reported as unknown rather
 * than null.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

@PublicAPI
public final class InvalidGeometryTypeException extends RuntimeException
{
    public InvalidGeometryTypeException(GeometryType type) {
        super("Invalid geometry type: " + (type == null ? "unknown" : type));
    }
}
