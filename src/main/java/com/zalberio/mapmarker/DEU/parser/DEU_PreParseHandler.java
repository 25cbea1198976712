package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IPreParseHandler;

import java.util.HashMap;

/**
 * DEU implementation of IPreParseHandler
 */
public class DEU_PreParseHandler implements IPreParseHandler
{

    /** Constant for a unparsed Input street field */
    public static final String UNPARSED_INPUT_STREET = "unparsed_input_street";
    /** Constant for a House Number field */
    public static final String INPUT_HOUSE_NUMBER = "input_house_number";

    private static final String punctuations = " ()-/.,\\'";
    private static final int REGEX = 0;
    private static final int REPLACEMENT = 1;

    public void setPostCode1( Address parsedAddress, Address userRequestedAddress)  {
       removeCharsFromPostcode( parsedAddress, userRequestedAddress);  // to remove non-digit chars
    }

    /**
     * Processes an user requested address then performs any parse or country specific
     * pre-parse formatting.
     * <p>
     * full processing sequence. The MapMarker processing sequence is the
     * following:
     * <dl>
     * <dt>        clean( format )     </dt>
     * <dt>        preParse            </dt>
     * <dt>        parse               </dt>
     * <dt>        postParse           </dt>
     * <dt>        lookup              </dt>
     * <dt>        match               </dt>
     * <dt>        postMatch           </dt>
     * <dt>        purge               </dt>
     * <dt>        vendor callback     </dt>
     * </dl>
     *
     * @param ura The User Requested address, as input to the parser.
     *
     * @return The parsed Address
     */
     @Override
     public Address preParse ( Address ura, IHandler handler )
    {
        // first we save the inputAddress as the address Number and mainAddress of
        // the input may be string

        String street = ura.getMainAddress();
        // The raw street is read before pre-parse, because formatting can change it or drop it.
        Address pa = oldSuper_preParse(ura, handler);

        // since the mainAddress is removed if the value is not getting set in the super_preParse
        // the value is being reset to the ura object, but this might casue problems and needs to check
        if( pa.getMainAddress() == null ){
            // The raw main address is restored when formatting dropped it, for example when it had
            // no letters.
            pa.setMainAddress( ura.getMainAddress() );
        }

        // we are storing the string value in the additionlFields because the address number is 0 when it
        // is string and the invalid house number message is getting thrown..
        HashMap addFields = new HashMap();
        addFields.put(UNPARSED_INPUT_STREET , street );
        // The raw house number is kept as text, because a non-numeric number would otherwise
        // become 0 and be reported as invalid.
        addFields.put(INPUT_HOUSE_NUMBER , ura.getAddressNumber() );
        pa.setAdditionalFields(addFields);

        return pa;
    }


    /**
     * Formats the input data.
     * <p>
     * The Parsed object is generated as the result of the call to
     * preParse. The vendors can implement this method for formating the
     * data as the requirements of their own implementation
     * @param val Input value for formatting.
     * @param type type of formatting
     *
     * @return String formatted value.
     */
     protected String formatData( String val, int type )
    {
        // Since `10117 Berlin (Mitte)` in unparsable so it throws error `Unparsable`
        // so we apply formatting `(Mitte)` => ` Mitte `
        // and then apply the common formatting rules
        val = val.replace('(',' ');
        // Brackets become spaces before the common rules run; without this, PARENTHESIS_RULE would
        // delete the bracketed text along with them.
        val = val.replace(')',' ');

        return oldSuper_formatData( val, type );
    }


    /****************************************
     * The methods below carry the former superclass behaviour;
     * they are prefixed with "oldSuper_".
     *********************************************
     */


     /**
      * Defines the common rules to normalise input data.
      * For the purposes of clarity, the rule is defined by an array of
      * two string, in which the first represents the regular expression to
      * be used in the substitution (ie regex), and the latter represents
      * the string to be substituted.
      */
     private static final String[] TAB_RULE 		     = { "\t",			" "	};
     private static final String[] APOSTROPHE_RULE	   	= { "[\"`]",		"'"	};
     /**
      * The match is greedy, so everything from the first "(" to the last ")" is removed.
      */
     private static final String[] PARENTHESIS_RULE 	= { "\\(.*\\)",  	""	};

