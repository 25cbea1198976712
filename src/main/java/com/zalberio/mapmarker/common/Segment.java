package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.ICompressedSegment;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This represents a range of addresses, representing a collection of
 * addresses on a street between two cross streets, along a specific path.
 */

public class Segment
{

  /**
   * Left null until a point is added or the points are expanded from m_compressedSegment; null
   * here means "not yet expanded", while an empty list means expansion already happened.
   */
  private List m_SegmentPoints;
  /**
   * Created lazily by addRange() or getRanges(), so it stays null until a left range is added or
   * the left list is asked for.
   */
  private List m_LeftRanges;
  private List m_RightRanges;

  private String m_LeftPostCode1;
  private String m_LeftPostCode2;
  private String m_RightPostCode1;
  private String m_RightPostCode2;
  private String m_CoordSysInfo;
  private String m_LeftAreaName1;       // zip_name1
  private String m_RightAreaName1;      // zip_name1
  private String m_LeftAreaName2;       // city_name2
  private String m_RightAreaName2;      // city_name2
  private String m_LeftAreaName3;       // city_name3
  private String m_RightAreaName3;      // city_name3
  private String m_LeftAreaName4;       // city_name4
  private String m_RightAreaName4;      // city_name4
  private String m_LeftAltAreaName3;    // alt_city3
  private String m_RightAltAreaName3;   // alt_city3
  private String m_LeftAltAreaName4;    // alt_city4
  private String m_RightAltAreaName4;    // alt_city4
  private String m_segmentId;           // This is here so that we can store database-type id's

  /**
   * Stays -1 until setSegmentOffset() is called; copy() carries it across unchanged.
   */
  private long segmentOffset = -1;    // the offset of this segment in the file

  private ICompressedSegment m_compressedSegment;        // used to track the compressed raw points, convert them to normal points on demand

  private GeoInfoRecord m_geoinfo;

  private String leftShortAreaName1;       // zip_name1
  private String rightShortAreaName1;      // zip_name1
  private String leftShortAreaName2;       // city_name2
  private String rightShortAreaName2;      // city_name2
  private String leftShortAreaName3;       // city_name3
  private String rightShortAreaName3;      // city_name3
  private String leftShortAreaName4;       // city_name4
  private String rightShortAreaName4;      // city_name4

  // optionally store the location for all the house address points in
  // this segment
  private ICompressedSegment m_compressedHousePoints;   // index is the house number.

  /**
   * Filled from m_compressedHousePoints only on the first getHousePoint() call, then reused so
   * convert() runs once.
   */
  private DirectPosition m_housePoints[];         // the expanded version of m_compressedHousePoints


   /**
    * used to specify left side of the street for getRangeAt(),
    * getRangeCount, etc.
    */
  public final static int       SEGMENT_SIDE_LEFT   = 0;


  /**
    * used to specify right side of the street for getRangeAt(),
    * getRangeCount, etc.
    */
  public final static int       SEGMENT_SIDE_RIGHT  = 1;


  /**
    * both sides of the street, usable with getRangeAt(),
    * getRangeCount, etc.
    */
  public final static int[] SEGMENT_SIDES =
              { SEGMENT_SIDE_LEFT, SEGMENT_SIDE_RIGHT };


  /**
    * constructor
    */
  public Segment()
  {
  }


  /**
    * make a copy of a segment
    *
    * @param segment the segment to copy
    */
  public Segment(Segment segment)
  {
    // Delegates to copy(), so a subclass that overrides makeRange() gets ranges of its own type in
    // the copy.
    this();
    copy(segment);
  }


  /**
    * Sets the first post coded of a segment.
    *
    * @param postCode1 the first postcode
    */
  public void setLeftPostCode1(String postCode1)
  {
    m_LeftPostCode1 = postCode1;
  }



  /**
    * Returns the first post code of this segment.
    *
    * @return the post code
    */
  public String getLeftPostCode1()
  {
    return m_LeftPostCode1;
  }



