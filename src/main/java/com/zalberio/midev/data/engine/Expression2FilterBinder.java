package com.zalberio.midev.data.engine;

import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.AttributeJoinFilter;
import com.zalberio.midev.language.filter.BetweenFilter;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.DistanceFilter;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.GeometryFilter;
import com.zalberio.midev.language.filter.GeometryJoinFilter;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.InListFilter;
import com.zalberio.midev.language.filter.IsNullFilter;
import com.zalberio.midev.language.filter.KeyFilter;
import com.zalberio.midev.language.filter.LikeFilter;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.misql.IExpression;

import java.util.ArrayList;
import java.util.List;

//
// this class is used to track the expression that makes up a filter, and the filter that expression is tied to.
// additionally, we track its needed scoring information
//
class Expression2FilterBinder {

    // these are expressions that are pushed onto the engine stack, but have not been processed yet
    private List<IExpression> m_stack;

    // the created filter from the expression(s)
    private IFilter m_filter;

    // the indicator as to whether the expression from which the filter was built is semantically equivalent
    private boolean m_bIsSemanticallyEquivalent;

    Expression2FilterBinder(List<IExpression> stack, IFilter filter, boolean bIsSemanticallyEquivalent) {
        // The list is copied, so later changes to the caller's stack do not alter the binding.
        m_stack = new ArrayList<>(stack);
        m_filter = filter;
        m_bIsSemanticallyEquivalent = bIsSemanticallyEquivalent;
    }

    /**
     * is the filter pointed to by this collection semantically equivalent to the expression from which it was generated?
     * if so, then the expression for this filter can be pruned
     */
    boolean isSemanticallyEquivalent() { return m_bIsSemanticallyEquivalent; }

    /**
     * get the filter pointed to by this expression
     */
    IFilter getFilter() { return m_filter; }

    /**
     * get the expressions that are pointed to by this filter.
     */
    List<IExpression> getStack() { return m_stack; }

    /**
     * can we prune the expression associated with the filter?
     */
    boolean isPrunable() {
        // Pruning is allowed exactly when the filter says all the expression says; a filter that
        // only narrows the search keeps its expression for local evaluation.
        return isSemanticallyEquivalent();
    }

    /**
     * A prunable binding scores double, so equivalent filters are preferred over partial ones of
     * the same kind; e.g. a prunable envelope filter scores 30.
     */
    int score() {
        int score = score(m_filter);
        boolean isPrunable = isPrunable();
        if(isPrunable) {
            score *= 2;
        }
        return score;
    }

    static int score(IFilter filter) {
        int score = 1;
        // Matching is on the exact runtime class, so a subclass of any listed filter falls through
        // to the default score of 1.
        Class<? extends IFilter> filterClass = filter.getClass();
        // geometry filters score highest, then key filters, then the attribute filters;
        // anything else keeps the default score of 1
        if(filterClass == NearestFilter.class) {
            score = 40;
        } else if (filterClass == DistanceFilter.class) {
            score = 30;
        } else if (filterClass == GeometryJoinFilter.class) {
            score = 20;
        } else if (filterClass == GeometryFilter.class) {
            score = 17;
        } else if (filterClass == EnvelopeFilter.class) {
            score = 15;
        } else if (filterClass == KeyFilter.class) {
            score = 8;
        // attribute and attribute join filters only score higher for equality comparisons
        } else if (filterClass == AttributeJoinFilter.class) {
            AttributeJoinFilter attributeJoinFilter = (AttributeJoinFilter)filter;
            // A non-equality comparison keeps the default score of 1.
            if(attributeJoinFilter.getFilterOperator() == ComparisonOperator.EQUAL) {
                score = 5;
            }
        } else if (filterClass == AttributeFilter.class) {
            AttributeFilter attributeFilter = (AttributeFilter)filter;
            if(attributeFilter.getFilterOperator() == ComparisonOperator.EQUAL) {
                score = 5;
            }
        } else if (filterClass == InListFilter.class) {
            score = 5;
        } else if (filterClass == IsNullFilter.class) {
            score = 5;
        } else if (filterClass == LikeFilter.class) {
            score = 5;
        } else if (filterClass == BetweenFilter.class) {
            score = 5;
        } else if (filterClass == LogicalFilter.class) {
            // ANDs and ORs: we just add up the scores of the operands
            score = 0;
            LogicalFilter logicalFilter = (LogicalFilter)filter;
            for(IFilter operand : logicalFilter.getOperands()) {
                score += score(operand);
            }
        }
        return score;
    }
}
