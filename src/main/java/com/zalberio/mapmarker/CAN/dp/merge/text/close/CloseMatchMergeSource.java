/*
 * Finds Canada Post combined records that may match a street name, so that they can be merged.
 * open() opens a province's record file and up to six indexes, one for each search mode. setMode()
 * then picks the mode and a bit mask of street-name modifications, and it must be called before
 * getMergeData(). getMergeData() parses the street name, applies the requested modifications,
 * builds a collator or soundex key and searches the current mode's index. It then reads the
 * records at the returned offsets and narrows them with optional soundex, segment and uniqueness
 * filters. The current mode and mask are shared state read by key building, scoring and filtering.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text.close;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.StreetNameBuilder;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.CollatorMergeAccessIndex;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.CollatorMergeKey;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.MergeSoundexKey;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.SoundexMergeAccessIndex;
import com.zalberio.mapmarker.CAN.dp.merge.IPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.merge.MergeUtilities;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.text.CombinedRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements {@link ICloseMatchMergeSource} for Canada.
 */
public class CloseMatchMergeSource implements ICloseMatchMergeSource
{
  /**
   * Shared by all lookups: getData seeks it to each index offset before reading a record, so each
   * read depends on the seek just before it.
   */
  private SeekableDataInputStream m_dataStream;
  /**
   * Indexed by mode number 0 to 5; slot 4 holds the same index object as slot 2.
   */
  private MapMarkerMultiLevelReadOnlyIndexFile[] m_indexes;
  /**
   * Thoroughfare types that mods 2 and 32 move between the pre and post positions.
   */
  private static final Set m_frenchEnglishTypes;
  /**
   * Directionals that translateDir returns unchanged.
   */
  private static final Set unTranslatableDirs;
  /**
   * Lets testDirectionals treat "O", "NO" and "SO" as equal to "W", "NW" and "SW".
   */
  private static final Map m_dirTranslations;

  /**
   * 0.75; a main-address score must be strictly greater than this to pass, so a score of exactly
   * 0.75 fails.
   */
  private static final double SOUNDEX_MAINADDRESS_THRESHOLD = (double)3 / (double)4;
  /**
   * Used in place of the soundex threshold when mod 8 is set.
   */
  private static final double SCORE_NO_ARTICLES_THRESHOLD = 0.85;

  /**
   * Size of the index and supported-mode arrays; valid mode numbers are 0 to 5.
   */
  private static final int SUPPORTED_SEARCH_MODES = 6;
  static
  {
    // set up tables
    HashSet temp = new HashSet();
    temp.add("AVE");
    temp.add("BD");
    temp.add("PL");
    temp.add("ST");
    temp.add("CTR");
    m_frenchEnglishTypes = Collections.unmodifiableSet(temp);

    temp = new HashSet();
    temp.add("N");
    temp.add("NE");
    temp.add("E");
    temp.add("SE");
    temp.add("S");
    temp.add("SW");
    temp.add("W");
    temp.add("NW");
    unTranslatableDirs = Collections.unmodifiableSet(temp);

    HashMap temp2 = new HashMap();
    temp2.put("O", "W");
    temp2.put("NO", "NW");
    temp2.put("SO", "SW");
    m_dirTranslations = Collections.unmodifiableMap(temp2);
  }

  /**
   * Creates a new <CODE>CloseMatchMergeSource</CODE> using the supplied objects.
   * By default, rural FSAs are considered to be eligible for matching.
   *
   * @param accents      object to use to lookup accents
   * @param filter       object to use to filter segment-based matches
   */
  public CloseMatchMergeSource(AccentsLookup accents, IPostalRecordFilter filter)
  {
    // Delegates with rural FSAs allowed.
    this(accents, filter, true);
  }

  /**
   * Creates a new <CODE>CloseMatchMergeSource</CODE> using the values supplied.
   *
   * @param accents         object to use to lookup accents
   * @param filter          object to use to filter segment-based matches
   * @param bAllowRuralFSAs whether Rural FSAs should be matched during merge
   */
  public CloseMatchMergeSource(AccentsLookup accents, IPostalRecordFilter filter, boolean bAllowRuralFSAs)
  {
    // Used by filter and testForUniqueStreets to rebuild each record's street name in the same
    // form.
    m_streetNameBuilder = new StreetNameBuilder(accents);
    m_filter = filter;
    m_bAllowRuralFSAs = bAllowRuralFSAs;
  }

