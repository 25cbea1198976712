/*
 * Unchecked exception that passes the caller's message through unchanged, with no cause attached.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

@PublicAPI
public final class InvalidGeometryOperationException extends RuntimeException
{
    public InvalidGeometryOperationException(String str) {
        super(str);
    }
}
