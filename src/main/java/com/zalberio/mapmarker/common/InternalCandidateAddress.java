package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.interpolator.Interpolator;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeUtils;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;
import com.zalberio.mapmarker.utils.geometry.SegmentGeometryUtils;
import com.zalberio.mapmarker.utils.geometry.SplitSegment;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

public class InternalCandidateAddress implements Address, ICandidate, Comparable, IReverseGeocodeCandidate {

    /**
     * The address number set directly on this candidate, used when no range provides one.
     */
    private ParsedNumber m_addressNumber;
    /**
     * The address composition information, where composition refers to names and such.
     */
    private StreetCandidateAddress m_address;
    /**
     * The street segment holding the ranges and geometry of this candidate.
     */
    private Segment m_Segment;
    /**
     * True if this candidate is OK to present as a "close match".
     * For more discussion see the javadocs for <code>ICandidate.isCloseMatch()</code>.
     */
    private boolean m_closeMatchFlag;
    /**
     * Bit flags indicating how this candidate matched.
     */
    private int m_matchingFlags;
    /**
     * The input number.
     * We make this separate because the combined address number can be derived from both the input number and the range matched.
     */
    private ParsedNumber m_inputNumber;
    /**
     * Flag indicating whether the input number is known to be null.
     * When true, this value means we know not to attempt to match the number.
     */
    private boolean m_bInputNumberNull;
    /**
     * The number of the unit parsed into the input number,
     * or null if we know there was none.
     * <dl class="inherit">
     * <dt>Note</dt>
     * <dd>When this value is null, always check the m_bInputNumberNull flag.</dd>
     * </dl>
     */
    private ParsedNumber m_inputUnitId;
    /**
     * The index of the Range for this candidate.
     */
    private int m_matchedRangeNumber;
    /**
     * The number of input address number fields that matched
     */
    private int m_cntAddressNumberFieldsMatched;
    /**
     * The side of the street containing the address.
     * This will be 0 (left), 1 (right), or -1 when unset.
     */
    private int m_segmentSide;
    /**
     * The index of the Range that is closest to the input number,
     * or -1 if no such range exists or no searching was done for same.
     */
    private int m_closestRange;
    /**
     * The side containing the range nearest the input number.
     * This can be 0 (left), 1 (right), or -1 indicating none.
     */
    private int m_segmentClosestSide;
    /**
     * The combined score for the non-additional fields, like the name and number fields.
     */
    private double m_combinedAddressScore;
    /**
     * The combined score for the additional fields, like the generic fields and any other fields configured for scoring.
     */
    private double m_combinedAdditionalFieldScore;
    /**
     * A score for the area name 1 field.
     */
    private double m_areaName1Score;
    /**
     * A score for the area name 2 field.
     */
    private double m_areaName2Score;
    /**
     * A score for the area name 3 field.
     */
    private double m_areaName3Score;
    /**
     * A score for the area name 4 field.
     */
    private double m_areaName4Score;
    /**
     * A score for the postal code 1 field.
     */
	private double m_postCode1Score;
    /**
     * A score for the postal code 2 field.
     */
    private double m_postCode2Score;
    /**
     * A score for the place name field.
     */
    private double m_placeNameScore;

    /**
     * The score for the additional parser fields.
     */
    private double m_additionalParserFieldsScore;

    /**
     * When set to true, the place name has been applied as the house number.
     */
    private boolean m_houseNumberFromPlace;

    /**
     * When set to true the input place name match to a unit within a range.
     */
    private boolean m_placeNameMatchToUnit;

    /**
     * The score indicating how well the house number matches.
     */
    private double m_addressNumberScore;

    /**
     * Holds the string class file name used to get the common string.
     */
    public String commonStrings = "com.zalberio.mapmarker.common.CommonStrings";
    /**
     * The score indicating how well the unit type matches.
     */
	private double m_unitTypeScore;

    /**
     * Flag indicating whether the user dictionary used for matching gives this candidate a bonus.
     */
    private boolean m_dictionaryBonus;

    /**
     * The geocode priority for the user dictionary information, or 0 if not from the user dictionary.
     */
    private int m_userDictionaryPriority;

    private boolean m_bPointHouseSet;
    private boolean m_bIsPointHouse;

    private ParsedNumber m_pointHouseParsedNumber;
    private ParsedNumber m_secondHNRangedInput;

    private double m_distance = Double.MAX_VALUE;

    private static final double MISSING_PREFIX_SUFFIX_SCORE = 0.95;
    private AddressNumberDistance m_reverseGeocodeResultDistance;

    private String m_vendorCode;
    protected boolean finalizingStreetCentroidFallbackCandidate = false;

    protected short inputMatchScore;
    public static String KEY_VENDOR_CODE = "StreetDataType";

    public InternalCandidateAddress() {
        setStreetCandidateAddress(new StreetCandidateAddress());
        init();
        m_Segment = new Segment();
    }

    /**
     * Copy-from constructor.
     * @param addr The Address to copy.
     * If this object is an instance of InternalCandidateAddress, its scores and range state are copied,
     * sharing its street address and copying its segment.
     * If just an Address then we copy the address fields.
     * In either case, the created object is ready to use without further initialization.
     */
    public InternalCandidateAddress(Address addr) {
        // Copying from another candidate shares its street address, because changes to that
        // address affect both. The segment is copied through makeSegment, so subclasses keep their
        // segment type. Range state is copied too, but the input number, the unit and the
        // dictionary fields are not.
        if (addr instanceof InternalCandidateAddress) {
            // shallow copy
            setStreetCandidateAddress(((InternalCandidateAddress)addr).getStreetCandidateAddress());
            setAreaName1Score(((InternalCandidateAddress)addr).getAreaName1Score());
            setAreaName2Score(((InternalCandidateAddress)addr).getAreaName2Score());
            setAreaName3Score(((InternalCandidateAddress)addr).getAreaName3Score());
            setAreaName4Score(((InternalCandidateAddress)addr).getAreaName4Score());
            setPlaceNameScore(((InternalCandidateAddress)addr).getPlaceNameScore());
            setAdditionalParserFieldsScore(((InternalCandidateAddress)addr).getAdditionalParserFieldsScore());
            setPostCode1Score(((InternalCandidateAddress)addr).getPostCode1Score());
            setPostCode2Score(((InternalCandidateAddress)addr).getPostCode2Score());
            setCloseMatchFlag(((InternalCandidateAddress)addr).isCloseMatch());
            setMatchingFlags(((InternalCandidateAddress)addr).getMatchingFlags());
            setCombinedAddressScore(((InternalCandidateAddress)addr).getCombinedAddressScore());
            setCombinedAdditionalFieldScore(((InternalCandidateAddress)addr).getCombinedAdditionalFieldScore());
            setMatchedRangeNumber(((InternalCandidateAddress)addr).getMatchedRangeNumber());
            setCntAddressNumberFieldsMatched(((InternalCandidateAddress)addr).getCntAddressNumberFieldsMatched());
            setSegmentSide(((InternalCandidateAddress)addr).getSegmentSide());
            setClosestSegmentSide(((InternalCandidateAddress)addr).getClosestSegmentSide());
            setClosestRange(((InternalCandidateAddress)addr).getClosestRangeNumber());

            setSegment(makeSegment(((InternalCandidateAddress)addr).getSegment()));
        } else if (addr instanceof StreetCandidateAddress) {
            setStreetCandidateAddress((StreetCandidateAddress)addr);
            // Non-candidate addresses start with no matched or closest range (-1).
            m_Segment = makeSegment();
            init();
        } else {
            setStreetCandidateAddress(new StreetCandidateAddress(addr));
            m_Segment = makeSegment();
            init();
        }
    }

    /**
     * Subclasses will override this so we get the right subclasses all the way down, where appropriate.
     * @return A Segment instance.
     */
    protected Segment makeSegment() {
        return new Segment();
    }

    /**
     * Subclasses will override this so we get the right subclasses all the way down, where appropriate.
     * @param orig The Segment object to copy.
     * @return A Segment instance.
     */
    protected Segment makeSegment(Segment orig) {
        return new Segment(orig);
    }

    /**
     * Initializes this instance with defaults.
     */
    protected void init() {
        m_matchedRangeNumber = -1;
        m_segmentSide = -1;
        m_closestRange = -1;
        m_segmentClosestSide = -1;
    }

    protected void setStreetCandidateAddress(StreetCandidateAddress address) {
        m_address = address;
        // The candidate's flags are replaced with the address's flags. Flags set earlier are lost.
        setMatchingFlags(address.getMatchingFlags());
    }

    protected StreetCandidateAddress getStreetCandidateAddress() {
        return m_address;
    }

    public void setGenericField1(String genericField1) {
        m_address.setGenericField1(genericField1);
    }

    public String getGenericField1() {
        return m_address.getGenericField1();
    }

    public void setGenericField2(String genericField2) {
        m_address.setGenericField2(genericField2);
    }

    public String getGenericField2() {
        return m_address.getGenericField2();
    }

    public void setGenericField3(String genericField3) {
        m_address.setGenericField3(genericField3);
    }

    public String getGenericField3() {
        return m_address.getGenericField3();
    }
    public void setGenericField4(String genericField4) {
        m_address.setGenericField4(genericField4);
    }

    public String getGenericField4() {
        return m_address.getGenericField4();
    }

    public void setPlaceName(String placeName) {
        m_address.setPlaceName(placeName);
    }

    public void setPreAddress(String preAddress) {
        m_address.setPreAddress(preAddress);
    }

    public String getPreAddress() {
        return m_address.getPreAddress();
    }

    public void setPreDirectional(String preDir) {
        m_address.setPreDirectional(preDir);
    }

    public String getPreDirectional() {
        return m_address.getPreDirectional();
    }

    public void setPreThoroughfareType(String preType) {
        m_address.setPreThoroughfareType(preType);
    }

    public String getPreThoroughfareType() {
        return m_address.getPreThoroughfareType();
    }

    public void setMainAddress(String mainAddress) {
        m_address.setMainAddress(mainAddress);
    }

    public String getMainAddress() {
        return m_address.getMainAddress();
    }

    public void setPostThoroughfareType(String postType) {
        m_address.setPostThoroughfareType(postType);
    }

    public String getPostThoroughfareType() {
        return m_address.getPostThoroughfareType();
    }

    public void setPostDirectional(String postDir) {
        m_address.setPostDirectional(postDir);
    }

    public String getPostDirectional() {
        return m_address.getPostDirectional();
    }

    public void setPostAddress(String postAddress) {
        m_address.setPostAddress(postAddress);
    }

    public String getPostAddress() {
        return m_address.getPostAddress();
    }

    public void setPostCode1(String postCode1) {
        m_address.setPostCode1(postCode1);
    }

    public void setPostCode2(String postCode2) {
        m_address.setPostCode2(postCode2);
    }

    public void setAreaName1(String areaName1) {
        m_address.setAreaName1(areaName1);
    }

    public void setAreaName2(String areaName2) {
        m_address.setAreaName2(areaName2);
    }

    public void setAreaName3(String areaName3) {
        m_address.setAreaName3(areaName3);
    }

    public void setAreaName4(String areaName4) {
        m_address.setAreaName4(areaName4);
    }

    /**
     * Set the unit's value.
     * @param unitValue the unit value
     */
    public void setUnitValue(String unitValue) {
        m_address.setUnitValue(unitValue);
    }
    /**
     * set the unit type
     */
    public void setUnitType(String unitType) {
        m_address.setUnitType(unitType);
    }

    public void flush() {
        m_address.flush();
    }

    public void setAdditionalFields(HashMap additionalFields) {
        m_address.setAdditionalFields(additionalFields);
    }

    public HashMap getAdditionalFields() {
        return m_address.getAdditionalFields();
    }

    /**
     * Get the additional field value stored under the given key.
     * @param key the field name as defined in the configuration
     * @return the value for <code>key</code>
     */
    public String getAdditionalFieldForKey(String key) {
        return m_address.getAdditionalFieldForKey(key);
    }

    public void setAddressNumber(String number) {
        if (number != null) {
            m_addressNumber = new ParsedNumber(number);
        }
        else {
            m_addressNumber = null;
        }
    }

    public void setAddressNumber(ParsedNumber number) {
        m_addressNumber = number;
    }

    public void setAddressID(String addressID) {
        m_address.setAddressID(addressID);
    }

    public String getAddressID() {
        return m_address.getAddressID();
    }

    /**
     * Set the country for this record.
     */
    public void setCountry(String country) {
        m_address.setCountry(country);
    }

    /**
     * The country.
     * @return The country string, or null if <code>setCountry</code> has not been called and the subclass does not override <code>getCountry</code>.
     */
    public String getCountry() {
        return m_address.getCountry();
    }

    /**
     * Compare priority of candidates
     *
     * @param o2 the other candidate
     * @return Return -1 if this candidate has lower priority than other candidate;
     *         return  0 if this candidate has the same priority as other candidate;
     *         return  1 if this candidate has higher priority than other candidate
     */
    public int compareTo(Object o2) {
        // Candidates are ordered by priority, with higher meaning better. The order is: close
        // match first, then dictionary bonus among close matches, perfect match, combined address
        // score, and the additional and per-field scores. After that come range tightness,
        // dictionary bonus, and user dictionary priority, where a lower priority number ranks
        // higher. A non-candidate argument throws ClassCastException.
        InternalCandidateAddress cand2 = (InternalCandidateAddress)o2;

        boolean bCand1Match = isCloseMatch();
        boolean bCand2Match = cand2.isCloseMatch();

        if (bCand1Match == false && bCand2Match == true) {
            return -1;
        }
        else if (bCand1Match == true && bCand2Match == false) {
            return 1;
        }
        else if (bCand1Match == true && bCand2Match == true && (this.hasDictionaryBonus() != cand2.hasDictionaryBonus())) {
            if (this.hasDictionaryBonus()) {
                return 1;
            }
            return -1;
        }

        bCand1Match = isPerfectMatch();
        bCand2Match = cand2.isPerfectMatch();

        if (bCand1Match == false && bCand2Match == true) {
            return -1;
        }
        else if (bCand1Match == true && bCand2Match == false) {
            return 1;
        }

        double score1 = getCombinedAddressScore();
        double score2 = cand2.getCombinedAddressScore();

        // The detailed tie-breaking runs only when the combined address scores are exactly equal.
        // Otherwise the combined score alone decides.
        if (score1 == score2) {
            score1 = getCombinedAdditionalFieldScore();
            score2 = cand2.getCombinedAdditionalFieldScore();

            if (score1 < score2) {
                return -1;
            }
            else if (score1 > score2) {
                return 1;
            }

            score1 = getPostCode1Score();
            score2 = cand2.getPostCode1Score();

            if (score1 < score2) {
                return -1;
            }
            else if (score1 > score2) {
                return 1;
            }

            score1 = getPlaceNameScore();
            score2 = cand2.getPlaceNameScore();

            if (score1 < score2) {
                return -1;
            }
            else if (score1 > score2) {
                return 1;
            }

            score1 = getPostCode2Score();
            score2 = cand2.getPostCode2Score();

            if (score1 < score2) {
                return -1;
            }
            else if (score1 > score2) {
                return 1;
            }

            score1 = getMainAddressScore();
            score2 = cand2.getMainAddressScore();

            if (score1 < score2) {
                return -1;
            }
            else if (score1 > score2) {
                return 1;
            }

            // When neither number is a full match, the candidate whose closest range is nearer to
            // the input number wins. A smaller offset returns 1.
            if (getAddressNumberScore() != 1.0 && cand2.getAddressNumberScore() != 1.0) {
                if (hasClosestRange() && cand2.hasClosestRange()) {
                    Range cand1Closest = getSegment().getRangeAt(m_closestRange, m_segmentClosestSide);
                    Range cand2Closest = cand2.getSegment().getRangeAt(cand2.m_closestRange, cand2.m_segmentClosestSide);
                    long cand1Offset = cand1Closest.getRangeOffset();
                    long cand2Offset = cand2Closest.getRangeOffset();

                    if (cand1Offset < cand2Offset) {
                        return 1;
                    }
                    else if (cand1Offset > cand2Offset) {
                        return -1;
                    }

                    if (this.hasDictionaryBonus() != cand2.hasDictionaryBonus()) {
                        if (this.hasDictionaryBonus()) {
                            return 1;
                        }
                        return -1;
                    }
                    // For a lower user dictionary priority number, this subtraction returns a
                    // positive value, so that candidate ranks higher. For example, priorities 1
                    // and 3 give 3 - 1 = 2 for this candidate.
                    return cand2.getUserDictionaryPriority() - this.getUserDictionaryPriority();
                }
                else if (hasClosestRange() ^ cand2.hasClosestRange()) {
                    if (hasClosestRange()) {
                        return 1;
                    }
                    return -1;
                }

                if (this.hasDictionaryBonus() != cand2.hasDictionaryBonus()) {
                    if (this.hasDictionaryBonus()) {
                        return 1;
                    }
                    return -1;
                }
                return cand2.getUserDictionaryPriority() - this.getUserDictionaryPriority();
            }
            else if (hasMatchingRange() && cand2.hasMatchingRange()) {
                Range cand1Matched = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
                Range cand2Matched = cand2.getSegment().getRangeAt(cand2.getMatchedRangeNumber(), cand2.getSegmentSide());
                long cand1AddressesCount = cand1Matched.computeAddressesInRange();
                long cand2AddressesCount = cand2Matched.computeAddressesInRange();

                if (cand1AddressesCount < cand2AddressesCount) {
                    return 1;
                }
                else if (cand1AddressesCount > cand2AddressesCount) {
                    return -1;
                }

                if (this.hasDictionaryBonus() != cand2.hasDictionaryBonus()) {
                    if (this.hasDictionaryBonus()) {
                        return 1;
                    }
                    return -1;
                }
                return cand2.getUserDictionaryPriority() - this.getUserDictionaryPriority();
            }
            else if (hasMatchingRange()) {
                return 1;
            }
            else if (cand2.hasMatchingRange()) {
                return -1;
            }

            if (this.hasDictionaryBonus() != cand2.hasDictionaryBonus()) {
                if (this.hasDictionaryBonus()) {
                    return 1;
                }
                return -1;
            }
            return cand2.getUserDictionaryPriority() - this.getUserDictionaryPriority();
        }
        else if (score1 < score2) {
            return -1;
        }
        else {
            return 1;
        }
    }

