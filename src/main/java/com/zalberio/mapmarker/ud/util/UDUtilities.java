package com.zalberio.mapmarker.ud.util;

import com.zalberio.mapmarker.GenericUDBuilder;
import com.zalberio.mapmarker.propsconverter.DataTypes;
import com.zalberio.mapmarker.ud.cgge.xmlmapper.Mapper;
import com.zalberio.mapmarker.ud.cgge.xmlmapper.MapperKeyValues;
import com.zalberio.mapmarker.ud.cgge.xmlmapper.OEMJSONKeysMapper;
import com.zalberio.mapmarker.ud.cgge.xmlmapper.XMLMapper;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;
import com.zalberio.mapmarker.ud.exception.UDInternalException;
import com.zalberio.mapmarker.ud.util.log.UDLogger;
import com.zalberio.mapmarker.ud.util.resources.UDResourceBundle;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class UDUtilities {
	/** Constant for Configuration Path */
	private static final String		CONFIG_PATH						=	"/com/zalberio/mapmarker/autosuggest/config";
	/** Constant for Substitution Set Prefix */
	private static final String		SUBSTITUTION_SET_PREFIX			=	"substitutionSetPrefix";
	/** Constant for Substitution Set Path */ 
	private static final String		SUBSTITUTION_SET_PATH			=	"substitutionSetPath";
	/** Constant for Substitution Set Count */
	private static final String		SUBSTITUTION_SET_COUNT			=	"substitutionSetCount";
	/**Constant for DEFAULT*/
	private static final String		DEFAULT							=	"_DEFAULT";	
	/**Constant for Log file timestamp*/
	private static final String     LOG_FILE_TIMESTAMP              =   "yyMMddHHmmss";
	/**Constant for Logging properties*/
	private static final String     LOGGER_LEVEL_IN_BRACKETS        =   "org.slf4j.simpleLogger.levelInBrackets";
	/**Constant for Time Stamp of logged messages*/
	private static final String     DATE_TIME_PATTERN               =   "yyyy-MM-dd";
	/**Constant for Date Time pattern of logged messages*/
	private static final String     DATE_TIME_FORMAT                =   "org.slf4j.simpleLogger.dateTimeFormat";
	/**Constant for Date/Time of logged messages*/
    private static final String     SHOW_DATE_TIME                  =   "org.slf4j.simpleLogger.showDateTime";
	/**Constant for Log file name*/
	private static final String     LOG_FILE_NAME                   =   "CustomDatasetBuilder_";
	/**Constant for Log file property*/
	private static final String     LOG_FILE                        =   "org.slf4j.simpleLogger.logFile";
	/**Constant for Log level*/
	private static final String     LOG_LEVEL                       =   "debug";
	/**Constant for Default log level*/
	private static final String     DEFAULT_LOG_LEVEL               =   "org.slf4j.simpleLogger.defaultLogLevel";
	/**Constant for the key which contains the dictionary type*/
	private static final String     DICTIONARY_TYPE                 =   "dictionaryType";
	/**Constant for the provider value in dictionarydesc.properties*/
	private static final String     USER_DATA                       =   "User Data";
	/**Constant used in dictionarydesc.properties as key*/
	private static final String     DESCRIPTION                     =   "description";
	/**Constant used in dictionarydesc.properties as key which contains data type*/
	private static final String     DATA_TYPE                       =   "dataType";	
	/**Constant for key provider in dictionarydesc.properties*/
	private static final String     PROVIDER                        =   "provider";
	/**Constant for key primaryFormalCountryName in dictionarydesc.properties*/
	private static final String     PRIMARY_FORMAL_COUNTRY_NAME     =   "primaryFormalCountryName";
	/**Constant for key primaryCountryName in dictionarydesc.properties*/
	private static final String     PRIMARY_COUNTRY_NAME            =   "primaryCountryName";
	/**Constant for key region in dictionarydesc.properties*/
	private static final String     REGION                          =   "region";
	/**Constant for key commentDictDescValue in the genericValidation bundle*/
	private static final String     COMMENT_DICT_DESC_VALUE         =   "commentDictDescValue";
	
	/**Constant for the genericValidation resource bundle name*/
	private static final String     GENERIC_VALIDATION              =   "genericValidation";
	
	/**Map which stores all the country as keys and language as values*/
	private static Map<String, List<String>> supportedCountriesLanguages = new TreeMap<String, List<String>>();
	
	/**List of Classic countries*/
	private static List<String> classicCountryList = new ArrayList<String>();
	
	public static final List<String> ISO3CountryCodeList   =   new ArrayList<String>();
	
	static
	{
		// Maps every two-letter ISO country from the JDK to its three-letter code.
		String[] isoCountries = Locale.getISOCountries();
		for (String country : isoCountries) 
		{
			Locale locale = new Locale("en", country);
			String code = locale.getISO3Country();
			ISO3CountryCodeList.add(code);
		}
		// "XKX" is added by hand because the JDK country list does not supply it.
		ISO3CountryCodeList.add("XKX");
	}
	/**
     * Returns the timestamp with specified format
     * @return
     */
    private static String getFormattedDate()
    {
        Date now = new Date();
        // A new SimpleDateFormat per call avoids sharing it across threads; the format yields e.g.
        // "240131153045".
        DateFormat dateFormatter = new SimpleDateFormat(LOG_FILE_TIMESTAMP);
        String dateText = dateFormatter.format(now);
        return dateText;
    }
	
	private static final String    UD_ORIGINAL_VINTAGE_REGEX =   "\\d{4}.\\d{2}.\\d{2} - \\d{2}.\\d{2}.\\d{2}.\\d{3}";
	
	public static final String    PRODUCT_TYPE              =   "productType"; 
	public static final String    GEOCOMPLETE               =   "GEOCOMPLETE"; 
    /**
     * Checks if a country is classic country
     * @param country
     * @return boolean true if country is classic, false if country is generic
     */
	public static boolean isClassicCountry(String country){
		return getClassicCountryList().contains(country);
	}
	
	 /**
     * Retrieve the Country three letter ISO which is listed under configuration JSON node
     * @param root - JSON root
     * @return
     */
	public static String getCountryThreeLetterISO(JsonNode root) {
		String isoCodeForCountry = "";		

		JsonNode node = root.get("configuration");
		if (node != null){
			// Matches the "country" field name case-insensitively; if several match, the last
			// textual value wins and "" is returned when none is found.
			for (Iterator<String> names = node.getFieldNames(); names.hasNext();) {
				String name = names.next();				
				if (null != name && name.equalsIgnoreCase("country")){
					JsonNode countryNode = node.get(name);
					if (countryNode != null && countryNode.isTextual()){
						isoCodeForCountry = countryNode.asText();
					}
				}				
			}
		}
		return isoCodeForCountry;
	}
	/**
     * Set the log properties to provide more insight while debugging
     */
    protected static void setDebugProperties() 
    {
        //Write log to file
        //init properties
        
	    String userPath = System.getProperty("user.dir");
	    // The name gets a seconds-resolution stamp, so runs in the same second share one log file.
	    String logFileFullPath = userPath + File.separator + LOG_FILE_NAME + getFormattedDate() + ".log";
	   
	    // These simpleLogger properties take effect only if set before the logger is first
	    // initialised.
	    System.setProperty(DEFAULT_LOG_LEVEL,LOG_LEVEL);
	    System.setProperty(LOG_FILE, logFileFullPath);
	    System.setProperty(SHOW_DATE_TIME, "true");
	    System.setProperty(DATE_TIME_FORMAT, DATE_TIME_PATTERN);
	    System.setProperty(LOGGER_LEVEL_IN_BRACKETS, "true");
	    
	    UDLogger.debug("Debug mode is enabled."); 
	    UDLogger.debug("Log file will be generated at: " + logFileFullPath);    
    }
    
    /**
     * This method is used to identify the country type whether it's classic/generic and based upon that returning the appropriate node name from XML mapper file
     * @param root
     * @return String
     */
    public static String identifyCountryType(JsonNode root) {
    	String xmlNodeToLoad      =   "";      

		JsonNode node = root.get("configuration");
		if (node != null){
			for (Iterator<String> names = node.getFieldNames(); names.hasNext();) {
				String name = names.next();				
				if (null != name && name.equalsIgnoreCase("country")){
					JsonNode countryNode = node.get(name);
					if (countryNode != null && countryNode.isTextual()){
						String nodeText = countryNode.asText();
						// Uppercased before lookup, so "usa" and "USA" classify the same way; an
						// empty result means no textual country field.
						if (isClassicCountry(nodeText.toUpperCase())){
							xmlNodeToLoad     =  "ClassicKeys";
						}
						else{
							xmlNodeToLoad     =  "GenericKeys";
						}
					}
				}				
			}
		}
		return xmlNodeToLoad;
	}
    
    /**
     * Get the data builder properties from the classpath w.r.t data type passed by user
     * 
     * @param inputDataType
     * @param isGeocodingEngine 
     * @return
     */
    public static InputStream getDataBuilderProperties(String inputDataType, boolean isGeocodingEngine){      
    	
    	if(!StringUtilities.isEmpty(inputDataType)){
    		// Any type beginning "ST" maps to street, "PO" to post, and everything else non-empty
    		// to geo; empty input is left as it is.
    		if(inputDataType.toUpperCase().startsWith("ST")){
    			inputDataType = DataTypes.STREET.getDataType();
    		}else if(inputDataType.toUpperCase().startsWith("PO")){
    			inputDataType = DataTypes.POST.getDataType();
    		}else{
    			inputDataType = DataTypes.GEO.getDataType();
    		}
    	}
    	
    	String dataBuilderPropName = null;
    	
    	// Only the geocoding engine uses the type; other engines always read the typeahead street
    	// file.
    	if (isGeocodingEngine)
    		dataBuilderPropName      =   "_"+ inputDataType + "_Oracle_DataBuilder.properties";
    	else
    		dataBuilderPropName      =  "typeahead/TypeAhead_Street_DataBuilder.properties";
    	
    	InputStream is = getInputStream("/databuilder/"+ dataBuilderPropName);
		
    	UDLogger.debug("Reading content of " + dataBuilderPropName + " file."); 
    	
		// getInputStream already exits when the resource is missing, so this check is a second
		// guard.
		if (is == null){
			UDLogger.error("Input data type: "+ inputDataType + " is in valid. Please enter valid data type as 'Street', 'Post', or 'Geo'.");
		    System.exit(1);
		}
		return is;
    }	
    
    public static DataTypes getDataType(String dictType) {
	    if (!StringUtilities.isEmpty(dictType)) {
	        if (dictType.toLowerCase().contains("Street".toLowerCase())) {
	            return DataTypes.STREET;
	        } else if (dictType.toLowerCase().contains("POI".toLowerCase())
	                || (dictType.contains("ap".toUpperCase())
	                        && !dictType.toLowerCase().contains("Geographic".toLowerCase()))) {
	            return DataTypes.POI;
	        } else if (dictType.toLowerCase().contains(
	                "Geographic".toLowerCase())) {
	            return DataTypes.GEOGRAPHIC;
	        } else if (dictType.toLowerCase().contains(
	                "Postal".toLowerCase())) {
	            return DataTypes.POSTAL;
	        }
	    } else {
	        UDLogger.error("Unable to get Data type");
	    }
	    return null;
	}
	
    /**
     * Creates dictionarydesc.properties file using properties present in AD dictionarydesc.properties
     * and default properties.
     *  
     * @param builder
     * @param props
     * @throws UDDataBuildingException if the file cannot be created
     */
	public static void createDictionaryDescriptionFile(GenericUDBuilder builder, Properties props) throws UDDataBuildingException {
	    //Custom Desc properties
		Properties udDictionarydesc = new Properties();
		boolean commentProperties = false;
		try{
            // When true, the properties are written as commented lines and so have no effect when
            // the file is read.
            commentProperties = Boolean.valueOf(UDResourceBundle.getBundle(GENERIC_VALIDATION).getProperty(COMMENT_DICT_DESC_VALUE));
		    
	        //Original/Bundle properties
            Properties adDictionarydesc = builder.getDictionaryDescProps();
	        
	        UDLogger.debug("Creating dictionarydesc.properties file.");	
	        
	        //Copying content from original/bundle properties 		
			if(adDictionarydesc!=null && !adDictionarydesc.isEmpty() && props!=null){
			    if(!StringUtilities.isEmpty(adDictionarydesc.getProperty(REGION))){
			        udDictionarydesc.put(REGION, adDictionarydesc.getProperty(REGION));
			    }
				// Without supportedCountries in the source, the user's "country" fills all three
				// country keys.
				if(!StringUtilities.isEmpty(adDictionarydesc.getProperty("supportedCountries"))){
					udDictionarydesc.put("supportedCountries", adDictionarydesc.getProperty("supportedCountries"));
					udDictionarydesc.put(PRIMARY_COUNTRY_NAME, adDictionarydesc.getProperty(PRIMARY_COUNTRY_NAME,""));
					udDictionarydesc.put(PRIMARY_FORMAL_COUNTRY_NAME, adDictionarydesc.getProperty(PRIMARY_FORMAL_COUNTRY_NAME,""));		
				}
				else{
					udDictionarydesc.put("supportedCountries", props.getProperty("country",""));
					udDictionarydesc.put(PRIMARY_COUNTRY_NAME, props.getProperty("country",""));
					udDictionarydesc.put(PRIMARY_FORMAL_COUNTRY_NAME, props.getProperty("country",""));	
				}
				if (builder.isTypeAheadEngine()){
				    udDictionarydesc.put(PRODUCT_TYPE, GEOCOMPLETE);
				    udDictionarydesc.put(GEOCOMPLETE.toLowerCase(),"true");
				}
				udDictionarydesc.put(PROVIDER, USER_DATA);
				udDictionarydesc.put(DATA_TYPE, props.getProperty(DICTIONARY_TYPE,""));
				// Timestamp in "yyyy.MM.dd - HH.mm.ss.SSS" form, the three fraction digits retrieveVintage expects.
				udDictionarydesc.put(DESCRIPTION, USER_DATA + " - " + new SimpleDateFormat("yyyy.MM.dd - HH.mm.ss.SSS").format(new Date()));
			}
			
			if (!commentProperties){
				// Overwrites any existing dictionarydesc.properties in the output folder.
				OutputStream output = new FileOutputStream(props.getProperty("outputPath") + File.separator + "dictionarydesc.properties");
		
				udDictionarydesc.store(output, null);
				output.close();
				UDLogger.debug("dictionarydesc.properties" + " file " + udDictionarydesc.toString());
			}
			else{
				//Write every property as a commented line
				FileWriter fw = new FileWriter(props.getProperty("outputPath") + File.separator + "dictionarydesc.properties");
				
				for (Map.Entry<Object, Object> e : udDictionarydesc.entrySet()) 
				{
					String key = (String) e.getKey();
					String value = (String) e.getValue();
					// Values are written raw, without the escaping that Properties.store applies.
					fw.write("#" + key + "=" + value + "\n");
				}				
				fw.flush();
				fw.close();
			}
		}catch(IOException io){
			UDLogger.error("Error while creating "+"dictionarydesc.properties");
			throw new UDDataBuildingException(io.getMessage());
		}catch(UDInternalException e){
			UDLogger.error("Error while creating "+"dictionarydesc.properties");
			throw new UDDataBuildingException(e.getMessage());
		}
	}
	
	/**
     * Load all the classpath configuration files and required jars from provided folder location.
     * 
     * @param rootFolder
     * @param usePackgedLib
     * @throws IOException
     * @throws UDDataBuildingException
     */
	public static void loadConfigurationForThinClientJar(File rootFolder, boolean usePackgedLib) throws IOException, UDDataBuildingException {
		// The packaged lib folder under the working directory replaces whatever folder was passed.
		if (usePackgedLib){
			rootFolder = new File (System.getProperty("user.dir") + File.separator + "lib");
		}
		List<String> jarFilePath = findAllConfigurationJar(rootFolder, usePackgedLib);		
		
		//Checks if geo-svc version is 8.5 or later, else throws and exit.
		checkGeoSvcVersion(jarFilePath, rootFolder.getAbsolutePath());
		
		//Load classpath only for SPD-8.5 or higher version.
		List<URL> urls = new ArrayList<URL>();
		for (int i=0; i<jarFilePath.size(); i++){
			urls.add(new File(jarFilePath.get(i)).toURI().toURL());
		}
		
		//Load classpath
		if (!urls.isEmpty()) {
			for (int i=0; i<urls.size(); i++){
				try {
					// A failure for one jar is logged and the remaining jars are still added.
					addJarsToClassLoader(urls.get(i));
				} catch (Exception e) {
					UDLogger.error("Exception while loading the jars " + e.getMessage());
				} 
			}			
		}
	}

	public static Map<String, List<String>> getSupportedCountriesLanguages() {
		return supportedCountriesLanguages;
	}
	
	/**
     * Populates an internal Map
     * which stores all the supported country (in three letter ISO code) and respective language (if no language found then DEFAULT).
     * 
     *  Internal Map is accessible by using the public method - getSupportedCountriesLanguages.
     *  
     * @param udBuilder
     */
	public static void populateSupportedCountryLanguageMap(GenericUDBuilder udBuilder) {
				
    	String[] usaFilePath = UDUtilities.findUSAFiles(new File(udBuilder.getFolderLocation()));
		
		// A folder holding exactly one "us.z9" file (case-insensitive) is treated as USA only;
		// listing a non-directory returns null and falls through to the scan.
		if (usaFilePath != null && usaFilePath.length == 1) {
			addCountryName("USA");
			addSupportedCountryLanguages("USA", "DEFAULT");	
		}
		else
		{
			try {
				populateSPDCountriesAndLanguages(udBuilder);
			} catch (IOException e) {				
				UDLogger.error("Unable to load "+"dictionarydesc.properties"+" file at provided loation: "+ udBuilder.getFolderLocation());
			} catch (UDInternalException e) {				
				UDLogger.error("Unable to load "+"dictionarydesc.properties"+" file at provided loation: "+ udBuilder.getFolderLocation());
			}
		}
		
		// Runs after both branches, so the USA entry is already ["DEFAULT"] and stays so.
		UDUtilities.processLanguageList(supportedCountriesLanguages);
		setSupportedCountriesLanguages(supportedCountriesLanguages);
	}
	
	/**
     * Get the resource bundle base name based on the given country
     * @param countryName - three letter ISO code
     * @return base name of resource bundle
     */
	public static String getBaseNameForResourceBundle(String countryName)
	{
		StringBuilder baseName = new StringBuilder();
		if(!StringUtilities.isEmpty(countryName))
		{ 			
			baseName.append("com/zalberio/mapmarker/"+countryName.toUpperCase()+"/config/");
		}
		return baseName.toString();
	}
	
	/**
     * Get the generic street column mapping properties from the classpath
     * 
     * @return InputStream
     */
    public static InputStream getGenericStreetColumnMappingProperties()
    {
    	return getInputStream("/columnMapping/GenericStreet_ColumnMapping.properties");
    }
    
    /**
     * Get the classic street column mapping properties from the classpath
     * 
     * @return InputStream
     */
    public static InputStream getClassicStreetColumnMappingProperties()
    {
    	return getInputStream("/columnMapping/ClassicStreet_ColumnMapping.properties");
    }
    
    /**
     * Get the type ahead street column mapping properties from the classpath
     * 
     * @return InputStream
     */
    public static InputStream getTypeAheadStreetColumnMappingProperties()
    {
    	return getInputStream("/columnMapping/typeahead/TypeAhead_Street_ColumnMapping.properties");
    }
    
    /**
     * Get the post column mapping properties from the classpath
     * 
     * @return InputStream
     */
    public static InputStream getPostColumnMappingProperties()
    {
    	return getInputStream("/columnMapping/Post_ColumnMapping.properties");
    }
    
    /**
     * Get the geo column mapping properties from the classpath
     * 
     * @return InputStream
     */
    public static InputStream getGeoColumnMappingProperties()
    {
    	return getInputStream("/columnMapping/Geo_ColumnMapping.properties");
    }

    
    /**
     * Method is responsible for mapping the oem to mm key or mm to oem json keys in JSON data using the information availability in XML file 
     * @param jsonTree
     * @param oemTomm
     * @param xmlNode
     * @return JsonNode
     */
    public static JsonNode mapJSONUserMMKeys(JsonNode jsonTree , boolean oemTomm, String xmlNode)
    {
    	// A tree without a "field" node ends the process rather than returning.
    	if(jsonTree.has("field"))
		{
    		JsonNode fields = jsonTree.get("field");
			for (Iterator<String> names = fields.getFieldNames(); names.hasNext();) 
			{
				String name = names.next();
				if(!StringUtilities.isEmpty(name))
				{
					JsonNode node = fields.get(name);
					// Each field node must be an ObjectNode, since its "keys" value is replaced in
					// place.
					if(node.has("keys"))
					{
						JsonNode keysNode = node.get("keys");
						if(keysNode.isTextual()&& !StringUtilities.isEmpty(keysNode.asText()))
						{
							String mmkey = getMMKeyForOEMKey(oemTomm, xmlNode, keysNode.asText());
							if(!StringUtilities.isEmpty(mmkey))
							{
								((ObjectNode)node).put("keys", mmkey);
							}
							else
							{
								((ObjectNode)node).put("keys", keysNode.asText());
							}
						}
						else if(keysNode.isArray())
						{
							// putArray replaces the original array; keysNode still holds the old
							// one, so reading from it below is still valid.
							ArrayNode arrayNode	= ((ObjectNode)node).putArray("keys");
							for (int i = 0; i < keysNode.size(); i++)	
							{
								String keyName = keysNode.get(i).asText();
								// Empty key names are dropped from the rebuilt array; unmapped
								// ones are kept as they were.
								if(!StringUtilities.isEmpty(keyName))
								{
									String mmkey = getMMKeyForOEMKey(oemTomm, xmlNode, keyName);
									if(!StringUtilities.isEmpty(mmkey))
									{
										arrayNode.add(mmkey);
									}
									else
									{
										arrayNode.add(keyName);
									}
								}
							}
						}
					}
				}
			}
		}
		else
		{
			UDLogger.error("Invalid JSON file. Fields information is mandatory for UD data creation. Please properly map the same");
			System.exit(1);
		}
    	return jsonTree;
    }
   
    /**
     * Method populates column mapping for the given data type  
     * @param dataType
     * @param countryName
     * @param isGeocodingEngine
     * @return Map<String, Properties>
     * @throws IOException 
     */
    public static Map<String, Properties> populateColumnMapping(String dataType, String countryName, boolean isGeocodingEngine) throws IOException
    {
    	Map<String, Properties> columnPropsMap = new HashMap<String, Properties>();
		Properties columnMappingProperty = new Properties();
		InputStream inputStreamStreet = null;
		
		// Any data type other than "Street" returns an empty map.
		if(!StringUtilities.isEmpty(dataType) && dataType.toLowerCase().equalsIgnoreCase("Street".toLowerCase()))
		{
			if(isGeocodingEngine)
			{
				if(!isClassicCountry(countryName)){    				
					inputStreamStreet = UDUtilities.getGenericStreetColumnMappingProperties();
				}else{
					inputStreamStreet = UDUtilities.getClassicStreetColumnMappingProperties();
				}
				columnMappingProperty.load(inputStreamStreet);
				//Load country specific properties
				columnMappingProperty.putAll(UDUtilities.populateCountrySpecificColumnMapping(countryName));
				columnPropsMap.put("Street".toLowerCase(), columnMappingProperty);
				//The same mapping is also stored under the "AP" key
				columnPropsMap.put("ap".toUpperCase(), columnMappingProperty);
			}
			else
			{
				inputStreamStreet = UDUtilities.getTypeAheadStreetColumnMappingProperties();
				columnMappingProperty.load(inputStreamStreet);
				// The typeahead mapping uses the lowercase "ap" key, unlike the uppercase "AP" key
				// of the geocoding path.
				columnPropsMap.put("ap".toLowerCase(), columnMappingProperty);
			}
		}
		return columnPropsMap;   	
    }
    
    /**
     * Deletes the files inside the folder and its sub folders
     * @param folder
     * @throws IOException
     */
    public static void deleteFolder(File folder) throws IOException
    {    	
    	if(folder != null)
    	{	    	
	    	File[] files = folder.listFiles();
			if(files!=null)
			{ //null if the folder is not a directory or cannot be read
		        // Only files are deleted; emptied subdirectories and the folder itself stay, and
		        // delete failures are ignored.
		        for(int  i=0; i<files.length; i++) 
		        {
		            File file = files[i];
	            	if(file.isDirectory()) {	            		
	            			deleteFolder(file);
	            	}else{
	            		file.delete();
	            	}	
		        }
		    }            
    	}
    }
    
    /**
     * Update the user keys using mapper info provided by the XML mapper
     * 
     * @param jsonTree
     * @param oemTomm
     * @return String
     */
    public static String mapUserMMKeys(StringBuilder jsonTree , boolean oemTomm)
    {
    	List<Mapper> finalList = XMLMapper.getInstance().getMapperList();
		String replacedTree = jsonTree.toString();
		for (Iterator<Mapper> iterator = finalList.iterator(); iterator.hasNext();) 
		{
			Mapper mapper = iterator.next();
			List<MapperKeyValues> keyValueList = mapper.getMapperKeyValueList();
			for (Iterator<MapperKeyValues> keyValueIterator = keyValueList.iterator(); keyValueIterator.hasNext();)	
			{
				MapperKeyValues mapperKeyValues = keyValueIterator.next();
				if(oemTomm)
				{
					// Plain text replacement over the whole JSON, so a key that is a substring of
					// another text also gets replaced, and each mapping sees the output of earlier
					// ones.
					replacedTree = replacedTree.replace(mapperKeyValues.getOemKey(), mapperKeyValues.getMmKey());	
				}
				else
				{
					replacedTree = replacedTree.replace(mapperKeyValues.getMmKey(), mapperKeyValues.getOemKey());
				}
			}
			
			if(oemTomm)
			{
				replacedTree = replacedTree.replace(mapper.getOemPropName(), mapper.getMmPropName());
			}
			else
			{
				// The reverse direction replaces getPropertyKey, not getMmPropName.
				replacedTree = replacedTree.replace(mapper.getPropertyKey(), mapper.getOemPropName());
			}	
		}
    	return replacedTree;
    }  

	
	/**
     * Populate country specific column mapping properties
     * @param countryName
     * @return
     * @throws IOException
     */
	private static Properties populateCountrySpecificColumnMapping(String countryName) throws IOException {
		Properties columnMappingProperty = new Properties();

		if (!StringUtilities.isEmpty(countryName)) {
			InputStream inputStreamStreet = Thread.currentThread().getContextClassLoader().getResourceAsStream("columnMapping/"
					+ countryName.toUpperCase() + "_ColumnMapping.properties");
			if (inputStreamStreet != null) {
				columnMappingProperty.load(inputStreamStreet);
			}
		}
		return columnMappingProperty;
	}
	
	/**
     * Check if given folder contains single US country file.
     * @param folder
     * @return String[]
     */
    private static String[] findUSAFiles(File folder) 
    {         
        String[] countryJarFile=folder.list(new FilenameFilter() {
          @Override
          public boolean accept(File dir, String name) {
            return name.equalsIgnoreCase("us.z9");
          }
        });        
        return countryJarFile;          
    }
    
    /**
     * This method is used to populate the Internal Map countries with available languages in given folder
     * @param udBuilder
     * @throws IOException
     * @throws UDInternalException
     */
    private static void populateSPDCountriesAndLanguages(GenericUDBuilder udBuilder) throws IOException, UDInternalException
	{
		String[] extensions = new String[] { "properties" };
		Collection<File> dictDescPropFiles = FileUtils.listFiles(new File(udBuilder.getFolderLocation()), extensions, true);
		Properties dictionarydescProps = null;
		for (Iterator<File> folderItr = dictDescPropFiles.iterator(); folderItr.hasNext();) 
		{
			boolean languageFound = false;
			File dictDescPropFile=folderItr.next();
			
			// dictionarydescProps is only replaced when a dictionarydesc file is seen, so for any
			// other .properties file the last loaded dictionarydesc values are processed again.
			if (dictDescPropFile.getName().startsWith("dictionarydesc"))
				dictionarydescProps = UDUtilities.getProperties(dictDescPropFile.toPath());
			if(dictionarydescProps!=null && dictionarydescProps.containsKey("supportedCountries")){
			
				// Only the first entry of a comma-separated list is used, so "USA,CAN" yields
				// "USA".
				String countryName = dictionarydescProps.getProperty("supportedCountries","").split(",")[0];
				//Validate country is a valid country i.e. not a city
				if(!StringUtilities.hasNumeric(countryName) && UDUtilities.ISO3CountryCodeList.contains(countryName)){
				    UDLogger.debug("Found supported country: " + countryName);
					// Skips countries whose geocomplete flag does not match the engine in use.
					if(shouldAddCountryOrContinue(dictionarydescProps,udBuilder)){
						continue;
					}				
					if(dictionarydescProps.containsKey("primaryLanguage")){
						String language[] = dictionarydescProps.getProperty("primaryLanguage","").split(",");
						for(int i=0;i<language.length;i++){
							addSupportedCountryLanguages(countryName, language[i].toUpperCase());					
							languageFound = true;
						}
					}
					
					//Retrieve supported languages if exists for few countries from resource bundle
			        List<String> countrySupportedLangList = null;
			        try {
			            Properties genericValidationProps = UDResourceBundle.getBundle(GENERIC_VALIDATION);
			            if (genericValidationProps != null && genericValidationProps.containsKey(countryName + "_supportedLanguage"))
			                countrySupportedLangList = Arrays.asList(genericValidationProps.getProperty(countryName + "_supportedLanguage")
			                        .split(","));
			        } catch (UDInternalException e) {
			            UDLogger.error("Error while loading country: " + countryName + " supported languages for CDB property file.");
			        }
					
			        if (countrySupportedLangList != null && !countrySupportedLangList.isEmpty()) 
			        {
			            for (Iterator<String> iterator = countrySupportedLangList.iterator(); iterator.hasNext();) 
			            {
			                String language = iterator.next();
			                addSupportedCountryLanguages(countryName, language.toUpperCase());					
							languageFound = true;
			            }
			        }
					
					// Countries with no language from either the file or the resource bundle get
					// "DEFAULT".
					if(!languageFound){
						addSupportedCountryLanguages(countryName, "DEFAULT");
					}
				}
			}
		}
	}
    
    private static boolean shouldAddCountryOrContinue(Properties dictionarydescProps, GenericUDBuilder udBuilder) {
		boolean skipCountry = false;

		// Boolean.valueOf is false for a missing key or any text other than "true"
		// (case-insensitive).
		boolean isGeocompleteKeyPresent = Boolean.valueOf(dictionarydescProps.getProperty("geocomplete"));

		// Geocoding skips typeahead dictionaries and typeahead skips non-typeahead ones; any other
		// engine keeps every country.
		if (udBuilder.isGeocodingEngine() && isGeocompleteKeyPresent) {
			skipCountry = true;
		}else if(udBuilder.isTypeAheadEngine() && !isGeocompleteKeyPresent){
			skipCountry = true;
		}

		return skipCountry;
	}
	
    /**
     * Processes the languages if the availble languages are single
     * @param supportedCountriesLanguages - Map of supported countries with available languages
     */
	private static void processLanguageList(Map<String, List<String>> supportedCountriesLanguages) {
		if (supportedCountriesLanguages != null && !supportedCountriesLanguages.isEmpty()) {
			
			for (Iterator<Map.Entry<String, List<String>>> countryLangItr = supportedCountriesLanguages
										.entrySet().iterator(); countryLangItr.hasNext();) {
			
			   Map.Entry<String, List<String>> countryWithLanguage = countryLangItr.next();
			   List<String> langList = countryWithLanguage.getValue();
			
			   // A country with exactly one language has that language replaced by "DEFAULT", so a
			   // single "ENG" entry becomes ["DEFAULT"].
			   if(langList!=null && langList.size()==1) {
				   // set mutates the list in place, which works for ArrayList values from
				   // addCountryName.
				   langList.set(0, "DEFAULT");
			   }
			}
		}
	}
	
	/**
	 * Adds country name in internal Map
	 * @param name
	 */
	private static void addCountryName(String name) {

		List<String> languageList = new ArrayList<String>();
		if(supportedCountriesLanguages.get(name)==null){
			supportedCountriesLanguages.put(name, languageList);
		}
	}
	
	/**
	 * Adds country and languages into the internal Map - use to remove duplicate language for same country
	 * @param name
	 * @param language
	 */
	private static void addSupportedCountryLanguages(String name, String language) {
		
		// Creates an empty list for a new country first, so the lookups below never see null.
		List<String> languageList = supportedCountriesLanguages.get(name);
		if(languageList==null){
			addCountryName(name);
		}
		
		// Keeps each language at most once per country.
		if (!supportedCountriesLanguages.get(name).contains(language)) {
			supportedCountriesLanguages.get(name).add(language);
		}
	}
	
	/**
	 * Used to store countries languages 
	 * @param supportedCountriesLanguages
	 */
	private static void setSupportedCountriesLanguages(Map<String, List<String>> supportedCountriesLanguages) {
		UDUtilities.supportedCountriesLanguages = supportedCountriesLanguages;
	}


	/**
     * Add the jars to class path
     * @param url - URL
     * @throws Exception
     */
    private static void addJarsToClassLoader(URL url) throws Exception {
		// The jar goes on a loader wrapped around the thread's context class loader, which the data
		// creators and the resource look-ups below use (the system loader takes no jars on Java 17).
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{ url }, Thread.currentThread().getContextClassLoader()));
	}
	
	/**
	 * Find the REAL configuration SPD folder path and load all the available jars
	 * @param folderPath
	 * @param usePackgedLib 
	 * @return List<String>
	 */
    private static List<String> findAllConfigurationJar(File folderPath, boolean usePackgedLib) {
		
    	List<String> jarList = new ArrayList<String>();
    	// Lists the root folder and every subdirectory below it, but no plain files.
    	Collection<File> countryFiles = FileUtils.listFilesAndDirs(folderPath, new NotFileFilter(TrueFileFilter.INSTANCE), DirectoryFileFilter.DIRECTORY);
		loadJarsFiles(countryFiles, jarList);	
		
		// Falls back to the parent folder only when nothing was found under the given folder and
		// the packaged lib folder is not in use.
		if (jarList!=null && jarList.isEmpty() && !usePackgedLib)
		{
			final File folder = folderPath.getParentFile();
	    	countryFiles = FileUtils.listFilesAndDirs(folder, new NotFileFilter(TrueFileFilter.INSTANCE), DirectoryFileFilter.DIRECTORY);  
		    loadJarsFiles(countryFiles, jarList);	
		}    	
	    return jarList;
	}
    
    /**
     * Check the geo-svc version and if the version is 8.5 or later then the execution will continue, else the execution will be terminated with error message
     * @param jarList
     * @param folderPath 
     */
    private static void checkGeoSvcVersion(List<String> jarList, String folderPath) {
    	
    	String geoSvcJarPath = "";
    	
    	if(jarList.isEmpty()){
    		UDLogger.error("No Libraries found in the path provided with folderLocation argument " + folderPath);
    		UDLogger.error("Please use -usePackagedLib to use Packaged Library of customdatasetbuilder");
    		System.err.println("No Libraries found in the path provided with folderLocation argument "  + folderPath);
    		System.err.println("Please use -usePackagedLib to use Packaged Library of customdatasetbuilder");
    		System.exit(1);
    	}
    	
    	//Retrieve the GeoSvc Jar path
    	for (Iterator<String> itr = jarList.iterator(); itr.hasNext();) {
			String jarName = itr.next();
			// If several jar paths contain "geo-svc", the last one in list order is the one
			// checked.
			if (jarName.contains("geo-svc")){
				geoSvcJarPath = jarName;
			}
		}
    	
    	//Validate the GeoSvc Jar
    	if (geoSvcJarPath !=null && !geoSvcJarPath.isEmpty())
    	{
    		try{
    			// Takes the text from "geo-svc" on and strips "geo-svc-" and ".jar", so
    			// "geo-svc-8.6.jar" gives 8.6; a non-numeric suffix such as a SNAPSHOT tag throws
    			// NumberFormatException, which exits below.
    			double version = Double.valueOf(geoSvcJarPath.substring(geoSvcJarPath.indexOf("geo-svc")).replace("geo-svc-", "").replace(".jar", ""));
	    		// Compared as a double, so "8.10" parses as 8.1 and "9.0" passes.
	    		if (version < 8.5){
					UDLogger.error("SPD bundle is older than 2018Q2. Please update to 2018Q2 or higher version");
					System.err.println("SPD bundle is older than 2018Q2. Please update to 2018Q2 or higher version");
					System.exit(1);
				}
        	}
        	catch (NumberFormatException e) {

        		UDLogger.error("Please use the released bundle only. SNAPSHOT versions are not supported.");
    			System.err.println("Please use the released bundle only. SNAPSHOT versions are not supported.");
    			System.exit(1);
			}
    	}
    	else
    	{
    		UDLogger.error("No valid Libraries fould in the the path provided with folderLocation argument" + folderPath);
			System.err.println("No valid Libraries fould in the the path provided with folderLocation argument"  + folderPath);
			System.exit(1);
    	}    	
	}

	/**
     * Load all the jars from the first directory whose path contains "lib" and does not contain "igeo"
     * @param countryFiles
     * @param jarList
     */
	private static void loadJarsFiles(Collection<File> countryFiles, List<String> jarList) {
    	         
			for (Iterator<File> iterator = countryFiles.iterator(); iterator.hasNext();) 
			{
				File directoryFile = iterator.next();	    			
				if(directoryFile.isDirectory()){
					// Only the first directory whose absolute path contains "lib" and not "igeo"
					// (case-insensitive) is used; the break stops any later matches from adding
					// jars.
					if((!directoryFile.getAbsolutePath().toLowerCase().contains("IGEO".toLowerCase())) 
							&&(directoryFile.getAbsolutePath().toLowerCase().contains("lib")))
					{		
						UDLogger.debug("Loading jars from: " + directoryFile) ;
						loadSPDConfigurationJar(jarList, directoryFile);
						break;
					}
				}
			}		    	
	}
    


	/**
	 * Adds the paths of all jars in the given directory to the list
	 * @param jarList
	 * @param directoryFile
	 */
	private static void loadSPDConfigurationJar(List<String> jarList, File directoryFile) {
		directoryFile.list(new FilenameFilter() {
		  @Override
		  public boolean accept(File dir, String name) {
		    boolean acceptanceFlag = false;        	  
		    // The filter adds matching jars to jarList as a side effect; the array returned by
		    // list is discarded.
		    if(name.endsWith(".jar"))
		    {
		    		name = dir+File.separator + name;
		    		jarList.add(name);
		    		acceptanceFlag = true;
		    }
		    
		    return acceptanceFlag;
		  }
		});
	}
    
	
	/**
	 * This method is used to get the list of classic countries
	 * @return List<String> 
	 */
	private static List<String> getClassicCountryList(){
		// Loads the list lazily on first use; if loading fails the list stays empty and is retried
		// on the next call.
		if(classicCountryList.size()==0)
		{
			try{   		    	
		    	// Arrays.asList gives a fixed-size list; it is only read afterwards.
		    	classicCountryList = Arrays.asList(UDResourceBundle.getBundle(GENERIC_VALIDATION).getProperty("classic_countries").split(","));
		    }
		    catch(UDInternalException e){
		    	UDLogger.error("Error while loading countries list.");		    	
		    }
		}
		return classicCountryList;
	}
	
	/**
	 * Gets the Property InputStream for the given property file path in String
	 * @param fileName in String to be read
	 * @return InputStream
	 */
	private static InputStream getInputStream(String fileName)
    {
    	// The context class loader holds the data bundle's jars; a column-mapping loader installed
    	// over it during a build takes names with their leading '/', so the class's own look-up follows.
    	InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName.substring(1));
    	if (is == null)
    		is = UDUtilities.class.getResourceAsStream(fileName);
		if (is == null)
		{
			UDLogger.error("Error while loading " + fileName + " file.");
		    System.exit(1);
		}
		return is;
    }
	
	/**
	 * Method is used to validate if OEM key has to be mapped to engine key is present in the XML file or not 
	 * @param oemKeyToEngineKey
	 * @param xmlNode 
	 * @param oemKey
	 * @return String
	 */
    private static String getMMKeyForOEMKey(boolean oemKeyToEngineKey, String xmlNode, String oemKey)
    {
    	String mmKey = "";
    	
    	List<Mapper> finalList = OEMJSONKeysMapper.getInstance().getMapperList();
		for (Iterator<Mapper> iterator = finalList.iterator(); iterator.hasNext();) 
		{
			Mapper mapper = iterator.next();	
			// Only mappers whose engine type matches xmlNode case-insensitively are searched.
			if(mapper.getEngineType().equalsIgnoreCase(xmlNode))
			{
				List<MapperKeyValues> keyValueList = mapper.getMapperKeyValueList();
				for (Iterator<MapperKeyValues> keyValueIterator = keyValueList.iterator(); keyValueIterator.hasNext();)	
				{
					MapperKeyValues mapperKeyValues = keyValueIterator.next();
					// The last matching entry wins; with oemKeyToEngineKey false the result is
					// always "".
					if(oemKeyToEngineKey && !StringUtilities.isEmpty(oemKey) && oemKey.equalsIgnoreCase(mapperKeyValues.getOemKey()))
					{
						mmKey = mapperKeyValues.getMmKey();
					}
				}
			}	
		}
    	return mmKey;
    }
   
	/**
     * method to return properties from provided file.
     * @param propsFile
     *            properties file to be read.
     * @return the properties in the file.
     * @throws UDInternalException
     */
    public static Properties getProperties(Path propsFile) throws UDInternalException {
        Properties props = new Properties();
        FileInputStream propsInStream = null;

        try {
            propsInStream = new FileInputStream(propsFile.toFile());
            props.load(propsInStream);
        } catch (Exception e) {
            UDLogger.error("Error reading the dictionarydesc.properties file at " + propsFile);
            // Any failure, a missing file included, is logged with the dictionarydesc name
            // whatever the file is.
            throw new UDInternalException(e.getMessage());
        } finally {
            IOUtils.closeQuietly(propsInStream);
        }
        return props;
    }
    
    public static String retrieveVintage(String description) {
        Pattern pattern = Pattern.compile(UD_ORIGINAL_VINTAGE_REGEX);
        Matcher matcher = pattern.matcher(description);

        int vintageStart = 0;
        int vintageEnd = 0;
        String vintage = "";

        while (matcher.find()) {
            vintageStart = matcher.start();
            vintageEnd = matcher.end();
            vintage = description.substring(vintageStart, vintageEnd);
        }

        return vintage;
    }
    
    /**
	 * Method is used to validate if string or text is empty or not 
	 * @param str
	 * @return boolean
	 */
	public static boolean isEmpty(String str)
	{		    
	    return str == null || str.length() == 0;
	}
	
    
    public static void getSubstitutionSetMap(GenericUDBuilder udBuilder, Properties props) throws IOException {		
		Map<String,List<String>> countryMap = getSupportedCountriesLanguages();
		Properties substitutionProps = loadSubstitutionSetProperties();
		String country = props.getProperty("country");
		String subsets = "";
		if (countryMap != null && countryMap.containsKey(country)){
			List<String>  langList = countryMap.get(country);
			// A single-language country looks up "<country>_DEFAULT", e.g. "USA_DEFAULT"; others
			// use "<country>_<dataLanguage>", which needs dataLanguage set.
			if (langList != null && langList.size() == 1){
				subsets = substitutionProps.getProperty(country+DEFAULT);
			}
			else {
				subsets = substitutionProps.getProperty(country+"_"+props.getProperty("dataLanguage").toUpperCase());
			}
		}
		
		// A missing or empty lookup falls back to one set with prefix "en".
		if (!StringUtils.isEmpty(subsets)){
			List<String> subsList = Arrays.asList(subsets.split(","));
			// The count is stored as an Integer, so Properties.getProperty returns null for it.
			props.put(SUBSTITUTION_SET_COUNT, subsList.size());
			for (int i=0; i<subsList.size(); i++){
				// Entries are numbered from 1, e.g. "a,b" gives substitutionSetPrefix1=a and
				// substitutionSetPrefix2=b.
				props.put(SUBSTITUTION_SET_PATH+(i+1), CONFIG_PATH);
				props.put(SUBSTITUTION_SET_PREFIX+(i+1), subsList.get(i));
			}		
		}
		else {
			props.put(SUBSTITUTION_SET_COUNT, 1);
			props.put(SUBSTITUTION_SET_PATH+1, CONFIG_PATH);
			props.put(SUBSTITUTION_SET_PREFIX+1, "en");		
		}
	}
	
	/**
	 * Load substitution set properties from the classpath.
	 */
    public static Properties loadSubstitutionSetProperties() 
    {
    	Properties substitutionProps	=	new Properties();
		
		try{
			substitutionProps.load(getInputStream("/substitutionSet/SubstitutionSet.properties"));			
		}catch(IOException e){
			UDLogger.error("Error while loading SubstitutionSet.properties file.");
		    System.exit(1);
		}
		return substitutionProps;
	}
}
