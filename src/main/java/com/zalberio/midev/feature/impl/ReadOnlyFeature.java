/*
 * Presents an existing feature through the IFeature interface while blocking every change to it.
 * Each getter, by index or by attribute name, first checks through assertFeature that a feature
 * has been supplied, then returns whatever the wrapped feature returns. Each setter throws
 * UnsupportedOperationException without touching the wrapped feature, and isReadOnly reports true.
 * The wrapped feature lives in one field that can be given at construction or swapped later with
 * setUnderlyingFeature, so a single wrapper can show different features over its life. getCopy
 * keeps the read-only property by wrapping a copy of the wrapped feature rather than returning
 * that copy directly.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

import java.util.Collection;

/**
 * Decorates a feature so that it can not be modified.
 * <p/>
 * Can be used to pass a reference to a <code>Feature</code> to a client
 * without allowing it to modify it.
 *
 */
public class ReadOnlyFeature implements IFeature
{
    /**
     * The feature every getter reads from. It is null after the no-argument constructor until
     * setUnderlyingFeature or a direct assignment fills it. Because it is public, code outside the
     * class can replace it at any time, and the getters read whatever value it holds at the moment
     * of the call.
     */
    public IFeature m_feature;

    /**
     * Creates an empty wrapper: until a feature is supplied, the getters that call assertFeature
     * throw IllegalStateException. getCopy uses this form and fills the field itself.
     */
    public ReadOnlyFeature()
    {
    }

    /**
     * Wraps the given feature directly; a null argument leaves the wrapper in the same empty state
     * as the no-argument constructor.
     */
    public ReadOnlyFeature(IFeature feature)
    {
        m_feature = feature;
    }

    /**
     * Points the wrapper at another feature, or at null to empty it again. Calls made afterwards
     * read from the new feature, and nothing is carried over from the old one.
     */
    public void setUnderlyingFeature(IFeature feature)
    {
        m_feature = feature;
    }

    /**
     * Metadata, names, description and the transient flag are passed through unchanged from the
     * wrapped feature.
     */
    public IFeatureMetadata getMetadata()
    {
        assertFeature();
        return m_feature.getMetadata();
    }

    public Collection<String> getNames()
    {
        assertFeature();
        return m_feature.getNames();
    }

    public String getDescription()
    {
        assertFeature();
        return m_feature.getDescription();
    }

    /**
     * The transient flag reflects the wrapped feature, whereas isReadOnly below ignores it.
     */
    public boolean isTransient()
    {
        assertFeature();
        return m_feature.isTransient();
    }

    /**
     * Answers true without consulting the wrapped feature and without the null check. It therefore
     * works on an empty wrapper, and it answers true even when the wrapped feature itself would
     * report false.
     */
    public boolean isReadOnly()
    {
        return true;
    }

    /**
     * Copies the wrapped feature with its own getCopy and puts that copy behind a new
     * ReadOnlyFeature, so the result stays read-only and is a separate wrapper from this one. On
     * an empty wrapper it throws IllegalStateException before any copying happens.
     */
    public IFeature getCopy()
    {
        assertFeature();
        ReadOnlyFeature result = new ReadOnlyFeature();
        result.m_feature = m_feature.getCopy();
        return result;
    }

    /**
     * Every typed accessor from here on comes as a pair, one addressing the attribute by position
     * and one by name. Both forms run the same null check and hand the argument unchanged to the
     * matching method of the wrapped feature, so out-of-range indexes and unknown names fail
     * however that feature decides.
     */
    public boolean isNull(int index)
    {
        assertFeature();
        return m_feature.isNull(index);
    }

    public boolean isNull(String name)
    {
        assertFeature();
        return m_feature.isNull(name);
    }

    public boolean getBoolean(int index)
    {
        assertFeature();
        return m_feature.getBoolean(index);
    }

    public boolean getBoolean(String name)
    {
        assertFeature();
        return m_feature.getBoolean(name);
    }

    public int getInt(int index)
    {
        assertFeature();
        return m_feature.getInt(index);
    }

    public int getInt(String name)
    {
        assertFeature();
        return m_feature.getInt(name);
    }

    public short getShort(int index)
    {
        assertFeature();
        return m_feature.getShort(index);
    }

    public short getShort(String name)
    {
        assertFeature();
        return m_feature.getShort(name);
    }

    public long getLong(int index)
    {
        assertFeature();
        return m_feature.getLong(index);
    }

    public long getLong(String name)
    {
        assertFeature();
        return m_feature.getLong(name);
    }

