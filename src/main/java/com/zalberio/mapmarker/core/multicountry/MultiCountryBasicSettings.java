/*
 * Holds the country-fallback and default-geocoder options for multi-country geocoding, filled from
 * a Properties object and later narrowed by per-request preferences. initializeFromProperties
 * takes one of two paths: a COUNTRY_FALLBACK_MODE preset that sets flags as a group, or, when no
 * known mode is given, reading each flag from its own key. loadDefaultSettingsFromProvider pulls
 * the "CORE_SETTINGS" properties once per instance through the same method. adjustForOverrides
 * only acts after allowConstraintsOverride has been turned on, by the EXTENDED preset or by
 * COUNTRY_FALLBACK_OVERRIDE_ENABLED. The excluded and preferred country collections are owned by
 * the instance: their setters copy into them, and their getters return the live collections.
 */
package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class MultiCountryBasicSettings {
    /**
     * Property key whose value is matched case-insensitively by getMode against LIMITED, BASIC,
     * OPTIMIZED or EXTENDED; any other value, or no value, selects the per-key path in
     * initializeFromProperties.
     */
    public static final String COUNTRY_FALLBACK_MODE = "COUNTRY_FALLBACK_MODE";
    
    public static final String CF_MODE_LIMITED = "LIMITED";
    public static final String CF_MODE_BASIC = "BASIC";
    public static final String CF_MODE_OPTIMIZED = "OPTIMIZED";
    public static final String CF_MODE_EXTENDED = "EXTENDED";

    public static final String DEFAULT_GEOCODER_KEY = "DEFAULT_GEOCODER_COUNTRY_CODE";
    public static final String DEFAULT_GEOCODER_ANY_COUNTRY_KEY = "USE_DEFAULT_GEOCODER_FOR_ANY_UNAVAILABLE_COUNTRY";
    public static final String REPLACE_NULL_COUNTRY_WITH_DEFAULT = "REPLACE_NULL_COUNTRY_WITH_DEFAULT";
    public static final String CHECK_SINGLELINE_FOR_COUNTRY_CODE = "CHECK_SINGLELINE_FOR_COUNTRY_CODE";
    public static final String CHECK_POSTADDRESS_FOR_COUNTRY_CODE = "CHECK_POSTADDRESS_FOR_COUNTRY_CODE";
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

    
    /**
     * Set by loadDefaultSettingsFromProvider after its first attempt, whether or not it succeeded,
     * so later calls return at once. The Properties constructor does not set it, so a later
     * provider load still applies over the constructor's values.
     */
    private boolean m_bNoCountryGeocodingInitialized;
    /**
     * Filled only by the setters; initializeFromProperties writes it only on the per-key path when
     * fallback is enabled.
     */
    private List<String> primaryGeocoderCodeList = new ArrayList<String>();
    /**
     * Starts as "XWG", which is also the value every preset mode writes; the per-key path replaces
     * it with whatever DEFAULT_GEOCODER_KEY holds.
     */
    private String defaultGeocoderCode = "XWG";
    
    private boolean countryFallbackOnUnrecognizedInputCountry;
    private boolean countryFallbackOnNullInputCountry;
    private boolean countryFallbackIncludeUnfilteredCountries;
    private boolean useDefaultForAnyUnavailableCountry;
    private boolean replaceNullInputCountryWithDefault;
    private boolean countryFallbackEnabled;
    /**
     * These two default to true and keep that value on the preset path, because that path returns
     * before reading their keys.
     */
    private boolean checkSingleLineForCountryCode = true;
    private boolean checkLastLineForCountryCode = true;
    private boolean returnOnFirstCloseStreetCandidates;
    private boolean searchWorldGeocoderRecommendationsOnly;
    private boolean searchPreferredCountriesOnly;
    private boolean determineCountryByKeyword;
    private boolean determineCountryByPattern;
    private boolean allowConstraintsOverride;
    private boolean useWorldGeocoderToDetermineCountry;
    
    /**
     * Keeps insertion order from the property string, so the order of codes in the setting is the
     * order kept here.
     */
    private List<String> preferredCountriesList = new ArrayList<String>();
    /**
     * Mutable HashSet for the whole life of the instance: setExcludedCountriesSet copies into it,
     * and adjustForOverrides adds to it through the getter.
     */
    private Set<String> excludedCountriesSet = new HashSet<String>();

    public MultiCountryBasicSettings() {
    }

    /**
     * Applies the given properties immediately; null or empty properties leave every field at its
     * initial value.
     */
    public MultiCountryBasicSettings(Properties properties) {
        initializeFromProperties(properties);
    }
    
    public boolean isReturnOnFirstCloseStreetCandidates() {
		return returnOnFirstCloseStreetCandidates;
	}

	public void setReturnOnFirstCloseStreetCandidates(
			boolean returnOnFirstCloseStreetCandidates) {
		this.returnOnFirstCloseStreetCandidates = returnOnFirstCloseStreetCandidates;
	}

	public boolean isSearchWorldGeocoderRecommendationsOnly() {
		return searchWorldGeocoderRecommendationsOnly;
	}

	public void setSearchWorldGeocoderRecommendationsOnly(
			boolean searchWorldGeocoderRecommendationsOnly) {
		this.searchWorldGeocoderRecommendationsOnly = searchWorldGeocoderRecommendationsOnly;
	}

	/**
	 * Returns the live list, so callers see later changes and can modify it directly.
	 */
	public List<String> getPrimaryGeocoderCountryCodes() {
        return primaryGeocoderCodeList;
    }
    
    /**
     * Clears the current list, then splits on commas, semicolons and spaces. For example "US,
     * CA;GB" gives [US, CA, GB]; runs of delimiters yield no empty entries. Codes are kept as
     * written, without the upper-casing that parseAndAddCountryCodes applies. Null or empty input
     * leaves the list empty.
     */
    public void setPrimaryGeocoderCountryCodes(String primaryGeocoderCodes) {
        primaryGeocoderCodeList.clear();
        if (!StringUtils.isEmpty(primaryGeocoderCodes)) {
            StringTokenizer stringTokenizer = new StringTokenizer(primaryGeocoderCodes, ",; ");
            while (stringTokenizer.hasMoreTokens()) {
                primaryGeocoderCodeList.add(stringTokenizer.nextToken());
            }
        }
    }
    
    /**
     * Stores the caller's list itself rather than a copy, so the String overload's later clear and
     * add calls act on that same list.
     */
    public void setPrimaryGeocoderCountryCodes(List<String> primaryGeocoderCodes) {
        primaryGeocoderCodeList = primaryGeocoderCodes;
    }
    
    public String getDefaultGeocoderCountryCode() {
        return defaultGeocoderCode;
    }

    public void setDefaultGeocoderCountryCode(String defaultGeocoderCode) {
        this.defaultGeocoderCode = defaultGeocoderCode;
    }

	public boolean isSearchPreferredCountriesOnly() {
		return searchPreferredCountriesOnly;
	}

	public void setSearchPreferredCountriesOnly(boolean searchPreferredCountriesOnly) {
		this.searchPreferredCountriesOnly = searchPreferredCountriesOnly;
	}

	/**
	 * Returns the instance's own list, which stays an ArrayList even though
	 * initializeFromProperties passes an unmodifiable view to the setter.
	 */
	public List<String> getPreferredCountriesList() {
		return preferredCountriesList;
	}

	/**
	 * Copies the elements into the existing list rather than keeping the argument, so passing an
	 * unmodifiable view still leaves this list writable. Null empties the list.
	 */
	public void setPreferredCountriesList(List<String> preferredCountriesList) {
		this.preferredCountriesList.clear();
		if (preferredCountriesList != null) {
			this.preferredCountriesList.addAll(preferredCountriesList);
		}
	}

	public Set<String> getExcludedCountriesSet() {
		return excludedCountriesSet;
	}

	/**
	 * Same copy-into-own-collection rule as the preferred list: null clears the set, and duplicate
	 * codes collapse to one entry.
	 */
	public void setExcludedCountriesSet(Set<String> excludedCountriesList) {
		this.excludedCountriesSet.clear();
		if (excludedCountriesList != null) {
			this.excludedCountriesSet.addAll(excludedCountriesList);
		}
	}
	
	public boolean isDetermineCountryByKeyword() {
		return determineCountryByKeyword;
	}

	public void setDetermineCountryByKeyword(boolean determineCountryByKeyword) {
		this.determineCountryByKeyword = determineCountryByKeyword;
	}

	public boolean isDetermineCountryByPattern() {
		return determineCountryByPattern;
	}

	public void setDetermineCountryByPattern(boolean determineCountryByPattern) {
		this.determineCountryByPattern = determineCountryByPattern;
	}

	public boolean isAllowConstraintsOverride() {
		return allowConstraintsOverride;
	}

	public void setAllowConstraintsOverride(boolean allowConstraintsOverride) {
		this.allowConstraintsOverride = allowConstraintsOverride;
	}

	public boolean isUseWorldGeocoderToDetermineCountry() {
		return useWorldGeocoderToDetermineCountry;
	}

	public void setUseWorldGeocoderToDetermineCountry(
			boolean useWorldGeocoderToDetermineCountry) {
		this.useWorldGeocoderToDetermineCountry = useWorldGeocoderToDetermineCountry;
	}

    /**
     * Runs at most once per instance. On IOException it logs a warning, marks itself done and
     * keeps the current values, so no retry is attempted.
     */
    public void loadDefaultSettingsFromProvider() {
        if (m_bNoCountryGeocodingInitialized) {
            return;
        }

        DataManagerSettingsProvider provider = DataManagerSettingsProvider.getInstance();
        Properties props = null;
        try {
            // The same initializeFromProperties used by the constructor applies these values, so
            // both entry points share one set of rules.
            props = provider.getSettingsForCountry("CORE_SETTINGS");
        } catch (IOException e) {
            MMJLog.getLog()
                    .warn(
                            "Unable to locate DataManagerSettings.properties file for country fallback and default geocoder options.",
                            e);
            // Marking as initialized here means a missing settings file is reported only once per
            // instance.
            m_bNoCountryGeocodingInitialized = true;
            return;
        }

        initializeFromProperties(props);

        m_bNoCountryGeocodingInitialized = true;
    }

    /**
     * @return Returns the checkSingleLineForCountryCode.
     */
    public boolean isCheckSingleLineForCountryCode() {
        return checkSingleLineForCountryCode;
    }

    /**
     * @param checkSingleLineForCountryCode
     *            The checkSingleLineForCountryCode to set.
     */
    public void setCheckSingleLineForCountryCode(boolean checkSingleLineForCountryCode) {
        this.checkSingleLineForCountryCode = checkSingleLineForCountryCode;
    }

    /**
     * @return Returns the checkLastLineForCountryCode.
     */
    public boolean isCheckLastLineForCountryCode() {
        return checkLastLineForCountryCode;
    }

    /**
     * @param checkLastLineForCountryCode
     *            The checkLastLineForCountryCode to set.
     */
    public void setCheckLastLineForCountryCode(boolean checkLastLineForCountryCode) {
        this.checkLastLineForCountryCode = checkLastLineForCountryCode;
    }

    /**
     * UNKNOWN is the result for any missing or unrecognized mode string and routes initialization
     * to the per-key path.
     */
    protected enum CountryFallbackMode {
        UNKNOWN,
        LIMITED,
        BASIC,
        OPTIMIZED,
        EXTENDED
    };
    
    /**
     * A null value matches nothing, because equalsIgnoreCase(null) is false, so it returns
     * UNKNOWN. "optimized" and "OPTIMIZED" both give OPTIMIZED.
     */
    protected CountryFallbackMode getMode(String value) {
        if (CountryFallbackMode.LIMITED.name().equalsIgnoreCase(value)) {
            return CountryFallbackMode.LIMITED;
        } else if (CountryFallbackMode.BASIC.name().equalsIgnoreCase(value)) {
            return CountryFallbackMode.BASIC;
        } else if (CountryFallbackMode.OPTIMIZED.name().equalsIgnoreCase(value)) {
            return CountryFallbackMode.OPTIMIZED;
        } else if (CountryFallbackMode.EXTENDED.name().equalsIgnoreCase(value)) {
            return CountryFallbackMode.EXTENDED;
        } else {
            return CountryFallbackMode.UNKNOWN;
        }
        
    }
    
    /**
     * Reads excluded countries first on both paths, then either applies a preset and returns, or
     * reads individual keys. Null or empty properties change nothing, not even the excluded set.
     */
    protected void initializeFromProperties(Properties props) {
        if (props == null || props.isEmpty()) {
            return;
        }
        
        // Excluded codes are upper-cased and de-duplicated, so "de, DE;fr" ends up as {DE, FR}. An
        // absent key leaves the instance set empty.
        Set<String> excludeSet = new HashSet<String>();
		String str = props.getProperty(COUNTRY_FALLBACK_EXCLUDED_COUNTRIES);
		parseAndAddCountryCodes(str, excludeSet);
		setExcludedCountriesSet(Collections.unmodifiableSet(excludeSet));
		
		// Each preset sets only the flags it names; every other field keeps its current value,
		// including primaryGeocoderCodeList and includeUnfilteredCountries.
		CountryFallbackMode mode = getMode(props.getProperty(COUNTRY_FALLBACK_MODE));
		if (mode != CountryFallbackMode.UNKNOWN) {
			// these will be used for all.
			setDefaultGeocoderCountryCode("XWG");
			setUseDefaultForAnyUnavailableCountry(true);
			// LIMITED turns fallback off and only substitutes the default for a null input
			// country; it returns before any fallback flags are touched.
			if (mode.equals(CountryFallbackMode.LIMITED)) {
				setReplaceNullInputCountryWithDefault(true);
				setCountryFallbackEnabled(false);
				return;
			}
			// for all except limited, assume fallback is enabled.
			setCountryFallbackEnabled(true);
			
			// Shared by BASIC, OPTIMIZED and EXTENDED: fallback runs for null and unrecognized
			// input countries, and the world geocoder is used to suggest the country.
			setCountryFallbackOnNullInputCountry(true);
			setCountryFallbackOnUnrecognizedInputCountry(true);
			setUseWorldGeocoderToDetermineCountry(true);
			
			// BASIC and OPTIMIZED both limit the search to world-geocoder suggestions and differ
			// only in whether to stop at the first close street candidates: BASIC stops, OPTIMIZED
			// does not.
			if (mode.equals(CountryFallbackMode.BASIC)) {
				setSearchWorldGeocoderRecommendationsOnly(true);
				setReturnOnFirstCloseStreetCandidates(true);
			} else if (mode.equals(CountryFallbackMode.OPTIMIZED)) {
				setSearchWorldGeocoderRecommendationsOnly(true);
				setReturnOnFirstCloseStreetCandidates(false);
			} else {
				// EXTENDED is the only preset that searches beyond suggestions and enables
				// adjustForOverrides. It is also the only preset that reads the preferred-country
				// keys.
				setSearchWorldGeocoderRecommendationsOnly(false);
				setReturnOnFirstCloseStreetCandidates(false);
				setAllowConstraintsOverride(true);
				
				ArrayList<String> preferredOrderList = new ArrayList<String>();
				str = props.getProperty(COUNTRY_FALLBACK_PREFERRED_COUNTRIES);
				parseAndAddCountryCodes(str, preferredOrderList);
				setPreferredCountriesList(Collections.unmodifiableList(preferredOrderList));				
				// Only the exact text "true", in any case, enables this; any other value, or no
				// value, gives false.
				setSearchPreferredCountriesOnly("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_PREFERRED_COUNTRIES_ONLY, "false")));
			}
			// Skips the per-key reads below, so keys such as CHECK_SINGLELINE_FOR_COUNTRY_CODE
			// have no effect whenever a known mode is set.
			return;
		}
    	
    	// when mode is not set
        this.checkSingleLineForCountryCode = Boolean.valueOf(props.getProperty(CHECK_SINGLELINE_FOR_COUNTRY_CODE, "true")).booleanValue();
        // Boolean.valueOf yields true only for "true" in any case, so a value such as "yes" turns
        // the check off, while a missing key keeps the "true" fallback.
        this.checkLastLineForCountryCode = Boolean.valueOf(props.getProperty(CHECK_POSTADDRESS_FOR_COUNTRY_CODE, "true")).booleanValue();
        // With no DEFAULT_GEOCODER_KEY entry, getProperty returns null and the default code
        // becomes null, replacing the initial "XWG".
        this.setDefaultGeocoderCountryCode(props.getProperty(DEFAULT_GEOCODER_KEY));
        // These keys default to "false", so only an explicit "true", in any case, turns them on.
        useDefaultForAnyUnavailableCountry = "true".equalsIgnoreCase(props.getProperty(DEFAULT_GEOCODER_ANY_COUNTRY_KEY, "false"));
        replaceNullInputCountryWithDefault = "true".equalsIgnoreCase(props.getProperty(REPLACE_NULL_COUNTRY_WITH_DEFAULT, "false"));

        countryFallbackEnabled = "true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_ENABLED, "false"));
        
        // With fallback off, none of the fallback keys below are read, so those fields keep their
        // previous values.
        if (!countryFallbackEnabled) {
        	return;
        }

		// Uses the String overload, which clears the list first; an absent key therefore leaves it
		// empty.
		setPrimaryGeocoderCountryCodes(props.getProperty(COUNTRY_FALLBACK_PRIMARY_GEOCODER));
		setReturnOnFirstCloseStreetCandidates("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_RETURN_ON_FIRST_CLOSE_STREET_CANDIDATES, "false")));

		setSearchPreferredCountriesOnly("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_PREFERRED_COUNTRIES_ONLY, "false")));
		setUseWorldGeocoderToDetermineCountry("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_USE_WORLD_GEOCODER_TO_SUGGEST_COUNTRY, "false")));
		setSearchWorldGeocoderRecommendationsOnly("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_WORLD_GEOCODER_SUGGESTIONS_ONLY, "false")));
		setDetermineCountryByKeyword("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_KEYWORD, "false")));
		setDetermineCountryByPattern("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_PATTERN, "false")));
		setAllowConstraintsOverride("true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_OVERRIDE_ENABLED, "false")));
        
		// Unlike the presets, the per-key path leaves these fallback triggers off unless each is
		// set to "true".
		this.countryFallbackOnUnrecognizedInputCountry = "true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_ON_UNRECOGNIZED_INPUT_COUNTRY, "false"));
        this.countryFallbackOnNullInputCountry = "true".equalsIgnoreCase(props.getProperty(COUNTRY_FALLBACK_ON_NULL_INPUT_COUNTRY, "false"));
        this.countryFallbackIncludeUnfilteredCountries = "true".equalsIgnoreCase(props
                .getProperty(COUNTRY_FALLBACK_INCLUDE_UNFILTERED_GEOCODERS, "false"));
        
        // Preferred codes are upper-cased and keep their written order; duplicates are kept
        // because the target is a list.
        ArrayList<String> preferredOrderList = new ArrayList<String>();
		str = props.getProperty(COUNTRY_FALLBACK_PREFERRED_COUNTRIES);
		parseAndAddCountryCodes(str, preferredOrderList);
		setPreferredCountriesList(Collections.unmodifiableList(preferredOrderList));

    }

    /**
     * Splits a comma, semicolon or space separated list of country codes and
     * adds each code, upper-cased, to the collection.
     */
    static void parseAndAddCountryCodes(String countryCodeListString, Collection collection) {
        // A null or empty string adds nothing, leaving the collection as it was.
        if (!StringUtils.isEmpty(countryCodeListString)) {
            StringTokenizer st = new StringTokenizer(countryCodeListString, ", ;");
            while (st.hasMoreTokens()) {
                // Upper-casing makes "de" and "DE" the same code, which de-duplicates them in the
                // excluded set.
                collection.add(st.nextToken().toUpperCase());
            }
        }
    }
        
    /**
	 * @return the countryFallbackOnUnrecognizedInputCountry
	 */
	public boolean isCountryFallbackOnUnrecognizedInputCountry() {
		return countryFallbackOnUnrecognizedInputCountry;
	}

	/**
	 * @param countryFallbackOnUnrecognizedInputCountry the countryFallbackOnUnrecognizedInputCountry to set
	 */
	public void setCountryFallbackOnUnrecognizedInputCountry(
			boolean countryFallbackOnUnrecognizedInputCountry) {
		this.countryFallbackOnUnrecognizedInputCountry = countryFallbackOnUnrecognizedInputCountry;
	}

	/**
     * @return the countryFallbackOnNullInputCountry
     */
    public boolean isCountryFallbackOnNullInputCountry() {
        return countryFallbackOnNullInputCountry;
    }

    /**
     * @param countryFallbackOnNullInputCountry
     *            the countryFallbackOnNullInputCountry to set
     */
    public void setCountryFallbackOnNullInputCountry(boolean countryFallbackOnNullInputCountry) {
        this.countryFallbackOnNullInputCountry = countryFallbackOnNullInputCountry;
    }

    /**
     * @return the countryFallbackIncludeUnfilteredCountries
     */
    public boolean isCountryFallbackIncludeUnfilteredCountries() {
        return countryFallbackIncludeUnfilteredCountries;
    }

    /**
     * @param countryFallbackIncludeUnfilteredCountries
     *            the countryFallbackIncludeUnfilteredCountries to set
     */
    public void setCountryFallbackIncludeUnfilteredCountries(boolean countryFallbackIncludeUnfilteredCountries) {
        this.countryFallbackIncludeUnfilteredCountries = countryFallbackIncludeUnfilteredCountries;
    }

    /**
     * @return the useDefaultForAnyUnavailableCountry
     */
    public boolean isUseDefaultForAnyUnavailableCountry() {
        return useDefaultForAnyUnavailableCountry;
    }

    /**
     * @param useDefaultForAnyUnavailableCountry
     *            the useDefaultForAnyUnavailableCountry to set
     */
    public void setUseDefaultForAnyUnavailableCountry(boolean useDefaultForAnyUnavailableCountry) {
        this.useDefaultForAnyUnavailableCountry = useDefaultForAnyUnavailableCountry;
    }

    /**
     * @return the replaceNullInputCountryWithDefault
     */
    public boolean isReplaceNullInputCountryWithDefault() {
        return replaceNullInputCountryWithDefault;
    }

    /**
     * @param replaceNullInputCountryWithDefault
     *            the replaceNullInputCountryWithDefault to set
     */
    public void setReplaceNullInputCountryWithDefault(boolean replaceNullInputCountryWithDefault) {
        this.replaceNullInputCountryWithDefault = replaceNullInputCountryWithDefault;
    }

	/**
	 * @return the countryFallbackEnabled
	 */
	public boolean isCountryFallbackEnabled() {
		return countryFallbackEnabled;
	}

	/**
	 * @param countryFallbackEnabled the countryFallbackEnabled to set
	 */
	public void setCountryFallbackEnabled(boolean countryFallbackEnabled) {
		this.countryFallbackEnabled = countryFallbackEnabled;
	}
	
	/**
	 * Applies per-request preferences on top of the loaded settings and changes this instance in
	 * place, so the changes stay for later requests that use it.
	 */
	public void adjustForOverrides(Map<String, String> customPrefs) {
		// Nothing changes unless overrides were allowed by the EXTENDED mode or by
		// COUNTRY_FALLBACK_OVERRIDE_ENABLED on the per-key path.
		if (!isAllowConstraintsOverride()) {
			return;
		}
		
		if (customPrefs == null || customPrefs.isEmpty()) {
			return;
		}
		
		// These four keys can switch a flag either way; a present value other than "true" sets the
		// flag to false.
		String value = customPrefs.get(CHECK_SINGLELINE_FOR_COUNTRY_CODE);
		if (value != null) {
			this.checkSingleLineForCountryCode = Boolean.valueOf(value);
		}
		value = customPrefs.get(CHECK_POSTADDRESS_FOR_COUNTRY_CODE);
		if (value != null) {
			this.checkLastLineForCountryCode = Boolean.valueOf(value);
		}
		value = customPrefs.get(DEFAULT_GEOCODER_ANY_COUNTRY_KEY);
		if (value != null) {
			setUseDefaultForAnyUnavailableCountry(Boolean.valueOf(value));
		}
		value = customPrefs.get(REPLACE_NULL_COUNTRY_WITH_DEFAULT);
		if (value != null) {
			setReplaceNullInputCountryWithDefault(Boolean.valueOf(value));
		}
		
		// The fallback switches below only take effect with "false", so a request can narrow the
		// fallback behaviour but never widen it.
		value = customPrefs.get(COUNTRY_FALLBACK_ENABLED);
		if ("false".equalsIgnoreCase(value)) {
			setCountryFallbackEnabled(false);
		}

		value = customPrefs.get(COUNTRY_FALLBACK_ON_NULL_INPUT_COUNTRY);
		if ("false".equalsIgnoreCase(value)) {
			setCountryFallbackOnNullInputCountry(false);
		}
		
		value = customPrefs.get(COUNTRY_FALLBACK_ON_UNRECOGNIZED_INPUT_COUNTRY);
		if ("false".equalsIgnoreCase(value)) {
			setCountryFallbackOnUnrecognizedInputCountry(false);
		}
		
		// These two can only turn a flag on, never off.
		value = customPrefs.get(COUNTRY_FALLBACK_RETURN_ON_FIRST_CLOSE_STREET_CANDIDATES);
		if ("true".equalsIgnoreCase(value)) {
			setReturnOnFirstCloseStreetCandidates(true);
		}
		
		value = customPrefs.get(COUNTRY_FALLBACK_PREFERRED_COUNTRIES_ONLY);
		if ("true".equalsIgnoreCase(value)) {
			setSearchPreferredCountriesOnly(true);
		}
		// Adds to the existing exclusions and never removes any. For example, with {DE} already
		// excluded, "fr it" yields {DE, FR, IT}.
		value = customPrefs.get(COUNTRY_FALLBACK_EXCLUDED_COUNTRIES);
		if (!StringUtils.isEmpty(value)) {
	        StringTokenizer st = new StringTokenizer(value, ", ;");
	        while (st.hasMoreTokens()) {
	            // Writes through the getter into the instance-owned HashSet, which stays mutable
	            // even after initializeFromProperties.
	            getExcludedCountriesSet().add(st.nextToken().toUpperCase());
	        }
		}		
	}
}
