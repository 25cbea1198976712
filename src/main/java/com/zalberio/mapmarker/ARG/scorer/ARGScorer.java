/*
 * Narrows the base word matching for area name 1 by refusing matches between a probable Roman
 * numeral and a number.
 */
package com.zalberio.mapmarker.ARG.scorer;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.scorer.CGGEScorer;

public class ARGScorer extends CGGEScorer {

  @Override
  public boolean canMatchWords(AddressWord addrWord1,
      AddressWord addrWord2) {

    CodedWord word1 = addrWord1.getCodedWord();
    CodedWord word2 = addrWord2.getCodedWord();

    boolean retVal = super.canMatchWords(addrWord1, addrWord2);

    if (retVal) {
      // In area name 1, a probable Roman numeral does not match a number
      // when they differ in soundex and start letter.
      if (addrWord1.m_wordType == FieldType.AREA_NAME_1_FIELD_TYPE) {
        // Only addrWord1's field type and Roman numeral attribute are tested. The veto therefore
        // applies when the Roman numeral is the first word and the number is the second, and only
        // when the base already allowed the match.
        if (!word1.isSameSoundex(word2) && !word1.isSameStartLetter(word2)
            && word1.isNumeral() && word2.isNumeral()) {
          if (CodedWord.isProbableRomanNumeral(word1.getAttributes())) {
            if (CodedWord.isNumber(word2.getAttributes())) {
              retVal = false;
            }
          }
        }
      }
    }
    return retVal;
  }

}
