/*
 * Checked exception that carries only a message, reporting data-building failures.
 */
package com.zalberio.mapmarker.ud.exception;

public class UDDataBuildingException extends Exception
{
    private static final long serialVersionUID = 1L;
    public UDDataBuildingException(String message)
    {
        super(message);
    }
}
