package com.zalberio.midev.data;

import java.util.List;

/**
 * This is a wrapper around an IDataSourceTable. If a join is used in the sql string
 * that opens the table the dataSourceTable is null and a list of unknown properties
 * is supplied. Otherwise dataSourceTable is non-null and unknown properties is null.
 */
public class PotentialDataSourceTable
{
    /**
     * Null when the opening query used a join; unknownProperties is then supplied instead.
     */
    private IDataSourceTable m_dataSourceTable;
    /**
     * Null in the single-table case.
     */
    private List<String> m_unknownProperties;

    /**
     * Create a new instance with a data source table and optional inputs of unknown properties, based on the optional
     * answerSet
     *
     * @param dataSourceTable the data source table
     * @param unknownProperties optional unknown properties
     */
    public PotentialDataSourceTable(final IDataSourceTable dataSourceTable, final List<String> unknownProperties)
    {
        this.m_dataSourceTable = dataSourceTable;
        this.m_unknownProperties = unknownProperties;
    }

    /**
     * Create a new instance with a data source table
     *
     * @param dataSourceTable the data source table
     */
    public PotentialDataSourceTable(final IDataSourceTable dataSourceTable)
    {
        this(dataSourceTable, null);
    }

    /**
     * Get the underlying data source table
     *
     * @return data source table
     */
    public IDataSourceTable getDataSourceTable()
    {
        return m_dataSourceTable;
    }

    /**
     * Set the underlying data source table
     *
     * @param dataSourceTable data source table
     */
    public void setDataSourceTable(final IDataSourceTable dataSourceTable)
    {
        this.m_dataSourceTable = dataSourceTable;
    }

    /**
     * Get the unknown properties.
     *
     * @return unknown properties
     */
    public List<String> getUnknownProperties()
    {
        return m_unknownProperties;
    }

    /**
     * Set the unknown properties
     * 
     * @param unknownProperties unknown properties
     */
    public void setUnknownProperties(final List<String> unknownProperties)
    {
        this.m_unknownProperties = unknownProperties;
    }
}
