package com.zalberio.mapmarker.NZL.parser;

import com.zalberio.mapmarker.NZL.NZL_InternalConstants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

/**
 * This class provides a series of utility functions to 
 * /1/ load element terms from property files and finally store them into
 * sets(which can be also be used to get the values through util functions)
 * 
 * /2/ And a series of utility functions used by the parser in general.
 */
public class NZL_AddressTerm
{
	
	//Key to retrieve punctuation characters from property file
	private static final String PUNCTUATION_CHARACTERS_KEY = "punctuation_chars";

	//Key to retrieve country code set from property file
    private static final String COUNTRY_CODES_KEY = "country_codes";

    //Key to retrieve house number set from property file
    private static final String HNR_START = "hnr_start";

    //Key to retrieve house number contain set from property file
    private static final String HNR_CAN_CONTAIN = "hnr_can_contain";

    //Key to retrieve street terms that should not be contained in a street name
    private static final String STREET_NOT_CONTAIN = "street_not_contain";

    //Key to retrieve extended characters
    private static final String EXTENDED_CHARS = "extended_chars";

    //Key to specify words that can occur after a numeric that belongs to street part.(eg Lancegrove Court)
    private static final String PRE_NUM_STREET_WORD = "pre_num_street_word";

    //Key to specify words that can occur after a number that belong to the street part.
    private static final String POST_NUM_STREET_WORD = "post_num_street_word";

    //Key to store words which has month like words in it
    private static final String MONTH_WORDS = "month_words";

    //Key to store valid ordinal characters
    private static final String ORDINAL_CHARS = "ordinal_chars";

    //Key to specify roman numeral words
    private static final String ROMAN_NUMERAL_WORDS = "roman_numeral_words";

    //Key to store possible postbox words
    private static final String POBOX_WORDS = "pobox_words";

    //Key to retrieve set of flat identifiers
    private static final String FLAT_IDENTIFIERS_WORDS = "flat_abbr";    

    //Key to retrieve common street numbers
    private static final String COMMON_STREET_NUMBERS = "common_street_number";    

    //The list of characters accepted in roman numbers
    private static char[] romanNumberChars = { 'X' , 'V' , 'I' , ' ', '1' };
    
    //Valid punctuations required for the current address
    private static char[] validPunctuationChars = { '-' , '\'' , ',' , ' ', '.' };
    
    
    //List of flat abbreviations
    private static ArrayList m_Flats = null;

    //String with all punctuation characters
    private static String punctuations = null;

    //String with all ordinal characters
    private static String ordinalChars = null;    

	//Set containing country codes
	private static Set cntryCodeSet = null;

	//Set of terms that start a house number
	private static Set hnrStartSet = null;

	//Set of terms that can be contained in a house number
	private static Set hnrContainSet = null;

	//Set of terms that should not be contained in a street name
	private static Set streetNotContainSet = null;

	//Set of extended characters
	private static Set extendedCharsSet = null;

	//Set to store word that can occur after a numeric that belongs to street part.(eg Lancegrove Court)
	private static Set preNumStreetWordSet = null;

	//Set to store word that can occur after a number that belong to the street part.
	private static Set postNumStreetWordSet = null;

	//Set to store month like words
	private static Set monthWordSet = null;

    //Set to store roman numeral words
    private static Set romanNumeralWordSet = null;

    //Set to store possible postbox words
    private static Set poboxWordSet = null;

    //Set to store common street numbers
    private static Set commonStreetNumbers = null;

	//Map to retrieve expanded or abbreviated forms of words
	private static Map commonTermMap = null;   

