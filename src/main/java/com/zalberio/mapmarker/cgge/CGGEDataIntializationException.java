/*
 * Checked exception built from either a cause or a message; each constructor calls
 * fillInStackTrace after the superclass constructor.
 */
package com.zalberio.mapmarker.cgge;

public class CGGEDataIntializationException extends Exception
{

	private static final long serialVersionUID = 1l;

	public CGGEDataIntializationException(Exception e)
    {
        super(e);
        fillInStackTrace();
    }

    public CGGEDataIntializationException(String msg)
    {
        super(msg);
        fillInStackTrace();
    }

    
}
