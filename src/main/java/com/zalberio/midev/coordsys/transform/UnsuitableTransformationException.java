package com.zalberio.midev.coordsys.transform;

import com.zalberio.midev.coordsys.GeodeticDatumOperation;

/**
 * Thrown when a transform factory is asked for a transform between datums it cannot convert.
 */
public class UnsuitableTransformationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The message calls getName on both datums, so neither argument may be null.
     */
    public UnsuitableTransformationException(final GeodeticDatumOperation source, final GeodeticDatumOperation destination) {
        super("No suitable transformation from datum " + source.getName() + " to datum " + destination.getName());
    }
}
