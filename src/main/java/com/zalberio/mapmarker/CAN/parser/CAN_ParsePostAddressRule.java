package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.mapmarker.utils.TaggedToken;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses the post address (last line) of Canadian MapMarker Address objects
 * into city, province and postal code, handling slightly unconventional
 * data formats.
 */

public class CAN_ParsePostAddressRule implements IParseRule {
	public static final String TAG_CITY = "CITY";
	public static final String TAG_PROVINCE = "PROVINCE";
	public static final String TAG_POSTCODE = "POSTCODE";
	public static final String DERIVED_PROV = "DERIVED_PROV";

	/**
	 * Each position also accepts the confusable glyph, "0" for a letter and "O" for a digit, so
	 * slightly unconventional input still matches. fixFSA and fixLDU use the captured groups to
	 * correct the glyph later.
	 */
	private static final String FSA_REGEX_STRING = "(([A-Z])|(0))((\\d)|(O))(([A-Z])|(0))";
	private static final Pattern FSA_MATCH_REGEX = Pattern.compile("^"
			+ FSA_REGEX_STRING + "$");
	private static final Pattern FSA_FIXER_REGEX = Pattern
			.compile(FSA_REGEX_STRING);

	private static final String LDU_REGEX_STRING = "((\\d)|(O))(([A-Z])|(0))((\\d)|(O))";
	private static final Pattern LDU_MATCH_REGEX = Pattern.compile("^"
			+ LDU_REGEX_STRING + "$");
	private static final Pattern LDU_FIXER_REGEX = Pattern
			.compile(LDU_REGEX_STRING);

	/**
	 * A postcode joined by a single space, hyphen or slash, or by no separator at all, counts as
	 * one full code.
	 */
	private static final String FSALDU_SEPARATORS_REGEX_STRING = " |-|/";
	private static final String FSALDU_REGEX_STRING = FSA_REGEX_STRING
			+ "(" + FSALDU_SEPARATORS_REGEX_STRING + ")?"
			+ LDU_REGEX_STRING;
	private static final Pattern FSALDU_MATCH_REGEX = Pattern.compile("^"
			+ FSALDU_REGEX_STRING + "$");

	private static final Set<String> m_provAbbrs;
	private static final Set<String> m_provEndings;
	private static final Map<String, String> m_provNames;

	private static Set<Character> badLeadingLLcharSet = new HashSet<Character>();

	static {
		String [] prAbbr = { "AB", "BC", "MB", "NB", "NL", "NT", "NS", "NU", "ON", "PE", "QC", "SK", "YT" };
		Set<String> provAbbrs = new HashSet<String>(prAbbr.length, 1);
		for (int i = 0; i < prAbbr.length; i++) {
			provAbbrs.add(prAbbr[i]);
		}
		m_provAbbrs = Collections.unmodifiableSet(provAbbrs);
		
		String [] prEndings = { "PROVINCE", "TERRITORY", "TERRITORIES", "COL", "COLUMBIA", "BRUNSWICK", 
				"SCOTIA", "ISLAND", "ISL", "I", "EDWARD", "BRITANNIQUE", "LABRADOR", "NORD-OUEST",
				"OUEST", "ECOSSE", "\u00C9COSSE", "\u00C9DOUARD", "EDOUARD", "FOUNDLAND"};
		Set<String> provEnds = new HashSet<String>(prEndings.length, 1);
		for (int i = 0; i < prEndings.length; i++) {
			provEnds.add(prEndings[i]);
		}
		m_provEndings = Collections.unmodifiableSet(provEnds);

		Map<String, String> provNames = new HashMap<String, String>();
		populateProvNames(provNames);
		m_provNames = Collections.unmodifiableMap(provNames);
		
//		Bad LL char set.
		Character [] chars = {'.' , ',' , '-' , '_' , '&' , '$' };
		for (char ch: chars)  {
			badLeadingLLcharSet.add(ch);
		}
		badLeadingLLcharSet = Collections.unmodifiableSet(badLeadingLLcharSet);

	}

