/*
 * Describes one province of installed data. Ordering and equality both come from the province
 * string alone.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.IDataGeographyInfo;

public class CAN_DataGeographyInfo implements IDataGeographyInfo, Comparable {
    private String m_province;

    /**
     * Constructor
     *
     * @param province
     */
    public CAN_DataGeographyInfo(String province) {
        m_province = province;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.IDataGeographyInfo#getInfoDescription()
     */
    public String getInfoDescription() {
        return m_province;
    }

    @Override
    public int compareTo(Object that) {
        // Plain String ordering of province names, so "AB" sorts before "BC".
        return m_province.compareTo(((CAN_DataGeographyInfo) that).m_province);
    }

    @Override
    public boolean equals(Object that) {
        // Equal exactly when the provinces compare as equal.
        return compareTo(that) == 0;
    }

    /**
     * @return Returns the province.
     */
    public String getProvince() {
        return m_province;
    }

}
