/*
 * Maps record field names to zero-based column indexes of a CSV line. AB_DataSource.makeRecord
 * reads each mapped column and stores its value under the name, skipping any column beyond the
 * line's end. Left and right name pairs share one column, so both keys get the same value. Columns
 * 13, 18 to 21, 24 and 25 are not mapped, so their values are dropped.
 */
package com.zalberio.mapmarker.GBR.dp.builder.reader;

import java.util.HashMap;
import java.util.Map;

/**
 * bean that holds the set of mapped fields for the source data
 *
 */
public class AB_Fields
{

    public static final String UPRN = "UPRN";

    public static final String DEPARTMENT = "department_name";

    public static final String POBOX = "pobox";

    public static final String FIRM_NAME = "firm_name";

    public static final String SUB_BUILDING_NAME = "sub_building_name";

    public static final String DEPENDENT_STREET = "DEPENDENT_STREET";

    public static final String DOUBLE_DEPENDENT_LOCALITY = "DOUBLE_DEPENDENT_LOCALITY";

    // /fields used for filters
    public static final String BLPU_STATE = "BLPU_STATE_CODE";

    public static final String LOGICAL_STATUS = "LOGICAL_STATUS_CODE";

    public static final String RPC_STATUS = "RPC_STATUS_FLAG";

    public static final String LONGITUDE_BNG ="LONGITUDE_BNG_X"; 
    
    public static final String LATITUDE_BNG ="LATITUDE_BNG_Y";
    
    public static final String PBKEY = "PB_KEY";
    
    
    
    
    /**
     * Filled once by the constructor. Because it is a HashMap, iteration order is unspecified,
     * which does not matter since each entry is stored independently.
     */
    private final Map<String, Integer> dataColumnMapping = new HashMap<String, Integer>();

    public AB_Fields()
    {
        populateColumnMapping();
    }

    // maps each field name to its column index in the CSV line
    private void populateColumnMapping()
    {
        
        // Indexes count positions after splitCSVString has merged any quoted value containing
        // commas, so such a value still occupies a single index.
        dataColumnMapping.put(UPRN, 0);
        dataColumnMapping.put(DEPARTMENT, 1);
        dataColumnMapping.put(POBOX, 2);
        dataColumnMapping.put(FIRM_NAME, 3);
        // Both keys read column 4, so a record gets the same from-number for its left and right
        // side.
        dataColumnMapping.put("FromLeft", 4);
        dataColumnMapping.put("FromRight", 4);

        dataColumnMapping.put(SUB_BUILDING_NAME, 5);
        dataColumnMapping.put("LeftRangePlaceName", 6);
        dataColumnMapping.put("RightRangePlaceName", 6);

        dataColumnMapping.put("Street", 7);
        dataColumnMapping.put(DEPENDENT_STREET, 8);
        dataColumnMapping.put("LeftAreaName3", 9);
        dataColumnMapping.put("RightAreaName3", 9);
        dataColumnMapping.put("LeftAreaName4", 10);
        dataColumnMapping.put("RightAreaName4", 10);
        dataColumnMapping.put(DOUBLE_DEPENDENT_LOCALITY, 11); // Double Dependent Locality
        dataColumnMapping.put("LeftPostcode", 12);
        dataColumnMapping.put("RightPostcode", 12);
        // These columns are kept only as plain text fields; the point geometry comes from columns
        // 16 and 17.
        dataColumnMapping.put(LONGITUDE_BNG, 14);
        dataColumnMapping.put(LATITUDE_BNG, 15);
        // These keys must match the names read by AB_DataSource.getGeometryWKT. If either is
        // renamed, the record's Geometry entry is stored as null.
        dataColumnMapping.put("geom.longitude", 16);
        dataColumnMapping.put("geom.latitude", 17);

        dataColumnMapping.put(BLPU_STATE, 22);
        dataColumnMapping.put(LOGICAL_STATUS, 23);
        dataColumnMapping.put(RPC_STATUS, 26);
        dataColumnMapping.put(PBKEY, 27);
    }
    /**
     * @return the mapping of field names to column indexes
     */
    Map<String, Integer> getDataColumnMapping()
    {
        return dataColumnMapping;
    }
    
    
}
