package com.zalberio.mapmarker.CHN.matcher;

import com.zalberio.mapmarker.CHN.CHN_Utils;
import com.zalberio.mapmarker.CHN.parser.CHN_ZH_Parser;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;

public class CHN_ZH_Matcher extends CGGEMatcher1{

    /**
     * Score address words and adjust score for area fields if relevant (in case address contained extra area descriptor word).
     *
     * @return final field score
     */
    @Override
    protected FieldScore scoreAddressWords(AddressWord[] parserWords, InternalFieldValue fieldValue, FieldType type, FieldScore score, ICGGEScorer scorer) {

        score = super.scoreAddressWords(parserWords, fieldValue, type, score, scorer);

        adjustAreaFieldScoreZH(score, type);
        return score;
    }

    protected void adjustAreaFieldScoreZH(FieldScore score, FieldType type ){
        if(score != null && (type == FieldType.AREA_NAME_4_FIELD_TYPE || type == FieldType.AREA_NAME_3_FIELD_TYPE )){
            double scorevalue = score.m_value;
            if(scorevalue > .7){
                if (scorevalue < 1){
                    checkDescriptorMatchZH(score, type);
                }
            }
        }
    }

    /**
     * For a partially matched score, compare the last matched candidate word with the last matched
     * input word and boost the score if they differ only by a leading part of the input word or by
     * a trailing area identifier.
     *
     * @param score
     * @param type
     */
    private void checkDescriptorMatchZH(FieldScore score, FieldType type){
        AddressWord[] candWords = score.getCandidateWords();
        AddressWord[] inputWords = score.getInputWords();
        int lastWordNdx = -1;
        int lastInpWordNdx = -1;

        IntArray matchedCandWordNdx = score.m_matchedCandWords;
        IntArray matchedInputWordNdx = score.m_matchedInputWords;
        // Assumes both matched-index arrays are non-null; size is called on them directly.
        if (matchedCandWordNdx.size() > 0 && matchedInputWordNdx.size() > 0) {
            // getLast is the most recently added index, which may not be the highest one.
            lastWordNdx = matchedCandWordNdx.getLast();
            lastInpWordNdx = matchedInputWordNdx.getLast();
            if (lastWordNdx >= 0 && !score.m_matched) {
                // we have a partially matched score.
                AddressWord lastAddressWord = candWords[lastWordNdx];
                String lastAddressWordInputStr = inputWords[lastInpWordNdx].getWord();
                String lastCandWordStr = lastAddressWord.getWord();
                // A length difference of exactly 1 is required before the trailing-identifier test
                // is tried.
                if (shouldAdjust_ZH_AreaScoreOther(lastCandWordStr, lastAddressWordInputStr) || (Math.abs(lastAddressWordInputStr.length()-lastCandWordStr.length()) == 1 &&
                        shouldAdjust_ZH_AreaScoreForDescriptor(lastCandWordStr, lastAddressWordInputStr))){
                    // The weight factor is 0.001 here, ten times smaller than in the non-ZH
                    // matcher; Math.min caps the boosted value at 1.
                    score.m_value = Math.min(1, score.m_value + (lastAddressWord.m_weight * 0.001));
                    score.m_matched = (score.m_value == 1);
                    matchedCandWordNdx.add(lastWordNdx);
                    score.m_perfectCandWords = CHN_Utils.addToArray(score.m_perfectCandWords, lastWordNdx);
                }
            }
        }
    }

    /**
     * Chinese area names may end in an area identifier character. Tests whether one of the two
     * words equals the other one followed by a single area identifier.
     *
     * @param candLastword
     * @param InputLastWord
     *
     * @return true if one word is the other plus a trailing area identifier, false otherwise
     */
    private boolean shouldAdjust_ZH_AreaScoreForDescriptor(String candLastword, String InputLastWord){

        // For example, a candidate of three characters equal to a two-character input plus an area
        // identifier qualifies; in the same way, the input may be the one carrying the extra
        // identifier.
        if(candLastword.length() > InputLastWord.length() && InputLastWord.equals(candLastword.substring(0, candLastword.length()-1))){
            if (CHN_ZH_Parser.AREA_IDENTIFIERS.contains(candLastword.charAt(candLastword.length()-1))){
                return true;
            }
        } else if(InputLastWord.length() >
                   candLastword.length() &&
                   candLastword.equals(InputLastWord.substring(0, InputLastWord.length()-1))){
            if (CHN_ZH_Parser.AREA_IDENTIFIERS.contains(InputLastWord.charAt(InputLastWord.length()-1))){
                return true;
            }
        }

        return false;
    }

    private boolean shouldAdjust_ZH_AreaScoreOther(String candLastword, String InputLastWord){
        int diff = InputLastWord.length() - candLastword.length();
        // True when the input word ends with the candidate word and has extra leading characters;
        // equal lengths never qualify.
        if(diff > 0 && InputLastWord.substring(diff).equals(candLastword)){
            return true;
        }
        return false;
    }

}