	public CAN_ParsePostAddressRule() {
		super();
	}

	/**
	 * Parses the original address (ura) and fills in the parsed address (pa)
	 * with parsed results. (Implements ParseRule.parse)
	 * 
	 * @param ura
	 *            original Address from which parsed fields are to be
	 *            created/derived
	 * @param pa
	 *            empty ParsedAddress object that will be filled with the
	 *            derived values found in the ura
	 * @param constraints
	 *            checked for the SERP_MODE custom setting. May be null.
	 * @throws ParserException
	 *             Not used.
	 */
	public void parse(Address ura, Address pa, IConstraints constraints)
			throws ParserException {

		// Cleans the parsed address first, then the original. The cleaned original post address is
		// the one tokenized below.
		RemoveBadCharsLastLine(pa);
		RemoveBadCharsLastLine(ura);
		String postAddress = ura.getPostAddress();

		if (postAddress != null) {
			String upper = postAddress.trim().toUpperCase();
			// Remove Canada from the end.
			if (upper.endsWith("CANADA")) {
				StringWithTokens toks = new StringWithTokens(postAddress);
				toks.removeLast();
				postAddress = toks.toString();
				if (pa.getCountry() == null) {
					pa.setCountry("CAN");
				}
			}
		}
		
		TaggedTokenList tokens = null;

		if (postAddress != null) {
			pa.setPostAddress(null);

			postAddress = AddressUtils.stripEndQuotes(postAddress);
			// need to convert # to space otherwise post code won't parse
			postAddress = postAddress.replace("#", " ");
			// Remove Backslash from the addresses
			postAddress = postAddress.replaceAll("\\\\", " ").trim();
			// The trim and replacements above cannot create new end quotes from the stripped text,
			// so this comparison detects quotes that were wrapped in '#' or backslashes.
			if (!postAddress.equals(AddressUtils.stripEndQuotes(postAddress))) {
				((CAN_ParsedAddress)pa).removedNoise(true);
			}

			// divide last line as best we can
			StringTokenizer st = new StringTokenizer(postAddress.toUpperCase(),
					" ,()");
			tokens = new TaggedTokenList(st);
		} else {
			tokens = new TaggedTokenList();
		}

		// Order matters because each tagger only considers tokens still untagged. The postcode is
		// tagged from the right first, then the province to its left, and the city takes whatever
		// remains at the front.
		tagPostCode(pa, tokens);
		tagProvince(pa, tokens);
		tagCity(pa, tokens);

		setPostCode(ura, pa, tokens);
		setProvince(ura, pa, tokens);
		setCity(ura, pa, tokens);
		
		if (isQCAddress((CAN_ParsedAddress)pa)) {
			((CAN_ParsedAddress)pa).setQC(true);
		}
		
		//Check if this a rural FSA
		checkRuralFSA((CAN_ParsedAddress)pa);
		
		// The province is derived from the FSA only when a city and postcode are present and no
		// province was found, and SERP_MODE is not "true". The result goes to the additional
		// fields, not to AreaName1.
		boolean serp = (constraints != null) && "true".equalsIgnoreCase(constraints.getCustomString("SERP_MODE"));
		
		if(!serp) {
			// Derive province code from postcode
			// Not done when the SERP logic is invoked
			if (StringUtils.isEmpty(pa.getAreaName1())
					&& StringUtils.isNotEmpty(pa.getAreaName3())
					&& StringUtils.isNotEmpty(pa.getPostCode1())) {
				String pc = pa.getPostCode1();
				String prov = getProvinceFromFSA(pc);
				if (prov != null) {
					pa.getAdditionalFields().put(DERIVED_PROV, prov);
				}
			}
		}
		
	}

