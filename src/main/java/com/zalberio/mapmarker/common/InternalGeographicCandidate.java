package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.geometry.DirectPosition;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents an internal candidate result.
 * A candidate result is converted to a CandidateAddress for the results.
 * This class is structured so that candidates can be differentiated on:
 * the closeness of the string-based match,
 * whether the candidate has a dictionary bonus,
 * the combined score of the string-based match,
 * the scores of the individual area names and country,
 * the precision of the candidate.
 */
public class InternalGeographicCandidate implements ICandidate, Comparable
{
    //member variables
    private String m_country = null;
    /**
     * Reported unchanged as the StreetDataType additional field.
     */
    private String m_vendorCode;

    /**
     * Various scoring properties for this candidate:
     * score for AreaName1, AreaName2, AreaName3, AreaName4 and country
     */
    private double m_areaName1Score = 0;
    private double m_areaName2Score = 0;
    private double m_areaName3Score = 0;
    private double m_areaName4Score = 0;
    private double m_countryScore = 0;
    /**
     * The combinedScore is a combination of the individual scores.
     */
    private double m_combinedScore = 0;

    /**
     * Is this candidate considered to be a close match (probable match) to the input?
     * NB by default this value is "true"
     */
    private boolean m_closeMatch = true;
    /**
     * Was this candidate retrieved from a "user" dictionary?
     */
    private boolean m_fromUserDictionary;

    /**
     * The geodata itself (from the dictionary)
     */
    private GeoInfoRecord m_record = null;
    
    private StringScorer m_scorer;
    
    //denotes if a dictionary bonus has been awarded to this candidate
    private boolean m_dictionaryBonus;
    
    private int m_configDictionaryNumber;
    /**
     * Stored and exposed but not used in compareTo or in toCandidateAddress.
     */
    private int m_userDictionaryPriority; // only applies to User Dictionary results


    //Accessors for input variables
    public String getAreaName1()
    {
        return m_record.getAreaName1();
    }

    public String getAreaName2()
    {
        return m_record.getAreaName2();
    }

    public String getAreaName3()
    {
        return m_record.getAreaName3();
    }

    public String getAreaName4()
    {
        return m_record.getAreaName4();
    }
    
    public String getPostCode()
    {
        return m_record.getPostCode();
    }

    /**
     * Returns the postcode count stored in the candidate's record.
     * 
     * @return - int
     */
    public int getPostCodeCount()
    {
        return m_record.getPostCodeCount();
    }

    /**
     * Sets the country of the candidate.
     * By default, this value is null.
     */
    public void setCountry(String country)
    {
        m_country = country;
    }

    /**
     * Returns the country of the candidate.
     * By default, this value is null.
     */
    public String getCountry()
    {
        return m_country;
    }

    public DirectPosition getCentroid()
    {
        return m_record.getPoint();
    }

    public int getPrecision()
    {
        return m_record.getPrecision();
    }

    //Set and Get methods for the scoring properties
    public void setAreaName1Score(double areaName1Score)
    {
        m_areaName1Score = areaName1Score;
    }

    public double getAreaName1Score()
    {
        return m_areaName1Score;
    }

    public void setAreaName2Score(double areaName2Score)
    {
        m_areaName2Score = areaName2Score;
    }

    public double getAreaName2Score()
    {
        return m_areaName2Score;
    }

    public void setAreaName3Score(double areaName3Score)
    {
        m_areaName3Score = areaName3Score;
    }

    public double getAreaName3Score()
    {
        return m_areaName3Score;
    }

    public void setAreaName4Score(double areaName4Score)
    {
        m_areaName4Score = areaName4Score;
    }

    public double getAreaName4Score()
    {
        return m_areaName4Score;
    }

    public void setCountryScore(double countryScore)
    {
        m_countryScore = countryScore;
    }

    public double getCountryScore()
    {
        return m_countryScore;
    }

    public void setCombinedScore(double score)
    {
        m_combinedScore = score;
    }

    public double getCombinedScore()
    {
        return m_combinedScore;
    }

