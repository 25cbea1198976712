package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.parser.CAN_NewParseMainAddressRule;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Our extension of ScoringAddress.
 */
public class CAN_ScoringAddress extends ScoringAddress {



    /**
     * Indicates that a mismatch between two highway types is mostly OK (0.75 < 1.0).
     */
    public static final double HWY_TYPES_SCORE = 0.75;


    /**
     * Precomputed hash codes let findSaintIndex reject most tokens with an int compare before
     * calling equals.
     */
    private static final int ST_HASH = "ST".hashCode();
    private static final int STE_HASH = "STE".hashCode();
    private static final int SAINT_HASH = "SAINT".hashCode();
    private static final int SAINTE_HASH = "SAINTE".hashCode();

    /**
     * Shared scorer that maps accented characters onto their base letters.
     */
    private static final StringScorer m_scorer;

    /**
     * Indicates if we should have LDU otherwise penalties could be significant
     */
    private boolean m_mustHaveLDU;

    /**
     * Indicates for retry, whether we removed a stand alone word from the beginning or end of the street.
     */
    private boolean m_RemovedStartEndWordforRetry;

    /**
     * Raw storage and access the additional route service type.  This is for instance,
     * the 'R' in 'R R #25'.
     */
    private String m_routeServiceType;

    /**
     * Raw storage and access the additional route service number. This is for instance,
     * the '25' in 'R R #25'.
     */
    private String m_routeServiceNumber;

    /**
     * Raw storage and access the station information. This is for instance,
     * the 'STATION Z' in 'CITY TERMINAL STATION Z'.
     */
    private String m_stationInformation;


    /**
     * A cache of the results for scoreAreaName3().  We create this if areaName3 is not null
     * in the accepted address.  It caches all the generic StringScorer results.
     */
    private final Map m_areaName3Cache;

    private static HashSet m_articleSet;

    // Flags the input as a single line string.
    private boolean m_isSingleLine;
    // Indicates if we think this is a PO Box (English or French form).
    private boolean m_isPOBox;

    /**
     * Per-instance memo of stripOrdinal results, keyed by the original token, e.g. "21ST" maps to
     * "21"; only tokens accepted as ordinals are stored.
     */
    private Map m_ordinals = new HashMap();

    /**
     * Splits a token into a leading digit run (group 1) and trailing letters (group 2), e.g. "3E"
     * gives "3" and "E"; only group 1 is compared later.
     */
    private static Pattern numberPossibleLetter = Pattern.compile("\\b(\\d+)([A-Z]*)\\b", Pattern.CASE_INSENSITIVE);

    // Thoroughfare types that are treated as interchangeable highway types.
    private static final Set m_highwayTypes;


    static {
        // Collation rules fold accented letters onto their base letter, so the scorer treats e.g.
        // an accented E as E.
        StringBuffer buf = new StringBuffer();
        buf.append("& c ; \u00E7 , \u00C7 ");
        buf.append("& n ; \u00F1 , \u00D1 ");
        buf.append("& a ; \u00E0 , \u00C0 , \u00E1 , \u00C1 , \u00E4 , \u00C4 ,  \u00E2 , \u00C2 , \u00E3 , \u00C3 ");
        buf.append("& e ; \u00E9 , \u00E8 , \u00EB , \u00EA , \u00C8 , \u00C9, \u00CA , \u00CB ");
        buf.append("& i ; \u00EC , \u00ED , \u00EE , \u00EF , \u00CD , \u00CC , \u00CF , \u00CE ");
        buf.append("& o ; \u00F2 , \u00FE , \u00F4 , \u00F5 , \u00D2 , \u00D3 , \u00D4, \u00D5 , \u00F3 ");
        buf.append("& u ; \u00F9 , \u00FA , \u00FB , \u00FC , \u00DA , \u00D9 , \u00DB , \u00DC ");

        m_scorer = new StringScorer(true, new Locale("ca", "CA"), buf.toString());

        String[] articles = {"DU", "DE", "DES", "D", "DEL",
                          "L", "LA", "LE", "LES", "THE" };
        m_articleSet = new HashSet(articles.length);

        m_articleSet.addAll(Arrays.asList(articles));

        // A TreeSet must never be given null, so every lookup in this set needs a non-null type.
        Set highwayTypes = new TreeSet();
        highwayTypes.add("HWY");
        highwayTypes.add("EXPY");
        highwayTypes.add("FRWY");
        highwayTypes.add("PKWY");
        highwayTypes.add("RTE");
        highwayTypes.add("ART");
        highwayTypes.add("CHWY");
        highwayTypes.add("CRTE");
        highwayTypes.add("RHWY");
        highwayTypes.add("TCHWY");
        highwayTypes.add("THWY");
        highwayTypes.add("TPKE");
        m_highwayTypes = Collections.unmodifiableSet(highwayTypes);
    }


