/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine: set input data items, find, then read the data items of the match.
 * <p>
 * Each dictionary is one UTF-8 text file, one record per line, blank lines and lines starting
 * with '#' skipped:
 * <pre>
 * KIND|id=value|id=value|...
 * </pre>
 * KIND is CITY, ZIP, STREET, SEGMENT or RANGE. A SEGMENT belongs to the STREET above it and a
 * RANGE to the SEGMENT above it. The ids are GeoStan data item numbers (0 city name, 5 city,
 * 6 SAC name, 8 high house, 11 latitude, 14 location code, 15 longitude, 16 low house, 17 match
 * code, 20 street name, 26 state, 31 zip, 64 state and county FIPS, ...). Data item 571, the
 * dictionary a record comes from, is the file's position in the list given to the constructor.
 * <p>
 * find() compares the zip (31), state (26) and city (5) that were set with those of each record.
 * Without an address line (1) it looks for ZIP records; with one, for STREET records whose name
 * (20) is a word of the line. It returns 0 for one match, 4 for several and 1 for none. This is
 * much simpler than the real engine, and the find properties and match mode do not change it.
 * <p>
 * The passcode is not checked here: the stand-in has nothing to check it against, and it serves
 * only the stand-in data files.
 */
public class GeoStan
{
    /** The version this stand-in reports. */
    private static final double STAND_IN_VERSION = 1.0;

    static final String CITY = "CITY";
    static final String ZIP = "ZIP";
    static final String STREET = "STREET";
    static final String SEGMENT = "SEGMENT";
    static final String RANGE = "RANGE";

    /** The dictionary item a record comes from. */
    private static final String DICTIONARY_ID = "571";

    /** The CITY, ZIP and STREET records of all dictionaries, in file order. */
    private final List<Record> m_records = new ArrayList<Record>();
    private final Map<Integer, String> m_input = new HashMap<Integer, String>();
    private final List<Record> m_matches = new ArrayList<Record>();

    /**
     * A record of a data file; a STREET has its segments as children, a SEGMENT its ranges.
     */
    static class Record
    {
        final String kind;
        final Map<String, String> data;
        final List<Record> children = new ArrayList<Record>();
        final List<Map<String, String>> ranges = new ArrayList<Map<String, String>>();

        Record(String kind, Map<String, String> data) {
            this.kind = kind;
            this.data = data;
        }

        Map<String, String> firstRange() {
            for (Record segment : children) {
                if (!segment.ranges.isEmpty()) {
                    return segment.ranges.get(0);
                }
            }
            return null;
        }
    }

    /**
     * Opens the dictionaries.
     *
     * @param dataFiles the data file of each dictionary
     * @param passcode the licence passcode (not checked by the stand-in)
     * @throws GeoStanException if a data file cannot be read or has a bad line
     */
    public GeoStan(String[] dataFiles, int passcode) throws GeoStanException {
        for (int i = 0; i < dataFiles.length; i++) {
            load(dataFiles[i], String.valueOf(i));
        }
    }

