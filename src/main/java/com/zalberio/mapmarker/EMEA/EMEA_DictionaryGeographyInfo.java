/*
 * Holds street and centroid entries and returns them as one new list, with streets first in sorted
 * order and centroids after them.
 */
package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 *  EMEA-specific extension of <code>AbstractDictionaryGeographyInfo</code>
 *  @exclude	
 */
public class EMEA_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo {
    
    private List m_streets = new ArrayList();
    /**
     * A TreeSet keeps centroids ordered and drops any that compare equal.
     */
    private Collection m_centroids = new TreeSet();
    
    public List getInfos() {
        List infos = new ArrayList();
        // Sorts the stored street list itself on every call, so its elements must be mutually
        // Comparable.
        Collections.sort(m_streets);
        infos.addAll(m_streets);
        infos.addAll(m_centroids);
        return infos;
    }
    
    public boolean hasStreets() {
        return true;
    }
    
    public boolean hasCentroids() {
        return true;
    }

}
