/*
 * Presents a wrapped feature under a public attribute layout set by mapped metadata, and
 * translates each attribute read and write to the wrapped feature's own indices. Index-based
 * accessors convert the public index through the metadata and call the matching accessor on the
 * wrapped feature. Name-based accessors look the name up in the public attribute definitions and
 * then reuse the index-based overload, so a name goes from name to public index to private index.
 * Description, key and the transient and read-only flags pass straight through, getMetadata
 * answers with the mapped metadata, and every write lands in the wrapped feature, which holds all
 * values.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeNotFoundException;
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
 * An implementation of the IFeature interface that maps the public attribute
 * names and indices to the internal names and indices.
 */
public final class MappedFeature implements IFeature {
    //
    // Fields
    //
    
    private final MappedFeatureMetadata m_featureMetadata;
    /**
     * Both fields are final and set only in the constructor, so the mapping a wrapper applies
     * cannot change after creation; this wrapped feature receives every translated read and write.
     */
    private final IFeature m_feature;
    
    
    //
    // Constructors
    //
    
    /**
     * Creates an instance of an IFeature with mapped attributes.
     * @param featureMetadata a MappedFeatureMetadata that defines the mapping
     * between public and private attribute names and indices.
     * @param feature the IFeature instance to be mapped.
     */
    public MappedFeature(MappedFeatureMetadata featureMetadata, IFeature feature) {
        // Both arguments are validated before either field is assigned; the accessors below
        // dereference both fields without any further checks.
        ArgumentValidator.assertNotNullReference("featureMetadata", featureMetadata);
        ArgumentValidator.assertNotNullReference("feature", feature);
        m_featureMetadata = featureMetadata;
        // The metadata instance is kept as passed, so every wrapper built on the same metadata
        // shares one mapping.
        m_feature = feature;
    }
    
    
    //
    // IFeature implementation
    //
    
    public IFeatureMetadata getMetadata() {
        // Returns the mapped metadata rather than the wrapped feature's, so callers see the same
        // public attribute definitions that the name-based accessors search.
        return m_featureMetadata;
    }

    public Collection<String> getNames() {
        // Delegated without translation; this class maps only attribute positions and the names
        // used for lookup.
        return m_feature.getNames();
    }

    public String getDescription() {
        return m_feature.getDescription();
    }
    
    public boolean isTransient() {
        // The transient and read-only flags come from the wrapped feature, and the setters below
        // do not check them themselves, so any read-only enforcement is left to the wrapped
        // feature.
        return m_feature.isTransient();
    }

    public boolean isReadOnly() {
        return m_feature.isReadOnly();
    }

    public IFeature getCopy() {
        // Hands this wrapper, not the wrapped feature, to the copy utility, so whatever it reads
        // comes through the public metadata and the index translation below.
        return FeatureCopyUtilities.newFeature(this);
    }

    public boolean isNull(int index) {
        // Example: if the metadata maps public index 0 to private index 3, isNull(0) asks the
        // wrapped feature about index 3; an index the metadata cannot map makes getPrivateIndex
        // throw before the wrapped feature is touched.
        final int privateIndex = getPrivateIndex(index);
        return m_feature.isNull(privateIndex);
    }

    public boolean isNull(String name) {
        // An unknown name throws AttributeNotFoundException before the index path is reached; a
        // known name then goes through the same translation as isNull(int).
        final int publicIndex = getPublicIndex(name);
        return isNull(publicIndex);
    }

    public boolean getBoolean(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getBoolean(privateIndex);
    }

    public boolean getBoolean(String name) {
        final int publicIndex = getPublicIndex(name);
        return getBoolean(publicIndex);
    }

    public int getInt(int index) {
        // Every typed getter has this two-step shape, and any conversion of the stored value is
        // left to the wrapped feature's accessor at the private index.
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getInt(privateIndex);
    }

    public int getInt(String name) {
        final int publicIndex = getPublicIndex(name);
        return getInt(publicIndex);
    }

    public short getShort(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getShort(privateIndex);
    }

