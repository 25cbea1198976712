/*
 * Represents a one-dimensional geometry by pairing a SpatialInfo, which supplies the coordinate
 * system, with one CurveSegmentList. Nearly every query, including positions, envelope, z and m
 * flags, containment and line-string conversion, passes straight to that list. Lengths come from
 * MeasurementUtilities and are cached per computation type in two fields. Copies and reversal
 * build a new list and wrap it through the private constructor. Area and perimeter are always
 * zero.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.InvalidComputationTypeException;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.Iterator;
import java.util.List;

public class Curve
implements ICurve
{
   private final SpatialInfo m_spatialInfo;
   private final CurveSegmentList m_curveSegmentList;

   // cache
   private Length m_sphericalLength = null;
   /**
    * Both caches are filled lazily by getLength, one per computation type, and nothing in this
    * class resets them.
    */
   private Length m_cartesianLength = null;

   /**
    * Makes no contiguity check and declares no exception. The list constructor below throws
    * InvalidGeometryException for an empty list or for segments that do not join end to start.
    */
   public Curve(SpatialInfo si, CurveSegment curveSegment)
   {
      m_spatialInfo = si;
      m_curveSegmentList = new CurveSegmentList(curveSegment);
   }

   public Curve(SpatialInfo si, List<CurveSegment> curveSegments) throws InvalidGeometryException
   {
      m_spatialInfo = si;
      m_curveSegmentList = new CurveSegmentList(curveSegments);
   }

   /**
    * Wraps the given list as is, without copying it. getCopy and reverse pass in lists they have
    * just built.
    */
   private Curve(SpatialInfo si, CurveSegmentList csList)
   {
      m_spatialInfo = si;
      m_curveSegmentList = csList;
   }

   public boolean isClosed() { return m_curveSegmentList.isClosed(); }
   public boolean isTransient() { return false; }
   public boolean isEmpty() { return m_curveSegmentList.size() == 0; }

   public Length getLength(ComputationType ct)
   {
      Length len;
      switch(ct)
      {
         case SPHERICAL:
            // The assignment inside the conditional stores the computed length, so the first call
            // measures this curve and later calls return the same Length object.
            len = m_sphericalLength == null ? m_sphericalLength = MeasurementUtilities.length(this, ct) : m_sphericalLength;
            break;
         case CARTESIAN:
            len = m_cartesianLength == null ? m_cartesianLength = MeasurementUtilities.length(this, ct) : m_cartesianLength;
            break;
         default:
            // Any computation type other than spherical or cartesian is rejected.
            throw new InvalidComputationTypeException(ct);

      }
      return len;
   }

   public int getCurveSegmentCount() { return m_curveSegmentList.size(); }
   public CurveSegment getCurveSegment(int i) { return m_curveSegmentList.getCurveSegment(i); }

   public DirectPosition getEndPosition() { return m_curveSegmentList.getEndPosition(); }
   public boolean isLinear() { return m_curveSegmentList.isLinear(); }

   public Length getStartDistance(ComputationType ct)
   {
      LinearUnit lu = CoordSysUtilities.getLinearUnit(getCoordSys());
      // Falls back to meters when the coordinate system yields no linear unit. The start distance
      // is always zero in that unit.
      if(lu == null) lu = LinearUnit.METER;
      return new Length(0, lu, ct);
   }

   public Length getEndDistance(ComputationType ct)
   {
      // The end distance is the total length, so it shares the cache.
      return getLength(ct);
   }

   public com.zalberio.midev.geometry.DirectPosition getPointForDistance(Length len)
   {
      return MeasurementUtilities.getPointAtDistance(this, len);
   }

   public DirectPosition getStartPosition()
   { return m_curveSegmentList.getStartPosition(); }

   public boolean zSet() { return m_curveSegmentList.zSet(); }
   public boolean zAllSet() { return m_curveSegmentList.zAllSet(); }
   public boolean mSet() { return m_curveSegmentList.mSet(); }
   public boolean mAllSet() { return m_curveSegmentList.mAllSet(); }
   public int getDimension() { return 1; }

   public Envelope getEnvelope() { return m_curveSegmentList.getEnvelope(); }
   public LineString asLineString() { return m_curveSegmentList.asLineString(); }
   public LineString asLineString(Length maxSpacing, Length maxOffset) { return m_curveSegmentList.asLineString(maxSpacing, maxOffset); }
   public GeometryType getType() { return GeometryType.CURVE; }
   public boolean contains(DirectPosition dp) { return m_curveSegmentList.contains(dp); }

   public Iterator<ICurveSegment> iterator()
   {
      // Adapts the list's iterator to ICurveSegment. The underlying iterator comes from an
      // unmodifiable view, and this wrapper's remove always throws.
      return new _CurveSegmentIterator(m_curveSegmentList.iterator());
   }

   private static class _CurveSegmentIterator
   implements Iterator<ICurveSegment>
   {
      private final Iterator<CurveSegment> m_iter;

      private _CurveSegmentIterator(Iterator<CurveSegment> iter)
      { m_iter = iter; }

      public boolean hasNext() { return m_iter.hasNext(); }
      public ICurveSegment next() { return m_iter.next(); }
      public void remove() { throw new UnsupportedOperationException(); }
   }

   public Curve getCopy()
   { return new Curve(getSpatialInfo(), m_curveSegmentList.getCopy()); }

   public Curve getCopy(CoordSys csys)
   {
      // The new SpatialInfo keeps the z unit and tolerance but takes the target coordinate system.
      // Each segment is copied into that system by the list.
      SpatialInfo si = new SpatialInfo(csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
      return new Curve(si, m_curveSegmentList.getCopy(csys));
   }

   public com.zalberio.midev.unit.Area getArea(ComputationType computationType)
   { return new Area(0, AreaUnit.SQUARE_METER, computationType); }

   public com.zalberio.midev.unit.Length getPerimeter(ComputationType computationType)
   { return new Length(0, LinearUnit.METER, computationType); }

   /**
    * The reversed curve shares this curve's SpatialInfo object.
    */
   public Curve reverse()
   { return new Curve(getSpatialInfo(), m_curveSegmentList.reverse()); }

   public SpatialInfo getSpatialInfo()
   { return m_spatialInfo; }

   public CoordSys getCoordSys()
   { return m_spatialInfo.getCoordSys(); }
}
