/*
 * Presents a fixed list of features as one feature whose attributes are all the members'
 * attributes joined in list order. The constructor walks the list once and builds two lookups, a
 * global-index table and a case-insensitive name table, that both resolve to a (feature, local
 * index) pair. It also merges the members' definitions into one FeatureMetadata. Every typed
 * getter resolves its argument through one of the two private getLocation methods and then
 * delegates to the owning member: index calls pass the local index, and name calls pass the
 * caller's name. The read-only and transient flags are the OR of the members' flags, and every
 * setter throws UnsupportedOperationException without consulting either table.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * Wrapper class that provides an aggregate view of an input list of {@link IFeature}s and the attributes that they contain as one feature.
 * Attribute values are fetched from the underlying IFeature objects rather than copied.
 * An {@link AggregateFeature} instance is read-only.
 * <p>
 * The aggregate feature keeps track of an internal attribute index, which is computed by concatenating the list of feature definitions
 * for the internal input features together, as well as a map from the attribute name to an internal location.
 */
public final class AggregateFeature implements IFeature
{
    /**
     * Pairs a wrapped member feature with the position of one attribute inside that member's own
     * metadata, so a global index or name can become a call on the right member; instances are
     * created only by the constructor and never change.
     */
    private static final class AttributeLocation
    {
        /**
         * The member feature that owns the attribute, held by reference rather than copied.
         */
        private final IFeature m_feature;
        /**
         * Zero-based position within m_feature's own attribute definitions, not the aggregate
         * position; index-based getters pass this value on to the member.
         */
        private final int m_attributeIndex;

        private AttributeLocation(final IFeature feature, final int attributeIndex)
        {
            m_feature = feature;
            m_attributeIndex = attributeIndex;
        }

        public IFeature getFeature()
        {
            return m_feature;
        }

        public int getAttributeIndex()
        {
            return m_attributeIndex;
        }
    }

    /**
     * A copy of the input list that only getCopy reads; later changes to the caller's list do not
     * affect this instance or its lookup tables.
     */
    private final List<IFeature> m_features;
    /**
     * Built from a definition list whose length equals the number of entries in
     * m_indexedLocations, with definitions in the same order as the aggregate indexes.
     */
    private final IFeatureMetadata m_featureMetadata;
    private final String m_description;

    /**
     * Maps each aggregate index 0..n-1 to its location; the keys are dense because the counter
     * only increments, so any other index, including a negative one, misses and is reported by
     * getLocation(int).
     */
    private final Map<Integer, AttributeLocation> m_indexedLocations;
    /**
     * Maps each attribute name to the first location that used it, ignoring letter case, so "ID"
     * and "id" share one entry; later duplicates stay reachable only through their index.
     */
    private final CaseInsensitiveMap<String, AttributeLocation> m_namedLocations;

    /**
     * Both flags are fixed at construction from the members' answers and are not recomputed if a
     * member's state changes later.
     */
    private final boolean m_readOnly, m_isTransient;

