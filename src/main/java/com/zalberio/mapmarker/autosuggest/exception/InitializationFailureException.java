package com.zalberio.mapmarker.autosuggest.exception;

/**
 * Thrown when initialization fails.
 *
 */
public class InitializationFailureException extends Exception 
{

	/**
	 * Creates an InitializationFailureException 
	 */
	public InitializationFailureException() {
		// Neither a message nor a cause is set.
		super();
	}

	/**
	 * Creates an Initialization Failure Exception
	 * @param message Message describing the exception
	 */
	public InitializationFailureException(String message) {
		super(message);
	}

	/**
	 * Creates an InitializationFailureException caused by another {@link Throwable}
	 * @param cause the cause of this exception
	 */
	public InitializationFailureException(Throwable cause) {
		// The message is taken from the cause, as in Exception.
		super(cause);
	}

	/**
	 * Creates an InitializationFailureException caused by some other {@link Throwable} and for the given reason
	 * @param message A String description of why this operation failed
	 * @param cause Caused by an exception.
	 */
	public InitializationFailureException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
