/*
 * Wraps an existing feature so that it reports a supplied primary key and metadata naming that
 * key, while every attribute read and write goes straight to the wrapped feature. The constructor
 * checks its three arguments, keeps the feature and key, and builds the metadata once by pairing
 * the wrapped feature's attribute definitions with the supplied key metadata. Only getMetadata,
 * getKey and getCopy use the wrapper's own fields; every other method passes its arguments on to
 * the wrapped feature unchanged. As a result, the wrapper and the wrapped object share one set of
 * attribute values, and a change made through either one shows through the other.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.FeatureMetadata;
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
 * An implementation of IFeature that adds a primary key to an existing
 * feature object.
 */
public final class FeatureWithKey implements IFeature {

	/**
	 * Feature that holds all attribute values and receives every get, set and isNull call; the
	 * wrapper keeps no copy of its values.
	 */
	private final IFeature m_feature;
	/**
	 * Key reported by getKey in place of whatever key the wrapped feature has; it is also passed,
	 * as the same reference, to the wrapper made by getCopy.
	 */
	private final IKey m_key;
	/**
	 * Metadata built in the constructor and returned by getMetadata, so callers see the new
	 * primary key metadata rather than the wrapped feature's own.
	 */
	private final IFeatureMetadata m_featureMetadata;
	
	/**
	 * @param feature feature to decorate.
	 * @param key new primary key.
	 * @param primaryKeyMetadata metadata for the new primary key.
	 */
	public FeatureWithKey(final IFeature feature, final IKey key, final PrimaryKeyMetadata primaryKeyMetadata) {
		super();
		
		ArgumentValidator.assertNotNullReference("feature", feature);
		ArgumentValidator.assertNotNullReference("key", key);
		ArgumentValidator.assertNotNullReference("primaryKeyMetadata", primaryKeyMetadata);
		
		m_feature = feature;
		m_key = key;
		// The attribute definitions are read from the wrapped feature once, at construction, and
		// combined with the new key metadata. Index and name lookups forwarded later therefore
		// refer to the same attributes that this metadata describes.
		m_featureMetadata = new FeatureMetadata(feature.getMetadata().getAttributeDefinitions(), primaryKeyMetadata);
	}
	
	/**
	 * Returns the metadata built in the constructor, not m_feature.getMetadata(), which is how the
	 * wrapper exposes its primary key metadata.
	 */
	public IFeatureMetadata getMetadata() {
		return m_featureMetadata;
	}

	/**
	 * Names and description come from the wrapped feature, because the wrapper adds only a key and
	 * leaves identity text unchanged.
	 */
	public Collection<String> getNames() {
		return m_feature.getNames();
	}

	public String getDescription() {
		return m_feature.getDescription();
	}

	/**
	 * Transient and read-only status come from the wrapped feature. The wrapper adds no read-only
	 * check of its own, so the setters below act on a read-only feature exactly as the wrapped
	 * feature decides.
	 */
	public boolean isTransient() {
		return m_feature.isTransient();
	}

	public boolean isReadOnly() {
		return m_feature.isReadOnly();
	}

	/**
	 * Copies the wrapped feature through its own getCopy and wraps the result again. The copy
	 * therefore has separate attribute values, but it shares the same key reference and rebuilds
	 * its metadata from the primary key metadata held in this wrapper's metadata.
	 */
	public IFeature getCopy() {
		return new FeatureWithKey(m_feature.getCopy(), m_key, m_featureMetadata.getPrimaryKeyMetadata());
	}
	
	/**
	 * Returns the key given to the constructor; the wrapped feature's own key is never consulted.
	 */
	public IKey getKey() {
		return m_key;
	}

	/**
	 * Every setter, for both the index and the name overloads, forwards to the wrapped feature.
	 * Index range checks, name resolution and type checks all happen there, and a value written
	 * here can be read back from the original feature object.
	 */
	public void setNull(int index) {
		m_feature.setNull(index);
	}

	public void setNull(String name) {
		m_feature.setNull(name);
	}

	public void setBoolean(int index, boolean value) {
		m_feature.setBoolean(index, value);
	}

	public void setBoolean(String name, boolean value) {
		m_feature.setBoolean(name, value);
	}

	public void setInt(int index, int value) {
		m_feature.setInt(index, value);
	}

