package com.zalberio.mapmarker.NZL.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.NZL.NZL_Constraints;
import com.zalberio.mapmarker.NZL.NZL_InternalConstants;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Parse main address field components.
 *
 */
public class NZL_ParseMainAddressRule implements IParseRule {

	private boolean unitSetBeforeFlatTypeCheck;
    public static final String UNPARSED_HNR = "unparsed_hnr";
	private static final String floorValFirstPatternStr = "\\b(\\d)(ND|ST|RD|TH)?\\s+(FLOOR|FL)\\b";
	private static final String floorValFollowsPatternStr = "(FLOOR|FL)\\s*(\\d+)";
	private static final String buildingNamePatternStr = "(([A-Z]{3,}\\s+)+Building|Bldg)";
	private static final String buildingWithNumberPatternStr = "(Building|bldg)\\s+\\d";
	private static ArrayList keyList = new ArrayList();

	//Variable to hold the pattern to identify Post Office Box
	private static Pattern poBoxPattern;
	//Variable to hold the pattern to identify Special Street Names
	private static Pattern     mainStreetEndingInFigurePattern;
	//Variable to hold the pattern to identify Special Street Names
	private static Pattern     mainStreetEndingInFigurePatternSpecial;
	//Variable to hold the pattern to identify House Numbers
	private static Pattern     houseNoPattern;
	//Variable to hold the pattern to identify French type addresses
	private static Pattern      frenchAddressPattern;
	//Variable to hold the pattern to identify Directionals Words
	private static Pattern      directionalPattern;
	//Variable to hold the pattern to identify CareOf Indicator
	private static Pattern careOfPattern;
    private static Pattern floorValFirstPattern;
	private static Pattern floorValFollowsPattern;
	private static Pattern buildingNamePattern;
    private static Pattern buildingWithNumberPattern;

    private static final String POBOX        = "pobox";
    private static final String SPECIAL_STREET = "special_street";
    private static final String SPECIAL_NORMAL_STREET = "special_normal_street";
    private static final String HOUSE_NO = "house_no";
    private static final String FRENCH_ADDRESS = "french_address";
    private static final String DIRECTIONAL  = "directional";
    private static final String CARE_OF  = "care_of";

    private static final String unitHouseNoSeparator = "/";
    private static final String HYPENATED_NO="hypenated_no";
    private static Pattern hypenatedPattern;

	private static final String CORNER_INTERSECTION="corner_intersection";
    private static Pattern CornerOf_Pattern;

	private static final String NORMAL_HNR = "normal_hnr";
	private static final String HNR_UNIT = "hnr_unit";
	private static Pattern hnrPattern;
	private static Pattern hnr_unitPattern;
	private static final String SPECIAL_HANDLING = "\\D{3}";
	private static Pattern SPECIAL_HANDLING_PATTERN = Pattern.compile(SPECIAL_HANDLING);

    /**
     * Builds every pattern from the sorted keys of NZL_Regex.properties; each pattern is the
     * concatenation of all values whose key starts with its prefix. A prefix with no keys yields
     * an empty pattern, which matches at position 0 of any input.
     */
    static
    {
    	StringBuffer buf = new StringBuffer(20);

        if (NZL_AddressTerm.getPunctuationsAsString() != null)
        {
		    buf.append(NZL_AddressTerm.getPunctuationsAsString());
        }

		try {
			Properties properties = new Properties();

			//Load the properties file
			properties.load(NZL_ParseMainAddressRule.class.getResourceAsStream("NZL_Regex.properties"));
			Enumeration e = properties.propertyNames();
			Iterator itr;
			while (e.hasMoreElements()) {
			    keyList.add(e.nextElement());
			}
			// Keys are sorted so fragments sharing a prefix are joined in a fixed order, e.g.
			// "pobox1" before "pobox2"; Properties enumeration order is otherwise unspecified.
			Collections.sort(keyList);
			String         key;
			//Loop through the regular expressions to compile the pattern used for identifying Post Office Box
			StringBuffer regexBuilder = new StringBuffer();
			for (itr=keyList.iterator();itr.hasNext();) {
				key = (String) itr.next();
				if (key.startsWith(POBOX)) {
					regexBuilder.append(properties.getProperty(key));
				}
			}
			// The flag value 2 is Pattern.CASE_INSENSITIVE.
			poBoxPattern = Pattern.compile(regexBuilder.toString(), 2);
			//Loop through the regular expressions to compile the pattern used for identifying Special Street Names
			regexBuilder.delete(0, regexBuilder.length());
			for (itr=keyList.iterator();itr.hasNext();) {
				key = (String) itr.next();
				if (key.startsWith(SPECIAL_STREET)) {
					regexBuilder.append(properties.getProperty(key));
				}
			}
			mainStreetEndingInFigurePattern = Pattern.compile(regexBuilder.toString());
			//Loop through the regular expressions to compile the pattern used for identifying
			//Normal Street Names ending with a Special Indicator
			regexBuilder.delete(0, regexBuilder.length());
			for (itr=keyList.iterator();itr.hasNext();) {
				key = (String) itr.next();
				if (key.startsWith(SPECIAL_NORMAL_STREET)) {
					regexBuilder.append(properties.getProperty(key));
				}
			}
			mainStreetEndingInFigurePatternSpecial = Pattern.compile(regexBuilder.toString());
			//Loop through the regular expressions to compile the pattern used for identifying House Numbers
			regexBuilder.delete(0, regexBuilder.length());
			for (itr=keyList.iterator();itr.hasNext();) {
				key = (String) itr.next();
				if (key.startsWith(HOUSE_NO)) {
					regexBuilder.append(properties.getProperty(key));
				}
			}
			houseNoPattern = Pattern.compile(regexBuilder.toString());
			//Loop through the regular expressions to compile the pattern used for identifying French type addresses
			regexBuilder.delete(0, regexBuilder.length());
			for (itr=keyList.iterator();itr.hasNext();) {
				key = (String) itr.next();
				if (key.startsWith(FRENCH_ADDRESS)) {
					regexBuilder.append(properties.getProperty(key));
				}
			}
			frenchAddressPattern = Pattern.compile(regexBuilder.toString());
			//Loop through the regular expressions to compile the pattern used for identifying Directionals
			regexBuilder.delete(0, regexBuilder.length());
			for (itr=keyList.iterator();itr.hasNext();) {
				key = (String) itr.next();
				if (key.startsWith(DIRECTIONAL)) {
					regexBuilder.append(properties.getProperty(key));
				}
			}
			directionalPattern = Pattern.compile(regexBuilder.toString());

            regexBuilder.delete(0, regexBuilder.length());

			for (itr = keyList.iterator(); itr.hasNext();) {
                key = (String) itr.next();

                if (key.startsWith(NORMAL_HNR)) {
                    regexBuilder.append(properties.getProperty(key));
                }
            }

            hnrPattern = Pattern.compile(regexBuilder.toString());

            regexBuilder.delete(0, regexBuilder.length());

			for (itr = keyList.iterator(); itr.hasNext();) {
                key = (String) itr.next();

                if (key.startsWith(HNR_UNIT)) {
                    regexBuilder.append(properties.getProperty(key));
                }
            }

            hnr_unitPattern  = Pattern.compile(regexBuilder.toString());

			regexBuilder.delete(0, regexBuilder.length());

			// This compile of an empty buffer is replaced below once the care-of fragments are
			// appended.
			careOfPattern = Pattern.compile(regexBuilder.toString());
		      //Loop through the regular expressions to compile the pattern used for identifying CareOf Indicator
		      for (itr=keyList.iterator();itr.hasNext();) {
		         key = (String) itr.next();
		         if (key.startsWith(CARE_OF)) {
		            regexBuilder.append(properties.getProperty(key));
		         }
		      }
		      careOfPattern = Pattern.compile(regexBuilder.toString());
		      regexBuilder.delete(0,regexBuilder.length());

		      // Compiled from an empty buffer and then replaced after the hyphen fragments are
		      // appended.
		      hypenatedPattern = Pattern.compile(regexBuilder.toString());
		      for(itr=keyList.iterator();itr.hasNext();){
		          key = (String)itr.next();
		          if(key.startsWith(HYPENATED_NO)){
		              regexBuilder.append(properties.getProperty(key));
		          }
		      }
		      hypenatedPattern = Pattern.compile(regexBuilder.toString());
		      regexBuilder.delete(0,regexBuilder.length());

		      // Compiled from an empty buffer and then replaced after the corner fragments are
		      // appended.
		      CornerOf_Pattern = Pattern.compile(regexBuilder.toString());
		      for(itr=keyList.iterator();itr.hasNext();){
		          key = (String)itr.next();
		          if(key.startsWith(CORNER_INTERSECTION)){
		              regexBuilder.append(properties.getProperty(key));
		          }
		      }
		      // Corner phrases are matched case-insensitively; the flag value 2 is
		      // Pattern.CASE_INSENSITIVE.
		      CornerOf_Pattern=Pattern.compile(regexBuilder.toString(),2);
		      regexBuilder.delete(0,regexBuilder.length());
		      regexBuilder = null;
		}catch(Exception e){
			// A missing or unreadable properties resource or a bad regex fails class loading, so
			// no rule instance can exist with unset patterns.
			throw new RuntimeException(e);
		}

        // Case-insensitive so "2nd floor", "2ND FL" and "Floor 3" all match.
        floorValFirstPattern = Pattern.compile(floorValFirstPatternStr, Pattern.CASE_INSENSITIVE);
		floorValFollowsPattern = Pattern.compile(floorValFollowsPatternStr, Pattern.CASE_INSENSITIVE);

		buildingNamePattern = Pattern.compile(buildingNamePatternStr, Pattern.CASE_INSENSITIVE);
        buildingWithNumberPattern = Pattern.compile(buildingWithNumberPatternStr, Pattern.CASE_INSENSITIVE);
    }

