/*
 * Holds the standard, street, suite and LVR element groups of an LVR street record. A subclass
 * supplies them to the protected constructor, and the four getters return them unchanged for the
 * record's lifetime.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;

/**
 * Used in CANPost.
 */
public abstract class AbstractLVRStreetRecord implements ILVRStreetRecord
{
	private IStandardElements m_standardElements;
	private IStreetElements m_streetElements;
	private ISuiteElements m_suiteElements;
	private ILVRElements m_LVRElements;

	/**
	 * Stores the four groups without null checks; they are the same as the building-name record's
	 * first three groups, with LVR elements in place of building elements.
	 */
	protected AbstractLVRStreetRecord(
		IStandardElements standardElements,
		IStreetElements streetElements,
		ISuiteElements suiteElements,
		ILVRElements LVRElements)
	{
		super();
		m_standardElements = standardElements;
		m_streetElements = streetElements;
		m_suiteElements = suiteElements;
		m_LVRElements = LVRElements;
	}

	public IStandardElements getStandardElements()
	{
		return m_standardElements;
	}

	public IStreetElements getStreetElements()
	{
		return m_streetElements;
	}

	public ISuiteElements getSuiteElements()
	{
		return m_suiteElements;
	}

	public ILVRElements getLVRElements()
	{
		return m_LVRElements;
	}

}
