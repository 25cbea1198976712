package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValue;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Segment record holding left and right side postal codes and area names, a geometry and a list of
 * address ranges. A point house segment keeps its geometry in the ranges rather than in the point
 * list.
 */
public class MMJSegmentRecord extends AbstractMMJAlternateDataRecord
{
	// relationship encodings
	//
	public static final int 
				NO_INTERSECTION =		0,
				COLINEAR =				1,
				REVERSE_COLINEAR =		2,
				CONVERGENT =			3,
				DIVERGENT =				4,
				EQUIVALENT =			5;
		
	
	private String
		m_leftPostCode1 =		null,
		m_rightPostCode1 =		null,
		m_leftPostCode2 =		null,
		m_rightPostCode2 =		null,
		m_leftAreaName1 =		null,
		m_rightAreaName1 =		null,
		m_leftAreaName2 =		null,
		m_rightAreaName2 =		null,
		m_leftAreaName3 =		null,
		m_rightAreaName3 =		null,
		m_leftAreaName4 =		null,
		m_rightAreaName4 =		null,
		leftAltAreaName3,
		rightAltAreaName3,
		leftAltAreaName4,
		rightAltAreaName4,
		leftShortAreaName1,
		rightShortAreaName1,
		leftShortAreaName2,
		rightShortAreaName2,
		leftShortAreaName3,
		rightShortAreaName3,
		leftShortAreaName4,
		rightShortAreaName4,
		m_id;
	
	private ArrayList<DirectPosition> m_points;
	private ArrayList
		m_ranges;
	private boolean 
		m_areRangesSorted;
	/**
	 * Set only through setIsPointHouseSegment, which also drops the point list, so the two
	 * geometry forms are not held together.
	 */
	private boolean					//
		m_bIsPointHouseSegment;		// True if the geometry is a list of ranges. False if it is a list of positions.

			
	// Defaulted constructor.

		public MMJSegmentRecord ()
		{
			m_rightPostCode1 = null;
			m_rightPostCode2 = null;
			m_rightAreaName1 = null;
			m_rightAreaName2 = null;
			m_rightAreaName3 = null;
			m_rightAreaName4 = null;
			m_points = null;
			m_ranges = null;
			// An empty record counts as sorted. addRange clears the flag when it creates the list,
			// so any record with ranges starts unsorted until setRangesSorted is called.
			m_areRangesSorted = true;
			m_bIsPointHouseSegment = false;
		} // end MMJSegmentRecord

    /**
     * Copy constructor.
     */
    public MMJSegmentRecord (MMJSegmentRecord that)
    {
        // Runs the defaults first so copy starts from an empty record, then appends the other
        // record's ranges and points.
        this();
		copy(that);
    } // end MMJSegmentRecord

	/**
	 * Sets the leftPostCode1 field.
	 */
		public void setLeftPostalCode1 (String leftPostalCode1)
		{
			m_leftPostCode1 = leftPostalCode1;
		} // end setLeftPostalCode1

	/**
	 * Returns the leftPostCode1 field.
	 */
		public String getLeftPostalCode1 ()
		{
			return (m_leftPostCode1);
		} // end getLeftPostalCode1

	/**
	 * Sets the rightPostCode1 field.
	 */
		public void setRightPostalCode1 (String rightPostalCode1)
		{
			m_rightPostCode1 = rightPostalCode1;
		} // end setRightPostalCode1


	/**
	 * Returns the rightPostCode1 field.
	 */
		public String getRightPostalCode1 ()
		{
			return (m_rightPostCode1);
		} // end getRightPostalCode1

	/**
	 * Sets the leftPostCode2 field.
	 */
		public void setLeftPostalCode2 (String leftPostCode2)
		{
			m_leftPostCode2 = leftPostCode2;
		} // end setLeftPostCode2


	/**
	 * Returns the leftPostCode2 field.
	 */
		public String getLeftPostalCode2 ()
		{
			return (m_leftPostCode2);
		} // end getLeftPostCode2