    //Set and Get methods for the closeMatch status
    public void setCloseMatchStatus(boolean status)
    {
        m_closeMatch = status;
    }

    @Override
    public boolean isCloseMatch()
    {
        return m_closeMatch;
    }

    public boolean fromUserDictionary()
    {
        return m_fromUserDictionary;
    }

    /**
     * There is no way to clear this flag once set. A candidate stays marked as coming from a user
     * dictionary.
     */
    public void setFromUserDictionary()
    {
        m_fromUserDictionary = true;
    }

    public void setGeoInfoRecord(GeoInfoRecord record)
    {
        m_record = record;
    }

    public GeoInfoRecord getGeoInfoRecord()
    {
        return m_record;
    }

    /**
     * Calculates the score for this candidate, 
     * based on the input address which it is being compared to.
     */
    public void scoreCandidate(Address inputAddress, String charsToIgnore)
    {
        // The order of the five calls does not matter, since each sets only its own score. The
        // combined score is not computed here and must be set separately through setCombinedScore.
        // charsToIgnore is not used by this method.
        scoreAreaName1(inputAddress);
        scoreAreaName2(inputAddress);
        scoreAreaName3(inputAddress);
        scoreAreaName4(inputAddress);
        scoreCountry(inputAddress);
    }

    /**
     * Calculates a score for areaName1 which is then set as this candidate score
     */
    public void scoreAreaName1(Address inputAddress)
    {
        setAreaName1Score(getStringScorer().scoreString(getAreaName1(), inputAddress.getAreaName1()));
        // The alternate area name is only tried when the primary name did not score exactly 1.0.
        // The higher of the two scores is kept, so the alternate can raise the score but never
        // lower it.
        if (getAreaName1Score() != 1.0)
        {
            // getAreaName1() above already dereferences m_record, so the record must be set before
            // scoring. This null check cannot guard the primary lookup.
            if (m_record != null)
            {//Check Alt Area 1
                if (m_record.getAltAreaName1() != null)
                {
                    double tempScore =  getStringScorer().scoreString(m_record.getAltAreaName1(), inputAddress.getAreaName1());
                    if(tempScore > getAreaName1Score())
                    {
                        setAreaName1Score(tempScore);
                    }
                }
            }
        }
    }

    /**
     * Calculates a score for areaName2 which is then set as this candidate score
     */
    public void scoreAreaName2(Address inputAddress)
    {
        setAreaName2Score(getStringScorer().scoreString(getAreaName2(), inputAddress.getAreaName2()));
        if (getAreaName2Score() != 1.0)
        {
            if (m_record != null)
            {    //Check Alt Area 2
                if (m_record.getAltAreaName2() != null)
                {
                    double tempScore =  getStringScorer().scoreString(m_record.getAltAreaName2(), inputAddress.getAreaName2());
                    if(tempScore > getAreaName2Score())
                    {
                        setAreaName2Score(tempScore);
                    }
                }
            }
        }
    }

    /**
     * Calculates a score for areaName3 which is then set as this candidate score
     */
    public void scoreAreaName3(Address inputAddress)
    {
        setAreaName3Score(getStringScorer().scoreString(getAreaName3(), inputAddress.getAreaName3()));
        if (getAreaName3Score() != 1.0)
        {
            if (m_record != null)
            {
                //Check Alt Area 3
                if (m_record.getAltAreaName3() != null)
                {
                    double tempScore =  getStringScorer().scoreString(m_record.getAltAreaName3(), inputAddress.getAreaName3());
                    if(tempScore > getAreaName3Score())
                    {
                        setAreaName3Score(tempScore);
                    }
                }
            }
        }
    }
    
    /**
     * Calculates a score for areaName4 which is then set as this candidate score
     */
    public void scoreAreaName4(Address inputAddress)
    {
        setAreaName4Score(getStringScorer().scoreString(getAreaName4(), inputAddress.getAreaName4()));
        if (getAreaName4Score() != 1.0)
        {
            if (m_record != null)
            {
                //Check Alt Area 4
                if (m_record.getAltAreaName4() != null)
                {
                    double tempScore =  getStringScorer().scoreString(m_record.getAltAreaName4(), inputAddress.getAreaName4());
                    if(tempScore > getAreaName4Score())
                    {
                        setAreaName4Score(tempScore);
                    }
                }
            }
        }
    }
    
    

