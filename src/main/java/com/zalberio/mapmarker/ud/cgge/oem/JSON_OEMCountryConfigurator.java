/*
 * Loads a JSON country configuration into the inherited map `countryConfigurationToPropertiesMap`,
 * keyed by `OEMConfiguratorKey`, with one set of named `Properties` groups per key. It can also
 * write the first map entry out as a key=value .cnf file. `loadProperties` builds the key from the
 * "configuration" and "output" nodes and checks the "field" node. It then collects parser terms,
 * thoroughfare types and additional-field settings. `getCountryProperties` later finds a key by
 * case-insensitive matching and returns one group. The handle* methods read the shared `_node`,
 * which `setCurrentRootNode` points at the section being read; several generate methods set it
 * before passing this configurator to an enum's `prepareParserConfiguration`.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

import com.zalberio.mapmarker.ud.cgge.xmlmapper.XMLMapper;
import com.zalberio.mapmarker.ud.util.UDUtilities;
import com.zalberio.mapmarker.ud.util.log.UDLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public class JSON_OEMCountryConfigurator extends AbstractOEMConfigurator {
	/**
	 * The prefixes let pre-street and post-street thoroughfare abbreviations share one
	 * `Properties`: "St:Street" from the `ABBREVIATIONS1` array is stored as pre_St=Street, and
	 * from `ABBREVIATIONS2` as post_St=Street.
	 */
	private static final String PRE = "pre_";
	private static final String POST = "post_";

	/**
	 * The section the handle* methods read from; while it is null those methods add nothing.
	 */
	protected JsonNode _node;

	/**
	 * Scans keys in map iteration order and uses the first one `isIntendedKey` accepts. It returns
	 * null when the map is empty, when no key matches, or when the matched key has no group named
	 * `settingInfo` (for example "ParserTerms").
	 */
	public Properties getCountryProperties(final String country,
			final String dataProviderName, String language,
			final String settingInfo, final String dataName) {
		OEMConfiguratorKey probableKey = null;
		if (countryConfigurationToPropertiesMap != null
				&& countryConfigurationToPropertiesMap.size() > 0) {
			final Iterator<OEMConfiguratorKey> itr = countryConfigurationToPropertiesMap
					.keySet().iterator();
			while (itr.hasNext()) {
				final OEMConfiguratorKey configKey = itr.next();
				// A null language is treated as "en". This matches keys whose JSON language was
				// empty, because `OEMConfiguratorKey.getM_Language` also falls back to "en".
				language = language == null ? "en" : language;
				final boolean found = isIntendedKey(country, dataProviderName,
						language, dataName, configKey);
				if (found) {
					probableKey = configKey;
					break;
				}

			}
		}
		if (probableKey != null) {
			return countryConfigurationToPropertiesMap.get(probableKey).get(
					settingInfo);
		}

		return null;
	}

	/**
	 * Reads the whole stream as UTF-8, joining lines with "\n", and parses it as JSON. It builds
	 * and checks the key, builds the named groups, and stores them under the key. A failure at any
	 * step throws `OEMInternalException` before anything is stored.
	 */
	protected void loadProperties(final InputStream inStream)
			throws OEMInternalException {

		BufferedReader bufferedStream = null;

		try {

			bufferedStream = new BufferedReader(new InputStreamReader(inStream,
					"UTF-8"));
			String temp = null;
			final StringBuilder builder = new StringBuilder();
			while ((temp = bufferedStream.readLine()) != null) {
				builder.append(temp);
				builder.append("\n");
			}

			// Empty content is only logged; parsing still goes ahead.
			if (StringUtilities.isEmpty(builder.toString().trim())) {
				UDLogger.error("CDB configuration file is empty");
			}

			final ObjectMapper mapper = new ObjectMapper();
			mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
			mapper.enable(SerializationConfig.Feature.SORT_PROPERTIES_ALPHABETICALLY);

			// The text goes through `UDUtilities.mapUserMMKeys` (with true) before Jackson parses
			// it.
			final JsonNode root = mapper.readTree(UDUtilities.mapUserMMKeys(
					builder, true));

			final OEMConfiguratorKey configurationKey = generateConfigurationProperties(root);
			// Because `getM_Language` defaults to "en", the language check cannot fail. Country,
			// data name and provider name must be non-empty in the JSON.
			if (!configurationKey.isCountryPresent()
					|| !configurationKey.isLanguagePresent()
					|| !configurationKey.isDataNamePresent()
					|| !configurationKey.isDataProviderNamePresent()) {
				UDLogger.error("Configuration object::: " + configurationKey);
				throw new OEMInternalException(
						"CDB Configuration object doesnt have all the  neccessary values");
			}
			// perform validation on JSON

			final boolean flag = OEM_ValidatoinUtil.validateUDFieldsElement(
					root.get("field"), configurationKey.getSac(),
					configurationKey.getType());

			// A false result from `OEM_ValidatoinUtil` stops the load, so no groups are stored for
			// this key.
			if (!flag) {
				UDLogger.error("unable to process json. Issue found at location");
				throw new OEMInternalException(
						"Unable to Load CDB configuration file.");
			}

			final Map<String, Properties> keyToPropertiesMap = new HashMap<String, Properties>();

			final JsonNode customConfigNode = root.get("advancedConfigs");

			// "advancedConfigs" is optional. When it is present, both groups are stored even if
			// they come out empty.
			if (customConfigNode != null) {

				keyToPropertiesMap.put("ParserTerms",
						generateParserTermsProperties(customConfigNode));
				keyToPropertiesMap.put("ThoroughfareTypes",
						generateThoroughFareTypeProperties(customConfigNode));
			}

			// `counter` is shared by the Street and Postal lists, so numbering runs across both.
			// Street keys ["a","b"] then Postal ["c"] with country DE give AdditionalField_1=DE.a,
			// AdditionalField_2=DE.b and AdditionalField_3=DE.c, in the order `getFieldNames`
			// yields the fields.
			if (root.has("field")) {
				final JsonNode fields = root.get("field");
				Iterator<String> names = fields.getFieldNames();
				final Properties additionalFieldsProps = new Properties();
				final Properties rangeUnitAdditionalFileds = new Properties();
				final StringBuilder sb = new StringBuilder();
				int counter = 1;
				while (names.hasNext()) {
					final String name = names.next();
					final JsonNode node = fields.get(name);
					if (null != name
							&& (name.equalsIgnoreCase("StreetAdditionalFields") || name
									.equalsIgnoreCase("PostalAdditionalFields"))) {
						final JsonNode keys = node.get("keys");
						for (final Iterator<JsonNode> itr = keys.getElements(); itr
								.hasNext();) {
							final JsonNode jsonNode = itr.next();
							final String keyName = jsonNode.asText();
							if (!StringUtilities.isEmpty(keyName)) {
								additionalFieldsProps.put(
										"AdditionalField_" + counter,
										configurationKey.getM_Country() + "." + keyName);
								counter++;

							}
						}
					} else if (null != name
							&& (name.equalsIgnoreCase("RangeAdditionalFields") || name
									.equalsIgnoreCase("UnitAdditionalFields"))) {
						final JsonNode keys = node.get("keys");
						for (final Iterator<JsonNode> itr = keys.getElements(); itr
								.hasNext();) {
							final JsonNode jsonNode = itr.next();
							final String keyName = jsonNode.asText();
							if (!StringUtilities.isEmpty(keyName)) {
								// Range and Unit keys are joined into one value, e.g.
								// "[additional:x][additional:y]", stored as set_additional_field.
								sb.append("[additional:" + keyName + "]");
							}
						}

					}
				}
				if (!StringUtilities.isEmpty(sb.toString())) {
					rangeUnitAdditionalFileds.put("set_additional_field",
							sb.toString());
				}

				// Each additional-field group is stored only if at least one non-empty key name
				// was found.
				if (!additionalFieldsProps.isEmpty()) {
					keyToPropertiesMap.put("additionalFields",
							additionalFieldsProps);
				}

				if (!rangeUnitAdditionalFileds.isEmpty()) {
					keyToPropertiesMap.put("CandidateConvertorSettings",
							rangeUnitAdditionalFileds);
				}

			}
			// `put` replaces any earlier entry with an equal key. Equality is case-sensitive over
			// four fields, while `getCountryProperties` matches case-insensitively.
			countryConfigurationToPropertiesMap.put(configurationKey,
					keyToPropertiesMap);
		} catch (final JsonProcessingException e) {
			UDLogger.error("unable to process json. Issue found at location ::: "
					+ e.getLocation() + "for configuration file " + " :::");

			throw new OEMInternalException(
					"Unable to Load CDB configuration file. "
							+ e.getLocalizedMessage() + "for configuration file "
							+ " :::");
		} catch (final IOException e) {
			// A missing file and other I/O errors differ only in the message text.
			if (e instanceof FileNotFoundException) {
				UDLogger.error("Unable to Load CDB configuration file. "
						+ e.getLocalizedMessage() + "for configuration file "
						+ " :::");
				throw new OEMInternalException(
						"Unable to Load CDB configuration file. "
								+ e.getLocalizedMessage());
			} else {
				UDLogger.error("Unable to Load CDB configuration file. "
						+ e.getLocalizedMessage() + "for configuration file "
						+ " :::");
				throw new OEMInternalException(
						"Exception occured while processing CDB configuarion "
								+ e.getLocalizedMessage());
			}

		}

		finally {

			// Closing the reader also closes the wrapped input stream. A failure to close is only
			// logged.
			if (null != bufferedStream) {
				try {
					bufferedStream.close();
				} catch (final IOException iex) {
					UDLogger.error("Unable to Load CDB configuration file. "
							+ iex.getLocalizedMessage()
							+ "for configuration file " + " :::");
				}
			}
		}

	}

	/**
	 * Tries `fileName` as a file-system path first and, only if that file is not found, as a
	 * classpath resource with the same name.
	 */
	public void loadProperties(final String fileName)
			throws OEMInternalException {
		InputStream inStream = null;

		try {

			inStream = new FileInputStream(new File(fileName));
		} catch (final FileNotFoundException e) {

			// fall back to the classpath
			final ClassLoader loader = JSON_OEMCountryConfigurator.class
					.getClassLoader();

			inStream = loader.getResourceAsStream(fileName);
		}

		loadProperties(inStream);
	}

	/**
	 * Builds the key from the text fields of "configuration" and leaves `_node` pointing at that
	 * node. "dictionaryType" is required and becomes the key's type.
	 */
	private OEMConfiguratorKey generateConfigurationProperties(final JsonNode root)
			throws OEMInternalException {

		final JsonNode configuration = root.get("configuration");
		setCurrentRootNode(configuration);

		final OEMConfiguratorKey configurationKey = new OEMConfiguratorKey(
				configuration.get("country").getTextValue(),
				configuration.get("dataLanguage").getTextValue(),
				configuration.get("dataProviderName").getTextValue(),
				configuration.get("dataName").getTextValue());

		if (configuration.get("dictionaryType") == null) {
			UDLogger.error("DictionaryType is not defined in the json, operation terminated.");
			// A missing dictionaryType stops loading with OEMInternalException.
			throw new OEMInternalException(
					"DictionaryType is not defined in the json");
		} else {
			configurationKey.setType(configuration.get("dictionaryType")
					.getTextValue());
		}

		final JsonNode output = root.get("output");

		// An outputPath of "/data/out" becomes "/data/out" + separator + "UD". Without one, the
		// current directory "." is used.
		if (output.get("outputPath") != null) {
			configurationKey.setOutputhPath(output.get("outputPath")
					.getTextValue() + File.separator + "UD");
		} else {
			configurationKey.setOutputhPath(".");
		}

		return configurationKey;
	}

	/**
	 * Reads each textual element of the array under `pattern` in `_node` as key:value. Dots are
	 * removed from the whole string first, so "St.:Street" becomes "St:Street", which the
	 * `ABBREVIATIONS1` pattern stores as pre_St=Street. Non-text elements are ignored, and entries
	 * with no colon or more than one colon are logged and skipped.
	 */
	public void handleKeyValuePairs(final String pattern, final Properties config,
			final String nodeName) {
		if (null != _node) {
			final JsonNode node = _node.get(pattern);
			if (node != null) {
				final Iterator<JsonNode> elements = node.getElements();

				while (elements.hasNext()) {
					final JsonNode jsonNode = elements.next();
					if (jsonNode.isTextual()) {
						String value = jsonNode.getTextValue();

						if (value.contains(".")) {
							UDLogger.info(nodeName
									+ " value with the dot would be replaced, original value "
									+ value);
							value = value.replace(".", "");
							UDLogger.info("Replaced value : " + value);
						}
						// The split happens before the colon check so that `arr[0]` is available
						// for the log message on the no-colon path.
						final String[] arr = value.split(":");

						if (value.contains(":")) {

							if (arr.length > 2) {
								UDLogger.info("CDB Configuration for element="
										+ nodeName + ", jsonNode= " + jsonNode
										+ "  Multiple colon found");
								continue;
							} else {
								if (pattern
										.equalsIgnoreCase(OEM_ThoroughFareTypesEnum.ABBREVIATIONS1
												.getPropertyValue())) {
									// `String.split` drops trailing empty strings, so "Ave:"
									// yields one part and is stored with an empty value.
									if (arr.length == 1) {
										config.put(PRE + arr[0], "");
									} else {
										config.put(PRE + arr[0], arr[1]);
									}

								} else if (pattern
										.equalsIgnoreCase(OEM_ThoroughFareTypesEnum.ABBREVIATIONS2
												.getPropertyValue())) {
									if (arr.length == 1) {
										config.put(POST + arr[0], "");
									} else {
										config.put(POST + arr[0], arr[1]);
									}
								} else {
									if (arr.length == 1) {
										config.put(arr[0], "");
									} else {
										config.put(arr[0], arr[1]);
									}
								}
								final String logValue = arr.length > 1 ? ", value= "
										+ arr[1] : "";
								UDLogger.info("CDB Configuration for element="
										+ nodeName + ", Key= " + arr[0] + logValue);
							}

						} else {
							UDLogger.info("CDB Configuration for element="
									+ nodeName
									+ ", Key= "
									+ arr[0]
									+ "not valid, should be in the following format (key:value)");
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the single text value found under `pattern` using `pattern` itself as the key.
	 * Missing, non-text or empty values add nothing.
	 */
	public void handleSingleValueProps(final String pattern,
			final Properties config, final String nodeName) {
		if (null != _node) {
			final JsonNode node = _node.get(pattern);
			if (node != null) {
				if (node.isTextual() && !StringUtilities.isEmpty(node.asText())) {
					UDLogger.info("CDB Configuration for element=" + nodeName
							+ ", Key= " + pattern + ", value= "
							+ node.asText());
					config.put(pattern, node.asText());

				}
			}
		}
	}

	/**
	 * Reads `pattern`+1, `pattern`+2, and so on, stopping at the first missing, non-text or empty
	 * value. With term1, term2 and term4 present, only term1 and term2 are stored.
	 */
	public void handleMultiValueSet(final String pattern,
			final Properties config, final String nodeName) {
		if (null != _node) {
			boolean loopCounter = false;
			int initialValue = 1;
			String temp = "";
			JsonNode node = null;
			do {
				temp = pattern + initialValue;
				node = _node.get(temp);
				if (node != null) {
					if (node.isTextual()
							&& !StringUtilities.isEmpty(node.asText())) {
						UDLogger.info("CDB Configuration for element="
								+ nodeName + ", Key= " + temp + ", value= "
								+ node.asText());
						config.put(temp, node.asText());
						initialValue++;
						loopCounter = true;
					} else {
						loopCounter = false;
					}
				} else {
					loopCounter = false;
				}

			} while (loopCounter);
		}
	}

	/**
	 * Each "abbreviations" element is split on ":". Entries without a value are dropped, and text
	 * after a second colon is ignored, so "a:b:c" gives a=b. Unlike `handleKeyValuePairs`, dots
	 * are kept and no prefix is added.
	 */
	protected Properties generateParserTermsProperties(final JsonNode root) {
		final JsonNode parserTerms = root.get("abbreviations");
		final Properties parserAbbreviation = new Properties();
		if (parserTerms != null && parserTerms.isArray()) {
			for (int i = 0; i < parserTerms.size(); i++) {
				final String[] abbreviation = parserTerms.get(i)
						.asText().split(":");
				if (abbreviation.length > 1) {
					parserAbbreviation.put(abbreviation[0],
							abbreviation[1]);
				}

			}
		}
		return parserAbbreviation;
	}

	/**
	 * Merges both thoroughfare arrays into one `Properties` with pre_/post_ prefixes. Dots are
	 * removed from the key only, so "St.:Str." gives pre_St=Str.
	 */
	protected Properties generateThoroughFareTypeProperties(JsonNode root) {

		JsonNode preStreetNode = root
				.get(OEM_ThoroughFareTypesEnum.ABBREVIATIONS1
						.getPropertyValue());
		JsonNode postStreetNode = root
				.get(OEM_ThoroughFareTypesEnum.ABBREVIATIONS2
						.getPropertyValue());
		Properties streetType = new Properties();
		if (preStreetNode != null) {
			if (preStreetNode.isArray()) {
				for (int i = 0; i < preStreetNode.size(); i++) {
					String value = preStreetNode.get(i).asText();
					String[] abbreviation = value.split(":");
					if (abbreviation != null && abbreviation.length > 1) {
						streetType.put(PRE
								+ StringUtilities.replaceWith(abbreviation[0],
										".", ""), abbreviation[1]);
					}

				}
			}
		}
		if (postStreetNode != null) {
			if (postStreetNode.isArray()) {
				for (int i = 0; i < postStreetNode.size(); i++) {
					String value = postStreetNode.get(i).asText();
					String[] abbreviation = value.split(":");
					if (abbreviation != null && abbreviation.length > 1) {
						streetType.put(POST
								+ StringUtilities.replaceWith(abbreviation[0],
										".", ""), abbreviation[1]);
					}

				}
			}
		}

		return streetType;
	}

	/**
	 * Points `_node` at "filterSettings" and hands the field names of that node to
	 * `OEM_FilterTermsEnum`.
	 */
	protected Properties generateFilterSettingProperties(JsonNode root,
			String geoCodeType) {

		final JsonNode filterSettings = root.get("filterSettings");
		setCurrentRootNode(filterSettings);

		return OEM_FilterTermsEnum.prepareParserConfiguration(this,
				getFieldsList(filterSettings));
	}

	/**
	 * Returns null if "matcherSettings" or its sub-node named by `geoCodeType` is missing; in that
	 * case `_node` is left unchanged.
	 */
	protected Properties generateMatcherSettingProperties(JsonNode root,
			String geoCodeType) {
		Properties config = null;
		final JsonNode matcherSettings = root.get("matcherSettings");

		if (matcherSettings != null) {

			final JsonNode geoCodeTypeMatcherSettings = matcherSettings
					.get(geoCodeType);
			if (geoCodeTypeMatcherSettings != null) {

				setCurrentRootNode(geoCodeTypeMatcherSettings);
				config = OEM_MatcherTermsEnum.prepareParserConfiguration(
						this, getFieldsList(geoCodeTypeMatcherSettings));
				if (geoCodeType.equals("street")) {

				}
			}
		}
		return config;
	}

	protected Properties generateStreetGeocodingProperties(JsonNode root) {

		final JsonNode streetGeocoding = root.get("streetGeocoding");
		setCurrentRootNode(streetGeocoding);
		return OEM_StreetGeocodingEnum.prepareParserConfiguration(this,
				getFieldsList(streetGeocoding));
	}

	protected Properties generateCandidateConvertorProperties(JsonNode root) {
		final JsonNode candidateConvertor = root.get("CandidateConvertorSettings");

		setCurrentRootNode(candidateConvertor);
		return OEM_ConvertorTermsEnum.prepareParserConfiguration(this,
				getFieldsList(candidateConvertor));
	}

	protected Properties generateParserProperties(JsonNode root) {
		final JsonNode parser = root.get("Parser");

		setCurrentRootNode(parser);
		return OEM_Parser_Enum.prepareParserConfiguration(this,
				getFieldsList(parser));
	}

	protected Properties generateSoundexProperties(JsonNode root) {
		final JsonNode soundex = root.get("Soundex");
		setCurrentRootNode(soundex);
		return OEM_SoundexTermsEnum.prepareParserConfiguration(this,
				getFieldsList(soundex));
	}

	/**
	 * Every call replaces the section shared with the handle* methods, so they only see the most
	 * recently set node.
	 */
	protected void setCurrentRootNode(JsonNode currentNode) {
		_node = currentNode;
	}

	/**
	 * Field names in iteration order; a null node gives an empty list.
	 */
	private List<String> getFieldsList(JsonNode node) {
		final ArrayList<String> fieldNameList = new ArrayList<String>();
		if (node != null) {
			final Iterator<String> itr = node.getFieldNames();
			if (itr != null) {
				while (itr.hasNext()) {
					fieldNameList.add(itr.next());
				}

			}
		}
		return fieldNameList;

	}

	/**
	 * Needs a country and a language match (case-insensitive). Empty provider or data name act as
	 * wildcards.
	 */
	private boolean isIntendedKey(final String country,
			final String dataProviderName, final String language,
			final String dataName, final OEMConfiguratorKey oemConfigKey) {
		// Example: country "de", language "EN", provider null and dataName "x" against a key
		// DE/en/P/X gives true. The null provider is skipped and the other values match ignoring
		// case.
		boolean isIntendedkey = false;
		if (!StringUtilities.isEmpty(country)
				&& country.equalsIgnoreCase(oemConfigKey.getM_Country())) {

			if (!StringUtilities.isEmpty(language)
					&& language.equalsIgnoreCase(oemConfigKey.getM_Language())) {
				isIntendedkey = true;
				if (!StringUtilities.isEmpty(dataProviderName)
						&& !dataProviderName.equalsIgnoreCase(oemConfigKey
								.getM_DataProviderName())) {
					isIntendedkey = false;

				}
				if (isIntendedkey == false) {
					return false;
				} else if (!StringUtilities.isEmpty(dataName)
						&& !dataName.equalsIgnoreCase(oemConfigKey
								.getM_DataName())) {
					return false;

				}
			}

		}

		return isIntendedkey;
	}

	/**
	 * Writes only the first map entry in iteration order. Each group becomes lines of the form
	 * <baseName>.<key>=<value>, where the base name comes from `XMLMapper` for the group name.
	 * Errors are logged and printed, not thrown.
	 */
	public void generateCnfFile(final String jsonFile) {
		final XMLMapper xmlMapper = XMLMapper.getInstance();

		OEMConfiguratorKey OEMConfiguratorkey = null;

		final StringBuilder stringBuilder = new StringBuilder();

		final Iterator<Map.Entry<OEMConfiguratorKey, Map<String, Properties>>> countryConfigPropEntryIterator = countryConfigurationToPropertiesMap
				.entrySet().iterator();
		if (countryConfigPropEntryIterator.hasNext()) {
			final Map.Entry<OEMConfiguratorKey, Map<String, Properties>> countryConfigPropEntry = countryConfigPropEntryIterator
					.next();

			OEMConfiguratorkey = countryConfigPropEntry.getKey();
			final Map<String, Properties> configmap = countryConfigPropEntry
					.getValue();
			final Iterator<Map.Entry<String, Properties>> configIterator = configmap
					.entrySet().iterator();
			while (configIterator.hasNext()) {
				final Map.Entry<String, Properties> config = configIterator.next();
				final String configKey = config.getKey();
				final Properties prop = config.getValue();
				if (prop != null) {
					createPropertyString(stringBuilder,
							xmlMapper.getBaseName(configKey), prop);
				}

			}

		}

		try {

			// A data name "roads" gives ROADS.cnf inside the key's output path. The folder is
			// created if it is missing, and an existing file is overwritten.
			final String cnfFileName = OEMConfiguratorkey.getM_DataName()
					.toUpperCase() + ".cnf";

			final String outputPath = OEMConfiguratorkey.getOutputhPath();
			// check if outputPath exists
			final File outputFolder = new File(outputPath);
			if (!outputFolder.exists()) {
				outputFolder.mkdirs();
			}

			final String destFile = outputPath + File.separator + cnfFileName;

			FileOutputStream fileOuputStream;

			fileOuputStream = new FileOutputStream(destFile);
			final Writer out = new BufferedWriter(new OutputStreamWriter(
					fileOuputStream, "UTF8"));

			out.append(stringBuilder.toString());
			out.flush();
			out.close();

		} catch (final Exception e) {
			UDLogger.error("Error while creating .cnf file.");
			e.printStackTrace();
		}

	}

	/**
	 * A null base name writes a bare key=value line. Lines end with the platform line separator
	 * and follow the `Properties` iteration order, not sorted order.
	 */
	private void createPropertyString(final StringBuilder builder,
			final String baseName, final Properties properties) {

		for (final Map.Entry<Object, Object> entry : properties.entrySet()) {
			if (baseName != null) {
				builder.append(baseName + "." + (String) entry.getKey() + "="
						+ (String) entry.getValue());
			} else {
				builder.append((String) entry.getKey() + "="
						+ (String) entry.getValue());
			}

			builder.append(System.getProperty("line.separator"));
		}

	}

}
