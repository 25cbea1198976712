/*
 * Builds a geocoding data set from raw address records in up to three stages driven by a
 * Properties object: word dictionaries, then an area name dictionary with a lookup from area terms
 * to SACs, then the main address dictionary with optional reverse-geocode indexes. createData
 * checks and normalises the properties, derives a DataCreationOptions through
 * getDictionaryOptions, creates the named RawDataReader and runs each enabled stage, rewinding the
 * reader and walking every file set and record each time. Each stage reads what an earlier one
 * wrote: the area and main stages load the combined .adw and .arw word dictionaries from the
 * output path, and the main stage also loads the area name dictionary. Paths, the handler that
 * supplies the parser and soundex, and the SAC mapping are kept in fields set by createData, so
 * the private stage methods rely on createData having run first. Per-set files go to an
 * intermediate folder that is removed at the end unless deleteTempFiles is false.
 */
package com.zalberio.mapmarker.cgge.dp.builder;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.VersionInfo;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.AreaTerm;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.address.InternalUnitAddress;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.address.UnitInfo;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.dp.AreaNameDictionary;
import com.zalberio.mapmarker.cgge.dp.AreaSacList;
import com.zalberio.mapmarker.cgge.dp.DataCreationException;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.DataTypes;
import com.zalberio.mapmarker.cgge.dp.DataVersionInfo;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.DictionaryMetaData;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.SALocator;
import com.zalberio.mapmarker.cgge.dp.SacCreator;
import com.zalberio.mapmarker.cgge.dp.WordDictionary;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.PropertiesUtil;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Builds the data for the CGGE engine: word dictionaries, the area name and
 * SAC lookup, and the main address dictionary.
 * </p>
 */
public class DataBuilder implements FilenameFilter {
    // Get a logger for this class
    static final Logger logger = LoggerFactory.getLogger(DataBuilder.class);

    /** The data Provider key */
    public static final String KEY_DATA_PROVIDER = "dataProviderName";

    /** The data Build Number key */
    public static final String KEY_BUILD_NUMBER = "buildNumber";

    /** The input path value key. */
    public static final String KEY_INPUT_PATH = "inputPath";

    /** The output path value key. */
    public static final String KEY_OUTPUT_PATH = "outputPath";

    /** The language key. */
    public static final String KEY_LANGUAGE = "dataLanguage";

    /** The data set name key. */
    public static final String KEY_DATA_NAME = "dataName";

    /** The data reader class name key */
    public static final String KEY_DATA_READER = "dataReader";

    /** The data country key */
    public static final String KEY_DATA_COUNTRY = "country";

    /** The word dictionary creation key */
    public static final String KEY_MAKE_WORDDICTIONARIES = "makeWordDictionaries";

    /** The make area SAC lookup key. */
    public static final String KEY_MAKE_AREASACLOOKUP = "makeAreaSacLookup";

    /** The make main address dictionary key. */
    public static final String KEY_MAKE_MAINADDRESSDICTIONARY = "makeMainAddressDictionary";

    /** The make postcode data key. */
    public static final String KEY_MAKE_POSTCODE_DATA = "makePostcodeData";

    /** The intermediate build file directory key */
    public static final String KEY_INTERMEDIATE_FOLDER = "intermediateFolder";

    /**
     * Property key for a statistics switch; no method shown here reads it.
     */
    public static final String KEY_CREATE_STATS = "createStats";

    /** The delete intermediate files key */
    public static final String KEY_DELETE_INTERMEDIATE_FILES = "deleteTempFiles";

    /** The dictionary type key */
    public static final String KEY_DICT_TYPE = "dictionaryType";

    /**
     * The dictionary type names are matched against the dictionaryType property ignoring case;
     * street maps to type code 1, which is also the default when the property is absent.
     */
    public static final String DICT_TYPE_STREET = "street";

    /**
     * Maps to dictionary type code 3, whose default search and SAC search fields are area name 3
     * and area name 4.
     */
    public static final String DICT_TYPE_GEOGRAPHIC = "geographic";

    /**
     * Maps to dictionary type code 2, where the post code is the default search, SAC search and
     * area scoring field.
     */
    public static final String DICT_TYPE_POSTAL = "postal";

    /**
     * Maps to dictionary type code 4, where the place name takes the role the street name has for
     * street data.
     */
    public static final String DICT_TYPE_POI = "poi";

    /**
     * Not among the names getDictionaryOptions accepts, so a dictionaryType of custom is rejected
     * with an InvalidPropertyException.
     */
    public static final String DICT_TYPE_CUSTOM = "custom";

    /** The logger key */
    public static final String KEY_LOGGER = "logger";

    /**
     * createData stores the class logger under this key so that code receiving the properties,
     * such as the reader's loadData, can reach it.
     */
    public static final String KEY_ROOT_LOGGER = "rootLogger";

    /**
     * Property key declared for completeness; nothing shown here reads it.
     */
    public static final String KEY_GOR_DATA = "gorData";

    /** The default country. */
    public static final String KEY_COUNTRY = "country";

    /** The user defined dictionary key */
    public static final String KEY_USER_DICTIONARY = "userDictionary";

    /** Start of fields config names */
    public static final String KEY_UNIT_ADDITIONAL_FIELDS = "UnitAdditionalFields";

    /**
     * Comma separated names of extra fields kept at range level; each name becomes a generated
     * FieldType of LEVEL_RANGE.
     */
    public static final String KEY_RANGE_ADDITIONAL_FIELDS = "RangeAdditionalFields";

    /**
     * Comma separated names of extra fields kept at street level.
     */
    public static final String KEY_STREET_ADDITIONAL_FIELDS = "StreetAdditionalFields";

    /**
     * Comma separated names of extra fields kept at postal level; as the last list processed, a
     * name repeated here replaces an earlier entry of the same name in the additional fields map.
     */
    public static final String KEY_POSTAL_ADDITIONAL_FIELDS = "PostalAdditionalFields";

    /**
     * Comma separated fields whose area terms get SACs in the .sac lookup; when empty,
     * getDictionaryOptions writes a default for the dictionary type back into the properties.
     */
    public static final String KEY_SAC_SEARCH_FIELDS = "SacSearchFields";

    /**
     * Comma separated fields forming the address search key; defaulted per dictionary type like
     * the SAC search fields.
     */
    public static final String KEY_STREET_SEARCH_FIELDS = "StreetSearchFields";

    /**
     * Unit scoring fields are read only for street dictionaries (type 1) and have no default.
     */
    public static final String KEY_UNIT_ADDRESS_SCORING_FIELDS = "UnitAddressScoringFields";

    /**
     * Range scoring fields are read only for street dictionaries and have no default.
     */
    public static final String KEY_RANGE_ADDRESS_SCORING_FIELDS = "RangeAddressScoringFields";

    /**
     * Street scoring fields default to the street name for street data and to the place name for
     * POI data.
     */
    public static final String KEY_STREET_ADDRESS_SCORING_FIELDS = "StreetAddressScoringFields";

    /**
     * Area scoring fields default to area names 1 to 4 plus post code, or to the post code alone
     * for postal data.
     */
    public static final String KEY_GEO_SCORING_FIELDS = "GeoScoringFields";

    /** End of fields config names */

    /** Descriptive dataset file */
    public static final String KEY_DESC_FILE = "desc.properties";

    /** Desired Coordinate precision */
    public static final String KEY_COORDINATE_PRECISION = "coodinatePrecision";

    /** The data type info key */
    public static final String KEY_DATATYPE_INFO = "dataTypeInfo";

    /**
     * Marks a record with no usable SAC; acceptSac rejects this same value, so such records are
     * skipped by the area and main stages.
     */
    public static final int KEY_NO_SAC = -1;

    /**
     * Used only when the reader does not take SACs from its files; the value is a field name,
     * optionally followed by a comma and a pattern for the SacCreator.
     */
    public static final String KEY_SAC = "sac";

    /**
     * When the matching property is true a SpatialIndexWriter is used and the property value is
     * copied into the metadata under this same key.
     */
    public static final String KEY_SUPPORTS_REVERSEGOCODING = "supports_reversegeocoding";

    /**
     * Parsed as an int by createMainAddressDictionary; 20 is used when absent, and a non-numeric
     * value fails the build.
     */
    public static final String KEY_NUMBEROFRANGES_COMBINED_REVERSEGEOCODE = "numberofRanges_combined_ReverseGeocode";

    // Whether POIs with street may be geocoded; stored in the metadata
    private static final String KEY_FALLBACK_TO_POI_WITH_STREET = "fallback_to_poi_with_street";

    /**
     * Metadata key set to "true" when the parser reports that thoroughfare types are attached to
     * street names.
     */
    private static final String KEY_THOROUGHFARETYPE_NON_DELIMITED = "thoroughfaretype_non_delimited";

    // Member Variables
    private boolean m_bMakeWordDictionaries = false;

    /**
     * Stage flags are set from the properties in createData and default to true there when their
     * keys are missing.
     */
    private boolean m_bMakeAreaSacLookup = false;

    private boolean m_bMakeMainAddressDictionary = false;

    /**
     * Suffix used by accept; combineWordDictionaries sets it before each listFiles call, so the
     * two listings pick up different files.
     */
    private String m_filterName = "";

    /**
     * Turns a field value into a SAC number when SACs do not come from the reader's files.
     */
    private SacCreator m_sacCreator = null;

    /**
     * Absolute intermediate folder path ending in a separator, so file names can be appended
     * directly.
     */
    private String m_intermediatePath = null;

    /**
     * Output folder path, always ending in a slash or backslash once createData has normalised it.
     */
    private String m_outputPath = null;

    /**
     * Shares the class logger; all progress and error messages of the build go through it.
     */
    public static Logger m_consoleLogger = logger;

    private boolean m_bDeleteTempFiles;

    /**
     * Element 0 is the name of the field the SAC comes from; element 1, when present, is the
     * pattern given to the SacCreator.
     */
    private String[] m_sacMapping;

    /**
     * FieldType resolved from the first element of m_sacMapping; its value in each record is
     * turned into the SAC.
     */
    private FieldType m_sacMappingType;

    /**
     * Raw dictionaryType property value, kept after getDictionaryOptions has converted it to a
     * type code.
     */
    private String m_dictType;

    /**
     * Built once per createData call from the data set info, country and language; all stages take
     * their parser and soundex from it.
     */
    private CGGEHandler m_handler;

    private String m_dataName;

    /**
     * Default false; only true when supports_reversegeocoding is set to true.
     */
    private boolean m_createReverseGeocodeData;

    /**
     * Default false; when true the fallback_to_poi_with_street value is recorded in the metadata.
     */
    private boolean m_allowPoiGeocodingwithStreet;

    /**
     * Static so the static deleteFolder can close it when a file in the intermediate folder cannot
     * be deleted.
     */
    private static RawDataReader reader = null;

    private void loadLoggers(String logFile) {
	// Called before the properties are checked, so this line is logged even for builds that are
	// then rejected.
	m_consoleLogger.info("Loggers initialised");
    }

