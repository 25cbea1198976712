/*
 * Centroid record view that reads an integer precision and a yes/no centroid flag from columns
 * named through the properties. It returns the record's single point as the centroid. That point
 * comes from the base class's cached conversion of the feature geometry to WGS84 positions.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ICentroidDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Iterator;
import java.util.List;

public class TabCentroidDataSourceRecordImpl extends TabDataSourceRecord
    implements ICentroidDataSourceRecord
{
    private String m_precisionFieldKey;
    private String m_useCentroidFieldKey;

    public TabCentroidDataSourceRecordImpl( TabDataSourceRecordObjects dataSourceRecordObjects,
                                            String precisionFieldKey,
                                            String useCentroidFieldKey )
    {
        super( dataSourceRecordObjects );
        m_precisionFieldKey = precisionFieldKey;
        m_useCentroidFieldKey = useCentroidFieldKey;
    }

    public boolean hasPrecision() throws DataSourceException
    {
        return hasField( m_precisionFieldKey );
    }

    public int getPrecision() throws DataSourceException
    {
        // When the precision key has no property, returns 0; a string column is parsed as an
        // integer by the base reader.
        String fieldName = getFieldName( m_precisionFieldKey );
        if ( fieldName != null )
        {
            return getFieldIntValue( fieldName );
        }
        return 0;
    }

    /**
     * With no usable key, every record counts as having a centroid. Otherwise the result depends
     * on whether the record's value in the mapped column is exactly "YES".
     */
    public boolean hasCentroid() throws DataSourceException
    {
        boolean temp = hasField( m_useCentroidFieldKey );
        if ( !temp )
            return true;
        
        String tempName = getFieldName( m_useCentroidFieldKey );
        // Case sensitive: "yes", "Y" or a null value all give false.
        if( !"YES".equals( getFieldStringValue( tempName ) ))
            return false;

        return true;
    }

    public DirectPosition getCentroid() throws DataSourceException
    {
        List points = super.getRecordPoints();
        // Null points mean the record had no usable geometry; any other count than one, such as
        // three positions taken from a line, also fails here.
        if ( points == null || points.size() != 1 )
        {
            DataCreationLogger.getLogger().logInternalError( "TabCentroidDataSourceRecord:: centroid is not a single point." );
            throw new DataSourceException( DataSourceException.GEOMETRY );
        }

        // is this the best way to get back the point?
        Iterator it = points.iterator();
        // The list holds exactly one element at this point, so the first element is the centroid.
        DirectPosition centroid = ( DirectPosition ) it.next();
        return centroid;
    }
}
