package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_GeoInfoRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SWE_InternalCandidateAddress extends InternalCandidateAddress
{
  private boolean m_bSwappedArea3and4scores = false;
	
  private static final double ALTERNATE_SCORING_THRESHOLD = 0.7d;
  private static final double SWAP_AREA_34_SCORING_THRESHOLD = 0.8d;
  private static final double ATTEMPT_SWAP_AREA_34_THRESHOLD = 1.0d;

  private boolean m_adjustS4;

  public static final String POST_STREET_TYPE_SEPARATOR = "POST_STREET_TYPE_SEPARATOR";

  int matchedAltAreaName1Index = -1;
  int matchedAltAreaName2Index = -1;
  int matchedAltAreaName3Index = -1;
  int matchedAltAreaName4Index = -1;


  public SWE_InternalCandidateAddress()
  {
    super();
  }


  public SWE_InternalCandidateAddress(Address addr)
  {
    super(addr);
    // The matched alternate indexes are copied so that a copy formats its area names the same way
    // as the original.
    if (addr instanceof SWE_InternalCandidateAddress)
    {
      matchedAltAreaName1Index = ((SWE_InternalCandidateAddress)addr).matchedAltAreaName1Index;
      matchedAltAreaName2Index = ((SWE_InternalCandidateAddress)addr).matchedAltAreaName2Index;
      matchedAltAreaName3Index = ((SWE_InternalCandidateAddress)addr).matchedAltAreaName3Index;
      matchedAltAreaName4Index = ((SWE_InternalCandidateAddress)addr).matchedAltAreaName4Index;
    }
  }


  @Override
public void scoreAreaNames(ScoringAddress scoringAddress)
  {
    super.scoreAreaNames(scoringAddress);

    scoreAlternateAreaName1(scoringAddress);
    scoreAlternateAreaName2(scoringAddress);
    scoreAlternateAreaName3(scoringAddress);
    scoreAlternateAreaName4(scoringAddress);
   
    // area name 3 score, used by both the swap and non-swap checks
	  double an3score = getAreaName3Score();
	    
	  // Area names 3 and 4 are tried in swapped roles only when the input has area name 3 but no
	  // area name 4 and area name 3 did not score a full 1.0. One swapped score above 0.8 is
	  // enough to take both swapped scores, even if the other one is lower.
	  if (an3score < ATTEMPT_SWAP_AREA_34_THRESHOLD && !StringUtils.isEmpty(scoringAddress.getAreaName3()) && StringUtils.isEmpty(scoringAddress.getAreaName4()))
	  {
	    double an3as4score = scoringAddress.scoreAreaName4(getAreaName3());
	    double an4as3score = scoringAddress.scoreAreaName3(getAreaName4());
	    
	    if ( an3as4score > SWAP_AREA_34_SCORING_THRESHOLD || an4as3score > SWAP_AREA_34_SCORING_THRESHOLD )
	    {
	      setAreaName3Score(an4as3score);	      
	      setAreaName4Score(an3as4score);
	      
	      m_bSwappedArea3and4scores = true;
	      // Returning here skips the substring check below, so the swapped scores are final.
	      return;	      // we're done
	    }
	  }
	  
	  // if the area name 3 is contained in the input, score the remainder against area names 4 and 2
	  if (an3score != 1.0d)
	  {
        String in = scoringAddress.getAreaName3(); // grab input string
		double an4currentScore = getAreaName4Score();
		double an2currentScore = getAreaName2Score();
              
        String an3 = getAreaName3(); // grab the subset string
        if ((StringUtils.isEmpty(in)==false) && (StringUtils.isEmpty(an3)==false))
        {
          int idx = in.indexOf(an3);
          if (idx >= 0) // subset found; now remove it from the input and compare end result against 4 & 2
          {
            // Every occurrence is removed, not only the one at idx.
            String poss = in.replace(an3,"");
            poss = poss.trim();

            double an4newScore = scoringAddress.getStringScorer().scoreString(poss, getAreaName4());
            double an2newScore = scoringAddress.getStringScorer().scoreString(poss, getAreaName2());
            if ((an4newScore > an2newScore) && (an4newScore > an4currentScore))
            {
              setAreaName4Score(an4newScore);
              // The area name 3 score is raised to 1.0 only when the remainder improved area name
              // 4 or area name 2.
              setAreaName3Score(1.0d);
            }
            else if ((an2newScore > an4newScore) && (an2newScore > an2currentScore))
            {
              setAreaName2Score(an2newScore);
              setAreaName3Score(1.0d);
            }
          }
        }
      }
  }

  
  @Override
public String getFormattedLocationAddress()
  {
    StringBuilder sb = new StringBuilder();
    SWE_GeoInfoRecord record = (SWE_GeoInfoRecord)getSegment().getGeoInfoRecord();    
    
    String postcode = getPostCode1();
    String adjustedPostCode = SWE_AddressUtils.adjustPostCodeFormatting(postcode, postcode);
    if (!StringUtils.isEmpty(adjustedPostCode))
    {
      sb.append(adjustedPostCode);
      // The postcode and separator are left out entirely when the adjusted postcode is empty.
      sb.append(' ');  // always append a single space separator between postcode and area name      
    }
    
    // The matched alternate area name 3 replaces the primary name in the formatted location.
    if (record != null && matchedAltAreaName3Index >= 0)
    {
      // Alternate area name3 is matched to the input
      sb.append(record.getAltAreaName3Array()[matchedAltAreaName3Index]);
    }
    else
    {
      sb.append(getAreaName3());
    }

    return sb.toString();
  }
  

  /**
   * As SWE_InternalCandidateAddress extends InternalCandidateAddress, it is possible that a candidate is found for input range that does not
   * represent the address in input.  In the non-NewEurope world, this is ok since the adjusted parsed value is correct for the returned range
   * (e.g., 000 & 001 are correct for 1.  Whereas in the NE world, 000 should be presented as 1 (or 1C), and 001 should be presented as 1A.
   * Thus, the code below resets the matched range number for the range returned if the range number matches the input number.
   * 
   * @param input Address
   * @param constraints IConstraints
   * @return the candidate address
   * @throws MapMarkerInternalException
   */
  @Override
public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException
  {
    String addrNum = this.getAddressNumber();
    
    if (addrNum != null && StringUtils.isNumeric(addrNum))
    {
      // A range endpoint with a suffix, such as "1A", is used as the matched number only when the
      // input gave this same plain number. This keeps such an endpoint from being shown as a
      // different house.
      if (StringUtils.equals(addrNum,input.getAddressNumber()))
      {
        long addressAsNumber = Long.parseLong(addrNum);
      
        int matchedRange = this.getMatchedRangeNumber();
        int side = this.getSegmentSide();
        
        if (matchedRange >= 0)
        {
          Range range = this.getSegment().getRangeAt(matchedRange,side);
          ParsedNumber from = range.getParsedFrom();
          ParsedNumber to = range.getParsedTo();
          
          if ((from.isPureNumeric() == false) && (addressAsNumber == from.getAddressNumber()))
          {
            range.setMatchedRangeNumber(from);
          }
          else if ((to.isPureNumeric() == false) && (addressAsNumber == to.getAddressNumber()))
          {
            range.setMatchedRangeNumber(to);
          }
        }
      }
    }

    // A full predirectional match raises the additional parser fields score to 2 only while the
    // base conversion runs. It is restored afterwards so this candidate keeps its own score.
    double old = this.getAdditionalParserFieldsScore();
    
    if (this.getPreDirectionalScore() == 1d)
    {
      this.setAdditionalParserFieldsScore(2d);
    }

    CandidateAddress candidate = super.toCandidateAddress(input, constraints); 
    if (candidate.getPrecisionCode().startsWith("S4"))
    {
      if (StringUtils.isEmpty(candidate.getAddressNumber()))
      {
        if (getInputNumber() != null && !StringUtils.isEmpty(getInputNumber().getCombinedAddressNumber()))
        {
          // This defaults to "true", and only the exact text "true", ignoring case, turns it on.
          String returnInputHouse = constraints.getCustomString("RETURN_INPUT_HOUSE_ON_S4_MATCH", "true");
        
          if (Boolean.valueOf(returnInputHouse))
          {
            // m_adjustS4 impacts getFormattedStreetAddress, which needs to occur before .setAddressNumber as that will null m_adjustedNumber
            m_adjustS4 = true;
            candidate.setFormattedStreetAddress(this.getFormattedStreetAddress());
            candidate.setAddressNumber(getInputNumber().getCombinedAddressNumber());
          }
        }
      }
    }
    
    this.setAdditionalParserFieldsScore(old);

    // full-address is to be formatted (note that while SWE may be postcode formatting, it does not internally or externally reformat postcodes
    String postcode = candidate.getPostCode1();
    candidate.setPostCode1(SWE_AddressUtils.adjustPostCodeFormatting(postcode, postcode));
        
    candidate.setGenericField1(null);  // clear the generic fields
    candidate.setGenericField2(null);
    candidate.setGenericField3(null);
    candidate.setGenericField4(null);
    
    SWE_GeoInfoRecord geoInfoRecord = (SWE_GeoInfoRecord)this.getSegment().getGeoInfoRecord();    

    if (geoInfoRecord != null)
    {
	    // An index of 0 or more means an alternate name scored better than the primary name, so
	    // the alternate name is returned in its place.
	    if (matchedAltAreaName1Index >= 0)
	    {
	  	  candidate.setAreaName1(geoInfoRecord.getAltAreaName1Array()[matchedAltAreaName1Index]);
	    }
	    if (matchedAltAreaName2Index >= 0)
	    {
		  candidate.setAreaName2(geoInfoRecord.getAltAreaName2Array()[matchedAltAreaName2Index]);
	    }
	    if (matchedAltAreaName3Index >= 0)
	    {
          candidate.setAreaName3(geoInfoRecord.getAltAreaName3Array()[matchedAltAreaName3Index]);
	    }
	    if (matchedAltAreaName4Index >= 0)
	    {
          candidate.setAreaName4(geoInfoRecord.getAltAreaName4Array()[matchedAltAreaName4Index]);
	    }
    }

    // The separator is only an internal formatting marker for getFormattedStreetAddress and must
    // not appear in the returned fields.
    candidate.getAdditionalFields().remove(POST_STREET_TYPE_SEPARATOR);
    
	candidate.addKeyValueToAdditionalFields("StreetDataType", this.getVendorCode());

    return candidate;
  }  

  
  @Override
public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints)
  throws MapMarkerInternalException
  {
    ReverseGeocodeCandidateAddress candidate = super.toCandidateAddress(location, constraints);    
      
    // address is to be formatted
    candidate.setFormattedLocationAddress(SWE_AddressUtils.adjustPostCodeFormatting(candidate.getFormattedLocationAddress(), candidate.getPostCode1()));
    
    // full-address is to be formatted (note that while SWE may be postcode formatting, it does not internally or externally reformat postcodes
    String postcode = candidate.getPostCode1();
    candidate.setPostCode1(SWE_AddressUtils.adjustPostCodeFormatting(postcode, postcode));
  
    candidate.getAdditionalFields().remove(POST_STREET_TYPE_SEPARATOR);
    
    return candidate;
  }
  
  
  @Override
  public String getPostCode1()
  {
    String postCode1 = super.getPostCode1();
    // Only when both sides of the segment agree is their shared value used as the fallback.
    // Otherwise the value stays null.
    if (postCode1 == null)
    {
      Segment segment = this.getSegment();
      if (segment != null)
      {
        String left = segment.getLeftPostCode1();
        String right = segment.getRightPostCode1();
        if (StringUtils.equals(left, right))
        {
          return left;
        }
      }
    }
    
    return postCode1;
  }
  
  
  @Override
  public String getAreaName3()
  {
    String areaName3 = super.getAreaName3();
    if (areaName3 == null)
    {
      Segment segment = this.getSegment();
      if (segment != null)
      {
        // check geo info record first
        GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
        if (geoInfoRecord != null)
        {
          return geoInfoRecord.getAreaName3();
        }
        
        String left = segment.getLeftAreaName3();
        String right = segment.getRightAreaName3();
        if (StringUtils.equals(left, right))
        {
          return left;
        }
      }
    }
    
    return areaName3;
  }

  
  @Override
  public String getAreaName4()
  {
    String areaName4 = super.getAreaName4();
    if (areaName4 == null)
    {
      Segment segment = this.getSegment();
      if (segment != null)
      {
        // defer to geo info record
        GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
        if (geoInfoRecord != null)
        {
          return geoInfoRecord.getAreaName4();
        }        
        String left = segment.getLeftAreaName4();
        String right = segment.getRightAreaName4();
        if (StringUtils.equals(left, right))
        {
          return left;
        }
      }
    }
    
    return areaName4;
  }
  

  @Override
  public String getAreaName2()
  {
    String areaName2 = super.getAreaName2();
    if (areaName2 == null)
    {
      Segment segment = this.getSegment();
      if (segment != null)
      {
        /* Obtain areaName2 from the geo info record if it exists, otherwise from the segment fields directly */
    	GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
    	if (geoInfoRecord != null)
        {
          return geoInfoRecord.getAreaName2();
        }
    	
        String left = segment.getLeftAreaName2();
        String right = segment.getRightAreaName2();
        if (StringUtils.equals(left, right))
        {
          return left;
        }
      }
    }
    
    return areaName2;
  }
  

  @Override
  public String getAreaName1()
  {
    String areaName1 = super.getAreaName1();
    if (areaName1 == null)
    {
      Segment segment = this.getSegment();
      if (segment != null)
      {
        GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
        if (geoInfoRecord != null)
        {
          return geoInfoRecord.getAreaName1();
        }        
        String left = segment.getLeftAreaName1();
        String right = segment.getRightAreaName1();
        if (StringUtils.equals(left, right))
        {
          return left;
        }
      }
    }
    
    return areaName1;
  }
  
  
  
  @Override
