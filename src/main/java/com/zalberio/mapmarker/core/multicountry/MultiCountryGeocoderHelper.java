package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Data container common to the factory and all geocoders spawned from it.
 *
 */
public class MultiCountryGeocoderHelper {
    private MultiCountryBasicSettings basicSettings;

    /**
     * List of the country codes of available geocoders to choose from to place in user setting list as alternatives
     */
    private List<String> countryList = new ArrayList<>();

    /**
     * TRUE if the input country is valid, otherwise FALSE.
     */
    private boolean inputCountryValid;

    private GeocodableAddressFactory defaultGeocoderFactory;
    private GeocodableAddressFactory worldGeocoderFactory;

    /**
     * Comma, space and semicolon all split override lists; runs of separators yield no empty
     * tokens.
     */
    private static String SEPARATOR_TOKENS = ", ;";

    /**
     * The set of all available countries as country codes, like in US, DE, ...
     */
    private Set<String> availableCountries = new HashSet<>();

    public MultiCountryGeocoderHelper() {
        basicSettings = new MultiCountryBasicSettings();
    }

    /**
     * Used to set the basicSettings fields with the object provided.
     * @param basicSettingValues - bean containing properties
     */
    public MultiCountryGeocoderHelper(MultiCountryBasicSettings basicSettingValues) {
        basicSettings = basicSettingValues;
    }

    /**
     * All loaded geocoders are listed with their country codes within this object.
     *
     * @return countryList
     */
    public List<String> getCountryList() {
        // Returns the live list, so callers' changes are seen by the helper.
        return countryList;
    }

    /**
     * List of geocoders with country codes.
     * @param countryList
     */
    public void setCountryList(List<String> countryList) {
        // Copies entries into the existing list instead of keeping the caller's list. A null
        // argument just empties it.
        this.countryList.clear();
        if (countryList != null)
            this.countryList.addAll(countryList);
    }

    /**
     * The default geocoder country code should be the default geocoder which is always
     * used if no other geocoder can be used.
     */
    public String getDefaultGeocoderCountryCode() {
        return basicSettings.getDefaultGeocoderCountryCode();
    }

    /**
     * Sets the default geocoder country code.
     * @param defaultCode
     */
    public void setDefaultGeocoderCountryCode(String defaultCode) {
        basicSettings.setDefaultGeocoderCountryCode(defaultCode);
    }

    /**
     * Whether the input country is valid.
     *
     * @return TRUE if the input country is valid, otherwise FALSE
     */
    public boolean isInputCountryValid() {
        return inputCountryValid;
    }

    /**
     * Determined country valid?
     * @param inputCountryValid
     */
    public void setInputCountryValid(boolean inputCountryValid) {
        this.inputCountryValid = inputCountryValid;
    }

    /**
     * Always first close street candidate should be returned.
     * @see setReturnOnFirstCloseStreetCandidates
     */
    public boolean isReturnOnFirstCloseStreetCandidates() {
        return basicSettings.isReturnOnFirstCloseStreetCandidates();
    }

    /**
     * Set if should be returned always on first close street candidate.
     * @see isReturnOnFirstCloseStreetCandidates
     * @param returnOnFirstCloseStreetCandidates
     */
    public void setReturnOnFirstCloseStreetCandidates(boolean returnOnFirstCloseStreetCandidates) {
        basicSettings.setReturnOnFirstCloseStreetCandidates(returnOnFirstCloseStreetCandidates);
    }

    /**
     * Getter for pass an already-prepared and later-to-use default
     * @return default geocode-factory
     */
    public GeocodableAddressFactory getDefaultGeocoderFactory() {
        return defaultGeocoderFactory;
    }

    /**
     * Setter for pass an already-prepared and later-to-use default
     * @param defaultGeocoderFactory
     */
    public void setDefaultGeocoderFactory(GeocodableAddressFactory defaultGeocoderFactory) {
        this.defaultGeocoderFactory = defaultGeocoderFactory;
    }

    /**
     * Getter for pass an already-prepared and later-to-use default
     * @return world geocode-factory
     */
    public GeocodableAddressFactory getWorldGeocoderFactory() {
        return worldGeocoderFactory;
    }

    /**
     * Setter for pass an already-prepared and later-to-use default
     * @param worldGeocoderFactory
     */
    public void setWorldGeocoderFactory(GeocodableAddressFactory worldGeocoderFactory) {
        this.worldGeocoderFactory = worldGeocoderFactory;
    }

    /**
     * Always use the default-geocoder as primary for default search
     */
    public boolean isSearchWorldGeocoderRecommendationsOnly() {
        return basicSettings.isSearchWorldGeocoderRecommendationsOnly();
    }

    /**
     * If true we always ignore the primary geocoders set by countryCode, we select the default geocoder only.
     * @param searchDefaultRecommendationsOnly
     */
    public void setSearchWorldGeocoderRecommendationsOnly(boolean searchDefaultRecommendationsOnly) {
        basicSettings.setSearchWorldGeocoderRecommendationsOnly(searchDefaultRecommendationsOnly);
    }

