/*
 * Carries the four element groups of a government lock box record (standard, non-street, lock box
 * and government) and returns each through its own getter. All four are assigned only in the
 * constructor, and with no setters the record's groups stay fixed after construction.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILockBoxElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;

/**
 * Used in CANPost.
 */
public abstract class AbstractGovernmentLockBoxRecord implements IGovernmentLockBoxRecord
{
	private IStandardElements m_standardElements;
	private INonStreetElements m_nonStreetElements;
	private ILockBoxElements m_lockBoxElements;
	private IGovernmentElements m_governmentElements;
	
	/**
	 * Declared public, but reachable only from a subclass because the class is abstract; each
	 * argument is stored as passed, with no null checks.
	 */
	public AbstractGovernmentLockBoxRecord(
		IStandardElements standardElements,
		INonStreetElements nonStreetElements,
		ILockBoxElements lockBoxElements,
		IGovernmentElements governmentElements)
	{
		m_standardElements = standardElements;
		m_nonStreetElements = nonStreetElements;
		m_lockBoxElements = lockBoxElements;
		m_governmentElements = governmentElements;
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
	
	public IGovernmentElements getGovernmentElements()
	{
		return m_governmentElements;
	}
}
