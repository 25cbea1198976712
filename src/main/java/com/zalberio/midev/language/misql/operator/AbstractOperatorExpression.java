package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;

/**
 * An operator applied to its children; the signature's function is the Operator.
 */
public abstract class AbstractOperatorExpression extends AbstractFunctionExpression {

    protected AbstractOperatorExpression(FunctionSignature signature) {
        super(signature);
    }

    /**
     * Written infix, as in "(a >= 1)"; a single operand gets the operator in front.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(");
        if (getChildren().size() == 1) {
            // Prefix form: an operator named N with child x is written "(N x)".
            sb.append(getSignature().getName()).append(' ').append(getChildren().get(0));
        } else {
            for (IExpression child : getChildren()) {
                // A length above 1 means an operand has already been written, so the name goes
                // only between operands, as in "(a + b + c)".
                if (sb.length() > 1) {
                    sb.append(' ').append(getSignature().getName()).append(' ');
                }
                sb.append(child);
            }
        }
        return sb.append(')').toString();
    }
}
