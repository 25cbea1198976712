/*
 * Evaluates filter trees in memory against features that all share one feature metadata, fixed
 * when an evaluator is built. The static factory picks a concrete evaluator from the filter's
 * runtime class and, for geometry filters, from its operator; logical filters build their child
 * evaluators through the same factory, so a whole tree is resolved up front. Column names become
 * column indexes during construction, and each evaluate call first checks that the feature's
 * metadata matches strictly before reading columns by those indexes. Shared static helpers turn
 * comparison results and geometry operators into booleans. Most evaluators keep mutable value
 * holders or lazily built geometries, so one instance carries state from one call to the next.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.data.DataAccessException;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.compare.FeatureMetadataComparator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.UnsupportedGeometryOperationException;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.geometry.operations.contains.ContainsOp;
import com.zalberio.midev.geometry.operations.distance.DistanceOp;
import com.zalberio.midev.geometry.operations.edge.prepared.PreparedGeometryFactory;
import com.zalberio.midev.geometry.operations.intersects.IntersectsOp;
import com.zalberio.midev.language.PatternUtilities;
import com.zalberio.midev.language.UnsupportedFilterException;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.AttributeJoinFilter;
import com.zalberio.midev.language.filter.BetweenFilter;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.DistanceFilter;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.GeometryFilter;
import com.zalberio.midev.language.filter.GeometryJoinFilter;
import com.zalberio.midev.language.filter.GeometryOperator;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.InListFilter;
import com.zalberio.midev.language.filter.IsNullFilter;
import com.zalberio.midev.language.filter.KeyFilter;
import com.zalberio.midev.language.filter.LikeFilter;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.language.filter.LogicalOperator;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.Offset;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Does filter evaluation <b>ONLY</b>; no access to a remote data source is involved.
 * 
 */
public abstract class FilterEvaluator {

    /**
     * Column indexes are resolved against this metadata, and every evaluated feature must match it
     * under the strict comparator, so a cached index always points at the same column definition.
     */
    private final IFeatureMetadata m_featureMetadata;
    /**
     * Written to only when the shared geometry routine meets an operator it has no case for, just
     * before it throws.
     */
    private static final Logger LOG = LoggerFactory.getLogger(FilterEvaluator.class);

    /**
     * Constructor for classes whose behaviour depends on the feature metadata, Used to implement
     * the column name validation, and to validate that the supplied feature's metadata matches the
     * column name.
     * 
     * @param fm
     *            - The feature metadata against which we validate column names.
     */
    protected FilterEvaluator(final IFeatureMetadata fm) {
        this.m_featureMetadata = fm;
    }

    /**
     * Returns the index of a column name.
     * 
     * @param columnName
     *            - The column name whose index we are interested in.
     * @return the index of the column.
     */
    protected int indexOfColumn(final String columnName) {
        // The attribute definitions return -1 for an unknown name. Turning that into a
        // DataAccessException makes building an evaluator fail at once for a bad column name,
        // instead of failing later when a feature is read.
        final int index = m_featureMetadata.getAttributeDefinitions().indexOf(columnName);
        if (index == -1) {
            throw new DataAccessException("Attribute name " + columnName + " not found.");
        }
        return index;
    }

    /**
     * Ensures that the supplied feature matches the metadata stored in this
     * FilterEvaluator implementation.
     * 
     * @param feature
     *            - The feature to validate.
     */
    protected void validateFeature(final IFeature feature) {
        // Indexes cached during construction are valid only for features with this exact metadata.
        // A feature with different metadata is rejected here rather than having the wrong column
        // read by position.
        if (!FeatureMetadataComparator.STRICT.equals(feature.getMetadata(), m_featureMetadata)) {
            throw new DataAccessException(
                    "Invalid feature supplied to filter evaluation. " + "Feature must have the same metadata used to construct the FilterEvaluator.");
        }
    }

    /**
     * Returns the feature metadata associated with this filter evaluator.
     * 
     * @return the feature metadata.
     */
    protected IFeatureMetadata getFeatureMetadata() {
        return m_featureMetadata;
    }

    /**
     * Does filter evaluation.
     * 
     * @param feature
     *            - The feature to test.
     * @return <code>true</code> if the feature passes filter evaluation, <code>false</code>
     *         otherwise.
     */
    public abstract boolean evaluate(IFeature feature);

