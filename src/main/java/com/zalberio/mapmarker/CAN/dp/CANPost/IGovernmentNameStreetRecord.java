/*
 * A data source record whose getters return the standard, street, suite and government element
 * groups of a governmental street address. It has the shape of IStreetAddressRecord with the
 * government group added, without extending it.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * An interface that represents a Post Office Mail Delivery Service (POMDS) GOVERNMENTAL STREET record.
 * 
 *
 */
public interface IGovernmentNameStreetRecord extends IDataSourceRecord
{
	public IStandardElements getStandardElements();
	public IStreetElements getStreetElements();
	public ISuiteElements getSuiteElements();
	public IGovernmentElements getGovernmentElements();   
}
