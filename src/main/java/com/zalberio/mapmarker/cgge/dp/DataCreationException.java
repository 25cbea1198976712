package com.zalberio.mapmarker.cgge.dp;

/**
 * DP API will generate this exception during various stages of user data created like
 * during creation of dictionary or index etc.
 */
public class DataCreationException extends Exception
{
	/**
	 * Every constructor records the stack trace again at construction time.
	 */
	public DataCreationException()
	{
		this.fillInStackTrace();
	}
	
	public DataCreationException(String message, Throwable cause)
	{
		super(message, cause);
		this.fillInStackTrace();
	}
	
	public DataCreationException(String message)
	{
		super(message);
		this.fillInStackTrace();
	}
	
	public DataCreationException(Throwable cause)
	{
		super(cause);
		this.fillInStackTrace();
	}
}
