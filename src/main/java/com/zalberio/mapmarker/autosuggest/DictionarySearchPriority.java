/*
 * Keeps a fixed number of search dictionaries and answers queries about them by 1-based configured
 * number or by description. Each dictionary has a description, a user priority and searchable and
 * user-dictionary flags. Callers count dictionary numbers and priorities from 1, while the stored
 * values count from 0, so every method converts. The list indexed by configured number and the map
 * keyed by description hold the same SearchDictionary objects, so a change made through one is
 * seen through the other. All dictionaries must be added before setSearchPriorityForDictionary is
 * called, since it walks every configured slot.
 */
package com.zalberio.mapmarker.autosuggest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the interface <code>IDictionarySearchPriority</code> that keeps the configured search dictionaries,
 * their user defined priorities and whether they are included in searches.
 *
 */
 public class DictionarySearchPriority implements IDictionarySearchPriority {
    // contains the dictionaries in the order they were configured
    private List<SearchDictionary> dictionaries;
    /**
     * Keyed by description; adding a second dictionary with the same description replaces the map
     * entry, while the list keeps both.
     */
    private Map<String, SearchDictionary> dictionaryMap;
    /**
     * Upper bound for both configured numbers and priorities, fixed at construction; it is not the
     * number of dictionaries actually added.
     */
    private int dictionaryCount;
    private DictionaryUsagePreference dictionaryUsagePreference;

    /**
     * Constructor taking an int which represents the number of search dictionaries this object will hold the
     * configuration details for. The actual details of the dictionaries are added with the addDictionary method.
     *
     * @param count  The number of dictionaries.
     */
    public DictionarySearchPriority(final int count) {
        dictionaryCount = count;

        // Capacity only: the list stays empty until addDictionary fills it.
        dictionaries = new ArrayList<SearchDictionary>(count);
        dictionaryMap = new HashMap<String, SearchDictionary>(count);

        // NONE is only recorded here; no searchable flag is changed.
        dictionaryUsagePreference = DictionaryUsagePreference.NONE;
    }


    public DictionarySearchPriority( final IDictionarySearchPriority searchPriority) {
    	if (searchPriority == null)
    		throw new IllegalArgumentException("searchPriority can not be null.");

        // The count comes from the source, and every entry is read back through its public 1-based
        // getters.
        dictionaryCount = searchPriority.getDictionaryCount();

        dictionaries = new ArrayList<SearchDictionary>(dictionaryCount);
        dictionaryMap = new HashMap<String, SearchDictionary>(dictionaryCount);

        // The source's preference is not copied, but each searchable flag is copied as the source
        // reports it.
        dictionaryUsagePreference = DictionaryUsagePreference.NONE;

        for (int cnt = 0; cnt < dictionaryCount; cnt++) {
        	// Priorities come back 1-based and addDictionary converts them again; a source
        	// priority outside 1..count, such as DICTIONARY_NOT_SEARCHED, makes addDictionary
        	// return false and that entry is not copied.
        	this.addDictionary(cnt + 1, searchPriority.isDictionaryAvailableForSearch(cnt + 1),
        			searchPriority.getDictionaryDescription(cnt + 1),
        			searchPriority.getSearchPriorityForDictionary(cnt + 1),
        			searchPriority.isUserDictionary(cnt + 1));
		}
    }


    /**
     * {@inheritDoc}
     */
    public int getDictionaryCount() {
        return dictionaryCount;
    }


    /**
     * {@inheritDoc}
     */
    public boolean addDictionary(int cfgIdx, final boolean bSearchable, final String desc, int userPriority, final boolean bUserDict) {
        //check boundaries
        if ((cfgIdx < 1) || (cfgIdx > dictionaryCount)) {
            return false;
        }
        if ((userPriority < 1) || (userPriority > dictionaryCount)) {
            return false;
        }

        // Both values are stored 0-based from here on, so configured number 1 with priority 1
        // becomes list slot 0 with userPriority 0.
        cfgIdx--;
        userPriority--;

        SearchDictionary aDict = new SearchDictionary(cfgIdx, desc, userPriority, bSearchable, bUserDict);

        // List.add(index, element) inserts and shifts later entries, and throws
        // IndexOutOfBoundsException when the index exceeds the current size. Dictionaries must
        // therefore be added as 1, 2, 3 and so on: with count 3, a first call for number 2 asks
        // for slot 1 of an empty list and throws.
        dictionaries.add(cfgIdx, aDict);
        dictionaryMap.put(desc, aDict);
        return true;
    }


    /**
     * {@inheritDoc}
     */
    public boolean isDictionaryAvailableForSearch(int cfgIdx) {
    	int trueCfgIdx = cfgIdx - 1;
        // The size check is needed because fewer dictionaries than dictionaryCount may have been
        // added so far.
        if (trueCfgIdx < 0 || trueCfgIdx >= dictionaryCount || trueCfgIdx >= dictionaries.size()) {
            return false;
        }

        SearchDictionary dict = dictionaries.get(trueCfgIdx);
        // A null list entry is treated the same as a dictionary that is out of range.
        if (dict == null) {
            return false;
        }
        return dict.isSearchable;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUserDictionary(final int cfgIdx) {
    	int  trueCfgIdx = cfgIdx - 1;
        if (trueCfgIdx < 0 || trueCfgIdx >= dictionaryCount || trueCfgIdx >= dictionaries.size()) {
            return false;
        }

        SearchDictionary dict = dictionaries.get(trueCfgIdx);
        if (dict == null) {
            return false;
        }
        return dict.isUserDictionary;
    }


    /**
     * {@inheritDoc}
     */
    public void setDictionaryAvailableForSearch(int cfgIdx, final boolean bAvailable) {
    	int trueCfgIdx = cfgIdx - 1;
        if (trueCfgIdx < 0 || trueCfgIdx >= dictionaryCount || trueCfgIdx >= dictionaries.size()) {
            return;
        }

        SearchDictionary dict = dictionaries.get(trueCfgIdx);
        if (dict == null) {
            return;
        }
        // This changes the shared object, so isDictionaryAvailableForSearch(String) sees the new
        // flag too.
        dict.isSearchable = bAvailable;
    }


    /**
     * {@inheritDoc}
     */
    public int getSearchPriorityForDictionary(final String dictName) {
        // An unknown description returns DICTIONARY_NOT_SEARCHED (-1) rather than failing.
        SearchDictionary dict = dictionaryMap.get(dictName);
        if (dict == null) {
            return IDictionarySearchPriority.DICTIONARY_NOT_SEARCHED;
        }
        // Converts back to the 1-based priority that callers use.
        return dict.userPriority + 1;
    }

    /**
     * {@inheritDoc}
     */
    public int getSearchPriorityForDictionary(final int cfgIdx) {
    	int trueCfgIdx = cfgIdx - 1;

        if (trueCfgIdx < 0 || trueCfgIdx >= dictionaryCount || trueCfgIdx >= dictionaries.size()) {
            return IDictionarySearchPriority.DICTIONARY_NOT_SEARCHED;
        }

        SearchDictionary dict = dictionaries.get(trueCfgIdx);
        if (dict == null) {
            return IDictionarySearchPriority.DICTIONARY_NOT_SEARCHED;
        }
        return dict.userPriority + 1;
    }

    /**
     * {@inheritDoc}
     */
    public void setSearchPriorityForDictionary(final int cfgIdx, final int newSearchPriority) {
    	int trueCfgIdx = cfgIdx - 1;
    	int trueNewSearchPriority = newSearchPriority - 1;

        if (trueCfgIdx < 0 || trueCfgIdx >= dictionaryCount || trueCfgIdx >= dictionaries.size()) {
            return;
        }
        // The new priority must fall in 1..count as well, otherwise nothing changes.
        if (trueNewSearchPriority < 0 || trueNewSearchPriority >= dictionaryCount) {
            return;
        }

        SearchDictionary dict = dictionaries.get(trueCfgIdx);
        if (dict == null) {
            return;
        }


        // The loops below call get for every slot up to count, so all dictionaries must already
        // have been added.
        int count = this.getDictionaryCount();

        // Example with priorities A0 B1 C2 D3, moving C to priority 1 (stored 0): the first loop
        // lowers D to 2, the second raises A, B and D to 1, 2 and 3, and C then takes 0. This
        // gives C1 A2 B3 D4 in caller terms.
        int currentPriority = dict.userPriority;
        SearchDictionary tmpDict = null;
        int i=0;

        // close the gap left by the dictionary being moved
        for (i = 0; i < count; i++) {
            // The dictionary being moved is skipped in both loops, so only the others shift around
            // its old and new places.
            if (i != trueCfgIdx) {
                tmpDict = dictionaries.get(i);

                if (tmpDict.userPriority > currentPriority) {
                    tmpDict.userPriority--;
                }
            }
        }

        // make room at the new priority
        for (i = 0; i < count; i++) {
            if (i != trueCfgIdx) {
                tmpDict = dictionaries.get(i);

                if (tmpDict.userPriority >= trueNewSearchPriority) {
                    tmpDict.userPriority++;
                }
            }

        }

        dict.userPriority = trueNewSearchPriority;
    }

    /**
     * {@inheritDoc}
     */
    public String getDictionaryDescription(int cfgIdx) {
    	int trueCfgIdx = cfgIdx - 1;
        if (trueCfgIdx < 0 || trueCfgIdx >= dictionaryCount || trueCfgIdx >= dictionaries.size()) {
            return null;
        }

        SearchDictionary dict = dictionaries.get(trueCfgIdx);
        if (dict == null) {
            return null;
        }
        return dict.description;
    }


    /**
     * {@inheritDoc}
     */
    public boolean isDictionaryAvailableForSearch(final String dictName) {
        SearchDictionary dict = dictionaryMap.get(dictName);
        if (dict == null) {
            return false;
        }
        return dict.isSearchable;
    }

    /**
     * {@inheritDoc}
     */
	public void setDictionaryUsagePreference(DictionaryUsagePreference dictionaryUsagePreference) {
		// The preference is stored before the switch, so a null argument is recorded and the
		// switch on it then throws NullPointerException.
		this.dictionaryUsagePreference = dictionaryUsagePreference;

		// Renumbering walks this priority-ordered list, so the dictionaries inside each group keep
		// their relative order.
		List<SearchDictionary> prioritySortedDictionaries = prioritySortDictionaries();

		int priority = 0;

		switch(dictionaryUsagePreference) {
		// Example: standard S0, user U1, standard T2, user V3 become U0 V1 S2 T3. The PREFER cases
		// change only priorities and leave the searchable flags as they were.
		case PREFER_UD:
			for (SearchDictionary dictionary : prioritySortedDictionaries) {
				if (dictionary.isUserDictionary)
					dictionary.userPriority = priority++;
			}
			for (SearchDictionary dictionary : prioritySortedDictionaries) {
				if (!dictionary.isUserDictionary)
					dictionary.userPriority = priority++;
			}
			break;

		case PREFER_STD:
			for (SearchDictionary dictionary : prioritySortedDictionaries) {
				if (!dictionary.isUserDictionary)
					dictionary.userPriority = priority++;
			}
			for (SearchDictionary dictionary : prioritySortedDictionaries) {
				if (dictionary.isUserDictionary)
					dictionary.userPriority = priority++;
			}
			break;

		// The ONLY cases and NONE change only the searchable flags and keep the current
		// priorities.
		case UD_ONLY:
			for (SearchDictionary dictionary : dictionaries) {
					dictionary.isSearchable = dictionary.isUserDictionary;
			}
			break;

		case STD_ONLY:
			for (SearchDictionary dictionary : dictionaries) {
				dictionary.isSearchable = !dictionary.isUserDictionary;
			}
			
			break;

		case NONE:
			for (SearchDictionary dictionary : dictionaries) {
				dictionary.isSearchable = true;
			}
			break;
		}
	}

    /**
     * {@inheritDoc}
     */
	public DictionaryUsagePreference getDictionaryUsagePreference() {
		return dictionaryUsagePreference;
	}

	@Override
	public String toString() {
		int ct = getDictionaryCount();
	    StringBuilder sb = new StringBuilder(256);
	    sb.append("DictionarySearchPriority contents: ");
	    sb.append(System.getProperty("line.separator"));
	    // Walks the 1-based numbers through the public getters, so a slot that was never added
	    // prints priority -1 and description null.
	    for (int i = 1; i <= ct; i++) {
	      sb.append("  Dictionary number: "); 
	      sb.append(i);
	      sb.append(" user priority: ");
	      sb.append(getSearchPriorityForDictionary(i));
	      sb.append(" available: ");
	      sb.append(isDictionaryAvailableForSearch(i));
	      sb.append(" desc: ");
	      sb.append(getDictionaryDescription(i));
	      sb.append(System.getProperty("line.separator"));
	    }
	    return sb.toString();
	  }

	/**
	 * Return a list of <code>SearchDictionary</code> which is ordered by user defined priority, with the first item being
	 * of highest priority.
	 * @return The dictionaries sorted by user priority
	 */
	private List<SearchDictionary> prioritySortDictionaries() {
		// The whole list is scanned once for each priority value from 0 to size-1, giving
		// quadratic time. A dictionary whose priority falls outside that range is left out, and
		// dictionaries that share a priority both appear, in list order.
		List<SearchDictionary> sortedList = new ArrayList<SearchDictionary>();

		for (int i = 0; i< dictionaries.size(); i++) {
			for (SearchDictionary dictionary : dictionaries) {
				if (dictionary.userPriority == i)
					sortedList.add(dictionary);
			}
		}

		return sortedList;
	}


    /**
     * This class is used internally to store a description of a dictionary.
     *
     */
    private class SearchDictionary {
    	/**
    	 * The zero based position the dictionary was configured at.
    	 */
    	int configuredPriority;

    	/**
    	 * TRUE if the dictionary is a user dictionary.
    	 */
        boolean isUserDictionary;

        /**
         * TRUE if the dictionary should be included in active searches.
         */
        boolean isSearchable;

        /**
         * The dictionary name.
         */
        String description;

        /**
         * The zero based position of the dictionary in the application user defined priority.
         */
        int userPriority;

        /**
         * Constructor that sets all attributes to the passed in values.
         */
        public SearchDictionary(final int configuredPriority, final String desc, final int userPriority, final boolean isSearchable, final boolean isUserDictionary) {
            this.isSearchable = isSearchable;
            this.isUserDictionary = isUserDictionary;
            this.configuredPriority = configuredPriority;
            this.description = desc;
            this.userPriority = userPriority;
        }
    }
}
