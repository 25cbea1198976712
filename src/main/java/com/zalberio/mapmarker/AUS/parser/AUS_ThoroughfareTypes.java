package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * This class provides methods used for validating and identifying valid
 * street types in addresses.  This is not just for matching types but also
 * valid for validating candidates.
 *
 */
public class AUS_ThoroughfareTypes {
    /**
     * Holds one street type definition: its preferred and proper names and whether it may start or
     * end a street name.
     */
    public static class KeyInfo {
        private String m_preferredType = "";
        private String m_properName = "";
        private boolean m_canStart = false;
        private boolean m_canEnd = false;

        private KeyInfo(String preferredType, String properName, boolean canStart, boolean canEnd) {
            m_preferredType = preferredType;
            m_properName = properName;
            m_canStart = canStart;
            m_canEnd = canEnd;
        }
        public String getPreferredTypeName() { return m_preferredType; }
        public String getProperTypeName() { return m_properName; }
        public boolean canStart() { return m_canStart; }
        public boolean canEnd() { return m_canEnd; }
    }

	/**
	 * The preferred name of the last street type found and its position
	 * in the main address.
     */
	private String m_type = "";
    /**
     * Stays -1 until findStreetType succeeds, and stays at the last found position when later
     * calls fail.
     */
    private int m_location = -1;

