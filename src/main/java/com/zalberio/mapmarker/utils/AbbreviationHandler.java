package com.zalberio.mapmarker.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Class that applies Abbreviations.
 *
 */
public class AbbreviationHandler {

    /**
     * Default delimiters
     */
    private static final String DEFAULT_DELIMITERS = " \t\n\r\f";
 
    /*
     * =================================================================
     * Public Methods
     * =================================================================
     */
    
    /**
     * Method to apply abbreviations to the given string.
     * @param ABBREVIATIONS a map where the key is a string full word, and the
     * value is the abbreviation.
     * @param s the string to apply the abbreviations to  
     * @return a list of strings that has all the combinations.
     * @exception IllegalArgumentException if there is no abbreviations defined (null or empty)
     * or input string is null.
     */
    public static List applyAbbreviations(Map ABBREVIATIONS, String s) {
    	return applyAbbreviations(ABBREVIATIONS, s, DEFAULT_DELIMITERS);
    }

    /**
     * Method to apply abbreviations to the given string.
     * @param ABBREVIATIONS a map where the key is a string full word, and the
     * value is the abbreviation.
     * @param s the string to apply the abbreviations to 
     * @param delimiters the delimiters used. If null, no delimiters are used, and
     * the whole of s is treated as a single token.
     * @return a list of strings that has all the combinations.
     * @exception IllegalArgumentException if there is no abbreviations defined (null or empty)
     * or input string is null.
     */
    public static List applyAbbreviations(Map ABBREVIATIONS, String s, String delimiters) throws IllegalStateException {
        
    	if (ABBREVIATIONS == null) {
            throw new IllegalArgumentException("No abbreivations given.");
        }
        if (ABBREVIATIONS.isEmpty()) {
            throw new IllegalArgumentException("Empty abbreviations given.");
        }
        if (s == null) {
            throw new IllegalArgumentException("No string s given.");
        }

        // A null delimiter set becomes empty, so only an exact match of all of s is abbreviated.
        if (delimiters == null) {
        	delimiters = "";
        }
        
        // Returning delimiters as tokens keeps the spacing of s in every result, so "1 Main
        // Street" yields "1 Main Street" and, if Street maps to St, "1 Main St". With an empty
        // delimiter set the whole of s is one token.
        StringTokenizer tokenizer = new StringTokenizer(s, delimiters, true);

        List results = new ArrayList();
        
        apply(ABBREVIATIONS, tokenizer, results);
        
        return results;
    
    }
    
    /*
     * =================================================================
     * Private Methods
     * =================================================================
     */
 
    /**
     * Method to do the applying of the abbreviations.
     * @param ABBREVIATIONS a map of full words to abbreviations
     * @param tokens the remaining tokens of the input string
     * @param currentResults the combinations built so far; replaced in place
     */
    private static void apply(Map ABBREVIATIONS, StringTokenizer tokens, List currentResults) {
    	
    	// Recursion ends when tokens run out; depth equals the token count, delimiters included.
    	if (!tokens.hasMoreTokens()) {
    		return;
    	}
    	
    	final String token = tokens.nextToken();
    	// Tokens, delimiters included, are looked up whole and case as given; a token with no
    	// entry gives null here.
    	final String abbrev = (String) ABBREVIATIONS.get(token);
    	
    	// Results double for each token that has an abbreviation: k abbreviated tokens give 2^k
    	// strings, with the unabbreviated forms first.
    	final List plain = buildResults(currentResults, token);
    	final List withAbbrev = buildResults(currentResults, abbrev);

    	currentResults.clear();
    	currentResults.addAll(plain);
    	currentResults.addAll(withAbbrev);
    	
    	apply(ABBREVIATIONS, tokens, currentResults);

    }
    
    /**
     * Method to build the results list.
     * @param currentResults a list of strings
     * @param token if value is null, no words are added for this token
     * @return a new currentResults with the token added in.
     */
    private static List buildResults(List currentResults, String token) {
    	
    	// A null token adds no combinations, so tokens with no abbreviation keep only their plain
    	// branch.
    	if (token == null) {
    		return Collections.EMPTY_LIST;
    	}
    	
    	// The first token starts the list, since there is nothing yet to append to; an empty s
    	// therefore gives an empty result.
    	if (currentResults.isEmpty()) {
			List results = new ArrayList();
			results.add(token);

	    	return results;
    	}

    	List results = new ArrayList();
    	
		final Iterator resultsIterator = currentResults.iterator();
		while (resultsIterator.hasNext()) {
			final String current = (String) resultsIterator.next();

			results.add(current + token);
		}
		
		return results;
    }
}
