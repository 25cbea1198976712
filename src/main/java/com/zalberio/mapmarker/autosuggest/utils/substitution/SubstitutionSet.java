package com.zalberio.mapmarker.autosuggest.utils.substitution;

import com.zalberio.mapmarker.autosuggest.utils.HashTaggedToken;
import com.zalberio.mapmarker.autosuggest.utils.HashTaggedTokenList;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * This class provides a collection of specialized maps (by type) where strings
 * are translated to get the possible substitutions for tokens or the entire string in various
 * forms.
 * 
 */
public class SubstitutionSet {

    /**
     * Each map is registered in maps below under a single-bit tag; tagFlags and token tags use the
     * same bits.
     */
    SubstitutionMap     preTypeMap;
    SubstitutionMap     postTypeMap;
    SubstitutionMap     attachedTypeMap;
    SubstitutionMap     directionalMap;
    SubstitutionMap     numberMap;
    SubstitutionMap     ordinalMap;
    SubstitutionMap     abbrevMap;
    SubstitutionMap		multiWordAbbrevMap;	    
    SubstitutionMap     prefixMap;
    SubstitutionMap     suffixMap;
    SubstitutionMap     geoMap;
    
    /**
     * 0x20 (32) and 0x200 (512) are the tag bits for these two lists; they have no entry in maps.
     */
    SubstitutionHashSet commonWords;       // common words are a plain lookup, not a substitution map
    SubstitutionHashSet secondaryCommonWords;
    private LengthOnlySorter    m_lengthSorter;
    
    HashMap<Integer, SubstitutionMap>   maps;
    
    public SubstitutionSet()
    {
        super();
        
        preTypeMap = new SubstitutionMap();
        postTypeMap = new SubstitutionMap();
        attachedTypeMap = new SubstitutionMap();
        directionalMap = new SubstitutionMap();
        numberMap = new SubstitutionMap();
        ordinalMap = new SubstitutionMap();
        abbrevMap = new SubstitutionMap();
        multiWordAbbrevMap = new SubstitutionMap();
        prefixMap = new SubstitutionMap();
        suffixMap = new SubstitutionMap();
        geoMap = new SubstitutionMap();
        commonWords = new SubstitutionHashSet();
        secondaryCommonWords = new SubstitutionHashSet();

        m_lengthSorter = new LengthOnlySorter();
        
        // HashMap keySet order is used when iterating, so no method should depend on the order
        // maps are visited in.
        maps = new HashMap<Integer, SubstitutionMap>(8);
        
        // keys are the tag flags for each map type
        maps.put( 1, preTypeMap );
        maps.put( 2, postTypeMap );
        maps.put( 4, attachedTypeMap );
        maps.put( 8, directionalMap );
        maps.put( 16, numberMap );
        maps.put( 2048, ordinalMap );
        maps.put( 64, abbrevMap );
        maps.put( 8192, multiWordAbbrevMap );
        maps.put( 256, prefixMap );
        maps.put( 1024, geoMap );
        maps.put( 4096, suffixMap );
        
        // commonWords is handled separately since it's just a simple lookup list rather than a substitution map.
    }
    
    /**
     * Checks every map and both word lists; any non-empty one makes the set non-empty.
     */
    public boolean isEmpty()
    {
    	if ( !commonWords.isEmpty() )
    		return false;

    	if ( !secondaryCommonWords.isEmpty() )
    		return false;

    	if ( !prefixMap.map.isEmpty() )
    		return false;

    	if ( !suffixMap.map.isEmpty() )
    		return false;

    	if ( !geoMap.map.isEmpty() )
    		return false;

    	if ( !abbrevMap.map.isEmpty() )
    		return false;

    	if ( !multiWordAbbrevMap.map.isEmpty() )
    		return false;

    	if ( !ordinalMap.map.isEmpty() )
    		return false;

    	if ( !numberMap.map.isEmpty() )
    		return false;

    	if ( !directionalMap.map.isEmpty() )
    		return false;

    	if ( !attachedTypeMap.map.isEmpty() )
    		return false;

    	if ( !preTypeMap.map.isEmpty() )
    		return false;

    	if ( !postTypeMap.map.isEmpty() )
    		return false;

    	return true;		// all must have been empty
    }

