package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Collection;

/**
 * Interface definition for class which supports the minimum requirements of an Feature
 * class.
 * <p>
 * A <code>IFeature</code> instance is used within MapInfo to represent information about
 * a geographic entity.. This interface defines the minimum requirements of a
 * <code>IFeature</code> implementation.
 */
@PublicAPI
public interface IFeature
    extends Serializable
{
    // ----- IFeatureMetadata getMetadata() -----
    /**
     * Gets the metadata for this feature.
     *
     * @return The metadata for this feature.
     */
    IFeatureMetadata getMetadata();


    // ----- Collection<String>  getNames() -----
    /**
     * Returns a collection of attribute names.
     *
     * @return A collection of attribute names.
     */
    Collection<String>  getNames();


    // ----- String getDescription() -----
    /**
     * A string describing this feature.
     * <p>The content and format of this string are implementation specific.
     *
     * @return  A string describing this object.
     */
    String  getDescription();


    /**
     * Indicates if the feature is transient.
     *
     * @return True if the feature is transient, otherwise false.
     */
    boolean isTransient();


    /**
     * Indicates if the feature is read-only.
     * <p>
     * Setting the attribute value of a read-only feature will result in an exception being thrown.
     *
     * @return True if the feature is read-only, otherwise false.
     */
    boolean isReadOnly();


    // ----- IFeature getCopy() -----
    /**
     * Gets a copy of the feature.
     *
     * @return A copy of the feature.
     */
    IFeature  getCopy();


    // ----- IKey getKey() -----
    /**
     * Gets a key which uniquely identifies the feature.
     *
     * @return A key which uniquely identifies the feature.
     */
    IKey getKey();


    // ----- boolean isNull(int) -----
    /**
     * Indicates if the attribute at the supplied index is null or unassigned.
     *
     * @param ordinal   The index of the attribute.
     * @return  True if the attribute value is null, otherwise false.
     */
    boolean  isNull(int ordinal);


    // ----- boolean isNull(String) -----
    /**
     * Indicates if the attribute with the supplied name is null or unassigned.
     *
     * @param name   The name of the attribute.
     * @return  True if the attribute value is null, otherwise false.
     */
    boolean  isNull(String name);


    // ----- boolean  getBoolean(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a boolean.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a boolean.
     */
    boolean  getBoolean(int ordinal);


    // ----- boolean  getBoolean(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a boolean.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a boolean.
     */
    boolean  getBoolean(String name);


    // ----- int  getInt(int) -----
    /**
     * Gets the value of the attribute at the supplied index as an int.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as an int.
     */
    int  getInt(int ordinal);


    // ----- int  getInt(String) -----
    /**
     * Gets the value of the attribute with the supplied name as an int.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as an int.
     */
    int  getInt(String name);


    // ----- short  getShort(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a short.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a short.
     */
    short  getShort(int ordinal);


    // ----- short  getShort(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a short.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a short.
     */
    short  getShort(String name);


    // ----- long  getLong(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a long.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a long.
     */
    long  getLong(int ordinal);

    // ----- long  getLong(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a long.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a long.
     */
    long  getLong(String name);


    // ----- float  getFloat(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a float.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a float.
     */
    float  getFloat(int ordinal);


    // ----- float  getFloat(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a float.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a float.
     */
    float  getFloat(String name);


    // ----- double  getDouble(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a double.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a double.
     */
    double  getDouble(int ordinal);


    // ----- double  getDouble(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a double.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a double.
     */
    double  getDouble(String name);


    // ----- String  getString(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a String.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a String or null.
     */
    String  getString(int ordinal);


    // ----- String  getString(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a String.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a String or null.
     */
    String  getString(String name);


    // ----- MIDate  getDate(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a MIDate.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a MIDate or null.
     */
    MIDate  getDate(int ordinal);


    // ----- MIDate  getDate(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a MIDate.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a MIDate or null.
     */
    MIDate  getDate(String name);


    // ----- MIDateTime  getDateTime(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a MIDateTime.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a MIDateTime or null.
     */
    MIDateTime  getDateTime(int ordinal);


    // ----- MIDateTime  getDateTime(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a MIDateTime.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a MIDateTime or null.
     */
    MIDateTime  getDateTime(String name);


    // ----- MITime  getTime(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a MITime.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a MITime or null.
     */
    MITime  getTime(int ordinal);


    // ----- MITime  getTime(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a MITime.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a MITime or null.
     */
    MITime  getTime(String name);


    // ----- MIDateTimeZone  getDateTimeZone(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a MIDateTimeZone.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a MIDateTimeZone or null.
     */
    MIDateTimeZone  getDateTimeZone(int ordinal);


    // ----- MIDateTimeZone  getDateTimeZone(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a MIDateTimeZone.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a MIDateTimeZone or null.
     */
    MIDateTimeZone  getDateTimeZone(String name);


    // ----- MITimespan  getTimespan(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a MITimespan.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a MITimespan or null.
     */
    MITimespan  getTimespan(int ordinal);


    // ----- MITimespan  getTimespan(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a MITimespan.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a MITimespan or null.
     */
    MITimespan  getTimespan(String name);


    // ----- IFeatureGeometry  getFeatureGeometry(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a IFeatureGeometry.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a IFeatureGeometry or null.
     */
    IFeatureGeometry  getFeatureGeometry(int ordinal);


    // ----- IFeatureGeometry  getFeatureGeometry(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a IFeatureGeometry.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a IFeatureGeometry or null.
     */
    IFeatureGeometry  getFeatureGeometry(String name);


    // ----- IStyle  getStyle(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a IStyle.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a IStyle or null.
     */
    IStyle  getStyle(int ordinal);


    // ----- IStyle  getStyle(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a IStyle.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a IStyle or null.
     */
    IStyle  getStyle(String name);


    // ----- char  getChar(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a char.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a char.
     */
    char  getChar(int ordinal);


    // ----- char  getChar(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a char.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a char.
     */
    char  getChar(String name);


    // ----- byte  getByte(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a byte.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a byte.
     */
    byte  getByte(int ordinal);


    // ----- byte  getByte(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a byte.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a byte.
     */
    byte  getByte(String name);


    // ----- byte[]  getBinary(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a byte[].
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a byte[] or null.
     */
    byte[]  getBinary(int ordinal);


    // ----- byte[]  getBinary(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a byte[].
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a byte[] or null.
     */
    byte[]  getBinary(String name);


    // ----- IRasterDataset getRasterDataset(int) -----
    /**
     * Gets the value of the attribute at the supplied index as an IRasterDataset.
     *
     * @param ordinal   The index of the attribute.
     * @return A reference to the IRasterDataset owned by the IFeature or null.
     */
    IRasterDataset  getRasterDataset(int ordinal);


    // ----- IRasterDataset getRasterDataset(String) -----
    /**
     * Gets the value of the attribute with the supplied name as an IRasterDataset.
     *
     * @param name   The name of the attribute.
     * @return A reference to the IRasterDataset owned by the IFeature or null.
     */
    IRasterDataset  getRasterDataset(String name);


    // ----- IFeature  getFeature(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a IFeature.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a IFeature or null.
     */
    IFeature  getFeature(int ordinal);


    // ----- IFeature  getFeature(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a IFeature.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a IFeature or null.
     */
    IFeature  getFeature(String name);


    // ----- IFeatureCollection  getFeatureCollection(int) -----
    /**
     * Gets the value of the attribute at the supplied index as a IFeatureCollection.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as a IFeatureCollection or null.
     */
    IFeatureCollection  getFeatureCollection(int ordinal);


    // ----- IFeatureCollection  getFeatureCollection(String) -----
    /**
     * Gets the value of the attribute with the supplied name as a IFeatureCollection.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as a IFeatureCollection or null.
     */
    IFeatureCollection  getFeatureCollection(String name);


    // ----- IMultiFeatureCollection  getMultiFeatureCollection(int) -----
    /**
     * Gets the value of the attribute at the supplied index as an IMultiFeatureCollection.
     *
     * @param ordinal   The index of the attribute.
     * @return The value of the attribute as an IMultiFeatureCollection or null.
     */
    IMultiFeatureCollection  getMultiFeatureCollection(int ordinal);


    // ----- IMultiFeatureCollection  getMultiFeatureCollection(String) -----
    /**
     * Gets the value of the attribute with the supplied name as an IMultiFeatureCollection.
     *
     * @param name   The name of the attribute.
     * @return The value of the attribute as an IMultiFeatureCollection or null.
     */
    IMultiFeatureCollection  getMultiFeatureCollection(String name);



    // ----- void setNull(int) -----
    /**
     * Sets the value of the attribute at the supplied index to null.
     *
     * @param ordinal   The index of the attribute.
     */
    void  setNull(int ordinal);


    // ----- void setNull(String) -----
    /**
     * Sets the value of the attribute with the supplied name to null.
     *
     * @param name   The name of the attribute.
     * @throws IllegalStateException If the attribute does not support null values.
     */
    void  setNull(String name)
        throws IllegalStateException;


    // ----- void setBoolean(int, boolean) -----
    /**
     * Sets the value of the attribute at the supplied index to a boolean.
     *
     * @param ordinal   The index of the attribute.
     * @param value The boolean value to set.
     */
    void  setBoolean(int ordinal, boolean value);


    // ----- void setBoolean(String, boolean) -----
    /**
     * Sets the value of the attribute with the supplied name to a boolean.
     *
     * @param name   The name of the attribute.
     * @param value The boolean value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setBoolean(String name, boolean value)
        throws InconvertableTypeException;


    // ----- void setInt(int, int) -----
    /**
     * Sets the value of the attribute at the supplied index to an int.
     *
     * @param ordinal   The index of the attribute.
     * @param value The int value to set.
     */
    void  setInt(int ordinal, int value)
        throws InconvertableTypeException;


    // ----- void setInt(String, int) -----
    /**
     * Sets the value of the attribute with the supplied name to an int.
     *
     * @param name   The name of the attribute.
     * @param value The int value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setInt(String name, int value)
        throws InconvertableTypeException;


    // ----- void setShort(int, short) -----
    /**
     * Sets the value of the attribute at the supplied index to a short.
     *
     * @param ordinal   The index of the attribute.
     * @param value The short value to set.
     */
    void  setShort(int ordinal, short value)
        throws InconvertableTypeException;


    // ----- void setShort(String, short) -----
    /**
     * Sets the value of the attribute with the supplied name to a short.
     *
     * @param name   The name of the attribute.
     * @param value The short value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setShort(String name, short value)
        throws InconvertableTypeException;


    // ----- void setLong(int, long) -----
    /**
     * Sets the value of the attribute at the supplied index to a long.
     *
     * @param ordinal   The index of the attribute.
     * @param value The long value to set.
     */
    void  setLong(int ordinal, long value)
        throws InconvertableTypeException;


    // ----- void setLong(String, long) -----
    /**
     * Sets the value of the attribute with the supplied name to a long.
     *
     * @param name   The name of the attribute.
     * @param value The long value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setLong(String name, long value)
        throws InconvertableTypeException;


    // ----- void setFloat(int, float) -----
    /**
     * Sets the value of the attribute at the supplied index to a float.
     *
     * @param ordinal   The index of the attribute.
     * @param value The float value to set.
     */
    void  setFloat(int ordinal, float value)
        throws InconvertableTypeException;


    // ----- void setFloat(String, float) -----
    /**
     * Sets the value of the attribute with the supplied name to a float.
     *
     * @param name   The name of the attribute.
     * @param value The float value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setFloat(String name, float value)
        throws InconvertableTypeException;


    // ----- void setDouble(int, double) -----
    /**
     * Sets the value of the attribute at the supplied index to a double.
     *
     * @param ordinal   The index of the attribute.
     * @param value The double value to set.
     */
    void  setDouble(int ordinal, double value)
        throws InconvertableTypeException;


    // ----- void setDouble(String, double) -----
    /**
     * Sets the value of the attribute with the supplied name to a double.
     *
     * @param name   The name of the attribute.
     * @param value The double value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setDouble(String name, double value)
        throws InconvertableTypeException;


    // ----- void setString(int, String) -----
    /**
     * Sets the value of the attribute at the supplied index to a String.
     *
     * @param ordinal   The index of the attribute.
     * @param value The String value to set.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setString(int ordinal, String value)
        throws InconvertableTypeException;


    // ----- void setString(String, String) -----
    /**
     * Sets the value of the attribute with the supplied name to a String.
     *
     * @param name   The name of the attribute.
     * @param value The String value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setString(String name, String value)
        throws InconvertableTypeException;


    // ----- void setFeatureGeometry(int, IFeatureGeometry) -----
    /**
     * Sets the value of the attribute at the supplied index to a IFeatureGeometry.
     *
     * @param ordinal   The index of the attribute.
     * @param value The IFeatureGeometry value to set.
     */
    void  setFeatureGeometry(int ordinal, IFeatureGeometry value)
        throws InconvertableTypeException;


    // ----- void setFeatureGeometry(String, IFeatureGeometry) -----
    /**
     * Sets the value of the attribute with the supplied name to a IFeatureGeometry.
     *
     * @param name   The name of the attribute.
     * @param value The IFeatureGeometry value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setFeatureGeometry(String name, IFeatureGeometry value)
        throws InconvertableTypeException;


    // ----- void setStyle(int, IStyle) -----
    /**
     * Sets the value of the attribute at the supplied index to a IStyle.
     *
     * @param ordinal   The index of the attribute.
     * @param value The IStyle value to set.
     */
    void  setStyle(int ordinal, IStyle value)
        throws InconvertableTypeException;


    // ----- void setStyle(String, IStyle) -----
    /**
     * Sets the value of the attribute with the supplied name to a IStyle.
     *
     * @param name   The name of the attribute.
     * @param value The IStyle value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setStyle(String name, IStyle value)
        throws InconvertableTypeException;


    // ----- void setRasterDataset(int, IRasterDataset) -----
    /**
     * Sets the value of the attribute at the supplied index to an IRasterDataset. The dataset referenced by
     * <code>value</code> is cloned.
     *
     * @param ordinal   The index of the attribute.
     * @param value The IRasterDataset value to set.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setRasterDataset(int ordinal, IRasterDataset value)
        throws InconvertableTypeException;


    // ----- void setRasterDataset(String, IRasterDataset) -----
    /**
     * Sets the value of the attribute with the supplied name to an IRasterDataset. The dataset referenced by
     * <code>value</code> is cloned.
     *
     * @param name   The name of the attribute.
     * @param value The IRasterDataset value to set.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setRasterDataset(String name, IRasterDataset value)
        throws InconvertableTypeException;


    // ----- void setDate(int, MIDate) -----
    /**
     * Sets the value of the attribute at the supplied index to a MIDate.
     *
     * @param ordinal   The index of the attribute.
     * @param value The MIDate value to set.
     */
    void  setDate(int ordinal, MIDate value)
        throws InconvertableTypeException;


    // ----- void setDate(String, MIDate) -----
    /**
     * Sets the value of the attribute with the supplied name to a MIDate.
     *
     * @param name   The name of the attribute.
     * @param value The MIDate value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setDate(String name, MIDate value)
        throws InconvertableTypeException;


    // ----- void setDateTime(int, MIDateTime) -----
    /**
     * Sets the value of the attribute at the supplied index to a MIDateTime.
     *
     * @param ordinal   The index of the attribute.
     * @param value The MIDateTime value to set.
     */
    void  setDateTime(int ordinal, MIDateTime value)
        throws InconvertableTypeException;


    // ----- void setDateTime(String, MIDateTime) -----
    /**
     * Sets the value of the attribute with the supplied name to a MIDateTime.
     *
     * @param name   The name of the attribute.
     * @param value The MIDateTime value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setDateTime(String name, MIDateTime value)
        throws InconvertableTypeException;


    // ----- void setDateTimeZone(int, MIDateTimeZone) -----
    /**
     * Sets the value of the attribute at the supplied index to a MIDateTimeZone.
     *
     * @param ordinal   The index of the attribute.
     * @param value The MIDateTimeZone value to set.
     */
    void  setDateTimeZone(int ordinal, MIDateTimeZone value)
        throws InconvertableTypeException;


    // ----- void setDateTimeZone(String, MIDateTimeZone) -----
    /**
     * Sets the value of the attribute with the supplied name to a MIDateTimeZone.
     *
     * @param name   The name of the attribute.
     * @param value The MIDateTimeZone value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setDateTimeZone(String name, MIDateTimeZone value)
        throws InconvertableTypeException;


    // ----- void setTime(int, MITime) -----
    /**
     * Sets the value of the attribute at the supplied index to a MITime.
     *
     * @param ordinal   The index of the attribute.
     * @param value The MITime value to set.
     */
    void  setTime(int ordinal, MITime value)
        throws InconvertableTypeException;


    // ----- void setTime(String, MITime) -----
    /**
     * Sets the value of the attribute with the supplied name to a MITime.
     *
     * @param name   The name of the attribute.
     * @param value The MITime value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setTime(String name, MITime value)
        throws InconvertableTypeException;


    // ----- void setTimespan(int, MITimespan) -----
    /**
     * Sets the value of the attribute at the supplied index to a MITimespan.
     *
     * @param ordinal   The index of the attribute.
     * @param value The MITimespan value to set.
     */
    void  setTimespan(int ordinal, MITimespan value)
        throws InconvertableTypeException;


    // ----- void setTimespan(String, MITimespan) -----
    /**
     * Sets the value of the attribute with the supplied name to a MITimespan.
     *
     * @param name   The name of the attribute.
     * @param value The MITimespan value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setTimespan(String name, MITimespan value)
        throws InconvertableTypeException;


    // ----- void setChar(int, char) -----
    /**
     * Sets the value of the attribute at the supplied index to a char.
     *
     * @param ordinal   The index of the attribute.
     * @param value The char value to set.
     */
    void  setChar(int ordinal, char value)
        throws InconvertableTypeException;


    // ----- void setChar(String, char) -----
    /**
     * Sets the value of the attribute with the supplied name to a char.
     *
     * @param name   The name of the attribute.
     * @param value The char value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setChar(String name, char value)
        throws InconvertableTypeException;


    // ----- void setByte(int, byte) -----
    /**
     * Sets the value of the attribute at the supplied index to a byte.
     *
     * @param ordinal   The index of the attribute.
     * @param value The byte value to set.
     */
    void  setByte(int ordinal, byte value)
        throws InconvertableTypeException;


    // ----- void setByte(String, byte) -----
    /**
     * Sets the value of the attribute with the supplied name to a byte.
     *
     * @param name   The name of the attribute.
     * @param value The byte value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setByte(String name, byte value)
        throws InconvertableTypeException;


    // ----- void setBinary(int, byte[]) -----
    /**
     * Sets the value of the attribute at the supplied index to a byte[].
     *
     * @param ordinal   The index of the attribute.
     * @param value The byte[] value to set.
     */
    void  setBinary(int ordinal, byte[] value)
        throws InconvertableTypeException;


    // ----- void setBinary(String, byte[]) -----
    /**
     * Sets the value of the attribute with the supplied name to a byte[].
     *
     * @param name   The name of the attribute.
     * @param value The byte[] value to set.
     * @throws IllegalStateException If the attribute does not support null values.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setBinary(String name, byte[] value)
        throws InconvertableTypeException;


    // ----- void setFeature(int, IFeature) -----
    /**
     * Sets the value of the attribute at the supplied index to a IFeature. A copy of the supplied IFeature is made via
     * <code>clone()</code>.
     *
     * @param ordinal   The index of the attribute.
     * @param value The IFeature value to set.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setFeature(int ordinal, IFeature value)
        throws InconvertableTypeException;


    // ----- void setFeature(String, IFeature) -----
    /**
     * Sets the value of the attribute with the supplied name to a IFeature. A copy of the supplied IFeature is made via
     * <code>clone()</code>.
     *
     * @param name   The name of the attribute.
     * @param value The IFeature value to set.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setFeature(String name, IFeature value)
        throws InconvertableTypeException;


    // ----- void setFeatureCollection(int, IFeatureCollection) -----
    /**
     * Sets the FeatureCollection value of the attribute. A copy of the supplied IFeatureCollection is made via
     * <code>clone()</code> and retains ownership of the new collection.
     *
     * @param ordinal   The index of the attribute.
     * @param value The IFeatureCollection value to set.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setFeatureCollection(int ordinal, IFeatureCollection value)
        throws InconvertableTypeException;


    // ----- void setFeatureCollection(String, IFeatureCollection) -----
    /**
     * Sets the FeatureCollection value of the attribute. A copy of the supplied IFeatureCollection is made via
     * <code>clone()</code> and retains ownership of the new collection.
     *
     * @param name   The name of the attribute.
     * @param value The IFeatureCollection value to set.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setFeatureCollection(String name, IFeatureCollection value)
        throws InconvertableTypeException;


    // ----- void setMultiFeatureCollection(int, IMultiFeatureCollection) -----
    /**
     * Sets the IMultiFeatureCollection value of the attribute. A copy of the supplied IMultiFeatureCollection is made
     * via <code>clone()</code> and retains ownership of the new collection.
     *
     * @param ordinal   The index of the attribute.
     * @param value The IMultiFeatureCollection value to set.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setMultiFeatureCollection(int ordinal, IMultiFeatureCollection value)
        throws InconvertableTypeException;


    // ----- void setMultiFeatureCollection(String, IMultiFeatureCollection) -----
    /**
     * Sets the IMultiFeatureCollection value of the attribute. A copy of the supplied IMultiFeatureCollection is made
     * via <code>clone()</code> and retains ownership of the new collection.
     *
     * @param name   The name of the attribute.
     * @param value The IMultiFeatureCollection value to set.
     * @throws InconvertableTypeException If the operation fails.
     */
    void  setMultiFeatureCollection(String name, IMultiFeatureCollection value)
        throws InconvertableTypeException;
}
