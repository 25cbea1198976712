/*
 * Converts between digit and spelled-out forms of numbers and numbered street names, reading the
 * EnglishNumericAbbreviations table both ways. To spell a value, convertInteger splits it into
 * thousands, hundreds and tens, turning each into table words plus a literal HUNDRED or THOUSAND.
 * convertNumericStreetToVerbal spells a leading number and reattaches the ordinal suffix through
 * the table. convertVerbalToNumericStreetString goes the other way: convertString sums the word
 * values, and the suffix is rebuilt from the final digits. Text that cannot be converted comes
 * back unchanged.
 */
package com.zalberio.mapmarker.utils;

import org.apache.commons.lang3.StringUtils;

public class EnglishVerbalNumber
{
	private EnglishVerbalNumber()
	{
	}
	/**
	 * Relies on the abbreviation table having entries for 1-19 and the multiples of ten; the
	 * thousands part is spelled like the hundreds, so values below one million come out whole.
	 */
	public static String convertInteger(int val)
	{
		return getVerbalThousands(val).trim();
	}
	public static String convertNumericStreetToVerbal(String numericStreet)
	{
			StringWithTokens tokens = null;
			String verbalPart = null;
			String vestige = null;
			if((!(StringUtils.isEmpty(numericStreet))) && Character.isDigit(numericStreet.charAt(0)))
			{
                int endIndex = numericStreet.length();
                // Only upper-case suffixes are stripped here, unlike EN_StringUtilities.isOrdinal,
                // which upper-cases first.
                if (numericStreet.endsWith("ST") || numericStreet.endsWith("ND") || 
                    numericStreet.endsWith("RD") || numericStreet.endsWith("TH"))
				{
                    endIndex-=2;
				}
				if(StringUtilities.isNumeric(numericStreet,0,endIndex))
				{
					verbalPart = EnglishVerbalNumber.convertInteger(Integer.parseInt(numericStreet.substring(0,endIndex)));
                    if (verbalPart == null)
                    {
                        return numericStreet;
                    }
					if(endIndex == numericStreet.length())
					{
						return verbalPart;
					}
					else
					{
						tokens = new StringWithTokens(verbalPart, " ");
                        // The last word is mapped back to its key, and the stripped suffix is
                        // appended to form a new key; that key's expanded name replaces the word,
                        // e.g. for 21ST the key 1ST is looked up.
                        String lastTokenAbbr = EnglishNumericAbbreviations.getAbbrFromValue(tokens.getLastToken());
                        vestige = null;
                        if (lastTokenAbbr != null)
                        {
						    vestige = numericStreet.substring(endIndex, numericStreet.length());
						    vestige = EnglishNumericAbbreviations.getExpandedName(lastTokenAbbr + vestige);
                        }
                        else if (numericStreet.endsWith("TH") && 
                            ("THOUSAND".equals(tokens.getLastToken()) || "HUNDRED".equals(tokens.getLastToken())))
                        {
                            // HUNDRED or THOUSAND without a key of its own takes a literal TH, so
                            // 100TH ends in HUNDREDTH.
                            vestige = tokens.getLastToken() + "TH";
                        }
						if(vestige == null)
						{
							return numericStreet;
						}
						else
						{
							tokens.removeLast();
                            tokens.insert(tokens.size(), vestige);
							return tokens.toStringWithSep(' ');
						}
					}
			   }
				else
				{
					return numericStreet;
				}
		    }
		    return numericStreet;
	}