    public CAN_ScoringAddress() {

        this(new CAN_ParsedAddress());
    }

    public CAN_ScoringAddress(CAN_ParsedAddress addr) {

        super(addr, true, false, false);
        // The cache exists only when this address has an areaName3; doScore receives null
        // otherwise.
        m_areaName3Cache = (getAreaName3() != null) ? new HashMap() : null;
        m_routeServiceType = addr.getAdditionalRouteServiceType();
        m_routeServiceNumber = addr.getAdditionalRouteServiceNumber();
        m_stationInformation = addr.getStationInformation();
        m_isPOBox = addr.isEnglishPOBox() || addr.isFrenchPOBox();
    }

    public StringScorer getStringScorer() {

        return m_scorer;
    }

    public boolean getIsRuralFSA() {
        return ((CAN_ParsedAddress) getAddress()).getIsRuralFSA();

    }

    public boolean isQC() {
        return ((CAN_ParsedAddress) getAddress()).isQC();

    }

    public void setMustHaveLDU(boolean flag) {
        m_mustHaveLDU = flag;

    }

    public boolean isMustHaveLDU() {
        return m_mustHaveLDU;

    }

    public double scorePostThoroughfareType(String candType) {
        String postType = getPostThoroughfareType();

        // A null input type scores 1.0 only against a null candidate, 0.0 against anything else.
        if (postType == null)       // Should never happen
            return (candType == null) ? 1.0 : 0.0;

        if (postType.equals(candType))
            return 1.;              // Same type?  Return 1.0

        // Are these highway types?  No? Then return 0. Yes? Return highway quality assessment:
        return (candType != null && m_highwayTypes.contains(postType) && m_highwayTypes.contains(candType)) ? HWY_TYPES_SCORE : 0.;
    }

    public double scorePreThoroughfareType(String candType) {
        String preType = getPreThoroughfareType();

        if (preType == null)        // Should never happen
            return (candType == null) ? 1.0 : 0.0;
        if (preType.equals(candType))
            return 1.;              // Same type?  Return 1.0

        // Are these highway types?  No? Then return 0. Yes? Return highway quality assessment:
        return (isHighwayType(preType) && isHighwayType(candType)) ? HWY_TYPES_SCORE : 0.;
    }

    /**
     * Tells if the argument is a highway type known to this code.
     *
     * @param type
     * @return <code>true</code> if the argument is a highway type known to this code
     */
    public static boolean isHighwayType(String type) {
        return type != null && m_highwayTypes.contains(type);
    }

