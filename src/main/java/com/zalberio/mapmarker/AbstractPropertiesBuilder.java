/*
 * Builds the data-build Properties for a run from a JSON configuration. A subclass's
 * loadProperties supplies the base properties. A configuration jar found under the JSON folder
 * location is then put on a new URLClassLoader, which becomes the thread's context class loader.
 * Column mappings gathered from the JSON "field", "errata" and reader-option sections are checked
 * against TAB column names, serialized, and served through a ColumnMappingClassLoader that wraps
 * that loader and replaces it as the context loader. The jar step must run before the mapping
 * step, because the mapping loader takes the current context loader as its parent and registers
 * the jar's name and path.
 */
package com.zalberio.mapmarker;

import com.zalberio.mapmarker.ud.cgge.util.CGGEOEMUtil;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.slf4j.Logger;

/**
 * Subclasses supply only loadProperties; the rest of the pipeline is shared, and its results reach
 * later code through the thread context class loader.
 */
public abstract class AbstractPropertiesBuilder implements IPropertiesBuilder {
	
    /**
     * Public static logger shared by every instance and subclass.
     */
    public static Logger m_logger =  MMJLog.getLog();
    /**
     * When true, addColumnMappingJar also writes the final mappings to
     * debug-column-mappings.properties in the working directory.
     */
    private final boolean _verbose;
    /**
     * When true, the configuration jar is searched in user.dir/lib instead of the JSON
     * folderLocation, though folderLocation must still name an existing path.
     */
    private final boolean _usePackagedLib;
    /**
     * JSON key names read by addColumnMapping for nodes that carry a "required" entry.
     */
    private static final String REQUIRED_FIELD = "required";
	private static final String VALUES = "values";
	private static final String KEYS = "keys";

    public AbstractPropertiesBuilder(boolean verbose, boolean usePackagedLib) {
        _verbose = verbose;
        _usePackagedLib = usePackagedLib;
    }

    /**
     * Returns the loaded properties, or null when some field mapped to an unknown column; other
     * failures are rethrown as UDDataBuildingException carrying only the cause's message.
     */
    @Override
	public Properties generateDataBuildProperties(JsonNode root) throws UDDataBuildingException {
		Properties props = loadProperties(root);
		// Defaults to an empty string and is used only in error messages.
		String countryName = props.getProperty("country", "");
		OEMConfigHolder holder = null;
		boolean success = false;
		try{
			// Side effect: may replace the current thread's context class loader with one that can
			// see the configuration jar.
			holder = addUserProvidedLibraries(root, countryName);
		}catch(Exception ex){
			throw new UDDataBuildingException(ex.getMessage());
		}
		try{
			success = addColumnMappingJar(props, root, holder);
			// The column mappings are not added to props; they are installed as a class-loader
			// resource, so props comes back with the keys loadProperties put in it.
			return success ? props : null;		
		} catch (Exception ex) {
			m_logger.error("Error while creating Data Build properties");
			throw new UDDataBuildingException("Error while creating Data Build properties "+ex.getMessage());
		}
	}

