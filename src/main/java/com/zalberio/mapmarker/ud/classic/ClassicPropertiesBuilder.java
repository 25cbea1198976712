/*
 * Turns a JSON build description into java.util.Properties for a street or point-address data
 * build over a TAB, Oracle or Postgre reader. generateDataBuildProperties drives the flow:
 * loadProperties flattens the configuration, output and dataReader sections; addColumnMappings
 * adds field-to-column mappings to that same Properties object; TAB builds copy inherited keys
 * from a classpath resource; then fixed defaults and output paths are applied. The result is split
 * into one copy per matching TAB file, or left whole when none match, and kept in propList, which
 * callers read through getPropList after the build call. In verbose mode intermediate properties
 * are written to debug files in the working directory.
 */
package com.zalberio.mapmarker.ud.classic;

import com.zalberio.mapmarker.AbstractPropertiesBuilder;
import com.zalberio.mapmarker.MetadataUtil;
import com.zalberio.mapmarker.propsconverter.ReaderTypes;
import com.zalberio.mapmarker.ud.cgge.CGGEPropertiesBuilder;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonNode;

public class ClassicPropertiesBuilder extends AbstractPropertiesBuilder {
	
	/**
	 * Written to the current working directory, holding the final mappings, only in verbose mode.
	 */
	private static final String DEBUG_COLUMN_MAPPINGS_PROPERTIES = "debug-column-mappings.properties";

	public static final String CONFIGURATION = "configuration";
	public static final String FIELD = "field";
	public static final String SUBDATA_READER = "dataProviderClass";
	public static final String DATA_READER = "dataReader";
	public static final String OUTPUT = "output";
	public static final String FORMAT = "format";
	public static final String SUBSTITUTION_SET = "substitutionSet";
	public static final String LIBRARIES = "libs";
	public static final String ERRATA = "errata";
	public static final String FOLDERLOCATION = "folderLocation";
	public static final String INPUTPATH = "inputPath";
    /**
     * Base names assigned to geoInfo_outputFile and postInfo_outputFile by setDefaultProperties.
     */
    private static final String GEOINFO_BASE_NAME = "geoinfo";
    private static final String POSTINFO_BASE_NAME = "postinfo";
    private static final String USE_CONSOLE = "useConsole";
    private static final String LOG_FILES = "logFiles";
    /**
     * setDefaultProperties sets both startRow and endRow to this value.
     */
    private static final String ZERO = "0";
    private static final String OUTPUT_PATH = "outputPath";
    private static final String DATA_NAME = "dataName";
    private static final String STREET_OUTPUTFILE = "street_outputFile";
    private static final String STREET_INPUTTABLE = "street_inputTable";
    private static final String OUTPUT_DATASET_DESCRIPTION = "outputDatasetDescription";
    public static final String POINT_ADDRESS_RANGES = "pointAddressRanges";
    private static final String POINT = "point";
    private static final String COUNTRY = "country";
	
	// dictionary builder specific properties
	private static final String DICTIONARYTYPE = "dictionaryType";
	private static final String OUTPUTPATH = "outputPath";
	private static final String TABFILE = "TABFile";
	private static final String TAB_FILE_EXTENSION =".TAB";
	private static final String COMMENTS = "Comments";
	
	private static final String RANGE_ADDITIONAL_FIELDS = "RangeAdditionalFields";
	private static final String UNIT_ADDITIONAL_FIELDS= "UnitAdditionalFields";
	
	/**
	 * Filled by generateDataBuildProperties with one Properties per matched TAB file, or with a
	 * single entry that is the base properties object; null before that call.
	 */
	private List<Properties> propList;

	/**
	 * Command-line arguments, scanned for a folderLocation= entry when the JSON root gives none.
	 */
	private String[] args;

	public ClassicPropertiesBuilder(boolean verbose, boolean usePackagedLib, String[] args) {
		super(verbose, usePackagedLib);
		this.args = args;
	}

