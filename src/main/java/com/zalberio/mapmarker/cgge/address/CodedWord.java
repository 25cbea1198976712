package com.zalberio.mapmarker.cgge.address;

import java.util.Arrays;

/**
 * This class represents a word coded within the address matching database.
 */
public final class CodedWord
    implements Comparable<CodedWord> {

    /**
     * These are bit flags, and one attribute short can hold several at once. For example, 0x04 |
     * 0x08 = 0x0C is both a number and numeric.
     */
    public static final short ATTRIBUTE_ABBREVIATABLE = 0x02;
    public static final short ATTRIBUTE_NUMBER = 0x04;
    public static final short ATTRIBUTE_NUMERIC = 0x08;
    public static final short ATTRIBUTE_DELIMITER = 0x10;
    public static final short ATTRIBUTE_PROBABLE_ROMAN_NUMERAL = 0x20;
    public static final short ATTRIBUTE_ABBREVIATION = 0x40;
    public static final short ATTRIBUTE_PART_OF_MULTI_WORD_ABBREVIATABLE = 0x80;
    public static final short ATTRIBUTE_COMMON_WORD = 0x100;
    public static final short ATTRIBUTE_THOROUGHFARE_TYPE_WORD = 0x200;
    public static final short ATTRIBUTE_ARTICLE = 0x400;
    public static final short ATTRIBUTE_DIRECTIONAL = 0x800;


    /**
     * Initialise variables.
     */
    public CodedWord() {
        // The cast chooses the String constructor; a plain null would be ambiguous between the
        // String and char[] overloads.
        this ((String) null);
    }

    public CodedWord(String s) {
        this((s == null ? null : s.toCharArray()), 0, 0);
    }

    public CodedWord(String s, int soundex, int offset) {
        this((s == null ? null : s.toCharArray()), soundex, offset);
    }

    public CodedWord(char[] word, int soundex, int offset) {
        m_chars = word;
        m_soundex = soundex;
        m_offset  = offset;
        // -1 marks a word with no word code assigned yet.
        m_wordCode = -1;
    }

    /*
     * Return the character array.
     */
    public char [] getChars() {return m_chars;}

    /**
     * On the first change of characters, the old array is kept as the normalized form, so
     * getNormalizedChar keeps returning the earlier text. Later calls leave that saved form alone.
     * Setting the same content again saves nothing.
     */
    public void setChars(char [] ch) { 
    	if(m_normalizedChars == null)
    	{
    		if(!Arrays.equals(ch, m_chars))
    			m_normalizedChars =m_chars;
    	}
    	m_chars=ch;
    }

    /**
     * Copy Constructor.
     */
    public CodedWord(CodedWord codedWord) {
        m_soundex = codedWord.m_soundex;
        m_offset  = codedWord.m_offset;
        m_chars = codedWord.m_chars;
        m_wordCode = codedWord.m_wordCode;
        m_normalizedChars = (codedWord.m_normalizedChars);
        m_attributes = codedWord.m_attributes;
    }

    /**
     * Leaves m_wordCode at 0 rather than the -1 set by the other constructors, and leaves the
     * characters null.
     */
    public CodedWord(int soundex, int offset) {
        m_soundex = soundex;
        m_offset  = offset;
    }

    /**
     * Compares soundex, then offset, then the characters; mainly used for sorting.
     */
    public int compareTo(CodedWord o) {
        // Orders by soundex, then offset, then characters. The differences are taken by int
        // subtraction, which can overflow for values far apart and invert the sign, so the order
        // holds only while soundex and offset stay within half the int range.
        if (m_soundex == o.m_soundex) {
            if (m_offset == o.m_offset) {
                return CodedWord.compareBytes(this, o);
            }
            else {
                return m_offset-o.m_offset;
            }
        }
        else {
            return m_soundex-o.m_soundex;
        }
    }

    static
    public final int compareBytes(CodedWord ob1, CodedWord ob2) {
        int b1Len, b2Len;
        b1Len = ob1.m_chars == null ? 0 : ob1.m_chars.length;
        b2Len = ob2.m_chars == null ? 0 : ob2.m_chars.length;
        // Arrays of unequal length order by length alone, shorter first, before any character is
        // looked at. A null array and an empty array both count as length 0 and compare equal.
        if ((b1Len==b2Len)&&(b1Len!=0)) {
            for(int i=0; i<b1Len; ++i) {
                int diff = ob1.m_chars[i] - ob2.m_chars[i];
                if (diff != 0) return diff;
            }
            return 0;
        } else {
            return b1Len-b2Len;
        }
    }
    
    static
    public final int compareNormalizedBytes(CodedWord ob1, CodedWord ob2) {
    	
    	int b1Len, b2Len;
    	// Works like compareBytes but on the normalized form, which is the plain characters when
    	// no normalized form is set.
    	char[] c1 = ob1.getNormalizedChar();
    	char[] c2 = ob2.getNormalizedChar();
    	
        b1Len = c1 == null ? 0 : c1.length;
        b2Len = c2 == null ? 0 : c2.length;
        if ((b1Len==b2Len)&&(b1Len!=0)) {
            for(int i=0; i<b1Len; ++i) {
                int diff = c1[i] - c2[i];
                if (diff != 0) return diff;
            }
            return 0;
        } else {
            return b1Len-b2Len;
        }
    }

    public String toString() {
        // A null word is printed as a single space so the soundex and offset fields still line up.
        StringBuffer buf = new StringBuffer();
        if(m_chars==null)
        	buf.append(" ");
        else
        	buf.append(new String(m_chars));
        buf.append(" :Sndx="); buf.append(m_soundex);
        buf.append(" :Offset="); buf.append(m_offset);
        return buf.toString();
    }

    public boolean equals (Object theObj) {
        if (this == theObj)return true;
        if (theObj instanceof CodedWord) {
            return equals((CodedWord) theObj);
        }
        else return false;
    }

    /**
     * Equality needs matching soundex, offset and characters. Attributes, word code and normalized
     * characters are ignored.
     */
    public boolean equals (CodedWord theWord) {
        if (m_soundex == theWord.m_soundex &&  m_offset == theWord.m_offset)
            return CodedWord.compareBytes(this, theWord) == 0;
        return false;
    }

    /**
     * Return true if the given CodedWord has the same representation as this CodedWord
     * @param theCodedWord
     * @return true if the given CodedWord has the same text as this CodedWord
     */
    public boolean isSameWordString(CodedWord theCodedWord) {
    	// Returns false when either side has no characters, even if both are null. Compare this
    	// with compareBytes, which treats two null arrays as equal.
    	if(theCodedWord.m_chars != null && this.m_chars != null)
    		return Arrays.equals(this.m_chars, theCodedWord.m_chars);
    	else
    		return false;
    }
    
    /**
     * Is the same Soundex number
     * @param theSoundex
     * @return true if this CodedWord has the given Soundex value
     */
    public boolean isSameSoundex(int theSoundex) {
    	return (m_soundex == theSoundex);
    }

    public boolean isSameSoundex(CodedWord theCodedWord) {
    	return isSameSoundex(theCodedWord.m_soundex);
    }

    public boolean isSameWord(int theSoundex, int theOffset) {
        if (m_soundex == theSoundex &&  m_offset == theOffset)
            return true;
        else
            return false;
    }

    /**
     * Returns true if the given CodedWord has the same soundex and offset as this CodedWord
     * @param theCodedWord
     * @return true if the given CodedWord has the same soundex and offset as this CodedWord
     */
    public boolean isSameWord(CodedWord theCodedWord) {
        if (m_soundex == theCodedWord.m_soundex && m_offset == theCodedWord.m_offset)
            return true;
        else
            return false;
    }
    
    public boolean isSameStartLetter(CodedWord compareToWord) {
    	boolean sameStartLetter = false;
    	char startChar = 0;
    	char compareToStartChar = 0;
    	char[] chars;

    	if (compareToWord != null) {
        	chars = this.getNormalizedChar();
        	if(chars != null && chars.length > 0) {
        		startChar = chars[0];
        	}   		
        	chars = compareToWord.getNormalizedChar();
        	if (chars != null && chars.length > 0) {
        		compareToStartChar = chars[0];    	
        	}
        	
        	// A null or empty word counts as start character 0. Two such words therefore match
        	// each other, but never match a word that has characters.
        	if (startChar == compareToStartChar) {
        		sameStartLetter = true;
        	}
    	}
    	
    	return sameStartLetter;    	
    }

    /**
     * Return a string representation of the word. Nulls are return if
     *  no characters are defined.
     *
     * @return Word string representation. null if character array does not exist.
     */
    public String getWord() {
    	if( m_chars!= null)
    		return new String(m_chars);
    	else
    		return null;
    }

    public void setNormalizedChars(char[] chars)
    	{
    	// Normalized characters equal to the plain ones are stored as null, so getNormalizedChar
    	// falls back to m_chars and later calls to setChars can still record a normalized form.
    	if( (chars != null )&& (m_chars != null) && Arrays.equals(m_chars, chars))
    			m_normalizedChars = null;
    	else
    		m_normalizedChars = chars;
    	}
    
    /**
     * Return the normalized characters of the word, or the plain characters
     *  if no normalized form is set.
     *
     * @return Normalized character array. null if character array does not exist.
     */
    public char[] getNormalizedChar() {
    	if(m_normalizedChars == null)
    		return m_chars;
    	else
    		return m_normalizedChars;
    }

    /**
     * Set the soundex value of this word.
     *
     * @param newSoundex  The new Soundex value to be used.
     */
    public void setSoundex(int newSoundex) {
        m_soundex = newSoundex;
    }

    /**
     * Return the SoundEx value for this word.
     *
     * @return  The SoundEx value for this word.
     */
    public int getSoundex() {
        return m_soundex;
    }

    /**
     * Set the offset value of this word.
     *
     * @param newOffset  The new offset value to be used.
     */
    public void setOffset(int newOffset) {
        m_offset = newOffset;
    }

    /**
     * Return the offset for this word.
     *
     * @return  The offset value for this word.
     */
    public int getOffset() {
        return m_offset;
    }

    public void setWordCode(long wordCode) {
        m_wordCode = wordCode;
    }

    public long getWordCode() {
        return m_wordCode;
    }

    public int getWordLength() {
        return (m_chars == null ? 0 : m_chars.length);
    }

    public static boolean isCommonWord(short wordAttrib) {
        return((wordAttrib & ATTRIBUTE_COMMON_WORD) == ATTRIBUTE_COMMON_WORD);
    }

    public static boolean isArticleWord(short wordAttrib) {
        return((wordAttrib & ATTRIBUTE_ARTICLE) == ATTRIBUTE_ARTICLE);
    }

    public static boolean isThoroughfareTypeWord(short wordAttrib) {
        return((wordAttrib & ATTRIBUTE_THOROUGHFARE_TYPE_WORD) == ATTRIBUTE_THOROUGHFARE_TYPE_WORD);
    }

    public static boolean isDirectionalWord(short wordAttrib) {
        return((wordAttrib & ATTRIBUTE_DIRECTIONAL) == ATTRIBUTE_DIRECTIONAL);
    }

    public static boolean isDelimiter(short wordAttrib) {
        return((wordAttrib & ATTRIBUTE_DELIMITER) == ATTRIBUTE_DELIMITER);
    }

    public static boolean isAbbreviation(short wordAttrib) {
        return((wordAttrib & ATTRIBUTE_ABBREVIATION) == ATTRIBUTE_ABBREVIATION);
    }

    public static boolean isAbbreviatable(short wordAttrib) {
        return((wordAttrib & ATTRIBUTE_ABBREVIATABLE) == ATTRIBUTE_ABBREVIATABLE);
    }

    public static boolean isProbableRomanNumeral(short wordAttrib) {
        return((wordAttrib & ATTRIBUTE_PROBABLE_ROMAN_NUMERAL) == ATTRIBUTE_PROBABLE_ROMAN_NUMERAL);
    }

    public void setAttributes(short wordAttrib) {
        m_attributes = wordAttrib;
    }

    public short getAttributes() {
        return m_attributes;
    }

    public static boolean isNumeric(short wordAttrib) {
        return((wordAttrib & ATTRIBUTE_NUMERIC) == ATTRIBUTE_NUMERIC);
    }

    public static boolean isNumber(short wordAttrib) {
        return((wordAttrib & ATTRIBUTE_NUMBER) == ATTRIBUTE_NUMBER);
    }

    /**
     * True when any of the number, numeric or probable Roman numeral bits is set. Unlike the
     * static tests, this reads this word's own attributes.
     */
    public boolean isNumeral() {
        return((m_attributes & ATTRIBUTE_NUMBER) == ATTRIBUTE_NUMBER 
        	|| (m_attributes & ATTRIBUTE_NUMERIC) == ATTRIBUTE_NUMERIC
            || (m_attributes & ATTRIBUTE_PROBABLE_ROMAN_NUMERAL) == ATTRIBUTE_PROBABLE_ROMAN_NUMERAL);
    }

    public static boolean isPartOfMultiWordAbbreviatable(short wordAttrib) {
        return((wordAttrib & ATTRIBUTE_PART_OF_MULTI_WORD_ABBREVIATABLE) == ATTRIBUTE_PART_OF_MULTI_WORD_ABBREVIATABLE);
    }
    /**
     * Uses only soundex and offset. Words that are equal under equals therefore always hash the
     * same, and words that differ only in text collide.
     */
    public int hashCode() {
        return m_soundex^(m_offset*31);
    }

    private char m_chars[];
	private char m_normalizedChars[];
    private int m_soundex;
    private int m_offset;
    private long m_wordCode;
    private short m_attributes;

}