	/**
	 * Detects a floor phrase such as "2ND FLOOR" or "FL 3", records it as the unit when no unit
	 * was found yet, and returns the street with the phrase removed; the result is also stored as
	 * the main address.
	 */
	protected String extractFloor(String street, Address pa, boolean bfoundUnitAlready) {
		String testStreet = street;
		String savedVal = null;

        //check to see if there's already a unit no - need to remove first
        if (bfoundUnitAlready) {
            // Works on a copy so the caller's street string is not changed by the unit-number
            // removal.
            StringBuffer buf = new StringBuffer(street);
            //remove the unit number if present before parsing for the floor
            Matcher m2 = checkStreetInput(hnr_unitPattern, buf);

            // Removing the unit number first keeps its digits from being taken as the floor value,
            // e.g. "3 2ND FLOOR" would otherwise be unambiguous only after "3" is gone.
            savedVal = (m2 != null) ? removeUnitNo(m2, buf) : null;

            if (savedVal != null) {
                // replaceFirst treats the saved value as a regex; plain digits behave literally.
                testStreet = street.replaceFirst(savedVal, "").trim();
            }
        }

        Matcher m = floorValFirstPattern.matcher(testStreet);
		Matcher m2 = floorValFollowsPattern.matcher(testStreet);

        boolean mgood = m.find();
		boolean m2good = m2.find();

		// The parentheses make this test true whenever either pattern found a match; the group
		// counts are fixed by the pattern text, so they never reject a match.
		if((mgood && (m.groupCount() == 3) || (m2good && m2.groupCount() == 2))) {
			// A unit found earlier keeps its type and value; the floor phrase is still stripped
			// from the street text below.
			if(mgood && !bfoundUnitAlready) {
                pa.setUnitType(m.group(3).toUpperCase());
                pa.setUnitValue(m.group(1));

			} else if(m2good && !bfoundUnitAlready) {
                pa.setUnitType(m2.group(1).toUpperCase());
                pa.setUnitValue(m2.group(2));
			}

			// remove 'floor' phrase
			if(mgood) {
                // The matched text is used as a regex here, so a match holding regex
                // metacharacters would be read as a pattern rather than literal text.
                testStreet = testStreet.replaceFirst(m.group(), "");
			} else {
                testStreet = testStreet.replaceFirst(m2.group(), "");
			}
		}

        // The unit number removed before the floor search is put back at the front so later
        // house-number parsing still sees it.
        if (savedVal != null) testStreet = savedVal + " " + testStreet;

		pa.setMainAddress(testStreet);
		return testStreet;
	}

	/**
	 * Strips the first building phrase, preferring a named building ("ACME Building") over
	 * "Building 5"; only the first match is removed.
	 */
	protected  String removeBuilding(String street) {

		Matcher m = buildingNamePattern.matcher(street);
		Matcher m2 = buildingWithNumberPattern.matcher(street);

        boolean mFound, m2Found;

        mFound = m.find();
        m2Found = m2.find();

        String testStreet = street;

		if(mFound) {
			testStreet = testStreet.replaceFirst(m.group(), "");
		} else if(m2Found) {
			testStreet = testStreet.replaceFirst(m2.group(), "");
		}

		return testStreet;
	}



