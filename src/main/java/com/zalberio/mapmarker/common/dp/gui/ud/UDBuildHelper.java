package com.zalberio.mapmarker.common.dp.gui.ud;

import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.midev.data.DataAccessException;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.dp.tab.NativeDataProvider;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/** The <code>UDBuildHelper</code> class provides for the data and utility methods  
 * to assist in building a target user defined dictionary.
 */
public class UDBuildHelper {
	private static final String EMPTY_STRING = "";

	/**
	 * Cache of parsed build data keyed by country, locale language, locale country and dictionary
	 * type; entries are never removed and the map is not synchronized.
	 */
	private Map m_udBuildDataMap = new HashMap();

	/** Supply a list of countries that have a user defined build definition
	 * among the countries supported by the map marker engine.
	 * @return a list of supported country 3 letter ISO codes 
	 */
	public List availableCountries() {
		final ISO3166[] countries = GeocodableAddressFactory.getVersionDescriptor().getSupportedCountries();
		final List result = new ArrayList(countries.length);
		for (int i = 0; i < countries.length; i++) {
			final String country = countries[i].getISO3Country();
			// Only the plain, non-locale range definition file is checked here, so a country with
			// only localized or point definitions is not listed.
			if (findUDFile(country, country + "_UDBuildData.xml") != null) {
				result.add(country);
			}
		}
		return result;
	}

	/** Supply the path from the data manager config file that (should) represent
	 * a valid source dictionary, if possible
	 * @param countryCode the three letter ISO country code
	 * @return the path, empty String if not
	 */
	public String getDatasetPath(final String countryCode) {
		try {
			final Properties dp = DataManagerSettingsProvider.getSettingsFileProperties(countryCode);
			// A missing DICTIONARY_COUNT makes parseInt throw NumberFormatException, caught below
			// to give the empty path.
			final int numDict = Integer.parseInt(dp.getProperty("DICTIONARY_COUNT"));
			// Dictionary paths are numbered from 1, so DICTIONARY_COUNT=2 reads DICTIONARY_PATH1
			// and DICTIONARY_PATH2 and returns the first valid one.
			for (int i = 1; i <= numDict; i++) {
				final String addressDictionary = dp.getProperty("DICTIONARY_PATH" + i);
				if (isValidAddressDictionary(addressDictionary, countryCode)) {
					return addressDictionary;
				}
			}
		} catch (NumberFormatException | NullPointerException | IOException ignore) {
			//	nothing
		}
		return EMPTY_STRING;
	}

