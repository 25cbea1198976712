/*
 * Command-line entry point that runs one command chosen from the arguments: create a country JSON
 * config, build configs for all countries, list supported countries and languages, or build a user
 * dictionary. The dictionary path works in stages. It reads the JSON config and remaps its keys. A
 * data creator turns the config into flat build properties. The country is checked, and the user
 * confirms overwriting a non-empty output folder. The engine then writes the dictionary files.
 * When the static generateSPD flag is set, the output folder is then packaged: metadata.json is
 * written, the files are zipped into a UD-<vintage>.spd archive, and the loose files are deleted.
 * Instance fields carry state between these steps, so createMetaDataJSON must run before
 * createSPD, which names the archive after the vintage it stores.
 */
package com.zalberio.mapmarker;

import com.zalberio.mapmarker.propsconverter.DataTypes;
import com.zalberio.mapmarker.ud.JsonConfigCreator;
import com.zalberio.mapmarker.ud.OEM_Commands;
import com.zalberio.mapmarker.ud.cgge.CGGEUDDataCreater;
import com.zalberio.mapmarker.ud.cgge.oem.IOEMCountryConfigurator;
import com.zalberio.mapmarker.ud.cgge.oem.JSON_OEMCountryConfigurator;
import com.zalberio.mapmarker.ud.cgge.oem.OEMInternalException;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;
import com.zalberio.mapmarker.ud.exception.UDInternalException;
import com.zalberio.mapmarker.ud.util.GenericValidator;
import com.zalberio.mapmarker.ud.util.UDUtilities;
import com.zalberio.mapmarker.ud.util.log.UDLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public final class GenericUDBuilder{
	/**
	 * Separator between the parts of the metadata name, as in CAN-POI-FR-UD.
	 */
	private static final String DICTIONARY_NAME_SEPERATOR = "-";
	/**
	 * Global switch read by createDictionaries: when true, the built dictionary is packed into an
	 * .spd archive and the loose files are removed; being static, it applies to every instance.
	 */
	public static boolean generateSPD=true;
	private String configFilePath;
	private String folderLocation;
	private String countryName;
	/**
	 * Default only; before packaging, createDictionaries replaces this, dataType and countryName
	 * with the dataLanguage, dataName and country properties.
	 */
	private String language = "en";
	private String dataType = DataTypes.STREET.getDataType();
	private boolean isAdvanceUserType = false;
	private boolean verbose=false;
	/**
	 * Set by createMetaDataJSON and read by createSPD to name the archive, so it stays null until
	 * metadata.json has been written.
	 */
	private String vintage;
	private boolean usePackagedLib=false;

	/*
	 * used for geocoding engines.
	 */
	
	private boolean geocodingEngine=false;
	/**
	 * When set, createUserDictionary maps both GenericKeys and TypeAheadKeys, switches to the
	 * parent of folderLocation and loads substitution sets before building.
	 */
	private boolean typeaheadEngine = false;
	/**
	 * Loaded from folderLocation early in createUserDictionary and exposed through the getter to
	 * code that is handed this builder.
	 */
	private Properties dictionaryDescProps;
	
	/**
	 * Only main assigns this, after argument validation; buildAll, createCountryConfig and
	 * printSupportedCountryAndLanguage dereference it, so they depend on main having run first.
	 */
	private JsonConfigCreator jsonCreator=null;
	
	public static void main(String[] args) {

		GenericUDBuilder udBuilder = new GenericUDBuilder();

		// Validation receives the builder itself along with the arguments and returns the command
		// to run; jsonCreator is still null at this point.
		OEM_Commands command = GenericValidator.validate(args, udBuilder);
		udBuilder.jsonCreator=new JsonConfigCreator();
		// Only the dictionary command is wrapped here: its exceptions, including
		// OEMInternalException from unparsable JSON, are logged by message and end the run, while
		// the config commands catch their own IO and data-building errors.
		switch (command) {
			case CREATE_CONFIG:
				UDLogger.debug("Executing command: createConfig");
				udBuilder.createCountryConfig();
				break;
			case FIND_COUNTRY_WITH_LANGUAGE:
				UDLogger.debug("Executing command: findCountryWithLanguage");
				udBuilder.printSupportedCountryAndLanguage();
				break;
			case BUILD_ALL:
				UDLogger.debug("Executing command: buildAll");
				udBuilder.buildAll();
				break;
			case CREATE_DICTIONARY:
				try {
					UDLogger.debug("Executing command: createDictionary");
					udBuilder.createUserDictionary(args);
				} catch (Exception e) {
					UDLogger.error(e.getMessage());
				}
				break;
			default:
				break;
		}
	}




	public boolean isGeocodingEngine() {
		return this.geocodingEngine;
	}

	public void setGeocodingEngine(final boolean geocodingEngine) {
		this.geocodingEngine = geocodingEngine;
	}

	public boolean isTypeAheadEngine() {
		return typeaheadEngine;
	}

	public void setTypeAheadEngine(boolean typeAheadEngine) {
		this.typeaheadEngine = typeAheadEngine;
	}
	
	public String getConfigFilePath() {
		return configFilePath;
	}

	public void setConfigFilePath(String configFilePath) {
		this.configFilePath = configFilePath;
	}

	public String getFolderLocation() {
		return folderLocation;
	}

	public void setFolderLocation(String folderLocation) {
		this.folderLocation = folderLocation;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String languge) {
		this.language = languge;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public boolean isAdvanceUserType() {
		return isAdvanceUserType;
	}

	public void setAdvanceUserType(boolean isAdvanceUserType) {
		this.isAdvanceUserType = isAdvanceUserType;
	}

	public boolean isUsePackagedLib() {
		return usePackagedLib;
	}

	public void setUsePackagedLib(boolean usePackagedLib) {
		this.usePackagedLib = usePackagedLib;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
	
	public Properties getDictionaryDescProps() {
		return dictionaryDescProps;
	}

	public void setDictionaryDescProps(Properties dictionaryDescProps) {
		this.dictionaryDescProps = dictionaryDescProps;
	}

	/**
	 * This method will create Dictionary.
	 * @param args
	 * @throws Exception
	 */
	private void createUserDictionary(String[] args) throws Exception {
		// Declared outside the try so the finally block can close them whichever step fails.
		Reader reader = null;
		StatusDisplay sd = new StatusDisplay();
		Scanner scanner = null;
		try {
			reader = new FileReader(this.getConfigFilePath());
			scanner = new Scanner(reader);
			// With this pattern a JSON file yields a single token, so next() below returns the
			// whole configuration text.
			scanner.useDelimiter("^Z");
			if (!scanner.hasNext()) {
				UDLogger.error("Invalid or empty json file provided.");
				// System.exit ends the JVM at once, so the finally block below does not run for an
				// empty file.
				System.exit(-1);
		          }
			String content = scanner.next();
			ObjectMapper mapper = new ObjectMapper();
			mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
			mapper.enable(SerializationConfig.Feature.SORT_PROPERTIES_ALPHABETICALLY);
			JsonNode root  = mapper.readTree(content);
			// A false result ends the command with a plain return; the finally block still closes
			// the files, stops the progress display and logs completion.
			if (!JsonConfigCreator.checkIfCountrySupportedForUDBuild(UDUtilities.getCountryThreeLetterISO(root),OEM_Commands.CREATE_DICTIONARY.name(),true)){
				return;
			}
			JsonConfigCreator.checkInputJSONAndEngineArgument(root,this.isGeocodingEngine());
			// Loaded before folderLocation may be moved to its parent below, so it reads from
			// folderLocation as it was when the command started.
			setDictionaryDescProps(GenericValidator.getDictionaryDescPropsFromAD(folderLocation));
			// The country type names the key-mapping set used below; a GenericKeys result also
			// triggers the parent-folder switch further down.
			String xmlNode = UDUtilities.identifyCountryType(root);
			if(isTypeAheadEngine()){
				//mapping generic keys
				root = UDUtilities.mapJSONUserMMKeys(root, true, "GenericKeys");
				//mapping type ahead keys
				root = UDUtilities.mapJSONUserMMKeys(root, true, "TypeAheadKeys");
			}else{
				//mapping keys of the identified country type
				root = UDUtilities.mapJSONUserMMKeys(root, true, xmlNode);
			}
			// The mapped tree must be a JSON object, because fields are added to it directly.
			ObjectNode jsonNode = (ObjectNode) root;
			jsonNode.putArray(IPropertiesBuilder.FOLDERLOCATION);
            
			// For example /data/ud/abc becomes /data/ud; the field itself changes, so later
			// messages such as the unsupported-country error show the parent path.
			if(xmlNode.equals("GenericKeys") || isTypeAheadEngine()){ 
			 folderLocation = new File(folderLocation).getParent();  }
            // put replaces the empty array added just above with the path string, so the tree
            // handed to the properties builder carries the folder path.
            jsonNode.put(IPropertiesBuilder.FOLDERLOCATION, folderLocation); 

			UDDictionaryBuilder builder = new UDDictionaryBuilder();
			IUDDataCreater dataCreator = builder.getDataCreator(jsonNode,System.out,args); 
			// The verbose and packaged-library flags configure the builder; a null result stops
			// the command without an error.
			Properties props = dataCreator.getPropertiesBuilder(this.isVerbose(), this.isUsePackagedLib()).generateDataBuildProperties(jsonNode); 
			if (props == null) {
				return;
			}

			UDLogger.debug("Property file for data creation: " + props.toString());
			
			// Order matters: both checks can exit the process, and promptUser may delete a
			// non-empty output folder before the mkdirs below recreates it.
			validateSupportedCountry(props);
			promptUser(props);
			if (isTypeAheadEngine()) {
				// Substitution sets are loaded only for type-ahead builds, after the properties
				// are final.
				UDUtilities.getSubstitutionSetMap(this, props);
			}
			String outPutPath = props.getProperty("outputPath");
			// A missing or empty outputPath skips folder creation; otherwise mkdirs creates the
			// whole chain of parent folders.
			if (!StringUtilities.isEmpty(outPutPath) ) {
			File outputFolder = new File(outPutPath);
			if(outputFolder!=null && !outputFolder.exists()){
				outputFolder.mkdirs();
			}				
			}

			// Only CGGE creators get a .cnf file, produced from the same configuration file the
			// JSON was read from.
			if(dataCreator instanceof CGGEUDDataCreater){

				UDLogger.debug("Creating .cnf file.");
				IOEMCountryConfigurator oemConfigurator = new JSON_OEMCountryConfigurator();
				oemConfigurator.loadProperties(this.getConfigFilePath());
				oemConfigurator.generateCnfFile(this.getConfigFilePath());
			}

			// The progress display runs until stopProgress in the finally block.
			sd.startProgress(true, false, true);
			sd.displayProgress(10);
			  
			// Skipped when "dataReader" is absent; the check below also compares
			// case-insensitively, so in verbose mode TAB column names are
			// listed twice, at info and debug level.
			if (isVerbose() && props.get("dataReader") != null && ((String)props.get("dataReader")).contains("TAB")) {
				List<String> names = MetadataUtil.listTabColumnNames((String)props.get("inputPath"), (String)props.get("TABFile"));
				UDLogger.info("column names: ");
				for (String name : names) {
					UDLogger.info(name);
				}
			}
			
			if (props.get("dataReader") != null && ((String)props.get("dataReader")).toUpperCase().contains("TAB")) {
				List<String> names = MetadataUtil.listTabColumnNames((String)props.get("inputPath"), (String)props.get("TABFile"));
				UDLogger.debug("Source Tab file column names: ");
				for (String name : names) {
					UDLogger.debug(name);
				}
			}

			createDictionaries(dataCreator, props);
		}catch (JsonProcessingException e) {
			UDLogger.error("unable to process json. Issue found at location ::: " +  e.getLocation() + "for configuration file  :::");
			throw new OEMInternalException("Unable to Load CDB configuration file. "+e.getLocalizedMessage()+"for configuration file  :::");
		}catch (UDDataBuildingException e) {
			UDLogger.error(e.getMessage());
			return;
		}
		finally{
			// Closes the scanner before the reader it wraps; a failure while closing is rethrown
			// as UDDataBuildingException.
			try {
				if(scanner!=null)
					scanner.close();
				if(reader!=null)
					reader.close();
			} catch (IOException e) {
				UDLogger.error("%s: error closing file\n" + getConfigFilePath());
				throw new UDDataBuildingException("%s: error closing file " + e.getMessage());
			}
			scanner=null;
			reader = null;
			// Progress is stopped and completion is logged on every exit through this block,
			// including the early returns.
			sd.stopProgress();
			UDLogger.info("All process finished.");			
		}
		
	}

	/**
	 * Runs the engine chosen by the data builder class, then writes the description file that
	 * generateSPD reads back, applies the CHE point-address rename, and packages the folder when
	 * generateSPD is set.
	 */
	private void createDictionaries(IUDDataCreater dataCreator, Properties props) throws UDDataBuildingException, UDInternalException {
		dataCreator.getUDEngineForDataCreation(dataCreator.getDataBuilderClass(props)).createDictionary(props);
		
		UDUtilities.createDictionaryDescriptionFile(this, props);
		// A missing outputPath becomes an empty string here, and Paths.get of an empty string
		// below refers to the current working directory.
		String outputPath = props.getProperty("outputPath", "");
		String addressPoint = props.getProperty("pointAddressRanges", "");
		// Only the value true, in any case, enables the rename, and only for country CHE.
		if (!StringUtilities.isEmpty(addressPoint) && addressPoint.equalsIgnoreCase("true")) {
			String countryName = props.getProperty("country", "");
			outputPath = props.getProperty("outputPath", "");
			File sac2fnAPFile = new File(outputPath + File.separator + "sac2fn_ud_ap.mmj");
			// The rename is skipped when sac2fn_ud_ap.mmj already exists; a failed move is logged
			// and the build carries on.
			if (!StringUtilities.isEmpty(countryName)
					&& countryName.equalsIgnoreCase("CHE") && sac2fnAPFile != null
					&& !sac2fnAPFile.exists()) {
				try {
					FileUtils.moveFile(
							new File(outputPath + File.separator + "sac2fn_ud.mmj"),
							sac2fnAPFile);
				} catch (IOException e) {
					UDLogger.error("Unable to rename sac2fn_ud.mmj file");
				}
			}
		}
		if(generateSPD){
			// Uppercased because generateSPD compares the country with USA by exact equals, and
			// the metadata and archive use it in names such as CHE-CUSTOM-DATA.
			this.countryName=props.getProperty("country").toUpperCase();
			this.dataType = props.getProperty("dataName");
			this.language = props.getProperty("dataLanguage");
			Path outDirPath = Paths.get(outputPath);
			boolean packaged = false;
			try {
				UDLogger.debug("Packaging created user dictionary into SPD.");
				generateSPD(outDirPath);
				packaged = true;
			} catch (Exception e) {
				// SPD failures are logged and rethrown; the finally block deletes every non-.spd
				// file in the output folder only after packaging succeeded.
				UDLogger.error("Spectrum platform data file(.spd) creation failed.");
				throw new UDInternalException(e.getMessage());
			}
			finally{
				if (packaged) {
					deletedictionaryFiles(outDirPath);
				}
			}
		}
		
	
	
	}

	/**
	 * Reads the description text first, narrows the description file to supportedCountries for a
	 * USA geocoding build, then writes metadata, zips the folder and deletes the non-.spd files.
	 */
	private void generateSPD(Path outputDirPath) throws UDInternalException {
		Path descFilePath = outputDirPath.resolve("dictionarydesc.properties");
		Properties descProps = UDUtilities.getProperties(descFilePath);
		// Captured before the possible clear below, because createMetaDataJSON derives the vintage
		// from this text.
		String description = descProps.get("description").toString();
		
		if ("USA".equals(countryName) && this.isGeocodingEngine()) {
			Map<String,String> propertyMap = new HashMap<String,String>();
			propertyMap.put("supportedCountries", countryName);
			// Clearing first means the rewritten file holds only supportedCountries=USA.
			descProps.clear();
			updateDictionaryDescriptionFile(descProps,descFilePath,propertyMap);
		}
		createMetaDataJSON(outputDirPath, description);
		createSPD(outputDirPath);
		deletedictionaryFiles(outputDirPath);
	}




	/**
	 * Merges updateProps into descProps and overwrites the file at the given path with the result;
	 * Properties.store with null comments writes only its timestamp line as a header.
	 */
	private void updateDictionaryDescriptionFile(Properties descProps, Path descPropsWritePath,Map<String,String> updateProps) throws UDInternalException {
		descProps.putAll(updateProps);
		FileOutputStream descPropsOutStream= null;
		try {
			descPropsOutStream=new FileOutputStream(descPropsWritePath.toFile());
			descProps.store(descPropsOutStream,null);
			descPropsOutStream.flush();
		} catch (IOException e) {
			UDLogger.error("Could not write dictionary description file to disk.");
			throw new UDInternalException(e.getMessage());
		}
		finally{
			IOUtils.closeQuietly(descPropsOutStream);
		}
	}



	/**
	 * Writes metadata.json into the output folder and sets the vintage field that createSPD needs
	 * for the archive name; the vintage parameter receives the description text,
	 * UDUtilities.retrieveVintage extracts the vintage from it, and spaces are then stripped.
	 */
	private void createMetaDataJSON(Path outputDirPath, String vintage)
			throws UDInternalException {
		File toFile = outputDirPath.resolve("metadata.json").toFile();
		
		String outputVintage="";
		FileOutputStream metaJSON =null;
		try {
			UDLogger.debug("Creating Metadata.json file.");
			this.vintage=outputVintage=UDUtilities.retrieveVintage(vintage).replaceAll(" ", "");
			String primaryLang=language;

			// USA always gets EN, whatever the language field holds; other countries use their
			// language uppercased.
			if("USA".equalsIgnoreCase(countryName)){
				primaryLang="en".toUpperCase();
			}else{
				primaryLang=primaryLang.toUpperCase();
			}
	        
			String dataType = this.dataType.toUpperCase();
			StringBuilder description = new StringBuilder(countryName);
			// With country CAN, dataName poi and language fr, name is CAN-POI-FR-UD and
			// description is CAN-POI-FR-UD bundle.
			description.append(DICTIONARY_NAME_SEPERATOR).append(dataType).append(DICTIONARY_NAME_SEPERATOR).append(primaryLang).append(DICTIONARY_NAME_SEPERATOR).append("UD").append(" bundle");
			StringBuilder name = new StringBuilder(countryName);
			name.append(DICTIONARY_NAME_SEPERATOR).append(dataType).append(DICTIONARY_NAME_SEPERATOR).append(primaryLang).append(DICTIONARY_NAME_SEPERATOR).append("UD");
			
			// LinkedHashMap keeps the keys in this order in the written JSON.
			Map<String, Object> outputMap = new LinkedHashMap<String, Object>();
			outputMap.put("product", "geocoding-all");
			outputMap.put("component", "geocoding-all");
			outputMap.put("name", name);
			outputMap.put("description", description);
			outputMap.put("vintage", outputVintage);
			outputMap.put("qualifier", name);
			ObjectMapper objectMapper = new ObjectMapper();
			ArrayNode products = objectMapper.createArrayNode();
			ObjectNode product = objectMapper.createObjectNode();
			product.put("productCode", "");
			
			// Geocoding builds are typed GEOCODING and all others INTERACTIVE.
			if (this.isGeocodingEngine()) {
				product.put("type", "GEOCODING");
			} else {
				product.put("type", "INTERACTIVE");
			}
			// Points at the same <COUNTRY>-CUSTOM-DATA folder that createSPD creates inside the
			// archive.
			product.put("datasetPath", "/"+countryName.toUpperCase()+"-CUSTOM-DATA");
			product.put("country", countryName);
			product.put("countryName", countryName);
			product.put("custom", true);
			products.add(product);
			ObjectNode extNode = objectMapper.createObjectNode();
			extNode.put("products", products);
			outputMap.put("ext", extNode);	
			metaJSON = new FileOutputStream(toFile);
			objectMapper.writerWithDefaultPrettyPrinter().writeValue(metaJSON, outputMap);
			metaJSON.flush();
		} catch (IOException e) {
			UDLogger.error("Error in creating Metadata.json file. " + e.getMessage());
			throw new UDInternalException(e.getMessage());
		}
		finally{
			IOUtils.closeQuietly(metaJSON);
		}

	}

	/**
	 * Zips the folder into UD-<vintage>.spd inside that same folder. The archive holds an empty
	 * <COUNTRY>-CUSTOM-DATA/ directory entry, metadata.json at its root, and every other non-.spd
	 * file under that directory. vintage and countryName must already have been set by the earlier
	 * steps.
	 */
	public void createSPD(final Path spdDirPath) throws UDInternalException {
		FileOutputStream spdFileDir=null;
		try{
			final File spdFilePath = spdDirPath.resolve("UD-"+vintage+".spd").toFile();

			spdFileDir = new FileOutputStream(spdFilePath);
			final ZipOutputStream spdFile = new ZipOutputStream(spdFileDir);
			final String spdFolderPath = new StringBuilder().append(countryName.toUpperCase()).append("-CUSTOM-DATA").append("/").toString();
			final ZipEntry folderEntry = new ZipEntry(spdFolderPath);
			spdFile.putNextEntry(folderEntry);
			
			// The walk descends into subfolders, but entries use only the file name, so nested
			// files land flat in the country folder; two files sharing a name would give a
			// duplicate entry, which ZipOutputStream rejects with ZipException.
			Files.walkFileTree(spdDirPath, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
						throws IOException {
					String fileName=file.getFileName().toString();
					// Skips the archive being written, which sits in the walked folder, along with
					// any other file whose name contains .spd.
					if(!fileName.contains(".spd")){
						ZipEntry entry = new ZipEntry((fileName.equalsIgnoreCase("metadata.json") ? fileName : spdFolderPath+fileName));
				        // Opening a new entry closes the previous one, so each file's bytes go
				        // into its own entry.
				        spdFile.putNextEntry(entry);
				        FileInputStream fileToZip = new FileInputStream(file.toString());
				        byte[] buffer = new byte[1024];
				        int length;
				        while ((length = fileToZip.read(buffer))>0) {
				            spdFile.write(buffer, 0, length);
				        }
						fileToZip.close();
					}
					return FileVisitResult.CONTINUE;
				}
			});
			spdFileDir.flush();
			spdFile.flush();
			// Closing the zip stream writes the archive's central directory and also closes the
			// file stream; the quiet close in finally covers failures before this point.
			spdFile.close();
		}catch (IOException e) {
			UDLogger.error("Error occurred wile creating the spd file " + e.getMessage());
			throw new  UDInternalException(e.getMessage());
		}
		finally{
			IOUtils.closeQuietly(spdFileDir);
		}
	}

	/**
	 * Deletes every regular file under the folder, at any depth, whose name does not contain .spd;
	 * folders are kept, and deleteQuietly ignores deletion failures.
	 */
	private void deletedictionaryFiles(final Path spdDirPath) throws UDInternalException {
		try {
			UDLogger.debug("Deleting UD files which are already packed into SPD.");
			Files.walkFileTree(spdDirPath, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
						throws IOException {
					File fileToDelete = file.toFile();
					if(!fileToDelete.getName().contains(".spd")){
						FileUtils.deleteQuietly(fileToDelete);
					}
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			UDLogger.error("User dictionary file deletion failed.");
			throw new  UDInternalException(e.getMessage());
		}
	}

	/**
	 * Errors from building all country configs are logged, not rethrown, so main ends normally.
	 */
	private void buildAll() {
		try {
			jsonCreator.buildAllCountriesJSON(this);
		} catch (IOException e) {
			UDLogger.error("error in build all country config "+e.getMessage());
		} catch (UDDataBuildingException e) {
			UDLogger.error("error in build all country config"+e.getMessage());
		}
	}

	private void printSupportedCountryAndLanguage() {
		jsonCreator.printSupportedCountryAndLanguage(this);
	}

	/**
	 * Same logging-only error handling as buildAll.
	 */
	private void createCountryConfig(){
		try {
			jsonCreator.createCountryConfig(this);
		} catch (IOException e) {
			UDLogger.error("error in create country config "+e.getMessage());
		} catch (UDDataBuildingException e) {
			UDLogger.error("error in create country config "+e.getMessage());
		}
	}	
	/**
	 * Populates the supported country map, then stops the JVM with status 1 when the country
	 * property is not one of its keys; a null map skips the check.
	 */
	private void validateSupportedCountry(Properties props)
	{
		UDUtilities.populateSupportedCountryLanguageMap(this);
		Map<String, List<String>> countryMap = UDUtilities.getSupportedCountriesLanguages();
		
		if( countryMap != null && !countryMap.containsKey(props.getProperty("country"))){
		 UDLogger.error("Country "+props.getProperty("country")+ " is not supported for the provided dictionary. Please check the provided folder location "+folderLocation);
		 System.exit(1);
		}
		
		
		
	}
	/**
	 * Asks for confirmation only when outputPath names an existing directory with at least one
	 * entry. Y in any case deletes that folder, while N, a blank line or anything else exits with
	 * status 0.
	 */
	private void promptUser(Properties props) throws UDDataBuildingException {
		Scanner scanner = null;
		try {
			if(props != null){
				String outputPath = (String)props.get("outputPath");
				if(outputPath != null && outputPath.trim().length() > 0){
					File outPutFolder = new File(outputPath);
					if(outPutFolder.exists() && outPutFolder.isDirectory() && outPutFolder.list().length > 0){
						// Closing this scanner in the finally block also closes System.in.
						scanner = new Scanner(new InputStreamReader(System.in));
						System.out.println("Output folder is not empty. Data will be overridden. Do you want to continue? Please enter 'Y' or 'N'.");
						String input = scanner.nextLine();
						if((input != null && input.trim().length() == 0) || (input != null && !(input.equalsIgnoreCase("Y") || input.equalsIgnoreCase("N")))){
							UDLogger.info("Not a valid option. Cancelling data creation. Please run the program again.");
							System.exit(0);
						}else if (input != null && input.equalsIgnoreCase("N")){
							UDLogger.info("Data creation cancelled.");
							System.exit(0);
						}else{
								//delete existing folder
								try {
									UDLogger.info("Existing files will be deleted.");
									UDUtilities.deleteFolder(outPutFolder);
								}catch (IOException e) {
									UDLogger.error("%s: error while deleting existing folder." +e.getMessage());
									throw new UDDataBuildingException("%s: error while deleting existing folder." +e.getMessage());
								}
						}
					}
				}
			}
		} catch (Exception io) {
			// Every failure in this block is rewrapped as UDDataBuildingException, including the
			// one from a failed delete and the exception nextLine throws when no input line
			// exists.
			UDLogger.error("%s: error while getting user input from console.");
			throw new UDDataBuildingException("%s: error while getting user input from console." +io.getMessage());
		} finally {
			if(scanner!=null)
				scanner.close();
		}
		scanner=null;
	}





}