	/**
     * Compare the two candidates by their scores and range matches.
     *
     * @param       obj
     * @return      boolean
     */
    public boolean equals(Object obj) {
        // Equality uses the scores and range specifics, not the address text. Two different
        // streets with identical scores and equal-sized ranges compare equal. A non-candidate
        // argument throws ClassCastException. This mirrors the compareTo criteria but adds more
        // field scores.
        InternalCandidateAddress cand = (InternalCandidateAddress)obj;

        // basic info
        if (cand.getCombinedAddressScore() != this.getCombinedAddressScore()) {
            return false;
        }

        if (cand.getCombinedAdditionalFieldScore() != this.getCombinedAdditionalFieldScore()) {
            return false;
        }

        if (cand.isCloseMatch() != this.isCloseMatch()) {
            return false;
        }

        if (cand.getRangeMatchedFlag() != this.getRangeMatchedFlag()) {
            return false;
        }

        // field scores
        if (cand.getMainAddressScore() != this.getMainAddressScore()) {
            return false;
        }

        if (cand.getAddressNumberScore() != this.getAddressNumberScore()) {
            return false;
        }

        if (cand.getPostCode1Score() != this.getPostCode1Score()) {
            return false;
        }

        if (cand.getPostCode2Score() != this.getPostCode2Score()) {
            return false;
        }

        if (cand.getPostThoroughfareTypeScore() != this.getPostThoroughfareTypeScore()) {
            return false;
        }

        if (cand.getPreThoroughfareTypeScore() != this.getPreThoroughfareTypeScore()) {
            return false;
        }

        if (cand.getPostAddressScore() != this.getPostAddressScore()) {
            return false;
        }

        if (cand.getPreAddressScore() != this.getPreAddressScore()) {
            return false;
        }

        if (cand.getAdditionalParserFieldsScore() != this.getAdditionalParserFieldsScore()) {
            return false;
        }

        if (cand.getCountryScore() != this.getCountryScore()) {
            return false;
        }

        if (cand.getAreaName1Score() != this.getAreaName1Score()) {
            return false;
        }

        if (cand.getAreaName2Score() != this.getAreaName2Score()) {
            return false;
        }

        if (cand.getAreaName3Score() != this.getAreaName3Score()) {
            return false;
        }

        if (cand.getAreaName4Score() != this.getAreaName4Score()) {
            return false;
        }

        if (cand.getGenericField1Score() != this.getGenericField1Score()) {
            return false;
        }

        if (cand.getGenericField2Score() != this.getGenericField2Score()) {
            return false;
        }

        if (cand.getGenericField3Score() != this.getGenericField3Score()) {
            return false;
        }

        if (cand.getGenericField4Score() != this.getGenericField4Score()) {
            return false;
        }

        if (cand.getPlaceNameScore() != this.getPlaceNameScore()) {
            return false;
        }

        // whether has matching range or not
        if (hasMatchingRange() && cand.hasMatchingRange()) {
            // Matched ranges are compared by size, not identity.
            Range thisMatched = getSegment().getRangeAt(m_matchedRangeNumber, m_segmentSide);     // side: 0 - left, 1 - right
            Range candMatched = cand.getSegment().getRangeAt(cand.m_matchedRangeNumber, cand.m_segmentSide);
            long thisAddressesCount = thisMatched.computeAddressesInRange();
            long candAddressesCount = candMatched.computeAddressesInRange();
            if (thisAddressesCount != candAddressesCount) {
                return false;
            }
        }
        else if (hasMatchingRange() || cand.hasMatchingRange()) {
            return false;
        }

        // whether has closest range or not
        boolean bCandClosest = cand.hasClosestRange();
        boolean bThisClosest = this.hasClosestRange();

        if (bCandClosest != bThisClosest) {
            return false;
        }

        if (bCandClosest && bThisClosest) {
            Range cand1Closest = cand.getSegment().getRangeAt(cand.m_closestRange, cand.m_segmentClosestSide);
            Range cand2Closest = getSegment().getRangeAt(m_closestRange, m_segmentClosestSide);
            long cand1Offset = cand1Closest.getRangeOffset();
            long cand2Offset = cand2Closest.getRangeOffset();
            if (cand1Offset != cand2Offset) {
                return false;
            }
        }

        return true;
    }

    /**
     * Score this potential candidate address against the parsed input address.
     * This scores the address number, place name, postal information, area names and,
     * unless the place name matched a unit, the unit type.
     *
     * @param scoringAddress Address containing the parsed information.
     * @param charsToIgnore Natural language specific characters to ignore, if desired, that we have read from the configuration file.
     */
    public void computeScores(ScoringAddress scoringAddress, String charsToIgnore) {
        // set ignore chars
        m_address.setCharsToIgnore(charsToIgnore);

        scoreAddressNumber(scoringAddress);
        scorePlaceName(scoringAddress);
        scorePostalInformation(scoringAddress);
        scoreAreaNames(scoringAddress);
        if (!m_placeNameMatchToUnit) {
            scoreUnitType(scoringAddress);
        }
    }

    /**
     * Compute the score for the address number, and range matched number.
     * <ul>
     * <li><code>getAddressNumberScore</code> - the target score for the number fields</li>
     * <li><code>getMatchedRangeNumber</code> - the number for the matched range</li>
     * <li><code>getSegmentSide</code> - the side for the matched range</li>
     * </ul>
     * @param parsedAddress Address containing the parsed information.
     */
    public void scoreAddressNumber(ScoringAddress parsedAddress) {
        // A null parsed number marks the input number as known absent. A non-null number does not
        // reset the flag.
        m_inputNumber = parsedAddress.getParsedAddressNumber();
        if(m_inputNumber == null) {
            m_bInputNumberNull = true;
        }

        m_inputUnitId = parsedAddress.getParsedUnitValue();

        // Find the best range for the building number, and find the best
        // unit if we have a plausible one.
        findBestRange(parsedAddress);

        // Without a matching range, look for a unit in the closest range instead.
        if (!hasMatchingRange()) {
            if (hasClosestRange()) {
                Range range = getSegment().getRangeAt(m_closestRange, m_segmentClosestSide);
                // In the closest range, an exact unit match is tried first and a closest unit is
                // used as the fallback.
                range.findMatchingRangeUnit(m_inputUnitId, parsedAddress.getUnitType());
                if (!range.hasMatchingRangeUnit()) {
                    range.findClosestRangeUnit(parsedAddress);
                }
            }
        }
        else {
            Range range = getSegment().getRangeAt(m_matchedRangeNumber, m_segmentSide);
            if (range != null && !range.hasMatchingRangeUnit()) {
                range.findClosestRangeUnit(parsedAddress);
            }
        }

        // The score compares the number of fields the best range matched
        // with the number of fields in the input number.
        int numFieldsMatched = getCntAddressNumberFieldsMatched();

        // The score is the share of input number fields the best range matched. Several patterns
        // count as full matches, and a missing prefix or suffix lowers a full match to 0.95.
        if (!m_bInputNumberNull && m_inputNumber != null) {
            int numFields = m_inputNumber.getNumFields();
            // An input number with zero fields has nothing to mismatch, so it scores 1.0.
            if (numFields == 0) {
                m_addressNumberScore = 1.0;
                return;
            }

            if (numFieldsMatched > numFields) {
                // More fields matched than the input has; treat as a full match.
                m_addressNumberScore = 1.0;
                return;
            }

            // A hyphenated number with 3 fields that matched a single field counts as a full match.
            if (numFields == 3 && m_inputNumber.isHyphenatedNumber() && numFieldsMatched == 1) {
                m_addressNumberScore = 1.0;
                return;
            }

            // A number with a separator that matched all but one field counts as a full match.
            if (m_inputNumber.hasSeparator() && numFieldsMatched == numFields - 1) {
                m_addressNumberScore = 1.0;
                return;
            }

            // Normal score is just ratio of Range Number fields match to the number of fields we have.
            double score = (((double)numFieldsMatched)/((double)numFields));
            m_addressNumberScore = score;
                if (hasMatchingRange()) {
                    Range range = getSegment().getRangeAt(m_matchedRangeNumber, m_segmentSide);
                    if (range != null) {
                        ParsedRangeScore prScore = range.getParsedRangeScore();
                        if (prScore != null) {
                            // All fields matched, but the range had a prefix or suffix that the
                            // input lacked, so the score drops to 0.95.
                            if (numFieldsMatched == numFields) {
                                if (!StringUtils.isEmpty(prScore.getAbsentStringForInputNumber()) &&
                                (prScore.isPrefixAbsentFromInputNumber() || prScore.isSuffixAbsentFromInputNumber())) {
                                    m_addressNumberScore = MISSING_PREFIX_SUFFIX_SCORE;
                                }
                            }
                            else if (numFieldsMatched == (numFields - 1)) {
                                ParsedNumber scoringNumber = prScore.getScoringNumber();
                                if ((m_inputNumber.hasAddressPrefix() && (!scoringNumber.hasAddressPrefix())) ||
                                       (m_inputNumber.hasAddressSuffix() && (!scoringNumber.hasAddressSuffix()))) {
                                m_addressNumberScore = MISSING_PREFIX_SUFFIX_SCORE;
                            }
                            }
                        }
                    }
                }
            return;
        }

        // No input number to score.
        m_addressNumberScore = 0.0;
    }

    /**
     * Do a range match for a single side.
     * This does all 3 house range cases for the range side described in the second argument:
     * <ul>
     * <li>Candidate range supports no house ranges</li>
     * <li>Candidate range supports odd house ranges</li>
     * <li>Candidate range supports even house ranges</li>
     * </ul>
     * @param parsedAddress Address to score for the place name.
     * @param side The side to search, 0 for the left side and 1 for the right side.
     */
    public void checkSegmentSides(ScoringAddress parsedAddress, int side) {
        // The ranges on one side are scanned. Each one is checked only when its parity is both
        // (0), matches the input's parity, or is 5 with intermediate records. The best range has
        // the most fields matched. Ties are broken by fewer addresses, then a unit match, then a
        // unit type match, then the place name score.
        if (!m_bInputNumberNull && m_inputNumber != null) {
            Segment segment = getSegment();
            Range bestRange = null;
            double bestRangePlaceNameScore = 0.0; // initial value doesn't matter.
            // A range's place name score below 0.8 counts as 0 when breaking ties, so a weak place
            // name never decides between ranges.
            double placeMinimum = getPlaceInRangeMinimum();

            if (segment == null) {
                return;
            }

            // The unit value is parsed even when empty. The null check below therefore never skips
            // the unit search.
            ParsedNumber unitNumber = new ParsedNumber(parsedAddress.getUnitValue());
            String unitType = parsedAddress.getUnitType();

            List rangeList = segment.getRanges(side);
            int inputOddEven = m_inputNumber.isRangeOddEvenBoth();
            int count = rangeList.size();
            for (int i = 0; i < count; i++) {
                Range range = (Range)rangeList.get(i);
                int oddEven = range.getOddEven();

                if (oddEven == 0 ||
                    oddEven == inputOddEven ||
                    ( oddEven == 5 && range.getIntermediateRecordArray() != null)) {
                    int fieldsMatched = range.isNumberInRange(m_inputNumber);
                    if (fieldsMatched > 0 && unitNumber != null) {
                        range.findMatchingRangeUnit(unitNumber, unitType);
                    }

                    double rangePlaceNameScore = parsedAddress.scorePlaceName(range.getPlaceName());
                    if (rangePlaceNameScore < placeMinimum) {
                        rangePlaceNameScore = 0.0;
                    }

                    // This range is the new best one if the # fields matched is higher.
                    if (fieldsMatched > getCntAddressNumberFieldsMatched()) {
                        setCntAddressNumberFieldsMatched(fieldsMatched);
                        setMatchedRangeNumber(i);
                        bestRange = range;
                        bestRangePlaceNameScore = rangePlaceNameScore;
                        setSegmentSide(side);
                    }
                    // If equal here, more ranges to consider...
                    else if (fieldsMatched > 0 && fieldsMatched == getCntAddressNumberFieldsMatched()) {
                        // In a tie with a range found on the other side in an earlier call, the
                        // earlier best range is loaded here. Its place name score is recomputed
                        // without the 0.8 cutoff.
                        if (bestRange == null) {
                            bestRange = (Range)segment.getRanges(getSegmentSide()).get(getMatchedRangeNumber());
                            bestRangePlaceNameScore = parsedAddress.scorePlaceName(bestRange.getPlaceName());
                        }
                        // This range is the new best if it's a smaller one
                        // in # of addresses that contains the number offered.
                        if (range.computeAddressesInRange() < bestRange.computeAddressesInRange()) {
                            setMatchedRangeNumber(i);
                            bestRange = range;
                            bestRangePlaceNameScore =  rangePlaceNameScore;
                            setSegmentSide(side);
                        }
                        else if (range.hasMatchingRangeUnit() && !bestRange.hasMatchingRangeUnit()) {
                            setMatchedRangeNumber(i);
                            bestRange = range;
                            bestRangePlaceNameScore =  rangePlaceNameScore;
                            setSegmentSide(side);
                        }
                        else if (range.hasMatchingRangeUnit() && bestRange.hasMatchingRangeUnit() &&
                                range.getRangeUnitAt(range.getMatchingRangeUnit()).getTypeMatched() &&
                                !bestRange.getRangeUnitAt(bestRange.getMatchingRangeUnit()).getTypeMatched()) {
                            setMatchedRangeNumber(i);
                            bestRange = range;
                            bestRangePlaceNameScore = rangePlaceNameScore;
                            setSegmentSide(side);
                        }
                        // Final break - compare our place name score with the best one so far - if better, then we
                        // are the winner.
                        else if (rangePlaceNameScore > bestRangePlaceNameScore) {
                            setMatchedRangeNumber(i);
                            bestRange = range;
                            setSegmentSide(side);
                            bestRangePlaceNameScore = rangePlaceNameScore;
                        }
                    }
                }
            }
            return;
        }
    }

    /**
     * Without an input number, the first range on the left, or else on the right, becomes the
     * closest range. Its first address becomes the address number.
     */
    protected void findClosestPointHouseRangeForNoInputNumber() {
        Segment segment = getSegment();
        if (segment.getRangeCount(0) > 0) {
            setClosestSegmentSide(0);
            setClosestRange(0);
            setAddressNumber(segment.getRangeAt(0, 0).getParsedFrom());
        }
        else if (segment.getRangeCount(1) > 0) {
            setClosestSegmentSide(1);
            setClosestRange(0);
            setAddressNumber(segment.getRangeAt(0, 1).getParsedFrom());
        }
    }
    /**
     * Find the closest range to this candidate's input number.
     * This is used to find the range for interpolation in the case there is no exact range match.
     * Without an input number, a house segment takes its first range instead.
     */
    public void findClosestRange() {
        // A candidate without an input number gets a closest range only for a house segment.
        // Otherwise no range is set, and the location falls back to the shape centroid.
        if (m_bInputNumberNull || m_inputNumber == null || m_inputNumber.isEmpty()) {
            if (getSegment().isHouseSegment()) {
                findClosestPointHouseRangeForNoInputNumber();
            }
            return;
        }

        long bestOffset = Long.MAX_VALUE;
        Segment segment = getSegment();
        int inputOddEven = m_inputNumber.isRangeOddEvenBoth();
        for (int side : Segment.SEGMENT_SIDES) {
            int numRanges = segment.getRangeCount(side);
            List<Range> ranges = segment.getRanges(side);

            for (int i = 0; i < numRanges; i++) {
                Range range = ranges.get(i);
                int oddEven = range.getOddEven();
                if (oddEven == 0 ||
                        inputOddEven == oddEven ||
                        (oddEven == 5 && range.getIntermediateRecordArray() != null) ||
                        getSegment().isHouseSegment()) {
                    long offset = range.computeOffsetFromRange(m_inputNumber);
                    // A strict less-than keeps the first range found at the smallest offset. Sides
                    // are scanned in SEGMENT_SIDES order.
                    if (offset < bestOffset) {
                        m_closestRange = i;
                        m_segmentClosestSide = side;
                        bestOffset = offset;
                    }
                }
            }
        }
    }

    /**
     * Tell us whether this candidate has a range match or not.
     *
     * @return True if a range was matched, either due to the range search, or due to the place name search.
     */
    public boolean hasMatchingRange() {
        // Both the side (0 or 1) and a non-negative index are required. The index alone is not
        // enough.
        if ((m_segmentSide != 0 && m_segmentSide != 1) ||
                m_matchedRangeNumber < 0) {
            return false;
        }
        return true;
    }