	static
	{
		try
		{			
			String key;						

			Properties properties = new Properties();
			
			// The properties file must sit next to this class on the classpath; any failure while
			// loading or parsing it is turned into a RuntimeException, so the class cannot
			// initialise and later use fails with NoClassDefFoundError.
			properties.load(NZL_AddressTerm.class.getResourceAsStream("NZL_AddressTerm.properties"));
			
			Enumeration e = properties.propertyNames();

	        while ( e.hasMoreElements() )
	       	{
	        	// Keys are matched by prefix, so several entries such as "month_words1" and
	        	// "month_words2" all feed the same set; each loader appends to what is already
	        	// there rather than replacing it.
	        	key = (String)e.nextElement();	            	            
	            
				// Branch order matters because matching is by prefix: a key that starts with two
				// of these prefixes is handled only by the first test that matches.
				if(key.startsWith(PUNCTUATION_CHARACTERS_KEY))
				{
					loadPunctuations(properties.getProperty(key));
				}
				else if(key.startsWith(COUNTRY_CODES_KEY))
				{
					loadCountryCodes(properties.getProperty(key));
				}
				else if(key.startsWith(HNR_START))
				{
					loadHnrStartTerms(properties.getProperty(key));
				}
				else if(key.startsWith(HNR_CAN_CONTAIN))
				{
					loadHnrContainTerms(properties.getProperty(key));
				}
				else if(key.startsWith(STREET_NOT_CONTAIN))
				{
					loadStreetNotContainTerms(properties.getProperty(key));
				}
				else if(key.startsWith(EXTENDED_CHARS))
				{					
					loadExtendedChars(properties.getProperty(key));
				}
				else if(key.startsWith(PRE_NUM_STREET_WORD))
				{
					loadPreNumStreetWord(properties.getProperty(key));
				}
				else if(key.startsWith(POST_NUM_STREET_WORD))
				{
					loadPostNumStreetWord(properties.getProperty(key));
				}
				else if(key.startsWith(MONTH_WORDS))
				{
					loadMonths(properties.getProperty(key));
				}
				else if(key.startsWith(ORDINAL_CHARS))
				{
					loadOrdinals(properties.getProperty(key));
				}
				else if(key.startsWith(ROMAN_NUMERAL_WORDS))
				{					
					loadRomanNumeralWords(properties.getProperty(key));
				}
				else if(key.startsWith(POBOX_WORDS))
				{					
					loadPOBoxWords(properties.getProperty(key));
				}
				else if(key.startsWith(COMMON_STREET_NUMBERS))
				{					
					loadCommonStreetNumbers(properties.getProperty(key));
				}	
				else if(key.startsWith(FLAT_IDENTIFIERS_WORDS))
				{					
					loadFlatAbbreviations(properties.getProperty(key));
				}	

	       	}
		}
		catch(Throwable T)
		{
			// The original exception is dropped here, so its cause is not visible in the trace.
			throw new RuntimeException("Unable to load required files for NZL_Parser.");
		}
	}

    private static void loadPunctuations(String raw)
    {
        if(raw == null)
            return;

        String trim = raw.trim();

        if(trim.length() > 0)
            punctuations = punctuations == null ? trim : punctuations + trim;
    }

	/**
	 * This method is used to read the country codes from properties file
	 * @param countryCodes
	 */
	private static void loadCountryCodes(String countryCodes)
	{
		if((countryCodes == null) || (countryCodes.trim().length() <= 0))
		    return;

		if(cntryCodeSet == null)
		    cntryCodeSet = new HashSet(5);

		String cntryCode;

		StringTokenizer st = new StringTokenizer(countryCodes,",");
		while(st.hasMoreTokens())
		{
			cntryCode = st.nextToken().trim();
			if(cntryCode.length() > 0)
				cntryCodeSet.add(cntryCode.toUpperCase());
		}
	}

	/**
	 * This method is used to read terms that signals the start of a house number in street part in the address
	 * @param hnrStart
	 */
	private static void loadHnrStartTerms(String hnrStart)
	{
		if((hnrStart == null) || (hnrStart.trim().length() <= 0))
		    return;

		if(hnrStartSet == null)
		    hnrStartSet = new HashSet(5);

		String start;

		StringTokenizer st = new StringTokenizer(hnrStart,",");
		while(st.hasMoreTokens())
		{
			start = st.nextToken().trim();

			if(start.length() > 0)
				hnrStartSet.add(start.toUpperCase());
		}
	}

	/**
	 * This method is used to read terms that signals that they are pars of a house number
	 * @param hnrStart
	 */
	private static void loadHnrContainTerms(String hnrStart)
	{
		if((hnrStart == null) || (hnrStart.trim().length() <= 0))
		    return;

		if(hnrContainSet == null)
		    hnrContainSet = new HashSet(5);
		
		String contains;

		StringTokenizer st = new StringTokenizer(hnrStart,",");
		while(st.hasMoreTokens())
		{
			contains = st.nextToken().trim();

			if(contains.length() > 0)
				hnrContainSet.add(contains.toUpperCase());
		}
		//A comma can also be part of a house number
        hnrContainSet.add(",");
	}

