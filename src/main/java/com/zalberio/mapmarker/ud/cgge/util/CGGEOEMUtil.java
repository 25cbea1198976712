package com.zalberio.mapmarker.ud.cgge.util;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.propsconverter.DataTypes;
import com.zalberio.mapmarker.propsconverter.ReaderTypes;
import com.zalberio.mapmarker.ud.cgge.xmlmapper.Mapper;
import com.zalberio.mapmarker.ud.cgge.xmlmapper.MapperKeyValues;
import com.zalberio.mapmarker.ud.cgge.xmlmapper.OEMJSONKeysMapper;
import com.zalberio.mapmarker.ud.cgge.xmlmapper.XMLMapper;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.slf4j.Logger;

public class CGGEOEMUtil {

	Map<String, List<String>> supportedCountriesLanguages = new TreeMap<String, List<String>>();
	
	/** m_logger for logging **/
	public static Logger m_logger = MMJLog.getLog();
	
	//List of all commands supported by Tool.
	public static final List<String> commandList = Collections
			.unmodifiableList(Arrays.asList("findCountryWithLanguage",
					"createConfig", "BuildAll", "Help", ".json"));

	//Properties end parts for coulmn mapping starting parts.
	public static final List<String> colPropsEndPartList = Collections
			.unmodifiableList(Arrays.asList("_PostgreSQLColumnMapping",
					"_OracleColumnMapping", "_TabColumnMapping"));
	
	//Data Providers supported in 'Zone9'
	public static final List<String> dataProviderList = Collections
			.unmodifiableList(Arrays.asList("TA", "TT", "NT", "en_TA", "en_TT",
					"en_NT", "TT_TT", "MK"));
	
	//Data types supported by Zone9.
	public static final List<String> dataTypesList = Collections
			.unmodifiableList(Arrays.asList("Street", "Post", "Geo"));

	//List of all invalid SPD Languages not supported by Zone9.
	public final List<String> invalidSPDLanguages = Collections
			.unmodifiableList(Arrays.asList("TT", "TA", "MK", "AB", "NT", "LT",
					"MY", "CP"));
	
	//List of valid ISO3 Country names. 
	public static final List<String> ISO3CountryCodeList = new ArrayList<String>();
	static {
		// Built once per class load from the JDK's locale data; each two-letter country is turned
		// into its three-letter form, e.g. "DE" gives "DEU".
		final String[] isoCountries = Locale.getISOCountries();
		for (String country : isoCountries) {
			Locale locale = new Locale("en", country);
			String code = locale.getISO3Country();
			ISO3CountryCodeList.add(code);
		}
		// Locale.getISOCountries() has no entry for this code, so it is added by hand to let such
		// folders pass the ISO3 check in populateSPDCountriesAndLanguages.
		ISO3CountryCodeList.add("XKX"); //Kosovo Country is not part of ISO3CountriesCode
	}

	/**
	 * @param rootFolder
	 */
	public void populateSupportedCountryLanguageMap(final File rootFolder) {
		// Lists directories only (files are rejected, subdirectories recursed); the root folder
		// itself is included in the collection.
		Collection<File> countryFiles = FileUtils.listFilesAndDirs(rootFolder,
				new NotFileFilter(TrueFileFilter.INSTANCE),
				DirectoryFileFilter.DIRECTORY);

		try {
			final String[] jarFilePath = loadConfigurationJar(rootFolder);
			final String[] usaFilePath = findUSAFiles(rootFolder);
			// A geo-svc configuration jar wins over a us.z9 file, which wins over the old lib/lib
			// layout; only one of the three paths populates the map.
			if (jarFilePath != null && jarFilePath.length == 1
					&& jarFilePath[0] != null && jarFilePath[0].contains("geo-svc")) {

				populateSPDCountriesAndLanguages(countryFiles, jarFilePath);

			} else if (usaFilePath != null && usaFilePath.length == 1) {

				addCountryName("USA");
				addSupportedCountryLanguages("USA", "DEFAULT");
				
			} else {

				populateOldCountriesAndLanguages(countryFiles);

			}
			
		} catch (IOException e) {
			m_logger.error("Unable to get Supported Country and languages.");
		} catch (UDDataBuildingException e) {
			m_logger.error("Unable to find configuration jar in provided folder location.");
		}

		// Runs even after a caught exception, so whatever countries were added before the failure
		// are still normalised and published.
		processLanguageList(supportedCountriesLanguages);
		setSupportedCountries(supportedCountriesLanguages);
	}

	/**
	 * For old country data to get all country and languages name supported by
	 * data.
	 * 
	 * @param countryFiles
	 * @throws IOException
	 */
	private void populateOldCountriesAndLanguages(Collection<File> countryFiles)
			throws IOException {
		Iterator<File> folderItr = countryFiles.iterator();

		while (folderItr.hasNext()) {

			boolean languageFound = false;
			File countryJar = folderItr.next();
			if (countryJar != null && countryJar.isDirectory()
					&& countryJar.getAbsolutePath().contains("lib" + File.separator +"lib")
					&& !countryJar.getName().equalsIgnoreCase("Logs")) {

				// Takes the first spectrum* file in the folder, e.g. "spectrum-aus.jar" gives
				// country "AUS". The name order of File.list is not fixed, so with several matches
				// the choice is arbitrary.
				String[] spectrumJars = findSpectrumJar(countryJar);
				if (spectrumJars == null || spectrumJars.length == 0) {
					continue;
				}
				String countryName = spectrumJars[0]
						.replace("spectrum-", "").replace(".jar", "")
						.toUpperCase();

				//Adding countryName for old country data.
				addCountryName(countryName);

				final String[] jarFilePath = new String[1];
				// The configuration jar path is returned through this one-element array, since the
				// filter callback cannot return it directly.
				findOldCountryConfigurationJar(jarFilePath, countryJar);
				ZipFile zipFile = new ZipFile(jarFilePath[0]);
				Enumeration zipEntries = zipFile.entries();

				//Find Language from column mapping.
				while (zipEntries.hasMoreElements()) {
					String name = ((ZipEntry) zipEntries.nextElement())
							.getName().toUpperCase();
					// The flag is passed in and returned so that one matching entry anywhere in
					// the jar keeps it true for the rest of the scan.
					languageFound = findLanguageFromColumnMapping(languageFound,
							countryName, name);
				}
				// A country with no language-specific Street column mapping still gets the single
				// DEFAULT language.
				if (!languageFound) {
					addSupportedCountryLanguages(countryName, "DEFAULT");
				}
			}
		}
	}

