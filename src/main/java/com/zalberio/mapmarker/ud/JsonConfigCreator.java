/*
 * Generates default JSON configuration files for installed countries and languages, and reports
 * which of them are supported. A static initializer loads the supported and typeahead country
 * codes from the "genericValidation" resource bundle, and checkIfCountrySupportedForUDBuild
 * filters against that list. Both buildAllCountriesJSON and createCountryConfig first fill the
 * shared country-to-language map through UDUtilities and validate it, then call createJSON.
 * createJSON loads the base data builder properties, overlays the country and profile values, and
 * hands each column mapping to a converter chosen by getConverter. Several checks end the JVM with
 * System.exit instead of throwing, so a failed validation stops the whole tool.
 */
package com.zalberio.mapmarker.ud;

import com.zalberio.mapmarker.GenericUDBuilder;
import com.zalberio.mapmarker.propsconverter.DataTypes;
import com.zalberio.mapmarker.propsconverter.IPropertiesToJsonConverter;
import com.zalberio.mapmarker.propsconverter.ReaderTypes;
import com.zalberio.mapmarker.propsconverter.cgge.CGGEPropsToJsonConverter;
import com.zalberio.mapmarker.propsconverter.geocomplete.GeocompletePropsToJsonConverter;
import com.zalberio.mapmarker.ud.cgge.util.CGGEOEMUtil;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;
import com.zalberio.mapmarker.ud.exception.UDInternalException;
import com.zalberio.mapmarker.ud.util.UDUtilities;
import com.zalberio.mapmarker.ud.util.log.UDLogger;
import com.zalberio.mapmarker.ud.util.resources.UDResourceBundle;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import org.codehaus.jackson.JsonNode;

public final class JsonConfigCreator {

    /**
     * Codes from "supported_countries", split on commas without trimming, so any surrounding
     * spaces stay part of an entry. This public static list is shared by every support check and
     * can be replaced through setCountryList.
     */
    public static List<String> countryList;

    /**
     * Stays null when the "typeahead_supported_countries" property is empty.
     */
    public static List<String> typeAheadCountryList;

    /**
     * Data types processed by createJSON; it holds the single entry "Street", so the outer loop
     * there runs once.
     */
    private static String[] dataTypesArray;

    static {
        try {
            countryList =
                    Collections.unmodifiableList(Arrays.asList(UDResourceBundle.getBundle("genericValidation").getProperty("supported_countries").split(",")));
            String typeAheadCountries = UDResourceBundle.getBundle("genericValidation").getProperty("typeahead_supported_countries");
            if (!StringUtilities.isEmpty(typeAheadCountries)) {
                typeAheadCountryList =
                        Collections.unmodifiableList(Arrays.asList(UDResourceBundle.getBundle("genericValidation").getProperty("typeahead_supported_countries").split(",")));
            }
        } catch (UDInternalException e) {
            // If a bundle lookup throws UDInternalException, only the message is logged, and any
            // list not yet assigned stays null.
            UDLogger.error(e.getMessage());
        }

        dataTypesArray = new String[] { "Street" };
    }

    /**
     * This method builds JSON for all supported countries and languages.
     */
    public void buildAllCountriesJSON(GenericUDBuilder udBuilder) throws IOException, UDDataBuildingException {
        String folderLocation = udBuilder.getFolderLocation();

        // The basic flag is the inverse of the advanced user type and is passed to createJSON,
        // where it decides whether classic countries are skipped.
        boolean isUserProfileBasic = !udBuilder.isAdvanceUserType();

        UDUtilities.populateSupportedCountryLanguageMap(udBuilder);
        Map<String, List<String>> countryMap = UDUtilities.getSupportedCountriesLanguages();

        // An empty map stops the JVM with status 1; the check applies only when the map is not
        // null.
        if (countryMap != null && countryMap.isEmpty()) {
            UDLogger.error("Unable to find configured countries under provided folder " + folderLocation);
            System.exit(1);
        }

        Iterator<Entry<String, List<String>>> countryLangItr = countryMap.entrySet().iterator();
        String languageSupported = "";

        if (udBuilder.isGeocodingEngine()) {
            if (isUserProfileBasic) {
                UDLogger.info("buildAll-basic profile is Supported for " + countryList.toString() + " only");
            } else {
                UDLogger.info("buildAll-Advance profile is Supported for CZE, SVK and AUT only");
            }
        }

        while (countryLangItr.hasNext()) {
            Entry<String, List<String>> entry1 = countryLangItr.next();
            String countryName = entry1.getKey();
            // Unsupported countries are skipped silently because printMessage is false.
            if (!checkIfCountrySupportedForUDBuild(countryName, OEM_Commands.BUILD_ALL.name(), false)) {
                continue;
            }
            List<String> langList = countryMap.get(countryName);

            for (Iterator<String> iterator = langList.iterator(); iterator.hasNext();) {
                languageSupported = iterator.next();
                // Language codes are passed lower-cased, while the country code is upper-cased for
                // createJSON and its output paths.
                languageSupported = languageSupported.toLowerCase();
                createJSON(languageSupported, countryName.toUpperCase(), langList, isUserProfileBasic,
                        udBuilder.isGeocodingEngine());
            }
        }
    }

