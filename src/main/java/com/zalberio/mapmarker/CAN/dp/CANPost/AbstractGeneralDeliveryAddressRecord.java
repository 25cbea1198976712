/*
 * Keeps the standard and non-street element groups of a general delivery address record and
 * returns them through getters; both are set only by the subclass constructor and are never
 * reassigned.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;

/**
 * Used in CANPost.
 */
public abstract class AbstractGeneralDeliveryAddressRecord implements IGeneralDeliveryAddressRecord
{
	private IStandardElements m_standardElements;
	private INonStreetElements m_nonStreetElements;

	/**
	 * Stores both arguments unchecked, so a null passed here is what its getter returns.
	 */
	protected AbstractGeneralDeliveryAddressRecord(
		IStandardElements standardElements,
		INonStreetElements nonStreetElements)
	{
		super();
		m_standardElements = standardElements;
		m_nonStreetElements = nonStreetElements;
	}
	
	public IStandardElements getStandardElements()
	{
		return m_standardElements;
	}
	
	public INonStreetElements getNonStreetElements()
	{
		return m_nonStreetElements;
	}
}