    /**
     * This geocoder is the primary geocoder set by user parameters. These will be used at first regardless of the
     * input country.
     */
    public List<String> getPrimaryGeocoderCountryCodes() {
        return basicSettings.getPrimaryGeocoderCountryCodes();
    }

    /**
     * List of primary geocoders used always at first as default geocoder regardless of what country input.
     * @param primaryGeocoderCountryCode
     */
    public void setPrimaryGeocoderCountryCodes(String primaryGeocoderCountryCode) {
        basicSettings.setPrimaryGeocoderCountryCodes(primaryGeocoderCountryCode);
    }

    /**
     * List form of the primary codes setter. applyUserPreferences uses this one after upper-casing
     * and splitting the tokens itself.
     */
    public void setPrimaryGeocoderCountryCodes(List<String> primaryGeocoderCountryCode) {
        basicSettings.setPrimaryGeocoderCountryCodes(primaryGeocoderCountryCode);
    }

    /**
     * If we return only a rough result ignoring any streets describing exactly the place of the address, then we
     * might search in the preferred countries only if the user wants us to do so.
     */
    public boolean isSearchPreferredCountriesOnly() {
        return basicSettings.isSearchPreferredCountriesOnly();
    }

    /**
     * If we return only a rough result ignoring any streets describing exactly the place of the address, then we
     * might search in the preferred countries only if the user wants us to do so.
     * @param searchPreferredCountriesOnly
     */
    public void setSearchPreferredCountriesOnly(boolean searchPreferredCountriesOnly) {
        basicSettings.setSearchPreferredCountriesOnly(searchPreferredCountriesOnly);
    }

    /**
     * Within the following list, a user wants us to check at first for candidates.
     */
    public List<String> getPreferredCountriesList() {
        return basicSettings.getPreferredCountriesList();
    }

    /**
     * We should search always in the preferred geocoders first.
     * @param preferredCountriesList
     */
    public void setPreferredCountriesList(List<String> preferredCountriesList) {
        basicSettings.setPreferredCountriesList(preferredCountriesList);
    }

    /**
     * Exclude the following geocoders from this search.
     * @param excludedCountriesSet
     */
    public void setExcludedCountriesSet(Set<String> excludedCountriesSet) {
        basicSettings.setExcludedCountriesSet(excludedCountriesSet);
    }

    /**
     * Get Set of Excluded-Countries (by country code usually)
     * @return set of country codes to exclude from processing
     */
    public Set<String> getExcludedCountriesSet() {
        return basicSettings.getExcludedCountriesSet();
    }

    /**
     * If we have many candidates with the same name within different countries, then we should check if one
     * of them contains the name of our primary or preferred country and use this country then, ignoring the
     * order within the geocoderMap (which is not defined in any case).
     * @see isUseWorldGeocoderToDetermineCountry
     */
    public boolean isDetermineCountryByKeyword() {
        return basicSettings.isDetermineCountryByKeyword();
    }

    /**
     * If we have many candidates with the same name within different countries, then we should check if one
     * of them contains the name of our primary or preferred country and use this country then, ignoring the
     * order within the geocoderMap (which is not defined in any case).
     * @see setUseWorldGeocoderToDetermineCountry
     */
    public void setDetermineCountryByKeyword(boolean determineCountryByKeyword) {
        basicSettings.setDetermineCountryByKeyword(determineCountryByKeyword);
    }

    /**
     * If the input contains a pattern of street-name plus door number and/or zip code, then always bypass the
     * algorithm by choosing the country which contains the country name or country code.
     */
    public boolean isDetermineCountryByPattern() {
        return basicSettings.isDetermineCountryByPattern();
    }

    /**
     * If the input contains a pattern of street-name plus door number and/or zip code, then always bypass the
     * algorithm by choosing the country which contains the country name or country code.
     */
    public void setDetermineCountryByPattern(boolean determineCountryByPattern) {
        basicSettings.setDetermineCountryByPattern(determineCountryByPattern);
    }

    /**
     * Whether the custom strings of the constraints may override these settings.
     */
    public boolean isAllowConstraintsOverride() {
        return basicSettings.isAllowConstraintsOverride();
    }

    /**
     * Sets whether the custom strings of the constraints may override these settings.
     * @param allowConstraintsOverride
     */
    public void setAllowConstraintsOverride(boolean allowConstraintsOverride) {
        basicSettings.setAllowConstraintsOverride(allowConstraintsOverride);
    }

    /**
     * This is the default fall back if all country determining algorithms don't help. Uses the world geocoder
     * to suggest the country.
     */
    public boolean isUseWorldGeocoderToDetermineCountry() {
        return basicSettings.isUseWorldGeocoderToDetermineCountry();
    }

