/*
 * Abstract segment record that answers each area name, short area name, alternate area name,
 * postcode, id and point query by delegating to one of six component records held in protected
 * fields. The left and right variants of a query differ only in which component they read:
 * m_leftGeo or m_rightGeo, m_leftPostal or m_rightPostal. The constructor sets only the range
 * list, so a subclass must assign every component it relies on before the matching getter runs,
 * because each getter dereferences its field with no null check. Any DataSourceException from a
 * component reaches the caller unchanged.
 */
package com.zalberio.mapmarker.common.dp;

import java.util.ArrayList;

public abstract class AbstractSegmentDataSourceRecord implements ISegmentDataSourceRecord
{
	/**
	 * Component for the left side's area names, alternate area names and short area names;
	 * m_rightGeo serves the right side through the same calls.
	 */
	protected IGeoDataSourceRecord m_leftGeo;
	protected IGeoDataSourceRecord m_rightGeo;
	/**
	 * Postcode components, one per side, used only by the PostCode1 and PostCode2 getters.
	 */
	protected IPostalDataSourceRecord m_leftPostal;
	protected IPostalDataSourceRecord m_rightPostal;
	/**
	 * Source for hasId and getId.
	 */
	protected IIDDataSourceRecord m_id;
	/**
	 * Source of the segment's point list returned by getPoints.
	 */
	protected IGeographicSegmentDataSourceRecord m_geography;
	/**
	 * Range records handed in at construction; getRanges returns this list itself rather than a
	 * copy, so changes made by a caller show up here.
	 */
	protected ArrayList m_rangeRecords;


	/**
	 * Only the ranges are known at construction; the other six components stay null until a
	 * subclass fills them.
	 */
	protected AbstractSegmentDataSourceRecord(ArrayList rangeRecords)
	{
		m_rangeRecords = rangeRecords;
	}


	/**
	 * Left-side has/get pairs read m_leftGeo, so hasLeftAreaName1 and getLeftAreaName1 always
	 * query the same component.
	 */
	public boolean hasLeftAreaName1() throws DataSourceException
	{
		return m_leftGeo.hasAreaName1();
	}

	public String getLeftAreaName1() throws DataSourceException
	{
		return m_leftGeo.getAreaName1();
	}

	public boolean hasLeftAreaName2() throws DataSourceException
	{
		return m_leftGeo.hasAreaName2();
	}

	public String getLeftAreaName2() throws DataSourceException
	{
		return m_leftGeo.getAreaName2();
	}

	public boolean hasLeftAreaName3() throws DataSourceException
	{
		return m_leftGeo.hasAreaName3();
	}

	public String getLeftAreaName3() throws DataSourceException
	{
		return m_leftGeo.getAreaName3();
	}

	public boolean hasLeftAreaName4() throws DataSourceException
	{
		return m_leftGeo.hasAreaName4();
	}

	public String getLeftAreaName4() throws DataSourceException
	{
		return m_leftGeo.getAreaName4();
	}

	public boolean hasLeftAlternateAreaName3() throws DataSourceException
	{
		return m_leftGeo.hasAlternateAreaName3();
	}

	public String getLeftAlternateAreaName3() throws DataSourceException
	{
		return m_leftGeo.getAlternateAreaName3();
	}

	public boolean hasLeftAlternateAreaName4() throws DataSourceException
	{
		return m_leftGeo.hasAlternateAreaName4();
	}

	public String getLeftAlternateAreaName4() throws DataSourceException
	{
		return m_leftGeo.getAlternateAreaName4();
	}

	/**
	 * Postcodes come from the postal component, not the geographic one; left and right postcodes
	 * can therefore come from different records than the area names.
	 */
	public boolean hasLeftPostCode1() throws DataSourceException
	{
		return m_leftPostal.hasPostCode1();
	}

	public String getLeftPostCode1() throws DataSourceException
	{
		return m_leftPostal.getPostCode1();
	}

	public boolean hasLeftPostCode2() throws DataSourceException
	{
		return m_leftPostal.hasPostCode2();
	}

	public String getLeftPostCode2() throws DataSourceException
	{
		return m_leftPostal.getPostCode2();
	}

	public boolean hasRightAreaName1() throws DataSourceException
	{
		return m_rightGeo.hasAreaName1();
	}

	public String getRightAreaName1() throws DataSourceException
	{
		return m_rightGeo.getAreaName1();
	}

	public boolean hasRightAreaName2() throws DataSourceException
	{
		return m_rightGeo.hasAreaName2();
	}