	@Override
	public Properties generateDataBuildProperties(JsonNode root) throws
			UDDataBuildingException {
		// addColumnMappings fills and returns the Properties it is given, so props and columnProps
		// are the same instance from here on.
		Properties props = loadProperties(root);
		Properties columnProps = addColumnMappings(props, root);
		String dataSetPath = StringUtils.EMPTY;
				
		if(root.has(FOLDERLOCATION)){
			JsonNode node = root.get(FOLDERLOCATION);
			if (node != null) {
				dataSetPath = node.getTextValue();
			}
		}
	
		// Any argument containing folderLocation in any case is checked, but the split is
		// case-sensitive, so only a literal folderLocation= yields a value; e.g.
		// folderLocation=/data/ud gives /data/ud, and when several arguments match the last one
		// wins.
		if(StringUtilities.isEmpty(dataSetPath)){
			for (int i=0;i<args.length;i++){
				if(args[i].toLowerCase().contains(FOLDERLOCATION.toLowerCase())){
					String[] location= args[i].split("folderLocation=");
					if (location.length > 1) {
						dataSetPath = location[1];
					}
				}
			}
		}
			
		String outputPath = columnProps.getProperty(OUTPUT_PATH);
		String dataReader = columnProps.getProperty(DATA_READER);
		// Read under the uppercase key that loadProperties adds alongside the lowercase country
		// key.
		String country = columnProps.getProperty("COUNTRY");
		
		// Only TAB readers get the dataset path or lastLine path and the inherited keys; a TAB
		// build with no country sets neither path but still runs the inheritance step.
		if (!StringUtilities.isEmpty(dataReader) && dataReader.equalsIgnoreCase("tab")){
			
			if(!StringUtilities.isEmpty(country) && !country.equalsIgnoreCase("USA")){
				columnProps.put("dataSetPath", dataSetPath);
			}else if(!StringUtilities.isEmpty(country) && country.equalsIgnoreCase("USA")){
				columnProps.put("lastLine_outputFilePath", outputPath);
			}
			
			try {
				// The raw dictionaryType from the JSON is passed and compared ignoring case
				// inside, so Point and point both select the AP dataset.
				populateInheritedProperties(columnProps, root.get(CONFIGURATION).get(DICTIONARYTYPE).asText());
			} catch (IOException e) {			
				throw new UDDataBuildingException(e.getMessage());
			}
		} 

		// Defaults come after inheritance and overwrite same-named keys from the JSON, e.g. a
		// configured startRow becomes 0; the puts below in turn replace the logFiles default of NO
		// with the dataName value.
		columnProps= setDefaultProperties(columnProps);
	
		// Joins inputPath and TABFile, e.g. /in and roads.tab give /in/roads.tab on Unix;
		// getProperties uses only the parent directory of this path and the TAB file name prefix.
		columnProps.put(STREET_INPUTTABLE, columnProps.getProperty(INPUTPATH) + File.separator + columnProps.getProperty(TABFILE));
				
		columnProps.put(OUTPUT_DATASET_DESCRIPTION, "UD");
		columnProps.put(LOG_FILES, columnProps.getProperty(DATA_NAME));
		columnProps.put("street_outputFilePath", outputPath);
		// Default output file name; getProperties replaces it in each clone with the matched TAB
		// file's base name.
		columnProps.put("street_outputFile",  columnProps.get(DATA_NAME));
		columnProps.put("geo2sac_outputFilePath",  outputPath);
		columnProps.put("geoInfo_outputFilePath", outputPath);
		columnProps.put("post2sac_outputFilePath", outputPath);
		columnProps.put("postInfo_outputFilePath", outputPath);  
		
		// if point address ranges are available then set it true
		if (isAPColumnMapping(columnProps)) {
			props.put(POINT_ADDRESS_RANGES, "TRUE");
			columnProps.put(POINT_ADDRESS_RANGES, "TRUE");
			// Once detected, the right-side keys are dropped so only the left-side mappings
			// remain.
			cleanAPColumnMappings(columnProps);
		}
		
		// The split happens before Comments is removed, so clones made in getProperties still
		// carry Comments; only when no TAB file matched is the list entry this same object, which
		// then loses it too.
		setPropList(getProperties(columnProps));
		
		// the Comments entry is informational only and is not passed on
		if(columnProps.containsKey(COMMENTS)){
			columnProps.remove(COMMENTS);
		}
		

		if (isVerbose()) {
			try {
				Writer fw = new FileWriter(DEBUG_COLUMN_MAPPINGS_PROPERTIES);
				columnProps.store(fw, null);
				fw.close();
			} catch (IOException e) {
				throw new UDDataBuildingException(e.getMessage());
			}
		}

		return columnProps;
	}

