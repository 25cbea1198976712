package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.literal.AbstractLiteralExpression;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Static helpers for ORDER BY specification lists; not instantiable.
 */
public final class OrderBySpecificationUtilities {
    public interface IVisitor {
        public void visit(OrderBySpecification specification);
    }
    
    /**
     * Calls the visitor once per specification in list order; a null or empty list makes no calls.
     */
    public static void visit(List<OrderBySpecification> orderBySpecifications, IVisitor visitor) {
        if (!CollectionUtils.isEmpty(orderBySpecifications)) {
            for(OrderBySpecification orderBySpecification : orderBySpecifications) {
                visitor.visit(orderBySpecification);
            }
        }
    }
    
    private OrderBySpecificationUtilities() {
    }

    /**
     * Evaluates the literal and reads it as an int, so a constant ORDER BY such as 2 gives index
     * 2.
     */
    public static int getIndex(AbstractLiteralExpression literalExpression) {
        AllType result = new AllType();
        literalExpression.evaluate(result);
        return result.getInt();
    }

    /**
     * Accepts only 1-based positions: with 3 projected columns, 1 to 3 pass and 0 or 4 throw.
     */
    public static void assertOrderByInRange(List<ColumnSpecification> projectionList,
                                      int index) {
        if ((index > 0) && (index <= projectionList.size())) {
            return;
        }

        throw new OrderByIndexOutOfRangeException(index, projectionList.size());
    }

    /**
     * Creates a deep copy of the <code>orderBy</code> list.  This method
     * will return <code>null</code> if <code>orderBy</code> is <code>null</code>
     * or empty.
     *
     * @param orderBy The <code>List</code> to copy.
     * @return The deep copy of <code>orderBy</code> if <code>orderBy</code> is not empty
     *         and <code>null</code> otherwise.
     */
    public static List<OrderBySpecification> getCopy(List<OrderBySpecification> orderBy) {
        if (CollectionUtils.isEmpty(orderBy)) {
            return null;
        }

        List<OrderBySpecification> newOrderBy = new ArrayList<OrderBySpecification>(orderBy.size());

        for(OrderBySpecification orderBySpecification : orderBy) {
            newOrderBy.add(orderBySpecification.getCopy());
        }

        return newOrderBy;
    }

    /**
     * Returns the 1-based index of expr within the input projection, if expr is contained in the list or -1 otherwise.
     *
     * @return  only positive numbers are valid
     */
    public static int projectionIndex(IExpression expr, List<ColumnSpecification> projection) {
        // A constant is taken as a 1-based column position rather than compared as an expression;
        // out of range gives -1 instead of throwing.
        if (expr.getExpressionType() == ExpressionType.CONSTANT) {
            int index = getIndex((AbstractLiteralExpression) expr);
            return (index > 0 && index <= projection.size()) ? index : -1;
        }
        int len = projection.size();

        for(int i=0;i<len;i++) {
            ColumnSpecification columnSpecification = projection.get(i);

            // Uses equals on the expression, so the first matching column wins when duplicates
            // exist.
            if (expr.equals(columnSpecification.getExpression())) {
                // Converts the 0-based loop index to the 1-based position callers expect.
                return i + 1;
            }
        }
        return -1;
    }
}
