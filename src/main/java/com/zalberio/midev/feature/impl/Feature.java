/*
 * Holds one feature's attribute values in memory, as one Attribute per attribute definition of its
 * metadata, built in the metadata's order so that definition index i and m_attributes[i] match.
 * Every typed getter and setter comes in two forms. The index form reads m_attributes directly.
 * The name form first resolves the name through nameToIndex and then calls the index form. The
 * metadata and key are fixed at construction, while the description and the attribute values can
 * change at any time. The feature always reports itself as neither read-only nor transient, so
 * FeatureCollection.add stores it as given rather than a copy.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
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

import java.util.Collection;
import java.util.HashSet;

/**
 * This class can be used for instantiating "in memory"
 * features. Provides a default implementation for IFeature.
 *
 */
@PublicAPI
public final class Feature implements IFeature {

    /**
     * Schema of this feature; the same object's definition collection sizes m_attributes and later
     * resolves attribute names to indexes.
     */
    private final IFeatureMetadata m_meta;
    /**
     * Starts as an empty set and nothing in this class adds to it; getNames hands out this same
     * set rather than a copy.
     */
    private final Collection<String> m_names = new HashSet<String>() ;
    /**
     * One slot per attribute definition, filled once in the constructor and never replaced, so
     * each index form of a getter or setter reads or changes the Attribute in place.
     */
    private final Attribute[] m_attributes;
	/**
	 * The only field besides the attribute values that can change after construction, through
	 * setDescription.
	 */
	private String m_description;
	/**
	 * Optional identity; null when the one-argument constructor was used.
	 */
	private final IKey m_key;

	/**
     * Creates a new feature instance without a key.
     *
     * @param metadata The meta data defining the schema for this feature.
     */
    public Feature(final IFeatureMetadata metadata) {
        // Delegates with a null key, so getKey on such a feature returns null.
        this(metadata, null);
    }



    /**
     * Creates a new feature instance given a specific metadata for that
     * feature. One attribute is created for each attribute definition of
     * the metadata.
     *
     * @param metadata The meta data defining the schema for this feature.
     *
     * @param key The key that is associated with this feature. This
     *            <b>may</b> be <code>null</code>.
     */
    public Feature(final IFeatureMetadata metadata, final IKey key) {
        // A null metadata is rejected here, before its definition collection is read.
        ArgumentValidator.assertNotNullReference("metadata", metadata);
        m_meta = metadata;
        final AttributeDefinitionCollection attributeDefinitions = metadata.getAttributeDefinitions();
        // Sized from the definitions once; an empty definition collection gives a zero-length
        // array, and then every index call fails on the array bounds.
        m_attributes = new Attribute[attributeDefinitions.size()];

        // Position i in the definition collection becomes position i in m_attributes; for
        // definitions [ID, Geom], the Attribute for Geom sits at index 1.
        for (int i = 0; i < attributeDefinitions.size(); i++) {
            m_attributes[i] = new Attribute(attributeDefinitions.get(i));
        }
        // A new feature has no description until setDescription is called.
        m_description = null;
        m_key = key;
    }




    /**
     * Maps a name to its index through the metadata's definition collection, which is asked again
     * on each call; the index is the one m_attributes was filled in. With definitions [ID, Geom],
     * the name Geom gives 1.
     */
    private int nameToIndex(final String name) {
        final int index = m_meta.getAttributeDefinitions().indexOf(name);
        // An unknown name fails here with AttributeNotFoundException, before any attribute is read
        // or changed.
        if (index == -1) {
            throw new AttributeNotFoundException(name);
        }
        return index;
    }



    /**
     * No range check of its own: with three definitions, index 3 or -1 fails with the array's
     * ArrayIndexOutOfBoundsException. Every index-based getter and setter goes through here.
     */
    @PrivateAPI
    public Attribute getAttribute(final int index) {
        return m_attributes[index];
    }

    /**
     * Returns the live set, so whatever a caller adds to it stays with this feature.
     */
    public Collection<String> getNames() {
        return m_names;
    }

    public String getDescription() {
        return m_description;
    }


