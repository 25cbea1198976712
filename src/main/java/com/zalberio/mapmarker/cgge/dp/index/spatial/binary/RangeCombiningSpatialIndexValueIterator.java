/*
 * Reads spatial index values from a source iterator and hands them out group by group, where a
 * group is a run of consecutive values that share the same sac and street start offset. Each
 * refill pulls one such run into a list. It reads one value past the end of the run and keeps that
 * value in m_nextStreet to start the following run. The run is sorted by its bounds, and any value
 * whose bounds equal the last kept one is dropped. next then returns the remaining values from the
 * buffered list until they are used up.
 */
package com.zalberio.mapmarker.cgge.dp.index.spatial.binary;

import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterator that groups consecutive values of the same street and drops values with duplicate bounds.
 */
public class RangeCombiningSpatialIndexValueIterator implements Iterator<SpatialIndexValue>, Closeable {
    /**
     * Must be at least 1; caps how many consecutive values mergeAddressPointValues folds into one.
     */
    private final int m_valuesPerReturn;
    private final Iterator<SpatialIndexValue> m_iterator;
    /**
     * Iterates the processed current group; null until the first call to next.
     */
    private Iterator<SpatialIndexValue> m_currentStreetIterator;
    /**
     * Look-ahead value already taken from the source that starts the next group, or null when none
     * is pending.
     */
    private SpatialIndexValue m_nextStreet;

    public RangeCombiningSpatialIndexValueIterator(final int valuesPerReturn, final Iterator<SpatialIndexValue> iterator) {
        if (valuesPerReturn < 1) {
            throw new IllegalArgumentException();
        }
        m_valuesPerReturn = valuesPerReturn;
        m_iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        // All three places that can hold values are checked, since the source may be exhausted
        // while the look-ahead value or the buffered group still hold values.
        return m_iterator.hasNext() ||
               (m_nextStreet != null) ||
               (m_currentStreetIterator != null && m_currentStreetIterator.hasNext());
    }

    @Override
    public SpatialIndexValue next() throws DataAccessRuntimeException {
        // Refills only when there is no buffered group or it is exhausted; the refill throws
        // NoSuchElementException when nothing is left anywhere.
        if (m_currentStreetIterator == null || !m_currentStreetIterator.hasNext()) {
            loadNextStreet();
        }
        return m_currentStreetIterator.next();
    }

    @Override
    public void remove() {
        // Removal acts on the buffered list of the current group, not on the source iterator.
        if (m_currentStreetIterator == null) {
            throw new IllegalStateException();
        }
        m_currentStreetIterator.remove();
    }

    @Override
    public void close() throws IOException {
        // Only a closeable source is closed; otherwise closing does nothing.
        if (m_iterator instanceof Closeable) {
            ((Closeable) m_iterator).close();
        }
    }

    private void loadNextStreet() {
        final List<SpatialIndexValue> currentStreetValues = new ArrayList<SpatialIndexValue>();
        SpatialIndexValue previousValue = null;
        // A pending look-ahead value opens the new group; without one, the source must still have
        // a value or the refill fails.
        if (m_nextStreet != null) {
            currentStreetValues.add(m_nextStreet);
            previousValue = m_nextStreet;
            m_nextStreet = null;
        }
        else if (m_iterator.hasNext() == false) {
            throw new NoSuchElementException();
        }
        while (m_iterator.hasNext()) {
            final SpatialIndexValue currentValue = m_iterator.next();
            // When no look-ahead existed, the first value read opens the group.
            if (previousValue == null) {
                currentStreetValues.add(currentValue);
                previousValue = currentValue;
                continue;
            }
            // Each value is compared with the group's first value; the first one on a different
            // street becomes the look-ahead and ends the run. Example: source keys A, A, B, C give
            // the group A, A and leave B pending.
            if (sameStreets(previousValue, currentValue) == false) {
                m_nextStreet = currentValue;
                break;
            }
            currentStreetValues.add(currentValue);
        }
        final List<SpatialIndexValue> addressPointValues = new ArrayList<SpatialIndexValue>();
        final List<SpatialIndexValue> standardValues = new ArrayList<SpatialIndexValue>();
        // Every collected value goes to the standard list, which is deduplicated by bounds.
        for(SpatialIndexValue value : currentStreetValues) {
            standardValues.add(value);
        }
        currentStreetValues.clear();
        currentStreetValues.addAll(mergeAddressPointValues(addressPointValues));
        currentStreetValues.addAll(mergeStandardValues(standardValues));
        // Address-point results come first in the rebuilt list, followed by the deduplicated
        // standard values.
        m_currentStreetIterator = currentStreetValues.iterator();
    }

