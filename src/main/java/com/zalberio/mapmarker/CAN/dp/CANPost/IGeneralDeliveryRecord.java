package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * An interface that represents a Post Office Mail Delivery Service (POMDS) GENERAL DELIVERY record.
 *
 */

public interface IGeneralDeliveryRecord extends IDataSourceRecord
{
	/**
	 * General delivery records carry standard and non-street elements only.
	 */
	public IStandardElements getStandardElements();
	public INonStreetElements getNonStreetElements();
}
