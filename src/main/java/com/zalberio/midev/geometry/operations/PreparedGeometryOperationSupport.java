/*
 * Runs a binary operation on two IGeometry values by converting both to JTS and delegating to an
 * IPreparedGeometryOperation. For non-transient inputs, the last first and second objects are kept
 * by reference along with their conversions, and the first also as a prepared geometry, so
 * repeated calls with the same objects skip conversion. Each instance holds this cache between
 * calls.
 */
package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import java.util.Objects;

/**
 * Handles geometries for binary operations between JTS and S2
 * geometries.
 */
public final class PreparedGeometryOperationSupport<T> 
{
	private final IPreparedGeometryOperation<T> m_geometryOperation;

	private IGeometry m_prevFirst;
	private Geometry m_prevJtsFirst;
	private PreparedGeometry m_prevJtsPreparedFirst;
	private IGeometry m_prevSecond;
	private Geometry m_prevJtsSecond;
	/**
	 * Holds the coordinate system the cached second geometry was converted into, which was the
	 * first geometry's at that time.
	 */
	private Object m_prevSecondCoordSys;

	/**
	 * Creates a new instance around a specific implementation.
	 * @param geometryOperation the operation to perform
	 */
	public PreparedGeometryOperationSupport(IPreparedGeometryOperation<T> geometryOperation) 
	{
		m_geometryOperation = geometryOperation;
	}

	public T doOperation(IGeometry first, IGeometry second) 
	{
		// Conversions of non-transient geometries are cached for reuse by the next call
		Geometry jtsFirst;
		PreparedGeometry jtsPreparedFirst;
		if (first.isTransient()) 
		{
			jtsFirst = JTSGeometryConvertor.convert(first);
			jtsPreparedFirst = null;
		} 
		else if (first == m_prevFirst)
		{
			jtsFirst = m_prevJtsFirst;
			jtsPreparedFirst = m_prevJtsPreparedFirst;
		}
		else 
		{
			m_prevFirst = first;
			m_prevJtsFirst = JTSGeometryConvertor.convert(first);
			m_prevJtsPreparedFirst = JTSGeometryConvertor.createPreparedGeometry(m_prevJtsFirst);
			jtsFirst = m_prevJtsFirst;
			jtsPreparedFirst = m_prevJtsPreparedFirst;
		}

		Geometry jtsSecond;
		if (second.isTransient()) 
		{
			// The second geometry is brought into the first's coordinate system before JTS
			// conversion, so both JTS geometries share one system.
			second = GeometryUtilities.convertIfNecessary(second, first.getCoordSys());
			jtsSecond = JTSGeometryConvertor.convert(second);
		}
		else if (second == m_prevSecond && Objects.equals(first.getCoordSys(), m_prevSecondCoordSys)) 
		{
			jtsSecond = m_prevJtsSecond;
		}
		else 
		{
			m_prevSecond = second;
			m_prevSecondCoordSys = first.getCoordSys();
			second = GeometryUtilities.convertIfNecessary(second, first.getCoordSys());
			m_prevJtsSecond = JTSGeometryConvertor.convert(second);
			jtsSecond = m_prevJtsSecond;
		}
		// Null only when the first geometry is transient, which selects the unprepared overload.
		if (jtsPreparedFirst == null) 
		{
			return m_geometryOperation.doOperation(jtsFirst, jtsSecond, first.getSpatialInfo());
		} 
		else 
		{
			return m_geometryOperation.doOperation(jtsPreparedFirst, jtsSecond, first.getSpatialInfo());
		}
	}
}
