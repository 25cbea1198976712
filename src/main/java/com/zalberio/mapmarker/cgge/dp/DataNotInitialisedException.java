package com.zalberio.mapmarker.cgge.dp;

/**
 * Class to encapsulate Data not Initialised exception.
 */
public class DataNotInitialisedException extends Exception
{
	/** exception serial version id. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * @param msg the detail message
	 * @param throwable the cause
	 */
	public DataNotInitialisedException( String msg, Throwable throwable )
	{
		super( msg, throwable );
		// The Throwable constructor already records the stack trace, so this call records it again
		// at the same point.
		fillInStackTrace();
	}

	/**
	 * Constructor.
	 * @param msg the detail message
	 */
	public DataNotInitialisedException( String msg )
	{
		super( msg );
		fillInStackTrace();
	}

	/**
	 * Constructor.
	 * @param throwable the cause.
	 */
	public DataNotInitialisedException( Throwable throwable )
	{
		super( throwable );
		fillInStackTrace();
	}
}