    /**
     * The <code>parse()</code> method takes an address with the 'main address' field present and parses the field.
     * The fields that can be derived are street name, thoroughfare type, delivery point, directional,
     * post directional and flat number.
     *
     * @param ura the source address
     * @param pa the parsed address
     * @throws com.zalberio.mapmarker.core.parser.ParserException
     *          when there is an error during the parsing of the address data.
     */

   public void parse(final Address ura , final Address pa,IConstraints constraints)
                                                throws ParserException {
        String     str = null;
       String temp[] = null;
       List tempBuffer =new ArrayList();
       // The house number already on the parsed address is normalised before the main field is
       // parsed.
       pa.setAddressNumber(getProperHouseNumber(pa.getAddressNumber()));
       String mainAddress = NZL_AddressTerm.removeDoubleQuotes(pa.getMainAddress());
       str =removeCorner(mainAddress);
       if(str!=null)
       {
       // Splitting on "&" or space can give empty strings for adjacent separators; those are
       // dropped below.
       temp= str.split("&| ");
        // To remove empty elements from temp array
        for(int i=0;i<temp.length;i++){
            if(temp[i].length()!=0){
                tempBuffer.add(temp[i]);
               }
            }

       if(tempBuffer.size()>=2){
           boolean result1=tempBuffer.get(0)!=null &&(isValidHouseNumberRange(tempBuffer.get(0).toString()) || isValidHouseNumber(tempBuffer.get(0).toString()));
           boolean result2=tempBuffer.get(1)!=null &&(isValidHouseNumberRange(tempBuffer.get(1).toString()) || isValidHouseNumber(tempBuffer.get(1).toString()));
           // Two leading house numbers joined by "&" are read as a range, e.g. "12 & 14 Main St"
           // becomes "12 - 14 Main St".
           if(result1 && result2)
           str=str.replaceFirst("&","-");
           }
       }

       // A null or blank main address leaves the parsed address unchanged apart from the house
       // number set above.
       if(isEmpty(str)) {
            return;
        }

		String ruralDeliveryPoint  = NZL_AddressTerm.findRuralDeliveryPoint(str);
	    if(ruralDeliveryPoint!=null && !ruralDeliveryPoint.equalsIgnoreCase(""))
	    {
	    	str =NZL_AddressTerm.removeDeliveryPoint(str);
	    }

          StringBuffer  strBuilder = new StringBuffer(str);

          strBuilder = cleanAddress(strBuilder);

          //remove pobox, then clean what it leaves (a "-" after "POBOX 3")
          removePOBox(strBuilder);
          strBuilder = cleanAddress(strBuilder);

          //remove the 'c/- ' pattern
          String street = removeCareOfIndicator(strBuilder.toString().trim(),pa);

          //remove flat number
          NZL_Constraints nzlConstraints = (NZL_Constraints)constraints;
		  boolean isDataCreation=false;

		  if(nzlConstraints!=null) {
			  isDataCreation=nzlConstraints.getDataConstructionConstraint();
          }

          // Records whether a unit was present before the flat check, so separateStreetName can
          // tell a unit found by the floor search from one supplied earlier.
          unitSetBeforeFlatTypeCheck = !StringUtils.isEmpty(pa.getUnitType()) || !StringUtils.isEmpty(pa.getUnitValue());

          String flatType = NZL_AddressTerm.removeFlat(street, isDataCreation);
          if (flatType != null)
          {
            pa.setUnitType(flatType);
          }


          // str is never null here because an empty str returned above; the test only guards the
          // flat type.
          if (str != null && flatType != null)
          {
            // The flat type is used as a regex by replaceFirst.
            street = street.replaceFirst(flatType , "");
          }

          // Passing whether a flat type was found stops a floor phrase from overwriting that unit.
          street = extractFloor(street, pa, flatType != null);

          street = removeBuilding(street);
          //separate all the main fields
          StringBuffer  strBuffer = new StringBuffer(street);
          separateStreetName(strBuffer, pa);
          checkForInvalidTypes(pa, ruralDeliveryPoint);
    }

	/**
	 * Moves a thoroughfare type that is not a known street type back into the main address, before
	 * or after it according to its position.
	 */
	private void checkForInvalidTypes(Address pa, String ruralDeliveryPoint) {

      String ptt = pa.getPreThoroughfareType();

      // The pre type is checked only for null, so an empty pre type is prepended with its
      // separating space.
      if(ptt != null && !NZL_ThoroughfareTypes.isStreetType(ptt)) {

        StringBuffer sb = new StringBuffer(pa.getPreThoroughfareType());
        sb.append(" ");
        sb.append(pa.getMainAddress());
        pa.setMainAddress(sb.toString());
        pa.setPreThoroughfareType("");
      }

      ptt = pa.getPostThoroughfareType();

      if(!isEmpty(ptt) && !NZL_ThoroughfareTypes.isStreetType(ptt)) {

        StringBuffer sb = new StringBuffer(pa.getMainAddress());
        sb.append(" ");
        sb.append(pa.getPostThoroughfareType());
        pa.setMainAddress(sb.toString());
        pa.setPostThoroughfareType("");
      }

      handleFallbackFromRuralDelivery(pa, ruralDeliveryPoint);

    }

	/**
	 * When no thoroughfare type was found and the input held a rural delivery point containing
	 * "RD", the type becomes "RD" and, if no house number is set, the point minus "RD" becomes the
	 * number, e.g. "RD 2" gives " 2".
	 */
	private void handleFallbackFromRuralDelivery(Address pa, String ruralDeliveryPoint) {

		String ptt = pa.getPostThoroughfareType();
		String preTt = pa.getPreThoroughfareType();
		if(ptt == null && preTt == null && pa.getMainAddress() != null  &&
				!isEmpty(ruralDeliveryPoint) &&
				(ruralDeliveryPoint.indexOf("RD") != -1 || ruralDeliveryPoint.indexOf("rd") != -1)) {

			// Rural delivery point identified
			pa.setPostThoroughfareType("RD");
			if(pa.getAddressNumber() == null)
			{
				pa.setAddressNumber(ruralDeliveryPoint.toUpperCase().replaceAll("RD", ""));
			}
		}
	}

	/**
	 * Remove the first pobox found from the input string buffer.
	 * @param str string to scanned for the pobox and has the pobox stripped from it
	 */
	public static void removePOBox (StringBuffer  str) {
        //Perform the pattern matching on mainStreet text
		Matcher    match = poBoxPattern.matcher(str);
		// Only the first match is removed.
		if(match.find()){
			//get the start and end of the keyword
			int 	 start = match.start();
			int 	 end = match.end();
			str.replace(start,end, "");
		}
    }