    /**
     * <p>
     * This creates the address key lookup, main address dictionary and word
     * dictionaries of streets, areas and misc words.
     * </p>
     * 
     * @param prop
     *            the properties
     * @throws DataCreationException
     *             the exception for all data build errors
     */
    public void createData(Properties prop) throws DataCreationException {
	// Everything is read from the properties before the try block, so a missing key gives null
	// here and is reported by the checks below.
	String inputPath = prop.getProperty(KEY_INPUT_PATH);
	m_outputPath = prop.getProperty(KEY_OUTPUT_PATH);
	m_dataName = prop.getProperty(KEY_DATA_NAME);
	String readerClz = prop.getProperty(KEY_DATA_READER);
	String dataProvider = prop.getProperty(KEY_DATA_PROVIDER);
	String buildNumber = prop.getProperty(KEY_BUILD_NUMBER);
	// The log file name joins data name, provider and build number with underscores, for example
	// "town_acme_12.log"; null values appear as the text "null".
	String logFile = prop.getProperty(KEY_DATA_NAME) + "_"
		+ dataProvider + "_" + buildNumber + ".log";
	try {

	    loadLoggers(logFile);
	    // Properties accepts any object through put; code reading these entries must use get,
	    // because getProperty returns null for non-String values.
	    prop.put(KEY_LOGGER, m_consoleLogger);
	    prop.put(KEY_ROOT_LOGGER, logger);

	    // A missing setting stops the build with an exception, which reaches the caller as a
	    // DataCreationException.
	    if (inputPath == null || inputPath.trim().length() == 0) {
		m_consoleLogger.error("No input path provided");
		throw new InvalidPropertyException("No input path provided");
	    }

	    if (m_outputPath == null || m_outputPath.trim().length() == 0) {
		m_consoleLogger.error("No output path provided");
		throw new InvalidPropertyException("No output path provided");
	    }

	    if (m_dataName == null || m_dataName.trim().length() == 0) {
		m_consoleLogger.error("No data name provided");
		throw new InvalidPropertyException("No data name provided");
	    }

	    // The reader class name has to end with SACSortingReader; the main stage opens a new
	    // address area each time the SAC changes, so records of one SAC need to arrive together.
	    if (readerClz == null || readerClz.trim().length() == 0
		    || !readerClz.endsWith("SACSortingReader")) {
		m_consoleLogger.error("No valid data reader provided");
		throw new InvalidPropertyException("No valid data reader provided");
	    }

	    // A trailing separator is added so that names can be appended directly, for example "out"
	    // becomes "out/" and "out/" + "town" + ".cnf" is a valid path; the normalised value is
	    // written back so the reader sees it too.
	    if (!m_outputPath.endsWith("\\") && !m_outputPath.endsWith("/")) {
		m_outputPath += "/";
		prop.setProperty(KEY_OUTPUT_PATH, m_outputPath);
	    }

	    // The same normalisation for the input path, again written back into the properties given
	    // to the reader.
	    if (!inputPath.endsWith("\\") && !inputPath.endsWith("/")) {
		inputPath += "/";
		prop.setProperty(KEY_INPUT_PATH, inputPath);
	    }

	    // Options are built before the reader is created because the reader needs their additional
	    // fields and the handler needs their metadata.
	    DataCreationOptions options = getDictionaryOptions(prop);

	    Properties m_dataSetConfiguration = null;
	    // An optional data set configuration named after the data set in the output folder is read
	    // as UTF-8; when it is absent a null configuration is passed on.
	    File file = new File(m_outputPath + m_dataName + ".cnf");
	    if (file != null && file.exists()) {
		m_dataSetConfiguration = new Properties();
		m_dataSetConfiguration
			.load(new InputStreamReader(
				new FileInputStream(file), "UTF-8"));
	    }
	    DataSetInfo dataSetInfo = new DataSetInfo(
		    options.getDictionaryMetaData(), m_dataName, 1, 1, options
			    .getDictionaryMetaData().getDictionaryType());

	    dataSetInfo.setDataSetConfiguration(m_dataSetConfiguration);

	    // Country and language come from the metadata, which getDictionaryOptions filled from the
	    // country and dataLanguage properties.
	    m_handler = CGGEHandler.getInstance(dataSetInfo, options
		    .getDictionaryMetaData().getCountry(), options
		    .getDictionaryMetaData().getLanguage());

	    // Control if temporary directories and files are to be removed
	    // after the build
	    if (prop.containsKey(KEY_DELETE_INTERMEDIATE_FILES)) {
		// The Boolean string constructor yields true only for "true" in any case, so "yes" or "1"
		// turn off deletion; deletion is the default when the key is missing.
		m_bDeleteTempFiles = new Boolean(prop
			.getProperty(KEY_DELETE_INTERMEDIATE_FILES))
			.booleanValue();
	    } else {
		m_bDeleteTempFiles = true;
	    }

	    File intermediateFolder = new File(m_outputPath + "intermediate/");
	    // mkdirs makes any missing parent folders; deleteOnExit removes the folder only if it is
	    // empty when the JVM exits, so deleteFolder below does the actual clean-up.
	    intermediateFolder.mkdirs();

	    if (m_bDeleteTempFiles) {
		intermediateFolder.deleteOnExit();
	    }

	    // The absolute form is published under intermediateFolder so the reader can write its own
	    // temporary files in the same place.
	    m_intermediatePath = intermediateFolder.getAbsolutePath();
	    if (!m_intermediatePath.endsWith("\\")
		    && !m_intermediatePath.endsWith("/")) {
		m_intermediatePath += "/";
	    }

	    prop.setProperty(KEY_INTERMEDIATE_FOLDER, m_intermediatePath);

	    // Each stage runs unless its property is present and not "true"; a later stage can be run
	    // alone only when the files of the earlier stages already exist in the output path.
	    if (prop.containsKey(KEY_MAKE_WORDDICTIONARIES)) {
		m_bMakeWordDictionaries = (new Boolean(prop
			.getProperty(KEY_MAKE_WORDDICTIONARIES)))
			.booleanValue();
	    } else {
		m_bMakeWordDictionaries = true;
	    }
	    if (prop.containsKey(KEY_MAKE_AREASACLOOKUP)) {
		m_bMakeAreaSacLookup = (new Boolean(prop
			.getProperty(KEY_MAKE_AREASACLOOKUP))).booleanValue();
	    } else {
		m_bMakeAreaSacLookup = true;
	    }
	    if (prop.containsKey(KEY_MAKE_MAINADDRESSDICTIONARY)) {
		m_bMakeMainAddressDictionary = (new Boolean(prop
			.getProperty(KEY_MAKE_MAINADDRESSDICTIONARY)))
			.booleanValue();
	    } else {
		m_bMakeMainAddressDictionary = true;
	    }

	    // Unlike the stage flags, reverse geocoding and the POI fallback stay false unless their
	    // properties are present and true.
	    if (prop.containsKey(KEY_SUPPORTS_REVERSEGOCODING)) {
		m_createReverseGeocodeData = (new Boolean(prop
			.getProperty(KEY_SUPPORTS_REVERSEGOCODING)))
			.booleanValue();
	    }
	    if (prop.containsKey(KEY_FALLBACK_TO_POI_WITH_STREET)) {
		m_allowPoiGeocodingwithStreet = (new Boolean(prop
			.getProperty(KEY_FALLBACK_TO_POI_WITH_STREET)))
			.booleanValue();
	    }

	    long startTime = System.currentTimeMillis();

	    m_sacCreator = new SacCreator();
	    // No reader is created when all three stages are off, and the build then only validates
	    // properties and sets up the folders.
	    if (m_bMakeWordDictionaries || m_bMakeAreaSacLookup
		    || m_bMakeMainAddressDictionary) {
		// create reader from class name
		Class<RawDataReader> clz = (Class<RawDataReader>) Class
			.forName(readerClz);
		reader = clz.newInstance();
		// Additional fields are handed over before loadData so the reader can fill them into each
		// RawAddress.
		reader.setAdditionalFields(options.getAdditionalFields());
		reader.loadData(prop);

		// The source coordinate system comes from the reader; when it gives none the metadata
		// keeps whatever it already had and only a warning is logged.
		String coordSys = reader.getCoordSysString();
		if (coordSys != null) {
		    options.getDictionaryMetaData().setSourceCoordinateSys(
			    coordSys);
		} else {
		    logger
			    .warn("Reader did not return a coordinate system. Assuming the coordinate system to be WGS84");
		}
		m_sacCreator = new SacCreator();
		// When the reader does not supply SACs, the sac property must name the field whose value
		// each SAC is computed from.
		if (!reader.isSacFromFile()) {
		    String value = (String) prop.get(KEY_SAC);
		    if (value == null || value.trim().length() == 0) {
			throw new InvalidSacException(
				"Databuild aborted: No value provided for \""
					+ KEY_SAC + "\" for SAC creation");
		    }
		    // The value is split at the first comma only: "Field,pat" gives {"Field", "pat"},
		    // while "Field" alone gives a one-element array and no pattern; the name is trimmed,
		    // the pattern is passed as written.
		    int sepNdx = value.indexOf(',');
		    if (sepNdx > -1) {
			m_sacMapping = new String[2];
			m_sacMapping[0] = value.substring(0, sepNdx).trim();
			if (sepNdx + 1 < value.length()) {
			    m_sacMapping[1] = value.substring(sepNdx + 1);
			}
		    } else {
			m_sacMapping = new String[] { value.trim() };
		    }
		    if (m_sacMapping.length > 1
			    && m_sacMapping[m_sacMapping.length - 1].trim()
				    .length() > 0) {
			m_sacCreator.setPattern(m_sacMapping[m_sacMapping.length - 1]);
		    }
		    // The field name is resolved to a FieldType through the metadata, so it must be a
		    // known or configured field.
		    m_sacMappingType = options.getDictionaryMetaData()
			    .getFieldForName(m_sacMapping[0]);
		}
	    }

	    // Stages run in a fixed order because each one loads the files written by the stage
	    // before.
	    if (m_bMakeWordDictionaries) {
		createWordDictionaries(options, reader);
	    }
	    if (m_bMakeAreaSacLookup) {
		createAreaTermsAndSacLookup(options, reader);
	    }
	    if (m_bMakeMainAddressDictionary) {
		createMainAddressDictionary(options, reader, prop);
	    }

	    // Calculate time taken
	    long totalTime = (System.currentTimeMillis() - startTime) / 1000;
	    int mins = (int) (totalTime / 60);
	    int hours = mins / 60;
	    mins = mins - (hours * 60);

	    if (m_bDeleteTempFiles) {
		m_consoleLogger.info("Deleting temp files");

		try {
		    // A failure while deleting is only logged, so it never fails an otherwise finished
		    // build.
		    deleteFolder(intermediateFolder);
		} catch (Exception e) {
		    logger.warn("Error deleting temp files", e);
		}
	    }
	    m_consoleLogger.info("All process finished in "
		    + (hours > 0 ? hours + "h" : "") + mins + " m");
	} catch (DataCreationException dce) {
	    m_consoleLogger.error(dce.getMessage(), dce);
	    throw dce;
	} catch (InvalidSacException e) {
	    m_consoleLogger.error(e.getMessage(), e);
	    throw new DataCreationException(e);
	} catch (InvalidFieldMappingException ife) {
	    m_consoleLogger.error(ife.getMessage(), ife);
	    throw new DataCreationException(ife);
	} catch (Throwable t) {
	    m_consoleLogger.error(t.getMessage(), t);
	    throw new DataCreationException(t);
	}
    }

    /**
     * <p>
     * This creates the address key lookup, main address dictionary and word
     * dictionaries of streets, areas and misc words.
     * 
     * @param propFileName
     *            the properties file name
     * @throws Exception
     *             if something goes wrong
     */
    public void createData(String propFileName) throws Exception {
	// Properties.load with an InputStream reads the file as ISO-8859-1, unlike the .cnf file
	// above, which is read as UTF-8.
	Properties prop = new Properties();
	try {
	    prop.load(new FileInputStream(propFileName));
	} catch (Exception e) {
	    throw new DataCreationException("Error: loading file: "
		    + propFileName, e);
	}
	createData(prop);
    }