  /**
    * Sets the second post coded of a segment.
    *
    * @param postCode2 the second postcode
    */
  public void setLeftPostCode2(String postCode2)
  {
    m_LeftPostCode2 = postCode2;
  }



  /**
    * Returns the second post code of this segment.
    *
    * @return the post code
    */
  public String getLeftPostCode2()
  {
    return m_LeftPostCode2;
  }



  /**
    * Sets the first post coded of a segment.
    *
    * @param postCode1 the first postcode
    */
  public void setRightPostCode1(String postCode1)
  {
    m_RightPostCode1 = postCode1;
  }



  /**
    * Returns the first post code of this segment.
    *
    * @return the post code
    */
  public String getRightPostCode1()
  {
    return m_RightPostCode1;
  }



  /**
    * Sets the second post coded of a segment.
    *
    * @param postCode2 the second postcode
    */
  public void setRightPostCode2(String postCode2)
  {
    m_RightPostCode2 = postCode2;
  }



  /**
    * Returns the second post code of this segment.
    *
    * @return the post code
    */
  public String getRightPostCode2()
  {
    return m_RightPostCode2;
  }



  /**
    * Sets the coordinate system information for the segment points
    * as a string.
    *
    * @param CoordSysInfo The coordinate system infomation for the points
    */
  public void setCoordSysInfo(String CoordSysInfo)
  {
    m_CoordSysInfo = CoordSysInfo;
  }



  /**
    * Gets the coordinate system information for the segment points.
    *
    * @return The coordinate system of the segment as a string
    */
  public String getCoordSysInfo()
  {
    return m_CoordSysInfo;
  }



  /**
    * Set the Left First area name
    *
    * @param leftAreaName1 the name
    */
  public void setLeftAreaName1(String leftAreaName1)
  {
    m_LeftAreaName1 = leftAreaName1;
  }



  /**
    * Returns the Left First area name
    *
    * @return the area name
    */
  public String getLeftAreaName1()
  {
    return m_LeftAreaName1;
  }



  /**
    * Set the Right First area name
    *
    * @param rightAreaName1 the name
    */
  public void setRightAreaName1(String rightAreaName1)
  {
    m_RightAreaName1 = rightAreaName1;
  }



  /**
    * Returns the Right First area name
    *
    * @return the area name
    */
  public String getRightAreaName1()
  {
    return m_RightAreaName1;
  }



  /**
    * Set the Left Second area name
    *
    * @param leftAreaName2 the name
    */
  public void setLeftAreaName2(String leftAreaName2)
  {
    m_LeftAreaName2 = leftAreaName2;
  }



  /**
    * Returns the left Second area name
    *
    * @return the area name
    */
  public String getLeftAreaName2()
  {
    return m_LeftAreaName2;
  }



  /**
    * Set the Right Second area name
    *
    * @param rightAreaName2 the name
    */
  public void setRightAreaName2(String rightAreaName2)
  {
    m_RightAreaName2 = rightAreaName2;
  }



  /**
    * Returns the right Second area name
    *
    * @return the area name
    */
  public String getRightAreaName2()
  {
    return m_RightAreaName2;
  }



  /**
    * Set the left Third area name
    *
    * @param leftAreaName3 the name
    */
  public void setLeftAreaName3(String leftAreaName3)
  {
    m_LeftAreaName3 = leftAreaName3;
  }



  /**
    * Returns the left Third area name
    *
    * @return the area name
    */
  public String getLeftAreaName3()
  {
    return m_LeftAreaName3;
  }



  /**
    * Set the right Third area name
    *
    * @param rightAreaName3 the name
    */
  public void setRightAreaName3(String rightAreaName3)
  {
    m_RightAreaName3 = rightAreaName3;
  }



  /**
    * Returns the right Third area name
    *
    * @return the area name
    */
  public String getRightAreaName3()
  {
    return m_RightAreaName3;
  }



