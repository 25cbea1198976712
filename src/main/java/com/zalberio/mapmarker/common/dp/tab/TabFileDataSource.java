/*
 * Reads features from a tab table so the record pipeline can consume them one at a time. open must
 * run first: it resolves the file, optionally parses an inclusive MI_KEY range, opens the table
 * through the native provider, registers it in a table depot and runs a query whose cursor is kept
 * in m_records. It then takes the coordinate system and column name of the first geometry column
 * from the table metadata. getNextDataSourceRecordObjects advances that cursor by one feature per
 * call and wraps each feature with the shared metadata, properties and geometry details, returning
 * null once nothing is left. close disposes the cursor first and then closes the table.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.midev.coordsys.CoordSys;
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
import com.zalberio.midev.table.Table;
import com.zalberio.midev.tabledepot.TableDepot;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;

/**
 * A <code>TabFileDataSource</code> is an <code>IDataSource</code> which is fed
 * by records from a tab file.
 * 
 *  
 */
public class TabFileDataSource implements IDataSource {

    /**
     * Table opened by open and closed by close; it stays null until open succeeds.
     */
    private IDataSourceTable m_miTable;

    /**
     * Query cursor shared by getNextDataSourceRecordObjects, which consumes it, and close, which
     * disposes it.
     */
    private ICursor m_records;

    /**
     * Passed unchanged into every record-objects wrapper; this class never reads it.
     */
    private Properties m_dataSourceProperties;

    private ITableMetadata m_tabMetaData;

    /**
     * Name of the first geometry column found in the metadata; it stays null if the table has
     * none.
     */
    private String m_geometryColumnName;

    private CoordSys m_coordSys;

    /**
     * Set only by the read-all branch of open, so after a range open a fresh instance still
     * reports 0.
     */
    private int m_recordCount;
    
    /**
     * Basic Constructor
     */
    public TabFileDataSource(Properties dataProperties) {
        // Nothing is opened here, so a caller must call open before reading records or the record
        // count.
        this.m_dataSourceProperties = dataProperties;
    }

    /**
     * Open resources to read records from <code>this</code>. If a starting and
     * an ending row are given, records whose MI_KEY lies between them are read.
     * If both are 0, or they are not given, then all records are read.
     * 
     * @param tabFileArgs
     *            A String array containing, in order: [0] the name of the tab
     *            file, and optionally [1] the starting row value to read and
     *            [2] the ending row value to read.
     * @throws DataSourceException
     *             if a problem opening the data source occurs.
     */
    @Override
    public void open(String[] tabFileArgs) throws DataSourceException {
        // Element 0 is required; an empty array fails before any logging, and a null name makes
        // the File constructor throw NullPointerException.
        String m_tabFileName = tabFileArgs[0];

        DataCreationLogger.getLogger().logStatus(
                "Opening tab file: " + m_tabFileName);

        File tabFile = new File(m_tabFileName);
        // Going through the absolute file gives getParent a directory even for a bare name such as
        // "roads.tab"; it is null only when the file has no parent, as with a root.
        String tabFilePath = tabFile.getAbsoluteFile().getParent();
        String tabFileName = tabFile.getName();

        if ((tabFilePath == null || tabFileName == null)
                || (tabFilePath.equals("") && tabFileName.equals(""))) {
            DataCreationLogger
                    .getLogger()
                    .logInternalError(
                            "Error: TabFileDataSource:: open(): Could not determine path and/or filename to source tab file.");
            throw new DataSourceException(DataSourceException.OPEN,
                    m_tabFileName, null);
        }

        int startRow = 0;
        int endRow = 0;

        // The range is read only when both bounds are given; a two-element array, or a missing
        // (null) bound, is treated as "read all".
        if (tabFileArgs.length > 2 && tabFileArgs[1] != null && tabFileArgs[2] != null) {
            try {
                startRow = Integer.parseInt(tabFileArgs[1]);
                endRow = Integer.parseInt(tabFileArgs[2]);
            } catch (NumberFormatException e) {
                DataCreationLogger
                        .getLogger()
                        .logInternalError(
                                "Exception: TabFileDataSource:: open(): Bad starting or ending row number.");
                DataCreationLogger.getLogger().logInternalError(e.getMessage());
                DataCreationLogger.getLogger().logStackTrace(e);
                throw new DataSourceException(
                        DataSourceException.SETUP,
                        m_tabFileName, e);
            }

        }

        // Worked cases: 0 and 0 passes and reads everything; 1 and 100 passes and reads a range; 5
        // and 3, or -1 and 10, fails. A range of 0 to 10 also passes, but it goes to the range
        // branch because endRow is not 0.
        if ((startRow < 0) || (endRow < startRow)) {
            DataCreationLogger.getLogger().logInternalError(
                    "Exception: TabFileDataSource:: open(): Invalid starting ("
                            + startRow + ") and ending (" + endRow
                            + ") row numbers.");

            throw new DataSourceException(
                    DataSourceException.SETUP,
                    m_tabFileName, null);
        }

        try {
        
        	NativeDataProvider dp = NativeDataProvider.getInstance();
        	// The file is rebuilt from the parent and name split above.
        	m_miTable = dp.openTable(new File(tabFilePath,tabFileName));
        	
            if (startRow == 0 && endRow == 0) {
               
                DataCreationLogger.getLogger().logStatus(
                        "Reading all records from " + m_tabFileName);
                
        		// The table is registered in a new depot under its own name so that the quoted
        		// name in the query text can refer to it.
        		String tableName = m_miTable.getDefinition().getName();
        		TableDepot tableDepot = new TableDepot();   		
    			ITable table = new Table(m_miTable);			
    			tableDepot.add(tableName, table);            
    			String query = "select count(*) from \"" + tableName + "\"";
    			// The count query runs first, and its cursor is disposed before the select-all
    			// cursor is opened; the count is read from column 0 of its single result row.
    			ICursor countCursor = tableDepot.search(query);
                m_recordCount = countCursor.next().getInt(0);
                countCursor.dispose();
                query = "select * from \"" + tableName + "\"";
    			m_records = tableDepot.search(query);
    			
            } else {
                
                DataCreationLogger.getLogger().logStatus(
                        "Reading records " + startRow + " to " + endRow
                                + " from " + m_tabFileName);
                
                String tableName = m_miTable.getDefinition().getName();
        		TableDepot tableDepot = new TableDepot();   		
    			ITable table = new Table(m_miTable);			
    			tableDepot.add(tableName, table);
    			// Both bounds are inclusive, so a range of 1 to 100 selects the features whose
    			// MI_KEY is 1 through 100.
    			String query = "select * from \"" + tableName + "\"" + " where MI_KEY >= " + startRow +" and MI_KEY <= " + endRow;
    			
    			DataCreationLogger.getLogger().logStatus("From else Query with table Name "+ query);
    			m_records = tableDepot.search(query);
                                
            }

        } catch (Exception e) {
            DataCreationLogger
                    .getLogger()
                    .logInternalError(
                            "Exception: TabFileDataSource:: open(): Unable to open tab file.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.OPEN,
                    m_tabFileName, e);
        } catch (Error e) {
            DataCreationLogger
                    .getLogger()
                    .logInternalError(
                            "Error: TabFileDataSource:: open(): Error reading tab file.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.OPEN,
                    m_tabFileName, e);
        }

        try {
        	
        	// Metadata is read only after the query is set up, and runtime failures here are
        	// reported with the METADATA code.
        	m_tabMetaData = m_miTable.getMetadata();    

			// Take the coordinate system and column name from the first geometry column.
			AttributeDefinitionCollection attributeDefinitions = m_tabMetaData.getAttributeDefinitions();
			for (Iterator iterator = attributeDefinitions.iterator(); iterator.hasNext(); ) {
				IAttributeDefinition attributeDefinition = (IAttributeDefinition) iterator.next();
				if (attributeDefinition.getDataType() == AttributeType.FEATURE_GEOMETRY) {
					IGeometryAttributeDefinition geometryAttributeDefinition = (IGeometryAttributeDefinition) attributeDefinition;
					m_coordSys = geometryAttributeDefinition.getSpatialInfo().getCoordSys();
					m_geometryColumnName = attributeDefinition.getName();
					// Only the first geometry column counts; any later geometry columns are
					// ignored.
					break;
				}
			}
        } catch (RuntimeException e) {
            DataCreationLogger
                    .getLogger()
                    .logInternalError(
                            "Error: TabFileDataSource:: open(): Error getting metadata from tab file.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.METADATA,
                    m_tabFileName, e);
        }

        // After a range open this logs 0, because m_recordCount was not computed in that branch.
        DataCreationLogger.getLogger().logStatus(
                "Data source contains " + m_recordCount + " records.");
    }