    /**
     * This method writes the supported countries and their languages to SupportedCountriesAndLanguages.txt
     */
    public void printSupportedCountryAndLanguage(GenericUDBuilder udBuilder) {
        String folderLocation = udBuilder.getFolderLocation();

        UDUtilities.populateSupportedCountryLanguageMap(udBuilder);
        Map<String, List<String>> countryMap = UDUtilities.getSupportedCountriesLanguages();

        if (countryMap != null && countryMap.isEmpty()) {
            UDLogger.error("Unable to find configured countries under provided folder " + folderLocation);
            System.exit(1);
        }

        Iterator<Entry<String, List<String>>> entries = countryMap.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        if (udBuilder.isGeocodingEngine()) {
            sb.append("Geocoding supported countries and their languages:");
            sb.append(System.getProperty("line.separator"));
            sb.append(System.getProperty("line.separator"));
        } else {
            sb.append("Typeahead supported countries and their languages:");
            sb.append(System.getProperty("line.separator"));
            sb.append(System.getProperty("line.separator"));
        }
        while (entries.hasNext()) {
            Entry<String, List<String>> entry = entries.next();
            String countryName = entry.getKey();
            // Only countries in countryList are written to the report; the others are dropped
            // without a log line.
            if (!checkIfCountrySupportedForUDBuild(countryName, OEM_Commands.FIND_COUNTRY_WITH_LANGUAGE.name(), false)) {
                continue;
            }
            sb.append("Supported Country--->" + countryName);
            sb.append(System.getProperty("line.separator"));
            List<String> langList = entry.getValue();
            for (Iterator<String> iterator = langList.iterator(); iterator.hasNext();) {
                String language = iterator.next();
                sb.append("\tLanguage--->" + language);
                sb.append(System.getProperty("line.separator"));
            }
        }
        // The report is written to SupportedCountriesAndLanguages.txt in the working directory,
        // replacing any earlier file.
        writeToFile(sb);
    }

    private void writeToFile(StringBuilder sb) {
        FileOutputStream fileOuputStream = null;
        try {
            fileOuputStream = new FileOutputStream("." + File.separator + "SupportedCountriesAndLanguages.txt");

            // getBytes uses the platform default charset. Any exception from opening or writing is
            // caught and logged, so the caller never sees the failure.
            fileOuputStream.write(sb.toString().getBytes());
            fileOuputStream.close();

            UDLogger.info("All supported, installed countries and languages exported to SupportedCountriesAndLanguages.txt");

        } catch (Exception e) {
            UDLogger.error("Error while fetching Supported Countries and Languages.");
        }

    }

    /**
     * This method check if the country is configured to be supported for UD Creation
     */
    public static boolean checkIfCountrySupportedForUDBuild(String isoThreeLetter, String operation, boolean printMessage) {
        // Exact, case-sensitive membership test, so "AUT" can match while "aut" cannot;
        // createCountryConfig upper-cases the code first, but buildAllCountriesJSON passes map
        // keys as they are.
        if (!countryList.contains(isoThreeLetter)) {
            if (printMessage) {
                UDLogger.info(operation + " is not supported for " + isoThreeLetter +
                        ". Please refer to documentation provided along with the CDB tools.");
            }
            return false;
        }
        return true;
    }

    /**
     * This method checks that the provided json and the engine argument are of the same type, and exits otherwise
     */
    public static void checkInputJSONAndEngineArgument(JsonNode root, boolean isGeocoding) {
        boolean providedJSON = CGGEOEMUtil.isTypeAheadJSON(root);

        // Passes only when the two agree: a typeahead JSON requires isGeocoding to be false, and
        // any other JSON requires it to be true. Either mismatch exits with status 1.
        if ((providedJSON && isGeocoding) || (!providedJSON && !isGeocoding)) {
            UDLogger.error("Mismatch between JSON type and provided engine argument.");
            System.exit(1);
        }
    }