    /**
     * Tell us whether this candidate has a "close range" or not.
     *
     * @return True if a closest range has been set.
     */
    public boolean hasClosestRange() {
        if ((m_segmentClosestSide != 0 && m_segmentClosestSide != 1) ||
                m_closestRange < 0) {
            return false;
        }
        return true;
    }
    /**
     * Get the minimum place name score for a range to count during range matching.
     *
     * @return The minimum acceptable place name score.
     * The default currently returned is 0.8.
     */
    protected double getPlaceInRangeMinimum() {
        return 0.8;
    }

    /**
     * Get the minimum acceptable place name score for a potential match.
     *
     * @return The minimum acceptable place name score for a potential match.
     * The default currently returned is 0.5.
     */
    protected double getPlaceMinimum() {
        return .5;
    }

    /**
     * If we have a candidate without a range number match, look for a place name in ranges and range units
     * that matches, and go by that instead.
     * @param inputAddress Address to score for the place name.
     */
    protected void findBestPlaceNameMatch(ScoringAddress inputAddress) {

        Segment segment = getSegment();
        double bestRangeScore = 0.0;
        double placeMinimum = getPlaceMinimum();

        if (segment == null) {
            return;
        }

        // This runs only when no range matched the number. The best place name over ranges and
        // their units picks the range, and that range's first address becomes the house number.
        for (int side = 0; side < 2; side++) {
            List list = segment.getRanges(side);
            int rangeCount = list.size();
            for (int i = 0; i < rangeCount; i++) {
                Range range = (Range)list.get(i);

                // Only single-address ranges, or any range from a user dictionary, are checked for a place name,
                // both on the range itself and on its range units.
                if (range.getParsedFrom().equals(range.getParsedTo()) || fromUserDictionary()) {
                    double currentRangeScore = inputAddress.scorePlaceName(range.getPlaceName());
                    // A score must reach at least 0.5 and strictly beat the best so far. Ties keep
                    // the earlier range.
                    if (currentRangeScore >= placeMinimum && currentRangeScore > bestRangeScore) {
                        bestRangeScore = currentRangeScore;
                        setSegmentSide(side);
                        setMatchedRangeNumber(i);

                        m_houseNumberFromPlace = true;
                        // The number is marked as present so that getAddressNumber takes the range
                        // path.
                        m_bInputNumberNull = false;
                        m_placeNameMatchToUnit = false;

                        // A user dictionary match without an address number takes the first address of the first range.
                        if (fromUserDictionary()) {
                            // getAddressNumber is still empty here when no address number was set.
                            // In that case the first range's first address is used as the number.
                            if (StringUtils.isEmpty(getAddressNumber())){
                                findClosestPointHouseRangeForNoInputNumber();
                            }
                        }
                    }

                    if (range.getRangeUnitCount() > 0) {
                        List rangeUnitList = range.getRangeUnits();
                        int count = rangeUnitList.size();
                        for (int j = 0; j < count; j++) {
                            RangeUnit unit = (RangeUnit)rangeUnitList.get(j);
                            double rangeScore = inputAddress.scorePlaceName(unit.getPlaceName());
                            // A unit's place name can beat its own range's score. Unit type
                            // scoring is then skipped, because the unit type is taken as matched.
                            if (rangeScore >= placeMinimum && rangeScore > bestRangeScore) {
                                bestRangeScore = rangeScore;
                                setSegmentSide(side);
                                setMatchedRangeNumber(i);
                                range.setMatchingRangeUnit(j);

                                m_houseNumberFromPlace = true;
                                m_placeNameMatchToUnit = true;
                                m_bInputNumberNull = false;
                                m_unitTypeScore = 1.0;
                            }
                        }
                    }
                }
            }
        }
        // This is 0 when nothing reached the minimum.
        m_placeNameScore = bestRangeScore;
    }

    /**
     * Score this candidate's place name against the input place name.
     * With a matching range the range's place name is scored; otherwise the ranges are searched for the best place name match.
     *
     * @param inputAddress Address object to score.
     */
    protected void scorePlaceName(ScoringAddress inputAddress) {
        String inputPlaceName = inputAddress.getPlaceName();
        // An empty input place name leaves the place name score at its prior value, which is 0 for
        // a new candidate.
        if (inputPlaceName == null || inputPlaceName.length() == 0) {
            return;
        }

        if (hasMatchingRange()) {
            setPlaceNameScore(inputAddress.scorePlaceName(getPlaceName()));
            return;
        }

        findBestPlaceNameMatch(inputAddress);
    }

    /**
     * Simply score the postal information.
     * This scores the postal code1 and postal code2 meta-names, and sets the scores using the <code>ScoringAddress</code> interface.
     * @param scoringAddress The address information to score.
     */
    public void scorePostalInformation(ScoringAddress scoringAddress) {
        m_postCode1Score = scoringAddress.scorePostCode1(getPostCode1());
        m_postCode2Score = scoringAddress.scorePostCode2(getPostCode2());
    }

    /**
     * Simple score the area names.
     * This scores all areaName1, areaName2, areaName3, and areaName4 meta-names using the <code>ScoringAddress</code> given.
     * @param scoringAddress The object that will take the record given as scoring input.
     */
    public void scoreAreaNames(ScoringAddress scoringAddress) {
        m_areaName1Score = scoringAddress.scoreAreaName1(getAreaName1());
        m_areaName2Score = scoringAddress.scoreAreaName2(getAreaName2());
        m_areaName3Score = scoringAddress.scoreAreaName3(getAreaName3());
        m_areaName4Score = scoringAddress.scoreAreaName4(getAreaName4());
    }

    /**
     * Simple score the unit type.
     * This scores the unit type meta-name, and sets the scores using the <code>ScoringAddress</code> interface.
     * @param scoringAddress The address information to score.
     */
    public void scoreUnitType(ScoringAddress scoringAddress) {
		m_unitTypeScore = scoringAddress.scoreUnitType(getUnitType());
    }

    /**
     * Tell us whether the specified match flag is set or not.
     * @return True if a matching flag is set.  False if not.
     */
    public boolean isMatchingFlagSet(int flag) {
        // All bits of flag must be set. A flag of 0 always tests true.
        if ((m_matchingFlags & flag) == flag) {
            return true;
        }
        return false;
    }

    /**
     * Tell us whether this candidate matched at 100%.
     * @return True if both combined score and combined additional fields score are 1, false otherwise.
     */
    public boolean isPerfectMatch() {
        // The comparison is exact, so a score of 0.9999 is not perfect.
        if (getCombinedAddressScore() == 1 && getCombinedAdditionalFieldScore() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Set the segment object.
     * @param segment Object to set.
     */
    public void setSegment(Segment segment) {
        m_Segment = segment;
    }

    public void setPreThoroughfareTypeScore(double score) {
        m_address.setPreThoroughfareTypeScore(score);
    }

    public void setPreAddressScore(double score) {
        m_address.setPreAddressScore(score);
    }

    public void setMainAddressScore(double score) {
        m_address.setMainAddressScore(score);
    }

    public void setPostAddressScore(double score) {
        m_address.setPostAddressScore(score);
    }

    public void setPostThoroughfareTypeScore(double score) {
        m_address.setPostThoroughfareTypeScore(score);
    }

    public void setAreaName1Score(double score) {
        m_areaName1Score = score;
    }

    public void setAreaName2Score(double score) {
        m_areaName2Score = score;
    }

    public void setAreaName3Score(double score) {
        m_areaName3Score = score;
    }

    public void setAreaName4Score(double score) {
        m_areaName4Score = score;
    }

    public void setCountryScore(double score) {
        m_address.setCountryScore(score);
    }

    public void setPostCode1Score(double score) {
        m_postCode1Score = score;
    }

    public void setPostCode2Score(double score) {
        m_postCode2Score = score;
    }

    public void setPlaceNameScore(double score) {
        m_placeNameScore = score;
    }

    public void setUnitTypeScore(double score) {
        m_unitTypeScore = score;
    }

    public void setCombinedAddressScore(double score) {
        m_combinedAddressScore = score;
    }

    public void setCombinedAdditionalFieldScore(double score) {
        m_combinedAdditionalFieldScore = score;
    }

    public void setCloseMatchFlag(boolean flag) {
        m_closeMatchFlag = flag;
    }

    public void setGenericField1Score(double score) {
        m_address.setGenericField1Score(score);
    }

    public void setGenericField2Score(double score) {
        m_address.setGenericField2Score(score);
    }

    public void setGenericField3Score(double score) {
        m_address.setGenericField3Score(score);
    }

    public void setGenericField4Score(double score) {
        m_address.setGenericField4Score(score);
    }

    public void setAdditionalParserFieldsScore(double score) {
        m_additionalParserFieldsScore = score;
    }

    public boolean hasAdditionalFields() {
        // Non-zero parser field scores count as additional fields, even when the street address
        // holds none.
        if (m_additionalParserFieldsScore != 0.0) {
			return true;
		}
        return m_address.hasAdditionalFields();
    }

    public void setMatchedRangeNumber(int index) {
        m_matchedRangeNumber = index;
    }
    public void setCntAddressNumberFieldsMatched(int cnt) {
        m_cntAddressNumberFieldsMatched = cnt;
    }

    /**
     * Set the side of the street for this address.
     * @param side 0 for left, 1 for right, or -1 indicating no side is set.
     */
    public void setSegmentSide(int side) {
        m_segmentSide = side;
    }

    /**
     * Sets the number of the nearest range found in the segment, or -1 if we don't have one.
     * @param rangeNumber The number for the nearest range.
     */
    public void setClosestRange(int rangeNumber) {
        m_closestRange = rangeNumber;
    }

    /**
     * Set whether the nearest range was found on the left or right side.
     * @param segmentSide 0 for left, 1 for right, or -1 indicating no side is set.
     */
    public void setClosestSegmentSide(int segmentSide) {
        m_segmentClosestSide = segmentSide;
    }

    public void setMatchingFlags(int flags) {
        m_matchingFlags = flags;
    }

    /**
     * Add the given flag to the overall set of flags indicating how this candidate matched.
     * @param flag The new flag to add.
     */
    public void setMatchingFlag(int flag) {
        m_matchingFlags |= flag;
    }
    /**
     * Set the parsed input number and mark it as present.
     * @param inputNumber The new ParsedNumber of the record
     */
     public void setInputNumber(ParsedNumber inputNumber) {
        m_inputNumber = inputNumber;
        m_bInputNumberNull = false;
     }

    public void setCharsToIgnore(String chars) {
        privateSetCharsToIgnore(chars);
    }

    public void setStreetOffset(long offset) {
        m_address.setStreetOffset(offset);
    }

    private void privateSetCharsToIgnore(String chars) {
        m_address.setCharsToIgnore(chars);
    }

    /**
     * Return the current Segment object.
     * @return A Segment object, or <code>null</code> if it is not set.
     */
    public Segment getSegment() {
        return m_Segment;
    }

    /**
     * Returns the score indicating how well the house number matches.
     *
     * @return      double, the value of the score
     */
    public double getAddressNumberScore() {
        return m_addressNumberScore;
    }

    /**
     * sets the address number score.
     * @param d double new score
     */
    protected void setAddressNumberScore(double d) {
        m_addressNumberScore = d;
    }

    /**
     * Returns the pre-directional score.
     *
     * @return      double value of the score
     */
    public double getPreDirectionalScore() {
        return m_address.getPreDirectionalScore();
    }

    /**
     * @param score double value of the score
     */
    public void setPreDirectionalScore(double score) {
        m_address.setPreDirectionalScore(score);
    }
    /**
     * @param score double value of the score
     */
    public void setPostDirectionalScore(double score) {
        m_address.setPostDirectionalScore(score);
    }

    /**
     * @return      double, the value of the score
     */
    public double getPreThoroughfareTypeScore() {
        return m_address.getPreThoroughfareTypeScore();
    }

    /**
     * @return      double, the value of the score
     */
    public double getPreAddressScore() {
        return m_address.getPreAddressScore();
    }

    /**
     * @return      double, the value of the score
     */
    public double getMainAddressScore() {
        return m_address.getMainAddressScore();
    }

    /**
     * @return      double, the value of the score
     */
    public double getPostAddressScore() {
        return m_address.getPostAddressScore();
    }

    /**
     * @return      double, the value of the score
     */
    public double getPostThoroughfareTypeScore() {
        return m_address.getPostThoroughfareTypeScore();
    }

    /**
     * @return      double, the value of the score
     */
    public double getPostDirectionalScore() {
        return m_address.getPostDirectionalScore();
    }

    /**
     * @return      double, the value of the score
     */
    public double getAreaName1Score() {
        return m_areaName1Score;
    }

    /**
     * @return      double, the value of the score
     */
    public double getAreaName2Score() {
        return m_areaName2Score;
    }

    /**
     * @return      double, the value of the score
     */
    public double getAreaName3Score() {
        return m_areaName3Score;
    }

    /**
     * @return      double, the value of the score
     */
    public double getAreaName4Score() {
        return m_areaName4Score;
    }

    /**
     * @return      double, the value of the score
     */
    public double getCountryScore() {
        return m_address.getCountryScore();
    }

    /**
     * @return      double, the value of the score
     */
    public double getPlaceNameScore() {
        return m_placeNameScore;
    }

    /**
     * @return      double, the value of the score
     */
    public double getPostCode1Score() {
        return m_postCode1Score;
    }

    /**
     * @return      double, the value of the score
     */
    public double getPostCode2Score() {
        return m_postCode2Score;
    }

    public double getUnitTypeScore() {
        return m_unitTypeScore;
    }

    public double getCombinedAdditionalFieldScore() {
        return m_combinedAdditionalFieldScore;
    }

    public double getCombinedAddressScore() {
        return m_combinedAddressScore;
    }

    /**
     * Tell us whether this matches close enough for the core Geocoder code to return this candidate, if no other match is found.
     * For more discussion see the javadocs for <code>ICandidate.isCloseMatch()</code>.
     * @return True if this is OK to present as a close match.
     */
    public boolean isCloseMatch() {
        return m_closeMatchFlag;
    }

    /**
     * @return      double, the value of the score
     */
    public double getGenericField1Score() {
        return m_address.getGenericField1Score();
    }

    /**
     * @return      double, the value of the score
     */
    public double getGenericField2Score() {
        return m_address.getGenericField2Score();
    }

    /**
     * @return      double, the value of the score
     */
    public double getGenericField3Score() {
        return m_address.getGenericField3Score();
    }

    /**
     * @return      double, the value of the score
     */
    public double getGenericField4Score() {
        return m_address.getGenericField4Score();
    }

    /**
     * @return      double, the value of the score
     */
    public double getAdditionalParserFieldsScore() {
        return m_additionalParserFieldsScore;
    }

    public int getCntAddressNumberFieldsMatched() {
        return m_cntAddressNumberFieldsMatched;
    }

    public int getMatchedRangeNumber() {
        return m_matchedRangeNumber;
    }

    /**
     * Return the range number for the nearest range.
     * @return A range number, or -1 if no nearest range exists.
     */
    public int getClosestRangeNumber() {
        return m_closestRange;
    }

    public int getMatchingFlags() {
        return m_matchingFlags;
    }
    /**
     * Return the parsed input number.
     * @return The input number for this candidate, or null if none was provided by the caller.
     */
     public ParsedNumber getInputNumber() {
         return m_inputNumber;
     }

    /**
     * Return the side of the street for this address.
     */
    public int getSegmentSide() {
        return m_segmentSide;
    }

    /**
     * Get the side containing the nearest range.
     * @return 0 for left, 1 for right, or -1 indicating none.
     */
    public int getClosestSegmentSide() {
        return m_segmentClosestSide;
    }

    /**
     * Details about the range match.
     * <ul>
     * <li>Returns <code>true</code> if <code>getMatchedRangeNumber</code> will return a valid range number.</li>
     * <li>In other words, it is only valid to call <code>getMatchedRangeNumber</code> if this value is <code>true</code>.</li>
     * </ul>
     * @return A value indicating whether we have a range match or not.
     */
    public boolean getRangeMatchedFlag() {
        if (getMatchedRangeNumber() < 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns the address number.
     *
     * This value will be the range number, if in range, or otherwise it will
     * be the interpolated suggested value.
     *
     * @return The combined address number.
     */
    public String getAddressNumber() {
        // Only a present, non-empty input number is reported through the ranges. Otherwise the
        // number set directly on the candidate is used.
        if (!m_bInputNumberNull && m_inputNumber != null && !m_inputNumber.isEmpty()) {
            if (hasMatchingRange()) {
                Range range = null;
                List rangeList = m_Segment.getRanges(m_segmentSide);       //this SHOULD be set by the segment, else getRanges() will return null
                if (rangeList != null && rangeList.size() > 0) {
                    range = (Range)rangeList.get(m_matchedRangeNumber);
                }

                if (range != null) {
                    // A number taken from a place name match reports the range's first address,
                    // not the number the range matched.
                    if (m_houseNumberFromPlace) {
                        return range.getParsedFrom().getCombinedAddressNumber();
                    }
                    return range.getMatchedRangeNumber().getCombinedAddressNumber();
                }
            }
            else if (hasClosestRange()) {
                Range range = null;
                List rangeList = m_Segment.getRanges(m_segmentClosestSide);       //this SHOULD be set by the segment, else getRanges() will return null
                if (rangeList != null && rangeList.size() > 0) {
                    range = (Range)rangeList.get(m_closestRange);
                }

                if (range != null) {
                    // Without a matched range, the closest address number in the nearest range
                    // stands in for the input number.
                    return range.getClosestAddressNumber(m_inputNumber).getCombinedAddressNumber();
                }
            }
            else {
                // No range to derive the number from, use the street address's number.
                return m_address.getAddressNumber();
            }
        }

        if (m_addressNumber != null) {
            return m_addressNumber.getCombinedAddressNumber();
        }

        return null;
    }

    /**
     * Get the final "parsed number" for this candidate.
     * This is usable in all examples in which <code>getAddressNumber</code> is.
     *
     * @return The number associated with this candidate.
     */
    public ParsedNumber getParsedAddressNumber() {
        // Unlike getAddressNumber, a matched range is used even without an input number.
        if (hasMatchingRange()) {
            Range range = null;
            List rangeList = m_Segment.getRanges(m_segmentSide);       //this SHOULD be set by the segment, else getRanges() will return null
            if (rangeList != null && rangeList.size() > 0) {
                range = (Range)rangeList.get(m_matchedRangeNumber);
            }

            if (range != null) {
                if (m_houseNumberFromPlace) {
                    return range.getParsedFrom();
                }
                return range.getMatchedRangeNumber();
            }
        }
        else if (!m_bInputNumberNull && m_inputNumber != null && hasClosestRange()) {
            Range range = null;
            List rangeList = m_Segment.getRanges(m_segmentClosestSide);       //this SHOULD be set by the segment, else getRanges() will return null
            if (rangeList != null && rangeList.size() > 0) {
                range = (Range)rangeList.get(m_closestRange);
            }

            if (range != null) {
                return range.getClosestAddressNumber(m_inputNumber);
            }
        }

        return m_addressNumber;
    }

    public String getPostCode1() {
        // Side values come first from the matched side, then from the closest side, and finally
        // from the street address. For post codes a null segment value is returned as is, but area
        // names fall back when null.
        if (m_segmentSide == 1) {
            return m_Segment.getRightPostCode1();
        }
        else if (m_segmentSide == 0) {
            return m_Segment.getLeftPostCode1();
        }
        else if (m_segmentClosestSide == 1) {
            return m_Segment.getRightPostCode1();
        }
        else if (m_segmentClosestSide == 0) {
            return m_Segment.getLeftPostCode1();
        }

        return m_address.getPostCode1();
    }

    public String getPostCode2() {
        if (m_segmentSide == 1) {
            return m_Segment.getRightPostCode2();
        }
        else if (m_segmentSide == 0) {
            return m_Segment.getLeftPostCode2();
        }
        else if (m_segmentClosestSide == 1) {
            return m_Segment.getRightPostCode2();
        }
        else if (m_segmentClosestSide == 0) {
            return m_Segment.getLeftPostCode2();
        }

        return m_address.getPostCode2();
    }

    public String getAreaName1() {
        String areaName = null;
        if (m_segmentSide == 1) {
            areaName = m_Segment.getRightAreaName1();
        }
        else if (m_segmentSide == 0) {
            areaName = m_Segment.getLeftAreaName1();
        }
        else if (m_segmentClosestSide == 1) {
            areaName = m_Segment.getRightAreaName1();
        }
        else if (m_segmentClosestSide == 0) {
            areaName = m_Segment.getLeftAreaName1();
        }

        if (areaName == null) {
            return m_address.getAreaName1();
        }
        return areaName;
    }

    public String getAreaName2() {
        String areaName = null;
        if (m_segmentSide == 1) {
            areaName = m_Segment.getRightAreaName2();
        }
        else if (m_segmentSide == 0) {
            areaName = m_Segment.getLeftAreaName2();
        }
        else if (m_segmentClosestSide == 1) {
            areaName = m_Segment.getRightAreaName2();
        }
        else if (m_segmentClosestSide == 0) {
            areaName = m_Segment.getLeftAreaName2();
        }

        if (areaName == null) {
            return m_address.getAreaName2();
        }
        return areaName;
    }

    public String getAreaName3() {
        String areaName = null;
        if (m_segmentSide == 1) {
            areaName = m_Segment.getRightAreaName3();
        }
        else if (m_segmentSide == 0) {
            areaName = m_Segment.getLeftAreaName3();
        }
        else if (m_segmentClosestSide == 1) {
            areaName = m_Segment.getRightAreaName3();
        }
        else if (m_segmentClosestSide == 0) {
            areaName = m_Segment.getLeftAreaName3();
        }

        if (areaName == null) {
            return m_address.getAreaName3();
        }
        return areaName;
    }

    public String getAreaName4() {
        String areaName = null;
        if (m_segmentSide == 1) {
            areaName = m_Segment.getRightAreaName4();
        }
        else if (m_segmentSide == 0) {
            areaName = m_Segment.getLeftAreaName4();
        }
        else if (m_segmentClosestSide == 1) {
            areaName = m_Segment.getRightAreaName4();
        }
        else if (m_segmentClosestSide == 0) {
            areaName = m_Segment.getLeftAreaName4();
        }

        if (areaName == null) {
            return m_address.getAreaName4();
        }
        return areaName;
    }

    /**
     * Get the matched unit's value.
     * @return The unit value.
     */
    public String getUnitValue() {
        if (hasMatchingRange()) {
            Range range = null;
            List rangeList = m_Segment.getRanges(m_segmentSide);       //this SHOULD be set by the segment, else getRanges() will return null
            if (rangeList != null && rangeList.size() > 0) {
                range = (Range)rangeList.get(m_matchedRangeNumber);
            }

            if (range != null) {
                // A place name match to a unit reports that unit's high value, not the input unit.
                if (m_placeNameMatchToUnit) {
                    int rangeUnitNumber = range.getMatchingRangeUnit();
                    return ((RangeUnit)range.getRangeUnits().get(rangeUnitNumber)).getParsedHighUnit().getCombinedAddressNumber();
                }

                return range.getUnitValue(m_inputUnitId);
            }
        }
        else if (hasClosestRange()){
            Range range = null;
            List rangeList = m_Segment.getRanges(m_segmentClosestSide);       //this SHOULD be set by the segment, else getRanges() will return null
            if (rangeList != null && rangeList.size() > 0) {
                range = (Range)rangeList.get(m_closestRange);
            }

            if (range != null) {
                return range.getUnitValue(m_inputUnitId);
            }
        }

        return null;
    }
    /**
     * Get the matched unit's type.
     * @return The unit type.
     */
    public String getUnitType() {
        if (hasMatchingRange()) {
            Range range = null;
            List rangeList = m_Segment.getRanges(m_segmentSide);       //this SHOULD be set by the segment, else getRanges() will return null
            if (rangeList != null && rangeList.size() > 0) {
                range = (Range)rangeList.get(m_matchedRangeNumber);
            }

            if (range != null) {
                return range.getUnitType();
            }
        }
        else if (hasClosestRange()){
            Range range = null;
            List rangeList = m_Segment.getRanges(m_segmentClosestSide);       //this SHOULD be set by the segment, else getRanges() will return null
            if (rangeList != null && rangeList.size() > 0) {
                range = (Range)rangeList.get(m_closestRange);
            }

            if (range != null) {
                return range.getUnitType();
            }
        }
        return null;
    }

    public String getPlaceName() {
        String placeName = null;
        if (hasMatchingRange()) {
            Range range = null;
            List rangeList = m_Segment.getRanges(m_segmentSide);       //this SHOULD be set by the segment, else getRanges() will return null
            if (rangeList != null && rangeList.size() > 0) {
                range = (Range)rangeList.get(m_matchedRangeNumber);
            }

            if (range != null) {
                placeName = range.getPlaceName();
            }
        }
        else if (hasClosestRange()) {
            Range range = null;
            List rangeList = m_Segment.getRanges(m_segmentClosestSide);       //this SHOULD be set by the segment, else getRanges() will return null
            if (rangeList != null && rangeList.size() > 0) {
                range = (Range)rangeList.get(m_closestRange);
            }

            if (range != null) {
                placeName = range.getPlaceName();
            }
        }

        if (placeName == null) {
            return m_address.getPlaceName();
        }

        return placeName;
    }

    protected ParsedNumber getInputUnitId() {
        return m_inputUnitId;
    }
    /**
     * Replace the parsed input unit id; meant for subclasses.
     */
    protected void setInputUnitId(ParsedNumber inputUnitId) {
        m_inputUnitId = inputUnitId;
    }

    protected boolean isInputNumberNull() {
        return m_bInputNumberNull;
    }

    protected void setInputNumberNull(boolean bInputNumberNull) {
        m_bInputNumberNull = bInputNumberNull;
    }
    /**
     * Format the street values: the address number, the main name and its associated types, and the unit.
     * The check on the return value is just to be sure we include a space character after each element.
     * Subclasses are welcome to modify this to do whatever makes sense.
     * @return The value of the street portion of the address.
     */
    public String getFormattedStreetAddress() {
        StringBuffer str = new StringBuffer();
        String tmp;

        // A full number match prints the input number as typed. Otherwise the derived number is
        // printed, which may be an interpolated or closest number. The trailing space is removed
        // at the end.
        if (getAddressNumberScore() == 1.0 && !m_bInputNumberNull) {
        str.append(m_inputNumber.getCombinedAddressNumber());
        str.append(" ");
        }
        else {
        tmp = getAddressNumber();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }
        }

        tmp = getPreAddress();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }

        tmp = getPreThoroughfareType();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getMainAddress();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }

        tmp = getPostThoroughfareType();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }

        tmp = getPostAddress();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }

