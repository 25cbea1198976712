/*
 * Holds the standard and non-street element groups of a general delivery record; both are set once
 * through the protected constructor and returned unchanged by two getters.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;

/**
 * Used in CANPost.
 */
public abstract class AbstractGeneralDeliveryRecord implements IGeneralDeliveryRecord
{
	private IStandardElements m_standardElements;
	private INonStreetElements m_nonStreetElements;

	/**
	 * No argument is validated, so callers decide whether a group may be null.
	 */
	protected AbstractGeneralDeliveryRecord(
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
