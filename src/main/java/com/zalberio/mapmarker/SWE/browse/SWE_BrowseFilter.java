package com.zalberio.mapmarker.SWE.browse;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.SWE_InternalBrowseAddress;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_GeoInfoRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.browse.IBrowseFilter;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Browse filter to remove duplicate records and records with area names that
 * are too far from the inputs.
 *
 * This filter removes multiple addresses with the same name and filters out all
 * addresses whose area names and postcodes do not pass the checks against the
 * input address.
 */
public class SWE_BrowseFilter implements IBrowseFilter {

  /** {@inheritDoc} */
  @Override
  public List filterAddresses(IConstraints constraints, Address pa,
      List candidates) throws MatcherException {
    // Null or empty lists come back as they are, so callers may receive null.
    if (candidates == null || candidates.isEmpty()) {
      return candidates;
    }

    // Duplicates go first, so the area checks and the scorer only run on one address per street
    // identifier.
    removeDuplicateAddresses(candidates);
    return filterCandidates(constraints, pa, candidates);
  }

  /**
   * Removes addresses that have the same address+area names as an early one in
   * the list
   * 
   * @param candidates
   *          List&lt;SWE_InternalBrowseAddress&gt;
   */
  protected void removeDuplicateAddresses(List candidates) {
    // Relies on StreetBasedIdentifier equality and hashing; the first occurrence in list order is
    // kept and later ones are removed from the caller's list in place.
    Set set = new HashSet(candidates.size());
    for (Iterator iter = candidates.iterator(); iter.hasNext();) {
      SWE_InternalBrowseAddress SWEBrowseAddress = (SWE_InternalBrowseAddress) iter.next();
      SWE_InternalBrowseAddress.StreetBasedIdentifier identifier = SWEBrowseAddress.getStreetBasedIdentifier();

      if (set.contains(identifier)) {
        iter.remove();
      } else {
        set.add(identifier);
      }
    }
  }

  /**
   * Applies checks on the area names
   * @param constraints user constraints for this lookup.
   * @param pa the original input address being processed.
   * @param candidates list of SWE_InternalBrowseAddress to filter.
   * @return a new sorted list of SWE_InternalBrowseAddresses.
   */
  protected List filterCandidates(IConstraints constraints, Address pa,
      List candidates) {
    FieldScores thresholds = constraints.getHandler().getMatcherConstants().getFieldScores();
    // One scorer is made per call and shared by every candidate and segment checked below.
    StringScorer scorer = ((CoreHandler) constraints.getHandler()).getScoringHelper().makeStringScorer();

    List filteredCandidates = new ArrayList(candidates.size());

    for (Iterator iter = candidates.iterator(); iter.hasNext();) {
      SWE_InternalBrowseAddress address = (SWE_InternalBrowseAddress) iter.next();
      SWE_InternalBrowseAddress filteredAddress = filterAddress(address, pa, thresholds, constraints, scorer);
      if (filteredAddress != null) {
        filteredCandidates.add(filteredAddress);
      }
    }

    // Sorting happens after filtering, so exact matches of the input lead only among the surviving
    // addresses.
    Collections.sort(filteredCandidates, new BrowseAddressComparator(pa));

    return filteredCandidates;
  }

  /**
   * Apply area name checks on all segments of an InternalBrowseAddress.
   * @param address address whose segments are checked.
   * @param inputAddress original user input.
   * @param thresholds string quality thresholds set in user constraints.
   * @param constraints user constraints.
   * @param scorer string quality check utility.
   * @return null if there are no segments left, or a new address holding the passed segments.
   */
  protected SWE_InternalBrowseAddress filterAddress(InternalBrowseAddress address,
      Address inputAddress, FieldScores thresholds, IConstraints constraints,
      StringScorer scorer) {
    // The copy starts with no segments here; only segments that pass are added, so the input
    // address is left untouched.
    SWE_InternalBrowseAddress filteredAddress = new SWE_InternalBrowseAddress(address);

    for (int index = 0, segmentCount = address.getSegmentCount(); index < segmentCount; ++index) {
      Segment segment = address.getSegmentAt(index);
      if (filterSegment(segment, inputAddress, thresholds, constraints, scorer)) {
        filteredAddress.addSegment(segment);
      }
    }

    // An address with every segment rejected is dropped rather than returned empty.
    if (filteredAddress.getSegmentCount() > 0) {
      return filteredAddress;
    } else {
      return null;
    }
  }

