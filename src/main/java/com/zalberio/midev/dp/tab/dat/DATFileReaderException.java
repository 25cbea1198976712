package com.zalberio.midev.dp.tab.dat;

import java.io.File;

/**
 * Unchecked failure while reading a data file; it names the file.
 */
public final class DATFileReaderException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public DATFileReaderException( final String message, final File file )
    {
        // The file is appended in parentheses, so every message names the file it came from.
        super( message + " (" + file + ")" );
    }
}