	/**
	 * Flattens the textual members of configuration and output, then the options of the chosen
	 * reader, into one Properties; numbers, arrays and objects are skipped, and later keys
	 * overwrite earlier ones, so reader options win over same-named configuration entries.
	 */
	@Override
	protected Properties loadProperties(JsonNode root) throws UDDataBuildingException {
		Properties props = new Properties();
		List<String> fields = Arrays.asList(CONFIGURATION, OUTPUT);
		for (String field : fields) {
			JsonNode node = root.get(field);
			if (node != null) {
				Iterator<String> names = node.getFieldNames();
				while (names.hasNext()) {
					String name = names.next();
					JsonNode node2 = node.get(name);
					if (node2 != null && node2.isTextual()) {
						String nodeText = node2.asText();
						// country is stored twice, under COUNTRY and country, both with an
						// uppercase value; e.g. "country":"can" gives COUNTRY=CAN and country=CAN,
						// which populateAltValues relies on when comparing with CAN.
						if(COUNTRY.equalsIgnoreCase(name)){
							name = name.toUpperCase();
							nodeText = nodeText.toUpperCase();
							props.put(name, nodeText);
							props.put(name.toLowerCase(), nodeText);
						}else{
							if(OUTPUT_PATH.equalsIgnoreCase(name) && !nodeText.isEmpty()){
								// Every non-empty outputPath gets a UD subfolder, e.g. "/out"
								// becomes "/out" + separator + "UD"; the "./output" default below
								// does not.
								nodeText = nodeText + File.separator + "UD";
							}
							props.put(name, nodeText);
						}
					}
				}
			}
		}
		
		// tab is checked first and adds no dataProviderClass; oracle selects the Oracle reader
		// class, and any other dataReader object is treated as postgre and read from its postgre
		// member.
		if (root.has(DATA_READER)) {
			JsonNode dataReader = root.get(DATA_READER);
			JsonNode options = null;
			if (dataReader.has("tab")) {
				options = dataReader.get("tab");
			} else if (dataReader.has("oracle")) {
				props.put(SUBDATA_READER, ReaderTypes.ORACLE.getReaderClassName());
				options = dataReader.get("oracle");
			} else {
				props.put(SUBDATA_READER, ReaderTypes.POSTGRE.getReaderClassName());
				options = dataReader.get("postgre");
			}
			// Reader options are copied under their own names with no prefix.
			Iterator<String> names = options.getFieldNames();
			while (names.hasNext()) {
				String name = names.next();
				JsonNode node = options.get(name);
				if (node != null && node.isTextual()) {
					props.put(name, node.asText());
				}
			}
		}
		
		// the dictionary type is passed on in lowercase
		String dictionaryType = (String) props.get(DICTIONARYTYPE);
		if (dictionaryType != null) {
			props.put(DICTIONARYTYPE, dictionaryType.toLowerCase());
		}
		
		String outputPath = (String) props.get(OUTPUT_PATH);
		if (outputPath == null || outputPath.isEmpty()) {
			props.put(OUTPUT_PATH, "./output");
		}

		// Both sides get the same encoded list, or an empty string when no RangeAdditionalFields
		// entry has columns.
		props.put("street_leftRangeAddFlds", getRangeAdditionalFields(root));
		props.put("street_rightRangeAddFlds", getRangeAdditionalFields(root));
		
		// Prints the loaded properties and writes them to debug-dictionary-builder.properties in
		// the working directory; an I/O failure aborts the build.
		if (isVerbose()) {
			try {
				System.out.println("---- properties for data build ----");
				props.store(System.out, null);
				System.out.println("---- ------------------------- ----");
				Writer w = new FileWriter("debug-dictionary-builder.properties");
				props.store(w, null);
				w.close();
			} catch (IOException e) {
				throw new UDDataBuildingException(e.getMessage());
			}
		}
		return props;
	}
	
