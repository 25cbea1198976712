/*
 * Represents one postal-code-level match candidate for an input address and turns it into a
 * CandidateAddress. scoreCandidate fills the postal code 1, postal code 2 and area-name scores
 * from the parsed input. compareTo then orders candidates by those scores together with the
 * close-match flag, the dictionary bonus and the area-name rank. toCandidateAddress copies the
 * fields into the output object, converts the point from WGS84 into the client coordinate system,
 * and adds match flags and extra key/value fields. The scores, flags and rank must be set before
 * sorting or converting, because both read the same fields.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.geometry.DirectPosition;

import org.apache.commons.lang3.StringUtils;

/**
 * Candidate for a postal-code-only match whose natural ordering puts better candidates later in an
 * ascending sort, because compareTo returns a positive value when this candidate ranks higher.
 */
public class InternalPostalCandidate implements ICandidate, Comparable {
    
    //  The score above which areaName scores are considered significant for ordering postal-only
    //  candidates.
    protected double AREA_SCORE_THRESHOLD = 0.7;
    
    private String m_postalCode1=null;
    private String m_postalCode2=null;
    private String m_genericField1=null;
    private String m_country=null;
    private String m_areaName1=null;
    private String m_areaName2=null;
    private String m_areaName3=null;
    private String m_areaName4=null;
    
    private String shortAreaName1;
    private String shortAreaName2;
    private String shortAreaName3;
    private String shortAreaName4;
    
    private String m_coordSysInfo=null;
    private DirectPosition m_point= new DirectPosition();
    /**
     * Kept in the range 0 to 5 by setMatchLevel. Values 3 to 5 map to result codes in
     * buildPrecisionCode.
     */
    private int m_matchLevel=0;
    
    private double m_postalCode1Score=0;
    private double m_postalCode2Score=0;
    private double m_combinedScore=0;
    
    /**
     * Set by scoreAreaNames or setAreaNameScore. It only affects ordering when it is above
     * AREA_SCORE_THRESHOLD.
     */
    private double areaNameScore;
    /**
     * Written to the output as MULTIPLE_AREAS_FOR_POSTCODE, which is true whenever this value is
     * not exactly 100.
     */
    private int areaNameRankingScore;
    /**
     * Zero means unranked. Positive ranks are compared in compareTo, where a lower rank is better,
     * and rank 1 marks the primary area in the output fields.
     */
    private int areaNameRank;
    private StringScorer m_scorer;
    
    private boolean m_fromUserDictionary;
    /**
     * Starts true and can only be cleared through setCloseMatchOff, never set again.
     */
    private boolean m_closeMatchFlag=true;
    private boolean m_dictionaryBonus;
    private int m_configDictionaryNumber;
    private int m_userDictionaryPriority;
    
    private String m_vendorCode;
    
    public InternalPostalCandidate() {
        super();
    }

    public String getPostCode1() {
        return m_postalCode1;
    }
    
    public void setPostCode1(String postalCode1) {
        m_postalCode1=postalCode1;
    }
    
    public String getPostCode2() {
        return m_postalCode2;
    }
    
    public void setPostCode2(String postalCode2) {
        m_postalCode2=postalCode2;
    }
    
    public String getGenericField1() {
        return m_genericField1;
    }
    
    public void setGenericField1(String genericField1) {
        m_genericField1=genericField1;
    }
    
    public String getCountry() {
        return m_country;
    }
    
    public void setCountry(String country) {
        m_country=country;
    }    
    
    public String getAreaName1() {
        return m_areaName1;
    }
    
    public void setAreaName1(String areaName1) {
        m_areaName1=areaName1;
    }
    
    public String getAreaName2() {
        return m_areaName2;
    }
    
    public void setAreaName2(String areaName2) {
        m_areaName2=areaName2;
    }
    
    public String getAreaName3() {
        return m_areaName3;
    }
    
    public void setAreaName3(String areaName3) {
        m_areaName3=areaName3;
    }
    
    public String getAreaName4() {
        return m_areaName4;
    }
    
    public void setAreaName4(String areaName4) {
        m_areaName4=areaName4;
    }
    
    public String getCoordSysInfo() {
        return m_coordSysInfo;
    }
    
    public void setCoordSysInfo(String coordSysInfo) {
        m_coordSysInfo=coordSysInfo;
    }
    