    /**
     * Scores an input directional against a candidate directional, where either may be
     * a single or double letter.  A single-letter N or S input is compared with the first
     * letter of a two-letter candidate, any other single letter with its second letter.
     *
     * @param parseDir The input direction.
     * @param candDir The candidate direction.
     * @return A confidence value as reported above.
     */
    public static double scoreDirectionals(String parseDir, String candDir) {
        // Rules: both empty gives 1.0; only one empty gives 0.1 for a single letter, 0.05 for two
        // letters; lengths over two always give 0.0.
        boolean isEmptyParseDir = true;
        boolean isEmptyCandDir = true;
        double result;

        if (parseDir != null && parseDir.length() != 0)
            isEmptyParseDir = false;
        if (candDir != null && candDir.length() != 0)
            isEmptyCandDir = false;

        if (isEmptyParseDir) {
            if (isEmptyCandDir) {
                result = 1.0;
            } else {
                if (candDir.length() == 1) {
                    result = 0.1;
                } else {
                    result = 0.05;
                }
            }
        } else {
            if (isEmptyCandDir) {
                if (parseDir.length() == 1) {
                    result = 0.1;
                } else {
                    result = 0.05;
                }
            }
            else if (parseDir.length() == 1) {  // Is parse dir one char?
                if (candDir.length() == 1) {
                    if (parseDir.charAt(0) == candDir.charAt(0)) {
                        result = 1.0;
                    } else {
                        result = 0.0;
                    }
                }
                else if (candDir.length() == 2) {
                    char parseFirst = parseDir.charAt(0);

                    // For N or S the first letter of a two-letter candidate must match, e.g. "N"
                    // against "NW" gives 0.75; E or W must match the second letter, e.g. "E"
                    // against "SE" gives 0.75.
                    if (parseFirst == 'N' || parseFirst == 'S') {
                        if (candDir.charAt(0) == parseFirst) {
                            result = HWY_TYPES_SCORE;
                        } else {
                            result = 0.0;
                        }
                    } else if (candDir.charAt(1) == parseFirst) {
                        result = HWY_TYPES_SCORE;
                    } else
                        result = 0.0;
                }
                else
                    result = 0.0;
            }
            else if (parseDir.length() == 2) {  // Is parse dir two chars?
                char parseFirst = parseDir.charAt(0);
                char c0 = candDir.charAt(0);

                // A two-letter input against a single-letter candidate gives 0.5 when either input
                // letter matches, e.g. "NE" against "E".
                if (candDir.length() == 1) {
                    if (c0 == parseFirst) {
                        result = 0.5;
                    }
                    else if (c0 == parseDir.charAt(1)) {
                        result = 0.5;
                    }
                    else
                        result = 0.0;
                }
                else if (candDir.length() == 2) {
                    if (c0 == parseFirst && candDir.charAt(1) == parseDir.charAt(1)) {
                        result = 1.0;
                    }
                    else
                        result = 0.0;
                }
                else
                    result = 0.0;
            }
            else
                result = 0.0;
        }

        return result;
    }

    public double scorePreDirectional(String candDir) {

        // The candidate is passed as the first argument, so the input directional is in the
        // candidate position; this matters for the asymmetric one-versus-two-letter cases.
        return scoreDirectionals(candDir, getPreDirectional());
    }

    public double scorePostDirectional(String candDir) {
        return scoreDirectionals(candDir, getPostDirectional());
    }


    public double scoreAreaName1(String areaName1) {
        if (getAreaName1() == null)
            return 1.;
        return getAreaName1().equals(areaName1) ? 1. : 0.;
    }

    /**
     * Handles Saint/Sainte/St/Ste variations.
     *
     * @param candAreaName3
     * @return a score
     * @see com.zalberio.mapmarker.common.ScoringAddress#scoreAreaName3(String)
     * @see #doScore
     */

    public double scoreAreaName3(String candAreaName3) {

        // Tokens are split on blanks and hyphens, so "ST-JEAN" yields "ST" at index 0.
        StringWithTokens swt = new StringWithTokens(candAreaName3, " -");
        int otherIdx = findSaintIndex(swt);

        if (otherIdx >= 0) {
            StringWithTokens myTokens = new StringWithTokens(getAreaName3(), " -");
            int myIdx = findSaintIndex(myTokens);

            if (myIdx >= 0) {

                String otherTok = swt.getToken(otherIdx);
                String myTok = myTokens.getToken(myIdx);

                // Only the candidate token is rewritten to the input's short or long form, e.g.
                // input "SAINT JEAN", candidate "ST JEAN" becomes "SAINT JEAN".
                if (!myTok.equals(otherTok)) {

                    int len = otherTok.length();

                    // Transform otherTok so that it matches myTok in form:
                    if (myTok.length() > 3) {    // Is the master SAINT form?
                        if (len == 2) {     // ST
                            swt.setToken(otherIdx, "SAINT" );
                        } else if (len == 3) { // STE
                            swt.setToken(otherIdx, "SAINTE" );
                        }
                    } else {                    // Else master is ST or STE form:
                        if (len == 5) {     // SAINT?
                            swt.setToken(otherIdx, "ST" );
                        } else if (len == 6) {
                            swt.setToken(otherIdx, "STE" );
                        }
                    }
                    // Ok, now we need to regenerate this string so we can use the new value
                    // when we compare:
                    if (candAreaName3.indexOf('-') >= 0)
                        candAreaName3 = swt.toStringWithSep('-');
                    else
                        candAreaName3 = swt.toString();
                }
            }
        }

        return doScore(AddressUtils.replaceMTWithMOUNT(candAreaName3), AddressUtils.replaceMTWithMOUNT(getAreaName3()), m_areaName3Cache);
    }