    /**
     * Factory methods for FilterEvaluator implementations.
     * 
     * @param fm
     *            - The metadata for the features that will be evaluated.
     * @param filter
     *            - The filter to evaluate.
     * @return a FilterEvaluator instance.
     */
    public static FilterEvaluator createFilterEvaluator(final IFeatureMetadata fm, final IFilter filter) {
        // Checks run in order and the first matching class wins, so EnvelopeFilter is tested
        // before GeometryFilter and each later branch sees only filters that failed every earlier
        // test.
        if (filter instanceof EnvelopeFilter) {
            return new EnvelopeFilterEvaluator(fm, (EnvelopeFilter) filter);
        } else if (filter instanceof GeometryFilter) {
            final GeometryFilter gf = (GeometryFilter) filter;
            final GeometryOperator gfo = gf.getGeometryOperator();
            // WITHIN, CENTROID_WITHIN, INTERSECTS and DISJOINT get evaluators that prepare the
            // search geometry once at construction. Every other operator goes to the general
            // evaluator, which runs the shared operator routine for each feature.
            switch (gfo) {
            case WITHIN:
                return new GeometryWithinEvaluator(fm, gf);
            case CENTROID_WITHIN:
                return new GeometryCentroidWithinEvaluator(fm, gf);
            case INTERSECTS:
                return new GeometryIntersectsEvaluator(fm, gf);
            case DISJOINT:
                return new GeometryDisjointEvaluator(fm, gf);
            default:
                return new GeometryFilterEvaluator(fm, (GeometryFilter) filter);
            }
        } else if (filter instanceof DistanceFilter) {
            return new DistanceFilterEvaluator(fm, (DistanceFilter) filter);
        } else if (filter instanceof AttributeFilter) {
            return new AttributeFilterEvaluator(fm, (AttributeFilter) filter);
        } else if (filter instanceof LogicalFilter) {
            return new LogicalFilterEvaluator(fm, (LogicalFilter) filter);
        } else if (filter instanceof BetweenFilter) {
            return new BetweenFilterEvaluator(fm, (BetweenFilter) filter);
        } else if (filter instanceof LikeFilter) {
            return new LikeFilterEvaluator(fm, (LikeFilter) filter);
        } else if (filter instanceof InListFilter) {
            return new InListFilterEvaluator(fm, (InListFilter) filter);
        } else if (filter instanceof IsNullFilter) {
            return new IsNullFilterEvaluator(fm, (IsNullFilter) filter);
        } else if (filter instanceof KeyFilter) {
            return new KeyFilterEvaluator(fm, (KeyFilter) filter);
        } else if (filter instanceof AttributeJoinFilter) {
            return new AttributeJoinFilterEvaluator(fm, (AttributeJoinFilter) filter);
        } else if (filter instanceof GeometryJoinFilter) {
            return new GeometryJoinFilterEvaluator(fm, (GeometryJoinFilter) filter);
        }
        // Reached for any filter class not listed above. A null filter also falls through every
        // instanceof test and then throws NullPointerException on getClass.
        throw new UnsupportedFilterException(filter.getClass().toString());
    }

    /**
     * @param left
     * @param op
     * @param right
     * @return The result of left.op( right )
     */
    private static boolean evaluateGeometryOperator(final IAttributeValue left, final GeometryOperator op, final IAttributeValue right) {
        // A null value on either side satisfies only DISJOINT. For example, a null left value with
        // INTERSECTS returns false, while the same value with DISJOINT returns true.
        if (left.isNull() || right.isNull()) {
            return op.equals(GeometryOperator.DISJOINT);
        }
        final IFeatureGeometry rightGeometry = right.getFeatureGeometry();
        final IFeatureGeometry leftGeometry = left.getFeatureGeometry();
        final Envelope leftEnvelope = leftGeometry.getEnvelope();
        final Envelope rightEnvelope = rightGeometry.getEnvelope();
        // If the two envelopes do not meet, every operator except DISJOINT returns false without
        // any exact test. DISJOINT falls through to the full intersection test below.
        if (!leftEnvelope.intersects(rightEnvelope)) {
            if (!op.equals(GeometryOperator.DISJOINT)) {
                return false;
            }
        }

        switch (op) {
        case WITHIN:
            // left is within right
            return GeometryOperations.within(leftGeometry, rightGeometry);
        // The argument order is swapped on purpose: the right geometry is the container and the
        // left geometry supplies the representative point.
        case CENTROID_WITHIN:
            // left.centroid is in right.
            return pointInGeometry(rightGeometry, leftGeometry);
        case INTERSECTS:
            return IntersectsOp.intersects(leftGeometry, rightGeometry);
        case DISJOINT:
            // When the envelopes do not meet, this negated intersection test decides DISJOINT, and
            // it is the only operator that gets this far in that case.
            return !IntersectsOp.intersects(leftGeometry, rightGeometry);
        case ENVELOPES_INTERSECT:
            // This line is reached only after the envelope test above has passed, so that test is
            // the whole check for this operator.
            return true;
        case CONTAINS_CENTROID:
            // right.centroid is in left.
            return pointInGeometry(leftGeometry, rightGeometry);
        case CONTAINS:
            // left contains right
            return ContainsOp.contains(leftGeometry, rightGeometry);
        case INTERSECTS_ENVELOPE: {
            // Does the left geometry intersect the envelope of the right.
            final GeometryFactory gf = new GeometryFactory(rightGeometry.getSpatialInfo());
            return GeometryOperations.intersects(leftGeometry, gf.newRectangle(rightEnvelope));
        }
        case TOUCHES:
            return GeometryOperations.touches(leftGeometry, rightGeometry);
        case CROSSES:
            return GeometryOperations.crosses(leftGeometry, rightGeometry);
        case EQUALS:
            return GeometryOperations.equalsGeometry(leftGeometry, rightGeometry);
        case OVERLAPS:
            return GeometryOperations.overlaps(leftGeometry, rightGeometry);
        default: {
            // Any operator without a case above is logged and then rejected with an exception
            // instead of returning a boolean.
            LOG.error("Unsupported operation: " + op.toString());
            throw new UnsupportedGeometryOperationException(op.toString());
        }
        }
    }

