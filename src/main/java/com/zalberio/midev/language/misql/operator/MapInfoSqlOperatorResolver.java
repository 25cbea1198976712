package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IResolver;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.function.FunctionCollection;
import com.zalberio.midev.language.misql.function.FunctionOperations;
import com.zalberio.midev.language.misql.literal.MapInfoSqlTypeConverter;

public final class MapInfoSqlOperatorResolver implements IResolver {

    private static final FunctionCollection<Operator> OPERATOR_LIST;

    static {
        // An Operator not added here never resolves, even though its constant exists.
        OPERATOR_LIST = new FunctionCollection<Operator>(32);
        OPERATOR_LIST.add(Operator.AND);
        OPERATOR_LIST.add(Operator.OR);
        OPERATOR_LIST.add(Operator.NOT);
        OPERATOR_LIST.add(Operator.EQUAL);
        OPERATOR_LIST.add(Operator.NOT_EQUAL_1);
        OPERATOR_LIST.add(Operator.NOT_EQUAL_2);
        OPERATOR_LIST.add(Operator.LESS_THAN);
        OPERATOR_LIST.add(Operator.GREATER_THAN);
        OPERATOR_LIST.add(Operator.LESS_THAN_EQUAL_TO);
        OPERATOR_LIST.add(Operator.GREATER_THAN_EQUAL_TO);
        OPERATOR_LIST.add(Operator.LIKE);
        OPERATOR_LIST.add(Operator.BETWEEN);
        OPERATOR_LIST.add(Operator.IN);
        OPERATOR_LIST.add(Operator.IS_NULL);
        OPERATOR_LIST.add(Operator.IS_NOT_NULL);
        OPERATOR_LIST.add(Operator.WITHIN);
        OPERATOR_LIST.add(Operator.CONTAINS);
        OPERATOR_LIST.add(Operator.INTERSECTS);
        OPERATOR_LIST.add(Operator.CENTROID_WITHIN);
        OPERATOR_LIST.add(Operator.CONTAINS_CENTROID);
        OPERATOR_LIST.add(Operator.ENVELOPES_INTERSECT);
        OPERATOR_LIST.add(Operator.PLUS);
        OPERATOR_LIST.add(Operator.MINUS);
        OPERATOR_LIST.add(Operator.MULTIPLY);
        OPERATOR_LIST.add(Operator.DIVIDE);
        OPERATOR_LIST.add(Operator.EXPONENT);
        OPERATOR_LIST.add(Operator.CONCATENATE);
    }

    /**
     * The resolver has no instance state, so one shared instance serves all callers.
     */
    private static final MapInfoSqlOperatorResolver INSTANCE = new MapInfoSqlOperatorResolver();

    public static MapInfoSqlOperatorResolver instance() {
        return INSTANCE;
    }

    private MapInfoSqlOperatorResolver() {
    }

    /**
     * Anything other than an identifier is returned as it is; an identifier that names no
     * operator, or whose operands fit none of its overloads, resolves to null.
     */
    @Override
    public IExpression resolve(IExpression identifier) {
        if (!(identifier instanceof IdentifierExpression)) {
            return identifier;
        }
        // Typed matching comes first; the untyped fallback runs only when no overload fits.
        FunctionSignature signature = FunctionOperations.getBestMatch(OPERATOR_LIST, (IdentifierExpression) identifier);
        if (signature == null) {
            signature = getUntypedMatch((IdentifierExpression) identifier);
        }
        // A null signature, meaning no match at all, gives null.
        return createOperatorExpression(signature);
    }

    /**
     * An operand of unknown type, such as the literal null, fits any overload with the right
     * number of arguments whose other arguments fit; the first such overload is taken.
     */
    private static FunctionSignature getUntypedMatch(IdentifierExpression identifier) {
        // Overloads are tried in their registration order, so for In the first untyped fit follows
        // the order of COMPARABLE_TYPES.
        for (FunctionSignature signature : OPERATOR_LIST.get(identifier.getIdentifier())) {
            // The number of operands must equal the number of arguments exactly.
            if (signature.getArguments().size() != identifier.getChildren().size()) {
                continue;
            }
            boolean untyped = false;
            boolean match = true;
            // Stops checking at the first typed operand that does not fit.
            for (int i = 0; i < signature.getArguments().size() && match; i++) {
                if (identifier.getChildren().get(i).getValueType() == null) {
                    untyped = true;
                } else {
                    AttributeType type = signature.getArguments().get(i).getType();
                    AttributeType childType = identifier.getChildren().get(i).getValueType();
                    match = type == childType || MapInfoSqlTypeConverter.isConvertableTo(type, childType);
                }
            }
            // An overload whose operands are all typed was already judged by getBestMatch, so here
            // at least one operand must be untyped; "x = Null" takes the first = overload whose x
            // argument fits.
            if (untyped && match) {
                return signature;
            }
        }
        return null;
    }

    /**
     * Gets an operator expression for the signature
     * @param signature
     * @return An Expression or null if the signature is not a MapInfoSQLOperatorSignature
     */
    public static IExpression createOperatorExpression(FunctionSignature signature) {
        // A null signature, or one that does not implement MapInfoSQLOperatorSignature, yields
        // null.
        if (signature instanceof MapInfoSQLOperatorSignature) {
            return ((MapInfoSQLOperatorSignature) signature).createOperatorExpression();
        }
        return null;
    }
}
