/*
 * Keeps centroids in a sorted set, and getInfos returns them as a new list in sort order, so
 * changes to that list leave the set unchanged.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public class XWG_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo {
    
    private Collection m_centroids = new TreeSet();
    
    public List getInfos() {
        ArrayList infos = new ArrayList();
        infos.addAll(m_centroids);
        return infos;
    }


}
