package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.AutoSuggestHandler;
import com.zalberio.mapmarker.autosuggest.DictionarySearchPriority;
import com.zalberio.mapmarker.autosuggest.IDictionarySearchPriority;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.exception.InitializationFailureException;
import com.zalberio.mapmarker.autosuggest.utils.AutoSuggestLog;
import com.zalberio.mapmarker.autosuggest.wrapper.WrapperDataInfo;
import com.zalberio.mapmarker.utils.ISO3166;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the configuration for getting AutoSuggestFactory instances. It holds the 
 * default configuration and handles the per-locale configuration.
 * 
 * Provides static information on dictionary and data content.
 * 
 *
 */
public final class AutoSuggestFactorySettingsProvider   {
	
	/**
	 * Old style keys in the properties
	 */
	public static final String KEY_DIRECTORY_ADDRESS = "directory_address";
	/**
	 * The "tdx_address" key also matches as a prefix in isOldStyleKey, so per-country keys look
	 * like "tdx_address_USA".
	 */
	public static final String KEY_INDEX_ADDRESS = "tdx_address";
	
	/**
	 * key values pair that contain full file location for the dictionaries
	 * may contain an index value to add to the end of this key (dictionary_index_file_1)
	 * optionally followed by a country ISO3 code before the index, ie dictionary_index_file_FRA_1
	 */
	public static final String KEY_DICTIONARY_INDEX_FILE = "dictionary_index_file";
	
	public static final String KEY_DIRECTORY_POI = "directory_POI";
	public static final String KEY_INDEX_POI = "tdx_POI";
	
	
	
	/**
	 * A null default country means no country is set until setDefaultCountry is given a recognised
	 * code.
	 */
	private static final String DEFAULT_COUNTRY = null;
	
	private String m_defaultCountry = null;	
	
	// maps countries to list of wrappers for that country 
	protected HashMap<String, List<WrapperDataInfo>> m_countryDictionaryList = new HashMap<String, List<WrapperDataInfo>>();
	protected HashMap<String, List<String>> m_countryDictionaryNameList;
	protected List<WrapperDataInfo> m_configuredDictionaryList = new ArrayList<WrapperDataInfo>();
	
	
	/**
	 * One shared instance, created on the first call to getInstance and kept for the life of the
	 * class.
	 */
	private static AutoSuggestFactorySettingsProvider m_provider;
	
	/**
	 * Do not subclass
	 */
	private AutoSuggestFactorySettingsProvider() { 
		m_countryDictionaryNameList = new HashMap<String, List<String>>();
		setDefaultCountry(DEFAULT_COUNTRY);
		
	}
	
	public static AutoSuggestFactorySettingsProvider getInstance() {
		if (m_provider == null) {
			m_provider = new AutoSuggestFactorySettingsProvider();
		}
		return m_provider;
	}
	
	/**
	 * Returns the default country
	 * @return
	 */
	public String getDefaultCountry() {
		 return m_defaultCountry;
	}
	
	/**
	 * Setup Default Country.  Used if a country is not defined for this instance 
	 * Must be called before any factory methods are called.
	 * 
	 * @param defaultCountry
	 */
	public void setDefaultCountry(String defaultCountry) {
		// Codes that ISO3166 does not recognise fall back to DEFAULT_COUNTRY, except "XWG", which
		// is accepted as it stands.
		ISO3166 ISOCountry = ISO3166.findCountryByISO3(defaultCountry);
		if (ISOCountry != null || "XWG".equals(defaultCountry)) {
			m_defaultCountry = defaultCountry;
		}
		else {
			m_defaultCountry = DEFAULT_COUNTRY;
		}
		
	}
	