    private void createWordDictionaries(DataCreationOptions options,
	    RawDataReader reader) throws Exception {
	// Each stage rewinds the reader first because the previous stage has consumed all its file
	// sets.
	reader.rewind(); // ready to reload
	long startTime = System.currentTimeMillis();
	m_consoleLogger.info("Creating word dictionaries");

	// The thoroughfare type words go to their own .adw file in the intermediate folder, so the
	// combining step below merges them into the final street word dictionary.
	String outFileName = m_intermediatePath + "street_types" + ".adw";
	File file = new File(outFileName);
	if (m_bDeleteTempFiles) {
	    file.deleteOnExit();
	}
	createWordsForStreetTypes(file, options); // street types
	// The flag is recorded only when true; when false the metadata gets no entry for it.
	boolean isThroughFareAttachedtoStreetName = m_handler.getParser()
		.isThroughFareAttachedtoStreetName();
	if (isThroughFareAttachedtoStreetName) {
	    IDictionaryMetaData metadata = options.getDictionaryMetaData();
	    // set this information to Meta data
	    metadata.setAdditionalInfo(KEY_THOROUGHFARETYPE_NON_DELIMITED,
		    String.valueOf(isThroughFareAttachedtoStreetName));
	}

	// Each file set yields one intermediate street file and one intermediate area file, named
	// after the set with the .adw and .arw suffixes.
	while (reader.loadNextFileSet()) {
	    m_consoleLogger.info("--Processing set "
		    + reader.getCurrentFileSetName());
	    outFileName = m_intermediatePath + reader.getCurrentFileSetName()
		    + ".adw";
	    File intermiateStreetDictFile = new File(outFileName);
	    outFileName = m_intermediatePath + reader.getCurrentFileSetName()
		    + ".arw";
	    File intermiateAreaDictFile = new File(outFileName);
	    if (m_bDeleteTempFiles) {
		intermiateStreetDictFile.deleteOnExit();
		intermiateAreaDictFile.deleteOnExit();
	    }

	    createWordDictionaries(reader, intermiateStreetDictFile,
		    intermiateAreaDictFile, options);
	}

	// Combine intermediate dictionaries
	m_consoleLogger
		.info("--Combining temperory dictionaries into .arw and .adw files");
	// Merging happens only after all file sets are processed, because combineWordDictionaries
	// lists every .adw and .arw file in the intermediate folder.
	combineWordDictionaries(m_intermediatePath, m_outputPath, m_dataName,
		options);
	m_consoleLogger.info("--Finished Combining temperory dictionaries");
	long totTime = (System.currentTimeMillis() - startTime) / 1000;
	m_consoleLogger.info("Finished creating word dictionaries in "
		+ totTime + " secs");
    }

    private void createAreaTermsAndSacLookup(DataCreationOptions options,
	    RawDataReader reader) throws Exception {
	reader.rewind(); // ready to reload
	m_consoleLogger.info("Making Area Codes and SAC list");

	m_consoleLogger.info("--Loading word dictionary for area names");

	long startTime = System.currentTimeMillis();
	// Element 0 is the street word dictionary and element 1 the area word dictionary, matching the
	// argument order of createAreaNameDictionaryItemAndSac.
	WordDictionary[] dicts = loadWordDictionaries(m_outputPath, m_dataName,
		options.getDictionaryMetaData());

	// One map per field type, from area term item to the SACs it occurs in; it collects across all
	// file sets so an area seen in several sets ends up as one item.
	HashMap<FieldType, Map<DictionaryAreaTermItem, IntArray>> areaGroupMap = new HashMap<FieldType, Map<DictionaryAreaTermItem, IntArray>>(
		3000);

	while (reader.loadNextFileSet()) {
	    m_consoleLogger.info("--Processing set "
		    + reader.getCurrentFileSetName());
	    createAreaNameDictionaryItemAndSac(reader, areaGroupMap, dicts[0],
		    dicts[1], options);
	}

	// Writes the .ard area name dictionary and the .sac lookup next to each other in the output
	// path, both named after the data set.
	writeAreaItemsAndSacs(areaGroupMap, m_outputPath + m_dataName, options);
	long totTime = (System.currentTimeMillis() - startTime) / 1000;
	m_consoleLogger.info("Finished Making Area Codes and SAC list in "
		+ totTime + " secs");
    }

    /**
     * Loads the combined area (.arw) and street (.adw) word dictionaries from the output folder
     * and returns them street first, area second.
     */
    private WordDictionary[] loadWordDictionaries(String path, String dataName,
	    IDictionaryMetaData metaData) throws Exception {
	WordDictionary areaWordDict = new WordDictionary();
	String fullFilePath = MMUtils.appendToPath(path, dataName);
	areaWordDict.loadDictionary(fullFilePath + ".arw", m_handler);
	WordDictionary streetWordDict = new WordDictionary();
	streetWordDict.loadDictionary(fullFilePath + ".adw", m_handler);

	// If either dictionary reports itself as big, has_big_word_dictionary is set to "true" in the
	// metadata; otherwise the key is left unset.
	if (areaWordDict.isBigDictionary() || streetWordDict.isBigDictionary()) {
	    // set this information to Meta data
	    metaData.setAdditionalInfo("has_big_word_dictionary", "true");
	}

	return new WordDictionary[] { streetWordDict, areaWordDict };
    }

    private void createMainAddressDictionary(DataCreationOptions options,
	    RawDataReader reader, Properties prop) throws Exception {
	// Needs the word dictionaries and the .ard file from the earlier stages in the output folder.
	reader.rewind(); // ready to reload

	m_consoleLogger.info("Making main address dictionary and index");
	long startTime = System.currentTimeMillis();

	WordDictionary[] dicts = loadWordDictionaries(m_outputPath, m_dataName,
		options.getDictionaryMetaData());
	AreaNameDictionary areaDict = new AreaNameDictionary();
	// The area name dictionary is loaded with the street word dictionary, element 0 of the array.
	areaDict.loadDictionary(m_outputPath + m_dataName, dicts[0], m_handler,
		options.getDictionaryMetaData());

	// Create reverse geocode data if requested
	IDictionaryMetaData metaData = options.getDictionaryMetaData();
	SpatialIndexWriter spatialIndexWriter = null;
	// The metadata receives the property values before writeMetaData below, so they are part of
	// the written metadata.
	if (m_createReverseGeocodeData) {
	    metaData.setAdditionalInfo(KEY_SUPPORTS_REVERSEGOCODING, prop
		    .getProperty(KEY_SUPPORTS_REVERSEGOCODING));
	    spatialIndexWriter = new SpatialIndexWriter(m_intermediatePath,
		    m_dataName, metaData);
	}
	// Record in the meta data whether the POIs with street can be geocoded
	if (m_allowPoiGeocodingwithStreet) {
	    metaData.setAdditionalInfo(KEY_FALLBACK_TO_POI_WITH_STREET, prop
		    .getProperty(KEY_FALLBACK_TO_POI_WITH_STREET));
	}

	// The writer prepares the main data files and writes the metadata before any address is added.
	DataWriter dataWriter = DataWriter.getInstance(options);
	dataWriter.prepareMainDataFiles(m_outputPath, m_dataName);
	dataWriter.writeMetaData(getDataVersionInfo(m_dataName, prop), metaData);

	// All file sets write into the same DataWriter, so the main dictionary is a single output
	// across sets.
	while (reader.loadNextFileSet()) {
	    m_consoleLogger.info("--Processing set "
		    + reader.getCurrentFileSetName());
	    createMainDataDictionary(reader, dicts[0], areaDict, dataWriter,
		    options, spatialIndexWriter);
	}

	// Flush dataWriter buffers to file and close it.
	dataWriter.close();

	// Temporary reverse-geocode indexes were made per finished area; after closing, they are
	// merged in groups of the configured count into the final indexes in the output folder.
	if (spatialIndexWriter != null) {
	    // Flush spatial writer buffers and close it.
	    spatialIndexWriter.close();
	    // Combine temporary RG index files
	    String numberofRangesTobeCombined = prop
		    .getProperty(KEY_NUMBEROFRANGES_COMBINED_REVERSEGEOCODE);
	    int noofRangesToCombine = numberofRangesTobeCombined != null ? Integer
		    .parseInt(numberofRangesTobeCombined)
		    : 20;
	    spatialIndexWriter.createFinalRGIndexes(m_outputPath, m_dataName,
		    noofRangesToCombine);
	}
	long totTime = (System.currentTimeMillis() - startTime) / 1000;
	m_consoleLogger.info("Finished making main address dictionary and index"
		+ totTime + " secs");
    }

    /**
     * Pairs the library's full version with the build number, data name and provider from the
     * properties.
     */
    private DataVersionInfo getDataVersionInfo(String dataName, Properties prop) {
	String providerName = prop.getProperty(KEY_DATA_PROVIDER);
	String buildNumber = prop.getProperty(KEY_BUILD_NUMBER);
	return new DataVersionInfo(VersionInfo.getFullVersion(), buildNumber,
		dataName, providerName);
    }

