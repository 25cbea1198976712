package com.zalberio.mapmarker.IND.parser;

import com.zalberio.mapmarker.IND.address.IND_AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class helps to identify the Primary Address Number (Plot, Type,HNO, CNO, NO, KHASRA, FLAT)
 * 
 *
 */
public class IND_HNRPattern1 implements IHNRPattern {

	/**
	 * Matches one keyword such as PLOT or FLAT followed by one to three separator-joined parts,
	 * each up to three letters or up to five digits, and must end at whitespace, a comma or the
	 * string end.
	 */
	public static final String ADRESS_PATTERN = "(?:(?:^|\\s)-?)(PLOT|TYPE|HNO|CNO|NO|KHASRA|FLAT)((-|\\\\|/|,|\\s)([A-Z]{1,3}|\\d{1,5})){1,3}((?:(?:$|\\s)-?)|,)";
	private static Pattern m_pattern = Pattern.compile(ADRESS_PATTERN, Pattern.CASE_INSENSITIVE);
	/**
	 * The patterns form a fixed chain 1 to 2 to 3 to 4; each stage passes the text that remains to
	 * the next one.
	 */
	private static IHNRPattern m_nextPattern = new IND_HNRPattern2();
	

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
			// Only the first match is taken; any later keyword numbers are left for the following
			// patterns.
			if (m.find()) {
				String hnr = m.group(0).trim();
				// A match made only of letters, such as "FLAT A", is dropped, so nothing is cut
				// from the text.
				if(MMUtils.containsDigits(hnr)) {
					addNum = new IND_AddressNumber(hnr);
					final int start = m.start();
					final int end = m.end();
					addNum.startEndInx[0] = start;
					addNum.startEndInx[1] = end;
					addNumbers.add(addNum);
				}
			}
			// With a null addNum the text goes on unchanged; otherwise the matched span is removed
			// so later patterns cannot find it again.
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
