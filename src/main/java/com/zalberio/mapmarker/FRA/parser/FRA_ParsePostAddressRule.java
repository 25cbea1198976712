package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.mapmarker.utils.TaggedToken;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Parser rule for France postal address.
 */
public class FRA_ParsePostAddressRule implements IParseRule
{

   /**
    * String denoting city tag
    */
   private static final String   TAG_CITY       = "CITY";

   /**
    * String denoting region tag
    */
   private static final String   TAG_REGION     = "REGION";

   /**
    * String denoting postcode tag
    */
   private static final String   TAG_POSTCODE   = "POSTCODE";

   /**
    * String denoting Cedex tag
    */
   private static final String   TAG_CEDEX      = "CEDEX";

   /**
    * String denoting military address tag
    */
   private static final String   TAG_MILITARY   = "MILITARY";

   /**
    * Cities whose trailing or leading number is read as an arrondissement by setCity; any other
    * city keeps its number. Entries must be upper case without accents, the form city text has by
    * then.
    */
   private static final List<String> citiesWithArrondissements = 
       Collections.unmodifiableList( new ArrayList<String>() 
                                        {{ add("PARIS"); add("MARSEILLE"); add("MARSEILLES"); add("LYON"); }} );
   
   /**
    * Regex sequence to represents a postcode value.
    */
   private static final Pattern  POSTCODE_REGEX = Pattern.compile( "^(\\d{4,5})$" );

   /**
    * Regex sequence to represents a Cedex value.
    */
   private static final Pattern  CEDEX_REGEX    = Pattern.compile( "\\bCEDEX(\\s+(\\d+))?\\b", Pattern.CASE_INSENSITIVE );

   /**
    * Group 2 is the digits alone; group 1 also holds the leading whitespace. The group is null for
    * a bare CEDEX with no number.
    */
   private static final int      CEDEX_NUMBER_REGEX_GROUP = 2;

   /**
    * Regex sequence to represents a military address.
    */
   private static final Pattern  MILITARY_REGEX = Pattern.compile( "\\b(ARMEES|NAVAL)\\b", Pattern.CASE_INSENSITIVE );

   /**
    * Regex sequence to represents a "Du 100" address.
    */
   private static Pattern duPattern1 = Pattern.compile( "\\bdu\\s+\\d+", Pattern.CASE_INSENSITIVE );

   /**
    * Max region words lookback
    */
   private static final int      MAX_REGION_WORD_LENGTH = 5;

   /**
    * Set containing region endings.
    */
   private static final Set      m_regionEndings;

   /**
    * Set containing canonical region names.
    */
   private static final Map      m_regionNames;

   /**
    * Cedex number
    */
   private String                m_savedCedexNumber = null;

   /**
    * Military address
    */
   private String                m_savedMilitary = null;
   
   /**
    * Du address
    */
   private boolean m_bDuNumber = false;

   /**
    * Key of the secondary input town in the additional fields.
    */
   public static final String    SECONDARY_INPUT_TOWN = "SECONDARY_INPUT_TOWN";
   /**
    * Region endings trigger the multi-word lookback in tagRegion, so every multi-word key in
    * m_regionNames needs its last word listed here, or only its final token is ever tried.
    * Accented forms are also listed so the set matches text whether or not accents were stripped.
    */
   static
   {
      /*
       * populate last words of multi-word region names
       */

      String[] prEndings =
      { "NORMANDIE", "ARDENNE", "COMTÉ", "COMTE", "FRANCE", "ROUSSILLON",
       "PYRÉNÉES", "PYRENEES", "CALAIS", "LOIRE", "CHARENTES",
       "D'AZUR", "AZUR", "ALPES" };

      // The capacity equals the entry count with load factor 1, so the set never rehashes while
      // being filled.
      Set regionEndings = new HashSet(prEndings.length, 1);
      for (int i = 0; i < prEndings.length; i++)
      {
         regionEndings.add(prEndings[i]);
      }
      m_regionEndings = Collections.unmodifiableSet(regionEndings);

      Map regionNames = new HashMap();
      populateRegionNames(regionNames);
      m_regionNames = Collections.unmodifiableMap(regionNames);
   }

