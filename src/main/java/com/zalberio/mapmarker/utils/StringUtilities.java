package com.zalberio.mapmarker.utils;

import java.io.File;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * The StringUtilities class provides convenient static methods for working with Strings.
 * 
 *
 */
public class StringUtilities
{
    // matches a single punctuation character at the start of a string
    private static Pattern pattern = Pattern.compile("(^\\p{Punct})");
    /**
     * Private default no-arg constructor to force the use of static methods only.
     */
    private StringUtilities()
    {
    }

    /**
     * Determines if the input string is fully numeric or not. If the input string is 
     * empty or <code>null</code>, a return value of <code>false</code> is given.
     * 
     * @param	value	the <code>String</code> into examine
     * @return	boolean true if the input string is fully numeric
     */
    public static boolean isNumeric(String value)
    {
    	// Delegates over the whole string, so the empty string fails the range check and yields
    	// false.
    	return (value==null)?false:isNumeric(value,0,value.length());
    }
    
    /**
    * Remove all the punctuation Characters from the start of the String Recursively
    * @param strName 
    * @return Edited Name, or null if strName is null or empty
    */
    public static String removePunctuationCharsFromStart(String strName)
    {
        // Empty input yields null, not "", so stripping a string of only punctuation such as "..."
        // ends in null.
        if(strName==null||strName.length()==0)
            return null;
        Matcher m = pattern.matcher(strName);
        if(m.find())
        {
            // The pattern anchors at ^ and matches one char, so dropping index 0 removes exactly
            // the matched punctuation.
            strName=strName.substring(1, strName.length());
            // Recursion depth grows with the number of leading punctuation chars; each call strips
            // one.
            strName = removePunctuationCharsFromStart(strName);
        }   
        
        return strName;
    }

    /**
     * Determines if the given range of the input string is fully numeric or not. If the input string is 
     * empty or <code>null</code>, or the range is invalid, a return value of <code>false</code> is given.
     * 
     * @param	value		the <code>String</code> into examine
     * @param	startIndex	starting index (inclusive) of string to examine
     * @param   endIndex    ending index (exclusive) of string to examine
     * @return	boolean true if the examined range is fully numeric
     */
	public static boolean isNumeric(String value, int startIndex, int endIndex)
	{
		if (value == null)
			return false;
		int len = value.length();
		if (len == 0)
			return false;
		// An empty range (start == end) counts as not numeric, like an empty string.
		if (startIndex < 0 || startIndex >= endIndex || endIndex > len)
			return false;
    
        for (int n = startIndex; n < endIndex; n++)
        {
            // Character.isDigit accepts any Unicode digit, not only ASCII 0-9.
            if (Character.isDigit(value.charAt(n)) == false)
                return false;
        }
        
        return true;
	}
    
    /**
     * @param value
     * @return true if non-null and at least one character is a digit
     */
    public static boolean hasNumeric(String value)
    {
        return findFirstNumeric(value) >= 0;
    }
    
 
    /**
     * @param value
     * @return returns position of first character that is numeric otherwise -1
     */
    public static int findFirstNumeric(String value)
    {
        if (value == null)
            return -1;

        int len = value.length();
        if (len == 0)
            return -1;

        for (int n = 0; n < len; n++)
        {
            if (Character.isDigit(value.charAt(n)) == true)
                return n;
        }

        return -1;

    }

