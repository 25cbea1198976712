package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.operations.s2.util.Assert;

/**
 * Information about a line that sits in a sweep line. In this operation, our lines
 * don't have a consistent right-hand rule -- they come from either the AreaA or Area B argument,
 * and we already know a priori what the polygon orientation for either polygon is. Therefore,
 * the orientation of the current line is relative to either the Area A or Area B feature it originates from.
 */
class LineInfo implements IActiveLineInfo {
   private Strand m_strand = null;
   private int m_insidedness = 0; // how inside it is my A or B from below; usually 0 or 1
   private int m_cutterInsidedness = 0; // how inside an exterior cutter from below; usually 0 or 1
   private CutterType m_isCutter; // otherwise an edge
   private PlaneSweep.Type m_type;

   public LineInfo(CutterType isCutter, PlaneSweep.Type type) {
      m_isCutter = isCutter;
      m_type = type;
   }

   public Strand getStrand() {
      return m_strand;
   }

   public void setStrand(Strand strand) {
      m_strand = strand;
   }

   public int getInsidedness() {
      return m_insidedness;
   }

   public void setInsidedness(int insidedness) {
      m_insidedness = insidedness;
   }

   public int getCutterInsidedness() {
      return m_cutterInsidedness;
   }

   public void setCutterInsidedness(int cutterInsidedness) {
      m_cutterInsidedness = cutterInsidedness;
   }

   public PlaneSweep.Type getType() {
      return m_type;
   }

   public PlaneSweep.Flag getTypeFlag() {
      return m_type.getTypeFlag();
   }

   public void setTypeFlag(PlaneSweep.Type type) {
      m_type = type;
   }

   CutterType isCutter() {
      return m_isCutter;
   }
   CutterType isOutputEdgeCutter() {
      return m_isCutter;
   }
   boolean isOutputEdgeTarget() {
      return !m_isCutter.toBoolean();
   }

   @Override
   public int tieBreak(ActiveLine line1, ActiveLine line2) {
      // Lines from the same ghost slice never reorder against each other.
      if (line1.getGhostSlice() != null && (line1.getGhostSlice().equals(line2.getGhostSlice()))) {
         // Same region, so no tie.
         return 0;
      }

      LineInfo info1 = (LineInfo)line1.getLineInfo();
      LineInfo info2 = (LineInfo)line2.getLineInfo();

      // Only a cutter and a non-cutter of the same type are ordered by cutter-ness; a cutter
      // exterior top sorts above the edge, a cutter exterior bottom below it, and holes the other
      // way round.
      if (info1.m_type == info2.m_type && info1.m_isCutter != info2.m_isCutter) {
         if (info1.m_type == PlaneSweep.Type.ExteriorTop) {
            return (info1.m_isCutter.toBoolean() ? 1 : -1);
         }
         if (info1.m_type == PlaneSweep.Type.ExteriorBottom) {
            return (info1.m_isCutter.toBoolean() ? -1 : 1);
         }
         if (info1.m_type == PlaneSweep.Type.HoleTop) {
            return (info1.m_isCutter.toBoolean() ? -1 : 1);
         }
         if (info1.m_type == PlaneSweep.Type.HoleBottom) {
            return (info1.m_isCutter.toBoolean() ? 1 : -1);
         }
         if (info1.m_type == PlaneSweep.Type.Linear) {
            return (0);
         }
         if (info1.m_type == PlaneSweep.Type.Point) {
            return (0);
         }
      }

      // we've got different enough types that we can sort them very slightly
      return info1.m_type.compareTo(info2.m_type);
   }

