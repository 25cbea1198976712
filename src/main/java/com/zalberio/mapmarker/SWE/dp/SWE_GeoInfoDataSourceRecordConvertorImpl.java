/*
 * Turns a geo info source record into an SWE_GeoInfoRecord. The base convertor fills the record,
 * and the cast in makeGeoInfoRecord needs it to have been built through makeGeoInfoRecordType. The
 * area and alternate area names are then uppercased, a precision is set from the finest area name
 * present, and each slash-separated alternate string is moved into an array. SWE_BrowseFilter
 * reads these arrays through getAltAreaNameNArray. makeGeoInfoKey builds the index key from the
 * four area names joined together.
 */
package com.zalberio.mapmarker.SWE.dp;

import com.zalberio.mapmarker.SWE.SWE_AddressUtils;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Convert a geo info data source record into GeoInfoRecord.
 *
 */

public class SWE_GeoInfoDataSourceRecordConvertorImpl extends GeoInfoDataSourceRecordConvertorImpl
{

  /**
   * @param dataProperties Dp properties map.
   */
  public SWE_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties)
  {
    super(dataProperties);
  }
  
  /**
   * Returns the SWE record type, which holds the alternate-name arrays set below.
   */
  protected GeoInfoRecord makeGeoInfoRecordType()
  {
    return new SWE_GeoInfoRecord();
  }

  /** {@inheritDoc} */
  @Override
  protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input) throws DataSourceException
  {
    SWE_GeoInfoRecord gir = (SWE_GeoInfoRecord) super.makeGeoInfoRecord(input);

    // Uppercasing runs before the precision checks and the splitting, so the arrays hold
    // uppercased names.
    uppercaseData(gir);

    // Precision follows the finest non-empty area name: 11 for area 4, 10 for area 3, 9 for area
    // 2, otherwise 8. For example, areas 1 to 3 filled and area 4 empty gives 10.
    if (!StringUtils.isEmpty(gir.getAreaName4())) {
      gir.setPrecision((byte) 11);
    } else if (!StringUtils.isEmpty(gir.getAreaName3())) {
      gir.setPrecision((byte) 10);
    } else if (!StringUtils.isEmpty(gir.getAreaName2())) {
      gir.setPrecision((byte) 9);
    } else {
      gir.setPrecision((byte) 8);
    }

    // An explicit source precision of 0 overrides the derived value; any other source precision is
    // left out.
    if (input.hasPrecision() && input.getPrecision() == 0) {
      gir.setPrecision((byte) 0);
    }

    // Each alternate string is moved into its array and the string field is set to null, so the
    // record keeps only the array form.
    String alts = gir.getAltAreaName1();
    if (alts != null) {
      gir.setAltAreaName1Array(splitAltAreaNames(alts));
      gir.setAltAreaName1(null);
    }

    alts = gir.getAltAreaName2();
    if (alts != null) {
      gir.setAltAreaName2Array(splitAltAreaNames(alts));
      gir.setAltAreaName2(null);
    }

    alts = gir.getAltAreaName3();
    if (alts != null) {
      gir.setAltAreaName3Array(splitAltAreaNames(alts));
      gir.setAltAreaName3(null);
    }
    
    alts = gir.getAltAreaName4();
    if (alts != null) {
      gir.setAltAreaName4Array(splitAltAreaNames(alts));
      gir.setAltAreaName4(null);
    }

    return gir;
  }

  /** {@inheritDoc} */
  @Override
  protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord geoInfo)
  {
    // key is all four area names concatenated, missing ones as empty strings
    MapMarkerIndexKey key = new MiStringIndexKey((geoInfo.getAreaName1() != null ? geoInfo.getAreaName1() : "")
        + (geoInfo.getAreaName2() != null ? geoInfo.getAreaName2() : "")
        + (geoInfo.getAreaName3() != null ? geoInfo.getAreaName3() : "")
        + (geoInfo.getAreaName4() != null ? geoInfo.getAreaName4() : ""));
    
    // Names are joined with no separator, so "AB"+"C" and "A"+"BC" give the same key.
    return key;
  }

  /**
   * A null record is left alone; each field goes through SWE_AddressUtils.uppercase, including
   * null fields.
   */
  protected void uppercaseData(GeoInfoRecord gir) {
    if (gir == null) {
      return;
    }

    gir.setAreaName1(SWE_AddressUtils.uppercase(gir.getAreaName1()));
    gir.setAreaName2(SWE_AddressUtils.uppercase(gir.getAreaName2()));
    gir.setAreaName3(SWE_AddressUtils.uppercase(gir.getAreaName3()));
    gir.setAreaName4(SWE_AddressUtils.uppercase(gir.getAreaName4()));
    gir.setAltAreaName1(SWE_AddressUtils.uppercase(gir.getAltAreaName1()));
    gir.setAltAreaName2(SWE_AddressUtils.uppercase(gir.getAltAreaName2()));
    gir.setAltAreaName3(SWE_AddressUtils.uppercase(gir.getAltAreaName3()));
    gir.setAltAreaName4(SWE_AddressUtils.uppercase(gir.getAltAreaName4()));
  }

  /**
   * StringTokenizer skips empty tokens, so "A//B" gives [A, B], and each token is trimmed, so "A /
   * B" also gives [A, B]. A blank token such as " " becomes "", and a string of only slashes gives
   * an empty array.
   */
  protected String[] splitAltAreaNames(String areanames) {
    List<String> split = new ArrayList<String>();
    StringTokenizer tokenizer = new StringTokenizer(areanames, "/");

    while (tokenizer.hasMoreTokens()) {
      split.add(tokenizer.nextToken().trim());
    }

    return split.toArray(new String[split.size()]);
  }
}