public String getFormattedStreetAddress()
  {
	  // A non-empty generic field 4 is returned as it is and bypasses all the assembly below.
	  String unparsedAddress = this.getGenericField4();  // unparsed address, returned as is when set
	  if (unparsedAddress != null && unparsedAddress.length() > 0)
	  {
		return unparsedAddress;
	  }
	  else
	  {
    HashMap fields = this.getAdditionalFields();

    StringBuilder buf = new StringBuilder();
    
    String preDir = this.getPreDirectional();
    if (!StringUtils.isEmpty(preDir))
    {
      buf.append(preDir).append(' ');
    }

    String newMainAddress = this.getMainAddress();
    if (newMainAddress != null && newMainAddress.length() != 0) 
    {
      buf.append(newMainAddress);
    }

    String postTT = this.getPostThoroughfareType();
    if (postTT != null && postTT.length() != 0) 
    {
      String postStrTypeSep = (String)fields.get(POST_STREET_TYPE_SEPARATOR);
      // No space is added after a trailing hyphen, so a hyphenated main address joins directly
      // onto the type. A space goes before the type only when the separator field is present.
      if (postStrTypeSep != null && buf.length() > 0 && buf.charAt(buf.length()-1) != '-')
      {
        buf.append(' ');
      }
      buf.append(postTT);
    }

    String postAddr = this.getPostAddress();
    if (postAddr != null && postAddr.length() != 0) 
    {
      // An empty buffer, with no main address and no post type, gets no space.
      if (buf.length() > 0 && buf.charAt(buf.length()-1) != '-')
      {
        buf.append(' ');
      }
      buf.append(postAddr);
    }
    
    /*
     * Check if we need to tack on any non dp-value address numbers.
     * The internal version of getAddressNumber(), if called below (instead of this one)
     * would trigger a call to our own version, therefore this code is necessary.
     */
    String addrNum = this.getAddressNumber();
    // In S4 mode with no stored number and no post address, the combined input number is shown
    // instead.
    if (addrNum == null && postAddr == null && m_adjustS4)
    {
        addrNum = getInputNumber().getCombinedAddressNumber();
    }
    
    // Street centroid fallback candidates leave out the number unless S4 adjustment is on.
    if (addrNum != null && addrNum.length() != 0 && (m_adjustS4 || !finalizingStreetCentroidFallbackCandidate)) 
    {
      if (buf.length() > 0 && buf.charAt(buf.length()-1) != ' ')
      {
        buf.append(' ');
      }
      buf.append(addrNum);
    }
    return buf.toString();
	  }
  }
  
  @Override
  public boolean equals(Object o)
  {
	// This relies on super.equals rejecting objects of other types before the cast. Candidates
	// with the same data are still told apart when only one of them has an area name 4 or when
	// their predirectionals differ.
	if (!super.equals(o))
	{
	  return false;
	}

	SWE_InternalCandidateAddress that = (SWE_InternalCandidateAddress)o;
	boolean bThisEmpty = StringUtils.isEmpty(this.getAreaName4());
	boolean bThatEmpty = StringUtils.isEmpty(that.getAreaName4());
	
	if (bThisEmpty != bThatEmpty)
	{
		return false;
	}
	
	if (!StringUtils.equals(this.getPreDirectional(), that.getPreDirectional()))
	{
		return false;
	}
	
	return true;
  }
  
  
  @Override