    public short getShort(String name) {
        final int publicIndex = getPublicIndex(name);
        return getShort(publicIndex);
    }

    public long getLong(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getLong(privateIndex);
    }

    public long getLong(String name) {
        final int publicIndex = getPublicIndex(name);
        return getLong(publicIndex);
    }

    public float getFloat(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getFloat(privateIndex);
    }

    public float getFloat(String name) {
        final int publicIndex = getPublicIndex(name);
        return getFloat(publicIndex);
    }

    public double getDouble(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getDouble(privateIndex);
    }

    public double getDouble(String name) {
        final int publicIndex = getPublicIndex(name);
        return getDouble(publicIndex);
    }

    public String getString(int index) {
        final int privateIndex = getPrivateIndex(index);
        // A null result from the wrapped feature is returned as is; this layer adds no handling
        // beyond index validation.
        return m_feature.getString(privateIndex);
    }

    public String getString(String name) {
        final int publicIndex = getPublicIndex(name);
        return getString(publicIndex);
    }

    public MIDate getDate(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getDate(privateIndex);
    }

    public MIDate getDate(String name) {
        final int publicIndex = getPublicIndex(name);
        return getDate(publicIndex);
    }

    public MIDateTime getDateTime(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getDateTime(privateIndex);
    }

    public MIDateTime getDateTime(String name) {
        final int publicIndex = getPublicIndex(name);
        return getDateTime(publicIndex);
    }

    public MITime getTime(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getTime(privateIndex);
    }

    public MITime getTime(String name) {
        final int publicIndex = getPublicIndex(name);
        return getTime(publicIndex);
    }

    public MIDateTimeZone getDateTimeZone(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getDateTimeZone(privateIndex);
    }

    public MIDateTimeZone getDateTimeZone(String name) {
        final int publicIndex = getPublicIndex(name);
        return getDateTimeZone(publicIndex);
    }

    public MITimespan getTimespan(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getTimespan(privateIndex);
    }

    public MITimespan getTimespan(String name) {
        final int publicIndex = getPublicIndex(name);
        return getTimespan(publicIndex);
    }

    public IFeatureGeometry getFeatureGeometry(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getFeatureGeometry(privateIndex);
    }

    public IFeatureGeometry getFeatureGeometry(String name) {
        final int publicIndex = getPublicIndex(name);
        return getFeatureGeometry(publicIndex);
    }

    public IStyle getStyle(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getStyle(privateIndex);
    }

    public IStyle getStyle(String name) {
        final int publicIndex = getPublicIndex(name);
        return getStyle(publicIndex);
    }
    
    public char getChar(int index) {
        final int privateIndex = getPrivateIndex(index);
        // The char and byte accessors follow the same translation, and any narrowing of the stored
        // value happens in the wrapped feature.
        return m_feature.getChar(privateIndex);        
    }

    public char getChar(String name) {
        final int publicIndex = getPublicIndex(name);
        return getChar(publicIndex);
    }

    public byte getByte(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getByte(privateIndex);        
    }
    
    public byte getByte(String name) {
        final int publicIndex = getPublicIndex(name);
        return getByte(publicIndex);
    }
    
    public byte[] getBinary(int index) {
        final int privateIndex = getPrivateIndex(index);
        // Returns whatever array the wrapped feature returns; no copy is made at this layer.
        return m_feature.getBinary(privateIndex);
    }

    public byte[] getBinary(String name) {
        final int publicIndex = getPublicIndex(name);
        return getBinary(publicIndex);
    }

    public IRasterDataset getRasterDataset(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getRasterDataset(privateIndex);
    }

    public IRasterDataset getRasterDataset(String name) {
        final int publicIndex = getPublicIndex(name);
        return getRasterDataset(publicIndex);
    }

    public IFeature getFeature(int index) {
        final int privateIndex = getPrivateIndex(index);
        // Nested feature, collection and multi-collection values are returned without being
        // wrapped in this mapping, so their own attributes are addressed by their own indices.
        return m_feature.getFeature(privateIndex);
    }

