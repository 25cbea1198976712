/*
 * Holds one SELECT query: projection list, optional WHERE predicate, GROUP BY and ORDER BY lists,
 * bound parameters, and optional limit, offset and scale. Construction goes through the static
 * search factories or the protected constructors, which all end in the eight-argument constructor
 * that wraps each list in a read-only view. getCopy rebuilds a search from copies of every part
 * through the same factories, equals and hashCode cover all eight fields with nulls matched, and
 * toString renders the parts in SQL-like order.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.OrderByDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public final class MISqlSearch implements ISearch {

    /**
     * Never null, because the constructor rejects a null list.
     */
    private final List<ColumnSpecification> m_projectionList;
    private final IExpression m_restriction; // can be null
    private final List<OrderBySpecification> m_orderBy; // can be null
    private final List<? extends IExpression> m_groupBy; // can be null
    /**
     * Null when no parameters were given; an empty list passed in stays empty here.
     */
    private final List<BoundParameter> m_parameters;
    /**
     * Null limit, offset or scale means the query gave none.
     */
    private final Integer m_limit;
    private final Integer m_offset;
    private final Double m_scale;

    /**
     * Limit, offset and scale all default to null in this form.
     */
    protected MISqlSearch(List<ColumnSpecification> projectionList, IExpression restriction, List<OrderBySpecification> orderBy,
                          List<? extends IExpression> groupBy, List<BoundParameter> parameters) {
    	this(projectionList, restriction, orderBy, groupBy, parameters, null, null, null);
    }

    protected MISqlSearch(List<ColumnSpecification> projectionList, IExpression restriction, List<OrderBySpecification> orderBy,
                          List<? extends IExpression> groupBy, List<BoundParameter> parameters, Integer limit, Integer offset) {
    	// Only scale is left null in this form.
    	this(projectionList, restriction, orderBy, groupBy, parameters, limit, offset, null);
    }

    protected MISqlSearch(List<ColumnSpecification> projectionList, IExpression restriction, List<OrderBySpecification> orderBy,
                          List<? extends IExpression> groupBy, List<BoundParameter> parameters, Integer limit, Integer offset, Double scale) {
        // The projection list is the only required argument; every other part may be null.
        ArgumentValidator.assertNotNullReference("projectionList", projectionList);
        // Read-only view over the caller's list, so changes made later through the caller's own
        // reference still show through.
        m_projectionList = Collections.unmodifiableList(projectionList);
        m_restriction = restriction;
        m_orderBy = orderBy == null ? null : Collections.unmodifiableList(orderBy);
        m_groupBy = groupBy == null ? null : Collections.unmodifiableList(groupBy);
        m_parameters = parameters == null ? null : Collections.unmodifiableList(parameters);
        m_limit = limit;
        m_offset = offset;
        m_scale = scale;
    }

    /**
     * Returns the language used to definition the restriction predicate, and
     * projection expressions.
     */
    @Override
	public ILanguage getLanguage() {
        // Every search reports the one shared language instance.
        return MISqlLanguage.getInstance();
    }

    /**
     * Returns the search predicate - a Boolean expression that defines the
     * search criteria.
     *
     * @returns The search predicate - may be null if the entire collection is
     * to be queried.
     */
    public IExpression getWhereClause() {
        return m_restriction;
    }

    /**
     * Returns the list of field (column) projections / expressions to retrieve.
     *
     * @return List of projections / expressions defining the results.
     */
    public List<ColumnSpecification> getSelectList() {
        return m_projectionList;
    }


    /**
     * Returns the list of group by expressions or ordinal, or null if none.
     * @return The list of group by expressions or ordinal, or null if none.
     */
    public List<? extends IExpression> getGroupBy(){
        return m_groupBy;
    }

    /**
     * Returns the list of SQL order bys (expressions and/or ordinal + direction), or null
     * if none.
     * @return The list of SQL order bys (expressions and/or ordinal + direction), or null
     * if none.
     */
    public List<OrderBySpecification> getOrderBy() {
        return m_orderBy;
    }

    /**
     * Returns the list of parameters referred to by any parameter references
     * in the WHERE clause, or null if none.
     *
     * @return List of search parameters, or null if none.
     */
    public List<BoundParameter> getParameters() {
        return m_parameters;
    }
    /**
     * Returns the LIMIT or null. LIMIT restricts the maximum number of rows returned by a SELECT.
     * @return the LIMIT or null. LIMIT restricts the maximum number of rows returned by a SELECT.
     */
    public Integer getLimit() {
        return m_limit;
    }

    /**
     * Returns the OFFSET or null. The offset to begin returning rows.
     * @return the OFFSET or null. The offset to begin returning rows.
     */
    public Integer getOffset() {
        return m_offset;
    }

    /**
     * Returns the SCALE or null. The requested minimum scale factor for this request
     */
    public Double getScale() {
		return m_scale;
	}

    public MISqlSearch getCopy() {
        List<BoundParameter> newBoundParameters;

        // Both a null and an empty parameter list give null parameters in the copy.
        if (CollectionUtils.isEmpty(m_parameters)) {
            newBoundParameters = null;
        } else {
            newBoundParameters = new ArrayList<BoundParameter>(m_parameters.size());
            for (BoundParameter parameter : m_parameters) {
                // Each parameter is copied individually rather than sharing the original objects.
                newBoundParameters.add(parameter.getCopy());
            }
        }

        // Every other part goes through its own copy helper, and the scalar limit, offset and
        // scale are passed as they are.
        return search(ColumnSpecificationUtilities.getCopy(m_projectionList),
                ExpressionFactory.createCopy(m_restriction),
                OrderBySpecificationUtilities.getCopy(m_orderBy),
                ExpressionUtilities.getCopy(m_groupBy),
                newBoundParameters,
                m_limit,
                m_offset,
                m_scale);
    }

    @Override
	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MISqlSearch that = (MISqlSearch) o;

        // Each nullable field matches only when both sides are null or both are equal; list
        // equality is element by element in order, so the same GROUP BY or ORDER BY items in
        // another order make the searches unequal.
        if (m_groupBy != null ? !m_groupBy.equals(that.m_groupBy) : that.m_groupBy != null) return false;
        if (m_orderBy != null ? !m_orderBy.equals(that.m_orderBy) : that.m_orderBy != null) return false;
        if (!m_projectionList.equals(that.m_projectionList)) return false;
        if (m_restriction != null ? !m_restriction.equals(that.m_restriction) : that.m_restriction != null)
            return false;
        if (m_parameters != null ? !m_parameters.equals(that.m_parameters) : that.m_parameters != null)
            return false;
        if (m_limit != null ? !m_limit.equals(that.m_limit) : that.m_limit != null)
        	return false;
        if (m_offset != null ? !m_offset.equals(that.m_offset) : that.m_offset != null)
        	return false;
        if (m_scale != null ? !m_scale.equals(that.m_scale) : that.m_scale != null)
        	return false;

        return true;
    }

    @Override
	public int hashCode() {
        // Folds the same eight fields that equals compares, each null adding 0; with a projection
        // hash h and every other field null, seven rounds of multiplying by 31 give h times 31 to
        // the seventh power.
        int result = m_projectionList.hashCode();
        result = 31 * result + (m_restriction != null ? m_restriction.hashCode() : 0);
        result = 31 * result + (m_orderBy != null ? m_orderBy.hashCode() : 0);
        result = 31 * result + (m_groupBy != null ? m_groupBy.hashCode() : 0);
        result = 31 * result + (m_parameters != null ? m_parameters.hashCode() : 0);
        result = 31 * result + (m_limit != null ? m_limit.hashCode() : 0);
        result = 31 * result + (m_offset != null ? m_offset.hashCode() : 0);
        result = 31 * result + (m_scale != null ? m_scale.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // With one projected column printing as NAME, a WHERE expression printing as X > 1 and a
        // limit of 10, the result is MI SQL Search: { SELECT NAME WHERE X > 1 LIMIT 10}.
        final StringBuilder sb = new StringBuilder("MI SQL Search: { ");
        sb.append("SELECT ");
        sb.append(toString_ColumnSpecifications(m_projectionList));
        if(null != m_restriction) {
            sb.append(" WHERE ").append(m_restriction);
        }
        // Empty GROUP BY and ORDER BY lists are skipped just as null ones are.
        if (!CollectionUtils.isEmpty(m_groupBy)) {
            sb.append(" GROUP BY ");
            sb.append(ExpressionUtilities.toString_Expressions(m_groupBy));
        }
        if (!CollectionUtils.isEmpty(m_orderBy)) {
            sb.append(" ORDER BY ").append(toString_OrderBys(m_orderBy));
        }
        // OFFSET is always printed before LIMIT, and SCALE comes last.
        if (null != m_offset) {
            sb.append(" OFFSET ").append(m_offset);
        }
        if (null != m_limit) {
            sb.append(" LIMIT ").append(m_limit);
        }
        if (null != m_scale) {
            sb.append(" SCALE ").append(m_scale);
        }
        sb.append('}');
        return sb.toString();
    }

    public static String toString_OrderBys(List<OrderBySpecification> orderBys) {
        // Null or empty input returns an empty string instead of building anything.
        if (CollectionUtils.isEmpty(orderBys)) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (OrderBySpecification orderBy : orderBys) {
                // Null entries are skipped and add no separator.
                if (orderBy != null) {
                    sb.append(orderBy.getExpression());
                    OrderByDirection direction = orderBy.getDirection();
                    // A null direction is shown as an implied ascending order, with a trailing
                    // space that survives into the output.
                    if (direction == null) {
                        sb.append(" ASC (implied) ");
                    } else {
                        sb.append(' ').append(direction);
                    }
                    sb.append(',');
                }
            }
            // Only the final comma is removed, so two entries a and b with null directions give a
            // ASC (implied) ,b ASC (implied) with a space before the comma.
            return sb.substring(0, sb.length() - 1);
        }
    }

    /**
     * Joins each projection's expression, plus AS and the alias when the alias is non-empty, with
     * bare commas; columns A and B with B aliased X give A,B AS X.
     */
    public static String toString_ColumnSpecifications(List<ColumnSpecification> projections) {

        if (CollectionUtils.isEmpty(projections)) {
            return "";
        } else {
            final StringBuilder sb = new StringBuilder();
            for (ColumnSpecification projection : projections) {
                sb.append(projection.getExpression());
                if (StringUtils.isNotEmpty(projection.getAlias())) {
                    sb.append(" AS ").append(projection.getAlias());
                }
                sb.append(',');
            }
            // Drops the trailing comma left by the loop.
            return sb.substring(0, sb.length() - 1);
        }
    }


    /**
     * Each shorter overload fills its missing trailing arguments with null and delegates to a
     * longer one.
     */
    public static MISqlSearch search(List<ColumnSpecification> selectList) {
        return search(selectList, null, null);
    }

    public static MISqlSearch search(List<ColumnSpecification> selectList,
                                     IExpression whereClause) {
        return search(selectList, whereClause, null);
    }


    public static MISqlSearch search(List<ColumnSpecification> selectList,
                                     IExpression whereClause,
                                     List<OrderBySpecification> orderBySpecifications) {
        return search(selectList, whereClause, orderBySpecifications, null);
    }

    public static MISqlSearch search(List<ColumnSpecification> selectList,
                                     IExpression whereClause,
                                     List<OrderBySpecification> orderBySpecifications,
                                     List<? extends IExpression> groupBy) {
        // This form always leaves the parameters null, along with limit, offset and scale.
        return new MISqlSearch(selectList, whereClause, orderBySpecifications, groupBy, null);
    }

    public static MISqlSearch search(List<ColumnSpecification> selectList,
                                     IExpression whereClause,
                                     List<OrderBySpecification> orderBySpecifications,
                                     List<? extends IExpression> groupBy,
                                     List<BoundParameter> parameters) {
        return new MISqlSearch(selectList, whereClause, orderBySpecifications, groupBy, parameters);
    }
    
    public static MISqlSearch search(List<ColumnSpecification> selectList,
            IExpression whereClause,
            List<OrderBySpecification> orderBySpecifications,
            List<? extends IExpression> groupBy,
            List<BoundParameter> parameters,
            Integer limit,
            Integer offset) {
    	return new MISqlSearch(selectList, whereClause, orderBySpecifications, groupBy, parameters, limit, offset, null);
    }
    
    /**
     * Full form; the only one of these factories that can set a scale.
     */
    public static MISqlSearch search(List<ColumnSpecification> selectList,
            IExpression whereClause,
            List<OrderBySpecification> orderBySpecifications,
            List<? extends IExpression> groupBy,
            List<BoundParameter> parameters,
            Integer limit,
            Integer offset,
            Double scale) {
    	return new MISqlSearch(selectList, whereClause, orderBySpecifications, groupBy, parameters, limit, offset, scale);
    }

}
