/*
 * Holds one alternate form of an address word: either a single AddressWord with a non-multi-word
 * type, or an array of words typed MULTI_WORD_ABBREVIATION. The constructors decide which of the
 * two fields is filled, and each getter returns null when asked for the form its type does not
 * carry.
 */
package com.zalberio.mapmarker.cgge.address;

public class WordAlternate {
    public enum ALT_TYPE {
        SINGLE_WORD_ABBREVIATION,
        MULTI_WORD_ABBREVIATION,
        TYPE_NUMER,
        THOROUGHFARE_TYPE
    };

    private AddressWord m_altWord;
    private AddressWord[] m_altWords;
    private ALT_TYPE m_type;

    public WordAlternate( AddressWord altWord, ALT_TYPE type ) {
        if( altWord == null ) {
            throw new NullPointerException( "Alternate word cannot be null" );
        }
        // Multi-word alternates must come through the array constructor, which keeps the type and
        // the filled field in step.
        if( type == ALT_TYPE.MULTI_WORD_ABBREVIATION ) {
            throw new IllegalArgumentException( "Type cannot be Multi Word Abbreviation" );
        }
        m_altWord = altWord;
        m_type = type;
    }
    
    /**
     * Only null is rejected; an empty array is accepted and stored as given.
     */
    public WordAlternate( AddressWord[] altWords ) {
        if( altWords == null ) {
            throw new NullPointerException( "Alternate word cannot be null" );
        }
        m_altWords = altWords;
        m_type = ALT_TYPE.MULTI_WORD_ABBREVIATION;
    }

    public AddressWord getAltWord() {
        // The single-word field is returned only for non-multi-word types, which are the only ones
        // that fill it.
        if( m_type != ALT_TYPE.MULTI_WORD_ABBREVIATION ) {
            return m_altWord;
        }
        else {
            return null;
        }
    }
    
    public AddressWord[] getAltWords() {
        if( m_type == ALT_TYPE.MULTI_WORD_ABBREVIATION ) {
            return m_altWords;
        }
        else {
            return null;
        }
    }

    public ALT_TYPE getAltType() {
        return m_type;
    }
}