	/**
	 * Sets the rightPostCode2 field.
	 */
		public void setRightPostalCode2 (String rightPostCode2)
		{
			m_rightPostCode2 = rightPostCode2;
		} // end setRightPostCode2


	/**
	 * Returns the rightPostCode2 field.
	 */
		public String getRightPostalCode2 ()
		{
			return (m_rightPostCode2);
		} // end getRightPostCode2

	/**
	 * Sets the leftAreaName1 field.
	 */
		public void setLeftAreaName1 (String leftAreaName1)
		{
			m_leftAreaName1 = leftAreaName1;
		} // end setLeftAreaName1


	/**
	 * Returns the leftAreaName1 field.
	 */
		public String getLeftAreaName1 ()
		{
			return (m_leftAreaName1);
		} // end getLeftAreaName1

	/**
	 * Sets the rightAreaName1 field.
	 */
		public void setRightAreaName1 (String rightAreaName1)
		{
			m_rightAreaName1 = rightAreaName1;
		} // end setRightAreaName1

	/**
	 * Returns the rightAreaName1 field.
	 */
		public String getRightAreaName1 ()
		{
			return (m_rightAreaName1);
		} // end getRightAreaName1

	/**
	 * Sets the leftAreaName2 field.
	 */
		public void setLeftAreaName2 (String leftAreaName2)
		{
			m_leftAreaName2 = leftAreaName2;
		} // end setLeftAreaName2

	/**
	 * Returns the leftAreaName2 field.
	 */
		public String getLeftAreaName2 ()
		{
			return (m_leftAreaName2);
		} // end getLeftAreaName2

	/**
	 * Sets the rightAreaName2 field.
	 */
		public void setRightAreaName2 (String rightAreaName2)
		{
			m_rightAreaName2 = rightAreaName2;
		} // end setRightAreaName2

	/**
	 * Returns the rightAreaName2 field.
	 */
		public String getRightAreaName2 ()
		{
			return (m_rightAreaName2);
		} // end getRightAreaName2

	/**
	 * Sets the leftAreaName3 field.
	 */
		public void setLeftAreaName3 (String leftAreaName3)
		{
			m_leftAreaName3 = leftAreaName3;
		} // end setLeftAreaName3

	/**
	 * Returns the leftAreaName3 field.
	 */
		public String getLeftAreaName3 ()
		{
			return (m_leftAreaName3);
		} // end getLeftAreaName3

	/**
	 * Sets the rightAreaName3 field.
	 */
		public void setRightAreaName3 (String rightAreaName3)
		{
			m_rightAreaName3 = rightAreaName3;
		} // end setRightAreaName3

	/**
	 * Returns the rightAreaName3 field.
	 */
		public String getRightAreaName3 ()
		{
			return (m_rightAreaName3);
		} // end getRightAreaName3

	/**
	 * Sets the leftAreaName4 field.
	 */
		public void setLeftAreaName4 (String leftAreaName4)
		{
			m_leftAreaName4 = leftAreaName4;
		} // end setLeftAreaName4

	/**
	 * Returns the leftAreaName4 field.
	 */
		public String getLeftAreaName4 ()
		{
			return (m_leftAreaName4);
		} // end getLeftAreaName4

	/**
	 * Sets the rightAreaName4 field.
	 */
		public void setRightAreaName4 (String rightAreaName4)
		{
			m_rightAreaName4 = rightAreaName4;
		} // end setRightAreaName4

	/**
	 * Returns the rightAreaName4 field.
	 */
		public String getRightAreaName4 ()
		{
			return (m_rightAreaName4);
		} // end getRightAreaName4
		
	public String getLeftAlternateAreaName3()
	{
		return leftAltAreaName3;
	}
	
	public void setLeftAlternateAreaName3(String leftAltAreaName3)
	{
		this.leftAltAreaName3 = leftAltAreaName3;
	}
	
	public String getRightAlternateAreaName3()
	{
		return rightAltAreaName3;
	}
	
