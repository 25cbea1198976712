/*
 * Builds geocoding Preferences objects from one of three sources: an XML preferences file, the
 * preferences section of an addressing YAML file (converted by ConversionUtility), or a plain
 * key/value Map. The two default lookups resolve a directory from the "config.location" setting,
 * prefer the XML file over the YAML file, and fall back to freshly constructed defaults when
 * neither exists or anything fails. fromFile and fromMap check their arguments, copy the base
 * preferences while keeping its concrete type, and pass an Apache Commons Configuration view of
 * the source to readPreferences. readPreferences overwrites each setting that is present and
 * parseable, and writes return-field settings only when returnAllCandidateInfo ends up false.
 */
package com.zalberio.geocode.util;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.ReturnFields;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.StandardMatchMode;
import com.zalberio.geocode.api.USAMatchMode;
import com.zalberio.geocode.interactive.InteractivePreferences;
import com.pb.geocoding.config.ConversionUtility;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.lanrarix.addressing.common.Features;
import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.configuration.ConfigurationFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.MapConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility factory class to load configuration preferences
 */
public class GeocoderPreferencesFactory {

    /** default file name */
    public static final String DEFAULT_PREFERENCES_FILE_NAME="geocodePreferences.xml";
    /**
     * YAML fallback file, looked up in the same directory as the XML preferences file.
     */
    public static final String DEFAULT_CONFIGURATION_FILE="addressing.yaml";
    public static final String DEFAULT_INTERACTIVE_PREFERENCES_FILE_NAME = "interactivePreferences.xml";

    /**
     * Used only at debug level, so failures during a default lookup are recorded there and never
     * rethrown.
     */
    private static final Logger logger = LoggerFactory.getLogger(GeocoderPreferencesFactory.class);

    /**
     * Private constructor: every member is static, so no instance is needed.
     */
    private GeocoderPreferencesFactory() {}

    /**
     * Never throws and never returns null: a null configuration, missing files and any caught
     * Exception all end in a new GeocoderPreferences.
     */
    public static Preferences getDefaultPreferences(GeocodingConfiguration geocodingConfiguration) {
        if(geocodingConfiguration != null) {
            try {
                // A value that is not a String throws ClassCastException here, and the catch below
                // turns it into the default result.
                String configLocation = (String)geocodingConfiguration.getConfig("config.location");
                Path preferencePath = Paths.get(configLocation , GeocoderPreferencesFactory.DEFAULT_PREFERENCES_FILE_NAME);
                Path addressingYamlPath = Paths.get(configLocation , GeocoderPreferencesFactory.DEFAULT_CONFIGURATION_FILE);
                // When both files exist the XML file wins and the YAML file is never read.
                if( Files.exists(preferencePath) ) {
                    return fromFile(preferencePath.toFile());
                }
                else if(Files.exists(addressingYamlPath)) {
                    // Only the general preferences section of the YAML file is converted; no
                    // feature-specific section is requested here.
                    AddressingConfiguration addressingConfiguration = ConfigurationFactory.fromFile(addressingYamlPath);
                    com.lanrarix.addressing.v1.Preferences addressingPreferences = addressingConfiguration.getPreferences();
                    return ConversionUtility.from(addressingPreferences);
                }
            } catch (Exception e) {
                // This also swallows a GeocodingException from fromFile, such as one caused by
                // malformed XML, so the caller silently receives defaults.
                logger.debug(e.getMessage(), e);
            }
        }
        return new GeocoderPreferences();
    }

