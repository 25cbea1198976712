/*
 * Holds the standard, non-street and lock box element groups of a lock box address record; they
 * are assigned once in the protected constructor and read back through three getters.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILockBoxElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;

/**
 * Used in CANPost.
 */
public abstract class AbstractLockBoxAddressRecord implements ILockBoxAddressRecord
{
	private IStandardElements m_standardElements;
	private INonStreetElements m_nonStreetElements;
    private ILockBoxElements m_lockBoxElements;

	/**
	 * The arguments are stored as given and nothing rejects null, so a missing group surfaces only
	 * when its getter's result is used.
	 */
	protected AbstractLockBoxAddressRecord(
				IStandardElements standardElements, 
				INonStreetElements nonStreetElements, 
				ILockBoxElements lockBoxElements)
	{
		m_standardElements  = standardElements;
		m_nonStreetElements = nonStreetElements;
		m_lockBoxElements   = lockBoxElements;
	}

	public IStandardElements getStandardElements()
	{
		return m_standardElements;
	}

	public INonStreetElements getNonStreetElements()
	{
		return m_nonStreetElements;
	}

	public ILockBoxElements getLockBoxElements()
	{
		return m_lockBoxElements;
	}
}