    /*
     * This creates JSON for the supported language for the country provided as parameter. The langList
     * contains list of languages supported for that country
     */
    public void createCountryConfig(GenericUDBuilder udBuilder) throws IOException, UDDataBuildingException {
        String countryName = udBuilder.getCountryName();

        // printMessage is true here, so an unsupported country is logged before the else branch
        // exits.
        if (!StringUtilities.isEmpty(countryName) && checkIfCountrySupportedForUDBuild(countryName.toUpperCase(),
                OEM_Commands.CREATE_CONFIG.name(), true)) {

            String folderLocation = udBuilder.getFolderLocation();

            UDUtilities.populateSupportedCountryLanguageMap(udBuilder);
            Map<String, List<String>> countryMap = UDUtilities.getSupportedCountriesLanguages();

            if (countryMap != null && countryMap.isEmpty()) {
                UDLogger.error("Unable to find configured countries under provided folder " + folderLocation);
                System.exit(1);
            }

            // A country that is supported but missing from the installed map also ends the run
            // with status 1.
            if (!countryMap.containsKey(countryName.toUpperCase())) {
                UDLogger.error("Country Name: " + countryName.toUpperCase() + " supported but not installed.");
                System.exit(1);
            }

            List<String> langList = countryMap.get(countryName.toUpperCase());
            String language = udBuilder.getLanguage();

            // "en" is accepted for any country, and an empty language list skips the check.
            // Otherwise the upper-cased code must be listed, so "de" passes for ["DE","FR"] but
            // "it" exits with status 1.
            if (!language.equalsIgnoreCase("en") && !langList.isEmpty() && !langList.contains(language.toUpperCase())) {
                UDLogger.error("Language: " + language.toUpperCase() + " not supported for country: " + countryName.toUpperCase());
                System.exit(1);
            }

            if (langList != null && langList.size() == 1) {
                if (langList.get(0) == "DEFAULT") {
                    language = "";
                }
            }

            createJSON(language, countryName.toUpperCase(), langList, !udBuilder.isAdvanceUserType(),
                    udBuilder.isGeocodingEngine());
        } else {
            // An empty or unsupported country ends the run with status 0 rather than an error
            // code.
            System.exit(0);
        }
    }