	public String getRightAreaName2() throws DataSourceException
	{
		return m_rightGeo.getAreaName2();
	}

	public boolean hasRightAreaName3() throws DataSourceException
	{
		return m_rightGeo.hasAreaName3();
	}

	public String getRightAreaName3() throws DataSourceException
	{
		return m_rightGeo.getAreaName3();
	}

	public boolean hasRightAreaName4() throws DataSourceException
	{
		return m_rightGeo.hasAreaName4();
	}

	public String getRightAreaName4() throws DataSourceException
	{
		return m_rightGeo.getAreaName4();
	}

	public boolean hasRightAlternateAreaName3() throws DataSourceException
	{
		return m_rightGeo.hasAlternateAreaName3();
	}

	public String getRightAlternateAreaName3() throws DataSourceException
	{
		return m_rightGeo.getAlternateAreaName3();
	}

	public boolean hasRightAlternateAreaName4() throws DataSourceException
	{
		return m_rightGeo.hasAlternateAreaName4();
	}
	
	public String getRightAlternateAreaName4() throws DataSourceException
	{
		return m_rightGeo.getAlternateAreaName4();
	}

	public boolean hasRightPostCode1() throws DataSourceException
	{
		return m_rightPostal.hasPostCode1();
	}

	public String getRightPostCode1() throws DataSourceException
	{
		return m_rightPostal.getPostCode1();
	}

	public boolean hasRightPostCode2() throws DataSourceException
	{
		return m_rightPostal.hasPostCode2();
	}

	public String getRightPostCode2() throws DataSourceException
	{
		return m_rightPostal.getPostCode2();
	}

	/**
	 * Id queries go to m_id; this record keeps no value of its own.
	 */
	public boolean hasId() throws DataSourceException
	{
		return m_id.hasId();
	}

	public String getId() throws DataSourceException
	{
		return m_id.getId();
	}

	/**
	 * The point list is produced by the geography component on each call and is not cached here.
	 */
	public ArrayList getPoints() throws DataSourceException
	{
		return m_geography.getPoints();
	}

	/**
	 * Unlike the other getters, this returns the stored field and makes no delegated call.
	 */
	public ArrayList getRanges() throws DataSourceException
	{
		return m_rangeRecords;
	}


	/**
	 * Short area names use the same m_leftGeo and m_rightGeo components as the full and alternate
	 * names.
	 */
	public boolean hasLeftShortAreaName1() throws DataSourceException
	{
		return m_leftGeo.hasShortAreaName1();
	}
	public String getLeftShortAreaName1() throws DataSourceException
	{
		return m_leftGeo.getShortAreaName1();
	}
	public boolean hasLeftShortAreaName2() throws DataSourceException
	{
		return m_leftGeo.hasShortAreaName2();
	}
	public String getLeftShortAreaName2() throws DataSourceException
	{
		return m_leftGeo.getShortAreaName2();
	}
	public boolean hasLeftShortAreaName3() throws DataSourceException
	{
		return m_leftGeo.hasShortAreaName3();
	}
	public String getLeftShortAreaName3() throws DataSourceException
	{
		return m_leftGeo.getShortAreaName3();
	}
	public boolean hasLeftShortAreaName4() throws DataSourceException
	{
		return m_leftGeo.hasShortAreaName4();
	}
	public String getLeftShortAreaName4() throws DataSourceException
	{
		return m_leftGeo.getShortAreaName4();
	}
	public boolean hasRightShortAreaName1() throws DataSourceException
	{
		return m_rightGeo.hasShortAreaName1();
	}
	public String getRightShortAreaName1() throws DataSourceException
	{
		return m_rightGeo.getShortAreaName1();
	}
	public boolean hasRightShortAreaName2() throws DataSourceException
	{
		return m_rightGeo.hasShortAreaName2();
	}
	public String getRightShortAreaName2() throws DataSourceException
	{
		return m_rightGeo.getShortAreaName2();
	}
	public boolean hasRightShortAreaName3() throws DataSourceException
	{
		return m_rightGeo.hasShortAreaName3();
	}
	public String getRightShortAreaName3() throws DataSourceException
	{
		return m_rightGeo.getShortAreaName3();
	}
	public boolean hasRightShortAreaName4() throws DataSourceException
	{
		return m_rightGeo.hasShortAreaName4();
	}	
	public String getRightShortAreaName4() throws DataSourceException
	{
		return m_rightGeo.getShortAreaName4();
	}

}
