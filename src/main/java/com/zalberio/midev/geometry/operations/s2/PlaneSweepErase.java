/*
 * Erases cutter geometry from target geometry during a plane sweep and assembles the surviving
 * parts into points, curves and polygons. The sweep callbacks track, for each active line, how
 * many target and cutter regions lie above it. They also grow strands of output coordinates,
 * connect strands where lines meet, and pass hole rings to neighbouring lines. Finished strands
 * are sorted into the target and cutter lists by outputStrand. After the sweep, sweepCompleted
 * splits those strands into sorted segments and drops target segments that coincide with cutter
 * segments. It then emits the isolated points, the rejoined curves and the collected polygons.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.impl.Polygon;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.geometry.operations.s2.util.Assert;
import com.zalberio.midev.geometry.operations.s2.util.CIterator;
import com.zalberio.midev.geometry.operations.s2.util.CListIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Receives sweep events from PlaneSweep and stores the pieces of the result until sweepCompleted
 * builds the final geometry from them.
 */
class PlaneSweepErase extends PlaneSweep
{
  /**
   * A two-point segment whose endpoints are stored in PointComparator order. This lets segments
   * with the same endpoints in either direction compare equal, and lets sorted lists be
   * merge-walked.
   */
  protected static class Segment implements Comparable<Segment>
  {
    /**
     * Always holds the smaller point at index 0 and the larger at index 1.
     */
    private final DirectPosition [] pos = new DirectPosition[2];

    /**
     * When p and q compare equal, the else branch stores q first. Because the two points are
     * equal, the result is the same either way.
     */
    protected Segment(final DirectPosition p, final DirectPosition q)
    {
      if ( PointComparator.INSTANCE.compare(p,q) < 0 )
      {
        pos[0] = p;
        pos[1] = q;
      }
      else
      {
        pos[0] = q;
        pos[1] = p;
      }
    }

    public boolean lessThan(final Segment otherSeg)
    {
      return compareTo(otherSeg) < 0;
    }

    /**
     * Compares only x and y of both endpoints. createStrandsForOutput uses it to detect duplicate
     * and coincident segments.
     */
    public boolean equals(final Segment otherSeg)
    {
      return pos[0].equalsXY(otherSeg.pos[0]) && pos[1].equalsXY(otherSeg.pos[1]);
    }

    /**
     * Orders by the first endpoint, then by the second. For example, segment (0,0)-(2,0) sorts
     * before (0,0)-(3,0), and that one sorts before (1,0)-(1,5).
     */
    @Override
    public int compareTo(final Segment otherSeg)
    {
      int order = PointComparator.INSTANCE.compare(this.pos[0], otherSeg.pos[0]);
      if ( order != 0 )
        return order;
      return PointComparator.INSTANCE.compare(this.pos[1], otherSeg.pos[1]);
    }
  }

  /**
   * Shared by every Point, Curve, Ring and Polygon built here.
   */
  private final SpatialInfo m_spatialInfo;
  /**
   * Polygons completed by connectPair during the sweep. They are appended to the output unchanged
   * at the end.
   */
  private final List<Polygon> m_resultPolys = new ArrayList<Polygon>();

  /**
   * Finished strands, grouped by the output role that outputStrand reads from the line's LineInfo.
   * Both lists are cleared once sweepCompleted has consumed them.
   */
  private final List<Strand> m_targetStrands = new ArrayList<Strand>();
  private final List<Strand> m_cutterStrands = new ArrayList<Strand>();
  /**
   * Endpoints and zero-length steps collected from the strands. Only target points can become
   * output points; cutter points only suppress them.
   */
  private final List<DirectPosition> m_targetPts = new ArrayList<DirectPosition>();
  private final List<DirectPosition> m_cutterPts = new ArrayList<DirectPosition>();
  /**
   * Sorted and merge-walked in sweepCompleted together with the target points.
   */
  private final List<DirectPosition> m_spuriousPts = new ArrayList<DirectPosition>();

  /**
   * The tolerance goes to the base sweep, which uses it through tol() when strands are turned into
   * coordinate lists.
   */
  PlaneSweepErase(SpatialInfo spatialInfo, double tolerance)
  {
    super(tolerance);
    m_spatialInfo = spatialInfo;
  }
  
  SpatialInfo getSpatialInfo(){ return m_spatialInfo; }

  /**
   * Attaches a LineInfo that records the cutter role and geometry type of the section. The event
   * order is then shifted by that info's bias, so sections at the same position are handled in the
   * order the bias gives.
   */
  @Override
  SweepEventControlPoint newMonotoneSection(IDirectPositionList posList, int line, int groupId, int chainId, PlaneSweep.Type type, CutterType isCutter, ActiveLineList sourceID, boolean leftToRight)
  {
    LineInfo info = new LineInfo(isCutter, type);
    SweepEventControlPoint event = new SweepEventControlPoint(posList, line, groupId, chainId, info, sourceID);
    event.setEventOrder(event.getEventOrder() + info.getEventBias());
    return event;
  }
  
