package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * This implementation of <code>IDictionarySearchOrder</code> keeps track
 * of the search order and availability of a number of dictionaries.
 * The <code>m_dictionaries</code> entries are indexed by
 * their index minus 1.  
 */
public class DictionarySearchOrder implements IDictionarySearchOrder {
	
	private static final String DESCRIPTION_PROPFILE_NAME = "dictionarydesc.properties";
	private static final String DESCRIPTION_PROP_DESCRIPTION = "description";

	private static final String DESCRIPTION_TEXT_AD_PREFIX = "Address dictionary: ";
	private static final String DESCRIPTION_TEXT_UD_PREFIX = "User dictionary: ";
	private static final String DESCRIPTION_TEXT_NO_DESCRIPTION = "no description";
    
	/**
	 * Capacity fixed at construction; the valid one-based index range is 1..m_dictionaryCount.
	 */
	private int m_dictionaryCount;
    /**
     * Entries are looked up by position equal to configured index minus one. This only holds if
     * dictionaries are added in index order 1, 2, 3, because List.add(index, ...) inserts and
     * shifts rather than replaces.
     */
    private List m_dictionaries;
    
    /**
     * A <code>SearchDictionary</code> object represents a dictionary that
     * is found at a particular path. It stores the index and description of the
     * path as well as the search order. It also stores whether or not the user
     * has specified to search the dictionary and whether it is a user dictionary
     * or address dictionary.
     */
    private static class SearchDictionary {
	    String description;
	    int userPriority;
        boolean bSearchable;
	    boolean bUserDict;
	    /**
	     * Zero-based configured position. userPriority is also zero-based and is shifted back to
	     * one-based only on the way out.
	     */
	    int cfgOrder;
		public SearchDictionary(int configuredOrder, String desc, int priority, boolean isSearchable, boolean isUserDictionary) {
		    bSearchable = isSearchable;
		    bUserDict = isUserDictionary;
		    cfgOrder = configuredOrder;
		    description = desc;
		    userPriority = priority;
	    }
    }
  
    /**
     * Create a <code>DictionarySearchOrder</code> object that holds a list of dictionary
     * search orders and descriptions.
     * @param count the number of dictionaries that will be searched
     */
    public DictionarySearchOrder(int count) {
        m_dictionaryCount = count;
        m_dictionaries = new ArrayList(count);
    }

    /**
     * Create a <code>DictionarySearchOrder</code> object that holds orders and descriptions
     * based on the supplied <code>IDictionarySearchOrder</code> argument.
     * It does a 'deep' copy of the supplied search order and the resulting object is independent from it.
     * @param searchOrder an <code>IDictionarySearchOrder</code> object
     */
    public DictionarySearchOrder(IDictionarySearchOrder searchOrder) {
        if(searchOrder == null) {
            throw new IllegalArgumentException("searchOrder can not be null.");
        }
        m_dictionaryCount = searchOrder.getDictionaryCount();
        // The source is queried with one-based indices 1..count, and getSearchOrderForDictionary
        // returns one-based values, which addDictionary expects.
        m_dictionaries = new ArrayList(m_dictionaryCount);
        for(int i = 0; i < m_dictionaryCount; i++) {
            int cfgIdx = i+1;
            if (!addDictionary(cfgIdx,
                          searchOrder.isDictionaryAvailableForSearch(cfgIdx), 
                          searchOrder.getDictionaryDescription(cfgIdx),
                          searchOrder.getSearchOrderForDictionary(cfgIdx),
                          searchOrder.isUserDictionary(cfgIdx))) {
                m_dictionaries.add(i, new SearchDictionary(i,
                          searchOrder.getDictionaryDescription(cfgIdx),
                          searchOrder.getSearchOrderForDictionary(cfgIdx) - 1,
                          searchOrder.isDictionaryAvailableForSearch(cfgIdx),
                          searchOrder.isUserDictionary(cfgIdx)));
            }
        }
    }
    
