package com.zalberio.mapmarker.common.dp.binary;

import java.io.IOException;

/**
 * Indicates an error occurred attempting to comress/decompress
 * segment data for street files.
 */
public class SegmentCompressionException extends IOException
{
	// Constuctors
	public SegmentCompressionException () {
        // An IOException subtype, so existing IOException handlers also catch it.
        super();
	}

	public SegmentCompressionException (final String message)	{
		super(message);
	}
}
