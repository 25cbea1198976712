package com.zalberio.mapmarker.cgge.dp;

/**
 * Defines the data types used in the CGGE API.
 */
public enum DataTypes
{
    POI         ("POINT_OF_INTEREST"),
    AP          ("ADDRESS_POINT"),
    STREET      ("STREET"),
    POST        ("POST"),
    GEO         ("GEO"),
    UNDEFINED   ("UNDEFINED");

    private final String dataType;

    private DataTypes(final String dataType)
    {
        this.dataType = dataType;
    }

    public String getDataType()
    {
        return dataType;
    }

    /**
     * Convert string into the corresponding enumeration.
     * @param value The String to convert to the enum.
     * @return  The enum value corresponding to <code>value</code>. If no match found then <code>UNDEFINED</code> is returned.
     */
    public static DataTypes getEnum(final String value)
    {
        for(DataTypes v : values()) {
            // Matches the constant's name, such as "POI", not its data-type string, ignoring case;
            // null or any unknown text gives UNDEFINED.
            if(v.name().equalsIgnoreCase(value)) {
                return v;
            }
        }
        return UNDEFINED;
    }
}
