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

/**
 * An attribute value contained by an <code>IFeature</code> instance.
 *
 */
@PublicAPI
public interface IAttributeValue
    extends Serializable
{
    // ----- IAttributeValue getCopy() -----
    /**
     * Gets a copy of the attribute.
     *
     * @return A copy of the attribute owned by the caller.
     */
    IAttributeValue getCopy();


    // ----- AttributeType getDataType() -----
    /**
     * Gets the data type of the attribute
     *
     * @return The data type of the attribute.
     */
    AttributeType getDataType();


    // ---- void setValue(IAttributeValue, boolean) -----
    /**
     * Sets the value of the attribute to the supplied value.
     *
     * @param value         The source value.
     * @param allowTruncate If true then allow truncation, otherwise throw <code>InconvertableTypeException</code>
     *                      if the supplied <code>value</code> requires truncation.
     * @throws InconvertableTypeException   If the supplied <code>value</code> cannot be set to this attribute.
     */
    void setValue(IAttributeValue value, boolean allowTruncate);


    /**
     * Sets the value of the attribute to the supplied value of the supplied feature
     *
     * @param baseFeature   the feature in which the source value is store.
     * @param ordinalIndex  the attribute index of the source value.
     * @param allowTruncate If true then allow truncation, otherwise throw <code>InconvertableTypeException</code>
     *                      if the supplied <code>value</code> requires truncation.
     * @throws InconvertableTypeException   If the supplied <code>value</code> cannot be set to this attribute.
     */
    void setFromFeature(IFeature baseFeature, int ordinalIndex, boolean allowTruncate);


    // ----- public boolean isNull() -----
    /**
     * Indicates if the attribute is null.
     *
     * @return True if the attribute is null, otherwise false.
     */
    boolean isNull();


    // ----- boolean getBoolean() -----
    /**
     * Gets the value of the attribute as a boolean.
     *
     * @return The value of the attribute as a boolean.
     */
    boolean  getBoolean();


    // ----- int getInt() -----
    /**
     * Gets the value of the attribute as an int.
     * @return The value of the attribute as an int.
     */
    int  getInt();


    // ----- short getShort() -----
    /**
     * Gets the value of the attribute as a short.
     * @return The value of the attribute as a short.
     */
    short  getShort();


    // ----- long getLong() -----
    /**
     * Gets the value of the attribute as a long.
     * @return The value of the attribute as a long.
     */
    long  getLong();


    // ----- float getFloat() -----
    /**
     * Gets the value of the attribute as a float.
     * @return The value of the attribute as a float.
     */
    float  getFloat();


    // ----- double getDouble() -----
    /**
     * Gets the value of the attribute as a double.
     * @return The value of the attribute as a double.
     */
    double  getDouble();


    // ----- String getString() -----
    /**
     * Gets the value of the attribute as a String.
     * @return The value of the attribute as a String or null.
     */
    String  getString();


    // ----- MIDate getDate() -----
    /**
     * Gets the value of the attribute as a MIDate.
     * @return The value of the attribute as a MIDate or null.
     */
    MIDate  getDate();


    // ----- MIDateTime getDateTime() -----
    /**
     * Gets the value of the attribute as a MIDateTime.
     * @return The value of the attribute as a MIDateTime or null.
     */
    MIDateTime  getDateTime();


    // ----- MITime getTime() -----
    /**
     * Gets the value of the attribute as a MITime.
     * @return The value of the attribute as a MITime or null.
     */
    MITime  getTime();


    // ----- MIDateTimeZone getDateTimeZone() -----
    /**
     * Gets the value of the attribute as a MIDateTimeZone.
     * @return The value of the attribute as a MIDateTimeZone or null.
     */
    MIDateTimeZone  getDateTimeZone();


    // ----- MITimespan getTimespan() -----
    /**
     * Gets the value of the attribute as a MITimespan.
     * @return The value of the attribute as a MITimespan or null.
     */
    MITimespan  getTimespan();


    // ----- IFeatureGeometry getFeatureGeometry() -----
    /**
     * Gets the value of the attribute as a IFeatureGeometry.
     * @return The value of the attribute as a IFeatureGeometry or null.
     */
    IFeatureGeometry  getFeatureGeometry();


    // ----- public IStyle getStyle() -----
    /**
     * Gets the value of the attribute as a IStyle.
     * @return The value of the attribute as a IStyle or null.
     */
    IStyle  getStyle();


    // ----- char getChar() -----
    /**
     * Gets the value of the attribute as a char.
     * @return The value of the attribute as a char.
     */
    char  getChar();


    // ----- byte getByte() -----
    /**
     * Gets the value of the attribute as a byte.
     * @return The value of the attribute as a byte.
     */
    byte  getByte();


    // ----- byte[] getBinary() -----
    /**
     * Gets the value of the attribute as a byte[].
     * @return The value of the attribute as a byte[] or null.
     */
    byte[]  getBinary();


    // ----- public IRasterDataset getRasterDataset() -----
    /**
     * Gets the value of the attribute as an IRasterDataset.
     * @return A reference to the IRasterDataset owned by the IAttributeValue or null.
     */
    IRasterDataset  getRasterDataset();


    // ----- IFeature getFeature() -----
    /**
     * Gets the value of the attribute as an IFeature.
     * @return The value of the attribute as an IFeature or null.
     */
    IFeature  getFeature();


    // ----- IFeatureCollection getFeatureCollection() -----
    /**
     * Gets the value of the attribute as an IFeatureCollection.
     * @return The value of the attribute as an IFeatureCollection or null.
     */
    IFeatureCollection  getFeatureCollection();


    // ----- IMultiFeatureCollection getMultiFeatureCollection() -----
    /**
     * Gets the value of the attribute as an IMultiFeatureCollection.
     * @return The value of the attribute as an IMultiFeatureCollection or null.
     */
    IMultiFeatureCollection  getMultiFeatureCollection();


    // ----- void setNull() -----
    /**
     * Sets the attribute value to null.
     */
    void setNull();


    // ----- void setBoolean(boolean) -----
    /**
     * Sets the boolean value of the attribute.
     * @param value The boolean value to set.
     */
    void setBoolean(boolean value);


    // ----- void setInt(int) -----
    /**
     * Sets the int value of the attribute.
     * @param value The int value to set.
     */
    void setInt(int value);


    // ----- void setShort(short) -----
    /**
     * Sets the short value of the attribute.
     * @param value The short value to set.
     */
    void setShort(short value);


    // ----- void setLong(long) -----
    /**
     * Sets the long value of the attribute.
     * @param value The long value to set.
     */
    void setLong(long value);


    // ----- void setFloat(float) -----
    /**
     * Sets the float value of the attribute.
     * @param value The float value to set.
     */
    void setFloat(float value);


    // ----- void setDouble(double) -----
    /**
     * Sets the double value of the attribute.
     * @param value The double value to set.
     */
    void setDouble(double value);


    // ----- void setString(String) -----
    /**
     * Sets the String value of the attribute.
     * @param value The String value to set.
     */
    void setString(String value);


    // ----- void setFeatureGeometry(IFeatureGeometry) -----
    /**
     * Sets the FeatureGeometry value of the attribute.
     * @param value The FeatureGeometry value to set.
     */
    void setFeatureGeometry(IFeatureGeometry value);


    // ----- public void setStyle(IStyle) -----
    /**
     * Sets the Style value of the attribute.
     * @param value The Style value to set
     */
    void setStyle(IStyle value);


    // ----- public void setRasterDataset(IRasterDataset) -----
    /**
     * Sets the IRasterDataset value of the attribute. The dataset referenced by <code>value</code> is cloned.
     *
     * @param value The IRasterDataset value to set
     * @throws InconvertableTypeException If the operation fails.
     */
    void setRasterDataset(IRasterDataset value);


    // ----- void setDate(MIDate) -----
    /**
     * Sets the MIDate value of the attribute.
     * @param value The MIDate value to set.
     */
    void setDate(MIDate value);


    // ----- void setDateTime(MIDateTime) -----
    /**
     * Sets the MIDateTime value of the attribute.
     * @param value The MIDateTime value to set.
     */
    void setDateTime(MIDateTime value);


    // ----- void setDateTimeZone(MIDateTimeZone) -----
    /**
     * Sets the MIDateTimeZone value of the attribute.
     * @param value The MIDateTimeZone value to set.
     */
    void setDateTimeZone(MIDateTimeZone value);


    // ----- void setTime(MITime) -----
    /**
     * Sets the MITime value of the attribute.
     * @param value The MITime value to set.
     */
    void setTime(MITime value);


    // ----- void setTimespan(MITimespan) -----
    /**
     * Sets the MITimespan value of the attribute.
     * @param value The MITimespan value to set.
     */
    void setTimespan(MITimespan value);


    // ----- void setChar(char) -----
    /**
     * Sets the char value of the attribute.
     * @param value The char value to set.
     */
    void setChar(char value);


    // ----- void setByte(byte) -----
    /**
     * Sets the byte value of the attribute.
     * @param value The byte value to set.
     */
    void setByte(byte value);


    // ----- void setBinary(byte[]) -----
    /**
     * Sets the byte[] value of the attribute.
     * @param value The byte[] value to set.
     */
    void setBinary(byte[] value);


    // ----- public void setFeature(IFeature) -----
    /**
     * Sets the IFeature value of the attribute. A copy of the supplied IFeature is made via <code>clone()</code>.
     *
     * @param value The IFeature value to set
     * @throws InconvertableTypeException On failure to convert the datatype
     */
    void setFeature(IFeature value);


    // ----- public void setFeatureCollection(IFeatureCollection) -----
    /**
     * Sets the IFeatureCollection value of the attribute. A copy of the supplied IFeatureCollection
     * is made via <code>clone()</code>.
     * @param value A reference to the new IFeatureCollection value
     * @throws InconvertableTypeException On failure to convert the datatype
     */
    void setFeatureCollection(IFeatureCollection value);


    // ----- public void setMultiFeatureCollection(IMultiFeatureCollection) -----
    /**
     * Sets the IMultiFeatureCollection value of the attribute. A copy of the supplied
     * IMultiFeatureCollection is made via <code>clone()</code>.
     * @param value A reference to the new IMultiFeatureCollection value
     * @throws InconvertableTypeException On failure to convert the datatype
     */
    void setMultiFeatureCollection(IMultiFeatureCollection value);
}
