package com.zalberio.mapmarker.common.dp.binary;

/**
 * Supplies instances of custom data item types.
 */
public interface ICustomDataHandler
{
    /**
     * The value is a byte, so at most 127 types can be reported.
     */
    byte getNumberOfSupportedTypes();
    IDataItem getCustomDataInstance(byte type);
}