public int compareTo(Object o2)
  {
	int res = super.compareTo(o2);
	
	if (res == 0)
	{
	  SWE_InternalCandidateAddress thatCandidate = (SWE_InternalCandidateAddress)o2;
	  
	  // When the base comparison ties, the higher area name 4 score ranks higher. Next a candidate
	  // without an area name 4 ranks above one with it (as in LocalityStreetFilter), and then the
	  // higher predirectional score ranks higher.
	  if (getAreaName4Score() != thatCandidate.getAreaName4Score())
	  {
	    if (getAreaName4Score() > thatCandidate.getAreaName4Score())
		{
		 return 1;  
		}
	    else
	    {
          return -1;
	    }
	  }
	  
	  boolean bThisEmpty = StringUtils.isEmpty(this.getAreaName4());
	  boolean bThatEmpty = StringUtils.isEmpty(((SWE_InternalCandidateAddress)o2).getAreaName4());
	
	  if (bThisEmpty != bThatEmpty)
	  {
	    if (bThisEmpty)
	    {
		  return 1;
	    }
	    else
	    {
		  return -1;
	    }
	  }
	
	  // Prefer a match/empty preDir vs. a no-match preDir.
	  
	  if (getPreDirectionalScore() > thatCandidate.getPreDirectionalScore())
	  {
	    return 1;
	  }
	  else if (thatCandidate.getPreDirectionalScore() > getPreDirectionalScore())
	  {
	    return -1;
	  }
	  else if (thatCandidate.getPreDirectionalScore() == getPreDirectionalScore())
	  {
		// When both predirectionals score 1.0, the candidate that has a predirectional ranks above
		// the one that does not.
		if (getPreDirectionalScore() == 1.0d)
		{
		  if ((getPreDirectional() != null) && (thatCandidate.getPreDirectional() == null))
		  {
		    return 1;
		  }
		
		  if ((getPreDirectional() == null) && (thatCandidate.getPreDirectional() != null))
		  {
		    return -1;
		  }
		}
	  }
	}
	
	return res;
  }
  