	/**
	 * Find language from column mapping property.
	 * 
	 * @param languageFound
	 * @param countryName
	 * @param name
	 * @return
	 */
	private boolean findLanguageFromColumnMapping(boolean languageFound,
			String countryName, String name) {
		// Only Street column mapping entries inside the country's config package count, and the
		// entry must have a directory part before the file name.
		if (!StringUtilities.isEmpty(name)
				&& name.contains(CGGEOEMUtil.getBaseNameForResourceBundle(
						countryName).toUpperCase())
				&& (name.endsWith("POSTGRESQLCOLUMNMAPPING.PROPERTIES")
						|| name.endsWith("TABCOLUMNMAPPING.PROPERTIES") || name
						.endsWith("ORACLECOLUMNMAPPING.PROPERTIES"))
				&& name.contains("Street".toUpperCase())
				&& name.indexOf("/") > 0) {
			// Keeps just the file name, e.g. ".../STREET_TT_FR_POSTGRESQLCOLUMNMAPPING.PROPERTIES"
			// splits into tokens where "FR" is the only usable two-letter one.
			name = name.substring(name.lastIndexOf("/") + 1, name.length());
			String[] splittedLanguageArr = name.split("_");

			for (int i = 0; i < splittedLanguageArr.length; i++) {
				// Names are upper-cased before splitting, so the two-letter tokens and the
				// invalidSPDLanguages entries are compared in upper case; provider codes such as
				// "TT" are excluded this way.
				if (splittedLanguageArr[i].length() == 2
						&& !invalidSPDLanguages.contains(splittedLanguageArr[i])) {
					addSupportedCountryLanguages(countryName, splittedLanguageArr[i]);
					languageFound = true;
				}
			}
		}
		return languageFound;
	}

	/**
	 * For SPD/geo-svc data to populate all supported country and languages.
	 * 
	 * @param countryFiles
	 * @param jarFilePath
	 * @throws IOException
	 */
	private void populateSPDCountriesAndLanguages(Collection<File> countryFiles,
			final String[] jarFilePath) throws IOException {
		Iterator<File> folderItr = countryFiles.iterator();

		while (folderItr.hasNext()) {

			boolean languageFound = false;
			File countryDataFolder = folderItr.next();
			String countryName = "";

			// SPD data folders are named "<ISO3>-...", e.g. "FRA-2020" gives "FRA"; names without
			// a dash or starting with one are skipped.
			int indexOfDash = countryDataFolder.getName().indexOf('-');
			if (indexOfDash > 0) {

				countryName = countryDataFolder.getName().substring(0,indexOfDash);

				// Filters out version or date folders whose prefix contains a digit and anything
				// that is not a known ISO3 code.
				if (!StringUtilities.hasNumeric(countryName)
						&& ISO3CountryCodeList.contains(countryName)) {

					//Adding countryName for SPD/geo-svc data.
					addCountryName(countryName);

					// Every SPD country is scanned against the same single geo-svc jar; the
					// country name inside the entry path tells the countries apart.
					ZipFile zipFile = new ZipFile(jarFilePath[0]);
					Enumeration zipEntries = zipFile.entries();

					//Find Language from column mapping.
					while (zipEntries.hasMoreElements()) {
						String name = ((ZipEntry) zipEntries.nextElement()).getName().toUpperCase();
						languageFound = findLanguageFromColumnMapping(languageFound,countryName, name);
					}
					if (!languageFound) {
						addSupportedCountryLanguages(countryName, "DEFAULT");
					}
				}
			}
		}
	}

	/**
	 * Method to add country name in Country List.
	 * @param name
	 * 			country name.
	 */
	public void addCountryName(String name) {
		// Only registers the country if it is absent, so an existing language list is never
		// replaced.
		List<String> languageList = new ArrayList<String>();
		if (supportedCountriesLanguages.get(name) == null) {
			supportedCountriesLanguages.put(name, languageList);
		}
	}

	/**
	 * Method to add supported countries name and its language in Map.
	 * @param name
	 * @param language
	 */
	public void addSupportedCountryLanguages(String name, String language) {
		// Languages are kept unique per country; adding the same language twice has no effect.
		List<String> languageList = supportedCountriesLanguages.get(name);
		if (languageList == null) {
			addCountryName(name);
		}
		
		if (!supportedCountriesLanguages.get(name).contains(language)) {
			supportedCountriesLanguages.get(name).add(language);
		}
	}

	public boolean checkSupportedCountry(String countryCode) {
		return getSupportedCountries().containsKey(countryCode);
	}