    /**
     * Turns the properties into creation options: additional fields per level, the dictionary type
     * code, precisions, scoring field lists and the address key handler; when the search or SAC
     * search properties are empty, their per-type defaults are written back into the properties.
     */
    protected DataCreationOptions getDictionaryOptions(Properties prop)
	    throws Exception {

	IDictionaryMetaData metaData = new DictionaryMetaData();
	DataCreationOptions options = new DataCreationOptions();

	// Only "true" in any case makes a user dictionary; a missing or other value gives false.
	String udStr = prop.getProperty(KEY_USER_DICTIONARY, "false");
	if ("true".equalsIgnoreCase(udStr)) {
	    metaData.setUserDictionary(true);
	} else {
	    metaData.setUserDictionary(false);
	}

	// Each list is split on commas without trimming, so spaces around names stay part of the
	// names.
	String[] unitAdditionalFieldNames = split(prop
		.getProperty(KEY_UNIT_ADDITIONAL_FIELDS));

	String[] rangeAdditionalFieldNames = split(prop
		.getProperty(KEY_RANGE_ADDITIONAL_FIELDS));

	String[] streetAdditionalFieldNames = split(prop
		.getProperty(KEY_STREET_ADDITIONAL_FIELDS));

	String[] postalAdditionalFieldNames = split(prop
		.getProperty(KEY_POSTAL_ADDITIONAL_FIELDS));

	// Field names map to generated field types; with the unit, range, street, postal order used
	// here, a name given at two levels keeps the later level.
	Map<String, FieldType> additionalFieldsMap = new HashMap<String, FieldType>(
		10);
	options.setAdditionalFields(additionalFieldsMap);
	createTypeForAdditionFields(additionalFieldsMap,
		unitAdditionalFieldNames, FieldType.FieldLevel.LEVEL_UNIT,
		metaData);
	createTypeForAdditionFields(additionalFieldsMap,
		rangeAdditionalFieldNames, FieldType.FieldLevel.LEVEL_RANGE,
		metaData);
	createTypeForAdditionFields(additionalFieldsMap,
		streetAdditionalFieldNames, FieldType.FieldLevel.LEVEL_STREET,
		metaData);
	createTypeForAdditionFields(additionalFieldsMap,
		postalAdditionalFieldNames, FieldType.FieldLevel.LEVEL_POSTAL,
		metaData);

	// now create dictionary meta data
	// dictionary types: 1 = street, 2 = postal, 3 = geographic, 4 = poi
	int type = 1;
	// Country and language are trimmed before being stored; when absent the metadata keeps its own
	// values.
	String language = prop.getProperty(KEY_LANGUAGE);
	String country = prop.getProperty(KEY_COUNTRY);
	if (country != null) {
	    metaData.setCountry(country.trim());
	}
	if (language != null) {
	    metaData.setLanguage(language.trim());
	}
	m_dictType = prop.getProperty(KEY_DICT_TYPE);

	// Only the four known names are accepted; any other non-null value aborts the build, while a
	// missing value keeps type 1.
	if (m_dictType != null) {
	    if (m_dictType.equalsIgnoreCase(DICT_TYPE_STREET)) {
		type = 1;
	    } else if (m_dictType.equalsIgnoreCase(DICT_TYPE_GEOGRAPHIC)) {
		type = 3;
	    } else if (m_dictType.equalsIgnoreCase(DICT_TYPE_POSTAL)) {
		type = 2;
	    } else if (m_dictType.equalsIgnoreCase(DICT_TYPE_POI)) {
		type = 4;
	    } else {
		throw new InvalidPropertyException("\"" + m_dictType
			+ "\" is not a valid dictionary type");
	    }
	}

	// The global precision is set only when present and must parse as an int; coordinate precision
	// defaults to 5 decimals.
	String locationPrecision = prop
		.getProperty("global_location_precision");
	if (!StringUtils.isEmpty(locationPrecision)) {
	    metaData.setGlobalLocationPrecision(Integer
		    .parseInt(locationPrecision));
	}
	metaData.setCoordDecimalPrecision(PropertiesUtil
		.getIntegerPropertyValue(prop, KEY_COORDINATE_PRECISION, 5));

	List<FieldType> areaScoringFields = new ArrayList<FieldType>(5);
	List<FieldType> unitScoringFields = new ArrayList<FieldType>(5);
	List<FieldType> rangeScoringFields = new ArrayList<FieldType>(5);
	List<FieldType> streetScoringFields = new ArrayList<FieldType>(5);
	List<FieldType> additionalFields = new ArrayList<FieldType>(5);

	String keySearchFields = prop.getProperty(KEY_STREET_SEARCH_FIELDS);
	String keySacSearchFields = prop.getProperty(KEY_SAC_SEARCH_FIELDS);

	String keyUnitAddressScoringFields = prop
		.getProperty(KEY_UNIT_ADDRESS_SCORING_FIELDS);
	String keyRangeAddressScoringFields = prop
		.getProperty(KEY_RANGE_ADDRESS_SCORING_FIELDS);
	String keyStreetAddressScoringFields = prop
		.getProperty(KEY_STREET_ADDRESS_SCORING_FIELDS);

	String keyGeoScoringFields = prop.getProperty(KEY_GEO_SCORING_FIELDS);

	// Each case fills defaults for one type; unit and range scoring fields are used only for
	// street dictionaries, and types 2 and 3 leave the street scoring list empty.
	switch (type) {
	case 1:

	    if (MMUtils.isEmpty(keySearchFields)) {
		prop.setProperty(KEY_STREET_SEARCH_FIELDS,
			FieldType.STREET_NAME_FIELD_TYPE.getName());
	    }

	    if (MMUtils.isEmpty(keySacSearchFields)) {
		// The default SAC search key for street data joins two field names with a comma, the same
		// form a user would write in the property.
		String fields = FieldType.AREA_NAME_3_FIELD_TYPE.getName()
			+ "," + FieldType.POST_CODE_FIELD_TYPE.getName();
		prop.setProperty(KEY_SAC_SEARCH_FIELDS, fields);
	    }

	    // Unit and range scoring fields have no default, so their lists stay empty when the
	    // properties are blank.
	    if (!MMUtils.isEmpty(keyUnitAddressScoringFields)) {
		addFields(unitScoringFields, KEY_UNIT_ADDRESS_SCORING_FIELDS,
			keyUnitAddressScoringFields, metaData);
	    }

	    if (!MMUtils.isEmpty(keyRangeAddressScoringFields)) {
		addFields(rangeScoringFields, KEY_RANGE_ADDRESS_SCORING_FIELDS,
			keyRangeAddressScoringFields, metaData);
	    }

	    if (MMUtils.isEmpty(keyStreetAddressScoringFields)) {
		streetScoringFields.add(FieldType.STREET_NAME_FIELD_TYPE);
	    } else {
		addFields(streetScoringFields,
			KEY_STREET_ADDRESS_SCORING_FIELDS,
			keyStreetAddressScoringFields, metaData);
	    }

	    if (MMUtils.isEmpty(keyGeoScoringFields)) {
		areaScoringFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
		areaScoringFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
		areaScoringFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
		areaScoringFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
		areaScoringFields.add(FieldType.POST_CODE_FIELD_TYPE);
	    } else {
		addFields(areaScoringFields, KEY_GEO_SCORING_FIELDS,
			keyGeoScoringFields, metaData);
	    }
	    break;
	case 4:

	    if (MMUtils.isEmpty(keySearchFields)) {
		prop.setProperty(KEY_STREET_SEARCH_FIELDS,
			FieldType.PLACE_NAME_FIELD_TYPE.getName());
	    }

	    if (MMUtils.isEmpty(keySacSearchFields)) {
		prop.setProperty(KEY_SAC_SEARCH_FIELDS,
			FieldType.PLACE_NAME_FIELD_TYPE.getName());
	    }

	    // POI data scores on the place name where street data scores on the street name.
	    if (MMUtils.isEmpty(keyStreetAddressScoringFields)) {
		streetScoringFields.add(FieldType.PLACE_NAME_FIELD_TYPE);
	    } else {
		addFields(streetScoringFields,
			KEY_STREET_ADDRESS_SCORING_FIELDS,
			keyStreetAddressScoringFields, metaData);
	    }

	    if (MMUtils.isEmpty(keyGeoScoringFields)) {
		areaScoringFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
		areaScoringFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
		areaScoringFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
		areaScoringFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
		areaScoringFields.add(FieldType.POST_CODE_FIELD_TYPE);
	    } else {
		addFields(areaScoringFields, KEY_GEO_SCORING_FIELDS,
			keyGeoScoringFields, metaData);
	    }
	    break;
	case 3:

	    // Geographic data searches and keys SACs on area names 3 and 4.
	    if (MMUtils.isEmpty(keySearchFields)) {
		String fields = FieldType.AREA_NAME_3_FIELD_TYPE.getName()
			+ "," + FieldType.AREA_NAME_4_FIELD_TYPE.getName();
		prop.setProperty(KEY_STREET_SEARCH_FIELDS, fields);
	    }

	    if (MMUtils.isEmpty(keySacSearchFields)) {
		String fields = FieldType.AREA_NAME_3_FIELD_TYPE.getName()
			+ "," + FieldType.AREA_NAME_4_FIELD_TYPE.getName();
		prop.setProperty(KEY_SAC_SEARCH_FIELDS, fields);
	    }

	    if (MMUtils.isEmpty(keyGeoScoringFields)) {
		areaScoringFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
		areaScoringFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
		areaScoringFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
		areaScoringFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
		areaScoringFields.add(FieldType.POST_CODE_FIELD_TYPE);
	    } else {
		addFields(areaScoringFields, KEY_GEO_SCORING_FIELDS,
			keyGeoScoringFields, metaData);
	    }
	    break;
	case 2:

	    if (MMUtils.isEmpty(keySearchFields)) {
		prop.setProperty(KEY_STREET_SEARCH_FIELDS,
			FieldType.POST_CODE_FIELD_TYPE.getName());
	    }

	    if (MMUtils.isEmpty(keySacSearchFields)) {
		prop.setProperty(KEY_SAC_SEARCH_FIELDS,
			FieldType.POST_CODE_FIELD_TYPE.getName());
	    }

	    if (MMUtils.isEmpty(keyGeoScoringFields)) {
		areaScoringFields.add(FieldType.POST_CODE_FIELD_TYPE);
	    } else {
		addFields(areaScoringFields, KEY_GEO_SCORING_FIELDS,
			keyGeoScoringFields, metaData);
	    }
	    break;
	default:
	    break;
	}

	// create handler
	AddressKeyHandler handler = new AddressKeyHandler(prop, metaData);

	options.setAddressKeyHandler(handler);
	options.setDictionaryMetaData(metaData);
	options.setAreaScoringFields(areaScoringFields);
	// Unit and range lists are handed over only when they have entries; otherwise the options keep
	// whatever value they hold by default.
	if (unitScoringFields.size() > 0) {
	    options.setUnitScoringFields(unitScoringFields);
	}
	if (rangeScoringFields.size() > 0) {
	    options.setRangeScoringFields(rangeScoringFields);
	}
	options.setStreetScoringFields(streetScoringFields);

	// Search and SAC search fields in the metadata come from the handler, so they reflect the same
	// properties the handler received.
	metaData.setSacSearchField(handler.getSacSearchKeyFields());
	metaData.setSearchFields(handler.getAddressSearchKeyFields());

	if (additionalFieldsMap != null) {
	    // The additional fields list follows HashMap iteration order, not the order of the
	    // properties.
	    for (FieldType t : additionalFieldsMap.values()) {
		additionalFields.add(t);
	    }
	}
	metaData.setAdditionalFields(additionalFields);
	metaData.setDictionaryType(type);

	// A non-empty dataTypeInfo is turned into its DataTypes enum and stored as that enum's data
	// type; an unknown name fails in DataTypes.getEnum.
	if (prop.containsKey(KEY_DATATYPE_INFO)) {
	    String dataTypeInfo = prop.getProperty(KEY_DATATYPE_INFO);
	    if (!StringUtils.isEmpty(dataTypeInfo)) {
		metaData.setAdditionalInfo(KEY_DATATYPE_INFO, DataTypes.getEnum(
			dataTypeInfo).getDataType());
	    }
	}
	return options;
    }

    /**
     * Throws on the first name whose metadata key is -1, naming both the field and the property it
     * came from.
     */
    private void confirmFieldValidity(String key, String[] fields,
	    IDictionaryMetaData metaData) throws InvalidFieldException {
	for (String t : fields) {
	    int fieldKey = metaData.getKeyForField(t);
	    if (fieldKey == -1) {
		throw new InvalidFieldException("Field \"" + t
			+ "\" for property \"" + key
			+ "\" is an invalid address object field");
	    }
	}
    }

    /**
     * Given the list of field names and using the meta-data, it creates the
     * FieldType objects and adds them to the input list.
     * 
     * @param fields
     *            the list the field types are added to
     * @param key
     *            the property key the field names come from
     * @param fieldNamesVal
     *            the comma separated field names
     * @param metaData
     *            the dictionary meta data
     * @throws InvalidFieldException
     *             if a field name is not known
     */
    private void addFields(List<FieldType> fields, String key,
	    String fieldNamesVal, IDictionaryMetaData metaData)
	    throws InvalidFieldException {
	// All names are checked before any is added, so an invalid name leaves the list unchanged;
	// names are not trimmed, so "A, B" needs a field named " B".
	String[] fieldNames = fieldNamesVal.split(",");
	confirmFieldValidity(key, fieldNames, metaData);

	for (String t : fieldNames) {
	    int fieldKey = metaData.getKeyForField(t);
	    if (fieldKey != -1) {
		fields.add(metaData.getFieldType(fieldKey));
	    }
	}
    }

    /**
     * Checks only the main value; a field whose main value is empty is skipped even when it has
     * alternates.
     */
    private boolean isEmpty(AddressFieldValue value) {
	return value == null ? true : MMUtils.isEmpty(value.getFieldValue());
    }

