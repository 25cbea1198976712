package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.dp.binary.ICompressedSegment;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Map;

/**
 *  Class which contains all the information needed for intesection candidates in
 *  the internal form.  Companion class to CandidateAddress, which is the external
 *  form.  Closer to the end of the flow, these are converted to CandidateAddress objects.
 */
public class InternalIntersectionCandidateAddress implements ICandidate, Comparable
{

    /**
     *     Creation information.
     *     @param candidate1 the first InternalCandidateAddress
     *     @param candidate2 the second InternalCandidateAddress
     */
    public InternalIntersectionCandidateAddress(InternalCandidateAddress candidate1, InternalCandidateAddress candidate2)
    {
        super();
        this.m_candidate1 = candidate1;
        this.m_candidate2 = candidate2;
        this.m_closeMatch = false; // just to be sure
        // Each score is the plain mean of the two street candidates, e.g. 0.9 and 0.7 give 0.8.
        this.m_combinedAddressScore = (candidate1.getCombinedAddressScore() + candidate2.getCombinedAddressScore()) / 2.0;
        this.m_combinedAdditionalFieldsScore = (candidate1.getCombinedAdditionalFieldScore() + candidate2.getCombinedAdditionalFieldScore()) / 2.0;
        // The intersection keeps the dictionary bonus if either street candidate has one.
        applyDictionaryBonus(candidate1.hasDictionaryBonus()||candidate2.hasDictionaryBonus());
     }

    /**
     * @return true if we have a close match - this is set when an intersection
     * point has been found.
     */
    public boolean isCloseMatch()
    {
        return this.m_closeMatch;
    }

    /**
     * @return combined address score.
     */
    public double getCombinedAddressScore()
    {
        return this.m_combinedAddressScore;
    }

    /**
     * @return combined additional fields score.
     */
    public double getCombinedAdditionalFieldsScore()
    {
        return this.m_combinedAdditionalFieldsScore;
    }

    /**
     * Does this intersection object have a valid intersection point?
     * @return true if the two street segments intersect.
     */
    public boolean hasIntersection() {
        // This call is not a pure query: on success it sets the close-match flag, the intersection
        // point, the endpoint indexes and the approximate house numbers.
        return privateHasIntersection();  
    }
    
    public void applyDictionaryBonus(boolean bonus) {
        this.m_dictionaryBonus = bonus;
    }
    
    public boolean hasDictionaryBonus() {
        return this.m_dictionaryBonus;
    }
    
