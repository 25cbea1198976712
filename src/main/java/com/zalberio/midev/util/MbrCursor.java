/*
 * Wraps a cursor produced by an aggregating search. In each feature returned by next or previous,
 * it replaces the geometry of every select-list item aggregated with MBR by a Rectangle spanning
 * that geometry's envelope. The aliases of those items are gathered once, in the constructor. The
 * feature is changed in place and then returned, so the object the base cursor handed out carries
 * the rectangle. All other calls are passed unchanged to the base cursor.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.impl.Rectangle;
import com.zalberio.midev.language.aggregation.AggregatingOperation;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.aggregation.AggregatingSelectList;

import java.util.ArrayList;
import java.util.List;

/**
 * A cursor that will turn the MBR attribute geometry to a {@link com.zalberio.midev.geometry.impl.Rectangle}.
 */
public final class MbrCursor implements ICursor
{
	private final ICursor m_baseCursor;
    /**
     * Aliases of the MBR-aggregated select items, in select-list order. When no item uses MBR the
     * list is empty and features pass through untouched.
     */
    private final List<String> m_mbrAttributes;
	
	public MbrCursor(final ICursor cursor, final AggregatingSearch aggregateSearch)
	{
        ArgumentValidator.assertNotNullReference("cursor", cursor);
        ArgumentValidator.assertNotNullReference("aggregateSearch", aggregateSearch);

        m_baseCursor = cursor;
		m_mbrAttributes = createMbrAttributes(aggregateSearch);
	}
    
    /**
     * Matches on the aggregating operation and keeps the alias, since the alias is the attribute
     * name in the result features. For example, a select list with one non-MBR item and an MBR
     * item aliased "box" yields just ["box"].
     */
    private List<String> createMbrAttributes(final AggregatingSearch aggregateSearch)
    {
        AggregatingSelectList aggregatingSelectList = aggregateSearch.getSelectList();
        // Sized for one entry; the list grows if more items match.
        List<String> mbrAliasNamesList = new ArrayList<String>(1);
        for(AggregatingQueryAttribute aggregatingQueryAttribute : aggregatingSelectList)
        {
            if(aggregatingQueryAttribute.getAggregatingOperation() == AggregatingOperation.MBR)
            {
                mbrAliasNamesList.add(aggregatingQueryAttribute.getAlias());
            }
        }
        return mbrAliasNamesList;
    }

	/**
	 * If an MBR geometry is returned for a query attribute, then
	 * a {@link Rectangle} is return with the same bounds.
	 */
    public IFeature next()
	{
        IFeature feature = m_baseCursor.next();
        changeGeometry(feature);
		return feature;
    }

    private void changeGeometry(IFeature feature)
    {
        for(String mbrAttribute : m_mbrAttributes)
        {
            // Null attributes are skipped, so getFeatureGeometry is only called where a value is
            // present.
            if(!feature.isNull(mbrAttribute))
            {
                IFeatureGeometry featureGeometry = feature.getFeatureGeometry(mbrAttribute);
                Envelope envelope = featureGeometry.getEnvelope();
                // The Rectangle keeps the envelope's spatial info and its lower-left and
                // upper-right corners, so the coordinate system and bounds are unchanged.
                Rectangle rectangle = new Rectangle(
                    envelope.getSpatialInfo(), envelope.getLowerLeft(), envelope.getUpperRight());
                feature.setFeatureGeometry(mbrAttribute, rectangle);
            }
        }
    }

    public void dispose()
	{
        m_baseCursor.dispose();
    }

	public boolean isDisposed()
	{
        return m_baseCursor.isDisposed();
    }

	public boolean isTransient()
	{
        return m_baseCursor.isTransient();
    }

	public boolean hasNext()
	{
        return m_baseCursor.hasNext();
    }

	public void remove()
	{
        m_baseCursor.remove();
    }

	public AttributeDefinitionCollection getAttributeDefinitions()
	{
        return m_baseCursor.getAttributeDefinitions();
    }

	public boolean isScrollable()
	{
        return m_baseCursor.isScrollable();
    }

	public boolean hasPrevious()
	{
        return m_baseCursor.hasPrevious();
    }

	public IFeature previous()
	{
        // Moving backwards applies the same conversion as next, so features look the same in both
        // directions.
        IFeature feature = m_baseCursor.previous();
        changeGeometry(feature);
		return feature;
    }

	public boolean isRewindable()
	{
        return m_baseCursor.isRewindable();
    }

	public void rewind()
	{
        m_baseCursor.rewind();
    }
}