  /**
    * Set the left Fourth area name
    *
    * @param leftAreaName4 the name
    */
  public void setLeftAreaName4(String leftAreaName4)
  {
    m_LeftAreaName4 = leftAreaName4;
  }



  /**
    * Returns the left Fourth area name
    *
    * @return the area name
    */
  public String getLeftAreaName4()
  {
    return m_LeftAreaName4;
  }



  /**
    * Set the right Fourth area name
    *
    * @param rightAreaName4 the name
    */
  public void setRightAreaName4(String rightAreaName4)
  {
    m_RightAreaName4 = rightAreaName4;
  }



  /**
    * Returns the RIGHT Fourth area name
    *
    * @return the area name
    */
  public String getRightAreaName4()
  {
    return m_RightAreaName4;
  }



  /**
    * Set the left Third alternate area name
    *
    * @param leftAreaName3 the name
    */
  public void setLeftAlternateAreaName3(String leftAreaName3)
  {
    m_LeftAltAreaName3 = leftAreaName3;
  }



  /**
    * Returns the left Third alternate area name
    *
    * @return the area name
    */
  public String getLeftAlternateAreaName3()
  {
    return m_LeftAltAreaName3;
  }



  /**
    * Set the right Third alternate area name
    *
    * @param rightAreaName3 the name
    */
  public void setRightAlternateAreaName3(String rightAreaName3)
  {
    m_RightAltAreaName3 = rightAreaName3;
  }



  /**
    * Returns the right Third alternate area name
    *
    * @return the area name
    */
  public String getRightAlternateAreaName3()
  {
    return m_RightAltAreaName3;
  }



  /**
    * Set the left Fourth alternate area name
    *
    * @param leftAreaName4 the name
    */
  public void setLeftAlternateAreaName4(String leftAreaName4)
  {
    m_LeftAltAreaName4 = leftAreaName4;
  }



  /**
    * Returns the left Fourth alternate area name
    *
    * @return the area name
    */
  public String getLeftAlternateAreaName4()
  {
    return m_LeftAltAreaName4;
  }



  /**
    * Set the right Fourth alternate area name
    *
    * @param rightAreaName4 the name
    */
  public void setRightAlternateAreaName4(String rightAreaName4)
  {
    m_RightAltAreaName4 = rightAreaName4;
  }



  /**
    * Returns the right Fourth alternate area name
    *
    * @return the area name
    */
  public String getRightAlternateAreaName4()
  {
    return m_RightAltAreaName4;
  }



  /**
    * Store the GeoInfoRecord
    *
    * @param record the record
    */
  public void setGeoInfoRecord(GeoInfoRecord record)
  {
    m_geoinfo = record;
  }



  /**
    * Returns the GeoInfoRecord if there is one
    *
    * @return the record or null
    */
  public GeoInfoRecord getGeoInfoRecord()
  {
    return m_geoinfo;
  }





  /**
    * Returns the Third alternate area name of the GeoInfoRecord
    *
    * @return the area name, or null if there is no GeoInfoRecord
    */
  public String getLeftAltAreaName()
  {
    // Only the GeoInfoRecord is consulted here, not m_LeftAltAreaName3; the result is null
    // whenever no record is set.
    if ( m_geoinfo != null )
    {
      return m_geoinfo.getAltAreaName3();
    }
    return null;
  }



  /**
    * Returns the Third alternate area name of the GeoInfoRecord
    *
    * @return the area name, or null if there is no GeoInfoRecord
    */
  public String getRightAltAreaName()
  {
    // Reads the same GeoInfoRecord value as getLeftAltAreaName(), so both sides always return the
    // same name.
    if ( m_geoinfo != null )
    {
      return m_geoinfo.getAltAreaName3();
    }
    return null;
  }



  /**
    * Returns the segment id
    *
    * @return the id
    */
  public String getSegmentId()
  {
    return m_segmentId;
  }



  /**
    * Sets the segment id
    *
    * @param segmentId the id
    */
  public void setSegmentId(String segmentId)
  {
    m_segmentId = segmentId;
  }



