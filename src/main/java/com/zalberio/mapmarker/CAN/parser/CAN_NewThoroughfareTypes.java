package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.IOException;
import java.util.Map;

public class CAN_NewThoroughfareTypes {

    private final static Map m_preferredToKeyInfoMap;

    /**
     * Maps from names to thoroughfare types.
     *
     * Used for looking up if a string is suitable for making a thoroughfare
     * type.  Maps from string of all possible street type names (with '+'
     * replaced by spaces) to one of the preferred names, which is the key of
     * m_preferredToKeyInfoMap.
     */
    private final static Map m_namesToPreferredMap;

    static {
        try{
            m_preferredToKeyInfoMap = CAN_ThoroughfareTypesLoader.loadPreferredToKeyInfoMap();
            m_namesToPreferredMap = CAN_ThoroughfareTypesLoader.loadNamesToPreferredMap();
        }catch (IOException e){
            // Failing to load the tables makes class initialisation fail, so every later use of
            // this class fails too.
            throw new RuntimeException("Unable to load required files for CAN_Parser.",e);
        }
    }

    /**
     * These codes are assigned by preferred name when the type tables are loaded;
     * SPECIAL_NOT_SPECIAL is negative so isSpecialCase() treats it as not special.
     */
    public final static int SPECIAL_CASE_RR = 1;
    public final static int SPECIAL_CASE_HC = 2;
    public final static int SPECIAL_CASE_POBOX = 3;
    public final static int SPECIAL_CASE_GD = 4;
    public final static int SPECIAL_CASE_HWY = 5;
    public final static int SPECIAL_CASE_CR = 6;
    public final static int SPECIAL_CASE_SS = 7;
    public final static int SPECIAL_CASE_MR = 8;
    public final static int SPECIAL_CASE_TCHWY = 9;
    public final static int SPECIAL_NOT_SPECIAL = -1;


    /**
     * Tries ever shorter token runs: from the start it drops the last token each time, otherwise
     * it drops the first token and counts it in start, so the type name may span several tokens.
     */
    protected CAN_ThoroughfareType findStreetType( StringWithTokens tokens, boolean bSearchFromStart){
        CAN_ThoroughfareType result = null;
        //Strip apostrophes: with names like L'ALLEMAGNE the type can't be found otherwise
        String testStr = tokens.toString();
        testStr = StringUtilities.stripString(testStr, "'");
        StringWithTokens testTokens = new StringWithTokens( testStr, " ," );

        int start = 0;
        String prevKey = "";
        while(testTokens.size() != 0){

            //When bSearchFromStart = false, the goal is to find the street type, which might not be the last token
            //look for the special case "# 4-BLK NW 36AVE".  the 36AVE needs to be found.  In this case we want
            //to search until the unit value AND NOT THE TYPE WAS FOUND.
            if(!bSearchFromStart && "#".equals(testTokens.getFirstToken()) && testTokens.size() > 1){
                // Skipping "#" and its value keeps start aligned with the token indexes of the
                // original string.
                start += 2;
                testTokens.removeFirst(); //remove the #  and the unit value
                testTokens.removeFirst();
                continue;
            }
            //handle condition where we may have something like  275-285 RUE ...  where unit value 275- . just search for RUE.
            boolean skip = false;
            String key = testTokens.toString();
            CAN_UnitTypes.getUnitType(prevKey);
            // A single remaining token right after a unit type, as in "275- RUE", is not accepted
            // as a street type.
            if(key != null && key.length() ==1) {
            	StringWithTokens swt = new StringWithTokens(prevKey);
            	if(swt.size() > 1) {
            		prevKey = swt.getToken(swt.size()-2);
            	}
            	if(CAN_UnitTypes.getUnitType(prevKey) != null) {
            		skip = true;
            	}
            }
            KeyInfo keyInfo = lookupByTypeName(key);
            prevKey = key;
            if(!skip && keyInfo != null){
                if( (bSearchFromStart && keyInfo.canStart()) || (!bSearchFromStart && keyInfo.canEnd()) ){
                    //FOUND IT!
                    result = new CAN_ThoroughfareType( key, testTokens.size(), keyInfo );
                    result.setTokenIndex(start);
                    if(bSearchFromStart) {
                        result.setTypeFound(CAN_ThoroughfareType.TYPE_FOUND_START);
                    } else {
                        result.setTypeFound(CAN_ThoroughfareType.TYPE_FOUND_END);
                    }
                    break;
                }
            }

            //Since we know it did not work then it can't be at that index
            //in the next iteration maybe it is one earlier
            if(bSearchFromStart){
                testTokens.removeLast();
            }else{
                start++;
                testTokens.removeFirst();

            }
        }
        return result;
    }


