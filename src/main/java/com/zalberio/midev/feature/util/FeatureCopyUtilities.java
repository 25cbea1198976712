package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.impl.MultiFeatureCollection;
import com.zalberio.midev.feature.impl.ReadOnlyFeature;
import com.zalberio.midev.metadata.Metadata;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Utility class defining copy methods for Features, FeatureCollections and MultiFeatureCollections backed by
 * any implementation, using only the abstract interfaces' getters/setters.
 *
 */
public final class FeatureCopyUtilities
{
	private FeatureCopyUtilities()
	{
		//NOP
	}

	/**
	 * Builds a Feature from the given metadata, with the same key and description, then copies
	 * every attribute deeply through two reused proxies. src must have at least as many attributes
	 * as meta defines, because the loop indexes src by meta's count.
	 */
	private static IFeature newFeature(IFeature src, IFeatureMetadata meta)
	{
		Feature feature = new Feature(meta, src.getKey());
		feature.setDescription(src.getDescription());
	
		FeatureAttributeValue srcFav = new FeatureAttributeValue();
		FeatureAttributeValue dstFav = new FeatureAttributeValue();
	
		for (int i = 0; i < meta.getAttributeDefinitions().size(); i++)
		{
			srcFav.set(src, i);
			dstFav.set(feature, i);
	
			// Deep copy, so the new feature shares no mutable attribute values with src.
			dstFav.setValue(srcFav, true);
		}
	
		// Names are added after the attributes are copied. The new Feature's getNames() must
		// return a modifiable collection for this to work.
		feature.getNames().addAll(src.getNames());
		
		// The copy is filled while still writable, then wrapped, so a read-only source produces a
		// read-only result.
		return src.isReadOnly() ? new ReadOnlyFeature(feature) : feature;
	}

	/**
	 * make a deep copy of the given feature.
	 *
	 * @param src the feature to copy
	 * @return the new copy, built from the metadata of the source feature; read-only if the source is read-only
	 */
	public static IFeature newFeature(IFeature src)
	{
		return newFeature(src, src.getMetadata());
	}

	/**
	 * Deep copy of a collection. Names and metadata are copied into fresh containers, and each
	 * feature is rebuilt against the source's collection metadata. A null names set or null
	 * metadata on the source becomes an empty one. Names go into a HashSet, so duplicate names
	 * collapse and their order is not kept.
	 */
	public static IFeatureCollection newFeatureCollection(IFeatureCollection src)
	{
		IFeatureCollectionMetadata srcMeta = src.getMetadata();
		Collection<String> names = new HashSet<>();
		if(null != srcMeta.getNames())
		{
			names.addAll(srcMeta.getNames());
		}
		Metadata metadata = new Metadata();
		if(null != srcMeta.getMetadata())
		{
			metadata.putAll(srcMeta.getMetadata());
		}
		// The source metadata object itself is passed along, not copied.
		FeatureCollection fc = new FeatureCollection(srcMeta.getDescription(), srcMeta, names, metadata);

		IFeatureIterator i = src.iterator();
		try
		{
			while (i.hasNext())
			{
				IFeature srcFeat = i.next();
				// Uses the collection's metadata rather than each feature's own, so every copied
				// feature follows the collection schema.
				IFeature dstFeat = newFeature(srcFeat, srcMeta);
				fc.add(dstFeat);
			}
		}
		finally
		{
			// Disposes the iterator even when a copy or add throws partway through.
			i.dispose();
		}
		return fc;
	}

	/**
	 * create a MultiFeatureCollection which is independent from the given one by
	 * copying each child collection
	 *
	 * @param src the original MultiFeatureCollection
	 * @return a new MultiFeatureCollection containing copies of the children of the old one
	 */
	public static IMultiFeatureCollection newMultiFeatureCollection(IMultiFeatureCollection src)
	{
		String s = src.getMetadata().getDescription();
		Collection<String> names = new HashSet<>();
		Metadata md = new Metadata();

		if( null != src.getMetadata().getNames())
		{
			names.addAll(src.getMetadata().getNames());
		}

		if( null != src.getMetadata().getMetadata())
		{
			md.putAll(src.getMetadata().getMetadata());
		}

		// Each child collection is deep copied on its own through newFeatureCollection; names and
		// metadata follow the same null-to-empty rule.
		MultiFeatureCollection result = new MultiFeatureCollection(s, names, md);

		Iterator<IFeatureCollection> i = src.iterator();
		while(i.hasNext())
		{
			IFeatureCollection fc = i.next();
			IFeatureCollection newFC = FeatureCopyUtilities.newFeatureCollection(fc);
			result.add(newFC);
		}
		return result;
	}

}
