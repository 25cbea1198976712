package com.zalberio.mapmarker.common.dp;

/**
 * This is the base class for all data source records.  It simply defines
 * constants for all of the property file property values.  Implementers
 * of this interface need not implement this interface, it is effectively
 * just a group of static constant definitions.
 */
public interface IDataSourceRecord extends IDataProcessingConstants
{
    /**
     * Property value spelled "NONE". It is a different value from an empty string.
     */
    String BLANK_PROP = "NONE";

}