  /**
   * Must be called before setMode, because it fills the supported-mode table. The data file path
   * is built from path, province and the "tdr" extension, and an IOException is reported as an
   * OPEN failure.
   */
  public void open(String path, String province) throws DataSourceException
  {
    // open the data file
    String dataPath = StringUtilities.appendToPath(path, province, "tdr");
    try
    {
      m_dataStream = new SeekableDataInputStream(new File(dataPath));
    }
    catch (IOException IOEx)
    {
      throw new DataSourceException(DataSourceException.OPEN,
                                    "Unable to open merge data file: " + dataPath);
    }

    // open all of the indexes
    openIndexes(path, province);
    // Logs which of the six modes have an index available.
    for (int i = 0; i < m_modesSupported.length; i++)
      DataCreationLogger.getLogger().logStatus("Mode " + i + " available? " + m_modesSupported[i]);
  }

  /**
   * The mode 0 index ("mdx") is required: any IOException, including a missing file, fails the
   * open. The indexes for modes 1, 2, 3 and 5 are optional: a FileNotFoundException only marks
   * that mode unsupported, while other IOExceptions still fail. The index object is stored even
   * when its file is missing.
   */
  private void openIndexes(String path, String province) throws DataSourceException
  {
    // Both arrays are replaced on every call, so reopening discards the previous indexes.
    m_indexes = new MapMarkerMultiLevelReadOnlyIndexFile[SUPPORTED_SEARCH_MODES];
    m_modesSupported = new boolean[SUPPORTED_SEARCH_MODES];

    // mode 0

    m_indexes[0] = new CollatorMergeAccessIndex();
    try
    {
      m_indexes[0].open(StringUtilities.appendToPath(path, province, "mdx"));
      m_modesSupported[0] = true;
    }
    catch (IOException IOEx)
    {
      throw new DataSourceException(DataSourceException.OPEN, IOEx);
    }

    // mode 1

    m_indexes[1] = new CollatorMergeAccessIndex();
    try
    {
      m_indexes[1].open(StringUtilities.appendToPath(path, province, "nax"));
      m_modesSupported[1] = true;
    }
    catch (FileNotFoundException FNFEx)
    {
      m_modesSupported[1] = false;
    }
    catch (IOException IOEx)
    {
      throw new DataSourceException(DataSourceException.OPEN, IOEx);
    }

    // mode 2

    m_indexes[2] = new SoundexMergeAccessIndex();
    try
    {
      m_indexes[2].open(StringUtilities.appendToPath(path, province, "sdx"));
      m_modesSupported[2] = true;
    }
    catch (FileNotFoundException FNFEx)
    {
      m_modesSupported[2] = false;
    }
    catch (IOException IOEx)
    {
      throw new DataSourceException(DataSourceException.OPEN, IOEx);
    }

    // mode 3

    m_indexes[3] = new CollatorMergeAccessIndex();
    try
    {
      m_indexes[3].open(StringUtilities.appendToPath(path, province, "ndx"));
      m_modesSupported[3] = true;
    }
    catch (FileNotFoundException FNFEx)
    {
      m_modesSupported[3] = false;
    }
    catch (IOException IOEx)
    {
      throw new DataSourceException(DataSourceException.OPEN, IOEx);
    }

    // mode 4 (copy of mode 2)

    m_indexes[4] = m_indexes[2];
    // Modes 2 and 4 search the same soundex index and build their keys the same way; only mode 2
    // gets the soundex post-filter in getMergeData.
    m_modesSupported[4] = m_modesSupported[2];

    // mode 5

    m_indexes[5] = new CollatorMergeAccessIndex();
    try
    {
      m_indexes[5].open(StringUtilities.appendToPath(path, province, "ntx"));
      m_modesSupported[5] = true;
    }
    catch (FileNotFoundException FNFEx)
    {
      m_modesSupported[5] = false;
    }
    catch (IOException IOEx)
    {
      throw new DataSourceException(DataSourceException.OPEN, IOEx);
    }
  }

