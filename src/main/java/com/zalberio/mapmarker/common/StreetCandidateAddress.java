/*
 * Holds one street candidate's address fields, inherited from AddressImpl, together with per-field
 * match scores, lookup offsets, dictionary origin, matching flags, constraints, an SAC value and a
 * vendor code. A caller fills the scores by passing the parsed input to score(), which sets the
 * scored flag last; until then every score reads 0.0 and toString reports the candidate as not
 * scored. The copy constructor brings over this extra state only when the source is another
 * StreetCandidateAddress; from an InternalBrowseAddress it takes just the vendor code. sameStreet
 * compares the address fields alone and ignores scores, offsets and flags. One static StringScorer
 * is shared by all instances.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.IConstraints;

import org.apache.commons.lang3.StringUtils;

/**
 * A candidate street address that maintains its field scores
 * and the dictionary number it came from.
 */
public class StreetCandidateAddress extends AddressImpl
{
    /**
     * False until score() finishes or a scored candidate is copied; toString uses it to choose
     * between printing the scores and printing "Not Scored.".
     */
    private boolean m_scored;

    /**
     * Like the other score fields below, this stays at the default 0.0 until score() or the copy
     * constructor sets it, so a zero can mean either "not scored" or "scored as no match".
     */
    private double m_countryScore;

    private double m_genericField1Score;

    private double m_genericField2Score;

    private double m_genericField3Score;

    private double m_genericField4Score;

    private double m_preAddressScore;

    private double m_preDirectionalScore;

    private double m_preThoroughfareTypeScore;

    private double m_mainAddressScore;

    private double m_postThoroughfareTypeScore;

    private double m_postDirectionalScore;

    private double m_postAddressScore;

    /**
     * Stored and copied as given, with no range check.
     */
    private int m_dictionaryNumber;

    private boolean m_fromUserDictionary;

    /**
     * These can be used like pointers to find the candidate.
     */
    private long m_streetOffset;
    /**
     * Paired with m_streetOffset: both are copied by the copy constructor and printed by toString,
     * but nothing in this class reads them for scoring or comparison.
     */
    private long m_segmentBlockOffset;

    /**
     * Static, so every instance returns the same scorer from getStringScorer; score() itself does
     * not use it and calls the input's scorer instead.
     */
    private static final StringScorer m_stringScorer = new StringScorer();
    /**
     * May be null when never set; it is passed unchanged to scoreString when the two directional
     * fields are scored.
     */
    private String m_charsToIgnore;

    /**
     * Null until setConstraints is called or a candidate that has constraints is copied.
     */
    private IConstraints m_constraints = null;

    /**
     * Bit set: setMatchingFlags replaces the whole value, setMatchingFlag ORs bits in, and
     * isMatchingFlagSet tests them.
     */
    private int m_matchingFlags;

    private int m_sac;

    /**
     * vendor code.
     */
    private String m_vendorCode;


    /**
     * Leaves every score at 0.0, the scored flag false, and the offsets and flags at zero.
     */
    public StreetCandidateAddress()
    {
    }

    
    /**
     * This constructor does a "loose" clone.  The values are copied (i.e. full
     * ScoringAddress initialization is not performed) but the corresponding
     * accessors will work on the values.
     * 
     * @param addr the Address to copy.
     */
    public StreetCandidateAddress(Address addr)
    {
        super(addr);

        // For any other Address type the scores, offsets, flags and constraints keep their
        // defaults, so the new copy reports itself as not scored.
        if (addr instanceof com.zalberio.mapmarker.common.StreetCandidateAddress)
        {
            // Copying the flag along with the scores keeps the copy's isScored consistent with the
            // values copied below.
            setIsScored(((StreetCandidateAddress) addr).isScored());

            setCountryScore(((StreetCandidateAddress) addr).getCountryScore());
            setGenericField1Score(((StreetCandidateAddress) addr).getGenericField1Score());
            setGenericField2Score(((StreetCandidateAddress) addr).getGenericField2Score());
            setGenericField3Score(((StreetCandidateAddress) addr).getGenericField3Score());
            setGenericField4Score(((StreetCandidateAddress) addr).getGenericField4Score());
            setPreAddressScore(((StreetCandidateAddress) addr).getPreAddressScore());
            setPreDirectionalScore(((StreetCandidateAddress) addr).getPreDirectionalScore());
            setPreThoroughfareTypeScore(((StreetCandidateAddress) addr).getPreThoroughfareTypeScore());
            setMainAddressScore(((StreetCandidateAddress) addr).getMainAddressScore());
            setPostThoroughfareTypeScore(((StreetCandidateAddress) addr).getPostThoroughfareTypeScore());
            setPostDirectionalScore(((StreetCandidateAddress) addr).getPostDirectionalScore());
            setPostAddressScore(((StreetCandidateAddress) addr).getPostAddressScore());

            setDictionaryNumber(((StreetCandidateAddress) addr).getDictionaryNumber());

            // fromUserDictionary is protected, so it can be read here only because the source is
            // cast to this same class.
            setFromUserDictionary(((StreetCandidateAddress) addr).fromUserDictionary());

            setStreetOffset(((StreetCandidateAddress) addr).getStreetOffset());
            setSegmentBlockOffset(((StreetCandidateAddress) addr).getSegmentBlockOffset());

            setCharsToIgnore(((StreetCandidateAddress) addr).getCharsToIgnore());
            setMatchingFlags(((StreetCandidateAddress) addr).getMatchingFlags());
            // setConstraints just stores the reference, so the copy and the source share one
            // IConstraints object.
            setConstraints(((StreetCandidateAddress) addr).getConstraints());

            setSAC(((StreetCandidateAddress) addr).getSAC());
        }
        else if(addr instanceof InternalBrowseAddress)
        {
        	// In this branch the vendor code is the only field taken beyond what super(addr)
        	// copied.
        	setVendorCode(((InternalBrowseAddress) addr).getVendorCode());
        }
    }


