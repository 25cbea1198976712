package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_GeoInfoRecord;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.Locale;

/**
 * AUS geographic candidate.
 * Adds postcode to the geographic information associated with a country.
 */
public class AUS_InternalGeographicCandidate extends InternalGeographicCandidate
{
    private static final StringScorer m_scorer = new StringScorer(false, Locale.ENGLISH, null, true);
    private double m_postcodeScore;
    private boolean m_matchedAlternate = false;
    
    public AUS_InternalGeographicCandidate()
    {
        super();
        setCountry("AUS");     
    }
    
    @Override
    public StringScorer getStringScorer()
    {
        return m_scorer;
    }
    
    @Override
    public String toString()
    {
        return "\nAUS_InternalGeographicCandidate:" + super.toString();
    }
    
    public boolean getMatchedAlternate()
    {
    	return m_matchedAlternate;
    }

    @Override
    public CandidateAddress toCandidateAddress(Address inputAddress,
            IConstraints constraints)
    {
    	CandidateAddress candidate = super.toCandidateAddress(inputAddress, constraints);

        // Only an exact score of 1.0, as set by scorePostCode for equal or both-empty codes, marks
        // the postcode as matched.
        if (getPostCodeScore() == 1.0)
            candidate.setPostalCode1Matched();
        
		StringBuffer builder = new StringBuffer();
		
		String tmp;
	
       tmp = getAreaName3();
		if (tmp != null)
		{
			builder.append(tmp);
			builder.append(" ");
		}
		tmp = getAreaName1();
		if (tmp != null)
		{
			builder.append(tmp);
			builder.append(" ");
		}
		tmp = getPostCode();
		if (tmp != null)
		{
			builder.append(tmp);
			builder.append(" ");
		}
		
		// remove the trailing blank
		int len = builder.length();
		// Guarding the delete keeps an all-null address from indexing position -1.
		if( len != 0 )
			builder.deleteCharAt(len-1);

		candidate.setFormattedLocationAddress(builder.toString());
        return candidate;
    }
    
    public void setPostCodeScore(double postcodeScore)
    {
        m_postcodeScore = postcodeScore;
    }

    public double getPostCodeScore()
    {
        return m_postcodeScore;
    }

    
    /**
     * Score each part of the candidate address with respect to the
     * input address.
     * @param inputAddress the input address
     * @param charsToIgnore characters to be ignored when comparing values
     */
    @Override
    public void scoreCandidate(Address inputAddress, String charsToIgnore)
    {
    	super.scoreCandidate(inputAddress, charsToIgnore);
        
        scorePostCode(inputAddress);
    }
    
    @Override
    public void scoreAreaName1(Address inputAddress)
    {
        String inputAreaName1Upper = null;
        
        if(inputAddress.getAreaName1() != null)
        	inputAreaName1Upper = inputAddress.getAreaName1().toUpperCase();

        // The candidate's own area name is passed unchanged; only the input is upper-cased.
        setAreaName1Score(getStringScorer().scoreString(getAreaName1(), inputAreaName1Upper));
    }
    
    /**
     * Score the input area name 3 against the candidate's area name 3
     * and, failing a perfect match, against its alternate names.
     * @param inputAddress the input address
     */
    public void scoreAreaName3(Address inputAddress)
    {
        String inputAreaName3 = inputAddress.getAreaName3();
        String inputAreaName3Upper = null;
        
        if(inputAreaName3 != null)
        	inputAreaName3Upper = inputAreaName3.toUpperCase();
        double bestScore =
                    m_scorer.scoreString(getAreaName3(), inputAreaName3Upper);
        
		setAreaName3Score( bestScore );
    	// Reset on every call so a previous alternate match does not carry over.
    	m_matchedAlternate = false;
    	if(bestScore != 1.0)
    	{
	        AUS_GeoInfoRecord geoInfo = (AUS_GeoInfoRecord)getGeoInfoRecord();
	    	if(geoInfo != null)
	    	{
	    		String[] alts = geoInfo.getAreaName3Alternates();
	    		if(alts != null)
	    		{
					// The loop stops as soon as a perfect score is found; only a strictly better
					// alternate replaces the score and sets the flag.
					for( int i=0; i<alts.length && (bestScore != 1.0); i++)
					{
					    double score = m_scorer.scoreString(alts[i], inputAreaName3Upper);
					    if(score > bestScore)
					    {
					    	bestScore = score;
					    	setAreaName3Score( score );
					    	m_matchedAlternate = true;
					    }
					}
	    		}
	    	}
    	}
    }


