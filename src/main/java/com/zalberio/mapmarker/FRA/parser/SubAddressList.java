package com.zalberio.mapmarker.FRA.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("hiding")
public class SubAddressList extends ArrayList<SubAddressItem> {

    /**
     * Types that carry too little on their own; they are treated more loosely when missing and
     * more strictly when matched.
     */
    private static final Set<Integer> LIMITED_DATA_ITEM_TYPES = new HashSet<Integer>(Arrays.asList(SubAddressItem.TYPE_UNIT, SubAddressItem.TYPE_CORRIDOR, SubAddressItem.TYPE_FLOOR));

    protected static final String ET_AS_AND = " ET ";

    HashMap<Integer, List<SubAddressItem>> typeToItemMap = new HashMap<Integer, List<SubAddressItem>>();

    public List<SubAddressItem> getItemsForType(int type) {
        // Rebuilt on each call, so it reflects the current list contents. Returns null, not an
        // empty list, when no item has the type.
        typeToItemMap.clear();
        populateTypeToItemMap();

        return typeToItemMap.get(type);
    }

    private void populateTypeToItemMap() {
        for (SubAddressItem item : this) {
            int type = item.getType();
            List<SubAddressItem> list = typeToItemMap.get(type);

            if (list == null) {
                list = new ArrayList<SubAddressItem>();
                typeToItemMap.put(type, list);
            }

            list.add(item);
        }
    }

    /**
     * Returns index of entry in scoreMap that points to thisOtherIndex, or -1 if it cannot be
     * found.
     */
    protected int indexOfScoredOther(Map<Integer, OtherScore> scoreMap, int otherIndex) {
        for (Map.Entry<Integer, OtherScore> entry: scoreMap.entrySet()) {
            if (entry.getValue().index == otherIndex)
                return entry.getKey();
        }

        return -1;
    }

    /**
     * Find the best OtherScore match for a given SubAddressItem {@code myItem} out of all {@code SubAddressItem}s
     * in list {@code other}
     *
     * @param myItem
     * @param other
     * @param perfectOtherIdxs Contains indxs of {@code other} items that have a perfect match to an item
     *      in this SubAddressList. This helps lighten scoring times, as we are guaranteed that a perfect match
     *      will not improve (and thus no reason to score against it).
     * @param ignoredOthers Elements are indexes of {@code other} items that {@code myItem} should not score against.
     * @return Best {@code OtherScore} found, or {@code Null} if no entry in {@code other} scored better than 0.
     */
    @SuppressWarnings("null")
    protected OtherScore findBestOtherMatch(SubAddressItem myItem, SubAddressList other, Set<Integer> perfectOtherIdxs, Set<Integer> ignoredOthers) {
        double bestScore = 0;
        int bestOtherIdx = -1;

        for (int otherIdx = 0; otherIdx < other.size(); otherIdx++) {
            // Skipped others include those already matched perfectly. A perfect match is recorded
            // in perfectOtherIdxs here, so the caller's set changes.
            if (perfectOtherIdxs.contains(otherIdx) || ignoredOthers.contains(otherIdx)) {
                continue;
            }

            SubAddressItem otherItem = other.get(otherIdx);
            double curScore = myItem.score(otherItem);

            // A score of 1 cannot be beaten, so the search stops at the first one.
            if (curScore == 1) {
                perfectOtherIdxs.add(otherIdx);
                return new OtherScore(otherIdx, curScore);
            }

            if (curScore > bestScore) {
                bestScore = curScore;
                bestOtherIdx = otherIdx;
            }
        }

        // Only scores above 0 count, so all-zero results give null.
        if (bestOtherIdx < 0) {
            return null;
        }

        return new OtherScore(bestOtherIdx, bestScore);
    }

