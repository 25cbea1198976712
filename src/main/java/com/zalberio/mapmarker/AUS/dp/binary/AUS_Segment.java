package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.utils.LongPoint;

/**
 * 
 * This object stores the AUS version of a segment object.
 * 
 * @see com.zalberio.mapmarker.common.Segment
 */
public class AUS_Segment extends Segment {
    /**
     * 127 marks "no reliability set"; hasValidReliability tests for exactly this value, so a real
     * reliability of 127 cannot be told apart from unset.
     */
    private byte m_reliability = 127;
    private long m_meshBlockId;

    private GNAFOriginalPointsCompressedSegment m_originalPoints;
    private LongPoint m_originalPoint;
    private boolean m_bGeoContainment;
    private String m_geoFeature;
    private long m_SA1;
    

    /**
     * Construct an default AUS_Segment.
     */
    public AUS_Segment() {
    }
    
    /**
     * Construct an AUS_Segment with a copy of the specified Segment.
     * @param copyOf segment to copy.
     */
    public AUS_Segment(Segment copyOf) {
        super(copyOf);
        copy(copyOf);
    }
    
    /**
     * Copy the contents of the provided Segment into this Segment.
     * @param segment the segment to copy from.
     */
    @Override
    public void copy(Segment segment) {
        // Only the mesh block id, reliability and SA1 are carried over from another AUS_Segment;
        // original points, geo containment and geo feature are not copied. A plain Segment leaves
        // these fields unchanged.
        super.copy(segment);
        if (segment instanceof AUS_Segment) {
            AUS_Segment AUSSegment = (AUS_Segment)segment;
            this.m_meshBlockId = AUSSegment.m_meshBlockId;
            this.m_reliability = AUSSegment.m_reliability;
            this.m_SA1 = AUSSegment.m_SA1;
        }
    }
    
    /**
     * Get the meshblock ID of the Segment.
     * @return the mesh block id, or null if there is no id
     */
    public String getMeshBlockId() {
        // Zero or negative ids are treated as absent and give null.
        if (m_meshBlockId > 0)
            return Long.toString(m_meshBlockId);
        return null;
    }

    /**
     * Set the meshBlock Id
     * @param meshBlockId the meshBlock Id
     */
    public void setMeshBlockId(long meshBlockId) {
        this.m_meshBlockId = meshBlockId;
    }
	
	
	/**
     * Set the reliability for this segment.
	 * @param reliability the value for this segment
     */
    public void setReliability(byte reliability) {
		this.m_reliability = reliability;
    }

	/**
     * Does this segment have a valid reliability.
	 * @return true if it has a valid entry, false otherwise
     */
    public boolean hasValidReliability() {
        return (m_reliability != 127);
    }
    
    /**
     * Get the reliability for this segment.
	 * @return the value for this segment
     */
    public byte getReliability() {
        return m_reliability;
    }
    
    public void setOriginalPoints(GNAFOriginalPointsCompressedSegment cSeg) {
    	m_originalPoints = cSeg;
    }
    
    public void setOriginalPoint(LongPoint lp) {
    	m_originalPoint = lp;
    }
    
    /**
     * When compressed original points are set, idx indexes into them and may throw if out of
     * range; otherwise idx is ignored and the single original point, possibly null, is returned.
     */
    public LongPoint getOriginalPoint(int idx) {
    	return (m_originalPoints != null)?m_originalPoints.getLongPoints()[idx]:m_originalPoint;
    }
    
	/**
	 * There is no way to clear the flag once set.
	 */
	public void setGeoContainment() {
		m_bGeoContainment = true;
	}
	
	public boolean getGeoContainment() {
		return m_bGeoContainment;
	}
	
	public void setGeoFeature(String strFeature) {
		m_geoFeature = strFeature;
	}
	
	public String getGeoFeature() {
		return m_geoFeature;
	}
	
	public void setSA1(long sa1) {
		m_SA1 = sa1;
	}
	
	public String getSA1() {
		// Zero means no SA1 and gives null; negative values are still returned as text.
		if (m_SA1 != 0) return Long.toString(m_SA1);
		return null;
	}
	
}
