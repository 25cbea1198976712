/*
 * Provides the abstract base for one piece of a curve, stored as a list of control points plus a
 * SpatialInfo. Point access and the z and m flags pass to the position list. Start and end are its
 * first and last entries. The envelope is built lazily and cached, and callers receive a copy of
 * it. Package-private left and right sibling links are set by CurveSegmentList to the neighbouring
 * segments. Subclasses supply reversal, copying and linearity.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.SpatialInfo;

public abstract class CurveSegment
implements ICurveSegment
{
   private final IDirectPositionList m_dpa;
   private final SpatialInfo m_spatialInfo;
   /**
    * May be supplied by the three-argument constructor. Otherwise it is built from the control
    * points on the first getEnvelope call.
    */
   private Envelope m_envelope = null;
   private ICurveSegment m_leftSibling = null;
   private ICurveSegment m_rightSibling = null;

   protected CurveSegment(SpatialInfo si, IDirectPositionList dpa)
   {
      m_spatialInfo = si;
      m_dpa = dpa;
   }

   protected CurveSegment(SpatialInfo si, IDirectPositionList ptList, Envelope bounds)
   {
      this(si, ptList);
      m_envelope = bounds;
   }

   public boolean zSet() { return m_dpa.zSet(); }
   public boolean zAllSet() { return m_dpa.zAllSet(); }
   public boolean mSet() { return m_dpa.mSet(); }
   public boolean mAllSet() { return m_dpa.mAllSet(); }
   public int getDimension() { return 1; }
   public boolean isEmpty() { return m_dpa.isEmpty(); }

   public int getControlPointCount() { return m_dpa.size(); }
   public DirectPosition getControlPoint(int i, DirectPosition dp) { return m_dpa.getDirectPosition(i, dp); }
   public IDirectPositionIterator getControlPointIterator() { return m_dpa.getDirectPositionIterator(); }

   /**
    * A segment whose last control point equals its first is closed. With one control point, start
    * and end are the same entry.
    */
   public boolean isClosed() { return getEndPosition().equals(getStartPosition()); }
   /**
    * Returns a wrapper around the internal list rather than the list itself.
    */
   public IDirectPositionList getControlPoints() { return new UnmodifiableDirectPositionArray(m_dpa); }
   /**
    * Each call fills a new DirectPosition, so the returned positions are never shared between
    * calls.
    */
   public DirectPosition getStartPosition() { return m_dpa.getDirectPosition(0, new DirectPosition()); }
   public DirectPosition getEndPosition() { return m_dpa.getDirectPosition(m_dpa.size()-1, new DirectPosition()); }

   void setLeftSibling(ICurveSegment ls) { m_leftSibling = ls; }
   void setRightSibling(ICurveSegment rs) { m_rightSibling = rs; }
   ICurveSegment getLeftSibling() { return m_leftSibling; }
   ICurveSegment getRightSibling() { return m_rightSibling; }

   public Envelope getEnvelope()
   {
      if(m_envelope == null)
      {
         m_envelope = new Envelope(getSpatialInfo());
         m_envelope.extend(m_dpa);
      }
      // Hands out a copy of the cached envelope instead of the cached object.
      return m_envelope.getCopy();
   }

   public boolean isContiguousTo(CurveSegment cs)
   {
      // Direction matters: this segment's end is compared with the other's start. For example,
      // A.isContiguousTo(B) can be true while B.isContiguousTo(A) is false.
      return this.getEndPosition().equals(cs.getStartPosition());
   }

   public SpatialInfo getSpatialInfo()
   { return m_spatialInfo; }

   public CoordSys getCoordSys()
   { return m_spatialInfo.getCoordSys(); }

   public abstract CurveSegment reverse();
   public abstract CurveSegment getCopy();
   public abstract CurveSegment getCopy(CoordSys csys);
}
