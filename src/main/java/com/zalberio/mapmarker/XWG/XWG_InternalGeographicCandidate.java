/*
 * Scores one geographic record against an input address and ranks such records against each other.
 * scoreCandidate runs the base scoring, then tries to swap pairs of area-name fields, records what
 * the input held, gives partial scores to blank candidate fields, and scores the postcode.
 * Area-name scoring tries the record's primary name and then its alternates, and keeps the index
 * of a matched alternate. toCandidateAddress later uses that index to output the alternate name,
 * and compare uses it to break ties. setCombinedScore derives citySizeBonus, which compare checks
 * before the combined score, so scoring must run before these two methods.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_GeoInfoRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**An internal class which represents a candidate address(or rather,
 * a potential candidate) in the XWorldGeocoding engine.
 *
 */
public class XWG_InternalGeographicCandidate extends InternalGeographicCandidate
{

    /**
     * Partial score given to an empty candidate field when the input has a value there. The same
     * value is the minimum field score okToAdjustForMissingAreaField needs to call a field good.
     */
    static final double m_blankCandFieldScoreAN2 = 0.7;
    static final double m_blankCandFieldScoreAN3 = 0.7;
    static final double m_blankCandFieldScoreAN4 = 0.7;
    /**
     * Both cross-scores in a swap must be strictly above this, so a cross-score of exactly 0.85
     * blocks the swap.
     */
    private static final double m_minScoreToAllowSwap = 0.85;

    /**
     * An alternate's index is recorded only when its score exceeds this. For example, an alternate
     * scoring 0.93 still raises the field score, but the index stays at -1 and the output keeps
     * the primary name.
     */
    private static final double THRESHOLD_ORIGINAL_VS_ALT = 0.95;
    /**
     * Only area name 3 uses this looser bar for its matched flag in toCandidateAddress; the other
     * three fields need a score of exactly 1.
     */
    private static final double GOOD_MATCH_SCORE = 0.97;

    /**
     * Country scores below this are forced to 0 in scoreCountry.
     */
    private static final double COUNTRY_THRESHOLD = 0.1;
    /**
     * The same four characters are kept in two forms: the array is used by
     * containsIgnoredPunctuation, the string by replaceIgnoredPunctuationWithSpaces. Both must
     * change together.
     */
    private static final char[] IGNORED_PUNCTUATION = "-.()".toCharArray();
    private static final String IGNORED_PUNCTUATION_STRING = "-.()";

    /**
     * Sentinel meaning the primary name matched, or no alternate scored above
     * THRESHOLD_ORIGINAL_VS_ALT. scoreAreaName also writes the literal -1 for the same meaning.
     */
    private static final int NO_ALTERNATE_INDEX = -1;

    /**
     * Indexes into the record's alternate-name arrays for each level. They are written by
     * scoreAreaName1 to scoreAreaName4 and by swaps, and read by the getANxAltMatch methods.
     */
    protected int m_matchedAltAn1Index = NO_ALTERNATE_INDEX;
    protected int m_matchedAltAn2Index = NO_ALTERNATE_INDEX;
    protected int m_matchedAltAn3Index = NO_ALTERNATE_INDEX;
    protected int m_matchedAltAn4Index = NO_ALTERNATE_INDEX;
    /**
     * Not reset when either postcode is null, so a value from an earlier scorePostCode1 call
     * remains.
     */
    private double m_postCodeScore = 0.0;
    /**
     * Swap flags, set in pairs by swapFieldsForScoring. okToAdjustForMissingAreaField reads them
     * to treat a field filled by a swap as having input.
     */
    private boolean m_bAN3asAN4;
    private boolean m_bAN4asAN3;
    private boolean m_bAN2asAN1;
    private boolean m_bAN1asAN2;
    private boolean m_bAN2asAN3;
    private boolean m_bAN3asAN2;
    private boolean m_bAN1asAN3;
    private boolean m_bAN3asAN1;
    /**
     * Stored and returned only. The close-match checks in this class use the inherited
     * isCloseMatch instead.
     */
    private boolean m_bInitialCloseMatch = false;

    //set these if the Input Address has these fields
    protected boolean bMustMatchCountry;
    /**
     * When either field of a swap pair is marked must-match, swapFieldsForScoring skips that pair
     * unless the input is single-line.
     */
    protected boolean bMustMatchAreaName1;
    protected boolean bMustMatchAreaName2;
    protected boolean bMustMatchAreaName3;
    protected boolean bMustMatchAreaName4;

    /**
     * The raw input text for levels 3 and 4, captured in scoreCandidate. compare checks it
     * case-sensitively against each candidate's effective area name.
     */
    protected String m_inputGenericField3;
    protected String m_inputGenericField4;
    /**
     * True when the input's generic field 3 equals its area name 3, including when both are null.
     * compare uses it as its last tie-breaker.
     */
    private boolean m_bUnAdjustedAreaName3;
    private String m_inputAreaName1;
    private boolean singleLineInput;

    // Combined score adjusted for city rank; used when ranking candidates
    // against one another.
    protected double citySizeBonus = 0;

    /**
     * Optional map shared through setScoringCache. Keys are built by getCacheString; null disables
     * caching.
     */
    private Map<String, Double> m_scoringCache;

    /**
     * Construct a XWG_InternalGeographicCandidate with the default
     * StringScoringService implementation.
     */
    public XWG_InternalGeographicCandidate()
    {
        // The scorer must be set before any scoring, because scoreStrings calls getStringScorer on
        // a cache miss.
        this.setStringScorer(XWG_ScoringHelper.getStringScorer());
    }

    /**
     * Call this before scoreCandidate, since swapFieldsForScoring reads these flags.
     */
    public void setMustMatchFlags(boolean bCountry, boolean bAreaName1,
                                  boolean bAreaName2, boolean bAreaName3,
                                  boolean bAreaName4)
    {
        this.bMustMatchCountry = bCountry;
        this.bMustMatchAreaName1 = bAreaName1;
        this.bMustMatchAreaName2 = bAreaName2;
        this.bMustMatchAreaName3 = bAreaName3;
        this.bMustMatchAreaName4 = bAreaName4;
    }

    /**
     * The map may be shared by many candidates. Lookups are skipped while it is empty, but writes
     * still happen, so it fills on first use.
     */
    public void setScoringCache(Map<String, Double> cache)
    {
        m_scoringCache = cache;
    }

    /**
     * These getters let okToAdjustForMissingAreaField count a field that received input through a
     * swap.
     */
    public boolean getAN2asAN1()
    {
        return m_bAN2asAN1;
    }