    public void setCountryScore(double score)
    {
        m_countryScore = score;
    }

    public double getCountryScore()
    {
        return m_countryScore;
    }

    public void setGenericField1Score(double score)
    {
        m_genericField1Score = score;
    }

    public double getGenericField1Score()
    {
        return m_genericField1Score;
    }

    public void setGenericField2Score(double score)
    {
        m_genericField2Score = score;
    }

    public double getGenericField2Score()
    {
        return m_genericField2Score;
    }

    public void setGenericField3Score(double score)
    {
        m_genericField3Score = score;
    }

    public double getGenericField3Score()
    {
        return m_genericField3Score;
    }

    public void setGenericField4Score(double score)
    {
        m_genericField4Score = score;
    }

    public double getGenericField4Score()
    {
        return m_genericField4Score;
    }

    public void setPreAddressScore(double score)
    {
        m_preAddressScore = score;
    }

    public double getPreAddressScore()
    {
        return m_preAddressScore;
    }

    public void setPreDirectionalScore(double score)
    {
        m_preDirectionalScore = score;
    }

    public double getPreDirectionalScore()
    {
        return m_preDirectionalScore;
    }

    public void setPreThoroughfareTypeScore(double score)
    {
        m_preThoroughfareTypeScore = score;
    }

    public double getPreThoroughfareTypeScore()
    {
        return m_preThoroughfareTypeScore;
    }

    public void setMainAddressScore(double score)
    {
        m_mainAddressScore = score;
    }

    public double getMainAddressScore()
    {
        return m_mainAddressScore;
    }

    public void setPostThoroughfareTypeScore(double score)
    {
        m_postThoroughfareTypeScore = score;
    }

    public double getPostThoroughfareTypeScore()
    {
        return m_postThoroughfareTypeScore;
    }

    public void setPostDirectionalScore(double score)
    {
        m_postDirectionalScore = score;
    }

    public double getPostDirectionalScore()
    {
        return m_postDirectionalScore;
    }

    public void setPostAddressScore(double score)
    {
        m_postAddressScore = score;
    }

    public double getPostAddressScore()
    {
        return m_postAddressScore;
    }

    public void setDictionaryNumber(int dictionaryNumber)
    {
        m_dictionaryNumber = dictionaryNumber;
    }

    public int getDictionaryNumber()
    {
        return m_dictionaryNumber;
    }

    public void setStreetOffset(long offset)
    {
        m_streetOffset = offset;
    }
    

    public long getStreetOffset()
    {
        return m_streetOffset;
    }
    

    public void setSegmentBlockOffset(long offset)
    {
        m_segmentBlockOffset = offset;
    }
    

    public long getSegmentBlockOffset()
    {
        return m_segmentBlockOffset;
    }

    /**
     * Returns the shared static instance, so every candidate gets the same object.
     */
    public StringScorer getStringScorer()
    {
        return m_stringScorer;
    }

    /**
     * This is used to set the characters to ignore
     * while scoring this street address.
     * @param charsToIgnore the chars to ignore.
     */
    public void setCharsToIgnore(String charsToIgnore)
    {
        m_charsToIgnore = charsToIgnore;
    }

    /**
     * @return the chars to ignore (set by the setCharsToIgnore method).
     */
    public String getCharsToIgnore()
    {
        return m_charsToIgnore;
    }