	/**
	 * sets parameters that configure AutoSuggest for the specified country.
	 * 
	 * @param country use the three character ISO 3166 code for the specified country.
	 * @param dataSettings The properties used to load the dictionaries.
	 * @throws InitializationFailureException 
	 */
	 public void setDataSettingsForCountry(String country, Properties dataSettings) throws InitializationFailureException {
		 // The name list is keyed by country exactly as passed, while loaded wrappers are stored
		 // under the upper-cased code.
		 List<String> dictionaries = m_countryDictionaryNameList.get(country);
	       if (dictionaries == null) {
	            dictionaries = new ArrayList<String>();
	            m_countryDictionaryNameList.put(country, dictionaries);
	        }
	       else {                      
	            // remove all handlers for this country
	            List<WrapperDataInfo> countryWrappers = m_countryDictionaryList.get(country.toUpperCase());
	            if (countryWrappers!=null) {
	                 Iterator<WrapperDataInfo> iter = countryWrappers.iterator();
	                 WrapperDataInfo wrapperDataInfo;
	                 while(iter.hasNext()) {
	                        wrapperDataInfo = iter.next();
	                        // Drops this country's earlier wrappers from the global list, so
	                        // calling this again for the same country does not leave duplicates
	                        // behind.
	                        m_configuredDictionaryList.remove(wrapperDataInfo);
	                 }
	                 countryWrappers.clear();
	                 
	           }
	          dictionaries.clear();
	        }
	    // Loading runs only after the clear. If a load throws, dictionaries loaded earlier in this
	    // call stay registered.
	    addDictionariesToList(dataSettings,dictionaries);
	    loadAddressHandlersForCountry(country,dictionaries);
 		
	}
	 
	 
	 
	 /**
	   * addDictionariesToList
	   * 
	   * @param dataSettings
	   * @param dictionaries
	   */
	  protected void addDictionariesToList(Properties dataSettings,List<String> dictionaries) {
	             // Only the index path is kept from an old-style pair. The directory value only
	             // has to be present.
	             boolean bOldStyle = false;
	             String fileDir = (String)dataSettings.get(KEY_DIRECTORY_ADDRESS);
	             String tdxFileLoc = (String)dataSettings.get(KEY_INDEX_ADDRESS);
	             if (fileDir != null && tdxFileLoc != null) {
	       	            bOldStyle = true;
	       	            dictionaries.add(tdxFileLoc);
	             }
	             String poiFileDir = (String)dataSettings.get(KEY_DIRECTORY_POI);
	             String poiTdxFileLoc = (String)dataSettings.get(KEY_INDEX_POI);
	             if (poiFileDir != null && poiTdxFileLoc != null) {
	       	            bOldStyle = true;
	                    dictionaries.add(poiTdxFileLoc);
	             }
	                     
	                     
	               // Any old-style pair suppresses the numbered dictionary_index_file_N keys
	               // entirely.
	               if (!bOldStyle) {
	       	            addIncrementingKeys(null,dataSettings,dictionaries);
	                }
	           
	        } 
	    
	    
	 /**
	   * loads the dictionaries for a given country and adds them to a list
	   * 
	   * @param country
	   * @param dictionaries
	   * @throws InitializationFailureException
	   */
	private void loadAddressHandlersForCountry(String country, List<String> dictionaries) throws InitializationFailureException {
		if (dictionaries == null) 
			return;
		
		for (int i=0; i<dictionaries.size();i++) {
		    String index = dictionaries.get(i);
		          // Upper-cases the code so lookups in getAddressHandlerForCountry and similar
		          // methods match keys like "usa" and "USA".
		          country = country.toUpperCase();
			     // A null entry stops the loop, so later entries in the list are not loaded.
			     if (index == null) {
				        AutoSuggestLog.getLog().info("No dictionary index file provided for " + country);
				        return;
			     }
					
			      AutoSuggestHandler handler = new AutoSuggestHandler();
			      String path = stripPath(index);
			      handler.load(index, path);
			      
	              WrapperDataInfo dataSet = new WrapperDataInfo(handler,country);
	                    
	              List<WrapperDataInfo> wrapperList = m_countryDictionaryList.get(country);
				  if (wrapperList == null) {
				    	 wrapperList = new ArrayList<WrapperDataInfo>();
				    	 m_countryDictionaryList.put(country, wrapperList);
				  }
				  // Each wrapper goes into both the per-country list and the global list, in
				  // configuration order.
				  wrapperList.add(dataSet);
				  m_configuredDictionaryList.add(dataSet);    
			 
			
		}
		
		
			
	}
	
