package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FRA.FRA_AddressUtils;
import com.zalberio.mapmarker.FRA.FRA_ParsedAddress;
import com.zalberio.mapmarker.FRA.singleline.FRA_SingleLineComparatorUtils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class FRA_ParseMainAddressRule implements IParseRule {

	/**
	 * One thoroughfare-type table shared by every instance and call, as it is static.
	 */
	private static final FRA_ThoroughfareTypes m_tfareTypes = new FRA_ThoroughfareTypes();
	/**
	 * Main-address tokens split on space, comma and period, so "12,RUE.X" yields three tokens.
	 */
	private static final String m_mainAddrTokenSeparators = " ,.";
	/**
	 * Tokens that may join two house numbers, as in "9 - 11" or "2 ET 4"; checked with exact,
	 * case-sensitive set lookups against upper-cased tokens.
	 */
	static HashSet<String> m_compoundHouseNumberSeparators = null;
	private static HashSet<String> m_frOrdinals;
	/**
	 * Words that may name either a street type or a sub-building group; in
	 * separateStreetFromLeadingOther such a word marks a split point only when a number precedes
	 * it.
	 */
	private static Set<String> bothTypesAndSubBlg = new HashSet<>();
	private static Set<String> sub_BuildingIdentifiers = new HashSet<>();
	/**
	 * Phrase types for unit (1), floor (2), stair (8) and corridor (4); phrases of these types are
	 * never merged with or moved into a street phrase.
	 */
	private static Set<Integer> ignoreSet1 = new HashSet<>();
	/**
	 * Matches ET followed by a number, which separates an ET phrase that is a floor from an ET
	 * that joins two values.
	 */
	private static Pattern EtagePat = Pattern.compile("\\bET\\s+\\d+");
	private static Pattern BatimentNumResPat = Pattern.compile("\\b((Batiment|Bat|Chalet|Chateau|Maison|Mais|Mas|Pavillion|Pav|Tour|Immeuble|Imm)\\s+)(\\d+)\\s+(RES\\b||RESIDENCE\\b)", Pattern.CASE_INSENSITIVE);

	/**
	 * Matches industrial or activity zone markers; containsSubBuilding treats any match as
	 * sub-building information.
	 */
	public static Pattern zi_zaPat = Pattern.compile("Zone Ind\\b|\\bZI\\b|\\bZA\\b|Zone\\s+A\\b", Pattern.CASE_INSENSITIVE);


	static {
		// add compound house number separators:
		// /, -, et, a, à
		String[] compounds = { "/", "-", "ET", "A", "À" };
		m_compoundHouseNumberSeparators = new HashSet<String>(compounds.length);
		for (int i = 0; i < compounds.length; i++) {
			m_compoundHouseNumberSeparators.add(compounds[i]);
		}

		// add french suffixes for ordinals:
		// 1er, 2iere, 3eme, etc.
		String[] frenchOrdinals = { "IEME", "EME", "IERE", "ERE", "ER", "RE" };

		m_frOrdinals = new HashSet<String>(frenchOrdinals.length);
		for (String str : frenchOrdinals) {
			m_frOrdinals.add(str);
		}

		String[] both = { "LOTISSEMENT", "LOT", "RESIDENCE", "RES" };
		for (String str : both) {
			bothTypesAndSubBlg.add(str);
		}
		// Wrapped read-only after filling, so later code can only read it.
		bothTypesAndSubBlg = Collections.unmodifiableSet(bothTypesAndSubBlg);

		String[] sub_buildingWords = { "LOTISSEMENT", "LOT", "RESIDENCE", "RES", "PORTE" };
		for (String str : sub_buildingWords) {
			sub_BuildingIdentifiers.add(str);
		}

		// Read-only after filling, like bothTypesAndSubBlg.
		sub_BuildingIdentifiers = Collections.unmodifiableSet(sub_BuildingIdentifiers);

		// unit, floor, stair, corridor
		int[] intarray = { 1, 2, 8, 4 };
		for (int i = 0; i < intarray.length; i++) {
			ignoreSet1.add(intarray[i]);

		}

	}

	/**
	 * Per-call state below is kept in fields, so an instance is not safe to share across threads
	 * and must be reset at the start of each parse. bpPN, cedexPN, hasBP, hasCedex and the two
	 * possible-house-number flags are reset there too.
	 */
	private ParsedNumber bpPN = null;
	private ParsedNumber cedexPN = null;
	private boolean hasBP;
	private boolean hasCedex;
	/**
	 * Set by the phrase splitters when they append a new street phrase; parse then takes phrase 1
	 * as the street without searching.
	 */
	private boolean usePos1;
	private boolean bpHnrPossibleStreetHnr;
	private boolean cedexHnrPossibleStreetHnr;
	boolean isCSBox;

	/**
	 * Text split off in front of the street by the phrase helpers; parse consumes it and clears it
	 * before leaving the runtime block.
	 */
	private String non_street_info;

	/**
	 * @see IParseRule#parse(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.common.Address,
	 *      com.zalberio.mapmarker.IConstraints)
	 */
	@Override
	public void parse(Address ura, Address inParsedAddress, IConstraints constraints) throws ParserException {
		isCSBox = false;
		non_street_info = null;
		usePos1 = false;
		bpPN = null;
		cedexPN = null;
		hasBP = false;
		hasCedex = false;
		bpHnrPossibleStreetHnr = false;
		cedexHnrPossibleStreetHnr = false;
		FRA_ThoroughfareType postType = null;
		FRA_ThoroughfareType preType = null;
		FRA_ParsedAddress pa = new FRA_ParsedAddress(inParsedAddress);
		String upMainAddress = null;
		String upSecondLine = null;
		StringWithTokens secondLineTokens = null;
		StringWithTokens mainAddrTokens = null;
		String inputMainAddress = null;
		String savedGenericField1 = null;

		// DATA_BUILD set means a data build; the phrase-level adjustments then run only at run
		// time.
		boolean runTime = constraints.getCustomString("DATA_BUILD") == null;

		if (ura == null) {
			throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
		}

		// pa is a freshly constructed object and so is never null here.
		if (pa == null) {
			throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
		}

		// Runs before the fields are read, so later tokenising never sees control, currency or
		// quote characters.
		RemoveBadChars(pa);

		// Kept before any change, for the place-name cut near the end of the method.
		savedGenericField1 = ura.getGenericField1();
		boolean secondLinePromoted = false;

		// With no main address, the second line is promoted to main address and emptied so it is
		// not appended twice.
		if (constraints != null && pa.getMainAddress() == null && pa.getGenericField1() != null) {
			pa.setMainAddress(pa.getGenericField1());
			pa.setGenericField1("");
			secondLinePromoted = true;
		}

		// The second-line parse works on a throwaway copy and its token list is rebuilt at the
		// end; only upSecondLine feeds the main parse.
		if (ura.getGenericField1() != null && ura.getGenericField1().length() != 0) {
			Address secondLineParse = new AddressImpl(ura);
			String buf = ura.getGenericField1().trim();
			upSecondLine = buf.toUpperCase();
			secondLineTokens = new StringWithTokens(upSecondLine, m_mainAddrTokenSeparators);

			FRA_ThoroughfareType postTypesl = null;
			if (secondLineTokens != null && secondLineTokens.size() != 0) {
				// test if has house number-- should not have if secondline
				// holds street
				getHouseNumber(secondLineParse, secondLineTokens, constraints);

				// test if has Street Type word and if so, strip it
				postTypesl = m_tfareTypes.findStreetType(secondLineTokens, false);
				if (postTypesl == null) {
					String testDir = secondLineTokens.getLastToken();
					if (FRA_Directionals.isDirectional(testDir)) {
						secondLineTokens.removeLast();
						postTypesl = m_tfareTypes.findStreetType(secondLineTokens, false);
					}
				}
				// Rebuilt because getHouseNumber and removeLast above consumed tokens.
				secondLineTokens = new StringWithTokens(upSecondLine, m_mainAddrTokenSeparators);
			}
		}

		if (pa.getMainAddress() != null && pa.getMainAddress().length() != 0) {

			inputMainAddress = pa.getMainAddress().trim();
			upMainAddress = FRA_Standardizer.toUpperCaseWithoutAccents(inputMainAddress);
			// When the input already has parsed number, types or directionals, they are
			// reassembled into one string and parsed again from scratch, so the old parts are
			// cleared.
			String altMainAddress = getFullAddressString(ura);
			if (altMainAddress != null) {
				upMainAddress = FRA_Standardizer.toUpperCaseWithoutAccents(altMainAddress);
				pa.setAddressNumber("");
				pa.setPostThoroughfareType("");
				pa.setPreThoroughfareType("");
				pa.setPreDirectional("");
				pa.setPostDirectional("");
			}

			// The second line is appended after the main line, e.g. "12 RUE X" + "BAT A" gives "12
			// RUE X BAT A".
			if (upSecondLine != null && upSecondLine.length() != 0 && !secondLinePromoted) {
				if (!upMainAddress.equals("")) {
					upMainAddress = upMainAddress + " ";
				}
				upMainAddress = upMainAddress + upSecondLine;
			}
			mainAddrTokens = new StringWithTokens(FRA_Standardizer.removePunctuation(upMainAddress), m_mainAddrTokenSeparators);
		}

		// initialize so that if we get thru with no errors, we will have
		// parsed output
		pa.setMainAddress("");

		if (upMainAddress == null && upSecondLine == null && (pa.getPlaceName() == null || pa.getPlaceName().length() == 0)) {
			// no main addr
			copyFields(inParsedAddress, pa);
			return;
		}

		if (mainAddrTokens == null || mainAddrTokens.size() == 0) {
			copyFields(inParsedAddress, pa);
			return;
		}

		// test & remove special cases of format: BP n, CS n, CS Boite Postal n, BP Boite Postal n, CEDEX n, CEDEX BP n
		mainAddrTokens = findSpecialAddressFormats(pa, mainAddrTokens);
		if (mainAddrTokens.size() == 0) {
			// Flags tell later stages that the main address field held a postal box rather than a
			// street.
			if (pa.getMainAddress() != null && (pa.getMainAddress().startsWith("BP") || pa.getMainAddress().startsWith("CS"))) {
				pa.getAdditionalFields().put(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD, "true");
			} else if (pa.getMainAddress() != null && pa.getMainAddress().startsWith("CEDEX")) {
				pa.getAdditionalFields().put(AddressImpl.POB2_IN_MAIN_ADDRESS_FIELD, "true");
			}
			copyFields(inParsedAddress, pa);
			return;
		}

		// phrase adjustments only at run time, not while DATA_BUILD is set
		if (runTime) {
			SubAddressList phrases = parsePhrasesWithRuntimeAdjustments(mainAddrTokens, pa, constraints, inParsedAddress);

			int streetPos;
			// A splitter already placed the street at phrase 1.
			if (usePos1) {
				streetPos = 1;
			} else {
				streetPos = getPositionOfStreet(phrases);
			}
			// With several phrases the street phrase becomes the main tokens and the others fill
			// sub-building fields.
			if ((phrases.size() > 1) && (streetPos >= 0)) {
				pa.setEntitySubAddressList(phrases);
				String street = phrases.get(streetPos).getFormattedValue();
				mainAddrTokens = new StringWithTokens(street);
				assignSubBuildingValues(phrases, pa, streetPos);
				if (pa.getUnitString() != null) {
					parseUnitInfo(pa, new StringWithTokens(pa.getUnitString()), true, false, false);
				} else if (pa.getOtherTypeString() != null) {
					parseUnitInfo(pa, new StringWithTokens(pa.getOtherTypeString()), true, false, false);
				}
			}

			else {

				// streetPos of -1 keeps the original tokens; get(-1) would throw.
				if (streetPos >= 0) { // there are cases where streetPos==-1 and
					// we need
					// to retain original mainAddrTokens
					mainAddrTokens = simpleExtractStreet(phrases.get(streetPos), pa);
				}
				// simpleExtractStreet found text in front of the house number; it becomes
				// sub-building data unless the first phrase is unknown, when it goes to unused
				// input.
				if (non_street_info != null) {
					if (phrases.get(0).getType() != 128) {
						assignSubBuildingValues(phrases, pa, streetPos);
						if (pa.getUnitString() != null) {
							parseUnitInfo(pa, new StringWithTokens(pa.getUnitString()), true, false, false);
						} else if (pa.getOtherTypeString() != null) {
							parseUnitInfo(pa, new StringWithTokens(pa.getOtherTypeString()), true, false, false);
						}
					} else {
						pa.setUnusedInput(non_street_info);
					}
				} else {
					// Single-phrase lists are skipped here so the street is not also copied into
					// sub-building fields.
					assignSubBuildingValuesWithSkip(phrases, pa, streetPos, true);
				}

			}

			assignUnknownToUnused(phrases, pa, streetPos);

			// Set the Entity Sub Address information.
			pa.setEntitySubAddressList(phrases);

			// Determine if any of the Sub Address values matches the main address.
			
			if ((pa.getBuildingGroup() != null) && pa.getBuildingGroup().equals(mainAddrTokens.toString())) {
				pa.setSubBuildingGroupEqualsMain(true);
			} else if ((pa.getEntry() != null) && pa.getEntry().equals(mainAddrTokens.toString())) {
				pa.setSubBuildingEntryEqualsMain(true);
			} else if ((pa.getAllSubBuildingInfo() != null) && pa.getAllSubBuildingInfo().equals(mainAddrTokens.toString())) {
				pa.setSubBuildingEqualsMain(true);
			}
			non_street_info = null;
		}

		// remove unit info from start of main street addr
		StringWithTokens origToks = new StringWithTokens(mainAddrTokens.toString());

		// Leading unit words are removed only if no unit was found yet, so phrase results are not
		// overwritten.
		if (mainAddrTokens != null && mainAddrTokens.size() > 0 && StringUtils.isEmpty(pa.getUnitValue()) && StringUtils.isEmpty(pa.getUnitType())) {
			mainAddrTokens = parseUnitInfo(pa, mainAddrTokens, true, true, false);
		}

		// strip the house number from the start
		getHouseNumber(pa, mainAddrTokens, constraints);

		// If only the number (or common words) remained, the whole input is the street name; with
		// two or more tokens left, the last original token is kept as the name.
		if (emptiedTokens(mainAddrTokens)) {
			if (mainAddrTokens.size() < 2) {
				pa.setMainAddress(createMainAddressString(origToks));
				pa.setAddressNumber((String) null);
				copyFields(inParsedAddress, pa);
				return;
			} else {
				mainAddrTokens = new StringWithTokens(origToks.getLastToken());
			}
		}

		// Every step re-snapshots origToks after a successful strip, so a later restore undoes
		// only that later step.
		if (origToks.size() != mainAddrTokens.size()) {
			origToks = new StringWithTokens(mainAddrTokens.toString());
		}
		// check if has Street Type word and if so, strip it; check the first.
		// The assumption is that the Street Type would appear before
		// main street name. So if it is the first item check it and remove (isAtStart)
		boolean bResetOrigToks;
		preType = m_tfareTypes.findStreetType(mainAddrTokens, true);
		if (preType != null) {
			pa.setPreThoroughfareType(preType.getPreferredTypeName());
			for (int cnt = 0; cnt < preType.getNumTokens(); cnt++) {
				mainAddrTokens.removeFirst();
			}
			bResetOrigToks = false;
			// E.g. "12 BIS RUE" read as number "12 BIS" and type RUE leaves no name; the suffix or
			// number then becomes the name and the type moves to post type.
			if (emptiedTokens(mainAddrTokens)) {
				// if main address tokens are emptied, and there is an address number
				// with a trailing alpha character was used, put the premorphed address number string
				// back in the main tokens for the main address, clear the address number,
				// set the preThoroughfare type to null, and copy back the string contents of preType
				// to the post thoroughfare type.
				ParsedNumber pn = pa.getParsedAddressNumber();
				if (pn != null && preType.canEnd()) {
					if (pn.hasNumberSeparator() && pn.hasAddressSuffix()) {
						mainAddrTokens = new StringWithTokens(pn.getAddressSuffix());
						pn.setAddressSuffix(null);
						pn.setNumberSeparator(null);
						pa.setAddressNumber(pn);
						pa.setPreThoroughfareType(null);
						bResetOrigToks = true;
						pa.setPostThoroughfareType(preType.getPreferredTypeName());
					} else if (pn.hasNumberSeparator() && pn.getSuffixNumberExists()) {
						mainAddrTokens = new StringWithTokens(pn.getSuffixNumberAsString());
						pn.setSuffixNumberExists(false);
						pn.setNumberSeparator(null);
						pa.setAddressNumber(pn);
						pa.setPreThoroughfareType(null);
						bResetOrigToks = true;
						pa.setPostThoroughfareType(preType.getPreferredTypeName());
					} else {
						mainAddrTokens = new StringWithTokens(pn.getCombinedAddressNumber());
						pa.setAddressNumber("");
						pa.setPreThoroughfareType(null);
						bResetOrigToks = true;
						pa.setPostThoroughfareType(preType.getPreferredTypeName());
					}
				} else {
					mainAddrTokens = origToks;
					pa.setPreThoroughfareType(null);
				}
			}
			// origToks is re-snapshotted after the type strip or after any pull-back.
			if (bResetOrigToks || origToks.size() != mainAddrTokens.size()) {
				origToks = new StringWithTokens(mainAddrTokens.toString());
			}
		}

		boolean bPostType = false;
		if (preType == null) {
			postType = m_tfareTypes.findStreetType(mainAddrTokens, false);
			if (postType != null) {
				// only remove type if we have at least 2 houseNum+street
				// tokens, so that we don't
				// re-remove the prethoroughfare type we just removed above
				// (otherwise "Passage Croix"
				// use to get re-removed)
				if (postType.foundAtEnd() ||
				(mainAddrTokens.size() == postType.getNumTokens() && postType.foundAtStart())) {
					pa.setPostThoroughfareType(postType.getPreferredTypeName());
					bPostType = true;
					for (int cnt = 0; cnt < postType.getNumTokens(); cnt++) {
						mainAddrTokens.removeLast();
					}
					if (emptiedTokens(mainAddrTokens)) {
						// pull back Full address
						mainAddrTokens = origToks;
						pa.setPostThoroughfareType(null);
					}
					if (origToks.size() != mainAddrTokens.size()) {
						origToks = new StringWithTokens(mainAddrTokens.toString());
					}
				}
			} else {
				// Without any type word, a lettered suffix on the house number may itself be the
				// type, e.g. "12R" gives type R and number 12.
				ParsedNumber pn = pa.getParsedAddressNumber();
				if (pn != null && pn.hasAddressSuffix()) {
					String suffix = pn.getAddressSuffix();
					// a suffix of R or a street type name becomes the pre thoroughfare type
					if ("R".equalsIgnoreCase(pn.getAddressSuffix())) {
						pa.setPreThoroughfareType("R");
						pa.setAddressNumber(String.valueOf(pn.getAddressNumber()));
					} else {
						FRA_ThoroughfareTypes.KeyInfo key = FRA_ThoroughfareTypes.lookupByTypeName(suffix);
						if (key != null) {
							pa.setPreThoroughfareType(key.getPreferredTypeName());
							pa.setAddressNumber(String.valueOf(pn.getAddressNumber()));
						}
					}
				}
			}
		}

		// test if has aptnum or unitnum or something that we need to strip
		if (mainAddrTokens.size() > 1 && pa.getUnitValue() == null && pa.getUnitType() == null) {
			mainAddrTokens = parseUnitInfo(pa, mainAddrTokens, false, true, !bPostType);
		}

		// Restores the tokens and drops the unit if unit parsing used up the street name.
		if (emptiedTokens(mainAddrTokens)) {
			// pull back Full address
			mainAddrTokens = origToks;
			pa.setUnitType(null);
			pa.setUnitValue(null);
		}

		// if there is no address number found yet and the unit value is
		// numeric, and the unit type is null or "N", copy
		// unit value to the address number
		if (pa.getParsedAddressNumber() == null && pa.getUnitValue() != null && StringUtils.isNumeric(pa.getUnitValue()) &&
				(pa.getUnitType() == null || "N".equalsIgnoreCase(pa.getUnitType()))) {
			pa.setAddressNumber(pa.getUnitValue());
			pa.setUnitType(null);
			pa.setUnitValue(null);
		}

		if (origToks.size() != mainAddrTokens.size()) {
			origToks = new StringWithTokens(mainAddrTokens.toString());
		}

		// test if has directional word and if so, strip it
		// avoid last case where post word was found and pre word is null
		// because it is possible to have an N, S, position in address line
		// when there is missing comma for post type and pre type
		if (mainAddrTokens.size() > 1 && (postType == null || preType != null)) {
			String testDir = mainAddrTokens.getLastToken();
			if (FRA_Directionals.isDirectional(testDir)) {
				String abb = FRA_Directionals.getAbbreviation(testDir);
				pa.setPostDirectional(abb);
				mainAddrTokens.removeLast();
				boolean bCompoundDir = false;
				// E or O may be the second half of a compound such as NE or SO; the pair is joined
				// and kept only if it is a known directional.
				if (abb.equalsIgnoreCase("E") || abb.equalsIgnoreCase("O")) {
					testDir = mainAddrTokens.getLastToken();
					if (FRA_Directionals.isDirectional(testDir)) {
						bCompoundDir = true;
						StringBuilder sb = new StringBuilder(FRA_Directionals.getAbbreviation(testDir));
						sb.append(abb);
						testDir = sb.toString();
						if (FRA_Directionals.isDirectional(testDir)) {
							pa.setPostDirectional(testDir);
							mainAddrTokens.removeLast();
						}
					}
				}
				if (emptiedTokens(mainAddrTokens)) {
					// pull back Full address
					mainAddrTokens = origToks;
					pa.setPostDirectional(null);
				}
				if (origToks.size() != mainAddrTokens.size()) {
					origToks = new StringWithTokens(mainAddrTokens.toString());
				}
			}

		}

		// A second look for a trailing type, since unit or directional stripping may have exposed
		// one.
		if (preType == null && mainAddrTokens.size() != 0) {
			if (postType == null) {
				// test if has Street Type word and if so, strip it if it is at end and there are tokens left.
				postType = m_tfareTypes.findStreetType(mainAddrTokens, false);
				if (postType != null && postType.foundAtEnd()) {
					pa.setPostThoroughfareType(postType.getPreferredTypeName());
					for (int cnt = 0; cnt < postType.getNumTokens(); cnt++) {
						mainAddrTokens.removeLast();
					}
					if (emptiedTokens(mainAddrTokens)) {
						// pull back Full address
						mainAddrTokens = origToks;
						pa.setPostThoroughfareType(null);
					}

				}
			}
		}

		// if there is no address number and one is found at end of
		// remaining string, copy it to address number tag and remove it

		if (mainAddrTokens.size() > 1 && pa.getParsedAddressNumber() == null) {
			String tok = mainAddrTokens.getLastToken();
			// don't remove if is numeric value if we have a date value in the address str
			if (FRA_SingleLineComparatorUtils.stringContainsMonthNameToken(mainAddrTokens.toString())) {
				// do nothing
			}
			// if numeric value
			else if (StringUtils.isNumeric(tok)) {
				// With two trailing numbers, e.g. "RUE X 12 3", the first is the house number and
				// the last the unit.
				if (mainAddrTokens.size() > 2) {
					if (isValidHouseNumber(mainAddrTokens.getToken(mainAddrTokens.size() - 2))) {
						pa.setUnitValue(tok);
						pa.setAddressNumber(mainAddrTokens.getToken(mainAddrTokens.size() - 2));
						mainAddrTokens.removeLast();
						mainAddrTokens.removeLast();
					} else {
						pa.setAddressNumber(tok);
						mainAddrTokens.removeLast();
					}
				} else {
					pa.setAddressNumber(tok);
					mainAddrTokens.removeLast();
				}
				// check if single character letter and copy to address number
				// if is preceded by numerals 
			} else if (tok.length() == 1 && mainAddrTokens.size() > 2) {
				String prev = mainAddrTokens.getToken(mainAddrTokens.size() - 2);
				if (StringUtils.isNumeric(prev)) {
					StringBuilder sb = new StringBuilder(prev);
					sb.append(' ');
					sb.append(tok);
					pa.setAddressNumber(sb.toString());
					mainAddrTokens.removeLast();
					mainAddrTokens.removeLast();
				}
			}
		}

		// Generic field 1 receives the span of the original (un-uppercased) input that matches the
		// remaining street tokens, extended to the end of the word.
		if (mainAddrTokens.size() != 0) {
			// find where this would be located in the original
			// and keep that part of the input in the generic field
			String uppercasedMain = mainAddrTokens.toString();
			// Indices from this punctuation-free copy are applied to inputMainAddress; they line
			// up only when no punctuation was removed before the match, hence the adjustment
			// below.
			String uppercasedInput = FRA_Standardizer.removePunctuation(FRA_Standardizer.toUpperCaseWithoutAccents(inputMainAddress));
			int idx = uppercasedInput.indexOf(uppercasedMain);

			// take into account that in the original address string
			// there may have been some leading punctuation

			String upperCaseInputWithPunct = FRA_Standardizer.toUpperCaseWithoutAccents(inputMainAddress);
			int idxAdjust = 0;
			int idx2 = upperCaseInputWithPunct.indexOf(uppercasedMain);
			// idxAdjust is the count of characters punctuation removal took out, used to shift the
			// start into the original string.
			if (idx2 > 0 && upperCaseInputWithPunct.length() > uppercasedInput.length()) {
				idxAdjust = upperCaseInputWithPunct.length() - uppercasedInput.length();
			}
			if (idx >= 0) {
				// now get rest of the word after this location
				int test = idx + uppercasedMain.length();
				// If the match ends mid-word, extend to the next space, or past the end guess if
				// no space follows.
				if (inputMainAddress.length() > test && inputMainAddress.charAt(test) != ' ') {
					boolean adjust = test + 1 < inputMainAddress.length() &&
					inputMainAddress.charAt(test + 1) != ' ' && Character.isLetterOrDigit(inputMainAddress.charAt(test + 1));
					int adjustLen = idxAdjust > 0 ? idxAdjust : 1;
					test = inputMainAddress.indexOf(' ', test);
					if (test == -1) {
						test = idx + uppercasedMain.length() + adjustLen;
					}
				} else if (test > inputMainAddress.length()) {
					test = inputMainAddress.length();
				}
				// Drop the shift if it would put the start after the end.
				if (test < idx + idxAdjust) {
					idxAdjust = 0;
				}
				pa.setGenericField1(inputMainAddress.substring(idx + idxAdjust, test));
			}

			pa.setMainAddress(createMainAddressString(mainAddrTokens));

			// if we had BP or CEDEX address, store them in the additional fields
			if (bpPN != null) {
				if (isCSBox == true) {
					pa.getAdditionalFields().put(AddressImpl.KEY_POBOX, "CS");
				} else {
					pa.getAdditionalFields().put(AddressImpl.KEY_POBOX, "BP");
				}
				pa.getAdditionalFields().put(AddressImpl.KEY_POBOX_NUMBER, bpPN.getCombinedAddressNumber());
				if (pa.getAddressNumber() == null && bpHnrPossibleStreetHnr && !StringUtils.isEmpty(pa.getMainAddress())) {
					pa.setAddressNumber(bpPN);
				}
			}
			if (cedexPN != null) {
				pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2, "CEDEX");
				pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2_NUMBER, cedexPN.getCombinedAddressNumber());
				// A CEDEX number is used as house number only if no BP number could be.
				if (pa.getAddressNumber() == null && cedexHnrPossibleStreetHnr && !bpHnrPossibleStreetHnr && !StringUtils.isEmpty(pa.getMainAddress())) {
					pa.setAddressNumber(cedexPN);
				}
			}

			String curMain = pa.getMainAddress();
			// In single-line input the main address is cut at the first place word and the rest
			// becomes the place name, unless one is already set.
			if (curMain != null && constraints.getCustomString("ORIGINAL_SINGLE_LINE") != null) {
				// cut the main address at the first place word and keep the rest as place name
				boolean removedWords = false;
				StringBuilder sb = new StringBuilder();
				StringWithTokens toks = new StringWithTokens(curMain);
				for (int i = 0; i < toks.size(); i++) {
					String tok = toks.getToken(i);
					if (FRA_SingleLineComparatorUtils.isPlaceWord(tok)) {
						if (StringUtils.isEmpty(pa.getPlaceName())) {
							if (savedGenericField1 != null) {
								// The place name ends before the saved second line text, when that
								// appears in the street.
								int pos1 = uppercasedMain.lastIndexOf(savedGenericField1);
								if (pos1 >= 0) {
									String temp = uppercasedMain.substring(0, pos1);
									int pos2 = temp.lastIndexOf(tok);
									pa.setPlaceName(temp.substring(pos2));
								}
							} else {
								int pos = uppercasedMain.lastIndexOf(tok);
								pa.setPlaceName(uppercasedMain.substring(pos));
							}
						}
						removedWords = true;
						break;
					} else {
						sb.append(tok + " ");
					}
				}
				if (removedWords && sb.length() > 0) {
					pa.setMainAddress(sb.toString().trim());
				}
			}
		}

		// move a leading RN from the address number to the unused input
		if (pa.getAddressNumber() != null && pa.getAddressNumber().startsWith("RN")) {
			String house = pa.getAddressNumber();
			String[] splits = house.split("RN");
			if (splits.length == 2) {
				pa.setAddressNumber(splits[1]);
				String temp = pa.getUnusedInput() != null ? pa.getUnusedInput() + " RN" : "RN";
				pa.setUnusedInput(temp);
			}
		}

		// if main address is just "Batiment", append the directional
		// or the address number to it
		if ("BATIMENT".equalsIgnoreCase(pa.getMainAddress()) && (pa.getPostDirectional() != null || pa.getAddressNumber() != null)) {
			StringBuilder sb = new StringBuilder(pa.getMainAddress() + " ");
			if (pa.getPostDirectional() != null) {
				sb.append(pa.getPostDirectional());
				pa.setPostDirectional(null);
			} else if (pa.getAddressNumber() != null) {
				sb.append(pa.getAddressNumber());
			}
			pa.setMainAddress(sb.toString().trim());
		}

		// copy simple values to out
		copyFields(inParsedAddress, pa);
	}

	/**
	 * True when nothing meaningful is left: no tokens, only common words, or only the article
	 * letters D or L.
	 */
	private boolean emptiedTokens(StringWithTokens list) {
		if (list.isEmpty()) {
			return true;
		}
		String remaining = FRA_Standardizer.removeCommonWords(list.toString());
		if (StringUtils.isEmpty(remaining)) {
			return true;
		}
		if ("D".equalsIgnoreCase(remaining) || "L".equalsIgnoreCase(remaining)) {
			return true;
		}

		return false;
	}

	/**
	 * Removes a leading house number from list and stores it on pa; returns false, leaving pa
	 * untouched, when none is found.
	 */
	private boolean getHouseNumber(Address pa, StringWithTokens list, IConstraints constraints) {

		StringBuffer houseNum = new StringBuffer();

		if (list == null || list.size() == 0) {
			return false;
		}

		boolean bFoundAtStart = true;
		boolean bAbbreviatedHouseNumber = false;
		String s = stripHouseNumberFromStart(list, constraints);
		if (s != null) {
			houseNum.append(s);
			if (!s.equals(list.getFirstToken())) {
				bAbbreviatedHouseNumber = true;
			}
			list.removeFirst();
		} else {
			bFoundAtStart = false;
		}

		if (list.size() != 0) {
			String token = list.getFirstToken();
			// Fractions after the number, e.g. "12 1/2", belong to the house number.
			if ("1/2".equals(token) || "1/4".equals(token) || "3/4".equals(token)) {
				houseNum.append(" ");
				houseNum.append(token);
				list.removeFirst();
			} else if (bAbbreviatedHouseNumber) {
				// see if the next token has non-abbreviated house number
				// get a copy of the first value before we removed it above
				// if it is abbreviated add the digit to the end.
				// i.e. first number was a 80, but next is a 1 treat it as
				// 81.
				// abbreviated means not all tokens were used for hnr
				String s1 = stripHouseNumberFromStart(list, constraints);
				// Joins a split number when the first part was abbreviated: 80 followed by 1 gives
				// 81. Only when the first is a multiple of 10 and at least 10, and the second is
				// at most 9; a parse failure leaves zeros, which never pass.
				if (s1 != null && !s1.equals(token) && StringUtils.isNumeric(s1)) {
					int firstNum = 0;
					int secondNum = 0;
					try{
						firstNum = Integer.parseInt(houseNum.toString());
						secondNum = Integer.parseInt(s1);
					}catch( NumberFormatException ex ){}
					// second number is less than 10 and first hnr is at
					// least 10 and multiple of 10
					if (firstNum >= 10 && firstNum % 10 == 0 && secondNum <= 9) {
						houseNum = new StringBuffer(String.valueOf(firstNum + secondNum));
						list.removeFirst();
					}
				}
			}
		}
		if (bFoundAtStart) {
			pa.setAddressNumber(houseNum.toString());
		}

		return bFoundAtStart;
	}

	private String createMainAddressString(StringWithTokens listOfTokens) {
		return FRA_Standardizer.standardizeString(listOfTokens.toString());
	}

	/**
	 * Removes BP, CEDEX and CS with their numbers, in that order, saving the numbers in bpPN and
	 * cedexPN. The index tested is a character index in the standardized string, so 0 means the
	 * string starts with the key.
	 */
	private StringWithTokens findSpecialAddressFormats(Address pa, StringWithTokens mainAddrTokens) {
		String checked = FRA_Standardizer.standardizePostbox(mainAddrTokens.toString());
		if (StringUtils.isEmpty(checked)) {
			return mainAddrTokens;
		}

		int idx = checked.indexOf("BP");
		if (idx >= 0) {
			mainAddrTokens = saveAndRemoveBPorCEDEX(pa, new StringWithTokens(checked), "BP", idx);
			checked = mainAddrTokens.toString();
		}
		idx = checked.indexOf("CEDEX");
		if (idx >= 0) {
			mainAddrTokens = saveAndRemoveBPorCEDEX(pa, new StringWithTokens(checked), "CEDEX", idx);
			checked = mainAddrTokens.toString();
		}
		idx = checked.indexOf("CS");
		if (idx >= 0) {
			mainAddrTokens = saveAndRemoveBPorCEDEX(pa, new StringWithTokens(checked), "CS", idx);
		}
		// If nothing else was in the address, the box itself becomes the main address with its
		// number.
		if (mainAddrTokens.size() == 0 && bpPN != null) {
			if (isCSBox == true) {
				pa.setMainAddress("CS");
			} else {
				pa.setMainAddress("BP");
			}
			pa.setAddressNumber(bpPN);
			if (cedexPN != null) {
				pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2, "CEDEX");
				pa.getAdditionalFields().put(AddressImpl.KEY_POBOX2_NUMBER, cedexPN.getCombinedAddressNumber());
			}
		} else if (mainAddrTokens.size() == 0 && cedexPN != null) {
			pa.setMainAddress("CEDEX");
			pa.setAddressNumber(cedexPN);
		}

		return mainAddrTokens;
	}

	/**
	 * Same token removal as saveAndRemoveBPorCEDEX, but the number following a leading key goes
	 * straight into the address number.
	 */
	private StringWithTokens removeBPorCEDEX(Address pa, StringWithTokens mainAddrTokens, String keyToken, int keyTokenIdx) {
		if (keyTokenIdx < 0) {
			return mainAddrTokens;
		}

		if (keyTokenIdx == 0) {
			String tok = mainAddrTokens.getFirstToken();

			if (keyToken.equalsIgnoreCase(tok)) {
				mainAddrTokens.removeFirst();

				if (!mainAddrTokens.isEmpty() && StringUtilities.hasNumeric(mainAddrTokens.getFirstToken())) {
					String poBoxOrAddrNumber = mainAddrTokens.removeFirst();

					if (poBoxOrAddrNumber.length() > 1 && (poBoxOrAddrNumber.charAt(0) == '#')) {
						pa.setAddressNumber(poBoxOrAddrNumber.substring(1));
					} else {
						pa.setAddressNumber(poBoxOrAddrNumber);
					}
				}
			} else if (StringUtils.isNumeric(tok.substring(keyToken.length()))) {
				mainAddrTokens.removeFirst();
			}

			if (mainAddrTokens.isEmpty()) {
				pa.setMainAddress(keyToken);
				pa.setPreThoroughfareType(null);
				pa.setUnitType(null);
				pa.setUnitValue(null);
				pa.setPostThoroughfareType(null);
			}

			return mainAddrTokens;
		}

		// Searches from the end down to index 1; index 0 is handled above.
		int i = mainAddrTokens.size() - 1;

		while (i > 0) {
			String tok = mainAddrTokens.getToken(i);

			if (tok.startsWith(keyToken) && (tok.length() == keyToken.length() || StringUtils.isNumeric(tok.substring(keyToken.length())))) {
				mainAddrTokens.remove(i);
				if (tok.length() == keyToken.length() && i < (mainAddrTokens.size())) {
					tok = mainAddrTokens.getToken(i);
					if (StringUtils.isNumeric(tok)) {
						mainAddrTokens.remove(i);
					}
				}

				break;
			}

			i--;
		}

		return mainAddrTokens;
	}

	/**
	 * BP and CS numbers go to bpPN, CEDEX to cedexPN; a leading # is dropped when more follows.
	 */
	private void doSaveBP_CedexHnr(String key, String addrNum) {
		if (key == null || addrNum == null) {
			return;
		}

		if (key.equals("BP") || key.equals("CS")) {
			if (addrNum.length() > 1 && (addrNum.charAt(0) == '#')) {
				bpPN = new ParsedNumber(addrNum.substring(1));
			} else {
				bpPN = new ParsedNumber(addrNum);
			}
		} else if (key.equals("CEDEX")) {
			if (addrNum.length() > 1 && (addrNum.charAt(0) == '#')) {
				cedexPN = new ParsedNumber(addrNum.substring(1));
			} else {
				cedexPN = new ParsedNumber(addrNum);
			}
		}
	}

	/**
	 * Removes the key word BP, CS or CEDEX and the number after it, saving the number. Only the
	 * first occurrence found from the end is removed when the key is not at the start.
	 */
	protected StringWithTokens saveAndRemoveBPorCEDEX(Address pa, StringWithTokens mainAddrTokens, String keyToken, int keyTokenIdx) {

		// Remove the key word BP, CS or CEDEX and save the number that follows it
		if (keyTokenIdx < 0) {
			return mainAddrTokens;
		}

		if (keyTokenIdx == 0) {
			String tok = mainAddrTokens.getFirstToken();
			if (keyToken.equalsIgnoreCase(tok)) {
				mainAddrTokens.removeFirst();
				if (!mainAddrTokens.isEmpty() && StringUtilities.hasNumeric(mainAddrTokens.getFirstToken())) {
					String poBoxOrAddrNumber = mainAddrTokens.removeFirst();
					doSaveBP_CedexHnr(keyToken, poBoxOrAddrNumber);
					if ("BP".equals(keyToken)) {
						// POB numbers are usable as a possible house number.
						bpHnrPossibleStreetHnr = true;
					} else if ("CS".equals(keyToken)) {
						bpHnrPossibleStreetHnr = true;
						isCSBox = true;
					} else if (!bpHnrPossibleStreetHnr && "CEDEX".equals(keyToken)) {
						// the CEDEX number is a possible house number only if no BP is present.
						cedexHnrPossibleStreetHnr = true;
					}
				}
			} else if (StringUtils.isNumeric(tok.substring(keyToken.length()))) {
				mainAddrTokens.removeFirst();
			}
			if (mainAddrTokens.isEmpty()) {
				pa.setMainAddress(keyToken);
				pa.setPreThoroughfareType(null);
				pa.setUnitType(null);
				pa.setUnitValue(null);
				pa.setPostThoroughfareType(null);
			}
		} else {
			int i = mainAddrTokens.size() - 1;
			while (i > 0) {
				String tok = mainAddrTokens.getToken(i);
				if (tok.startsWith(keyToken) && (tok.length() == keyToken.length() || StringUtils.isNumeric(tok.substring(keyToken.length())))) {
					mainAddrTokens.remove(i);
					// Only a bare key may take the next token as its number; "BP12" already holds
					// it.
					if (tok.length() == keyToken.length() && i < (mainAddrTokens.size())) {
						tok = mainAddrTokens.getToken(i);
						if (StringUtils.isNumeric(tok)) {
							doSaveBP_CedexHnr(keyToken, tok);
							mainAddrTokens.remove(i);
							if (keyToken.equals("CS")) {
								isCSBox = true;
							}
						}
					}
					break;
				}
				i--;
			}
		}
		return mainAddrTokens;
	}

	/**
	 * Finds unit type and value at the end (when allowed) or at the start of tokens, stores them
	 * on pa and returns the remaining tokens. Returns the original tokens when the unit would
	 * leave the street name empty, or when pa already has a unit that is not "#".
	 */
	private StringWithTokens parseUnitInfo(Address pa, StringWithTokens tokens, boolean okayToPullFromFront, boolean checkForEmptyMainAddress, boolean bOkayToPullFromEnd) {
		String initialAddress = tokens.toString();
		String unitType = null;
		String unitValue = null;
		FRA_UnitType m_unitType = null;
		boolean foundUnit = false;
		boolean splitToken = false;

		if (bOkayToPullFromEnd) {
			String secondToLastToken = null;
			String lastToken = tokens.getLastToken();
			// "#12" is split into type "#" and value 12, unless the token before is a known unit
			// type, which then becomes the type.
			if (lastToken.length() > 1 && (lastToken.charAt(0) == '#')) {
				secondToLastToken = lastToken.substring(0, 1);
				lastToken = lastToken.substring(1);
				splitToken = true;
				String thirdToLastToken = tokens.getToken(tokens.size() - 2);
				if (FRA_UnitTypes.getUnitType(thirdToLastToken) != null) {
					secondToLastToken = thirdToLastToken;
					splitToken = false;
				}
			} else if (lastToken.length() > 3) {
				String[] validSeparators = { ".#", "#", "." };
				for (int i = 0; i < validSeparators.length; i++) {
					int sepPos = lastToken.indexOf(validSeparators[i]);
					if (sepPos != (-1)) {
						String tmp = lastToken.substring(0, sepPos);
						if (FRA_UnitTypes.getUnitType(tmp) != null) {
							secondToLastToken = tmp;
							lastToken = lastToken.substring(sepPos + validSeparators[i].length());
							splitToken = true;
							break;
						}
					}
				}
			} else if (testIsBisOrTer(lastToken)) {
				// drop a trailing BIS or TER
				tokens.removeLast();
				return tokens;
			}

			if (secondToLastToken == null && tokens.size() > 1) {
				secondToLastToken = tokens.getToken(tokens.size() - 2);

			}

			// handle cases where the word NUMERO may be inserted as a unit
			// value with nothing in the unit type
			if ((secondToLastToken != null) && (tokens.size() > 2) && (secondToLastToken.equalsIgnoreCase("NUMERO"))) {
				boolean bFoundType = false;
				boolean bFoundUnitType = false;
				String thirdToLastToken = tokens.getToken(tokens.size() - 3);
				// always remove the word numero
				tokens.remove(tokens.size() - 2);
				// now test third to last token and see if it is likely to be part of the main address
				if (thirdToLastToken != null) {
					FRA_ThoroughfareTypes.KeyInfo canSt = FRA_ThoroughfareTypes.lookupByPreferredName(thirdToLastToken);
					if (canSt == null) {
						canSt = FRA_ThoroughfareTypes.lookupByTypeName(thirdToLastToken);
					}
					if (canSt != null) {
						bFoundType = true;
					} else {
						FRA_UnitType canType = FRA_UnitTypes.getUnitType(thirdToLastToken);
						if (canType != null) {
							bFoundUnitType = true;
						}
					}
				}
				if (bFoundType) {
					tokens.insert(tokens.size() - 1, "#");
				}
				if (bFoundType || bFoundUnitType) {
					secondToLastToken = tokens.getToken(tokens.size() - 2);
				}
			}

			if (secondToLastToken != null) {
				m_unitType = FRA_UnitTypes.getUnitType(secondToLastToken);
				if (m_unitType != null) {
					// With three tokens starting with a type, e.g. "RUE APT BLEU", a non-numeric
					// value is taken as the name, not a unit.
					if (tokens.size() == 3 && FRA_ThoroughfareTypes.lookupByTypeName(tokens.getFirstToken()) != null) {
						if (lastToken == null || (lastToken.length() > 2 && !Character.isDigit(lastToken.charAt(0)))) {
							return tokens;
						}
					}
					// Except for type CZ, a value of two or more letters without a digit is not
					// taken as a unit value.
					if ("CZ".equalsIgnoreCase(m_unitType.getAbbreviation()) == false) {
						if ((lastToken.length() > 1 && StringUtilities.hasNumeric(lastToken) == false)) {
							// more than one letter without a digit can't be a unit value
							return tokens;
						}
					}

					foundUnit = true;
					unitType = m_unitType.getAbbreviation();
					unitValue = lastToken;
					tokens.removeLast();
					if (splitToken == false) {
						tokens.removeLast();
					}
				} else {
					m_unitType = FRA_UnitTypes.getUnitType(lastToken);
					if (m_unitType != null && !m_unitType.mustHaveUnitValue()) {
						foundUnit = true;
						unitType = m_unitType.getAbbreviation();
						tokens.removeLast();
					} else if (m_unitType != null && ("FL".equalsIgnoreCase(m_unitType.getAbbreviation()) || "ÉTAGE".equalsIgnoreCase(m_unitType.getAbbreviation())) && Character.isDigit(secondToLastToken.charAt(0))) {
						StringBuffer buf = new StringBuffer();
						int len = secondToLastToken.length();
						int i = 0;
						while (i < len) {
							if (Character.isDigit(secondToLastToken.charAt(i)) == false) {
								break;
							}
							buf.append(secondToLastToken.charAt(i));
							i++;
						}
						foundUnit = true;
						unitType = m_unitType.getAbbreviation();
						unitValue = buf.toString();
						tokens.removeLast();
						tokens.removeLast();
					} else if (m_unitType == null && (StringUtils.isNumeric(lastToken) && lastToken.length() < 4)) {
						foundUnit = true;
						unitValue = lastToken;
						unitType = null;
						tokens.removeLast();
					}
				}
			} else {
				m_unitType = FRA_UnitTypes.getUnitType(lastToken);
				if (m_unitType != null && !m_unitType.mustHaveUnitValue()) {
					foundUnit = true;
					unitType = m_unitType.getAbbreviation();
					tokens.removeLast();
				}
			}

		}
		if (foundUnit == false && okayToPullFromFront) {
			splitToken = false;
			String secondToken = null;
			String firstToken = tokens.getFirstToken();
			if (firstToken != null && firstToken.length() > 1 && (firstToken.charAt(0) == '#')) {
				secondToken = firstToken.substring(1);
				firstToken = firstToken.substring(0, 1);
				splitToken = true;

			} else if (tokens.size() > 1) {
				secondToken = tokens.getToken(1);
			}
			// A single letter followed by a word, e.g. "L EGLISE", is not a unit.
			boolean skip = StringUtils.isEmpty(secondToken) || (firstToken.length() == 1 && StringUtils.isAlpha(firstToken) && Character.isLetter(secondToken.charAt(0)));
			if (!skip && secondToken != null) {
				m_unitType = FRA_UnitTypes.getUnitType(firstToken);
				// don't handle NUM* Unit type
				skip = m_unitType != null && m_unitType.getAbbreviation().equals("NUM") && secondToken.length() > 2;
				if (!skip && m_unitType != null && m_unitType.mustHaveUnitValue()) {
					foundUnit = true;
					unitType = m_unitType.getAbbreviation();
					unitValue = secondToken;
					tokens.removeFirst();
					if (splitToken == false) {
						tokens.removeFirst();
					}
				}
			} else {
				m_unitType = FRA_UnitTypes.getUnitType(firstToken);
				if (m_unitType != null && !m_unitType.mustHaveUnitValue()) {
					foundUnit = true;
					unitType = m_unitType.getAbbreviation();
					tokens.removeFirst();
				}
			}

		}

		// Undo the unit if it left no tokens, or left only a house-number-shaped token while no
		// house number is set.
		if ((checkForEmptyMainAddress && foundUnit == true) && tokens.size() <= 1) {
			if (tokens.size() == 0 || (pa.getAddressNumber() == null && ("#".equals(unitType) == false && isValidHouseNumber(tokens.getFirstToken())) == true)) {
				return new StringWithTokens(initialAddress, " ,.");
			}
		}

		if (foundUnit == true) {
			if (pa.getUnitType() != null && pa.getUnitValue() != null) {
				// A "#" unit found earlier may be replaced by a more specific one; any other
				// existing unit wins.
				if (pa.getUnitType().equals("#") == false) {
					return new StringWithTokens(initialAddress, " ,.");
				} else {
					// replace single character or Alphanumeric unit w/
					// previously extracted unit
					pa.setUnitValue(unitValue);
					pa.setUnitType(unitType);

				}
			} else {
				pa.setUnitType(unitType);
				pa.setUnitValue(unitValue);
			}

		}

		// drop a trailing dash
		if ("-".equals(tokens.getLastToken())) {
			tokens.removeLast();
		}

		return tokens;
	}

	/**
	 * Removes the house number from the tokens. If the first tokens are tested to determine if they become a single house number.
	 * 
	 * @param list list of all tokens from the main address.
	 * @param constraints
	 * @return the house number or null if there is no house number at the start of the list
	 */
	private String stripHouseNumberFromStart(StringWithTokens list, IConstraints constraints) {

		if (list.size() < 2) {
			return null;
		}

		String addressNumber = list.getFirstToken();

		String nextToken = list.getToken(1);

		// now test for combinations of numeric
		// e.g. 3bis or (var: 2 et 4) or (var: 3/5) or (var: 9-11) or 4 a
		// see if the next token is possibly a compound separator -> "/", "-",
		// "ET", "A", "À"
		// if so, try and parse the next token
		// otherwise if the next token is a single character, bis, ter
		// or a number, consider it to be part of the house number

		ParsedNumber pn = new ParsedNumber(addressNumber);
		// the ParsedNumber is a wrapper for a string, if
		// ! pn.getAddressNumberExists() then the string is not an address
		// number
		// we should still be able to morph because fraction portion of the hnr
		if(!pn.getAddressNumberExists())
		{
			if(pn.isFractionalTrailer())
			{
				return pn.getCombinedAddressNumber();
			}
			else
			{
				return null;
			}
		}
		// if pure # + compounding separator
		else if(pn.isPureNumeric() && m_compoundHouseNumberSeparators.contains(nextToken) && (list.size() > 3)){
			String token3 = list.getToken(2);
			ParsedNumber pn2 = new ParsedNumber(token3);
			if(pn2.isPureNumeric()){
				StringBuffer numBuf = new StringBuffer();
				numBuf.append(pn.getCombinedAddressNumber());
				numBuf.append(' ');
				numBuf.append(nextToken);
				numBuf.append(' ');
				numBuf.append(token3);
				list.remove(1);
				list.remove(1);
				return numBuf.toString();
			}
			else if("A".equalsIgnoreCase(nextToken))
			{
				pn.setAddressSuffix(nextToken);
				list.remove(1);
				return pn.getCombinedAddressNumber();
			}
			else
			{
				return pn.getCombinedAddressNumber();
			}
		}
		else if(pn.hasAddressSuffix())
		{
			String end = pn.getAddressSuffix();
			if(testIsBisOrTer(end))
			{
				return pn.getCombinedAddressNumber();
			}else{
				return pn.getCombinedAddressNumber();
			}
		}
		else if(pn.hasNumberSeparator() && m_compoundHouseNumberSeparators.contains(pn.getNumberSeparator()))
		{
			return pn.getCombinedAddressNumber();
		}
		// a number followed by an elided article (L and a word starting with a vowel)
		// keeps the following tokens out of the house number
		else if(pn.isPureNumeric() && (list.size() > 2 && "L".equalsIgnoreCase(nextToken) && "AEIOUH".indexOf(list.getToken(2).charAt(0)) >= 0)){
			return pn.getCombinedAddressNumber();
		}
		else if(pn.isPureNumeric() && nextToken.length() == 1)
		{
			StringBuilder sb = new StringBuilder(addressNumber);
			sb.append(' ');
			sb.append(nextToken);
			pn = new ParsedNumber(sb.toString());
			list.remove(1);
			return pn.getCombinedAddressNumber();
		}
		// 1 BIS or 1 TER
		else if(pn.isPureNumeric() && testIsBisOrTer(nextToken)){
			pn.setAddressSuffix(nextToken);
			list.remove(1);
			return pn.getCombinedAddressNumber();
		}
		else if(pn.isPureNumeric() && StringUtils.isNumeric(nextToken))
		{
			StringBuilder sb = new StringBuilder(addressNumber);
			sb.append(' ');
			sb.append(nextToken);
			pn = new ParsedNumber(sb.toString());
			list.remove(1);
			return pn.getCombinedAddressNumber();
		}
		else
		{
			return pn.getCombinedAddressNumber();
		}
		
	}

	/**
	 * @param token string is tested to see if it consists of just a BIS or a TER (or a short form of them)
	 * @return true if just a BIS or a TER
	 */
	private boolean testIsBisOrTer(String token){
		if(token.length() > 3)
			return false;
		return token.equalsIgnoreCase("BIS") || token.equalsIgnoreCase("BIE") || token.equalsIgnoreCase("TER") 
		|| token.equalsIgnoreCase("BI") || token.equalsIgnoreCase("TE");
	}

	/**
	 * Rebuilds an upper-case address string from already parsed parts; returns null when only the
	 * main address is set, so unparsed input is used as is.
	 */
	private String getFullAddressString(Address addr) {
		StringBuffer builtBuf = new StringBuffer();
		boolean bChanged = false;

		ParsedNumber inNum = addr.getParsedAddressNumber();
		if (inNum != null) {
			builtBuf.append(inNum.getCombinedAddressNumber());
			bChanged = true;
		} 

		String inStr = addr.getPreDirectional();
		if (inStr != null) {
			builtBuf.append(' ');
			builtBuf.append(inStr);
			bChanged = true;
		}

		inStr = addr.getPreThoroughfareType();
		if (inStr != null) {
			builtBuf.append(' ');
			builtBuf.append(inStr);
			bChanged = true;
		}

		inStr = addr.getMainAddress();
		if (inStr != null) {
			builtBuf.append(' ');
			builtBuf.append(inStr);
		} 

		inStr = addr.getPostThoroughfareType();
		if (inStr != null) {
			builtBuf.append(' ');
			builtBuf.append(inStr);
			bChanged = true;
		}

		inStr = addr.getPostDirectional();
		if (inStr != null) {
			builtBuf.append(' ');
			builtBuf.append(inStr);
			bChanged = true;
		}

		if (bChanged) {
			return builtBuf.toString().toUpperCase();
		} else {
			return null;
		}
	}


	/**
	 * Replaces unassigned, control and currency characters, spaces of any kind and double quotes
	 * by a plain space in main address and generic field 1, then trims.
	 */
	private void RemoveBadChars(Address pa) {
		String[] Addresses = new String[2];
		StringBuffer[] newAddrs = new StringBuffer[2];
		Addresses[0] = pa.getMainAddress();
		Addresses[1] = pa.getGenericField1();

		for (int i = 0; i < 2; i++) {
			if (Addresses[i] != null) {
				for (int j = 0; j < Addresses[i].length(); j++) {
					char thischar = Addresses[i].charAt(j);
					boolean isValidChar = true;

					int ttype = Character.getType(thischar);
					switch (ttype) {
					case Character.UNASSIGNED: // Cn
					case Character.SPACE_SEPARATOR: // Zs
					case Character.CONTROL: // Cc
					case Character.CURRENCY_SYMBOL: // Sc
						if (newAddrs[i] != null) {
							newAddrs[i].append(' ');
						} else {
							newAddrs[i] = new StringBuffer();
							newAddrs[i].append(' ');
						}
						break;
					default:
						switch (thischar) {
						case '\"':
							isValidChar = false;

							break;
						} // case thischar
						if (newAddrs[i] == null) {
							newAddrs[i] = new StringBuffer("");
							if (isValidChar) {
								newAddrs[i].append(thischar);
							} else {
								newAddrs[i].append(' ');
							}
						} else {
							if (isValidChar) {
								newAddrs[i].append(thischar);
							} else {
								newAddrs[i].append(' ');
							}
						}
					} // default switch ttype
				} // for j length

				if (i == 0) {
					pa.setMainAddress(newAddrs[0] == null ? "" : newAddrs[0].toString().trim());
				} else {
					pa.setGenericField1(newAddrs[1] == null ? "" : newAddrs[1].toString().trim());
				}
			}
		}
	}

	/**
	 * Copy values from one address to another.
	 * 
	 * @param from the address to copy
	 * @param to the address to set with copied values
	 */
	private void copyFields(Address to, Address from) {

		to.setAddressNumber(from.getAddressNumber());
		to.setGenericField1(from.getGenericField1());
		to.setGenericField2(from.getGenericField2());
		to.setGenericField3(from.getGenericField3());
		to.setGenericField4(from.getGenericField4());
		to.setMainAddress(from.getMainAddress());
		to.setPreAddress(from.getPreAddress());
		to.setPreDirectional(from.getPreDirectional());
		to.setPreThoroughfareType(from.getPreThoroughfareType());
		to.setPostAddress(from.getPostAddress());
		to.setPostDirectional(from.getPostDirectional());
		to.setPostThoroughfareType(from.getPostThoroughfareType());
		to.setUnitType(from.getUnitType());
		to.setUnitValue(from.getUnitValue());
		to.setPlaceName(from.getPlaceName());

		// Copy the Entity Address values.  This must be updated if major changes happen to the code.
		if ((to instanceof FRA_ParsedAddress) && (from instanceof FRA_ParsedAddress)) {
			((FRA_ParsedAddress) to).setAllSubBuildingInfo(((FRA_ParsedAddress) from).getAllSubBuildingInfo());
			((FRA_ParsedAddress) to).setBuildingGroup(((FRA_ParsedAddress) from).getBuildingGroup());
			((FRA_ParsedAddress) to).setUnusedInput(((FRA_ParsedAddress) from).getUnusedInput());
			((FRA_ParsedAddress) to).setBuilding(((FRA_ParsedAddress) from).getBuilding());
			((FRA_ParsedAddress) to).setStair(((FRA_ParsedAddress) from).getStair());
			((FRA_ParsedAddress) to).setCorridor(((FRA_ParsedAddress) from).getCorridor());
			((FRA_ParsedAddress) to).setEntry(((FRA_ParsedAddress) from).getEntry());
			((FRA_ParsedAddress) to).setFloor(((FRA_ParsedAddress) from).getFloor());
			((FRA_ParsedAddress) to).setUnitString(((FRA_ParsedAddress) from).getUnitString());
			((FRA_ParsedAddress) to).setOtherTypeString(((FRA_ParsedAddress) from).getOtherTypeString());
			((FRA_ParsedAddress) to).setEntitySubAddressList(((FRA_ParsedAddress) from).getEntitySubAddressList());
			((FRA_ParsedAddress) to).setSubBuildingEqualsMain(((FRA_ParsedAddress) from).getSubBuildingEqualsMain());
			((FRA_ParsedAddress) to).setSubBuildingGroupEqualsMain(((FRA_ParsedAddress) from).getSubBuildingGroupEqualsMain());
			((FRA_ParsedAddress) to).setSubBuildingEntryEqualsMain(((FRA_ParsedAddress) from).getSubBuildingEntryEqualsMain());
		}

		// copy Additional Fields map
		to.getAdditionalFields().clear();
		to.getAdditionalFields().putAll(from.getAdditionalFields());
	}

	/**
	 * True for a digit string, optionally with one trailing letter A to Z, e.g. "12" or "12B";
	 * null or empty gives false.
	 */
	public static boolean isValidHouseNumber(String hnr) {
		// if house number passed in is not a string of digits return false
		if (hnr == null || ((hnr.length() == 0))) {
			return false;
		}
		hnr = hnr.trim();
		int hnrLen = hnr.length();
		if (hnrLen > 1 && isAlpha(hnr.charAt(hnrLen - 1))) {
			return isValidNumberFormat(hnr.substring(0, hnrLen - 1), hnrLen - 1);
		} else {
			return isValidNumberFormat(hnr, hnrLen);
		}
	}

	/**
	 * True when num, with length len after trim, holds only the digits 0 to 9.
	 */
	public static boolean isValidNumberFormat(String num, int len) {
		boolean bRc = true;

		// must be non-zero length
		// string must be all numeric
		if ((num == null) || (num.trim().length() == 0)) {
			bRc = false;
		} else if (num.trim().length() == len) {
			for (int i = 0; i < num.length(); i++) {
				char ch = num.charAt(i);
				if (!(ch < '0' || ch > '9')) {
					continue;
				} else {
					bRc = false;
					break;
				}
			}
		} else {
			bRc = false;
		}
		return bRc;
	}

	/**
	 * Only the unaccented letters A to Z count.
	 */
	public static boolean isAlpha(char ch) {
		int c = Character.toUpperCase(ch);
		if (c >= 'A' && c <= 'Z') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the first start tokens joined by spaces and removes them from tokens; at least one
	 * token is always taken, even when start is 0.
	 */
	private String buildIt(int start, StringWithTokens tokens) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		sb.append(tokens.getToken(i++));
		for (; i < start; i++) {
			sb.append(" ");
			sb.append(tokens.getToken(i));
		}
		for (i = 0; i < start; i++) {
			tokens.removeFirst();
		}
		return sb.toString().trim();
	}

	/**
	 * Scanning from the end, finds a street type that follows leading non-street text and returns
	 * only the street tokens; the cut-off text goes to non_street_info. Only for more than four
	 * tokens; otherwise toks is returned unchanged.
	 */
	protected StringWithTokens separateStreetFromLeadingOther(Address pa, StringWithTokens toks) {
		boolean ambig = false;
		boolean okay = false;
		if (toks.size() > 4) {
			int size = toks.size();
			int j = size - 1;
			for (int i = j; i >= 0; i--) {

				String str = toks.getToken(i);
				String strNormalized = StringUtils.stripAccents(str.toUpperCase());
				boolean istypeWord = FRA_ThoroughfareTypes.isStreetType(strNormalized) || strNormalized.equals("DREVE");
				boolean isUnitWord = FRA_UnitTypes.getUnitType(strNormalized) != null;

				boolean isBoitePostale = strNormalized.equalsIgnoreCase("BOITE") || strNormalized.equalsIgnoreCase("BP");

				// A type as the last token, BOITE or BP, or a type that is also a unit word just
				// before the end, is skipped.
				if ((istypeWord && i == j) || isBoitePostale || (istypeWord && isUnitWord && i == j - 1)) {
					continue;
				} else {
					ambig = bothTypesAndSubBlg.contains(strNormalized);
					if (ambig == false || (i > 0 && ambig == true && StringUtils.isNumeric(toks.getToken(i - 1)))) {
						okay = true;
					}

					if (okay == true && (i - 1 > 0 && istypeWord)) {
						String precedingTok = toks.getToken(i - 1);

						boolean numAlphaNum = StringUtils.isNumeric(precedingTok) || FRA_AddressUtils.isAlphaNumeric(precedingTok);

						int start;
						if (numAlphaNum) {
							// A number before the type stays with the street, e.g. "RES X 12 RUE
							// Y" splits before 12.
							start = (i == j) ? i : i - 1;
						} else {
							start = i;
						}
						// Dont split if its BLANKNUM TYPE NUM BLANKNUM
						// ex: 2 RUE 1
						boolean doit = true;
						Pattern twoNumsWithSpace = Pattern.compile("\\d+\\s+\\d+[a-z]?\\b", Pattern.CASE_INSENSITIVE);
						Pattern numsWithSep = Pattern.compile("\\d+(\\s*-\\s*|\\s*/\\s*)\\d+[a-z]?\\b|" +
								"(\\d+\\s+et\\s+\\d+\\b)|(\\d+\\s+[a-z]{1}\\s+\\d+\\b)", Pattern.CASE_INSENSITIVE);
						Matcher m1 = twoNumsWithSpace.matcher(toks.toString());
						Matcher m2 = numsWithSep.matcher(toks.toString());
						boolean precedingIsTypeWord = FRA_ThoroughfareTypes.isStreetType(StringUtils.stripAccents(precedingTok)) ||
						StringUtils.stripAccents(precedingTok).equals("DREVE");
						// No split when two types are adjacent or the text holds a compound number
						// like "9-11", "2 ET 4" or "3 B 5".
						if (precedingIsTypeWord || m2.find() || (!numAlphaNum && m1.find())) {
							doit = false;
						}

						if (doit) {
							StringWithTokens testToks = new StringWithTokens(toks.toString());
							String other = buildIt(start, testToks);
							StringWithTokens otherTokens = new StringWithTokens(other);
							// A two-token remainder that parses as a house number means the split
							// was wrong.
							boolean possibleHouseInOther = !numAlphaNum && otherTokens.size() == 2 && getHouseNumber(new AddressImpl(), otherTokens, new Constraints());
							// test if string preceding string ends with
							// an article like "de", "du" or "la"
							boolean endWithDanglingArticle = matchesArticle(other, strNormalized);

							if (!StringUtils.isNumeric(other) && possibleHouseInOther == false && endWithDanglingArticle == false) {
								// test if the last 2 words are separated and numAlphaNum; if so put them back in street address
								boolean separatedAlphanumAtEndOfOther = (otherTokens.size() > 3 && StringUtils.isNumeric(otherTokens.getToken(otherTokens.size() - 2)) &&
										otherTokens.getLastToken().length() == 1 && Character.isLetter(otherTokens.getLastToken().charAt(0)));
								// A trailing "12 B" in the other text is moved back to the street.
								if (separatedAlphanumAtEndOfOther) {
									testToks.insert(0, otherTokens.getToken(otherTokens.size() - 2));
									testToks.insert(1, otherTokens.getLastToken());
									otherTokens.removeLast();
									otherTokens.removeLast();
								}

								// put back the last word into streetTokens
								// if it is a
								// number or "AlphaNumeric"
								else {
									// e.g. 138 or 100a
									if (otherTokens.size() > 2 && (FRA_AddressUtils.isAlphaNumeric(otherTokens.getLastToken()) || StringUtils.isNumeric(otherTokens.getLastToken()))) {
										testToks.insert(0, otherTokens.getLastToken());
										otherTokens.removeLast();
									}

								}
								other = otherTokens.toString();
								non_street_info = other;
								return testToks;

							}
						}

					}

				}

			}

		}
		return toks;
	}

	/**
	 * True for letter-number codes like "A 19", zone markers, unit words or sub-building words.
	 */
	protected boolean containsSubBuilding(StringWithTokens tokens) {

		// look for e.g. "A 19" or "B 52" type of entries
		Pattern locpat = Pattern.compile("[a-z]{1}\\s*\\d+", Pattern.CASE_INSENSITIVE);
		Matcher m = locpat.matcher(tokens.toString());
		Matcher m2 = zi_zaPat.matcher(tokens.toString());

		if (m.find() || m2.find()) {
			return true;
		}

		StringWithTokens.TokenIterator itr = tokens.iterator();
		while (itr.hasNext()) {
			String val = itr.next();
			if (FRA_UnitTypes.getUnitType(val) != null || sub_BuildingIdentifiers.contains(StringUtils.stripAccents(val))) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Assign values from entity information to the parsed address fields.
	 * 
	 * @param subAddressList List of address entities.
	 * @param pa address to store values in.
	 * @param streetIdx position of the street phrase, which is skipped.
	 */
	private void assignSubBuildingValues(SubAddressList subAddressList, FRA_ParsedAddress pa, int streetIdx) {
		assignSubBuildingValuesWithSkip(subAddressList, pa, streetIdx, false);
	}

	/**
	 * Copies each non-street phrase into its sub-building field by type; unknown phrases (type
	 * 128) are left out of the combined text. fullSubBuildingTemp also includes the street phrase.
	 */
	private void assignSubBuildingValuesWithSkip(SubAddressList subAddressList, FRA_ParsedAddress pa, int streetIdx, boolean skipSinglePhrase) {

		if (subAddressList.size() == 1 && skipSinglePhrase) {
			return;
		}
		Iterator<SubAddressItem> itr = subAddressList.iterator();
		StringBuilder fullSubBuilding = new StringBuilder();
		StringBuilder fullSubBuildingTemp = new StringBuilder();
		StringBuilder sbGroup = new StringBuilder();
		StringBuilder sbUnit = new StringBuilder();
		StringBuilder sbOther = new StringBuilder();
		StringBuilder sbBuilding = new StringBuilder();
		StringBuilder sbFloor = new StringBuilder();
		StringBuilder sbCorridor = new StringBuilder();
		StringBuilder sbEntry = new StringBuilder();
		StringBuilder sbStair = new StringBuilder();
		int idx = 0;

		while (itr.hasNext()) {
			SubAddressItem item = itr.next();
			int type = item.getType();
			if (type != 128) {
				fullSubBuildingTemp.append(item.getFormattedValue());
				fullSubBuildingTemp.append(" ");
			}
			if (idx != streetIdx) {

				if (type != 128) {
					fullSubBuilding.append(item.getFormattedValue());
					fullSubBuilding.append(" ");
				}

				switch (type) {
				case 64: // building group
					sbGroup.append(item.getFormattedValue() + " ");
					break;
				case 1: // unit
					sbUnit.append(item.getFormattedValue() + " ");
					break;
				case 8: // stair
					sbStair.append(item.getFormattedValue() + " ");
					sbOther.append(item.getFormattedValue() + " ");
					break;
				case 4: // corridor
					sbCorridor.append(item.getFormattedValue() + " ");
					sbOther.append(item.getFormattedValue() + " ");
					break;
				case 2: // floor
					sbFloor.append(item.getFormattedValue() + " ");
					sbOther.append(item.getFormattedValue() + " ");
					break;
				case 16: // entry
					sbEntry.append(item.getFormattedValue() + " ");
					sbOther.append(item.getFormattedValue() + " ");
					break;
				case 32: // building
					sbBuilding.append(item.getFormattedValue() + " ");
					break;
				}
			}
			idx++;
		}

		if (sbGroup.length() > 0) {
			pa.setBuildingGroup(sbGroup.toString().trim());
		}

		if (sbUnit.length() > 0) {
			pa.setUnitString(sbUnit.toString().trim());
		}

		if (sbStair.length() > 0) {
			pa.setStair(sbStair.toString().trim());
		}

		if (sbCorridor.length() > 0) {
			pa.setCorridor(sbCorridor.toString().trim());
		}

		if (sbFloor.length() > 0) {
			pa.setFloor(sbFloor.toString().trim());
		}

		if (sbEntry.length() > 0) {
			pa.setEntry(sbEntry.toString().trim());
		}
		if (sbOther.length() > 0) {
			pa.setOtherTypeString(sbOther.toString().trim());
		}
		if (sbBuilding.length() > 0) {
			pa.setBuilding(sbBuilding.toString().trim());
		}
		if (fullSubBuilding.length() > 0) {
			pa.setAllSubBuildingInfo(fullSubBuilding.toString().trim());
		}

		if (fullSubBuildingTemp.length() > 0) {
			pa.setSub_buildingAllTemp(fullSubBuildingTemp.toString().trim());
		}
	}

	/**
	 * True only for an unknown phrase with two or more tokens.
	 */
	private boolean hasTypeUnknown(SubAddressList subAddressList) {
		Iterator<SubAddressItem> itr = subAddressList.iterator();
		while (itr.hasNext()) {
			SubAddressItem item = itr.next();
			if (item.getType() == 128) {
				StringWithTokens tokens = new StringWithTokens(item.getFormattedValue());
				if (tokens.size() > 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Splits the first known phrase whose value holds a street after other text, inserting the
	 * street as the next phrase. The first call only sets non_street_info for the keyword cleanup
	 * below.
	 */
	private void adjustSub2(SubAddressList phrases) {
		// if a known phrase holds a street after leading other info,
		// split the street off into a new phrase after it
		for (int k = 0; k < phrases.size(); k++) {
			SubAddressItem phrase = phrases.get(k);
			if (phrase.getType() == 128) {
				continue;
			}
			String value = phrase.getValue();
			String formattedValue = phrase.getFormattedValue();
			StringWithTokens valToks = new StringWithTokens(value);
			StringWithTokens formattedValToks = new StringWithTokens(formattedValue);
			@SuppressWarnings("unused")
			StringWithTokens streetToks1 = separateStreetFromLeadingOther(new AddressImpl(), valToks);
			Address testAddr = new AddressImpl();
			StringWithTokens streetToks2 = separateStreetFromLeadingOther(testAddr, formattedValToks);
			String street = streetToks2.toString();
			// a street was split off
			if (!formattedValue.equalsIgnoreCase(street)) {
				SubAddressList streetSub = FRA_AddressEntityParser.parse(street);
				correctPrelimETissuesInSubAddressList(streetSub);
				SubAddressItem sub = streetSub.get(0);
				phrases.add(k + 1, sub);
				if (non_street_info != null) {
					String test = non_street_info.replace(phrase.getKeyword(), "").trim();
					phrase.setValue(test);
				}
				break;
			}
		}
		non_street_info = null;

	}

	// caution-- removing items from temp list
	private void correctPrelimETissuesInSubAddressList(SubAddressList subAddressList) {
		SubAddressItem prev = null;
		int idx = 0;
		for (idx = 0; idx < subAddressList.size(); idx++)
		{
			SubAddressItem cur = subAddressList.get(idx);
			if (cur.getType() != 128 && cur.getKeywordDescriptor().getMatchedInputValue().equals("ET")) {
				String formattedValue = cur.getFormattedValue();
				Matcher m = EtagePat.matcher(formattedValue);
				boolean isEtage = m.find();
				if (!isEtage && prev != null) {
					String newStr = prev.getValue() + " " + formattedValue;
					prev.setValue(newStr);
					subAddressList.remove(idx);
					idx--;
					continue;
				}

			}
			prev = cur;
		}
	}

	/**
	 * Merges a leading unknown phrase into the known phrase after it when it is a number, ends
	 * with a type, or the second phrase is an ET join or starts with a type.
	 */
	protected void adjustSubAddressList(SubAddressList phrases, StringWithTokens addrTokens) {
		// if the first phrase is Unknown, possibly a numeric value,
		// and the second phrase is not unknown, combine them if
		// the second phrase has a recognized street type or is ET number
		// or if the first phrase ends with recognized street type
		if (phrases != null && phrases.size() > 1) {
			SubAddressItem item1 = phrases.get(0);
			SubAddressItem item2 = phrases.get(1);
			StringWithTokens item1FormattedValueToks = new StringWithTokens(item1.getFormattedValue());
			StringWithTokens item2ValueToks = new StringWithTokens(item2.getValue());
			StringWithTokens item2FormattedValueToks = new StringWithTokens(item2.getFormattedValue());

			boolean item1IsNumber = item1FormattedValueToks.size() == 1
			&& Character.isDigit(item1FormattedValueToks.getFirstToken().charAt(0));

			boolean etCase = phrases.size() < 3 && item2.getType() != 128
			&& item2.getKeywordDescriptor().getMatchedInputValue().equals("ET") && item2ValueToks.size() > 1;

			boolean firstHasType = false;
			for (int i = 0; i < item1FormattedValueToks.size(); i++) {
				if (FRA_ThoroughfareTypes.isStreetType(item1FormattedValueToks.getToken(i))) {
					firstHasType = true;
					break;
				}
			}

			boolean secondStartWithType = FRA_ThoroughfareTypes.isStreetType(item2FormattedValueToks.getFirstToken());
			boolean streetTypeInSecondPhrase = phrases.size() == 2 && !firstHasType && secondStartWithType;

			// look for street other in second phrase
			int secondTypePos = -1;
			for (int i = 1; i < item2FormattedValueToks.size(); i++) {
				if (FRA_ThoroughfareTypes.isStreetType(item2FormattedValueToks.getToken(i))) {
					secondTypePos = i;
					break;
				}
			}

			if (item1.getType() == 128 && item2.getType() != 128 &&
					(item1IsNumber || etCase || streetTypeInSecondPhrase || FRA_ThoroughfareTypes.isStreetType(item1FormattedValueToks.getLastToken()))) {
				// If the second phrase holds a later type, only its keyword moves left and the
				// rest is parsed again.
				if (secondTypePos > 0) {
					String newStr = null;
					if (etCase) {
						newStr = item1.getValue() + " " + item2.getKeywordDescriptor().getMatchedInputValue() + " " + item2.getValue();
					} else {
						newStr = item1.getValue() + " " + item2.getKeyword();
					}
					item1.setValue(newStr);
					String item2Value = item2.getValue();
					if (etCase) {
						phrases.remove(1);
						return;
					}
					SubAddressList item2SubList = FRA_AddressEntityParser.parse(item2Value);
					phrases.remove(1);
					phrases.add(1, item2SubList.get(0));
				} else {
					String newStr = item1.getValue() + " " + item2.getFormattedValue();
					item1.setValue(newStr);
					phrases.remove(1);
				}
			}
		}
	}

	/**
	 * Returns the index of the street phrase, or -1 when none fits. All-unknown lists use the last
	 * phrase; single phrases use 0.
	 */
	protected int getPositionOfStreet(SubAddressList phrases) {

		if (phrases == null) {
			return -1;
		}
		// if all are unknown
		if (allUnknown(phrases)) {
			return phrases.size() - 1;
		}
		if (phrases.size() > 1) {
			for (int i = 0; i < phrases.size(); i++) {
				SubAddressItem item = phrases.get(i);
				if (item.getType() != 128) {
					continue;
				}
				StringWithTokens toks = new StringWithTokens(item.getFormattedValue());
				if (toks.size() <= 0) {
					continue;
				}
				StringWithTokens.TokenIterator itr = toks.iterator();
				for (int j = 0; j < toks.size(); j++) {
					String str = toks.getToken(j);
					// There is no matching for the main address in the
					// entity parser, so it will be among the unknowns.
					if (FRA_ThoroughfareTypes.isStreetType(str) && j + 1 < toks.size()) {
						return i;
					}
					// also test for zone a, zone d, etc.
					else if ("ZONE".equalsIgnoreCase(str) && j < toks.size() - 3) {
						String zoneToke = toks.getToken(j + 1);
						char c = zoneToke.charAt(0);
						if (c == 'A' || c == 'D' || c == 'I') {
							return i;
						}
					}
				}
			}
			SubAddressItem item = phrases.get(0);
			int type = item.getType();
			int last = phrases.size() - 1;
			SubAddressItem lastItem = phrases.size() > 0 ? phrases.get(last) : null;

			// handle special cases where first item is not really main street.
			// look for a 12 "rue blah blah" and "porte 2" case
			// because sub group should be first to be parsed.
			boolean porteCase = type == 16 && "PORTE".equals(item.getStandardizedKeyword());
			boolean alleCase = type == 16 && "ALLEE".equals(item.getStandardizedKeyword());
			boolean lastIsGroup = lastItem != null && lastItem.getType() == 64;

			// look for "12 res des plaines 1"-- hnr groupInitial groupWithHouse secondGroup
			// or "12 res des plaines", etc
			boolean lastDoubleIndicator = false;
			if (lastIsGroup) {
				// A last group phrase whose value parses again as a known phrase holds a second
				// group, so the street is first.
				SubAddressList checklist = FRA_AddressEntityParser.parse(phrases.get(last).getValue());
				if (checklist != null && checklist.size() != 0 && checklist.get(0).getType() != 128) {
					lastDoubleIndicator = true;
				}
			}
			if (lastDoubleIndicator || porteCase || alleCase || (type == 64 && !lastIsGroup)) {
				return 0;

			}
			// if house is with last sub address item, simple case, just leave alone
			else if (lastIsGroup) {
				return last;
			}
			return -1;
		}
		return 0;
	}

	private boolean allUnknown(SubAddressList phrases) {
		if (!phrases.isEmpty()) {
			int cnt = 0;
			for (int i = 0; i < phrases.size(); i++) {
				if (phrases.get(i).getType() == 128) {
					cnt++;
				}
			}
			if (cnt == phrases.size()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unknown phrases other than the street go to unused input. Two-word ones are first tried
	 * reversed, e.g. "BELAIR PARC" as "PARC BELAIR".
	 */
	private void assignUnknownToUnused(SubAddressList phrases, FRA_ParsedAddress pa, int streetIdx) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < phrases.size(); i++) {
			SubAddressItem item = phrases.get(i);
			if ((item.getType() == 128 || item.getKeywordDescriptor() == null) && i != streetIdx) {
				String str = item.getValue();
				StringWithTokens tokens = new StringWithTokens(str);
				if (tokens.size() == 2) {
					// swap the two tokens and try to parse again
					// e.g. Belair Parc
					String teststr = tokens.getLastToken() + " " + tokens.getFirstToken();

					SubAddressList testSubList = FRA_AddressEntityParser.parse(teststr);
					if (testSubList.size() == 1 && testSubList.get(0).getType() != 128) {
						phrases.set(i, testSubList.get(0));
						assignSubBuildingValues(testSubList, pa, streetIdx);
						continue;
					}
				}
				sb.append(phrases.get(i).getValue());
				sb.append(" ");
			}
		}

		if (sb.length() > 0) {
			pa.setUnusedInput(sb.toString().trim());
		}
	}

	// When a sub-building phrase ends with a number and the following phrase
	// (not the last one) does not, move that number to the start of the
	// following phrase, which then becomes a street candidate.
	private void correctSubBuildingToStreet(SubAddressList subAddressList) {

		SubAddressItem prev = null;
		int idx = 0;
		List<SubAddressItem> review = subAddressList.getItemsForType(128);
		if (review != null) {
			for (SubAddressItem unknown : review) {
				String value = unknown.getValue();
				// Any unknown phrase starting with a digit stops the whole correction.
				if (Character.isDigit(value.charAt(0))) {
					// leave lists with an unknown phrase starting with a digit alone
					return;
				}

			}
		}
		for (idx = 0; idx < subAddressList.size(); idx++) {
			SubAddressItem cur = subAddressList.get(idx);
			if (cur.getType() != 128 && !ignoreSet1.contains(cur.getType())) {
				if (prev != null && prev.getType() != 128) {
					StringWithTokens prevToks = new StringWithTokens(prev.getValue());
					String last = prevToks.getLastToken();
					if (prevToks.size() > 1) {
						if (StringUtils.isNumeric(last) || FRA_AddressUtils.isAlphaNumeric(last)) {
							StringWithTokens curToks = new StringWithTokens(cur.getValue());
							String curLast = curToks.getLastToken();

							// if the cur token is the last token presumably
							// this is a building
							if (idx < subAddressList.size() - 1) {
								if (!StringUtils.isNumeric(curLast) && !FRA_AddressUtils.isAlphaNumeric(curLast)) {
									prevToks.removeLast();
									prev.setValue(prevToks.toString().trim());
									String newCurVal = last + " " + cur.getFormattedValue();
									cur.setKeywordDescriptor(null);
									cur.setValue(newCurVal);

								}

							}
						}
					}
				}
			}
			prev = cur;
		}
	}

	/**
	 * Where a type, a supporting word and an entity keyword follow each other in an unknown
	 * phrase, the front part is moved to the first phrase and the rest parsed as the second.
	 */
	private void correctWhenStreetIsEntityParserSupportWord(SubAddressList subAddressList) {

		int idx = 0;
		for (idx = 0; idx < subAddressList.size(); idx++) {
			SubAddressItem cur = subAddressList.get(idx);
			// if there is a supporting word in the unknown which is followed by an entity item check to be
			// sure the supporting word was not used to locate a street, and if it is...
			// move that phrase to the first item and part of the first phrase to second phrase
			if (cur.getType() == 128) {
				StringWithTokens toks = new StringWithTokens(cur.getFormattedValue());
				StringBuilder sbPossible = new StringBuilder();
				for (int i = 1; i < toks.size(); i++) {
					if (i + 1 < toks.size()
							&& FRA_AddressEntityLoader.isSupportingWord(toks.getToken(i))
							&& FRA_AddressEntityLoader.getEntityFromKey(toks.getToken(i + 1)) != null
							&& FRA_AddressEntityLoader.getEntityFromKey(toks.getToken(i + 1)).getKey().equals("BUILDING_KEY") == false
							&& FRA_AddressUtils.isStreetType(toks.getToken(i - 1))) {

						for (int z = 0; z <= i; z++) {
							sbPossible.append(toks.getFirstToken());
							sbPossible.append(" ");
							toks.removeFirst();
						}
						if (toks.size() > 1) {
							SubAddressList subList = FRA_AddressEntityParser.parse(sbPossible.toString().trim());
							SubAddressList subList2 = FRA_AddressEntityParser.parse(toks.toString());
							if (subList != null && subList.size() == 1 && subList2 != null &&
							subList2.size() > 0 && subList2.get(0).getKeywordDescriptor() != null) {
								subAddressList.remove(idx);
								subAddressList.add(0, subList.get(0));
								subAddressList.add(1, subList2.get(0));
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Moves a probable place name in front of the main address into generic field 1.
	 * <br>
	 * If a string of digits is followed by a street type that is not the last token, and the tokens
	 * don't parse as unit info, the text before the digits is treated as the place name.
	 */
	private void stripProbablePlaceNameIntoGenericField1(StringWithTokens tokens, Address pa, boolean using_sub_building) {
		if (tokens == null) {
			return;
		}
		String mainAddrs = tokens.toString();

		if (tokens.size() > 0) {
			if (using_sub_building == true && FRA_AddressUtils.containsStreetType(tokens) == false) {
				pa.setGenericField1(tokens.toString());
			}
			Matcher matcher = numericPattern.matcher(mainAddrs);
			if (matcher.find()) {

				int startIndex = matcher.start();
				int blankSpcIndx = mainAddrs.indexOf(' ', startIndex);
				if (startIndex > 0 && blankSpcIndx > startIndex && (blankSpcIndx + 1 < mainAddrs.length())) {
					String possibleThoroughfareType = mainAddrs.substring(blankSpcIndx + 1).split(" ")[0].toUpperCase();
					String possiblePlaceName = mainAddrs.substring(0, startIndex);
					String possibleMainAddress = mainAddrs.substring(startIndex);
					// if the word following the first digit in the string is the last token, then don't strip it into place name.
					if (possibleThoroughfareType.equals(tokens.getLastToken())) {
						return;
					}
					// now determine if it is likely to be a place name; if is a street type lookup value; otherwise don't strip.
					if (FRA_ThoroughfareTypes.lookupByPreferredName(possibleThoroughfareType) != null ||
					FRA_ThoroughfareTypes.lookupByTypeName(possibleThoroughfareType) != null) {
						// don't strip if the string can hold a unit type or unit value
						Address dummy = new AddressImpl();
						StringWithTokens dummyToks = new StringWithTokens(tokens.toString());
						parseUnitInfo(dummy, dummyToks, true, false, false);
						if (dummy.getUnitType() == null && dummy.getUnitValue() == null) {
							pa.setGenericField1(possiblePlaceName);
							tokens.clear();
							int indx = 0;
							for (String token : possibleMainAddress.split(" ")) {
								tokens.insert(indx++, token);
							}
						}

					}

				}

			}
		}
	}

	// a single building or building group phrase that holds a number followed
	// by a word is split at that number into a second phrase
	private void separateWhenSingleBuildingSubAddressItem(SubAddressList phrases) {
		if (phrases.size() != 1) {
			return;
		}
		SubAddressItem item = phrases.get(0);
		Pattern pat1 = Pattern.compile("\\b(\\d+)\\s+[a-z]{2,}", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

		if (item.getType() == 32 || item.getType() == 64) {
			String value = item.getValue();

			Matcher m = pat1.matcher(value);
			if (!m.find()) {
				return;
			}
			String leading = value.substring(0, m.start(1)).trim();
			int leadIdx = leading.lastIndexOf(' ');

			// don't split after an article
			if (leadIdx > 0 && leadIdx < leading.length() - 1) {
				String lastWord = leading.substring(leadIdx + 1);
				if (FRA_AddressUtils.isArticle(lastWord)) {
					return;
				}
			} else if (leadIdx < 0) {
				if (FRA_AddressUtils.isArticle(leading)) {
					return;
				}
			}

			String rest = value.substring(m.start(1));
			StringWithTokens toks = new StringWithTokens(value);
			if (leading.isEmpty()) {
				leading = toks.getFirstToken();
				toks.removeFirst();
				rest = toks.toString();
			}

			item.setValue(leading);
			SubAddressList list = FRA_AddressEntityParser.parse(rest);
			phrases.add(1, list.get(0));

			usePos1 = true;
		}

	}

	/**
	 * Drops everything before the house number that starts the street and saves it in
	 * non_street_info. A type right at the start returns the tokens unchanged.
	 */
	private StringWithTokens simpleExtractStreet(SubAddressItem item, FRA_ParsedAddress pa) {
		// loop through the formatted value tokens; drop everything in front
		// of a house number that is followed by a street type
		String street = item.getFormattedValue();
		StringWithTokens tokens = new StringWithTokens(street);
		for (int i = 0; i < tokens.size(); i++) {

			String tok = tokens.getToken(i);

			String prevTok = i > 0 ? tokens.getToken(i - 1) : null;

			boolean prevPossibleHnr = prevTok != null && (StringUtils.isNumeric(prevTok) || FRA_AddressUtils.isAlphaNumeric(prevTok));

			// a street type at the start or after a possible house number begins the street
			if ((prevTok == null || prevPossibleHnr) && !tok.equals("PORTE") && FRA_ThoroughfareTypes.isStreetType(tok)) {
				return tokens;
			}

			// a token starting with a digit is a possible house number; most of the time it precedes the type.
			if(Character.isDigit(tok.charAt(0)))
			{
				String nextToken = i + 1 < tokens.size() ? tokens.getToken(i + 1) : null;
				if(nextToken != null && nextToken.equals("PORTE"))
				{
					continue;
				}

				String twoAheadToken = i + 2 < tokens.size() ? tokens.getToken(i + 2) : null;
				String threeAheadToken = i + 3 < tokens.size() ? tokens.getToken(i + 3) : null;
				String fourAheadToken = i + 4 < tokens.size() ? tokens.getToken(i + 4): null;
				String combo = twoAheadToken != null && threeAheadToken != null ? twoAheadToken + " " + threeAheadToken : null;
				boolean nextIsSingleChar = nextToken != null && nextToken.length() == 1;
				boolean alphaNumeric = nextToken != null && FRA_AddressUtils.isAlphaNumeric(nextToken);

				// Handle et cases (9 et 3 rue jacques, etc.)
				boolean etCase = false;
				// "9 ET 3 RUE X": two numbers joined by ET before a type.
				if(nextToken != null && nextToken.equals("ET") && twoAheadToken != null && Character.isDigit(twoAheadToken.charAt(0)))
				{
					String combined = threeAheadToken != null && fourAheadToken != null ? threeAheadToken + " " + fourAheadToken : null;
					if(threeAheadToken != null && FRA_ThoroughfareTypes.isStreetType(threeAheadToken) || combined != null && FRA_ThoroughfareTypes.isStreetType(combined))
					{
						etCase = true;
					}
				}

				// look for 22 BIS RUE or just 22 BIS; TER RUE, etc.
				boolean bisTer = testIsBisOrTer(tok);
				// good1: number then type; good2: number, letter or alphanumeric, then type.
				boolean good1 = bisTer || (nextToken != null && FRA_ThoroughfareTypes.isStreetType(nextToken) || combo != null && FRA_ThoroughfareTypes.isStreetType(combo));
				boolean good2 = (nextIsSingleChar || alphaNumeric)
				&& (twoAheadToken != null && FRA_ThoroughfareTypes.isStreetType(twoAheadToken) || threeAheadToken != null && FRA_ThoroughfareTypes.isStreetType(threeAheadToken));

				if(good1 || good2 || etCase)
				{
					StringBuilder sb = new StringBuilder();
					for( int j=0;j < i;j++ )
					{
						sb.append(tokens.getFirstToken());
						sb.append(" ");
						tokens.removeFirst();
					}
					item.setValue(tokens.toString());
					if(sb.length() > 0)
					{
						non_street_info = sb.toString().trim();
					}
					return tokens;
				}
			}

		}

		return tokens;
	}


	/**
	 * True when test ends with an article after some text; the elided D and L count only before a
	 * word starting with a vowel or H.
	 */
	protected boolean matchesArticle(String test, String following){

		// test if the string ends with an article; elided articles
		// are accepted when the following word starts with a vowel or H
		String acceptableArticlePattern = ".\\s+(DE|DU|DES|LA|LE|LES)$";

		if(!StringUtils.isEmpty(following) && "AEIOUH".indexOf(following.charAt(0)) >= 0){
			acceptableArticlePattern = ".\\s+(DE|DU|DES|D|LA|LE|LES|L)$";
		}

		Pattern articlePat = Pattern.compile(acceptableArticlePattern, Pattern.CASE_INSENSITIVE);
		Matcher matcher1 = articlePat.matcher(test);
		return matcher1.find();
	}

	private void adjustResidenceWithConsecutiveNumbers(SubAddressList phrases) {
		if (phrases == null || phrases.isEmpty()) {
			return;
		}
		for (int idx = 0; idx < phrases.size(); idx++) {
			SubAddressItem item = phrases.get(idx);
			if (item.getType() != 64) {
				continue;
			}
			String value = item.getValue();

			// "RES X 12 14 RUE": the second number starts a new phrase; only the first match is
			// handled.
			Pattern pat = Pattern.compile("\\b\\d+\\s+(\\d+)\\s+");
			Matcher m = pat.matcher(value);
			// two consecutive numbers: the second one starts a new phrase
			if (m.find()) {
				String newValue = value.substring(0, m.start(1)).trim();
				String other = value.substring(m.start(1));
				item.setValue(newValue);
				SubAddressList list = FRA_AddressEntityParser.parse(other);
				SubAddressItem newItem = list.get(0);
				if (list.size() > 1) {
					newItem.setValue(newItem.getValue() + " " + list.get(1).getFormattedValue());
				}
				phrases.add(idx + 1, newItem);
				return;
			}
		}

	}

	private void adjustMisplacedNumberWhenConseqGroups(SubAddressList phrases) {
		if (phrases.size() > 1) {
			int last = phrases.size() - 1;
			int nextToLast = phrases.size() - 2;
			SubAddressItem lastItem = phrases.get(last);
			SubAddressItem nextToLastItem = phrases.get(nextToLast);
			String valLast = lastItem.getValue();
			String valNextToLast = nextToLastItem.getValue();
			StringWithTokens vaLastToks = new StringWithTokens(valLast);
			StringWithTokens vaLNextToLastToks = new StringWithTokens(valNextToLast);

			// Two group phrases where the first ends with a number and the second starts with a
			// word: the number moves to the second, which is parsed again.
			if ((lastItem.getType() == 64 && vaLastToks.size() > 1 && !StringUtils.isNumeric(vaLastToks.getFirstToken())) && (nextToLastItem.getType() == 64 && vaLNextToLastToks.size() > 1 && StringUtils
			.isNumeric(vaLNextToLastToks.getLastToken()))) {
				String str = vaLNextToLastToks.getLastToken() + " " + lastItem.getFormattedValue();
				vaLNextToLastToks.removeLast();
				nextToLastItem.setValue(vaLNextToLastToks.toString().trim());
				phrases.remove(last);
				SubAddressList subAddressList = FRA_AddressEntityParser.parse(str);
				phrases.add(last, subAddressList.get(0));
			}

		}

	}

	/**
	 * In the first non-last phrase of type whose value starts "12 14", keeps 12 and puts the rest
	 * at the front of the next phrase, which becomes unknown.
	 */
	private void fixTypeTwoNumbers(SubAddressList phrases, int type) {
		// Fix the one where a phrase of the given type has a value that starts with 2 numbers
		// separated by a space.
		// Keep the first number and put the rest at the beginning
		// of the next phrase.
		if (phrases != null && phrases.size() > 1) {
			Pattern pat = Pattern.compile("(\\d+\\s+)\\d+\\b");
			for( int i=0; i<phrases.size();i++ )
			{
				SubAddressItem item = phrases.get(i);
				String value = item.getValue();
				Matcher m = null;
				if( (i != phrases.size() - 1) && (item.getType() == type) )
				{
					// has a numeric value that is followed by a numeric field.
					if (value.length() > 0 && Character.isDigit(value.charAt(0))) {
						m = pat.matcher(value);
						if (m.find()) {
							item.setValue(m.group(1).trim());
							String remaining = value.substring(m.end(1)).trim();
							SubAddressItem next = phrases.get(i + 1);
							String str = remaining + " " + next.getFormattedValue();
							if (next.getType() != 128) {
								next.setKeywordDescriptor(new FRA_AddressEntity());
								next.getKeywordDescriptor().setKey("UNKNOWN");
							}
							next.setValue(str);
							break;

						}

					}
				}
			}
		}

	}

	private void fixEntryTwoNumbers(SubAddressList phrases) {
		for (int i = phrases.size() - 1; i >= 0; i--) {
			// if there is an unknown phrase and the previous phrase is
			// an entry
			SubAddressItem item = phrases.get(i);
			if (item.getType() == 128 && (i > 0 && phrases.get(i - 1).getType() == 16)) {
				fixTypeTwoNumbers(phrases, 16);
			}
		}
	}

	/**
	 * A short unknown phrase like "12" or "12 B" (not the last) is prefixed to the next phrase,
	 * which becomes unknown; only the first is handled.
	 */
	private void combineHouseToGroup(SubAddressList phrases) {
		// if an unknown phrase (not the last) looks like a house number,
		// put it at the start of the next phrase
		if (phrases != null && phrases.size() > 1) {

			for (int i = 0; i < phrases.size(); i++) {
				SubAddressItem item = phrases.get(i);
				if (i != phrases.size() - 1 && item.getType() == 128) {
					StringWithTokens toks = new StringWithTokens(item.getFormattedValue());
					if (toks.size() < 3) {
						boolean isPossibleHnr = (toks.size() == 1 && Character.isDigit(toks.getFirstToken().charAt(0)))
						|| (toks.size() == 2 && Character.isDigit(toks.getFirstToken().charAt(0)) && toks.getToken(1).length() < 4 && StringUtils.isAlpha(toks.getToken(1)));

						if (isPossibleHnr) {
							SubAddressItem next = phrases.get(i + 1);
							String str = toks.toString().trim() + " " + next.getFormattedValue();
							next.setKeywordDescriptor(new FRA_AddressEntity());
							next.getKeywordDescriptor().setKey("UNKNOWN");
							next.setValue(str);
							phrases.remove(i - 0);
							break;
						}
					}
				}
			}

		}
	}

	// if there are two phrases, the first unknown with just two numbers and the second
	// a zone, combine them into the first
	private void zonePrecededByUknowWithNumbersOnly(SubAddressList phrases) {
		// "12 14" followed by a ZONE phrase become one phrase.
		if (phrases.size() == 2 && phrases.get(0).getType() == 128 && phrases.get(1).getType() != 128) {
			SubAddressItem item = phrases.get(0);
			SubAddressItem item2 = phrases.get(1);

			String value = item.getFormattedValue();
			StringWithTokens tokens = new StringWithTokens(value);
			if (tokens.size() == 2 && StringUtils.isNumeric(tokens.getFirstToken()) && StringUtils.isNumeric(tokens.getLastToken())
					&& item2.getStandardizedKeyword().contains("ZONE")) {
				item.setValue(value + " " + item2.getFormattedValue());
				phrases.remove(1);
			}

		}
	}

	// if an unknown phrase ends with a street type, append the following
	// phrase (not unit, floor, stair or corridor) to it
	private void combineOrphanTypeWithNext(SubAddressList phrases) {
		SubAddressItem prevItem = null;

		for (int i = 0; i < phrases.size(); i++) {
			SubAddressItem cur = phrases.get(i);
			if (prevItem != null && prevItem.getType() == 128 &&
					cur.getType() != 128 && !ignoreSet1.contains(cur.getType())) {
				String prevValue = prevItem.getFormattedValue();
				StringWithTokens toks = new StringWithTokens(prevValue);

				if (FRA_AddressUtils.isStreetType(toks.getLastToken())) {
					String newStr = prevValue + " " + cur.getFormattedValue();
					prevItem.setValue(newStr);
					phrases.remove(i);
					break;
				}

			}
			prevItem = cur;
		}
	}

	// if a short unknown phrase holding only numbers or single letters is
	// followed by a phrase starting with a street type, combine the two
	private void combineOrphanHouseFromPrev(SubAddressList phrases) {
		SubAddressItem prevItem = null;
		for (int i = 0; i < phrases.size(); i++) {

			SubAddressItem cur = phrases.get(i);
			if (prevItem != null && prevItem.getType() == 128
					&& cur.getType() != 128 && !ignoreSet1.contains(cur.getType())) {
				String curValue = cur.getFormattedValue();
				String prevValue = prevItem.getFormattedValue();
				StringWithTokens toks = new StringWithTokens(curValue);
				FRA_ThoroughfareType test = m_tfareTypes.findStreetType(toks, true);
				if (test != null) {
					StringWithTokens prevToks = new StringWithTokens(prevValue);
					if (prevToks.size() < 4) {
						boolean tryAsHouse = true;
						if (prevToks.isEmpty()) {
							tryAsHouse = false;
						}

						for (int tokIdx = 0; tokIdx < prevToks.size(); tokIdx++) {
							String testTok = prevToks.getToken(tokIdx);
							// Every token must hold a digit or be one character, e.g. "12 B".
							if (StringUtils.containsAny(testTok, "1234567890") == false && testTok.length() > 1) {
								tryAsHouse = false;
								break;

							}
						}
						if (tryAsHouse) {
							String newStr = prevValue + " " + cur.getFormattedValue();
							prevItem.setValue(newStr);
							phrases.remove(i);
							break;
						}
					}
				}
			}
			prevItem = cur;
		}
	}

	// e.g. residence le phenix tour 2 16 bd lacepede apt 31
	// there is only 1 unknown phrase, but it holds a second street
	// (number followed by a street type); split that into a second phrase

	private void handleTwoMainsInSinglePhrase(SubAddressList phrases) {
		if (phrases.size() == 1 && phrases.get(0).getType() == 128) {
			SubAddressItem item = phrases.get(0);

			String value = item.getFormattedValue();
			StringWithTokens toks = new StringWithTokens(value);

			if (toks.size() > 4) {
				// Searches from the end for a number followed by a type, skipping the first three
				// tokens and the last.
				for (int i = toks.size() - 2; i > 2; i--) {
					String token = toks.getToken(i);
					String prev = toks.getToken(i - 1);
					String twoBefore = toks.getToken(i - 2);
					String threeBefore = toks.getToken(i - 3);
					// A type right after another type is allowed only when an article comes before
					// that earlier type.
					boolean goodCase = (FRA_AddressUtils.isStreetType(token) && (StringUtils.isNumeric(prev) || FRA_AddressUtils.isAlphaNumeric(prev))
					&& (FRA_AddressUtils.isStreetType(twoBefore) == false || ((FRA_AddressUtils.isStreetType(twoBefore) == true && FRA_AddressUtils.isArticle(threeBefore)))))
							&& FRA_UnitTypes.getUnitType(token) == null;
					if (goodCase) {
						int pos = i;

						if (StringUtils.isNumeric(prev) || FRA_AddressUtils.isAlphaNumeric(prev)) {
							pos = i - 1;

						}

						String endstr = FRA_AddressUtils.returnSubstringOfTokListAsString(toks, pos, -1);
						String startstr = FRA_AddressUtils.returnSubstringOfTokListAsString(toks, 0, pos);

						SubAddressList subList = FRA_AddressEntityParser.parse(endstr);
						item.setValue(startstr);
						phrases.add(subList.get(0));
						break;

					}
				}

			}
		}

	}

	// an ETAGE phrase with more than one word: if the second word is BIS or TER, the keyword
	// becomes an unknown phrase and the value is parsed again; otherwise, for the last phrase,
	// a leading number stays the floor and the rest is parsed into a new phrase

	private void correctEtageWithTooManyWords(SubAddressList subAddressList) {
		SubAddressItem prev = null;
		for (int idx = 0; idx < subAddressList.size(); idx++) {
			SubAddressItem cur = subAddressList.get(idx);

			if(cur.getType() == 2 && cur.getKeywordDescriptor().getStandardizedName().equals("ETAGE"))
			{

				String value = cur.getValue();
				StringWithTokens tokens = new StringWithTokens(value);
				if(tokens.size() > 1 && !FRA_SingleLineComparatorUtils.stringContainsMonthNameToken(value))
				{
					// "ET 12 BIS": the keyword becomes unknown text and the value is parsed again
					// as a new phrase.
					boolean token2IsBisTer = testIsBisOrTer(tokens.getToken(1));
					if(token2IsBisTer)
					{

						SubAddressList subList = FRA_AddressEntityParser.parse(value);
						String inVal = cur.getKeywordDescriptor().getMatchedInputValue();
						cur.setKeywordDescriptor(null);
						cur.setValue(inVal);
						subAddressList.add(subList.get(0));
						
					}
					else {
						String saved =  tokens.getFirstToken();
						// Only for the last phrase: the leading number stays the floor and the
						// rest becomes a new phrase.
						if(StringUtilities.hasNumeric(saved) && 
								subAddressList.size() == (idx + 1)	) {
							tokens.removeFirst();
							SubAddressList subList = FRA_AddressEntityParser.parse(tokens.toString());
							cur.setValue(saved);
							subAddressList.add(subList.get(0));
							break;
						}
					}
				}
			}

		}

	}

	/**
	 * Later phrases with the same building keyword are removed; unused input keeps only the last
	 * one removed.
	 */
	private void removeExtraBuilding(SubAddressList phrases, FRA_ParsedAddress pa) {

		Iterator<SubAddressItem> itr = phrases.iterator();

		for( int i = 0; i < phrases.size(); i++)
		{
			SubAddressItem item1 = phrases.get(i);
			if( item1.getType() == 32)
			{
				String keyword = item1.getStandardizedKeyword();
				if( keyword != null )
				{
					for( int j = i + 1; j < phrases.size(); j++)
					{
						SubAddressItem item2 = phrases.get(j);
						if(keyword.equals(item2.getStandardizedKeyword()))
						{
							pa.setUnusedInput(item2.getFormattedValue());
							phrases.remove(j);
						}
					}
				}
			}
		}
	}

	/**
	 * In single-line input, a PORT phrase not ending in a digit is moved to area name 3, and at
	 * most one is moved.
	 */
	private void movePortToCitySL(Address inParsed, SubAddressList phrases, IConstraints constraints) {

		// if there is more than one phrase and area name 3 has at most one word, then
		// if a phrase matches "PORT" and the end chr is non-numeric, move it to the city
		if(phrases.size() > 1 && constraints.getCustomString("ORIGINAL_SINGLE_LINE") != null)
		{
			StringWithTokens an3Toks = new StringWithTokens(inParsed.getAreaName3());
			if(an3Toks.size() <= 1)
			{
				Iterator<SubAddressItem>itr = phrases.iterator();
				while(itr.hasNext())
				{
					SubAddressItem item = itr.next();
					String keyword = item.getKeyword();
					if( keyword != null && keyword.equals("PORT"))
					{
						String formattedVal = item.getFormattedValue();
						if(!Character.isDigit(formattedVal.charAt(formattedVal.length() - 1)))
						{
							String city = an3Toks.size() == 0 ? item.getFormattedValue() :
								item.getFormattedValue() + " " + inParsed.getAreaName3();
							inParsed.setAreaName3(city);
							((FRA_ParsedAddress)inParsed).setSavedPortItem(item);
							itr.remove();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * If there is a single phrase that is not unknown, find the transition between words and numbers and split the phrase there.
	 * 
	 * @param phrases
	 */
	protected void trySimplePhrase(SubAddressList phrases) {

		if(phrases != null && phrases.size() == 1 && phrases.get(0).getType() != 128)
		{
			SubAddressItem phrase = phrases.get(0);
			String value = phrase.getValue();
			StringWithTokens valToks = new StringWithTokens(value);
			if(valToks.size() == 1)
			{
				return;
			}
			String first = valToks.getFirstToken();
			boolean firstIsNumeric = StringUtils.isNumeric(first);
			String tok;
			int tokLen;
			int firstLen = first.length();
			int breakIdx = -1;
			for( int i=1; i < valToks.size(); i++)
			{
				tok = valToks.getToken(i);
				tokLen = tok.length();
				boolean tokIsNumeric = StringUtils.isNumeric(tok);
				// if len is 1 and first word is longer -- split at this position
				if(tokLen == 1 && firstLen > 2 )
				{
					breakIdx = i;
					break;
				}
				else if(firstLen == 1 && tokLen > 2)
				{
					breakIdx = i;
					break;
				}
				else if( tokIsNumeric != firstIsNumeric )
				{
					breakIdx = i;
					// handle cases like "1 pass cezanne 36": // 1 pass cezanne, 36 R D E
					if(!firstIsNumeric && breakIdx < valToks.size() - 2){
						String testForSecondNumber = valToks.getToken(i + 1);
						if(StringUtils.isNumeric(testForSecondNumber)){
							breakIdx = i + 1;
						}
					}
					// "rue 2 nord richeleu"
					else if(firstIsNumeric && breakIdx > 1){
						String testForSecondNumber = valToks.getToken(i - 1);
						if(StringUtils.isNumeric(testForSecondNumber)){
							breakIdx = i - 1;
						}
					}
					break;
				}
			}
			if(breakIdx > 0)
			{
				StringBuilder sb = new StringBuilder();
				for( int i=0;i < breakIdx;i++)
				{
					if(sb.length() != 0)
					{
						sb.append(' ');
					}
					sb.append(valToks.removeFirst());
				}
				phrase.setValue(sb.toString());

				SubAddressItem newPhrase = new SubAddressItem();
				newPhrase.setValue(valToks.toString());
				phrases.add(newPhrase);
				usePos1 = true;
			}
		}
	}

	/**
	 * With no unknown phrases and a last phrase keyed ALLEE, CHEMIN, PARC, VILLAGE or JARDIN,
	 * moves a number from the previous phrase right.
	 */
	protected void checkForLastPhraseAsCommonStreet(SubAddressList phrases) {
		if(phrases != null && phrases.size() >= 2  && phrases.getItemsForType(128) == null)
		{
			SubAddressItem lastPhrase = phrases.get(phrases.size() - 1);
			if(!PHRASE_STREET_KEYWORDS.contains(lastPhrase.getKeywordDescriptor().getStandardizedName()))
			{
				return;
			}
			SubAddressItem prev = phrases.get(phrases.size() - 2);
			String prevValue = prev.getValue();
			StringWithTokens prevToks = new StringWithTokens(prevValue);
			if(prevToks.size() == 1)
			{
				return;
			}
			moveHouseAndTypeToRight(prev, lastPhrase, true, false);

		}
	}

	// " Route de Croix 880 a b c d chemin du lac"
	protected void checkForHouseAtPrevToStreet(SubAddressList phrases) {
		if(phrases != null && phrases.size() >= 2  && phrases.getItemsForType(128) != null)
		{
			SubAddressItem lastPhrase = phrases.get(phrases.size() - 1);
			if(lastPhrase.getType() != 128)
			{
				return;
			}
			boolean canRemoveAllLeftTokens = false;
			SubAddressItem prev = phrases.get(phrases.size() - 2);
			if(phrases.size() > 2 && prev.getType() != 128 && PHRASE_STREET_KEYWORDS.contains(prev.getKeywordDescriptor().getStandardizedName()))
			{
				canRemoveAllLeftTokens = true;
			}
			if( moveHouseAndTypeToRight(prev, lastPhrase, true, canRemoveAllLeftTokens))
			{
				

				if(StringUtils.isEmpty(prev.getValue()))
				{
					// fix the last of the phrase
					SubAddressItem prior = phrases.get(phrases.size() - 3);
					prior.setValue(prior.getValue() + " " + prev.getKeywordDescriptor().getMatchedInputValue());
					phrases.remove(phrases.size() - 2);
				}
			}

		}
	}

	protected void checkForNextToLastPhraseEndsWithStreet(SubAddressList phrases) {

		if(phrases != null && phrases.size() >= 2  && phrases.getItemsForType(128) == null)
		{
			SubAddressItem lastPhrase = phrases.get(phrases.size() - 1);
			SubAddressItem prev = phrases.get(phrases.size() - 2);
			// if more than 2 phrases the left phrase may be emptied
			boolean canRemoveAllLeft = phrases.size() > 2;

			moveHouseAndTypeToRight(prev, lastPhrase, false, canRemoveAllLeft);

		}
	}

	protected void checkForHouseInPreLast(SubAddressList phrases) {
		// if there are no unknowns and two or more phrases
		if(phrases != null && phrases.size() >= 2  && phrases.getItemsForType(128) == null)
		{
			SubAddressItem prev = phrases.get(phrases.size() - 2);
			boolean canRemoveAllLeftTokens = phrases.size() > 2 && MOVEABLE_KEYWORDS.contains(prev.getKeywordDescriptor().getStandardizedName()); 
			SubAddressItem lastPhrase = phrases.get(phrases.size() -1);

			if( moveHouseAndTypeToRight(prev, lastPhrase, true, canRemoveAllLeftTokens) )
			{

				// the move was successful, now test if the previous is left empty and if so, combine the
				// preprevious phrase with the one that was removed.
				if(phrases.size() > 2 &&
				StringUtils.isEmpty(phrases.get(phrases.size() - 2).getValue())){
					String in = prev.getKeywordDescriptor().getMatchedInputValue();
					SubAddressItem prior2 = phrases.get(phrases.size() - 3);
					prior2.setValue(prior2.getValue() + " " + in);
					phrases.remove(phrases.size() - 2);
				}
			}

		}

	}

	protected void checkForLastTwoPhrasesShouldBeCombined(SubAddressList phrases) {
		if(phrases != null && phrases.size() >= 2  && phrases.getItemsForType(128) != null)
		{
			SubAddressItem lastPhrase = phrases.get(phrases.size() - 1);
			SubAddressItem prev = phrases.get(phrases.size() - 2);
			// only an unknown phrase followed by a known phrase
			if(prev.getType() != 128)
			{
				return;
			}
			if(lastPhrase.getType() == 128)
			{
				return;
			}
			boolean typeOnRight = false;
			// The type is on the right only if the last keyword is a street type and not a movable
			// one.
			if(!MOVEABLE_KEYWORDS.contains(lastPhrase.getStandardizedKeyword())
			&& FRA_ThoroughfareTypes.isStreetType(lastPhrase.getStandardizedKeyword()))
			{
				typeOnRight = true;
			}
				if( moveHouseAndTypeToRight(prev, lastPhrase, typeOnRight, true))
				{

					phrases.remove(phrases.size() - 2);

				}

		}

	}

	protected void checkFixBadSplitInLastTwoPhrases(SubAddressList phrases) {
		if(phrases != null && phrases.size() >= 2  && phrases.getItemsForType(128) != null)
		{
			SubAddressItem lastPhrase = phrases.get(phrases.size() - 1);
			SubAddressItem prev = phrases.get(phrases.size() - 2);

			if(prev.getType() == 128 && lastPhrase.getType() == 128)
			{
				// test if last phrase begins with numbers, it is not a good candidate.
				String firstVal = new StringWithTokens(lastPhrase.getFormattedValue()).getFirstToken();
				if(StringUtils.isNumeric(firstVal) || FRA_AddressUtils.isAlphaNumeric(firstVal))
				{
					return;
				}
				if( moveHouseAndTypeToRight(prev, lastPhrase, false, true))
				{
					if(StringUtils.isEmpty(prev.getValue()))
					{
						phrases.remove(phrases.size() - 2);
					}
				}

			}

		}

	}

	// if the last phrase holds a street type inside it, split the phrase at that type
	protected boolean checkBadSplitCommonStreetType(SubAddressList phrases) {
		// Only without unknown phrases; the last phrase needs at least three tokens.
		if(phrases != null && phrases.getItemsForType(128) == null)
		{
			SubAddressItem lastPhrase = phrases.get(phrases.size() - 1);
			StringWithTokens tokens = new StringWithTokens(lastPhrase.getValue());
			int count = tokens.size();
			if( count < 3)
			{
				return false;
			}
			for( int i = tokens.size() - 2; i > 0; i--){
				String possibleType = tokens.getToken(i);
				if(!PHRASE_STREET_KEYWORDS.contains(possibleType) && FRA_ThoroughfareTypes.isStreetType(possibleType)){

					StringBuilder sb = new StringBuilder(possibleType);
					tokens.remove(i);
					// toCut is the number of tokens after the type, which move with it into the
					// new phrase.
					int toCut = count - (i + 1);
					for( int j=0; j < toCut; j++){
						sb.append(' ' + tokens.remove(i));
					}
					boolean hasValid = false;
					for( int j=0; j < tokens.size(); j++ )
					{
						if(!FRA_AddressUtils.isArticle(tokens.getToken(j)))
						{
							hasValid = true;
							break;
						}
					}

					//if there is only an article as left tokens, don't use this
					if(hasValid)
					{
						lastPhrase.setValue(tokens.toString());
						SubAddressItem newLast = new SubAddressItem();
						newLast.setValue(sb.toString());
						phrases.add(newLast);
						moveHouseAndTypeToRight(lastPhrase, newLast, true, false);
						return true;
					}

				}

			}
		}
		return false;
	}

	/**
	 * Moves a street type and any house number in front of it from the end of left to the start of
	 * right, with a qualifier like GRANDE or CONTRE. Returns false without changes when no type is
	 * found or left would be emptied and that is not allowed. Note that left is changed only on
	 * success, and right loses its keyword.
	 */
	protected boolean moveHouseAndTypeToRight(SubAddressItem left, SubAddressItem right, boolean typeOnRight, boolean canRemoveAllLeftTokens)
	{

		StringWithTokens leftToks = new StringWithTokens(left.getValue());

		String possibleStreet = leftToks.getLastToken();
		String rightFullValue = right.getFormattedValue();

		//possibleStreet is either the right first token or left last token
		StringWithTokens rightToks = new StringWithTokens(rightFullValue);

		if(typeOnRight)
		{
			possibleStreet = rightToks.getFirstToken();
		}
		if(!FRA_ThoroughfareTypes.isStreetType(possibleStreet))
		{
			return false;
		}

		if(typeOnRight)
		{
			rightToks.removeFirst();
			rightFullValue = rightToks.toString();
		}
		else
		{
			leftToks.removeLast();
		}
		String qualifier = "";
		String possibleQualifier = leftToks.getLastToken();
		if("CONTRE".equalsIgnoreCase(possibleQualifier) && possibleStreet.equalsIgnoreCase("ALLEE")){
			qualifier = "CONTRE ";
			leftToks.removeLast();
		}else if(leftToks.size() > 0 && STREET_TYPE_QUALIFIERS.contains(possibleQualifier)){
			qualifier = possibleQualifier + " ";
			leftToks.removeLast();
		}
		if(leftToks.size() > 0){
			String lastTok = leftToks.getLastToken();
			// a number or alphanumeric like "20a" is moved with the type
			if(StringUtils.isNumeric(lastTok) || FRA_AddressUtils.isAlphaNumeric(lastTok)){
				leftToks.removeLast();
				if(leftToks.isEmpty() && !canRemoveAllLeftTokens)
				{
					return false;
				}
				left.setValue(leftToks.toString());
				right.setValue(lastTok + " " + qualifier + possibleStreet + " " + rightFullValue);
				right.setKeywordDescriptor(null);
				return true;
				// handle a number followed by a single letter, BIS or TER like "20 a"
			}else if(leftToks.size() > 1 && (lastTok.length() == 1 || testIsBisOrTer(lastTok))){
				String preLast = leftToks.getToken(leftToks.size() - 2);
				if(StringUtils.isNumeric(preLast)){
					leftToks.removeLast();
					leftToks.removeLast();
					if(leftToks.isEmpty() && !canRemoveAllLeftTokens)
					{
						return false;
					}
					left.setValue(leftToks.toString());
					right.setValue(preLast + " " + lastTok + " " + qualifier + possibleStreet + " " + rightFullValue);
					right.setKeywordDescriptor(null);
					return true;
				}

			}
		}
		if(leftToks.isEmpty() && !canRemoveAllLeftTokens)
		{
			return false;
		}
		// A type already on the right with no number to move needs no change.
		if(typeOnRight)
		{
			return false;
		}
		else{
			right.setValue(qualifier + possibleStreet + " " + rightFullValue);
			right.setKeywordDescriptor(null);
			left.setValue(leftToks.toString());
		}
		return true;
	}

	/**
	 * Parses the tokens into phrases and applies the repairs in a fixed order; each one may split,
	 * merge or drop phrases and relies on the shape left by the one before.
	 */
	public SubAddressList parsePhrasesWithRuntimeAdjustments(StringWithTokens mainAddrTokens, FRA_ParsedAddress pa, IConstraints constraints, Address inParsedAddress)
	{
		SubAddressList phrases = FRA_AddressEntityParser.parse(mainAddrTokens.toString());
		int initPhraseCount = phrases.size();

		zonePrecededByUknowWithNumbersOnly(phrases);
		removeExtraBuilding(phrases, pa);
		correctEtageWithTooManyWords(phrases);
		combineOrphanTypeWithNext(phrases);
		handleTwoMainsInSinglePhrase(phrases);
		separateWhenSingleBuildingSubAddressItem(phrases);
		correctWhenStreetIsEntityParserSupportWord(phrases);
		correctPrelimETissuesInSubAddressList(phrases);
		fixTypeTwoNumbers(phrases, 32);
		adjustResidenceWithConsecutiveNumbers(phrases);
		adjustMisplacedNumberWhenConseqGroups(phrases);
		combineHouseToGroup(phrases);
		combineOrphanHouseFromPrev(phrases);
		adjustSubAddressList(phrases, mainAddrTokens);
		if(!hasTypeUnknown(phrases))
		{
			adjustSub2(phrases);
		}
		correctSubBuildingToStreet(phrases);
		movePortToCitySL(inParsedAddress, phrases, constraints);
		if(phrases.size() == 1 && !hasTypeUnknown(phrases))
		{
			trySimplePhrase(phrases);
		}
		checkForLastPhraseAsCommonStreet(phrases);

		// If a repair added phrases, a house at the end of the earlier phrase is moved; otherwise
		// the pre-last phrase is checked.
		if(phrases.size() > initPhraseCount)
		{
			checkForHouseAtPrevToStreet(phrases);
		}
		else
		{
			checkForHouseInPreLast(phrases);

		}

		checkForNextToLastPhraseEndsWithStreet(phrases);
		checkForLastTwoPhrasesShouldBeCombined(phrases);
		checkFixBadSplitInLastTwoPhrases(phrases);
		fixEntryTwoNumbers(phrases);
		checkBadSplitCommonStreetType(phrases);
		return phrases;
	}

	public static final Pattern numericPattern = Pattern.compile("[0-9]");
	static final HashSet<String> PHRASE_STREET_KEYWORDS = new HashSet<>(Arrays.asList(new String[] {"ALLEE", "CHEMIN", "PARC", "VILLAGE", "JARDIN"}));
	private static HashSet<String> STREET_TYPE_QUALIFIERS = new HashSet<>(Arrays.asList(new String[] {"GRANDE", "GRAND", "PETIT", "PETITE", "VIEUX", "ANCIEN", "ANCIENNE"}));

	static final HashSet<String> MOVEABLE_KEYWORDS = new HashSet<>(Arrays.asList(new String[] {"CHATEAU", "VILLA", "VILLAGE"}));
}
