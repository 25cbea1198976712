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
 * Interface that every postalbase must implement. The interface
 * supports serialization and deserialization and it adds a hashcode method. The key principle
 * involves allowing to create an array of identical IPostalBase Objects (see newInstance) and then call
 * the read method successively. The read implementation should reset the state within the
 * Object. This mechanism is much more efficient since clients like Postal Candidates access the array of necessary
 * IPostalBase objects at each geocode invocation.
 */

public interface IPostalBase extends Comparable
{
    /**
     * This method is responsible for deserializing the item.
     */
    void read(DataInput input) throws IOException;

    /**
     * This method is responsible for serializing the item.
     */
    void write(DataOutput output) throws IOException;

    /**
     * Returns a fresh object of the same concrete type for filling reusable arrays; read is called
     * on these repeatedly, so an implementation must reset all state on each read rather than
     * accumulate it.
     */
    IPostalBase newInstance();

    /**
     * needs to be overridden
     */
    public int hashCode();

}