    public float getFloat(int index)
    {
        assertFeature();
        return m_feature.getFloat(index);
    }

    public float getFloat(String name)
    {
        assertFeature();
        return m_feature.getFloat(name);
    }

    public double getDouble(int index)
    {
        assertFeature();
        return m_feature.getDouble(index);
    }

    public double getDouble(String name)
    {
        assertFeature();
        return m_feature.getDouble(name);
    }

    public String getString(int index)
    {
        assertFeature();
        return m_feature.getString(index);
    }

    public String getString(String name)
    {
        assertFeature();
        return m_feature.getString(name);
    }

    public MIDate getDate(int index)
    {
        assertFeature();
        return m_feature.getDate(index);
    }

    public MIDate getDate(String name)
    {
        assertFeature();
        return m_feature.getDate(name);
    }

    public MIDateTime getDateTime(int index)
    {
        assertFeature();
        return m_feature.getDateTime(index);
    }

    public MIDateTime getDateTime(String name)
    {
        assertFeature();
        return m_feature.getDateTime(name);
    }

    public MITime getTime(int index)
    {
        assertFeature();
        return m_feature.getTime(index);
    }

    public MITime getTime(String name)
    {
        assertFeature();
        return m_feature.getTime(name);
    }

    public MIDateTimeZone getDateTimeZone(int index)
    {
        assertFeature();
        return m_feature.getDateTimeZone(index);
    }

    public MIDateTimeZone getDateTimeZone(String name)
    {
        assertFeature();
        return m_feature.getDateTimeZone(name);
    }

    public MITimespan getTimespan(int index)
    {
        assertFeature();
        return m_feature.getTimespan(index);
    }

    public MITimespan getTimespan(String name)
    {
        assertFeature();
        return m_feature.getTimespan(name);
    }

    /**
     * Geometry, style, raster, nested feature and collection values are returned exactly as the
     * wrapped feature returns them; this class does not wrap them in read-only views of its own.
     */
    public IFeatureGeometry getFeatureGeometry(int index)
    {
        assertFeature();
        return m_feature.getFeatureGeometry(index);
    }

    public IFeatureGeometry getFeatureGeometry(String name)
    {
        assertFeature();
        return m_feature.getFeatureGeometry(name);
    }

    public IStyle getStyle(int index)
    {
        assertFeature();
        return m_feature.getStyle(index);
    }

    public IStyle getStyle(String name)
    {
        assertFeature();
        return m_feature.getStyle(name);
    }

    public char getChar(int index)
    {
        assertFeature();
        return m_feature.getChar(index);
    }

    public char getChar(String name)
    {
        assertFeature();
        return m_feature.getChar(name);
    }

    public byte getByte(int index)
    {
        assertFeature();
        return m_feature.getByte(index);
    }

    public byte getByte(String name)
    {
        assertFeature();
        return m_feature.getByte(name);
    }

    /**
     * The byte array comes straight from the wrapped feature's getBinary; no array is created
     * here.
     */
    public byte[] getBinary(int index)
    {
        assertFeature();
        return m_feature.getBinary(index);
    }

    public byte[] getBinary(String name)
    {
        assertFeature();
        return m_feature.getBinary(name);
    }

    public IRasterDataset getRasterDataset(int index)
    {
        assertFeature();
        return m_feature.getRasterDataset(index);
    }

    public IRasterDataset getRasterDataset(String name)
    {
        assertFeature();
        return m_feature.getRasterDataset(name);
    }

    /**
     * A nested feature obtained here is the wrapped feature's own result, not a ReadOnlyFeature
     * built around it.
     */
    public IFeature getFeature(int index)
    {
        assertFeature();
        return m_feature.getFeature(index);
    }

    public IFeature getFeature(String name)
    {
        assertFeature();
        return m_feature.getFeature(name);
    }

    public IFeatureCollection getFeatureCollection(int index)
    {
        assertFeature();
        return m_feature.getFeatureCollection(index);
    }

