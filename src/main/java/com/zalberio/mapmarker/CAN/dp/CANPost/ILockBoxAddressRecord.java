/*
 * A data source record for a lock box address, returning its standard, non-street and lock box
 * element groups. The government and LVR lock box interfaces repeat these three getters.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILockBoxElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * An interface that represents a POMDS LOCK BOX record
 * @see IDataSourceRecord
 * 
 *
 */
public interface ILockBoxAddressRecord extends IDataSourceRecord
{
	public IStandardElements getStandardElements();
	public INonStreetElements getNonStreetElements();
	public ILockBoxElements getLockBoxElements();
}