  /**
    * Below here the methods for the range side aspect of the segment
    */



  /**
    * Adds a range to either the right side or left side.
    *
    * @param range a Range object
    * @param side an int representing SEGMENT_SIDE_LEFT or SEGMENT_SIDE_RIGHT
    */
  public void addRange(Range range, int side)
  {
    // A side other than SEGMENT_SIDE_LEFT or SEGMENT_SIDE_RIGHT matches no case, so the range is
    // silently dropped.
    switch (side)
    {
      case SEGMENT_SIDE_LEFT     :
      {
        if ( m_LeftRanges == null )
        {
          m_LeftRanges = new ArrayList();
        }
        m_LeftRanges.add(range);
        break;
      }
      case SEGMENT_SIDE_RIGHT     :
      {
        if ( m_RightRanges == null )
        {
          m_RightRanges = new ArrayList();
        }
        m_RightRanges.add(range);
        break;
      }
    }
  }


  /**
    * Adds a unsplit range without odd/even and ascending/descending information.
    *
    * @param from range start
    * @param to range end
    * @param side the side to put it on
    */
  public void addRange(String from, String to, int side)
  {
    // makeRange() is used instead of new Range() so subclasses can supply their own Range type.
    Range range = makeRange(from, to);
    range.setOddEven(0);
    range.setRangeDirection(2);
    this.addRange(range, side);
  }

  /**
    * Adds an unsplit range
    *
    * @param from first address in the range
    * @param to last address in the range
    * @param side either SEGMENT_SIDE_LEFT or SEGMENT_SIDE_RIGHT
    * @param ascDesc the direction of the house numbers in the range
    * @param oddEven whether this range is odd, even, or both
    */
  public void addRange(String from, String to, int side, int ascDesc, int oddEven)
  {
    // The range goes into the list before its direction and odd/even values are set; it is the
    // same object, so the list entry sees the later values.
    Range range = makeRange(from, to);
    addRange(range, side);
    range.setRangeDirection(ascDesc);
    range.setOddEven(oddEven);
  }


  /**
    * Returns the number of ranges either on left or right side
    *
    * @param side an int representing SEGMENT_SIDE_LEFT or SEGMENT_SIDE_RIGHT
    * @return the number of ranges
    */
  public int getRangeCount(int side)
  {
    switch (side)
    {
      case SEGMENT_SIDE_LEFT     :
      {
        // A side that was never given a range reports 0 instead of failing on the null list.
        return ((m_LeftRanges == null) ? 0 : m_LeftRanges.size());
      }
      case SEGMENT_SIDE_RIGHT     :
      {
        return ((m_RightRanges == null) ? 0 : m_RightRanges.size());
      }
    }
    return 0;
  }


  /**
    * Returns a range object based on its position
    *
    * @param index 0 <= index < range count of range
    * @param side SEGMENT_SIDE_LEFT or SEGMENT_SIDE_RIGHT
    * @return a Range
    */
  public Range getRangeAt(int index, int side)
  {
    switch (side)
    {
      case SEGMENT_SIDE_LEFT     :
      {
        // An empty or missing list gives null for any index, but a non-empty list throws for an
        // index out of bounds.
        return (Range) ((m_LeftRanges == null || m_LeftRanges.size() == 0) ? null :
          m_LeftRanges.get(index));
      }
      case SEGMENT_SIDE_RIGHT     :
      {
        return (Range) ((m_RightRanges == null || m_RightRanges.size() == 0) ? null :
          m_RightRanges.get(index));
      }
    }
    return null;
  }


