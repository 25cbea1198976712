/*
 * Unchecked exception whose message is the caller's detail text prefixed with a fixed
 * invalid-geometry label.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

@PublicAPI
public final class InvalidGeometryException extends RuntimeException
{
    public InvalidGeometryException(String string) {
        super("Invalid geometry. " + string);
    }
}
