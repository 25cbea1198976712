/*
 * Unchecked exception whose message names the computation type that an operation on a geometry
 * cannot handle.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.util.PublicAPI;

@PublicAPI
public final class InvalidComputationTypeException extends RuntimeException
{
    public InvalidComputationTypeException(ComputationType coordinateSystemKind) {
        // A null kind still yields a message, since string concatenation appends the text null.
        super("Cannot perform operation on geometry with the coordinate system: " + coordinateSystemKind);
    }
}
