/*
 * Prepares free-text Turkish addresses for the shared parser and fills in a missing post code
 * afterwards. parse first pulls a "No"-marked house number into the address-number field. When no
 * field other than the street (and address number) is filled, it splits the street text at a
 * locality marker and a thoroughfare type into a main address and a post address, and writes both
 * back into the input. After super.parse, if the first result has no post code, it looks for one
 * in three places in turn: a four-digit run in the post address, qualifying address numbers, or
 * trailing numeric tokens of the street. The inner UpdateAddress holds the strings and matchers
 * for one house-number removal; its setters must be called before updateAddress.
 */
package com.zalberio.mapmarker.TUR.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
	The TUR geocoder parser.<br>
	This class extends CGGEParser1, overriding the necessary methods and using TUR specific expressions.
 */

public class TUR_Parser extends CGGEParser1 {

	/**
	 * Unanchored, so it takes the first four consecutive digits anywhere: in "34710 Kadikoy" the
	 * find in parse yields "3471".
	 */
	private static final String PARTIAL_POSTALCODE_FORMAT = "\\d{4}";

	private static final Pattern PARTIAL_POSTALCODE = Pattern.compile(PARTIAL_POSTALCODE_FORMAT, Pattern.CASE_INSENSITIVE);


	/**
	 * N, any number of O's (zero included, so " N 5" also matches), an optional colon or dot, then
	 * a digit, either after whitespace or at the start. The match always ends just after the first
	 * digit, which setAddressNumber relies on.
	 */
	private static final Pattern NO_MATCH_FORMAT = Pattern.compile("\\s+[Nn][Oo]*\\s*[:.]*\\s*\\d|^[Nn][Oo]*\\s*[:.]*\\s*\\d");
	/**
	 * Any punctuation except backslash, slash and hyphen, so "12/3." becomes "12/3" while slash
	 * and range separators survive.
	 */
	private static final Pattern ADDRESS_NO_REPLACE = Pattern.compile("[\\p{P}&&[^\\\\/\\-]]");

	/**
	 * Uppercase only, since no CASE_INSENSITIVE flag is given; the bare MH alternative has no
	 * leading word boundary, so it also matches at the end of a longer word such as "XMH".
	 */
	private static final Pattern MAH_PATTERN = Pattern.compile("\\b(MAH|MH)\\.(\\b|\\B)|\\bMAH(ALLE|ALLES|ALLESI)?\\b|MH\\b|\\bYENIMAHLLE\\b");

	public static final String SPECIAL_CHAR_FORMAT = "^[.,\\s]+|[.,\\s]+$";
	/**
	 * Wrapped around Pattern.quote(value) to find or remove a value only as a whole token: \b12\b
	 * matches in "12 A" but not in "123".
	 */
	public static final String BOUNDARY_CHAR_FORMAT = "\\b";
	/**
	 * A hyphenated house number is also searched for in slash form, e.g. "12-3" as "12/3".
	 */
	private static final String HYPHEN_CHAR_FORMAT = "-";

