package com.zalberio.mapmarker.IND.parser;

import com.zalberio.mapmarker.IND.address.IND_AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* This class helps to identify the Primary Address Number (Alpha and numeric combination)
* 
*
*/
public class IND_HNRPattern3 implements IHNRPattern {
	
	
	/**
	 * Each part is up to two letters, then digits, then up to two letters, or else one to three
	 * letters; two to four parts are joined by -, \, / or comma on word boundaries. The first part
	 * allows four digits and the later parts allow five.
	 */
	public static final String ADRESS_PATTERN = "\\b((([A-Z]{0,2})(\\d{1,4})([A-Z]{0,2}))|([A-Z]{1,3}))((-|\\\\|/|,)((([A-Z]{0,2})(\\d{1,5})([A-Z]{0,2}))|([A-Z]{1,3}))){1,3}\\b";
	private static Pattern m_pattern = Pattern.compile(ADRESS_PATTERN, Pattern.CASE_INSENSITIVE);
	private static IHNRPattern m_nextPattern = new IND_HNRPattern4();

	
	/**
	 * Gets the list of identified Address Numbers from the input string. This may contain probable address
	 * numbers also.
	 * @param address The address string to be parsed.
	 * @return List of AddressNumber
	 */
	@Override
	public List<AddressNumber> getpatterns(String address) {
		if (m_pattern != null) {
			List<AddressNumber> addNumbers = new ArrayList<>();
			Matcher m = m_pattern.matcher(address);
			IND_AddressNumber addNum = null;
			// Only the first match is used, and it is kept only when it contains a digit.
			if (m.find()) {
				String hnr = m.group(0).trim();
				if(MMUtils.containsDigits(hnr)) {
					addNum = new IND_AddressNumber(hnr);
					final int start = m.start();
					final int end = m.end();
					addNum.startEndInx[0] = start;
					addNum.startEndInx[1] = end;
					addNumbers.add(addNum);
				}
			}
			// The matched span is removed before the text reaches the last pattern, so the same
			// number is not reported twice.
			address = IND_HNRUtilities.extractStringForNextHnrPattern(address, addNum);
			List<AddressNumber> nextProbableNumber = m_nextPattern.getpatterns(address);
			if (nextProbableNumber != null && nextProbableNumber.size() > 0) {
				addNumbers.addAll(nextProbableNumber);
			}
			return addNumbers;
		}
		return null;
	}

}
