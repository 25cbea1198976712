/*
 * Reads street records through the inherited tab handler and splits their house-number ranges by
 * postal range entries. getNextDataRecords first puts each segment's ranges in ascending order: a
 * segment whose ranges all descend is reversed in place, and a mixed one gets a reversed copy that
 * takes over its descending ranges. getNextDataRecord then stores the street's address in
 * m_recordAddress and replaces every range with pieces. Each piece either carries an LDU from a
 * matching entry or has none. Matching checks parity, overlap, directionals, thoroughfare types
 * and a lenient name comparison. open must run first, since it sets the file names and the
 * random-access file that the lookups read.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJSegmentRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJStreetRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MultiSegmentStreet;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;
import com.zalberio.mapmarker.utils.IntegerSequenceDivider;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class CAN_TabStreetDataHandler extends TabStreetDataHandler {

  /**
   * Reads the .tdx index into nested trees and reads the range entries that an index pointer
   * refers to in the .mmj file.
   */
  protected CAN_TabPostalRangeDataHandler m_rangeHandler;
  /**
   * Cache keyed by segment area name; each value is a TreeMap from FSA string to a TreeMap from
   * LDU string to an Integer file pointer.
   */
  protected TreeMap m_provToPostalIdxMap;
  /**
   * Address of the street being processed; rangeMatches and combineWithPostalRanges read it, so it
   * must be set before addCanPostToStreet runs.
   */
  protected Address m_recordAddress = null;
  private String fileBase = null;
  private String outputPath = null;
  /**
   * Opened read-only in open and handed to readRangeEntries; it stays null if the open fails,
   * because the exception is only printed.
   */
  private RandomAccessFile file = null;

  private MMJRangeRecordComparator rangeComparator;
  /**
   * Token separators used by namesMatch, so "SAINT-JEAN" and "SAINT JEAN" both give the tokens
   * SAINT and JEAN.
   */
  private static String DELIMITERS = ",- .\t\n\r\f"; // white space, minus, period, comma..
  private static final StringScorer m_scorer;
  private static final Set articleSet;
  private static final Set saintSet;
  /**
   * Value of CAN_PostalRangeInfo.getParity() under which rangeMatches shifts the entry's ends to
   * the range's parity instead of rejecting a parity mismatch.
   */
  private static final int CANPOST_BOTH = 3;    // odd or even

  public CAN_TabStreetDataHandler(IDataSource dataSourceAccess,
                                  IDataSourceRecordConvertor dataConvertor,
                                  IIntermediateDataHandler intermediateHandler,
                                  MMJStreetRecordComparator streetComparator,
                                  MMJSegmentComparer segmentComparer,
                                  ITempDataRecordHandler tempHandler,
                                  CAN_TabPostalRangeDataHandler rangeHandler) {

    super(dataSourceAccess, dataConvertor, intermediateHandler, streetComparator, segmentComparer, tempHandler);
    m_rangeHandler = rangeHandler;
    m_provToPostalIdxMap  = new TreeMap();
    rangeComparator = new MMJRangeRecordComparator();
  }

  /**
   * Loads the inherited properties, then opens <street_range_index_file_name>.mmj under
   * street_outputFilePath for reading; the .tdx index is only read later, on first use.
   */
  public void open(Properties dataProperties) throws DataSourceException {
    super.open(dataProperties);
    // open the range index file
    fileBase = getDataProperties().getProperty("street_range_index_file_name");
    outputPath = getDataProperties().getProperty("street_outputFilePath");
    StringBuffer buf = new StringBuffer();
    buf.append(fileBase).append(".mmj");
    try {
      file = new RandomAccessFile(StringUtilities.appendToPath(outputPath,buf.toString()),"r");
    }catch (IOException ex) {ex.printStackTrace();}
  }

  protected IDataSourceRecord makeDataSourceRecord ( IDataSourceRecordObjects objects ) {
      // Overridden so the inherited reading path produces CAN-specific source records from the tab
      // objects.
      return new CAN_TabStreetDataSourceRecord ( (TabDataSourceRecordObjects)objects );
  }

  /**
   * Stores the address before addCanPostToStreet because every range split below matches postal
   * entries against this address; a null street ends the stream unchanged.
   */
  public Object getNextDataRecord() throws DataCreationException {
      CAN_MultiSegmentStreet street = (CAN_MultiSegmentStreet) super.getNextDataRecord();
      if ( street != null ) {
        m_recordAddress = street.getAddress();
        addCanPostToStreet(street);
      }
      return street;
  }

  protected MultiSegmentStreet makeMultiSegmentStreet( MMJStreetRecord street )  {
      // Overridden so the superclass builds CAN_MultiSegmentStreet instances, which
      // getNextDataRecord casts to.
      return new CAN_MultiSegmentStreet(street, getSegmentComparer());
  }

  /**
   * Makes every returned segment hold only ascending ranges. A segment with no ranges, or a null
   * range list, counts as not all-descending and is left alone.
   */
  protected ArrayList getNextDataRecords() throws DataSourceException {
    ArrayList streetRecords = super.getNextDataRecords();
    if (streetRecords != null){
        // Iterating a snapshot array means the extra street records appended below are not visited
        // again by this loop.
        CAN_MMJStreetRecord[] streets = (CAN_MMJStreetRecord[])streetRecords.toArray(new CAN_MMJStreetRecord[0]);
        for (int i = 0; i < streets.length; i++) {
            CAN_MMJSegmentRecord segment = (CAN_MMJSegmentRecord) streets[i].getSegment();
            List ranges = segment.getRanges();
            boolean allDesc = true;
            boolean someDesc = false;
            // Two flags classify the ranges: allDesc stays true only if no range ascends, and
            // someDesc turns true on the first descending one. For example, ranges {desc, desc}
            // reverse the segment in place, while {asc, desc} split it.
            if(ranges!=null && ranges.size()>0){
                Iterator iterator = ranges.iterator();
                while(iterator.hasNext()){
                    CAN_MMJRangeRecord range = (CAN_MMJRangeRecord)iterator.next();
                    if(!range.isAscending()) someDesc = true;
                    else allDesc = false;
                }
            } else
                allDesc = false;
            if(allDesc) {
                //Reversing segment and all ranges
                segment.reverse();
                Iterator iterator = ranges.iterator();
                while(iterator.hasNext()){
                    CAN_MMJRangeRecord range = (CAN_MMJRangeRecord)iterator.next();
                    range.reverse();
                }
            } else if(someDesc) {
                //Some ranges needs to be reversed.
                //Creating another street record with a reversed copy of the segment (without ranges)
                //Removing all non-ascending ranges from original (reversing them and adding to the reversed segment)
                //and adding this street record to the array
                CAN_MMJStreetRecord street = new CAN_MMJStreetRecord(streets[i]);
                CAN_MMJSegmentRecord segmentCopy = new CAN_MMJSegmentRecord(segment);
                segmentCopy.reverse();
                if(segmentCopy.getRanges()!=null) segmentCopy.getRanges().clear();
                street.setSegment(segmentCopy);
                Iterator iterator = ranges.iterator();
                while(iterator.hasNext()){
                    CAN_MMJRangeRecord range = (CAN_MMJRangeRecord)iterator.next();
                    if(!range.isAscending()) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while the list is walked.
                        iterator.remove();
                        range.reverse();
                        street.getSegment().addRange(range);
                    }
                }
                // Appending to the list returned by the superclass makes the reversed copy a
                // separate street record in the output.
                streetRecords.add(street);
            }
        }
    }
    return streetRecords;
  }

  /**
   * For each segment, replaces each range with the list that combineWithPostalRanges returns. On
   * any lookup failure that list is just the original range, so the segment's ranges are then kept
   * as they were.
   */
  private void addCanPostToStreet(CAN_MultiSegmentStreet street) {
      List segs = street.getSegments();
      if (segs == null) {
          return;
      }
      Iterator segIt = segs.iterator();
      while (segIt.hasNext()) {
          MMJSegmentRecord seg = (MMJSegmentRecord) segIt.next();
          List ranges = seg.getRanges();
          if (ranges == null) {
              continue;
          }
          // Walking from the last index down means removing index i never shifts the lower-indexed
          // ranges still to be processed.
          Object[] origRanges = ranges.toArray();  // so we can modify the list
          for (int i=origRanges.length-1; i>=0; i--) {
              // go backwards since each range generates possible many ranges
              MMJRangeRecord range = (MMJRangeRecord) origRanges[i];
              ArrayList combinedRanges = this.combineWithPostalRanges(seg, range);
              ranges.remove(i);
              for (int j=0; j<combinedRanges.size(); j++) {
                  seg.addRange((MMJRangeRecord) combinedRanges.get(j));
              }
          }

      }
  }

  /**
   * Splits one house-number range into pieces: each matching postal entry becomes a clamped range
   * tagged with its LDU key, and whatever the divider still holds becomes LDU-less ranges. Any
   * failed lookup step returns a one-element list holding the original range.
   */
  protected ArrayList combineWithPostalRanges(MMJSegmentRecord segment, MMJRangeRecord originalRange) {
      ArrayList listOfRanges = new ArrayList();

      // look up the province
      int rangeLow = (int) originalRange.getFromHouse().getAddressNumber();
      int rangeHigh = (int) originalRange.getToHouse().getAddressNumber();
      // Orders the ends so that, for example, 200..100 is handled as 100..200 in the overlap and
      // clamping tests.
      if (rangeLow > rangeHigh) {
          // ensure low is actually lower
          int tmp = rangeLow;
          rangeLow = rangeHigh;
          rangeHigh = tmp;
      }
      boolean leftSide = originalRange.isLeft();
      int rangeOddEven = originalRange.getOddEven();
      // The area name is the key into the cache; the left name is tried first, then the right one,
      // and with neither the range is left unsplit.
      String prov = segment.getLeftAreaName1();  // start with left
      if (prov == null) {
          prov = segment.getRightAreaName1();
          if (prov == null) {
              listOfRanges.add(originalRange);
              return listOfRanges;
          }
      }

      // The tree read from fileBase.tdx is stored under this area name, so later segments with the
      // same name skip the read. After a DataCreationException nothing is cached and fsaTree stays
      // null, so a later call tries again.
      TreeMap fsaTree = (TreeMap) m_provToPostalIdxMap.get(prov);
      if (fsaTree == null) {
          // not yet read in, so open the file and read it
          StringBuffer buf = new StringBuffer();
          buf.append(fileBase).append(".tdx");
          try {
              fsaTree = m_rangeHandler.readIndexFile(buf.toString(), outputPath);
              // want to cache all FSA's for a province
              m_provToPostalIdxMap.put(prov, fsaTree);
          } catch (DataCreationException e) {
          }
      }
      if (fsaTree == null) {
          listOfRanges.add(originalRange);  // failed
          return listOfRanges;
      }
      // now find the FSA in the index
      String fsa;
      // The FSA is taken from the same side of the segment as the range, so left and right ranges
      // can resolve to different FSA trees.
      if (leftSide) {
          fsa = segment.getLeftPostalCode1();
      } else {
          fsa = segment.getRightPostalCode1();
      }
      if (fsa == null) {
          listOfRanges.add(originalRange);  // failed
          return listOfRanges;
      }
      TreeMap lduTree = (TreeMap) fsaTree.get(fsa);
      if (lduTree == null) {
          listOfRanges.add(originalRange);  // failed
          return listOfRanges;
      }
      // finally, have the LDU tree for a specific FSA
      String mainAddress = m_recordAddress.getMainAddress();
      if ((mainAddress == null) || (mainAddress.length() == 0)) {
          // can't do much with a null main address
          listOfRanges.add(originalRange);  // failed
          return listOfRanges;
      }
      try {
          // The divider starts as the whole low..high span with the range's parity, and each
          // matched entry is cut out of it.
          IntegerSequenceDivider origRangeSpan = new IntegerSequenceDivider(rangeLow, rangeHigh, rangeOddEven);
          // TreeMap keys come back in sorted order, so LDUs are visited alphabetically, and every
          // entry under every LDU key is tested.
          Iterator it = lduTree.keySet().iterator();
          boolean bAdded = false; // added some still
          while (it.hasNext()) {

              String treeLduKey = (String) it.next();
              Integer intPtr = (Integer) lduTree.get(treeLduKey);
              ArrayList infoArray = m_rangeHandler.readRangeEntries(this.file, intPtr);
              // iterate through info entries
              int count = infoArray.size();
              for (int i = 0; i < count; i++) {
                  CAN_PostalRangeInfo info = (CAN_PostalRangeInfo) infoArray.get(i);
                  // rangeMatches may write parity-adjusted ends back into info, so the getters
                  // below return the adjusted values.
                  if (rangeMatches(info, rangeOddEven, rangeLow, rangeHigh)) {
                      // remove this from new span generation
                      int fromHouse = info.getFromHouse();
                      int toHouse = info.getToHouse();
                      // The unclamped entry span is cut from the divider; the clamping that
                      // follows only affects the emitted record. For example, range 100..200 and
                      // entry 150..300 emit K 150..200.
                      origRangeSpan.removeRange(fromHouse, toHouse);
                      if (fromHouse < rangeLow) {
                          fromHouse = rangeLow;
                      }
                      if (toHouse > rangeHigh) {
                          toHouse = rangeHigh;
                      }
                      listOfRanges.add(makeRangeRecord(treeLduKey, fromHouse, toHouse, rangeOddEven,leftSide));
                      bAdded = true;
                  }
              }
          }

          // originalRange may of have been broken up into many pieces
          ArrayList originalPieces = origRangeSpan.getRemainingRanges();
          // now generate all these pieces into ranges...
          for (int i=0; i<originalPieces.size(); i++) {
              IntegerSequenceDivider.IntegerSegment originalPiece  = (IntegerSequenceDivider.IntegerSegment) originalPieces.get(i);
              // A null LDU makes makeRangeRecord leave the LDU unset on these leftover pieces.
              listOfRanges.add(makeRangeRecord(null, originalPiece.getStart(), originalPiece.getEnd(), rangeOddEven, leftSide));  // no ldu
          }

          // Sorting is skipped when nothing matched, so the leftover pieces keep the order the
          // divider returned.
          if (bAdded) {
              // sort the array to make the output look nicer!
              Collections.sort(listOfRanges, rangeComparator);
          }
          return listOfRanges;

      } catch (FileNotFoundException ex) {
          listOfRanges.add(originalRange);  // failed
          return listOfRanges;
      } catch (IOException ex) {
          listOfRanges.add(originalRange);  // failed
          return listOfRanges;
      }
  }

  /**
   * Decides whether a postal entry applies to the current range and address. For CANPOST_BOTH
   * entries it also stores parity-shifted ends back into info. For example, with odd ranges entry
   * 10..20 becomes 11..19, and 20..10 becomes 19..11.
   */
  private boolean rangeMatches(CAN_PostalRangeInfo info, int rangeOddEven, int rangeLow, int rangeHigh) {
      // need to check for odd/even match and range compatibility
      int fromHouse = info.getFromHouse();
      int toHouse = info.getToHouse();
      int parity = info.getParity();
      if (parity == CANPOST_BOTH) {
          // both sides, just need to translate low and high swith the required parity
          // this will likely result in low > toHouse, but that doesn't matter for the address range in question
          if (rangeOddEven == 1) {
              // low value needs to be odd
              if ((fromHouse%2) == 0) {  // even
                  if (fromHouse <= toHouse) {
                      fromHouse++;
                  } else {
                      fromHouse--;
                  }
                  info.setFromHouse(fromHouse);
              }
              if ((toHouse%2) == 0) {  // even
                  // This compares against the already adjusted fromHouse, not the stored value.
                  if (toHouse >= fromHouse) {
                      toHouse--;
                  } else {
                      toHouse++;
                  }
                  info.setToHouse(toHouse);
              }
          } else if (rangeOddEven == 2) {
              // low value needs to be even
              if ((fromHouse%2) != 0) { // odd
                  if (fromHouse <= toHouse) {
                      fromHouse++;
                  } else {
                      fromHouse--;
                  }
                  info.setFromHouse(fromHouse);
              }
              if ((toHouse%2) != 0) {  // odd
                  if (toHouse >= fromHouse) {
                      toHouse--;
                  } else {
                      toHouse++;
                  }
                  info.setToHouse(toHouse);
              }
          }
      } else {
          // need parity to match
          if (rangeOddEven == 1) {
              // Odd ranges need both entry ends odd, and even ranges need both even; other
              // rangeOddEven values skip this test.
              if (((fromHouse%2) == 0) || ((toHouse%2) == 0)) {
                  return false; // mismatch
              }
          } else if (rangeOddEven == 2) {
              if (((fromHouse%2) != 0) || ((toHouse%2) != 0)) {
                  return false; // mismatch
              }
          }
      }
      // need to check for the possibility the requested range could be included in the canpost range
      // ie. if translated by odd/even things that don't translate are compensated
      if (fromHouse < rangeLow) {
          if (toHouse < rangeLow) return false;
      }
      if (fromHouse > rangeHigh) {
          if (toHouse > rangeHigh) return false;
      }
      // ToDo: do we need to check the LDUs now? Possibly, but unlikely

      // directionals
      if (!directionalsMatch(info.getPreDirectional(), m_recordAddress.getPreDirectional(), info.getPostDirectional(), m_recordAddress.getPostDirectional())) {
          return false;
      }

      // check types
      if (!typesMatch(info.getPreType(), m_recordAddress.getPreThoroughfareType(), info.getPostType(), m_recordAddress.getPostThoroughfareType())) {
          return false;
      }

      // last: the name has to match
      if (!namesMatch(m_recordAddress.getMainAddress(), info.getMainAddr())) {
          return false;
      }

      return true;
  }

  /**
   * House numbers are stored as decimal strings. The LDU is set only when one is given, and the
   * side flag picks setLeft or setRight.
   */
  private MMJRangeRecord makeRangeRecord(String ldu, int lowhHouseNr, int highHouseNr, int oddEven,  boolean leftSide) {
      CAN_MMJRangeRecord range = new CAN_MMJRangeRecord();
      range.setFromHouse(String.valueOf(lowhHouseNr));
      range.setToHouse(String.valueOf(highHouseNr));
      range.setOddEven(oddEven);
      if (ldu != null) {
          range.setLDU(ldu);
      }
      if (leftSide) {
          range.setLeft();
      }
      else {
        range.setRight();
      }
      return range;
  }

  /**
   * Checks run from cheapest to costliest: exact equality, then an ordinal suffix difference, then
   * a token-by-token comparison with the collation-based scorer. For example, "ST JEAN" and
   * "SAINTE-JEAN" both reduce to ST JEAN and match.
   */
  private static boolean namesMatch(String main, String other)
  {
    // quick and simple
    if (main.equals(other)) return true;

    // test for first case of differ by ordinal (10 and 10TH match, etc.)
    if (differByOrdinal(main, other))
      return true;

    // failed quick test, so do it the proper way!
    StringTokenizer mainTokens =
      new StringTokenizer(main, DELIMITERS);
    StringTokenizer otherTokens =
      new StringTokenizer(other, DELIMITERS);

    // remove articles, and adjust Sts, Stes, Saint, Sainte
    if (mainTokens.countTokens() > 1) {
      mainTokens = adjustTokens(mainTokens);
    }
    if (otherTokens.countTokens() > 1) {
      otherTokens = adjustTokens(otherTokens);
    }

    int tokCount = mainTokens.countTokens();
    // Names with different token counts after adjustment never match.
    if (tokCount != otherTokens.countTokens()) return false;
    while (mainTokens.hasMoreTokens()) {
      String mainTok = mainTokens.nextToken(), otherTok = otherTokens.nextToken();
      // A token pair must score exactly 1.0. Failing that, it may differ by one trailing S, so
      // "JAMES" matches "JAME" when the scorer rates "JAMES" against "JAMES" as 1.0.
      if (m_scorer.scoreString(mainTok, otherTok, "'") != 1.0) {
        // allow the tokens to differ by a trailing S
        boolean bAllowDiff = false;
        if (mainTok.endsWith("S")) {
          if (m_scorer.scoreString(mainTok, otherTok + 'S', "'") == 1.0) {
            bAllowDiff = true;
          }
        }
        if (otherTok.endsWith("S")) {
          if (m_scorer.scoreString(mainTok + 'S', otherTok, "'") == 1.0) {
            bAllowDiff = true;
          }
        }
        if (!bAllowDiff)
          return false;
      }
    }
    return true;
  }

  private static boolean differByOrdinal(String main, String other) {
    int mainLen = main.length();
    int otherLen = other.length();
    if (!Character.isDigit(main.charAt(0))) return false;
    // Only the length difference picks the branch, so a pair like "12" and "1ST" fails the
    // startsWith check rather than the suffix check.
    if (mainLen == otherLen + 2) {
      char last = main.charAt(mainLen-1);
      char next = main.charAt(mainLen-2);
      if (((next == 'S') && (last == 'T')) ||
          ((next == 'N') && (last == 'D')) ||
          ((next == 'R') && (last == 'D')) ||
          ((next == 'T') && (last == 'H'))) {
        if (main.startsWith(other)) return true;
      }
    } else if (otherLen == mainLen + 2) {
      char last = other.charAt(otherLen-1);
      char next = other.charAt(otherLen-2);
      if (((next == 'S') && (last == 'T')) ||
          ((next == 'N') && (last == 'D')) ||
          ((next == 'R') && (last == 'D')) ||
          ((next == 'T') && (last == 'H'))) {
        if (other.startsWith(main)) return true;
      }
    } else if (mainLen == otherLen + 1) {
      if (main.startsWith(other)) {
        if (main.endsWith("E")) return true;
      }
    } else if (otherLen == mainLen + 1) {
      if (other.startsWith(main)) {
        if (other.endsWith("E")) return true;
      }
    } else if (mainLen == otherLen + 4) {
      if (main.startsWith(other)) {
        if (main.endsWith("I\u00C8RE")) return true;
      }
    } else if (otherLen == mainLen + 4) {
      if (other.startsWith(main)) {
        if (other.endsWith("I\u00C8RE")) return true;
      }
    }
    return false;
  }

  /**
   * Command-line check of the matchers: two arguments run namesMatch, and four run
   * directionalsMatch as pre1 pre2 post1 post2.
   */
  public static void main(String[] args) {
    if ((args.length != 2) && (args.length != 4)) {
      System.out.println("usage: CAN_TAbStreetDataHandler main1 main2");
      System.out.println("usage: CAN_TAbStreetDataHandler predir1 predir2 postdir1 postdir2");
      System.exit(1);
    }
    String main = args[0];
    String other = args[1];
    if (args.length == 2) {
      System.out.println("comparing " + main + " to " + other +".");
      System.out.println("returns " + CAN_TabStreetDataHandler.namesMatch(main, other));
      return;
    }
    // else
    String main2 = args[2];
    String other2 = args[3];
    System.out.println("comparing " + main + ", " + other + ", " + main2 + "," + other2 +".");
    System.out.println("returns " + CAN_TabStreetDataHandler.directionalsMatch(main, other, main2, other2));
  }

  /**
   * Drops any token in articleSet and rewrites any form in saintSet to ST. The result is
   * re-tokenized on default whitespace, because the rebuilt string separates tokens by single
   * spaces.
   */
  private static StringTokenizer adjustTokens(StringTokenizer tokens) {
    // remove articles, and adjust Sts, Stes, Saint, Sainte
    StringBuffer buf = new StringBuffer();
    while (tokens.hasMoreTokens()) {
      String token = tokens.nextToken();
      if (articleSet.contains(token)) continue;
      if (saintSet.contains(token)) {
        token = "ST";
      }
      buf.append(token).append(' ');
    }
    return new StringTokenizer(buf.toString());
  }

  static {

    String[] FRENCH_ARTICLES = {
      "DE", "DES", "DU", "LA", "LE", "LES"
    };

    String[] SAINTS = {
      "ST", "STE", "SAINT", "SAINTE", "SAINTS", "SAINTES", "STS", "STES"
    };

    // collation rules treating accented letters as their base letter
    StringBuffer buf = new StringBuffer();
    buf.append("& c ; \u00E7 , \u00C7 ");
    buf.append("& n ; \u00F1 , \u00D1 ");
    buf.append("& a ; \u00E0 , \u00C0 , \u00E1 , \u00C1 , \u00E4 , \u00C4 ,  \u00E2 , \u00C2 , \u00E3 , \u00C3 ");
    buf.append("& e ; \u00E9 , \u00E8 , \u00EB , \u00EA , \u00C8 , \u00C9, \u00CA , \u00CB ");
    buf.append("& i ; \u00EC , \u00ED , \u00EE , \u00EF , \u00CD , \u00CC , \u00CF , \u00CE");
    buf.append("& o ; \u00F2 , \u00FE , \u00F4 , \u00F5 , \u00D2 , \u00D3 , \u00D4, \u00D5 , \u00F3 ");
    buf.append("& u ; \u00F9 , \u00FA , \u00FB , \u00FC , \u00DA , \u00D9 , \u00DB , \u00DC ");

    // The scorer and both sets are built once per class load and shared by all instances; the sets
    // are unmodifiable.
    m_scorer = new StringScorer(true, new Locale("ca", "CA"), buf.toString());
    int i;

    HashSet articles = new HashSet(FRENCH_ARTICLES.length);
    for (i=0; i<FRENCH_ARTICLES.length; i++) {
      articles.add(FRENCH_ARTICLES[i]);
    }
    articleSet = Collections.unmodifiableSet(articles);

    HashSet saints = new HashSet(SAINTS.length);
    for (i=0; i<SAINTS.length; i++) {
      saints.add(SAINTS[i]);
    }
    saintSet = Collections.unmodifiableSet(saints);
  }

  /**
   * Only the first pair whose two values are both non-empty decides, checked in the order pre/pre,
   * post/post, post/pre, pre/post; if no pair qualifies, the directionals count as matching.
   */
  private static boolean directionalsMatch(String preMain, String preOther, String postMain, String postOther)
  {
    // use the first pair that makes sense to check against
    // test if both "Left" are defined
    if ((preMain != null) && (preOther != null) &&
        (preMain.length() != 0) && (preOther.length() != 0)) {
      return directionalsEquivalent(preMain, preOther);
    }
    // test if both "Right" are defined
    if ((postMain != null) && (postOther != null) &&
        (postMain.length() != 0) && (postOther.length() != 0)) {
      return directionalsEquivalent(postMain, postOther);
    }
    // test if right & left are defined
    if ((postMain != null) && (preOther != null) &&
        (postMain.length() != 0) && (preOther.length() != 0)) {
      return directionalsEquivalent(postMain, preOther);
    }
    // test if left & right are defined
    if ((preMain != null) && (postOther != null) &&
        (preMain.length() != 0) && (postOther.length() != 0)) {
      return directionalsEquivalent(preMain, postOther);
    }
    // otherwise, return true (nothing definedto test with)
    return true;
  }

  /**
   * Requires equal length. Beyond exact equality, one-letter values match when one is O and the
   * other W, and two-letter values match when their first letters agree and their second letters
   * are O and W. So "NO" and "NW" match but "NO" and "SW" do not.
   */
  private static boolean directionalsEquivalent(String main, String other)
  {
    if (main.length() != other.length()) return false;
    if (main.equals(other)) return true;
    char m = main.charAt(0);
    char o = other.charAt(0);
    if (main.length() == 1) {
      return ((m == 'O') && (o == 'W')) ||
             ((m == 'W') && (o == 'O'));
    } else if (main.length() == 2) {
      if (m == o) {
        m = main.charAt(1);
        o = other.charAt(1);
        return ((m == 'O') && (o == 'W')) ||
               ((m == 'W') && (o == 'O'));
      } else {
        return false;
      }
    } else return false; // length != 1 or 2 not valid
  }

  /**
   * Uses the same pair selection as directionalsMatch, but the chosen pair must be exactly equal,
   * with no O/W equivalence; no qualifying pair means a match.
   */
  private static boolean typesMatch(String preMain, String preOther, String postMain, String postOther)
  {
    // use the first pair that makes sense to check against
    // test if both "Left" are defined
    if ((preMain != null) && (preOther != null) &&
        (preMain.length() != 0) && (preOther.length() != 0)) {
      if (!preMain.equals(preOther)) return false;
    } else if ((postMain != null) && (postOther != null)&&
               (postMain.length() != 0) && (postOther.length() != 0)) {
      // test if both "Right" are defined
      if (!postMain.equals(postOther)) return false;
    } else if ((postMain != null) && (preOther != null) &&
               (postMain.length() != 0) && (preOther.length() != 0)) {
      // test if right & left are defined
      if (!postMain.equals(preOther)) return false;
    } else if ((preMain != null) && (postOther != null) &&
               (preMain.length() != 0) && (postOther.length() != 0)) {
     // test if left & right are defined
      if (!preMain.equals(postOther)) return false;
    }
    // otherwise, return true (nothing definedto test with)
    return true;
  }
}
