/*
 * Base record view over one feature of a tab table, providing typed field readers, geometry
 * conversion to WGS84 positions, and lookup from logical keys to column names through properties.
 * All state comes from a TabDataSourceRecordObjects. Subclasses build their has and get methods on
 * hasField, getFieldName and the typed readers. Every reader wraps a failure by logging the field
 * name, message and stack trace, then throws a DataSourceException tagged with the expected type.
 * Converted points are computed once per object and then reused.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IPoint;

import java.util.ArrayList;
import java.util.Properties;

public class TabDataSourceRecord implements IDataSourceRecord
{
    /**
     * Feature positioned on the current record; every field and geometry read goes through it.
     */
    private   IFeature m_records;
    /**
     * Table metadata, used only to spot zero-precision decimal columns.
     */
    private   ITableMetadata m_tabMetaData;
    /**
     * Maps logical field keys to column names.
     */
    private   Properties m_properties;
    /**
     * Cache for convertGeometryToPoints; stays null until a conversion succeeds.
     */
    private   ArrayList m_convertedPoints;
    private   String geometryColumn = null;
    /**
     * Coordinate system used when converting point and line geometry; getRecordPoint uses the
     * geometry's own system instead.
     */
    private   CoordSys m_coordSys;

    public TabDataSourceRecord( TabDataSourceRecordObjects dataSourceRecordObjects )
    {
        // recordSet has to already be positioned on correct record
        m_records = dataSourceRecordObjects.getRecordSet();
        m_tabMetaData =  dataSourceRecordObjects.getMetaData();
        m_properties = dataSourceRecordObjects.getProperties();
        geometryColumn = dataSourceRecordObjects.getGeometryColumnName();
        m_coordSys = dataSourceRecordObjects.getCoordSys();
        m_convertedPoints = null;
    }

    protected String getFieldStringValue( String fldName )   throws DataSourceException
    {
        try
        {
            // A zero-precision decimal is read as a double and cast to long, so 1234.0 becomes
            // "1234"; the cast drops any fraction toward zero.
            if ( isZeroPrecisionDecimal( fldName ))
            {
                return String.valueOf( (long) m_records.getDouble( fldName ));
            }
            else
                return m_records.getString( fldName );
        }
        catch ( Exception e )
        {
            DataCreationLogger.getLogger().logInternalError( "TabSourceRecord:: Unable to get String value for field: " + fldName );
            DataCreationLogger.getLogger().logInternalError( e.getMessage() );
            DataCreationLogger.getLogger().logStackTrace( e );
            throw new DataSourceException( DataSourceException.STRING, fldName, e );
        }
    }

    protected int getFieldIntValue( String fldName ) throws DataSourceException
    {
        try
        {
            // The type comes from the feature's own metadata rather than m_tabMetaData, and
            // decides whether the value must be parsed from text.
            AttributeType type = m_records.getMetadata().getAttributeDefinitions().get(fldName).getDataType();
            if ( type == AttributeType.STRING )
            {
                String value = m_records.getString( fldName );
                // A string column is parsed, so "42" gives 42, while "4.2", an empty value or null
                // throws NumberFormatException, which is rethrown as DataSourceException INT.
                return Integer.valueOf( value );
            }
            else
            {
                return m_records.getInt( fldName );
            }
        }
        catch ( Exception e )
        {
            DataCreationLogger.getLogger().logInternalError( "TabSourceRecord:: Unable to get int value for field: " + fldName );
            DataCreationLogger.getLogger().logInternalError( e.getMessage() );
            DataCreationLogger.getLogger().logStackTrace( e );
            throw new DataSourceException( DataSourceException.INT, fldName, e );
        }
    }

    protected double getFieldDoubleValue( String fldName )  throws DataSourceException
    {
        try
        {
            // No type check here; the feature does the conversion, and any failure becomes
            // DataSourceException DOUBLE.
            return m_records.getDouble( fldName );
        }
        catch ( Exception e )
        {
            DataCreationLogger.getLogger().logInternalError( "TabSourceRecord:: Unable to get double value for field: " + fldName );
            DataCreationLogger.getLogger().logInternalError( e.getMessage() );
            DataCreationLogger.getLogger().logStackTrace( e );
            throw new DataSourceException( DataSourceException.DOUBLE, fldName, e );
        }
    }

    protected boolean getFieldBooleanValue( String fldName )  throws DataSourceException
    {
        try
        {
            return m_records.getBoolean( fldName );
        }
        catch ( Exception e )
        {
            DataCreationLogger.getLogger().logInternalError( "TabSourceRecord:: Unable to get boolean value for field: " + fldName );
            DataCreationLogger.getLogger().logInternalError( e.getMessage() );
            DataCreationLogger.getLogger().logStackTrace( e );
            throw new DataSourceException( DataSourceException.BOOLEAN, fldName, e );
        }
    }

    protected short getFieldShortValue( String fldName )  throws DataSourceException
    {
        try
        {
            return m_records.getShort( fldName );
        }
        catch ( Exception e )
        {
            DataCreationLogger.getLogger().logInternalError( "TabSourceRecord:: Unable to get short value for field: " + fldName );
            DataCreationLogger.getLogger().logInternalError( e.getMessage() );
            DataCreationLogger.getLogger().logStackTrace( e );
            throw new DataSourceException( DataSourceException.SHORT, fldName, e );
        }
    }

    protected float getFieldFloatValue( String fldName ) throws DataSourceException
    {
        try
        {
            return m_records.getFloat( fldName );
        }
        catch ( Exception e )
        {
            DataCreationLogger.getLogger().logInternalError( "TabSourceRecord:: Unable to get float value for field: " + fldName );
            DataCreationLogger.getLogger().logInternalError( e.getMessage() );
            DataCreationLogger.getLogger().logStackTrace( e );
            throw new DataSourceException( DataSourceException.FLOAT, fldName, e );
        }
    }


    protected DirectPosition getRecordPoint() throws DataSourceException
    {
        DirectPosition pos = null;
        // have to push geometry to a point
        if ( geometryColumn == null || m_records.isNull( geometryColumn ) )
        {
            DataCreationLogger.getLogger().logError( "No geometry column for record: " + m_records.getKey() );
            return pos;
        }

        IFeatureGeometry geom = m_records.getFeatureGeometry( geometryColumn );
        if ( geom == null )
        {
            DataCreationLogger.getLogger().logError( "No geometry for record: " + m_records.getKey() );
            return pos;
        }

        // is this really a point....
        if ( geom.getType() == GeometryType.POINT )
        {
            pos = geom.getRepresentativePoint();
            if ( pos != null )
                return CoordConvertor.transformPointToWGS84( geom.getCoordSys(), pos );
        }

        return pos;
    }

    protected ArrayList getRecordPoints() throws DataSourceException
    {
        // Shares the list and cache of convertGeometryToPoints.
        return convertGeometryToPoints();
    }



    protected ArrayList convertGeometryToPoints() throws DataSourceException
    {
        ArrayList points =  new ArrayList();
        // Later calls return the same cached list, so callers share it, and a change made by one
        // caller is seen by the next.
        if ( m_convertedPoints != null ) // have cached we havent moved on to next record
            return m_convertedPoints;
        try
        {
            // have to push geometry to a linestring....
            IFeatureGeometry geom = null;
            if ( geometryColumn != null && ! m_records.isNull( geometryColumn ) )
            {
                geom = m_records.getFeatureGeometry( geometryColumn );
            }

            // A null return is not cached, so a record without geometry is reread and logged on
            // each call.
            if ( geom == null )
            {
                DataCreationLogger.getLogger().logError( "No geometry for record: " + m_records.getKey()  );
                return null;
            }

            // is it a single point...
            if ( geom.getType() == GeometryType.POINT )
            {
                IPoint pntGeometry = ( IPoint ) geom;
                // A point becomes a one-element list, which is what getCentroid in the centroid
                // record requires.
                DirectPosition dblpnt = CoordConvertor.transformPointToWGS84( m_coordSys, pntGeometry.getDirectPosition() );
                points.add( dblpnt );
            }
            else if ( geom.getType() == GeometryType.MULTI_CURVE )
            {
                // Replaces the empty list with the positions MidevConversionUtils extracts from
                // the curve.
                points = MidevConversionUtils.getPoints( ( IMultiCurve ) geom, m_coordSys );
            }
            else // its not a line or a point ???
            {
                DataCreationLogger.getLogger().logError( "Geometry is not point or line." );
                // Any other geometry type gets null, not an exception.
                return null;
            }
        }
        catch ( Exception e )
        {
            DataCreationLogger.getLogger().logInternalError( "TabDataSourceRecord:: Problem getting points from Geometry." );
            DataCreationLogger.getLogger().logInternalError( e.getMessage() );
            DataCreationLogger.getLogger().logStackTrace( e );
            // Exceptions from reading or transforming are wrapped as GEOMETRY, and the cache stays
            // unset.
            throw new DataSourceException( DataSourceException.GEOMETRY, e );
        }

        // Cached only after a successful point or multi-curve conversion.
        m_convertedPoints = points;
        return points;
    }


    protected boolean hasField( String fieldKey )
    {
        // A null key counts as not mapped, so a subclass may pass keys that were never set.
        if ( fieldKey == null )
        {
            return false;
        }
        String fldValue = getFieldName( fieldKey );
        // "NONE" in the properties switches a mapping off, so a key set to NONE counts as absent,
        // just like a missing one.
        if( ( fldValue == null ) || ( fldValue.equals( "NONE" ) ))
            return false;

        return true;
    }

    protected String getFieldName( String fieldKey )
    {
        // Null when the key has no property.
        return m_properties.getProperty( fieldKey );
    }

    /**
     * Determines whether the specified field is a decimal which has 0 precision.
     * @param fldName
     * @return true if the specified field is a decimal with no decimal places, false otherwise.
     */
    private boolean isZeroPrecisionDecimal( String fldName )
    {
        IAttributeDefinition metadata =
                m_tabMetaData.getAttributeDefinitions().get(fldName);

        // A field missing from the table metadata is treated as not decimal, so it is read as a
        // plain string.
        if ( metadata != null
          && metadata.getDataType().equals( AttributeType.DBASE_DECIMAL )
          && metadata.getDecimals() == 0 )
        {
            return true;
        }
        return false;
    }
}
