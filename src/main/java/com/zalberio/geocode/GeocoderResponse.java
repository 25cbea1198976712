package com.zalberio.geocode;

import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The answer of a geocoding engine: its candidates, the candidate counts and custom values.
 */
public class GeocoderResponse implements Response, Serializable {

    private static final long serialVersionUID = 4176393529184018432L;

    /**
     * The references are final, but the contents change through the getters.
     */
    private final List<Candidate> candidates = new ArrayList<Candidate>();
    private final Map<String, String> customValues = new HashMap<String, String>();
    private int totalPossibleCandidates;
    private int totalMatches;

    public GeocoderResponse(List<Candidate> candidates, int totalPossibleCandidates, int totalMatches) {
        // Copies the given candidates into this object's own list. A null list throws
        // NullPointerException.
        this.candidates.addAll(candidates);
        this.totalPossibleCandidates = totalPossibleCandidates;
        this.totalMatches = totalMatches;
    }

    @Override
    public List<Candidate> getCandidates() {
        return candidates;
    }

    @Override
    public int getTotalPossibleCandidates() {
        return totalPossibleCandidates;
    }

    @Override
    public int getTotalMatches() {
        return totalMatches;
    }

    @Override
    public Map<String, String> getCustomValues() {
        // Returns the live map. Entries put into it show up in getCustomFieldKeys() and
        // getCustomFieldValue().
        return customValues;
    }

    @Override
    public Set<String> getCustomFieldKeys() {
        return customValues.keySet();
    }

    @Override
    public String getCustomFieldValue(String aKey) {
        // Returns null for a key that is absent.
        return customValues.get(aKey);
    }

    @Override
    public String toString() {
        return "GeocoderResponse{candidates=" + candidates + ", totalPossibleCandidates=" + totalPossibleCandidates
                + ", totalMatches=" + totalMatches + ", customValues=" + customValues + '}';
    }
}
