package com.zalberio.mapmarker.XWG.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.AddressSplit;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.TaggedToken;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Use this class to keep track of what tags each 
 * token of the post address was parsed as.
 *
 */
public class XWG_AddressSplit extends AddressSplit {
	
	/* The tagged tokens of the post address */
	protected TaggedTokenList tokenList;
	/**
	 * Stays null when there is no post address, and the count methods then return 0.
	 */
	protected byte[] tagPattern = null;
	
	/** This is the tag that represents a token containing all numeric characters */
	static final String TAG_PURE_NUMERIC = "N";
	/** This is the tag that represents a token containing 0 numeric characters */
	static final String TAG_NON_NUMERIC = "O";
	/** This is the tag that represents a token containing both numeric and alphabetic characters */
	static final String TAG_PART_NUMERIC = "P";
	
	/**
	 * Tags each untagged post-address token N (all digits), P (digits mixed with other characters)
	 * or O (no digits), and records the tags in token order as tagPattern.
	 */
	public XWG_AddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit){
		super(split, fromDelimited, fromReverseSplit);
		String last = split.getPostAddress();
		
		if (last == null) {
			return;
		}
		
		final StringTokenizer st = new StringTokenizer(last);
		tokenList = new TaggedTokenList(st);
		
		final StringBuilder sb = new StringBuilder(tokenList.size());
		String currentTag = null;
		String currentValue = null;
		TaggedToken currentToken = null;
		
		for(int idx = 0; idx < tokenList.size(); idx++) { // loop over tokens		
			currentToken = tokenList.get(idx);
				
			// Tokens that already carry a tag add no letter, so the pattern can be shorter than
			// the token list.
			if (currentToken.isTagged())
				continue;
			
			currentValue = currentToken.getValue();
			currentTag = TAG_NON_NUMERIC;
		
			if (StringUtilities.hasNumeric(currentValue))
			{
				// Reached only when the value holds a digit, so an empty value, which
				// StringUtils.isNumeric rejects, cannot become N.
				if(StringUtils.isNumeric(currentValue))
				{
					currentTag = TAG_PURE_NUMERIC;
				}
				else
				{
					currentTag = TAG_PART_NUMERIC;
				}
			}
			
			sb.append(currentTag);	
			currentToken.setTag(currentTag);
		}
		
		// Each tag is one ASCII letter, so the platform charset gives one byte per tag.
		tagPattern = sb.toString().getBytes();			
	}
	
	public byte[] getTagPattern() {
		return tagPattern;
	}
	
	public int countPureNumerics() {
		return countOccurence(TAG_PURE_NUMERIC.charAt(0));
	}
	
	public int countMixedNumerics() {
		return countOccurence(TAG_PART_NUMERIC.charAt(0));
	}
	
	public int countOther() {
		return countOccurence(TAG_NON_NUMERIC.charAt(0));
	}
	
	private int countOccurence(char type) {
		if(tagPattern == null) return 0;
		
		int ct = 0;
		char test;
		
		// Each byte is cast straight to char, which matches only because tags are single ASCII
		// letters.
		for(byte b : tagPattern) {
			test = (char)b;
			if(test == type)
				ct++;
		}
		return ct;
	}
	
	@Override
    public boolean equals(Object other) {
		Address mine = getAddress();
		// Casts without a type check, so comparing with another type throws; hashCode is not
		// overridden alongside this.
		Address that = ((XWG_AddressSplit)other).getAddress();
		
		return StringUtils.equals(mine.getMainAddress(), that.getMainAddress())
		&& StringUtils.equals(mine.getPostAddress(),that.getPostAddress());
	}
}