	/**
	 * Trims whitespace and punctuation from both ends, removes the second of the first doubled
	 * punctuation pair only, then replaces every ",", ".", "!" and ";" with a single space.
	 * Returns a new buffer; the argument is not changed.
	 */
	public static StringBuffer cleanAddress(StringBuffer str)
	{
    //Strip leading and trailing whitespace and punctuation
      String        temp;
	  str = new StringBuffer( str.toString().trim());

      while (str.length() > 0)
      {
        temp = str.substring(0, 1);

        if (temp.length() != 1)
          break;

        if (NZL_AddressTerm.isPunctuation(temp))
          str = new StringBuffer(str.substring(1));
        else
          break;
      }

      while (str.length() > 0)
      {
        temp = str.substring(str.length() - 1, str.length());

        if (temp.length() != 1)
          break;

        if (NZL_AddressTerm.isPunctuation(temp))
          str = new StringBuffer(str.substring(0, str.length() - 1));
        else
          break;
      }
      //Check to see if the string has double instances of any punctuation
      String         lastPunctuation = null;

      for (int i = 0; i < str.length(); i++)
      {
        temp = ( str.substring(i, i + 1));

        if (temp.length() == 1 && NZL_AddressTerm.isPunctuation(temp))
        {
          if (temp.equals(lastPunctuation))
          {
            str.replace(i,i+1,"");
            // Only the first repeated punctuation is collapsed; "A,,B;;C" keeps ";;" until the
            // tokenizer below drops it.
            break;
          }
          else lastPunctuation = temp;
        }
        else
        {
          lastPunctuation = null;
        }
      }

      // Commas, full stops, exclamation marks and semicolons become word breaks, e.g. "12,Main.St"
      // gives "12 Main St".
      StringTokenizer        tokens = new StringTokenizer(str.toString(), ",.!;");

      str = new StringBuffer();

      while (tokens.hasMoreTokens())
        str.append(tokens.nextToken()).append(" ");
	  str = new StringBuffer(str.toString().trim());
	return str;
	}


    /**
     * The method <code>separateStreetName()</code> separates the street name
     * from the thorughfare type and directional.
     *
	 * @param str
	 * @param pa
	 * @throws com.zalberio.mapmarker.core.parser.ParserException
     */

	protected void separateStreetName (StringBuffer  str , Address  pa)
                                                      throws ParserException {

		if(isEmpty(str.toString())) {
            pa.setMainAddress(null);
			return;
		}

        // Hyphens are spaced out so cleanAddress and the unit/house-number patterns see each side
        // as its own token; they are closed up again after the numbers are taken.
        String result = hypenatedPattern.matcher(str.toString().trim()).replaceAll(" - ");

        str = new StringBuffer(result);
        str = cleanAddress(str);

        Matcher match;
        // True when a unit type and value were set during this parse by the floor search, not
        // supplied beforehand; then only the house number is taken.
        boolean foundFloorPreviously = !StringUtils.isEmpty(pa.getUnitType()) && !StringUtils.isEmpty(pa.getUnitValue()) && !unitSetBeforeFlatTypeCheck;

		if(!foundFloorPreviously) {

            // The unit-number branch runs only when a unit type was already found; otherwise the
            // slash and range handling in processSpecialCase applies.
            if ((match = checkStreetInput(hnr_unitPattern, str)) != null && pa.getUnitType() != null) {
                String hnr = null;

                String unitNo = removeUnitNo(match, str);
                StringBuffer buffer = null;
                if(pa.getUnitType() != null && unitNo != null) {
                    pa.setUnitValue(unitNo);
                } else if(pa.getUnitType() != null && unitNo==null) {
                    String unitType = pa.getUnitType();
                    buffer = new StringBuffer(unitType + " ");
                    buffer.append(str);
                    // With a unit type but no unit number, the type word is put back into the
                    // street text and the unit type cleared.
                    pa.setUnitType(null);
                }

                if(buffer != null && !StringUtils.isEmpty(buffer.toString())) {
                    str = new StringBuffer(buffer.toString().trim());
                } else {
                    str = new StringBuffer(str.toString().trim());
                }

                // A leading "/" or "\" left after removing the unit number separates it from the
                // house number, as in "3/12".
                if (str.indexOf(unitHouseNoSeparator) == 0 ||
                    str.indexOf("\\") == 0) {
                    str.deleteCharAt(0);

                    if ((match = checkStreetInput(houseNoPattern, str)) != null) {
                        hnr = separateHouseNumber(match, str);
                    }
                } else if ((match = checkStreetInput(houseNoPattern, str)) != null) {
                    //Separate the house number in the mainStreet and extract the
                    //house number in the mainStreet
                    hnr = separateHouseNumber(match, str);
                }

                // Without a separate house number a unit token like "3-12" is split on the hyphen
                // into unit 3 and house number 12; a single token sets nothing.
                if(hnr == null && unitNo !=null && !unitNo.equals("")) {
                    int unitIndex = unitNo.indexOf('-');

                    if(unitIndex > -1) {
                      unitNo = hypenatedPattern.matcher(unitNo.trim()).replaceAll("-");
                    }

                    StringTokenizer stringTokenizer = new StringTokenizer(unitNo, "-");
                    List listOfTokens = null;
                    listOfTokens = StringUtilities.tokensToList(stringTokenizer);

                    if(listOfTokens.size()!=0) {
                        if(listOfTokens.size() >1) {
                            pa.setUnitValue(listOfTokens.get(0).toString());
                            pa.setAddressNumber(listOfTokens.get(1).toString());
                        }
                    }
                } else {
                    // ParsedNumber is given unitNo, which can be null on this path.
                    pa.setUnitValue(new ParsedNumber(unitNo).getCombinedAddressNumber());
                    pa.setAddressNumber(hnr);
                }

                // A one-letter unit type with no house number is read as a letter suffix, e.g.
                // type "A", value "12" becomes house number 12, unit A.
                if(pa.getAddressNumber() == null &&
                   pa.getUnitValue() != null &&
                   !pa.getUnitValue().equals("") &&
                   pa.getUnitType() != null &&
                   pa.getUnitType().length() == 1) {
                    pa.setAddressNumber(pa.getUnitValue());
                    pa.setUnitValue(pa.getUnitType());
                    pa.setUnitType(null);
                }

                // A house number holding a space keeps the text before the last space; the last
                // word goes back to the front of the street, e.g. "12 Oak" leaves 12 and prefixes
                // "Oak".
                if(pa.getAddressNumber()!=null &&
                   pa.getAddressNumber().lastIndexOf(" ") > -1) {
                    String temp = pa.getAddressNumber();
                    int    index = temp.lastIndexOf(" ");
                    pa.setAddressNumber(temp.substring(0,index + 1).trim());
                    String currentAddress = str.toString();
                    str.delete(0, str.length());
                    str.append(temp.substring(index + 1)).append(" ").
                        append(currentAddress);
                }
            } else {
                str = processSpecialCase(str, pa);
            }
         }else {
            //set the house number
            Matcher match1 = checkStreetInput(houseNoPattern, str);

            if (match1 != null) {
                String house = separateHouseNumber(match1, str);
                pa.setAddressNumber(house);
            }
        }

        // Hyphens are closed up again now that the numbers have been taken.
        result = hypenatedPattern.matcher(str.toString().trim()).replaceAll("-");
		str     = new StringBuffer(result);
        str = normalize(str);

        if (isEmpty(str.toString())) {
            // With no street text left, the house number itself becomes the main address so the
            // value is not lost.
            if(pa.getAddressNumber()!=null && pa.getAddressNumber().length() > 0 )
            {
            	pa.setMainAddress(pa.getAddressNumber());
            	pa.setAddressNumber((String)null);
            }
            else {
            	pa.setMainAddress(null);
            }

			return;
        }

        Matcher match1;
		//Check to see if the address is a French one or a special street name
		if ((match1 = checkStreetInput(frenchAddressPattern, str)) != null) {
        //Process the main address as a Special Case
			processFrenchAddress(match1, str , pa);
		}
		else if ((match1 = checkStreetInput(mainStreetEndingInFigurePattern, str)) != null) {
            //Process the address if it matches the Special Street Name pattern.
		    processSpecialStreetName(match1, str, pa);
		} else if ((match1 = checkStreetInput(mainStreetEndingInFigurePatternSpecial, str)) != null) {
		    //Process the address if it matches the Special Street Name pattern.
			processSpecialNormalStreetName(match1,str,pa);
		} else {
            //Process the address as an Normal Address
		    processNormalAddress(str,pa);
		}
	}