	protected void tagPostCode(Address pa, TaggedTokenList tokens) {
		if (tokens == null || tokens.size() == 0) {
			return;
		}
		// start at end and work way down
		for (int idx = tokens.size() - 1; idx >= 0; idx--) {
			TaggedToken currentToken = tokens.get(idx);
			if (!currentToken.isTagged()) {
				String currentValue = currentToken.getValue();

				TaggedToken prevToken = (idx > 0) ? tokens
						.get(idx - 1) : null;
				// A neighbour already tagged by an earlier pass cannot be the FSA half of a split
				// postcode, so it is ignored.
				if (prevToken != null && prevToken.isTagged()) {
					prevToken = null;
				}
				// A space-split code such as "K1A 0B1" is tagged across two tokens only when the
				// LDU token is preceded by a valid FSA token. Otherwise the current token alone
				// must be a bare FSA or a joined FSA and LDU.
				if (prevToken != null && isValidLDU(currentValue)) {
					String FSAtestVal = prevToken.getValue();
					if (isValidFSA(FSAtestVal)) {
						currentToken.setTag(TAG_POSTCODE);
						prevToken.setTag(TAG_POSTCODE);
						return;
					}
				} else {
					if (isValidFSA(currentValue)) {
						currentToken.setTag(TAG_POSTCODE);
						return;
					} else if (isValidFSALDU(currentValue)) {
						currentToken.setTag(TAG_POSTCODE);
						return;
					}
				}
			}
		}

		// Handle it if a token starts with zero
		for (int idx = tokens.size() - 1; idx >= 0; idx--) {
			TaggedToken currentToken = tokens.get(idx);
			if (!currentToken.isTagged()) {
				String currentValue = currentToken.getValue();
				if ('0' == currentValue.charAt(0)) {
					// tagLeadingZeroFSA tags the first qualifying zero-led token from the left,
					// which need not be currentToken. Both tokens then carry TAG_POSTCODE.
					if (tagLeadingZeroFSA((CAN_ParsedAddress) pa, tokens)) {
						currentToken.setTag(TAG_POSTCODE);
						return;
					}
				}
			}
		}
	}

	/**
	 * Note: tokens may not be null.
	 */
	protected void setPostCode(Address ura, Address pa, TaggedTokenList tokens) {
		String FSA = "", LDU = "";

		String tmp = pa.getPostCode1();
		if (!StringUtils.isEmpty(tmp)) {
			int FSALength = tmp.length();
			tmp = tmp.trim().toUpperCase();
			// Strips leading zeros from a postcode given in the field. The length counter stops
			// the loop on an all-zero value. Example: "00K1A" becomes "K1A".
			while (FSALength > 0 && '0' == tmp.charAt(0)) {
				tmp = tmp.substring(1);
				FSALength--;
			}

			// A joined code such as "K1A-0B1" is split by position, so a separator between the
			// halves is dropped. Otherwise this value is taken as the FSA alone, and the LDU comes
			// from PostCode2.
			if (isValidFSALDU(tmp)) {
				FSA = tmp.substring(0, 3);
				LDU = tmp.substring(tmp.length() - 3);
			} else {
				FSA = tmp;
				LDU = pa.getPostCode2();
				LDU = (LDU == null) ? "" : LDU.trim().toUpperCase();
			}

		} else {

			boolean badPC = false;
			tmp = tokens.getTaggedTokenString(TAG_POSTCODE).trim()
					.toUpperCase();
			if (!StringUtils.isEmpty(tmp)) {
				if (tmp.charAt(0) == '0') {
					// Drops leading zeros only when at least two characters follow them, the first
					// a letter. Example: "0K1A0B1" gives "K1A0B1". A zero-led code without that
					// shape is discarded as empty.
					Pattern pat = Pattern.compile("^(0+)([A-Z]{1,}.)");
					Matcher m = pat.matcher(tmp);
					if (m.find()) {
						tmp = tmp.substring(m.start(2));
					} else {
						FSA = "";
						LDU = "";
						badPC = true;
					}
				}
				if (!badPC) {
					// The tagged string is joined from one or two tokens, so its first and last
					// three characters give the FSA and LDU whatever separator lies between them.
					FSA = (!badPC && tmp.length() > 3) ? tmp.substring(0, 3)
							: tmp;
					LDU = (!badPC && tmp.length() > 3) ? tmp.substring(tmp
							.length() - 3)
							: "";
				}
			}
		}

		assignFSALDU((CAN_ParsedAddress) pa, FSA, LDU);
	}