    /**
     * Searches for an intersection point of the two street segments and stores it.
     * @return true if an intersection point was found.
     */
    private boolean privateHasIntersection() {
        
          // The guidelines used to define two street segments as intersecting:
          // 1) Find the last or first point on each street segment and see if one corresponds to another.
          // 2) If no match and a segment has no ranges, compare all the points of both segments.

          // Retrieve the actual street segments.
          DirectPosition streetPoints1[] = new DirectPosition[2]; // Store the endpoints as found on a segment.
          DirectPosition streetPoints2[] = new DirectPosition[2]; // Store the endpoints as found on b segment.
          Segment segment1 = m_candidate1.getSegment(); // point at first street segment
          Segment segment2 = m_candidate2.getSegment(); // point at second street segment
          int p1index, p2index;

          // If we don't have valid points, we don't have valid street segments.
          p1index = segment1.getSegmentPointCount();
          p2index = segment2.getSegmentPointCount();

          // A segment with no points cannot intersect, so the endpoint lookups below never run on
          // an empty segment.
          if ((p1index == 0) || (p2index == 0))
          {
              return false;
          }
          // Populate the first and last point on both street segments.
          streetPoints1[0] = segment1.getSegmentPointAt(0);
          // With a single-point segment the first and last entries are the same point, so that
          // point is tested twice.
          streetPoints1[1] = segment1.getSegmentPointAt(p1index - 1);

          streetPoints2[0] = segment2.getSegmentPointAt(0);
          streetPoints2[1] = segment2.getSegmentPointAt(p2index - 1);
          // For each order take the endpoints and check for intersection.
          for(int i=0; i<2; i++)
           {
               for(int j=0; j<2; j++)
               {
                   // First check if the intersection is at one of the endpoints.
                   if (isValidPointIntersection(streetPoints1[i], streetPoints2[j]))
                   {
                       // Here the indexes are 0 for the first point and 1 for the last point, and
                       // setApproxHouseNumbers reads them that way.
                       m_street1Segmentptnum = i;
                       m_street2Segmentptnum = j;
                       m_closeMatch = true;
                       m_intersectionPoint = new DirectPosition(streetPoints1[i]);
                       // The house numbers are computed only after the indexes have been stored,
                       // because setApproxHouseNumbers reads them.
                       setApproxHouseNumbers( );

                       return true;
                   }
               }
           }
          // If no match check if we have no address ranges for one of the two segments;
          // if so search the full set of points (0=left, 1=right).
           if ((segment1.getRangeCount(0) == 0 && segment1.getRangeCount(1) == 0) || (segment2.getRangeCount(0) == 0 && segment2.getRangeCount(1) == 0))
           {
               // Retrieve the set of points of the segments as arrays for easier access.
               Object[] segment1FullPoints = segment1.getSegmentPoints().toArray();           
               // The full point search runs only when one of the segments has no ranges on either
               // side, so ranged segments match only at their endpoints.
               Object[] segment2FullPoints = segment2.getSegmentPoints().toArray();           

               // Loop over the segment points of the first street trying to find matches over all the points.
               
               for(int i=0; i<segment1FullPoints.length; i++)
               {
				    DirectPosition chkPoint1 = (DirectPosition) segment1FullPoints[i];
                   for(int j=0; j<segment2FullPoints.length; j++)
                   {
					       DirectPosition chkPoint2 = (DirectPosition) segment2FullPoints[j];
                       if (isValidPointIntersection(chkPoint1, chkPoint2))
                       {

                           // In this branch the indexes are positions in the full point list, not
                           // 0/1 endpoint flags; setApproxHouseNumbers treats 0 as low and any
                           // other value as high.
                           m_street1Segmentptnum = i;
                           m_street2Segmentptnum = j;
                           m_closeMatch = true;
                              m_intersectionPoint = new DirectPosition(chkPoint1);
                           setApproxHouseNumbers( );
                           return true;
                       }
                   }
               }
           }
           return false;

    }
    
    /**
     * Gives the range at the segment end set by highlow: 0 returns the first range, any other
     * value returns the last range.
     */
    private Range getRangeOnSeg(Segment seg, int side, int highlow) {
    	// Note: highlow 0 is low, anything else is high
    	int rangeCnt = seg.getRangeCount(side);
    	if (highlow == 0) {
    		return seg.getRangeAt(0, side);
    	}
    	int theRng = rangeCnt -1;
    	Range range = seg.getRangeAt(theRng, side);
    	// if the range holds a single number and is at 'high' end of segment then
    	// we don't want that range object at all, go to the next one.
    	while (theRng > 0 && range.getHighNumber() == range.getLowNumber()) {
    		theRng--;
    		range = seg.getRangeAt(theRng, side);
    	}
    	return range;
    	
    }
    
    /**
     * The long parameters truncate the compressed factors passed in before they are compared.
     */
    private long min(long first, long second) {
    	if (first <= second)
    		return first;
    	else 
    		return second;
    }
    
