package com.zalberio.mapmarker.common.dp.binary;

/**
 * An exception that is thrown when data is invalid, either due to an exception that occurs
 * in MapMarker when accessing a data file or when data is found in a data file to be corrupted
 */
public class MMJEDataCorruptedException extends Exception {

    /**
     * MMJEDataCorruptedException java.lang.String
     *
     * @see java.lang.Exception
     */
    public MMJEDataCorruptedException(String s) {
        super(s);
    }

    /**
     * Wraps a lower-level failure, keeping it as the cause.
     */
    public MMJEDataCorruptedException(Throwable rootException) {
        super(rootException);
    }

}