    /**
     * Calculates a score for country which is then set as this candidate score
     */
    public void scoreCountry(Address inputAddress)
    {
        // The country comes from m_country rather than the record, and is null until setCountry is
        // called. The scorer is then given a null candidate string.
        setCountryScore(getStringScorer().scoreString(getCountry(), inputAddress.getCountry()));
    }

    /**
     * Implements the required functionality for the Comparable interface.
     */
    @Override
    public int compareTo(Object o2)
    {
    	// Ordering is ascending by quality: a positive result means this candidate ranks above
    	// candidate2, so a descending sort puts the best match first. Passing anything other than
    	// an InternalGeographicCandidate throws ClassCastException.
    	InternalGeographicCandidate candidate2 = (InternalGeographicCandidate) o2;

        //Step 1: Check if a close match
        if (isCloseMatch() != candidate2.isCloseMatch())
        {
            if (isCloseMatch())
            {
                return 1;
            }
            return -1;
        }

        //Step 2
        if (isCloseMatch() && candidate2.isCloseMatch())
        {
        	//Check the dictionary
            if (hasDictionaryBonus() != candidate2.hasDictionaryBonus())
            {
            	if (hasDictionaryBonus())
                {
                    return 1;
                }
                return -1;
            }
        }

        //Step 3: Check the candidate scores
        if (getCombinedScore() > candidate2.getCombinedScore())
        {
            return 1;
        }
        if (getCombinedScore() < candidate2.getCombinedScore())
        {
            return -1;
        }

        //Step 4: Go through the scores of the subfields (area names, country)
        if (getAreaName1Score() > candidate2.getAreaName1Score())
        {
            return 1;
        }
        if (getAreaName1Score() < candidate2.getAreaName1Score())
        {
            return -1;
        }
        if (getAreaName2Score() > candidate2.getAreaName2Score())
        {
            return 1;
        }
        if (getAreaName2Score() < candidate2.getAreaName2Score())
        {
            return -1;
        }
        if (getAreaName3Score() > candidate2.getAreaName3Score())
        {
            return 1;
        }
        if (getAreaName3Score() < candidate2.getAreaName3Score())
        {
            return -1;
        }
        if (getAreaName4Score() > candidate2.getAreaName4Score())
        {
            return 1;
        }
        if (getAreaName4Score() < candidate2.getAreaName4Score())
        {
            return -1;
        }
        if (getCountryScore() > candidate2.getCountryScore())
        {
            return 1;
        }
        if (getCountryScore() < candidate2.getCountryScore())
        {
            return -1;
        }

        //Step 5: Check the candidate precision
        if (getPrecision() > candidate2.getPrecision())
        {
            return 1;
        }
        if (getPrecision() < candidate2.getPrecision())
        {
            return -1;
        }

        //Step 6: Check the dictionary bonus
        if (hasDictionaryBonus() != candidate2.hasDictionaryBonus())
        {
        	if (hasDictionaryBonus())
            {
                return 1;
            }
            return -1;
        }

        // Returning 0 for candidates that differ in other fields means sorted collections such as
        // TreeSet treat them as duplicates.
        return 0;
    }

