package com.zalberio.midev.dp.tab;

import java.io.IOException;

/**
 * Thrown when a TAB file's version is newer than the versions that can be read.
 */
public final class UnknownTABVersionException extends IOException
{
    private static final long serialVersionUID = 1L;

    /**
     * The version read from the file is put into the message.
     */
    public UnknownTABVersionException(final int version)
    {
        super("Unknown TAB file version: " + version);
    }
}