	public static String convertVerbalToNumericStreetString(String val)
	{
		String value;
		StringWithTokens tokens = new StringWithTokens(val.toUpperCase(), " ");
		// A lone word stored under a key that starts with a digit is returned as that key, with no
		// arithmetic.
		if(tokens.size() == 1)
		{
			value = EnglishNumericAbbreviations.getAbbrFromValue(tokens.getFirstToken());
			if(value != null && value.length() >= 1 && Character.isDigit(value.charAt(0)))
			{//the abbreviation starts with a digit
				return value;
			}
		}
		int retVal = convertString(tokens, true);
		if(retVal != -1)
		{
            String lastTokenAbbr = EnglishNumericAbbreviations.getAbbrFromValue(tokens.getLastToken());
			String numberStr = String.valueOf(retVal);
			// A key ending in a letter marks the last word as ordinal, so the suffix is rebuilt
			// from the computed number.
			if((!(StringUtils.isEmpty(lastTokenAbbr))) && Character.isLetter(lastTokenAbbr.charAt(lastTokenAbbr.length() - 1)))
			{
                String suffix = null;
                // A tens digit of 1 forces TH (11TH, 12TH, 13TH); otherwise the last digit
                // decides, e.g. 22ND, 101ST, 40TH.
                if (numberStr.length() >= 2 && '1' == numberStr.charAt(numberStr.length() - 2))
                {
                    suffix = "TH";
                }
                if (suffix == null)
                {
                    char lastNumericChar = numberStr.charAt(numberStr.length() - 1);
                    if (lastNumericChar == '1')
                    {
                        suffix = "ST";
                    }
                    else if (lastNumericChar == '2')
                    {
                        suffix = "ND";
                    }
                    else if (lastNumericChar == '3')
                    {
                        suffix = "RD";
                    }
                    else
                    {
                        suffix = "TH";
                    }
                }
                return numberStr + suffix;
			}

			// convertString reads these words as 100 or 1000, so the suffix is restored here, e.g.
			// ONE HUNDREDTH gives 100TH.
			if("THOUSANDTH".equals(tokens.getLastToken()) || "HUNDREDTH".equals(tokens.getLastToken()))
			{
                return numberStr + "TH";
			}

			return numberStr;
		}
        
		return val;
	}

	public static int convertString(String val)
	{
		// Numeric tokens are accepted here too. Input is upper-cased because the map lookups and
		// the HUNDRED and THOUSAND checks are case-sensitive.
		if((val == null) || (val.length() == 0))
		{
			return -1;
		}
		else
		{
            //There's the chance it's a number, and the caller simply doesn't know. This method
            //should be able to handle both cases.
			StringWithTokens tokens = new StringWithTokens(val.toUpperCase(), " ");
			return convertString(tokens, false);
		}
	}

    public static int convertString(StringWithTokens tokens, boolean bOnlyAcceptVerbal)
	{
        // In mixed mode unknown words are skipped, so text with no recognised word gives 0, not
        // -1.
        if ((tokens == null) || tokens.isEmpty())
        {
            return -1;
        }

        int total = 0;
        StringWithTokens.TokenIterator iter = tokens.iterator();
        while (iter.hasNext())
        {
            String token = iter.next();
            int currentValue = getIntVal(token, bOnlyAcceptVerbal);
            if (currentValue == -1)
            {
                if (token.equals("THOUSAND") || token.equals("THOUSANDTH"))
                {
                    if(total == 0)
                    {
                        total = 1000;
                    }
                    else
                    {
                        total *= 1000;
                    }
                    continue;
                }
                if (token.equals("HUNDRED") || token.equals("HUNDREDTH"))
                {
                    if(total == 0)
                    {
                            total = 100;
                    }
                    else
                    {
                            // Only the part below 1000 is scaled: TWO THOUSAND FIVE HUNDRED goes
                            // 2000, 2005, then 2000 + 5 * 100 = 2500; with nothing below 1000, 100
                            // is added.
                            int below = total % 1000;
                            total = total - below + (below == 0 ? 100 : below * 100);
                    }
                    continue;
                }
                // In verbal-only mode the only unknown word allowed is AND, and only once the
                // total is at least 100.
                if (!bOnlyAcceptVerbal || (("AND".equals(token)) && (total >= 100)))
                {
                        continue;
                }
                return -1;
            }

            // A value above the total shifts it two digits first, so NINETEEN EIGHTY FOUR goes 19,
            // 1980, 1984, while TWENTY ONE simply adds to 21.
            if(currentValue > total)
            {
                total *= 100;
            }
            total += currentValue;
        }
        return total;
	}

	private static String getVerbalThousands(int intVal)
	{
        StringBuffer sTmp = new StringBuffer();
		int tmp = intVal;
		// 1234 gives the words for 1, THOUSAND, 2, HUNDRED, 30, 4, each with a leading space that
		// convertInteger trims.
		if(intVal >= 1000)
		{
			tmp = intVal / 1000;
            sTmp.append(getVerbalHundreds(tmp));
			tmp = intVal - (tmp * 1000);
			sTmp.append(" THOUSAND");
		}
		sTmp.append(getVerbalHundreds(tmp));
		return sTmp.toString();
	}

