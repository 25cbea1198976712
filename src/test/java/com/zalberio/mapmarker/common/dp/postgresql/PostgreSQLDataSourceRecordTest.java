package com.zalberio.mapmarker.common.dp.postgresql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.midev.geometry.DirectPosition;

import java.sql.Types;
import java.util.List;
import java.util.Properties;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import org.junit.jupiter.api.Test;

/**
 * The geometry column of a PostgreSQL street or area row holds hex-encoded WKB (as PostGIS gives
 * it) or WKT text; rows come from the JDK's own in-memory result set.
 */
class PostgreSQLDataSourceRecordTest
{
    /**
     * Builds a one-row result set whose only column, "geom", holds the given text, and maps the
     * record's geometry column to it through the "geomColumn" property.
     */
    private static PostgreSQLDataSourceRecord record(String geometry) throws Exception
    {
        RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
        meta.setColumnCount(1);
        meta.setColumnName(1, "geom");
        meta.setColumnType(1, Types.VARCHAR);
        CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
        rows.setMetaData(meta);
        rows.moveToInsertRow();
        rows.updateString(1, geometry);
        rows.insertRow();
        rows.moveToCurrentRow();
        // The insert leaves the cursor on the insert row; rewinding and stepping once puts it on
        // the inserted row, the row the record reads.
        rows.beforeFirst();
        rows.next();
        Properties mapping = new Properties();
        mapping.setProperty("geomColumn", "geom");
        return new PostgreSQLDataSourceRecord(new JDBCDataSourceRecordObjects(rows, mapping));
    }

    @Test
    void readsHexWkbThenFallsBackToWkt() throws Exception
    {
        // POINT (174.765 -36.855), little-endian WKB
        DirectPosition point = record("010100000014AE47E17AD865403D0AD7A3706D42C0").getRecordPoint();
        assertEquals(174.765, point.getX(), 1e-9);
        assertEquals(-36.855, point.getY(), 1e-9);

        List<DirectPosition> line = record("LINESTRING (174.76 -36.86, 174.77 -36.85)").getRecordPoints();
        assertEquals(2, line.size());
        assertEquals(174.77, line.get(1).getX(), 1e-9);
        assertEquals(-36.85, line.get(1).getY(), 1e-9);

        // Text that is neither hex WKB nor WKT throws a DataSourceException rather than giving an
        // empty list.
        DataSourceException neither = assertThrows(DataSourceException.class, () -> record("no geometry").getRecordPoints());
        assertEquals(8, neither.getExceptionCode());
    }
}