    public SubstitutionHashSet getCommonWordsSet()
    {
        return commonWords;
    }
    
    public SubstitutionMap getTypeSpecificSubsMap(int subMapType) { return maps.get(subMapType); }
    
    /**
     * 
     * @param fullString Must not be a formatted string, just the text to be used in a full string lookup.
     * May not yield satisfactory results if a numeric key is embedded within the string.
     * @param tagFlags Flags indicating which keys to use.
     * @return Set<String> of alternates, excluding the original string.
     */
    public Set<String> getPossibleSubstitutions( String fullString, int tagFlags )
    {
        return getPossibleSubstitutions( fullString, tagFlags, 0 );
    }

    /**
     * 
     * @param fullString Must not be a formatted string, just the text to be used in a full string lookup.
     * May not yield satisfactory results if a numeric key is embedded within the string.
     * @param tagFlags Flags indicating which keys to use.
     * @param removeTagFlags Flags for which typed values should have an empty substitution added for them.
     * @return Set<String> of alternates, excluding the original string.
     */
    public Set<String> getPossibleSubstitutions( String fullString, int tagFlags, int removeTagFlags )
    {
        if ( StringUtils.isEmpty(fullString) )
            return Collections.emptySet(); 
        
        HashTaggedTokenList taggedTokenList = tagString( fullString, tagFlags );
        ArrayList<Set<String>> substitutions = new ArrayList<Set<String>>( taggedTokenList.size() );
        for ( int i=0; i < taggedTokenList.size(); i++ ) {
            HashTaggedToken token = taggedTokenList.get(i);
            HashSet<String> subsForToken = new HashSet<String>();
            
            // inefficient method because all substitutions are re-checked even if nothing would
            // change for those substitutions.  Substitutions for empty strings, unchanged substitutions,
            // etc are all tested.
            
            subsForToken.add( token.getValue() );
            int tokenTag = token.getTag();
            // An untagged token can only stay as it is.
            if ( tokenTag == 0 )
                substitutions.add(subsForToken);
            else {
                // common word token being considered individually - add empty substitution
                if ( ( (tokenTag & 0x20) != 0 && ( (tagFlags & 0x20) != 0) ) ||
                     ( (tokenTag & 0x200) != 0 && ( (tagFlags & 0x200) != 0) ) ){
                    subsForToken.add("");
                }
                
                // check if token should have a "" substitution created for it
                if ( (tokenTag&removeTagFlags) != 0 )
                    subsForToken.add("");
                
                // search for substitutions in every possible map
                Iterator<Integer> it = maps.keySet().iterator();
                while ( it.hasNext() ) {
                    Integer mapTag = it.next();
                    
                    // substitutions only if map is desired and if token has been flagged as applicable to that map
                    if ( (mapTag & tagFlags) != 0 && (mapTag & tokenTag) != 0 ) {
                      // post-types and suffixes need a significant token before them
                        if ( (mapTag == 2) || (mapTag == 4096) ) {
                            // Skipped for the first token, or when every earlier token is tagged
                            // exactly 32, so a leading run of common words does not count as
                            // significant.
                            if ( i == 0 ) continue;
                            
                            boolean bFoundSignificantToken = false;
                            for ( int j=0; j < i; j++ )
                                if ( taggedTokenList.getTag(j) != 32 ) {
                                    bFoundSignificantToken = true;
                                    break;
                                }
                            if ( !bFoundSignificantToken )
                                continue;
                            
                            if ( mapTag == 4096 )
                                subsForToken.add( "" ); // a suffix may also be dropped entirely
                        }
                        
                      // pre-types and prefixes need a significant token after them
                        if ( (mapTag == 1) || (mapTag == 256) ) {
                            // Mirror of the check above: there must be a later token whose tag is
                            // not exactly 32.
                            if ( i == taggedTokenList.size()-1 ) continue;
                            
                            boolean bFoundSignificantToken = false;
                            for ( int j=i+1; j < taggedTokenList.size(); j++ )
                                if ( taggedTokenList.getTag(j) != 32 ) {
                                    bFoundSignificantToken = true;
                                    break;
                                }
                            if ( !bFoundSignificantToken )
                                continue;
                            
                            if ( mapTag == 256 )
                                subsForToken.add( "" ); // a prefix may also be dropped entirely
                        }
                        
                        SubstitutionMap subMap = maps.get(mapTag);
                        // Uses getValues with unhashKey true, so the token comes back with its
                        // alternates; the set already holds it.
                        Set<String> foundValues = subMap.getValues( token.getValue() );
                        if ( !foundValues.isEmpty() ) {
                            subsForToken.addAll( foundValues );
                        }
                    }
                }
                substitutions.add(subsForToken);
            }
        }
        
        Set<String> permutations = StringPermutation.getPermutations(substitutions);

        
        // remove the original string from the permutation list - the output of this method is only expected
        // to be the alternates.
        permutations.remove( fullString );

        return permutations;
    }
    
