package com.zalberio.mapmarker.cgge.licensing;

import com.zalberio.mapmarker.licensing.MMLicenseException;
import com.zalberio.mapmarker.licensing.MMLicensing;
import com.zalberio.scp.spi.License;
import com.zalberio.scp.spi.LicenseDefinition;
import com.zalberio.scp.spi.LicenseRequest;

import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * This is a filter that uses {@link MMLicensing} for checking licenses.
 * This filter checks the availability of the basic license and reports the street, postal and geographic
 * licenses available for the requested country.
 */
public class CGGELicensefilter implements ICGGELicense {

	private final static String STANDARD_REQUEST = "STANDARD_TIME_REQUEST";

	private MMLicensing m_licenser;

	private String m_featurePrefix;

	private String m_country;

	/**
	 * Public no-argument constructor, used by CGGELicenseFactory.
	 */
	public CGGELicensefilter() {
		//nothing to do

	}


	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.licensing.ICGGELicense#init(java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean init(String factoryConfig, String providerConfig, String country)
			throws CGGELicenseException {
		
		// Only true is ever returned; bad arguments and a missing basic license are thrown
		// instead.
		boolean initializationSuccessful = false;
		// Both names must be non-empty and end with "Factory.config" and "Provider.config";
		// otherwise an AssertionError is thrown.
		if (validateArguments(factoryConfig, providerConfig)) {
			initializeProvider(factoryConfig, providerConfig);
			// For example, country "gbr" gives the prefix "mapmarker.data.gbr".
			m_featurePrefix = CGGELicenseConstants.FEATURE_PREFIX + country;
			m_country = country;
			initializationSuccessful = true;
		} else {
			
			// the configuration file names are not valid
			throw new AssertionError(
					"The parametes should be in order like FactoryConfig and Provider Config");
		}
		//check that the basic license is present.
		checkBasicLicenseRequest();
		
		return initializationSuccessful;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.licensing.ICGGELicense#isEngineLicensed()
	 */
	public boolean isEngineLicensed() throws CGGELicenseException {
		// The request is rebuilt on every check, and a successful checkout is never checked back
		// in here.
		LicenseRequest request = buildRequest();
		boolean isengineLicsned = false;
		isengineLicsned = m_licenser.checkout(request) != null;
		
		if (!isengineLicsned) {
			// A failed checkout is reported as ERROR_LICENSE_EXPIRED, not by returning false.
			throw new CGGELicenseException(CGGEExceptionCodes.ERROR_LICENSE_EXPIRED);
		}

		return isengineLicsned;
	}

	private void checkBasicLicenseRequest() throws CGGELicenseException {
		// the basic feature must be licensed
		LicenseRequest basicRequest = m_licenser.createLicenseRequest(CGGELicenseConstants.BASIC_FEATURE, CGGELicenseConstants.VERSION);
		License basicLicense = null;
		try
		{
			// The checkout only proves the basic license exists; the finally block releases it at
			// once.
			basicLicense = m_licenser.checkout(basicRequest);
			if (basicLicense == null) {
				throw new CGGELicenseException(CGGEExceptionCodes.ERROR_LICENSE_MISSING_BASIC_LICENSE);
			}
		}
		finally
		{
			// a checked-out license must be checked back in
			if( basicLicense != null )
			{
				m_licenser.checkin(basicLicense);
			}
		}
	}
	
	/**
	 * This method creates an instance of {@link MMLicensing} with the respective configuration files.
	 */
	private void initializeProvider(String factoryConfig, String providerConfig) throws CGGELicenseException {
		// Config names are resolved as class path resources of this class's loader.
		ClassLoader cl = this.getClass().getClassLoader();
		URL factoryUrl = cl.getResource(factoryConfig);
		URL providerURL = cl.getResource(providerConfig);
		try {
			// If either resource is missing, the default MMLicensing configuration is used
			// instead.
			if( factoryUrl != null && providerURL != null )
			{
				m_licenser = new MMLicensing(factoryUrl.toExternalForm(), providerURL.toExternalForm());
			}
			else
			{
				m_licenser = new MMLicensing();
			}
		} catch (MMLicenseException e) {
			// The licensing error code is passed on, but the original exception is dropped.
			throw new CGGELicenseException(e.getErrorCode());
		}
	}

	/**
	 * Checks that the provider configuration filenames are valid.
	 * 
	 * @param factoryConfig
	 *            the resource name used to load the LicenceFactory.
	 * @param providerConfig
	 *            the resource name used to load the LicenceProvider.
	 * @return true if the configuration file name is valid, false otherwise.
	 */
	private boolean validateArguments(String factoryConfig,
			String providerConfig) {

		// StringUtils.isEmpty rejects null before endsWith runs.
		if (!StringUtils.isEmpty(factoryConfig)
				&& factoryConfig.endsWith("Factory.config")
				&& !StringUtils.isEmpty(providerConfig)
				&& providerConfig.endsWith("Provider.config")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method builds a {@link LicenseRequest} that is used to check whether the license is valid.
	 */
	private LicenseRequest buildRequest() {
		// Time request feature required for all
		LicenseRequest request = m_licenser.createLicenseRequest(
				STANDARD_REQUEST, CGGELicenseConstants.VERSION);
		return request;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.licensing.ICGGELicense#getLicenseInformation()
	 */
	public String[] getLicenseInformation() {
		// Must be called after init; it relies on m_country, m_featurePrefix and m_licenser being
		// set.
		StringBuffer streetLic = new StringBuffer(m_country + CGGELicenseConstants.STREET_LIC_HEADER);
		StringBuffer postalLic = new StringBuffer(m_country + CGGELicenseConstants.POSTAL_LIC_HEADER);
		StringBuffer geographicLic = new StringBuffer(m_country + CGGELicenseConstants.GEOGRAPHIC_LIC_HEADER);
		LicenseDefinition[] defs = m_licenser.getAvailableLicenseDefinitions();
		
		if (defs.length > 0) {
			// need to sort the licenses so that we can ignore duplicates
			Arrays.sort(defs, new LicenseComparator());
			LicenseDefinition lastDef = null;
			for (int i = 0; i < defs.length; i++) {
				LicenseDefinition def = defs[i];
				if ((lastDef == null)
						|| (!lastDef.getLicenseFeature().getName().equals(
								def.getLicenseFeature().getName()))) {
					String featureName = def.getLicenseFeature().getName();
					// Note the prefix has no separator, so "gbr" would also match features of a
					// country whose code starts with "gbr".
					if (featureName.startsWith(m_featurePrefix)) {
				        // The ".ap.street" check must come before ".street", which it also ends
				        // with.
				        if(featureName.endsWith(CGGELicenseConstants.STREET_SUFFIX_AP)) {
				            // The listed text keeps its leading dot; for
				            // "mapmarker.data.gbr.ap.street" it is ".ap.street".
				            streetLic.append(featureName.substring(m_featurePrefix.length(), featureName.length()));
				            streetLic.append(", ");
				        } else if( featureName.endsWith( CGGELicenseConstants.STREET_SUFFIX ) ) {
				            streetLic.append(featureName.substring(m_featurePrefix.length(), featureName.length()));
				            streetLic.append(", ");
				        } else if(featureName.endsWith(CGGELicenseConstants.POSTAL_SUFFIX )) {
				            postalLic.append(featureName.substring(m_featurePrefix.length(), featureName.length()));
				            postalLic.append(", ");
				        } else if(featureName.endsWith( CGGELicenseConstants.GEOGRAPHIC_SUFFIX )) {
				            geographicLic.append(featureName.substring(m_featurePrefix.length(), featureName.length()));
				            geographicLic.append(", ");
				        }
				    }
					// Updated only when the name changes, so repeats of one name are compared with
					// its first entry.
					lastDef = def;
				}
			}
			// strip the trailing separator from each list that received entries
			int endOfStreetString = streetLic.length()-2;
			int endOfPostalString = postalLic.length()-2;
			int endOfGeographicString = geographicLic.length()-2;
			// Removes the last ", "; a list with no entries keeps its header, which ends in ": ",
			// untouched.
			if (streetLic.toString().endsWith(", ")) {
				streetLic.setLength(endOfStreetString);
			}
			if (postalLic.toString().endsWith(", ")) {
				postalLic.setLength(endOfPostalString);
			}
			if (geographicLic.toString().endsWith(", ")) {
				geographicLic.setLength(endOfGeographicString);
			}
		}
		
		// Order is always street, postal, geographic.
		return new String[]{streetLic.toString(),postalLic.toString(),geographicLic.toString()};
	}

	/**
	 * This class compares two License definitions so they can be sorted
	 */
	private class LicenseComparator implements
			Comparator<LicenseDefinition> {

		public int compare(LicenseDefinition def1, LicenseDefinition def2) {

			// Orders by feature name, then by version for definitions sharing a name.
			int result = def1.getLicenseFeature().getName().compareTo(
					def2.getLicenseFeature().getName());
			if (result == 0) {
				result = def1.getLicenseFeature().getVersion().compareTo(
						def2.getLicenseFeature().getVersion());
			}
			return result;
		}

	}

}
