package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IBuildingElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * An interface that represents a Post Office Mail Delivery Service (POMDS) BUILDING NAME STREET record
 * 
 * 
 */
public interface IBuildingNameRecord extends IDataSourceRecord
{
	/**
	 * A building name record carries the same groups as a street record plus building elements.
	 */
	public IStandardElements getStandardElements();
	public IStreetElements getStreetElements();
	public ISuiteElements getSuiteElements();
	public IBuildingElements getBuildingElements();
}
