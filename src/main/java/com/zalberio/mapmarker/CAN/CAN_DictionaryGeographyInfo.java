package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CAN_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo {

    private List m_streets = new ArrayList();

    /**
     * Sorts the stored list in place before copying it, so the list from getStreetInfos is
     * reordered as a side effect.
     */
    public List getInfos() {
        ArrayList infos = new ArrayList();

        Collections.sort(m_streets);
        infos.addAll(m_streets);

        return infos;
    }


    /**
     * Adds street info to dictionary.
     * 
     * @param info 
     * 		  The street data geography info to be added to dictionary.
     * @param filename
     * 		  The file which contains street information.
     */
    public void addStreetInfo(CAN_StreetDataGeographyInfo info, String filename) {
        if (m_streets.contains(info)) {
            CAN_StreetDataGeographyInfo temp = (CAN_StreetDataGeographyInfo) m_streets.get(m_streets.indexOf(info));
            temp.addStreetFile(filename);
        } else {
            info.addStreetFile(filename);
            m_streets.add(info);
        }
    }

    public boolean hasStreets() {
        return !m_streets.isEmpty();
    }

    /**
     * Returns the live list, so changes made by the caller affect this dictionary.
     */
    public List getStreetInfos() {
        return m_streets;
    }

    public boolean hasCentroids() {
        return true; //-- presence of the dictionary tells us it has a centroid.
    }

}
