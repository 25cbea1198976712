package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.ListQualifier;
import com.zalberio.midev.language.misql.QualifiedListExpression;

import java.util.Set;

/**
 * The comparison operators =, &lt;&gt;, !=, &lt;, &gt;, &lt;= and &gt;=. The right operand may be
 * an ANY or ALL list. A null operand makes the comparison false.
 */
final class ComparisonOperatorExpression extends AbstractOperatorExpression {

    /**
     * The operand types comparisons, BETWEEN and IN are declared for, in the order overloads are
     * tried; numbers of every kind match DOUBLE.
     */
    static final AttributeType[] COMPARABLE_TYPES = {
            AttributeType.DOUBLE, AttributeType.STRING, AttributeType.BOOLEAN, AttributeType.DATE,
            AttributeType.TIME, AttributeType.DATE_TIME, AttributeType.DATE_TIME_ZONE, AttributeType.TIMESPAN,
            AttributeType.FEATURE_GEOMETRY
    };

    private static final class ComparisonOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {

        /**
         * The Compare outcomes that make this operator true. All overloads created for one name
         * share the same set.
         */
        private final Set<CompareResult> m_satisfyingResults;

        ComparisonOperatorSignature(String name, AttributeType type, Set<CompareResult> satisfyingResults) {
            super(name, AttributeType.BOOLEAN, new ArgumentSignature("lhs", type), new ArgumentSignature("rhs", type));
            m_satisfyingResults = satisfyingResults;
        }

        @Override
        public AbstractOperatorExpression createOperatorExpression() {
            return new ComparisonOperatorExpression(this);
        }
    }

    /**
     * One overload per comparable type; the comparison holds when Compare gives one of the
     * satisfying results.
     */
    static FunctionSignature[] getMapInfoSQLOperatorSignatures(String name, Set<CompareResult> satisfyingResults) {
        FunctionSignature[] signatures = new FunctionSignature[COMPARABLE_TYPES.length];
        for (int i = 0; i < signatures.length; i++) {
            signatures[i] = new ComparisonOperatorSignature(name, COMPARABLE_TYPES[i], satisfyingResults);
        }
        return signatures;
    }

    /**
     * Evaluates an operand; a non-null value is turned into a string when the declared type is
     * STRING, so that it compares as text.
     */
    static void evaluateOperand(IExpression operand, AttributeType declaredType, AllType value) {
        operand.evaluate(value);
        // Only the STRING overload converts; every other overload compares values in the type they
        // arrive in.
        if (!value.isNull() && declaredType == AttributeType.STRING && value.getDataType() != AttributeType.STRING) {
            value.setString(value.getString());
        }
    }

    /**
     * Keeps the left operand while result is reused for each right operand. This makes the
     * instance stateful during evaluate, so it must not evaluate on two threads at once.
     */
    private final AllType m_lhs = new AllType();

    private ComparisonOperatorExpression(ComparisonOperatorSignature signature) {
        super(signature);
    }

    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
    }

    @Override
    public void evaluate(AllType result) {
        Set<CompareResult> satisfying = ((ComparisonOperatorSignature) getSignature()).m_satisfyingResults;
        AttributeType type = getSignature().getArguments().get(0).getType();
        // The left side is evaluated once, even when it is compared with every element of a list.
        evaluateOperand(getChildren().get(0), type, m_lhs);
        if (m_lhs.isNull()) {
            result.setBoolean(false);
            return;
        }
        IExpression rhs = getChildren().get(1);
        if (rhs instanceof QualifiedListExpression) {
            // ANY holds at the first element that compares true, ALL fails at the first that
            // does not; an empty list gives false for ANY and true for ALL.
            boolean any = ((QualifiedListExpression) rhs).getQualifier() == ListQualifier.ANY;
            // Starts from the empty-list answer: false for ANY, true for ALL.
            boolean satisfied = !any;
            for (IExpression element : rhs.getChildren()) {
                evaluateOperand(element, type, result);
                // A null element never matches, so it makes ALL false and is passed over by ANY.
                boolean matches = !result.isNull() && satisfying.contains(Compare.Compare(m_lhs, result));
                // Stops at the first element whose match equals the ANY flag. For x = 7 > ALL (1,
                // 5, 9), 1 and 5 match, and 9 fails, which ends the loop with false.
                if (matches == any) {
                    satisfied = any;
                    break;
                }
            }
            result.setBoolean(satisfied);
        } else {
            evaluateOperand(rhs, type, result);
            // A plain right operand gives a single comparison; a null right operand gives false.
            result.setBoolean(!result.isNull() && satisfying.contains(Compare.Compare(m_lhs, result)));
        }
    }
}
