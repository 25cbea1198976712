package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * This is a IParseRule class which is responsible for parsing
 * main address field.
 *
 */

public class DEU_ParseMainAddressRule implements IParseRule {
	public final static String PRE_SEPARATOR_CHAR = new String("PRE_SEP");
	public final static String POST_SEPARATOR_CHAR= new String("POST_SEP");
	public final static int MAX_ADDITIONAL_FIELDS = 2;
	private static final char [] excludeChars = {',', '-', ' ', '.'};

	public static final String UNPARSED_HNR = "unparsed_hnr";
	public static final String ABBR_MAIN_ADDRESS = "abbr_main_address";

	/**
	 * The special characters to be ignored during address parsing.
	 */
	private static final char[] specialChars =
    {',', '-', ' ', '.', '/', '(', ')',};

	private static List singlePrep = new ArrayList();
    private static List leadPrep = new ArrayList();
    private static List midPrep = new ArrayList();
    private static List endPrep = new ArrayList();
    private static final String[] arts =
        { "AN", "AUF", "BEI", "IN", "VOR", "ZU", "DEN", "DEM", "DER",};
    private static List  articles = Arrays.asList (arts);
    //pattern for POB
    private final static String regexPatternForPOBox = "(((\\b[P]\\s*\\.*\\s*(OST|O)\\.*"
            + "\\s*\\.*\\s*(BOX))|(POST\\s*FACH))\\.*\\s*(NUMBER|NO|#)?\\.*\\s*\\d+)";
    private static Pattern pobPattern = Pattern.compile(regexPatternForPOBox, Pattern.CASE_INSENSITIVE);


	/**
	 * Search directions used by getHouseNumberEndPos.
	 */
	private 	final int SEARCH_FORWARD = 1;
	private 	final int SEARCH_BACKWARD = 2;


	/**
	 * Characters allowed between house number parts while scanning backwards; indexOf tests the
	 * whole token as a substring, so multi-character tokens like "-/" also match.
	 */
	private String hnrContainsChars = "-/\\+, ";

	/**
	 *  Flag will be true when house number found
	 *  in the middle of input string and main address found as last
	 *  and discards rest of input string
	 */
	private boolean postHnrFound = false;

	/**
	 *An additional fields hashmap will store POST_HNR_FOUND attribute
	 *value as true key will be POST_HNR_FOUND
	 */
	public static final String POST_HNR_FOUND = "POST_HNR_FOUND";

	private static final Object[] ERROR_MSG = new Object[] {
	"Could not create DEU Thoroughfare Type Class"
		};
	private static  String TEMP_NULL = null;
	protected char[] getExcludeChars() {
		return excludeChars;
	}

	static {
        String[] singlePreps =
            {
                "STRASSE", "STRASE", "STRAßE", "STR", "BIEM", "AM", "IM"
            };
        for (int i = 0; i < singlePreps.length; i++) {
            singlePrep.add(singlePreps[i].trim().toUpperCase());
        }

        String[] leadPreps =
            {
                "AN", "AUF", "BEI", "HINTER", "IN", "NEBEN", "SWISCHEN", "VOR",
                "ÜBER", "UNTER", "ZU"
            };
        for (int i = 0; i < leadPreps.length; i++) {
            leadPrep.add(leadPreps[i].trim().toUpperCase());
        }

        String[] midPreps =
            {
                "DEM", "DEN", "DER"
            };
        for (int i = 0; i < midPreps.length; i++) {
            midPrep.add(midPreps[i].trim().toUpperCase());
        }

        String[] endPreps =
            {
                "ALTEN"
            };
        for (int i = 0; i < endPreps.length; i++) {
            endPrep.add(endPreps[i].trim().toUpperCase());
        }
    }

	/**
   * This is the Parse method that initiates the processing of the main address field.
   * It parses the Main Address and Post Thoroughfare Type.
   *
   * @param  ura                 UnParsed Address.
   * @param  pa                  Parsed Address.
   * @exception  ParserException 
   */
	public void parse(Address ura, Address pa, IConstraints constraints)
		throws ParserException {
		postHnrFound = false;
		// GenericField1 is merged into the main address before parsing, so text split across both
		// fields is parsed as one string.
		if (!StringUtils.isEmpty(pa.getMainAddress()) && !StringUtils.isEmpty(pa.getGenericField1())) {
			StringBuilder buf = new StringBuilder(pa.getMainAddress());
			buf.append(' ');
			buf.append(pa.getGenericField1());
			pa.setMainAddress(buf.toString());
			pa.setGenericField1(null);
		}

		String str = pa.getMainAddress();
		if (str != null && str.length() != 0)
			str = str.replaceAll("\\(\\)\"", "");

		// The null checks come after pa has already been read, so a null pa fails on the earlier
		// access rather than here.
		if (ura == null) {
			throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
		}
		if (pa == null) {
			throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
		}

		if (str == null || str.length() == 0) {
			return;
		}

	    //Handle POBox
	    handlePOBox(pa);
		str = pa.getMainAddress();
		if (!StringUtils.isEmpty(str)) {
			str = str.replaceAll("\"", "");
		}

		//if POB validation of street geocoding is switched off, the POB will not be removed.
		if (!CoreStreetGeocoder.doPOBoxValidation()) {
		    if (pa.getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) != null) {
		        pa.setMainAddress(null);
		        pa.setAddressNumber((String) null);
		        pa.getAdditionalFields().remove(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD);
		        return;
		    }
		    //Remove main part of POB
		    if (pa.getAdditionalFields().get(AddressImpl.KEY_POBOX) != null) {
		        //At this point POB number remains in main address and should be removed as well
		        pa.getAdditionalFields().remove(AddressImpl.KEY_POBOX);
		        pa.getAdditionalFields().remove(AddressImpl.KEY_POBOX_NUMBER);
		    }
		}


