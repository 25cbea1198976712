/*
 * Fills in missing area names and post codes from the matched street segment, chooses which
 * house-number range on that segment an address resolves to, and builds formatted street strings
 * from the result. checkSegmentSides picks a matched range for one side at a time,
 * findBestPlaceNameMatch picks a single-number range by place name, and findClosestRange picks the
 * nearest range when no range holds the number. getAddressNumber and getParsedAddressNumber read
 * those choices in that priority, then fall back to the street candidate. A number stored through
 * writeAddressNumber or matchAddressNumber overrides every range-based result in getAddressNumber.
 */
package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;

import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

public abstract class EMEA_InternalCandidateAddress extends InternalCandidateAddress {
	//element names for additional fields
	public static final String ADDRESS_START = "address.start"; //NON-NLS-1$
	public static final String ADDRESS_END = "address.end"; //NON-NLS-1$
	public static final String PRE_MAIN_ADDRESS_COMMON = "address.common.pre.main"; //NON-NLS-1$
	public static final String POST_STREET_TYPE_COMMON = "address.common.post.st_type"; //NON-NLS-1$
	public static final String IS_MAJOR_ROAD = "is.major.road"; //NON-NLS-1$

	private String m_aliasedLocality;
	/**
	 * When non-null, getAddressNumber returns this before looking at any range; it is set only
	 * through writeAddressNumber.
	 */
	private String m_addressNumber;
	/**
	 * When true, getCompleteFormattedStreetAddress appends the input number instead of the
	 * resolved address number.
	 */
	protected boolean m_adjustS4;
	private boolean m_houseNumberFromPlace;
	/**
	 * While true, getAddressNumber, the closest-range branch of getParsedAddressNumber and
	 * checkSegmentSides all skip range lookups; setInputNumber and a place-name match reset it to
	 * false.
	 */
	protected boolean m_bInputNumberNull;
	/**
	 * Smallest doubled-or-plain offset seen so far across both sides, reset to Long.MAX_VALUE by
	 * findClosestRange so the first eligible range always wins.
	 */
	private long m_bestOffset;


	public  EMEA_InternalCandidateAddress (){
		m_addressNumber = null;
		m_aliasedLocality = null;
	}

	public  EMEA_InternalCandidateAddress (final Address addr){
		super(addr);
		m_addressNumber = null;
		m_aliasedLocality = null;
	}

	public boolean isAdjusteS4() {
		return m_adjustS4;
	}

	/**
	 * Falls back to the segment's left-side post code only; the right side is never consulted.
	 */
	public String getPostCode1 () {
	      String postCode = super.getPostCode1();
	      if (postCode == null) {
	         final Segment segment = getSegment();
	         if (segment != null) {
	            postCode = segment.getLeftPostCode1();
	         }
	      }
	      return postCode;
	}

	public String getAreaName3 () {
	      String areaName3 = super.getAreaName3();
	      if (areaName3 == null) {
	         final Segment segment = getSegment();
	         if (segment != null) {
	            areaName3 = segment.getLeftAreaName3();
	         }
	      }
	      return areaName3;
	}

	public String getAreaName4 () {
	      String areaName4 = super.getAreaName4();
	      if (areaName4 == null) {
	         final Segment segment = getSegment();
	         if (segment != null) {
	            areaName4 = segment.getLeftAreaName4();
	         }
	      }
	      return areaName4;
	}

	/**
	 * Assumes the segment's geo info record is an EMEA_GeoInfoRecord; the cast throws
	 * ClassCastException for any other record type.
	 */
	public String getForeignLanguageAreaNames() {
		if (getSegment() != null)  {
			EMEA_GeoInfoRecord geoinfoRecord = (EMEA_GeoInfoRecord) getSegment().getGeoInfoRecord();

		   if (geoinfoRecord != null) {
			   String aliases = geoinfoRecord.getAltLanguageNames();
			   if (aliases != null) {
				   return aliases;
			   }
		   }
		}
		return null;
	}