    private boolean isEmpty(String str)
    {
      return str == null || str.trim().length() == 0;
    }


	/**
	 * Check the input string to the patterns.
	 * @param pattern pattern to match
	 * @param str StringBuffer to be matched
	 * @return the matcher at the first match, or null if there is none
	 */
	private static Matcher checkStreetInput (Pattern  pattern , StringBuffer  str) {
		// The matcher runs over the live buffer, so the buffer must not change before the returned
		// matcher's groups and offsets are read.
		Matcher    match = pattern.matcher(str);
		if(!match.find()){
			match = null;
		}
		return match;
	}

    private String removeUnitNo(Matcher  match , StringBuffer  str) {
        return separateHouseNumber(match , str);
    }

    /**
     * Returns the trimmed matched text and deletes the buffer up to the end of group 1. When the
     * first token, split on space, "/" or "\", contains three non-digits in a row, returns null
     * and leaves the buffer unchanged, so words like "Flat" are not cut off as numbers.
     */
    private static String separateHouseNumber (Matcher  match , StringBuffer  str) {
    	String inputStr = null;
        //Extract the house number matched find the start & end index and save it
        String num = match.group().trim();
        //Adjust the mainStreet field by deleting the house number found in it.
        if (num != null && !num.equals("")) {
            inputStr = str.toString();
            // In this delimiter string "/" appears twice and "\\" is one backslash; the set is
            // space, "/" and "\".
            StringTokenizer tokenizer = new StringTokenizer(inputStr , " // \\");
            String token = tokenizer.nextToken();
            Matcher handleMatch = SPECIAL_HANDLING_PATTERN.matcher(token);
            if (handleMatch.find()) {
            	return null;
            }
            else {
            // Deletes from the start of the buffer, so the house-number patterns must match at the
            // start and define group 1.
            str.delete(0, match.end(1));
            }
        }
        return num;
    }

	/**
	 * Processes the French Style address. In the French style address the
	 * Pre Thoroughfare comes before the main address. This method assigns this
	 * to the respective Thoroughfare Type field of the address.
	 * @param match the match object for the mainStreet field
	 * @param mainStreet the field from the corresponding address
	 * @param pa the destination address being parsed
	 */
	private void processFrenchAddress (Matcher  match ,  StringBuffer  mainStreet , Address  pa) {
		// Used as the pre type when the pattern matched without group 1.
		String substitute = "Rue";
        //Extract the Thoroughfare Type from the item group of the matcher object.
        String       group1 = match.group(1);
        if (group1 != null) {
            //Set the Pre Thoroughfare Name to the above Thoroughfare type retrieved.
            pa.setPreThoroughfareType(group1.trim());
        }
        else {
            pa.setPreThoroughfareType(substitute);
        }
        //Delete the Thoroughfare indicator from the main street input so that the
        //remaining text can be further parsed.
        mainStreet.delete(match.start(), match.end());
        mainStreet = new StringBuffer(mainStreet.toString().trim());
        StringTokenizer tokens = new StringTokenizer(mainStreet.toString());
        //      Assign the leftOver to main address
        if (!tokens.hasMoreTokens()) {
            // Nothing left after the type means the type word itself is the street name.
            pa.setMainAddress(pa.getPreThoroughfareType());
            pa.setPreThoroughfareType(null);
        }
        else {
            //      With several tokens the last one is the main address and the rest the pre address
            if (tokens.countTokens() > 1) {
                //retrieve the last portion of string
                int indexOfLastSpace = mainStreet.lastIndexOf(" ");
                // With several words left the last is the main address and the rest become the pre
                // address.
                pa.setMainAddress(mainStreet.substring(indexOfLastSpace + 1));
                pa.setPreAddress(mainStreet.substring(0, indexOfLastSpace).trim());
            }
            else {
                pa.setMainAddress(mainStreet.toString());
            }
        }
    }

	/**
	 * Group 1 of the special-street pattern is the street name; the rest of the text becomes the
	 * pre thoroughfare type.
	 */
	private void processSpecialStreetName (Matcher  match , StringBuffer mainStreet  , Address  pa)
    {
        //Extract the street Name and assign it to main Address
        String    mainAddress = match.group(1);
        pa.setMainAddress(mainAddress.trim());
        mainStreet.delete(match.start(1), match.end(1));
        pa.setPreThoroughfareType(mainStreet.toString().trim());
    }