    /**
     * @param value
     * @return true if value represents a fractional number IE 3/4
     */
    public static boolean isFractionalNumber(String value)
    {
        if (value == null)
            return false;

        if (StringUtilities.hasNumeric(value) == false)
            return false;
        
        
        //First check if we have ONE slash

        int index = value.indexOf('/');
        
        if(index == -1)
            return false;
        
        
        // A second slash, as in "1/2/3", is rejected.
        if(value.indexOf('/', index + 1) != -1)
            return false;
        
        try
        {

            String numerator = value.substring(0, index).trim();
            String denominator = value.substring(index + 1).trim();
            // StringUtils.isNumeric rejects signs and decimal points, so "-1/2" and "1.5/2" are
            // not fractions.
            if (StringUtils.isNumeric(numerator) && StringUtils.isNumeric(denominator))
            {
                int iNumerator = Integer.parseInt(numerator);
                int iDenominator = Integer.parseInt(denominator);

                // A zero part is rejected, so "0/5" is not treated as a fraction.
                if (iDenominator == 0 || iNumerator == 0)
                    return false;
                

                // Integer division: 3/4 gives 0, so true; 5/4 gives 1, so false; 4/4 gives 1, so
                // false.
                return (iNumerator / iDenominator) < 1;
            }
        }
        catch (NumberFormatException e)
        {
           //ignore
        }

        return false;

    }

    /**
     * Processes input, replacing any occurrence of <code>strToReplace</code> with <code>replaceStr</code>.
     * If <code>input</code> or <code>strToReplace</code> is <code>null</code>,
     * no replacement is done and simply <code>input</code> is returned.
     * A <code>null</code> <code>replaceStr</code> is treated as an empty string.
     * 
     * @param	input	the <code>String</code> to process
     * @param	strToReplace	the <code>String</code> to look for
     * @param	replaceStr
     * @return	the resulting processed <code>String</code>
     */
    public static String replaceWith(String input, String strToReplace, String replaceStr)
    {
        if (input==null || strToReplace==null)
            return input;
        if (replaceStr==null)
            replaceStr="";

        // Equal search and replacement strings would loop without changing anything.
        if (strToReplace.equals(replaceStr))
            return input;

        // ensure processing of substrings, if any
        StringBuffer buf = new StringBuffer(input);
        // A replacement that contains strToReplace is skipped by the next search, so it is not
        // matched again; any other replacement is searched again, so "a   b" with "  " replaced
        // by " " gives "a b".
        int pos = buf.toString().indexOf(strToReplace,0);
        while (pos != -1)
        {
            buf = buf.replace(pos,pos+strToReplace.length(),replaceStr);
            // Stops once the replacement reaches the end, since no text is left to search.
            if ((pos+replaceStr.length()) < buf.toString().length())
                pos = buf.toString().indexOf(strToReplace, replaceStr.contains(strToReplace)
                        ? pos+replaceStr.length() : Math.max(0, pos-strToReplace.length()+1));
            else
                pos = -1;
        }
        return buf.toString();
    }

    /**
     * @param input
     * @param charsToKeep
     * @return a string with only those chars in input that are in charsToKeep
     */
    public static String trimToChars(String input, String charsToKeep)
    {
        if (input == null)
            return null;
        if (charsToKeep == null)
            return input;

        int len = input.length();
        StringBuffer buf = new StringBuffer(len);
        for (int i = 0; i < len; i++)
        {
            char c = input.charAt(i);
            // Comparison is exact and case-sensitive; an empty charsToKeep yields "".
            if (charsToKeep.indexOf(c) != -1)
                buf.append(c);
        }

        return buf.toString();
    }

    /**
     * @param input
     * @param charsToKeep
     * @return a string with only those chars in input that are in charsToKeep
     */
    public static String trimToCharsIgnoreCase(String input, String charsToKeep)
    {
        if (input == null)
            return null;
        if (charsToKeep == null)
            return input;

        int len = input.length();
        StringBuffer buf = new StringBuffer(len);
    	// Uppercased chars are compared, but the original char from input is appended, so case is
    	// kept in the output.
    	char[] inputChars = input.toUpperCase().toCharArray();
    	String charsToKeepUpper = charsToKeep.toUpperCase();
    	
        for (int i = 0; i < len; i++)
        {
            char c = inputChars[i];
            if (charsToKeepUpper.indexOf(c) >= 0)
                buf.append(input.charAt(i));
        }

        return buf.toString();
    }