	/**
	 * This method is used to read terms that can't be part of a street name.
	 * @param streetContain
	 */
	private static void loadStreetNotContainTerms(String streetContain)
	{
		if((streetContain == null) || (streetContain.trim().length() <= 0))
		    return;

		if(streetNotContainSet == null)
		    streetNotContainSet = new HashSet(5);

		String contains;

		StringTokenizer st = new StringTokenizer(streetContain,",");
		while(st.hasMoreTokens())
		{
			contains = st.nextToken().trim();

			if(contains.length() > 0)
				streetNotContainSet.add(contains.toUpperCase());
		}
	}

	/**
	 * This method is used to add month like words.
	 * @param monthWords
	 */	
	private static void loadMonths(String monthWords)
	{
		if((monthWords == null) || (monthWords.trim().length() <= 0))
		    return;

		if(monthWordSet == null)
		    monthWordSet = new HashSet(5);

		String monthWord;

		StringTokenizer st = new StringTokenizer(monthWords,",");
		while(st.hasMoreTokens())
		{
			monthWord = st.nextToken().trim();

			if(monthWord.length() > 0)
				monthWordSet.add(monthWord.toUpperCase());
		}
	}

	/**
	 * Loads ordinal characters
	 * @param raw - the raw string to be loaded.
	 */
	private static void loadOrdinals(String raw)
	{
		if(raw == null)
		    return;

		String trim = raw.trim();

		if(trim.length() > 0)
		    ordinalChars = ordinalChars == null ? trim : ordinalChars + trim;
	}

	/**
	 * This method checks whether the given string is a valid country code.
	 * @param code
	 * @return true if valid else false.
	 */
	public static boolean isCountryCode(String code)
	{
		if(cntryCodeSet != null)
			return cntryCodeSet.contains(code.toUpperCase());
		
		return false;
	}

	/**
	 * @param term
	 * @return true is is punctuation;
	 */
	public static boolean isPunctuation(String term)
	{
		// This is a substring test on the concatenated characters, so "" and any run of adjacent
		// punctuation characters, such as ".,", also count as punctuation.
		return (punctuations != null) && (term != null) && (punctuations.indexOf(term) != -1);
	}

	/**
	 * @param ch
	 * @return true is is punctuation;
	 */
	public static boolean isPunctuation(char ch)
	{
		return (punctuations != null) && (punctuations.indexOf(ch) != -1);
	}

	/**
	 * @param ch
	 * @return true is is ordinal;
	 */
	public static boolean isOrdinalChar(char ch)
	{
		return (ordinalChars != null) && (ordinalChars.indexOf(ch) != -1);
	}

	/**
	 * @param term
	 * @return true is is ordinal;
	 */
	public static boolean isOrdinalChar(String term)
	{
		// This is a substring test, so "" and any run of adjacent ordinal characters also match.
		return (ordinalChars != null) && (term != null) && (ordinalChars.indexOf(term) != -1);
	}

	/**
	 * @param key
	 * @return the abbreviated form.
	 */
	public static String getAbbreviatedCommonTerm(String key)
	{
		String kepUpper = (key != null ? key.toUpperCase() : null);

		if((kepUpper != null) && (commonTermMap != null) && (commonTermMap.containsKey(kepUpper)))
		{
			// Nothing in this class fills commonTermMap, so while it stays null both lookups
			// return null; entries are expected as arrays with the abbreviation at index 0 and the
			// expansion at index 1.
			return ((String[])commonTermMap.get(kepUpper))[0];
		}
		else
			return null;
	}

	/**
	 * @param key
	 * @return the extended form.
	 */
	public static String getExtendedCommonTerm(String key)
	{
		String kepUpper = (key != null ? key.toUpperCase() : null);

		if((kepUpper != null) && (commonTermMap != null) && (commonTermMap.containsKey(kepUpper)))
		{
			return ((String[])commonTermMap.get(kepUpper))[1];
		}
		else
			return null;
	}

	/**
	 * This method tells whether the current term is a recognizable house number starting word.
	 * @param term
	 * @return true if it is a house number starting word or false.
	 */
	public static boolean isHnrStartTerm(String term)
	{
		// term must not be null once the set is loaded.
		return ((hnrStartSet != null) && (hnrStartSet.contains(term.toUpperCase())));
	}

