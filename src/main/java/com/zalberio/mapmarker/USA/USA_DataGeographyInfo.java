/*
 * Describes a data geography by its state string, which serves as both its description and its
 * sort key. compareTo orders by state, and equals treats infos with the same state as equal; an
 * argument of another type raises ClassCastException.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.IDataGeographyInfo;

public class USA_DataGeographyInfo implements IDataGeographyInfo, Comparable
{
    private String m_state;

    protected USA_DataGeographyInfo(String state)
    {
        m_state = state;
    }

    public String getInfoDescription()
    {
        return(m_state);
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object that)
    {
        return(m_state.compareTo(((USA_DataGeographyInfo)that).m_state));
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object that)
    {
        return(compareTo(that) == 0);
    }

    public String getState()
    {
        return(m_state);
    }
}