  /**
   * Changes to the mode supplied. The mode is valid for all subsequent calls, and
   * will remain so until this method is called again with any of the parameter combinations.
   *
   * @param bPreFilterRecords whether the <CODE>IPostalRecordFilter</CODE> is
   *                          to be called when getMergeData() is called. Extended
   *                          modes must turn this off since no specific line is being
   *                          merged against.
   */
  public void setMode(int searchMode, int modHash, boolean bPreFilterRecords)
      throws UnsupportedCloseMatchModeException
  {
    // A mode outside 0 to 5 throws ArrayIndexOutOfBoundsException, and calling this before open()
    // throws NullPointerException because the table is still null.
    if (!m_modesSupported[searchMode])
      throw new UnsupportedCloseMatchModeException();

    // The mode and mask are stored before the filter check below, so they stay in effect even when
    // that check throws.
    m_currentMode = searchMode;
    // Bit mask read by applyMod; 0 means the street name is used without modification.
    m_currentMod = modHash;
    m_bUniqueOutputStreets = false;
    m_bPreFilterRecords = bPreFilterRecords;
    // Pre-filtering needs the segment filter passed to the constructor.
    if (m_bPreFilterRecords && m_filter == null)
      throw new UnsupportedCloseMatchModeException();
  }

  public void setMode(int searchMode, int modHash) throws UnsupportedCloseMatchModeException
  {
    // Pre-filtering is off in this form.
    setMode(searchMode, modHash, false);
  }

  /**
   * Returns null when the FSA is rejected as rural, no key can be built, the index has no entry,
   * or the filters reject every record. The segment is only used by the pre-filter.
   */
  public Collection getMergeData(String province, String FSA, String streetName, SegmentDataSourceRecord segment)
      throws DataSourceException
  {
    // Rural FSAs are recognised as three characters with '0' second, e.g. "K0A".
    if (!m_bAllowRuralFSAs && FSA != null && FSA.length() == 3 && FSA.charAt(1) == '0')
      return null;

    Collection data = getData(province, FSA, streetName);
    switch (m_currentMode)
    {
      case 2:
        // Soundex keys ignore directionals and types, so mode 2 hits are re-checked against the
        // parsed input before use.
        data = filter(data, streetName);  // filter soundex output
        break;
      default:
        // do nothing
    }

    // final calculations
    if (m_bPreFilterRecords && data != null)  // filtering could have rejected all records from getData
    {
      // The filter runs once with true and once with false, and records that pass either run are
      // merged without duplicates.
      Collection leftPasses = m_filter.filter(data, segment, true);
      Collection rightPasses = m_filter.filter(data, segment, false);
      data = combineFilteredOutput(leftPasses, rightPasses);
    }
    // Reset to false by every setMode call. When set, the result becomes null unless all records
    // share one street name.
    if (m_bUniqueOutputStreets)
      data = testForUniqueStreets(data, province, FSA, streetName);

    return data;
  }

  /**
   * Records come back in index order. A null key or a missing index entry gives null rather than
   * an empty list.
   */
  private Collection getData(String province, String FSA, String streetName) throws DataSourceException
  {
    MapMarkerIndexKey key = makeMergeKey(province, FSA, streetName);
    MapMarkerIndexMultiValue value = null;
    try
    {
      value = search(key);
    }
    catch (IOException IOEx)
    {
      throw new DataSourceException(DataSourceException.ACCESS,
                                    "Unable to search for key.", IOEx);
    }

    // if no value was found, return null
    if (value == null)
      return null;

    List data = new LinkedList();
    // Any failed seek or read aborts the whole lookup with an ACCESS error, so no partial list is
    // returned.
    for (short i = 0; i < value.getValueCount(); i++)
    {
      long offset = value.getOffsetAt(i);
      try
      {
        m_dataStream.seek(offset);
        CombinedRecord record = new CombinedRecord();
        record.read(m_dataStream);
        data.add(record);
      }
      catch (IOException IOEx)
      {
        throw new DataSourceException(DataSourceException.ACCESS,
                                      "Unable to access data stream.", IOEx);
      }
    }

    return data;
  }