    /**
     * Always writable here; the setters below do not consult this flag themselves.
     */
    public boolean isReadOnly() {
        return false;
    }

    /**
     * The new feature is built by FeatureCopyUtilities from this one; how much of the data is
     * shared is decided there.
     */
    public IFeature getCopy() {
    	return FeatureCopyUtilities.newFeature(this);
    }

    public IFeatureMetadata getMetadata() {
        return m_meta;
    }



    /**
     * Not transient, so a FeatureCollection keeps this exact object and later setter calls show
     * through the collection.
     */
    public boolean isTransient() {
        return false;
    }

    public boolean isNull(final int index) {
        final Attribute attribute = getAttribute(index);
        // The null test on the Attribute itself only guards the array slot. Whether the stored
        // value counts as null is decided by Attribute.isNull.
        return attribute == null || attribute.isNull();
    }


    /**
     * Same result as the index form once the name is resolved; an unknown name throws rather than
     * returning true.
     */
    public boolean isNull(final String name) {
        final int index = nameToIndex(name);
        return isNull(index);
    }

    /**
     * Conversion and type checking of the stored value are left to Attribute; this method only
     * selects the slot.
     */
    public boolean getBoolean(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getBoolean();
    }


    public boolean getBoolean(final String name) {
        final int index = nameToIndex(name);
        return getBoolean(index);
    }


    public int getInt(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getInt();
    }


    /**
     * Name-based reads cost one name lookup in the definition collection per call, so loops over
     * many features can resolve the index once and use the index form.
     */
    public int getInt(final String name) {
        final int index = nameToIndex(name);
        return getInt(index);
    }


    public short getShort(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getShort();
    }


    public short getShort(final String name) {
        final int index = nameToIndex(name);
        return getShort(index);
    }


    public long getLong(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getLong();
    }


    public long getLong(final String name) {
        final int index = nameToIndex(name);
        return getLong(index);
    }


    public float getFloat(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getFloat();
    }


    public float getFloat(final String name) {
        final int index = nameToIndex(name);
        return getFloat(index);
    }


    public double getDouble(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getDouble();
    }


    public double getDouble(final String name) {
        final int index = nameToIndex(name);
        return getDouble(index);
    }


    public String getString(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getString();
    }


    public String getString(final String name) {
        final int index = nameToIndex(name);
        return getString(index);
    }


    public MIDate getDate(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getDate();
    }


    public MIDate getDate(final String name) {
        final int index = nameToIndex(name);
        return getDate(index);
    }


    public MIDateTime getDateTime(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getDateTime();
    }


    public MIDateTime getDateTime(final String name) {
        final int index = nameToIndex(name);
        return getDateTime(index);
    }


    public MITime getTime(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getTime();
    }


    public MITime getTime(final String name) {
        final int index = nameToIndex(name);
        return getTime(index);
    }


    public MIDateTimeZone getDateTimeZone(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getDateTimeZone();
    }


    public MIDateTimeZone getDateTimeZone(final String name) {
        final int index = nameToIndex(name);
        return getDateTimeZone(index);
    }


    public MITimespan getTimespan(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getTimespan();
    }


    public MITimespan getTimespan(final String name) {
        final int index = nameToIndex(name);
        return getTimespan(index);
    }


    /**
     * A geometry is read through the same per-slot Attribute as the scalar types; the schema
     * decides which slot holds it.
     */
    public IFeatureGeometry getFeatureGeometry(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getFeatureGeometry();
    }


    public IFeatureGeometry getFeatureGeometry(final String name) {
        final int index = nameToIndex(name);
        return getFeatureGeometry(index);
    }


    public IStyle getStyle(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getStyle();
    }


    public IStyle getStyle(final String name) {
        final int index = nameToIndex(name);
        return getStyle(index);
    }

    public char getChar(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getChar();
    }


    public char getChar(final String name) {
        final int index = nameToIndex(name);
        return getChar(index);
    }

    public byte getByte(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getByte();
    }


    public byte getByte(final String name) {
        final int index = nameToIndex(name);
        return getByte(index);
    }

