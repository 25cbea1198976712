package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.VersionInfo;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.multicountry.GeocodeInputFilterFactory;
import com.zalberio.mapmarker.core.multicountry.IGeocodeInputFilter;
import com.zalberio.mapmarker.core.multicountry.MultiCountryBasicSettings;
import com.zalberio.mapmarker.core.multicountry.MultiCountryGeocodableAddressFactory;
import com.zalberio.mapmarker.core.multicountry.MultiCountryGeocoderHelper;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Applies to the whole class; the raw Class values in the factory map and the raw HashMap returned
 * by getAdditionalFields are used without generic checks.
 */
@SuppressWarnings("unchecked")
public abstract class GeocodableAddressFactory
{

    public static final String localStrings = "com.zalberio.mapmarker.GeocodableAddressStrings";

    private static final String LSETTING_FILE = "DataManagerSettings.properties";
    public static final String DEFAULT_GEOCODER_KEY = "DEFAULT_GEOCODER_COUNTRY_CODE";
    public static final String DEFAULT_GEOCODER_ANY_COUNTRY_KEY = "USE_DEFAULT_GEOCODER_FOR_ANY_UNAVAILABLE_COUNTRY";
    public static final String REPLACE_NULL_COUNTRY_WITH_DEFAULT = "REPLACE_NULL_COUNTRY_WITH_DEFAULT";

    // Keys to resource bundle for locale strings
    protected static String EX_NO_SETTINGS = "ex_GeocodableAddressFactory_no_settings_file";

    protected static String EX_INSTANTIATE_FACTORY = "ex_GeocodableAddressFactory_instantiate_factory";

    private static final Map<Locale,ResourceBundle> m_resourceBundleMap =
        new HashMap<Locale,ResourceBundle>();

    protected static final Map<String,Class> m_geocodableAddressFactoryMap =
        Collections.synchronizedMap(new HashMap<String,Class>());

    private static final VersionDescriptor m_versionDescriptor;

    private static GeocodableAddressFactory m_cggeGeocodableAddressFactory;

    

    // Country filter related keys and maps
    public static final String COUNTRY_FALLBACK_ENABLED = "COUNTRY_FALLBACK_ENABLED";
    public static final String COUNTRY_FALLBACK_ON_UNRECOGNIZED_INPUT_COUNTRY = "COUNTRY_FALLBACK_ON_UNRECOGNIZED_INPUT_COUNTRY";
    public static final String COUNTRY_FALLBACK_ON_NULL_INPUT_COUNTRY = "COUNTRY_FALLBACK_ON_NULL_INPUT_COUNTRY";
    public static final String COUNTRY_FALLBACK_INCLUDE_UNFILTERED_GEOCODERS = "COUNTRY_FALLBACK_INCLUDE_UNFILTERED_GEOCODERS";
    public static final String COUNTRY_FALLBACK_RETURN_ON_FIRST_CLOSE_STREET_CANDIDATES = "COUNTRY_FALLBACK_RETURN_ON_FIRST_CLOSE_STREET_CANDIDATES";
    public static final String COUNTRY_FALLBACK_EXCLUDED_COUNTRIES = "COUNTRY_FALLBACK_EXCLUDED_COUNTRIES";
    public static final String COUNTRY_FALLBACK_PREFERRED_COUNTRIES = "COUNTRY_FALLBACK_PREFERRED_COUNTRIES";
    public static final String COUNTRY_FALLBACK_PREFERRED_COUNTRIES_ONLY = "COUNTRY_FALLBACK_PREFERRED_COUNTRIES_ONLY";
    public static final String COUNTRY_FALLBACK_PRIMARY_GEOCODER = "COUNTRY_FALLBACK_PRIMARY_GEOCODER";
    public static final String COUNTRY_FALLBACK_WORLD_GEOCODER_SUGGESTIONS_ONLY = "COUNTRY_FALLBACK_WORLD_GEOCODER_SUGGESTIONS_ONLY";

    public static final String COUNTRY_FALLBACK_USE_WORLD_GEOCODER_TO_SUGGEST_COUNTRY = "COUNTRY_FALLBACK_USE_WORLD_GEOCODER_TO_SUGGEST_COUNTRY";
    public static final String COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_KEYWORD = "COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_KEYWORD";
    public static final String COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_PATTERN = "COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_PATTERN";
    public static final String COUNTRY_FALLBACK_OVERRIDE_ENABLED = "COUNTRY_FALLBACK_OVERRIDE_ENABLED";