    public IFeatureCollection getFeatureCollection(String name)
    {
        assertFeature();
        return m_feature.getFeatureCollection(name);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(int index)
    {
        assertFeature();
        return m_feature.getMultiFeatureCollection(index);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(String name)
    {
        assertFeature();
        return m_feature.getMultiFeatureCollection(name);
    }

    /**
     * Every setter, for every type and both addressing forms, throws UnsupportedOperationException
     * unconditionally. None of them calls assertFeature, so on an empty wrapper a call such as
     * setInt(0, 5) ends in UnsupportedOperationException rather than IllegalStateException. In
     * either state the wrapped feature never sees the call.
     */
    public void setNull(int index)
    {
        throw new UnsupportedOperationException();
    }

    public void setNull(String name)
    {
        throw new UnsupportedOperationException();
    }

    public void setBoolean(int index, boolean value)
    {
        throw new UnsupportedOperationException();
    }

    public void setBoolean(String name, boolean value)
    {
        throw new UnsupportedOperationException();
    }

    public void setInt(int index, int value)
    {
        throw new UnsupportedOperationException();
    }

    public void setInt(String name, int value)
    {
        throw new UnsupportedOperationException();
    }

    public void setShort(int index, short value)
    {
        throw new UnsupportedOperationException();
    }

    public void setShort(String name, short value)
    {
        throw new UnsupportedOperationException();
    }

    public void setLong(int index, long value)
    {
        throw new UnsupportedOperationException();
    }

    public void setLong(String name, long value)
    {
        throw new UnsupportedOperationException();
    }

    public void setFloat(int index, float value)
    {
        throw new UnsupportedOperationException();
    }

    public void setFloat(String name, float value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDouble(int index, double value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDouble(String name, double value)
    {
        throw new UnsupportedOperationException();
    }

    public void setString(int index, String value)
    {
        throw new UnsupportedOperationException();
    }

    public void setString(String name, String value)
    {
        throw new UnsupportedOperationException();
    }

    public void setFeatureGeometry(int index, IFeatureGeometry value)
    {
        throw new UnsupportedOperationException();
    }

    public void setFeatureGeometry(String name, IFeatureGeometry value)
    {
        throw new UnsupportedOperationException();
    }

    public void setStyle(int index, IStyle value)
    {
        throw new UnsupportedOperationException();
    }

    public void setStyle(String name, IStyle value)
    {
        throw new UnsupportedOperationException();
    }

    public void setRasterDataset(int index, IRasterDataset value)
    {
        throw new UnsupportedOperationException();
    }

    public void setRasterDataset(String name, IRasterDataset value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDate(int index, MIDate value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDate(String name, MIDate value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDateTime(int index, MIDateTime value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDateTime(String name, MIDateTime value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDateTimeZone(int index, MIDateTimeZone value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDateTimeZone(String name, MIDateTimeZone value)
    {
        throw new UnsupportedOperationException();
    }

    public void setTime(int index, MITime value)
    {
        throw new UnsupportedOperationException();
    }

    public void setTime(String name, MITime value)
    {
        throw new UnsupportedOperationException();
    }

    public void setTimespan(int index, MITimespan value)
    {
        throw new UnsupportedOperationException();
    }

    public void setTimespan(String name, MITimespan value)
    {
        throw new UnsupportedOperationException();
    }

    public void setChar(int index, char value)
    {
        throw new UnsupportedOperationException();
    }

    public void setChar(String name, char value)
    {
        throw new UnsupportedOperationException();
    }

    public void setByte(int index, byte value)
    {
        throw new UnsupportedOperationException();
    }

    public void setByte(String name, byte value)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Rejected like every other setter; the passed buffer is neither read nor kept.
     */
    public void setBinary(int index, byte[] buffer)
    {
        throw new UnsupportedOperationException();
    }

    public void setBinary(String name, byte[] buffer)
    {
        throw new UnsupportedOperationException();
    }

    public void setFeature(int index, IFeature value)
    {
        throw new UnsupportedOperationException();
    }

    public void setFeature(String name, IFeature value)
    {
        throw new UnsupportedOperationException();
    }

    public void setFeatureCollection(int index, IFeatureCollection value)
    {
        throw new UnsupportedOperationException();
    }

    public void setFeatureCollection(String name, IFeatureCollection value)
    {
        throw new UnsupportedOperationException();
    }

    public void setMultiFeatureCollection(int index, IMultiFeatureCollection value)
    {
        throw new UnsupportedOperationException();
    }

    public void setMultiFeatureCollection(String name, IMultiFeatureCollection value)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Forwards to the wrapped feature's key, reading the field at call time as the getters do.
     */
    public IKey getKey()
    {
        return m_feature.getKey();
    }

    /**
     * Shared guard for the getters and getCopy. It throws IllegalStateException, without a
     * message, while the field is null, so an empty wrapper fails with that exception instead of a
     * NullPointerException from inside a forwarded call.
     */
    private void assertFeature()
    {
        if (m_feature == null)
            throw new IllegalStateException();
    }
}
