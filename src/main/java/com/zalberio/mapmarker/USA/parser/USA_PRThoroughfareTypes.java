package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * Puerto Rico variant that refuses STA and STA. as a thoroughfare type, because STA is also a city
 * type.
 */
public class USA_PRThoroughfareTypes extends USA_ThoroughfareTypes {

   /**
    * The ThoroughfareType objects for PR parsing must be over ridden to prevent an occasional occurence of STA to be a thoroughfare
    * Since it is also a valid city type, the 'city-type name' is removed as a valid ThoroughfareType, for the purpose of PR parsing.
    * Returns the thoroughfare type found among the string tokens, or null if none is found.
    */
   
   protected USA_ThoroughfareType findStreetType(StringWithTokens tokens, boolean bSearchFromStart)
   {
       USA_ThoroughfareType type = super.findStreetType(tokens, bSearchFromStart);
       // Filtering is on the matched type name, so STA inside a multi-token match is also
       // rejected.
       if(type != null && ( "STA".equals(type.getTypeName()) || "STA.".equals(type.getTypeName())) ) {
           type = null;
       }
       return type;
   }
   
   /**
    * The ThoroughfareType objects for PR parsing must be over ridden to prevent an occasional occurence of STA to be a thoroughfare
    * Since it is also a valid city type, the 'city-type name' is removed as a valid ThoroughfareType, for the purpose of PR parsing.
    * Matches an entered string to a thoroughfare type abbreviation and returns its KeyInfo.
    */
   public static KeyInfo lookupByTypeName(String key)
   {
       KeyInfo type = USA_ThoroughfareTypes.lookupByTypeName(key);
       return handleKeyInfo(type, key);
   }
   
   /**
    * The ThoroughfareType objects for PR parsing must be over ridden to prevent an occasional occurence of STA to be a thoroughfare
    * Since it is also a valid city type, the 'city-type name' is removed as a valid ThoroughfareType, for the purpose of PR parsing.
    * Matches an entered string to a preferred thoroughfare type name and returns its KeyInfo.
    */
   public static KeyInfo lookupByPreferredName(String key)
   {
       KeyInfo type = USA_ThoroughfareTypes.lookupByPreferredName(key);
       return handleKeyInfo(type, key);
   }
   
   private static KeyInfo handleKeyInfo( KeyInfo type, String key)   
   {
       if(type != null) {
           // The check is against the looked-up key, not the returned KeyInfo, so other keys for
           // the same type still resolve.
           if("STA".equals(key) || "STA.".equals(key)) {
               type = null;
           }
       }
       return type;
   }
   
   /**
    * The ThoroughfareType objects for PR parsing must be over ridden to prevent an occasional occurence of STA to be a thoroughfare
    * Since it is also a valid city type, the 'city-type name' is removed as a valid ThoroughfareType, for the purpose of PR parsing.
    * This checks to see if the String addrString ends with a word in the ThoroughfareType map. If it
    * does it returns the index of first character in the thoroughfareType word. Returns -1 if addrString
    * does not end with a word in the ThoroughfareType map.
    */
   public static int endsWithType(String addrString)
   {
       int pos = USA_ThoroughfareTypes.endsWithType(addrString);
       if(pos != -1 && addrString != null) {
           // The word at the returned position is checked, so any address ending in STA or STA.
           // is rejected.
           String typeWord = addrString.substring(pos).trim();
           if("STA".equals(typeWord) || "STA.".equals(typeWord)) {
               pos = -1;
           }
       }
       return pos;
   }
}
