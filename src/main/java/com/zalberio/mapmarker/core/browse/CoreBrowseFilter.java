/*
 * Narrows browse-address results so that only segments whose area names and postal codes agree
 * with the parsed input address survive. filterAddresses walks the list, filterAddress rebuilds
 * each address from the segments that pass, and filterSegment tests one segment field by field
 * through passesFilter. An address with no passing segment is dropped, so the returned list may be
 * shorter than the input or empty. Score thresholds come from the handler's matcher constants, and
 * exact-match flags come either from the constraints or from match preferences repackaged from
 * them.
 */
package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This filter is applied to results returned from 
 * calls to BrowseAddress.
 * 
 *
 * @see com.zalberio.mapmarker.common.InternalBrowseAddress
 * @see com.zalberio.mapmarker.core.IRetrievedCandidates
 * 
 */

public final class CoreBrowseFilter implements IBrowseFilter {

    /**
     * Filter
     * @param constraints Constraints for geocoder.
     * @param inputAddress Parsed input address.
     * @param browseAddressesList Browse addresses retrieved from dp.
     * @return New list of filtered addresses, or browseAddressesList itself if it is null or empty
     */
    public List filterAddresses(final IConstraints constraints, final Address inputAddress,
            final List browseAddressesList) throws MatcherException{
        // A null or empty input is handed straight back rather than copied, so callers may receive
        // null here.
        if (browseAddressesList == null || browseAddressesList.isEmpty()){
            return browseAddressesList;
        }

        // Thresholds are read once and shared by every address and segment tested below.
        FieldScores thresholds =
            constraints.getHandler().getMatcherConstants().getFieldScores();
        // Results go into a fresh list, and the input list is not modified.
        List retVal = new ArrayList();
        InternalBrowseAddress filteredAddress = null;
        InternalBrowseAddress browseAddress = null;
        for (Iterator iter=browseAddressesList.iterator(); iter.hasNext();){
            browseAddress = (InternalBrowseAddress)iter.next();
            // A null return means no segment of this address passed, and the address is left out
            // of the result.
            filteredAddress = filterAddress(
                    browseAddress, 
                    inputAddress,
                    thresholds,
                    constraints);
            if (filteredAddress != null){
                retVal.add(filteredAddress);    
            }
            
        }
        return retVal;
    }
    
    /**
     * Filter
     * @param inputAddress Input Address.
     * @param address Internal Browse Address.
     * @param thresholds Thresholds.
     * @param constraints Geocoding constraints.
     * @return InternalBrowseAddress
     */

    protected InternalBrowseAddress filterAddress(
            final InternalBrowseAddress address,
            final Address inputAddress,
            final FieldScores thresholds,
            final IConstraints constraints){
        // The helper builds a new browse address from the candidate, and segments are then added
        // to it one by one according to the test below.
        InternalBrowseAddress retAddr = constraints.getHandler().getBrowseHelper().makeBrowseAddress(address);
        retAddr.setVendorCode(address.getVendorCode());
        Segment segment;
        Segment filteredSegment;
        // Each segment is tested on its own, and passing segments keep their original relative
        // order in the new address.
        for (int index=0, segmentCount = address.getSegmentCount(); index<segmentCount; index++){
            segment = address.getSegmentAt(index);
            filteredSegment = filterSegment(
                    segment,
                    inputAddress,
                    thresholds,
                    constraints);
            if(filteredSegment != null){
                retAddr.addSegment(filteredSegment);
            }
        }
        // An address left with zero segments is reported as null so filterAddresses can drop it: 0
        // of 3 segments passing yields null, while 1 of 3 yields an address holding just that
        // segment.
        if(retAddr.getSegmentCount() > 0){
            return retAddr;
        }
        return null;
    }
    
    /**
     * Filter
     * @param segment Address Segment.
     * @param inputAddress Input Address.
     * @param thresholds Thresholds.
     * @param constraints Geocoding constraints.
     * @return Segment
     */
    
    protected Segment filterSegment(final Segment segment,
    			final Address inputAddress,
    			final FieldScores thresholds,
    			final IConstraints constraints){
    
	    // Match preferences are rebuilt from the constraints and input address on each call, and
	    // they supply the exact-match flag for most fields below.
	    IMatchPreferences constants = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, inputAddress);
	
	    // When the segment carries a geo-info record, its primary and alternate area names are
	    // tested; otherwise the segment's left and right area names are.
	    GeoInfoRecord geoinfo = segment.getGeoInfoRecord();