    /**
     * The first argument is the container and the second supplies the point, so callers pass them
     * in that order whatever their own left and right names are.
     */
    private static boolean pointInGeometry(final IFeatureGeometry leftGeometry, final IFeatureGeometry rightGeometry) {
        // Tests whether the representative point of the right geometry lies in the left one.
        DirectPosition representativePoint = rightGeometry.getRepresentativePoint();
        // contains compares raw coordinates, so a point in a different coordinate system is first
        // carried into the container's system. When the two systems are equivalent, the point is
        // used as it is and no transform is built.
        if (!leftGeometry.getCoordSys().equivalent(rightGeometry.getCoordSys())) {
            final CoordTransform dpt = rightGeometry.getCoordSys().createCoordTransform(leftGeometry.getCoordSys());
            final DirectPosition dp = new DirectPosition();
            dpt.transform(representativePoint, dp);
            representativePoint = dp;
        }

        return leftGeometry.contains(representativePoint);
    }

    /**
     * Converts a CompareResult value to the result of a comparison operator.
     * 
     * @param comparisonResult
     *            - The compare result as returned by the Compare operations.
     * @param filterOperator
     *            - The filter operator to test.
     * @return - <code>true</code> if the compare result matches the filter operator.
     */
    private static boolean transformCompareResultToComparisonOperatorResult(final CompareResult comparisonResult,
            final ComparisonOperator filterOperator) {
        // Stays false for any operator without a case, so such an operator never lets a feature
        // pass.
        boolean returnValue = false;
        switch (filterOperator) {
        case EQUAL:
            returnValue = (comparisonResult == CompareResult.EQUAL);
            break;
        case NOT_EQUAL:
            // True for every compare result other than EQUAL, not only for GREATER_THAN and
            // LESS_THAN.
            returnValue = (comparisonResult != CompareResult.EQUAL);
            break;
        case GREATER_THAN:
            returnValue = (comparisonResult == CompareResult.GREATER_THAN);
            break;
        case GREATER_THAN_EQUAL_TO:
            // Inclusive bound: a GREATER_THAN or EQUAL result both give true, and LESS_THAN gives
            // false.
            returnValue = (comparisonResult == CompareResult.GREATER_THAN) || (comparisonResult == CompareResult.EQUAL);
            break;
        case LESS_THAN:
            returnValue = (comparisonResult == CompareResult.LESS_THAN);
            break;
        case LESS_THAN_EQUAL_TO:
            // Mirrors the case above: LESS_THAN or EQUAL give true.
            returnValue = (comparisonResult == CompareResult.LESS_THAN) || (comparisonResult == CompareResult.EQUAL);
            break;
        default:
            break;
        }

        return returnValue;
    }

    // Implementation classes.
    /**
     * Evaluates the semantics of LogicalFilter objects.
     */
    private static final class LogicalFilterEvaluator extends FilterEvaluator {

        private final LogicalFilter m_filter;

        /**
         * Holds one child evaluator per operand, in operand order. Evaluation order, and so
         * short-circuiting, follows this order.
         */
        private final FilterEvaluator[] m_filterEvaluators;

        private LogicalFilterEvaluator(final IFeatureMetadata fm, final LogicalFilter filter) {
            super(fm);
            this.m_filter = filter;
            final List<IFilter> operands = m_filter.getOperands();
            m_filterEvaluators = new FilterEvaluator[operands.size()];
            for (int i = 0; i < operands.size(); i++) {
                // Building the children recursively means an unsupported or badly named nested
                // filter fails here, at construction, not at the first evaluate call.
                m_filterEvaluators[i] = FilterEvaluator.createFilterEvaluator(fm, operands.get(i));
            }
            // Checking arity at construction guarantees that evaluate can read index 0 for NOT
            // without a bounds check.
            if (m_filter.getLogicalOperator() == LogicalOperator.NOT) {
                if (m_filterEvaluators.length != 1) {
                    throw new DataAccessException("NOT operators must have one, and only one, argument.");
                }
            }
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            // Each child evaluator checks the feature again, so a deep tree repeats the metadata
            // comparison once per level.
            validateFeature(feature);
            switch (m_filter.getLogicalOperator()) {
            case AND:
                // Stops at the first failing operand. An empty operand list skips the loop and
                // returns true.
                for (final FilterEvaluator evaluator : m_filterEvaluators) {
                    if (!evaluator.evaluate(feature)) {
                        return false;
                    }
                }
                return true;
            case OR:
                // Stops at the first passing operand. An empty operand list returns false.
                for (final FilterEvaluator evaluator : m_filterEvaluators) {
                    if (evaluator.evaluate(feature)) {
                        return true;
                    }
                }
                return false;
            case NOT: {
                final FilterEvaluator evaluator = m_filterEvaluators[0];
                return !evaluator.evaluate(feature);
            }
            default:
                // Any other logical operator makes the feature fail.
                return false;
            }
        }
    }

