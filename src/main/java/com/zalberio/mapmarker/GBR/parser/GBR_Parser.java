package com.zalberio.mapmarker.GBR.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * GBR Parser - corrects postcodes and extracts PO boxes before handing the
 * input to the generic parser.
 */
public class GBR_Parser extends CGGEParser1 {
	

private static Pattern m_pcUnitPattern;

private static Pattern m_pcDistrictPattern;

private static Pattern m_poBoxPattern;

private static Pattern m_poMissingBoxPattern;

private static Pattern m_ambiguousPoBoxPattern;

// these are to differentiate between a missing BOX and a good Portsmouth Postcode
private static Pattern m_portsmouthPostcodePattern;


private List<String> intersectionWords;

/**
 * Street text left after removing the PO box, kept for single line input.
 */
String nonPoBoxMainForSL;


	static
	{
		String unitStr = "\\d{1}";
		m_pcUnitPattern = Pattern.compile("(" + unitStr + "[\\w&&[\\D]]{2})", Pattern.CASE_INSENSITIVE);
		
		// these are to differentiate between a missing BOX and a good Portsmouth Postcode	
		m_portsmouthPostcodePattern = Pattern.compile(".*\\bPO\\d\\s*\\d(\\D\\D)?\\b.*", Pattern.CASE_INSENSITIVE);
		
		// To prevent cases where PO was treated like PO Box.
		m_ambiguousPoBoxPattern = Pattern.compile("P\\s*(O|B)\\s*\\d+");
		
		//* PO Box with the BOX word missing
		// Word boundary
		// P or POST, followed by optional punctuation
		// then OFFICE, OB, O or B
		// then optional NUMBER NO or #
		// then up to 6 letters or digits for the Number
		// followed by word boundary
		m_poMissingBoxPattern = Pattern.compile(
			"(\\b(P|POST)\\s*[.,]?\\s*(OFFICE|OB|O|B)\\.?\\s*(NUMBER|NO|#)?\\.*\\s*" + // POst format sometimes has the BOX missing
			"(?<POBoxNum>(" + 											// just the Number part
			"[\\dA-Z]{1,6}" +
			"))\\b" +												// up to 6 character group
			")", Pattern.CASE_INSENSITIVE);
		// Optional P, optional OST, optional OFFICE or O, then BOX or BAG,
		// optional NUMBER NO or #, then up to 6 letters or digits for the Number
		m_poBoxPattern = Pattern.compile("(\\b[P]?\\s*[.,]?\\s*(OST)?\\.*\\s*[.,]?\\s*(OFFICE|O)?\\s*(BOX|BAG)\\.*\\s*\\.*(NUMBER|NO|#)?\\.*\\s*(?<POBoxNum>(" + 
			"[\\dA-Z])" +
			"{1,6})\\b)", Pattern.CASE_INSENSITIVE);
		
		// Post district: one or two letters, then either a digit followed by a letter or one or two digits
		m_pcDistrictPattern = Pattern.compile("\\b[A-Z]\\s*[A-Z]?\\s*(\\d{1}\\s*[A-Z]\\b|\\d{1,2})",	Pattern.CASE_INSENSITIVE);	 	
	}


	public GBR_Parser() {
		intersectionWords = Arrays.asList("AND", "&&", "&");
	}

