/*
 * Tracks which numbers of an integer range are still uncovered, keeping odd and even runs as
 * separate segments so that removing one parity never touches the other. The constructor seeds the
 * list with one segment, or for ODDEVEN_BOTH with an odd and an even segment whose ends are moved
 * inward to the right parity. removeRange splits a both-parity request the same way and hands each
 * part to removeSegment, which trims, splits or deletes stored segments of matching parity.
 * getRemainingRanges then returns what is left, sorted.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Object used to create a valid parity sequence from a set of non- overlapping, non-adjacent ranges.
 * 
 */
public class ParitySequenceDivider
{
	/**
	 * Parity codes shared with IntegerSegment; a stored segment only reacts to a removed range
	 * carrying the same code.
	 */
	final public static int ODDEVEN_ODD = 1;
	final public static int ODDEVEN_EVEN= 2;
	final public static int ODDEVEN_BOTH = 0; 
	
	/**
	 * Results of compareToRange, describing where a removed range lies against a stored segment.
	 */
	private static final int NO_OVERLAP = 0;
	private static final int RANGE_OVERLAPS_SEGMENT_START = 1;
	private static final int RANGE_OVERLAPS_SEGMENT_END = 2;
	private static final int SEGMENT_COMPLETELY_CONTAINS_RANGE = 3;
	private static final int RANGE_COMPLETELY_CONTAINS_SEGMENT = 4;
	
	private List<IntegerSegment> m_segments;
	private int m_oddEvenBoth;
	
	/**
	 * Constructor
	 * @param start Integer start of range
	 * @param end Integer end of range
	 * @param oddEvenBoth One of ODDEVEN_ODD, ODDEVEN_EVEN, or ODDEVEN_BOTH
	 */
	public ParitySequenceDivider(int start, int end, int oddEvenBoth)
	{
		m_oddEvenBoth = oddEvenBoth;
		m_segments = new ArrayList<IntegerSegment>();
		
		// Example: 3..10 gives odd 3..9 and even 4..10, and 3..5 gives odd 3..5 and even 4..4; a
		// single value becomes one segment of its own parity.
		if(m_oddEvenBoth == ODDEVEN_BOTH)
		{
			boolean bLowOdd = (start % 2) == 1;
			boolean bHighOdd = (end % 2) == 1;
			
			if(start == end)
				m_segments.add(new IntegerSegment(start, end, bLowOdd ? ODDEVEN_ODD : ODDEVEN_EVEN));
			else if (bLowOdd)
			{
				if (bHighOdd)
				{
					m_segments.add(new IntegerSegment(start, end, ODDEVEN_ODD));
					m_segments.add(new IntegerSegment(start + 1, (end - 1), ODDEVEN_EVEN));
				}
				else
				{
					m_segments.add(new IntegerSegment(start, (end - 1), ODDEVEN_ODD));
					m_segments.add(new IntegerSegment(start + 1, end, ODDEVEN_EVEN));
				}
			}
			else
			{
				if (bHighOdd)
				{
					m_segments.add(new IntegerSegment(start + 1, end, ODDEVEN_ODD));
					m_segments.add(new IntegerSegment(start, (end - 1), ODDEVEN_EVEN));					
				}
				else
				{
					m_segments.add(new IntegerSegment(start + 1, (end - 1), ODDEVEN_ODD));
					m_segments.add(new IntegerSegment(start, end, ODDEVEN_EVEN));
				}
			}
			
		}
		else
			m_segments.add(new IntegerSegment(start, end, m_oddEvenBoth));		
	}
	
