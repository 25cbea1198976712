package com.zalberio.midev.data.engine;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.RenameAttributeDefinitionFilter;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AppendableFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.MappedFeature;
import com.zalberio.midev.feature.util.MappedFeatureMetadata;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.ClosestPoints;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.geometry.operations.distance.DistanceOp;
import com.zalberio.midev.language.filter.DistanceFilter;
import com.zalberio.midev.language.filter.DistanceFilterType;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.AttributeDefinitionFilterUtilities;
import com.zalberio.midev.util.CursorSupport;
import com.zalberio.midev.util.FilterEvaluator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Cursor that filters nearest features
 * <p>
 * This class is used to add the optional distance column that will be added to the resultant nearest FeatureCollection
 */
public final class NearestFilterCursor implements ICursor {

    /**
     * Append to a list the iterator of the filtered NearestFeature list given all the features in the cursor
     * @param cursor given search cursor
     * @param search given search
     * @param featureMetadata given feature metadata that will be mapped for every feature
     */
    public NearestFilterCursor(ICursor cursor, FilterSearch search, IFeatureMetadata featureMetadata) {
        // The source definitions are read here, before getRefinedCursor disposes the cursor.
        final AttributeDefinitionCollection attributeDefinitionCollection = cursor.getAttributeDefinitions();

        // get the list of attribute definitions (used to calculate AttributeDefinitionCollection for this filter cursor)
        final List<IAttributeDefinition> list = attributeDefinitionCollection.toList();

        // get the select list
        final SelectList selectList = search.getSelectList();

        // if the user chose to have a distance column
        if (((NearestFilter) search.getFilter()).getDistanceColumnName() != null) {
            final String columnName = ((NearestFilter) search.getFilter()).getDistanceColumnName();
            // create a convenience distance attribute definition
            m_distanceAttributeDef = AttributeDefinitionFactory.createDoubleAttributeDefinition(columnName);
            // add the distance column attribute definition to the list
            list.add(m_distanceAttributeDef);
            // add the distance column name to the select list to make sure that the metadata mapping contains the alias
            // for this column
            selectList.add(columnName);
        } else {
            m_distanceAttributeDef = null;
        }

        // add the optional table point column name attribute definition to the list
        // indicates the point on the feature that is the closest to the search geometry
        if (((NearestFilter) search.getFilter()).getTablePointColumnName() != null) {
            final String columnName = ((NearestFilter) search.getFilter()).getTablePointColumnName();
            // The point columns take the spatial info of the search geometry as given in the
            // filter, before any conversion.
            m_tablePointAttributeDef = AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(columnName,
                    ((NearestFilter) search.getFilter()).getSearchGeometry().getSpatialInfo());
            list.add(m_tablePointAttributeDef);
            selectList.add(columnName);
        } else {
            m_tablePointAttributeDef = null;
        }

        // add the optional geometry point column name attribute definition to the list
        // indicates the point on the search geometry that is the closest to the feature
        if (((NearestFilter) search.getFilter()).getGeometryPointColumnName() != null) {
            final String columnName = ((NearestFilter) search.getFilter()).getGeometryPointColumnName();
            m_geometryPointAttributeDef = AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(columnName,
                    ((NearestFilter) search.getFilter()).getSearchGeometry().getSpatialInfo());
            list.add(m_geometryPointAttributeDef);
            selectList.add(columnName);
        } else {
            m_geometryPointAttributeDef = null;
        }

        // if there were aliases or there are no aliases but the select list is shorter than the attribute list
        if (selectList.containsAlias() || (!selectList.containsAlias() && selectList.size() < list.size())) {
            // get the rename attribute definition filter
            RenameAttributeDefinitionFilter filter = AttributeDefinitionFilterUtilities
                    .createRenameAttributeDefinitionFilter(selectList, new AttributeDefinitionCollection(list));
            // create the AttributeDefinitionCollection
            m_attributeDefinitionCollection = filter.getAttributeDefinitionCollection();
            // map the existing metadata (NOT the nearest filter one) so that all alias names that
            // are column names select columns are mapped
            filter = AttributeDefinitionFilterUtilities.createRenameAttributeDefinitionFilter(selectList,
                    attributeDefinitionCollection);
            // because this contains ALL columns, just create a MappedFeatureMetadata from the
            // original column names to the collapsed column names
            m_featureMetadata = new MappedFeatureMetadata(filter, featureMetadata);
        } else {
            // otherwise make the AttributeDefinitionCollection from the list
            m_attributeDefinitionCollection = new AttributeDefinitionCollection(list);
        }
        // create the filtered list
        m_featureListIterator = getRefinedCursor(cursor, search);
        // create the cursor support
        m_cursorSupport = new CursorSupport(this);
    }

