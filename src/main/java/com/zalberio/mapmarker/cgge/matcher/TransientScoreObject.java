/*
 * Keeps a running score, the total score possible and counts of fields available and matched for
 * one scoring address; callers add with the inc methods and read the ratio from getWeightedScore.
 */
package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;

/**
  Helper object to collect scoring and field matching information.
 */
class TransientScoreObject
{
    private final InternalScoringAddress addr;
    private final MatchingOptions matchOptions;
    private double scorePossible = 0.0;
    private double score = 0.0;
    private int fieldsAvailable = 0;
    private int fieldsMatched = 0;

    TransientScoreObject(InternalScoringAddress addr, MatchingOptions matchOptions)
    {
        this.addr = addr;
        this.matchOptions = matchOptions;
    }

    void incScorePossible(double possible)
    {
        scorePossible += possible;
    }

    /**
     * Replaces the running total, discarding amounts added earlier by incScorePossible.
     */
    void setScorePossible(double possible)
    {
        scorePossible = possible;
    }

    void incScore(double current)
    {
        score += current;
    }

    void incFieldsAvailable()
    {
        fieldsAvailable++;
    }

    void incFieldsMatched()
    {
        fieldsMatched++;
    }

    int getFieldsAvailable()
    {
        return fieldsAvailable;
    }

    int getFieldsMatched()
    {
        return fieldsMatched;
    }

    /**
     * A score of 3.0 out of 4.0 possible gives 0.75; a zero or negative possible total gives 0.0,
     * avoiding division by zero.
     */
    double getWeightedScore()
    {
        return (scorePossible > 0.0) ? (score / scorePossible) : 0.0;
    }

    double getScore()
    {
        return score;
    }

    double getScorePossible()
    {
        return scorePossible;
    }

    InternalScoringAddress getScoringAddress()
    {
        return addr;
    }

    MatchingOptions getMatchOptions()
    {
        return matchOptions;
    }
    
    /**
     * Overwrites the counter, so later incFieldsAvailable calls count on from this value.
     */
    public void setFieldsAvailable(int fieldsAvailable)
    {
        this.fieldsAvailable = fieldsAvailable;
    }
}
