/*
 * Lets a function signature build the expression object that evaluates it.
 */
package com.zalberio.midev.language.misql.function;

import com.zalberio.midev.language.misql.AbstractFunctionExpression;

public interface MapInfoSQLFunctionSignature {
    AbstractFunctionExpression createFunctionExpression();
}
