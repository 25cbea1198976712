package com.zalberio.midev.util;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AppendableFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.ClosestPoints;
import com.zalberio.midev.geometry.operations.GeometryOperations;

import java.util.ArrayList;
import java.util.List;

/**
 * A cursor created by decorating a contained cursor on features. For each
 * contained feature adds 2 attributes, the 'table' point and the 'geometry'
 * point, which specify the points on the table feature and the second
 * feature geometry respectively which yield the closest distance
 * between the two geometries.
 * The representation of the two added attributes can be specified as attribute names, but if they are not, the defaults
 * of "TablePoint" and "GeometryPoint" respectively will be used.
 * The geometry passed by the user is converted, if necessary, to the coord sys of the contained cursor's geometry
 * when the first feature is read.
 *
 * Example usage :
 *
 * NearestPointsCursor nearestCursor = new NearestPointsCursor(cursor,new Point(7,6,null),geometryName,null,null)
 * while(nearestCursor.hasNext()){
 *   IFeature feature = nearestCursor.next();
 *      IAttributeValue geomPoint = feature.getAttributeValue('GeometryPoint')
 * }
 */

public final class NearestPointsCursor implements ICursor {

      /**
       * the attribute definition collection representing all the attribute definitions for the new cursor to be created
       */
      private final AttributeDefinitionCollection m_attributeDefinitionCollection;

      /**
       * a list for keeping all the attribute definitions for the two new attributes
       */
      private final List<IAttributeDefinition> m_attributeDefs;

      /**
       * the delegated cursor
       */
      private ICursor m_cursor = null;

      /**
       * the name of the geometry in the contained features, and the geometry against which we calculate the closest points
       * for each of the cursor's contained features
       */
      private String m_geomName = null;
      /**
       * Target geometry; replaced once by a copy in the contained features' coord sys on the first
       * feature read, so later features reuse the converted geometry.
       */
      private IGeometry m_geom = null;

      /**
       * Set after the first conversion; the coord sys is taken from the first feature only, so all
       * features are assumed to share it.
       */
      private boolean m_csysIsChecked = false;

      /**
       * a default cursor support contract
       */
      private final CursorSupport m_cursorSupport;


      /**
       * A cursor created by decorating a contained cursor on features. For each
       * contained feature adds 2 attributes, the 'table' point and the 'geometry'
       * point, which specify the points on the table feature and the second
       * feature geometry respectively which yield the closest distance
       * between the two geometries.
       * @param cursor an ICursor representing a series of features the geometry of which will be used for calculating
       * the closest points
       * @param targetGeom the geometry against which we calculate the closest points for each of the features in the cursor
       * @param geomName the name of the geometry in the cursor on which we calculate the closest points
       * @param tablePointAttributeName a name for the attribute which will keep the closest point on the table feature geometry
       * @param geomPointAttributeName a name for the attribute which will keep the closest point on the passed target geometry
       */
      public NearestPointsCursor(final ICursor cursor, final IFeatureGeometry targetGeom, final String geomName, final String tablePointAttributeName, final String geomPointAttributeName ){
            m_geomName = geomName;
            m_geom = targetGeom;
            m_cursor = cursor;
            // A null name falls back to the default; the two names are not checked against each
            // other or against existing attributes of the contained cursor.
            final String tablePointName = tablePointAttributeName == null ? "TablePoint" : tablePointAttributeName;
            // Both point attributes take their spatial info from the target geometry as passed,
            // before any coord sys conversion done later in addDistancePoints.
            final IAttributeDefinition tablePointAttributeDef = AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(tablePointName, targetGeom.getSpatialInfo());


            final String geometryPointName = geomPointAttributeName == null ? "GeometryPoint" : geomPointAttributeName;
            final IAttributeDefinition geometryPointAttributeDef = AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(geometryPointName, targetGeom.getSpatialInfo());
            // Order matters: the table point definition comes first, matching the order in which
            // addDistancePoints appends the values.
            m_attributeDefs = new ArrayList<IAttributeDefinition>(2);
            m_attributeDefs.add(tablePointAttributeDef);
            m_attributeDefs.add(geometryPointAttributeDef);

            // The contained cursor's definitions followed by the two new ones, in the same order
            // as the appended values of each returned feature.
            m_attributeDefinitionCollection = new AttributeDefinitionCollection(cursor.getAttributeDefinitions());
            m_attributeDefinitionCollection.add(tablePointAttributeDef);
            m_attributeDefinitionCollection.add(geometryPointAttributeDef);

            m_cursorSupport = new CursorSupport(this);

      }

      /**
       * @see com.zalberio.midev.data.ICursor#getAttributeDefinitions()
       */
      @Override
      public AttributeDefinitionCollection getAttributeDefinitions()
      {
            m_cursorSupport.assertNotDisposed();
            return m_attributeDefinitionCollection;
      }

