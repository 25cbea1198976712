package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.function.AbstractFunction;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The name, argument types and return type of one overload of a function or operator. Subclasses
 * also build the expression node for it.
 */
public abstract class FunctionSignature {

    private final String m_name;
    private final AttributeType m_returnType;
    private final List<ArgumentSignature> m_arguments;
    /**
     * Set by the function that lists this signature; null until then.
     */
    private AbstractFunction m_function;

    protected FunctionSignature(String name, AttributeType returnType, ArgumentSignature... arguments) {
        m_name = name;
        m_returnType = returnType;
        // A read-only view of the arguments; with no arguments it is an empty list.
        m_arguments = Collections.unmodifiableList(Arrays.asList(arguments));
    }

    public String getName() {
        return m_name;
    }

    public List<ArgumentSignature> getArguments() {
        return m_arguments;
    }

    public AttributeType getReturnType() {
        return m_returnType;
    }

    public AbstractFunction getFunction() {
        return m_function;
    }

    public void setFunction(AbstractFunction function) {
        // Until this is called, getFunction returns null.
        m_function = function;
    }
}
