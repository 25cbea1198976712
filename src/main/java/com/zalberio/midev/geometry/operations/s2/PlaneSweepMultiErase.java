/*
 * Lets one plane sweep erase a shared set of cutter geometries from several target geometries and
 * produce one result geometry per target. Each target added through addGeometry gets a 1-based ID
 * and one slot in each of three parallel per-target lists. Monotone sections carry that ID in a
 * LineInfoEx, and cutters carry 0. During the sweep, outputStrand sends finished strands to the
 * cutter list or to the owning target's list, and connectPair files closed region rings as
 * polygons under the target ID found on either line. After runSweep, multiSweepCompleted turns the
 * cutter strands into shared segments and points, then builds each target's points, strands and
 * polygons into one geometry.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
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

public class PlaneSweepMultiErase extends PlaneSweepErase
{
	/**
	 * Indexed by Parent_ID - 1, like m_targetStrands and m_targetPts; addGeometry grows all three
	 * together, so each has numTargets entries.
	 */
	private final List<List<Polygon>> m_resultPolys = new ArrayList<List<Polygon>>();
	private final List<List<Strand>> m_targetStrands = new ArrayList<List<Strand>>();
	/**
	 * Cutter strands are shared by all targets; multiSweepCompleted converts them once and then
	 * clears the list.
	 */
	private final List<Strand> m_cutterStrands = new ArrayList<Strand>();
	private final List<IDirectPositionList> m_targetPts = new ArrayList<IDirectPositionList>();
	/**
	 * Filled once from the cutter strands, then reused for every target's point filtering.
	 */
	private final List<DirectPosition> m_cutterPts = new ArrayList<DirectPosition>();
	private final List<DirectPosition> m_spuriousPts = new ArrayList<DirectPosition>();
	/**
	 * Incremented after each target's super.addGeometry call; newMonotoneSection stamps its
	 * current value on target sections, and outputStrand subtracts 1 from it to index the
	 * per-target lists.
	 */
	private int next_ID = 1;
	private int numTargets = 0;
	public PlaneSweepMultiErase(SpatialInfo si, double tol)
	{
		super(si, tol);
	}

	@Override
	SweepEventControlPoint newMonotoneSection(IDirectPositionList points, int indA, int indB, int inc, Type type, CutterType isCutter,
			ActiveLineList edge, boolean outputEdge)
	{
		// Cutter sections get ID 0 so they belong to no target until activatePair or
		// swappedPolysEx copies a target's ID onto them.
		LineInfo info;
		if(isCutter.toBoolean())
			info = new LineInfoEx(isCutter, type, 0);
		else
			info = new LineInfoEx(isCutter, type, next_ID);
		SweepEventControlPoint scp = new SweepEventControlPoint(points, indA, indB, inc, info, edge);
		// The event order is shifted by the bias that the line info reports.
		scp.setEventOrder(scp.getEventOrder() + info.getEventBias());
		return scp;
	}

	@Override
	void swapped(SkipListIterator<ActiveLine> loc, ActiveLine hi)
	{
		ActiveLine lo = loc.get();
		LineInfo loInfo = (LineInfo) lo.getLineInfo();
		LineInfo hiInfo = (LineInfo) hi.getLineInfo();
		// Two region lines go to swappedPolysEx, which also moves target IDs; a region beside a
		// linear goes to swappedMix, and two linears go to swappedLinears.
		if(loInfo.getType().isRegion() || hiInfo.getType().isRegion())
		{
			if(loInfo.getType().isRegion() && hiInfo.getType().isRegion())
			{
				swappedPolysEx(lo, hi);
			}
			else
			{
				swappedMix(lo, hi);
			}
		}
		else
		{
			swappedLinears(lo, hi);
		}
	}

	/**
	 * the input geometries to the sweep should already have been added through
	 * multiple calls to addGeometry(). once this is executed, one result
	 * geometry per target has been appended to the given list.
	 * 
	 * @param result
	 *            List &lt;IGeometry&gt;
	 */
	void sweep(List<IGeometry> result)
	{
		// Strands reach the per-target lists through outputStrand during runSweep, so the sweep
		// must finish before they are collected.
		runSweep();
		multiSweepCompleted(result);
	}

	void multiSweepCompleted(List<IGeometry> result)
	{
		List<IGeometry> resultGeoms = new ArrayList<IGeometry>();
		// Flags are reset so that each strand and its twin yield segments only once: whichever is
		// met first marks both finished.
		for(Strand s_: m_cutterStrands)
		{
			s_.setFinished(false);
		}
		List<Segment> cutterSegs = new ArrayList<Segment>();
		for(Strand s_: m_cutterStrands)
		{
			if(s_.Finished())
			{
				continue;
			}
			s_.setFinished(true);
			if(s_.getTwin() != null)
			{
				s_.getTwin().setFinished(true);
			}
			// A one-vertex strand yields only a point. Longer strands yield one segment per pair
			// of XY-distinct vertices, plus every vertex as a point. For distinct A, B, C that
			// gives segments AB and BC and points A, B, C, with A added only at ii == 0 so shared
			// vertices are not doubled.
			if(s_.size() == 1)
			{
				DirectPosition dpStrand = s_.get(0);
				m_cutterPts.add(dpStrand);
			}
			else
			{
				for(int ii = 0; ii < s_.size() - 1; ++ii)
				{
					DirectPosition dp0 = s_.get(ii);
					DirectPosition dp1 = s_.get(ii + 1);
					if(dp0.equalsXY(dp1))
					{
						m_cutterPts.add(dp0);
					}
					else
					{
						cutterSegs.add(new Segment(dp0, dp1));
						if(ii == 0)
						{
							m_cutterPts.add(dp0);
						}
						m_cutterPts.add(dp1);
					}
				}
			}
		}
		m_cutterStrands.clear();
		// Sorted once, because the same cutter segments are passed to createStrandsForOutput for
		// every target.
		Collections.sort(cutterSegs);
		for(int jj = 0; jj < numTargets; ++jj)
		{
			// These locals shadow the fields with the current target's slot.
			List<Polygon> m_resultPolys = this.m_resultPolys.get(jj);
			IDirectPositionList m_targetPts = this.m_targetPts.get(jj);
			List<Strand> m_targetStrands = this.m_targetStrands.get(jj);
			{
				List<Segment> targetSegs = new ArrayList<Segment>();
				for(Strand s_: m_targetStrands)
				{
					if(s_.Finished())
					{
						continue;
					}
					s_.setFinished(true);
					if(s_.getTwin() != null)
					{
						s_.getTwin().setFinished(true);
					}
					if(s_.size() == 1)
					{
						// Unlike cutters, a single-vertex target strand becomes a point only when
						// it is flagged as a point.
						if(s_.getTypeFlag() == Flag.FLAG_POINT.getValue())
						{
							DirectPosition dpStrand = s_.get(0);
							m_targetPts.add(dpStrand);
						}
					}
					else
					{
						for(int ii = 0; ii < s_.size() - 1; ++ii)
						{
							DirectPosition dp0 = s_.get(ii);
							DirectPosition dp1 = s_.get(ii + 1);
							if(dp0.equalsXY(dp1))
							{
								m_targetPts.add(dp0);
							}
							else
							{
								targetSegs.add(new Segment(dp0, dp1));
								if(ii == 0)
								{
									m_targetPts.add(dp0);
								}
								m_targetPts.add(dp1);
							}
						}
					}
				}
				m_targetStrands.clear();
				Collections.sort(targetSegs);
				List<Strand> cleanStrands = createStrandsForOutput(targetSegs, cutterSegs);
				if(m_targetPts.size() > 0)
					m_targetPts = S2Utilities.sort(m_targetPts, PointComparator.INSTANCE);
				if(m_spuriousPts.size() > 0)
					Collections.sort(m_spuriousPts, PointComparator.INSTANCE);
				if(m_cutterPts.size() > 0)
					Collections.sort(m_cutterPts, PointComparator.INSTANCE);
				DirectPosition dp_pt_prev = new DirectPosition(Double.NaN, Double.NaN);
				class StrandEndPointCompare implements Comparator<Strand>
				{
					@Override
					public int compare(Strand o1, Strand o2)
					{
						return PointComparator.INSTANCE.compare(o1.get(0), o2.get(0));
					}
				}
				// Strands are ordered by their first vertex so they can be walked in step with the
				// sorted points.
				Collections.sort(cleanStrands, new StrandEndPointCompare());
				// Each cursor's current value starts at negative infinity and is then the first
				// entry not less than the current target point. When a cursor runs off its list,
				// the last value found is kept.
				CIterator<Strand> strandIter = CListIterator.begin(cleanStrands);
				DirectPosition dpStrand = new DirectPosition(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
				CIterator<DirectPosition> spuriousIter = CListIterator.begin(m_spuriousPts);
				DirectPosition dpSpurious = new DirectPosition(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
				CIterator<DirectPosition> cutterIter = CListIterator.begin(m_cutterPts);
				DirectPosition dpCutter = new DirectPosition(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
				DirectPosition temp = new DirectPosition();
				// All four sequences use PointComparator order, so each cursor only moves forward
				// over the whole loop.
				for(IDirectPositionIterator cdpIter = m_targetPts.getDirectPositionIterator(); cdpIter.hasNext();)
				{
					cdpIter.nextDirectPosition(temp);
					// dp_pt aliases the reused temp object, which is why copies are taken before
					// it is kept.
					DirectPosition dp_pt = temp;
					while(!strandIter.isEnd() && PointComparator.INSTANCE.compare(strandIter.get().get(0), dp_pt) < 0)
					{
						strandIter.next();
					}
					if(!strandIter.isEnd())
					{
						dpStrand = strandIter.get().get(0);
					}
					while(!spuriousIter.isEnd() && PointComparator.INSTANCE.compare(spuriousIter.get(), dp_pt) < 0)
						spuriousIter.next();
					if(!spuriousIter.isEnd())
					{
						dpSpurious = spuriousIter.get();
					}
					while(!cutterIter.isEnd() && PointComparator.INSTANCE.compare(cutterIter.get(), dp_pt) < 0)
						cutterIter.next();
					if(!cutterIter.isEnd())
					{
						dpCutter = cutterIter.get();
					}
					// Points equal in XY to the last emitted point are skipped, and so are points
					// that pointOutputtable rejects given the nearby strand start, cutter point
					// and spurious point.
					if(dp_pt.equalsXY(dp_pt_prev) || !pointOutputtable(dp_pt, dpStrand, dpCutter, dpSpurious))
						continue;
					resultGeoms.add(new Point(getSpatialInfo(), new DirectPosition(dp_pt)));
					dp_pt_prev = dp_pt.getCopy();
				}
				// Unfinished strands are grouped by their shared start point, which relies on the
				// start-sorted order. With starts P, P, Q, the group {0,1} is processed when Q
				// arrives, and {2} is processed after the loop.
				ArrayList<Integer> metStrands = new ArrayList<Integer>();
				DirectPosition curPos = null;
				{
					for(int ii = 0; ii < cleanStrands.size(); ++ii)
					{
						Strand strand = cleanStrands.get(ii);
						if(strand.Finished())
						{
							continue;
						}
						if(metStrands.size() == 0)
						{
							metStrands.add(ii);
							curPos = strand.get(0);
						}
						else if(strand.get(0).equalsXY(curPos))
						{
							metStrands.add(ii);
						}
						else
						{
							// Because of the sort, a start that differs from the current group's
							// must be greater than it.
							Assert.assertCondition(PointComparator.INSTANCE.compare(strand.get(0), curPos) > 0);
							processStrandsAtCommonPoint(resultGeoms, cleanStrands, metStrands);
							metStrands.clear();
							metStrands.add(ii);
							curPos = strand.get(0);
						}
					}
					// Flushes the last group, which is still empty if every strand was finished or
					// there were none.
					processStrandsAtCommonPoint(resultGeoms, cleanStrands, metStrands);
				}
				// Polygons were gathered during the sweep by connectPair, so they are appended
				// after the points and strands.
				for(Polygon poly: m_resultPolys)
				{
					resultGeoms.add(poly);
				}
				// Exactly one geometry is appended per target, in the order targets were added;
				// resultGeoms is reset for the next target.
				result.add(S2Utilities.toMinimalFeatureGeometry(getSpatialInfo(), resultGeoms));
				resultGeoms.clear();
			}
		}
	}

	@Override
	public void addGeometry(IGeometry gg, CutterType cutterType, InputType model)
	{
		super.addGeometry(gg, cutterType, model);
		// Slots are added only after super.addGeometry returns, and only for targets; cutters get
		// no ID or slot.
		if(!cutterType.toBoolean())
		{
			++next_ID;
			++numTargets;
			m_resultPolys.add(new ArrayList<Polygon>());
			m_targetStrands.add(new ArrayList<Strand>());
			m_targetPts.add(new DirectPositionArray());
		}
	}

	@Override
	void outputStrand(Strand s, LineInfo lineInfo)
	{
		// A strand can go to both lists when both output flags are set.
		if(lineInfo.isOutputEdgeCutter().toBoolean())
		{
			m_cutterStrands.add(s);
		}
		if(lineInfo.isOutputEdgeTarget())
		{
			if(m_targetStrands.size() > 0)
			{
				LineInfoEx info = (LineInfoEx) lineInfo;
				// This cast assumes a LineInfoEx, and Parent_ID must be between 1 and numTargets;
				// a cutter-only sweep has no slots and skips this.
				m_targetStrands.get(info.getParent_ID() - 1).add(s);
			}
		}
	}

	/* line info tagged with the 1-based index of the target it belongs to (0 for cutters) */
	private static class LineInfoEx extends LineInfo
	{
		/**
		 * Mutable, so cutter lines can take over the target ID of a neighbouring line.
		 */
		private int Parent_ID;

		public LineInfoEx(CutterType isCutter, Type type, int id)
		{
			super(isCutter, type);
			Parent_ID = id;
		}
		public int getParent_ID()
		{
			return Parent_ID;
		}
		/**
		 * Returns the same object when it is already a LineInfoEx. Otherwise it returns a fresh
		 * one with ID 0 that is not attached to any line, so writes to it are lost.
		 */
		public static LineInfoEx dynamic_cast(LineInfo lineInfo)
		{
			if(lineInfo instanceof LineInfoEx)
				return (LineInfoEx) lineInfo;
			else
				return new LineInfoEx(lineInfo.isCutter(), lineInfo.getType(), 0);
		}

		/**
		 * When a region cutter pair activates with a line just below it in the slice, both cutter
		 * lines take that lower line's Parent_ID. Rings later closed with those cutter edges are
		 * then filed under the target below.
		 */
		@Override
		public void activatePair(ActiveLine loLine, ActiveLine hiLine)
		{
			super.activatePair(loLine, hiLine);
			LineInfo loInfo = (LineInfo) loLine.getLineInfo();
			if(loInfo.getType().isRegion() && loInfo.isCutter().toBoolean())
			{
				LineInfo prevInfo = null;
				SkipListIterator<ActiveLine> prevLine = loLine.getSweep().slice().prev(loLine.sliceNode());
				// prev returning rend means nothing lies below loLine.
				if(!prevLine.equals(loLine.getSweep().slice().rend()))
				{
					prevInfo = (LineInfo) prevLine.get().getLineInfo();
				}
				if(prevInfo != null)
				{
					LineInfo hiInfo = (LineInfo) hiLine.getLineInfo();
					LineInfoEx infoex0 = LineInfoEx.dynamic_cast(loInfo);
					LineInfoEx infoex1 = LineInfoEx.dynamic_cast(hiInfo);
					Assert.assertCondition(infoex1 != null);
					LineInfoEx targetinfoex = LineInfoEx.dynamic_cast(prevInfo);
					infoex0.Parent_ID = targetinfoex.Parent_ID;
					infoex1.Parent_ID = targetinfoex.Parent_ID;
				}
			}
		}
	}

	@Override
	void connectPair(ActiveLine line0, ActiveLine line1, ActiveLine holeLine)
	{
		LineInfo info0 = (LineInfo) line0.getLineInfo();
		LineInfo info1 = (LineInfo) line1.getLineInfo();
		// Region and linear lines are never joined; that combination throws.
		if(info0.getType().isRegion() != info1.getType().isRegion())
			throw new IllegalStateException();
		if(!(info0.getStrand() != null || info1.getStrand() != null))
		{
			/* no strands to connect, do nothing */
		}
		else
		{
			Strand strand0 = info0.getStrand();
			Strand strand1 = info1.getStrand();
			Assert.assertCondition(strand0 != null);
			Strand twin0 = strand0 != null ? strand0.getTwin(): null;
			// Strand.connect reports whether joining the two strands closed a loop. Both lines
			// drop their strands either way.
			boolean loop = Strand.connect(strand0, strand1);
			info0.setStrand(null);
			info1.setStrand(null);
			if(!loop)
			{
				// For an open join, holes on both lines move onto the surviving twin so they stay
				// with the strand.
				mergeHolesInto(line0, twin0);
				mergeHolesInto(line1, twin0);
			}
			else
			{
				// For a closed loop, holes from both strands and both lines are gathered onto
				// line0 before the ring is emitted.
				strand0.mergeHolesFrom(strand1);
				if(line0.getHoles() == null)
				{
					line0.setHoles(strand0.containedHoles());
					strand0.containedHoles(null);
				}
				else if(strand0.containedHoles() != null)
				{
					for(IDirectPositionList hole: strand0.containedHoles())
					{
						line0.getHoles().add((hole));
					}
					strand0.containedHoles(null);
				}
				mergeHolesInto(line1, line0);
				// The strand whose start is lower gets the other's start pushed on, skipped if
				// equal in XY, and takes its own line's type flag.
				int order = PointComparator.INSTANCE.compare(strand0.get(0), strand1.get(0));
				if(order < 0)
				{
					strand0.pushXYdistinct(strand1.get(0));
					strand0.setTypeFlag(info0.getTypeFlag().getValue());
				}
				else if(order > 0)
				{
					strand1.pushXYdistinct(strand0.get(0));
					strand1.setTypeFlag(info1.getTypeFlag().getValue());
				}
				IDirectPositionList dpl = twin0.asCoordList(tol());
				// With an enclosing line, the closed ring is stored as a hole of that line instead
				// of as a polygon.
				if(holeLine != null)
				{
					/* the closed ring becomes a hole of the enclosing line */
					mergeHolesInto(line0, holeLine);
					Assert.assertCondition(info1.getType().isRegion());
					IDirectPositionList ring = refactorRing(dpl, null, null);
					if(ring.size() != 0)
					{
						if(holeLine.getHoles() == null)
							holeLine.setHoles(new ArrayList<IDirectPositionList>());
						holeLine.getHoles().add(ring);
					}
					strand0 = null;
					strand1 = null;
				}
				else
				{
					// A non-empty region ring becomes a polygon, with line0's holes as inner
					// rings. It is filed under info0's target, or under info1's when info0 carries
					// 0. For example, info0 with ID 0 and info1 with ID 2 adds to
					// m_resultPolys.get(1).
					if(info1.getType().isRegion())
					{
						IDirectPositionList ring = refactorRing(dpl, null, null);
						if(ring.size() == 0)
						{
							if(line0.getHoles() != null && line0.getHoles().size() > 0)
							{
							}
						}
						else if(line0.getHoles() != null && line0.getHoles().size() > 0)
						{
							List<Ring> rings = new ArrayList<Ring>(line0.getHoles().size());
							for(IDirectPositionList h: line0.getHoles())
							{
								rings.add(new Ring(getSpatialInfo(), new LineString(getSpatialInfo(), h)));
							}
							if(m_resultPolys.size() > 0)
							{
								LineInfoEx infoex = LineInfoEx.dynamic_cast(info0);
								if(infoex.Parent_ID != 0)
									m_resultPolys.get(infoex.Parent_ID - 1).add(new Polygon(getSpatialInfo(), new Ring(getSpatialInfo(), new LineString(getSpatialInfo(), ring)), rings));
								else
								{
									infoex = LineInfoEx.dynamic_cast(info1);
									m_resultPolys.get(infoex.Parent_ID - 1).add(new Polygon(getSpatialInfo(), new Ring(getSpatialInfo(), new LineString(getSpatialInfo(), ring)), rings));
								}
							}
						}
						else
						{
							if(m_resultPolys.size() > 0)
							{
								LineInfoEx infoex = LineInfoEx.dynamic_cast(info0);
								if(infoex.Parent_ID != 0)
									m_resultPolys.get(infoex.Parent_ID - 1).add(new Polygon(getSpatialInfo(), new Ring(getSpatialInfo(), new LineString(getSpatialInfo(), ring))));
								else
								{
									infoex = LineInfoEx.dynamic_cast(info1);
									m_resultPolys.get(infoex.Parent_ID - 1).add(new Polygon(getSpatialInfo(), new Ring(getSpatialInfo(), new LineString(getSpatialInfo(), ring))));
								}
							}
						}
						line0.setHoles(null);
						strand0 = null;
						strand1 = null;
					}
					else
					{
						// Linear loops are output as two strands, and both lines must be on the
						// same cutter side.
						Assert.assertCondition(info0.isCutter() == info1.isCutter());
						outputStrand(strand0, info0);
						outputStrand(strand1, info1);
					}
				}
			}
		}
		// Whatever happened above, holes on both lines move into the enclosing line.
		if(holeLine != null)
		{
			mergeHolesInto(line0, holeLine);
			mergeHolesInto(line1, holeLine);
		}
	}

	void swappedPolysEx(ActiveLine loLine, ActiveLine hiLine)
	{
		LineInfo loInfo = (LineInfo) loLine.getLineInfo();
		LineInfo hiInfo = (LineInfo) hiLine.getLineInfo();
		Assert.assertCondition(slice().next(loLine.sliceNode()).equals(hiLine.sliceNode()));
		// Both lines are brought to the swap point, which seeds a new strand pair if one is
		// needed.
		DirectPosition commonPt = bringToCommonTime(loLine, hiLine);
		Assert.assertCondition(hiInfo.getInsidedness() == loInfo.getInsidedness() + hiInfo.insidednessDiff());
		Assert.assertCondition(hiInfo.getCutterInsidedness() == loInfo.getCutterInsidedness() + hiInfo.cutterDiff());
		// Insidedness is rebuilt from below after the swap. With value 0 below and both diffs +1,
		// lo was 1 and hi was 2 before. After the swap hi becomes 0+1=1 and lo becomes 1+1=2,
		// matching the old value above, as the asserts check.
		int insidednessBelow = loInfo.getInsidedness() - loInfo.insidednessDiff();
		int cutterInsidednessBelow = loInfo.getCutterInsidedness() - loInfo.cutterDiff();
		int insidednessAbove = hiInfo.getInsidedness();
		int cutterInsidednessAbove = hiInfo.getCutterInsidedness();
		boolean merge;
		boolean swap;
		boolean contained = aboveIsInside(hiLine);
		// When both lines share a ghost slice, their types are swapped too, while cutter
		// insidedness keeps its rebuilt values.
		if(loLine.getGhostSlice() != null && loLine.getGhostSlice().equals(hiLine.getGhostSlice()))
		{
			/* ghosts swap, too */
			/* note: do not swap cutter insidedness */
			Type temp = loInfo.getType();
			loInfo.setTypeFlag(hiInfo.getType());
			hiInfo.setTypeFlag(temp);
		}
		hiInfo.setInsidedness(insidednessBelow + hiInfo.insidednessDiff());
		hiInfo.setCutterInsidedness(cutterInsidednessBelow + hiInfo.cutterDiff());
		loInfo.setInsidedness(hiInfo.getInsidedness() + loInfo.insidednessDiff());
		loInfo.setCutterInsidedness(hiInfo.getCutterInsidedness() + loInfo.cutterDiff());
		Assert.assertCondition(loInfo.getInsidedness() == insidednessAbove);
		Assert.assertCondition(loInfo.getCutterInsidedness() == cutterInsidednessAbove);
		/* check to see if we need to connect strands */
		if(loInfo.getStrand() != null && hiInfo.getStrand() != null)
		{
			// Two output edges that each hold a strand either swap, when the region above is
			// inside, or join. Lines holding strands that are not both output edges always join.
			// When either line has no strand, they swap only if that strandless line is an output
			// edge.
			if(loInfo.isOutputEdge() && hiInfo.isOutputEdge())
			{
				if(contained)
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
			if((loInfo.getStrand() == null && loInfo.isOutputEdge()) || (hiInfo.getStrand() == null && hiInfo.isOutputEdge()))
			{
				swap = true;
			}
			else
			{
				swap = false;
			}
		}
		if(merge)
		{
			if(contained)
			{
				// When contained, the line below loLine is passed as the enclosing line, so the
				// closed ring becomes its hole.
				connectPair(loLine, hiLine, slice().prev(loLine.sliceNode()).get());
			}
			else
			{
				connectPair(loLine, hiLine, null);
			}
		}
		else if(swap)
		{
			// Before a swap the cutter line takes the target line's Parent_ID, so the strand it
			// receives keeps its owner.
			if(loInfo.isCutter().toBoolean())
			{
				LineInfoEx infoex = LineInfoEx.dynamic_cast(loInfo);
				LineInfoEx infoex1 = LineInfoEx.dynamic_cast(hiInfo);
				infoex.Parent_ID = infoex1.Parent_ID;
			}
			else if(hiInfo.isCutter().toBoolean())
			{
				LineInfoEx infoex = LineInfoEx.dynamic_cast(loInfo);
				LineInfoEx infoex1 = LineInfoEx.dynamic_cast(hiInfo);
				infoex1.Parent_ID = infoex.Parent_ID;
			}
			/*
			 * swap entire line info so that each line leaves with the right
			 * output
			 */
			Strand tempStrand = loInfo.getStrand();
			loInfo.setStrand(hiInfo.getStrand());
			hiInfo.setStrand(tempStrand);
			List<IDirectPositionList> tempHoles = loLine.getHoles();
			loLine.setHoles(hiLine.getHoles());
			hiLine.setHoles(tempHoles);
		}
		// A new strand pair starts at the common point when neither line has a strand after
		// merging or swapping.
		if(loInfo.getStrand() == null && hiInfo.getStrand() == null)
		{
			/* neither line carries a strand: start a new pair at the common point */
			createStrandPair(loLine, hiLine, commonPt);
		}
	}

	@Override IDirectPositionList refactorRing(IDirectPositionList in, IDirectPositionList out,
	List<IDirectPositionList> regions)
	{
		// The out and regions arguments are ignored, and null is always passed for both.
		return super.refactorRing(in, null, null);
	}
}