    private void setApproxHouseNumbers( ){
        int side1 = 0; // 0 is LEFT, 1 is right
        int side2 = side1;
    	Range r1, r2;
    	Segment c1s = m_candidate1.getSegment();
    	Segment c2s = m_candidate2.getSegment();

    	// Left ranges are tried first and the right side is used only if the left gives nothing;
    	// with no range on either side both house numbers stay null.
    	r1 = c1s.getRangeAt(0, side1);
    	r2 = c2s.getRangeAt(0, side2);
    	// if we did not get a range object on the LEFT then search the RIGHT, 
    	// if we still didn't find a range bail at this point - intersection candidates can exist with no ranges
    	if (r1 == null ) {
    		side1 = 1;
    		r1 = c1s.getRangeAt(0, side1);
    		if (r1 == null) return;
    	}
    	if (r2 == null ) {
    		side2 = 1;
    		r2 = c2s.getRangeAt(0, side2);
    		if (r2 == null) return;
    	}
    	// getRangeOnSeg is called only with more than one range, since with one range the first
    	// and last ranges are the same.
    	if (c1s.getRangeCount(side1) > 1) {
    		r1 = getRangeOnSeg(c1s,side1, this.m_street1Segmentptnum);
    	}
    	if (c2s.getRangeCount(side2) > 1) {
    		r2 = getRangeOnSeg(c2s,side2, this.m_street2Segmentptnum);
    	}

    	// Point index 0 maps to the range's from number; any other index maps to its to number.
    	if (m_street1Segmentptnum == 0) {
    		m_Street1HN = r1.getParsedFrom();
    	}
    	else {
    		m_Street1HN = r1.getParsedTo();
    	}
    	if (m_street2Segmentptnum == 0) {
    		m_Street2HN = r2.getParsedFrom();
    	}
    	else {
    		m_Street2HN = r2.getParsedTo();
    	}    	
    }

    
    /**
     * @param candidate1Pnt reference of DirectPosition from the first Candidate
     * @param candidate2Pnt reference of DirectPosition from the second candidate
     * @return true if the x and y distances between the two points are within the fudge factors.
     */
    protected boolean isValidPointIntersection(DirectPosition candidate1Pnt, DirectPosition candidate2Pnt)
    {
        double xFudgeFactor = 0;
        double yFudgeFactor = 0;
        
        ICompressedSegment compressed1 = m_candidate1.getSegment().getSegmentPointsAsCompressed();
        ICompressedSegment compressed2 = m_candidate2.getSegment().getSegmentPointsAsCompressed();
        
        // Without compressed data on both segments the tolerance stays 0, so only exactly equal
        // coordinates match.
        if ((compressed1 == null) || (compressed2 == null))
        {
            // Uncompressed don't have a xFactor or a yFactor.  I still want to do a point thing, but without a fudge
            // factor.  I'll assume the xFudgeFactor and yFudgeFactor is 0 (set at declaration time)
        }
        else
        {
            // Determine what is the smallest xfactor and the smallest yfactor.
            double xFactor = min(m_candidate1.getSegment().getSegmentPointsAsCompressed().getXFactor(), m_candidate2.getSegment().getSegmentPointsAsCompressed().getXFactor());
            double yFactor = min(m_candidate1.getSegment().getSegmentPointsAsCompressed().getYFactor(), m_candidate2.getSegment().getSegmentPointsAsCompressed().getYFactor());

            // A zero or negative factor leaves the tolerance at 0 rather than dividing by it.
            if ((xFactor > 0) && (yFactor > 0))
            {
                // Calculate the fudge factors using xFactor and xFactor squared as an approximation.
                xFudgeFactor = 1.0 / xFactor + 1.0 / (xFactor * xFactor);
                yFudgeFactor = 1.0 / yFactor + 1.0 / (yFactor * yFactor);
            }
        }

        double x1 = candidate1Pnt.getX();
        double x2 = candidate2Pnt.getX();
        double y1 = candidate1Pnt.getY();
        double y2 = candidate2Pnt.getY();

        double xDelta = Math.abs(x1 - x2);
        double yDelta = Math.abs(y1 - y2);

        // Return true if the x and y differences are within their fudge factors. (These values were calculated above.)
        if ((xDelta <= xFudgeFactor) && (yDelta <= yFudgeFactor))
        {

            return true;
        }
        else
        {
            return false;
        }
    }
	/**
	 *  Create a candidate address from this intersection candidate and the input address.
	 *  @param input the Address
	 *  @param constraints the Constraints
	 *  @return a candidate address computed from the two component
	 *  candidates, or null if this is not a close match.
	 *  @throws MapMarkerInternalException
	 */
	public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException
	{
        CandidateAddress returnCandidate = null;
        String geores="";
        
        // Null is returned unless an intersection was found by hasIntersection.
        if (m_closeMatch)
        {

            // The result is built from the first street; its street-specific parts are cleared
            // because they do not apply to an intersection.
            returnCandidate = new CandidateAddress(m_candidate1);
            returnCandidate.setPostAddress(null);
            returnCandidate.setPreAddress(null);
            returnCandidate.setPostThoroughfareType(null);
            returnCandidate.setPreThoroughfareType(null);
            returnCandidate.setAddressNumber((String) null);
            returnCandidate.setPreDirectional(null);
            returnCandidate.setPostDirectional(null);
            
            // Set the fields matched in the candidate here.
            // If the input field is null or an empty string then ALWAYS have it as matched.  Otherwise perform the comparison:
            // the field is matched if both candidate addresses match the input.
            // Country needs to match on both for it to be matched.
            // NOTE:  The order is INPUT value, candidate1 value then the candidate2 value.

            // Check the postcode 1 to input address.
            if ((input.getPostCode1() == null) || (input.getPostCode1().length() == 0))
            {
                returnCandidate.setPostalCode1Matched();
            }
            else
            {
                // They match in the candidate addresses.
                if (input.getPostCode1().equals(m_candidate1.getPostCode1()) && input.getPostCode1().equals(m_candidate2.getPostCode1()))
                {
                    returnCandidate.setPostalCode1Matched();
                }
            }

            // Check the postcode 2 to input address.
            if ((input.getPostCode2() == null) || (input.getPostCode2().length() == 0))
            {
                returnCandidate.setPostalCode2Matched();
            }
            else
            {
            
                if (input.getPostCode2().equals(m_candidate1.getPostCode2()) && input.getPostCode2().equals(m_candidate2.getPostCode2()))
                {
                    returnCandidate.setPostalCode2Matched();
                }
            }

            // Check the area name 1 to input address.
            if ((input.getAreaName1() == null) || (input.getAreaName1().length() == 0))
            {
                returnCandidate.setAreaName1Matched();
            }
            else
            {
            
                if (input.getAreaName1().equals(m_candidate1.getAreaName1()) && input.getAreaName1().equals(m_candidate2.getAreaName1()))
                {
                    returnCandidate.setAreaName1Matched();
                }
            }

            // Check the area name 2 to input address.
            if ((input.getAreaName2() == null) || (input.getAreaName2().length() == 0))
            {
                returnCandidate.setAreaName2Matched();
            }
            else
            {
                if (input.getAreaName2().equals(m_candidate1.getAreaName2()) && input.getAreaName2().equals(m_candidate2.getAreaName2()))
                {
                    returnCandidate.setAreaName2Matched();
                }
            }

            // Check the area name 3 to input address.
            if ((input.getAreaName3()  == null) || (input.getAreaName3().length() == 0))
            {
                returnCandidate.setAreaName3Matched();
            }
            else
            {
                if (input.getAreaName3().equals(m_candidate1.getAreaName3()) && input.getAreaName3().equals(m_candidate2.getAreaName3()))
                {
                    returnCandidate.setAreaName3Matched();
                }
            }

            // Check the area name 4 to input address.
            if ((input.getAreaName4() == null) || (input.getAreaName4().length() == 0))
            {
                returnCandidate.setAreaName4Matched();
            }
            else
            {
                if (input.getAreaName4().equals(m_candidate1.getAreaName4()) && input.getAreaName4().equals(m_candidate2.getAreaName4()))
                {
                    returnCandidate.setAreaName4Matched();
                }
            }

            // Check the Country to input address.
            if ((input.getCountry() != null) && (input.getCountry().length() != 0))
            {
                if ((m_candidate1.getCountryScore() == 1.0) && (m_candidate2.getCountryScore() == 1.0))
                {
                    returnCandidate.setCountryMatched();
                }
            }
            if (m_Street1HN!=null) {
            	// This changes the component candidate itself, so the approximate number appears
            	// in its formatted street address below.
            	m_candidate1.setAddressNumber(m_Street1HN);
            }
            if (m_Street2HN!=null) {
            	m_candidate2.setAddressNumber(m_Street2HN);
            }
			// The combined street address joins both formatted streets with " && ", and the same
			// text is written to the intersection output field.
			returnCandidate.setFormattedStreetAddress( m_candidate1.getFormattedStreetAddress() + " && " + m_candidate2.getFormattedStreetAddress());
            
            returnCandidate.setFormattedLocationAddress(m_candidate1.getFormattedLocationAddress());
            // Just in case post decode accuracy provider not used main address is same as street address
            returnCandidate.setMainAddress(returnCandidate.getFormattedStreetAddress());                
            // Set the main address matched flags.
            if ((m_candidate1.getMainAddressScore() == 1.0) && (m_candidate2.getMainAddressScore() == 1.0))
            {
                returnCandidate.setStreetNameMatched();
            }

            // Check the pre/post thoroughfare prefix/suffix names.
            // If all 4 are matched then a prefix and suffix match between the two candidates is found.
            if ((m_candidate1.getPostAddressScore() == 1.0) && (m_candidate2.getPostAddressScore() == 1.0) && (m_candidate1.getPreAddressScore() == 1.0) && (m_candidate2.getPreAddressScore() == 1.0))
            {
                returnCandidate.setStreetPrefixAndSuffixMatched();
            }

            // Check the match between the pre and post thoroughfare types.
            if ((m_candidate1.getPreThoroughfareTypeScore() == 1.0) && (m_candidate2.getPreThoroughfareTypeScore() == 1.0) && (m_candidate1.getPostThoroughfareTypeScore() == 1.0)
                && (m_candidate2.getPostThoroughfareTypeScore() == 1.0))
            {
                returnCandidate.setThoroughfareTypeMatched();
            }

            // Compare the pre directionals.
            if ((m_candidate1.getPreDirectionalScore() == 1.0) && (m_candidate2.getPreDirectionalScore() == 1.0))
            {
                returnCandidate.setPreDirectionalMatched();
            }
            // Compare the post directionals.
            if ((m_candidate1.getPostDirectionalScore() == 1.0) && (m_candidate2.getPostDirectionalScore() == 1.0))
            {
                returnCandidate.setPostDirectionalMatched();
            }
            
            // This is a closematch, so set both the return candidate status and the precision.
            returnCandidate.setCloseMatch();
            // The point is stored first so that getLocationPoint can hand it back to be converted
            // from WGS84 into the client coordinate system.
            returnCandidate.setLocation(m_intersectionPoint);
            returnCandidate.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(), returnCandidate.getLocationPoint()));
            returnCandidate.setLocationPrecision(6);
            returnCandidate.setCoordSysString(MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject()));
            if (m_candidate1.fromUserDictionary() || m_candidate2.fromUserDictionary()) {
            	returnCandidate.setFromUserDictionary();
            }
            Map adFields = returnCandidate.getAdditionalFields();
            adFields.put(CandidateAddress.INTERSECTION_OUTPUT_STRING, returnCandidate.getFormattedStreetAddress() );

            geores = buildPrecisionCode(returnCandidate);
            returnCandidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
            returnCandidate.addKeyValueToAdditionalFields("StreetDataType", m_candidate1.getVendorCode());
        }
        
        return returnCandidate;
    }

    
    /**
     * Determine whether two intersection objects are the same intersection: they have the
     * same intersection point <b>AND </b>compatible approximate house numbers.
     * 
     * @param that The internal intersection object to check
     * @return true if they are deemed to be the same.
     */
    public boolean isSameIntersection(InternalIntersectionCandidateAddress that)
    {
      // Throws if either candidate has no intersection point, since the point is only set by a
      // successful hasIntersection.
      if (this.m_intersectionPoint.equals(that.m_intersectionPoint) && checkStreetHouseNumbers(that))
      {
        return true;
      }
      else
      {
        return false;
      }
    }

    /* (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
    public boolean equals(Object o)
    {
        // Equality covers only the scores and the dictionary bonus, not the streets or the point;
        // comparing with a non-intersection object throws ClassCastException.
        InternalIntersectionCandidateAddress that = (InternalIntersectionCandidateAddress)o;
        return this.getCombinedAddressScore()==that.getCombinedAddressScore() && 
               this.getCombinedAdditionalFieldsScore()==that.getCombinedAdditionalFieldsScore()&&
        		hasDictionaryBonus() == that.hasDictionaryBonus();
    }

    private boolean rangesEquivalent(Object o) {
    	InternalIntersectionCandidateAddress that = (InternalIntersectionCandidateAddress)o;
    	return checkStreetHouseNumbers(that);
    }
    /**
    * @param o2 an object to compare to.
    * @return 0 if equal, -1 if "o2" is greater, 1 if "o2" is smaller.
    */
    public int compareTo(Object o2)
    {
		// Equal scores with different house-number presence order the candidate that has numbers
		// on both streets first.
		boolean bRangesOkay = false;
		InternalIntersectionCandidateAddress candidate2 = (InternalIntersectionCandidateAddress)o2;
		if (rangesEquivalent(candidate2)) {
			bRangesOkay = true;
		}

		if (this.equals(candidate2) && bRangesOkay) {
		      return 0;
		} else 
		if (this.equals(candidate2) && bRangesOkay == false && this.getApproximateHouseNumberforStreet1() != null && this.getApproximateHouseNumberforStreet2() != null) {
			// if score is high but ranges are not okay then is only useful if it has house num on both streets
		      return 1;			
		} else 
		if (this.equals(candidate2) && bRangesOkay == false &&  candidate2.getApproximateHouseNumberforStreet1() != null && candidate2.getApproximateHouseNumberforStreet2() != null) {
		      return -1;
		}
		
		double address1Score = this.getCombinedAddressScore();
        double address2Score = candidate2.getCombinedAddressScore();

        if (address1Score == address2Score)
        {
            double additionalScore1 = this.getCombinedAdditionalFieldsScore();
            double additionalScore2 = candidate2.getCombinedAdditionalFieldsScore();

            if (additionalScore1 == additionalScore2)
            {
            	// On a full tie the candidate with the dictionary bonus orders higher; with the same
            	// bonus the result is 0.
            	if (this.hasDictionaryBonus() && !candidate2.hasDictionaryBonus()) {
            		return 1;
            	}
            	if (!this.hasDictionaryBonus() && candidate2.hasDictionaryBonus()) {
            		return -1;
            	}
                return 0;
            }
            else if (additionalScore1 < additionalScore2)
            {
                return -1;
            }
            else
            {
                return 1;
            }
        }
        
        else if (address1Score < address2Score)
        {
            return -1;
        }
        else
        {
            return 1;
        }
    }
    
    
    /**
     * @return a string representation of this intersection candidate.
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("InternalIntersectionCandidateAddress:");
        buffer.append("\nIntersection Point: " + m_intersectionPoint);
        buffer.append("\nCloseMatch? " + isCloseMatch());
        buffer.append("\nCombinedAddressScore: " + getCombinedAddressScore());
        buffer.append("\nCombinedAdditionalFieldsScore: " + getCombinedAdditionalFieldsScore());
        buffer.append("\nAddress 1: " + m_candidate1.toString());
        buffer.append("\nAddress 2: " + m_candidate2.toString());
        buffer.append("\nFromUserDictionary: " );
        buffer.append("\nAddress 1: " + m_candidate1.fromUserDictionary() );
        buffer.append("\nAddress 2: " + m_candidate2.fromUserDictionary() );
        return buffer.toString();
    }

    public InternalCandidateAddress getCandidate1() {
        return m_candidate1;
    }

    public InternalCandidateAddress getCandidate2() {
        return m_candidate2;
    }

    public DirectPosition getIntersectionPoint() {
        return m_intersectionPoint;
    }

    public void setIntersectionPoint(DirectPosition pnt) {
        m_intersectionPoint = pnt;
    }

    public void setCombinedAddressScore(double combinedScore) {
        m_combinedAddressScore = combinedScore;
    }

    public void setCombinedAdditionalFieldsScore(
            double combinedAdditionalFieldsScore) {
        m_combinedAdditionalFieldsScore = combinedAdditionalFieldsScore;
    }

    
	public InternalCandidateAddress m_candidate1;
    private InternalCandidateAddress m_candidate2;
	private DirectPosition m_intersectionPoint;
    private boolean m_closeMatch;
    private double m_combinedAddressScore, m_combinedAdditionalFieldsScore;
    // approximate house numbers on the intersecting streets, or null if none
    private ParsedNumber m_Street1HN;
    private ParsedNumber m_Street2HN;
   /**
    * Indexes of the matching point on each segment, stored by privateHasIntersection.
    */
   private int m_street1Segmentptnum, m_street2Segmentptnum;
   private boolean m_dictionaryBonus;


	/**
	 * @return true if both streets have an approximate house number.
	 */
	public boolean streetsHaveHouseNumbers() {
		if (getApproximateHouseNumberforStreet1() != null && getApproximateHouseNumberforStreet2() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Checks street house numbers.
	 * @param that the other intersection candidate.
	 * @return true if the presence of a house number agrees for at least one of the streets.
	 */	
	private boolean checkStreetHouseNumbers(InternalIntersectionCandidateAddress that) {
		// True when the two candidates agree on house-number presence for at least one of the
		// streets, not for both.
		if ((m_Street1HN != null && that.m_Street1HN != null) 
				|| (m_Street1HN == null && that.m_Street1HN == null)
				|| (m_Street2HN != null && that.m_Street2HN != null)
				|| (m_Street2HN == null && that.m_Street2HN == null)) {
			return true;
		}
		return false;
	}
	
	public String getApproximateHouseNumberforStreet1() {
		if (m_Street1HN == null) {
			return null;
		}
		return m_Street1HN.getCombinedAddressNumber();
	}
	
	public String getApproximateHouseNumberforStreet2() {
		if (m_Street2HN == null) {
			return null;
		}
		return m_Street2HN.getCombinedAddressNumber();
	}

	public String buildPrecisionCode(CandidateAddress cand) {

    	// Every intersection gets the same result code, whatever the candidate passed in.
    	return "SX";
    }
}