  @Override
  IFeatureGeometry sweepCompleted()
  {
    // collect points and segments for the two target / cutter, 'clean' output strands
    List<IGeometry> resultGeoms = new ArrayList<IGeometry>(m_resultPolys.size() + m_targetPts.size() + m_targetStrands.size() / 2);

    // First target
    m_spuriousPts.clear();
    // Each twin pair is read once: the strand and its twin are both marked finished when the first
    // of them is met. Single-point strands are kept only when they carry the point flag.
    List<Segment> targetSegs = new ArrayList<Segment>();
    for ( Strand s : m_targetStrands )
    {
      if ( s.Finished() )
        continue;

      // Marking the twin stops the same chain from being split into segments a second time through
      // its other end.
      s.setFinished(true);
      if ( s.getTwin() != null )
        s.getTwin().setFinished(true);

      // Single positions that do not carry the point flag are dropped, so they add neither a point
      // nor a segment.
      if ( s.size() == 1 )
      {
        if ( s.getTypeFlag() != Flag.FLAG_POINT.getValue() )
           continue;
        DirectPosition dpStrand = s.get(0);
        m_targetPts.add(dpStrand);
        continue;
      }

      // Consecutive equal positions add a point and no segment. A distinct pair adds a normalised
      // segment and its end point, and the very first position is added once when i is 0. For
      // positions A,B,C this gives segments A-B and B-C and the points A,B,C.
      for ( int i=0; i<(s.size()-1); i++ )
      {
        final DirectPosition dp0 = s.get(i);
        final DirectPosition dp1 = s.get(i+1);
        if ( dp0.equalsXY(dp1) )
          m_targetPts.add(dp0);
        else
        {
          targetSegs.add(new Segment(dp0, dp1));
          if ( i==0 )
            m_targetPts.add(dp0);
          m_targetPts.add(dp1);
        }
      }
    }
    // The strands are no longer needed once their segments are sorted. Sorting lets
    // createStrandsForOutput walk the target and cutter segments in step.
    m_targetStrands.clear();
    Collections.sort(targetSegs);
    
    // now the cutters
    for ( Strand s : m_cutterStrands )
      s.setFinished(false);
    // outputStrand can put the same strand in both lists, so the target pass may already have
    // marked it finished. The finished flags were reset above so that the cutter pass reads every
    // cutter strand. Cutter single-point strands are kept whatever their flag.
    List<Segment> cutterSegs = new ArrayList<Segment>();
    for ( Strand s : m_cutterStrands )
    {
      if ( s.Finished() )
        continue;

      s.setFinished(true);
      if ( s.getTwin() != null )
        s.getTwin().setFinished(true);

      if ( s.size() == 1 )
      {
        final DirectPosition dpStrand = s.get(0);
        m_cutterPts.add(dpStrand);
        continue;
      }

      for ( int i=0; i<(s.size()-1); i++ )
      {
        final DirectPosition dp0 = s.get(i);
        final DirectPosition dp1 = s.get(i+1);
        if ( dp0.equalsXY(dp1) )
          m_cutterPts.add(dp0);
        else
        {
          cutterSegs.add(new Segment(dp0, dp1));
          if ( i==0 )
            m_cutterPts.add(dp0);
          m_cutterPts.add(dp1);
        }
      }
    }
    m_cutterStrands.clear();
    Collections.sort(cutterSegs);

    // Create a new list of strands, omitting any identical (coincident) target / cutter segment partials.
    List<Strand> cleanStrands = createStrandsForOutput(targetSegs, cutterSegs);

    // Sort the points
    if ( m_targetPts.size() > 0 )
      Collections.sort(m_targetPts, PointComparator.INSTANCE);
    // The three point lists must be sorted with the same comparator as the strand starts, because
    // the loop below advances each cursor monotonically.
    if ( m_spuriousPts.size() > 0 )
      Collections.sort(m_spuriousPts, PointComparator.INSTANCE);
    if ( m_cutterPts.size() > 0 )
      Collections.sort(m_cutterPts, PointComparator.INSTANCE);

    // Examine the strands and add only those (target) points which are
    // not near the end points of target or cutter segments.
    // Regarding spurious points: if the whole point is inside the region of
    // the target, it is erased.
    DirectPosition dpPtPrev = new DirectPosition(Double.NaN, Double.NaN);

    // sort the 'cleanStrand' strands in dictionary order of x, then y
    Collections.sort(cleanStrands, new Comparator<Strand>()
      {
        // Orders strands by their first position only. Strands that start at the same place end up
        // next to each other, which the grouping loop further down relies on.
        @Override
        public int compare(Strand a, Strand b)
        {
          return PointComparator.INSTANCE.compare(a.get(0), b.get(0));
        }
      });
    
    // The strand, spurious and cutter cursors start at negative infinity, so they match no real
    // point until they have been advanced. When a list runs out, the last position found stays in
    // use.
    CIterator<Strand> strandIter = CListIterator.begin(cleanStrands);
    DirectPosition dpStrand  = new DirectPosition(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

    CIterator<DirectPosition> spuriousIter = CListIterator.begin(m_spuriousPts);
    DirectPosition dpSpurious = new DirectPosition(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

    CIterator<DirectPosition> cutterIter = CListIterator.begin(m_cutterPts);
    DirectPosition dpCutter  = new DirectPosition(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

    // Merge-walk: for each target point in sorted order, every other cursor is moved to the first
    // entry not smaller than the point. After that, a plain equality test tells whether the point
    // also occurs in that list.
    CIterator<DirectPosition> iter = CListIterator.begin(m_targetPts);
    while(!iter.isEnd())
    {
      // Skips strands whose start lies before the current point. Because the points are visited in
      // ascending order, a skipped strand can never match a later point.
      while(!strandIter.isEnd() && PointComparator.INSTANCE.compare(strandIter.get().get(0), iter.get())<0)
        strandIter.next();
      if ( !strandIter.isEnd() )
        dpStrand = strandIter.get().get(0);

      while(!spuriousIter.isEnd() && PointComparator.INSTANCE.compare(spuriousIter.get(), iter.get())<0)
        spuriousIter.next();
      if ( !spuriousIter.isEnd() )
        dpSpurious = spuriousIter.get();

      while(!cutterIter.isEnd() && PointComparator.INSTANCE.compare(cutterIter.get(), iter.get())<0)
        cutterIter.next();
      if ( !cutterIter.isEnd() )
        dpCutter = cutterIter.get();

      // Duplicate target points are adjacent after sorting, so comparing against the last point
      // emitted outputs each surviving location only once.
      boolean outputtable = !iter.get().equalsXY(dpPtPrev)
      && pointOutputtable(iter.get(), dpStrand, dpCutter, dpSpurious);

      if (outputtable)
      {
        resultGeoms.add(new com.zalberio.midev.geometry.impl.Point(m_spatialInfo, iter.get()));
        dpPtPrev = iter.get();
      }
      iter.next();
    }

    // Collect the coincident, 'met' strands.
    List<Integer> metStrands = new ArrayList<Integer>();
    // Groups the consecutive sorted strands that share a start position. Each group is handed to
    // processStrandsAtCommonPoint when the first strand with a larger start appears.
    DirectPosition curPos = null;
    for (int curStrand = 0; curStrand < cleanStrands.size(); ++curStrand )
    {
      Strand strand = cleanStrands.get(curStrand);
      if (strand.Finished())
        continue;
      // The first unfinished strand opens the first group.
      if (metStrands.size() == 0)
      {
        metStrands.add(curStrand);
        curPos = strand.get(0);
      }
      else if (curPos!=null && strand.get(0).equalsXY(curPos))
        metStrands.add(curStrand);
      else
      {
        // The strands are sorted by start, so a start that differs from the group's must be
        // strictly greater.
        Assert.assertCondition(PointComparator.INSTANCE.compare(strand.get(0), curPos) > 0);
        // The group is processed before a new one starts at this strand.
        processStrandsAtCommonPoint(resultGeoms, cleanStrands, metStrands);
        metStrands.clear();
        metStrands.add(curStrand);
        curPos = strand.get(0);
      }
    }

    // process the last common strand point.
    processStrandsAtCommonPoint(resultGeoms, cleanStrands, metStrands);

    // put back regions
    for ( Polygon poly : m_resultPolys )
      resultGeoms.add(poly);

    // Combines the points, curves and polygons into the smallest feature geometry S2Utilities
    // builds for them.
    return S2Utilities.toMinimalFeatureGeometry(m_spatialInfo, resultGeoms);
  }

  /**
   * Chooses the swap handler from the region flags of the two lines: both linear, both region, or
   * one of each.
   */
  @Override
  void swapped(SkipListIterator<ActiveLine> lo, ActiveLine hi)
  {
    ActiveLine loLine = lo.get();
    LineInfo loInfo = (LineInfo)loLine.getLineInfo();
    LineInfo hiInfo = (LineInfo)hi.getLineInfo();
    // At least one of the two LineInfo types is not a region here.
    if (!loInfo.getType().isRegion() && !hiInfo.getType().isRegion())
      swappedLinears(loLine, hi);
    else if (loInfo.getType().isRegion() && hiInfo.getType().isRegion())
      swappedPolys(loLine, hi);
    else
      swappedMix(loLine, hi);
  }

  /**
   * Called when a single line ends. Its holes are handed to the line before it in the slice, and
   * any open strand is filed for output.
   */
  @Override
  void swept(ActiveLine line)
  {
    LineInfo info = (LineInfo)line.getLineInfo();
    // Only a non-region line with target-inside and cutter-free space above may still carry holes
    // when it ends. They move to its slice neighbour so that a later ring can claim them.
    if ( line.getHoles()!=null && line.getHoles().size()>0 )
    {
      Assert.assertCondition(!info.getType().isRegion());
      Assert.assertCondition(aboveIsInside(line));
      mergeHolesInto(line, slice().prev(line.sliceNode()).get());
    }

    // Clearing the strand stops the same strand from being filed again.
    if ( info.getStrand() != null )
    {
      outputStrand(info.getStrand(), info);
      info.setStrand(null);
    }
  }

  /**
   * Two lines end together, so their strands are joined. The neighbour before line0 receives any
   * hole only when the space above line1 is kept output area.
   */
  @Override
  public void sweptPair(ActiveLine line0, ActiveLine line1)
  {
    if ( aboveIsInside(line1) )
      connectPair(line0, line1, slice().prev(line0.sliceNode()).get());
    else
      connectPair(line0, line1, null);
  }

  /**
   * A lone line can start only for linear or point input. Region lines start in pairs through
   * startedPair.
   */
  @Override
  void started(ActiveLine line)
  {
    LineInfo info = (LineInfo)line.getLineInfo();
    Assert.assertCondition(info.getStrand() == null);
    Assert.assertCondition(info.getStrand() == null);
    Assert.assertCondition(info.getType() == Type.Linear || info.getType() == Type.Point);

    // The right half of the new pair is filed at once, and the left half keeps growing while the
    // line advances. For lines that are not output edges, no strand is made.
    if ( info.isOutputEdge() )
    {
      // Start a strand at the first point; the remaining points are added in 'sweepTo'.
      Pair<Strand, Strand> end = Strand.newPair();
      ((LineInfo)line.getLineInfo()).setStrand(end.getLeft());
      end.getLeft().pushXYdistinct(line.getPt()[0]);
      end.getLeft().setTypeFlag(info.getTypeFlag().getValue());
      outputStrand(end.getRight(), info);
    }
  }

  /**
   * Both lines must start at the same position. createStrandPair gives them the two halves of one
   * pair, which joins them at that start.
   */
  @Override
  void startedPair(ActiveLine line0, ActiveLine line1)
  {
    Assert.assertCondition(line0.getPt()[0].equalsXY(line1.getPt()[0]));
    createStrandPair(line0, line1, line0.getPt()[0]);
  }

  /**
   * Extends the line's strand to its new position and then checks both slice neighbours. Where
   * this line and a neighbour have just added the same points, the shared stretch is removed.
   */
  @Override
  void sweepTo(ActiveLine line, DirectPosition newStart)
  {
    LineInfo info = (LineInfo)line.getLineInfo();
    Strand strand = info.getStrand();

    if ( info.isOutputEdge() )
    {
      // pushXYdistinct is called with each new position, and the strand's type flag is refreshed
      // from the current LineInfo.
      strand.pushXYdistinct(newStart);
      strand.setTypeFlag(info.getTypeFlag().getValue());

      SkipListIterator<ActiveLine> nextNode = line.getSweep().slice().next(line.sliceNode());
      SkipListIterator<ActiveLine> prevNode = line.getSweep().slice().prev(line.sliceNode());

      // Checks the neighbour after this line as the upper line of the pair; the neighbour before
      // it is checked below as the lower line.
      if ( !nextNode.equals(line.getSweep().slice().end()) )
      {
        ActiveLine nextLine = nextNode.get();
        LineInfo nextInfo = (LineInfo)nextLine.getLineInfo();
        checkIfErasable(line, info, nextLine, nextInfo);

      }
      if ( !prevNode.equals(line.getSweep().slice().rend()) )
      {
        ActiveLine prevLine = prevNode.get();
        LineInfo prevInfo = (LineInfo)prevLine.getLineInfo();
        checkIfErasable(prevLine, prevInfo, line, info);
      }
    }
  }

  /**
   * Linear lines cross here, so the strands of both are cut at the common point and filed. New
   * strands then start at that point, and the crossing becomes a shared vertex of the output.
   */
  void swappedLinears(ActiveLine loLine, ActiveLine hiLine)
  {
    // Both strands are extended to the crossing point before they are filed.
    DirectPosition commonPt = bringToCommonTime(loLine, hiLine);
    LineInfo loInfo = (LineInfo)loLine.getLineInfo();
    LineInfo hiInfo = (LineInfo)hiLine.getLineInfo();
    Strand strand = loInfo.getStrand();
    // A linear line must not hold holes when its strand is filed.
    if ( strand != null )
    {
      outputStrand(strand, loInfo);
      loInfo.setStrand(null);
      Assert.assertCondition(loLine.getHoles()==null || loLine.getHoles().size()==0);
    }
    strand = hiInfo.getStrand();
    if ( strand != null )
    {
      outputStrand(strand, hiInfo);
      hiInfo.setStrand(null);
      Assert.assertCondition(hiLine.getHoles()==null || hiLine.getHoles().size()==0);
    }

    // Start the next edge with a common point.
    if (loInfo.isOutputEdge())
    {
      // Each line that is still an output edge gets a fresh pair. The right half is filed at once;
      // the left half keeps growing from the common point.
      Pair<Strand, Strand> end = Strand.newPair();
      loInfo.setStrand(end.getLeft());
      end.getLeft().pushXYdistinct(commonPt);
      end.getLeft().setTypeFlag(loInfo.getTypeFlag().getValue());
      outputStrand(end.getRight(), loInfo);
    }
    if (hiInfo.isOutputEdge())
    {
      Pair<Strand, Strand> end = Strand.newPair();
      hiInfo.setStrand(end.getLeft());
      end.getLeft().pushXYdistinct(commonPt);
      end.getLeft().setTypeFlag(hiInfo.getTypeFlag().getValue());
      outputStrand(end.getRight(), hiInfo);
    }
  }

  /**
   * Two region edges exchange places. The counts of regions above are recomputed from the count
   * below the pair, and the strands are then either joined or handed across so that each one stays
   * on the boundary it traces.
   */
  void swappedPolys(ActiveLine loLine, ActiveLine hiLine)
  {
    LineInfo loInfo = (LineInfo)loLine.getLineInfo();
    LineInfo hiInfo = (LineInfo)hiLine.getLineInfo();
    Assert.assertCondition(slice().next(loLine.sliceNode()).equals(hiLine.sliceNode()));

    DirectPosition commonPt = bringToCommonTime(loLine, hiLine);
    
    // Checks that the counts before the swap are consistent: the count above hi equals the count
    // above lo plus hi's change.
    Assert.assertCondition(hiInfo.getInsidedness() == loInfo.getInsidedness() + hiInfo.insidednessDiff());
    Assert.assertCondition(hiInfo.getCutterInsidedness() == loInfo.getCutterInsidedness() + hiInfo.cutterDiff());
    // Recovers the count below the pair. For example, if lo has insidedness 1 with a change of +1,
    // the count below is 0.
    int insidednessBelow = loInfo.getInsidedness() - loInfo.insidednessDiff();
    int cutterInsidednessBelow = loInfo.getCutterInsidedness() - loInfo.cutterDiff();

    // point contained
    boolean contained = aboveIsInside(hiLine);

    // Make sure we swap 'type': this is not swapped by the base class.
    if (loLine.getGhostSlice()!=null && loLine.getGhostSlice().equals(hiLine.getGhostSlice()))
    {
      // the two edges are part of the same 'ghost edge' - representing the result of splitting
      // a lifted input vertical edge.
      Type temp = loInfo.getType();
      // The type is exchanged only between two pieces of the same ghost edge.
      loInfo.setTypeFlag(hiInfo.getType());
      hiInfo.setTypeFlag(temp);
    }

    // After the swap, hi is the lower line. With 0 below and both changes at +1, hi gets 0+1=1 and
    // lo gets 1+1=2. The cutter counts are worked out the same way.
    hiInfo.setInsidedness(insidednessBelow + hiInfo.insidednessDiff());
    hiInfo.setCutterInsidedness(cutterInsidednessBelow + hiInfo.cutterDiff());
    loInfo.setInsidedness(hiInfo.getInsidedness() + loInfo.insidednessDiff());
    loInfo.setCutterInsidedness(hiInfo.getCutterInsidedness() + loInfo.cutterDiff());

    boolean merge;
    boolean swap;
    // Depending on the state, either merge the pair or swap the strands.
    if ( loInfo.getStrand()!=null && hiInfo.getStrand()!=null )
    {
      // When both lines are output edges and the space above is kept, the strands are handed
      // across. Otherwise they are joined at the crossing.
      if ( loInfo.isOutputEdge() && hiInfo.isOutputEdge() )
      {
        if ( contained )
        {
          merge = false;
          swap = true;
        }
        else
        {
          merge = true;
          swap = false;
        }
      }
      else
      {
        merge = true;
        swap = false;
      }
    }
    else
    {
      merge = false;
      // Only one of the lines has a strand. If the other is an output edge, the strand is handed
      // across to it; if not, it stays where it is.
      if ( (loInfo.getStrand() == null && loInfo.isOutputEdge())
        || (hiInfo.getStrand() == null && hiInfo.isOutputEdge()) )
      {
        swap = true;
      }
      else
        swap = false;
    }

    // connectPair receives the neighbour before lo as the owner of any hole only when the space
    // above hi counts as inside.
    if ( merge )
    {
      if ( contained )
        connectPair(loLine, hiLine, slice().prev(loLine.sliceNode()).get());
      else
        connectPair(loLine, hiLine, null);
    }
    else if ( swap )
    {
      // The holes travel with their strand, so every ring stays with the boundary that will later
      // close around it.
      Strand temp = loInfo.getStrand();
      loInfo.setStrand(hiInfo.getStrand());
      hiInfo.setStrand(temp);
      // Swap the holes along with the strands.
      List<IDirectPositionList> tempHoles = loLine.getHoles();
      loLine.setHoles(hiLine.getHoles());
      hiLine.setHoles(tempHoles);
    }

    // Covers a merge, which clears both strands, and the case where neither line had one. A new
    // pair then starts at the crossing when lo is an output edge.
    if ( loInfo.getStrand() == null && hiInfo.getStrand() == null )
    {
      createStrandPair(loLine, hiLine, commonPt);
    }
  }

  /**
   * A linear edge crosses a region edge. The linear strand is cut at the crossing and a new one
   * starts there, taking the region's type flag when the region edge is an output edge.
   */
  void swappedMix(ActiveLine loLine, ActiveLine hiLine)
  {
    LineInfo loInfo = (LineInfo)loLine.getLineInfo();
    LineInfo hiInfo = (LineInfo)hiLine.getLineInfo();
    LineInfo linearInfo = null;
    LineInfo polyInfo = null;
    Assert.assertCondition(slice().next(loLine.sliceNode()).equals(hiLine.sliceNode()));

    DirectPosition commonPt = bringToCommonTime(loLine, hiLine);
    
    ActiveLine linear, poly;
    // The line that is a region decides which role each line plays; the asserts below check that
    // exactly one of the two is a region.
    if ( hiInfo.getType().isRegion() )
    {
      // hiLine is the poly edge
      linear = loLine;
      linearInfo = loInfo;
      poly = hiLine;
      polyInfo = hiInfo;
    }
    else
    {
      linear = hiLine;
      linearInfo = hiInfo;
      poly = loLine;
      polyInfo = loInfo;
    }
    Assert.assertCondition(!linearInfo.getType().isRegion());
    Assert.assertCondition(polyInfo.getType().isRegion());
    Assert.assertCondition(hiInfo.getInsidedness() == loInfo.getInsidedness() + hiInfo.insidednessDiff());
    Assert.assertCondition(hiInfo.getCutterInsidedness() == loInfo.getCutterInsidedness() + hiInfo.cutterDiff());
    int insidednessBelow = loInfo.getInsidedness() - loInfo.insidednessDiff();
    int cutterInsidednessBelow = loInfo.getCutterInsidedness() - loInfo.cutterDiff();

    // output the linear
    if ( linearInfo.getStrand() == null )
    {
      // add the holes to the poly so they are not lost
      mergeHolesInto(linear, poly);
    }
    else
    {
      // The piece of the linear edge up to the crossing takes the region's type flag when the
      // region edge is an output edge.
      if ( polyInfo.isOutputEdge() )
        linearInfo.getStrand().setTypeFlag(polyInfo.getTypeFlag().getValue());

      outputStrand(linearInfo.getStrand(), linearInfo);
      linearInfo.setStrand(null);
      Assert.assertCondition(linear.getHoles() == null || linear.getHoles().size()==0);
    }

    // The counts are recomputed as in swappedPolys, from the count below the pair.
    hiInfo.setInsidedness(insidednessBelow + hiInfo.insidednessDiff());
    hiInfo.setCutterInsidedness(cutterInsidednessBelow + hiInfo.cutterDiff());
    loInfo.setInsidedness(hiInfo.getInsidedness() + loInfo.insidednessDiff());
    loInfo.setCutterInsidedness(hiInfo.getCutterInsidedness() + loInfo.cutterDiff());

    // The new strand is filed at once and seeded with the crossing point. It takes the region's
    // flag over its own when the region edge is an output edge.
    if ( linearInfo.isOutputEdge() )
    {
      // Start the next edge with a common point.
      Pair<Strand, Strand> end = Strand.newPair();
      linearInfo.setStrand(end.getLeft());
      outputStrand(end.getRight(), linearInfo);
      linearInfo.getStrand().pushXYdistinct(commonPt);
      linearInfo.getStrand().setTypeFlag(linearInfo.getTypeFlag().getValue());
      if ( polyInfo.isOutputEdge() )
        linearInfo.getStrand().setTypeFlag(polyInfo.getTypeFlag().getValue());
    }
  }

  /**
   * Picks the position where the two lines meet: a shared endpoint if there is one, otherwise the
   * larger of the two start points. Both strands are then extended to it, so they end on the same
   * coordinate.
   */
  DirectPosition bringToCommonTime(ActiveLine loLine, ActiveLine hiLine)
  {
    // Find one of the common endpoints. Check the extreme pairs first,
    // otherwise take the greater of the two start points.
    DirectPosition commonPt;
    // For example, lo from (0,0) to (2,2) and hi from (2,2) to (4,0) share (2,2), which is found
    // by the third test.
    if ((loLine.getPt()[0]).equalsXY(hiLine.getPt()[0]))
      commonPt = loLine.getPt()[0];
    else if ((loLine.getPt()[0]).equalsXY(hiLine.getPt()[1]))
      commonPt = loLine.getPt()[0];
    else if ((loLine.getPt()[1]).equalsXY(hiLine.getPt()[0]))
      commonPt = loLine.getPt()[1];
    else if ((loLine.getPt()[1]).equalsXY(hiLine.getPt()[1]))
      commonPt = loLine.getPt()[1];
    else if ( PointComparator.INSTANCE.compare(loLine.getPt()[0], hiLine.getPt()[0])>0 )
      commonPt = loLine.getPt()[0];
    else
      commonPt = hiLine.getPt()[0];

    // A line without a strand is skipped; its caller has nothing to extend.
    LineInfo loInfo = (LineInfo)loLine.getLineInfo();
    if ( loInfo.getStrand() != null )
    {
      loInfo.getStrand().pushXYdistinct(commonPt);
      loInfo.getStrand().setTypeFlag(loInfo.getTypeFlag().getValue());
    }
    LineInfo hiInfo = (LineInfo)hiLine.getLineInfo();
    if ( hiInfo.getStrand() != null )
    {
      hiInfo.getStrand().pushXYdistinct(commonPt);
      hiInfo.getStrand().setTypeFlag(hiInfo.getTypeFlag().getValue());
    }
    return commonPt;
  }

  /**
   * A strand can go into both lists when its line has both an output cutter role and an output
   * target role.
   */
  void outputStrand(Strand s, LineInfo info)
  {
    // Only cutter type NONE keeps a strand out of the cutter list.
    if (info.isOutputEdgeCutter()!=CutterType.NONE)
      m_cutterStrands.add(s);
    if (info.isOutputEdgeTarget())
      m_targetStrands.add(s);
  }
  
  /**
   * The space above the line counts as output area only if it is inside at least one target region
   * and inside no cutter region.
   */
  boolean aboveIsInside(ActiveLine line)
  {
    final LineInfo info = (LineInfo) line.getLineInfo();
    // For example, insidedness 1 with cutter insidedness 0 is kept, while insidedness 1 with
    // cutter insidedness 1 has been cut away.
    return info.getInsidedness() > 0 && info.getCutterInsidedness() == 0;
  }

  // Merge  the hole lines of one line into another, 'to'. The from line is cleared.
  void mergeHolesInto(ActiveLine from, ActiveLine to)
  {
    // Appends the shorter list to the longer one to copy less, then points 'to' at the result.
    // 'from' is cleared in every case, even when it had no holes.
    if (from.getHoles() != null && from.getHoles().size() > 0)
    {
      if (to.getHoles() == null)
        to.setHoles(from.getHoles());
      else if ( from.getHoles().size() < to.getHoles().size() )
      {
        for ( IDirectPositionList pts : from.getHoles() )
          to.getHoles().add(pts);
      }
      else
      {
        for ( IDirectPositionList pts : to.getHoles() )
          from.getHoles().add(pts);
        to.setHoles(from.getHoles());
      }
    }
    from.setHoles(null);
  }
  
  // Merge  the hole lines of one line into a strand, 'to'. The from line is cleared.
  void mergeHolesInto(ActiveLine from, Strand to)
  {
    // Follows the same rules as the line overload, but the destination is the strand's
    // containedHoles list.
    if (from.getHoles() != null && from.getHoles().size() > 0)
    {
      if (to.containedHoles() == null)
        to.containedHoles(from.getHoles());
      else if ( from.getHoles().size() < to.containedHoles().size() )
      {
        for ( IDirectPositionList pts : from.getHoles() )
          to.containedHoles().add(pts);
      }
      else
      {
        for ( IDirectPositionList pts : to.containedHoles() )
          from.getHoles().add(pts);
        to.containedHoles(from.getHoles());
      }
    }
    from.setHoles(null);
  }
  
  /**
   * Joins the strands of two lines that meet. A closed loop is turned into a hole of holeLine, a
   * new polygon, or two filed linear strands. An open join passes its holes to the shared twin
   * strand.
   */
  void connectPair(ActiveLine line0, ActiveLine line1, ActiveLine holeLine/*All of these are 'above' the two lines*/)
  {
    LineInfo info0 = (LineInfo)line0.getLineInfo();
    LineInfo info1 = (LineInfo)line1.getLineInfo();
    Assert.assertCondition(info0.getType().isRegion() == info1.getType().isRegion());
    // Nothing is joined when neither line has a strand. Holes can still move to holeLine at the
    // end.
    if (info0.getStrand()!=null || info1.getStrand()!=null)
    {
      Strand strand0 = info0.getStrand();
      Strand strand1 = info1.getStrand();
      Assert.assertCondition(strand0 != null);
      Strand twin0 = strand0!=null ? strand0.getTwin() : null;
      // Whether the two strands formed a closed loop is the value returned by connect. twin0 was
      // read before the call because both strands are then cleared from the lines.
      boolean loop = Strand.connect(strand0, strand1);
      info0.setStrand(null);
      info1.setStrand(null);

      // A loop gathers every hole from both strands and both lines onto line0 before deciding what
      // the ring becomes.
      if ( loop )
      {
        // Typically, use the list with more elements
        strand0.mergeHolesFrom(strand1);
        // The holes of strand0 are moved to line0 and cleared from the strand, so they are held in
        // only one place.
        if (line0.getHoles() == null)
        {
          line0.setHoles(strand0.containedHoles());
          strand0.containedHoles(null);
        }
        else if ( strand0.containedHoles()!= null )
        {
          for ( IDirectPositionList list : strand0.containedHoles() )
            line0.getHoles().add(list);
          strand0.containedHoles(null);
        }
        
        // pull holes from line 1 into line 0
        mergeHolesInto(line1, line0);

        // Close the gap between the two strand starts, if any.
        int order = PointComparator.INSTANCE.compare(strand0.get(0), strand1.get(0));
        // If the starts differ, the strand with the smaller start is extended to the larger one.
        // This closes the ring before its coordinates are read.
        if ( order<0 )
        {
          strand0.pushXYdistinct(strand1.get(0));
          strand0.setTypeFlag(info0.getTypeFlag().getValue());
        }
        else if ( order>0 )
        {
          strand1.pushXYdistinct(strand0.get(0));
          strand1.setTypeFlag(info1.getTypeFlag().getValue());
        }

        // Reads the closed loop through twin0, with the sweep tolerance.
        IDirectPositionList dpl = twin0.asCoordList(tol());

        // The loop lies inside the region of holeLine, so it becomes an interior ring there.
        // line0's own holes are passed on first.
        if (holeLine != null)
        {
          // We land here in the case of a hole: line0/line1 bound it from one side, holeLine from the
          // other. Add the computed ring as a hole of holeLine.
          mergeHolesInto(line0, holeLine);
          Assert.assertCondition(info1.getType().isRegion());
          // refactorRing can return an empty list, and then no ring is added.
          IDirectPositionList ring = refactorRing(dpl, null, null);
          // Catch the possible 'no points' case
          if (ring.size() != 0)
          {
            if (holeLine.getHoles() == null )
              holeLine.setHoles(new ArrayList<IDirectPositionList>());
            holeLine.getHoles().add(ring);
          }
        }
        else if (info1.getType().isRegion()/*ie line0 is also a region*/)
        {
          // A loop of region edges with no hole line becomes an output polygon. line0's holes are
          // its interior rings, and they are cleared afterwards so they are not used twice.
          IDirectPositionList ring = refactorRing(dpl, null, null);
          // Catch the possible 'no points' case
          if ( ring.size() == 0 )
          {
            Assert.assertCondition(line0.getHoles()==null || line0.getHoles().size()<=0);
          }
          else if (line0.getHoles()!= null && line0.getHoles().size() > 0)
          {
            // Each stored hole list becomes a Ring, and the list is sized to the number of holes.
            List<Ring> rings = new ArrayList<Ring>(line0.getHoles().size());
            for ( IDirectPositionList list : line0.getHoles() )
              rings.add(new Ring(m_spatialInfo, new LineString(m_spatialInfo, list)));
            m_resultPolys.add(new Polygon(m_spatialInfo, new Ring(m_spatialInfo, new LineString(m_spatialInfo, ring)), rings));
          }
          else
            m_resultPolys.add(new Polygon(m_spatialInfo, new Ring(m_spatialInfo, new LineString(m_spatialInfo, ring))));
          line0.setHoles(null);  
        }
        else
        {
          // Neither are polys - could be cutters or targets though.
          Assert.assertCondition(info0.isCutter() == info1.isCutter());
          // A closed linear loop is filed as two strands, each under its own line's roles.
          outputStrand(strand0, info0);
          outputStrand(strand1, info1);
        }
      }
      else
      {
        // The lines now share one strand - twin0.
        mergeHolesInto(line0, twin0);
        // Without a loop, the chain stays open and twin0 represents it, so the holes of both lines
        // wait on twin0 until the chain closes.
        mergeHolesInto(line1, twin0);
      }
    }
    // Holes still on either line move to holeLine, including when no strand was joined.
    if (holeLine != null)
    {
      mergeHolesInto(line0, holeLine);
      mergeHolesInto(line1, holeLine);
    }
  }

  /**
   * Gives the two lines the two halves of one strand pair, seeded with the common point. No
   * strands are created unless line0 is an output edge.
   */
  void createStrandPair(ActiveLine line0, ActiveLine line1, DirectPosition commonPt)
  {
    LineInfo info0 = (LineInfo)line0.getLineInfo();
    LineInfo info1 = (LineInfo)line1.getLineInfo();
    Assert.assertCondition(info0.getStrand()==null && info1.getStrand()==null);
    // The condition looks only at line0. line1 receives the right half whether or not it is an
    // output edge itself.
    if (info0.isOutputEdge())
    {
      Pair<Strand, Strand> end = Strand.newPair();
      info0.setStrand(end.getLeft());
      info1.setStrand(end.getRight());
      end.getLeft().pushXYdistinct(commonPt);
      info0.getStrand().setTypeFlag(info0.getTypeFlag().getValue());
      info1.getStrand().setTypeFlag(info1.getTypeFlag().getValue());
    }
  }

  /**
   * Chooses the neighbour pairs whose shared stretch may be removed. These are pieces of one ghost
   * edge with output area above the upper line, or pairs involving a hole where the output area
   * lies between the two lines.
   */
  void checkIfErasable(ActiveLine loLine, LineInfo loInfo, ActiveLine hiLine, LineInfo hiInfo)
  {
    // Objects.equals lets a null ghost slice on hiLine compare unequal without failing.
    if (loLine.getGhostSlice() != null 
      && Objects.equals(hiLine.getGhostSlice(), loLine.getGhostSlice())
      && aboveIsInside(hiLine) )
    {
      // Remove the shared part of the strands for these neighbor lines, so we can join them
      // as a single strand, without needing to append another strand for the final part.
      checkForErasure(loLine, hiLine);
    }
    else if ((loInfo.getType().isHole() || hiInfo.getType().isHole()) && aboveIsInside(loLine) && !aboveIsInside(hiLine))
    {
      checkForErasure(loLine, hiLine);
    }
  }

  /**
   * If the two strands hold the same first two positions, the duplicated stretch is removed, the
   * strands are joined, and both lines restart from the shared position on one new pair.
   */
  void checkForErasure(ActiveLine line0, ActiveLine line1)
  {
    LineInfo info0 = (LineInfo)line0.getLineInfo();
    LineInfo info1 = (LineInfo)line1.getLineInfo();
    Strand strand0 = info0.getStrand();
    Strand strand1 = info1.getStrand();
    // Both strands need at least two positions for the comparison below.
    if ( strand0 == null || strand1 == null )
      return;

    if ( strand0.size()<2 || strand1.size()<2 )
      return;

    // The position at index 1 is compared first. Any mismatch leaves both strands as they are.
    DirectPosition dp0 = strand0.get(1);
    DirectPosition dp1 = strand1.get(1);
    if ( !dp0.equalsXY(dp1) )
      return;
    dp0 = strand0.get(0);
    dp1 = strand1.get(0);
    if ( !dp0.equalsXY(dp1) )
      return;

    // Guard against the degenerate case of a short strand that closes on itself,
    // with multiple identical points. Without this test strand lengths could go to zero.
    if ((strand0.equals(strand1) || strand0.getTwin().equals(strand1)) && strand0.size() < 5)
    {
      // The strand is cut down to one position instead of having three positions removed.
      while ( strand0.size()>1 )
        strand0.pop_back();
      return;
    }

    // Remove the shared point (second last) from the strands of the two edges.
    strand0.pop_back();
    // Two positions are removed from strand0 and one from strand1 before the strands are joined.
    strand0.pop_back();
    strand1.pop_back();

    // The joining follows the same choice of hole owner as sweptPair.
    if ( aboveIsInside(line1) )
      connectPair(line0, line1, slice().prev(line0.sliceNode()).get());
    else
      connectPair(line0, line1, null);

    // Both lines restart on a fresh pair that begins at the shared position saved in dp0.
    Pair<Strand, Strand> pair = Strand.newPair();
    pair.getLeft().pushXYdistinct(dp0);
    pair.getLeft().setTypeFlag(info0.getTypeFlag().getValue());
    pair.getLeft().setTypeFlag(info1.getTypeFlag().getValue());
    info0.setStrand(pair.getLeft());
    info1.setStrand(pair.getRight());
  }

  /**
   * Handles one group of output strands that start at the same position. A group of two is joined
   * into one curve when possible. Any other group size marks each strand finished and emits a
   * chain once both of its ends have been reached.
   */
  void processStrandsAtCommonPoint(List<IGeometry> resultGeoms, List<Strand> strandList, List<Integer> metStrands)
  {
    // Two strands meeting at one point are a plain vertex, and connect may join them into twin.
    if (metStrands.size() == 2 )
    {
      Strand outStrand0 = strandList.get(metStrands.get(0));
      Strand twin = outStrand0.getTwin();
      Strand outStrand1 = strandList.get(metStrands.get(1));

      // Check if we can connect them. May connect either into twin.
      if (Strand.connect(outStrand0, outStrand1))
        resultGeoms.add(new Curve(m_spatialInfo, new LineString(m_spatialInfo, twin.asCoordList(0))));
      else
      {
        // Not connected: output the twin if both ends are finished, then drop both strands.
        if (twin.Finished() && twin.getTwin().Finished())
          resultGeoms.add(new Curve(m_spatialInfo, new LineString(m_spatialInfo, twin.asCoordList(0))));

        // Both entries are set to null after a failed join. The grouping loop has already moved
        // past these indices.
        outStrand0 = null;
        strandList.set(metStrands.get(0),outStrand0);
        outStrand1 = null;
        strandList.set(metStrands.get(1),outStrand1);
      }
    }
    else
    {
      // Whichever strand of a twin pair is reached second finds its twin already finished. That
      // strand then emits the chain, so each chain is output once.
      for ( int i : metStrands )
      {
        Strand outStrand = strandList.get(i);
        outStrand.setFinished(true);
        Strand twin = outStrand.getTwin();
        if (twin.Finished())
          resultGeoms.add(new Curve(m_spatialInfo, new LineString(m_spatialInfo, outStrand.asCoordList(0))));
      }
    }
  }

  /**
   * Merge-walks the sorted target and cutter segments. Each target segment becomes a new
   * two-position strand pair unless it matches a cutter segment or the last target segment kept.
   */
  List<Strand> createStrandsForOutput(List<Segment> targetSegs, List<Segment> cutterSegs)
  {
    List<Strand> cleanStrands = new ArrayList<Strand>();
    CIterator<Segment> cutterIter = CListIterator.begin(cutterSegs);
    CIterator<Segment> prevSegIter = CListIterator.end(targetSegs);
    CIterator<Segment> targetIter = CListIterator.begin(targetSegs);
    // For example, targets [A-B, A-B, B-C] with cutters [B-C] keep only the first A-B. The second
    // is a duplicate of the kept one, and B-C is erased by the cutter.
    while(!targetIter.isEnd())
    {
      // Moves the cutter cursor to the first cutter segment not smaller than the current target
      // segment. That is the only one that can be equal to it.
      while ( !cutterIter.isEnd() && cutterIter.get().lessThan(targetIter.get()) )
        cutterIter.next();

      // Duplicates are adjacent after sorting, so comparing with the last segment kept removes
      // them all.
      if ( (cutterIter.isEnd() || !targetIter.get().equals(cutterIter.get()))
        && (prevSegIter.isEnd() || !targetIter.get().equals(prevSegIter.get())) )
      {
        // prevSegIter starts at end() and only moves when a segment is kept.
        prevSegIter = targetIter.getCopy();
        Pair<Strand, Strand> end = Strand.newPair();
        end.getLeft().pushXYdistinct(targetIter.get().pos[0]);
        end.getLeft().pushXYdistinct(targetIter.get().pos[1]);
        cleanStrands.add(end.getLeft());
        cleanStrands.add(end.getRight());
      }
      targetIter.next();
    }

    return cleanStrands;
  }

  /**
   * Each reference argument is the nearest entry at or after dpPt in its sorted list, so an
   * equality test is enough to check membership.
   */
  boolean pointOutputtable(DirectPosition dpPt, DirectPosition dpStrand, DirectPosition dpCutter, DirectPosition dpSpurious)
  {
    // Erase the point if:
    // Is a copy of the end point of a cutter OR the end point of a target segment
    // OR is a spurious point in the target which is inside the target
    if ( dpPt.equalsXY(dpStrand) )
      return false;
    // The point is also dropped when it matches a spurious point or a cutter point.
    if ( dpPt.equalsXY(dpSpurious))
      return false;
    if ( dpPt.equalsXY(dpCutter) )
      return false;
    return true;
  }
}
