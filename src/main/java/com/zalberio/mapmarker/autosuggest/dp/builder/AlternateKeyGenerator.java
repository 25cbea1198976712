package com.zalberio.mapmarker.autosuggest.dp.builder;

import com.zalberio.mapmarker.autosuggest.dp.StringDataItem;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTree;
import com.zalberio.mapmarker.autosuggest.utils.substitution.SubstitutionSetManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Alternate Key Generator.  This class interfaces with the Substitution Set and the Radix Tree
 * to expand keys, store them and generate the standardised key for dictionary translation requirements.
 *
 */
public class AlternateKeyGenerator {
    private static final Logger LOG = LoggerFactory.getLogger(AlternateKeyGenerator.class.getName());

	private SubstitutionSetManager m_substitutionSetManager;	
	private RadixTree<StringDataItem> m_altTokenTree = null;
	private Set<String> m_wordsWithMultipleStds = new HashSet<String>();
	private Set<String> m_standardValues = new HashSet<String>();
	
	public AlternateKeyGenerator() {
		m_substitutionSetManager = null;
		m_altTokenTree = new RadixTree<StringDataItem>();
	}
	
	/**
	 * Sets the Substitution set for the AKG to perform lookups.
	 */
	void setSubstitutionSetManager(SubstitutionSetManager substitutionSetManager) {
		m_substitutionSetManager = substitutionSetManager;
	}
	
	/**
	 * Gets the Substitution Set Manager for this AKG
	 * 
	 * @return The Substitution Set Manager for lookups
	 */
	public SubstitutionSetManager getSubstitutionSetManager() {
		return m_substitutionSetManager;
	}
	
	/**
	 * Generate the standardised string for a field from the input.
	 * First of all, the string provided is tokenised and then standardised on a 
	 * token by token basis.  Finally all the slim tokens are rejoined with one space
	 * separating them.
	 * 
	 * @param str The string to standardise according to the AC rules.
	 * @param fieldID The field ID being processed
	 * 
	 * @return A standardised version of the string for the field specified.
	 */
	public String standardise(String str, int fieldID) {
		
		// A mask of zero or less would return the input unchanged; the masks shown here are always
		// positive.
		int type = getSubstitutionSetMaskForFieldType(fieldID);
		StringBuilder sb = new StringBuilder(str.length());
		if (type > 0) {
			// This splits on single spaces only, so runs of spaces give empty tokens, and these
			// rejoin as extra spaces.
			String tokens[] = str.split(" ");
			for (String token : tokens) {
				sb.append(standardiseToken(token, type));
				sb.append(' ');
			}
			return sb.toString().trim();
		}
		return str;
	}
	
	public String getShortestVersion(String str, int typesToRemove) {
		return m_substitutionSetManager.getShortestVersion(str, typesToRemove);
	}
	
    /**
     * Remove all SINGLE CHARACTERS found in the key and only return tokens longer than one char
     * 
     * @param str
     * @return
     */
    protected String removeSingleCharacters(String str) {
    	if (str != null) {
    	    StringTokenizer st = new StringTokenizer(str);
    	    
    	    // If there's only 1 token in the string then return the string and don't edit it
    	    if( st.countTokens() == 1 )
    	    {
    	    	return str;
    	    }
    	    
    	    // Deal with all sorts of combinations, first letter after space 0 or 1 chars in length
    	    // whether it begins or ends with a space, 
    	    StringBuilder stringBuilder = new StringBuilder();
        	while (st.hasMoreTokens()) {
        		String tok = st.nextToken();
        		// If the length of the token is longer than one, it's ok to use it.
        		// If the token is a Digit, it's useful because we use address range numbers
        		// as potential search terms therefore we don't remove this either.
        		if (tok.length() > 1 ||
        				Character.isDigit(tok.charAt(0))) {
        			if (stringBuilder.length() > 0) {
        				stringBuilder.append(' ');
        			}
        			stringBuilder.append(tok);
        		}
        	}
        	
        	return stringBuilder.toString();
    	}
    	return str;
    }
    