	/**
	 * Returns the directory part of the index file path, cut at the last slash or backslash.
	 * 
	 * @param indexFile
	 * @return
	 */
	protected String stripPath(String indexFile) {
		// Example: "data/usa/usa.rdx" gives "data/usa", and "C:\dir/x\y.rdx" cuts at the later
		// backslash, giving "C:\dir/x". With no separator, or only one at index 0 as in "/a.rdx",
		// the input is returned unchanged.
		StringBuilder sb = new StringBuilder(indexFile);
		
		int lastSlash = sb.lastIndexOf("/");
		int lastBackslash = sb.lastIndexOf("\\");
		
		if (lastSlash > 0) {
			if (lastBackslash > lastSlash)
				lastSlash = lastBackslash;
		}
		else if (lastBackslash > 0) {
			lastSlash = lastBackslash;
		}
		
		if (lastSlash > 0) {
			sb.setLength(lastSlash);
		}
		
		return sb.toString();
	}

	
	
	/**
	 * Return the POIHandlerWrapper for a country
	 * 
	 * @param country
	 * @return
	 */
	public WrapperDataInfo getPOIHandlerForCountry(String country) {
		
        // A country with no configured dictionaries returns null. The first wrapper in list order
        // that passes the check is returned.
        List<WrapperDataInfo>list = m_countryDictionaryList.get(country.toUpperCase());
        if (list == null) return null;
        Iterator<WrapperDataInfo> iter = list.iterator();
        WrapperDataInfo wrapperDataInfo; 
        while(iter.hasNext()) {
        	wrapperDataInfo = iter.next();
        	if (wrapperDataInfo.canUseDataForSearchType(3)) {
                 return wrapperDataInfo;
        	}
        }
        return null;
	}
	
	/**
	 * Return the AddressHandlerWrapper for a country
	 * 
	 * @param country
	 * @return
	 */
	public WrapperDataInfo getAddressHandlerForCountry(String country) {
		
        // Same precondition as getPOIHandlerForCountry. Search type 124 is the one
        // getCountriesWithAddressData tests.
        List<WrapperDataInfo>list = m_countryDictionaryList.get(country.toUpperCase());
        if (list == null) return null;
        Iterator<WrapperDataInfo> iter = list.iterator();
        WrapperDataInfo wrapperDataInfo;
        while(iter.hasNext()) {
        	wrapperDataInfo = iter.next();
        	if (wrapperDataInfo.canUseDataForSearchType(124)) {
                 return wrapperDataInfo;
        	}
        }
        return null;
	}
	
	/**
	 * Retrieves a set of the countries that have this data.  Returns a HashSet to allow easy use of the contains method
	 * 
	 * @return
	 */
	public Set<String> getCountriesWithAddressData() {
		List<String> countries = new ArrayList<String>();
		Iterator<WrapperDataInfo> iter =  m_configuredDictionaryList.iterator();
		WrapperDataInfo wrapperDataInfo;
		while (iter.hasNext()) {
			 wrapperDataInfo = iter.next();
			if (wrapperDataInfo.canUseDataForSearchType(124)) {
				countries.add(wrapperDataInfo.getCountry());
			}
		}
		// The set removes duplicates when a country has several dictionaries.
		Set<String> countriesWithDataSet = new HashSet<String>(countries);
		return countriesWithDataSet;
	}
	
