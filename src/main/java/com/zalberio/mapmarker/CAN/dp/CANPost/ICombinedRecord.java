/*
 * One view over every kind of POMDS record, with one getter for the unique ID and one for each
 * element group: standard, street, suite, non-street, LVR, lock box, route service, building and
 * government. Code can therefore handle any record type the same way.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IBuildingElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILockBoxElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IRouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IUniqueIDElement;

/**
 * Interface for a POMDS address record combining all the different types of
 * POMDS records behind a common set of accessors.
 * 
 *
 */
public interface ICombinedRecord
{
	/**
	 * ICANPostSource hands out records of this type, and AbstractUnMatchedProcessor passes each
	 * one whole to the merge recorder and the street builder.
	 */
	public IUniqueIDElement getUniqueIDElement();
	public IStandardElements getStandardElements();
	public IStreetElements getStreetElements();
	public ISuiteElements getSuiteElements();
	public INonStreetElements getNonStreetElements();
	public ILVRElements getLVRElements();
	public ILockBoxElements getLockBoxElements();
	public IRouteServiceElements getRouteServiceElements();
	public IBuildingElements getBuildingElements();
	public IGovernmentElements getGovernmentElements();
}