    /**
     * Codes the main value and each alternate separately into address words from the dictionary; a
     * word missing from the dictionary makes getCodedWords throw.
     */
    private InternalFieldValue convertToInternalFieldValue(
	    final AddressFieldValue fieldValue, final WordDictionary wordDict,
	    final FieldType type, final ICGGEParser parser)
	    throws DataFetchException, DataNotInitialisedException {
	InternalFieldValue ifv = new InternalFieldValue(null);
	AddressWord[] words = getCodedWords(fieldValue.getFieldValue(),
		wordDict, type, parser);
	ifv.setFieldValue(words);
	String[] altValues = fieldValue.getAlternateValues();
	int altCount = altValues == null ? 0 : altValues.length;
	if (altCount > 0) {
	    AddressWord[][] alts = new AddressWord[altCount][];
	    for (int altNdx = 0; altNdx < altCount; altNdx++) {
		alts[altNdx] = getCodedWords(altValues[altNdx], wordDict, type,
			parser);
	    }
	    ifv.setAlternateValues(alts);
	}

	return ifv;
    }

    /**
     * The main value and its alternates are appended one after another with no separator, for
     * example "High St" with alternate "High Street" gives "High StHigh Street".
     */
    private String combineFieldNames(final AddressFieldValue fieldValue) {
	if (fieldValue.getAlternateValues() == null) {
	    return fieldValue.getFieldValue();
	}
	StringBuilder builder = new StringBuilder();
	builder.append(fieldValue.getFieldValue());
	String[] altValues = fieldValue.getAlternateValues();
	int altCount = altValues == null ? 0 : altValues.length;
	for (int altNdx = 0; altNdx < altCount; altNdx++) {
	    builder.append(altValues[altNdx]);
	}
	return builder.toString();
    }

    /**
     * One word gets quality 1; with more words each quality is weight times 0.01 divided by 1/n,
     * for example weights 50, 30 and 20 give 1.5, 0.9 and 0.6.
     */
    private void calculateQuality(final AddressWord[] words) {
	int wordCount = words == null ? 0 : words.length;
	if (wordCount > 0) {
	    if (wordCount == 1) {
		words[0].m_quality = 1;
	    } else {
		double averageWeight = 1.0 / wordCount;
		for (int wordNdx = 0; wordNdx < wordCount; wordNdx++) {
		    AddressWord word = words[wordNdx];
		    words[wordNdx].m_quality = word.m_weight * .01
			    / averageWeight;
		}
	    }
	}
    }

    /**
     * Looks up the main value and every alternate in the area name dictionary and builds one
     * AreaTerm with alternate terms; any value not found aborts with a DataFetchException.
     */
    private AreaTerm convertFieldValueToAreaTerm(
	    final AddressFieldValue fieldValue, final FieldType type,
	    final ICGGEParser parser, final AreaNameDictionary areaDict)
	    throws DataFetchException, DataNotInitialisedException {
	DictionaryAreaTermItem term = areaDict.findAreaTermOffset(fieldValue
		.getFieldValue(), type, parser);
	AreaTerm areaTerm = new AreaTerm();
	if (term != null) {
	    areaTerm.setOffset(term.getIndexCode());
	    areaTerm.setTermType(type);
	    AddressWord[] areaWords = term.getAreaAddressWords();
	    calculateQuality(areaWords);
	    areaTerm.setAreaWords(areaWords);
	    String[] altAreas = fieldValue.getAlternateValues();
	    int altCount = altAreas == null ? 0 : altAreas.length;
	    if (altCount > 0) {
		AreaTerm[] altTerms = new AreaTerm[altCount];
		for (int altNdx = 0; altNdx < altCount; altNdx++) {
		    term = areaDict.findAreaTermOffset(altAreas[altNdx], type,
			    parser);
		    if (term == null) {
			throw new DataFetchException("Area " + altAreas[altNdx]
				+ " not found in area dictionary, "
				+ "cannot continue.");
		    }
		    AreaTerm areaTerm1 = new AreaTerm();
		    areaTerm1.setOffset(term.getIndexCode());
		    areaTerm1.setTermType(type);
		    AddressWord[] areaWords1 = term.getAreaAddressWords();
		    calculateQuality(areaWords1);
		    areaTerm1.setAreaWords(areaWords1);
		    altTerms[altNdx] = areaTerm1;
		}
		areaTerm.setAlternateTerms(altTerms);
	    }
	} else {
	    throw new DataFetchException("Area " + fieldValue.getFieldValue()
		    + " not found in area dictionary, " + "cannot continue.");
	}
	return areaTerm;
    }

    /**
     * Splits the raw fields into unit, range, street and area parts: main-dictionary fields are
     * coded through the word dictionary or parsed, other fields go into additional fields at their
     * level; the result always holds exactly one range with at most one unit.
     */
    private InternalStreetAddress convertRawAddress(final RawAddress inAddr,
	    final WordDictionary wordDict, final AreaNameDictionary areaNameDict,
	    final DataCreationOptions options) throws DataFetchException,
	    DataNotInitialisedException {
	final ICGGEParser parser = m_handler.getParser();

	StringBuilder streetBuilder = new StringBuilder();
	StringBuilder areaBuilder = new StringBuilder();
	InternalStreetAddress outAddr = new InternalStreetAddress();
	InternalRangeAddress range = new InternalRangeAddress(null, null,
		inAddr.getStreetSide(), inAddr.getOddEvenType());
	InternalUnitAddress unit = null;

	AdditionalFields streetAddFields = null;
	AdditionalFields rangeAddFields = null;
	AdditionalFields unitAddFields = null;
	InternalFieldValue ifv = null;
	List<AreaTerm> areaTermList = new ArrayList<AreaTerm>();
	Map<FieldType, AddressFieldValue> fieldMap = inAddr.getFields();
	Iterator<Map.Entry<FieldType, AddressFieldValue>> it = fieldMap.entrySet()
		.iterator();

	while (it.hasNext()) {
	    Map.Entry<FieldType, AddressFieldValue> entry = it.next();
	    FieldType type = entry.getKey();
	    AddressFieldValue fieldValue = entry.getValue();

	    // Empty fields are dropped before either path, so they add neither words nor additional
	    // fields.
	    if (isEmpty(fieldValue)) {
		continue;
	    }
	    boolean mainDictField = isFieldOfMainDictionary(type, options);
	    FieldType.FieldLevel level = type.getLevel();

	    if (!mainDictField) {
		// so this is an additional field
		switch (level) {
		// A unit-level additional field alone is enough to create the unit, so the record gets a
		// unit even without main unit fields.
		case LEVEL_UNIT:
		    if (unitAddFields == null) {
			unitAddFields = new AdditionalFields();
		    }
		    unitAddFields.addAdditionalField(type, fieldValue
			    .getFieldValue());

		    if (unit == null) {
			unit = new InternalUnitAddress();
		    }

		    break;
		case LEVEL_RANGE:
		    if (rangeAddFields == null) {
			rangeAddFields = new AdditionalFields();
		    }

		    rangeAddFields.addAdditionalField(type, fieldValue
			    .getFieldValue());
		    break;
		// Street and postal level additional fields both end up in the street's additional fields.
		default:
		    // street
		    if (streetAddFields == null) {
			streetAddFields = new AdditionalFields();
		    }

		    streetAddFields.addAdditionalField(type, fieldValue
			    .getFieldValue());
		    if (type.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL) {
			areaBuilder.append(combineFieldNames(fieldValue));
		    } else {
			streetBuilder.append(combineFieldNames(fieldValue));
		    }
		    break;
		}

		continue;
	    }

	    switch (level) {
	    case LEVEL_UNIT:

		if (unit == null) {
		    unit = new InternalUnitAddress();
		}

		// check per type for special handling
		if (type == FieldType.UNIT_INFO_FIELD_TYPE) {
		    // Unit info is parsed by the parser rather than coded through the word dictionary; if
		    // it does not parse, the unit is kept without unit info.
		    UnitInfo unitInfo = parser.convertToUnitInfo(fieldValue
			    .getFieldValue());
		    if (unitInfo != null) {
			unit.setUnitInfo(unitInfo);
		    }
		} else {
		    ifv = convertToInternalFieldValue(fieldValue, wordDict,
			    type, parser);
		    unit.setField(type, ifv);
		}

		break;

	    case LEVEL_RANGE:

		// House numbers are parsed rather than coded; an unparsed number is logged and stored as
		// null on the range.
		if (type == FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE) {
		    AddressNumber from = parser.parserAddressNumber(fieldValue
			    .getFieldValue());
		    if (from == null) {
			logger.warn("Hnr not parsed correctly:" + fieldValue);
		    }
		    range.setFrom(from);
		} else if (type == FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE) {
		    AddressNumber to = parser.parserAddressNumber(fieldValue
			    .getFieldValue());
		    if (to == null) {
			logger.warn("Hnr not parsed correctly:" + fieldValue);
		    }
		    range.setTo(to);
		} else {
		    ifv = convertToInternalFieldValue(fieldValue, wordDict,
			    type, parser);
		    range.setField(type, ifv);
		}

		break;

	    case LEVEL_POSTAL:
		if (areaTermList == null) {
		    areaTermList = new ArrayList<AreaTerm>(5);
		}
		// Postal fields become area terms through the area name dictionary, which must have been
		// built from the same data or the lookup throws.
		areaTermList.add(convertFieldValueToAreaTerm(fieldValue, type,
			parser, areaNameDict));
		areaBuilder.append(combineFieldNames(fieldValue));
		break;

	    case LEVEL_STREET:
		ifv = convertToInternalFieldValue(fieldValue, wordDict, type,
			parser);
		outAddr.setField(type, ifv);
		streetBuilder.append(combineFieldNames(fieldValue));
		break;
	    default:
		break;
	    }
	}

	// Terms are set even when the list is empty, as an empty array.
	if (areaTermList != null) {
	    outAddr.setTerms(areaTermList.toArray(new AreaTerm[areaTermList
		    .size()]));
	}

	if (rangeAddFields != null) {
	    range.setAdditionalFields(rangeAddFields);
	}

	if (unit != null) {
	    if (unitAddFields != null) {
		unit.setAdditionalFields(unitAddFields);
	    }

	    // The unit, once created, is attached to the single range, which is then attached to the
	    // street.
	    range.addInternalUnit(unit);
	}

	outAddr.addInternalRange(range);
	outAddr.setAdditionalFields(streetAddFields);
	return outAddr;
    }

    /**
     * Any value other than -1 is accepted, including zero and other negative numbers.
     */
    private boolean acceptSac(int sac) {
	return (sac != -1);
    }

    /**
     * Writes each accepted record of the current file set into the DataWriter, opening a new
     * address area whenever the SAC differs from the previous record's and finalising the previous
     * area first.
     */
    private void createMainDataDictionary(final RawDataReader reader,
	    final WordDictionary streetDict,
	    final AreaNameDictionary areaNameDict, final DataWriter dataWriter,
	    final DataCreationOptions options,
	    final SpatialIndexWriter spatialIndexWriter) throws Exception {

	RawAddress rawAddr = null;

	int lastSac = -1;
	String temp = null;

	while ((rawAddr = reader.getNextRecord()) != null) {
	    int sac = -1;
	    if (reader.isSacFromFile()) {
		temp = rawAddr.getSac();
		try {
		    // A SAC from the file must be numeric; blank or non-numeric values become -1 and the
		    // record is skipped.
		    sac = temp != null && temp.trim().length() > 0 ? MMUtils
			    .convertToIntValue(rawAddr.getSac()) : -1;
		} catch (NumberFormatException nex) {
		    logger
			    .warn("Invalid sac encountered in \"createMainDataDictionary\" method. Only numeric values allowed: "
				    + temp);
		    sac = -1;
		}
	    } else {
		// In this mode a record without the mapped field gets no sac and is dropped.
		AddressFieldValue sacField = rawAddr.getField(m_sacMappingType);
		sac = sacField == null ? KEY_NO_SAC : m_sacCreator
			.getSac(sacField.getFieldValue());
	    }
	    if (!acceptSac(sac)) {
		continue;
	    }

	    // Records with SACs 5, 5, 7 give one area for 5 and one for 7; if 5 came again after 7 a
	    // new area for 5 would be prepared.
	    if (sac != lastSac) {
		if (lastSac != -1) {
		    finaliseArea(dataWriter, spatialIndexWriter);
		}
		dataWriter.prepareAddressArea(sac);
		lastSac = sac;
	    }

	    InternalStreetAddress addr = convertRawAddress(rawAddr, streetDict,
		    areaNameDict, options);
	    DirectPosition[] geom = rawAddr.getCoordinates();

	    dataWriter.addAddress(addr, geom);
	}

	// The last open area is finalised after the loop, since no SAC change follows it.
	finaliseArea(dataWriter, spatialIndexWriter);
    }

