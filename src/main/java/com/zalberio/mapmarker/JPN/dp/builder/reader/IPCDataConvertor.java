/*
 * Reads tab-separated address source files from an input root, builds an in-memory tree of pref,
 * city, ooaza and chome records keyed by their codes in m_prefs, and writes semicolon-separated
 * results to an output directory. convertIPCData drives a fixed order: pref.txt, then city.txt,
 * then every addr*.txt file, each step resolving its rows against the records loaded before it.
 * writeAddresses then writes the sorted tree to geo.txt and reads that file back to build post.txt
 * with one row per postcode. Last, processFullAddresses reads banchi points and gou rows per pnt
 * file, attaches them to chomes in the tree and writes JPN.txt.
 */
package com.zalberio.mapmarker.JPN.dp.builder.reader;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.util.DoubleRect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances keep the loaded tree in m_prefs between steps; convertIPCData replaces the map at the
 * start of each run, so the private read and write methods only work after that reset.
 */
public class IPCDataConvertor {

    static final Logger logger = LoggerFactory.getLogger(IPCDataConvertor.class);

    /**
     * Root of the tree, from pref code to Pref; each Pref owns its cities map, each City its
     * ooazas map and each Ooaza its chomes map.
     */
    private Map<String, Pref> m_prefs;

    /**
     * Loads pref/pref.txt under inPath, one tab-separated row per pref, into m_prefs; encoding and
     * I/O errors are rethrown unchanged to convertIPCData.
     */
    private void readPrefs(String inPath) throws Exception {

        String fullPath = appendToPath(inPath, "pref/pref.txt");

        logger.debug("Loading pref data from " + fullPath);

        InputStreamReader in = null;

        try {
            in = new InputStreamReader(new FileInputStream(fullPath), "UTF-8");
            BufferedReader reader = new BufferedReader(in);

            String line = null;

            while ((line = reader.readLine()) != null) {

                String[] fields = line.split("\t");

                Pref pref = new Pref();

                fillPref(pref, fields);

                // Keys come from the code after formatFieldValue, and a later row with the same
                // code replaces the earlier Pref.
                m_prefs.put(pref.m_prefCode, pref);
            }

            reader.close();

        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }

    }

    /**
     * Column mapping is 0 code, 1 name, 2 kana, 8 longitude, 9 latitude; a row with fewer than ten
     * columns throws ArrayIndexOutOfBoundsException and a non-numeric coordinate throws
     * NumberFormatException, which ends the load.
     */
    protected void fillPref(Pref pref, String[] fields) {

        pref.m_prefCode = this.formatFieldValue(fields[0].trim());
        pref.m_prefName = this.formatFieldValue(fields[1].trim());
        pref.m_prefKana = this.formatFieldValue(fields[2].trim());

        pref.m_long = Double.parseDouble(fields[8].trim());
        pref.m_lat = Double.parseDouble(fields[9].trim());

    }

    protected String formatFieldValue(String str) {
        // Removes every ideographic space and every ASCII whitespace character anywhere in the
        // value, not just at the ends, so "0 1" becomes "01".
        return str.replaceAll("　|\\s", "");
    }

    /**
     * Loads city/city.txt and attaches each city to a pref already in m_prefs, so readPrefs must
     * run first; a row whose pref code is unknown aborts the run with an exception that quotes the
     * row.
     */
    private void readCities(String inPath) throws Exception {

        String fullPath = appendToPath(inPath, "city/city.txt");

        logger.debug("Loading pref data from " + fullPath);

        InputStreamReader in = null;

        try {
            in = new InputStreamReader(new FileInputStream(fullPath), "UTF-8");
            BufferedReader reader = new BufferedReader(in);

            String line = null;

            String lastPrefCode = "";
            Pref pref = null;

            while ((line = reader.readLine()) != null) {

                String[] fields = line.split("\t");

                String prefCode = fields[0].trim();

                // Rows for one pref are usually consecutive, so the map lookup runs only when the
                // pref code changes and the cached pref is reused otherwise.
                if (!prefCode.equals(lastPrefCode)) {
                    pref = m_prefs.get(prefCode);
                    lastPrefCode = prefCode;
                }

                if (pref == null) {
                    throw new Exception("Pref with code " + prefCode + " not found for city record - " + line);
                }

                City city = new City();

                fillCity(city, fields, pref);

                // The cities map is created on first use, so a pref with no city rows keeps a null
                // m_cities.
                if (pref.m_cities == null) {
                    pref.m_cities = new HashMap<String, City>(50);
                }
                // A repeated city code within one pref replaces the earlier City.
                pref.m_cities.put(city.m_cityCode, city);
            }

            reader.close();

        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }

    }

    /**
     * Column mapping is 1 city code, 2 and 3 name parts, 4 and 5 kana parts, 16 longitude, 17
     * latitude.
     */
    protected void fillCity(City city, String[] fields, Pref pref) {

        city.m_pref = pref;

        city.m_cityCode = this.formatFieldValue(fields[1].trim());

        // create city name with possibly 2 fields
        String cityPart1 = this.formatFieldValue(fields[2]).trim();
        String cityPart2 = this.formatFieldValue(fields[3]).trim();
        String kanaPart1 = this.formatFieldValue(fields[4]).trim();
        String kanaPart2 = this.formatFieldValue(fields[5]).trim();

        // Name and kana are the two parts joined, e.g. parts "A" and "B" give "AB"; an empty
        // second part leaves the first part alone.
        city.m_cityName = cityPart2.isEmpty() ? cityPart1 : cityPart1 + cityPart2;
        city.m_cityKana = kanaPart2.isEmpty() ? kanaPart1 : kanaPart1 + kanaPart2;

        city.m_long = Double.parseDouble(fields[16].trim());
        city.m_lat = Double.parseDouble(fields[17].trim());

    }

