package com.zalberio.mapmarker.ISR.matcher;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.matcher.FieldScoreAdjuster;

import java.util.Map;

/** 
 * The purpose of this class is to supply an implementation of the adjustScoreForInsignificantWordMatches 
 * method that be used with other countries. 
 * 
 * In this implementation, if the field type is a postal code, just return false as there is no field to adjust.
 * Otherwise, just call the super class's implementation of adjustScoreForInsignificantWordMatches.
 */
public class ISRFieldScoreAdjuster extends FieldScoreAdjuster
{

    /**
     * Alters the calculated scores so that single words which contain insignificant
     * matches (eg direction words) do not add to the match score
     * @param score The score to alter
     * @return true if the score was changed, false otherwise
     */
    @Override
    public boolean adjustScoreForInsignificantWordMatches (FieldScore score, FieldType fType, Map<FieldType,FieldScore> scores)
    {
    	
        // A null type cannot be looked up by level, so it is rejected before the postal check;
        // postal fields are never adjusted here.
        if ((fType == null) || (FieldType.FieldLevel.LEVEL_POSTAL == fType.getLevel()))
            return false;
        else	
            return super.adjustScoreForInsignificantWordMatches(score, fType, scores);
    }
}