    /**
     * Finds the index of the first token in a series of tokens that is any of
     * the following:  <ul>
     *  <li>ST
     *  <li>STE
     *  <li>SAINT
     *  <li>SAINTE
     * </ul>
     * Return -1 if none found.
     * @param tokens Series of tokens to examine.
     * @return Index of St-like word, or -1.
     * @see #scoreAreaName3
     */
    protected int findSaintIndex(StringWithTokens tokens) {

        int sz = tokens.size();

        for (int i=0; i < sz; i++) {

            String tok = tokens.getToken(i);
            // Tokens must be non-empty, as charAt(0) would throw on an empty token.
            if (tok.charAt(0) == 'S') {

                int hashCode = tok.hashCode();
                if ((ST_HASH == hashCode && "ST".equals(tok)) ||
                        (STE_HASH == hashCode && "STE".equals(tok)) ||
                        (SAINT_HASH == hashCode && "SAINT".equals(tok)) ||
                        (SAINTE_HASH == hashCode && "SAINTE".equals(tok))) {
                    return i;
                }
            }
        }

        return -1;
    }


    protected boolean isOrdinalNumber(String token) {

        // Any token shorter than two characters, including an empty suffix, counts as ordinal.
        if (token.length() < 2)
            return true;

        if (CAN_NewParseMainAddressRule.isfrOrdinal(StringUtils.stripAccents(token))) {
            return true;
        }

        if (!(token.equals("ST") || token.equals( "ND") || token.equals("RD") || token.equals("TH") )) {
            return false;
        } else
            return true;
    }