	public void setRightAlternateAreaName3(String rightAltAreaName3)
	{
		this.rightAltAreaName3 = rightAltAreaName3;
	}
	
	public String getLeftAlternateAreaName4()
	{
		return leftAltAreaName4;
	}
	
	public void setLeftAlternateAreaName4(String leftAltAreaName4)
	{
		this.leftAltAreaName4 = leftAltAreaName4;
	}
	
	public String getRightAlternateAreaName4()
	{
		return rightAltAreaName4;
	}
	
	public void setRightAlternateAreaName4(String rightAltAreaName4)
	{
		this.rightAltAreaName4 = rightAltAreaName4;
	}

	/**
	 * Returns the segment ID as a string.
	 */
		public String getId ()
		{
			return (m_id);
		} // end getId

	/**
	 * Sets the segment ID as a string.
	 */
		public void setId (String id)
		{
			m_id = id;
		} // end setId

	/**
	 * Adds a point to the list of points.
	 */
		public void addPoint (DirectPosition point)
		{
			// The list is created lazily, so getPoints returns null until the first point is
			// added.
			if (m_points == null)
			{
				m_points = new ArrayList<DirectPosition>();
			} // end if
			m_points.add(point);
		} // end addPoint

	/**
	 * Returns the points array.
	 */
		public List getPoints ()
		{
			return (m_points);
		} // end getPoints

	/**
	 * Adds a range to the list of ranges.
	 */
		public void addRange (MMJRangeRecord range)
		{
			// Creating the list marks the ranges unsorted. Later additions leave the flag as it
			// stands, so a caller that adds a range after setRangesSorted must keep the order
			// itself.
			if (m_ranges == null)
			{
				m_ranges = new ArrayList();
				m_areRangesSorted = false;
			} // end if
			m_ranges.add(range);
		} // end addRange

	/**
	 * Returns the ranges array.
	 */
		public List getRanges ()
		{
			return (m_ranges);
		} // end getRanges

	/**
	 * Walks every range and takes its lower end: the from house if the range is ascending,
	 * otherwise the to house. Throws if no range was ever added. Returns null for an empty list.
	 */
	public ParsedNumber getLowestHouse()
	{
		ParsedNumber lowestHouse = null;
		ParsedNumber lowHouse = null;
		Iterator rangeIterator = m_ranges.iterator();
		MMJRangeRecord range;
		while (rangeIterator.hasNext())
		{
			range = (MMJRangeRecord) rangeIterator.next();
			if (range.isAscending())
			{
				lowHouse = new ParsedNumber(range.getFromHouse());
			}
			else
			{
				lowHouse = new ParsedNumber(range.getToHouse());
			}
			if (lowestHouse == null)
			{
				lowestHouse = lowHouse;
			} // lowHouse should not be null
			else if (lowestHouse.compareTo(lowHouse) > 0)
			{
				lowestHouse = lowHouse;
			}
		}
		return lowestHouse;
	}

	/**
	 * returns true if the range list is sorted by the low house number.
	 */
		public boolean rangesSorted ()
		{
			return (m_areRangesSorted);
		} // end rangesSorted

	/**
	 * Sets the ranges list as sorted.
	 */
		public void setRangesSorted ()
		{
			m_areRangesSorted = true;
		} // end setRangesSorted

