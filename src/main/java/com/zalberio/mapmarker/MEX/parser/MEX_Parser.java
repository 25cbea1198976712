package com.zalberio.mapmarker.MEX.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Parser for MEX. It additionally moves the address number that follows a
 * '#' in the street input to the front of the probable address numbers, and
 * drops a purely numeric Area Name1.
 *
 */
public class MEX_Parser extends CGGEParser {

	/**
	 * Matches up to and including the first digit after a '#' that starts the string or follows
	 * whitespace; the greedy ".*" makes find() stop at the last such '#'.
	 */
	private static final Pattern ADDR_PREFIX_FORMAT = Pattern
			.compile(".*(\\s+[#]\\s*\\d|^[#]\\s*\\d)");

	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		ParsedAddress[] addresses = super.parse(inputAddress, scorer);
		addresses = rearrangeAddressNumber(addresses);
		// Runs after the reordering and, like it, only on the first parsed address; super.parse is
		// assumed to return a non-empty array.
		adjustForNumericAreaName1(addresses[0]);
		return addresses;
	}

	/**
	 * if Area Name1 is a single numeric word then remove the Area Name1 field
	 * @param parsedAddress
	 */
	private void adjustForNumericAreaName1(ParsedAddress parsedAddress){
		if (parsedAddress != null) {
			AddressWord[] an1 = parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
			// A multi-word Area Name1 stays even if every word is numeric; only a single numeric
			// word is dropped.
			if (an1 != null && an1.length == 1
					&& StringUtils.isNumeric(an1[0].getWord())) {
				parsedAddress.setField(FieldType.AREA_NAME_1_FIELD_TYPE, null);
			}
		}
	}

	/**
	 * Moves the probable address number that follows a '#' in the street input
	 * to index 0, when no address number field was parsed.
	 * 
	 * @param addresses
	 * @return
	 */
	private ParsedAddress[] rearrangeAddressNumber(ParsedAddress[] addresses) {

		// Reordering happens only when the parse found no address number field, and only
		// addresses[0] is touched.
		if (addresses[0].getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE) == null) {
			String mainAddress = cleanString(addresses[0].getInputAddress()
					.getField(FieldType.STREET_NAME_FIELD_TYPE));
			if (!MMUtils.isEmpty(mainAddress)) {
				Matcher m = ADDR_PREFIX_FORMAT.matcher(mainAddress);
				String hnrPart = "";
				String addressNumber = "";

				if (m.find()) {
					// m.end() - 1 steps back onto the matched digit, so hnrPart starts with the
					// number itself; for "CALLE 5 # 12 B" it is "12 B".
					hnrPart = mainAddress.substring(m.end() - 1);
					
					if (!MMUtils.isEmpty(hnrPart)) {
						// Only the first space-separated token counts as the number, so "12 B"
						// yields "12".
						String[] mainAddr = hnrPart.trim().split("[ ]");
						addressNumber = mainAddr[0];
						//bring the addressNumber which matches in index 0.
						List<AddressNumber> probableAddrNum = addresses[0]
								.getProbableAddressNumbers();
						// Starts at 1 because a match already at index 0 needs no swap; only the
						// first equal entry is swapped, and the comparison uses toString()
						// exactly.
						for (int i = 1; i < probableAddrNum.size(); i++) {
							if (probableAddrNum.get(i).toString().equals(addressNumber)) {
								AddressNumber addNum = probableAddrNum.get(0);
								probableAddrNum.set(0, probableAddrNum.get(i));
								probableAddrNum.set(i, addNum);// replacing address number at index 0
								break;
							}
						}
						addresses[0].setProbableAddressNumbers(probableAddrNum);
					}
				}
			}
		}
		return addresses;
	}
	
	
	

}