	public boolean removeRange(int start, int end, int oddEvenBoth)
	{
		// Returns false at once when every number has already been removed.
		if(m_segments.isEmpty())
			return false;
		
		// Same odd/even split as the constructor, so each half can only match stored segments of
		// its own parity.
		if (oddEvenBoth == ODDEVEN_BOTH)
		{
			boolean bLowOdd = (start % 2) == 1;
			boolean bHighOdd = (end % 2) == 1;
			
			if(start == end)
				return removeSegment(new IntegerSegment(start, end, bLowOdd ? ODDEVEN_ODD : ODDEVEN_EVEN));
			else
			{
				final IntegerSegment oddSegment;
				final IntegerSegment evenSegment;
				
				if (bLowOdd)
				{
					if (bHighOdd)
					{
						oddSegment = new IntegerSegment(start, end, ODDEVEN_ODD);
						evenSegment = new IntegerSegment(start + 1, (end - 1), ODDEVEN_EVEN);
					}
					else
					{
						oddSegment = new IntegerSegment(start, (end - 1), ODDEVEN_ODD);
						evenSegment = new IntegerSegment(start + 1, end, ODDEVEN_EVEN);
					}
				}
				else
				{
					if (bHighOdd)
					{
						oddSegment = new IntegerSegment(start + 1, end, ODDEVEN_ODD);
						evenSegment = new IntegerSegment(start, (end - 1), ODDEVEN_EVEN);
					}
					else
					{
						oddSegment = new IntegerSegment(start + 1, (end - 1), ODDEVEN_ODD);
						evenSegment = new IntegerSegment(start, end, ODDEVEN_EVEN);
					}
				}
				
				// Use bOdd and bEven to enforce both booleans getting assigned.  For some reason, using OR
				// short-circuits evaluation when the LHS of the OR is true. 
				final boolean bOdd = removeSegment(oddSegment);
				final boolean bEven = removeSegment(evenSegment);
				
				return (bOdd || bEven);
			}
		} // end of "if (oddEvenBoth == ODDEVEN_BOTH)"
		else
		{
			final IntegerSegment segment = new IntegerSegment(start, end, oddEvenBoth);
			return removeSegment(segment);
		}
	}
	
	private boolean removeSegment(IntegerSegment segment)
	{
		// Walks backwards so that removing index i does not shift the segments still to be
		// visited; a piece appended by a split lands past i and is not rechecked in this pass.
		final int count = m_segments.size();
		boolean bChanged = false;
		
		for(int i = count - 1; i >= 0; i--)
		{
			final IntegerSegment curSeg = m_segments.get(i);
			final int overlap = curSeg.compareToRange(segment);
			
			switch (overlap)
			{
			case RANGE_OVERLAPS_SEGMENT_START: // Bump segment start
				bChanged = true;
				curSeg.setStart(getNextInSequence(segment.getEnd(), curSeg));
				break;
			case RANGE_OVERLAPS_SEGMENT_END: // Bump segment end
				bChanged = true;
				curSeg.setEnd(getPrevInSequence(segment.getStart(), curSeg));
				break;
			// Example: odd segment 1..15 minus odd 5..7 is trimmed to 1..3, and 9..15 is appended
			// only if isValidSegment accepts it.
			case SEGMENT_COMPLETELY_CONTAINS_RANGE: // Split range into 2!
				final int origEnd = curSeg.getEnd();
				bChanged = true;
				curSeg.setEnd(getPrevInSequence(segment.getStart(), curSeg));
				final int newSegStart = getNextInSequence(segment.getEnd(), curSeg);
				if(isValidSegment(newSegStart, origEnd))
				{
					final IntegerSegment newSeg = new IntegerSegment(newSegStart, origEnd, curSeg.m_oddEvenBoth);
					m_segments.add(newSeg);
				}
				break;
			case RANGE_COMPLETELY_CONTAINS_SEGMENT: // Remove segment
				bChanged = true;
				m_segments.remove(i);
				break;
			case NO_OVERLAP: // do nothing
				break;
			}
		}	
		return bChanged;
	}
	
	/**
	 * Returns null rather than an empty list when nothing remains. The list is sorted in place and
	 * returned itself, so later removals change what the caller holds.
	 */
	public Collection<IntegerSegment> getRemainingRanges()
	{
		if(m_segments.size() == 0)
			return null;
		if(m_segments.size() > 1)
			Collections.sort(m_segments);
		return m_segments;
	}
	