	/**
	 * Retrieves a set of the countries that have this data.  Returns a HashSet to allow easy use of the contains method
	 * 
	 * @return
	 */
	public Set<String> getCountriesWithPOIData() {
		List<String> countries = new ArrayList<String>();
		Iterator<WrapperDataInfo> iter =  m_configuredDictionaryList.iterator();
		WrapperDataInfo wrapperDataInfo;
		
		while (iter.hasNext()) {
			 wrapperDataInfo = iter.next();
			if (wrapperDataInfo.canUseDataForSearchType(3)) {
				countries.add(wrapperDataInfo.getCountry());
			}
		}
		Set<String> countriesWithDataSet = new HashSet<String>(countries);
		return countriesWithDataSet;
	}
	
	/**
	 * Return list of usable wrapper info classes for a search
	 * 
	 * @param country
	 * @param searchType
	 * @return
	 */
	public List<WrapperDataInfo> getUsableDictionaryWrappersForCountry(String country, int searchType, IAutoSuggestConstraints constraints) {
		
		// Null or empty input returns null rather than an empty list.
		if (StringUtils.isEmpty(country)) return null; // nothing to search
		
		List<WrapperDataInfo> handlers = new ArrayList<WrapperDataInfo>();
		
		WrapperDataInfo wrapperDataInfo;
		IDictionarySearchPriority priority = null;
		
		if (constraints != null)
		    priority = constraints.getDictionarySearchPriority();
		
		// The country string may hold several whitespace-separated codes, e.g. "usa can". Codes
		// with no wrappers are skipped.
		StringTokenizer st = new StringTokenizer(country.toUpperCase());
		String tok;
		List<WrapperDataInfo> wrappers;
		while (st.hasMoreTokens()) {
			tok = st.nextToken();
			wrappers = m_countryDictionaryList.get(tok);
			if (wrappers == null || wrappers.isEmpty()) {
				continue;					
			}
			
			Iterator<WrapperDataInfo> iter = wrappers.iterator(); 
	        while(iter.hasNext()) {
	        	wrapperDataInfo = iter.next();
	        	if ((priority == null || priority.isDictionaryAvailableForSearch(wrapperDataInfo.getDictionaryKey()))
	        		&& wrapperDataInfo.canUseDataForSearchType(searchType)) {
	        		handlers.add(wrapperDataInfo);
	        	}
	        }
		}
	      
		// Collections.sort is stable, so dictionaries of equal priority keep their configured
		// order.
		if (handlers.size() > 1 && priority != null)
			Collections.sort(handlers, new DictionaryPrioritizer(priority));
		return handlers;
	}
	
	
	
	/**
	 * Return list of usable configured wrapper info classes for a search, sorted by priority if one is given
	 * 
	 * @param searchType
	 * @param constraints
	 * @return
	 */
	public List<WrapperDataInfo> getUsableConfiguredDictionaryWrappers(int searchType, IAutoSuggestConstraints constraints) {
		List<WrapperDataInfo> handlers = new ArrayList<WrapperDataInfo>();
		// Returns a new empty list rather than null when nothing is configured.
		if (m_configuredDictionaryList.isEmpty()) return handlers;
		
		IDictionarySearchPriority priority = null;
		
		WrapperDataInfo wrapperDataInfo;
		
		if (constraints != null)
			priority = constraints.getDictionarySearchPriority();
		
		Iterator<WrapperDataInfo> iter = m_configuredDictionaryList.iterator();
		while (iter.hasNext()) {
			wrapperDataInfo = iter.next();
			if ((priority == null || 
					priority.isDictionaryAvailableForSearch(wrapperDataInfo.getDictionaryKey())) 
				&& wrapperDataInfo.canUseDataForSearchType(searchType))
			handlers.add(wrapperDataInfo);
		}
		
		
		
		if (handlers.size() > 1 && priority != null)
			Collections.sort(handlers,new DictionaryPrioritizer(priority));
		
		return handlers;
	}
	
