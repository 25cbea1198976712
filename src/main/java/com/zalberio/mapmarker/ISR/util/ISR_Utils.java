/*
 * Utility methods for postal-code address words: one joins the words' text with single spaces, and
 * the other takes the first run of five consecutive digits from that joined text.
 */
package com.zalberio.mapmarker.ISR.util;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ISR_Utils {

	private static final String PARTIAL_POSTALCODE_FORMAT = "\\d{5}";	
	private final static Pattern PARTIAL_POSTALCODE = Pattern.compile(
			PARTIAL_POSTALCODE_FORMAT, Pattern.CASE_INSENSITIVE);
	
	
	/**
	 * Builds the joined string first, then returns the first five consecutive digits found
	 * anywhere in it; for example "12345-678" or "1234567" both give "12345". When no such run
	 * exists, the whole joined string is returned unchanged, and a null or empty array gives "".
	 */
	public static String getInitialFiveDigitPC(AddressWord[] pcAddressWordArray) {
		String pcString = getStringFromAddressWordArray(pcAddressWordArray);

		if (!MMUtils.isEmpty(pcString)) 
		{
			Matcher pcmatcher = PARTIAL_POSTALCODE.matcher(pcString);
			if (pcmatcher.find()) 
			{
				pcString=pcmatcher.group(0);
			}	
		}			
		return pcString;
	}
	
	
	/**
	 * Joins the text of each word's coded word with one space and trims the result, so a null or
	 * empty array yields "" rather than null.
	 */
	public static String getStringFromAddressWordArray (AddressWord[] pcAddressWordArray) {
		StringBuilder  builder = new StringBuilder();
		
		if (pcAddressWordArray!=null && pcAddressWordArray.length >0 )
		{
		    for (AddressWord addressWord: pcAddressWordArray) {
		    	builder.append(addressWord.getCodedWord().getWord()).append(" ");
		    }
		}
		return builder.toString().trim();
	   
	}
}
