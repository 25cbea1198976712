/*
 * Unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package com.zalberio.midev.persistence.json;

public final class GeoJSONException extends RuntimeException
{
	public GeoJSONException(String msg)
	{
		super(msg);
	}
}
