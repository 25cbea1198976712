package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;

/**
 * The NZL_MMJSegmentRecord is an extension ot the triggering vanilla class 
 * to include mesh block ids of the facet.
 * @exclude
 */
public class NZL_MMJSegmentRecord
    extends MMJSegmentRecord
{

    
    /** the mesh block ids to be included for the facet.*/
    private String m_meshBlockIdLeft;
    private String m_meshBlockIdRight;
    /**
     * Copied by the copy constructor and printed by toString().
     */
    private int    m_uniqueId;
    
    public NZL_MMJSegmentRecord()
    {
        super();
    }
    
    /**
     * The base constructor copies the shared fields, then the NZ fields are copied. The argument
     * must be an NZL_MMJSegmentRecord, or the cast throws ClassCastException.
     */
    public NZL_MMJSegmentRecord(MMJSegmentRecord that){
    	super(that);
    	setLeftMeshBlockId(((NZL_MMJSegmentRecord)that).getLeftMeshBlockId());
    	setRightMeshBlockId(((NZL_MMJSegmentRecord)that).getRightMeshBlockId());
    	setUniqueId(((NZL_MMJSegmentRecord)that).getUniqueId());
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
    
    
    public String toString()
    {
        String superString = super.toString();
        return superString + "\n\tMeshBlockIdLeft: " + m_meshBlockIdLeft + 
                               "\n\tMeshBlockIdRight: " + m_meshBlockIdRight +
                        "\n\tUniqueId: " + m_uniqueId;
    }

	/**
	 * @return Returns the m_uniqueId.
	 */
	public int getUniqueId()
	{
		return m_uniqueId;
	}
	/**
	 * @param uniqueId The m_uniqueId to set.
	 */
	public void setUniqueId(int uniqueId)
	{
		m_uniqueId = uniqueId;
	}
}
