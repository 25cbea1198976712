package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;

/**
 * Represents an area term and contains the set of coded words that comprise that area term
 */

public class DictionaryAreaTermItem extends AbstractDictionaryItem implements Comparable<DictionaryAreaTermItem>
{
    public AddressWord[]

    m_areaWords; // address words that comprise this area name.

    public int

    m_indexCode; // index code of this dictionary item, -1 when not set

    public double

    m_quality; // match quality of the area name found in the dictionary

    protected DictionaryAddressWord[]

    m_matchedWords; // the address words of the address forming an area name

    public DictionaryAreaTermItem(final AddressWord[] areaWords, FieldType type)
    {
        if (areaWords == null)
        {
            throw new NullPointerException("areaWords is null");
        }
        m_areaWords = areaWords;
        setFieldType(type);
        // -1 marks an unset index code, which makes compare fall back to comparing the words.
        m_indexCode = -1;
    }

    public int compareTo(final DictionaryAreaTermItem o)
    {
        return compare (this, o);
    }


    public int compare(final DictionaryAreaTermItem at1, final DictionaryAreaTermItem at2)
    {
        int c;

        c = super.compare(at1, at2); // compare FieldType and dictionary
        // number
        if (c == 0)
        {
            // Index codes decide the order only when both items have one; if either is unset the
            // words are compared.
            if (at1.m_indexCode != -1 && at2.m_indexCode != -1)
            {
                // Subtraction is used on the assumption that codes are small non-negative values;
                // widely spaced codes could overflow.
                return at1.m_indexCode - at2.m_indexCode;
            }
            final int wc1 = at1.getWordCount();
            final int wc2 = at2.getWordCount();
            // Shorter terms sort first; words are compared only when the counts match, so the loop
            // stays within both arrays.
            if (wc1 > wc2)
            {
                return 1;
            }
            else if (wc1 < wc2)
            {
                return -1;
            }
            int wNdx = 0;
            final AddressWord[] addrWords1 = at1.m_areaWords;
            final AddressWord[] addrWords2 = at2.m_areaWords;
            while (wNdx < wc1)
            {
                c = addrWords1[wNdx].compareTo(addrWords2[wNdx]);
                if (c != 0)
                {   // same dictionary & field type, but words are different, first difference denotes smaller
                    return c;
                }
                wNdx++;
            }
        }
        return c;
    }


    public AddressWord[] getAreaAddressWords()
    {
        return m_areaWords;
    }


    public int getWordCount()
    {
        return (m_areaWords == null) ? 0 : m_areaWords.length;
    }


    public int getIndexCode()
    {
        return m_indexCode;
    }


    public void setAreaCodedWords(final AddressWord[] codes)
    {
        m_areaWords = codes;
    }


    public void setIndexCode(final int indexCode)
    {
        m_indexCode = indexCode;
    }


    public boolean equals(final Object obj)
    {
        // Throws ClassCastException for other types and NullPointerException for null, rather than
        // returning false.
        return compare(this, (DictionaryAreaTermItem)obj) == 0;
    }

    /**
     * get the probability of this interpretation of the area term
     * @return the match quality
     */
    public double getQuality()
    {
        return m_quality;
    }


    public void setQuality(final double quality)
    {
        m_quality = quality;
    }


    public int hashCode()
    {
        // Only the field type is used, since items that compare equal may differ in index code
        // and in their words.
        final int hash = getFieldType().getKey();
        return hash;
    }


    public DictionaryAddressWord[] getMatchedWords()
    {
        return m_matchedWords;
    }


    public int getMatchedWordCount() 
    {
        int c = 0;
        if(m_matchedWords != null) {

            for(int wordNdx = 0; wordNdx < m_matchedWords.length; wordNdx++) {

                if(m_matchedWords[wordNdx] != null) {
                    c++;
                }
            }
        }
        return c;
    }

    /**
     * Determines whether the specified search word is one of the matched words 
     * @param word
     * @return true if one of the matched words has <code>word</code> as its search word
     */
    public boolean hasMatchedWord(final AddressWord word) 
    {
        if(m_matchedWords != null) {

            for(final DictionaryAddressWord dictWord : m_matchedWords) {

                // Reference identity, not equality: only the very same search word instance
                // counts.
                if(dictWord != null && dictWord.getSearchWord() == word) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addMatchedWord(final DictionaryAddressWord word, final int ndx)
    {
        if (m_matchedWords == null)
        {
            // Sized to the area words, so ndx must be a word position in 0 to length-1; later
            // slots stay null until matched.
            m_matchedWords = new DictionaryAddressWord[m_areaWords.length];
        }
        m_matchedWords[ndx] = word;
    }

    public String toString()
    {
        String lineSeparator = System.getProperty("line.separator");
        StringBuilder builder = new StringBuilder();
        builder.append(lineSeparator);
        builder.append(lineSeparator);
        builder.append(getClass().getSimpleName());
        builder.append(lineSeparator);

        builder.append("fieldType: ");
        builder.append(getFieldType() == null ? "none" : getFieldType().toString());
        builder.append(lineSeparator);
        builder.append("dictionaryNumber: ");
        builder.append(getDictionaryNumber());
        builder.append(lineSeparator);
        builder.append("quailty: ");
        builder.append(getQuality());
        builder.append(lineSeparator);
        builder.append("indexCode: ");
        builder.append(getIndexCode());
        builder.append(lineSeparator);
        builder.append("areaWords:");
        if (this.getAreaAddressWords() != null)
        {
            builder.append(lineSeparator);
            builder.append(lineSeparator);
            for (final AddressWord word : getAreaAddressWords())
            {
                builder.append('\t');
                builder.append(word.toString());
                builder.append(lineSeparator);
            }
        }
        else
        {
            builder.append("none");
            builder.append(lineSeparator);
        }
        builder.append("matchedWords: ");
        if (this.getMatchedWords() != null)
        {
            for (final DictionaryAddressWord word : getMatchedWords())
            {
                // slots of words not yet matched are null
                builder.append(word == null ? "none" : word.toString());
                builder.append(lineSeparator);
            }
        }
        else
        {
            builder.append("none");
            builder.append(lineSeparator);
        }
        return builder.toString();
    }

}
