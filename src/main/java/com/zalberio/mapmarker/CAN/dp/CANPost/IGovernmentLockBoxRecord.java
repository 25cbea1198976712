/*
 * A data source record giving access to the four element groups of a government lock box address:
 * standard, non-street, lock box and government. Its getters are those of ILockBoxAddressRecord
 * plus the government group.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILockBoxElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * An interface that represents a POMDS GOVERNMENT LOCK BOX record
 * @see IDataSourceRecord
 * 
 *
 */
public interface IGovernmentLockBoxRecord extends IDataSourceRecord
{
	public IStandardElements getStandardElements();
	public INonStreetElements getNonStreetElements();
	public ILockBoxElements getLockBoxElements();
	public IGovernmentElements getGovernmentElements();
}