	/**
	 * Returns a copy of the configured dictionary list
	 * 
	 * @return
	 */
	public List<WrapperDataInfo> getConfiguredDictionaryList() {
		 // Callers get a copy they can reorder and pass back to setConfiguredDictionaryOrder
		 // without touching internal state.
		 ArrayList<WrapperDataInfo> copy = new ArrayList<WrapperDataInfo>(m_configuredDictionaryList.size());
		 copy.addAll(m_configuredDictionaryList);
		 return copy;
	}
	
	/**
	 * Returns true if the order was successfully set, and false otherwise.
	 * 
	 * For the new order to be successfully set the newList must contain the exact same objects 
	 * in the exact same quantity as the current list.
	 * 
	 * @param newList
	 * @return
	 */
	public boolean setConfiguredDictionaryOrder(List<WrapperDataInfo> newList) {
		
		if (newList == null || newList.size()!= m_configuredDictionaryList.size()) {
			return false;
		}
		
		// Together with the size check, this requires both lists to hold the same wrappers.
		if (!m_configuredDictionaryList.containsAll(newList) || !newList.containsAll(m_configuredDictionaryList)) {
			return false;
		}
		
		if (m_configuredDictionaryList.isEmpty()) {
			return newList.isEmpty();
		}
		
		// The per-country lists are rebuilt outside the lock from the new order, so the lock only
		// covers the swap.
		Map<String, List<WrapperDataInfo>> tempCountryWrapperListMap = new HashMap<String, List<WrapperDataInfo>>();
		Iterator<WrapperDataInfo> iter = newList.iterator();
		WrapperDataInfo wrapperDataInfo;
		while (iter.hasNext()) {
			wrapperDataInfo = iter.next();
			String country = wrapperDataInfo.getCountry();
			if (tempCountryWrapperListMap.get(country) == null) {
				tempCountryWrapperListMap.put(country, new ArrayList<WrapperDataInfo>());
			}
			tempCountryWrapperListMap.get(country).add(wrapperDataInfo);
		}
		
		//this must be synchronized in case another is requesting a new list while I'm changing it
		synchronized (this) {
			m_configuredDictionaryList.clear();
			m_configuredDictionaryList.addAll(newList);
			// Fill in the current map by country to direct any new requests to the new order and contents
			for (Map.Entry<String, List<WrapperDataInfo>> entry : tempCountryWrapperListMap.entrySet()) {
				// Replaces each country's list wholesale. Since newList holds every configured
				// wrapper, every country with wrappers is replaced.
				m_countryDictionaryList.put(entry.getKey(), entry.getValue());
			}
		}
		
		return true;
	}
	

	/**
	 * Decodes the properties one country at a time
	 * 
	 * @param properties
	 */
	protected void decodeProperties(Properties properties) {

	        // Each country is decoded once. The first matching key seen for a country decides old
	        // or new style, and Properties gives no key order.
	        Set<String> processedCountries = new HashSet<String>();

	            Iterator<Object> iter =   properties.keySet().iterator();
	            while (iter.hasNext()) {
		           boolean bOldStyle = false;
		           String strKey = (String)iter.next();
		           int startPos;
		           if (strKey.startsWith(KEY_DICTIONARY_INDEX_FILE)) {
		        	   // Skips the prefix and its underscore. "dictionary_index_file_FRA_1" yields
		        	   // "FRA".
		        	   startPos = KEY_DICTIONARY_INDEX_FILE.length()+1;
		        	   // Keys without a country code, e.g. "dictionary_index_file_1", are skipped.
		        	   if (strKey.length() < startPos+4 || strKey.charAt(startPos+3) != '_') {
		        		   continue;
		        	   }
		           }
		           else {
		        	   if (isOldStyleKey(strKey)) {
		        		   bOldStyle = true;
		        		   // Old-style keys end in the country code, e.g. "directory_POI_FRA"
		        		   // yields "FRA".
		        		   startPos = strKey.length()-3;
		        	   }
		        	   else {
		        		   continue;
		        	   }
		           }
	               final String country = strKey.substring(startPos, startPos+3);
	               
	               if (processedCountries.contains(country))   {
	            	   continue;
	               } 
	               else {
	            	   processedCountries.add(country);   
	                   if (bOldStyle) {
	            	       m_countryDictionaryNameList.put(country, decodeOldStylePropertiesForCountry(country,properties)); 
	                   }
	                   else {
		            	   List<String> list = new ArrayList<String>();
		            	   
		            	   addIncrementingKeys(country,properties,list);
		        	
		                m_countryDictionaryNameList.put(country, list);
	                }
	           }
 
		     }
	             
	   }
	    