  /**
    * Returns the range objects contained by this segment on the specified side.
    * The range list should not be modified by the user.
    *
    * @param side the side on which to get the ranges
    * @return a List containing the ranges, or null for an unknown side
    */
  public List getRanges(int side)
  {
    switch (side)
    {
      case SEGMENT_SIDE_LEFT   :
        {
          // Unlike getRangeAt(), this creates the list on demand, so afterwards the side's list is
          // empty rather than null; the live list is returned, not a copy.
          if (m_LeftRanges == null)
            m_LeftRanges = new ArrayList();
          return m_LeftRanges;
        }
      case SEGMENT_SIDE_RIGHT  :
        {
          if (m_RightRanges == null)
            m_RightRanges = new ArrayList();
          return m_RightRanges;
        }
    }
    return null;
  }


  /**
    * Below here the methods for the segment point aspect.
    */


  /**
    * adds a segment position
    *
    * @param pnt a DirectPosition object
    */
  public void addSegmentPoint(DirectPosition pnt)
  {
    // Once this list exists, getSegmentPoints() no longer expands m_compressedSegment, so adding a
    // point first hides any compressed points.
    if ( m_SegmentPoints == null )
    {
      m_SegmentPoints = new ArrayList();
    }
    m_SegmentPoints.add(pnt);
  }


  /**
    * adds a segment point
    *
    * @param x the x coordinate
    * @param y the y coordinate
    */
  public void addSegmentPoint(double x, double y)
  {
    if ( m_SegmentPoints == null )
    {
      m_SegmentPoints = new ArrayList();
    }

    DirectPosition pnt = new DirectPosition(x, y);
    m_SegmentPoints.add(pnt);
  }


  /**
    * gets the number of segment points
    *
    * @return the number of segment points
    */
  public int getSegmentPointCount()
  {
    // Before expansion the count comes from the compressed data, so counting the points does not
    // force them to be built.
    if ( m_SegmentPoints == null )
    {
      // return the count of the raw points
      if ( m_compressedSegment != null )
      {
        return m_compressedSegment.getNumberPoints();
      }
      else
      {
        return 0;  // Empty segment
      }
    }
    else
    {
      return m_SegmentPoints.size();
    }
  }


  /**
   * Set the segment points as a compressed segment, used by the deferred raw segment points input
   * @param compressedSegment the segment point data
   */
  public void setPointsAsCompressed(ICompressedSegment compressedSegment)
  {
    this.m_compressedSegment = compressedSegment;
  }


  /**
    * gets a segment point
    *
    * @param index the position of the point in the segment
    * @return the segment point at the index
    */
  public DirectPosition getSegmentPointAt(int index)
  {
    // The empty list is created before expansion, so a segment with no compressed points ends up
    // with an empty list, and any index then throws.
    if ( m_SegmentPoints == null )
    {
      m_SegmentPoints = new ArrayList();
      buildSegmentPointsFromCompressed();
    }
    return (DirectPosition) m_SegmentPoints.get(index);
  }


  /**
    * Returns the segment points contained by this segment.
    * The segment list should not be modified by the user.
    *
    * @return a List containing the points (never null)
    */
  public List getSegmentPoints()
  {
    // Expands the compressed points once; later calls return the same list, which the caller
    // shares.
    if ( m_SegmentPoints == null )
    {
      m_SegmentPoints = new ArrayList();
      buildSegmentPointsFromCompressed();
    }
    return m_SegmentPoints;
  }

  public ICompressedSegment getSegmentPointsAsCompressed()
  {
    return this.m_compressedSegment;
  }


  /**
    * gets a segment offset into the binary file
    *
    * @return the offset in bytes
    */
  public long getSegmentOffset()
  {
    return segmentOffset;
  }



  /**
    * sets a segment offset into the binary file, used by the deferred points implementation.
    *
    * @param segmentOffset the offset in bytes
    */
  public void setSegmentOffset(long segmentOffset)
  {
    this.segmentOffset = segmentOffset;
  }



