/*
 * Holds one spatial index entry: a street offset, a segment number, an inclusive run of range
 * numbers, and an envelope that grows to cover the points and range bounds added to it. write and
 * read turn it into a compact binary record and back, storing the last range number only when the
 * first range number is not ALL_SUBOBJECTS. toAlternateDataRecords expands the range run into one
 * record per range number. The data file base name is not part of the binary record and is set
 * separately.
 */
package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        SpatialIndexValue.java
///
/// Spatial index entry: a street offset, segment number, range numbers
/// and the bounds they cover.
///
////////////////////////////////////////////////////////////////////////////
public class SpatialIndexValue {     // public

  //////////////////
  // Constants
  //////////////////
  public static final long NO_OFFSET = -1;

  /**
   * Shared WGS84 longitude/latitude spatial info for each envelope this class creates, in addPoint
   * and in read.
   */
  private static final SpatialInfo SPATIAL_INFO =
    new SpatialInfo(CoordSysConstants.longLatWGS84);

  /**
   * Marks "no specific subobject"; it is also the starting value of the segment and range numbers.
   */
  public static final short ALL_SUBOBJECTS = -1;

  //////////////////
  // Private fields
  //////////////////
  private long m_streetOffset = NO_OFFSET;
  private short m_segmentNumber = ALL_SUBOBJECTS;
  private short m_firstRangeNumber = ALL_SUBOBJECTS;
  private short m_lastRangeNumber = ALL_SUBOBJECTS;
  /**
   * Null until the first addPoint or read; addRange and write need it to be set.
   */
  private Envelope m_bounds = null;

  /**
   * Neither write nor read touches this, so it must be set again after a value is deserialized.
   */
  private String m_dataFileBaseName;

  //////////////////
  // Methods
  //////////////////
  public void setStreetOffset(long streetOffset) {
    this.m_streetOffset = streetOffset;
  }
  public long getStreetOffset() {
    return this.m_streetOffset;
  }

  public void setSegmentNumber(short segmentNumber) {
    this.m_segmentNumber = segmentNumber;
  }
  public short getSegmentNumber() {
    return this.m_segmentNumber;
  }

  /**
   * Starts a run of one range by setting first and last to the same number; addRange can then
   * extend the run.
   */
  public void setRangeNumber(short rangeNumber) {
    this.m_firstRangeNumber = rangeNumber;
    this.m_lastRangeNumber = rangeNumber;
  }
  /**
   * These setters are private and are used by read, so outside code can only grow the run through
   * addRange.
   */
  private void setFirstRangeNumber(short firstRangeNumber) {
    this.m_firstRangeNumber = firstRangeNumber;
  }
  public short getFirstRangeNumber() {
    return this.m_firstRangeNumber;
  }
  private void setLastRangeNumber(short lastRangeNumber) {
    this.m_lastRangeNumber = lastRangeNumber;
  }
  public short getLastRangeNumber() {
    return this.m_lastRangeNumber;
  }

  /**
   * The first point gives a zero-size envelope with both corners at that point; later points
   * extend it only when they fall outside.
   */
  public void addPoint(DirectPosition point) {
    if (this.m_bounds == null) {
      this.m_bounds = new Envelope(point, point, SPATIAL_INFO);
    } else if (!this.m_bounds.contains(point)) {
      // only expand if the point is outside m_bounds
      this.m_bounds.extend(point);
    }
  }

  /**
   * Range numbers must come in order: with last = 4 only 5 is accepted, and last becomes 5; with
   * last = ALL_SUBOBJECTS (-1) the next accepted number is 0. Bounds must already exist from
   * addPoint or read.
   */
  public void addRange(short rangeNumber, Envelope bounds) {
    if (rangeNumber != this.m_lastRangeNumber + 1) {
      throw new IllegalArgumentException();
    }

    this.m_lastRangeNumber++;
    if (!this.m_bounds.contains(bounds)) {
      // only expand if bounds are outside m_bounds
      this.m_bounds.extend(bounds);
    }
  }

  public Envelope getBounds() {
    return this.m_bounds;
  }

  /**
   * Record layout: long offset, short segment, short first range, an optional short last range,
   * then four doubles for the lower-left and upper-right corners, which is 46 bytes, or 44 without
   * the last range.
   */
  public void write(DataOutput sink)
    throws IOException
  {
    if (this.getStreetOffset() == NO_OFFSET || this.getBounds() == null) {
      // this value has bogus information stored in it -> always an error
      throw new IllegalStateException(
          "getStreetOffset(): " + this.getStreetOffset() + "\t" +
          "getBounds() null? " + (this.getBounds() == null));
    }
    sink.writeLong(this.getStreetOffset());
    sink.writeShort(this.getSegmentNumber());
    sink.writeShort(this.getFirstRangeNumber());
    // The last range is left out when the first range is ALL_SUBOBJECTS; read mirrors this rule,
    // so both methods must change together.
    if (this.getFirstRangeNumber() != SpatialIndexValue.ALL_SUBOBJECTS) {
      sink.writeShort(this.getLastRangeNumber());
    }

    sink.writeDouble(this.m_bounds.getLLX());
    sink.writeDouble(this.m_bounds.getLLY());
    sink.writeDouble(this.m_bounds.getURX());
    sink.writeDouble(this.m_bounds.getURY());
  }

  /**
   * Reads the fields in exactly the order write emits them, and builds a new envelope from the
   * four doubles.
   */
  public void read(DataInput source)
    throws IOException
  {
    this.setStreetOffset(source.readLong());
    this.setSegmentNumber(source.readShort());
    this.setFirstRangeNumber(source.readShort());
    if (this.getFirstRangeNumber() != SpatialIndexValue.ALL_SUBOBJECTS) {
      this.setLastRangeNumber(source.readShort());
    } else {
      this.setLastRangeNumber(SpatialIndexValue.ALL_SUBOBJECTS);
    }
    this.m_bounds = new Envelope(
        source.readDouble(), source.readDouble(),
        source.readDouble(), source.readDouble(), SPATIAL_INFO);
  }


  public void setDataFileBaseName(String dataFileBaseName) {
    this.m_dataFileBaseName = dataFileBaseName;
  }

  public String getDataFileBaseName() {
    return this.m_dataFileBaseName;
  }
  

  /**
   * When first equals last, including both being ALL_SUBOBJECTS, this returns one record.
   * Otherwise it returns one record per number, so a run from 3 to 5 gives records 3, 4 and 5, all
   * with the same offset and segment.
   */
  public List<AlternateDataRecord> toAlternateDataRecords() {
    if (this.getFirstRangeNumber() == this.getLastRangeNumber()) {
      AlternateDataRecord record = new AlternateDataRecord();
      
      record.setStreetOffset(this.getStreetOffset());
      record.setSegmentNumber(this.getSegmentNumber());
      record.setRangeNumber(this.getFirstRangeNumber());
      
      return Collections.singletonList(record);
    } else {
      List<AlternateDataRecord> records =
        new ArrayList<AlternateDataRecord>(
            this.getLastRangeNumber() - this.getFirstRangeNumber() + 1);

      for (short rangeNumber = this.getFirstRangeNumber(); rangeNumber <= this.getLastRangeNumber(); rangeNumber++) {
        AlternateDataRecord record = new AlternateDataRecord();

        record.setStreetOffset(this.getStreetOffset());
        record.setSegmentNumber(this.getSegmentNumber());
        record.setRangeNumber(rangeNumber);

        records.add(record);
      }

      return records;
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  /// end of file
  ////////////////////////////////////////////////////////////////////////////
}