    private boolean sameStreets(final SpatialIndexValue value1, final SpatialIndexValue value2) {
        return value1.getSac() == value2.getSac() &&
               value1.getStreetStartOffset() == value2.getStreetStartOffset();
    }

    /**
     * Folds each run of up to m_valuesPerReturn consecutive values into the first value of the run
     * by extending that value's bounds in place. When count reaches the limit, current is reset
     * without consuming a value, so the next loop pass opens a new run. Example: with a limit of
     * 3, seven values yield three results covering values 1-3, 4-6 and 7. Lists under two entries
     * come back unchanged.
     */
    private List<SpatialIndexValue> mergeAddressPointValues(final List<SpatialIndexValue> values) {
        if (values.size() < 2) {
            return values;
        }
        final Iterator<SpatialIndexValue> iterator = values.iterator();
        final List<SpatialIndexValue> results = new ArrayList<SpatialIndexValue>();
        SpatialIndexValue current = null;
        int count = 0;
        while(iterator.hasNext()) {
            if (current == null) {
                current = iterator.next();
                count = 1;
                results.add(current);
                continue;
            }
            if (count < m_valuesPerReturn) {
                current.addBounds(iterator.next().getBounds());
                ++count;
                continue;
            }
            current = null;
            count = 0;
        }
        return results;
    }

    private List<SpatialIndexValue> mergeStandardValues(final List<SpatialIndexValue> values) {
        if (values.size() < 2) {
            return values;
        }
        // Sorting makes equal bounds adjacent, so one pass that compares each value with the last
        // kept one drops the repeats. The list passed in is itself reordered. Example: bounds B2,
        // B1, B2 sort to B1, B2, B2 and yield B1, B2.
        Collections.sort(values, new StandardValueComparator());
        final List<SpatialIndexValue> results = new ArrayList<SpatialIndexValue>();
        final Iterator<SpatialIndexValue> iterator = values.iterator();
        SpatialIndexValue previous = iterator.next();
        results.add(previous);
        while(iterator.hasNext()) {
            final SpatialIndexValue value = iterator.next();
            if (previous.getBounds().equals(value.getBounds()) == false) {
                previous = value;
                results.add(value);
            }
        }
        return results;
    }

    /**
     * Orders values ascending by lower-left X, then lower-left Y, then upper-right X, then
     * upper-right Y.
     */
    private static class StandardValueComparator implements Comparator<SpatialIndexValue> {
        @Override
        public int compare(final SpatialIndexValue value1, final SpatialIndexValue value2) {
            double diff = value1.getBounds().getLLX() - value2.getBounds().getLLX();
            if (diff != 0) {
                return convertDifference(diff);
            }
            diff = value1.getBounds().getLLY() - value2.getBounds().getLLY();
            if (diff != 0) {
                return convertDifference(diff);
            }
            diff = value1.getBounds().getURX() - value2.getBounds().getURX();
            if (diff != 0) {
                return convertDifference(diff);
            }
            diff = value1.getBounds().getURY() - value2.getBounds().getURY();
            if (diff != 0) {
                return convertDifference(diff);
            }
            return 0;
        }

        /**
         * Maps a difference to its sign instead of casting it, since casting a fraction such as
         * 0.25 to int would give 0 and report the values as equal.
         */
        private int convertDifference(final double diff) {
            return diff < 0 ? -1 : 1;
        }
    }
}
