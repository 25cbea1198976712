package com.zalberio.mapmarker.common.dp.binary;

/**
 * An exception that is thrown when there is a problem opening the data files for use, when
 * initializing the DataManager
 */
public class MMJEDataManagerInitializationException extends Exception {

    /**
     * MMJEDataManagerInitializationException java.lang.String
     *
     * @see java.lang.Exception
     */
    public MMJEDataManagerInitializationException(String s) {
        super(s);
    }

    /**
     * Keeps the underlying failure as the cause next to the message.
     */
    public MMJEDataManagerInitializationException(String s, Throwable rootException) {
        super(s, rootException);
    }
}
