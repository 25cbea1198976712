/*
 * Checked exception that only passes a caller-supplied message to Exception.
 */
package com.zalberio.mapmarker.common.dp.binary;

public class MMJETypeArraySizeExceededException extends Exception
{
    public MMJETypeArraySizeExceededException(String msg)
    {
        super(msg);
    }
}
