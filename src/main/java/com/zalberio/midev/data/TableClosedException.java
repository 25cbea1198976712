package com.zalberio.midev.data;

/**
 * A runtime exception that is thrown in an attempt to invoke a method on an IDataSourceTable that has been closed.
 */
public final class TableClosedException extends RuntimeException
{	
	/**
	 * Constructor.
	 */
	public TableClosedException()
	{
		// The message is fixed because this exception carries no details about which table was
		// closed.
		super("An attempt was made to access methods on an instance that has been closed.");
	}
}
