/*
 * Wraps another cursor, passes navigation through to it, and returns each feature with one extra
 * double attribute holding its distance from a fixed geometry. The distance uses the feature
 * geometry named by the geometry name and is converted to the given linear unit. The reported
 * attribute definitions are the wrapped cursor's plus the new column at the end. The fixed
 * geometry is converted once, to the coordinate system of the first feature read. Disposing this
 * cursor also disposes the wrapped one.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AppendableFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.CursorSupport;

import java.util.Collections;
import java.util.List;

/**
 * FilterCursor appends a distance attribute onto a cursor. 
 */
public final class DistanceAppendFilterCursor implements ICursor
{

	/**
	 * This holds the full definitions reported to callers, while m_attributeDefs below holds only
	 * the single distance definition attached to each feature.
	 */
	private final AttributeDefinitionCollection m_attributeDefinitionCollection;
	private final List<IAttributeDefinition> m_attributeDefs;
	private ICursor m_cursor = null;
	private LinearUnit m_unit = null;
	private String m_geomName = null;
	private IGeometry m_geom = null;
	/**
	 * This is set after the first feature so the coordinate system conversion of m_geom happens
	 * only once.
	 */
	private boolean m_csysIsChecked= false;
	/**
	 * This tracks disposal and backs the assertions that open each public method.
	 */
	private final CursorSupport m_cursorSupport;

	public DistanceAppendFilterCursor(
		ICursor cursor, String columnName, LinearUnit unit, IGeometry geom, String geomName)
	{
		m_unit = unit;
		m_geomName = geomName;
		m_geom = geom;

		m_cursor = cursor;
		
		if (columnName == null)
		{
			// A null column name gives the column the default name "Distance".
			columnName = "Distance";
		}

		IAttributeDefinition distanceAttributeDef = AttributeDefinitionFactory.createDoubleAttributeDefinition(columnName);
		m_attributeDefs = Collections.singletonList(distanceAttributeDef);
		
		AttributeDefinitionCollection attributeDefinitionCollection = cursor.getAttributeDefinitions();
		List<IAttributeDefinition> list = attributeDefinitionCollection.toList();
		// The distance column is added last, after all of the wrapped cursor's attributes.
		list.add(distanceAttributeDef);
		m_attributeDefinitionCollection = new AttributeDefinitionCollection(list);
		
		m_cursorSupport = new CursorSupport(this);
	}

	
	
	/**
	 * @return
	 * @see com.zalberio.midev.data.ICursor#getAttributeDefinitions()
	 */
	public AttributeDefinitionCollection getAttributeDefinitions()
	{
		m_cursorSupport.assertNotDisposed();

		return m_attributeDefinitionCollection;
	}

	/**
	 * @return
	 * @see java.util.ListIterator#hasPrevious()
	 */
	public boolean hasPrevious()
	{
		m_cursorSupport.assertNotDisposed();

		return m_cursor.hasPrevious();
	}

	/**
	 * @return
	 * @see com.zalberio.midev.data.ICursor#isRewindable()
	 */
	public boolean isRewindable()
	{
		m_cursorSupport.assertNotDisposed();

		// Rewinding steps the wrapped cursor backwards, so it needs the wrapped cursor to be scrollable.
		return m_cursor.isScrollable();
	}

	/**
	 * @return
	 * @see com.zalberio.midev.data.ICursor#isScrollable()
	 */
	public boolean isScrollable()
	{
		m_cursorSupport.assertNotDisposed();

		return m_cursor.isScrollable();
	}

	/**
	 * @return
	 * @see java.util.ListIterator#previous()
	 */
	public IFeature previous()
	{
		m_cursorSupport.assertHasPrevious();

		// Features read in either direction pass through addDistance, so the extra value is
		// present whichever way the cursor moves.
		IFeature feature = m_cursor.previous();

		return addDistance(feature);
	}

	/**
	 * @return
	 * @see java.util.Iterator#next()
	 */
	public IFeature next()
	{
		m_cursorSupport.assertHasNext();

		IFeature feature = m_cursor.next();

		return addDistance(feature);

	}

	/**
	 * @see com.zalberio.midev.data.ICursor#rewind()
	 */
	public void rewind()
	{
		m_cursorSupport.assertNotDisposed();

		// Rewinding steps back one feature at a time until the start, and the features read on the
		// way are discarded without computing distances.
		while (m_cursor.hasPrevious())
		{
			m_cursor.previous();
		}
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#dispose()
	 */
	public void dispose()
	{
		// The flag is set first so later calls fail their not-disposed assertions.
		m_cursorSupport.setDisposed(true);

		// The wrapped cursor is disposed only if it is not already disposed.
		if (m_cursor != null && !m_cursor.isDisposed())
		{
			m_cursor.dispose();
			m_cursor = null;
		}
	}

	/**
	 * @return
	 * @see com.zalberio.midev.data.ICursor#isDisposed()
	 */
	public boolean isDisposed()
	{
		return m_cursorSupport.isDisposed();
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove()
	{
		m_cursorSupport.assertNotDisposed();

		// Removal is not supported, and after disposal the assertion above fails before this line.
		throw new UnsupportedOperationException();
	}

	/**
	 * @return
	 * @see com.zalberio.midev.data.ICursor#isTransient()
	 */
	public boolean isTransient()
	{
		m_cursorSupport.assertNotDisposed();

		// We are not a transient cursor
		return false;
	}

	/**
	 * @return
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext()
	{
		m_cursorSupport.assertNotDisposed();

		return m_cursor.hasNext();
	}

	private IFeature addDistance(IFeature feature)
	{
		IGeometry currentGeom = feature.getFeatureGeometry(m_geomName);
		if (m_csysIsChecked == false)
		{
			// The converted geometry replaces m_geom, so every later feature is measured against
			// it with no further coordinate system check.
			m_geom = GeometryUtilities.convertIfNecessary(m_geom, currentGeom.getCoordSys());
			m_csysIsChecked = true;
		}

		// The raw distance between the two geometries is converted to m_unit, and its numeric
		// value becomes the appended attribute.
		Length currentLength = Length.convert(GeometryOperations.distance(m_geom, currentGeom), m_unit);

		List<IAttributeValue> attrubtes = Collections.singletonList((IAttributeValue)new AllType(currentLength.getValue()));
		// The single value lines up with the single definition in m_attributeDefs, giving an
		// AppendableFeature that wraps the original feature.
		return new AppendableFeature(feature, m_attributeDefs, attrubtes);
	}
}