  /**
   * Set this segment copying the one passed in as the parameter.
   * @param segment the segment to copy
   */
  public void copy(Segment segment)
  {

    // A null source leaves this segment unchanged.
    if (segment != null)
    {
      setCoordSysInfo(segment.getCoordSysInfo());

      // copy the post codes
      setLeftPostCode1(segment.getLeftPostCode1());
      setLeftPostCode2(segment.getLeftPostCode2());
      setRightPostCode1(segment.getRightPostCode1());
      setRightPostCode2(segment.getRightPostCode2());

      setLeftAreaName1(segment.getLeftAreaName1());
      setRightAreaName1(segment.getRightAreaName1());
      setLeftAreaName2(segment.getLeftAreaName2());
      setRightAreaName2(segment.getRightAreaName2());
      setLeftAreaName3(segment.getLeftAreaName3());
      setRightAreaName3(segment.getRightAreaName3());
      setLeftAreaName4(segment.getLeftAreaName4());
      setRightAreaName4(segment.getRightAreaName4());
      setLeftAlternateAreaName3(segment.getLeftAlternateAreaName3());
      setRightAlternateAreaName3(segment.getRightAlternateAreaName3());
      setLeftAlternateAreaName4(segment.getLeftAlternateAreaName4());
      setRightAlternateAreaName4(segment.getRightAlternateAreaName4());
      setLeftShortAreaName1(segment.getLeftShortAreaName1());
      setRightShortAreaName1(segment.getRightShortAreaName1());
      setLeftShortAreaName2(segment.getLeftShortAreaName2());
      setRightShortAreaName2(segment.getRightShortAreaName2());
      setLeftShortAreaName3(segment.getLeftShortAreaName3());
      setRightShortAreaName3(segment.getRightShortAreaName3());
      setLeftShortAreaName4(segment.getLeftShortAreaName4());
      setRightShortAreaName4(segment.getRightShortAreaName4());

      // copy the house points
      m_compressedHousePoints = segment.m_compressedHousePoints;
      m_housePoints = segment.m_housePoints;

      // copy the segment id
      setSegmentId(segment.getSegmentId());

      // copy the segment attribs
      setCoordSysInfo(segment.getCoordSysInfo());


      // copy the segment points
      m_compressedSegment = segment.getSegmentPointsAsCompressed();
      m_SegmentPoints = null;
      // A compressed source is shared, not copied, and m_SegmentPoints is cleared, so
      // expansion happens lazily later. Otherwise the points are copied deeply.
      if ( m_compressedSegment == null)
      {
        m_SegmentPoints = new ArrayList();

        if (segment.getSegmentPointCount() > 0)
        {
          Iterator it = segment.getSegmentPoints().iterator();
          while (it.hasNext())
          {
            // Each point is copied so moving a point in one segment does not change the other.
            DirectPosition p = new DirectPosition( (DirectPosition)it.next() );
            addSegmentPoint(p);
          }
        }
      }

      // copy the left range information
      m_LeftRanges = new ArrayList();
      if (segment.getRangeCount(SEGMENT_SIDE_LEFT) > 0)
      {
        Iterator it = segment.getRanges(SEGMENT_SIDE_LEFT).iterator();
        while (it.hasNext())
        {
          // the makeRange() step is necessary as subclasses of Segment such as
          // VotelSegement need to ensure the new addresses are of correct subclass type
          Range r = makeRange((Range)it.next());
          addRange(r, SEGMENT_SIDE_LEFT);
        }
      }

      // copy the right range information
      m_RightRanges = new ArrayList();
      if (segment.getRangeCount(SEGMENT_SIDE_RIGHT) > 0)
      {
        Iterator it = segment.getRanges(SEGMENT_SIDE_RIGHT).iterator();
        while (it.hasNext())
        {
          Range r = makeRange((Range)it.next());
          addRange(r, SEGMENT_SIDE_RIGHT);
        }
      }

      // The GeoInfoRecord is shared by reference between the two segments, not copied.
      segmentOffset = segment.segmentOffset;
      m_geoinfo = segment.m_geoinfo;
    }
  }


  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    String lineSeparator = System.getProperty("line.separator");

