/*
 * Enforces that a curve segment list is closed, meaning the last segment ends where the first one
 * starts. The public constructors build the list through the parent and then throw if it is not
 * closed. Copy and reverse take the parent's result, move its segments into a new instance made
 * with the private sized constructor, and return that type. The closure check is not repeated on
 * that path.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.InvalidGeometryException;

import java.util.Iterator;
import java.util.List;

/**
 * A curve segment list whose last segment ends where the first one starts.
 */
class ClosedCurveSegmentList
extends CurveSegmentList
{
   /**
    * A single segment passes only if its own end position equals its start position.
    */
   ClosedCurveSegmentList(CurveSegment cs) throws InvalidGeometryException
   {
      super(cs);
      if(!isClosed()) throw new InvalidGeometryException("Curve segment is not closed.");
   }

   /**
    * The parent constructor first rejects an empty list or non-contiguous neighbours, and then the
    * closure between the last and first segments is checked.
    */
   ClosedCurveSegmentList(List<CurveSegment> curveSegments) throws InvalidGeometryException
   {
      super(curveSegments);
      if(!isClosed()) throw new InvalidGeometryException("Curve segment is not closed.");
   }

   /**
    * Builds an empty list with only its capacity set, so the closure check is skipped. Callers
    * must fill it through addCurveSegment.
    */
   private ClosedCurveSegmentList(int size)
   { super(size); }

   public ClosedCurveSegmentList getCopy()
   {
      ClosedCurveSegmentList ccsl = new ClosedCurveSegmentList(size());
      Iterator<CurveSegment> iter = super.getCopy().iterator();
      while(iter.hasNext()) { ccsl.addCurveSegment(iter.next()); }
      return ccsl;
   }

   public ClosedCurveSegmentList getCopy(CoordSys csys)
   {
      ClosedCurveSegmentList ccsl = new ClosedCurveSegmentList(size());
      Iterator<CurveSegment> iter = super.getCopy(csys).iterator();
      while(iter.hasNext()) { ccsl.addCurveSegment(iter.next()); }
      return ccsl;
   }

   public ClosedCurveSegmentList reverse()
   {
      // Each addCurveSegment call re-links the sibling references over the whole list.
      ClosedCurveSegmentList ccsl = new ClosedCurveSegmentList(size());
      Iterator<CurveSegment> iter = super.reverse().iterator();
      while(iter.hasNext()) { ccsl.addCurveSegment(iter.next()); }
      return ccsl;
   }
}
