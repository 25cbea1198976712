package com.zalberio.mapmarker.cgge.dp;

/**
 * An exception during a CGGE data fetch.
 */
public class DataFetchException extends Exception {

    /**
     * Constructs a DataFetchException with the specified detail message and cause.
     * 
     * @param msg
     *            the detail message
     * @param throwable
     *            the cause
     */
    public DataFetchException(String msg, Throwable throwable) {
        super(msg, throwable);
        // The stack trace is filled in again here, after the superclass constructor already filled
        // it.
        this.fillInStackTrace();
    }

    /**
     * Constructs a DataFetchException with the specified detail message.
     * 
     * @param msg
     *            the detail message
     */
    public DataFetchException(String msg) {
        super(msg);
        this.fillInStackTrace();
    }

    /**
     * Constructs a DataFetchException with the specified cause.
     * 
     * @param throwable
     *            the cause
     */
    public DataFetchException(Throwable throwable) {
        super(throwable);
        this.fillInStackTrace();
    }
}
