package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *
 *   <p> CHEAvoidRomanNumeralsInPostRule is a rule for singleline parse sorting. </p>
 *   It checks/prevents the split parts for having roman numerals. Those should come into the
 *   main part.
 *
 */
public class CHEAvoidRomanNumeralsInPostRule implements Comparator<IAddressParsing>
    {

    /**
     * {@inheritDoc}
     */
    public int compare ( IAddressParsing o1, IAddressParsing o2 )
        {
        boolean hasRomanNumeralInPost1 = hasRomanNumeralInPost ( o1 );
        boolean hasRomanNumeralInPost2 = hasRomanNumeralInPost ( o2 );
        // A parsing with a roman numeral in its post address sorts after one without.
        if ( hasRomanNumeralInPost1 && !hasRomanNumeralInPost2 ) return 1;
        if ( !hasRomanNumeralInPost1 && hasRomanNumeralInPost2 ) return -1;
        return 0;
        }

    /**
     * Checks given parsing if it has roman numerals in its post address
     *
     * @param parsing parsing to check
     * @return true if parsing has roman numerals in post address, false otherwise
     */
    private boolean hasRomanNumeralInPost ( IAddressParsing parsing ) {
        // we check all words to find one that only contains roman numerals
        boolean wordIsAllRoman;
        String post = parsing.getSplit ().getAddress ().getPostAddress ();
        if (StringUtils.isEmpty(post)) return false; // if split is empty, we don't want any rules applied
        // Splitting on single spaces can give empty words for doubled spaces; an empty word passes
        // the character loop and counts as all roman.
        String[] words = post.toUpperCase ().split ( " " );
        for ( String word : words ) {
            // I is ignored because it's not so unusual to have single letter
            // streets that are not roman numerals
            if ( "I".equals ( word ) ) {
                // ok, let's handle the word as non-roman one
                continue;
            }
            wordIsAllRoman = true;
            // Only I, V and X are checked, so words such as "XIV" or "VI" qualify but anything
            // with L, C, D or M does not.
            for ( int i = 0; wordIsAllRoman && i < word.length (); i++ ) {
                switch ( word.charAt (  i) ) {
                    case 'I' :
                    case 'V' :
                    case 'X' :
                        wordIsAllRoman = true;
                        break;
                    default :
                        wordIsAllRoman = false;
                        break;
                }     // end switch
            }     // end for word
            if ( wordIsAllRoman ) return true;
        }     // end for all words
        return false;
        }

    }