    double scoreMainAddressAdjusted(String candidate, double rawScore) {

        // A perfect score is returned unchanged; every later step may only raise or zero the
        // score.
        if (rawScore == 1.0)
            return rawScore;            // Perfect score already?  Cool run spot.

        String mainAddress = getMainAddress();

        if (mainAddress == null || candidate == null)
            return rawScore;        // Should not happen

        String strippedMainAddress = null;
        String strippedStr = null;

        double noOrdinalScore;

        // First try to match the street using CAN usage that allows dropping
        // of ordinal indicators.  This will not override perfect matches.
        // Proceed only if one or both of the name strings seems to end with an
        // ordinal indicator:
        if (mayBeOrdinal(mainAddress)) {
            strippedMainAddress = stripOrdinal(mainAddress);
            if (mainAddress.equals(strippedMainAddress))
                strippedMainAddress = null;
        }
        if (mayBeOrdinal(candidate)) {
            strippedStr = stripOrdinal(candidate);
            if (candidate.equals(strippedStr))
                strippedStr = null;
        }
        if (strippedMainAddress != null || strippedStr != null)   {
            // The main address is swapped temporarily so the superclass scores the stripped form,
            // and is restored right after; an exception between these calls would leave it
            // changed.
            if (strippedMainAddress != null)
                setMainAddress(strippedMainAddress);
            noOrdinalScore = super.scoreMainAddress(strippedStr != null ? strippedStr  : candidate);
            if (strippedMainAddress != null)
                setMainAddress(mainAddress);            // Restore input main address

            if (noOrdinalScore > rawScore) {
                
                // If the token dropped in the candidate isn't an ordinal, then drop this incorrect matching score
                if (strippedStr != null &&  !isOrdinalNumber(candidate.substring(strippedStr.length())))
                    return rawScore;
                
                rawScore = noOrdinalScore;

            }
        }

        if (rawScore == 1.0)
            return rawScore;   // Get out early on a perfect match.

        // Next try to match the street treating articles and saints
        // as noise.  This should be OK
        // since they are unlikely to appear in non-CAN street names.
        // Skipped if there's nothing to match (the case 'NULL-S/O'):

        if (candidate.length() != 0) {

        double randomAdjustedScore;

        StringWithTokens inputMainTokens = new StringWithTokens(getMainAddress(), "- ");
        StringWithTokens candMainTokens  = new StringWithTokens(candidate, "- ");
        int inputTokenSize = inputMainTokens.size();
        int candTokenSize = candMainTokens.size();
        StringBuffer newInput = new StringBuffer();
        StringBuffer newCand = new StringBuffer();
        String inputToken, candToken;
        boolean bInputAdjusted = false;
        boolean bCandAdjusted = false;
        boolean bFirstToken = true;

        for (int i = 0; i < inputTokenSize; i++)
        {
            inputToken = inputMainTokens.getToken(i);
            // Articles are dropped entirely, saint variants become "SAINT", ordinal tokens lose
            // their suffix; any such change flags the string as adjusted.
            if (! m_articleSet.contains(inputToken)) {
                if (bFirstToken == false)
                    newInput.append(' ');
                else
                    bFirstToken = false;


                if (AddressUtils.isSaintVariation(inputToken)) {
                    newInput.append(getSaintForScoring());
                    bInputAdjusted = true;
                }
                // Dropping of ordinal indicators is also accepted here too, i.e. '1ER' can become '1':
                else if (mayBeOrdinal(inputToken)) {
                        String stripped = stripOrdinal(inputToken);
                        if (inputToken.equals(stripped))
                            newInput.append(inputToken);
                        else {
                            newInput.append(stripped);
                            bInputAdjusted = true;
                        }

                }
                else
                    newInput.append(inputToken);
            } else {
               // We've dropped a token:
                bInputAdjusted = true;
            }
        }


        bFirstToken = true;
        for (int i = 0; i < candTokenSize; i++)
        {
            candToken = candMainTokens.getToken(i);
            if (! m_articleSet.contains(candToken)) {

                if (bFirstToken == false)
                    newCand.append(' ');
                else
                    bFirstToken = false;


                if (AddressUtils.isSaintVariation(candToken)) {
                    // The scoring algorithm sees Saint var'ns
                    // as noise & treats it non-uniformly:
                    newCand.append(getSaintForScoring());
                    bCandAdjusted = true;
                }
                // Dropping of ordinal indicators is also accepted here too, i.e. '1ER' can become '1':
                else if (mayBeOrdinal(candToken)) {
                     String stripped = stripOrdinal(candToken);
                        if (candToken.equals(stripped))
                            newCand.append(candToken);
                        else {
                            newCand.append(stripped);
                            bCandAdjusted = true;
                        }

                }
                else
                    newCand.append(candToken);

            } else {
                // We've dropped a token:
                bCandAdjusted = true;
            }
        }

        if (bInputAdjusted || bCandAdjusted) {    // Have we done anything?
            if (bInputAdjusted)
                setMainAddress(newInput.toString());

            // Go compute the score with the repaired strings!
            randomAdjustedScore = super.scoreMainAddress(bCandAdjusted ?  newCand.toString() : candidate);
            if (bInputAdjusted)
                setMainAddress(mainAddress);            // Restore input main address

            // Keep the adjusted score only if it beats the raw score:
            if (randomAdjustedScore > rawScore) {
                rawScore = randomAdjustedScore;

            }
        }
        }

        if (rawScore < 1.0) {

            //Now, remove bad matches between an apartment and no apartment
            StringWithTokens inToks = new StringWithTokens(getMainAddress(), " -");
            StringWithTokens toks = new StringWithTokens(candidate, " -");

            // At 0.75 or below, a house or unit number on only one side makes the match 0.
            if (rawScore <= 0.75) {
                if (hasNumericToken(inToks) != hasNumericToken(toks))
                {
                    return 0.0;
                }
            }

            //Now, remove any comparisons between a number and that of another number with a different char trailing
            Matcher m1 = null;
            Matcher m2 = null;
            if (inToks.size() >= 1)
            {
                // some of our tests deal with 3C as a house number, and 3E as an apartment, so by testing
                // on lets say masterdata values of "126 3E AVE" and "126 AVE" we need to ensure the 3E doesn't match for
                // apartment.... Interestingly if we pass "126 3E AVE" and "126 CHELSEA AVE" in as raw values, we will get
                // a correct match treating 3E as an apartment (so long as a normalizing character map is put in place)
                m1 = numberPossibleLetter.matcher(inToks.getLastToken());
                m2 = numberPossibleLetter.matcher(toks.getLastToken());

                // If both last tokens contain a number and the numbers differ, e.g. "12" against
                // "14B", the score drops to 0 regardless of letters.
                if (m1.find())
                {
                    if (m2.find())
                    {
                        if (!(m1.group(1).equals(m2.group(1)))) {
                            rawScore = 0.0;
                        }
                    }
                }

            }
        }
        // Now, return the adjusted, unadjusted or degenerate score:
        return rawScore;

    }