	/**
	 * Looks for tokens that start with zero that may identify a FSA. Any
	 * leading zeroes are stripped off and it is tested as a valid FSA or
	 * FSA/LDU combo. If a match is found, the token is tagged as a POSTCODE and
	 * the method returns true
	 */
	protected boolean tagLeadingZeroFSA(CAN_ParsedAddress pa,
			TaggedTokenList tokens) {
		if (tokens == null || tokens.size() == 0) {
			return false;
		}

		// Scanning starts at the first untagged token and runs to the end of the list, skipping
		// tagged tokens. After removing zeros, fewer than three characters cannot be an FSA.
		int startPosition = tokens.indexOfFirstUntaggedToken();

		if (startPosition < 0 || startPosition >= tokens.size()) {
			return false;
		}

		for (int i = startPosition; i < tokens.size(); i++) {
			TaggedToken t = tokens.get(i);
			if (t.isTagged()) {
				continue;
			} else {
				String tmp = t.getValue();
				int length = tmp.length();
				if ('0' != tmp.charAt(0))
					continue;
				else {
					StringBuilder sb = new StringBuilder(tmp);
					while (length > 0 && (sb.charAt(0) == '0')) {
						sb.deleteCharAt(0);
						length--;
					}

					if (length < 3)
						continue;

					if (isValidFSA(sb.toString())
							|| isValidFSALDU(sb.toString())) {
						tokens.setTag(i, TAG_POSTCODE);
						return true;
					}
				}
			}

		}

		return false;
	}

	/**
	 * Assigns the Postal Code to the pa (ParsedAddress) The postalCode may be a
	 * full code (FSALDU) The actual component is returned to pa. The return
	 * value is true if the postCode was fixed.
	 */
	protected boolean assignFSALDU(CAN_ParsedAddress pa, String FSALDU) {
		// The FSA is always the first three characters and the LDU the last three, so any
		// separator in a seven-character code is skipped.
		String FSA = (FSALDU.length() > 3) ? FSALDU.substring(0, 3) : FSALDU;
		String LDU = (FSALDU.length() > 3) ? FSALDU.substring(FSALDU.length() - 3) : "";
		return assignFSALDU(pa, FSA, LDU);
	}
	
	/**
	 * Assigns the Postal Code to the pa (ParsedAddress) The postCode comes
	 * split into two parts in this version. The actual FSA and LDU parts are
	 * put back into the pa object. The return value is true if either part
	 * was fixed.
	 */
	protected boolean assignFSALDU(CAN_ParsedAddress pa, String FSA, String LDU) {
		boolean bChanged = false;

		String fixedFSA = fixFSA(FSA);
		pa.setPostCode1(fixedFSA);
		// Any difference other than letter case counts as a correction. This includes trimming and
		// extra characters cut off by find().
		if (!FSA.equalsIgnoreCase(fixedFSA)) {
			pa.setFixedPostCode1(true);
			bChanged = true;
		}

		String fixedLDU = fixLDU(LDU);
		pa.setPostCode2(fixedLDU);
		if (!LDU.equalsIgnoreCase(fixedLDU)) {
			pa.setFixedPostCode2(true);
			bChanged = true;
		}

		return bChanged;
	}