	   /**
	    * With a geo info record present, only the record's name is used; the segment's left name
	    * is a fallback only when there is no record, and a record with a null name yields null.
	    */
	   public String getAreaName2() {
	      String areaName2 = super.getAreaName2();
	      if (areaName2 == null && getSegment() != null) {
	    	  GeoInfoRecord geoinfoRecord = getSegment().getGeoInfoRecord();

			   if (geoinfoRecord == null) {
				   String an2 = getSegment().getLeftAreaName2();
				   if (an2 != null) return an2;
			   }
			   else {
				   String an2 = geoinfoRecord.getAreaName2();
				   if (an2 != null) return an2;
			   }
	      }

	      return areaName2;
	   }

	   /**
	    * Tries the left side first and uses the right side only when the left is null, so the
	    * right value may also be null.
	    */
	   public String getAreaName1 () {
	      String areaName1 = super.getAreaName1();
	      if (areaName1 == null) {
	         final Segment segment = getSegment();
	         if (segment != null) {
	            String left = segment.getLeftAreaName1();
	            if (left != null)
	               areaName1 = left;
	            else {
	                String right = segment.getRightAreaName1();
	               areaName1 = right;
	            }
	         }
	      }
	      return areaName1;
	   }

	   public void writeAddressNumber ( String addrNum) {
			   this.m_addressNumber = addrNum;

	   }

	   // Keep the reverse-geocoded address number so that getAddressNumber() returns it.
	   public void matchAddressNumber(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
		   super.matchAddressNumber(location,constraints);
		   // The super call is needed because this class's own getAddressNumber would return the
		   // cached or range-derived number instead of the one just matched.
		   String rgAddressNumber = super.getAddressNumber();
		   if (!StringUtils.isEmpty(rgAddressNumber)) {
			   writeAddressNumber(rgAddressNumber);
		   }
	   }

	   /**
	    * Lets callers test length() without null checks, as reconstructMainAddress and
	    * getFormattedPreAddress do.
	    */
	   protected static String noNulls(String in) {
		   return (in == null) ? "" : in; //NON-NLS-1$
	   }

	   /**
	    * Returns a value only when both sides carry an alternate name and the two are equal, so a
	    * one-sided or differing name gives null.
	    */
	   public String getAltAreaName3() {
		  Segment segment = this.getSegment();
		  if (segment != null) {
			   String left =   segment.getLeftAltAreaName();
			   String right =   segment.getRightAltAreaName();
			   if (left != null && right != null) {
				   if (left.equals(right)) {
					   return left;
				   }
			   }
		  }
		   return null;
	   }
	   
		/**
		 * Parses this candidate's resolved number; if it is non-empty and the number score is
		 * exactly 1.0, the candidate is marked matched and given the input's number text. If the
		 * resolved number is empty, only an input with no number counts as matched; an input
		 * number with nothing resolved sets no flag.
		 */
		protected void setAddressNumberFlags(Address input, CandidateAddress candidate) {
          String number = input.getAddressNumber();
          ParsedNumber num = new ParsedNumber(getAddressNumber());
          if (!num.isEmpty())
          {
        	if (getAddressNumberScore() == 1.0) {
        		candidate.setAddressNumberMatched();
               candidate.setAddressNumber (number);
            }
         }
         else if (input.getAddressNumber() == null) {
           // If the input didn't have an address number, it's a perfect match!

        	candidate.setAddressNumberMatched();
         }
		}

	/**
	 * Side 0 is scanned before side 1 and a later range must be strictly closer, so on equal
	 * offsets the side 0 range is kept.
	 */
	public void findClosestRange() {
		m_bestOffset = Long.MAX_VALUE;
		calculateSegmentOffset (0);
		calculateSegmentOffset (1);
	}


