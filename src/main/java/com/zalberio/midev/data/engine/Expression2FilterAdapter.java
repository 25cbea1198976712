/*
 * Turns the operator or function node on top of an expression stack into a filter, then keeps only
 * the part a FilterSplitter reports as supported. The two public createBinder methods look up an
 * adapter by operator or by function in static maps filled once at class load. Each adapter reads
 * the operands of the top node, recognising a column, a constant literal, a feature key or a
 * distance function. If the operands match a form it handles, it builds the matching filter and
 * passes it to the shared three-argument createBinder, which splits it and wraps the supported
 * part. Any shape an adapter does not recognise yields null, meaning no binder.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.AttributeJoinFilter;
import com.zalberio.midev.language.filter.BetweenFilter;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.DistanceFilter;
import com.zalberio.midev.language.filter.DistanceFilterType;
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
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.ListExpression;
import com.zalberio.midev.language.misql.NullValueExpression;
import com.zalberio.midev.language.misql.function.Function;
import com.zalberio.midev.language.misql.function.geometry.DistanceFunctionExpression;
import com.zalberio.midev.language.misql.literal.AbstractLiteralExpression;
import com.zalberio.midev.language.misql.operator.Operator;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Translates the operator or function on top of an {@link IExpression} stack
 * into an {@link IFilter}, and uses a {@link FilterSplitter} to bind the part
 * of that filter which is supported.
 */
