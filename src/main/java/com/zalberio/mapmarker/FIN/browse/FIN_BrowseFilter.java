/*
 * Filters browse candidates before they are returned to the user. filterAddresses first removes
 * candidates whose street-based identifier has already been seen, then filterCandidates keeps, for
 * each candidate, only the segments that pass the postcode and area-name checks. Candidates left
 * with no segment are dropped, and the rest are sorted with BrowseAddressComparator against the
 * input address. Thresholds come from the handler's matcher constants and scoring uses a
 * StringScorer from its scoring helper; each candidate is cast to FIN_InternalBrowseAddress.
 */
package com.zalberio.mapmarker.FIN.browse;

import com.zalberio.mapmarker.FIN.FIN_InternalBrowseAddress;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_GeoInfoRecord;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.browse.IBrowseFilter;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/** Does filtering on addresses prior to them being returned to the user. */

public class FIN_BrowseFilter implements IBrowseFilter {

    @Override
    public List filterAddresses(IConstraints constraints, Address pa, List candidates) throws MatcherException {

        // A null or empty list is returned as is; otherwise duplicate removal changes the caller's
        // list in place before a new filtered list is returned.
        if (candidates == null || candidates.isEmpty()) {
            return candidates;
        }

        removeDuplicateAddresses(candidates);
        return filterCandidates(constraints, pa, candidates);
    }

    protected void removeDuplicateAddresses(List candidates) {
        // The first candidate with a given identifier is kept and later ones are removed;
        // duplicates are found through the identifier's equals and hashCode.
        Set set = new HashSet<>(candidates.size());

        Iterator iter = candidates.iterator();
        while (iter.hasNext()) {

            FIN_InternalBrowseAddress FINBrowseAddress = (FIN_InternalBrowseAddress) iter.next();
            FIN_InternalBrowseAddress.StreetBasedIdentifier identifier = FINBrowseAddress.getStreetBasedIdentifier();
            if (set.contains(identifier)) {
                // Removing through the iterator lets the list shrink while it is being walked.
                iter.remove();
            } else {
                set.add(identifier);
            }
        }
    }

    protected List filterCandidates(IConstraints constraints, Address pa, List candidates) {

        // The thresholds and the scorer are fetched once per call and shared by every candidate;
        // the handler must be a CoreHandler for the cast to succeed.
        FieldScores thresholds = constraints.getHandler().getMatcherConstants().getFieldScores();
        StringScorer scorer = ((CoreHandler) constraints.getHandler()).getScoringHelper().makeStringScorer();

        List filteredCandidates = new ArrayList<>(candidates.size());

        Iterator iter = candidates.iterator();
        while (iter.hasNext()) {

            FIN_InternalBrowseAddress address = (FIN_InternalBrowseAddress) iter.next();

            FIN_InternalBrowseAddress filteredAddress = filterAddress(address, pa, thresholds, constraints, scorer);
            if (filteredAddress != null) {
                filteredCandidates.add(filteredAddress);
            }
        }

        Collections.sort(filteredCandidates, new BrowseAddressComparator(pa));

        return filteredCandidates;
    }

    protected FIN_InternalBrowseAddress filterAddress(
    		InternalBrowseAddress address,
            Address inputAddress,
            FieldScores thresholds, 
            IConstraints constraints,
            StringScorer scorer) {
        
        // Only the segments that pass are added to this new address, so a candidate can come back
        // with fewer segments than it had.
        FIN_InternalBrowseAddress filteredAddress = new FIN_InternalBrowseAddress(address);
        
        int segmentCount = address.getSegmentCount();
        for (int index = 0; index < segmentCount; index++) {
            Segment segment = address.getSegmentAt(index);
            
            if (filterSegment(segment, inputAddress, thresholds, constraints, scorer)) {
                filteredAddress.addSegment(segment);
            }
        }

        if (filteredAddress.getSegmentCount() > 0) {
            return filteredAddress;
        } else {
            // Returning null makes filterCandidates drop the candidate.
            return null;
        }
    }

