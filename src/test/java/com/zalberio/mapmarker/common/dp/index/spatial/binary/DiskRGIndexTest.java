package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.common.dp.index.spatial.IRGIndex;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIterator;
import com.zalberio.mapmarker.common.dp.index.spatial.IndexUtils;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiskRGIndexTest
{
  /**
   * Envelopes are in longitude and latitude degrees.
   */
  private static final SpatialInfo WGS84 = new SpatialInfo(CoordSysConstants.longLatWGS84);

  @TempDir
  Path m_dir;

  /**
   * The spatial index job: street values are built into an .spx file and searched back; every
   * search returns exactly the values whose bounds meet the rectangle.
   */
  @Test
  void searchReturnsExactlyTheIntersectingValues() throws IOException
  {
    List<SpatialIndexValue> values = randomValues(2000, 1);
    File spx = build("street.spx", values);
    IRGIndex<SpatialIndexValue> index = open(spx, "street");

    // Fixed seeds make any failing rectangle repeatable.
    Random random = new Random(7);
    for (int i = 0; i < 50; i++) {
      double x = -10 + random.nextDouble() * 20;
      double y = 40 + random.nextDouble() * 20;
      // Each rectangle is at most 1 degree on a side and starts inside the data area.
      Envelope rect = new Envelope(x, y, x + random.nextDouble(), y + random.nextDouble(), WGS84);
      assertEquals(bruteForce(values, rect), offsets(index, rect));
    }
  }

  /**
   * Node bounds are stored as floats, and 45.9876543219 rounds to the nearest float 1.3e-6 degrees
   * higher, beyond the envelope tolerance. An entry on the lower edge of its node must still be
   * found by a rectangle ending exactly at it.
   */
  @Test
  void entryOnTheEdgeOfItsNodeIsFound() throws IOException
  {
    List<SpatialIndexValue> values = new ArrayList<SpatialIndexValue>();
    // Offset 1_000_000 cannot clash with the other values' offsets, 0 to 4.
    values.add(value(1_000_000, 5.1234567891, 45.9876543219));
    // The other entries lie north, at 46.5 to 46.9, so the lone southern entry sets its node's
    // lower edge.
    for (int i = 0; i < 5; i++) {
      values.add(value(i, 5.0 + i * 0.1, 46.5 + i * 0.1));
    }
    IRGIndex<SpatialIndexValue> index = open(build("edge.spx", values), "edge");

    // The rectangle's top is exactly the entry's latitude, below the float-rounded node edge.
    Envelope rect = new Envelope(5.0, 45.5, 5.2, 45.9876543219, WGS84);
    assertEquals(Set.of(1_000_000L), offsets(index, rect));
  }

  @Test
  void emptyIndexFindsNothing() throws IOException
  {
    IRGIndex<SpatialIndexValue> index = open(build("empty.spx", new ArrayList<SpatialIndexValue>()), "empty");

    // The rectangle covers the whole world.
    assertTrue(offsets(index, new Envelope(-180, -90, 180, 90, WGS84)).isEmpty());
  }

  @Test
  void compositeReturnsTheResultsOfEveryIndex() throws IOException
  {
    List<SpatialIndexValue> first = randomValues(500, 3);
    List<SpatialIndexValue> second = randomValues(500, 4);
    // Shifting the second set's offsets by 10_000 keeps the two result sets from overlapping.
    for (SpatialIndexValue value : second) {
      value.setStreetOffset(value.getStreetOffset() + 10_000);
    }
    List<IRGIndex<SpatialIndexValue>> indexes = Arrays.asList(
        open(build("a.spx", first), "a"), open(build("b.spx", second), "b"));
    IRGIndex<SpatialIndexValue> composite = new CompositeRGIndex<SpatialIndexValue>(indexes);

    Envelope rect = new Envelope(-2, 45, 3, 52, WGS84);
    Set<Long> expected = bruteForce(first, rect);
    expected.addAll(bruteForce(second, rect));
    // Without this check, two empty results would pass.
    assertFalse(expected.isEmpty());
    assertEquals(expected, offsets(composite, rect));
  }

  /**
   * A degree of longitude shrinks with latitude, so at 60 degrees north a point 900 m east lies
   * almost 0.0162 degrees away, twice the 900 m in degrees of latitude.
   */
  @Test
  void searchRectangleCoversTheDistanceAwayFromTheEquator()
  {
    DirectPosition position = new DirectPosition(10.0, 60.0);
    Envelope rect = IndexUtils.createRect(position, new Length(1000, LinearUnit.METER));

    // 900 m east at 60° N is 0.0162 degrees of longitude. North, 1000 m is about 0.0090 degrees,
    // so 0.0089 lies inside the rectangle and 0.0091 outside.
    assertTrue(rect.contains(new DirectPosition(10.0162, 60.0)));
    assertTrue(rect.contains(new DirectPosition(10.0, 60.0089)));
    assertFalse(rect.contains(new DirectPosition(10.0, 60.0091)));
  }

  private File build(String name, List<SpatialIndexValue> values) {
    File file = m_dir.resolve(name).toFile();
    new DiskRGIndexBuilder<SpatialIndexValue>(file).buildIndex(values.iterator(),
        new SpatialIndexValuePersistenceDecorator(name), new SpatialIndexValueEnvelopeDecorator());
    return file;
  }

  private static IRGIndex<SpatialIndexValue> open(File file, String baseName) throws IOException {
    return new DiskRGIndex<SpatialIndexValue>(file,
        new SpatialIndexValuePersistenceDecorator(baseName), new SpatialIndexValueEnvelopeDecorator());
  }

  private static Set<Long> offsets(IRGIndex<SpatialIndexValue> index, Envelope rect) throws IOException {
    Set<Long> result = new TreeSet<Long>();
    IRGIterator<SpatialIndexValue> it = index.search(rect);
    try {
      while (it.hasNext()) {
        // add returns false for a repeat, so a value returned twice fails here.
        assertTrue(result.add(it.next().getStreetOffset()), "a value was returned twice");
      }
    } finally {
      // The iterator is closed even when an assertion fails.
      it.close();
    }
    return result;
  }

  private static Set<Long> bruteForce(List<SpatialIndexValue> values, Envelope rect) {
    Set<Long> result = new TreeSet<Long>();
    for (SpatialIndexValue value : values) {
      if (rect.intersects(value.getBounds())) {
        result.add(value.getStreetOffset());
      }
    }
    return result;
  }

  /** Short street pieces spread over western Europe. */
  private static List<SpatialIndexValue> randomValues(int count, long seed) {
    Random random = new Random(seed);
    List<SpatialIndexValue> values = new ArrayList<SpatialIndexValue>();
    for (int i = 0; i < count; i++) {
      double x = -10 + random.nextDouble() * 20;
      double y = 40 + random.nextDouble() * 20;
      SpatialIndexValue value = value(i, x, y);
      // A second point up to 0.01 degrees away gives each value a small box rather than a single
      // point.
      value.addPoint(new DirectPosition(x + random.nextDouble() * 0.01, y + random.nextDouble() * 0.01));
      values.add(value);
    }
    return values;
  }

  private static SpatialIndexValue value(long offset, double x, double y) {
    SpatialIndexValue value = new SpatialIndexValue();
    value.setStreetOffset(offset);
    // Segment and range are 0 throughout; only the street offset tells values apart.
    value.setSegmentNumber((short) 0);
    value.setRangeNumber((short) 0);
    value.addPoint(new DirectPosition(x, y));
    return value;
  }
}
