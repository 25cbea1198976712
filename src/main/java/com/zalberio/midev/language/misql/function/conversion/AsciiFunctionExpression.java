/*
 * Implements the Ascii function, which returns the ISO-8859-1 byte code of the first character of
 * a string as an INTEGER. The result holder is reused: the string argument is evaluated into it,
 * and then it is overwritten with the number. A null argument leaves the result null.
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

/*
 * Provide an ASCII function for MISQL.
 */
public final class AsciiFunctionExpression extends AbstractFunctionExpression {

    // function signature and expression builder
    private static final class AsciiFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        AsciiFunctionSignature() {
            super("Ascii", AttributeType.INTEGER, new ArgumentSignature("str", AttributeType.STRING));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new AsciiFunctionExpression();
        }
    }

    private static final AsciiFunctionSignature SIGNATURE = new AsciiFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    // constructor providing function signature - for use by instances
    private AsciiFunctionExpression() {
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

        String str = result.getString();
        // An empty string yields 0, because there is no first byte to read.
        if( str.isEmpty() ) {
            result.setInt(0);
        } else {
            // Encoding as ISO-8859-1 gives one byte per character; characters outside that set
            // become the charset's replacement byte.
            byte[] bytes = str.getBytes( StandardCharsets.ISO_8859_1 );
            // Masking with 0xFF turns the signed byte into a value from 0 to 255. For example, é
            // is the byte -23 and becomes 233, while A stays 65.
            result.setInt( bytes[0] & 0xFF );
        }
    }
}
