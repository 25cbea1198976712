package com.zalberio.mapmarker.core.singleline.eval;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.singleline.ISingleLineResultEval;
import com.zalberio.mapmarker.core.singleline.SingleLineResult;
import com.zalberio.mapmarker.utils.AggregateComparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An implementation of <tt>ISingleLineResultEval</tt> that uses an stack of
 * <tt>Comparators</tt> to compare two <tt>SingleLineResult</tt>s.
 *
 */
public class CoreSingleLineEval implements ISingleLineResultEval
{
    private final AggregateComparator<SingleLineResult> m_aggregateComparator;
    private SingleLineResult m_best;

    /**
     * Constructs this instance with a default set of compare rules.
     */
    public CoreSingleLineEval()
    {
        this(buildCompareRules());
    }

    /**
     * Constructs this instance with the specifed set of compare rules.
     */
    public CoreSingleLineEval(final List<Comparator<SingleLineResult>> compareRules)
    {
        m_aggregateComparator = new AggregateComparator<SingleLineResult>(compareRules);
    }

    /**
     * Keeps <tt>current</tt> as the best result if there is none yet or the compare
     * rules rank it ahead of the previous best.
     */
    public void evaluate(SingleLineResult current)
    {
        // Replaces the best only when the rules rank current strictly ahead; on a tie the earlier
        // result is kept, so evaluation order decides among equals.
        if (m_best == null || m_aggregateComparator.compare(m_best, current) > 0)
            m_best = current;
    }

    /**
     * Decides from the geocode type and top candidate of the best result whether
     * geocoding can stop.
     */
    public boolean shouldStop()
    {
        // Requires at least one prior evaluate call, otherwise m_best is null and this throws
        // NullPointerException. Geocode types other than 0, 1 and 4 are rejected.
        switch(m_best.getGeocodeType())
        {
            case 0:
                return shouldStopGeocode();
            case 1:
                return shouldStopGeocodePostal();
            case 4:
                return shouldStopGeocodeGeographic();
            default:
                throw new IllegalStateException("Geocode type not handled in evaluator: "+m_best.getGeocodeType());
        }
    }

    public SingleLineResult getBest()
    {
        return m_best;
    }

    private boolean shouldStopGeocodePostal()
    {
        // Postal geocoding stops as soon as the best result has any close candidate, whatever its
        // precision.
        return m_best.getGeoResult().getNumberCloseCandidates() > 0;
    }

    private boolean shouldStopGeocodeGeographic()
    {
        try
        {
            if (m_best.getGeoResult().getNumberCloseCandidates() == 0)
                return false;

            // Stops only when the top candidate has precision 10 or 11; a close match at precision
            // 8 or 9 keeps searching.
            final int prec = m_best.getGeocoder().
                getIndexedCandidate(0, m_best.getConstraints()).getLocationPrecision();
            // stop only if the top candidate is G3 or G4
            return prec == 10 || prec == 11;
        }
        catch (MapMarkerInternalException e)
        {
            // should never happen
            return false;
        }
    }

    private boolean shouldStopGeocode()
    {
        try
        {
            // With no close candidates geocoding continues, even when ordinary candidates exist.
            if (m_best.getGeoResult().getNumberCloseCandidates() == 0)
                return false;
            // Close candidates but no candidates at all counts as done, so the top-candidate
            // lookup below is never made on an empty list.
            if (m_best.getGeoResult().getNumberCandidates() == 0)
                return true;

            // stop on any street level precision
            switch(m_best.getGeocoder().getIndexedCandidate(0, m_best.getConstraints()).
                getLocationPrecision())
            {
            case 1:
            case 2:
            case 6:
            case 16:
            case 17:
                return true;
            }
        }
        catch (MapMarkerInternalException e)
        {
            // should never happen
        }
        // Reached for any non-street precision and when the candidate lookup fails, so a failure
        // never stops geocoding.
        return false;
    }

    /**
     * Order matters: a later rule is consulted only when every earlier one returns 0, so candidate
     * presence outranks street or geographic precision.
     */
    private static List<Comparator<SingleLineResult>> buildCompareRules()
    {
        final ArrayList<Comparator<SingleLineResult>> compareRules = new ArrayList<Comparator<SingleLineResult>>();
        compareRules.add(new PreferCloseRule());
        compareRules.add(new PreferCandidatesRule());
        compareRules.add(new StreetPreferenceRule());
        compareRules.add(new GeographicPreferenceRule());
        compareRules.add(new MixedPostalGeographicRule());
        compareRules.add(new StreetOverOtherPreferenceRule());
        return compareRules;
    }
}
