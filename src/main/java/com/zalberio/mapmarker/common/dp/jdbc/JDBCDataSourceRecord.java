/*
 * Reads fields from the current row of a JDBC ResultSet that a data source shares with the record.
 * Typed getters read a column by name and wrap any SQLException in a DataSourceException tagged
 * with the type and the column name. Field keys map to column names through the properties, and a
 * key counts as present only when it maps to a value other than NONE. Subclasses supply the point
 * geometry, and createPoint turns coordinates in an Oracle SRID into a WGS84 position.
 */
package com.zalberio.mapmarker.common.dp.jdbc;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysOracleFactory;
import com.zalberio.midev.geometry.DirectPosition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

public abstract class JDBCDataSourceRecord implements INamedFieldDataSourceRecord
{
	/**
	 * Shared with the data source, so every read returns whatever row the source last moved to.
	 */
	private ResultSet		m_rs;
	private Properties	m_properties;

	public static final String KEY_GEOM = "geomColumn";

	public JDBCDataSourceRecord( JDBCDataSourceRecordObjects objects )
	{
		m_rs 				= objects.getResultSet();
		m_properties 		= objects.getProperties();
	}

	protected ResultSet	getResultSet()
	{	return m_rs;
	}

	protected Properties getProperties()
	{	return m_properties;
	}

	public boolean hasField( String fieldKey )
	{
		if ( fieldKey == null )
			return false;

		String fldValue = getFieldName( fieldKey );
		// Example: a key mapped to NONE in the properties is reported as absent, even though
		// getFieldName still returns NONE for it.
		return fldValue != null && !"NONE".equals( fldValue );
	}

	public String getFieldName( String fieldKey )
	{
		if ( fieldKey == null )
			return null;

		return m_properties.getProperty( fieldKey );
	}

	public String getFieldStringValue( String fldName ) throws DataSourceException
	{
		try
		{	return m_rs.getString( fldName );
		}
		catch ( SQLException SQLEx )
		{	throw new DataSourceException(DataSourceException.STRING,
						fldName, SQLEx );
		}
	}

	/**
	 * Per JDBC, SQL NULL comes back as 0 from the numeric getters and false from getBoolean, so a
	 * null column reads the same as zero here.
	 */
	public int getFieldIntValue( String fldName ) throws DataSourceException
	{
		try
		{	return m_rs.getInt( fldName );
		}
		catch ( SQLException SQLEx )
		{	throw new DataSourceException(DataSourceException.INT,
					fldName, SQLEx );
		}
	}

	public double getFieldDoubleValue( String fldName ) throws DataSourceException
	{
		try
		{	return m_rs.getDouble( fldName );
		}
		catch ( SQLException SQLEx )
		{	throw new DataSourceException(DataSourceException.DOUBLE,
								fldName, SQLEx );
		}
	}

	public boolean getFieldBooleanValue( String fldName ) throws DataSourceException
	{
		try
		{	return m_rs.getBoolean( fldName );
		}
		catch ( SQLException SQLEx )
		{	throw new DataSourceException(DataSourceException.BOOLEAN,
								fldName, SQLEx );
		}
	}

	public short getFieldShortValue( String fldName ) throws DataSourceException
	{
		try
		{	return m_rs.getShort( fldName );
		}
		catch ( SQLException SQLEx )
		{	throw new DataSourceException(DataSourceException.SHORT,
								fldName, SQLEx );
		}
	}

	public float getFieldFloatValue( String fldName ) throws DataSourceException
	{
		try
		{	return m_rs.getFloat( fldName );
		}
		catch ( SQLException SQLEx )
		{	throw new DataSourceException(DataSourceException.FLOAT,
								fldName, SQLEx );
		}
	}

	public abstract ArrayList<DirectPosition> getRecordPoints()
			throws DataSourceException;
	
	public abstract DirectPosition getRecordPoint()
			throws DataSourceException;

	/**
	 * Looks up the coordinate system for the SRID through the Oracle factory, then transforms the
	 * raw x/y point to WGS84.
	 */
	protected DirectPosition createPoint( int SRID, double x, double y )
	{
		CoordSys coordsys = CoordSysOracleFactory.getOracleCoordSysFactory().getCoordSys( SRID );
		return CoordConvertor.transformPointToWGS84( coordsys, new DirectPosition( x, y ) );
	}
}
