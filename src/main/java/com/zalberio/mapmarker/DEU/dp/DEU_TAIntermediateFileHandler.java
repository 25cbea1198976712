/*
 * Opens the named intermediate file through the base handler, always passing false as its second
 * constructor argument.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.TAIntermediateFileHandler;

import java.io.FileNotFoundException;

public class DEU_TAIntermediateFileHandler extends TAIntermediateFileHandler
{
    public DEU_TAIntermediateFileHandler(final String fileName)
        throws FileNotFoundException, DataSourceException
    {
        super(fileName, false);
    }
}
