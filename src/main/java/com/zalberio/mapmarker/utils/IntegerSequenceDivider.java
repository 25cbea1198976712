package com.zalberio.mapmarker.utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds a set of inclusive integer segments, starting as one, that shrinks as ranges are cut out.
 * With odd or even mode every bound is expected to share the chosen parity, so "next" and
 * "previous" step by two.
 */
public class IntegerSequenceDivider
{
	///////////////////////////////////////////////////////////////////////////
	// members
	///////////////////////////////////////////////////////////////////////////
	protected ArrayList m_segments;
	/**
	 * One of ODDEVEN_BOTH, ODDEVEN_ODD or ODDEVEN_EVEN; any other value makes the step helpers
	 * always move by two.
	 */
	protected int m_oddEvenBoth;

	///////////////////////////////////////////////////////////////////////////
	// types
	///////////////////////////////////////////////////////////////////////////
	static final int NO_OVERLAP					= 0;
	/**
	 * Overlap kinds returned by IntegerSegment.compareToRange, named from the point of view of the
	 * existing segment.
	 */
	static final int RANGE_OVERLAPS_SEGMENT_START	= 1;
	static final int RANGE_OVERLAPS_SEGMENT_END	= 2;
	static final int SEGMENT_COMPLETELY_CONTAINS_RANGE	= 3;
	static final int RANGE_COMPLETELY_CONTAINS_SEGMENT	= 4;
	public static final int ODDEVEN_ODD = 1;
	public static final int ODDEVEN_EVEN = 2;
	public static final int ODDEVEN_BOTH = 0;

	///////////////////////////////////////////////////////////////////////////
	// public interface
	///////////////////////////////////////////////////////////////////////////
	/** constructor - create divider as a single large range.
		@param start first value in the range (inclusive).
		@param end last value in the range (inclusive).
		@param oddEvenBoth if this is ODDEVEN_ODD, the initial range will be
			uneven.  If it is ODDEVEN_EVEN, the initial range will be even.  If it is
			ODDEVEN_BOTH, initial range will be continuous.
	 */
	public IntegerSequenceDivider(int start, int end, int oddEvenBoth)
	{
		m_oddEvenBoth = oddEvenBoth;
		m_segments = new ArrayList();
		// The given bounds are not adjusted to the chosen parity, so callers pass bounds already
		// of that parity.
		m_segments.add(new IntegerSegment(start, end));
	}

	/** remove a range from the sub-ranges of this.
		@param start first value in the range (inclusive).
		@param end last value in the range (inclusive).
		@return true if this class's collection is modified.
	 */
	public boolean removeRange(int start, int end)
	{
		// Nothing is left to cut, so nothing can change.
		if (m_segments.isEmpty())
		{
			return false;
		}

		IntegerSegment range = new IntegerSegment(start, end);
		int count = m_segments.size();
		boolean bChanged = false;
		IntegerSegment curSeg = null;
		// Walks backwards so that remove(i) does not shift segments still to be visited, and a
		// split piece appended at the end is not examined again in this pass.
		for (int i = count-1; i >= 0; --i)
		{
			curSeg = (IntegerSegment)m_segments.get(i);
			int overlap = curSeg.compareToRange(range);

			switch(overlap)
			{
				case RANGE_OVERLAPS_SEGMENT_START:
					bChanged = true;
					// Segment keeps what lies after the range. Example with ODDEVEN_ODD and range
					// ending at 7: the new start is 9.
					curSeg.setStart(getNextInSequence(range.getEnd()));
					break;
				case RANGE_OVERLAPS_SEGMENT_END:
					bChanged = true;
					// Segment keeps what lies before the range; with ODDEVEN_EVEN and range start
					// 6 the new end is 4.
					curSeg.setEnd(getPrevInSequence(range.getStart()));
					break;
				case SEGMENT_COMPLETELY_CONTAINS_RANGE:
					{
						int origEnd = curSeg.getEnd();
						bChanged = true;
						// The left piece becomes the current segment. It is never validated here,
						// but its end is always below the range start, which is above the segment
						// start.
						curSeg.setEnd(getPrevInSequence(range.getStart()));
						int newSegStart = getNextInSequence(range.getEnd());
						// The right piece is added only when non-empty; for example with odd mode,
						// segment 1..11 and range 5..9 leave 1..3 and 11..11.
						if (isValidSegment(newSegStart, origEnd))
						{
							IntegerSegment newSeg = new IntegerSegment(newSegStart, origEnd);
							m_segments.add(newSeg);
						}
					}
					break;
				case RANGE_COMPLETELY_CONTAINS_SEGMENT:
					bChanged = true;
					m_segments.remove(i);
					break;
				case NO_OVERLAP:
					// do nothing
			}
		}

		// True when any segment was trimmed, split or dropped, even if trimming left the same
		// numbers.
		return bChanged;
	}

