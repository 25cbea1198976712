package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;

import java.util.Properties;

public class MultiRecordPostInfoDataSourceRecordConvertorImpl
    extends AbstractDataSourceRecordConvertor {

  public MultiRecordPostInfoDataSourceRecordConvertorImpl(Properties dataProperties) {
    super(dataProperties);
  }

  /**
   * Accepts a IDataSourceRecord as input returns a non-null Object reference if
   * the input is successfully converted to some type of type dependant
   * data product record.<br>
   * The actual type of the converted object must be recognized for the
   * data processor that will consume the product (MapMarker libraries support
   * AreaInfo, Street, Onecity and Postinfo products.)
   * @param inputData IDataSourceRecord
   * @throws DataCreationException
   * @return Object may return null if data couldn't be converted
   */
  @Override
  public Object convert(IDataSourceRecord inputData) throws DataCreationException {
    // A null input flushes records still queued in the base class, one per call, until null comes
    // back.
    Object result;

    // a null input drains any pending records
    if (inputData == null) {
      if (hasNextDataRecord()) {
        result = getNextDataRecord();
      } else {
        result = null;
      }
    } else {

      // Any other record type here causes a ClassCastException.
      IPostInfoDataSourceRecord input = (IPostInfoDataSourceRecord)inputData;
      PostInfoRecord baseRecord=null;
      try {
      baseRecord = makePostInfoRecord(input);
      }
      catch(DataSourceException DSEx) {
        throw new DataCreationException(DataCreationException.POSTINFO_RECORD,
                                        DSEx);
      }
      // Records without postCode1 are skipped rather than treated as an error, and so are records
      // whose key fails.
      if(baseRecord == null) {
      	 return null;
      }

      // make a store key for the record now...
      MapMarkerIndexKey key = makePostInfoIndexKey(baseRecord);
      if(key == null) {
        return null;
      }
      // make up the multirecord if the record's key is valid
      result = new MMJPostInfoRecord(baseRecord,key);
    }

    return result;
  }

  /**
   * This method can be overwritten in derived classes to customize the
   * conversion of the precision value.
   * @param precision int
   * @return byte
   */
  protected byte convertPostInfoPrecisionToByteValue(int precision) {
	// Values outside -128..127 wrap around when cast to a byte.
	return ((byte)precision);
  }

  /**
   * This method can be overwritten in derived classes to customize postinfo
   * concrete record types.
   * @return PostInfoRecord
   */
  protected PostInfoRecord makePostInfoRecordType() {
    return new PostInfoRecord();
  }

  protected PostInfoRecord makePostInfoRecord(IPostInfoDataSourceRecord input)
      throws DataSourceException {
    PostInfoRecord record = makePostInfoRecordType();
	  // postCode1 is required because the index key is built from it.
	  if(!input.hasPostCode1() || !stringExists(input.getPostCode1())) {
	  	DataCreationLogger.getLogger().logInternalError(
          "PostInfoDataSourceRecordConvertorImpl:: makePostInfoRecord(): data source record must have postCode1 field.");
      return null;
	  }
    record.setPostalCode1(input.getPostCode1());
    if(input.hasPostCode2() && stringExists(input.getPostCode2())) {
      record.setPostalCode2(input.getPostCode2());
    }

    if(input.hasAreaName1() && stringExists(input.getAreaName1())) {
      record.setAreaName1(input.getAreaName1());
    }
    if(input.hasAreaName2() &&  stringExists(input.getAreaName2())) {
      record.setAreaName2(input.getAreaName2());
    }
    if(input.hasAreaName3() &&  stringExists(input.getAreaName3())) {
      record.setAreaName3(input.getAreaName3());
    }
    if(input.hasAreaName4() &&  stringExists(input.getAreaName4())) {
      record.setAreaName4(input.getAreaName4());
    }

    // A rank of zero or less is left unset, and values above 127 wrap around when cast to a byte.
    if(input.hasAreaNameRank() && (input.getAreaNameRank() > 0)) {
      record.setAreaRank(
          (byte)input.getAreaNameRank());
    }

    if(input.hasAreaNameRankingScore() && (input.getAreaNameRankingScore() > 0)) {
      record.setAreaRankingScore(
          (byte)input.getAreaNameRankingScore());
    }

    if(input.hasCentroid()) {
      record.setCentroid(input.getCentroid());
      if(input.hasPrecision()) {
        record.setPrecision(
        (convertPostInfoPrecisionToByteValue(input.getPrecision()))
         );
      } else {
         // With a centroid but no precision, 3 is used; with no centroid at all, precision is 0.
         record.setPrecision((byte)3); // default precision when the source gives none
      }
    } else {
      record.setPrecision((byte)0);
    }
    return record;
  }

  protected MapMarkerIndexKey makePostInfoIndexKey(
      PostInfoRecord record) {
    MapMarkerIndexKey key =
        new PostInfoIndexKey(new StandardPostalBase(record.getPostalCode1()));
    return key;
  }

}
