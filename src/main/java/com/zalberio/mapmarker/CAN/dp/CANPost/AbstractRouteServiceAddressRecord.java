/*
 * Keeps the standard, non-street and route service element groups of a route service address
 * record. The protected constructor fills them once, and three getters return them unchanged,
 * since no code reassigns the fields.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IRouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;

/**
 * Used in CANPost.
 */
public abstract class AbstractRouteServiceAddressRecord implements IRouteServiceAddressRecord
{
	private IStandardElements m_standardElements;
	private INonStreetElements m_nonStreetElements;
    private IRouteServiceElements m_routeServiceElements;

	/**
	 * Stores the references directly rather than copies, so the record shares each element object
	 * with the caller that built it; null is not rejected.
	 */
	protected AbstractRouteServiceAddressRecord(
		IStandardElements standardElements, 
		INonStreetElements nonStreetElements, 
		IRouteServiceElements routeServiceElements)
	{
		m_standardElements      = standardElements;
		m_nonStreetElements     = nonStreetElements;
		m_routeServiceElements  = routeServiceElements; 
	}
	
	public IStandardElements getStandardElements()
	{
		return m_standardElements;
	}
	
	public INonStreetElements getNonStreetElements()
	{
		return m_nonStreetElements;
	}

	public IRouteServiceElements getRouteServiceElements()
	{
		return m_routeServiceElements;
	}
}