	/**
	 * Copys a segment record to this segment record.
	 */
		protected void copy (MMJSegmentRecord that)
		{
			// A null source leaves this record unchanged.
			if (that == null)
			{
				return;
			} // end if

			setLeftAreaName1(that.getLeftAreaName1());
			setLeftAreaName2(that.getLeftAreaName2());
			setLeftAreaName3(that.getLeftAreaName3());
			setLeftAreaName4(that.getLeftAreaName4());

			setLeftPostalCode1(that.getLeftPostalCode1());
			setLeftPostalCode2(that.getLeftPostalCode2());

			setRightAreaName1(that.getRightAreaName1());
			setRightAreaName2(that.getRightAreaName2());
			setRightAreaName3(that.getRightAreaName3());
			setRightAreaName4(that.getRightAreaName4());

			setRightPostalCode1(that.getRightPostalCode1());
			setRightPostalCode2(that.getRightPostalCode2());

			setLeftAlternateAreaName3(that.getLeftAlternateAreaName3());
			setLeftAlternateAreaName4(that.getLeftAlternateAreaName4());
			
			setRightAlternateAreaName3(that.getRightAlternateAreaName3());
			setRightAlternateAreaName4(that.getRightAlternateAreaName4());

			setLeftShortAreaName1(that.getLeftShortAreaName1());
			setLeftShortAreaName2(that.getLeftShortAreaName2());
			setLeftShortAreaName3(that.getLeftShortAreaName3());
			setLeftShortAreaName4(that.getLeftShortAreaName4());

			setRightShortAreaName1(that.getRightShortAreaName1());
			setRightShortAreaName2(that.getRightShortAreaName2());
			setRightShortAreaName3(that.getRightShortAreaName3());
			setRightShortAreaName4(that.getRightShortAreaName4());
			
			setId(that.getId());

			// Appends the same range objects instead of cloning them. Because addRange clears the
			// sorted flag, the source flag is restored after this loop.
			if (that.m_ranges != null)
			{
				for (int i=0; i<that.m_ranges.size(); i++)
				{
					MMJRangeRecord range = (MMJRangeRecord)that.m_ranges.get(i);
					addRange(range);
				}
			} // end if

			// Must follow the range loop, otherwise addRange would clear the flag again.
			if (that.m_areRangesSorted)
			{
				setRangesSorted();
			} // end if

			// The point objects are shared with the source.
			if (that.m_points != null)
			{
				for (int i=0; i<that.m_points.size(); i++)
				{
					DirectPosition point = that.m_points.get(i);
					addPoint(point);
				}
			} // end if

			m_bIsPointHouseSegment = that.m_bIsPointHouseSegment;

			// The superclass copies its own fields last.
			super.copy(that);
		} // end copy

	/**
	 * Gets the case of the intersection of this segment and the given segment.
	 */
		public int getIntersectionCase (MMJSegmentRecord thatSegment)
		{
			Object[] thisSegmentPoints = getPoints().toArray();
			Object[] thatSegmentPoints = thatSegment.getPoints().toArray();
			DirectPosition thisStart = (DirectPosition)thisSegmentPoints[0];
			DirectPosition thisEnd = (DirectPosition)thisSegmentPoints[thisSegmentPoints.length-1];
			DirectPosition thatStart = (DirectPosition)thatSegmentPoints[0];
			DirectPosition thatEnd = (DirectPosition)thatSegmentPoints[thatSegmentPoints.length-1];
			
			if (thisSegmentPoints.length == thatSegmentPoints.length)
			{
				boolean equivalent = true;
				for (int i=0; i<thisSegmentPoints.length; i++)
				{
					if (!((DirectPosition)thisSegmentPoints[i]).equals((DirectPosition)thatSegmentPoints[i]))
					{
						equivalent = false;
						break;
					}
				}
				if (equivalent)
				{
					return EQUIVALENT;
				}
			}

			if (thisStart.equals (thatStart))
			{
				return DIVERGENT;
			} // end if

			if (thisStart.equals (thatEnd))
			{
				return REVERSE_COLINEAR;
			} // end if

			if (thisEnd.equals (thatStart))
			{
				return COLINEAR;
			} // end if

			if (thisEnd.equals (thatEnd))
			{
				return CONVERGENT;
			} // end if

			return (NO_INTERSECTION);
		} // end getIntersectionCase

