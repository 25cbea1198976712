/*
 * Unchecked exception for failed data reads, wrapping either a cause or a message.
 */
package com.zalberio.mapmarker.autosuggest.utils.radixtree;

public class DataReadException extends RuntimeException
	{
	private static final long serialVersionUID = 1L;

	public DataReadException(Exception e)
		{
		super(e);
		}

    public DataReadException(String exception)
        {
        super(exception);
        }
	}
