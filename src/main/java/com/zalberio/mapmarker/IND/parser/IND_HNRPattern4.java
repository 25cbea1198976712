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
public class IND_HNRPattern4 implements IHNRPattern {

	/**
	 * Matches a single word holding up to five digits with up to two letters on either side, for
	 * example "A12" or "345BC".
	 */
	public static final String ADRESS_PATTERN = "\\b([A-Z]{0,2})(\\d{1,5})(([A-Z]{0,2}))\\b";
	private static Pattern m_pattern = Pattern.compile(ADRESS_PATTERN, Pattern.CASE_INSENSITIVE);
	/**
	 * This is the last pattern in the chain; it returns its own result without calling another
	 * pattern.
	 */
	private static IHNRPattern m_nextPattern = null;
		
	
	/**
	 * Gets the list of identified Address Numbers from the input string. This may contain probable address
	 * numbers also.
	 * @param address The address string to be parsed.
	 * @return List of AddressNumber
	 */
	@Override
	public List<AddressNumber> getpatterns(String address) {
		if (m_pattern != null) {
			Matcher m = m_pattern.matcher(address);
			IND_AddressNumber addNum = null;
			List<AddressNumber> addNumbers=new ArrayList<>();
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
			// The list is empty when nothing matches, and it is never null while m_pattern is set.
			return addNumbers;
		}
		return null;
	}

}