   /**
    * Populate default region map with static values. Used by static initializer.
    * 
    * @param names
    *           region map to fill
    */
   static void populateRegionNames( Map names )
   {
      names.put( "ALSACE", "ALSACE" );
      names.put( "AQUITAINE", "AQUITAINE" );
      names.put( "AUVERGNE", "AUVERGNE" );
      names.put( "BASSE NORMANDIE", "BASSE NORMANDIE" );
      names.put( "BOURGOGNE", "BOURGOGNE" );
      names.put( "BRETAGNE", "BRETAGNE" );
      names.put( "CENTRE", "CENTRE" );
      names.put( "CHAMPAGNE ARDENNE", "CHAMPAGNE ARDENNE" );
      names.put( "CORSE", "CORSE" );
      names.put( "FRANCHE COMTE", "FRANCHE COMTE" );
      names.put( "HAUTE NORMANDIE", "HAUTE NORMANDIE" );
      // Keys without the connecting words map to the same canonical value, so "ILE DE FRANCE" and
      // "ILE FRANCE" both resolve to "ILE FRANCE". Values are what land in area name 1.
      names.put( "ILE DE FRANCE", "ILE FRANCE" );
      names.put( "ILE FRANCE", "ILE FRANCE" );
      names.put( "LANGUEDOC ROUSSILLON", "LANGUEDOC ROUSSILLON" );
      names.put( "LIMOUSIN", "LIMOUSIN" );
      names.put( "LORRAINE", "LORRAINE" );
      names.put( "MIDI PYRENEES", "MIDI PYRENEES" );
      names.put( "NORD PAS DE CALAIS", "NORD PAS CALAIS" );
      names.put( "NORD PAS CALAIS", "NORD PAS CALAIS" );
      names.put( "PAYS DE LA LOIRE", "PAYS LOIRE" );
      names.put( "PAYS LOIRE", "PAYS LOIRE" );
      names.put( "PICARDIE", "PICARDIE" );
      names.put( "POITOU CHARENTES", "POITOU CHARENTES" );
      names.put( "PROVENCE ALPES COTE D'AZUR", "PROVENCE ALPES COTE AZUR" );
      names.put( "PROVENCE ALPES COTE D AZUR", "PROVENCE ALPES COTE AZUR" );
      names.put( "PROVENCE ALPES COTE AZUR", "PROVENCE ALPES COTE AZUR" );
      names.put( "RHONE ALPES", "RHONE ALPES" );
   }

