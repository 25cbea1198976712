/*
 * Holds the standard, street and suite element groups of a street address record, passed once to
 * the protected constructor and returned unchanged by the three getters. There are no setters, so
 * the groups are fixed at construction, and subclasses supply whatever else IStreetAddressRecord
 * requires.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;

/**
 * An abstract implementation of the IStreetAddressRecord interface.
 * 
 *
 */
public abstract class AbstractStreetAddressRecord implements IStreetAddressRecord
{
	/**
	 * No null check is made, so a null group is stored and later returned as is.
	 */
	protected AbstractStreetAddressRecord(IStandardElements standardElements, IStreetElements streetElements, ISuiteElements suiteElements)
	{
		m_standardElements = standardElements;
		m_streetElements = streetElements;
		m_suiteElements = suiteElements;
	}
	
	public IStandardElements getStandardElements() { return m_standardElements; }
	public IStreetElements getStreetElements() { return m_streetElements; }
	public ISuiteElements getSuiteElements() { return m_suiteElements; }

	private IStandardElements m_standardElements;
	private IStreetElements m_streetElements;
	private ISuiteElements m_suiteElements;
}