    /**
     * Find index of the matching keyword for this value in the subAddress list. This function
     * requires an exact match, ignoring case.
     *
     * @param input Keyword to look for, eg "Suite".
     * @param list List to search, or null.
     * @return The index of the matching subAddress, or -1, if none found.
     */
    public int findIndexOfMatchToInput(String input, SubAddressList list) {
        if ((list == null) || list.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < list.size(); ++i) {
            SubAddressItem item = list.get(i);
            if (item.getKeywordDescriptor() == null) {
                continue;
            } else if (StringUtils.equalsIgnoreCase(input, item.getKeywordDescriptor().getMatchedInputValue())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * @param inputUPPER a string to search for in case sensitive mode.
     * @param list may be null
     * @return List of Subaddress items in list that have a value that contains the input, or empty
     *         list if no matches found.
     */
    public List<SubAddressItem> findItemsContaining(String inputUPPER, SubAddressList list) {
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }

        List<SubAddressItem> found = new ArrayList<SubAddressItem>();
        for (SubAddressItem item : list) {
            String value = item.getValue();
            if (StringUtils.contains(value, inputUPPER)) {
                found.add(item);
            }
        }

        return found;
    }

    /**
     * @param etItem
     * @param prevItem
     * @param compareList List to search for a match.
     * @return Best match against CompareList if this ET can be conjucted to the previous item, NULL
     *         otherwise.
     */
    protected OtherScore findMatchingANDforET(SubAddressItem etItem, SubAddressItem prevItem,
            SubAddressList compareList) {
        if (etItem == null || prevItem == null) {
            return null;
        }

        // Shortcircuit: If list contains no " ET " values, there can be no match.
        List<SubAddressItem> possibles = findItemsContaining(ET_AS_AND, compareList);

        if ((possibles == null) || possibles.isEmpty()) {
            return null;
        }

        // Create a test record for matching these ET & PREV
        SubAddressItem testAND = new SubAddressItem();
        testAND.setKeywordDescriptor(prevItem.getKeywordDescriptor());
        // Joins the item before ET with the ET item, e.g. "A" and "B" give "A ET B", to compare
        // with a single value written the same way in the other list.
        testAND.setValue(prevItem.getValue() + ET_AS_AND + etItem.getValue());

        SubAddressList testList = new SubAddressList();
        testList.addAll(possibles);

        // The index found refers to testList, which keeps only the items containing " ET ", so it
        // is mapped back to the position of the same item in compareList.
        OtherScore best = findBestOtherMatch(testAND, testList, new HashSet<Integer>(), Collections.<Integer> emptySet());
        if (best != null) {
            SubAddressItem matched = testList.get(best.index);
            for (int i = 0; i < compareList.size(); i++) {
                if (compareList.get(i) == matched) {
                    best.index = i;
                    break;
                }
            }
        }
        return best;
    }

    /**
     * Computes a score for the match between this subaddress list and {@code other}
     *
     * @param other Entry to be scored
     * @return Score from 0 to 1. 0 represents two completely unrelated lists, and 1 represents a
     *         complete match with {@code other}.
     */
    public double computeScore(SubAddressList other) {
        if (other == null) {
            if (isEmpty()) {
                return 1;
            }

            return 0;
        }

        int myCount = size();
        int otherCount = other.size();

        // With one side empty, the result is 1 only when every item in this list is a limited-data
        // type. When this list is the empty one, the loop does not run, so the result is always 1.
        if (myCount == 0 || otherCount == 0) {
            // If both lists are of zero size, a perfect match has been found
            if (myCount == otherCount) {
                return 1;
            }

            // If either is of zero count, but the following has a limited data item type,
            // then the subaddress item even though it provides some data, it can be
            // ignored. Ex: find Suite A @ blah vs just find blah
            for (SubAddressItem item: this) {
                if (!LIMITED_DATA_ITEM_TYPES.contains(item.getType())) {
                    return 0;
                }
            }

            return 1;

        }

        HashSet<Integer> myRescoreIdxs = new HashSet<Integer>();
        HashMap<Integer, OtherScore> scoreMap = new HashMap<Integer, SubAddressList.OtherScore>(
                myCount);
        HashSet<Integer> perfectOtherIdxs = new HashSet<Integer>();

        // Search for ET items & provide a score for them:
        int myET = findIndexOfMatchToInput("ET", this);
        int otherET = findIndexOfMatchToInput("ET", other);
        int myMatchedETAsANDidx = -1, myMatchedETAsANDidxEnd = -1;
        OtherScore andScore;

        // Shortcircuit: Find any match between ET & "AND X SUITE"
        if (otherET > 0 && getItemsForType(SubAddressItem.TYPE_FLOOR) == null) {
            andScore = findMatchingANDforET(other.get(otherET), other.get(otherET - 1), this);
            if (andScore != null && andScore.score >= .95) {
                myMatchedETAsANDidx = andScore.index;
                perfectOtherIdxs.add(otherET);
                perfectOtherIdxs.add(otherET - 1);
                // Set the index to the start of the AND logic
                andScore.index = otherET - 1;
                scoreMap.put(myMatchedETAsANDidx, andScore);
            }
        } else if (myET > 0 && other.getItemsForType(SubAddressItem.TYPE_FLOOR) == null) {
            andScore = findMatchingANDforET(get(myET), get(myET - 1), other);
            if (andScore != null && andScore.score >= .95) {
                myMatchedETAsANDidx = myET - 1;
                myMatchedETAsANDidxEnd = myET;
                perfectOtherIdxs.add(andScore.index);
                scoreMap.put(myMatchedETAsANDidx, andScore);
            }
        }

        // Greedy pass: each item takes its best free other. When two items claim the same other,
        // the lower score is queued to be scored again.
        for (int myCurrentIdx = 0; myCurrentIdx < size(); myCurrentIdx++) {
            SubAddressItem myItem = get(myCurrentIdx);

            OtherScore bestOtherMatch = null;
            // Did a previous match exist for this AND & ET statement?
            if (myCurrentIdx == myMatchedETAsANDidx) {
                bestOtherMatch = scoreMap.get(myMatchedETAsANDidx);
            } else if (myCurrentIdx == myMatchedETAsANDidxEnd) {
                bestOtherMatch = null;
            } else {
                bestOtherMatch = findBestOtherMatch(myItem, other, perfectOtherIdxs, Collections.<Integer> emptySet());
            }

            if (bestOtherMatch != null && bestOtherMatch.index >= 0) {
                int previousMatch = indexOfScoredOther(scoreMap, bestOtherMatch.index);

                if (previousMatch >= 0 && previousMatch != myCurrentIdx) {
                    double previousScore = scoreMap.get(previousMatch).score;

                    // Old one is a better match, so the curItem must be re-scored
                    if (previousScore > bestOtherMatch.score) {
                        myRescoreIdxs.add(myCurrentIdx);
                        continue;
                    }

                    // Remove the index of the old, inferior match and put it on the re-scoring list
                    myRescoreIdxs.add(previousMatch);
                }

                // Add the new one
                scoreMap.put(myCurrentIdx, bestOtherMatch);
            }
        }

        // Re-score bad matches against not-yet-perfect matched items
        if (!myRescoreIdxs.isEmpty()) {
            for (Integer needsRescoring : myRescoreIdxs) {
                scoreMap.remove(needsRescoring);
            }

            HashSet<Integer> alreadyMatchedOtherIdxs = new HashSet<Integer>();
            for (Map.Entry<Integer, OtherScore> entry : scoreMap.entrySet()) {
                alreadyMatchedOtherIdxs.add(entry.getValue().index);
            }

            // The retry excludes others that are already matched, so each other is held by at most
            // one item.
            for (int myCurrentIdx = 0; myCurrentIdx < size(); myCurrentIdx++) {
                if (myRescoreIdxs.contains(myCurrentIdx)) {
                    SubAddressItem myItem = get(myCurrentIdx);

                    OtherScore bestOtherMatch = findBestOtherMatch(myItem, other, perfectOtherIdxs,
                            alreadyMatchedOtherIdxs);
                    if (bestOtherMatch != null && bestOtherMatch.index >= 0) {
                        int previousMatch = indexOfScoredOther(scoreMap, bestOtherMatch.index);

                        // If there was a better match against the old entry, this is useless
                        if (previousMatch >= 0) {
                            continue;
                        }

                        scoreMap.put(myCurrentIdx, bestOtherMatch);
                    }
                }
            }
        }

        // Now compute the overall score with everything matched up to this point.
        return computeScoreOnMatched(scoreMap, other);
    }

    // Weight given to each unmatched unknown item in both lists; it is counted like an unmatched
    // item, so unknowns that match nothing lower the score.
    private static double UNMATCHED_UNKNOWNS_SCORE = 0.0;

    /**
     * @param scoreMap
     * @param other
     * @return Overall score of this list vs other. Perfect match is 1, and bad match is 0.
     */
    protected double computeScoreOnMatched(Map<Integer, OtherScore> scoreMap, SubAddressList other) {
        int myCurrentIdx;
        int unknownCount = 0;
        int unmatchedTypes = 0;
        int unscoredTypes = 0;
        int scoredCount = 0;
        double combinedScore = 0;

        HashSet<Integer> matchedOthers = new HashSet<Integer>();

        for (myCurrentIdx = 0; myCurrentIdx < size(); myCurrentIdx++) {
            SubAddressItem myItem = get(myCurrentIdx);
            OtherScore otherScore = scoreMap.get(myCurrentIdx);

            if (otherScore != null && otherScore.index >= 0) {
                boolean badLimitedDataScore = false;
                // Limited-data items, and values joined with ET, must score at least .95. Below
                // that they still count in the divisor but add nothing to the total.
                if ((LIMITED_DATA_ITEM_TYPES.contains(myItem.getType())
                        || other.get(otherScore.index).getValue().contains(ET_AS_AND) || myItem
                        .getValue().contains(ET_AS_AND))) {
                    if (otherScore.score < .95) {
                        badLimitedDataScore = true;
                    }
                }

                scoredCount++;

                if (!badLimitedDataScore) {
                    combinedScore += otherScore.score;
                }

                matchedOthers.add(otherScore.index);

            } else if (LIMITED_DATA_ITEM_TYPES.contains(myItem.getType())
                    && other.getItemsForType(myItem.getType()) == null) {
                // Limited data items whose type does not appear at all in the other list are
                // left unscored
                unscoredTypes++;
            } else if (myItem.getType() == SubAddressItem.TYPE_UNKNOWN) {
                unknownCount++;
            } else {
                unmatchedTypes++;
            }
        }

        // Count the other list's non-matched items
        for (int otherIdx = 0; otherIdx < other.size(); otherIdx++) {
            if (matchedOthers.contains(otherIdx)) {
                continue;
            }

            int otherType = other.get(otherIdx).getType();
            if (LIMITED_DATA_ITEM_TYPES.contains(otherType)) {
                unscoredTypes++;
            } else {
                if (otherType == SubAddressItem.TYPE_UNKNOWN) {
                    unknownCount++;
                } else {
                    unmatchedTypes++;
                }
            }
        }

        // Each unmatched unknown item adds its weight to the total and one to the divisor.
        double combinedUnknownScore = unknownCount * UNMATCHED_UNKNOWNS_SCORE;

        // If all the data was limited & weak on both sides, don't penalize but note that there could
        // be two unknown-matches that score 1 and thus have mismatched data
        if (unscoredTypes == size() + other.size()) {
            if (size() == 0 || other.size() == 0) {
                return 1;
            }

            return 0;
        }

        // Example: scores .9 and 1, one unknown, one unmatched gives (1.9 + 0) / (2 + 1 + 1) =
        // .475.
        return (combinedScore + combinedUnknownScore) / (scoredCount + unknownCount + unmatchedTypes);
    }

    /**
     * Pairs an index in the other list with its score; the index is changed in place when an ET
     * pair is remapped.
     */
    private class OtherScore {
        double score;
        int index;

        public OtherScore(int idx, double score) {
            index = idx;
            this.score = score;
        }
    }
}