	/**
	 * Reverses the left and the right side description of this segment.
	 */
		public void reverse ()
		{
			// Reverse the left and right sides of the segment.
			//
			String temp = m_leftAreaName1;
			m_leftAreaName1 = m_rightAreaName1;
			m_rightAreaName1 = temp;
			temp = m_leftAreaName2;
			m_leftAreaName2 = m_rightAreaName2;
			m_rightAreaName2 = temp;
			temp = m_leftAreaName3;
			m_leftAreaName3 = m_rightAreaName3;
			m_rightAreaName3 = temp;
			temp = leftAltAreaName3;
			leftAltAreaName3 = rightAltAreaName3;
			rightAltAreaName3 = temp;
			temp = m_leftAreaName4;
			m_leftAreaName4 = m_rightAreaName4;
			m_rightAreaName4 = temp;
			temp = leftAltAreaName4;
			leftAltAreaName4 = rightAltAreaName4;
			rightAltAreaName4 = temp;
			temp = leftShortAreaName1;
			leftShortAreaName1 = rightShortAreaName1;
			rightShortAreaName1 = temp;
			temp = leftShortAreaName2;
			leftShortAreaName2 = rightShortAreaName2;
			rightShortAreaName2 = temp;
			temp = leftShortAreaName3;
			leftShortAreaName3 = rightShortAreaName3;
			rightShortAreaName3 = temp;
			temp = leftShortAreaName4;
			leftShortAreaName4 = rightShortAreaName4;
			rightShortAreaName4 = temp;
			temp = m_leftPostCode1;
			m_leftPostCode1 = m_rightPostCode1;
			m_rightPostCode1 = temp;
			temp = m_leftPostCode2;
			m_leftPostCode2 = m_rightPostCode2;
			m_rightPostCode2 = temp;
			if (m_points != null)
			{
				Collections.reverse(m_points);
			}
		} // end reverse

		public String toString()
		{
			return ("MMJSegmentRecord: \n\t" +
					"LeftPostCode1: " + m_leftPostCode1 +
					"\n\tLeftPostCode2: " + m_leftPostCode2 +
					"\n\tLeftAreaName1: " + m_leftAreaName1 +
					"\n\tLeftAreaName2: " + m_leftAreaName2 +
					"\n\tLeftAreaName3: " + m_leftAreaName3 +
					"\n\tLeftAreaName4: " + m_leftAreaName4 +
					"\n\tLeftAltAreaName3: " + leftAltAreaName3 +
					"\n\tLeftAltAreaName4: " + leftAltAreaName4 +
					"\n\tRightPostCode1: " + m_rightPostCode1 +
					"\n\tRightPostCode2: " + m_rightPostCode2 +
					"\n\tRightAreaName1: " + m_rightAreaName1 +
					"\n\tRightAreaName2: " + m_rightAreaName2 +
					"\n\tRightAreaName3: " + m_rightAreaName3 +
					"\n\tRightAreaName4: " + m_rightAreaName4 +
					"\n\tRightAltAreaName3: " + rightAltAreaName3 +
					"\n\tRightAltAreaName4: " + rightAltAreaName4 +
					"\n\tSegmentId: " + m_id);
		} // end toString

	/**
	 * Sets the isPointHouseGeometry flag.
	 */
		public void setIsPointHouseSegment ()
		{
			m_bIsPointHouseSegment = true;
			m_points = null;
		} // end setIsPointHouseSegment

	/**
	 * Gets the isPointHouseSegment flag.
	 */
		public boolean isPointHouseSegment ()
		{
			return (m_bIsPointHouseSegment);
		} // end isPointHouseSegment

	/**
	 * Builds the geometry object used for a point house segment.
	 *
	 * To be a valid point house segment the ranges date member <i>must</i>
	 * have all of the ranges sorted.
	 */
		public List getPointHouseGeometry ()
		{
			// Needs at least one range. More than one range must be marked sorted, while a single
			// range counts as sorted. An empty list returns null without logging.
			if (m_ranges == null || m_ranges.isEmpty() || !(m_areRangesSorted || m_ranges.size() == 1))
			{
				if (m_ranges == null) {
					DataCreationLogger.getLogger().logInternalError("\tranges are null.");
				} else if (!m_areRangesSorted) {
					DataCreationLogger.getLogger().logInternalError("\tranges not sorted.");
				}
				return null;
			} // end if
			Iterator rangesIterator = m_ranges.iterator();
			List geometry = new LinkedList();
			while (rangesIterator.hasNext())
			{
				// Cast to MMJRangeRecord for access to the point.
				//
				geometry.add(((MMJRangeRecord)rangesIterator.next()).getPoint());
			} // end while
			return (geometry);
		} // end getPointHouseGeometry