   /**
    * Calculate the insidedness of this object based on whether its top and bottom edges
    * used to bound the original feature (orientation), or to be holes in it (reverse orientation)
    *
    * @param loLine the (bottom) line that maybe reverses things
    * @param hiLine !!! also the line that contains the insidedness that might be set
    */
   @Override
   public void activatePair(ActiveLine loLine, ActiveLine hiLine) {
      LineInfo prevInfo = null;
      Assert.assertCondition(loLine != null); // didn't find something below. BAD
      // The line directly below loLine in the sweep; its insidedness is the running count from
      // below.
      SkipListIterator<ActiveLine> prevLine = loLine.getSweep().slice().prev(loLine.sliceNode());

      if (!prevLine.equals(loLine.getSweep().slice().rend())) {
         // Something below this node.
         prevInfo = (LineInfo)prevLine.get().getLineInfo();
      }

      int prevExistingInsidedness;
      int prevExistingCutterInsidedness;
      // Nothing below means the bottom of the sweep, where both counts start at zero.
      if (prevInfo == null) {
         prevExistingInsidedness = 0;
         prevExistingCutterInsidedness = 0;
      } else {
         prevExistingInsidedness = prevInfo.m_insidedness;
         prevExistingCutterInsidedness = prevInfo.m_cutterInsidedness;
      }

      LineInfo loInfo = (LineInfo)loLine.getLineInfo();

      if (loInfo.m_type.isRegion()) {
         Assert.assertCondition(hiLine != null); // didn't find something above. BAD
         LineInfo hiInfo = (LineInfo)hiLine.getLineInfo();

         if (null != loLine.getGhostSlice()) {
            // If the beginning isn't the bottom of the ghost slice, recalculate as the top.

            if (m_type.isHole()) {
               loInfo.m_type = PlaneSweep.Type.HoleBottom;
               hiInfo.m_type = PlaneSweep.Type.HoleTop;
            } else {
               loInfo.m_type = PlaneSweep.Type.ExteriorBottom;
               hiInfo.m_type = PlaneSweep.Type.ExteriorTop;
            }

            int prevGhostParity = 0;
            SkipListIterator<ActiveLine> prevExistingGhost = loLine.getGhostSlice().rend();

            if (null != loLine.getGhostSlice()) {
               prevExistingGhost = loLine.getGhostSlice().prev(loLine.getGhostNode());
            }

            if (!prevExistingGhost.equals(loLine.getGhostSlice().rend())) {
               prevGhostParity = prevExistingGhost.get().getGhostParity();
            }

            if ((prevGhostParity & 1) == 1) { // this will always = 0 or 1
               // Invert the type.
               PlaneSweep.Type temp = loInfo.m_type;
               loInfo.m_type = hiInfo.m_type;
               hiInfo.m_type = temp;
            }

            // loLine gets one more than the parity below and hiLine gets it back, so parity
            // returns to its old value above the pair.
            loLine.setGhostParity(prevGhostParity + 1);
            hiLine.setGhostParity(loLine.getGhostParity() - 1);

            Assert.assertCondition(hiLine.getGhostParity() == prevGhostParity);
         }

         // Counts accumulate upward: for example, an exterior bottom edge over insidedness 0 gives
         // 1, and its top edge subtracts 1 back to 0.
         loInfo.m_insidedness = prevExistingInsidedness + loInfo.insidednessDiff();
         loInfo.m_cutterInsidedness = prevExistingCutterInsidedness + loInfo.cutterDiff();

         hiInfo.m_insidedness = loInfo.m_insidedness + hiInfo.insidednessDiff();
         hiInfo.m_cutterInsidedness = loInfo.m_cutterInsidedness + hiInfo.cutterDiff();

         // A region pair must close itself, so the count above the pair equals the count below it.
         Assert.assertCondition(hiInfo.m_insidedness == prevExistingInsidedness);
         Assert.assertCondition(hiInfo.m_cutterInsidedness == prevExistingCutterInsidedness);
      } else {
         // keep inside or outside
         loInfo.m_insidedness = prevExistingInsidedness;
         loInfo.m_cutterInsidedness = prevExistingCutterInsidedness;
         if (hiLine != null) {
            LineInfo hiInfo = (LineInfo)hiLine.getLineInfo();
            Assert.assertCondition(!hiInfo.m_type.isRegion());
            hiInfo.m_insidedness = prevExistingInsidedness;
            hiInfo.m_cutterInsidedness = prevExistingCutterInsidedness;
         }

         Assert.assertCondition(loLine.getGhostSlice() == null);
      }
   }

