package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.AbstractFunction;

import java.util.EnumSet;

/**
 * The MI SQL operators, each with the signatures of its overloads. The signature names are the
 * operator text the parser produces.
 */
public final class Operator extends AbstractFunction {

    /**
     * The names must equal the operator text the parser puts in its nodes, such as "Or" or "Is Not
     * Null"; Not gets a one-operand signature, And and Or two.
     */
    public static final Operator AND = new Operator("And", LogicalOperatorExpression.getMapInfoSQLOperatorSignatures("And"));
    public static final Operator OR = new Operator("Or", LogicalOperatorExpression.getMapInfoSQLOperatorSignatures("Or"));
    public static final Operator NOT = new Operator("Not", LogicalOperatorExpression.getMapInfoSQLOperatorSignatures("Not"));

    /**
     * Each comparison is given the set of CompareResult values for which it is true; "=" is true
     * only on EQUAL.
     */
    public static final Operator EQUAL = new Operator("=",
            ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures("=", EnumSet.of(CompareResult.EQUAL)));
    /**
     * "<>" and "!=" are distinct operators with the same test, true on any result but EQUAL; the
     * parser keeps whichever spelling was written.
     */
    public static final Operator NOT_EQUAL_1 = new Operator("<>",
            ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures("<>", EnumSet.complementOf(EnumSet.of(CompareResult.EQUAL))));
    public static final Operator NOT_EQUAL_2 = new Operator("!=",
            ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures("!=", EnumSet.complementOf(EnumSet.of(CompareResult.EQUAL))));
    public static final Operator LESS_THAN = new Operator("<",
            ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures("<", EnumSet.of(CompareResult.LESS_THAN)));
    public static final Operator GREATER_THAN = new Operator(">",
            ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures(">", EnumSet.of(CompareResult.GREATER_THAN)));
    /**
     * The inclusive forms take predefined CompareResult sets rather than a one-element set.
     */
    public static final Operator LESS_THAN_EQUAL_TO = new Operator("<=",
            ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures("<=", CompareResult.LESS_THAN_OR_EQUAL));
    public static final Operator GREATER_THAN_EQUAL_TO = new Operator(">=",
            ComparisonOperatorExpression.getMapInfoSQLOperatorSignatures(">=", CompareResult.GREATER_THAN_OR_EQUAL));

    /**
     * Like has a single overload; Between and In get theirs from their own classes.
     */
    public static final Operator LIKE = new Operator("Like", LikeOperatorExpression.getMapInfoSQLOperatorSignatures());
    public static final Operator BETWEEN = new Operator("Between", BetweenOperatorExpression.getMapInfoSQLOperatorSignatures());
    public static final Operator IN = new Operator("In", InOperatorExpression.getMapInfoSQLOperatorSignatures());
    /**
     * Both null tests share one class, which tells them apart by comparing its function with
     * IS_NULL, so these must stay distinct constants.
     */
    public static final Operator IS_NULL = new Operator("Is Null", IsNullOperatorExpression.getMapInfoSQLOperatorSignatures("Is Null"));
    public static final Operator IS_NOT_NULL = new Operator("Is Not Null",
            IsNullOperatorExpression.getMapInfoSQLOperatorSignatures("Is Not Null"));

    /**
     * Within has its own class; the other spatial operators share one class that receives the
     * operator name.
     */
    public static final Operator WITHIN = new Operator("Within", WithinOperatorExpression.getMapInfoSQLOperatorSignatures());
    public static final Operator CONTAINS = new Operator("Contains", GeometryOperatorExpression.getMapInfoSQLOperatorSignatures("Contains"));
    public static final Operator INTERSECTS = new Operator("Intersects",
            GeometryOperatorExpression.getMapInfoSQLOperatorSignatures("Intersects"));
    public static final Operator CENTROID_WITHIN = new Operator("CentroidWithin",
            GeometryOperatorExpression.getMapInfoSQLOperatorSignatures("CentroidWithin"));
    public static final Operator CONTAINS_CENTROID = new Operator("ContainsCentroid",
            GeometryOperatorExpression.getMapInfoSQLOperatorSignatures("ContainsCentroid"));
    public static final Operator ENVELOPES_INTERSECT = new Operator("EnvelopesIntersect",
            GeometryOperatorExpression.getMapInfoSQLOperatorSignatures("EnvelopesIntersect"));

    /**
     * Concatenation "&" is built by the arithmetic class too, and the parser puts it at the same
     * precedence as + and -.
     */
    public static final Operator PLUS = new Operator("+", ArithmeticOperatorExpression.getMapInfoSQLOperatorSignatures("+"));
    public static final Operator MINUS = new Operator("-", ArithmeticOperatorExpression.getMapInfoSQLOperatorSignatures("-"));
    public static final Operator MULTIPLY = new Operator("*", ArithmeticOperatorExpression.getMapInfoSQLOperatorSignatures("*"));
    public static final Operator DIVIDE = new Operator("/", ArithmeticOperatorExpression.getMapInfoSQLOperatorSignatures("/"));
    public static final Operator EXPONENT = new Operator("^", ArithmeticOperatorExpression.getMapInfoSQLOperatorSignatures("^"));
    public static final Operator CONCATENATE = new Operator("&", ArithmeticOperatorExpression.getMapInfoSQLOperatorSignatures("&"));

    /**
     * Private, so the operator set is fixed to these constants.
     */
    private Operator(String name, FunctionSignature[] signatures) {
        super(name, signatures);
    }
}
