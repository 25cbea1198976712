package com.zalberio.mapmarker.CAN.dp.merge.close;

/**
 * Class for Exception related to the close match modes.
 *
 *
 *
 */

public class UnsupportedCloseMatchModeException
    extends Exception
{
    /**
     * Default constructor.
     */
    public UnsupportedCloseMatchModeException() {
    }
}