	/*
     * The static initializer loads the street type definitions and their
     * aliases into the lookup map and builds the plural map.
     */
    private static final Map LOOKUP_MAP;
    private static final Map TYPE_AND_PLURAL;
    static{
        Map lookupMap = null;
        try {
            /* pull the key properties - maps what kind of meaning the type has
             * and what kinds of mappings it could have.
             */
            Properties props = new Properties();
            // A missing resource or a row with fewer than four comma-separated fields throws here,
            // and the class then fails to load with a RuntimeException.
            props.load(
                AUS_ThoroughfareTypes.class.getResourceAsStream(
                    "AUS_ThoroughfareTypes.properties"
                )
            );
            Map keys = new HashMap();
            Enumeration e = props.propertyNames();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String val = props.getProperty(key);
                key = key.toUpperCase();
                // tokenize
                StringTokenizer tokens = new StringTokenizer(val, ",");
                // Each value is "preferred,proper,canStart,canEnd"; the booleans are true only for
                // "true" ignoring case.
                String preferredName = tokens.nextToken().trim();
                String properName = tokens.nextToken().trim();
                boolean canStart = Boolean.valueOf(tokens.nextToken().trim()).booleanValue();
                boolean canEnd = Boolean.valueOf(tokens.nextToken().trim()).booleanValue();
                KeyInfo keyInfo = new KeyInfo(preferredName,properName,canStart,canEnd);
                keys.put(key, keyInfo);
            }

            /* now, a look up file that associate the types with their possible mappings.
             */
            props = new Properties();
            props.load(
                AUS_ThoroughfareTypes.class.getResourceAsStream(
                    "AUS_ThoroughfareTypesNames.properties"
                )
            );
            lookupMap = new HashMap(300);
            e = props.propertyNames();
            String key = null;
            while (e.hasMoreElements()) {
                key = (String) e.nextElement();
                String val = props.getProperty(key);
                // tokenize based on comma
                String[]tokens = val.split(",");
                // get the keyinfo object so it can be linked to
                Object keyInfo = keys.get(key.toUpperCase());
                for(int i=0;i<tokens.length;i++){
                    lookupMap.put(tokens[i].trim().toUpperCase(), keyInfo);
                }
            }
            // make immutable
            LOOKUP_MAP = Collections.unmodifiableMap(lookupMap);

            // maps each type to its plural or singular counterpart
            Map pluralityTogs = new HashMap(32);
            // Each pair maps both ways, so isRelative works in either direction; the values are
            // null if an alias is missing from the names file.
            pluralityTogs.put("BVD",LOOKUP_MAP.get("BVDE"));
            pluralityTogs.put("BVDE",LOOKUP_MAP.get("BVD"));
            pluralityTogs.put("CMMN",LOOKUP_MAP.get("CMMNS"));
            pluralityTogs.put("CMMNS",LOOKUP_MAP.get("CMMN"));
            pluralityTogs.put("DOWN",LOOKUP_MAP.get("DWNS"));
            pluralityTogs.put("DWNS",LOOKUP_MAP.get("DOWN"));
            pluralityTogs.put("FLAT",LOOKUP_MAP.get("FLTS"));
            pluralityTogs.put("FLTS",LOOKUP_MAP.get("FLAT"));
            pluralityTogs.put("GDN",LOOKUP_MAP.get("GDNS"));
            pluralityTogs.put("GDNS",LOOKUP_MAP.get("GDN"));
            pluralityTogs.put("GTE",LOOKUP_MAP.get("GTES"));
            pluralityTogs.put("GTES",LOOKUP_MAP.get("GTE"));
            pluralityTogs.put("HILL",LOOKUP_MAP.get("HILLS"));
            pluralityTogs.put("HILLS",LOOKUP_MAP.get("HILL"));
            pluralityTogs.put("KEY",LOOKUP_MAP.get("KEYS"));
            pluralityTogs.put("KEYS",LOOKUP_MAP.get("KEY"));
            pluralityTogs.put("MEW",LOOKUP_MAP.get("MEWS"));
            pluralityTogs.put("MEWS",LOOKUP_MAP.get("MEW"));
            pluralityTogs.put("QY",LOOKUP_MAP.get("QYS"));
            pluralityTogs.put("QYS",LOOKUP_MAP.get("QY"));
            pluralityTogs.put("RD",LOOKUP_MAP.get("RDS"));
            pluralityTogs.put("RDS",LOOKUP_MAP.get("RD"));
            pluralityTogs.put("ROW",LOOKUP_MAP.get("ROWE"));
            pluralityTogs.put("ROWE",LOOKUP_MAP.get("ROW"));
            pluralityTogs.put("STAI",LOOKUP_MAP.get("STRT"));
            pluralityTogs.put("STRT",LOOKUP_MAP.get("STAI"));
            pluralityTogs.put("VIEW",LOOKUP_MAP.get("VWS"));
            pluralityTogs.put("VWS",LOOKUP_MAP.get("VIEW"));
            pluralityTogs.put("VLLA",LOOKUP_MAP.get("VLLS"));
            pluralityTogs.put("VLLS",LOOKUP_MAP.get("VLLA"));
            pluralityTogs.put("WD",LOOKUP_MAP.get("WDS"));
            pluralityTogs.put("WDS",LOOKUP_MAP.get("WD"));
            TYPE_AND_PLURAL = Collections.unmodifiableMap(pluralityTogs);

        } catch (Exception ex) {
            throw
                new RuntimeException(
                    "Unable to load required files for AUS_ThoughfareTypes.",ex
                );
        }
    }

    public String getTypeName() {
        return m_type;
    }

    public int getTypeNameLocation() {
        return m_location;
    }

    /**
     * Identifies a street type at the end of the main address.  The last token
     * is looked up first; if it is a type and there are more than two tokens,
     * the last two tokens are also looked up and preferred when they form a type.
     * @param mainAddr the main address in the process of being parsed.
     * @return returns whether or not a type was found in the main address or not.
     */
    public boolean findStreetType(String mainAddr){
		if (mainAddr==null || StringUtils.isEmpty(mainAddr.trim()))
			return false;
        // Tokens are split on whitespace only, so punctuation stays attached to the type word.
        StringWithTokens source = new StringWithTokens(mainAddr, " \t\n\r\f");
        String possibleStreetType = source.getLastToken();
		KeyInfo info = AUS_ThoroughfareTypes.lookupType(possibleStreetType);
        if (info != null) {
            // check the 2 ending words, see if they form a type.
            if(source.size()>2){
                StringBuilder name = new StringBuilder(source.getToken(source.size()-2));
                name.append(' ');
                name.append(possibleStreetType);
                KeyInfo twoWord = AUS_ThoroughfareTypes.lookupType(name.toString());
                if(twoWord!=null){
                    info = twoWord;
                    possibleStreetType = name.toString();
                }
            }

            m_type = info.getPreferredTypeName();
            // Uses the last occurrence of the type text, so for "HILL ST HILL" the location is
            // that of the final "HILL".
            m_location = mainAddr.lastIndexOf(possibleStreetType);
            return true;
        }
        else {
            return false;
        }
    }

    public String getPreferredTypeName() {
        // m_type already holds a preferred name, so this looks it up again as an alias and returns
        // null if the preferred name is not itself listed as an alias.
        return AUS_ThoroughfareTypes.lookupPreferredName(m_type);
    }

    public static String lookupProperName(String key) {
        KeyInfo info = lookupType(key);
        if (info != null) {
            return info.getProperTypeName();
        }
        else return null;
    }

    public static String lookupPreferredName(String key) {
        KeyInfo info = lookupType(key);
        if (info != null) {
            return info.getPreferredTypeName();
        }
        else return null;
    }

    public static KeyInfo lookupType(String key) {
    	if (StringUtils.isEmpty(key)) return null;
        // Keys are trimmed but not upper-cased, while stored aliases are upper case, so lower-case
        // input returns null.
        return (KeyInfo)LOOKUP_MAP.get(key.trim());
    }

    /**
     * Two types are relative when the second is the plural or singular
     * counterpart of the first.
     */
    public static boolean isRelative(KeyInfo type1, KeyInfo type2) {
        if (type1 == null || type2 == null) return false;
        // The plural map is keyed by preferred name, and the match is by KeyInfo identity.
        KeyInfo keyInfo = (KeyInfo)TYPE_AND_PLURAL.get(type1.getPreferredTypeName());
        return (keyInfo == type2);
    }
}
