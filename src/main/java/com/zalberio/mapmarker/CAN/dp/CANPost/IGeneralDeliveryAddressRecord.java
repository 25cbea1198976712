/*
 * Exposes the standard and non-street element groups of a general delivery address; unlike
 * IGeneralDeliveryRecord, it does not extend IDataSourceRecord.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;

/**
 * POMDS non street general delivery addresses.
 *
 * 
 */
public interface IGeneralDeliveryAddressRecord
{
	public IStandardElements getStandardElements();
	public INonStreetElements getNonStreetElements();
}