    public int getDictionaryCount() {
        return m_dictionaryCount;
    }
   
    /**
     * Load a dictionary using a path string and user supplied index.  
     * Dictionaries will be used for internal lookups in the order supplied.
     * 
     * @param idx the index to use for this dictionary. First
     * dictionary is 1, second dictionary is 2, etc.
     * @param path the path string to the dictionary. The path string will be used
     * to determine the description
     * @param bUserDict <code>true</code> if this dictionary is a user dictionary
     * @return <code>true</code> if the dictionary could be added, <code>false</code> otherwise.
     * This call will fail if the supplied index exceeds the current capacity (that is, number of
     * dictionaries) for this <code>DictionarySearchOrder</code>
     */
    public boolean loadDictionaryFromPath(final int idx, final String path, final boolean bUserDict) {
    	if (idx < 1 || idx > m_dictionaryCount) {
    		return false;
    	}
    	// now at least reasonable index. 
    	int trueIdx = idx - 1; // index for storing internally in zero-based containers
    	// The initial priority equals the index, so loading 1..n in order yields search order
    	// 1..n. Adding out of order throws IndexOutOfBoundsException once trueIdx exceeds the
    	// current list size.
    	m_dictionaries.add(trueIdx,
        		new SearchDictionary(trueIdx, lookupDictionaryDescription(path, bUserDict), 
        				trueIdx, true, bUserDict));
        return true;
    }
   
     
    /**
     * Add a dictionary with keeping track of the supplied search order and
     * any description or other information that has been provided for it.
     * 
     * @param cfgIdx the index to use for this dictionary.
     * @param bSearchable <code>true</code> if the dictionary should be
     * searched
     * @param desc the description of the dictionary
     * @param userPriority the user defined order in which this dictionary
     * will be used
     * @param bUserDict <code>true</code> if this dictionary is a
     * user dictionary, <code>false</code> if it is not
     * @return <code>true</code> if the dictionary could be added, <code>false</code> otherwise.
     * This call will fail if the supplied indices exceed the current capacity (that is, number of
     * dictionaries) for this <code>DictionarySearchOrder</code>
     */
    public boolean addDictionary(final int cfgIdx, 
    							 final boolean bSearchable, 
    							 final String desc, 
    							 final int userPriority,
    							 final boolean bUserDict) {
        // A priority outside 1..count, including DICTIONARY_NOT_SEARCHED, is rejected.
        if (cfgIdx < 1 || cfgIdx > m_dictionaryCount || userPriority < 1 || userPriority > m_dictionaryCount) {
        	return false;
        }
    	// now at least reasonable index. 
        
    	// Internally we always keep everything zero-based
    	int trueCfgIdx = cfgIdx - 1;
    	int trueUserPriority = userPriority - 1;
    	
        // Insertion rather than replacement: calling again with the same index shifts later
        // entries instead of overwriting.
        m_dictionaries.add(trueCfgIdx, new SearchDictionary(
        		trueCfgIdx,
        		desc,
        		trueUserPriority,
        		bSearchable,
        		bUserDict));
        return true;
    }
    
    public boolean isDictionaryAvailableForSearch(final int idx) {
    	int trueIdx = adjustUserIndex(idx);
    	return adjusted_isDictionaryAvailableForSearch(trueIdx);
    }
    
    private boolean adjusted_isDictionaryAvailableForSearch(final int trueIdx) {
    	// The size check guards against a list with fewer entries than m_dictionaryCount, when not
    	// all dictionaries were added.
    	if (trueIdx < 0 || trueIdx >= m_dictionaryCount || trueIdx >= m_dictionaries.size()) {
    		return false;
    	}
    	SearchDictionary dict = (SearchDictionary) m_dictionaries.get(trueIdx);
    	if (null == dict) {
    		return false;
    	}
    	return dict.bSearchable;
    }

    public boolean isUserDictionary(final int idx) {
    	int trueIdx = adjustUserIndex(idx);
    	return adjusted_isUserDictionary(trueIdx);
    }
    