	public void setInt(String name, int value) {
		m_feature.setInt(name, value);
	}

	public void setShort(int index, short value) {
		m_feature.setShort(index, value);
	}

	public void setShort(String name, short value) {
		m_feature.setShort(name, value);
	}

	public void setLong(int index, long value) {
		m_feature.setLong(index, value);
	}

	public void setLong(String name, long value) {
		m_feature.setLong(name, value);
	}

	public void setFloat(int index, float value) {
		m_feature.setFloat(index, value);
	}

	public void setFloat(String name, float value) {
		m_feature.setFloat(name, value);
	}

	public void setDouble(int index, double value) {
		m_feature.setDouble(index, value);
	}

	public void setDouble(String name, double value) {
		m_feature.setDouble(name, value);
	}

	public void setString(int index, String value) {
		m_feature.setString(index, value);
	}

	public void setString(String name, String value) {
		m_feature.setString(name, value);
	}

	public void setFeatureGeometry(int index, IFeatureGeometry value) {
		m_feature.setFeatureGeometry(index, value);
	}

	public void setFeatureGeometry(String name, IFeatureGeometry value) {
		m_feature.setFeatureGeometry(name, value);
	}

	public void setStyle(int index, IStyle value) {
		m_feature.setStyle(index, value);
	}

	public void setStyle(String name, IStyle value) {
		m_feature.setStyle(name, value);
	}

	public void setRasterDataset(int index, IRasterDataset value) {
		m_feature.setRasterDataset(index, value);
	}

	public void setRasterDataset(String name, IRasterDataset value) {
		m_feature.setRasterDataset(name, value);
	}

	public void setDate(int index, MIDate value) {
		m_feature.setDate(index, value);
	}

	public void setDate(String name, MIDate value) {
		m_feature.setDate(name, value);
	}

	public void setDateTime(int index, MIDateTime value) {
		m_feature.setDateTime(index, value);
	}

	public void setDateTime(String name, MIDateTime value) {
		m_feature.setDateTime(name, value);
	}

	public void setDateTimeZone(int index, MIDateTimeZone value) {
		m_feature.setDateTimeZone(index, value);
	}

	public void setDateTimeZone(String name, MIDateTimeZone value) {
		m_feature.setDateTimeZone(name, value);
	}

	public void setTime(int index, MITime value) {
		m_feature.setTime(index, value);
	}

	public void setTime(String name, MITime value) {
		m_feature.setTime(name, value);
	}

	public void setTimespan(int index, MITimespan value) {
		m_feature.setTimespan(index, value);
	}

	public void setTimespan(String name, MITimespan value) {
		m_feature.setTimespan(name, value);
	}

	public void setChar(int index, char value) {
		m_feature.setChar(index, value);
	}

	public void setChar(String name, char value) {
		m_feature.setChar(name, value);
	}

	public void setByte(int index, byte value) {
		m_feature.setByte(index, value);
	}

	public void setByte(String name, byte value) {
		m_feature.setByte(name, value);
	}

	public void setBinary(int index, byte[] value) {
		m_feature.setBinary(index, value);
	}

	public void setBinary(String name, byte[] value) {
		m_feature.setBinary(name, value);
	}

	/**
	 * Stores a nested feature in the wrapped feature as given. If the value is itself a
	 * FeatureWithKey, the wrapper is stored, so its key travels with it.
	 */
	public void setFeature(int index, IFeature value) {
		m_feature.setFeature(index, value);
	}

	public void setFeature(String name, IFeature value) {
		m_feature.setFeature(name, value);
	}

	public void setFeatureCollection(int index, IFeatureCollection value) {
		m_feature.setFeatureCollection(index, value);
	}

	public void setFeatureCollection(String name, IFeatureCollection value) {
		m_feature.setFeatureCollection(name, value);
	}

	public void setMultiFeatureCollection(int index, IMultiFeatureCollection value) {
		m_feature.setMultiFeatureCollection(index, value);
	}

	public void setMultiFeatureCollection(String name, IMultiFeatureCollection value) {
		m_feature.setMultiFeatureCollection(name, value);
	}

	/**
	 * Null tests and all getters below read the wrapped feature directly. Because no values are
	 * cached here, a value set on the original object after wrapping is returned at once.
	 */
	public boolean isNull(int index) {
		return m_feature.isNull(index);
	}

