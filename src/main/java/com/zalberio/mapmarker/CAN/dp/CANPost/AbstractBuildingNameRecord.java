/*
 * Holds the four element groups of a building-name record (standard, street, suite and building)
 * behind read-only getters. A subclass passes all four to the protected constructor once. The
 * fields are private and have no setters, so each getter returns the same reference for the
 * object's whole life.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IBuildingElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;

/**
 * Used in CANPost.
 */
public abstract class AbstractBuildingNameRecord implements IBuildingNameRecord
{
	private IStandardElements m_standardElements;
	private IStreetElements m_streetElements;
	private ISuiteElements m_suiteElements;
	private IBuildingElements m_buildingElements;

	/**
	 * Stores each argument as given, with no null checks or copies, so a null group passed here
	 * comes back as null from its getter.
	 */
	protected AbstractBuildingNameRecord(
		IStandardElements standardElements,
		IStreetElements streetElements,
		ISuiteElements suiteElements,
		IBuildingElements buildingElements)
	{
		m_standardElements  = standardElements;
		m_streetElements    = streetElements;
		m_suiteElements     = suiteElements;
		m_buildingElements  = buildingElements;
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

	public IBuildingElements getBuildingElements()
	{
		return m_buildingElements;
	}
}
