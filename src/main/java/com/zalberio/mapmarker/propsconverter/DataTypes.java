package com.zalberio.mapmarker.propsconverter;

/**
 * Data types of the dictionaries a configuration can describe. The text is written as the
 * "dictionaryType" of a JSON configuration and names the /databuilder/_&lt;type&gt;_Oracle_DataBuilder.properties
 * templates (Street, Post, Geo).
 */
public enum DataTypes
{
    /**
     * The text, not the constant name, is what a configuration holds. Changing it changes the
     * written value and the template name it matches.
     */
    STREET      ("Street"),
    POI         ("POI"),
    GEO         ("Geo"),
    POST        ("Post"),
    GEOGRAPHIC  ("Geographic"),
    POSTAL      ("Postal");

    private final String dataType;

    private DataTypes(final String dataType)
    {
        this.dataType = dataType;
    }

    public String getDataType()
    {
        return dataType;
    }
}
