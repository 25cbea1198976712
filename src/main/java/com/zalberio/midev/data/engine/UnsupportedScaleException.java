/*
 * Runtime exception for an unsupported scale; its constructors take a custom message, a message
 * with a cause, nothing for a default text, or an aggregating operation whose name() is appended.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.language.aggregation.AggregatingOperation;

final public class UnsupportedScaleException extends RuntimeException
{
	
	public UnsupportedScaleException(String errorMessage)
	{
		super(errorMessage);
	}
	
	public UnsupportedScaleException(String errorMessage, Exception ex)
	{
		super(errorMessage, ex);
	}
	
	public UnsupportedScaleException()
	{
		super("Unsupported scale"); 
	}
	
	public UnsupportedScaleException(AggregatingOperation aggregatingOperation)
	{
		super("Unsupported scale with " + aggregatingOperation.name());
	}
}
