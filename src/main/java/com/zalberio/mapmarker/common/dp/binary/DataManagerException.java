package com.zalberio.mapmarker.common.dp.binary;

/**
 * Object used to describe exceptions encountered while working with data
 * managers.
 */
public class DataManagerException extends  Exception
{

    /**
     * Creates a <code>DataManagerException</code> object based on another exception.
     *
     * @param e Exception on which to base this exception.
     */
    public DataManagerException( Throwable e )
    {
        // Keeps the original exception as the cause.
        super( e );
    }

}
