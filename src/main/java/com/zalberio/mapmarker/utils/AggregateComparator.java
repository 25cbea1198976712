package com.zalberio.mapmarker.utils;

import java.util.Comparator;
import java.util.List;

/**
 * <p>The aggregate comparator allows the aggregation of comparator instances into a single comparator instance.</p>
 * <p>During the compare function, each underlying comparator function is called and a choice is made for the first comparator which returns a non-zero result.</p>
 * <p>If all the underlying comparators return zero from their compare function the same object is chosen.</p>
 */
public class AggregateComparator<T> implements Comparator<T>
{
    private final List<Comparator<T>> m_comparators;
    private final boolean m_debugOn;

    /**
     * Construct an aggregate comparator instance
     * @param comparators must not be null
     */
    public AggregateComparator(List<Comparator<T>> comparators)
    {
        this(comparators, false);
    }

    /**
     * Construct an aggregate comparator instance
     * @param comparators must not be null
     * @param debugOn whether each choice is logged at debug level
     */
    public AggregateComparator(List<Comparator<T>> comparators, boolean debugOn)
    {
        m_comparators = comparators;
        m_debugOn = debugOn;
    }

    /**
     * Compare method iterates over underlying comparators and make choice from the first one which returns a non-zero result.
     * If all the underlying comparators return zero then the same object is chosen.
     * 
     * @param o1 first object
     * @param o2 other object
     * @return a non-zero integer indicating which object is chosen, 0 if the same object is chosen
     */
    public int compare(T o1, T o2)
    {
        for(Comparator<T> comparator : m_comparators)
        {
            int result = comparator.compare(o1, o2);
            if (result != 0)
            {
              // Logging only happens for the comparator that decides, not for those returning
              // zero.
              if (m_debugOn) debugChoice(o1, o2, comparator, result);
              return result;
            }
        }
        if (m_debugOn) debugNoChoice(o1, o2);
        return 0;
    }

    private void debugNoChoice(T o1, T o2)
    {
        MMJLog.getLog().debug("Making NO choice (equal)");
        MMJLog.getLog().debug("Obj1: ");
        MMJLog.getLog().debug("Obj1: ", o1);

        MMJLog.getLog().debug("Obj2: ");
        MMJLog.getLog().debug("Obj2: ", o2);
    }

    private void debugChoice(T o1, T o2, Comparator<T> comparator, int result)
    {
        MMJLog.getLog().debug("Making a choice based on comparator: " + comparator.getClass().getName());

        T best;
        T other;

        // A negative result means o1 sorts first, which is reported as the chosen object.
        if (result < 0)
        {
            best = o1;
            other = o2;
        }
        else
        {
            best = o2;
            other = o1;
        }

        MMJLog.getLog().debug("Chose: ");
        MMJLog.getLog().debug("Chose: ", best);

        MMJLog.getLog().debug("Over: ");
        MMJLog.getLog().debug("Over: ", other);
    }
}
