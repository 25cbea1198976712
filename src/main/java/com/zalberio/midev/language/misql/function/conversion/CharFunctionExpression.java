/*
 * Implements the Char function, which turns an INTEGER code into a one-character string decoded as
 * ISO-8859-1. The argument is evaluated into the result holder, read as an int and then replaced
 * by the string; a null argument leaves the result null.
 */
package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.nio.charset.StandardCharsets;

public final class CharFunctionExpression extends AbstractFunctionExpression {

    // function signature and expression builder
    private static final class CharFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        CharFunctionSignature() {
            super("Char", AttributeType.STRING, new ArgumentSignature("n", AttributeType.INTEGER));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new CharFunctionExpression();
        }
    }

    private static final CharFunctionSignature SIGNATURE = new CharFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    // constructor providing function signature - for use by instances
    private CharFunctionExpression() {
        super(SIGNATURE);
    }

    // implement IExpression
    @Override
    public IExpression getShallowCopy() {
        return SIGNATURE.createFunctionExpression();
    }

    @Override
    public void evaluate(AllType result) {
        // get the argument
        evaluateAndValidateArgument(0, result);

        // if no result returned, then return
        if (result.isNull())
            return;

        int charAsNumber = result.getInt();
        // The cast keeps only the low 8 bits. So 65 gives A, 233 gives é, and 321 also gives A
        // because 321 - 256 = 65. ISO-8859-1 maps every byte value to a character, so decoding
        // cannot fail.
        result.setString( new String( new byte[] {(byte)charAsNumber}, StandardCharsets.ISO_8859_1 ));
    }
}