    private boolean adjusted_isUserDictionary(final int trueIdx) {
    	if (trueIdx < 0 || trueIdx >= m_dictionaryCount || trueIdx >= m_dictionaries.size()) {
    		return false;
    	}
    	SearchDictionary dict = (SearchDictionary) m_dictionaries.get(trueIdx);
    	if (null == dict) {
    		return false;
    	}
    	return dict.bUserDict;
    }


    public void setDictionaryAvailableForSearch(final int idx, final boolean bAvailable) {
    	int trueIdx = adjustUserIndex(idx);
    	adjusted_setDictionaryAvailableForSearch(trueIdx, bAvailable);
    }
    
    private void adjusted_setDictionaryAvailableForSearch(final int trueIdx, final boolean bAvailable) {
    	if (trueIdx < 0 || trueIdx >= m_dictionaryCount || trueIdx >= m_dictionaries.size()) {
    		return;
    	}
    	SearchDictionary dict = (SearchDictionary) m_dictionaries.get(trueIdx);
    	if (null == dict) {
    		return;
    	}
        dict.bSearchable = bAvailable;
     }

    public int getSearchOrderForDictionary(final int idx) {
    	// An invalid index returns DICTIONARY_NOT_SEARCHED - 1 internally, and adding one back
    	// yields DICTIONARY_NOT_SEARCHED, -1.
    	int trueIdx = adjusted_getUserSearchOrderForDictionary(adjustUserIndex(idx));
    	return adjustTrueIndex(trueIdx);
    }
    
    // the zero-based "not searched" value; it becomes DICTIONARY_NOT_SEARCHED once adjusted back to one-based
    private int adjusted_getUserSearchOrderForDictionary(final int trueIdx) {
    	if (trueIdx < 0 || trueIdx >= m_dictionaryCount || trueIdx >= m_dictionaries.size()) {
    		return IDictionarySearchOrder.DICTIONARY_NOT_SEARCHED - 1;
    	}
    	SearchDictionary dict = (SearchDictionary) m_dictionaries.get(trueIdx);
    	if (null == dict) {
    		return IDictionarySearchOrder.DICTIONARY_NOT_SEARCHED - 1;
    	}
    	return dict.userPriority;
    }
    
    public void setSearchOrderForDictionary(final int idx, final int newSearchOrder) {
    	// Both arguments are converted to zero-based. A newSearchOrder outside 1..count is ignored
    	// by the range check.
    	adjusted_setUserSearchOrderForDictionary(adjustUserIndex(idx), adjustUserIndex(newSearchOrder));
    }

    private void adjusted_setUserSearchOrderForDictionary(final int trueIdx, final int trueNewSearchOrder) {
    	if (trueIdx < 0 || trueIdx >= m_dictionaryCount || trueIdx >= m_dictionaries.size()) {
    		return;
    	}
    	// The loops below visit only the entries that were actually added.
    	if (trueNewSearchOrder < 0 || trueNewSearchOrder >= m_dictionaryCount) {
    		return;
    	}
    	SearchDictionary dict = (SearchDictionary) m_dictionaries.get(trueIdx);
    	if (null == dict) {
    		return;
    	}
        int count = m_dictionaries.size();
        int currentPriority = dict.userPriority;
        
        // re-prioritization requires updates to all 

        // first deal with moving stuff higher in the priority list
        
        for (int i = 0; i < count; i++) {
            if(i == trueIdx) {
                continue;
            }
            SearchDictionary tmpDict = (SearchDictionary) m_dictionaries.get(i);
            // map the search order above this one up by 1
            if (tmpDict.userPriority > currentPriority) {
                tmpDict.userPriority--;
            }
        }

        // now deal with making room for the new one
        
        for (int i = 0; i < count; i++) {
            if(i == trueIdx) {
                continue;
            }
            SearchDictionary tmpDict = (SearchDictionary) m_dictionaries.get(i);
            // map the search order at or above this new one down by 1
            if (tmpDict.userPriority >= trueNewSearchOrder) {
                tmpDict.userPriority++;
            }
        }
        
        // finally set this one
        
        dict.userPriority = trueNewSearchOrder;
    }
   
