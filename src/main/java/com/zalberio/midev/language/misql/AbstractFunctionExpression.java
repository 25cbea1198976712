/*
 * Base for function call nodes. A function signature supplies the return type and the declared
 * arguments, and the inherited child list holds the actual arguments. verifySemantics checks the
 * children first, then checks argument count and types against the signature.
 * evaluateAndValidateArgument evaluates one argument at run time, fills in declared defaults for
 * missing optional arguments, and checks the type of the produced value. COUNT bypasses both
 * checks.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.function.Function;
import com.zalberio.midev.language.misql.literal.MapInfoSqlTypeConverter;

import java.util.List;

public abstract class AbstractFunctionExpression extends AbstractExpression
{
    private final FunctionSignature m_signature;

    protected AbstractFunctionExpression(final FunctionSignature signature)
    {
        m_signature = signature;
    }

    public FunctionSignature getSignature()
    {
        return m_signature;
    }

    @Override
    public AttributeType getValueType()
    {
        // Every call reports its signature's return type, whatever its arguments are.
        return m_signature.getReturnType();
    }

    @Override
    public boolean isDeterministic()
    {
        for (final IExpression child : getChildren())
        {
            if (!child.isDeterministic())
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public int getValueWidth()
    {
        // Function results report no width; -1 is the unknown value used here.
        return -1;
    }

    @Override
    public ExpressionType getExpressionType()
    {
        // Aggregation is decided by the concrete type alone and outranks anything the children
        // report.
        if (this instanceof IAggregatingExpression)
        {
            return ExpressionType.AGGREGATING;
        }

        // An expression is not constant if it's children are not constant.
        for (final IExpression expression : getChildren())
        {
            final ExpressionType childExpressionType = expression.getExpressionType();
            // The first non-constant child decides the result, and its type passes up unchanged.
            // With no children, or only constant children, the call is constant.
            if (childExpressionType != ExpressionType.CONSTANT)
            {
                return childExpressionType;
            }
        }

        return ExpressionType.CONSTANT;
    }

    @Override
    public void verifySemantics()
    {
        // Children are verified before this node, so errors deeper in the tree surface first.
        assertChildSemantics();

        // SPECIAL CASE
        if (m_signature.getFunction() == Function.COUNT)
        {
            // COUNT skips the count and type checks, so it accepts any number of arguments of any
            // type.
            return;
        }

        final List<IExpression> childExpressions = getChildren();
        final List<ArgumentSignature> args = m_signature.getArguments();

        // More children than declared arguments is an error.
        if (args.size() < childExpressions.size())
        {
            throw new InvalidArgumentCountException();
        }

        // Missing arguments must be optional; supplied ones must match or convert to the declared type
        for (int i = 0; i < args.size(); i++)
        {
            final ArgumentSignature arg = args.get(i);
            // Example: with two declared arguments, the second optional, one child passes. No
            // children throws, because the first argument is required.
            if (i >= childExpressions.size())
            {
                if (!arg.getOptional())
                {
                    throw new InvalidArgumentCountException();
                }
            }
            else
            {
                final IExpression childExpression = childExpressions.get(i);
                // A type mismatch is allowed when the converter says the child's type converts to
                // the declared type.
                if (arg.getType() != childExpression.getValueType() && !MapInfoSqlTypeConverter.isConvertableTo(arg.getType(), childExpression.getValueType()))
                {
                    throw new InvalidArgumentTypeException(arg.getType().toString(), childExpression.getValueType().toString());
                }
            }
        }
    }

    protected void evaluateAndValidateArgument(final int argument, final AllType value)
    {
        // Special case
        if (Function.COUNT == m_signature.getFunction())
        {
            // For COUNT, the child at the given index is evaluated with no signature checks; with
            // no children, value is left untouched.
            if (getChildren().size() > 0)
            {
                getChildren().get(argument).evaluate(value);
            }
            return;
        }

        final List<ArgumentSignature> args = m_signature.getArguments();

        // An index beyond the declared arguments is refused before any child is read.
        if (args.size() <= argument)
        {
            throw new InvalidArgumentCountException();
        }

        final ArgumentSignature argumentSignature = args.get(argument);
        IExpression argumentExpression = null;

        // Get default for optional arguments or throw exception
        if (getChildren().size() <= argument)
        {
            if (!argumentSignature.getOptional())
            {
                throw new InvalidArgumentCountException();
            }

            // A missing optional argument falls back to its declared default. If the optional
            // argument was built without a default, this throws instead of evaluating.
            argumentExpression = argumentSignature.getDefault();
            if (argumentExpression == null)
            {
                throw new IllegalArgumentException("Optional argument has no default value.");
            }
        }
        else
        {
            argumentExpression = getChildren().get(argument);
        }

        // The argument writes its result into the caller's value holder, which is then
        // type-checked.
        argumentExpression.evaluate(value);

        // A null result skips the type check; otherwise the produced type must equal, or convert
        // to, the declared type.
        if (!value.isNull() && value.getDataType() != argumentSignature.getType() &&
                !MapInfoSqlTypeConverter.isConvertableTo(argumentSignature.getType(), value.getDataType()))
        {
            throw new InvalidArgumentTypeException(argumentSignature.getType().toString(), value.getDataType().toString());
        }
    }

    @Override
    public boolean equals(final Object rhs)
    {
        if (this == rhs)
        {
            return true;
        }

        if (null == rhs)
        {
            return false;
        }
        if (rhs.getClass() != getClass())
        {
            return false;
        }
        final AbstractFunctionExpression rhsex = (AbstractFunctionExpression) rhs;

        // Signatures are compared by reference, then the children are compared through the base
        // equality.
        return rhsex.getSignature() == getSignature() && super.equals(rhs);
    }

    @Override
    public int hashCode()
    {
        // The hash uses only the signature name, so calls that differ only in their arguments
        // share a hash. Equal calls share a signature, and so share a hash.
        final FunctionSignature signature = getSignature();
        if (signature == null)
        {
            return 0;
        }

        return signature.getName().hashCode();
    }

    @Override
    public String toString()
    {
        final StringBuilder sig = new StringBuilder(m_signature.getName());
        sig.append('(');
        for (final IExpression expression : getChildren())
        {
            sig.append(expression.toString());
            sig.append(',');
        }
        // Example: f with children a and b builds "f(a,b," and the trailing comma becomes ')',
        // giving "f(a,b)". With no children the last character is '(', so ')' is appended, giving
        // "f()".
        final int lastIndex = sig.length() - 1;
        if (sig.charAt(lastIndex) == ',')
        {
            sig.setCharAt(lastIndex, ')');
        }
        else
        {
            sig.append(')');
        }
        return sig.toString();
    }
}