    /**
     * Score this Street Address against input.
     * After this method is called, you can call
     * the individual score methods to retrieve the
     * scores of input against each field
     * of this address.
     * @param input the address to score against.
     */
    public void score(ScoringAddress input)
    {
        // Each field of this candidate is handed to the input, which scores its own corresponding
        // field against it; the steps do not depend on one another's results.
        setCountryScore(input.scoreCountry(getCountry()));
        setGenericField1Score(input.scoreGenericField1(getGenericField1()));
        setGenericField2Score(input.scoreGenericField2(getGenericField2()));
        setGenericField3Score(input.scoreGenericField3(getGenericField3()));
        setGenericField4Score(input.scoreGenericField4(getGenericField4()));

        setPreAddressScore(input.scorePreAddress(getPreAddress()));

        // The directionals are scored by calling the input's string scorer directly, with the
        // input's value first, this candidate's value second and this candidate's ignore
        // characters, which may be null.
        setPreDirectionalScore(
            input.getStringScorer().scoreString(input.getPreDirectional(), getPreDirectional(), getCharsToIgnore()));
        setPreThoroughfareTypeScore(input.scorePreThoroughfareType(getPreThoroughfareType()));

        setMainAddressScore(input.scoreMainAddress(getMainAddress()));

        setPostThoroughfareTypeScore(input.scorePostThoroughfareType(getPostThoroughfareType()));
        setPostDirectionalScore(
            input.getStringScorer().scoreString(input.getPostDirectional(), getPostDirectional(), getCharsToIgnore()));

        setPostAddressScore(input.scorePostAddress(getPostAddress()));

        // Set only after every score has been stored, so isScored never reports true while some
        // scores still hold stale values.
        setIsScored(true);
    }

    /**
     * Sets whether or not this StreetCandidateAddress
     * has been scored yet.
     * @param isScored true if this address has been scored.
     */
    protected void setIsScored(boolean isScored)
    {
        m_scored = isScored;
    }

    /**
     * @return true if this address has been scored already.
     */
    public boolean isScored()
    {
        return m_scored;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        // Uses the platform line separator, so the text differs between operating systems.
        String lineSeparator = System.getProperty("line.separator");

        buffer.append("StreetCandidateAddress:: ");
        buffer.append(lineSeparator);

        buffer.append(super.toString());
        buffer.append(lineSeparator);

        buffer.append("StreetOffset: ");
        buffer.append(getStreetOffset());
        buffer.append(lineSeparator);

        buffer.append("SegmentBlockOffset: ");
        buffer.append(getSegmentBlockOffset());
        buffer.append(lineSeparator);

        buffer.append(lineSeparator);

        // Scores are printed only after score() has run or scored state was copied, because before
        // that they are all just the 0.0 defaults.
        if (isScored())
        {
            buffer.append("Scores:");
            buffer.append(lineSeparator);

            buffer.append("\tCountry=");
            buffer.append(getCountryScore());
            buffer.append(lineSeparator);

            buffer.append("\tGenericFields:");
            buffer.append(lineSeparator);

            buffer.append("\t\t1=");
            buffer.append(getGenericField1Score());
            buffer.append(", 2=");
            buffer.append(getGenericField2Score());
            buffer.append(", 3=");
            buffer.append(getGenericField3Score());
            buffer.append(", 4=");
            buffer.append(getGenericField4Score());

            buffer.append(lineSeparator);
            buffer.append(lineSeparator);

            buffer.append("\tPreTypeScore=");
            buffer.append(getPreThoroughfareTypeScore());
            buffer.append(", PreDirScore=");
            buffer.append(getPreDirectionalScore());
            buffer.append(", PreAddressScore=");
            buffer.append(getPreAddressScore());
            buffer.append(lineSeparator);

            buffer.append("\tMainAddressScore=");
            buffer.append(getMainAddressScore());
            buffer.append(lineSeparator);

            buffer.append("\tPostTypeScore=");
            buffer.append(getPostThoroughfareTypeScore());
            buffer.append(", PostDirScore=");
            buffer.append(getPostDirectionalScore());
            buffer.append(", PostAddressScore=");
            buffer.append(getPostAddressScore());
            buffer.append(lineSeparator);
        }
        else
        {
            buffer.append("Not Scored.");
            buffer.append(lineSeparator);
        }

        // SAC and the user-dictionary flag are appended whether or not the candidate has been
        // scored.
        buffer.append(lineSeparator);
        buffer.append("SAC: ");
        buffer.append(getSAC());
        buffer.append(lineSeparator);

        buffer.append(lineSeparator);
        buffer.append("From User Dictionary: ");
        buffer.append(fromUserDictionary());

        return buffer.toString();
    }

