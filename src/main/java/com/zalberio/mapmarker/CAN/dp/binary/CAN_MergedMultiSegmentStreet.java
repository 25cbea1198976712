package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;

/**
 * Multi-segment street that also holds the Canadian original name, delivery installation info and
 * primary name, and requires them to match before a record merges into it.
 */
public class CAN_MergedMultiSegmentStreet extends CAN_MultiSegmentStreet
{
    private String m_originalName;
    private String m_deliveryInstallationInfo;
    private String m_primaryName;
    
    
    /** Creates a new instance of CAN_MergedMultiSegmentStreet */
    public CAN_MergedMultiSegmentStreet(MMJStreetRecord streetRecord, MMJSegmentComparer segmentComparer) {
        
        super(streetRecord, segmentComparer);

        // Only merged records carry the extra fields; any other record type leaves all three null.
        if(streetRecord instanceof CAN_MergedMMJStreetRecord)
        {
            setOriginalName(((CAN_MergedMMJStreetRecord) streetRecord).getOriginalName());
            setDeliveryInstallationInfo(((CAN_MergedMMJStreetRecord) streetRecord).getDeliveryInstallationInfo());
            setPrimaryName(((CAN_MergedMMJStreetRecord) streetRecord).getPrimaryName());
        }
    }
    
    public void setOriginalName(String originalName) {
        m_originalName = originalName;
    }

    public String getOriginalName() {
        return m_originalName;
    }
    
    public void setDeliveryInstallationInfo(String delInfo) {
        m_deliveryInstallationInfo = delInfo;
    }

    public String getDeliveryInstallationInfo() {
        return m_deliveryInstallationInfo;
    }
    
    public void setPrimaryName(String primaryName) {
        m_primaryName = primaryName;
    }

    public String getPrimaryName() {
        return m_primaryName;
    }
    
    /**
     * A record joins this street only if the base checks pass and the three Canadian fields also
     * match, with null equal only to null.
     */
    public boolean areSameStreet(MMJStreetRecord streetRecord)
    {
        // check standard values
        if(!super.areSameStreet(streetRecord))
        {
            return false;
        }

        // check Canadian values
        if(streetRecord instanceof CAN_MergedMMJStreetRecord)
        {
            // Primary name is compared here and also checked in the branch below.
            return equalStrings(m_originalName, ((CAN_MergedMMJStreetRecord) streetRecord).getOriginalName()) && 
                   equalStrings(m_deliveryInstallationInfo, ((CAN_MergedMMJStreetRecord) streetRecord).getDeliveryInstallationInfo()) &&
                   equalStrings(m_primaryName, ((CAN_MergedMMJStreetRecord) streetRecord).getPrimaryName());
        }
        else
        {
            // we are Canadian but the streetRecord is not, so
            // if our original name, delivery installation info or primary name is set, return failure
            return (m_originalName == null && m_deliveryInstallationInfo == null && m_primaryName == null);
        }
    }

    /**
     * Null-tolerant equality: two nulls are equal, and null never equals a non-null string.
     */
    private boolean equalStrings(String value1, String value2)
    {
        // if they are both null
        if(value1 == null && value2 == null)
        {
            return true;
        }
        // or one, but not the other
        else if(value1 == null || value2 == null)
        {
            return false;
        }
        // or they are equal
        return value1.equals(value2);
    }
}