	/**
	 * Keeps the range with the smallest offset from the input number across both sides; a later range
	 * replaces the best only when strictly closer, so ties keep the earlier one. Returns early
	 * when there is no input number; the segment is assumed to be non-null.
	 */
	private void calculateSegmentOffset (int side) {
	      final ParsedNumber parsedNumber = getInputNumber();
	      if (parsedNumber == null) {
	         return;
	      }
	      final Segment segment = getSegment();
	      final int numRanges = segment.getRangeCount(side);
	      final List theseRanges = segment.getRanges(side);
	      final int inputOddEven = parsedNumber.isRangeOddEvenBoth();

	      long bestOffset = m_bestOffset;
	      for (int i = 0; i < numRanges; i++) {
	         final Range range = (Range) theseRanges.get(i);
	         final int oddEven = range.getOddEven();
	         // A range code of 0 accepts any input, an equal code accepts a matching input, and
	         // code 5 is accepted only when the range has intermediate records.
	         if (oddEven == 0
	               || inputOddEven == oddEven
	               || (oddEven == 5
	                     && range.getIntermediateRecordArray() != null)) {
	            long offset = range.computeOffsetFromRange (parsedNumber);
	            // ranges spanning several numbers count double
	            if (!range.getParsedFrom().equals(range.getParsedTo())) {
	               offset *= 2;
	            }
	            if (offset < bestOffset) {
	               setClosestRange(i);
	               setClosestSegmentSide(side);
	               bestOffset = offset;
	               // The field is updated as well as the local so the second side's call compares
	               // against the best from the first side.
	               m_bestOffset = offset;
	            }
	         }
	      }
	}

	/**
	 * Requires a non-null segment and a closest range already chosen by findClosestRange; the
	 * stored offset is doubled by the same rule as in calculateSegmentOffset so the two values
	 * compare alike.
	 */
	public long getAdjustedOffset(){

		Segment segment = this.getSegment();
		Range range = segment.getRangeAt(this.getClosestRangeNumber(), this.getClosestSegmentSide());

		long offset = range.getRangeOffset();

		if (!range.getParsedFrom().equals(range.getParsedTo())) {
	         offset *= 2;
	    }

		return offset;
	}

	  /**
	   * Only ranges whose from and to numbers are equal take part. Scores below the place minimum
	   * are zeroed, so they can never beat the starting 0.0, and a strict comparison keeps the
	   * first range reaching the best score.
	   */
	  protected void findBestPlaceNameMatch(final ScoringAddress inputAddress) {
		      final Segment segment = getSegment();
		      double bestRangeScore = 0.0;
		      double score;
		      final double placeMinimum = getPlaceMinimum();

		      if (segment == null) {
		         return;
		      }
		      String placeName = null;
		      String currentPlaceName;
		      for (int side = 0; side < 2; side++) {
		         final List rangeList = segment.getRanges(side);
		         final int rangeCount = rangeList.size();
		         for (int i = 0; i < rangeCount; i++) {
		            final Range range = (Range) rangeList.get(i);
			         if (range.getParsedFrom().equals(range.getParsedTo())) {
			        	 currentPlaceName = range.getPlaceName();
			             score = inputAddress.scorePlaceName(currentPlaceName);
			             if (score < placeMinimum) {
			                score = 0.0;
			             }

			             if (score > bestRangeScore) {
			                bestRangeScore = score;
		                // The side changes only when both end numbers are non-zero, while the
		                // matched range number below is set regardless.
		                maybeSetSegmentSide(side, range);
			            setMatchedRangeNumber(i);
			           	// Marks the match so the address number is read from the range's from
			           	// value, and clears the null-input flag so getAddressNumber's range branch
			           	// runs.
			           	setNumberFromPlaceMatch(true);

			           	m_bInputNumberNull = false;

			           	placeName = currentPlaceName;
			            }
			         }
		         }
		      }
		      // Stored even when nothing matched, in which case the score is 0.0.
		      setPlaceNameScore(bestRangeScore);
		   }

	/**
	 * Note: When we're doing reverse geocode (with S4 on) do not call this at any point
	 * Use getAddressNumber() instead.
	 */
	public ParsedNumber getParsedAddressNumber() {

		// Priority: the matched range (its from number after a place match, else its matched
		// number), then the number in the closest range nearest the input, then the street
		// candidate's own parsed number. Unlike getAddressNumber, the matched-range branch does
		// not check the null-input flag.
		Segment segment = this.getSegment();
	    ParsedNumber inputNumber = getInputNumber();

	    if (hasMatchingRange()) {
			Range range = null;
			List rangeList = segment.getRanges(this.getSegmentSide());
			if (rangeList != null) {
				// An empty list leaves range null, so control falls through to the street
				// candidate.
				if (rangeList.size() > 0) {
					range = (Range) rangeList.get(this.getMatchedRangeNumber());
				}
			}
			if (range != null) {
				if (isHouseNumberFromPlaceMatch()) {
					return range.getParsedFrom();
				}
				else {
					return range.getMatchedRangeNumber();
				}
			}
	    }
	    else if (!m_bInputNumberNull && inputNumber != null && hasClosestRange()) {
	         Range range = null;
	         List rangeList = segment.getRanges(this.getClosestSegmentSide());
			 if (rangeList != null) {
				if (rangeList.size() > 0) {
					range = (Range) rangeList.get(this.getClosestRangeNumber());
				}
			 }
	         if (range != null) {
	            return range.getClosestAddressNumber (inputNumber);
	         }
	    }
	    return getStreetCandidateAddress().getParsedAddressNumber();
	}