   @Override
   public boolean verifyAdjacentLines(ActiveLine loLine, ActiveLine hiLine) {
      // Holds when hiLine's counts equal loLine's plus hiLine's own step, the same rule
      // activatePair applies.
      return
         ((LineInfo)hiLine.getLineInfo()).m_insidedness ==
         ((LineInfo)loLine.getLineInfo()).m_insidedness + ((LineInfo)hiLine.getLineInfo()). insidednessDiff()
      &&
         ((LineInfo)hiLine.getLineInfo()).m_cutterInsidedness ==
         ((LineInfo)loLine.getLineInfo()).m_cutterInsidedness + ((LineInfo)hiLine.getLineInfo()).cutterDiff();
   }

   /**
    * @return -1 for cutter lines, 0 otherwise
    */
   @Override
   public int getEventBias() {
      return m_isCutter.toBoolean() ? -1 : 0;
   }

   // how much does this edge "add" to the insidedness from below?
   // if it's a cutter then presumably it was computed from the other area (inside)
   int insidednessDiff() {
      // Cutter edges never change the area insidedness; they change only the cutter count.
      if (m_isCutter.toBoolean()) {
         return 0;
      } else {
         switch(m_type) {
         case ExteriorTop:
            return -1;
         case ExteriorBottom:
            return 1;
         case HoleTop:
            return 1;
         case HoleBottom:
            return -1;
         case Linear:
         case Point:
            return 0;
         default:
            throw new IllegalStateException();
         }
      }
   }

   // how much does this edge "add" to current insidedness from below of an exterior cutter?
   // if it is not a cutter then presumably it was computed from the other area (inside)
   int cutterDiff() {
      if (!m_isCutter.toBoolean()) {
         return 0;
      } else        switch(m_isCutter) {
         case INTERIOR:
            switch(m_type) {
            case ExteriorTop:
               return -1;
            case ExteriorBottom:
               return 1;
            case HoleTop:
               return 1;
            case HoleBottom:
               return -1;
            case Linear:
            case Point:
               return 0;
            }
            break;
         case EXTERIOR:
            // Exterior cutters count opposite to interior ones, so the inside of an exterior
            // cutter is where the region's outside would be.
            switch(m_type) {
            case ExteriorTop:
               return 1;
            case ExteriorBottom:
               return -1;
            case HoleTop:
               return -1;
            case HoleBottom:
               return 1;
            case Linear:
            case Point:
               return 0;
            }
            break;
      }
      // Reached for a cutter type other than INTERIOR or EXTERIOR, or a region type not handled
      // above.
      throw new IllegalStateException();
   }

   // Do we need to output this edge?
   // Only if this edge is both inside cutter and insides and either the top
   // or bottom edge of the region A
   boolean isOutputEdge() {
      // Lines and points survive only where they lie outside both the area and every cutter.
      if (m_type == PlaneSweep.Type.Linear || m_type == PlaneSweep.Type.Point) {
         return (m_insidedness == 0 && m_cutterInsidedness == 0);
      } else if (m_isCutter.toBoolean()) {
         // cutter line
         if (m_insidedness > 0) {
            // A cutter edge is kept inside the area, and only where its step and the resulting
            // count show it lies on the cutter's boundary.
            return (
                  (cutterDiff() == 1 && m_cutterInsidedness == 1)
                  || (cutterDiff() == -1 && m_cutterInsidedness == 0)
            );
         } else {
            return false;
         }
      } else {
         // not cutter line
         if (m_cutterInsidedness > 0) {
            return false;
         } else {
            // An area edge outside all cutters is kept where it bounds the area: a top with count
            // 0 or a bottom with count 1.
            return (
                  ((m_insidedness == 0) && (insidednessDiff() == -1 || insidednessDiff() == 0))
                  || ((m_insidedness == 1) && (insidednessDiff() == 1))
            );
         }
      }
   }
}
