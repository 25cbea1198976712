package com.zalberio.mapmarker.cgge.dp.builder.reader.staticmap;

import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataSource;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This data source serves a static, in-memory list of rows.
 *
 */
@SuppressWarnings("unused")
public class StaticMap_DataSource extends StandardRawDataSource {

    private static final Logger LOG = LoggerFactory.getLogger(StaticMap_DataSource.class);
    private final Properties properties = new Properties();

    /**
     * Instantiate a new store with the specified data. The data as such will be
     * returned as a single file set for processing.
     *
     * @param data
     */
    public StaticMap_DataSource(List<Map<String, String>> data) {
        this.data = data;
    }

    /**
     * Instantiate a new store with the specified data and properties. The data
     * as such will be returned as a single file set for processing.
     *
     * @param data
     * @param properties
     */
    public StaticMap_DataSource(List<Map<String, String>> data, Properties properties) {
        this(data);
        this.properties.putAll(properties);
    }

    /**
     * Adds the geometry WKT to a row that has a latitude and a longitude.
     */
    protected void setGeometry(Map<String, String> currentRow) {
        // Both coordinate keys must be present; a row with only one of them gets no Geometry
        // entry.
        if (currentRow.containsKey("geom.latitude") && currentRow.containsKey("geom.longitude")) {
            String wkt = getGeometryWKT();
            if (wkt != null) {
                currentRow.put("Geometry", wkt);
            }
        }

    }

    private boolean first = true; // use me to terminate first call to 'loadNextFileSet()'
    private List<Map<String, String>> data = Collections.emptyList();
    private Iterator<Map<String, String>> dataIterator = Collections.<Map<String, String>>emptyList().iterator();

    @Override
    public Properties getProperties() {
        return this.properties;
    }

    public void setProperties(Properties p) {
        this.properties.clear();
        this.properties.putAll(p);
    }

    @Override
    public boolean loadData(Properties prop) throws Exception {
        try {
            // Uses this source's own properties, not the argument, so SAC mappings come from the
            // constructor or setProperties.
            prepareSacMappings(properties);
            properties.remove("IsSacFromFile");
        } catch (InvalidSacException e) {
            DataBuilder.m_consoleLogger.error("Data build is terminated: SAC mapping not specified or invalid.");
            DataBuilder.m_consoleLogger.error(e.getMessage());
            throw e;
        }
        first = true;
        // Restarts iteration from the first row, so repeated loads replay the same list.
        dataIterator = data.iterator();

        return true;
    }

    @Override
    public boolean loadNextFileSet() {
        // Only the first call after loadData returns true, so this source always yields exactly
        // one file set per load.
        final boolean last = first;
        first = false;
        return last // loads only one file set from this data source
        ;
    }

    @Override
    public void rewind() {
        dataIterator = data.iterator();
    }

    @Override
    public void close() {
        // Leaves an empty iterator so hasNext reports false after close until rewind or loadData.
        final List<Map<String, String>> t = Collections.emptyList();
        dataIterator = t.iterator();
    }

    @Override
    public String getCurrentFileSetName() {
        return null;
    }

    @Override
    public DirectPosition[] getCoordinates() {
        return null;
    }

    @Override
    public boolean hasNext() {
        return dataIterator.hasNext();
    }

    @Override
    public Map<String, String> next() {
        Map<String, String> currentRow = this.dataIterator.next();
        // The current row is set before adding Geometry, so the registered row is the same map
        // that later gains the WKT.
        super.setCurrentRow(currentRow);
        this.setGeometry(currentRow);
        return currentRow;
    }

}