	/**
	 * This method tells whether the current term can be contained in a house number.
	 * @param term
	 * @return true if term is a possible house number word else false.
	 */
	public static boolean isHnrCanContainTerm(String term)
	{
		if((term == null) || (hnrContainSet == null))
			return false;
		
		return (hnrContainSet.contains(term.toUpperCase()));
	}

	/**
	 * This method tells whether the current term can be not be contained in a street.
	 * @param term
	 * @return true if term is not a valid street word else false.
	 */
	public static boolean isStreetNotContainTerm(String term)
	{
		// term must not be null once the set is loaded.
		return ((streetNotContainSet != null) && (streetNotContainSet.contains(term.toUpperCase())));
	}

   	/** 
	 * This Reads the postbox word List
	 * @param raw - the set of postbox words (comma seperated)
	 */
    private static void loadPOBoxWords(String raw)
    {          
    	raw = ( raw == null ? "" : raw.trim() );

    	if(raw.length() > 0)
    	{
    		if(poboxWordSet == null)
            	poboxWordSet = new HashSet(5);

    		StringTokenizer st = new StringTokenizer( raw.toUpperCase(), "," );

    		while( st.hasMoreTokens() )
    			poboxWordSet.add(st.nextToken().trim());
    	}
    }

    /**
	 * Reads the list of flat abbreviations
	 * @param raw - flat abbreviations
     */
	private static void loadFlatAbbreviations(String raw)
	{
		if((raw == null) || (raw.trim().length() <= 0))
		    return;

		if(m_Flats == null)
		    m_Flats = new ArrayList(10);

		String vowel = null;

		StringTokenizer st = new StringTokenizer(raw,",");

		while(st.hasMoreTokens())
		{
			vowel = st.nextToken().trim();

			if(vowel.length() > 0)
			    m_Flats.add(vowel.toLowerCase());
		}
	}

    /**
	 * Reads the list of common Street numbers
	 * @param raw - the set of words (comma seperated)
	 */
    private static void loadCommonStreetNumbers(String raw)
    {                  
    	raw = ( raw == null ? "" : raw.trim() );
    	
    	if( raw.length() > 0 )
    	{
    		if( commonStreetNumbers == null )
            	commonStreetNumbers = new HashSet(22);

    		StringTokenizer st = new StringTokenizer( raw.toUpperCase(), "," );

    		while( st.hasMoreTokens() )
    			commonStreetNumbers.add(st.nextToken().trim());
    	}
    }

	/**
	 * Check if the supplied string is a Roman Number
	 * @param term
	 * @return true if the term is a roman numeral word or consists only of roman number characters
	 */	
	public static boolean isRomanNumber(String term)
	{
		if((term == null) || (term.trim().length() == 0))
			return false;

		term = term.toUpperCase();

		// A listed roman numeral word is accepted first; otherwise every character must be X, V,
		// I, a space or '1', so "XIV" and "II 1" pass while "L" and "C" do not.
		if((romanNumeralWordSet !=  null) && (romanNumeralWordSet.contains(term)))
		    return true;

		char[] termChars = term.toCharArray();		

		for (int i = 0 ; i < termChars.length; i++) 
		{
			boolean isRomanFound = false;
			for (int j = 0; j < romanNumberChars.length; j++) 
			{
				if (termChars[i] == romanNumberChars[j]) 
				{
					isRomanFound = true;
					break;
				}
			}
			if (!isRomanFound) 
			{
				return false;
			}
		}
		
		return true;
	}

 	/**
	 * Loads extended characters
	 * @param chars list of extended chars.
	 */
	public static void loadExtendedChars(String chars)
	{
		if((chars == null) || (chars.trim().length() == 0))
		{
		    return;
		}

		if(extendedCharsSet == null)
		{
		    extendedCharsSet = new HashSet(10);
		}

		StringTokenizer st = new StringTokenizer(chars, ",");

		String exChar;
		Character ch;

		while(st.hasMoreTokens())
		{
			// Only the first character of each token is kept, so "ab" adds 'A'; a token that is
			// empty after trimming, for example from ", ,", throws
			// StringIndexOutOfBoundsException.
			exChar = st.nextToken().trim().toUpperCase();

			ch = new Character(exChar.charAt(0));

			extendedCharsSet.add(ch);
		}
	} // End of loadExtendedChars().