    /**
     * Same lookup order as getDefaultPreferences, but every result is built on an
     * InteractivePreferences so the interactive type is kept.
     */
    public static Preferences getDefaultInteractivePreferences(GeocodingConfiguration geocodingConfiguration) {
        if(geocodingConfiguration != null) {
            try {
                String configLocation = (String)geocodingConfiguration.getConfig("config.location");
                Path interactivePreferencePath = Paths.get(configLocation , GeocoderPreferencesFactory.DEFAULT_INTERACTIVE_PREFERENCES_FILE_NAME);
                Path addressingYamlPath = Paths.get(configLocation , GeocoderPreferencesFactory.DEFAULT_CONFIGURATION_FILE);
                if( Files.exists(interactivePreferencePath) ) {
                    // A fresh InteractivePreferences as base makes fromFile copy into an
                    // InteractivePreferences, so the file's values land on interactive defaults.
                    return fromFile(interactivePreferencePath.toFile(), new InteractivePreferences());
                }
                else if(Files.exists(addressingYamlPath)) {
                    AddressingConfiguration addressingConfiguration = ConfigurationFactory.fromFile(addressingYamlPath);
                    // Asks for the section keyed by the string form of the INTERACTIVE feature.
                    com.lanrarix.addressing.v1.Preferences addressingPreferences = addressingConfiguration.getPreferences(Features.INTERACTIVE.toString());
                    // fall back to the general preferences when no interactive section exists
                    if(addressingPreferences == null) {
                        addressingPreferences = addressingConfiguration.getPreferences();
                    }
                    // If neither section exists, control falls through to the interactive defaults
                    // below instead of passing null into the conversion.
                    if(addressingPreferences != null) {
                        return ConversionUtility.from(addressingPreferences, new InteractivePreferences());
                    }

                }
            } catch (Exception e) {
                logger.debug(e.getMessage(), e);
            }
        }
        return new InteractivePreferences();
    }

