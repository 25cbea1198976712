/*
 * Loads the address-entity table once, in a static initializer run on first use of the class, and
 * publishes it through read-only lookups. Each property becomes an entity stored under its key;
 * one reserved key instead supplies the supporting words, and keys joined with "+" are recorded as
 * compound words and stored with spaces. Entities are also grouped by key and alternate key. If
 * the resource cannot be read, every table is empty, so entity lookups return null and word checks
 * return false.
 */
package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class FRA_AddressEntityLoader
{

    private static final String SOURCE_FILE = "com/zalberio/mapmarker/FRA/parser/FRA_AddressEntities.properties";

    /**
     * Lookups are exact; the parser queries with upper-cased tokens, so only keys written in upper
     * case in the resource can match its input.
     */
    static Map<String, FRA_AddressEntity> keyToEntityMap;

    static Map<String, Set<FRA_AddressEntity>> typeToEntitiesMap;

    static Set<String> supportingWords;

    static Set<String> startingCompoundWords;

    static Set<String> endingCompoundWords;

    private static final String KEYWORD_FLAG = "$SUPPORTING_WORDS";

    static {
        Properties properties = null;
        try
        {
            properties = FileUtilities.loadProperties(SOURCE_FILE);
        }
        catch (IOException e)
        {
            MMJLog.getLog().error(
                    "Unable to load " + SOURCE_FILE + ":" + e.getMessage(), e);
        }
        if (properties == null)
        {
            // Empty immutable collections keep every lookup working without null checks when
            // loading fails.
            keyToEntityMap = Collections.emptyMap();
            typeToEntitiesMap = Collections.emptyMap();
            supportingWords = Collections.emptySet();
            startingCompoundWords = Collections.emptySet();
            endingCompoundWords = Collections.emptySet();
        }
        else
        {
            Set<String> temp = new HashSet<String>();
            Set<String> starts = new HashSet<String>();
            Set<String> ends = new HashSet<String>();
            Iterator it = properties.keySet().iterator();
            Map<String, FRA_AddressEntity> backingMap = new HashMap<String, FRA_AddressEntity>();
            while (it.hasNext())
            {
                String key = (String) it.next();
                String val = properties.getProperty(key);
                // The supporting-words entry never becomes an entity; its value is a list split on
                // commas and spaces.
                if (StringUtils.equals(KEYWORD_FLAG, key))
                {
                    loadKeywords(val, temp);
                    continue;
                }
                // Rewritten before the entity is built, so the matched input value and the map key
                // share the spaced form: "A+B" is stored as "A B", which is what the parser's
                // token + " " + token lookups produce.
                key = checkCompoundKey(key, starts, ends);
                FRA_AddressEntity entity = new FRA_AddressEntity(key, val);
                backingMap.put(key, entity);
            }

            Map<String, Set<FRA_AddressEntity>> typesMap = new HashMap<String, Set<FRA_AddressEntity>>();
            for (FRA_AddressEntity entity : backingMap.values())
            {
                String type = entity.getKey();
                String altKey = entity.getAltKey();
                Set<FRA_AddressEntity> set = getSetForType(type, typesMap);
                set.add(entity);
                // An entity whose alternate key differs from its key is filed under both; one with
                // a null key is filed under the null key.
                if (!StringUtils.isEmpty(altKey) && !StringUtils.equals(type, altKey))
                {
                    set = getSetForType(altKey, typesMap);
                    set.add(entity);
                }
            }

            supportingWords = Collections.unmodifiableSet(temp);
            typeToEntitiesMap = Collections.unmodifiableMap(typesMap);
            keyToEntityMap = Collections.unmodifiableMap(backingMap);
            startingCompoundWords = Collections.unmodifiableSet(starts);
            endingCompoundWords = Collections.unmodifiableSet(ends);
        }
    }

    private static Set<FRA_AddressEntity> getSetForType(String type, Map<String, Set<FRA_AddressEntity>> typesMap)
    {
        Set<FRA_AddressEntity> set = typesMap.get(type);
        if (set == null)
        {
            set = new HashSet<FRA_AddressEntity>();
            typesMap.put(type, set);
        }
        return set;
    }

    private FRA_AddressEntityLoader()
    {
    }

    protected static void loadKeywords(String str, Set<String> supportWords)
    {
        // Commas and spaces both delimit and empty tokens are skipped, so "A, B,C" yields three
        // words.
        StringTokenizer tokenizer = new StringTokenizer(str, ", ");
        while (tokenizer.hasMoreTokens())
        {
            supportWords.add(tokenizer.nextToken());
        }
    }

    public static FRA_AddressEntity getEntityFromKey(String keyUpper)
    {
        return keyToEntityMap.get(keyUpper);
    }

    public static boolean isSupportingWord(String str)
    {
        if (StringUtils.isEmpty(str))
        {
            return false;
        }
        // The word is upper-cased before lookup, so stored words match only if written in upper
        // case.
        return supportingWords.contains(str.toUpperCase());
    }

    /**
     * For "A+B+C", A goes to starts, B and C to ends, and "A B C" is returned; a key with no "+"
     * comes back unchanged and records nothing.
     */
    private static String checkCompoundKey(String key, Set starts, Set ends)
    {
        if (StringUtils.isEmpty(key))
        {
            return key;
        }
        StringTokenizer st = new StringTokenizer(key, "+");
        if (st.countTokens() == 1)
        {
            return key;
        }
        // first token is start word
        starts.add(st.nextToken());
        while (st.hasMoreTokens())
        {
            ends.add(st.nextToken());
        }
        return key.replaceAll("\\+", " ");
    }

    public static boolean isCompoundKeywordStart(String str)
    {
        // No upper-casing here, unlike isSupportingWord; the parser passes a standardized name.
        return startingCompoundWords.contains(str);
    }

    public static boolean isCompoundKeywordToken(String str)
    {
        return endingCompoundWords.contains(str);
    }


}
