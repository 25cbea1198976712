/*
 * Extends the base area sub-tries with one extra try for area name 3. After the base
 * generateAreaSubTries reports no further try, the shared counter m_areaSubTryCount selects this
 * try. The try joins the area name 3 words into one, writes the re-parsed result back into the
 * parsed address and looks it up as a new search area list.
 */
package com.zalberio.mapmarker.ARE.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.CGGEParser;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AREStreetGeocodingHelper extends CGGEStreetGeocodingHelper {

  List<DictionaryAddressWord> searchWordList = null;


  /**
   * This method overides the CGGEStreetGeocodingHelper generateAreaSubTries.
   * Once the base sub tries are exhausted, it adds one more try in which the
   * words of area name 3 are joined into a single word and looked up again.
   */
  @Override
  protected boolean generateAreaSubTries(IDataManager dataManager,
      ParsedAddress parsedAddress, GeocodeOptions options,
      InternalCandidateList allCandidates)
      throws DataFetchException, CGGEInternalException,
      DataNotInitialisedException {

    boolean flag = super.generateAreaSubTries(dataManager, parsedAddress,
        options, allCandidates);

    // At a counter of 28 the extra try runs once and advances the counter to 29, so the next call
    // with no base try left reaches the default branch and returns false.
    if (!flag && m_areaSubTryCount > 27) {

      boolean separateAreaFields = parsedAddress.isSeparateAreaFields();
      List<DictionaryAreaTermItem> areaList = null;

      switch (m_areaSubTryCount) {
      case 28:
        m_areaSubTryCount++;

        if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE)
            && separateAreaFields) {

          AddressWord[] lookUpAreaWords = null;
          if (separateAreaFields) {

            lookUpAreaWords = parsedAddress
                .getField(FieldType.AREA_NAME_3_FIELD_TYPE);

            if (lookUpAreaWords != null && lookUpAreaWords.length > 0) {

              // Words are joined with no separator and empty ones are skipped, so SAN and JUAN
              // become SANJUAN.
              StringBuilder concatTown = new StringBuilder();

              for (int i = 0; i < lookUpAreaWords.length; ++i) {
                AddressWord addressWord = lookUpAreaWords[i];
                if (!StringUtils.isEmpty(addressWord.getWord())) {
                  concatTown.append(addressWord.getWord());
                }
              }

              CGGEParser parser = (CGGEParser) getHandler().getParser();
              // The joined text is re-split by the handler's parser and replaces the area name 3
              // field of the parsed address itself, and the lookup reads the field back from
              // there.
              parsedAddress.setField(FieldType.AREA_NAME_3_FIELD_TYPE,
                  parser.getAddressWords(concatTown.toString()));
              lookUpAreaWords = parsedAddress
                  .getField(FieldType.AREA_NAME_3_FIELD_TYPE);
              AddressWord[] inputWords = lookUpAreaWords;
              final double f1 = 1.0;
              areaList = findAreaList(inputWords,
                  FieldType.AREA_NAME_3_FIELD_TYPE, f1, dataManager, options);

              if (m_streetTryCaseMap != null && !m_streetTryCaseMap.isEmpty()) {
                m_streetTryCaseMap.clear();
              }
            }
          }
        }
        // The case reports a further try even when no lookup happened: area name 3 is not
        // searchable, the area fields are not separate, or the field is empty.
        flag = true;
        break;
      default:
        flag = false;// probably unnecessary
        break;
      }

      // Only a non-empty lookup result is passed to setSearchAreaList.
      if (areaList != null && areaList.size() > 0) {
        setSearchAreaList(areaList);
        flag = true;
      }
    }
    return flag;
  }
}
