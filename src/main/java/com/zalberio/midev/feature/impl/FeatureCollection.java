/*
 * Keeps features that share one feature schema in an in-memory list, in insertion order. add
 * accepts only features whose metadata matches m_featureMetadata under
 * FeatureMetadataComparator.STRICT, and it stores a copy of a transient feature instead of the
 * feature itself. addAll and removeAll walk another collection's iterator and always dispose of
 * it. The inner FeatureIterator reads the live list by position, so changes to the list during a
 * walk show up in it.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.compare.FeatureMetadataComparator;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@PublicAPI
public class FeatureCollection implements IFeatureCollection{
	// Necessary - Corresponds to a specific IFeatureMetaData object
	final private FeatureCollectionMetadata m_collectionMetadata;
	/**
	 * The schema every added feature must match.
	 */
	final private IFeatureMetadata m_featureMetadata;

	/**
	 * Allows duplicates: the same feature added twice is stored twice.
	 */
	final private List<IFeature> m_features = new ArrayList<IFeature>();

	// optional
	final private String m_description;
	final private Collection<String> m_names;

	// optional
	final private Metadata m_metadata;

	/**
	 * Construct an empty feature collection.
	 */
	public FeatureCollection(String description, IFeatureMetadata featureMetadata, Collection<String> names, Metadata metadata){
		// Only the feature schema is required; description, names and custom metadata may be null.
		ArgumentValidator.assertNotNullReference("featureMetadata", featureMetadata);

		m_description = description;
		m_names = names;
		m_metadata = metadata; 
		m_featureMetadata = featureMetadata;
		// Built last, from the same description, names and metadata given to this constructor, and
		// with a reference back to this collection.
		m_collectionMetadata = new FeatureCollectionMetadata(this, m_description, m_names, m_metadata);
	}

	public FeatureCollection(String description, IFeatureMetadata featureMetadata){
		this(description, featureMetadata, null, null);
	}

	public FeatureCollection(IFeatureMetadata featureMetadata){
		this(null, featureMetadata, null, null);
	}

	public Collection<String> getNames() {
		return m_names;
	}

	public String getDescription() {
		return m_description;
	}

	public Metadata getCustomMetadata() {
		return m_metadata;
	}

	/**
	 * The list's int size widened to long.
	 */
	public long getCount() {
		return m_features.size();
	}

	/**
	 * Positions run from 0 to getCount() minus 1; outside that, the list's
	 * IndexOutOfBoundsException is thrown.
	 */
	public IFeature get(int index){
		return m_features.get(index);
	}

	IFeatureMetadata getFeatureMetadata(){
		return m_featureMetadata;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#isReadOnly()
	 */
	@Override
	public boolean isReadOnly(){
		return false;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#iterator()
	 */
	@Override
	public IFeatureIterator iterator() {
		return new FeatureIterator();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#isTransient()
	 */
	@Override
	public boolean isTransient() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#getMetadata()
	 */
	@Override
	public IFeatureCollectionMetadata getMetadata() {
		return m_collectionMetadata;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#add(com.zalberio.midev.feature.IFeature)
	 */
	@Override
	public void add(IFeature feature) {
		// Rejects a feature whose schema differs from this collection's with
		// MetadataMismatchException, so every stored feature matches m_featureMetadata.
		if(!FeatureMetadataComparator.STRICT.equals(feature.getMetadata(), m_featureMetadata)){
			throw new MetadataMismatchException();
		}

		// A transient feature is replaced by its copy before storing; other features are stored as
		// the same object.
		if(feature.isTransient()){
			feature = feature.getCopy();
		}

		m_features.add(feature);
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#addAll(com.zalberio.midev.feature.IFeatureCollection)
	 */
	@Override
	public void addAll(IFeatureCollection features) {
		if(features == this){
			// Adding to itself iterates a snapshot. Walking the live list would keep finding the
			// features just appended, so the loop would not end. With 3 features, the snapshot
			// makes the result exactly 6.
			for(IFeature f : new ArrayList<IFeature>(m_features)){
				add(f);
			}
			return;
		}
		IFeatureIterator i = features.iterator();

		try{
			while(i.hasNext()){
				add(i.next());
			}
		}finally{
			// Disposed even when add throws on a mismatched feature; features added before that
			// point stay.
			i.dispose();
		}
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#remove(com.zalberio.midev.feature.IFeature)
	 */
	@Override
	public void remove(IFeature feature) {
		// Removes only the first entry equal to the feature; a duplicate added twice needs two
		// calls.
		m_features.remove(feature);
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#removeAll(com.zalberio.midev.feature.IFeatureCollection)
	 */
	@Override
	public void removeAll(IFeatureCollection features) {
		if(features == this){
			// Removing itself empties the list directly instead of removing from the list it is
			// iterating.
			clear();
			return;
		}
		IFeatureIterator i = features.iterator();

		try{
			while(i.hasNext()){
				remove(i.next());
			}
		}finally{
			i.dispose();
		}
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#clear()
	 */
	@Override
	public void clear() {
		m_features.clear();
	}


	/**
	 * Walks m_features by position with no check for changes, so features added during a walk are
	 * reached, and removals can skip entries.
	 */
	private class FeatureIterator implements IFeatureIterator {

		private void invalidIfDisposed(){
			if(m_disposed)
				throw new IllegalStateException("This operation cannot be used on a disposed iterator");
		}

		/**
		 * -1 means before the first feature; next increments first, so its first call reads index
		 * 0.
		 */
		private int m_index = -1;
		private boolean m_disposed = false;

		/* (non-Javadoc)
		 * @see com.zalberio.midev.feature.IFeatureIterator#next()
		 */
		public IFeature next() {
			invalidIfDisposed();
			++m_index;
			// Past the end, this throws the list's IndexOutOfBoundsException; call hasNext first.
			return m_features.get(m_index);
		}

		/* (non-Javadoc)
		 * @see com.zalberio.midev.feature.IFeatureIterator#hasNext()
		 */
		public boolean hasNext() {
			invalidIfDisposed();
			// With 2 features: true at -1 and 0, false at 1.
			return m_index + 1 < m_features.size();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		/* (non-Javadoc)
		 * @see com.zalberio.midev.feature.IFeatureIterator#isTransient()
		 */
		public boolean isTransient() {
			return false;
		}

		/* (non-Javadoc)
		 * @see com.zalberio.midev.feature.IFeatureIterator#dispose()
		 */
		public void dispose() {		
			// After this, next and hasNext throw IllegalStateException; isDisposed still works.
			m_disposed = true;
		}

		/* (non-Javadoc)
		 * @see com.zalberio.midev.feature.IFeatureIterator#isDisposed()
		 */
		public boolean isDisposed() {
			return m_disposed;
		}
	}

}
