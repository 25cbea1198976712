package com.zalberio.geocode.service;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.Response;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class represents a valid response to a GeocodeService query. It contains
 * only the result candidates, if any. If no candidates exist (either because
 * the input address did not cause any or the matching preferences filtered
 * them out), then the returned list will be empty. Throughout the API, the
 * convention is always to return a list (rather than a null pointer);
 * 
 *
 */
public class GeocodeServiceResponse {
    private List<Candidate> candidates;

    private int totalPossibleCandidates;

    private int totalMatches;

    /**
     * Always non-null. It starts empty and is only ever added to, so a response without custom
     * values gives an empty map.
     */
    private Map<String,String> customValues;
    {
        customValues = new HashMap<String,String>();
    }

    /**
     * Fails fast on a null internal response, so every field is filled from a real response.
     */
    public GeocodeServiceResponse(Response internalResponse ) throws GeocodingException {


        if(internalResponse == null) {
            throw new GeocodingException("internal response null", ExceptionCode.REQUIRED_PARAMETER_MISSING);
        }

        this.totalPossibleCandidates = internalResponse.getTotalPossibleCandidates();
        this.totalMatches = internalResponse.getTotalMatches();
        this.candidates = internalResponse.getCandidates();
        Map<String,String> internalCustomValues = internalResponse.getCustomValues();
        // Only non-empty maps are copied. The values are copied into this object's own map, not
        // shared with the internal response.
        if ( internalCustomValues != null && (!internalCustomValues.isEmpty() )) {
            customValues.putAll(internalCustomValues);
        }
    }

    /**
     * Return the list of candidate addresses, each with status information.
     *
     * @return a non-null list of candidate addresses.
     */
    public List<Candidate> getCandidates() {
        // Keeps the API rule of returning a list, never null, when the internal response had no
        // candidates.
        if (candidates == null) {
            return Collections.emptyList();
        } else {
            return candidates;
        }
    }

    /**
     * Get the total number of candidates that were possible, unbounded by
     * preferences.
     *
     * @return the total number of possible candidates.
     */
    public int getTotalPossibleCandidates() {
        return totalPossibleCandidates;
    }

    /**
     * Return the total number of candidates that were found, which satisfy the
     * {@link Preferences} set within the {@link GeocodeRequest} object.
     *
     * @return the total number of candidates that were found.
     */
    public int getTotalMatches() {
        return totalMatches;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        ToStringBuilder stringBuilder = new ToStringBuilder(this);
        stringBuilder.append("candidates", candidates);
        stringBuilder.append("totalPossibleCandidates", totalPossibleCandidates);
        stringBuilder.append("totalMatches", totalMatches);
        stringBuilder.append("customValues", customValues);
        return stringBuilder.toString();
    }

    /***
     * Custom values submitted on request may be piped back to the response.
     *
     * @return map accessible using keys that match the keys of the paramaters
     * used on the request
     */
    public Map<String,String> getCustomValues() {
        // This returns the live map, so changes made by the caller show up in getCustomFieldKeys
        // and getCustomFieldValue.
        return customValues;
    }

    /**
     * Gets the names or keys for all the custom values
     * @return set of keys for the custom values
     */
    public Set<String> getCustomFieldKeys() {
        return customValues.keySet();
    }

    /**
     * Gets the value for a specified key
     * @param key the key that identifies the field, obtained from returned values
     * @return Value associated with the field name
     */
    public String getCustomFieldValue(String key) {
        // Returns null for a key that was not sent back.
        return customValues.get(key);
    }

}
