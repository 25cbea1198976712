/*
 * Unchecked exception with a fixed message and no further detail.
 */
package com.zalberio.midev.feature.impl;

public final class MetadataMismatchException
    extends RuntimeException
{
    public MetadataMismatchException()
    {
        super("Metadata must match collection metadata");
    }
}