	/**
	 * @param ch
	 * @return true or false in case ch is an extended ascii character.
	 */
	public static boolean isExtendedChar(String ch)
	{
		if((ch != null) && (ch.length() == 1))
		{
			return isExtendedChar(ch.charAt(0));
		}
		else
		{
			return false;
		}
	} // End of isExtendedChar().

	/**
	 * @param ch
	 * @return true or false in case ch is an extended ascii character.
	 */
	public static boolean isExtendedChar(char ch)
	{
		// Both the stored characters and the lookup are upper-cased, so the comparison ignores
		// case.
		Character exChar = new Character(Character.toUpperCase(ch));

		return (extendedCharsSet != null && extendedCharsSet.contains(exChar));
	} // End of isExtendedChar().

	public static String getValidTerm(String inTerm)
	{
		return getValidTerm(inTerm, false);
	}

	public static String getValidTerm(String inTerm, boolean canHaveNumeric)
	{
		if(inTerm == null || inTerm.trim().length() == 0)
		{
			return null;
		}
		else
		{
			StringBuffer buf = new StringBuffer(inTerm.length());

			char lastChar = 0; //To avoid duplicate punctuation;
			char ch;
			for(int i = 0; i < inTerm.length(); i++)
			{
				ch = inTerm.charAt(i);

				if(ch == '_')
				{
					ch = '-';
				}

				if(ch == ',')
				{
					ch = ' ';
				}

                // Punctuation is dropped at the start of the buffer and also when it repeats the
                // previous input character. Because commas were already turned into spaces, "A,,B"
                // becomes "A B".
                if (isValidPunctuationCharacter(ch) && buf.length() > 0)
                {
					if(lastChar != ch)
					{
						buf.append(ch);
					}
				}
				else if(ch == '\'')
				{
					buf.append(ch);
				}
				else if(Character.isLetter(ch))
				{
					buf.append(ch);
				}
				else if(isExtendedChar(ch))
				{
					buf.append(ch);
				}
				else if( canHaveNumeric && isDigit(ch) )
				{
					buf.append(ch);
				}

				// lastChar records the mapped input character even when it was not appended, so a
				// doubled character counts as a repeat even after a dropped one.
				lastChar = ch;
			}

			// The trailing space or punctuation is trimmed; an input that keeps no characters
			// gives null rather than an empty string.
			if(buf.length() > 0)
				return buf.toString().trim();
			else
				return null;
		}
	} // End of getValidTerm().

    public static boolean isValidPunctuationCharacter(char ch)
    {
    	for(int i = 0; i < validPunctuationChars.length; i++)
    	{
    		if( ch == validPunctuationChars[i])
    		{
    			return true;
    		}
    	}
    	return false;
    }

	/**
	 * Reads the list of terms that can occur after a numeric in the address part.
	 * @param terms comma seperated list of terms.
	 */
	private static void loadPreNumStreetWord(String terms)
	{
		if((terms == null) || (terms.trim().length() == 0))
		{
			return;
		}

		if(preNumStreetWordSet == null)
		{
			preNumStreetWordSet = new HashSet(5);
		}

		StringTokenizer st = new StringTokenizer(terms, ",");

		String word;

		while(st.hasMoreTokens())
		{
			// Unlike most other loaders, empty tokens are not skipped here, so an empty string can
			// enter this set.
			word = st.nextToken().trim();
			preNumStreetWordSet.add(word.toUpperCase());
		}
	} // End of loadPreNumStreetWord().

	/**
     * Loads roman numeral CAPITALISED words
	 * @param words comma seperated list of roman numeral words
	 */	
	private static void loadRomanNumeralWords(String words)
	{
		if((words == null) || (words.trim().length() == 0))	{
			return;
		}

		if(romanNumeralWordSet == null)
		{
			romanNumeralWordSet = new HashSet(10);
		}

		StringTokenizer st = new StringTokenizer(words, ",");

		String word;

		while(st.hasMoreTokens())
		{
			// Empty tokens are not skipped here either, so an empty string can enter this set.
			word = st.nextToken().trim();
			romanNumeralWordSet.add(word.toUpperCase());
		}
	} // End of loadRomanNumeralWords().

