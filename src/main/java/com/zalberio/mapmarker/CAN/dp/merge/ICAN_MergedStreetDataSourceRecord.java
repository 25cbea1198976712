package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This an the Can version of a merged street data source record. In particuler it specifies
 * the existance of OriginalName and  DeliveryInstallationInfo methods on the street record.
 */
public interface ICAN_MergedStreetDataSourceRecord {

	/**
	 * A has method reports whether the matching get method has a value to return.
	 */
	public abstract boolean hasOriginalName() throws DataSourceException;

	public abstract String getOriginalName() throws DataSourceException;

	public abstract boolean hasDeliveryInstallationInfo() throws DataSourceException;

	public abstract String getDeliveryInstallationInfo() throws DataSourceException;


	/**
	 * Street names one to four each follow the has and get pair pattern.
	 */
	boolean hasAlternateStreet1() throws DataSourceException;

	String getAlternateStreet1() throws DataSourceException;

	boolean hasAlternateStreet2() throws DataSourceException;

	String getAlternateStreet2() throws DataSourceException;

	boolean hasAlternateStreet3() throws DataSourceException;

	String getAlternateStreet3() throws DataSourceException;

	boolean hasAlternateStreet4() throws DataSourceException;

	String getAlternateStreet4() throws DataSourceException;
}
