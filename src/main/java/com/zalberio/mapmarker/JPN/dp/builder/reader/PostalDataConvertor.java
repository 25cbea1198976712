/*
 * Converts a tab-separated postal file into a semicolon-separated file that carries administrative
 * names and readings taken from a geo file. main first builds an AdminAccess index from the whole
 * geo file, a tree of prefecture, city, district and block nodes keyed by code strings. It then
 * streams the postal file one line at a time, looks up each record's four codes in that index, and
 * writes one output row per record it can place. Records whose prefecture code is unknown are
 * dropped, while unknown lower levels are written as empty columns. A line in either input with
 * the wrong field count ends the program with exit code 1.
 */
package com.zalberio.mapmarker.JPN.dp.builder.reader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PostalDataConvertor
{
    public static void main(String[] args) throws Exception
    {
        // Arguments are positional: the geo file, then the postal file, then the output file.
        String geoFile = args[0];
        String postalFile = args[1];
        String outputFile = args[2];

        // The whole geo file is read into memory here, before the postal file is opened, because
        // getAdmin only consults the finished maps.
        AdminAccess access = new AdminAccess(geoFile);
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                postalFile), "UTF-8"));

        // The header goes out first so that its 17 column names line up with the 17 values joined
        // by outputPostalRecord.
        PrintWriter writer = new PrintWriter(outputFile, "UTF-8");
        outputPostalDataHeader(writer);
        String line;
        while ((line = reader.readLine()) != null)
        {
            String[] fields = line.split("\t", -1); // -1 ensures that trailing empty fields get parsed

            // A single malformed record aborts the whole run rather than being skipped.
            if (fields.length != 12)
            {
                System.err.println("Expecting 12 fields in the zip.txt file, found record with "
                        + fields.length + " fields");
                System.exit(1);
            }

            // Only fields 0 and 4 to 9 are used; the remaining postal columns are ignored.
            String postalCode = fields[0];
            String prefCode = fields[4];
            String cityCode = fields[5];
            String districtCode = fields[6];
            String blockCode = fields[7];
            String longitude = fields[8];
            String latitude = fields[9];

            AdminAccess.AllAdmin postalAdmins = access.getAdmin(prefCode, cityCode, districtCode, blockCode);
            // getAdmin returns null only when the prefecture code is not in the index, so only
            // those records are dropped.
            if (postalAdmins == null)
            {
                continue;
            }
            outputPostalRecord(writer, postalCode, postalAdmins, longitude, latitude);
        }

        writer.close();
        reader.close();
        
        System.out.println("All processing completed");
    }

    /**
     * Placeholder nodes built by getAdmin hold null fields, so this makes them empty columns
     * instead of the text "null".
     */
    private static String nullToEmpty(String str)
    {
        if (str == null)
        {
            return "";
        }
        
        return str;
    }
    
    private static void outputPostalDataHeader(PrintWriter writer)
    {
        writer.println("PREFCODE;PREFNAME;PREFKANA;CITYCODE;CITYNAME;CITYKANA;OOAZACODE;OOAZANAME;OOAZA_ALT;OOAZAKANA;OOAZAKANA_ALT;CHOMECODE;CHOMENAME;CHOMEKANA;POSTCODE;LONG;LAT");
    }
    /**
     * The postal code, longitude and latitude are copied unchanged from the postal line, while the
     * other 14 columns come from the resolved nodes.
     */
    private static void outputPostalRecord(PrintWriter writer,
                                            String postalCode,
                                            AdminAccess.AllAdmin admins, String longitude, String latitude)
    {
        // The prefecture code is not wrapped in nullToEmpty because the prefecture node always
        // comes from the index, where its code is a split field and so never null.
        String output = admins.getPrefecture().getCode();
        output += ';';
        output += nullToEmpty(admins.getPrefecture().getName());
        output += ';';
        output += nullToEmpty(admins.getPrefecture().getKana());
        output += ';';
        output += nullToEmpty(admins.getCity().getCode());
        output += ';';
        output += nullToEmpty(admins.getCity().getName());
        output += ';';
        output += nullToEmpty(admins.getCity().getKana());
        output += ';';
        output += nullToEmpty(admins.getDistrict().getCode());
        output += ';';
        output += nullToEmpty(admins.getDistrict().getName());
        output += ';';
        output += nullToEmpty(admins.getDistrict().getAlt());
        output += ';';
        output += nullToEmpty(admins.getDistrict().getKana());
        output += ';';
        output += nullToEmpty(admins.getDistrict().getAltKana());
        output += ';';
        output += nullToEmpty(admins.getBlock().getCode());
        output += ';';
        output += nullToEmpty(admins.getBlock().getName());
        output += ';';
        output += nullToEmpty(admins.getBlock().getKana());
        output += ';';
        output += postalCode;
        output += ';';
        output += longitude;
        output += ';';
        output += latitude;
        writer.println(output);
    }
    
    /**
     * Holds the geo file as nested HashMaps: prefectures by code, then cities, districts and
     * blocks, each keyed by its own code within its parent.
     */
    private static class AdminAccess
    {
        /**
         * Top level of the index, keyed by the prefecture code from geo column 0.
         */
        private final Map<String,Pref> m_prefs = new HashMap<String,Pref>();
        
        public AdminAccess(String geoFile)
                throws IOException
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    geoFile), "UTF-8"));

            // skip the header line
            reader.readLine();
            
            String line;
            while ((line = reader.readLine()) != null)
            {
                String[] fields = line.split(";", -1); // -1 ensures that trailing empty fields get parsed

                // Exactly 17 fields are required even though only the first 14 are read.
                if (fields.length != 17)
                {
                    System.err.println("Expecting 17 fields in the geo.txt file, found record with: "
                            + fields.length + " fields");
                    System.exit(1);
                }
                String prefCode = fields[0];
                String prefecture = fields[1];
                String prefKana = fields[2];
                String cityCode = fields[3];
                String city = fields[4];
                String cityKana = fields[5];
                String districtCode = fields[6];
                String districtName = fields[7];
                String district_alt = fields[8];
                String districtKana = fields[9];
                String districtKanaAlt = fields[10];
                String chomeCode = fields[11];
                String chome = fields[12];
                String chomeKana = fields[13];

                // The first line seen for a code fixes that node's names and readings, and later
                // lines with the same code reuse the existing node, so their names are ignored.
                Pref p = m_prefs.get(prefCode);
                if (p == null)
                {
                    p = new Pref(prefecture, prefCode, prefKana);
                    m_prefs.put(prefCode, p);
                }
                
                // A line with an empty city code registers only its prefecture, which keeps empty
                // strings from ever becoming map keys at the lower levels.
                if (StringUtils.isEmpty(cityCode)) continue;
                City c = p.getCities().get(cityCode);
                if (c == null)
                {
                    c = new City(city, cityCode, cityKana);
                    p.getCities().put(cityCode, c);
                }
                
                // A record without a district code adds no district to the city
                if (StringUtils.isEmpty(districtCode)) continue;
                District d = c.getDistricts().get(districtCode);
                if (d == null)
                {
                    d = new District(districtName, districtCode, districtKana, district_alt,
                            districtKanaAlt);
                    c.getDistricts().put(districtCode, d);
                }

                // A record without a chome code adds no block to the district
                if (StringUtils.isEmpty(chomeCode)) continue;
                Block b = d.getBlocks().get(chomeCode);
                if (b == null)
                {
                    b = new Block(chome, chomeCode, chomeKana);
                    d.getBlocks().put(chomeCode, b);
                }

            }

            reader.close();
            System.out.println("Finished reading geo.txt");
        }
        
        /**
         * Walks down the tree and stops at the first level it cannot find, filling that level and
         * every level below with placeholder nodes whose fields are null. For example, a known
         * prefecture and city with a district code absent from that city gives the real prefecture
         * and city plus an empty district and block. The block code is looked up only when the
         * district was found.
         */
        public AllAdmin getAdmin(String prefCode, String cityCode, String districtCode, String blockCode)
        {
            AllAdmin rc = null;
            Pref p = m_prefs.get(prefCode);
            if (p == null)
            {
                System.out.println("Unable to find pref for prefCode: " + prefCode);
                return rc;
            }
            
            // An empty city code is never a key (see the constructor), so it falls into the
            // not-found branch below.
            City c = p.getCities().get(cityCode);
            if (c == null)
            {
                System.out.println("Unable to get city with cityCode: " + cityCode
                        + " for prefCode: " + prefCode + " for pref: " + p.getName());
                // return the pref with empty city, district and block
                return new AllAdmin(p, new City(null, null, null), new District(null, null, null, null, null), new Block(null, null, null));
            }
            
            // Every branch below assigns both d and b, so the AllAdmin built at the end never
            // holds a null node.
            Block b = null;
            District d;
            if (!StringUtils.isEmpty(districtCode))
            {
                d = c.getDistricts().get(districtCode);
                if (d == null)
                {
                    // unknown district: create empty district and block
                    d = new District(null, null, null, null, null);
                    b = new Block(null, null, null);
                }
                else
                {
                    if (!StringUtils.isEmpty(blockCode))
                    {
                        b = d.getBlocks().get(blockCode); 
                        if (b == null)
                        {
                            // unknown block: create an empty block
                            b = new Block(null, null, null);
                        }
                    }
                    else
                    {
                        b = new Block(null, null, null);
                    }
                }
            }
            else
            {
                d = new District(null, null, null, null, null);
                b = new Block(null, null, null);
            }
            
            rc = new AllAdmin(p,c,d,b);
            return rc;
        }
        
        /**
         * One resolved node per level for a single postal record; when built by getAdmin, all four
         * references are non-null.
         */
        private static class AllAdmin
        {
            private Pref m_pref;
            private City m_city;
            private District m_district; 
            private Block m_block;
            
            public AllAdmin(Pref pref, City city, District district, Block block)
            {
                m_pref = pref;
                m_city = city;
                m_district = district;
                m_block = block;
            }
            
            public Pref getPrefecture()
            {
                return m_pref;
            }
            
            public City getCity()
            {
                return m_city;
            }
            
            public District getDistrict()
            {
                return m_district;
            }
            
            public Block getBlock()
            {
                return m_block;
            }
        }
        /**
         * Prefecture node; its cities map is filled in place by the AdminAccess constructor
         * through getCities.
         */
        private static class Pref
        {
            private String m_name;
            private String m_code;
            private String m_kana;
            private Map<String,City> m_cities = new HashMap<String,City>();
            
            public Pref(String name, String code, String kana)
            {
                m_name = name;
                m_code = code;
                m_kana = kana;
            }
            public String getName()
            {
                return m_name;
            }
            
            public String getCode()
            {
                return m_code;
            }
            
            public String getKana()
            {
                return m_kana;
            };
            
            public Map<String,City> getCities()
            {
                return m_cities;
            }
        }
        
        /**
         * City node; its districts map is filled in place through getDistricts while the geo file
         * is read.
         */
        private static class City
        {
            private String m_name;
            private String m_code;
            private String m_kana;
            private Map<String,District> m_districts = new HashMap<String,District>();
            
            public City(String name, String code, String kana)
            {
                m_name = name;
                m_code = code;
                m_kana = kana;
            }
            public String getName()
            {
                return m_name;
            }
            
            public String getCode()
            {
                return m_code;
            }
            
            public String getKana()
            {
                return m_kana;
            };
            
            public Map<String,District> getDistricts()
            {
                return m_districts;
            }
        }
        
        /**
         * District node; alt and altKana hold geo columns 8 and 10, written to the OOAZA_ALT and
         * OOAZAKANA_ALT output columns.
         */
        private static class District
        {
            private String m_name;
            private String m_code;
            private String m_kana;
            private String m_alt;
            private String m_altKana;
            private Map<String,Block> m_blocks = new HashMap<String,Block>();
            
            
            public District(String name, String code, String kana, String alt, String altKana)
            {
                m_name = name;
                m_code = code;
                m_kana = kana;
                m_alt = alt;
                m_altKana = altKana;
            }
            public String getName()
            {
                return m_name;
            }
            
            public String getCode()
            {
                return m_code;
            }
            
            public String getKana()
            {
                return m_kana;
            };
            
            public String getAlt()
            {
                return m_alt;
            }
            
            public String getAltKana()
            {
                return m_altKana;
            }
            
            public Map<String,Block> getBlocks()
            {
                return m_blocks;
            }            
        }
        
        /**
         * Leaf node of the tree, built from geo columns 11 to 13 and holding no child map.
         */
        private static class Block
        {
            private String m_name;
            private String m_code;
            private String m_kana;
            
            public Block(String name, String code, String kana)
            {
                m_name = name;
                m_code = code;
                m_kana = kana;
            }
            public String getName()
            {
                return m_name;
            }
            
            public String getCode()
            {
                return m_code;
            }
            
            public String getKana()
            {
                return m_kana;
            };
        }
    }
}