	/**
	 * Reads the list of terms that can occur after a numeric in the address part.
	 * @param terms comma seperated list of terms.
	 */
	private static void loadPostNumStreetWord(String terms)
	{
		if((terms == null) || (terms.trim().length() == 0))
		{
			return;
		}

		if(postNumStreetWordSet == null)
		{
			postNumStreetWordSet = new HashSet(5);
		}

		StringTokenizer st = new StringTokenizer(terms, ",");

		String word;

		while(st.hasMoreTokens())
		{
			// Empty tokens are not skipped here either, so an empty string can enter this set.
			word = st.nextToken().trim();
			postNumStreetWordSet.add(word.toUpperCase());
		}
	} // End of loadPostNumStreetWord().

	/**
	 * @return true or false in case word is a pre-number street word.
	 */
	public static boolean isPreNumStreetWord(String word)
	{
		if(word == null)
		{
			return false;
		}

		return ((preNumStreetWordSet != null) && preNumStreetWordSet.contains(word.toUpperCase()));
	} // End of isPreNumStreetWord().

	/**
	 * @return true or false in case word is a post-number street word.
	 */
	public static boolean isPostNumStreetWord(String word)
	{
		if(word == null)
		{
			return false;
		}

		return ((postNumStreetWordSet != null) && postNumStreetWordSet.contains(word.toUpperCase()));
	} // End of isPostNumStreetWord().

	/**
	 * @return true or false in case word is a common street number.
	 */
	public static boolean isCommonStreetNumber(String word)
	{
		if((word == null) || (commonStreetNumbers == null))
		{
			return false;
		}

		return (commonStreetNumbers.contains(word.toUpperCase()));
	} // End of isCommonStreetNumber().

	/**
	 * Test if the given term has a common street number in it
	 * @param term   the term to be tested
	 * @return true or false 
	 */
	public static boolean hasCommonStreetNumbers(String term)
	{
		if( (term == null) || (term.trim().length() == 0))
		{
			return false;
		}
		
		// The string is split on spaces, hyphens, slashes and backslashes; the null check is
		// redundant because tokens are never null.
		StringTokenizer str = new StringTokenizer( term, " -\\/", false);
		
		while(str.hasMoreTokens())
		{
			String token = str.nextToken().trim();
			
			if(token != null)
    		{
    			if(NZL_AddressTerm.isCommonStreetNumber(token))
    			{
    				return true;
    			}
    		}			
		}
			
		return false;
	}

	/**
	 * @param term
	 * @return true of false depending on whether given tecxt is a month word or not
	 */
	public static boolean isMonth(String term)
	{
		return ((monthWordSet != null) && (term != null) && (term.trim().length() != 0) && monthWordSet.contains(term.toUpperCase()));
	} // End of isMonth().

	/**
	 * This method is used to get a string of punctuation characters
	 * @return punctuation characters
	 */
	public static String getPunctuationsAsString()
	{
		if(punctuations == null)
		{
		    return null;
		}
		else
		{
		    return punctuations;
		}
	} // End of getPunctuationsAsString()

	/**
	 * This method is used to get a string of ordinal characters
	 * @return ordinal characters.
	 */
	public static String getOrdinalsAsString()
	{
		if(ordinalChars == null)
		{
		    return null;
		}
		else
		{
		    return ordinalChars;
		}
	} // End of getOrdinalsAsString()

    /**
	 * @param ch
	 * @return true if ch is a digit
	 */
	public static boolean isDigit(char ch)
	{
		return Character.isDigit(ch);
	}

	/**
	 * Determines if the given string is a post box or not
	 * @param str the string to be tested
	 * @return 2 if exactly it is a post box, 1 if it starts with a post box term or 0 if it is NOT a post box
	 */
	public static int isPOBox(String str)
	{
		if((str == null) || (poboxWordSet == null))
			return 0;

		// The string is split on spaces, dots and hyphens, so "P.O. Box" gives the tokens P, O and
		// Box.
		StringTokenizer st = new StringTokenizer(str, " .-");

		ArrayList list = new ArrayList(5);

		while(st.hasMoreTokens())
		{
			list.add(st.nextToken());
		}

		return isPOBox(list);
	}

