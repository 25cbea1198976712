package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;

/**
 * This interface is used for providing field data from a generic data source
 * via named fields.
 */
public interface INamedFieldDataSourceRecord extends IDataSourceRecord
{
	/**
	 * Whether this record has a field corresponding to the specified property key.
	 *
	 * @param fieldKey the field key
     * @return whether this record has a field corresponding to the specified property key
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasField(String fieldKey) throws DataSourceException;

	/**
	 * Retrieves the name of the field corresponding to the specified property key.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
     * @param fieldKey the field property key
     * @return the name of the field corresponding to the specified property key
     * @throws DataSourceException if a failure occurs
	 */
	String getFieldName(String fieldKey) throws DataSourceException;

	/**
	 * Retrieves the value of the named field as a String.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 * This ensures a record's TRIM and CASE property is obeyed.
	 *
	 * @param fieldName the field name
     * @return the value of the named field as a String
     * @throws DataSourceException if a failure occurs
	 */
	String getFieldStringValue(String fieldName) throws DataSourceException;

	/**
	 * Retrieves the value of the named field as an int.
	 * <BR/>
	 * It is up to the client to ensure that the value is not 0 before calling.
	 *
	 * @param fieldName the field name
     * @return the value of the named field as an int
     * @throws DataSourceException if a failure occurs
	 */
	int getFieldIntValue(String fieldName) throws DataSourceException;

	/**
	 * Retrieves the value of the named field as a double.
	 * <BR/>
	 * It is up to the client to ensure that the value is not 0.0 before calling.
	 *
	 * @param fieldName the field name
     * @return the value of the named field as a double
     * @throws DataSourceException if a failure occurs
	 */
	double getFieldDoubleValue(String fieldName) throws DataSourceException;

	/**
	 * Retrieves the value of the named field as a boolean.
	 * <BR/>
	 * It is up to the client to ensure that the value is not false before calling.
	 *
	 * @param fieldName the field name
	 */
	boolean getFieldBooleanValue(String fieldName) throws DataSourceException;

	/**
	 * Retrieves the value of the named field as a short.
	 *
	 * @param fieldName the field name
	 */
	short getFieldShortValue(String fieldName) throws DataSourceException;


	/**
	 * Float getter in the same family as the other typed getters. It takes a field name, not a
	 * property key.
	 */
	float getFieldFloatValue(String fieldName) throws DataSourceException;

	/**
	 * Retrieves the points defining the line geometry of this record.
	 * This is used only for Streets and GeoInfo applications
	 * These points must be given in lon lat order.
	 *
	 * @return the points defining the line geometry of this record, or null
	 *         if no geometry is available
     * @throws DataSourceException if a failure occurs
	 */	
	public ArrayList<DirectPosition> getRecordPoints() throws DataSourceException;
	
	
	/**
	 * Retrieves the point defining the line geometry of this record.
	 * This is used only for PostInfo
	 * This point must be given in lon lat order.
	 *
	 * @return the point defining the line geometry of this record, or null
	 *         if no geometry is available
     * @throws DataSourceException if a failure occurs
	 */		
	public DirectPosition getRecordPoint()throws DataSourceException;	
	
}
