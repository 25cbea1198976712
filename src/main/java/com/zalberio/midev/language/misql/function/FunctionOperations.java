package com.zalberio.midev.language.misql.function;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.literal.MapInfoSqlTypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains utility methods for analysing function expressions.
 */
public final class FunctionOperations {

    private FunctionOperations() {
        // cannot be instansiated.
    }

    /**
     * get the argument value in index of the possible arguments. If the expression is a constant then this argument value is returned.
     * Otherwise the value width of the argument is returned, or -1 if there is no such argument.
     *
     * @param expression the grid function expression.
     * @param argument   the argument index
     * @return the value
     */
    public static int getArgumentValueWidth(IExpression expression, int argument) {

        // Falls back to the child's value width when the constant cannot be evaluated, and returns
        // -1 when the index is past the last child.
        int returnValue;
        List<IExpression> children = expression.getChildren();
        // A negative index is not guarded against and makes get throw.
        if (children.size() > argument) {
            IExpression child = children.get(argument);
            if (child.getExpressionType() == ExpressionType.CONSTANT) {
                AllType result = new AllType();
                try {
                    child.evaluate(result);
                    returnValue = result.getInt();
                } catch (Exception e) {
                    // just return this value outside the try catch
                    returnValue = child.getValueWidth();
                }
            } else {
                returnValue = child.getValueWidth();
            }
        } else {
            returnValue = -1;
        }
        return returnValue;
    }


    /**
     * get the argument value as a AllType. If the expression is a constant expression then this value is returned.
     * If it is not a constant expression then the type will be NULL.
     *
     * @param expression the grid function expression.
     * @param argument   the argument index
     * @return the value
     */
    public static AllType getArgumentValue(IExpression expression, int argument) {
        List<IExpression> children = expression.getChildren();
        // A new AllType is returned even when there is no such argument or it is not constant; its
        // contents are then whatever the default AllType holds.
        AllType result = new AllType();

        if (children.size() > argument) {
            IExpression child = children.get(argument);
            if (child.getExpressionType() == ExpressionType.CONSTANT) {
                try {
                    child.evaluate(result);
                } catch (Exception e) {
                    // A constant that fails to evaluate is reported as a null value rather than an
                    // exception.
                    result.setNull();
                }
            }
        }

        return result;
    }


    /**
     * get the best match that this identifier will work with in the list of components.
     *
     * @param functions  the list of components that can be matched
     * @param identifier the identifier.
     * @return null if this identifier does not represent anything in the list.
     */

    public static FunctionSignature getBestMatch(FunctionCollection<? extends AbstractFunction> functions, IdentifierExpression identifier) {
        List<IExpression> identifierChildren = identifier.getChildren();
        String identifierName = identifier.getIdentifier();

        List<FunctionSignature> candidates = new ArrayList<FunctionSignature>();
        List<FunctionSignature> nameMatchList = functions.get(identifierName);
        for (FunctionSignature signature : nameMatchList) {
            // Signatures with fewer parameters than the call supplies are dropped; longer ones
            // stay, for their trailing optional arguments.
            if (signature.getArguments().size() >= identifierChildren.size()) {
                candidates.add(signature);
            }
        }

        for (FunctionSignature functionSignature : candidates) {
            boolean bMatch = true;
            // a possible candidate but both names, number of args and types must match exactly

            // check the parameters of the function passed in match a function available...
            // all of the parameters must match
            for (int i = 0; i < identifierChildren.size(); i++) {
                AttributeType functionArgType = functionSignature.getArguments().get(i).getType();
                AttributeType identifierArgType = identifierChildren.get(i).getValueType();
                // check we have all parameters matched
                if (functionArgType != identifierArgType) {
                    bMatch = false;
                    break;

                }
            }

            // the remaining arguments must
            // (a) be valid - not validated as we are asumming that the signature is either correct or was not new.
            // (b) not required i.e. optional
            if(bMatch) {
                // Any parameter past those supplied must be optional; one required extra parameter
                // rejects the signature.
                for (int i = identifierChildren.size(); i < functionSignature.getArguments().size(); i++) {
                    if (!functionSignature.getArguments().get(i).getOptional()) {
                        bMatch = false;
                        break;
                    }

                }
            }

            if (bMatch) {
                return functionSignature;
            }
        }

        // There was no match based on name and type so check arguments can be converted.
        for (FunctionSignature functionSignature : candidates) {
            boolean bMatch = true;

            // check the parameters of the function passed in match a function available...
            // all of the parameters must match
            for (int i = 0; i < identifierChildren.size(); i++) {
                AttributeType functionArgumentType = functionSignature.getArguments().get(i).getType();
                AttributeType identifierArgumentType = identifierChildren.get(i).getValueType();
                // check we have all parameters matched
                if (identifierArgumentType != functionArgumentType &&
                        !MapInfoSqlTypeConverter.isAssignableFrom(functionArgumentType, identifierArgumentType)) {
                    bMatch = false;
                    break;

                }
            }

            if(bMatch) {
                for (int i = identifierChildren.size(); i < functionSignature.getArguments().size(); i++) {
                    if (!functionSignature.getArguments().get(i).getOptional()) {
                        bMatch = false;
                        break;
                    }

                }
            }

            if (bMatch) {
                return functionSignature;
            }
        }

        // There was no match based on name and type so check positional args can be converted.
        for (FunctionSignature functionSignature : candidates) {
            boolean bMatch = true;

            // check the parameters of the function passed in match a function available...
            // all of the parameters must match
            for (int i = 0; i < identifierChildren.size(); i++) {
                AttributeType functionArgumentType = functionSignature.getArguments().get(i).getType();
                AttributeType identifierArgumentType = identifierChildren.get(i).getValueType();
                // check we have all parameters matched
                if (identifierArgumentType != functionArgumentType &&
                        !MapInfoSqlTypeConverter.isConvertableTo(functionArgumentType, identifierArgumentType)) {
                    bMatch = false;
                    break;

                }
            }

            if(bMatch) {
                for (int i = identifierChildren.size(); i < functionSignature.getArguments().size(); i++) {
                    if (!functionSignature.getArguments().get(i).getOptional()) {
                        bMatch = false;
                        break;
                    }

                }
            }

            if (bMatch) {
                return functionSignature;
            }
        }

        // (hopefully) ugly hack to allow queries such as count(name) and count(1).
        // if nothing else matched and the function is count, fall back to its first signature.
        if (identifierName.compareToIgnoreCase("count") == 0) {
            return Function.COUNT.getSignatures()[0];
        }

        // Null means no usable signature; callers treat that as an unresolved identifier.
        return null;
    }

}