    /**
     * Creates a path with fileName and extension. fileBaseName, fileExtension may be null.
     * Automatically handles the insertion or omission of separators between path, fileBaseName
     * and fileExtension.
     * 
     * @param path
     * @param fileBaseName if null, nothing to append
     * @param fileExtension if null, nothing to append
     * @return combined path and filename
     */
    public static String appendToPath(String path, String fileBaseName, String fileExtension)
    {
        StringBuffer result = new StringBuffer();

        if (path != null)
        {
            result.append(path);

            // A path that already ends with the separator gets none added; an empty path still
            // gets one, giving a leading separator.
            if (path.endsWith(File.separator) == false)
                result.append(File.separatorChar);
        }

        if (fileBaseName != null)
            result.append(fileBaseName);

        // A blank extension is skipped, so no trailing "." is produced.
        if (fileExtension != null && fileExtension.trim().length() != 0)
        {
            if(fileExtension.startsWith(".") == false)
                result.append(".");
                
            result.append(fileExtension);
        }

        return result.toString();
    }
    
    
    /**
     * See the three argument version for information on use.
     * @param path the startpath to append to, if null then the baseName becomes the path and should contain any preappended separators
     * @param append the file name to append
     * @return a path with the file name appended
     */
    public static String appendToPath(String path, String append)
    {
        // With a null path no separator is added, so append is returned as is.
        return appendToPath(path, append, null);
    }

    /**
     * Checks if a character is contained in the excludeChars array.
     * Can be used to identify delimiters or special characters
     * @param c
     * @param excludeChars the characters to check against
     * @return true if c is in excludeChars, false if excludeChars is null or empty
     */
    public static boolean isSpecialChar(char c, char[] excludeChars)
    {
    	if(excludeChars == null || excludeChars.length == 0)
    		return false;
    	
    	return StringUtils.contains(new String(excludeChars),c);
    }
    
    
    /**
     * Converts the tokens of a StringTokenizer into a token list.
     * Returns null if input is null.

     * @param tokens
     * @return
     */
    public static LinkedList tokensToList(StringTokenizer tokens)
    {
    	if(tokens == null)
    		return null;
    	
        LinkedList list = new LinkedList();
        
        while (tokens.hasMoreTokens())
        {
            list.add(tokens.nextToken());
        }
        
        return list;
    }
    
    /**
     * Frequently used to prepare street names for geocoding.
     * Lowercases the input and capitalizes the first character of each token,
     * keeping the delimiters that follow each token.
     *  
     * Limitations:
     *   
     * For example "Mr.King" via toProperCase(String, " .-\t\n\r\f") will become "Mr.King"
     * but toProperCase doesn't know anything about abbreviations.
     * 
     * Another example, FINE's' -> Fine's'            
     * @param input
     * @return
     */
    public static String toProperCase(String input , String delimiters)
    {
      
         if(input == null)
    	   return null;
	   	
       String output = "";
       
       
	   // The whole input is lowercased first, so only token starts end up capitalized.
	   input= input.toLowerCase();
	    	
	   StringTokenizer tokenizer = new StringTokenizer(input, delimiters);
	    	
	   int pos = 0;
	   
	   // Leading delimiters are copied as is, so output stays aligned with input.
	   while(pos < input.length() && isSpecialChar(input.charAt(pos), delimiters.toCharArray()))
	       output = output + input.charAt(pos++);
	   	
	   while(tokenizer.hasMoreElements())
	   {
	    	String temp = tokenizer.nextToken();
	
	    	if(temp != null)
	    	{
	    		// StringTokenizer never returns empty tokens, so substring(0,1) always has a
	    		// character to work on.
	    		temp = temp.substring(0,1).toUpperCase() + temp.substring(1);
	    		
	    		// Output and input have the same length up to here, so output length plus token
	    		// length points at the char just after this token in input.
	    		for(pos =  output.length() + temp.length() ; pos < input.length(); pos++)
	    		{
	    			char ch = input.charAt(pos);
	    			// Delimiters directly after the token are attached to it, so output keeps the
	    			// original spacing.
	    			if(ch != (char)0 && isSpecialChar(ch, delimiters.toCharArray()))
	    			{
	    				temp =  temp + ch;
	    			}
	    			else
	    			    break;
	    		}
	    		
	    		
	    		output = output + temp;
	    	}
	    	
	   }

	   return output;
    	
    }
    
