package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.AUS.AUS_ParsedAddress;
import com.zalberio.mapmarker.AUS.utils.AUS_StringUtilities;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.EN_StringUtilities;
import com.zalberio.mapmarker.utils.EnglishVerbalNumber;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * <p> Parses the mainAddress.
 * This includes:
 * 1. break up the main address into component fields
 * </p>
 */
public class AUS_ParseMainAddressRule implements IParseRule
{

    //key in the additional fields under which a possible place name is stored.
    public static final String POSSIBLE_PLACE_NAME = "POSSIBLE_PLACE_NAME";

    /**
     * When parsing the original mainAddress field, use these characters as delimiters.
     */
    private final static Set DELIMITERS;

    /**
     * Special strings for identifying buildings and shops. This is in caps only.
     */
    private final static Set BUILDING_IDENTIFIERS;


    private final static Set ORDINAL_INDICATORS;

    static
    {
        Set tempSet = new HashSet(10);
        tempSet.add(",");
        tempSet.add(" ");
        tempSet.add("-");
        tempSet.add("/");
        tempSet.add(".");
        tempSet.add("(");
        tempSet.add(")");
        tempSet.add("_");
        DELIMITERS = Collections.unmodifiableSet(tempSet);

        String[] buildingIdentifiers = {"APARTMENT", "APT", "BUILDING", "BLD", "BLDG",
                                        "COTTAGE", "COURT", "HOUSE", "OFFICE", "CENTRE",
                                        "CENTER", "DEPT", "DEPARTMENT", "ROOM", "OFFICES",
                                        "FLOOR", "TERRACE", "PLACE", "UNIT", "SUITE","ESTATE",
					"LEVEL"};
        tempSet = new HashSet(25);
        for ( int index = 0; index < buildingIdentifiers.length; ++index )
            tempSet.add(buildingIdentifiers[index]);
        BUILDING_IDENTIFIERS = Collections.unmodifiableSet(tempSet);

        tempSet = new HashSet();
        tempSet.add("ST");
        tempSet.add("ND");
        tempSet.add("TH");
        ORDINAL_INDICATORS = Collections.unmodifiableSet(tempSet);
    }


    /**
     * Parses the MA (main address) field and its corresponding MIG[x]s.
     */
     public void parse(Address ura, Address pa, IConstraints constraints)
     throws ParserException
     {
        if (ura == null) throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
        if (pa == null) throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);

        //join generic field 1 onto the main address, separated by a space.
        if (!StringUtils.isEmpty(ura.getMainAddress()) &&
            !StringUtils.isEmpty(ura.getGenericField1()))
        {
           StringBuilder sb = new StringBuilder(ura.getMainAddress().trim());
           sb.append(' ').append(ura.getGenericField1().trim());
           ura.setMainAddress(sb.toString().trim());
           ura.setGenericField1(null);
        }

        /**
         * Clear any non-blank thoroughfare types already present in the parsed address;
         * they are derived again below.
         */
        String ptfType = "";
        // Both parsed thoroughfare types are cleared before parsing, so values from an earlier
        // pass cannot survive. The raw pre type is also dropped.
        if (pa.getPostThoroughfareType() != null)
        {
            ptfType = pa.getPostThoroughfareType().trim();
            if (ptfType.length() > 0) pa.setPostThoroughfareType(null);
        }
        ptfType = "";
        if (pa.getPreThoroughfareType() != null)
        {
            ptfType = pa.getPreThoroughfareType().trim();
            if (ptfType.length() > 0) pa.setPreThoroughfareType(null);
        }

        if (ura.getPreThoroughfareType() != null) ura.setPreThoroughfareType(null);


        //place name that contains unit information is parsed before
        //main address. If any left-over unit info remains within
        //main address, then the unit is within the main_address
        //block and has to be parsed out.
        String place = ura.getPlaceName();
        if (!StringUtils.isEmpty(place))
        {
            StringWithTokens placeToks = new StringWithTokens(place," .,");
            // A one-word place name is never searched for unit information.
            if (placeToks.size() > 1)
            {
               AUS_ParsedAddress locpa = new AUS_ParsedAddress(pa);
               StringBuffer unitBuf = new StringBuffer();
               separateUnitInfoFromPlace(placeToks, unitBuf, locpa);
               // The place name and unit fields are only changed when a unit or level was actually
               // taken from the front of the place.
               if (unitBuf.length() > 0)
               {
                  pa.setPlaceName(placeToks.toString());
	          pa.setUnitType(locpa.getUnitType());
	          pa.setUnitValue(locpa.getUnitValue());
                  if (locpa.getLevelType() != null)
                     ((AUS_ParsedAddress)pa).setLevelType(locpa.getLevelType());
                  if (locpa.getLevelValue() != null)
                     ((AUS_ParsedAddress)pa).setLevelValue(locpa.getLevelValue().
                                                           getCombinedAddressNumber());
               }
            }
        }


