/*
 * Groups the standard, non-street, lock box and LVR elements of an LVR lock box record. The
 * protected constructor receives them once and four getters return them unchanged; nothing
 * reassigns the fields afterwards.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILockBoxElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;

/**
 * Used in CANPost.
 */
public abstract class AbstractLVRLockBoxRecord implements ILVRLockBoxRecord
{
	private IStandardElements m_standardElements;
	private INonStreetElements m_nonStreetElements;
	private ILockBoxElements m_lockBoxElements;
	private ILVRElements m_LVRElements;

	/**
	 * Each argument is kept as given, with no validation or copying, so a null group reaches
	 * callers of its getter unchanged.
	 */
	protected AbstractLVRLockBoxRecord(
		IStandardElements standardElements, 
		INonStreetElements nonStreetElements, 
		ILockBoxElements lockBoxElements, 
		ILVRElements LVRElements)
	{
		m_standardElements  = standardElements;
		m_nonStreetElements = nonStreetElements;
		m_lockBoxElements   = lockBoxElements;
		m_LVRElements       = LVRElements;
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

	public ILVRElements getLVRElements()
	{
		return m_LVRElements;
	}
}
