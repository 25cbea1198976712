/*
 * Abstract street record that answers side address code (SAC), generic field and main address
 * queries by delegating to left and right SAC components and an address component. It also hands
 * out its segment record for area name, postcode and range data. Subclasses must fill the
 * protected fields before the getters are used, since none of them is checked for null.
 * writeSampleProperties prints a template of every street_ property key set to NONE, with ## lines
 * noting which keys are required and how they should be mapped.
 */
package com.zalberio.mapmarker.common.dp;

import java.io.PrintWriter;

public abstract class AbstractStreetDataSourceRecord implements IStreetDataSourceRecord
{
	/**
	 * Separate SAC components per side; a subclass can point both at the same source.
	 */
	protected ISacDataSourceRecord m_leftSacRecord;
	protected ISacDataSourceRecord m_rightSacRecord;
	/**
	 * Supplies the four generic fields and the main and alternate main address.
	 */
	protected IAddressDataSourceRecord m_addressRecord;
	/**
	 * Returned as-is by getSegment; area names, postcodes, points and ranges are read through it.
	 */
	protected ISegmentDataSourceRecord m_segmentRecord;
	protected IIntermediateDataFileFormatHandler m_IntermediateFileHandler;


	/**
	 * Each SAC getter reads only the component for its own side and returns an int, not a string.
	 */
	public boolean hasLeftSAC() throws DataSourceException
	{
		return m_leftSacRecord.hasSac();
	}

	public int getLeftSAC() throws DataSourceException
	{
		return m_leftSacRecord.getSac();
	}

	public boolean hasRightSAC() throws DataSourceException
	{
		return m_rightSacRecord.hasSac();
	}

	public int getRightSAC() throws DataSourceException
	{
		return m_rightSacRecord.getSac();
	}


	/**
	 * Generic field and address getters all go through m_addressRecord; its has* result shows
	 * whether the matching get* is worth calling.
	 */
	public boolean hasGenericField1() throws DataSourceException
	{
		return m_addressRecord.hasGenericField1();	
	}

	public String getGenericField1() throws DataSourceException
	{
		return m_addressRecord.getGenericField1();
	}

	public boolean hasGenericField2() throws DataSourceException
	{
		return m_addressRecord.hasGenericField2();
	}

	public String getGenericField2() throws DataSourceException
	{
		return m_addressRecord.getGenericField2();
	}

	public boolean hasGenericField3() throws DataSourceException
	{
		return m_addressRecord.hasGenericField3();
	}

	public String getGenericField3() throws DataSourceException
	{
		return m_addressRecord.getGenericField3();
	}

	public boolean hasGenericField4() throws DataSourceException
	{
		return m_addressRecord.hasGenericField4();
	}

	public String getGenericField4() throws DataSourceException
	{
		return m_addressRecord.getGenericField4();
	}

	public boolean hasMainAddress() throws DataSourceException
	{
		return m_addressRecord.hasMainAddress();
	}

	public String getMainAddress() throws DataSourceException 
	{
		return m_addressRecord.getMainAddress();
	}

	public boolean hasAlternateMainAddress() throws DataSourceException
	{
		return m_addressRecord.hasAlternateMainAddress();
	}

	public String getAlternateMainAddress() throws DataSourceException 
	{
		return m_addressRecord.getAlternateMainAddress();
	}

	/**
	 * Returns the stored segment itself, so callers share it with this record.
	 */
	public ISegmentDataSourceRecord getSegment() throws DataSourceException
	{
		return m_segmentRecord;
	}

	/**
	 * Writes one key=NONE line per street property, in the order shown, so a user can copy the
	 * output and replace NONE with column names; lines starting with ## carry guidance for the
	 * user.
	 */
	protected static void writeSampleProperties(PrintWriter writer)
	{
		// At least one of the two SAC keys is required, and main address is the only other key
		// marked as required.
		writer.println("## street_leftSac or street_rightSac must be defined");
		writer.println("street_leftSac=NONE");
		writer.println("street_rightSac=NONE");
		writer.println("street_genericField1=NONE");
		writer.println("street_genericField2=NONE");
		writer.println("street_genericField3=NONE");
		writer.println("street_genericField4=NONE");
		writer.println("## street_mainAddress must be defined");
		writer.println("street_mainAddress=NONE");
		writer.println("street_alternateMainAddress=NONE");
		writer.println("## The left and right areaName and postcode fields should be mapped to the same column in the case where only one is available");
		writer.println("street_leftPostCode1=NONE");
		writer.println("street_leftPostCode2=NONE");
		writer.println("street_leftAreaName1=NONE");
		writer.println("street_leftAreaName2=NONE");
		writer.println("street_leftAreaName3=NONE");
		writer.println("street_leftAreaName4=NONE");
		writer.println("street_rightPostCode1=NONE");
		writer.println("street_rightPostCode2=NONE");
		writer.println("street_rightAreaName1=NONE");
		writer.println("street_rightAreaName2=NONE");
		writer.println("street_rightAreaName3=NONE");
		writer.println("street_rightAreaName4=NONE");
		// From/to keys give each side's address range, paired with a range status and a place
		// name.
		writer.println("street_fromLeft=NONE");
		writer.println("street_toLeft=NONE");
		writer.println("## The street_leftRangeStatus field should contain odd/even information");
		writer.println("street_leftRangeStatus=NONE");
		writer.println("street_leftPlaceName=NONE");
		writer.println("street_fromRight=NONE");
		writer.println("street_toRight=NONE");
		writer.println("## The street_rightRangeStatus field should contain odd/even information");
		writer.println("street_rightRangeStatus=NONE");
		writer.println("street_rightPlaceName=NONE");
		// Unit keys repeat the range idea for units, with a low and high value, a type and a place
		// name per side.
		writer.println("street_leftLowUnit=NONE");
		writer.println("street_leftHighUnit=NONE");
		writer.println("street_leftUnitType=NONE");
		writer.println("street_leftUnitPlaceName=NONE");
		writer.println("street_rightLowUnit=NONE");
		writer.println("street_rightHighUnit=NONE");
		writer.println("street_rightUnitType=NONE");
		writer.println("street_rightUnitPlaceName=NONE");
	}
}
