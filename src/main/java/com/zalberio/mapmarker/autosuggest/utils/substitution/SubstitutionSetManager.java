package com.zalberio.mapmarker.autosuggest.utils.substitution;

import com.zalberio.mapmarker.cgge.utils.PropertiesUtil;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubstitutionSetManager 
{
	
	static final Logger logger = LoggerFactory.getLogger(SubstitutionSetManager.class);

	
	public static final String KEY_SUBSTITUTION_SET_COUNT = "substitutionSetCount";
	public static final String KEY_SUBSTITUTION_SET_PATH = "substitutionSetPath";
	public static final String KEY_SUBSTITUTION_SET_PREFIX = "substitutionSetPrefix";	
	public static final String KEY_SUBSTITUTION_SETS_TO_LOAD = "substitutionSetsToLoad"; 
	
	/**
	 * This value can be passed to the getPossibleSubstitution method to have it use only
	 * substitutions based on strings that come before the thoroughfare
	 */
	public static final int PRE_THOROUGHFARE_TYPES = 1;
	
	/**
	 * This value can be passed to the getPossibleSubstitution method to have it use only
	 * substitutions based on strings that come after the thoroughfare
	 */
	public static final int POST_THOROUGHFARE_TYPES = 2;

	/**
	 * This value can be passed to the getPossibleSubstitution method to have it use only
	 * substitutions based on strings that are concatenated on to end of the thoroughfare, not space separated
	 */	
	public static final int ATTACHED_THOROUGHFARE_TYPES = 4;
	
	/**
	 * This value can be passed to the getPossibleSubstitution method to have it use only
	 * substitutions based on strings that are typically directionals, like N, NW
	 */	
	public static final int DIRECTIONALS = 8;
	
	/**
	 * This value can be passed to the getPossibleSubstitution method to have it substitute 
	 * strings numerical words for their digit equivalents
	 */		
	public static final int NUMBER_WORDS = 16;
	
	/**
	 * This value can be passed to the getPossibleSubstitution method to have it use only
	 * substitutions based on strings that are commonly accepted as not significant to matching an 
	 * address to a reference address
	 */		
	public static final int NON_SIGNIFICANT_WORDS = 32;
	
	/**
	 * This value can be passed to the getPossibleSubstitution method to have it use substitutions 
	 * that are differently spelled versions of a ShortForm, such as abbreviations (Drv -> Drive)
	 */	
	public static final int ALTERNATE_STRINGS = 64;
	
	/**
	 * This value can be passed to the getPossibleSubstitution method to have it use
	 * substitutions that span multiple words
	 */	
	public static final int MULTIWORD_ALTERNATE_STRINGS = 8192;
	
	
	/**
	 * This value can be passed to the getPossibleSubstitution method to have it use only
	 * substitutions based on strings that contain digits
	 */	
	public static final int DIGITS = 128;
	
	/**
	 * This value can be passed to the getPossibleSubstitution method to have it use only
	 * substitutions based on strings that are optional prefixes (such as De La, Vd)
	 */
	public static final int OPTIONAL_PREFIXES = 256;
	
	/**
	 * Selects the secondary common words file, loaded as a word set like NON_SIGNIFICANT_WORDS.
	 */
	public static final int SECONDARY_COMMON_WORDS = 512; 	
	
	/**
	 * This value can be passed to the getPossibleSubstitution method to have it use only
	 * substitutions based on strings that are general geographic areas that are optional within the 
	 * context of an address
	 */	
	public static final int GEOGRAPHIC_AREA_ABBREVIATIONS = 1024;
	
	/**
	 * This value can be passed to the getPossibleSubstitution method to have it use only
	 * substitutions based on strings that are ordinal numbers (such as First, Second, 5th)
	 */
	public static final int ORDINAL_WORDS = 2048;
	
	/**
	 * This value can be passed to the getPossibleSubstitution method to have it use only
	 * substitutions based on strings that are optional suffixes (such as st, ave, road)
	 */
	public static final int OPTIONAL_SUFFIXES = 4096;
	
	
	protected SubstitutionSetLoader loader; 
	
	/**
	 * This class manages the importing and serialization of SubstitutionSets.
	 */
	public SubstitutionSetManager()
	{
		loader = new SubstitutionSetLoader();		
	}
	
	/**
	 * Loads all sets found at the path location with the specified prefix.
	 * The prefix distinguishes the substitutions specific to the geographic
	 * group of addresses.
	 * @param path containing all set of data
	 * @param prefix of the corresponding data
	 * @throws IOException if there is a problem with the files
	 */
	public void loadSubstitutionSet(String path, String prefix) throws IOException
	{
		// 65535 selects every set
		loadSubstitutionSet(path, prefix, 65535);
	}
	
	/**
	 * Loads the sets found at the path location with the specified prefix.
	 * The prefix distinguishes the substitutions specific to the geographic
	 * group of addresses.
	 * @param path containing all set of data
	 * @param prefix of the corresponding data
	 * @param setsToLoad the data sets to load from the files
	 * @throws IOException if there is a problem with the files
	 */	
	public void loadSubstitutionSet(String path, String prefix, int setsToLoad) throws IOException
	{
		loader.importSubstitutionSet(path, prefix, setsToLoad);
	}	
	
	/**
	 * For the given input, this method finds substitutions based on all different 
	 * substitutable data sets.  It should be used with discretion when it works with unknown input 
	 * strings.
	 * @param input string containing 1 or more address components to find alternate representations
	 * @return a Set of alternate representations
	 * */
	public Set<String> getPossibleSubstitutions(String input)
	{
		return getPossibleSubstitutions(input, 65535);
	}
	
	/**
	 * For the given input, this method finds substitutions based on the given 
	 * substitutable data sets.  It should be used with discretion when it works with unknown input 
	 * strings.
	 * @param input string containing 1 or more address components to find alternate representations
	 * @param setsToUse the sets that are allowed to contribute to substitution output
	 * @return a Set of alternate representations
	 * */
	public Set<String> getPossibleSubstitutions(String input, int setsToUse)
	{		
		return loader.getSubstitutionSet().getPossibleSubstitutions(input, setsToUse);
	}
	
	/**
	 * Given an input, this method returns all possible substitutions based on the sets provided,
	 * with the sets to remove taken into account
	 * @param input string containing 1 or more address components to find alternate representations
	 * @param setsToUse the sets that are allowed to contribute to substitution output
	 * @param setsToRemove the sets that are not to contribute to substitution output
	 * @return the set of alternate representations
	 * */	
	public Set<String> getPossibleSubstitutions(String input, int setsToUse, int setsToRemove)
	{
		return loader.getSubstitutionSet().getPossibleSubstitutions(input, setsToUse, setsToRemove);
	}
	
	/**
	 * This method removes all possible representations of the substitution sets
	 * @param input string containing 1 or more address components
	 * @param setsToRemove the sets whose representations are to be removed
	 * @return the set of resulting representations
	 * */	
	public Set<String> removeSubstitutions(String input, int setsToRemove)
	{
		return loader.getSubstitutionSet().removeSubstitutions(input, setsToRemove);
	}
		
	/**
	 * Uses the SUBSTITUTION_SET fields to read in the properties, they are expected to be 
	 * formatted as follows:
	 * substitutionSetCount=1
	 * substitutionSetPath1=/path/to/substitution/files
	 * substitutionSetPrefix1=AUS
	 * substitutionSetsToLoad1=65535
	 * */
	public void loadSubstitutionSet(Properties dataProps) throws IOException
	{	
		// With no count property one entry, suffixed "1", is still read.
		int count = PropertiesUtil.getIntegerPropertyValue(dataProps, KEY_SUBSTITUTION_SET_COUNT, 1);
		
		// load each set count
		for(int i = 1; i <= count; i++)
		{
			String setPath = dataProps.getProperty(KEY_SUBSTITUTION_SET_PATH + i);
			String prefix = dataProps.getProperty(KEY_SUBSTITUTION_SET_PREFIX + i);
			// A non-positive mask skips the entry entirely, as does a missing path or prefix;
			// entries are numbered from 1 up to the count.
			int setsToLoad = PropertiesUtil.getIntegerPropertyValue(dataProps, KEY_SUBSTITUTION_SETS_TO_LOAD + i, 65535);
			
			if(setPath != null && prefix != null && setsToLoad > 0)
			{	
				loadSubstitutionSet(setPath, prefix, setsToLoad);					
			}
		}		
	}
	
	/**
	 * This method returns the SubstitutionSetLoader.  If using none-default maps 
	 * this method should be used to access the maps.
	 * @return the SubstitutionSetLoader containing all of the maps
	 */
	public SubstitutionSetLoader getSubstitutionSetLoader()
	{
		return loader;
	}	
	
	/**
	 * Returns all the alternates found within the given maps
	 * @param inputToken the string upon which to search
	 * @param setsToUse the types of maps to search
	 * @return a String Set of possible substitutions
	 */
	public Set<String> getSubstitutionsForToken(String inputToken, int setsToUse)
	{
		return loader.getSubstitutionSet().getSubstitutionsForToken(inputToken, setsToUse);
	}
	
	public String getShortestVersion(String str, int typesToRemove)
	{
		Set<String> possibles = removeSubstitutions(str, typesToRemove);
		// null signals no usable shorter form, whether removal gave nothing or, below, nothing
		// shorter.
		if(possibles == null || possibles.size() == 0)
			return null;
		
		String shortest = null;
		
		for(String possible : possibles)
		{
			if(shortest == null)
			{
				shortest = possible;
				continue;
			}
			
			if(possible.length() < shortest.length())
			{
				shortest = possible;
			}
		}
		
		// A result no shorter than the input counts as no shortening and yields null.
		if(shortest != null && shortest.length() >= str.length())
			shortest = null;
		
		// Applied after the length check, so the returned string can become shorter still, or
		// empty when every token is a single letter.
		shortest = removeSingleCharacters(shortest);
		
		return shortest;
	}	
	
	/*
	 * This method removes any single characters from the string such as to remove single character
	 *  street type values, like 'N'
	 */
	protected String removeSingleCharacters(String str)
	{
		if(str != null)
		{
			StringTokenizer st = new StringTokenizer(str);
			// if the str is a single token, don't do anything
			if(st.countTokens() == 1)
				return str;
			
			StringBuilder stringBuilder = new StringBuilder();
			while(st.hasMoreTokens())
			{
				String tok = st.nextToken();
				// Single digits are kept because they carry address numbers, while single letters
				// such as a directional 'N' are dropped.
				if(tok.length() > 1 || Character.isDigit(tok.charAt(0)) )
				{
					if(stringBuilder.length() > 0)
						stringBuilder.append(' ');
					stringBuilder.append(tok);
				}
			}
			
			// Tokens are rejoined with single spaces, so the original spacing is normalised.
			return stringBuilder.toString();
		}

		return str;
	}
	
	public void write(String fullPath) throws IOException { loader.write(fullPath); }

	public void read(String fullPath) throws IOException { loader.read(fullPath); }
	
}
