package com.zalberio.mapmarker.autosuggest.exception;

/**
 * Thrown when a call to suggest fails 
 *
 */
public class SuggestFailureException extends Exception
{

	/**
	 * Creates a SuggestFailureException
	 */
	public SuggestFailureException() {
		// Neither a message nor a cause is set.
		super();
	}

	/**
	 * Creates a SuggestFailureException
	 * @param message - A message with additional information about the exception
	 */
	public SuggestFailureException(String message) {
		super(message);
	}

	/**
	 * Creates a SuggestFailureException due to some {@link Throwable} 
	 * @param cause the cause of this exception
	 */
	public SuggestFailureException(Throwable cause) {
		// The message is taken from the cause, as in Exception.
		super(cause);
	}

	/**
	 * Creates a SuggestFailureException due to some {@link Throwable} and with a given message
	 * @param message A String description of why this operation failed
	 * @param cause Caused by an exception.
	 */
	public SuggestFailureException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