     /**
      * The flag with which data will be validated
      */
     private int m_checkDataFlag = 2;

     /**
      * Processes an user requested address then performs any parse or country specific
      * pre-parse formatting.
      *
      * @param ura The User Requested address, as input to the parser.
      *
      * @return The parsed Address
      */
      public Address oldSuper_preParse ( Address ura, IHandler handler )
     {
         // The handler must also be an ICoreParser.
         Address pa = ((ICoreParser)handler).getParseHelper().makeParsedAddress();

         // get data checking state of the Localiser at the very front
         int type = this.getCheckDataFlag();

         //Copy all the values needed for the parsedAddress.  Apply any formatting
         //as necessary
         String ura_addrNumber = ura.getAddressNumber() ;

         if (ura_addrNumber != null)
         {
             pa.setAddressNumber(formatData( ura_addrNumber,
                                             type ));
         }

         String ura_mainAddr = ura.getMainAddress() ;
         if (ura_mainAddr != null)
         {
             String mainAddr = formatData( ura_mainAddr,
               type );
             // A main address with no letters is dropped, so pure numbers never reach MainAddress.
             // The area and country fields are filtered the same way.
             if (mainAddr!=null && containsAlpha(mainAddr))
            {
                 pa.setMainAddress(mainAddr);
            }
         }

         String ura_placeName = ura.getPlaceName() ;
         if (ura_placeName != null)
         {
             pa.setPlaceName(formatData( ura_placeName,
                                         type ));
         }

         // The post code is handled separately, so only its digits are kept.
         setPostCode1( pa, ura);

         String ura_areaName1 = ura.getAreaName1() ;
         if (ura_areaName1 != null)
         {
            String areaName1 = formatData( ura_areaName1, type );
            if (areaName1!=null && containsAlpha(areaName1))
            {
                pa.setAreaName1(areaName1);
            }
         }

         String ura_areaName2 = ura.getAreaName2() ;
         if (ura_areaName2 != null)
         {
            String areaName2 = formatData( ura_areaName2,
               type );
            if (areaName2!=null && containsAlpha(areaName2))
            {
                 pa.setAreaName2(areaName2);
            }

         }

         String ura_areaName3 = ura.getAreaName3() ;
         if (ura_areaName3 != null)
         {
            String areaName3 = formatData( ura_areaName3,
               type );
            if (areaName3!=null && containsAlpha(areaName3))
            {
                pa.setAreaName3 (areaName3);
            }
         }

         String ura_areaName4 = ura.getAreaName4() ;
         if (ura_areaName4 != null)
         {
            String areaName4 = formatData( ura_areaName4,
               type );
            if (areaName4!=null && containsAlpha(areaName4))
            {
                pa.setAreaName4(areaName4);
            }
         }

         String ura_country = ura.getCountry() ;
         if (ura_country != null)
         {
            String country = formatData( ura_country, type );
             if (country!=null && containsAlpha(country))
             {
                 pa.setCountry(  country) ;

             }
         }

         String ura_genericField1 = ura.getGenericField1() ;
         if (ura_genericField1 != null)
         {
             pa.setGenericField1(formatData( ura_genericField1,
                                             type ));
         }

         String ura_genericField2 = ura.getGenericField2() ;
         if (ura_genericField2 != null)
         {
             pa.setGenericField2(formatData( ura_genericField2,
                                             type ));
         }

         String ura_genericField3 = ura.getGenericField3() ;
         if (ura_genericField3 != null)
         {
             pa.setGenericField3(formatData( ura_genericField3,
                                             type ));
         }

         String ura_genericField4 = ura.getGenericField4() ;
         if (ura_genericField4 != null)
         {
             pa.setGenericField4(formatData( ura_genericField4,
                                             type ));
         }

         String ura_postAddr = ura.getPostAddress();
         if (ura_postAddr!= null)
         {
             pa.setPostAddress(formatData( ura_postAddr, type) );
         }

         String ura_postDir = ura.getPostDirectional();
         if (ura_postDir!= null)
         {
             pa.setPostDirectional(formatData( ura_postDir,
                                               type) );
         }

         String ura_postThoro = ura.getPostThoroughfareType();
         if (ura_postThoro != null)
         {
             pa.setPostThoroughfareType(formatData( ura_postThoro,
                                                    type) );
         }

         String preAddr = ura.getPreAddress();
         if (preAddr != null)
         {
             pa.setPreAddress(formatData( preAddr, type ));
         }

         String preDir = ura.getPreDirectional();
         if (preDir != null)
         {
             pa.setPreDirectional(formatData( preDir, type));
         }

         String preThoro = ura.getPreThoroughfareType();
         if (preThoro != null)
         {
             pa.setPreThoroughfareType(formatData( preThoro, type));
         }

         return pa;
     }