    /**
     * See toProperCase( String, String ).  This one makes assumptions about the delimiters .-\t\n\r\f, etc.
     * @param input
     * @return  input adjusted as toProperCase or null if null input
     */
    public static String toProperCase( String input )
    {
    	return toProperCase( input, " .-\t\n\r\f" );
    }
	
    /**
     * 
     * @param numDigits - desired length of the number string, if number has bigger length it will be returned without changes
     * @param number
     * @return number as formatted string, eg number 1, length 3 -> returns 001; number 22, length 3 -> returns 022;
     * null if number is negative
     */
    public static String intToLeadingZeroString(int numDigits, int number)
    {
        if (number < 0)
            return null;
        
        char[] digits = null;
        
            // Fast path for five digits, e.g. 42 gives "00042".
            if (numDigits == 5 && number < 100000)
            {
               digits = new char[5];

               if(number > 9999)
                   digits[0] = (char) ('0' + (number/10000) % 10);
               else
                   digits[0] = '0';
               
               if(number > 999)
                   digits[1] = (char) ('0' + (number/1000) % 10);
               else
                   digits[1] = '0';
               
               if (number > 99)
                   digits[2] = (char) ('0' + (number/100) % 10);
               else
                   digits[2] = '0';

               if (number > 9)
                   digits[3] = (char) ('0' + (number/10) % 10);
               else
                   digits[3] = '0';
               
               digits[4] = (char) ('0' + number % 10);
               return new String(digits);
            }

            // Fills digits from the right and consumes number; any remainder left over is longer
            // than numDigits.
            if(numDigits > 0)
            {
                digits = new char[numDigits];
                int digit;
                int idx;
                for (int i = 0; i < numDigits; i++)
                {
                    idx =  numDigits - i - 1;
                    if (number == 0)
                        digits[idx] = '0';
                    else
                    {
                        digit = number % 10;
                        digits[idx] = (char) ('0' + digit);
                        number /= 10;
                    }
                }

            }
            
        // Zero means every digit fit into numDigits; numDigits <= 0 with number 0 gives "0".
        if (number == 0)
        {
            if (digits != null)
                return new String(digits);
            else
                return "0";
        }
        
        StringBuffer buf = new StringBuffer();
        // Overflow digits come first, e.g. numDigits 2 and 1234 leave number 12 and digits "34",
        // giving "1234".
        buf.append(number);
        
        if(digits != null)
            buf.append(digits);
        
        return buf.toString();

    }

    /**
     * Removes all the characters in the string that are contained in the list, charsToIgnore
     * @param instr
     * @param charsToIgnore
     * @return
     */
    public static String stripString(String instr, String charsToIgnore)
    {
        // Neither argument may be null.
        char[] stringChars = instr.toCharArray();
        StringBuffer str = new  StringBuffer(stringChars.length);
        for (int i = 0; i < stringChars.length; i++) {
            char c = stringChars[i];
            if(charsToIgnore.indexOf(c) == -1) {
                str.append(c);
            }
        }
        return str.toString();
    }


    /**
     * @return length means a number of bytes in barray to display.
     * To display all of the barry, barray.length should be passed
     */
    public static String displayBytesAsString(byte barray[], boolean bHex, int len)
    {
        String tmp;
        StringBuffer ans = new StringBuffer();

        // len must not exceed barray.length.
        for (int i = 0; i < len; i++) {
            // Negative bytes sign-extend, e.g. -1 gives "ffffffff"; only the last two characters
            // are kept.
            if (bHex) tmp = Integer.toHexString(barray[i]);
            else {
                tmp = Integer.toBinaryString((barray[i] & 0xff) | 0x100).substring(1);
                ans.append(tmp);
                continue;
            }

            switch (tmp.length()) {
                case 0: {
                    ans.append("00");
                    break;
                }
                case 1: {
                    ans.append('0');
                    ans.append(tmp);
                    break;
                }
                case 2: {
                    ans.append(tmp);
                    break;
                }
                default: {
                    // Keeps just the two lowest hex digits, so each byte always
                    // shows as two characters.
                    ans.append(tmp.charAt(tmp.length() - 2));
                    ans.append(tmp.charAt(tmp.length() - 1));
                }
            }
        }
        return ans.toString();
    }

