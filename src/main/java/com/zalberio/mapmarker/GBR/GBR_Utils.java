package com.zalberio.mapmarker.GBR;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.CandidateS3Determinator;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GBR_Utils {

    /**
     * Expects the post code split into words with the unit second; a single word never counts as a
     * full post code.
     */
    static public boolean hasFullPostCode(AddressWord[] words) {
        // assume we already know if postcode is present
        return (words.length > 1 && hasFullPostUnit(words[1]));
    }

    static public boolean hasFullPostUnit(AddressWord word){
        // A full post unit is taken to be exactly three characters, e.g. "1AA" in "SW1A 1AA";
        // anything shorter counts as a sector only.
        return word.getWordLength()==3;
    }

    static public boolean hasFullPostCode(InternalAddress addr) {
        // The separated post unit field takes priority; the combined post code field is only
        // consulted when it is absent.
        InternalFieldValue fv = addr.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
        if (fv != null) {
            AddressWord[] pcUnit = fv.getFieldValue();
            // A unit made of more than one word is not treated as full.
            if (AddressWordArray.size(pcUnit) == 1) {
                return hasFullPostUnit(pcUnit[0]);
            }
        } else {
            fv = addr.getField(FieldType.POST_CODE_FIELD_TYPE);
            if (fv != null) {
                return hasFullPostCode(fv.getFieldValue());
            }
        }
        return false;
    }


    /**
     * check if a FieldType in a InternalScoringAddress
     * has close matching
     * 
     * @param cand
     * @param type
     * @return false if no such field type
     */
    static public boolean hasCloseMatchingField(InternalScoringAddress cand,
            FieldType type) {
        // A missing score for the field counts as no close match.
        FieldScore score = cand.getFieldScore(type);
        return (score != null && score.m_matched);
    }

   static public boolean doesAllRangesHasSameUPRN(InternalScoringAddress candAddress,
           IDataManager manager) throws DataFetchException {

       String bestRangeUPRN;
       String otherRangeUPRN;
       // Assumes at least one range; a candidate with none makes getRangeAt(0) fail before the
       // count is checked.
       InternalRangeAddress range = candAddress.getRangeAt(0).getRange();
       int rangeCount = candAddress.getRangeCount();

       // Only the first range's points are checked; with no points the candidate is reported as
       // not sharing one UPRN.
       if (range.getPoints().size() == 0) {
           // no range information
           return false;
       }

       // pick back the first
       if (rangeCount > 1) {
           bestRangeUPRN = getAdditionalFieldUPRN(candAddress,
                   candAddress.getRangeAt(0), manager);

           // other ranges.
           for (int i = 1; i < rangeCount; ++i) {
               otherRangeUPRN = getAdditionalFieldUPRN(candAddress,
                       candAddress.getRangeAt(i), manager);

               // A range with no UPRN is skipped rather than treated as different, so a single
               // range, or ranges all lacking UPRN, yield true.
               if (bestRangeUPRN != null && otherRangeUPRN != null) {
                   // UPRNs are compared ignoring case.
                   if (!bestRangeUPRN.equalsIgnoreCase(otherRangeUPRN)) {
                       // found different
                       return false;
                   }
               }
           }
       }

        return true;
    }

    private static String getAdditionalFieldUPRN(InternalScoringAddress candAddress,
            InternalScoringRange scoringRange, IDataManager manager) throws DataFetchException {
        InternalAddress add;
        AdditionalFields addFields;
        Map<FieldType, String> field;
        FieldType UPRN;

        add = scoringRange.getInternalAddress();
        addFields = manager.getAdditionalFields(add);
        if (addFields != null) {
            field = new HashMap<FieldType, String> ();

            field = addFields.getAdditionalFields();
            if (field != null) {
                UPRN = getUprnFieldType(candAddress);
                // The UPRN field type comes from the candidate's data set metadata, not from the
                // range's own address.
                return field.get(UPRN);
            }
        }

        return null;

    }



    private static FieldType getUprnFieldType(InternalScoringAddress addr) {
        return addr.getDataSetInfo().getMetaData().getFieldForName("UPRN");
    }



    /**
     * return number of points for the primary candidate
     * 
     * @param dataManager
     * @param cand
     * @return 0 for NO POINT; 1 for point; >1 for street
     * @throws DataFetchException
     */
    static public int getPointCount(
            IDataManager dataManager, InternalScoringAddress cand)
            throws DataFetchException {
        // Only the first range is counted; a candidate with no ranges yields 0.
        return (cand.getRangeCount() > 0 ? CandidateS3Determinator.getPointCount(
                dataManager, cand.getRangeAt(0).getRange()) : 0);
    }

    /**
     * return whether the primary candidate is a range record
     * based on the point count
     * 
     * @param dataManager
     * @param cand
     * @return true if the primary candidate has more than one point
     * @throws DataFetchException
     */
    static public boolean isStreetRangeRecord(
            IDataManager dataManager, InternalScoringAddress cand)
            throws DataFetchException {
        return getPointCount(dataManager, cand) > 1;
    }
    
    /**
     * check if a string contains only number and character mixed
     * @param str
     * @return true if the string holds only letters and digits and has both
     */
    static public boolean isAlphaNumeric(String str) {
        if (StringUtils.isEmpty(str))
            return false;
        
        int sz = str.length();
        boolean bFoundLetter = false;
        boolean bFoundDigit = false;
        for (int i = 0; i < sz; i++) {
            // Any space, punctuation or symbol rejects the whole string, so "12A" passes but
            // "12-A" does not.
            if (Character.isLetterOrDigit(str.charAt(i)) == false) {
                return false;
            }
            if (Character.isLetter(str.charAt(i))) {
                bFoundLetter = true;
            } else {
                // Reached only for digits, since non letter-or-digit characters already returned.
                bFoundDigit = true;
            }
        }
        
        // all alpha-digit, must contain both alphabet and digit
        if (bFoundDigit && bFoundLetter)
            return true;
        
        return false;
    }


}
