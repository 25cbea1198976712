package com.zalberio.mapmarker.autosuggest.exception;

/**
 * Exception raised at the CGGE level.
 *
 */
public class CGGELevelException extends Exception 
{

	/**
	 * Creates a CGGELevelException
	 */
	public CGGELevelException() {
		// Neither a message nor a cause is set.
		super();
	}

	/**
	 * Creates a CGGELevelException with a message
	 * @param message A message describing the exception
	 */
	public CGGELevelException(String message) {
		super(message);
	}

	/**
	 * Creates a CGGELevelException caused by another {@link Throwable}
	 * @param cause the cause of this exception
	 */
	public CGGELevelException(Throwable cause) {
		// The message is taken from the cause, as in Exception.
		super(cause);
	}

	/**
	 * Creates a CGGELevelException with a message and due to some {@link Throwable}
	 * @param message A message describing the exception
	 * @param cause the cause of this exception
	 */
	public CGGELevelException(String message, Throwable cause) {
		super(message, cause);
	}

}
