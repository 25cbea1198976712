/*
 * Turns a PostgreSQL row's geometry column into positions: the column is found through the
 * 'geomColumn' mapping, parsed as hex WKB or else WKT with JTS, and flattened to x/y pairs;
 * getRecordPoints returns all positions, getRecordPoint only a single one.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecord;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.midev.geometry.DirectPosition;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class PostgreSQLDataSourceRecord extends JDBCDataSourceRecord
{
    public PostgreSQLDataSourceRecord(JDBCDataSourceRecordObjects jdbcDataSourceRecordObjects)
    {
        super(jdbcDataSourceRecordObjects);
    }

    @Override
    public ArrayList<DirectPosition> getRecordPoints() throws DataSourceException
    {
        DirectPosition[] geometry = getGeometry();
        // An empty or missing geometry yields null, not an empty list.
        if(geometry == null || geometry.length == 0)
            return(null);
        
        ArrayList<DirectPosition> points = new ArrayList<>(geometry.length);        
        points.addAll(Arrays.asList(geometry));

        return(points);
    }

    @Override
    public DirectPosition getRecordPoint() throws DataSourceException
    {
        DirectPosition[] geometry = getGeometry();
        // Only a geometry with exactly one coordinate counts as a point; a two-vertex line returns
        // null.
        if(geometry == null || geometry.length != 1)
            return(null);
        
        return(geometry[0]);
    }

    private DirectPosition[] getGeometry() throws DataSourceException
    {
		String geomFieldName = getFieldName("geomColumn");
		// A missing mapping throws, unlike an empty column value below, which only returns null.
		if(StringUtils.isEmpty(geomFieldName))
			throw(new DataSourceException(DataSourceException.GEOMETRY, "No 'geomColumn' mapping present in data processing properties"));
        
        String geometryString = getFieldStringValue(getFieldName("geomColumn"));
        if(StringUtils.isEmpty(geometryString))
            return(null);

        // Try hex-encoded WKB first, then fall back to WKT
        Geometry geometry;
        // Text such as 'POINT(1 2)' is not valid hex, so the WKB attempt fails and the WKT reader
        // takes over; if both fail, the WKB error is the one wrapped.
        try
        { geometry = new WKBReader().read(WKBReader.hexToBytes(geometryString)); }
        catch(ParseException | IllegalArgumentException pe1)
        {
            try
            { geometry = new WKTReader().read(geometryString); }
            catch(ParseException pe2)
            { throw(new DataSourceException(DataSourceException.GEOMETRY, pe1)); }
        }
        
        // getCoordinates lists every vertex in order, so LINESTRING(0 0, 3 4) gives two positions;
        // only x and y are copied.
        Coordinate[] coords = geometry.getCoordinates();
        DirectPosition[] points = new DirectPosition[coords.length];
        for(int t = 0; t < coords.length; t++)
            points[t] = new DirectPosition(coords[t].x, coords[t].y);

        return(points);
    }
}
