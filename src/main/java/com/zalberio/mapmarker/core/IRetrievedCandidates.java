package com.zalberio.mapmarker.core;

import java.util.List;

/**
 * IRetrievedCandidates - the main geocoder needs information about
 * the candidate retrieval, but doesn't care what the internals
 * of the candidate class are - a number of different kinds of
 * classes may implement this interface.
 */
public interface IRetrievedCandidates {

    /**
     * return the candidate list
     * @return the candidate list.
     */
    public List getCandidates();

    /**
     * set the candidate list (for duplication removal and re-set)
     * @param cand the candidate list
     */
    public void setCandidates(List cand);

    /**
     * set the status of the database to licensed or not
     * @param newStatus true = licensed, false = not
     */
    public void setDataLicensed(boolean newStatus);

    /**
     * retrieve the status of the license (true = licensed)
     * @return status
     */
    public boolean getDataLicensed();

}
