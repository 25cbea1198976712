/*
 * Wraps one license provider, obtained from LicenseProviderFactory at construction, to build
 * license requests, check licenses out and list the available license definitions. Checked-out
 * licenses are kept in a per-instance map keyed by request, and checkin does nothing, so a license
 * stays cached and is reused on later checkouts until it stops being valid.
 */
package com.zalberio.mapmarker.licensing;

import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.scp.spi.License;
import com.zalberio.scp.spi.LicenseDefinition;
import com.zalberio.scp.spi.LicenseException;
import com.zalberio.scp.spi.LicenseFeature;
import com.zalberio.scp.spi.LicenseProvider;
import com.zalberio.scp.spi.LicenseProviderFactory;
import com.zalberio.scp.spi.LicenseRequest;
import com.zalberio.scp.spi.LicenseUser;

import java.util.HashMap;
import java.util.Map;

public class MMLicensing
{
    private LicenseProvider m_provider;
    /**
     * Maps each LicenseRequest to the last License checked out for it; lookups depend on the
     * request's equals and hashCode.
     */
    private Map m_licenseCache = new HashMap();

    public MMLicensing() throws MMLicenseException {
        try {
            m_provider = LicenseProviderFactory.newInstance().getLicenseProvider();
        }
        catch (LicenseException e) {
            // Any LicenseException from the factory or provider becomes error code 2200; the
            // original exception is not attached as the cause.
            throw new MMLicenseException(2200);
        }
    }

    public MMLicensing(String factoryConfigURI, String providerConfigURI) throws MMLicenseException {
        try {
            m_provider = LicenseProviderFactory.newInstance(factoryConfigURI).getLicenseProvider(providerConfigURI);
        }
        catch (LicenseException e) {
            throw new MMLicenseException(2200);
        }
    }

    /**
     *
     * @param featureName String Candidate licenseFeature
     * @param version String version of the feature
     * @return LicenseRequest for the feature and an unnamed user
     */
    public LicenseRequest createLicenseRequest(String featureName, String version) {
        LicenseFeature feature = m_provider.createLicenseFeature(featureName, version);
        // A null name gives the unnamed user that the request is built for.
        LicenseUser user = m_provider.createLicenseUser(null);

        return m_provider.createLicenseRequest(feature, user);
    }

    public License checkout(LicenseRequest request) {
    	License result = (License)m_licenseCache.get(request);
    	// A cached license is returned only while isValid() holds; otherwise the provider is asked
    	// again and its result replaces the cache entry.
    	if ((result == null) || (!result.isValid())) {
    		try {
    			result = m_provider.checkout(request);
    			m_licenseCache.put(request, result);
    		} catch (LicenseException e) {
    			// Checkout failed; no license is returned.
    			m_licenseCache.remove(request);
    			// Removing the entry means the next checkout for this request goes back to the
    			// provider instead of finding a stale license.
    			result = null;
    		}
    	}
    	return result;
    }

    public void checkin(License license) {
    	// Licenses are kept in the cache; nothing is checked in.
    }

    public LicenseDefinition[] getAvailableLicenseDefinitions() {
        try {
            return m_provider.getAvailableLicenseDefinitions();
        }
        catch (LicenseException e) {
            MMJLog.getLog().warn("Unable to generate license definition list.", e);
            // A failure is logged and turned into an empty array, so callers can iterate over the
            // result without a null check.
            return new LicenseDefinition[0];
        }
    }
}