    /**
     * Loads every addr*.txt file in the addr directory and builds the ooaza and chome levels under
     * the cities from readCities; it throws when the directory holds no such file or a row names
     * an unknown city. Files are taken in listFiles order, which the API does not define.
     */
    private void readAddresses(String inPath) throws Exception {

        String fullPath = appendToPath(inPath, "addr");

        File addrFileDir = new File(fullPath);

        File[] addrFiles = addrFileDir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.startsWith("addr") && name.endsWith(".txt");
            }
        });

        // listFiles returns null when the directory is missing or unreadable, which is counted as
        // zero files and so raises the exception below.
        int fileCount = addrFiles == null ? 0 : addrFiles.length;

        if (fileCount == 0) {
            throw new Exception("No address files found at " + fullPath);
        }

        for (int fileNum = 0; fileNum < fileCount; fileNum++) {

            logger.debug("Loading addr data from " + addrFiles[fileNum].getName());

            InputStreamReader in = new InputStreamReader(new FileInputStream(addrFiles[fileNum]), "UTF-8");

            BufferedReader reader = new BufferedReader(in);

            String line = null;
            // lastCityCode and city are reset per file, so the first row of each file always does
            // a full city lookup.
            String lastCityCode = "";
            City city = null;

            int lineCount = 1;

            while ((line = reader.readLine()) != null) {

                // makeFields keeps trailing empty columns and strips surrounding quotes, unlike
                // the plain splits used for the pref and city files.
                String[] fields = this.makeFields(line);

                // check if pref is the same
                String prefCode = this.getCodeField(fields, 0);

                Pref pref = null;

                // Reuses the current city's pref when the code matches, saving a map lookup on
                // consecutive rows of the same pref.
                if (city != null && city.m_pref.m_prefCode.equals(prefCode)) {
                    pref = city.m_pref;
                } else {
                    pref = m_prefs.get(prefCode);
                }

                // check if city is the same
                String cityCode = this.getCodeField(fields, 1);

                // The city is looked up again only when the city code differs from the previous
                // row's.
                if (!lastCityCode.equals(cityCode)) {
                    city = pref.m_cities.get(cityCode);
                    lastCityCode = cityCode;
                }

                if (city == null) {
                    throw new Exception("City with code " + cityCode + " not found for addr record - " + line);
                }

                if (city.m_ooazas == null) {
                    city.m_ooazas = new HashMap<String, Ooaza>(10);
                }

                // check if ooaza is the same
                String ooazaCode = this.getCodeField(fields, 2);

                Ooaza ooaza = city.m_ooazas.get(ooazaCode);

                // The ooaza is built from the first row that names its code; later rows for the
                // same ooaza only add chomes, so their name and kana columns are not read here.
                if (ooaza == null) {
                    ooaza = new Ooaza();
                    ooaza.m_city = city;
                    ooaza.m_ooazaCode = ooazaCode;

                    String name = this.getOoazaName(fields);
                    if (name != null) {
                        ooaza.m_ooazaName = name.trim();
                        // Kana comes from column 6 and is set only together with the name from
                        // column 4.
                        name = fields[6];
                        if (name != null) {
                            ooaza.m_ooazaKana = name.trim();
                        }
                    }

                    city.m_ooazas.put(ooaza.m_ooazaCode, ooaza);
                }

                // create chome - if it's a special case save it as a new street
                Chome chome = new Chome();

                chome.m_ooaza = ooaza;
                chome.m_chomeCode = this.getCodeField(fields, 3);

                String name = this.getChomeName(fields);
                if (name != null) {

                    name = name.trim();

                    boolean useOoazaKana = false;

                    // Numeric chome names are normalised through Integer.parseInt, so "03" becomes
                    // "3"; Character.isDigit and parseInt both accept non-ASCII digits as well.
                    if (isNumber(name)) {
                        chome.m_chomeName = "" + Integer.parseInt(name);

                    } else {

                        // special case!
                        if (!isNumber(chome.m_chomeCode) || Integer.parseInt(chome.m_chomeCode) >= 900) {

                            // A non-numeric name is a special case when the chome code is
                            // non-numeric or at least 900, e.g. code "901"; if the name then
                            // equals the ooaza name, this row's ooaza name column is added to the
                            // ooaza's street list and its kana goes to the street kana list below
                            // instead of the chome kana.
                            if (name.equals(ooaza.m_ooazaName)) {
                                String street = this.getOoazaName(fields) == null ? null : this.getOoazaName(fields);
                                if (ooaza.m_streets == null) {
                                    ooaza.m_streets = new ArrayList<String>(10);
                                }
                                ooaza.m_streets.add(street);
                                useOoazaKana = true;
                            } else {
                                // Special cases whose name differs from the ooaza name are only
                                // reported to the log and stderr; lineCount is the 1-based row
                                // number within the current file.
                                logger.debug("Probale special case encountered at line " + lineCount + " , but don't know how to handle it");
                                System.err.println("Probale special case encountered at line " + lineCount + " , but don't know how to handle it " +
                                                   "in file " + addrFiles[fileNum] + ", name is: " + name + " and does not equal to ooazaName: " + ooaza.m_ooazaName);
                            }

                        }

                        // The chome keeps its non-numeric name in every branch, special case or
                        // not.
                        chome.m_chomeName = name;
                    }

                    // Kana is read from column 7 only when column 5 held a name.
                    name = fields[7];
                    if (name != null) {

                        name = name.trim();

                        if (isNumber(name)) {
                            chome.m_chomeKana = "" + Integer.parseInt(name);

                        } else {

                            // When the name went to the street list, column 6 of this row is added
                            // to m_streetsKana and m_chomeKana stays null.
                            if (useOoazaKana) {

                                String streetKana = fields[6] == null ? null : fields[6].trim();

                                if (ooaza.m_streetsKana == null) {
                                    ooaza.m_streetsKana = new ArrayList<String>(10);
                                }

                                ooaza.m_streetsKana.add(streetKana);
                            } else {
                                chome.m_chomeKana = name;
                            }
                        }
                    }
                }

                // Columns 18, 19 and 20 hold postcode, longitude and latitude; an empty or
                // non-numeric coordinate throws NumberFormatException and ends the run.
                chome.m_postcode = this.getPostCodeField(fields);

                // save longitude and latitude
                chome.m_long = Double.parseDouble(this.getLongitudeField(fields));
                chome.m_lat = Double.parseDouble(this.getLatitudeField(fields));

                // save chome in the map
                if (ooaza.m_chomes == null) {
                    ooaza.m_chomes = new HashMap<String, Chome>(10);
                }

                // Chomes are keyed by code within their ooaza; a repeated code replaces the
                // earlier chome, even one read from a different addr file.
                ooaza.m_chomes.put(chome.m_chomeCode, chome);

                lineCount++;
            }

            reader.close();
        }

    }

    /**
     * Splits an address row on tabs with limit -1 so trailing empty columns are kept and indexes
     * up to 20 stay valid, then strips one double quote from the start and one from the end of
     * each non-empty column, so a column written as "13" with quotes becomes 13.
     */
    String[] makeFields(String line) {

        String[] fields = line.split("\t", -1);

        // cleanup
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].length() > 0) {

                if (fields[i].charAt(0) == '\"') {
                    fields[i] = fields[i].substring(1);
                }

                if (fields[i].charAt(fields[i].length() - 1) == '\"') {
                    fields[i] = fields[i].substring(0, fields[i].length() - 1);
                }
            }

        }

        return fields;
    }

    /**
     * The pref (0), city (1), ooaza (2) or chome (3) code of an address record.
     */
    String getCodeField(String[] fields, int level) {
        return fields[level].trim();
    }

    /**
     * These accessors fix the addr column layout: 4 ooaza name, 5 chome name, 18 postcode, 19
     * longitude, 20 latitude, while readAddresses reads the kana columns 6 and 7 directly.
     */
    String getOoazaName(String[] fields) {
        return fields[4].trim();
    }

    String getChomeName(String[] fields) {
        return fields[5].trim();
    }

    String getPostCodeField(String[] fields) {
        return fields[18].trim();
    }

    String getLongitudeField(String[] fields) {
        return fields[19].trim();
    }

    String getLatitudeField(String[] fields) {
        return fields[20].trim();
    }

    /**
     * Writes geo.txt: a header, then for each pref in code order its own row, each of its cities'
     * rows, and one row per chome, all with the 17 header columns; ooazas get no row of their own,
     * their data is repeated on each chome row. Map values are copied into lists and sorted
     * because HashMap iteration has no order.
     */
    private void writeAddresses(String outPath) throws Exception {

        String fullPath = appendToPath(outPath, "geo.txt");

        OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fullPath), "UTF-8");
        BufferedWriter writer = new BufferedWriter(out);

        // write header
        writer.write("PREFCODE;PREFNAME;PREFKANA;CITYCODE;CITYNAME;CITYKANA;OOAZACODE;OOAZANAME;OOAZA_ALT;OOAZAKANA;OOAZAKANA_ALT;CHOMECODE;CHOMENAME;CHOMEKANA;POSTCODE;LONG;LAT\r\n");

        // save prefs in the sorted array
        List<Pref> prefs = new ArrayList<Pref>(m_prefs.values());
        // Codes are compared as strings, so "10" sorts before "9"; codes of equal width keep
        // numeric order.
        Collections.sort(prefs);

        Iterator<Pref> prefIt = prefs.iterator();

        // One builder is reused for every row; each fill method clears it before appending.
        StringBuilder sb = new StringBuilder(200);

        while (prefIt.hasNext()) {
            Pref pref = prefIt.next();

            this.fillPrefRecord(pref, sb);

            writer.write(sb.toString());

            // save cities in the sorted array
            List<City> cities = new ArrayList<City>(pref.m_cities.values());
            Collections.sort(cities);

            Iterator<City> cityIt = cities.iterator();

            while (cityIt.hasNext()) {
                City city = cityIt.next();

                // The assertions check the back-references set while reading and run only when
                // assertions are enabled.
                assert (city.m_pref == pref);

                this.fillCityRecord(city, sb);

                writer.write(sb.toString());

                // A city without addr rows still gets its city row but no chome rows.
                if (city.m_ooazas == null) {
                    logger.debug("No sub city levels found for pref code9=" + pref.m_prefCode + " and city code=" + city.m_cityCode);
                    continue;
                }

                // save ooazas in the sorted array
                List<Ooaza> ooazas = new ArrayList<Ooaza>(city.m_ooazas.values());
                Collections.sort(ooazas);

                Iterator<Ooaza> ooazaIt = ooazas.iterator();

                while (ooazaIt.hasNext()) {
                    Ooaza ooaza = ooazaIt.next();

                    // save chomes in the sorted array
                    List<Chome> chomes = new ArrayList<Chome>(ooaza.m_chomes.values());
                    Collections.sort(chomes);

                    Iterator<Chome> chomeIt = chomes.iterator();

                    while (chomeIt.hasNext()) {
                        Chome chome = chomeIt.next();

                        assert (ooaza == chome.m_ooaza);

                        this.fillAddressRecord(chome, sb);

                        writer.write(sb.toString());
                    }
                }

            }

        }

        // Closing flushes geo.txt completely, which createPostInfoData needs because it reads the
        // file back.
        writer.close();

        this.createPostInfoData(outPath);
    }
    
    /**
     * Builds post.txt from geo.txt: the header is copied, rows with an empty postcode column are
     * dropped, and the rest are grouped by postcode with each group written as one row. Groups are
     * written in HashMap order, so post.txt is not sorted.
     */
    private void createPostInfoData(String outputPath) throws Exception {
        
        InputStreamReader in = new InputStreamReader(new FileInputStream(appendToPath(outputPath, "geo.txt")), "UTF-8");
        BufferedReader reader = new BufferedReader(in);
        
        OutputStreamWriter postOut = new OutputStreamWriter(new FileOutputStream(appendToPath(outputPath, "post.txt")), "UTF-8");
        BufferedWriter postWriter = new BufferedWriter(postOut);
        
        // Hashmap to store all post records
        HashMap<String, List<String>> postalRecords = new HashMap<String, List<String>>();
        
        boolean bFirstRecord = true;
        
        String record;
        while ((record = reader.readLine())!=null) {
            if (bFirstRecord) {
                bFirstRecord = false;
                postWriter.write(record);
                postWriter.write("\r\n");
                continue;
            }
            
            String postalCode = parsePostalcode(record);
            
            // Pref and city rows leave column 14 empty, so this skips them.
            if (StringUtils.isEmpty(postalCode))
                continue;
            
            List<String> prev = postalRecords.get(postalCode);
            
            // Create ArrayList to store address records
            if (prev != null) {
                prev.add(record);
            } else {
                List<String> temp = new ArrayList<String>();
                temp.add(record);
                postalRecords.put(postalCode, temp);
            }
                
        }
        
        // Consolidate postal records
        Set<Map.Entry<String, List<String>>> postalSet = postalRecords.entrySet();
        for (Map.Entry<String, List<String>> e: postalSet) {
            String outputRecord = consolidatePostalRecords(e.getValue());
            postWriter.write(outputRecord);
            postWriter.write("\r\n");
        }
        
        postWriter.close();
        reader.close();
    }
    
    /**
     * A single row passes through unchanged; for several rows the first row's text is kept and
     * only its coordinates are replaced by the centre of an envelope around all rows' points.
     */
    private String consolidatePostalRecords(List<String> records) {
        if (records.size() == 1)
            return records.get(0);
        
        String baseRecord = records.get(0);
        
        // The spatial info is built once per call and shared by the envelope.
        SpatialInfo SPATIAL_INFO = new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:4301"));
        
        Envelope bounds = null;
        for (String record : records) {
            DirectPosition pos = parseCoords(record);
            
            // The envelope starts as a zero-size rectangle at the first point and is extended only
            // by points outside it.
            if (bounds == null) {
                bounds = new Envelope(new DoubleRect(pos, pos), SPATIAL_INFO);
            } else {
                if (!bounds.contains(pos))
                    bounds.extend(pos);
            }
        }
        
        DirectPosition finalPos = bounds.getCenter();
        
        return updateCoords(baseRecord, finalPos);        
    }
    
    /**
     * Cuts at the second-to-last semicolon to drop the last two columns and appends the new pair,
     * e.g. "...;1000001;139.7;35.6" keeps "...;1000001" and gets the centre appended. getY is
     * written first and getX second, the reverse of the order in which parseCoords passed latitude
     * and longitude, so the pair comes back in the LONG;LAT order of the header.
     */
    private String updateCoords(String record, DirectPosition coord) {
        int pos = record.lastIndexOf(';');
        pos = record.lastIndexOf(';',pos-1);
        String updatedRecord = record.substring(0,pos);
        updatedRecord = updatedRecord + ';' + coord.getY() + ';' + coord.getX();
        
        return updatedRecord;
    }
    
    /**
     * Reads column 15 (LONG) and 16 (LAT) of a geo.txt row and passes latitude as the first
     * coordinate.
     */
    private DirectPosition parseCoords(String record) {
        String[] fields = record.split(";");
        return new DirectPosition(Double.parseDouble(fields[16]), Double.parseDouble(fields[15]));
    }
    
    /**
     * Column 14 is POSTCODE in the geo.txt header; split drops trailing empty strings, but every
     * row ends with the two coordinates, so index 14 exists on each data row.
     */
    private String parsePostalcode(String record) {
        String[] fields = record.split(";");
        return fields[14];
    }
    
    /**
     * Reads one pnt file into Banchi objects linked to chomes of the given city, returning null
     * rather than an empty list when the file has no rows. Every row must name an ooaza and a
     * chome loaded from the addr files, or the run ends with an exception.
     */
    private List<Banchi> readBanchies(File pntFile, City city) throws Exception {

        InputStreamReader in = new InputStreamReader(new FileInputStream(pntFile), "UTF-8");

        BufferedReader pntReader = new BufferedReader(in);

        String line = null;

        Chome chome = null;

        // iterate through banchy pnt records
        List<Banchi> banchies = new ArrayList<Banchi>(1000);

        while ((line = pntReader.readLine()) != null) {

            // Column mapping is 0 pref, 1 city, 2 ooaza, 3 chome, 4 banchi code, 5 name, 6 kana,
            // 12 longitude, 13 latitude.
            String[] fields = line.split("\t");

            // check that we stay in given city
            String prefCode = fields[0].trim();
            String cityCode = fields[1].trim();

            // check that we are still in the same chome as before?
            String ooazaCode = fields[2].trim();
            String chomeCode = fields[3].trim();

            boolean searchChome = true;

            // When all four codes equal those of the previous row's chome, that chome is reused
            // and no lookup is done.
            if (chome != null && chome.m_chomeCode.equals(chomeCode)) {

                Ooaza ooaza = chome.m_ooaza;

                if (ooaza.m_ooazaCode.equals(ooazaCode)) {

                    City city1 = ooaza.m_city;

                    if (city1.m_cityCode.equals(cityCode)) {

                        Pref pref = city1.m_pref;

                        if (pref.m_prefCode.equals(prefCode)) {

                            searchChome = false;

                        }

                    }
                }
            }

            // find chome, ooaza, city and pref for this record
            if (searchChome) {

                if (!(cityCode.equals(city.m_cityCode) || prefCode.equals(city.m_pref.m_prefCode))) {
                    throw new Exception("Expected pnt file " + pntFile.getName() + " to contain addresses from "
                                                      + "city code=" + city.m_cityCode + " and pref code="
                                                      + city.m_pref.m_prefCode + ". Line = " + line);
                }

                // Ooaza and chome are looked up only inside the city passed in, which
                // processFullAddresses derives from the file name.
                Ooaza ooaza = city.m_ooazas == null ? null : city.m_ooazas.get(ooazaCode);
                if (ooaza == null) {
                    throw new Exception("Cannot find ooaza with code=" + ooazaCode + " for record " + line);
                }

                chome = ooaza.m_chomes == null ? null : ooaza.m_chomes.get(chomeCode);
                if (chome == null) {
                    throw new Exception("Cannot find chome with code=" + chomeCode + " for record " + line);
                }
            }

            Banchi banchi = new Banchi();

            banchi.m_chome = chome;
            banchi.m_banchiCode = fields[4].trim();

            String name = fields[5].trim();
            // Numeric names are normalised with parseInt, e.g. "007" becomes "7".
            if (isNumber(name)) {
                banchi.m_banchiName = "" + Integer.parseInt(name);
            }

            // kana is usually the same as name
            if (name.equals(fields[6].trim())) {
                // When the kana column equals the name column, the normalised name is reused as
                // kana.
                banchi.m_banchiKana = banchi.m_banchiName;
            } else {
                name = fields[6].trim();
                if (isNumber(name)) {
                    banchi.m_banchiKana = "" + Integer.parseInt(name);
                }
            }

            banchi.m_long = Double.parseDouble(fields[12].trim());
            banchi.m_lat = Double.parseDouble(fields[13].trim());

            banchies.add(banchi);
        }

        // processFullAddresses and its pntex merge both check for this null.
        return banchies.size() > 0 ? banchies : null;
    }

    /**
     * Reads one gou file and groups its rows by banchi, finding each banchi by binary search in
     * banchies, which must already be sorted by Banchi.compareTo; processFullAddresses sorts it
     * before the call. Rows for one banchi are expected to be contiguous, since the current list
     * is stored when the banchi changes and a later separate run for the same banchi replaces the
     * stored list. Returns null when the file has no rows.
     */
    private Map<Banchi, List<Gou>> readGous(File gouFile, List<Banchi> banchies, City city) throws Exception {

        InputStreamReader in = new InputStreamReader(new FileInputStream(gouFile), "UTF-8");

        BufferedReader gouReader = new BufferedReader(in);

        // iterate through gou records
        String line = null;

        // key - banchi, value - gous for this banchi
        Banchi banchi = null;

        // Sized to the banchi count because at most one entry per banchi is stored.
        Map<Banchi, List<Gou>> banchiGous = new HashMap<Banchi, List<Gou>>(banchies.size());
        List<Gou> gous = new ArrayList<Gou>(100);

        while ((line = gouReader.readLine()) != null) {

            String[] fields = line.split("\t");

            String prefCode = fields[0].trim();
            String cityCode = fields[1].trim();

            String ooazaCode = fields[2].trim();
            String chomeCode = fields[3].trim();

            String banchiCode = fields[4].trim();
            String gouCode = fields[5].trim();

            // check if we're still in the same banchi
            boolean search = true;

            // StringUtils.equals accepts a null code; the remaining codes are then compared up the
            // chain as in readBanchies.
            if (banchi != null && StringUtils.equals(banchi.m_banchiCode, banchiCode)) {

                Chome chome = banchi.m_chome;

                if (chome.m_chomeCode.equals(chomeCode)) {

                    Ooaza ooaza = chome.m_ooaza;

                    if (ooaza.m_ooazaCode.equals(ooazaCode)) {

                        City city1 = ooaza.m_city;

                        if (city1.m_cityCode.equals(cityCode)) {

                            Pref pref = city1.m_pref;

                            if (pref.m_prefCode.equals(prefCode)) {
                                search = false;
                            }

                        }

                    }

                }
            }

            // find banchi for this gou record
            if (search) {

                // save previous gous if any
                if (banchi != null) {
                    // The finished banchi's list is stored and a fresh list started before the
                    // next banchi is looked up.
                    banchiGous.put(banchi, gous);
                    gous = new ArrayList<Gou>(100);
                    banchi = null;
                }

                if (!(cityCode.equals(city.m_cityCode) || prefCode.equals(city.m_pref.m_prefCode))) {
                    throw new Exception("Expected gou file " + gouFile.getName() + " to contain addresses from city code=" +
                                        city.m_cityCode + " and pref code=" + city.m_pref.m_prefCode + ". Line = " + line);
                }

                Ooaza ooaza = city.m_ooazas == null ? null : city.m_ooazas.get(ooazaCode);

                if (ooaza == null) {
                    throw new Exception("Cannot find ooaza with code=" + ooazaCode + " for record " + line);
                }

                Chome chome = ooaza.m_chomes == null ? null : ooaza.m_chomes.get(chomeCode);

                if (chome == null) {
                    throw new Exception("Cannot find chome with code=" + chomeCode + " for record " + line);
                }

                // find banchi for this gou record
                Banchi searchKey = new Banchi();
                // The search key needs only the chome chain and the banchi code, which are the
                // parts Banchi.compareTo reads.
                searchKey.m_chome = chome;
                searchKey.m_banchiCode = banchiCode;

                int ndx = Collections.binarySearch(banchies, searchKey);

                // binarySearch returns a negative insertion point when no element compares equal,
                // e.g. -1 when the key would sort first.
                if (ndx <= -1) {
                    throw new Exception("Cannot find banchi with code=" + banchiCode + "for record " + line);

                }

                banchi = banchies.get(ndx);
            }

            // create gou record
            Gou gou = new Gou();

            gou.m_gouCode = gouCode;
            gou.m_banchi = banchi;

            // Unlike banchi names, non-numeric gou names are kept as read.
            String name = fields[6].trim();
            if (isNumber(name))
                gou.m_gouName = "" + Integer.parseInt(name);
            else
                gou.m_gouName = name;

            // kana is usually the same as name
            if (name.equals(fields[7].trim())) {
                gou.m_gouKana = gou.m_gouName;
            } else {

                name = fields[7].trim();

                if (isNumber(name))
                    gou.m_gouKana = "" + Integer.parseInt(name);
                else
                    gou.m_gouKana = "" + name;
            }

            gou.m_long = Double.parseDouble(fields[13].trim());
            gou.m_lat = Double.parseDouble(fields[14].trim());

            gous.add(gou);

        }

        // save last banchi-gous
        if (banchi != null) {
            // The last run is stored after the loop, since no later row triggers the store inside
            // it.
            banchiGous.put(banchi, gous);
            gous = new ArrayList<Gou>(100);
        }    

        return banchiGous.size() > 0 ? banchiGous : null;
    }
    
    /**
     * Writes JPN.txt: for each pnt*.txt file it loads the banchies of the pref and city encoded in
     * the file name, merges matching pntex files, loads and merges gou and gouex rows, then writes
     * each banchi row followed by its gou rows. It needs m_prefs filled by the address steps and
     * ends with row counts on the debug log.
     */
    private void processFullAddresses(String inPath, String outPath) throws Exception {

        String pathToPnts = appendToPath(inPath, "pnt");
        String pathToGou = appendToPath(inPath, "gou");

        File pntDir = new File(pathToPnts);

        File[] pntFiles = pntDir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.startsWith("pnt") && name.endsWith(".txt");
            }
        });

        int pntFileCount = pntFiles == null ? 0 : pntFiles.length;

        if (pntFileCount == 0) {
            throw new Exception("No point files found at " + pathToPnts);
        }

        String fullOutPath = appendToPath(outPath, "JPN.txt");

        OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fullOutPath), "UTF-8");

        BufferedWriter writer = new BufferedWriter(out);

        StringBuilder sb = new StringBuilder(200);

        // write header
        sb.append("PREFCODE;PREFNAME;PREFKANA;CITYCODE;CITYNAME;CITYKANA;OOAZACODE;OOAZANAME;OOAZANAME_ALT;OOAZAKANA;OOAZAKANA_ALT;CHOMECODE;CHOMENAME;CHOMEKANA;POSTCODE");
        sb.append(";BANCHICODE;BANCHINAME;BANCHIKANA");
        sb.append(";GOUCODE;GOUNAME;GOUKANA");
        sb.append(";LONG;LAT\r\n");

        writer.write(sb.toString());

        // iterate cities and fill map of banchies
        int recordsWritten = 0;
        int totalPointRecords = 0;
        int totalGouRecords = 0;

        // process pnt files, one per pref/city
        for (int pntFileNdx = 0; pntFileNdx < pntFileCount; pntFileNdx++) {

            File pntFile = pntFiles[pntFileNdx];

            String fileName = pntFile.getName();

            // Checked only when assertions are enabled; the name must be longer than the pnt
            // prefix plus the .txt suffix.
            assert (fileName.length() > 7);

            // File names follow pnt, pref code, city code, .txt; e.g. pnt13101.txt gives prefCity
            // 13101, pref code 13 and city code 101, which assumes a two-character pref code.
            String prefCity = fileName.substring(3);
            prefCity = prefCity.substring(0, prefCity.length() - 4);

            // An unchanged copy is needed because the anonymous filters below can only capture
            // effectively final locals, and prefCity is reassigned.
            String prefexCity = prefCity;
            
            String prefCode = prefCity.substring(0, 2);
            String cityCode = prefCity.substring(2);

            Pref pref = m_prefs.get(prefCode);

            if (pref == null) {
                throw new Exception("Cannot find pref with code " + prefCode + " parsed from file name " + fileName);
            }

            City city = pref.m_cities.get(cityCode);

            if (city == null) {
                throw new Exception("Cannot find city with code " + cityCode + " parsed from file name " + fileName);
            }

            // parse banchi pnt records for this city/pref
            logger.debug("Reading pnt records from " + pntFile.getPath());
            
            List<Banchi> banchies = this.readBanchies(pntFile, city);
            if (banchies == null) {
                banchies = new ArrayList<Banchi>();
            }
            
            String pathToPntsex = appendToPath(inPath, "pntex");
            String pathToGouex = appendToPath(inPath, "gouex");
            
            File pntexDir = new File(pathToPntsex);
            File[] pntexFiles = pntexDir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // Every pntex file whose name contains prefCity anywhere is merged into this
                    // city's banchies.
                    return name.startsWith("pntex") && name.contains(prefexCity) && name.endsWith(".txt");
                }
            });
            int pntexFileCount = pntexFiles == null ? 0 : pntexFiles.length;
            for (int pntexFileNdx = 0; pntexFileNdx < pntexFileCount; pntexFileNdx++) {

                File pntexFile = pntexFiles[pntexFileNdx];

                List<Banchi> banchiesex = this.readBanchies(pntexFile, city);

                if (banchiesex != null) {
                    banchies.addAll(banchiesex);
                }
            }

            // Sorting after the merge orders banchies by pref, city, ooaza, chome and banchi code,
            // which the binary search in readGous and the write order rely on.
            Collections.sort(banchies);

            totalPointRecords += banchies.size();

            // The builder is reused here to form the gou file name, gou plus prefCity plus .txt;
            // it is cleared again before each output row.
            sb.delete(0, sb.length());
            sb.append("gou");
            sb.append(prefCity);
            sb.append(".txt");

            String gouFilePath = appendToPath(pathToGou, sb.toString());
            File gouFile = new File(gouFilePath);

            Map<Banchi, List<Gou>> banchiGous = null;

            // A missing gou file is allowed; the banchies are then written without gou rows unless
            // gouex files supply some.
            if (!gouFile.exists()) {
                logger.debug("File " + gouFilePath + " does not exist");
                gouFile = null;

            } else {
                // parse gou file for this pref city
                logger.debug("Reading gou records from " + gouFile.getPath());
                // readGous gets the merged, sorted list, so gou rows may refer to banchies read
                // from pntex files.
                banchiGous = this.readGous(gouFile, banchies, city);
            }
            
            File gouexDir = new File(pathToGouex);
            File[] gouexFiles = gouexDir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.startsWith("gouex") && name.contains(prefexCity) && name.endsWith(".txt");
                }
            });
            
            int gouexFileCount = gouexFiles == null ? 0 : gouexFiles.length;
            for (int gouexFileNdx = 0; gouexFileNdx < gouexFileCount; gouexFileNdx++) {

                gouFile = gouexFiles[gouexFileNdx];

                if (!gouFile.exists()) {
                    logger.debug("File " + gouFilePath + " does not exist");
                    gouFile = null;

                } else {
                    logger.debug("Reading gou records from " + gouFile.getPath());
                    Map<Banchi, List<Gou>> banchiGousex = this.readGous(gouFile, banchies, city);
                    
                    if (banchiGousex != null) {

                        // the main gou file may be missing or empty
                        if (banchiGous == null) {
                            banchiGous = new HashMap<Banchi, List<Gou>>(banchiGousex.size());
                        }
                        
                        for (Iterator<Banchi> bachisexIter = banchiGousex.keySet().iterator(); bachisexIter.hasNext();) {
                            Banchi banchiex = bachisexIter.next();
                            
                            // For a banchi present in both maps the gouex rows are appended to the
                            // existing list; other banchies are added as they are.
                            if (banchiGous.containsKey(banchiex)) {
                                List<Gou> gouList = banchiGous.get(banchiex);
                                gouList.addAll(banchiGousex.get(banchiex));
                                banchiGous.put(banchiex, gouList);
                            } else {
                                banchiGous.put(banchiex, banchiGousex.get(banchiex));
                            }
                        }
                    }
                }
            }

            // write banchi and gou records to the file
            Iterator<Banchi> banchiIt = banchies.iterator();

            // Banchies are written in sorted order, each followed by its own gou rows sorted by
            // gou code.
            while (banchiIt.hasNext()) {

                Banchi banchi = banchiIt.next();

                sb.delete(0, sb.length());

                fillBanchiRecord(banchi, sb);

                writer.write(sb.toString());

                recordsWritten++;

                if (banchiGous != null) {

                    List<Gou> gous = banchiGous.get(banchi);

                    if (gous != null) {

                        totalGouRecords += gous.size();

                        Collections.sort(gous);

                        Iterator<Gou> gouIt = gous.iterator();

                        while (gouIt.hasNext()) {

                            sb.delete(0, sb.length());
                            this.fillBanchiGouRecord(gouIt.next(), sb);

                            writer.write(sb.toString());

                            recordsWritten++;

                            // Progress is logged only from the gou loop, at each multiple of
                            // 100000 written rows.
                            if (recordsWritten % 100000 == 0) {
                                logger.debug("Wrote " + recordsWritten + " records");
                            }

                        }

                    }

                }
            }    

            // Flushing per pnt file pushes each city's rows out before the next file is read.
            writer.flush();
        }

        logger.debug("Wrote " + recordsWritten + " records");
        logger.debug("Total pnt records=" + totalPointRecords);
        logger.debug("Total gou records=" + totalGouRecords);

    }

    /**
     * Builds one JPN.txt row for a banchi: the 15 chome-level columns, banchi code, name and kana,
     * three empty gou columns, then longitude and latitude, 23 columns in all.
     */
    private void fillBanchiRecord(Banchi banchi, StringBuilder sb) {

        Chome chome = banchi.m_chome;

        Ooaza ooaza = chome.m_ooaza;

        City city = ooaza.m_city;

        Pref pref = city.m_pref;

        sb.delete(0, sb.length());

        sb.append(pref.m_prefCode); sb.append(";");
        sb.append(pref.m_prefName); sb.append(";");
        sb.append(pref.m_prefKana); sb.append(";");

        sb.append(city.m_cityCode); sb.append(";");
        sb.append(city.m_cityName); sb.append(";");
        sb.append(city.m_cityKana); sb.append(";");

        sb.append(ooaza.m_ooazaCode); sb.append(";");
        sb.append(ooaza.m_ooazaName); sb.append(";");

        // Alternative street names are joined with "|", e.g. streets A and B give "A|B"; with none
        // the column is empty.
        if (ooaza.m_streets != null) {

            int n = ooaza.m_streets.size();

            for (int i = 0; i < n; i++) {

                String str = ooaza.m_streets.get(i);

                sb.append(str);

                if (i < n - 1) {
                    sb.append("|");
                }
            }

        }

        sb.append(";");
        sb.append(ooaza.m_ooazaKana); sb.append(";");

        if (ooaza.m_streetsKana != null) {

            int n = ooaza.m_streetsKana.size();

            for (int i = 0; i < n; i++) {

                String str = ooaza.m_streetsKana.get(i);

                sb.append(str);

                if (i < n - 1) {
                    sb.append("|");
                }
            }

        }

        sb.append(";");
        sb.append(chome.m_chomeCode); sb.append(";");
        sb.append(chome.m_chomeName); sb.append(";");
        sb.append(chome.m_chomeKana); sb.append(";");
        sb.append(chome.m_postcode); sb.append(";");
        sb.append(banchi.m_banchiCode); sb.append(";");
        sb.append(banchi.m_banchiName); sb.append(";");
        sb.append(banchi.m_banchiKana); sb.append(";");

        // empty gou fields
        sb.append(";;;");

        sb.append(banchi.m_long); sb.append(";");
        sb.append(banchi.m_lat);
        sb.append("\r\n");
    }

    /**
     * Same layout as fillBanchiRecord, but fills the gou code, name and kana and uses the gou's
     * coordinates instead of the banchi's.
     */
    private void fillBanchiGouRecord(Gou gou, StringBuilder sb) {

        Banchi banchi = gou.m_banchi;
        Chome chome = banchi.m_chome;

        Ooaza ooaza = chome.m_ooaza;

        City city = ooaza.m_city;

        Pref pref = city.m_pref;

        sb.delete(0, sb.length());

        sb.append(pref.m_prefCode); sb.append(";");
        sb.append(pref.m_prefName); sb.append(";");
        sb.append(pref.m_prefKana); sb.append(";");

        sb.append(city.m_cityCode); sb.append(";");
        sb.append(city.m_cityName); sb.append(";");
        sb.append(city.m_cityKana); sb.append(";");

        sb.append(ooaza.m_ooazaCode); sb.append(";");
        sb.append(ooaza.m_ooazaName); sb.append(";");

        if (ooaza.m_streets != null) {

            int n = ooaza.m_streets.size();

            for (int i = 0; i < n; i++) {

                String str = ooaza.m_streets.get(i);

                sb.append(str);

                if (i < n - 1) {
                    sb.append("|");
                }
            }

        }

        sb.append(";");
        sb.append(ooaza.m_ooazaKana); sb.append(";");

        if (ooaza.m_streetsKana != null) {

            int n = ooaza.m_streetsKana.size();

            for (int i = 0; i < n; i++) {

                String str = ooaza.m_streetsKana.get(i);

                sb.append(str);

                if (i < n - 1) {
                    sb.append("|");
                }
            }

        }

        sb.append(";");
        sb.append(chome.m_chomeCode); sb.append(";");
        sb.append(chome.m_chomeName); sb.append(";");
        sb.append(chome.m_chomeKana); sb.append(";");
        sb.append(chome.m_postcode); sb.append(";");
        sb.append(banchi.m_banchiCode); sb.append(";");
        sb.append(banchi.m_banchiName); sb.append(";");
        sb.append(banchi.m_banchiKana); sb.append(";");
        sb.append(gou.m_gouCode); sb.append(";");
        sb.append(gou.m_gouName); sb.append(";");
        sb.append(gou.m_gouKana); sb.append(";");
        sb.append(gou.m_long); sb.append(";");
        sb.append(gou.m_lat);
        sb.append("\r\n");
    }

    /**
     * Pref row for geo.txt: code, name and kana, then twelve empty columns so longitude and
     * latitude land in columns 15 and 16 like every other row.
     */
    private void fillPrefRecord(Pref pref, StringBuilder sb) {

        sb.delete(0, sb.length());

        sb.append(pref.m_prefCode); sb.append(";");
        sb.append(pref.m_prefName); sb.append(";");
        sb.append(pref.m_prefKana);

        sb.append(";;;;;;;;;;;;;");

        sb.append(pref.m_long); sb.append(";");
        sb.append(pref.m_lat);
        sb.append("\r\n");

    }

    /**
     * City row for geo.txt: pref and city columns, nine empty columns (6 to 14), then coordinates
     * in columns 15 and 16.
     */
    private void fillCityRecord(City city, StringBuilder sb) {

        sb.delete(0, sb.length());

        sb.append(city.m_pref.m_prefCode); sb.append(";");
        sb.append(city.m_pref.m_prefName); sb.append(";");
        sb.append(city.m_pref.m_prefKana); sb.append(";");

        sb.append(city.m_cityCode); sb.append(";");
        sb.append(city.m_cityName); sb.append(";");
        sb.append(city.m_cityKana);

        sb.append(";;;;;;;;;;");

        sb.append(city.m_long); sb.append(";");
        sb.append(city.m_lat);
        sb.append("\r\n");

    }

    /**
     * Chome row for geo.txt: all 15 descriptive columns, with street lists joined by "|", then the
     * chome's coordinates; an unset name or kana is appended as the text "null".
     */
    private void fillAddressRecord(Chome chome, StringBuilder sb) {

        Ooaza ooaza = chome.m_ooaza;

        City city = ooaza.m_city;

        Pref pref = city.m_pref;

        sb.delete(0, sb.length());

        sb.append(pref.m_prefCode); sb.append(";");
        sb.append(pref.m_prefName); sb.append(";");
        sb.append(pref.m_prefKana); sb.append(";");

        sb.append(city.m_cityCode); sb.append(";");
        sb.append(city.m_cityName); sb.append(";");
        sb.append(city.m_cityKana); sb.append(";");

        sb.append(ooaza.m_ooazaCode); sb.append(";");
        sb.append(ooaza.m_ooazaName); sb.append(";");

        if (ooaza.m_streets != null) {

            int n = ooaza.m_streets.size();

            for (int i = 0; i < n; i++) {

                String str = ooaza.m_streets.get(i);

                sb.append(str);

                if (i < n - 1) {
                    sb.append("|");
                }
            }

        }

        sb.append(";");
        sb.append(ooaza.m_ooazaKana); sb.append(";");

        if (ooaza.m_streetsKana != null) {

            int n = ooaza.m_streetsKana.size();

            for (int i = 0; i < n; i++) {

                String str = ooaza.m_streetsKana.get(i);

                sb.append(str);

                if (i < n - 1) {
                    sb.append("|");
                }
            }

        }

        sb.append(";");
        sb.append(chome.m_chomeCode); sb.append(";");
        sb.append(chome.m_chomeName); sb.append(";");
        sb.append(chome.m_chomeKana); sb.append(";");
        sb.append(chome.m_postcode); sb.append(";");
        sb.append(chome.m_long); sb.append(";");
        sb.append(chome.m_lat);
        sb.append("\r\n");

    }

    /**
     * One pref and its cities; ordering and equality use the code string.
     */
    static class Pref implements Comparable<Pref> {

        String m_prefCode;
        String m_prefName;
        String m_prefKana;
        double m_lat;
        double m_long;

        Map<String, City> m_cities;

        @Override
        public int hashCode() {
            // Parses the code as an integer, so a non-numeric code throws NumberFormatException
            // when a Pref is hashed, including through Banchi.hashCode.
            return new Integer(m_prefCode).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return (m_prefCode.equals(((Pref)obj).m_prefCode));
        }

        @Override
        public int compareTo(Pref o) {
            return m_prefCode.compareTo(o.m_prefCode);
        }
    }

    /**
     * One city under a pref, with its ooazas keyed by code; order and equality use only the city
     * code, not the pref.
     */
    static class City implements Comparable<City> {

        String m_cityCode;
        Pref m_pref;
        String m_cityName;
        String m_cityKana;
        double m_lat;
        double m_long;

        Map<String, Ooaza> m_ooazas;

        @Override
        public int hashCode() {
            // As for Pref, the code must parse as an integer for hashing to succeed.
            return new Integer(m_cityCode).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return (m_cityCode.equals(((City)obj).m_cityCode));
        }

        @Override
        public int compareTo(City o) {
            return m_cityCode.compareTo(o.m_cityCode);
        }

    }

    /**
     * One ooaza with its chomes and the extra street names collected from special-case chome rows.
     */
    static class Ooaza implements Comparable<Ooaza> {

        String m_ooazaCode;
        City m_city;
        String m_ooazaName;
        String m_ooazaKana;

        List<String> m_streets;
        List<String> m_streetsKana;

        Map<String, Chome> m_chomes;

        @Override
        public int hashCode() {
            return m_ooazaCode.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return m_ooazaCode == ((Ooaza)obj).m_ooazaCode;
        }

        @Override
        public int compareTo(Ooaza o) {
            return m_ooazaCode.compareTo(o.m_ooazaCode);
        }

    }

    /**
     * Non-static inner class, so each instance belongs to a converter; it holds the postcode and
     * coordinates read from an addr row.
     */
    private class Chome implements Comparable<Chome> {

        String m_chomeCode;
        Ooaza m_ooaza;

        String m_chomeName;
        String m_chomeKana;

        String m_postcode;

        double m_lat;
        double m_long;

        @Override
        public int hashCode() {
            return m_chomeCode.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return m_chomeCode.equals(((Chome)obj).m_chomeCode);
        }

        @Override
        public int compareTo(Chome o) {
            return m_chomeCode.compareTo(o.m_chomeCode);
        }
    }

    /**
     * Ordered by the full code chain pref, city, ooaza, chome, banchi code, and equals is defined
     * as compareTo returning zero, so two banchies with equal chains are the same map key.
     */
    private class Banchi implements Comparable<Banchi> {

        String m_banchiCode;
        String m_banchiName;
        String m_banchiKana;
        Chome m_chome;
        double m_lat;
        double m_long;

        @Override
        public int compareTo(Banchi other) {

            int comp;

            Pref pref1 = m_chome.m_ooaza.m_city.m_pref;
            Pref pref2 = other.m_chome.m_ooaza.m_city.m_pref;

            comp = pref1.compareTo(pref2);

            if (comp == 0) {

                City city1 = m_chome.m_ooaza.m_city;
                City city2 = other.m_chome.m_ooaza.m_city;

                comp = city1.compareTo(city2);

                if (comp == 0) {

                    Ooaza ooaza1 = m_chome.m_ooaza;
                    Ooaza ooaza2 = other.m_chome.m_ooaza;

                    comp = ooaza1.compareTo(ooaza2);

                    if (comp == 0) {

                        comp = m_chome.compareTo(other.m_chome);

                        if (comp == 0) {
                            comp = m_banchiCode.compareTo(other.m_banchiCode);
                        }
                    }
                }
            }

            return comp;
        }

        @Override
        public int hashCode() {

            final int prime = 31;
            int hash = 1;

            // Each level's hash is folded in with the usual multiply-by-31 scheme over the same
            // fields compareTo compares, so equal banchies hash alike.
            hash = prime * hash + m_chome.m_ooaza.m_city.m_pref.hashCode();
            hash = prime * hash + m_chome.m_ooaza.m_city.hashCode();
            hash = prime * hash + m_chome.m_ooaza.hashCode();
            hash = prime * hash + m_chome.hashCode();
            hash = prime * hash + m_banchiCode.hashCode();

            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            return (this.compareTo((Banchi)obj) == 0);
        }

    }

    /**
     * Ordered by its banchi first, then by gou code as a string, so "10" sorts before "2".
     */
    private class Gou implements Comparable<Gou> {

        String m_gouCode;
        String m_gouName;
        String m_gouKana;
        Banchi m_banchi;
        double m_lat;
        double m_long;

        @Override
        public int compareTo(Gou o) {

            int comp = m_banchi.compareTo(o.m_banchi);

            if (comp == 0) {
                comp = m_gouCode.compareTo(o.m_gouCode);
            }

            return comp;
        }
    }

    /**
     * Utility method appends name to the path, adding a file separator if needed.
     *
     * If name is null, returns path; if path is null, returns name relative to the current directory.
     */
    public static final String appendToPath(String path, String name) {

        // Uses the platform separator, but a path already ending in / or \ gets none added; e.g.
        // "in" and "pnt" give in/pnt on Unix-like systems.
        String fileSep = System.getProperty("file.separator");

        if (name == null) {
            return path;
        }

        if (path != null) {

            StringBuilder builder = new StringBuilder();
            builder.append(path);

            if (!path.endsWith("\\") && !path.endsWith("/")) {
                builder.append(fileSep);
            }

            builder.append(name);

            return builder.toString();

        } else {

            StringBuilder builder = new StringBuilder();
            builder.append(".");
            builder.append(fileSep);
            builder.append(name);

            return builder.toString();
        }

    }

    /**
     * True for a non-empty string of digits with an optional leading minus, e.g. "12" and "-5",
     * false for "-", "1.5", "" and null. Only characters are checked, so a digit string too long
     * for an int still passes and Integer.parseInt then throws.
     */
    public static final boolean isNumber(String str) {

        boolean isNumber = true;

        int n = str == null ? 0 : str.length();

        if (n > 0) {
            char[] chars = str.toCharArray();
            for (int i = 0; i < n; i++) {

                int ch = chars[i];

                if (!Character.isDigit(ch)) {
                    if (i == 0 && n > 1 && ch == '-') {
                        continue;
                    }
                    isNumber = false;
                    break;
                }

            }
        } else {
            isNumber = false;
        }

        return isNumber;
    }

    /**
     * Runs the whole conversion; the steps must stay in this order because each reads records
     * loaded by the ones before it, and writeAddresses and processFullAddresses only read the
     * finished tree. Any exception is logged, printed and rethrown, leaving any output files
     * already written in place.
     */
    public void convertIPCData(String inPath, String outPath) throws Exception {

        // A fresh map per run, so repeated calls do not mix data; 47 is only the initial capacity.
        m_prefs = new HashMap<String, Pref>(47);

        try {

            this.readPrefs(inPath);
            this.readCities(inPath);
            this.readAddresses(inPath);

            this.writeAddresses(outPath);

            this.processFullAddresses(inPath, outPath);

        } catch (Exception e) {
            logger.debug("Conversion failed!");
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Expects the input root as the first argument and the output directory as the second.
     */
    public static void main(String[] args) throws Exception {

        IPCDataConvertor convertor = new IPCDataConvertor();
        convertor.convertIPCData(args[0], args[1]);

    }

}
