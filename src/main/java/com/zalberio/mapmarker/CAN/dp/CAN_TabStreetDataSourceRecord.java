package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.util.ArrayList;

/**
 * Canadian extensions to the TabStreet item; implements the ICAN_StreetDataSourceRecord interface.
 */
public class CAN_TabStreetDataSourceRecord extends TabStreetDataSourceRecord implements ICAN_StreetDataSourceRecord
{
	/**
	 * The census keys name record attributes that makeSegmentRecord hands to the segment record;
	 * renaming one breaks that lookup unless the data uses the new name too.
	 */
	public static final String m_daRightKey = "CAN_street_census_da_right";
	public static final String m_csdRightKey = "CAN_street_census_csd_right";
	public static final String m_cmaRightKey = "CAN_street_census_cma_right";
	public static final String m_ctRightKey = "CAN_street_census_ct_right";
	public static final String m_daLeftKey = "CAN_street_census_da_left";
	public static final String m_csdLeftKey = "CAN_street_census_csd_left";
	public static final String m_cmaLeftKey = "CAN_street_census_cma_left";
	public static final String m_ctLeftKey = "CAN_street_census_ct_left";
	public static final String CD_LEFT_KEY = "CAN_street_census_cd_left";
	public static final String CD_RIGHT_KEY = "CAN_street_census_cd_right";
	
	/**
	 * Constructor. 
	 *
	 * @param dataSourceRecordObjects containing Street database attributes and geography coordinates of a Street.
	 */
	public CAN_TabStreetDataSourceRecord(TabDataSourceRecordObjects dataSourceRecordObjects)
	{
		// The superclass constructor is expected to call the make methods below, so they must not
		// depend on fields set in this class.
		super(dataSourceRecordObjects);
	}
	
	/**
	 * Returns the CAN_TabAddressDataSourceRecordImpl for this street.
	 *
	 * @param dataSourceRecordObjects the data objects that constitute the street.
	 */
	protected IAddressDataSourceRecord makeAddressRecord(TabDataSourceRecordObjects dataSourceRecordObjects)
	{
		// The six field names are passed in a fixed order, so reordering them here would map
		// attributes to the wrong address parts.
		return new CAN_TabAddressDataSourceRecordImpl(dataSourceRecordObjects, "street_genericField1", "street_genericField2", "street_genericField3", "street_genericField4", "street_mainAddress", "street_alternateMainAddress");
	}
	
	/**
	 * Returns the first additional alternate name or alias for the address, if any.
	 *
	 * @return the first additional alternate name or alias for the address, if any.
	 */
	public String getAdditionalAlternate1() throws DataSourceException
	{
		// The cast holds only because makeAddressRecord always builds a
		// CAN_TabAddressDataSourceRecordImpl; if that factory returns another type, every
		// alternate accessor throws ClassCastException.
		return ((CAN_TabAddressDataSourceRecordImpl) m_addressRecord).getAdditionalAlternate1();
	}
	
	/**
	 * Returns the second additional alternate name or alias for the address, if any.
	 *
	 * @return the second additional alternate name or alias for the address, if any.
	 */
	public String getAdditionalAlternate2() throws DataSourceException
	{
		return ((CAN_TabAddressDataSourceRecordImpl) m_addressRecord).getAdditionalAlternate2();
	}
	
	/**
	 * Returns the third additional alternate name or alias for the address, if any.
	 *
	 * @return the third additional alternate name or alias for the address, if any.
	 */
	public String getAdditionalAlternate3() throws DataSourceException
	{
		return ((CAN_TabAddressDataSourceRecordImpl) m_addressRecord).getAdditionalAlternate3();
	}
	
	/**
	 * Returns the fourth additional alternate name or alias for the address, if any.
	 *
	 * @return the fourth additional alternate name or alias for the address, if any.
	 */
	public String getAdditionalAlternate4() throws DataSourceException
	{
		return ((CAN_TabAddressDataSourceRecordImpl) m_addressRecord).getAdditionalAlternate4();
	}
	
	
	/**
	 * Returns true if there is an additional alternate name for the address present.
	 *
	 * @return true if there is an additional alternate name for the address present.
	 */
	public boolean hasAdditionalAlternate1() throws DataSourceException
	{
		// Callers should check hasAdditionalAlternateN before calling getAdditionalAlternateN;
		// both go to the same address record built in makeAddressRecord.
		return ((CAN_TabAddressDataSourceRecordImpl) m_addressRecord).hasAdditionalAlternate1();
	}
	
	/**
	 * Returns true if there is a second additional alternate name for the address present.
	 *
	 * @return true if there is a second additional alternate name for the address present.
	 */
	public boolean hasAdditionalAlternate2() throws DataSourceException
	{
		return ((CAN_TabAddressDataSourceRecordImpl) m_addressRecord).hasAdditionalAlternate2();
	}
	
	/**
	 * Returns true if there is a third additional alternate name for the address present.
	 *
	 * @return true if there is a third additional alternate name for the address present.
	 */
	public boolean hasAdditionalAlternate3() throws DataSourceException
	{
		return ((CAN_TabAddressDataSourceRecordImpl) m_addressRecord).hasAdditionalAlternate3();
	}
	
	/**
	 * Returns true if there is a fourth additional alternate name for the address present.
	 *
	 * @return true if there is a fourth additional alternate name for the address present.
	 */
	public boolean hasAdditionalAlternate4() throws DataSourceException
	{
		return ((CAN_TabAddressDataSourceRecordImpl) m_addressRecord).hasAdditionalAlternate4();
	}
	
	
	/**
	 * Returns the Segment for this street.
	 *
	 * @param dataSourceRecordObjects the data objects that constitute the street.
	 */
	protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects dataSourceRecordObjects, ArrayList ranges)
	{
		// Arguments are positional: left area names and post codes, then right ones, then the
		// census keys in the order DA, CMA, CSD, CT for left and right, then CD left and right,
		// the segment id, and the ranges. Swapping any two of them silently swaps which values are
		// read.
		return new CAN_TabSegmentDataSourceRecordImpl(dataSourceRecordObjects, "street_leftAreaName1", "street_leftAreaName2", "street_leftAreaName3", "street_leftAreaName4", "street_leftPostCode1", "street_leftPostCode2",
			"street_rightAreaName1", "street_rightAreaName2", "street_rightAreaName3", "street_rightAreaName4", "street_rightPostCode1", "street_rightPostCode2", m_daLeftKey, m_cmaLeftKey, m_csdLeftKey, m_ctLeftKey, m_daRightKey, m_cmaRightKey, m_csdRightKey, m_ctRightKey, CD_LEFT_KEY, CD_RIGHT_KEY,
			"street_segmentId", ranges);
	}
}