    StringBuffer szRc = new StringBuffer("Segment Object");
    szRc.append(lineSeparator);
    szRc.append("leftPostCode1: " + getLeftPostCode1());
    szRc.append(lineSeparator);
    szRc.append("leftPostCode2: " + getLeftPostCode2());
    szRc.append(lineSeparator);
    szRc.append("leftAreaName1: " + getLeftAreaName1());
    szRc.append(lineSeparator);
    szRc.append("leftAreaName2: " + getLeftAreaName2());
    szRc.append(lineSeparator);
    szRc.append("leftAreaName3: " + getLeftAreaName3());
    szRc.append(lineSeparator);
    szRc.append("leftAreaName4: " + getLeftAreaName4());
    szRc.append(lineSeparator);
    szRc.append("rightPostCode1: " + getRightPostCode1());
    szRc.append(lineSeparator);
    szRc.append("rightPostCode2: " + getRightPostCode2());
    szRc.append(lineSeparator);
    szRc.append("rightAreaName1: " + getRightAreaName1());
    szRc.append(lineSeparator);
    szRc.append("rightAreaName2: " + getRightAreaName2());
    szRc.append(lineSeparator);
    szRc.append("rightAreaName3: " + getRightAreaName3());
    szRc.append(lineSeparator);
    szRc.append("rightAreaName4: " + getRightAreaName4());
    if (m_segmentId != null)
    {
      szRc.append(lineSeparator);
      szRc.append("segmentId: " + m_segmentId);
    }
    if (m_geoinfo != null)
    {
      szRc.append(lineSeparator);
      szRc.append(m_geoinfo.toString());
    }
    szRc.append(lineSeparator);
    szRc.append("coordSysInfo: " + getCoordSysInfo());

    szRc.append(lineSeparator);
    szRc.append("SEGMENT POINTS: ");
    {
      // Printing reads every point, so calling toString() on a compressed segment expands and
      // keeps its points.
      for (int i=0;i<getSegmentPointCount(); i++)
      {
        DirectPosition pnt = getSegmentPointAt(i);
        szRc.append(lineSeparator);
        szRc.append(pnt.getX() + "," + pnt.getY());
      }
    }

    szRc.append(lineSeparator);
    if (m_LeftRanges != null)
    {
      szRc.append("Left Ranges:");
      szRc.append(lineSeparator);
      List rangeList = m_LeftRanges;
      for ( int i = 0; i < rangeList.size(); i++)
      {
        Range range = (Range)rangeList.get(i);
        szRc.append(range.toString());
      }
      szRc.append(lineSeparator);
    }
    if (m_RightRanges != null)
    {
      szRc.append("Right Ranges:");
      szRc.append(lineSeparator);
      List rangeList = m_RightRanges;
      for ( int i = 0; i < rangeList.size(); i++)
      {
        Range range = (Range)rangeList.get(i);
        szRc.append(range.toString());
      }
    }

