package com.zalberio.mapmarker.autosuggest.exception;

/**
 * Unchecked exception for a failure to fetch dictionary data.
 *
 */
public class DataFetchException extends RuntimeException 
{

	/**
	 * Creates a DataFetchException with a message
	 * @param message A message describing the exception
	 */
	public DataFetchException(String message) {
		super(message);
	}

	/**
	 * Creates a DataFetchException caused by another {@link Throwable}
	 * @param cause the cause of this exception
	 */
	public DataFetchException(Throwable cause) {
		// The message becomes the cause's toString, or null when the cause is null.
		super(cause);
	}
}
