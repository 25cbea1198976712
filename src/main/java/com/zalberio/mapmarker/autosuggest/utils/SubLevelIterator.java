/*
 * Flattens a two-level source into one stream: a main iterator supplies items, getSubIterator
 * turns each into a sub-iterator, and getItem converts each sub-item into the returned element.
 * init must run before getNextItem, since it fetches the main iterator and the first non-null
 * sub-iterator. The optional limit stops fetching once getFetchedCount reaches it. The static
 * factories build flattening iterators over nested iterables, over iterables of iterators, and
 * over a map of iterables as key-value pairs.
 */
package com.zalberio.mapmarker.autosuggest.utils;

import java.util.Iterator;
import java.util.Map;

public abstract class SubLevelIterator<T, T1, T2> extends AbstractPeekableIterator<T2>
{
    private Iterator<T> m_mainIt;
    private Iterator<T1> m_subIt;
    /**
     * A value of -1 means no limit, and the no-argument constructor sets it.
     */
    private final int m_limit;

    public SubLevelIterator()
    {
        this(-1);
    }

    public SubLevelIterator(int limit)
    {
        m_limit = limit;
    }

    @Override
    protected void init()
    {
        m_mainIt = getMainIterator();
        m_subIt = nextSubIt();
    }

    protected boolean nextItemRequired()
    {
        return m_limit == - 1 || getFetchedCount() < m_limit;
    }

    /**
     * Returns null once the limit is met or the last sub-iterator is exhausted. An empty
     * sub-iterator just moves on to the next one, so main items without sub-items yield nothing.
     */
    @Override
    protected T2 getNextItem()
    {
        if(nextItemRequired())
        {
            while(m_subIt != null)
            {
                if(m_subIt.hasNext())
                {
                    return getItem(m_subIt.next());
                }
                m_subIt = nextSubIt();
            }
        }
        return null;
    }

    protected T nextMainItem()
    {
        if(m_mainIt != null && nextItemRequired() && m_mainIt.hasNext())
        {
            return m_mainIt.next();
        }
        return null;
    }

    /**
     * Main items whose getSubIterator returns null are skipped. The method returns null when the
     * main iterator runs out or the limit is met, and that null ends the loop in getNextItem.
     */
    protected Iterator<T1> nextSubIt()
    {
        T mainItem = nextMainItem();
        Iterator<T1> subIt = null;
        while(mainItem != null)
        {
            subIt = getSubIterator(mainItem);
            if(subIt != null)
                mainItem = null;
            else
                mainItem = nextMainItem();
        }
        return subIt;
    }

    public abstract Iterator<T1> getSubIterator(T mainItem);

    public abstract T2 getItem(T1 subItem);

    public abstract Iterator<T> getMainIterator();

    public static<V, E extends Iterable<V>, M extends Iterable<V>, T extends Iterable<E>>
    Iterator<V> getFromIterableSubList(final T iter)
    {
        return new SubLevelIterator<E, V, V>()
        {
            @Override
            public Iterator<V> getSubIterator(E mainItem)
            {
                return mainItem.iterator();
            }

            @Override
            public V getItem(V subItem)
            {
                return subItem;
            }

            @Override
            public Iterator<E> getMainIterator()
            {
                return iter.iterator();
            }
        };
    }

    /**
     * Each main item is itself the sub-iterator, so iterating the result consumes those iterators.
     */
    public static<V, E extends Iterator<V>, T extends Iterable<E>>
    Iterator<V> getFromIteratorSubList(final T iter)
    {
        return new SubLevelIterator<E, V, V>()
        {
            @Override
            public Iterator<V> getSubIterator(E mainItem)
            {
                return mainItem;
            }

            @Override
            public V getItem(V subItem)
            {
                return subItem;
            }

            @Override
            public Iterator<E> getMainIterator()
            {
                return iter.iterator();
            }
        };
    }

    public static class Pair<K, V>
    {
        private K m_k;
        private V m_v;

        public Pair(K k, V v)
        {
            m_k = k;
            m_v = v;
        }

        public K getKey()
        {
            return m_k;
        }

        public V getValue()
        {
            return m_v;
        }
    }

    public static<K, V, I extends Iterable<V>> Iterator<Pair<K, V>> getMapIterator(final Map<K, I> map)
    {
        return new SubLevelIterator<Map.Entry<K, I>, V, Pair<K, V>>()
        {
            // Holds the key of the entry whose values are being walked. It is set in
            // getSubIterator before any of that entry's values reach getItem, so each Pair carries
            // its own entry's key. Entries with a null value yield no pairs.
            private K m_currK;

            @Override
            public Iterator<V> getSubIterator(Map.Entry<K, I> mainItem)
            {
                m_currK = mainItem.getKey();
                Iterable<V> iterable = mainItem.getValue();
                if(iterable != null)
                {
                    return iterable.iterator();
                }
                return null;
            }

            @Override
            public Pair<K, V> getItem(V subItem)
            {
                return new Pair<K, V>(m_currK, subItem);
            }

            @Override
            public Iterator<Map.Entry<K, I>> getMainIterator()
            {
                return map.entrySet().iterator();
            }
        };
    }
}