		IHandler matcher = constraints.getHandler();
		// Each field passes if either of its two candidate values passes, and failing both rejects
		// the whole segment at once, so later fields are not examined.
		if (geoinfo != null){
		    
//		    Area 1, 2, 3, 4.
		    if (!passesFilter(inputAddress.getAreaName1(),
		    				geoinfo.getAreaName1(),
                            thresholds.getAreaName1(),
							constraints.isMustMatchArea1(),
							matcher)){
//		        No match in Area1 field, so try an alternate Area1 field.
		        if(!passesFilter(inputAddress.getAreaName1(),
	    				geoinfo.getAltAreaName1(),
                        thresholds.getAreaName1(),
						constraints.isMustMatchArea1(),
						matcher)){
		            return null;    
		        }
		    }
		    if (!passesFilter(inputAddress.getAreaName2(),
		    				geoinfo.getAreaName2(),
        	                thresholds.getAreaName2(),
        	                constraints.isMustMatchArea2(),
        	                matcher)){
		        if (!passesFilter(inputAddress.getAreaName2(),
	    				geoinfo.getAltAreaName2(),
        	                thresholds.getAreaName2(),
        	                constraints.isMustMatchArea2(),
        	                matcher)){
		            return null;    
		        }
		    }
		    // From area 3 on, the exact-match flag comes from the repackaged preferences rather
		    // than from the constraints as it does for areas 1 and 2.
		    if (!passesFilter(inputAddress.getAreaName3(),
		    				geoinfo.getAreaName3(),
        	                thresholds.getAreaName3(),
        	                constants.getExactMatchAreaName3(),
        	                matcher)){
                if (!passesFilter(inputAddress.getAreaName3(),
	    				geoinfo.getAltAreaName3(),
        	                thresholds.getAreaName3(),
        	                constants.getExactMatchAreaName3(),
        	                matcher)){
		            return null;
		        }
		    }
		    if (!passesFilter(inputAddress.getAreaName4(),
		    				geoinfo.getAreaName4(),
        	                thresholds.getAreaName4(),
        	                constants.getExactMatchAreaName4(),
        	                matcher)){
                if (!passesFilter(inputAddress.getAreaName4(),
	    				geoinfo.getAltAreaName4(),
        	                thresholds.getAreaName4(),
        	                constants.getExactMatchAreaName4(),
        	                matcher)){
                    return null;
		        }
		    }
	    }else {
	        // Without geo-info, a passing area name on either the left or the right side of the
	        // segment is enough, for each of the four area levels.
	        if(!passesFilter(inputAddress.getAreaName1(),
    				segment.getLeftAreaName1(),
    				thresholds.getAreaName1(),
    				constants.getExactMatchAreaName1(),
    				matcher)){
	            if(!passesFilter(inputAddress.getAreaName1(),
	    				segment.getRightAreaName1(),
	    				thresholds.getAreaName1(),
	    				constants.getExactMatchAreaName1(),
	    				matcher)){
	                return null;    
	            }
	        }
	        if(!passesFilter(inputAddress.getAreaName2(),
    				segment.getLeftAreaName2(),
    				thresholds.getAreaName2(),
    				constants.getExactMatchAreaName2(),
    				matcher)){
	            if(!passesFilter(inputAddress.getAreaName2(),
	    				segment.getRightAreaName2(),
	    				thresholds.getAreaName2(),
	    				constants.getExactMatchAreaName2(),
	    				matcher)){
	                return null;    
	            }            
	        }
	        if(!passesFilter(inputAddress.getAreaName3(),
    				segment.getLeftAreaName3(),
    				thresholds.getAreaName3(),
    				constants.getExactMatchAreaName3(),
    				matcher)){
	            if(!passesFilter(inputAddress.getAreaName3(),
	    				segment.getRightAreaName3(),
	    				thresholds.getAreaName3(),
	    				constants.getExactMatchAreaName3(),
	    				matcher)){
	                return null;    
	            }        
	        }
	        if(!passesFilter(inputAddress.getAreaName4(),
    				segment.getLeftAreaName4(),
    				thresholds.getAreaName4(),
    				constants.getExactMatchAreaName4(),
    				matcher)){
	            if(!passesFilter(inputAddress.getAreaName4(),
	    				segment.getRightAreaName4(),
	    				thresholds.getAreaName4(),
	    				constants.getExactMatchAreaName4(),
	    				matcher)){
	                return null;    
	            }        
	        }	        
	    }


//	 Post1, Post2
	    if(!passesFilter(inputAddress.getPostCode1(),
						segment.getLeftPostCode1(),
	                	thresholds.getPostalCode1(),
	                	constants.getExactMatchPostalCode1(),
	                	matcher)){
	        // Postal codes are checked for every segment, with or without geo-info, against the
	        // left side first and then the right.
	        if(!passesFilter(inputAddress.getPostCode1(),
					segment.getRightPostCode1(),
                	thresholds.getPostalCode1(),
                	constants.getExactMatchPostalCode1(),
                	matcher)){
	            return null;    
	        }   
	    }
	    if(!passesFilter(inputAddress.getPostCode2(),
				segment.getLeftPostCode2(),
               	thresholds.getPostalCode2(),
               	constants.getExactMatchPostalCode2(),
               	matcher)){
	        if (!passesFilter(inputAddress.getPostCode2(),
					segment.getRightPostCode2(),
               		thresholds.getPostalCode2(),
               		constants.getExactMatchPostalCode2(),
               		matcher)){
	            return null;    
	        }
	    }
	    // The passing segment is returned as it came in, without copying or changing it.
	    return segment;
    }
    
    /**
     * Returns whether one input field is acceptable against one reference value; a null input
     * field always passes, because the input gives nothing to constrain on.
     */
    protected boolean passesFilter(final String field1, 
    				final String field2, 
    				final double threshold,
    				final boolean mustMatch,
    				final IHandler matcher){
		    			    			
        if (field1 == null) {
            return true;
        }
        
        // The handler is cast to ICoreBrowseFilter to reach its scoring helper, which supplies a
        // string scorer for this comparison.
        double fieldScore = 
            ((ICoreBrowseFilter)matcher).getScoringHelper().makeStringScorer().scoreString(field1, field2);

        // With mustMatch set, only a score of exactly 1.0 passes whatever the threshold, so a
        // score of 0.95 fails here even with a threshold of 0.8.
        if (mustMatch && fieldScore != 1.0d){
            // does not match and must do so.
            return false;
        }
        // Otherwise the score must reach the threshold: with a threshold of 0.8, a score of 0.8
        // passes and 0.79 fails.
        if (fieldScore < threshold) {
        	// does not match and threshold not met.
            return false;
        }
        return true;
    }
}
