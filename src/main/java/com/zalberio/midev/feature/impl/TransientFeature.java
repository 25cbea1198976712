/*
 * Wraps an existing feature so that it reports itself as transient, while every other read and
 * write goes straight to the wrapped object. The only state is the reference passed to the
 * constructor. The wrapper keeps no values of its own, so attribute reads reflect the wrapped
 * feature's current contents and attribute writes change it directly. Nothing here marks nested
 * features, copies or keys as transient: objects returned by the getters come from the wrapped
 * feature unchanged.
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
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collection;

/**
 * Transient feature wrapper.
 */
public final class TransientFeature implements IFeature {


    /**
     * The one feature that all attribute, metadata and key calls are forwarded to. It is final, so
     * a wrapper stays bound to the same feature for its whole life. It is held by reference, so
     * other holders of that feature see the same data.
     */
    private final IFeature m_feature;

    /**
     * Takes the feature to wrap as its only argument.
     *
     * @param feature the feature to wrap
     */
    public TransientFeature(IFeature feature) {
        // The check runs before the field is assigned, since every delegating method below
        // dereferences m_feature with no null check of its own.
        ArgumentValidator.assertNotNullReference("feature", feature);
        m_feature = feature;
    }

    /**
     * This is the only behaviour the wrapper adds. It answers true whatever the wrapped feature's
     * own isTransient would return, so asking the wrapper and asking the underlying feature can
     * give different answers.
     */
    @Override
    public final boolean isTransient() {
        return true;
    }

    // +-------+-------+-------+-------+-------+-------+-------+-------+-------+-------+-------+
    // The rest of the methods just delegate to the wrapped feature.
    // +-------+-------+-------+-------+-------+-------+-------+-------+-------+-------+-------+

    public IFeatureMetadata getMetadata() {
        // The returned metadata is the wrapped feature's. Each accessor below passes ordinals and
        // names on unchanged, so any ordinal or name a caller derives from this metadata addresses
        // the same attribute through the wrapper.
        return m_feature.getMetadata();
    }

    public Collection<String> getNames() {
        return m_feature.getNames();
    }

    public String getDescription() {
        return m_feature.getDescription();
    }

    /**
     * Read-only status is not altered by the wrapper: a transient view of a read-only feature is
     * still read-only, and the setters below meet whatever the wrapped feature does in that case.
     */
    public boolean isReadOnly() {
        return m_feature.isReadOnly();
    }

    /**
     * The copy comes straight from the wrapped feature and is not wrapped again, so its
     * isTransient answer is the wrapped implementation's, not the constant true above. Wrap the
     * result in a new TransientFeature if the copy must also report transient.
     */
    public IFeature getCopy() {
        return m_feature.getCopy();
    }

    /**
     * Ordinal and name overloads pass their argument through untouched, so range checks for
     * ordinals and lookups of unknown names happen only in the wrapped feature.
     */
    public boolean isNull(int ordinal) {
        return m_feature.isNull(ordinal);
    }

    public boolean isNull(String name) {
        return m_feature.isNull(name);
    }

    public boolean getBoolean(int ordinal) {
        return m_feature.getBoolean(ordinal);
    }

    public boolean getBoolean(String name) {
        return m_feature.getBoolean(name);
    }

    public int getInt(int ordinal) {
        return m_feature.getInt(ordinal);
    }

    public int getInt(String name) {
        return m_feature.getInt(name);
    }

    public short getShort(int ordinal) {
        return m_feature.getShort(ordinal);
    }

    public short getShort(String name) {
        return m_feature.getShort(name);
    }

    public long getLong(int ordinal) {
        return m_feature.getLong(ordinal);
    }

    public long getLong(String name) {
        return m_feature.getLong(name);
    }

    public float getFloat(int ordinal) {
        return m_feature.getFloat(ordinal);
    }

    public float getFloat(String name) {
        return m_feature.getFloat(name);
    }

    public double getDouble(int ordinal) {
        return m_feature.getDouble(ordinal);
    }

    public double getDouble(String name) {
        return m_feature.getDouble(name);
    }

    public String getString(int ordinal) {
        return m_feature.getString(ordinal);
    }

    public String getString(String name) {
        return m_feature.getString(name);
    }