		if (str != null && str.trim().compareTo("") != 0) {
			String newMainAddr = "";
			String thfType = "";
			String upName = str.trim();

			String inpuMainAddress = upName;

			if (pa.getPostThoroughfareType() != null) {
				thfType = pa.getPostThoroughfareType().trim();
				if (thfType.length() > 0) {
				}
			}
			if (pa.getPreThoroughfareType() != null) {
				thfType = pa.getPreThoroughfareType().trim();
				if (thfType.length() > 0) {
				}
			}

			// Delimiters are returned as tokens, so the list keeps spaces and punctuation and can
			// be rebuilt by plain concatenation.
			StringTokenizer tokens = new StringTokenizer(upName, " .,/-()+&", true);
			LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
			String address = "";
			LinkedList ll = cleanAddress(listOfTokens);

			if (ll == null || ll.size() == 0) {
				return;
			}
			if (ll.size() == 1) {
				address = ((String) ll.getFirst()).trim();
			}
			else {
                // A unit such as "HAUS 5" is removed before the house number search so its number
                // is not taken as the house number.
                ll = handleUnit(ll, pa);

				String houseNum = getHouseNumber(ll, pa);
				StringBuffer sBuf = new StringBuffer();
				for (int i = 0; i < ll.size(); i++) {
					sBuf.append((String) ll.get(i));
				}
				address = sBuf.toString().trim();
				if (houseNum != null) {
					inpuMainAddress = address;
				}
				if (pa.getAddressNumber() == null) {
					if (houseNum != null && houseNum.trim().length() > 0) {
						// A slash inside the number is stored as "-" for the number parser, then
						// restored as the separator character afterwards.
						int slashIdx = houseNum.indexOf('/');
						if (slashIdx > 0) {
							houseNum = houseNum.replace('/', '-');
						}
						pa.setAddressNumber(houseNum.toUpperCase());
						//house number should be stored as number separator when needed.
						if (slashIdx > 0) {
							ParsedNumber parsedNumber = pa.getParsedAddressNumber();
							if (parsedNumber.hasNumberSeparator() && "-".equals(parsedNumber.getNumberSeparator())) {
								parsedNumber.setNumberSeparator("/");
							}
						}
						// for example "114-null" remove "-null" from the address number
						if (pa.getAddressNumber() != null) {
							StringTokenizer strAddNumTokens = new StringTokenizer(pa.getAddressNumber(), "-", false);
							if (strAddNumTokens.countTokens() > 1) {
								String firstAddNum = strAddNumTokens.nextToken();
								if ((strAddNumTokens.nextToken()).equals("null")) {
									pa.setAddressNumber(firstAddNum);
								}
							}

						}
					}
					else if (pa.getAddressNumber() == null) {
						pa.setAddressNumber(TEMP_NULL);
					}
				}
			}
			int maCount = 0;
			if (address != null) {
				address = address.trim();
				maCount = address.length();
			}
			if (maCount > 0) {
				String delim = "., /\\-";
				StringBuffer buf = new StringBuffer(address);
				// Trailing delimiters are stripped again after removing an ignore word, since the
				// removal can expose new ones.
				while ((buf.length() > 0) && (delim.indexOf(buf.charAt(buf.length() - 1)) > -1))
					buf.deleteCharAt(buf.length() - 1);
				address = buf.toString();
				int spacePos = address.lastIndexOf(" ");
				if (spacePos > 0) {
					String lastWord = address.substring(spacePos + 1);
					if (DEU_AddressTerm.isIgnoreWord(lastWord))
						address = address.substring(0, spacePos);
					buf = new StringBuffer(address);
					while ((buf.length() > 0) && (delim.indexOf(buf.charAt(buf.length() - 1)) > -1))
						buf.deleteCharAt(buf.length() - 1);
					address = buf.toString();
				}
				//
				// At this point the entire address string should have been screwed down
				// except for any street type and possible pre address characters, which
				// we now need to pull out
				DEU_ThoroughfareTypes tft = new DEU_ThoroughfareTypes();
				if (tft == null) {
					throw new ParserException(2009, ERROR_MSG);
				}
				// First check to see if the address is "STR ......."
				String StringToReplace= "STR ";
				if (address.toUpperCase().startsWith(StringToReplace)) {
					StringBuffer tempBuf = new StringBuffer();
					tempBuf.append("STR. ");
					tempBuf.append(address.substring(StringToReplace.length()));
					address = tempBuf.toString();
				}
				// A trailing dot on the input is restored when the original text ends in a street
				// type, so "...str." still matches as an abbreviation.
				if ( inpuMainAddress!=null && inpuMainAddress.endsWith(".")) {
					if (tft.findStreetType(inpuMainAddress)) {
						address = address + ".";
					}
				}

				if (tft.findStreetType(address)) {
					if (tft.foundAtStart()) {
						String restAddr = null;
						if (address.length() > tft.getTypeName().length()) {
							restAddr = address.substring(tft.getTypeName().length()).trim();
						}
						// A leading type is only split off if real words remain after it;
						// otherwise the type itself stays as the name.
						if (isValidMainAddress(restAddr)) {
							pa.setPreThoroughfareType(tft.getTypeName());
							address = address.substring(tft.getTypeName().length()).trim();
							if (tft.hasPostSeparator()) {
								HashMap t = pa.getAdditionalFields();
								if (t == null) {
									t = new HashMap();
								}
								t.put(POST_SEPARATOR_CHAR, tft.getSeparatorChar());
								pa.setAdditionalFields(t);
							}
						}
					}
					//Check to see if the thoroughfare type is the last word of the string;
					if (tft.foundAtEnd() && (address.lastIndexOf(" ") > 0 || tft.getTypeName().length() > 1)) {
						// but make sure it is not part of the name
						int startOfLastWord = address.lastIndexOf(" ") + 1;
						int startOfPTT = address.substring(0, tft.getTypeNameLocation()).trim().length();
						// The trailing type is split off only when it is a separate word or starts
						// well inside the last word, so a name that merely ends in the type
						// letters is kept whole.
						if ((startOfPTT - startOfLastWord > 1) || (address.charAt(startOfPTT)) == ' ') {
							pa.setPostThoroughfareType(tft.getTypeName());
							address = address.substring(0, tft.getTypeNameLocation()).trim();
							if (tft.hasPreSeparator()) {
								HashMap t = pa.getAdditionalFields();
								if (t == null) {
									t = new HashMap();
								}
								t.put(PRE_SEPARATOR_CHAR, tft.getSeparatorChar());
								pa.setAdditionalFields(t);
							}
						}
					}
				}
				else {
					
					String preffredName = DEU_ThoroughfareTypes.getPreferredTypeName(address);
					if (preffredName != null) {
						ParsedNumber inHouse = pa.getParsedAddressNumber();
						if (inHouse != null && inHouse.hasSeparator()) {

							String	oldHouse = inHouse.getCombinedAddressNumber();

							// The "XX " prefix forces the type lookup to find the type after a
							// word. A combined number "a-b" then becomes the name "a" and the
							// number "b".
							if (tft.findStreetType("XX " + address)) {
								pa.setPreThoroughfareType(tft.getTypeName());
								HashMap t = pa.getAdditionalFields();
								if (t == null) {
									t = new HashMap();
								}
								t.put(POST_SEPARATOR_CHAR, tft.getSeparatorChar());
								pa.setAdditionalFields(t);

										String [] parts = oldHouse.split("-");
										if (parts != null && parts.length == 2) {
											address = parts[0];
											pa.setAddressNumber(parts[1]);
									}
							}

							} else if (preffredName != null && "LSTR".equalsIgnoreCase(preffredName)) {
						        pa.setPostThoroughfareType("STR");
						        // The cut keeps the first 4 characters for LSTR and 6 for
						        // PRIVATSTR, before the "STR" ending that becomes the post type.
						        address = address.substring(0 , 4);
							} else if (preffredName != null && "PRIVATSTR".equalsIgnoreCase(preffredName)) {
					            pa.setPostThoroughfareType("STR");
					            address = address.substring(0 , 6);
					        } else {
							/* replace the street type with its proper name */
							String properTypeName = DEU_ThoroughfareTypes.lookupProperName(preffredName);
							if (properTypeName != null) {
							    address = StringUtilities.toProperCase(properTypeName);
							}
						}						
					}
				}//end of processing of street types
				maCount = address.length();
				if (maCount > 0) {
					char c = address.charAt(maCount - 1);
					if (StringUtilities.isSpecialChar(c, getExcludeChars())) {
						address = address.substring(0, maCount - 1).trim();
					}
					maCount = address.length();
					if (maCount > 0) {
						c = address.charAt(0);
						if (StringUtilities.isSpecialChar(c, getExcludeChars())) {
							address = address.substring(1, maCount).trim();
						}
					}
				}
			//
			// Now that we finally have the address without known street types
			// and other bad stuff, we can do some final screwing.
			// First seperate out any Pre Address
			newMainAddr = address;
			String preAddr = null;
			String postAddr = "";

			String[] splitName = splitMainAddress(newMainAddr);
			if (splitName != null) {
					// A trailing numeric word becomes the post address, and the last non-numeric
					// word before it becomes the main name; words left before that become the pre
					// address.
					if (StringUtils.isNumeric(splitName[1].trim()) && canSplitNumericSuffix(splitName[0])) {
						postAddr = ' ' + splitName[1].trim();
						preAddr = splitName[0].trim();
						newMainAddr = null;

						//get post address
						spacePos = preAddr.lastIndexOf(' ');
						while (spacePos != -1) {
							String term = preAddr.substring(spacePos + 1).trim();
							if (term.length() <= 0) {
								break;
							}
							if (StringUtils.isNumeric(term)) {
								postAddr = ' ' + term + postAddr;
								preAddr = preAddr.substring(0, spacePos);
							}
							else {
								if (isSpecialChars(term)) {
									postAddr = term + postAddr;
									preAddr = preAddr.substring(0, spacePos);
								}
								else {
									newMainAddr = term;
									preAddr = preAddr.substring(0, spacePos);
									break;
								}
							}
							spacePos = preAddr.lastIndexOf(' ');
						}
						if (newMainAddr == null) {
							newMainAddr = preAddr;
							preAddr = null;
						}

					}
					else if (!(splitName.length == 2 && splitName[0].trim().length() == 1 && StringUtils.isNumeric(splitName[1])) && 
								!(splitName.length == 2 && splitName[1].trim().length() <= 3 && Character.isDigit(splitName[0].charAt(0)))) {
						// a numeric second word of the leading part becomes the house number
							preAddr = splitName[0].trim();
							if (preAddr.lastIndexOf(" ") > -1) {
								String [] strArray = preAddr.split(" ");
								// Only the second space-separated word is checked, e.g. "X 7 Name"
								// gives the number 7 and the main name "X".
								if (StringUtils.isNumeric(strArray[1].trim())) {
									pa.setAddressNumber((strArray[1]).trim());
									splitName[1] = strArray [0];
									preAddr = null;
								}
							}

						newMainAddr = splitName[1].trim();
					}
			}
			// Now assign the various bits.
			String newPreAddr = (pa.getPreAddress() == null) ? "" : (pa.getPreAddress().trim() + " ");
			newPreAddr = (preAddr == null) ? newPreAddr : newPreAddr + preAddr.trim();
			postAddr = (postAddr == null) ? "" : postAddr.trim();
			// A lone common word such as AM or IM with a post type becomes the pre address, and
			// the proper type name becomes the main address.
			if (DEU_AddressTerm.isCommonWord(newMainAddr) &&
					pa.getPostThoroughfareType() != null && newPreAddr.length() == 0 && postAddr.length() == 0) {
				// this all can happen when we have a word AM, IM, etc. in mainAddr
				// and we have a postThoroughfareType
				// we should treat the word as PreAddress and main address we should get from
				// postThoroughfareType
				newPreAddr = newMainAddr;
				String prefferedName = DEU_ThoroughfareTypes.getPreferredTypeName(pa.getPostThoroughfareType());
				if (prefferedName == null) {
					prefferedName = pa.getPostThoroughfareType();
				}
				newMainAddr = DEU_ThoroughfareTypes.lookupProperName(prefferedName);
				newMainAddr = StringUtilities.toProperCase(newMainAddr);
				pa.setPostThoroughfareType(null);
			}
			if (newPreAddr.length() > 0) {
				pa.setPreAddress(newPreAddr);
			}
			else {
				pa.setPreAddress(null);
			}
			pa.setMainAddress(newMainAddr);
			if (postAddr.length() > 0) {
				pa.setPostAddress(postAddr);
			}
			else {
				pa.setPostAddress(null);
			}
			/** if address was parsed, but inputed housenumber was not recognized.
			 */
			if (postHnrFound) {
				HashMap t = pa.getAdditionalFields();
				if (t == null) {
					t = new HashMap();
				}
				t.put(POST_HNR_FOUND, "true");
				pa.setAdditionalFields(t);
			}
			
			/*
			 * if the unparsed input street is an ignore word followed by a number,
			 * use the word as main address and the number as address number.
			 */
			inpuMainAddress = (String)pa.getAdditionalFields().get("unparsed_input_street");
			if (inpuMainAddress != null) {
				String [] inStrings = inpuMainAddress.split(" ");
				if (inStrings.length == 2) {
					//Handle AM, IM, STR words
					if (DEU_AddressTerm.isIgnoreWord(inStrings[0])) {
						if (StringUtils.isNumeric(inStrings[1])) {
							pa.setMainAddress(inStrings[0]);
							pa.setAddressNumber(inStrings[1]);
						}
					}
				}
			}
			}
		}
		return;
	}


   /**
 * Checks whether a numeric suffix may be split off after the given leading part
 */
     protected boolean canSplitNumericSuffix(String str) {
        if (str == null) {
            return false;
        }
        String upper = str.trim().toUpperCase();
        int idx = upper.lastIndexOf(' ');
        if (idx < 0) {
            // A one-character leading part allows a split only if it is a digit; an article before
            // the number blocks the split.
            if (upper.length() == 1) {//one char word preceded the number
                return Character.isDigit(upper.charAt(0));
            } else {
                return !articles.contains(upper);
            }
        } else {
            String token = upper.substring(idx + 1);
            if (StringUtils.isNumeric(token)) {
                return true;
            } else {
                if (token.length() == 1 || articles.contains(token)) {
                    return false;
                }
            }
            return true;
        }
    }
	/**
	 * method checks if house number is a valid number
	 */
	public static boolean isValidHouseNumber(String hnr) {
		if (hnr == null || hnr.length() == 0) {
			return false;
		}

		hnr = hnr.trim();
		int hnrLen = hnr.length();

		// One trailing letter is allowed, e.g. "12A"; the rest must be digits only.
		if (hnrLen > 1 && Character.isLetter(hnr.charAt(hnrLen - 1))) {
			return isValidNumberFormat(hnr.substring(0, hnrLen - 1), hnrLen - 1);
		}
		else {
			return isValidNumberFormat(hnr, hnrLen);
		}
	}

	/**
	 *	method checks if house number range
	 */
	public static boolean isValidHouseNumberRange(String hnr) {
		if (hnr == null || hnr.length() == 0) {
			return false;
		}

		StringTokenizer st = new StringTokenizer(hnr, "-/");
		// Exactly two parts split on "-" or "/" must both be valid house numbers, e.g. "12-14A".
		if (st.hasMoreTokens() && st.countTokens() == 2) {
			if (!isValidHouseNumber(st.nextToken())) {
				return false;
			}
			if (!isValidHouseNumber(st.nextToken())) {
				return false;
			}
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Method used to reformat the LinkedList representing address. It takes out the
	 * startning non-alphanumeric characters and removes more than 1 non-alphanumeric
	 * characters in a row.
	 *
	 * @param The
	 *                  LinkedList representing the main address.
	 *
	 * @return   A LinkedList returned after removing extra or beginning
	 *         non-alphanumeric characters.
	 */
	protected LinkedList cleanAddress(LinkedList list) {
		if (list == null || list.size() == 0) {
			return null;
		}

		LinkedList outList = new LinkedList();
		int numberOfTokens = list.size();
		String preToken = "";
		ArrayList slashes = new ArrayList();
		//
		// Scrub out double special characters that are adjacent. This also has the side
		// side effect of eliminating special characters at the start of the string.
		//
		for (int i = 0; i < numberOfTokens; i++) {

			String curToken = (String) list.get(i);

			// This will make sure we don't have delimiters in the names of
			// streets like MAIN-H
			if (curToken.equals("_") || curToken.equals("&") || curToken.equals("+")) {
				curToken = "-";
			}

			if (curToken.equals("\\")) {
				curToken = "/";
			}

			if (curToken.equals(",")) {
				curToken = " ";
			}

			if (curToken.equals(" ") || curToken.equals("-") || curToken.equals(".") || curToken.equals(",")) {
				// A space followed by another delimiter keeps only the later one, so "50 - 1/2"
				// collapses to "50-1/2".
				if (preToken.equals(" ")) {
					// This is just in case we have something like  50 - 1/2 E.
					outList.removeLast();
					outList.addLast(curToken);
				}
				else if (!curToken.equals(preToken)) {
					outList.addLast(curToken);
				}
			}
			else if (curToken.equals("/")) {
				// A leading slash becomes a space, so it never counts as a separator between two
				// streets.
				if (outList.isEmpty()) {
					// If the slashes are at the beginning of the string, put a space instead
					outList.add(" ");
				}
				else if (!curToken.equals(preToken)) {
					slashes.add(Integer.valueOf(outList.size()));
					outList.addLast(curToken);
				}
			}
			else {
				outList.addLast(curToken);
			}
			preToken = curToken;
		}

		numberOfTokens = outList.size();

		// Tokens are trimmed to letters, digits, German and Latin accented letters, the apostrophe
		// and the special characters.
		String bufTemp = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
			+ "ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßàáâãäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ" + "'" + String.valueOf(specialChars);

		for (int i = 0; i < numberOfTokens; i++) {

			String curToken = (String) outList.get(i);
			curToken = StringUtilities.trimToCharsIgnoreCase(curToken, bufTemp);
			outList.set(i, curToken);
		}

		//
		//  Check for slashes indicating houselets, and remove if it is a houselet
		//
		int removeHouseSlashIdx = -1;
		Iterator iterator = slashes.iterator();

		if (iterator.hasNext()) {

			int outlistSlashAt = ((Integer) iterator.next()).intValue();
			//
			//Check if the slash immediately follows the first token (two separate street
			//discription separated by a slash)
			//
			if (outlistSlashAt == 0) {
				outList.set(0, " ");
			}
			if (outlistSlashAt > 0) {
				String curToken = (String) outList.get(outlistSlashAt - 1);
				if (curToken.equals(" ") && outlistSlashAt - 2 >= 0) {
					curToken = (String) outList.get(outlistSlashAt - 2);
				}
				//check if there is a house number just before the slash
				if (isHouseNumber(curToken)) {
					if (outlistSlashAt + 1 < outList.size()) {
						curToken = (String) outList.get(outlistSlashAt + 1);
						if (curToken.equals(" ") && outlistSlashAt + 2 < outList.size()) {
							curToken = (String) outList.get(outlistSlashAt + 2);
						}
						//check if there is a house number after the slash
						if (isHouseNumber(curToken)) {
							removeHouseSlashIdx = outlistSlashAt;
						}
					}
				}
			}
		}
		if (removeHouseSlashIdx > 0)
			slashes.remove(slashes.indexOf(Integer.valueOf(removeHouseSlashIdx)));
		// Any other slash separates two street names; everything from the first such slash on is
		// dropped.
		if (!slashes.isEmpty()) {
			int outlistSlashAt = ((Integer) slashes.remove(0)).intValue();
			numberOfTokens = outList.size();
			//Cut off everything from the remaining slash on
			if (outlistSlashAt > 0) {
				for (int i = outlistSlashAt; i < numberOfTokens; i++) {
					outList.removeLast();
				}
			}
		}

		// This will make a copy that will be returned in case the string
		// we are parsing is a non-address string.
		LinkedList newList = new LinkedList(outList);

		//Removing Ignore words from the mainaddress
		for (int i = 0; i < outList.size() - 1; i++) {
			String term = (String) outList.get(i);
			if (DEU_AddressTerm.isIgnoreWord(term))
				outList.remove(i);
		}

		// Strip out any junk that will cause havoc on the house number parser
		removeDelimitersFromEnds(outList);
		// If only a number remains, the list from before ignore-word removal is returned, so an
		// input like "AM 5" keeps its word.
		if ((outList.size() == 1) && ((StringUtils.isNumeric(outList.get(0).toString())))) {
			outList = newList;
		}

		return outList;
	}

	/**
	 * Checks that the string is not empty, that its trimmed length equals
	 * the given length and that it contains only the digits 0-9.
	 * @param  num  The House Number or String to be checked
	 * @param  len  The expected length
	 */
	public static boolean isValidNumberFormat(String num, int len) {
		boolean bRc = true;

		if (num == null || num.trim().length() == 0) {
			return false;
		}
		else if (num.trim().length() == len)
		{
			for (int i = 0; i < num.length(); i++) {
				char ch = num.charAt(i);
				if (!(ch >= '0' && ch <= '9')) {
					bRc = false;
					break;
				}
			}
		}
		else {
			bRc= false;
		}
		return bRc;
	}

	//house number with slash or with numbers is a house number
	protected boolean isHouseNumber(String hn) {
		boolean bRc = true;
		if(!isValidNumberFormat(hn, hn.length()))
		{
			bRc = StringUtilities.hasNumeric(hn);
			//house number should not start with "-" or "/"
			if (bRc)
				bRc = (hn.indexOf("-")!=0 && hn.indexOf("/")!=0);
		}
		return bRc;
	}

	/**
	 * This method splits the passed street name into 2 parts. One
	 * being the street and other being the Post Address.
	 *
	 * @param  mainAddr  String to be split
	 * @return           String [] with array[0] being the street
	 *        and array[1] being the Post Address.
	 */
	private String[] splitMainAddress(String mainAddr) {
		String[] addrs = null;
		if (mainAddr == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		String lastWord = null, previousWord = null, previousWord2 = null, t;
		// "-" and " " are kept as tokens, so buf holds everything before the last word, separators
		// included.
		StringTokenizer st = new StringTokenizer(mainAddr.trim(), " -", true);
		while (st.hasMoreTokens()) {
			t = st.nextToken();
			if (st.hasMoreTokens()) {
				buf.append(t);
				previousWord2 = previousWord;
				previousWord = t;
			}
			else
				lastWord = t;
		}
		if (lastWord == null || buf.length() == 0) {
			return null;
		}
		else if (previousWord2 != null && previousWord2.length() == 1 && Character.isLetter(previousWord2.charAt(0))) {
			//This is for the case where the next to the last word is
			//one letter; it is kept together with the last word
			int combinedLen = previousWord.length() + previousWord2.length();
			if (combinedLen >= buf.length()) {
				return null;
			}
			addrs = new String[2];
			buf.setLength(buf.length() - (previousWord.length() + previousWord2.length()));
			addrs[0] = buf.toString();
			addrs[1] = previousWord2 + previousWord + lastWord;
			return addrs;
		}
		else {
			addrs = new String[2];
			addrs[0] = buf.toString();
			addrs[1] = lastWord;
			return addrs;
		}
	}

	/**
	 * This method tries to strip the house number from the end of the
	 * address.
	 *
	 * @param  list  The address in LinkedList form
	 * @return       A String representing the House Number
	 */
	private String stripHouseNumberFromEnd(LinkedList list) {
		int itemPos = list.size();
		String addressNumber = null;
		// The loop stops at index 1, so token 0 is never removed or taken as the house number.
		for (int i = list.size() - 1; i > 0; i--) {
			addressNumber = (String) list.get(i);
			if (!DEU_AddressTerm.isPunctuation(addressNumber)) {
				itemPos = i;
				break;
			}
			//remove bad chars from the end
			list.remove(i);
		}
		//Number like XVI should be removed as 16
		if (DEU_AddressTerm.isRomanNumber(addressNumber)) {
			//remove roman number
			list.remove(itemPos);
			// A trailing Roman numeral is returned as its decimal value, e.g. "XVI" gives "16".
			return String.valueOf(DEU_AddressTerm.convertRomanToLong(addressNumber));
		}

		int numberOfTokens = list.size();
		int hnrStartPos = numberOfTokens - 1;

		int hnrEndPos = -1;
		StringBuffer addressNumber1 = new StringBuffer();

		// now look at the tokens and try to pull out a house number range
		hnrEndPos = getHouseNumberEndPos(list, hnrStartPos, SEARCH_BACKWARD);

		String lastTerm = "";
		String term = "";
		String rangeDelimiter = "+/,-";
		if (hnrEndPos > 0) {
			for (int i = hnrEndPos; i <= hnrStartPos; i++) {
				term = (String) list.get(i);
				// A letter or range character after a space is glued to the number by dropping
				// that space, e.g. "12 A" becomes "12A".
				if (lastTerm.equals(" ")) {
					if (term.length() == 1 && (isAlpha(term.charAt(0)) || (rangeDelimiter.indexOf(term.charAt(0)) > -1))) {
						addressNumber1.deleteCharAt(addressNumber1.length() - 1);
					}
				}
				else {
					if (lastTerm.length() == 1 && rangeDelimiter.indexOf(lastTerm.charAt(0)) > -1 && term.equals(" ")) {
						continue;
					}
				}
				lastTerm = term;
				addressNumber1.append(term);
			}

			// Every token from hnrEndPos to the end is removed, leaving only the street part in
			// the list.
			for (int i = hnrEndPos; i < numberOfTokens; i++) {
				list.removeLast();
			}
		}
		return addressNumber1.toString().trim();
	}

	/**
	 * This method tries to strip the house number from the front of the
	 * address.
	 *
	 * @param  list  The address in LinkedList form
	 * @return       A String representing the House Number
	 */
	private String stripHouseNumberFromStart(LinkedList list) {
		int itemPos = 0;
		int hnrStartPos = itemPos;
		String addressNumber = null;
		addressNumber = (String) list.get(itemPos++);
		if (!isValidHouseNumber(addressNumber)) {
			return null;
		}
		//If token valid and next term is "-" then check for the case "(ap-212)"
		if(list.size() > itemPos && StringUtils.equals("-", (String)list.get(itemPos))) {
		    int spaceIdx = 0;
            for(Object tok :list) {
                if(StringUtils.equals(" ", (String)tok)) {
                    break;
                }
                spaceIdx++;
            }
            // spaceIdx - 1 is at least 0 here because token 0 is a valid house number and not a
            // space.
            if(spaceIdx < list.size() - 1 && (DEU_ThoroughfareTypes.isStreetType((String)list.get(spaceIdx - 1))
		            || DEU_ThoroughfareTypes.isStreetType((String)list.get(spaceIdx + 1)))) {
                return null;
            }
		}
		int hnrEndPos = getHouseNumberEndPos(list, hnrStartPos, SEARCH_FORWARD);

		// now look at the tokens and try to pull out a house number range
		if (hnrEndPos > hnrStartPos) {
			addressNumber = "";
			for (int i = hnrStartPos; i < hnrEndPos; i++) {
				addressNumber = addressNumber + (String) list.get(i);
			}
			// The leading tokens up to the exclusive end position are dropped from the list.
			for (int i = 0; i < hnrEndPos; i++) {
				list.removeFirst();
			}
		}
		return addressNumber;
	}

	/**
	 * Removes delimiter tokens from both ends of the list.
	 *
	 * @param  list
	 */
	private void removeDelimitersFromEnds(LinkedList list) {
		if (list == null || list.size() == 0) {
			return;
		}

		while (list.size() > 0) {
			String tempItem = (String) list.getFirst();

			if (tempItem.equals(" ") || tempItem.equals("-") || tempItem.equals(".") || tempItem.equals("/")
					|| tempItem.equals(",") || tempItem.equals("+")) {
				list.removeFirst();
			}
			else {
				break;
			}
		}

		while (list.size() > 0) {
			String tempItem = (String) list.getLast();
			if (tempItem.equals(" ") || tempItem.equals("-") || tempItem.equals("/") || tempItem.equals(",")
					|| tempItem.equals("+")) {
				list.removeLast();
			}
			else {
				break;
			}
		}
	}

	/**
	 * This method checks to see if the main address is in the:
	 * (pre) (main) (post) format. Right now it will check only for
	 * theses special cases:
	 * a leading preposition followed by DEM/DEN/DER and ALTEN, optionally followed by a number,
	 * a single word such as STRASSE, BIEM, AM, IM, optionally followed by a number,
	 * a single letter, optionally followed by a number.
	 * @param list
	 * @return
	 */
	private boolean isSpecialCase(LinkedList list) {
		if (list == null || list.size() == 0) {
			return false;
		}
		int itemPos = 0;
		int listSize = list.size();
		String token = (String) list.get(itemPos);
		token = token.toUpperCase();

		// Tokens alternate word and separator, so each step of 2 skips the space to reach the next
		// word.
		if (isStringWithinArray(token, leadPrep)) {
			itemPos += 2;
			if (itemPos >= listSize) {
				return false;
			}
			token = (String) list.get(itemPos);
			token = token.toUpperCase();
			if (isStringWithinArray(token, midPrep)) {
				itemPos += 2;
				if (itemPos >= listSize) {
					return false;
				}
				token = (String) list.get(itemPos);
				token = token.toUpperCase();
				if (isStringWithinArray(token, endPrep)) {
					itemPos += 2; // skip the space
					if (itemPos >= listSize) {
						return true;
					}
					token = (String) list.get(itemPos);
					token = token.toUpperCase();
					if (StringUtils.isNumeric(token)) {
						return true;
					}
				}
			}
		}
		else if (isStringWithinArray(token, singlePrep)) {
			itemPos += 2;
			if (itemPos >= listSize) {
				return true;
			}
			else {
				token = (String) list.get(itemPos);
				token = token.toUpperCase();
				if (StringUtils.isNumeric(token)) {
					itemPos += 2;
					if (itemPos >= listSize) {
						return true;
					}
					else {
						return false;
					}
				}
				else {
					return false;
				}
			}
		}
		if (token.length() == 1) {
			char c = token.charAt(0);
			// This check only runs after toUpperCase, so any single Latin letter qualifies.
			if (c >= 'A' && c <= 'Z') { // token is a single letter
				itemPos += 2;
				if (itemPos >= listSize) {
					return true;
				}
				else {
					token = (String) list.get(itemPos);
					token = token.toUpperCase();
					if (StringUtils.isNumeric(token)) {
						itemPos += 2;
						if (itemPos >= listSize) {
							return true;
						}
						else {
							return false;
						}
					}
					else {
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * This method receives as input a LinkedList, containing the various
	 * bits of the Main Address (split into its parts). It returns the
	 * housenumber, if any.
	 *
	 * @param  list  The LinkedList containing the various bits of the main
	 *        address.
	 * @return       house number, if any
	 */
	private String getHouseNumber(LinkedList list, Address pa) {
		if (list == null || list.size() == 0) {
			return null;
		}
		// The end of the list is tried first; the start only when the end yields nothing, and a
		// number in the middle only when both fail.
		String houseNum = stripHouseNumberFromEnd(list);
		if (houseNum == null || houseNum.length() == 0) {
			houseNum = stripHouseNumberFromStart(list);
			removeDelimitersFromEnds(list);
		}
		if (houseNum != null && houseNum.length() != 0) {
			removeDelimitersFromEnds(list);
			if (list.size() > 0 && !StringUtils.isNumeric((String) list.getLast())) {
				if (isSpecialCase(list)) {
					// Now we need to make sure that we do not move the house number
					int spacePos = (houseNum.indexOf(' ') > -1) ?
				                houseNum.indexOf(' ') : houseNum.indexOf(',');
					String temp, tempHnr;
					if (spacePos != -1) {
						temp = houseNum.substring(0, spacePos);
						tempHnr = houseNum.substring(spacePos + 1);
					}
					else {
						temp = houseNum;
						tempHnr = null;
					}
					// The house number is put back into the street name only when its last
					// character is not a letter; this keeps forms like "AM 5" intact as the name
					// with the number.
					int ch = temp.toUpperCase().charAt(temp.length() - 1);
					if (ch < 'A' || ch > 'Z') {
						list.addLast(" "); // add trailing space
						list.addLast(temp);
						if (tempHnr == null) {
							return null;
						}
						houseNum = tempHnr;
					}
				}
			}

		}
		if (houseNum == null) {
			int foundHouseNumAt = -1;
			//houseNumber can't be the first or the second token. At least 1 token proceed the HNR.
			for(int i=2; i < list.size(); i++) {
				String token = (String) list.get(i);
				if(isValidHouseNumber(token)) {
					foundHouseNumAt = i;
					break;
				}
			}
			if (foundHouseNumAt == -1) {
				return null;
			}

			int houseNumEndsAt = getHouseNumberEndPos(list, foundHouseNumAt, SEARCH_FORWARD);

			if (houseNumEndsAt == -1) {
				return null;
			}
			houseNum = "";
			for(int i=foundHouseNumAt; i<houseNumEndsAt; i++) {
				houseNum = houseNum + (String)list.get(i);
			}
			//Additional field POST_HNR_FOUND set as true for invoking later housenumber parser
			postHnrFound = true;
			// cut off the rest of the list from the house number on
			// (tokens after it are added to unused words)
			if (list != null && list.size() != 0) {
				StringBuilder sb = new StringBuilder();
				int numberOfTokens = list.size();
				int houseTokCt = houseNumEndsAt - foundHouseNumAt;
				for (int i=foundHouseNumAt; i< numberOfTokens; i++) {
					// Tokens past the house number are pushed to the front of sb so their original
					// order is kept while removing from the tail.
					if(i < numberOfTokens - houseTokCt ) {
						//tokens that are AFTER the HNR
						sb.insert(0, list.removeLast());
					} else { // tokens of the HNR itself
						list.removeLast();
					}
				}
				if (sb.length() > 0) {
					pa.getAdditionalFields().put("UNUSED_INPUT_WORDS", sb.toString().trim());
				}
			}
		}

		if (houseNum != null) {
			houseNum = houseNum.trim();
			houseNum = houseNum.replace('+','-');
			houseNum = houseNum.replace(',','-');
			houseNum = houseNum.replace(' ','-');
			StringTokenizer tokens = new StringTokenizer(houseNum, "-/", true);

			StringBuffer finalAddressNumber = new StringBuffer();
			String hnrPart;
			boolean rangeFound = false;
			while(tokens.hasMoreTokens()){
				hnrPart = tokens.nextToken();
				// Leading separators are skipped; only one "-" or "/" is kept, and parsing stops
				// at a second one, e.g. "12-14-16" gives "12-14".
				if((finalAddressNumber.length() == 0) &&
						(hnrPart.equals(" ") ||
								hnrPart.equals("-") ||
						hnrPart.equals("/"))) {
					continue;
				} else if(hnrPart.equals("-") || hnrPart.equals("/")) {
					if(!rangeFound) {
						rangeFound = true;
						finalAddressNumber.append(hnrPart);
						continue;
					} else {
						break;
					}
				}
				if(rangeFound) {
					if(isValidHouseNumberRange(finalAddressNumber.toString() + hnrPart)) {
						finalAddressNumber.append(hnrPart);
						continue;
					} else {
						break;
					}
				}
				if(isValidHouseNumber(finalAddressNumber.toString() + hnrPart)) {
					finalAddressNumber.append(hnrPart);
				} else {
					break;
				}
			}
			int len = finalAddressNumber.length();
			// A dangling separator, e.g. "12-" from an incomplete range, is dropped.
			if(len > 0
				&&  ((finalAddressNumber.charAt(len-1) == '-')
					|| finalAddressNumber.charAt(len-1) == '/')) {
				finalAddressNumber.deleteCharAt(len-1);
			}
			return finalAddressNumber.toString();
		}
		return houseNum;
	}

   /**
 * Finds the position where the house number ends (searching forward)
 * or starts (searching backward) in the token list.
 * @param list
 * @param startPos
 * @param direction SEARCH_FORWARD or SEARCH_BACKWARD
 *
 * @return
 *
 */
	private int getHouseNumberEndPos(LinkedList list, int startPos, int direction) {

		int houseNumberEndPos = -1;
		int numberOfTokens = list.size();
		// The size is read before the null check, so a null list fails before this test.
		if(list == null || numberOfTokens == 0){
			return houseNumberEndPos;
		}
		int curPos = startPos;
		int lastSpaceIdx = -1;
		int prevSpaceIdx = -1;
		String houseNum = (String) list.get(curPos);

		String token = "";

		if(direction == SEARCH_FORWARD) {
			if(!isValidHouseNumber(houseNum)) {
				return houseNumberEndPos;
			}
		} else if(direction == SEARCH_BACKWARD) {
			// Backward search walks left over single letters, spaces, valid numbers and range
			// characters ("-/\+, "), then returns the index where the house number begins, or -1
			// when none is found.
			int lastAlphaPos = -1;
			while(curPos>0)
			{
				String hnrPart = (String)list.get(curPos);
				if(hnrPart.length() == 1 && isAlpha(hnrPart.charAt(0))) {
					lastAlphaPos = curPos--;
				} else if(hnrPart.equals(" ")) {
					prevSpaceIdx = lastSpaceIdx;
					lastSpaceIdx = curPos;
					curPos--;
				} else if(isValidHouseNumber(hnrPart) || hnrContainsChars.indexOf(hnrPart) > -1){
					lastAlphaPos = -1; // reset characters at the end
					curPos--;
				} else {
					//if hnr starts later than startPos-3(2 words + house number 1 word)
					//and prev token is the house number and houseNum = numeric
					if (curPos < startPos - 3 && prevSpaceIdx > 0 && StringUtils.isNumeric((String)list.get(prevSpaceIdx -1))
							&& StringUtils.isNumeric(houseNum)) {
						return prevSpaceIdx;

					}
					if(startPos >= curPos + 1)
						curPos++;
					else
						curPos = -1;
					break;
				}
			}
			//expected end of house number
			if (curPos == 0 && lastSpaceIdx == 1) {
				String first = (String)list.get(0);
				boolean separatedAlnum = lastAlphaPos < 0 && first.length() == 1 && Character.isLetter(first.charAt(0));
				if (separatedAlnum || DEU_ThoroughfareTypes.isStreetType(first)) {
					if (prevSpaceIdx > 0)
						return prevSpaceIdx;
					String type = DEU_ThoroughfareTypes.getPreferredTypeName(first);
					if("LSTR".equalsIgnoreCase(type))
						return 0;
					return -1;
				}
				return 1;
			}

			// Trailing single letters belong to the house number only if a number follows them; a
			// letter at startPos itself yields -1.
			if(lastAlphaPos != -1) {
				if(startPos > lastAlphaPos)
					curPos = lastAlphaPos + 1;
				else if (startPos == lastAlphaPos)
					curPos = -1;
			}
			return curPos;
		} else {
			return -1;
		}

		houseNumberEndPos = startPos + 1;
		// Forward search: a single valid token yields end = startPos + 1; the end position is
		// exclusive, so callers copy tokens [start, end).
		if(++curPos >= numberOfTokens)	{
			return houseNumberEndPos;
		}

		token = (String)list.get(curPos++);
		if(token.equals(" ")) {
			token = (String)list.get(curPos++);
		}

		// Appending the next token catches a letter suffix, e.g. "12" + "A" gives "12A", which
		// isValidHouseNumber accepts.
		if(isValidHouseNumber(houseNum+token))
		{
			houseNum = houseNum+token;
			houseNumberEndPos = curPos;

			if(curPos >= numberOfTokens) {
				return houseNumberEndPos;
			}
			token = (String)list.get(curPos++);

			if(curPos >= numberOfTokens)	{
				return houseNumberEndPos;
			}
			if(token.equals(" ")) {
				token = (String)list.get(curPos++);
			}
		}

		if(token.equals("-") || token.equals("/")) {
			if(curPos >= numberOfTokens) {
				return houseNumberEndPos;
			}
			token = (String)list.get(curPos++);

			if(curPos >= numberOfTokens) {
				return houseNumberEndPos;
			}
			if(token.equals(" ")) {
				token = (String)list.get(curPos++);
			}
		}
		// A range is tested as "<number>-<token>", e.g. "12-14"; the position only advances when
		// both halves are valid numbers.
		if(isValidHouseNumberRange(houseNum+"-"+token)) {
			houseNum = houseNum+"-"+token;
			houseNumberEndPos = curPos;
			if(curPos >= numberOfTokens) {
				return houseNumberEndPos;
			}
			token = (String)list.get(curPos++);
			if(curPos >= numberOfTokens)	{
				return houseNumberEndPos;
			}
			if(token.equals(" ")) {
				token = (String)list.get(curPos++);
			}
			if(isValidHouseNumberRange(houseNum+token)) {
				houseNumberEndPos = curPos;
				houseNum = houseNum+token;
			}
		}
		return houseNumberEndPos;
	}
	/**
	 * This method takes a string and searches it in a list.
	 */
	private boolean isStringWithinArray(String val, List list) {
		boolean flag = false;
		if (val == null || list.size() == 0) {
			return false;
		}
		// ensure proper case
		if (list.contains(val.toUpperCase())) {
			flag = true;
		}
		return flag;
	}

	/**
	 * This method splits the trailing digits off a word.
	 *
	 * @param  word    The word to split.
	 * @return a two element array containing the leading part in the first element
	 *         and the trailing digits in the second element, or null if the word
	 *         does not end with a digit.
	 */
	private String[] splitNumberFromWord(String word) {

		String[] ret = null;
		if (word == null) {
			return null;
		}

		word = word.trim();
		int len = word.length();
		int pos = -1;
		// Digits are collected from the end back to the first non-digit, e.g. "B12" gives ["B",
		// "12"]; null when the last character is not a digit.
		for (int i = len - 1; i > -1; i--) {
			char ch = word.charAt(i);
			if (ch < '0' || ch > '9') {
				break;
			}
			pos = i;
		}
		if (pos != -1) {
			ret = new String[2];
			ret[0] = word.substring(0, pos);
			ret[1] = word.substring(pos);
		}
		return ret;
	}

	private static boolean isSpecialChars(String str) {
		// Returns true for an empty string, since no character falls outside the set.
		if (str == null || specialChars == null) {
			return (false);
		}
		String specialCharsString = new String(specialChars);
		for (int i = 0; i < str.length(); i++) {
			if (specialCharsString.indexOf(str.charAt(i)) < 0) {
				return (false);
			}
		}
		return (true);
	}

	/**
 * Check if address consists outside of ignore Words
     * @param addr
     *
     * @return
     *
     */
	public static boolean isValidMainAddress(String addr) {
		if (addr == null || addr.trim().length() == 0) {
			return false;
		}

		StringTokenizer st = new StringTokenizer(addr, " ,-/\\().");
		String term;
		while (st.hasMoreTokens()) {
			term = st.nextToken();
			if (!DEU_AddressTerm.isIgnoreWord(term)) {
				return true;
			}
		}
		return false;
	}
	public static boolean isAlpha( char ch )
	{
		int c = Character.toUpperCase(ch);
		if ( c >= 'A' && c <= 'Z' )
			return true;
		else
			return false;
	}
	/**
	 * Moves a post office box found in the main address into the additional fields,
	 * or into the main address and address number when nothing else remains.
	 */
        public static void handlePOBox(Address parsed)
        {

            if (StringUtils.isEmpty(parsed.getMainAddress())) {
                return;
            }

            String mainAddr = parsed.getMainAddress();
            StringBuilder remaining = new StringBuilder(mainAddr);
            int startPos;
            int endPos;
            String pob = null;
            Matcher matcher = pobPattern.matcher(mainAddr);
            if (matcher.find()) {
                startPos = matcher.start();
                endPos = matcher.end();
                pob = mainAddr.substring(startPos, endPos);
                // Only the first post box match is removed; the last space-separated word of the
                // match is stored as the box number.
                remaining.replace(startPos, endPos, "");

                String rem = remaining.toString().trim();
                if (rem.length() > 0) {
                    parsed.setMainAddress(rem);//remaining string
                    if (pob != null) {	//put pob to additional field
                        String[] split = pob.split(" ");
                        if (split.length > 1) {
                            parsed.getAdditionalFields().put(AddressImpl.KEY_POBOX, "POSTFACH");
                            parsed.getAdditionalFields().put(AddressImpl.KEY_POBOX_NUMBER, split[split.length-1]);
                        }
                    }
                }else {
                    if (pob != null) {
                        //set postbox to mainaddress
                        int pos = pob.lastIndexOf(' ');
                        parsed.setAddressNumber(pob.substring(pos + 1));
                        parsed.setMainAddress("POSTFACH");

                        parsed.getAdditionalFields().put(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD, "true");
                    }
                }

            }

    }

     /**
	  * Handles constructed addresses such as Haus 5
	  */
	protected LinkedList handleUnit(LinkedList input, Address address) {
        int possUnit = -1;
        for (int i = input.size() - 1; i >= 0; i--) {
            if ("HAUS".equalsIgnoreCase((String) input.get(i))) {
                possUnit = i;
                break;
            }
        }
        // "HAUS" needs a preceding token and a value two tokens later, past the separator; the
        // matched tokens are removed from the highest index down so positions stay valid.
        if (possUnit > 0 && possUnit < input.size() - 2) {
            if (StringUtils.isNumeric((String) input.get(possUnit + 2))) {
                address.setUnitType((String) input.get(possUnit));
                address.setUnitValue((String) input.get(possUnit + 2));
                input.remove(possUnit + 2);
                input.remove(possUnit + 1);
                input.remove(possUnit);
            }
        }
        return input;
    }

}
