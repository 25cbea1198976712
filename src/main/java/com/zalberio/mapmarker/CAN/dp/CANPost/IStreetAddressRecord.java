package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * An interface that represents a Post Office Mail Delivery Service (POMDS) STREET record 
 * 
 * 
 */
public interface IStreetAddressRecord extends IDataSourceRecord
{
	/**
	 * The same three groups that AbstractStreetAddressRecord stores and returns.
	 */
	public IStandardElements getStandardElements();
	public IStreetElements getStreetElements();
	public ISuiteElements getSuiteElements();
}