	protected void tagProvince(Address pa, TaggedTokenList tokens) {
		// start at end and work way down
		for (int idx = tokens.size() - 1; idx >= 0; idx--) {
			TaggedToken currentToken = tokens.get(idx);
			if (!currentToken.isTagged()) {
				String testState = currentToken.getValue();
				// check for 2-character abbreviation first!
				if (testState.length() == 2 && m_provAbbrs.contains(testState)) {
					currentToken.setTag(TAG_PROVINCE);
					return;
				}

				// this might be something other than the province
				tokens.setTag(idx, TAG_PROVINCE);
				int tokensConsidered = 1;

				// check if we potentially have multiple tokens
				if (idx > 0 && m_provEndings.contains(testState)) {
					for (int i = 1; i <= 3; i++) {
						int tmpIdx = idx - i;
						if (tmpIdx < 0 || tokens.isTagged(tmpIdx)) {
							// Widening stops at the first tagged token, so a province phrase never
							// absorbs the postcode tokens already tagged to its right.
							break;
						}
						tokens.setTag(tmpIdx, TAG_PROVINCE);
						tokensConsidered++;
					}
				}

				// check for a real Canadian province
				while (tokensConsidered > 0) {
					String provName = tokens
							.getTaggedTokenString(TAG_PROVINCE);
					if (!StringUtils.isEmpty(provName)
							&& m_provNames.get(provName) != null) {
						return;
					}
					tokensConsidered--;
					tokens.setTag(idx - tokensConsidered, null);
				}
			}
		}
	}

	protected void setProvince(Address ura, Address pa, TaggedTokenList tokens) {
		// check if the pa plainly identifies the province
		String province = pa.getAreaName1();

		// OrigProvince keeps the province text as received, set only once. After a later
		// abbreviation lookup fails, AreaName1 keeps the unconverted input.
		if((((CAN_ParsedAddress)pa).getOrigProvince() == null) || ((CAN_ParsedAddress)pa).getOrigProvince().isEmpty()) {
			((CAN_ParsedAddress)pa).setOrigProvince(pa.getAreaName1());
		}

		if (!StringUtils.isEmpty(province)) {
			// found province in area name 1
			province = getProvinceAbbreviation(province);
			if (!StringUtils.isEmpty(province)) {
				pa.setAreaName1(province);
			}
			return;
		}

		// check pa tagged tokens
		province = tokens.getTaggedTokenString(TAG_PROVINCE);

		if((((CAN_ParsedAddress)pa).getOrigProvince() == null) || ((CAN_ParsedAddress)pa).getOrigProvince().isEmpty()) {
			((CAN_ParsedAddress)pa).setOrigProvince(province);
		}

		if (!StringUtils.isEmpty(province)) {
			province = getProvinceAbbreviation(province);
		}
		if (!StringUtils.isEmpty(province)) {
			pa.setAreaName1(province);
		}
	}

	protected void tagCity(Address pa, TaggedTokenList tokens) {
		if (tokens == null || tokens.size() == 0) {
			return;
		}

		// The city is the run of untagged tokens that begins at the first untagged token and stops
		// at the first tagged one. Untagged tokens after a tagged token are never used.
		int startPosition = tokens.indexOfFirstUntaggedToken();

		if (startPosition < 0 || startPosition >= tokens.size()) {
			return;
		}

		// consume all the rest
		for (int i = startPosition; i < tokens.size(); i++) {
			TaggedToken t = tokens.get(i);
			if (t.isTagged()) {
				break;
			} else {
				t.setTag(TAG_CITY);
			}
		}
	}

	protected void setCity(Address ura, Address pa, TaggedTokenList tokens) {

		// check if the ura plainly identifies the city
		String city = ura.getAreaName3();
		if (!StringUtils.isEmpty(city)) {
			city = city.trim().toUpperCase();
		}
		// A value that does not start with a letter or digit is ignored, and the tagged tokens are
		// used instead.
		if ((!StringUtils.isEmpty(city))
				&& (Character.isLetterOrDigit(city.charAt(0)))) {
			// found city in area name 3
			pa.setAreaName3(city);
			return;
		}

		// check pa tagged tokens
		city = tokens.getTaggedTokenString(TAG_CITY);
		if ((!StringUtils.isEmpty(city))
				&& (Character.isLetterOrDigit(city.charAt(0)))) {
			pa.setAreaName3(city);
		}
	}

	/* ---------------------------------------------- */
	/* ------- low level regex-based parsing -------- */
	/* ---------------------------------------------- */

