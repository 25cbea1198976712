package com.zalberio.mapmarker.DEU.licensing;

import com.zalberio.mapmarker.DEU.DEU_InternalBrowseAddress;
import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.DEU.DEU_InternalGeographicCandidate;
import com.zalberio.mapmarker.DEU.DEU_InternalPostalCandidate;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.licensing.MMLicenseException;
import com.zalberio.mapmarker.licensing.MMLicensing;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.MMCustomConfiguration;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.scp.spi.License;
import com.zalberio.scp.spi.LicenseDefinition;
import com.zalberio.scp.spi.LicenseRequest;

import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that model's MapMarker's license enforcement for DEU geocoding.
 * Tracks the license requests for the various tasks, and determines if
 * the current license is valid for a given request.
 */
public class DEULicenseFilter extends LicenseFilter {

    private static final String FACTORY_CONFIG_FILE = "MMDEULicenseFactory.config";
    private static final String PROVIDER_CONFIG_FILE = "MMDEULicenseProvider.config";
    private static final String VERSION = "1.0";

    private static final String STREET_LIC_HEADER = "DEU street: ";
    private static final String POSTAL_LIC_HEADER = "DEU postal: ";
    private static final String GEOGRAPHIC_LIC_HEADER = "DEU geographic: ";

    private static final String FEATURE_PREFIX = "mapmarker.data.deu";
    private static final String STREET_SUFFIX = ".street";
    private static final String STREET_SUFFIX_AP = ".ap.street";
    private static final String POSTAL_SUFFIX = ".postal";
    private static final String POSTAL_SUFFIX_AP = ".ap.postal";
    private static final String GEOGRAPHIC_SUFFIX = ".geographic";
    private static final String GEOGRAPHIC_SUFFIX_AP = ".ap.geographic";

    private static final String AP_REQUEST = "AP_REQUEST";
    private static final String AP_REQUEST_GEOGRAPHIC = "AP_REQUEST_GEOGRAPHIC";
    private static final String AP_REQUEST_POSTAL = "AP_REQUEST_POSTAL";
    private static final String STANDARD_REQUEST = "STANDARD_REQUEST";
    private static final String STANDARD_REQUEST_GEOGRAPHIC = "STANDARD_REQUEST_GEOGRAPHIC";
    private static final String STANDARD_REQUEST_POSTAL = "STANDARD_REQUEST_POSTAL";

    private static final String BASIC_FEATURE = "mapmarker.data.emea.basic";

    private MMLicensing m_licenser;
    private Map<String, LicenseRequest> m_streetRequestMap = new HashMap<String, LicenseRequest>();
    private Map<String, LicenseRequest> m_streetAPRequestMap = new HashMap<String, LicenseRequest>();
    private Map<String, LicenseRequest> m_postalRequestMap = new HashMap<String, LicenseRequest>();
    private Map<String, LicenseRequest> m_geographicRequestMap = new HashMap<String, LicenseRequest>();

    /**
     * Create the filter.
     * @throws MMLicenseException if MapMarker has not been given a basic license
     */
    public DEULicenseFilter()
            throws MMLicenseException {
        // if there are custom options compose the path to the license config files
        URL factoryURL;
        URL providerURL;
        // With custom properties on, the configured location is joined directly to the file name,
        // so it must already end with a path separator.
        if (MMCustomConfiguration.getUseCustomProperties()) {
            factoryURL = FileUtilities.getUrlFromString(
                    MMCustomConfiguration.getConfigLocation() + FACTORY_CONFIG_FILE);
            providerURL = FileUtilities.getUrlFromString(
                    MMCustomConfiguration.getConfigLocation() + PROVIDER_CONFIG_FILE);
        }
        else { // otherwise, retrive the path to the default files in the jar
            // Without custom properties, both configuration files are looked up as class-path
            // resources. getResource returns null when a file is absent, and that leads to the
            // default instance below.
            ClassLoader cl = this.getClass().getClassLoader();
            factoryURL = cl.getResource(FACTORY_CONFIG_FILE);
            providerURL = cl.getResource(PROVIDER_CONFIG_FILE);
        }

        // if a package or default configuration exists, instantiate w/ that
        // otherwise use the default licensing instance
        if (factoryURL != null && providerURL != null) {
            m_licenser = new MMLicensing(factoryURL.toExternalForm(),
                    providerURL.toExternalForm());
        }
        else { // if null return the default instance
            m_licenser = new MMLicensing();
        }

        // check on the basic feature to see if any MapMarker common features are licensed
        LicenseRequest basicRequest = m_licenser.createLicenseRequest(BASIC_FEATURE, VERSION);
        License basicLicense = null;
        try {
            // The basic feature is checked out and released at once. The license is never kept;
            // the checkout only proves that the common EMEA feature is licensed before the filter
            // can be built.
            basicLicense = m_licenser.checkout(basicRequest);
            if (basicLicense == null) {
                throw new MMDEULicenseException(5200);
            }
        } finally { // if we made a license, let it go
            // The finally block returns a license that was checked out, on both the normal path
            // and the exception path, so this probe never holds a license.
            if (basicLicense != null) {
                m_licenser.checkin(basicLicense);
            }
        }
    }

