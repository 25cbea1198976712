package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.type.MIDateTime;

import java.util.Locale;

/**
 * Format a {@link MIDateTime}
 */
public class DateTimeToStringFunctionExpression extends AbstractFunctionExpression {

    // nested function signature class
    // - provides a function signature and function expression factory
    private static final class DateTimeToStringFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {

        DateTimeToStringFunctionSignature() {
            super("DateTimeToString", AttributeType.STRING,
                    new ArgumentSignature("datetime", AttributeType.DATE_TIME),
                    new ArgumentSignature("fmt", AttributeType.STRING));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new DateTimeToStringFunctionExpression();
        }
    }

    // function signature and expression builder
    // - provides a function signature and function expression factory
    private static final DateTimeToStringFunctionSignature SIGNATURE = new DateTimeToStringFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    // constructor providing function signature - for use by instances
    private DateTimeToStringFunctionExpression() {
        super(SIGNATURE);
    }

    // implement IExpression
    @Override
    public IExpression getShallowCopy() {
        return SIGNATURE.createFunctionExpression();
    }

    /**
     * Set the result to the datetime formatted with the given pattern.
     * @param result result of formatting the datetime.
     */
    @Override
    public void evaluate(final AllType result) {
        // get the datetime
        evaluateAndValidateArgument(0, result);
        // if no result returned, then return
        if (result.isNull()) return;
        // Read before argument 1 is evaluated, because the same result object is reused for it.
        final MIDateTime dateTime = result.getDateTime();
        // get the format
        evaluateAndValidateArgument(1, result);
        // A null format gives a null result.
        if (result.isNull()) return;
        final String fmt = result.getString();
        // use MIDateTimeFormat
        final MIDateTimeFormat mdf = new MIDateTimeFormat(fmt);
        // Output depends on the JVM's default locale, for example in month and day names.
        final Locale locale = Locale.getDefault();
        result.setString(mdf.format(dateTime, locale));
    }
}