        tmp = getUnitValue();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }

        tmp = getUnitType();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }

        int len = str.length();
        if (len != 0) {
            str.deleteCharAt(len - 1);
        }
        return str.toString();
    }

    /**
     * Format the location values, chiefly the combination of postal information and area names.
     * The check on the return value is just to be sure we include a space character after each element.
     * @return The value of the location portion of the address.
     */
    public String getFormattedLocationAddress() {
        StringBuffer str = new StringBuffer();
        String tmp;

        // The order is area name 3, then area name 1, then the post codes. Area names 2 and 4 are
        // left out.
        tmp = getAreaName3();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getAreaName1();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }

        tmp = getPostCode1();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }
        tmp = getPostCode2();
        if (tmp != null) {
            str.append(tmp);
            str.append(" ");
        }
        int len = str.length();
        if (len != 0) {
            str.deleteCharAt(len - 1);
        }
        return str.toString();
    }

    public String getCharsToIgnore() {
        return m_address.getCharsToIgnore();
    }

    public long getStreetOffset() {
        return m_address.getStreetOffset();
    }

   /**
    * Priority (a.k.a. preference) number from the dictionary that geocoded
    * this record.
    *
    * The number is 0-based.
    */
    public void setDictionaryPriority(int priority) {
        m_address.setDictionaryNumber(priority);
    }

    /**
     * Priority (a.k.a. preference) number from the dictionary that geocoded
     * this record.
     *
     * The number is 0-based.
     */
    public int getDictionaryPriority() {
        return m_address.getDictionaryNumber();
    }

    /**
     * Set the priority, or preference, of the user dictionary file
     * @param priority
     */
    public void setUserDictionaryPriority(int priority) {
        m_userDictionaryPriority = priority;
    }

    /**
     * Priority (a.k.a. preference) number from the user dictionary that geocoded
     * this record, if applicable, or 0 if not geocoded by a user dictionary.
     */
    public int getUserDictionaryPriority() {
        return m_userDictionaryPriority;
    }

    /**
     * The flag for user dictionary membership.
     * @return True if this came from a user dictionary, false if not.
     */
    public boolean fromUserDictionary() {
        return m_address.fromUserDictionary();
    }

    public String toString() {
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer str = new StringBuffer();
        str.append("InternalCandidateAddress strings:");
        str.append(lineSeparator);
        str.append(getStreetCandidateAddress().toString());
        str.append(lineSeparator);

        str.append("\taddressNUmberScore: ");
        str.append(getAddressNumberScore());
        str.append(lineSeparator);

        str.append("\tplaceNameScore=");
        str.append(getPlaceNameScore());
        str.append(lineSeparator);

        str.append("\tcombinedAddressScore=");
        str.append(getCombinedAddressScore());
        str.append(lineSeparator);

        str.append("\tadditionalParserFields=");
        str.append(m_additionalParserFieldsScore);
        str.append(lineSeparator);

        str.append("\tcombinedAdditionalFieldScore=");
        str.append(m_combinedAdditionalFieldScore);
        str.append(lineSeparator);

        str.append("\tareaNames:");
        str.append(lineSeparator);
        str.append("\t\t1=");
        str.append(m_areaName1Score);
        str.append(", 2=");
        str.append(m_areaName2Score);
        str.append(", 3=");
        str.append(m_areaName3Score);
        str.append(", 4=");
        str.append(m_areaName4Score);
        str.append(lineSeparator);
        str.append(lineSeparator);
        str.append("\tpostCode1=");
        str.append(m_postCode1Score);
        str.append(", postCode2=");
        str.append(m_postCode2Score);
        str.append(lineSeparator);

        str.append(lineSeparator);

        str.append(lineSeparator);

        str.append("formattedStreetAddress:=");
        str.append(getFormattedStreetAddress());
        str.append(lineSeparator);
        str.append(lineSeparator);
        str.append("formattedLocationAddress:=");
        str.append(getFormattedLocationAddress());
        str.append(lineSeparator);
        str.append(lineSeparator);
        str.append("segmentOffset: ");
        str.append(getSegmentOffset());
        str.append(lineSeparator);

        str.append("flags:");
        str.append(lineSeparator);
        str.append("\tcloseMatch=");
        str.append(m_closeMatchFlag);
        str.append(lineSeparator);
        str.append("\tmatchingFlags=");
        str.append(getMatchingFlags());
        str.append(lineSeparator);

        str.append("Range matching information:");
        str.append(lineSeparator);
        str.append("\tsegmentSide: ");
        str.append(m_segmentSide);
        str.append(lineSeparator);
        str.append("\tmatchedRange=");
        str.append(m_matchedRangeNumber);
        str.append(lineSeparator);
        str.append("\tclosest side: ");
        str.append(m_segmentClosestSide);
        str.append(lineSeparator);
        str.append("\tclosestRange=");
        str.append(m_closestRange);
        str.append(lineSeparator);
        if (m_Segment != null) {
            str.append(m_Segment.toString());
        }
        str.append(lineSeparator);
        str.append(lineSeparator);

        str.append("fromUserDictionary=");
        str.append(m_address.fromUserDictionary());
        str.append(lineSeparator);
        str.append("hasDictionaryBonus=");
        str.append(this.hasDictionaryBonus());
        str.append(lineSeparator);
        str.append("userDictionaryPriority=");
        str.append(getUserDictionaryPriority());
        str.append(lineSeparator);
        str.append("dictionaryPriority=");
        str.append(getDictionaryPriority());
        str.append(lineSeparator);

        return str.toString();
    }

    /**
     * This gives the fraction along the segment for a position counted from zero. With 0 total
     * positions (a single address), it returns 0.5 so the point falls at the middle rather than
     * dividing by zero.
     */
    protected double calculateSegmentPercentage(long totalHousePositions, long targetHousePosition) {
        if (totalHousePositions == 0) { // avoid dividing by zero
            return 0.5; // use the middle of the segment
        }
        return (double)targetHousePosition / (double)totalHousePositions;
    }

    /**
     * Addresses are counted across all ranges on the side, in list order. The target's position is
     * the count of addresses in earlier ranges plus its offset inside its own range. For example,
     * ranges holding 5 and 10 addresses with the target at offset 2 in the second range give
     * position 7 of 14 positions (0 to 14), so 7/14 = 0.5. If rangeNumber does not name a range,
     * the position stays -1.
     */
    protected double getHouseNumberPercentage(int segmentSide, int rangeNumber, ParsedNumber targetHouse) {
        int rangeCount = getSegment().getRangeCount(segmentSide);
        List ranges = getSegment().getRanges(segmentSide);

        long totalAddresses = 0;
        long targetAddressPosition = -1;
        for (int i = 0; i < rangeCount; i++) {
            Range r = (Range)ranges.get(i);
            if (i == rangeNumber) {
                targetAddressPosition = totalAddresses + r.computeOffsetInRange(targetHouse);
            }

            totalAddresses += r.computeAddressesInRange();
        }

        // The total is reduced by one because positions are counted from zero. This way the last
        // address lands at 1.0, not just short of it.
        return calculateSegmentPercentage(totalAddresses-1, targetAddressPosition);
    }

    /**
     * This picks the location in a fixed order of preference: house segment point, point house,
     * single shape point, interpolation along the shape, then exact point house for a shapeless
     * segment. The precision set here drives the result code, with 1, 2, 16, 17 and 18 being the
     * codes used. A precision of 0 means no location was set, and then the coordinate transform is
     * skipped.
     */
    public void setGeocodedPoint(CandidateAddress candidate, int debugLevel, IConstraints constraints, ResourceBundle errorBundle) {
        Segment segment = getSegment();
        int segmentPointCount = segment.getSegmentPointCount();
        if (segment.isHouseSegment()) {
            DirectPosition housePoint = getAddressNumberHousePoint();
            if (housePoint != null) {
                // The centerline offset is computed only when the constraints ask for it. It
                // projects from the nearest other segment of the same street among the handler's
                // current match results.
                DirectPosition centerlineOffsetPoint = constraints.getUseCenterlineOffset() ?
                        getCenterlineOffsetLocation(housePoint, constraints.getHandler().getMatchResults(), constraints) :
                        null;
                // Prefer the centerline offset point when one was computed.
                if (centerlineOffsetPoint != null) {
                    candidate.setLocation(centerlineOffsetPoint);
                    // Precision 18 marks a centerline offset point and yields the "SC" location
                    // code.
                    candidate.setLocationPrecision(18);
                }
                else {
                    candidate.setLocation(housePoint);
                    candidate.setLocationPrecision(16);
                }
            }
        }
        else if (isPointHouseCandidate(constraints)) {
            DirectPosition pointHouseLocation = segment.getSegmentPointAt(0);
            // Without any range, the point house location is used as is.
            if (!hasMatchingRange() && !hasClosestRange()) {
                candidate.setLocation(pointHouseLocation);
                // Precision 2 makes this a street-level result ("S4"), and the address number flag
                // is then withheld for geocodeType 0.
                candidate.setLocationPrecision(2);
            }
            else {
                DirectPosition centerlineOffsetPoint = constraints.getUseCenterlineOffset() ?
                        getCenterlineOffsetLocation(pointHouseLocation, constraints.getHandler().getMatchResults(), constraints) :
                        null;
                // Prefer the centerline offset point when one was computed.
                if (centerlineOffsetPoint != null) {
                    candidate.setLocation(centerlineOffsetPoint);
                    candidate.setLocationPrecision(18);
                }
                else {
                    candidate.setLocation(pointHouseLocation);
                    candidate.setLocationPrecision(16);
                }
            }
        }
        else if (segmentPointCount == 1) {
            candidate.setLocation(segment.getSegmentPointAt(0));
            // A single shape point cannot be interpolated along, so the point itself is used with
            // range-level precision 1.
            candidate.setLocationPrecision(1);
        }
        else if (segmentPointCount != 0) {
            int segmentSide = getSegmentSide();
            // This falls back to the closest range when nothing matched exactly. If neither
            // exists, the index stays negative and the branch below uses the shape centroid.
            if (segmentSide < 0) {
                segmentSide = getClosestSegmentSide();
            }
            int rangeNumber = getMatchedRangeNumber();
            if (rangeNumber < 0) {
                rangeNumber = getClosestRangeNumber();
            }

            // For the street centroid fallback, any address number that is not a full match is
            // placed at the middle of the street path rather than interpolated.
            if (finalizingStreetCentroidFallbackCandidate && getAddressNumberScore() != 1.0) {
                candidate.setLocation(Interpolator.interpolateShapePath(segment.getSegmentPoints()));
                if (candidate.getLocationPoint() != null) {
                    candidate.setLocationPrecision(2);
                }
            }
            else if (segmentSide < 0 || rangeNumber < 0) {
                candidate.setLocation(Interpolator.interpolateShapePath(segment.getSegmentPoints()));
                if (candidate.getLocationPoint() != null) {
                    candidate.setLocationPrecision(2);
                }
            }
            else {
                List pointHouseCandidates = findAllPointHouseCandidates(constraints);
                // A null list means point interpolation is turned off or no other point houses
                // were found, so normal range interpolation is used.
                if (pointHouseCandidates == null) { // Do the normal interpolation
                    double percentage = getHouseNumberPercentage(segmentSide, rangeNumber, getParsedAddressNumber());
                    // A ranged house number input, such as one with a second number, is placed
                    // midway between the positions of its two numbers.
                    if (getSecondHNRangedAddress() != null) {
                        double percentage2 = getHouseNumberPercentage(segmentSide, rangeNumber, getSecondHNRangedAddress());
                        percentage = ((percentage + percentage2)/2);
                    }

                    candidate.setLocation(Interpolator.interpolate(segment.getSegmentPoints(), segmentSide == 0, percentage, constraints.getCornerOffsetAsLength(), constraints.getStreetOffsetAsLength()));
                    if (candidate.getLocationPoint() != null) {
                        candidate.setLocationPrecision(1);
                    }
                }
                else { // We may have an exact point house or interpolate between point houses
                    DirectPosition exactPointHouse = findExactPointHouse(pointHouseCandidates);
                    if (exactPointHouse != null) {
                        candidate.setLocation(exactPointHouse);
                        candidate.setLocationPrecision(16);
                    }
                    else {
                        // Interpolate between the nearest lower and upper point houses
                        filterPointCandidates(pointHouseCandidates, segmentSide);
                        interpolateUsingPointHouses(candidate, pointHouseCandidates, constraints, segmentSide, rangeNumber);
                    }
                }
            }
        }
        else { // Zero segment points, only an exact point house can locate the candidate.
            // With no shape points, only an exact point house can give a location. Otherwise the
            // precision stays 0 and no location is set.
            List pointCandidates = findAllPointHouseCandidates(constraints);
            if (pointCandidates != null) {
                DirectPosition exactPointHouse = findExactPointHouse(pointCandidates);
                if (exactPointHouse != null) {
                    candidate.setLocation(exactPointHouse);
                    candidate.setLocationPrecision(16);
                }
            }
        }

        // Locations are computed in WGS84 and converted to the client coordinate system only once
        // one exists.
        if (candidate.getLocationPrecision() != 0) {
            CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
            candidate.setLocation(CoordConvertor.transformPointFromWGS84(clientCoordSys, candidate.getLocationPoint()));
            candidate.setCoordSysString(CoordSysUtilities.getSRSName(clientCoordSys));
        }
    }

    /**
     * Convert this InternalCandidateAddress to a public CandidateAddress.
     * We keep the two different instances because:
     * <ul>
     * <li>CandidateAddress is the public API so that's what the customer looks at for results.</li>
     * <li>There are many ways in which we need to tweak data just in this internal class, in order to avoid
     *      having to pollute the public API with setter functions.</li>
     * </ul>
     * @param input The input address, whose fields decide which match flags are set.
     * @param constraints Constraints to control this operation.
     * @return A fully-built CandidateAddress.
     * @throws MapMarkerInternalException on internal geocoder errors.
     */
    public CandidateAddress toCandidateAddress(Address input, IConstraints constraints)
                throws MapMarkerInternalException {
        // The street centroid fallback applies only when the custom constraint is "true", the
        // candidate has shape points, and the address number score is not a full match. The flag
        // stays set on this object for later calls.
        if (Boolean.valueOf(constraints.getCustomString("FALLBACK_TO_STREET_CENTROID", "false")) &&
                !isPointLevelCandidate() &&
                getAddressNumberScore() != 1.0) {
            finalizingStreetCentroidFallbackCandidate = true;
        }
        int debugLevel = DebugLevel.getDebugLevel(1);
        ResourceBundle errorBundle = loadResourceBundleForLocale(constraints.getClientLocale());

        CandidateAddress candidate = new CandidateAddress(this);

        // Flag PO box candidates as validated when a range matched, general otherwise.
        boolean POB_MatchInProgress = Boolean.valueOf(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false")) || getAdditionalFields().containsKey("PO_BOX_CAND");
        if (POB_MatchInProgress) {
            if (getMatchedRangeNumber() >= 0) {
                candidate.addKeyValueToAdditionalFields("PO_BOX_VALIDATED", "");
            } else {
                candidate.addKeyValueToAdditionalFields("PO_BOX_GENERAL", "");
            }
        }

        candidate.setFormattedStreetAddress(getFormattedStreetAddress());
        candidate.setFormattedLocationAddress(getFormattedLocationAddress());

        candidate.setSourceStreetID(getStreetOffset());

        if (fromUserDictionary()) {
            candidate.setFromUserDictionary();
        }
        // The stored priority counts from 0, but the public candidate counts configured
        // dictionaries from 1.
        candidate.setConfiguredDictionaryNumber(getDictionaryPriority() + 1);

        if (isCloseMatch()) {
            candidate.setCloseMatch();
        }

        if (getCountryScore() == 1.0) {
            candidate.setCountryMatched();
        }

        ParsedNumber num = new ParsedNumber(input.getAddressNumber());
        ParsedNumber unitNum = new ParsedNumber(input.getUnitValue());
        // An empty input number counts as matched, so a street-only input is not penalized in the
        // flags.
        if ((num.isEmpty()) || (getAddressNumberScore() == 1.0) ||
            (getMatchFlagForAddressNumberMissingPrefixOrSuffix() && getAddressNumberScore() == MISSING_PREFIX_SUFFIX_SCORE))  {
            candidate.setAddressNumberMatched();
        }

        boolean matchEmptyStreetFields = getMatchFlagForEmptyStreetFields();
        boolean matchEmptyLocationFields = getMatchFlagForEmptyLocationFields();
        boolean matchEmptyPlaceName = getMatchFlagForEmptyPlaceName();

        // Each flag below follows the same rule. If the input field is present, the score must be
        // exactly 1. If it is absent, the subclass policy for empty fields decides.
        if ((fieldExists(input.getPostAddress()) ? (getPostAddressScore() == 1) : matchEmptyStreetFields) &&
            (fieldExists(input.getPreAddress()) ? (getPreAddressScore() == 1) : matchEmptyStreetFields)) {
            candidate.setStreetPrefixAndSuffixMatched();
        }
        if (fieldExists(input.getMainAddress()) ? (getMainAddressScore() == 1) : matchEmptyStreetFields) {
            candidate.setStreetNameMatched();
        }
        // Each directional is judged by its own directional score, which must be exactly 1.
        boolean bPreDirMatched = fieldExists(input.getPreDirectional()) ? (getPreDirectionalScore() == 1) : matchEmptyStreetFields;
        boolean bPostDirMatched = fieldExists(input.getPostDirectional()) ? (getPostDirectionalScore() == 1) : matchEmptyStreetFields;
        if (bPreDirMatched) {
            candidate.setPreDirectionalMatched();
        }
        if (bPostDirMatched) {
            candidate.setPostDirectionalMatched();
        }
        boolean bPreTypeMatched = fieldExists(input.getPreThoroughfareType()) ? (getPreThoroughfareTypeScore() == 1.0) : matchEmptyStreetFields;
        boolean bPostTypeMatched = fieldExists(input.getPostThoroughfareType()) ? (getPostThoroughfareTypeScore() == 1.0) : matchEmptyStreetFields;
        if ((bPreTypeMatched && bPostTypeMatched)) {
            candidate.setThoroughfareTypeMatched();
        }
        if(fieldExists(input.getPostCode1()) ? (getPostCode1Score() == 1) : matchEmptyLocationFields) {
            candidate.setPostalCode1Matched();
        }
        if (fieldExists(input.getPostCode2()) ? (getPostCode2Score() == 1) : matchEmptyLocationFields) {
            candidate.setPostalCode2Matched();
        }
        if (fieldExists(input.getAreaName1()) ? (getAreaName1Score() == 1) : matchEmptyLocationFields) {
            candidate.setAreaName1Matched();
        }
        if (fieldExists(input.getAreaName2()) ? (getAreaName2Score() == 1) : matchEmptyLocationFields) {
            candidate.setAreaName2Matched();
        }
        if (fieldExists(input.getAreaName3()) ? (getAreaName3Score() == 1) : matchEmptyLocationFields) {
            candidate.setAreaName3Matched();
        }
        if (fieldExists(input.getAreaName4()) ? (getAreaName4Score() == 1) : matchEmptyLocationFields) {
            candidate.setAreaName4Matched();
        }
        if (fieldExists(input.getPlaceName()) ? (getPlaceNameScore() == 1) : matchEmptyPlaceName) {
            candidate.setPlaceNameMatched();
        }

        // The location must be set after the match flags and before buildPrecisionCode, which
        // reads both the precision and the flags.
        setGeocodedPoint(candidate, debugLevel, constraints, errorBundle);

        int maxRanges = constraints.getMaxRanges();
        candidate.setNumberOfReturnableRanges(maxRanges);
        // A maxRanges of 0 turns off range output. Any other value, including -1, adds every range
        // on both sides. The side is passed as 1 for left and 2 for right.
        if (maxRanges != 0) {
            Segment segment = getSegment();
            int numLeftRanges = segment.getRangeCount(0);
            int numRightRanges = segment.getRangeCount(1);
            for (int i = 0; i < numLeftRanges; i++) {
                Range range = segment.getRangeAt(i, 0);
                CandidateRange candRange = range.toCandidateRange(num, 1, unitNum, constraints);
                candidate.addCandidateRange(candRange);
            }

            for (int i = 0; i < numRightRanges; i++) {
                Range range = segment.getRangeAt(i, 1);
                CandidateRange candRange = range.toCandidateRange(num, 2, unitNum, constraints);
                candidate.addCandidateRange(candRange);
            }
        }

        // This runs after populating the PO box markers and setting the location, because the code
        // reads both.
        String geores = buildPrecisionCode(candidate);
        candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
        candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());

        // Add segment ID information from the Segment record.
        populateSegmentValues(candidate);
        // Add the additional fields of the matched or closest range unit, or else of the range.
        populateWithRangeOrRangeUnitAdditionalFields(candidate);

        // In the fallback case, the interpolated house number is moved out of the address number
        // and into CLOSEST_HOUSE_NUMBER. This happens only if no range field already supplied that
        // key.
        if (finalizingStreetCentroidFallbackCandidate &&
                candidate.getAdditionalFieldForKey("CLOSEST_HOUSE_NUMBER") == null) {
            String house = candidate.getAddressNumber();
            if (house != null) {
                candidate.setAddressNumber((ParsedNumber)null);
                candidate.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER",
                        house);
            }
        }

        return candidate;
    }

    /**
     * Should fields with an empty string on the input be considered a match?
     * This applies to the pre and post address, main address, directional and thoroughfare type fields.
     * Returns true; subclasses can override.
     */
    protected boolean getMatchFlagForEmptyStreetFields() {
        return true;
    }

    /**
     * Should fields with an empty string on the input be considered a match?
     * This applies to the following fields:
     *      AreaName1
     *      AreaName2
     *      AreaName3
     *      AreaName4
     *      PostCode1
     *      PostCode2
     * Returns true; subclasses can override.
     */
    protected boolean getMatchFlagForEmptyLocationFields() {
        return true;
    }

    /**
     * Should an empty place name on the input be considered a match?
     * Returns true; subclasses can override.
     */
    protected boolean getMatchFlagForEmptyPlaceName() {
        return true;
    }

    /**
     * Should we flag the address number as a match when it was scored as only missing a prefix or suffix?
     * Returns <tt>false</tt>; subclasses can override.
     */
    protected boolean getMatchFlagForAddressNumberMissingPrefixOrSuffix() {
        return false;
    }

    /**
     * Add the segment id and the short area names of the segment to the candidate's additional fields.
     */
    protected final void populateSegmentValues(Address candidate) {
        Segment segment = getSegment();
        if (segment != null) {
            // An empty segment id is not added.
            addNonNullValue(segment.getSegmentId(), "SEGMENT_ID", candidate);
            // Use the short area names from the matched or closest side; without a side,
            // only set the values that match on both sides of the street.
            if (getSegmentSide() == 0 || getClosestSegmentSide() == 0) {
                addNonNullValue(segment.getLeftShortAreaName1(), CandidateAddress.KEY_AREA_NAME_1_SHORT, candidate);
                addNonNullValue(segment.getLeftShortAreaName2(), CandidateAddress.KEY_AREA_NAME_2_SHORT, candidate);
                addNonNullValue(segment.getLeftShortAreaName3(), CandidateAddress.KEY_AREA_NAME_3_SHORT, candidate);
                addNonNullValue(segment.getLeftShortAreaName4(), CandidateAddress.KEY_AREA_NAME_4_SHORT, candidate);
            }
            else if (getSegmentSide() == 1 || getClosestSegmentSide() == 1) {
                addNonNullValue(segment.getRightShortAreaName1(), CandidateAddress.KEY_AREA_NAME_1_SHORT, candidate);
                addNonNullValue(segment.getRightShortAreaName2(), CandidateAddress.KEY_AREA_NAME_2_SHORT, candidate);
                addNonNullValue(segment.getRightShortAreaName3(), CandidateAddress.KEY_AREA_NAME_3_SHORT, candidate);
                addNonNullValue(segment.getRightShortAreaName4(), CandidateAddress.KEY_AREA_NAME_4_SHORT, candidate);
            }
            else {
                // With no side known, a short area name is added only when both sides agree. A
                // name missing on both sides is not added.
                if (StringUtils.equals(segment.getLeftShortAreaName1(), segment.getRightShortAreaName1())) {
                    addNonNullValue(segment.getLeftShortAreaName1(), CandidateAddress.KEY_AREA_NAME_1_SHORT, candidate);
                }
                if (StringUtils.equals(segment.getLeftShortAreaName2(), segment.getRightShortAreaName2())) {
                    addNonNullValue(segment.getLeftShortAreaName2(), CandidateAddress.KEY_AREA_NAME_2_SHORT, candidate);
                }
                if (StringUtils.equals(segment.getLeftShortAreaName3(), segment.getRightShortAreaName3())) {
                    addNonNullValue(segment.getLeftShortAreaName3(), CandidateAddress.KEY_AREA_NAME_3_SHORT, candidate);
                }
                if (StringUtils.equals(segment.getLeftShortAreaName4(), segment.getRightShortAreaName4())) {
                    addNonNullValue(segment.getLeftShortAreaName4(), CandidateAddress.KEY_AREA_NAME_4_SHORT, candidate);
                }
            }
        }
    }
    /**
     * Check if a value string is non-empty.
     * If so then set that value into the candidate's additional fields.
     * @param value The value to check.
     * @param key The key for the candidate's additional fields.
     * @param candidate The candidate object to have its additional fields updated.
     */
    protected void addNonNullValue(String value, String key, Address candidate) {
        // The map is created on first use, so the candidate's additional fields may start as null.
        if (!StringUtils.isEmpty(value)) {
            HashMap fields = candidate.getAdditionalFields();
            if (fields == null) {
                fields = new HashMap();
                candidate.setAdditionalFields(fields);
            }
            fields.put(key, value);
        }
    }

    /**
     * This populates the additional fields of the candidate address using either Range or Range Unit
     * additional fields values.  The matching or closest range unit's fields are used if there is one,
     * otherwise the fields of the matching or closest range.
     * @param candidate The candidate object to have its additional fields updated.
     */
    protected void populateWithRangeOrRangeUnitAdditionalFields(Address candidate) {
        Range range = null;
        if (hasMatchingRange()) {
            range = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
        }
        else if (hasClosestRange()) {
            range = getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());
        }
        if (range == null) {
            return;
        }
        Map<String, String> additionalFields;
        if (range.hasMatchingRangeUnit()) {
            additionalFields = range.getRangeUnitAt(range.getMatchingRangeUnit()).getAdditionalFields();
        }
        else if (range.hasClosestRangeUnit()) {
            additionalFields = range.getRangeUnitAt(range.getClosestRangeUnit()).getAdditionalFields();
        }
        else {
            additionalFields = range.getAdditionalFields();
        }

        // The candidate's additional fields must already exist here, because putAll runs on them
        // directly.
        if (additionalFields.isEmpty()) {
            return;
        }
        candidate.getAdditionalFields().putAll(additionalFields);
    }

    /**
     * Fetch the common strings resource bundle for a locale.
     * @param loc The locale to load for.
     * @return The best match resource bundle with the strings we have installed.
     */
	public ResourceBundle loadResourceBundleForLocale( Locale loc ) {
        return MapMarkerResourceLoader.loadForLocale(loc,commonStrings);
    }

    /**
     * Simply test whether the field is non-null and non-blank.
     * @return True if the string is non-null and has a trimmed length other than zero.
     */
    public boolean fieldExists(String field) {
        if (field == null || field.trim().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Get the segment offset from this address's Segment object.
     * @return The segment offset or -1 if there is no segment.
     */
    public long getSegmentOffset() {
        if (m_Segment != null) {
            return m_Segment.getSegmentOffset();
        }
        else {
            return -1;
        }
    }

    /**
     * Build the "precision code" result for a candidate.
     * @param cand CandidateAddress to evaluate.
     * @return The string code that describes, to the best of our knowledge, the status of the match.
     */
    public String buildPrecisionCode(CandidateAddress cand) {
        return buildPrecisionCodeFromCandidate(cand);
    }

    /**
     * Common code around building a result code.
     * Make sure we are only appending the user dictionary flags when we really have one.
     */
    private static String buildPrecisionCode(String precisionCode, String dictType, boolean appendDictType){
        // The dictionary flag is appended only for user dictionary candidates. For example, "G1"
        // stays "G1" for a standard dictionary but becomes "G1U" for a user dictionary.
        StringBuffer tempResult = new StringBuffer();
        tempResult.append(precisionCode);
        if (appendDictType) {
			tempResult.append(dictType);
		}
        return tempResult.toString();
    }

    /**
     * Build the precision code for a candidate with the default geocode type.
     * @param cand CandidateAddress to evaluate.
     * @return The string code that describes, to the best of our knowledge, the status of the match.
     */
    public static String buildPrecisionCodeFromCandidate(CandidateAddress cand) {
        return buildPrecisionCodeFromCandidateHandleStreetWithPostCentroid(cand, 0);
    }

    /**
     * This overwrites the marker value with its result code so the caller can tell general from
     * validated. Only one of the two is set, and general is checked first.
     */
    private static void buildPOBoxResultCode(CandidateAddress cand) {
        if (cand.getAdditionalFieldForKey("PO_BOX_GENERAL") != null) {
            cand.getAdditionalFields().put("PO_BOX_GENERAL", "B1");
        } else if (cand.getAdditionalFieldForKey("PO_BOX_VALIDATED") != null) {
            cand.getAdditionalFields().put("PO_BOX_VALIDATED", "B2");
        }
    }

    /**
     * The result code is built from a fixed set of precision codes. Some precision values end the
     * method early with a two-letter code plus the dictionary flag: 6, 8 to 11, and 3 to 5 when
     * geocodeType is 1. Every other value gets a location code, then seven match characters (H, P,
     * N, T, S, C, Z, or '-' in each slot), then the dictionary flag. For example, precision 1 with
     * every match gives "S5HPNTSCZA".
     */
    public static String buildPrecisionCodeFromCandidateHandleStreetWithPostCentroid(CandidateAddress cand, int geocodeType) {
        // Do not use space or comma to separate parts of result
        StringBuffer tempGeoResult = new StringBuffer();
        String dictionaryFlag = null;
        boolean isUserDictionary = false;
        boolean poboxGeneral = false;
        boolean poboxValidated = false;

        // This must run before the flag checks below. It replaces the empty PO box markers with
        // their B1/B2 values so the checks find them non-null.
        buildPOBoxResultCode(cand);
        if (cand.getAdditionalFieldForKey("PO_BOX_GENERAL") != null) {
            poboxGeneral = true;
        } else if (cand.getAdditionalFieldForKey("PO_BOX_VALIDATED") != null) {
            poboxValidated = true;
        }

        if (cand.fromUserDictionary()) {
            isUserDictionary = true;
            dictionaryFlag = "U";
        }
        else {
            dictionaryFlag = "A";
        }
        // Precision 6 returns "SX" with no dictionary flag, even for user dictionary candidates.
        if (cand.getLocationPrecision() == 6){
            return "SX";
        }
        if (cand.getLocationPrecision() == 3 && geocodeType == 1){
            return buildPrecisionCode("Z1", dictionaryFlag,isUserDictionary);
        }
        if (cand.getLocationPrecision() == 4 && geocodeType == 1){
            return buildPrecisionCode("Z2", dictionaryFlag,isUserDictionary);
        }
        if (cand.getLocationPrecision() == 5 && geocodeType == 1){
            return buildPrecisionCode("Z3", dictionaryFlag,isUserDictionary);
        }
        if (cand.getLocationPrecision() == 8){
            return buildPrecisionCode("G1", dictionaryFlag,isUserDictionary);
        }
        if (cand.getLocationPrecision() == 9){
            return buildPrecisionCode("G2", dictionaryFlag,isUserDictionary);
        }
        if (cand.getLocationPrecision() == 10){
            return buildPrecisionCode("G3", dictionaryFlag,isUserDictionary);
        }
        if (cand.getLocationPrecision() == 11){
            return buildPrecisionCode("G4", dictionaryFlag,isUserDictionary);
        }
        // Location
        if (cand.getLocationPrecision() == 1) {
            tempGeoResult.append("S5");
        }
        else if (cand.getLocationPrecision() == 2) {
            tempGeoResult.append("S4");
        }
        else if (cand.getLocationPrecision() == 17) {
            tempGeoResult.append("S7");
        }
        else if (cand.getLocationPrecision() == 16 ||
                 cand.getLocationPrecision() == 19) {
            tempGeoResult.append("S8");
        } else if (cand.getLocationPrecision() == 18) {
            tempGeoResult.append("SC");
        } else if (cand.getLocationPrecision() == 3 && geocodeType == 0) {
            tempGeoResult.append("S1");
        } else if (cand.getLocationPrecision() == 4 && geocodeType == 0) {
            tempGeoResult.append("S2");
        } else if (cand.getLocationPrecision() == 5 && geocodeType == 0) {
            tempGeoResult.append("S3");
        } else if (cand.getLocationPrecision() == 0) {
            tempGeoResult.append("S0");
        }

        // With geocodeType 0, the address number flag shows for every precision except 2 (the
        // shape-path centroid). For other geocode types it shows only for precisions 1, 16, 17 and
        // 18.
        if (cand.doesAddressNumberMatch() &&
            ((geocodeType == 0 && cand.getLocationPrecision() != 2) ||
             (cand.getLocationPrecision() == 1) ||
             (cand.getLocationPrecision() == 16) ||
             (cand.getLocationPrecision() == 17) ||
             (cand.getLocationPrecision() == 18))
            ) {
            tempGeoResult.append('H');
        }
        else {
            tempGeoResult.append('-');
        }
        if (cand.doesPreDirectionalMatch()) {
            tempGeoResult.append('P');
        }
        else {
            tempGeoResult.append('-');
        }
        // The name slot needs both the street name and the street prefix and suffix to match.
        if (cand.doesStreetNameMatch() && cand.doStreetPrefixAndSuffixMatch()) {
            tempGeoResult.append('N');
        }
        else {
        	tempGeoResult.append('-');
        }
        if (cand.doesThoroughfareTypeMatch()) {
            tempGeoResult.append('T');
        }
        else {
        	tempGeoResult.append('-');
        }
        if (cand.doesPostDirectionalMatch()) {
            tempGeoResult.append('S');
        }
        else {
        	tempGeoResult.append('-');
        }
        if (cand.doesAreaName3Match()) {
            tempGeoResult.append("C");
        }
        else {
        	tempGeoResult.append("-");
        }
        if (cand.doesPostalCode1Match()) {
            tempGeoResult.append("Z");
        }
        else {
        	tempGeoResult.append("-");
        }

        tempGeoResult.append(dictionaryFlag);

        // For a PO box candidate, the full street-style code is kept under LEGACY_RESULT_CODE and
        // the return value is just B1 or B2. The marker key is removed so it does not reach the
        // output fields. General wins over validated when both are present.
        if (poboxGeneral || poboxValidated) {
            cand.getAdditionalFields().put("LEGACY_RESULT_CODE", tempGeoResult.toString());
            if (poboxGeneral) {
                cand.getAdditionalFields().remove("PO_BOX_GENERAL");
                return "B1";
            } else {
                cand.getAdditionalFields().remove("PO_BOX_VALIDATED");
                return "B2";
            }
        } else {
            return tempGeoResult.toString();
        }
    }

    /**
     * Re-interpolate the input house number within the given range of this candidate's segment.
     * The range is found by its low and high addresses; the input number is clamped to that range.
     * @param input
     * @param desiredRange
     * @param constraints
     * @return A brand new CandidateAddress object, or null if the segment has no such range.
     */
    public CandidateAddress reinterpolate(Address input, CandidateRange desiredRange, IConstraints constraints)
            throws MapMarkerInternalException {
        ResourceBundle errorBundle = loadResourceBundleForLocale(constraints.getClientLocale());

        CandidateAddress candidate = new CandidateAddress();

        Segment segment = getSegment();
        ParsedNumber desiredLow = new ParsedNumber(desiredRange.getLowAddress());
        ParsedNumber desiredHigh = new ParsedNumber(desiredRange.getHighAddress());
        ParsedNumber desiredHouse = input.getParsedAddressNumber();
        // With no input number, the low address of the requested range is used. A pure numeric
        // number is clamped into the low to high bounds, so 5 in 10 to 20 becomes 10. Non-numeric
        // numbers are kept as they are.
        if (desiredHouse == null) {
            desiredHouse = desiredLow;
        }
        else if (desiredHouse.isPureNumeric() && desiredHigh.isPureNumeric() &&
                     desiredLow.isPureNumeric()) {

            long num = desiredHouse.getAddressNumber();
            long low = desiredLow.getAddressNumber();
            if (num <= low) {
                desiredHouse = desiredLow;
            }
            else {
                long high = desiredHigh.getAddressNumber();
                if (num >= high) {
                    desiredHouse = desiredHigh;
                }
            }
        }

        int maxRanges = constraints.getMaxRanges();
        // A maxRanges of -1 means all ranges on both sides.
        if (maxRanges == -1) {
             // Count up all the ranges if the number was set to "all".
        	maxRanges = 0;
            Segment seg = getSegment();
            if (seg != null) {
                maxRanges += seg.getRangeCount(0) + seg.getRangeCount(1);
            }
        }

        int targetIndex = -1;
        int targetSide = 0;
        // Only the first maxRanges ranges on each side are searched, matching what
        // toCandidateRange output includes.
        int numLeftRanges = Math.min(maxRanges, segment.getRangeCount(0));
        int numRightRanges = Math.min(maxRanges, segment.getRangeCount(1));

        Range targetRange = null;
        for (int i = 0; i < numLeftRanges; i++) {
            Range range = segment.getRangeAt(i, 0);

            ParsedNumber low = range.getLowNumber();
            if (low.equals(desiredLow)) {
                ParsedNumber high = range.getHighNumber();
                if (high.equals(desiredHigh)) {
                    targetRange = range;
                    targetSide = 0;
                    targetIndex = i;
                    break;
                }
            }
        }

        if (targetIndex < 0) {
            for (int i = 0; i < numRightRanges; i++) {
                Range range = segment.getRangeAt(i, 1);

                ParsedNumber low = range.getLowNumber();
                if (low.equals(desiredLow)) {
                    ParsedNumber high = range.getHighNumber();
                    if (high.equals(desiredHigh)) {
                        targetRange = range;
                        targetSide = 1;
                        targetIndex = i;
                        break;
                    }
                }
            }
        }

        // No range with the requested bounds.
        if (targetIndex < 0) {
            return null;
        }

        // Temporarily point this candidate at the target range so setGeocodedPoint uses it.
        int origSegSide = getSegmentSide();
        int origMatchedRangeNum = getMatchedRangeNumber();

        ParsedNumber origRangeNum = targetRange.getMatchedRangeNumber();

        setSegmentSide(targetSide);
        setMatchedRangeNumber(targetIndex);

        ParsedNumber desiredParsedHouse = desiredHouse;
        // A number outside the range is replaced by the range's closest address. isNumberInRange
        // stores it as the matched number.
        if (targetRange.isNumberInRange(desiredParsedHouse) == 0) {
            targetRange.isNumberInRange(targetRange.getClosestAddressNumber(desiredParsedHouse));
        }

        setGeocodedPoint(candidate, 0, constraints, errorBundle);
        candidate.addKeyValueToAdditionalFields("RESULT_CODE", buildPrecisionCode(candidate));

        // Restore the original range state.
        setSegmentSide(origSegSide);
        setMatchedRangeNumber(origMatchedRangeNum);
        if (origRangeNum != null) {
            targetRange.isNumberInRange(origRangeNum);
        }

        return candidate;
    }
    /**
     * Find the matching range on both sides, or the closest range if none matches.
     * @param parsedAddress Parsed input for the ranges to interpolate
     */
    public void findBestRange(ScoringAddress parsedAddress) {
        // The right side is searched first, then the left. On an equal field count, the left range
        // replaces the right only by the tie-break rules.
        checkSegmentSides(parsedAddress, 1);
        checkSegmentSides(parsedAddress, 0);
        if (!hasMatchingRange()) {
            findClosestRange();
        }
    }

    public void setDictionaryBonus() {
        m_dictionaryBonus = true;
    }

    public boolean hasDictionaryBonus() {
        return m_dictionaryBonus;
    }

    public boolean isHouseNumberFromPlaceMatch() {
        return m_houseNumberFromPlace;
    }

    /**
     * Set the flag indicating whether this record is a point house candidate or not.
     * @param bIsPointHouse
     */
    protected void setPointHouseCondition(boolean bIsPointHouse) {
        m_bPointHouseSet = true;
        m_bIsPointHouse = bIsPointHouse;
    }

    /**
     * Has this candidate been checked for point house status?
     */
    protected boolean isPointHouseSet() {
        return m_bPointHouseSet;
    }

    /**
     * Gets T/F depending on whether this record should be treated as a point house or not.
     */
    protected boolean isPointHouse() {
        return m_bIsPointHouse;
    }

    /**
     * Return the parsed address number for this point house candidate.
     */
    protected ParsedNumber getPointHouseParsedNumber() {
        return m_pointHouseParsedNumber;
    }

    /**
     * Returns true if this candidate is a point house.
     * The answer is computed once and remembered.
     * @param constraints The constraints in order to be aware of settings.
     * @return True if this is a point house candidate.
     */
    public boolean isPointHouseCandidate(IConstraints constraints) {
        // The result is computed once and cached. Later calls return it even if the matched range
        // or the number changes.
        if (m_bPointHouseSet) {
            return m_bIsPointHouse;
        }

        m_bPointHouseSet = true;
        m_bIsPointHouse = false;
        // With no address number, this is never a point house, and the false result is cached.
        if (getParsedAddressNumber() == null) { // Without an address number this can't be a point house.
            return m_bIsPointHouse; // False
        }

        Segment seg = getSegment();
        if (seg.isHouseSegment()) {
            m_pointHouseParsedNumber = getParsedAddressNumber();
            m_bIsPointHouse = true;
            return true;
        }

        int leftRangeCount = seg.getRangeCount(0);
        int rightRangeCount = seg.getRangeCount(1);

        // A single one-address range on one side only, with all segment points the same, is a point house.
        if (leftRangeCount > 0 && rightRangeCount > 0) {
            return false;
        }
        else if (leftRangeCount == 1 && rightRangeCount == 0) {
            // On the left the candidate's own number is kept. On the right the range's low number
            // is used.
            if (seg.getRangeAt(0, 0).computeAddressesInRange() == 1) {
                if (checkForSingleSegmentPoint()) {
                    m_pointHouseParsedNumber = getParsedAddressNumber();
                    m_bIsPointHouse = true;
                    return true;
                }
            }
        }
        else if (leftRangeCount == 0 && rightRangeCount == 1) {
            if (seg.getRangeAt(0, 1).computeAddressesInRange() == 1) {
                if (checkForSingleSegmentPoint()) {
                    m_pointHouseParsedNumber = seg.getRangeAt(0, 1).getLowNumber();
                    m_bIsPointHouse = true;
                    return true;
                }
            }
        }

        return false;
    }


    public void setSecondHNRangedAddress(ParsedNumber houseNumber) {
        m_secondHNRangedInput = houseNumber;
    }

    public ParsedNumber getSecondHNRangedAddress() {
        return m_secondHNRangedInput;
    }

    /**
     * This returns true only when all shape points are identical. Scanning stops at the second
     * distinct point.
     */
    protected boolean checkForSingleSegmentPoint() {
        if (getSegment().getSegmentPointCount() == 0) {
            return false;
        }
        List points = getSegment().getSegmentPoints();
        if (points == null || points.isEmpty()) {
            return false;
        }
        Iterator pointsIterator = points.iterator();
        if (pointsIterator.hasNext()) {
            int pointCount = 1;
            DirectPosition lastPoint = (DirectPosition)pointsIterator.next();
            while (pointsIterator.hasNext() && pointCount <= 1) {
                DirectPosition point = (DirectPosition)pointsIterator.next();
                if (!point.equals(lastPoint)) {
                    pointCount++;
                }
                lastPoint = point;
            }
            return pointCount == 1;
        }
        return false;
    }

    protected DirectPosition findExactPointHouse(List pointHouseRecords) {
        ParsedNumber addressNumber = getParsedAddressNumber();
        if (addressNumber != null) {
            Iterator pointHouseIterator = pointHouseRecords.iterator();
            while (pointHouseIterator.hasNext()) {
                PointHouseRecord record = (PointHouseRecord)pointHouseIterator.next();
                ParsedNumber candidateNumber = record.getAddressNumber();
                // The first record with an equal number wins. The list order comes from the
                // handler's match results.
                if (candidateNumber != null && addressNumber.equals(candidateNumber)) {
                    return record.getPoint();
                }
            }
        }
        return null;
    }

    protected List findAllPointHouseCandidates(IConstraints constraints) {
        if (!constraints.getUseAddressPointInterpolation() || getParsedAddressNumber() == null) {
            return null;
        }
        List pointHouses = null;
        if (constraints.getHandler() == null || constraints.getHandler().getMatchResults() == null) {
            return pointHouses;
        }
        List currentMatches = constraints.getHandler().getMatchResults();
        // A single result can only be this candidate, so there is nothing to interpolate against.
        if (currentMatches.size() <= 1) { // If we have only this candidate, no matches, we can skip all of this.
            return pointHouses;
        }
        Iterator matchesIterator = currentMatches.iterator();
        while (matchesIterator.hasNext()) {
            InternalCandidateAddress candidate = (InternalCandidateAddress)matchesIterator.next();
            // Only point houses on the same street, with an area name 3 score within 0.01 of this
            // one, are used as neighbours.
            if (candidate.isPointHouseCandidate(constraints) && sameStreet(candidate) && sameTown(candidate)) {
                if (pointHouses == null) {
                    pointHouses = new ArrayList();
                }
                pointHouses.addAll(buildPointHouseRecords(candidate));
            }
        }
        return pointHouses;
    }

    private List buildPointHouseRecords(InternalCandidateAddress candidate) {
        List records = new LinkedList();
        Segment segment = candidate.getSegment();
        if (segment.isHouseSegment()) {
            // Parity comes from this candidate's number, not the neighbour's. Only house ranges of
            // that parity or of both are kept.
            int oddEven = getParsedAddressNumber().isRangeOddEvenBoth();
            int leftRanges = segment.getRangeCount(0);
            for (int i = 0; i < leftRanges; i++) {
                Range range = segment.getRangeAt(i, 0);
                if (range.getOddEven() == 0 || range.getOddEven() == oddEven) {
                    records.add(new PointHouseRecord(range.getParsedFrom(), segment.getHousePoint(range.getRangeNumber())));
                }

            }
            int rightRanges = segment.getRangeCount(1);
            for (int i = 0; i < rightRanges; i++) {
                Range range = segment.getRangeAt(i, 1);
                if (range.getOddEven() == 0 || range.getOddEven() == oddEven) {
                    records.add(new PointHouseRecord(range.getParsedFrom(), segment.getHousePoint(range.getRangeNumber())));
                }
            }
        }
        else {
            records.add(new PointHouseRecord(candidate.getParsedAddressNumber(), segment.getSegmentPointAt(0)));
        }
        return records;
    }

    protected void filterPointCandidates(List pointCandidates, int segmentSide) {
        ParsedNumber addressNumber = getParsedAddressNumber();
        if (addressNumber == null) {
            pointCandidates.clear();
            return;
        }
        List segment = getSegment().getSegmentPoints();
        Iterator pointHouseIterator = pointCandidates.iterator();
        while (pointHouseIterator.hasNext()) {
            PointHouseRecord record = (PointHouseRecord)pointHouseIterator.next();
            ParsedNumber candidateNumber = record.getAddressNumber();
            if (candidateNumber == null) {
                pointHouseIterator.remove();
                continue;
            }
            // Houses of the other parity lie on the opposite side and are removed.
            if (addressNumber.isRangeOddEvenBoth() != candidateNumber.isRangeOddEvenBoth()) {
                pointHouseIterator.remove();
                continue;
            }
            // If house number not inside a range, remove it.
            List ranges = getSegment().getRanges(segmentSide);
            Iterator rangeIterator = ranges.iterator();
            boolean bKeep = false;
            while (rangeIterator.hasNext()) {
                Range range = (Range)rangeIterator.next();
                ParsedNumber low = range.getLowNumber();
                ParsedNumber high = range.getHighNumber();
                if (low.compareTo(candidateNumber) <= 0 && high.compareTo(candidateNumber) >= 0) {
                    bKeep = true;
                    break;
                }
            }
            if (!bKeep) {
                pointHouseIterator.remove();
            } else {
                // Remove the point house if its point does not fall along the segment.
                if (!SegmentGeometryUtils.intersects(segment, record.getPoint())) {
                    pointHouseIterator.remove();
                }
            }
        }
    }

    protected boolean sameStreet(InternalCandidateAddress that) {
        return this.getStreetCandidateAddress().sameStreet(that.getStreetCandidateAddress());
    }

    protected boolean sameTown(InternalCandidateAddress that) {
        // Towns are compared by the area name 3 scores, within 0.01, not by the names themselves.
        double diff = this.m_areaName3Score - that.m_areaName3Score;
        if (Math.abs(diff) < 0.01) {
            return true;
        }
        return false;
    }

    protected void interpolateUsingPointHouses(CandidateAddress candidate, List pointHouses, IConstraints constraints, int segmentSide, int rangeNumber) {
        // This finds the nearest point house above the number and the nearest at or below it. The
        // segment is split at those points, and the house is interpolated between them. With only
        // one neighbour, the segment end with the lowest or highest number on the side stands in
        // for the other. Precision 17 marks this result.
        long currentHighDiff = Long.MAX_VALUE;
        long currentLowDiff = Long.MAX_VALUE;
        ParsedNumber addressNumber = getParsedAddressNumber();
        ParsedNumber lowestHigh = null;
        ParsedNumber highestLow = null;
        DirectPosition newLow = null;
        DirectPosition newHigh = null;
        Iterator pointHouseIterator = pointHouses.iterator();
        while (pointHouseIterator.hasNext()) {
            PointHouseRecord record = (PointHouseRecord)pointHouseIterator.next();
            ParsedNumber recordNumber = record.getAddressNumber();
            // A record equal to the number falls in the lower group, but an exact match was
            // already taken by findExactPointHouse.
            if (recordNumber.compareTo(addressNumber) > 0) {
                long currentDiff = recordNumber.computeDifference(addressNumber, 1);
                if (currentDiff < currentHighDiff) {
                    currentHighDiff = currentDiff;
                    lowestHigh = recordNumber;
                    newHigh = record.getPoint();
                }
            }
            else { // Records at or below the address number.
                long currentDiff = recordNumber.computeDifference(addressNumber, 1);
                if (currentDiff < currentLowDiff) {
                    currentLowDiff = currentDiff;
                    highestLow = recordNumber;
                    newLow = record.getPoint();
                }
            }
        }
        if (highestLow == null && lowestHigh == null) {
            // No point houses to interpolate between, so use the plain range interpolation.
            candidate.setLocation(Interpolator.interpolate(getSegment().getSegmentPoints(), segmentSide == 0, getHouseNumberPercentage(segmentSide, rangeNumber, getParsedAddressNumber()), constraints.getCornerOffsetAsLength(), constraints.getStreetOffsetAsLength()));
            if (candidate.getLocationPoint() != null) {
                candidate.setLocationPrecision(1);
            }
        }
        else { // Check whether the ranges ascend to decide which way the from/to numbers run.
            boolean ascendingRanges = checkAscending(getSegment().getRanges(segmentSide));
            // Split the segment at the nearest point houses and interpolate along the remaining part.
            List segmentPoints = getSegment().getSegmentPoints();
            Length cornerOffset = constraints.getCornerOffsetAsLength();
            ParsedNumber from;
            ParsedNumber to;
            List finalSegmentPoints;
            if (highestLow == null) {
                SplitSegment split = SegmentGeometryUtils.split(segmentPoints, newHigh);
                // One new segment, from the segment end with the lowest number up to the nearest higher point house
                if (ascendingRanges) {
                    from = findLowestHouseOnSide(segmentSide);
                    to = lowestHigh;
                    finalSegmentPoints = split.getSegment1();
                    SegmentGeometryUtils.applyCornerOffset(finalSegmentPoints, cornerOffset, true, false);
                    // Once applied to the segment end, the corner offset is cleared so the
                    // interpolation below does not apply it a second time.
                    cornerOffset = null;
                }
                else {
                    to = findLowestHouseOnSide(segmentSide);
                    from = lowestHigh;
                    finalSegmentPoints = split.getSegment2();
                    SegmentGeometryUtils.applyCornerOffset(finalSegmentPoints, cornerOffset, false, true);
                    cornerOffset = null;
                }
            }
            else if (lowestHigh == null) {
                SplitSegment split = SegmentGeometryUtils.split(segmentPoints, newLow);
                if (ascendingRanges) {
                    from = highestLow;
                    to = findHighestHouseOnSide(segmentSide);
                    finalSegmentPoints = split.getSegment2();
                    SegmentGeometryUtils.applyCornerOffset(finalSegmentPoints, cornerOffset, false, true);
                    cornerOffset = null;
                }
                else {
                    // One new segment
                    to = highestLow;
                    from = findHighestHouseOnSide(segmentSide);
                    finalSegmentPoints = split.getSegment1();
                    SegmentGeometryUtils.applyCornerOffset(finalSegmentPoints, cornerOffset, true, false);
                    cornerOffset = null;
                }
            }
            else {
                SplitSegment split1 = SegmentGeometryUtils.split(segmentPoints, newLow);
                if (ascendingRanges) {
                    // Two new segments
                    from = highestLow;
                    SplitSegment split2 = SegmentGeometryUtils.split(split1.getSegment2(), newHigh);
                    finalSegmentPoints = split2.getSegment1();
                    // When the second split yields nothing, the upper house was not found past the
                    // lower one. Interpolation then runs from the lower house to the segment end,
                    // using the side's highest number.
                    if (finalSegmentPoints == null) {
                        finalSegmentPoints = split1.getSegment2();
                        to = findHighestHouseOnSide(segmentSide);
                        SegmentGeometryUtils.applyCornerOffset(finalSegmentPoints, cornerOffset, false, true);
                    }
                    else {
                        to = lowestHigh;
                    }
                    cornerOffset = null;
                }
                else {
                    to = highestLow;
                    SplitSegment split2 = SegmentGeometryUtils.split(split1.getSegment1(), newHigh);
                    finalSegmentPoints = split2.getSegment2();
                    if (finalSegmentPoints == null) {
                        finalSegmentPoints = split1.getSegment1();
                        from = findHighestHouseOnSide(segmentSide);
                        SegmentGeometryUtils.applyCornerOffset(finalSegmentPoints, cornerOffset, true, false);
                    }
                    else {
                        from = lowestHigh;
                    }
                    cornerOffset = null;
                }
            }
            candidate.setLocation(Interpolator.interpolate(finalSegmentPoints, segmentSide == 0, computeHousePercentage(from, to, addressNumber), cornerOffset, constraints.getStreetOffsetAsLength()));
            if (candidate.getLocationPoint() != null) {
                candidate.setLocationPrecision(17);
            }
        }
    }

    /**
     * The ranges are taken as ascending only when every range on the side has direction 0.
     */
    protected boolean checkAscending(List ranges) {
        Iterator rangeIterator = ranges.iterator();
        while (rangeIterator.hasNext()) {
            Range rng = (Range)rangeIterator.next();
            if (rng.getRangeDirection() != 0) {
                return false;
            }
        }
        return true;
    }

    protected ParsedNumber findLowestHouseOnSide(int segmentSide) {
        List ranges = getSegment().getRanges(segmentSide);
        Iterator rangeIterator = ranges.iterator();
        ParsedNumber low = null;
        while (rangeIterator.hasNext()) {
            Range rng = (Range)rangeIterator.next();
            if (low == null) {
                low = rng.getLowNumber();
                continue;
            }
            if (low.compareTo(rng.getLowNumber()) > 0) {
                low = rng.getLowNumber();
            }
        }
        return low;
    }

    protected ParsedNumber findHighestHouseOnSide(int segmentSide) {
        List ranges = getSegment().getRanges(segmentSide);
        Iterator rangeIterator = ranges.iterator();
        ParsedNumber high = null;
        while (rangeIterator.hasNext()) {
            Range rng = (Range)rangeIterator.next();
            if (high == null) {
                high = rng.getHighNumber();
                continue;
            }
            if (high.compareTo(rng.getHighNumber()) < 0) {
                high = rng.getHighNumber();
            }
        }
        return high;
    }

    /**
     * This gives the fraction from "from" to "to". For example, from 10 to 20 with the number 15
     * gives 5/10 = 0.5. Equal end numbers give 0 rather than dividing by zero.
     */
    protected double computeHousePercentage(ParsedNumber from, ParsedNumber to, ParsedNumber number) {
        double houseDiff = number.computeDifference(from, 1);
        double fromToDiff = from.computeDifference(to, 1);

        if (fromToDiff == 0.0) {
        	return 0.0;
        }
        else {
        	return houseDiff / fromToDiff;
        }
    }

    /**
     * The house point comes from the matched range, or else the closest range, through the range's
     * own number. Without either range, this returns null.
     */
    protected DirectPosition getAddressNumberHousePoint() {
        Segment segment = getSegment();
        if (!segment.isHouseSegment()) {
            return null;
        }
        int rangeNumber;

        if (hasMatchingRange()) {
            rangeNumber = segment.getRangeAt(getMatchedRangeNumber(), getSegmentSide()).getRangeNumber();
        }
        else if (hasClosestRange()) {
            rangeNumber = segment.getRangeAt(getClosestRangeNumber(), getClosestSegmentSide()).getRangeNumber();
        }
        else {
            rangeNumber = -1;
        }
        if (rangeNumber >= 0) {
            return segment.getHousePoint(rangeNumber);
        }
        return null;
    }

    //
    // IReverseGeocodeCandidate methods follow.
    //

    /**
     * Set the distance from requested coordinate to segment.
     * @param distance
     */
    public void setDistance(double distance) {
        m_distance = distance;
    }

    /**
     * Gets distance from requested position to segment.
     *
     * @return the distance from requested position to segment, or Double.MAX_VALUE if it was not computed.
     */
    public double getDistance() {
        return m_distance;
    }

    /**
     * Compute the distance from the input location to this segment.
     * @param position Position in degrees of longitude, latitude format.
     */
    public void computeDistance(DirectPosition position) {
        // The distance is reset first, so a segment without shape points, or a house segment
        // without exactly one range, keeps Double.MAX_VALUE and sorts last.
        setDistance(Double.MAX_VALUE);
        Segment segment = getSegment();
        if (segment != null) {
            if (!segment.isHouseSegment()) {
                List<DirectPosition> points = segment.getSegmentPoints();
                if (points != null) {
                    setDistance(ReverseGeocodeUtils.getDistance(position, points));
                }
            }
            else {
                int rangeCount = segment.getRangeCount(0) + segment.getRangeCount(1);
                // Distance is measured to the house point only when the house segment has exactly
                // one range.
                if (rangeCount == 1) {
                    boolean bLeft = segment.getRangeCount(0) == 1;
                    Range range = segment.getRangeAt(0, bLeft ? 0 : 1);
                    if (range != null) {
                        int rangeNumber = range.getRangeNumber();
                        DirectPosition point = segment.getHousePoint(rangeNumber);
                        if (point != null) {
                            setDistance(ReverseGeocodeUtils.getDistance(position, point));
                        }
                    }
                }
            }
        }
    }

    /**
     * Repackage the candidate as an object for return to the user, who will get a match from the Reverse Geocode request.
     * Set the distance and the candidate address number.
     *
     * @param location the requested location of reverse geocoding.
     * @param constraints constraints used in reverse geocoding.
     * @return ReverseGeocodeCandidateAddress
     */
    public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location,
    														 IReverseGeocodeConstraints constraints)
    	throws MapMarkerInternalException {

        ReverseGeocodeCandidateAddress candidate =
            new ReverseGeocodeCandidateAddress(this, getDictionaryPriority()+1, new Length(getDistance(), LinearUnit.METER));

        candidate.setPrecisionCode(buildRGResultCode(location, constraints));
        setReverseGeocodedPoint(candidate, location.getCoordSysObject(),
                (ReverseGeocodeInternalConstraints)constraints);

        candidate.setFormattedStreetAddress(getFormattedStreetAddress());
        candidate.setFormattedLocationAddress(getFormattedLocationAddress());

        // This assumes the reverse candidate's additional fields are non-null.
        HashMap vendor_code = candidate.getAdditionalFields();
        vendor_code.put(KEY_VENDOR_CODE, getVendorCode());
        candidate.setAdditionalFields(vendor_code);

        if (fromUserDictionary()) {
            candidate.setFromUserDictionary();
        }

        populateRGRanges(candidate, location, constraints);
        // Add segment ID information from the Segment record.
        populateSegmentValues(candidate);
        // Add the additional fields of the matched or closest range unit, or else of the range.
        populateWithRangeOrRangeUnitAdditionalFields(candidate);
        return candidate;
    }

    /**
     * Set the final point for a reverse geocoding candidate using the forward geocoding point logic.
     * @param candidate Object to update.
     * @param requestCoordSys The coordinate system of the current application request.
     * @param constraints The reverse geocoding constraints
     */
    protected void setReverseGeocodedPoint(ReverseGeocodeCandidateAddress candidate, CoordSys requestCoordSys,
                                           ReverseGeocodeInternalConstraints constraints) {
        // Copy the reverse geocoding settings onto the forward geocoding constraints of the handler.
        IConstraints geocodeConstraints = constraints.getHandler().getConstraints();
        geocodeConstraints.setClientCoordinateSystem(requestCoordSys);
        geocodeConstraints.setCornerOffset(constraints.getCornerOffset().getScalarValue());
        geocodeConstraints.setCornerOffsetUnits(constraints.getCornerOffset().getUnit().getAbbreviation());
        geocodeConstraints.setStreetOffset(constraints.getStreetOffset().getScalarValue());
        geocodeConstraints.setStreetOffsetUnits(constraints.getStreetOffset().getUnit().getAbbreviation());
        adjustReverseGeocodePointConstraints(geocodeConstraints);

        CandidateAddress candidateForLocation = new CandidateAddress();
        setGeocodedPoint(candidateForLocation, DebugLevel.getDebugLevel(1), geocodeConstraints,
                         loadResourceBundleForLocale(constraints.getClientLocale()));
        candidate.setLocation(candidateForLocation.getLocationPoint());
        candidate.setLocationPrecision(candidateForLocation.getLocationPrecision());
        candidate.setCoordSysString(candidateForLocation.getCoordSysString());
    }

    /**
     * Allow subclasses to adjust the point constraints for special reverse-geocoding cases.
     * @param constraints Constraints to adjust.
     */
    protected void adjustReverseGeocodePointConstraints(IConstraints constraints) {
        // The base has no special adjustments.
    }

    protected void populateRGRanges(ReverseGeocodeCandidateAddress candidate, ReverseGeocodeLocation location,
                                    IReverseGeocodeConstraints constraints) {
        // Only the matched range is returned, and the side is given here as 0 or 1, not 1 or 2.
        if (getMatchedRangeNumber() >= 0) {
            candidate.setNumberOfReturnableRanges(1);
            Range range = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
            CandidateRange candRange = range.toCandidateRange(getParsedAddressNumber(), getSegmentSide());
            candRange.setNumberOfReturnableRangeUnits(constraints.getMaxRangeUnits());
            candidate.addCandidateRange(candRange);
        }
    }

    /**
     * Build the reverse geocoding result code:
     * RS8 for a house segment, RS5 when a range was matched, RS4 otherwise,
     * followed by the dictionary flag.
     *
     * @param       location
     */
    protected String buildRGResultCode(ReverseGeocodeLocation location,
    			IReverseGeocodeConstraints constraints) {

    	final String dictionaryFlag = fromUserDictionary() ?
    								  "U" :
    								  "A";	// from user dictionary flag
        StringBuilder builder = new StringBuilder();

        // Whether the geocoding result is a point house. This is a House Segment.
        if (getSegment().isHouseSegment()) {
            builder.append("RS8").append(dictionaryFlag);
        }
        // Whether the geocoding result has a matching range
        else if (getMatchedRangeNumber() >= 0) {
            builder.append("RS5").append(dictionaryFlag);
        }
        else {
            builder.append("RS4").append(dictionaryFlag);
        }

        return builder.toString();
    }

    /**
     * Find the address number on this segment closest to the location.
     * A house segment takes its single range; a segment without ranges uses the midpoint of the side the
     * location is on; otherwise the closest interpolated address number is used.
     * @param location
     * @param constraints
     */
    public void matchAddressNumber(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
        Segment segment = getSegment();
        // A house segment uses its single range, left if the left side has exactly one. Its first
        // address becomes the matched number.
        if (segment.isHouseSegment()) {
            // Use the left side if it has the range, the right side otherwise.
            int side = segment.getRangeCount(0) == 1 ? 0 : 1;
            setSegmentSide(side);
            setMatchedRangeNumber(0);

            Range range = segment.getRangeAt(0, side);
            range.setMatchedRangeNumber(range.getParsedFrom());
            setAddressNumber(range.getParsedFrom());
        }
        else {
            // We're only processing in WGS84 so ...
            ReverseGeocodeLocation localLocation = new ReverseGeocodeLocation(
                    CoordConvertor.transformPointToWGS84(location.getCoordSysObject(), location.getPositionPoint()),
                    CoordSysConstants.longLatWGS84, location.getDistanceAsLength());

            if (segment.getRangeCount(0) > 0 || segment.getRangeCount(1) > 0) {
                m_reverseGeocodeResultDistance = calcClosestHN(localLocation, constraints);
                setSegmentSide(m_reverseGeocodeResultDistance.getSegmentSide());
                setMatchedRangeNumber(m_reverseGeocodeResultDistance.getRangeNumber());

                Range range = segment.getRangeAt(getMatchedRangeNumber(), getSegmentSide());
                range.setMatchedRangeNumber(m_reverseGeocodeResultDistance.getAddressNumber());
                setAddressNumber(m_reverseGeocodeResultDistance.getAddressNumber());
            }
            else { // Use centroid interpolation.
                // With no ranges, the side is picked by comparing the location with the left-side
                // midpoint. The range index -1 and the null number mark the result as having no
                // house number.
                DirectPosition leftPoint = Interpolator.interpolate(getSegment().getSegmentPoints(),
                        true, .5, constraints.getStreetOffsetAsLength(), constraints.getStreetOffsetAsLength());
                if (ReverseGeocodeUtils.pointsOnSameSideOfSegment(localLocation.getPositionPoint(),
                                            leftPoint, getSegment().getSegmentPoints())) {
                    m_reverseGeocodeResultDistance = new AddressNumberDistance(0, -1, null,
                                                                               0.0, .5, leftPoint);
                    setSegmentSide(0);
                }
                else {
                    DirectPosition rightPoint = Interpolator.interpolate(getSegment().getSegmentPoints(),
                            false, .5, constraints.getStreetOffsetAsLength(), constraints.getStreetOffsetAsLength());
                    m_reverseGeocodeResultDistance = new AddressNumberDistance(1, -1, null,
                                                                               0.0, .5, rightPoint);
                    setSegmentSide(1);
                }
            }
        }
    }

    private AddressNumberDistance calcClosestHN(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
        AddressNumberDistance closestL = calcClosestHN(0, location, constraints);
        AddressNumberDistance closestR = calcClosestHN(1, location, constraints);
        if (closestL != null && closestR != null) {
            // On an exact tie in distance, the left side is returned without checking the side.
            if (closestL.getDistance() == closestR.getDistance()) {
                return closestL; // it doesn't matter at this point
            }
            // The nearer side is kept only when the request point lies on that side of the
            // segment. Otherwise the other side's result is used, even if it is farther.
            if (closestL.getDistance() < closestR.getDistance()) {
                // prefer the closer side only when the location is on that side of the segment
                return ReverseGeocodeUtils.pointsOnSameSideOfSegment(location.getPositionPoint(),
                        closestL.getInterpolatedPoint(), getSegment().getSegmentPoints()) ? closestL : closestR;
            }
            return ReverseGeocodeUtils.pointsOnSameSideOfSegment(location.getPositionPoint(),
                    closestR.getInterpolatedPoint(), getSegment().getSegmentPoints()) ? closestR : closestL;
        }
        return closestL == null ? closestR : closestL;
    }

    private AddressNumberDistance calcClosestHN(int side, ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
        AddressNumberDistance result = null;
        List ranges = getSegment().getRanges(side);
        for (int rngNum = 0; rngNum < ranges.size(); rngNum++) {
            Range range = (Range)ranges.get(rngNum);
            // Every address in every range is interpolated and measured, so the cost grows with
            // the number of addresses. A strict less-than keeps the first of equal distances.
            List<ParsedNumber> addresses = range.computeAddressNumbers();
            for (ParsedNumber addrNum : addresses) {
                double housePercentage = getHouseNumberPercentage(side, rngNum, addrNum);
                DirectPosition addrPnt = Interpolator.interpolate(getSegment().getSegmentPoints(),
                        side == 0, housePercentage,
                        constraints.getCornerOffsetAsLength(), constraints.getStreetOffsetAsLength());
                double dist = ReverseGeocodeUtils.getDistance(location.getPositionPoint(), addrPnt);
                if (result == null || dist < result.getDistance()) {
                    result = new AddressNumberDistance(side, rngNum, addrNum, dist, housePercentage, addrPnt);
                }
            }
        }
        return result;
    }

    protected DirectPosition getCenterlineOffsetLocation(DirectPosition point, List<InternalCandidateAddress> candidates, IConstraints constraints) {
        if (!constraints.getUseCenterlineOffset()) {
            return null;
        }
        Length centerlineOffset = constraints.getCenterlineOffsetAsLength();
        if (centerlineOffset == null) {
            return null;
        }
        InternalCandidateAddress closestCandidate = findClosestSegmentGeometryCandidate(point, candidates);
        if (closestCandidate == null) {
            return null;
        }
        return Interpolator.projectFromSegment(closestCandidate.getSegment().getSegmentPoints(), point,
                                               centerlineOffset);
    }

    protected InternalCandidateAddress findClosestSegmentGeometryCandidate(DirectPosition point, List<InternalCandidateAddress> candidates) {
        double closestDistance = Double.MAX_VALUE;
        InternalCandidateAddress closestCandidate = null;
        for (InternalCandidateAddress candidate : candidates) {
            // This candidate itself, point houses and segments without geometry are skipped. Only
            // the same street counts.
            if (candidate != this && isSegmentGeometryCandidate(candidate) && sameStreet(candidate)) {
                double distance = ReverseGeocodeUtils.getDistance(point, candidate.getSegment().getSegmentPoints());
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestCandidate = candidate;
                }
            }
        }
        return closestCandidate;
    }

    private boolean isSegmentGeometryCandidate(InternalCandidateAddress candidate) {
        // First, if there's no geometry at all, that's not useful.
        Segment segment = candidate.getSegment();
        if (segment.getSegmentPointCount() == 0) {
            return false;
        }
        // A single point with a single one-address range is a point house, not segment geometry.
        if (candidate.checkForSingleSegmentPoint()) {
            int leftRanges = segment.getRangeCount(0);
            int rightRanges = segment.getRangeCount(1);
            int totalRanges = leftRanges + rightRanges;
            if (totalRanges == 1) {
                if (leftRanges == 1) {
                    if (segment.getRangeAt(0, 0).computeAddressesInRange() == 1) {
                        return false;
                    }
                }
                else if (rightRanges == 1) {
                    if (segment.getRangeAt(0, 1).computeAddressesInRange() == 1) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean isFromCorrectStreetSide(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
        // If we have no reverse geocode results then by definition we don't need to do this.
        // If our distance is zero, then the point is on the segment so we don't need to do this.
        if (m_reverseGeocodeResultDistance == null || m_distance == 0.0) {
            return true;
        }
        // Transform the location to WGS84 before comparing sides.
        return ReverseGeocodeUtils.pointsOnSameSideOfSegment(
                CoordConvertor.transformPointToWGS84(location.getCoordSysObject(), location.getPositionPoint()),
                m_reverseGeocodeResultDistance.getInterpolatedPoint(), getSegment().getSegmentPoints());
    }

    // The base candidate matches no locale.
    public boolean matchesLocale(Locale loc) {
        return false;
    }
    public boolean isDefaultLocale() {
        return false;
    }

    /**
     * Comparator class for distance
     */
    public static class ReverseGeococodeCandidateComparator implements Comparator<InternalCandidateAddress> {
        public int compare(InternalCandidateAddress candidate1, InternalCandidateAddress candidate2) {
            // This sorts by ascending distance. Uncomputed distances stay at Double.MAX_VALUE and
            // come last.
            return Double.compare(candidate1.getDistance(), candidate2.getDistance());
        }
    }

    private static class AddressNumberDistance {
        private final int m_segmentSide;
        private final int m_rangeNumber;
        private final ParsedNumber m_addressNumber;
        private final double m_distance;
        private final double m_housePercentage;
        private final DirectPosition m_interpolatedPoint;

        private AddressNumberDistance(int segmentSide, int rangeNumber, ParsedNumber addressNumber,
                                      double distance, double housePercentage, DirectPosition interpolatedPoint) {
            m_segmentSide = segmentSide;
            m_rangeNumber = rangeNumber;
            m_addressNumber = addressNumber;
            m_distance = distance;
            m_housePercentage = housePercentage;
            m_interpolatedPoint = interpolatedPoint;
        }

        public double getDistance() {
            return m_distance;
        }

        public ParsedNumber getAddressNumber() {
            return m_addressNumber;
        }

        public int getRangeNumber() {
            return m_rangeNumber;
        }

        public int getSegmentSide() {
            return m_segmentSide;
        }

        public double getHousePercentage() {
            return m_housePercentage;
        }

        public DirectPosition getInterpolatedPoint() {
            return m_interpolatedPoint;
        }
    }

    /**
     * Sets the street data type code, reported in the candidate's additional fields.
     */
    public void setVendorCode(String vendor_code) {
        m_vendorCode = vendor_code;
    }

    /**
     * Returns the street data type code.
     *
     * @return String
     */
    public String getVendorCode() {
        return m_vendorCode;
    }

    /**
     * The Input Score is calculated
     * based on the scores generated from comparisons of input
     * record address information and corresponding address
     * information from the selected candidate address.
     * @param input The input address to score.
     * @param matchedConstants The configured weights of the fields.
     */
    public void buildInputMatchScore(Address input, FieldScores matchedConstants) {
        double baseConfidence = 0.0;
        double calculatedConfidence = 0.0;

        if (!StringUtils.isEmpty(input.getPostCode1())) {
            double weight = matchedConstants.getPostalCode1();
            baseConfidence += weight;
            calculatedConfidence += getPostCode1Score() * weight;
        }
        if (!StringUtils.isEmpty(input.getPostCode2())) {
            double weight = matchedConstants.getPostalCode2();
            baseConfidence += weight;
            calculatedConfidence += getPostCode2Score() * weight;
        }

        if (!StringUtils.isEmpty(input.getAreaName1())) {
            double weight = matchedConstants.getAreaName1();
            baseConfidence += weight;
            calculatedConfidence += getAreaName1Score() * weight;
        }
        if (!StringUtils.isEmpty(input.getAreaName2())) {
            double weight = matchedConstants.getAreaName2();
            baseConfidence += weight;
            calculatedConfidence += getAreaName2Score() * weight;
        }
        if (!StringUtils.isEmpty(input.getAreaName3())) {
            double weight = matchedConstants.getAreaName3();
            baseConfidence += weight;
            calculatedConfidence += getAreaName3Score() * weight;
        }
        if (!StringUtils.isEmpty(input.getAreaName4())) {
            double weight = matchedConstants.getAreaName4();
            baseConfidence += weight;
            calculatedConfidence += getAreaName4Score() * weight;
        }

        if (!StringUtils.isEmpty(input.getMainAddress())) {
            double weight = matchedConstants.getMainAddress();
            baseConfidence += weight;
            calculatedConfidence += getMainAddressScore() * weight;
        }

        if (!StringUtils.isEmpty(input.getAddressNumber())) {
            double weight = matchedConstants.getAddressNumber();
            baseConfidence += weight;
            calculatedConfidence += getAddressNumberScore() * weight;
        }

        // This gives a weighted percentage over the input fields present. For example, weights 2
        // and 1 with scores 1.0 and 0.5 give 2.5*100/3, which rounds to 83. With no input fields
        // the base is 0, and 0/0 gives NaN, which Math.round turns into 0.
        inputMatchScore = (short)Math.round((calculatedConfidence * 100)/baseConfidence);
    }
    public boolean hasNoInputHouse(){
    	return m_bInputNumberNull;
    }
    /**
	 * Tell us whether this candidate's segment has no shape points,
	 * so it can only be located by a point.
	 */
	public boolean isPointLevelCandidate() {
		// This returns true only when there are no shape points, and then the candidate is placed
		// only by point houses. A null segment throws NullPointerException.
		return m_Segment.getSegmentPointCount() == 0;
	}

}