	/** get the ranges that haven't been removed.
		@return list of unremoved integer ranges, sorted.
	 */
	public ArrayList getRemainingRanges()
	{
		// Segments are appended unordered when split, so they are sorted on demand; the live list
		// is returned, not a copy.
		if (m_segments.size() > 1)
		{
			Collections.sort(m_segments);
		}
		return m_segments;
	}

	///////////////////////////////////////////////////////////////////////////
	// implementation
	///////////////////////////////////////////////////////////////////////////
	protected int getNextInSequence(int newPos)
	{
		// Next value after newPos in the current parity; a newPos of the other parity moves by
		// one, a matching one by two. Example in odd mode: 4 gives 5, 5 gives 7.
		if (m_oddEvenBoth == ODDEVEN_BOTH)
		{
			return newPos+1;
		}
		// Negative odd numbers give -1 from %, so they fall through to the plus-two step in odd
		// mode and the plus-one step is skipped in even mode.
		if (m_oddEvenBoth == ODDEVEN_ODD && newPos % 2 == 0)
		{
			return newPos+1;
		}
		if (m_oddEvenBoth == ODDEVEN_EVEN && newPos % 2 == 1)
		{
			return newPos+1;
		}
		return newPos + 2;
	}

	/**
	 * Mirror of getNextInSequence; in even mode 7 gives 6 and 6 gives 4.
	 */
	protected int getPrevInSequence(int newPos)
	{
		if (m_oddEvenBoth == ODDEVEN_BOTH)
		{
			return newPos-1;
		}
		if (m_oddEvenBoth == ODDEVEN_ODD && newPos % 2 == 0)
		{
			return newPos-1;
		}
		if (m_oddEvenBoth == ODDEVEN_EVEN && newPos % 2 == 1)
		{
			return newPos-1;
		}
		return newPos - 2;
	}

	/** determine if the start->end values are an acceptable segment.
		this will check for start value being LTE end value, and
		for empty segments if using even or odd ranges.
	 */
	protected boolean isValidSegment(int start, int end)
	{
		if (start > end)
		{
			return false;
		}
		// In odd or even mode a span of width one cannot hold two values of one parity. Other
		// widths are only checked for order.
		if (end - start == 1 && m_oddEvenBoth != ODDEVEN_BOTH)
		{
			return false;
		}
		return true;
	}

	///////////////////////////////////////////////////////////////////////////
	// helper type
	///////////////////////////////////////////////////////////////////////////
	public static class IntegerSegment implements Comparable
	{
		/** construct segment from start and end, swapping them if given in
			reverse order.
		 */
		public IntegerSegment(int startNum, int endNum)
		{
			// Swapping lets callers give the bounds in either order.
			if (startNum > endNum)
			{
				// swap
				int tmp = startNum;
				startNum = endNum;
				endNum = tmp;
			}

			setStart(startNum);
			setEnd(endNum);
		}

		/**
		 * Classifies how range lies against this segment, with both ends inclusive. Touching at
		 * one point counts as overlap.
		 */
		int compareToRange(IntegerSegment range)
		{
			if (range.getEnd() < getStart())
			{
				return NO_OVERLAP;
			}
			if (range.getStart() > getEnd())
			{
				return NO_OVERLAP;
			}

			if (range.getStart() <= getStart())
			{
				// starts before or at the same point
				if (range.getEnd() < getEnd())
				{
					return RANGE_OVERLAPS_SEGMENT_START;
				}
				else
				{
					return RANGE_COMPLETELY_CONTAINS_SEGMENT;
				}
			}
			else
			{
				// starts after segment start
				if (range.getEnd() >= getEnd())
				{
					return RANGE_OVERLAPS_SEGMENT_END;
				}
				else
				{
					return SEGMENT_COMPLETELY_CONTAINS_RANGE;
				}
			}
		}

		public int getStart()
		{
			return start;
		}

		protected void setStart(int start)
		{
			this.start = start;
		}

		public int getEnd()
		{
			return end;
		}

		protected void setEnd(int end)
		{
			this.end = end;
		}

		/**
		 * Orders by start then by end; this is the order used by getRemainingRanges.
		 */
		public int compareTo(Object obj)
		{
			IntegerSegment that = (IntegerSegment)obj;
			if (this.getStart() < that.getStart())
			{
				return -1;
			}
			if (this.getStart() > that.getStart())
			{
				return 1;
			}
			if (this.getEnd() < that.getEnd())
			{
				return -1;
			}
			if (this.getEnd() > that.getEnd())
			{
				return 1;
			}
			return 0;
		}

		private int start;
		private int end;
	}
}
