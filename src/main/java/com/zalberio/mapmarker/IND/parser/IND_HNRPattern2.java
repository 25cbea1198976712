/*
 * Finds the first run of two to four single letters or number groups joined by dashes, slashes,
 * backslashes, commas or spaces, keeps it if it holds a digit, and may add its first word as a
 * shorter candidate. The chosen span is cut from the address and the rest is passed to
 * IND_HNRPattern3, whose results are appended.
 */
package com.zalberio.mapmarker.IND.parser;

import com.zalberio.mapmarker.IND.address.IND_AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class helps to identify the Primary Address Number(Combination of more than one letter and number
 * 
 *
 */
public class IND_HNRPattern2 implements IHNRPattern {

	/**
	 * The run must be followed by a space or a comma, so a run that ends the text is not matched.
	 */
	public static final String ADRESS_PATTERN = "(?:(?:^|\\s)-?)([A-Z]|\\d{1,5})((-|\\\\|/|,|\\s)([A-Z]|\\d{1,5})){1,3}((?:(?:^|\\s)-?)|,)";		
	private static Pattern m_pattern = Pattern.compile(ADRESS_PATTERN, Pattern.CASE_INSENSITIVE);
	private static IHNRPattern m_nextPattern = new IND_HNRPattern3();
	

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
			if (m.find()) {
				String hnr1 = m.group(0).trim();
				// For the match "12 A," the trailing comma is dropped, giving "12 A"; without a
				// trailing comma, only the text before the first comma is kept.
				if(hnr1.length()>0 && ',' == hnr1.charAt(hnr1.length()-1)){
					hnr1=hnr1.replaceAll(",", "");
				}else{
					String[] hnrs=hnr1.split(",");
					hnr1=hnrs[0];
				}
				if(MMUtils.containsDigits(hnr1)) {
					addNum = new IND_AddressNumber(hnr1);
					// Skips the space or dash that the pattern consumed before the first
					// character.
					final int start = m.start() + m.group(0).indexOf(hnr1.charAt(0));
					final int end = m.end();
					addNum.startEndInx[0] = start;
					addNum.startEndInx[1] = end;
					addNumbers.add(addNum);
					// For "12 A" the first word "12" becomes a second candidate spanning 0 to 2.
					String[] spaceDelimChars = hnr1.split("\\s");
					if(spaceDelimChars.length>1){
						final String hnr2=spaceDelimChars[0];
						if(MMUtils.containsDigits(hnr2)){
							addNum = new IND_AddressNumber(hnr2);
							addNum.startEndInx[0] = start;
							addNum.startEndInx[1] = start+hnr2.length();
							addNumbers.add(addNum);
						}else if (MMUtils.containsDigits(hnr2)){
							StringBuilder hnr3 = new StringBuilder();
							for (int i = 0; i < spaceDelimChars.length; i++) {
								final String word = spaceDelimChars[i];
								if(word.length() != 1){
									hnr3.append(word);
									break;
								}else{
									hnr3.append(word).append(" ");
								}
							}
							if (hnr3.length()>0){
								String hnr3Str=hnr3.toString().trim();
								addNum = new IND_AddressNumber(hnr3Str);
								addNum.startEndInx[0] = start;
								addNum.startEndInx[1] = start+hnr3Str.length();
								addNumbers.add(addNum);
							}
						}
					}
				}
			}
			// addNum is the last candidate added, so when the first word was added only that
			// word's span is cut.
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