    /**
     * 
     * @param str1 may be null
     * @param str2 may be null
     * @return true if Strings have same value or both are null.
     * Uses ==, .equals
     */
    public static boolean equalStrings(String str1, String str2)
    {
    	// Reference equality covers two nulls; the XOR rejects exactly one null.
    	if(str1 == str2)
    		return true;
    	else if((str1 == null) ^ (str2 == null))
    		return false;
    	else
    		return str1.equals(str2);
    }
    
    
    /**
     * 
     * @param str1 may be null
     * @param str2 may be null
     * @return true if Strings have same value ignoring case or both are null.
     * Uses ==, equalsIgnoreCase
     */
    public static boolean equalStringsIgnoreCase(String str1, String str2)
    {
    	if(str1 == str2)
    		return true;
    	else if((str1 == null) ^ (str2 == null))
    		return false;
    	else
    		return str1.equalsIgnoreCase(str2);
    }
    

	/**
	 * Possibilities:
	 * str == null, 0 - true
	 * str != null, str.length() == 0 - true
	 * str != null, str.length() > 0 - false
	 * @param str
	 * @return true if Sting is empty or null
	 */
	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	/**
	 * Returns a string with all trailing letters removed.
	 * -Null is returned if all characters in input string are letters
	 * -Input string returned unchanged if its last character is not a letter
	 * -Null or empty input is returned unchanged
	 * @param  strVal string whose trailing letters need to be removed
	 * @return  string without its trailing letters
	 */
	
	public static String removeCharsFromBack(String strVal) {
		
        if(strVal == null || strVal.length()==0) {
            return strVal;
        }
        int index = strVal.length()-1;
        
        // Steps back over trailing letters; digits and punctuation stop the scan.
        while(index >= 0 && Character.isLetter(strVal.charAt(index))) {
        	index--;
        }
        
        // A string made only of letters yields null rather than "".
        if(index < 0) {
        	return null;
        }
        
        index++;
        
        // No trailing letters, so the same instance is returned.
        if(index == strVal.length()) {
        	return strVal;
        }
        
        return strVal.substring(0, index); 
	}	


	/**
	 * 
	 * @param s
	 * @return "" if s is null otherwise returns s
	 */
	public static String blankIfNull(String s)
	{
		return s == null ? "" : s;
	}

	

	
	/**
	 * Use case: StringWithTokens wwt = new StringWithTokens("this is this"); wwt.setToken(1, StringUtilities.replaceFirstOccurenceWith(wwt.getToken(1), "is", "now")) -> "this now this";
	 * This method is more efficient than replaceWith().  The later replaces ALL occurrences of strToReplace
	 * @param input
	 * @param strToReplace
	 * @param replaceStr
	 * @return input with first occurrence of strToReplace replaced with replaceStr
	 */
	public static String replaceFirstOccurenceWith(String input, String strToReplace, String replaceStr)
	{
		if(input == null || strToReplace == null)
			return input;
		
		if(replaceStr == null)
			replaceStr = "";
		        
        if(strToReplace.equals(replaceStr))
            return input;
          
	    StringBuffer buf = new StringBuffer(input);
	    int pos = buf.toString().indexOf(strToReplace,0);
	    if (pos == -1)
	        return input;
	    	    
	    // Only the first match is replaced; a replacement containing strToReplace is not
	    // rescanned.
	    buf = buf.replace(pos,pos+strToReplace.length(),replaceStr);

	    return buf.toString();		
		
	}

}
