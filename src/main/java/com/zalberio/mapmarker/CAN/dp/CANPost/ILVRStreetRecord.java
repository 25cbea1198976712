package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * An interface that represents a Post Office Mail Delivery Service (POMDS) LVR STREET record
 * 
 * 
 */
public interface ILVRStreetRecord extends IDataSourceRecord
{
	/**
	 * A street record plus LVR elements.
	 */
	public IStandardElements getStandardElements();
	public IStreetElements getStreetElements();
	public ISuiteElements getSuiteElements();   
	public ILVRElements getLVRElements();  
}