  /**
   * Rebuilds each record's street name, passing a flag when the province code is "QC", then parses
   * it and keeps only records that pass the directional, type and main-address tests. Names that
   * fail to parse are logged and dropped. An empty result becomes null, so callers see one "no
   * match" value.
   */
  private Collection filter(Collection records, String streetName)
  {
    if (records == null || records.isEmpty())
      return null;

    CAN_ParsedAddress parsedInput = MergeUtilities.parse(streetName);
    if (parsedInput == null)
    {
      DataCreationLogger.getLogger().logInternalError("\tUnable to parse input: " + streetName);
      return null;
    }
    List output = new LinkedList();
    for (Iterator iterator = records.iterator(); iterator.hasNext();)
    {
      ICombinedRecord record = (ICombinedRecord)iterator.next();
      String canPostName = m_streetNameBuilder.makeStreetString(record.getStreetElements(), true, false, false, false,
                                                                "QC".equals(record.getStandardElements().getProvinceCode()));

      CAN_ParsedAddress parsedRecord = MergeUtilities.parse(canPostName);
      if (parsedRecord == null)
      {
        DataCreationLogger.getLogger().logInternalError("\tUnable to parse CANPost: " + canPostName);
        continue;
      }

      if (passes(parsedInput, parsedRecord))
      {
        output.add(record);
      }
    }

    if (output.isEmpty())
      return null;
    return output;
  }

  /**
   * All three tests must pass, in order; the first failure stops the checks.
   */
  private boolean passes(CAN_ParsedAddress input, CAN_ParsedAddress record)
  {
    // check directionals
    if (!testDirectionals(input, record))
      return false;

    // check thT's
    if (!testTypes(input, record))
      return false;

    // check mainAddresses
    return testMainAddresses(input, record);
  }

  /**
   * Passes when neither side has directionals. If one side has both directionals and the other has
   * exactly one, the pair fails; if both sides have both, they are compared pre to pre and post to
   * post. A single input directional may match either of the record's positions. The pair also
   * fails when exactly one side has none: for example an input with no directionals against a
   * record with post "N" falls through to the final false.
   */
  boolean testDirectionals(CAN_ParsedAddress input, CAN_ParsedAddress record)
  {
    if (input.getPreDirectional() == null &&
        input.getPostDirectional() == null &&
        record.getPreDirectional() == null &&
        record.getPostDirectional() == null)
    {
      return true;
    }
    else if (input.getPreDirectional() != null &&
             input.getPostDirectional() != null &&
             ((record.getPreDirectional() == null && record.getPostDirectional() != null) ||
              (record.getPreDirectional() != null && record.getPostDirectional() == null)))
    {
      return false;
    }
    else if (record.getPreDirectional() != null &&
             record.getPostDirectional() != null &&
             ((input.getPreDirectional() == null && input.getPostDirectional() != null) ||
              (input.getPreDirectional() != null && input.getPostDirectional() == null)))
    {
      return false;
    }
    else if (record.getPreDirectional() != null &&
             record.getPostDirectional() != null &&
             input.getPreDirectional() != null &&
             input.getPostDirectional() != null)
    {
      return (testDirectionals(input.getPreDirectional(), record.getPreDirectional()) &&
              testDirectionals(input.getPostDirectional(), record.getPostDirectional()));
    }

    // single directional test
    if (input.getPreDirectional() != null)
    {
      if (record.getPreDirectional() == null && record.getPostDirectional() == null)
        return false;

      // For example, input pre "O" against record post "W" passes, because "O" translates to "W".
      if (testDirectionals(input.getPreDirectional(), record.getPreDirectional()) ||
          testDirectionals(input.getPreDirectional(), record.getPostDirectional()))
        return true;
    }
    else if (input.getPostDirectional() != null)
    {
      if (record.getPreDirectional() == null && record.getPostDirectional() == null)
        return false;

      if (testDirectionals(input.getPostDirectional(), record.getPreDirectional()) ||
          testDirectionals(input.getPostDirectional(), record.getPostDirectional()))
        return true;
    }

    return false;
  }

