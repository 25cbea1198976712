package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IRouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * An interface that represents a Post Office Mail Delivery Service (POMDS) ROUTE SERVICE record
 * @see IDataSourceRecord
 * 
 *
 */
public interface IRouteServiceAddressRecord extends IDataSourceRecord
{
	/**
	 * Route service records have no street elements, only non-street and route service groups.
	 */
	public IStandardElements getStandardElements();
	public INonStreetElements getNonStreetElements();
	public IRouteServiceElements getRouteServiceElements();
}
