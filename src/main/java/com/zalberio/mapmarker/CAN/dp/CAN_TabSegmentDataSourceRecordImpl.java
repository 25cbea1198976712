/*
 * Represents one street-segment TAB row that adds left and right census fields to the inherited
 * segment fields. Each constructor passes the address, postal and segment-ID keys and the postal
 * range list to the superclass. It then builds two census records over the same row objects, one
 * from the left-side keys and one from the right-side keys. Every has/get pair below forwards to
 * one of those two records.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabSegmentDataSourceRecordImpl;

import java.util.ArrayList;

public class CAN_TabSegmentDataSourceRecordImpl extends TabSegmentDataSourceRecordImpl 
                 implements ICAN_SegmentDataSourceRecord {
  /**
   * Census record built from the left-side DA, CMA, CSD, CT and CD keys. It is set once in the
   * constructor and read by every hasLeft and getLeft method.
   */
  protected ICAN_StreetCensusDataSourceRecord m_leftCensus;
  /**
   * Right-side counterpart of m_leftCensus, read by every hasRight and getRight method.
   */
  protected ICAN_StreetCensusDataSourceRecord m_rightCensus;
  
  /**
   * Keys are passed by position, so swapping two String arguments still compiles but reads the
   * wrong column; keep the order matching the superclass call and the census constructors.
   */
  public CAN_TabSegmentDataSourceRecordImpl(TabDataSourceRecordObjects dsRecObjs,
          String fieldKey_leftPrimaryMuni, String fieldKey_leftSecondaryMuni, 
          String fieldKey_leftProv, String fieldKey_leftCountry, 
          String fieldKey_leftPostalCode, String fieldKey_leftAltPostalCode, 
          String fieldKey_rightPrimaryMuni, String fieldKey_rightSecondaryMuni, 
          String fieldKey_rightProv, String fieldKey_rightCountry, 
          String fieldKey_rightPostalCode, String fieldKey_rightAltPostalCode, 
          String fieldKey_leftDA, String fieldKey_leftCMA, 
          String fieldKey_leftCSD, String fieldKey_leftCT, String fieldKey_rightDA, 
          String fieldKey_rightCMA, String fieldKey_rightCSD, String fieldKey_rightCT, 
          String fieldKey_leftCD, String fieldKey_rightCD,    	  
          String fieldKey_segmentID,
          ArrayList postalCodeRangeRecords) { 
    // Only the address, postal and segment-ID keys and the range list go to the superclass; the
    // census keys stay in this class.
    super(dsRecObjs, fieldKey_leftPrimaryMuni, fieldKey_leftSecondaryMuni, 
          fieldKey_leftProv, fieldKey_leftCountry, 
          fieldKey_leftPostalCode, fieldKey_leftAltPostalCode, 
          fieldKey_rightPrimaryMuni, fieldKey_rightSecondaryMuni, 
          fieldKey_rightProv, fieldKey_rightCountry, 
          fieldKey_rightPostalCode, fieldKey_rightAltPostalCode, 
          fieldKey_segmentID,
          postalCodeRangeRecords);
    // Both census records wrap the same dsRecObjs, so they read different columns of one row
    // rather than separate rows.
    m_leftCensus =  new CAN_StreetCensusDataSourceRecordImpl(dsRecObjs, 
                                                             fieldKey_leftDA, fieldKey_leftCMA, 
            fieldKey_leftCSD, fieldKey_leftCT, fieldKey_leftCD);    
    // The right record differs from the left only in its keys, given in the order DA, CMA, CSD,
    // CT, CD.
    m_rightCensus =  new CAN_StreetCensusDataSourceRecordImpl(dsRecObjs, 
                        fieldKey_rightDA, fieldKey_rightCMA, fieldKey_rightCSD,
                        fieldKey_rightCT, fieldKey_rightCD);    
  }
  
  // Also takes left/right alternate province field keys; the matching alternate country keys are "NONE"
  public CAN_TabSegmentDataSourceRecordImpl(TabDataSourceRecordObjects dsRecObjs,
          String fieldKey_leftPrimaryMuni, String fieldKey_leftSecondaryMuni, 
          String fieldKey_leftProv, String fieldKey_leftCountry, 
          String fieldKey_leftPostalCode, String fieldKey_leftAltPostalCode,
          String fieldKey_leftAltProv,
          String fieldKey_rightPrimaryMuni, String fieldKey_rightSecondaryMuni, 
          String fieldKey_rightProv, String fieldKey_rightCountry, 
          String fieldKey_rightPostalCode, String fieldKey_rightAltPostalCode,
          String fieldKey_rightAltProv,
          String fieldKey_leftDA, String fieldKey_leftCMA, 
          String fieldKey_leftCSD, String fieldKey_leftCT, String fieldKey_rightDA, 
          String fieldKey_rightCMA, String fieldKey_rightCSD, String fieldKey_rightCT,
          String fieldKey_leftCD, String fieldKey_rightCD, 
          String fieldKey_segmentID,
          ArrayList postalCodeRangeRecords) { 
    // Calls the wider superclass constructor, passing each alternate province key followed by the
    // literal "NONE" in the alternate country position, for both sides.
    super(dsRecObjs, fieldKey_leftPrimaryMuni, fieldKey_leftSecondaryMuni, 
          fieldKey_leftProv, fieldKey_leftCountry, 
          fieldKey_leftPostalCode, fieldKey_leftAltPostalCode, 
          fieldKey_rightPrimaryMuni, fieldKey_rightSecondaryMuni, 
          fieldKey_rightProv, fieldKey_rightCountry, 
          fieldKey_rightPostalCode, fieldKey_rightAltPostalCode, 
          fieldKey_leftAltProv, "NONE", fieldKey_rightAltProv, "NONE",
          fieldKey_segmentID,
          postalCodeRangeRecords);    
    // Census records are built exactly as in the first constructor; the alternate province keys
    // play no part in them.
    m_leftCensus =  new CAN_StreetCensusDataSourceRecordImpl(dsRecObjs, 
                                                             fieldKey_leftDA, fieldKey_leftCMA, 
            fieldKey_leftCSD, fieldKey_leftCT, fieldKey_leftCD);    
    m_rightCensus =  new CAN_StreetCensusDataSourceRecordImpl(dsRecObjs, 
                        fieldKey_rightDA, fieldKey_rightCMA, fieldKey_rightCSD,
                        fieldKey_rightCT, fieldKey_rightCD);    
  }
    
  /**
   * Each left-side has/get pair asks m_leftCensus, and any DataSourceException it throws
   * propagates unchanged.
   */
  public boolean hasLeftDA() throws DataSourceException {
    return m_leftCensus.hasDA();
  }
  public String getLeftDA() throws DataSourceException {
    return m_leftCensus.getDA();
  }
  public boolean hasLeftCMA() throws DataSourceException {
    return m_leftCensus.hasCMA();
  }
  public String getLeftCMA() throws DataSourceException {
    return m_leftCensus.getCMA();
  }
  public boolean hasLeftCSD() throws DataSourceException {
    return m_leftCensus.hasCSD();
  }
  public String getLeftCSD() throws DataSourceException {
    return m_leftCensus.getCSD();
  }
  public boolean hasLeftCT() throws DataSourceException {
    return m_leftCensus.hasCT();
  }
  public String getLeftCT() throws DataSourceException {
    return m_leftCensus.getCT();
  }
  /**
   * The right-side accessors mirror the left-side ones but ask m_rightCensus.
   */
  public boolean hasRightDA() throws DataSourceException {
    return m_rightCensus.hasDA();
  }
  public String getRightDA() throws DataSourceException {
    return m_rightCensus.getDA();
  }
  public boolean hasRightCMA() throws DataSourceException {
    return m_rightCensus.hasCMA();
  }
  public String getRightCMA() throws DataSourceException {
    return m_rightCensus.getCMA();
  }
  public boolean hasRightCSD() throws DataSourceException {
    return m_rightCensus.hasCSD();
  }
  public String getRightCSD() throws DataSourceException {
    return m_rightCensus.getCSD();
  }
  public boolean hasRightCT() throws DataSourceException {
    return m_rightCensus.hasCT();
  }
  public String getRightCT() throws DataSourceException {
    return m_rightCensus.getCT();
  }

  /**
   * The CD pairs sit apart from the others but forward the same way, left to m_leftCensus and
   * right to m_rightCensus.
   */
  public boolean hasLeftCD() throws DataSourceException {
    return m_leftCensus.hasCD();
  }

  public String getLeftCD() throws DataSourceException {
    return m_leftCensus.getCD();
  }

  public boolean hasRightCD() throws DataSourceException {
    return m_rightCensus.hasCD();
  }

  public String getRightCD() throws DataSourceException {
    return m_rightCensus.getCD();
  }
}