    // Keys for server engine return hints
    public static final String CHECK_SINGLELINE_FOR_COUNTRY_CODE = "CHECK_SINGLELINE_FOR_COUNTRY_CODE";
    public static final String CHECK_POSTADDRESS_FOR_COUNTRY_CODE = "CHECK_POSTADDRESS_FOR_COUNTRY_CODE";

    protected static Map<String,IGeocodeInputFilter> m_countryCodeToFilterClassMap =
        new HashMap<String,IGeocodeInputFilter>();

    private static Set<String> m_exisitingLocalDataManagerSettingsCountryCodeSet =
        new HashSet<String>();

    // Keep all multicountry settings in one place
    protected static final MultiCountryBasicSettings multiCountryStaticSettings;

    // Multi country state vars
    protected static boolean m_bNoCountryGeocodingInitialized = false;

    protected static List<String> m_availableLocalGeocodersCountryCodeList =
        new ArrayList<String>();

    // map of country code to DataManager settings file
    private static Map<String, String> countryDataMgrFileMap = new HashMap<String, String>();

    /**
     * Runs once when the class is loaded, before any factory lookup. The CGGE factory has to be
     * resolved first, because getFactoryClass and createFilterClass consult it for every country
     * code registered below.
     */
    static
    {
        ISO3166 [] countries = ISO3166.getISOCountries();

        try
        {
            Class cggeFactoryClass = Class
                    .forName("com.zalberio.mapmarker.cgge.CGGEGeocodableAddressFactory");
            // The CGGE factory is optional. Any failure to load or instantiate it, including a
            // missing class, leaves the reference null, and only per-country factories are used.
            m_cggeGeocodableAddressFactory = (GeocodableAddressFactory) cggeFactoryClass
                    .newInstance();
        }
        catch (Throwable t)
        {
            m_cggeGeocodableAddressFactory = null;
        }

        // Every ISO 3166 country is probed, but updateMapsForCountry records only those for which
        // a factory class can be found.
        for (int n = 0; n < countries.length; n++)
        {
            String countryCode = countries[n].getISO3Country();
            updateMapsForCountry(countryCode, getFactoryClass(countryCode));
        }

        // Also include MapInfo private countries
        for (int n = 'A'; n <= 'Z'; n++)
        {
            for (int m = 'A'; m <= 'Z'; m++)
            {
                String countryCode = "X" + (char) n + (char) m;
                updateMapsForCountry(countryCode, getFactoryClass(countryCode));
            }
        }

        // Built from the factory map after both registration loops, so the descriptor reflects the
        // countries registered at load time. Countries added later by resetDataManager do not
        // appear in it.
        m_versionDescriptor = new EngineVersionDescriptor(m_geocodableAddressFactoryMap);

        // Load the multi-country static settings
        multiCountryStaticSettings = new MultiCountryBasicSettings();

    }

    /**
     * Helper method to update the internal maps of all known countries
     * @param countryCode three letter country code
     * @param factoryClass GeocodableAddressFactory implementation class
     */
    static void updateMapsForCountry(String countryCode, Class factoryClass)
    {
        // A country with no factory class is left out of all three maps, so it can never get a
        // settings entry or an input filter.
        if (factoryClass == null)
        {
            return;
        }
        m_geocodableAddressFactoryMap.put(countryCode, factoryClass);
        // Also records the settings file path in countryDataMgrFileMap as a side effect.
        if (hasSettingsForCountry(countryCode))
        {
            m_exisitingLocalDataManagerSettingsCountryCodeSet.add(countryCode);
        }
        IGeocodeInputFilter filterClass = createFilterClass(countryCode);
        if (filterClass != null)
        {
            m_countryCodeToFilterClassMap.put(countryCode, filterClass);
        }
    }

    /**
     * <p/> Return a descriptor with all versioning information for MapMarker.
     * <p/>
     * Uses VersionInfo.getFullVersion as the MapMarker version.
     * 
     * @return the version descriptor
     */
    public static VersionDescriptor getVersionDescriptor()
    {
        return m_versionDescriptor;
    }

    /**
     * Returns a list of license information that corresponds to the country code.
     * 
     * @return String[]
     */
    protected String[] getLicenseInformation()
    {
        return new String[] {};
    }