    public MIDate getDate(int ordinal) {
        return m_feature.getDate(ordinal);
    }

    public MIDate getDate(String name) {
        return m_feature.getDate(name);
    }

    public MIDateTime getDateTime(int ordinal) {
        return m_feature.getDateTime(ordinal);
    }

    public MIDateTime getDateTime(String name) {
        return m_feature.getDateTime(name);
    }

    public MITime getTime(int ordinal) {
        return m_feature.getTime(ordinal);
    }

    public MITime getTime(String name) {
        return m_feature.getTime(name);
    }

    public MIDateTimeZone getDateTimeZone(int ordinal) {
        return m_feature.getDateTimeZone(ordinal);
    }

    public MIDateTimeZone getDateTimeZone(String name) {
        return m_feature.getDateTimeZone(name);
    }

    public MITimespan getTimespan(int ordinal) {
        return m_feature.getTimespan(ordinal);
    }

    public MITimespan getTimespan(String name) {
        return m_feature.getTimespan(name);
    }

    public IFeatureGeometry getFeatureGeometry(int ordinal) {
        return m_feature.getFeatureGeometry(ordinal);
    }

    public IFeatureGeometry getFeatureGeometry(String name) {
        return m_feature.getFeatureGeometry(name);
    }

    public IStyle getStyle(int ordinal) {
        return m_feature.getStyle(ordinal);
    }

    public IStyle getStyle(String name) {
        return m_feature.getStyle(name);
    }

    public char getChar(int ordinal) {
        return m_feature.getChar(ordinal);
    }

    public char getChar(String name) {
        return m_feature.getChar(name);
    }

    public byte getByte(int ordinal) {
        return m_feature.getByte(ordinal);
    }

    public byte getByte(String name) {
        return m_feature.getByte(name);
    }

    /**
     * The array is whatever the wrapped feature returns. The wrapper adds no copy of its own, so
     * any sharing of that array is decided by the wrapped implementation.
     */
    public byte[] getBinary(int ordinal) {
        return m_feature.getBinary(ordinal);
    }

    public byte[] getBinary(String name) {
        return m_feature.getBinary(name);
    }

    public IRasterDataset getRasterDataset(int ordinal) {
        return m_feature.getRasterDataset(ordinal);
    }

    public IRasterDataset getRasterDataset(String name) {
        return m_feature.getRasterDataset(name);
    }

    /**
     * A nested feature is returned as the wrapped feature gives it, without a TransientFeature
     * around it. Transient status therefore does not carry over to child features or to the
     * collections returned by the next getters.
     */
    public IFeature getFeature(int ordinal) {
        return m_feature.getFeature(ordinal);
    }

    public IFeature getFeature(String name) {
        return m_feature.getFeature(name);
    }

    public IFeatureCollection getFeatureCollection(int ordinal) {
        return m_feature.getFeatureCollection(ordinal);
    }

