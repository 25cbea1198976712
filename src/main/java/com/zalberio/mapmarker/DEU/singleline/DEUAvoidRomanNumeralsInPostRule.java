package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Country : Germany
 * prefer parsing with no Roman numerals in the field after the input street
 * address
 * 
 */
public class DEUAvoidRomanNumeralsInPostRule implements Comparator<IAddressParsing> 
{
	/**
	 * Compare 2 IAddressParsing
	 * 
	 * @param IAddressParsing
	 *            left left parse result to compare
	 * @param IAddressParsing
	 *            right right parse result to compare
	 * 
	 * @return int negative int if left is "greater than" right positive int if
	 *         left is "less than" right 0 if right and left have same priority
	 */
	@Override
	public int compare(IAddressParsing left, IAddressParsing right) 
	{
		// A parsing with a Roman-numeral word in the input post address sorts after one without.
		boolean leftHasRoman = hasRomanNumeralInPost(left);
		boolean rightHasRoman = hasRomanNumeralInPost(right);
		
		if(leftHasRoman && !rightHasRoman)
		{
			return 1;
		}
		
		if(!leftHasRoman && rightHasRoman)
		{
			return -1;
		}
		
		return 0;
	}

    /**
     * Check if post address of the IAddressParsing has Roman Numerals or not.
     * 
     * @param IAddressParsing
     *            parsing
     * @return true if post address has Roman numeral.
     */
    private boolean hasRomanNumeralInPost(IAddressParsing parsing) 
    {
        // Reads the post address of the split input, not of the parsed result.
        String post = parsing.getSplit().getAddress().getPostAddress();
        
        if (StringUtils.isEmpty(post)) 
        {
            return false;
        }
        // Upper-casing makes "iv" and "IV" match alike.
        String[] words = post.toUpperCase().split(" ");
        for (String word : words) 
        {
            // A lone "I" is not treated as a numeral; empty pieces from doubled spaces are
            // skipped.
            if (word.length() == 0 || "I".equals(word)) 
            {
                continue;
            }
            boolean roman = true;
            // Only I, X and V are recognised, so "XIV" matches but "MC" or "L" does not.
            for (int j = 0; roman && j < word.length(); ++j) 
            {
                switch (word.charAt(j)) 
                {
                case 'I':
                case 'X':
                case 'V':
                    break;
                default:
                    roman = false;
                }
            }
            if (roman) 
            {
                return true;
            }
        }
        return false;
    }
}