      /**
       * @see com.zalberio.midev.data.ICursor#hasPrevious()
       */
      @Override
      public boolean hasPrevious()
      {
            m_cursorSupport.assertNotDisposed();
            return m_cursor.hasPrevious();
      }

      /**
       * @see com.zalberio.midev.data.ICursor#isRewindable()
       */
      @Override
      public boolean isRewindable()
      {
            m_cursorSupport.assertNotDisposed();
            return m_cursor.isRewindable();
      }

      /**
       * @see com.zalberio.midev.data.ICursor#isScrollable()
       */
      @Override
      public boolean isScrollable()
      {
            m_cursorSupport.assertNotDisposed();
            return m_cursor.isScrollable();
      }

      /**
       * @see com.zalberio.midev.data.ICursor#previous()
       */
      @Override
      public IFeature previous()
      {
            // assertHasPrevious is expected to check disposal too, since no separate
            // assertNotDisposed call is made here.
            m_cursorSupport.assertHasPrevious();
            final IFeature feature = m_cursor.previous();
            return addDistancePoints(feature);
      }

      /**
       * @see com.zalberio.midev.data.ICursor#next()
       */
      @Override
      public IFeature next()
      {
            m_cursorSupport.assertHasNext();
            final IFeature feature = m_cursor.next();
            return addDistancePoints(feature);
      }

      /**
       * @see com.zalberio.midev.data.ICursor#rewind()
       */
      @Override
      public void rewind()
      {
            m_cursorSupport.assertNotDisposed();
            m_cursor.rewind();
      }

      /**
       * @see com.zalberio.midev.data.ICursor#dispose()
       */
      @Override
      public void dispose()
      {
            // Marked disposed first so later calls fail even though the contained cursor reference
            // is dropped.
            m_cursorSupport.setDisposed(true);
            // The contained cursor is disposed only if it is not already disposed; the reference
            // is cleared only in that case.
            if (m_cursor != null && !m_cursor.isDisposed()) {
                  m_cursor.dispose();
                  m_cursor = null;
            }
      }

      /**
       * @see com.zalberio.midev.data.ICursor#isDisposed()
       */
      @Override
      public boolean isDisposed()
      {
            return m_cursorSupport.isDisposed();
      }

      /**
       * @see com.zalberio.midev.data.ICursor#remove()
       */
      @Override
      public void remove()
      {
            m_cursorSupport.assertNotDisposed();
            throw new UnsupportedOperationException();
      }

      /**
       * Check features are transient.
       * 
       * @return always false
       */
      @Override
      public boolean isTransient()
      {
          // Each returned feature is a new AppendableFeature wrapping the contained one, so this
          // cursor reports non-transient features.
          m_cursorSupport.assertNotDisposed();
          return false;
      }

      /**
       * @see com.zalberio.midev.data.ICursor#hasNext()
       */
      @Override
      public boolean hasNext() {
            m_cursorSupport.assertNotDisposed();
            return m_cursor.hasNext();
      }

      /**
       * Adds two additional attributes to the passed IFeature, with the two points
       * on the passed geometry and the contained target geometry respectively that will yield the shortest distance
       * between the two. The attribute names of these attributes were passed inside the constructor.
       * @param feature a feature on which we add two new attributes - the points 
       * @return the feature with the two point attributes appended
       */
      private IFeature addDistancePoints(final IFeature feature) {

            // Throws or yields null if the feature has no geometry named m_geomName; no check is
            // made here.
            final IFeatureGeometry currentGeom = feature.getFeatureGeometry(m_geomName);
            if(!m_csysIsChecked){
                  m_geom = GeometryUtilities.convertIfNecessary(m_geom, currentGeom.getCoordSys());
                  m_csysIsChecked = true;
            }
            // The target geometry is the first argument and the feature geometry the second, so
            // the second point lies on the table feature.
            final ClosestPoints closestPoints = GeometryOperations.closestPoints(m_geom, currentGeom);
            final List<IAttributeValue> attributes = new ArrayList<IAttributeValue>(2) ;
            // The points are found in the feature coord sys and returned in the coord sys their
            // attribute definitions declare, the target's as passed.
            final CoordSys coordSys = ((IGeometryAttributeDefinition) m_attributeDefs.get(0)).getSpatialInfo().getCoordSys();
            // Second point (on the table feature) goes to the table point attribute, first point
            // (on the target) to the geometry point attribute, matching m_attributeDefs order.
            attributes.add(new AllType(GeometryUtilities.convertIfNecessary(closestPoints.getSecondPoint(), coordSys)));
            attributes.add(new AllType(GeometryUtilities.convertIfNecessary(closestPoints.getFirstPoint(), coordSys)));

            return new AppendableFeature(feature, m_attributeDefs, attributes);
      }
}
