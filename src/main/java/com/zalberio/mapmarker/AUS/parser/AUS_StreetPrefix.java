package com.zalberio.mapmarker.AUS.parser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Identification of street prefixes for Australia.
 *
 */
public class AUS_StreetPrefix {
    /**
     * Maps every alias to its group's shared array, so two aliases are the same prefix exactly
     * when they map to the same array instance.
     */
    private static Map m_prefixes;

    static {
        Map prefixes = new HashMap();
        // THE 
        addPrefixGroup( prefixes, new String [] { "THE" });
        // ST
        addPrefixGroup( prefixes, new String [] { "SAINT", "ST", "ST." } );
        // MT 
        addPrefixGroup( prefixes, new String [] { "MOUNT", "MT", "MT." } );

        // make immutable
        m_prefixes = Collections.unmodifiableMap( prefixes );
    }

    /**
     * Static initialisation helper to ensure the set of tokens that represent 
     * the same street prefix share the same mapping or reference.  This is 
     * done for equality testing at a later time.
     * @param prefixMap the mapping that contains all tokens of the street prefixes that
     * are valid.  This map represents the complete valid set of street prefixes and their
     * aliases.
     * @param prefixGroup array of tokens that represent a valid street prefix.
     */
    private static void addPrefixGroup(Map prefixMap, String[] prefixGroup) {
        for (int i=0;i<prefixGroup.length;i++) {
            String prefix = prefixGroup[i];
            // Each alias maps to the same array object, which isSamePrefix compares by reference.
            prefixMap.put(prefix, prefixGroup);
        }
    }

    /**
     * Checks if the given string is a valid street prefix.  A valid street prefix is one of the
     * mappings contained by this class in its static initializer and it should only ever be
     * one token..
     * @param possiblePrefix a token that is tested to see if if is a valid street prefix.
     * @return boolean value signifying if the given token is a valid prefix.
     */
    public static boolean isPrefix(String possiblePrefix) {
        return m_prefixes.containsKey(possiblePrefix);
    }

    /**
     * Returns whether or not the two given prefixes are the same prefix based on the comparison
     * of their references in the class's private members.  Each street prefix has a unique
     * reference.  Returns true if the one is the same as the other based on their references.
     * Returns false otherwise.
     * @param prefix1 the first token to test if it is the same street prefix as the other.
     * @param prefix2 the second token to test if it is the same street prefix as the other.
     * @return boolean value indicating if the two street prefixes are the same (where the same is
     * defined based on the reference to the static tokens of a given street prefix.
     */
    public static boolean isSamePrefix(String prefix1, String prefix2) {
        if (prefix1 != null && prefix2 != null) {
            // Unknown tokens map to null and are never the same prefix; lookup is case sensitive,
            // so "st" is not a prefix.
            Object group1 = m_prefixes.get(prefix1);
            return group1 != null && group1 == m_prefixes.get(prefix2);
        }
        return false;
    }
}