	/**
	 * Normalises single-language countries: a lone "EN" becomes "DEFAULT", and any other lone
	 * language other than DEFAULT gets "EN" added as a second choice. Countries with zero or
	 * several languages are left as they are.
	 */
	private void processLanguageList(
			Map<String, List<String>> supportedCountriesLanguages) {

		if (supportedCountriesLanguages != null
				&& !supportedCountriesLanguages.isEmpty()) {

			Iterator<Map.Entry<String, List<String>>> countryLangItr = supportedCountriesLanguages
					.entrySet().iterator();

			while (countryLangItr.hasNext()) {

				Map.Entry<String, List<String>> entry = countryLangItr.next();
				final String countryName = entry.getKey();
				final List<String> langList = supportedCountriesLanguages
						.get(countryName);

				if (langList != null && langList.size() == 1) {

					// After this replacement the next check sees "DEFAULT", so "EN" is not
					// appended back.
					if (langList.get(0).equals("en".toUpperCase())) {
						langList.set(0, "DEFAULT");
					}
					if (!langList.get(0).equals("en".toUpperCase())
							&& !langList.get(0).equals("DEFAULT")) {
						langList.add("en".toUpperCase());
					}
				}
			}
		}
	}

	/**
	 * Find Spectrum jar in folder.
	 * @param folder
	 * @return
	 */
	public String[] findSpectrumJar(File folder) {

		String[] countryJarFile = folder.list(new FilenameFilter() {

			public boolean accept(File dir, String name) {

				return name.startsWith("spectrum");

			}
		});
		return countryJarFile;
	}
	
	/**
	 * Find USA folder files for new zone9.
	 * 
	 * @param folder
	 * @return
	 */
	public String[] findUSAFiles(File folder) {

		String[] countryJarFile = folder.list(new FilenameFilter() {

			public boolean accept(File dir, String name) {

				return name.equalsIgnoreCase("us.z9");

			}
		});
		return countryJarFile;
	}

	public Map<String, List<String>> getSupportedCountries() {
		return supportedCountriesLanguages;
	}

	public void setSupportedCountries(Map<String, List<String>> supportedCountries) {
		this.supportedCountriesLanguages = supportedCountries;
	}