	/**
	 * Determines if the given array list makes a post box or not
	 * @param list the array list to be tested
	 * @return 2 if exactly it is a post box, 1 if it starts with a post box term or 0 if it is NOT a post box
	 */
	public static int isPOBox(ArrayList list)
	{
		//Return immediately if the input list is empty
		if((list == null) || (list.size() == 0) || (poboxWordSet == null))
		{
		    return 0;
		}

		//Append in a string buffer each term excluding punctuations & convert to uppercase
		StringBuffer buf = new StringBuffer(10);
		String term;

		for(int i = 0; i < list.size(); i++)
		{
			term = (String)list.get(i);

			// Terms are joined with no separator, so "P", ".", "O", "BOX" becomes "POBOX" before
			// it is compared with the postbox words.
			if(!isPunctuation(term))
				buf.append(term.toUpperCase());
		}

		//Do not continue if the buffer is empty, because it is a waste to compare an empty buffer
		if(buf.length() == 0)
		{
		    return 0;
		}

		//The string to be compared
		String str = buf.toString();

		//Traverse to each and every po box word and find if the given string matches or not.
		boolean partialFound = false;
		String poboxWord;

		Iterator iter = poboxWordSet.iterator();

		while(iter.hasNext())
		{
			poboxWord = (String)iter.next();

			//If any one of the PO Box keywords match with string then return immediately with exactly a po box
			if(poboxWord.equals(str))
			{
				return 2;
			}
			//If any one of the PO Box keywords start with the string, then return a partial found, but not immediately.
			else if(poboxWord.startsWith(str))
			{
				partialFound = true;
			}
		}

		//If we had a partial found then partial PO Box return. If not return immediately with "not a Po Box" quotient.
		if(partialFound)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	} // End of isPOBox().

    /**
     * This method removes "Delivery Point" from the address field.
	 * @param addressField
	 * @return the address field without the delivery point, or null if the input is null
	 */

     public static String removeDeliveryPoint(String addressField){
    	if(addressField != null)
    	{    		
    		// The character class [R|r] also accepts '|'. The match, for example " RD 5 " or
    		// "R.D.12", is replaced by one space and the result is not trimmed.
    		addressField = addressField.replaceAll("(^|\\s+)[R|r]\\.?\\s*[D|d]\\.?\\s*\\d+($|\\s+)", " " );
    	}
     	return addressField;
    } 


    /**
     * @param word which may contain a rural delivery point in the last
     * @return the rural delivery point with the corresponding number in the word
     */
    public static String findRuralDeliveryPoint(String word)
    {
        // The word must not be null. Only the first match is returned, and "" means none was
        // found.
        Matcher ruralMatcher = NZL_InternalConstants.RURAL_DELIVERY_POINT_PATTERN.matcher(word);
        String matchedString = "";
        if(ruralMatcher.find())
            matchedString += ruralMatcher.group();
        return matchedString;
    }


    /**
     * @param word a word that might contain double quotes
     * @return the word without double quotes
     */
    public static String removeDoubleQuotes(String word)
    {
        if (word != null)
        	word = NZL_InternalConstants.QUOTES_PATTERN.matcher(word).replaceAll("");       
    	return word;
    }

    /**
	 * Returns true or false depending on whether the given character is a alphabet or other character
	 * @param ch the character to be tested
	 * @return true if it is a alphabet or false if number or other character
	 */
	public static boolean isAlpha(char ch)
	{
		// Only the letters A to Z pass after upper-casing; accented letters return false, unlike
		// isAlpha(String), which uses Character.isLetter.
		int c = Character.toUpperCase(ch);

		if((c >= 'A') && (c <= 'Z'))
		{
			return true;
		}

		return false;
	}


	/** This method reomves the multiple spaces, tab spaces, etc. from the input string
	 * and replaces them with single space
	 * @param streetAddress string to be cleaned
	 * @return String containing cleaned input word
	 */
	public static String removeExtraSpaces(String streetAddress)
	{
		String cleanString = null;
		if(streetAddress != null)
		{
			cleanString = NZL_InternalConstants.NZL_MULTIPLE_SPACES_PATTERN.matcher(streetAddress).replaceAll(" ");
			// If collapsing spaces leaves only whitespace, the input is returned unchanged rather
			// than as an empty string.
			if( (cleanString != null) && (!cleanString.trim().equalsIgnoreCase("")) )
			{			
				streetAddress = cleanString.trim();
			}
		}
		return streetAddress;
	}


