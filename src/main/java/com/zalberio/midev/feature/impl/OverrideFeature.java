/*
 * Wraps another feature and answers attribute reads from a set of per-attribute override values
 * wherever one exists, falling back to the wrapped feature otherwise. Overrides are kept in two
 * maps, one keyed by attribute index and one by lowercased attribute name, and each overridden
 * attribute is held under both keys as the same value object, so a change made through either key
 * is seen by reads through the other. Every setter writes into an override obtained or created by
 * getOverride, and none calls a setter on the wrapped feature. Metadata, names, description,
 * transience and key are taken unchanged from the wrapped feature, and getCopy copies both the
 * wrapped feature and the current overrides.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IAttributeValue;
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
import java.util.HashMap;
import java.util.Map;

/**
 * A feature that returns overridden attribute values in place of those of the wrapped feature.
 */
public final class OverrideFeature implements IFeature {

	/**
	 * Feature whose values are shown wherever no override exists; the setters here never write to
	 * it.
	 */
	private final IFeature m_feature;
	/**
	 * Overrides by attribute position; each value here is the same object as the one stored under
	 * that attribute's name in the name map.
	 */
	private final Map<Integer, IAttributeValue> m_overrideMap_Index;
	/**
	 * Overrides by lowercased attribute name, so name lookups ignore case: an override stored for
	 * "Height" is found by getInt("HEIGHT") because both become "height".
	 */
	private final Map<String, IAttributeValue> m_overrideMap_Name;

	public OverrideFeature(final IFeature feature, Map<String,IAttributeValue> overrideMap) {
		m_feature = feature;
		m_overrideMap_Name = new HashMap<String, IAttributeValue>();
		m_overrideMap_Index = new HashMap<Integer, IAttributeValue>();
		for (Map.Entry<String,IAttributeValue> entry : overrideMap.entrySet()) {
			// The name key is lowercased here because every name lookup below lowercases its
			// argument before searching this map.
			m_overrideMap_Name.put(entry.getKey().toLowerCase(), entry.getValue());
			// The same value object goes into both maps, so a later setter reached through the
			// index updates what a name read returns. The index is whatever position the wrapped
			// feature's attribute definitions report for the key as passed, without lowercasing.
			m_overrideMap_Index.put(m_feature.getMetadata().getAttributeDefinitions().indexOf(entry.getKey()), entry.getValue());
		}
	}


	public IFeatureMetadata getMetadata() {
		return m_feature.getMetadata();
	}


	public Collection<String> getNames() {
		return m_feature.getNames();
	}


	public String getDescription() {
		return m_feature.getDescription();
	}


	public boolean isTransient() {
		return m_feature.isTransient();
	}


	public boolean isReadOnly() {
		// Always writable here, whatever the wrapped feature reports, because setters store into
		// this object's overrides rather than into the wrapped feature.
		return false;
	}


	/**
	 * The wrapped feature is copied, and a copy of each override in the current name map is
	 * passed so that overrides made through setters carry over. The new instance builds its own
	 * maps over its own values, so the copy and the original share neither maps nor values.
	 */
	public IFeature getCopy() {
		Map<String, IAttributeValue> overrides = new HashMap<String, IAttributeValue>();
		for (Map.Entry<String, IAttributeValue> entry : m_overrideMap_Name.entrySet()) {
			overrides.put(entry.getKey(), entry.getValue().getCopy());
		}
		return new OverrideFeature(m_feature.getCopy(), overrides);
	}


