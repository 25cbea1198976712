package com.zalberio.mapmarker.CAN.dp.merge;

import java.util.Collection;

/**
 * Holds the record of range merge output.
 */
public class RangeMergeOutput {

	private String m_streetName;

	private String m_originalName;

	private String m_deliveryInstallationInfo;

	private Collection m_ranges;

	/**
	 * Constructor.
	 *
	 * @param streetName the merged street name.
	 * @param originalName the original name of the street, may be null
	 * @param deliveryInstallationInfo the delivery installation info. field
	 * @param ranges the Collection of RangeDataSourceRecord for this street
	 *
	 * @exception IllegalArgumentException if original Name and delivery installation are both not null
	 */
	public RangeMergeOutput(final String streetName,
							final String originalName,
							final String deliveryInstallationInfo,
							final Collection ranges) {

		// A street has either an original name or delivery installation info, never both; both may
		// be null.
		if (originalName != null && deliveryInstallationInfo != null) {
			throw new IllegalArgumentException("Both original name and delivery installation info cannot be present");
		}
		m_streetName = streetName;
		m_originalName = originalName;
		m_deliveryInstallationInfo = deliveryInstallationInfo;
		m_ranges = ranges;
	}

	public String getStreetName() {
		return m_streetName;
	}

	public String getOriginalName() {
		return m_originalName;
	}

	public String getDeliveryInstallationInfo() {
		return m_deliveryInstallationInfo;
	}

	public Collection getRanges() {
		return m_ranges;
	}

}