    /**
     * Gets the radix tree used for aliases
     * @return
     */
    public RadixTree<StringDataItem> getAltTokenRadixTree() {
    	return m_altTokenTree;
    }
    
	/**
	 * Standardise the token based on the substitution type mask
	 * @param token The token to standardise
	 * @param type The type of substition mask to use for the lookup
	 * 
	 * @return A String representing the standardised token
	 */
	protected String standardiseToken(String token, int type) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("standardiseToken('" + token + "', " + type + ")");
        }
		// Check if already standardised
		String stdToken = getStandardised(token);
		
		// Get all possible substitutions for the token
        Set<String> alts = m_substitutionSetManager.getSubstitutionsForToken(token, type);
		if (alts != null) {
			// if we need the standardised token then find one
			if (stdToken == null) {
				// This can still be null only when alts is empty, and then addToAltRadixTree would
				// throw on the null standard.
				stdToken = getStandardisedTokenFromAlts(alts);
			}
			// Add our new alternate keys to the tree
			addToAltRadixTree(alts, stdToken);
		}
        if (LOG.isDebugEnabled()) {
        	StringBuilder sb = new StringBuilder("standardiseToken('" + token + "', " + type + "): ");
    		sb.append(stdToken == null ? token : stdToken);
            LOG.debug(sb.toString());
        }
		return (stdToken == null ? token : stdToken);
	}
	
	/**
	 * Try and get the standardised version of the token from the Alternative Key Tree.
	 * If the token is found in the tree then the stored values data is the standardised
	 * version of the token, otherwise itr will return null indicating that there is no
	 * <token>=<standardisation> mapping available in the Tree and that we need to apply
	 * some craziness to create one.
	 * 
	 * @param token The token to search for in the Alternative Key Tree
	 * @return Returns the standardised form of this token if found, null otherwise.
	 */
	String getStandardised(String token) {
		StringDataItem treeItem = m_altTokenTree.find(token);
		if (treeItem != null) {
			return treeItem.getValue();
		}
		return null;
	}
	
	/**
	 * Gets the standardised token from the alternative set passed in
	 * @param alts Tokens to get the standardised token from
	 * @return The standardised token, null if no standardised token was found.
	 */
	private String getStandardisedTokenFromAlts(Set<String> alts) {
		int size = (alts == null ? 0 : alts.size());

		if (size > 0){
			// check the standardised tree
			for (String alt : alts) {
				String stdToken = getStandardised(alt);
				if (stdToken != null) {
					return stdToken;
				}
			}
			// We have to choose the shortest for use as the standard
			if (alts.size() > 1) {
				// Shortest first, with ties broken alphabetically. For example,
				// {"STREET","ST","STR"} gives "ST".
				TreeSet<String> sortedAlts = new TreeSet<String>(new StringLengthComparator());
				sortedAlts.addAll(alts);
				return sortedAlts.first();
			}
			return alts.iterator().next();
		}
		return null;
	}
	
	private static class StringLengthComparator implements Comparator<String>
	{
		@Override
		public int compare(String str1, String str2)
		{
			// Shortest goes first
			int delta = str1.length() - str2.length();
			if (delta == 0) {
				return str1.compareTo(str2);
			}
			return delta;
		}
	}

	private void addToAltRadixTree(Set<String> altTokenSet, String standardToken) {
	    if (LOG.isDebugEnabled()) {
	    	StringBuilder sb = new StringBuilder("addToAltRadixTree(");
	        sb.append(Arrays.toString(altTokenSet.toArray()));
	        sb.append(", '");
	        sb.append(standardToken);
	        sb.append("')");
	        LOG.debug(sb.toString());
	    }

	    // Every alternative maps to this one shared item until a standard-value swap replaces it.
	    StringDataItem standardValue = new StringDataItem(standardToken);
		for (String altToken : altTokenSet) {
			// check we're not adding the standard token
			if (!altToken.equals(standardToken)) {
				// check we are not adding a duplicate token
				StringDataItem currentValue = m_altTokenTree.find(altToken);
				if (currentValue == null) {
					// check if we are trying to add something that is a standard value
				    boolean doAddition = true;

				    if (m_standardValues.contains(altToken)) {
				        // When an alternative is already a standard, the mapping is reversed: the
				        // current standard maps to that existing standard, so two standards do not
				        // compete. The swapped standardValue then stays in use for the later
				        // alternatives in this loop.
				        standardValue = new StringDataItem(altToken);
				        altToken = standardToken;
				        // if not found already then add it
				        StringDataItem key = m_altTokenTree.find(altToken);
				        if (key != null) {
				            doAddition = false;
				        }
				    }
				    if (doAddition) {
						LOG.info("Substitution added : '" + altToken + "=" + standardValue + "'");
				        
			            m_altTokenTree.add(altToken, standardValue);
			            // standardToken is recorded even after a swap, where the stored value is
			            // altToken.
			            m_standardValues.add(standardToken);
				    }
				}
				// already exists: warn once if it has a different standard value
				else if (!currentValue.equals(standardValue) && !m_wordsWithMultipleStds.contains(altToken)){
					LOG.warn("Two different standardised values (" + currentValue + ", " + standardToken + ") for " + altToken + " found");
					// Add the alternative to the list of alts with duplicate standards
					m_wordsWithMultipleStds.add(altToken);
				}
			}
		}
	    if (LOG.isDebugEnabled()) {
	    	StringBuilder sb = new StringBuilder("addToAltRadixTree(");
	        sb.append(Arrays.toString(altTokenSet.toArray()));
	        sb.append(", '");
	        sb.append(standardToken);
	        sb.append("'): stdValues: ");
	        sb.append(Arrays.toString(m_standardValues.toArray()));
	        sb.append(", multipleStd: ");
	        sb.append(Arrays.toString(m_wordsWithMultipleStds.toArray()));
	        LOG.debug(sb.toString());
	    }
	}
	
	/**
	 * Determines whether a field is an area field based on the field ID.
	 * The appropriate subsitution set mask is returned.
	 * 
	 * @param fieldID The field ID to check what it is
	 * 
	 * @return An integer representing the substitution mask to use.
	 */
	protected int getSubstitutionSetMaskForFieldType(int fieldID) {
		if (isAreaField(fieldID)){
			// These are fixed substitution type masks: one for area fields and one for all other
			// fields.
			return 72;
		}
		else
		{
			return 2143;
		}
	}
	
	/**
	 * Is the field an area field (administrative area).
	 * 
	 * @param fieldID The field ID to check the type of
	 * 
	 * @return True if the fieldID is an administrative area field
	 */
	protected boolean isAreaField(int fieldID) {
		return (fieldID == 16 ||
						fieldID == 17 ||
						fieldID == 18 ||
						fieldID == 19);
	}
	
	/**
	 * Is the field the street name field for an address 
	 * 
	 * @param fieldID
	 * @return
	 */
	protected boolean isStreetNameField(int fieldID) {
		return (fieldID == 8);
	}
	
	/**
	 * Is the field the POI NAME for an address 
	 * 
	 * @param fieldID
	 * @return
	 */
	protected boolean isPOINameField(int fieldID) {
		return (fieldID == 7);
	}
	
	public void loadSubstitutionSetManager(Properties dataProps) throws IOException {
		SubstitutionSetManager manager = new SubstitutionSetManager();
		manager.loadSubstitutionSet(dataProps);		
		setSubstitutionSetManager(manager);
		// Loading a new substitution set clears every alias added so far, but the sets of standard
		// values and conflicting words are kept.
		m_altTokenTree = new RadixTree<StringDataItem>();
	}

	public void writeSubstitutionSet(String fullName) throws IOException {
		if (m_substitutionSetManager == null) {
			return; // nothing to write
		}
		m_substitutionSetManager.write(fullName);
	}	
}
