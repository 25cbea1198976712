/*
 * Value holder for one street: the name set at construction, plus an optional original name and
 * delivery installation info set afterwards. equals compares all three fields and treats two nulls
 * as equal. hashCode uses only the name, so equal streets always hash alike; getOtherInfo is a
 * second accessor for the delivery installation info.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

/**
 * CANPostStreet contains three fields, the streetName, the original name, and the delivery/installation info for a particular
 * Canadian street.
 *
 */
public class CANPostStreet
{
	public CANPostStreet(String streetName)
	{
		m_streetName = streetName;
	}

	public String getStreetName() { return m_streetName; }

	public String getDeliveryInstallationInfo() { return m_deliveryInstallationInfo; }

	public void setOriginalName(String originalName) { m_originalName = originalName; }
	public String getOriginalName() { return m_originalName; }
	public void setDeliveryInstallationInfo(String deliveryInstallationInfo) { m_deliveryInstallationInfo = deliveryInstallationInfo; }

	/** Returns the delivery installation info. */
	public String getOtherInfo() { return m_deliveryInstallationInfo; }
	
	/**
	 * o is cast without a type check and this street's name must be non-null; the name is compared
	 * first, since it is the field hashCode relies on.
	 */
	public boolean equals(Object o)
	{
		CANPostStreet thatStreet = (CANPostStreet)o;
		
		if (!m_streetName.equals(thatStreet.m_streetName))
		{
			return false;
		}
		// Each optional field is compared null-safely in two steps: null here and non-null there
		// differ, otherwise equals decides. Two nulls pass both checks, so they count as equal.
		if (m_deliveryInstallationInfo == null && thatStreet.m_deliveryInstallationInfo != null)
		{
			return false;
		}
		if (m_deliveryInstallationInfo != null && !m_deliveryInstallationInfo.equals(thatStreet.m_deliveryInstallationInfo))
		{
			return false;
		}
		if (m_originalName == null && thatStreet.m_originalName != null)
		{
			return false;
		}
		if (m_originalName != null && !m_originalName.equals(thatStreet.m_originalName))
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * The name has no setter, so the hash stays stable while the original name or delivery info
	 * changes.
	 */
	public int hashCode()
	{
		return m_streetName.hashCode();
	}
	
	public String toString()
	{
		return "street: " + m_streetName + "\toriginal name: " + m_originalName + "\tdelivery installation info: " + m_deliveryInstallationInfo;
	}

	private String m_streetName;
	private String m_originalName;
	private String m_deliveryInstallationInfo;
}
