package com.zalberio.mapmarker.TWN.parser;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * TWN Parser. Extends CGGE parser to do a bit of extra stuff.
 * 
 */
public class TWNParser extends CGGEParser1 {

	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		// The extra area and postcode words below are added only to the first parsed result; any
		// further results are returned exactly as the base parser made them.
		ParsedAddress[] parsedArr = super.parse(inputAddress, scorer);
		
		// check to see if its necessary to break the postcode up. if its separate fields and of length 5
		// interpret the first three numbers as an area-3
		if (parsedArr != null && parsedArr.length > 0) {
			
			if (parsedArr[0].isSeparateAreaFields()) {
				if (parsedArr[0].getField(FieldType.POST_CODE_FIELD_TYPE) != null) {
					String postCodeString = reconstructFieldValue(parsedArr[0].getField(FieldType.POST_CODE_FIELD_TYPE));
					// A five-character postcode also yields its first three characters as an extra
					// field. For example, "10048" gives "100" in GENERIC_FIELD_1.
					if (!StringUtils.isEmpty(postCodeString) && postCodeString.length() == 5) {
						parsedArr[0].setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, getAddressWords(postCodeString.substring(0, 3)));
					} 
				} 
			}
			
			// if we have some names for postcodes, process them too
			if (parsedArr[0].getProbablePostcodes() != null && parsedArr[0].getProbablePostcodes().size() > 0) {
				// This list comes straight from the parsed address, so addAll below extends it in
				// place. The original candidates are kept and the three-character forms are
				// appended after them.
				List<PostCode> postCodeList = parsedArr[0].getProbablePostcodes();
				List<PostCode> newPostCodeList = new ArrayList<PostCode>();
				for (PostCode postCode : postCodeList) {
					String postCodeString = reconstructFieldValue(postCode.getWords());
					if (!StringUtils.isEmpty(postCodeString) && postCodeString.length() == 5) {
						// The shortened postcode keeps the street position of the candidate it was
						// cut from.
						PostCode newPostcode = new PostCode(getAddressWords(postCodeString.substring(0, 3)), postCode.getPositionInInputStreet());
						newPostCodeList.add(newPostcode);
					}
				}
				postCodeList.addAll(newPostCodeList);
				parsedArr[0].setProbablePostcodes(postCodeList);
			}
		}
		
		return parsedArr;
	}
	
	@Override
	protected String cleanString (String origString) {
		if(StringUtils.isNotBlank(origString)){
			// Ideographic spaces are turned into ASCII spaces first, so the base cleaning sees
			// them as ordinary word breaks.
			origString = origString.replaceAll("\u3000", " "); // ideographic white space char 
			origString = super.cleanString(origString);
			
		}
		return origString;
	}

}
