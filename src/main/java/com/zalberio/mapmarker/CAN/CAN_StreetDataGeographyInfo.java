/*
 * Describes the street data for one province, adding the street file names gathered through
 * addStreetFile to the base description.
 */
package com.zalberio.mapmarker.CAN;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public class CAN_StreetDataGeographyInfo extends CAN_DataGeographyInfo {

    /**
     * A TreeSet, so names come out sorted and a name added twice is kept once.
     */
    private Collection m_streetFiles = new TreeSet();

    public CAN_StreetDataGeographyInfo(final String province) {
        super(province);
    }

    public void addStreetFile(final String streetFile) {
        m_streetFiles.add(streetFile);
    }

    /**
     * Example: files "b" and "a" give "STREET: " followed by the base text, " :", then "\ta\tb";
     * with no files the " :" part is left out.
     */
    public String getInfoDescription() {
        final StringBuffer temp = new StringBuffer("STREET: ");
        temp.append(super.getInfoDescription());
        if (!m_streetFiles.isEmpty()) {
            temp.append(" :");
            Iterator filesIterator = m_streetFiles.iterator();
            while (filesIterator.hasNext()) {
                final String streetFile = (String) filesIterator.next();
                temp.append("\t");
                temp.append(streetFile);
            }
        }
        return temp.toString();
    }
}