    /**
     * Text after the last known street type, or, failing that, from the last common term onward,
     * becomes the post address before normal processing.
     */
    private void processSpecialNormalStreetName (Matcher  match , StringBuffer  mainStreet , Address  pa)
    {
        List         list = StringUtilities.tokensToList(new StringTokenizer(mainStreet.toString()));
        boolean found = false;
        int m = -1;

        for(int j = 0; j < list.size(); j++) {
            String         temp = (String ) list.get(j);
            if (NZL_ThoroughfareTypes.isStreetType(temp)) {
                found = true;
                m = j;
            }
        }

        if (found) {
            String         str = (String ) list.get(m);
            // Walks the tokens in order so the index is that of the matched token itself.
            int	     index = 0;
            int      pos = 0;
            for (int t = 0; t <= m; t++) {
                String tok = (String ) list.get(t);
                index = mainStreet.indexOf(tok, pos);
                pos = index + tok.length();
            }
            pa.setPostAddress(mainStreet.substring(index + str.length()).trim());
            mainStreet.delete(index + str.length(), mainStreet.length());
        }
        else {
            boolean foundCommon = false;
            int n = -1;
            for(int k = 0; k < list.size(); k++) {
                String         temp1 = (String ) list.get(k);
                if (NZL_Abbreviations.isCommonTerm(temp1)) {
                    foundCommon = true;
                    n = k;
                }
            }

            if (foundCommon) {
                String         str = (String ) list.get(n);
                int	     index = mainStreet.lastIndexOf(str);
                pa.setPostAddress(mainStreet.substring(index).trim());
                mainStreet.delete(index, mainStreet.length());
            }
        }
        processNormalAddress(mainStreet,pa);
    }

	private void processNormalAddress(StringBuffer  mainStreet , Address  pa)
	{
    	// Clearing the mainAddress field
        pa.setMainAddress(null);
        
    	//Check for the '/' in the mainStreet text only if addressnumber is present but unitValue is not.
        if ((pa.getAddressNumber() != null) && (pa.getUnitValue() == null)) {
          StringBuffer sb = new StringBuffer();

          // Drops all tokens before the first one containing three non-digits in a row that is not
          // a flat word, e.g. "3 / 12 High St" keeps "High St".
          if ((mainStreet.indexOf("/") > -1) || (mainStreet.indexOf("\\") > -1)) {
            //Right side of the '/' is house number and left side is unit number
            //Eliminate the left side
            String tempMain = mainStreet.toString();
            StringTokenizer mainTokenList = new StringTokenizer(tempMain, " ");
            boolean flag = false;

            while (mainTokenList.hasMoreTokens()) {
              String token = mainTokenList.nextToken();
              Matcher match = SPECIAL_HANDLING_PATTERN.matcher(token);

              if (match.find()) {
                Matcher flatMatch = NZL_InternalConstants.FLAT_PATTERN.matcher(token);
                if (!flatMatch.find())
                    flag = true;

              }

              if (flag && !NZL_AddressTerm.isPunctuation(token)) {
                sb.append(token);
                sb.append(" ");
              }
            }

            mainStreet = sb;
          }

          mainStreet = new StringBuffer(mainStreet.toString().trim());
        } else {
            mainStreet = new StringBuffer(mainStreet.toString().trim());
        }

        //Retrieve the Thoroughfare Type
		LinkedList temp = StringUtilities.tokensToList(new StringTokenizer(mainStreet.toString()));

		int m = 0;
        boolean found = false;
		// The last street-type token wins; each hit overwrites the post type set by an earlier
		// one.
		for(int j = 0; j < temp.size(); j++) {
			String         res = (String) temp.get(j);
			if (NZL_ThoroughfareTypes.isStreetType(res)) {
				setProperPostThoroughfareType(pa, res);
				found = true;
				m = j;
			}
		}
        //If found a Thoroughfare Type then populate the Main Address field with the remaining tokens
		if (found) {
			// Words after the street type are searched for a post directional; when one is found
			// the rest becomes the post address with brackets turned into spaces.
			if (m < (temp.size() - 1)) {
				StringBuffer        postAddress = convertListToString(temp.subList(m + 1, temp.size()));
				//create the matcher object by comparing it with the directional regular expression.
			    Matcher   directional = directionalPattern.matcher(postAddress);
			    if (directional.find() ) {
			    	//Set the directional
			    	pa.setPostDirectional(directional.group(0));
			    	postAddress.delete(directional.start(),directional.end());
    				String postAddr = postAddress.toString();
    				// postAddress is never null here.
    				if(postAddress != null){
    					//Setting the postaddress without paranthesis
    					postAddr = postAddr.replaceAll("\\("," ");
    					postAddr = postAddr.replaceAll("\\)"," ");
    					pa.setPostAddress(postAddr);
    				}
			    } 
			    // Only the words before the street type stay as the name.
			    temp = new LinkedList(temp.subList(0, m));
            }
            else {
            	temp.remove(m);
            }
		}
	//Check for the directionals in the mainAddress field
	   if (temp.size() > 1) {
		   StringBuffer        temp1 = convertListToString(temp);
	       Matcher   directional = directionalPattern.matcher(temp1);
	        if (directional.find()) {
	        	String preDirectional = directional.group(0);
	       	//Set the directional
	        	if(temp.indexOf(preDirectional)< temp.size()-1 && found) {
	        		pa.setPreDirectional(directional.group(0));
	        		temp1.delete(directional.start(),directional.end());
	        		pa.setMainAddress(temp1.toString().trim());
	        	}
	        	else if(temp.indexOf(preDirectional) == (temp.size()-1) && !found) {
	        		pa.setPostDirectional(directional.group(0));
	        		temp1.delete(directional.start(),directional.end());
	        		pa.setMainAddress(temp1.toString().trim());
	        	}
	        	else if(temp.indexOf(preDirectional)< temp.size()-1){
	        		/**
	        		 * If the previous character is an apostrophe then
	        		 * dont set as PreDirectional
	        		 */
	        		if(temp1!=null && directional.start()!=0 && !(temp1.charAt(directional.start()-1)=='\''))
	        		{	
	        			pa.setPreDirectional(directional.group(0));
		        		temp1.delete(directional.start(),directional.end());
	        		} else if(directional.start()==0) // first is a directional
	        		{
	        			pa.setPreDirectional(directional.group(0));
		        		temp1.delete(directional.start(),directional.end());
	        		}
	        		pa.setMainAddress(temp1.toString().trim());
	        	}
	        	else {
	        		pa.setMainAddress(temp1.toString().trim());
	        	}
	        }
	        else {
	        	pa.setMainAddress(temp1.toString().trim());
	        }
         }
	   else if(temp.size() == 1){
		   pa.setMainAddress((String )temp.getFirst());
	   }

	   // When every word was consumed as the type, the type becomes the street name, e.g. "The
	   // Terrace" style names of one type word.
	   if( ((pa.getMainAddress() == null ) || (pa.getMainAddress().equals(""))) && pa.getPostThoroughfareType() != null) {
		   pa.setMainAddress(pa.getPostThoroughfareType());
		   pa.setPostThoroughfareType(null);
	   }
	   String hyphenSeparatedThoroughfare = "-";
	   // A street type after a hyphen, as in "Main-St", is split off when no post type is set yet.
	   if(pa.getMainAddress() != null && pa.getMainAddress().indexOf(hyphenSeparatedThoroughfare) > -1) {
		   String mainAddress = pa.getMainAddress();
		   String possibleThoroughfare = null;
		   int index = mainAddress.indexOf(hyphenSeparatedThoroughfare);
		   possibleThoroughfare = mainAddress.substring((index + 1)).trim();
		   if(NZL_ThoroughfareTypes.isStreetType(possibleThoroughfare) &&
		      (pa.getPostThoroughfareType() == null  || pa.getPostThoroughfareType().equals(""))) {
			   setProperPostThoroughfareType(pa,possibleThoroughfare);
			   pa.setMainAddress(mainAddress.substring(0,index));
		   }
	   }
	}