    private void load(String dataFile, String dictionary) throws GeoStanException {
        Record street = null;
        Record segment = null;
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                final String[] fields = line.split("\\|", -1);
                final Map<String, String> data = new HashMap<String, String>();
                data.put(DICTIONARY_ID, dictionary);
                for (int f = 1; f < fields.length; f++) {
                    final int eq = fields[f].indexOf('=');
                    if (eq <= 0) {
                        throw new GeoStanException(dataFile + ":" + lineNumber + ": bad field " + fields[f]);
                    }
                    data.put(fields[f].substring(0, eq).trim(), fields[f].substring(eq + 1).trim());
                }
                final String kind = fields[0].trim();
                final Record record = new Record(kind, data);
                if (CITY.equals(kind) || ZIP.equals(kind)) {
                    m_records.add(record);
                } else if (STREET.equals(kind)) {
                    m_records.add(record);
                    street = record;
                    segment = null;
                } else if (SEGMENT.equals(kind) && street != null) {
                    street.children.add(record);
                    segment = record;
                } else if (RANGE.equals(kind) && segment != null) {
                    segment.ranges.add(data);
                } else {
                    throw new GeoStanException(dataFile + ":" + lineNumber + ": unexpected " + kind);
                }
            }
        } catch (IOException e) {
            throw new GeoStanException("cannot read " + dataFile + ": " + e.getMessage());
        }
    }

    static String value(Map<String, String> data, String key) {
        final String value = data.get(key);
        return (value == null) ? "" : value;
    }

    static String value(Map<String, String> data, int dataId) {
        return value(data, String.valueOf(dataId));
    }

    private String input(int dataId) {
        final String value = m_input.get(dataId);
        return (value == null) ? "" : value.trim();
    }

    /**
     * Clears the input data items and the last match.
     */
    public void clear() {
        m_input.clear();
        m_matches.clear();
    }

    /**
     * Sets the match mode; the stand-in's find is the same in every mode.
     */
    public void setMatchMode(short mode) throws GeoStanException {
    }

    public void setData(String value, int dataId) throws GeoStanException {
        m_input.put(dataId, value);
    }

    /**
     * @return 0 for one match, 4 for several, 1 for none
     */
    public short find() throws GeoStanException {
        m_matches.clear();
        for (Record record : m_records) {
            if (matchesInput(record)) {
                m_matches.add(record);
            }
        }
        if (m_matches.isEmpty()) {
            return 1;
        }
        return (short) ((m_matches.size() == 1) ? 0 : 4);
    }

    /**
     * The same as find(); the stand-in does not use the properties.
     */
    public short find(FindProps props) throws GeoStanException {
        return find();
    }

    private boolean matchesInput(Record record) {
        final int[] areaIds = {31, 26, 5};
        for (int id : areaIds) {
            final String given = input(id);
            if (given.length() > 0 && !given.equalsIgnoreCase(value(record.data, id))) {
                return false;
            }
        }
        final String line = input(1).toUpperCase();
        if (line.length() == 0) {
            return ZIP.equals(record.kind);
        }
        final String name = value(record.data, 20).toUpperCase();
        return STREET.equals(record.kind) && name.length() > 0
                && (" " + line + " ").contains(" " + name + " ");
    }

    private static String matchData(Record match, int dataId) {
        String value = value(match.data, dataId);
        if (value.length() == 0 && STREET.equals(match.kind) && match.firstRange() != null) {
            value = value(match.firstRange(), dataId);
        }
        return value;
    }

    /**
     * @return the data item of the (first) match, a street's item falling back to that of its
     *         first range; "" if there is no match or no such item
     */
    public String getData(int dataId) throws GeoStanException {
        return m_matches.isEmpty() ? "" : matchData(m_matches.get(0), dataId);
    }

    /**
     * The stand-in has no separate centerline data, so this is getData.
     */
    public String getCenterlineData(int dataId) throws GeoStanException {
        return getData(dataId);
    }

    /**
     * @return the data item of match number index of the last find
     */
    public String getMultipleData(int dataId, short index) throws GeoStanException {
        if (index < 0 || index >= m_matches.size()) {
            throw new GeoStanException("no match " + index);
        }
        return matchData(m_matches.get(index), dataId);
    }

    public short getNumMatches() throws GeoStanException {
        return (short) m_matches.size();
    }

    /**
     * @return range number index of the matched street
     * @throws IllegalArgumentException if the match has no such range
     */
    public Range getRange(short index) throws GeoStanException {
        final List<Map<String, String>> ranges = new ArrayList<Map<String, String>>();
        if (!m_matches.isEmpty()) {
            for (Record segment : m_matches.get(0).children) {
                ranges.addAll(segment.ranges);
            }
        }
        if (index < 0 || index >= ranges.size()) {
            throw new IllegalArgumentException("no range " + index);
        }
        return new Range(ranges.get(index));
    }

    /**
     * The cities whose name (0) or zip (31) is cityOrZip, in the given state (26) unless the
     * state is null or empty.
     */
    public CityIterator createCityIterator(String state, String cityOrZip) throws GeoStanException {
        final List<Record> cities = new ArrayList<Record>();
        for (Record record : m_records) {
            if (CITY.equals(record.kind)
                    && (state == null || state.length() == 0 || state.equalsIgnoreCase(value(record.data, 26)))
                    && (cityOrZip.equalsIgnoreCase(value(record.data, 0))
                        || cityOrZip.equalsIgnoreCase(value(record.data, 31)))) {
                cities.add(record);
            }
        }
        return new CityIterator(cities);
    }

    /**
     * Browses streets. With option bit 16 the locale is a zip (31), with bit 32 a city (5). A
     * street is returned when its name (20) or firm name (59) starts with the target.
     *
     * @param houseNumber not used by the stand-in
     */
    public StreetIterator createStreetIterator(short option, String locale, String target,
            String houseNumber) throws GeoStanException {
        final String prefix = (target == null) ? "" : target.toUpperCase();
        final List<Record> streets = new ArrayList<Record>();
        for (Record record : m_records) {
            if (!STREET.equals(record.kind)
                    || ((option & 16) != 0 && !value(record.data, 31).equalsIgnoreCase(locale))
                    || ((option & 32) != 0 && !value(record.data, 5).equalsIgnoreCase(locale))) {
                continue;
            }
            if (value(record.data, 20).toUpperCase().startsWith(prefix)
                    || value(record.data, 59).toUpperCase().startsWith(prefix)) {
                streets.add(record);
            }
        }
        return new StreetIterator(streets);
    }

    /**
     * The cities with this name (0), county ("county") and state (26); an empty or null value
     * matches any.
     *
     * @param options not used by the stand-in
     */
    public GeographicIteratorEx createGeographicIteratorEx(String city, String county, String state,
            long options) {
        final List<Record> cities = new ArrayList<Record>();
        for (Record record : m_records) {
            if (CITY.equals(record.kind)
                    && (city == null || city.length() == 0 || city.equalsIgnoreCase(value(record.data, 0)))
                    && (county == null || county.length() == 0 || county.equalsIgnoreCase(value(record.data, "county")))
                    && (state == null || state.length() == 0 || state.equalsIgnoreCase(value(record.data, 26)))) {
                cities.add(record);
            }
        }
        return new GeographicIteratorEx(cities);
    }

    /**
     * @return null: the stand-in holds no DPV false-positive details
     */
    public CASS.FalsePositiveDetail getDpvFalsePosDetail() throws GeoStanException {
        return null;
    }

    /**
     * @return null: the stand-in holds no LACSLink false-positive details
     */
    public CASS.FalsePositiveDetail getLACSFalsePosDetail() throws GeoStanException {
        return null;
    }

    public double getLibraryVersion() throws GeoStanException {
        return STAND_IN_VERSION;
    }
}
