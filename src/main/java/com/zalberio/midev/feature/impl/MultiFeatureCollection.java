/*
 * Groups feature collections into an ordered, duplicate-free set and exposes them through a
 * read-only iterator and a metadata view. The metadata is an inner object that reads the live set
 * size for its count, so add, remove and clear show up in getCount at once. Because the metadata
 * field is transient, custom serialization writes its description, names and metadata after the
 * default fields. On reading, it rebuilds the inner object from those three values, which must be
 * read in the order they were written.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureCollectionIterator;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.IMultiFeatureCollectionMetadata;
import com.zalberio.midev.metadata.Metadata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class MultiFeatureCollection
    implements IMultiFeatureCollection
{
    /**
     * LinkedHashSet keeps insertion order for iteration and ignores a second add of an equal
     * collection, so each collection counts once.
     */
    private Set<IFeatureCollection> m_featureCollections = new LinkedHashSet<IFeatureCollection>();

    /**
     * Skipped by default serialization. writeObject and readObject carry its contents and rebuild
     * it.
     */
    private transient MultiFeatureCollectionMetadata m_meta;

    @SuppressWarnings({ "UnusedDeclaration" })
    public MultiFeatureCollection()
    {
        // Passes all nulls, leaving the description null and the names and metadata defaulted.
        this(null, null, null);
    }

    @SuppressWarnings({ "UnusedDeclaration" })
    public MultiFeatureCollection(String description, Collection<String> names, Metadata metadata)
    {
        m_meta = new MultiFeatureCollectionMetadata(description, names, metadata);
    }

    @Override
    public IMultiFeatureCollectionMetadata getMetadata()
    {
        return m_meta;
    }

    @Override
    public boolean isTransient()
    {
        return false;
    }

    @Override
    public IFeatureCollectionIterator iterator()
    {
        // Wraps the set's iterator so callers can walk the collections but cannot remove through
        // it.
        return new FeatureCollectionIterator(m_featureCollections.iterator());
    }

    @Override
    public void add(IFeatureCollection featureCollection)
    {
        m_featureCollections.add(featureCollection);
    }

    @Override
    public void remove(IFeatureCollection featureCollection)
    {
        m_featureCollections.remove(featureCollection);
    }

    /**
     * Removes all feature collections from this collection.
     *
     */
    @Override
    public void clear()
    {
        m_featureCollections.clear();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        // Written after the default fields in the order description, names, metadata. readObject
        // must read them in that same sequence.
        out.writeObject(m_meta.getDescription());
        out.writeObject(m_meta.getNames());
        out.writeObject(m_meta.getMetadata());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        String desc = (String)in.readObject();
        @SuppressWarnings({ "unchecked" })
        Collection<String> names = (Collection<String>)in.readObject();
        Metadata meta = (Metadata)in.readObject();
        // Recreated here because the transient field is null after default deserialization;
        // without this, getMetadata would return null.
        m_meta = new MultiFeatureCollectionMetadata(desc, names, meta);
    }

    private static class FeatureCollectionIterator
        implements IFeatureCollectionIterator
    {
        private final Iterator<IFeatureCollection> m_baseCollectionItr;

        public FeatureCollectionIterator(Iterator<IFeatureCollection> baseCollectionItr)
        {
            m_baseCollectionItr = baseCollectionItr;
        }

        @Override
        public boolean hasNext()
        {
            return m_baseCollectionItr.hasNext();
        }

        @Override
        public IFeatureCollection next()
        {
            return m_baseCollectionItr.next();
        }

        @Override
        public void remove()
        {
            // Removal through this iterator is always rejected; callers must use the enclosing
            // collection's remove instead.
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isTransient()
        {
            return false;
        }
    }

    /**
     * Not static, so getCount can read the enclosing set directly instead of keeping a separate
     * counter.
     */
    private class MultiFeatureCollectionMetadata
        implements IMultiFeatureCollectionMetadata
    {
        private final String m_description;
        private final Collection<String> m_names;
        private final Metadata m_metadata;

        private MultiFeatureCollectionMetadata(String description, Collection<String> names, Metadata metadata)
        {
            m_description = description;
            // A null names collection becomes an empty HashSet and null metadata becomes a new
            // Metadata, so neither getter returns null.
            m_names = names == null ? new HashSet<String>() : names;
            m_metadata = metadata == null ? new Metadata() : metadata;
        }

        @Override
        public boolean isCountKnown()
        {
            return true;
        }

        @Override
        public long getCount()
        {
            return m_featureCollections.size();
        }

        @Override
        public Collection<String> getNames()
        {
            return m_names;
        }

        @Override
        public String getDescription()
        {
            return m_description;
        }

        @Override
        public Metadata getMetadata()
        {
            return m_metadata;
        }
    }
}