    public byte[] getBinary(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getBinary();
    }


    public byte[] getBinary(final String name) {
        final int index = nameToIndex(name);
        return getBinary(index);
    }

    public IRasterDataset getRasterDataset(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getRasterDataset();
    }


    public IRasterDataset getRasterDataset(final String name) {
        final int index = nameToIndex(name);
        return getRasterDataset(index);
    }

    /**
     * Returns the nested feature stored in the slot, for attributes whose definition describes a
     * feature.
     */
    public IFeature getFeature(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getFeature();
    }


    public IFeature getFeature(final String name) {
        final int index = nameToIndex(name);
        return getFeature(index);
    }

    public IFeatureCollection getFeatureCollection(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getFeatureCollection();
    }


    public IFeatureCollection getFeatureCollection(final String name) {
        final int index = nameToIndex(name);
        return getFeatureCollection(index);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(final int index) {
        final Attribute attribute = getAttribute(index);
        return attribute.getMultiFeatureCollection();
    }


    public IMultiFeatureCollection getMultiFeatureCollection(final String name) {
        final int index = nameToIndex(name);
        return getMultiFeatureCollection(index);
    }




    /**
     * Marks only this one slot as null. Whether a definition that is not nullable accepts this is
     * up to Attribute.
     */
    public void setNull(final int index) {
        final Attribute attribute = getAttribute(index);
        attribute.setNull();
    }


    /**
     * Resolves the name first, so an unknown name throws AttributeNotFoundException and no slot is
     * cleared.
     */
    public void setNull(final String name) {
        final int index = nameToIndex(name);
        setNull(index);
    }

    /**
     * Each setter changes the existing Attribute in place; the slot itself is never swapped for a
     * new object.
     */
    public void setBoolean(final int index, final boolean value) {
        final Attribute attribute = getAttribute(index);
        attribute.setBoolean(value);
    }


    public void setBoolean(final String name, final boolean value) {
        final int index = nameToIndex(name);
        setBoolean(index, value);
    }


    public void setInt(final int index, final int value) {
        final Attribute attribute = getAttribute(index);
        attribute.setInt(value);
    }


    public void setInt(final String name, final int value) {
        final int index = nameToIndex(name);
        setInt(index, value);
    }


    public void setShort(final int index, final short value) {
        final Attribute attribute = getAttribute(index);
        attribute.setShort(value);
    }


    public void setShort(final String name, final short value) {
        final int index = nameToIndex(name);
        setShort(index, value);
    }


    public void setLong(final int index, final long value) {
        final Attribute attribute = getAttribute(index);
        attribute.setLong(value);
    }


    public void setLong(final String name, final long value) {
        final int index = nameToIndex(name);
        setLong(index, value);
    }


    public void setFloat(final int index, final float value) {
        final Attribute attribute = getAttribute(index);
        attribute.setFloat(value);
    }


    public void setFloat(final String name, final float value) {
        final int index = nameToIndex(name);
        setFloat(index, value);
    }


    public void setDouble(final int index, final double value) {
        final Attribute attribute = getAttribute(index);
        attribute.setDouble(value);
    }


    public void setDouble(final String name, final double value) {
        final int index = nameToIndex(name);
        setDouble(index, value);
    }


    /**
     * The value goes to Attribute as given, null included; any length or null rule is applied
     * there.
     */
    public void setString(final int index, final String value) {
        final Attribute attribute = getAttribute(index);
        attribute.setString(value);
    }


    public void setString(final String name, final String value) {
        final int index = nameToIndex(name);
        setString(index, value);
    }


    public void setFeatureGeometry(final int index, final IFeatureGeometry value) {
        final Attribute attribute = getAttribute(index);
        attribute.setFeatureGeometry(value);
    }


    public void setFeatureGeometry(final String name, final IFeatureGeometry value) {
        final int index = nameToIndex(name);
        setFeatureGeometry(index, value);
    }


    public void setStyle(final int index, final IStyle value) {
        final Attribute attribute = getAttribute(index);
        attribute.setStyle(value);
    }


    public void setStyle(final String name, final IStyle value) {
        final int index = nameToIndex(name);
        setStyle(index, value);
    }

    public void setRasterDataset(final int index, final IRasterDataset value) {
        final Attribute attribute = getAttribute(index);
        attribute.setRasterDataset(value);
    }


    public void setRasterDataset(final String name, final IRasterDataset value) {
        final int index = nameToIndex(name);
        setRasterDataset(index, value);
    }


    public void setDate(final int index, final MIDate value) {
        final Attribute attribute = getAttribute(index);
        attribute.setDate(value);
    }


    public void setDate(final String name, final MIDate value) {
        final int index = nameToIndex(name);
        setDate(index, value);
    }


    public void setDateTime(final int index, final MIDateTime value) {
        final Attribute attribute = getAttribute(index);
        attribute.setDateTime(value);
    }


    public void setDateTime(final String name, final MIDateTime value) {
        final int index = nameToIndex(name);
        setDateTime(index, value);
    }


    public void setDateTimeZone(final int index, final MIDateTimeZone value) {
        final Attribute attribute = getAttribute(index);
        attribute.setDateTimeZone(value);
    }


    public void setDateTimeZone(final String name, final MIDateTimeZone value) {
        final int index = nameToIndex(name);
        setDateTimeZone(index, value);
    }


    public void setTime(final int index, final MITime value) {
        final Attribute attribute = getAttribute(index);
        attribute.setTime(value);
    }


    public void setTime(final String name, final MITime value) {
        final int index = nameToIndex(name);
        setTime(index, value);
    }


    public void setTimespan(final int index, final MITimespan value) {
        final Attribute attribute = getAttribute(index);
        attribute.setTimespan(value);
    }


    public void setTimespan(final String name, final MITimespan value) {
        final int index = nameToIndex(name);
        setTimespan(index, value);
    }

    public void setChar(final int index, final char value) {
        final Attribute attribute = getAttribute(index);
        attribute.setChar(value);
    }


    public void setChar(final String name, final char value) {
        final int index = nameToIndex(name);
        setChar(index, value);
    }

    public void setByte(final int index, final byte value) {
        final Attribute attribute = getAttribute(index);
        attribute.setByte(value);
    }


    public void setByte(final String name, final byte value) {
        final int index = nameToIndex(name);
        setByte(index, value);
    }

    /**
     * The buffer reference is passed straight to Attribute; whether it is copied there decides if
     * later changes to the caller's array show through.
     */
    public void setBinary(final int index, final byte[] buffer) {
        final Attribute attribute = getAttribute(index);
        attribute.setBinary(buffer);
    }


    public void setBinary(final String name, final byte[] buffer) {
        final int index = nameToIndex(name);
        setBinary(index, buffer);
    }


    /**
     * Stores a nested feature in the slot, so features can hold other features as values.
     */
    public void setFeature(final int index, final IFeature value) {
        final Attribute attribute = getAttribute(index);
        attribute.setFeature(value);
    }


    public void setFeature(final String name, final IFeature value) {
        final int index = nameToIndex(name);
        setFeature(index, value);
    }

    /**
     * Stores a whole collection as one attribute value of this feature.
     */
    public void setFeatureCollection(final int index, final IFeatureCollection value) {
        final Attribute attribute = getAttribute(index);
        attribute.setFeatureCollection(value);
    }


    public void setFeatureCollection(final String name, final IFeatureCollection value) {
        final int index = nameToIndex(name);
        setFeatureCollection(index, value);
    }

    public void setMultiFeatureCollection(final int index, final IMultiFeatureCollection value) {
        final Attribute attribute = getAttribute(index);
        attribute.setMultiFeatureCollection(value);
    }


    public void setMultiFeatureCollection(final String name, final IMultiFeatureCollection value) {
        final int index = nameToIndex(name);
        setMultiFeatureCollection(index, value);
    }



	/**
	 * Fixed since construction; may be null.
	 */
	public IKey getKey() {
		return m_key;
	}

	/**
	 * Null is accepted and puts the description back to its initial state.
	 */
	public void setDescription(String description){
		m_description = description;
	}
}
