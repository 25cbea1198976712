/*
 * Collects one dictionary's data-type entries in the order addInfo receives them, alongside the
 * path, number and user flag the geocoder sets.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Dictionary geography information with the list of its data types.
 */
public class MM_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo {
    List<MM_DataGeographyInfo> m_infos = new ArrayList<MM_DataGeographyInfo>();
    @SuppressWarnings("unused")
    String m_country;

    public MM_DictionaryGeographyInfo(String country) {
        m_country = country;
    }

    /**
     * Returns the backing list itself, so a caller that changes it changes this object.
     */
    public List getInfos() {
        return m_infos;
    }

    public void addInfo(MM_DataGeographyInfo info) {
    	m_infos.add(info);
    }

}
