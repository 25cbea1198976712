package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;
import com.zalberio.midev.util.PublicAPI;

import java.util.Collection;

/**
 * The metadata associated with an <code>IFeatureCollection</code>.
 */
@PublicAPI
public interface IFeatureCollectionMetadata extends IFeatureMetadata {
    /**
     * Names under which this collection is known; the interface places no rule on how many or in
     * what order.
     */
    Collection<String> getNames();

    /**
     * A free-text description of the collection; nothing here says whether it may be null.
     */
    String getDescription();

    /**
     * Is the count of this feature collection knowable from the available metadata.
     *
     * @return If true then the count of this feature collection is knowable otherwise it is <b>not</b> knowable.
     */
    boolean isCountKnown();

    /**
     * What is the count of this feature collection. This may be unknowable.
     *
     * @return If count is not knowable then any outcome is possible. Otherwise isCountKnown() will return true.
     * @see #isCountKnown()
     */
    long getCount();

    /**
     * Returns the envelope of the geometry for the specified geometry column.
     *
     * @param geomName The name of the geometry column.
     * @return The envelope of the geometries for the specified geometry column. May be null. If it is
     *         not null it must be contained entirely within the default view.
     */
    Envelope getEnvelope(String geomName);

    /**
     * Returns the default view of the geometry for the specified geometry column.
     *
     * @param geomName The name of the geometry column.
     * @return The default view of the geometries for the specified geometry column.
     *         Never null. If the underlying source has no default view then this will be the geographic world.
     */
    Envelope getDefaultView(String geomName);

    /**
     * When this returns false, getPredominantGeometryType still returns a type, but that type is
     * only a valid pick, not one read from the data.
     */
    boolean isPredominantGeometryTypeKnown(String geomName);

    /**
     * Returns the predominant geometry type of the geometry for the specified geometry column.
     * If the predominant geometry type is unkown then this method will pick a valid type.
     *
     * @param geomName The name of the geometry column.
     * @return The predominant geometry type or a valid type if this is unknown.
     * @see GeometryType
     * @see #isPredominantGeometryTypeKnown(String)
     */
    GeometryType getPredominantGeometryType(String geomName);

    /**
     * Method returning whether point geometries are associated with this dataset
     *
     * @param geomName name of the geometry column within the dataset
     * @return true if this data set contains points, false otherwise, unknown if it could contain points
     */
    MVL hasPointGeometries(String geomName);

    /**
     * Method returning whether line geometries are associated with this dataset
     *
     * @param geomName name of the geometry column within the dataset
     * @return true if this data set contains lines, false otherwise, unknown if it could contain lines
     */
    MVL hasLineGeometries(String geomName);

    /**
     * Method returning whether area geometries are associated with this dataset
     *
     * @param geomName name of the geometry column within the dataset
     * @return true if this data set contains areas, false otherwise, unknown if it could contain areas
     */
    MVL hasAreaGeometries(String geomName);

    /**
     * Method returning whether text geometries are associated with this dataset
     *
     * @param geomName name of the geometry column within the dataset
     * @return true if this data set contains text, false otherwise, unknown if it could contain text
     */
    MVL hasTextGeometries(String geomName);

    /**
     * Can IFeatures be added to the underlying feature collection.
     *
     * @return If true then add is a valid operation otherwise it is not supported.
     */
    boolean supportsAdd();

    /**
     * Can IFeatures be removed from the underlying feature collection.
     *
     * @return If true then remove is a valid operation otherwise it is not supported.
     */
    boolean supportsRemove();

    /**
     * @return The metadata associated with this collection or null if there is none.
     */
    Metadata getMetadata();

}
