package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.IntArray;
import com.zalberio.mapmarker.utils.LongArray;

import java.util.Set;

/**
 * Simple encapsulation of sac (and offset) values for intermediary storage.
 */
public class SacData {
    private final IntArray m_sacList;
    private final LongArray m_locList;
    
    /**
     * Create an empty SacData instance
     */
    public SacData() {
        m_sacList = new IntArray();
        m_locList = new LongArray();
    }
    
    /**
     * Create a SacData instance with the specified initial sacs
     * @param initialSacs the set of initial sac values
     */
    public SacData(final Set<Integer> initialSacs) {
        m_sacList = new IntArray(initialSacs.size());
        m_locList = new LongArray();
        for (Integer sac : initialSacs) {
            // Sacs from the set are unique already, so they are added without the contains check.
            m_sacList.add(sac);
        }        
    }
    
    /**
     * Add the specified sac value to the data if it does not currently exist.
     * @param sac the sac value to add.
     */
    protected void addSac(final int sac) {
        // A linear contains check keeps sacs unique, so adding n sacs costs O(n squared).
        if (! m_sacList.contains(sac))
            m_sacList.add(sac);
    }
    
    /**
     * Add the specified offset value to the data if it does not currently exist.
     * @param loc the offset value to add.
     */
    void addIndex(final long loc) {
        // Offsets are kept unique the same way, in insertion order.
        if (! m_locList.contains(loc))
            m_locList.add(loc);
    }
    
    /**
     * Return the current set of sac values
     * @return the current set of sac values
     */
    int[] getSacs() {
        return m_sacList.asArray();
    }
    
    /**
     * Return the current set of offset values
     * @return the current set of offset values
     */
    long[] getIndexes() {
        return m_locList.asArray();
    }
    
    /**
     * For diagnostics only.
     * @return the sac data content as a string.
     */    
    public String toString() {
        // Output looks like "sacs=2,5,9  locs=1,40": each count is followed by its values.
        StringBuffer sb = new StringBuffer(256);
        sb.append("sacs=");
        int sz = m_sacList.length();
        sb.append(sz);
        for (int i = 0; i < sz; ++i) {
            sb.append(",");
            sb.append(m_sacList.get(i));
        }
        sb.append("  locs=");
        sz = m_locList.length();
        sb.append(sz);
        for (int i = 0; i < sz; ++i) {
            sb.append(",");
            sb.append(m_locList.get(i));
        }
        return sb.toString();
    }
}