    /**
     * @inheritDoc
     */
    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() {
        m_cursorSupport.assertNotDisposed();
        return m_attributeDefinitionCollection;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean hasPrevious() {
        m_cursorSupport.assertNotDisposed();
        return m_featureListIterator.hasPrevious();
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isRewindable() {
        // The whole result is held in memory as a list, so the cursor can always rewind and
        // scroll.
        m_cursorSupport.assertNotDisposed();
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isScrollable() {
        m_cursorSupport.assertNotDisposed();
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public IFeature previous() {
        m_cursorSupport.assertNotDisposed();
        // hasPrevious also checks disposal, so a disposed cursor fails there rather than with
        // NoSuchElementException.
        if (hasPrevious()) {
            return m_featureListIterator.previous();
        } else {
            // throw exception
            throw new NoSuchElementException();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public IFeature next() {
        m_cursorSupport.assertNotDisposed();
        if (hasNext()) {
            return m_featureListIterator.next();
        } else {
            // throw exception
            throw new NoSuchElementException();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void rewind() {
        m_cursorSupport.assertNotDisposed();
        // while there are previous features
        while (m_featureListIterator.hasPrevious()) {
            // go to the previous feature
            m_featureListIterator.previous();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void dispose() {
        // The iterator is released here. Later calls that check assertNotDisposed fail before
        // touching the null iterator.
        m_featureListIterator = null;
        m_cursorSupport.setDisposed(true);
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isDisposed() {
        return m_cursorSupport.isDisposed();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void remove() {
        m_featureListIterator.remove();
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isTransient() {
        // Features come from the in-memory list and stay valid between calls, so they are not
        // transient.
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean hasNext() {
        m_cursorSupport.assertNotDisposed();
        return m_featureListIterator.hasNext();
    }

    /**
     * Returns the list iterator to the filtered cursor
     * @param cursor cursor to get the list iterator from
     * @param search search holding the nearest filter
     * @return list iterator to the filtered cursor
     */
    private ListIterator<NearestFeature> getRefinedCursor(final ICursor cursor, final FilterSearch search) {
        // get the nearest filter
        final NearestFilter filter = (NearestFilter) search.getFilter();
        FeatureAccumulator featureList;

        try {
            // get the index of the geometry attribute name column
            final int geometryColumnIndex = cursor.getAttributeDefinitions().indexOf(filter.getGeometryAttributeName());
            // transform the search geometry as necessary
            IFeatureGeometry geom = filter.getSearchGeometry();
            // The cast requires that the filter's geometry attribute name refers to a geometry
            // column of the source cursor. Any other column type throws ClassCastException.
            final IGeometryAttributeDefinition attributeDefinition =
                (IGeometryAttributeDefinition) cursor.getAttributeDefinitions().get(filter.getGeometryAttributeName());
            final CoordSys coordSys = attributeDefinition.getSpatialInfo().getCoordSys();
            // The search geometry is converted into the coordinate system of the table's geometry
            // column, so DistanceOp and closestPoints compare geometries in one system.
            geom = GeometryUtilities.convertIfNecessary(geom, coordSys);

            final Length distance = filter.getDistance();
            // create the feature accumulator
            featureList = new FeatureAccumulator(filter.getNumberOfCandidates(), distance,
                                                 filter.getReturnedDistanceUnit());
            final DistanceFilterType filterType = filter.getDistanceFilterType();
            // create the computation type
            final ComputationType computationType = GeometryUtilities.getDefaultComputationType(coordSys);
            // if the distance filter is defined
            if (distance != null) {
                // The evaluator is built lazily from the metadata of the first feature that has a
                // non-null geometry. If every geometry is null, none is ever created.
                FilterEvaluator.DistanceFilterEvaluator distanceFilterEvaluator = null;
                // for each feature
                while (cursor.hasNext()) {
                    // get the next feature
                    IFeature feature = cursor.next();
                    // get the feature geometry value at the geometry column index
                    if (!feature.isNull(geometryColumnIndex)) {
                        // if the distance filter evaluator has not been created yet
                        if (distanceFilterEvaluator == null) {
                            // create the distance filter
                            final DistanceFilter dFilter = new DistanceFilter(filter.getGeometryAttributeName(),
                                    filter.getSearchGeometry(), filter.getDistanceFilterType(), filter.getDistance());
                            // instantiate the distance filter evaluator
                            //noinspection unchecked
                            distanceFilterEvaluator = (FilterEvaluator.DistanceFilterEvaluator)
                                    FilterEvaluator.createFilterEvaluator(feature.getMetadata(), dFilter);
                        }
                        // if the feature is within the necessary distance
                        if (distanceFilterEvaluator.evaluate(feature)) {
                            // if the evaluator calculated the minimum distance IMultiCurve
                            if (distanceFilterEvaluator.calculatedDistanceGeometry()) {
                                // then add the feature directly
                                addFeature(feature, computationType, featureList, distanceFilterEvaluator.getDistanceGeometry());
                            } else {
                                // otherwise it does the distance generation
                                addFeature(geom, feature, computationType, featureList, geometryColumnIndex);
                            }
                            // if the distance is 0, there is exactly one candidate and the one kept lies at
                            // distance 0, no later feature can rank ahead of it
                            if (distance.getValue() == 0.0 && filter.getNumberOfCandidates() == 1
                                    && featureList.m_featureList.get(0).getDistance() == 0.0) {
                                break;
                            }
                        }
                    }
                }
            } else { // if the distance filter is not defined
                // With no distance limit, the ENTIRELY_BEYOND and CENTROID_BEYOND types scan
                // nothing. The accumulator stays empty and the cursor yields no features.
                if (filterType != DistanceFilterType.ENTIRELY_BEYOND && filterType != DistanceFilterType.CENTROID_BEYOND) {
                    // but filter options other than ENTIRELY_BEYOND AND CENTROID_BEYOND is defined
                    // for each feature
                    final DistanceOp distanceOp = new DistanceOp(geom, computationType);
                    while (cursor.hasNext()) {
                        // get the next feature
                        final IFeature feature = cursor.next();
                        if (!feature.isNull(geometryColumnIndex)) {
                            // do the distance calculation among the feature geom and the search geom
                            final DistanceOp.Result result = distanceOp.calculate(feature
                                    .getFeatureGeometry(geometryColumnIndex));
                            // get the distance
                            final Length distance1 = result.getLength();
                            // add the feature
                            addFeature(feature, featureList, result.getGeometry(), distance1);
                            // if the distance is 0 and there is exactly one candidate
                            if (distance1.getValue() == 0.0 && filter.getNumberOfCandidates() == 1) {
                                // With a computed distance of exactly 0 and a single candidate
                                // wanted, no later feature can rank ahead of this one, so the rest
                                // of the cursor is not scanned.
                                break;
                            }
                        }
                    }
                }
            }
        } finally {
            // The source cursor is disposed even if reading or distance work throws. The returned
            // NearestFeatures therefore must not rely on the cursor staying open, which is why
            // transient features are copied on insert.
            cursor.dispose();
        }

        // featureList is always assigned when this line runs. If the try block throws, the finally
        // block runs and the exception propagates, so this line is never reached.
        return featureList.listIterator();
    }

    /**
     * Helper method that determines the distance between the table feature and the nearest filter geometry
     * and adds the feature to the feature list.
     *
     * @param geom                 given nearest filter geometry
     * @param feature              given feature to determine distance
     * @param computationType      given computation type
     * @param featureList          given feature list to add nearest feature
     * @param geometryColumnIndex  index of the given feature's geometry attribute index
     */
    private void addFeature(final IFeatureGeometry geom, final IFeature feature, final ComputationType computationType,
                            final FeatureAccumulator featureList, final int geometryColumnIndex) {
        // get the geometry at the geometry column index
        final IFeatureGeometry featureGeometry = feature.getFeatureGeometry(geometryColumnIndex);
        // create the objects for the distance calculation
        final ClosestPoints closestPoints = GeometryOperations.closestPoints(geom, featureGeometry, computationType);
        // add the feature
        addFeature(feature, computationType, featureList, closestPoints.asFeatureGeometry());
    }

    /**
     * Add the feature with the geometry and computation info to the feature accumulator
     * @param feature single feature to add to the list
     * @param computationType computation type to apply
     * @param featureList feature list to add
     * @param geometry geometry to add
     */
    private void addFeature(final IFeature feature, final ComputationType computationType,
                            final FeatureAccumulator featureList, final IFeatureGeometry geometry) {
        // calculate internal distance
        final Length distance1 = ((IMultiCurve) geometry).getLength(computationType);
        // add the feature
        addFeature(feature, featureList, geometry, distance1);
    }

    /**
     * Add the feature with the distance and geometry to the feature accumulator
     * @param feature the single feature to add
     * @param featureList list to map to
     * @param distanceGeometry distance geometry accumulator
     * @param distance distance to map
     */
    private void addFeature(IFeature feature, final FeatureAccumulator featureList,
                            final IFeatureGeometry distanceGeometry, final Length distance) {
        // if there is mapping to be added
        if (m_featureMetadata != null) {
            // map the feature
            feature = new MappedFeature(m_featureMetadata, feature);
        }

        featureList.add(feature, distance, distanceGeometry);
    }
    // <editor-fold desc="Private Class: FeatureAccumulator">

    /**
     * Class representing a list of NearestFeatures that have been accepted by the search
     */
    private final class FeatureAccumulator {
        // the list of nearest features
        private final List<NearestFeature> m_featureList;
        // maximum number of candidates
        private final int m_maxCandidates;
        // maximum distance to find nearest features
        private final Length m_maxDistance;
        // the linear unit to return
        private final LinearUnit m_returnedDistanceUnit;

        /**
         * Private constructor for FeatureAccumulator class
         *
         * @param maxCandidates given maximum number of candidates
         * @param maxDistance given maximum distance to find candidates
         * @param returnedDistanceUnit distance unit to be reported
         */
        private FeatureAccumulator(final int maxCandidates, final Length maxDistance,
                                   final LinearUnit returnedDistanceUnit) {
            m_maxCandidates = maxCandidates;
            m_maxDistance = maxDistance;
            // The reported unit falls back from the explicit returned unit to the unit of the
            // maximum distance. When both are absent it is null, and add() then uses raw values
            // without conversion.
            m_returnedDistanceUnit = (returnedDistanceUnit != null ? returnedDistanceUnit :
                                     (m_maxDistance != null ? m_maxDistance.getUnit() : null));
            // set the FeatureList to the min(maxCandidates, 100) so that if there are 36635 candidates
            // it does not allocate a list of this size, but rather optimizes
            m_featureList = new ArrayList<NearestFeature>(Math.min(maxCandidates, 100));
        }

        /**
         * Add the given nearest feature
         * @param feature given feature to add
         * @param distance given distance value
         * @param distanceGeometry the collapsed distance geometry (the geometry contains the distance and the line between source and target)
         */
        private void add(final IFeature feature, final Length distance, final IFeatureGeometry distanceGeometry) {
            // calculate the double value of the length
            final double dDistance = m_returnedDistanceUnit == null ? distance.getValue() :
                                     distance.getValue(m_returnedDistanceUnit);
            // create a new nearest feature from the given feature and the distance
            NearestFeature nearestFeature;
            // take the first curve of the distance line
            final ICurve curve = ((IMultiCurve) distanceGeometry).iterator().next();
            // create a list of attribute definitions that need to be appended to the given feature
            final List<IAttributeDefinition> attDefList = new ArrayList<IAttributeDefinition>();
            // create a list of attribute values that need to be appended to the given feature
            final List<IAttributeValue> attValueList = new ArrayList<IAttributeValue>();
            // if the distance column was selected
            if (m_distanceAttributeDef != null) {
                // do the bookkeeping
                attDefList.add(m_distanceAttributeDef);
                // The distance column holds the value in the returned unit, as computed above.
                attValueList.add(new AllType(dDistance));
            }
            // if the table point was selected
            if (m_tablePointAttributeDef != null) {
                // create the table point representing the end of the segment
                final Point tablePt = new Point(distanceGeometry.getSpatialInfo(), curve.getEndPosition());
                // do the bookkeeping
                attDefList.add(m_tablePointAttributeDef);
                // The point is returned in the coord sys its definition declares, the search geometry's.
                attValueList.add(new AllType(GeometryUtilities.convertIfNecessary(tablePt,
                        ((IGeometryAttributeDefinition) m_tablePointAttributeDef).getSpatialInfo().getCoordSys())));
            }
            // if the geometry point was selected
            if (m_geometryPointAttributeDef != null) {
                // create the geometry point representing the starting point of the segment
                final Point geometryPt = new Point(distanceGeometry.getSpatialInfo(), curve.getStartPosition());
                // do the bookkeeping
                attDefList.add(m_geometryPointAttributeDef);
                attValueList.add(new AllType(GeometryUtilities.convertIfNecessary(geometryPt,
                        ((IGeometryAttributeDefinition) m_geometryPointAttributeDef).getSpatialInfo().getCoordSys())));
            }
            // create the nearest feature
            nearestFeature = new NearestFeature(dDistance, attDefList, attValueList, feature);
            // find the binary search position of the list based on the distance value
            int index = Collections.binarySearch(m_featureList, nearestFeature);
            // if the found index is < 0
            if (index < 0) {
                // then convert it to the insertion point so that the list stays sorted
                index = -index - 1;
            }

            // if the index is within the range of candidate size
            if (index < m_maxCandidates) {
                // The copy is made only after the position check passes, so rejected candidates
                // are never copied. The source cursor is disposed before this list is read, so
                // transient features are replaced by their copy before they are stored.
                if (feature.isTransient()) {
                    // make a NearestFeature wrapped around a copy of the feature
                    nearestFeature = new NearestFeature(dDistance, attDefList, attValueList, feature.getCopy());
                }
                // add the feature to the position
                m_featureList.add(index, nearestFeature);
                // if the list size is bigger than the maximum candidates
                if (m_featureList.size() > m_maxCandidates) {
                    // then remove the last one to keep ordering and limit the candidates
                    m_featureList.remove(m_featureList.size() - 1);
                }
            }
        }

        /**
         * @return a list iterator of the NearestFeature feature list
         */
        private ListIterator<NearestFeature> listIterator() {
            return m_featureList.listIterator();
        }

    }
    // </editor-fold>

    // <editor-fold desc="Private Class: NearestFeature">

    /**
     * NearestFeature Helper class that wraps a feature so that the ordering can be defined
     * from the distance being calculated from the feature.
     */
    private final class NearestFeature implements Comparable<NearestFeature>, IFeature {
        // the actual distance value
        private double m_distance;
        // the single feature managed by this NearestFeature class
        private IFeature m_feature;

        /**
         * Fully constructed NearestFeature constructor
         * @param distance given distance to wrap feature around
         * @param attDefList list of attribute definitions to append to the given feature
         * @param attValueList list of attribute values to append to the given feature
         * @param feature instance that will be managed from this class
         */
        public NearestFeature(final double distance, final List<IAttributeDefinition> attDefList,
                              final List<IAttributeValue> attValueList,
                              final IFeature feature) {
            // assign the distance
            m_distance = distance;
            // if there are attribute definitions / values to append to the given feature
            if (!attDefList.isEmpty()) {
                // assign the single feature
                m_feature = new AppendableFeature(feature, attDefList, attValueList);
            } else {
                // With no optional columns selected, the feature is wrapped as is, without an
                // AppendableFeature layer.
                m_feature = feature;
            }
        }

        /**
         * @return the distance being calculated
         */
        double getDistance() {
            return m_distance;
        }

        /**
         * @inheritDoc
         */
        @Override
        public int compareTo(final NearestFeature o) {
            // Ordering uses distance only. Two different features at the same distance compare as
            // 0, so this ordering is not consistent with equals.
            return Double.valueOf(getDistance()).compareTo(o.getDistance());
        }

        // <editor-fold desc="Delegated Methods">

        /**
         * @inheritDoc
         */
        @Override
        public IFeatureMetadata getMetadata() {
            return m_feature.getMetadata();
        }

        /**
         * @inheritDoc
         */
        @Override
        public Collection<String> getNames() {
            return m_feature.getNames();
        }

        /**
         * @inheritDoc
         */
        @Override
        public String getDescription() {
            return m_feature.getDescription();
        }

        /**
         * @inheritDoc
         */
        @Override
        public boolean isTransient() {
            return m_feature.isTransient();
        }

        /**
         * @inheritDoc
         */
        @Override
        public boolean isReadOnly() {
            return m_feature.isReadOnly();
        }

        /**
         * @inheritDoc
         */
        @Override
        public IFeature getCopy() {
            return m_feature.getCopy();
        }

        /**
         * @inheritDoc
         */
        @Override
        public IKey getKey() {
            return m_feature.getKey();
        }

        /**
         * @inheritDoc
         */
        @Override
        public boolean isNull(final int index) {
            return m_feature.isNull(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public boolean isNull(final String name) {
            return m_feature.isNull(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public boolean getBoolean(final int index) {
            return m_feature.getBoolean(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public boolean getBoolean(final String name) {
            return m_feature.getBoolean(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public int getInt(final int index) {
            return m_feature.getInt(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public int getInt(final String name) {
            return m_feature.getInt(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public short getShort(final int index) {
            return m_feature.getShort(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public short getShort(final String name) {
            return m_feature.getShort(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public long getLong(final int index) {
            return m_feature.getLong(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public long getLong(final String name) {
            return m_feature.getLong(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public float getFloat(final int index) {
            return m_feature.getFloat(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public float getFloat(final String name) {
            return m_feature.getFloat(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public double getDouble(final int index) {
            return m_feature.getDouble(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public double getDouble(final String name) {
            return m_feature.getDouble(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public String getString(final int index) {
            return m_feature.getString(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public String getString(final String name) {
            return m_feature.getString(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public MIDate getDate(final int index) {
            return m_feature.getDate(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public MIDate getDate(final String name) {
            return m_feature.getDate(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public MIDateTime getDateTime(final int index) {
            return m_feature.getDateTime(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public MIDateTime getDateTime(final String name) {
            return m_feature.getDateTime(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public MITime getTime(final int index) {
            return m_feature.getTime(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public MITime getTime(final String name) {
            return m_feature.getTime(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public MIDateTimeZone getDateTimeZone(final int index) {
            return m_feature.getDateTimeZone(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public MIDateTimeZone getDateTimeZone(final String name) {
            return m_feature.getDateTimeZone(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public MITimespan getTimespan(final int index) {
            return m_feature.getTimespan(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public MITimespan getTimespan(final String name) {
            return m_feature.getTimespan(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public IFeatureGeometry getFeatureGeometry(final int index) {
            return m_feature.getFeatureGeometry(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public IFeatureGeometry getFeatureGeometry(final String name) {
            return m_feature.getFeatureGeometry(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public IStyle getStyle(final int index) {
            return m_feature.getStyle(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public IStyle getStyle(final String name) {
            return m_feature.getStyle(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public char getChar(final int index) {
            return m_feature.getChar(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public char getChar(final String name) {
            return m_feature.getChar(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public byte getByte(final int index) {
            return m_feature.getByte(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public byte getByte(final String name) {
            return m_feature.getByte(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public byte[] getBinary(final int index) {
            return m_feature.getBinary(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public byte[] getBinary(final String name) {
            return m_feature.getBinary(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public IRasterDataset getRasterDataset(final int index) {
            return m_feature.getRasterDataset(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public IRasterDataset getRasterDataset(final String name) {
            return m_feature.getRasterDataset(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public IFeature getFeature(final int index) {
            return m_feature.getFeature(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public IFeature getFeature(final String name) {
            return m_feature.getFeature(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public IFeatureCollection getFeatureCollection(final int index) {
            return m_feature.getFeatureCollection(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public IFeatureCollection getFeatureCollection(final String name) {
            return m_feature.getFeatureCollection(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public IMultiFeatureCollection getMultiFeatureCollection(final int index) {
            return m_feature.getMultiFeatureCollection(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public IMultiFeatureCollection getMultiFeatureCollection(final String name) {
            return m_feature.getMultiFeatureCollection(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setNull(final int index) {
            m_feature.setNull(index);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setNull(final String name) {
            m_feature.setNull(name);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setBoolean(final int index, final boolean value) {
            m_feature.setBoolean(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setBoolean(final String name, final boolean value) {
            m_feature.setBoolean(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setInt(final int index, final int value) {
            m_feature.setInt(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setInt(final String name, final int value) {
            m_feature.setInt(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setShort(final int index, final short value) {
            m_feature.setShort(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setShort(final String name, final short value) {
            m_feature.setShort(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setLong(final int index, final long value) {
            m_feature.setLong(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setLong(final String name, final long value) {
            m_feature.setLong(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setFloat(final int index, final float value) {
            m_feature.setFloat(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setFloat(final String name, final float value) {
            m_feature.setFloat(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setDouble(final int index, final double value) {
            m_feature.setDouble(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setDouble(final String name, final double value) {
            m_feature.setDouble(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setString(final int index, final String value) {
            m_feature.setString(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setString(final String name, final String value) {
            m_feature.setString(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setFeatureGeometry(final int index, final IFeatureGeometry value) {
            m_feature.setFeatureGeometry(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setFeatureGeometry(final String name, final IFeatureGeometry value) {
            m_feature.setFeatureGeometry(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setStyle(final int index, final IStyle value) {
            m_feature.setStyle(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setStyle(final String name, final IStyle value) {
            m_feature.setStyle(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setRasterDataset(final int index, final IRasterDataset value) {
            m_feature.setRasterDataset(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setRasterDataset(final String name, final IRasterDataset value) {
            m_feature.setRasterDataset(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setDate(final int index, final MIDate value) {
            m_feature.setDate(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setDate(final String name, final MIDate value) {
            m_feature.setDate(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setDateTime(final int index, final MIDateTime value) {
            m_feature.setDateTime(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setDateTime(final String name, final MIDateTime value) {
            m_feature.setDateTime(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setDateTimeZone(final int index, final MIDateTimeZone value) {
            m_feature.setDateTimeZone(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setDateTimeZone(final String name, final MIDateTimeZone value) {
            m_feature.setDateTimeZone(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setTime(final int index, final MITime value) {
            m_feature.setTime(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setTime(final String name, final MITime value) {
            m_feature.setTime(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setTimespan(final int index, final MITimespan value) {
            m_feature.setTimespan(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setTimespan(final String name, final MITimespan value) {
            m_feature.setTimespan(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setChar(final int index, final char value) {
            m_feature.setChar(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setChar(final String name, final char value) {
            m_feature.setChar(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setByte(final int index, final byte value) {
            m_feature.setByte(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setByte(final String name, final byte value) {
            m_feature.setByte(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setBinary(final int index, final byte[] value) {
            m_feature.setBinary(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setBinary(final String name, final byte[] value) {
            m_feature.setBinary(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setFeature(final int index, final IFeature value) {
            m_feature.setFeature(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setFeature(final String name, final IFeature value) {
            m_feature.setFeature(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setFeatureCollection(final int index, final IFeatureCollection value) {
            m_feature.setFeatureCollection(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setFeatureCollection(final String name, final IFeatureCollection value) {
            m_feature.setFeatureCollection(name, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setMultiFeatureCollection(final int index, final IMultiFeatureCollection value) {
            m_feature.setMultiFeatureCollection(index, value);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void setMultiFeatureCollection(final String name, final IMultiFeatureCollection value) {
            m_feature.setMultiFeatureCollection(name, value);
        }
        // </editor-fold>
    }
    // </editor-fold>
    // <editor-fold desc="Private Members">

    // the cursor support object
    private final CursorSupport m_cursorSupport;
    // the list iterator of the nearest filtered list
    private ListIterator<NearestFeature> m_featureListIterator;
    // the attribute definition collection for the resulting NearestFilterCursor
    private final AttributeDefinitionCollection m_attributeDefinitionCollection;
    // attribute definition for the distance column
    private final IAttributeDefinition m_distanceAttributeDef;
    // attribute definition for the geometry point column
    private final IAttributeDefinition m_geometryPointAttributeDef;
    // the attribute definition for the table point column
    private final IAttributeDefinition m_tablePointAttributeDef;
    // the mapped feature metadata from selectStatement selectList
    private MappedFeatureMetadata m_featureMetadata;
    // </editor-fold>

}