    /**
     * Evaluates the semantics of AttributeFilter objects.
     */
    private static final class AttributeFilterEvaluator extends FilterEvaluator {

        private final AttributeFilter m_filter;

        private final int m_columnIndex;

        /**
         * A single holder, reused by being pointed at the current feature's column on each call,
         * so no value object is allocated per feature.
         */
        private final FeatureAttributeValue m_leftValue;

        private final IAttributeValue m_rightValue;

        private AttributeFilterEvaluator(final IFeatureMetadata fm, final AttributeFilter filter) {
            super(fm);
            this.m_filter = filter;
            m_columnIndex = indexOfColumn(m_filter.getAttributeName());
            m_leftValue = new FeatureAttributeValue();
            // The literal argument from the filter is the fixed right operand for the whole life
            // of this evaluator.
            m_rightValue = m_filter.getFilterArgument();
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            m_leftValue.set(feature, m_columnIndex);
            // The feature value is always the left operand. For example, GREATER_THAN passes only
            // when Compare(featureValue, argument) itself reports GREATER_THAN.
            final CompareResult comparisonResult = Compare.Compare(m_leftValue, m_rightValue);
            return transformCompareResultToComparisonOperatorResult(comparisonResult, m_filter.getFilterOperator());
        }
    }

    /**
     * Evaluates the semantics of AttributeJoinFilter objects.
     */
    private static final class AttributeJoinFilterEvaluator extends FilterEvaluator {

        private final AttributeJoinFilter m_filter;

        private final int m_columnIndexLeft;

        private final int m_columnIndexRight;

        private final FeatureAttributeValue m_leftValue;

        private final FeatureAttributeValue m_rightValue;

        private AttributeJoinFilterEvaluator(final IFeatureMetadata fm, final AttributeJoinFilter filter) {
            super(fm);
            this.m_filter = filter;

            // Both names are resolved against the same metadata, because this filter compares two
            // columns of the same feature.
            m_columnIndexLeft = indexOfColumn(m_filter.getLeftAttributeName());
            m_columnIndexRight = indexOfColumn(m_filter.getRightAttributeName());
            m_leftValue = new FeatureAttributeValue();
            m_rightValue = new FeatureAttributeValue();
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            // Both holders are re-pointed at the same feature before comparing, so the left column
            // is tested against the right column of that one row.
            m_leftValue.set(feature, m_columnIndexLeft);
            m_rightValue.set(feature, m_columnIndexRight);
            final CompareResult comparisonResult = Compare.Compare(m_leftValue, m_rightValue);
            return transformCompareResultToComparisonOperatorResult(comparisonResult, m_filter.getFilterOperator());
        }
    }

    /**
     * Evaluates the semantics of a LikeFilter object.
     */
    private static final class LikeFilterEvaluator extends FilterEvaluator {

        private final int m_columnIndex;

        private final FeatureAttributeValue m_compareValue;
        private final Pattern m_pattern;

        private LikeFilterEvaluator(final IFeatureMetadata fm, final LikeFilter filter) {
            super(fm);
            m_columnIndex = indexOfColumn(filter.getAttributeName());
            m_compareValue = new FeatureAttributeValue();
            final IAttributeValue pattern = filter.getPatternArgument();
            // The LIKE pattern is converted to a regular expression, with backslash as the escape
            // character, and compiled once here, so a bad pattern throws when the evaluator is
            // built rather than for each feature.
            final String regex = PatternUtilities.LikeToRegex(pattern.getString(), '\\');
            m_pattern = Pattern.compile(regex);
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            m_compareValue.set(feature, m_columnIndex);
            // A null value never matches. If this filter sits under a NOT, null rows therefore
            // pass the NOT.
            if (m_compareValue.isNull()) {
                return false;
            }
            // matches requires the whole string to fit the pattern, not just a substring.
            return m_pattern.matcher(m_compareValue.getString()).matches();
        }
    }

    /**
     * Tests that a column value lies in the closed interval from the min argument to the max
     * argument.
     */
    private static final class BetweenFilterEvaluator extends FilterEvaluator {