    /**
     * Gets if any numeric tokens are in a parsedvalue list
     * @param tokens List of tokens
     * @return a boolean
     */
    private boolean hasNumericToken(StringWithTokens tokens) {

        if (tokens == null || tokens.isEmpty())
            return false;

        for (StringWithTokens.TokenIterator itr = tokens.iterator(); itr.hasNext(); )
        {
            String destTok = itr.next();
            if (StringUtils.isNumeric(destTok))
                return true;
        }
        return false;
    }


    /**
     * Candidate can be converted to an ordinal?
     * @param token The string to examine.
     * @return true if token is at least two characters long, starts with a digit, and doesn't end with a digit
     */
    private boolean mayBeOrdinal(String token) {
        // Accepts only tokens starting with a digit and ending with a non-digit, e.g. "3E" or
        // "21ST"; "21" and "ST" are rejected.
        if ( token == null || (token.length() <= 1) ||
             !Character.isDigit(token.charAt(0)) ||
             Character.isDigit(token.charAt(token.length()-1))
        ) return false;

        return true;
    }

    private String stripOrdinal(String token) {
       if ( token == null || (token.length() <= 1) ||
             !Character.isDigit(token.charAt(0)) ||
             Character.isDigit(token.charAt(token.length()-1))
        ) return token;

        String stripped = (String) m_ordinals.get(token);
        if (stripped != null)
        {
            // We've done this one already, return the same value.
            return stripped;
        }

        char[] strChars = token.toCharArray();

        int digits;

        // Counts the leading digits; the loop starts at 1 because position 0 is known to be a
        // digit.
        for (digits = 1; digits < strChars.length; digits++) {
            if (! (Character.isDigit( strChars[digits] )))
                break;
        }

        boolean bValid = false;
        // Single digit: 1 takes ST, ER, RE or IERE; 2 takes ND; 3 takes RD; others take TH; any
        // digit takes a lone E.
        if (digits == 1)
        {
            switch (strChars[0]) {
                case '1':
                    if (strChars.length == 3 && (token.endsWith("ST") || token.endsWith("ER") || token.endsWith("RE"))) {
                        bValid = true;
                    }
                    else if (strChars.length == 5 && token.endsWith("I\u00C8RE"))
                        bValid = true;

                    break;

                case '2':
                    if (strChars.length == 2 && token.endsWith( "E"))
                        bValid = true;
                    else if (strChars.length == 3 && token.endsWith( "ND" ))
                        bValid = true;
                    break;

                case '3': if (strChars.length == 2 && token.endsWith( "E" ))
                        bValid = true;
                    else if (strChars.length == 3 && token.endsWith( "RD" ))
                        bValid = true;
                    break;
                default:
                    if (strChars.length == 2 && token.endsWith( "E"))
                        bValid = true;
                    else  if (strChars.length == 3 && token.endsWith( "TH" ))
                        bValid = true;
                    break;
            }
        }

        else if (digits == 2 && strChars[0] == '1') {
            if ((strChars.length == 3) && (strChars[2] == 'E'))
                bValid = true;
            else if (strChars.length == 4 && token.endsWith( "TH" ))
                bValid = true;
            }
        else if (strChars.length - digits == 1) {
           if (strChars[strChars.length-1]  == 'E')
               bValid = true;
        }
        else if (strChars.length - digits == 2) {
           // With three or more digits a 1 in the tens place forces TH, e.g. "111TH"; otherwise
           // the last digit picks the suffix, e.g. "121ST".
           if (digits >= 3 && strChars[digits - 2] == '1' && token.endsWith("TH"))
               bValid = true;
            else {
               switch (strChars[digits - 1]) {
                   case '1':
                       if (token.endsWith("ST"))
                           bValid = true;
                       break;

                   case '2':
                       if (token.endsWith("ND"))
                           bValid = true;
                       break;

                   case '3':
                       if (token.endsWith("RD"))
                           bValid = true;
                       break;
                   default:
                       if (token.endsWith("TH"))
                           bValid = true;
                       break;
               }
           }
        }

       if (bValid == true) {
           stripped = token.substring(0, digits);
           m_ordinals.put(token, stripped);
           return stripped;
       } else
           return token;




    }