   /**
    * @see com.zalberio.mapmarker.core.parser.IParseRule#parse(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.IConstraints)
    */
   @Override
   public void parse(Address orig, Address pa, IConstraints constraints) throws ParserException
   {
      // Remove Bad Chars from LastLine
      RemoveBadCharsLastLine(pa);

      // Assign tokenList var
      String postAddress = orig.getPostAddress();
      // With no post address the list stays empty, so the tag steps find nothing and only the
      // address fields already set on pa are cleaned.
      TaggedTokenList tokens = null;

      if (postAddress != null)
      {
         // The free-form text is cleared here because its parts are redistributed into the
         // separate fields below.
         pa.setPostAddress( null );
         postAddress = FRA_Standardizer.toUpperCaseWithoutAccents(postAddress);

         // if a comma is directly attached to a word, e.g. PETIT,PARIS,
         // we want the tokenizer to break this into 3 tokens rather than 1.
         postAddress = postAddress.replaceAll(",", " , ");
         // Space, parentheses and hyphen split tokens and are dropped, so "SAINT-DENIS" becomes
         // two tokens.
         tokens = new TaggedTokenList( new StringTokenizer(postAddress," ()-"));
      }
      else
      {
         tokens = new TaggedTokenList();
      }

      // Do all uppercase inputs
      pa.setAreaName1(FRA_Standardizer.toUpperCaseWithoutAccents(pa.getAreaName1()));
      pa.setAreaName3(FRA_Standardizer.toUpperCaseWithoutAccents(pa.getAreaName3()));

      // Tag POSTCODE, etc.
      tagPostCode( pa, tokens );
      // Order matters: each tagger skips tokens already tagged. The postcode is claimed first,
      // CEDEX and military words next, region from the end, and whatever untagged run remains
      // becomes the city.
      tagSpecialWords(pa, tokens);
      tagRegion( pa, tokens );
      tagCity( pa, tokens );

      // Set POSTCODE, etc.
      setPostCode(orig, pa, tokens);
      // Region is set before city because setCity may move area name 1 into the city when no city,
      // postcode or original region was given.
      setRegion(orig, pa, tokens );
      setCity(orig, pa, tokens);
      // Runs last so it only fills the city or postcode when both are still empty after the other
      // setters.
      setSpecialWords(pa, tokens);

      // Clean up area names 2 and 4
      String an = pa.getAreaName2();
      if (!StringUtils.isEmpty(an))
      {
         String tmp = FRA_Standardizer.standardizeAreaName(an);
         if (!StringUtils.isEmpty(tmp))
         {
            pa.setAreaName2(tmp);
         } else
         {
            pa.setAreaName2(an.toUpperCase());
         }
      }

      an = pa.getAreaName4();
      if (!StringUtils.isEmpty(an))
      {
         String tmp = FRA_Standardizer.standardizeAreaName(an);
         if (!StringUtils.isEmpty(tmp))
         {
            pa.setAreaName4(tmp);
         } else
         {
            pa.setAreaName4(an.toUpperCase());
         }
      }
      
      // Now let's send back a Cedex if it's there.
      String cedexVal = null;
      
      // Only the first tagged CEDEX token whose value is not the word itself is taken, that is the
      // number tagged next to it.
      for (int j = 0; j < tokens.size(); j++) {
         if(tokens.get(j).isTagged() && tokens.get(j).getTag().equals(TAG_CEDEX)) { 
            // Have a cedex value in a token, send it back,
            // but not the word "CEDEX" itself.
            String val = tokens.get(j).getValue();
            if ( !val.equals(TAG_CEDEX.toString()))
            {
               cedexVal = val;
               break;
            }
         }
      }

      // A number found in the tokens wins over one cut out of the city field.
      if (cedexVal != null || m_savedCedexNumber != null) {
         pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2, "CEDEX");
         if (cedexVal != null)
         {
            pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2_NUMBER, cedexVal);
         } else
         {
            pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2_NUMBER, m_savedCedexNumber);
         }
      }

      // IF WE HAVE A POSTCODE AND A RESIDUAL PART OF IT IN THE CITY.
      if (!StringUtils.isEmpty(pa.getPostCode1()) && pa.getAreaName3() != null && pa.getAreaName3().contains(pa.getPostCode1()) )
      {
         // The postcode is placed into the regex as is; it is digits only when it came through
         // isValidPostcode. The group needs a letter after the whitespace, so "75001 PARIS" leaves
         // "PARIS" and a number following the postcode is not taken.
         String patstr = pa.getPostCode1() + "\\s+([a-z]+.*)";
         Pattern pattern = Pattern.compile(patstr, Pattern.CASE_INSENSITIVE);
         String an3 = pa.getAreaName3();
         Matcher m = pattern.matcher(an3);
         if (m.find()) {
            pa.setAreaName3(m.group(1));
         }
      }

      // Only apply these fixes if there are tokens.
      if(tokens.size()>0){
          // Both fixes are skipped when no post address was tokenised, so separately given fields
          // are kept as they came.
          fixCityNameContainsAN2( pa );
          fixCityContainsNumericState( pa );
      }
   }

   /**
    * IF AREANAME2 IS NOT SET AND THE CITY CONSISTS OF THE SAME NAME REPEATED TWICE - EXTRACT THE NAME FOR AREANAME2
    * 
    * FORT MEADE FORT MEADE
    * 
    * Extract Fort Meade to ANAME2
    * 
    * FORT MEADE FORT MEADE MARYLAND
    * 
    * Do not extract
    * 
    * 
    * @param pa
    */
   private void fixCityNameContainsAN2( Address pa )
   {
      String city = pa.getAreaName3();
      if (pa.getAreaName2() == null && city != null)
      {
         StringWithTokens tokens = new StringWithTokens( city );

         // Only an even token count can be one name repeated twice.
         if (tokens.size() % 2 == 0)
         {
            // SHOW TWICE - it could actually be the same token in the string repeated!
            int mid = tokens.size() / 2;

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mid; i++)
            {
               sb.append( tokens.getToken( i ) );
               sb.append( " " );

               // Each pass appends the token at index i and then removes the first token. This
               // matches the first half only while the leading tokens are identical, as the inline
               // note warns.
               tokens.removeFirst();
            }

            // When equal, the repeated name fills both area name 2 and the city.
            if (tokens.toString().equals( sb.toString().trim() ))
            {
               pa.setAreaName2( tokens.toString() );
               pa.setAreaName3( tokens.toString() );
            }
         }
      }
   }

   /**
    * Find the postcode and tag.
    * 
    * @param pa
    *           Address to parse.
    * @param tokens
    *           Tokenized string to place tags in.
    */
   protected void tagPostCode( Address pa, TaggedTokenList tokens )
   {
      TaggedToken currentToken;
      String currentValue;
      if (tokens == null || tokens.size() == 0) { return; }
      for (int idx = 0; idx < tokens.size(); idx++)
      {
         currentToken = tokens.get( idx );

         // Skip tagged elements
         if (currentToken.isTagged()) { continue; }

         // Grab the current token
         currentValue = currentToken.getValue();

         // Check token and tag if it is post code
         if (isValidPostcode( currentValue ))
         {
            // Only the first valid postcode from the start is tagged; later numbers stay free for
            // the city or CEDEX.
            currentToken.setTag( TAG_POSTCODE );
            return;
         }
      }
   }

   /**
    * Find the postcode and set it in the pa.
    * 
    * @param ura
    *           Original address.
    * @param pa
    *           Address to parse.
    * @param tokens
    *           Tokenized string to place tags in.
    */
   protected void setPostCode( Address ura, Address pa, TaggedTokenList tokens )
   {
      String tmp = pa.getPostCode1();
      if (tmp != null)
      {
         // Extract the postcode if the value is not a valid one
         tmp = tmp.trim();
         if (!isValidPostcode( tmp ))
         {
            // A given postcode field that does not match is tokenised the same way as the post
            // address so a code inside it can be pulled out. If none is found the tagged string is
            // empty and an empty postcode is stored.
            TaggedTokenList postalTokens = new TaggedTokenList(new StringTokenizer(FRA_Standardizer.
            		toUpperCaseWithoutAccents(tmp).replaceAll(",", " , "), " ()-"));
            tagPostCode(pa, postalTokens);
            tmp = postalTokens.getTaggedTokenString( TAG_POSTCODE ).trim();
         }
      }
      else
      {
         // Grab the postcode from the token list
         tmp = tokens.getTaggedTokenString( TAG_POSTCODE ).trim();
      }

      // Pad a 4 digit postcode with a leading zero
      if (tmp != null && (tmp.length() == 4))
      {
         // The int 0 is concatenated as a string, so "1000" becomes "01000".
         tmp = 0 + tmp;
   	}
      pa.setPostCode1(tmp);
      // Postcode 2 is always cleared.
      pa.setPostCode2("");

   }

   /**
    * Tag the first region token encountered from the end of a set of tokens.<br>
    * Multi-word region names are matched by looking back from a known region ending.
    * 
    * @param pa
    *           Address to parse.
    * @param tokens
    *           Tokenized string to place tags in.
    */
   protected void tagRegion( Address pa, TaggedTokenList tokens )
   {
      TaggedToken currentToken;
      String testState;
      for (int idx = tokens.size() - 1; idx >= 0; idx--)
      {
         currentToken = tokens.get( idx );

         // if the token is already tagged then skip to the next one.
         if (currentToken.isTagged()) { continue; }

         // Grabbed a valid untagged token
         testState = currentToken.getValue();

         // Check if the current token is an endName if it is check
         // back at <MAX_REGION_WORD_LENGTH> previous tokens
         // if they are untagged add it to the name.
         tokens.setTag( idx, TAG_REGION );
         int tokensConsidered = 1;
         // Only a known ending starts the lookback; it stops at the first tagged token or the
         // start of the list, up to 5 extra words.
         if (idx > 0 && m_regionEndings.contains( testState ))
         {
            // Look back at previous tokens to see if we have a match
            int tmpIdx;
            for (int i = 1; i <= MAX_REGION_WORD_LENGTH; i++)
            {
               tmpIdx = idx - i;
               if (tmpIdx < 0 || tokens.isTagged( tmpIdx )) { break; }
               tokens.setTag( tmpIdx, TAG_REGION );
               tokensConsidered++;
            }
         }

         // Find a match or disappear
         while (tokensConsidered > 0)
         {
            // The tokens are tried longest first. Each failure untags the earliest one, so "PAYS
            // DE LA LOIRE" is tried, then "DE LA LOIRE", and so on down to "LOIRE" alone.
            String regionName = tokens.getTaggedTokenString( TAG_REGION );
            if (!StringUtils.isEmpty( regionName ))
            {
               if (m_regionNames.get( regionName ) != null)
               {
                  //We have found the region
                  return;
               }
            }
            
            //Go Back one since we did not have a match
            tokensConsidered--;
            // Clear the token
            tokens.setTag( idx - tokensConsidered, null );
         }
      }
   }

   /**
    * Set the canonical region based on the region given in the pa or determined in tagRegion.
    * 
    * @param ura
    *           Original address.
    * @param pa
    *           Address to parse.
    * @param tokens
    *           Tagged address tokens.
    */
   protected void setRegion( Address ura, Address pa, TaggedTokenList tokens )
   {
      String region = pa.getAreaName1();
      if (!StringUtils.isEmpty( region )) // Region specified on pa use it
      {
         String tmp = FRA_Standardizer.standardizeAreaName( region );
         if (!StringUtils.isEmpty( tmp ))
         {
            // Unknown names get an empty string from getRegionName, so the fallback below keeps
            // the upper-cased input.
            tmp = getRegionName( tmp );
         } else
         {
            tmp = getRegionName( region );
         }

         if (!StringUtils.isEmpty( tmp ))
         {
            pa.setAreaName1( tmp );
         } else
         {
            pa.setAreaName1( region.toUpperCase() );
         }
         return;
      }
      
      //Grab the region
      region = tokens.getTaggedTokenString( TAG_REGION );
      
      // REGION VALUE FROM TOKEN - CONVERT TO CANONICAL VALUE
      if (!StringUtils.isEmpty( region )) 
      {
         region = getRegionName( region );
      }

      // Only set the region if we found a match
      if (!StringUtils.isEmpty( region ))
      {
         pa.setAreaName1( region );
      }
   }

   /**
    * Tag the first city and following tokens as the city name.<br>
    * Tagging begins on the first untagged token and stops at the next tagged token or at the end
    * of the sequence.
    * 
    * @param pa
    *           Address to parse.
    * @param tokens
    *           Tokenized string to place tags into.
    */
   protected void tagCity( Address pa, TaggedTokenList tokens )
   {
      // Objects used in method.
      int startPosition;

      // if the token list is null or zero length return
      if (tokens == null || tokens.size() == 0) { return; }

      // Get the index of the first untagged token
      startPosition = tokens.indexOfFirstUntaggedToken();

      // if start position is out of range return
      if (startPosition < 0 || startPosition >= tokens.size())
      {
         return;
      }

      // We have a starting position go ahead and tag the rest of the
      // untagged tokens in the list.
      TaggedToken t;
      for (int i = startPosition; i < tokens.size(); i++)
      {
         // check if we have a tagged token. if we do the stop tagging
         t = tokens.get( i );
         // Tagging stops at the first tagged token, so only one contiguous run becomes the city.
         if (t.isTagged()) { return; }

         // Tag the value in the token
         tokens.get( i ).setTag( TAG_CITY );
      }
   }

   /**
    * Set the city name found in the first pass into area name 3 address field.
    * 
    * @param ura
    *           Original address.
    * @param pa
    *           Address to parse.
    * @param tokens
    *           Tagged address tokens.
    */
   protected void setCity( Address ura, Address pa, TaggedTokenList tokens )
   {
      String city = pa.getAreaName3();
      if (StringUtils.isEmpty( city ))
      {
         city = tokens.getTaggedTokenString( TAG_CITY );

         // With nothing but a region-like value, the region is taken as the city instead. This
         // applies only when the original address had no area name 1 and no postcode was found.
         if ( StringUtils.isEmpty( city ) &&
        	  StringUtils.isEmpty( pa.getPostCode1() ) &&
        	  StringUtils.isEmpty( ura.getAreaName1() ) &&
        	  !StringUtils.isEmpty( pa.getAreaName1() ) ) 
         {
        	 city = pa.getAreaName1();
        	 pa.setAreaName1( null );
         }
      }
      
      // PARSE OUT CITY + ARRONDISSEMENT NUMBER - E.G. LYON 9 - ONLY LYON GOES INTO THE CITY FIELD
      if (!StringUtils.isEmpty( city ))
      {
         int idx = -1;
         // A result above 0 means a space that is not the first character, so a number can follow
         // the name, as in "LYON 9".
         if ((idx = city.lastIndexOf( (int) ' ' )) > 0)
         {
            String tmp = city.substring( idx + 1 );
            // IF THE LAST VALUE IS NUMERIC THEN REMOVE IT
            if (StringUtils.isNumeric( tmp ))
            {
               String tmpcity = city.substring( 0, idx );

               boolean bSetCity = populateCityAndArrondissement(tmpcity, tmp, pa);
               if (bSetCity) {
              	 // The number is removed from the city only for cities with arrondissements;
              	 // otherwise it stays as given.
              	 city = tmpcity;
               }
            } else
            {
               // OTHERWISE CHECK FOR A LEADING NUMBER
               idx = city.indexOf( (int) ' ' );
               tmp = city.substring( 0, idx );
               if (StringUtils.isNumeric( tmp ))
               {
                  String tmpcity = city.substring( idx + 1 );
                  boolean bSetCity = populateCityAndArrondissement(tmpcity, tmp, pa);
                  if(bSetCity) {
                	  city = tmpcity;
                  }
               }
            }
         }
      }
      
      
      // SPLIT THE CITY INTO PRIMARY AND SECONDARY 
      int idx = -1;
      // Text before the first comma that standardizes to a value becomes the city, and all text
      // after it becomes the secondary town. Empty leading parts are skipped.
      if (!StringUtils.isEmpty(city) && ((idx = city.indexOf( "," )) != -1))
      {
         String lastPart = city;
         while (true)
         {
            String firstPart = FRA_Standardizer.standardizeAreaName( lastPart.substring( 0, idx ) );
            lastPart = lastPart.substring( idx + 1 );

            if (!StringUtils.isEmpty( firstPart ))
            {
               city = firstPart;
               pa.getAdditionalFields().put( SECONDARY_INPUT_TOWN, FRA_Standardizer.standardizeAreaName( lastPart ) );
               break;
            }

            if ((idx = lastPart.indexOf( "," )) == -1)
            {
               // LAST PART
               lastPart = FRA_Standardizer.standardizeAreaName( lastPart );
               if (!StringUtils.isEmpty( lastPart ))
               {
                  city = lastPart;
               }
               break;
            }
         }
      }
      
      // If the "City" value ends in a number, check if it contains
      // a DU followed by a number - that is expected
      if (StringUtils.isNotEmpty(city) && Character.isDigit(city.charAt(city.length() - 1))) {
         // A city ending in "DU" plus a number keeps its number; the flag stops
         // fixCityContainsNumericState from taking it as a region.
         Matcher matcher = duPattern1.matcher(city);
         if (matcher.find()) {
            m_bDuNumber  = true;
         }
      }
    	  

      // If we have a value then standardize the city
      String tmp = FRA_Standardizer.standardizeAreaName( city );
      if (!StringUtils.isEmpty( tmp ))
      {
         pa.setAreaName3( tmp );
      } else
      {
         if (city != null)
         {
            city = city.toUpperCase();
         }
         pa.setAreaName3( city );
      }
   }

   private boolean populateCityAndArrondissement(String city, String arrondissement, Address pa) {
		if (citiesWithArrondissements.contains(city)) {
			StringBuilder sb = new StringBuilder();
			// Leading zeros are dropped: "09" gives "9EME ARRONDISSEMENT LYON". Only 1 takes "ER".
			int intVal = Integer.valueOf(arrondissement); 
			sb.append(intVal);
			if (intVal == 1) {
				sb.append("ER ARRONDISSEMENT ");
			} else {
				sb.append("EME ARRONDISSEMENT ");
			}
			sb.append(city.toUpperCase());
			pa.setAreaName4(FRA_Standardizer.standardizeAreaName(sb.toString()));

			return true;
		}
		
		return false;
	}

   /**
    * Find special words like CEDEX and tag them.
    *
    * @param pa
    *           Address to parse.
    * @param tokens
    *           Tokenized string to place tags in.
    */
   private void tagSpecialWords( Address pa, TaggedTokenList tokens )
   {
       TaggedToken prevToken = null;
       TaggedToken currentToken;
       String currentValue;
       if (tokens != null)
       {
           // The list is scanned from the end and stops at the first CEDEX or military word found.
           // prevToken holds the token after the current one, so the number must follow CEDEX
           // directly.
           for (int idx = tokens.size() - 1; idx >= 0; idx--)
           {
               currentToken = tokens.get(idx);

               // Skip tagged elements
               if (currentToken.isTagged())
               {
                   prevToken = null;
                   continue;
               }

               // Grab the current token
               currentValue = currentToken.getValue();

               if ("CEDEX".equals(currentValue))
               {
                   currentToken.setTag(TAG_CEDEX);
                   if (prevToken != null && StringUtils.isNumeric(prevToken.getValue()))
                   {
                       prevToken.setTag(TAG_CEDEX);
                   }
                   prevToken = null;
                   break;
               }
               else if ("AIR".equals(currentValue) || "NAVAL".equals(currentValue) || "ARMEES".equals(currentValue))
               {
                   currentToken.setTag(TAG_MILITARY);
                   prevToken = null;
                   break;
               }
               else
               {
                   prevToken = currentToken;
               }
           }
       }
       
       // It is possible that the city name contains CEDEX
       String city = pa.getAreaName3();
       if (!StringUtils.isEmpty(city))
       {
           Matcher m = CEDEX_REGEX.matcher(city);
           if (m.find())
           {
               // The group is null for a bare CEDEX; the original city text is kept under
               // CITY_CEDEX before it is removed from the city.
               m_savedCedexNumber = m.group(CEDEX_NUMBER_REGEX_GROUP);
               pa.getAdditionalFields().put("CITY_CEDEX", city);
               pa.setAreaName3(m.replaceAll(""));
           }
           
           // This matches the original city value, so a city holding both words keeps only the
           // military removal in area name 3.
           m = MILITARY_REGEX.matcher(city);
           if (m.find())
           {
               m_savedMilitary = m.group(0);
               pa.setAreaName3(m.replaceAll(""));
           }
       }
   }

   /**
    * Set special words if found, such as military or CEDEX.
    * 
    * @param pa
    *           Address to parse.
    * @param tokens
    *           Tokenized string to place tags in.
    */
   private void setSpecialWords(Address pa, TaggedTokenList tokens)
   {
       List<String> tmp;
       
       if (StringUtils.isEmpty(pa.getAreaName3()) && StringUtils.isEmpty(pa.getPostCode1()))
       {
           // Cedex number from the city
           if (!StringUtils.isEmpty(m_savedCedexNumber))
           {
               pa.setPostCode1(m_savedCedexNumber);
               return;
           }
           
           // CEDEX in token
           tmp = tokens.getTaggedTokens(TAG_CEDEX);
           // The number is the second tagged CEDEX token; a bare CEDEX leaves size 1 and is
           // ignored.
           if (tmp != null && tmp.size() > 1)
           {
               pa.setPostCode1(tmp.get(1));
               return;
           }
           
           // Military name
           if (!StringUtils.isEmpty(m_savedMilitary))
           {
               pa.setAreaName3(m_savedMilitary);
               return;
           }
           
           // Military token
           tmp = tokens.getTaggedTokens(TAG_MILITARY);
           if (tmp != null && tmp.size() > 0)
           {
               pa.setAreaName3(tmp.get(0));
               return;
           }
       }
   }

   /**
    * Validates a French postal code.<br>
    * The postcode is 4 or 5 digits.
    * 
    * @param text
    *           Postcode to validate.
    * 
    * @return True if the string has a valid format, false otherwise.
    */
   static boolean isValidPostcode( String text )
   {
      // Surrounding whitespace is allowed; only 4 or 5 digits match.
      return (text != null && FRA_ParsePostAddressRule.POSTCODE_REGEX.matcher( text.trim() ).matches());
   }

   /**
    * Transforms a region name into a canonical region name.<br>
    * Returns an empty string if the name is not found.
    * 
    * @param region
    *           Region to be transformed to canonical form.
    * @return Canonical region name, or an empty string if value unknown.
    * 
    */
   protected String getRegionName( String region )
   {
      if (region != null)
      {
         region = region.trim().toUpperCase();
         String regionName = (String) FRA_ParsePostAddressRule.m_regionNames.get( region );
         if (regionName != null) { return regionName; }
      }
      return "";
   }

   /**
    * Replace unwanted characters in the address lastline with spaces.
    * 
    * @param pa
    *           input address.
    */
   private void RemoveBadCharsLastLine( Address pa )
   {

      int i, j;
      char thischar;
      int ttype;
      // Slot 0 holds the post address. Slots 1 to 4 are used only when the post address is null,
      // so separate fields are cleaned only in that case.
      String[] LastLineParts = new String[5];
      StringBuffer[] newAddrs = new StringBuffer[5];

      LastLineParts[0] = pa.getPostAddress();
      int start = 0;
      int end = 1; // assume we are dealing with a postaddresses

      // if postaddress null then check the individual lastline components
      if( LastLineParts[0] == null )
      {
         start = 1;
         end = 5;
         LastLineParts[1] = pa.getAreaName1();
         LastLineParts[2] = pa.getAreaName3();
         LastLineParts[3] = pa.getPostCode1();
         LastLineParts[4] = pa.getPostCode2();
      }

      for( i = start; i < end; i++ )
      {
         // check for null value
         if( LastLineParts[i] == null )
            continue; // go to next part, nothing to remove

         for( j = 0; j < LastLineParts[i].length(); j++ )
         {
            thischar = LastLineParts[i].charAt( j );
            ttype = Character.getType( thischar );
            // Spaces, control, currency and unassigned characters become a single space each; the
            // result is trimmed before it is stored.
            switch( ttype )
            {
                  // if type is one that we dont like, replace it
                  // with a space and keep the remaining ones.
               case Character.UNASSIGNED:
               case Character.SPACE_SEPARATOR:
               case Character.CONTROL:
               case Character.CURRENCY_SYMBOL:
                  if( newAddrs[i] != null )
                  {
                     newAddrs[i].append( ' ' );
                  } else
                  {
                     newAddrs[i] = new StringBuffer();
                     newAddrs[i].append( ' ' );
                  }
                  break;

               default:
                  // if buffer does not exist start it up
                  if( newAddrs[i] == null )
                  {
                     newAddrs[i] = new StringBuffer( "" );
                     newAddrs[i].append( thischar );
                  } else
                  {
                     newAddrs[i].append( thischar );
                  }
                  break;
            }
         }

         // Always set back to pa, incase we have removed value
         if( newAddrs[i] != null )
         {
            if( i == 0 )
            {
               pa.setPostAddress( newAddrs[0].toString().trim() );
            } else if( i == 1 )
            {
               pa.setAreaName1( newAddrs[i].toString().trim() );
            } else if( i == 2 )
            {
               pa.setAreaName3( newAddrs[i].toString().trim() );
            } else if( i == 3 )
            {
               pa.setPostCode1( newAddrs[i].toString().trim() );
            } else if( i == 4 )
            {
               pa.setPostCode2( newAddrs[i].toString().trim() );
            }
         }
      }
   }

   /**
    * 
    * <p>
    * Extract the region if the region is not provided and the city ends in a two digit number.
    * </p>
    * 
    * @param pa
    */
   protected void fixCityContainsNumericState( Address pa )
   {
      String city = pa.getAreaName3();

      // Applies only when no region was set and the city does not end in a "DU" number. A last
      // token of exactly 2 digits, after at least one other token, moves into area name 1.
      if (!m_bDuNumber && pa.getAreaName1() == null && city != null)
      {
         StringWithTokens tokens = new StringWithTokens( city );
         // IF THE LAST VALUE IS A 2 CHARACTER AND NUMERIC VALUE
         String last = tokens.getLastToken();
         if (tokens.size() > 1 && last.length() == 2 && StringUtils.isNumeric( last ))
         {
            pa.setAreaName1( last );
            tokens.removeLast();
            pa.setAreaName3( tokens.toString() );
         }
      }
   }

}