    /**
     * After each area is written, the spatial writer, when present, builds its temporary
     * reverse-geocode index from the writer's state, so this must follow dataWriter.finaliseArea.
     */
    private void finaliseArea(final DataWriter dataWriter,
	    final SpatialIndexWriter spatialIndexWriter) throws Exception {
	dataWriter.finaliseArea();
	if (spatialIndexWriter != null) {
	    spatialIndexWriter.createTemproryRGIndexes(dataWriter);
	}
    }

    /**
     * <p>
     * Converts the input string to an array of coded address words. The
     * string is split into weighted words by the parser and each word and its
     * alternates is looked up in the word dictionary.
     * </p>
     * 
     * @param str
     *            the string to be converted
     * @param dict
     *            Reference to the WordDictionary to be queried
     * @param type
     *            the field type
     * @param parser
     *            the parser used to split the string
     * @return An AddressWord array for the input string, or null if it has no
     *         words
     * @throws DataFetchException
     *             if a word is not in the dictionary
     */
    private AddressWord[] getCodedWords(String str, WordDictionary dict,
	    FieldType type, ICGGEParser parser) throws DataFetchException,
	    DataNotInitialisedException {
	List<AddressWord> v = new Vector<AddressWord>();
	AddressWord weightAddressWord = null;

	// The parser decides the words and weights; the same AddressWord objects are returned with
	// their coded words and qualities set.
	AddressWord[] weightedAddrWords = parser.splitIntoWeightedWords(str,
		type);
	int wordCount = weightedAddrWords == null ? 0
		: weightedAddrWords.length;

	if (wordCount > 0) {
	    // Quality is weight times 0.01 over 1/n, for example weights 60 and 40 give 1.2 and 0.8;
	    // unlike calculateQuality, a single word of weight 100 gets 1.0 from the formula.
	    double averageWeight = 1.0 / wordCount;
	    for (int i = 0; i < wordCount; i++) {
		weightAddressWord = weightedAddrWords[i];
		CodedWord codedWord = dict.getCodedWord(weightAddressWord
			.getWord());
		if (codedWord == null) {
		    throw new DataFetchException("Cannot find CodedWord for "
			    + weightAddressWord.getWord()
			    + ". Is the word dictionary created from the same "
			    + "data?");
		} else {
		    weightAddressWord.setCodedWord(codedWord);

		    // Calculate the quality distribution across words
		    weightAddressWord.m_quality = (weightAddressWord.m_weight * 0.01)
			    / averageWeight;
		    v.add(weightAddressWord);
		}
		List<WordAlternate> wordAlts = weightAddressWord
			.getAlternates();
		if (wordAlts != null) {
		    for (WordAlternate wordAlt : wordAlts) {
			// Multi-word abbreviation alternates are not coded here; every other alternate must be
			// in the dictionary or the build stops.
			if (wordAlt.getAltType() != WordAlternate.ALT_TYPE.MULTI_WORD_ABBREVIATION) {
			    // Code for encoding alternate words.
			    AddressWord altWord = wordAlt.getAltWord();
			    codedWord = dict.getCodedWord(altWord.getWord());
			    if (codedWord != null) {
				altWord.setCodedWord(codedWord);
			    } else {
				throw new DataFetchException(
					"Cannot find CodedWord for "
						+ altWord.getWord()
						+ ". Is the word dictionary created from the same "
						+ "data?");
			    }
			}
		    }
		}
	    }
	}

	// Returns null rather than an empty array when the string yields no words.
	if (v.size() > 0) {
	    return v.toArray(new AddressWord[v.size()]);
	}
	return null;
    }

    /**
     * <p>
     * This combines the given intermediate word dictionary files into one
     * word dictionary file.
     * </p>
     * 
     * @param files
     *            the intermediate word dictionary files
     * @param path
     *            the full name of the output file
     * @param soundex
     *            the soundex used to group the words
     * @return the number of sndx groups written
     */
    private int combineWordDictionaries(File[] files, String path,
	    ICGGESoundex soundex) throws Exception {
	InputStreamReader in = null;
	BufferedReader r = null;
	TreeMap<Integer, List<String>> map = new TreeMap<Integer, List<String>>();
	for (int i = 0; i < files.length; i++) {
	    in = new InputStreamReader(new FileInputStream(files[i]), "UTF-8");
	    r = new BufferedReader(in);
	    String line = null;

	    while ((line = r.readLine()) != null) {
		String[] words = MMUtils.splitString(line, '|');
		if (words != null && words.length > 0) {
		    Integer sndx = soundex.getSoundex(words[0]);
		    List<String> v = map.get(sndx);
		    // Words from later lines and files join an existing group, so a word seen in several
		    // file sets is stored once per group.
		    if (v == null) {
			v = new ArrayList<String>();
		    }
		    for (int j = 0; j < words.length; j++) {
			if (!v.contains(words[j])) {
			    v.add(words[j]);
			}
		    }
		    map.put(sndx, v);
		}
	    }
	    r.close();
	}
	File outFile = new File(path);
	return writeWordDictionary(outFile, map, true);
    }

    /**
     * Merges the intermediate files into the final .adw and .arw files; the filter suffix has to
     * be set before each listing so street and area files are not mixed.
     */
    private boolean combineWordDictionaries(String inputPath, String outputPath,
	    String dataName, DataCreationOptions options) throws Exception {
	ICGGESoundex soundex = m_handler.getSoundex();
	File f = new File(inputPath);
	m_filterName = ".adw";
	// listFiles returns every file in the intermediate folder ending in .adw, including the street
	// types file written earlier.
	File[] files = f.listFiles(this);
	String outName = outputPath + dataName + ".adw";
	int totalSndxs = combineWordDictionaries(files, outName, soundex);
	logger.debug("Number of street soundexes: " + totalSndxs);
	m_filterName = ".arw";
	files = f.listFiles(this);
	outName = outputPath + dataName + ".arw";
	totalSndxs = combineWordDictionaries(files, outName, soundex);
	logger.debug("Number of area soundexes: " + totalSndxs);
	return true;
    }

    /**
     * Writes the created area items and sacs to disk.
     * 
     * @param areaGroupMap
     *            the input area items with their sacs, grouped by field type
     * @param outPutFileName
     *            the output file name without extension
     * @param options
     *            the data creation options
     * @throws IOException
     *             if writing fails
     * @throws DataCreationException
     *             if an area has an invalid code
     */
    private boolean writeAreaItemsAndSacs(
	    HashMap<FieldType, Map<DictionaryAreaTermItem, IntArray>> areaGroupMap,
	    String outPutFileName, DataCreationOptions options)
	    throws IOException, DataCreationException {

	// First write area name dictionary
	OutputStream areaNameDictOutputStream = new FileOutputStream(
		outPutFileName + ".ard");

	List<DictionaryAreaTermItem> areaTermItems = new ArrayList<DictionaryAreaTermItem>(
		10000);
	// First collect all area items
	Iterator<Map<DictionaryAreaTermItem, IntArray>> areaIt = areaGroupMap
		.values().iterator();
	while (areaIt.hasNext()) {
	    Iterator<Map.Entry<DictionaryAreaTermItem, IntArray>> enIt = areaIt
		    .next().entrySet().iterator();
	    while (enIt.hasNext()) {
		areaTermItems.add(enIt.next().getKey());
	    }
	}

	int areaCount = areaTermItems.size();
	int areasWritten = AreaNameDictionary.writeAreaNameDictionary(
		areaNameDictOutputStream, areaTermItems);
	// Assertions are only checked when the JVM runs with assertions enabled.
	assert (areaCount == areasWritten);
	areaNameDictOutputStream.close();

	// Then write area sac dictionary
	OutputStream sacDictOutputStream = new FileOutputStream(outPutFileName
		+ ".sac");
	Map<FieldType, List<AreaSacList>> typeToAreaMap = new HashMap<FieldType, List<AreaSacList>>(
		areaGroupMap.size());
	Iterator<Map.Entry<FieldType, Map<DictionaryAreaTermItem, IntArray>>> areaGroupEntryIt = areaGroupMap
		.entrySet().iterator();
	int areasWithSacsCount = 0;
	FieldType type = null;

	AddressKeyHandler handler = options.getAddressKeyHandler();
	while (areaGroupEntryIt.hasNext()) {
	    Map.Entry<FieldType, Map<DictionaryAreaTermItem, IntArray>> areaGroupEntry = areaGroupEntryIt
		    .next();
	    type = areaGroupEntry.getKey();

	    // Types that are not SAC search key fields still get area names in the .ard file but no
	    // SAC entries.
	    if (handler.isSacSearchKeyField(type)) {
		Map<DictionaryAreaTermItem, IntArray> areaSacMap = areaGroupEntry
			.getValue();
		List<AreaSacList> areaSacs = new ArrayList<AreaSacList>(areaSacMap
			.size());

		Iterator<Map.Entry<DictionaryAreaTermItem, IntArray>> areaSacIt = areaSacMap
			.entrySet().iterator();
		Map.Entry<DictionaryAreaTermItem, IntArray> areaSacEntry = null;
		while (areaSacIt.hasNext()) {
		    areaSacEntry = areaSacIt.next();
		    DictionaryAreaTermItem areaItem = areaSacEntry.getKey();
		    IntArray sacs = areaSacEntry.getValue();

		    // Items registered without any SAC, because addSac was false for them, are left out of
		    // the SAC lookup.
		    if (sacs != null && sacs.size() > 0) {
			if (areaItem.m_indexCode < -1) {
			    throw new DataCreationException("Area code is -1");
			}

			AreaSacList areaSacList = new AreaSacList(type,
				areaItem.m_indexCode);
			areaSacList.setSacs(sacs.asArray());
			areaSacs.add(areaSacList);
			++areasWithSacsCount;
		    }
		}

		typeToAreaMap.put(type, areaSacs);
	    }
	}
	int written = SALocator.writeSACDictionary(sacDictOutputStream,
		typeToAreaMap);
	sacDictOutputStream.close();

	// Check if all Area content is properly paired with their sacs
	assert (written == areasWithSacsCount);
	return true;
    }

