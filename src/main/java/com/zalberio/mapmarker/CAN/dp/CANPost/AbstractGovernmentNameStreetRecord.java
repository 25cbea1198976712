package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;

/**
 * AbstractGovernmentNameStreetRecord implements IGovernmentNameStreetRecord.
 *
 * Used in CANPost.
 */
public abstract class AbstractGovernmentNameStreetRecord implements IGovernmentNameStreetRecord
{
	/**
	 * The standard elements like PostalCode, LDUID.
	 */
	private IStandardElements m_standardElements;

	/**
	 * The street elements like StreetNumber, StreetName.
	 */
	private IStreetElements m_streetElements;
	
	/**
	 * The suite elements like UnitNumber, Type.
	 */
	private ISuiteElements m_suiteElements;
	
	/**
	 * The government elements like GovernmentName.
	 */
	private IGovernmentElements m_governmentElements;

	/**
	 * Constructor.
	 *
	 * @param standardElements the standard elements like PostalCode, LDUID.
	 * @param streetElements the street elements like StreetNumber, StreetName.
	 * @param suiteElements the suite elements like UnitNumber, Type.
	 * @param governmentElements the government elements like GovernmentName.
	 */
	protected AbstractGovernmentNameStreetRecord(
		IStandardElements standardElements,
		IStreetElements streetElements,
		ISuiteElements suiteElements,
		IGovernmentElements governmentElements)
	{
		// The four element groups are stored without null checks or copies, so a getter returns
		// exactly what the caller passed, null included.
		super();
		m_standardElements = standardElements;
		m_streetElements = streetElements;
		m_suiteElements = suiteElements;
		m_governmentElements = governmentElements;
	}

	/**
	 * Each getter returns the stored reference itself, so a change made through it is seen by
	 * every holder of this record.
	 */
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
	
	public IGovernmentElements getGovernmentElements()
	{
		return m_governmentElements;
	}
}