    /**
     * 
     * @param inputToken Must not be a formatted string, just the text between whitespace to be used in a
     * lookup of possible substitutions.
     * @param tagFlags Flags indicating which keys to use.  Null string returns empty set.  Any string
     * that has no substitutions will have [at least] the string itself as the result.
     * @return Set<String>.  
     */
    public Set<String> getSubstitutionsForToken( String inputToken, int tagFlags )
    {
        if ( StringUtils.isEmpty(inputToken) )
            return Collections.emptySet();
        Set<String> substitutions = new HashSet<String>();
        substitutions.add(inputToken);

        // instead of using tagger, just loop through hash maps and test for a unique string lookup for each.
        Iterator<Integer> it = maps.keySet().iterator();
        while ( it.hasNext() ) {
            Integer mapTag = it.next();
            
            // substitutions only if map is desired
            if ( (mapTag & tagFlags) != 0 ) {
                SubstitutionMap subsSubMap = maps.get(mapTag);
                Set<String> foundValues = subsSubMap.getValues(inputToken, false);
                // The attached-type map is not used as a direct lookup; its result is replaced
                // with ending-swapped forms of the token.
                if ( mapTag == 4 )
                    foundValues = getAttachedTypeAlternates( inputToken );
                if ( !foundValues.isEmpty() ) {
                    substitutions.addAll( foundValues );
                }
            }
        }

        return substitutions;
    }
    
    /**
     * Used by getSubstitutionsForToken() to determine alternates for attached type strings which are valid types.
     * The first attached type whose ending matches the token is used, and the ending is swapped for each of that
     * type's alternates.
     * 
     * @param inputToken The full string token being searched on.  Null or empty not tested.
     * @return Set<String>.  An empty set is returned if no valid suffixes can be found to yield attached alternates. 
     */
    protected Set<String> getAttachedTypeAlternates(String inputToken)
    {
        HashSet<String> foundValues = new HashSet<String>();
        
        String base = null;
        
        Iterator<String> itKeys = attachedTypeMap.keySet().iterator();
        while ( itKeys.hasNext() ) {
            String key = itKeys.next();
            Set<String> possibleEndings = attachedTypeMap.getValues( key, true );
            Iterator<String> itEndings = possibleEndings.iterator();
            while ( itEndings.hasNext() ) {
                String possibleEnding = itEndings.next();
                // ending must match and must not be the whole token
                if ( inputToken.length() > possibleEnding.length() && inputToken.endsWith(possibleEnding) ) {
                    base = inputToken.substring(0, inputToken.length() - possibleEnding.length() );
                    break;
                }
            }
            if ( base != null ) {
                StringBuilder stringBuilder = new StringBuilder(base);
                itEndings = possibleEndings.iterator();
                while ( itEndings.hasNext() ) {
                    String possibleEnding = itEndings.next();
                    stringBuilder.append( possibleEnding );
                    foundValues.add( stringBuilder.toString() );
                    // Cuts the builder back to the base so the next ending replaces this one
                    // instead of being added after it.
                    stringBuilder.setLength( base.length() );
                }
                return foundValues;
            }
        }
        
        // empty set as opposed to set containing just itself.
        return foundValues;
    }
    