	/**
	 *
	 * ONLY call once reverse lookup is complete
	 */
   public String getAddressNumber() {
	      // A stored number wins over every range-based result.
	      if (m_addressNumber != null) {
	          return m_addressNumber;
	       }
	      Segment segment = this.getSegment();
	      ParsedNumber inputNumber = getInputNumber();
	      StreetCandidateAddress address = getStreetCandidateAddress();
	      // Both range branches need an input number and the flag cleared; otherwise the street
	      // candidate's number is returned.
	      if (!m_bInputNumberNull && inputNumber != null) {
		    if (hasMatchingRange()) {
		    	Range range = null;
		    	List rangeList = segment.getRanges(this.getSegmentSide());
		    	if (rangeList != null) {
		    		if (rangeList.size() > 0) {
		    			range = (Range) rangeList.get(this.getMatchedRangeNumber());
		    		}
		    	}
		    	if (range != null) {
		    		if (isHouseNumberFromPlaceMatch()) {
		    			return range.getParsedFrom().getCombinedAddressNumber();
		    		}
		    		else {
		    			return range.getMatchedRangeNumber().getCombinedAddressNumber();
		    		}
		    	}
		    } else if (hasClosestRange()) {
		    	Range range = null;
		    	List rangeList = segment.getRanges(this.getClosestSegmentSide());
		    	if (rangeList != null) {
		    		if (rangeList.size() > 0) {
		    			range = (Range) rangeList.get(this.getClosestRangeNumber());
		    		}
		    	}
		    	if (range != null) {
		    		return range.getClosestAddressNumber(inputNumber).getCombinedAddressNumber();
		       	}
		    }
	      }
	      return address.getAddressNumber();
   }

   /**
    * Returns the base class value, bypassing the stored number and the range lookups of this
    * class's getAddressNumber.
    */
   public String retrieveAddrNum() {
	   return super.getAddressNumber();
   }