	/**
	 * Mutates and returns the same object; the flags turn on only the street output and turn off
	 * the console and the other outputs.
	 */
	private Properties setDefaultProperties(Properties columnProps) {
		columnProps.setProperty(USE_CONSOLE, "NO");
		columnProps.setProperty("geo2sac_create", "NO");
		columnProps.setProperty("post2sac_create", "NO");
		columnProps.setProperty("postInfo_create", "NO");
		columnProps.setProperty("geoInfo_create", "NO");
		columnProps.setProperty(LOG_FILES, "NO");
		columnProps.setProperty("street_create", "YES");
		columnProps.setProperty("postInfo_outputFile", POSTINFO_BASE_NAME);
		columnProps.setProperty("geoInfo_outputFile", GEOINFO_BASE_NAME);
		columnProps.setProperty("startRow",ZERO);
		columnProps.setProperty("endRow",ZERO);
		return columnProps;
	}
	
	/**
	 * Adds one mapping per member of the JSON field object to columns and returns that same
	 * object. With a TAB reader the column names are read from the TAB file first, and an empty
	 * list stops the build with "unable to find data source".
	 */
	public Properties addColumnMappings(Properties columns, JsonNode root) throws UDDataBuildingException {
		boolean success = true;

		boolean columnsKnown = false;
		List<String> columnNames = Collections.emptyList();

		// Matches only an uppercase TAB inside the dataReader value, e.g. TAB, not tab.
		if (((String) columns.get(DATA_READER)).contains("TAB")) {
			columnNames = MetadataUtil.listTabColumnNamesBrief((String) columns.get(INPUTPATH), (String) columns.get(TABFILE));
			// columnsKnown is true whenever the TAB reader is used, so a TAB file that gives no
			// columns is reported below and unknown columns are reported otherwise.
			columnsKnown = true;
		}

		if (columnsKnown && columnNames.isEmpty()) {
			System.err.println("unable to find data source");
			throw new UDDataBuildingException("unable to find data source");
		}

		if (root.has(FIELD)) {
			JsonNode fields = root.get(FIELD);
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext()) {
				String name = names.next();
				JsonNode node = fields.get(name);
				if (name != null) {
					// The call comes first so every field is mapped even after an earlier one
					// failed; success only records whether all of them succeeded.
					success = addColumnMapping(name, columns, node, columnsKnown, columnNames) && success;
				}
			}
		}
		
		if (columns.containsKey(TABFILE)) {
			columns.put(TABFILE, (String) columns.get(TABFILE));
		}
		
		generateColumnMappingInputFields(root, columns);
	