    /**
     * Returns null for empty input. With several candidates of equal shortest length, which one is
     * returned depends on set order because the sort is stable and length is the only key.
     */
    public String getShortestSubstitutionForToken(String inputToken, int usableSets )
    {
        Set<String> subs = getSubstitutionsForToken( inputToken, usableSets );
        if ( subs == null || subs.isEmpty() )
            return null;
        if ( subs.size() == 1 )
            return subs.iterator().next();
        ArrayList<String> sorted = new ArrayList<String>(subs);
        Collections.sort(sorted, m_lengthSorter );
        return sorted.get(0);
    }

    /**
     * The last token is assumed to be partial or unfinished, so it is not substituted.
     */
    public String substituteShortestForFinishedTokens( String input, int usableSets )
    {
        if ( StringUtils.isEmpty(input) )
            return "";
        StringBuilder sb = new StringBuilder( input.length() );
        StringTokenizer st = new StringTokenizer( input );
        int subCount = st.countTokens() -1;
        if ( subCount < 0 )
            return "";
        for ( int i=0; i < subCount; i++ ) {
            // Each token that was consumed is non-empty, so the lookup always returns a string and
            // "null" is never appended.
            sb.append( getShortestSubstitutionForToken( st.nextToken(), usableSets ) );
            sb.append( ' ' );
        }
        sb.append( st.nextToken() ); // don't search partial last token.
        return sb.toString();
    }
    
    /**
     * Similar to getPossibleSubstitutions but only works on the tag flags supplied, so that specific
     * tags can be selected and removed while the remaining tags can be passed through unchanged.
     * 
     * @param fullString Must not be a formatted string, just the text to be used in a full string lookup.
     * May not yield satisfactory results if a numeric key is embedded within the string.
     * @param tagFlags Flags indicating which keys to search for.
     * @return Set<String> of alternates, excluding the original string.
     */
    public Set<String> removeSubstitutions( String fullString, int tagFlags )
    {
        if ( StringUtils.isEmpty(fullString) )
            return Collections.emptySet(); 
        
        HashTaggedTokenList taggedTokenList = tagString( fullString, tagFlags );
        ArrayList<Set<String>> substitutions = new ArrayList<Set<String>>( taggedTokenList.size() );
        for ( int i=0; i < taggedTokenList.size(); i++ ) {
            HashTaggedToken token = taggedTokenList.get(i);
            HashSet<String> subsForToken = new HashSet<String>();
            
            subsForToken.add( token.getValue() );
            int tokenTag = token.getTag();
            if ( tokenTag == 0 )
                substitutions.add(subsForToken);
            else {
                subsForToken.add("");
                substitutions.add(subsForToken);
            }
        }
        
        Set<String> permutations = StringPermutation.getPermutations(substitutions);
        // remove the original string from the permutation list - the output of this method is only expected
        // to be the alternates.
        permutations.remove( fullString );

        return permutations;
    }

    /**
     * Basically an intermediate result from getPossibleSubstitutions() which can be used if 
     * the same string needs to be reprocessed repeatedly (i.e. not immediate).  A non-null
     * HashTaggedTokenList is always returned.
     * 
     * @param fullString Must not be a formatted string, just the text to be used in a full string lookup.
     * @param tagFlags Flags indicating which keys to use.
     * @return non-null HashTaggedTokenList.
     */
    protected HashTaggedTokenList tagString(String fullString, int tagFlags )
    {
        HashTaggedTokenList taggedTokens = new HashTaggedTokenList( new StringTokenizer( fullString ) );
        
        // because tags are booleans, only full lookups or single word lookups can be done on each token
        // substring lookups of longer segments within the string are not possible because the tags won't
        // denote how many lookups were done to get the matches.
        for ( int i=0; i < taggedTokens.size(); i++ ) {
            HashTaggedToken token = taggedTokens.get(i);
            tagToken( token, tagFlags );
        }
        
        return taggedTokens;
    }

