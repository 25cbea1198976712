/*
 * Wraps a CodedWord with a weight, quality, field type, attached data and an optional list of
 * WordAlternate entries, and compares, relates and reads such words. Ordering and equals(Object)
 * go through compareTo, which looks at field type and then at the coded word. isRelatedWord and
 * getNumberValue search the alternates. The word-level setters create an empty CodedWord on demand
 * before writing into it, so a word built with a null coded word can still be filled in later.
 * compareWords and isSignificantWord are static helpers over word arrays and attribute flags.
 */
package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An address word: a coded word together with its weight, quality, word type
 * and alternates.
 */
public class AddressWord implements Comparable<AddressWord> {

	// Member Parameters: Begin.
	private CodedWord m_codedWord;
	public byte m_weight;
	public double m_quality;
	public FieldType m_wordType;
	private Object m_data;
	
	private byte m_attributes;
	List<WordAlternate> m_alternates;	
	// Member Parameters: End.

	@Override
	public int hashCode() {
		// Combines the coded word's soundex and offset with XOR; words without a coded word all
		// hash to 0.
		if(m_codedWord != null) {
			return m_codedWord.getSoundex() ^ m_codedWord.getOffset();
		}
		else {
			return 0;
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		else if(obj != null && obj instanceof AddressWord) {
			final AddressWord temp = (AddressWord) obj;
			return (compareTo(temp) == 0);
		}
		else {
			return false;	// Cannot compare with objects of other types.
		}
	}
	
	/**
	 * An overload, not an override: Java picks it at compile time when the argument's static type
	 * is AddressWord, and it compares field types with != and coded words with CodedWord.equals
	 * instead of going through compareTo.
	 */
	public boolean equals(final AddressWord word) {
		if(m_wordType != word.m_wordType) {
			return false;
		}
		// The same CodedWord instance, or both null, counts as equal.
		if(m_codedWord == word.m_codedWord) {
			return true;
		}
		else if(m_codedWord != null && word.m_codedWord != null) {
			return m_codedWord.equals(word.m_codedWord);
		}
		return false;
	}
	
	@Override
	public int compareTo(final AddressWord addrWord) {
		// A null field type or null coded word sorts before a set one; the coded words are
		// compared only when the field types tie.
		int comp = 0;
		
		if(m_wordType != null && addrWord.m_wordType != null) {
			comp = m_wordType.compare(m_wordType, addrWord.m_wordType);
		}
		else if(m_wordType != null) {
			comp = 1;
		}
		else if(addrWord.m_wordType != null) {
			comp = -1;
		}
		
		if(comp == 0) {
			final CodedWord w1 = getCodedWord();
			final CodedWord w2 = addrWord.getCodedWord();
			
			if(w1 != null && w2 != null) {
				comp = w1.compareTo(w2);
			}
			else if(w1 != null) {
				comp = 1;
			}
			else if(w2 != null) {
				comp = -1;
			}
		}
		
		return comp;
	}
	
	public boolean hasAlternates() {
        return (m_alternates != null && m_alternates.size() > 0);
     }

	/**
	 * Sets the list of alternate words.
	 * @param alternates
	 */
	public void setAlternates(final List<WordAlternate> alternates) {
		m_alternates = alternates;
	}
	
	/**
	 * Returns a list of words related to this word.
	 * @return List of word alternates.
	 */
	public List<WordAlternate> getAlternates() {
		return  m_alternates;
	}
	
	/**
	 * Adds an alternate to the alternate list.
	 * @param alternate
	 */
	public void addAlternate(final WordAlternate alternate) {
		if(alternate != null) {
			// The list is made on the first non-null alternate; a null alternate is ignored and
			// leaves the list unset.
			if(m_alternates == null) {
				m_alternates = new ArrayList<WordAlternate>(2);
			}
			m_alternates.add(alternate);
		}
	}
	
	/**
	 * Constructs an address word from a coded word.
	 */
	public AddressWord(final CodedWord codedWord) {
		m_codedWord = codedWord;
		m_weight = 0;
		m_quality = 0.0;
		// New words start with zero weight and quality and the unknown field type until a caller
		// sets them.
		m_wordType = FieldType.UNKNOWN_FIELD_TYPE;
	}
	
	public AddressWord(final String word) {
		this(new CodedWord(word));
	}
	
	/**
	 * Copy Constructor
	 * @param addressWord
	 */
	public AddressWord(final AddressWord addressWord) {
		// The coded word and the alternates list are shared with the source, not copied, so
		// setSoundex, or addAlternate when a list already exists, changes both words.
		m_codedWord = addressWord.m_codedWord;
		m_quality = addressWord.m_quality;
		m_weight = addressWord.m_weight;
		m_wordType = addressWord.m_wordType;
		m_data = addressWord.m_data;	// The underlying data of this address word.
		
		m_attributes = addressWord.m_attributes;
		m_alternates = addressWord.m_alternates;
	}
	
	/**
	 * Constructor used to set word and weigth
	 * @param chars : char [] of the word.
	 * @param soundEx : soundex calculated for the word
	 * @param weigth : byte value
	 */  
	public AddressWord(final char[] chars, final int soundEx, final int offset, final FieldType wordType, final byte weigth) {
		this(new CodedWord(chars, soundEx, offset));
		m_wordType = wordType;
		m_weight = weigth;
	}
	
	/**
	 * Constructor used to set word and weight
	 * @param word : word string.
	 * @param soundEx : soundex calculated for the word
	 * @param weigth : byte value
	 */  
	public AddressWord(final String word, final int soundEx, final int offset, final FieldType wordType, final byte weigth) {
		this(new CodedWord(word, soundEx, offset));
		m_wordType = wordType;
		m_weight = weigth;
	}
	
	/**
	 * @return the m_codedWord
	 */
	public CodedWord getCodedWord() {
		return m_codedWord;
	}

	/**
	 * @param codedWord the codedWord to set
	 */
	public void setCodedWord(CodedWord codedWord) {
		m_codedWord = codedWord;
	}
	
	/**
	 * True when the given word's normalized bytes match one of this word's alternates, skipping
	 * multi-word abbreviations; for a thoroughfare-type alternate it also asks, with roles
	 * reversed, whether the given word's own alternates match that alternate. A word with no
	 * alternates relates to nothing.
	 */
	public boolean isRelatedWord(AddressWord addrWord) {
		if (m_alternates != null) {
				final CodedWord checkWord = addrWord.getCodedWord();

				for (final Iterator<WordAlternate> altIt = m_alternates
						.iterator(); altIt.hasNext();) {
					final WordAlternate alt = altIt.next();
					final WordAlternate.ALT_TYPE type = alt.getAltType();

					if (type != WordAlternate.ALT_TYPE.MULTI_WORD_ABBREVIATION) {
						final AddressWord altWord = alt.getAltWord();
						if (CodedWord.compareNormalizedBytes(checkWord,
								altWord.getCodedWord()) == 0) {
							return true;
						} else if (CodedWord
								.isThoroughfareTypeWord(altWord
										.getAttributes())
								&& addrWord.m_alternates != null
								&& addrWord.isRelatedWord(altWord)) {
							return true;
						}
					}
				}
		}
		return false;
	}

	/**
	 * A number word is parsed from its own normalized chars; any other numeral takes the first
	 * TYPE_NUMER alternate. NumberFormatException is thrown when the word is not a numeral or has
	 * no such alternate.
	 */
	public int getNumberValue() {
		if (!isNumeral()) {
			throw new NumberFormatException(
					"Word is not a number or numeral");
		}
		
		if (CodedWord.isNumber(getAttributes())) {
			return MMUtils.parseInteger(getNormalizedChars());
		}
			
		if (m_alternates != null) {
			for (final Iterator<WordAlternate> altIT = m_alternates
					.iterator(); altIT.hasNext();) {
				final WordAlternate alt = altIT.next();
				if (alt.getAltType() == WordAlternate.ALT_TYPE.TYPE_NUMER) {
					return MMUtils.parseInteger(alt.getAltWord()
							.getNormalizedChars());
				}
			}
		}
		throw new NumberFormatException(
				"Word is set as a numeric, but no alternate number was provided");
	}

	public String getWord() {
		return (m_codedWord != null ? m_codedWord.getWord() : null); 
	}
	
	public int getWordLength() {
		return (m_codedWord != null ? m_codedWord.getWordLength() : 0);
	}
	
	public char[] getWordChars() {
		return (m_codedWord != null ? m_codedWord.getChars() : null); 
	}
	
	public int getSoundex() {
		return (m_codedWord != null ? m_codedWord.getSoundex() : 0);
	}
	
	public void setSoundex(final int soundex) {
		if(m_codedWord == null) {
			m_codedWord = new CodedWord();
		}
		m_codedWord.setSoundex(soundex);
	}
	
	public void setWordChars(final char[] chars) {
		if(m_codedWord == null) {
			m_codedWord = new CodedWord();
		}
		m_codedWord.setChars(chars);
	}
	
	public void setWord(final String word) {
		if(m_codedWord == null && word != null) {
			m_codedWord = new CodedWord();
		}
		
		setWordChars((word == null ? null : word.toCharArray()));
	}
		
	public void setNormalizedChars(final char[] chars) {
		if(m_codedWord == null) {
			m_codedWord = new CodedWord();
		}
		m_codedWord.setNormalizedChars(chars);
	}
		
	public char[] getNormalizedChars() {
		return (m_codedWord != null ? m_codedWord.getNormalizedChar() : null); 
	}
		
	/**
	 * Compares position by position up to the shorter length, then by length, treating a null
	 * array as empty; two words against the same two plus a third gives 2 - 3 = -1. Elements in
	 * the compared range must be non-null.
	 */
	public static int compareWords(final AddressWord[] words1, AddressWord[] words2) {  
		final int size1 = (words1 == null ? 0 : words1.length);
		final int size2 = (words2 == null ? 0 : words2.length);
		final int minSize = (size1 < size2 ? size1 : size2);
		int diff;
		
		for (int i = 0; i < minSize; i++) {
			diff = words1[i].compareTo(words2[i]);
			if(diff != 0) {
				return diff;
			}
		}
		
		return (size1 - size2);
	}
	
	public Object getData() {
		return m_data;
	}
	
	public void setData(Object data) {
		m_data = data;
	}
	
	@Override
	public String toString() {
		// Renders the coded word text followed by :weight= and :wordType= parts; a missing coded
		// word gives an empty first part.
		final StringBuffer buf = new StringBuffer();
		buf.append(m_codedWord == null ? "" : m_codedWord.toString());
		buf.append(" :weight=");
		buf.append(m_weight);
		buf.append(" :wordType=");
		buf.append(m_wordType);
		return buf.toString();
	}
	
	/**
	 * @return the attributes of the coded word, or 0 if there is none
	 */
	public short getAttributes() {
		return (m_codedWord != null ? m_codedWord.getAttributes() : 0);
	}

	/**
	 * @param wordAttribs the attributes to set on the coded word
	 */
	public void setAttribute(final short wordAttribs) {
		if(m_codedWord == null) {
			m_codedWord = new CodedWord();
		}
		m_codedWord.setAttributes(wordAttribs);
	}
	
	public boolean isNumeral() {
		return (m_codedWord == null ? false : m_codedWord.isNumeral());
	}
	
	/**
	 * A word is significant only when none of the seven attribute tests (article, number, numeric,
	 * directional, common, thoroughfare type, delimiter) holds for its attributes.
	 */
	public static boolean isSignificantWord(AddressWord word) {
		final short wordAttribs = word.getAttributes();
		if (CodedWord.isArticleWord(wordAttribs)
				|| CodedWord.isNumber(wordAttribs)
				|| CodedWord.isNumeric(wordAttribs)
				|| CodedWord.isDirectionalWord(wordAttribs)
				|| CodedWord.isCommonWord(wordAttribs)
				|| CodedWord.isThoroughfareTypeWord(wordAttribs)
				|| CodedWord.isDelimiter(wordAttribs)) {
			return false;   
		}
		else {
			return true;
		}
	}
	
}