    /*
     * This creates JSON for multiple country and language. This is used by both by buildAll and createCountryConfig functionality
     */
    private void createJSON(String languageSupported, String countryName, List<String> langList, boolean isUserProfileBasic, boolean isGeocodingEngine)
            throws IOException, UDDataBuildingException {
        for (int i = 0; i < dataTypesArray.length; i++) {

            if (langList != null && langList.size() == 1) {
                if (langList.get(0) == "DEFAULT") {
                    languageSupported = "";
                }
            }

            // The properties loaded here are the base values for the data type and engine;
            // "country", "dataProviderName" and "UserType", set below, override whatever the file
            // holds.
            InputStream is = UDUtilities.getDataBuilderProperties(dataTypesArray[i], isGeocodingEngine);

            Properties dbProperties = new Properties();
            dbProperties.load(is);
            dbProperties.setProperty("country", countryName);
            dbProperties.setProperty("dataProviderName", "TA");
            // UserType stores the basic flag, so "true" means a basic profile and "false" an
            // advanced one.
            dbProperties.setProperty("UserType", String.valueOf(isUserProfileBasic));

            DataTypes dataType = UDUtilities.getDataType(dbProperties.getProperty("dictionaryType"));
            Map<String, Properties> columnPropsMap = UDUtilities.populateColumnMapping(dataTypesArray[i],
                    countryName, isGeocodingEngine);
            // A missing mapping is only logged at this point; the two checks below decide whether
            // generation is skipped.
            if (columnPropsMap.isEmpty() && !UDUtilities.isClassicCountry(countryName)) {
                UDLogger.error("Unable to find " + dataTypesArray[i] + " Column Mapping properties for the country: "
                        + countryName);
            }
            boolean skipJsonCreation = false;

            // For an advanced profile, a non-classic country without column mappings is skipped.
            // Basic profiles continue, and with an empty map the loop below writes nothing.
            if (((dbProperties == null || columnPropsMap.isEmpty())
                    && !UDUtilities.isClassicCountry(countryName) && !isUserProfileBasic)) {
                skipJsonCreation = true;
            }
            // Classic countries are always skipped for advanced profiles, with an info message.
            if (UDUtilities.isClassicCountry(countryName) && !isUserProfileBasic) {
                skipJsonCreation = true;
                UDLogger.info("Skipping JSON creation for country: " + countryName
                        + ", as Advance JSON is not supported for this country.");
            }

            if (!skipJsonCreation) {
                String engineTypeFileName = "GEOCODING";
                if (!isGeocodingEngine) {
                    engineTypeFileName = "TYPEAHEAD";
                }

                Iterator<Entry<String, Properties>> columnMapItr = columnPropsMap.entrySet().iterator();
                while (columnMapItr.hasNext()) {
                    Entry<String, Properties> entry = columnMapItr.next();
                    String proName = entry.getKey();
                    // "ap" is tested before "street" on the lower-cased key, so "StreetMap" gets
                    // dataName "AP". A key containing neither keeps the dataName left by an
                    // earlier entry or by the base file.
                    if (proName.toLowerCase().contains("ap")) {
                        dbProperties.setProperty("dataName", "ap".toUpperCase());
                    } else if (proName.toLowerCase().contains("Street".toLowerCase())) {
                        dbProperties.setProperty("dataName", "Street".toUpperCase());
                    }
                    Properties columnProps = entry.getValue();
                    ReaderTypes reader = ReaderTypes.TAB;

                    // Output goes to a folder named after the country under the working directory;
                    // mkdir creates only that one level.
                    File outputJsonFolder = new File("." + File.separator + countryName);
                    if (!outputJsonFolder.exists()) {
                        outputJsonFolder.mkdir();
                    }

                    String langInFileName = "";

                    // A single-language country writes dataLanguage "en" and names the file
                    // DEFAULT, whatever languageSupported holds.
                    if (langList.size() == 1) {
                        dbProperties.setProperty("dataLanguage", "en");
                        langInFileName = "DEFAULT";
                    } else {
                        dbProperties.setProperty("dataLanguage", languageSupported);
                        langInFileName = languageSupported;
                    }

                    // The same dbProperties object is passed for every entry, with dataName and
                    // dataLanguage overwritten each time. For AUT on the geocoding engine, with
                    // languages ["DE","EN"], language "de" and key "street", the file is
                    // ./AUT/AUT_GEOCODING_DE_STREET.json.
                    getConverter(dbProperties, dataType, reader).convert(dbProperties, columnProps, new File(
                            outputJsonFolder + File.separator + countryName + "_" + engineTypeFileName + "_"
                                    + langInFileName.toUpperCase()
                                    + "_" + proName.toUpperCase() + ".json"));
                    UDLogger.info("Default JSON for country: " + countryName + ", engine type: " + engineTypeFileName
                            + ", language: " + langInFileName.toUpperCase() + ", data type: "
                            + proName.toUpperCase() + " created successfully.");
                }
            }
        }
    }

    private static IPropertiesToJsonConverter getConverter(Properties dbPropsFile, DataTypes dataType, ReaderTypes readerTypes) {
        // Only the presence of the "substitutionSetCount" key matters, not its value: with it the
        // Geocomplete converter is used, otherwise the CGGE one, and each call builds a new
        // converter.
        if (dbPropsFile.containsKey("substitutionSetCount")) {
            return new GeocompletePropsToJsonConverter(dataType, readerTypes);
        } else {
            return new CGGEPropsToJsonConverter(dataType, readerTypes);
        }
    }

    /**
     * @return the countryList
     */
    public static List<String> getCountryList() {
        return countryList;
    }

    /**
     * @param countryList the countryList to set
     */
    public static void setCountryList(List<String> countryList) {
        // Replaces the shared static list used by every support check; the given list is stored
        // without wrapping.
        JsonConfigCreator.countryList = countryList;
    }

    /**
     * @return the typeAheadCountryList
     */
    public static List<String> getTypeAheadCountryList() {
        return typeAheadCountryList;
    }

    /**
     * @param typeAheadCountryList the typeAheadCountryList to set
     */
    public static void setTypeAheadCountryList(List<String> typeAheadCountryList) {
        // Replaces the shared typeahead list; the given list is stored without wrapping.
        JsonConfigCreator.typeAheadCountryList = typeAheadCountryList;
    }

}
