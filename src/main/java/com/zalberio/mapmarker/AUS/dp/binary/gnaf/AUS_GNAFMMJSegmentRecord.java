package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.utils.LongPoint;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AUS_GNAFMMJSegmentRecord extends MMJSegmentRecord {

  /**
  * The pid of the locality this segment is in.
  */
  private String m_localityPID;

  /**
  * The original point geometry associated with the segment record.
  * Cleared when the segment is flagged as a point house segment.
  */
  private LongPoint m_originalPoint;

  /**
  * This field is used to indicate whether the reference point is within or outside the
  * meshblock polygon.
  */
  private boolean m_geoContainment;

  /**
  * The original GEO_FEATURE value for segments.
  */
  private String m_geoFeature;

  /**
  * The mesh block that this segment is in.  Zero means no valid mesh block.
  */
  private long m_meshBlock;

  /**
  * The reliability code of this segment.  Zero means no valid reliability.
  */
  private byte m_reliability;

    /**
  * The SA1 of this segment.  Zero means no SA1.
  */
    private long m_SA1;


  /**
  * Constructor.  Calls super constructor.
  */
  public AUS_GNAFMMJSegmentRecord() {
    // Zero is the "not set" value for reliability, mesh block and SA1, as checked by
    // hasValidReliability, hasValidMeshBlock and hasSA1.
    m_reliability = 0;
    m_meshBlock = 0;
    m_SA1 = 0;
  }

  /**
   * Whether the subclass fields are copied depends on the super constructor; if it calls copy, the
   * argument must be an AUS_GNAFMMJSegmentRecord or construction fails.
   */
  public AUS_GNAFMMJSegmentRecord(MMJSegmentRecord that) {
      super(that);
  }

  protected void copy(MMJSegmentRecord that) {
    super.copy(that);
    // Only another AUS_GNAFMMJSegmentRecord can be copied from; any other segment type throws
    // IllegalArgumentException.
    if (that instanceof AUS_GNAFMMJSegmentRecord) {
      AUS_GNAFMMJSegmentRecord AUSSegment = (AUS_GNAFMMJSegmentRecord) that;
      // The locality pid and original point are not copied here, so a copy keeps its own values
      // for those two fields.
      this.setMeshBlock(AUSSegment.getMeshBlock());
      this.setReliability(AUSSegment.getReliability());
      this.setGeoContainment(AUSSegment.getGeoContainment());
      this.setGeoFeature(AUSSegment.getGeoFeature());
      this.setSA1(AUSSegment.getSA1());
    } else {
      throw new IllegalArgumentException("copying from a segment that is not a AUS_GNAFMMJSegmentRecord");
    }
  }

  public void setLocalityPID(String localityPID) {
    this.m_localityPID = localityPID;
  }

  public String getLocalityPID() {
    return this.m_localityPID;
  }

  public void setMeshBlock(long meshBlock) {
    this.m_meshBlock = meshBlock;
  }

  public boolean hasValidMeshBlock() {
    return (m_meshBlock != 0);
  }

  public long getMeshBlock() {
    return this.m_meshBlock;
  }

  public void setReliability(byte reliability) {
    this.m_reliability = reliability;
  }

  public boolean hasValidReliability() {
    return (m_reliability != 0);
  }

  public byte getReliability() {
    return this.m_reliability;
  }

  public void setOriginalPoint(LongPoint point) {
    this.m_originalPoint = point;
  }
  public LongPoint getOriginalPoint() {
    return m_originalPoint;
  }

  public void setGeoContainment(boolean flag) {
    this.m_geoContainment = flag;
  }

  public boolean getGeoContainment() {
    return this.m_geoContainment;
  }


  public void setGeoFeature(String geoFeature) {
    this.m_geoFeature = geoFeature;
  }

  public String getGeoFeature() {
    return this.m_geoFeature;
  }

  /**
  * Flags this segment as a point house segment and clears the original point.
  */
  public void setIsPointHouseSegment() {
    // The original point is dropped because a point house segment takes its points from its ranges
    // instead.
    super.setIsPointHouseSegment();
    this.m_originalPoint = null;
  }

  /**
  * Returns the original points of this segment's ranges, in range order.  Returns null if this
  * is not a point house segment, or if the ranges are missing, empty or unsorted.
  */
  public List getOriginalPointsGeometry() {
    // Only point house segments carry per-range original points.
    if (this.isPointHouseSegment() == false) {
      return null;
    }

    List ranges = this.getRanges();
    // A single range counts as sorted even if rangesSorted() says otherwise.
    if ((ranges != null) && ranges.isEmpty() == false && (this.rangesSorted() || ranges.size() == 1)) {
      Iterator rangesIterator = ranges.iterator();
      List geometry = new LinkedList();

      while (rangesIterator.hasNext()) {
        // Every range must be an AUS_GNAFMMJRangeRecord or the cast throws; a null original point
        // is added to the list as is.
        AUS_GNAFMMJRangeRecord rangeRecord = (AUS_GNAFMMJRangeRecord) rangesIterator.next();
        LongPoint point = rangeRecord.getOriginalPoint();
        geometry.add(point);
      }
      return geometry;
    } else {
      // An empty range list returns null without logging anything.
      if (ranges == null) {
        DataCreationLogger.getLogger().logInternalError("\tranges are null.");
      } else if (!rangesSorted()) {
        DataCreationLogger.getLogger().logInternalError("\tranges not sorted.");
      }
      return null;
    }
  }

  public String toString() {
    // Only mesh block and reliability are added to the base text; the other fields are left out.
    StringBuffer stringbuf = new StringBuffer(super.toString());
    stringbuf.append("\n");
    stringbuf.append("\tmeshBlock: ");
    stringbuf.append(this.m_meshBlock);
    stringbuf.append("\n");
    stringbuf.append("\treliability: ");
    stringbuf.append(this.m_reliability);
    return stringbuf.toString();
  }

    public boolean hasSA1() {
		return this.m_SA1 != 0;
	}

    public void setSA1(long SA1) {
		this.m_SA1 = SA1;
	}

    public long getSA1() {
		return this.m_SA1;
	}
}