    public String getDictionaryDescription(final int idx) {
    	return adjusted_getDictionaryDescription(adjustUserIndex(idx));
    }
    
    private String adjusted_getDictionaryDescription(final int trueIdx) {
    	if (trueIdx < 0 || trueIdx >= m_dictionaryCount || trueIdx >= m_dictionaries.size()) {
    		return null;
    	}
    	SearchDictionary dict = (SearchDictionary) m_dictionaries.get(trueIdx);
    	if (null == dict) {
    		return null;
    	}
    	return dict.description;
    	
    }
    
    /**
     * Get the description for a dictionary at the supplied path. If a properties
     * file named <code>dictionarydesc.properties</code> exists under that path,
     * use the value from the name value pair where the name key is <code>description</code>,
     * if it exists for that properties file.
     * 
     * If no properties file exists, use the text from <code>dictionarydesc.txt</code>
     * under the supplied path, if it exists.
     * 
     * @param path the path string to the dictionary
     * @param bUserDict <code>true</code> if the dictionary is a user dictionary
     * @return the dictionary type prefix followed by the description found, or by "no description"
     * if none was found.
     */
    private String lookupDictionaryDescription(final String path, final boolean bUserDict) {
        // Load up the description from the file if we can.
        StringBuffer buf = new StringBuffer();
        if (bUserDict) {
        	buf.append(DESCRIPTION_TEXT_UD_PREFIX);
        } else {
        	buf.append(DESCRIPTION_TEXT_AD_PREFIX);
        }
        
        
        // Paths.get throws InvalidPathException for a malformed path, and that exception is not
        // caught here.
        Path descPath = Paths.get(path).resolve(DESCRIPTION_PROPFILE_NAME);
        boolean foundDescription = false;
        
        // When the properties file exists, the text file is never consulted, even if it lacks a
        // description key or fails to load.
        if(Files.exists(descPath)) {
        	try {
        		Properties props = FileUtilities.loadProperties(descPath.toFile());
        		String desc = props.getProperty(DESCRIPTION_PROP_DESCRIPTION);
        		if(desc != null) {
        			buf.append(desc);
        			foundDescription = true;
        		}
        	}catch (IOException e) {
        		//Properties file could not be read... pass
        	}
        } else {
        	//lookup for the text-based description file
        	try {
        		// Lines are concatenated with no separator. An existing but empty file still
        		// counts as found, giving the prefix alone.
        		List<String> lines  = Files.readAllLines(Paths.get(path).resolve(IDictionarySearchOrder.DESCRIPTION_FILE_NAME), StandardCharsets.UTF_8);
        		for(String line : lines){
        			buf.append(line);
        		}
        		foundDescription = true;
        	} catch (IOException e1) {
        		// do nothing
        	}
        }
        
        if(!foundDescription)
        	buf.append(DESCRIPTION_TEXT_NO_DESCRIPTION);
        
        return buf.toString();
    }
    
    public String toString() {
        int ct = getDictionaryCount();
        StringBuffer sb = new StringBuffer(256);
        for (int idx = 1; idx <= ct; idx++) {
            sb.append("Dictionary number: ");
            sb.append(idx);
            sb.append(" user order: ");
            sb.append(getSearchOrderForDictionary(idx));
            sb.append(" available: ");
            sb.append(isDictionaryAvailableForSearch(idx));
            sb.append(" desc: ");
            sb.append(getDictionaryDescription(idx));
            sb.append(System.getProperty("line.separator"));
            
        }
        return sb.toString();
    }
    
    /**
     * Converts a one-based public index to the zero-based internal one.
     */
    private int adjustUserIndex(final int idx) {
    	return idx - 1;
    }
   
    private int adjustTrueIndex(final int idx) {
    	return idx + 1;
    }
    

}