    /**
     * Builds both lookup tables in one pass. Example: member A with [id, name] and member B with
     * [ID, geom] give indexes 0→A/0, 1→A/1, 2→B/0 and 3→B/1, names id→A/0, name→A/1 and geom→B/1,
     * and four definitions in the metadata; B's ID is reachable only as index 2. An empty list
     * yields no attributes, both flags false, and every lookup throwing.
     */
    public AggregateFeature(final List<IFeature> features, final String description)
    {
        // Rejects a null list before anything is copied; null elements are not checked here and
        // fail with a NullPointerException at the first call made on them in the loop.
        ArgumentValidator.assertNotNullReference("features", features);

        m_features = new ArrayList<>(features);
        m_description = description;

        // These locals collect the final flags, which can be assigned only once, and become true
        // as soon as any member reports the property.
        boolean readOnly = false;
        boolean isTransient = false;

        m_indexedLocations = new HashMap<>();
        m_namedLocations = new CaseInsensitiveMap<>();

        final List<IAttributeDefinition> aggregateFeatureAttributeDefinitions = new ArrayList<>();

        // Running aggregate index shared across all members, so the second member's first
        // attribute continues right after the first member's last index.
        int index = 0;
        for (IFeature feature : features)
        {
            // The !readOnly guard only skips the call once the flag is already set; the result
            // equals OR-ing every member's flag.
            if (!readOnly && feature.isReadOnly())
            {
                readOnly = true;
            }

            if (!isTransient && feature.isTransient())
            {
                isTransient = true;
            }

            // The same list drives both the concatenated metadata and the local indexes stored
            // below; if the two orders diverged, an index would read a different attribute than
            // its definition describes.
            final List<IAttributeDefinition> featureAttributeDefinitions = feature.getMetadata().getAttributeDefinitions().toList();
            aggregateFeatureAttributeDefinitions.addAll(featureAttributeDefinitions);

            final int len = featureAttributeDefinitions.size();
            for (int i = 0; i < len; ++i)
            {
                final IAttributeDefinition attributeDefinition = featureAttributeDefinitions.get(i);
                // Stores the local index i, not the aggregate index, because the owning feature
                // knows only its own positions.
                final AttributeLocation location = new AttributeLocation(feature, i);

                // The post-increment stores the current aggregate index, then advances it for the
                // next attribute of this member or of the following one.
                m_indexedLocations.put(index++, location);
                // The lookup ignores case, so a later "Name" is also skipped as a duplicate of an
                // earlier "name".
                if (!m_namedLocations.containsKey(attributeDefinition.getName()))  // Keep the named attributes in original position overall, ignore duplicates
                {
                    m_namedLocations.put(attributeDefinition.getName(), location);
                }
            }
        }

        m_readOnly = readOnly;
        m_isTransient = isTransient;

        // Created after the loop so it covers every member; it receives the full concatenated
        // list, including names that the name table skipped as duplicates.
        m_featureMetadata = new FeatureMetadata(aggregateFeatureAttributeDefinitions);
    }

    /**
     * Resolves an aggregate index; any index the constructor did not produce, such as -1 or the
     * attribute count, throws IndexOutOfBoundsException with the index as its message.
     */
    private AttributeLocation getLocation(final int index)
    {
        final AttributeLocation location = m_indexedLocations.get(index);
        if (location == null)
        {
            throw new IndexOutOfBoundsException(Integer.toString(index));
        }

        return location;
    }

    /**
     * Resolves a name case-insensitively to its first occurrence; an unknown name throws
     * AttributeNotFoundException carrying the name as given.
     */
    private AttributeLocation getLocation(final String name)
    {
        final AttributeLocation location = m_namedLocations.get(name);
        if (location == null)
        {
            throw new AttributeNotFoundException(name);
        }

        return location;
    }

    @Override
    public IFeatureMetadata getMetadata()
    {
        return m_featureMetadata;
    }