	public boolean isNull(String name) {
		return m_feature.isNull(name);
	}

	public boolean getBoolean(int index) {
		return m_feature.getBoolean(index);
	}

	public boolean getBoolean(String name) {
		return m_feature.getBoolean(name);
	}

	public int getInt(int index) {
		return m_feature.getInt(index);
	}

	public int getInt(String name) {
		return m_feature.getInt(name);
	}

	public short getShort(int index) {
		return m_feature.getShort(index);
	}

	public short getShort(String name) {
		return m_feature.getShort(name);
	}

	public long getLong(int index) {
		return m_feature.getLong(index);
	}

	public long getLong(String name) {
		return m_feature.getLong(name);
	}

	public float getFloat(int index) {
		return m_feature.getFloat(index);
	}

	public float getFloat(String name) {
		return m_feature.getFloat(name);
	}

	public double getDouble(int index) {
		return m_feature.getDouble(index);
	}

	public double getDouble(String name) {
		return m_feature.getDouble(name);
	}

	public String getString(int index) {
		return m_feature.getString(index);
	}

	public String getString(String name) {
		return m_feature.getString(name);
	}

	public MIDate getDate(int index) {
		return m_feature.getDate(index);
	}

	public MIDate getDate(String name) {
		return m_feature.getDate(name);
	}

	public MIDateTime getDateTime(int index) {
		return m_feature.getDateTime(index);
	}

	public MIDateTime getDateTime(String name) {
		return m_feature.getDateTime(name);
	}

	public MITime getTime(int index) {
		return m_feature.getTime(index);
	}

	public MITime getTime(String name) {
		return m_feature.getTime(name);
	}

	public MIDateTimeZone getDateTimeZone(int index) {
		return m_feature.getDateTimeZone(index);
	}

	public MIDateTimeZone getDateTimeZone(String name) {
		return m_feature.getDateTimeZone(name);
	}

	public MITimespan getTimespan(int index) {
		return m_feature.getTimespan(index);
	}

	public MITimespan getTimespan(String name) {
		return m_feature.getTimespan(name);
	}

	public IFeatureGeometry getFeatureGeometry(int index) {
		return m_feature.getFeatureGeometry(index);
	}

	public IFeatureGeometry getFeatureGeometry(String name) {
		return m_feature.getFeatureGeometry(name);
	}

	public IStyle getStyle(int index) {
		return m_feature.getStyle(index);
	}

	public IStyle getStyle(String name) {
		return m_feature.getStyle(name);
	}

	public char getChar(int index) {
		return m_feature.getChar(index);
	}

	public char getChar(String name) {
		return m_feature.getChar(name);
	}

	public byte getByte(int index) {
		return m_feature.getByte(index);
	}

	public byte getByte(String name) {
		return m_feature.getByte(name);
	}
	
	/**
	 * The byte array comes from the wrapped feature as it returns it; this wrapper neither copies
	 * it nor checks it.
	 */
	public byte[] getBinary(int index) {
		return m_feature.getBinary(index);
	}
	
	public byte[] getBinary(String name) {
		return m_feature.getBinary(name);
	}
	
	public IRasterDataset getRasterDataset(int index) {
		return m_feature.getRasterDataset(index);
	}
	
	public IRasterDataset getRasterDataset(String name) {
		return m_feature.getRasterDataset(name);
	}
	
	/**
	 * Returns whatever nested feature the wrapped feature holds, so a nested wrapper stored
	 * through setFeature comes back with its own key.
	 */
	public IFeature getFeature(int index) {
		return m_feature.getFeature(index);
	}
	
	public IFeature getFeature(String name) {
		return m_feature.getFeature(name);
	}
	
	public IFeatureCollection getFeatureCollection(int index) {
		return m_feature.getFeatureCollection(index);
	}
	
	public IFeatureCollection getFeatureCollection(String name) {
		return m_feature.getFeatureCollection(name);
	}

	public IMultiFeatureCollection getMultiFeatureCollection(int index) {
		return m_feature.getMultiFeatureCollection(index);
	}
	
	public IMultiFeatureCollection getMultiFeatureCollection(String name) {
		return m_feature.getMultiFeatureCollection(name);
	}
}
