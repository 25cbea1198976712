/*
 * Collects each row handed to writeData into an in-memory list, in arrival order; header and close
 * calls are accepted but ignored.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.staticmap;

import com.zalberio.mapmarker.cgge.dp.builder.reader.IRawDataDestination;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StaticMap_DataDestination<T> implements IRawDataDestination<T> {

    @Override
    public void writeHeader(String[] p) {
        //do nothing
    }

    private final List<Map<String, T>> data = new ArrayList<Map<String, T>>();

    @Override
    public void writeData(Map<String, T> p) {
        // Stores the map itself rather than a copy, so duplicate rows are kept as separate
        // entries.
        data.add(p);
    }

    @Override
    public void close() {
        //do nothing
    }

}