	static boolean isValidFSALDU(String text) {
		return (text != null)
				&& FSALDU_MATCH_REGEX.matcher(text.trim().toUpperCase())
						.matches();
	}

	static boolean isValidFSA(String text) {
		return (text != null)
				&& FSA_MATCH_REGEX.matcher(text.trim().toUpperCase())
						.matches();
	}

	static boolean isValidLDU(String text) {
		return (text != null)
				&& LDU_MATCH_REGEX.matcher(text.trim().toUpperCase())
						.matches();
	}

	/**
	 * The O and 0 alternatives in the regex accept the common letter and digit swaps. Whichever
	 * alternative was captured, the output puts a letter at positions one and three and a digit at
	 * position two. Example: "0I0" becomes "O1O". Text with no match is returned unchanged and
	 * untrimmed.
	 */
	static String fixFSA(String text) {
		Matcher m = FSA_FIXER_REGEX.matcher(text.trim().toUpperCase());
		if (m.find()) {
			StringBuffer fixed = new StringBuffer();
			String tmp;
			fixed.append(((tmp = m.group(2)) != null) ? tmp : "O"); // first
																	// character
			fixed.append(((tmp = m.group(5)) != null) ? tmp : "0"); // second
																	// character
			fixed.append(((tmp = m.group(8)) != null) ? tmp : "O"); // third
																	// character
			return fixed.toString();
		} else {
			return text;
		}
	}

	/**
	 * Same swap correction as fixFSA, but in digit, letter, digit order. Example: "O8O" becomes
	 * "080".
	 */
	static String fixLDU(String text) {
		Matcher m = LDU_FIXER_REGEX.matcher(text.trim().toUpperCase());
		if (m.find()) {
			StringBuffer fixed = new StringBuffer();
			String tmp;
			fixed.append(((tmp = m.group(2)) != null) ? tmp : "0"); // first
																	// digit
			fixed.append(((tmp = m.group(5)) != null) ? tmp : "O"); // second
																	// character
			fixed.append(((tmp = m.group(8)) != null) ? tmp : "0"); // second
																	// digit
			return fixed.toString();
		} else {
			return text;
		}
	}

	/**
	 * Returns province abbreviation in upper case letters or the empty string
	 * ("") if a province abbreviation can't "reasonably" be derived. Trailing
	 * and ending spaces are trimmed and space is converted to upper case.
	 * 
	 * @param testProvince
	 *            The text to use to try to derive a province abbreviation.
	 * @return a province abbreviation or an empty string.
	 */
	protected String getProvinceAbbreviation(String testProvince) {
		if (testProvince != null) {
			testProvince = testProvince.trim().toUpperCase();
			if (testProvince.length() == 2
					&& m_provAbbrs.contains(testProvince)) {
				return testProvince;
			} else {
				String abbr = m_provNames.get(testProvince);
				if (abbr != null) {
					return abbr;
				}
			}
		}
		return "";
	}

	/**
	 * Returns true if, and only if in fact a province abbreviation can
	 * "reasonably" be derived. Trailing and ending spaces are trimmed and space
	 * is converted to upper case.
	 * 
	 * @param testProvince
	 *            The text to use to try to derive a province abbreviation.
	 * @return true if it is a province, false otherwise.
	 */
	public static boolean isProvinceAbbreviation(String testProvince) {
		if (testProvince != null) {
			testProvince = testProvince.trim().toUpperCase();
			if (testProvince.length() == 2
					&& m_provAbbrs.contains(testProvince)) {
				return true;
			} else {
				String abbr = m_provNames.get(testProvince);
				if (abbr != null) {
					return true;
				}
			}
		}
		return false;
	}

