package com.zalberio.midev.feature;

import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Collection;

/**
 * The metadata associated with an <code>IMultiFeatureCollection</code>.
 */
@PublicAPI
public interface IMultiFeatureCollectionMetadata extends Serializable {

    /**
     * Names under which this multi collection is known.
     */
    Collection<String> getNames();

    /**
     * A free-text description of the multi collection.
     */
    String getDescription();

    /**
     * Is the count of this multi feature collection knowable from the available metadata.
     *
     * @return If true then the count of this collection is knowable otherwise it is <b>not</b> knowable.
     */
    boolean isCountKnown();

    /**
     * The count of this collection. This may be unknowable.
     *
     * @return If count is not knowable then any outcome is possible. Otherwise isCountKnown() will return true.
     * @see #isCountKnown
     */
    long getCount();

    /**
     * @return The metadata associated with this collection or null if there is none.
     */
    Metadata getMetadata();
}