	private static String getVerbalHundreds(int intVal)
	{
        String key;
		StringBuffer sTmp = new StringBuffer();
		int tmp = intVal;
		if(intVal >= 100)
		{
			tmp = intVal / 100;
            key = String.valueOf(tmp);
            sTmp.append(" ");
            sTmp.append(EnglishNumericAbbreviations.getExpandedName(key));
			tmp = intVal - (tmp * 100);
			sTmp.append(" HUNDRED");
		}
		sTmp.append(getVerbalTens(tmp));
		return sTmp.toString();
	}

	private static String getVerbalTens(int intVal)
	{
        String key;
		StringBuffer sTmp = new StringBuffer();
		int tmp = intVal;
		// 21 to 99 that are not round tens take two keys (47 uses 40 and 7); 1 to 20 and round
		// tens take one key; 0 adds nothing.
		if((intVal > 20) & (intVal % 10 != 0))
		{
			tmp = intVal / 10;
            key = String.valueOf(tmp * 10);
            sTmp.append(" ");
            sTmp.append(EnglishNumericAbbreviations.getExpandedName(key));
			tmp = intVal - (tmp * 10);
		}
        else if (tmp > 0)
        {
            sTmp.append(" ");
            sTmp.append(EnglishNumericAbbreviations.getExpandedName(String.valueOf(intVal)));
            tmp = 0;
        }

		if(tmp > 0)
		{
            sTmp.append(" ");
            sTmp.append(EnglishNumericAbbreviations.getExpandedName(String.valueOf(tmp)));
		}
		return sTmp.toString();
	}

	/**
	 * This will return the numeric value of the "word" associated with this
	 * token. If the token is a number, possibly followed by "TH", "ST", "RD"
	 * or "ND", its parsed value is returned. If no value is found, -1 is
	 * returned.
	 *
	 * Ex. 1ST and 1 would both return 1.
	 */
	private static int getIntVal(String token, boolean bOnlyAcceptVerbal)
	{
        String strVal;
        // A plain number, or digits plus exactly two letters of ST, ND, RD or TH (any of them,
        // e.g. 21TH), is parsed; an int overflow gives -1.
        if(Character.isDigit(token.charAt(0)))
        {
            if (bOnlyAcceptVerbal)
            {
                return -1;
            }

            boolean bParseToken = false;
            if (StringUtils.isNumeric(token))
            {//value is straight number such as 5
                bParseToken = true;
            }
            else
            {
                int digitCount = 0;
                int tokenLength = token.length();
                while (Character.isDigit(token.charAt(digitCount)) && (digitCount < tokenLength))
                {
                    ++digitCount;
                }

                if (digitCount + 2 == tokenLength && (token.endsWith("TH") || token.endsWith("ST")
                                                   || token.endsWith("RD") || token.endsWith("ND")))
                {
                    token = token.substring(0, digitCount);
                    bParseToken = true;
                }
            }

            if (bParseToken)
            {
                try
                {
                    return Integer.parseInt(token);
                }
                catch (NumberFormatException NFEx)
                {
                    return -1;
                }
            }
        }
		strVal = EnglishNumericAbbreviations.getAbbrFromValue(token);
		if(strVal == null)
		{
			return -1;
		}

		if(Character.isLetter(strVal.charAt(0)))
		{
            if (bOnlyAcceptVerbal)
            {
                return -1;
            }
			return Integer.parseInt(token);
		}

		// Trailing letters are stripped from a digit-first key, so a key such as 12TH yields 12.
		strVal = removeCharsFromBack(strVal);
        if (strVal == null)
        {
            return -1;
        }
        return Integer.parseInt(strVal);
	}

	private static String removeCharsFromBack(String strVal)
	{
		if((strVal == null) || (strVal.length() == 0))
		{
			return strVal;
		}

		// Scanning back over letters, 12TH stops at the 2 and keeps 12; an all-letter string gives
		// null.
		int index = strVal.length() - 1;
		while((index >= 0) && (Character.isLetter(strVal.charAt(index))))
		{
			--index;
		}

		if(index < 0)
		{ //did not find a non letter
			return null;
		}//index must now be the right side of a digit
		++index;
		if(index == strVal.length())
		{
			return strVal;
		}
		return strVal.substring(0, index);
	}
}