	   /**
	    * Runs for one side per call; the chosen range and its side persist through
	    * setMatchedRangeNumber and setSegmentSide, so a call for a second side competes with the
	    * first side's pick.
	    */
	   public void checkSegmentSides(final ScoringAddress parsedAddress, final int side) {
		   if (m_bInputNumberNull || getInputNumber() == null) {
			   return;
		   }

		   Range range;
		      final Segment segment = getSegment();
		      Range bestRange = null;
		      double bestRangePlaceNameScore = 0.0;
		      int fieldsMatched;
		      double newRangePlaceNameScore;
		      final double placeMinimum = getPlaceInRangeMinimum();

		      if (segment == null) {
		         return;
		      }

	          final ParsedNumber unitNumber  = new ParsedNumber(parsedAddress.getUnitValue());
	          final String unitType = parsedAddress.getUnitType();

		      // main loop to set segment side
		         final List rangeList = segment.getRanges(side);
		         final int inputOddEven = getInputNumber().isRangeOddEvenBoth();
		         int oddEven;
		         final int count = rangeList.size();

		         for (int i = 0; i < count; i++) {
		            range = (Range) rangeList.get(i);
		            oddEven = range.getOddEven();
		            // Range code 2 is skipped only for input code 1 and range code 1 only for
		            // input code 2; code 0 accepts all, and code 5 needs intermediate records.
		            if (oddEven == 0
		                  || (oddEven == 2 && inputOddEven != 1)
		                  || (oddEven == 1 && inputOddEven != 2)
		                  || (oddEven == 5
		                  	&& range.getIntermediateRecordArray() != null)) {
		               fieldsMatched = range.isNumberInRange (getInputNumber());


		               if (fieldsMatched > 0 && unitNumber != null) {
			            	  range.findMatchingRangeUnit(unitNumber, unitType);
		               }
		               newRangePlaceNameScore = parsedAddress.scorePlaceName(range.getPlaceName());
		               if (newRangePlaceNameScore < placeMinimum) {
		                  newRangePlaceNameScore = 0.0;
		               }
		               // More matched number fields wins outright and raises the stored count that
		               // later ranges must meet.
		               if (fieldsMatched > this.getCntAddressNumberFieldsMatched()) {
		                  setCntAddressNumberFieldsMatched (fieldsMatched);
			              setMatchedRangeNumber(i);
		                  bestRange = range;
		                  bestRangePlaceNameScore = newRangePlaceNameScore;
		                  setSegmentSide(side);
		               }
		               else if (fieldsMatched > 0
		                     && fieldsMatched == getCntAddressNumberFieldsMatched()) {
		                  // Compare the number of addresses in each range and
		                  // take the range with the fewest.
		                  // If no range was picked in this pass yet, compare
		                  // against the currently matched one.
		                  if (bestRange == null) {
		                     // Example: side 0 picked range 2 with 3 fields and side 1's range 0
		                     // also matches 3; bestRange is loaded from side 0's range 2 so the
		                     // tie-breakers compare against it. This loaded score is not zeroed
		                     // against the place minimum.
		                     bestRange =
		                        (Range) segment.getRanges (getSegmentSide()).get(getMatchedRangeNumber());
		                     bestRangePlaceNameScore = parsedAddress.scorePlaceName(bestRange.getPlaceName());
		                  }
		                  if (range.computeAddressesInRange() < bestRange.computeAddressesInRange()) {
		                	 setMatchedRangeNumber(i);
		                     bestRange = range;
		                     bestRangePlaceNameScore = newRangePlaceNameScore;
		                     setSegmentSide(side);
		                  } else if (range.hasMatchingRangeUnit() && !bestRange.hasMatchingRangeUnit()) {
		                	  setMatchedRangeNumber(i);
		                      bestRange = range;
		                      bestRangePlaceNameScore = newRangePlaceNameScore;
		                      setSegmentSide(side);
		                  } else if (range.hasMatchingRangeUnit() && bestRange.hasMatchingRangeUnit() && range.getRangeUnitAt(range.getMatchingRangeUnit()).getTypeMatched() && !bestRange.getRangeUnitAt(bestRange.getMatchingRangeUnit()).getTypeMatched()) {
		                	  setMatchedRangeNumber(i);
		                      bestRange = range;
		                      bestRangePlaceNameScore = newRangePlaceNameScore;
		                      setSegmentSide(side);
		                  } else if (newRangePlaceNameScore > bestRangePlaceNameScore) {
		                	 setMatchedRangeNumber(i);
		                     bestRange = range;
		                     setSegmentSide(side);
		                     bestRangePlaceNameScore = newRangePlaceNameScore;
		                  }
		               }
		            }
		         }
		      }

	   public void setInputNumber (final ParsedNumber inputNumber) {
		   super.setInputNumber(inputNumber);

		   // A new input number re-enables the range lookups that the flag would skip.
		   m_bInputNumberNull = false;

	   }
	   
	   /**
	    * Order is number, pre address, pre type, main address, post type, post address, unit
	    * value, unit type, each followed by one space. Example: number 12, main High, post type
	    * Street gives "12 High Street" once the trailing space is removed.
	    */
	   public String getFormattedStreetAddress() {
		   StringBuffer str = new StringBuffer();
		   String tmp;
		   // With a perfect number score the input's number is echoed verbatim; otherwise the
		   // resolved number is used.
		   if (getAddressNumberScore() == 1d && !m_bInputNumberNull) {
			   str.append(getInputNumber().getCombinedAddressNumber());
			   str.append(' ');
		   }
		   else {
			   tmp = getAddressNumber();
			   if (tmp != null) {
				   str.append(tmp);
				   str.append(' ');
			   }
		   }
		   tmp = getPreAddress();
		   if (tmp != null) {
			   str.append(tmp);
			   str.append(' ');
		   }
		   tmp = getPreThoroughfareType();
		   if (tmp != null) {
			   str.append(tmp);
			   str.append(' ');
		   }
		   tmp = getMainAddress();
		   if (tmp != null) {
			   str.append(tmp);
			   str.append(' ');
		   }
		   tmp = getPostThoroughfareType();
		   if (tmp != null) {
			   str.append(tmp);
			   str.append(' ');
		   }
		   tmp = getPostAddress();
		   if (tmp != null) {
			   str.append(tmp);
			   str.append(' ');
		   }
		   tmp = getUnitValue();
		   if (tmp != null) {
			   str.append(tmp);
			   str.append(' ');
		   }
		   tmp = getUnitType();
		   if (tmp != null) {
			   str.append(tmp);
			   str.append(' ');
		   }
		   int len = str.length();
		   if (len != 0) {
			   str.deleteCharAt(len-1);
		   }

		   return str.toString();
	   }

