/*
 * Carries a New Zealand address range with left and right mesh block ids and an original point on
 * top of the base range record. It also drops any range unit that matches one already held. Copies
 * share the original point object rather than cloning it.
 */
package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.utils.LongPoint;

/**
 * This is an extension to the MMJRangeRecord class.  It simply
 * adds in the fields required for NZ.
 * @exclude
 */
public class NZL_MMJRangeRecord extends MMJRangeRecord
{
	
	 private String    m_meshBlockIdLeft;
	 private String    m_meshBlockIdRight;
	 private LongPoint m_originalPoint;
	 
    
    public NZL_MMJRangeRecord()
    {
        super();
    }
    
    /**
     * The argument must be an NZL_MMJRangeRecord, or each cast throws ClassCastException; only the
     * three fields declared here are set.
     */
    public NZL_MMJRangeRecord(MMJRangeRecord that){
    	setLeftMeshBlockId(((NZL_MMJRangeRecord)that).getLeftMeshBlockId());
    	setRightMeshBlockId(((NZL_MMJRangeRecord)that).getRightMeshBlockId());
    	setOriginalPoint(((NZL_MMJRangeRecord)that).getOriginalPoint());
    }
    /**
     * Override the method to dedup the address ranges.
     */
    public void addRangeUnit(MMJRangeUnitRecord unit)
    {
        // sanity check
        if (getRangeUnits() != null)
        {
            // contains relies on the unit's equals, and for NZL_MMJRangeUnitRecord that compares
            // low units only. So a unit with low unit 5 is dropped when one with low unit 5 is
            // already held, whatever its other fields.
            if (!getRangeUnits().contains(unit))
                super.addRangeUnit(unit);
        }
        else
           super.addRangeUnit(unit);     
    }
    
    
    public String getRightMeshBlockId()
    {
        return m_meshBlockIdRight;    
    }
    
    public String getLeftMeshBlockId() {
        return m_meshBlockIdLeft;
    }
    
    
    public void setLeftMeshBlockId(String blockId) {
        m_meshBlockIdLeft = blockId;
    }
    
    public void setRightMeshBlockId(String blockId) {
        m_meshBlockIdRight = blockId;
    }
    
    /**
     * Useful for debugging.
     */
    public String toString()
    {
        String superString = super.toString();
        return superString + "\n\tMeshBlockIdLeft: " + m_meshBlockIdLeft + "\n\tMeshBlockIdRight: " + m_meshBlockIdRight; 
    }
	
    public void setOriginalPoint(LongPoint originalPoint){
    	m_originalPoint = originalPoint;
    }
    
    public LongPoint getOriginalPoint(){
    	return m_originalPoint; 
    }
	

}