	// ------------------------------------------------------------------------
	// Drops one bad leading character and replaces unassigned, space, control
	// and currency characters with spaces
	private void RemoveBadCharsLastLine(Address pa) {
		// Index 0 is the post address. Indexes 1 to 4 (AreaName1, AreaName3, PostCode1, PostCode2)
		// are cleaned only when no post address exists.
		String[] LastLineParts = new String[5];
		StringBuffer[] newAddrs = new StringBuffer[5];
		String LL = pa.getPostAddress();
		String LLtrim = StringUtils.isNotEmpty(LL)?LL.trim():null;
		// Only one leading punctuation character is dropped, checked after trimming. Because of
		// that trim, a leading space before it also goes.
		if (StringUtils.isNotEmpty(LLtrim) && badLeadingLLcharSet.contains(LLtrim
				.charAt(0)))
			pa.setPostAddress(LL.substring(1));

		LastLineParts[0] = pa.getPostAddress();
		int start = 0, end = 1;

		if (LastLineParts[0] == null) {
			start = 1;
			end = 5;
			LastLineParts[1] = pa.getAreaName1();
			LastLineParts[2] = pa.getAreaName3();
			LastLineParts[3] = pa.getPostCode1();
			LastLineParts[4] = pa.getPostCode2();
		}

		for (int i = start; i < end; i++) {

			if (LastLineParts[i] == null) {
				continue;
			}
			for (int j = 0; j < LastLineParts[i].length(); j++) {

				char thischar = LastLineParts[i].charAt(j);
				int ttype = Character.getType(thischar);

				switch (ttype) {
				case Character.UNASSIGNED:
				case Character.SPACE_SEPARATOR:
				case Character.CONTROL:
				case Character.CURRENCY_SYMBOL:
					if (newAddrs[i] != null) {
						newAddrs[i].append(' ');
					} else {
						newAddrs[i] = new StringBuffer();
						newAddrs[i].append(' ');
					}
					continue;

				default:
					if (newAddrs[i] == null) {
						newAddrs[i] = new StringBuffer("");
						newAddrs[i].append(thischar);
					} else {
						newAddrs[i].append(thischar);
					}
				}

			}

			if (newAddrs[i] != null) {

				if (i == 0) {
					pa.setPostAddress(newAddrs[0].toString().trim());
				} else if (i == 1) {
					pa.setAreaName1(newAddrs[i].toString().trim());
				} else if (i == 2) {
					pa.setAreaName3(newAddrs[i].toString().trim());
				} else if (i == 3) {
					pa.setPostCode1(newAddrs[i].toString().trim());
				} else if (i == 4) {
					pa.setPostCode2(newAddrs[i].toString().trim());
				}

			}
		}
	}
	

	protected boolean isQCAddress(CAN_ParsedAddress pa) {
		
		String testQC = pa.getAreaName1();
		
		if (testQC != null && "QC".equals(testQC)) {
			return true;
		}
		
		// The FSA fallback applies only when AreaName1 is null. An empty or different province
		// value returns false.
		if (testQC == null) {
			testQC = pa.getPostCode1();
			if (testQC != null && !testQC.isEmpty()) {
				char c = testQC.charAt(0);
				if (c == 'G' || c == 'H' || c == 'J') {
					return true;
				}
			}
		}
		
		return false;
	}
	protected String getProvinceFromFSA(String pc) {
		if (StringUtils.isEmpty(pc) || pc.length() < 3) {
			return null;
		}
		if (CAN_ParsePostAddressRule.isValidFSA(pc)) {
			char firstLetter = pc.charAt(0);
			switch (firstLetter) {
			case 'A':
				return "NL";
			case 'B':
				return "NS";
			case 'C':
				return "PE";
			case 'E':
				return "NB";
			case 'G':
				return "QC";
			case 'H':
				return "QC";
			case 'J':
				return "QC";
			case 'K':
				return "ON";
			case 'L':
				return "ON";
			case 'M':
				return "ON";
			case 'N':
				return "ON";
			case 'P':
				return "ON";
			case 'R':
				return "MB";
			case 'S':
				return "SK";
			case 'T':
				return "AB";
			case 'V':
				return "BC";
			case 'Y':
				return "YT";
			}
		}
		return null;
	}

