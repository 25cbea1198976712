package com.zalberio.mapmarker.cgge;

/**
 * This is a runtime exception used to propagate checked exceptions
 */
public class CGGERuntimeException extends RuntimeException
{
	
	/**
	 * Construct a {@code CGGERuntimeException}
	 * 
	 * @param msg message of the exception
	 */
	public CGGERuntimeException(String msg)
	{
		super(msg);
		// Records the stack trace again at construction; the cause, if any, is kept by the
		// superclass constructor.
		this.fillInStackTrace();
	}
	
	/**
	 * Construct a {@code CGGERuntimeException}
	 * 
	 * @param msg message of the exception
	 * @param throwable exception that is cause of this exception
	 */
	public CGGERuntimeException(String msg,  Throwable throwable)
	{
		super(msg, throwable);
		this.fillInStackTrace();
	}

	/**
	 * Construct a {@code CGGERuntimeException}
	 * 
	 * @param throwable exception that is cause of this exception
	 */
	public CGGERuntimeException(Throwable throwable)
	{
		super(throwable);
		this.fillInStackTrace();
	}

}
