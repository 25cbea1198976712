package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.exception.CGGELevelException;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidPropertyException;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Supplies source addresses and their metadata. load must be called before the other methods.
 */
public interface ISourceDataReader {

	/**
	 * Loads the address source.
	 *
	 * @param configProps          properties containing the input and output directories of the address source.
	 * @throws InvalidPropertyException If an error occurs whilst reading values from the configuration properties.
	 * @throws CGGELevelException       If an error occurs whilst reading values from the configuration properties.
	 * @throws IOException              If an io error occurs when reading the source.
	 */
	public abstract void load(Properties configProps) throws InvalidPropertyException, CGGELevelException, IOException, IllegalAccessException, InstantiationException;

	/**
	 * Gets an iterator over the addresses of the given area.
	 *
	 * @param areaId the area identifier
	 * @return an iterator over the addresses.
	 * @throws CGGELevelException If an response exception is encountered while obtaining the iterator.
	 * @throws IOException        If an IO error occurs.
	 */
	public abstract Iterator<SimpleStreetAddress> getAddressIterator(int areaId) throws CGGELevelException, IOException;

	/**
	 * Returns a map of the field names, keyed on field index.
	 * @return
	 */
	public abstract Map<Integer, String> getFields();

	/**
	 * Returns the area identifiers.
	 * @return
	 */
	public abstract Collection<Integer> getAreaIDs();

	// ------------------------------------------------------------------------
	// DATA TYPE STUFF
	// ------------------------------------------------------------------------

	/**
	 * @return The constant representing the type of data of this reader.
	 */
	public abstract int getDataType();

	/**
	 * Returns whether the data stored using this reader is for a specific customer.
	 *
	 * @return <code>false</code> unless this stores data specific to an individual customer
	 */
	public abstract boolean isCustomData();

	/**
	 * Comma separated string of three letter ISO country codes, e.g "GBR,USA,ESP";
	 *
	 * @return three letter ISO Country Codes separated by a comma.
	 */
	public abstract String getSupportedCountries();

	/**
	 * @return The language code used to establish the sounding string
	 */
	public abstract String getLanguage();

	/**
	 * @return the key(name of field)-type(type of field) associations for any additional fields. May be empty
	 */
	public abstract Map<String, FieldType> getAdditionalFields();

}
