package com.zalberio.midev.util;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners of an event source. Iteration works on a snapshot, so listeners may be
 * added or removed while events are being fired.
 *
 * @param <T> the listener type
 */
public final class EventSupport<T> implements Iterable<T> {

    private final CopyOnWriteArrayList<T> m_listeners = new CopyOnWriteArrayList<T>();

    /**
     * Registers a listener; a listener already registered is not added twice.
     */
    public void add(final T listener) {
        ArgumentValidator.assertNotNullReference("listener", listener);
        // addIfAbsent compares with equals, so a listener equal to one already registered is not
        // added.
        m_listeners.addIfAbsent(listener);
    }

    /**
     * Unregisters a listener; an unknown listener is ignored.
     */
    public void remove(final T listener) {
        m_listeners.remove(listener);
    }

    @Override
    public Iterator<T> iterator() {
        // The iterator sees the list as it was at this call, ignores later changes and does not
        // support remove.
        return m_listeners.iterator();
    }
}