    public int getMatchLevel() {
        return m_matchLevel;
    }
    
    /**
     * Any level outside 0 to 5 is stored as 0 rather than rejected. For example, 7 and -1 both
     * become 0.
     */
    public void setMatchLevel(int matchLevel) {
        if(matchLevel>=0 && matchLevel<=5) {
            m_matchLevel=matchLevel;
        } else {
            m_matchLevel=0;
        }       
    }

    public DirectPosition getPoint() {
        return m_point;
    }

    public void setPoint(DirectPosition point) {
        m_point = point;
    }

    public void setPostCode1Score(double score) {
        m_postalCode1Score=score;
    }
      
    public double getPostCode1Score() {
        return m_postalCode1Score;
    }
	
	public void setPostCode2Score(double score) {
	    m_postalCode2Score=score;
	}
  
    public double getPostCode2Score() {
        return m_postalCode2Score;
    }
    
    public void setCombinedScore(double score) {
        m_combinedScore=score;
    }
  
    public double getCombinedScore() {
        return m_combinedScore;
    }
    
    /**
     * Runs the three scorers in a fixed order. Each one writes its own field, so the results do
     * not depend on each other.
     */
    public void scoreCandidate(Address input) {
        scorePostCode1(input);
        scorePostCode2(input);
        scoreAreaNames(input);
    }
    
    /**
     * Sets the score to 1.0 only on an exact, case-sensitive match with the input. A mismatch
     * leaves the previous score in place, which is 0 on a new object. The candidate's postal code
     * 1 must be non-null because equals is called on it.
     */
    public void scorePostCode1(Address input) {
        if (getPostCode1().equals(input.getPostCode1())) {
            setPostCode1Score(1.0d);
        }
    }
    
    /**
     * Both null gives 1.0, and exactly one null gives 0.0. When both are present, an exact match
     * gives 1.0. A mismatch against an empty input gives 0.5, for example candidate "2CD" against
     * input "". Any other mismatch leaves the score unchanged.
     */
    public void scorePostCode2(Address input) {
        if (input.getPostCode2()==null && getPostCode2()==null) {
            setPostCode2Score(1.0d);
        } else {
            if (input.getPostCode2()!=null && getPostCode2()!=null) {
	            if (getPostCode2().equals(input.getPostCode2())) {
	                setPostCode2Score(1.0d);
	            } else {
	                if (input.getPostCode2().length()==0) {
	                    setPostCode2Score(0.5d);
	                }   
	            }
            } else {
                setPostCode2Score(0.0d);
            }             
        }
    }  
    
    /**
     * Scores only when this candidate has a non-empty area name 3. The input's area name 3 is used
     * if present, otherwise the input's main address. Otherwise areaNameScore keeps its previous
     * value.
     */
    protected void scoreAreaNames(Address input) {
        if (!StringUtils.isEmpty(getAreaName3())) {
            String testCity = input.getAreaName3();
            if (StringUtils.isEmpty(testCity)) {
                testCity = input.getMainAddress();
            }
            double tempScore = getStringScorer().scoreString(getAreaName3(), testCity);
            areaNameScore = tempScore;
        }
        
    }

	public boolean isCloseMatch() {
        return m_closeMatchFlag;
    }
	
	public void setCloseMatchOff() {
	    m_closeMatchFlag=false;
	}
    
    /**
	 * Whether this candidate came from a user dictionary.
	 */
    public boolean fromUserDictionary() {
        return m_fromUserDictionary;
    }
    
    public void setFromUserDictionary() {
        m_fromUserDictionary = true;
    }
    
    
    /**
     * Treats two candidates as equal only when both postal scores and the bonus flag match and
     * both area-name ranks are 0. Any ranked candidate is therefore never equal, even to itself.
     */
    public boolean equals(Object obj) {
        InternalPostalCandidate that = (InternalPostalCandidate) obj;
        return (this.getPostCode1Score() == that.getPostCode1Score())
                && (this.getPostCode2Score() == that.getPostCode2Score())
                && (this.hasDictionaryBonus() == that.hasDictionaryBonus()) && this.getAreaNameRank()==0
                && that.getAreaNameRank()==0;
    }
    