    protected boolean filterSegment(
    		Segment segment,
            Address inputAddress,
            FieldScores thresholds, 
            IConstraints constraints,
            StringScorer scorer) {
        
        // When this is null the segment's left and right values are compared; otherwise the
        // record's value and its alternate names are used and there is no right value.
        FIN_GeoInfoRecord geoInfoRecord = (FIN_GeoInfoRecord)segment.getGeoInfoRecord();
                
        // An input with no town, locality or postcode rejects every segment, so the browse result
        // comes out empty.
        if (StringUtils.isEmpty(inputAddress.getAreaName3()) // Town 
                && StringUtils.isEmpty(inputAddress.getAreaName4()) // Locality
                && StringUtils.isEmpty(inputAddress.getPostCode1())) { // Postcode
            
            return false;
        }

        // A null input postcode passes, and so does an input that matches either side of the
        // segment.
        if (!passesPostcodeFilter(inputAddress.getPostCode1(),
                                  segment.getLeftPostCode1(),
                                  segment.getRightPostCode1(),
                                  thresholds.getPostalCode1(),
                                  constraints.isMustMatchPostalCode(),
                                  scorer)) {

            return false;
        }

        
        // Area names 1 and 2 must each pass on their own before areas 3 and 4 are looked at.
        String leftValue = (geoInfoRecord == null) ? segment.getLeftAreaName1() : geoInfoRecord.getAreaName1();
        String rightValue = (geoInfoRecord == null) ? segment.getRightAreaName1() : null;
        String[] recordAlts = (geoInfoRecord == null) ? null : geoInfoRecord.getAltAreaName1Array();
        if (!passesFilter(inputAddress.getAreaName1(), leftValue, rightValue, recordAlts,
                thresholds.getAreaName1(), constraints.isMustMatchArea1(), scorer)) {
            return false;
        }
        
        leftValue = (geoInfoRecord == null) ? segment.getLeftAreaName2() : geoInfoRecord.getAreaName2();
        rightValue = (geoInfoRecord == null) ? segment.getRightAreaName2() : null;
        recordAlts = (geoInfoRecord == null) ? null : geoInfoRecord.getAltAreaName2Array();
        if (!passesFilter(inputAddress.getAreaName2(), leftValue, rightValue, recordAlts,
                thresholds.getAreaName2(), constraints.isMustMatchArea2(), scorer)) {
            return false;
        }

        leftValue = (geoInfoRecord == null) ? segment.getLeftAreaName3() : geoInfoRecord.getAreaName3();
        rightValue = (geoInfoRecord == null) ? segment.getRightAreaName3() : null;
        recordAlts = (geoInfoRecord == null) ? null : geoInfoRecord.getAltAreaName3Array();
        
        String leftArea4 = (geoInfoRecord == null) ? segment.getLeftAreaName4() : geoInfoRecord.getAreaName4();
        String rightArea4 = (geoInfoRecord == null) ? segment.getRightAreaName4() : null;
        String[] recordAlts4 = (geoInfoRecord == null) ? null : geoInfoRecord.getAltAreaName4Array();
 
        // Town and locality are scored against their own levels first and the segment is accepted
        // if both pass. If not, the input locality is tried against the segment's area 3 values
        // and the input town against its area 4 values, each with the other level's threshold and
        // must-match flag. For example, a locality typed as a segment's town can still be accepted
        // by the first cross check.
        boolean bAn3 = passesFilter(inputAddress.getAreaName3(), leftValue, rightValue, recordAlts,
                thresholds.getAreaName3(), constraints.isMustMatchArea3(), scorer);
        
        boolean bAn4 = passesFilter(inputAddress.getAreaName4(), leftArea4, rightArea4, recordAlts4,
                thresholds.getAreaName4(), constraints.isMustMatchArea4(), scorer);
        
        if (bAn3 && bAn4) {
            return true;
        }
        
        if (!StringUtils.isEmpty(inputAddress.getAreaName4())) {
            if (passesFilter(inputAddress.getAreaName4(), leftValue, rightValue, recordAlts,
                    thresholds.getAreaName3(), constraints.isMustMatchArea3(), scorer)) {
                return true;
            }
        }
        
        if (!StringUtils.isEmpty(inputAddress.getAreaName3())) {
            if (passesFilter(inputAddress.getAreaName3(), leftArea4, rightArea4, recordAlts4,
                    thresholds.getAreaName4(), constraints.isMustMatchArea4(), scorer)) {
                return true;
            }
        }
        
        return false;
    }
      
    protected boolean passesFilter(String input, String leftValue, String rightValue, String[] aliases,
            double scoreThreshold, boolean bMustMatch, StringScorer scorer) {

        if (input == null) {
            return true;
        }        
        
        double score = scorer.scoreString(input, leftValue);
        if (score == 1.0) {
            return true;
        }

        // Check for threshold
        if(!bMustMatch && score >= scoreThreshold) {
            return true;            
        }

        score = scorer.scoreString(input, rightValue);
        if (score == 1.0) {
            return true;
        }
        
        // Check for threshold
        if(!bMustMatch && score >= scoreThreshold) {
            return true;
        }        

        
        // Check for nulls            
        if (aliases == null) {
            // No alias array means only the left and right values counted, and neither passed.
            return false;
        }

        // Check aliases
        for (String alias : aliases) {
            score = scorer.scoreString(input, alias);
            if (score == 1.0) {
                return true;
            }
            
            // Check for threshold
            if(!bMustMatch && score >= scoreThreshold) {
                return true;                
            }
        }
        
        // No match!
        return false;
    }

    protected boolean passesPostcodeFilter(String input, String leftValue, String rightValue,
                                           double scoreThreshold, boolean bMustMatch, StringScorer scorer) {
                                               
        if (input == null) {
            return true;
        }
        
        double score = scorer.scoreString(input, leftValue);
        if (score == 1.0) {
            return true;
        }
        
        if(!bMustMatch && score >= scoreThreshold) {
            return true;
        }          

        score = scorer.scoreString(input, rightValue);
        if (score == 1.0) {
            return true;
        }
        
        if(!bMustMatch && score >= scoreThreshold) {
            return true;
        }          
                
        return false;
    }    
}