	/**
	 * A missing key and a stored null both make get return null and fall through to the wrapped
	 * feature. A present override that holds a null value is answered by the override, so a
	 * setNull here makes this return true even when the wrapped feature has a value.
	 */
	public boolean isNull(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.isNull();
		}
		return m_feature.isNull(index);
	}


	public boolean isNull(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.isNull();
		}
		return m_feature.isNull(name);
	}


	/**
	 * Every typed getter below uses the same two steps: look up an override by index or lowercased
	 * name, return its value if present, otherwise ask the wrapped feature for the same attribute.
	 */
	public boolean getBoolean(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getBoolean();
		}
		return m_feature.getBoolean(index);
	}


	/**
	 * Only the map lookup uses the lowercased name; the fallback passes the caller's original
	 * spelling to the wrapped feature, so case handling there is left to that feature.
	 */
	public boolean getBoolean(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getBoolean();
		}
		return m_feature.getBoolean(name);
	}


	public int getInt(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getInt();
		}
		return m_feature.getInt(index);
	}


	public int getInt(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getInt();
		}
		return m_feature.getInt(name);
	}


	public short getShort(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getShort();
		}
		return m_feature.getShort(index);
	}


	public short getShort(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getShort();
		}
		return m_feature.getShort(name);
	}


	public long getLong(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getLong();
		}
		return m_feature.getLong(index);
	}


	public long getLong(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getLong();
		}
		return m_feature.getLong(name);
	}


	public float getFloat(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getFloat();
		}
		return m_feature.getFloat(index);
	}


	public float getFloat(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getFloat();
		}
		return m_feature.getFloat(name);
	}


	public double getDouble(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getDouble();
		}
		return m_feature.getDouble(index);
	}


	public double getDouble(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getDouble();
		}
		return m_feature.getDouble(name);
	}


	/**
	 * For strings the override's own getString result is returned as is, even if it is null, and
	 * the wrapped feature is not consulted once an override exists.
	 */
	public String getString(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getString();
		}
		return m_feature.getString(index);
	}


	public String getString(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getString();
		}
		return m_feature.getString(name);
	}


	public MIDate getDate(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getDate();
		}
		return m_feature.getDate(index);
	}


	public MIDate getDate(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getDate();
		}
		return m_feature.getDate(name);
	}


	public MIDateTime getDateTime(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getDateTime();
		}
		return m_feature.getDateTime(index);
	}


	public MIDateTime getDateTime(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getDateTime();
		}
		return m_feature.getDateTime(name);
	}


	public MITime getTime(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getTime();
		}
		return m_feature.getTime(index);
	}


	public MITime getTime(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getTime();
		}
		return m_feature.getTime(name);
	}


	public MIDateTimeZone getDateTimeZone(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getDateTimeZone();
		}
		return m_feature.getDateTimeZone(index);
	}


	public MIDateTimeZone getDateTimeZone(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getDateTimeZone();
		}
		return m_feature.getDateTimeZone(name);
	}


	public MITimespan getTimespan(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getTimespan();
		}
		return m_feature.getTimespan(index);
	}


	public MITimespan getTimespan(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getTimespan();
		}
		return m_feature.getTimespan(name);
	}


	public IFeatureGeometry getFeatureGeometry(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getFeatureGeometry();
		}
		return m_feature.getFeatureGeometry(index);
	}


	public IFeatureGeometry getFeatureGeometry(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getFeatureGeometry();
		}
		return m_feature.getFeatureGeometry(name);
	}


	public IStyle getStyle(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getStyle();
		}
		return m_feature.getStyle(index);
	}


	public IStyle getStyle(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getStyle();
		}
		return m_feature.getStyle(name);
	}


	public char getChar(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getChar();
		}
		return m_feature.getChar(index);
	}


	public char getChar(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getChar();
		}
		return m_feature.getChar(name);
	}


	public byte getByte(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getByte();
		}
		return m_feature.getByte(index);		
	}


	public byte getByte(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getByte();
		}
		return m_feature.getByte(name);
	}


	/**
	 * The array comes straight from the override or the wrapped feature with no copying in this
	 * method.
	 */
	public byte[] getBinary(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getBinary();
		}
		return m_feature.getBinary(index);
	}


	public byte[] getBinary(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getBinary();
		}
		return m_feature.getBinary(name);
	}


	public IRasterDataset getRasterDataset(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getRasterDataset();
		}
		return m_feature.getRasterDataset(index);
	}


	public IRasterDataset getRasterDataset(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getRasterDataset();
		}
		return m_feature.getRasterDataset(name);
	}


	/**
	 * A nested feature held in an override is returned directly; it is not wrapped in another
	 * OverrideFeature.
	 */
	public IFeature getFeature(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getFeature();
		}
		return m_feature.getFeature(index);
	}


	public IFeature getFeature(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getFeature();
		}
		return m_feature.getFeature(name);
	}


	public IFeatureCollection getFeatureCollection(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getFeatureCollection();
		}
		return m_feature.getFeatureCollection(index);
	}


	public IFeatureCollection getFeatureCollection(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getFeatureCollection();
		}
		return m_feature.getFeatureCollection(name);
	}


	public IMultiFeatureCollection getMultiFeatureCollection(int index) {
		IAttributeValue val = m_overrideMap_Index.get(index);
		if (val != null) {
			return val.getMultiFeatureCollection();
		}
		return m_feature.getMultiFeatureCollection(index);
	}


	public IMultiFeatureCollection getMultiFeatureCollection(String name) {
		IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
		if (val != null) {
			return val.getMultiFeatureCollection();
		}
		return m_feature.getMultiFeatureCollection(name);
	}


	/**
	 * The first write to an attribute creates its override; later writes reuse it, so the wrapped
	 * feature keeps its original value throughout.
	 */
	public void setNull(int index) {
		getOverride(index).setNull();		
	}

	public void setNull(String name) {
		getOverride(name).setNull();		
	}


	/**
	 * After a set by index, both the index getter and the name getter for that attribute reach the
	 * same override object, because getOverride registers it under both keys.
	 */
	public void setBoolean(int index, boolean value) {
		getOverride(index).setBoolean(value);		
	}

	public void setBoolean(String name, boolean value) {
		getOverride(name).setBoolean(value);		
	}


	/**
	 * For example setInt(2, 5) on an attribute named "Count" at position 2 stores the override
	 * under key 2 and under "count", so getInt(2) and getInt("Count") both read from it.
	 */
	public void setInt(int index, int value) {
		getOverride(index).setInt(value);		
	}

	public void setInt(String name, int value) {
		getOverride(name).setInt(value);		
	}


	public void setShort(int index, short value) {
		getOverride(index).setShort(value);		
	}

	public void setShort(String name, short value) {
		getOverride(name).setShort(value);		
	}


	public void setLong(int index, long value) {
		getOverride(index).setLong(value);		
	}

	public void setLong(String name, long value) {
		getOverride(name).setLong(value);		
	}


	public void setFloat(int index, float value) {
		getOverride(index).setFloat(value);		
	}

	public void setFloat(String name, float value) {
		getOverride(name).setFloat(value);		
	}


	public void setDouble(int index, double value) {
		getOverride(index).setDouble(value);		
	}

	public void setDouble(String name, double value) {
		getOverride(name).setDouble(value);		
	}


	public void setString(int index, String value) {
		getOverride(index).setString(value);		
	}

	/**
	 * The name form first reuses any override already stored for the lowercased name; only when
	 * none exists does it resolve the name to an index and create one.
	 */
	public void setString(String name, String value) {
		getOverride(name).setString(value);		
	}


	public void setFeatureGeometry(int index, IFeatureGeometry geometry) {
		getOverride(index).setFeatureGeometry(geometry);		
	}

	public void setFeatureGeometry(String name, IFeatureGeometry geometry) {
		getOverride(name).setFeatureGeometry(geometry);		
	}


	public void setStyle(int index, IStyle style) {
		getOverride(index).setStyle(style);		
	}

	public void setStyle(String name, IStyle style) {
		getOverride(name).setStyle(style);		
	}


	public void setRasterDataset(int index, IRasterDataset rasterDataset) {
		getOverride(index).setRasterDataset(rasterDataset);		
	}

	public void setRasterDataset(String name, IRasterDataset rasterDataset) {
		getOverride(name).setRasterDataset(rasterDataset);		
	}


	public void setDate(int index, MIDate date) {
		getOverride(index).setDate(date);		
	}

	public void setDate(String name, MIDate date) {
		getOverride(name).setDate(date);		
	}


	public void setDateTime(int index, MIDateTime dateTime) {
		getOverride(index).setDateTime(dateTime);		
	}

	public void setDateTime(String name, MIDateTime dateTime) {
		getOverride(name).setDateTime(dateTime);		
	}


	public void setDateTimeZone(int index, MIDateTimeZone dateTimeZone) {
		getOverride(index).setDateTimeZone(dateTimeZone);		
	}

	public void setDateTimeZone(String name, MIDateTimeZone dateTimeZone) {
		getOverride(name).setDateTimeZone(dateTimeZone);		
	}


	public void setTime(int index, MITime time) {
		getOverride(index).setTime(time);		
	}

	public void setTime(String name, MITime time) {
		getOverride(name).setTime(time);		
	}


	public void setTimespan(int index, MITimespan timespan) {
		getOverride(index).setTimespan(timespan);		
	}

	public void setTimespan(String name, MITimespan timespan) {
		getOverride(name).setTimespan(timespan);		
	}


	public void setChar(int index, char value) {
		getOverride(index).setChar(value);		
	}

	public void setChar(String name, char value) {
		getOverride(name).setChar(value);		
	}


	public void setByte(int index, byte value) {
		getOverride(index).setByte(value);		
	}

	public void setByte(String name, byte value) {
		getOverride(name).setByte(value);		
	}


	/**
	 * The array reference is handed to the override's setter; this method makes no copy of its
	 * own.
	 */
	public void setBinary(int index, byte[] bytes) {
		getOverride(index).setBinary(bytes);		
	}

	public void setBinary(String name, byte[] bytes) {
		getOverride(name).setBinary(bytes);		
	}


	public void setFeature(int index, IFeature feature) {
		getOverride(index).setFeature(feature);		
	}

	public void setFeature(String name, IFeature feature) {
		getOverride(name).setFeature(feature);		
	}


	public void setFeatureCollection(int index, IFeatureCollection featureCollection) {
		getOverride(index).setFeatureCollection(featureCollection);		
	}

	public void setFeatureCollection(String name, IFeatureCollection featureCollection) {
		getOverride(name).setFeatureCollection(featureCollection);		
	}


	public void setMultiFeatureCollection(int index, IMultiFeatureCollection multiFeatureCollection) {
		getOverride(index).setMultiFeatureCollection(multiFeatureCollection);		
	}

	public void setMultiFeatureCollection(String name, IMultiFeatureCollection multiFeatureCollection) {
		getOverride(name).setMultiFeatureCollection(multiFeatureCollection);		
	}


	/**
	 * Identity comes from the wrapped feature, so overriding attribute values never changes the
	 * key.
	 */
	public IKey getKey() {
		return m_feature.getKey();
	}



	// make an override for this value and return it
	private IAttributeValue getOverride(int index) {

		// Creates at most one override per attribute; when one already exists it is returned as
		// is, keeping earlier values set through other setters.
		IAttributeValue result = m_overrideMap_Index.get(index);
		if (result == null) {
			// we need to override this value
			result = new AllType();
			m_overrideMap_Index.put(index, result);
			// The name key comes from the wrapped feature's definition at this index and is
			// lowercased, so later name-based reads and writes find this same object.
			m_overrideMap_Name.put(m_feature.getMetadata().getAttributeDefinitions().get(index).getName().toLowerCase(), result);
		}
		return result;
	}
	
	private IAttributeValue getOverride(String name) {
		IAttributeValue result = m_overrideMap_Name.get(name.toLowerCase());
		if (result == null) {
			// Resolving through the index form means a new override is stored under both the index
			// and the lowercased name, not only under the name given here.
			return getOverride(m_feature.getMetadata().getAttributeDefinitions().indexOf(name));
		}
		return result;
	}

}