	/**
	 * For a point house segment, each range supplies its own boxes tagged with its index. For a
	 * line segment, all points go into one value. With neither, the result is an empty list.
	 */
	public List<SpatialIndexValue> getSpatialIndexValues() {
		List<SpatialIndexValue> boundingBoxes;

		List points = getPoints();
		if (isPointHouseSegment()) {

			List ranges = getRanges();
			if (ranges == null || ranges.isEmpty()) {
				throw new IllegalStateException("PointHouseSegment must have ranges.");
			} // end if

			if (!rangesSorted() && ranges.size() > 1) {
				throw new IllegalStateException("Ranges must be sorted to get the spatial values.");
			} // end if


			boundingBoxes = new ArrayList<SpatialIndexValue>(ranges.size());
			// The index is a short, so a segment with more than 32767 ranges would overflow the
			// range number.
			for (short i = 0; i < ranges.size(); i++) {
				MMJRangeRecord range = (MMJRangeRecord) ranges.get(i);
				List<SpatialIndexValue> rangeBoxes = range.getSpatialIndexValues();
				if (rangeBoxes.isEmpty()) {
					throw new IllegalStateException("PointHouseSegment ranges must have spatial index values.");
				} // end if
				for (SpatialIndexValue value : rangeBoxes) {
					value.setRangeNumber(i);
					boundingBoxes.add(value);
				} // end for
			} // end for
		} else if (points != null && !points.isEmpty()) {
			SpatialIndexValue spatialValue = new SpatialIndexValue();
			for (int i = 0; i < points.size(); i++) {
				spatialValue.addPoint((DirectPosition) points.get(i));
			} // end for
			boundingBoxes = Collections.singletonList(spatialValue);
		} else {
			boundingBoxes = Collections.emptyList();
		} // end if else


		return boundingBoxes;
	} // end getSpatialIndexValues

	public String getLeftShortAreaName1() {
		return leftShortAreaName1;
	}

	public void setLeftShortAreaName1(String leftShortAreaName1) {
		this.leftShortAreaName1 = leftShortAreaName1;
	}

	public String getRightShortAreaName1() {
		return rightShortAreaName1;
	}

	public void setRightShortAreaName1(String rightShortAreaName1) {
		this.rightShortAreaName1 = rightShortAreaName1;
	}

	public String getLeftShortAreaName2() {
		return leftShortAreaName2;
	}

	public void setLeftShortAreaName2(String leftShortAreaName2) {
		this.leftShortAreaName2 = leftShortAreaName2;
	}

	public String getRightShortAreaName2() {
		return rightShortAreaName2;
	}

	public void setRightShortAreaName2(String rightShortAreaName2) {
		this.rightShortAreaName2 = rightShortAreaName2;
	}

	public String getLeftShortAreaName3() {
		return leftShortAreaName3;
	}

	public void setLeftShortAreaName3(String leftShortAreaName3) {
		this.leftShortAreaName3 = leftShortAreaName3;
	}

	public String getRightShortAreaName3() {
		return rightShortAreaName3;
	}

	public void setRightShortAreaName3(String rightShortAreaName3) {
		this.rightShortAreaName3 = rightShortAreaName3;
	}

	public String getLeftShortAreaName4() {
		return leftShortAreaName4;
	}

	public void setLeftShortAreaName4(String leftShortAreaName4) {
		this.leftShortAreaName4 = leftShortAreaName4;
	}

	public String getRightShortAreaName4() {
		return rightShortAreaName4;
	}

	public void setRightShortAreaName4(String rightShortAreaName4) {
		this.rightShortAreaName4 = rightShortAreaName4;
	}
} // end MMJSegmentRecord

// end of file