/*package protected*/ abstract class Expression2FilterAdapter {

    /**
     * Maps each query operator to the adapter that handles it. Operators with no entry make the
     * public lookup return null. The maps are filled once in the static block and only read
     * afterwards.
     */
    private final static Map<Operator, Expression2FilterAdapter> OPERATOR_BINDING_MAP = new HashMap<>();
    /**
     * Maps function-call forms to adapters. Only the envelope and geometry predicates have entries
     * here, so attribute comparisons can bind only through their operator form.
     */
    private final static Map<Function, Expression2FilterAdapter> FUNCTION_BINDING_MAP = new HashMap<>();

    static {
        // Envelope intersection takes no reverse operator because the test is symmetric, so it
        // does not matter which side holds the column.
        OPERATOR_BINDING_MAP.put(Operator.ENVELOPES_INTERSECT, new EnvelopeExpression2FilterAdapter());
        FUNCTION_BINDING_MAP.put(Function.MI_ENVELOPES_INTERSECT, new EnvelopeExpression2FilterAdapter());

        // The second operator is used when the geometry literal is on the left. For example,
        // "literal WITHIN column" binds as "column CONTAINS literal".
        OPERATOR_BINDING_MAP.put(Operator.WITHIN, new GeometryExpression2FilterAdapter(GeometryOperator.WITHIN, GeometryOperator.CONTAINS));
        FUNCTION_BINDING_MAP.put(Function.MI_WITHIN, new GeometryExpression2FilterAdapter(GeometryOperator.WITHIN, GeometryOperator.CONTAINS));

        OPERATOR_BINDING_MAP.put(Operator.CONTAINS, new GeometryExpression2FilterAdapter(GeometryOperator.CONTAINS, GeometryOperator.WITHIN));
        FUNCTION_BINDING_MAP.put(Function.MI_CONTAINS, new GeometryExpression2FilterAdapter(GeometryOperator.CONTAINS, GeometryOperator.WITHIN));

        // Intersection is symmetric, so the operator and its reverse are the same.
        OPERATOR_BINDING_MAP.put(Operator.INTERSECTS, new GeometryExpression2FilterAdapter(GeometryOperator.INTERSECTS, GeometryOperator.INTERSECTS));
        FUNCTION_BINDING_MAP.put(Function.MI_INTERSECTS, new GeometryExpression2FilterAdapter(GeometryOperator.INTERSECTS, GeometryOperator.INTERSECTS));

        OPERATOR_BINDING_MAP.put(Operator.CENTROID_WITHIN, new GeometryExpression2FilterAdapter(GeometryOperator.CENTROID_WITHIN, GeometryOperator.CONTAINS_CENTROID));
        FUNCTION_BINDING_MAP.put(Function.MI_CENTROID_WITHIN, new GeometryExpression2FilterAdapter(GeometryOperator.CENTROID_WITHIN, GeometryOperator.CONTAINS_CENTROID));

        OPERATOR_BINDING_MAP.put(Operator.CONTAINS_CENTROID, new GeometryExpression2FilterAdapter(GeometryOperator.CONTAINS_CENTROID, GeometryOperator.CENTROID_WITHIN));
        FUNCTION_BINDING_MAP.put(Function.MI_CONTAINS_CENTROID, new GeometryExpression2FilterAdapter(GeometryOperator.CONTAINS_CENTROID, GeometryOperator.CENTROID_WITHIN));

        // Each pair gives the operator and its mirror for swapped operands. For example, "5 < col"
        // binds as "col > 5", which is why GREATER_THAN pairs with LESS_THAN. EQUAL and NOT_EQUAL
        // mirror to themselves.
        OPERATOR_BINDING_MAP.put(Operator.EQUAL, new AttributeExpression2FilterAdapter(ComparisonOperator.EQUAL, ComparisonOperator.EQUAL));

        OPERATOR_BINDING_MAP.put(Operator.GREATER_THAN, new AttributeExpression2FilterAdapter(ComparisonOperator.GREATER_THAN, ComparisonOperator.LESS_THAN));
        OPERATOR_BINDING_MAP.put(Operator.GREATER_THAN_EQUAL_TO, new AttributeExpression2FilterAdapter(ComparisonOperator.GREATER_THAN_EQUAL_TO, ComparisonOperator.LESS_THAN_EQUAL_TO));
        OPERATOR_BINDING_MAP.put(Operator.LESS_THAN, new AttributeExpression2FilterAdapter(ComparisonOperator.LESS_THAN, ComparisonOperator.GREATER_THAN));
        OPERATOR_BINDING_MAP.put(Operator.LESS_THAN_EQUAL_TO, new AttributeExpression2FilterAdapter(ComparisonOperator.LESS_THAN_EQUAL_TO, ComparisonOperator.GREATER_THAN_EQUAL_TO));
        // Both inequality spellings map to the same NOT_EQUAL comparison.
        OPERATOR_BINDING_MAP.put(Operator.NOT_EQUAL_1, new AttributeExpression2FilterAdapter(ComparisonOperator.NOT_EQUAL, ComparisonOperator.NOT_EQUAL));
        OPERATOR_BINDING_MAP.put(Operator.NOT_EQUAL_2, new AttributeExpression2FilterAdapter(ComparisonOperator.NOT_EQUAL, ComparisonOperator.NOT_EQUAL));

        OPERATOR_BINDING_MAP.put(Operator.IS_NULL, new IsNullExpression2FilterAdapter());
        OPERATOR_BINDING_MAP.put(Operator.IS_NOT_NULL, new IsNotNullExpression2FilterAdapter());
        OPERATOR_BINDING_MAP.put(Operator.LIKE, new LikeExpression2FilterAdapter());
        OPERATOR_BINDING_MAP.put(Operator.BETWEEN, new BetweenExpression2FilterAdapter());
        OPERATOR_BINDING_MAP.put(Operator.IN, new InExpression2FilterAdapter());
    }

    /**
     * Binds an envelope-intersection test between a geometry column and a geometry literal. The
     * literal is reduced to its envelope before filtering.
     */
    private static class EnvelopeExpression2FilterAdapter extends Expression2FilterAdapter {

        public Expression2FilterBinder createBinder(FilterSplitter filterSplitter, List<IExpression> stack) {
            IExpression exp;

            // Guards against a null or empty stack and a top node with fewer than two operands.
            // Any of these falls through to null.
            if (stack != null && stack.size() > 0 && (exp = stack.get(stack.size() - 1)) != null && exp.getChildren().size() > 1) {
                IExpression lhs = exp.getChildren().get(0);
                IExpression rhs = exp.getChildren().get(1);
                FeatureAttributeExpression nameExp;
                IAttributeValue alignmentLiteral;

                // The column may be on either side. Whichever side is not the column must be a
                // FEATURE_GEOMETRY constant, or the literal stays null and nothing binds.
                if ((nameExp = getColumnExpression(lhs)) != null) {
                    alignmentLiteral = getLiteral(rhs, AttributeType.FEATURE_GEOMETRY);
                } else {
                    nameExp = getColumnExpression(rhs);
                    alignmentLiteral = getLiteral(lhs, AttributeType.FEATURE_GEOMETRY);
                }

                if (nameExp != null && alignmentLiteral != null) {
                    // Only the literal's envelope goes into the filter, not its full geometry.
                    IFilter filter = new EnvelopeFilter(nameExp.getAttributeDefinition().getName(), alignmentLiteral.getFeatureGeometry().getEnvelope());
                    return createBinder(filterSplitter, stack, filter);
                }
            }

            return null;
        }

    }

    /**
     * Binds a spatial predicate either as a join between two geometry columns or as a test of one
     * column against a geometry literal.
     */
    private static class GeometryExpression2FilterAdapter extends Expression2FilterAdapter {

        GeometryExpression2FilterAdapter(GeometryOperator operator, GeometryOperator reverseOperator) {
            m_operator = operator;
            m_reverseOperator = reverseOperator;
        }

        Expression2FilterBinder createBinder(FilterSplitter filterSplitter, List<IExpression> stack) {
            IExpression exp;

            if (stack != null && stack.size() > 0 && (exp = stack.get(stack.size() - 1)) != null && exp.getChildren().size() > 1) {
                IExpression lhs = exp.getChildren().get(0);
                IExpression rhs = exp.getChildren().get(1);

                FeatureAttributeExpression lhsColumnExpression = getColumnExpression(lhs);
                FeatureAttributeExpression rhsColumnExpression = getColumnExpression(rhs);
                FeatureAttributeExpression nameExpression;
                IAttributeValue literal;
                IFilter filter;

                // With a column on each side the predicate becomes a column-to-column join, and
                // the forward operator is used unchanged.
                if (lhsColumnExpression != null && rhsColumnExpression != null) {
                    // join
                    filter = new GeometryJoinFilter(lhsColumnExpression.getAttributeDefinition().getName(), m_operator, rhsColumnExpression.getAttributeDefinition().getName());
                    return createBinder(filterSplitter, stack, filter);
                } else if (lhsColumnExpression != null || rhsColumnExpression != null) {
                    nameExpression = lhsColumnExpression != null ? lhsColumnExpression : rhsColumnExpression;
                    GeometryOperator actualOperator = m_operator;
                    // The right-hand literal is tried first with the forward operator. If the
                    // right side is the column, this lookup fails and the left side is tried with
                    // the reversed operator.
                    literal = getLiteral(rhs, AttributeType.FEATURE_GEOMETRY);

                    // A column on the left with a non-geometry right operand also reaches this
                    // branch. That lookup then fails too, because a column is not a constant, and
                    // null is returned.
                    if (literal == null) {
                        literal = getLiteral(lhs, AttributeType.FEATURE_GEOMETRY);
                        actualOperator = m_reverseOperator;
                    }

                    if (literal != null) {
                        filter = new GeometryFilter(nameExpression.getAttributeDefinition().getName(), actualOperator, literal.getFeatureGeometry());
                        return createBinder(filterSplitter, stack, filter);
                    }
                }
            }

            return null;
        }

        /**
         * Applied when the literal is the right operand.
         */
        private GeometryOperator m_operator;
        /**
         * Applied when the literal is the left operand, so the column can always be treated as the
         * filter's subject.
         */
        private GeometryOperator m_reverseOperator;

    }

    /**
     * Binds comparison operators in four forms: a column join, feature-key equality, a
     * distance-function threshold, or a column compared with a literal.
     */
    private static class AttributeExpression2FilterAdapter extends Expression2FilterAdapter {

        AttributeExpression2FilterAdapter(ComparisonOperator operator, ComparisonOperator reverseOperator) {
            m_operator = operator;
            m_reverseOperator = reverseOperator;
        }

        Expression2FilterBinder createBinder(FilterSplitter filterSplitter, List<IExpression> stack) {

            // The stack must be non-empty. Unlike the envelope and geometry adapters, this method
            // does not check the stack before reading its top.
            IExpression exp = stack.get(stack.size() - 1);

            if (exp == null || exp.getChildren().size() <= 1) {
                return null;
            }

            IExpression lhs = exp.getChildren().get(0);
            IExpression rhs = exp.getChildren().get(1);

            FeatureAttributeExpression lhsColumnExpression = getColumnExpression(lhs);
            FeatureAttributeExpression rhsColumnExpression = getColumnExpression(rhs);
            FeatureAttributeExpression nameExpression;
            IAttributeValue literal;
            IFilter filter;

            // Two columns become an attribute join that uses the forward operator.
            if (lhsColumnExpression != null && rhsColumnExpression != null) {
                // join
                filter = new AttributeJoinFilter(lhsColumnExpression.getAttributeDefinition().getName(), m_operator, rhsColumnExpression.getAttributeDefinition().getName());
                return createBinder(filterSplitter, stack, filter);
            } else if (lhsColumnExpression != null && rhsColumnExpression == null && rhs instanceof ListExpression) {
                return null;
            }

            // equality on feature keys, or comparisons of a distance function with a literal
            else if (lhsColumnExpression == null && rhsColumnExpression == null) {
                // Key binding applies only to EQUAL. For example, key = 'A12' becomes a KeyFilter
                // holding the literal's string form, whichever side the literal is on.
                if (m_operator == ComparisonOperator.EQUAL && (lhs instanceof FeatureKeyExpression || rhs instanceof FeatureKeyExpression)) {
                    literal = getLiteral(rhs);

                    if (literal == null) {
                        literal = getLiteral(lhs);
                    }

                    if (literal != null) {
                        filter = new KeyFilter(new String[] {literal.getString()});
                        return createBinder(filterSplitter, stack, filter);
                    }
                } else if (isDistanceFilter(lhs, rhs)) {
                    FeatureAttributeExpression columnExpression;
                    IFeatureGeometry searchGeometry;
                    int columnExpressionIndex;
                    String geometryAttributeName;
                    LinearUnit unit;
                    double distance;

                    // The operands are swapped so that lhs is always the distance function and rhs
                    // the literal. The operator is reversed with them, so "5 > distance(...)" is
                    // treated the same as "distance(...) < 5".
                    ComparisonOperator actualOperator = m_operator;
                    // The check for the distance function on the right is made before the cast
                    // below, because the cast requires the function to be on the left.
                    if (!(lhs instanceof DistanceFunctionExpression)) {
                        IExpression temp = lhs;
                        lhs = rhs;
                        rhs = temp;
                        actualOperator = m_reverseOperator;
                    }

                    DistanceFunctionExpression distanceFunctionExpression = (DistanceFunctionExpression)lhs;
                    // The function's operands are read as two geometry arguments followed by a
                    // unit abbreviation string.
                    List<IExpression> distanceParameters = distanceFunctionExpression.getChildren();

                    // Either of the two geometry arguments may be the literal. The other one must
                    // then be a column.
                    literal = getLiteral(distanceParameters.get(0), AttributeType.FEATURE_GEOMETRY);

                    if (literal == null) {
                        // The search geometry comes from argument 1 when argument 0 is not a
                        // geometry literal, so the column is looked for at index 0.
                        literal = getLiteral(distanceParameters.get(1), AttributeType.FEATURE_GEOMETRY);
                        if (literal == null) {
                            return null;
                        }

                        searchGeometry = literal.getFeatureGeometry();
                        columnExpressionIndex = 0;
                    } else {
                        searchGeometry = literal.getFeatureGeometry();
                        columnExpressionIndex = 1;
                    }

                    columnExpression = getColumnExpression(distanceParameters.get(columnExpressionIndex));
                    if (columnExpression == null) {
                        return null;
                    }

                    // The column name here comes from the expression's string form, not from its
                    // attribute definition.
                    geometryAttributeName = columnExpression.toString();

                    literal = getLiteral(distanceParameters.get(2), AttributeType.STRING);
                    if (literal == null) {
                        return null;
                    }

                    // The unit string is read as a MapBasic-style abbreviation. An unknown
                    // abbreviation yields null, so nothing binds.
                    unit = LinearUnit.getFromMapBasicAbbreviation(literal.getString());
                    if (unit == null) {
                        return null;
                    }

                    literal = getLiteral(rhs);
                    // A non-numeric threshold such as a string literal ends binding.
                    if (!(literal.getDataType().isNumeric())) {
                        return null;
                    }

                    distance = literal.getDouble();

                    // The threshold's sign decides the filter. A negative distance ends binding
                    // straight away.
                    switch (Double.compare(distance, 0d)) {
                        case -1:
                            return null;
                        // For a distance of 0: "< 0" can never be true, so nothing binds. "> 0" or
                        // "!= 0" means disjoint, and "<= 0" or "= 0" is bound as an intersects filter.
                        // ">= 0" is always true, so nothing binds.
                        case 0:
                            switch (actualOperator) {
                                case LESS_THAN:
                                    return null;
                                case NOT_EQUAL:
                                case GREATER_THAN:
                                    filter = GeometryFilter.disjointFilter(geometryAttributeName, searchGeometry);
                                    return createBinder(filterSplitter, stack, filter);
                                case LESS_THAN_EQUAL_TO:
                                case EQUAL:
                                    filter = new GeometryFilter(geometryAttributeName, GeometryOperator.INTERSECTS, searchGeometry);
                                    return createBinder(filterSplitter, stack, filter);
                                case GREATER_THAN_EQUAL_TO:
                                    return null;
                                default:
                                    throw new IllegalStateException();
                            }
                        // For a positive threshold, only two operators bind. For example,
                        // distance(col, g, 'km') > 10 becomes ENTIRELY_BEYOND 10 km, and distance
                        // <= 10 becomes INTERSECTS within 10 km. The other operators have no
                        // filter form and return null.
                        case 1:
                            switch (actualOperator) {
                                case LESS_THAN:
                                    return null;
                                case NOT_EQUAL:
                                    return null;
                                case GREATER_THAN:
                                    filter = new DistanceFilter(geometryAttributeName, searchGeometry, DistanceFilterType.ENTIRELY_BEYOND, new Length(distance, unit));
                                    return createBinder(filterSplitter, stack, filter);
                                case LESS_THAN_EQUAL_TO:
                                    filter = new DistanceFilter(geometryAttributeName, searchGeometry, DistanceFilterType.INTERSECTS, new Length(distance, unit));
                                    return createBinder(filterSplitter, stack, filter);
                                case EQUAL:
                                    return null;
                                case GREATER_THAN_EQUAL_TO:
                                    return null;
                                default:
                                    throw new IllegalStateException();
                            }
                        // Any comparison result other than negative, zero or positive is treated
                        // as impossible here.
                        default:
                            throw new IllegalStateException();
                    }
                }
            } else {
                // In this branch exactly one operand is a column.
                nameExpression = lhsColumnExpression != null ? lhsColumnExpression : rhsColumnExpression;
                ComparisonOperator actualOperator = m_operator;
                // The right-hand literal pairs with the forward operator and the left-hand literal
                // with the reverse. For example, "10 > col" becomes col LESS_THAN 10.
                literal = getLiteral(rhs);

                if (literal == null) {
                    literal = getLiteral(lhs);
                    actualOperator = m_reverseOperator;
                }

                // A null-valued constant gives no literal, so "col = NULL" binds nothing.
                if (literal != null) {
                    filter = new AttributeFilter(nameExpression.getAttributeDefinition().getName(), actualOperator, literal);
                    return createBinder(filterSplitter, stack, filter);
                }
            }

            return null;
        }

        /**
         * True when one operand is a distance function and the other is a literal expression, in
         * either order. Both orders are then normalised by the swap in createBinder.
         */
        private boolean isDistanceFilter(IExpression lhs, IExpression rhs) {
            return (lhs instanceof DistanceFunctionExpression && rhs instanceof AbstractLiteralExpression)
                    || (rhs instanceof DistanceFunctionExpression && lhs instanceof AbstractLiteralExpression);
        }

        /**
         * Applied when the literal, or the distance threshold, is the right operand.
         */
        private ComparisonOperator m_operator;
        /**
         * Applied when the operands are swapped, so the column or distance function can be treated
         * as the left side.
         */
        private ComparisonOperator m_reverseOperator;

    }

    /**
     * Binds "column IS NULL". The first operand must be a plain column. Any other operand, such as
     * a function call, yields null.
     */
    private static class IsNullExpression2FilterAdapter extends Expression2FilterAdapter {

        Expression2FilterBinder createBinder(FilterSplitter filterSplitter, List<IExpression> stack) {

            IExpression nullOperator = stack.get(stack.size() - 1);

            // An IS NULL node with no operands cannot bind.
            if (nullOperator != null && !nullOperator.getChildren().isEmpty()) {

                FeatureAttributeExpression columnExpression = getColumnExpression(nullOperator.getChildren().get(0));

                if (columnExpression != null) {
                    IFilter filter = new IsNullFilter(columnExpression.getAttributeDefinition().getName());
                    return createBinder(filterSplitter, stack, filter);
                }
            }

            return null;
        }
    }

    /**
     * Binds "column IS NOT NULL" as the logical negation of an IsNullFilter on the same column.
     */
    private static class IsNotNullExpression2FilterAdapter extends Expression2FilterAdapter {

        Expression2FilterBinder createBinder(FilterSplitter filterSplitter, List<IExpression> stack) {

            IExpression notNullOperator = stack.get(stack.size() - 1);

            if (notNullOperator != null && !notNullOperator.getChildren().isEmpty()) {

                FeatureAttributeExpression columnExpression = getColumnExpression(notNullOperator.getChildren().get(0));

                if (columnExpression != null) {
                    IFilter filter = LogicalFilter.notFilter(new IsNullFilter(columnExpression.getAttributeDefinition().getName()));
                    return createBinder(filterSplitter, stack, filter);
                }
            }

            return null;
        }
    }

    /**
     * Binds "column LIKE pattern" with an optional escape character. The pattern must be a STRING
     * constant.
     */
    private static class LikeExpression2FilterAdapter extends Expression2FilterAdapter {

        Expression2FilterBinder createBinder(FilterSplitter filterSplitter, List<IExpression> stack) {

            IExpression likeOperator = stack.get(stack.size() - 1);

            if (likeOperator != null && likeOperator.getChildren().size() > 1) {

                List<IExpression> parameterList = likeOperator.getChildren();
                IAttributeValue escapeClause;

                FeatureAttributeExpression attributeExpr = getColumnExpression(parameterList.get(0));
                IAttributeValue likePattern = getLiteral(parameterList.get(1), AttributeType.STRING);

                if (attributeExpr != null && likePattern != null) {

                    // An escape is read only when there are exactly three operands. It must be a
                    // CHAR constant, otherwise the filter is built without an escape.
                    if (parameterList.size() == 3) {
                        escapeClause = getLiteral(parameterList.get(2), AttributeType.CHAR);
                    } else {
                        escapeClause = null;
                    }
                    LikeFilter filter;
                    if (escapeClause == null) {
                        filter = new LikeFilter(attributeExpr.getAttributeDefinition().getName(), likePattern);
                    } else {
                        filter = new LikeFilter(attributeExpr.getAttributeDefinition().getName(), likePattern, Character.valueOf(escapeClause.getChar()));
                    }
                    return createBinder(filterSplitter, stack, filter);
                }
            }

            return null;
        }
    }

    /**
     * Binds "column BETWEEN min AND max". The operands are read as the column, then the lower
     * bound, then the upper bound.
     */
    private static class BetweenExpression2FilterAdapter extends Expression2FilterAdapter {

        Expression2FilterBinder createBinder(FilterSplitter filterSplitter, List<IExpression> stack) {

            IExpression betweenOperator = stack.get(stack.size() - 1);

            if (betweenOperator != null && betweenOperator.getChildren().size() > 2) {

                FeatureAttributeExpression attributeExpr = getColumnExpression(betweenOperator.getChildren().get(0));
                // Both bounds only need to be non-null constants. Their types are not checked
                // against each other or against the column.
                IAttributeValue minVal = getLiteral(betweenOperator.getChildren().get(1));
                IAttributeValue maxVal = getLiteral(betweenOperator.getChildren().get(2));

                if (attributeExpr != null && minVal != null && maxVal != null) {
                    IFilter filter = new BetweenFilter(attributeExpr.getAttributeDefinition().getName(), minVal, maxVal);
                    return createBinder(filterSplitter, stack, filter);
                }
            }

            return null;
        }
    }

    /**
     * Binds "column IN (list)" as an OR of its parts, or "key IN (list)" as a key filter.
     */
    private static class InExpression2FilterAdapter extends Expression2FilterAdapter {

        Expression2FilterBinder createBinder(FilterSplitter filterSplitter, List<IExpression> stack) {

            IExpression inOperator = stack.get(stack.size() - 1);

            if (inOperator != null && inOperator.getChildren().size() > 1 ) {

                IExpression attExpr = inOperator.getChildren().get(0);
                FeatureAttributeExpression attributeExpr = getColumnExpression(attExpr);
                IExpression childExpr = inOperator.getChildren().get(1);

                // A right operand that is not a list expression skips this branch and falls to the
                // key check below.
                if (attributeExpr != null && childExpr != null && childExpr instanceof ListExpression) {
                    String attributeName = attributeExpr.getAttributeDefinition().getName();
                    ListExpression listExpr = (ListExpression)childExpr;
                    List<IAttributeValue> literalValues = new ArrayList<IAttributeValue>();
                    List<String> attributeValues = new ArrayList<String>();
                    IFilter isNullFilter = null;

                    // Each list item is sorted into one of three groups: distinct constant values,
                    // distinct column names, or a null marker. Items of any other kind are
                    // ignored.
                    for (int i = 0; i < listExpr.getChildren().size(); i++) {
                        IExpression listValueExpr = listExpr.getChildren().get(i);

                        IAttributeValue literalValue = getLiteral(listExpr.getChildren().get(i));
                        if (literalValue != null) {
                            // Duplicate constants are dropped using the value's equals.
                            if (!literalValues.contains(literalValue)) {
                                literalValues.add(literalValue);
                            }
                        } else {
                            if (listValueExpr instanceof FeatureAttributeExpression) {
                                String listValueAttributeName = ((FeatureAttributeExpression)listValueExpr).getAttributeDefinition().getName();
                                if (!attributeValues.contains(listValueAttributeName)) {
                                    attributeValues.add(listValueAttributeName);
                                }
                            } else if (listValueExpr instanceof NullValueExpression) {
                                isNullFilter = new IsNullFilter(attributeName);
                            }
                        }
                    }

                    IFilter filter = null;
                    IFilter literalFilter = null;
                    IFilter attributeFilter = null;
                    // The null marker is not counted here. A list of only nulls is handled by the
                    // else-if below.
                    int numListValues = literalValues.size() + attributeValues.size();

                    if (numListValues > 0) {
                        int numLiterals = literalValues.size();
                        if (numLiterals > 0) {
                            // A single constant becomes a plain equality, and several become one
                            // in-list filter. For example, col IN (1, 2, 2) becomes an in-list of
                            // 1 and 2.
                            if (numLiterals == 1) {
                                IAttributeValue literalValue = literalValues.get(0);
                                literalFilter = AttributeFilter.equalsFilter(attributeName, literalValue);
                            } else {
                                literalFilter = new InListFilter(attributeName, literalValues);
                            }
                        }

                        int numAttributes = attributeValues.size();
                        if (numAttributes > 0) {
                            // Each column in the list becomes an equality join with the tested
                            // column. Several such joins are ORed together.
                            if (numAttributes == 1) {
                                attributeFilter = new AttributeJoinFilter(attributeName, ComparisonOperator.EQUAL, attributeValues.get(0));
                            } else {
                                IFilter[] attributeJoinFilters = new IFilter[numAttributes];
                                int idx = 0;
                                for (String attributeValue: attributeValues) {
                                    attributeJoinFilters[idx++] = new AttributeJoinFilter(attributeName, ComparisonOperator.EQUAL, attributeValue);
                                }
                                attributeFilter = LogicalFilter.orFilter(attributeJoinFilters);
                            }
                        }

                        // The fixed order gives an OR of the null, literal and column parts, with
                        // absent parts skipped. For example, col IN (NULL, 1, other) becomes
                        // OR(OR(IsNull, col = 1), col = other).
                        List<IFilter> filterList = Arrays.asList(isNullFilter, literalFilter, attributeFilter);
                        filter = createLogicalFilter(filterList);
                        return createBinder(filterSplitter, stack, filter);
                    } else if (isNullFilter != null) {
                        // Deal with null filter
                        return createBinder(filterSplitter, stack, isNullFilter);
                    }
                } else if (attExpr instanceof FeatureKeyExpression) {
                    List<String> literalValues = new ArrayList<String>();
                    List<IExpression> childExprList = childExpr.getChildren();

                    for (IExpression listValueExpr: childExprList) {
                        IAttributeValue literalValue = getLiteral(listValueExpr);
                        // Null and non-constant entries are dropped. The remaining values are
                        // compared and stored by their string form, so the literals 1 and '1'
                        // count as one key.
                        if (literalValue != null && !literalValue.isNull()) {
                            String value = literalValue.getString();
                            if (!literalValues.contains(value)) {
                                literalValues.add(value);
                            }
                        }
                    }

                    // A key list with no usable values cannot bind.
                    if (literalValues.isEmpty()) {
                        return null;
                    } else {
                        IFilter filter = new KeyFilter(literalValues);
                        return createBinder(filterSplitter, stack, filter);
                    }
                }
            }

            return null;
        }
    }

    /**
     * ORs the non-null filters from left to right and skips the nulls. While the first items are
     * null, the result stays null, and the first non-null filter becomes the start of the chain.
     * An all-null list returns null.
     */
    private static IFilter createLogicalFilter(List<IFilter> filterList) {
        IFilter logicalFilter = null;
        for (IFilter filter: filterList) {
            if (logicalFilter == null) {
                logicalFilter = filter;
            } else if (filter != null) {
                logicalFilter = LogicalFilter.orFilter(logicalFilter, filter);
            }
        }

        return logicalFilter;
    }

    /**
     * Implemented by each adapter. Returns null whenever the top node's operands do not match a
     * form that adapter can express as a filter.
     */
    abstract Expression2FilterBinder createBinder(FilterSplitter filterSplitter, List<IExpression> stack);

    /**
     * Only a direct attribute reference counts as a column. Wrapped or computed columns return
     * null.
     */
    protected FeatureAttributeExpression getColumnExpression(IExpression expr) {
        if (expr instanceof FeatureAttributeExpression) {
            return (FeatureAttributeExpression)expr;
        } else {
            return null;
        }
    }

    /**
     * Only CONSTANT expressions are evaluated, into a fresh AllType holder. Non-constant
     * expressions and constants that evaluate to null both return null.
     */
    protected IAttributeValue getLiteral(IExpression expr) {
        IAttributeValue result = null;
        if (expr.getExpressionType() == ExpressionType.CONSTANT) {
            AllType value = new AllType();
            expr.evaluate(value);

            if (!value.isNull()) {
                result = value;
            }
        }
        return result;
    }

    /**
     * The literal's data type must equal the requested one exactly. For example, a string constant
     * asked for as FEATURE_GEOMETRY returns null.
     */
    protected IAttributeValue getLiteral(IExpression expr, AttributeType type) {
        IAttributeValue result = getLiteral(expr);
        if (result != null) {
            if (result.getDataType() != type) {
                result = null;
            }
        }
        return result;
    }

    /**
     * splitFilter must be called first, because the supported and client getters read what that
     * call produced. The last argument is true only when no client-side part was left. When
     * nothing of the filter is supported, null is returned.
     */
    protected Expression2FilterBinder createBinder(FilterSplitter filterSplitter, List<IExpression> stack, IFilter filter) {
        filterSplitter.splitFilter(filter);
        if (filterSplitter.getSupportedFilter() != null) {
            return new Expression2FilterBinder(stack, filterSplitter.getSupportedFilter(), filterSplitter.getClientFilter() == null);
        } else {
            return null;
        }
    }

    /**
     * Creates a binder for the given operator on top of the stack.
     *
     * @param operator the last operator in the stack.
     * @param filterSplitter splits the created filter into its supported and client parts.
     * @param stack the Expression tree stack.
     * @return a binder for the supported part of the filter, or null if none could be created.
     */
    public static Expression2FilterBinder createBinder(Operator operator, FilterSplitter filterSplitter, List<IExpression> stack) {
        // Operators with no adapter in the map return null, so no binder is created for them.
        Expression2FilterAdapter adapter = OPERATOR_BINDING_MAP.get(operator);

        if (adapter != null) {
            return adapter.createBinder(filterSplitter, stack);
        } else {
            return null;
        }
    }

    /**
     * Looks up the function-call form of a predicate. Only the envelope and geometry functions
     * have adapters, so every other function returns null.
     */
    public static Expression2FilterBinder createBinder(Function function, FilterSplitter filterSplitter, List<IExpression> stack) {
        Expression2FilterAdapter adapter = FUNCTION_BINDING_MAP.get(function);

        if (adapter != null) {
            return adapter.createBinder(filterSplitter, stack);
        } else {
            return null;
        }
    }

}
