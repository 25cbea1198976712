package com.zalberio.midev.data.engine;

/**
 * This runtime exception is thrown when a knowingly unsupported attempt to delete features is not
 * executed.
 */
public final class UnsupportedDeleteException extends RuntimeException
{
	/** Creates an exception. */
	public UnsupportedDeleteException()
	{
		// Fixed message used when no operation detail is supplied.
		super("Unable to execute delete.");
	}

	
	/**
	 * Creates a runtime exception with a specific opr message.
	 * 
	 * @param opr the opr message
	 */
	public UnsupportedDeleteException(final String opr)
	{
		// Detail is appended after a dash, for example "Unable to execute delete - no key".
		super("Unable to execute delete - " + opr);
	}
}
