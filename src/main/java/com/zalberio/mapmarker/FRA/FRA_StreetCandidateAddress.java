/*
 * Scores one French street candidate against a parsed input address, filling per-field scores that
 * the filter later checks. score runs in a fixed order: country, generic fields and directionals
 * first, then thoroughfare types, pre-address and main address. If the main score stays below .95,
 * up to two fallback rescorings follow, and the post-address comes last. Main-address scoring adds
 * handling for premier/1er spellings, expanded thoroughfare types and ignored punctuation. The
 * fallbacks change the shared scoring address for a moment and then restore it. setConstraints
 * must run before score so the inserted-type count is picked up.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.FRA.parser.SubAddressList;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

import org.apache.commons.lang3.StringUtils;

public class FRA_StreetCandidateAddress
  extends StreetCandidateAddress
{

  public static final String ADDRESS_START = "address.start";
  public static final String ADDRESS_END = "address.end";
  public static final String PRE_MAIN_ADDRESS_COMMON = "address.common.pre.main";
  public static final String POST_STREET_TYPE_COMMON = "address.common.post.st_type";
  public static final String IS_MAJOR_ROAD = "is.major.road";
  
  // If a highly scored thoroughfare type is found return this score as the thoroughfare type even if the actual post address element
  // scores lower.  If the input thoroughfare type is missed, return this score as the thoroughfare type.
  public static final double THOROUGHFARE_TYPE_THRESHOLD = .99d;
  /**
   * The filter recognises the low-density case by comparing a score to this exact value, so
   * changing it changes both the default pre-type score and that test.
   */
  public static final double NO_INPUT_THOROUGHFARE_TYPE_SCORE = .75d;
  /**
   * Appended to the scoring address's ignored characters only for the punctuation-insensitive
   * retry in scoreMainAddress.
   */
  private static final String STREET_EXTRA_CHARS_TO_IGNORE = " -.";

  /**
   * Read from the constraints in setConstraints and 0 when absent; passed to the first
   * main-address comparisons, while the fallback rescorings pass 0 instead.
   */
  private int m_typeInsertedInAddress; 

  /**
   * Set when the input's "LD" type was dropped; the filter uses it to accept a pre-type score of
   * exactly .75.
   */
  private boolean m_bLDTreatedAsNoType;
  /**
   * Becomes true when the main address extended with a sub-address entry beat the earlier score;
   * nothing in this class sets it back to false.
   */
  private boolean m_bScoredMainAgainstSublist;

  public FRA_StreetCandidateAddress()
  {
    super();
  }

  public FRA_StreetCandidateAddress(
      Address addr)
  {
    super(addr);
  }


  @Override
  public void score(
      com.zalberio.mapmarker.common.ScoringAddress input)
  {
    // The input must be an FRA_ScoringAddress, or the cast throws.
    FRA_ScoringAddress scoringAddress = (FRA_ScoringAddress)input;
    // score country if it was given
    setCountryScore(scoringAddress.scoreCountry(getCountry()));

    // score the generic fields
    setGenericField1Score(scoringAddress.scoreGenericField1(getGenericField1()));
    setGenericField2Score(scoringAddress.scoreGenericField2(getGenericField2()));
    setGenericField3Score(scoringAddress.scoreGenericField3(getGenericField3()));
    setGenericField4Score(scoringAddress.scoreGenericField4(getGenericField4()));

    setPreDirectionalScore(scoringAddress.scorePreDirectional(getPreDirectional()));
    setPostDirectionalScore(scoringAddress.scorePostDirectional(getPostDirectional()));

    // Thoroughfare types are scored before the main address because adjustedScoreSpecial may raise
    // the pre-type score to 1.0, and scoring the types afterwards would overwrite that.
    scoreThoroughfareType(scoringAddress);

    setPreAddressScore(scoringAddress.scorePreAddress(this));

    // score name
    scoreMainAddress(scoringAddress);

    // Generic field 1 is tried as the main address only when the main score is weak, the handler's
    // input address has no generic field 1 while both the parsed input and the candidate have one,
    // and the constraints hold no SHIFTED_CITY_TOKENS string.
    if (
      (getMainAddressScore() < .95d) &&
      (getConstraints().getHandler().getInputAddress().getGenericField1() == null) &&
      (getGenericField1() != null) &&
      (scoringAddress.getGenericField1() != null) &&
      (getConstraints().getCustomString("SHIFTED_CITY_TOKENS") == null))
    {
      scoreGenericField1AsMainAddress(scoringAddress);
    }

    // Checked again after the step above, so the sub-address attempt runs only if the
    // generic-field fallback did not lift the score to .95 or more.
    if (getMainAddressScore() < .95d)
    {
      scoreAddressEntityWithMainAddress(scoringAddress);
    }

    setPostAddressScore(scoringAddress.scorePostAddress(getPostAddress()));

    setIsScored(true);
  }

  /**
   * Handles two equivalences that plain string scoring rates low, and only when the main score is
   * below .85. Returns true when it has set the main score to 1.0, so the caller skips its
   * punctuation retry. Accents are stripped from both main addresses before the ordinal checks.
   */
  protected boolean adjustedScoreSpecial(FRA_ScoringAddress scoringAddr)
  {
    if (getMainAddressScore() < .85d)
    {
      String inPreType = scoringAddr.getPreThoroughfareType();
      String candPreType = getPreThoroughfareType();
      
      String inMain = StringUtils.stripAccents(scoringAddr.getMainAddress());
      String candMain = StringUtils.stripAccents(getMainAddress());

      // The trailing space keeps "PREMIER " from matching inside "PREMIERE ", so the masculine and
      // feminine forms are tested separately.
      boolean inMainHasPremier  = (inMain != null && inMain.contains("PREMIER "));
      boolean inMainHasPremiere  = (inMain != null && inMain.contains("PREMIERE "));
      
      boolean inMainHas1ER  = (inMain != null && inMain.contains("1ER "));
      boolean inMainHas1ERE  = (inMain != null && inMain.contains("1ERE "));

      if (inMainHasPremier || inMainHasPremiere || inMainHas1ER || inMainHas1ERE)
      {

        boolean candMainHasPremier  = (candMain != null && candMain.contains("PREMIER "));
        boolean candMainHasPremiere  = (candMain != null && candMain.contains("PREMIERE "));
         
        boolean candMainHas1ER  = (candMain != null && candMain.contains("1ER "));
        boolean candMainHas1ERE  = (candMain != null && candMain.contains("1ERE "));

        // erCase and ereCase can only be true when both strings are non-null, so the replaceFirst
        // calls below never run on null.
        boolean erCase = (inMainHasPremier && candMainHas1ER) || (inMainHas1ER && candMainHasPremier);
        boolean ereCase = (inMainHasPremiere && candMainHas1ERE) || (inMainHas1ERE && candMainHasPremiere);

        if (erCase == true)
        {
          // Only the candidate is rewritten, so both directions are tried. Input "PREMIER MAI"
          // against candidate "1ER MAI" matches teststr1, and input "1ER MAI" against candidate
          // "PREMIER MAI" matches teststr2. The comparison is exact and case-sensitive on the
          // accent-stripped strings.
          String teststr1 = candMain.replaceFirst("\\b1ER ", "PREMIER ");
          String teststr2 = candMain.replaceFirst("\\bPREMIER ", "1ER ");

          if (inMain.equals(teststr1) || inMain.equals(teststr2))
          {
            // 1er can only equal premier
            setMainAddressScore(1.0d);
            return true;
          }
        }

        if (ereCase == true)
        {
          String teststr1 = candMain.replaceFirst("\\b1ERE ", "PREMIERE ");
          String teststr2 = candMain.replaceFirst("\\bPREMIERE ", "1ERE ");

          if (inMain.equals(teststr1) || inMain.equals(teststr2))
          {
            // 1ere can only equal premiere
            setMainAddressScore(1.0d);
            return true;
          }
        }
      }

      // A null candidate pre type also counts as different. The test below succeeds only when the
      // candidate's main name equals the input's expanded pre type, a space and the input's main
      // name, ignoring case. An unknown type name gives a null keyInfo and leaves the scores
      // unchanged.
      if (inPreType != null && !inPreType.equals(candPreType))
      {
        FRA_ThoroughfareTypes.KeyInfo keyInfo = FRA_ThoroughfareTypes.lookupByTypeName(inPreType);

        if (keyInfo != null)
        {
          String testStr = keyInfo.getExpandedTypeName() + " " + scoringAddr.getMainAddress();

          if (testStr.equalsIgnoreCase(getMainAddress()))
          {
            // ROUTE PARIS 13 --- ROUTE DE PARIS 13
            setMainAddressScore(1.0d);
            setPreThoroughfareTypeScore(1.0d);
            return true;
          }
        }
      }
    }
    
    return false;
  }

  private void scoreMainAddress(FRA_ScoringAddress parsedAddress)
  {
    // If there is no main and but there is place name (ie. "Le Louvre"), then it should
    // score 1.0.

    if (
      (StringUtils.isEmpty(parsedAddress.getMainAddress()) == true) &&
      (StringUtils.isEmpty(parsedAddress.getPlaceName()) == false))
    {
      setMainAddressScore(1.0d);
    }
    else
    {
      setMainAddressScore(parsedAddress.scoreMainAddress(getMainAddress(), m_typeInsertedInAddress));
      
      
      // The punctuation retry runs only when the special cases did not already set the score.
      if (adjustedScoreSpecial(parsedAddress) == false)
      {
        if (getMainAddressScore() < .85d)
        {
          // The scoring address's ignored characters are widened for this one comparison only and
          // restored right after, so later scoring calls on the same scoring address are
          // unaffected; with a null original the set is just space, hyphen and period.
          String originalCharsToIgnore = parsedAddress.getCharsToIgnore();
  
          parsedAddress.setCharsToIgnore(
              (originalCharsToIgnore == null) ?
               STREET_EXTRA_CHARS_TO_IGNORE :
               originalCharsToIgnore + STREET_EXTRA_CHARS_TO_IGNORE);
  
          double tempScore = parsedAddress.scoreMainAddress(getMainAddress(), m_typeInsertedInAddress);
  
          parsedAddress.setCharsToIgnore(originalCharsToIgnore);
  
          // A retry result is kept only above .95 and is scaled by .99, so a match that needed
          // punctuation ignored ranks below an exact one: 1.0 becomes .99 and .96 becomes .9504.
          if (tempScore > .95d)
          {
            setMainAddressScore(tempScore * .99d);
          }
        }
      }
    }
  }

  /**
   * Swaps the input's main address for its generic field 1, compares it with the candidate's
   * generic field 1, then restores the main address. A result is kept only if it is above .90 and
   * above the current main score, and it is scaled by .99: with a current .80 and a result of .95,
   * the main score becomes .9405.
   */
  private void scoreGenericField1AsMainAddress(FRA_ScoringAddress parsedAddress)
  {
    String originalMainAddress = parsedAddress.getMainAddress();
    parsedAddress.setMainAddress(parsedAddress.getGenericField1());

    double score = parsedAddress.scoreMainAddress(getGenericField1(), 0);

    if ((score > .90d) && (score > getMainAddressScore()))
    {
      setMainAddressScore(score * .99d);
    }

    parsedAddress.setMainAddress(originalMainAddress);
  }

  /**
   * Acts only when the input has exactly two sub-address entries. The second entry (index 1) is
   * appended to the input main address, which is then compared with the candidate's main address
   * under the same above-.90, scale-by-.99 rule.
   */
  private void scoreAddressEntityWithMainAddress(FRA_ScoringAddress parsedAddress)
  {
    SubAddressList subList = parsedAddress.getSubAddressList();
    if (subList == null) return;
    if (subList.size() != 2) return;

    String originalMainAddress = parsedAddress.getMainAddress();
    parsedAddress.setMainAddress(originalMainAddress + " " + subList.get(1).getFormattedValue());

    double score = parsedAddress.scoreMainAddress(getMainAddress(), 0);

    if ((score > .90d) && (score > getMainAddressScore()))
    {
      setMainAddressScore(score * .99d);
      m_bScoredMainAgainstSublist = true;
    }

    parsedAddress.setMainAddress(originalMainAddress);
  }

  public void scoreThoroughfareType(com.zalberio.mapmarker.common.ScoringAddress parsedAddress)
  {
    FRA_ScoringAddress scorer = (FRA_ScoringAddress)parsedAddress;
    String parsedStreetType = parsedAddress.getPreThoroughfareType();
    String candStreetType = getPreThoroughfareType();
    
    // Low density non-conformant address.  For matching purposes this should be handled as no type since the actual address will not have a type.
    if ("LD".equals(parsedStreetType) == true)
    {
      // Remove the type.
      parsedStreetType = null;
      
      setLDTreatedAsNoType(true);
    }

    // First check to see if one of the candidate or user street has a thoroughfare type and the other does not.
    boolean parsedHasType = parsedStreetType != null && parsedStreetType.length() > 0;
    boolean candHasType = candStreetType != null && candStreetType.length() > 0;

    // Entered when exactly one side has a pre type; types are then cross-matched between pre and
    // post positions where the post types allow it.
    if (parsedHasType != candHasType)
    {
      String parsedPostStreetType = parsedAddress.getPostThoroughfareType();
      String candPostStreetType = getPostThoroughfareType();
      boolean parsedHasPostType = parsedPostStreetType != null && parsedPostStreetType.length() > 0;
      boolean candHasPostType = candPostStreetType != null && candPostStreetType.length() > 0;

      // If the candidate has a post thoroughfare type but the user input does
      // not, then attempt to match the input pre type to the post type of the candidate.
      if ((parsedHasPostType == false) && (candHasPostType == true))
      {
        // See if user input thoroughfare type is in post data
        double score = scorer.scoreItems(parsedStreetType, candPostStreetType);
        setPreThoroughfareTypeScore(score);
        setPostThoroughfareTypeScore(score);
      }
      else if ((parsedHasPostType == true) && (candHasPostType == false))
      {
        double score = scorer.scoreItems(parsedPostStreetType, candStreetType);
        setPreThoroughfareTypeScore(score);
        setPostThoroughfareTypeScore(score);
      }
      else
      {
        // Since there is no information to compare to, if the candidate has a thoroughfare type, then
        // the confidence in a miss scores higher then if no thoroughfare type in the candidate.
        if (candHasType == true)
        {
          // With an input "LD" type and no post types on either side, this path yields exactly
          // .75, which the filter then counts as a match.
          setPreThoroughfareTypeScore(NO_INPUT_THOROUGHFARE_TYPE_SCORE);
        }
        else
        {
          setPreThoroughfareTypeScore(.5d);
        }
        setPostThoroughfareTypeScore(scorer.scoreItems(parsedAddress.getPostThoroughfareType(), getPostThoroughfareType()));
      }
    }
    else
    {
      // Either both sides have a pre type or neither does, which includes an input "LD" turned
      // into null against a candidate with no type, so each type is compared directly.
      setPreThoroughfareTypeScore(scorer.scoreThoroughfareType(parsedStreetType, candStreetType));
      setPostThoroughfareTypeScore(scorer.scoreThoroughfareType(parsedAddress.getPostThoroughfareType(), getPostThoroughfareType()));
    }

  }

  @Override
  public void setConstraints(
        IConstraints constraints)
  {
    super.setConstraints(constraints);
    
    if (constraints != null)
    {
      // A missing or non-Integer value resets the count to 0, as do null constraints, so a count
      // from earlier constraints never carries over.
      Object check = constraints.getCustomObject("KEY_TYPE_INSERTED_IN_MAIN_ADDRESS");
      
      if ((check != null) && (check instanceof Integer))
      {
        m_typeInsertedInAddress = ((Integer)check).intValue();
      }
      else
      {
        m_typeInsertedInAddress = 0;
      }
    }
    else
    {
      // Basically reset the flag.
      m_typeInsertedInAddress = 0;
    }
  }

  public void setLDTreatedAsNoType(
      boolean ldTreatedAsNoType)
  {
    m_bLDTreatedAsNoType = ldTreatedAsNoType;
  }

  public boolean wasLDTreatedAsNoType()
  {
    return m_bLDTreatedAsNoType;
  }

  public boolean isScoredMainAgainstSublist()
  {
    return m_bScoredMainAgainstSublist;
  }

}
