package com.zalberio.mapmarker.NZL.browse;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.NZL.NZL_AddressUtils;
import com.zalberio.mapmarker.NZL.NZL_InternalBrowseAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.browse.IBrowseFilter;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Performs filtering of addresses for Browsing operations.
 */
public class NZL_BrowseFilter implements IBrowseFilter {

  /**
   * Removes duplicates from the given list in place before filtering, and returns a new list
   * unless the input is null or empty, which is returned unchanged.
   */
  public List filterAddresses(final IConstraints constraints,
      final Address pa, List candidates) throws MatcherException {
    if (candidates == null || candidates.isEmpty()) {
      return candidates;
    }
    removeDuplicateAddresses(candidates);
    candidates = filterCandidates(constraints, pa, candidates);
    return candidates;
  }

  /*
   * Remove duplicate addresses which share the same street based identifier.
   */
  private void removeDuplicateAddresses(final List candidates) {
    // Keeps the first candidate for each street based identifier and drops later ones, so list
    // order decides which duplicate survives; this needs working equals and hashCode on the
    // identifier.
    final Set set = new HashSet(candidates.size());
    for (final Iterator iter = candidates.iterator(); iter.hasNext();) {
      // Every candidate must be an NZL_InternalBrowseAddress, or the cast throws.
      final NZL_InternalBrowseAddress nldBrowseAddress = (NZL_InternalBrowseAddress)iter.next();
      final NZL_InternalBrowseAddress.StreetBasedIdentifier identifier = nldBrowseAddress.getStreetBasedIdentifier();
      if (set.contains(identifier)) {
        iter.remove();
      }
      else {
        set.add(identifier);
      }
    }
  }

  /*
   * Convert candidate addresses of type InternalBrowseAddress to
   * type NZL_InternalBrowseAddress.
   * Also, individual segments are added to an NZL_InternalBrowseAddress
   * provided that they meet the filtering requirement of the match constraints.
   * Any NZL_InternalBrowseAddress without any segments is filtered out and
   * thus not returned.
   */
  private List filterCandidates(final IConstraints constraints, final Address pa,
      final List candidates) {
    final FieldScores thresholds = constraints.getHandler().getMatcherConstants().getFieldScores();
    final StringScorer scorer = (((CoreHandler)constraints.getHandler()).getScoringHelper()).makeStringScorer();
    final List filteredCandidates = new ArrayList(candidates.size());
    for (final Iterator iter = candidates.iterator(); iter.hasNext();) {
      final NZL_InternalBrowseAddress address = (NZL_InternalBrowseAddress)iter.next();
      final NZL_InternalBrowseAddress filteredAddress = filterAddress(address, pa, thresholds, constraints, scorer);
      if (filteredAddress != null) {
        filteredCandidates.add(filteredAddress);
      }
    }
    return filteredCandidates;
  }

  /*
   * Converts address to NZL_InternalBrowseAddress type and adds individual segments
   * which met the filtering requirement of the match constraints
   */
  private NZL_InternalBrowseAddress filterAddress(final InternalBrowseAddress address, final Address inputAddress,
      final FieldScores thresholds, final IConstraints constraints, final StringScorer scorer) {
    // The returned address starts with no segments; only segments that pass the filter are added,
    // and an address left with none is dropped.
    final NZL_InternalBrowseAddress filteredAddress = (NZL_InternalBrowseAddress)constraints.getHandler()
        .getBrowseHelper().makeBrowseAddress(address);
    final int segmentCount = address.getSegmentCount();
    for (int index = 0; index < segmentCount; index++) {
      final Segment segment = address.getSegmentAt(index);
      final int dictNum = filteredAddress.getDictionaryNumber();
      final Segment filteredSegment = filterSegment(segment, dictNum,
        inputAddress, thresholds, constraints, scorer);
      if (filteredSegment != null) {
        filteredAddress.addSegment(filteredSegment);
      }
    }
    if (filteredAddress.getSegmentCount() > 0) {
      return filteredAddress;
    }
    return null;
  }