	public boolean isHouseNumberFromPlaceMatch() {
		return m_houseNumberFromPlace;
	}

	protected void setNumberFromPlaceMatch(final boolean value) {
		m_houseNumberFromPlace = value;
	}


   protected void maybeSetSegmentSide(final int side, Range range) {
         ParsedNumber from = range.getParsedFrom();
          long from_value = from.getAddressNumber();

         if (from_value != 0) {
	        ParsedNumber to = range.getParsedTo();
	         long to_value = to.getAddressNumber();

	        if (to_value != 0)
		         setSegmentSide(side);

         }
   }

   /**
    * After the base class sets the point, a candidate with a location but no address number gets
    * precision 2.
    */
   public void setGeocodedPoint (final CandidateAddress candidate,
			   int debugLevel, final IConstraints constraints, ResourceBundle errorBundle){

	   super.setGeocodedPoint(candidate, debugLevel, constraints, errorBundle);

      if (candidate.getLocationPoint() != null   && candidate.getAddressNumber() == null) {
          candidate.setLocationPrecision(2);

      }
   }

   /**
    * A non-empty first generic field is returned as is; otherwise main and post address are joined
    * with one space, so main "Rue X" and post "Nord" give "Rue X Nord".
    */
   public static String reconstructMainAddress(final Address pa){
	   String unparsedAddress = pa.getGenericField1();
	   if(unparsedAddress != null && unparsedAddress.length()>0){
		   return unparsedAddress;
	   }else{
		   StringBuffer buff = new StringBuffer();
		   String tmp = noNulls(pa.getMainAddress());
		   if(tmp.length()>0){
			   buff.append(tmp);
		   }
		   tmp = noNulls(pa.getPostAddress());
		   if(tmp.length()>0){
			   buff.append(' ');
			   buff.append(tmp);
		   }
		   return buff.toString();
	   }
   }

   /**
    * Order is the post-street-type common field, the pre address, then the pre-main common field;
    * a space is added after the first two unless one is already there, and the result is trimmed.
    */
   public static String getFormattedPreAddress(final Address cand){
	      StringBuffer buff = new StringBuffer();

	      String tmp = noNulls((String)cand.getAdditionalFields().get(POST_STREET_TYPE_COMMON));
	      if(tmp.length()>0){
	         buff.append(tmp);
	         if(!tmp.endsWith(" "))
	            buff.append(" ");
	      }
	      tmp = noNulls(cand.getPreAddress());
	      if(tmp.length()>0){
	         buff.append(tmp);
	         if(!tmp.endsWith(" "))
	            buff.append(" ");
	      }
	      tmp = noNulls((String)cand.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON));
	      if(tmp.length()>0){
	         buff.append(tmp);
	      }

	      return buff.toString().trim();
   }

   public String getAliasedLocality(){
	   return m_aliasedLocality;
   }

   public void setAliasedLocality(final String loc){
	   m_aliasedLocality = loc;
   }
   /**
	 * @return Returns the complete formatted address
	 */
	 protected String getCompleteFormattedStreetAddress(){
		 StringBuffer buf = new StringBuffer();
		 String foramttedMainAddressString = getFormattedStreetAddress();
		 buf.append(foramttedMainAddressString);
	    if (m_adjustS4)
	      buf.append(" " + getInputNumber().getCombinedAddressNumber());
	    else {
		   if (getAddressNumber() != null && getAddressNumber().length() != 0)
	      	buf.append(" " + getAddressNumber());
	    }
		return buf.toString();
	}
}