    /**
     * Tries to retrieve preferences from the specified preferences file, if it exists.
     * @param file the preferences file.
     * @return a new <code>Preferences</code> instance; <code>null</code> otherwise.
     */
    private static Preferences loadDefaultPreferences(File file) {
        // Only GeocodingException becomes null; any other runtime exception from fromFile still
        // propagates.
        try {
            return fromFile(file);
        } catch (GeocodingException e) {
            logger.debug(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Loads <code>GeocodePreferences</code> from the specified preferences file.
     *
     * @param preferencesXmlFile the preferences file to load from.
     * @return <code>GeocodePreferences</code> loaded from the preferences file.
     * @throws GeocodingException Unable to retrieve <code>Preferences</code> from the specified file, potentially because
     * it is not a valid preferences file.
     */
    public static Preferences fromFile(File preferencesXmlFile) throws GeocodingException{
        // A fresh GeocoderPreferences as base means every setting absent from the file keeps its
        // GeocoderPreferences default.
        return fromFile(preferencesXmlFile, new GeocoderPreferences());
    }

    /**
     * Loads <code>GeocodePreferences</code> from the specified preferences file. The values of a copy of
     * the <code>base</code> preferences are overridden by the values found in the file.
     *
     * @param preferencesXmlFile the preferences file to load from.
     * @param base the <code>Preferences</code> whose copy provides the values not set in the file.
     * @return <code>GeocodePreferences</code> loaded from the preferences file.
     * @throws GeocodingException Unable to retrieve <code>Preferences</code> from the specified file, potentially because
     * it is not a valid preferences file or <code>null</code> was specified as <code>base</code>.
     */
    public static Preferences fromFile(File preferencesXmlFile, Preferences base) throws GeocodingException {
        Preferences newPrefs=null;

        // The base is checked first, so when both arguments are invalid the message names the
        // base.
        if(base == null)
        {
            throw new GeocodingException("Invalid base Preferences: null",ExceptionCode.INVALID_CONFIGURATION);

        }

        // A missing path is rejected before parsing; a null file appears as "null" in the message
        // through string concatenation.
        if(preferencesXmlFile == null || !preferencesXmlFile.exists()){
            throw new GeocodingException("Invalid preferences file path:"+preferencesXmlFile,ExceptionCode.INVALID_CONFIGURATION);

        }

        try {
            // Parsing happens in this constructor; unreadable or malformed XML surfaces as
            // ConfigurationException and is rewrapped below with the original cause kept.
            XMLConfiguration xmlConfiguration = new XMLConfiguration(preferencesXmlFile);
            // An InteractivePreferences base is copied as InteractivePreferences; any other
            // Preferences type is copied into a GeocoderPreferences, and readPreferences writes
            // into that new object.
            if(base instanceof InteractivePreferences) {
                newPrefs = readPreferences(xmlConfiguration,new InteractivePreferences(base));
            }
            else {
                newPrefs = readPreferences(xmlConfiguration, new GeocoderPreferences(base));
            }
        } catch (ConfigurationException ce) {
            throw new GeocodingException(ce.getMessage(),ExceptionCode.INVALID_CONFIGURATION, ce);
        }

        return newPrefs;
    }

    /**
     * Loads <code>GeocodePreferences</code> from the specified properties Map.
     *
     * @param override the properties Map to load from.
     * @return <code>GeocodePreferences</code> loaded from the properties Map.
     * @throws GeocodingException Unable to retrieve <code>Preferences</code> from the
     * specified Map, potentially because it is <code>null</code>.
     */
    public static Preferences fromMap(Map<String, Object> override)
            throws GeocodingException {
        // Same defaulting as the single-argument fromFile: unset keys keep GeocoderPreferences
        // defaults.
        return fromMap(override, new GeocoderPreferences());
    }

    /**
     * Loads <code>GeocodePreferences</code> from the specified properties Map. The values of a copy of the
     * <code>base</code> preferences are overridden by the values found in the <code>override</code> Map.
     *
     * @param override the properties Map to load from.
     * @param base the <code>Preferences</code> whose copy provides the values not set in the Map.
     * @return <code>GeocodePreferences</code> loaded from the properties Map.
     * @throws GeocodingException Unable to retrieve <code>Preferences</code> because
     * <code>null</code> was specified as <code>override</code> or <code>base</code>.
     */
    public static Preferences fromMap(Map<String, Object> override, Preferences base)
            throws GeocodingException {
        // override is checked before base, so a call with both null reports the override.
        if(override == null)
        {
            throw new GeocodingException("Invalid override Preferences: null", ExceptionCode.INVALID_CONFIGURATION);
        }

        if(base == null)
        {
            throw new GeocodingException("Invalid base Preferences: null",ExceptionCode.INVALID_CONFIGURATION);
        }


        // As in fromFile, the copy keeps the base's concrete type, so interactive settings pass
        // through the load.
        Preferences newPrefs = (base instanceof InteractivePreferences)
                ? readPreferences(new MapConfiguration(override), new InteractivePreferences(base))
                : readPreferences(new MapConfiguration(override), new GeocoderPreferences(base));

        return newPrefs;
    }

    /**
     * Reads each known flat key and writes it into the given object, which is then returned. An
     * absent or empty key leaves the existing value, and a number or unit that fails to parse is
     * skipped without logging.
     */
    private static Preferences readPreferences(Configuration configuration, Preferences preferences) {
        String value;

        value=configuration.getString("maxCandidatesToReturn");
        if(StringUtils.isNotEmpty(value)){
            try{
                // For example "10" sets 10, while "ten" or "10.5" throw NumberFormatException and
                // the previous value stays.
                preferences.setMaxReturnedCandidates(Integer.parseInt(value));
            }
            catch (NumberFormatException nfe){}
        }

        value=configuration.getString("maxCandidateRangesToReturn");
        if(StringUtils.isNotEmpty(value)){
            try{
                preferences.setMaxReturnedRanges(Integer.parseInt(value));
            }
            catch (NumberFormatException nfe){}
        }

        value=configuration.getString("maxCandidateRangeUnitsToReturn");
        if(StringUtils.isNotEmpty(value)){
            try{
                preferences.setMaxReturnedRangeUnits(Integer.parseInt(value));
            }
            catch (NumberFormatException nfe){}
        }

        value=configuration.getString("cornerOffset");
        if(StringUtils.isNotEmpty(value)){
            try{
                // Double.valueOf accepts forms such as "12.5" or "1e2"; unparsable text leaves the
                // offset unchanged.
                preferences.setCornerOffset(Double.valueOf(value));
            }
            catch (NumberFormatException nfe){}
        }

        value=configuration.getString("streetOffset");
        if(StringUtils.isNotEmpty(value)){
            try{
                preferences.setStreetOffset(Double.valueOf(value));
            }
            catch (NumberFormatException nfe){}
        }

        value=configuration.getString("reverseGeocodeSearchDistance");
        if(StringUtils.isNotEmpty(value)){
            try{
                // The reverse-geocode search distance is stored through setDistance; its units are
                // read separately below.
                preferences.setDistance(Double.valueOf(value));
            }
            catch (NumberFormatException nfe){}
        }

        value=configuration.getString("cornerOffsetUnits");
        if(StringUtils.isNotEmpty(value)){
            try{
                // An IllegalArgumentException from the unit conversion is ignored, keeping the
                // previous unit.
                preferences.setCornerOffsetUnits(DistanceUnit.fromValue(value));
            }
            catch (IllegalArgumentException iae){}
        }

        value=configuration.getString("streetOffsetUnits");
        if(StringUtils.isNotEmpty(value)){
            try{
                preferences.setStreetOffsetUnits(DistanceUnit.fromValue(value));
            }
            catch (IllegalArgumentException iae){}
        }

        value=configuration.getString("reverseGeocodeSearchDistanceUnits");
        if(StringUtils.isNotEmpty(value)){
            try{
                preferences.setDistanceUnits(DistanceUnit.fromValue(value));
            }
            catch (IllegalArgumentException iae){}
        }

        value=configuration.getString("fallbackToGeographicCentroidOnNoStreetCloseMatch");
        if(StringUtils.isNotEmpty(value)){
            // Boolean.parseBoolean is true only for "true" in any case, so non-empty text such as
            // "yes" sets false rather than being skipped.
            preferences.setFallbackToGeographic(Boolean.parseBoolean(value));
        }

        value=configuration.getString("fallbackToPostalCentroidOnNoStreetCloseMatch");
        if(StringUtils.isNotEmpty(value)){
            preferences.setFallbackToPostal(Boolean.parseBoolean(value));
        }

        value=configuration.getString("returnAllCandidateInfo");
        if(StringUtils.isNotEmpty(value)){
            preferences.setReturnAllCandidateInfo(Boolean.parseBoolean(value));
        }

        value=configuration.getString("returnedPointCoordinateSystem");
        if(StringUtils.isNotEmpty(value)){
            try{
                // The setter may reject the name with IllegalArgumentException; that is logged at
                // debug and the previous value stays.
                preferences.setClientCoordSysName(value);
            }
            catch(IllegalArgumentException iae) {
                GeocoderPreferencesFactory.logger.debug(iae.getMessage(), iae);
            }

        }

        value=configuration.getString("clientLocale");
        if(StringUtils.isNotEmpty(value)){
            try{
                // The whole string becomes the language, so "en_US" yields language "en_us" with
                // no country, not a language plus country.
                preferences.setClientLocale(new Locale(value));
            }
            catch(IllegalArgumentException iae) {
                GeocoderPreferencesFactory.logger.debug(iae.getMessage(), iae);
            }
        }

        value=configuration.getString("matchMode");
        if(StringUtils.isNotEmpty(value)){
            // Upper-casing makes the match case-insensitive, e.g. "relaxed" selects RELAXED; a
            // name matching none of the modes leaves the match mode unchanged.
            String mode = value.toUpperCase();
            if (StandardMatchMode.STANDARD.name().equals(mode))
            {
                preferences.setMatchMode(StandardMatchMode.STANDARD);
            }
            else if (StandardMatchMode.RELAXED.name().equals(mode))
            {
                preferences.setMatchMode(StandardMatchMode.RELAXED);
            }
            else if (StandardMatchMode.EXACT.name().equals(mode))
            {
                preferences.setMatchMode(StandardMatchMode.EXACT);
            }
            else if (StandardMatchMode.CUSTOM.name().equals(mode))
            {
                preferences.setMatchMode(StandardMatchMode.CUSTOM);
            }
            else if (USAMatchMode.CASS.name().equals(mode))
            {
                preferences.setMatchMode(USAMatchMode.CASS);
            }
            else if (USAMatchMode.INTERACTIVE.name().equals(mode))
            {
                preferences.setMatchMode(USAMatchMode.INTERACTIVE);

            }
        }

        // Each entry has the form key=value and is split at the first '='. "a=b=c" gives key "a"
        // and value "b=c", "k=" adds an empty value, and "=x" or "abc" are skipped because the
        // index is 0 or -1.
        String[] customKeyValuePairs = configuration.getStringArray("customKeyValuePair");
        if(customKeyValuePairs != null){
            int idx;
            for(String pair : customKeyValuePairs){
                idx = pair.indexOf('=');
                if(idx > 0){
                    String key=pair.substring(0, idx);
                    String val=pair.substring(idx+1);
                    preferences.addCustomPreference(key, val);
                }
            }
        }
        // This whole block, including preferredDictionaryOrders, is skipped when
        // returnAllCandidateInfo is true, whether that came from the base or from the value read
        // above.
        if(!preferences.isReturnAllCandidateInfo()){
            if(preferences.getReturnFieldsDescriptor()==null)
            {
                // Created when the base has none, so the getters below can call through without a
                // null check.
                preferences.setReturnFieldsDescriptor(new ReturnFields());
            }
            value=configuration.getString("returnMatchDescriptor");
            // Unlike the earlier keys, only null is tested here, so an empty string parses as
            // false.
            if(value!=null){
                preferences.getReturnFieldsDescriptor().setReturnMatchDescriptor(Boolean.parseBoolean(value));
            }
            value=configuration.getString("returnIndividualStreetAddressFields");
            if(value!=null){
                preferences.getReturnFieldsDescriptor().setReturnStreetAddressFields(Boolean.parseBoolean(value));
            }
            value=configuration.getString("returnIndividualUnitInformation");
            if(value!=null){
                preferences.getReturnFieldsDescriptor().setReturnUnitInformation(Boolean.parseBoolean(value));
            }
            value=configuration.getString("returnAllAvailableCustomFields");
            if(value!=null){
                preferences.getReturnFieldsDescriptor().setReturnAllCustomFields(Boolean.parseBoolean(value));
            }
            // This test sees the value just read above, so listing keys only applies while all
            // custom fields are not returned.
            if(!preferences.getReturnFieldsDescriptor().isReturnAllCustomFields()){
                String[] customFieldStrKey = configuration.getStringArray("returnedCustomFieldKey");
                if(customFieldStrKey != null){
                    // Starts from the keys already present, so configured keys are added rather
                    // than replacing them, and duplicates collapse in the set.
                    HashSet<String> keys=new HashSet<String>(preferences.getReturnFieldsDescriptor().getKeysOfCustomFieldsToReturn());
                    for(String key : customFieldStrKey){
                        keys.add(key);
                    }
                    // An empty result leaves the existing key set in place.
                    if(!keys.isEmpty()){
                        preferences.getReturnFieldsDescriptor().setKeysOfCustomFieldsToReturn(keys);
                    }

                }
            }

            String[] dicOrders = configuration.getStringArray("preferredDictionaryOrders");
            // A non-empty list replaces the previous order as a whole; a missing or empty list
            // keeps it.
            if(dicOrders != null && dicOrders.length > 0)
            {
                preferences.setPreferredDictionaryOrder(Arrays.asList(dicOrders));
            }
        }

        // The same instance that was passed in, now modified.
        return preferences;
    }

}