    /**
     * Tag a single token.  This method performs a single lookup in each selected map and sets
     * the tag of every map or common word list that contains the token.
     * 
     * @param token The token to tag.
     * @param tagFlags Flags indicating which keys to use.
     */
    protected void tagToken( HashTaggedToken token, int tagFlags )
    {
        String value = token.getValue();
        // Purely numeric tokens get only the 0x80 (128) and number-map tags and skip all other
        // maps.
        if ( StringUtils.isNumeric(value) ) {
            if ( (tagFlags&0x80)>0 )
                token.setTag( 128 );
            if ( ((tagFlags&0x10)>0) &&
                 (numberMap.contains(value)) )
                token.setTag( 16 );
            return;
        }
        
        Iterator<Integer> it = maps.keySet().iterator();
        while ( it.hasNext() ) {
            Integer tag = it.next();
            // substitutions only if map is desired and token is suspected to be part of that map
            if ( (tag & tagFlags) != 0 ) {
                SubstitutionMap subsSubMap = maps.get(tag);
                if ( subsSubMap.contains(value) ) {
                    token.setTag( tag );
                }
            }
        }
        
        // because common words aren't a substitution map but just a lookup, the values have to be checked separately
        if ( ( (tagFlags & 0x20) != 0 ) && commonWords.contains(value) )
            token.setTag( 32 );
        
        if ( ( (tagFlags & 0x200) != 0 ) && secondaryCommonWords.contains(value) )
            token.setTag( 512 );
    }
    
    /**
     * Order must match read exactly; the multi-word map is last, after the word lists, rather than
     * in alphabetical position.
     */
    public void write(DataOutput out) throws IOException
    {
        abbrevMap.write(out);
        attachedTypeMap.write(out);
        directionalMap.write(out);
        geoMap.write(out);
        numberMap.write(out);
        ordinalMap.write(out);
        postTypeMap.write(out);
        prefixMap.write(out);
        preTypeMap.write(out);
        suffixMap.write(out);
        commonWords.write(out);
        secondaryCommonWords.write(out);
        multiWordAbbrevMap.write( out );
    }
    
    public void read(DataInput in) throws IOException
    {
        abbrevMap.read(in);
        attachedTypeMap.read(in);
        directionalMap.read(in);
        geoMap.read(in);
        numberMap.read(in);
        ordinalMap.read(in);
        postTypeMap.read(in);
        prefixMap.read(in);
        preTypeMap.read(in);
        suffixMap.read(in);
        commonWords.read(in);
        secondaryCommonWords.read(in);
        multiWordAbbrevMap.read( in );
    }
    
    @SuppressWarnings("serial")
    class SubstitutionHashSet extends HashSet<String> {
        
        public SubstitutionHashSet() {}

        @Override
        public boolean add( String newValue )
        {
            // A null value is rejected; otherwise values are stored normalized, with a null result
            // stored as "".
            if ( newValue == null )
                return false;
            String normalized = StringNormalizer.normalise(newValue);
            if ( normalized == null )
                normalized = "";
            return super.add( normalized );
        }

        public void write(DataOutput dataStream )
            throws IOException
        {
            dataStream.writeInt( size() );
        
            Iterator<String> itValues = iterator();
            while ( itValues.hasNext() ) {
                String value = itValues.next();
                dataStream.writeUTF( value );
            }
        }
        
        public void read(DataInput dataStream )
            throws IOException
        {
            clear();
            
            int size = dataStream.readInt();
            for ( int i=0; i < size; i++ ) {
                String value = dataStream.readUTF();            
                // Goes through add, so values read in are normalized again, unlike
                // SubstitutionMap.read.
                add(value);
            }
        }
    }
    
    /**
     * Compares by length only, so strings of equal length count as equal.
     */
    class LengthOnlySorter implements Comparator<String>
    {
        @Override
        public int compare(String s1, String s2)
        {
            int len1 = s1.length();
            int len2 = s2.length();
            if ( len1 == len2 )
                return 0;
            if ( len1 > len2 )
                return 1;
            return -1;
        }
    }
}
