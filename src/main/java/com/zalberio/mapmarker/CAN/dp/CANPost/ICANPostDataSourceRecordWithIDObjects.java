package com.zalberio.mapmarker.CAN.dp.CANPost;

/**
 * Interface to a CANPost data source record with all of the stuff in ICANPostDataSourceRecordObjects, 
 * but also with a CANPost Unique ID.
 *
 */

public interface ICANPostDataSourceRecordWithIDObjects extends ICANPostDataSourceRecordObjects
{
	/**
	 * Adds only the unique ID to the base record accessors.
	 */
	String getUniqueID();
}
