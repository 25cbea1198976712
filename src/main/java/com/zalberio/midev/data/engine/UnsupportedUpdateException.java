package com.zalberio.midev.data.engine;

/**
 * This runtime exception is thrown when a knowingly unsupported attempt to update features is not
 * executed.
 */
public final class UnsupportedUpdateException extends RuntimeException
{
	/** Creates an exception. */
	public UnsupportedUpdateException()
	{
		// Fixed message used when no operation detail is supplied.
		super("Unable to execute update.");
	}
	
	/**
	 * Creates a runtime exception with a specific opr message.
	 * 
	 * @param opr the opr message
	 */
	public UnsupportedUpdateException(final String opr)
	{
		// Unlike the delete and insert exceptions, detail follows a colon, for example "Unable to
		// execute update: reason".
		super("Unable to execute update: " + opr);
	}
}
