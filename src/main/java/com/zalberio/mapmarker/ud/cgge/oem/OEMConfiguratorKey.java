/*
 * Identifies one loaded configuration by country, language, data provider name and data name, and
 * also carries its output path, dictionary type and sac value. `equals` and `hashCode` use only
 * the four identity fields, compared case-sensitively on their raw values. Two keys that differ
 * only in output path, type or sac are therefore the same map key.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

import com.zalberio.mapmarker.utils.StringUtilities;

public class OEMConfiguratorKey {

	private String m_Language;
	private String m_DataName;
	private String m_DataProviderName;
	private String m_Country;
	private String outputhPath;
	private String type;
	private String sac;
	
	public OEMConfiguratorKey(final String m_Country, final String m_Language,
			final String m_DataProviderName, final String m_DataName) {
		this.m_Language = m_Language;
		this.m_DataName = m_DataName;
		this.m_DataProviderName = m_DataProviderName;
		this.m_Country = m_Country;

	}
	
	public boolean isCountryPresent(){
		return !StringUtilities.isEmpty(m_Country);
	}
	
	/**
	 * Always true, because `getM_Language` never returns an empty value.
	 */
	public boolean isLanguagePresent(){
		return !StringUtilities.isEmpty(getM_Language());
	}
	
	public boolean isDataProviderNamePresent(){
		return !StringUtilities.isEmpty(m_DataProviderName);
	}
	
	public boolean isDataNamePresent(){
		return !StringUtilities.isEmpty(m_DataName);
	}

	/**
	 * Shows the raw language field, not the "en" fallback, and leaves out the output path, type
	 * and sac.
	 */
	@Override
	public String toString() {
		return "OEMConfiguratorKey [Language=" + m_Language + ", DataName="
				+ m_DataName + ", DataProviderName=" + m_DataProviderName
				+ ", Country=" + m_Country + "]";
	}

	/**
	 * Uses the same four fields as `equals` so that equal keys hash alike. A null field counts as
	 * 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((m_Country == null) ? 0 : m_Country.hashCode());
		result = prime * result
				+ ((m_DataName == null) ? 0 : m_DataName.hashCode());
		result = prime
				* result
				+ ((m_DataProviderName == null) ? 0 : m_DataProviderName
						.hashCode());
		result = prime * result
				+ ((m_Language == null) ? 0 : m_Language.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final OEMConfiguratorKey other = (OEMConfiguratorKey) obj;
		if (m_Country == null) {
			if (other.m_Country != null) {
				return false;
			}
		} else if (!m_Country.equals(other.m_Country)) {
			return false;
		}
		if (m_DataName == null) {
			if (other.m_DataName != null) {
				return false;
			}
		} else if (!m_DataName.equals(other.m_DataName)) {
			return false;
		}
		if (m_DataProviderName == null) {
			if (other.m_DataProviderName != null) {
				return false;
			}
		} else if (!m_DataProviderName.equals(other.m_DataProviderName)) {
			return false;
		}
		if (m_Language == null) {
			if (other.m_Language != null) {
				return false;
			}
		} else if (!m_Language.equals(other.m_Language)) {
			return false;
		}
		return true;
	}

	/**
	 * The "en" fallback applies only here. A key built with a null language and one built with
	 * "en" both report "en" but are unequal as map keys.
	 */
	public String getM_Language() {

		return !StringUtilities.isEmpty(m_Language) ? m_Language : "en";
	}

	public String getM_DataName() {
		return m_DataName;
	}

	public String getM_DataProviderName() {
		return m_DataProviderName;
	}

	public String getM_Country() {
		return m_Country;
	}

	public String getOutputhPath() {
		return outputhPath;
	}

	public void setOutputhPath(String outputhPath) {
		this.outputhPath = outputhPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSac() {
		return sac;
	}

	public void setSac(String sac) {
		this.sac = sac;
	}

}