        private final int m_columnIndex;

        /** Cached so that we don't have to recreate the object for every feature in the collection. */
        private final FeatureAttributeValue m_compareValue;

        /** The interval */
        private final IAttributeValue m_minValue;
        private final IAttributeValue m_maxValue;

        private BetweenFilterEvaluator(final IFeatureMetadata fm, final BetweenFilter filter) {
            super(fm);
            m_columnIndex = indexOfColumn(filter.getAttributeName());
            m_compareValue = new FeatureAttributeValue();
            m_minValue = filter.getMinArgument();
            m_maxValue = filter.getMaxArgument();
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            m_compareValue.set(feature, m_columnIndex);
            // The upper bound is compared only once the value is at least the minimum. Example
            // with min 1 and max 5: a value of 5 gives GREATER_THAN then EQUAL and passes; 6 gives
            // GREATER_THAN against the max and fails; 0 fails on the minimum without a second
            // compare.
            CompareResult minResult = Compare.Compare(m_compareValue, m_minValue);
            if (minResult == CompareResult.EQUAL || minResult == CompareResult.GREATER_THAN) {
                CompareResult maxResult = Compare.Compare(m_compareValue, m_maxValue);
                if (maxResult == CompareResult.EQUAL || maxResult == CompareResult.LESS_THAN) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Evaluates the semantics of an InListFilter object.
     */
    private static final class InListFilterEvaluator extends FilterEvaluator {

        private final int m_columnIndex;

        private final List<IAttributeValue> m_arguments;

        private final FeatureAttributeValue m_compareValue;

        private InListFilterEvaluator(final IFeatureMetadata fm, final InListFilter filter) {
            super(fm);
            this.m_columnIndex = indexOfColumn(filter.getAttributeName());
            this.m_arguments = filter.getArgumentList();
            this.m_compareValue = new FeatureAttributeValue();
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            m_compareValue.set(feature, m_columnIndex);
            // Linear scan that stops at the first EQUAL argument. An empty list returns false, and
            // duplicate arguments change nothing.
            for (final IAttributeValue arg : m_arguments) {
                if (Compare.Compare(m_compareValue, arg) == CompareResult.EQUAL) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Evaluates the semantics of an IsNullFilter object.
     */
    private static final class IsNullFilterEvaluator extends FilterEvaluator {

        private final int m_columnIndex;

        private IsNullFilterEvaluator(final IFeatureMetadata fm, final IsNullFilter filter) {
            super(fm);

            this.m_columnIndex = indexOfColumn(filter.getAttributeName());
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            // Reads the null flag straight from the feature, so no value holder is needed here.
            return feature.isNull(m_columnIndex);
        }
    }

    /**
     * Evaluates the semantics of an KeyFilter object.
     */
    private static final class KeyFilterEvaluator extends FilterEvaluator {

        private final Set<String> m_keySet;

        private KeyFilterEvaluator(final IFeatureMetadata fm, final KeyFilter filter) {
            super(fm);
            // Copying into a set collapses duplicate keys.
            m_keySet = new HashSet<String>(filter.getKeyList());
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Evaluates the semantics of an EnvelopeFilter objects.
     */
    private static final class EnvelopeFilterEvaluator extends FilterEvaluator {

        private final EnvelopeFilter m_filter;

        private final int m_columnIndex;

        private EnvelopeFilterEvaluator(final IFeatureMetadata fm, final EnvelopeFilter filter) {
            super(fm);
            this.m_filter = filter;
            // The geometry column is resolved once. Only envelopes are compared per feature.
            this.m_columnIndex = indexOfColumn(m_filter.getGeometryAttributeName());
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            final IFeatureGeometry featureGeometry = feature.getFeatureGeometry(m_columnIndex);
            final Envelope featureGeometryEnvelope = featureGeometry.getEnvelope();
            final Envelope filterGeometryEnvelope = m_filter.getSearchEnvelope();
            // Compares bounding boxes only, so a feature passes whenever its envelope overlaps the
            // search envelope, even if the geometry itself lies outside it.
            return filterGeometryEnvelope.intersects(featureGeometryEnvelope);
        }
    }

    /**
     * Handles the geometry operators that have no specialised evaluator by running the shared
     * operator routine once per feature.
     */
    private static final class GeometryFilterEvaluator extends FilterEvaluator {

        private final GeometryFilter m_filter;
        private final int m_columnIndex;

        private final FeatureAttributeValue m_leftValue;
        private final IAttributeValue m_rightValue;

        private GeometryFilterEvaluator(final IFeatureMetadata fm, final GeometryFilter filter) {
            super(fm);
            this.m_filter = filter;
            this.m_columnIndex = indexOfColumn(m_filter.getGeometryAttributeName());
            this.m_leftValue = new FeatureAttributeValue();
            // The cast requires the named column to be a geometry attribute; any other attribute
            // type fails here with ClassCastException.
            final CoordSys csys = ((IGeometryAttributeDefinition) fm.getAttributeDefinitions().get(m_columnIndex)).getSpatialInfo().getCoordSys();
            // The search geometry is converted into the column's coordinate system once and
            // wrapped as an attribute value, so the shared routine can treat both sides the same
            // way.
            this.m_rightValue = new AllType(GeometryUtilities.convertIfNecessary(m_filter.getSearchGeometryArgument(), csys));
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            m_leftValue.set(feature, m_columnIndex);
            return FilterEvaluator.evaluateGeometryOperator(m_leftValue, m_filter.getGeometryOperator(), m_rightValue);
        }
    }

    /**
     * Evaluates WITHIN as its converse: the feature geometry is within the search geometry exactly
     * when the search geometry contains it, so one ContainsOp built around the search geometry
     * serves every feature.
     */
    private static final class GeometryWithinEvaluator extends FilterEvaluator {

        private final int m_columnIndex;

        private final FeatureAttributeValue m_leftValue;
        private final ContainsOp m_rightValue;

        private GeometryWithinEvaluator(final IFeatureMetadata fm, final GeometryFilter filter) {
            super(fm);
            this.m_columnIndex = indexOfColumn(filter.getGeometryAttributeName());
            this.m_leftValue = new FeatureAttributeValue();
            final CoordSys csys = ((IGeometryAttributeDefinition) fm.getAttributeDefinitions().get(m_columnIndex)).getSpatialInfo().getCoordSys();
            // Converted into the column's coordinate system before wrapping, so features need no
            // conversion per call.
            this.m_rightValue = new ContainsOp(GeometryUtilities.convertIfNecessary(filter.getSearchGeometryArgument(), csys));
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            m_leftValue.set(feature, m_columnIndex);
            // Note the right/left are back to front but it amounts to the same thing.
            if (m_leftValue.isNull()) {
                // A null feature geometry fails, just as it does in the shared routine for every
                // operator except DISJOINT.
                return false;
            }
            // The containment test runs from the search geometry's side against the feature
            // geometry.
            return m_rightValue.contains(m_leftValue.getFeatureGeometry());
        }
    }

    /**
     * Tests whether the feature's representative point lies in the search geometry. The search
     * geometry is prepared once in the column's coordinate system.
     */
    private static final class GeometryCentroidWithinEvaluator extends FilterEvaluator {

        private final int m_columnIndex;

        private final FeatureAttributeValue m_leftValue;
        private final IGeometry m_rightValue;

        private GeometryCentroidWithinEvaluator(final IFeatureMetadata fm, final GeometryFilter filter) {
            super(fm);
            this.m_columnIndex = indexOfColumn(filter.getGeometryAttributeName());
            this.m_leftValue = new FeatureAttributeValue();
            final CoordSys csys = ((IGeometryAttributeDefinition) fm.getAttributeDefinitions().get(m_columnIndex)).getSpatialInfo().getCoordSys();
            this.m_rightValue = PreparedGeometryFactory
                    .prepare(GeometryUtilities.convertIfNecessary(filter.getSearchGeometryArgument(), csys), true);
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            m_leftValue.set(feature, m_columnIndex);
            // Note the right/left are back to front but it amounts to the same thing.
            if (m_leftValue.isNull()) {
                return false;
            }
            // No coordinate transform happens here. The point is in the column's system, and the
            // search geometry was converted into that system during construction.
            return m_rightValue.contains(m_leftValue.getFeatureGeometry().getRepresentativePoint());
        }
    }

    /**
     * Tests intersection against one IntersectsOp, built once from the search geometry after
     * conversion into the column's coordinate system.
     */
    private static final class GeometryIntersectsEvaluator extends FilterEvaluator {

        private final int m_columnIndex;

        private final FeatureAttributeValue m_leftValue;
        private final IntersectsOp m_rightValue;

        private GeometryIntersectsEvaluator(final IFeatureMetadata fm, final GeometryFilter filter) {
            super(fm);
            this.m_columnIndex = indexOfColumn(filter.getGeometryAttributeName());
            this.m_leftValue = new FeatureAttributeValue();
            final CoordSys csys = ((IGeometryAttributeDefinition) fm.getAttributeDefinitions().get(m_columnIndex)).getSpatialInfo().getCoordSys();
            this.m_rightValue = new IntersectsOp(GeometryUtilities.convertIfNecessary(filter.getSearchGeometryArgument(), csys));
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            m_leftValue.set(feature, m_columnIndex);
            // Note the right/left are back to front but it amounts to the same thing.
            if (m_leftValue.isNull()) {
                return false;
            }
            // Called from the search geometry's side. Intersection is symmetric, so the swapped
            // order gives the same answer.
            return m_rightValue.intersects(m_leftValue.getFeatureGeometry());
        }
    }

    /**
     * Evaluates DISJOINT as the negation of an intersects evaluator built from the same filter.
     */
    private static final class GeometryDisjointEvaluator extends FilterEvaluator {

        private final FilterEvaluator.GeometryIntersectsEvaluator m_delegate;

        private GeometryDisjointEvaluator(final IFeatureMetadata fm, final GeometryFilter filter) {
            super(fm);
            // The delegate resolves the column, converts the search geometry and checks feature
            // metadata, so this class does none of that itself.
            this.m_delegate = new FilterEvaluator.GeometryIntersectsEvaluator(fm, filter);
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            // A null feature geometry does not intersect, so it is disjoint, as in the shared
            // operator routine.
            return !m_delegate.evaluate(feature);
        }
    }

    /**
     * Evaluates the semantics of GeometryJoinFilter objects.
     */
    private static final class GeometryJoinFilterEvaluator extends FilterEvaluator {

        /**
         * Compares two geometry columns of the same feature using the filter's operator.
         */
        private final GeometryJoinFilter m_filter;

        private final int m_columnIndexLeft;

        private final int m_columnIndexRight;

        private final FeatureAttributeValue m_leftValue;

        private final FeatureAttributeValue m_rightValue;

        private GeometryJoinFilterEvaluator(final IFeatureMetadata fm, final GeometryJoinFilter filter) {
            super(fm);
            this.m_filter = filter;

            m_columnIndexLeft = indexOfColumn(m_filter.getLeftAttributeName());
            m_columnIndexRight = indexOfColumn(m_filter.getRightAttributeName());
            m_leftValue = new FeatureAttributeValue();
            m_rightValue = new FeatureAttributeValue();
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);
            // Both holders are re-pointed at the same feature, so each call compares the two
            // columns of that one row.
            m_leftValue.set(feature, m_columnIndexLeft);
            m_rightValue.set(feature, m_columnIndexRight);

            // Goes through the shared routine, so the null and envelope pre-checks apply here too,
            // and the coordinate transform for centroid operators applies when the two columns use
            // different systems.
            return FilterEvaluator.evaluateGeometryOperator(m_leftValue, m_filter.getGeometryOperator(), m_rightValue);

        }
    }

    /**
     * Evaluates the semantics of DistanceFilter objects.
     */
    public static final class DistanceFilterEvaluator extends FilterEvaluator {

        private final DistanceFilter m_filter;

        private final int m_columnIndex;

        /**
         * Built once around the search geometry after conversion into the column's coordinate
         * system, and reused for every distance calculation.
         */
        private final DistanceOp m_distanceOps;
        /**
         * Created on the first ENVELOPES_INTERSECT call and reused after that.
         */
        private FilterEvaluator m_envelopeFilterEvaluator;

        /**
         * Buffer of the search geometry by the filter distance. It is built on first need and then
         * cached for the life of this evaluator.
         */
        private IFeatureGeometry m_bufferGeometry;

        /**
         * Result geometry of the most recent distance calculation. It is overwritten by every call
         * that measures a distance.
         */
        private IFeatureGeometry m_distanceGeometry;

        private DistanceFilterEvaluator(final IFeatureMetadata fm, final DistanceFilter filter) {
            super(fm);
            this.m_filter = filter;
            this.m_columnIndex = indexOfColumn(m_filter.getGeometryAttributeName());

            final CoordSys csys = ((IGeometryAttributeDefinition) fm.getAttributeDefinitions().get(m_columnIndex)).getSpatialInfo().getCoordSys();
            this.m_distanceOps = new DistanceOp(GeometryUtilities.convertIfNecessary(filter.getSearchGeometry(), csys));
        }

        @Override
        public boolean evaluate(final IFeature feature) {
            validateFeature(feature);

            // Each BEYOND type is the negation of its counterpart: CENTROID_BEYOND negates
            // CENTROID_WITHIN, and ENTIRELY_BEYOND negates the distance test of INTERSECTS.
            switch (m_filter.getDistanceFilterType()) {
            case CENTROID_BEYOND:
                return !centroidWithin(feature);
            case CENTROID_WITHIN:
                return centroidWithin(feature);
            case ENTIRELY_BEYOND:
                return !intersects(feature);
            case ENTIRELY_WITHIN:
                return within(feature.getFeatureGeometry(m_columnIndex));
            case ENVELOPES_INTERSECT:
                // The envelope evaluator is built lazily from the buffer's envelope, through the
                // factory, on the same column. Later calls reuse it, so the buffer envelope is
                // computed only once for this path.
                if (m_envelopeFilterEvaluator == null) {
                    final Envelope searchEnvelope = createBufferGeometry().getEnvelope();
                    final EnvelopeFilter envelopeFilter = new EnvelopeFilter(m_filter.getGeometryAttributeName(), searchEnvelope);
                    m_envelopeFilterEvaluator = FilterEvaluator.createFilterEvaluator(getFeatureMetadata(), envelopeFilter);
                }
                return m_envelopeFilterEvaluator.evaluate(feature);
            case INTERSECTS:
                return intersects(feature);
            }
            // Reached for any distance filter type without a case above. A null type throws
            // NullPointerException at the switch instead.
            throw new UnsupportedOperationException("DistanceFilterType: " + m_filter.getDistanceFilterType());
        }

        private boolean centroidWithin(final IFeature feature) {
            final IFeatureGeometry featureGeometry = feature.getFeatureGeometry(m_columnIndex);
            final IPoint featurePoint;
            // A point is used as it is. Any other geometry is replaced by its centre of gravity,
            // computed with the coordinate system's default computation type and wrapped as a
            // point with the same spatial info.
            if (featureGeometry instanceof IPoint) {
                featurePoint = (IPoint) featureGeometry;
            } else {
                final ComputationType model = GeometryUtilities.getDefaultComputationType(featureGeometry.getCoordSys());
                final DirectPosition centroid = GeometryOperations.centerOfGravity(featureGeometry, model);
                featurePoint = new Point(featureGeometry.getSpatialInfo(), centroid);
            }
            return within(featurePoint);
        }

        private boolean within(final IFeatureGeometry featureGeometry) {

            // A point is within the distance when its measured distance to the search geometry is
            // at most the limit, which avoids building the buffer. Other geometries must lie
            // entirely inside the buffer.
            if (featureGeometry.getType() == GeometryType.POINT) {
                return intersects(featureGeometry);
            } else {
                // Built on the first non-point call only, so evaluators that see only points never
                // compute a buffer.
                if (m_bufferGeometry == null) {
                    m_bufferGeometry = createBufferGeometry();
                }
                return GeometryOperations.within(featureGeometry, m_bufferGeometry);
            }
        }

        private boolean intersects(final IFeature feature) {
            final IFeatureGeometry featureGeometry = feature.getFeatureGeometry(m_columnIndex);
            return intersects(featureGeometry);
        }

        private boolean intersects(final IFeatureGeometry featureGeometry) {
            // The measured distance and its result geometry come from one calculation. The
            // geometry is kept so callers can read it through getDistanceGeometry after evaluate.
            final DistanceOp.Result result = m_distanceOps.calculate(featureGeometry);
            final Length distance = result.getLength();
            m_distanceGeometry = result.getGeometry();
            // Inclusive limit: when the distance equals the filter distance, compareTo gives 0 and
            // the feature passes.
            return distance.compareTo(m_filter.getDistance()) <= 0;
        }

        private IFeatureGeometry createBufferGeometry() {
            // The search geometry is converted into the column's coordinate system, so the buffer
            // is in the same system as the feature geometries it is tested against.
            final IFeatureGeometry geometry = convertGeometry(m_filter.getSearchGeometry(), getFeatureMetadata());
            final Length distance = m_filter.getDistance();
            // The length value and unit are carried over unchanged into the offset that buffer
            // expects.
            final Offset len = new Offset(distance.getValue(), distance.getUnit());
            return GeometryOperations.buffer(geometry, len, 50);
        }

        private IFeatureGeometry convertGeometry(final IFeatureGeometry geometry, final IFeatureMetadata featureMetadata) {
            final AttributeDefinitionCollection attDefCollection = featureMetadata.getAttributeDefinitions();
            // Uses the column index resolved in the constructor, so the metadata passed in must be
            // this evaluator's own metadata for the index to be meaningful.
            final IGeometryAttributeDefinition geomAttDefinition = (IGeometryAttributeDefinition) attDefCollection.get(m_columnIndex);
            final CoordSys coordSys = geomAttDefinition.getSpatialInfo().getCoordSys();
            return GeometryUtilities.convertIfNecessary(geometry, coordSys);
        }

        /**
         * Indicates if the geometry causing distance filter failure has be computed.
         * @return <code>true</code> if computed.
         */
        public boolean calculatedDistanceGeometry() {
            // Only calls that measured a distance set this value: the INTERSECTS and
            // ENTIRELY_BEYOND types, both centroid types, and ENTIRELY_WITHIN for point
            // geometries. The buffer and envelope paths leave it untouched.
            return getDistanceGeometry() != null;
        }

        /**
         * Returns the geometry computed by the last distance calculation. It is calculated for
         * distance filter types such as ENTIRELY_BEYOND and CENTROID_BEYOND.
         * 
         * It may return <code>null</code> if the geometry has not be calculated. Check {@link #calculatedDistanceGeometry()}
         * before calling this.
         * 
         * 
         * @return  The geometry computed by the last distance calculation.
         */
        public IFeatureGeometry getDistanceGeometry() {
            // Reflects only the last distance calculation, so the value can come from an earlier
            // feature if the latest call took a buffer or envelope path.
            return m_distanceGeometry;
        }

    }

}
