package com.zalberio.mapmarker.SGP.scorer;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.scorer.CGGEScorer;

/**
 * Catering for the zero in the input postcodes return a match for postcodes in ranges.
 *
 */
public class SGPScorer extends CGGEScorer {

    @Override
    public boolean canMatchWords(AddressWord addrWord1, AddressWord addrWord2){
       boolean retVal = super.canMatchWords(addrWord1, addrWord2);
     
       CodedWord word1 = addrWord1.getCodedWord();
       CodedWord word2 = addrWord2.getCodedWord();
     
       // Only when the base scorer rejects the pair: a numeric input postcode may match a
       // non-numeric candidate postcode as long as the candidate holds any digit at all, so
       // "018956" can match a range such as "018XXX".
       if ( !retVal){  // we enter in candidate matching only when call super class returns a false value
           if(addrWord1.m_wordType == FieldType.POST_CODE_FIELD_TYPE || addrWord1.m_wordType == FieldType.POST_CODE_EX_FIELD_TYPE) {
                  if( word1.isNumeral() && ! word2.isNumeral()) {
                      char[] chars = word2.getNormalizedChar();
                      for ( char ch : chars){
                          if ( Character.isDigit(ch)) return true;
                      }
                  }
            }
        }  
       return retVal;
    } 
}
