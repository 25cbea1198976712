/*
 * Builds a JSON dictionary configuration file from a databuilder property set and a column-mapping
 * property set, plus parser-term and thoroughfare property sets when their setters supplied them.
 * convert creates one CGGEDictionaryJsonObject and passes it through the converters in a fixed
 * order. convertDataBuilderProps fills the configuration and splits the comma-separated field
 * lists into the instance lists. convertColumnMappingProps then reads those lists through
 * populateJsonFields and collects user-defined keys, so it must run second. The finished object
 * becomes a Jackson tree, whose nodes are passed through JsonUtils.betterSort with key orders from
 * CGGESpecification, then through CGGEOEMUtil, and the result is written to the output file as
 * UTF-8.
 */
package com.zalberio.mapmarker.propsconverter.cgge;

import com.zalberio.mapmarker.propsconverter.DataTypes;
import com.zalberio.mapmarker.propsconverter.IPropertiesToJsonConverter;
import com.zalberio.mapmarker.propsconverter.JSONComments;
import com.zalberio.mapmarker.propsconverter.JsonUtils;
import com.zalberio.mapmarker.propsconverter.ReaderTypes;
import com.zalberio.mapmarker.ud.cgge.util.CGGEOEMUtil;
import com.zalberio.mapmarker.ud.cgge.xmlmapper.XMLMapper;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public class CGGEPropsToJsonConverter implements IPropertiesToJsonConverter {
	
	/**
	 * Comes from the constructor; it picks the reader-option branch and supplies the "dataReader"
	 * configuration value.
	 */
	private ReaderTypes readerType;
	/**
	 * Its getDataType() string becomes the "dictionaryType" configuration and is prefix-tested
	 * ("Str", "Geo") when parser terms are converted.
	 */
	private DataTypes dataType;
	
	/**
	 * Each list holds the trimmed entries of one comma-separated databuilder property, added by
	 * convertDataBuilderProps. A missing or empty property still adds one empty entry, because
	 * "".split(",") returns a one-element array.
	 */
	private List<String> sacSearchFields;
	private List<String> streetSearchFields;
	private List<String> geoScoringFields;
	private List<String> strScoring;
	private List<String> rangeScoring;
	/**
	 * populateJsonFields reads these four additional-field lists to flag matching JSON fields with
	 * "on".
	 */
	private List<String> unitAdditionalFieldsList;
	private List<String> rangeAdditionalFieldsList;
	private List<String> streetAdditionalFieldsList;
	private List<String> postalAdditionalFieldsList;
	
	/**
	 * Column-mapping keys whose stripped name is not in the CGGESpecification field map, stored as
	 * key to raw value. Their key set is appended to the sort order in convert, and each entry is
	 * passed to populateJsonFields.
	 */
	private Map<String, String> userDefinedKeys;
	
	// Property files holders
	private Properties candidateConvProps = null;
	/**
	 * Null unless setParserProps was called; convert skips parser terms while it is null.
	 */
	private Properties parserProps = null;
	private Properties soundexProps = null;
	/**
	 * Null unless setThoroughfareProps was called; convert skips thoroughfare types while it is
	 * null.
	 */
	private Properties thoroughfareProps= null;
	
	
	
	/**
	 * Only creates empty collections and stores the two types; nothing is read from properties
	 * until convert.
	 */
	public CGGEPropsToJsonConverter(DataTypes _dataType, ReaderTypes _readerTypes){

		sacSearchFields = new ArrayList<String>();
		streetSearchFields = new ArrayList<String>();
		geoScoringFields = new ArrayList<String>();
		strScoring = new ArrayList<String>();
		rangeScoring = new ArrayList<String>();
		unitAdditionalFieldsList = new ArrayList<String>();
		rangeAdditionalFieldsList = new ArrayList<String>();
		streetAdditionalFieldsList = new ArrayList<String>();
		postalAdditionalFieldsList = new ArrayList<String>();
		userDefinedKeys = new HashMap<String, String>();
		
		dataType = _dataType;
		readerType = _readerTypes;
	}
	
	/**
	 * Neither property set may be null, since getProperty is called on both. A malformed set
	 * surfaces as UDDataBuildingException before anything is written. outputFile is created or
	 * truncated only after the whole tree has been built.
	 */
	public void convert(Properties dbProps, 
			Properties cmProps, 
			File outputFile) throws IOException, UDDataBuildingException {
				
		CGGEDictionaryJsonObject cggeDictionaryJsonObject = new CGGEDictionaryJsonObject();
		ObjectMapper mapper = new ObjectMapper();
				
		// Indents the output of this mapper; the final write also asks for the default pretty
		// printer.
		mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
		
		// Must be set before convertColumnMappingProps, which reads "dictionaryType" from the
		// configuration to decide whether to add the street default fields.
		cggeDictionaryJsonObject.addConfiguration("dictionaryType", dataType.getDataType());
		
		// Both converters return true or throw, so a false result would end convert without
		// writing any file.
		if( !(convertDataBuilderProps(dbProps, cggeDictionaryJsonObject)) ) {
			return;
		}
		
		if( !(convertColumnMappingProps(cmProps, cggeDictionaryJsonObject)) ) {
			return;
		}
		if(getParserProps() != null) {
			convertParserTermsProps(getParserProps(), cggeDictionaryJsonObject,dataType.getDataType());
		}
		
		if(getThoroughfareProps() != null) {
			convertThoroughfareProps(getThoroughfareProps(), cggeDictionaryJsonObject);
		}
		
		
		
		// The object is turned into a JsonNode so the nodes can be reordered and re-read as a
		// tree.
		JsonNode root = mapper.valueToTree(cggeDictionaryJsonObject);
		// Key order is the spec field order, then the spec field-property order, then the
		// user-defined keys in HashMap iteration order.
		List<String> fieldorder = new ArrayList<String>();
		fieldorder.addAll(CGGESpecification.getFieldOrder());
		fieldorder.addAll(CGGESpecification.getFieldPropOrder());
		fieldorder.addAll(userDefinedKeys.keySet());
		// root is reassigned after every betterSort call, so each call works on the previous
		// result. The same combined key list is used for "field" and for every field named in the
		// spec order.
		root = JsonUtils.betterSort(root, "field", fieldorder);
		List<String> fieldOrderList = CGGESpecification.getFieldOrder();
		Iterator<String> iterator = fieldOrderList.iterator();
		while(iterator.hasNext()) {
			String field = iterator.next();
			root = JsonUtils.betterSort(root, field, fieldorder);
		}
		
		root = JsonUtils.betterSort(root, "tab", fieldorder);
		root = JsonUtils.betterSort(root, "configuration",CGGESpecification.getConfigOrder());
		// A null node name is passed here together with the spec root order.
		root = JsonUtils.betterSort(root, null, CGGESpecification.getRootOrder());

		//............START MM OEM Mapping of userdefined mmkeys..........//
		StringBuilder sb = new StringBuilder(root.toString());
		CGGEOEMUtil util = new CGGEOEMUtil();
		String replacedTree = util.mapUserMMKeys(sb,false);
		root = mapper.readTree(replacedTree);
		//.............END MM OEM Mapping
		
		Writer out = new BufferedWriter(new OutputStreamWriter( new FileOutputStream(outputFile), "UTF8"));

		out.write( mapper.writerWithDefaultPrettyPrinter().writeValueAsString(root));

		out.flush();
		out.close();
	}
	
	/**
	 * Fails with an exception when dataReader, dataName, country or outputPath is missing or
	 * empty. Otherwise it returns true after filling the configuration and the field lists.
	 * dataProviderName is optional and defaults to "".
	 */
	private boolean convertDataBuilderProps(Properties dbProps, 
			CGGEDictionaryJsonObject cggeDictionaryJsonObject) throws UDDataBuildingException {
		
		String dataProviderName = dbProps.getProperty("dataProviderName", "");
		String dataReader = dbProps.getProperty("dataReader", "");
		String dataName = dbProps.getProperty("dataName", "");
		String country = dbProps.getProperty("country", "");
		String outputPath = dbProps.getProperty("outputPath", "");
		
		// dataReader is only checked for presence here; the configuration value written for it
		// comes from readerType.
		if( (dataReader.isEmpty()) ||
			(dataName.isEmpty()) ||
			(country.isEmpty()) ||
			(outputPath.isEmpty()) ) {
			
			System.err.println("Malformed databuilder.properties file. ");
			throw new UDDataBuildingException("Malformed databuilder.properties file. ");
		}
		
		String searchFieldsSac = dbProps.getProperty("SacSearchFields", "");
		String searchFieldsStreet = dbProps.getProperty("StreetSearchFields", "");
		String geoScoring = dbProps.getProperty("GeoScoringFields", "");
		String strScoringFields = dbProps.getProperty("StreetAddressScoringFields", "");
		String rangeScoringFields = dbProps.getProperty("RangeAddressScoringFields", "");
		String unitAdditionalFields = dbProps.getProperty("UnitAdditionalFields", "");
		String rangeAdditionalFields = dbProps.getProperty("RangeAdditionalFields", "");
		String streetAdditionalFields = dbProps.getProperty("StreetAdditionalFields", "");
		String postalAdditionalFields = dbProps.getProperty("PostalAdditionalFields", "");
		
		
		// These four entries are added even when dataProviderName is empty.
		cggeDictionaryJsonObject.addConfiguration("country", country);
		cggeDictionaryJsonObject.addConfiguration("dataName", dataName);
		cggeDictionaryJsonObject.addConfiguration("dataProviderName", dataProviderName);
		cggeDictionaryJsonObject.addOutputPath(outputPath);
		cggeDictionaryJsonObject.addConfiguration("dataReader", readerType.getReaderType());	
		
		String dataLanguage = dbProps.getProperty("dataLanguage","");
		String makePostcodeData = dbProps.getProperty("makePostcodeData","");
		String makeWordDictionaries = dbProps.getProperty("makeWordDictionaries","");
		String makeAreaSacLookup = dbProps.getProperty("makeAreaSacLookup","");
		String makeMainAddressDictionary=dbProps.getProperty("makeMainAddressDictionary","");
		String fallbackToPoiwithstreet = dbProps.getProperty("fallback_to_poi_with_street", "");
		// This test reads "dictionaryType" from dbProps, not the constructor's dataType, and
		// compares it ignoring case with "Street".
		if(dbProps.getProperty("dictionaryType")!=null && dbProps.getProperty("dictionaryType").equalsIgnoreCase("Street")){
			cggeDictionaryJsonObject.addConfiguration("supports_reversegeocoding", "false");
		}
		
		String sac=dbProps.getProperty("sac","");
		
		
		
		// Each optional setting is copied as its raw string only when non-empty, so an absent key
		// leaves no configuration entry.
		if(!dataLanguage.isEmpty()){
			cggeDictionaryJsonObject.addConfiguration("dataLanguage", dataLanguage);
		}
		if(!makePostcodeData.isEmpty()){
			cggeDictionaryJsonObject.addConfiguration("makePostcodeData", makePostcodeData);
		}
		if(!makeWordDictionaries.isEmpty()){
			cggeDictionaryJsonObject.addConfiguration("makeWordDictionaries", makeWordDictionaries);
		}
		if(!makeAreaSacLookup.isEmpty()){
			cggeDictionaryJsonObject.addConfiguration("makeAreaSacLookup", makeAreaSacLookup);
		}
		if(!makeMainAddressDictionary.isEmpty()){
			cggeDictionaryJsonObject.addConfiguration("makeMainAddressDictionary", makeMainAddressDictionary);
		}
		
		if(!fallbackToPoiwithstreet.isEmpty()){
			cggeDictionaryJsonObject.addConfiguration("fallback_to_poi_with_street", fallbackToPoiwithstreet);
		}
		if(!sac.isEmpty()){
			cggeDictionaryJsonObject.addConfiguration("sac", sac);
		}
		cggeDictionaryJsonObject.addConfiguration("engine", "Geocoding");
		
		// For TAB readers inputPath is stored under the "tab" reader options, even when it is
		// empty.
		if(readerType == ReaderTypes.TAB){
			String inputPath = dbProps.getProperty("inputPath","");
			cggeDictionaryJsonObject.addReaderOption("tab", "inputPath", inputPath);
		}
				
		// Entries are trimmed but otherwise kept as written, including a leading "?". For example
		// "Town, ?District " yields "Town" and "?District".
		for(String rangeField : rangeAdditionalFields.split(",")){
			rangeAdditionalFieldsList.add(rangeField.trim());
		}
		
		for(String streetField : streetAdditionalFields.split(",")){
			streetAdditionalFieldsList.add(streetField.trim());
		}
		
		for(String postField : postalAdditionalFields.split(",")){
			postalAdditionalFieldsList.add(postField.trim());
		}
		
		for(String unitField : unitAdditionalFields.split(",")){
			unitAdditionalFieldsList.add(unitField.trim());
		}
		
		for(String sacField : searchFieldsSac.split(",")){
			sacSearchFields.add(sacField.trim());
		}
		for(String strField : searchFieldsStreet.split(",")){
			streetSearchFields.add(strField.trim());
		}
		
		for(String geoField : geoScoring.split(",")){
			geoScoringFields.add(geoField.trim());
		}
		for(String strField : strScoringFields.split(",")){
			strScoring.add(strField.trim());
		}
		for(String rangeField : rangeScoringFields.split(",")){
			rangeScoring.add(rangeField.trim());
		}
				
		// Failures are reported by exception, so the result is true whenever the method returns.
		return true;
	}
	
	/**
	 * Walks every column-mapping key, routing it into a spec field entry or into userDefinedKeys.
	 * It then adds street default fields, reader options, the SAC errata, the user-key flags and
	 * the field comments, in that order.
	 */
	private boolean convertColumnMappingProps(Properties cmProps, 
			CGGEDictionaryJsonObject cggeDictionaryJsonObject) throws UDDataBuildingException {

		// The TreeMap copy gives key iteration in natural string order; values are still read from
		// cmProps.
		SortedMap<String, String>sortedSystemProperties = new TreeMap(cmProps);
		
		Set<String> keySet = sortedSystemProperties.keySet();
		Iterator<String> iterator = keySet.iterator();
		
		while(iterator.hasNext()) {
			String key = iterator.next();
			String value = cmProps.getProperty(key);
			
			// First check for special fields
			if( (CGGESpecification.getColumnSpecialSet().contains(key)) ||
				(value.isEmpty()) )  {
				// Keys in the spec's special set, and keys with empty values, produce no field
				// entry.
				continue;
			}
			

			// If key is user defined...
			if( !CGGESpecification.fieldMapHasKey(CGGESpecification.stripAltLeftRight(key)) ) {
				// The full key, markers included, is kept as the map key.
				userDefinedKeys.put(key, value);
				continue;
			}
			
			// Set the JSON field name
			String fieldName = CGGESpecification.getFieldMap().get(CGGESpecification.stripAltLeftRight(key));
			
			// Add the field into the JSON object if needed
			if(cggeDictionaryJsonObject.fieldsHas(fieldName) == false) {
				// A field is added once; later keys mapping to the same field name reuse it.
				cggeDictionaryJsonObject.addField(fieldName);
			}
			
			// Non-alt keys record both the key and its value, while alt keys record only the
			// value, each on the side (left, right or none) the spec reports for the key.
			if(CGGESpecification.isLeftRight(key) == true) {
				// left or right fields
				if(CGGESpecification.isLeft(key) == true) {
					// left fields
					if(CGGESpecification.isAlt(key) == false) {
						/*
						 * Add left key-value pair
						 */
						cggeDictionaryJsonObject.addLeftFieldKey(fieldName, key);
						cggeDictionaryJsonObject.addLeftFieldValue(fieldName, value);
					} else {
						/*
						 * Add only the left alt_values
						 */

						cggeDictionaryJsonObject.addLeftFieldAltValue(fieldName, value);
					}
				} else {
					// right fields
					if(CGGESpecification.isAlt(key) == false) {
						/*
						 * Add right key-value pair
						 */
						cggeDictionaryJsonObject.addRightFieldKey(fieldName, key);
						cggeDictionaryJsonObject.addRightFieldValue(fieldName, value);
					} else {
						/*
						 * Add only the right alt_values
						 */
						cggeDictionaryJsonObject.addRightFieldAltValue(fieldName, value);					}
				}
			} else {
				// not left or right fields
				if(CGGESpecification.isAlt(key) == false) {
					/*
					 * Add field key-value pair
					 */
					cggeDictionaryJsonObject.addFieldProp(fieldName, "keys", key);
					cggeDictionaryJsonObject.addFieldProp(fieldName, "values", value);
				} else {
					/*
					 * Add only the field's alt_values
					 */
					cggeDictionaryJsonObject.addFieldProp(fieldName, "altValues", value);
				}
			}
			
			// Alt keys never set the additional-field flags; only the base key of a field does.
			if(CGGESpecification.isAlt(key) == false) {
				populateJsonFields(cggeDictionaryJsonObject, fieldName, value);
			}
		}
		
		// Street dictionaries get the default additional fields
		if(cggeDictionaryJsonObject.configuration.containsKey("dictionaryType")){
			String dictType = cggeDictionaryJsonObject.configuration.get("dictionaryType");
			if(dictType!=null && dictType.trim().length()>0 && dictType.equalsIgnoreCase("street")){
				if(cggeDictionaryJsonObject.fieldsHas("StreetAdditionalFields") == false) {
					addStreetAdditionalFileds(cggeDictionaryJsonObject);
				}
				addRangeAdditionalFileds(cggeDictionaryJsonObject);
				addUnitAdditionalFileds(cggeDictionaryJsonObject);
				addPostalAdditionalFileds(cggeDictionaryJsonObject);
			}
		}
		
		// Oracle readers need all four connection settings non-empty. The error message names the
		// configurationFile configuration value when it is non-empty, otherwise it ends with a
		// period.
		if(readerType == ReaderTypes.ORACLE) {
			StringBuilder errMsg = new StringBuilder("Malformed columnmapping.properties file: check Oracle configuration");
			String connUrl = cmProps.getProperty("connection_url", "");
			String userId = cmProps.getProperty("user_id", "");
			String pass = cmProps.getProperty("password", "");
			String selectStmt = cmProps.getProperty("select_statment", "");
			if( (connUrl.isEmpty()) ||
				(userId.isEmpty()) ||
				(pass.isEmpty()) ||
				(selectStmt.isEmpty()) ) {
				String configFile = cggeDictionaryJsonObject.configuration.get("configurationFile");
				String err = configFile.isEmpty() ? errMsg.append(".").toString() : errMsg.append(" in ").append(configFile).toString();
				System.err.println(err);
				throw new UDDataBuildingException(err);
			}
			
			// The JSON stores "$name$" placeholders rather than the property values, under a
			// reader key made from the lower-cased reader type.
			cggeDictionaryJsonObject.addReaderOption(readerType.getReaderType().toLowerCase(), 
					"connection_url", "$connection_url$");
			cggeDictionaryJsonObject.addReaderOption(readerType.getReaderType().toLowerCase(), 
					"user_id", "$user_id$");
			cggeDictionaryJsonObject.addReaderOption(readerType.getReaderType().toLowerCase(), 
					"password", "$password$");
			cggeDictionaryJsonObject.addReaderOption(readerType.getReaderType().toLowerCase(),
					"select_statment", "$select_statment$");
			cggeDictionaryJsonObject.addReaderOption(readerType.getReaderType().toLowerCase(), "inputPath", ".");
			
		} else if(readerType == ReaderTypes.TAB){
			// TAB readers keep the TABFile value as written, with no emptiness check.
			String tabFile = cmProps.getProperty("TABFile", "");
			cggeDictionaryJsonObject.addReaderOption(readerType.getReaderType().toLowerCase(), 
					"TABFile", tabFile);
			
		} else {
			// Other reader types get the same placeholder options as Oracle, without validation.
			cggeDictionaryJsonObject.addReaderOption(readerType.getReaderType().toLowerCase(), 
					"connection_url", "$connection_url$");
			cggeDictionaryJsonObject.addReaderOption(readerType.getReaderType().toLowerCase(), 
					"user_id", "$user_id$");
			cggeDictionaryJsonObject.addReaderOption(readerType.getReaderType().toLowerCase(), 
					"password", "$password$");
			cggeDictionaryJsonObject.addReaderOption(readerType.getReaderType().toLowerCase(),
					"select_statment", "$select_statment$");
			cggeDictionaryJsonObject.addReaderOption(readerType.getReaderType().toLowerCase(), "inputPath", ".");
		}
	
		
		// SAC taken from the input file
		if(!cmProps.getProperty("IsSacFromFile", "").isEmpty()) {
			// parseBoolean is true only for "true" in any case, so "yes" or "1" produce
			// "disabled".
			boolean isSacBool = Boolean.parseBoolean(cmProps.getProperty("IsSacFromFile"));
			if(isSacBool) {
				// A non-empty Sac gives a single string. Otherwise a two-element list of LeftSac
				// and RightSac is stored, either of which is null when absent.
				if(!cmProps.getProperty("Sac", "").isEmpty()) {
					cggeDictionaryJsonObject.addErrata("SacFromFile", cmProps.getProperty("Sac"));
				} else {
					List<String> sacList = new ArrayList<String>(2);
					sacList.add(0, cmProps.getProperty("LeftSac"));
					sacList.add(1, cmProps.getProperty("RightSac"));
					cggeDictionaryJsonObject.addErrata("SacFromFile", sacList);
				}
			} else {
				cggeDictionaryJsonObject.addErrata("SacFromFile", "disabled");
			}
		}
		
		
		// Process the user defined keys
		if(!userDefinedKeys.isEmpty()) {
			/* Remove some keys that should never appear */
			String[] keysToRemove = {"where_clause"};
			// where_clause is dropped before the flags are set, so it is never marked.
			for(int i = 0; i < keysToRemove.length; i++){
				userDefinedKeys.remove(keysToRemove[i]);
			}
			Iterator<Map.Entry<String, String>> udKeys = userDefinedKeys.entrySet().iterator();
			while(udKeys.hasNext()) {
				Map.Entry<String, String> nvPair = udKeys.next();
				// The raw user key is passed as the field name, so it is flagged only if an
				// additional-field list names that exact key, with or without "?".
				populateJsonFields(cggeDictionaryJsonObject, nvPair.getKey(), nvPair.getValue());
			}
		}
		
		
		// Runs last because it comments only fields that already exist in the object.
		addJSONCommnets(cggeDictionaryJsonObject);
		
		
		return true;
	}

	/**
	 * Creates StreetAdditionalFields with left key sub_locality mapped to District and right key
	 * sub_town mapped to Town.
	 */
	public void addStreetAdditionalFileds(CGGEDictionaryJsonObject cggeDictionaryJsonObject){
		cggeDictionaryJsonObject.addField("StreetAdditionalFields");
		cggeDictionaryJsonObject.addLeftFieldKey("StreetAdditionalFields", "sub_locality");
		cggeDictionaryJsonObject.addLeftFieldValue("StreetAdditionalFields", "District");
		cggeDictionaryJsonObject.addRightFieldKey("StreetAdditionalFields", "sub_town");
		cggeDictionaryJsonObject.addRightFieldValue("StreetAdditionalFields", "Town");

	}
	
	
	/**
	 * Creates RangeAdditionalFields with the single key RangeIdentifier mapped to District.
	 */
	public void addRangeAdditionalFileds(CGGEDictionaryJsonObject cggeDictionaryJsonObject){
		cggeDictionaryJsonObject.addField("RangeAdditionalFields");
		cggeDictionaryJsonObject.addSingleFieldKey("RangeAdditionalFields", "RangeIdentifier");
		cggeDictionaryJsonObject.addSingleFieldValue("RangeAdditionalFields", "District");

	}
	
	/**
	 * Creates UnitAdditionalFields with the single key UnitIdentifier mapped to District.
	 */
	public void addUnitAdditionalFileds(CGGEDictionaryJsonObject cggeDictionaryJsonObject){
		cggeDictionaryJsonObject.addField("UnitAdditionalFields");
		cggeDictionaryJsonObject.addSingleFieldKey("UnitAdditionalFields", "UnitIdentifier");
		cggeDictionaryJsonObject.addSingleFieldValue("UnitAdditionalFields", "District");

	}

	/**
	 * Creates PostalAdditionalFields with the single key PostalIdentifier mapped to District.
	 */
	public void addPostalAdditionalFileds(CGGEDictionaryJsonObject cggeDictionaryJsonObject){
		cggeDictionaryJsonObject.addField("PostalAdditionalFields");
		cggeDictionaryJsonObject.addSingleFieldKey("PostalAdditionalFields", "PostalIdentifier");
		cggeDictionaryJsonObject.addSingleFieldValue("PostalAdditionalFields", "District");

	}
	
	/**
	 * Comments only the spec-ordered fields present in the object. The "tab" reader comment is
	 * added whatever the reader type is.
	 */
	public void addJSONCommnets(CGGEDictionaryJsonObject cggeDictionaryJsonObject){
		// Adding the comments for fields
		List<String> fieldOrderList = CGGESpecification.getFieldOrder();
		Iterator<String> iterator = fieldOrderList.iterator();
		while(iterator.hasNext()) {
			String field = iterator.next();
			if(cggeDictionaryJsonObject.fieldsHas(field) == true) {
				// JSONComments.valueOf throws IllegalArgumentException for a name with no enum
				// constant, so every spec field-order name that can be present needs a matching
				// constant.
				cggeDictionaryJsonObject.addFieldProp(field,"Comments", JSONComments.valueOf(field).getFieldComment());
			}
		}
		
		// Adding comment for the reader
		cggeDictionaryJsonObject.addReaderOption("tab", "Comments", "Mapping for input file path and TAB file name.");
	}

	/**
	 * Sets a flag for each additional-field list naming the field plainly or with a "?" prefix.
	 * For example, with UnitAdditionalFields "?Town", field "Town" gets unitAdditionalFields "on";
	 * a field named in several lists gets several flags.
	 */
	private void populateJsonFields(CGGEDictionaryJsonObject cggeDictionaryJsonObject, String fieldName, String value) {
		
		if(unitAdditionalFieldsList.contains(fieldName) || unitAdditionalFieldsList.contains("?" + fieldName)) {
			cggeDictionaryJsonObject.addFieldProp(fieldName, "unitAdditionalFields", "on");
		}
		if(rangeAdditionalFieldsList.contains(fieldName) || rangeAdditionalFieldsList.contains("?" + fieldName)) {
			cggeDictionaryJsonObject.addFieldProp(fieldName, "rangeAdditionalFields", "on");
		}
		if(streetAdditionalFieldsList.contains(fieldName) || streetAdditionalFieldsList.contains("?" + fieldName)) {
			cggeDictionaryJsonObject.addFieldProp(fieldName, "streetAdditionalFields", "on");
		}
		if(postalAdditionalFieldsList.contains(fieldName) || postalAdditionalFieldsList.contains("?" + fieldName)) {
			cggeDictionaryJsonObject.addFieldProp(fieldName, "postalAdditionalFields", "on");
		}
	}
	
	/**
	 * Does nothing and returns false unless XMLMapper shows the "parserTerms" node. Entries come
	 * from Properties iteration, which has no sorted order, so the term and word order in the
	 * output follows that iteration.
	 */
	private boolean convertParserTermsProps(Properties parserProps,
			CGGEDictionaryJsonObject cggeDictionaryJsonObject,String dataType) throws UDDataBuildingException {
		XMLMapper xmlmapper = XMLMapper.getInstance();
		if(xmlmapper.isNodeTagVisible("parserTerms")){
			List<String> abbreviations = new ArrayList<String>();
			StringBuilder commonWords = new StringBuilder();
			StringBuilder articles = new StringBuilder();
			for(Map.Entry<Object, Object> entry: parserProps.entrySet()){
				String key = (String)entry.getKey();
				String value = (String)entry.getValue();

				// Blank values are skipped, so their keys reach neither the abbreviations nor the
				// advanced config.
				if(value == null || value.trim().length()<=0){
					continue;
				}

				// A key matching any listed substring is handled as a setting and is dropped when
				// its tag is hidden. Every other key becomes an abbreviation "key:value".
				if((key.contains("extended_chars")) || (key.contains("number")) || (key.contains("directionalWords"))
						|| (key.contains("delimiters")) || (key.toLowerCase().contains("commonwords"))
						|| (key.contains("articles")) || (key.contains("buildingWords")) || (key.contains("unitWords")) || (key.contains("weight"))){
					if(xmlmapper.isTagVisibleForNode(key, "parserTerms")){
						// Common-words keys without "weight" are only collected for data types
						// starting with "Str" or "Geo". Weight keys of common words and articles
						// fall through to advanced config.
						if(key.toLowerCase().contains("commonwords") && !key.contains("weight") && (dataType.startsWith("Str") || dataType.startsWith("Geo"))){
							commonWords.append(value+",");
						}
						else if(key.contains("articles") && !key.contains("weight")){
							articles.append(value+",");
						}
						else{
							// Non-weight common-words keys for data types not starting with "Str"
							// or "Geo" also land here, stored as plain advanced config.
							cggeDictionaryJsonObject.addAdvanceConfig(key, value);
						}

					}
				}
				else{

					abbreviations.add(key+":"+value);

				}
			}

			List<String> terms = new ArrayList<String>();
			// Abbreviations are kept only for data types starting with "Str" and only when their
			// tag is visible.
			if(!abbreviations.isEmpty() && xmlmapper.isTagVisibleForNode("abbreviations", "parserTerms") && dataType.startsWith("Str")){
				terms.addAll(abbreviations);
			}
			// The cgge config reader reads the parser terms back only from this list, each
			// "key:value" giving the parser terms property key=value.
			if(commonWords.length() > 0){
				// Values keep a trailing comma. For example, two common-words values "the" and
				// "of" give "commonWords:the,of," or "commonWords:of,the,", depending on iteration
				// order.
				terms.add("commonWords:" + commonWords);
			}
			if(articles.length() > 0){
				terms.add("articles:" + articles);
			}
			// The "abbreviations" advanced config is written only when at least one term survived.
			if(!terms.isEmpty()){
				cggeDictionaryJsonObject.addAdvanceConfig("abbreviations", terms);	
			}
			return true;
		}
		return false;
	}


	/**
	 * Needs the thoroughfareTypes node and both abbreviation tags visible; otherwise nothing is
	 * added and it returns false. It returns true when at least one pre or post list was stored.
	 */
	private boolean convertThoroughfareProps(Properties thoroughFareProps,
			CGGEDictionaryJsonObject cggeDictionaryJsonObject) throws UDDataBuildingException {
		boolean flag = false;
		XMLMapper xmlmapper = XMLMapper.getInstance();
		if(xmlmapper.isNodeTagVisible("thoroughfareTypes") && (xmlmapper.isTagVisibleForNode("abbreviations1", "thoroughfareTypes")) 
				&& (xmlmapper.isTagVisibleForNode("abbreviations2", "thoroughfareTypes"))){
			List<String> preabbreviations = new ArrayList<String>();
			List<String>postabbreviations = new ArrayList<String>();
			for(Map.Entry<Object, Object> entry: thoroughFareProps.entrySet()){
				String key = (String)entry.getKey();
				String value = (String)entry.getValue();

				// Keys containing "pre" anywhere are tested first, so a key containing both "pre"
				// and "post" counts as pre, and keys containing neither are ignored.
				if(value == null || value.trim().length()<=0){
					continue;
				}
				else if(key.contains("pre")){
					// For example, "pre_X=Y" becomes "X:Y". The "post_" pattern below has no regex
					// metacharacters, so replaceAll behaves like replace.
					preabbreviations.add(key.replace("pre_", "")+":"+value);
				}

				else if(key.contains("post")){
					postabbreviations.add(key.replaceAll("post_", "")+":"+value);
				}
			}
			if(!preabbreviations.isEmpty()){
				cggeDictionaryJsonObject.addAdvanceConfig("Pre_StreetTypes", preabbreviations);
				flag = true;
			}
			if(!postabbreviations.isEmpty()){
				cggeDictionaryJsonObject.addAdvanceConfig("Post_StreetTypes", postabbreviations);
				flag = true;
			}
			return flag;
		}
		return flag;
	}


	public Properties getCandidateConvProps() {
		return candidateConvProps;
	}

	public void setCandidateConvProps(Properties candidateConvProps) {
		this.candidateConvProps = candidateConvProps;
	}

	public Properties getParserProps() {
		return parserProps;
	}

	/**
	 * Must be called before convert for parser terms to be included.
	 */
	public void setParserProps(Properties parserProps) {
		this.parserProps = parserProps;
	}

	public Properties getSoundexProps() {
		return soundexProps;
	}

	public void setSoundexProps(Properties soundexProps) {
		this.soundexProps = soundexProps;
	}

	public Properties getThoroughfareProps() {
		return thoroughfareProps;
	}

	/**
	 * Must be called before convert for thoroughfare types to be included.
	 */
	public void setThoroughfareProps(Properties thoroughfareProps) {
		this.thoroughfareProps = thoroughfareProps;
	}
	
}