    return szRc.toString();
  }



  /**
    * set this segment up to contain a house point for each house record in this segment.
    * @param housePoints the house points of this segment in compressed mode
    */
  public void setHousePoints(ICompressedSegment housePoints)
  {
    this.m_compressedHousePoints = housePoints;
  }


  /**
   *
   * @return true if there are compressed or expanded house points
   */
  public boolean isHouseSegment()
  {
    // Either form is enough; getHousePoint() makes the expanded form from the compressed one when
    // needed.
    return (m_compressedHousePoints != null) || (m_housePoints !=null);
  }


  /**
    * Gets a house point for this segment - only applies if set using setHousePoints().
    * pointNumber starts at 0.
    * @param pointNumber the index of the house point
    * @return the point
    */
  public DirectPosition getHousePoint(int pointNumber)
  {
    if (!isHouseSegment())
    {
      return null;
    }

    if (m_housePoints == null)
    {
      // Runs only when just the compressed form is present, since isHouseSegment() passed and
      // m_housePoints is null.
      m_housePoints = m_compressedHousePoints.convert();
    }
    // pointNumber is not range-checked; an index outside the converted array throws
    // ArrayIndexOutOfBoundsException.
    return m_housePoints[pointNumber];
  }

  /**
    * method used internally - the DirectPosition objects are not created
    * until they are asked for.
    */
  protected void buildSegmentPointsFromCompressed()
  {
    // a segment without compressed points has no points to build
    if (getSegmentPointsAsCompressed() == null)
    {
      return;
    }
    // Called with m_SegmentPoints already set to a new list, so the points are appended to it
    // through addSegmentPoint().
    DirectPosition[] pnts = getSegmentPointsAsCompressed().convert();
    for (int i=0;i<pnts.length;i++)
    {
      addSegmentPoint( pnts[i] );
    }
    // keep m_compressedSegment alive for further operations on the points -
    //     we only want to call convert once (for speed rasons and to save our memory allocation).
  }



  /**
    * Method used internally to clone a range object, this method is over-ridden by subclasses to
    * ensure the range objects are the same subclass as the segment. It allows Segment.copy() to use
    * generic Range objects but return subclass Range objects (VotelRange etc) if the segment object
    * is a subclass of itself.
    * @param source the range to copy
    * @return the copy of the range object
    */
  protected Range makeRange(Range source)
  {
    // Subclasses override this so copy() makes ranges of the subclass type.
    return new Range(source);
  }

  /**
    * Method used internally to create range objects when adding range objects to this segment.
    * This method is over-ridden by subclasses to
    * ensure the range objects are the same subclass as the segment. It allows the Segment.addRange() method to use
    * generic Range objects but ensure the range object added is a subclass of Segment if the segment object
    * is a subclass of a Segment (VotelRange etc).
    * @param from range start
    * @param to range end
    * @return the range object
    */
  protected Range makeRange(String from, String to)
  {
    return new Range(from, to);
  }


  /**
   * Set the house points of this segment in expanded form.
   * @param points the set of house points
   */
  public void setHousePoints(DirectPosition[] points)
  {
    // The array is stored as given, not copied, and it takes precedence over any compressed house
    // points.
    m_housePoints = points;
  }


  public String getLeftShortAreaName1()
  {
    return leftShortAreaName1;
  }


  public void setLeftShortAreaName1(String leftShortAreaName1)
  {
    this.leftShortAreaName1 = leftShortAreaName1;
  }


  public String getRightShortAreaName1()
  {
    return rightShortAreaName1;
  }


  public void setRightShortAreaName1(String rightShortAreaName1)
  {
    this.rightShortAreaName1 = rightShortAreaName1;
  }


  public String getLeftShortAreaName2()
  {
    return leftShortAreaName2;
  }


  public void setLeftShortAreaName2(String leftShortAreaName2)
  {
    this.leftShortAreaName2 = leftShortAreaName2;
  }


  public String getRightShortAreaName2()
  {
    return rightShortAreaName2;
  }


  public void setRightShortAreaName2(String rightShortAreaName2)
  {
    this.rightShortAreaName2 = rightShortAreaName2;
  }


  public String getLeftShortAreaName3()
  {
    return leftShortAreaName3;
  }


  public void setLeftShortAreaName3(String leftShortAreaName3)
  {
    this.leftShortAreaName3 = leftShortAreaName3;
  }


  public String getRightShortAreaName3()
  {
    return rightShortAreaName3;
  }


  public void setRightShortAreaName3(String rightShortAreaName3)
  {
    this.rightShortAreaName3 = rightShortAreaName3;
  }


  public String getLeftShortAreaName4()
  {
    return leftShortAreaName4;
  }


  public void setLeftShortAreaName4(String leftShortAreaName4)
  {
    this.leftShortAreaName4 = leftShortAreaName4;
  }


  public String getRightShortAreaName4()
  {
    return rightShortAreaName4;
  }


  public void setRightShortAreaName4(String rightShortAreaName4)
  {
    this.rightShortAreaName4 = rightShortAreaName4;
  }

}