    /**
     * Produces an CandidateAddress representing the internal candidate.
     * This is solely a process of building up the CandidateAddress from the various
     * components of this candidate.
     * The method returns a reference to the candidate address produced.
     */
    @Override
    public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints)
    {
        //create result
        CandidateAddress candidate = new CandidateAddress();

        //add lines from internal candidate
        candidate.setAreaName1(getAreaName1());
        candidate.setAreaName2(getAreaName2());
        candidate.setAreaName3(getAreaName3());
        candidate.setAreaName4(getAreaName4());
        candidate.setPostCode1(getPostCode());
        candidate.setCountry(getCountry());
        
        /*
         * Add any short area names to the additionalFields for the CandidateAddress
         */
        addShortAreaNames(candidate);

        //set the close match status
        if (isCloseMatch())
        {
            candidate.setCloseMatch();
        }

        //set the matched flags for the components of the address, based on score
        if (getCountryScore() == 1)
        {
            candidate.setCountryMatched();
        }
        if (getAreaName1Score() == 1)
        {
            candidate.setAreaName1Matched();
        }
        if (getAreaName2Score() == 1)
        {
            candidate.setAreaName2Matched();
        }
        if (getAreaName3Score() == 1)
        {
            candidate.setAreaName3Matched();
        }
        if (getAreaName4Score() == 1)
        {
            candidate.setAreaName4Matched();
        }
        if (getCountryScore() == 1)
        {
            candidate.setCountryMatched();
        }

        //centroid
        if (getCentroid() != null)
        {
            //set location in client coordinate system
            candidate.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(), getCentroid()));
        }
        else
        {
            candidate.setLocation(new DirectPosition());
        }
        
        candidate.setLocationPrecision(getPrecision());
        // The SRS name is only set when a client coordinate system object exists. The transform
        // above is called regardless, even when that object is null.
        if (constraints.getClientCoordinateSystemObject() != null)
        {
            candidate.setCoordSysString(MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject()));
        }

        //"extra" information
        if (fromUserDictionary())
        {
            candidate.setFromUserDictionary();
        }
        
        //include postcodecount of candidate
        if(!StringUtils.isEmpty(m_record.getPostCode()))
        {
            int count = m_record.getPostCodeCount();
            if(count == 0 )count=1;
            candidate.addKeyValueToAdditionalFields("POSTCODE_COUNT_IN_AREA", String.valueOf(count));
        }
        

        // This must run after setLocationPrecision, because the code is derived from the
        // candidate's precision and not from the record.
        String geores = buildPrecisionCode(candidate);
        candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
        candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());

        // The stored dictionary number is zero-based, while the candidate address gets it
        // one-based. For example, a stored 0 is reported as 1.
        candidate.setConfiguredDictionaryNumber(getDictionaryPriority()+1);

        //return the result
        return candidate;
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        //Output general part of the candidate
        buffer.append("\nInternalGeographicCandidate:");

        buffer.append("\n\tCountry: ");
        buffer.append(getCountry());
        buffer.append("\n\tAreaName1: ");
        buffer.append(getAreaName1());
        buffer.append("\n\tAreaName2: ");
        buffer.append(getAreaName2());
        buffer.append("\n\tAreaName3: ");
        buffer.append(getAreaName3());
        buffer.append("\n\tAreaName4: ");
        buffer.append(getAreaName4());
        

        //Output scores of the candidate
        buffer.append("\n\tScores: ");
        buffer.append("\n\t\tCombinedScore: ");
        buffer.append(getCombinedScore());
        buffer.append("\n\t\t\tAreaName1Score: ");
        buffer.append(getAreaName1Score());
        buffer.append("\n\t\t\tAreaName2Score: ");
        buffer.append(getAreaName2Score());
        buffer.append("\n\t\t\tAreaName3Score: ");
        buffer.append(getAreaName3Score());
        buffer.append("\n\t\t\tAreaName4Score: ");
        buffer.append(getAreaName4Score());
        buffer.append("\n\t\t\tCountryScore: ");
        buffer.append(getCountryScore());

        buffer.append("\n\tCloseMatch? ");
        buffer.append(isCloseMatch());

        //Output point attributes
        buffer.append("\n\tCentroid: ");
        buffer.append((getCentroid() == null ? "No centroid" : getCentroid().toString()));
        buffer.append("\n\tPrecision: ");
        buffer.append(getPrecision());

        //Output the extra attributes of the candidate
        buffer.append("\n\tFromUserDictionary? ");
        buffer.append(fromUserDictionary());
        
        buffer.append("\n\tHasDictionaryBonus? ");
        buffer.append(hasDictionaryBonus());
        
        
        buffer.append("\n\tdictionary priority ");
        buffer.append(getDictionaryPriority());

        //convert to string and return it
        return buffer.toString();
    }

    public void setStringScorer(StringScorer scorer)
    {
        m_scorer = scorer;
    }

    /**
     * The scorer is created lazily on first use unless one was injected through setStringScorer. A
     * scorer set later replaces the one in use.
     */
    public StringScorer getStringScorer()
    {
        if (m_scorer == null)
        {
        	m_scorer = new StringScorer();
        }
        return m_scorer;
    }

    /**
     * Build the precision code depending on the candidate precision
     */
    public String buildPrecisionCode(CandidateAddress cand)
    {
        // Only precisions 8 to 11 map to a code, giving G1 to G4. Any other precision yields an
        // empty string, which is still added as RESULT_CODE.
        int precision = cand.getLocationPrecision();

        if (precision == 8) return "G1";
        if (precision == 9) return "G2";
        if (precision == 10) return "G3";
        if (precision == 11) return "G4";

        return "";
    }

    /**
     * One-way flag: once awarded, the bonus cannot be removed.
     */
    public void setDictionaryBonus()
    {
    	m_dictionaryBonus = true;
    }
    
    public boolean hasDictionaryBonus()
    {
        return m_dictionaryBonus;
    }

    public void setDictionaryPriority(int dictNumber)
    {
    	m_configDictionaryNumber = dictNumber;
    }

    public int getDictionaryPriority()
    {
        return m_configDictionaryNumber;
    }

    public void setUserDictionaryPriority(int priority)
    {
        m_userDictionaryPriority = priority;
    }

    public int getUserDictionaryPriority()
    {
        return m_userDictionaryPriority;
    }

    public void setVendorCode(String vendor_Code)
    {
        m_vendorCode = vendor_Code;
    }
    
    public String getVendorCode()
    {
        return m_vendorCode;
    }

    /**
     * Short area names are stored on the shared GeoInfoRecord, so setting one changes the record
     * for every holder of it. A record must be set first.
     */
    public void setShortAreaName1(String shortAreaName1)
    {
        m_record.setShortAreaName1(shortAreaName1);
    }

    public String getShortAreaName1()
    {
        return m_record.getShortAreaName1();
    }

    public void setShortAreaName2(String shortAreaName2)
    {
        m_record.setShortAreaName2(shortAreaName2);
    }

    public String getShortAreaName2()
    {
        return m_record.getShortAreaName2();
    }

    public void setShortAreaName3(String shortAreaName3)
    {
        m_record.setShortAreaName3(shortAreaName3);
    }

    public String getShortAreaName3()
    {
        return m_record.getShortAreaName3();
    }

    public void setShortAreaName4(String shortAreaName4)
    {
        m_record.setShortAreaName4(shortAreaName4);
    }

    public String getShortAreaName4()
    {
        return m_record.getShortAreaName4();
    }

    /**
     * Helper method to add any non empty short area names
     * into the additionalFields for the given candidate.
     * @param candidate
     */
    protected void addShortAreaNames(CandidateAddress candidate)
    {
        // Null and empty short names are skipped alike, so the additional fields only ever contain
        // non-empty values.
        String shortName = m_record.getShortAreaName1();
        if(!StringUtils.isEmpty(shortName))
        {
            candidate.addKeyValueToAdditionalFields(AddressImpl.KEY_AREA_NAME_1_SHORT, shortName);
        }
        shortName = m_record.getShortAreaName2();
        if(!StringUtils.isEmpty(shortName))
        {
            candidate.addKeyValueToAdditionalFields(AddressImpl.KEY_AREA_NAME_2_SHORT, shortName);
        }
        shortName = m_record.getShortAreaName3();
        if(!StringUtils.isEmpty(shortName))
        {
            candidate.addKeyValueToAdditionalFields(AddressImpl.KEY_AREA_NAME_3_SHORT, shortName);
        }
        shortName = m_record.getShortAreaName4();
        if(!StringUtils.isEmpty(shortName))
        {
            candidate.addKeyValueToAdditionalFields(AddressImpl.KEY_AREA_NAME_4_SHORT, shortName);
        }
    }
}
