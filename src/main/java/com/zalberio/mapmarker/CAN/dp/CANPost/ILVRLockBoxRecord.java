/*
 * A data source record for an LVR lock box address, returning its standard, non-street, lock box
 * and LVR element groups. It has the getters of ILockBoxAddressRecord with the LVR group added.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILockBoxElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * An interface that represents a POMDS LVR LOCK BOX record
 * @see IDataSourceRecord
 * 
 *
 */
public interface ILVRLockBoxRecord extends IDataSourceRecord
{
	public IStandardElements getStandardElements();
	public INonStreetElements getNonStreetElements();
	public ILockBoxElements getLockBoxElements();
	public ILVRElements getLVRElements();  
}