    /**
     * <p>
     * Accumulates the distinct area name items and sacs of the records of the
     * current file set into the input area group map.
     * </p>
     * 
     * @param reader
     *            the raw data reader
     * @param areaGroupMap
     *            the area items with their sacs, grouped by field type
     */
    private void createAreaNameDictionaryItemAndSac(final RawDataReader reader,
	    Map<FieldType, Map<DictionaryAreaTermItem, IntArray>> areaGroupMap,
	    final WordDictionary streetWordDict,
	    final WordDictionary areaWordDict, DataCreationOptions options)
	    throws Exception {

	RawAddress rawAddr = null;

	final ICGGEParser parser = m_handler.getParser();
	int recNum = 0;
	// Gets a fresh value for every record, so a failed parse never carries over the previous
	// record's SAC.
	int numSac = -1;

	String temp = null;
	AddressKeyHandler handler = options.getAddressKeyHandler();
	while ((rawAddr = reader.getNextRecord()) != null) {
	    recNum++;

	    if (reader.isSacFromFile()) {
		temp = rawAddr.getSac();
		try {
		    numSac = temp != null && temp.trim().length() > 0 ? MMUtils
			    .convertToIntValue(rawAddr.getSac())
			    : KEY_NO_SAC;
		} catch (NumberFormatException nex) {
		    logger
			    .warn("Invalid sac encountered in \"createAreaNameDictionaryItemAndSac\" method. Only numeric values allowed: "
				    + temp);
		    numSac = -1;
		}
	    } else {
		AddressFieldValue sacField = rawAddr.getField(m_sacMappingType);
		numSac = sacField == null ? KEY_NO_SAC : m_sacCreator
			.getSac(sacField.getFieldValue());
	    }
	    if (!acceptSac(numSac)) {
		// The warning names the SAC column when SACs come from the file, otherwise the configured
		// SAC field, together with the 1-based record number.
		String error = reader.isSacFromFile() ? "\"SAC\" is null  at record "
			+ recNum
			: "Null " + m_sacMapping[0] + " at record " + recNum;
		logger.warn(error);
		continue;
	    }

	    Map<FieldType, AddressFieldValue> fieldMap = rawAddr.getFields();
	    if (fieldMap != null && fieldMap.size() > 0) {
		Map.Entry<FieldType, AddressFieldValue> fieldEntry = null;
		Iterator<Map.Entry<FieldType, AddressFieldValue>> fieldIt = fieldMap
			.entrySet().iterator();
		while (fieldIt.hasNext()) {
		    fieldEntry = fieldIt.next();
		    FieldType type = fieldEntry.getKey();
		    AddressFieldValue fieldValue = fieldEntry.getValue();
		    if (!isEmpty(fieldValue)
			    && isPostalFieldOfMainDictionary(type, options)) {
			DictionaryAreaTermItem item = null;
			String areaValue = fieldValue.getFieldValue();
			int altNdx = 0;
			int altCount = fieldValue.getAlternateValues() == null ? 0
				: fieldValue.getAlternateValues().length;
			// Whether this record's SAC is attached is decided per field type and record by the
			// handler; the area item is added either way.
			boolean addSac = handler.isSacSearchKeyField(type,
				rawAddr);
			// the main value first, then each alternate value
			while (areaValue != null) {
			    item = null;
			    // Postal-level fields are coded with the area word dictionary; other area scoring
			    // or SAC search fields use the street word dictionary, matching where the word
			    // stage put their words.
			    if (type.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL) {
				item = createDictionaryAreaTermItem(type,
					areaValue, areaWordDict, parser);
			    } else {
				item = createDictionaryAreaTermItem(type,
					areaValue, streetWordDict, parser);
			    }
			    addAreaItemToAreaGroup(areaGroupMap, item, numSac,
				    addSac);
			    areaValue = null;
			    if (altCount > 0 && altNdx < altCount) {
				areaValue = fieldValue.getAlternateValues()[altNdx];
				altNdx++;
			    }
			}
		    }
		}
	    }
	}
    }

    /**
     * Adds the input item to the correct Group listed in the input area group
     * array. This also allows to stick in a sac value to the Area item in the
     * area group so the appropriate field we can be checked.
     * 
     * @param groupMap
     *            the area group array
     * @param item
     *            the area beign added to the Map
     * @param sac
     *            the sac value
     * @param addSac
     *            a flag indication wheter the sac value is to be added to the
     *            area.
     */
    protected void addAreaItemToAreaGroup(
	    Map<FieldType, Map<DictionaryAreaTermItem, IntArray>> groupMap,
	    DictionaryAreaTermItem item, int sac, boolean addSac) {

	// Finds or creates the map for the item's field type, then merges the SAC into the item's list
	// without duplicates; equal items from different records share one entry.
	Map<DictionaryAreaTermItem, IntArray> areaToSacMap = groupMap.get(item
		.getFieldType());
	if (areaToSacMap == null) {
	    areaToSacMap = new HashMap<DictionaryAreaTermItem, IntArray>();
	    groupMap.put(item.getFieldType(), areaToSacMap);
	}

	IntArray currentSacs = areaToSacMap.get(item);
	// With addSac false the item is still recorded, keeping any SACs it already has or mapping to
	// null if it had none.
	if (addSac) {
	    if (currentSacs == null) {
		currentSacs = new IntArray();
		currentSacs.add(sac);
	    } else if (!currentSacs.contains(sac)) {
		// Only add if not previously added
		currentSacs.add(sac);
	    }
	}
	areaToSacMap.put(item, currentSacs);
    }

    /**
     * Splits every thoroughfare type known to the parser into words, groups them by soundex
     * without duplicates, and writes them as a word dictionary file.
     */
    private boolean createWordsForStreetTypes(File outputFile,
	    DataCreationOptions options) throws Exception {
	ICGGESoundex soundex = m_handler.getSoundex();
	ICGGEParser parser = m_handler.getParser();
	Map<Integer, List<String>> wordGroupMap = new TreeMap<Integer, List<String>>();

	ICGGEThoroughfareTypeHandler tftHandler = m_handler.getParser()
		.getThoroughfareTypeHandler();
	List<String> typeList = tftHandler.getAllThoroughfareTypes();
	if (typeList != null) {
	    ArrayList<String> v = new ArrayList<String>(100);
	    for (int i = 0; i < typeList.size(); i++) {
		AddressFieldValue fieldValue = new AddressFieldValue(typeList
			.get(i));
		// The unknown field type is used because thoroughfare types do not belong to one address
		// field.
		addWords(v, fieldValue, FieldType.UNKNOWN_FIELD_TYPE, parser);
	    }

	    for (int i = 0; i < v.size(); i++) {
		String word = v.get(i);

		int sndx = soundex.getSoundex(word);
		Integer soundexKey = Integer.valueOf(sndx);
		List<String> words = wordGroupMap.get(soundexKey);
		if (words != null) {
		    if (!words.contains(word)) {
			words.add(word);
		    }
		} else {
		    words = new ArrayList<String>();
		    words.add(word);
		}
		wordGroupMap.put(soundexKey, words);
	    }
	}
	writeWordDictionary(outputFile, wordGroupMap, false);
	return false;
    }

    /**
     * <p>
     * Convert the passed input string into a DictionaryAreaTermItem holding
     * the coded words of the string.
     * </p>
     * 
     * @param type
     *            the field type
     * @param str
     *            The area name
     * @param dict
     *            The WordDictionary to be queried
     * @param parser
     *            the parser used to split the string
     * @return DictionaryAreaTermItem object, or null if the string has no
     *         words
     */
    public DictionaryAreaTermItem createDictionaryAreaTermItem(FieldType type,
	    String str, WordDictionary dict, ICGGEParser parser)
	    throws DataCreationException, DataNotInitialisedException {
	AddressWord[] weightedWords = null;
	DictionaryAreaTermItem item = null;
	AddressWord scoringWord = null;
	int wordCount;
	CodedWord word = null;

	// Each word gets a fresh AddressWord built from its coded word with the parser's weight copied
	// over; alternates from the parser are not carried into the item.
	weightedWords = parser.splitIntoWeightedWords(str, type);
	wordCount = weightedWords == null ? 0 : weightedWords.length;
	if (wordCount > 0) {
	    item = new DictionaryAreaTermItem(new AddressWord[wordCount], type);
	    for (int i = 0; i < wordCount; i++) {
		word = dict.getCodedWord(weightedWords[i].getWord());
		if (word == null) {
		    throw new DataCreationException("Failed to find the word "
			    + weightedWords[i].getWord()
			    + " from the area words dictionary");
		}
		scoringWord = new AddressWord(word);
		if (scoringWord != null) {
		    item.m_areaWords[i] = scoringWord;
		    item.m_areaWords[i].m_weight = weightedWords[i].m_weight;
		}
	    }
	}

	return item;
    }

    /**
     * Returns the boolean stating whether the input field type is a
     * predefined, search or scoring field and so belongs to the main address
     * dictionary.
     * 
     * @param type
     *            the field type
     * @return whether the type can be added to the main address dictionary.
     */
    private boolean isFieldOfMainDictionary(final FieldType type,
	    final DataCreationOptions options) {
	// The checks run in order, predefined type, address search key, street, range, unit and area
	// scoring, then SAC search key, and stop at the first match.
	boolean mainAddressField = FieldType.isPredefinedType(type);
	AddressKeyHandler handler = options.getAddressKeyHandler();
	// Now check for field being search fields
	if (!mainAddressField) {
	    mainAddressField = handler.isAddressSearchKeyField(type);
	}

	if (!mainAddressField) {
	    List<FieldType> fields = options.getStreetScoringFields();
	    if (fields != null) {
		mainAddressField = fields.contains(type);
	    }
	}

	// And then range fields
	if (!mainAddressField) {
	    List<FieldType> fields = options.getRangeScoringFields();
	    if (fields != null) {
		mainAddressField = fields.contains(type);
	    }
	}

	// And then unit fields
	if (!mainAddressField) {
	    List<FieldType> fields = options.getUnitScoringFields();
	    if (fields != null) {
		mainAddressField = fields.contains(type);
	    }
	}

	// Next check the area scoring fields.
	if (!mainAddressField) {
	    List<FieldType> fields = options.getAreaScoringFields();
	    if (fields != null) {
		mainAddressField = fields.contains(type);
	    }
	}

	// Now check if it is an SAC search field.
	if (!mainAddressField) {
	    mainAddressField = handler.isSacSearchKeyField(type);
	}
	return mainAddressField;
    }

    /**
     * Returns the boolean stating whether the input field type is a predefined
     * postal field, an area scoring field or an SAC search field.
     * 
     * @param type
     *            the field type
     * @return whether the type is an area field of the main dictionary
     */
    private boolean isPostalFieldOfMainDictionary(final FieldType type,
	    final DataCreationOptions options) {
	// A predefined type counts here only at postal level; area scoring and SAC search fields count
	// at any level.
	boolean mainAddressField = type.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL
		&& FieldType.isPredefinedType(type);
	if (!mainAddressField) {
	    List<FieldType> fields = options.getAreaScoringFields();
	    if (fields != null) {
		mainAddressField = fields.contains(type);
	    }
	}

	if (!mainAddressField) {
	    mainAddressField = options.getAddressKeyHandler()
		    .isSacSearchKeyField(type);
	}
	return mainAddressField;
    }