     /**
      * Formats the data. Transforms the string according to the validation
      * flag given.
      *
      * @param val Input value for formatting.
      * @param type The flag representing the type of validation, out of the
      *             following possible states:
      *                   0     - cast to upper case
      *                   1     - cast to lower case
      *                   other - no validation
      * @return returns the string somehow transformed,(or a null value
      *         if the string itself was invalid).
      */
     protected String oldSuper_formatData( String val, int type )
     {
         // Blank input gives null, and the callers then leave the field unset.
         if (val == null || val.trim().length() == 0)
         {
             return null;
         }
         String retVal = applyRules(val);

         switch( type )
         {
             case 0: 	return retVal.toUpperCase();
             case 1: 	return retVal.toLowerCase();
             default: return retVal;
         }
     }

     /**
      * Returns the state of all upper- lower- case data check.
      * @return the flag the states value of the data validation
      * flag.
      */
     public int getCheckDataFlag()
     {
     return m_checkDataFlag;
     }

     /**
      * Sets the state of all upper- lower- case data check.
      *
      * @param checkDataFlag the validation constant to be applied.
      */
     @Override
     public void setCheckDataFlag(int checkDataFlag)
     {
         m_checkDataFlag = checkDataFlag;
     }


     /**
      * Normalises the input string by applying any rules defined here.
      *
      * @param str The input string, which can legitimately be an empty as this
      *            does not block execution and the rules will apply where they can.
      * @return The normalised string, or null if the input string was null.
      */
     private String applyRules( String str )
     {
         // Rule order: quotes are unified first, then bracketed text is removed, then tabs become
         // spaces, and the result is trimmed last.
         str = normaliseString( str, APOSTROPHE_RULE );
         str = normaliseString( str, PARENTHESIS_RULE );
         str = normaliseString( str, TAB_RULE );
         return ( str != null ) ? str.trim() : str;
     }


     /**
      * Normalises the input string according to the rule given.
      *
      * @param raw The input string, which can legitimately be an empty as this
      *            does not block execution and the rules will apply where they can.
      * @param rule The rule to be applied.
      * @return The normalised string, or null if the input string was null.
      */
     private String normaliseString( String raw, String[] rule )
     {
         String normalisedString = null;
         if (raw != null)
         {
             normalisedString = raw.replaceAll( rule[REGEX], rule[REPLACEMENT] );
         }
         return normalisedString;
     }
     /**
      * Check if a string contains alpha characters.
      * Return boolean saying if any of the character are alpha or not
      */
     private boolean containsAlpha( String str )
     {
         int l = str.length();
         for (int i=0; i<l;i++)
             if (Character.isLetter(str.charAt(i))) return true;

         return false;
     }

     protected void removeCharsFromPostcode( Address parsedAddress, Address userRequestedAddress) {
      // remove all characters from result except digits, because
      // postcode is nominally numeric like "12345"
      // but may appear as alphanumeric data like "SW9 5ZZ"
       String ura_postCode1 = userRequestedAddress.getPostCode1();

       if( ura_postCode1 != null ){
        int type = this.getCheckDataFlag();
        String ura_result = formatData( ura_postCode1, type);
        // Every non-digit character is removed. For example "D-10117" gives "10117", and input
        // with no digits leaves PostCode1 unset.
        String result = ((ura_result == null) ? "" : ura_result.replaceAll("\\D", ""));

           if( result.length() > 0 ){
               parsedAddress.setPostCode1( result);
           }
       }

   }

}
