/*
 * Holds the standard, street and route service element groups of a street general delivery record,
 * passed once to the protected constructor and returned unchanged by the getters. There are no
 * setters, so the groups are fixed once built, and subclasses supply whatever else
 * IStreetGeneralDeliveryAddressRecord requires.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IRouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;

/**
 * An abstract implementation of the IStreetGeneralDeliveryAddressRecord interface.
 * 
 *
 */
public abstract class AbstractStreetGeneralDeliveryAddressRecord implements IStreetGeneralDeliveryAddressRecord
{
	/**
	 * Arguments are stored without checks, so a null group is kept and returned by its getter.
	 */
	protected AbstractStreetGeneralDeliveryAddressRecord(IStandardElements standardElements, IStreetElements streetElements, IRouteServiceElements routeServiceElements)
	{
		m_standardElements = standardElements;
		m_streetElements = streetElements;
		m_routeServiceElements = routeServiceElements;
	}
	
	public IStandardElements getStandardElements() { return m_standardElements; }
	public IStreetElements getStreetElements() { return m_streetElements; }
	public IRouteServiceElements getRouteServiceElements() { return m_routeServiceElements; }

	private IStandardElements m_standardElements;
	private IStreetElements m_streetElements;
	private IRouteServiceElements m_routeServiceElements;
}
