/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Find properties: option values keyed by property id. The stand-in keeps them but its find
 * does not depend on them.
 */
public class FindProps
{
    private final Map<Integer, Object> m_props = new TreeMap<Integer, Object>();

    public void clear() {
        m_props.clear();
    }

    public void set(int id, boolean value) {
        m_props.put(id, value);
    }

    public void set(int id, int value) {
        m_props.put(id, value);
    }

    public void set(int id, String value) {
        m_props.put(id, value);
    }

    public void remove(int id) {
        m_props.remove(id);
    }

    public boolean contains(int id) {
        return m_props.containsKey(id);
    }

    /**
     * @throws GeoStanException if the property is not set or is not a boolean
     */
    public boolean getBool(int id) throws GeoStanException {
        final Object value = m_props.get(id);
        if (!(value instanceof Boolean)) {
            throw new GeoStanException("find property " + id + " is not a boolean");
        }
        return (Boolean) value;
    }

    /**
     * Writes one "id=value" line per property to the file, or to standard output for "stdout".
     *
     * @param fileName the file to write, or "stdout"
     * @param title a first line to write, or null for none
     */
    public void write(String fileName, String title) throws GeoStanException {
        PrintStream out = System.out;
        try {
            if (!"stdout".equals(fileName)) {
                out = new PrintStream(new FileOutputStream(fileName), false, "UTF-8");
            }
            if (title != null) {
                out.println(title);
            }
            for (Map.Entry<Integer, Object> entry : m_props.entrySet()) {
                out.println(entry.getKey() + "=" + entry.getValue());
            }
            out.flush();
        } catch (IOException e) {
            throw new GeoStanException(e.getMessage());
        } finally {
            if (out != System.out) {
                out.close();
            }
        }
    }
}