	@Override
	public ParsedAddress[] parse(InputAddress inAddr, ICGGEScorer smr) {
		// Look for the postcode in the postcode field first, then in the post address and street fields.
		String origPCStr = inAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
		String newPCStr = null;
		boolean isSingleLine = false;
		FieldType pcFoundField = FieldType.UNKNOWN_FIELD_TYPE;	

		if( !StringUtils.isEmpty(origPCStr) ) {
			pcFoundField = FieldType.POST_CODE_FIELD_TYPE;	
		}
		if (pcFoundField == FieldType.UNKNOWN_FIELD_TYPE) {
			if (inAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE) != null) {
				StringBuilder buf = new StringBuilder(inAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
				newPCStr = findPCFromInput(buf);
				pcFoundField = FieldType.POST_ADDRESS_FIELD_TYPE;
			}
			if (newPCStr == null && inAddr.getField(FieldType.STREET_NAME_FIELD_TYPE) != null) {
				StringBuilder buf = new StringBuilder(inAddr.getField(FieldType.STREET_NAME_FIELD_TYPE));
				newPCStr = findPCFromInput(buf);
				pcFoundField = FieldType.STREET_NAME_FIELD_TYPE;
			}
			if (newPCStr != null) {
				origPCStr = newPCStr;
			}
		}
		postCodeCorrection( inAddr, origPCStr, pcFoundField );

		// Combine street and generic field 1 when both are present.
        String origMain = inAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        String origGfld1 = inAddr.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE);
        if (origMain != null && origGfld1 != null) {
			StringBuilder sb1 = new StringBuilder(origMain);
			sb1.append(' ');
			sb1.append(inAddr.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE));
            inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, sb1.toString());
            inAddr.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, null);
        }
		
		if (inAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE) == null
				&& inAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) == null
				&& inAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) == null
				&& inAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) == null
				&& inAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null
				&& inAddr.getField(FieldType.POST_CODE_FIELD_TYPE) == null) {
			// no right hand fields: the whole address is in the street field
			isSingleLine = true;
		}
		
		// has to be before POBox Extraction
		ParsedAddress dummyPA = new ParsedAddress( "GBR", "en" );
		
		// collapse repeated spaces in the street field
		String primary = inAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if (primary != null && primary.contains("  ")) {	// has double space
			// Repeats until no double space remains, so any run of spaces ends as one.
			for( ; primary.contains("  "); primary = primary.replaceAll("  ", " ") );
			inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, primary);
		}

		boolean foundPOB = extractPOBox( inAddr, dummyPA, isSingleLine );
		
		// e.g 3sullivan ave
		String mainaddrIn = inAddr.getField(FieldType.STREET_NAME_FIELD_TYPE); 
		if( mainaddrIn != null )
		{
			// add space between Number and a string of at least 3 alphas
			String newmain = mainaddrIn.replaceAll("\\b(\\d+)([aA-zZ]{3,}\\b)", "$1 $2" );
			inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, newmain);
		}

		ParsedAddress[] retValue = super.parse( inAddr, smr );

		if ( foundPOB) {
			retValue[0].setPoBoxInMainAddress( dummyPA.isPoBoxInMainAddress() );
			retValue[0].setPoBoxType( dummyPA.getPoBoxType() );
			retValue[0].setPoBoxNumber( dummyPA.getPoBoxNumber() );

			// so it can be known why there were no number matches
			if( retValue[0].isPoBoxInMainAddress() ) {
				// Street words are replaced with PO BOX so the result shows why no house number
				// matched.
				retValue[0].setField(FieldType.STREET_NAME_FIELD_TYPE, makePOBTypeWords());
			}

			// for filling missing street number
			if( retValue[0].isPoBoxInMainAddress() && retValue[0].getAddressNumber() == null && retValue[0].getProbableAddressNumbers() != null
					&& retValue[0].getProbableAddressNumbers().get(0)!=null ) {

				retValue[0].setAddressNumber( retValue[0].getProbableAddressNumbers().get(0) );
				retValue[0].setProbableAddressNumbers( null );
			}

			if( isSingleLine ) {
				retValue[0].setPoBoxInSingleLine( true );

				saveNonPoBoxMain( retValue[0] );
			}
		}
		verifyIntersection(retValue[0]);
		return retValue;
	}

	private AddressWord[] makePOBTypeWords() {
		AddressWord[] newWords = new AddressWord[2];

		int soundex = this.getSoundex().getSoundex("PO");
		CodedWord cw = new CodedWord("PO", soundex, -1);
		AddressWord word = new AddressWord(cw);
		newWords[0] = word;

		soundex = this.getSoundex().getSoundex("BOX");
		cw = new CodedWord("BOX", soundex, -1);
		word = new AddressWord(cw);
		newWords[1] = word;

		return newWords;
	}

	private void saveNonPoBoxMain( ParsedAddress tmpParsed ) {
		// This field is set only by extractPOBox for single line input and is cleared at the start
		// of each extractPOBox call.
		String testme = nonPoBoxMainForSL != null ? nonPoBoxMainForSL.toUpperCase() : null;

		if( testme == null) return;

		String[] toks = testme.split(" ");

		AddressWord[] words = new AddressWord[toks.length];

		int ndx = 0;
		for( String aszToken : toks ) {
			int soundex = this.getSoundex().getSoundex(aszToken);
			CodedWord cw = new CodedWord(aszToken, soundex, -1);
			AddressWord word = new AddressWord(cw);
			words[ndx] = word;
			ndx++;
		}

		tmpParsed.setSL_NonPoBoxMain(words);
		tmpParsed.setSL_NonPoBoxMainString( testme );
	}
	
	
	protected boolean extractPOBox( InputAddress inAddr, ParsedAddress tmpParsed, boolean isSingleLine ) {
		boolean foundPOB = false;
		nonPoBoxMainForSL = null;

		String mainaddr = inAddr.getField( FieldType.STREET_NAME_FIELD_TYPE );
		if( StringUtils.isEmpty(mainaddr) ) {
			return foundPOB;
		}
		mainaddr = mainaddr.trim();

		// PO Box 123
		Matcher m = testForPOBoxPattern(mainaddr);
		if( m != null ) {
			boolean hasStreet = true;

			String poBox = mainaddr.substring( m.start(), m.end() );
			// remove any leading spaces or punctuation;
			// trailing ones are not matched since the pattern ends at the number (\b).
			poBox = poBox.replaceAll("^[^a-zA-Z0-9]+", "");
			
			StringBuilder streetBuf = new StringBuilder( mainaddr );
			streetBuf.replace( m.start(), m.end(), "" );
			String newMain = streetBuf.toString().trim();
			
			if (StringUtils.isEmpty(newMain)) {	// case with just PO BOX #
				hasStreet = false;
			}
			
			if( hasStreet ) {
				tmpParsed.setPoBoxType( makePOBTypeWords() );

				AddressNumber pobNumber = parserAddressNumber(m.group("POBoxNum"));
				tmpParsed.setPoBoxNumber(pobNumber);

				// For a single line address the street field keeps the PO box text; the rest is
				// saved in nonPoBoxMainForSL and attached to the result after parsing.
				if( !isSingleLine ) {
					inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, newMain);
				} else {
					nonPoBoxMainForSL = newMain;
				}
			} else {
				tmpParsed.setPoBoxInMainAddress(true);
			}
			foundPOB = true;
		}
		return foundPOB;
	}
	
	private void verifyIntersection(ParsedAddress parsedAddresses) {
		if (parsedAddresses.isIntersectionCase()) {
			if (!realIntersectionFound(parsedAddresses.getField(FieldType.STREET_NAME_FIELD_TYPE))) {
				parsedAddresses.setIntersectionAddress(false);
			}
		}
	}
	
	private boolean realIntersectionFound(AddressWord[] streetWords) {
		if (streetWords != null) {
			// Starts at 1: an intersection word as the first word cannot join two streets.
			int from = 1;
			for (int intersectionWordNdx = indexOfIntersectionWord(streetWords, from); 
					intersectionWordNdx > -1; 
					intersectionWordNdx = indexOfIntersectionWord(streetWords, intersectionWordNdx+1)) {
				if (hasIntersectingStreets(streetWords, intersectionWordNdx)) {
					return true;
				}
			}
		}
		return false;
	}


	private boolean hasIntersectingStreets(AddressWord[] streetWords, int intersectionWordNdx) {
		return precedingWordisThoroughfareType(streetWords, intersectionWordNdx)
				&& hasThoroughfareType(streetWords, intersectionWordNdx+1, 3);
	}

	private boolean hasThoroughfareType(AddressWord[] streetWords, int intersectionWordNdx, int wordsToSkip) {
		int c = streetWords.length;
		int skipped = 0;
		while (intersectionWordNdx<c && skipped<wordsToSkip) {
			AddressWord secondStreetWord = streetWords[intersectionWordNdx++];
			short wordAttributes = secondStreetWord.getAttributes();
			if (CodedWord.isDelimiter(wordAttributes)) continue;	//still could be last thoroughfare
			if (CodedWord.isThoroughfareTypeWord(wordAttributes)) {
				return true;
			}
			skipped++;
		}
		return false;
	}



	private boolean precedingWordisThoroughfareType(AddressWord[] streetWords, int intersectionWordNdx) {
		// Index 0 is never checked, so a thoroughfare type can only be found at index 1 or later;
		// delimiters are skipped and any other word ends the search.
		if (intersectionWordNdx == 1) return false;
		while (--intersectionWordNdx >= 1) {
			AddressWord firstStreetWord = streetWords[intersectionWordNdx];
			short wordAttributes = firstStreetWord.getAttributes();
			if (CodedWord.isDelimiter(wordAttributes)) continue;	//between first thoroughfareType and intersection word
			if (CodedWord.isThoroughfareTypeWord(wordAttributes)) {
				return true;
			}
			break;
		}
		return false;
	}


	private int indexOfIntersectionWord(AddressWord[] streetWords, int from) {
		int c = streetWords.length;
		for (int i = from; i < c; i++) {
			if (intersectionWords.contains(streetWords[i].getWord())) {
				return i;
			}
		}
		return -1;
	}

	private void postCodeCorrection( InputAddress inAddr, String potentialPCStr, FieldType pcLocField ) {
		// Strings over 15 characters are taken as not a postcode and left untouched.
		if( StringUtils.isEmpty(potentialPCStr) || inAddr==null || potentialPCStr.length()>15 ) return;

		potentialPCStr = potentialPCStr.replaceAll("\"", "");
		if (potentialPCStr.length()==0) return;
		String newpcStr = parseAndSetPostCodeAreas( potentialPCStr );

		if( StringUtils.isEmpty(newpcStr) || samePC(potentialPCStr, newpcStr) ) return;

		// In the street field, text like "PO 12" or "PB 3" is left for PO box extraction rather
		// than rewritten as a postcode.
		if (pcLocField == FieldType.STREET_NAME_FIELD_TYPE && potentialPCStr.length() > 3 && m_ambiguousPoBoxPattern.matcher(potentialPCStr).matches() ) {
			// do not adjust a POBox.
			return;
		}

		String addrStr = null;
		if (pcLocField == FieldType.POST_CODE_FIELD_TYPE) {
			inAddr.setField(FieldType.POST_CODE_FIELD_TYPE, newpcStr);
		} else if (pcLocField == FieldType.POST_ADDRESS_FIELD_TYPE) {
			// Replaces every occurrence of the original text in the field, not only the one that
			// was found.
			addrStr = inAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
			inAddr.setField(FieldType.POST_ADDRESS_FIELD_TYPE, addrStr.replace(potentialPCStr, newpcStr));
		}
		else {															// otherwise the street field
			addrStr = inAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
			inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, addrStr.replace(potentialPCStr, newpcStr));
		}
	}

	// O -> 0 at the end, a misread
	private String typoCorrectionForPostDistrict( String pd ) {
		// Spaces are removed first so a trailing O is checked on the compact form, e.g. "SW1 O"
		// becomes "SW10".
		pd = pd.replaceAll(" ", "");
		if( pd.length()>0 && pd.charAt(pd.length()-1) == 'O' ) {
			pd = pd.substring(0, pd.length()-1) + '0';
		}
		return pd;
	}

	// O -> 0 as first of 3 chars, a misread; spaces are removed
	private String typoCorrectionForPostUnit( String pcUnitString ) {
		if( pcUnitString != null ) {
			// Only the first character of a three character unit is corrected, e.g. "OAA" becomes
			// "0AA"; a unit holding a space is not corrected, since length is checked before
			// spaces are removed.
			if ( pcUnitString.length() == 3 && pcUnitString.toUpperCase().charAt(0) == 'O') {
				pcUnitString = '0' + pcUnitString.substring(1);
			}
			pcUnitString = pcUnitString.replaceAll(" ", "");
		}
		return pcUnitString;
	}

	private String parsePostDistrict(String str, int[] startAndEndIndex) {
		String retValue = null;
		Matcher m = m_pcDistrictPattern.matcher(str);
		int startNdx = -1;
		int endNdx = -1;
		if (m.find()) {
			startNdx = m.start();
			endNdx = m.end();
		}
		if (startNdx > -1) {
			retValue = str.substring(startNdx, endNdx);
			if( startAndEndIndex != null && startAndEndIndex.length > 1 ) {
				startAndEndIndex[0] = startNdx;
				startAndEndIndex[1] = endNdx;
			}
		}
		return retValue;
	}

	private String parseAndSetPostCodeAreas( final String postcode ) {
		int postcodeLen = (postcode==null ? 0 : postcode.length());
		String retValue = postcode;
		if (postcodeLen > 0) {
			String pd = null;
			String pcUnitString = null;

			// try to get post district with the unit right after.
			Matcher m1 = m_pcUnitPattern.matcher(postcode);
			// A unit at index 0 has no district before it, so the district fallback below is used
			// instead. Only the first unit-shaped match is taken.
			if (m1.find() && m1.start()>0) {
				int startNdx = m1.start();
				int endNdx = m1.end();
				pcUnitString = typoCorrectionForPostUnit(
						postcode.substring(startNdx, endNdx));
				pd = typoCorrectionForPostDistrict(postcode.substring(0, startNdx).trim());
			}

			if (pd == null) {
				int[] postCodeNdxs = new int[2];
				pd = parsePostDistrict(postcode, postCodeNdxs);
				if (pd != null && postCodeNdxs[1] < postcodeLen) {
					pcUnitString = typoCorrectionForPostUnit(postcode.substring(postCodeNdxs[1]).trim());

					pd = typoCorrectionForPostDistrict(pd);

				}
			}

			StringBuilder pc = new StringBuilder();
			if (pd != null || pcUnitString != null) {
				// If pd is null but pcUnitString is not, "null" is appended as text; both are null
				// only when nothing matched, giving an empty string that postCodeCorrection
				// ignores.
				pc.append(pd);
				if (pcUnitString != null) {
					pc.append(" ");
					pc.append(pcUnitString);
				}
			}
			retValue = pc.toString();
		}
		return retValue;
	}

	private String findPCFromInput( StringBuilder input ) {
		String postcodeFromInput = null;

		if( input.length() > 0 ) {

			int[] postCodeNdxs = new int[2];
			String str = input.toString();
			String pc = parseUKPostcode(str, postCodeNdxs);
			if( pc != null ) {
				postcodeFromInput = pc;
				// The postcode is cut from the buffer; the buffer is a local copy, so the input
				// field keeps the text until postCodeCorrection rewrites it.
				input.replace(postCodeNdxs[0], postCodeNdxs[1], " ");
			} else {		// no full postcode, look for a post district
				String pd = parsePostDistrict(str, postCodeNdxs);
				if( pd != null ) {
					int newEndNdx = -1;
					int charsAfter = -1;
					// extend the end over a following space and up to three more characters
					for( int i=postCodeNdxs[1]; i<input.length(); i++ ) {
						char achar = input.charAt(i);
						if( achar == ' ' ) {
							if( charsAfter != -1 ) {
								break;
							}
							newEndNdx = i;
						} else {
							if (charsAfter < 2) {
								newEndNdx = i;
								charsAfter++;
							}
							else {
								newEndNdx = -1;
								break;
							}
						}
					}
					if( newEndNdx != -1 ) {
						postCodeNdxs[1] = newEndNdx + 1;	// +1 to be after space so it can be replaced
					}
					if( postCodeNdxs[0] > -1 ) {
						postcodeFromInput = input.substring(postCodeNdxs[0], postCodeNdxs[1]).trim();
						// Rejects results that are too short, or of length 4 with a space at index
						// 1, e.g. "A 12", which are more likely words than districts.
						if (postcodeFromInput.length() < 3 || (postcodeFromInput.length() == 4 && postcodeFromInput.charAt(1) == ' ')) {
							postcodeFromInput = null;
						} else {
							input.replace(postCodeNdxs[0], postCodeNdxs[1], " ");
						}
					}
				}
			}
		}

		return postcodeFromInput;
	}

	private String parseUKPostcode(String str, int[] startAndEndIndex) {
		String retValue = null;
		Matcher m = m_pcPattern.matcher(str);
		int startNdx = -1;
		int endNdx = -1;
		// Loops to the last match, so with several postcodes in the string the rightmost one wins,
		// e.g. "SW1A 1AA ... EC1A 1BB" returns "EC1A 1BB".
		while (m.find()) {
			startNdx = m.start();
			endNdx = m.end();
		}
		if (startNdx > -1) {
			retValue = str.substring(startNdx, endNdx);
			if( startAndEndIndex != null && startAndEndIndex.length > 1 ) {
				startAndEndIndex[0] = startNdx;
				startAndEndIndex[1] = endNdx;
			}
		}
		return retValue;
	}


	//UK Format, case sensitive
	static private Pattern m_pcPattern = Pattern.compile(	"\\b(" +
			"[A-Z]\\s*[A-Z]?\\s*\\d\\s*\\d?\\s*[A-Z]?" +
			"|GIR" +
			")" +
			"\\s*\\d[A-Z]\\s*[A-Z]");


	private boolean samePC(String orig, String newPC) {
		if( orig.equalsIgnoreCase(newPC) ) {
			return true;
		}
		else if( orig.length() != newPC.length() ) {			// could be spaces in just one of them
			String origNoSpaces = orig.replaceAll(" ", "");
			String AdjustedNoSpaces = newPC.replaceAll(" ", "");
			if( origNoSpaces.equalsIgnoreCase(AdjustedNoSpaces) ) {
				return true;
			}
		}
		return false;
	}

	public Matcher testForPOBoxPattern(String str) {

		// PO Box 123
		Matcher m = m_poBoxPattern.matcher(str);
		boolean foundBox = m.find();

		if( !foundBox ) {
			// PO 123
			m = m_poMissingBoxPattern.matcher(str);
			foundBox = m.find();
			if( foundBox ) {
				if( m_portsmouthPostcodePattern.matcher(str).matches() ) {
					foundBox = false;		// then it's a Portsmouth postcode.
				}
			}
		}
		boolean singleNumber = foundBox && StringUtilities.hasNumeric(m.group("POBoxNum"));
		return singleNumber ? m : null;
	}
}