  /**
   * Applies area name checks to a segment.
   * @param segment segment to filter.
   * @param inputAddress original user input.
   * @param thresholds string quality thresholds set in user constraints.
   * @param constraints user constraints.
   * @param scorer string quality check utility.
   * @return true if the segment has passed, false otherwise.
   */
  protected boolean filterSegment(Segment segment, Address inputAddress,
      FieldScores thresholds, IConstraints constraints, StringScorer scorer) {
    SWE_GeoInfoRecord geoInfoRecord = (SWE_GeoInfoRecord) segment.getGeoInfoRecord();
    
    // An input with no area name 3, area name 4 or postcode rejects every segment.
    if (StringUtils.isEmpty(inputAddress.getAreaName3())
        && StringUtils.isEmpty(inputAddress.getAreaName4())
        && StringUtils.isEmpty(inputAddress.getPostCode1())) {
      return false;
    }
    if (!passesPostcodeFilter(inputAddress.getPostCode1(), segment.getLeftPostCode1(),
        segment.getRightPostCode1(), thresholds.getPostalCode1(), constraints.isMustMatchPostalCode(), scorer)) {
      return false;
    }
    // With a geo info record its single area name is used as the left value, the right is null,
    // and its alternates are checked; without one the segment's left and right values are used and
    // there are no alternates.
    String leftValue = (null == geoInfoRecord) ? segment.getLeftAreaName1() : geoInfoRecord.getAreaName1();
    String rightValue = (null == geoInfoRecord) ? segment.getRightAreaName1() : null;
    String[] recordAlts = (null == geoInfoRecord) ? null : geoInfoRecord.getAltAreaName1Array();
    if (!passesFilter(inputAddress.getAreaName1(), leftValue, rightValue, 
        recordAlts, thresholds.getAreaName1(), constraints.isMustMatchArea1(), scorer)) {
      return false;
    }

    leftValue = (null == geoInfoRecord) ? segment.getLeftAreaName2() : geoInfoRecord.getAreaName2();
    rightValue = (null == geoInfoRecord) ? segment.getRightAreaName2() : null;
    recordAlts = (null == geoInfoRecord) ? null : geoInfoRecord.getAltAreaName2Array();
    
    if (!passesFilter(inputAddress.getAreaName2(), leftValue, rightValue, 
        recordAlts, thresholds.getAreaName2(), constraints.isMustMatchArea2(), scorer)) {
      return false;
    }

    leftValue = (null == geoInfoRecord) ? segment.getLeftAreaName3() : geoInfoRecord.getAreaName3();
    rightValue = (null == geoInfoRecord) ? segment.getRightAreaName3() : null;
    recordAlts = (null == geoInfoRecord) ? null : geoInfoRecord.getAltAreaName3Array();

    String leftArea4 = (null == geoInfoRecord) ? segment.getLeftAreaName4() : geoInfoRecord.getAreaName4();
    String rightArea4 = (null == geoInfoRecord) ? segment.getRightAreaName4() : null;
    String[] recordAlts4 = (null == geoInfoRecord) ? null : geoInfoRecord.getAltAreaName4Array();

    // Both area 3 and area 4 must pass to accept outright; the swapped checks below allow the
    // input to have put a name in the other level.
    boolean matchesArea3 = passesFilter(inputAddress.getAreaName3(), leftValue, rightValue,
        recordAlts, thresholds.getAreaName3(), constraints.isMustMatchArea3(), scorer);
    boolean matchesArea4 = passesFilter(inputAddress.getAreaName4(), leftArea4, rightArea4,
        recordAlts4, thresholds.getAreaName4(), constraints.isMustMatchArea4(), scorer);
    if (matchesArea3 && matchesArea4) {
      return true;
    }

    // if we have an AN4 in the input and it matches the record's AN3 then that's also a match.
    if (!StringUtils.isEmpty(inputAddress.getAreaName4())
        && passesFilter(inputAddress.getAreaName4(), leftValue, rightValue, recordAlts,
        thresholds.getAreaName3(), constraints.isMustMatchArea3(), scorer)) {
      return true;
    }

    // if we have an AN3 in the input and it matches the record's AN4 then that's also a match.
    if (!StringUtils.isEmpty(inputAddress.getAreaName3())
        && passesFilter(inputAddress.getAreaName3(), leftArea4, rightArea4, recordAlts4,
        thresholds.getAreaName4(), constraints.isMustMatchArea4(), scorer)) {
      return true;
    }

    return false;
  }

  /**
   * Does the string check on an area name
   * 
   * @param input
   *          user input
   * @param leftValue
   *          value on the left side of the segment
   * @param rightValue
   *          value on the right side of the segment
   * @param aliases
   *          an array of the alternate area names in the record, may be null.
   * @param scoreThreshold
   *          quality score threshold from user constraints.
   * @param bMustMatch
   *          true if only an exact match passes
   * @param scorer
   *          string quality assessor.
   * @return true if it's OK, false otherwise.
   */
  protected boolean passesFilter(String input, String leftValue, String rightValue,
      String[] aliases, double scoreThreshold, boolean bMustMatch,
      StringScorer scorer) {
    // A null or empty input field places no restriction.
    if (StringUtils.isEmpty(input)) {
      return true;
    }

    double score = scorer.scoreString(input, leftValue);
    // A score of exactly 1.0 passes even when bMustMatch is set; otherwise the threshold applies
    // only when must-match is off.
    if (score == 1.0) {
      return true;
    }
    if (!bMustMatch && (score >= scoreThreshold)) {
      return true;
    }

    score = scorer.scoreString(input, rightValue);
    if (score == 1.0) {
      return true;
    }
    if (!bMustMatch && (score >= scoreThreshold)) {
      return true;
    }

    // Alternates are tried only after both sides fail.
    if (null == aliases) {
      return false;
    }

    for (String alias : aliases) {
      score = scorer.scoreString(input, alias);
      if (score == 1.0) {
        return true;
      }
      if (!bMustMatch && (score >= scoreThreshold)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Same rules as passesFilter, but with no alternates: left side, then right side.
   */
  protected boolean passesPostcodeFilter(String input, String leftValue, String rightValue,
      double scoreThreshold, boolean bMustMatch, StringScorer scorer) {
    if (null == input) {
      return true;
    }
    double score = scorer.scoreString(input, leftValue);
    if (score == 1.0) {
      return true;
    }
    if (!bMustMatch && (score >= scoreThreshold)) {
      return true;
    }
    score = scorer.scoreString(input, rightValue);
    if (score == 1.0) {
      return true;
    }
    if (!bMustMatch && (score >= scoreThreshold)) {
      return true;
    }

    return false;
  }

}