    /**
     * Score the input post code with respect to the candidate's post code
     * @param inputAddress
     */
    public void scorePostCode(Address inputAddress)
    {
        String inStr1 = inputAddress.getPostCode1();
        String inStr2 = getPostCode();
        // Any two non-empty, unequal codes start at 0.1, so even with no digit in common the score
        // stays above the 0.0 given when just one side is empty.
        double outScore, totalScore = 0.1;

        if ((inStr1 == null || inStr1.length() == 0) &&
			(inStr2 == null || inStr2.length() == 0)) // Both null in both input and output
        	outScore = 1.0;
        else if ((inStr1 == null || inStr1.length() == 0) ||
                 (inStr2 == null || inStr2.length() == 0)) // One is null
        	outScore = 0.0;
        else if (inStr1.equalsIgnoreCase(inStr2)) // Match exactly
        {
            setPostCodeScore(1.0);
            return; // Exit
        }
		else // Have to do the compare
		{
			// Three-digit codes get a leading zero so digits line up, e.g. 800 vs 0810 becomes
			// 0800 vs 0810: 0.1+0.4+0.2+0.2 = 0.9. Positions missing from a shorter code count
			// as not matching.
			if (inStr1.length() == 3) // Pad front with a zero, if length = 3
				inStr1 = "0" + inStr1;
			if (inStr2.length() == 3) // Pad front with a zero, if length = 3
				inStr2 = "0" + inStr2;
			if (inStr1.equalsIgnoreCase(inStr2)) // Match exactly after padding
			{
				setPostCodeScore(1.0);
				return; // Exit
			}

			if (inStr1.charAt(0) == inStr2.charAt(0)) // First digit matches
				totalScore += 0.4;
			if (inStr1.length() > 1 && inStr2.length() > 1 && inStr1.charAt(1) == inStr2.charAt(1)) // Second digit matches
				totalScore += 0.2;
			if (inStr1.length() > 2 && inStr2.length() > 2 && inStr1.charAt(2) == inStr2.charAt(2)) // Third digit matches
				totalScore += 0.2;
			if (inStr1.length() > 3 && inStr2.length() > 3 && inStr1.charAt(3) == inStr2.charAt(3)) // 4th digit matches
				totalScore += 0.2;
			outScore = totalScore;
		}

        setPostCodeScore(outScore);
    }
    
 	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.InternalCandidate#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) 
	{
		AUS_InternalGeographicCandidate ic = (AUS_InternalGeographicCandidate) o;

		// These conditions ensure that a non-close-match doesn't beat 
		// a close match if the scores are out of whack on the sub country field

		if (isCloseMatch() != ic.isCloseMatch()) 
		{
			// Sorting descending.
			if (isCloseMatch())
				return 1; 	// this is higher
			else
				return -1;  // other is higher
		}
		// If both are close matches but only one has the dictionary bonus,
		// rank by the bonus before looking at the scores
		if( isCloseMatch() && ic.isCloseMatch() ) 
		{
			if( hasDictionaryBonus() != ic.hasDictionaryBonus() )
			{
				if( hasDictionaryBonus() )
					return 1;
				else
					return -1;
			}
			// else fall through to the normal compare
		}

		if (getCombinedScore() > ic.getCombinedScore())
			return 1; // Higher score
		else if (getCombinedScore() < ic.getCombinedScore())
			return -1; // Lower score

		// if the combined score does not decide, check finer grain
		if (getAreaName1Score() > ic.getAreaName1Score())
			return 1; // Higher score
		else if (getAreaName1Score() < ic.getAreaName1Score())
			return -1; // Lower score 

		if (getAreaName2Score() > ic.getAreaName2Score())
			return 1; // Higher score
		else if (getAreaName2Score() < ic.getAreaName2Score())
			return -1; // Lower score 

		if (getAreaName3Score() > ic.getAreaName3Score())
			return 1; // Higher score
		else if (getAreaName3Score() < ic.getAreaName3Score())
			return -1; // Lower score 

		if (getAreaName4Score() > ic.getAreaName4Score())
			return 1; // Higher score
		else if (getAreaName4Score() < ic.getAreaName4Score())
			return -1; // Lower score 
		
            if (getPostCodeScore() > ic.getPostCodeScore())
                return 1; // Higher score
            else if (getPostCodeScore() < ic.getPostCodeScore())
                return -1; // Lower score 

		if (getCountryScore() > ic.getCountryScore())
			return 1; // Higher score
		else if (getCountryScore() < ic.getCountryScore())
			return -1; // Lower score

		if (getPrecision() > ic.getPrecision())
			return 1; // Higher score
		else if (getPrecision() < ic.getPrecision())
			return -1; // Lower score

		// When all scores tie, a match on an alternate name ranks below one on the primary name.
		if( getMatchedAlternate() != ic.getMatchedAlternate() )
		{
			if( getMatchedAlternate() )
				return -1;
			else
				return 1;
		}

		if( hasDictionaryBonus() != ic.hasDictionaryBonus() )
		{
			if( hasDictionaryBonus() )
				return 1;
			else
				return -1;
		}
		
		// A lower user dictionary priority number ranks higher.
		return ic.getUserDictionaryPriority() - getUserDictionaryPriority();
	}
    
}
