package com.zalberio.mapmarker.utils.geometry;

import java.util.Iterator;
import java.util.List;

/**
 * Utility for storing the split results of {@link SegmentGeometryUtils#split(List, com.zalberio.midev.geometry.DirectPosition)}.
 */
public class SplitSegment {
    private List m_segment1;
    private List m_segment2;

    /**
     * Both parts are null when split found no edge matching the point. Otherwise both are non-null
     * lists that share the split vertex.
     */
    public SplitSegment(List segment1, List segment2) {
        m_segment1 = segment1;
        m_segment2 = segment2;
    }

    /**
     * Returns the first part of the split.
     * @return the first part of the split.
     */
    public List getSegment1() {
        return m_segment1;
    }

    /**
     * Returns the second part of the split.
     * @return the second part of the split.
     */
    public List getSegment2() {
        return m_segment2;
    }

    /**
     * Each vertex is printed on its own tab-indented line. A null part is printed as the word
     * null, so a failed split can be told apart from an empty part.
     */
    public String toString() {
        String lsep = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder("SplitSegment:");
        sb.append(lsep);
        sb.append("segment1:");
        sb.append(lsep);
        if (m_segment1 != null) {
          for (Iterator it = m_segment1.iterator(); it.hasNext();) {
            sb.append('\t');
            sb.append(it.next());
            sb.append(lsep);
          }
        } else {
          sb.append("\tnull");
          sb.append(lsep);
        }
        sb.append(lsep);
        sb.append("segment2:");
        sb.append(lsep);
        if (m_segment2 != null) {
          for (Iterator it = m_segment2.iterator(); it.hasNext();) {
            sb.append('\t');
            sb.append(it.next());
            sb.append(lsep);
          }
        } else {
          sb.append("\tnull");
          sb.append(lsep);
        }
        return sb.toString();
    }
}