    /**
     * Build a DEU license request from a candidate and a specific mode
     * @param candidate GeocodeCandidate to build the request from
     * @param mode State key for creating the license
     * @return LicenseRequest for the given candidate and mode
     * @throws MapMarkerInternalException if the mode is not valid
     */
    protected LicenseRequest buildRequest(ICandidate candidate, int mode)
            throws MapMarkerInternalException {

        // build the new license request based on the mode
        switch (mode) {
            case 0:
                // cast candidate up to cand address, need its licensing info
                DEU_InternalCandidateAddress candAddress = (DEU_InternalCandidateAddress) candidate;
                LicenseRequest request = null;
                // is the address coming from an ADP ?
                if (candAddress.isAPCandidate()) {
                    request = getAPStreetRequest(AP_REQUEST);
                }
                else { // is the address coming from a normal data disc
                    request = getStreetRequest(STANDARD_REQUEST);
                }
                return request;

            case 1:
                // cast candidate up to browse address, need its licensing info
                DEU_InternalBrowseAddress candAddress2 = (DEU_InternalBrowseAddress) candidate;
                LicenseRequest request2 = null;
                // is the address coming from an ADP ?
                if (candAddress2.isAPCandidate()) {
                    request2 = getAPStreetRequest(AP_REQUEST);
                }
                else { // is the address coming from a normal data disc
                    request2 = getStreetRequest(STANDARD_REQUEST);
                }
                return request2;

            case 2:
                // cast candidate up to cand postal ref, need its licensing info
                DEU_InternalPostalCandidate postalCandiate = (DEU_InternalPostalCandidate) candidate;
                LicenseRequest request3 = null;
                // is the postal reference coming from an ADP ?
                if (postalCandiate.isAPCandidate()) {
                    request3 = getAPPostalRequest(AP_REQUEST_POSTAL);
                }
                else { // is the postal reference coming from a normal data disc
                    request3 = getPostalRequest(STANDARD_REQUEST_POSTAL);
                }
                return request3;

            case 3:
                // cast candidate up to geographic cand, need its licensing info
                DEU_InternalGeographicCandidate geoCandiate = (DEU_InternalGeographicCandidate) candidate;
                LicenseRequest request4 = null;
                // is the geographic reference coming from an ADP ?
                if (geoCandiate.isAPCandidate()) {
                    request4 = getAPGeographicRequest(AP_REQUEST_GEOGRAPHIC);
                }
                else { // is the geographic reference coming from a normal data disc
                    request4 = getGeographicRequest(STANDARD_REQUEST_GEOGRAPHIC);
                }
                return request4;

            // Modes outside 0..3 throw here. filterCandidate rejects those modes earlier, so this
            // branch is only reached by other callers.
            default:
                // if we get here the mode was not valid
                throw new MMDEULicenseException(5201);
        }

    }