    /**
     * This is the default fall back if all country determining algorithms don't help. Uses the world geocoder
     * to suggest the country.
     */
    public void setUseWorldGeocoderToDetermineCountry(boolean useWorldGeocoderToDetermineCountry) {
        basicSettings.setUseWorldGeocoderToDetermineCountry(useWorldGeocoderToDetermineCountry);
    }

    /**
     * Overrides the basic settings with the custom strings of the constraints, if overriding is allowed.
     *
     * @param constraints
     */
    public void applyUserPreferences( IGeocodeConstraints constraints) {
        // A null constraints object leaves all current settings unchanged.
        if (constraints == null)
            return;

        // When overriding is not allowed, every custom string is ignored, including the exclusion
        // list.
        if (!isAllowConstraintsOverride())
            return;

        // split up the string to get a list of geocoders we should search for
        String override = constraints.getCustomString("COUNTRY_FALLBACK_PREFERRED_COUNTRIES");
        if (!StringUtils.isEmpty(override)) {
            StringTokenizer stringTokenizer = new StringTokenizer(override, SEPARATOR_TOKENS);
            ArrayList<String> preferredCountriesList = new ArrayList<>();
            while (stringTokenizer.hasMoreTokens()) {
                preferredCountriesList.add(stringTokenizer.nextToken().toUpperCase());
            }
            this.setPreferredCountriesList(preferredCountriesList);
        }

        // The current value is passed as the default, so an absent key keeps the setting. Any text
        // other than "true" (case-insensitive), e.g. "yes", turns the flag off.
        override = constraints.getCustomString("COUNTRY_FALLBACK_PREFERRED_COUNTRIES_ONLY", Boolean.toString(isSearchPreferredCountriesOnly()));
        // The flag is written back even when unchanged. Because it is the shared helper, the
        // result persists for later geocodes too.
        setSearchPreferredCountriesOnly(Boolean.valueOf(override));

        override = constraints.getCustomString("COUNTRY_FALLBACK_RETURN_ON_FIRST_CLOSE_STREET_CANDIDATES", Boolean.toString(isReturnOnFirstCloseStreetCandidates()));
        setReturnOnFirstCloseStreetCandidates(Boolean.valueOf(override));

        override = constraints.getCustomString("COUNTRY_FALLBACK_WORLD_GEOCODER_SUGGESTIONS_ONLY", Boolean.toString(isSearchWorldGeocoderRecommendationsOnly()));
        setSearchWorldGeocoderRecommendationsOnly(Boolean.valueOf(override));

        override = constraints.getCustomString("COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_KEYWORD", Boolean.toString(isDetermineCountryByKeyword()));
        setDetermineCountryByKeyword(Boolean.valueOf(override));

        override = constraints.getCustomString("COUNTRY_FALLBACK_DETERMINE_COUNTRY_BY_PATTERN", Boolean.toString(isDetermineCountryByPattern()));
        setDetermineCountryByPattern(Boolean.valueOf(override));

        override = constraints.getCustomString("COUNTRY_FALLBACK_USE_WORLD_GEOCODER_TO_SUGGEST_COUNTRY", Boolean.toString(isUseWorldGeocoderToDetermineCountry()));
        setUseWorldGeocoderToDetermineCountry(Boolean.valueOf(override));

        // Same splitting and upper-casing as the preferred list. An empty string leaves the
        // primary codes as they were.
        override = constraints.getCustomString("COUNTRY_FALLBACK_PRIMARY_GEOCODER");
        if (!StringUtils.isEmpty(override)) {
            StringTokenizer stringTokenizer = new StringTokenizer(override, SEPARATOR_TOKENS);
            ArrayList<String> primaryCountriesList = new ArrayList<>();
            while (stringTokenizer.hasMoreTokens()) {
                primaryCountriesList.add(stringTokenizer.nextToken().toUpperCase());
            }
            setPrimaryGeocoderCountryCodes(primaryCountriesList);
        }

        String testStr = constraints.getCustomString("COUNTRY_FALLBACK_EXCLUDED_COUNTRIES");
        // Unlike the lists above, any non-null value replaces the exclusions. An empty string
        // therefore clears the set rather than keeping it.
        if (testStr != null) {
            HashSet<String> excludeSet = new HashSet<>();
            StringTokenizer st = new StringTokenizer(testStr, SEPARATOR_TOKENS);
            while (st.hasMoreTokens()) {
                excludeSet.add(st.nextToken().toUpperCase());
            }
            // Written directly to basicSettings, bypassing this class's own setter, with the same
            // effect.
            basicSettings.setExcludedCountriesSet(excludeSet);
        }
    }

    /**
     * The set of available countries.
     *
     * @return The set of available countries.
     */
    public Set<String> getAvailableCountries() {
        // Returns the live set, not a copy.
        return availableCountries;
    }

    /**
     * Declares the set of available countries.
     *
     * @param avaliableCountries The set of available countries.
     */
    public void setAvailableCountries(Set<String> avaliableCountries) {
        // Stores the caller's set itself, so later changes to it show through here. A null
        // argument is stored as is.
        this.availableCountries = avaliableCountries;
    }
}
