/*
 * Reads every .TAB table in an input directory whose name starts with a configured prefix,
 * treating each table as one file set, and turns each feature into a row map keyed by target field
 * names. loadData builds the lookup from source columns to target fields, lists the matching files
 * and opens the first one. loadNextFileSet then steps through the files, opening each table and
 * querying all of its records into a cursor, which hasNext and next walk. Every row also gets a
 * Geometry entry holding WKT built from the table's geometry column. miTable, recordSet and the
 * file index are shared state that these calls replace in turn.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.tab;

import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataSource;
import com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_Reader;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.dp.tab.NativeDataProvider;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.table.Table;
import com.zalberio.midev.tabledepot.TableDepot;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;
import com.vividsolutions.jts.io.WKTWriter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TAB_DataSource extends StandardRawDataSource {

    static final Logger logger = LoggerFactory.getLogger(TAB_DataSource.class);
    /**
     * next clears and refills this same map for every record, so a caller holding a returned row
     * sees it change on the next call.
     */
    private Map<String, String> currentRow = new HashMap<String, String>();

    private IDataSourceTable miTable;
    /**
     * Set by setColumnInfo from the table's geometry column; if a table has several, the last one
     * listed wins.
     */
    private String geometryColumnName;

    private CoordSys coordSys;

    private File[] tabFiles;
    private ICursor recordSet;
    private String tabName;

    /**
     * Starts at -1, so the pre-increment in the first loadNextFileSet call lands on index 0.
     */
    private int currentFile;

    private String tabPath;
    private String nameStartsWith;
    @SuppressWarnings("unused")
    private boolean geometryErrorReported;

    private Properties properties;

    /**
     * Source column name mapped to every target key it feeds; one column may feed several targets,
     * e.g. mappings A=NAME and B=NAME give NAME -> [A, B].
     */
    private Map<String, List<String>> fieldLookup = new HashMap<String, List<String>>();

    @Override
    public Properties getProperties() {
        return properties;
    }

    @Override
    public boolean loadData(Properties prop) throws Exception {
        // Replaces any earlier properties with the column mappings loaded for the "Tab" type.
        properties = loadColumnMappings(prop, "Tab");

        // The input directory comes from the raw properties passed in, not from the loaded
        // mappings.
        tabPath = (String) prop.get("inputPath");
        nameStartsWith = (String) properties.get(TAB_Reader.KEY_TAB_FILE);
        try {
            prepareSacMappings(properties);
            properties.remove("IsSacFromFile");
        } catch (InvalidSacException e) {
            DataBuilder.m_consoleLogger.error("Data build is terminated: SAC mapping not specified or invalid.");
            DataBuilder.m_consoleLogger.error(e.getMessage());
            // The error is logged and then rethrown, which ends the build.
            throw e;
        }

        // map each source column to the target fields it feeds
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            // Only entries with a non-null value are added, and each value is cast to String.
            if (entry.getValue() != null) {
                if (fieldLookup.get(entry.getValue()) == null) {
                    fieldLookup.put((String) entry.getValue(), new ArrayList<String>());
                }
                fieldLookup.get(entry.getValue())
                        .add((String) entry.getKey());
            }
        }
        final File f = new File(tabPath);

        // Both the prefix and the ".TAB" extension are matched case-insensitively, so prefix
        // "roads" accepts "ROADS_1.tab" but not "roads.dat".
        FilenameFilter tabFileNameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                name = name.toUpperCase();
                return (name != null && (name.startsWith(nameStartsWith.toUpperCase()) && name.endsWith(".TAB")));
            }
        };

        // listFiles returns null when the path is not a readable directory, and its order is not
        // guaranteed.
        this.tabFiles = f.listFiles(tabFileNameFilter);
        this.currentFile = -1;
        // Runs after fieldLookup is built, so the prefix entry is dropped only from the properties
        // that the later mapping checks see.
        this.properties.remove(TAB_Reader.KEY_TAB_FILE);
        // With no matching files the error is logged and false is returned; otherwise the first
        // file is opened so that its columns can be checked.
        if (tabFiles != null && tabFiles.length != 0) {
            //first file load.. load just this file.
            openDataSet(tabPath, tabFiles[0].getName());
        } else {
            DataBuilder.m_consoleLogger.error("No tables found at " + tabPath);
            return false;
        }

        return true;
    }

    /**
     * Steps run in order: close any open table, open the new one, log its columns, record column
     * info and geometry, then report the mappings.
     */
    public void openDataSet(String tabPath, String tabName) throws Exception {
        DataBuilder.m_consoleLogger.info("Input file name: " + tabPath + "/" + tabName);
        if (miTable != null) {
            miTable.close();
            miTable = null;
        }

        NativeDataProvider dp = NativeDataProvider.getInstance();
        miTable = dp.openTable(new File(tabPath, tabName));
        writeMetaData(miTable);

        setColumnInfo(miTable);

        confirmMappedFieldsLocal(miTable, properties);
        confirmMappedFields(properties);
    }

    /**
     * Prints each table column to standard output, once for every target key mapped to it, or once
     * marked "(unmapped)"; %-20.20s pads or cuts the name to exactly 20 characters.
     */
    private void confirmMappedFieldsLocal(IDataSourceTable miTable, Properties properties) throws IOException {
        AttributeDefinitionCollection cols = miTable.getMetadata()
                .getAttributeDefinitions();
        for (IAttributeDefinition col : cols) {
            String colName = col.getName();
            if (properties.values()
                    .contains(colName)) {
                for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                    if (colName.equals(entry.getValue())) {
                        System.out.printf("%-20.20s : %s\n", colName, entry.getKey());
                    }
                }
            } else {
                System.out.printf("%-20.20s : %s\n", colName, "(unmapped)");
            }
        }
    }


    /**
     * Column names are stored in lower case with null values; the geometry column's coordinate
     * system also sets the SRS string when it is present.
     */
    public void setColumnInfo(IDataSourceTable miTable) throws IOException {
        AttributeDefinitionCollection cols = miTable.getMetadata()
                .getAttributeDefinitions();
        Map<String, Object> columnInfo = new HashMap<>();
        for (IAttributeDefinition col : cols) {
            columnInfo.put(col.getName()
                    .toLowerCase(), null);

            if (col.getDataType() == AttributeType.FEATURE_GEOMETRY) {
                geometryColumnName = col.getName();
                coordSys = ((IGeometryAttributeDefinition) col).getSpatialInfo()
                        .getCoordSys();
                if (coordSys != null) {
                    setCoordSysString(CoordSysUtilities.getSRSName(coordSys));
                }
            }
        }
        setColumnInfo(columnInfo);
    }


    /**
     * Logs the name and type of each column of the table.
     *
     * @param miTable Table to print metadata for.
     * @throws IOException
     */
    public void writeMetaData(IDataSourceTable miTable) throws IOException {
        // DOUBLE columns are shown as integer digits and fraction digits, e.g. width 10 with 2
        // decimals gives decimal[8, 2]; a null table logs nothing.
        if (miTable != null) {
            ITableMetadata md = miTable.getMetadata();
            AttributeDefinitionCollection attributeDefinitions = md.getAttributeDefinitions();
            for (IAttributeDefinition cmd : attributeDefinitions) {
                switch (cmd.getDataType()) {
                    case FLOAT:
                        logger.debug(String.format("%s float", cmd.getName()));
                        break;
                    case INTEGER:
                        logger.debug(String.format("%s int", cmd.getName()));
                        break;
                    case DOUBLE:
                        logger.debug(String.format("%s decimal[%d, %d]", cmd.getName(), cmd.getWidth() - cmd.getDecimals(), cmd.getDecimals()));
                        break;
                    case SHORT_INTEGER:
                        logger.debug(String.format("%s smallint", cmd.getName()));
                        break;
                    case BOOLEAN:
                        logger.debug(String.format("%s bool", cmd.getName()));
                        break;
                    case CHAR:
                        logger.debug(String.format("%s char[%s]", cmd.getName(), cmd.getWidth()));
                        break;
                    case DATE:
                        logger.debug(String.format("%s date", cmd.getName()));
                        break;
                    default:
                        logger.debug(String.format("%s other", cmd.getName()));
                        break;
                }
            }
        }
    }

    @Override
    public void close() {
        // Closes the table only if it is still open, then drops the reference so a later close
        // call does nothing.
        if (miTable != null) {
            if (!miTable.isClosed()) {
                miTable.close();
            }
            miTable = null;
        }
    }


    @Override
    public String getCurrentFileSetName() {
        return this.tabName;
    }

    @Override
    public boolean hasNext() {
        // No cursor exists until loadNextFileSet has opened a table, so hasNext stays false before
        // that.
        if (recordSet == null) {
            return false;
        }
        return recordSet.hasNext();
    }

    @Override
    public Map<String, String> next() {

        // Keeps the Iterator rule of throwing NoSuchElementException once the cursor is used up.
        if (!this.recordSet.hasNext()) {
            throw new NoSuchElementException();
        }

        IFeature feature = this.recordSet.next();
        currentRow.clear();
        for (String key : fieldLookup.keySet()) {
            // Empty keys and columns that are absent from this table are skipped, so their target
            // keys are missing from the row.
            if (key.isEmpty() || miTable.getMetadata()
                    .getAttributeDefinitions()
                    .get(key) == null) {
                continue;
            }
            if (fieldLookup.get(key) == null) {
                continue;
            }
            IAttributeDefinition metadata = miTable.getMetadata()
                    .getAttributeDefinitions()
                    .get(key);
            // decimals without fraction digits are written as whole numbers
            if (metadata != null && metadata.getDataType() == AttributeType.DOUBLE && metadata.getDecimals() == 0) {
                for (String k : fieldLookup.get(key)) {
                    currentRow.put(k, String.valueOf((long) feature.getDouble(key)));
                }
            } else {
                String value = feature.getString(key);
                for (String k : fieldLookup.get(key)) {
                    currentRow.put(k, value);
                }
            }
        }
        // Always written, and null when the geometry yields no supported coordinates.
        currentRow.put("Geometry", getWKT(feature, geometryColumnName, coordSys));

        // Hands the row to the base class before returning it.
        setCurrentRow(currentRow);
        return currentRow;
    }

    /**
     * Load the next tab file from the input directory.
     *
     * @return boolean true if files could be loaded, false otherwise.
     */
    @Override
    public boolean loadNextFileSet() {
        int fileCount = tabFiles == null ? 0 : tabFiles.length;
        // currentFile advances only when files exist, and false is returned once every file has
        // been used.
        if (fileCount > 0 && ++currentFile < fileCount) {
            try {
                // The previous file's cursor and table are released before the next file is
                // opened.
                if (recordSet != null) {
                    recordSet.dispose();
                    recordSet = null;
                }
                if (miTable != null) {
                    if (!miTable.isClosed()) {
                        miTable.close();
                    }
                    miTable = null;
                }
                String fileName = tabFiles[currentFile].getName();
                try {
                    openDataSet(tabPath, fileName);
                    // tabName changes only after a successful open, so a failed file keeps the
                    // previous name.
                    this.tabName = fileName;
                } catch (Exception e) {
                    DataBuilder.m_consoleLogger.error("Exception opening table " + fileName, e);
                    // Checked exceptions are wrapped because this override cannot throw them.
                    throw new RuntimeException(e);
                }
                //query all records of the opened table
                if (recordSet == null && miTable != null) {
                    String tableName = miTable.getDefinition()
                            .getName();
                    TableDepot tableDepot = new TableDepot();
                    ITable table = new Table(miTable);
                    tableDepot.add(tableName, table);
                    String query = "select * from " + tableName;
                    recordSet = tableDepot.search(query);
                }
                return true;
            } catch (Exception e) {
                DataBuilder.m_consoleLogger.error("", e);
                throw new RuntimeException(e);
            }
        }
        return false;
    }


    @Override
    public void rewind() {
        // Resetting the index makes the next loadNextFileSet call start again at the first file.
        this.currentFile = -1;
        if (miTable != null) {
            // The cursor is disposed only while a table reference exists.
            if (recordSet != null) {
                recordSet.dispose();
            }
            recordSet = null;
        }
        if (miTable != null && !miTable.isClosed()) {
            miTable.close();
        }
    }

    @Override
    public DirectPosition[] getCoordinates() {
        return null;
    }


    /**
     * Only one point - written as a WKT POINT.
     * Any more points and it's written as a WKT LINESTRING.
     */
    public static String getWKT(IFeature feature, String geometryColumn, CoordSys coordSys) {
        // No coordinates gives null, one coordinate gives a POINT, and two or more give a
        // LINESTRING through them in order.
        IFeatureGeometry geom = feature.getFeatureGeometry(geometryColumn);

        CoordinateSequence coordinates = getCoordinates(geom, coordSys);

        String wkt = null;
        if (coordinates == null || coordinates.size() == 0) {
            return wkt;
        }

        if (coordinates.size() == 1) {
            wkt = WKTWriter.toPoint(coordinates.getCoordinate(0));
        } else {
            wkt = WKTWriter.toLineString(coordinates);
        }

        return wkt;
    }

    private static CoordinateSequence getCoordinates(IFeatureGeometry geom, CoordSys coordSys) {

        ArrayList<Coordinate> coordinates = new ArrayList<>();

        // Multi-curve points come from the conversion helper using the table's coordinate system,
        // and only X and Y are kept.
        if (geom.getType() == GeometryType.MULTI_CURVE) {
            ArrayList<DirectPosition> points = MidevConversionUtils.getPoints((IMultiCurve) geom, coordSys);
            for (DirectPosition point : points) {
                coordinates.add(new Coordinate(point.getX(), point.getY()));
            }
        } else if (geom.getType() == GeometryType.POINT) {
            DirectPosition point = geom.getRepresentativePoint();
            coordinates.add(new Coordinate(point.getX(), point.getY()));
        } else {
            // Other geometry types log a warning and leave the list empty, which makes the method
            // return null.
            DataBuilder.m_consoleLogger.warn("Unsupported geometry type! Only MultiCurve and Point geometry currently supported");
        }
        if (coordinates.size() > 0) {
            return new CoordinateArraySequence(coordinates.toArray(new Coordinate[coordinates.size()]));
        }
        return null;
    }


}