    /**
     * Reverses the order of the given bytes in place.
     */
    private static void reverse(byte[] bytes) {
        int len = bytes.length;
        for (int i = 0; i < len - 1 - i; i++) {
            byte b = bytes[i];
            bytes[i] = bytes[len - i - 1];
            bytes[len - i - 1] = b;
        }
    }

    /**
     * Get access to the objects of the next record from the tab file.
     * 
     * @return an <code>IDataSourceRecordObjects</code> containing the data for the
     *         next record from the tab file, or <code>null</code> if there
     *         are no more records.
     */
    @Override
    public IDataSourceRecordObjects getNextDataSourceRecordObjects()
            throws DataSourceException {
        IDataSourceRecordObjects dataRecordObjects = null;
        try {
            // A null cursor, meaning open never succeeded, is treated the same as an exhausted
            // cursor: the method returns null rather than throwing.
            if (m_records != null && m_records.hasNext()) {
            	IFeature currentRecord = m_records.next();

                // Every record gets the same metadata, properties, geometry column name and
                // coordinate system captured at open time.
                dataRecordObjects = new TabDataSourceRecordObjects(
                		currentRecord, m_tabMetaData, m_dataSourceProperties, m_geometryColumnName, m_coordSys);
            }
        } catch (Exception e) {
            throw new DataSourceException(
                    DataSourceException.ACCESS, e);
        }
        return dataRecordObjects;
    }

    @Override
    public void close() throws DataSourceException {
        // Memory logging runs only when the debug level is at least 1; the second report after
        // closing is taken with garbage collection.
        if (DebugLevel.getDebugLevel(5) >= 1) {
            DataCreationLogger.getLogger().logMemoryUsage();
            DataCreationLogger.getLogger().logStatus("Closing tab file.");
        }
        try {
            // The cursor is disposed before the table it reads from is closed; the null checks let
            // close run even after a failed or skipped open.
            if(m_records != null) {
                m_records.dispose();
            }
            if (m_miTable != null) {
            	m_miTable.close();
            }
        } catch (Exception e) {
            throw new DataSourceException(DataSourceException.CLOSE, e);
        }
        if (DebugLevel.getDebugLevel(5) >= 1) {
            DataCreationLogger.getLogger().logMemoryUsageWithGC();
        }
    }

    @Override
    public int getRecordCount() {
        return this.m_recordCount;
    }


}
