/*
 * Builds a set of typeahead dictionary files from a source data reader that subclasses supply
 * through getReader. createDictionary runs the build in a fixed order: it clears old output for
 * the data name, writes the vintage file, and loads configuration into instance fields (search
 * fields, format patterns, area bounds and the alternate key generator). It then makes one pass
 * over all addresses to get the overall bounding rectangle and fill the compression output. Later
 * passes over the same reader write the .qad spatial index, the address dictionary, the .rdx
 * prefix tree and, for POI data, a category lookup. Those later steps read the fields set during
 * configuration, so the load methods must run before preProcessData and createData.
 */
package com.zalberio.mapmarker.autosuggest.dp.builder;

import com.zalberio.mapmarker.autosuggest.dp.AddressGeomItem;
import com.zalberio.mapmarker.autosuggest.dp.AddressIOHandler;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.dp.AreaGeomItem;
import com.zalberio.mapmarker.autosuggest.dp.CategoryInfoManager;
import com.zalberio.mapmarker.autosuggest.dp.CategoryMap;
import com.zalberio.mapmarker.autosuggest.dp.ISourceDataReader;
import com.zalberio.mapmarker.autosuggest.dp.InternalSimpleAddress;
import com.zalberio.mapmarker.autosuggest.dp.RadixTreeMetaData;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleStreetAddress;
import com.zalberio.mapmarker.autosuggest.dp.StringDataItem;
import com.zalberio.mapmarker.autosuggest.exception.CGGELevelException;
import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.DiskQuadTree;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.GeoHashTree;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.QuadTree;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.DiskRadixTree;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTree;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidPropertyException;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.compress.CompHeader;
import com.zalberio.mapmarker.cgge.utils.compress.CompHeaderCreatorOutput;
import com.zalberio.mapmarker.cgge.utils.compress.StringCompressor;
import com.zalberio.mapmarker.cgge.utils.index.DiskBTree;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDataBuilder {
	static final Logger logger = LoggerFactory.getLogger(AbstractDataBuilder.class);
	public static final String SEARCH_FIELDS = "searchFields";
	@Deprecated
	public static final String LASTLINE_FORMAT_FIELDS = "lastlineFormatFields";
	@Deprecated
	public static final String STREET_FORMAT_FIELDS = "streetFormatFields";
	public static final String LOG_FILE_NAME = "databuild_logger.properties";
	public static final String KEY_DATA_AREA_BOUNDS ="dataAreaBounds";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_DATA_NAME = "dataName";
	public static final String KEY_DATA_PROVIDER = "dataProviderName";
	public static final String KEY_INPUT_PATH = "inputPath";
	public static final String KEY_OUTPUT_PATH = "outputPath";
	public static final String DATA_VINTAGE_FILE_NAME = "dictionarydesc_DATA_NAME.txt";
	private static final String STREET_FORMAT_FIELDS_PATTERN = "set_formatted_street";
	private static final String LASTLINE_FORMAT_FIELDS_PATTERN = "set_formatted_location";
	/**
	 * Set by createDictionary from the dataVintage and dataProductCode properties, and copied into
	 * the address metadata by createAddressMetaData.
	 */
	String dataVintage;
	String dataProductCode;
	private ISourceDataReader m_dataReader;
	/**
	 * Null means no explicit list was configured. Together with m_searchAllFields it decides
	 * isSearchField.
	 */
	private Set<Integer> m_searchFields=null;
	private boolean m_searchAllFields=false;
	private int[] m_streetFormatFields;
	private int[] m_lastlineFormatFields;
	private Logger m_logger;
	/**
	 * Counts every record seen by preProcessData, rejected ones included. Later passes use it as
	 * the 100% mark for their progress percentages.
	 */
	private int m_totalRecords = 0;
	private Rectangle m_dataAreaBounds;
	private AlternateKeyGenerator m_altKeyGenerator;
	/**
	 * Passed unchanged to getShortestVersion when building the shortened second key for a word.
	 */
	private static int WORD_TYPES_TO_REMOVE = 41;
	private String m_streetFormatFieldsPattern;
	private String m_lastlineFormatFieldsPattern;


	protected abstract ISourceDataReader getReader(Properties prop) 
	throws InvalidPropertyException, CGGELevelException, IOException, InstantiationException, IllegalAccessException;

	/**
	 * Each step depends on the ones before it: the reader must exist before field names can be
	 * resolved, and the alternate key generator must be loaded before addWord can standardise
	 * words. preProcessData sets m_totalRecords and fills the compression output, and createData
	 * then uses both.
	 */
	public void createDictionary(String dataName, String outPath, Properties dataProp) 
			throws IOException, InvalidPropertyException, CGGELevelException, IllegalAccessException, InstantiationException {

		initLog();

		m_logger.info("==== create dictionary ====");

		createOutFolder(outPath);

		File outFolderFile = new File(outPath);
		// Only files belonging to this data name are removed, so other dictionaries in the same
		// folder are kept.
		if (outFolderFile.isDirectory() && outFolderFile.list().length > 0) {
			cleanOutFolder(outFolderFile, dataName);
		}

		dataProductCode = dataProp.getProperty("dataProductCode", "");
		// Example: dataProductCode "US:CGAC,CA:CGAD" with supportedCountries "US" picks "CGAC".
		// Matching uses contains, and the loop does not stop at a match, so when several country
		// codes are found the last one wins. A code without a comma is used as given.
		if (!dataProductCode.isEmpty() && dataProductCode.contains(",")) 
		{   // The case of a mixed dictionary with mulitiple product codes
			// E.g. dataProductCode = US:CGAC,CA:CGAD
			String thisCountry = dataProp.getProperty("supportedCountries", "");
			if (thisCountry.isEmpty()) {
				throw new InvalidPropertyException("'supportedCountries' is not defined in the databuilder.properties file.");
			}
			String[] dataProductsTokens = dataProductCode.split(",");
			for (String countryAndProductCodePair : dataProductsTokens) {
				// e/g/ US:CGAC
				String[] tokens = countryAndProductCodePair.split(":");
				// if country = ...US...
				if (thisCountry.contains(tokens[0])) {
					dataProductCode = tokens[1];
				}
			}
		}

		dataVintage = dataProp.getProperty("dataVintage", "");
		// The vintage string is written on its own to dictionarydesc_<dataName>.txt, and the
		// writer is closed in finally even if the write fails.
		if (!dataVintage.isEmpty()) {
			File dataVintageFile = new File(outFolderFile, DATA_VINTAGE_FILE_NAME.replace("DATA_NAME", dataName));
			m_logger.debug(String.format(dataVintageFile.getAbsolutePath(), dataVintage));
			BufferedWriter bufferedWriter = null;
			try {
				bufferedWriter = new BufferedWriter(new FileWriter(dataVintageFile));
				bufferedWriter.write(dataVintage);
			} finally {
				if (bufferedWriter != null) {
					bufferedWriter.close();
				}
			}
		}

		long startTime= System.currentTimeMillis();

		m_logger.info("loading source data");
		m_dataReader = getReader(dataProp);

		loadSearchFields(dataProp, m_dataReader);

		loadStreetFormatFields(dataProp,m_dataReader);

		loadLastlineFormatFields(dataProp,m_dataReader);

		loadAllowedAreaBounds(dataProp);

		loadAltKeyGenerator(dataProp);

		m_logger.info("creating typeahead data");

		CompHeaderCreatorOutput outputForCompression = getOutputForCompression();

		Rectangle mbr=preProcessData(m_dataReader,outputForCompression);

		// mbr is null when preProcessData accepted no address.
		createData(m_dataReader, outputForCompression, outPath, dataName, mbr);

		saveSubstitutionSet(outPath, dataName);

		long stopTime=System.currentTimeMillis();

		m_logger.info("created typeahead data in "+getTimeString(stopTime-startTime));

	}

	/**
	 * Skipped when no alternate key generator was set. Otherwise the substitution set is written
	 * next to the other outputs as <dataName>.ssm.
	 */
	protected void saveSubstitutionSet(String outPath, String dataName) throws IOException {
		if (m_altKeyGenerator==null) {
			return;
		}

		String fullName=MMUtils.appendToPath(outPath, dataName+".ssm");

		m_altKeyGenerator.writeSubstitutionSet(fullName);
	}


	CompHeaderCreatorOutput getOutputForCompression() {
		return new CompHeaderCreatorOutput();
	}

	/**
	 * The quad tree comes first and reads the source data on its own pass. The word map returned
	 * by createAddressData is the input to the radix tree. The radix metadata takes the compressor
	 * from outputForCompression only after preprocessing and the address metadata have both been
	 * written to it.
	 */
	protected void createData(ISourceDataReader dataReader, CompHeaderCreatorOutput outputForCompression, String outPath, 
			String dataName, Rectangle mbr) throws IOException, CGGELevelException {

		m_logger.info("create quad tree");
		createQuadTree(dataReader, mbr, outPath, dataName);

		m_logger.info("create category map");
		CategoryMap catMap = getCategoryMap(dataReader);

		m_logger.info("create word map");
		Map<StringKey, AddressPtrMap> wordMap=createAddressData(dataReader, outputForCompression, outPath, dataName, catMap);

		m_logger.info("create radix tree");
		RadixTreeMetaData radixMetaData = createRadixTreeMetaData(dataName, dataReader, 
						outputForCompression.getCompressor());
		createRadixTree(outPath, dataName, wordMap, radixMetaData);

		// The category ID field is only positive after initCategoryMap has found a "CategoryID"
		// field in the address metadata, so the lookup is written only for POI data that has that
		// field.
		if (catMap!=null && catMap.getCategoryIDField()>0) {
			m_logger.info("create category lookup");
			writeCategoryLookup(outPath, dataName, catMap);
		}
	}

	CategoryMap getCategoryMap(ISourceDataReader dataReader) {
		// A CategoryMap is returned only when isPOIData holds (reader data type 1). A null return
		// turns off all category handling further down.
		return isPOIData(dataReader)?new CategoryMap():null;
	}

	void writeCategoryLookup(String outPath, String dataName, CategoryMap catMap) throws IOException {
		CategoryInfoManager catInfoManager=new CategoryInfoManager();
		catInfoManager.write(catMap, outPath, dataName);
	}

	/**
	 * Always installs a new generator. It is required by addWord and createRadixTree, which call
	 * it without checking for null.
	 */
	protected void loadAltKeyGenerator(Properties dataProp) throws IOException {

			AlternateKeyGenerator altkeyGenerator=new AlternateKeyGenerator();

			altkeyGenerator.loadSubstitutionSetManager(dataProp);

			setAltKeyGenerator(altkeyGenerator);
	}	

	protected void setAltKeyGenerator(AlternateKeyGenerator altKeyGenerator) {
		m_altKeyGenerator = altKeyGenerator;
	}

	protected AlternateKeyGenerator getAltKeyGenerator() {
		return m_altKeyGenerator;
	}

	protected void createOutFolder(String outPath) {

		outPath = MMUtils.appendToPath(outPath,"");
		File file=new File(outPath);

		// mkdirs also creates missing parent folders. When the folder already exists, nothing
		// changes.
		file.mkdirs();
	}

	protected void cleanOutFolder(File outputFolder, final String dataName) throws IOException {

		// The lookahead splits only at the last dot. For example, "city.v2.qad" becomes
		// ["city.v2", "qad"], so names containing dots are still matched against dataName as a
		// whole.
		final Pattern filenameTokensPattern = Pattern.compile("\\.(?=[^\\.]+$)"); // split by last occurrence of "."
		File[] filesToDelete = outputFolder.listFiles(new FilenameFilter() {

			List<String> fileExtList = Arrays.asList(
					".qad", 
					".rdx",
					".ssm",
					".cdx",
					AddressIOHandler.ADDRESS_DICT_SUFFIX);

			@Override
			public boolean accept(File file, String filename) {
				String[] filenameToks = filenameTokensPattern.split(filename);
				File currentFile = new File(file, filename);
				// A file is deleted when it is a regular file, its base name equals dataName
				// ignoring case, and its extension is one of the dictionary suffixes. The vintage
				// text file for this data name is also selected by name alone.
				boolean isAdataFile = currentFile.isFile() && 
						filenameToks.length > 1 &&
						fileExtList.contains("." + filenameToks[1]) && 
						filenameToks[0].equalsIgnoreCase(dataName);
				return isAdataFile || 
						filename.equalsIgnoreCase(DATA_VINTAGE_FILE_NAME.replace("DATA_NAME", dataName));
			}
		});

		for (File fileToDelete : filesToDelete) {
			// When the canonical name differs from the listed name beyond letter case, the file is
			// not deleted and the build stops with an IOException.
			if (!fileToDelete.getCanonicalFile().getName().equalsIgnoreCase(fileToDelete.getName())) {
				String message= "File " + fileToDelete.getAbsolutePath() + " needs to be removed to continue.";
				m_logger.error(message);
				throw new IOException(message);
			}
			if (!fileToDelete.delete()) {
				String message = "Could not delete " + fileToDelete.getAbsolutePath();
				m_logger.error(message);
				throw new IOException(message);
			}
		}
	}

	protected void createRadixTree(String dataPath, String dataName, Map<StringKey, AddressPtrMap> wordMap, RadixTreeMetaData metaData) throws IOException {
		m_logger.info("creating prefix tree");

		// The alternate-token lookup tree is serialised first and embedded as extra bytes in the
		// main tree's metadata, so both end up in the single .rdx file.
		byte[] altLookupStreamBytes = getBytesOfAlternateLookupTree(
				getAltKeyGenerator().getAltTokenRadixTree());
		metaData.setAdditionalBytes(altLookupStreamBytes);

		String fullPath=MMUtils.appendToPath(dataPath, dataName+".rdx");
		DiskRadixTree.createRTree(wordMap, metaData, fullPath);
		m_logger.info("created prefix tree");
	}

	protected byte[] getBytesOfAlternateLookupTree(RadixTree<StringDataItem> altLookupTree) throws IOException {

		ICGGEDataStream altLookupStream = DataStreamFactory.getDataStream();
		RadixTreeMetaData metaData = new RadixTreeMetaData();
		DiskRadixTree.write(getAltKeyGenerator().getAltTokenRadixTree(), metaData, altLookupStream);

		// seekEnd returns the stream length, which is narrowed to int to size the buffer. The
		// stream is then rewound to 0 so readFully copies everything written.
		int byteCount = (int)altLookupStream.seekEnd();

		altLookupStream.seek(0L);

		byte[] bytes = new byte[byteCount];
		altLookupStream.readFully(bytes);
		return bytes;
	}

	protected void initLog() {
		m_logger=LoggerFactory.getLogger(this.getClass());				
	}

	/**
	 * Throws when the value is missing or empty according to MMUtils.isEmpty. Otherwise it returns
	 * the value with surrounding whitespace trimmed.
	 */
	public static String getRequiredPropertyValue(Properties prop, String key) throws InvalidPropertyException {
		String value=prop.getProperty(key);

		if (MMUtils.isEmpty(value)) {
			throw new InvalidPropertyException("value required for "+key);
		}

		return value.trim();
	}

	protected AddressIOHandler getAddressIOHandler(String outPath, String dataName, ISourceDataReader dataReader, 
				AddressMetaData metaData, CompHeader compHeader) throws IOException {

		return AddressIOHandler.create(
				outPath, dataName, metaData, new StringCompressor(compHeader));
	}

	/**
	 * Names are resolved against the reader's field map by exact, case-sensitive match, and an
	 * unknown name stops the build. For example, "StreetName, City" with IDs 3 and 7 gives {3, 7}.
	 * A missing property, or a list of only blanks and commas, falls back to searching all fields.
	 */
	protected void loadSearchFields(Properties dataProp, ISourceDataReader dataReader) throws InvalidPropertyException 
	{
		String fieldsStr = dataProp.getProperty(SEARCH_FIELDS);

		if(MMUtils.isEmpty(fieldsStr))
			m_searchAllFields=true;
		else
		{
			String[] fields = fieldsStr.split(",");

			m_searchFields=new HashSet<Integer>(fields.length);

			for (String field : fields) {
				field = field.trim();

				if(!MMUtils.isEmpty(field))
				{
					int fieldID = getFieldID(dataReader, field);

					if(fieldID<0)
					{
						String message = field + " in search fields is not available in source data";
						m_logger.error(message);
						throw new InvalidPropertyException(message);
					}

					m_searchFields.add(fieldID);
				}
			}

			if(m_searchFields.size()==0) {
				m_searchFields=null;
				m_searchAllFields=true;
			}
		}
	}

	protected boolean searchAllFields() {
		return m_searchAllFields;
	}

	private Collection<Integer> getSearchFields() {
		return m_searchFields;
	}
 
	/**
	 * Each name is resolved to a field ID, keeping its position in the array. A blank entry such
	 * as the middle one in "A,,B" leaves its slot at 0. The pattern form of the same setting is
	 * loaded at the end regardless of whether this list was given.
	 */
	protected void loadLastlineFormatFields(Properties dataProp,ISourceDataReader dataReader) throws InvalidPropertyException 
	{
		String fieldsStr = dataProp.getProperty(LASTLINE_FORMAT_FIELDS);

		if(!MMUtils.isEmpty(fieldsStr))
		{
			String[] fields = fieldsStr.split(",");

			m_lastlineFormatFields = new int[fields.length];

			for (int i=0;i<fields.length;i++) {
				String field = fields[i];
				field = field.trim();

				if(!MMUtils.isEmpty(field))
				{
					int fieldID = getFieldID(dataReader, field);

					if(fieldID<0)
					{
						throw new InvalidPropertyException(field+" in lastline format fields is not available");
					}

					m_lastlineFormatFields[i] = fieldID;
				}
			}

			if(m_lastlineFormatFields.length==0)
				m_lastlineFormatFields = null;
		}
		m_lastlineFormatFieldsPattern = loadStreetAndLocationFormatPattern(dataProp, dataReader, LASTLINE_FORMAT_FIELDS_PATTERN);
	}

	@Deprecated
	protected int[] getLastlineFormatFields() {
		return m_lastlineFormatFields;
	}
	
	/**
	 * Same as the last-line version, except that an unknown name equal to the address number field
	 * type's name is stored as that type's key instead of failing.
	 */
	protected void loadStreetFormatFields(Properties dataProp,ISourceDataReader dataReader) throws InvalidPropertyException 
	{
		String fieldsStr = dataProp.getProperty(STREET_FORMAT_FIELDS);

		if(!MMUtils.isEmpty(fieldsStr))
		{
			String[] fields = fieldsStr.split(",");

			m_streetFormatFields = new int[fields.length];

			for (int i=0;i<fields.length;i++) {
				String field = fields[i];
				field = field.trim();

				if(!MMUtils.isEmpty(field))
				{
					int fieldID = getFieldID(dataReader, field);

					if(fieldID<0)
					{
						if(FieldType.ADDRESS_NUMBER_FIELD_TYPE.getName().equalsIgnoreCase(field))
						{
							m_streetFormatFields[i] = FieldType.ADDRESS_NUMBER_FIELD_TYPE.getKey();
						}
						else
						{
							throw new InvalidPropertyException(field+" in street format fields is not available");
						}
					}
					else
					{
						m_streetFormatFields[i] = fieldID;	
					}
				}
			}

			if(m_streetFormatFields.length==0)
				m_streetFormatFields = null;
		}
		m_streetFormatFieldsPattern = loadStreetAndLocationFormatPattern(dataProp,dataReader, STREET_FORMAT_FIELDS_PATTERN);
	}
	
	/**
	 * The property is split on '[' and ']' into tokens. Literal tokens in braces are kept as they
	 * are, field names become "[fieldID]", and blank tokens become empty strings, so whitespace
	 * between brackets is dropped. Example: "[StreetName]{ }[StreetType]" with IDs 3 and 5 gives
	 * "[3]{ }[5]". A missing property gives an empty string.
	 */
	protected String loadStreetAndLocationFormatPattern(Properties dataProp, ISourceDataReader dataReader, String property) throws InvalidPropertyException
	{
		 String[] formattedPattern = null;
		 
		 String fieldsStr = dataProp.getProperty(property);

			if(!MMUtils.isEmpty(fieldsStr))
			{
				String[] fields = parseFormatString(fieldsStr);

				formattedPattern = new String[fields.length];

				for (int i=0;i<fields.length;i++) {
					String field = fields[i];
					field = field.trim();

					if(!MMUtils.isEmpty(field))
					{
						if (field.startsWith("{") && field.endsWith("}")) {
							formattedPattern[i]=field;
						} else {
							int fieldID = getFieldID(dataReader, field);

							if(fieldID<0)
							{
								// Address number and unit info need not exist as source fields;
								// they are written with their FieldType key in brackets instead of
								// a field ID.
								if(FieldType.ADDRESS_NUMBER_FIELD_TYPE.getName().equalsIgnoreCase(field))
								{
									formattedPattern[i] = "[" + FieldType.ADDRESS_NUMBER_FIELD_TYPE.getKey()+ "]";
								}
								else if(FieldType.UNIT_INFO_FIELD_TYPE.getName().equalsIgnoreCase(field))
								{
									formattedPattern[i] = "[" + FieldType.UNIT_INFO_FIELD_TYPE.getKey() + "]";
								}
								else
								{
									throw new InvalidPropertyException(field+" in street format fields is not available");
								}
							}
							else
							{
								formattedPattern[i] = "[" + fieldID + "]";	
							}
						}
					} else {
							formattedPattern[i] = "";
					}
					
				}
			}
		StringBuilder builder = new StringBuilder();
		if(formattedPattern == null)
			return builder.toString();
		for(String string : formattedPattern)
		{
			builder.append(string);
		}
		return builder.toString();
	}
	
	private String[] parseFormatString(String format) {
		String[] parsed=null;
		if (!StringUtils.isEmpty(format)) {
			// The delimiters are the single characters '[' and ']', not a pair, and
			// StringTokenizer skips empty tokens. For example, "[A][B]" yields just "A" and "B".
			StringTokenizer tokenizer=new StringTokenizer(format,"[]");
			parsed=new String[tokenizer.countTokens()];
			int i=0;
			while (tokenizer.hasMoreTokens()) {
				parsed[i]=tokenizer.nextToken();
				i++;
			}
		}
		return parsed;
	}

	@Deprecated
	protected int[] getStreetFormatFields() {
		return m_streetFormatFields;
	}

	protected String getStreetFormatPattern() {
		return m_streetFormatFieldsPattern;
	}
	
	protected String getLastLineFormatPattern()
	{
		return m_lastlineFormatFieldsPattern;
	}
	
	/**
	 * A linear scan over the reader's field map that returns the key of the first value equal to
	 * fieldName, or -1, which every caller treats as not found.
	 */
	private int getFieldID(ISourceDataReader dataReader, String fieldName) 
	{
		Map<Integer,String> fields = dataReader.getFields();

		for (Map.Entry<Integer, String> en : fields.entrySet())
		{
			if(en.getValue().equals(fieldName))
				return en.getKey();
		}
		return -1;
	}

	/**
	 * Makes the first full pass over every area. Each accepted address enlarges the bounding
	 * rectangle and is written to the compression output so that the compressor can be built from
	 * the real data. The result stays null when nothing is accepted.
	 */
	protected Rectangle preProcessData(ISourceDataReader dataReader, ICGGEDataOutput outputForCompression) throws IOException, CGGELevelException {
		Rectangle mbr=null;


		m_logger.info("pre processing records");

		m_totalRecords = 0;

		ProgressLogger progressLogger = new ProgressLogger(m_logger, 100000, 
				"pre processed", "records");

		Collection<Integer> areaIDs = dataReader.getAreaIDs();

		int recordRejected=0;

		for (int areaID : areaIDs) {
			Iterator<SimpleStreetAddress> addrIt = dataReader.getAddressIterator(areaID);

			while (addrIt.hasNext()) {
				SimpleStreetAddress addr = addrIt.next();

				if(acceptAddress(addr)) {
					mbr=GeomUtil.getExpandedRectangle(mbr, addr.getBounds());

					addr.write(outputForCompression);

				} else {
					recordRejected++;
				}

				// The counter is incremented for rejected records as well, so m_totalRecords is
				// the total record count.
				progressLogger.logProgress(++m_totalRecords);
			}
		}
		
		 m_logger.info("pre processed "+ m_totalRecords + " records");
		 
		 if (recordRejected>0) {
			 m_logger.warn(recordRejected+" records were rejected");
		 }

		 m_logger.info("pre processing completed");

		 m_logger.info("data set MBR : "+ mbr);

		 return mbr;
	}

	/**
	 * With no configured area bounds every address is accepted. Otherwise the address's bounds
	 * must lie fully inside them; touching or crossing the edge is not enough.
	 */
	protected boolean acceptAddress(SimpleStreetAddress addr) {
		Rectangle bounds = getDataAreaBounds();
		
		if(bounds!=null)
			return  bounds.fullyContains(addr.getBounds());
		else
			return true;
	}

	protected Rectangle getDataAreaBounds() {
		return m_dataAreaBounds;
	}

	/**
	 * Makes a second pass over the reader. Each area with at least one accepted address becomes
	 * one item in the tree, with bounds that grow to cover all its addresses and one child item
	 * per address. An area with no accepted addresses is left out because its bounds stay null.
	 */
	protected void createQuadTree(ISourceDataReader dataReader, Rectangle mbr, String dataPath, String dataName) 
	throws IOException, CGGELevelException { 

		m_logger.info("creating spatial index");

		QuadTree<AreaGeomItem> geoHashTree = createNewQuadTree(mbr);

		ProgressLogger progressLogger=new ProgressLogger(m_logger, m_totalRecords,5,
				"\t processed ", null);

		Collection<Integer> areaIDs = dataReader.getAreaIDs();

		int addrFetched=0;

		// A single list is reused for every area and cleared at the start of each one, so no
		// area's items carry over to the next.
		List<AddressGeomItem> addrGeomItems=new ArrayList<AddressGeomItem>(100);

		for (int areaID : areaIDs) {
			Iterator<SimpleStreetAddress> addrIt = dataReader.getAddressIterator(areaID);
			
			Rectangle areaBounds=null;
			
			addrGeomItems.clear();
			
			while(addrIt.hasNext())
			{
				SimpleStreetAddress addr = addrIt.next();

				if(acceptAddress(addr))
				{
					Rectangle addrBounds=addr.getBounds();
					
					AddressPtr addrPtr = addr.getAddressPtr();
					
					// The spatial item is keyed by the first address ID of the record's pointer.
					AddressGeomItem addrGeomItem=new AddressGeomItem(addrPtr.getFirstAddressID(),addrBounds);
					
					addrGeomItems.add(addrGeomItem);
					
					areaBounds=GeomUtil.getExpandedRectangle(areaBounds, addrBounds);
					
					addrFetched++;

					progressLogger.logPercentageCompleted(addrFetched);
				}
			}
			
			if(areaBounds!=null)
			{
				AreaGeomItem areaGeomItem = getAreaGeomItem(areaID, areaBounds, addrGeomItems);

				geoHashTree.addItem(areaGeomItem);
			}
		}

		writeQuadTree(geoHashTree, dataPath, dataName);
		
		m_logger.info("created spatial index");
		
	}

	/**
	 * Returns null for an empty list. createQuadTree only calls it once the area's bounds are set,
	 * which means at least one item was added.
	 */
	AreaGeomItem getAreaGeomItem(int areaID, Rectangle areaBounds, List<AddressGeomItem> addrItems) {
		AreaGeomItem areaGeomItem =null;

		if(!addrItems.isEmpty())
		{
			areaGeomItem =new AreaGeomItem(areaID, areaBounds);

			for (AddressGeomItem addrItem : addrItems)
				areaGeomItem.addAddressItem(addrItem);
		}
		return areaGeomItem;
	}

	protected QuadTree<AreaGeomItem> createNewQuadTree(Rectangle dataMBR) 
	{
		// The item with ID -1 and null bounds is a template for the tree's item type. loadQuadTree
		// passes the same kind of template when reading the file back.
		QuadTree<AreaGeomItem> geoHashTree= new GeoHashTree<AreaGeomItem>(50, new AreaGeomItem(-1, null), dataMBR);
		return geoHashTree;
	}

	
	/**
	 * The address metadata goes into the compression output before the compressor is requested
	 * from it. Category setup happens before any word is indexed, so the category ID field is
	 * already a search field.
	 */
	protected Map<StringKey, AddressPtrMap> createAddressData(ISourceDataReader dataReader, 
			CompHeaderCreatorOutput outputForCompression, String dataPath, String dataName, CategoryMap catMap) throws IOException, CGGELevelException {
		
		AddressMetaData addrMetaData = createAddressMetaData(dataName, dataReader);
		
		addrMetaData.write(outputForCompression);

		if (catMap!=null)
			initCategoryMap(catMap,addrMetaData);

		AddressIOHandler addrIoHandler = getAddressIOHandler(dataPath, dataName, dataReader, addrMetaData, outputForCompression.getCompressor());
		
		return createAddressData(dataReader, addrIoHandler, dataPath, catMap);
	}

	/**
	 * When no search list exists, a new set is created and all fields are searched anyway. When an
	 * explicit list exists, the category ID field is added to it, which also gives that field a
	 * name entry in the radix tree metadata.
	 */
	private void initCategoryMap(CategoryMap catMap, AddressMetaData addrMetaData) {
		int categoryIDField=addrMetaData.getFieldID("CategoryID");
		logger.debug("categoryID field is "+categoryIDField);
		catMap.setCategoryIDField(categoryIDField);
		
		if (m_searchFields==null) {
			m_searchFields = new HashSet<Integer>();
			m_searchAllFields=true;
		}
		
		getSearchFields().add(categoryIDField);
	}

	protected Map<StringKey, AddressPtrMap> createAddressData(ISourceDataReader dataReader, 
			AddressIOHandler addrIoHandler, String dataPath) throws IOException, CGGELevelException {
		return createAddressData(dataReader, addrIoHandler, dataPath, null);
	}
	
	/**
	 * Makes a third pass over the reader, one area at a time. The area's accepted addresses get
	 * their address-number hashes, are indexed into a per-area word map, and are written as one
	 * group. That per-area map is then merged into the disk-backed word map, so each word is
	 * merged at most once per area. The handler is committed and closed before the word map is
	 * returned.
	 */
	protected Map<StringKey, AddressPtrMap> createAddressData(ISourceDataReader dataReader, 
			AddressIOHandler addrIoHandler, String dataPath, CategoryMap catMap) throws IOException, CGGELevelException {
		m_logger.info("creating address data set");
		
		AddressNumberHasher addrNumHasher=getNewAddressNumberHasher();

		Map<StringKey, AddressPtrMap> wordAddressLinkMap=createTempWordLinkMap(dataPath);		

		ProgressLogger progressLogger=new ProgressLogger(m_logger,m_totalRecords,5,
				"\t processed", null);
		
		int processed=0;
		Collection<Integer> areaIDs = dataReader.getAreaIDs();

		addrIoHandler.prepareAreaIdStorage(areaIDs);

		for (int areaID : areaIDs) {
			Map<String, AddressPtrMap> areaWordLinkMap = new HashMap<String, AddressPtrMap>(100);
			
			List<SimpleStreetAddress> addrs=getFilteredAddresses(dataReader, areaID);
			
			if(!addrs.isEmpty())
			{
				addrNumHasher.setAddressNumberHashes(addrs);

				for (SimpleStreetAddress addr : addrs) {
					// Category handling runs before word indexing because it removes the category
					// and subcategory fields from the address, which keeps their values out of the
					// word index.
					if (catMap!=null)
						processCategoryInformation(catMap, areaWordLinkMap, addr);
						
					processAddressWordLinks(areaWordLinkMap, addr);

					processed++;
					progressLogger.logPercentageCompleted(processed);
				}
				
				addrIoHandler.writeAddressGroup(addrs, areaID, 0);

				copyWords(areaWordLinkMap, wordAddressLinkMap);
			}		
		}

		addrIoHandler.commit();

		addrIoHandler.close();

		addrNumHasher.logStats(m_logger); 

		return wordAddressLinkMap;
	}

	protected List<SimpleStreetAddress> getFilteredAddresses(ISourceDataReader dataReader,int areaID) throws CGGELevelException, IOException
	{
		Iterator<SimpleStreetAddress> addrIt = dataReader.getAddressIterator(areaID);
		
		List<SimpleStreetAddress> addrList=new ArrayList<SimpleStreetAddress>(100);

		while(addrIt.hasNext())
		{
			SimpleStreetAddress addr = addrIt.next();

			if(acceptAddress(addr))
				addrList.add(addr);
		}
		return addrList;
	}
	
	
	protected void writeQuadTree(QuadTree<AreaGeomItem> quadTree, String outPath, String dataName) throws IOException {
		String fullName=MMUtils.appendToPath(outPath, dataName+".qad");
		DiskQuadTree.write(fullName, quadTree);
	} 

	protected QuadTree<AreaGeomItem> loadQuadTree(String outPath, String dataName) throws IOException {
		String fullPath=MMUtils.appendToPath(outPath, dataName+".qad");

		ICGGEDataStream stream = DataStreamFactory.getDataStream(fullPath);
		
		return DiskQuadTree.read(stream, new AreaGeomItem(-1, null));
	}


	/**
	 * The street-level fields, every range and every unit under each range are all indexed against
	 * the same record pointer, so matching a unit's value finds the whole record.
	 */
	protected void processAddressWordLinks(Map<String,AddressPtrMap> wordLinkMap, SimpleStreetAddress addr) {
		AddressPtr addrPtr=addr.getAddressPtr();
		processAddressWordLinks(wordLinkMap, addr, addrPtr);
		processRangeWordLinks(wordLinkMap,addr, addrPtr);
	}

	private void processRangeWordLinks(Map<String, AddressPtrMap> wordLinkMap, SimpleStreetAddress addr, AddressPtr addrPtr) {
		
		int rangeCount=addr.getRangeCount();
		
		for (int i = 0; i < rangeCount; i++) {
			SimpleRange range=addr.getRangeAt(i);
			
			processAddressWordLinks(wordLinkMap, range, addrPtr);
			
			processUnitWordLinks(wordLinkMap,range, addrPtr);
		}
		
	}

	private void processUnitWordLinks(Map<String, AddressPtrMap> wordLinkMap, SimpleRange range, AddressPtr addrPtr) {
		int unitCount=range.getUnitCount();
		
		for (int i = 0; i < unitCount; i++) {			
			processAddressWordLinks(wordLinkMap, range.getUnitAt(i), addrPtr);
		}		
	}

	protected void processAddressWordLinks(Map<String, AddressPtrMap> wordLinkMap, InternalSimpleAddress addrObj, AddressPtr addressPtr) {
		Map<Integer, List<String>> fields = addrObj.getFields();

		if (fields!=null) 
		{
			for(Map.Entry<Integer, List<String>> en : fields.entrySet())
			{
				int fieldID=en.getKey();
				
				if(isSearchField(fieldID)){
					
					for (String str : en.getValue()) {
						// Each indexed value gets its own copy of the pointer, so no two map
						// entries share one pointer object.
						AddressPtr addrPtrCopy = addressPtr.copy();

						try {
							addWord(wordLinkMap, str, fieldID, addrPtrCopy);
						}
						catch (RuntimeException re){
							logger.debug("Failed processing address: " + addrObj, re);
							throw new RuntimeException("Failed processing address: " + addrObj, re);
						}
					}
				}
			}
		}
	}

	protected void processCategoryInformation(CategoryMap catMap, Map<String, AddressPtrMap> wordLinkMap,
			SimpleStreetAddress addr) {
		catMap.processCategoryInformation(addr);
		
		int categoryIDField=catMap.getCategoryIDField();
		
		// For every category ID, a key made by the category map is indexed directly under the
		// category ID field. This bypasses normalisation and the shortened second key.
		if (categoryIDField>0) {
			List<String> ids = addr.getField(categoryIDField);
			
			if (ids!=null) {
				for (String id : ids) {
					AddressPtr addrPtrCopy = addr.getAddressPtr().copy();
					
					String idKey = catMap.makeCategorySearchKey(id);
					
					addWord0(wordLinkMap, idKey, categoryIDField, addrPtrCopy);
				}
				
				addr.getFields().remove(Integer.valueOf(catMap.getCategoryField())); // no need to add ids to index
				addr.getFields().remove(Integer.valueOf(catMap.getSubCategoryField())); // no need to add ids to index
			}
		}
	}

	/**
	 * When searchAllFields is set, this returns true for every field. It also returns true when no
	 * set was configured at all.
	 */
	protected boolean isSearchField(int fieldID) {
		if(searchAllFields())
			return true;
		
		Collection<Integer> searchFields = getSearchFields();
		
		return searchFields==null?true:searchFields.contains(fieldID);
	}

	private boolean isPOIData(ISourceDataReader dataReader) {
		return dataReader.getDataType()==1;
	}
	
	/**
	 * The value is normalised and then standardised for its field type. An empty standardised
	 * result stops the build. When the shortened version is non-empty and differs, it is indexed
	 * as a second key with its own copy of the pointer, so a query can match either form.
	 */
	protected void addWord(Map<String, AddressPtrMap> wordMap, String str,
			int fieldType, AddressPtr addrPtr) {

		str = StringNormalizer.normalise(str);

		if(!MMUtils.isEmpty(str))
		{			
			String stdStr=getAltKeyGenerator().standardise(str,fieldType);
			
			if (MMUtils.isEmpty(stdStr))
				throw new RuntimeException("standardised "+str+" is an empty string");
			
			addWord0(wordMap, stdStr, fieldType, addrPtr);
			
			String shortStr=getAltKeyGenerator().getShortestVersion(stdStr, WORD_TYPES_TO_REMOVE);
			
			if(!StringUtils.isEmpty(shortStr) && !stdStr.equals(shortStr)){
				AddressPtr addrPtrCopy = addrPtr.copy();
				addWord0(wordMap, shortStr, fieldType, addrPtrCopy);
			}
		}
	}

	/**
	 * Gets or creates the word's entry, so a repeated word keeps adding pointers to the same
	 * AddressPtrMap, grouped by field type.
	 */
	protected void addWord0(Map<String, AddressPtrMap> wordMap, String str,int fieldType, AddressPtr addrPtr) {
		AddressPtrMap addrPtrMap = wordMap.get(str);
		
		if(addrPtrMap==null)
		{
			addrPtrMap = new AddressPtrMap();
			wordMap.put(str,addrPtrMap);
		}

		addrPtrMap.add(fieldType, addrPtr);
	}

	/**
	 * When the key is new, the area's AddressPtrMap object is stored as it is. Otherwise it is
	 * combined into the existing one. In both cases the entry is written back with put.
	 */
	protected void copyWords(Map<String, AddressPtrMap> wordMap, Map<StringKey, AddressPtrMap> map) {
		if(!wordMap.isEmpty())
		{
			for (Map.Entry<String, AddressPtrMap> en : wordMap.entrySet()) {				
				StringKey key=new StringKey(en.getKey());
				
				AddressPtrMap addrPtrs = map.get(key);

				if(addrPtrs==null)
					addrPtrs=en.getValue();
				else 
					addrPtrs.combineMaps(en.getValue());
					
				map.put(key,addrPtrs);
			}
		}
	}


	protected Map<StringKey, AddressPtrMap> createTempWordLinkMap(String outPath) throws IOException {

		// The backing B-tree lives in a temp file in the system temp folder, which is marked to be
		// deleted when the JVM exits.
		File tempFile=File.createTempFile("ud-words", ".tmp");
		tempFile.deleteOnExit();
		m_logger.info("created temp file: "+tempFile.getAbsolutePath());

		ICGGEDataStream dataStream=DataStreamFactory.getDataStream(tempFile, IOUtil.IO_MODE.READ_WRITE, false);

		DiskBTree<StringKey,AddressPtrMap> map=DiskBTree.create(dataStream, new StringKey(""), new AddressPtrMap(),50);

		map.setCachedItemCount(15000);

		map.setCachedNodeCount(25);

		return map.getMap();
	}

	/**
	 * Expects exactly four comma-separated numbers, passed to the Rectangle constructor in the
	 * order given, for example "-10,40,5,55". Double.parseDouble ignores whitespace around each
	 * number. A wrong count or a non-number throws, and a missing property leaves no bounds, so
	 * every address is accepted.
	 */
	protected void loadAllowedAreaBounds(Properties prop) throws InvalidPropertyException {
		String strBounds=prop.getProperty(KEY_DATA_AREA_BOUNDS);

		m_dataAreaBounds=null;

		if (!MMUtils.isEmpty(strBounds)) 
		{
			String[] strCoords=strBounds.trim().split(",");

			if (strCoords==null || strCoords.length!=4)
				throw new InvalidPropertyException("invalid area bounds specified for "+KEY_DATA_AREA_BOUNDS);

			double[] areaBounds=new double[4];

			for (int i = 0; i < areaBounds.length; i++) {
				try {
					areaBounds[i]=Double.parseDouble(strCoords[i]);
				} catch (NumberFormatException ne) {
					throw new InvalidPropertyException("invalid value specified for "+KEY_DATA_AREA_BOUNDS);
				}
			}

			m_dataAreaBounds=new Rectangle(areaBounds[0],areaBounds[1],areaBounds[2],areaBounds[3]);
		}
	}

	/**
	 * The extra metadata entries come from the reader, plus the vintage and product code set in
	 * createDictionary. This must run after the format fields and patterns are loaded, since it
	 * reads them.
	 */
	protected AddressMetaData createAddressMetaData(String dataName,ISourceDataReader dataReader) {
		Map<String,Object> additionalMetaData = 
														new HashMap<String, Object>();
		additionalMetaData.put("supportedCountries", dataReader.getSupportedCountries());
		additionalMetaData.put("dataVintage", dataVintage);
		additionalMetaData.put("dataProductCode", dataProductCode);
		additionalMetaData.put("dataType", dataReader.getDataType());
		additionalMetaData.put("isCustomDict", dataReader.isCustomData());
		additionalMetaData.put("dataLanguage", dataReader.getLanguage());
		additionalMetaData.put("additionalFields", dataReader.getAdditionalFields());
		
		return new AddressMetaData(dataName, dataReader.getFields(), getStreetFormatFields(), getLastlineFormatFields(), additionalMetaData,
				getStreetFormatPattern(), getLastLineFormatPattern());
	}

	/**
	 * Only fields that pass isSearchField are named in the tree metadata, so this must run after
	 * initCategoryMap has had its chance to add the category ID field.
	 */
	protected RadixTreeMetaData createRadixTreeMetaData(String dataName, ISourceDataReader dataReader, CompHeader compHeader) {
		RadixTreeMetaData radixMetaData = new RadixTreeMetaData(dataName, dataReader.getDataType(), compHeader, dataReader.isCustomData());
		
		Map<Integer,String> fields = dataReader.getFields();
		
		for (Map.Entry<Integer, String> en : fields.entrySet()) {
			Integer fieldID = en.getKey();

			if(isSearchField(fieldID))
				radixMetaData.addFieldName(fieldID, en.getValue());
		}
		return radixMetaData;
	}

	/**
	 * Example: 3725000 ms is 3725 s, which gives "1:2:5". Values are not zero-padded, and hours
	 * are not capped at 24.
	 */
	private String getTimeString(long millis) {

		int seconds = (int) (millis / 1000);
		int hours = seconds / 3600;
		int mins = ((seconds % 3600) / 60);
		int secs = ((seconds % 3600) % 60);

		return hours+":"+mins+":"+secs;
	}
	
	AddressNumberHasher getNewAddressNumberHasher() {
		return new AddressNumberHasher();
	}
}