  /*
   * Determines whether a segment meets the filtering requirement of the
   * match constraints.
   * 
   * If so, returns the original segment. If not, returns null
   */
  private Segment filterSegment(final Segment segment, final int dictNum,
      final Address inputAddress, final FieldScores thresholds, final IConstraints constraints,
      final StringScorer scorer) {
    // Repackaged for every segment, because the result depends on the constraints and the input
    // address.
    final IMatchPreferences constants = constraints.getHandler().getMatchConstraintsConverter()
        .repackageGeocodingConstraints(constraints, inputAddress);
    final EMEA_GeoInfoRecord geoinfo = (EMEA_GeoInfoRecord)segment.getGeoInfoRecord();
    double an3Score = 0.0;
    double an4Score = 0.0;
    final String an3 = inputAddress.getAreaName3();
    final String an4 = inputAddress.getAreaName4();
    // ignore the AN 3 and 4 unless specified.
    if (NZL_AddressUtils.isEmpty(an3) && NZL_AddressUtils.isEmpty(an4)) {
      an3Score = 1.0;
      an4Score = 1.0;
    }
    else if (geoinfo != null) {
      an3Score = scorer.scoreString(an3, geoinfo.getAreaName3());
      an4Score = scorer.scoreString(an4, geoinfo.getAreaName4());
      if (NZL_AddressUtils.isEmpty(an4)) {
        if (an3Score == 1.0) {
          // if AN4 not specified then it is fine to mark it as an exact on
          // if AN3 matched exactly
          an4Score = 1.0;
        }
      }
      else if (NZL_AddressUtils.isEmpty(an3)) {
        // If AN3 not specified then it is acceptable to mark it as an
        // exact on if AN4 matched exactly
        if (an4Score == 1.0) {
          an3Score = 1.0;
        }
      }
      // Also scores the input city against the record's suburb and the input suburb against the
      // city, keeping the higher score, so names given in swapped fields can still match.
      if (an3Score != 1D || an4Score != 1D) {
        final double tempAn3Score = scorer.scoreString(an3, geoinfo.getAreaName4());
        final double tempAn4Score = scorer.scoreString(an4, geoinfo.getAreaName3());
        if (tempAn3Score > an3Score) {
          an3Score = tempAn3Score;
        }
        if (tempAn4Score > an4Score) {
          an4Score = tempAn4Score;
        }
      }
    }
    if (constants.getExactMatchAreaName3()) {
      if (an3Score != 1D) { return null; }
    }
    else if (!NZL_AddressUtils.isEmpty(an3) && an3Score < thresholds.getAreaName3()) { return null; }
    if (constants.getExactMatchAreaName4()) {
      if (an4Score != 1D) { return null; }
    }
    else if (!NZL_AddressUtils.isEmpty(an4) && an4Score < thresholds.getAreaName4()) { return null; }
    // Now check the postal code fields
    final String postcode1 = inputAddress.getPostCode1();
    double postcode1Score;
    // An empty input postcode counts as an exact match.
    if (NZL_AddressUtils.isEmpty(postcode1)) {
      postcode1Score = 1D;
    }
    else {
      double score = scorer.scoreString(postcode1, segment.getLeftPostCode1());
      postcode1Score = score;
      // The right-side postcode is scored only when the left is not exact, and the better of the
      // two is kept.
      if (postcode1Score != 1D) {
        score = scorer.scoreString(postcode1, segment.getRightPostCode1());
        postcode1Score = postcode1Score < score ? score : postcode1Score;
      }
    }
    if (constants.getExactMatchPostalCode1()) {
      if (postcode1Score != 1D) { return null; }
    }
    else if (postcode1Score < thresholds.getPostalCode1()) { return null; }
    return segment;
  }

}