	/** Find out if a valid source dictionary can be found at the provided directory
	 * Does the specified location look to be a valid dictionary root? If the directory
	 * given contains a .mmj file whose name contains "sac2fn" (and not "_ud")
	 * and the directory contains a .jdr file for the matching country, we assume this is a 
	 * valid address dictionary
	 * @param path the path to the address dictionary root
	 * @param countryCode the three letter ISO country code
	 * @return if this path is a valid address dictionary root (at least it looks like one).
	*/
	public boolean isValidAddressDictionary(final String path,
											final String countryCode) {
		if ((path == null) || (path.length() == 0)) {
			return false;
		}
		final File addressDictionary = new File(path);
		if(!addressDictionary.exists() ){
			return false;
		}
		final File[] sac2fnFiles = addressDictionary.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The directory test is on the parent, so it always holds for entries of a listed
				// directory; the name checks are substring tests, so "x.mmj.bak" also matches.
				return dir.isDirectory() &&
						name.indexOf("sac2fn") >= 0 &&
						name.indexOf(".mmj") >= 0 && 
						name.indexOf("_ud") < 0;
			}
		});
		if (sac2fnFiles == null || sac2fnFiles.length == 0) {
			return false;
		}
		/*	So we've got what looks like an address dictionary specification
			But does the MMJDataFileMetadata in the .jdr file tell us that the 
			dictionary is actually suitable? */
		final File[] jdrFiles = addressDictionary.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// This listing runs after the directory was already listed successfully, so it is
				// not expected to be null.
				return name != null && name.toLowerCase().endsWith(".jdr");
			}
		});
		for (int i = 0; i < jdrFiles.length; i++) {
			final File jdrFile = jdrFiles[i];
			// The country from the metadata is compared without case; an unreadable file yields
			// the empty string and so never matches.
			if (countryCode.equalsIgnoreCase(countryFromJdrFile(jdrFile))) {
				return true;
			}
		}
		return false;
	}

	/** Pick out the MMJDataFileMetadata country from the file
	 * @param jdrFile the jdr file which represent an instance of MMJDataFileMetadata
	 * @returns the MMJDataFileMetadata country, empty string if it cannot be determined
	 */
	private String countryFromJdrFile(final File jdrFile) {
		String countryCode = EMPTY_STRING;
		final MMJDataFileMetadata dfm = new MMJDataFileMetadata();
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new BufferedInputStream(new FileInputStream(jdrFile)));
			dfm.read(dis);
			countryCode = dfm.getCountry();
		} catch (FileNotFoundException e) {
			return EMPTY_STRING;
		} catch (IOException e) {
			return EMPTY_STRING;
		} finally {
			// The stream is closed whether reading succeeded or not; close errors are ignored as
			// the country is already read.
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException ex) {
					//eat it
				}
			}
		}
		return countryCode;
	}

	/** Retrieve the columns to map, which is the list of <code>{@link UDColumnDefinition}</code>
	 * to create and set
	 * @param countryCode the 3 letter ISO country code
	 * @param locale the locale for the UD
	 * @return the list of columns to map
	 */
	public List getColumnsToMap(String countryCode, Locale locale, UDGUIController.USER_DICT_TYPE udType ) {
		return getUDBuildData(countryCode, locale, udType).getUDColumnDefinitions();
	}

	/** Retrieve whether we allow extra columns to be included within the target UD
	 * @param countryCode the 3 letter ISO country code
	 * @param locale the locale for the UD
	 * @return if additional columns are allowed
	 */
	public boolean isAllowAdditionalFields(final String countryCode, final Locale locale, UDGUIController.USER_DICT_TYPE udType) {
		return getUDBuildData(countryCode, locale, udType).allowAdditionalFields();
	}
	
	/** Should we prompt for the bringing along of other address dictionaries as well?
	 * @param countryCode the 3 letter ISO country code
	 * @param locale the locale for the UD
	 * @return flag indicating if we should prompt for bringing other address dictionaries along.
	 */
	public boolean shouldPromptForAddressDictionary(final String countryCode, final Locale locale, UDGUIController.USER_DICT_TYPE udType ) {
		return getUDBuildData(countryCode, locale, udType).shouldPromptForAddressDictionary();
	}
	
	/** Based on the provided country code, retrieve the user defined build information by reading
	 * the XML file found on the classpath
	 * @param countryCode the UD 3 letter ISO country code
	 * @param locale the locale for the UD
	 * @return the user defined build data 
	 */
	private UDBuildData readUDBuildData(final String countryCode, final Locale locale, UDGUIController.USER_DICT_TYPE udType) {
		final URL udBuildDataURL = findUDBuildData(countryCode, locale, udType);
		UDBuildData result = null;
		try {
			if (udBuildDataURL != null) {
				result = UDBuildDataParser.parseUDBuildData(udBuildDataURL.openStream());
			}
		} catch (IOException e) {

		}
		// A missing definition file or a failed open gives empty build data, which is then cached
		// like a real one.
		if (result == null) {
			result = new UDBuildData();
		}
		return result;
	}

	/** Retrieve the inherited properties
	 * @param countryCode the 3 letter ISO country code
	 * @param locale the locale for the UD
	 * @return a list of UDInheritedProperties objects
	 */
	public List getInheritedUDProperties(final String countryCode, final Locale locale, UDGUIController.USER_DICT_TYPE udType) {
		return getUDBuildData(countryCode, locale, udType).getInheritedProperties();
	}

	/** Retrieve the <code>UDRequiredOneOfDefinition</code>s
	 * @param countryCode the 3 letter ISO country code
	 * @param locale the locale for the UD
	 * @return a list of <code>UDRequiredOneOfDefinition</code>s
	 */
	public List getUDRequiredOneOfDefinitions(final String countryCode, final Locale locale, UDGUIController.USER_DICT_TYPE udType) {
		return getUDBuildData(countryCode, locale, udType).getRequiredOneOfDefinitions();
	}

	/** Retrieve the <code>UDRequiredSetDefinition</code>s
	 * @param countryCode the 3 letter ISO country code
	 * @param locale the locale for the UD
	 * @return a list of <code>UDRequiredSetDefinition</code>s
	 */
	public List getUDRequiredSetDefinitions(final String countryCode, final Locale locale, UDGUIController.USER_DICT_TYPE udType) {
		return getUDBuildData(countryCode, locale, udType).getRequiredSetDefinitions();
	}

	/** This method provides some basic checking to see if the name 
	 * of the output UD is legal. This includes checking that:<br>
	 * <ol>
	 *   <li> the field is not null
	 *   <li> the name has a parent directory
	 *   <li> the parent directory can be listed and there is nothing in it.
	 *   UD geocoder needs this if we're not to corrupt data.
	 *</ol>
	 *
	 * @param outputUD user defined dictionary name to build this instance of
	 * <code>UDBuildHelper</code> for
	 * @return if the supplied user defined dictionary name is a legal name
	 */
	public boolean isValidOutputUD(final String outputUD) {
		if (outputUD == null) {
			return false;
		}
		final File parentDir = new File(outputUD).getParentFile();
		if (parentDir == null) {
			return false;
		}
		final String[] files = parentDir.list();
		// A null listing means the parent is not a readable directory; any existing entry rejects
		// it, so the output must go into an empty directory.
		if ((files == null) || (files.length > 0)) {
			return false;
		}
		return true;
	}
	/** What types of dictionary should we allow generation of.
	 * 
	 * @param countryCode the 3 letter ISO country code
	 * @param locale the locale for the UD
	 * @return the dictionary types for which a build definition exists
	 */
	public EnumSet determinePermittedDictionaryTypes(final String countryCode, final Locale locale){
		// The type is allowed when any definition file is found for it, including, for point
		// dictionaries, the generic XXX file.
		int hash = 0;
		EnumSet<UDGUIController.USER_DICT_TYPE> enums = EnumSet.noneOf(UDGUIController.USER_DICT_TYPE.class);
		URL url =  findUDBuildData(countryCode, locale, UDGUIController.USER_DICT_TYPE.RANGE_BASED);
		if(url != null){
			enums.add(UDGUIController.USER_DICT_TYPE.RANGE_BASED);
		}
		url =  findUDBuildData(countryCode, locale, UDGUIController.USER_DICT_TYPE.POINT_BASED);
		if(url != null){
			enums.add(UDGUIController.USER_DICT_TYPE.POINT_BASED);
		}
		return enums;
	}
	
	/** Retrieve the user defined build data. If it is not cached then read
	 * the data from the XML file on the classpath 
	 * @param countryCode the 3 letter ISO country code
	 * @param locale the locale for the UD
	 * @return the user defined build data */
	private UDBuildData getUDBuildData(final String countryCode, final Locale locale, UDGUIController.USER_DICT_TYPE udType) {
		// Plain concatenation, for example "USA" + "en" + "US" + "RANGE_BASED"; an empty locale
		// country just shortens the key.
		final String udReqKey = countryCode + locale.getLanguage() + locale.getCountry() + udType;
		UDBuildData data = (UDBuildData) m_udBuildDataMap.get(udReqKey);
		// A cached empty result is reused, so a definition file added later is not seen until a
		// new helper is made.
		if (data == null) {
			data = readUDBuildData(countryCode, locale, udType);
			m_udBuildDataMap.put(udReqKey, data);
		}
		return data;
	}

	/** Read the definition of the UD build from the <code>.xml</code> file.
	 * At first we look for a country, language, locale country combination. If that
	 * fails, country and language. If that fails just country.
	 * For Point BD the logic finally falls back to the generic XXX definition.
	 * @param countryCode the 3 letter ISO country code
	 * @param locale the locale for the UD
	 * @return the URL of the definition of the UD build from the <code>.xml</code> file.
	 */
	private URL findUDBuildData(final String countryCode, final Locale locale, UDGUIController.USER_DICT_TYPE udType) {
		String baseFileName = "_UDBuildData";
		if(udType == UDGUIController.USER_DICT_TYPE.POINT_BASED){
			baseFileName = "_UDPointBuildData";
		}
		// The order tried is country_language_country, then country_language, then country alone,
		// for example USA_UDBuildData_en_US.xml, USA_UDBuildData_en.xml, USA_UDBuildData.xml.
		URL result = findUDFile(countryCode, countryCode + baseFileName + "_" + locale.getLanguage() + "_" + locale.getCountry() + ".xml");
		if (result == null) {
			result = findUDFile(countryCode, countryCode + baseFileName + "_" + locale.getLanguage() + ".xml");
		}
		if (result == null) {
			result = findUDFile(countryCode, countryCode + baseFileName + ".xml");
			
		}
		// Range definitions have no generic fallback, so a country without its own file gets no
		// range definition.
		if(result == null && udType == UDGUIController.USER_DICT_TYPE.POINT_BASED){
			result = findUDFile(countryCode, "XXX" + baseFileName + ".xml");
		}
		return result;
	}

	/** Find the required user defined build file. The default location is on 
	 * the classpath in the com/zalberio/mapmarker/<ISO code>/dp/ud from the ISO code,
	 * otherwise the root of the classpath.
	 * @param countryCode the 3 letter ISO country code
	 * @param name file name. Should not be <code>null</code>.
	 * @return the URL of the UD Build file
	 */
	private URL findUDFile(final String countryCode, final String name) {
		// The country package path is tried first, then the classpath root with the same file
		// name.
		URL result = getClass().getResource("/com/zalberio/mapmarker/" + countryCode + "/dp/ud/" + name);
		if (result == null) {
			result = getClass().getResource("/" + name);
		}
		return result;
	}

	/** Get the columns of a given table
	 * @param table the table file
	 * @return the columns, empty list if the table cannot be opened
	 * @throws IOException
	 */
	public List getTableColumnNames( final File table ) throws IOException {
		List result = new ArrayList();
		IDataSourceTable t = null;
		try {
			NativeDataProvider dp = NativeDataProvider.getInstance();
			// The table is reopened by its parent and name; a missing file leaves t null and an
			// empty list is returned.
			if(table != null && table.getParent() != null && table.getName() != null && table.exists() ){
				try {
					t = dp.openTable(new File(table.getParent(), table.getName()));
				} catch (DataAccessException notATable) {
					// A folder or a file that is not a table, as met while a path is typed.
					return result;
				}
			}
			if (t != null) {
				ITableMetadata md = t.getMetadata();
				AttributeDefinitionCollection attributeDefinitions = md.getAttributeDefinitions();
				for (IAttributeDefinition col : attributeDefinitions) {
					result.add(col.getName());
				}
			}
		} finally {
			// The table is closed even when reading metadata throws; that exception still reaches
			// the caller.
			if ((t != null) && (!t.isClosed())) {
				t.close();
			}
		}
		return result;
	}
	

}