	   /**
	    * Prefix matches, so any key starting with these names counts, country suffix or not.
	    */
	   protected boolean isOldStyleKey(String key) {
		   return key.startsWith(KEY_DIRECTORY_ADDRESS) ||
				   key.startsWith(KEY_DIRECTORY_POI)   ||
				   key.startsWith(KEY_INDEX_ADDRESS)         ||
				   key.startsWith(KEY_INDEX_POI);
	   }
	    
	   /**
	    * addIncrementingKeys
	    * 
	    * may contain an index value to add to the end of this key (dictionary_index_file_1)
	    * optionally followed by a country ISO3 code before the index, ie dictionary_index_file_FRA_1
	    * 
	    * @param country
	    * @param properties
	    * @param list
	    */
	   protected void addIncrementingKeys(String country, Properties properties, List<String> list) {
		        
		           // A null or empty country builds "dictionary_index_file_1", "_2", and so on.
		           // "FRA" builds "dictionary_index_file_FRA_1".
		           StringBuilder index = new StringBuilder(KEY_DICTIONARY_INDEX_FILE);
	               index.append('_');
	               if (!StringUtils.isEmpty(country)) {
	               	   index.append(country).append('_');
	               }
	           	    
	               int baseIndexLen = index.length();
	           	   int entryNum = 1;
	           	   String idxVal;
	           	   
	           	   do {
	           		         index.setLength(baseIndexLen);
	           		         index.append(entryNum);
	           		         idxVal = properties.getProperty(index.toString());
	           		         // Numbering starts at 1 and stops at the first gap. With keys _1, _2
	           		         // and _4, only two files are read.
	           		         if (idxVal == null) {
	        		             break;
	           		         }
	           		         else {
	           			         list.add(idxVal);
	           			         entryNum++;
	           		         }
		                } while(true);
	             }

	
	/**
	 * Address is added before POI. Each needs both its directory and index values non-empty, e.g.
	 * directory_address_USA with tdx_address_USA.
	 */
	protected List<String> decodeOldStylePropertiesForCountry(String country, Properties properties) {
		List<String> list = new ArrayList<String>();
		//Checking for directory_address properties
        StringBuilder key = new StringBuilder(KEY_DIRECTORY_ADDRESS);
        key.append('_').append(country);
        String value = properties.getProperty(key.toString());
        
        key = new StringBuilder(KEY_INDEX_ADDRESS);
        key.append('_').append(country);
        String indexValue = properties.getProperty(key.toString());
        
        if (!StringUtils.isEmpty(value) && !StringUtils.isEmpty(indexValue) ){
        	list.add(indexValue);
        }
        
        //checking for directory_POI properties
        key = new StringBuilder(KEY_DIRECTORY_POI);
        key.append('_').append(country);
        value = properties.getProperty(key.toString());
        key = new StringBuilder(KEY_INDEX_POI);
        key.append('_').append(country);
        indexValue = properties.getProperty(key.toString());
        if (! StringUtils.isEmpty(value) && ! StringUtils.isEmpty(indexValue)){
        	list.add(indexValue);
        }
       
        return list;
	}
	
