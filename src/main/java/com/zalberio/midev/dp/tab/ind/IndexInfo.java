package com.zalberio.midev.dp.tab.ind;

import java.util.Map;
import java.util.TreeMap;

/**
 * Index numbers of a table's indexed columns, as given in the TAB file. Column names are matched
 * ignoring case; index numbers start at 1.
 */
public final class IndexInfo {

    /**
     * Names differing only in case share one entry, and a later add replaces the earlier number.
     */
    private final Map<String, Integer> m_indexes = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

    public void add(String columnName, int indexNumber) {
        m_indexes.put(columnName, indexNumber);
    }

    /**
     * @return the column's index number, or 0 when the column is not indexed
     */
    public int getIndexValue(String columnName) {
        Integer result = m_indexes.get(columnName);
        // 0 never collides with a real index number, because numbers start at 1; isIndexed relies
        // on this.
        return result == null ? 0 : result;
    }

    public boolean isIndexed(String columnName) {
        return getIndexValue(columnName) > 0;
    }
}