    /**
     * Get the licensing information in a user displayable format
     * @return String[] with the license information, with the order being:
     * street, postal, geographic <br>
     * Each string is its header followed by a comma delimited list of the
     * licensed DEU features of that kind
     */
    public String[] getLicenseInformation() {
        StringBuffer streetLic = new StringBuffer(STREET_LIC_HEADER);
        StringBuffer postalLic = new StringBuffer(POSTAL_LIC_HEADER);
        StringBuffer geographicLic = new StringBuffer(GEOGRAPHIC_LIC_HEADER);

        // load the licenses we have
        LicenseDefinition[] defs = m_licenser.getAvailableLicenseDefinitions();
        // When no definitions are available, the three headers are returned unchanged and nothing
        // is trimmed.
        if (defs.length > 0) {
            // Sorting by feature name, then version, puts every version of one feature next to
            // each other, so the loop below only compares each definition with the previous one to
            // report each feature once.
            Arrays.sort(defs, new LicenseComparator());

            LicenseDefinition lastDef = null;
            for (int i = 0; i < defs.length; i++) {
                LicenseDefinition def = defs[i];

                // is this definition a new licensed feature or another version of yet
                // another feature we have already scanned?
                // note: the defs array is sorted by feature name,
                // so that all versions of the same feature are adjacent in the defs array
                // so all we need to do is check the last one for inequality in feature names
                if (lastDef == null ||
                        !(lastDef.getLicenseFeature().getName().equals(def.getLicenseFeature().getName()))) {
                    // we either have no licenses so this is the first would-be
                    // candidate, or we have a brand new feature

                    // check out what the feature name is and what information it returns
                    String featureName = def.getLicenseFeature().getName();
                    // Only names under the DEU prefix are listed. The displayed text is the name
                    // with the prefix removed, so "mapmarker.data.deu.street" shows as ".street".
                    if (featureName.startsWith(FEATURE_PREFIX)) {
                        // we have a DEU feature
                        // append it to the matching buffer so that we have
                        // a comma delimited list of what is licensed
                        if (featureName.endsWith(STREET_SUFFIX_AP)) {
                            streetLic.append(featureName.substring(FEATURE_PREFIX.length(), featureName.length()));
                            streetLic.append(", ");
                        }
                        else if (featureName.endsWith(STREET_SUFFIX)) {
                            streetLic.append(featureName.substring(FEATURE_PREFIX.length(), featureName.length()));
                            streetLic.append(", ");
                        }
                        else if (featureName.endsWith(POSTAL_SUFFIX)) {
                            postalLic.append(featureName.substring(FEATURE_PREFIX.length(), featureName.length()));
                            postalLic.append(", ");
                        }
                        else if (featureName.endsWith(GEOGRAPHIC_SUFFIX)) {
                            geographicLic.append(featureName.substring(FEATURE_PREFIX.length(), featureName.length()));
                            geographicLic.append(", ");
                        }
                    }
                    // lastDef only moves forward when a new feature name starts. Later versions of
                    // the same feature are skipped without changing it.
                    lastDef = def;
                }
            }
            // chop off the last comma
            streetLic.setLength(streetLic.length() - 2);
            postalLic.setLength(postalLic.length() - 2);
            geographicLic.setLength(geographicLic.length() - 2);
        }
        return new String[]{streetLic.toString(), postalLic.toString(), geographicLic.toString()};
    }

    /////////////////////////////////////////////////
    // Internal license handling                   //
    /////////////////////////////////////////////////