    public IFeatureCollection getFeatureCollection(String name) {
        return m_feature.getFeatureCollection(name);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(int ordinal) {
        return m_feature.getMultiFeatureCollection(ordinal);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(String name) {
        return m_feature.getMultiFeatureCollection(name);
    }

    /**
     * Every setter writes through to the wrapped feature with no buffering, so a change made
     * through the wrapper is at once visible through the original feature reference, and a change
     * made there shows up here.
     */
    public void setNull(int ordinal) {
        m_feature.setNull(ordinal);
    }

    public void setNull(String name) {
        m_feature.setNull(name);
    }

    public void setBoolean(int ordinal, boolean value) {
        m_feature.setBoolean(ordinal, value);
    }

    public void setBoolean(String name, boolean value) {
        m_feature.setBoolean(name, value);
    }

    public void setInt(int ordinal, int value) {
        m_feature.setInt(ordinal, value);
    }

    public void setInt(String name, int value) {
        m_feature.setInt(name, value);
    }

    public void setShort(int ordinal, short value) {
        m_feature.setShort(ordinal, value);
    }

    public void setShort(String name, short value) {
        m_feature.setShort(name, value);
    }

    public void setLong(int ordinal, long value) {
        m_feature.setLong(ordinal, value);
    }

    public void setLong(String name, long value) {
        m_feature.setLong(name, value);
    }

    public void setFloat(int ordinal, float value) {
        m_feature.setFloat(ordinal, value);
    }

    public void setFloat(String name, float value) {
        m_feature.setFloat(name, value);
    }

    public void setDouble(int ordinal, double value) {
        m_feature.setDouble(ordinal, value);
    }

    public void setDouble(String name, double value) {
        m_feature.setDouble(name, value);
    }

    public void setString(int ordinal, String value) {
        m_feature.setString(ordinal, value);
    }

    public void setString(String name, String value) {
        m_feature.setString(name, value);
    }

    public void setFeatureGeometry(int ordinal, IFeatureGeometry value) {
        m_feature.setFeatureGeometry(ordinal, value);
    }

    public void setFeatureGeometry(String name, IFeatureGeometry value) {
        m_feature.setFeatureGeometry(name, value);
    }

    public void setStyle(int ordinal, IStyle value) {
        m_feature.setStyle(ordinal, value);
    }

    public void setStyle(String name, IStyle value) {
        m_feature.setStyle(name, value);
    }

    public void setRasterDataset(int ordinal, IRasterDataset value) {
        m_feature.setRasterDataset(ordinal, value);
    }

    public void setRasterDataset(String name, IRasterDataset value) {
        m_feature.setRasterDataset(name, value);
    }

    public void setDate(int ordinal, MIDate value) {
        m_feature.setDate(ordinal, value);
    }

    public void setDate(String name, MIDate value) {
        m_feature.setDate(name, value);
    }

    public void setDateTime(int ordinal, MIDateTime value) {
        m_feature.setDateTime(ordinal, value);
    }

    public void setDateTime(String name, MIDateTime value) {
        m_feature.setDateTime(name, value);
    }

    public void setDateTimeZone(int ordinal, MIDateTimeZone value) {
        m_feature.setDateTimeZone(ordinal, value);
    }

    public void setDateTimeZone(String name, MIDateTimeZone value) {
        m_feature.setDateTimeZone(name, value);
    }

    public void setTime(int ordinal, MITime value) {
        m_feature.setTime(ordinal, value);
    }

    public void setTime(String name, MITime value) {
        m_feature.setTime(name, value);
    }

    public void setTimespan(int ordinal, MITimespan value) {
        m_feature.setTimespan(ordinal, value);
    }

    public void setTimespan(String name, MITimespan value) {
        m_feature.setTimespan(name, value);
    }

    public void setChar(int ordinal, char value) {
        m_feature.setChar(ordinal, value);
    }

    public void setChar(String name, char value) {
        m_feature.setChar(name, value);
    }

    public void setByte(int ordinal, byte value) {
        m_feature.setByte(ordinal, value);
    }

    public void setByte(String name, byte value) {
        m_feature.setByte(name, value);
    }

    /**
     * The caller's array is handed on as given; the wrapper itself does not copy it before the
     * wrapped feature receives it.
     */
    public void setBinary(int ordinal, byte[] value) {
        m_feature.setBinary(ordinal, value);
    }

    public void setBinary(String name, byte[] value) {
        m_feature.setBinary(name, value);
    }

    /**
     * The value is neither unwrapped nor wrapped here, so passing another TransientFeature hands
     * that wrapper object itself to the wrapped feature's setter.
     */
    public void setFeature(int ordinal, IFeature value) {
        m_feature.setFeature(ordinal, value);
    }

    public void setFeature(String name, IFeature value) {
        m_feature.setFeature(name, value);
    }

    public void setFeatureCollection(int ordinal, IFeatureCollection value) {
        m_feature.setFeatureCollection(ordinal, value);
    }

    public void setFeatureCollection(String name, IFeatureCollection value) {
        m_feature.setFeatureCollection(name, value);
    }

    public void setMultiFeatureCollection(int ordinal, IMultiFeatureCollection value) {
        m_feature.setMultiFeatureCollection(ordinal, value);
    }

    public void setMultiFeatureCollection(String name, IMultiFeatureCollection value) {
        m_feature.setMultiFeatureCollection(name, value);
    }

    /**
     * The key comes from the wrapped feature's getKey, so a wrapper and the feature it wraps
     * obtain their keys from the same underlying call.
     */
    public IKey getKey() {
        return m_feature.getKey();
    }
}