    public boolean getAN1asAN2()
    {
        return m_bAN1asAN2;
    }

    public boolean getAN2asAN3()
    {
        return m_bAN2asAN3;
    }

    public boolean getAN3asAN2()
    {
        return m_bAN3asAN2;
    }

    public boolean getAN1asAN3()
    {
        return m_bAN1asAN3;
    }

    public boolean getAN3asAN1()
    {
        return m_bAN3asAN1;
    }

    public boolean getAN3asAN4()
    {
        return m_bAN3asAN4;
    }

    public boolean getAN4asAN3()
    {
        return m_bAN4asAN3;
    }


    /**
     * swapFieldsForScoring only ever sets these flags to true and never clears them, so a flag
     * from an earlier scoring stays set.
     */
    public void setUseAN3asAN4(boolean flag)
    {
        m_bAN3asAN4 = flag;
    }

    public void setUseAN4asAN3(boolean flag)
    {
        m_bAN4asAN3 = flag;
    }

    public void setUseAN2asAN1(boolean flag)
    {
        m_bAN2asAN1 = flag;
    }

    public void setUseAN1asAN2(boolean flag)
    {
        m_bAN1asAN2 = flag;
    }

    public void setUseAN2asAN3(boolean flag)
    {
        m_bAN2asAN3 = flag;
    }

    public void setUseAN3asAN2(boolean flag)
    {
        m_bAN3asAN2 = flag;
    }

    public void setUseAN1asAN3(boolean flag)
    {
        m_bAN1asAN3 = flag;
    }

    public void setUseAN3asAN1(boolean flag)
    {
        m_bAN3asAN1 = flag;
    }
    
    public boolean isInitialCloseMatch()
    {
        return m_bInitialCloseMatch;
    }

    public void setIsInitialCloseMatch(boolean flag)
    {
        m_bInitialCloseMatch = flag;
    }