	private void checkRuralFSA(CAN_ParsedAddress pa) {
	
		String postCode1 = pa.getPostCode1();
		
		// A second character of '0' marks a rural FSA. Example: "K0A" is rural.
		if (postCode1 != null && postCode1.length() > 1) 
		{
			if (postCode1.charAt(1) == '0')
				pa.setIsRuralFSA(true);

		}

	}
	
	static void populateProvNames(Map<String, String> names) {

		names.put("ALBERTA", "AB");

		names.put("BM", "MB");

		names.put("BRIT COL", "BC");
		names.put("BRITISH COLUMBIA", "BC");
		// ------- French
		names.put("COLOMBIE BRITANNIQUE", "BC");
		names.put("COLOMBIE-BRITANNIQUE", "BC");

		// ------- French
		names.put("ILE DU PRINCE EDOUARD", "PE");
		names.put("ILE DU PRINCE \u00C9DOUARD", "PE");
		names.put("ILE-DU-PRINCE-EDOUARD", "PE");
		names.put("ILE-DU-PRINCE-\u00C9DOUARD", "PE");

		
		names.put("LABRADOR", "NL"); //LABRADOR is not considered a province/terr
		
		names.put("MANITOBA", "MB");

		names.put("NEW BRUNSWICK", "NB");
		names.put("NEW FOUNDLAND", "NL");
		names.put("NEWFOUNDLAND AND LABRADOR", "NL");
		names.put("NEWFOUNDLAND", "NL");
		names.put("NF", "NL");
		names.put("NORTHWEST TERRITORIES", "NT");
		names.put("NOVA SCOTIA", "NS");

		// ------- French
		names.put("NOVEAU BRUNSWICK", "NB");
		names.put("NOVEAU-BRUNSWICK", "NB");
		names.put("NOVELLE ECOSSE", "NS");
		names.put("NOVELLE \u00C9COSSE", "NS");
		names.put("NOVELLE-ECOSSE", "NS");
		names.put("NOVELLE-\u00C9COSSE", "NS");
		names.put("NUNAVUT", "NU");
		names.put("OM", "ON");
		names.put("ONT", "ON");
		names.put("ONTARIO", "ON");
		names.put("P E I", "PE");
		names.put("PE ISLAND", "PE");
		names.put("PE", "PE");
		names.put("PEI", "PE");

		names.put("PQ", "QC");
		names.put("PRINCE EDOUARD", "PE");
		names.put("PRINCE EDWARD ISL", "PE");
		names.put("PRINCE EDWARD ISLAND", "PE");
		names.put("PRINCE EDWARD", "PE");

		
		// ------- French
		names.put("PRINCE \u00C9DOUARD", "PE");
		names.put("PRINCE-EDOUARD", "PE");
		names.put("PRINCE-\u00C9DOUARD", "PE");
		names.put("PROV QU\u00C9BEC", "QC");
		names.put("PROVINCE DU QU\u00C9BEC", "QC");
		names.put("QUE", "QC");
		names.put("QUEBEC", "QC");
		// ------- French
		names.put("QU\u00C9BEC", "QC");
		names.put("SASK", "SK");
		names.put("SASKATCHEWAN", "SK");

		names.put("SSK", "SK");

		// ------- French
		names.put("TERRE NUEVE ET LABRADOR", "NL");
		names.put("TERRE NUEVE", "NL");
		names.put("TERRE-NUEVE", "NL");
		names.put("TERRE-NUEVE-ET-LABRADOR", "NL");
		names.put("TERRITOIRES DU NORD OUEST", "NT");
		names.put("TERRITOIRES DU NORD-OUEST", "NT");
		// ------- French
		names.put("TERRITOIRES-DU-NORD-OUEST", "NT");
		names.put("YUKON TERRITORY", "YT");
		names.put("YUKON", "YT");
		// ------- French
		names.put("\u00CELE DU PRINCE EDOUARD", "PE");
		names.put("\u00CELE DU PRINCE \u00C9DOUARD", "PE");
		names.put("\u00CELE-DU-PRINCE-EDOUARD", "PE"); 
		names.put("\u00CELE-DU-PRINCE-\u00C9DOUARD", "PE");
	}

}
