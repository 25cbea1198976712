package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IRouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * An interface that represents a Post Office Mail Delivery Service (POMDS) STREET GENERAL DELIVERY record.
 * @see IDataSourceRecord
 * 
 * 
 */
public interface IStreetGeneralDeliveryAddressRecord extends IDataSourceRecord
{
	/**
	 * Pairs street elements with route service elements rather than suite elements.
	 */
	public IStandardElements getStandardElements();
	public IStreetElements getStreetElements();
	public IRouteServiceElements getRouteServiceElements();
}