protected boolean getMatchFlagForEmptyLocationFields()
  {
    return false;
  }

  
  /**
   * scoreAlternateAreaName1 will run through SWE_GeoInfoRecord array of alternate name1 strings, saved during parsing.  The
   * input value is compared against all strings looking for the best match score.
   * 
   * @param scoringAddress
   */
  protected void scoreAlternateAreaName1(ScoringAddress scoringAddress)
  {
    SWE_GeoInfoRecord geoinfo = (SWE_GeoInfoRecord)getSegment().getGeoInfoRecord();
    if (geoinfo == null)
    {
      return;
    }
    
    double an1score = this.getAreaName1Score();
      
    // Alternates are searched only when the primary name is not already a perfect match.
    if ( an1score != 1.0d )
    {
      ScoreAndIndex info = scoreAlternateAreaName(scoringAddress, an1score, scoringAddress.getAreaName1(), geoinfo.getAltAreaName1Array());
      if ( info != null )
      {
        if (info.index >= 0)
        {
          matchedAltAreaName1Index = info.index;
          this.setAreaName1Score(info.score);
        }
      }      
    }
  }


  /**
   * scoreAlternateAreaName2 will run through SWE_GeoInfoRecord array of alternate name2 strings, saved during parsing.  The
   * input value is compared against all strings looking for the best match score.
   * 
   * @param scoringAddress
   */
  protected void scoreAlternateAreaName2(ScoringAddress scoringAddress)
  {
    SWE_GeoInfoRecord geoinfo = (SWE_GeoInfoRecord)getSegment().getGeoInfoRecord();
    if (geoinfo == null)
    {
      return;
    }
    
    double an2score = this.getAreaName2Score();
      
    if ( an2score != 1.0d )
    {
      ScoreAndIndex info = scoreAlternateAreaName(scoringAddress, an2score, scoringAddress.getAreaName2(), geoinfo.getAltAreaName2Array());
      if ( info != null )
      {
        if (info.index >= 0)
        {
          matchedAltAreaName2Index = info.index;
          this.setAreaName2Score(info.score);
        }
      }      
    }
  }


  /**
   * scoreAlternateAreaName3 will run through SWE_GeoInfoRecord array of alternate name3 strings, saved during parsing.  The
   * input value is compared against all strings looking for the best match score.
   * 
   * @param scoringAddress
   */
  protected void scoreAlternateAreaName3(ScoringAddress scoringAddress)
  {
    SWE_GeoInfoRecord geoinfo = (SWE_GeoInfoRecord)getSegment().getGeoInfoRecord();
    if (geoinfo == null)
    {
      return;
    }
    
    double an3score = this.getAreaName3Score();
      
    if ( an3score != 1.0d )
    {
      ScoreAndIndex info = scoreAlternateAreaName(scoringAddress, an3score, scoringAddress.getAreaName3(), geoinfo.getAltAreaName3Array());
      if ( info != null )
      {
        if (info.index >= 0)
        {
          matchedAltAreaName3Index = info.index;
          this.setAreaName3Score(info.score);
        }
      }      
    }
  }


  /**
   * scoreAlternateAreaName4 will run through SWE_GeoInfoRecord array of alternate name4 strings, saved during parsing.  The
   * input value is compared against all strings looking for the best match score.
   * 
   * @param scoringAddress
   */
  protected void scoreAlternateAreaName4(ScoringAddress scoringAddress)
  {
    SWE_GeoInfoRecord geoinfo = (SWE_GeoInfoRecord)getSegment().getGeoInfoRecord();
    if (geoinfo == null)
    {
      return;
    }
    
    double an4score = this.getAreaName4Score();
      
    if ( an4score != 1.0d )
    {
      ScoreAndIndex info = scoreAlternateAreaName(scoringAddress, an4score, scoringAddress.getAreaName4(), geoinfo.getAltAreaName4Array());
      if ( info != null )
      {
        if (info.index >= 0)
        {
          matchedAltAreaName4Index = info.index;
          this.setAreaName4Score(info.score);
        }
      }      
    }
  }
  
  
  /**
   * getHouseNumberPercentage provides an implementation of this method which honors the split range approach.
   * The base class uses the getRangeCount not realizing that split range entries have the same ordinal number, thus emitting an incorrect
   * number.  This method iterates through the ranges, but keeps a separate position counter that accounts for the split range approach.
   * 
   */
  @Override