    /**
     * The scoring algorithm needs a uniform spelling of 'saint' for its
     * scoring.
     * @return 'SAINT'
     */
    private String getSaintForScoring() {

        return "SAINT";
    }


    public boolean isRemovedStartEndWordforRetry()
    {
        return m_RemovedStartEndWordforRetry;
    }

    public void setRemovedStartEndWordforRetry(boolean removedStartEndWordforRetry) {
        m_RemovedStartEndWordforRetry = removedStartEndWordforRetry;

    }


    @Override
    public double scorePostCode1(String candPostCode) {
        String FSA = this.getPostCode1();

        // Exactly one side null scores 0; both null falls through to 1.
        if (FSA == null ^ candPostCode == null)
            return 0;

        if ( FSA != null)
        {
            if (FSA.equalsIgnoreCase(candPostCode))
                return 1;
            else {

                char[] FSAChars = FSA.toCharArray();
                char[] strChars = candPostCode.toCharArray();

                int common = getCommonFSAChars(FSAChars, strChars);

                // Partial credit only for 3-character FSAs: same first letter gives 0.25, plus
                // same second character gives 0.5; each drops slightly when either second
                // character is '0'.
                if ( (common != 1) && (common != 2))
                    return 0.;
                else if (common == 1) {
                    return ((FSAChars[1] == '0') ||  (strChars[1] == '0')) ? 0.15 : 0.25;
                }
                else { // (common == 2)
                     return  ((FSAChars[1] == '0') ||  (strChars[1] == '0')) ? 0.45 : 0.5;
                }
            }
        }

        return 1;
    }

    private int getCommonFSAChars(char[] FSA, char[] input) {
        // Any length other than 3 on either side counts as no common characters.
        if (FSA.length != 3 || input.length != 3)
            return 0;

        if (FSA[0] == input[0])
            if (FSA[1] == input[1])
                return 2;
            else
                return 1;
        else
            return 0;

    }


    public String getRouteServiceNumber() {
        return m_routeServiceNumber;
    }

    public String getRouteServiceType() {
        return m_routeServiceType;
    }

    public String getStationInformation() {
        return m_stationInformation;
    }

    public boolean isSingleLine() {
        return m_isSingleLine;
    }

    public void setIsSingleLine(boolean isSingleLine) {
        m_isSingleLine = isSingleLine;
    }

    public boolean isPOBox() {
        return m_isPOBox;
    }

    public boolean isLVR() {
        // An LVR address is recognised only by the presence of the LVR_RECTYPE_FOR_DUMMY
        // additional field.
        return ((CAN_ParsedAddress)getAddress()).getAdditionalFields().get("LVR_RECTYPE_FOR_DUMMY") != null;
    }

    public boolean wasNoiseRemoved() {
        return ((CAN_ParsedAddress) getAddress()).wasNoiseRemoved();
    }
}