	/**
	 * Method to load  configuration Jar.
	 * @param rootFolder
	 * @return
	 * @throws IOException
	 * @throws UDDataBuildingException
	 */
	public String[] loadConfigurationJar(File rootFolder) throws IOException,
	UDDataBuildingException {

		// Only the first slot is used; findConfigurationJar leaves it null when no jar is found,
		// so the class loader step is skipped in that case.
		String[] jarFilePath = findConfigurationJar(rootFolder);
		
		final List<URL> urls = new ArrayList<URL>();
		if (jarFilePath[0] != null) {
			urls.add(new File(jarFilePath[0]).toURI().toURL());
		}

		if (!urls.isEmpty()) {
			// The jar is put on a new class loader that delegates to the current context loader
			// and is installed as the thread's context loader, so later resource bundle lookups on
			// this thread can see the jar's properties.
			ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]),
					Thread.currentThread().getContextClassLoader());
			Thread.currentThread().setContextClassLoader(loader);
		}
		return jarFilePath;
	}

	/**
	 * @param rootFolder
	 * @return
	 */
	public String[] findConfigurationJar(File rootFolder) {
		Collection<File> countryFiles = FileUtils.listFilesAndDirs(rootFolder,
				new NotFileFilter(TrueFileFilter.INSTANCE),
				DirectoryFileFilter.DIRECTORY);
		String[] finalJarPth = new String[1];
		Iterator<File> iterator = countryFiles.iterator();
		while (iterator.hasNext()) {
			File folder = iterator.next();

			// Find config jar for old country data.
			if (folder.isDirectory()
					&& folder.getAbsolutePath().toLowerCase()
							.contains("IGEO".toLowerCase())
					&& folder.getAbsolutePath().contains("lib" + File.separator + "lib")) {

				findOldCountryConfigurationJar(finalJarPth, folder);

			// Find config jar for SPD/geo-svc data. 
			} else if (folder.isDirectory()
					&& !folder.getAbsolutePath().toLowerCase()
							.contains("IGEO".toLowerCase())
					&& folder.getAbsolutePath().contains("lib")) {

				findSPDConfigurationJar(finalJarPth, folder);

			}
		}
		return finalJarPth;
	}

	/**
	 * Method to find SPD/geo-svc configuration jar file.
	 * @param finalJarPth
	 * @param folder
	 */
	private void findSPDConfigurationJar(final String[] finalJarPth, File folder) {
		// The filter is used only for its side effect of recording the path; when several geo-svc
		// jars are present the last one listed is kept.
		folder.list(new FilenameFilter() {

			public boolean accept(File dir, String name) {

				if (name.contains("geo-svc") && name.endsWith(".jar")) {
					name = dir + File.separator + name;
					finalJarPth[0] = name;
					return name.contains("geo-svc");
				}
				return false;
			}
		});
	}

	/**
	 * Method to find old configuration jar file.
	 * @param finalJarPth
	 * @param folder
	 */
	private void findOldCountryConfigurationJar(final String[] finalJarPth,
			File folder) {
		folder.list(new FilenameFilter() {

			public boolean accept(File dir, String name) {

				// The dot in these patterns matches any character, e.g. "mmj_aus.jar" and
				// "mmjdatas.jar" both match.
				if (!StringUtilities.isEmpty(name)
						&& (name.matches("^mmj_(.+).jar$") || name.matches("^mmj(.+)s.jar$"))) {
					name = dir + File.separator + name;
					finalJarPth[0] = name;
					return name.matches("^mmj_(.+).jar$") || name.matches("^mmj(.+)s.jar$");
				}
				return false;
			}
		});
	}

	/**
	 * Keys which required to replacement will get in mapper, finalList object.
	 * 
	 * @param jsonTree
	 * @param oemTomm
	 * @return resultSet in a string format
	 */
	public String mapUserMMKeys(StringBuilder jsonTree, boolean oemTomm) {
		// Replacements are plain substring replaces applied in mapper order on the whole text, so
		// a key that is a substring of another, or of any value, is changed as well.
		final List<Mapper> finalList = XMLMapper.getInstance().getMapperList();

		String replacedTree = jsonTree.toString();

		Iterator<Mapper> iterator = finalList.iterator();
		while (iterator.hasNext()) {
			Mapper xmlKeyValue = iterator.next();

			List<MapperKeyValues> keyValueList = xmlKeyValue
					.getMapperKeyValueList();

			Iterator<MapperKeyValues> iterator2 = keyValueList.iterator();

			while (iterator2.hasNext()) {
				MapperKeyValues mapperKeyValues = iterator2.next();

				if (oemTomm) {
					replacedTree = replacedTree.replace(
							mapperKeyValues.getOemKey(),
							mapperKeyValues.getMmKey());
				} else {
					replacedTree = replacedTree.replace(
							mapperKeyValues.getMmKey(),
							mapperKeyValues.getOemKey());
				}
			}

			if (oemTomm) {
				replacedTree = replacedTree.replace(
						xmlKeyValue.getOemPropName(),
						xmlKeyValue.getMmPropName());
			} else {
				// The reverse direction replaces getPropertyKey, not getMmPropName, with the OEM
				// property name.
				replacedTree = replacedTree.replace(
						xmlKeyValue.getPropertyKey(),
						xmlKeyValue.getOemPropName());
			}
		}

		return replacedTree;
	}

	/**
	 * @return
	 */
	public static String getOperatingSystemInfo() {
		String operatingSystem = System.getProperty("os.name").toLowerCase();
		return operatingSystem;
	}
	
	/**
	 * Deletes only the contents, recursively; the folder passed in and its subfolders stay, and
	 * failed deletes are ignored.
	 */
	public static void deleteFolder(File folder) throws IOException {
		File[] files = folder.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isDirectory()) {
					CGGEOEMUtil.deleteFolder(file);
				} else
					file.delete();
			}
		}
	}

	public static DataTypes getDataType(String dictType) {
		// Checked in this order: "Street" wins over "poi", and the "AP" test is case-sensitive on
		// the raw input. Returns null for an unmatched type.
		if (dictType.toLowerCase().contains("Street".toLowerCase())) {
			return DataTypes.STREET;
		} else if (dictType.toLowerCase().contains("poi")
				|| (dictType.contains("ap".toUpperCase())
						&& !dictType.toLowerCase().contains("Geographic".toLowerCase()))) {
			return DataTypes.POI;
		} else if (dictType.toLowerCase().contains("Geographic".toLowerCase())) {
			return DataTypes.GEOGRAPHIC;
		} else if (dictType.toLowerCase().contains("Postal".toLowerCase())) {
			return DataTypes.POSTAL;
		} else {
			System.err.println("Unable to get Data type");
			m_logger.error("Unable to get Data type");
		}
		return null;
	}

	/**
	 * Method to get Column mapping properties individually through
	 * '_PostgreSQLColumnMapping' / _OracleColumnMapping' /
	 * '_TabColumnMapping'.
	 *
	 * @param inputDataType
	 * @return columnPropsMap
	 */
	public static Map<String, Properties> getColumnMappingPropMap(
			final String inputDataType, final String language, final String countryName) {

		Properties columnProps = null;
		String[] columnCompStartArr = null;

		// Comparison ignores case, so "street", "STREET" and "Street" all take the Street branch;
		// null or any other value falls to Geo.
		if (inputDataType != null
				&& inputDataType.equalsIgnoreCase("Street".toUpperCase())) { // StreetColumnMapping

			columnCompStartArr = new String[6];
			columnCompStartArr[0] = "Street";
			columnCompStartArr[1] = "StreetNT";
			columnCompStartArr[2] = "StreetTT";
			// language is lower-cased here without a null check, so a null language throws before
			// any lookup.
			columnCompStartArr[3] = "Street" + "_" + language.toLowerCase();
			columnCompStartArr[4] = "StreetNT" + "_" + language.toLowerCase();
			columnCompStartArr[5] = "StreetTT" + "_" + language.toLowerCase();

		} else if (inputDataType != null
				&& inputDataType.equalsIgnoreCase("Post".toUpperCase())) { // PostColumnMapping

			columnCompStartArr = new String[4];
			columnCompStartArr[0] = "Post";
			columnCompStartArr[1] = "Postal";
			columnCompStartArr[2] = "Post" + "_" + language.toLowerCase();
			columnCompStartArr[3] = "Postal" + "_" + language.toLowerCase();

		} else { // GeoColumnMapping

			columnCompStartArr = new String[4];
			columnCompStartArr[0] = "Geo";
			columnCompStartArr[1] = "Geographic";
			columnCompStartArr[2] = "Geo" + "_" + language.toLowerCase();
			columnCompStartArr[3] = "Geographic" + "_" + language.toLowerCase();

		}

		Map<String, Properties> columnPropsMap = new HashMap<String, Properties>();

		boolean strcolMapPropFound = false;
		// Tries every prefix × suffix × provider combination in order, e.g. prefix "Street",
		// provider "TA", suffix "_PostgreSQLColumnMapping"; the first bundle that loads is kept
		// and later combinations are skipped.
		for (int i = 0; i < columnCompStartArr.length; i++) {

			for (int j = 0; j < colPropsEndPartList.size(); j++) {

				for (int k = 0; k < dataProviderList.size(); k++) {
					if (!strcolMapPropFound) {
						try {
							columnProps = CGGEResourceBundle.getBundle(CGGEOEMUtil.getBaseNameForResourceBundle(countryName)
											+ columnCompStartArr[i],
									language.toLowerCase(),
									dataProviderList.get(k)
											+ colPropsEndPartList.get(j));

							strcolMapPropFound = true;
							columnPropsMap.put(inputDataType, columnProps);

						} catch (CGGEInternalException e) {
							m_logger.debug(columnCompStartArr[i]
									+ "_"
									+ dataProviderList.get(k)
									+ colPropsEndPartList.get(j)
									+ ".properties not found in " + countryName
									+ " jar. Retrying with other set of name.");
						}
					}
				}
			}
		}

		// addressRange - AP_
		if (inputDataType != null
				&& inputDataType.equalsIgnoreCase("Street".toUpperCase())) {
			columnCompStartArr = new String[1];

			// ap
			if (language != null && language.trim().length() == 0) {
				columnCompStartArr[0] = "ap".toUpperCase();
			} else {
				columnCompStartArr[0] = "AP" + "_" + language.toLowerCase();
			}

			for (int i = 0; i < columnCompStartArr.length; i++) {

				for (int j = 0; j < colPropsEndPartList.size(); j++) {
					for (int k = 0; k < dataProviderList.size(); k++) {

						// Unlike the main lookup there is no stop on the first success, so each
						// later matching bundle overwrites the "AP" entry and the last one found
						// wins.
						try {
							Properties apColumnProps = CGGEResourceBundle.getBundle(
									CGGEOEMUtil.getBaseNameForResourceBundle(countryName)
											+ columnCompStartArr[i],
									language.toLowerCase(),
									dataProviderList.get(k)
											+ colPropsEndPartList.get(j));

							if (columnCompStartArr[i]
									.contains("ap".toUpperCase())) {
								columnPropsMap.put("ap".toUpperCase(),
										apColumnProps);
							}
						} catch (CGGEInternalException e) {
							m_logger.debug(columnCompStartArr[i]
									+ "_"
									+ dataProviderList.get(k)
									+ colPropsEndPartList.get(j)
									+ ".properties not found in " + countryName
									+ " jar. Retrying with other set of name.");
						}
					}
				}
			}
		}
		return columnPropsMap;
	}

	/**
	 * Method to get candidate convertor properties.
	 * 
	 * @param countryName
	 * @return
	 */
	public static Properties getCandidateConvertorProperty(
			final String countryName, final String componentName) {
		Properties candidateConvProps = null;
		try {
			candidateConvProps = CGGEResourceBundle.getBundle(CGGEOEMUtil.getBaseNameForResourceBundle(countryName)
					+ countryName.toUpperCase() + componentName);

		} catch (CGGEInternalException e) {
			m_logger.error("Unable to find candidate convertor properties for the country: "
							+ countryName);
		}
		return candidateConvProps;
	}
	
	/**
	 * Method to get oem configuration properties.
	 * 
	 * @param countryName
	 * @return
	 */
	public static Properties getOEMConfigurationProperty(String countryName, String componentName, String language) {
		Properties oemProps = null;
		try {
			oemProps = CGGEResourceBundle.getBundle(CGGEOEMUtil.getBaseNameForResourceBundle(countryName)
					+ countryName.toUpperCase() + componentName,language.toLowerCase());

		} catch (CGGEInternalException e) {
			m_logger.error("Unable to find "+componentName+" properties for the country: "
							+ countryName);
		}
		return oemProps;
	}

	
	/**
	 * This method builds the property file base name inside the country
	 * configuration jar.
	 * 
	 * @param countryName
	 * @return String baseName
	 */
	private static String getBaseNameForResourceBundle(String countryName) {
		// Gives the package path inside the configuration jar, e.g. "AUS" gives
		// "com/zalberio/mapmarker/AUS/config/".
		StringBuilder baseName = new StringBuilder();
		baseName.append("com/zalberio/mapmarker/" + countryName.toUpperCase()
				+ "/config/");

		return baseName.toString();
	}

	/**
	 * Method to load appropriate _DataBuilder.property. Only Oracle data
	 * builder property is supported.
	 * 
	 * @param inputDataType
	 *            'Geo' / 'Post' / 'Street', its same as fileTypeToBuild.
	 * @return InputStream oracle _DataBuilder.property
	 */
	public static InputStream getDataBuilderProperties(String inputDataType) {
		// Only the first two letters decide, e.g. "streets" gives Street and "POSTAL" gives Post;
		// anything else becomes Geo.
		if (inputDataType.toUpperCase().startsWith("ST")) {
			inputDataType = CGGEOEMUtil.dataTypesList.get(0);
		} else if (inputDataType.toUpperCase().startsWith("PO")) {
			inputDataType = CGGEOEMUtil.dataTypesList.get(1);
		} else {
			inputDataType = CGGEOEMUtil.dataTypesList.get(2);
		}
		String dataBuilderPropName = "_" + inputDataType
				+ "_Oracle_DataBuilder.properties";
		InputStream is = CGGEOEMUtil.class
				.getResourceAsStream("/databuilder/" + dataBuilderPropName);
		if (is == null) {
			System.err
					.println("Input data type: "
							+ inputDataType
							+ " is in valid. Please enter valid data type as 'Street', 'Post', or 'Geo'.");
			m_logger.error("Input data type: "
					+ inputDataType
					+ " is in valid. Please enter valid data type as 'Street', 'Post', or 'Geo'.");
			// Stops the whole JVM when the resource is missing, so callers never receive null.
			System.exit(1);
		}
		return is;
	}
	
	/**
	 * This will load Generic Country Street Column Mapping File
	 * @return InputStream object
	 */
	public static InputStream getGenericStreetColumnMappingProperties(){
		InputStream is = CGGEOEMUtil.class.getResourceAsStream("/columnMapping/GenericStreet_ColumnMapping.properties");
		if( is == null){
			System.err.println("Error while loading column mapping file.");
			m_logger.error("Error while loading column mapping file.");
			System.exit(1);
		}
		return is;
	}
	
	/**
	 * This will load Classic Country Street Column Mapping File. 
	 * @return
	 */
	public static InputStream getClassicStreetColumnMappingProperties(){
		InputStream is = CGGEOEMUtil.class.getResourceAsStream("/columnMapping/ClassicStreet_ColumnMapping.properties");
		if( is == null){
			System.err.println("Error while loading column mapping file.");
			m_logger.error("Error while loading column mapping file.");
			System.exit(1);
		}
		return is;
	}
	
	/**
	 * This will load Post Column Mapping File. 
	 * @return
	 */
	public static InputStream getPostColumnMappingProperties(){
		InputStream is = CGGEOEMUtil.class.getResourceAsStream("/columnMapping/Post_ColumnMapping.properties");
		if( is == null){
			System.err.println("Error while loading column mapping file.");
			m_logger.error("Error while loading column mapping file.");
			System.exit(1);
		}
		return is;
	}
	
	/**
	 * This will load Geo Column Mapping File. 
	 * @return
	 */
	public static InputStream getGeoColumnMappingProperties(){
		InputStream is = CGGEOEMUtil.class.getResourceAsStream("/columnMapping/Geo_ColumnMapping.properties");
		if( is == null){
			System.err.println("Error while loading column mapping file.");
			m_logger.error("Error while loading column mapping file.");
			System.exit(1);
		}
		return is;
	}
	
	/**
	 * Jackson: Replaces the 'keys' of every 'field' node with the keys mapped
	 * in OEMJSONKeysMapper for the given xmlNode.
	 * 
	 * @param jsonTree
	 * @param oemTomm
	 *            direction of the mapping, OEM to MM when true.
	 * @param xmlNode
	 * @return JsonNode With replaced keys.
	 */
	public static JsonNode mapJSONUserMMKeys(JsonNode jsonTree, boolean oemTomm, String xmlNode) {

		// Replace in 'field keys' Node inside jsonTree with new mapkeys. 
		if (jsonTree.has("field")) {
			JsonNode fields = jsonTree.get("field");
			
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext()) {
				String name = names.next();
				if(!StringUtilities.isEmpty(name)){
					
					JsonNode node = fields.get(name);
					if(node.has("keys")){	
						 // A string "keys" is replaced in place; an array is rebuilt from scratch,
						 // with empty entries dropped and unmapped keys kept as they are.
						 JsonNode keysNode = node.get( "keys" );
						 if (keysNode.isTextual() && !StringUtilities.isEmpty(keysNode.asText())) {
							 
							 String mmkey = getMMKeyForOEMKey(oemTomm, xmlNode, keysNode.asText());
							 if(!StringUtilities.isEmpty(mmkey))
							 {
								 ((ObjectNode) node).put("keys", mmkey);
							 }
							 else
							 {
								 // Add the original key, if no mapped key is found. 
								 ((ObjectNode) node).put("keys", keysNode.asText());
							 }
							 
						 }
						 else if (keysNode.isArray()) {
							 // putArray replaces the old array on the node, but keysNode still
							 // refers to the old array, so it can still be read inside the loop.
							 ArrayNode arrayNode = ((ObjectNode) node).putArray("keys");
							    for(int i=0; i<keysNode.size(); i++) {
							    	String keyName = keysNode.get(i).asText();
							    	if(!StringUtilities.isEmpty(keyName)){
							    		
							    		String mmkey = getMMKeyForOEMKey(oemTomm, xmlNode, keyName);
							    		if(!StringUtilities.isEmpty(mmkey))
							    		{
							    			arrayNode.add(mmkey);
							    		}else{
							    			// Add the original key, if no mapped key is found. 
							    			arrayNode.add(keyName);
							    		}
							    	}
							    }
						 }
					}
				}
			}
		}
		
		return jsonTree;
	}
	
	
	/**
	 * Retrieve MM key for respective OEM key. 
	 * @param oemTomm
	 * @param xmlNode
	 * @param oemKey
	 * @return
	 */
	public static String getMMKeyForOEMKey(boolean oemTomm, String xmlNode, String oemKey)
	{
		// Returns "" when nothing matches. Matching ignores case and no loop stops early, so if
		// several mappings match, the last one wins.
		String mmKey = "";
		final List<Mapper> finalList = OEMJSONKeysMapper.getInstance().getMapperList();

		Iterator<Mapper> iterator = finalList.iterator();
		while (iterator.hasNext()) {
			Mapper xmlKeyValue = iterator.next();

			if(xmlKeyValue.getEngineType().equalsIgnoreCase(xmlNode))
			{
				List<MapperKeyValues> keyValueList = xmlKeyValue.getMapperKeyValueList();
				
				Iterator<MapperKeyValues> iterator2 = keyValueList.iterator();

				while (iterator2.hasNext()) {
					MapperKeyValues mapperKeyValues = iterator2.next();
	
					if (oemTomm) {

						if(!StringUtils.isEmpty(oemKey) && oemKey.equalsIgnoreCase(mapperKeyValues.getOemKey())){
							mmKey = mapperKeyValues.getMmKey();
						}
						
					} else {
						
						if(!StringUtils.isEmpty(oemKey) && oemKey.equalsIgnoreCase(mapperKeyValues.getMmKey()))
						{
							mmKey = mapperKeyValues.getOemKey();
						}					}
				}
			}
		}
		
		return mmKey;
	}
	
	/**
	 * Method to load default 'Street' column mappings for Generic and Classic Countries.
	 * @param dataType
	 * 			Data commend line argument.
	 * @param countryName
	 * 			Country Name comand line argument.
	 * @return
	 * @throws IOException
	 */
	public static Map<String, Properties> populateColumnMapping(String dataType, String countryName) throws IOException {
		
		//Loading Column Mapping properties
		Map<String, Properties> columnPropsMap = new HashMap<String, Properties>();
		Properties columnMappingProperty = new Properties();
		InputStream inputStreamStreet = null;
		// Only Street gets mappings; any other type returns an empty map. The same Properties
		// object is stored under both "street" and "AP".
		if(!StringUtilities.isEmpty(dataType) && dataType.toLowerCase().equalsIgnoreCase("Street".toLowerCase())){
			if(!isClassicCountry(countryName)){
				inputStreamStreet = CGGEOEMUtil.getGenericStreetColumnMappingProperties();
			}else{
				inputStreamStreet = CGGEOEMUtil.getClassicStreetColumnMappingProperties();
			}
			columnMappingProperty.load(inputStreamStreet);
			// Country-specific keys are loaded after the generic or classic file and override
			// entries with the same name.
			columnMappingProperty.putAll(populateCountrySpecificColumnMapping(countryName));
			columnPropsMap.put("Street".toLowerCase(), columnMappingProperty);
			columnPropsMap.put("ap".toUpperCase(), columnMappingProperty);
		}
		return columnPropsMap;
	}
	
	/**
	 * Method to load 'Street' column mappings for specific countries.
	 * <COUNTRY>_ColumnMapping.properties
	 * @param countryName
	 * @return
	 * @throws IOException
	 */
	public static Properties populateCountrySpecificColumnMapping(String countryName) throws IOException{
		Properties columnMappingProperty = new Properties();
		if(!StringUtilities.isEmpty(countryName)){
			InputStream inputStreamStreet = CGGEOEMUtil.class.getResourceAsStream("/columnMapping/"+countryName.toUpperCase()+"_ColumnMapping.properties");
			if(inputStreamStreet != null){
				columnMappingProperty.load(inputStreamStreet);
			}
		}
		return columnMappingProperty;
	}
	
	/**
	 * List of Classic Country.
	 */
	private static ArrayList<String> classicCountryList = new ArrayList<String>(){
		{
			add("AUS");
			add("CAN");
			add("CHE");
			add("DEU");
			add("FIN");
			add("FRA");
			add("NZL");
			add("AUS");
			add("SWE");
			add("USA");
		}
	};
	
	/**
	 * Methode to check whether countryName is classic country. 
	 * @param country
	 * @return
	 */
	public static boolean isClassicCountry(final String country){
		return classicCountryList.contains(country);
	}
	
	/**
	 * This method to find file *TabReader.class 
	 * @param finalJarPth
	 * @param folder
	 */
	public static void findTabReaderFiles(final String[] finalJarPth, File folder) {

		folder.list(new FilenameFilter() {

			public boolean accept(File dir, String name) {
				
				System.out.println("Name-->"+name);
				
				if (name.contains("TabReader.class")) {

					name = dir + File.separator + name;
					finalJarPth[0] = name;
					
					return name.contains("TabReader.class");
				}
				return false;
			}
		});
	}
	
	public static List<String> getClasseNamesInPackage(String jarName,String packageName){
		  List<String> classes = new ArrayList<String>(); 
		  packageName = packageName.replaceAll("\\." , "/");
		  try{
		    JarInputStream jarFile = new JarInputStream(new FileInputStream(jarName));
		    JarEntry jarEntry;

		    while(true) {
		      jarEntry=jarFile.getNextJarEntry ();
		      if(jarEntry == null){
		    break;
		 }
		      if((jarEntry.getName().startsWith(packageName)) && (jarEntry.getName().endsWith(".class")) ) {
		        // Turns a path into a class name, e.g. "a/b/C.class" gives "a.b.C". split takes a
		        // regex, so the dot matches any character.
		        classes.add(jarEntry.getName().replaceAll("/", "\\.").split(".class")[0]);
		      }
		    }
		    jarFile.close();
		  }
		  catch(Exception e){
		    // Any read error is only printed; the classes collected so far are still returned.
		    e.printStackTrace();
		  }
		return classes;
		}
	
	/**
	 * If customised TabReader's '*_tabReader' name found, then it will be returned otherwise default TabReader's class will be
	 * returned.
	 * @param classList
	 * @return
	 */
	public static String getTabSpecificReaderName(List<String> classList){
		String tabReaderClassName = "";
		boolean classFound = false;
		
		// The first class whose name contains the marker wins; if none is found, the default
		// reader class from ReaderTypes is returned.
		if(classList !=null && !classList.isEmpty()){
			for(String string : classList){
				
				if(!StringUtilities.isEmpty(string)
						&& string.toLowerCase().contains("_tabreader")){
					tabReaderClassName = string;
					classFound = true;
					break;
				}
			}
		}
		
		if(!classFound){
			tabReaderClassName = ReaderTypes.TAB.getReaderClassName();
		}
		return tabReaderClassName;
	}
	
	/**
	 * If customised OracleReader's '*_oracleReader' name found, then it will be returned otherwise default OracleReader's class will be
	 * returned.
	 * @param classList
	 * @return
	 */
	public static String getOracleSpecificReaderName(List<String> classList){
		String tabReaderClassName = "";
		boolean classFound = false;
		
		if(classList !=null && !classList.isEmpty()){
			for(String string : classList){
				
				if(!StringUtilities.isEmpty(string)
						&& string.toLowerCase().contains("_oraclereader")){
					tabReaderClassName = string;
					classFound = true;
					break;
				}
			}
		}
		
		if(!classFound){
			tabReaderClassName = ReaderTypes.ORACLE.getReaderClassName();
		}
		return tabReaderClassName;
	}
	
	/**
	 * If customised PostgreReader's '*_postgreSQLReader' name found, then it will be returned otherwise default PostgreReader's class will be
	 * returned.
	 * @param classList
	 * @return
	 */
	public static String getPostgreSpecificReaderName(List<String> classList){
		String tabReaderClassName = "";
		boolean classFound = false;
		
		if(classList !=null && !classList.isEmpty()){
			for(String string : classList){
				
				if(!StringUtilities.isEmpty(string)
						&& string.toLowerCase().contains("_postgresqlreader")){
					tabReaderClassName = string;
					classFound = true;
					break;
				}
			}
		}
		
		if(!classFound){
			tabReaderClassName = ReaderTypes.POSTGRE.getReaderClassName();
		}
		return tabReaderClassName;
	}
	
	/**
	 * This method returns boolean value, which says json contains typeahead content.
	 * 
	 * @param root
	 *            JsonNode
	 * @return boolean
	 */
	public static boolean isTypeAheadJSON(JsonNode root) {
		boolean isTypeAheadJSON = false;
			
			JsonNode configNode = root.get("configuration");
			
			// Throws if "configuration" is absent. When an engine is given it alone decides;
			// otherwise the errata street-format fields indicate typeahead.
			if ( configNode.get("engine") != null) {
				if(!StringUtils.isEmpty(configNode.get("engine").asText()) && configNode.get("engine").asText()
						.equalsIgnoreCase("typeahead")){
					isTypeAheadJSON = true;
				}
				
			} else {
				
				JsonNode errataNode = root.get("errata");
				if (errataNode != null && (errataNode.has("Formatted Street") || errataNode.has("streetFormatFields"))){
						isTypeAheadJSON = true;
				} 
			} 
			
		return isTypeAheadJSON;
	}
	
	/**
	 * Validate HouseNumber Search, HouseNumber search supported only on Point Data.
	 * 
	 * @param  dbProps
	 * 			Properties
	 * @param columnProps
	 * 			Column Mapping as Poperty.
	 */
	public static void validateHNRSearch(Properties dbProps,Properties columnProps){
		String searchFields = dbProps.getProperty("searchFields", "");
		
		// Validate house number search. 
		if(!StringUtilities.isEmpty(searchFields)
				&& searchFields.contains("address_number_from")){
			if(!isAPColumnMapping(columnProps)){
				System.err.println("Search on HouseNumber is supported only on Point data.");
				m_logger.error("Search on HouseNumber is supported only on Point data.");
				System.exit(1);
			}
		}
	}
	
	/**
	 * Validate SearchFields/FormattedFields, its fields mapped source properties.
	 * @param propertyName
	 * 			String representing searchField/FormattedField OEM node
	 * @param fieldType
	 * 			Search Fields / Formatted Fields
	 * @param dbProps
	 * 			Config Properties
	 * @param columnProps
	 * 			DataBuilder associated ColumnMappings.
	 */
	public static void validateSearchAndFormattedFldMappings(String propertyName, String fieldType, Properties dbProps, Properties columnProps){
		String oemFields = dbProps.getProperty(propertyName, "");
		if (!StringUtils.isEmpty(oemFields)) {
			// The delimiter string is a set of characters, so this splits on commas, braces and
			// spaces; the repeated characters have no extra effect.
			StringTokenizer oemFieldsTokens = new StringTokenizer(oemFields,",{ }{, }{}");
			while (oemFieldsTokens.hasMoreTokens()) {
				String searchField = oemFieldsTokens.nextToken();
				if (!StringUtils.isEmpty(searchField)) {
					searchField = searchField.replaceAll("\\[", "").replaceAll("\\]", "");
					String mmKeys = CGGEOEMUtil.getMMKeyForOEMKey(true,"TypeaheadSearchFields", searchField);
					
					// A field with mapped MM keys needs every one of them in columnProps; a field
					// without a mapping must be present itself. The first gap ends the JVM.
					if (!StringUtils.isEmpty(mmKeys)) {
						String[] mmkeysArray = mmKeys.split(",");
						for (int i = 0; i < mmkeysArray.length; i++) {
							if (StringUtils.isEmpty(columnProps.getProperty(mmkeysArray[i]))) {
								
								String keyNotMapped = CGGEOEMUtil
										.getMMKeyForOEMKey(false,"TypeaheadSearchFieldsValidationKeys",searchField);
								
								if(!StringUtils.isEmpty(keyNotMapped))
								{
									System.err.println(keyNotMapped+" is provided in "+ fieldType + 
											", but value is not mapped in fields.");
									m_logger.error(keyNotMapped+" is provided in "+ fieldType + 
											", but value is not mapped in fields.");
									System.exit(1);
								}

							}
						}
					} else 
					{
						if (StringUtils.isEmpty(columnProps.getProperty(searchField))) {
							System.err.println(searchField+ " is provided in "+ fieldType + 
									", but value is not mapped in fields.");
							m_logger.error(searchField+ " is provided in "+ fieldType + 
									", but value is not mapped in fields.");
							System.exit(1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * To Check whether Column mapping is for AddressRange/ApColumn Mapping.
	 * @param columnProps
	 * 			Column Mapping as Properties.
	 * @return
	 * 			boolean true/false
	 */
	private static boolean isAPColumnMapping(Properties columnProps) {
		boolean isAPMappings = false;
		// The ToLeft/ToRight result overwrites the FromLeft/FromRight one whenever both To keys
		// exist, so the To pair decides; left and right must map to the same column.
		if (columnProps.containsKey("FromLeft") && columnProps.containsKey("FromRight")) {

			isAPMappings = StringUtilities.equalStringsIgnoreCase(
					columnProps.getProperty("FromLeft"),
					columnProps.getProperty("FromRight"));
		}

		if (columnProps.containsKey("ToLeft") && columnProps.containsKey("ToRight")) {

			isAPMappings = StringUtilities.equalStringsIgnoreCase(
					columnProps.getProperty("ToLeft"),
					columnProps.getProperty("ToRight"));

		}
		return isAPMappings;
	}
}