    /**
     * Builds the output address from the record. Matched alternates override the primary names,
     * and matched flags, location, precision and extra key/value fields are added.
     */
    @Override
    public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints)
    {
        CandidateAddress candidate = new CandidateAddress();

        // The record must be an XWG_GeoInfoRecord; any other type fails this cast with a
        // ClassCastException.
        XWG_GeoInfoRecord geoinfo = (XWG_GeoInfoRecord) this.getGeoInfoRecord();
        candidate.setAreaName1(geoinfo.getAreaName1());
        candidate.setAreaName2(geoinfo.getAreaName2());
        candidate.setAreaName3(geoinfo.getAreaName3());
        candidate.setAreaName4(geoinfo.getAreaName4());

        candidate.setPostCode1(geoinfo.getPostCode());
        candidate.setCountry(geoinfo.getCountry());

        // A recorded alternate index replaces the primary name. For example, index 2 outputs the
        // third entry of the record's area name 1 alternate array.
        if (this.m_matchedAltAn1Index != NO_ALTERNATE_INDEX)
        {
            candidate.setAreaName1(this.getAN1AltMatch());
        }
        if (this.m_matchedAltAn2Index != NO_ALTERNATE_INDEX)
        {
            candidate.setAreaName2(this.getAN2AltMatch());
        }
        if (this.m_matchedAltAn3Index != NO_ALTERNATE_INDEX)
        {
            candidate.setAreaName3(this.getAN3AltMatch());
        }
        if (this.m_matchedAltAn4Index != NO_ALTERNATE_INDEX)
        {
            candidate.setAreaName4(this.getAN4AltMatch());
        }

        if (this.isCloseMatch())
        {
            candidate.setCloseMatch();
        }
        if (this.getCountryScore() == 1)
        {
            candidate.setCountryMatched();
        }

        // A matched flag also needs a non-null input value, so a field the input left null is
        // never flagged, even when its score is 1.0 from an empty input.
        if (this.getAreaName1Score() == 1 && inputAddress.getAreaName1() != null)
        {
            candidate.setAreaName1Matched();
        }

        if (this.getAreaName2Score() == 1 && inputAddress.getAreaName2() != null)
        {
            candidate.setAreaName2Matched();
        }

        if (this.getAreaName3Score() >= GOOD_MATCH_SCORE && inputAddress.getAreaName3() != null)
        {
            candidate.setAreaName3Matched();
        }

        if (this.getAreaName4Score() == 1 && inputAddress.getAreaName4() != null)
        {
            candidate.setAreaName4Matched();
        }

        // The centroid is treated as WGS84 and transformed into the client's coordinate system.
        // Without a centroid, an empty position is set and no coordinate system string is added.
        if (getCentroid() != null)
        {
            CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
            candidate.setLocation(CoordConvertor.transformPointFromWGS84(clientCoordSys, getCentroid()));
            candidate.setCoordSysString(CoordSysUtilities.getSRSName(clientCoordSys));
        }
        else
        {
            candidate.setLocation(new DirectPosition());
        }
        candidate.setLocationPrecision(this.getPrecision());
        // Runs after setLocationPrecision, so the candidate passed here already carries the
        // precision.
        String geores = buildPrecisionCode(candidate);
        candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
        candidate.addKeyValueToAdditionalFields("StreetDataType", this.getVendorCode());

        // add city rank details if applicable
        if ("G3".equals(geores))
        {
            // The rank is added only for code G3 and only when positive, so a rank of 0 is left
            // out.
            short rank = getCityRank();
            if (rank > 0)
            {
                candidate.addKeyValueToAdditionalFields("CITYRANK", String.valueOf(rank));
            }
        }

        // Mark the candidate as coming from the world fallback.
        candidate.addKeyValueToAdditionalFields("FROM_WORLD_FALLBACK", "true");

        // Generate formatted location string
        XWGUtils.setFormattedLocationAdddress(candidate);

        return candidate;
    }

    /**
     * The record's rank is narrowed to short, so a value outside the short range would wrap.
     */
    public short getCityRank()
    {
        XWG_GeoInfoRecord record = (XWG_GeoInfoRecord) this.getGeoInfoRecord();
        return (short) record.getCityRank();
    }

    @Override
    public String toString()
    {
        return "\nXWG_InternalGeographicCandidate:" + super.toString();
    }

    @Override
    public void scoreCandidate(Address inputAddress, String charsToIgnore)
    {
        // The base scoring must run first, because each swap test below compares against the field
        // scores it produced.
        super.scoreCandidate(inputAddress, charsToIgnore);
        // Swaps run before the blank-field adjustment, because okToAdjustForMissingAreaField reads
        // the swap flags they set.
        this.swapFieldsForScoring(inputAddress);

        boolean inputAN2isEmpty = StringUtils.isEmpty(inputAddress.getAreaName2());
        boolean inputAN3isEmpty = StringUtils.isEmpty(inputAddress.getAreaName3());
        boolean inputAN4isEmpty = StringUtils.isEmpty(inputAddress.getAreaName4());
        m_inputGenericField3 = inputAddress.getGenericField3();
        m_inputGenericField4 = inputAddress.getGenericField4();

        // StringUtils.equals treats two nulls as equal, so an input with neither value counts as
        // unadjusted.
        m_bUnAdjustedAreaName3 = StringUtils.equals(inputAddress.getGenericField3(), inputAddress.getAreaName3());
        m_inputAreaName1 = inputAddress.getAreaName1();

        // Inside this block a blank candidate field's score is overwritten with 0.7, whatever the
        // earlier scoring gave it.
        if (okToAdjustForMissingAreaField(inputAddress))
        {
            // give a partial score to blank candidate fields where the input has a value
            if (!inputAN2isEmpty && (StringUtils.isEmpty(this.getAreaName2())))
            {
                setAreaName2Score(m_blankCandFieldScoreAN2);
            }
            if (!inputAN3isEmpty && (StringUtils.isEmpty(this.getAreaName3())))
            {
                setAreaName3Score(m_blankCandFieldScoreAN3);
            }
            if (!inputAN4isEmpty && (StringUtils.isEmpty(this.getAreaName4())))
            {
                setAreaName4Score(m_blankCandFieldScoreAN4);
            }
        }

        // Postcode scoring runs last and does not affect the area-name scores; compare reads it
        // only as a late tie-breaker.
        scorePostCode1(inputAddress);
    }



    /**
     * This method handles swapping fields for scoring, for input
     * addresses whose area name fields are muddled.
     *
     * @param inputAddress
     */
    private void swapFieldsForScoring(Address inputAddress)
    {
        // Track swapped fields so that a field already swapped is not swapped again
        boolean bSwappedAreaName1     = false;
        // Each flag stops a field from taking part in a second swap. Pairs are tried in a fixed
        // order: 3 with 1, 3 with 4, 3 with 2, then 1 with 2. So once area name 3 is swapped, only
        // the 1/2 pair can still swap.
        boolean bSwappedAreaName2     = false;
        boolean bSwappedAreaName3     = false;
        boolean bSwappedAreaName4     = false;

        // The swap calls use the four-argument scoreAreaName, which gives the short-word bonus,
        // unlike scoreAreaName1 and scoreAreaName2. An empty input field scores 1.0 there, so it
        // counts as a full match in a swap.
        XWG_GeoInfoRecord record = (XWG_GeoInfoRecord) this.getGeoInfoRecord();

        // The 3/1 swap is tried only when the input's area name 3 passes the abbreviation check
        // for its country, and only when one of the two current scores is below 1.
        if(XWGUtils.containsAN1orAN2AbbrevAlt(inputAddress.getCountry(), inputAddress.getAreaName3()) && !
                bSwappedAreaName3 && !bSwappedAreaName1 &&
                (getAreaName3Score() < 1 || getAreaName1Score() < 1))
        {
            ScoreResult inputAreaName3AsAreaName1 = this.scoreAreaName(inputAddress.getAreaName3(),
                    inputAddress.getGenericField3(),
                    this.getAreaName1(),
                    record.getAltAreaName1Array());

            ScoreResult inputAreaName1AsAreaName3 = this.scoreAreaName(inputAddress.getAreaName1(),
                    inputAddress.getGenericField1(),
                    this.getAreaName3(),
                    record.getAltAreaName3Array());

            // Each cross-score must exceed 0.85 and be at least the score of the input field it
            // came from. For example, if AN3 = 0.4 and AN4 = 0.5, and input AN3 scores 0.9 against
            // candidate AN4 while input AN4 scores 1.0 against candidate AN3, the swap sets AN3 =
            // 0.9 and AN4 = 1.0.
            if (inputAreaName3AsAreaName1.getScore() > m_minScoreToAllowSwap &&
                    inputAreaName3AsAreaName1.getScore() >= this.getAreaName3Score() &&
                    inputAreaName1AsAreaName3.getScore() > m_minScoreToAllowSwap &&
                    inputAreaName1AsAreaName3.getScore() >= this.getAreaName1Score() &&
                    (!bMustMatchAreaName3 && !bMustMatchAreaName1 || isSingleLineInput()))
            {
                setAreaName3Score(inputAreaName3AsAreaName1.getScore());
                setAreaName1Score(inputAreaName1AsAreaName3.getScore());
                // Each index points into the alternate array of the candidate field that was
                // matched, which is the array getAN3AltMatch and getAN1AltMatch read.
                this.m_matchedAltAn3Index = inputAreaName1AsAreaName3.getAltIndex();
                this.m_matchedAltAn1Index = inputAreaName3AsAreaName1.getAltIndex();
                this.setUseAN1asAN3(true);
                this.setUseAN3asAN1(true);
                bSwappedAreaName3 = true;
                bSwappedAreaName1 = true;
            }
        }

        if (!bSwappedAreaName3 && !bSwappedAreaName4 &&
                (getAreaName3Score() < 1 || getAreaName4Score() < 1))
        {
            ScoreResult inputAreaName3AsAreaName4 = this.scoreAreaName(inputAddress.getAreaName3(),
                    inputAddress.getGenericField3(),
                    this.getAreaName4(),
                    record.getAltAreaName4Array());

            ScoreResult inputAreaName4AsAreaName3 = this.scoreAreaName(inputAddress.getAreaName4(),
                    inputAddress.getGenericField4(),
                    this.getAreaName3(),
                    record.getAltAreaName3Array());

            if (inputAreaName3AsAreaName4.getScore() > m_minScoreToAllowSwap &&
                    inputAreaName3AsAreaName4.getScore() >= this.getAreaName3Score() &&
                    inputAreaName4AsAreaName3.getScore() > m_minScoreToAllowSwap &&
                    inputAreaName4AsAreaName3.getScore() >= this.getAreaName4Score() &&
                    (!bMustMatchAreaName3 && !bMustMatchAreaName4 || isSingleLineInput()))
            {
                setAreaName3Score(inputAreaName3AsAreaName4.getScore());
                setAreaName4Score(inputAreaName4AsAreaName3.getScore());
                this.m_matchedAltAn3Index = inputAreaName4AsAreaName3.getAltIndex();
                this.m_matchedAltAn4Index = inputAreaName3AsAreaName4.getAltIndex();
                this.setUseAN3asAN4(true);
                this.setUseAN4asAN3(true);
                bSwappedAreaName3 = true;
                bSwappedAreaName4 = true;
            }
        }

        if (!bSwappedAreaName3 && !bSwappedAreaName2 &&
                (getAreaName3Score() < 1 || getAreaName2Score() < 1))
        {
            ScoreResult inputAreaName3AsAreaName2 = this.scoreAreaName(inputAddress.getAreaName3(),
                    inputAddress.getGenericField3(),
                    this.getAreaName2(),
                    record.getAltAreaName2Array());

            ScoreResult inputAreaName2AsAreaName3 = this.scoreAreaName(inputAddress.getAreaName2(),
                    inputAddress.getGenericField2(),
                    this.getAreaName3(),
                    record.getAltAreaName3Array());

            if (inputAreaName3AsAreaName2.getScore() > m_minScoreToAllowSwap &&
                    inputAreaName3AsAreaName2.getScore() >= this.getAreaName3Score() &&
                    inputAreaName2AsAreaName3.getScore() > m_minScoreToAllowSwap &&
                    inputAreaName2AsAreaName3.getScore() >= this.getAreaName2Score() &&
                    (!bMustMatchAreaName3 && !bMustMatchAreaName2 || isSingleLineInput()))
            {
                setAreaName3Score(inputAreaName3AsAreaName2.getScore());
                setAreaName2Score(inputAreaName2AsAreaName3.getScore());
                this.m_matchedAltAn3Index = inputAreaName2AsAreaName3.getAltIndex();
                this.m_matchedAltAn2Index = inputAreaName3AsAreaName2.getAltIndex();
                this.setUseAN2asAN3(true);
                this.setUseAN3asAN2(true);
                bSwappedAreaName3 = true;
                bSwappedAreaName2 = true;
            }
        }

        if (!bSwappedAreaName1 && !bSwappedAreaName2 &&
                (getAreaName1Score() < 1 || getAreaName2Score() < 1))
        {
            ScoreResult inputAreaName1AsAreaName2 = this.scoreAreaName(inputAddress.getAreaName1(),
                    inputAddress.getGenericField1(),
                    this.getAreaName2(),
                    record.getAltAreaName2Array());

            ScoreResult inputAreaName2AsAreaName1 = this.scoreAreaName(inputAddress.getAreaName2(),
                    inputAddress.getGenericField2(),
                    this.getAreaName1(),
                    record.getAltAreaName1Array());

            if (inputAreaName1AsAreaName2.getScore() > m_minScoreToAllowSwap &&
                    inputAreaName1AsAreaName2.getScore() >= this.getAreaName1Score() &&
                    inputAreaName2AsAreaName1.getScore() > m_minScoreToAllowSwap &&
                    inputAreaName2AsAreaName1.getScore() >= this.getAreaName2Score() &&
                    (!bMustMatchAreaName2 && !bMustMatchAreaName1 || isSingleLineInput()))
            {
                setAreaName1Score(inputAreaName1AsAreaName2.getScore());
                setAreaName2Score(inputAreaName2AsAreaName1.getScore());
                this.m_matchedAltAn1Index = inputAreaName2AsAreaName1.getAltIndex();
                this.m_matchedAltAn2Index = inputAreaName1AsAreaName2.getAltIndex();
                this.setUseAN2asAN1(true);
                this.setUseAN1asAN2(true);
                bSwappedAreaName1 = true;
                bSwappedAreaName2 = true;
            }
        }
    }

    /**
     * Scores the country against the input, rejecting very low scores and
     * also trying the record's alternate country names.
     */
    @Override
    public void scoreCountry(Address inputAddress)
    {
        // The primary country is scored with the short-word bonus turned off, because the third
        // argument is true.
        setCountryScore(scoreStrings(this.getCountry(), inputAddress.getCountry(), true));
        if (this.getCountryScore() < COUNTRY_THRESHOLD)
        {
            this.setCountryScore(0);
        }

        // Alternates are tried only when the primary is not a perfect match. An alternate must
        // beat both the current score and a floor of 0.1. For example, with the primary at 0.05
        // (forced to 0), an alternate at 0.08 is ignored, one at 0.6 is taken, and a score of 1.0
        // stops the loop.
        if (this.getCountryScore() != 1)
        {
            XWG_GeoInfoRecord record = (XWG_GeoInfoRecord) this.getGeoInfoRecord();
            if (record.getAlternateCountryArray() != null)
            {
                double highScore = this.getCountryScore();
                if (highScore < 0.1){
                    highScore = 0.1;
                }
                for (String alt : record.getAlternateCountryArray())
                {
                    double score = scoreStrings(alt, inputAddress.getCountry(), true);
                    if (score > highScore)
                    {
                        setCountryScore(score);
                        if (score == 1.0)
                        {
                            break;
                        }
                        highScore = score;
                    }
                }
            }
        }
    }

    /**
     * Overload used by the swaps and by area names 3 and 4; it passes false for bNoShortWordBonus.
     */
    private ScoreResult scoreAreaName(String inputAreaName,
                                      String inputOriginalAreaName,
                                      String candidateAreaName,
                                      String[] candidateAreaNameAlternates)
    {
        return scoreAreaName(inputAreaName, inputOriginalAreaName, candidateAreaName, candidateAreaNameAlternates, false);
    }

    /**
     * General method used for scoring areaNames and altAreaNames.
     * This takes into account possible ignored punctuation. If we can get a 1.0 without
     * using the adjusted strings, we continue to use the original, unadjusted strings.
     */
    private ScoreResult scoreAreaName(String inputAreaName, String inputOriginalAreaName,
                                      String candidateAreaName, String[] candidateAreaNameAlternates,
                                      boolean bNoShortWordBonus)
    {
        // An empty input matches anything fully and reports no alternate.
        if (StringUtils.isEmpty(inputAreaName))
        {
            return new ScoreResult(1.0, NO_ALTERNATE_INDEX);
        }
        // Builds at most one adjusted form of the input: ignored punctuation turned into spaces,
        // or else a trailing comma removed and the result trimmed. When the input has both, the
        // comma stays. When it has neither, the adjusted form stays null.
        boolean bInputHadIgnoredPunctuation = containsIgnoredPunctuation(inputAreaName);
        boolean bInputEndsWithComma         = inputAreaName.endsWith(",");
        String adjustedInputAreaName        = null;
        if (bInputHadIgnoredPunctuation)
        {
            adjustedInputAreaName = this.replaceIgnoredPunctuationWithSpaces(inputAreaName);
        }
        else if (bInputEndsWithComma)
        {
            adjustedInputAreaName = inputAreaName.substring(0,inputAreaName.length() - 1).trim();
        }

        double highScore = this.getBestScoreForField(inputAreaName, adjustedInputAreaName, candidateAreaName, bNoShortWordBonus);

        // A perfect score returns at once, with no alternate, only when the candidate's primary
        // name equals the raw input text, ignoring case.
        if (highScore == 1.0 && candidateAreaName.equalsIgnoreCase(inputOriginalAreaName))
        {
            return new ScoreResult(highScore, -1);
        }

        // Alternates are scored only while the best score is below 1. After a 1.0 is reached, the
        // loop only looks for an alternate equal to the raw input text. For example, with primary
        // 0.9, alternate 0 at 0.93 and alternate 1 at 0.98, the result is (0.98, 1).
        int altIndex = -1;
        if (candidateAreaNameAlternates != null)
        {
            for(int i=0;i<candidateAreaNameAlternates.length;i++)
            {
                String alternate = candidateAreaNameAlternates[i];
                if (highScore < 1)
                {
                    double score = this.getBestScoreForField(inputAreaName, adjustedInputAreaName, alternate, bNoShortWordBonus);
                    if (score > highScore)
                    {
                        highScore   = score;
                        if (score > THRESHOLD_ORIGINAL_VS_ALT)
                        {
                            altIndex = i;
                        }
                    }
                }
                // This test does not depend on the alternate's own score. Once any name has
                // reached 1.0, the first alternate whose text equals the raw input, ignoring case,
                // returns its index.
                if (highScore == 1.0 && alternate.equalsIgnoreCase(inputOriginalAreaName))
                {
                    return new ScoreResult(highScore, i);
                }
            }
        }

        return new ScoreResult(highScore, altIndex);
    }

    /**
     * Scores the raw input first and stops at 1.0. Otherwise it scores once more using the
     * punctuation-adjusted field and the adjusted input when one exists, and keeps the higher
     * score. For example, field "St. Louis" becomes "St Louis", which can then match an input of
     * "St Louis" fully.
     */
    private double getBestScoreForField(String input, String adjustedInput, String field, boolean bNoShortWordBonus)
    {
        double highScore = scoreStrings(field, input, bNoShortWordBonus);

        if (highScore == 1.0)
        {
            return highScore;
        }


        String adjustedField = field;
        boolean bFieldContainsIgnoredPunctuation = containsIgnoredPunctuation(field);
        if (bFieldContainsIgnoredPunctuation)
        {
            adjustedField = replaceIgnoredPunctuationWithSpaces(field);
        }
        if (bFieldContainsIgnoredPunctuation || adjustedInput != null)
        {
            double score = scoreStrings(adjustedField, adjustedInput == null ? input : adjustedInput, bNoShortWordBonus);
            if (score > highScore)
            {
                highScore = score;
            }
        }
        return highScore;
    }

    /**
     * Scores the AreaName1 of this vs an InputAddress.
     */
    @Override
    public void scoreAreaName1(Address inputAddress)
    {
        // Levels 1 and 2 pass true to turn off the short-word bonus, while levels 3 and 4 use the
        // overload that passes false. Each call overwrites the stored alternate index, including
        // resetting it to -1.
        ScoreResult result = scoreAreaName(inputAddress.getAreaName1(),
                inputAddress.getGenericField1(),
                this.getAreaName1(),
                ((XWG_GeoInfoRecord) this.getGeoInfoRecord()).getAltAreaName1Array(),
                true);
        setAreaName1Score(result.getScore());
        this.m_matchedAltAn1Index = result.getAltIndex();
    }

    /**
     * Scores the AreaName2 of this vs an InputAddress.
     */
    @Override
    public void scoreAreaName2(Address inputAddress)
    {
        ScoreResult result = scoreAreaName(inputAddress.getAreaName2(),
                inputAddress.getGenericField2(),
                this.getAreaName2(),
                ((XWG_GeoInfoRecord) this.getGeoInfoRecord()).getAltAreaName2Array(),
                true);
        setAreaName2Score(result.getScore());
        this.m_matchedAltAn2Index = result.getAltIndex();
    }

    /**
     * Scores the AreaName3 of this vs an InputAddress.
     */
    public void scoreAreaName3(Address inputAddress)
    {
        // Runs no swaps of its own; swapFieldsForScoring may later replace both this score and
        // this index.
        ScoreResult result = scoreAreaName(inputAddress.getAreaName3(),
                inputAddress.getGenericField3(),
                this.getAreaName3(),
                ((XWG_GeoInfoRecord) this.getGeoInfoRecord()).getAltAreaName3Array());
        setAreaName3Score(result.getScore());
        this.m_matchedAltAn3Index = result.getAltIndex();
    }

    /**
     * Scores the AreaName4 of this vs an InputAddress.
     */
    public void scoreAreaName4(Address inputAddress)
    {
        ScoreResult result = scoreAreaName(inputAddress.getAreaName4(),
                inputAddress.getGenericField4(),
                this.getAreaName4(),
                ((XWG_GeoInfoRecord) this.getGeoInfoRecord()).getAltAreaName4Array());
        setAreaName4Score(result.getScore());
        this.m_matchedAltAn4Index = result.getAltIndex();
    }

    /**
     * Null counts as having no punctuation, so scoreAreaName builds no adjusted input for it.
     */
    protected boolean containsIgnoredPunctuation(String input)
    {
        if (input == null)
        {
            return false;
        }
        for(char c:IGNORED_PUNCTUATION)
        {
            if (input.indexOf(c) != -1)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns each run of spaces and ignored punctuation into one space and drops any at the start;
     * a single trailing space can remain. For example, " A--B.  " becomes "A B ". Null is returned
     * unchanged.
     */
    protected String replaceIgnoredPunctuationWithSpaces(String input)
    {
        if (input == null)
        {
            return input;
        }
        char[] stringChars = input.toCharArray();
        StringBuffer str = new StringBuffer(stringChars.length);
        for(char c:stringChars)
        {
            if (c == ' ')
            {
                if (str.length() > 0 && str.charAt(str.length() - 1) != c)
                {
                    str.append(c);
                }
            } else if (IGNORED_PUNCTUATION_STRING.indexOf(c) == -1)
            {
                str.append(c);
            }
            else if (str.length() > 0 && str.charAt(str.length() - 1) != ' ')
            {
                str.append(' ');
            }

        }
        return str.toString();
    }

    public void scorePostCode1(Address inputAddress)
    {
        // Returns early, keeping the previous score, when either postcode is null.
        String inputPostCode = inputAddress.getPostCode1();
        if (inputPostCode == null)
        {
            return;
        }
        String myPostcode = ((XWG_GeoInfoRecord) this.getGeoInfoRecord()).getPostCode();
        if (myPostcode == null)
        {
            return;
        }

        // An exact string match scores 1.0. Anything else goes to the numeric comparison below.
        if (myPostcode.equals(inputPostCode))
        {
            this.m_postCodeScore = 1.0;
            return;
        }

        // Compare numeric postcodes digit by digit; non-numeric postcodes score 0
        try
        {
            // Both values must parse as int; text, spaces or values out of int range throw and
            // score 0.0.
            int p1 = Integer.parseInt(myPostcode);
            int p2 = Integer.parseInt(inputPostCode);

            // Adds 0.2 for each of five digit positions that match, counting from the right; the
            // first term groups every digit above the thousands. For example, 12345 against 12395
            // matches at positions 1, 2, 3 and 5, for about 0.8. Strings "0123" and "123" differ
            // as text but parse equal, so all five terms add.
            this.m_postCodeScore = ((p1 / 10000 == p2 / 10000) ? 0.20 : 0.0) +
                    (((p1 % 10000) / 1000 == (p2 % 10000) / 1000) ? 0.20 : 0.0) +
                    (((p1 % 1000) / 100 == (p2 % 1000) / 100) ? 0.20 : 0.0) +
                    (((p1 % 100) / 10 == (p2 % 100) / 10) ? 0.20 : 0.0) +
                    ((p1 % 10 == p2 % 10) ? 0.20 : 0.0);
        }
        catch (NumberFormatException nex)
        {
            this.m_postCodeScore = 0.0;
        }
    }

    public double getPostCodeScore()
    {
        return this.m_postCodeScore;
    }

    /**
     * Reads the country from the record, so scoreCountry and toCandidateAddress see the record's
     * value.
     */
    @Override
    public String getCountry()
    {
        XWG_GeoInfoRecord geoinfo = (XWG_GeoInfoRecord) this.getGeoInfoRecord();
        return geoinfo.getCountry();
    }

    /**
     * Returns null when no alternate is recorded. Otherwise returns the alternate at the stored
     * index from the record's array.
     */
    public String getAN1AltMatch()
    {
        if (m_matchedAltAn1Index == NO_ALTERNATE_INDEX)
        {
            return null;
        }
        return ((XWG_GeoInfoRecord) this.getGeoInfoRecord()).getAltAreaName1Array()[m_matchedAltAn1Index];
    }

    public String getAN2AltMatch()
    {
        if (m_matchedAltAn2Index == NO_ALTERNATE_INDEX)
        {
            return null;
        }
        return ((XWG_GeoInfoRecord) this.getGeoInfoRecord()).getAltAreaName2Array()[m_matchedAltAn2Index];
    }

    public String getAN3AltMatch()
    {
        if (m_matchedAltAn3Index == NO_ALTERNATE_INDEX)
        {
            return null;
        }
        return ((XWG_GeoInfoRecord) this.getGeoInfoRecord()).getAltAreaName3Array()[m_matchedAltAn3Index];
    }

    public String getAN4AltMatch()
    {
        if (m_matchedAltAn4Index == NO_ALTERNATE_INDEX)
        {
            return null;
        }
        return ((XWG_GeoInfoRecord) this.getGeoInfoRecord()).getAltAreaName4Array()[m_matchedAltAn4Index];
    }

    /**
     * Sets the combined score and derives the city-size adjusted score from it,
     * adding or subtracting points based on city rank and precision code.
     *
     * @param score the score to adjust for city rank details
     */
    @Override
    public void setCombinedScore(double score)
    {
        // citySizeBonus starts equal to the score. It is shifted only at precision 10 when area
        // name 1, 2 or 4 is not exactly 1; area name 3 is not checked. Rank 1 or 2 adds 0.05, rank
        // above 5 subtracts 0.05, and rank 0 or 3 to 5 leaves it as it is. For example, a score of
        // 0.9 at rank 2 gives 0.95.
        super.setCombinedScore(score);
        this.citySizeBonus = score;
        int rank      = this.getCityRank();
        int precision = this.getPrecision();
        if (precision == 10 &&
                (this.getAreaName1Score() != 1 ||
                        this.getAreaName2Score() != 1 ||
                        this.getAreaName4Score() != 1))
        {
            if (rank != 0 && rank < 3)
            {
                this.citySizeBonus = score + .05;
            }
            else if (rank > 5)
            {
                this.citySizeBonus = score - .05;
            }
        }
    }

    /**
     * Used to compare two XWG_InternalGeographicCandidates. Returns the ordering of the two
     * candidates, where a return of 1 means the first is "better" than the second, a return of
     * -1 means that it is worse, and a return of 0 means they tie.
     *
     * @param o1 the first candidate
     * @param o2 the second candidate
     * @return -1, 0, or 1 depending on relative score.
     */
    public int compare(Object o1, Object o2)
    {
        // Both arguments must be of this class, or the casts throw. The tests run in a fixed order
        // and the first difference decides the result.
        XWG_InternalGeographicCandidate candidate1 = (XWG_InternalGeographicCandidate) o1;
        XWG_InternalGeographicCandidate candidate2 = (XWG_InternalGeographicCandidate) o2;

        // bump up close matches.
        if (candidate1.isCloseMatch() ^ candidate2.isCloseMatch()){
            if (candidate1.isCloseMatch())
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }

        // bump up country matches.
        if (candidate1.getCountryScore() == 1 && candidate2.getCountryScore() != 1)
        {
            return 1;
        }
        if (candidate1.getCountryScore() != 1 && candidate2.getCountryScore() == 1)
        {
            return -1;
        }

        // The city-rank adjustment can outrank a higher combined score. For example, 0.90 at rank
        // 1 gives a bonus of 0.95, which beats 0.93 at rank 7, whose bonus is 0.88.
        if (candidate1.citySizeBonus > candidate2.citySizeBonus)
        {
            return 1;
        }
        else if (candidate1.citySizeBonus < candidate2.citySizeBonus)
        {
            return -1;
        }

        if (candidate1.getCombinedScore() > candidate2.getCombinedScore())
        {
            return 1;
        }
        else if (candidate1.getCombinedScore() < candidate2.getCombinedScore())
        {
            return -1;
        }
        if (candidate1.getAreaName1Score() > candidate2.getAreaName1Score())
        {
            return 1;
        }
        else if (candidate1.getAreaName1Score() < candidate2.getAreaName1Score())
        {
            return -1;
        }

        if (candidate1.getAreaName2Score() > candidate2.getAreaName2Score())
        {
            return 1;
        }
        else if (candidate1.getAreaName2Score() < candidate2.getAreaName2Score())
        {
            return -1;
        }

        if (candidate1.getAreaName3Score() > candidate2.getAreaName3Score())
        {
            return 1;
        }
        else if (candidate1.getAreaName3Score() < candidate2.getAreaName3Score())
        {
            return -1;
        }

        if (candidate1.getAreaName4Score() > candidate2.getAreaName4Score())
        {
            return 1;
        }
        else if (candidate1.getAreaName4Score() < candidate2.getAreaName4Score())
        {
            return -1;
        }

        // if city ranks are different, favor lower city rank.
        // Do not favor zero.
        if (candidate1.getCityRank() > 0 &&
                (candidate2.getCityRank() == 0 ||
                 candidate1.getCityRank() < candidate2.getCityRank()))
        {
            // A positive rank beats a rank of 0, and the lower of two positive ranks wins; for
            // example, 2 beats 0 and 2 beats 4. Two zero ranks fall through.
            return 1;
        }
        else if (candidate2.getCityRank() > 0 &&
                (candidate1.getCityRank() == 0 ||
                 candidate2.getCityRank() < candidate1.getCityRank()))
        {
            return -1;
        }

        if (candidate1.getCountryScore() > candidate2.getCountryScore())
        {
            return 1;
        }
        else if (candidate2.getCountryScore() > candidate1.getCountryScore())
        {
            return -1;
        }

        // For the next checks, determine if alternate area names were matched.

        boolean cand1AliasMatch = candidate1.m_matchedAltAn3Index != NO_ALTERNATE_INDEX;
        // True when area name 3 matched through an alternate; the same flags are reused for the
        // test below.
        boolean cand2AliasMatch = candidate2.m_matchedAltAn3Index != NO_ALTERNATE_INDEX;

        // at street precision, favor the candidate whose matched area name 3
        // equals the original input.
        if (candidate1.getPrecision() == 10 &&
                candidate2.getPrecision() == 10)
        {

            // Uses the text each candidate actually matched, the alternate when one is recorded,
            // and compares it case-sensitively with that candidate's own captured input text.
            // Identical texts fall through to later tests.
            String firstAn3 = cand1AliasMatch ? candidate1.getAN3AltMatch() : candidate1.getAreaName3();
            String secondAn3 = cand2AliasMatch ? candidate2.getAN3AltMatch() : candidate2.getAreaName3();
            if (StringUtils.equals(firstAn3, secondAn3))
            {
                // these are same on levels 1, 2 and 3... so go to less precise comparisons.
            }
            else if (StringUtils.equals(firstAn3, candidate1.m_inputGenericField3) && StringUtils.equals(secondAn3, candidate2.m_inputGenericField3))
            {
                // both match the input, so treat them as a tie.
                return 0;
            }
            else if (StringUtils.equals(firstAn3, candidate1.m_inputGenericField3) && !StringUtils.equals(secondAn3, candidate2.m_inputGenericField3))
            {
                // only the first matches the search, so it is clearly the better match.
                return 1;
            }
            else if (StringUtils.equals(secondAn3, candidate2.m_inputGenericField3) && !StringUtils.equals(firstAn3, candidate1.m_inputGenericField3))
            {
                // only the second is a match. its better.
                return -1;
            }
            // at this point, neither of the values match the input. is one an alternate match and one not?
        }

        // when only one candidate matched an alternate area name 3 at street precision,
        // favor the other one.
        if (cand1AliasMatch != cand2AliasMatch)
        {
            // Reached only when exactly one candidate matched area name 3 through an alternate; if
            // that candidate is at precision 10, the other wins. Otherwise the tests continue.
            if (cand2AliasMatch && candidate2.getPrecision() == 10)
            {
                return 1;
            }
            else if (cand1AliasMatch && candidate1.getPrecision() == 10)
            {
                return -1;
            }
        }
        
        // favor street precision over any other precision.
        if (candidate1.getPrecision() == 10 &&
                candidate2.getPrecision() != 10)
        {
            // Precision 10 beats every other precision, including higher numbers such as 11.
            return 1;
        }
        else if (candidate1.getPrecision() != 10 &&
                candidate2.getPrecision() == 10)
        {
            return -1;
        }
        
        // both are on same side of street/non-street, so compare based on precision.
        if (candidate1.getPrecision() > candidate2.getPrecision())
        {
            // Apart from precision 10, a higher precision number wins.
            return 1;
        }
        else if (candidate1.getPrecision() < candidate2.getPrecision())
        {
            return -1;
        }


        // Both at precision 11: compare area name 4
        if (candidate1.getPrecision() == 11)
        {
            // Both candidates are at precision 11 here, so area name 4 is compared the same way
            // area name 3 was, using the matched alternate when one is recorded.
            cand1AliasMatch = candidate1.m_matchedAltAn4Index != NO_ALTERNATE_INDEX;
            cand2AliasMatch = candidate2.m_matchedAltAn4Index != NO_ALTERNATE_INDEX;

            String firstAn4 = cand1AliasMatch ? candidate1.getAN4AltMatch() : candidate1.getAreaName4();
            String secondAn4 = cand2AliasMatch ? candidate2.getAN4AltMatch() : candidate2.getAreaName4();

            // The tests run in order, so if both differing texts equal their own input text,
            // candidate1 wins.
            if (StringUtils.equals(firstAn4, secondAn4))
            {
                // these are same on level 4... so go to less precise comparisons.
            }
            else if (StringUtils.equals(firstAn4, candidate1.m_inputGenericField4))
            {
                // only the first matches the search, so it is clearly the better match.
                return 1;
            }
            else if (StringUtils.equals(secondAn4, candidate2.m_inputGenericField4))
            {
                // only the second is a match. its better.
                return -1;
            }

            // favor the candidate that matched the primary area name 4 over an alternate
            if (!cand1AliasMatch && cand2AliasMatch)
            {
                return 1;
            }
            else if (cand1AliasMatch && !cand2AliasMatch)
            {
                return -1;
            }
        }

        // Scores stay at 0.0 unless scorePostCode1 set them, so an unscored postcode loses to any
        // positive one.
        if (candidate1.getPostCodeScore() > candidate2.getPostCodeScore())
        {
            return 1;
        }
        else if (candidate1.getPostCodeScore() < candidate2.getPostCodeScore())
        {
            return -1;
        }

        // Last test: the candidate whose input area name 3 was left unchanged wins.
        if (candidate1.hadUnadjustedAreaName3() && !candidate2.hadUnadjustedAreaName3())
        {
            return 1;
        }
        else if (!candidate1.hadUnadjustedAreaName3() && candidate2.hadUnadjustedAreaName3())
        {
            return -1;
        }

        return 0;
    }

    /**
     * Compares this XWG_InternalGeographicCandidate to another object
     * using this.compare(this, o1).
     */
    public int compareTo(Object o1)
    {
        // Returns 1 when this candidate ranks above o1, so sorting ascending puts the best
        // candidate last.
        return this.compare(this, o1);
    }

    public long getRecordID()
    {
        XWG_GeoInfoRecord geoinfo = (XWG_GeoInfoRecord) this.getGeoInfoRecord();
        return geoinfo.getRecordID();
    }

    /**
     * Looks the score up in the shared cache before calling the scorer, and stores each newly
     * computed score. Argument order matters, since (a, b) and (b, a) get different keys.
     */
    private double scoreStrings(String str1, String str2, boolean bNoShortWordBonus)
    {
        // check cache
        Double cacheScore = this.checkCache(str1, str2, bNoShortWordBonus);
        if(cacheScore != null)
            return cacheScore;

        // not in cache so compute score ...
        double score = this.getStringScorer().scoreString(str1, str2, bNoShortWordBonus);
        // update cache before returning
        this.addToCache(str1, str2, bNoShortWordBonus, score);
        return score;
    }

    private Double checkCache(String str1, String str2, boolean bNoShortWordBonus)
    {
        Double result = null;
        // Lookups are skipped while the map is empty.
        if(m_scoringCache != null && !m_scoringCache.isEmpty())
        {
            String cacheString = this.getCacheString(str1, str2, bNoShortWordBonus);
            if (cacheString != null)
            {
                result = m_scoringCache.get(cacheString);
            }
        }
        return result;
    }

    private void addToCache(String str1, String str2, boolean bNoShortWordBonus, double score)
    {
        if(m_scoringCache != null)
        {
            String cacheString = this.getCacheString(str1, str2, bNoShortWordBonus);
            if (cacheString != null)
            {
                m_scoringCache.put(cacheString, new Double(score));
            }
        }
    }

    private String getCacheString(String str1, String str2, boolean bNoShortWordBonus)
    {
        // An empty or null string gives no key, so such pairs are always rescored and never
        // stored.
        if (StringUtils.isEmpty(str1) || StringUtils.isEmpty(str2))
            return null;

        // The key joins both strings and the flag with "%%"; for example, ("Paris", "paris", true)
        // gives "Paris%%paris%%1".
        StringBuilder b = new StringBuilder(str1);
        b.append("%%").append(str2);
        b.append("%%").append(bNoShortWordBonus ? 1 : 0);
        return b.toString();
    }

    public boolean hadUnadjustedAreaName3()
    {
        return m_bUnAdjustedAreaName3;
    }

    public String getInputAreaName1()
    {
        return m_inputAreaName1;
    }

    /**
     * Single-line input lets swaps ignore the must-match flags and always allows the blank-field
     * adjustment.
     */
    public boolean isSingleLineInput()
    {
        return singleLineInput;
    }

    public void setSingleLineInput(boolean singleLineInput)
    {
        this.singleLineInput = singleLineInput;
    }

    /**
     * Immutable pair of a field score and the index of the matched alternate, where -1 means the
     * primary name or no alternate.
     */
    private static class ScoreResult
    {
        private final double m_score;
        private final int m_altIndex;

        public ScoreResult(double score, int altIndex)
        {
            m_score = score;
            m_altIndex = altIndex;
        }

        public double getScore()
        {
            return m_score;
        }

        public int getAltIndex()
        {
            return m_altIndex;
        }
    }

    /**
     * True when at least two of the four area names are non-empty; null gives false.
     */
    private boolean hasMultipleAreaNames(Address addr)
    {
        if (addr != null)
        {
            int count = 0;
            if (StringUtils.isNotEmpty(addr.getAreaName1())) {
                count++;
            }
            if (StringUtils.isNotEmpty(addr.getAreaName2())) {
                count++;
            }
            if (StringUtils.isNotEmpty(addr.getAreaName3())) {
                count++;
            }
            if (StringUtils.isNotEmpty(addr.getAreaName4())) {
                count++;
            }
            if (count > 1) {
                return true;
            }
        }

        return false;
     }

    protected boolean okToAdjustForMissingAreaField(Address pa) {
        // A field is good when the input supplied it directly or through a swap, the candidate's
        // field is non-empty, and its score is at least 0.7. Area name 1 uses the AN2 constant,
        // which has the same value.
        boolean goodAN4 = (StringUtils.isNotEmpty(pa.getAreaName4()) || getAN3asAN4())
                && StringUtils.isNotEmpty(this.getAreaName4()) && this.getAreaName4Score() >= m_blankCandFieldScoreAN4;
        boolean goodAN3 = (StringUtils.isNotEmpty(pa.getAreaName3()) || getAN1asAN3() || getAN2asAN3())
                && StringUtils.isNotEmpty(this.getAreaName3()) && this.getAreaName3Score() >= m_blankCandFieldScoreAN3;
        boolean goodAN2 = (StringUtils.isNotEmpty(pa.getAreaName2()) || getAN3asAN2() || getAN1asAN2())
                && StringUtils.isNotEmpty(this.getAreaName2()) && this.getAreaName2Score() >= m_blankCandFieldScoreAN2;
        boolean goodAN1 = (StringUtils.isNotEmpty(pa.getAreaName1()) || getAN3asAN1() || getAN2asAN1())
                && StringUtils.isNotEmpty(this.getAreaName1()) && this.getAreaName1Score() >= m_blankCandFieldScoreAN2;

        // Any one condition is enough. For example, an input with only area name 3, checked
        // against a non-empty candidate area name 3 that scored 0.8, passes through goodAN3.
        if (hasMultipleAreaNames(pa) || isSingleLineInput() || pa.getAdditionalFields().get("HAS_ORIG_POSTADDRESS") != null ||
                goodAN4 || goodAN3 || goodAN2 || goodAN1) {
            return true;
        }

        return false;
    }


}
