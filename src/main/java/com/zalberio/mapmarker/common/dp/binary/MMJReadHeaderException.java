/*
 * Package-private checked exception that only carries a message string.
 */
package com.zalberio.mapmarker.common.dp.binary;

class MMJReadHeaderException extends Exception
{
    public MMJReadHeaderException(String msg)
    {
        super(msg);
    }
}
