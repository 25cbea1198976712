/*
 * Extends the core matcher handler with extra scoring adjustments and close-match rules.
 * scoreCandidate lets the base class score first, then may rescore the main address when the input
 * ends with the candidate's city, boost the additional-field score for prefix city names, and
 * re-weight AN1/AN2 when they are swapped. computeMaximumAdditionalFieldScore must run for the
 * current input before scoreCandidate, because the swapped re-weighting divides by the maximum it
 * stores in an instance field. decideCloseMatch overrides thoroughfare type scores around the base
 * decision, restores them, then applies postcode, post-directional and point-level vetoes that can
 * only clear the close-match flag.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.matcher.FRA_InternalMatchPreferences;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.utils.StringWithTokens;

import org.apache.commons.lang3.StringUtils;

public final class FRA_MatcherHandler extends CoreMatcherHandler {

  /**
   * Divisor for the swapped AN1/AN2 score; it stays 0 until computeMaximumAdditionalFieldScore
   * sets it.
   */
  private double m_maximumAdditionalFieldScoreForSwappedAN1AN2 = 0L;

  /**
   * The constants run clockwise from north in 45-degree steps, and acceptableDir depends on that
   * ordinal order.
   */
  private static enum DIRECTIONAL {
    NORTH, NORTHEAST, EAST, SOUTHEAST, SOUTH, SOUTHWEST, WEST, NORTHWEST;

    /**
     * Accepts only these eight abbreviations; SO, O and NO map to south-west, west and north-west.
     * Any other string, including null, throws IllegalArgumentException.
     */
    public static DIRECTIONAL getDirectional(String dir) {
      if ("N".equals(dir)) {
        return NORTH;
      } else if ("NE".equals(dir)) {
        return NORTHEAST;
      } else if ("E".equals(dir)) {
        return EAST;
      } else if ("SE".equals(dir)) {
        return SOUTHEAST;
      } else if ("S".equals(dir)) {
        return SOUTH;
      } else if ("SO".equals(dir)) {
        return SOUTHWEST;
      } else if ("O".equals(dir)) {
        return WEST;
      } else if ("NO".equals(dir)) {
        return NORTHWEST;
      } else {
        throw new IllegalArgumentException("Unknown directional: " + dir);
      }
    }

    public boolean acceptableDir(DIRECTIONAL dir) {
      // assume the angle is ok if it is within +/- 90 degrees of the target
      // 45 degrees per step, so within 2 steps either way (including same direction) is ok
      int diff = Math.abs(this.ordinal() - dir.ordinal());
      // The diff >= 6 test handles wrap-around: NORTH(0) against NORTHWEST(7) gives 7, one step,
      // so it is accepted. NORTH(0) against SOUTHEAST(3) gives 3 and is rejected.
      return (diff <= 2) || (diff >= 6);
    }
  }

  @Override
  public void decideCloseMatch(IMatchPreferences preferences, InternalCandidateAddress candidate,
      InternalMatcherConstants constants, ScoringAddress scoringAddress) throws MatcherException {

    // A point-house candidate carrying a number the input lacks is never close unless that number
    // came from a place match; returning here skips the base decision.
    if (!candidate.isHouseNumberFromPlaceMatch() && candidate.isPointHouseCandidate(null)
        && (StringUtils.isEmpty(scoringAddress.getAddressNumber()))
        && (!StringUtils.isEmpty(candidate.getAddressNumber()))) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    double originalPreTypeScore = 0;
    double originalPostTypeScore = 0;

    // The casts require FRA_InternalMatchPreferences here and FRA_InternalCandidateAddress below;
    // any other type throws ClassCastException.
    if (((FRA_InternalMatchPreferences) preferences).isIgnoreType()) {
      originalPreTypeScore = candidate.getPreThoroughfareTypeScore();
      originalPostTypeScore = candidate.getPostThoroughfareTypeScore();
      // Setting both type scores to 1.0 makes the base decision ignore type mismatches; the saved
      // originals are put back after it.
      candidate.setPreThoroughfareTypeScore(1.0d);
      candidate.setPostThoroughfareTypeScore(1.0d);
    }

    boolean bManagedPreTypeScore = false;
    // Only an exact 0.75 pre-type score on a candidate with this flag is raised to 1.0, and it is
    // set back to 0.75 after the base decision.
    if ((((FRA_InternalCandidateAddress) candidate).wasLDTreatedAsNoInput())
        && (candidate.getPreThoroughfareTypeScore() == 0.75d)) {
      bManagedPreTypeScore = true;
      candidate.setPreThoroughfareTypeScore(1.0d);
    }

    super.decideCloseMatch(preferences, candidate, constants, scoringAddress);

    // No close match without a matching range when the city was ignored
    if (candidate.isCloseMatch() && !candidate.hasMatchingRange()) {
      // Any non-null value under the IGNORE_CITY key triggers the rejection; the value itself is
      // not read.
      if (scoringAddress.getAdditionalFields().get("IGNORE_CITY") != null) {
        candidate.setCloseMatchFlag(false);
      }
    }

    // Restore order matters: when both overrides applied, the 0.75 is written first and then
    // overwritten by the originals saved before any change.
    if (bManagedPreTypeScore) {
      candidate.setPreThoroughfareTypeScore(0.75d);
    }

    if (((FRA_InternalMatchPreferences) preferences).isIgnoreType()) {
      candidate.setPreThoroughfareTypeScore(originalPreTypeScore);
      candidate.setPostThoroughfareTypeScore(originalPostTypeScore);
    }

    // neither city nor postcode matched exactly: reject if the first two postcode digits differ
    if ((candidate.getAreaName3Score() != 1d) && (candidate.getPostCode1Score() != 1d)) {
      String pc = scoringAddress.getPostCode1();
      if ((pc != null) && (pc.length() > 1) && (candidate.getPostCode1() != null)) {
        String pc2 = pc.substring(0, 2);
        if (!candidate.getPostCode1().startsWith(pc2)) {
          candidate.setCloseMatchFlag(false);
          return;
        }
      }
    }

    // Reject incompatible post directionals
    if (!acceptablePostDirectional(candidate.getPostDirectionalScore(), scoringAddress.getPostDirectional(), candidate
        .getPostDirectional())) {
      candidate.setCloseMatchFlag(false);
      return;
    }

    // If we only have point-level matching, but fallback to street centroid is required,
    // and no exact address number match is found, fail closeness.
    if (candidate.isPointLevelCandidate() && (candidate.getAddressNumberScore() != 1L)
        && preferences.isFallbackToStreetCentroid()) {
      candidate.setCloseMatchFlag(false);
      return;
    }

  }

  /**
   * Returns true for an exact post-directional score, when either side is empty, or when the two
   * directions lie within 90 degrees; an unknown abbreviation throws from getDirectional.
   */
  private boolean acceptablePostDirectional(double postDirScore, String inputPostDir, String candidatePostDir) {
    // if directionals match up then accept no matter what the specific ones are
    if (postDirScore == 1.0d) {
      return true;
    }
    // if either directional is empty, then we will accept it
    if (StringUtils.isEmpty(inputPostDir) || StringUtils.isEmpty(candidatePostDir)) {
      return true;
    }

    return DIRECTIONAL.getDirectional(inputPostDir).acceptableDir(DIRECTIONAL.getDirectional(candidatePostDir));
  }

  @Override
  public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress scoringAddress,
      InternalMatcherConstants constants) {
    // The adjustments below read and overwrite scores the base class has just set, so this call
    // must come first.
    super.scoreCandidate(candidate, scoringAddress, constants);

    // Recalculate address score if candidate city appears
    // as the last part of the input address.
    String candCity = candidate.getAreaName3();
    String inMain = scoringAddress.getMainAddress();
    StringWithTokens toks = new StringWithTokens(inMain);
    // Example: input main address "VICTOR HUGO PARIS" and candidate city "Paris". The last token
    // is dropped and "VICTOR HUGO" is rescored against the candidate's main address.
    if ((candidate.getCombinedAddressScore() < constants.getCloseMatchCutOff()) && (candCity != null)
        && (toks.size() > 1)) {
      if (toks.getLastToken().equalsIgnoreCase(candCity)) {
        // remove last token and recalculate.
        toks.removeLast();
        Address dummy = new AddressImpl();
        dummy.setMainAddress(toks.toString());
        FRA_ScoringAddress frascor = new FRA_ScoringAddress(dummy);
        double score = frascor.scoreMainAddress(candidate.getMainAddress());
        // A perfect rescore is lowered to 0.95, so a score gained by dropping the city stays below
        // an exact 1.0.
        if (Double.compare(1.0d, score) == 0) {
          score = 0.95d;
        }
        candidate.setMainAddressScore(score);
        // Rebuilds the combined address score from the field scores, using the new main-address
        // score.
        reCalculateCombinedAddressScore(candidate, scoringAddress, constants);
      }
    }

    // Adjust Additional Fields score for certain city-matching cases.
    String inCity = scoringAddress.getAreaName3();
    String inPC = scoringAddress.getPostCode1();
    String candPC = candidate.getPostCode1();
    boolean fieldsPresent = ((candCity != null) && (inCity != null) && (inPC != null) && (candPC != null));
    double cityScore = candidate.getAreaName3Score();

    StringWithTokens swt = new StringWithTokens(inCity);
    StringWithTokens swtCand = new StringWithTokens(candCity);
    // Only a one-token input city against a multi-token candidate city qualifies; with accents
    // stripped, "Saint" matches "Saint-Étienne" as a prefix. The postcode score must also be
    // exactly 1.0, and both scores must be below the cut-off.
    if ((swt.size() == 1) && (swtCand.size() > 1)) {
      if ((candidate.getCombinedAdditionalFieldScore() < constants.getCloseMatchCutOff())
          && fieldsPresent && (cityScore < constants.getCloseMatchCutOff())
          && (Double.compare(candidate.getPostCode1Score(), 1.0d) == 0)) {
        String inCityNoAccents = StringUtils.stripAccents(inCity).toUpperCase();
        String candCityNoAccents = StringUtils.stripAccents(candCity).toUpperCase();
        if (candCityNoAccents.startsWith(inCityNoAccents)) {
          // Recalculate additional field score, pretending that the city scored at the close match cut-off.
          candidate.setAreaName3Score(constants.getCloseMatchCutOff());
          reCalculateCombineddAdditionalFieldScore(candidate, scoringAddress, constants);
          candidate.setAreaName3Score(cityScore);
        }
      }
    }

    // if AN1 and AN2 occur the opposite way round to normal, we must
    // recalculate their score.
    if (((FRA_InternalCandidateAddress) candidate).isSwappedAN1AN2()) {
      FieldScores matchedConstants = constants.getMatched();
      FieldScores blankConstants = constants.getBlank();

      double score = candidate.getCombinedAdditionalFieldScore();
      // Multiplying by the maximum undoes the normalisation that
      // reCalculateCombineddAdditionalFieldScore applies, giving back the raw weighted sum.
      score = score * getMaximumAdditionalFieldScore();
      boolean hasAN1 = fieldExists(scoringAddress.getAreaName1());
      boolean hasAN2 = fieldExists(scoringAddress.getAreaName2());
      // The AN1 and AN2 terms are removed with the weights the input's field presence chose. They
      // are added back with the other field's presence: with AN1 only, matched-AN1 and blank-AN2
      // come out and blank-AN1 and matched-AN2 go in.
      score -= ((hasAN1) ? matchedConstants.getAreaName1() : blankConstants.getAreaName1())
          * candidate.getAreaName1Score();
      score -= ((hasAN2) ? matchedConstants.getAreaName2() : blankConstants.getAreaName2())
          * candidate.getAreaName2Score();
      score += ((hasAN2) ? matchedConstants.getAreaName1() : blankConstants.getAreaName1())
          * candidate.getAreaName1Score();
      score += ((hasAN1) ? matchedConstants.getAreaName2() : blankConstants.getAreaName2())
          * candidate.getAreaName2Score();
      // Divides by the swapped maximum stored by computeMaximumAdditionalFieldScore; before that
      // it is 0, giving Infinity or NaN.
      candidate.setCombinedAdditionalFieldScore(score / this.m_maximumAdditionalFieldScoreForSwappedAN1AN2);

      // Rebuilds the input match score from the adjusted scores.
      candidate.buildInputMatchScore(scoringAddress, matchedConstants);
    }
  }

  @Override
  public void computeMaximumAdditionalFieldScore(Address scoringAddress, InternalMatcherConstants constants) {
    super.computeMaximumAdditionalFieldScore(scoringAddress, constants);
    double maxScore = getMaximumAdditionalFieldScore();
    boolean hasAN1 = fieldExists(scoringAddress.getAreaName1());
    boolean hasAN2 = fieldExists(scoringAddress.getAreaName2());
    // The swap changes the maximum only when exactly one of AN1/AN2 is present. Example weights:
    // matched AN1 10, blank AN1 2, matched AN2 8, blank AN2 1; with AN1 only, the maximum M
    // becomes M-10-1+2+8 = M-1.
    if (hasAN1 ^ hasAN2) {
      FieldScores matchedConstants = constants.getMatched();
      FieldScores blankConstants = constants.getBlank();

      maxScore -= ((hasAN1) ? matchedConstants.getAreaName1() : blankConstants.getAreaName1());
      maxScore -= ((hasAN2) ? matchedConstants.getAreaName2() : blankConstants.getAreaName2());
      maxScore += ((hasAN1) ? blankConstants.getAreaName1() : matchedConstants.getAreaName1());
      maxScore += ((hasAN2) ? blankConstants.getAreaName2() : matchedConstants.getAreaName2());
      this.m_maximumAdditionalFieldScoreForSwappedAN1AN2 = maxScore;
    } else {
      // With both or neither field present, swapping the weights changes nothing, so the base
      // maximum is used.
      this.m_maximumAdditionalFieldScoreForSwappedAN1AN2 = maxScore;

    }
  }

  @Override
  public boolean removeSecondCandidate(InternalCandidateAddress best, InternalCandidateAddress other) {
    // Always keeps the second candidate.
    return false;
  }

  /**
   * Weights each field score by its matched weight when the input or the candidate has the field,
   * and by its blank weight otherwise; the address number checks only the input's parsed number.
   * The result is normalised and capped at 1.0.
   */
  private void reCalculateCombinedAddressScore(InternalCandidateAddress candidate, ScoringAddress scoringAddress,
      InternalMatcherConstants constants) {
    double score = 0.0;
    double typeDelta = 0.0;

    FieldScores matchedConstants = constants.getMatched();
    FieldScores blankConstants = constants.getBlank();
    if (scoringAddress.getParsedAddressNumber() != null) {
      score = score + candidate.getAddressNumberScore() * matchedConstants.getAddressNumber();
    } else {
      score = score + candidate.getAddressNumberScore() * blankConstants.getAddressNumber();
    }

    if (fieldExists(scoringAddress.getPreAddress()) || fieldExists(candidate.getPreAddress())) {
      score = score + matchedConstants.getPreAddress() * candidate.getPreAddressScore();
    } else {
      score = score + blankConstants.getPreAddress() * candidate.getPreAddressScore();
    }

    if (fieldExists(scoringAddress.getMainAddress()) || fieldExists(candidate.getMainAddress())) {
      score = score + matchedConstants.getMainAddress() * candidate.getMainAddressScore();
    } else {
      score = score + blankConstants.getMainAddress() * candidate.getMainAddressScore();
    }

    if (fieldExists(scoringAddress.getPostAddress()) || fieldExists(candidate.getPostAddress())) {
      score = score + matchedConstants.getPostAddress() * candidate.getPostAddressScore();
    } else {
      score = score + blankConstants.getPostAddress() * candidate.getPostAddressScore();
    }

    if (fieldExists(scoringAddress.getPreThoroughfareType()) || fieldExists(candidate.getPreThoroughfareType())) {
      score = score + matchedConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
      if (!fieldExists(scoringAddress.getPreThoroughfareType())) {
        // The candidate has a type the input lacks, so the numerator uses the larger matched
        // weight. The denominator grows by the same difference: with matched 5 and blank 2, it
        // rises by 3.
        typeDelta += matchedConstants.getPreThoroughfareType() - blankConstants.getPreThoroughfareType();
      }
    } else {
      score = score + blankConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
    }
    if (fieldExists(scoringAddress.getPostThoroughfareType()) || fieldExists(candidate.getPostThoroughfareType())) {
      score = score + matchedConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();
      if (!fieldExists(scoringAddress.getPostThoroughfareType())) {
        typeDelta += matchedConstants.getPostThoroughfareType() - blankConstants.getPostThoroughfareType();
      }
    } else {
      score = score + blankConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();
    }

    // Additional parser fields count only when the candidate has them, with no blank-weight term
    // otherwise.
    if (candidate.hasAdditionalFields()) {
      score = score + matchedConstants.getAdditionalFields() * candidate.getAdditionalParserFieldsScore();
    }
    candidate.setCombinedAddressScore(Math.min(score / (getMaximumAddressScore() + typeDelta), 1.0d));
  }

  /**
   * Unlike the address recomputation, weights depend only on whether the input has each field. The
   * sum is divided by the base maximum without a 1.0 cap, and scoreCandidate calls this with a
   * temporarily raised city score.
   */
  protected void reCalculateCombineddAdditionalFieldScore(InternalCandidateAddress candidate,
      ScoringAddress scoringAddress, InternalMatcherConstants constants) {
    double score = 0.0;
    FieldScores matchedConstants = constants.getMatched();
    FieldScores blankConstants = constants.getBlank();

    if (fieldExists(scoringAddress.getPostCode1())) {
      score = score + matchedConstants.getPostalCode1() * candidate.getPostCode1Score();
    } else {
      score = score + blankConstants.getPostalCode1() * candidate.getPostCode1Score();
    }

    if (fieldExists(scoringAddress.getPostCode2())) {
      score = score + matchedConstants.getPostalCode2() * candidate.getPostCode2Score();
    } else {
      score = score + blankConstants.getPostalCode2() * candidate.getPostCode2Score();
    }

    if (fieldExists(scoringAddress.getAreaName1())) {
      score = score + matchedConstants.getAreaName1() * candidate.getAreaName1Score();
    } else {
      score = score + blankConstants.getAreaName1() * candidate.getAreaName1Score();
    }

    if (fieldExists(scoringAddress.getAreaName2())) {
      score = score + matchedConstants.getAreaName2() * candidate.getAreaName2Score();
    } else {
      score = score + blankConstants.getAreaName2() * candidate.getAreaName2Score();
    }

    if (fieldExists(scoringAddress.getAreaName3())) {
      score = score + matchedConstants.getAreaName3() * candidate.getAreaName3Score();
    } else {
      score = score + blankConstants.getAreaName3() * candidate.getAreaName3Score();
    }

    if (fieldExists(scoringAddress.getAreaName4())) {
      score = score + matchedConstants.getAreaName4() * candidate.getAreaName4Score();
    } else {
      score = score + blankConstants.getAreaName4() * candidate.getAreaName4Score();
    }

    if (fieldExists(scoringAddress.getUnitType())) {
      score = score + matchedConstants.getUnitType() * candidate.getUnitTypeScore();
    } else {
      score = score + blankConstants.getUnitType() * candidate.getUnitTypeScore();
    }

    candidate.setCombinedAdditionalFieldScore(score / this.getMaximumAdditionalFieldScore());

  }

}