        //only do costly parse if there's something to parse.
        if(ura.getMainAddress() != null &&
            ura.getMainAddress().trim().length() > 0 )
        {
            String hnr = null;
            hnr = ura.getAddressNumber();
            // An incoming address number is remembered only if it is a valid number or range. It
            // is restored after parsing.
            if ( !isValidHouseNumberRange(hnr) && !isValidHouseNumber(hnr) )
               hnr = null;

            StringBuffer buf = new StringBuffer();
            StringBuffer altBuf = new StringBuffer();
            StringBuffer buildingBuf = new StringBuffer();
            StringBuffer subBuf = new StringBuffer();
	    StringBuffer poBuf = new StringBuffer();
	    StringBuffer flatBuf = new StringBuffer();

            if(StringUtils.isEmpty(ura.getMainAddress())) return;

            //create a list of tokens in the original main address.
            StringTokenizer tokens = new StringTokenizer(
                                     normalizeMainAddress(ura.getMainAddress()),
	                             " .,/-()+",true);
            LinkedList listOfTokens = StringUtilities.tokensToList(tokens);

            String mainAddress = "";
            int numOfItems = 0;
            listOfTokens = cleanAddress(listOfTokens);
            int numOfTokens = listOfTokens.size();


            if (numOfTokens == 0) return;

            //this is the information that was in parenthesis within the main address
            //the information does not get absorbed in any of the actual address fields.
            StringBuffer parenthesisBuffer = new StringBuffer();
            // Bracketed text is removed before any other pass, so it never becomes part of the
            // street.
            separateIntermediateFromMainAddress(listOfTokens, parenthesisBuffer);


            //separate the PO box before the street.
			separatePOBox(listOfTokens, poBuf);
			((AUS_ParsedAddress)pa).setPOBoxInfo(poBuf.toString());

			//unit parse is done before the street name parse.
			separateUnit(listOfTokens, flatBuf, pa);

			//try one more time for the apt.
			separateUnit(listOfTokens, flatBuf, pa);



            //try to separate main street address
            separateMainStreetAddress(listOfTokens, buf, false, pa);

            //try to separate a unit at the end of the remaining tokens.
	    separateFullUnitFromBack(listOfTokens, flatBuf, pa);


	    //and once more for a second unit at the end.
	    separateFullUnitFromBack(listOfTokens, flatBuf, pa);


	    //altBuf is more similar to buf and building is more similar to building2
            separateMainStreetAddress(listOfTokens, altBuf, true, pa);
            separateBuildingName(listOfTokens, buildingBuf);

            //if a building name was found, look for a second one.
            if (buildingBuf.toString().trim().length() > 0)
                separateBuildingName(listOfTokens, subBuf);

            //take the buffer that seems most likely to be the real address.
            //if buf is empty and altBuffer is not, then take altBuffer.
            //if both buffers are empty, analyze leftover data.
            if (buf.length() == 0)
            {
                if (altBuf.length() == 0)
                {
                    if (buildingBuf.length() > 0)
                    {
                       buf.replace(0,buf.length(),buildingBuf.toString());
                       buildingBuf.delete(0,buildingBuf.length());
                       if (subBuf.length() > 0)
                       {
                          buildingBuf.replace(0,buildingBuf.length(),subBuf.toString());
                          subBuf.delete(0,subBuf.length());
                       }
                    }
                    else
                    {
                        separateMainStreetAddress(listOfTokens, altBuf, true, pa);
                    }
                }
                else
                {
                   buf.append(altBuf.toString());
                   altBuf.delete(0,altBuf.length());
                }
            }

            //if buf only holds house number info, the street is in altBuf.
            if ( (isValidHouseNumber(buf.toString()) ||
                  isValidHouseNumberRange(buf.toString())) &&
                 altBuf.length() > 0 )
            {
                if (altBuf.charAt(0) != ' ')
                   buf.append(" ");
                buf.append(altBuf);
                altBuf.delete(0,altBuf.length());
            }

            /*
             * Put the remaining tokens of the main address into the building
             * buffers or one of the misc address fields.
             */
            if (listOfTokens.size() > 0)
            {
                StringBuffer tempBuf = new StringBuffer(); 
                for (int i = 0; i < listOfTokens.size(); i++)
                {
                    String temp = (String)listOfTokens.get(i);
                    // Delimiters are kept inside the leftover text, but a leading or trailing one
                    // is dropped.
                    if ((i != 0 && i != listOfTokens.size() - 1) || !isDelimiter(temp))
                       tempBuf.append(temp);
                }

                if (buildingBuf.length() == 0)
                    buildingBuf.append(tempBuf.toString());
                else if (subBuf.length() == 0)
                    subBuf.append(tempBuf.toString());
                else if (pa.getGenericField1() == null ||
                         pa.getGenericField1().trim().length() == 0)
                    pa.setGenericField1(tempBuf.toString().trim());
            }

            //separate house number
            separateHouseNumber(buf, pa);

            //look for a house number in altBuf if none was found yet.
            if (altBuf.toString().trim().length() > 0)
            {
                if (pa.getAddressNumber() == null ||
                    pa.getAddressNumber().trim().length() == 0)
                {
                    separateHouseNumber(altBuf, pa);
                    if (altBuf.length() > 0 &&
                        pa.getAddressNumber() != null &&
                        pa.getAddressNumber().trim().length() > 0)
                    {
                       // When the house number came from the alternate buffer, the two buffers
                       // swap so buf holds the street from then on.
                       StringBuffer temp = buf;
                       buf = altBuf;
                       altBuf = temp;
                    }
                }
                pa.setGenericField2(altBuf.toString().trim());
            }

            if (StringUtilities.hasNumeric(buildingBuf.toString()) &&
                subBuf.length() > 0 && !StringUtilities.hasNumeric(subBuf.toString()))
            {
                //in bld AA 417W:415W oakhill street -> [oakhill street,bld aa 417W:415W]
                //we swap back to ensure that oakhill is the streetname and not 417w.
                StringBuffer temp = subBuf;
                subBuf = buildingBuf;
                buildingBuf = temp;
            }

            // Directions are removed before types, because a type check on "N SMITH ST" would see
            // the direction word. The pre-address step runs last, on the stripped name.
            separateDirections(buf, pa);
            separateStreetTypes(buf, pa);

            /**
             * If the first token in buf is a street prefix and the total tokens in buf
             * are only 2 then the first token goes into the pre address field.
             */
            buf = separatePreAddressField(buf,pa);

            /**
             * Put the address number back in front of an ordinal suffix left in buf.
             */
            String temp = buf.toString().trim();
            if (pa.getAddressNumber() != null &&
                pa.getAddressNumber().length() > 0 &&
                temp.length() == 2 &&
                temp.charAt(1) != '1' && temp.charAt(1) != '3' &&
                (
                 (temp.equals("ND") && temp.charAt(1) == '2') ||
                 (temp.equals("TH"))
		 )
               )
            {
                // A street that is only a two-letter ordinal suffix gets the address number put
                // back in front, for example 5 and "TH" give "5TH". The number is then cleared.
                buf.insert(0,pa.getAddressNumber());
                pa.setAddressNumber((String)null);
            }

            //use altBuf and building and building2
            //as possible address numbers if unassigned.
            if (pa.getAddressNumber() == null ||
                pa.getAddressNumber().trim().length() == 0)
            {
                if (isValidHouseNumber(altBuf.toString()) ||
                    isValidHouseNumberRange(altBuf.toString()))
                {
                    //fall-back alternative.
                    pa.setAddressNumber(altBuf.toString());
                    altBuf.delete(0,altBuf.length());
                }
                else if (isValidHouseNumber(buildingBuf.toString()) ||
                         isValidHouseNumberRange(buildingBuf.toString()))
                {
                    pa.setAddressNumber(buildingBuf.toString());
                    buildingBuf.delete(0,buildingBuf.length());
                }
                else if (isValidHouseNumber(subBuf.toString()) ||
                         isValidHouseNumberRange(subBuf.toString()))
                {
                    pa.setAddressNumber(subBuf.toString());
                    subBuf.delete(0,subBuf.length());
                }
            }

            String street = buf.toString();

            if (street != null && street.length() != 0)
            {
                //if the street is a prefix, then setPreAddress field
                //and use the street type as the street.
                if (AUS_StreetPrefix.isPrefix(street) && pa.getPostThoroughfareType() != null)
                {
                    if (pa.getPreAddress() != null && pa.getPreAddress().trim().length() > 0)
                        pa.setPreAddress(pa.getPreAddress() + " " + street);
                    else
                        pa.setPreAddress(street.trim());

                    buf.delete(0,buf.length());
                    buf.append(AUS_ThoroughfareTypes.
                               lookupProperName(pa.getPostThoroughfareType()));
                    pa.setPostThoroughfareType(null);
                }

                //the street itself is a thoroughfare type.
                if ( pa.getPostThoroughfareType() == null &&
                     AUS_ThoroughfareTypes.lookupType(street) != null &&
                     pa.getPreAddress() == null )
                {
                   temp = pa.getGenericField2();

                   if (temp != null)
                   {
                       String numericGenFld2 = EnglishVerbalNumber.
                                               convertVerbalToNumericStreetString(temp);
                       if (!temp.equals(numericGenFld2))
                           temp = numericGenFld2;

                       /**
                        * Only a single token in genericField2 becomes the street.
                        */
                       if (temp.trim().indexOf(" ") < 0)
                       {
                           pa.setPreAddress(street.trim());
                           buf.delete(0,buf.length());
                           buf.append(temp);
                           pa.setGenericField2(null);
                       }
                   }
                   else if (EN_StringUtilities.isOrdinal(pa.getAddressNumber()))
                   {
                       pa.setPostThoroughfareType(AUS_ThoroughfareTypes.
                                      lookupType(street).getPreferredTypeName());
                       buf.delete(0,buf.length());
                       buf.append(pa.getAddressNumber());
                       pa.setAddressNumber((String)null);
                   }
                   else
                   {
                       /**
                        * When UNT is LOT and UNV is a valid house number, UNV becomes the
                        * address number and the old address number becomes the street.
                        */
                       if ("LOT".equals(pa.getUnitType()) &&
                           !StringUtils.isEmpty(pa.getUnitValue()) &&
                           !StringUtils.isEmpty(pa.getAddressNumber()))
                       {
                           if (isValidHouseNumber(pa.getUnitValue()))
                           {
                               pa.setPostThoroughfareType(AUS_ThoroughfareTypes.
                                                          lookupType(street).getPreferredTypeName());
                               buf.delete(0,buf.length());
                               buf.append(pa.getAddressNumber());
                               pa.setAddressNumber(pa.getUnitValue());
                               pa.setUnitValue(null);
                           }
                       }
                   }
                }

                /**
                 * A thoroughfare name picked up as genf2 goes into PRE_ADD instead.
                 */
                if (pa.getGenericField2() != null &&
                    AUS_ThoroughfareTypes.lookupProperName(pa.getGenericField2()) != null &&
                    (pa.getPreAddress() == null || pa.getPreAddress().length() == 0))
                {
                    pa.setPreAddress(pa.getGenericField2().trim());
                    pa.setGenericField2(null);
                }
            }




	    //read back the house number range information.
            if (hnr != null) pa.setAddressNumber(hnr);

            /**
             * Fall back to the unparsed post thoroughfare type.
             */
            if (pa.getPostThoroughfareType() == null &&
                ura.getPostThoroughfareType() != null)
            {
                pa.setPostThoroughfareType(AUS_ThoroughfareTypes.
                                           lookupProperName(ura.getPostThoroughfareType()));
            }

            //preserve locator.
            if (pa.getAreaName3() == null && ura.getAreaName3() != null)
                pa.setAreaName3(ura.getAreaName3());

            // set blank generic fields to null
            setBlankGenericFieldsToNull(pa);

            //create a new rebuilt main address.
            pa.setMainAddress(createMainAddress(buf.toString().trim()));



            /**
             * If the main address is a street type and there is a pre address, the
             * main address becomes the post thoroughfare type and the pre address the
             * main address.
             */
            if (pa.getPostThoroughfareType() == null &&
                pa.getPreThoroughfareType() == null &&
                pa.getPreAddress() != null &&
                !"THE".equals(pa.getPreAddress()))
            {
               AUS_ThoroughfareTypes tft = new AUS_ThoroughfareTypes();
               if (tft.findStreetType(pa.getMainAddress()) )
               {
                   pa.setPostThoroughfareType(pa.getMainAddress());
                   pa.setMainAddress(pa.getPreAddress());
                   pa.setPreAddress(null);
               }
            }




            /**
             * If POBOX has been lifted into the main address block AND no additional
             * mainAddr info is available, then use POBOX to populate main-addr field.
             */
            if (((AUS_ParsedAddress)pa).getPOBoxNumber() != null &&
                pa.getMainAddress() == null)
            {
                pa.setMainAddress("PO BOX");
                pa.getAdditionalFields().put(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD,"true");
                pa.setAddressNumber(((AUS_ParsedAddress)pa).getPOBoxNumber());
            }
            else if (((AUS_ParsedAddress)pa).getPOBoxNumber() != null)
            {
                pa.getAdditionalFields().put(AddressImpl.KEY_POBOX, "PO BOX");
                pa.getAdditionalFields().put(AddressImpl.KEY_POBOX_NUMBER,
                                             ((AUS_ParsedAddress)pa).getPOBoxNumber());
            }


            // Leftover alternate text is only offered as a possible place name for single-line
            // input, and only when it differs from the main address.
            if (altBuf.length() > 0 &&
                constraints.getCustomString("ORIGINAL_SINGLE_LINE") != null &&
                !altBuf.toString().trim().equalsIgnoreCase(pa.getMainAddress()))
                {
                   pa.getAdditionalFields().put(POSSIBLE_PLACE_NAME, altBuf.toString());
               }

               /**
                * e.g. 1-6 SHELL COVE LANE should be parsed to [1-6,shell cove lane].
                */
               adjustForUnparsedLevelOrUnit((AUS_ParsedAddress)pa);


            //pick best mapping from the parenthesisBuffer (which holds the information
            //within the original main address that was within parentheses)
            if (parenthesisBuffer.length() > 0)
                pickBestFromIntermediate(pa, parenthesisBuffer);

            /**
             * When the main address still starts with several words followed by a number
             * (e.g. a house number written out in words), the words and the old address
             * number go to genericField2, the number becomes the address number and the
             * rest stays the main address.
             */
            if (StringUtils.isNotEmpty(pa.getAddressNumber()))
            {
                String main = pa.getMainAddress();
                StringWithTokens toks = new StringWithTokens(main);
                StringBuilder sb = new StringBuilder();
                int cntr = 0;
                if (toks.size() > 2)
                {
                    StringWithTokens.TokenIterator itr = toks.iterator();
                    while (itr.hasNext())
                    {
                        String str = itr.next();
                        if (StringUtils.isNumeric(str))
                            break;
                        sb.append(str).append(" ");
                        ++cntr;
                    }
                    // This needs at least two leading words and a number somewhere after them. For
                    // example, number 7 with main "ONE HUNDRED 5 SMITH ST" gives genericField2 "7
                    // ONE HUNDRED", address number 5 and main "SMITH ST".
                    if (cntr > 1 && cntr < toks.size())
                    {
                        for (int i = 0; i < cntr; i++)
                           toks.removeFirst();
                        String gld2 = pa.getAddressNumber() + " " + sb.toString().trim();
                        pa.setAddressNumber(toks.getFirstToken());
                        toks.removeFirst();
                        pa.setMainAddress(toks.toString());
                        pa.setGenericField2(gld2);
                    }
                }
            }
        }
     }


     /**
      * Handles a unit or level number that was left in the address number, with the
      * real address number at the start of the main address, e.g.
      * LEVEL 17 1 MAIN STREET or 1-6 SHELL COVE LANE.
      *
      * @param parsedAddress
      */
     protected void adjustForUnparsedLevelOrUnit(AUS_ParsedAddress parsedAddress)
     {
         // The adjustment only applies when no unit or level has been parsed yet and there is an
         // address number that may actually be a unit or level.
         if (parsedAddress.getUnitType() != null ||
             parsedAddress.getUnitValue() != null ||
             parsedAddress.getLevelType() != null ||
             parsedAddress.getLevelValue() != null ||
             parsedAddress.getAddressNumber() == null)
                 return;

         String currentMain = parsedAddress.getMainAddress();
         // The main address must hold at least two words, so nextToken below cannot fail.
         if (StringUtils.isEmpty(currentMain) || currentMain.indexOf(' ') <= 0)
                 return;
         String firstAmbiguousNumber = parsedAddress.getAddressNumber();
         StringTokenizer stringTokenizer = new StringTokenizer(currentMain);
         String secondAmbiguousNumber = stringTokenizer.nextToken();
         if (!isValidHouseNumber(secondAmbiguousNumber))
                 return;

         String thirdAmbiguousNumber = null;
         String startOfRealAddress = "";
         if (stringTokenizer.hasMoreTokens()) {
            // ct is the number of tokens remaining before the third one is read. ct == 1 means the
            // third token is the last one.
            int ct = stringTokenizer.countTokens();
            thirdAmbiguousNumber = stringTokenizer.nextToken();
            if (! stringTokenizer.hasMoreTokens() || ! isValidHouseNumber(thirdAmbiguousNumber)) {
               startOfRealAddress = thirdAmbiguousNumber;
               thirdAmbiguousNumber = null;
               // With exactly "N ST" or a similar ordinal suffix left, the number and suffix form
               // a street such as 1 ST. The layout cannot be split further, so the method leaves
               // it alone.
               if (ct == 1 && StringUtils.isNumeric(secondAmbiguousNumber))
               if (ORDINAL_INDICATORS.contains(startOfRealAddress))
                  return;  /** we have two normal numbers followed by a non-number. We cannot
                 * determine what is what, don't mess
                *with this. */
            }
            else if (ct == 2 && StringUtils.isNumeric(thirdAmbiguousNumber))
            {
               startOfRealAddress = stringTokenizer.nextToken();
               if (ORDINAL_INDICATORS.contains(startOfRealAddress))
               {
                  // This is actually '17 1St Avenue' or some such
                  // Set up string to prepend to main and clear our other number.
                  StringBuilder tmpBuf = new StringBuilder(thirdAmbiguousNumber);
                  tmpBuf.append(' ').append(startOfRealAddress);
                  startOfRealAddress = tmpBuf.toString();
                  thirdAmbiguousNumber = null;
               }
            }
         }

         StringBuilder builder = new StringBuilder(firstAmbiguousNumber);
         AUS_UnitType firstUnitType = findTypeInString(builder);
         if (firstUnitType != null)
                 firstAmbiguousNumber = builder.toString();

         // With two numbers, the original address number becomes the unit. For example, number 5
         // with main "12 SMITH ST" gives unit 5, number 12 and main "SMITH ST".
         if (thirdAmbiguousNumber == null) {
            // first number is the unit, second the address number
            chooseUnit(parsedAddress, firstUnitType, firstAmbiguousNumber);
            parsedAddress.setAddressNumber(new ParsedNumber(secondAmbiguousNumber));
         }
         else {
            // we'll place firstAmbiguousNumber and secondAmbiguousNumber
            // with unit and level type
            parsedAddress.setAddressNumber(new ParsedNumber(thirdAmbiguousNumber));
            builder = new StringBuilder(secondAmbiguousNumber);
            AUS_UnitType secondUnitType = findTypeInString(builder);
            if (secondUnitType != null)
                    secondAmbiguousNumber = builder.toString();

            // With three numbers, the first is a level when it carries a level type and the second
            // does not. It is also a level when it has no type and the second has a non-level
            // type. In every other case the first is the unit.
            if ((firstUnitType != null && firstUnitType.getSecondaryType() == AUS_UnitType.LEVEL &&
                            !(secondUnitType != null && secondUnitType.getSecondaryType() == AUS_UnitType.LEVEL)) ||
                (firstUnitType == null && secondUnitType != null &&
                    secondUnitType.getSecondaryType() != AUS_UnitType.LEVEL)) {
               // first is level, second is unit
               parsedAddress.setLevelValue(firstAmbiguousNumber);
               if (firstUnitType != null)
                       parsedAddress.setLevelType(firstUnitType.getAbbreviation());
               parsedAddress.setUnitValue(secondAmbiguousNumber);
               if (secondUnitType != null)
                       parsedAddress.setUnitType(secondUnitType.getAbbreviation());
            }
            else {  // first is unit, second level
               parsedAddress.setUnitValue(firstAmbiguousNumber);
               if (firstUnitType != null)
                       parsedAddress.setUnitType(firstUnitType.getAbbreviation());
               parsedAddress.setLevelValue(secondAmbiguousNumber);
               if (secondUnitType != null)
                       parsedAddress.setLevelType(secondUnitType.getAbbreviation());
            }
         }

         // This is only empty when the third number was consumed. The two-word check plus that
         // third token guarantee that at least one more token remains.
         if (StringUtils.isEmpty(startOfRealAddress))
                 startOfRealAddress = stringTokenizer.nextToken();
         StringBuilder sb = new StringBuilder(startOfRealAddress);
         while (stringTokenizer.hasMoreTokens())
            sb.append(' ').append(stringTokenizer.nextToken());
         parsedAddress.setMainAddress(sb.toString());
     }

     protected AUS_UnitType findTypeInString(StringBuilder testString)
     {
         AUS_UnitType unitType = null;
         if (testString.length() > 1 &&
             Character.isLetter(testString.charAt(0)) &&
             Character.isDigit(testString.charAt(testString.length() - 1)))
         {
             int k;
             // The letter test runs before the bounds test. The loop still stops in range because
             // the last character is known to be a digit.
             for (k = 0; Character.isLetter(testString.charAt(k)) &&
                         k < testString.length(); k++);
             if (k < testString.length())
             {
                 unitType = AUS_UnitTypes.getUnitType(testString.substring(0,k));
                 if (unitType != null)
                 {
                     // The unit-type letters are removed from the caller's builder, so "L17"
                     // leaves "17" and returns the LEVEL-type entry.
                     testString.replace(0, k, "");
                 }
             }
         }
         return unitType;
     }

     /**
      * Splits tokens that combine a unit type and its value into type and value.
      * @param street String
      */
     private String normalizeMainAddress(String street)
     {
        if (StringUtils.isEmpty(street))
            return street;

        StringBuffer buf = new StringBuffer(street.length() + 20);
        // Delimiters are returned as tokens, so everything is rebuilt unchanged except the split
        // tokens. For example, a combined "U12" becomes "U 12".
        StringTokenizer tokenizer = new StringTokenizer(street, " .,/-()+", true);
        boolean bChanged = false;
        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            String[] values = separateCombinedUnitTypeAndValue(token);
            if (values != null)
            {
                buf.append(values[0]);
                buf.append(' ');
                buf.append(values[1]);
                bChanged = true;
            }
            else
                buf.append(token);
        }
        return bChanged? buf.toString() : street;
    }

    private String[] separateCombinedUnitTypeAndValue(String typeAndValue)
	{
            if (StringUtils.isEmpty(typeAndValue))
                return null;

            // Valid house numbers such as "A12" are never split into a unit type and value.
            if (isValidHouseNumber(typeAndValue))
                return null;

            return AUS_UnitTypes.separateUnitTypeAndValue(typeAndValue);
    }

    /*
     *  Add the contents of buf to the pre_address field. This will only occur if the
     *  first token in buf is a street prefix, ie PO, E....etc and there are only two
     *  tokens in buf. The second token is then put into the Buffer and will form the
     *  main address.
     */
    private StringBuffer separatePreAddressField(StringBuffer buf, Address pa)
    {
        StringTokenizer st = new StringTokenizer(buf.toString(), " ");
        // Only a two-word street can lose a prefix. For example, "E SMITH" gives pre address "E"
        // and street "SMITH".
        if (st.countTokens() != 2) return buf;

        String possibleStreetPrefix = st.nextToken();

        if (AUS_StreetPrefix.isPrefix(possibleStreetPrefix))
        {
            pa.setPreAddress(possibleStreetPrefix);
            return (new StringBuffer(st.nextToken()));
        }
        return buf;
    }

    /*
     * Turns an ordinal such as 2ND into its word form.
     */
    private String Ordinal2String(String s) {
      String[] r= {"FIRST","SECOND","THIRD","FOURTH","FIFTH","SIXTH","SEVENTH","EIGHTH",
            "NINTH","TENTH","ELEVENTH","TWELFTH","THIRTEENTH","FOURTEENTH","FIFTEENTH",
      	    "SIXTEENTH","SEVENTEENTH","EIGHTEENTH","NINETEENTH","TWENTIETH"};
      s=s.trim();
      // The last two characters are taken to be the ordinal suffix. The rest must parse as a
      // base-10 integer, or a NumberFormatException is thrown.
      s=s.substring(0,s.length()-2);
      int n=Integer.parseInt(s,10)-1;
      if(n>0&&n<21) return r[n];
      else return s;
    }

    /*
     * Set global fields that are "" to null instead.
     */
    private void setBlankGenericFieldsToNull(Address pa)
    {
        if(pa.getGenericField1() == null || pa.getGenericField1().equals("") )
            pa.setGenericField1(null);

        if(pa.getGenericField2() == null || pa.getGenericField2().equals("") )
            pa.setGenericField2(null);

        if(pa.getGenericField3() == null || pa.getGenericField3().equals("") )
            pa.setGenericField3(null);

        if(pa.getGenericField4() == null || pa.getGenericField4().equals("") )
            pa.setGenericField4(null);
    }

    /**
     * cleanAddress, joins all the items in the list, standardizes the result and
     * then retokenises it into a clean list.
     *
     * @param list LinkedList
     * @return LinkedList
     */

    private LinkedList cleanAddress(LinkedList<String> list)
    {
        if(list == null || list.size() == 0 ) return null;

        StringBuilder sb = new StringBuilder();
        Iterator<String> iter = list.iterator();
        while (iter.hasNext())
            sb.append(iter.next());

        // Standardisation runs on the joined string, and the result is retokenised with the same
        // delimiter set as the first split.
        StringTokenizer tokens = new StringTokenizer(AUS_StringUtilities.standardize(sb.toString(), false), " .,/-()+", true);
        return StringUtilities.tokensToList(tokens);
    }

    /**
     * Locates and separate the street address, the first spate of text.
     */
    private void separateMainStreetAddress(LinkedList list, StringBuffer buf,
                                           boolean alwaysSeperate, Address pa)
    {
        final int numOfTokens = list.size();

        int endPos = -1;
        int startPos = -1;
        int intermediatePos = -1;
        int firstIntermediatePos = -1;

        boolean hasFoundStreetName = false;
	boolean possibleStreetNameFound = false;
        boolean houseNumberFound = false;

        boolean bPossibleHouseNumberFound = false;
        int possibleHouseNumberPos = -1;
        boolean bNeedToCheckIfHouseNumberIsPrecededByUnit = false;


        boolean streetTypeFound = false;
        boolean lastTokenWasDirection = false;
        int numOfNames = 0;
        int slashUnitPos = -1;

        //create a street type object.
        AUS_ThoroughfareTypes tft = new AUS_ThoroughfareTypes();
	String strToken = null;

        // Iterate through the list backwards
        tokenLoop:
        for(int i = numOfTokens - 1; i >= 0; i--)
        {
            strToken = (String)list.get(i);
            if (!streetTypeFound)
            {   // Only thing we look for
                if (!strToken.equals(" "))
                {
                    // Hyphens and slashes are part of numbers and ranges, so they do not mark an
                    // intermediate break.
                    if ((isDelimiter(strToken)) && (!strToken.equals("-")) && (!strToken.equals("/")))
                    {
                        intermediatePos = i;
                        if (firstIntermediatePos < 0)
                            firstIntermediatePos = i;
                    }
                    // Is it a street type and not the first token. If there is just one token
                    // and that token is a type then we need to leave it as is.
                    if (tft.findStreetType(strToken) && (i != 0))
                    {
                        streetTypeFound = true;
                        if (numOfNames > 0)
                        {
                            // A type with name words after it marks where the street text ends,
                            // for example "RIVER ROAD, BLD 2".
                            intermediatePos = i;
                        }
                    }
                    else if (!AUS_Directionals.isDirection(strToken))
                        numOfNames++;
                }
                continue;
            }
            else if (strToken.equals(" "))
                continue;

	    if ( houseNumberFound )
	    {
		if ( strToken.equals("-") )
		{
		    continue;
		}
		else if ( strToken.length() == 1 &&
			  isTokenQualifiedForSingleOrDoubleCharUnitValue(strToken) &&
			  !AUS_Directionals.isDirection(strToken))
		{
		    if (!isBuildingType(strToken)){
			// A unit string is packed against the main_address fragment
			// with no delimiter seperating them.  ie. 125A COLES A
			startPos = i+1;
			break;
		    }
		}
	    }
	    //test to see if it is a valid house number.
	    //if not, it's a streetname.

            if (",".equals(strToken))
            {   // Found a parsed intermediate break the street at the intermediate
                break;
            }
            else if((isValidHouseNumber(strToken ) &&
                  (i == 0 || !bNeedToCheckIfHouseNumberIsPrecededByUnit ||
                   getPossibleUnitTypeWithCountFromBack(list.listIterator(i-1)) == null) ) )
            {
		if ( hasFoundStreetName )
		{
		    startPos = i;
		    if (houseNumberFound)
		    {
			// Anything following a house number
			// pattern and preceding a slash is UNIT.
			int startIndex = i - 1, possibleSlashPos = -1;
			if (startIndex > 0)
			{
			    possibleSlashPos = findSlashIndicatorBeforeNormalStringAppears(list,startIndex,true);
			    if (possibleSlashPos != -1)
			    {
				int possibleUnitPos = findValidHouseNumberFromFirstNormalString(list,possibleSlashPos - 1,true);
				if (possibleUnitPos != -1)
				{
				    chooseUnit((AUS_ParsedAddress)pa,null,(String)list.get(possibleUnitPos));
				    slashUnitPos = possibleUnitPos;
				}
			    }
			}
			if (possibleSlashPos == -1)
			{
			    for (Iterator iterator = list.listIterator(i+1) ; iterator.hasNext() ; )
			    {
				String tempToken = (String)iterator.next();
				if (!isDelimiter(tempToken))
				{
				    // The first token of the list wins as the start only if it is strictly a
				    // number such as 12 or 12B. Otherwise the street begins after the current
				    // number.
				    if (isStrictValidHouseNumber((String)list.get(0)))
					startPos = 0;
				    else
					startPos = i + 1;
				    break;
				}
				if ("-".equals(tempToken))
				{
				    if (isStrictValidHouseNumber((String)list.get(0)))
	   				startPos = 0;
				    break;
				}
			    }
			    break tokenLoop;
			}
		    }
                    houseNumberFound = true;
		    bPossibleHouseNumberFound = true;
                    possibleHouseNumberPos = startPos;
		}
		else
		{
		    houseNumberFound = false;
		    hasFoundStreetName = true;
		}
            }

	    // If we come across a buildingType token and hasFoundStreetName is true,
	    // then we know that we have found the beginning of the street address,
	    // which starts just after the current token.
            else if (isBuildingType(strToken))
            {   // Found building type, end of street!!
                if (hasFoundStreetName )
                {
                    startPos = i+1;
                    break;
                }
                else
                {  // It was a single Name street followed by a buildingType
                    hasFoundStreetName = true;
                }
            }
            else if(AUS_Directionals.isDirection(strToken) )
            {
                if(hasFoundStreetName)
                {
                    startPos = i;
                    lastTokenWasDirection = true;
                }
                else
                    hasFoundStreetName = true;
            }

            else
            {
		if (houseNumberFound)
		{
		   houseNumberFound = false;
		   bNeedToCheckIfHouseNumberIsPrecededByUnit = true;
		}
                hasFoundStreetName = true;
                startPos = i;
            }

        }

        // When alwaysSeperate is set and no type was found, the street runs from the first
        // comma-like delimiter to the end of the list.
        if(!streetTypeFound && alwaysSeperate && firstIntermediatePos > -1)
        // If there are still parsed intermediates, the StreetBuffer must start there
        // if the streetType wasn't found
        {
            startPos = firstIntermediatePos;
            endPos = numOfTokens - 1;
        }
        else if (startPos < intermediatePos)
	{
           endPos = intermediatePos;
        }
	else
        {
           endPos = numOfTokens - 1;
        }
        // At this point endPos is either the first known intermediate or the end of the line.

        if (startPos == -1)
            startPos = 0;

	// When the scan ended after stepping past a number, the recorded number position is used as
	// the start.
	if (!houseNumberFound && bPossibleHouseNumberFound)
	    startPos = possibleHouseNumberPos;

        // Only add to streetBuffer if we found a street type
        if (streetTypeFound || alwaysSeperate)
        {
            StringBuffer tempBuf = new StringBuffer();
            for (int i = endPos; i < (numOfTokens - 1); i++ )
            {
                strToken = (String)list.get(i);
                if ((!isDelimiter(strToken)) || (i != endPos && i != list.size() - 1))
                    tempBuf.append(strToken);
            }

            // A tail of just a house number or range after endPos is pulled into the street, so
            // the trailing number is not left behind.
            if (isValidHouseNumber(tempBuf.toString()) || isValidHouseNumberRange(tempBuf.toString()))
	        endPos = list.size() -1;

            if (buf.length() != 0 && startPos <= endPos) buf.append(" ");

            for (int i = startPos; i <= endPos; i++ )
            {
                // Removing at startPos shifts the next token into that slot. Reading get(startPos)
                // on each pass therefore walks the range in order.
                strToken = (String)list.get(startPos);
                // Delimiters are kept only inside the range. A leading or trailing one is dropped
                // but still removed from the list.
                if ((!isDelimiter(strToken)) || (i != startPos && i != endPos))
                {
                    buf.append(strToken);
                }
                list.remove(startPos);
            }

	    //remove the unit found before the slash
            if (slashUnitPos != -1 && startPos > slashUnitPos && list.size() >= startPos - slashUnitPos)
	    {
		// The unit tokens before the slash are removed by repeatedly deleting at slashUnitPos.
		// After each removal the following token shifts down.
		for (int index = slashUnitPos ; index < startPos ;index++)
                    list.remove(slashUnitPos);
	    }
        }
    }

    /**
     * Utility routine, determines if the input string is a valid delimiter.
     */
     private boolean isDelimiter(String str)
     {
         return ((str != null) && (DELIMITERS.contains(str)));
     }

     /**
     * Checks whether the string is a building identifier. This is used mostly with the
     * possibility that the string is inadvertantly included with the street name
     * though it should belong with the extra field.
     * @param str This is the string to check.
     * @return Returns true if the string is a building identifier.
     */
     public static boolean isBuildingType(String str)
     {
        return ((str != null) && (BUILDING_IDENTIFIERS.contains(str)));
     }


    /**
     * This method attempts to validate a candidate for a house number and returns true if
     * it passes muster: at most 3 leading letters, digits, and at most 2 trailing letters.
     *
     * @param String
     * @return boolean
     */
    public static boolean isValidHouseNumber (String hnr)
    {
        if (hnr==null)
            return false;

        hnr=hnr.trim();
        int hnrLen = hnr.length();
        if (hnrLen==0)
            return false;

        // ordinals should not be considered for housenumbers
        if (EN_StringUtilities.isOrdinal(hnr))
            return false;

        int prefixEnd = 0;
        while (prefixEnd<hnrLen && Character.isLetter(hnr.charAt(prefixEnd)))
            prefixEnd++;

        // This rejects tokens made only of letters and tokens with more than three leading
        // letters. For example, "ABCD1" fails and "ABC1" passes.
        if (prefixEnd==hnrLen || prefixEnd>3)   // Something fishy going on here.
            return false;

        // Starting again from the back end, 'digit' must follow prefix
        int suffixStart = hnrLen;
        // The loop cannot run past the start of the string, because the check above guarantees a
        // non-letter exists after the prefix.
        while (suffixStart>-1 && Character.isLetter(hnr.charAt(suffixStart-1)))
            suffixStart--;

        // We have to have digits, at least one, and not too long a suffix
        if ((hnrLen-suffixStart)>2 || (prefixEnd>=suffixStart))
            return false;

        // We've got a valid prefix, middle section and suffix, just gotta be digits in the middle
        for (int index=prefixEnd; index<suffixStart;index++)
            if (!Character.isDigit(hnr.charAt(index)))
                return false;
        return true;
    }

    /**
     * This tries to pick out only the region of a numric house number. This does not allow
     * combined numeric forms eg. 22B is the housenumber but 22-BD is not.
     *
     * @param String - the string to check to see if strictly a houseNumber
     * @return boolean
     */
    private static boolean isStrictValidHouseNumber (String hnr)
    {
        if (hnr==null)
            return false;

        hnr=hnr.trim();
        int hnrLen = hnr.length();
        if (hnrLen==0)
            return false;

        // The strict form allows only pure digits, a single leading letter followed by digits, or
        // digits followed by a single trailing letter. "22B" passes, while "22-BD" and "AB12" do
        // not.
        if (StringUtils.isNumeric(hnr))
            return true;

        // Starting from the front confirm that a letter is followed by numbers
        if (Character.isLetter(hnr.charAt(0)))
            return StringUtilities.isNumeric(hnr,1,hnr.length());

        // Otherwise start from the back to confirm numbers and then letter
        if (Character.isLetter(hnr.charAt(hnrLen-1)))
            return StringUtilities.isNumeric(hnr,0,hnrLen-1);

        // Well, else we just don't know
        return false;
    }

    /**
     * Separates street types.
     */
    private void separateStreetTypes(StringBuffer mainAddressBuf, Address pa)
    {
        String mainAddress = mainAddressBuf.toString();

        // Try to find a street type in the street buffer
        AUS_ThoroughfareTypes tft = new AUS_ThoroughfareTypes();
        if(tft.findStreetType(mainAddress) )
        {
            int pos = tft.getTypeNameLocation();
            // When the whole buffer is already a preferred type name, such as "ESPLANADE", it is
            // kept as the street and no type is split off.
            if(!tft.getTypeName().equals(
                AUS_ThoroughfareTypes.lookupPreferredName(mainAddress)))
            {
                pa.setPostThoroughfareType(tft.getPreferredTypeName());
                mainAddressBuf.delete(0,mainAddressBuf.length());
                mainAddressBuf.append(mainAddress.substring(0,pos).trim());
            }
        }
    }



    /**
     * Separates the directions from the MA field and puts them into the pre and post
     * directional fields of pa.
     */
    private void separateDirections(StringBuffer mainAddressBuf, Address pa)
    {
        if(mainAddressBuf == null || mainAddressBuf.length() == 0) return;

        StringTokenizer st = new StringTokenizer(mainAddressBuf.toString());
        StringBuffer buf = new StringBuffer();
        String temp = null;
        String preDir = null;
        String postDir = null;

        if(st.hasMoreTokens())
        {
            temp = st.nextToken();
            if(AUS_Directionals.isDirection(temp))
            {
                preDir = temp;
            }
            else
            {
                buf.append(temp);
            }

            if (st.hasMoreTokens())
            {
                temp = st.nextToken();
                if(AUS_Directionals.isDirection(temp))
                {
                    // Two leading directions form one pre-directional, for example "NORTH EAST".
                    if(preDir != null && buf.length() == 0)
                             preDir = preDir + " " + temp;
                    else
                             postDir = temp;
                }
                else
                {
                    if(buf.length() > 0) buf.append(" ");
                    buf.append(temp);
                }
            }
            while (st.hasMoreTokens())
            {
                temp = st.nextToken();
                if(AUS_Directionals.isDirection(temp))
                {
                    if(postDir == null)
                         postDir = temp;
                    else
                         postDir = postDir + " " + temp;
                }
                else
                {
                    // A direction followed by another word was part of the name, so it is put back
                    // into the name text.
                    if(postDir != null)
                    {
                        if(buf.length() > 0) buf.append(" ");
                        buf.append(postDir);
                        postDir = null;
                        buf.append(" ");
                        buf.append(temp);
                    }
                    else
                    {
                        if(buf.length() > 0) buf.append(" ");
                        buf.append(temp);
                    }
                }
            }

            AUS_ThoroughfareTypes tft = new AUS_ThoroughfareTypes();
            String streetTypeName = null;
            if(buf.length() != 0) streetTypeName = buf.toString().trim();

            // With no name left, or a name that is only a type word, a direction is restored into
            // the name. The pre-directional is preferred, so "NORTH" and "TERRACE" give "NORTH
            // TERRACE".
            if( buf.length() == 0 ||
                (tft.findStreetType(streetTypeName) &&
                 tft.getTypeName().equals(
                 AUS_ThoroughfareTypes.lookupPreferredName(streetTypeName)) &&
                 preDir != null))
            {   // If there is no name or the name is only a street type,
                // the directional becomes part of the name.
                if(preDir != null)
                {
                    buf.insert(0,preDir + " ");
                    preDir = null;
                }
                else if(postDir != null)
                {
                    buf.append(postDir);
                    postDir = null;
                }
            }

            pa.setPreDirectional(preDir);
            pa.setPostDirectional(postDir);
            mainAddressBuf.delete(0,mainAddressBuf.length());
            mainAddressBuf.append(buf.toString());
        }
    }

    /**
     * Separates the HNR from the mainAddress and puts it into pa.
     */
    private void separateHouseNumber(StringBuffer mainAddressBuf,Address pa)
    {
        if(mainAddressBuf == null || mainAddressBuf.length() == 0) return;

        StringTokenizer st = new StringTokenizer(mainAddressBuf.toString().trim(), " /-", true);
        String houseNum = null;
        StringBuffer buf = new StringBuffer();
        int validTokenCount = 0;

        while (st.hasMoreTokens())
        {
            String temp = st.nextToken();

            if(!(temp.equals(" ") || temp.equals("-") || temp.equals("/")))
                validTokenCount++;

            // delta accounts for the trailing special character stripped from the token when
            // locating the rest of the string.
            int delta = 0;
            boolean bValidHouseNumber = isValidHouseNumber(temp);

			/*
	              If we did not find a valid house number then check whether the
			token becomes one when a trailing special character, like "#"
			or "*", is stripped.
	*/
            if ( !bValidHouseNumber && temp.length() > 1 )
            {
                // A token like "12#" or "12*" counts as the number 12. Only one trailing
                // non-alphanumeric character is stripped.
                String subStr = getHouseNumberWithLastSpecialCharRemoved(temp);
                if ( subStr != null )
                {
                    bValidHouseNumber = true;
                    temp = subStr;
                    delta = 1;
                }
            }

            if(!bValidHouseNumber)
                continue;
            //current pos = current location + the length of the token
            //this is where to look next
            int currentPosition = mainAddressBuf.toString().indexOf(temp) + temp.length() + delta;
            //this is the rest of the address after the token
            String restOfString = mainAddressBuf.toString().substring(currentPosition);
            if (restOfString != null && restOfString.length() != 0)
            {
                //test to see if the token is followed by a streettype
                StringTokenizer newST = new StringTokenizer(restOfString," /-",true);

                if (newST.hasMoreTokens())
                {
                    String temp2 = newST.nextToken();
                    if (temp2.equals(" ") && newST.hasMoreTokens())
                    {
                        temp2 = newST.nextToken();
                    }

                    // A number directly followed by a street type, as in "5 ST GEORGE RD", is only
                    // kept as the house number when another type word follows. With one token or
                    // fewer counted, the number is taken outright.
                    if ( AUS_ThoroughfareTypes.lookupProperName(temp2)
                         != null && validTokenCount > 1)
                    {   // The next token is a street type; the number is only
                        // taken if the token after that is also a street type.
                        if(newST.hasMoreTokens())
                        {
                            temp2 = newST.nextToken();
                            if (temp2.equals(" ") && newST.hasMoreTokens())
                            {
                                temp2 = newST.nextToken();
                            }
                        }
                        else
                            continue;
                        if (AUS_ThoroughfareTypes.lookupProperName(temp2)
                                == null)
                            continue;
                    }
                    else if ("/".equals(temp2))
                    {
                        boolean bContinue = false;
                        while (newST.hasMoreTokens())
                        {
                            String token = newST.nextToken();
                            if (isDelimiter(token))
                                continue;
                            if (isValidHouseNumber(token))
                            {
                                chooseUnit((AUS_ParsedAddress)pa, null, temp);
                                bContinue = true;
                            }
                            break;
                        }
                        if (bContinue)
                            continue;
                    }
                }
            }
            houseNum = temp;
            break;   // This is the houseNumber
        }

        // If the tokens ran out while searching, the buffer is left untouched. The address number
        // is then only set when a house number was found on the last token.
        if (!st.hasMoreTokens())
            return;

        // Check whether the next token starts an extended range
        String temp = st.nextToken();
        if (temp.equals(" ") && st.hasMoreTokens())
        {
            temp = st.nextToken();
        }

        // The temp token may now be a range separator!  Need to check!
        if (temp.equals("-") && st.hasMoreTokens())
        {
            // We'll just use the housenumber if it is not a valid range!
            temp = st.nextToken();
            if (temp.equals(" ") && st.hasMoreTokens())
            {   // There was a blank after the '-' when range exists
                temp = st.nextToken();
            }

            boolean bValidHouseNumber = isValidHouseNumber(temp);

		    /*
       	          If we did not find a valid house number then check whether the
                      token becomes one when a trailing special character is stripped.
		    */
            if(!bValidHouseNumber)
            {
                String subStr = getHouseNumberWithLastSpecialCharRemoved(temp);
                if( subStr != null )
                {
                    bValidHouseNumber = true;
                    temp = subStr;
                }
            }

            // houseNum is non-null here because the search loop only exits early after assigning
            // it.
            StringBuffer tempRangedNumberBuf = new StringBuffer(houseNum);
            tempRangedNumberBuf.append('-');
            tempRangedNumberBuf.append(temp);

            String rangedHouseNumber = tempRangedNumberBuf.toString();

            if (bValidHouseNumber &&
                isValidHouseNumberRange(rangedHouseNumber))
            {   // Store the new house numbers as a single range
                houseNum = rangedHouseNumber;

                // Move to the next token
                if (st.hasMoreTokens())
                    temp = st.nextToken();
                else
                    temp = null;

                if (temp!=null)
                {
                  if (temp.equals(" ") && st.hasMoreTokens())
                    temp = st.nextToken();
                }
            }
        }

        if (temp!=null)
        {
            buf.append(temp);
        }
        while (st.hasMoreTokens())
        {
            temp = st.nextToken();
            buf.append(temp);
        }

        if(houseNum != null)
            pa.setAddressNumber(houseNum);

        // The buffer keeps only what follows the house number, or range. Tokens before it are
        // dropped.
        mainAddressBuf.delete(0,mainAddressBuf.length());
        mainAddressBuf.append(buf.toString());
    }

    /**
     * Attempts to strip last special char and position and capture the remaining
     * string as a legitimate house number.
     */
    private String getHouseNumberWithLastSpecialCharRemoved(String str)
    {
        String subStr = null;
        if (str != null && str.length() > 1)
        {
            char lastChar = str.charAt(str.length()-1);
            if ( ! Character.isLetterOrDigit( lastChar ) )
            {
                subStr = str.substring(0,str.length()-1);
                if (isValidHouseNumber( subStr ) )
                    return subStr;
            }
        }
        return null;
    }

    /**
     * A valid house number range is defined as a pair of house numbers separated by a -
     * where each house number in the pair passes the valid housenumber test.
     */
    public static boolean isValidHouseNumberRange(String hnr)
    {
        if (hnr == null || hnr.length() == 0) return false;
        // StringTokenizer drops empty tokens, so "12--14" still splits into two parts. "12-14-16"
        // gives three parts and is rejected.
        StringTokenizer st = new StringTokenizer(hnr, "-");
        if (!(st.hasMoreTokens() && st.countTokens() == 2)) return false;
        if (!isValidHouseNumber(st.nextToken())) return false;
        if (!isValidHouseNumber(st.nextToken())) return false;
        return true;
    }

    /**
     * Separates the the buildingname from the mainAddress and puts it into buf.
     * The building name starts after the last comma preceding a building identifier
     * and runs up to the next comma.
     */
    private void separateBuildingName(LinkedList list, StringBuffer buf)
    {
        int numOfTokens = list.size();

        if(numOfTokens == 0) return;

        int endPos = -1;
        int startPos = 0;
        String strToken = null;
        boolean buildingTypeFound = false;

        // Iterate through the list
        for(int i = 0; i < numOfTokens; i++)
        {
            strToken = (String)list.get(i);
            if (strToken.equals(" "))	// Clearly just interested in the words
                continue;
            else
            {
                if (strToken.equals(","))  // Starting point is the last ','
                    startPos = i;

                if (isBuildingType(strToken)) // Found it
                {
                    buildingTypeFound = true;
                    break;
                }
            }
        }
        if (buildingTypeFound)
        {   // Then there is something in the list that is probably the buildingname
            for (int i = startPos; i < numOfTokens; i++ )
            {   // delete it from the list
                strToken = (String)list.get(startPos);
                if(strToken.equals(","))
                {
                    if(i == startPos)
                        list.remove(startPos);
                    else
                        break;
                }
                else
                {
                    buf.append(strToken);
                    list.remove(startPos);
                }
            }
        }
    }

    /* Locates and separate the Unit from the address. This is the second spate of text.
     */
    private void separateUnit(LinkedList list, StringBuffer buf, Address addr)
    {
        final int numOfTokens = list.size();

        if(numOfTokens == 0) return;

        // When the address starts with a house number, a slash and another house
        // number, the first one is the unit value.
        if (list.size() > 1)
        {
            int endUnitPos = -1;
            // This matches "12/34 MAIN ST": a number, only delimiters up to a slash, then another
            // number. The first number becomes the unit, and everything before the second number
            // is removed.
            int possibleUnitIndex = findValidHouseNumberFromFirstNormalString(list,0,false);
            if (possibleUnitIndex > -1)
            {
                int slashIndex = findSlashIndicatorBeforeNormalStringAppears(list,possibleUnitIndex + 1,false);
                if (slashIndex != -1)
                {
                    int anotherValidHouseNumberIndex = findValidHouseNumberFromFirstNormalString(list,slashIndex + 1,false);
                    if (anotherValidHouseNumberIndex != -1)
                        endUnitPos = anotherValidHouseNumberIndex - 1;
                }
            }
            if (endUnitPos != -1)
            {
                chooseUnit((AUS_ParsedAddress)addr,null,(String)list.get(possibleUnitIndex));
                for (int index = 0 ; index <= endUnitPos ; index++) list.remove(0);
                return;
            }
        }

        int endPos = -1;
        String strToken;
        String possibleUnitName = null;	// This is used to form a candidate later broken into Unit and Value
        int nonDelimiterCount = 0;
        AUS_UnitType firstPossibleUnitType = null;
        int firstPossibleUnitPos = -1;


	    // Iterate through the list forwards, create candidate from each
	    // token until end of list or until a candidate is recognized.
        for (int i = 0 ; i < numOfTokens ; i++ )
        {
            strToken = (String) list.get(i);

            if (isDelimiter(strToken))
                continue;

            // The last token can't be followed by a unit value
            if (i >= list.size()-1)
                break;

            nonDelimiterCount++;

            // Stop once MAX_TOKENS_FOR_UNIT has been exceeded, or a unit type was already
            // found and this token can't extend it.
	    boolean bIsAnUnitToken = AUS_UnitTypes.isUnitTypeToken(strToken);
            // When the phrase grows past MAX_TOKENS_FOR_UNIT, or a known type is followed by a
            // non-unit word, the longest recognised type is used without a value.
            if (nonDelimiterCount > AUS_UnitTypes.MAX_TOKENS_FOR_UNIT ||
                (firstPossibleUnitType != null && !bIsAnUnitToken))
            {
                AUS_UnitType possibleUnitType = AUS_UnitTypes.getUnitType(possibleUnitName);
                if(possibleUnitType != null)
                {
                    chooseUnit((AUS_ParsedAddress)addr,possibleUnitType,null);
                    putRemovedStringIntoBuffer(list,buf,i-1);
                }
                else if(firstPossibleUnitType != null)
                {   // Use the unit type found first without a value
                    chooseUnit((AUS_ParsedAddress)addr,firstPossibleUnitType, null);
                    putRemovedStringIntoBuffer(list,buf,firstPossibleUnitPos);
                }
                break;
            }

            // Extend the candidate unit name with this token
            if (possibleUnitName != null)
            {
                possibleUnitName += " " + strToken;
            }
            else
            {
                possibleUnitName = strToken;
            }

            AUS_UnitType unitType = AUS_UnitTypes.getUnitType(possibleUnitName);

            // No unit type yet: stop unless this token may be part of one
            if (unitType == null)
            {
                if (!bIsAnUnitToken)
                    break;
                continue;
            }

            // We have a unit type, look for its value.
            // eg. APT 129-123A
            int unitValueRelativePos = findUnitValueRelativeIndex(list.listIterator(i+1));
            // The value must not take the last token, so at least one token is always left for the
            // street.
            if(unitValueRelativePos != -1 &&
               i+unitValueRelativePos < list.size() - 1)
            {   // There is Unit Value available to us, extract that into
                // a string

                boolean bCheckForLevelWithoutNumber =
                        (unitType != null &&
                         unitType.getSecondaryType() == AUS_UnitType.LEVEL &&
                         addr.getUnitValue() == null &&
                         !unitType.mustHaveUnitValue());

                StringBuffer tempBuf = new StringBuffer(10);
                for (int relativeIndex = 1; relativeIndex <= unitValueRelativePos; relativeIndex++)
                {
                    String unitValueToken = (String)list.get(i+relativeIndex);

                    if (!isDelimiter(unitValueToken))
                    {
                        tempBuf.append(unitValueToken);
                    }
                    else
                    {
                        // For a level type that does not need a number, a slash right after it, as
                        // in "LEVEL/12 X ST", records only the level type.
                        if (bCheckForLevelWithoutNumber && "/".equals(unitValueToken))
                        {   // A level with no number before the slash.
                            ((AUS_ParsedAddress)addr)
                                    .setLevelType(unitType.getAbbreviation());
                            putRemovedStringIntoBuffer(list,buf,i);
                            return;
                        }
                        if ("-".equals(unitValueToken))
                        {   // Just a normal Range separator
                            tempBuf.append('-');
                        }
                    }
                }

                String rangeDelimiterIndicator = tempBuf.toString();

                // Deal with cases like 12B- SHOP 1 where delimiter
                // terminates value.
                if (rangeDelimiterIndicator.length() > 0 &&
                    rangeDelimiterIndicator.charAt(rangeDelimiterIndicator.length()-1) == '-')
                   rangeDelimiterIndicator = rangeDelimiterIndicator.substring(0,rangeDelimiterIndicator.length()-1);

                // New unit value is the string of tokens from i+1 to unitValueRelativePos
                chooseUnit((AUS_ParsedAddress)addr, unitType, rangeDelimiterIndicator);
                putRemovedStringIntoBuffer(list,buf, i + unitValueRelativePos);
                break;
            }

            // Only the first recognised type and its position are kept as a fallback when no value
            // is found.
            if(firstPossibleUnitType == null)
            {
                firstPossibleUnitType = unitType;
                firstPossibleUnitPos = i;
            }
        }
    }

    /**
     * Find the number of tokens from the iterator position to the end of the next contiguous
     * valid unit value, ignoring leading delimiters. This could be a range ie. 8-10.
     *
     * @param iter ListIterator
     * @return int
     */
    private int findUnitValueRelativeIndex(ListIterator iter)
    {
        if(iter == null)
            return -1;

        // Step over leading punctuations
        int numberOfIgnoredChars = stepOverLeadingPunctuations(iter);
        int index = 0;
        if (numberOfIgnoredChars > 0)
            index = numberOfIgnoredChars; // This is how many have been done

        if(iter.hasNext())
            index++;
        else
            return -1;

        String token = (String)iter.next();

        if(StringUtilities.hasNumeric(token))
        {  // It is possible that this could be:
            // eg. SHOP 1/2 CHURCH ST - > [church st,shop 1/2]
            // eg. SHOP 1-2/4 CHURCH ST -> [church st, shop 1-2/4]
            // eg. FL 1-2 CHURCH ST -> [church st,fl 1-2]
            // eg. FL 1-A 12 CHURCH ST -> [12, fl 1-a, church st]

            boolean bHasHyphen = false;
            while(iter.hasNext())
            {
                index++;
                String tempToken = (String)iter.next();
                if(!isDelimiter(tempToken))
                {
                    // A non-delimiter ends the value. The iterator is stepped back so the caller
                    // sees that token next.
                    iter.previous();
                    index--;
                    break;  //@ the end of the unit region
                }
                else if("-".equals(tempToken))
                {
                    bHasHyphen = true;
                    break;
                }
            }

            if(bHasHyphen)
            {
                int tempRemovedDelimiters = stepOverLeadingPunctuations(iter);
                if(tempRemovedDelimiters > 0)
                {
                    index += tempRemovedDelimiters;
                }

                if(iter.hasNext())
                {
                    index++;
                    token = (String)iter.next();

                    if(StringUtilities.hasNumeric(token))
                    {  // This now indicates that we have either a range,
                        // or that the unit had a house number before the range!
                        if(hasPotentialHouseNumber(iter))
                            return index;
                        else
                            return -1;
                    }
                    else if(hasPotentialHouseNumber(iter))
                    {  // there was something after the hyphen and before the HNR
                        // For "FL 1-A 12 CHURCH ST", the token after the hyphen is not counted as
                        // part of the value, so the value ends at the hyphen.
                        index--;
                        return index;
                    }
                }

                return -1;
            }
            else
            {
                if(hasPotentialHouseNumber(iter))
                    return index;
                else
                    return -1;
            }
        }
        else if(isTokenQualifiedForSingleOrDoubleCharUnitValue(token))
        {  // This is to get stuff like: RES 1
            // A short letter value such as "RES A" counts only when it is one or two letters.
            return index;
        }
        else
            return -1;
    }

    /**
     * This returns a unit value for a string that preceeds a normal string. Note that the unit value
     * must be a single token.
     *
     * @param iter TokenIterator
     * @return String
     */
    private String returnUnitValue(StringWithTokens.TokenIterator iter)
	{
        if(iter == null)
            return null;

        // Move to the next token
        if(iter.hasNext())
        {  // This must be the unit value!
            String token = iter.next();
            if(StringUtilities.hasNumeric(token))
                return token;  //@ the end of the unit region
            else if(isTokenQualifiedForSingleOrDoubleCharUnitValue(token))
                return token;
        }
        return null;
    }

    /**
    * Test to see if token only contains a single or double characters and the first
    * is a letter, ie. A, AB but not 1, 1A, AA1, ABB
    */
    private boolean isTokenQualifiedForSingleOrDoubleCharUnitValue(String token)
    {
        // This accepts "A" and "AB". "1", "1A", "AA1" and "ABB" are rejected.
        if(token.length() <= 2 &&
           token.length() != 0 &&
           Character.isLetter(token.charAt(0)))
        {
            if(token.length() == 1)
                return true;
            else if(Character.isLetter(token.charAt(1)))
                return true;
        }
        return false;
    }

    /**
     * Returns true if there is a valid house number among the remaining tokens and
     * at least one token follows it.
     *
     * @param iter Iterator
     * @return boolean
     */
    private boolean hasPotentialHouseNumber(Iterator iter)
    {
        if(iter == null)
            return false;

        // Loop through the next n tokens, see if we can find any house number candidates
        boolean bFoundHouseNumber = false;
        while( iter.hasNext() )
        {
            String token = (String)iter.next();
            if(isValidHouseNumber(token))
            {
                bFoundHouseNumber =  true;
                break;
            }
        }
        // A following token is required, so a house number at the very end does not count. A
        // street must still follow it.
        return(bFoundHouseNumber && iter.hasNext());
    }

    /**
     * Takes all the tokens, from 0 to endIndex (including ignored delimiters) and removes them
     * from the list. Then it takes all the delimiters after the endIndex and removes them
     * also. Concatenates the removed string to the buffer.
     *
     * @param list LinkedList
     * @param buf StringBuffer
     * @param endIndex int
     */
    private void putRemovedStringIntoBuffer(LinkedList list, StringBuffer buf, int endIndex)
    {
        // An end index past the list leaves both the list and the buffer untouched.
        if(list == null || buf == null || endIndex > list.size()-1)
            return;

        Iterator iter = list.listIterator();

        /* Iterate through the list from the beginning to endIndex,  remove all
         * tokens in buffer excluding leading and trailing delimiters
         */
        for(int index=0; iter.hasNext() && index <= endIndex; index++)
        {
            String token = (String)iter.next();
            iter.remove();
            if(!isDelimiter(token))
            {
                if(buf.length() != 0) buf.append(' ');
                buf.append(token);
            }
        }
        //Iterate through the remaining list, removing all tokens that are
        // leading delimiters
        while(iter.hasNext())
        {
            String token = (String)iter.next();
            if(!isDelimiter(token))
                break;  //@ the end of the unit region

            iter.remove();
        }
    }

    /**
     * For a StringWithTokens OBJECT, concatenates the token at the index into
     * the provided buffer.
     *
     * @param toklist StringWithTokens
     * @param buf StringBuffer
     * @param index int
     */
    private void putStringToBeRemovedIntoBuffer(StringWithTokens toklist,StringBuffer buf, int index)
    {
        // This only appends the token. Removing it from toklist is left to the caller.
        String token = toklist.getToken(index);
        if(buf.length() != 0) buf.append(' ');
        buf.append(token);
    }

    /**
     * Returns the number of tokens from the start of the list that is a
     * leading delimiter.
     *
     * @param iter Iterator
     * @return int
     */
    private int stepOverLeadingPunctuations(ListIterator iter)
    {
        // A null iterator returns -1. Otherwise the count is zero or more, and the iterator is
        // left on the first non-delimiter.
        if(iter == null)
            return -1;

        String token;
        int index = 0;
        while(iter.hasNext())
        {
            index++;
            token = (String)iter.next();

            if(!isDelimiter(token))
            {
                iter.previous();
                index--;
                break;   //@ the end of the leading delimiters
            }
        }
        return index;
    }

    /**
     * Returns the index of a slash found among the delimiters starting at startIndex,
     * or -1 if a normal string comes first.
     *
     * @param list LinkedList
     * @param startIndex int
     * @param bBackward boolean
     * @return int
     */
    private int findSlashIndicatorBeforeNormalStringAppears(LinkedList list, int startIndex, boolean bBackward)
    {
        if(startIndex < 0 || startIndex > list.size()-1)
            return -1;

        // Reverse the list when traversing backwards
        if(bBackward)
        {
            // A backward search reverses a copy of the list so the same forward loop can be used,
            // and the start index is mirrored into the copy. For example, with size 5, start 3
            // becomes 5-1-3 = 1. The caller's list is never reordered.
            startIndex = list.size() - 1 - startIndex;
            list = new LinkedList(list);
            Collections.reverse(list);
        }

        int index = startIndex;
        while(index < list.size())
        {
            String token = (String)list.get(index);

            if(!isDelimiter(token))
                return -1;  // cannot find a normal string
            else if ( "/".equals(token) )
		    if (bBackward)
				return list.size()-1 - index;
			else
				return index;

            index++;
        }
        return -1;	// cannot find
    }

    /**
     * Returns the index of the first non-delimiter from startIndex if it is a valid
     * house number, otherwise -1.
     *
     * @param list LinkedList
     * @param startIndex int
     * @param bBackward boolean
     * @return int
     */
    private int findValidHouseNumberFromFirstNormalString(LinkedList list, int startIndex, boolean bBackward)
    {
       if(startIndex < 0 || startIndex > list.size()-1)
           return -1;

       // Reverse the list when traversing backwards
       if( bBackward )
       {
           // This is the same mirroring as in the slash search. With size 6, a backward start of 4
           // becomes index 1 in the reversed copy, and a hit at reversed index r is reported as 5
           // - r.
           startIndex = list.size()-1 - startIndex;
           list = new LinkedList(list);
           Collections.reverse(list);
       }
       int index = startIndex;
       while(index < list.size())
       {
           String token = (String)list.get(index);
           if (isDelimiter(token))
               index++;
           else if ( isValidHouseNumber(token) )
  		       if (bBackward)
	   			   return list.size()-1 - index;
			   else
				   return index;
	       else
	           break;
        }
        return -1;	// cannot find
    }

    /*
     * Separate a unit type and value found at the end of the list, if no unit
     * has been parsed yet.
     */
    private void separateFullUnitFromBack(LinkedList list, StringBuffer buf, Address addr)
    {
        if(list.size() < 2) return;

        // A unit already parsed from the front is never overwritten by one found at the back.
        if(addr.getUnitType() != null || addr.getUnitValue() != null) return;

        int count = 0;
        ListIterator iter = list.listIterator(list.size());
        String unitValue = null;

        while (iter.hasPrevious())
        {
            count++;
            String token = (String)iter.previous();
            if(isDelimiter(token))
                continue;

            // The last word must look like a value, containing a digit or being one or two
            // letters. Otherwise there is no unit at the back.
            if(StringUtilities.hasNumeric(token) ||
               isTokenQualifiedForSingleOrDoubleCharUnitValue(token) )
            {
                unitValue = token;
                break;
            }
            else
                return;
        }

        UnitTypeWithCount unitTypeWithCount = getPossibleUnitTypeWithCountFromBack(iter);

        if(unitTypeWithCount != null)
        {
            //remove the unit tokens from the end of the list
            chooseUnit((AUS_ParsedAddress)addr, unitTypeWithCount.getUnitType(), unitValue);
            // count includes every delimiter stepped over while finding the value, and the
            // unit-type count also covers delimiters. The iterator therefore starts exactly at the
            // first unit-type token. For example, with tokens [MAIN, " ", APT, " ", 5], the value
            // gives count 2 and the type gives count 2, so the removal starts at 5-2-2 = 1.
            iter = list.listIterator(list.size()-count-unitTypeWithCount.getCountOfTokens());
            while(iter.hasNext())
            {
                String token = (String)iter.next();
                if(!isDelimiter(token))
                {
                    if(buf.length() != 0) buf.append(' ');
                    buf.append(token);
                }
                // Everything from the unit type to the end of the list is removed. Only
                // non-delimiters are copied into buf, and they are joined with single spaces.
                iter.remove();
            }
        }
    }

    /**
     * From the iterator position backwards, it returns the possible Unit Type applicable to
     * a possible Unit Value.
     *
     * @param iter Iterator
     * @return UnitTypeWithCount
     */
    private UnitTypeWithCount getPossibleUnitTypeWithCountFromBack(ListIterator iter)
    {
        int  countOfUnitTokens = 0;
        boolean bFirstNonDelimiterMet = false;
        boolean bIsUnitTypeToken;
        AUS_UnitType unitType, possibleUnitType = null;
        int countForPossibleUnit = -1;
        String token, possibleTokensForUnit = null;

        int count = 0;
        // The walk is bounded by MAX_TOKENS_FOR_UNIT non-delimiter tokens, so a long street name
        // is never scanned as a unit phrase.
        while(iter.hasPrevious() && countOfUnitTokens < AUS_UnitTypes.MAX_TOKENS_FOR_UNIT)
        {
            count++;
            token = (String)iter.previous();

            if(isDelimiter(token))
                continue;

            if(!bFirstNonDelimiterMet)
            {
                bFirstNonDelimiterMet = true;
                countOfUnitTokens++;
                unitType = AUS_UnitTypes.getUnitType(token);
                bIsUnitTypeToken = AUS_UnitTypes.isUnitTypeToken(token);
                if(bIsUnitTypeToken)
                    possibleTokensForUnit = token;

                if(unitType != null)
                {
                    possibleUnitType = unitType;
                    // The count recorded is the step count, including delimiters, to the longest
                    // unit-type phrase recognised so far. That is what the caller needs to
                    // position its iterator.
                    countForPossibleUnit = count;

                    // a defined unit type for the unit value: eg. APTP 144-21
                    if(bIsUnitTypeToken)
                        continue;
                }
                else if(bIsUnitTypeToken)
                {   // So we have to hope to make a unit out of this
                    // @eg ABC 12-2 -> [12-2, abc]
                    continue;
                }
                break;
            }
            else
            {
                countOfUnitTokens++;
                if(AUS_UnitTypes.isUnitTypeToken(token))
                {
                    // Walking backwards means earlier tokens are put in front, so the candidate
                    // phrase keeps reading order. For example, "SHOP" then "CAR" become "CAR
                    // SHOP".
                    possibleTokensForUnit = token + " " + possibleTokensForUnit;
                    unitType = AUS_UnitTypes.getUnitType(possibleTokensForUnit);
                    if(unitType != null)
                    {
                        possibleUnitType = unitType;
                        countForPossibleUnit = count;
                    }
                    continue;
                }
                else
                    break;
            }
        }

        if(possibleUnitType != null)
            return new UnitTypeWithCount(possibleUnitType,countForPossibleUnit);
        else
            return null;
    }

    /**
     * Private class that stores and provides access to a unit type and the number of tokens
     * that makes up the unit coding component: eg.  A single token "APT" will have a count
     * of 1 whereas "SHOP 1" will give a count of 2.
     */
    private class UnitTypeWithCount
    {
        /**
         * The count is the number of iterator steps, delimiters included, from the value back to
         * the start of the unit type.
         */
        private AUS_UnitType m_unitType;
        private int m_count;

        private UnitTypeWithCount(AUS_UnitType unitType, int count)
        {
            m_unitType = unitType;
            m_count = count;
        }

        public AUS_UnitType getUnitType()
        {
            return m_unitType;
        }
        public int getCountOfTokens()
        {
            return m_count;
        }
    }

    /**
     * Choose the "best" unit and store it in the unit, level or generic field 4
     * fields of the address.
     */
    private void chooseUnit(AUS_ParsedAddress addr, AUS_UnitType unitType, String newUnitValue)
    {
        if (unitType == null && StringUtils.isEmpty(newUnitValue))
           return;

        // A LEVEL goes into the level fields, not UNT and UNV.
        if (unitType != null && unitType.getSecondaryType() == AUS_UnitType.LEVEL)
        {
           // A level type is stored in the level fields. When the type requires a value and none
           // is given, nothing is stored.
           if (!unitType.mustHaveUnitValue() || newUnitValue != null)
           {
              addr.setLevelType(unitType.getAbbreviation());
              addr.setLevelValue(newUnitValue);
           }
           return;
        }

        // A unit type that needs a value is ignored when the value is empty.
        if (unitType != null && unitType.mustHaveUnitValue() && StringUtils.isEmpty(newUnitValue))
           return;

        String oldUnitType = addr.getUnitType();
        String oldUnitValue = addr.getUnitValue();

        String newUnitType = (unitType == null? null : unitType.getAbbreviation());

        // The first unit found fills UNT and UNV. Later ones go to genericField4, unless the old
        // or new entry is a building type or a LOT can supply the missing address number.
        if(StringUtils.isEmpty(oldUnitType) && StringUtils.isEmpty(oldUnitValue))
        {
            if(unitType != null)
                addr.setUnitType(unitType.getAbbreviation());
            addr.setUnitValue(newUnitValue);
        }
        else if(!StringUtils.isEmpty(oldUnitType))
        {
            // A bare value replaces the type. The old type and value are moved into genericField4,
            // for example "SHOP 3".
            if(newUnitType == null)
            {
               addr.setGenericField4(combineUnitString(oldUnitType, oldUnitValue));
               addr.setUnitType(null);
               addr.setUnitValue(newUnitValue);
            }
            else if(AUS_UnitTypes.isBuildingType(newUnitType))
            {
               addr.setGenericField4(combineUnitString(newUnitType,newUnitValue));
            }
            else if( AUS_UnitTypes.isBuildingType(oldUnitType) )
            {
               addr.setGenericField4(combineUnitString(oldUnitType, oldUnitValue));
               addr.setUnitType(newUnitType);
               addr.setUnitValue(newUnitValue);
            }
            /**
             * When the new UNT is LOT, its UNV is a valid house number and the
             * addressNumber is not present, UNV becomes the addressNumber.
             */
            else if ("LOT".equals(newUnitType) &&
                     StringUtils.isEmpty(addr.getAddressNumber()) &&
                     isValidHouseNumber(newUnitValue))
            {
                addr.setGenericField4("LOT");
                addr.setAddressNumber(newUnitValue);
            }
            else
            {
               addr.setGenericField4(combineUnitString(newUnitType, newUnitValue));
            }
        }
        else
        {
            // When only a value was stored before, the new unit is always written to
            // genericField4.
            addr.setGenericField4(combineUnitString(
                                  (unitType==null?null:unitType.getAbbreviation()),
                                  newUnitValue));
        }
    }

    private String combineUnitString(String unitTypeName, String unitValue)
    {
        StringBuffer buf = new StringBuffer(15);
        // Either part may be empty. With both empty, the result is "" and not null.
        if (!StringUtils.isEmpty(unitTypeName))
            buf.append(unitTypeName);
        if(!StringUtils.isEmpty(unitValue))
        {
            if(buf.length() != 0) buf.append(' ');
            buf.append(unitValue);
        }

        if(buf.length() != 0)
            return buf.toString();
        else
            return "";
    }

    /**
     * Extracts a PO box (P O BOX, PO BOX, GPO BOX, optionally followed by NO, and a
     * number) from the token list into buf, cleans up the delimiters around it and
     * returns the box number.
     */
    private String separatePOBox(LinkedList list, StringBuffer buf)
    {
        final int numOfTokens = list.size();

        if(numOfTokens == 0) return null;

        String strToken;
        int endPos = -1;
        int startPos = 0;
        String poNumber = new String("");
        String previousToken = new String("");

        for(int i = 0; i < numOfTokens; i++)
        {
            strToken = (String)list.get(i);
            if(strToken.equals(" "))
                continue;
            else if(strToken.equals("."))
                continue;
            else // current token is not a delimiter
            {
                // The token state tracks "P O BOX", "PO BOX" and "GPO BOX". An optional "NO" may
                // follow, then a token with a digit completes the match. Any other word resets the
                // state.
                if(strToken.equalsIgnoreCase("P")) {previousToken = "P";startPos=i;}
                else if(strToken.equalsIgnoreCase("PO")) {previousToken = "O";startPos=i;}
                else if(strToken.equalsIgnoreCase("GPO")) {previousToken = "O";startPos=i;}
                else if(strToken.equalsIgnoreCase("O") && previousToken.equalsIgnoreCase("P")) previousToken = "O";
                else if(strToken.equalsIgnoreCase("BOX") && previousToken.equalsIgnoreCase("O")) previousToken = "BOX";
                else if(strToken.equalsIgnoreCase("NO") && previousToken.equalsIgnoreCase("BOX")) {}
                else if(StringUtilities.hasNumeric(strToken.trim()) && previousToken.equalsIgnoreCase("Box"))
                {
                    poNumber = strToken.trim();
                    endPos = i;	// This is to pick up the number
                    int j = startPos;
                    // Removing at startPos each pass moves the whole "PO BOX 12" run into buf,
                    // delimiters included.
                    for(; j <= endPos; j++) // This is to move the pobox string
                        buf.append(list.remove(startPos));

                    endPos = startPos;
                    // Clean up the trailing delimiter
                    for(; j < list.size(); j++)
                    {
                        strToken = (String)list.get(endPos);
                        if(strToken.equals(" ") || strToken.equals(","))
                            list.remove(endPos);
                        else
                            break;
                    }
                    // Clean up the beginning
                    for(j = startPos - 1; j > 0; j--)
                    {
                        strToken = (String)list.get(j);
                        if(strToken.equals(" "))
                            continue;
                        else if(!strToken.equals(","))
                            list.add(startPos,",");
                        break;
                    }
                    // The return value is the box number only. The words and delimiters are in
                    // buf.
                    return poNumber;
                }
                else
                    previousToken = "";
            }
        }
        return null;
    }


    /**
     * Checks whether the word consists only of the characters V, I, X and 1.
     *
     * @param word String
     * @return boolean
     */
    private static boolean isRomanNumeral(String word)
    {
        char[] romanChars = {'V','I','1','X'};

        if(word != null && word.trim().length() != 0)
        {
            char[] chars = word.toUpperCase().toCharArray();

            for(int i = 0; i < chars.length; i++)
            {
                int j = 0;
                while(j < romanChars.length)
                {
                    if(chars[i] == romanChars[j]) break;
                    j++;
                }
                if(j == romanChars.length)
                    return false;
            }
        }
        else// word is null
            return false;

        return true;
    }


    /**
     * Creates the main address from the street buffer, converting verbal numbers
     * to numeric form.
     *
     * @param mainAddress String
     * @return String
     */
    private String createMainAddress(String mainAddress)
    {
        return EnglishVerbalNumber.convertVerbalToNumericStreetString(mainAddress);
    }


    /**
     * separate out stuff from within string that describe unit or level information.
     * places them within pa and removes them from the leading tokens.
     */
   private void separateUnitInfoFromPlace(StringWithTokens tokens,StringBuffer buf, AUS_ParsedAddress pa)
   {
      String curTok = null;
      String buf2 = null;
      String unitVal = null;
      AUS_UnitType unitType = null;
      StringBuffer phoneBuf = new StringBuffer();
      StringWithTokens.TokenIterator iterator = tokens.iterator();
      int k = 0;
      int i = 0;
      int remcnt = 0;
      boolean bDone = false;

      // The scan stops at the first token that is not unit information, or after a combined type
      // and value.
      for (;iterator.hasNext() && !bDone;)
      {
         curTok = iterator.next();
         unitType = AUS_UnitTypes.getUnitType(curTok);

         //a unit type and value combined in one token, e.g. U12
         if(unitType == null)
         {
            if((curTok.length() > 1) && (Character.isLetter(curTok.charAt(0))) && (Character.isDigit(curTok.charAt(curTok.length()-1))))
            {
               buf2 = null;
               unitVal = null;
               // As above, the guard that the last character is a digit keeps this letter scan
               // inside the string.
               for (k = 0; (Character.isLetter(curTok.charAt(k)))&&(k<curTok.length());k++);

               if (k<curTok.length())
               {
                  buf2 = curTok.substring(0,k);
                  unitType = AUS_UnitTypes.getUnitType(buf2);
                  unitVal = curTok.substring(k);
                  // remcnt counts how many leading tokens of the place name are removed at the
                  // end. The combined form removes one.
                  remcnt++;
               }

               if (unitType != null)
               {
                  if (unitVal != null)
                  {
                     chooseUnit(pa,unitType,unitVal);
                  }
                  else
                  {
                     chooseUnit(pa,unitType,null);
                  }
                  putStringToBeRemovedIntoBuffer(tokens,buf,i);
                  bDone = true;
               }
            }
         }

         if (unitType != null && !bDone)
         {
            unitVal = returnUnitValue(iterator);

            if (unitVal == null && !unitType.mustHaveUnitValue())
            {
               chooseUnit(pa, unitType, null);
               putStringToBeRemovedIntoBuffer(tokens,buf,i);
               remcnt++;
            }
            else if (unitVal != null)
            {
               chooseUnit(pa,unitType,unitVal);
               putStringToBeRemovedIntoBuffer(tokens,buf,i);
               putStringToBeRemovedIntoBuffer(tokens,buf,i+1);
               // A type with a separate value consumes two place tokens, for example "UNIT 4".
               remcnt = remcnt + 2;
            }
         }
         else
         {
            bDone = true;
         }
         i++;
      }

      if (remcnt>0)
      {
         // The removed tokens are always taken from the front. This relies on the unit information
         // sitting at the start of the place name.
         for (int cnt=0; cnt < remcnt; cnt++)
               tokens.removeFirst();
      }
   }


   /**
    * The parse flushes out and picks up information within the original main address that is included within parentheses.
    * this method moves that information into buf so that it can be put into fields.
    */
   protected void separateIntermediateFromMainAddress(LinkedList list, StringBuffer buf)
   {
      if (list == null || buf == null) return;
      int numOfTokens = list.size();

      int openParenIdx = -1;
      int closeParenIdx = -1;

      //search for open parenthesis
      String strToken;
      for (int i = 0; i < numOfTokens; i++ )
      {
         strToken = (String)list.get(i);

         // Only single-character tokens can be parentheses, so longer words are skipped quickly.
         if(strToken.length() > 1) { continue; }

         if(strToken.equals("("))
         {
            openParenIdx = i;
            break;
         }
      }

      if (openParenIdx==-1) return;

      //search for the close parenthesis.
      for (int i = numOfTokens-1; i > openParenIdx; --i )
      {
         strToken = (String)list.get(i);

         if(strToken.length() > 1) { continue; }

         if(strToken.equals(")"))
         {
            closeParenIdx = i;
            break;
         }
      }

      if (closeParenIdx==-1) return;

      //remove close parenthesis.
      closeParenIdx = closeParenIdx - 1;
      // For tokens [A, (, B, C, ), D], open is 1 and the close becomes 3, so two tokens are moved.
      // Inserting at 0 while walking back leaves buf as "BC". The list ends up as [A, D].
      int allTokenRemovalCountdown = closeParenIdx - openParenIdx;
      list.remove(closeParenIdx + 1);

      //create the buffer and remove step by step.
      for (int i = 0; i < allTokenRemovalCountdown; i++ )
      {
          buf.insert(0, list.get(closeParenIdx));
          list.remove(closeParenIdx--);
      }

      //lastly, remove open parenthesis.
      list.remove(openParenIdx);
   }

   /**
    * Examines the intermediate and makes a judgement on how to use the results within the intermediate to
    * the parsed address.
    */
   protected void pickBestFromIntermediate(Address parsedAddress, StringBuffer buf)
   {
      if (parsedAddress==null || buf==null || buf.length() == 0) return;

      //cases that are impossible to handle.
      if (!StringUtils.isEmpty(parsedAddress.getPostThoroughfareType()))
      {
         // A thoroughfare type already present means the bracketed text cannot replace the street,
         // so it is only kept in a generic field.
         addAsMiscAddress(parsedAddress, buf.toString());
         return;
      }
      else if (!StringUtils.isEmpty(parsedAddress.getPreThoroughfareType()))
      {
         addAsMiscAddress(parsedAddress, buf.toString());
         return;
      }

      //if intermediate is only a single token, or its impossible to parse it.
      StringTokenizer tokens = new StringTokenizer(buf.toString()," .,/-()+",true);
      // One token cannot be split into number and street, so it is stored whole.
      if (tokens.countTokens()==1)
      {
         addAsMiscAddress(parsedAddress, buf.toString());
         return;
      }

      //capture original string.
      String origString = buf.toString();

      //this is the candidate address.
      AddressImpl alternateParsedAddress = new AUS_ParsedAddress();
      // The type is taken off first, then the number. Both run on buf, and what remains is the
      // bracketed street name.
      separateStreetTypes(buf, alternateParsedAddress);
      separateHouseNumber(buf, alternateParsedAddress);
      alternateParsedAddress.setMainAddress(buf.toString());

      //extract the fields in alternateParsedAddress and apply to parsedAddress
      //if parsedAddress indicates that its ok to do that, otherwise
      //add the entire intermediate to one of the general fields.
      if (!mergeSelectFields(parsedAddress, alternateParsedAddress))
         addAsMiscAddress(parsedAddress, origString);
   }

   /**
    * for cases where the primary and secondary addresses have potentially
    * conflicting information, this procedure evaluates the two and merges the two together.
    * returns true if the primary and secondary address were mergable and revised variables for the
    * two arguments are found in the added fields.
    */
   protected boolean mergeSelectFields(Address primary, Address secondary)
   {
       String primaryAddrNum = primary.getAddressNumber();
       String secondaryAddrNum = secondary.getAddressNumber();

       //cant deal with parsing if there's competing housenumber info.
       if (!StringUtils.isEmpty(primaryAddrNum) &&
           !StringUtils.isEmpty(secondaryAddrNum)) return false;

       String primaryPostType = primary.getPostThoroughfareType();
       String secondaryPostType = secondary.getPostThoroughfareType();

       //cant parse when both fields are filled.
       if (!StringUtils.isEmpty(primaryPostType) &&
           !StringUtils.isEmpty(secondaryPostType)) return false;

       //bMerged means that we've merged some of the fields in the parsedAddress into
       //the exisiting parsed address
       boolean bMerged = false;
       if (StringUtils.isEmpty(primaryAddrNum) &&
          !StringUtils.isEmpty(secondaryAddrNum))
       {
          bMerged = true;
          primary.setAddressNumber(secondaryAddrNum);
       }

       if (StringUtils.isEmpty(primaryPostType) &&
           !StringUtils.isEmpty(secondaryPostType))
       {
          bMerged = true;
          primary.setPostThoroughfareType(secondaryPostType);
       }

       if (bMerged)
       {
          String secondaryString = secondary.getMainAddress();
          if (StringUtils.isEmpty(secondaryString))
             return true;

          // When a number or type came from the brackets, the bracketed street replaces the main
          // address, and the old main address is kept as misc text.
          addAsMiscAddress(primary, primary.getMainAddress());
          primary.setMainAddress(secondaryString);
       }
       else
       {
          String secondaryString = secondary.getMainAddress();
          if (!StringUtils.isEmpty(secondaryString))
             addAsMiscAddress(primary, secondaryString);
       }

       return true;
   }

   private void addAsMiscAddress(Address addr, String str)
   {
      // genericField2 is filled first. When it is taken, genericField3 is overwritten.
      if (StringUtils.isEmpty(addr.getGenericField2()))
         addr.setGenericField2(str);
      else
         addr.setGenericField3(str);
   }
}
