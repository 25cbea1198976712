/*
 * Turns two property sets, a data-builder file and a column-mapping file, into one indented JSON
 * dictionary written as UTF-8 to a given file. convert fills a GeocompleteDictionaryJsonObject in
 * two passes: first configuration, output path, reader and errata from the data-builder
 * properties, then fields and reader options from the column mapping. It then turns the object
 * into a Jackson tree, reorders its nodes with the orders from GeocompleteSpecification, passes
 * the text through CGGEOEMUtil.mapUserMMKeys and writes it out. If either pass returns false, an
 * error has already gone to stderr and no file is written. userDefinedKeys is instance state: the
 * column-mapping pass fills it, the sort step reads it, and nothing here clears it between calls.
 */
package com.zalberio.mapmarker.propsconverter.geocomplete;

import com.zalberio.mapmarker.propsconverter.DataTypes;
import com.zalberio.mapmarker.propsconverter.IPropertiesToJsonConverter;
import com.zalberio.mapmarker.propsconverter.JSONComments;
import com.zalberio.mapmarker.propsconverter.JsonUtils;
import com.zalberio.mapmarker.propsconverter.ReaderTypes;
import com.zalberio.mapmarker.ud.cgge.util.CGGEOEMUtil;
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

public class GeocompletePropsToJsonConverter implements IPropertiesToJsonConverter {
	
	private ReaderTypes readerType;
	private DataTypes dataType;
	
	private Map<String, String> userDefinedKeys; //column mapping keys not known to the specification, with their values
	
	public GeocompletePropsToJsonConverter(DataTypes _dataType, ReaderTypes _readerTypes)
	{
		this.dataType = _dataType;
		this.readerType = _readerTypes;
		
		// Starts empty once per converter, so keys collected by one convert call are still present
		// in the sort order of any later call on the same instance.
		this.userDefinedKeys = new HashMap<String, String>();
	}
	
