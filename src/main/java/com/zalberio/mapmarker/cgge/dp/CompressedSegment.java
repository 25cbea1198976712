/*
 * Stores a polyline compactly as integer coordinates: each point is scaled by an x or y factor and
 * rounded to a long, the first point is kept whole, and each later point is kept as a signed byte
 * delta (previous minus next) per axis. Building from DirectPositions inserts midpoints until
 * every delta fits in a byte. The segment then serializes to a short count, two longs and the
 * delta bytes. decode reads the same layout back, and convert rebuilds the positions by applying
 * the deltas and dividing by the factors. setOrigin lets the first point be held relative to an
 * origin, which convert adds back when it rebuilds that point.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.midev.geometry.DirectPosition;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompressedSegment {

	static final Logger logger = LoggerFactory.getLogger(CompressedSegment.class);	
	
	/**
	 * Powers of ten and factors are set together by the constructors, but only the factors are
	 * used for scaling; the byte-power constructor derives each factor as 10 to that power.
	 */
	private byte m_xPow10;
	private byte m_yPow10;
	private long m_xFactor;
	private long m_yFactor;
	private short m_numPoints;
	private LongPoint m_firstPoint;
	/**
	 * Holds (m_numPoints-1)*2 bytes, alternating x then y, where each pair is the previous point
	 * minus the next point.
	 */
	private byte[] m_offsets;
	private LongPoint m_origin;
	
	private long m_firstXOffset;
	private long m_firstYOffset;
	
	public CompressedSegment(DirectPosition[] pnts, byte xPow10, byte yPow10, long xFactor, long yFactor)
	{
		m_xPow10 = xPow10;
		m_xFactor = xFactor;
		m_yPow10 = yPow10;
		m_yFactor = yFactor;
		if (pnts != null && pnts.length != 0)
		{
			LongPoint[] longPnts = convertToLongPoints(pnts);
			longPnts = addExtraPoints(longPnts);
			// The count is stored as a short, so a segment whose midpoint insertion pushes it past
			// Short.MAX_VALUE points is rejected.
			if (longPnts.length > Short.MAX_VALUE)
				throw new IllegalArgumentException("Too many points for one segment: " + longPnts.length);
			m_numPoints = (short) longPnts.length;
			m_firstPoint = longPnts[0];
			m_firstXOffset = m_firstPoint.getX();
			m_firstYOffset = m_firstPoint.getY();
			m_offsets = computeOffsets(longPnts);
		}
	}
	
	public CompressedSegment(byte xPow10, byte yPow10)
	{
		m_xPow10 = xPow10;
		m_xFactor = (long)Math.pow(10.0, m_xPow10);
		m_yPow10 = yPow10;
		m_yFactor = (long)Math.pow(10.0, m_yPow10);
	}
	
	public CompressedSegment(short numPoints, long firstXOffset, long firstYOffset,
			byte xPow10, byte yPow10, long xFactor, long yFactor, byte[] offsets)
	{
		m_xPow10 = xPow10;
		m_xFactor = xFactor;
		m_yPow10 = yPow10;
		m_yFactor = yFactor;
		m_numPoints = numPoints;
		m_firstXOffset = firstXOffset;
		m_firstYOffset = firstYOffset;
		m_offsets = offsets;
	}
		
	
	protected CompressedSegment() {
		m_xFactor = 1;
		m_yFactor = 1;
	}

	public short getNumberPoints()
	{
		return m_numPoints;
	}
	

	long getFirstXOffset()
	{
		return m_firstXOffset;
	}

	long getFirstYOffset()
	{
		return m_firstYOffset;
	}
	

	public long getXFactor()
	{
		return m_xFactor;
	}
	
	public long getYFactor()
	{
		return m_yFactor;
	}
	
	/**
	 * When a first point is already known, the first offsets become its distance from the rounded
	 * origin; otherwise convert adds the origin to the stored offsets later.
	 */
	public void setOrigin(DirectPosition origin)
	{
		long x = convertDoubleToLongAndRound(origin.getX(), m_xFactor);
		long y = convertDoubleToLongAndRound(origin.getY(), m_yFactor);
		
		m_origin = new LongPoint(x, y);
		
		if (m_firstPoint != null)
		{
			m_firstXOffset = m_firstPoint.getX() - x;
			m_firstYOffset = m_firstPoint.getY() - y;
		}

	}
	
	/**
	 * Requires at least one point, since the first point is written to index 0 unconditionally.
	 */
	public DirectPosition[] convert()
	{
		LongPoint[] longPnts = new LongPoint[m_numPoints];

		// set up offsets if they have not yet been loaded onto the segment
		if (m_firstPoint == null)
		{
			if (m_origin == null) // then do a simple set of the first point from the xOffset and yOffset
			{
				m_firstPoint = new LongPoint(m_firstXOffset, m_firstYOffset);
			}
			else  // then add the origin to the offsets to set up the real segment offsets
			{
				m_firstPoint = new LongPoint(m_firstXOffset+m_origin.getX(), m_firstYOffset+m_origin.getY());
			}
		}
		
		longPnts[0] = m_firstPoint;
		int nextByte = 0;
	
		for (int i=1; i<m_numPoints; i++)
		{
			// Reverses computeOffsets: each stored byte is previous minus next, so the next
			// coordinate is the previous one minus that byte, with x and y bytes read alternately.
			longPnts[i] = new LongPoint(longPnts[i-1].getX()-m_offsets[nextByte++],
									longPnts[i-1].getY()-m_offsets[nextByte++]);
		}
			
		DirectPosition[] points = convertToPoints(longPnts);

		
		return points;
	}
	
	private byte[] computeOffsets(LongPoint[] longPnts)
	{
		byte[] bytes = new byte[(longPnts.length-1)*2];
	
		int nextByte = 0;
		for (int i=0; i<longPnts.length-1; i++)
		{
		    bytes[nextByte++] = (byte)computeDelta(longPnts[i].getX(), longPnts[i+1].getX(), 1);
		    bytes[nextByte++] = (byte)computeDelta(longPnts[i].getY(), longPnts[i+1].getY(), 1);
		}
		
		return bytes;
		  		
	}
	
	
	/**
	 * Integer division truncates toward zero, so dividing a distance among inserted points can
	 * leave the last gap larger than the others.
	 */
	private long computeDelta(long coord1, long coord2, int divisor)
	{
		return (coord1 - coord2)/divisor;
	}
	
	
	private boolean allOffsetsCorrect(LongPoint[] longPnts)
	{
		for (int i=0; i<longPnts.length-1; i++)
		{
		    long deltaX = computeDelta(longPnts[i].getX(), longPnts[i+1].getX(), 1);
		    long deltaY = computeDelta(longPnts[i].getY(), longPnts[i+1].getY(), 1);
		    
		    if(deltaX > (long)Byte.MAX_VALUE || deltaX < (long)Byte.MIN_VALUE || deltaY > (long)Byte.MAX_VALUE
		    							|| deltaY < (long)Byte.MIN_VALUE)
		    {
		    	return false;
		    }
		}
		
		return true;
	}
	
	
	/**
	 * Trial-inserts the given number of points between two points on a scratch array and reports
	 * whether all resulting deltas fit in a byte.
	 */
	private boolean numberOfExtraPointsCorrect(LongPoint firstPoint, LongPoint secondPoint, int numberOfPointsToAdd)
	{
		LongPoint[] testArray = new LongPoint[2];
		testArray[0] = firstPoint;
		testArray[1] = secondPoint;
		logger.debug("j = " + numberOfPointsToAdd);
		testArray = addExtraPointsToSubSegment(0, testArray, numberOfPointsToAdd);
		return allOffsetsCorrect(testArray);
	}
	
	
	/**
	 * Inserts points one after another, each at the previous point minus an equal step; for 0 to
	 * 300 with two points the step is -100, giving 0, 100, 200, 300.
	 */
	private LongPoint[] addExtraPointsToSubSegment(int startIndex, LongPoint[] longPnts, int numberOfPointsToAdd)
	{
		long deltaX = computeDelta(longPnts[startIndex].getX(), longPnts[startIndex+1].getX(), numberOfPointsToAdd+1);
		long deltaY = computeDelta(longPnts[startIndex].getY(), longPnts[startIndex+1].getY(), numberOfPointsToAdd+1);
		
		for (int i=startIndex; i<startIndex+numberOfPointsToAdd; i++)
		{
			LongPoint pnt = new LongPoint(longPnts[i].getX()-deltaX, longPnts[i].getY()-deltaY);
			longPnts = insertNewPoint(longPnts, pnt, i+1);
		}
		return longPnts;
	}
	
	/**
	 * Searches for the smallest count j that brings this pair within byte range; for 0 to 300, j=1
	 * leaves deltas of -150, so j=2 is chosen.
	 */
	private LongPoint[] correctOffsets(int i, LongPoint[] longPnts)
	{
		long deltaX = computeDelta(longPnts[i].getX(), longPnts[i+1].getX(), 1);
		long deltaY = computeDelta(longPnts[i].getY(), longPnts[i+1].getY(), 1);
		
		if (deltaY > (long)Byte.MAX_VALUE || deltaY < (long)Byte.MIN_VALUE || deltaX > (long)Byte.MAX_VALUE
			    							|| deltaX < (long)Byte.MIN_VALUE)
		{
			// re-insert n-1 points to set this whole sub-segment into proper limits
			int j = 1;
			boolean offsetsCorrected = false;
			while (!offsetsCorrected)
			{
				offsetsCorrected = numberOfExtraPointsCorrect(longPnts[i], longPnts[i+1], j);
				if (!offsetsCorrected)
				{
					j++;
				}
			}
			longPnts = addExtraPointsToSubSegment(i, longPnts, j);
		}
		
		return longPnts;
	}
	
	/**
	 * Splits each oversized gap at its midpoint and rechecks the same index; for x values 1000 and
	 * 1300 this yields 1000, 1075, 1150, 1225, 1300, all with deltas of -75.
	 */
	private LongPoint[] addExtraPoints(LongPoint[] longPnts)
	{
		for (int i=0; i<longPnts.length-1; i++)
		{
		    long deltaX = computeDelta(longPnts[i].getX(), longPnts[i+1].getX(), 1);
		    long deltaY = computeDelta(longPnts[i].getY(), longPnts[i+1].getY(), 1);
		    
		    if (deltaY > (long)Byte.MAX_VALUE || deltaY < (long)Byte.MIN_VALUE || deltaX > (long)Byte.MAX_VALUE
		    							|| deltaX < (long)Byte.MIN_VALUE)
		    {
		    	LongPoint midPoint = computeMidPoint(longPnts[i], longPnts[i+1]);
		    	longPnts = insertNewPoint(longPnts, midPoint, i+1);
		    	// Stepping back makes the loop test the first half of the split pair again, since
		    	// one midpoint may still leave a gap over 127.
		    	i--;
		    }
		}
		
		return longPnts;
	}
	
	private LongPoint computeMidPoint(LongPoint pnt1, LongPoint pnt2)
	{
		return new LongPoint((pnt1.getX()+pnt2.getX())/2, (pnt1.getY()+pnt2.getY())/2);
	}
	
	private LongPoint[] insertNewPoint(LongPoint[] longPnts, LongPoint newPnt, int index)
	{
		LongPoint[] returnPnts = new LongPoint[longPnts.length+1];
		
		for (int i=0; i<=longPnts.length; i++)
		{
			if (i < index)
			{
				returnPnts[i] = longPnts[i];
			}
			else if (i == index)
			{
				returnPnts[i] = newPnt;
			}
			else {
				returnPnts[i] = longPnts[i-1];
			}
		}
		return returnPnts;
	}
	

	private DirectPosition[] convertToPoints(LongPoint[] longPnts) {

		DirectPosition[] points = new DirectPosition[longPnts.length];
		
		for (int i=0; i < longPnts.length; i++)
		{
			double newX = (double)longPnts[i].getX() / (double)m_xFactor;
			double newY = (double)longPnts[i].getY() / (double)m_yFactor;
			
			points[i] = new DirectPosition(newX, newY);
		}
		return points;
	}

	/**
	 * Rounds half away from zero on the first dropped digit; with a factor of 1000, 1.23456
	 * becomes 12345 tenths, then 12350, then 1235, and -1.23456 becomes -1235.
	 */
	public static long convertDoubleToLongAndRound(double coord, byte pow10)
	{
		long newCoord = (long) (coord * Math.pow(10,pow10) * 10);
		if (newCoord  < 0)
			newCoord -= 5;
		else
			newCoord += 5;
		
		return (newCoord/10);
	}
	
	public static long convertDoubleToLongAndRound(double coord, long multiplicationFactor)
	{
		long newCoord = (long) (coord * multiplicationFactor * 10);
		if (newCoord < 0)
			newCoord -= 5;
		else
			newCoord += 5;
		
		return (newCoord/10);
	}
	
	
	private LongPoint[] convertToLongPoints(DirectPosition[] points)
	{
		LongPoint[] longPnts = new  LongPoint[points.length];
		
		for (int i=0; i<points.length; i++)
		{
			long newX = convertDoubleToLongAndRound((points[i]).getX(), m_xFactor);
			long newY = convertDoubleToLongAndRound((points[i]).getY(), m_yFactor);
			
			longPnts[i] = new LongPoint(newX, newY);
		}
		return longPnts;
	}

	
	/**
	 * Reads the big-endian layout that getValueBytes writes; with a count of zero nothing else is
	 * read and the first point and offsets keep their previous values.
	 */
	public void decode(byte[] valueBytes)
	{
		ByteBuffer buf = ByteBuffer.wrap(valueBytes);
		m_numPoints = buf.getShort(); 
		
		if (m_numPoints != 0)
		{
			// These values become the whole first point, so convert does not add an origin to a
			// decoded segment.
			long x = buf.getLong();
			long y = buf.getLong();
			m_firstPoint = new LongPoint(x, y);
			
			
			if (m_numPoints > 1)
			{
				m_offsets = new byte[(m_numPoints-1)*2];
				buf.get(m_offsets);
			}
			else {
				m_offsets = null;
			}
		}
		
	}
	
	/**
	 * An empty segment returns null instead of bytes; the two-byte minimum only keeps the short
	 * write within the buffer.
	 */
	public byte[] getValueBytes()
	{
		int totalBytes = 0;
		if (m_numPoints > 0)
		{
			totalBytes = 2 + 8 + 8; // 2 for the short, and 8 for each long
			totalBytes += (m_numPoints > 1) ? m_offsets.length : 0;
		}
		ByteBuffer buf = ByteBuffer.allocate(Math.max(totalBytes, 2));
		buf.putShort(m_numPoints);
		
		if (m_numPoints > 0)
		{
			buf.putLong(m_firstPoint.getX());
			buf.putLong(m_firstPoint.getY());
			if (m_numPoints > 1)
			{
				for (int i=0; i<m_offsets.length; i++)
				{
					buf.put(m_offsets[i]);
				}
			}
			return buf.array();
		}
		else 
		{
			return null;
		}
	}

	/**
	 * Returns a fixed three-point array, filled from the last index down.
	 */
	public static final DirectPosition[] getSamplePointArray()
	{
		DirectPosition[] points = new DirectPosition[3];
		
		points[2] = new DirectPosition(6.1086997, 50.7832801);
		points[1] = new DirectPosition(6.1090863, 50.7810022);
		points[0] = new DirectPosition(6.1090908, 50.7710233);
		
		return points;
	}
	
	
	/**
	 * Holds one point already scaled by the segment factors, so both coordinates are integers.
	 */
	class LongPoint
	{
		private long x;
		private long y;
		
		LongPoint(long x, long y)
		{
			this.x = x;
			this.y = y;
		}
		
		long getX()
		{
			return x;
		}
		
		long getY()
		{
			return y;
		}
			
	}
	

	 
}
