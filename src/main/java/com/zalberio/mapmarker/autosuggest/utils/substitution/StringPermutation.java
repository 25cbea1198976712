package com.zalberio.mapmarker.autosuggest.utils.substitution;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Computes permutations from a set of String collections passed in.  Each specified collection of
 * Strings (a Set in this case as permutations should always return unique Strings) can yield one
 * element to create a new element in the returned collection of Strings.  All Strings in a given
 * collection are treated as equal (i.e. like an OR gate is in effect in a collection).  Substitutions
 * of the same string in a set are effectively ignored once the set is processed.
 * Empty strings leave the preceding segments unchanged in the output collection.
 *
 * The orientation of the returned list and overall order of sets passed in corresponds to the 
 * string segments and separators in the output that are created.
 *
 * eg: "1" would be equivalent to {{"1"}}
 * The first list becomes the buffer that receives first string segment {"1"}
 * If the second list is called {"", "2"} the resulting Set would be {"1", "1 2"}
 * If the third list is called {"3", "4"} the resulting Set would be {"1 3", "1 4", "1 2 3", "1 2 4"}
 *
 */
public class StringPermutation {
    
    /**
     * Each set contributes one choice per result, in list order, so the output holds one string
     * per path through the sets, minus duplicates. An empty list yields an empty set.
     */
    public static Set<String> getPermutations(  List<Set<String>> possibilities )
    {
        HashSet<String> results = new HashSet<String>();
        
        for ( int i=0; i < possibilities.size(); i++ )
            append( results, possibilities.get(i) );
        
        return results;
    }
    
    /**
     * Replaces resultsList with every existing string extended by each entry of possibles, joined
     * with a single space. With no current results, possibles become the results as they stand,
     * empty strings included.
     */
    protected static void append(HashSet<String> resultsList, Set<String> possibles )
    {
        // For example, 3 current results and 2 possibles give an initial capacity of 6.
        int size = possibles.size(); // capacity estimate for the new results
        int curSize = resultsList.size();
        if ( curSize != 0 )    // avoid multiplying by zero when nothing has been added yet
            size *= curSize;
        
        HashSet<String> newResults = new HashSet<String>(size);
        
        // The first set seeds the results directly, so a leading empty string stays as "" instead
        // of being dropped.
        if ( resultsList.isEmpty() ) {
            Iterator<String> itLis = possibles.iterator();
            while ( itLis.hasNext() ) {
                String toAppend = itLis.next();
                newResults.add( toAppend );
            }
        }
        else {
            Iterator<String> it = resultsList.iterator();
            while ( it.hasNext() ) {
                String base = it.next();
                Iterator<String> itAdd = possibles.iterator();
                while ( itAdd.hasNext() ) {
                    String toAppend = itAdd.next();
                    // A non-empty entry appends one space-separated segment; the space is skipped
                    // when the base is "", so no leading space appears.
                    if ( toAppend.length() > 0) {
                        StringBuilder sb = new StringBuilder(base);
                        if ( sb.length() != 0 )
                            sb.append( ' ');
                        sb.append( toAppend );
                          newResults.add( sb.toString() );
                    }
                    else {
                        // an empty substitution leaves the base string unchanged
                        newResults.add( base );
                    }
                }
            }
        }
        
        // have had to clear result list so that old strings that should be replaced aren't left in it
        resultsList.clear();
        // Callers hold this same set object, so it is refilled in place rather than reassigned.
        resultsList.addAll( newResults );
    }

}