    /**
     * Return an array of all licenses installed in the current engine.
     * 
     * @return an array of all licenses installed in the current engine.
     */
    public static String[] getAllLicenseInformation()
    {
        List<String> result = new ArrayList<String>();
        // Each distinct registration creates a new instance. If one class serves several
        // countries, as the CGGE factory can, its licenses are added once per country code it
        // serves.
        Iterator<Class> itr = m_geocodableAddressFactoryMap.values().iterator();
        while (itr.hasNext())
        {
            Class gafClass = itr.next();
            try
            {
                GeocodableAddressFactory gaf = (GeocodableAddressFactory) gafClass.newInstance();
                String[] defs = gaf.getLicenseInformation();
                result.addAll(Arrays.asList(defs));
            }
            catch (InstantiationException e)
            {
                MMJLog.getLog().warn("Error building license information list.", e);
            }
            catch (IllegalAccessException e)
            {
                MMJLog.getLog().warn("Error building license information list.", e);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Returns the per-country factory com.zalberio.mapmarker.<code>.<code>GeocodableAddressFactory
     * if it loads. Otherwise it returns the CGGE factory class when that factory supports the
     * code, and null if neither applies.
     */
    private static Class getFactoryClass(String countryCode)
    {
        Class result;
        try
        {
            // The initial capacity of 56 only sizes the buffer. Longer class names still work.
            StringBuilder sb = new StringBuilder(56);
            sb.append("com.zalberio.mapmarker.");
            sb.append(countryCode);
            sb.append('.');
            sb.append(countryCode);
            sb.append("GeocodableAddressFactory");
            result = Class.forName(sb.toString());
        }
        catch (Throwable t)
        {
            result = null;
        }

        // Try cgge factory if not exists for country code
        if (result == null && m_cggeGeocodableAddressFactory != null
                && m_cggeGeocodableAddressFactory.isCountrySupported(countryCode))
        {
            result = m_cggeGeocodableAddressFactory.getClass();
        }

        return result;
    }

    /**
     * Helper method to check if a DataManagerSettings file exists for a MapMarker supported country
     * @param countryCode MapMarker three letter country code
     * @return true if country code has settings
     */
    private static boolean hasSettingsForCountry(String countryCode)
    {
        StringBuilder sb = new StringBuilder(38);
        sb.append(countryCode);
        sb.append("_");
        sb.append(LSETTING_FILE);
        try
        {
            // getResource returns null for a missing file, so the call to getFile throws. The
            // catch below turns that into a false return.
            String fileName = Thread.currentThread().getContextClassLoader()
                    .getResource(sb.toString()).getFile();
            countryDataMgrFileMap.put(countryCode, fileName);
            return true;
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    /**
     * Create the input filter for a country through the filter factory, using the cgge
     * version of the filter if the cgge factory supports the country.
     * 
     * @param countryCode
     * @return the input filter, may be null
     */
    private static IGeocodeInputFilter createFilterClass(String countryCode)
    {
        boolean bCggeVersionFilterRequired = m_cggeGeocodableAddressFactory != null
                && m_cggeGeocodableAddressFactory.isCountrySupported(countryCode);

        return GeocodeInputFilterFactory.createFilterClass(countryCode, bCggeVersionFilterRequired);
    }

    /**
     * Create a geocodable address object. The <code>address</code> is supplied to the constructor.
     * 
     * @param origAddress an address
     * @param constraints an instance of <code>IGeocodeConstraints</code>.
     * @return a geocoding object for that location.
     * @throws GeocodableAddressCreationException thrown if an existing factory fails to create the
     *         geocoder object or the factory for the country cannot be found.
     */
    public static IGeocoder createGeocodableAddress(Address origAddress,
            IGeocodeConstraints constraints) throws GeocodableAddressCreationException
    {
        AddressImpl address = new AddressImpl(origAddress);
        GeocodableAddressFactory geocodableAddressFactory = null;
        // get the correct locale specific error strings:
        Locale loc = constraints.getClientLocale();
        ResourceBundle errorBundle = m_resourceBundleMap.get(loc);
        // Bundles are cached per client locale in a plain HashMap with no synchronization. Two
        // callers that load the same locale at once simply both store it.
        if (errorBundle == null)
        {
            try
            {
                errorBundle = MapMarkerResourceLoader.loadForLocale(loc, localStrings);
                // can errorBundle ever be null when exception isn't thrown?
                if (errorBundle != null)
                {
                    m_resourceBundleMap.put(loc, errorBundle);
                }
            }
            catch (MissingResourceException e1)
            {
                // A locale with no string bundle fails the whole request, before any country is
                // examined.
                throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_RESOURCE,
                    e1);
            }
        }
        String countryName = address.getCountry();
        // A null country gives a null lookup here. Such an address then falls through to
        // resolveUnknownCountry.
        Class geocodableAddressFactoryClass = m_geocodableAddressFactoryMap.get(countryName);

        // Scenario: country name match failed, but may have valid code in a non ISO3
        // like ISO2 or number - so try to convert to it's ISO3 name if it is valid input
        if (geocodableAddressFactoryClass == null && countryName != null)
        {
            int len = countryName.length();
            // One-character input is never corrected. Two characters are tried as ISO2. Longer
            // input is tried as an ISO number, and if that fails, as a full country name.
            if (len > 1)
            {
                ISO3166 correctedCountry = null;
                if (len == 2)
                {
                    // this input may be ISO2
                    correctedCountry = ISO3166.findCountryByISO2(countryName);
                }
                else
                // check if it is a number
                {
                    correctedCountry = ISO3166.findCountryByNumber(countryName);
                }

                // if not found by number - try country name
                if (correctedCountry == null)
                {
                    correctedCountry = ISO3166.findCountryByName(countryName);
                }

                // if the country was corrected then the country references are reset
                if (correctedCountry != null)
                {
                    countryName = correctedCountry.getISO3Country();
                    // get the factory class again - it may be null for some reason
                    geocodableAddressFactoryClass = m_geocodableAddressFactoryMap.get(countryName);
                    // also reset the input addresses country - if there is a country
                    if (geocodableAddressFactoryClass != null)
                    {
                        // The address country is rewritten only when the corrected ISO3 code has a
                        // factory, so unusable corrections leave the caller's value in place.
                        address.setCountry(countryName);
                    }
                }
            }
        }

        // Obtain factory class - if found
        if (geocodableAddressFactoryClass != null)
        {
            geocodableAddressFactory =
                constructGeocodableAddressFactory(geocodableAddressFactoryClass, countryName);
        }

        // at this point either have a valid factory enum country created,
        // or need to setup for remote geocoders (or return them)
        if (geocodableAddressFactoryClass == null)
        {
            // This runs whenever no factory class was found, even after a successful ISO
            // correction. In that case the address still carries its original, uncorrected country
            // value.
            geocodableAddressFactory = resolveUnknownCountry(address);
        }

        // if world geocoder detected country, reset the country name to
        // the result found - so low level datamanagers use the right geofile
        if (geocodableAddressFactory != null)
        {
            // Receives the possibly corrected countryName rather than the address's current
            // country. Only input that resolved to XWG can trigger the swap.
            resolveAlternateCountryForWorldFallback(address, countryName);
        }

        IGeocoder geoAddress =
            geocodableAddressFactory.createSpecificGeocodableAddress(address, constraints);
        // The bundle can be null only if the loader returned null without throwing.
        geoAddress.setErrorBundle(errorBundle);
        return geoAddress;
    }

    /**
     * Helper method to build a country specific geocodable address factory
     * 
     * @param geocodableAddressFactoryClass the factory class for the MapMarker supported country
     * @param countryName the ISO3 country code or name
     * @return the geocoding factory for the specific country
     * @throws GeocodableAddressCreationException if the factory cannot be created
     */
    protected static GeocodableAddressFactory constructGeocodableAddressFactory(
            Class geocodableAddressFactoryClass, String countryName)
        throws GeocodableAddressCreationException
    {
        GeocodableAddressFactory geocodableAddressFactory = null;
        if (geocodableAddressFactoryClass != null)
        {
            try
            {
                geocodableAddressFactory =
                    (GeocodableAddressFactory) geocodableAddressFactoryClass.newInstance();
            }
            catch (InstantiationException instantiationEx)
            {
                throw new GeocodableAddressCreationException(
                    MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION, new String[] { countryName },
                    instantiationEx);
            }
            catch (IllegalAccessException accessEx)
            {
                throw new GeocodableAddressCreationException(
                    MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION, new String[] { countryName },
                    accessEx);
            }
        }
        return geocodableAddressFactory;
    }

    /*
     * Helper method to resolve Unknown Countries. This handles the following scenarios: 1. Create
     * multi country factory to handle remote country detection for no input country and for
     * "no default geocoder when input country is not available"<br>2. Use default geocoder for
     * "use default when input country is not available"<br>3. Return exception if none of the above
     * and input country is not available<br>
     * 
     * @param address Input address to validate
     * @return a factory that is suitable to use
     * @throw GeocodableAddressCreationException if any issues arise
     * @return GeocodableAddressFactory
     */
    protected static GeocodableAddressFactory resolveUnknownCountry(Address address)
        throws GeocodableAddressCreationException
    {
        // Ensure the settings are properly loaded first
        if (!m_bNoCountryGeocodingInitialized)
        {
            // Deferred to the first unknown-country request so that settings come from the
            // provider only when needed. The flag is not synchronized, so concurrent first calls
            // may each load the settings.
            multiCountryStaticSettings.loadDefaultSettingsFromProvider();
            m_availableLocalGeocodersCountryCodeList = buildInitialPossibleGeocoderCountryCodeList();
            m_bNoCountryGeocodingInitialized = true;
        }

        GeocodableAddressFactory geocodableAddressFactory = null;

        String countryName = address.getCountry();
        boolean bInputCountryNull = (countryName == null);
        // Null input and unrecognized input are controlled by separate fallback settings.
        boolean bTryPossibleGeocoders =
            (bInputCountryNull) ? multiCountryStaticSettings.isCountryFallbackOnNullInputCountry()
                    : multiCountryStaticSettings.isCountryFallbackOnUnrecognizedInputCountry();
        boolean bUseDefaultGeocoder =
            multiCountryStaticSettings.isUseDefaultForAnyUnavailableCountry()
                    && multiCountryStaticSettings.getDefaultGeocoderCountryCode() != null;

        // If country fall back (includes advanced) is not enabled, and "use default" is not true
        // then throw appropriate exception
        if (!multiCountryStaticSettings.isCountryFallbackEnabled() && !bUseDefaultGeocoder)
        {
            throw new GeocodableAddressCreationException(
                MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION, new String[] { countryName });
        }

        boolean bValidCountryCode = isValidCountryCode(countryName);

        // get list of possibles - make sure not to change permanent list order or content
        List<String> possibles = new ArrayList<String>(m_availableLocalGeocodersCountryCodeList);

        // try to reduce country possibilities here - if fallback is enabled for this kind of
        // input country and the input country is not valid
        if (multiCountryStaticSettings.isCountryFallbackEnabled() && bTryPossibleGeocoders
                && !bValidCountryCode)
        {
            try
            {
                MultiCountryGeocodableAddressFactory.filterCountries(address, possibles,
                    m_countryCodeToFilterClassMap);
            }
            catch (Exception thrownException)
            {
                throw new GeocodableAddressCreationException(
                    MMExceptionCodes.ERROR_BAD_COUNTRY_FALLBACK_FILTER, thrownException);
            }

        }

        // Set up the default geocoder factory if "use default for any unavailable country"
        // is enabled. Without country fallback the default factory is returned directly,
        // otherwise it is handed to the multicountry factory.
        GeocodableAddressFactory defaultGaf = null;
        if (bUseDefaultGeocoder)
        {
            // Try and create default geocoder and handle any errors
            Class defaultGafClass =
                m_geocodableAddressFactoryMap.get(multiCountryStaticSettings
                    .getDefaultGeocoderCountryCode());
            // If the configured default country has no registered factory, defaultGaf stays null
            // and processing continues toward the multicountry factory. With fallback disabled, it
            // still reaches that factory.
            if (defaultGafClass != null)
            {
                boolean defaultOverridePossible =
                    multiCountryStaticSettings.isCountryFallbackEnabled()
                            && multiCountryStaticSettings.isUseWorldGeocoderToDetermineCountry();

                try
                {
                    defaultGaf = (GeocodableAddressFactory) defaultGafClass.newInstance();
                    // reset the input country if is null
                    if (bInputCountryNull && multiCountryStaticSettings
                            .isReplaceNullInputCountryWithDefault() && !defaultOverridePossible)
                    {
                        address.setCountry(multiCountryStaticSettings.getDefaultGeocoderCountryCode());
                    }

                    // connect the input country to the default geocoder as quicker access
                    // than having default geocoder fall back to not found case
                    // if the world geocoder override is not possible
                    if (countryName != null && !defaultOverridePossible)
                    {
                        // This permanently maps the unrecognized input string to the default
                        // factory. Later requests with the same string skip resolveUnknownCountry
                        // altogether, even if settings change.
                        m_geocodableAddressFactoryMap.put(countryName, defaultGafClass);
                    }

                    // if country fall back is not enabled, default geocoding
                    // is the expected behaviour - so return default geocoder for processing
                    if (!multiCountryStaticSettings.isCountryFallbackEnabled())
                    {
                        return defaultGaf;
                    }
                    // else keep the default geocoder to build the multicountry factory
                }
                catch (IllegalAccessException e)
                {
                    throw new GeocodableAddressCreationException(
                        MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                        new String[] { multiCountryStaticSettings.getDefaultGeocoderCountryCode() },
                        e);
                }

                catch (InstantiationException e)
                {
                    throw new GeocodableAddressCreationException(
                        MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                        new String[] { multiCountryStaticSettings.getDefaultGeocoderCountryCode() },
                        e);
                }
            }
        } // end default geocoding setup section

        // Setup world geocoder for possible usage if needed any time world geoder mode enabled
        GeocodableAddressFactory worldGaf = null;

        // If XWG has no registered factory, worldGaf stays null even with world-geocoder mode
        // enabled.
        if (multiCountryStaticSettings.isUseWorldGeocoderToDetermineCountry())
        {
            Class worldGafClass = m_geocodableAddressFactoryMap.get("XWG");
            if (worldGafClass != null)
            {
                try
                {
                    worldGaf = (GeocodableAddressFactory) worldGafClass.newInstance();
                }
                catch (IllegalAccessException e)
                {
                    throw new GeocodableAddressCreationException(
                        MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                        new String[] { "XWG" }, e);
                }

                catch (InstantiationException e)
                {
                    throw new GeocodableAddressCreationException(
                        MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                        new String[] { "XWG" }, e);
                }
            }
        }

        // Create multicountryfactory with the possible countries to process
        MultiCountryGeocoderHelper helper =
            new MultiCountryGeocoderHelper(multiCountryStaticSettings);
        helper.setCountryList(possibles);
        helper.setInputCountryValid(bValidCountryCode);
        helper.setDefaultGeocoderFactory(defaultGaf);
        helper.setWorldGeocoderFactory(worldGaf);
        geocodableAddressFactory = new MultiCountryGeocodableAddressFactory(helper);

        return geocodableAddressFactory;
    }

    /**
     * Helper method buildInitialPossibleGeocoderCountryCodeList
     * 
     * @return list of country codes for use in address filtering
     */
    protected static List<String> buildInitialPossibleGeocoderCountryCodeList()
    {
        List<String> possibles = new ArrayList<String>();
        // Starts from either every country with a local settings file or every country with an
        // input filter.
        if (multiCountryStaticSettings.isCountryFallbackIncludeUnfilteredCountries())
        {
            possibles.addAll(m_exisitingLocalDataManagerSettingsCountryCodeSet);
        }
        else
        {
            possibles.addAll(m_countryCodeToFilterClassMap.keySet());
        }

        // Do all exclusion processing before adding in preferred countries
        // Remove the default geocoder country
        if (multiCountryStaticSettings.getDefaultGeocoderCountryCode() != null)
        {
            possibles.remove(multiCountryStaticSettings.getDefaultGeocoderCountryCode());
        }

        // Lastly remove all excluded countries
        if (multiCountryStaticSettings.getExcludedCountriesSet() != null)
        {
            possibles.removeAll(multiCountryStaticSettings.getExcludedCountriesSet());
        }

        ArrayList<String> orderedList = new ArrayList<String>(possibles.size());

        // add any starting preferred countries to top of list
        if (multiCountryStaticSettings.getPreferredCountriesList() != null)
        {
            // Preferred countries keep their configured order at the head of the list. Entries
            // that are unknown or appear more than once are skipped, because each one is removed
            // from possibles once it is taken.
            for (String country : multiCountryStaticSettings.getPreferredCountriesList())
            {
                if (possibles.contains(country))
                {
                    possibles.remove(country);
                    orderedList.add(country);
                }
            }
        }

        // Now add everything else to the end
        if (possibles.size() > 0)
        {
            orderedList.addAll(possibles);
        }

        // Returned unmodifiable, which is why resolveUnknownCountry copies the list before
        // filtering.
        return Collections.unmodifiableList(orderedList);
    }

    /**
     * Perform a simple validation of country (code/name). This currently will only return true
     * if the input country string is ISO2, ISO3, an ISO number, Country name (long) or matches
     * default configured country.
     * 
     * @param countryName may be null
     * @return true if the input country looks valid, false if country looks bad or is null
     */
    protected static boolean isValidCountryCode(String countryName)
    {
        // If empty, all bets are off
        if (StringUtils.isEmpty(countryName))
        {
            return false;
        }

        // else 1st do simple check to be sure
        ISO3166 correctedCountry = null;
        int len = countryName.length();
        // ISO2 and ISO3 lookups are tried by length. Every string then falls through to the number
        // and name checks.
        if (len == 2)
        {
            // this input may be ISO2
            correctedCountry = ISO3166.findCountryByISO2(countryName);
        }
        else if (len == 3)
        {
            // this input may be ISO3
            correctedCountry = ISO3166.findCountryByISO3(countryName);
        }

        if (correctedCountry != null)
        {
            return true;
        }

        // else check if input is a number in ISO3 number format
        correctedCountry = ISO3166.findCountryByNumber(countryName);
        if (correctedCountry != null)
        {
            return true;
        }

        // else is input country name correct?
        correctedCountry = ISO3166.findCountryByName(countryName);
        if (correctedCountry != null)
        {
            return true;
        }

        // else check against default geocoding country - may be multi bytes
        // with no valid 3letter code, but still the defined default to use
        return StringUtils.equalsIgnoreCase(countryName,
            multiCountryStaticSettings.getDefaultGeocoderCountryCode());
    }

    /**
     * Create a geocoding object for a specific type of address.
     * 
     * @param address an address object.
     * @param constraints an instance of <code>IGeocodeConstraints</code>.
     * @return a geocoding object for that location.
     * @throws GeocodableAddressCreationException thrown if an existing factory fails to create the
     *         geocoder object.
     */
    public abstract IGeocoder createSpecificGeocodableAddress(Address address,
            IGeocodeConstraints constraints) throws GeocodableAddressCreationException;

    private static class EngineVersionDescriptor extends VersionDescriptor
    {
        private EngineVersionDescriptor(Map geocodableAddressFactoryMap)
        {
            super(getVersionsForCountries(geocodableAddressFactoryMap), VersionInfo
                .getFullVersion());
        }

        private static Map getVersionsForCountries(Map geocodableAddressFactoryMap)
        {
            final Map<ISO3166,String> result = new HashMap<ISO3166,String>(
                geocodableAddressFactoryMap.size());

            Iterator i = geocodableAddressFactoryMap.keySet().iterator();

            while (i.hasNext())
            {
                String country = (String) i.next();
                ISO3166 iso = ISO3166.findCountryByISO3(country);

                if (iso != null)
                {
                    // Every ISO3-recognized registered country gets the same engine version.
                    // Private X codes with no ISO3 match are left out.
                    String version = VersionInfo.getFullVersion();
                    if (version != null)
                    {
                        result.put(iso, version);
                    }
                }
            }
            return result;
        }

    }

    /**
     * This method will reset the data of the specific GeocodableAddressFactory data manager.
     * 
     * @param countryName ISO-3 country code.
     * @param constraints a contraint object giving information on how the geocoder should behave
     *        when finding the specific geocode for the address.
     * @exception GeocodableAddressCreationException thrown if an existing factory fails to reset the
     *            geocoder object.
     * @exception MMInternalFatalException thrown if the reset cannot be performed.
     */
    public static void resetDataManager(String countryName, IGeocodeConstraints constraints)
        throws GeocodableAddressCreationException, MMInternalFatalException
    {
        GeocodableAddressFactory geocodableAddressFactory = null;
        // get the correct locale specific error strings:
        Locale loc = constraints.getClientLocale();
        ResourceBundle errorBundle = m_resourceBundleMap.get(loc);
        if (errorBundle == null)
        {
            try
            {
                errorBundle = MapMarkerResourceLoader.loadForLocale(loc, localStrings);
                // can errorBundle ever be null when exception isn't thrown?
                if (errorBundle != null)
                {
                    m_resourceBundleMap.put(loc, errorBundle);
                }
            }
            catch (MissingResourceException e1)
            {
                throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_RESOURCE,
                    e1);
            }
        }
        // An unknown country triggers a new lookup and registers it in the shared maps if a
        // factory is found. This is the only way countries get added after class load.
        Class geocodableAddressFactoryClass = m_geocodableAddressFactoryMap.get(countryName);
        if (geocodableAddressFactoryClass == null)
        {
            geocodableAddressFactoryClass = getFactoryClass(countryName);
            updateMapsForCountry(countryName, geocodableAddressFactoryClass);
        }
        if (geocodableAddressFactoryClass != null)
        {
            try
            {
                geocodableAddressFactory =
                    (GeocodableAddressFactory) geocodableAddressFactoryClass.newInstance();
            }
            catch (IllegalAccessException e)
            {
                throw new GeocodableAddressCreationException(
                    MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION, new String[] { countryName }, e);
            }
            catch (InstantiationException e)
            {
                throw new GeocodableAddressCreationException(
                    MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION, new String[] { countryName }, e);
            }
        }
        else
        {
            Properties props;
            try
            {
                // Reads the generic settings file, not a country-specific one, to decide whether
                // to use a default geocoder.
                props = FileUtilities.loadProperties(LSETTING_FILE);
            }
            catch (IOException e)
            {
                throw new GeocodableAddressCreationException(
                    MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION, new String[] { countryName }, e);
            }

            String defaultCountry = props.getProperty(DEFAULT_GEOCODER_KEY);
            // The default applies only when countryName is null. A non-null unknown country always
            // fails below.
            boolean bUseDefault =
                (countryName == null && "true".equalsIgnoreCase(props
                    .getProperty(DEFAULT_GEOCODER_ANY_COUNTRY_KEY)));
            if (bUseDefault && defaultCountry != null)
            {
                geocodableAddressFactoryClass = getFactoryClass(defaultCountry);
                if (geocodableAddressFactoryClass == null)
                {
                    throw new GeocodableAddressCreationException(
                        MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                        new String[] { defaultCountry });
                }
                if (geocodableAddressFactoryClass != null)
                {
                    try
                    {
                        geocodableAddressFactory =
                            (GeocodableAddressFactory) geocodableAddressFactoryClass.newInstance();
                    }
                    catch (IllegalAccessException e)
                    {
                        throw new GeocodableAddressCreationException(
                            MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                            new String[] { defaultCountry }, e);
                    }
                    catch (InstantiationException e)
                    {
                        throw new GeocodableAddressCreationException(
                            MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION,
                            new String[] { defaultCountry }, e);
                    }
                }
            }
        } // end default geocoding setup section

        // Reached with a null class only when no default was used. A successfully created default
        // factory sets the class, so this check passes.
        if (geocodableAddressFactoryClass == null)
        {
            throw new GeocodableAddressCreationException(
                MMExceptionCodes.ERROR_GAC_FACTORY_INSTANTIATION, new String[] { countryName });
        }

        geocodableAddressFactory.resetSpecificDataManager();
    }

    /**
     * Helper method to set the final alternate country to use for address processing. Simply
     * checks if the original country was XWG = world code and if an alternate country is set in
     * the additional fields. Else just returns.
     * 
     * @param address the final address
     * @param countryName the original input country, may be null
     */
    protected static void resolveAlternateCountryForWorldFallback(Address address, String countryName)
    {
        // This method relies on the MapMarker Country = XWG for detection
        if (address == null || !"XWG".equals(countryName))
        {
            return;
        }
        // Only XWG input reaches here. If ALTERNATE_COUNTRY is empty or absent, the country stays
        // XWG.
        HashMap map = address.getAdditionalFields();
        // should not be null here
        if (map != null)
        {
            String alternateCountry = (String) map.get("ALTERNATE_COUNTRY");
            if (!StringUtils.isEmpty(alternateCountry))
            {
                address.setCountry(alternateCountry);
            }
        }
    }

    /**
     * This method will reset the data of the specific GeocodableAddressFactory data manager.
     * 
     * @throws MMInternalFatalException thrown if the reset cannot be performed.
     */
    protected abstract void resetSpecificDataManager() throws MMInternalFatalException;

    /**
     * This method is used to determine if a specific country is supported.
     * 
     * @param country ISO-3 country code.
     * @return <code>true</code> if the country is supported,<code>false</code> if not.
     */
    public boolean isCountrySupported(String country)
    {
        // Base implementation supports no country. The static CGGE lookups rely on the CGGE
        // subclass overriding this.
        return false;
        
    }

    /**
     * This method is used to determine if a country supports filtering and therefore can be
     * included in the MultiCountry geocoder processing pipeline
     * 
     * @param country ISO-3 country code.
     * @return <code>true</code> if the country is supported,<code>false</code> if not.
     */
    public boolean isCountryFallbackFilterSupported(String country)
    {
        return false;
        
    }

}