    /**
     * Looks up the thoroughfare type info for a type name, also trying the
     * name without a trailing period.
     */
    public static KeyInfo lookupByTypeName(String key) {
        KeyInfo keyInfo;
        if( key == null || key.length() == 0 ){
            keyInfo = null;
        }else{
            String keyToUse = (String)m_namesToPreferredMap.get( key );
            // A type name ending in a period, such as "CL.", is also tried without the period.
            if(keyToUse == null && key.charAt(key.length()-1) == '.') {
               //look for a period at end
               keyToUse = (String)m_namesToPreferredMap.get( key.substring(0,key.length()-1)) ;

            }
            // Names not found give a null key, which the map lookup turns into a null KeyInfo.
            keyInfo = (KeyInfo)m_preferredToKeyInfoMap.get(keyToUse);
        }
        return keyInfo;
    }



    public static KeyInfo lookupByPreferredName(String key) {
        return (KeyInfo)m_preferredToKeyInfoMap.get( key );
    }


    /** Inner class for representation of information related to  a thoroughfare type.
     * (i.e. AVE or ST or DR. )
     */
    public static class KeyInfo {
        private final String m_preferredName; //preferred name AV, ST, CT, etc
        private final String m_properName;  //pick up the correct name for printing, AVE, ST, CT,BR, etc
        private final String m_expandedName; //expanded name: Avenue, Circle
        private final boolean m_canStart;
        private final boolean m_canEnd;
        private final int m_specialCase;

        public KeyInfo( String preferredType, String properName, String expandedName,
                       boolean canStart, boolean canEnd, int specialCase )
        {
            m_preferredName = preferredType;
            m_properName = properName;
            m_expandedName = expandedName;
            m_canStart = canStart;
            m_canEnd = canEnd;
            m_specialCase = specialCase;
        }


        public String getPreferredTypeName(){ return m_preferredName; }
        public String getProperTypeName(){ return m_properName; }
        //expanded name: Avenue, Circle
        public String getExpandedTypeName(){ return m_expandedName; }

        public boolean canStart(){ return m_canStart; }
        public boolean canEnd(){ return m_canEnd; }
        protected int getSpecialCase(){ return m_specialCase;}
    }


    /**
     * Finds the index at which a trailing street type starts.
     * @param addrString
     * @return the start index of the street type, or -1 if none
     */
    public static int endsWithType(String addrString)
    {
        if(addrString.length() == 0)
        {
            return -1;
        }

        // check if the last character is a digit character (assume field type if this is the case)
        if(Character.isDigit(addrString.charAt(addrString.length() - 1)))
        {
            return -1;
        }

        // see if string ends with any street type including the period  CL. or PL. etc
        for(int index = 1; index < addrString.length() - 1; index++)
        {
            KeyInfo keyInfo = lookupByTypeName(addrString.substring(index));
            if( keyInfo != null)
            {
                return index;
            }
        }

        // if we get this far, no match is found
        return -1;
    }


    public static String getSpecialQCTypeProperName(String typeProperName) {
        if( typeProperName == null ) return null;

        // Maps English type names to the French forms used for Quebec; unknown names give null.
        if( typeProperName.equalsIgnoreCase("AVE") ) return "AV";
        if( typeProperName.equalsIgnoreCase("BLVD")) return "BOUL";
        if( typeProperName.equalsIgnoreCase("BD")) return "BOUL";
        if( typeProperName.equalsIgnoreCase("CTR")) return "C";
        if( typeProperName.equalsIgnoreCase("PL")) return "PLACE";
        if( typeProperName.equalsIgnoreCase("ST")) return "RUE";

        return null;
    }

    public static String getPreTypeForOutput( String preType ){
        if("AVE".equals(preType)){
            return "AV";
        }

        return preType;
       }


    /**
     * Matches exact spelling only, with no retry without a trailing period, unlike
     * lookupByTypeName.
     */
    public static boolean isStreetType(String key)
    {
        return m_namesToPreferredMap.containsKey(key);
    }

 }
