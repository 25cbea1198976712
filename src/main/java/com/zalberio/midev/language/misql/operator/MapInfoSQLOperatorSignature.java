package com.zalberio.midev.language.misql.operator;

/**
 * A signature that can build its own operator expression node; only such signatures can be resolved
 * into operator expressions.
 */
public interface MapInfoSQLOperatorSignature {
    /**
     * Each implementation returns a fresh node, which the operators' getShallowCopy relies on.
     */
    AbstractOperatorExpression createOperatorExpression();
}
