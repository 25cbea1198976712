package com.zalberio.midev.language.misql;

/**
 * Turns an unresolved expression, usually an identifier, into a resolved one.
 */
public interface IResolver {

    /**
     * Returns the resolved expression, or null when this resolver does not know the identifier.
     */
    IExpression resolve(IExpression expression);
}