    /**
     * <p>
     * Builds word dictionary files. This is done using a java.util.TreeMap
     * with the key being soundex values and the data being an ArrayList of
     * words for that soundex.
     * </p>
     * <p>
     * This parses out street and area words from the records of the reader.
     * Each word is added to the map with its soundex as the key.
     * </p>
     * 
     * @param reader
     *            the raw data reader
     * @param streetWordDictFile
     *            the street word dictionary file to be written
     * @param areaWordDictFile
     *            the area word dictionary file to be written
     * @return boolean true if dictionary creation succeeded
     * @exception Exception
     *                if dictionary creation failed
     */
    private boolean createWordDictionaries(RawDataReader reader,
	    File streetWordDictFile, File areaWordDictFile,
	    DataCreationOptions options) throws Exception {

	ICGGESoundex soundex = m_handler.getSoundex();

	ICGGEParser parser = m_handler.getParser();

	RawAddress rawAddress = null;

	int sndx;
	Map<Integer, List<String>> sndxToStreetWordsMap = new TreeMap<Integer, List<String>>();
	Map<Integer, List<String>> sndxToAreaWordsMap = new TreeMap<Integer, List<String>>();

	// Loop through list of input addresses
	while ((rawAddress = reader.getNextRecord()) != null) {
	    // Words are first collected per record without duplicates, then merged into the soundex
	    // maps, where each group also stays free of duplicates.
	    List<String> streetWords = new ArrayList<String>(20);
	    List<String> areaWords = new ArrayList<String>(20);

	    Map<FieldType, AddressFieldValue> fieldMap = rawAddress.getFields();
	    if (fieldMap != null) {
		Iterator<Map.Entry<FieldType, AddressFieldValue>> fieldIt = fieldMap
			.entrySet().iterator();
		Map.Entry<FieldType, AddressFieldValue> fieldEntry = null;
		while (fieldIt.hasNext()) {

		    fieldEntry = fieldIt.next();
		    FieldType type = fieldEntry.getKey();
		    if (isFieldOfMainDictionary(type, options)) {
			AddressFieldValue fieldValue = fieldEntry.getValue();
			if (type.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL) {
			    addWords(areaWords, fieldValue, type, parser);
			} else {
			    addWords(streetWords, fieldValue, type, parser);
			}
		    }
		}
	    }

	    Iterator<String> wordIt = streetWords.iterator();
	    List<String> wordList = null;
	    while (wordIt.hasNext()) {

		String word = wordIt.next();
		sndx = soundex.getSoundex(word);

		wordList = sndxToStreetWordsMap.get(sndx);
		if (wordList != null) {
		    if (!wordList.contains(word)) {
			wordList.add(word);
		    }
		} else {
		    wordList = new ArrayList<String>();
		    wordList.add(word);
		    sndxToStreetWordsMap.put(sndx, wordList);
		}
	    }

	    wordIt = areaWords.iterator();
	    while (wordIt.hasNext()) {
		String word = wordIt.next();

		sndx = soundex.getSoundex(word);
		wordList = sndxToAreaWordsMap.get(sndx);
		if (wordList != null) {
		    if (!wordList.contains(word)) {
			wordList.add(word);
		    }
		} else {
		    wordList = new ArrayList<String>();
		    wordList.add(word);
		    sndxToAreaWordsMap.put(sndx, wordList);
		}
	    }
	}

	// Write word dictionaries to disk.
	writeWordDictionary(streetWordDictFile, sndxToStreetWordsMap, false);
	writeWordDictionary(areaWordDictFile, sndxToAreaWordsMap, false);
	return true;
    }

    /**
     * Method that writes the word dictionary name data in sndx group order. The
     * name data is stored in the Map parameter.
     * 
     * @param outputFile
     *            the output word dictionary file
     * @param sndxToWordMap
     *            the Map containing name dictionary data in sndx group order
     * @param logStats
     *            whether to log statistics of the dictionary
     * @return the number of groups in the dictionary file
     * @throws Exception
     *             if something goes wrong
     * @throws FileNotFoundException
     */
    private int writeWordDictionary(File outputFile,
	    Map<Integer, List<String>> sndxToWordMap, boolean logStats)
	    throws Exception, FileNotFoundException {
	// Returns the group count from WordDictionary.writeWordDictionary; a failure closing the
	// stream is only logged.
	OutputStream outStream = new FileOutputStream(outputFile);

	int groupWritten = WordDictionary.writeWordDictionary(outStream,
		sndxToWordMap);

	try {
	    outStream.close();
	} catch (IOException e) {
	    m_consoleLogger.warn("Error closing stream", e);
	}

	// For example three groups holding 2, 5 and 1 words log 3 groups, a highest count of 5 and an
	// average of about 2.67.
	if (logStats) {
	    Iterator<Map.Entry<Integer, List<String>>> groupEntryIt = sndxToWordMap
		    .entrySet().iterator();
	    int highestGroupWordCount = 0;
	    Map.Entry<Integer, List<String>> entry = null;
	    int totalWords = 0;
	    while (groupEntryIt.hasNext()) {
		entry = groupEntryIt.next();
		List<String> words = entry.getValue();
		totalWords += words.size();
		if (words.size() > highestGroupWordCount) {
		    highestGroupWordCount = words.size();
		}
	    }

	    // Print word dictionary stats
	    m_consoleLogger.info("*** Stats for word dictionary "
		    + outputFile.getName() + " *****");
	    m_consoleLogger.info("Total word groups = " + groupWritten);
	    m_consoleLogger.info("Highest number of words in any one group = "
		    + highestGroupWordCount);
	    m_consoleLogger.info("Average number of words per groups = "
		    + (((double) totalWords) / groupWritten));
	}
	return groupWritten;
    }

    /**
     * <p>
     * Add all words within the passed word array, and their alternates, to
     * the end of the input List if the input List does not already contain
     * the words.
     * </p>
     * 
     * @param v
     *            the list of words
     * @param addrWords
     *            the words to be added
     */
    private void addWords(List<String> v, AddressWord[] addrWords) {
	// Empty word strings are skipped; duplicates are found with List.contains, a linear search of
	// the list.
	if (addrWords != null) {
	    for (int i = 0; i < addrWords.length; i++) {
		AddressWord weightedWord = addrWords[i];
		String word = weightedWord.getWord();
		if (word.length() > 0 && !v.contains(word)) {
		    v.add(word);
		}
		List<WordAlternate> alternates = weightedWord.getAlternates();
		if (alternates != null) {
		    Iterator<WordAlternate> it = alternates.iterator();
		    while (it.hasNext()) {
			WordAlternate alt = it.next();
			// A multi-word abbreviation adds each of its words, while any other alternate adds its
			// single alternate word.
			if (alt.getAltType() == WordAlternate.ALT_TYPE.MULTI_WORD_ABBREVIATION) {
			    // A multi-word abbreviation contributes each of its
			    // words.
			    AddressWord[] altWords = alt.getAltWords();
			    for (int j = 0; j < altWords.length; j++) {
				word = altWords[j].getWord();
				if (word.length() > 0 && !v.contains(word)) {
				    v.add(word);
				}
			    }
			} else {
			    word = alt.getAltWord().getWord();
			    if (word.length() > 0 && !v.contains(word)) {
				v.add(word);
			    }
			}
		    }
		}
	    }
	}
    }

    /**
     * Splits the main value and each alternate into weighted words with the parser and adds them
     * with their alternates; a null field value adds nothing.
     */
    private void addWords(List<String> v, AddressFieldValue fieldValue,
	    FieldType type, ICGGEParser parser) {
	if (fieldValue != null) {
	    AddressWord[] weightedWords = parser.splitIntoWeightedWords(
		    fieldValue.getFieldValue(), type);
	    addWords(v, weightedWords);
	    String[] altValues = fieldValue.getAlternateValues();
	    int altCount = altValues == null ? 0 : altValues.length;
	    for (int altNdx = 0; altNdx < altCount; altNdx++) {
		weightedWords = parser.splitIntoWeightedWords(altValues[altNdx],
			type);
		addWords(v, weightedWords);
	    }
	}
    }

    /**
     * <p>
     * Comparator to perform comparison and sorting operations on the data of
     * the word dictionary.
     * </p>
     */
    class WordDictionaryComparator implements Comparator<Object> {

	/**
	 * <p>
	 * Implementation of the interface.
	 * </p>
	 * 
	 * @param o1
	 *            the first object to be compared
	 * @param o2
	 *            the second object to be compared
	 * @return an int indicating which object is larger
	 */
	@Override
	public int compare(Object o1, Object o2) {
	    String s1, s2;
	    if (o1 instanceof String) {
		s1 = (String) o1;
		s2 = (String) o2;
		return s1.compareTo(s2);
	    }

	    if (o1 instanceof ArrayList) {
		List v1 = (ArrayList) o1;
		List v2 = (ArrayList) o2;
		if ((v1.size() == 0) || (v2.size() == 0)) {
		    if ((v1.size() == 0) && (v2.size() == 0)) {
			return 0;
		    }
		    return (v1.size() == 0) ? -1 : 1;
		}
		s1 = (String) v1.get(0);
		s2 = (String) v2.get(0);
		return s1.compareTo(s2);
	    }

	    return 0;
	}
    }

    /**
     * <p>
     * Implementation of the FilenameFilter interface.
     * </p>
     * <p>
     * It accepts filenames ending with the member m_filterName, for example
     * srcDir\<data set>.adw or srcDir\<data set>.arw. The member needs to be
     * set by the caller; if it is empty all files are accepted.
     * </p>
     */
    @Override
    public boolean accept(File dir, String name) {
	// A null or empty suffix accepts every file; otherwise only names ending in the suffix pass.
	if ((m_filterName == null) || (m_filterName.length() == 0)) {
	    return true;
	}

	return (name.endsWith(m_filterName));
    }

    public boolean isMakeAreaSacLookup() {
	return m_bMakeAreaSacLookup;
    }

    public boolean isMakeMainAddressDictionary() {
	return m_bMakeMainAddressDictionary;
    }

    public boolean isMakeWordDictionaries() {
	return m_bMakeWordDictionaries;
    }

    public void setMakeAreaSacLookup(boolean b) {
	m_bMakeAreaSacLookup = b;
    }

    public void setMakeMainAddressDictionary(boolean b) {
	m_bMakeMainAddressDictionary = b;
    }

    public void setMakeWordDictionaries(boolean b) {
	m_bMakeWordDictionaries = b;
    }

    /**
     * Deletes a folder recursively.
     * 
     * @param folder
     *            the directory to be deleted
     * @throws Exception
     *             in case of delete failures
     */
    private static void deleteFolder(File folder) throws Exception {
	// Deletes the folder's contents depth first and then the folder; if a file cannot be deleted
	// and a reader exists, the reader is closed and the delete tried once more.
	File[] files = folder.listFiles();
	if (files != null) {
	    for (int i = 0; i < files.length; i++) {
		File file = files[i];
		if (file.isDirectory()) {
		    deleteFolder(file);
		} else if (!file.delete() && null != reader) {
		    // The reader may still hold the file open; close it and
		    // retry.
		    reader.close();
		    file.delete();
		} else {
		    file.delete();
		}
	    }
	}
	folder.delete();
    }

    /**
     * Returns null for null or blank input, otherwise the comma separated parts untrimmed, so
     * "A,,B" gives an empty middle entry.
     */
    private String[] split(String values) {
	String[] tokens = null;
	if (values != null && values.trim().length() > 0) {
	    tokens = values.split(",");
	}
	return tokens;
    }

    private void createTypeForAdditionFields(
	    Map<String, FieldType> additionalFieldNames, String[] fields,
	    FieldType.FieldLevel level, IDictionaryMetaData metaData) {
	if (additionalFieldNames != null && fields != null) {
	    for (String t : fields) {
		// Empty entries such as the middle one of "A,,B" are skipped, while entries with spaces
		// are kept as written.
		if (t.length() > 0) {
		    additionalFieldNames.put(t, metaData
			    .generateNewFieldTypeFromName(t, level));
		}
	    }
	}
    }

    public static void main(String[] args) {

	DataBuilder db = new DataBuilder();
	// Exactly one argument, the path of the properties file, is required; the usage message goes
	// to the debug level of the logger.
	if (args == null || args.length != 1) {
	    logger.debug("Error: No data config file specified");
	    logger.debug("Usage: \n\tDataBuilder <data properties path>");
	    System.exit(1);
	}
	try {
	    db.createData(args[0]);
	} catch (Exception e) {
	    e.printStackTrace();
	    System.exit(1);
	}
	System.exit(0);
    }
}
