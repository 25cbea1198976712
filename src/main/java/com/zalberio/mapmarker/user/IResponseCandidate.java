package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

/**
 * An address returned to the client by a geocode or a reverse geocode, with its location and
 * the ranges it was found in.
 */
public interface IResponseCandidate extends Address
{
    /**
     * @return the street part of the formatted address.
     */
    public String getFormattedStreetAddress();

    /**
     * @return the location part (city, postal code...) of the formatted address.
     */
    public String getFormattedLocationAddress();

    /**
     * @return the number of ranges found for the candidate.
     */
    public int getNumberOfCandidateRangesFound();

    /**
     * @return the number of ranges returned for the candidate, at most the number found.
     */
    public int getNumberOfCandidateRanges();

    /**
     * @return an iterator over the returned ranges, in their natural order.
     */
    public ICandidateRangeIterator rangeIterator();

    /**
     * @return true if the candidate comes from a user dictionary.
     */
    public boolean fromUserDictionary();

    /**
     * @return the number (1 or greater) of the configured dictionary the candidate comes from.
     */
    public int getConfiguredDictionaryNumber();

    /**
     * @return the location of the candidate.
     */
    public DoublePoint getLocation();

    /**
     * @return the location of the candidate.
     */
    public DirectPosition getLocationPoint();

    /**
     * @return the precision of the location.
     */
    public int getLocationPrecision();

    /**
     * @return the coordinate system of the location.
     */
    public String getCoordSysString();
}