protected double getHouseNumberPercentage(int segmentSide, int rangeNumber, ParsedNumber targetHouse)
  {
    int rangeCount = this.getSegment().getRangeCount(segmentSide);
    List ranges = this.getSegment().getRanges(segmentSide);
    
    long totalAddresses = 0;
    // This stays -1 when rangeNumber is not below rangeCount.
    long targetAddressPosition = -1;
    
    // Each range is given its own block of positions in list order, so a split range that shares
    // an ordinal with its neighbour still gets a distinct position. Ranges after the target still
    // count toward the total.
    for (int i = 0 ; i < rangeCount; i++)
    {
      SWE_Range r = (SWE_Range)ranges.get(i);

      if (i == rangeNumber)
      {
        if (r.isArtificialRange())
        {
          if (r.hasHouseForInterpolation())
          {
            targetAddressPosition = totalAddresses;
          }
          else if (totalAddresses > 0)
          {
            // An artificial range without a house for interpolation holds no position of its own,
            // so the target takes the last position of the ranges before it. When nothing precedes
            // it, position 0 is used.
            targetAddressPosition = totalAddresses-1;  // simulate a proposed previous number
          }
          else
          {
            targetAddressPosition = totalAddresses;
          }
        }
        else
        {
          targetAddressPosition = totalAddresses + r.computeOffsetInRange(targetHouse);
        }
      }
      // An artificial range adds one position only when it has a house for interpolation, and none
      // otherwise.
      if (r.isArtificialRange())
      {
        // not included in computeAddressesInRange
        totalAddresses += ( r.hasHouseForInterpolation() ? 1 : 0);
      }
      else
      {
        totalAddresses += r.computeAddressesInRange();
      }
    }
    
    // Positions are zero-based, so the last position is totalAddresses-1. Example: ranges holding
    // 5 and 3 addresses give 8 positions, 0..7; the second house of the second range is at
    // position 5+1=6, and 6 of 7 is the percentage.
    return calculateSegmentPercentage(totalAddresses -1, targetAddressPosition);
  }


  private class ScoreAndIndex
  {
    int index = -1;
    double score = 0d;
  }

  
  /**
   * The search returns the index and score of the best alternate that beats bestScore and is above
   * 0.7. It stops early on a perfect 1.0. The index is -1 when alts is null or when no alternate
   * qualifies.
   */
  private ScoreAndIndex scoreAlternateAreaName(ScoringAddress scoringAddress, double bestScore, String input, String[] alts)
  {
    ScoreAndIndex info = new ScoreAndIndex();
    
    if (alts == null)
    {
      return info;
    }

    for (int idx=0; idx < alts.length; idx++)
    {
      String alt = alts[idx];

      double altScore = scoringAddress.getStringScorer().scoreString(alt, input);
      // The comparison is strict, so on a tie the earliest alternate is kept.
      if (altScore > bestScore && altScore > ALTERNATE_SCORING_THRESHOLD )
      {
        bestScore = altScore;
        info.score = bestScore;
        info.index = idx;
        if (bestScore == 1.0d)
        {
          break;
        }
      }
    }

    return info;
  }
}