	/**
	 * This method checks if user has provided folder location in json file. 
	 * If available then it finds country property file from the provided 
	 * folder location and add it to current class loader. If any error occurs during this then throw exception.   
	 * @param root
	 * @param countryName
	 * @throws UDDataBuildingException
	 */
	private OEMConfigHolder addUserProvidedLibraries(JsonNode root, String countryName) throws UDDataBuildingException {
		OEMConfigHolder holder = null;	
		List<URL> urls = null; 
		// A missing folderLocation key falls to the else branch and throws.
		if(root.has("folderLocation")){
			try{
				JsonNode locationNode = root.get("folderLocation");
				if(locationNode == null){
					m_logger.error("Folder location not provided in json file.");
					throw new UDDataBuildingException("Folder location not provided in json file. ");
				}
				String folderPath = locationNode.getTextValue();
				CGGEOEMUtil oemUtil = new CGGEOEMUtil();
				if(!new File(folderPath).exists()){
					m_logger.error("Provided folder location is not a valid folder.");
					throw new UDDataBuildingException("Provided folder location is not a valid folder. ");
				}
				String tempLibLocation = folderPath;
				// The folder existence check above has already run, so even with packaged libs an
				// invalid folderLocation still fails.
				if(isUsePackagedLib()){
					tempLibLocation = System.getProperty("user.dir") + File.separator + "lib";
				}
				// Only the first entry of the returned array is used, and it is treated as a full
				// file path.
				String[] countryJar = oemUtil.findConfigurationJar(new File(tempLibLocation));
				if(countryJar == null || ((countryJar != null) && countryJar[0] == null)){
					m_logger.error("Unable to find country jar in provided folder location for country: " + countryName);
					throw new UDDataBuildingException("Unable to find country jar in provided folder location for country: " + countryName);
				}
				urls = new ArrayList<URL>();
				urls.add(new File(countryJar[0]).toURI().toURL());
				
				holder = new OEMConfigHolder();
				// Example: "/opt/data/cfg.jar" gives position 9, so fileName becomes "cfg.jar";
				// with no separator the position is -1 and fileName is the whole path.
				int delimPos = getOEMDelimiterPos(countryJar[0]);
				holder.fileName = countryJar[0].substring(delimPos+1);
				holder.filePath = countryJar[0];
				
			}catch(MalformedURLException e1){
				e1.printStackTrace();
			}
			if(!urls.isEmpty()){
				// The new loader delegates to the previous context loader, so earlier resources
				// stay visible after the swap.
				ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), Thread.currentThread().getContextClassLoader());
				Thread.currentThread().setContextClassLoader(loader);
			}
		}else{	
			m_logger.error("folderLocation not provided in json file. ");
			throw new UDDataBuildingException("folderLocation not provided in json file. ");
		}
		return holder;
	}

	/**
	 * Finds the last '/' and falls back to the last '\\' only when no '/' exists; returns -1 when
	 * neither is present.
	 */
	private int getOEMDelimiterPos(String jsonFilePath){
		int delimperPos = jsonFilePath.lastIndexOf("/");
		if(delimperPos < 0){
			delimperPos = jsonFilePath.lastIndexOf("\\");
		}
		return delimperPos;
	}	
	
    /**
     * Mappings collect in a separate Properties, columns; props is only read here. Returns false
     * when any field named an unknown column; in that case the context loader is left unchanged.
     */
    public boolean addColumnMappingJar(Properties props, JsonNode root, OEMConfigHolder holder ) throws UDDataBuildingException {
        boolean success = true;
        Properties columns = new Properties(); // column mappings to be saved

        // there must be a data source
        boolean columnsKnown = false;
        // The empty list stands in for non-TAB readers; columnsKnown stays false, so no name
        // checks are made against it.
        List<String> columnNames = Collections.emptyList();
        // props must hold "dataReader", or this throws NullPointerException. Columns are checked
        // only for TAB readers; a TAB file that yields no names is reported below.
        if (((String) props.get("dataReader")).contains("TAB")) {
            columnNames = MetadataUtil.listTabColumnNamesBrief((String) props.get("inputPath"), (String) props.get("TABFile"));
            columnsKnown = true;
        }
        if (columnsKnown && columnNames.isEmpty()) {
            m_logger.error("unable to find data source");
            System.err.println("unable to find data source");
            throw new UDDataBuildingException("unable to find data source");
        }

        // Each entry under "field" is handled by name, for example "Street".
        if (root.has("field")) {
            JsonNode fields = root.get("field");
            Iterator<String> names = fields.getFieldNames();
            while (names.hasNext()) {
                String name = names.next();
                JsonNode node = fields.get(name);
                // addColumnMapping is called before the && test, so every field is processed and
                // every unknown column is reported even after an earlier failure.
                success = addColumnMapping(name, columns, node, columnsKnown, columnNames) && success;
            }
        }
        // populateSac may set IsSacFromFile to true; otherwise the next lines default it to
        // "false".
        populateSac(root,columns);        
        if (columns.getProperty("IsSacFromFile","").isEmpty()) { // not yet set?
          columns.put("IsSacFromFile","false");
        }
        if(props.containsKey("TABFile")){
          columns.put("TABFile",(String)props.get("TABFile"));
        }
        // A failed mapping returns here, before the delimiter key, the reader options and the
        // class loader are added.
        if (!success) {
            return false;
        }
        columns.setProperty("Combine_Alt_Vals_Delim", "/");
        // Reader options are added after the field mappings, so an option with the same key
        // overwrites a field mapping.
        generateColumnMappingInputFields(root,columns);
        String engineType = props.getProperty("engine", "");

        // Typeahead validation runs only for this engine value, compared case-insensitively.
        if(!StringUtils.isEmpty(engineType) && engineType.equalsIgnoreCase("typeahead")){
	    CGGEOEMUtil.validateHNRSearch(props,columns);
	    
            CGGEOEMUtil.validateSearchAndFormattedFldMappings("set_formatted_street", "Formatted Street", props, columns);
            CGGEOEMUtil.validateSearchAndFormattedFldMappings("set_formatted_location", "Formatted Location", props, columns);
            
            CGGEOEMUtil.validateSearchAndFormattedFldMappings("searchFields", "SearchFields", props, columns);
	}

        // Drops any "Comments" key, which may come from fields or reader options, before
        // serialization.
        if(columns.containsKey("Comments")){
          columns.remove("Comments");
        }

        try {
            // Must run before store, because it also removes inputPath and country from columns.
            String filename = generateColumnMappingFilename(root,columns);
            Map<String, String> map = new HashMap<String, String>();
            StringWriter w = new StringWriter();
            // The serialized text becomes the resource content served under the generated file
            // name.
            columns.store(w, null);
            map.put(filename, w.toString());
            
            if(holder != null){
            	// Registers the configuration jar's bare file name against its full path, so the
            	// same loader can answer lookups for that name.
            	map.put(holder.fileName, holder.filePath);            	
            }            
            // Wraps the current context loader, which may be the jar loader set in
            // addUserProvidedLibraries, so unmapped names still reach it.
            ClassLoader loader = new ColumnMappingClassLoader(map, Thread.currentThread().getContextClassLoader());
            Thread.currentThread().setContextClassLoader(loader);
            if (_verbose) {
                try {
                    // The relative path resolves against the process working directory; each
                    // verbose run overwrites the file.
                    Writer fw = new FileWriter("debug-column-mappings.properties");
                    columns.store(fw, null);
                    fw.close();
                }
                catch(IOException e) {
                    throw new UDDataBuildingException(e.getMessage());
                }
            }
            return success;
        }
        catch (IOException e) {
            // Any IOException from serializing the mappings is printed and rethrown as
            // UDDataBuildingException.
            System.err.println("impossible exception: " + e.getMessage());
            throw new UDDataBuildingException(e.getMessage());
        }
    }
  /**
   * Adds the Sac From FIle to the columns properties  
   * 
   * @param root The JSON root node
   */
   public void populateSac(JsonNode root,Properties columns) {
      
   	// Reads errata.SacFromFile; without it, nothing is set here.
   	if (root.has("errata") && root.get("errata").has("SacFromFile")) {
   		JsonNode sacFromFile = root.get("errata").get("SacFromFile");

   		// Only the exact text "disabled", ignoring case, skips it. An array's asText is empty, so
   		// arrays always pass this check.
   		if (!sacFromFile.asText().equalsIgnoreCase("disabled")) {
   			columns.put("IsSacFromFile","true");
   			// Two elements give LeftSac and RightSac; one element or a plain string gives Sac;
   			// arrays of other sizes only set IsSacFromFile.
   			if (sacFromFile.isArray() && sacFromFile.size() == 2) {
   				columns.put("LeftSac", sacFromFile.get(0).asText());
   				columns.put("RightSac", sacFromFile.get(1).asText());
   			} else if ((sacFromFile.isArray() && sacFromFile.size() == 1) || sacFromFile.isTextual()){
          columns.put("Sac", sacFromFile.isTextual() ? sacFromFile.asText() : sacFromFile.get(0).asText());
        }
   		}
   	}
   }
   
   /**
     *  
     * Add the mapped fields (Location, Geography, Custom and Errata
     * fields to the properties object so they can be written
     * to the column mapping property file. 
     * 
     * @param name the type: Street, Locality1, etc.
     * @param props the properties object that is accumulating key-value pairs for this column mapping 
     * @param node the JSON node describing the mapped fields
     * @param columnsKnown true if vector of column names is valid
     * @param columnNames the vector of column names, if known
     * @return true on success, false on problem
     */
    public boolean addColumnMapping(String name, Properties props, JsonNode node, boolean columnsKnown, List<String> columnNames) {
        // Returns false only when a value or altValue names a column absent from a known TAB
        // column list; a mismatched singleton/array pairing just logs.
        boolean success = true;
        if (node.has("enabled")) {
            // Only the exact text "false" disables the field.
            if (node.get("enabled").asText().equals("false")) {
                return success;
            }
        }
        // Required fields copy keys to values without column checks, pairing array entries by
        // index; the same keys and values are then checked and stored again below.
        if(node.has(REQUIRED_FIELD)){
			JsonNode jNode = node.get(KEYS);
			JsonNode valueNode = null;
			if(jNode.isArray()){
				ArrayNode keysNode = (ArrayNode)jNode;
				ArrayNode valuesNode = (ArrayNode)node.get(VALUES);
				int aLength = 0;
				for(JsonNode keyNode : keysNode){
					valueNode = valuesNode.get(aLength++);
					addToProperties(keyNode, valueNode, props);
				}
			}else{
				valueNode = node.get(VALUES);
				addToProperties(jNode, valueNode, props);
			}
		}
        // "off", ignoring case, stops after the required-field copy and skips the checked mapping
        // and alt values.
        if (node.has("streetAdditionalFields")) {
              if(node.get("streetAdditionalFields").asText().equalsIgnoreCase("off")) return success;      
				}
        // Needs keys plus at least one of values or altValues; otherwise the field is only logged
        // as incomplete.
        if (node.has("keys") && (node.has("values") || node.has("altValues"))) {
            JsonNode keys = node.get("keys");
            if (node.has("values")) {
                JsonNode values = node.get("values");
                if (keys.isTextual() && values.isTextual()) {
                    String columnName = values.asText();
                    // Names are lowercased before lookup. Example: "StreetName" matches only if
                    // the list holds "streetname". An unknown column still gets stored; only the
                    // result turns false.
                    if (!columnName.isEmpty() && columnsKnown && !columnNames.contains(columnName.toLowerCase())) {
                        System.err.printf("unknown column: %s\n", columnName);
                        success = false;
                    }
                    if(!StringUtilities.isEmpty(columnName))
                       props.put(keys.asText(), values.asText());
                }
                else if (keys.isArray() && values.isArray()) {
                    // The shorter array bounds the loop: keys [a,b,c] with values [x,y] store a=x
                    // and b=y and ignore c.
                    for (int i = 0; i < keys.size() && i < values.size(); ++i) {
                        String columnName = values.get(i).asText();
                        if (!columnName.isEmpty() && columnsKnown && !columnNames.contains(columnName.toLowerCase())) {
                            System.err.printf("unknown column: %s\n", columnName);
                            success = false;
                        }
                        if(!StringUtilities.isEmpty(columnName))
                        props.put(keys.get(i).asText(), columnName);
                    }
                }
                else {
                    // A mismatch leaves success unchanged.
                    System.out.println("mismatch between singleton and array!: " + name);
                }
            }
            // Runs even when only altValues is present, and carries forward the success value
            // computed so far.
            success = populateAltValues(name, props, node, columnsKnown, columnNames, success, keys);
        }
        else {
        	System.out.printf("skipping incomplete field: %s (%s, %s, %s)\n", name, node.has("keys"), node.has("values"), node.has("altValues"));
        }
        return success;
    }

	/**
	 * Works like the values handling but prefixes each key with "Alt_". Example: keys "Street" and
	 * altValues "STR2" store Alt_Street=STR2. The incoming success is returned unless a new
	 * unknown column sets it to false.
	 */
	public boolean populateAltValues(String name, Properties props, JsonNode node, boolean columnsKnown, List<String> columnNames, boolean success, JsonNode keys) {
		if (node.has("altValues")) {
		    JsonNode altValues = node.get("altValues");
		    if (keys.isTextual() && altValues.isTextual()) {
		        String columnName = altValues.asText();
		        if (!columnName.isEmpty()) {
		            if (columnsKnown && !columnNames.contains(columnName.toLowerCase())) {
		                System.err.printf("unknown column: %s\n", columnName);
		                success = false;
		            }
		            if(!StringUtilities.isEmpty(columnName))
		                props.put("Alt_" + keys.asText(), columnName);
		        }
		    }
		    else if (keys.isArray() && altValues.isArray()) {
		        for (int i = 0; i < keys.size() && i < altValues.size(); ++i) {
		            String columnName = altValues.get(i).asText();
		            if (!columnName.isEmpty()) {
		                if (columnsKnown && !columnNames.contains(columnName.toLowerCase())) {
		                    System.err.printf("unknown column: %s\n", columnName);
		                    success = false;
		                }
		                if(!StringUtilities.isEmpty(columnName))
		                    props.put("Alt_" + keys.get(i).asText(), columnName);
		            }
		        }
		    }
		    else {
		        System.out.println("mismatch between singleton and array!: " + name);
		    }
		}
		return success;
	}
   
    /**
     * Figure out a name for the column mapping property file from the country, dataset name,
     * data provider name and data format found in the JSON configuration.
     * 
     * @param root the JSON root node holding the "configuration" section
     * @param props the properties object containing the column mappings
     * @return the file name to save these mappings
     */
    public String generateColumnMappingFilename(JsonNode root, Properties props) {
    	// Example: country "de", dataName "Streets", dataProviderName "prov" and dataReader "TAB"
    	// give "/com/zalberio/mapmarker/DE/config/Streets_PROV_TABColumnMapping.properties".
    	// Without a configuration section the result is
    	// "/com/zalberio/mapmarker//config/__ColumnMapping.properties".
    	JsonNode configuration = root.get("configuration");
    	String country = "";
    	String dataName = "";
    	String dataReader = "";
    	String dataProviderName = "";
        	
        if(configuration != null){

            JsonNode node = configuration.get("country");
            if(node !=null){
            country = configuration.get("country").asText().toUpperCase();
            props.put("country", country.toUpperCase());
            }
            
            node = configuration.get("dataName");
        	if(node !=null){
        		dataName =  configuration.get("dataName").asText();
        	}
        	node =  configuration.get("dataReader");
        	if(node !=null){
        		dataReader = configuration.get("dataReader").asText();
        	}
        	node = configuration.get("dataProviderName");
        	if(node !=null){
        		dataProviderName = configuration.get("dataProviderName").asText();
        	}
        }
    	
        // don't duplicate these values in the filename
        props.remove("inputPath");
        // Both keys are removed whether or not they were present.
        props.remove("country");
        String fn = String.format("%s_%s_%sColumnMapping.properties", dataName, dataProviderName.toUpperCase(), dataReader);
        // The leading slash is part of the key stored in the ColumnMappingClassLoader map, so
        // lookups must use this exact string.
        String filename = String.format("/com/zalberio/mapmarker/%s/config/%s", country, fn);
        return filename;
    }

    /**
     * Copies the textual options of the configured data reader into the column mapping properties.
     * 
     * @param root the JSON root node
     * @param props the properties object containing the column mappings
     */
    public void generateColumnMappingInputFields(JsonNode root,Properties props){
    	// Only textual option values are copied; numeric, boolean and nested options are skipped.
    	// Nothing is added when any section along the path is missing.
    	if(root.has("configuration")){
    		
    		JsonNode configuration = root.get("configuration");
    		if(configuration.has("dataReader")){
    			
    			// Lowercased, so configuration.dataReader "TAB" selects
    			// root.dataReader.tab.options.
    			String reader = configuration.get("dataReader").asText().toLowerCase();
    			if(root.has("dataReader")){
    				
    					JsonNode dataReader = root.get("dataReader");
    				
    					if(dataReader.has(reader)){
    						JsonNode node = dataReader.get(reader);
    						if(node.has("options")){
        						JsonNode options = node.get("options");
    	    				    Iterator<String> names = options.getFieldNames();
    	    				    while (names.hasNext()) {
    	    				      String name = names.next();
    	    				      JsonNode n = options.get(name);
    	    				      if(n != null && n.isTextual()){
    	    				    	  props.put(name, n.asText());    	    				    	  
    	    				      }
    	    				    }
    	            	    }
    					}
    			}
    		}
    	}
    }

	/**
	 * Skips the pair when the value's text is empty, so an empty value never overwrites an
	 * existing key.
	 */
	private void addToProperties(JsonNode keyNode, JsonNode valueNode, Properties props) {
		if (!valueNode.asText().isEmpty())
			props.put(keyNode.asText(), valueNode.asText());
	}
	
	/**
	 * The returned properties are read for "country", "engine", "TABFile" and "inputPath" as well
	 * as "dataReader".
	 */
	protected abstract Properties loadProperties(JsonNode root) throws UDDataBuildingException;

	protected boolean isVerbose() {
		return _verbose;
	}

	protected boolean isUsePackagedLib() {
		return _usePackagedLib;
	}
	
	/**
	 * Carries the configuration jar's full path and its bare file name from
	 * addUserProvidedLibraries to addColumnMappingJar.
	 */
	class OEMConfigHolder{
		private String filePath;
		private String fileName;
	}
}