	@Override
	public ParsedAddress[] parse(InputAddress inputAddress,ICGGEScorer scorer) {

		// Runs before the single-line check, so if it fills the address-number field,
		// populateLastLine takes its branch that removes that known number.
		setAddressNumber(inputAddress);

		if(isSingleLineAddress(inputAddress)){
			/**
			 * Algorithm used to identify the last line in the input address when there is no other field populated in the input address except STREET_NAME_FIELD_TYPE
			 *
			 */
			populateLastLine(inputAddress);

		}

		// super.parse works on the input as rewritten above; only addresses[0] gets the post-code
		// fallback below.
		ParsedAddress[] addresses = super.parse(inputAddress, scorer);
		boolean pcNotFound = true;
		
		if( addresses != null && addresses.length > 0 ){

			ParsedAddress parsedAddress = addresses[0];

			List<PostCode> probablePostCode = parsedAddress.getProbablePostcodes();

			// The fallback runs only when the parser found neither probable post codes nor a
			// post-code field.
			if(( probablePostCode == null || probablePostCode.isEmpty() ) && parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE) == null){

				if( inputAddress.getField( FieldType.POST_ADDRESS_FIELD_TYPE ) != null ){

					String postAddress = inputAddress.getField( FieldType.POST_ADDRESS_FIELD_TYPE );

					if( MMUtils.isEmpty(postAddress) == false ){
						
						// The post address may be the one populateLastLine produced from the
						// street text.
						Matcher matcher = PARTIAL_POSTALCODE.matcher(postAddress);

						if ( matcher.find() ){
							parsedAddress.setField(FieldType.POST_CODE_FIELD_TYPE,splitIntoWeightedWords(matcher.group(0),FieldType.POST_CODE_FIELD_TYPE));
							pcNotFound = false;
						}
					}
				}
				
				if(pcNotFound){
					
					List<AddressNumber> probableAddressNumbers = parsedAddress.getProbableAddressNumbers();
					
					String mainAddress = inputAddress.getField( FieldType.STREET_NAME_FIELD_TYPE );

					// The token scan in the else-if runs when there are no candidates, or when
					// candidates exist but the result is flagged as a nearby feature.
					if( probableAddressNumbers != null && probableAddressNumbers.size() > 0 && parsedAddress.isNearByFeature() == false ){

						Iterator<AddressNumber> itr = probableAddressNumbers.iterator();

						while (itr.hasNext()) {

							AddressNumber addrNum = itr.next();

							// A candidate qualifies if its number is above 999 and its first
							// position exceeds half the word count of the parsed street field, or
							// always when the geocode type is 2. With 6 street words, 34710 at
							// position 4 qualifies (4 > 3), but 1250 at position 2 does not.
							// Candidates also stay in the address-number list.
							if( ( addrNum.getHnrNumber1() > 999 && addrNum.getPositionInInputStreet()[0] > (parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE).length)/2 ) 
									|| getDataSetInfo().getGeocodeType() == 2){							

								PostCode pc = new PostCode(splitIntoWeightedWords(Integer.toString(addrNum.getHnrNumber1()),FieldType.STREET_NAME_FIELD_TYPE),addrNum.getPositionInInputStreet());

								if(probablePostCode==null){
									probablePostCode = new ArrayList<PostCode>();
								}
								probablePostCode.add(pc);
							}

						}				

					}else if( MMUtils.isEmpty(mainAddress) == false ){

						String[] tokens = mainAddress.split(" ");
						// Walks back from the last token and stops before the middle: for 5 tokens
						// i is 4 then 3; for 1 token the loop does not run. Every qualifying token
						// is added, not just the last one.
						for(int i=tokens.length-1; i>tokens.length/2; i--){
							String probablePc = tokens[i];
							// Length must be 4 or 5, so "34710" passes but "347" and "347100" do
							// not.
							if( MMUtils.isNumber(probablePc) && probablePc.length()>=4 && probablePc.length()<6 ){
								// indexOf finds the first occurrence, so if the same digits appear
								// earlier in the street text, the position points there.
								int startPos = mainAddress.indexOf(probablePc);
								int endPos = startPos+probablePc.length();
								int[] pos = {startPos,endPos};
								PostCode pc = new PostCode(splitIntoWeightedWords(probablePc,FieldType.STREET_NAME_FIELD_TYPE),pos);
								if(probablePostCode==null){
									probablePostCode = new ArrayList<PostCode>();
								}
								probablePostCode.add(pc);
							}
						}

					}
				}
								
				// Written back even when unchanged or still null.
				parsedAddress.setProbablePostcodes(probablePostCode);
				
			}
		}

		return addresses;
	}

	/**
	 * Function to check if the address is a single line input address
	 * @param inputAddress
	 */
	private Boolean isSingleLineAddress(InputAddress inputAddress) {

		Boolean isSingleLine = false;
		
		// Only these seven fields are checked, so a filled address-number field still counts as
		// single line.
		if(MMUtils.isEmpty(inputAddress.getField( FieldType.POST_ADDRESS_FIELD_TYPE )) && MMUtils.isEmpty(inputAddress.getField( FieldType.AREA_NAME_1_FIELD_TYPE )) 
				&& MMUtils.isEmpty(inputAddress.getField( FieldType.AREA_NAME_2_FIELD_TYPE )) && MMUtils.isEmpty(inputAddress.getField( FieldType.AREA_NAME_3_FIELD_TYPE )) 
				&& MMUtils.isEmpty(inputAddress.getField( FieldType.AREA_NAME_4_FIELD_TYPE )) && MMUtils.isEmpty(inputAddress.getField( FieldType.PLACE_NAME_FIELD_TYPE )) 
				&& MMUtils.isEmpty(inputAddress.getField( FieldType.POST_CODE_FIELD_TYPE ))){
			
			isSingleLine = true;
		}
		
		return isSingleLine;
	}

	/**
	 * Function to get the last line of an address
	 * @param inputAddress
	 */
	private void populateLastLine(InputAddress inputAddress) {

		// The input is left untouched unless the street is non-empty and the cleaned street text
		// holds both a locality marker and a thoroughfare type.
		if (inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE) !=null && !MMUtils.isEmpty(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE))) {
			String streetNameFieldValue;
			// All split indexes come from the cleaned copy's street text, but the results are
			// written to the original inputAddress.
			InputAddress inputAddr = getCleanedInputAddress(inputAddress);
			String AddressNumberFieldValue = "";
			streetNameFieldValue = inputAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);

			Matcher localityMatcher = MAH_PATTERN.matcher(streetNameFieldValue);  // Find the position of locality indicators MAH, MH, MAHALLE, MAHALLES, MAHALLESI, YENIMAHLLE
			int[] lastThoroughfareIndexes = getThoroughfareTypeHandler().findThoroughfareType(streetNameFieldValue);// gets the thoroughfare type indexes

			if (lastThoroughfareIndexes != null && localityMatcher.find()) {

				AddressNumberFieldValue = inputAddr.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
				Boolean isPOIEligibility = false;
				String poi = "";
				String hnr = "";
				String alternateHNR ="";
				Matcher alternateHNRPosInLocality = null;
				Matcher alternateHNRPosInPostAddress = null;

				int startingIndex = lastThoroughfareIndexes[0];
				int endingIndex = lastThoroughfareIndexes[1];
				String postAddress, mainAddress, locality;

				// Marker first, e.g. marker ending at 12, thoroughfare span ending at 30, 45
				// characters in all: locality is [0,12), main address [12,30), post address
				// [30,45).
				if ((localityMatcher.start() < startingIndex)) {

					isPOIEligibility = false;

					//Check if the locality indicators are populated before the thoroughfare indexes

					postAddress = streetNameFieldValue.substring(endingIndex, streetNameFieldValue.length());
					mainAddress = streetNameFieldValue.substring(localityMatcher.end(), endingIndex);

					// Locality comes before the thoroughfare type
					locality = streetNameFieldValue.substring(0, localityMatcher.end());

				} else {
					// when thorofare indexes are followed by locality then we need to extract the Locality	

					mainAddress = streetNameFieldValue.substring(0, endingIndex);
					// Otherwise the main address runs up to the thoroughfare end, locality runs
					// from there to the marker's end, and the post address is the rest.
					locality = streetNameFieldValue.substring(endingIndex, localityMatcher.end());
					postAddress = streetNameFieldValue.substring(localityMatcher.end(), streetNameFieldValue.length());
				}


				UpdateAddress updateAddress = new UpdateAddress();

				// removing all the special chars from main address using update address
				mainAddress= updateAddress.removeSpecChars(mainAddress);

				// isPOIEligibility is false on both paths here, so updateAddress does not cut a
				// POI out of the locality.
				updateAddress.setPOIEligibility(isPOIEligibility);

				// Null means no number was supplied, so one is searched for in the street text;
				// otherwise the known number is only removed.
				if (AddressNumberFieldValue == null) {
					//Find probable address numbers in the street name and look for them in the locality or post address
					AddressWord[] words = getAddressWords(streetNameFieldValue, true, false);

					List<AddressNumber> probableAddressNumberList = findProbableAddressNumbers(words, null);


					if (probableAddressNumberList != null) {
						int j=0;

						// Candidates are tried in order, and the loop stops at the first whose
						// whole-token form appears in locality or post address, directly or in
						// slash form. j is then its index; j equal to the list size means none
						// matched.
						for (; j <probableAddressNumberList.size(); j++) {
							if (!MMUtils.isEmpty(probableAddressNumberList.get(j).toString())) {
								String probableAddrNum = probableAddressNumberList.get(j).toString();

								updateAddress.setProbableAddrNum(probableAddrNum);
								updateAddress.setLocality(locality);
								updateAddress.setPostAddress(postAddress);
								updateAddress.setPoi("");

								if(probableAddrNum.indexOf(HYPHEN_CHAR_FORMAT) > -1) {	
									
									alternateHNR = probableAddrNum.replace(HYPHEN_CHAR_FORMAT, "/");
									
									Pattern alternateHNRPattern = Pattern.compile(BOUNDARY_CHAR_FORMAT+Pattern.quote(alternateHNR)+BOUNDARY_CHAR_FORMAT);
									alternateHNRPosInLocality = alternateHNRPattern.matcher(locality);
									alternateHNRPosInPostAddress = alternateHNRPattern.matcher(postAddress);

									updateAddress.setAlternateProbableAddrNum(alternateHNR);
									updateAddress.setAlternateAddrNumPosInLocality(alternateHNRPattern.matcher(locality));
									updateAddress.setAlternateAddrNumPosInPostAddress(alternateHNRPosInPostAddress);
								}

								Pattern HNRPattern = Pattern.compile(BOUNDARY_CHAR_FORMAT+Pattern.quote(probableAddrNum)+BOUNDARY_CHAR_FORMAT);
								Matcher hnrPosInLocality = HNRPattern.matcher(locality);
								Matcher hnrPosInPostAddress = HNRPattern.matcher(postAddress);

								// The same Matcher objects are stored before find() runs below, so
								// updateAddress sees the match state that find() leaves in them.
								updateAddress.setAddrNumPosInLocality(hnrPosInLocality);
								updateAddress.setAddrNumPosInPostAddress(hnrPosInPostAddress);

								// Because of ||, the post-address matcher is not advanced when the
								// locality already matched.
								if (hnrPosInLocality.find() || hnrPosInPostAddress.find()) {
									updateAddress.setAlternateAddrNumFound(false);
									
								} else if ((alternateHNRPosInLocality != null && alternateHNRPosInLocality.find()) || (alternateHNRPosInPostAddress != null && alternateHNRPosInPostAddress.find())) {
									updateAddress.setAlternateAddrNumFound(true);
								} else {
									continue;
								}
								break;
							}
						}

						// On a match, updateAddress removes the number from locality and post
						// address and returns it as hnr; otherwise both parts are only
						// edge-trimmed.
						if( j != probableAddressNumberList.size() ){
							updateAddress.updateAddress();
							postAddress = updateAddress.getPostAddress();
							locality = updateAddress.getLocality();
							poi = updateAddress.getPoi();
							hnr = updateAddress.getHnr();
						}else {
							postAddress = updateAddress.removeSpecChars(postAddress);
							locality=updateAddress.removeSpecChars(locality);
						}

					}

					// The matched number moves to the end of the main address, after any POI:
					// "CUMHURIYET CAD" with hnr "12" becomes "CUMHURIYET CAD 12".
					StringBuilder objMainAddress = new StringBuilder(mainAddress);
					// The post address is rebuilt as locality, a space, then the rest of the post
					// address.
					StringBuilder objPostAddress = new StringBuilder(locality);

					// Appending POI to main address 
					if(!MMUtils.isEmpty(poi)) {
						poi=updateAddress.removeSpecChars(poi);
						objMainAddress.append(" ").append(poi);
					}

					//Appending Probable address Number to Main address
					if(!MMUtils.isEmpty(hnr)) {
						objMainAddress.append(" ").append(hnr);
					}

					mainAddress = objMainAddress.toString();
					//Appending Locality to the Post Address
					postAddress = objPostAddress.append(" ").append(postAddress).toString();
					postAddress=updateAddress.removeSpecChars(postAddress);

				}else {

					// The alternate flag is false, so updateAddress removes this exact number as a
					// whole token from locality and post address.
					updateAddress.setProbableAddrNum(AddressNumberFieldValue);
					updateAddress.setLocality(locality);
					updateAddress.setPostAddress(postAddress);					
					updateAddress.setAlternateAddrNumFound(false);

					updateAddress.updateAddress();					
					// This removes every whole-word occurrence of the given number.
					mainAddress = mainAddress.replaceAll(BOUNDARY_CHAR_FORMAT + Pattern.quote(AddressNumberFieldValue) + BOUNDARY_CHAR_FORMAT, "");

					//Appending POI to MainAddress
					StringBuilder mainAddressBuilder = new StringBuilder();
					if(!MMUtils.isEmpty(updateAddress.getPoi())) {
						mainAddressBuilder.append(updateAddress.getPoi()).append(" ");
					}
					// Unlike the search path, the number is not appended back to the main address;
					// it remains only in the address-number field.
					mainAddress = mainAddressBuilder.append(updateAddress.removeSpecChars(mainAddress)).toString();
					//Appending the Locality to the Post Address
					StringBuilder postAddressBuilder = new StringBuilder(updateAddress.getLocality());
					postAddress = postAddressBuilder.append(" ").append(updateAddress.getPostAddress()).toString();

				}

				// The post-address field now holds locality plus the rest, which the post-code
				// fallback in parse later scans.
				inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, mainAddress);
				inputAddress.setField(FieldType.POST_ADDRESS_FIELD_TYPE,updateAddress.removeSpecChars(postAddress));

			}

		}

	}

	private void setAddressNumber(InputAddress inputAddress) {

		if( inputAddress.getField( FieldType.ADDRESS_NUMBER_FIELD_TYPE ) == null ){

			String mainAddress = this.cleanString(inputAddress.getField( FieldType.STREET_NAME_FIELD_TYPE )); 

			if( MMUtils.isEmpty(mainAddress) == false ){

				// Example: "Cumhuriyet Cad. No: 12/3 Kadikoy" matches " No: 1". end()-1 points at
				// the digit, so the number becomes "12/3" and the street becomes "Cumhuriyet Cad.
				// 12/3 Kadikoy".
				Matcher m = NO_MATCH_FORMAT.matcher(mainAddress);
				String hnrPart = "";
				if(m.find()) {

					hnrPart = mainAddress.substring(m.end()-1);

					if( MMUtils.isEmpty(hnrPart) == false ){

						// The number is the first token up to a comma or space, with most
						// punctuation stripped.
						String addressNumber = hnrPart.trim().split("[, ]")[0];
						addressNumber = ADDRESS_NO_REPLACE.matcher(addressNumber).replaceAll("");

						inputAddress.setField(FieldType.ADDRESS_NUMBER_FIELD_TYPE,addressNumber.trim());

						if(addressNumber.indexOf("\\") > -1) {	
							addressNumber = addressNumber.replace("\\", "\\\\");
						}
					}

					// Only the marker is dropped: the text before the match, a space, then
					// everything from the number's first digit on, so the number also stays in the
					// street text.
					mainAddress = mainAddress.substring(0,m.start()) + " " + hnrPart;

					inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE,mainAddress.trim());

				}

				m.reset();
			}

		}
	}

	/**
	 * Only street-name text gets the thoroughfare-dot cleanup; parse also passes its post-code
	 * digits through here with that type.
	 */
	@Override
	public AddressWord[] splitIntoWeightedWords(String str,FieldType type) {

		if( type != null && FieldType.STREET_NAME_FIELD_TYPE == type ) {

			str = cleanInputString(str);
		}

		return super.splitIntoWeightedWords(str, type);
	}

	private String cleanInputString(String str) {

		// Example, if space and dot are delimiters and CAD is a thoroughfare type: ["ATATURK","
		// ","CAD","."," ","5"] has "." right after "CAD", so it is blanked and the join gives
		// "ATATURK CAD 5".
		String[] words = MMUtils.splitString(str, getParserTerms().getDelimiters(), true);
		String[] modifiedWords=null;
		String prevWord = "";

		if(words!=null && words.length > 0) {

			// The loop stops at index 1, so words[0] is never inspected. A "." that follows a
			// thoroughfare type is dropped.
			for(int i=words.length-1; i>0; i--) {
				// prevWord holds words[i+1]; it is empty on the first pass, so the last token is
				// never tested as a thoroughfare type.
				if(!StringUtils.isEmpty(prevWord)) {

					if(prevWord.equals(".") && getThoroughfareTypeHandler().isThoroughfareType(words[i])) {

						// The dot is removed for every match. Delimiters
						// are kept by splitString, so joining without separators rebuilds the
						// original spacing.
						words[i+1] = "";
						modifiedWords = words;
					}	
				}
				prevWord = words[i];
			}
		}

		// When nothing was blanked, the original string is returned rather than a rejoined one.
		return modifiedWords!=null?concatenateStringFromArray(modifiedWords):str;
	}


	/**
	 * Joins without separators; null or empty input gives an empty string.
	 */
	private String concatenateStringFromArray(String[] modifiedWords){

		StringBuilder stBuilder = new StringBuilder();
		if(modifiedWords != null && modifiedWords.length > 0) {
			for(String string: modifiedWords) {
				stBuilder.append(string);
			}
		}
		return stBuilder.toString();
	}
	
	//Class to perform the Update address
	class UpdateAddress {
		/**
		 * Carries one house-number removal: callers set the number, its slash form, locality, post
		 * address and matchers, call updateAddress, then read back locality, postAddress, poi and
		 * hnr.
		 */
		private boolean isPOIEligibility;
		private String probableAddrNum;
		private String alternateProbableAddrNum;
		private Matcher addrNumPosInLocality;
		private Matcher addrNumPosInPostAddress;
		private Matcher alternateAddrNumPosInLocality;
		private Matcher alternateAddrNumPosInPostAddress;
		private boolean isAlternateAddrNumFound;
		private String locality;
		private String postAddress;
		private String poi;
		private String hnr;

		/**
		 * Example: with probable "12-3" and "12/3" found in the locality, the alternate flag is
		 * true, so "12/3" is removed, yet hnr is still "12-3".
		 */
		public void updateAddress() {

			// The POI is the locality text before the number's match, so this branch needs a
			// matcher on which find() succeeded; start() on an unmatched Matcher throws
			// IllegalStateException.
			if (isPOIEligibility) {
				if (isAlternateAddrNumFound) {
					poi = locality.substring(0, alternateAddrNumPosInLocality.start());
				} else {
					poi = locality.substring(0, addrNumPosInLocality.start());
				}
				if (!MMUtils.isEmpty(poi)) {
					poi = removeSpecChars(poi);
					locality = locality.replaceAll(BOUNDARY_CHAR_FORMAT + Pattern.quote(poi) + BOUNDARY_CHAR_FORMAT, "");
				}

			}

			if (isAlternateAddrNumFound) {
				locality = locality.replaceAll(BOUNDARY_CHAR_FORMAT + Pattern.quote(alternateProbableAddrNum) + BOUNDARY_CHAR_FORMAT, "");
				postAddress = postAddress.replaceAll(BOUNDARY_CHAR_FORMAT + Pattern.quote(alternateProbableAddrNum) + BOUNDARY_CHAR_FORMAT, "");
			} else {
				locality = locality.replaceAll(BOUNDARY_CHAR_FORMAT + Pattern.quote(probableAddrNum) + BOUNDARY_CHAR_FORMAT, "");
				postAddress = postAddress.replaceAll(BOUNDARY_CHAR_FORMAT + Pattern.quote(probableAddrNum) + BOUNDARY_CHAR_FORMAT, "");
			}

			locality = removeSpecChars(locality);
			postAddress = removeSpecChars(postAddress);
			hnr = probableAddrNum;
		}

		// strips leading and trailing dots, commas and whitespace
		public String removeSpecChars(String str) {
			if(MMUtils.isEmpty(str)) {
				return str;
			}
			return str.replaceAll(SPECIAL_CHAR_FORMAT, "");
		}

		public void setPOIEligibility(boolean POIEligibility) {
			isPOIEligibility = POIEligibility;
		}

		public void setProbableAddrNum(String probableAddrNum) {
			this.probableAddrNum = probableAddrNum;
		}

		public void setAlternateProbableAddrNum(String alternateProbableAddrNum) {
			this.alternateProbableAddrNum = alternateProbableAddrNum;
		}

		public void setAddrNumPosInLocality(Matcher addrNumPosInLocality) {
			this.addrNumPosInLocality = addrNumPosInLocality;
		}

		public void setAddrNumPosInPostAddress(Matcher addrNumPosInPostAddress) {
			this.addrNumPosInPostAddress = addrNumPosInPostAddress;
		}

		public void setAlternateAddrNumPosInLocality(Matcher alternateAddrNumPosInLocality) {
			this.alternateAddrNumPosInLocality = alternateAddrNumPosInLocality;
		}

		public void setAlternateAddrNumPosInPostAddress(Matcher alternateAddrNumPosInPostAddress) {
			this.alternateAddrNumPosInPostAddress = alternateAddrNumPosInPostAddress;
		}

		public void setAlternateAddrNumFound(boolean alternateAddrNumFound) {
			isAlternateAddrNumFound = alternateAddrNumFound;
		}

		public String getLocality() {
			return locality;
		}

		public void setLocality(String locality) {
			this.locality = locality;
		}

		public String getPostAddress() {
			return postAddress;
		}

		public void setPostAddress(String postAddress) {
			this.postAddress = postAddress;
		}

		public String getPoi() {
			return poi;
		}

		public void setPoi(String poi) {
			this.poi = poi;
		}

		public String getHnr() {
			return hnr;
		}

		public void setHnr(String hnr) {
			this.hnr = hnr;
		}

		@Override
		public String toString() {
			return "UpdateAddress{" +
				"isPOIEligibility=" + isPOIEligibility +
				", probableAddrNum='" + probableAddrNum + '\'' +
				", alternateProbableAddrNum='" + alternateProbableAddrNum + '\'' +
				", addrNumPosInLocality=" + addrNumPosInLocality +
				", addrNumPosInPostAddress=" + addrNumPosInPostAddress +
				", alternateAddrNumPosInLocality=" + alternateAddrNumPosInLocality +
				", alternateAddrNumPosInPostAddress=" + alternateAddrNumPosInPostAddress +
				", locality='" + locality + '\'' +
				", postAddress='" + postAddress + '\'' +
				", poi='" + poi + '\'' +
				", hnr='" + hnr + '\'' +
				'}';
		}
	}

}