	public IDictionarySearchPriority getDictionarySearchPriority() {
		List<WrapperDataInfo> dictionaries = getConfiguredDictionaryList();
		IDictionarySearchPriority aDSP = new DictionarySearchPriority(dictionaries.size());
		for (int i=0; i<dictionaries.size(); i++) {
			WrapperDataInfo wrapperDataInfo = dictionaries.get(i);
			final String dictKey = wrapperDataInfo.getDictionaryKey();
			// Positions are 1-based from the current configured order, so the third dictionary
			// gets index 3 and priority 3.
			int cfgIdx = i+1;
			aDSP.addDictionary(cfgIdx, true, dictKey, cfgIdx, wrapperDataInfo.isCustomData());
		}
	  return aDSP;
	}
	
	
	/**
	 * Orders wrappers by ascending priority number, so lower numbers come first in results.
	 */
	private static class DictionaryPrioritizer implements Comparator<WrapperDataInfo> {
		IDictionarySearchPriority priority;
		
		public DictionaryPrioritizer(IDictionarySearchPriority priority) {
			this.priority = priority;
			
			// Rejecting null here lets compare use the priority without checking it.
			if (priority==null) {
				throw new RuntimeException("Do not create DictionaryPrioritizer with null priority");
			}
		}

		/**
		 * returns < 0 if o1 is in a higher position in the drop down, > 0 if o2 is in the higher position, 
		 * and 0 if they have the same priority
		 */
		@Override
		public int compare(WrapperDataInfo o1, WrapperDataInfo o2) {
			// Compares by dictionary name, while the filters in the callers use getDictionaryKey.
			final String name1 = o1.getDictionaryName();
			final String name2 = o2.getDictionaryName();
			
			// a lower priority number means a higher priority
			final int order1 = priority.getSearchPriorityForDictionary(name1);
			final int order2 = priority.getSearchPriorityForDictionary(name2);
					
			if (order1 > order2) {
				return 1;
			}
			else  if (order2 > order1) {
				return -1;
			}
			else {
				return 0;
			}
		}
	}
	
	
	/**
	 * Pass in a string representing a directory and return a list of rdx files contained in that directory
	 * and any subdirectories within it.
	 * 
	 * @param baseName path to a directory
	 * @return
	 * @throws FileNotFoundException if the path is null or does not exist
	 */
	public static List<File> findDictionaryFiles(String baseName) throws FileNotFoundException {
		

		if (baseName == null)
			throw new FileNotFoundException("invalid path for rdx files: " + "null");
				
		File base = new File(baseName);
		if (!base.exists())
			throw new FileNotFoundException("invalid path for rdx files: " + baseName);
		
		List<File> rdxFiles = new ArrayList<File>();		
		
		// Load .rdx files from this directory
		FilenameFilter rdxFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".rdx");
			}
		};
		
		// A path that is a file rather than a directory gives null here and so an empty result.
		File[] theseFiles = base.listFiles(rdxFilter);
		
		if ((theseFiles != null) && (theseFiles.length > 0))
			rdxFiles.addAll(Arrays.asList(theseFiles));
		
		// Recurse into subdirectories
		FileFilter childFilter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Files of a directory come before those of its subdirectories. Order within one
				// directory follows File.listFiles, which is unspecified.
				return pathname.isDirectory();
			}		
		};
		
		File[] children = base.listFiles(childFilter);
		
		if ((children != null) && (children.length > 0))
			for (int i=0; i<children.length; i++)
				rdxFiles.addAll(findDictionaryFiles(children[i].getAbsolutePath()));
	
		return rdxFiles;
	}
	
	
	public static boolean isUserDictionary(File aDictionary) throws InitializationFailureException {
		return getMetaDataHandlerForDictionary(aDictionary).isCustomData();
	}
	
	public static List<String> getSupportedCountriesFromDictionary(File aDictionary) throws InitializationFailureException {
		List<String> countries = new ArrayList<String>();
		AddressMetaData theMetaData = getMetaDataHandlerForDictionary(aDictionary).getAddressMetaData();
		if (theMetaData != null) {
			String sc = theMetaData.getSupportedCountries();
			if ((sc != null) && (sc.length() > 0))
				countries.addAll(Arrays.asList(sc.split("\\W+")));
		}

		return countries;
	}

	/**
	 * Pass in a path to a folder of dictionaries and return all the ISO3 country codes of all the countries
	 * that are supported by the contained dictionaries.
	 * 
	 * @param directory a path to a folder containing dictionaries
	 * @return a set of three character ISO3 country codes
	 * @throws InitializationFailureException if the folder is not found or a dictionary cannot be read
	 */
	public static Set<String> getSupportedCountries(String directory) throws InitializationFailureException {
		// TreeSet returns the codes sorted and without duplicates across dictionaries.
		Set<String> countries = new TreeSet<String>();
		try {
			List<File> dictionaries = findDictionaryFiles(directory);		
			for (File aFile : dictionaries) {
				countries.addAll(getSupportedCountriesFromDictionary(aFile));
			}
		}
		catch (FileNotFoundException fnfe) {
			// A missing folder surfaces as InitializationFailureException, matching the other
			// metadata methods.
			throw new InitializationFailureException(fnfe);
		}
		return countries;
	}

	/**
	 * Given a File of a dictionary return the data set type
	 * 
	 * @param aDictionary a dictionary
	 * @return data set type
	 * @throws InitializationFailureException if initialization goes wrong.
	 */
	public static int getDictionaryType(File aDictionary) throws InitializationFailureException {
		return getMetaDataHandlerForDictionary(aDictionary).getDataSetType();
	}
	
	/**
	 * Given a File of a dictionary return the data vintage
	 * 
	 * @param aDictionary a dictionary
	 * @return data vintage string
	 * @throws InitializationFailureException if initialization goes wrong.
	 */
	public static String getDictionaryDataVintage(File aDictionary) throws InitializationFailureException {
		// Assumes the dictionary has address metadata, since the result is used without a null
		// check.
		return getMetaDataHandlerForDictionary(aDictionary).getAddressMetaData().getDataVintage();
	}
	
	/**
	 * Given a File of a dictionary return the data product code
	 * 
	 * @param aDictionary a dictionary
	 * @return data product code string
	 * @throws InitializationFailureException if initialization goes wrong.
	 */
	public static String getDictionaryDataProductCode(File aDictionary) throws InitializationFailureException {
		return getMetaDataHandlerForDictionary(aDictionary).getAddressMetaData().getDataProductCode();
	}
	
	public static AutoSuggestDictionaryMetaData getAutoSuggestDictionaryMetaData(File aDictionary) throws InitializationFailureException {
		return new AutoSuggestDictionaryMetaData(getMetaDataHandlerForDictionary(aDictionary), aDictionary);
	}
	
	/**
	 * The checks run inside the try so that every kind of bad file surfaces as
	 * InitializationFailureException.
	 */
	static AutoSuggestHandler getMetaDataHandlerForDictionary(File aDictionary) throws InitializationFailureException {
		
		try {
			if (aDictionary == null) {
				throw new FileNotFoundException("dictionary file not found: 'null'");
			}
			
			if (!aDictionary.getName().endsWith(".rdx")) {
				throw new FileNotFoundException("expected .rdx file, but got: '" + aDictionary.getAbsolutePath() + "'");
			}
			
			if (!aDictionary.exists() || !aDictionary.isFile()) {
				throw new FileNotFoundException("dictionary file not found: '" + aDictionary.getAbsolutePath() + "'");		
			}	
		}
		catch (FileNotFoundException fnfe) {
			throw new InitializationFailureException(fnfe);			
		}
			
		AutoSuggestHandler theHandler = new AutoSuggestHandler();
		// Only the metadata is loaded, not the full dictionary, with the file's parent directory
		// as the data path.
		theHandler.loadMetadata(aDictionary.getPath(), aDictionary.getParent());
		
		return theHandler;
	}
	

	
}