	@Override
	public void convert(Properties dbProps, Properties cmProps, File outputFile)
				throws IOException, UDDataBuildingException
	{
		
		
		GeocompleteDictionaryJsonObject dictionaryJsonObject = new GeocompleteDictionaryJsonObject();
		
	    ObjectMapper mapper = new ObjectMapper();
	
	    mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
		
		//Write general data builder properties
		dictionaryJsonObject.addConfiguration("dictionaryType", dataType.getDataType());
		
		// Each pass prints its own message and returns false on bad input; returning here leaves
		// outputFile untouched, because the stream is opened only at the end.
		if(!convertDataBuilderProps(dbProps, dictionaryJsonObject))
			return;
		
		if(!convertColumnMappingProps(cmProps, dictionaryJsonObject))
			return;
		
		 // The tree is taken only after both passes, so it holds every field, reader option and
		 // errata entry the passes and addJSONCommnets added.
		 JsonNode root = mapper.valueToTree(dictionaryJsonObject);
		//Sort the new fields and any possible user input, then merge these with the master list
		List<String> fieldorder = new ArrayList<String>();
		// One list serves every sort below: the spec field names first, then the spec per-field
		// property names, then any unknown mapping keys, so user keys sort after all known names.
		fieldorder.addAll(GeocompleteSpecification.getFieldOrder());
		fieldorder.addAll(GeocompleteSpecification.getFieldPropOrder());
		fieldorder.addAll(userDefinedKeys.keySet());
	    root = JsonUtils.betterSort(root, "field", fieldorder);
	    
	    //Sort each field individually
	    Iterator<?> iterator =  GeocompleteSpecification.getFieldOrder().iterator();
	    // Walks the spec field names and sorts the node of each one, so the props inside each
	    // field (keys, values, altValues, Comments) follow the same order list.
	    while (iterator.hasNext())
	    {
	    	String value = (String) iterator.next();
	    	root = JsonUtils.betterSort(root, value, fieldorder);
	    }

	    root = JsonUtils.betterSort(root, "tab", fieldorder);
	    
	    root = JsonUtils.betterSort(root, "errata", fieldorder);
	    
	  //Sort the configuration field
	   root = JsonUtils.betterSort(root, "configuration", GeocompleteSpecification.getConfigOrder());
	   	   
	  //Sort the root field
	    root = JsonUtils.betterSort(root, null, GeocompleteSpecification.getRootOrder());

	    CGGEOEMUtil util = new CGGEOEMUtil();
	    StringBuilder sb = new StringBuilder(root.toString());
        // mapUserMMKeys works on the serialized text, so the result is parsed back into a tree to
        // let the pretty printer reformat it before writing.
        String string = util.mapUserMMKeys(sb, false);
        root = mapper.readTree(string);
        
    	// The file is created only after every check has passed; the charset name "UTF8" is the
    	// Java alias for UTF-8.
    	Writer out = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(outputFile), "UTF8"));
    	
  	    	
    	out.write(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(root));
	    out.flush();
	    out.close();
	}
	

	
	/**
	 * Reads data-builder keys with "" as the default, so a missing key and an empty value count
	 * the same. dataProviderName, dataReader, dataName, country and outputPath are required.
	 * dataLanguage is optional and stored as "" when absent. The "dataReader" text is only checked
	 * for presence; the configuration records this converter's readerType instead.
	 */
	private boolean convertDataBuilderProps(Properties dbProps, GeocompleteDictionaryJsonObject dictionaryJsonObject)
	{
		String dataProviderName = dbProps.getProperty("dataProviderName", "");
	    String dataReader = dbProps.getProperty("dataReader", "");
	    String dataName = dbProps.getProperty("dataName", "");
	    String country = dbProps.getProperty("country", "");
	    String outputPath = dbProps.getProperty("outputPath", "");
	    String language = dbProps.getProperty("dataLanguage", "");
	    
	    if(dataProviderName.isEmpty() 
	    		|| dataReader.isEmpty() 
	    		|| dataName.isEmpty() 
	    		|| country.isEmpty()
	    		|| outputPath.isEmpty()
	    		)
	    {
	    	System.err.println("Malformed databuilder.properties file. ");
	    	return false;
	    }
	    
	    dbProps.getProperty("searchFields", "");
	    
	    // Used only in the TAB error message; for example dataName "roads", provider "prov" and a
	    // reader type string "Tab" give "roads_prov_TabConfiguration".
	    String configurationFile = dataName + "_" + dataProviderName + "_"+ readerType.getReaderType()  + "Configuration";
	    dictionaryJsonObject.addConfiguration("country",country);
	    dictionaryJsonObject.addConfiguration("dataName", dataName);
	    dictionaryJsonObject.addConfiguration("dataProviderName",dataProviderName);
	    dictionaryJsonObject.addConfiguration("dataReader",readerType.getReaderType());
	    dictionaryJsonObject.addConfiguration("engine",  "Typeahead");
	    
	    dictionaryJsonObject.addConfiguration("dataLanguage", language);
	    
	   	    
	    dictionaryJsonObject.addOutputPath(outputPath);
	    
	   	    
	    // The reader is registered under the lowercased reader-type name; the Oracle and TAB
	    // options added later use the same lowercased name.
	    dictionaryJsonObject.addReader(readerType.getReaderType().toLowerCase());
	    
	    // Only the TAB reader needs inputPath, and its absence fails the whole conversion.
	    if(readerType == ReaderTypes.TAB)
    	{
	    	String inputPath = dbProps.getProperty("inputPath", "");
	   	    if(inputPath.isEmpty())
	   	    {
   	    		System.err.println("Malformed databuilder.properties file: missing input path in " + configurationFile);
   	    		return false;
	   	    }
	   	    dictionaryJsonObject.addReaderOption("tab", "inputPath",inputPath);
   	    }
	    
	    //Prepare plain old JSON holders
	    if(!dbProps.getProperty("set_formatted_street","").isEmpty())
		    dictionaryJsonObject.addErrata("set_formatted_street", dbProps.getProperty("set_formatted_street"));
	    if(!dbProps.getProperty("set_formatted_location","").isEmpty())
		    dictionaryJsonObject.addErrata("set_formatted_location", dbProps.getProperty("set_formatted_location"));
	    if(!dbProps.getProperty("SearchFields","").isEmpty())
		    dictionaryJsonObject.addErrata("SearchFields", dbProps.getProperty("SearchFields"));
	 
			    
		return true;
	}
	

	/**
	 * Builds the field section from the column mapping, then checks reader options and the Sac
	 * setting. Keys in the special set and keys with empty values are skipped. Keys whose stripped
	 * form the spec does not know are kept in userDefinedKeys instead of becoming fields. Returns
	 * false, after printing a message, only when required Oracle or TAB options are missing.
	 */
	private boolean convertColumnMappingProps(Properties cmProps, GeocompleteDictionaryJsonObject dictionaryJsonObject)
	{
		// The TreeMap copy gives alphabetical key order; when several raw keys map to one
		// single-sided field, the last key in that order supplies its keys and values.
		SortedMap<String,String> sortedSystemProperties = new TreeMap(cmProps);
		Set<?> keySet = sortedSystemProperties.keySet();
		Iterator<?> iterator = keySet.iterator();
		while (iterator.hasNext()) 
		{
			String key = (String) iterator.next();
			String value = cmProps.getProperty(key);
			
			//Empty value or special key? Skip. 
			if (GeocompleteSpecification.getColumnSpecialSet().contains(key)) continue;
			if (value.isEmpty()) continue;
			// The key is matched after stripping its alt and left/right markers, but the raw key
			// is what gets stored, both here and in the field's keys list.
			if(!GeocompleteSpecification.fieldMapHasKey(GeocompleteSpecification.stripAltLeftRight(key)))
    		{
				userDefinedKeys.put(key, value);
    			continue;
    		}
			
			// Left, right and alt variants of one column all resolve to the same field name, so
			// they fill slots of one shared field map.
			String fieldName = GeocompleteSpecification.getFieldMap().get(GeocompleteSpecification.stripAltLeftRight(key));
    		//Field object doesnt exist yet? Create it!
    		if ( !dictionaryJsonObject.fieldsHas(fieldName))
    			dictionaryJsonObject.addField(fieldName);
    		
    		//Right & Left properties
    		if(GeocompleteSpecification.isLeftRight(key))
    		{
    			//Left attr
    			if(GeocompleteSpecification.isLeft(key))
    			{
    				//Left with no alt attr? Left Key & value.
    				if(!GeocompleteSpecification.isAlt(key))
    				{
    					// The first left or right write creates "keys" and "values" as two-slot
    					// lists of "", so a side never mapped stays "". Mapping only the left key
    					// gives keys [leftKey, ""].
    					dictionaryJsonObject.addLeftFieldKey(fieldName, key);
    					dictionaryJsonObject.addLeftFieldValue(fieldName,  value);
    				}
    				//Left with alt attr? Left alt_value
    				else
    				{
    					// Alt keys set only the altValues slot; no key name is recorded for them.
    					dictionaryJsonObject.addLeftFieldAltValue(fieldName, value);
    				}
    			}
    			//Right attr
    			else
    			{
    				//Right with no alt attr? Right Key & value.
    				if(!GeocompleteSpecification.isAlt(key))
    				{
    					dictionaryJsonObject.addRightFieldKey(fieldName,  key);
    					dictionaryJsonObject.addRightFieldValue(fieldName, value);
    				}
    				//Right with alt attr? Right alt_value
    				else
    				{
    					dictionaryJsonObject.addRightFieldAltValue(fieldName, value);
    				}
    			}
    		}
    		//Single-sided property
    		else
    		{	
    			if(!GeocompleteSpecification.isAlt(key))
    			{
    				// Single-sided fields store plain strings rather than lists, replacing any
    				// earlier value under the same prop.
    				dictionaryJsonObject.addFieldProp(fieldName, "keys",  key);
    				dictionaryJsonObject.addFieldProp(fieldName, "values", value);
    			}
    			//Alt attr? alt_value
    			else
    			{
    				dictionaryJsonObject.addFieldProp(fieldName, "altValues",  value);
    			}

    		}
    		
    		//Every non-alt key (re)creates the additional fields
    		if(GeocompleteSpecification.isAlt(key)) continue;
    		// StreetAdditionalFields is built once, but the next three calls run on every non-alt
    		// known key; addField puts a fresh map each time, so they end up with the same
    		// constant content. With no such key, none of the four fields exist.
    		if(!dictionaryJsonObject.fieldsHas("StreetAdditionalFields"))
    		{
    			addStreetAdditionalFileds(dictionaryJsonObject);
    		}
    		addRangeAdditionalFileds(dictionaryJsonObject);
    		addUnitAdditionalFileds(dictionaryJsonObject);
    		addPostalAdditionalFileds(dictionaryJsonObject);
    	}
		
		// Oracle needs all four connection options, and a single empty one fails the conversion.
		if(readerType == ReaderTypes.ORACLE)
    	{
	   	    String connectionUrl = cmProps.getProperty("connection_url", "");
	   	    String userId = cmProps.getProperty("user_id", "");
	   	    String password = cmProps.getProperty("password", "");
	   	    String selectStatement = cmProps.getProperty("select_statment", "");
	   	    if(	connectionUrl.isEmpty() 
	   	    		|| userId.isEmpty() 
	   	    		|| password.isEmpty() 
	   	    		|| selectStatement.isEmpty())
	   	    {
	   	    	// The message names the configuration file only when the configuration map holds a
	   	    	// non-empty "configurationFile" entry.
	   	    	String configFile = dictionaryJsonObject.configuration.get("configurationFile");
	   	    	String err;
	   	    	if(configFile == null || configFile.isEmpty())
	   	    	{
	   	    		err = "Malformed columnmapping.properties file: check Oracle configuration.";
	   	    	}
	   	    	else
	   	    	{
	   	    		err = "Malformed columnmapping.properties file: check Oracle configuration in " + configFile;
	   	    	}
	   	    	System.err.println(err);
    			return false;
	   	    }
	   	    // Options go under the same lowercased reader name that addReader registered.
	   	    dictionaryJsonObject.addReaderOption(this.readerType.getReaderType().toLowerCase(), "connection_url", connectionUrl);
	   	    dictionaryJsonObject.addReaderOption(this.readerType.getReaderType().toLowerCase(), "user_id", userId);
	   	    dictionaryJsonObject.addReaderOption(this.readerType.getReaderType().toLowerCase(), "password", password);
	   	    dictionaryJsonObject.addReaderOption(this.readerType.getReaderType().toLowerCase(), "select_statment",   selectStatement);
    	}
		else if(readerType == ReaderTypes.TAB)
   	    {
	   	    String tabFile = cmProps.getProperty("TABFile", "");
	   	    
	   	    if(tabFile.isEmpty())
	   	    {
   	    		String configFile = dictionaryJsonObject.configuration.get("configurationFile");
   	    		String err;
   	    		if(configFile == null || configFile.isEmpty())
	   	    	{
	   	    		err = "Malformed columnmapping.properties file: check TABFile.";
	   	    	}
	   	    	else
	   	    	{
	   	    		err = "Malformed columnmapping.properties file: check TABFile in " + configFile;
	   	    	}
   	    		System.err.println(err);
   	    		return false;
	   	    }
	   	    dictionaryJsonObject.addReaderOption(this.readerType.getReaderType().toLowerCase(),"TABFile",tabFile);
    	}
		
		//Sac is special
		String IsSacFromFile = cmProps.getProperty("IsSacFromFile", "");
		// The Sac errata entry is written only when IsSacFromFile is present. Boolean.parseBoolean
		// is true only for "true" in any case; any other text, such as "yes", records "disabled".
		if(!IsSacFromFile.isEmpty())
		{
			boolean isSacBool = Boolean.parseBoolean(cmProps.getProperty("IsSacFromFile"));
			if(isSacBool)
			{
				//Single Sac value, otherwise left and right
				if (!cmProps.getProperty("Sac","").isEmpty())
				{
					dictionaryJsonObject.addErrata("SacFromFile", cmProps.getProperty("Sac"));
				}
				else
				{
					// Without Sac the entry is a two-element list [LeftSac, RightSac]; getProperty
					// returns null for either one when it is absent.
					List<String> sacList = new ArrayList<String>(2);
					sacList.add(0, cmProps.getProperty("LeftSac"));
					sacList.add(1, cmProps.getProperty("RightSac"));
					dictionaryJsonObject.addErrata("SacFromFile", sacList);
				}
			}
			else
			{
				dictionaryJsonObject.addErrata("SacFromFile", "disabled");
			}
		}
		
		// Comments are added after every field exists, so only fields that were actually created
		// get one.
		addJSONCommnets(dictionaryJsonObject);
		
		return true;
	}
	
	/**
	 * addField first puts an empty map, so the left and right helpers build fresh two-slot lists:
	 * keys become [sub_locality, sub_town] and values [District, Town].
	 */
	public void addStreetAdditionalFileds(GeocompleteDictionaryJsonObject dictionaryJsonObject)
	{
		dictionaryJsonObject.addField("StreetAdditionalFields");
		dictionaryJsonObject.addLeftFieldKey("StreetAdditionalFields", "sub_locality");
		dictionaryJsonObject.addLeftFieldValue("StreetAdditionalFields", "District");
		dictionaryJsonObject.addRightFieldKey("StreetAdditionalFields", "sub_town");
		dictionaryJsonObject.addRightFieldValue("StreetAdditionalFields", "Town");
	}
	
	/**
	 * The single-field helpers build one-element lists, giving keys [RangeIdentifier] and values
	 * [District].
	 */
	public void addRangeAdditionalFileds(GeocompleteDictionaryJsonObject dictionaryJsonObject)
	{
		dictionaryJsonObject.addField("RangeAdditionalFields");
		dictionaryJsonObject.addSingleFieldKey("RangeAdditionalFields", "RangeIdentifier");
		dictionaryJsonObject.addSingleFieldValue("RangeAdditionalFields", "District");
	}
	
	public void addUnitAdditionalFileds(GeocompleteDictionaryJsonObject dictionaryJsonObject)
	{
		dictionaryJsonObject.addField("UnitAdditionalFields");
		dictionaryJsonObject.addSingleFieldKey("UnitAdditionalFields", "UnitIdentifier");
		dictionaryJsonObject.addSingleFieldValue("UnitAdditionalFields", "District");
	}
	
	public void addPostalAdditionalFileds(GeocompleteDictionaryJsonObject dictionaryJsonObject)
	{
		dictionaryJsonObject.addField("PostalAdditionalFields");
		dictionaryJsonObject.addSingleFieldKey("PostalAdditionalFields", "PostalIdentifier");
		dictionaryJsonObject.addSingleFieldValue("PostalAdditionalFields", "District");
	}
	
	public void addJSONCommnets(GeocompleteDictionaryJsonObject dictionaryJsonObject)
	{
		Iterator<?> iterator =  GeocompleteSpecification.getFieldOrder().iterator();
	    while (iterator.hasNext())
	    {
	    	String fieldName = (String) iterator.next();
	    	if (dictionaryJsonObject.fieldsHas(fieldName))
	    	{
	    		// Enum.valueOf throws IllegalArgumentException if a spec field name has no
	    		// matching JSONComments constant, so both lists must name the same fields.
	    		dictionaryJsonObject.addFieldProp(fieldName, "Comments", JSONComments.valueOf(fieldName).getFieldComment());
	    	}
	    }
	    // The "tab" comment option is added for every reader type, including Oracle.
	    dictionaryJsonObject.addReaderOption("tab", "Comments", "Mapping for input file path and TAB file name.");
	    
	}
}