    public IFeature getFeature(String name) {
        final int publicIndex = getPublicIndex(name);
        return getFeature(publicIndex);
    }

    public IFeatureCollection getFeatureCollection(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getFeatureCollection(privateIndex);
    }

    public IFeatureCollection getFeatureCollection(String name) {
        final int publicIndex = getPublicIndex(name);
        return getFeatureCollection(publicIndex);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(int index) {
        final int privateIndex = getPrivateIndex(index);
        return m_feature.getMultiFeatureCollection(privateIndex);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(String name) {
        final int publicIndex = getPublicIndex(name);
        return getMultiFeatureCollection(publicIndex);
    }

    public void setNull(int index) {
        // Writers mirror the getters: the public index is translated first, so an unmapped index
        // throws IndexOutOfBoundsException and the wrapped feature is left unchanged.
        final int privateIndex = getPrivateIndex(index);
        m_feature.setNull(privateIndex);
    }

    public void setNull(String name) {
        // Resolves the name against the public definitions, then reuses setNull(int) so both
        // overloads share one translation path.
        final int publicIndex = getPublicIndex(name);
        setNull(publicIndex);
    }

    public void setBoolean(int index, boolean value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setBoolean(privateIndex, value);
    }

    public void setBoolean(String name, boolean value) {
        final int publicIndex = getPublicIndex(name);
        setBoolean(publicIndex, value);
    }

    public void setInt(int index, int value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setInt(privateIndex, value);
    }

    public void setInt(String name, int value) {
        final int publicIndex = getPublicIndex(name);
        setInt(publicIndex, value);
    }

    public void setShort(int index, short value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setShort(privateIndex, value);
    }

    public void setShort(String name, short value) {
        final int publicIndex = getPublicIndex(name);
        setShort(publicIndex, value);
    }

    public void setLong(int index, long value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setLong(privateIndex, value);
    }

    public void setLong(String name, long value) {
        final int publicIndex = getPublicIndex(name);
        setLong(publicIndex, value);
    }

    public void setFloat(int index, float value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setFloat(privateIndex, value);
    }

    public void setFloat(String name, float value) {
        final int publicIndex = getPublicIndex(name);
        setFloat(publicIndex, value);
    }

    public void setDouble(int index, double value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setDouble(privateIndex, value);
    }

    public void setDouble(String name, double value) {
        final int publicIndex = getPublicIndex(name);
        setDouble(publicIndex, value);
    }

    public void setString(int index, String value) {
        final int privateIndex = getPrivateIndex(index);
        // The value, null included, is handed on unchanged; any checking of it happens in the
        // wrapped feature.
        m_feature.setString(privateIndex, value);
    }

    public void setString(String name, String value) {
        final int publicIndex = getPublicIndex(name);
        setString(publicIndex, value);
    }

    public void setFeatureGeometry(int index, IFeatureGeometry value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setFeatureGeometry(privateIndex, value);
    }

    public void setFeatureGeometry(String name, IFeatureGeometry value) {
        final int publicIndex = getPublicIndex(name);
        setFeatureGeometry(publicIndex, value);
    }

    public void setStyle(int index, IStyle value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setStyle(privateIndex, value);
    }

    public void setStyle(String name, IStyle value) {
        final int publicIndex = getPublicIndex(name);
        setStyle(publicIndex, value);
    }

    public void setRasterDataset(int index, IRasterDataset value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setRasterDataset(privateIndex, value);
    }

    public void setRasterDataset(String name, IRasterDataset value) {
        final int publicIndex = getPublicIndex(name);
        setRasterDataset(publicIndex, value);
    }

    public void setDate(int index, MIDate value) {
        final int privateIndex = getPrivateIndex(index);
        // Temporal values such as MIDate are forwarded by reference, exactly as received.
        m_feature.setDate(privateIndex, value);
    }

    public void setDate(String name, MIDate value) {
        final int publicIndex = getPublicIndex(name);
        setDate(publicIndex, value);
    }

    public void setDateTime(int index, MIDateTime value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setDateTime(privateIndex, value);
    }

    public void setDateTime(String name, MIDateTime value) {
        final int publicIndex = getPublicIndex(name);
        setDateTime(publicIndex, value);
    }

    public void setDateTimeZone(int index, MIDateTimeZone value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setDateTimeZone(privateIndex, value);
    }

    public void setDateTimeZone(String name, MIDateTimeZone value) {
        final int publicIndex = getPublicIndex(name);
        setDateTimeZone(publicIndex, value);
    }

    public void setTime(int index, MITime value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setTime(privateIndex, value);
    }

    public void setTime(String name, MITime value) {
        final int publicIndex = getPublicIndex(name);
        setTime(publicIndex, value);
    }

    public void setTimespan(int index, MITimespan value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setTimespan(privateIndex, value);
    }

    public void setTimespan(String name, MITimespan value) {
        final int publicIndex = getPublicIndex(name);
        setTimespan(publicIndex, value);
    }

    public void setChar(int index, char value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setChar(privateIndex, value);        
    }

    public void setChar(String name, char value) {
        final int publicIndex = getPublicIndex(name);
        setChar(publicIndex, value);        
    }

    public void setByte(int index, byte value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setByte(privateIndex, value);        
    }

    public void setByte(String name, byte value) {
        final int publicIndex = getPublicIndex(name);
        setByte(publicIndex, value);        
    }

    public void setBinary(int index, byte[] value) {
        final int privateIndex = getPrivateIndex(index);
        // The caller's array reference goes straight to the wrapped feature; this layer neither
        // copies nor checks it.
        m_feature.setBinary(privateIndex, value);
    }

    public void setBinary(String name, byte[] value) {
        final int publicIndex = getPublicIndex(name);
        setBinary(publicIndex, value);
    }

    public void setFeature(int index, IFeature value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setFeature(privateIndex, value);
    }

    public void setFeature(String name, IFeature value) {
        final int publicIndex = getPublicIndex(name);
        setFeature(publicIndex, value);
    }

    public void setFeatureCollection(int index, IFeatureCollection value) {
        final int privateIndex = getPrivateIndex(index);
        m_feature.setFeatureCollection(privateIndex, value);
    }

    public void setFeatureCollection(String name, IFeatureCollection value) {
        final int publicIndex = getPublicIndex(name);
        setFeatureCollection(publicIndex, value);
    }

    public void setMultiFeatureCollection(int index, IMultiFeatureCollection value) {
        final int privateIndex = getPrivateIndex(index);
        // Like every writer here, this changes only the wrapped feature, so the value is also
        // visible to anything else that reads that feature directly.
        m_feature.setMultiFeatureCollection(privateIndex, value);
    }

    public void setMultiFeatureCollection(String name, IMultiFeatureCollection value) {
        final int publicIndex = getPublicIndex(name);
        setMultiFeatureCollection(publicIndex, value);
    }
    
    public IKey getKey() {
        // Reports the wrapped feature's key, untouched by the attribute mapping.
        return m_feature.getKey();
    }
    
    
    //
    // Methods
    //
    
    private int getPrivateIndex(int index) {
        // Treats -1 from the metadata as the sign that no private attribute corresponds to this
        // public index; for example, if the metadata returns -1 for public index 5, the exception
        // message reads Invalid index: 5.
        final int privateIndex = m_featureMetadata.getPrivateIndex(index);
        if (privateIndex == -1) {
            throw new IndexOutOfBoundsException("Invalid index: " + index);
        }
        return privateIndex;
    }
    
    private int getPublicIndex(String name) {
        // The name's position within the mapped metadata's attribute definitions serves as the
        // public index, and -1 from indexOf counts as not found. Example: definitions listing A,
        // B, C give B the public index 1, which getPrivateIndex then translates.
        final int publicIndex = m_featureMetadata.getAttributeDefinitions().indexOf(name);
        if (publicIndex == -1) {
            throw new AttributeNotFoundException(name);
        }
        return publicIndex;
    }
}