  /**
   * Null matches only null. Otherwise the two must be equal as given or after translation, e.g.
   * "SO" and "SW" both become "SW".
   */
  private boolean testDirectionals(String dir1, String dir2)
  {
    if (dir1 == null)
    {
      if (dir2 == null)
        return true;
      else
        return false;
    }

    if (dir2 == null)
      return false;

    if (dir1.equals(dir2))
      return true;

    String translatedDir1 = translateDir(dir1);
    String translatedDir2 = translateDir(dir2);
    return translatedDir1.equals(translatedDir2);
  }

  private String translateDir(String dir)
  {
    // Listed directionals are returned as they are, other values are looked up in the translation
    // map, and unknown values pass through unchanged.
    if (unTranslatableDirs.contains(dir))
    {
      return dir;
    }
    else
    {
      String translated = (String)m_dirTranslations.get(dir);
      if (translated != null)
        return translated;
      else
        return dir;
    }
  }

  /**
   * Types are compared as exact strings, with no translation. When the input has both a pre and a
   * post type, only the pre type is compared. An input with no types fails against a record that
   * has any, because it falls through to the final false.
   */
  private boolean testTypes(CAN_ParsedAddress input, CAN_ParsedAddress record)
  {
    if (input.getPreThoroughfareType() == null &&
        input.getPostThoroughfareType() == null &&
        record.getPreThoroughfareType() == null &&
        record.getPostThoroughfareType() == null)
    {
      return true;
    }

    // single test
    if (input.getPreThoroughfareType() != null)
    {
      if (record.getPreThoroughfareType() == null && record.getPostThoroughfareType() == null)
        return false;

      if (input.getPreThoroughfareType().equals(record.getPreThoroughfareType()) ||
          input.getPreThoroughfareType().equals(record.getPostThoroughfareType()))
        return true;
    }
    else if (input.getPostThoroughfareType() != null)
    {
      if (record.getPreThoroughfareType() == null && record.getPostThoroughfareType() == null)
        return false;

      if (input.getPostThoroughfareType().equals(record.getPreThoroughfareType()) ||
          input.getPostThoroughfareType().equals(record.getPostThoroughfareType()))
        return true;
    }

    return false;
  }

  private double getThreshold()
  {
    // Mod 8 raises the bar to 0.85 because prepareForScoring also drops articles in that case.
    if (applyMod(8))  // scoring ignores all articles
      return SCORE_NO_ARTICLES_THRESHOLD;
    else
      return SOUNDEX_MAINADDRESS_THRESHOLD;
  }

  /**
   * If either name has numbers, the prepared main addresses must be equal exactly. Otherwise
   * MergeUtilities.score must strictly exceed the mode's threshold.
   */
  private boolean testMainAddresses(CAN_ParsedAddress input, CAN_ParsedAddress record)
  {
    String inputMainAddress = prepareForScoring(input.getMainAddress());
    String recordMainAddress = prepareForScoring(record.getMainAddress());

    if (!(hasNumbers(input) || hasNumbers(record)))  // neither street name contains numbers
    {
      // make sure score exceeds threshold
      return (MergeUtilities.score(inputMainAddress, recordMainAddress) > getThreshold());
    }
    else
    {
      // otherwise both must be the same
      return inputMainAddress.equals(recordMainAddress);
    }
  }

  private boolean hasNumbers(CAN_ParsedAddress parsed)
  {
    // True when the parser flags a numbered road or numeric name, or when any character of the
    // main address is a digit.
    if (parsed.isNumberedRoad() || parsed.isNumericStreetName())
      return true;

    char[] chars = parsed.getMainAddress().toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      if (Character.isDigit(chars[i]))
        return true;
    }

