package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Dictionary geography information holding streets and centroids.
 */
public class FRA_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo {
    /**
     * Streets are sorted each time getInfos is called, and the centroids TreeSet keeps its own
     * natural order. Elements must therefore be mutually Comparable.
     */
    private List m_streets = new ArrayList();
    private Collection m_centroids = new TreeSet();

    /**
     * Get the sorted streets followed by the centroids.
     *
     * @return the list of GeographyInfo elements.
     */
    public List getInfos() {
        final ArrayList infos = new ArrayList();
        Collections.sort(m_streets);
        infos.addAll(m_streets);
        infos.addAll(m_centroids);

        return infos;
    }

    /**
     * Both hasStreets and hasCentroids always report true, even when the collections are empty.
     */
    public boolean hasStreets() { return true; }

    public boolean hasCentroids() {
        return true;
    }
}
