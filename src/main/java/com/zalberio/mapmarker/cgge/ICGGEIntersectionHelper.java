/*
 * Country- and language-specific intersection logic: decides whether scoring an intersection can
 * stop early, and derives its candidate count from a maximum.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.InternalIntersectionScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;

public interface ICGGEIntersectionHelper {
    void init(String country, String language) throws CGGEInternalException;
    boolean shortCircuitIntersection(InternalIntersectionScoringAddress scoreAddr, ParsedAddress parsedAddr);
    int computeCandidateCountForIntersection(int maxCandidateCounts);
}
