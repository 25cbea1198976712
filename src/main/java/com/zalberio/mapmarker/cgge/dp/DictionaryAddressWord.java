/*
 * Pairs a dictionary's address word with the search word it was matched against, plus a match
 * quality that is set later through setMatchQuality. Ordering and equality first use the
 * base-class comparison and then compare the address word alone. The search word and quality play
 * no part, so two items matched from different search words with different qualities still compare
 * equal.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

/**
 * Holds an AddressWord and it's corresponding search word 
 */
public class DictionaryAddressWord extends AbstractDictionaryItem implements Comparable<DictionaryAddressWord> 
{
    private AddressWord m_addressWord;
    private AddressWord m_seachWord;
    private double m_quality;

    public DictionaryAddressWord(AddressWord addrWord, AddressWord searchWord) 
    {
        m_addressWord = addrWord;
        m_seachWord = searchWord;
        // The field type comes from the address word; when there is no address word, the unknown
        // field type is used.
        setFieldType(addrWord == null ? FieldType.UNKNOWN_FIELD_TYPE : addrWord.m_wordType);
    }

    public AddressWord getAddressWord() 
    {
        return m_addressWord;
    }

    public AddressWord getSearchWord() 
    {
        return m_seachWord;
    }

    public double getMatchQuality() 
    {
        return m_quality;
    }

    public void setMatchQuality(final double quality) 
    {
        m_quality = quality;
    }

    /**
     * This overload is chosen only when the argument's static type is DictionaryAddressWord;
     * collections call equals(Object) below.
     */
    public boolean equals(final DictionaryAddressWord other) 
    {
        if(this == other) {
            return true;
        }

        return compareTo(other) == 0;
    }

    /**
     * Delegates to o1.compareTo. The class does not implement Comparator, so this is only a plain
     * helper.
     */
    public int compare(final DictionaryAddressWord o1, final DictionaryAddressWord o2)
    {
        return o1.compareTo(o2);
    }

    /**
     * Multiplies the dictionary number by the coded word's code and narrows the result to int; the
     * address word must not be null here.
     */
    public int hashCode() 
    {
        return (int) (getDictionaryNumber() * m_addressWord.getCodedWord().getWordCode());
    }
    
	@Override
	public boolean equals(final Object obj)
	{
        if(this == obj) {
            return true;
        }

        if(obj == null) {
            return false;
        }

        // Requires an exact class match, so an instance of a subclass never equals this one.
        if(getClass() != obj.getClass()) {
            return false;
        }

        return compareTo((DictionaryAddressWord)obj) == 0;
	}

	@Override
	public int compareTo(final DictionaryAddressWord daw) 
	{
		int c = super.compare(this, daw);
		if (c == 0)
		{
            c = MMUtils.compare(getAddressWord(), daw.getAddressWord());
		}
		return c;
	}

	public String toString() 
	{
	    String lineSeparator = System.getProperty("line.separator");
	    StringBuilder builder = new StringBuilder();
	    builder.append(lineSeparator);
	    builder.append(lineSeparator);
	    builder.append(getClass().getSimpleName());
	    builder.append(lineSeparator);
	    
	    builder.append("dictionaryNumber: ");
	    builder.append(getDictionaryNumber());
	    builder.append(lineSeparator);
	    builder.append("addressWord: ");
	    builder.append(getAddressWord());
	    builder.append(lineSeparator);
	    builder.append("searchWord: ");
	    builder.append(getSearchWord());
        builder.append(lineSeparator);
        builder.append("matchQuality: ");
        builder.append(getMatchQuality());
        builder.append(lineSeparator);
	    
	    return builder.toString();
	}
    
}
