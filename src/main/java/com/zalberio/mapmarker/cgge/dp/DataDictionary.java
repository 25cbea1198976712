package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.address.InternalUnitAddress;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DataDictionary implements IDataDictionary {

  public static final String KEY_ALLOWED_DATASETS = "allowed_datasets";
  public static final String KEY_ALLOWED_DATASETS_LIST = "allowed_datasets_list";
  // The local dictionary path for this data dictionary
  private String m_dataPath; // set when dataset loaded
  private String m_country;
  private String m_language;
  private int m_dictionaryNumber;
  Map<Integer, List<DataSet>> m_dataSets;

  /**
   * Loads a search dictionary with the specified data directory path for a spcified dictionary number.
   * <p>Every ".adi" file in the directory is loaded as a data set and grouped by its dictionary type.
   * 
   * @param path
   *          Path to data dictionary directory
   * @param dictNumber
   *          Number of this dictionary
   * @throws CGGEDataIntializationException
   */
  public void loadDictionary(String path, int dictNumber)
    throws CGGEDataIntializationException {

    m_dictionaryNumber = dictNumber;

    try {
      File file = new File(path);
      String[] dataSetFiles = file.list(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          return name.endsWith(".adi");
        }
      });
      // File.list returns null when the path is not a readable directory; that and an empty match
      // both end in the same failure.
      int dataSetCount = (dataSetFiles == null) ? 0 : dataSetFiles.length;
      if (dataSetCount == 0) {
        throw new CGGEDataIntializationException(
          "Failed to find data files at " + path
        );
      }

      // Replaced on each load, so a second call drops the data sets of the first.
      m_dataSets = new HashMap<Integer, List<DataSet>>(3);

      for (int i = 0; i < dataSetCount; i++) {
        String fileName = dataSetFiles[i];
        String name = fileName.substring(0, fileName.length() -
                                         ".adi".length());

        // Each file's name without ".adi" names the data set; files are taken in the order
        // File.list returns them, which sets each set's index within its type.
        DataSet dataSet = DataSet.getInstance(
          path,
          name,
          dictNumber,
          0
        );
        IDictionaryMetaData md = dataSet.getMetaData();
        int dictType = md.getDictionaryType();
        // The codes are those of the data sets' metadata; data sets of different codes leave
        // them null, as for a multi-country dictionary.
        m_country = (i == 0 || StringUtils.equals(m_country, md.getCountry())) ? md.getCountry() : null;
        m_language = (i == 0 || StringUtils.equals(m_language, md.getLanguage())) ? md.getLanguage() : null;
        // Data sets of the same dictionary type share one list, keyed by the type from their
        // metadata.
        List<DataSet> dataSets = ListUtils.addToList(m_dataSets.get(
          dictType), dataSet);
        m_dataSets.put(
          dictType,
          dataSets
        );
        // The number is the data set's index within its type's list, which getDataSet(DataSetInfo)
        // and getSacsForArea use to find it again, so it must be set right after the add and the
        // list never reordered.
        dataSet.getDataSetInfo().setDataSetNumber(dataSets.size() - 1);
        if (!dataSet.loadData(
          path,
          name)) {
          throw new CGGEDataIntializationException(
            "Failed to load dataset " + name + " at " + path
          );
        }

      }
      // The path is recorded only after every data set loaded; on any failure it keeps its earlier
      // value.
      m_dataPath = path;
    }
    catch (Exception e) {
      throw new CGGEDataIntializationException(e);
    }
  }

  @Override
  public String getDictionaryPath() {
    return m_dataPath;
  }

  /**
   * Returns country code for this data dictionary
   */
  @Override
  public String getCountry() {
    return m_country;
  }

  /**
   * Returns language code for this data dictionary
   */
  @Override
  public String getLanguage() {
    return m_language;
  }

  /**
   * Finds the dictionary area terms matching the given search words in all searchable data sets of a dictionary type.
   * 
   * @param dictionaryType
   *          dictionary type to search
   * @param searchWords
   *          words to match
   * @param type
   *          field type of the area
   * @param minQuality
   *          minimum match quality
   * @param options
   *          geocode options used to filter data sets
   * @return matching area terms, or null if none
   * @throws IOException
   */

  public List<DictionaryAreaTermItem> findAreaTerms(int dictionaryType,
    AddressWord[] searchWords
    , FieldType type
    , double minQuality
    , GeocodeOptions options
  ) throws IOException, DataNotInitialisedException {
    // Null or empty search words return null without touching any data set.
    int wordsLen = (searchWords == null) ? 0 : searchWords.length;
    List<DictionaryAreaTermItem> areaItems = null;

    if (wordsLen > 0) {
      List<DataSet> dataSets = m_dataSets.get(
        dictionaryType);
      if (dataSets != null) {
        //  get area terms for all data sets
        for (DataSet dataSet : dataSets) {
          if (canSearchDataset(
            dataSet,
            options)) {
            Collection<DictionaryAreaTermItem> curTerms = dataSet.
              findAreaTerms(
                searchWords,
                type, minQuality);

            areaItems = ListUtils.addToList(
              areaItems,
              curTerms);
          }
        }
      }
    }
    return areaItems;
  }

  /**
   * Finds the SACs for an area term in the given dictionary
   * @param dictType
   * @param area
   * @param options
   * @return The area with its SACs, or null if none were found
   */
  public DictionaryAreaSacs getSacsForArea(int dictType
    , DictionaryAreaTermItem area
    , GeocodeOptions options) throws DataNotInitialisedException {
    DictionaryAreaSacs dictAreaSacs = null;
    List<DataSet> dataSets = m_dataSets.get(dictType);
    if (dataSets != null) {
      // The area carries the index of the data set it came from; an index outside the list throws.
      DataSet dataSet = dataSets.get(area.getDataSetInfo().
                                     getDataSetNumber());
      // A null SAC array yields null rather than an empty result.
      int[] sacs = dataSet.getAreaSacs(area, options);
      if (sacs != null) {
        dictAreaSacs = new DictionaryAreaSacs(area, sacs);
      }
    }

    return dictAreaSacs;
  }

  /**
   * Finds all candidates in the given SACs of a data set matching the given dictionary address words.
   * 
   * @param dataSetInfo
   *          data set to search
   * @param sacs
   *          SACs to be processed
   * @param dictAddrWordList
   *          dictionary words to match
   * @param options
   * @exception CGGEInternalException
   *              Indicate fatal error in geocoder
   * @exception IOException
   *              Indicates something wrong with the underlying dictionaries, resulting in inability to finish the candidate fetch operation.
   */

  protected final Collection<InternalScoringAddress> findCandidates(
    DataSetInfo dataSetInfo,
    int[] sacs,
    List<DictionaryAddressWord> dictAddrWordList,
    GeocodeOptions options) throws CGGEInternalException, IOException {

    DataSet dataSet = getDataSet(
      dataSetInfo);
    List<InternalScoringAddress> cands = null;
    int sacItems = (sacs == null) ? 0 : sacs.length;
    // Every SAC is searched in the same single data set named by dataSetInfo.
    int dictNum = getDictionaryNumber();
    for (int sacNdx = 0; sacNdx < sacItems; sacNdx++) {
      Collection<InternalScoringAddress> curCands = dataSet.
        findCandidates(
      sacs[sacNdx],
      dictAddrWordList, options, dictNum);
      cands = ListUtils.addToList(cands, curCands);
    }
    if (cands != null) {
      // Candidates are stamped with the data set they came from so later geometry and field reads
      // find the same set.
      setDataTypeAndDictionaryNumber(cands, dataSetInfo);
    }
    return cands;
  }

  private void setDataTypeAndDictionaryNumber(List<InternalScoringAddress>
                                              cands, DataSetInfo dataSetInfo) {
    if (cands != null) {
      for (InternalScoringAddress cand : cands) {
        setDataTypeAndDictionaryNumber(cand, dataSetInfo);
      }
    }
  }

  /**
   * Street, every range and every unit under it all get the same data set info.
   */
  private void setDataTypeAndDictionaryNumber(InternalScoringAddress cand,
    DataSetInfo dataSetInfo) {
    InternalStreetAddress address = cand.getInternalStreetAddress();
    address.setDataSetInfo(
      dataSetInfo);
    // set internal address details
    List<InternalRangeAddress> rangeList = address.getRangeList();
    if (rangeList != null) {
      Iterator<InternalRangeAddress> rangeIt = rangeList.iterator();
      while (rangeIt.hasNext()) {
        InternalRangeAddress range = rangeIt.next();
        range.setDataSetInfo(dataSetInfo);
        List<InternalUnitAddress> unitList = range.getUnits();
        if (unitList != null) {
          Iterator<InternalUnitAddress> unitIt = unitList.iterator();
          while (unitIt.hasNext()) {
            InternalUnitAddress unit = unitIt.next();
            unit.setDataSetInfo(dataSetInfo);
          }
        }
      }
    }

  }

  public List<DictionaryAddressWord> getMatchingWords(int dictType,
    AddressWord word,
    FieldType type,
    double minQuality,
    GeocodeOptions options) throws DataNotInitialisedException {
    List<DictionaryAddressWord> retDictAddrWordList = null;
    List<DataSet> dataSets = m_dataSets.get(dictType);
    if (dataSets != null) {
      for (DataSet dataSet : dataSets) {
        if (canSearchDataset(
          dataSet,
          options)) {
          List<AddressWord> addrWords = dataSet.getMatchingWords(word, type,
            minQuality);
          int wordSize = (addrWords == null) ? 0 : addrWords.size();
          if (wordSize > 0) {
            if (retDictAddrWordList == null)
              retDictAddrWordList = new ArrayList<DictionaryAddressWord>(
                wordSize);
            DataSetInfo dataSetInfo = dataSet.getDataSetInfo();
            for (int wordNdx = 0; wordNdx < wordSize; wordNdx++) {
              AddressWord addrWord = addrWords.get(
                wordNdx);
              DictionaryAddressWord dictWord = new DictionaryAddressWord(
                addrWord, word);
              // Match quality is copied from the dictionary word, not the search word.
              dictWord.setMatchQuality(addrWord.m_quality);
              dictWord.setDataSetInfo(
                dataSetInfo);
              retDictAddrWordList.add(
                dictWord);
            }
          }
        }
      }
    }
    return retDictAddrWordList;
  }

  /**
   * A name list under KEY_ALLOWED_DATASETS takes precedence; the DataSetInfo list is consulted
   * only when no name list is set.
   */
  private boolean canSearchDataset(DataSet dataSet, GeocodeOptions options) {
    // Check to see if dataset name filtering is enabled
    @SuppressWarnings("unchecked")
    List<String> dataSetList = (List<String>) options.get(
      KEY_ALLOWED_DATASETS);
    boolean flag = true;
    if (dataSetList != null) {
      String dataSetName = dataSet.getDataSetInfo().getName();

      // Names match case-insensitively; a data set with an empty name never matches, and an empty
      // list allows every data set since the loop never clears the flag.
      for (String string : dataSetList) {
        if (!StringUtils.isEmpty(dataSetName)
            && dataSetName.equalsIgnoreCase(string)) {
          flag = true;
          break;
        }
        flag = false;
      }
    }
    else {
      flag = canSearchAllowedDataset(
        dataSet,
        options);
    }

    return flag;
  }

  private boolean canSearchAllowedDataset(DataSet dataSet,
                                          GeocodeOptions options) {
    // Check to see if dataset info filtering is enabled
    boolean flag = true;
    @SuppressWarnings("unchecked")
    List<DataSetInfo> dataSetList = (List<DataSetInfo>) options.get(
      KEY_ALLOWED_DATASETS_LIST);
    // With a list set, only data sets whose info is contained in it may be searched; without one,
    // all may.
    if (dataSetList != null) {
      if (dataSetList.contains(
        dataSet.getDataSetInfo()
        )) {
        flag = true;
      }
      else {
        flag = false;
      }
    }
    return flag;
  }

  /* (non-Javadoc)
   * @see com.zalberio.mapmarker.cgge.dp.IDataDictionary#getDictionaryNumber()
   */
  @Override
  public int getDictionaryNumber() {
    return m_dictionaryNumber;
  }

  public List<DirectPosition> getGeometry(DataSetInfo dataSetInfo,
                                          InternalAddress addr) throws
    CGGEInternalException, IOException {
    return getDataSet(
      dataSetInfo
      ).
      getGeometry(
        addr);
  }

  /**
   * Always returns the first data set of the type; throws when the type was never loaded.
   */
  private DataSet getDataSet(int geocodeType) throws CGGEInternalException {
    List<DataSet> dataSets = m_dataSets.get(
      geocodeType);
    if (dataSets == null)
      throw new CGGEInternalException("Data for type " + geocodeType +
                                      " not loaded");
    return (dataSets.get(0));
  }

  public boolean isSupportedType(int geocodeType) {
    return m_dataSets.get(
      geocodeType) != null;
  }

  public IDictionaryMetaData getMetaData(DataSetInfo dataSetInfo) throws
    CGGEInternalException {

    return getDataSet(dataSetInfo).getMetaData();
  }

  /**
   * Returns searchable metadata for the specified supported geocoding type
   */
  public IDictionaryMetaData getMetaData(int type) throws
    CGGEInternalException {
    return getDataSet(
      type
      ).
      getMetaData();
  }

  /**
   * Reads the additional fields of an address from its data set
   * @throws CGGEInternalException
   * @throws IOException
   */
  public void readAdditionalFields(DataSetInfo dataSetInfo, InternalAddress addr) throws IOException, CGGEInternalException {
    getDataSet(
      dataSetInfo
    ).readAdditionalFields(
      addr
    );

  }

  /**
   * Flattens the data sets of all types into one list; null before any load.
   */
  public Collection<DataSet> getDataSets() {
    if (m_dataSets != null) {
      List<DataSet> dataSets = null;
      Collection<List<DataSet>> dataSetCol = m_dataSets.values();
      Iterator<List<DataSet>> it = dataSetCol.iterator();
      while (it.hasNext()) {
        dataSets = ListUtils.addToList(dataSets, it.next());
      }
      return dataSets;
    }
    return null;
  }

  @Override
  public List<Integer> getSupportedGeocodeTypes() {
    if (m_dataSets != null) {
      return new ArrayList<Integer>(m_dataSets.keySet());
    }
    return null;
  }

  /**
   * Returns true if this is a user dictionary
   */
  @Override
  public boolean isUserDictionary() {

    Collection<DataSet> dataSets = getDataSets();
    if (dataSets != null && dataSets.size() > 0) {
      for (DataSet dataSet : dataSets) {
        if (dataSet.getMetaData().isUserDictionary())
          return true;
      }
    }

    return false;
  }

  @Override
  public List<InternalStreetAddress> retrieveReverseGeocodeCandidates(
    int dictionaryType,
    DirectPosition position,
    Length length,
    GeocodeOptions options,
    IDataManager dataManager) throws
    DataAccessRuntimeException,
    FatalDataAccessRuntimeException,
    CGGEInternalException {

    // type 0 searches the data sets of all dictionary types
    if (dictionaryType == 0) {
      Iterator<List<DataSet>> it = m_dataSets.values().iterator();
      List<InternalStreetAddress> cands = null;
      while (it.hasNext()) {
        List<InternalStreetAddress> curCands = retrieveReverseGeocodeCandidates(
          it.next(),
          position,
          length,
          options,
          dataManager);
        cands = ListUtils.addToList(cands, curCands);
      }
      return cands;
    }
    else {
      // An unloaded type gives a null list, which yields null candidates.
      return retrieveReverseGeocodeCandidates(m_dataSets.get(dictionaryType),
                                              position,
                                              length,
                                              options,
                                              dataManager);
    }
  }

  private List<InternalStreetAddress> retrieveReverseGeocodeCandidates(
    List<DataSet> dataSets,
    DirectPosition position,
    Length distance,
    GeocodeOptions options,
    IDataManager dataManager) throws
    DataAccessRuntimeException,
    FatalDataAccessRuntimeException, CGGEInternalException {
    // A one-element array lets each data set read and tighten the closest distance found so far,
    // shared across the sets of this list. It starts at Double.MAX_VALUE so the first candidate
    // always counts as closer.
    double[] closestCandidateDistance = new double[1];
    closestCandidateDistance[0] = Double.MAX_VALUE;
    List<InternalStreetAddress> cands = null;
    if (dataSets != null) {
      for (DataSet dataSet : dataSets) {
        if (dataSet.isReverseGeocodeSupported()) {
          List<InternalStreetAddress> curCands =
            dataSet.retrieveReverseGeocodeCandidates(position, distance,
                                                     options, dataManager,
                                                     closestCandidateDistance);
          cands = ListUtils.addToList(cands, curCands);
        }
      }
    }
    return cands;
  }

  @Override
  public boolean isReverseGeocodeSupported(int dictionaryType) {
    // type 0 checks the data sets of all dictionary types
    if (dictionaryType == 0) {
      Iterator<List<DataSet>> it = m_dataSets.values().iterator();
      while (it.hasNext()) {
        if (isReverseGeocodeSupported(
          it.next()
          )) {
          return true;
        }
      }
      return false;
    }

    return isReverseGeocodeSupported(m_dataSets.get(
      dictionaryType));

  }

  private boolean isReverseGeocodeSupported(List<DataSet> dataSets) {
    if (dataSets != null) {
      for (DataSet dataSet : dataSets) {
        if (dataSet.isReverseGeocodeSupported())
          return true;
      }
    }
    return false;
  }

  /**
   * Looks up by geocode type and then by data set index; an unloaded type throws a
   * NullPointerException.
   */
  private DataSet getDataSet(DataSetInfo info) {
    List<DataSet> dataSets = m_dataSets.get(info.getGeocodeType());
    return dataSets.get(info.getDataSetNumber());

  }

  /**
   * Returns data sets for a dictionary type
   * @param dictionaryType
   * @return List<DataSet>
   */
  public List<DataSet> getDataSets(int dictionaryType) {
    return m_dataSets.get(dictionaryType);
  }

  /**
   * Returns the SAC search fields of all data sets of a dictionary type, without duplicates
   */
  public List<FieldType> getSACSearchFields(int dictionaryType) {

    List<DataSet> dataSets = getDataSets(dictionaryType);
    List<FieldType> sacSearchFields = null;
    // Throws a NullPointerException when the dictionary type was never loaded.
    for (DataSet dataSet : dataSets) {
      IDictionaryMetaData md = dataSet.getMetaData();
      sacSearchFields = ListUtils.addToList(sacSearchFields, md.
                                            getSacSearchFields());
    }
    // The result can't be modified; callers must copy it to change it.
    ListUtils.removeDuplicates(sacSearchFields);
    return Collections.unmodifiableList(sacSearchFields);

  }

  /**
   * Returns the address search fields of all data sets of a dictionary type, without duplicates
   */
  public List<FieldType> getAddressSearchFields(int dictionaryType) {
    List<DataSet> dataSets = getDataSets(dictionaryType);
    List<FieldType> addrSearchFields = null;
    // Search fields of all data sets of the type are merged before duplicates are removed.
    for (DataSet dataSet : dataSets) {
      IDictionaryMetaData md = dataSet.getMetaData();
      addrSearchFields = ListUtils.addToList(addrSearchFields, md.
                                             getSearchFields());
    }
    ListUtils.removeDuplicates(addrSearchFields);
    return Collections.unmodifiableList(addrSearchFields);

  }

}
