package com.zalberio.mapmarker.CAN.licensing;

import com.zalberio.mapmarker.CAN.CAN_InternalBrowseAddress;
import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.CAN.CAN_InternalGeographicCandidate;
import com.zalberio.mapmarker.CAN.CAN_InternalPostalCandidate;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataDictionary;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPBKeyCandidate;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.licensing.MMLicenseException;
import com.zalberio.mapmarker.licensing.MMLicensing;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.MMCustomConfiguration;
import com.zalberio.scp.spi.License;
import com.zalberio.scp.spi.LicenseDefinition;
import com.zalberio.scp.spi.LicenseRequest;

import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * <h3>Overview</h3>
 * This class extends the abstract class {@link LicenseFilter} to provide a
 * filter for geocoding candidates for their license needs.  In Canada geocoding
 * requires checking of licenses for the different datasets.  This class examines
 * a {@linkplain com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress candidate addresses}
 * and checks with the {@linkplain com.zalberio.mapmarker.licensing.MMLicensing MapMarker
 * license wrapper} to verify that the appropriate data set for the Province is available for
 * use.
 * <p/>
 * <h3>License key construction</h3>
 * The following information is used in creating a license feature for Canadian data sets for
 * MapMarker.
 * <ul>
 * <li>complete feature <br>
 * mapmarker.data.can.&lt;province&gt;&lt;suffix&gt;
 * </ul>
 * The province is lower-cased and the suffix depends on the kind of data, for example:
 * <ul>
 * <li>mapmarker.data.can.ontario.street
 * </ul>
 * <p/>
 * The basic feature is:
 * <ul>
 * <li>mapmarker.data.can.basic
 * </ul>
 * Geographic centroid data as opposed to actual streets is checked using the following feature:
 * <ul>
 * <li>mapmarker.data.can.&lt;province&gt;.geographic
 * </ul>
 * Likewise, Postal centroid data as opposed to actual postal codes is checked using the following feature:
 * <ul>
 * <li>mapmarker.data.can.&lt;province&gt;.postal
 * </ul>
 * <p/>
 * <h3>License property configuration</h3>
 * If custom properties are in use, the configuration for both the factory and the provider
 * is read from the custom configuration location, otherwise it is looked up on the class path.
 * The required files are:
 * <ul>
 * <li>MMCANLicenseFactory.config</li>
 * <li>MMCANLicenseProvider.config</li>
 * </ul>
 * If one or more of these files cannot be found then MMLicensing is
 * {@link com.zalberio.mapmarker.licensing.MMLicensing#MMLicensing() instantiated} with its defaults.
 * @todo the input parameters should be constants for the comparisons that are required to be made
 * @see com.zalberio.mapmarker.licensing.MMLicensing
 */
public class CANLicenseFilter extends LicenseFilter {


    /**
     * The two configuration files are only used when both are found; otherwise default licensing
     * is used.
     */
    private final static String FACTORY_CONFIG_FILE = "MMCANLicenseFactory.config";
    private final static String PROVIDER_CONFIG_FILE = "MMCANLicenseProvider.config";
    private final static String BASIC_FEATURE = "mapmarker.data.can.basic";
    private final static String VERSION = "1.0";
    // feature suffixes for checking license information
    private final static String FEATURE_PREFIX = "mapmarker.data.can.";
    private final static String STREET_SUFFIX = ".street";
    private final static String POSTAL_SUFFIX = ".postal";
    private final static String GEOGRAPHIC_SUFFIX = ".geographic";
    private final static String AP_STREET_SUFFIX = ".ap.street";
    private final static String NAVTEQ_STREET_SUFFIX = ".navteq.street";
    private final static String NAVTEQ_POINTS_SUFFIX = ".navteqpoints.street";
    private final static String TOM_TOM_POINTS_SUFFIX = ".tomtompoints.street";
    private final static String MLD_POINTS_SUFFIX = ".mldpoints.street";


    private MMLicensing m_licenser;

    // variables to hold the requests for the varying license types
    private Map<String, LicenseRequest> m_streetRequestMap = new HashMap<String, LicenseRequest>();

    private Map<String, LicenseRequest> m_apStreetRequestMap = new HashMap<String, LicenseRequest>();

    private Map<String, LicenseRequest> m_navTeqRequestMap = new HashMap<String, LicenseRequest>();

    private Map<String, LicenseRequest> m_navTeqPointsRequestMap = new HashMap<String, LicenseRequest>();

    private Map<String, LicenseRequest> m_TomTomPointsRequestMap = new HashMap<String, LicenseRequest>();

    private Map<String, LicenseRequest> mldPointsRequestMap = new HashMap<String, LicenseRequest>();

    /**
     * Raw maps holding LicenseRequest values keyed by province name.
     */
    private Map m_postalRequestMap = new HashMap();
    private Map m_geographicRequestMap = new HashMap();
    private LicenseRequest m_basicRequest;

    // license header strings used to build the string generated from getLicenseInformation
    private final static String STREET_LIC_HEADER = "CAN street: ";
    private final static String POSTAL_LIC_HEADER = "CAN postal: ";

    /**
     * This constructor builds the LicenseRequest for the basic CAN license and attempts to check
     * the key out.
     */
    public CANLicenseFilter() throws MMLicenseException {

        URL factoryURL;
        URL providerURL;

        // With custom properties both files are resolved under the custom config location;
        // otherwise they are looked up as class path resources.
        if (MMCustomConfiguration.getUseCustomProperties()) {
            factoryURL = FileUtilities.getUrlFromString(MMCustomConfiguration.getConfigLocation() + FACTORY_CONFIG_FILE);
            providerURL = FileUtilities.getUrlFromString(MMCustomConfiguration.getConfigLocation() + PROVIDER_CONFIG_FILE);
        } else {
            ClassLoader cl = this.getClass().getClassLoader();
            factoryURL = cl.getResource(FACTORY_CONFIG_FILE);
            providerURL = cl.getResource(PROVIDER_CONFIG_FILE);
        }

        // A missing file, even only one of the two, makes MMLicensing fall back to its defaults.
        if (factoryURL != null && providerURL != null) {
            m_licenser = new MMLicensing(factoryURL.toExternalForm(), providerURL.toExternalForm());
        } else {
            m_licenser = new MMLicensing();
        }

        // The basic request is kept and reused whenever a candidate has no usable province.
        m_basicRequest = m_licenser.createLicenseRequest(BASIC_FEATURE, VERSION);

        License basicLicense = null;
        // The basic license is checked out only to prove it exists and is checked back in at once;
        // a null checkout fails construction with code 5200.
        try {
            basicLicense = m_licenser.checkout(m_basicRequest);
            if (basicLicense == null) {
                throw new MMCANLicenseException(5200);
            }
        } finally {
            if (basicLicense != null) {
                m_licenser.checkin(basicLicense);
            }
        }
    }

    //
    // Description copied from parent, see comments for return types.
    //
    protected LicenseRequest buildRequest(ICandidate candidate, int mode) throws MMCANLicenseException {
        LicenseRequest request;

        // Mode 0 is a candidate address or a PB key wrapper, 1 a browse address, 2 a postal
        // candidate and 3 a geographic candidate; any other mode throws code 5201.
        switch (mode) {
            case 0: {
                String province = null;
                CAN_DataDictionary.DICTIONARY_TYPE type = null;
                if (candidate instanceof CAN_InternalCandidateAddress) {
                    province = ((CAN_InternalCandidateAddress) candidate).getAreaName1();
                    type = ((CAN_InternalCandidateAddress) candidate).getDictionaryType();
                } else if (candidate instanceof InternalPBKeyCandidate) {
                    // The wrapped address is cast to the Canadian candidate type, so any other
                    // address type fails with ClassCastException.
                    CAN_InternalCandidateAddress address = (CAN_InternalCandidateAddress) ((InternalPBKeyCandidate) candidate).getAddress();
                    province = address.getAreaName1();
                    type = address.getDictionaryType();
                }
                // A candidate of neither known type leaves province null and falls back to the
                // basic request.
                if (province == null || province.length() == 0) {
                    request = m_basicRequest;
                } else {
                    request = getStreetRequest(province, type);
                }
            }
            break;
            case 1:
                // A browse address spanning more than one province yields null, so the basic
                // license is requested instead.
                String province = determineLicenseProvince((CAN_InternalBrowseAddress) candidate);
                if (province == null || province.length() == 0) {
                    request = m_basicRequest;
                } else {
                    request = getStreetRequest(province, ((CAN_InternalBrowseAddress) candidate).getDictionaryType());
                }
                break;

            case 2:
                String state = ((CAN_InternalPostalCandidate) candidate).getAreaName1();
                if (state == null || state.length() == 0) {
                    request = m_basicRequest;
                } else {
                    request = getPostalRequest(state);
                }
                break;

            case 3:
                state = ((CAN_InternalGeographicCandidate) candidate).getAreaName1();
                if (state == null || state.length() == 0) {
                    request = m_basicRequest;
                } else {
                    request = getGeographicRequest(state);
                }
                break;

            default:
                throw new MMCANLicenseException(5201);
        }
        return request;
    }

    protected MMLicensing getLicenser() {
        return m_licenser;
    }

    /**
     * Checks which licenses are available
     *
     * @return an array of two strings detailing the licenses that hold the street and postal info about that country
     */
    public String[] getLicenseInformation() {
        // Each result starts with its header, and a trailing ", " follows every matched province.
        StringBuffer streetLic = new StringBuffer(STREET_LIC_HEADER);
        StringBuffer postalLic = new StringBuffer(POSTAL_LIC_HEADER);
        LicenseDefinition[] defs = m_licenser.getAvailableLicenseDefinitions();
        if (defs.length > 0) {
            // Sorting by name, then version, puts definitions of one feature next to each other so
            // duplicates can be skipped by comparing with the previous one.
            Arrays.sort(defs, new Comparator() {
                public int compare(Object o1, Object o2) {
                    LicenseDefinition def1 = (LicenseDefinition) o1;
                    LicenseDefinition def2 = (LicenseDefinition) o2;
                    int result = def1.getLicenseFeature().getName().compareTo(def2.getLicenseFeature().getName());
                    if (result == 0) {
                        result = def1.getLicenseFeature().getVersion().compareTo(def2.getLicenseFeature().getVersion());
                    }
                    return result;
                }
            });
        }
        String featureName;
        LicenseDefinition lastDef = null;
        for (int i = 0; i < defs.length; i++) {
            LicenseDefinition def = defs[i];
            // Only the first definition of each feature name is listed, whatever its version.
            if (lastDef == null || !lastDef.getLicenseFeature().getName().equals(def.getLicenseFeature().getName())) {
                featureName = def.getLicenseFeature().getName();
                if (featureName.startsWith(FEATURE_PREFIX)) {
                    if (featureName.endsWith(STREET_SUFFIX)) {
                        // The prefix and suffix are stripped, so
                        // "mapmarker.data.can.ontario.street" lists as "ontario".
                        streetLic.append(featureName.substring(FEATURE_PREFIX.length(), featureName.length() - STREET_SUFFIX.length()))
                                 .append(", ");
                    } else if (featureName.endsWith(POSTAL_SUFFIX)) {
                        postalLic.append(featureName.substring(FEATURE_PREFIX.length(), featureName.length() - POSTAL_SUFFIX.length()))
                                 .append(", ");
                    }
                }
                lastDef = def;
            }
        }
        // Trims the last ", ". With no matching feature this cuts the header instead, so "CAN
        // street: " becomes "CAN street".
        streetLic.setLength(streetLic.length() - 2);
        postalLic.setLength(postalLic.length() - 2);
        String[] rtnVal = new String[2];
        rtnVal[0] = streetLic.toString();
        rtnVal[1] = postalLic.toString();
        return rtnVal;
    }

    private Map<String, LicenseRequest> getStreetRequestMap(CAN_DataDictionary.DICTIONARY_TYPE dictionaryType) {
        // Standard and user dictionaries share one street cache and suffix; every other type has
        // its own.
        switch (dictionaryType) {
            case STANDARD:
                return m_streetRequestMap;
            case USER_DICTIONARY:
                return m_streetRequestMap;
            case PARCEL:
                return m_apStreetRequestMap;
            case NAVTEQ:
                return m_navTeqRequestMap;
            case NAVTEQ_POINTS:
                return m_navTeqPointsRequestMap;
            case TOMTOM_POINTS:
                return m_TomTomPointsRequestMap;
	    case MLD_POINTS:
		return mldPointsRequestMap;
            default:
                throw new IllegalArgumentException("Unknown dictionary type: " + dictionaryType);
        }
    }

    private String getDictionarySuffix(CAN_DataDictionary.DICTIONARY_TYPE dictionaryType) {
        switch (dictionaryType) {
            case STANDARD:
                return STREET_SUFFIX;
            case USER_DICTIONARY:
                return STREET_SUFFIX;
            case PARCEL:
                return AP_STREET_SUFFIX;
            case NAVTEQ:
                return NAVTEQ_STREET_SUFFIX;
            case NAVTEQ_POINTS:
                return NAVTEQ_POINTS_SUFFIX;
            case TOMTOM_POINTS:
                return TOM_TOM_POINTS_SUFFIX;
	    case MLD_POINTS:
		return MLD_POINTS_SUFFIX;
            default:
                throw new IllegalArgumentException("Unknown dictionary type: " + dictionaryType);
        }
    }

    /**
     * Builds the feature name from the lower-cased province and the type's suffix, for example
     * "mapmarker.data.can.ontario.navteq.street", and caches it per type.
     */
    private LicenseRequest getStreetRequest(String province, CAN_DataDictionary.DICTIONARY_TYPE dictionaryType) {
        Map<String, LicenseRequest> requestMap = getStreetRequestMap(dictionaryType);
        LicenseRequest request = (LicenseRequest) requestMap.get(province);
        if (request == null) {
            StringBuilder sb = new StringBuilder(FEATURE_PREFIX);
            sb.append(province.toLowerCase()).append(getDictionarySuffix(dictionaryType));
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);
            requestMap.put(province, request);
        }
        return request;
    }


    /**
     * The feature is "mapmarker.data.can." plus the lower-cased province plus ".postal"; the
     * request is cached per exact province string.
     */
    private LicenseRequest getPostalRequest(String state) {
        LicenseRequest request = (LicenseRequest) m_postalRequestMap.get(state);
        if (request == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(FEATURE_PREFIX);
            sb.append(state.toLowerCase());
            sb.append(POSTAL_SUFFIX);
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);
            m_postalRequestMap.put(state, request);
        }
        return request;
    }

    /**
     * Same as the postal request but with the ".geographic" suffix and its own cache.
     */
    private LicenseRequest getGeographicRequest(String state) {
        LicenseRequest request = (LicenseRequest) m_geographicRequestMap.get(state);
        if (request == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(FEATURE_PREFIX);
            sb.append(state.toLowerCase());
            sb.append(GEOGRAPHIC_SUFFIX);
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);
            m_geographicRequestMap.put(state, request);
        }
        return request;
    }

    /*
     * In the case that a browsed address spans multiple provinces the province name will be null.
     * This will lead to the basic license being checked out.
     */
    private String determineLicenseProvince(CAN_InternalBrowseAddress browseAddress) {
        String result = null;
        boolean fail = false;
        // The loop stops at the first segment whose sides disagree or whose province differs from
        // earlier segments.
        for (int i = 0; !fail && i < browseAddress.getSegmentCount(); i++) {
            Segment segment = browseAddress.getSegmentAt(i);
            String segmentProvince = null;
            String leftProvince = segment.getLeftAreaName1();
            String rightProvince = segment.getRightAreaName1();
            // check that the left and right provinces are the same
            if (leftProvince != null && (rightProvince == null || leftProvince.equals(rightProvince))) {
                segmentProvince = leftProvince;
            } else if (rightProvince != null && (leftProvince == null || rightProvince.equals(leftProvince))) {
                segmentProvince = rightProvince;
            } else {
                fail = true;
            }
            if (!fail) {
                if (result == null) {
                    result = segmentProvince;
                } else if (!result.equals(segmentProvince)) {
                    fail = true;
                }
            }
        }
        // Null when provinces conflict, and also null when there are no segments at all.
        return fail ? null : result;
    }
}
