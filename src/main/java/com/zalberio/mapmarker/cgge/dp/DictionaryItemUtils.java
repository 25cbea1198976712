/*
 * Orders dictionary items by their data set, and optionally then by field type, and splits a list
 * into one sub-list per data set. getGroupedSubListIterator sorts the caller's list in place with
 * the data-set comparator. It then hands the list to an iterator that returns consecutive runs as
 * subList views backed by that list.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class DictionaryItemUtils
{
    /**
     * Compares only the data sets, so items of one data set are equal here whatever their field
     * type. Because Collections.sort is stable, those items keep their relative order.
     */
    public static Comparator<IDictionaryItem> getDictionaryItemComparator()
    {
        return new Comparator<IDictionaryItem>()
        {
            public final int compare(final IDictionaryItem o1, final IDictionaryItem o2)
            {
                return MMUtils.compare(o1.getDataSetInfo(), o2.getDataSetInfo());
            }
        };
    }

    /**
     * The data set decides first; field type breaks ties only within one data set.
     */
    private static final int compare(final IDictionaryFieldItem o1, final IDictionaryFieldItem o2)
    {
        int c = MMUtils.compare(o1.getDataSetInfo(), o2.getDataSetInfo());
        if (c == 0)
        {
            c = MMUtils.compare(o1.getFieldType(), o2.getFieldType());
        }
        return c;
    }


    public static Comparator<IDictionaryFieldItem> getDictionaryFieldItemComparator()
    {
        return new Comparator<IDictionaryFieldItem>()
                {
            public int compare(final IDictionaryFieldItem o1, final IDictionaryFieldItem o2)
            {
                return DictionaryItemUtils.compare(o1, o2);
            }
                };
    }


    public static final boolean fromSameDataSet(final IDictionaryItem o1, final IDictionaryItem o2)
    {
        return MMUtils.compare(o1.getDataSetInfo(), o2.getDataSetInfo()) == 0;
    }

    // Returns an iterator over a set of elements of type T, which are grouped according to the DataSetInfo.
    public static <T extends IDictionaryItem> Iterator<List<T>> getGroupedSubListIterator(final List<T> list)
    {
        // The list must be modifiable, and it stays reordered after the call.
        Collections.sort(list, DictionaryItemUtils.getDictionaryItemComparator());
        return new DataSetInfoGroupedSubListIterator<T>(list);
    }


    private static class DataSetInfoGroupedSubListIterator<T extends IDictionaryItem> implements Iterator<List<T>>
    {
        final List<T>

        m_list;

        final int

        m_listSize;

        int

        m_nextCheckNdx = 0;

        DataSetInfoGroupedSubListIterator(final List<T> list)
        {
            m_list = list;
            // The size is fixed here; adding to or removing from the list during iteration makes
            // the returned views unreliable.
            m_listSize = m_list.size();
        }


        public boolean hasNext()
        {
            return m_nextCheckNdx < m_listSize;
        }


        public List<T> next()
        {
            if (hasNext())
            {
                return getNextSubList();
            }
            else
            {
                throw new NoSuchElementException();
            }
        }


        public void remove()
        {
            throw new UnsupportedOperationException();
        }


        private List<T> getNextSubList()
        {
            final int startNdx = m_nextCheckNdx;
            final IDictionaryItem item = m_list.get(startNdx);
            int endNdx = startNdx + 1;
            // Counts every later item from the same data set without stopping at the first
            // different one. Because the list is sorted, these items form one run, so the count
            // equals the run length. For example, a sorted [A, A, B] gives [A, A] for start 0,
            // then [B] for start 2, and then hasNext is false.
            for (int ndx = startNdx + 1; ndx < m_listSize; ndx++)
            {
                if (DictionaryItemUtils.fromSameDataSet(item, m_list.get(ndx)))
                {
                    endNdx++;
                }
            }
            m_nextCheckNdx = endNdx;
            return m_list.subList(startNdx, endNdx);
        }
    }
}