    /**
     * Create the street request
     * @param licenseRequest the request string
     * @return LicenseRequest appropriate
     */
    private LicenseRequest getStreetRequest(String licenseRequest) {
        // Requests are built once per key and cached, so repeated candidates reuse the same
        // LicenseRequest instead of creating a new one each time.
        LicenseRequest request = m_streetRequestMap.get(licenseRequest);
        if (request == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(FEATURE_PREFIX);
            sb.append(STREET_SUFFIX);
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);

            m_streetRequestMap.put(licenseRequest, request);
        }
        return request;
    }

    /**
     * Create the street request for an ADP
     * @param licenseRequest the request string
     * @return LicenseRequest appropriate
     */
    private LicenseRequest getAPStreetRequest(String licenseRequest) {
        LicenseRequest request = m_streetAPRequestMap.get(licenseRequest);
        if (request == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(FEATURE_PREFIX);
            sb.append(STREET_SUFFIX_AP);
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);

            // cache the sucker for ADP
            m_streetAPRequestMap.put(licenseRequest, request);
        }
        return request;
    }

    /**
     * Create the APgeographic request for an ADP
     * @param licenseRequest the request string
     * @return LicenseRequest appropriate
     */
    private LicenseRequest getAPGeographicRequest(String licenseRequest) {
        // This looks up and stores in the same map as the AP street requests, under the key passed
        // in.
        LicenseRequest request = m_streetAPRequestMap.get(licenseRequest);
        if (request == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(FEATURE_PREFIX);
            sb.append(GEOGRAPHIC_SUFFIX_AP);
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);

            // cache the sucker
            m_streetAPRequestMap.put(licenseRequest, request);
        }
        return request;
    }

    /**
     * Create the APpostal request for an ADP
     * @param licenseRequest the request string
     * @return LicenseRequest appropriate
     */
    private LicenseRequest getAPPostalRequest(String licenseRequest) {
        // This also shares the AP street map, under the AP postal key.
        LicenseRequest request = m_streetAPRequestMap.get(licenseRequest);
        if (request == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(FEATURE_PREFIX);
            sb.append(POSTAL_SUFFIX_AP);
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);

            // cache the sucker
            m_streetAPRequestMap.put(licenseRequest, request);
        }
        return request;
    }

    /**
     * Create the geographic request
     * @param licenseRequest the request string
     * @return LicenseRequest appropriate
     */
    private LicenseRequest getGeographicRequest(String licenseRequest) {
        LicenseRequest request = m_geographicRequestMap.get(licenseRequest);
        if (request == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(FEATURE_PREFIX);
            sb.append(GEOGRAPHIC_SUFFIX);
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);

            m_geographicRequestMap.put(licenseRequest, request);
        }
        return request;
    }

    /**
     * Create the postal request
     * @param licenseRequest the request string
     * @return LicenseRequest appropriate
     */
    private LicenseRequest getPostalRequest(String licenseRequest) {
        LicenseRequest request = m_postalRequestMap.get(licenseRequest);
        if (request == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(FEATURE_PREFIX);
            sb.append(POSTAL_SUFFIX);
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);

            m_postalRequestMap.put(licenseRequest, request);
        }
        return request;
    }

    /**
     * Class for comparing two license definitions.<br>
     * Implementation of Comparator interface.<br>
     * <b>IMPORTANT NOTE:</b> This class only comapres the feature name and version, not
     * other definition parameters!
     */
    private class LicenseComparator
            implements Comparator {

        // Note: only LicenseDefinitions are ever passed in here, so no
        // instanceof check is made before casting.
        @Override
        public int compare(Object o1, Object o2) {
            LicenseDefinition def1 = (LicenseDefinition) o1;
            LicenseDefinition def2 = (LicenseDefinition) o2;

            // Names compare with String.compareTo, which orders by character code. Equal names
            // then fall back to the version strings, compared the same way.
            int result = def1.getLicenseFeature().getName().compareTo(def2.getLicenseFeature().getName());
            if (result == 0) {
                // names are equal, compare versions
                result = def1.getLicenseFeature().getVersion().compareTo(def2.getLicenseFeature().getVersion());
            }
            return result;
        }
    }

    /**
     * Filter a candidate based on a license mode
     * @param candidate GeocodeCandidate to filter
     * @param mode The current mode used to filter the candiate
     * @return the given candidate or null if candidate is filterd out
     * @throws IllegalArgumentException if the mode is not valid
     */
    protected ICandidate filterCandidate(ICandidate candidate, int mode)
            throws IllegalArgumentException {
        // The mode range is checked before any cast, so an unknown mode throws
        // IllegalArgumentException rather than reaching needToFilter or buildRequest.
        if (mode > 3 || mode < 0) {
            throw new IllegalArgumentException();
        }

        // quick check for certain candidates, like from a userDictionary
        if (needToFilter(candidate, mode)) {
            // unlicensable source, just send it along
            return candidate;
        }

        // request the license for the given candidate and mode
        LicenseRequest request = null;
        try {
            request = buildRequest(candidate, mode);
        }
        catch (MapMarkerInternalException e) {
            // If the request cannot be built, the candidate is dropped: a null return removes it
            // from the results.
            MMJLog.getLog().debug("Unable to filter candidate.", e);
            return null;
        }

        // get the licensing object
        MMLicensing licenser = getLicenser();

        // getLicenser is protected and may be overridden. A null licenser filters the candidate
        // out instead of throwing.
        if (licenser == null) {
            // internal error
            MMJLog.getLog().error("Null licensing object, unable to check license.");
            return null;
        }

        // check out the license for the request and see if we have a match
        boolean licensed;
        License license = null;
        try {
            // A null license means the feature is not licensed. Any checked-out license is checked
            // back in at once, so each candidate costs one checkout and one checkin.
            license = licenser.checkout(request);
            if (license != null) {
                licensed = true;
            }
            else {
                licensed = false;
            }
        }
        finally { // if we made a license, let it go
            if (license != null) {
                licenser.checkin(license);
            }
        }

        // if it was licensed then send it on, else filter it out
        if (licensed) {
            return candidate;
        }
        else {
            return null;
        }
    }

    /**
     * Determine wether or not the candidate skips the licensing checks
     * @param candidate GeocodeCandidate to check
     * @param mode Mode used to access the type of candidate to check
     * @return boolean True if the candidate comes from a user dictionary and
     * is passed on without licensing checks
     */
    private boolean needToFilter(ICandidate candidate, int mode) {
        // determine the type of candidate based on mode

        switch (mode) {
            // Each case casts to the same type buildRequest uses for that mode.
            case 0:
                return (((DEU_InternalCandidateAddress) candidate).fromUserDictionary());

            case 1:
                return (((DEU_InternalBrowseAddress) candidate).fromUserDictionary());

            case 2:
                return (((DEU_InternalPostalCandidate) candidate).fromUserDictionary());

            case 3:
                return (((DEU_InternalGeographicCandidate) candidate).fromUserDictionary());
        }

        // unknown mode, just send it along
        return false;
    }

    /**
     * Get the licensing object used by this filter
     * @return MMLicensing object to work with
     */
    protected MMLicensing getLicenser() {
        return m_licenser;
    }
}
