/*
 * Builds candidate address fields from configured bracketed format strings, with one cached
 * formatter per data set. getInstance loads the country's candidate-convertor properties plus
 * data-set overrides, then parses each set_ key into tokens and per-field regex replacement lists.
 * applyFieldMappings runs applyFormat for every mapping: each token is resolved through getField
 * to a cased, pattern-replaced value, and values are joined with brace separators whose meta
 * characters decide whether the separator is kept. setFields accepts such a key-to-text map and
 * writes each entry into a CandidateAddress through setField. Tokens are walked left to right or
 * right to left, as meta_chars_association selects.
 */
package com.zalberio.mapmarker.cgge.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Instances come only from getInstance and are reused per DataSetInfo; applyFormat keeps all its
 * per-call working state in local variables.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class CGGEFormatter {

	// Keys with the set_ prefix name an output field and their value is a format such as
	// [FIELD]{sep(meta)}[FIELD]; setField maps each key, ignoring case, to a CandidateAddress
	// setter.
	public static final String SET_ADDRESS_NUMBER = "set_address_number";

	public static final String SET_MAIN_ADDRESS = "set_main_address";

	public static final String SET_PRE_THOROUGHFARE = "set_pre_thoroughfare";

	public static final String SET_POST_THOROUGHFARE = "set_post_thoroughfare";

	public static final String SET_POST_CODE = "set_post_code";

	public static final String SET_PLACE_NAME = "set_place_name";

	public static final String SET_PRE_DIRECTIONAL = "set_pre_directional";

	public static final String SET_POST_DIRECTIONAL = "set_post_directional";

	public static final String SET_PRE_ADDRESS = "set_pre_address";

	public static final String SET_POST_ADDRESS = "set_post_address";

	public static final String SET_AREA_NAME_1 = "set_area_name_1";

	public static final String SET_AREA_NAME_2 = "set_area_name_2";

	public static final String SET_AREA_NAME_3 = "set_area_name_3";

	public static final String SET_AREA_NAME_4 = "set_area_name_4";

	public static final String SET_GENERIC_FIELD_1 = "set_generic_field_1";

	public static final String SET_GENERIC_FIELD_2 = "set_generic_field_2";

	public static final String SET_GENERIC_FIELD_3 = "set_generic_field_3";

	public static final String SET_GENERIC_FIELD_4 = "set_generic_field_4";

	public static final String SET_FORMATTED_LOCATION = "set_formatted_location";

	public static final String SET_FORMATTED_STREET = "set_formatted_street";
	
	public static final String SET_ADDITIONAL_FIELD = "set_additional_field";

	public static final String SET_ALT_LANG_FLA = "set_alt_lang_formatted_location";

	public static final String SET_ALT_LANG_FSA = "set_alt_lang_formatted_street";

	// Accepted values of meta_chars_association; only left is compared, and any other non-blank
	// value selects right-to-left formatting.
	public static final String LEFT_ASSOCIATION = "left";

	public static final String RIGHT_ASSOCIATION = "right";

	public static final String SET_PREFIX = "set_";
	
	// Format tokens with this prefix name an additional field; the prefix is stripped before the
	// metadata lookup and before the value is stored on the candidate.
	public static final String ADITIONAL_FIELD = "additional:";

	public static final String META_CHARS_ASSOCIATION = "meta_chars_association";
	
	// Key of scoring-address additional info; when its value is the string true, the formatted
	// street uses the set_formatted_street_alt1 format.
	public static final String USE_ALT1_FORMAT = "USE_ALT1_FORMAT";

	// The three keys below start with set_, so init recognises them inside its set_ loop and
	// consumes them as settings rather than field mappings.
	private final String APPEND_HNR_SUFFIX = "set_input_hnr_suffix_ranged_candidate";

	private final String SET_CANDIDATE_CASE = "set_candidate_case";

	private final String REMOVE_SUCCESSIVE_AREANAMES = "remove_successiveAreaNames";
	
	// Metadata additional-info key; when it reads true, applyFormat glues thoroughfare types to
	// the formatted street.
	private static final String KEY_THOROUGHFARETYPE_NON_DELIMITED = "thoroughfaretype_non_delimited";
	
	// Per-field replacement keys take the form <field name>_replace_pattern_<n> and <field
	// name>_replacement_pattern_<n>.
	public static final String KEY_REPLACE_PATTERN = "replace_pattern";

	public static final String KEY_REPLACEMENT_PATTERN = "replacement_pattern";
	
	private static final String UNDERSCORE = "_";
	
	private final String HISTORICAL_POST_CODE = "HistoricalPostCode";
	
	private final String S3_WITH_POINT_DATA = "s3_with_point_data";
	
	// The alternative street formats are matched with case-sensitive equals in init and stored
	// apart from the regular mappings.
	private static String POBOX_FORMATTED_STREET = "set_pobox_formatted_street";
	
	private static String FORMATTED_STREET_ALT1 = "set_formatted_street_alt1";

	// True walks the format left to right and appends; false walks right to left and inserts at
	// the front.
	private boolean m_isLeftAssociativity;

	// When true, a location field equal, ignoring case, to the previously added field is skipped.
	private boolean m_removeSuccessiveAreaName;

	// Holds the merged configuration; after init, each mapped set_ key holds a parsed String[]
	// instead of its original String.
	private Properties m_props;

	// Keys of the set_ properties that applyFieldMappings formats, in the property table's
	// iteration order.
	private ArrayList<String> m_fieldMappings;

	private ICGGEParser m_parser;
	
	// Regex replacement pairs per postal-level field type, filled by populateReplacementPatterns;
	// types without pairs have no entry.
	private Map<FieldType, List<StringReplace>> typeToReplacementPatternListMap = new HashMap<FieldType, List<StringReplace>>();
	
	// 1 = upper case, 2 = lower case, 3 = title case, otherwise unchanged
	private int m_casing;
	
	// Shared by all callers, keyed by DataSetInfo, and created lazily on the first getInstance
	// call.
	private static Map<DataSetInfo, CGGEFormatter> m_formatters;

	private boolean m_isDefault;

	// Defaults to true; set_input_hnr_suffix_ranged_candidate can turn it off.
	private boolean m_ishnrToBeappended = true;

	private boolean m_s3WithPointData;

	private String m_country;

	private String m_language;

	// Parsed PO box street format; applyFormat uses it only when it has more than one token.
	private String[] m_poBoxFormat;
	
	private String[] m_streetFormatAlt1;

	// Keeps the country and language used to locate configuration, and takes the parser that
	// getField uses to rebuild field text from address words.
	private CGGEFormatter(String country, String language, DataSetInfo dataSetInfo) {
		m_country = country;
		m_language = language;
		m_parser = CGGEHandler.getInstance(dataSetInfo, country, language).getParser();
	}

	// Returns the cached formatter for the data set, or builds, initialises and caches a new one.
	// cntry and lang matter only on the first call for a given DataSetInfo; later calls get the
	// cached instance whatever they pass. The lookup relies on DataSetInfo equality and hashing,
	// and an exception from init propagates with nothing cached.
	public static CGGEFormatter getInstance(DataSetInfo dataSetInfo, String cntry, String lang) throws Exception {
		dataSetInfo.getMetaData();
		if (m_formatters == null) {
			m_formatters = new HashMap<DataSetInfo, CGGEFormatter>();
		}
		CGGEFormatter formatter = null;
		if (m_formatters.containsKey(dataSetInfo)) {
			formatter = m_formatters.get(dataSetInfo);
		} else {
			formatter = new CGGEFormatter(cntry, lang, dataSetInfo);
			formatter.init(dataSetInfo);
			formatter.setDefault();
			m_formatters.put(dataSetInfo, formatter);
		}
		return formatter;
	}

	// Loads the country's _CandidateConvertor.properties bundle for the data set, language and
	// geocode type. Data-set configuration keys starting with _CandidateConvertorSettings then
	// override entries, keyed by the text after the first dot; for example,
	// _CandidateConvertorSettings.set_candidate_case becomes set_candidate_case. Next it reads the
	// association and flag settings and turns every non-blank set_ string into either a setting or
	// a parsed mapping. Replacement patterns are built last, after overrides are merged.
	private void init(DataSetInfo dataSetInfo) throws Exception {
		m_props = null;
		String baseName = CGGEResourceBundle.buildBaseConfigName(m_country, "_CandidateConvertor.properties");
		String typeName = GeocodeOptions.getGeocodeTypeName(dataSetInfo.getGeocodeType());
		m_props = CGGEResourceBundle.getBundle(baseName, dataSetInfo.getName(), m_language, typeName);
		if (null != dataSetInfo && dataSetInfo.getDataSetConfiguration() != null) {
			Properties prop = dataSetInfo.getDataSetConfiguration();
			Enumeration<String> e = (Enumeration<String>) prop.propertyNames();
			while (e.hasMoreElements()) {
				String key = e.nextElement();
				if (key.startsWith("_CandidateConvertorSettings")) {
					String value = prop.getProperty(key);
					// A key without a dot keeps its full name, since indexOf returns -1 and the
					// substring starts at 0.
					m_props.put(key.substring(key.indexOf(".") + 1), value);
				}
			}
		}
		// A blank or missing value means left to right; a non-blank value other than left, in any
		// case, leaves the flag false and so selects right to left.
		String val = (String) m_props.get(META_CHARS_ASSOCIATION);
		if (val != null && val.trim().length() > 0)
			if (val.equalsIgnoreCase(LEFT_ASSOCIATION))
				m_isLeftAssociativity = true;
			else
				;
		else
			m_isLeftAssociativity = true;

		if (Boolean.parseBoolean((String) m_props.get(REMOVE_SUCCESSIVE_AREANAMES))) {
			m_removeSuccessiveAreaName = true;
		}

		if (Boolean.parseBoolean((String) m_props.get(S3_WITH_POINT_DATA))) {
			m_s3WithPointData = true;
		}

		m_fieldMappings = new ArrayList<String>();
		// Values already converted to String[] fail the instanceof check, so only raw string
		// entries are examined.
		Iterator itr = m_props.keySet().iterator();
		String key = null;
		Object temp = null;
		while (itr.hasNext()) {
			key = (String) itr.next();
			temp = m_props.get(key);
			if (temp instanceof String)
				if (key.startsWith(SET_PREFIX))
					if (temp != null && ((String) temp).trim().length() > 0) {
						if (APPEND_HNR_SUFFIX.equalsIgnoreCase(key)) {
							m_ishnrToBeappended = Boolean.parseBoolean(((String) temp).trim());
						} else if (SET_CANDIDATE_CASE.equalsIgnoreCase(key)) {
							// An unrecognised casing value leaves m_casing at 0, so values pass
							// through unchanged.
							String casingProperty = temp.toString().trim().toUpperCase();
							if (casingProperty.equalsIgnoreCase("UPPERCASE"))
								m_casing = 1;
							else if (casingProperty.equalsIgnoreCase("LOWERCASE"))
								m_casing = 2;
							else if (casingProperty.equalsIgnoreCase("TITLECASE"))
								m_casing = 3;
						} else if(key.equals(POBOX_FORMATTED_STREET)){
							m_poBoxFormat = parseFormatString((String)temp);
						} else if(key.equals(FORMATTED_STREET_ALT1)) {
							m_streetFormatAlt1 = parseFormatString((String)temp);
						} else {
							m_fieldMappings.add(key);
							// The parsed tokens replace the string under the same key, which
							// applyFieldMappings later casts to String[].
							m_props.put(key, parseFormatString((String) temp));
						}
					}
		}
		populateReplacementPatterns();
	}
	
	// For each predefined postal-level field, reads numbered pairs from 1 up to 100. The first
	// replace key that MMUtils.isEmpty rejects ends the scan, while a pair with an empty
	// replacement is skipped and the scan goes on. With X_replace_pattern_1 and
	// X_replacement_pattern_1 set and X_replace_pattern_2 absent, field X gets exactly one pair.
	private void populateReplacementPatterns() {
		List<FieldType> fieldTypesList = FieldType.getPredefinedFieldTypes(FieldType.FieldLevel.LEVEL_POSTAL);
		for (int fieldNdx = 0; fieldNdx < fieldTypesList.size(); fieldNdx++) {
			StringBuilder m_builder = new StringBuilder(25);
			StringBuilder m_builder1 = new StringBuilder(25);
			FieldType fieldType = fieldTypesList.get(fieldNdx);
			String fieldName = fieldType.getName();
			m_builder.append(fieldName).append(UNDERSCORE).append(KEY_REPLACE_PATTERN).append(UNDERSCORE);
			m_builder1.append(fieldName).append(UNDERSCORE).append(KEY_REPLACEMENT_PATTERN).append(UNDERSCORE);
			List<StringReplace> replaceList = new ArrayList<StringReplace>(5);
			for (int i = 1; i <= 100; i++) {
				String replace = m_props.getProperty(m_builder.toString() + i);
				if (MMUtils.isEmpty(replace))
					break;
				String replacement = m_props.getProperty(m_builder1.toString() + i);
				if (MMUtils.isEmpty(replacement)) 
					continue;
				StringReplace strReplace = new StringReplace(replace, replacement);
				replaceList.add(strReplace);
			}
			if (null != replaceList && 0 < replaceList.size()) {
				typeToReplacementPatternListMap.put(fieldType, replaceList);
			}
		}
	}

	// Records a removal span [start, end) unless an identical span is already listed, so repeated
	// empty fields after one separator do not queue it twice.
	private void addToPossibleDeleteChars(ArrayList<int[]> possibles, int[] toAdd) {
		for (int[] contained : possibles) {
			if (contained[0] == toAdd[0] && contained[1] == toAdd[1])
				return;
		}
		possibles.add(toAdd);
	}

	// Builds one string from a token array: literal tokens are copied, field tokens are resolved
	// through getField, and brace tokens act as separators. The separator text comes before '('
	// and the character after '(' is its meta. '?' adds it only if the previous token gave text,
	// '*' only if the output is non-empty, and '+' always. '%' adds it but cuts it at once if the
	// next field is empty; '^' adds it and queues its removal. '!' starts a group where only the
	// first non-empty field is added. Returns null only when no format is given.
	private String applyFormat(CandidateAddress candAddr, InternalScoringAddress scoringAddr, String formatName, String[] origformat, AdditionalFields unitAddFields, AdditionalFields rangeAddFields, AdditionalFields streetAddFields,
			Locale locale) {

		if (origformat == null)
			return null;
		
		// Boolean.valueOf gives false for null, so missing flags keep the configured format. An
		// alternative format needs more than one token and applies only to set_formatted_street,
		// matched case-sensitively for PO box and ignoring case for alt1.
		boolean usePoBoxFormat = Boolean.valueOf((String)scoringAddr.getAdditionalInfo("POBOX_MATCH_IN_PROGRESS"));
		boolean useAltStreetFormat1 = Boolean.valueOf((String)scoringAddr.getAdditionalInfo(USE_ALT1_FORMAT));
		String[] format;
		if(formatName.equals(SET_FORMATTED_STREET) && usePoBoxFormat && m_poBoxFormat != null && m_poBoxFormat.length > 1) {
			format = m_poBoxFormat;
		} else if(useAltStreetFormat1 && formatName.equalsIgnoreCase(SET_FORMATTED_STREET) && m_streetFormatAlt1 != null && m_streetFormatAlt1.length > 1) {
			format = m_streetFormatAlt1;
		} else {
			format = origformat;
		}
		StringBuilder builder = new StringBuilder();
		FieldType fieldType;
		String processed = null;
		String prev = null;
		// lastAppended holds the text of the last '%' or '^' separator, and lastDownStreamMeta
		// remembers which of the two is waiting for the next field token.
		String lastAppended = "";
		StringBuilder rightAssochelper = new StringBuilder();
		int[] remChars = null;
		// Spans of '^' separators whose following fields came out empty; they are cut out after
		// all tokens are processed.
		ArrayList<int[]> possibleRemChars = new ArrayList<int[]>();
		char lastDownStreamMeta = '\0';
		char metaQuestion = '?';
		char metaPercent = '%';
		char metaAsteric = '*';
		char metaInvertedV = '^';
		char metaPlus = '+';
		char metaParent = '(';
		char metaAddFirstOnly = '!';
		String metaCharStart = "{";
		String metaCharEnd = "}";
		String lastSignificantWord = null;
		// lastSingnificant records that a duplicate area name was just skipped, which makes the
		// next brace token be skipped as well.
		boolean lastSingnificant = false;
		// These flags implement the '!' group: after the group's first non-empty field,
		// bAddNextToken turns false and later fields are dropped until the next brace token resets
		// it.
		boolean bInAddFirstOnly = false;
		boolean bFirstAdded = false;
		boolean bAddNextToken = true;

		IDictionaryMetaData metaData = scoringAddr.getDataSetInfo().getMetaData();
		if (true == m_isLeftAssociativity) {
			for (String t : format) {
				// Tokens that name neither a known field nor an additional field are literal text
				// and are copied as they are.
				fieldType = getFieldForName(t, metaData);
				if (null == fieldType && !containsAdditionalFieldIndicator(t)) {
					processed = t;
				} else {
					processed = getField(candAddr, scoringAddr, fieldType, t, unitAddFields, rangeAddFields, streetAddFields, locale);

					// '%' case: the next field came out empty, so the separator just appended is
					// cut off the end; for example, "Main St, " becomes "Main St" again.
					if (processed.length() == 0 && lastDownStreamMeta == metaPercent) {
						builder.delete(builder.length() - lastAppended.length(), builder.length());
						lastDownStreamMeta = '\0';
					} else if (lastDownStreamMeta == metaInvertedV && processed.length() == 0) {
						// '^' case: the span of the most recent occurrence of the separator text
						// is recorded, and later appends leave those indices valid. The meta stays
						// pending, so further empty fields point at the same span, which
						// addToPossibleDeleteChars dedupes.
						remChars = new int[2];
						remChars[0] = builder.lastIndexOf(lastAppended);
						remChars[1] = remChars[0] + lastAppended.length();
						addToPossibleDeleteChars(possibleRemChars, remChars);
					} else if (lastDownStreamMeta == metaPercent && processed.length() > 0) {
						lastDownStreamMeta = '\0';
					} else if (lastDownStreamMeta == metaInvertedV && processed.length() > 0) {
						// A non-empty field while '^' is pending means the separator is needed, so
						// every queued span is discarded.
						if (possibleRemChars.size() > 0)
							possibleRemChars = new ArrayList<int[]>();
						lastDownStreamMeta = '\0';
					}
				}
				// An empty value resets prev, so a following '?' separator is skipped; inside a
				// '!' group, prev is left alone.
				if (processed.length() == 0) {
					if (!bInAddFirstOnly)
						prev = processed;
				} else if (processed.startsWith(metaCharStart) && processed.endsWith(metaCharEnd)) {
					bInAddFirstOnly = false;
					bAddNextToken = true;
					if (prev == null)
						prev = "";
					// The brace token after a skipped duplicate area name is dropped and the flag
					// is cleared.
					if (lastSingnificant) {
						lastSingnificant = false;
					} else { // parse the sub String for metaCharacters
						int metaNdx = processed.indexOf(metaParent);
						char meta = '\0';
						char secondaryMeta = '\0';
						// indexOf returns -1 without '(', so a brace token with no meta is copied
						// without its braces. With '(', two characters after it are read, so at
						// least two must follow.
						if (metaNdx > 0) {
							meta = processed.charAt(metaNdx + 1);
							secondaryMeta = processed.charAt(metaNdx + 2);
							// Example with tokens STREET, "{, (?)}", CITY: "Main St" is appended
							// and becomes prev, the '?' test passes, ", " is appended, and CITY
							// gives "Main St, Springfield". If STREET is empty, prev is "" and no
							// separator is added. A secondary '^' or '%' after '?' or '*' adds the
							// conditional removal; after '+' it does not.
							if ((meta == metaQuestion && prev.length() > 0) || (meta == metaAsteric && builder.length() > 0) || meta == metaPlus)
								if (secondaryMeta == metaInvertedV && meta != metaPlus) {
									lastAppended = (processed.substring(processed.indexOf(metaCharStart) + 1, metaNdx));
									builder.append(lastAppended);
									lastDownStreamMeta = secondaryMeta;
								} else if (secondaryMeta == metaPercent && meta != metaPlus) {
									lastAppended = (processed.substring(processed.indexOf(metaCharStart) + 1, metaNdx));
									builder.append(lastAppended);
									lastDownStreamMeta = secondaryMeta;
								} else {
									builder.append(processed.substring(processed.indexOf(metaCharStart) + 1, metaNdx));
								}
							else if (meta == metaInvertedV) {
								lastAppended = processed.substring(processed.indexOf(metaCharStart) + 1, metaNdx);
								builder.append(lastAppended);
								lastDownStreamMeta = meta;
							} else if (meta == metaPercent) {
								lastAppended = processed.substring(processed.indexOf(metaCharStart) + 1, metaNdx);
								builder.append(lastAppended);
								lastDownStreamMeta = meta;
							} else if (meta == metaAddFirstOnly) {
								bInAddFirstOnly = true;
								bFirstAdded = false;
							}
						} else {
							builder.append(processed.substring(1, processed.length() - 1));
						}
					}
				} else if (!containsAdditionalFieldIndicator(processed) && bAddNextToken) {
					if (bInAddFirstOnly && !bFirstAdded) {
						bFirstAdded = true;
						bAddNextToken = false;
					}
					// A repeated area name in a location format is not appended but still becomes
					// prev; the brace token that follows is then skipped through lastSingnificant.
					if (shouldRemoveSuccessiveAreaName(formatName, processed, lastSignificantWord)) {
						prev = processed;
						lastSingnificant = true;
					} else {
						lastSignificantWord = processed;
						builder.append(processed);
						prev = processed;
					}
				}
			}
			// Pending "^" spans are cut out by copying the text between them. This assumes spans
			// are recorded in ascending order; text after the last span is then copied back.
			if (possibleRemChars.size() > 0) {
				rightAssochelper.delete(0, rightAssochelper.length());
				int lastNdx = 0;
				for (int[] elem : possibleRemChars) {
					rightAssochelper.append(builder.substring(lastNdx, elem[0]));
					lastNdx = elem[1];
				}
				rightAssochelper.append(builder.substring(lastNdx));
				builder.delete(0, builder.length());
				builder.append(rightAssochelper.toString());
			}
		} else {
			// Right-to-left pass: tokens are read from last to first and inserted at the front, so
			// the text keeps format order. '?' tests the token to the separator's right, while '%'
			// and '^' react to the field on its left.
			for (int i = format.length - 1; i >= 0; i--) {
				fieldType = metaData.getFieldForName(format[i]);
				if (null == fieldType && !format[i].startsWith(ADITIONAL_FIELD)) {
					processed = format[i];
				}else {
					processed = getField(candAddr, scoringAddr, fieldType, format[i], unitAddFields, rangeAddFields, streetAddFields, locale);
					if (processed.length() == 0 && lastDownStreamMeta == metaPercent) {
						// '%' case: the separator just inserted sits at the front, so its first
						// lastAppended.length() characters are removed.
						builder.delete(0, lastAppended.length());
						lastDownStreamMeta = '\0';
					} else if (lastDownStreamMeta == metaInvertedV && processed.length() == 0) {
						// '^' case: the text is reversed so that front inserts act as appends, and
						// the reversed separator is found with lastIndexOf. The span is kept in
						// reversed coordinates, which stay valid because later front inserts only
						// extend the reversed text at its end.
						builder.reverse();
						rightAssochelper.delete(0, rightAssochelper.length()).append(lastAppended).reverse();
						String temp = rightAssochelper.toString();
						remChars = new int[2];
						remChars[0] = builder.lastIndexOf(temp);
						remChars[1] = remChars[0] + lastAppended.length();
						addToPossibleDeleteChars(possibleRemChars, remChars);
						builder.reverse();
					} else if (lastDownStreamMeta == metaPercent && processed.length() > 0) {
						lastDownStreamMeta = '\0';
					} else if (lastDownStreamMeta == metaInvertedV && processed.length() > 0) {
						if (possibleRemChars.size() > 0)
							possibleRemChars = new ArrayList<int[]>();
						lastDownStreamMeta = '\0';
					}
				}
				if (processed.length() == 0) {
					if (!bInAddFirstOnly)
						prev = processed;
				} else if (processed.startsWith(metaCharStart) && processed.endsWith(metaCharEnd)) {
					bInAddFirstOnly = false;
					bAddNextToken = true;
					if (prev == null)
						prev = "";
					if (lastSingnificant) {
						lastSingnificant = false;
					} else { // parse the sub String for metaCharacters
						int metaNdx = processed.indexOf(metaParent);
						char meta = '\0';
						char secondaryMeta = '\0';
						if (metaNdx > 0) {
							meta = processed.charAt(metaNdx + 1);
							secondaryMeta = processed.charAt(metaNdx + 2);
							if ((meta == metaQuestion && prev.length() > 0) || (meta == metaAsteric && builder.length() > 0) || meta == metaPlus)
								if (secondaryMeta == metaInvertedV && meta != metaPlus) {
									lastAppended = (processed.substring(processed.indexOf(metaCharStart) + 1, metaNdx));
									builder.insert(0, lastAppended);
									lastDownStreamMeta = secondaryMeta;
								} else if (secondaryMeta == metaPercent && meta != metaPlus) {
									lastAppended = (processed.substring(processed.indexOf(metaCharStart) + 1, metaNdx));
									builder.insert(0, lastAppended);
									lastDownStreamMeta = secondaryMeta;
								} else {
									builder.insert(0, processed.substring(processed.indexOf(metaCharStart) + 1, metaNdx));
								}
							else if (meta == metaInvertedV) {
								lastAppended = processed.substring(processed.indexOf(metaCharStart) + 1, metaNdx);
								builder.insert(0, lastAppended);
								lastDownStreamMeta = meta;
							} else if (meta == metaPercent) {
								lastAppended = processed.substring(processed.indexOf(metaCharStart) + 1, metaNdx);
								builder.insert(0, lastAppended);
								lastDownStreamMeta = meta;
							} else if (meta == metaAddFirstOnly) {
								bInAddFirstOnly = true;
								bFirstAdded = false;
							}
						} else {
							// A plain "{text}" separator is inserted at the front, as in the other
							// right-to-left cases.
							builder.insert(0, processed.substring(1, processed.length() - 1));
						}
					}
				} else {
					if (bAddNextToken) {
						if (bInAddFirstOnly && !bFirstAdded) {
							bFirstAdded = true;
							bAddNextToken = false;
						}
						// Duplicates are skipped here without setting lastSingnificant, so the
						// next separator is still evaluated.
						if (shouldRemoveSuccessiveAreaName(formatName, processed, lastSignificantWord)) {
							prev = processed;
						} else {
							lastSignificantWord = processed;
							builder.insert(0, processed);
							prev = processed;
						}
					}
				}
			}
			// Spans are cut from the reversed text and the result is reversed back. Text after the
			// last span is kept when lastNdx is below the length.
			if (possibleRemChars.size() > 0) {
				builder.reverse();
				rightAssochelper.delete(0, rightAssochelper.length());
				int lastNdx = 0;
				for (int[] elem : possibleRemChars) {
					rightAssochelper.append(builder.substring(lastNdx, elem[0]));
					lastNdx = elem[1];
				}
				if (lastNdx < builder.length())
					rightAssochelper.append(builder.substring(lastNdx));
				rightAssochelper.reverse();
				builder.delete(0, builder.length());
				builder.append(rightAssochelper.toString());
			}
		}
		// If thoroughfary is non delimited have to change format
		boolean isThoroughfareDelimited = Boolean.parseBoolean(metaData.getAdditionalInfo(KEY_THOROUGHFARETYPE_NON_DELIMITED));
		// Applies only to set_formatted_street; the trimmed text goes through
		// setFormatForNonDelimitedThoroughfare, which also rewrites the candidate's thoroughfare
		// types.
		if (SET_FORMATTED_STREET.equalsIgnoreCase(formatName) && isThoroughfareDelimited) {
			return setFormatForNonDelimitedThoroughfare(candAddr,builder.toString().trim());
		}
		return builder.toString().trim();
	}

	// Looks the name up in the data-set metadata after stripping any additional: prefix; a null
	// result means the name is unknown.
	private FieldType getFieldForName(String name, IDictionaryMetaData metaData) {
		return containsAdditionalFieldIndicator(name) ? metaData.getFieldForName(name.substring(ADITIONAL_FIELD.length())) : metaData.getFieldForName(name);
	}

	private boolean containsAdditionalFieldIndicator(String str) {
		return str.startsWith(ADITIONAL_FIELD);
	}

	// True only when the option is on, the format is a formatted location (plain or alternate
	// language), and the value equals the last added field ignoring case, e.g. "Springfield"
	// followed by "SPRINGFIELD".
	private boolean shouldRemoveSuccessiveAreaName(String formatName, String processed, String lastSignificantWord) {
		return m_removeSuccessiveAreaName && ((SET_FORMATTED_LOCATION.equalsIgnoreCase(formatName) || SET_ALT_LANG_FLA.equalsIgnoreCase(formatName))) && lastSignificantWord != null && lastSignificantWord.equalsIgnoreCase(processed);
	}

	// Writes each key and value to the candidate through setField; a null map does nothing.
	public void setFields(CandidateAddress candAddr, Map<String, String> keyFieldsMap) {
		if (keyFieldsMap == null)
			return;
		Iterator<String> itr = keyFieldsMap.keySet().iterator();
		String key = null;
		String value = null;
		while (itr.hasNext()) {
			key = itr.next();
			value = keyFieldsMap.get(key);
			setField(candAddr, key, value);
		}
	}

	// Street and postal values come from the address itself. Range values come from its first
	// range, unless there is none or the range level is ignored; control then falls through to the
	// unit case, which reads the first unit of the first range. Returns null when nothing applies.
	private InternalFieldValue getInternalFieldValue(InternalScoringAddress addr, FieldType fieldType) {
		FieldType.FieldLevel level = fieldType.getLevel();

		switch (level) {
			case LEVEL_STREET :
			case LEVEL_POSTAL :
				return addr.getField(fieldType);
			case LEVEL_RANGE :
				if (addr.getRangeCount() > 0 && !addr.getIgnoreRangeLevel()) {
					return addr.getRangeAt(0).getField(fieldType);
				}
			case LEVEL_UNIT :
				if (addr.getRangeCount() > 0) {
					InternalScoringRange range = addr.getRangeAt(0);

					if (range.getUnitCount() > 0) {
						return range.getUnitAt(0).getField(fieldType);
					}
				}

				break;
			default :
				break;
		}

		return null;
	}

	// Resolves one token to text. Predefined core types are read from the candidate, other known
	// types from the scoring address, and additional:HistoricalPostCode from the post code's
	// matched alternate. Values found this way get candidate casing; a non-predefined type with no
	// value falls back to the additional-field maps, uncased. Regex replacements apply last, and a
	// missing value yields "", which applyFormat treats as an empty field.
	protected String getField(CandidateAddress candAddr, InternalScoringAddress scoringAddr, FieldType fieldType, String fieldName, AdditionalFields unitAddFields, AdditionalFields rangeAddFields, AdditionalFields streetAddFields,
			Locale locale) {
		String value = null;
		if(fieldType != null){
			if (fieldType == FieldType.ADDRESS_NUMBER_FIELD_TYPE) {
				value = candAddr.getAddressNumber();
			} else if (fieldType == FieldType.STREET_NAME_FIELD_TYPE) {
				value = candAddr.getMainAddress();
			} else if (fieldType == FieldType.PRE_THOROUGHFARE_FIELD_TYPE) {
				value = candAddr.getPreThoroughfareType();
			} else if (fieldType == FieldType.POST_THOROUGHFARE_FIELD_TYPE) {
				value = candAddr.getPostThoroughfareType();
			} else if (fieldType == FieldType.PRE_DIRECTIONAL_FIELD_TYPE) {
				value = candAddr.getPreDirectional();
			} else if (fieldType == FieldType.POST_DIRECTIONAL_FIELD_TYPE) {
				value = candAddr.getPostDirectional();
			} else if (fieldType == FieldType.PRE_ADDRESS_FIELD_TYPE) {
				value = candAddr.getPreAddress();
			} else if (fieldType == FieldType.POST_ADDRESS_FIELD_TYPE) {
				value = candAddr.getPostAddress();
			} else if (fieldType == FieldType.COUNTRY_FIELD_TYPE) {
				value = candAddr.getCountry();
			} else if (fieldType != null) {
				InternalFieldValue fv = getInternalFieldValue(scoringAddr, fieldType);
				// The property alt_<field name> decides whether a matched alternate replaces the
				// main value, as getAlternateProperty reads it.
				AddressWord[] words = fv == null ? null : getFieldValue(fv, scoringAddr.getFieldScore(fieldType), "alt_"+fieldType.getName());
				value = words != null ? m_parser.reconstructFieldValue(words) : null;
			}
		}else if(containsAdditionalFieldIndicator(fieldName)) {
			fieldName = fieldName.substring(ADITIONAL_FIELD.length());
			if(HISTORICAL_POST_CODE.equals(fieldName))
				value =  getHistoricalPostCodeAdditionalFieldValue(scoringAddr);
		}
		if (value != null) {
			value = formatCandidateCase(value, locale);
		} else if (fieldType != null && !FieldType.isPredefinedType(fieldType)) {
			value = getAdditionalFieldValue(fieldType, unitAddFields, rangeAddFields, streetAddFields);
		}
		return value != null ? applyFieldFormat(fieldType, value) : "";
	}
	
	// Uses the post code's matched alternate index from its field score; with no score, an index
	// of -1 or no field, the words handed to the parser are null.
	private String getHistoricalPostCodeAdditionalFieldValue(
			InternalScoringAddress scoringAddress) {
		InternalFieldValue fv = scoringAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
		FieldScore fs = scoringAddress.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
		int altValNdx = fs == null ? -1 : fs.m_matchedAltIndex;
		AddressWord[] words = fv != null && altValNdx >= 0 ? fv.getAlternateValues()[altValNdx]
				: null;
		return m_parser.reconstructFieldValue(words);
	}

	// Picks the additional-field map by level, with street and postal sharing the street map; a
	// null map or a missing entry yields null.
	private String getAdditionalFieldValue(FieldType type, AdditionalFields unitFields, AdditionalFields rangeFields, AdditionalFields streetFields) {
		String value;
		Map<FieldType, String> addFields = null;
		FieldType.FieldLevel level = type.getLevel();
		switch (level) {
			case LEVEL_STREET :
			case LEVEL_POSTAL :
				addFields = streetFields == null ? null : streetFields.getAdditionalFields();
				break;
			case LEVEL_RANGE :
				addFields = rangeFields == null ? null : rangeFields.getAdditionalFields();
				break;
			case LEVEL_UNIT :
				addFields = unitFields == null ? null : unitFields.getAdditionalFields();
				break;
			default :
				break;
		}
		value = addFields == null ? null : addFields.get(type);
		return value;
	}

	// Splits on '[' and ']' so that bracketed names and the text between them become separate
	// tokens; for example, "[A]{, (?)}[B]" gives "", "A", "{, (?)}", "B". Null or blank input
	// gives null.
	private String[] parseFormatString(String format) {
		String[] parsed = null;
		if (format != null && format.trim().length() > 0)
			parsed = format.split("\\[|\\]");
		return parsed;
	}

	// Builds a language-only Locale from the metadata; it is null when there is no language, and
	// casing then uses the default-locale methods.
	private Locale getLocale(InternalScoringAddress scoringAddr) {
		Locale locale = null;
		String lang = scoringAddr.getDataSetInfo().getMetaData().getLanguage();
		if (lang != null)
			locale = new Locale(lang);
		return locale;
	}

	// Formats every configured mapping into a map from set_ key to text, and returns null when
	// there are no mappings. Ordinary mappings are stored even when their text is empty. For
	// set_additional_field, each non-empty token of its format is formatted alone and stored under
	// the token itself, and only when the result is non-empty.
	public Map<String, String> applyFieldMappings(CandidateAddress candAddr, InternalScoringAddress scoringAddr, AdditionalFields unit, AdditionalFields range, AdditionalFields street) {
		HashMap<String, String> candKeysAndValues = null;
		if (m_fieldMappings.size() > 0) {
			candKeysAndValues = new HashMap<String, String>();
			Locale locale = getLocale(scoringAddr);
			String value = null;
			String[] format = null;
			for (String t : m_fieldMappings) {
				format = (String[]) m_props.get(t);
				if (t.equalsIgnoreCase(SET_ADDITIONAL_FIELD)){
					String[] temp = new String[1];
					for(String add : format){
						if (add.length()==0) continue;
						temp[0] = add;
						value = applyFormat(candAddr, scoringAddr, t, temp, unit, range, street, locale);
						// An empty post code count is reported as "1" when the address has a post
						// code field.
						if (add.contains("POSTCODE_COUNT_IN_AREA") && value != null && value.length() == 0 && scoringAddr.getField(FieldType.POST_CODE_FIELD_TYPE)!=null){
							value = "1";
						}
						// A numeric value of 100 maps to false, any other value of at least 1 to
						// true, and anything else to empty: "3" gives true, "100" false, and "0"
						// or non-numeric text empty.
						if (!StringUtils.isEmpty(value) && add.contains("MULTIPLE_AREAS_FOR_POSTCODE")){
							int numVal = -1;
							if (StringUtils.isNumeric(value)) numVal = Integer.valueOf(value);
							if (numVal == 100){
								value = "false";
							}else if (numVal >= 1){
								value = "true"; 
							}else {
								value = "";
							}
						}
						// 1 gives true, any larger number false, and zero or non-numeric text
						// empty, so the entry is then left out.
						if (!StringUtils.isEmpty(value) && add.contains("PRIMARY_AREA_FOR_POSTCODE")){
							int numVal = -1;
							if (StringUtils.isNumeric(value)) numVal = Integer.valueOf(value);
							if (numVal == 1) {
								value = "true"; 
							}else if (numVal > 1) {
								value = "false"; 
							}else {
								value = ""; 
							}
						}
						if (value.length()>0)
							candKeysAndValues.put(add, value);
					}
				}else{
					value = applyFormat(candAddr, scoringAddr, t, format, unit, range, street, locale);
					candKeysAndValues.put(t, value);
				}
			}
		}
		return candKeysAndValues;
	}

	// Matches the key, ignoring case, against the set_ constants. Alternate-language keys are
	// stored as additional fields without the set_ prefix, and keys starting with additional: are
	// stored without that prefix. Any other key is stored whole only for candidates from a user
	// dictionary and is otherwise dropped.
	private void setField(CandidateAddress candAddr, String fieldKey, String value) {
		if (fieldKey.equalsIgnoreCase(SET_ADDRESS_NUMBER)) {
			candAddr.setAddressNumber(value);
		} else if (fieldKey.equalsIgnoreCase(SET_MAIN_ADDRESS)) {
			candAddr.setMainAddress(value);
		} else if (fieldKey.equalsIgnoreCase(SET_PRE_THOROUGHFARE)) {		
			candAddr.setPreThoroughfareType(value);
		} else if (fieldKey.equalsIgnoreCase(SET_POST_THOROUGHFARE)) {
			candAddr.setPostThoroughfareType(value);
		} else if (fieldKey.equalsIgnoreCase(SET_PRE_DIRECTIONAL)) {
			candAddr.setPreDirectional(value);
		} else if (fieldKey.equalsIgnoreCase(SET_POST_DIRECTIONAL)) {		
			candAddr.setPostDirectional(value);
		} else if (fieldKey.equalsIgnoreCase(SET_PRE_ADDRESS)) {		
			candAddr.setPreAddress(value);
		} else if (fieldKey.equalsIgnoreCase(SET_POST_ADDRESS)) {		
			candAddr.setPostAddress(value);
		} else if (fieldKey.equalsIgnoreCase(SET_PLACE_NAME)) {		
			candAddr.setPlaceName(value);
		} else if (fieldKey.equalsIgnoreCase(SET_POST_CODE)) {
			candAddr.setPostCode1(value);
		} else if (fieldKey.equalsIgnoreCase(SET_AREA_NAME_1)) {
			candAddr.setAreaName1(value);
		} else if (fieldKey.equalsIgnoreCase(SET_AREA_NAME_2)) {
			candAddr.setAreaName2(value);
		} else if (fieldKey.equalsIgnoreCase(SET_AREA_NAME_3)) {
			candAddr.setAreaName3(value);
		} else if (fieldKey.equalsIgnoreCase(SET_AREA_NAME_4)) {
			candAddr.setAreaName4(value);
		} else if (fieldKey.equalsIgnoreCase(SET_GENERIC_FIELD_1)) {
			candAddr.setGenericField1(value);
		} else if (fieldKey.equalsIgnoreCase(SET_GENERIC_FIELD_2)) {
			candAddr.setGenericField2(value);
		} else if (fieldKey.equalsIgnoreCase(SET_GENERIC_FIELD_3)) {
			candAddr.setGenericField3(value);
		} else if (fieldKey.equalsIgnoreCase(SET_GENERIC_FIELD_4)) {
			candAddr.setGenericField4(value);
		} else if (fieldKey.equalsIgnoreCase(SET_FORMATTED_STREET)) {
			candAddr.setFormattedStreetAddress(value);
		} else if (fieldKey.equalsIgnoreCase(SET_FORMATTED_LOCATION)) {
			candAddr.setFormattedLocationAddress(value);
		} else if (fieldKey.equalsIgnoreCase(SET_ALT_LANG_FSA)) {
			candAddr.addKeyValueToAdditionalFields(fieldKey.substring(SET_PREFIX.length()), value);
		} else if (fieldKey.equalsIgnoreCase(SET_ALT_LANG_FLA)) {
			candAddr.addKeyValueToAdditionalFields(fieldKey.substring(SET_PREFIX.length()), value);
	}else if (fieldKey.startsWith(ADITIONAL_FIELD)) {
		candAddr.addKeyValueToAdditionalFields(fieldKey.substring(ADITIONAL_FIELD.length()), value);
		}
		else if (candAddr.fromUserDictionary())
			candAddr.addKeyValueToAdditionalFields(fieldKey, value);
	}

	// A missing key counts as true, and so does any value that is neither true nor false ignoring
	// case.
	public boolean getAlternateProperty(String key) {
		String found = m_props.getProperty(key, "true");
		found = found.trim();
		if (!found.equalsIgnoreCase("true") && !found.equalsIgnoreCase("false"))
			return true;
		return found.equals("true");
	}

	// Returns the alternate word array at the score's matched index when the value has alternates,
	// the index is non-negative and the alt_ property allows it; otherwise it returns the main
	// value. A null field value gives null.
	private AddressWord[] getFieldValue(InternalFieldValue fieldValue, FieldScore score, String typeKey) {
		AddressWord[] fieldWords;
		if (fieldValue != null) {
			fieldWords = null;
			if (score != null) {
				int altValNdx = -1;
				if (fieldValue.hasAlternates() && (altValNdx = score.m_matchedAltIndex) > -1 && getAlternateProperty(typeKey)) {
					fieldWords = fieldValue.getAlternateValues()[altValNdx];
				} else
					fieldWords = fieldValue.getFieldValue();
			} else {
				fieldWords = fieldValue.getFieldValue();
			}
		} else
			return null;

		return fieldWords;
	}

	private boolean isDefault() {
		return m_isDefault;
	}

	private void setDefault() {
		m_isDefault = true;
	}

	// Reflects set_input_hnr_suffix_ranged_candidate, or true when that key is absent or blank.
	public boolean isHNRSuffixToBeAppended() {

		return m_ishnrToBeappended;
	}

	// Dispatches on m_casing; a null string stays null in every mode.
	private String formatCandidateCase(String string, Locale locale) {
		String formatedValue = null;

		switch (m_casing) {
			case 1 :
				formatedValue = getUpperCase(string, locale);
				break;
			case 2 :
				formatedValue = getLowerCase(string, locale);
				break;
			case 3 :
				formatedValue = getTitleCase(string, locale);
				break;
			default :
				formatedValue = string;
				break;
		}
		return formatedValue;
	}

	// Uses the locale-specific conversion when a locale is given and the default-locale one
	// otherwise.
	private String getUpperCase(String string, Locale locale) {
		if (string != null) {
			return locale != null ? string.toUpperCase(locale) : string.toUpperCase();
		} else
			return null;
	}

	private String getLowerCase(String string, Locale locale) {
		if (string != null)
			return locale != null ? string.toLowerCase(locale) : string.toLowerCase();
		else
			return null;
	}

	// Lowercases the string, then uppercases the first character of every token; delimiters
	// (space, dot, hyphen and whitespace controls) come back as tokens of their own. "NEW
	// YORK-CITY" becomes "New York-City", and "O'NEIL" becomes "O'neil" because an apostrophe is
	// not a delimiter. The first letter is uppercased with the default locale.
	private String getTitleCase(String string, Locale locale) {
		if (string != null) {
			StringBuilder builder = new StringBuilder("");
			String delimiters = " .-\t\n\r\f";
			string = getLowerCase(string, locale);
			StringTokenizer tokenizer = new StringTokenizer(string, delimiters, true);
			while (tokenizer.hasMoreElements()) {
				String temp = tokenizer.nextToken();
				builder.append(temp.substring(0, 1).toUpperCase());
				if (temp.length() > 1)
					builder.append(temp.substring(1));
			}
			return builder.toString();
		} else
			return null;
	}
	
	// Removes the space before the post thoroughfare type and after the pre type everywhere in the
	// street text, and stores the trimmed types back on the candidate; with post type "strasse",
	// "Haupt strasse" becomes "Hauptstrasse".
	private String setFormatForNonDelimitedThoroughfare(CandidateAddress candAddr  ,String fmtStreet) {
		String post_thoroughfare = candAddr.getPostThoroughfareType();
		String pre_thoroughfare = candAddr.getPreThoroughfareType();		
		if(!StringUtils.isEmpty(fmtStreet) && !StringUtils.isEmpty(post_thoroughfare)){
			fmtStreet = fmtStreet.replace(" "+post_thoroughfare, post_thoroughfare);
			candAddr.setPostThoroughfareType(post_thoroughfare.trim());
		}
		
		if(!StringUtils.isEmpty(fmtStreet) && !StringUtils.isEmpty(pre_thoroughfare)){
			String toReplace = pre_thoroughfare + " ";
			fmtStreet = fmtStreet.replace(toReplace, pre_thoroughfare);
			pre_thoroughfare = pre_thoroughfare.trim();
			candAddr.setPreThoroughfareType(pre_thoroughfare);
		}
			return fmtStreet;
	}

	// Initialised from s3_with_point_data in init; exposed to subclasses and the package, which
	// may also overwrite it.
	protected boolean getS3ForPointData(){
		return m_s3WithPointData;
	}

	protected void setS3ForPointData(boolean flag){
		m_s3WithPointData = flag;
	}
	
	// Runs each pair in the field type's list in order through String.replaceAll, so patterns are
	// regular expressions and each step sees the previous result. A type with no list, including
	// null, and a value rejected by MMUtils.isEmpty pass through unchanged.
	public String applyFieldFormat(FieldType fieldType, String fieldValue) {
		if (!MMUtils.isEmpty(fieldValue) && typeToReplacementPatternListMap.containsKey(fieldType)) {
			List<StringReplace> stringReplaceList = typeToReplacementPatternListMap.get(fieldType);
			for (StringReplace stringReplace : stringReplaceList) {
				fieldValue = fieldValue.replaceAll(stringReplace.m_replace, stringReplace.m_replacement);
			}
		}
		return fieldValue;
	}
	
	// One configured pair: a regular expression and its replacement text, in which $n group
	// references are allowed.
	private static class StringReplace {
		String m_replace;

		String m_replacement;

		StringReplace() {
		}

		StringReplace(String replace, String replacement) {
			m_replace = replace;
			m_replacement = replacement;
		}
	}
}