    /**
     * Reports no names whatever the members contain; the list comes from Collections.emptyList and
     * cannot be modified.
     */
    @Override
    public Collection<String> getNames()
    {
        return Collections.emptyList();
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public boolean isTransient()
    {
        return m_isTransient;
    }

    @Override
    public boolean isReadOnly()
    {
        return m_readOnly;
    }

    /**
     * Builds a new aggregate from the same member objects and description, so the copy re-derives
     * its tables and flags from the members' state at copy time while sharing the underlying
     * features rather than duplicating them.
     */
    @Override
    public IFeature getCopy()
    {
        return new AggregateFeature(m_features, m_description);
    }

    /**
     * Index-based reads translate the aggregate index to the owning member and its local index;
     * with two members of two attributes each, index 3 becomes the second member's index 1.
     */
    @Override
    public boolean isNull(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().isNull(location.getAttributeIndex());
    }

    /**
     * Name-based reads find the owning member through the case-insensitive table but then pass the
     * caller's original name string, not the local index, so the member performs its own name
     * lookup.
     */
    @Override
    public boolean isNull(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().isNull(name);
    }

    @Override
    public boolean getBoolean(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getBoolean(location.getAttributeIndex());
    }

    /**
     * As with every name getter, the value is read from the first member whose definition matched
     * case-insensitively; a same-named attribute in a later member is never consulted.
     */
    @Override
    public boolean getBoolean(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getBoolean(name);
    }

    @Override
    public int getInt(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getInt(location.getAttributeIndex());
    }

    @Override
    public int getInt(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getInt(name);
    }

    @Override
    public short getShort(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getShort(location.getAttributeIndex());
    }

    @Override
    public short getShort(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getShort(name);
    }

    @Override
    public long getLong(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getLong(location.getAttributeIndex());
    }

    @Override
    public long getLong(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getLong(name);
    }

    @Override
    public float getFloat(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getFloat(location.getAttributeIndex());
    }

    @Override
    public float getFloat(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getFloat(name);
    }

    @Override
    public double getDouble(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getDouble(location.getAttributeIndex());
    }

    @Override
    public double getDouble(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getDouble(name);
    }

    @Override
    public String getString(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getString(location.getAttributeIndex());
    }

    @Override
    public String getString(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getString(name);
    }

    @Override
    public MIDate getDate(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getDate(location.getAttributeIndex());
    }

    @Override
    public MIDate getDate(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getDate(name);
    }

    @Override
    public MIDateTime getDateTime(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getDateTime(location.getAttributeIndex());
    }

    @Override
    public MIDateTime getDateTime(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getDateTime(name);
    }

    @Override
    public MITime getTime(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getTime(location.getAttributeIndex());
    }

    @Override
    public MITime getTime(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getTime(name);
    }

    @Override
    public MIDateTimeZone getDateTimeZone(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getDateTimeZone(location.getAttributeIndex());
    }

    @Override
    public MIDateTimeZone getDateTimeZone(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getDateTimeZone(name);
    }

    @Override
    public MITimespan getTimespan(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getTimespan(location.getAttributeIndex());
    }

    @Override
    public MITimespan getTimespan(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getTimespan(name);
    }

    @Override
    public IFeatureGeometry getFeatureGeometry(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getFeatureGeometry(location.getAttributeIndex());
    }

    @Override
    public IFeatureGeometry getFeatureGeometry(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getFeatureGeometry(name);
    }

    @Override
    public IStyle getStyle(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getStyle(location.getAttributeIndex());
    }

    @Override
    public IStyle getStyle(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getStyle(name);
    }

    @Override
    public char getChar(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getChar(location.getAttributeIndex());
    }

    @Override
    public char getChar(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getChar(name);
    }

    @Override
    public byte getByte(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getByte(location.getAttributeIndex());
    }

    @Override
    public byte getByte(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getByte(name);
    }

    /**
     * Returns whatever array the member returns, without wrapping or copying it here.
     */
    @Override
    public byte[] getBinary(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getBinary(location.getAttributeIndex());
    }

    @Override
    public byte[] getBinary(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getBinary(name);
    }

    @Override
    public IRasterDataset getRasterDataset(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getRasterDataset(location.getAttributeIndex());
    }

    @Override
    public IRasterDataset getRasterDataset(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getRasterDataset(name);
    }

    /**
     * Same delegation as the scalar getters; a nested feature held by a member is returned as the
     * member provides it, not wrapped in another aggregate.
     */
    @Override
    public IFeature getFeature(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getFeature(location.getAttributeIndex());
    }

    @Override
    public IFeature getFeature(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getFeature(name);
    }

    @Override
    public IFeatureCollection getFeatureCollection(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getFeatureCollection(location.getAttributeIndex());
    }

    @Override
    public IFeatureCollection getFeatureCollection(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getFeatureCollection(name);
    }

    @Override
    public IMultiFeatureCollection getMultiFeatureCollection(final int index)
    {
        final AttributeLocation location = getLocation(index);
        return location.getFeature().getMultiFeatureCollection(location.getAttributeIndex());
    }

    @Override
    public IMultiFeatureCollection getMultiFeatureCollection(final String name)
    {
        final AttributeLocation location = getLocation(name);
        return location.getFeature().getMultiFeatureCollection(name);
    }

    /**
     * Every mutator throws UnsupportedOperationException before resolving its argument, so an
     * out-of-range index or unknown name is never reported by a setter.
     */
    public void setNull(final int index)
    {
        throw new UnsupportedOperationException();
    }

    public void setNull(final String name)
    {
        throw new UnsupportedOperationException();
    }

    public void setBoolean(final int index, final boolean value)
    {
        throw new UnsupportedOperationException();
    }

    public void setBoolean(final String name, final boolean value)
    {
        throw new UnsupportedOperationException();
    }

    public void setInt(final int index, final int value)
    {
        throw new UnsupportedOperationException();
    }

    public void setInt(final String name, final int value)
    {
        throw new UnsupportedOperationException();
    }

    public void setShort(final int index, final short value)
    {
        throw new UnsupportedOperationException();
    }

    public void setShort(final String name, final short value)
    {
        throw new UnsupportedOperationException();
    }

    public void setLong(final int index, final long value)
    {
        throw new UnsupportedOperationException();
    }

    public void setLong(final String name, final long value)
    {
        throw new UnsupportedOperationException();
    }

    public void setFloat(final int index, final float value)
    {
        throw new UnsupportedOperationException();
    }

    public void setFloat(final String name, final float value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDouble(final int index, final double value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDouble(final String name, final double value)
    {
        throw new UnsupportedOperationException();
    }

    public void setString(final int index, final String value)
    {
        throw new UnsupportedOperationException();
    }

    public void setString(final String name, final String value)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws without reaching the owning member, so that member's geometry is left unchanged.
     */
    @Override
    public void setFeatureGeometry(final int index, final IFeatureGeometry value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFeatureGeometry(final String name, final IFeatureGeometry value)
    {
        throw new UnsupportedOperationException();
    }

    public void setStyle(final int index, final IStyle value)
    {
        throw new UnsupportedOperationException();
    }

    public void setStyle(final String name, final IStyle value)
    {
        throw new UnsupportedOperationException();
    }

    public void setRasterDataset(final int index, final IRasterDataset value)
    {
        throw new UnsupportedOperationException();
    }

    public void setRasterDataset(final String name, final IRasterDataset value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDate(final int index, final MIDate value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDate(final String name, final MIDate value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDateTime(final int index, final MIDateTime value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDateTime(final String name, final MIDateTime value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDateTimeZone(final int index, final MIDateTimeZone value)
    {
        throw new UnsupportedOperationException();
    }

    public void setDateTimeZone(final String name, final MIDateTimeZone value)
    {
        throw new UnsupportedOperationException();
    }

    public void setTime(final int index, final MITime value)
    {
        throw new UnsupportedOperationException();
    }

    public void setTime(final String name, final MITime value)
    {
        throw new UnsupportedOperationException();
    }

    public void setTimespan(final int index, final MITimespan value)
    {
        throw new UnsupportedOperationException();
    }

    public void setTimespan(final String name, final MITimespan value)
    {
        throw new UnsupportedOperationException();
    }

    public void setChar(final int index, final char value)
    {
        throw new UnsupportedOperationException();
    }

    public void setChar(final String name, final char value)
    {
        throw new UnsupportedOperationException();
    }

    public void setByte(final int index, final byte value)
    {
        throw new UnsupportedOperationException();
    }

    public void setByte(final String name, final byte value)
    {
        throw new UnsupportedOperationException();
    }

    public void setBinary(final int index, final byte[] value)
    {
        throw new UnsupportedOperationException();
    }

    public void setBinary(final String name, final byte[] value)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws even though getFeature works, so nested features can be read through the aggregate
     * but not replaced.
     */
    public void setFeature(final int index, final IFeature value)
    {
        throw new UnsupportedOperationException();
    }

    public void setFeature(final String name, final IFeature value)
    {
        throw new UnsupportedOperationException();
    }

    public void setFeatureCollection(final int index, final IFeatureCollection value)
    {
        throw new UnsupportedOperationException();
    }

    public void setFeatureCollection(final String name, final IFeatureCollection value)
    {
        throw new UnsupportedOperationException();
    }

    public void setMultiFeatureCollection(final int index, final IMultiFeatureCollection value)
    {
        throw new UnsupportedOperationException();
    }

    public void setMultiFeatureCollection(final String name, final IMultiFeatureCollection value)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null as the key; the members' keys are not combined or exposed through the
     * aggregate.
     */
    @Override
    public IKey getKey()
    {
        return null;
    }
}