    return false;
  }

  // must consist of a series of words
  private String prepareForScoring(String str)
  {
    // Both names pass through here so they are normalised the same way. Mod 8 strips articles;
    // otherwise mod 512 first deletes apostrophes, and the string is then re-tokenised on
    // apostrophe, space, hyphen and period.
    if (applyMod(8))  // scoring ignores all articles
    {
      return MergeUtilities.stripArticles(str);
    }
    else
    {
      if (applyMod(512))  // article concatenated to token; drop the apostrophes
        str = StringUtilities.stripString(str, "'");

      StringWithTokens tokens = new StringWithTokens(str, "' -.");
      return tokens.toString();
    }
  }

  private Collection combineFilteredOutput(Collection leftPasses, Collection rightPasses)
  {
    // If either side is null the other is returned as is, and it may be null too.
    if (leftPasses == null)
      return rightPasses;
    else if (rightPasses == null)
      return leftPasses;

    // Left results come first; right results are appended only when not already present by equals,
    // so the check is a linear scan per record.
    Collection combined = new LinkedList();
    combined.addAll(leftPasses);
    for (Iterator iterator = rightPasses.iterator(); iterator.hasNext();)
    {
      ICombinedRecord record = (ICombinedRecord)iterator.next();
      if (!combined.contains(record))
        combined.add(record);
    }

    return combined;
  }


  /**
   * A single record is returned as is. With more records, their rebuilt street names are collected
   * in a set to count the distinct names.
   */
  private Collection testForUniqueStreets(Collection records, String province, String FSA, String streetName)
  {
    if (records == null || records.isEmpty())
      return null;
    else if (records.size() == 1)
      return records;

    Set names = new HashSet();
    for (Iterator iterator = records.iterator(); iterator.hasNext();)
    {
      ICombinedRecord record = (ICombinedRecord)iterator.next();
      String canPostName = m_streetNameBuilder.makeStreetString(record.getStreetElements(), true, false, false, false,
                                                                "QC".equals(record.getStandardElements().getProvinceCode()));

      names.add(canPostName);
    }

    // All records name the same street, so the whole list is kept.
    if (names.size() == 1)
      return records;

    // Different street names make the match ambiguous, so they are logged with the lookup values
    // and null is returned.
    DataCreationLogger.getLogger().logInternalError("Unable to make unique street name, looking for: " +
                                                    province + '\t' + FSA + '\t' + streetName);
    for (Iterator iterator = names.iterator(); iterator.hasNext();)
      DataCreationLogger.getLogger().logInternalError('\t' + (String)iterator.next());
    DataCreationLogger.getLogger().logInternalError("");
    return null;
  }

  /**
   * Null when no modified street string can be made or it is blank. Modes 0, 1, 3 and 5 use
   * collator keys and modes 2 and 4 use soundex keys, matching the index type opened for each
   * mode.
   */
  private MapMarkerIndexKey makeMergeKey(String province, String FSA, String streetName)
  {
    String keyStreet = makeStreetString(streetName);
    if (keyStreet == null || keyStreet.trim().length() == 0)
      return null;  // can't make it

    // prefix and main street
    switch (m_currentMode)
    {
      case 0:
      case 1:
      case 3:
      case 5:
        return new CollatorMergeKey(province, FSA, keyStreet);
      case 2:
      case 4:
        return new MergeSoundexKey(province, FSA, keyStreet);
      default:
        return null;
    }
  }

  /**
   * A null key skips the index search and yields null.
   */
  private MapMarkerIndexMultiValue search(MapMarkerIndexKey key) throws IOException
  {
    if (key == null)
      return null;
    else
      return (MapMarkerIndexMultiValue)m_indexes[m_currentMode].search(key);
  }

  /**
   * Returns null unless some modification was applied. A mask of 0 counts as applied because
   * applyMods returns true for it. For example, with a mask of exactly 16, articles are stripped
   * and applyMods returns false, yet the name is still used.
   */
  private String makeStreetString(String streetName)
  {
    // adjust based on mode and mods
    boolean bModApplied = false;

    if (applyMod(16))  // strip articles
    {
      // Articles are stripped from the upper-cased text before parsing, so the parser never sees
      // them.
      streetName = MergeUtilities.stripArticles(streetName.toUpperCase());  // applied before parsing
      bModApplied = true;
    }
    CAN_ParsedAddress output = MergeUtilities.parse(streetName);
    if (output == null)
      return null;

    // adjust based on mods
    bModApplied = applyMods(output) || bModApplied;
    if (!bModApplied)
      return null;

    // Only when the mask is exactly 16: a name with a French ordinal and no post type has its pre
    // type moved to the post position.
    if (m_currentMod - 16 == 0 &&
        output.hasFrenchOrdinal() &&
        output.getPostThoroughfareType() == null)
    {
      output.setPostThoroughfareType(output.getPreThoroughfareType());
      output.setPreThoroughfareType(null);
    }

    // adjust based on mode
    if (m_currentMode == 2 || m_currentMode == 4)
    {
      output.setPreDirectional(null);
      output.setPreThoroughfareType(null);
      output.setPostThoroughfareType(null);
      output.setPostDirectional(null);
    }
    // Mode 3 keeps only names without directionals; any that remain here mean no lookup.
    if (m_currentMode == 3 && (output.getPreDirectional() != null || output.getPostDirectional() != null))  // need all directionals stripped
      return null;
    // Mode 5 drops the types but keeps the directionals.
    if (m_currentMode == 5)
    {
      output.setPreThoroughfareType(null);
      output.setPostThoroughfareType(null);
    }

    // The last argument is true for modes 1, 2, 4 and 5 and false for modes 0 and 3.
    return MergeUtilities.makePostParseString(output, true,
                                              m_currentMode == 2 || m_currentMode == 4 ||
                                              m_currentMode == 1 || m_currentMode == 5);
  }

  private boolean applyMods(CAN_ParsedAddress parsed)
  {
    // With no modifications the parsed name is used as is.
    if (m_currentMod == 0)  // no mods to apply
      return true;

    // Each bit is tested on its own in a fixed order, and later steps see the changes of earlier
    // ones. With a post type "ST" and mask 34, mod 2 moves it to the pre position and mod 32 moves
    // it straight back, yet both count as applied.
    boolean bModApplied = false;

    // roman numerals in main address
    // need to append an s
    if (applyMod(1) &&
        !parsed.isNumberedRoad() && !parsed.isNumericStreetName() &&
        !parsed.hasEnglishOrdinal() && !parsed.hasFrenchOrdinal() &&
        !parsed.getMainAddress().endsWith("S"))
    {
      // Mod 1 appends "S" to a non-numeric main address that does not already end in "S".
      parsed.setMainAddress(parsed.getMainAddress() + "S");
      bModApplied = true;
    }

    // remove french ordinal in main address
    // move thT from post to pre; set main; adjust flags
    if (applyMod(4) &&
        parsed.hasFrenchOrdinal() && parsed.getPostThoroughfareType() != null)
    {
      // Mod 4 strips the French ordinal, moves the post type to the pre position and marks the
      // name as a numbered road.
      String mainAddress = MergeUtilities.stripFrenchOrdinal(parsed.getMainAddress());
      parsed.setMainAddress(mainAddress);
      parsed.setPreThoroughfareType(parsed.getPostThoroughfareType());
      parsed.setPostThoroughfareType(null);
      parsed.setHasFrenchOrdinal(false);
      parsed.setNumberedRoad(true);
      parsed.setNumericStreetName(false);
      bModApplied = true;
    }

    // move certain post street types into the pre
    if (applyMod(2) &&
        parsed.getPreThoroughfareType() == null &&
        parsed.getPostThoroughfareType() != null &&
        m_frenchEnglishTypes.contains(parsed.getPostThoroughfareType()))
    {
      parsed.setPreThoroughfareType(parsed.getPostThoroughfareType());
      parsed.setPostThoroughfareType(null);
      bModApplied = true;
    }

    // move French Rang from pre to post and make the main address a French ordinal
    if (applyMod(64) && "RANG".equals(parsed.getPreThoroughfareType()) &&
        parsed.isNumberedRoad())
    {
      // Mod 64 appends "E" to a numbered RANG road and moves RANG to the post position, marking
      // the name as a French ordinal.
      parsed.setMainAddress(parsed.getMainAddress() + "E");
      parsed.setPostThoroughfareType(parsed.getPreThoroughfareType());
      parsed.setPreThoroughfareType(null);
      parsed.setHasFrenchOrdinal(true);
      parsed.setNumberedRoad(false);
      parsed.setNumericStreetName(true);
      bModApplied = true;
    }

    // move certain pre street types into the post position
    if (applyMod(32) && m_frenchEnglishTypes.contains(parsed.getPreThoroughfareType()))
    {
      // Mod 32 moves a listed pre type to the post position.
      parsed.setPostThoroughfareType(parsed.getPreThoroughfareType());
      parsed.setPreThoroughfareType(null);
      bModApplied = true;
    }

    // remove English ordinal
    if (applyMod(128) && parsed.hasEnglishOrdinal())
    {
      // Mod 128 strips the English ordinal and marks the name as a numbered road.
      parsed.setMainAddress(MergeUtilities.stripEnglishOrdinal(parsed.getMainAddress()));
      parsed.setHasEnglishOrdinal(false);
      parsed.setNumberedRoad(true);
      parsed.setNumericStreetName(false);
      bModApplied = true;
    }

    // move post thT to pre thT, always and only when there is an empty space
    if (applyMod(256) &&
        parsed.getPostThoroughfareType() != null && parsed.getPreThoroughfareType() == null)
    {
      // Mod 256 moves any post type to the pre position, but only when the pre position is empty.
      parsed.setPreThoroughfareType(parsed.getPostThoroughfareType());
      parsed.setPostThoroughfareType(null);
      bModApplied = true;
    }

    // switch pre/post directionals
    if (applyMod(1024) &&
        (parsed.getPreDirectional() != null || parsed.getPostDirectional() != null))
    {
      // Mod 1024 swaps pre and post directionals when at least one is present.
      String tmp = parsed.getPreDirectional();
      parsed.setPreDirectional(parsed.getPostDirectional());
      parsed.setPostDirectional(tmp);
      bModApplied = true;
    }

    // strip articles and append them to tokens; no change needed here
    if (applyMod(512) && parsed.getMainAddress().indexOf('\'') != -1)
      bModApplied = true;

    // do nothing for this one; just set the flag
    // the scoring method will take care of it if necessary
    if (applyMod(8))
      bModApplied = true;

    // try removing ending Ss
    if (applyMod(2048))
    {
      // Mod 2048 removes one trailing "S" only when the main address is longer than one character:
      // "ELMS" becomes "ELM", but "S" is left alone.
      if (parsed.getMainAddress().length() > 1 && parsed.getMainAddress().endsWith("S"))
      {
        parsed.setMainAddress(parsed.getMainAddress().substring(0, parsed.getMainAddress().length() - 1));
        bModApplied = true;
      }
    }

    // remove any trailing post thorough fare type
    if (applyMod(4096) && parsed.getPostThoroughfareType() != null)
    {
      // Mod 4096 drops the post type.
      parsed.setPostThoroughfareType(null);
      bModApplied = true;
    }

    // expand numbers only at the beginning
    if (applyMod(8192))
    {
      // Mod 8192 counts as applied only if expandNumbers reports a change.
      bModApplied = MergeUtilities.expandNumbers(parsed, false) || bModApplied;
    }

    // expand suffixed numbers
    if (applyMod(16384))
    {
      // Mod 16384 is the same call with the suffixed flag set.
      bModApplied = MergeUtilities.expandNumbers(parsed, true) || bModApplied;
    }

    // remove any directionals
    if (applyMod(32768))
    {
      if (parsed.getPreDirectional() != null || parsed.getPostDirectional() != null)
      {
        // Mod 32768 drops both directionals when either is present.
        parsed.setPreDirectional(null);
        parsed.setPostDirectional(null);
        bModApplied = true;
      }
    }

    // False means no requested bit changed anything, so makeStreetString returns null and no
    // search is made.
    return bModApplied;
  }

  private boolean applyMod(int mod)
  {
    // For example, mask 24 (8 plus 16) makes applyMod(8) and applyMod(16) true and applyMod(4)
    // false.
    return ((m_currentMod & mod) != 0);
  }

  /**
   * Mode 0 until setMode is called.
   */
  private int m_currentMode = 0;
  /**
   * Modification bit mask; it stays 0 until setMode is called.
   */
  private int m_currentMod;
  /**
   * Only read by getMergeData; setMode sets it to false.
   */
  private boolean m_bUniqueOutputStreets;
  private StreetNameBuilder m_streetNameBuilder;
  private IPostalRecordFilter m_filter;
  private boolean m_bPreFilterRecords;  // whether the filter is to be applied
  /**
   * When false, getMergeData returns null for FSAs whose second character is '0'.
   */
  private boolean m_bAllowRuralFSAs;
  /**
   * Filled by openIndexes and null before open, which setMode depends on.
   */
  private boolean[] m_modesSupported;
}