    /**
     * Tie-breakers are applied in order: the close-match flag, then the bonus when both are close
     * matches, then postal code 1 score, postal code 2 score and bonus, then area-name score above
     * the threshold, then area-name rank.
     */
    public int compareTo(Object obj2) {
            
        InternalPostalCandidate candidate2 = (InternalPostalCandidate) obj2;

        // The early zero result also needs matching close-match flags and area-name scores,
        // because equals ignores both.
        if (this.equals(candidate2) && this.isCloseMatch()==candidate2.isCloseMatch()
                && this.getAreaNameScore()==candidate2.getAreaNameScore()) {
            return 0;
        
        // Close matches rank higher. We need to be careful in placing this code so it only applies to postal-only address.
        } else if (this.isCloseMatch() && !candidate2.isCloseMatch()) {
            return 1;
        } else if (!this.isCloseMatch() && candidate2.isCloseMatch()) {
            return -1;
        
        // If both candidates are close matches then the dictionaryBonus is applied.
        } else if (this.isCloseMatch() && candidate2.isCloseMatch() && (this.hasDictionaryBonus()!=candidate2.hasDictionaryBonus())) {
            if (this.hasDictionaryBonus()) {
                return 1;
            } else 
                return -1;
        
        // Then go on to PostalCode1 matches.
        } else if (this.getPostCode1Score() < candidate2.getPostCode1Score()) {
            return -1;
        } else if (this.getPostCode1Score() > candidate2.getPostCode1Score()) {
            return 1;
        } else {
            if (this.getPostCode1Score()==candidate2.getPostCode1Score()) 
            {
                //  We've got equal PostalCode1 scores.
                if (this.getPostCode2Score() < candidate2.getPostCode2Score()) {
                    return -1;
                } else if (this.getPostCode2Score() > candidate2.getPostCode2Score()) {
                    return 1;
                } if (this.hasDictionaryBonus()!=candidate2.hasDictionaryBonus())
                    if (this.hasDictionaryBonus())
                        return 1;
                    else
                        return -1;
            }
            
            //  If we haven't sorted on PostalCode2, then apply the area name scores for postal-only 
            //  candidates. First test if either is above the threshhold and then compare
            if(this.getAreaNameScore()>AREA_SCORE_THRESHOLD && this.getAreaNameScore()>candidate2.getAreaNameScore()) {
                return 1;
            } else if (candidate2.getAreaNameScore()>AREA_SCORE_THRESHOLD && candidate2.getAreaNameScore()>this.getAreaNameScore()) {
                return -1;
                
            //  If the area name scores don't discriminate between the candidates, then use the
            //  area name ranks (a lower rank is better)
            } else if (this.getAreaNameRank() > 0 && candidate2.getAreaNameRank()>0) {
                if (this.getAreaNameRank() < candidate2.getAreaNameRank()) {
                    return 1;
                } else if (candidate2.getAreaNameRank() < this.getAreaNameRank())  {
                    return -1;
                }
            }
       }
        return 0;
    }

    
    /**
     * The parsed address is only used to set the per-field matched flags. The constraints supply
     * the target coordinate system for the point and for the fallback SRS name.
     */
    public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints) throws MapMarkerInternalException {
        
        CandidateAddress candidate=new CandidateAddress();
        
        candidate.setCountry(getCountry());
        candidate.setAreaName1(getAreaName1());
        candidate.setAreaName2(getAreaName2());    
        candidate.setAreaName3(getAreaName3());
        candidate.setAreaName4(getAreaName4());
        
        // Adds the short area names as additional fields, skipping any that are empty.
        addShortAreaNames(candidate);
        
        candidate.setPostCode1(getPostCode1());
        candidate.setPostCode2(getPostCode2());
        
        candidate.setGenericField1(getGenericField1());
        // The stored point is assumed to be in WGS84 and is transformed into the client's
        // coordinate system before output.
        candidate.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(),getPoint()));
        candidate.setLocationPrecision(getMatchLevel());
        
        String csys = getCoordSysInfo();
        // An explicitly stored coordinate-system string takes precedence. Only when it is null is
        // the SRS name derived from the client coordinate system, and it stays null if that system
        // is also null.
        if(csys==null && constraints.getClientCoordinateSystemObject()!=null) {
            csys = MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject());
        }
        
        candidate.setCoordSysString(csys);
        
        // A matched flag is set only for a perfect score of 1. A postal code 2 score of 0.5 does
        // not count as matched.
        if(getPostCode1Score()==1) candidate.setPostalCode1Matched();
        if(getPostCode2Score()==1) candidate.setPostalCode2Matched();       
        // Area-name and country matches use exact, case-sensitive equality against the parsed
        // input, and a null parsed value never matches.
        if(parsed.getAreaName1()!=null && parsed.getAreaName1().equals(getAreaName1())) candidate.setAreaName1Matched();
        if(parsed.getAreaName2()!=null && parsed.getAreaName2().equals(getAreaName2())) candidate.setAreaName2Matched();
        if(parsed.getAreaName3()!=null && parsed.getAreaName3().equals(getAreaName3())) candidate.setAreaName3Matched();
        if(parsed.getAreaName4()!=null && parsed.getAreaName4().equals(getAreaName4())) candidate.setAreaName4Matched();
        if(parsed.getCountry()!=null && parsed.getCountry().equals(getCountry())) candidate.setCountryMatched();      
        if(isCloseMatch()) candidate.setCloseMatch();
        
        // forward value of m_fromUserDictionary
        if(this.fromUserDictionary()) candidate.setFromUserDictionary();
        // The stored priority is shifted by one, so priority 0 is reported as dictionary number 1.
        candidate.setConfiguredDictionaryNumber(this.getDictionaryPriority()+1);

        // Must run after setLocationPrecision, because the code is derived from the candidate's
        // precision.
        String geores = buildPrecisionCode(candidate);

        candidate.addKeyValueToAdditionalFields("RESULT_CODE",geores); //NON-NLS

        candidate.addKeyValueToAdditionalFields("StreetDataType", this.getVendorCode()); //NON-NLS

        // These fields are written only for ranked candidates. For example, rank 2 with ranking
        // score 100 gives "false" for the primary area and "false" for multiple areas.
        if (areaNameRank>0) {
            candidate.addKeyValueToAdditionalFields("PRIMARY_AREA_FOR_POSTCODE",String.valueOf(areaNameRank==1)); //NON-NLS
            candidate.addKeyValueToAdditionalFields("MULTIPLE_AREAS_FOR_POSTCODE",String.valueOf(areaNameRankingScore!=100)); //NON-NLS

        }
           
        return candidate;
        
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("InternalPostalCandidateAddress: \n");
        buffer.append("\tPostalCode1: ");
        buffer.append(this.getPostCode1());
        buffer.append("\n");
        buffer.append("\tPostalCode2: ");
        buffer.append(this.getPostCode2());
        buffer.append("\n");
        buffer.append("\tGenericField1: ");
        buffer.append(this.getGenericField1());
        buffer.append("\n");
        buffer.append("\tAreaName1: ");
        buffer.append(this.getAreaName1());
        buffer.append("\n");
        buffer.append("\tAreaName2: ");
        buffer.append(this.getAreaName2());
        buffer.append("\n");
        buffer.append("\tAreaName3: ");
        buffer.append(this.getAreaName3());
        buffer.append("\n");
        buffer.append("\tAreaName4: ");
        buffer.append(this.getAreaName4());
        buffer.append("\n");
        buffer.append("\tCountry: ");
        buffer.append(this.getCountry());
        buffer.append("\n");
        buffer.append("\tPoint: ");
        buffer.append(this.getPoint().toString());
        buffer.append("\n");
        buffer.append("\tMatch Level: ");
        buffer.append(this.getMatchLevel());
        buffer.append("\n");
        buffer.append("\tCoord Sys Info: ");
        buffer.append(this.getCoordSysInfo());
        buffer.append("\n");
        buffer.append("\tScores:\n");
        buffer.append("\t\tPostalCode1 Score: ");
        buffer.append(this.getPostCode1Score());
        buffer.append("\n");
        buffer.append("\t\tPostalCode2 Score: ");
        buffer.append(this.getPostCode2Score());
        buffer.append("\n");
        buffer.append("\t\tCombined Score: ");
        buffer.append(this.getCombinedScore());
        buffer.append("\n");
        buffer.append("\t\tIs CloseMatch? ");
        buffer.append(this.isCloseMatch());
        buffer.append("\n");
        buffer.append("\tFromUserDictionary? ");
        buffer.append(this.fromUserDictionary());
        buffer.append("\n");
        buffer.append("\tHasBonus? ");
        buffer.append(this.hasDictionaryBonus());
        buffer.append("\n");
        return buffer.toString();
    }
    
    /**
     * Maps location precision 3, 4 and 5 to "Z1", "Z2" and "Z3", and any other precision to an
     * empty string.
     */
    public String buildPrecisionCode(CandidateAddress cand) {

        int precision = cand.getLocationPrecision();

        if (precision == 3) {
            return "Z1";
        } else if (precision == 4) {
            return "Z2";
        } else if (precision == 5) {
            return "Z3";
        } else {
            return "";
        } 
    }

    public void setDictionaryBonus() {
        m_dictionaryBonus = true;
    }
    
    public boolean hasDictionaryBonus() {
        return m_dictionaryBonus;
    }
    
    public void setDictionaryPriority(int dictNumber) {
        m_configDictionaryNumber=dictNumber;
    }
    
    public int getDictionaryPriority() {
        return m_configDictionaryNumber;
    }
    
    public void setUserDictionaryPriority(int priority) {
        m_userDictionaryPriority=priority;
    }
    
    public int getUserDictionaryPriority() {
        return m_userDictionaryPriority;
    }
    
    public void setVendorCode(String vendorCode) {
        m_vendorCode = vendorCode;
    }
    
    public String getVendorCode() {
        return m_vendorCode;
    }
    
    public int getAreaNameRankingScore() {
        return areaNameRankingScore;
    }
    
    public void setAreaNameRankingScore(int areaNameRankingScore) {
        this.areaNameRankingScore = areaNameRankingScore;
    }

    public int getAreaNameRank() {
        return areaNameRank;
    }

    public void setAreaNameRank(int areaNameRank) {
        this.areaNameRank = areaNameRank;
    }

    public void setStringScorer(StringScorer scorer) {
        this.m_scorer = scorer;
    }
    
    /**
     * Creates a default StringScorer on first use when none was injected, so scoreAreaNames always
     * has a scorer.
     */
    public StringScorer getStringScorer() {
        if (m_scorer==null) {
            m_scorer=new StringScorer();
        }
        return m_scorer;
    }

    public double getAreaNameScore() {
        return areaNameScore;
    }

    public void setAreaNameScore(double areaNameScore) {
        this.areaNameScore = areaNameScore;
    }

    public String getShortAreaName1() {
        return shortAreaName1;
    }

    public void setShortAreaName1(String shortAreaName1) {
        this.shortAreaName1 = shortAreaName1;
    }

    public String getShortAreaName2() {
        return shortAreaName2;
    }

    public void setShortAreaName2(String shortAreaName2) {
        this.shortAreaName2 = shortAreaName2;
    }

    public String getShortAreaName3() {
        return shortAreaName3;
    }

    public void setShortAreaName3(String shortAreaName3) {
        this.shortAreaName3 = shortAreaName3;
    }

    public String getShortAreaName4() {
        return shortAreaName4;
    }

    public void setShortAreaName4(String shortAreaName4) {
        this.shortAreaName4 = shortAreaName4;
    }

    /**
     * Each non-empty short name is stored under its own AddressImpl key. Null and empty names add
     * no entry.
     */
    protected void addShortAreaNames(CandidateAddress candidate) {
    
        String shortName = getShortAreaName1();
        if(!StringUtils.isEmpty(shortName)) {
            candidate.addKeyValueToAdditionalFields(AddressImpl.KEY_AREA_NAME_1_SHORT, shortName);
        }
        
        shortName = getShortAreaName2();
        if(!StringUtils.isEmpty(shortName)) {
            candidate.addKeyValueToAdditionalFields(AddressImpl.KEY_AREA_NAME_2_SHORT, shortName);
        }
        
        shortName = getShortAreaName3();
        if(!StringUtils.isEmpty(shortName)) {
            candidate.addKeyValueToAdditionalFields(AddressImpl.KEY_AREA_NAME_3_SHORT, shortName);
        }
        
        shortName = getShortAreaName4();
        if(!StringUtils.isEmpty(shortName)) {
            candidate.addKeyValueToAdditionalFields(AddressImpl.KEY_AREA_NAME_4_SHORT, shortName);
        }
    }
}
