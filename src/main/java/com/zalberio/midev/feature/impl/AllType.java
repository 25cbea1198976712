package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.InconvertableTypeException;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.feature.util.FeatureCopyUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Holds one attribute value of any AttributeType; the type field decides which of the value fields
 * is in use, and a null type means the value is null.
 */
@PublicAPI
public class AllType implements IAttributeValue {

    private AttributeType m_type;
    private long m_longValue;
    private boolean m_booleanValue;
    private double m_doubleValue;
    private byte[] m_binaryValue;
    private Object m_objectValue;

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of null.
     * The data type will be set to "null" as well.
     */
    public AllType() {
        // A fresh instance is null until a setter gives it a type.
        setNull();
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(boolean value) {
        setBoolean(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(byte value) {
        setByte(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(char value) {
        setChar(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(short value) {
        setShort(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(int value) {
        setInt(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(long value) {
        setLong(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(float value) {
        setFloat(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(double value) {
        setDouble(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(String value) {
        setString(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(byte[] value) {
        setBinary(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(MIDate value) {
        setDate(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(MITime value) {
        setTime(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(MIDateTime value) {
        setDateTime(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(MIDateTimeZone value) {
        setDateTimeZone(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(MITimespan value) {
        setTimespan(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(IFeatureGeometry value) {
        setFeatureGeometry(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(IStyle value) {
        setStyle(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(IRasterDataset value) {
        setRasterDataset(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(IFeature value) {
        setFeature(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(IFeatureCollection value) {
        setFeatureCollection(value);
    }

    /**
     * Create a new instance of type {@linkplain AllType} with an initial value of the
     * specified value. The data type will match the data type of the specified initial
     * value.
     * 
     * @param value The initial value to assign.
     */
    public AllType(IMultiFeatureCollection value) {
        setMultiFeatureCollection(value);
    }

    /**
     * Private, unused constructor.
     * 
     * @param dummy
     *            Not used.
     */
    @SuppressWarnings("unused")
    private AllType(AttributeType dummy) {}

    /**
     * Get the data type for this attribute value.
     * 
     * @return The data type for this attribute value.
     */
    public AttributeType getDataType() {
        return m_type;
    }

    /**
     * {@inheritDoc}
     */
    public AllType getCopy() {
        // The new instance starts as null, and setFromValue with the deep flag then gives it its
        // own copies of binary data, geometry, style, feature and collections.
        AllType newValue = new AllType();
        setFromValue(newValue, this, true);
        return newValue;
    }

    /**
     * Sets the value of an attribute.
     * 
     * @param from New value.
     */
    public void setValue(AllType from) {
        // Copies every slot, not just the one the current type uses, so the object, binary and
        // numeric fields are shared by reference with the source and no deep copy is made.
        m_type = from.m_type;
        m_longValue = from.m_longValue;
        m_booleanValue = from.m_booleanValue;
        m_doubleValue = from.m_doubleValue;
        m_binaryValue = from.m_binaryValue;
        m_objectValue = from.m_objectValue;
    }

    /**
     * Sets the value of an attribute.
     * 
     * @param from New value.
     * @param bDeepCopy Specifies whether a deep copy is needed in case of larger types.
     */
    public void setValue(IAttributeValue from, boolean bDeepCopy) {
        // A deep copy, or a source of another IAttributeValue class, goes through setFromValue,
        // which reads by the source's own type; only an AllType with no deep copy takes the direct
        // field copy.
        if (bDeepCopy || !(from instanceof AllType)) {
            setFromValue(this, from, bDeepCopy);
        }
        else {
            setValue((AllType)from);
        }
    }

    /**
     * Sets the value from a plain Java object; null sets the value to null.
     * 
     * @param object New value.
     * @throws InconvertableTypeException if the object's type is not supported.
     */
    public void setValue(Object object) {
        // The order of the checks does not matter, since each wrapper type is a final class; any
        // other class, including Float, Byte and Character, throws.
        if (object == null) {
            setNull();
        }
        else if (object instanceof Boolean) {
            setBoolean((Boolean) object);
        }
        else if (object instanceof Double) {
            setDouble((Double) object);
        }
        else if (object instanceof String) {
            setString((String) object);
        }
        else if (object instanceof BigDecimal) {
            // A BigDecimal is stored as a DOUBLE, so precision past what a double holds is lost;
            // for example 0.1000000000000000055 is kept as 0.1.
            setDouble(((BigDecimal) object).doubleValue());
        }
        else if (object instanceof Integer) {
            setInt((Integer) object);
        }
        else if (object instanceof Short) {
            setShort((Short) object);
        }
        else if (object instanceof Long) {
            setLong((Long)object);
        }
        else if (object instanceof MIDate) {
            setDate((MIDate)object);
        }
        else if (object instanceof MITime) {
            setTime((MITime)object);
        }
        else if (object instanceof MIDateTime) {
            setDateTime((MIDateTime)object);
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with content of feature's attribute.
     * 
     * @param feature the feature containing the attribute value.
     * @param attributeIndex index of the attribute value to get.
     * @param bDeepCopy Specifies whether a deep copy is needed in case of larger types.
     */
    public void setFromFeature(IFeature feature, int attributeIndex, boolean bDeepCopy) {
        AllType.setFromFeature(this, feature, attributeIndex, bDeepCopy);
    }

    /**
     * Checks if the type is Null and throws if that's the case.
     */
    private void throwIfNull() {
        // The null state is marked only by the type being null; the value fields keep whatever
        // they held before.
        if (m_type == null) {
            throw new IllegalStateException(
                    "Values for null attributes cannot be accessed");
        }
    }
    
    /**
     * Checks if variable is null.
     * 
     * @return True if variable null. Otherwise, False.
     */
    public boolean isNull() {
        return (m_type == null);
    }

    /**
     * Set the value to null.
     */
    public void setNull() {
        // Only the type is cleared; the old value fields stay set, and isNull and the getters go
        // only by the type.
        m_type = null;
    }

    /**
     * Get the value of type boolean.
     * 
     * @return value of type boolean.
     */
    public boolean getBoolean() {
        throwIfNull();
        if (m_type == AttributeType.BOOLEAN) {
            return m_booleanValue;
        }
        // A string of one character is true only for "T" or "t", so "1" gives false; longer
        // strings follow Boolean.parseBoolean, so only "true" in any case gives true.
        if (m_type == AttributeType.STRING) {
            String s = getString();
            // a single character is true only for "T" or "t"
            if (s != null && s.length() == 1) {
                return s.equalsIgnoreCase("T") ? true : false;
            }
            else {
                return Boolean.parseBoolean(getString());
            }
        }
        // Every other type goes through getLong, so any non-zero number is true; a double such as
        // 0.5 truncates to 0 and gives false.
        long l = getLong();
        if (l == 0) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Sets value with type boolean.
     * 
     * @param value value with type boolean to set.
     */
    public void setBoolean(boolean value) {
        m_type = AttributeType.BOOLEAN;
        m_booleanValue = value;
    }

    /**
     * Get the value of type byte.
     * 
     * @return value of type byte.
     */
    public byte getByte() {
        // The value is read as a long first, so a double such as 12.9 truncates to 12 before the
        // range check; 300 is out of the byte range and throws.
        long l = getLong();
        
        if (l >= Byte.MIN_VALUE && l <= Byte.MAX_VALUE) {
            return (byte)l;
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type byte.
     * 
     * @param value value with type byte to set.
     */
    public void setByte(byte value) {
        m_type = AttributeType.BYTE;
        m_longValue = value;
    }

    /**
     * Get the value of type char.
     * 
     * @return value of type char.
     */
    public char getChar() {
        long l = getLong();
        
        // A char is unsigned, so a negative long such as -1 throws rather than wrapping.
        if (l >= Character.MIN_VALUE && l <= Character.MAX_VALUE) {
            return (char)l;
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type char.
     * 
     * @param value value with type char to set.
     */
    public void setChar(char value) {
        m_type = AttributeType.CHAR;
        m_longValue = value;
    }

    /**
     * Get the value of type short.
     * 
     * @return value of type short.
     */
    public short getShort() {
        long l = getLong();
        
        if (l >= Short.MIN_VALUE && l <= Short.MAX_VALUE) {
            return (short)l;
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type short.
     * 
     * @param value value with type short to set.
     */
    public void setShort(short value) {
        m_type = AttributeType.SHORT_INTEGER;
        m_longValue = value;
    }

    /**
     * Get the value of type int.
     * 
     * @return value of type int.
     */
    public int getInt() {
        long l = getLong();
        
        // For example 3000000000 is above Integer.MAX_VALUE and throws rather than wrapping to a
        // negative int.
        if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
            return (int)l;
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type int.
     * 
     * @param value value with type int to set.
     */
    public void setInt(int value) {
        m_type = AttributeType.INTEGER;
        m_longValue = value;
    }

    /**
     * Get the value of type long.
     * 
     * @return value of type long.
     */
    public long getLong() {
        throwIfNull();
        // Strings, dates and object types are not converted to a number and throw.
        switch (m_type) {
        case BYTE:
        case CHAR:
        case SHORT_INTEGER:
        case INTEGER:
        case LONG_INTEGER:
            return m_longValue;
        case BOOLEAN:
            // A boolean reads as 1 for true and 0 for false.
            return m_booleanValue ? 1 : 0;
        case DOUBLE:
        case FLOAT:
        case DBASE_DECIMAL:
            // The cast drops the fraction toward zero, so -2.7 gives -2; NaN gives 0 and values
            // beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
            return (long)m_doubleValue;
        default:
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type long.
     * 
     * @param value value with type long to set.
     */
    public void setLong(long value) {
        m_type = AttributeType.LONG_INTEGER;
        m_longValue = value;
    }

    /**
     * Get the value of type float.
     * 
     * @return value of type float.
     */
    public float getFloat() {
        // getDouble runs first, so a null value throws IllegalStateException before the type check
        // below.
        double l = getDouble();
        
        // A value stored as DOUBLE is not narrowed to float and throws; integer types and FLOAT
        // are returned as float.
        if (m_type == AttributeType.DOUBLE) {
            throw new InconvertableTypeException();
        }
        else {
            return (float)l;
        }
    }

    /**
     * Sets value with type float.
     * 
     * @param value value with type float to set.
     */
    public void setFloat(float value) {
        m_type = AttributeType.FLOAT;
        m_doubleValue = value;
    }

    /**
     * Get the value of type double.
     * 
     * @return value of type double.
     */
    public double getDouble() {
        throwIfNull();
        switch (m_type) {
        case DOUBLE:
        case FLOAT:
            return m_doubleValue;
        default:
            // Integer and boolean types are widened through getLong; a long above 2^53 may lose
            // its lowest digits in the double.
            return getLong();
        }
    }

    /**
     * Sets value with type double.
     * 
     * @param value value with type double to set.
     */
    public void setDouble(double value) {
        m_type = AttributeType.DOUBLE;
        m_doubleValue = value;
    }

    /**
     * Get the value of type String.
     * 
     * @return value of type String.
     */
    public String getString() {
        throwIfNull();
        switch (m_type) {
        case BYTE:
        case SHORT_INTEGER:
        case INTEGER:
        case LONG_INTEGER:
            return String.valueOf(getLong());
        case CHAR:
            return String.valueOf(getChar());
        case BOOLEAN:
            return String.valueOf(getBoolean());
        case DOUBLE:
        case DBASE_DECIMAL:
        	// no grouping, no trailing separator, at most 8 fraction digits
        	DecimalFormat numFormat = (DecimalFormat)DecimalFormat.getInstance();
        	numFormat.setDecimalSeparatorAlwaysShown(false);
        	numFormat.setGroupingUsed(false);
        	numFormat.setMaximumFractionDigits(8);
            return String.valueOf(numFormat.format(getDouble()));
        case FLOAT:
            // FLOAT uses Float.toString, so a float such as 1.0e10 prints in exponent form, unlike
            // the DOUBLE case.
            return String.valueOf(getFloat());
        case DATE:
            return getDate().toString();
        case DATE_TIME:
            return getDateTime().toString();
        case DATE_TIME_ZONE:
            return getDateTimeZone().toString();
        case TIME:
            return getTime().toString();
        case TIMESPAN:
            return getTimespan().toString();
        case STRING:
            // STRING values are never null, because setString rejects a null argument.
            return (String)m_objectValue;
        default:
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type String.
     * 
     * @param value value with type String to set.
     */
    public void setString(String value) {
        ArgumentValidator.assertNotNullReference("s", value);
        m_type = AttributeType.STRING;
        m_objectValue = value;
    }

    /**
     * Get the value of type byte[].
     * 
     * @return value of type byte[].
     */
    public byte[] getBinary() {
        throwIfNull();
        if (m_type != AttributeType.BINARY) {
            throw new InconvertableTypeException();
        }
        // A clone is returned so a caller cannot change the stored array; the array passed to
        // setBinary is still held as given.
        return m_binaryValue.clone();
    }

    /**
     * Sets value with type byte[].
     * 
     * @param value value with type byte[] to set.
     */
    public void setBinary(byte[] value) {
        ArgumentValidator.assertNotNullReference("b", value);
        m_type = AttributeType.BINARY;
        // The array is stored without a copy, so later changes by the caller to that array change
        // this value.
        m_binaryValue = value;
    }

    /**
     * Get the value of type MIDate.
     * 
     * @return value of type MIDate.
     */
    public MIDate getDate() {
        throwIfNull();
        switch (m_type) {
        case DATE:
            return (MIDate)m_objectValue;
        case DATE_TIME:
            MIDateTime dt = (MIDateTime)m_objectValue;
            // The time part is dropped; only year, month and day are kept.
            return new MIDate(dt.getYear(), dt.getMonth(), dt.getDay());
        case DATE_TIME_ZONE:
            MIDateTimeZone dtz = (MIDateTimeZone)m_objectValue;
            return new MIDate(dtz.getYear(), dtz.getMonth(), dtz.getDay());
        default:
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type MIDate.
     * 
     * @param value value with type MIDate to set.
     */
    public void setDate(MIDate value) {
        ArgumentValidator.assertNotNullReference("d", value);
        m_type = AttributeType.DATE;
        m_objectValue = value;
    }

    /**
     * Get the value of type MITime.
     * 
     * @return value of type MITime.
     */
    public MITime getTime() {
        throwIfNull();
        switch (m_type) {
        case DATE_TIME:
            MIDateTime dt = (MIDateTime)m_objectValue;
            // The date part is dropped; only hour, minute and seconds are kept.
            return new MITime(dt.getHour(), dt.getMinute(), dt.getSeconds());
        case DATE_TIME_ZONE:
            MIDateTimeZone dtz = (MIDateTimeZone)m_objectValue;
            return new MITime(dtz.getHour(), dtz.getMinute(), dtz.getSeconds());
        case TIME:
            return (MITime) m_objectValue;
        default:
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type MITime.
     * 
     * @param value value with type MITime to set.
     */
    public void setTime(MITime value) {
        ArgumentValidator.assertNotNullReference("t", value);
        m_type = AttributeType.TIME;
        m_objectValue = value;
    }

    /**
     * Get the value of type MIDateTime.
     * 
     * @return value of type MIDateTime.
     */
    public MIDateTime getDateTime() {
        throwIfNull();
        switch (m_type) {
        case DATE_TIME:
            return (MIDateTime)m_objectValue;
        case DATE_TIME_ZONE:
            MIDateTimeZone dtz = (MIDateTimeZone)m_objectValue;
            // The zone is dropped; the fields are taken as they stand, with no shift to another
            // zone.
            return new MIDateTime(dtz.getYear(), dtz.getMonth(), dtz.getDay(),
                    dtz.getHour(), dtz.getMinute(), dtz.getSeconds());
        default:
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type MIDateTime.
     * 
     * @param value value with type MIDateTime to set.
     */
    public void setDateTime(MIDateTime value) {
        ArgumentValidator.assertNotNullReference("d", value);
        m_type = AttributeType.DATE_TIME;
        m_objectValue = value;
    }


    /**
     * Get the value of type MIDateTimeZone.
     * 
     * @return value of type MIDateTimeZone.
     */
    public MIDateTimeZone getDateTimeZone() {
        throwIfNull();
        // No narrower type converts to a date with a zone, so only a DATE_TIME_ZONE value is
        // returned.
        if (m_type == AttributeType.DATE_TIME_ZONE) {
            return (MIDateTimeZone)m_objectValue;
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type MIDateTimeZone.
     * 
     * @param value value with type MIDateTimeZone to set.
     */
    public void setDateTimeZone(MIDateTimeZone value) {
        ArgumentValidator.assertNotNullReference("d", value);
        m_type = AttributeType.DATE_TIME_ZONE;
        m_objectValue = value;
    }
    
    /**
     * Get the value of type MITimespan.
     * 
     * @return value of type MITimespan.
     */
    public MITimespan getTimespan() {
        throwIfNull();
        if (m_type == AttributeType.TIMESPAN) {
            return (MITimespan) m_objectValue;
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type MITimespan.
     * 
     * @param value value with type MITimespan to set.
     */
    public void setTimespan(MITimespan value) {
        ArgumentValidator.assertNotNullReference("t", value);
        m_type = AttributeType.TIMESPAN;
        m_objectValue = value;
    }

    /**
     * Get the value of type IFeatureGeometry.
     * 
     * @return value of type IFeatureGeometry.
     */
    public IFeatureGeometry getFeatureGeometry() {
        throwIfNull();
        if (m_type == AttributeType.FEATURE_GEOMETRY) {
            return (IFeatureGeometry) m_objectValue;
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type IFeatureGeometry.
     * 
     * @param value value with type IFeatureGeometry to set.
     */
    public void setFeatureGeometry(IFeatureGeometry value) {
        ArgumentValidator.assertNotNullReference("g", value);
        m_type = AttributeType.FEATURE_GEOMETRY;
        m_objectValue = value;
    }

    /**
     * Get the value of type IStyle.
     * 
     * @return value of type IStyle.
     */
    public IStyle getStyle() {
        throwIfNull();
        if (m_type == AttributeType.STYLE) {
            return (IStyle) m_objectValue;
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type IStyle.
     * 
     * @param value value with type IStyle to set.
     */
    public void setStyle(IStyle value) {
        ArgumentValidator.assertNotNullReference("s", value);
        m_type = AttributeType.STYLE;
        m_objectValue = value;
    }

    /**
     * Get the value of type {@linkplain IRasterDataset}.
     * 
     * @return value of type {@linkplain IRasterDataset}.
     */
    public IRasterDataset getRasterDataset() {
        throwIfNull();
        if (m_type == AttributeType.RASTER) {
            return (IRasterDataset) m_objectValue;
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type IRasterDataset.
     * 
     * @param value value with type IRasterDataset to set.
     */
    public void setRasterDataset(IRasterDataset value) {
        // This setter has no null check, so a null dataset gives a RASTER value whose getter
        // returns null.
        m_type = AttributeType.RASTER;
        m_objectValue = value;
    }

    /**
     * Get the value of type IFeature.
     * 
     * @return value of type IFeature.
     */
    public IFeature getFeature() {
        throwIfNull();
        if (m_type == AttributeType.FEATURE) {
            return (IFeature) m_objectValue;
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type IFeature.
     * 
     * @param value The value with type IFeature to set.
     */
    public void setFeature(IFeature value) {
        ArgumentValidator.assertNotNullReference("f", value);
        m_type = AttributeType.FEATURE;
        m_objectValue = value;
    }

    /**
     * Get the value of type IFeatureCollection.
     * 
     * @return value of type {@linkplain IFeatureCollection}.
     */
    public IFeatureCollection getFeatureCollection() {
        throwIfNull();
        if (m_type == AttributeType.FEATURE_COLLECTION) {
            return (IFeatureCollection) m_objectValue;
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Sets value with type IFeatureCollection.
     * 
     * @param value value with type IFeatureCollection to set.
     */
    public void setFeatureCollection(IFeatureCollection value) {
        ArgumentValidator.assertNotNullReference("f", value);
        m_type = AttributeType.FEATURE_COLLECTION;
        m_objectValue = value;
    }

    /**
     * Get the value of type IMultiFeatureCollection.
     * 
     * @return value of type IMultiFeatureCollection.
     */
    public IMultiFeatureCollection getMultiFeatureCollection() {
        throwIfNull();
        if (m_type == AttributeType.MULTIFEATURE_COLLECTION) {
            return (IMultiFeatureCollection) m_objectValue;
        }
        else {
            throw new InconvertableTypeException();
        }
    }

    /**
     * Set the value of the IMultiFeatureCollection
     * 
     * @param value Value to set to IMultiFeatureCollection
     */
    public void setMultiFeatureCollection(IMultiFeatureCollection value) {
        ArgumentValidator.assertNotNullReference("f", value);
        m_type = AttributeType.MULTIFEATURE_COLLECTION;
        m_objectValue = value;
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        // The class must match exactly, so a subclass instance never equals an AllType.
        if ((object == null) || (getClass() != object.getClass()))
            return false;
        
        final AllType that = (AllType)object;
        // Equality goes by Compare, so two values count as equal exactly when Compare says EQUAL;
        // hashCode must stay in step with this.
        return Compare.Compare(this, that) == CompareResult.EQUAL;
    }
    
    @Override
    public int hashCode() {
        // The hash is computed to match Compare, so values equal under equals give the same hash.
        return Compare.computeHashCodeMatchingCompare(this);
    }
    
//----------------------------------------------------------------------Internal----

    /**
     * Sets value with content of another attribute value.
     * 
     * @param dest the destination attribute value
     * @param from the attribute value used to set content of this instance.
     * @param bDeepCopy Specifies whether a deep copy is needed in case of larger types.
     */
    @PrivateAPI
    public static void setFromValue(IAttributeValue dest, IAttributeValue from, boolean bDeepCopy) {
        // The type is read before the null check, but it is only used after that check, so a null
        // source always makes the destination null and never reaches the switch.
        AttributeType type = from.getDataType();
        if (from.isNull()) {
            dest.setNull();
            return;
        }
        // Each case reads the source through the getter of its own type and writes through the
        // matching setter, so the destination ends up with the same AttributeType as the source.
        switch (type) {
        case BYTE:
            dest.setByte(from.getByte());
            break;
        case CHAR:
            dest.setChar(from.getChar());
            break;
        case SHORT_INTEGER:
            dest.setShort(from.getShort());
            break;
        case INTEGER:
            dest.setInt(from.getInt());
            break;
        case LONG_INTEGER:
            dest.setLong(from.getLong());
            break;
        case BOOLEAN:
            dest.setBoolean(from.getBoolean());
            break;
        case DOUBLE:
            dest.setDouble(from.getDouble());
            break;
        case FLOAT:
            dest.setFloat(from.getFloat());
            break;
        // A DBASE_DECIMAL source is stored as DOUBLE in the destination, so the copy does not keep
        // the DBASE_DECIMAL type.
        case DBASE_DECIMAL:
            dest.setDouble(from.getDouble());
            break;
        case DATE:
            dest.setDate(from.getDate());
            break;
        case DATE_TIME:
            dest.setDateTime(from.getDateTime());
            break;
        case DATE_TIME_ZONE:
            dest.setDateTimeZone(from.getDateTimeZone());
            break;
        case TIME:
            dest.setTime(from.getTime());
            break;
        case TIMESPAN:
            dest.setTimespan(from.getTimespan());
            break;
        case STRING:
            dest.setString(from.getString());
            break;
        case BINARY:
            // The copy is made from the array getBinary returns, so the destination gets its own
            // array either way; with the deep flag it gets one more fresh array.
            if (bDeepCopy) {
                byte[] fromData = from.getBinary();
                byte[] newData = new byte[fromData.length];
                System.arraycopy(fromData, 0, newData, 0, fromData.length);
                dest.setBinary(newData);
            }
            else {
                dest.setBinary(from.getBinary());
            }
            break;
        case FEATURE_GEOMETRY:
            IFeatureGeometry srcGeom = from.getFeatureGeometry();
            // Without the deep flag, source and destination share the same geometry instance, so a
            // change to one shows in the other.
            if (bDeepCopy) {
                srcGeom = srcGeom.getCopy();
            }
            dest.setFeatureGeometry(srcGeom);
            break;
        case STYLE:
            IStyle srcStyle = from.getStyle();
            if (bDeepCopy) {
                dest.setStyle(srcStyle.getCopy());
            }
            else {
                dest.setStyle(srcStyle);
            }
            break;
        case RASTER:
            // A raster dataset is always shared by reference; the deep flag has no effect here.
            dest.setRasterDataset(from.getRasterDataset());
            break;
        case FEATURE:
            IFeature srcFeature = from.getFeature();
            if (bDeepCopy) {
                srcFeature = srcFeature.getCopy();
            }
            dest.setFeature(srcFeature);
            break;
        case FEATURE_COLLECTION:
            if (bDeepCopy) {
                // With the deep flag a new collection is built from the source; without it the
                // destination holds the same collection instance.
                IFeatureCollection newCollection = FeatureCopyUtilities.newFeatureCollection(
                        from.getFeatureCollection());
                dest.setFeatureCollection(newCollection);
            }
            else {
                dest.setFeatureCollection(from.getFeatureCollection());
            }
            break;
        case MULTIFEATURE_COLLECTION:
            IMultiFeatureCollection srcMfc = from.getMultiFeatureCollection();
            if (bDeepCopy) {
                dest.setMultiFeatureCollection(FeatureCopyUtilities.newMultiFeatureCollection(srcMfc));
            }
            else {
                dest.setMultiFeatureCollection(srcMfc);
            }
            break;
        default:
            // Any AttributeType not listed above stops the copy with an IllegalStateException
            // instead of leaving the destination unchanged.
            throw new IllegalStateException("Attribute type not handled: " + type);
        }
    }

    /**
     * Sets value with content of feature's attribute.
     * 
     * @param dest the destination attribute value
     * @param feature the feature containing the attribute value.
     * @param attributeIndex index of the attribute value to get.
     * @param bDeepCopy Specifies whether a deep copy is needed in case of larger types.
     */
    @PrivateAPI
    public static void setFromFeature(IAttributeValue dest, IFeature feature, int attributeIndex, boolean bDeepCopy) {
        // Wraps one attribute of the feature as an IAttributeValue so the same copy rules as
        // setFromValue apply to it.
        FeatureAttributeValue fav = new FeatureAttributeValue(feature, attributeIndex);
        setFromValue(dest, fav, bDeepCopy);
    }
}
