/*
 * Read-only collection of legend entries that also records the predominant entry, the one with the
 * highest count. The constructor wraps the given collection in an unmodifiable view and scans it
 * once to pick that entry. Every Collection method forwards to the view, so queries read the
 * original entries and the mutators throw UnsupportedOperationException.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

@PublicAPI
public final class LegendMetadata implements Collection<LegendAggregate> {
    private final Collection<LegendAggregate> m_aggregates;
    private final LegendAggregate m_predominant;

    public LegendMetadata(Collection<LegendAggregate> aggregates) {
        // Rejects a null collection before it is wrapped or iterated.
        ArgumentValidator.assertNotNullReference("aggregates", aggregates);
        m_aggregates = Collections.unmodifiableCollection(aggregates);
        // With no entries there is no predominant entry and getPredominant returns null.
        if (!aggregates.isEmpty()) {
            Iterator<LegendAggregate> iterator = aggregates.iterator();
            LegendAggregate predominant = iterator.next();
            while (iterator.hasNext()) {
                LegendAggregate legendAggregate = iterator.next();
                // The strict comparison keeps the earliest entry on ties; for counts 5, 9, 9 in
                // iteration order the first 9 wins.
                if (legendAggregate.getCount() > predominant.getCount()) {
                    predominant = legendAggregate;
                }
            }
            // Computed once here, so later changes seen through the view do not update it.
            m_predominant = predominant;
        } else {
            m_predominant = null;
        }
    }

    public LegendAggregate getPredominant() {
        return m_predominant;
    }

    @Override
    public int size() {
        return m_aggregates.size();
    }

    @Override
    public boolean isEmpty() {
        return m_aggregates.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return m_aggregates.contains(o);
    }

    @Override
    public Iterator<LegendAggregate> iterator() {
        return m_aggregates.iterator();
    }

    @Override
    public Object[] toArray() {
        return m_aggregates.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return m_aggregates.toArray(a);
    }

    @Override
    public boolean add(LegendAggregate legendAggregate) {
        // The unmodifiable view rejects this and the other mutators below with
        // UnsupportedOperationException.
        return m_aggregates.add(legendAggregate);
    }

    @Override
    public boolean remove(Object o) {
        return m_aggregates.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return m_aggregates.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends LegendAggregate> c) {
        return m_aggregates.addAll(c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return m_aggregates.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return m_aggregates.retainAll(c);
    }

    @Override
    public void clear() {
        m_aggregates.clear();
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality. The unmodifiable view does not override equals or hashCode, so this
        // stays consistent with hashCode, and two distinct LegendMetadata instances are never equal
        // to each other.
        return this == o;
    }

    @Override
    public int hashCode() {
        return m_aggregates.hashCode();
    }
}
