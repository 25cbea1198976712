/*
 * Holds the ordered segments of a curve and combines their per-segment answers into whole-curve
 * results. Segments enter through appendCurveSegment, which requires each new segment to start
 * where the previous one ends, or through addCurveSegment, which skips that check and is used when
 * rebuilding copies and reversals. After every addition, the left and right sibling links of all
 * segments are rebuilt. The envelope is cached: the single-segment constructor seeds it, and
 * otherwise it is computed on first request.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.UnsupportedGeometryOperationException;
import com.zalberio.midev.unit.Length;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class CurveSegmentList
implements Serializable
{
   private final List<CurveSegment> m_segments;
   /**
    * Seeded by the single-segment constructor, or else computed on the first getEnvelope call.
    */
   private Envelope m_envelope = null;

   CurveSegmentList(CurveSegment cs)
   {
      m_segments = new ArrayList<CurveSegment>(1);
      m_segments.add(cs);
      setSiblingReferences();
      m_envelope = cs.getEnvelope();
   }

   CurveSegmentList(List<CurveSegment> curveSegments) throws InvalidGeometryException
   {
      // An empty input is rejected here. A gap between neighbours throws from appendCurveSegment.
      if(curveSegments.isEmpty())
         throw new InvalidGeometryException("List must contain at least one curve segment.");
      m_segments = new ArrayList<CurveSegment>(curveSegments.size());
      for(CurveSegment cs: curveSegments) appendCurveSegment(cs);
   }

   /**
    * Sets only the initial capacity, so the list starts empty. Used by reverse, getCopy and the
    * closed subclass.
    */
   protected CurveSegmentList(int size)
   { m_segments = new ArrayList<CurveSegment>(size); }

   protected void addCurveSegment(CurveSegment cs)
   {
      m_segments.add(cs);
      setSiblingReferences();
   }

   private void appendCurveSegment(CurveSegment cs) throws InvalidGeometryException
   {
      if(!m_segments.isEmpty())
      {
         // For example, if the last segment ends at (1,1), a segment starting at (1,1) is accepted
         // and one starting at (2,2) throws.
         if(!getCurveSegment(size()-1).isContiguousTo(cs))
            throw new InvalidGeometryException("Appending Curve segment is not contiguous to the last segment in this list.");
      }
      m_segments.add(cs);
      setSiblingReferences();
   }

   /**
    * Rebuilds every link from scratch on each call, so the first segment has no left sibling and
    * the last has no right sibling. For [A,B,C] the result is: A.right=B, B.left=A, B.right=C,
    * C.left=B, and A.left and C.right are null.
    */
   protected void setSiblingReferences()
   {
      if(m_segments.isEmpty()) return;
      Iterator<CurveSegment> iter = m_segments.iterator();
      CurveSegment left = iter.next();
      left.setLeftSibling(null);
      left.setRightSibling(null);
      while(iter.hasNext())
      {
         CurveSegment right = iter.next();
         left.setRightSibling(right);
         right.setLeftSibling(left);
         right.setRightSibling(null);
         left = right;
      }
   }

   CurveSegment getStartCurveSegment()
   { return getCurveSegment(0); }

   CurveSegment getEndCurveSegment()
   { return getCurveSegment(size()-1); }

   CurveSegment getCurveSegment(int index)
   { return m_segments.get(index); }

   DirectPosition getStartPosition()
   { return getCurveSegment(0).getStartPosition(); }

   DirectPosition getEndPosition()
   { return getCurveSegment(size()-1).getEndPosition(); }

   public boolean isLinear()
   {
      // Starts false, so an empty list is not linear. The loop stops at the first non-linear
      // segment.
      boolean bLinear = false;
      for(CurveSegment segment: m_segments)
      {
         bLinear = segment.isLinear();
          if(!bLinear) break;
      }
      return bLinear;
   }

   public boolean isClosed()
   {
      boolean ret;
      switch(size())
      {
         case 0:
            ret = false;
            break;
         case 1:
            CurveSegment cs = getStartCurveSegment();
            // A lone segment is closed when its own end equals its own start.
            ret = cs.isContiguousTo(cs);
            break;
         default:
            CurveSegment end = getEndCurveSegment();
            // Only the last segment's end against the first segment's start is compared. Interior
            // joins are not rechecked.
            ret = end.isContiguousTo(getStartCurveSegment());
            break;
      }
      return ret;
   }

   public boolean zSet()
   {
      boolean bSet = false;
      Iterator<CurveSegment> iter = m_segments.iterator();
      while(iter.hasNext() && !bSet) bSet = iter.next().zSet();
      return bSet;
   }

   public boolean zAllSet()
   {
      // Starts false for an empty list. Otherwise it stays true only while every segment reports z
      // on all its points, and it stops at the first that does not.
      boolean bAllSet = size() > 0;
      Iterator<CurveSegment> iter = m_segments.iterator();
      while(iter.hasNext() && bAllSet) bAllSet = iter.next().zAllSet();
      return bAllSet;
   }

   public boolean mSet()
   {
      boolean bSet = false;
      Iterator<CurveSegment> iter = m_segments.iterator();
      while(iter.hasNext() && !bSet) bSet = iter.next().mSet();
      return bSet;
   }

   public boolean mAllSet()
   {
      boolean bAllSet = size() > 0;
      Iterator<CurveSegment> iter = m_segments.iterator();
      while(iter.hasNext() && bAllSet) bAllSet = iter.next().mAllSet();
      return bAllSet;
   }

   public Envelope getEnvelope()
   {
      if(m_envelope == null)
      {
         Iterator<CurveSegment> iter = m_segments.iterator();
         // The first segment's envelope seeds the result and the rest extend it. This requires at
         // least one segment, since iter.next on an empty list throws NoSuchElementException.
         m_envelope = new Envelope(iter.next().getEnvelope());
         while(iter.hasNext()) m_envelope.extend(iter.next().getEnvelope());
      }
      return m_envelope.getCopy();
   }

   Iterator<CurveSegment> iterator()
   { return Collections.unmodifiableCollection(m_segments).iterator(); }

   public boolean contains(DirectPosition dp)
   {
      boolean bContains = false;
      Iterator<CurveSegment> iter = m_segments.iterator();
      while(iter.hasNext() && !bContains) bContains = iter.next().contains(dp);
      return bContains;
   }

   public int size()
   { return m_segments.size(); }

   public CurveSegmentList reverse()
   {
      CurveSegmentList csl = new CurveSegmentList(size());
      // Walks from the last segment to the first and reverses each one. For example, [A,B] becomes
      // [B reversed, A reversed].
      for(int k = size()-1; k >= 0; k--)
      {
         CurveSegment cs = getCurveSegment(k).reverse();
         csl.addCurveSegment(cs);
      }
      return csl;
   }

   public CurveSegmentList getCopy()
   {
      CurveSegmentList csl = new CurveSegmentList(size());
      for(CurveSegment segment: m_segments)
      {
         // Each segment makes its own copy. The copies are added without a contiguity check.
         CurveSegment cs = segment.getCopy();
         csl.addCurveSegment(cs);
      }
      return csl;
   }

   public CurveSegmentList getCopy(CoordSys csys)
   {
      CurveSegmentList csl = new CurveSegmentList(size());
      for(CurveSegment segment: m_segments)
      {
         CurveSegment cs = segment.getCopy(csys);
         csl.addCurveSegment(cs);
      }
      return csl;
   }

   public LineString asLineString()
   {
      IDirectPositionList dpArray;
      if(size() == 1)
      {
         CurveSegment cs = getCurveSegment(0);
         // A single linear segment supplies its control points directly. A curved segment is first
         // converted by its own asLineString.
         if(cs.isLinear()) dpArray = cs.getControlPoints();
         else dpArray = cs.asLineString().getControlPoints();
      }
      else
      {
         dpArray = new DirectPositionArray();
         // For example, segment A has points p0,p1 and segment B has points p1,p2. B's turn
         // removes the trailing p1 before appending p1,p2, which gives p0,p1,p2.
         for(int k = 0; k < size(); k++)
         {
            // adjacent segments share an end point; drop the duplicate before appending
            if(!dpArray.isEmpty()) dpArray.remove(dpArray.size()-1);
            CurveSegment cs = getCurveSegment(k);
            if(cs.isLinear()) dpArray.addAll(cs.getControlPoints());
            else dpArray.addAll(cs.asLineString().getControlPoints());
         }
      }
      // The whole line string takes the first segment's SpatialInfo.
      SpatialInfo si = getStartCurveSegment().getSpatialInfo();
      return new LineString(si, dpArray);
   }

   public LineString asLineString(Length maxSpacing, Length maxOffset)
   {
      throw new UnsupportedGeometryOperationException("");
   }
}