		return columns;
	}

	/**
	 * Handles a field's altValues member. A text street_mainAddress key with a text column maps to
	 * street_alternateMainAddress; key and value arrays are paired by index up to the shorter one.
	 * Unknown columns are reported and clear success but are still mapped; a singleton mixed with
	 * an array is only printed.
	 */
	@Override
	public boolean populateAltValues(String name, Properties props, JsonNode node, boolean columnsKnown,	List<String> columnNames, boolean success, JsonNode keys) {
		if (node.has("altValues")) {
			JsonNode altValues = node.get("altValues");
			if (keys.isTextual() && keys.asText().equalsIgnoreCase("street_mainAddress") && altValues.isTextual()) {
				String columnName = altValues.asText();
				if (!columnName.isEmpty()) {
					if (columnsKnown && !columnNames.contains(columnName)) {
						System.err.printf("unknown column: %s\n", columnName.toLowerCase());
						success = false;
					}
					if (!StringUtilities.isEmpty(columnName)) {
						props.put("street_alternateMainAddress", columnName);
					}
				}
			} else if (keys.isArray() && altValues.isArray()) {
				// Read from the lowercase country key, which loadProperties stores uppercased, so
				// CAN matches any input case.
				String country = props.getProperty("country", "");
				for (int i = 0; i < keys.size() && i < altValues.size(); i++) {
					String columnName = altValues.get(i).asText();
					
					if (!columnName.isEmpty()) {
						if (columnsKnown && !columnNames.contains(columnName.toLowerCase())) {
							System.err.printf("unknown column: %s\n", columnName);
							success = false;
						}					
						if (!StringUtilities.isEmpty(columnName)) {
							// For Canada a post code alternate goes to the LDU keys, elsewhere to
							// PostCode2; area name 3 and 4 alternates go to the same Alt keys
							// either way. E.g. keys [street_leftPostCode1] with altValues [PC]
							// give street_leftLDU=PC for CAN and street_leftPostCode2=PC
							// otherwise; other keys are ignored.
							if(!StringUtilities.isEmpty(country) && "CAN".equals(country)){
								String key = keys.get(i).asText();
								if(key.equalsIgnoreCase("street_leftPostCode1")){
									props.put("street_leftLDU", columnName);
								}else if(key.equalsIgnoreCase("street_rightPostCode1")){
									props.put("street_rightLDU", columnName);
								}else if(key.equalsIgnoreCase("street_leftAreaName3")){
									props.put("street_leftAltAreaName3", columnName);
								}else if(key.equalsIgnoreCase("street_rightAreaName3")){
									props.put("street_rightAltAreaName3", columnName);
								}else if(key.equalsIgnoreCase("street_leftAreaName4")){
									props.put("street_leftAltAreaName4", columnName);
								}else if(key.equalsIgnoreCase("street_rightAreaName4")){
									props.put("street_rightAltAreaName4", columnName);
								}
							}else{
									String key = keys.get(i).asText();
									if (key.equalsIgnoreCase("street_leftPostCode1")){
										props.put("street_leftPostCode2", columnName);
									}else if(key.equalsIgnoreCase("street_rightPostCode1")){
										props.put("street_rightPostCode2", columnName);
									}else if(key.equalsIgnoreCase("street_leftAreaName3")){
										props.put("street_leftAltAreaName3", columnName);
									}else if(key.equalsIgnoreCase("street_rightAreaName3")){
										props.put("street_rightAltAreaName3", columnName);
									}else if(key.equalsIgnoreCase("street_leftAreaName4")){
										props.put("street_leftAltAreaName4", columnName);
									}else if(key.equalsIgnoreCase("street_rightAreaName4")){
										props.put("street_rightAltAreaName4", columnName);
									}
								}
						}
					}
				}
			} else {
				System.out.println("mismatch between singleton and array!: " + name);
			}
		}
		return success;
	}

	/**
	 * Lists the directory holding street_inputTable for files whose uppercased name starts with
	 * the TABFile base and ends in .TAB, and gives each one a clone with its own input table and
	 * output file; e.g. TABFile roads.tab matches ROADS.TAB, roads_2.tab and ROADSIDE.TAB.
	 */
	private static List<Properties> getProperties(Properties baseProperty) {

		List<Properties> propertySet = new ArrayList<Properties>();
		File tabFileParentPath = null;
		File[] m_tabFiles = null;
		if (null != baseProperty) {

			String tabPath = baseProperty.getProperty(STREET_INPUTTABLE);
			// Uppercased with the extension removed, e.g. roads.tab becomes ROADS.
			String tabFilename = baseProperty.getProperty(TABFILE, "").toUpperCase().replaceAll(TAB_FILE_EXTENSION,"");
		
			if (StringUtilities.isEmpty(tabFilename)) {
				System.err.println("TAB file name not provided. Kindly provide valid TAB file name.");
				m_logger.error("TAB file name not provided. Kindly provide valid TAB file name.");
				// A missing TAB file name ends the whole process with status 1 instead of
				// throwing.
				System.exit(1);
			}

			File tabFilePath = new File(tabPath);
			// Requires street_inputTable to contain a directory part, since new File(null) throws.
			tabFileParentPath = new File(tabFilePath.getParent());

			FilenameFilter tabFileNameFilter = new FilenameFilter() {

				public boolean accept(File file, String name) {
					name = name.toUpperCase();
					return (name != null && name.startsWith(tabFilename.toUpperCase()) && name.endsWith(TAB_FILE_EXTENSION));
				}
			};

			m_tabFiles = tabFileParentPath.listFiles(tabFileNameFilter);
		}

		if (m_tabFiles != null) {

			for (File tabfile : m_tabFiles) {
				String tabFileName = tabfile.getName();
				Properties property = (Properties) baseProperty.clone();
				property.setProperty(STREET_INPUTTABLE, tabFileParentPath + "/" + tabFileName);
				// The output name is the file name before the first .TAB in any case, e.g.
				// Roads_2.tab gives Roads_2.
				property.setProperty(STREET_OUTPUTFILE, tabFileName.substring(0, tabFileName.toUpperCase().indexOf(TAB_FILE_EXTENSION)));
				propertySet.add(property);
			}
		}

		// When listing fails or nothing matches, the list holds the base object itself, not a
		// copy.
		if (propertySet != null && propertySet.isEmpty()) {
			propertySet.add(baseProperty);
		}

		return propertySet;
	}
	
	/**
	 * Copies values between keys using a per-country map from UDInherited.properties. The dataset
	 * is AP for a point dictionary or for dataName AP in any case, else STREET; the lookup key is
	 * the uppercased country plus the dataset, e.g. CAN_STREET, with XXX_AP as a fallback for AP
	 * only. Requires dataName and country to be set.
	 */
	private void populateInheritedProperties(Properties props, String dicType) throws IOException {
		String datasetName = "Street".toUpperCase();
		if(dicType.equalsIgnoreCase(POINT) || props.getProperty("dataName").equalsIgnoreCase("ap".toUpperCase())){
			datasetName = "ap".toUpperCase();
		}
	
		Properties udKeyProperty = loadUDKeyInheritedProperty();

		if (udKeyProperty != null && !udKeyProperty.isEmpty()) {
				
			String udInheritedValues = udKeyProperty.getProperty(props.getProperty(COUNTRY).toUpperCase() + "_" + datasetName);
			
			// populate XXX for AP
			if(StringUtils.isEmpty(udInheritedValues) && datasetName.equalsIgnoreCase("ap".toUpperCase())){
				udInheritedValues = udKeyProperty.getProperty("XXX_"+ datasetName);
			}
				
			if (!StringUtils.isEmpty(udInheritedValues)) {
				// The value is read as target:source pairs split on commas and colons, e.g.
				// "a:b,c:d" gives [a,b,c,d], so a takes b's value and c takes d's, each only when
				// that value is non-empty; the token count must be even because each step reads
				// i+1.
				String[] udKeysArray = udInheritedValues.split("[,:]");
				if(udKeysArray!=null && udKeysArray.length>0){

					for (int i = 0; i < udKeysArray.length; i=i+2) {
						if (!StringUtils.isEmpty(props.getProperty(udKeysArray[i+1]))) {
							props.put(udKeysArray[i], props.getProperty(udKeysArray[i+1]));
						}
					}
				}
			}
		} 
	} 
	
	/**
	 * Loads the resource from the classpath root through CGGEPropertiesBuilder's class; returns an
	 * empty Properties, which the caller skips, when the resource is missing or fails to load, and
	 * that failure is only logged.
	 */
	private Properties loadUDKeyInheritedProperty(){
		Properties udKeyProperty= new Properties();
		InputStream inputStreamStreet = CGGEPropertiesBuilder.class.getResourceAsStream("/udInheritedKeysProperties/UDInherited.properties");
		
		if (inputStreamStreet != null) {
			try {
				udKeyProperty.load(inputStreamStreet);
			} catch (IOException e) {
				m_logger.error("Error loading UDInherited.properties");
			}
		}
		
		return udKeyProperty;
	}

	/**
	 * Null until generateDataBuildProperties has run; ClassicUDDataCreater reads this list to
	 * choose and feed the data creator.
	 */
	public List<Properties> getPropList() {
		return propList;
	}

	private void setPropList(List<Properties> propList) {
		this.propList = propList;
	}
	
	/**
	 * Compares the left and right range columns ignoring case; when both to keys exist their
	 * result decides, otherwise the from pair does. E.g. fromLeft=HNUM and fromRight=hnum with no
	 * to keys give true, and adding toLeft=A and toRight=B gives false.
	 */
	private boolean isAPColumnMapping(Properties columnProps) {
		boolean isAPMappings = false;
		
		if (columnProps.containsKey("street_fromLeft") && columnProps.containsKey("street_fromRight")) {
			isAPMappings = StringUtilities.equalStringsIgnoreCase((columnProps.getProperty("street_fromLeft")), (columnProps.getProperty("street_fromRight")));
		}
		
		if (columnProps.containsKey("street_toLeft") && columnProps.containsKey("street_toRight")) {
			isAPMappings =  StringUtilities.equalStringsIgnoreCase((columnProps.getProperty("street_toLeft")), (columnProps.getProperty("street_toRight")));
		}
			
		return isAPMappings;
	}
	
	/**
	 * Removes the right-side range, post code, area name and unit keys so the point-address build
	 * keeps only the left-side mappings.
	 */
	private void cleanAPColumnMappings(Properties columnProps) {
		
		if (columnProps.containsKey("street_fromRight")) {
			columnProps.remove("street_fromRight");
		}
		
		if (columnProps.containsKey("street_toRight")) {
			columnProps.remove("street_toRight");
		}
		
		if (columnProps.containsKey("street_rightPostCode1")) {
			columnProps.remove("street_rightPostCode1");
		}
		
		if (columnProps.containsKey("street_rightPostCode2")) {
			columnProps.remove("street_rightPostCode2");
		}
		
		if (columnProps.containsKey("street_rightAreaName4")) {
			columnProps.remove("street_rightAreaName4");
		}
		
		if (columnProps.containsKey("street_rightAreaName3")) {
			columnProps.remove("street_rightAreaName3");
		}
		
		if (columnProps.containsKey("street_rightAreaName2")) {
			columnProps.remove("street_rightAreaName2");
		}
		
		if (columnProps.containsKey("street_rightAreaName1")) {
			columnProps.remove("street_rightAreaName1");
		}
		
		if (columnProps.containsKey("street_rightLowUnit")) {
			columnProps.remove("street_rightLowUnit");
		}
		
		if (columnProps.containsKey("street_rightHighUnit")) {
			columnProps.remove("street_rightHighUnit");
		}
		
		if (columnProps.containsKey("street_rightUnitType")) {
			columnProps.remove("street_rightUnitType");
		}
		
		if (columnProps.containsKey("street_rightUnitPlaceName")) {
			columnProps.remove("street_rightUnitPlaceName");
		}
		
	
	}
	
	/**
	 * Encodes the RangeAdditionalFields entry of field, matched ignoring case, as
	 * {[key,column],...}, pairing the keys and values arrays by index up to the shorter one and
	 * skipping empty columns; e.g. keys [A,B] with values [colA,""] give {[A,colA]}. Returns an
	 * empty string when nothing qualifies.
	 */
	private String getRangeAdditionalFields(JsonNode root) {
		// A HashSet drops repeated pairs and gives no fixed order of pairs in the output.
		Set<String> additionalFields = new HashSet<String>();
		if (root.has(FIELD)) {
			JsonNode fields = root.get(FIELD);
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext()) {
				String name = names.next();
				JsonNode node = fields.get(name);
				if(null != name && name.equalsIgnoreCase(RANGE_ADDITIONAL_FIELDS)){
					JsonNode keys = node.get("keys");
					JsonNode values = node.get("values");
					
					if (keys.isArray() && values.isArray()) {
						for (int i = 0; i < keys.size() && i < values.size(); i++) {
							String columnName = values.get(i).asText();
							if(!StringUtilities.isEmpty(columnName)){
								additionalFields.add("[" + keys.get(i).asText() + "," + columnName + "]" );
							}
						}
					}
				
				}
			}
		}
		
		if (!additionalFields.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			for (String field:additionalFields) {
				sb.append(field);
				sb.append(",");
			}
			// Drops the trailing comma after the last pair.
			sb.deleteCharAt(sb.lastIndexOf(","));
			sb.append("}");
			return sb.toString();
		}
		return "";
	}
	
	/**
	 * Uses the same encoding as getRangeAdditionalFields, but for the UnitAdditionalFields entry.
	 */
	private String getUnitAdditionalFields(JsonNode root) {
		Set<String> additionalFields = new HashSet<String>();
		if (root.has(FIELD)) {
			JsonNode fields = root.get(FIELD);
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext()) {
				String name = names.next();
				JsonNode node = fields.get(name);
				if(null != name && name.equalsIgnoreCase(UNIT_ADDITIONAL_FIELDS)){
					JsonNode keys = node.get("keys");
					JsonNode values = node.get("values");
					
					if (keys.isArray() && values.isArray()) {
				
						for (int i = 0; i < keys.size() && i < values.size(); i++) {
							String columnName = values.get(i).asText();
							if(!StringUtilities.isEmpty(columnName)){
								additionalFields.add("[" + keys.get(i).asText() + "," + columnName + "]" );
							}
						}
					}
				
				}
			}
		}
		
		if (!additionalFields.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			for (String field:additionalFields) {
				sb.append(field);
				sb.append(",");
			}
			sb.deleteCharAt(sb.lastIndexOf(","));
			sb.append("}");
			return sb.toString();
		}
		return "";
	}
}
