package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        DiskStructureUtils.java
///
/// Layout of a disk spatial index file:
///  - a header of HEADER_SIZE bytes: block size, maximum node capacity, root
///    position, root level (4-byte ints each) and the root bounds
///  - blocks of the block size: index blocks (see IndexBlockOperations) and
///    leaf blocks (see LeafBlockOperations)
/// Bounds take 16 bytes: LLX, LLY, URX, URY as floats.
///
////////////////////////////////////////////////////////////////////////////
final class DiskStructureUtils {     // package private
  //////////////////
  // Constants
  //////////////////
  public static final int HEADER_SIZE = 32;

  // bounds are stored in WGS84 longitude/latitude, as the index entries are
  private static final SpatialInfo SPATIAL_INFO =
    new SpatialInfo(CoordSysConstants.longLatWGS84);

  //////////////////
  // Constructors
  //////////////////
  private DiskStructureUtils() {
  }

  //////////////////
  // Methods
  //////////////////
  /**
   * Writes bounds as 4 floats. Each float is rounded outwards, so the stored bounds always
   * contain the given ones and a search never misses an entry near an edge. Missing or empty
   * bounds are written with the lower left above the upper right, and read back empty.
   */
  public static void writeBounds(DataOutput out, Envelope bounds) throws IOException {
    if (bounds == null || bounds.isEmpty()) {
      // infinities put the lower left above the upper right, so readBounds returns an empty
      // envelope.
      out.writeFloat(Float.POSITIVE_INFINITY);
      out.writeFloat(Float.POSITIVE_INFINITY);
      out.writeFloat(Float.NEGATIVE_INFINITY);
      out.writeFloat(Float.NEGATIVE_INFINITY);
      return;
    }
    out.writeFloat(roundDown(bounds.getLLX()));
    out.writeFloat(roundDown(bounds.getLLY()));
    out.writeFloat(roundUp(bounds.getURX()));
    out.writeFloat(roundUp(bounds.getURY()));
  }

  public static Envelope readBounds(DataInput in) throws IOException {
    float llx = in.readFloat();
    float lly = in.readFloat();
    float urx = in.readFloat();
    float ury = in.readFloat();
    Envelope bounds = new Envelope(SPATIAL_INFO);
    // lower left above upper right marks bounds that writeBounds stored as empty.
    if (llx <= urx && lly <= ury) {
      bounds.extend(llx, lly);
      bounds.extend(urx, ury);
    }
    return bounds;
  }

  public static void writeHeader(DataOutput out, BlockInfo blockInfo, RootInfo rootInfo)
    throws IOException
  {
    out.writeInt(blockInfo.getBlockSize());
    out.writeInt(blockInfo.getMaxNodeCapacity());
    out.writeInt(rootInfo.getPosition());
    out.writeInt(rootInfo.getLevel());
    writeBounds(out, rootInfo.getBounds());
  }

  /**
   * Reads the block info at the start of the header.
   */
  public static BlockInfo readBlockInfo(DataInput in) throws IOException {
    // read in the order writeHeader writes them; 4 ints and 16 bytes of bounds make up the 32
    // bytes of HEADER_SIZE.
    int blockSize = in.readInt();
    int maxNodeCapacity = in.readInt();
    return new BlockInfo(blockSize, maxNodeCapacity);
  }

  /**
   * Reads the root info that follows the block info in the header.
   */
  public static RootInfo readRootInfo(DataInput in) throws IOException {
    int position = in.readInt();
    int level = in.readInt();
    Envelope bounds = readBounds(in);
    return new RootInfo(position, bounds, level);
  }

  private static float roundDown(double value) {
    float f = (float) value;
    // the cast rounds to nearest, which may land above the value: 0.1 becomes 0.100000001f, so the
    // next float down is used.
    return (f > value) ? Math.nextDown(f) : f;
  }

  private static float roundUp(double value) {
    float f = (float) value;
    // for example 0.3 becomes 0.300000012f, which is already above it and is kept.
    return (f < value) ? Math.nextUp(f) : f;
  }

  ////////////////////////////////////////////////////////////////////////////
  /// end of file
  ////////////////////////////////////////////////////////////////////////////
}
