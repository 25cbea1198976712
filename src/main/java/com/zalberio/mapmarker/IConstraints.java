package com.zalberio.mapmarker;

import com.zalberio.midev.unit.Length;
import com.zalberio.unit.Distance;

/**
 * Constraints object used to describe the parameters that are used in a geocoding request.
 */
public interface IConstraints extends IGeocodeConstraints {

	/**
	 * Sets the handler to use for geocoding.
	 * @param h the Handler
	 */
	public void setHandler(IHandler h);

	/**
	 * Returns the handler to use for geocoding.
	 * @return the handler used to geocode
	 */
	public IHandler getHandler();

	/**
	 * Whether or not multiple segments should be removed from the result address.
	 * @return true if segments are removed, false if they are left in
	 */
	public boolean isMatcherRemoveMultipleSegments();

	/**
	 * Sets whether or not multiple segments should be removed from the result address.
	 * @param removeSegments True to remove segments, false to leave them in.
	 */
	public void setMatcherRemoveMultipleSegments(boolean removeSegments);

	/**
	 * Sets a custom object for the time of the operation.
	 * @param key the key used to retrieve the object
	 * @param value the object to add
	 * @return Object the object previously set on the specified key, or null
	 * if there was none.
	 */
	public Object setCustomObject(Object key, Object value);

	/**
	 * Returns the custom object set with a given key.
	 * @param key the key used to retrieve the object from the custom objects
	 * @return Object the object, null if it is not set.
	 */
	public Object getCustomObject(Object key);

	/**
	 * Removes a custom object set with a given key.
	 * @param key the key used to retrieve the object from the custom Objects
	 * list.
	 * @return Object the removed object, null if no object was set with the given key
	 */
	public Object removeCustomObject(Object key);

	/**
	 * Returns true iff there exists a custom object with this key
	 * Returns false otherwise
	 * @param key the key used to retrieve the object from the custom Objects
	 * list
	 * @return boolean true iff there is an object
	 * Returns false otherwise
	 */
	public boolean containsCustomObjectKey(Object key);

    /**
     * Typed views of getCornerOffset combined with getCornerOffsetUnits, one in each unit library.
     * They should agree with the plain double and unit string.
     */
    public Distance getCornerOffsetAsDistance();
    public Length getCornerOffsetAsLength();

    /**
     * Typed views of getStreetOffset combined with getStreetOffsetUnits.
     */
    public Distance getStreetOffsetAsDistance();
    public Length getStreetOffsetAsLength();

    /**
     * Typed views of getCenterlineOffset combined with getCenterlineOffsetUnit.
     */
    public Distance getCenterlineOffsetAsDistance();
    public Length getCenterlineOffsetAsLength();

}
