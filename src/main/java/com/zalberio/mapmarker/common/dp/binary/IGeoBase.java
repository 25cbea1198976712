package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The MapX6 implementation of GeoEngine supports a wide variety of geocoding databases. The main constraints are:
 * <p>
 * <ul>
 * <li>
 * Dictionary based with respect to the Postal and Geo information (this is not required within the GeoInfo and Streets files)
 * <li>
 * Simple set of datatypes are valid (IPostalBase, IGeoBase, SpatialObject)
 * <li>
 * Dictionaries are included together with the data within one file
 * </ul>
 * <p>
 * Interface that every geobase must implement. The interface
 * supports serialization and deserialization and it adds toString and hashcode methods. The key principle
 * involves allowing to create an array of identical IGeoBase Objects (see newInstance) and then call
 * the read method successively. The read implementation should reset the state within the
 * Object. This mechanism is much more efficient since clients like Postal Candidates access the array of necessary
 * IGeoBase objects at each geocode invocation.
 */

public interface IGeoBase extends Comparable
{
    /**
     * Returns a fresh object of the same concrete type, so a caller can fill an array of like
     * instances and then call read on each in turn; read must overwrite every field, as stale
     * state from an earlier record would otherwise leak into the next.
     */
    IGeoBase newInstance();

    /**
     * This method is responsible for deserializing the item.
     */
    void read(DataInput input) throws IOException;

    /**
     * This method is responsible for serializing the item.
     */
    void write(DataOutput output) throws IOException;

    /**
     * needs to be overridden
     */
    public String toString();

    /**
     * needs to be overridden
     */
    public int hashCode();

}