	/**
	 * The method converts the input list to a string buffer.
	 * @param list List which needs to be converted to string
	 * @return the string buffer
	 */
	private  StringBuffer convertListToString (List  list) {
		StringBuffer        build = new StringBuffer();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				build.append(list.get(i)).append(" ");
			}
		}
		// On an empty or null list the buffer is empty and delete(-1, 0) throws
		// StringIndexOutOfBoundsException.
		return build.delete(build.length() - 1, build.length());
	}

	//Clears the buffer
	private static void  cleanBuffer (StringBuffer  builder) {
		if (builder != null) {
			builder.delete(0, builder.length());
		}
	}

    /** Determine the proper name of the thoroughfare type.
     * @param str string
     * @param pa the address being parsed
     */
    private void setProperPostThoroughfareType(Address pa, String str) {
        if (str != null) {
            NZL_ThoroughfareTypes.NZL_ThoroughfareType           keyInfo = NZL_ThoroughfareTypes.getThoroughfareType(str);
            if (keyInfo !=  null) {
                pa.setPostThoroughfareType(keyInfo.getProperTypeName());
            }
            else pa.setPostThoroughfareType(str);
        } else pa.setPostThoroughfareType(null);
    }

    /**
     * Returns the house number part of inHnr, taking the number after a leading "/" when one
     * follows the first number, e.g. "3/12" gives 12. Null input gives null.
     */
    public static String getProperHouseNumber(String inHnr)
    {
        if(inHnr == null) return null;

        String result  = null;
        StringBuffer hnr = new StringBuffer(inHnr);

        Matcher match;

        if ((match = checkStreetInput(houseNoPattern, hnr)) != null) {
            result = separateHouseNumber(match, hnr);
        }

        hnr = new StringBuffer(hnr.toString().trim());

        if (hnr.indexOf(unitHouseNoSeparator) == 0) {
            hnr.deleteCharAt(0);

            if ((match = checkStreetInput(houseNoPattern, hnr)) != null) {
                result = separateHouseNumber(match, hnr);
            }
        }

        return result;
    }

	/**
	 * Inserts a space between a letter and a following digit, e.g. "FLAT3" becomes "FLAT 3"; a
	 * leading whitespace character is dropped.
	 */
	private StringBuffer normalize(StringBuffer str) {
		StringBuffer buf = new StringBuffer();
        if(str == null) return buf;
        if(str.length() == 0) return buf;

		for(int i = 0; i < str.length(); i++){
			char c = str.charAt(i);
            if(i == 0 && !Character.isWhitespace(c)){
                buf.append(c);
            }

            else if(Character.isDigit(c) && Character.isLetter(str.charAt(i - 1))){
				buf.append(" ").append(c);
			}else{
				buf.append(c);
			}
		}
		return buf;
	}

    /**
     * Handles "unit/house" forms and plain house-number tokens when no unit or house number is
     * known yet; may return a new buffer instead of the one passed in.
     */
    private StringBuffer processSpecialCase(StringBuffer str, Address pa) {
        if(pa.getUnitValue() == null && pa.getAddressNumber() == null) {
            int firstSlashIndex      = str.indexOf(unitHouseNoSeparator);
            int firstBackSlashIndex  = str.indexOf("\\");
            String possibleHnr = null;
            String temp        = null;

            if(firstSlashIndex > -1 || firstBackSlashIndex > -1 ) {
                if(firstSlashIndex > -1) {

                    temp = str.substring(0,firstSlashIndex + 1);
                    str.delete(0,firstSlashIndex + 1);
                }

                // When both separators occur, the backslash cut runs on the already shortened
                // text, using an index from before the first cut.
                if(firstBackSlashIndex > -1) {
                    temp = str.substring(0, firstBackSlashIndex + 1);
                    str.delete(0, firstBackSlashIndex + 1);
                }

                Matcher match;

                if((match = checkStreetInput(houseNoPattern,str)) != null) {
                    possibleHnr = separateHouseNumber(match, str);
                }

                String leftover = null;

                // Without a house number after the slash, the removed prefix is restored in front
                // of the text.
                if(possibleHnr == null) {
                    leftover = str.toString();
                    str.delete(0, leftover.length());
                    str.append(temp).append(leftover);
                } else {
                    // The text before the slash, minus the separator, is the unit value.
                    pa.setUnitValue(new ParsedNumber(temp.substring(0,temp.length() - 1)).getCombinedAddressNumber());
                    pa.setAddressNumber(possibleHnr);
                }
            }
        }

        Matcher match;
        if(pa.getUnitValue() == null && pa.getAddressNumber() == null && (match = checkStreetInput(hnrPattern,str)) != null) {

        	String possibleHnr =  separateHouseNumber(match,str);

            if(possibleHnr != null) {
                int  index = possibleHnr.indexOf('-');
                if(index > -1) {
               		 possibleHnr=hypenatedPattern.matcher(possibleHnr.trim()).replaceAll("-");
               		 
               		 // A trailing hyphen followed by a letter in the main address means a number
               		 // joined to a word, so the hyphen becomes a space and the number splits into
               		 // unit and house number.
               		 if(possibleHnr.charAt(possibleHnr.length() -1)=='-')
               		 {
               			 String pMain = pa.getMainAddress();
               			pMain = hypenatedPattern.matcher(pMain.trim()).replaceAll("-");
               		 	int hnrIndex = pMain.indexOf(possibleHnr);
               		 	if(hnrIndex > -1 && pMain.length() > (possibleHnr.length() + 1) && NZL_AddressTerm.isAlpha(pMain.charAt(possibleHnr.length() + 1)))
	               		{
	               		 	possibleHnr= hypenatedPattern.matcher(possibleHnr.trim()).replaceAll(" ");
               		 	}
               		 }
                }


              StringTokenizer stringTokenizer = new StringTokenizer(possibleHnr, " ");
                List listOfTokens = null;
                listOfTokens =StringUtilities.tokensToList(stringTokenizer);

                if(listOfTokens.size()!=0 ) {
                    // Two tokens are taken as unit then house number.
                    if(listOfTokens.size() > 1){
                        pa.setUnitValue(listOfTokens.get(0).toString());
                        pa.setAddressNumber(listOfTokens.get(1).toString());
                    }
                    /*
                     * Accept a valid house number or house number range
                     */
                else if(isValidHouseNumber(listOfTokens.get(0).toString())||isValidHouseNumberRange(listOfTokens.get(0).toString())){
                    	pa.setAddressNumber(listOfTokens.get(0).toString());
                    } else {
                    	 // A single token that is not a valid number is put back in front of the
                    	 // street text.
                    	 StringBuffer result = new StringBuffer(listOfTokens.get(0).toString());
                         result=result.append(" " + str);
                         return result;
                    }
                }

            }
        }

        return str;
    }

    private static String removeCareOfIndicator(String addressField,Address pa)
    {
        if(addressField != null)
        {
          Matcher matcher = careOfPattern.matcher(addressField);
          if(matcher.find())
          {
              String careof = matcher.group();
              // Digits are dropped from the care-of text so only its words are reported as unused
              // input.
              careof = careof.replaceAll("\\d+","");
              pa.getAdditionalFields().put("UNUSED_INPUT_WORDS",careof);
              // replaceAll treats the care-of text as a regex and replaces every occurrence.
              addressField = addressField.replaceAll(careof," ");
          }
        }
        return addressField;
    }

	public static boolean isAlphaNumeric(String s)
	{
		char []t =s.toCharArray();
		for (int x=0; x<t.length; x++)
		{
		char c = t[x];
		if ( (c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9')) {
		return false;
		} }
		return true;
	 }

    public static String removeCorner(String word)
	{
		if(word!=null)
		{
			Matcher	cornerMatcher = CornerOf_Pattern.matcher(word);
			String matchedString="";
			if (cornerMatcher.find())
			{
				// Group 3 of the corner pattern is the part removed; the rest of the text remains.
				matchedString+=cornerMatcher.group(3).trim();
			}
			if(matchedString!=null && !matchedString.equalsIgnoreCase(""))
			{
				// The matched text is used as a regex by replaceFirst.
				word = word.replaceFirst(matchedString," ").trim();
				word = NZL_AddressTerm.removeExtraSpaces(word);
			}
		}
		return word;
	}
	// Returns the matched corner pattern
	public static String findCorner(String word)
   {
           	Matcher         cornerMatcher = CornerOf_Pattern.matcher(word);
           	String matchedString="";
           	 if (cornerMatcher.find())
           	 {
           	 matchedString+=cornerMatcher.group();
           	 }
           	return matchedString;
   }

/*
* house no range is considered valid if isValidHouseNumber returns true for both parts
*/
   public static boolean isValidHouseNumberRange(String hnr)
   {
       if (hnr == null || hnr.length() == 0)
           return false;

       // Exactly two parts split on "-", "/" or "&" must both be valid, e.g. "12-14A" is valid,
       // "12-14-16" is not.
       StringTokenizer st = new StringTokenizer(hnr,"-/&");

       if(st.hasMoreTokens() && st.countTokens() == 2){
            if(!isValidHouseNumber(st.nextToken()))
                 return false;
            if(!isValidHouseNumber(st.nextToken()))
                 return false;
            return true;
          }
          return false;

}
    /**
     * Valid when the trimmed value is digits followed by at most two letters, e.g. "12", "12AB";
     * "12ABC", "A" and "1A2" are invalid.
     */
    public static boolean isValidHouseNumber(String hnr)
    {
        if (hnr == null || hnr.length() == 0)
            return false;
        hnr = hnr.trim();
        //There can only be one or two alpha characters in the number and they must be at the end
        int hnrLen = hnr.length();
        int suffixStart = hnrLen;
        // Walks back over trailing letters; suffixStart ends at the first letter of the suffix.
        while(suffixStart > -1 && suffixStart != 0)
        {
            if(Character.isLetter(hnr.charAt(suffixStart - 1)))
                suffixStart--;
            else
                break;
        }

        if(hnrLen - suffixStart > 2)
            return false; //number has more than 2 suffix characters
        for(int index = 0; index < suffixStart; index++)
        {
            if(!Character.isDigit(hnr.charAt(index))) //character control numbers must all be digits
                return false;

        }
        if (hnrLen == 1 && !StringUtils.isNumeric(hnr))  {
            return false;
        }
        int alphacount = 0;
        int digitCount = 0;
        for(int i = 0; i < hnrLen; i++)
        {
            if(!(NZL_AddressTerm.isAlpha(hnr.charAt(i))))			// if un-numbered house (eg ABC) then throw out
            {
                digitCount++;
            }
            else
                alphacount++;
        }
        // Rejects all-letter values such as "AB", which pass the suffix check with no digits.
        if(digitCount==0)
            return false;

        return true;
    }

   	public static void main (String [] args) {
  		Address address = new AddressImpl();
  		address.setMainAddress("POBOX 3-Flat 8 100 Howard Street");
    	NZL_ParseMainAddressRule addressRule = new NZL_ParseMainAddressRule();

     	try {
       		// ura is not read by parse, so null is accepted here.
       		addressRule.parse(null,address, new NZL_Constraints());
       		System.out.println(address);
  		}
  		catch(ParserException e) {
     		e.printStackTrace();
  		}
   	}
}