	/**
	 * This function removes a flat from street.
	 * @param str
	 * @param isDataCreation
	 */	
	public static String removeFlat(String str, boolean isDataCreation)
	{
		Matcher match1 = NZL_InternalConstants.FLAT_PATTERN.matcher(str);
       	if(match1.find())
       	{
       		// When the matched flat mixes letters and digits, only its non-digit characters are
       		// kept, so "2A" becomes "A"; an all-digit or empty result is not returned as a flat.
       		String temp = match1.group().trim();
       		StringBuffer sb = new StringBuffer();
       		if( NZL_ParseMainAddressRule.isAlphaNumeric(temp))
       		{
       			for(int i=0;i<temp.length();i++)
       			{
       				if(!Character.isDigit(temp.charAt(i)))
       					sb.append(temp.charAt(i));
       					
       			}
       			temp = sb.toString();
       		}
       		
       		
       		if(!StringUtils.isNumeric(temp) && !StringUtils.isEmpty(temp))
       		{
	       			// The matched flat text is used as a regular expression in replaceFirst, so a
	       			// value holding regex metacharacters matches differently from its literal
	       			// text; the changed str is not returned from this branch.
	       			str = str.replaceFirst(temp,temp+" ");
	       			// Only single-character flats taken during data creation have their flat
	       			// abbreviation letters stripped.
	       			if(isDataCreation && temp.length()==1)
	       			{
	       				temp = removeFlatAbbreviations(temp);
	       				
	       				
	       			}
	       			return temp;
        		
       		}
       		
       	}
		
		Matcher match = NZL_InternalConstants.FLAT_REMOVAL_PATTERN.matcher(str);

       	if(match.find())
       	{
       		String flat = null;
       		// Group 1 of FLAT_REMOVAL_PATTERN must exist; the rest of the string after that group
       		// is inspected to decide whether the flat should be kept.
       		int end = match.end(1);
       		String temp = str.substring(end).trim();
       		// The delimiter set is the characters ' ', '/' and '\'; the doubled slash and space
       		// repeat the same characters.
       		StringTokenizer tokenizer = new StringTokenizer(temp," // \\");
       		// nextToken throws NoSuchElementException when nothing but delimiters follows the
       		// match.
       		String token = tokenizer.nextToken();
       		
       		Matcher handleMatch = NZL_InternalConstants.SPECIAL_HANDLING_PATTERN.matcher(token);
       		if( handleMatch.find())
       		{
       			return null;
       		}
       		else
       		{
       			flat = match.group().trim();
	       		if(isDataCreation && flat != null && flat.length()==1)
				{
           			flat = removeFlatAbbreviations(flat);				
				}
           		return flat;
       		}
       	}
       	else
       	{
       		return null;
       	}
	}
	
	/**
     * @return the flat abbreviations as a string, or null if none are loaded
     */	
	public static String getFlatAbbrAsString()
	{
		if(m_Flats == null)
		{
		    return null;
		}
		else
		{
		    return m_Flats.toString();			
		}
	}
	
	/**
     * This method removes flat abbreviation characters from the given string, keeping spaces
     * @param inTerm
     * @return String
     */	
    public static String removeFlatAbbreviations(String inTerm)
    {
		if(inTerm == null)
			return null;

		String flats = NZL_AddressTerm.getFlatAbbrAsString();		
		StringBuffer buf = new StringBuffer();
		
		for(int i = 0; i < inTerm.length(); i++)
		{
			// The input is lower-cased to match the lower-case abbreviations, so the result is
			// always in lower case.
			char ch = (inTerm.toLowerCase()).charAt(i);
			
			// flats is the list's toString form, for example "[f, u]", so the brackets, commas and
			// spaces are checked too; it is null when no flat_abbr key was loaded, and then this
			// line throws.
			if(flats.indexOf(ch) == -1)
				buf.append(ch);
			
			// A space is in the toString form, so it is dropped by the test above and put back
			// here, which keeps every space exactly once.
			if(ch == ' ')   //StreetNo
			{
				buf.append(ch);
			}
		}
		
		return buf.toString();		
	}

	
	/**
	 * Determines if word is numeric
	 * @param term
	 * @return true if every character is a digit
	 */
	public static boolean isNumeric(String term)
	{
		if(term == null)
			return false;

		// An empty string returns true.
		for(int i = 0; i < term.length(); i++)
		{
			if(!NZL_AddressTerm.isDigit(term.charAt(i)))
				return false;
		}

		return true;
	}
	
	public static boolean isAlpha(String term)
	{
		if(term == null)
		    return false;

		// An empty string returns true, and any Unicode letter is accepted.
		for(int i = 0; i < term.length(); i++)
		{
			if(!Character.isLetter(term.charAt(i)))
				return false;
		}

		return true;
	}
	
}