	/**
	 * First value after newPos with the segment's parity: for an odd segment, 8 gives 9 and 7
	 * gives 9; for ODDEVEN_BOTH it is newPos + 1.
	 */
	private int getNextInSequence(int newPos, IntegerSegment segment)
	{
		if(segment.m_oddEvenBoth == ODDEVEN_BOTH) //numbers are sequential.
			return (newPos + 1);
		if((segment.m_oddEvenBoth == ODDEVEN_ODD)&&(newPos % 2 == 0))
			return (newPos + 1);
		if((segment.m_oddEvenBoth == ODDEVEN_EVEN)&&(newPos % 2 == 1))
			return (newPos + 1);
		return (newPos + 2);	
	}
	
	/**
	 * Last value before newPos with the segment's parity: for an even segment, 5 gives 4 and 6
	 * gives 4.
	 */
	private int getPrevInSequence(int newPos, IntegerSegment segment)
	{
		if(segment.m_oddEvenBoth == ODDEVEN_BOTH) //numbers are sequential.
			return (newPos - 1);
		if((segment.m_oddEvenBoth == ODDEVEN_ODD)&&(newPos % 2 == 0))
			return (newPos - 1);
		if((segment.m_oddEvenBoth == ODDEVEN_EVEN)&&(newPos % 2 == 1))
			return (newPos - 1);
		return (newPos - 2);	
	}


	/**
	 * Rejects reversed bounds, and a span of exactly one unless this divider was built with
	 * ODDEVEN_BOTH.
	 */
	private boolean isValidSegment(int start, int end)
	{
		if(start > end)
			return false;
		if (((end - start) == 1) && (m_oddEvenBoth != ODDEVEN_BOTH))
			return false;
		return true;
	}

	/**
	 * Inclusive start..end run of one parity code. As an inner class, each instance belongs to the
	 * divider that made it, and only that divider can create or resize it.
	 */
	public class IntegerSegment implements Comparable
	{
		private int m_start;
		private int m_end;
		private int m_oddEvenBoth;
		
		/**
		 * Reversed bounds are swapped, so 9..3 is stored as 3..9.
		 */
		private IntegerSegment(int startNum, int endNum, int oddEvenBoth)
		{
			m_oddEvenBoth = oddEvenBoth;
			if(startNum > endNum)
			{
				int tmp = startNum;
				startNum = endNum;
				endNum = tmp;
			}
			
			this.setStart(startNum);
			this.setEnd(endNum);
		}
		
		/**
		 * Different parity codes never overlap. Example: against segment 4..10, range 2..6
		 * overlaps the start, 6..12 overlaps the end, 6..8 lies inside, and 2..12 covers it.
		 */
		private int compareToRange(IntegerSegment range)
		{
			if(this.m_oddEvenBoth != range.m_oddEvenBoth)
				return NO_OVERLAP;
			if(range.getEnd() < this.getStart())
				return NO_OVERLAP;
			if(range.getStart() > this.getEnd())
				return NO_OVERLAP;
			if(range.getStart() <= this.getStart())
			{
				if(range.getEnd() < this.getEnd())
					return RANGE_OVERLAPS_SEGMENT_START;
				else // range.getEnd() >= this.end()
					return RANGE_COMPLETELY_CONTAINS_SEGMENT;
			}
			else // range.getStart() > this.start()
			{
				if(range.getEnd() >= this.getEnd())
					return RANGE_OVERLAPS_SEGMENT_END;
				else
					return SEGMENT_COMPLETELY_CONTAINS_RANGE;
			}		
		}
		
		public int getStart()
		{
			return m_start;
		}

		private void setStart(int start)
		{
			m_start = start;
		}

		public int getEnd()
		{
			return m_end;
		}

		private void setEnd(int end)
		{
			m_end = end;
		}
		
		public int getOddEvenBoth()
		{
			return m_oddEvenBoth;
		}
		
		/**
		 * Orders by start, then by end; the cast throws ClassCastException for anything that is
		 * not an IntegerSegment.
		 */
		public int compareTo(Object obj)
		{
			IntegerSegment that = (IntegerSegment)obj;
			if(this.getStart() < that.getStart())
				return -1;
			else if (this.getStart() > that.getStart())
				return 1;
			else if (this.getEnd() < that.getEnd())
				return -1;
			else if (this.getEnd() > that.getEnd())
				return 1;
			else
				return 0;
		}
	}
}
