package com.zalberio.mapmarker.cgge.utils;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.convertor.ICGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.List;

/**
 * Decides whether a scored address is an S3, marking it as S8 along the way where the rules say
 * so; all members are static.
 */
public class CandidateS3Determinator {
    
    private CandidateS3Determinator() {}

    /**
     * Get the point count of a range, fetching its geometry first if the
     * points have not been assigned yet.
     * @param dataManager data manager used to fetch the geometry
     * @param internalRangeAddress the range to count points for
     * @return number of points
    */
    public static int getPointCount(IDataManager dataManager, InternalRangeAddress internalRangeAddress) throws DataFetchException {
        if (!internalRangeAddress.arePointsAssigned()) {
            // set the points for the range
            internalRangeAddress.setPoints(dataManager.getGeometry(internalRangeAddress));
        }
        
        List<DirectPosition> geom = internalRangeAddress.getPoints();
        
        if (geom != null ) {
            return geom.size();
        }
        return 0;
    }
    
    public static boolean isS3(IDataManager dm, InternalScoringAddress scoringAddress) throws DataFetchException {
        // The result is cached on the address: once checked, later calls return the stored flag
        // without fetching geometry again.
        if (scoringAddress.getS3CheckedStatus()) {
            return scoringAddress.isS3();
        }
        // Set before any return, so every early exit below also counts as checked; every S3
        // result is stored on the address for the cached path above.
        scoringAddress.setS3CheckedStatus(true);
        // Only listings of geocode type 1 can be S3s.
        if (scoringAddress.getDataSetInfo().getGeocodeType() != 1) {
            return false;
        }
        // An address with no ranges counts as an S3 when its geocode type is 1.
        if (scoringAddress.getRangeCount() == 0) {
            scoringAddress.setIsS3(true);
            return true;
        }

        // Only the first range is examined; the point count of the others is never looked at.
        InternalScoringRange range = scoringAddress.getRangeAt(0);
        AddressNumberScore ankScore = (AddressNumberScore)range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);

        // get info about the match.
        int points = CandidateS3Determinator.getPointCount(dm, range.getRange());

        if (points == 0) { // a range without points is treated as an S3
            scoringAddress.setIsS3(true);
            return true;
        }

        if (points > 1) {
            return false; // if the address has more than one point, it can't be an S3
        }

        // A single good range is an S8, and that check takes priority over the house number checks
        // below.
        if (goodSingleRangeS8(scoringAddress,points)) {
            scoringAddress.setIsS8(true);
            return false;
        } else if (ankScore != null && ankScore.getInputAddressNumber() != null) {
            // a matched range makes this an S8
            if (scoringAddress.getMatchedRange() != null) {
                scoringAddress.setIsS8(true);
                return false;
            }

            // if street match, but no house number match, this is an S3. This only makes sense if the ankScore is not null.
            boolean hasMatchedAddressNumber = false;
            // Always true here, because a range count of zero already returned above.
            if (scoringAddress.getRangeCount() > 0) {
                final CGGEHandler handler = CGGEHandler.getInstance(scoringAddress.getDataSetInfo(), scoringAddress.getCountry(), scoringAddress.getLanguage());
                final ICGGECandidateConvertor convertor = handler.getCandidateConvertor();
                // A null from the convertor means the input house number matched nothing in the
                // range, which makes this an S3.
                hasMatchedAddressNumber = convertor.getMatchedAddressNumberS3(range, ankScore.getInputAddressNumber(), ankScore) != null;
            }
            if (!hasMatchedAddressNumber) {
                scoringAddress.setIsS3(true);
                return true;
            }
            scoringAddress.setIsS3(isS3WithAdjustedHouse(ankScore, scoringAddress));
            return scoringAddress.isS3();
        } 
        // Reached only when the input carries no address number, or when the number score is
        // missing.
        InternalScoringRange matchedRange = scoringAddress.getMatchedRange();
        if (matchedRange != null) {
            scoringAddress.setIsS8(true);
        }
        // no number match: an S3 only if no range has been matched
        scoringAddress.setIsS3(matchedRange == null);
        return scoringAddress.isS3();
    }

    /**
     * Decides S3 from the adjusted house number match.
     * It is an S3 when the address number offset exceeds the allowed maximum, unless the
     * street name matched and the input house number does not directly precede the street name.
     * If it is not an S3, the address is marked as S8.
     * @param ankScore the address number score
     * @param scoringAddress the address being scored
     * @return true if s3 is satisfied.
     */
    protected static boolean isS3WithAdjustedHouse(AddressNumberScore ankScore, InternalScoringAddress scoringAddress) {
        // offset is too far off
        boolean isS3 = ankScore.getOffset() > ankScore.getMaxAddressNumberOffset();
        // A too-large offset is forgiven only if the street name matched and the house number is
        // not right before it, e.g. house number at word 0 and street name at word 2.
        if (isS3 && hasMatchingStreetField(scoringAddress)) {
            // position of the house number in the input street
            int[] hn_index = ankScore.getInputAddressNumber().getPositionInInputStreet();
            // find first street names match word position in input
            int streetName_startPos = scoringAddress.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_matchedInputWords.getFirst();
            // the house number must come directly before the street name
            if (hn_index != null && hn_index.length > 0 && hn_index[0] + 1 != streetName_startPos) {
                isS3 = false;
            }
        }
        if (!isS3) {
            scoringAddress.setIsS8(true);
        }
        return isS3;
    }
    
    private static boolean hasMatchingStreetField(InternalScoringAddress scoringAddress) {
        FieldScore stfs = scoringAddress.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE); //street name Field Score
        return stfs != null && IntArray.size(stfs.m_matchedInputWords) > 0;
    }


    /**
     * @param numPts the number of points of the matched range
     * @return true if one range with one point matched, AND either PC score >= .9 OR there is no PC
     *         but an area name 3 or 4 score
     */
    private static boolean goodSingleRangeS8 (InternalScoringAddress scorAddr, int numPts) {
        // Exactly one range with exactly one point is required; anything else is never a good
        // single range.
        if (numPts == 1 && scorAddr.getRangeCount()==1) {
            // 0.9 is inclusive, so a post code score of exactly 0.9 qualifies.
            boolean hasPCwithGoodScore = (scorAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE) != null && 
                    scorAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE).m_value >= 0.9);
            boolean hasNoPC = (scorAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE) == null && 
                    (scorAddr.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE) != null || 
                     scorAddr.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE) != null));
            return hasPCwithGoodScore || hasNoPC;
        }
        return false;
    }

}