    /**
     * Sets the IConstraints associated with
     * this candidate address.
     * @param constraints the constraints.
     */
    public void setConstraints(IConstraints constraints)
    {
        m_constraints = constraints;
    }

    /**
     * @return the constraints set by the setConstraints method.
     */
    public IConstraints getConstraints()
    {
        return m_constraints;
    }

    public void setMatchingFlags(int flags)
    {
        m_matchingFlags = flags;
    }

    public void setMatchingFlag(int flag)
    {
        // Adds bits without clearing others; for example, flags 0b0101 with
        // setMatchingFlag(0b0010) become 0b0111.
        m_matchingFlags |= flag;
    }

    public int getMatchingFlags()
    {
        return m_matchingFlags;
    }

    public boolean isMatchingFlagSet(int flag)
    {
        // True only when every bit of flag is set: with flags 0b0110, testing 0b0011 gives 0b0010,
        // which differs, so the result is false. A flag of 0 always gives true.
        if ((m_matchingFlags & flag) == flag)
        {
            return true;
        }

        return false;
    }

    /**
     * Determines if field exists and is not
     * just empty spaces.
     * @param field the field to check.
     * @return true if it exists and has non-blank characters.
     */
    protected boolean fieldExists(String field)
    {
        // A null field and a field that trims to length zero, such as "   ", both count as absent.
        if (field == null)
        {
            return false;
        }

        // trim() strips leading and trailing characters at or below the space character, so a
        // field made only of tabs or newlines also counts as absent.
        if (field.trim().length() == 0)
        {
            return false;
        }

        return true;
    }

    public void setFromUserDictionary(boolean fromUd)
    {
        m_fromUserDictionary = fromUd;
    }

    /**
     * Protected rather than public, so outside this package and its subclasses the value can be
     * set but not read.
     */
    protected boolean fromUserDictionary()
    {
        return m_fromUserDictionary;
    }

    public void setSAC(int sac)
    {
        m_sac = sac;
    }

    public int getSAC()
    {
        return m_sac;
    }

    /**
     * Determines whether or this street
     * candidate represents the same
     * address (excluding zip codes) as
     * the thatStreet parameter.  Comparison
     * is done using the StringUtils.equals method
     * for each field and so nulls are treated
     * as equal.  Scores are ignored.
     * @param thatStreet the street to compare to this one.
     * @return true if the fields in thatStreet are
     * equivalent to the fields in this street.
     */
    public boolean sameStreet(StreetCandidateAddress thatStreet)
    {
        // StringUtils.equals is null-safe, so two nulls match but null and "" do not; the match is
        // exact and case-sensitive. The first differing field returns false, and thatStreet must
        // not be null because its getters are called without a check.
        if (!StringUtils.equals(getCountry(), thatStreet.getCountry()))
        {
            return false;
        }
        
        if (!StringUtils.equals(getGenericField1(), thatStreet.getGenericField1()))
        {
            return false;
        }
        
        if (!StringUtils.equals(getGenericField2(), thatStreet.getGenericField2()))
        {
            return false;
        }
        
        if (!StringUtils.equals(getGenericField3(), thatStreet.getGenericField3()))
        {
            return false;
        }
        
        if (!StringUtils.equals(getGenericField4(), thatStreet.getGenericField4()))
        {
            return false;
        }
        
        if (!StringUtils.equals(getPreAddress(), thatStreet.getPreAddress()))
        {
            return false;
        }
        
        if (!StringUtils.equals(getPreDirectional(), thatStreet.getPreDirectional()))
        {
            return false;
        }
        
        if (!StringUtils.equals(getPreThoroughfareType(), thatStreet.getPreThoroughfareType()))
        {
            return false;
        }
        
        // For example, "MAIN" and "Main" count as different streets here even if score() would
        // treat them as close.
        if (!StringUtils.equals(getMainAddress(), thatStreet.getMainAddress()))
        {
            return false;
        }
        
        if (!StringUtils.equals(getPostThoroughfareType(), thatStreet.getPostThoroughfareType()))
        {
            return false;
        }
        
        if (!StringUtils.equals(getPostDirectional(), thatStreet.getPostDirectional()))
        {
            return false;
        }
        
        if (!StringUtils.equals(getPostAddress(), thatStreet.getPostAddress()))
        {
            return false;
        }
        
        return true;
    }


	/**
	 * Set only through setVendorCode or when copying from an InternalBrowseAddress; otherwise it
	 * stays null.
	 */
	public String getVendorCode() {
		return m_vendorCode;
	}


	public void setVendorCode(String vendorCode) {
		this.m_vendorCode = vendorCode;
	}
}
